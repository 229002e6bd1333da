/*
 * Stores, lists, edits and deletes school notes. Each note is a row in notes, and each student who
 * should receive it is a row in notebox linked by nbrefuuid = nouuid. process picks one of the
 * public methods by the request's mode. Adding fans a note out per school and section and then per
 * matching student. Editing resets the students' read dates, and deleting removes both tables'
 * rows after optionally emailing stakeholders the reason. Every method answers with a PamsData
 * table (header vector plus rows), and all bound SQL goes through prepare so that result sets are
 * scrollable.
 */
package TalveLio.communications;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.system.syANSMEGProgramFormLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.ProductsRecord;
import com.belbetec.PamsDataTypes.Types.noteRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

/**
 * Holds no state: every member is static, and each call receives the connection, request map and
 * session from its caller.
 */
public class cmSchoolNotesLogic
{

  public cmSchoolNotesLogic()
  {
  }

  /**
   * Dispatches on the scrubbed "mode" value. An unrecognised mode, or any exception, returns a
   * fresh PamsData with no header and no rows, so callers must cope with an empty table.
   */
  public static PamsData process(Connection con, HashMap param, secAdd sa)
  {
    System.out.println("Starting processing...");
    PamsData pd = new PamsData();

    try
    {
      String mode = StringUtil.scrub((String)param.get("mode"));
      System.out.println(mode);
      if (mode.equals("ADD"))
      {
        pd = addNote(con, param, sa);
      }
      else if (mode.equals("DELETE"))
      {
        pd = deleteNote(con, param, sa);
      }
      else if (mode.equals("EDIT"))
      {
        pd = editNote(con, param, sa);
      }
      else if (mode.equals("DATA"))
      {
        pd = getData(con, param);
      }
      else if (mode.equals("LIST"))
      {
        pd = getList(con, param);
      }

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return pd;
  }



  /**
   * Returns one row per note for the requested district, year and schools, optionally narrowed to
   * one teacher, sorted by school and then newest first. The row holds display columns, the count
   * of notebox rows pointing at the note, the full noteRecord and a one-space "del" cell.
   */
  public static PamsData getData(Connection con, HashMap param)
  {
    PamsData pd = new PamsData();

    Vector headerV = new Vector();

    headerV.add("school");
    headerV.add("title");
    headerV.add("type");
    headerV.add("user");
    headerV.add("create");
    headerV.add("count");
    headerV.add("uuid");
    headerV.add("record");
    headerV.add("del");

    pd.set_HEADER(headerV);

    try
    {
      String district = StringUtil.scrub((String)param.get("district"));
      // school may carry several codes, so the output of StringUtil.formatCSV is spliced into the
      // IN list instead of being bound; the other three values are bound.
      String school = StringUtil.formatCSV((String)param.get("school"));
      String year = StringUtil.scrub((String)param.get("year"));
      String teacherid = StringUtil.scrub((String)param.get("teacherid"));

      String sql = "select notes.*,(select count(1) from notebox where nouuid=nbrefuuid)::int4 as count from notes where noschool in (" + school + ") and nodistrict = ? and noyear = ? ";
      if (!teacherid.isEmpty())
      {
        sql = sql + "and noteacherid = ? ";
      }
      sql = sql + "order by noschool, nocreatedate desc";

      // The order must match the placeholders: district, then year, then teacherid only when the
      // teacher clause was appended above. A mismatch makes prepare bind too few or too many
      // parameters.
      Object[] values = teacherid.isEmpty() ? new Object[]{district, year} : new Object[]{district, year, teacherid};

      ResultSet rs = prepare(con, sql, values).executeQuery();

      // first() tests for at least one row and beforeFirst() rewinds, so the while loop still
      // visits the first row; both need the scrollable result set that prepare creates.
      if (rs.first())
      {
        rs.beforeFirst();
        while (rs.next())
        {
          Vector rowV = new Vector();

          rowV.add(StringUtil.scrub(rs.getString("noschool")));
          rowV.add(StringUtil.scrub(rs.getString("notitle")));
          rowV.add(StringUtil.scrub(rs.getString("notype")));
          rowV.add(StringUtil.scrub(rs.getString("nocreatewho")));
          rowV.add(StringUtil.scrub(rs.getString("nocreatedate")));
          // The subquery count is cast to int4 in the SQL so it can be read here with getInt.
          rowV.add(Integer.valueOf(rs.getInt("count")));
          rowV.add(StringUtil.scrub(rs.getString("nouuid")));
          // rs2nr reads the same current row, so the full record sits beside the summary columns
          // of the same note.
          rowV.add(rs2nr(rs));
          rowV.add(" ");

          pd.addRow(rowV);
        }
      }

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return pd;
  }

  /**
   * Copies every notes column of the current row into a noteRecord. If a column read throws, the
   * fields set so far are kept and the partly filled record is still returned. Only the body is
   * stored without StringUtil.scrub.
   */
  private static noteRecord rs2nr(ResultSet rs)
  {
    noteRecord note = new noteRecord();
    try
    {
      note.setRecnum(rs.getInt("recnum"));
      note.setUuid(StringUtil.scrub(rs.getString("nouuid")));
      note.setTitle(StringUtil.scrub(rs.getString("notitle")));
      note.setBody(rs.getString("nobody"));
      note.setSchool(StringUtil.scrub(rs.getString("noschool")));
      note.setYear(StringUtil.scrub(rs.getString("noyear")));
      note.setDistrict(StringUtil.scrub(rs.getString("nodistrict")));
      note.setType(StringUtil.scrub(rs.getString("notype")));
      note.setIsPublic(rs.getBoolean("noispublic"));
      note.setTeacherid(StringUtil.scrub(rs.getString("noteacherid")));
      note.setSection(StringUtil.scrub(rs.getString("nosection")));
      note.setAssign(StringUtil.scrub(rs.getString("noassign")));
      note.setCreatedate(rs.getDate("nocreatedate"));
      note.setCreatewho(StringUtil.scrub(rs.getString("nocreatewho")));
      note.setChangedate(rs.getDate("nochangedate"));
      note.setChangewho(StringUtil.scrub(rs.getString("nochangewho")));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return note;
  }

  /**
   * Lists the students a note was delivered to, using the noteRecord in param "record" rather than
   * loose request values. A missing record throws inside the try and leaves a table with only the
   * header.
   */
  public static PamsData getList(Connection con, HashMap param)
  {
    PamsData pd = new PamsData();

    Vector headerV = new Vector();

    headerV.add("nbschool");
    headerV.add("student");
    headerV.add("nbsidno");
    headerV.add("nbcansturead");
    headerV.add("nbstureaddate");
    headerV.add("nbmreaddate");
    headerV.add("nbfreaddate");
    headerV.add("nbgreaddate");
    headerV.add("nbcreatedate");
    headerV.add("nbchangedate");

    pd.set_HEADER(headerV);

    noteRecord noRec = (noteRecord)param.get("record");

    try
    {
      // Joins notebox to stu0001 on school, district, year and student id. The name is built as
      // last, first and middle with COALESCE, so a null part becomes empty rather than nulling the
      // whole name, and distinct drops duplicate joined rows.
      String sql = "select distinct notebox.*, " +
          "COALESCE(btrim(stlname),'')||' '||COALESCE(btrim(stfname),'')||' '||COALESCE((stmidname),'') as student " +
          "from notebox, stu0001 " +
          "where nbschool = ? and nbdistrict = ? and nbyear = ? and nbrefuuid = ? " +
          "and stschool = nbschool and stdistrict = nbdistrict and styear = nbyear and stsidno = nbsidno " +
          "order by student";

      ResultSet rs = prepare(con, sql, noRec.getSchool(), noRec.getDistrict(), noRec.getYear(), noRec.getUuid()).executeQuery();

      if (rs.first())
      {
        rs.beforeFirst();
        while (rs.next())
        {
          Vector rowV = new Vector();

          rowV.add(StringUtil.scrub(rs.getString("nbschool")));
          rowV.add(StringUtil.scrub(rs.getString("student")));
          rowV.add(StringUtil.scrub(rs.getString("nbsidno")));
          rowV.add(Boolean.valueOf(rs.getBoolean("nbcansturead")));
          rowV.add(StringUtil.scrub(rs.getString("nbstureaddate")));
          rowV.add(StringUtil.scrub(rs.getString("nbmreaddate")));
          rowV.add(StringUtil.scrub(rs.getString("nbfreaddate")));
          rowV.add(StringUtil.scrub(rs.getString("nbgreaddate")));
          rowV.add(StringUtil.scrub(rs.getString("nbcreatedate")));
          rowV.add(StringUtil.scrub(rs.getString("nbchangedate")));

          pd.addRow(rowV);
        }
      }

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return pd;
  }




  /**
   * Updates the note identified by uuid and district. On success it returns a "result" table with
   * no rows; on failure the exception message is its one row.
   */
  public static PamsData editNote(Connection con, HashMap param, secAdd sa)
  {
    PamsData pd = new PamsData();
    Vector headerV = new Vector();

    headerV.add("result");

    pd.set_HEADER(headerV);

    try
    {
      // Dates are written as day-precision text literals in this format, both here and in addNote,
      // rather than as bound parameters.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

      noteRecord noRec = (noteRecord)param.get("record");

      String sql = "update notes set " +
          "notitle = ?, " +
          "nobody = ?, " +
          "notype = ?, " +
          "noisPublic = ?, " +
          "nodistrict = ?, " +
          "noschool = ?, " +
          "noyear = ?, " +
          "noteacherid = ?, " +
          "nosection = ?, " +
          "noassign = ?, " +
          "nochangedate ='" + sdf.format(new Date()) + "', " +
          "nochangeip ='', " +
          "nochangewho = ? " +
          "where nouuid = ? and nodistrict = ?";

      // The record's district fills both the SET value and the WHERE match, so a note can only be
      // updated within the district it already has.
      PreparedStatement ps = prepare(con, sql,
          noRec.getTitle(),
          noRec.getBody(),
          noRec.getType(),
          noRec.isIsPublic(),
          noRec.getDistrict(),
          noRec.getSchool(),
          noRec.getYear(),
          noRec.getTeacherid(),
          noRec.getSection(),
          noRec.getAssign(),
          sa.getUserName(),
          noRec.getUuid(),
          noRec.getDistrict());

      int result = ps.executeUpdate();
      ps.close();

      // Only when the note row matched, every notebox row for it gets all four read dates set back
      // to null, so recipients see the changed note as unread. If no note matched, notebox is left
      // alone and no error row is added.
      if (result > 0) //there was at least one record updated
      {
        String sql2 = "update notebox set " +
            "nbstureaddate = null, " +
            "nbmreaddate = null, " +
            "nbfreaddate = null, " +
            "nbgreaddate = null, " +
            "nbchangedate = '" + sdf.format(new Date()) + "', " +
            "nbchangeip = '', " +
            "nbchangwho = ? " +
            "where nbrefuuid = ? and nbdistrict = ?";

        PreparedStatement ps2 = prepare(con, sql2, sa.getUserName(), noRec.getUuid(), noRec.getDistrict());
        ps2.executeUpdate();
        ps2.close();
      }


    }
    catch (Exception e)
    {
      // The caller treats a row in this table as the error report; an empty table means the update
      // went through.
      Vector rowV = new Vector();
      rowV.add(e.getMessage());
      try
      {
        pd.addRow(rowV);
      }
      catch (Exception e1)
      {
        e1.printStackTrace();
      }
    }

    return pd;
  }

  /**
   * Creates one note per school and section pair, each with its own random UUID, and then a
   * notebox row for every matching student. For example, schools "A,B" with sections "1,2" yield
   * four notes. The request map may carry "sidnos" and "stucanread"; a blank section list still
   * gives one note per school.
   */
  public static PamsData addNote(Connection con, HashMap param, secAdd sa)
  {
    PamsData pd = new PamsData();
    ResultSet rs = null;
    Vector headerV = new Vector();

    headerV.add("result");

    pd.set_HEADER(headerV);

    try
    {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

      noteRecord noRec = (noteRecord)param.get("record");

      // A teacher given without sections gets them from param "section" if present, otherwise from
      // setNoteSection, which fills in the teacher's sections from resource.
      if (noRec != null && !StringUtil.scrub(noRec.getTeacherid()).isEmpty() && StringUtil.scrub(noRec.getSection()).isEmpty())
      {
        String _SECTION = StringUtil.scrub((String)param.get("section"));
        if (_SECTION.isEmpty())
        {
          setNoteSection(con, noRec, sa);
        }
        else
        {
          noRec.setSection(_SECTION);
        }
      }

      // A blank teacher id defaults to the session's staff id. That default only feeds the stored
      // noteacherid; the student filter below still reads the record's own teacher id.
      String id = StringUtil.scrub(noRec.getTeacherid());
      if (id.equals(""))
      {
        id = sa.getStaffID();
      }
      else
      {
        id = noRec.getTeacherid();
      }

      String[] schools = noRec.getSchool().split(",");

      String sidnos;
      try
      {
        // Any failure while reading or formatting the list leaves it empty, which means no
        // restriction by student id.
        sidnos = StringUtil.formatCSV((String)param.get("sidnos")); //may not be present
      }
      catch (Exception e)
      {
        sidnos = "";
      }


      boolean stuCanRead;
      try
      {
        // A missing value or a non-Boolean value throws here and falls back to false.
        stuCanRead = ((Boolean)param.get("stucanread")).booleanValue(); //may not be present
      }
      catch (Exception e)
      {
        stuCanRead = false;
      }

      PCLDataLink dlink = new PCLDataLink(con);

      // The full section list is read once before the loop, because setSection below overwrites
      // the record's section on every pass. After the method returns, the record holds the last
      // section used.
      String allSections = noRec.getSection();
      for (int schoolIndex = 0; schoolIndex < schools.length; schoolIndex++)
      {
        String school = schools[schoolIndex];

        // A blank list becomes a single empty section, so each school still gets exactly one note,
        // with no section filter on students.
        String[] sections = (StringUtil.scrub(allSections).isEmpty()) ? new String[]{""} : allSections.split(",");
        for (int sectionIndex = 0; sectionIndex < sections.length; sectionIndex++)
        {
          noRec.setSection(sections[sectionIndex]);

          //create uuid for this note
          String uuid = UUID.randomUUID().toString();

          //add this note to the notes table, with the above uuid
          String sql = "insert into notes " +
                       "(nouuid,notitle,nobody,noispublic,nodistrict,noschool,noyear,notype,noteacherid,nosection,noassign,nocreatedate,nocreateip,nocreatewho,nochangedate,nochangeip,nochangewho) " +
                       " values " +
                       "(?," +
                       "?," +
                       "?," +
                       "?," +
                       "?," +
                       "?," +
                       "?," +
                       "?," +
                       "?," +
                       "?," +
                       "?," +
                       "'" + sdf.format(new Date()) + "'," +
                       "''," +
                       "?," +
                       "'" + sdf.format(new Date()) + "'," +
                       "''," +
                       "?" +
                       ")";

          PreparedStatement ps = prepare(con, sql,
                       uuid,
                       noRec.getTitle(),
                       noRec.getBody(),
                       noRec.isIsPublic(),
                       noRec.getDistrict(),
                       school,
                       noRec.getYear(),
                       noRec.getType(),
                       id,
                       noRec.getSection(),
                       noRec.getAssign(),
                       sa.getUserName(),
                       sa.getUserName());
          ps.execute();
          ps.close();

          // Starts from every student in the district, school and year, then narrows step by step:
          // to the explicit id list, then to students scheduled with the teacher (and section), or
          // with the section alone.
          String sql2 = "select distinct stsidno from stu0001 " +
          "where stdistrict = ? and stschool = ? and styear = ? ";

          // The "''" check skips a list that formatted to just an empty quoted value.
          if (! sidnos.isEmpty() && ! sidnos.equals("''"))
          {
            sql2 = sql2 + "and stsidno in (" + sidnos + ")";
          }

          if (noRec.getTeacherid() != null && !noRec.getTeacherid().isEmpty())
          {
            // Keeps students who have a schedprd row whose staff number is in the teacher list and
            // matches a resource row for the same district, school and year.
            sql2 = sql2 + " and stsidno in " +
                           "( select distinct scsidno " +
                           "from schedprd, resource where redistrict = stdistrict and scdistrict = redistrict and scschool = stschool and reyear = styear and scyear = styear " +
                           "and stsidno = scsidno and restaffnum = scstaffnum and scstaffnum in (" + StringUtil.formatCSV(noRec.getTeacherid()) + ")";

            // With a section as well, the schedule row's section must match the resource section
            // and be in the section list.
            if (noRec.getSection() != null && !noRec.getSection().isEmpty())
            {
              sql2 = sql2 + "and resection = scsec and scsec in (" + StringUtil.formatCSV(noRec.getSection()) + ") ";
            }
            sql2 = sql2 + " ) ";
          }
          else if (noRec.getSection() != null && !noRec.getSection().isEmpty())
          {
            sql2 = sql2 + " and stsidno in " +
                           "( select distinct scsidno " +
                           "from schedprd, resource where redistrict = stdistrict and scdistrict = redistrict and scschool = stschool and reyear = styear and scyear = styear " +
                           "and stsidno = scsidno and restaffnum = scstaffnum and resection = scsec and scsec in (" + StringUtil.formatCSV(noRec.getSection()) + ")) ";
          }

          try
          {
            System.out.println(sql2); 

            // Only district, school and year are bound; the id, teacher and section lists are
            // already spliced into the text.
            rs = prepare(con, sql2, noRec.getDistrict(), school, noRec.getYear()).executeQuery();

            // last() serves only as a non-empty test; beforeFirst() rewinds so the loop starts at
            // the first student.
            if (rs.last())
            {
              rs.beforeFirst();

              while (rs.next())
              {
                String sid = StringUtil.scrub(rs.getString("stsidno"));

                String sql3 = "insert into notebox " +
                              "(nbrefuuid, nbdistrict, nbschool, nbyear, nbsidno, nbcansturead, nbstureaddate, nbmreaddate, nbfreaddate, nbgreaddate, nbcreatedate, nbcreateip, nbcreatewho, nbchangedate, nbchangeip, nbchangwho) " +
                              "values (?, " +
                              "?, " +
                              "?, " +
                              "?, " +
                              "?, " +
                              "?, " +
                              "null, null, null, null, " +
                              "'" + sdf.format(new Date()) + "', " +
                              "'', " +
                              "?, " +
                              "'" + sdf.format(new Date()) + "', " +
                              "'', " +
                              "?" +
                              ")";

                 // Each student row starts with all read dates null and with nbcansturead taken
                 // from the request flag. The creator and changer are both the session user.
                 PreparedStatement ps3 = prepare(con, sql3, uuid, noRec.getDistrict(), school, noRec.getYear(), sid, stuCanRead, sa.getUserName(), sa.getUserName());
                 ps3.execute();
                 ps3.close();
              }
            }
          }
          catch (SQLException sqle)
          {
            // A failure in the student step is only printed: the note row inserted above is not
            // undone here, and the loop goes on to the next section or school.
            sqle.printStackTrace();
          }

        }
      }

    }
    catch (Exception e)
    {
      // An error stops the remaining schools and sections. Notes written before it are not undone
      // here, and the message becomes the result row.
      Vector rowV = new Vector();
      rowV.add(e.getMessage());
      try
      {
        pd.addRow(rowV);
      }
      catch (Exception e1)
      {
        e1.printStackTrace();
      }
      e.printStackTrace();
    }

    return pd;
  }

  /**
   * Fills the record's section with a comma-joined list of the teacher's distinct resource
   * sections that have any REGP1 to REGP4 above zero; for example, rows "01" and "03" give
   * "01,03". With no rows, the section is left as it was.
   */
  private static void setNoteSection(Connection con, noteRecord noRec, secAdd sa)
  {
    try
    {
      String sql = "select distinct resection from resource " +
          "where reschool = ? and redistrict = ? " +
          "and reyear = ? and restaffnum = ? " +
          "AND (REGP1 > 0 OR REGP2 > 0 OR REGP3 > 0 OR REGP4 > 0) ";

      ResultSet rs = prepare(con, sql, noRec.getSchool(), noRec.getDistrict(), noRec.getYear(), noRec.getTeacherid()).executeQuery();

      if (rs.first())
      {
        rs.beforeFirst();
        String sections = "";
        while (rs.next())
        {
          // The comma goes before every value except the first, so the list has no leading or
          // trailing separator.
          sections = sections + 
                     ((sections.isEmpty()) ? StringUtil.scrub(rs.getString("resection")) : "," + StringUtil.scrub(rs.getString("resection")));
        }
        noRec.setSection(sections);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Deletes a note and its notebox rows by uuid and district. If a reason is given, stakeholders
   * are emailed first, using the record's details from the request. On success it returns the
   * refreshed note list built from the same request map.
   */
  public static PamsData deleteNote(Connection con, HashMap param, secAdd sa)
  {
    miscLogFile.log(sa.getUserName(), "cmSchoolNotesLogic.deleteNote()", "begin");
    PamsData pd = new PamsData();
    Vector headerV = new Vector();

    headerV.add("result");

    pd.set_HEADER(headerV);

    try
    {
      noteRecord noRec = (noteRecord)param.get("record");
      // A null reason becomes empty, which skips the email.
      String reason = formatData((String)param.get("reason"), "");
      miscLogFile.log(sa.getUserName(), "cmSchoolNotesLogic.deleteNote()", noRec.getCreatewho() + "<>" + sa.getUserName());
      if(!reason.isEmpty())
      { 
        sendEmailNotice(con, noRec, sa, reason);
      }

      String sql = "delete from notes where nouuid = ? and nodistrict = ?";

      PreparedStatement ps = prepare(con, sql, noRec.getUuid(), noRec.getDistrict());
      ps.execute();
      ps.close();

      // The student rows go in a second statement keyed by the same uuid and district, so a note's
      // delivery rows never outlive it after a successful call.
      String sql2 = "delete from notebox where nbrefuuid = ? and nbdistrict = ?";

      PreparedStatement ps2 = prepare(con, sql2, noRec.getUuid(), noRec.getDistrict());
      ps2.executeUpdate();
      ps2.close();

    }
    catch (Exception e)
    {
      Vector rowV = new Vector();
      rowV.add(e.getMessage());
      try
      {
        pd.addRow(rowV);
      }
      catch (Exception e1)
      {
        e1.printStackTrace();
      }
    }

    // No error row means both deletes ran, so the caller gets getData's current list; getData
    // therefore needs district, school and year in the same param map.
    if (pd.getRowCount() < 1)
    {
      pd = getData(con, param);
    }

    return pd;
  }

  /**
   * this email will inform the stakeholders of a note that it has been deleted
   * @param con Connection
   * @param noRec noteRecord
   * @param sa secAdd
   * @param reason String
   */
  private static void sendEmailNotice(Connection con, noteRecord noRec, secAdd sa, String reason)
  {
    PCLDataLink dlink = new PCLDataLink(con);
    int i = 0, j = 0;
    
    String district = noRec.getDistrict();
    String school = noRec.getSchool();
  	// District and school codes are joined with no separator to form the site number shown in the
  	// subject.
  	String Subject = noRec.getType() + " Note Deletion Notification - Site #" + district + school;
  	String Title = "<html><head><title>Message</title></head><body>\r\n" +
                   "<small><i>This Email was generated by the JPams Communications System by Examplesoft.</i></small><br>\r\n" +
                   "<center><h3>" + noRec.getType() + " Note Deletion Notification.</h3></center>\r\n \r\n" +
  			           "This message is to inform you that a " + noRec.getType() + " Note has been " +
    			         "deleted from the system.  The details of this note record are listed below.<br />\r\n<br />\r\n";
  	
    // The user name and session id are written into the body so recipients can see who made the
    // deletion.
    Title += "User \"" + sa.getUserName() + "\", at " + sa.getSessionID() + ", accessed School Notes and deleted the below note record.<br />\r\n<br />\r\n";
    Title += "Reason: " + reason + "<br />\r\n<br />\r\n";

  	StringBuffer Content =  new StringBuffer(Title + "\r\n<br />\r\n<br />\r\n");
  	Content.append("<center><table>\r\n<thead>\r\n");
    //put the header into the pams data object
    PamsData pd = new PamsData();
    // A one-row PamsData is built only so the HTML table below can be drawn from its header and
    // cells.
    pd.set_HEADER(new Vector<String>(Arrays.asList("STATUS","YEAR","TITLE","NOTE","<NOBR>CREATED BY</NOBR>")));
    //put the note details into the pams data object
    try
    {
      Vector data = new Vector();
      data.add("DELETED ");
      data.add(noRec.getYear());
      data.add(noRec.getTitle());
      data.add(noRec.getBody());
      data.add(noRec.getCreatewho());
      miscLogFile.log(sa.getUserName(), "cmSchoolNotesLogic.sendEmailNotice()", "data: " + data);
      pd.addRow(data);
      
    }
    catch (Exception e){e.printStackTrace();}
  	// Header cells come from the column names; a lookup failure stops the header without affecting
  	// the rest of the email.
  	int numCols = pd.getHeaderCount();
  	try{
  	for(i = 0; i < numCols; i++)
  		Content.append("<td align=\'center\'><b>" + pd.getColumnName(i) + "</b></td>\r\n");
  	}catch(Exception e1){}
  	Content.append("</thead>\r\n");
  	
  	try
    {
      pd.beforeFirst();
      i = 0;
      while (pd.next())
      {
        // Even rows are shaded, and i doubles as the row index passed to getCell. With the single
        // note row, that row is shaded.
        if (i % 2 == 0)
        {
          Content.append("<tr bgcolor=\'#CCCCCC\'>\r\n");
        }
        else
        {
          Content.append("<tr>\r\n");
        }
        for (j = 0; j < pd.getHeaderCount(); j++)
        {
          Content.append("<td>" + pd.getCell(j, i) + "</td>\r\n");
        }
        Content.append("</tr>\r\n");
        i++;
      }
    }
    catch (Exception e)
    {}

    Content.append("</table></center>\r\n");

    // Time of day with fractional seconds, shown at the bottom of the message.
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss-SS");
    
    // sml is built for the session's current year and the note's district; it supplies the sender
    // address in getEmailTo and does the sending.
    sendMessageLogic sml = new sendMessageLogic(con,sa.getCurrentYear(),district,false,false);  
   
  	//grab list of emails
  	String EmailList = "";
  	
  	String manualName = "";

  	// Recipients come from the ANS settings when hasANS says the product is usable, otherwise from
  	// the legacy staff and weboptions lookup.
  	if(hasANS(sa))
  	{
  	  Vector manualNames = new Vector();
      manReader mr = new manReader();
      manualNames = mr.getVector("ansAsItHappens");
      for(int i2 = 0; i2 < manualNames.size(); i2 ++)
      {
        // Entries are "code text". The text after the first space of the entry whose code is 1010
        // becomes the signature line; a later match overwrites an earlier one.
        if(manualNames.get(i2).toString().substring(0,manualNames.get(i2).toString().indexOf(" ")).equals("1010"))
        {
          manualName  = manualNames.get(i2).toString().substring(manualNames.get(i2).toString().indexOf(" ") + 1);
        }
      }
    	EmailList = getAsItHappensEmails(district,school,con,sa);		
  	}
  	else
  	{
  		miscLogFile.log(sa.getUserName(),"cmSchoolNotesLogic","sending emails with legacy settings");
      //get the email list from the legacy settings
      EmailList = getEmailTo(dlink, sml, sa.getCurrentYear(), district, school, sa);
    }

  	// The note creator's email is always added on top of either list, when one is found.
  	String addOn = getEmailByUserName(dlink, sa, district, noRec.getCreatewho());
  	if(! addOn.isEmpty())
  	{
  	  EmailList += ", " + addOn;
  	}

  	Content.append("<br><br><b><small>This message is being sent to the following stakeholders:</b> " + EmailList + "<br />");
  	Content.append("<p><i>Time: " + timeFormat.format(new Date()) + "</small></i>");
  	
  	//use the manual name to say where this email was from
  	if (! manualName.equals(""))
  	{
  	  Content.append("<br />" + manualName);
  	}
  	
  	Content.append("</body></html>\r\n");
  	
  	miscLogFile.log(sa.getUserName(),"cmSchoolNotesLogic.sendEmailNotice()","EmailList = " + EmailList);
  	miscLogFile.log(sa.getUserName(),"cmSchoolNotesLogic.sendEmailNotice()","Subject = " + Subject);
  	miscLogFile.log(sa.getUserName(),"cmSchoolNotesLogic.sendEmailNotice()","Content = " + Content.toString());
  	
  	// The list is split into single addresses and each one is sent separately, so one failed send
  	// is logged and the rest still go out.
  	Vector tmp = csvToVector(EmailList, sa);
  	for(i = 0; i < tmp.size(); i++)
  	{
  		try
  		{
  			sendEmail(sml,Subject,Content,tmp.get(i).toString(), sa);
  		}
  		catch(Exception e)
  		{
  			e.printStackTrace();
  			miscLogFile.log(sa.getUserName(), "cmSchoolNotesLogic.sendEmailNotice()", "Email to " + tmp.get(i).toString() + " not sent due to : " + e.getMessage());
  		}
  	}
  }
  
  /**
   * True when the session's "ANS" product is ACTIVE or TRIAL and today lies within its optional
   * date range, with both ends inclusive. A missing bound leaves that side open; for example, a
   * start date with no end date is true from the start day on. A missing product throws, is
   * logged, and gives false.
   */
  private static boolean hasANS(secAdd sa)
  {
    //check ANS module to see if we're using it
    try
    {
      ProductsRecord pr = (ProductsRecord)sa.getProducts().get("ANS");
      if (!pr.getPrstatus().equals(pr.ACTIVE) && !pr.getPrstatus().equals(pr.TRIAL)) {
        return false;
      }
      try
      {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date today = null;
        Date dateFrom = null;
        Date dateTo = null;
        Boolean dateFromB = Boolean.valueOf(true);
        Boolean dateToB = Boolean.valueOf(true);

        today = new Date();
        // Formatting and reparsing drops the time of day, so equals matches on the same calendar
        // day.
        today = sdf.parse(sdf.format(today));

        try
        {
          // A null or unformattable start date marks that bound as absent instead of failing.
          dateFrom = sdf.parse(sdf.format(pr.getPrdatefrom()));
        }
        catch (Exception e)
        {
          dateFromB = Boolean.valueOf(false);
        }

        try
        {
          dateTo = sdf.parse(sdf.format(pr.getPrdateto()));
        }
        catch (Exception e)
        {
          dateToB = Boolean.valueOf(false);
        }

        if ((dateFromB.booleanValue()) && (dateToB.booleanValue()))
        {
          if (((today.after(dateFrom)) || (today.equals(dateFrom))) && ((today.before(dateTo)) || (today.equals(dateTo)))){
            return true;
          }
          return false;
        }if ((dateFromB.booleanValue()) && (!dateToB.booleanValue()))
        {
          if ((today.after(dateFrom)) || (today.equals(dateFrom))) {
            return true;
          }
          return false;
        }if ((!dateFromB.booleanValue()) && (dateToB.booleanValue()))
        {
          if ((today.before(dateTo)) || (today.equals(dateTo))){
            return true;
          }
          return false;
        }if ((!dateFromB.booleanValue()) && (!dateToB.booleanValue()))
        {
          return true;
        }
        return false;
      }
      catch (Exception e) {}
      // Reached when the date checks throw; the status test has already passed, so the product
      // counts as usable.
      return true;
    }
    catch (Exception e)
    {
      miscLogFile.log(sa.getUserName(), "cmSchoolNotesLogic", "Couldn't find ANS in products table");
    }
    return false;
  }
  
  /**
   * Asks syANSMEGProgramFormLogic for the district's AsItHappens list and uses the first row whose
   * column 1 is "1028". If column 10 is true, the cmGetEmails result for that row's settings is
   * combined with its manual addresses; if false, it returns an empty string. No matching row logs
   * and returns an empty string.
   */
  private static String getAsItHappensEmails(String district, String school, Connection con, secAdd sa)
  {
  	String tmp = "";
    HashMap params = new HashMap();
    params.put("mode","AsItHappensList");
    params.put("district",district);
    
    try
    {
      PamsData pd = syANSMEGProgramFormLogic.processData(con,params,sa);
      if(pd.first())
      {
        pd.beforeFirst();
        
        while(pd.next())
        {
          if(pd.getRow().get(1).toString().equals("1028"))
          {
            if((Boolean)pd.getRow().get(10))//this is the allow-output setting - if false, then no emails should be sent
            {
            	miscLogFile.log(sa.getUserName(),"cmSchoolNotesLogic","sending emails with asItHappens settings");
            	cmGetEmails emails = new cmGetEmails(new PCLDataLink(con),
            			 district,
            			    StringUtil.scrub(pd.getString("objfunc")),
            			    StringUtil.scrub(pd.getString("emailto")),
            			    StringUtil.scrub(pd.getString("emailexclude")),
            			    StringUtil.scrub(pd.getString("staffgroups")),
               			 district + school,
                      true);
               
                if(! StringUtil.scrub(emails.getEmails()).equals(""))
                {
                 // Computed addresses come first and the manual list is appended after a comma.
                 // When nothing was computed, the manual list alone is used.
                 tmp = StringUtil.scrub(emails.getEmails());
                 if(! StringUtil.scrub(pd.getString("manualemail")).equals(""))
                 {
                   tmp += "," + StringUtil.scrub(pd.getString("manualemail"));
                 }
                }
                else
                {
                  tmp = StringUtil.scrub(pd.getString("manualemail"));
                }
            }
            else
            {
            	miscLogFile.log(sa.getUserName(),"cmSchoolNotesLogic","email output for this program is disabled in asItHappens settings");
            }
            return tmp;
          }
        }
      }
      miscLogFile.log(sa.getUserName(),"cmSchoolNotesLogic","couldnt find this program in asItHappens settings");
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return tmp;
  }
  
  /**
   * Builds the legacy recipient list from four sources: staff at the site with a current position
   * matching the obj and func codes (using whichever of three email slots has type '02'), the
   * SchoolNotesEmail weboptions value, the session user's peemail1, and sml's sender address. They
   * are joined as "a, b".
   */
  private static String getEmailTo(PCLDataLink dlink, sendMessageLogic sml, String year, String district, String school, secAdd sa)
  {
    String EmailList = "";
    String EmAddy = "";
    String QueryStr = "SELECT DISTINCT pefirstname, pelastname, " +
        "CASE WHEN peemailtype1 = '02' THEN peemail1 WHEN peemailtype2 = '02' THEN peemail2 WHEN peemailtype3 = '02' THEN peemail3 " +
        "ELSE NULL END AS peemail " +
        "FROM personalinfo " +
        "WHERE (peleavedate IS NULL OR peleavedate >= current_date) AND recnum IN " +
        "(SELECT DISTINCT ref " +
        "FROM pesitpos " +
        "WHERE schoolyr = '20" + StringUtil.scrub(year,2) + "' " +
        "AND (begindate IS NULL OR begindate <= current_date) " +
        "AND (enddate IS NULL OR enddate >= current_date) ";
        QueryStr += "AND obj='111' AND func IN ('2410','2420') ";
        QueryStr += "and site = '" + quoteSql(district + school) + "') ";
    
    
    miscLogFile.log(sa.getUserName(), "cmSchoolNotesLogic.getEmailTo()", "[EmailList Query] " + QueryStr);
    try
    {
      //store the email addresses in an array list
      Vector tmp = new Vector(1,1);
      ResultSet rs = null;
      
      rs = dlink.executeQuery(QueryStr);
      if(rs != null)
      {
        if(rs.first()) //there was at least one record
        {
          // first() has already placed the cursor on a row, so do/while reads it before advancing.
          do //loop while there are records
          {
            EmAddy = rs.getString("peemail"); //grab the emails from the set of results and strip any whitespaces

            EmAddy = EmAddy != null ? EmAddy.trim() : "";

            if (! EmAddy.equals("")) //if the record isn't empty, then add the email to the email list to be sent to
            {
              tmp.add(EmAddy);
            }
          }
          while (rs.next());
        } //close the if statement after increasing to the next record

      } //close executequery if statement

      //grab create or change email from weboptions table
      String toSql = "select wovalue from weboptions where wologin = 'System' and woparameter='email' and woapplication='SchoolNotesEmail'";
      ResultSet toRS = dlink.executeQuery(toSql);
      
      while(toRS.next())
      {
        String emailStr = StringUtil.scrub(toRS.getString("wovalue"));
        if (!emailStr.equals("")) //if the string is not empty, we'll loop through and add each email
        {
          // The option value may hold several comma-separated addresses; each is added as is,
          // without trimming.
          String[] emails = emailStr.split(",");
          for(int a = 0; a<emails.length; a++)
          {
            tmp.add(emails[a]);
          }
        }
      }
      
      
      String userID = sa.getStaffID(); //grab the user id from the session
      String userEmail = "";
      String userQuery = "SELECT pefirstname, pelastname, peemail1 " + 
                         "from personalinfo WHERE pesid = '" + userID + "' ";
      
      ResultSet rs2 = null;
      try
      {
        rs2 = dlink.executeQuery(userQuery);
        if(rs2 != null)
        {
          if(rs2.first()) //there was at least one record
          {
            rs2.beforeFirst();
            while(rs2.next())
            {
              userEmail = rs2.getString("peemail1"); //grab the emails from the set of results and strip any whitespaces

              userEmail = userEmail != null ? userEmail.trim() : "";

              if (! userEmail.equals("")) //if the record isn't empty, then add the email to the email list to be sent to
              {
                tmp.add(userEmail);
              }
            }
          } //close the if statement after increasing to the next record
        } 
      }
      catch(Exception e){}
      
      //add the sender email of the message logic, if it exists
  		String TDEmail = formatData(sml.getFromEmail(),"");
  		if(!TDEmail.isEmpty())
  		{
  			tmp.add(TDEmail);
      }
            
      // Vector.toString gives "[x, y]"; cutting the first and last characters leaves "x, y". Any
      // earlier exception skips this, so the method returns an empty string.
      EmailList = tmp.toString();
      EmailList = EmailList.substring(1,EmailList.length() - 1);
    } //close resultset try
    catch (Exception e)
    {} //close resultset catch

    return EmailList;
  }
  
  /**
   * Finds peemail1 for the adminpass user in the district whose login equals userName (here the
   * note creator). Matches are joined as "x, y"; no match gives "[]", which trims to an empty
   * string.
   */
  private static String getEmailByUserName(PCLDataLink dlink, secAdd sa, String district, String userName)
  {
  	String userNameEmail = "";
    String userEmail = "";
    String userQuery = "SELECT distinct pefirstname, pelastname, peemail1, aduser, adid " + 
                       "from personalinfo, adminpass where addistrict = '" + quoteSql(district) + "' and pedistrict = addistrict " +
                       "and pesid = adid and aduser = '" + quoteSql(userName) + "' ";
    
    Vector tmp = new Vector(1,1);
    ResultSet rs2 = null;
    try
    {
      rs2 = dlink.executeQuery(userQuery);
      if(rs2 != null)
      {
        while(rs2.next())
        {
          userEmail = rs2.getString("peemail1"); //grab the emails from the set of results and strip any whitespaces

          userEmail = userEmail != null ? userEmail.trim() : "";

          if (! userEmail.equals("")) //if the record isn't empty, then add the email to the email list to be sent to
          {
            tmp.add(userEmail);
          }
        }
      } 
      
      userNameEmail = tmp.toString();
      userNameEmail = userNameEmail.substring(1,userNameEmail.length() - 1);
    }
    catch(Exception e){}
    
    return StringUtil.scrub(userNameEmail);
  }
  
  private static void sendEmail(sendMessageLogic sml, String Subject, StringBuffer Content, String EmailTo, secAdd sa) throws Exception
  {
  	sml.send(Subject,Content.toString(),EmailTo,false);
  }
  
  /**
   * Drops all single quotes, splits on commas and keeps non-blank pieces untrimmed; for example,
   * "'x', y" gives "x" and " y".
   */
  private static Vector csvToVector(String csv, secAdd sa)
  {
  	Vector retV = new Vector();
  	
  	try
  	{
  		csv = csv.replaceAll("'","");
  		String[] tmpValues = csv.split(",");
  		for(int v = 0; v < tmpValues.length; v++)
  		{
  			if(! StringUtil.scrub(tmpValues[v]).isEmpty())
  			{
  				retV.add(tmpValues[v]);
  			}
  		}
  	}
  	catch(Exception e)
  	{
  		miscLogFile.logStackTrace(sa.getUserName(), "cmSchoolNotesLogic", "csvToVector", e.getStackTrace());
  	}
  	
  	return retV;
  }
  
  /**
   * Every statement is scroll-insensitive and read-only, which is what lets callers use first,
   * last and beforeFirst. Strings and nulls are bound as Types.OTHER so the server infers the
   * column type from context, while other values such as Boolean use the driver's default mapping.
   * The number of values must equal the number of placeholders, and the caller closes the
   * statement.
   */
  private static PreparedStatement prepare(Connection con, String sql, Object... values) throws SQLException
  {
    PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    for (int p = 0; p < values.length; p++)
    {
      if (values[p] == null || values[p] instanceof String)
      {
        ps.setObject(p + 1, values[p], Types.OTHER);
      }
      else
      {
        ps.setObject(p + 1, values[p]);
      }
    }
    return ps;
  }

  private static String quoteSql(String value)
  {
    // Doubles each single quote, for example O'Neil becomes O''Neil; a null value becomes the text
    // "null".
    return String.valueOf(value).replace("'", "''");
  }

  private static String formatData(Object object, Object sub)
  {
  	// A null object falls back to sub; either one is trimmed and then scrubbed. Both being null
  	// throws.
  	String value = (object != null) ? object.toString().trim() : sub.toString().trim();
  	return StringUtil.scrub(value);
  }
  
}
