/*
 * Builds the data for a printable weekly homeroom attendance sheet from the stu0001 student table.
 * getList returns one school/teacher row per homeroom so a caller can offer a choice of rosters.
 * getPrintList returns one row per enrolled student, each carrying the Monday-to-Saturday dates of
 * the as-of week. It pads every homeroom block with blank rows up to a minimum sheet length.
 * setSchoolName supplies school names from the sponsor table for the printed headings. Both public
 * methods read the same parameter keys and build SQL by appending filters to a base query.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * <p>Title: atHomeRoomWeekLogLogic</p>
 * <p>Description: Used to create the form that records the attendance of
 * every student in Home Rooms for one week.  Each teacher that has a roster can print these sheets
 * and track attendance for the week.</p>
 */
public class atHomeRoomWeekLogLogic {

  /**
   * Returns the map's value for key, or defaultObject when the key is absent, maps to null, or the
   * lookup throws; getPrintList uses it so a school code with no sponsor name prints an empty name
   * instead of "null".
   */
  private static Object getParamValue(HashMap inparam, String key, Object defaultObject) {
      try {  // look up the value for the key
          Object ret = inparam.get(key);
          if (ret == null) ret = defaultObject;
          return ret;
      } catch (Exception e) { // if that didn't work,
          return defaultObject; // fall back to the default
      }
  }

  public atHomeRoomWeekLogLogic() {
  }

  /**
   * Lists the distinct homerooms for a year, optionally narrowed by district, school list and
   * enrollment as of a date. It returns a PamsData with a "school"/"teacher" header, or an empty
   * PamsData when nothing matches or the query fails.
   */
  public static PamsData getList(Connection con, HashMap param, secAdd sa) {
    PamsData pd = new PamsData(); // data to return
    PCLDataLink dlink = new PCLDataLink(con);
    String sql = "";
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

    System.out.println("<SECURITY> district:"+sa.getDistrict()+" school:"+sa.getSchool());

    // Single quotes are doubled because year and district are placed inside quoted SQL literals;
    // the casts and toString calls throw if the key is missing.
    String year       = param.get("year").toString().replace("'", "''");
    String district   = param.get("district").toString().replace("'", "''");
    String school     = StringUtil.formatCSV((String)param.get("school"));
    Date   asofdate     = (Date)param.get("asofdate");
    boolean ledger = (Boolean)param.get("ledger");

    //Default sql
    sql+= "select distinct on (sthomeroom) stschool, sthomeroom as teacher from stu0001 where styear = '"+year+"' ";

    if (!district.equals("")) {
      sql+= " and stdistrict in ('"+district+"') ";
    }
    // The school filter is appended only when formatCSV did not return '', which the check treats
    // as no schools chosen; otherwise the formatted list goes into the IN clause unchanged.
    if (!school.equals("''")) {
        sql+=" and stschool in ("+school+") ";
    }
    // With a date, a student counts when the entry date is empty or on or before it and the leave
    // date is empty or after it. Without a date, only students with no leave date count.
    if (asofdate!=null) {
      sql+=" and ((stedate is null or stedate <= '"+sdf.format(asofdate)+"')"+
        " and (stldate is null or stldate > '"+sdf.format(asofdate)+"')) ";
    } else {
      sql += " and stldate is null ";
    }

    // With PostgreSQL DISTINCT ON (sthomeroom), the ordering decides which row survives per
    // homeroom: the one with the lowest stgrade, so the school column comes from that student.
    sql+=" order by sthomeroom, stgrade ";

    try {
      ResultSet rs = null; // assure this can be closed!

      try{
          // process query
          System.out.println("<SQL atWorkSheetsHRList> " + sql);
          rs = dlink.executeQuery(sql,false);
          // last() is false for an empty result, so no header is set; beforeFirst then rewinds the
          // cursor so the loop starts at the first row.
          if (rs.last()) { // unique teachers
            Vector headerV = new Vector(1,1);
            headerV.addElement("school");
            headerV.addElement("teacher");
            pd.set_HEADER(headerV);

            String st = "";
            rs.beforeFirst();
            while (rs.next()) {
              Vector rowV = new Vector();
              // get values
              st = String.valueOf(rs.getString("stschool")).trim();
              // String.valueOf turns a SQL NULL into the text "null", which is mapped back to an
              // empty cell.
              if (st.equals("null")) { st = ""; }
              String teach = String.valueOf(rs.getString("teacher")).trim();
              if (teach.equals("null")) { teach = ""; }

              // set values
              rowV.addElement(st);
              rowV.addElement(teach);
              // add row
              pd.addRow(rowV);
            } // end of outer while
          } // end of if

      } // end of try
      catch(Exception e){ // TRY TO HANDLE THE SQL-EXCEPTION
        e.printStackTrace();
      }
      // close the result set. you don't need to catch exceptions here
      rs.close();
    } // end of outer try
    catch(Exception e) {}
    // return the data
    return pd;
  } // end of getList

