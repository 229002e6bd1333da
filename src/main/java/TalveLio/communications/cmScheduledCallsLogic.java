/*
 * Serves the scheduled-calls screen from the messenger table. getData reads the "mode" entry to
 * pick either a filtered, grouped list of pending messages or a distinct-value list for one filter
 * column. A getPopup, getDelete or getEdit key instead routes to a detail lookup, a delete or an
 * update. List filters use lowercase keys such as district and arena, while the popup, delete and
 * edit actions use keys ending in "lr". Delete and edit both finish by calling getList with the
 * same map. Each method catches its own errors and returns whatever PamsData it had filled so far.
 */
package TalveLio.communications;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no fields; every call builds its own PCLDataLink from the connection passed in.
 */
public class cmScheduledCallsLogic
{
  // a PamsData object of this type will be send in to a class to set it's data.
  // the getData method will be run and it will return a data object filled out.
  public PamsData getData(Connection con,HashMap param, secAdd sa)
  {
    // A null map gives null rather than an empty PamsData, so callers must check for it.
    if (param==null)
    {
      return null;
    }
    PamsData pd=new PamsData();
    PCLDataLink dlink=new PCLDataLink(con);
    // The mode checks are separate ifs, not else-ifs, and each one re-reads and scrubs "mode"; at
    // most one can match. An unknown or missing mode leaves pd as a new empty PamsData.
    if (StringUtil.scrub((String)param.get("mode")).equals("getList"))
    {
      pd=getList(con,param,sa);
    }
    if (StringUtil.scrub((String)param.get("mode")).equals("getArena"))
    {
      pd=getArena(dlink,sa,param);
    }
    if (StringUtil.scrub((String)param.get("mode")).equals("getUsrName"))
    {
      pd=getUsrName(dlink,sa,param);
    }
    if (StringUtil.scrub((String)param.get("mode")).equals("getCreateDateTime"))
    {
      pd=getCreateDateTime(dlink,sa,param);
    }
    if (StringUtil.scrub((String)param.get("mode")).equals("getVoiceid"))
    {
      pd=getVoiceid(dlink,sa,param);
    }
    if (StringUtil.scrub((String)param.get("mode")).equals("getSchedTime"))
    {
      pd=getSchedTime(dlink,sa,param);
    }
    // The action keys are tested after the mode block and return directly. So a map holding both a
    // mode and, say, getDelete runs the mode query and then discards its result. Only the key's
    // presence matters, not its value, and getPopup wins over getDelete, which wins over getEdit.
    if (param.containsKey("getPopup"))
    {
      return getPopup(con,param,sa);
    }
    if (param.containsKey("getDelete"))
    {
      return getDelete(con,param,sa);
    }
    if (param.containsKey("getEdit"))
    {
      return getEdit(con,param,sa);
    }
    if (param.containsKey("getData"))
    {
      return pd;
    }
    return pd;
  }

