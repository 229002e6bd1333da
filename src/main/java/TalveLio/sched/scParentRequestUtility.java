/*
 * Manages the schedreq table, which holds one row per student schedule request. The class creates
 * the table on demand, returns a school's rows, counts a student's rows in total or split by type,
 * and deletes a single row by its generated key. createTheDbase works on whatever link it is
 * passed. The query, count and delete methods use the link built by the Connection constructor, so
 * the object must be created with a Connection before those methods are called. Every lookup is
 * keyed by year, district and school and can be narrowed to one student id, the same columns the
 * table's index covers.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class scParentRequestUtility
{
  /**
   * Link used by the query, count and delete methods; only the Connection constructor sets it.
   */
  PCLDataLink pcl;
  //~--------------------------------------------------------------------------------------------------------------------------------------------------
  public scParentRequestUtility() throws Exception
  {
  }
  //~--------------------------------------------------------------------------------------------------------------------------------------------------
  public scParentRequestUtility(Connection inconn) throws Exception
  {
    pcl=new PCLDataLink(inconn);
  }
  //~--------------------------------------------------------------------------------------------------------------------------------------------------
  public void createTheDbase(PCLDataLink dlink)
  {
    try
    {
      try
      {
        // The table is probed with a cheap count query, and the error message from that probe is
        // the only check for whether the table exists.
        dlink.executeQuery("select count(1) as cnt from schedreq", false);
      }
      catch(Exception testcreatedbase)
      {
        // The table is created only when the error text contains "does not exist"; any other
        // error, such as a failed connection, leaves the database untouched and is swallowed.
        if ( (testcreatedbase.toString().indexOf("does not exist", 0)) > -1)
        {
          try
          {
            // recnum is a SERIAL primary key, so the database generates it, and
            // deleteRequestRecordByRecnum uses it to target a single row.
            String createS="create table schedreq (" +
            "recnum SERIAL PRIMARY KEY, " +
            "srsidno           character(9), " +
            "srlname           character(25), " +
            "srfsname          character(25), " +
            "srmidname         character(25), " +
            "srgrdprd          character(2), " +
            "srclsprd          character(2), " +
            "srclsrm           character(6), " +
            "srsec             character(12), " +
            "srcorcode         character(12), " +
            "srcor             character(16), " +
            "srtea             character(18), " +
            "srgrade           character(2), " +
            "sryear            character(4), " +
            "srdow             character(7), " +
            "srlength          integer, " +
            "srhour            smallint, " +
            "srmins            smallint, " +
            "srschtype         character(1), " +    //e.g.: B
            "srscherr          character(2), " +
            "srcorcat          character(3), " +
            "srmisc1           character(2), " +
            "srmisc2           character(1), " +
            "srmisc3           character(1), " +
            "srpart            character(1), " +    // =7 (block building) , =1 (stu sch)
            "srschool          character(9), " +
            "srstaffnum        character(9), " +
            "srsent            character(1), " +
            "srsentdate        timestamp with time zone, " +
            "srscheddate       date, " +            // this stores the date of schedule
            "srdropdate        date, " +     // this stores the date of the drop requests
            "srchar0           character(10), " + //rec type
            "srchar1           character(10), " + //block
            "srchar2           character(10), " + //unused
            "srchar3           character(10), " + //unused
            "srchar4           character(10), " + //track
            "srchar5           character(10), " + //alternate course
            "srchar6           character(10), " + //unused 
            "srchar7           character(10), " +
            "srchar8           character(10), " +
            "srchar9           character(10), " +
            "srfloat0          double precision, " +
            "srfloat1          double precision, " +
            "srfloat2          double precision, " +
            "srfloat3          double precision, " +
            "srfloat4          double precision, " +
            "srfloat5          double precision, " +
            "srfloat6          double precision, " +
            "srfloat7          double precision, " +    //srrefnumshare
            "srfloat8          double precision, " +
            "srfloat9          double precision, " +
            "srdistrict        character(6), " +
            "srhalfyear        character(1), " +    // this column is used to indicate if a student is in "1" st sem or "2" nd sem
            "srchangestartdate date, " +
            "srchangedropdate  date, " +
            "srtimechange      character(5), " +
            "sruserchange      text, " + // this column is used for number of students counted from change request section of a tab
            "srincludeteaid    character(9), " + //this is used to track staff assigned for an include
            "srexcludeteaid    character(9), " + //this is used to track staff assigned for an exclude
            "srcreatedate      timestamp without time zone, " +
            "srcreatewho       text , " +
            "srcounselorcourse text, " +
            "srrefnum          integer) ";

            try
            {
              dlink.executeUpdate(createS, false);
            
              try
              {
                // The index is attempted only after the create statement succeeds; if building the
                // index fails, the error is printed and the new table is kept without it.
                dlink.execute("create index srdis_index on schedreq (srdistrict, srschool, sryear, srsidno)", false);
              }
              catch (Exception cndx)
              {
                cndx.printStackTrace();
              }
            }
            catch(Exception createit)
            {
              createit.printStackTrace();
            }
          }
          catch(Exception createdbaseerr)
          {
            createdbaseerr.printStackTrace();
          }
        }
      }
    }
    catch (Exception cdbase)
    {
      cdbase.printStackTrace();
    }
  }
  //~--------------------------------------------------------------------------------------------------------------------------------------------------
  public ResultSet fetchAllParentRequestRecords(String yrS,
                           String distS,
                           String schS,
                           String sidnoS,
                           String orderbyS,
                           String elementsS) throws Exception
  {
    ResultSet sRS=null;
    try
    {
      // elementsS and orderbyS are placed into the SQL text directly rather than bound as
      // parameters, so the caller must pass a column list such as "srsidno, srcor" and an order
      // clause such as "srlname". A null elementsS becomes an empty select list.
      elementsS=(elementsS==null?"":elementsS.trim());
      yrS=StringUtil.scrub(yrS);
      distS=StringUtil.scrub(distS);
      schS=StringUtil.scrub(schS);
      sidnoS=StringUtil.scrub(sidnoS);
      orderbyS=StringUtil.scrub(orderbyS);

      String selS="select "+elementsS+
                  " from schedreq where "+
                  "sryear=? and srdistrict=? and "+
                  "srschool=? ";
      // The fourth placeholder exists only when a student id is given, and the binding further
      // down repeats the same test; the two tests must stay in step, or the parameter count will
      // not match the SQL.
      if (!sidnoS.equals(""))
      {
        selS+="and srsidno=? ";
      }
      if (!orderbyS.equals(""))
      {
        selS+="order by " +orderbyS;
      }
      PreparedStatement sPS=pcl.prepareStatement(selS, false);
      sPS.setString(1,yrS);
      sPS.setString(2,distS);
      sPS.setString(3,schS);
      if (!sidnoS.equals(""))
      {
        sPS.setString(4,sidnoS);
      }
      // The caller receives the open ResultSet and has to close it; if anything fails, null is
      // returned instead.
      sRS=sPS.executeQuery();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return sRS;
  }
  //~--------------------------------------------------------------------------------------------------------------------------------------------------
  public int countStuRecs(String yrS, String distS, String schS, String sidnoS) throws Exception
  {
    int numrecsI=0;

    // A null argument is bound as an empty string rather than as SQL null.
    if (yrS==null) { yrS=""; }
    yrS=yrS.trim();
    if (distS==null) { distS=""; }
    distS=distS.trim();
    if (schS==null) { schS=""; }
    schS=schS.trim();
    if (sidnoS==null) { sidnoS=""; }
    sidnoS=sidnoS.trim();

    String selS="select count(recnum) as cnt "+
                "from schedreq where "+
                "sryear=? and srdistrict=? and "+
                "srschool=? and srsidno=?";
    PreparedStatement sPS=pcl.prepareStatement(selS, false);
    sPS.setString(1,yrS);
    sPS.setString(2,distS);
    sPS.setString(3,schS);
    sPS.setString(4,sidnoS);

    ResultSet sRS=sPS.executeQuery();
    // A count query returns one row; if its text comes back null or blank, it is treated as 0
    // before being parsed.
    if (sRS!=null && sRS.first())
    {
      String cntS=sRS.getString("cnt");
      if (cntS==null) { cntS=""; }
      cntS=cntS.trim();
      if (cntS.equals("")) { cntS="0"; }
      numrecsI=Integer.parseInt(cntS);
    }

    sPS=null;
    sRS=null;
    return numrecsI;
  }
  //~--------------------------------------------------------------------------------------------------------------------------------------------------
  public PamsData countStuRecsByType(String yrS, String distS, String schS, String sidnoS) throws Exception
  {
    PamsData cntPD=new PamsData();
    int numrecsI=0;
    int numaltrecsI=0;

    try
    {
      // The header order, normal then alternate, matches the order of the two counts added to the
      // row further down.
      Vector headV=new Vector(1,1);
      headV.addElement("normal");
      headV.addElement("alternate");
      cntPD.set_HEADER((Vector)headV.clone());
      headV=null;

      yrS=StringUtil.scrub(yrS);
      distS=StringUtil.scrub(distS);
      schS=StringUtil.scrub(schS);
      sidnoS=StringUtil.scrub(sidnoS);

      // Rows are grouped by srchar5, and a null srchar5 is reported as an empty string. Every
      // group with a blank value counts as normal, and every other group counts as alternate. For
      // example, groups ('', 3) and ('MTH101', 2) give normal 3 and alternate 2, and several
      // blank-looking groups are summed into normal.
      String selS="select count(recnum) as cnt,"+

           "case when srchar5 is null then '' else btrim(srchar5) end as srchar5 "+
           "from schedreq where "+
           "sryear=? and srdistrict=? and "+
           "srschool=? and srsidno=? "+
           "group by srchar5";
      PreparedStatement sPS=pcl.prepareStatement(selS, false);
      sPS.setString(1,yrS);
      sPS.setString(2,distS);
      sPS.setString(3,schS);
      sPS.setString(4,sidnoS);

      ResultSet sRS=sPS.executeQuery();
      // first() checks that at least one group came back; beforeFirst() then rewinds so the while
      // loop does not skip that first group.
      if (sRS!=null && sRS.first())
      {
        sRS.beforeFirst();
        while(sRS.next())
        {
          String typeS=StringUtil.scrub(sRS.getString("srchar5"));
          String cntS=StringUtil.scrub(sRS.getString("cnt"));
          if (cntS.equals("")) { cntS="0"; }

          if ( typeS.equals("") )
          {
            numrecsI+=Integer.parseInt(cntS);
          }
          else
          {
            //alt request
            numaltrecsI+=Integer.parseInt(cntS);
          }
        }
      }
      try { if (sPS!=null) { sPS.close(); sPS=null; } } catch (Exception e) { e.printStackTrace(); }
      try { if (sRS!=null) { sRS.close(); sRS=null; } } catch (Exception e) { e.printStackTrace(); }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // The row is filled in even when the query failed, so the caller always gets two Integer
    // counts, and [0, 0] when nothing was counted.
    try
    {
      Vector rowV=new Vector(1,1);
      rowV.addElement(new Integer(numrecsI));
      rowV.addElement(new Integer(numaltrecsI));
      cntPD.set_ROWS((Vector)rowV.clone());
      rowV=null;
    }
    catch (Exception e)
    { e.printStackTrace(); }

    return cntPD;
  }
  //~--------------------------------------------------------------------------------------------------------------------------------------------------
  public boolean deleteRequestRecordByRecnum(String recnumS) throws Exception
  {
    try
    {
      // A blank id, or one below 1, returns false before the database is touched.
      if (recnumS==null) { recnumS=""; }
      recnumS=recnumS.trim();
      if (recnumS.equals("")) { return false; }
      int recI=Integer.parseInt(recnumS);
      if (recI<1) { return false; }

      String selS="delete from schedreq where recnum=?";
      PreparedStatement sPS=pcl.prepareStatement(selS, false);
      sPS.setInt(1,recI);
      sPS.execute();
      sPS.close();
      sPS=null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return true;
  }
  //~--------------------------------------------------------------------------------------------------------------------------------------------------

}