  /**
   * Returns one row per student for the chosen homerooms, grouped by school and homeroom. Each row
   * holds a numbered name, the ID, gender, ethnic code, grade, the ledger flag and six dates, and
   * each homeroom block is padded to forcedRows lines.
   */
  public static PamsData getPrintList(Connection con, HashMap param, secAdd sa) {
    PamsData pd = new PamsData(); // data to return
    PCLDataLink dlink = new PCLDataLink(con);
    String sql = "";
    // A homeroom with fewer students than this gets blank rows until its block reaches 30 lines.
    // Larger homerooms are printed as they are.
    int forcedRows = 30; // minimum rows to print for each teacher
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
    System.out.println("<SECURITY> district:"+sa.getDistrict()+" school:"+sa.getSchool());

    String year       = param.get("year").toString().replace("'", "''");
    String district   = param.get("district").toString().replace("'", "''");
    String school     = StringUtil.formatCSV((String)param.get("school"));
    // A missing teacher parameter becomes an empty string, so an absent key behaves like no
    // homeroom selection rather than throwing.
    String teacher    = StringUtil.formatCSV(((String)(param.get("teacher")==null?"":param.get("teacher"))).replace("'", "''"),false);
    Date   asofdate     = (Date)param.get("asofdate");
    boolean ledger = (Boolean)param.get("ledger");

    //Default sql
    sql+= "select case when (stmidname is null) " +
    		"then  btrim(stlname)||' '||btrim(stfname) " +
    		"else btrim(stlname) || ' ' || btrim(stfname)||' '||btrim(stmidname) end as name, " +
    		"stsidno, stgender, stethnic, stschool, stdistrict,  stgrade, sthomeroom from stu0001 " +
    		"where styear = '"+year+"' ";

    if (!district.equals("")) {
      sql+= " and stdistrict in ('"+district+"') ";
    }
    if (!school.equals("''")) {
        sql+=" and stschool in ("+school+") ";
    }
    if (!teacher.equals("''")) {
      sql+=" and sthomeroom in ("+teacher+") ";
    }
    if (asofdate!=null) {
      sql+=" and ((stedate is null or stedate <= '"+sdf.format(asofdate)+"')"+
        " and (stldate is null or stldate > '"+sdf.format(asofdate)+"')) ";
    } else {
      sql += " and stldate is null ";
    }

    // Sorting by school and homeroom keeps each homeroom's students contiguous, which the block
    // detection in the loop relies on. Sorting by name numbers them alphabetically.
    sql+=" order by stschool, sthomeroom, name ";

    try {
      ResultSet rs = null; // assure this can be closed!

      try{
          // process query
          System.out.println("<SQL atWorkSheetsHRList Printing> " + sql);
          rs = dlink.executeQuery(sql,false);
          if (rs.last()) { // unique teachers
            Vector headerV = new Vector(1,1);
            headerV.addElement("Teacher");
            headerV.addElement("School");
            headerV.addElement("District");
            headerV.addElement("stuName");
            headerV.addElement("sidno");
            headerV.addElement("gender");
            headerV.addElement("ethnic");
            headerV.addElement("ledger");
            headerV.addElement("Grade");
            headerV.addElement("MonDate");
            headerV.addElement("TuesDate");
            headerV.addElement("WedDate");
            headerV.addElement("ThurDate");
            headerV.addElement("FriDate");
            headerV.addElement("SatDate");
            pd.set_HEADER(headerV);
            rs.beforeFirst();

            // Maps result row number to homeroom value. Only the values are searched, to tell
            // whether the current homeroom has already started a block.
            HashMap teachers = new HashMap();
            String prevSchool ="";
            String prevDist = "";
            String prevTeach = "";
            String prevGrade = "";
            HashMap schHM = new HashMap();
            int row = 0;

            // If the lookup fails the map stays empty, and headings show only the school code.
            try{
              schHM = setSchoolName(dlink, schHM, year, district, school);
            } catch(Exception e) {
              e.printStackTrace();
            }
                
            //-------------get the dates for Monday through Saturday of the week of the asofdate

            Calendar c = Calendar.getInstance();
            // With no as-of date the calendar keeps the current date, so the sheet covers the
            // current week.
            if (asofdate != null) c.setTime(asofdate);
            // Example: a Wednesday gives 4, so two days are subtracted to reach that week's
            // Monday; a Sunday gives 1 and moves forward to the following Monday.
            int DOW = c.get(Calendar.DAY_OF_WEEK); // 1 = Sunday ... 7 = Saturday
            if(DOW==0) // not a Calendar day value
            {
            	c.add(Calendar.DATE, 2);
            }
            else if(DOW==1) // Sunday
            {
            	c.add(Calendar.DATE, 1); // get the following Monday
            }
            else if(DOW==3) // Tuesday
            {
            	c.add(Calendar.DATE, -1); // get the previous Monday            	
            }
            else if(DOW==4) // Wednesday
            {
            	c.add(Calendar.DATE, -2); // get the previous Monday	
            }
            else if(DOW==5) // Thursday
            {
            	c.add(Calendar.DATE, -3); // get the previous Monday
            }
            else if(DOW==6) // Friday
            {
            	c.add(Calendar.DATE, -4); // get the previous Monday	
            }
            else if(DOW==7) // Saturday
            {
            	c.add(Calendar.DATE, -5); // get the previous Monday	
            }
            // Monday needs no adjustment
            
            String monDate = sdf2.format(c.getTime()); // put date in String format to pass as it is.
            // Each later date is the Monday plus one more day, ending at Saturday five days after
            // it; every student row gets the same six strings.
            c.add(Calendar.DATE, 1);
            String tueDate = sdf2.format(c.getTime()); // put date in String format to pass as it is.
            c.add(Calendar.DATE, 1);
            String wedDate = sdf2.format(c.getTime()); // put date in String format to pass as it is.
            c.add(Calendar.DATE, 1);
            String thuDate = sdf2.format(c.getTime()); // put date in String format to pass as it is.
            c.add(Calendar.DATE, 1);
            String friDate = sdf2.format(c.getTime()); // put date in String format to pass as it is.
            c.add(Calendar.DATE, 1);
            String satDate = sdf2.format(c.getTime()); // put date in String format to pass as it is.

            while (rs.next()) {
              Vector rowV = new Vector();
              row++;
              String teach = String.valueOf(rs.getString("sthomeroom")).trim();
              if (teach.equals("null")) { teach = ""; }
              String dist = String.valueOf(rs.getString("stdistrict")).trim();
              if (dist.equals("null")) { dist = ""; }
              String sch = String.valueOf(rs.getString("stschool")).trim();
              if (sch.equals("null")) { sch = ""; }
              String name = String.valueOf(rs.getString("name")).trim();
              if (name.equals("null")) { name = ""; }
              String gend = String.valueOf(rs.getString("stgender")).trim();
              if (gend.equals("null")) { gend = ""; }
              String ethn = String.valueOf(rs.getString("stethnic")).trim();
              if (ethn.equals("null")) { ethn = ""; }
              // Unlike the other columns, ID and grade go through StringUtil.scrub instead of the
              // "null" text check.
              String sidno = StringUtil.scrub( rs.getString("stsidno") );
              String grde = StringUtil.scrub( rs.getString("stgrade") );
              // print a blank line to fill paper
              if(!teachers.containsValue(teach)) {
                if(!teachers.isEmpty()) {
                  //print out the previous teacher for as many rows as is needed
                  Vector rowV2 = new Vector();
                  rowV2.addElement(prevTeach);
                  rowV2.addElement("School: "+prevSchool+" "+
                    getParamValue(schHM, prevSchool, ""));
                  rowV2.addElement("District: "+prevDist);
                  rowV2.addElement(" ");
                  rowV2.addElement(" ");
                  rowV2.addElement(" ");
                  rowV2.addElement(" ");
                  rowV2.addElement(String.valueOf( ledger ));
                  rowV2.addElement(" ");
                  rowV2.addElement(" ");
                  rowV2.addElement(" ");
                  rowV2.addElement(" ");
                  rowV2.addElement(" ");
                  rowV2.addElement(" ");
                  rowV2.addElement(" ");
                  // row has already been incremented for the new student. If the previous homeroom
                  // had 5 students, row is 6, and r runs from 6 to 30, adding 25 filler rows for a
                  // 30-line block. The same Vector instance is added each time.
                  for (int r = row; r <= forcedRows; r++) {
                    pd.addRow(rowV2);
                  }
                  // The new homeroom's first student becomes number 1.
                  row = 1;
                } // end of if
                // The key is the cursor's current row number, which is unique per row, so each new
                // homeroom is stored once.
                teachers.put(rs.getRow(),teach);
              } // end of if
              // set values
              rowV.addElement(teach);
              rowV.addElement("School: "+sch+" "+
                getParamValue(schHM, sch, ""));
              rowV.addElement("District: "+dist);
              // The name column carries the running number within the homeroom, e.g. "3. " before
              // the third student's name.
              rowV.addElement(String.valueOf(row)+". "+name);
              rowV.addElement(sidno);
              rowV.addElement(gend);
              rowV.addElement(ethn);
              rowV.addElement(String.valueOf(ledger));
              rowV.addElement(grde);
              rowV.addElement(monDate);
              rowV.addElement(tueDate);
              rowV.addElement(wedDate);
              rowV.addElement(thuDate);
              rowV.addElement(friDate);
              rowV.addElement(satDate);
              
              prevTeach = teach;
              prevSchool = sch;
              prevDist = dist;
              prevGrade = grde;
              // add row
              pd.addRow(rowV);
            } // end of inner while

            //print out the last teacher for as many rows as is needed
            Vector rowV2 = new Vector();
            rowV2.addElement(prevTeach);
            rowV2.addElement("School: "+prevSchool+" "+
              getParamValue(schHM, prevSchool, ""));
            rowV2.addElement("District: "+prevDist);
            rowV2.addElement(" ");
            rowV2.addElement(" ");
            rowV2.addElement(" ");
            rowV2.addElement(" ");
            rowV2.addElement(String.valueOf( ledger ));
            rowV2.addElement(" ");
            rowV2.addElement(" ");
            rowV2.addElement(" ");
            rowV2.addElement(" ");
            rowV2.addElement(" ");
            rowV2.addElement(" ");
            rowV2.addElement(" ");
            // After the loop, row is the last block's student count, so 30 minus that many filler
            // rows are added; e.g. 12 students give 18 blank lines. Padding here follows the last
            // group, as block changes only pad the group before them.
            for (int r = row + 1; r <= forcedRows; r++) {
              pd.addRow(rowV2);
            } // end of for
          } // end of if
      } // end of try
      catch(Exception e){ // TRY TO HANDLE THE SQL-EXCEPTION
        e.printStackTrace();
      }
      // close the result set. you don't need to catch exceptions here
      rs.close();
    } // end of outer try
    catch(Exception e) {
        e.printStackTrace();
    }
    // return the data
    return pd;
  } // end of getPrintList