  /**
   * Builds the grouped list of pending scheduled messages. It takes rows with a non-empty uuid, no
   * status, the given district and year, and a record date on or after fromDate, then narrows them
   * by any non-empty multi-value filters.
   */
  public PamsData getList(Connection con,HashMap param, secAdd sa)
  {
    PamsData pd=new PamsData();
    try
    {
      PCLDataLink dlink=new PCLDataLink(con);
      String district = StringUtil.scrub((String)param.get("district"));
      String year = StringUtil.scrub((String)param.get("year"));
      String school = StringUtil.scrub((String)param.get("school"));
        school=StringUtil.formatCSV(school);
      // fromDate must be a java.util.Date. If it is missing, the format call below throws, the
      // catch prints the trace, and an empty PamsData with no header comes back.
      Date fromDate = (Date)param.get("fromDate");

      String arena = StringUtil.scrub((String)param.get("arena"));
        // Every filter except school passes false as the second formatCSV argument. The results
        // are spliced directly into IN lists.
        arena=StringUtil.formatCSV(arena,false);
      String usrname = StringUtil.scrub((String)param.get("usrname"));
        usrname=StringUtil.formatCSV(usrname,false);
      String createdatetime = StringUtil.scrub((String)param.get("createdatetime"));
        createdatetime=StringUtil.formatCSV(createdatetime,false);
      String voiceid = StringUtil.scrub((String)param.get("voiceid"));
        voiceid=StringUtil.formatCSV(voiceid,false);
      String schedtime = StringUtil.scrub((String)param.get("schedtime"));
        schedtime=StringUtil.formatCSV(schedtime,false);
      SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
      String fromDateS=sdf.format(fromDate);
      // Grouping on every selected column except smcreatedatetime collapses the rows of one send
      // into a single line. max keeps the latest create time and count(1) the number of rows. For
      // example, three messenger rows that share uuid, school, schedule time and text show as one
      // line with count 3.
      String sql = "select smdistrict, smschool, smyear, smarena, smcode, smmessage, smstatus, smstaffno, smusername, max(smcreatedatetime) as smcreatedatetime, smvoiceid, smvoice, smsms, smschedtime, smuuid, count(1) from messenger"+
                   " where smuuid != '' and smstatus IS NULL and smdistrict = '" +district+"'"+" and smyear='"+year+"'" +" and smrecdate >= '"+fromDateS+"'";
      // An IN clause is added only when the formatted filter is not exactly two single quotes, the
      // value this code treats as no selection.
      if(!school.equals("\'\'"))
        sql+=" and smschool in ("+school+")";
      if(!arena.equals("\'\'"))
        sql+=" and smarena in ("+arena+")";
      if(!usrname.equals("\'\'"))
        sql+=" and smusername in ("+usrname+")";
      if(!createdatetime.equals("\'\'"))
        sql+=" and smcreatedatetime in ("+createdatetime+")";
      if(!voiceid.equals("\'\'"))
        sql+=" and smvoiceid in ("+voiceid+")";
      if(!schedtime.equals("\'\'"))
        sql+=" and smschedtime in ("+schedtime+")";
      // Ordered by scheduled time, then school, so the earliest calls come first.
      sql+=" group by smdistrict, smschool, smyear, smarena, smcode, smmessage, smstatus, smstaffno, smusername, smvoiceid, smvoice, smsms, smschedtime, smuuid order by smschedtime, smschool";
      // The full statement is logged under the requesting user's name, so sa must not be null
      // here.
      miscLogFile.log(sa.getUserName(), "cmScheduledCallsLogic.getList", "SQL: "+sql);
      ResultSet rs = dlink.executeQuery(sql);

      Vector headersV=getHeaders();
      pd.set_HEADER(headersV);
      while(rs.next())
      {
        String smyear=StringUtil.scrub(rs.getString("smyear"));
        String smdistrict=StringUtil.scrub(rs.getString("smdistrict"));
        String smschool=StringUtil.scrub(rs.getString("smschool"));
        String smarena=StringUtil.scrub(rs.getString("smarena"));
        String smcode=StringUtil.scrub(rs.getString("smcode"));
        String smstaffno=StringUtil.scrub(rs.getString("smstaffno"));
        String smusername=StringUtil.scrub(rs.getString("smusername"));
        String smcreatedatetime=StringUtil.scrub(rs.getString("smcreatedatetime"));
        String smvoiceid=StringUtil.scrub(rs.getString("smvoiceid"));
        String smvoice=StringUtil.scrub(rs.getString("smvoice"));
        String smsms=StringUtil.scrub(rs.getString("smsms"));
        String smschedtime=StringUtil.scrub(rs.getString("smschedtime"));
        String smmessage=StringUtil.scrub(rs.getString("smmessage"));
        String smuuid=StringUtil.scrub(rs.getString("smuuid"));
        // The aggregate is read under the name count, the name PostgreSQL gives an unaliased
        // count(1).
        String count=StringUtil.scrub(rs.getString("count"));
        // Elements must be added in exactly the order of getHeaders, including smvoice before
        // smvoiceid. smstatus is selected but is not added to the row.
        Vector rowV=new Vector(1,1);
        rowV.addElement(smyear);
        rowV.addElement(smdistrict);
        rowV.addElement(smschool);
        rowV.addElement(smarena);
        rowV.addElement(smcode);
        rowV.addElement(smstaffno);
        rowV.addElement(smusername);
        rowV.addElement(smvoice);
        rowV.addElement(smvoiceid);
        rowV.addElement(smsms);
        rowV.addElement(smcreatedatetime);
        rowV.addElement(smschedtime);
        rowV.addElement(smmessage);
        rowV.addElement(smuuid);
        rowV.addElement(count);
        pd.addRow(rowV);
      }
    }
    catch(Exception e)
    {
        e.printStackTrace();
    }
    return pd;
  }

// fill header vector
	private Vector getHeaders()
	{
		// Column names for getList rows, in the same order the row vectors are filled. Changing
		// one list without the other misaligns every column.
		Vector headerV=new Vector(1,1);
		headerV.addElement("smyear");
		headerV.addElement("smdistrict");
		headerV.addElement("smschool");
		headerV.addElement("smarena");
                headerV.addElement("smcode");
                headerV.addElement("smstaffno");
                headerV.addElement("smusername");
                headerV.addElement("smvoice");
		headerV.addElement("smvoiceid");
		headerV.addElement("smsms");
		headerV.addElement("smcreatedatetime");
		headerV.addElement("smschedtime");
		headerV.addElement("smmessage");
		headerV.addElement("smuuid");
                headerV.addElement("count");
		return headerV;
	}

  /**
   * Returns every individual messenger row for one uuid, without grouping, so each recipient row
   * (smsidno, smname) of a grouped list line can be shown. The uuid is quoted here directly rather
   * than passed through formatCSV.
   */
  private PamsData getPopup(Connection con,HashMap param, secAdd sa)
  {
    PamsData pd=new PamsData();
    try
    {
      PCLDataLink dlink=new PCLDataLink(con);

      String district = StringUtil.scrub((String)param.get("Districtlr"));
      String school = StringUtil.scrub((String)param.get("Schoollr"));
        school=StringUtil.formatCSV(school);
      Date fromDate = (Date)param.get("fromDate");

      String arena = StringUtil.scrub((String)param.get("Arenalr"));
        arena=StringUtil.formatCSV(arena,false);
      String usrname = StringUtil.scrub((String)param.get("Usernamelr"));
        usrname=StringUtil.formatCSV(usrname,false);
      String voiceid = StringUtil.scrub((String)param.get("Voiceidlr"));
        voiceid=StringUtil.formatCSV(voiceid,false);
      String uuid = StringUtil.scrub((String)param.get("Uuidlr"));

      SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
      String fromDateS=sdf.format(fromDate);
      // Unlike getList, there is no status, year, createdatetime or schedtime condition.
      String sql="select recnum, smuuid, smsidno, smname, smdistrict, smschool, smyear, smarena, smcode, smmessage, smstatus, smstaffno, smusername, smcreatedatetime, smvoiceid, smvoice, smsms, smschedtime from messenger "+
                 "where smdistrict = '" +district+"'"+" and smuuid = '" +uuid+"'" +" and smrecdate >= '"+fromDateS+"'";
      if(!school.equals("\'\'"))
        sql+=" and smschool in ("+school+")";
      if(!arena.equals("\'\'"))
        sql+=" and smarena in ("+arena+")";
      if(!usrname.equals("\'\'"))
        sql+=" and smusername in ("+usrname+")";
      if(!voiceid.equals("\'\'"))
        sql+=" and smvoiceid in ("+voiceid+")";
      miscLogFile.log(sa.getUserName(), "cmScheduledCallsLogic.getPopup", "Popup sql: "+sql);
      ResultSet rs=dlink.executeQuery(sql);
      // A conversion failure is logged through miscLogFile with its stack trace and leaves pd as
      // the empty object created above. A failure while building or running the query goes to the
      // outer catch instead.
      try
      {
        pd=miscRS2PD.miscRS2PD(rs);
      }
      catch(Exception e)
      {
        miscLogFile.logStackTrace(sa.getUserName(), "cmScheduledCallsLogic", " problem putting rs into pd",e.getStackTrace());
      }
    }
    catch(Exception e)
    {
        e.printStackTrace();
    }
    return pd;
  }