  /**
   * Fills hm with spschool to spname pairs from the sponsor table for the year, a single district
   * and the already formatted school list. A null hm is replaced by a new map. Query errors are
   * printed, and whatever was loaded is returned.
   */
  private static HashMap setSchoolName(PCLDataLink dlink, HashMap hm, String year, String district,
    String school) throws Exception {
    hm = (hm==null?(new HashMap()):hm);
    String sql = "select spschool, spname from sponsor where spyear = '"
      +year+"' and spdistrict = '"+district+"' "+
      "and spschool in ("+school+")";

    try {
      ResultSet rs = null;

      try{
        // process query
        rs = dlink.executeQuery(sql,false);
        // Positions the cursor before the first row so the while loop reads every returned school.
        rs.beforeFirst();
        while(rs.next()) {
          // get values
          String sch = StringUtil.scrub(rs.getString("spschool"));
          String name = StringUtil.scrub(rs.getString("spname"));
          // put it in the hashMap
          hm.put(sch,name);
        } // end of while
      } // end of try
      catch(Exception e){ // TRY TO HANDLE THE SQL-EXCEPTION
        e.printStackTrace();
      }
    } // end of outer try
    catch(Exception e) {
      e.printStackTrace();
    }
    // Entries are keyed by the scrubbed school code, which getPrintList looks up with the code
    // read from stu0001.
    return hm;
  } // end of setSchoolName

} // end of atHomeRoomWeekLogLogic