  /**
   * Deletes every messenger row for the selected uuid that has a record date on or after fromDate
   * and matches the optional school, arena, user, voice and schedule-time filters, then rebuilds
   * the list. No district condition is applied here.
   */
  private PamsData getDelete(Connection con,HashMap param, secAdd sa)
  {

    PamsData pd=new PamsData();
    try
    {
      PCLDataLink dlink=new PCLDataLink(con);

      String school = StringUtil.scrub((String)param.get("Schoollr"));
        school=StringUtil.formatCSV(school);
      Date fromDate = (Date)param.get("fromDate");

      String arena = StringUtil.scrub((String)param.get("Arenalr"));
        arena=StringUtil.formatCSV(arena,false);
      String usrname = StringUtil.scrub((String)param.get("Usernamelr"));
        usrname=StringUtil.formatCSV(usrname,false);
      String voiceid = StringUtil.scrub((String)param.get("Voiceidlr"));
        voiceid=StringUtil.formatCSV(voiceid,false);
      String schedtime = StringUtil.scrub((String)param.get("Schedtimelr"));
        schedtime=StringUtil.formatCSV(schedtime,false);
      String uuid = StringUtil.scrub((String)param.get("Uuidlr"));
        // uuid goes through formatCSV and is then compared with =, so the formatted text must be a
        // single quoted value for the statement to parse.
        uuid=StringUtil.formatCSV(uuid,false);

      SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
      String fromDateS=sdf.format(fromDate);
      String sqlDelete = "delete from messenger where "+
                  "smuuid = " +uuid +" and smrecdate >= '"+fromDateS+"'";
      if(!school.equals("\'\'"))
        sqlDelete += " and smschool in ("+school+")";
      if(!arena.equals("\'\'"))
        sqlDelete += " and smarena in ("+arena+")";
      if(!usrname.equals("\'\'"))
        sqlDelete += " and smusername in ("+usrname+")";
      if(!voiceid.equals("\'\'"))
        sqlDelete += " and smvoiceid in ("+voiceid+")";
      if(!schedtime.equals("\'\'"))
        sqlDelete += " and smschedtime in ("+schedtime+")";
      miscLogFile.log(sa.getUserName(), "cmScheduledCallsLogic.getDelete", "Delete sql: "+sqlDelete);
      // The delete must finish before getList runs, so the refreshed list no longer shows the
      // removed rows. If it throws, getList is skipped and an empty PamsData is returned.
      dlink.executeUpdate(sqlDelete);
      // getList reads the lowercase list keys (district, year, school and so on) from the same
      // map, not the "lr" keys used above.
      pd=getList(con,param,sa);
    }
    catch(Exception e)
    {
        e.printStackTrace();
    }
    return pd;
  }

  /**
   * Shared WHERE builder for the distinct-value lookups. Unlike getList, it has no year, status or
   * uuid condition, and a null fromDate simply drops the date limit instead of failing. The text
   * always starts with the district condition, so callers can append further "and" clauses.
   */
  private static  String buildWhere(HashMap param)
  {
    String district = StringUtil.scrub((String)param.get("district"));
    String school = StringUtil.scrub((String)param.get("school"));
      school=StringUtil.formatCSV(school);
    Date fromDate = (Date)param.get("fromDate");

    String arena = StringUtil.scrub((String)param.get("arena"));
      arena=StringUtil.formatCSV(arena,false);
    String usrname = StringUtil.scrub((String)param.get("usrname"));
      usrname=StringUtil.formatCSV(usrname,false);
    String createdatetime = StringUtil.scrub((String)param.get("createdatetime"));
      createdatetime=StringUtil.formatCSV(createdatetime,false);
    String voiceid = StringUtil.scrub((String)param.get("voiceid"));
      voiceid=StringUtil.formatCSV(voiceid,false);
    String schedtime = StringUtil.scrub((String)param.get("schedtime"));
      schedtime=StringUtil.formatCSV(schedtime,false);
    // An empty district still yields smdistrict = '' and so matches only rows stored with an empty
    // district.
    String where=" where smdistrict = '"+district+"'";
    if(!school.equals("\'\'"))
      where += " and smschool in ("+school+")";
    if(fromDate!=null)
    {
      SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
      String fromDateS=sdf.format(fromDate);
      where = where + " and smrecdate >= '"+fromDateS+"'";
    }
    if(!arena.equals("\'\'"))
      where += " and smarena in ("+arena+")";
    if(!usrname.equals("\'\'"))
      where += " and smusername in ("+usrname+")";
    if(!createdatetime.equals("\'\'"))
      where += " and smcreatedatetime in ("+createdatetime+")";
    if(!voiceid.equals("\'\'"))
      where += " and smvoiceid in ("+voiceid+")";
    if(!schedtime.equals("\'\'"))
      where += " and smschedtime in ("+schedtime+")";
    return where;
  }

  /**
   * Lists the distinct non-empty arenas under the current filters as value/description pairs for a
   * dropdown.
   */
  public static PamsData getArena(PCLDataLink dlink, secAdd sa,HashMap param)
  {
    PamsData returnData=new PamsData();
    try
    {
        String sql = "select distinct smarena from messenger ";
        String where = buildWhere(param);
        sql=sql+where+" and smarena != ''";
        ResultSet rs = dlink.executeQuery(sql);
        // When at least one record exists, a leading row holding a single empty string is added as
        // a blank choice, and the cursor is rewound so the loop starts from the first record. With
        // no records, only the header is set. first and beforeFirst need a result set that can
        // scroll backwards.
        if(rs.first())
        {
            Vector rowV = new Vector();
            rowV.addElement("");
            returnData.addRow(rowV);
            rs.beforeFirst();
        }
        Vector headerV=new Vector();
        headerV.addElement("value");
        headerV.addElement("description");
        returnData.set_HEADER(headerV);
        while(rs.next())
        {
            Vector rowV = new Vector();
            // Value and description are the same text.
            rowV.addElement(StringUtil.scrub(rs.getString("smarena")));
            rowV.addElement(StringUtil.scrub(rs.getString("smarena")));
            returnData.addRow(rowV);
        }

    }
    catch(Exception e)
    {
        e.printStackTrace();
    }
    return returnData;
  }

  /**
   * Same pattern as getArena, applied to distinct non-empty user names.
   */
  public static PamsData getUsrName(PCLDataLink dlink, secAdd sa,HashMap param)
  {
    PamsData returnData=new PamsData();
    try
    {
        String sql = "select distinct smusername from messenger ";
        String where = buildWhere(param);
        sql=sql+where+" and smusername != ''";
        ResultSet rs = dlink.executeQuery(sql);
        if(rs.first())
        {
            Vector rowV = new Vector();
            rowV.addElement("");
            returnData.addRow(rowV);
            rs.beforeFirst();
        }
        Vector headerV=new Vector(1,1);
        headerV.addElement("value");
        headerV.addElement("description");
        returnData.set_HEADER(headerV);
        while(rs.next())
        {
            Vector rowV = new Vector(2,1);
            rowV.addElement(StringUtil.scrub(rs.getString("smusername")));
            rowV.addElement(StringUtil.scrub(rs.getString("smusername")));
            returnData.addRow(rowV);
        }

    }
    catch(Exception e)
    {
        e.printStackTrace();
    }
    return returnData;
  }

  /**
   * Same pattern as getArena, but with no exclusion of empty values, so every distinct
   * smcreatedatetime among the filtered rows appears.
   */
  public static PamsData getCreateDateTime(PCLDataLink dlink, secAdd sa,HashMap param)
  {
    PamsData returnData=new PamsData();
    try
    {
        String sql = "select distinct smcreatedatetime from messenger ";
        String where = buildWhere(param);
        sql=sql+where;
        ResultSet rs = dlink.executeQuery(sql);
        if(rs.first())
        {
            Vector rowV = new Vector();
            rowV.addElement("");
            returnData.addRow(rowV);
            rs.beforeFirst();
        }
        Vector headerV=new Vector(1,1);
        headerV.addElement("value");
        headerV.addElement("description");
        returnData.set_HEADER(headerV);
        while(rs.next())
        {
            Vector rowV = new Vector(2,1);
            rowV.addElement(StringUtil.scrub(rs.getString("smcreatedatetime")));
            rowV.addElement(StringUtil.scrub(rs.getString("smcreatedatetime")));
            returnData.addRow(rowV);
        }

    }
    catch(Exception e)
    {
        e.printStackTrace();
    }
    return returnData;
  }

  /**
   * Same pattern as getArena, applied to distinct non-empty voice ids.
   */
  public static PamsData getVoiceid(PCLDataLink dlink, secAdd sa,HashMap param)
  {
    PamsData returnData=new PamsData();
    try
    {
        String sql = "select distinct smvoiceid from messenger ";
        String where = buildWhere(param);
        sql=sql+where+" and smvoiceid != ''";
        ResultSet rs = dlink.executeQuery(sql);
        if(rs.first())
        {
            Vector rowV = new Vector();
            rowV.addElement("");
            returnData.addRow(rowV);
            rs.beforeFirst();
        }
        Vector headerV=new Vector(1,1);
        headerV.addElement("value");
        headerV.addElement("description");
        returnData.set_HEADER(headerV);
        while(rs.next())
        {
            Vector rowV = new Vector(2,1);
            rowV.addElement(StringUtil.scrub(rs.getString("smvoiceid")));
            rowV.addElement(StringUtil.scrub(rs.getString("smvoiceid")));
            returnData.addRow(rowV);
        }

    }
    catch(Exception e)
    {
        e.printStackTrace();
    }
    return returnData;
  }

  /**
   * Same pattern for scheduled times, again with no exclusion of empty values.
   */
  public static PamsData getSchedTime(PCLDataLink dlink, secAdd sa,HashMap param)
  {
    PamsData returnData=new PamsData();
    try
    {
        String sql = "select distinct smschedtime from messenger ";
        String where = buildWhere(param);
        sql=sql+where;
        ResultSet rs = dlink.executeQuery(sql);
        if(rs.first())
        {
            Vector rowV = new Vector();
            rowV.addElement("");
            returnData.addRow(rowV);
            rs.beforeFirst();
        }
        Vector headerV=new Vector(1,1);
        headerV.addElement("value");
        headerV.addElement("description");
        returnData.set_HEADER(headerV);
        while(rs.next())
        {
            Vector rowV = new Vector(2,1);
            rowV.addElement(StringUtil.scrub(rs.getString("smschedtime")));
            rowV.addElement(StringUtil.scrub(rs.getString("smschedtime")));
            returnData.addRow(rowV);
        }

    }
    catch(Exception e)
    {
        e.printStackTrace();
    }
    return returnData;
  }

/**
 * Rewrites the message text and scheduled time of every row for one uuid that matches the optional
 * filters, then rebuilds the list through getList.
 */
private PamsData getEdit(Connection con,HashMap param, secAdd sa)
{
    PamsData pd=new PamsData();
    try
    {
        PCLDataLink dlink=new PCLDataLink(con);

        String school = StringUtil.scrub((String)param.get("Schoollr"));
        school=StringUtil.formatCSV(school);
        Date fromDate = (Date)param.get("fromDate");

        String arena = StringUtil.scrub((String)param.get("Arenalr"));
        arena=StringUtil.formatCSV(arena,false);
        String usrname = StringUtil.scrub((String)param.get("Usernamelr"));
        usrname=StringUtil.formatCSV(usrname,false);
        String voiceid = StringUtil.scrub((String)param.get("Voiceidlr"));
        voiceid=StringUtil.formatCSV(voiceid,false);
        String schedtime = StringUtil.scrub((String)param.get("Schedtimelr"));
        schedtime=StringUtil.formatCSV(schedtime,false);
        String uuid = StringUtil.scrub((String)param.get("Uuidlr"));
        uuid=StringUtil.formatCSV(uuid,false);

        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String fromDateS=sdf.format(fromDate);
        String message = StringUtil.scrub((String)param.get("Messagelr"));
        // The new values come from a one-row VALUES list aliased c and joined to the target t
        // through UPDATE ... FROM, as PostgreSQL allows. Every matched row receives the same
        // message and time.
        String sqlEdit = "update messenger as t set smmessage = c.smmessage, smschedtime = c.smschedtime"+
                   " from (values ";
        // schedtime, already wrapped by formatCSV, is appended straight after the timestamp
        // keyword so it reads as a typed literal. Schedtimelr must therefore hold exactly one
        // time.
        sqlEdit +=
            "('"+message+"', timestamp"+schedtime+")";
        sqlEdit += ") as c(smmessage, smschedtime)";
        // Schedtimelr is used only as the new value here, not as a filter; the remaining
        // conditions match those of getDelete.
        sqlEdit += " where smuuid = " +uuid +" and smrecdate >= '"+fromDateS+"'";
        if(!school.equals("\'\'"))
            sqlEdit += " and smschool in ("+school+")";
        if(!arena.equals("\'\'"))
            sqlEdit += " and smarena in ("+arena+")";
        if(!usrname.equals("\'\'"))
            sqlEdit += " and smusername in ("+usrname+")";
        if(!voiceid.equals("\'\'"))
            sqlEdit += " and smvoiceid in ("+voiceid+")";
        miscLogFile.log(sa.getUserName(), "cmScheduledCallsLogic.getEdit", "Update sql: "+sqlEdit);
        dlink.executeUpdate(sqlEdit);
        // As in getDelete, the refresh reads the lowercase list keys and runs only if the update
        // succeeded.
        pd=getList(con,param,sa);
    }
    catch(Exception e)
    {
        e.printStackTrace();
    }
    return pd;
  }


}
