/*
 * Builds export rows for one district from SQL queries and writes them out as comma-separated
 * text. Each run produces one of four record kinds, chosen by the recordexporttype parameter:
 * student, teacher, user or test session. There are two entry paths: makeCalls sends a web request
 * to buildExportRecords ("getData") or exportData ("exportFiles"), while the district constructor
 * runs buildExportRecords in cron mode, where settings come from the weboptions table and the
 * student rows go straight to exportData. In cron mode exportData writes numbered CSV files into a
 * disk folder; in web mode it groups the rows and uploads each group as a file through
 * setExportParameters, exportFile and AddToJDrive. No state is kept in fields, and nearly every
 * exception is printed and swallowed, so failures show up as empty or partial results rather than
 * thrown errors.
 */
package TalveLio.exports;

import TalveLio.jdrive.jdriveLogic;
import TalveLio.misc.PCLAsciiCharacterTest;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds no fields: every call reads its settings from the HashMap it is given and returns a
 * PamsData, so one instance can serve any number of calls.
 */
public class DRCExportLogic
  {

  /**
   * Does no work; it lets callers create an instance and then drive it through makeCalls.
   */
  public DRCExportLogic() throws Exception
    {
    }

  /***************************************************************************
   METHOD - Constructor
            Builds the student records to be exported
            for the district passed in.
       - district

   ****************************************************************************/
  public DRCExportLogic(PCLDataLink indlink, String districtS) throws Exception
    {

    // The map built below carries only the district, so buildExportRecords sees fromWeb as false
    // and takes the cron path. It reads the district's weboptions, uses the practice version and
    // writes the files itself. Any exception is printed here and the constructor still returns
    // normally.
    try
      {
      System.out.println();
      System.out.println("IN DRCExportLogic - version is:  " + getVersion());
      System.out.println();

      HashMap drcHM = new HashMap();
      drcHM.put("district", districtS);

      // call method to build the export files
      buildExportRecords(indlink, drcHM, null);

      } catch (Exception e)
      {
      e.printStackTrace();
      }

    }

  
  /**
   * Routes a request by its "method" entry: "getData" builds rows without writing files, and
   * "exportFiles" writes rows already held in param. A missing or other method returns an empty
   * PamsData. Both targets get a new PCLDataLink over the same connection. Exceptions are printed,
   * not passed up, so a failed call also looks like an empty result.
   */
  public PamsData makeCalls(Connection con, HashMap param, secAdd SA) throws Exception
    {
    PamsData pd = new PamsData();

    try
      {
      // get the method to use
      String methodS = "";
      if (param.containsKey("method"))
        {
        methodS = StringUtil.scrub((String) param.get("method"));
        }
      
      // Method names are compared after StringUtil.scrub, and the comparison is case-sensitive, so
      // "GetData" matches neither branch.
      if (methodS.equals("getData"))
        {
        // method to build the export records from the param HashMap including school, grade, start and end date
        pd = buildExportRecords(new PCLDataLink(con),param,SA);  
        } else if (methodS.equals("exportFiles"))
          {
          // method to export data to files from the data in the param HashMap
          pd = exportData(param,SA,new PCLDataLink(con));
          }

      } catch (Exception e)
      {
      e.printStackTrace();
      }

    return pd;
    }

  /***************************************************************************
   METHOD - buildExportRecords
            Builds the student, teacher, user or test session records
            to be exported for the district passed in the params HashMap.
       - district
   
   ****************************************************************************/
  private PamsData buildExportRecords(PCLDataLink indlink, HashMap param, secAdd SA) throws Exception
    {
    // returnPd is the envelope handed back; pd collects the rows. At the end pd itself becomes the
    // single element of returnPd's ROWS, so callers unwrap the row set from element 0. The two
    // early returns in the cron branch skip that step and hand back a bare PamsData with nothing
    // in ROWS.
    PamsData returnPd = new PamsData();
    PamsData pd = new PamsData();

    try
      {
      // set local variables for the class
      PCLDataLink dlink = indlink;

      // check if the method was called from the web or using cron
      boolean fromWebBool = false;
      // fromWeb must be a Boolean object. A value of another type throws ClassCastException, is
      // printed, and leaves the cron default in force, which changes filters, version and output
      // target.
      try
        {
        if (param.containsKey("fromWeb"))
          {
          fromWebBool = ((Boolean) param.get("fromWeb")).booleanValue();
          }
        } catch (Exception e)
        {
        e.printStackTrace();
        }

      // get the version of the export
      // (live or practice)
      String practiceversS = "1.0";
      // The practice and live version strings are compared later to pick field widths and to
      // decide whether the live-only lookups run (migrant, homeless, 504, LEP, sped and race
      // flags). A requested version that matches neither keeps the narrow live widths but skips
      // those lookups.
      String liveversS = "1.4";
      try
        {
        if (param.containsKey("practicevers"))
          {
          practiceversS = StringUtil.scrub((String) param.get("practicevers"));
          }
        } catch (Exception e)
        {
        e.printStackTrace();
        }
      try
        {
        if (param.containsKey("livevers"))
          {
          liveversS = StringUtil.scrub((String) param.get("livevers"));
          }
        } catch (Exception e)
        {
        e.printStackTrace();
        }

      // get the setting for exporting the sisID as the school number or not
      boolean exportsisschBool = false;
      // For web calls this comes from the exportsschBool Boolean. Cron calls replace it below with
      // the weboptions text of the same name.
      try
        {
        if (param.containsKey("exportsschBool"))
          {
          exportsisschBool = ((Boolean) param.get("exportsschBool")).booleanValue();
          }
        } catch (Exception e)
        {
        e.printStackTrace();
        }

      // Without a PII agreement, last names are cut to 3 characters and first names to 1, and
      // 10-character birthdates are masked; see the width and birthdate steps further down.
      boolean piiagreeBool = false;
      try
        {
        if (param.containsKey("piiagreeBool"))
          {
          piiagreeBool = ((Boolean) param.get("piiagreeBool")).booleanValue();
          }
        } catch (Exception e)
        {
        e.printStackTrace();
        }

      String transgroupList = "";
      // Comma-separated transcript groups, each written as a code, a space, then a description;
      // getTranscriptGrpList keeps only the codes. A value that is not a String falls back to an
      // empty list.
      try
        {
        transgroupList = (String) param.get("transgroupList");
        } catch (Exception e)
        {
        transgroupList = "";
        }

      // courseName holds a title and an id separated by "/", so "Algebra I / 1a2b" becomes
      // "Algebra I". Without a "/", indexOf returns -1, substring throws, and course is set empty,
      // which drops the course filter for test sessions.
      String course = "";
      if (param.containsKey("courseName"))
        {
        course = (String) param.get("courseName");

        // remove the course uuid so just the course title is left
        try
          {
          course = course.substring(0, course.indexOf("/")).trim();
          } catch (Exception e)
          {
          course = "";
          }
        }
      
      // get the type of record (by student, teacher, user or test session)
      String recordtypeS = getStudenttype();
      // The value must equal one of getStudenttype, getTeachertype, getUsertype or
      // getTestSessiontype. Any other value runs no query and returns an empty row set inside the
      // envelope.
      try
        {
        if (param.containsKey("recordexporttype"))
          {
          recordtypeS = StringUtil.scrub((String) param.get("recordexporttype"));
          }
        } catch (Exception e)
        {
        e.printStackTrace();
        }

      // get the needed parameters from the HashMap
      String districtS = TalveLio.misc.StringUtil.scrub((String) (param.get("district")));

      String yearS = "";
      String schoolsS = "";
      String gradesS = "";
      String asofdateS = "";

      try
        {
        // An explicit year wins; otherwise getCurrYear reads the current year from the database.
        // Either way the year is bound as the first query parameter, so an empty year matches only
        // rows stored with an empty year.
        if (param.containsKey("year"))
          {
          yearS = StringUtil.scrub((String) param.get("year"));

          } else
          {
          getCurrYear gy = new getCurrYear(dlink.getConnection());
          yearS = StringUtil.scrub(gy.getDate());
          gy = null;
          }
        } catch (Exception e)
        {
        e.printStackTrace();
        }

      // District codes are compared and written as three characters: "7" becomes "007" and "45"
      // becomes "045". Longer codes are left as they are, and an empty district stays empty.
      if (!districtS.equals(""))
        {
        // pad the district to 3 digits with leading zeroes
        while (districtS.length() < 3)
          {
          districtS = "0" + districtS;
          }
        }

      // declare the export to path so null can be checked and it can be set below
      String exporttopathS = "";

      // declare the start and end dates that limit the records
      Date userstartDate = null;
      Date userendDate = null;
      String userstartdateS = "";
      String userenddateS = "";
      // startD and endD are optional Date objects, formatted as MM/dd/yyyy text. The range filter
      // below is used only when both are set; with one or neither, web queries fall back to the
      // as-of-today test.
      try
        {
        userstartDate = (Date) param.get("startD");
        if (userstartDate != null)
          {
          SimpleDateFormat dateform = new SimpleDateFormat();
          dateform.applyPattern("MM/dd/yyyy");
          userstartdateS = dateform.format(userstartDate);
          }
        } catch (Exception e)
        {
        e.printStackTrace();
        }

      try
        {
        userendDate = (Date) param.get("endD");
        if (userendDate != null)
          {
          SimpleDateFormat dateform = new SimpleDateFormat();
          dateform.applyPattern("MM/dd/yyyy");
          userenddateS = dateform.format(userendDate);
          }
        } catch (Exception e)
        {
        e.printStackTrace();
        }

      if (!fromWebBool)
        {
        // they were passed in from the cron job, so get the data
        HashMap optsHM = getWebOptionValues(districtS, dlink);
        // A null or empty options map means the district has no weboptions rows for the export
        // application, so the cron run stops here and writes nothing.
        if (optsHM == null)
          {
          optsHM = new HashMap();
          }

        if (optsHM.isEmpty())
          {
          // no records for this district are selected to export, so return
          return new PamsData();
          }

        // get the export-to path from the hashmap
        try
          {
          if (optsHM.containsKey("exportpath"))
            {
            exporttopathS = StringUtil.scrub((String) optsHM.get("exportpath"));
            }
          } catch (Exception e)
          {
          e.printStackTrace();
          }

        // A cron run needs a configured exportpath option; without one, nothing is queried or
        // written.
        if (exporttopathS.equals(""))
          {
          // no path so return
          return new PamsData();
          }

        // set the setting for exporting the sisID in the school number or not
        try
          {
          if (optsHM.containsKey("exportsschBool"))
            {
            // Boolean.valueOf gives true only for the text "true", in any letter case; any other
            // stored value, including blank, turns the setting off.
            exportsisschBool = Boolean.valueOf(StringUtil.scrub((String) optsHM.get("exportsschBool"))).booleanValue();
            }
          } catch (Exception e)
          {
          e.printStackTrace();
          }

        } else
        {
        // since coming from the web 
        // get the header row and set into the return vector
        try
          {
          // Only the web path sets this one-cell header on the envelope. pd's own header is the
          // caller's column list, passed through unchanged for the page that shows the rows.
          Vector returnHeaderV = new Vector();
          returnHeaderV.add("DRC E-Direct Export");
          returnPd.set_HEADER((Vector) returnHeaderV.clone());
          returnHeaderV = null;

          // get the header row 
          pd.set_HEADER((Vector) param.get("headers"));

          // get other opts 
          // resource
          schoolsS = (String) param.get("school");
          // replace backticks with quotes and set correct format
          if (!schoolsS.equals(""))
            {
            // Backticks in the incoming list stand for single quotes. A list that still has no
            // quote is passed to formatCSV. If school is absent, the equals check above throws,
            // and the catch skips the grade list too, so neither school nor grade filters apply.
            schoolsS = schoolsS.replaceAll("`", "'");
            if (!schoolsS.contains("'"))
              {
              schoolsS = StringUtil.formatCSV(schoolsS);
              }
            }
          // student
          gradesS = StringUtil.scrub((String) (param.get("grades")));
          // replace backticks with quotes and set correct format
          if (!gradesS.equals(""))
            {
            gradesS = gradesS.replaceAll("`", "'");
            if (!gradesS.contains("'"))
              {
              gradesS = StringUtil.formatCSV(gradesS);
              }
            }

          } catch (Exception e)
          {
          e.printStackTrace();
          }

        // get today's date as the as-of date
        try
          {
          // Today's date is the as-of date for the active-student test. It is used only when the
          // caller gave no complete start/end range.
          SimpleDateFormat dateform = new SimpleDateFormat();
          dateform.applyPattern("MM/dd/yyyy");
          asofdateS = dateform.format(new java.util.Date());
          dateform = null;
          } catch (Exception e)
          {
          e.printStackTrace();
          }
        }

      // declare variables
      ResultSet myRS = null;
      PreparedStatement sPS = null;

      // values of the school and grade lists, bound as query parameters
      Vector schoolsV = parseInList(schoolsS);
      // parseInList turns "'001','002'" into ["001","002"]. The list's size sets the number of
      // placeholders appended to the query, and bindInList binds the same values in the same
      // order, so the SQL and its parameters always agree.
      Vector gradesV = parseInList(gradesS);
      
      // query types of exports...
      if (recordtypeS.equals(getStudenttype()))
        {
        try
          {
          // get the version of the export - live or practice
          String versionS = liveversS;
          // A web request names its version in exportversion. If reading that fails, the live
          // version is used. Cron runs always use the practice version, whatever was read.
          try
            {
            versionS = StringUtil.scrub((String) param.get("exportversion"));
            } catch (Exception e)
            {
            versionS = liveversS;
            e.printStackTrace();
            }
          if (!fromWebBool)
            {
            versionS = practiceversS;
            }

          Date asofDate = new Date();
          isSped isSpedstu = null;

          // Birthdates are built in SQL as MM/DD/YYYY, with month and day zero-padded: a month of
          // 3 and a day of 7 give "03/07/" followed by the four-digit year. The masking step below
          // depends on this 10-character form.
          String selS = "SELECT DISTINCT stdistrict,stsidno,ststateid,stlname, stfname, stmidname, stgender, stgrade, stethnic, stsethnic, (case when date_part('month',stbirthdate) < 10 then '0' else '' end || date_part('month',stbirthdate))  || '/' ||  (case when date_part('day',stbirthdate) < 10 then '0' else '' end ||  date_part('day',stbirthdate)) || '/' || date_part('year',stbirthdate) as stbirthdate,stenglishprof, stldate,stlepclassaccommodations ";
          if (exportsisschBool)
            {
            // The alias keeps the column name stschool in both branches, so reading the rows below
            // works the same either way. A null or empty SIS school falls back to the regular
            // school.
            selS += ", case when stsisschool is null or stsisschool='' then stschool else stsisschool end as stschool ";
            } else
            {
            selS += ", stschool ";
            }
          // Placeholder 1 is the year and placeholder 2 the district. Each optional filter
          // appended afterwards adds placeholders, bound from index 3 in the order the filters
          // were appended.
          selS += "FROM stu0001 " + "WHERE  styear=? and stdistrict=? ";
          // if coming from the student export page, then
          // students records must be: 
          //   in the select schools 
          //   in the select grades 
          //   active from the start date to the end date selected 
          String sponsorschoolsS = "";
          // Web requests get the school, grade and date filters below. Cron runs take none of
          // those: they keep grades 3 through 12 (to_number reads "03" and "3" alike) and students
          // with no leave date or one after today.
          if (fromWebBool)
            {
            if (versionS.equals(liveversS))
              {
              // get all the schools that have sponsorships
              ResultSet schRS = dlink.executeQuery("select distinct spschool from sponsor where spyear='" + yearS.replace("'", "''") + "' and spdistrict='" + districtS.replace("'", "''") + "' ");
              if (schRS != null)
                {
                schRS.beforeFirst();
                while (schRS.next())
                  {
                  String schS = StringUtil.scrub(schRS.getString("spschool"));
                  if (!schS.equals(""))
                    {
                    // pad with leading zeroes
                    while (schS.length() < 3)
                      {
                      schS = "0" + schS;
                      }
                    if (!sponsorschoolsS.equals(""))
                      {
                      sponsorschoolsS += ",";
                      }
                    sponsorschoolsS += "'" + schS + "'";
                    }
                  }
                }
              try
                {
                if (schRS != null)
                  {
                  schRS.close();
                  schRS = null;
                  }
                } catch (Exception e)
                {
                e.printStackTrace();
                }
              }
            
            // school
            if (!schoolsS.equals(""))
              {
              selS += "and stschool in (" + getPlaceholders(schoolsV.size()) + ") ";
              }
            // grade level
            if (!gradesS.equals(""))
              {
              selS += "and stgrade in (" + getPlaceholders(gradesV.size()) + ") ";
              }

            // Active students on the Export File as of a specific date 
            if (!userstartdateS.equals("") && !userenddateS.equals(""))
              {
              // A student counts as active in the range when entered on or before the end date and
              // not left before the start date. So the first placeholder here is the end date and
              // the second the start date, the order used when binding below.
              selS += "and ((stedate is null or stedate <=to_date(?,'MM/dd/yyyy')) and (stldate is null or (stldate>=to_date(?,'MM/dd/yyyy')))) ";
              } else if (!asofdateS.equals(""))
              {
              // Without a range, the student must have entered by today and have either no leave
              // date or one strictly after today.
              selS += "and ((stedate is null or stedate <= to_date(?,'MM/dd/yyyy')) ";
              selS += "and (stldate is null or stldate > to_date(?,'MM/dd/yyyy'))) ";
              }

            } else
            {
            // they were passed in from the cron job, so get the data
            selS += "and to_number(stgrade,'00')>2 and to_number(stgrade,'00')<13 and (stldate is null or stldate>current_date) ";
            }

          // Sorting by name and then by id keeps every row of one student together, with leave
          // dates in descending order. That lets the loop drop repeats by comparing each id only
          // with the previous one.
          selS += " order by stlname,stfname,  stsidno, stldate DESC";

          // prepare and then run the query
          sPS = dlink.prepareStatement(selS, false);
          sPS.setString(1, yearS);
          sPS.setString(2, districtS);
          // Parameters must be bound in the order their filters were appended. Example: two
          // schools and one grade bind the schools at 3 and 4, the grade at 5, and the two dates
          // at 6 and 7.
          if (fromWebBool)
            {
            int paramI = 3;
            if (!schoolsS.equals(""))
              {
              paramI = bindInList(sPS, paramI, schoolsV);
              }
            if (!gradesS.equals(""))
              {
              paramI = bindInList(sPS, paramI, gradesV);
              }
            if (!userstartdateS.equals("") && !userenddateS.equals(""))
              {
              sPS.setString(paramI++, userenddateS);
              sPS.setString(paramI++, userstartdateS);
              } else if (!asofdateS.equals(""))
              {
              sPS.setString(paramI++, asofdateS);
              sPS.setString(paramI++, asofdateS);
              }
            } else
            {
            System.out.println("DRC EXPORT CRON STUDENT QUERY IS: " + sPS.toString());
            }

 
          // justificaton lengths
          int distlenI = 3;
          int schlenI = 3;
          int stateidlenI = 10;
          // Field widths: the live version, and any version other than practice, use a 3-character
          // district, a 3-character school and a 10-character state id. The practice version
          // allows 15 for each.
          if (versionS.equals(practiceversS))
            {
            // practice version uses longer field lengths
            distlenI = 15;
            schlenI = 15;
            stateidlenI = 15;
            }

          // Without a PII agreement, "Johnson" and "Mary" are written as "Joh" and "M". With one,
          // names may run to 18 and 14 characters.
          int lnamelenI = 3;
          int fnamelenI = 1;
          if (piiagreeBool)
            {
            lnamelenI = 18;
            fnamelenI = 14;
            }

          // The result set is read twice, once to gather ids and once to build rows, by calling
          // beforeFirst. The statement must therefore yield a scrollable result set.
          myRS = sPS.executeQuery();

          try
            {
            if (myRS != null)
              {

              Vector dataV = new Vector(1, 1);
              myRS.beforeFirst();
              is504 isStu504 = null;
              isInCodeStore homelessCS = null;
              isInCodeStore migrantCS = null;

              // The first pass gathers each distinct student id into a comma list for the
              // code-store lookups. The leading comma in the test prevents partial matches: with
              // "15," already collected, ",15," does not contain ",5,", so id 5 is still added.
              // The trailing comma is cut off afterwards.
              String sidnos = "";
              while (myRS.next())
                {
                String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(myRS.getString("stsidno"));
                if (!("," + sidnos).contains("," + sidno + ","))
                  {
                  sidnos += sidno + ",";
                  }
                }
              if (sidnos.length() > 0)
                {
                sidnos = sidnos.substring(0, sidnos.length() - 1);
                }

              // get hashmap of accomodations for sped students
              HashMap spedaccomHM = getspecialedaccommodations(dlink, districtS);

              // The migrant, homeless, 504 and sped lookups run only for the live version. The
              // sped accommodation map above is loaded for the whole district either way, but it
              // is read only inside live-version code. With any other version the flags keep their
              // "N", "0" and "NO" defaults, and the text-to-speech fields stay blank.
              if (versionS.equals(liveversS))
                {
                // for homeless records
                try
                  {
                  // Homeless status comes from PROGRAMS code-store rows with any of the four
                  // listed codes, for the collected ids. The user's start and end dates are passed
                  // as given, including null when no range was set.
                  try
                    {
                    // get the homeless program records
                    homelessCS = new isInCodeStore(userstartDate, userendDate, dlink.getConnection(), districtS, "PROGRAMS", sidnos, "'48','49','50','51'");

                    } catch (Exception e)
                    {
                    e.printStackTrace();
                    }
                  } catch (Exception e)
                  {
                  e.printStackTrace();
                  }

                // get accomodations from 504 records
                try
                  {
                  // is504 and isSped are built for asofDate, which is the moment of the run, not
                  // the user's date range.
                  isStu504 = new is504(asofDate, dlink.getConnection(), districtS);
                  } catch (Exception srec)
                  {
                  srec.printStackTrace();
                  }

                // get records from the program for migrant students
                try
                  {
                  // Migrant lookup uses the PROGRAMS code '21' for the collected ids. A failed
                  // constructor leaves migrantCS null, and every student then stays "N".
                  migrantCS = new isInCodeStore(asofDate, dlink.getConnection(), districtS, "PROGRAMS", "'21'", sidnos);
                  } catch (Exception e)
                  {
                  e.printStackTrace();
                  }

                try
                  {
                  // find if the student is in the sped program
                  isSpedstu = new isSped(asofDate, dlink.getConnection());
                  } catch (Exception e)
                  {
                  e.printStackTrace();
                  }
                }  // version is live

              Date lastsdateD = null;
              Date lastedateD = null;

              // Id of the last student written. A following row with the same id comes from the
              // join or from an older leave date, and is skipped.
              String origSidno = "";
              myRS.beforeFirst();
              while (myRS.next())
                {

                // for the main columns
                String idS = TalveLio.misc.StringUtil.scrub(myRS.getString("stsidno"));
                String stateidS = TalveLio.misc.StringUtil.scrub(myRS.getString("ststateid"));
                String lnameS = TalveLio.misc.StringUtil.scrub(myRS.getString("stlname"));
                String fnameS = TalveLio.misc.StringUtil.scrub(myRS.getString("stfname"));
                String midnameS = TalveLio.misc.StringUtil.scrub(myRS.getString("stmidname"));
                String birthdateS = TalveLio.misc.StringUtil.scrub(myRS.getString("stbirthdate"));
                String genderS = TalveLio.misc.StringUtil.scrub(myRS.getString("stgender"));
                String schS = TalveLio.misc.StringUtil.scrub(myRS.getString("stschool"));
                String gdS = TalveLio.misc.StringUtil.scrub(myRS.getString("stgrade"));

                // for races ethnic
                String primraceS = TalveLio.misc.StringUtil.scrub(myRS.getString("stethnic"));
                String secondraceS = TalveLio.misc.StringUtil.scrub(myRS.getString("stsethnic"));

                // for translation 
                // ITTS 
                String classroomaccommodationsS = TalveLio.misc.StringUtil.scrub(myRS.getString("stlepclassaccommodations"));
                // The text-to-speech (tts) and calculator (ttc) flags per subject start blank and
                // become "Y" only from the accommodations found below. For non-live versions all
                // of them stay blank.
                String ela38ttsS = "";
                String engIttsS = "";
                String endIIttsS = "";
                String math3to8ttsS = "";
                String math3to8ttcS = "";
                String algIttsS = "";
                String algIttcS = "";
                String geometryttsS = "";
                String geometryttcS = "";
                String socstudttsS = "";
                String ushistttsS = "";

                if (!origSidno.equals(idS))
                  // export just the student, duplicates can occur
                  // for all the classes the student is assigned to
                  {

                  // pad the school with leading zeroes
                  if (!schS.equals(""))
                    {
                    while (schS.length() < 3)
                      {
                      schS = "0" + schS;
                      }
                    }

                  // variables for various pieces
                  // MigrantCOE 
                  String migrantCOES = "N";
                  //  IS Sped 
                  String isspedS = "0";
                  // SpedExceptionality
                  String spedExceptionaliltyS = "NO";
                  // LEP 
                  String lepS = "N";
                  // IS 504 
                  String is504S = "N";
                  // IsHomeless 
                  String ishomelessS = "N";

                  if (versionS.equals(liveversS))
                    {
                    // see if the student is a migrant
                    try
                      {
                      // A student counts as migrant when the first code-store record found has a
                      // non-empty code id. Any lookup error leaves "N".
                      if (migrantCS != null)
                        {
                        // need to query migrant table
                        if (migrantCS.isInCodeStore(idS))
                          {
                          PamsData migPD = migrantCS.getRecords(idS);
                          if (migPD.first())
                            {
                            codeStoreRecord csr = (codeStoreRecord) ((Vector) migPD.get_ROWS().elementAt(0)).elementAt(0);
                            String migcodeS = csr.getCscodeid();
                            csr = null;
                            if (!migcodeS.equals(""))
                              {
                              migrantCOES = "Y";
                              }
                            migcodeS = null;
                            }
                          migPD = null;
                          }
                        }
                      } catch (Exception e)
                      {
                      migrantCOES = "N";
                      }

                    // get homeless records
                    try
                      {
                      if (homelessCS != null)
                        {
                        if (homelessCS.isInCodeStore(idS))
                          {
                          ishomelessS = "Y";
                          }
                        }
                      } catch (Exception e)
                      {
                      ishomelessS = "N";
                      }

                    // get the accomodations from the 504 data
                    boolean requiresTextToSpeechB = false;
                    // This is set by the 504 code G24 or by any matching sped code. If it is still
                    // false after both lookups, every tts field is blanked again, so B04, B01 or
                    // B08 alone never reach the file. Example: a 504 list "B04" sets the ELA
                    // flags, which are then cleared, while "G24,B01" keeps the three math flags.
                    try
                      {
                      if (isStu504 != null)
                        {
                        if (isStu504.is504(idS))
                          {
                          is504S = "Y";
                          }
                        String accomodationlistS = isStu504.getAccomodations(idS);

                        StringTokenizer accTok = new StringTokenizer(accomodationlistS, ",");
                        while (accTok.hasMoreTokens())
                          {
                          String accomodationS = accTok.nextToken().toString();
                          accomodationS = accomodationS == null ? "" : accomodationS.trim();
                          if (accomodationS.equals("G24"))
                            {
                            // requires text to speech read aloud
                            requiresTextToSpeechB = true;
                            }
                          if (accomodationS.equals("B04"))
                            {
                            // requires text to speech read aloud
                            ela38ttsS = "Y";
                            engIttsS = "Y";
                            endIIttsS = "Y";
                            }
                          if (accomodationS.equals("B01"))
                            {
                            // requires text to speech read aloud
                            math3to8ttsS = "Y";
                            algIttsS = "Y";
                            geometryttsS = "Y";
                            }
                          if (accomodationS.equals("B08"))
                            {
                            // requires text to speech read aloud
                            socstudttsS = "Y";
                            ushistttsS = "Y";
                            }
                          }
                        accTok = null;
                        }
                      } catch (Exception srec)
                      {
                      srec.printStackTrace();
                      }

                    // get the accomodations from the sped data
                    try
                      {
                      Vector accomdV = new Vector(1, 1);
                      // Sped codes 0201, 1201 and 1205 set all three subject groups; 0301 and 1206
                      // set only the ELA/English group; 0101 and 1204 set only the math group. Any
                      // match also sets the text-to-speech requirement, so these flags survive the
                      // blanking step.
                      if (spedaccomHM.containsKey(idS))
                        {
                        accomdV = (Vector) spedaccomHM.get(idS);
                        // 0201,0101  ---> Text to Speech Read Aloud
                        if (accomdV.contains("0201") || accomdV.contains("0301") || accomdV.contains("1201") || accomdV.contains("1205") || accomdV.contains("1206"))
                          {
                          // requires text to speech read aloud
                          requiresTextToSpeechB = true;
                          ela38ttsS = "Y";
                          engIttsS = "Y";
                          endIIttsS = "Y";
                          }
                        if (accomdV.contains("0101") || accomdV.contains("0201") || accomdV.contains("1201") || accomdV.contains("1204") || accomdV.contains("1205"))
                          {
                          // requires text to speech read aloud
                          requiresTextToSpeechB = true;
                          math3to8ttsS = "Y";
                          algIttsS = "Y";
                          geometryttsS = "Y";
                          }
                        if (accomdV.contains("0201") || accomdV.contains("1201") || accomdV.contains("1205"))
                          {
                          // requires text to speech read aloud
                          requiresTextToSpeechB = true;
                          socstudttsS = "Y";
                          ushistttsS = "Y";
                          }
                        }

                      accomdV = null;
                      } catch (Exception e)
                      {
                      e.printStackTrace();
                      }

                    // set the ITTS fields to blanks when text to speech isn't required
                    if (!requiresTextToSpeechB)
                      {
                      ela38ttsS = "";
                      engIttsS = "";
                      endIIttsS = "";
                      math3to8ttsS = "";
                      algIttsS = "";
                      geometryttsS = "";
                      socstudttsS = "";
                      ushistttsS = "";
                      }

                    // get classroom accomodations for ITTC 
                    try
                      {
                      // Classroom accommodations are a comma list on the student row. Code 12 sets
                      // the three calculator flags and ends the scan. This runs after the blanking
                      // step, so it does not depend on the text-to-speech requirement.
                      StringTokenizer accTok = new StringTokenizer(classroomaccommodationsS, ",");
                      while (accTok.hasMoreTokens())
                        {
                        String accomodationS = accTok.nextToken().toString();
                        accomodationS = accomodationS == null ? "" : accomodationS.trim();

                        if (accomodationS.equals("12"))
                          {
                          math3to8ttcS = "Y";
                          algIttcS = "Y";
                          geometryttcS = "Y";
                          break;
                          }
                        }

                      } catch (Exception e)
                      {
                      e.printStackTrace();
                      }

                    // see if the student is a LEP   
                    try
                      {
                      // A throwaway studentRecord is given only the English proficiency value, so
                      // its isLEP rule decides the LEP flag.
                      studentRecord sturec = new studentRecord();
                      if (sturec != null)
                        {
                        // set the lep info
                        sturec.setStenglishprof(myRS.getString("stenglishprof"));
                        // see student is a LEP  
                        if (sturec.isLEP())
                          {
                          lepS = "Y";
                          }
                        sturec = null;
                        }
                      } catch (Exception e)
                      {
                      e.printStackTrace();
                      }

                    try
                      {
                      // Gifted and talented gives "2", and a sped student who is not gifted gives
                      // "1". When both apply, "2" wins, because the sped branch never overwrites
                      // it.
                      if (isSpedstu != null)
                        {
                        // get the is sped char of 1 or 2
                        if (isSpedstu.isGiftedTalented(idS))
                          {
                          // gifted and talented
                          isspedS = "2";
                          }
                        if (isSpedstu.isSpedStudent(idS))
                          {
                          if (!isspedS.equals("2"))
                            {
                            // set to 1 since student is sped but not gifted and talented 
                            isspedS = "1";
                            }

                          // clear the has-IEP flag
                          isSpedstu.sethasIEP(false);

                          // the student is a sped student 
                          // get the exceptionality 
                          String exceptionalityS = "";
                          try
                            {
                            // The exceptionality list is separated by semicolons. The first entry
                            // is cut or padded to two digits by parseException and mapped by
                            // convertCodeToDesc; the second entry is tried only when the first
                            // maps to a blank description. Example: a first entry "112" becomes
                            // "11" and maps to "SLD".
                            exceptionalityS = isSpedstu.getSpedStudentExcept(idS);
                            } catch (Exception e)
                            {
                            e.printStackTrace();
                            }

                          // use the description of the first exceptionality,
                          // or of the second if the first has none
                          try
                            {
                            // must have at least ONE exceptionality in order to be correct
                            if (!exceptionalityS.equals(""))
                              {

                              // since only 1 to a couple exceptionalities, just parse the first and second
                              PCLPamsTokenizer etok = new PCLPamsTokenizer(exceptionalityS, ";");
                              if (etok.countTokens() > 0)
                                {
                                // there is at least 1, get it
                                String except1S = etok.nextToken();
                                if (!except1S.equals(""))
                                  {
                                  except1S = parseException(except1S);
                                  }
                                if (!except1S.equals(""))
                                  {
                                  spedExceptionaliltyS = convertCodeToDesc(except1S);
                                  }
                                if (spedExceptionaliltyS.equals(""))
                                  {
                                  // it didn't matter, so check if there is a 2nd
                                  if (etok.countTokens() > 1)
                                    {
                                    // there is at least 2 for some, get it
                                    String except2S = etok.nextToken();
                                    if (!except2S.equals(""))
                                      {
                                      except2S = parseException(except2S);
                                      if (!except2S.equals(""))
                                        {
                                        spedExceptionaliltyS = convertCodeToDesc(except2S);
                                        }
                                      }
                                    }
                                  }
                                }
                              etok = null;
                              }
                            } catch (Exception etv)
                            {
                            etv.printStackTrace();
                            }

                          exceptionalityS = null;
                          }
                        }
                      } catch (Exception e)
                      {
                      e.printStackTrace();
                      }

                    }

                  // With no state id, the local student id is written instead, so the column is
                  // filled for every student with an id.
                  if (stateidS.equals(""))
                    {
                    // if state is not available, then pass school id
                    stateidS = idS;
                    }
                  try
                    {
                    // After upper-casing, only M and F pass: "m" becomes "M", and any other value
                    // becomes blank.
                    genderS = genderS.toUpperCase();
                    if (!genderS.equals("M") && !genderS.equals("F"))
                      {
                      genderS = "";
                      }

                    } catch (Exception e)
                    {
                    e.printStackTrace();
                    }

                  // Single-digit grades get a leading zero, so "3" becomes "03". "00" becomes "K"
                  // only when the version string contains "2.0", so the default live and practice
                  // versions keep "00".
                  try
                    {
                    // adjust the length of the grade if needed
                    if (!gdS.equals(""))
                      {
                      if (gdS.length() < 2)
                        {
                        // add the padding zero
                        gdS = "0" + gdS;
                        }
                      }
                    //  replace grade of 00 with K
                    if (gdS.equals("00"))
                      {
                      if (versionS.contains("2.0"))
                        {
                        gdS = "K";
                        }
                      }
                    } catch (Exception pgd)
                    {
                    pgd.printStackTrace();
                    }
                  // Only a 10-character birthdate is masked. From MM/DD/YYYY it keeps the
                  // characters at positions 3 and 4, the day, and gives 01/DD/1900. Shorter or
                  // blank values pass through unchanged.
                  try
                    {
                    // check the bdate for dob lenght
                    if ((birthdateS.length() == 10) && (!piiagreeBool))
                      {
                      // mask the birthdate when there is no PII agreement
                      birthdateS = "01/" + birthdateS.substring(3, 5) + "/1900";
                      }
                    } catch (Exception e)
                    {
                    e.printStackTrace();
                    }

                  // set defaults
                  // Ethnicity/Race 
                  String ishispanicS = "N";
                  String isAmerIndAlaskanS = "N";
                  String isAsianS = "N";
                  String isBlackS = "N";
                  String isPacificS = "N";
                  String isWhiteS = "N";

                  // Each race flag is "Y" when the primary code equals its digit or the secondary
                  // code text contains it, so several flags can be "Y" at once. Example: a
                  // secondary "13" sets both the "1" and "3" flags. Non-live versions leave all of
                  // them "N".
                  if (versionS.equals(liveversS))
                    {
                    // check for races...
                    if (primraceS.equals("2") || secondraceS.contains("2"))
                      {
                      ishispanicS = "Y";
                      }
                    if (primraceS.equals("0") || secondraceS.contains("0"))
                      {
                      isWhiteS = "Y";
                      }
                    if (primraceS.equals("1") || secondraceS.contains("1"))
                      {
                      isBlackS = "Y";
                      }
                    if (primraceS.equals("3") || secondraceS.contains("3"))
                      {
                      isAsianS = "Y";
                      }
                    if (primraceS.equals("4") || secondraceS.contains("4"))
                      {
                      isAmerIndAlaskanS = "Y";
                      }
                    if (primraceS.equals("5") || secondraceS.contains("5"))
                      {
                      isPacificS = "Y";
                      }
                    }
                  // The single race column comes from convertRaceEthnic and is written for every
                  // version, unlike the flags above.
                  String raceS = convertRaceEthnic(primraceS, secondraceS);

                  // A blank description is written as "NO". The 3-character width fits every
                  // description convertCodeToDesc can return.
                  spedExceptionaliltyS = TalveLio.misc.StringUtil.scrub(spedExceptionaliltyS);
                  if (spedExceptionaliltyS.equals(""))
                    {
                    spedExceptionaliltyS = "NO";
                    }

                  // Each row has thirty-three columns in a fixed order. The caller's header list
                  // must name them in the same order, because exportData writes as many values per
                  // row as there are headers. Name columns also pass through validateNameValues;
                  // the others only get comma and quote stripping and the width cut.
                  Vector tV = new Vector(1, 1);
                  tV.addElement(removeInvalidCharsFixLen(districtS, distlenI, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(schS, schlenI, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(stateidS, stateidlenI, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(lnameS, lnamelenI, true, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(fnameS, fnamelenI, true, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(midnameS, 1, true, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(genderS, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(birthdateS, 10, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(gdS, 2, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(raceS, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(ishispanicS, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(isAmerIndAlaskanS, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(isAsianS, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(isBlackS, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(isPacificS, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(isWhiteS, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(migrantCOES, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(isspedS, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(spedExceptionaliltyS, 3, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(lepS, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(is504S, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(ishomelessS, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(ela38ttsS, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(engIttsS, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(endIIttsS, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(math3to8ttsS, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(math3to8ttcS, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(algIttsS, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(algIttcS, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(geometryttsS, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(geometryttcS, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(socstudttsS, 1, false, getStudenttype()));
                  tV.addElement(removeInvalidCharsFixLen(ushistttsS, 1, false, getStudenttype()));

                  // Cron rows are kept aside for exportData below; web rows go straight into pd
                  // for the caller.
                  if (!fromWebBool)
                    {
                    // add vector to the dataV
                    dataV.addElement((Vector) tV.clone());
                    } else
                    {
                    // push the row onto the ROWs
                    pd.addRow((Vector) tV.clone());
                    }
                  tV = null;

                  origSidno = idS;
                  }

                } // end while  for myRS

              pd.sortData(1);

              migrantCS = null;
              homelessCS = null;
              isStu504 = null;

              // if coming from the cron job, export the file here
              if (!fromWebBool)
                {
                // Cron runs write the files here: split into type99 batches, written to the
                // configured path, with permission "RW" so exportData's permission check passes.
                // The headers come from the original param map.
                HashMap exportHM = new HashMap();
                exportHM.put("edataV", (Vector) dataV.clone());
                exportHM.put("exportpath", exporttopathS);
                exportHM.put("district", districtS);
                exportHM.put("headers", param.get("headers"));
                exportHM.put("permissions", "RW");

                // export in numbered files with a maximum number of records each
                exportHM.put("fileexporttype", get99type());
                exportData(exportHM, null, dlink);

                dataV = null;
                }

              }
            } catch (Exception e)
            {
            e.printStackTrace();
            }

          isSpedstu = null;

          } catch (Exception e)
          {
          e.printStackTrace();
          }

        } else if (recordtypeS.equals(getTeachertype()))
        {
        try
          {
          // Selects staff with a resource row in the year and district that names a school, joined
          // to personalinfo for names. Only rows whose voc district and voc school equal the
          // resource's own are kept.
          String selS = "SELECT DISTINCT reschool, restaffnum,pelastname,pefirstname FROM resource join "
          + "personalinfo on (pedistrict=redistrict and pesid=restaffnum) "
          + "WHERE  reyear=? and redistrict=? and (reschool is not null and reschool<>'') and ((revocdistrict=redistrict) and (revocschool=reschool)) ";

          // add any other checks below as needed/desired
          if (!schoolsS.equals(""))
            {
            // school
            selS += "and reschool in (" + getPlaceholders(schoolsV.size()) + ") ";
            }

          selS += " order by reschool,pelastname,pefirstname";

          // prepare and then run the query
          sPS = dlink.prepareStatement(selS, false);
          sPS.setString(1, yearS);
          sPS.setString(2, districtS);
          if (!schoolsS.equals(""))
            {
            bindInList(sPS, 3, schoolsV);
            }

          myRS = sPS.executeQuery();

          if (myRS != null)
            {
            myRS.beforeFirst();

            // set the teacher's number into a hashmap so it can be used for other areas of the export
            HashMap teasHM = new HashMap();
            // hashmap to verify no duplicate occurrances
            HashMap processedHM = new HashMap();
            // The school is padded before the duplicate check and the id numbering, so "7" and
            // "007" count as the same school.
            while (myRS.next())
              {

              String idS = TalveLio.misc.StringUtil.scrub(myRS.getString("restaffnum"));
              String lnameS = TalveLio.misc.StringUtil.scrub(myRS.getString("pelastname"));
              String fnameS = TalveLio.misc.StringUtil.scrub(myRS.getString("pefirstname"));
              String schS = TalveLio.misc.StringUtil.scrub(myRS.getString("reschool"));

              // pad with leading zeroes
              while (schS.length() < 3)
                {
                schS = "0" + schS;
                }

              // verify no duplicate records 
              try
                {
                // processedHM maps each school to the staff ids already written there. A staff
                // member appears once per school but may appear again under another school.
                if (processedHM.containsKey(schS))
                  {
                  Vector usedV = (Vector) processedHM.get(schS);
                  if (usedV.contains(idS))
                    {
                    usedV = null;
                    continue;
                    } else
                    {
                    usedV.addElement(idS);
                    processedHM.put(schS, (Vector) usedV.clone());
                    usedV = null;
                    }
                  } else
                  {
                  Vector usedV = new Vector(1, 1);
                  usedV.addElement(idS);
                  processedHM.put(schS, (Vector) usedV.clone());
                  usedV = null;
                  }

                } catch (Exception e)
                {
                e.printStackTrace();
                }

              // Generated teacher ids are numbered per school, starting at 100. "lastid" is one
              // shared counter, reset to 100 whenever a new school key is met; because rows arrive
              // ordered by school, it always refers to the current school. Example: school 001
              // with two teachers gives 100 and 101, and school 002's first teacher gets 100
              // again. Past 999 a console message is printed and numbering goes on.
              int someidI = 100;
              try
                {
                if (teasHM.containsKey(schS))
                  {
                  HashMap teacheridsHM = (HashMap) teasHM.get(schS);
                  if (teacheridsHM.containsKey(idS))
                    {
                    someidI = Integer.parseInt(TalveLio.misc.StringUtil.scrub((String) teacheridsHM.get(idS)));
                    } else
                    {
                    try
                      {
                      someidI = Integer.parseInt(TalveLio.misc.StringUtil.scrub((String) teasHM.get("lastid"))) + 1;
                      if (someidI > 999)
                        {
                        System.out.println("Too many teachers for school (" + schS + ") " + "to generate and id for the DRC E-Direct Export..." + "going to export as 999 to identify the issue and number teachers");
                        }
                      teasHM.put("lastid", String.valueOf(someidI));
                      teacheridsHM.put(idS, String.valueOf(someidI));
                      teasHM.put(schS, teacheridsHM);
                      } catch (Exception e)
                      {
                      e.printStackTrace();
                      }
                    }

                  } else
                  {
                  // need to add new teacher id
                  someidI = 100;
                  HashMap teacheridsHM = new HashMap();
                  teacheridsHM.put(idS, String.valueOf(someidI));
                  teasHM.put("lastid", String.valueOf(someidI));
                  teasHM.put(schS, teacheridsHM);
                  }
                } catch (Exception e)
                {
                e.printStackTrace();
                }

              // add the teacher row
              Vector tV = new Vector(1, 1);
              // Teacher rows have five columns: district, school, first name, last name and the
              // generated id. Teacher names also keep underscores and periods, because
              // validateNameValues allows them only for this record type.
              tV.addElement(removeInvalidCharsFixLen(districtS, 3, false, getTeachertype()));
              tV.addElement(removeInvalidCharsFixLen(schS, 3, false, getTeachertype()));
              tV.addElement(removeInvalidCharsFixLen(fnameS, 20, true, getTeachertype()));
              tV.addElement(removeInvalidCharsFixLen(lnameS, 20, true, getTeachertype()));
              tV.addElement(removeInvalidCharsFixLen(String.valueOf(someidI), 3, false, getTeachertype()));

              pd.addRow((Vector) tV.clone());
              tV = null;

              }  // next myRS
            }

          } catch (Exception e)
          {
          e.printStackTrace();
          }

        } else if (recordtypeS.equals(getUsertype()))
        {
        try
          {
          // Uses the same staff selection as the teacher export, with the middle name and three
          // typed email slots added.
          String selS = "SELECT DISTINCT reschool, restaffnum,pelastname,pefirstname,pemiddlename,peemailtype1,peemailtype2,peemailtype3,peemail1,peemail2,peemail3 FROM resource join "
          + "personalinfo on (pedistrict=redistrict and pesid=restaffnum) "
          + "WHERE  reyear=? and redistrict=? and (reschool is not null and reschool<>'') and ((revocdistrict=redistrict) and (revocschool=reschool)) ";

          // add any other checks below as needed/desired
          if (!schoolsS.equals(""))
            {
            // school
            selS += "and reschool in (" + getPlaceholders(schoolsV.size()) + ") ";
            }

          selS += " order by reschool,pelastname,pefirstname";

          // prepare and then run the query
          sPS = dlink.prepareStatement(selS, false);
          sPS.setString(1, yearS);
          sPS.setString(2, districtS);
          if (!schoolsS.equals(""))
            {
            bindInList(sPS, 3, schoolsV);
            }

          myRS = sPS.executeQuery();

          if (myRS != null)
            {
            myRS.beforeFirst();

            // set the teacher's number into a hashmap so it can be used for other areas of the export
            HashMap teasHM = new HashMap();
            // hashmap to verify no duplicate occurrances
            HashMap processedHM = new HashMap();
            while (myRS.next())
              {

              String idS = TalveLio.misc.StringUtil.scrub(myRS.getString("restaffnum"));
              String lnameS = TalveLio.misc.StringUtil.scrub(myRS.getString("pelastname"));
              String fnameS = TalveLio.misc.StringUtil.scrub(myRS.getString("pefirstname"));
              String mnameS = TalveLio.misc.StringUtil.scrub(myRS.getString("pemiddlename"));
              String schS = TalveLio.misc.StringUtil.scrub(myRS.getString("reschool"));

              // get middle initial
              if (!mnameS.equals(""))
                {
                // Only the first character of the middle name is kept; a blank middle name stays
                // blank.
                mnameS = mnameS.substring(0, 1);
                }

              // get the email for type 02
              String email = "";
              // The email is the first of the three slots whose type is "02", lower-cased. If no
              // slot has that type, the column is blank.
              if (TalveLio.misc.StringUtil.scrub(myRS.getString("peemailtype1")).equals("02"))
                {
                email = TalveLio.misc.StringUtil.scrub(myRS.getString("peemail1")).toLowerCase();
                } else if (TalveLio.misc.StringUtil.scrub(myRS.getString("peemailtype2")).equals("02"))
                {
                email = TalveLio.misc.StringUtil.scrub(myRS.getString("peemail2")).toLowerCase();
                } else if (TalveLio.misc.StringUtil.scrub(myRS.getString("peemailtype3")).equals("02"))
                {
                email = TalveLio.misc.StringUtil.scrub(myRS.getString("peemail3")).toLowerCase();
                }

              // pad with leading zeroes
              while (schS.length() < 3)
                {
                schS = "0" + schS;
                }

              // verify no duplicate records 
              try
                {
                if (processedHM.containsKey(schS))
                  {
                  Vector usedV = (Vector) processedHM.get(schS);
                  if (usedV.contains(idS))
                    {
                    usedV = null;
                    continue;
                    } else
                    {
                    usedV.addElement(idS);
                    processedHM.put(schS, (Vector) usedV.clone());
                    usedV = null;
                    }
                  } else
                  {
                  Vector usedV = new Vector(1, 1);
                  usedV.addElement(idS);
                  processedHM.put(schS, (Vector) usedV.clone());
                  usedV = null;
                  }

                } catch (Exception e)
                {
                e.printStackTrace();
                }

              int someidI = 100;
              try
                {
                if (teasHM.containsKey(schS))
                  {
                  HashMap teacheridsHM = (HashMap) teasHM.get(schS);
                  if (teacheridsHM.containsKey(idS))
                    {
                    someidI = Integer.parseInt(TalveLio.misc.StringUtil.scrub((String) teacheridsHM.get(idS)));
                    } else
                    {
                    try
                      {
                      someidI = Integer.parseInt(TalveLio.misc.StringUtil.scrub((String) teasHM.get("lastid"))) + 1;
                      if (someidI > 999)
                        {
                        System.out.println("Too many teachers for school (" + schS + ") " + "to generate and id for the DRC E-Direct Export..." + "going to export as 999 to identify the issue and number teachers");
                        }
                      teasHM.put("lastid", String.valueOf(someidI));
                      teacheridsHM.put(idS, String.valueOf(someidI));
                      teasHM.put(schS, teacheridsHM);
                      } catch (Exception e)
                      {
                      e.printStackTrace();
                      }
                    }

                  } else
                  {
                  // need to add new teacher id
                  someidI = 100;
                  HashMap teacheridsHM = new HashMap();
                  teacheridsHM.put(idS, String.valueOf(someidI));
                  teasHM.put("lastid", String.valueOf(someidI));
                  teasHM.put(schS, teacheridsHM);
                  }
                } catch (Exception e)
                {
                e.printStackTrace();
                }

              // add the user row
              Vector tV = new Vector(1, 1);
              // User rows are first name (30), middle initial, last name (30), email, the fixed
              // role "Teacher", district and school. The email is written as read, without the
              // comma and quote stripping the other columns get.
              tV.addElement(removeInvalidCharsFixLen(fnameS, 30, true, getUsertype()));
              tV.addElement(removeInvalidCharsFixLen(mnameS, 1, true, getUsertype()));
              tV.addElement(removeInvalidCharsFixLen(lnameS, 30, true, getUsertype()));
              tV.addElement(email);
              tV.addElement("Teacher");
              tV.addElement(removeInvalidCharsFixLen(districtS, 3, false, getUsertype()));
              tV.addElement(removeInvalidCharsFixLen(schS, 3, false, getUsertype()));

              pd.addRow((Vector) tV.clone());
              tV = null;

              }  // next myRS
            }

          } catch (Exception e)
          {
          e.printStackTrace();
          }

        } else if (recordtypeS.equals(getTestSessiontype()))
        {
        try
          {
          // Selects each student's scheduled sections in the year and district. The joins through
          // schedprd, resource and courses make course name, section and transcript group
          // available for filtering.
          String selS = "SELECT DISTINCT stdistrict AS district,stsidno,stschool as school,ststateid as LASID, stlname as LastName,stfname as FirstName,recourse as Course,resection as Section FROM stu0001 ";
          selS += "JOIN schedprd ON (scsidno = stsidno AND scyear = styear AND scdistrict = stdistrict AND scschool = stschool) ";
          selS += "JOIN resource ON (scsec = resection AND scyear = reyear) ";
          selS += "JOIN courses on (recourseuuid = couuid) ";
          selS += "WHERE  styear=? and stdistrict=? ";

          // add any other checks below as needed/desired
          if (!schoolsS.equals(""))
            {
            // school
            selS += "and stschool in (" + getPlaceholders(schoolsV.size()) + ") ";
            }

          // course
          if (!course.equals(""))
            {
            selS += "AND lower(recourse) LIKE lower('" + course.replace("'", "''") + "') ";
            }
          // transcript group
          if (!transgroupList.equals("") && !transgroupList.equals("''"))
            {
            selS += "AND cogroup IN ('" + getTranscriptGrpList(transgroupList).replace("'", "''").replaceAll(",", "','") + "') ";
            }

          selS += " order by stlname,stfname";

          // prepare and then run the query
          sPS = dlink.prepareStatement(selS, false);
          sPS.setString(1, yearS);
          sPS.setString(2, districtS);
          if (!schoolsS.equals(""))
            {
            bindInList(sPS, 3, schoolsV);
            }

          myRS = sPS.executeQuery();

          if (myRS != null)
            {
            // usedV holds student id + course + section as one string, and a repeat of the same
            // combination is skipped. Example: id "12", course "ALG1" and section "3" give the key
            // "12ALG13".
            Vector usedV = new Vector(1, 1);
            myRS.beforeFirst();

            boolean use = true;
            while (myRS.next())
              {

              //Fields
              String district = TalveLio.misc.StringUtil.scrub(myRS.getString("district"));
              String idS = TalveLio.misc.StringUtil.scrub(myRS.getString("stsidno"));
              String schoolS = TalveLio.misc.StringUtil.scrub(myRS.getString("school"));
              String stateidS = TalveLio.misc.StringUtil.scrub(myRS.getString("LASID"));
              String fnameS = TalveLio.misc.StringUtil.scrub(myRS.getString("FirstName"));
              String lnameS = TalveLio.misc.StringUtil.scrub(myRS.getString("LastName"));
              String courseS = TalveLio.misc.StringUtil.scrub(myRS.getString("Course"));
              String sectionS = TalveLio.misc.StringUtil.scrub(myRS.getString("Section"));

              //Get rid of identical section IDS
              if (usedV.contains(idS + courseS + sectionS))
                {
                use = false;
                } else
                {
                usedV.addElement(idS + courseS + sectionS);
                use = true;
                }

              // Pads with one zero only: "7" becomes "07" and "17" becomes "017".
              if (schoolS.length() < 3)
                {
                schoolS = "0" + schoolS;
                }

              if (use)
                {
                //Fill Vector for exported data
                Vector tV = new Vector(1, 1);
                // Test-session rows have twelve columns: district, school and state id as read,
                // last and first names cut to 30, three blank columns, course, section and two
                // trailing blanks.
                tV.addElement(district);
                tV.addElement(schoolS);
                tV.addElement(stateidS);
                tV.addElement(removeInvalidCharsFixLen(lnameS, 30, true, getTestSessiontype()));
                tV.addElement(removeInvalidCharsFixLen(fnameS, 30, true, getTestSessiontype()));
                tV.addElement("");
                tV.addElement("");
                tV.addElement("");
                tV.addElement(courseS);
                tV.addElement(sectionS);
                tV.addElement("");
                tV.addElement("");

                pd.addRow((Vector) tV.clone());
                tV = null;
                }

              }  // next myRS
            }

          } catch (Exception e)
          {
          e.printStackTrace();
          }

        }

      // close the result set
      try
        {
        // myRS and sPS are shared by all four branches, so only the statement of the branch that
        // ran is closed here.
        if (myRS != null)
          {
          myRS.close();
          }
        myRS = null;
        } catch (Exception e)
        {
        e.printStackTrace();
        }

      // close prepared statement
      try
        {
        if (sPS != null)
          {
          sPS.close();
          }

        sPS = null;
        } catch (Exception e)
        {
        e.printStackTrace();
        }

      } catch (Exception e)
      {
      e.printStackTrace();
      }

    // This runs even after a caught failure above, so the envelope always carries pd, possibly
    // empty or partly filled.
    try
      {
      // push the data onto the code return ROWs results
      returnPd.get_ROWS().addElement(pd);
      } catch (Exception e)
      {
      e.printStackTrace();
      }

    return returnPd;
    }

  
  /**
   * Formats a Date as MM/dd/yyyy; null gives an empty string.
   */
  private String convdate(Date dateD)
    {
    String dateS = "";
    try
      {
      if (dateD != null)
        {
        SimpleDateFormat dateform = new SimpleDateFormat();
        dateform.applyPattern("MM/dd/yyyy");
        dateS = dateform.format(dateD);
        dateform = null;
        }

      } catch (Exception e)
      {
      e.printStackTrace();
      }

    return dateS;
    }

  /***************************************************************************
   METHOD - exportData
            takes in params to export files for each district
   HashMap
       - district
       - state
       - country
   Full Data Vector (including headers)

   ****************************************************************************/
  private PamsData exportData(HashMap params, secAdd SA, PCLDataLink dlink) throws Exception
    {
    // printPD carries one result line, seven ROWS values in the order of the header names added
    // below: error message, permission error, success flag, permission, number of files, output
    // folder and file prefix.
    PamsData printPD = new PamsData();

    String permS = "NA";
    int numfilescreatedI = 0;
    boolean exportokBool = true;
    String outfolderS = "";
    // File names start with a prefix per record type, and student is the default. The same prefix
    // is used below to find old files to delete.
    String filenamepreS = "drcstudents";
    String teachernamepreS = "drcteachers";
    String usernamepreS = "drcuser";
    String testS = "drctest";

    try
      {
      String recordtypeS = getStudenttype();
      try
        {
        if (params.containsKey("recordexporttype"))
          {
          recordtypeS = StringUtil.scrub((String) params.get("recordexporttype"));
          }
        } catch (Exception e)
        {
        e.printStackTrace();
        }

      if (recordtypeS.equals(getTeachertype()))
        {
        // teacher
        filenamepreS = teachernamepreS;
        } else if (recordtypeS.equals(getUsertype()))
        {
        // user
        filenamepreS = usernamepreS;
        } else if (recordtypeS.equals(getTestSessiontype()))
        {
        // test
        filenamepreS = testS;
        }

      // add a few additional columns to the printPD
      printPD.get_HEADER().addElement("errormsg");
      printPD.get_HEADER().addElement("permerror");
      printPD.get_HEADER().addElement("successflag");
      printPD.get_HEADER().addElement("permission");
      printPD.get_HEADER().addElement("numberfiles");
      printPD.get_HEADER().addElement("outfoldername");
      printPD.get_HEADER().addElement("filenamepre");

      // gets if the user had edit/view permissions of the folder
      try
        {
        if (params.containsKey("permissions"))
          {
          permS = StringUtil.scrub((String) params.get("permissions"));
          }
        } catch (Exception e)
        {
        e.printStackTrace();
        }

      //check for permission
      permS = StringUtil.scrub(permS);
      // Only RO and RW pass. Anything else, including the default "NA" when no permission is
      // given, returns at once with permerror "true" and nothing written.
      if (!permS.equals("RO") && !permS.equals("RW"))
        {
        printPD.get_ROWS().addElement("");
        printPD.get_ROWS().addElement("true");
        printPD.get_ROWS().addElement("false");
        printPD.get_ROWS().addElement(permS);
        printPD.get_ROWS().addElement(String.valueOf(numfilescreatedI));
        printPD.get_ROWS().addElement(outfolderS);
        printPD.get_ROWS().addElement(filenamepreS);
        return printPD;
        }

      String fileExportDescS = "DRCEDirectExportFile";
      //get data

      // check if the method was called from the web or using cron
      boolean fromWebBool = false;
      try
        {
        // This method reads its own fromWebBool key, not the fromWeb key that buildExportRecords
        // reads. A missing key means the disk-writing path.
        if (params.containsKey("fromWebBool"))
          {
          fromWebBool = ((Boolean) params.get("fromWebBool")).booleanValue();
          }
        } catch (Exception e)
        {
        e.printStackTrace();
        }

      // The export type decides grouping: district (one group), school (one group per School Code
      // value) or type99 (numbered batches). A missing type means district.
      String exporttypeS = getDistricttype();
      try
        {
        if (params.containsKey("fileexporttype"))
          {
          exporttypeS = StringUtil.scrub((String) params.get("fileexporttype"));
          }
        } catch (Exception e)
        {
        e.printStackTrace();
        }

      // get district
      String districtS = StringUtil.scrub((String) (params.get("district")));

      // country
      String countryS = "US";
      // Country, state and login have fixed defaults. Country and state shape the default cron
      // folder and go into the jdrive parameters for web uploads; the login appears only in log
      // entries.
      try
        {
        if (params.containsKey("country"))
          {
          countryS = StringUtil.scrub((String) params.get("country"));
          }
        } catch (Exception e)
        {
        e.printStackTrace();
        }

      // state
      String stateS = "LA";
      try
        {
        if (params.containsKey("state"))
          {
          stateS = StringUtil.scrub((String) params.get("state"));
          }
        } catch (Exception e)
        {
        e.printStackTrace();
        }

      // login
      String usernameS = "exportcron";
      try
        {
        if (params.containsKey("login"))
          {
          usernameS = StringUtil.scrub((String) params.get("login"));
          }
        } catch (Exception e)
        {
        e.printStackTrace();
        }

      // get the vector for exporting (report DATA) of students for the district from the params
      Vector edataV = (Vector) params.get("edataV");
      // Rows are removed from this Vector as they are written, so callers that still need their
      // rows must pass a copy; the cron caller passes a clone.
      if (edataV == null)
        {
        edataV = new Vector(1, 1);
        }

      // get the location to export the file
      String exportpathS = (String) params.get("exportpath");
      try
        {
        // A cron run with an empty path writes under a folder built from country, state and
        // district, created if needed. A null path throws here, and the method returns an error
        // line carrying the exception text.
        if (!fromWebBool)
          {
          if (exportpathS.equals(""))
            {
            exportpathS = "/usr/java/Belbetec/" + countryS + "/" + stateS + "/" + districtS + "/drcedirectexport/";
            // create the location if it does not exist
            try
              {
              (new File(exportpathS)).mkdirs();

              } catch (Exception e)
              {
              e.printStackTrace();
              }
            }
          }

        } catch (Exception e)
        {
        e.printStackTrace();
        printPD.get_ROWS().addElement(e.toString());
        printPD.get_ROWS().addElement("false");
        printPD.get_ROWS().addElement("false");
        printPD.get_ROWS().addElement(permS);
        printPD.get_ROWS().addElement(String.valueOf(numfilescreatedI));
        printPD.get_ROWS().addElement(outfolderS);
        printPD.get_ROWS().addElement(filenamepreS);
        return printPD;
        }

      // set the output folder to return
      outfolderS = exportpathS;

      // remove old exports
      // delete the old exported csv files before exporting new ones
      try
        {
        // Before a cron export, every file in the folder whose name contains the prefix is
        // deleted, so numbered files from an earlier, larger run do not linger. Example: the
        // student prefix removes drcstudents_007_1.csv through the last numbered file.
        if (!fromWebBool)
          {
          // its from the cron job
          File path = new File(exportpathS);

          if (path != null)
            {
            File[] files = path.listFiles();
            if (files != null)
              {
              for (int fileIdx = 0; fileIdx < files.length; fileIdx++)
                {
                // find just files whose names contain the file name prefix
                if (files[fileIdx].getName().contains(filenamepreS))
                  {
                  files[fileIdx].delete();
                  }
                }
              }
            }
          }
        } catch (SecurityException s)
        {
        s.printStackTrace();
        } catch (NullPointerException n)
        {
        n.printStackTrace();
        } catch (Exception e)
        {
        e.printStackTrace();
        }

      // get the report header from the params
      Vector reportheadersV = new Vector(1, 1);
      try
        {
        reportheadersV = (Vector) params.get("headers");
        } catch (Exception e)
        {
        e.printStackTrace();
        }

      // get the index of the school column
      int schoolcolI = -1;
      try
        {
        // Position of the "School Code" header. Web school grouping reads each row's school from
        // this column. A value of -1, when the header is absent, makes that read throw, and the
        // row is left out of every group.
        schoolcolI = reportheadersV.indexOf("School Code");
        } catch (Exception e)
        {
        e.printStackTrace();
        }

      // for the type99 export the records are split
      // into files of at most maxrecsfileI records
      int maxrecsfileI = 100;

      // get the number of records (rows)
      int recordcntrI = 0;

      // file counter, incremented before each file so the first file is numbered 1
      int filecntrI = 0;

      // instantiate the file name
      String fileName = "";
      String exportFileNameS = "";
      String errorMessageS = "";

      // determines if there was a fatal problem
      // during the export that should stop further actions
      boolean fatalErrbool = false;

      // instatiate fullPathS (the path is used for the outpath only for the web)
      String fullPathS = "";
      // Web path prefix: it is joined to each file name to form the title stored with the uploaded
      // file. When absent, the title is the bare file name.
      try
        {
        if (params.containsKey("path"))
          {
          fullPathS = TalveLio.misc.StringUtil.scrub((String) params.get("path"));
          }
        } catch (Exception e)
        {
        fullPathS = "";
        }

      // set the maps that will hold the info for exporting.
      // if exporting by district, the records for the
      // district are in the distHM, etc.
      // this is for when the request came from the web
      LinkedHashMap distHM = new LinkedHashMap();
      LinkedHashMap schoolHM = new LinkedHashMap();
      LinkedHashMap per99HM = new LinkedHashMap();

      // Each pass of this loop is one output file in cron mode, or one batch name in web mode. It
      // ends when all rows are consumed or a fatal error has been set.
      while ((edataV.size() > 0) && (!fatalErrbool))
        {

        // since just starting a new file, set recordcntr to zero
        recordcntrI = 0;

        // increment the file counter
        filecntrI++;

        // get the name of the filename
        fileName = exportpathS;
        if (!fileName.endsWith("/"))
          {
          fileName += "/";
          }

        fileName = fileName == null ? "" : fileName.trim();

        // create the export file name and number it accordingly 
        // if there is more than one being exported
        exportFileNameS = filenamepreS + "_" + districtS + "_" + String.valueOf(filecntrI) + ".csv";
        // Example: the student prefix, district 007 and the third pass give drcstudents_007_3.csv.
        // In web mode the name only serves as the grouping key for type99 batches.
        fileName += exportFileNameS;

        PrintWriter pw = null; // the file is written using a
        // PrintWriter (ie. like stdout).
        FileWriter myFile = null;
        File outputFile = null;

        if (!fromWebBool)
          {
          //////////////////////////////////////
          // Open a stream for output
          //////////////////////////////////////
          try
            {
            // Opening the file can fail. If the error text does not mention a missing directory,
            // the run ends with code e001714. If it does, the path is created and the open is
            // tried once more.
            myFile = new FileWriter(fileName);
            } catch (Exception e)
            {
            // set fatal error
            fatalErrbool = true;
            miscLogFile.logStackTrace(usernameS, "DRCExportLogic.exportVector", e.getMessage() + "  " + "Problem creating the file to export to", e.getStackTrace());

            // see if it contains an error message for directory
            if (!e.toString().contains("No such file or directory"))
              {
              System.out.println(e.toString() + "  DRCExportLogic->exportVector ::: " + " Problem creating export file location 'fileName':  " + fileName);
              printPD.get_ROWS().addElement("e001714");
              printPD.get_ROWS().addElement("false");
              printPD.get_ROWS().addElement("false");
              printPD.get_ROWS().addElement(permS);
              printPD.get_ROWS().addElement(String.valueOf(numfilescreatedI));
              printPD.get_ROWS().addElement(outfolderS);
              printPD.get_ROWS().addElement(filenamepreS);
              return printPD;
              } else
              {

              // create the directory
              try
                {
                boolean success = (new File(exportpathS)).mkdirs();
                if (!success)
                  {
                  System.out.println("DRCExportLogic->exportVector ::: NO SUCCESS - Problem creating export file location 'exportpathS':  " + exportpathS);
                  printPD.get_ROWS().addElement("e001714");
                  printPD.get_ROWS().addElement("false");
                  printPD.get_ROWS().addElement("false");
                  printPD.get_ROWS().addElement(permS);
                  printPD.get_ROWS().addElement(String.valueOf(numfilescreatedI));
                  printPD.get_ROWS().addElement(outfolderS);
                  printPD.get_ROWS().addElement(filenamepreS);
                  return printPD;
                  } else
                  {
                  // try opening it again
                  try
                    {
                    // A second open failure after the folder was created returns printPD with its
                    // header only and no result line.
                    myFile = new FileWriter(fileName);
                    // clear the fatal error
                    fatalErrbool = false;

                    } catch (Exception e2)
                    {
                    e2.printStackTrace();
                    miscLogFile.logStackTrace(usernameS, "DRCExportLogic.exportVector", e2.getMessage() + "  Problem creating the export file for the DRC E-Direct export:  " + exportpathS, e2.getStackTrace());

                    // the file can't be created, so return
                    return printPD;
                    }

                  }

                } catch (Exception cdir)
                {
                cdir.printStackTrace();
                miscLogFile.logStackTrace(usernameS, "DRCExportLogic.exportVector", e.getMessage() + "  Problem creating export file location 'exportpathS':  " + exportpathS, e.getStackTrace());
                System.out.println(cdir.getMessage() + "  DRCExportLogic->exportVector ::: " + "Problem creating export file location 'exportpathS':  " + exportpathS);
                printPD.get_ROWS().addElement("e001714");
                printPD.get_ROWS().addElement("false");
                printPD.get_ROWS().addElement("false");
                printPD.get_ROWS().addElement(permS);
                printPD.get_ROWS().addElement(String.valueOf(numfilescreatedI));
                printPD.get_ROWS().addElement(outfolderS);
                printPD.get_ROWS().addElement(filenamepreS);
                return printPD;
                }

              }

            }

          outputFile = new File(fileName);

          // By now the FileWriter has already created the file, so this only confirms a regular
          // file exists. If not, the run ends with e001715.
          outputFile.createNewFile();
          if (!outputFile.isFile())
            {
            // set fatal error
            fatalErrbool = true;
            System.out.println("DRCExportLogic->exportVector ::: " + "Unable to export the data.  Unable to create outputfile (" + fileName + ")");
            printPD.get_ROWS().addElement("e001715");
            printPD.get_ROWS().addElement("false");
            printPD.get_ROWS().addElement("false");
            printPD.get_ROWS().addElement(permS);
            printPD.get_ROWS().addElement(String.valueOf(numfilescreatedI));
            printPD.get_ROWS().addElement(outfolderS);
            printPD.get_ROWS().addElement(filenamepreS);
            return printPD;
            }

          try
            {
            pw = new PrintWriter(myFile);
            } catch (Exception e)
            {
            // set fatal error
            fatalErrbool = true;
            e.printStackTrace();
            miscLogFile.logStackTrace(usernameS, "DRCExportLogic.exportVector", e.getMessage() + "  " + "Unable to export the data.  " + "Unable to write to outputfile " + fileName, e.getStackTrace());
            System.out.println("DRCExportLogic->exportVector ::: " + "Unable to export the data.  Unable to write to outputfile " + fileName);
            printPD.get_ROWS().addElement("e001716");
            printPD.get_ROWS().addElement("false");
            printPD.get_ROWS().addElement("false");
            printPD.get_ROWS().addElement(permS);
            printPD.get_ROWS().addElement(String.valueOf(numfilescreatedI));
            printPD.get_ROWS().addElement(outfolderS);
            printPD.get_ROWS().addElement(filenamepreS);
            return printPD;
            }

          }  // end of !fromWebBool

        // variables that contain the row vector
        Vector rowV = new Vector(1, 1);
        String delimiterS = ",";

        // write the header to the file
        try
          {
          // The header names are joined with commas and written at the top of every numbered file,
          // so each file can be read on its own.
          if (!fromWebBool)
            {
            // write the headers for the file
            StringBuilder lineOut = new StringBuilder();
            for (int col = 0; col < reportheadersV.size(); col++)
              {
              String headS = "";
              try
                {
                headS = TalveLio.misc.StringUtil.scrub(reportheadersV.elementAt(col).toString());
                } catch (Exception e)
                {
                e.printStackTrace();
                miscLogFile.logStackTrace(usernameS, "DRCExportLogic.exportVector", e.getMessage() + "  " + "Problem getting the header value at col (" + col + ") ", e.getStackTrace());
                // set fatal error
                fatalErrbool = true;
                }

              if (col > 0)
                {
                lineOut.append((delimiterS + headS));
                } else
                {
                lineOut.append((headS));
                }
              }

            pw.println(lineOut);

            // set lineOut variable to null for memory
            lineOut = null;
            }
          } catch (Exception e)
          {
          // set fatal error
          fatalErrbool = true;
          e.printStackTrace();
          System.out.println("Problem writing out the header for file:  " + fileName);
          miscLogFile.logStackTrace(usernameS, "DRCExportLogic.exportVector", e.getMessage() + "  " + "Problem writing out the header for file:  " + fileName, e.getStackTrace());
          }

        // write out the data to the file(s). . .
        Vector tV = new Vector(1, 1);
        StringBuffer lineOut = new StringBuffer();
        try
          {
          boolean emptyBool = true;

          //set the records to zero prior to the vector check
          lineOut = new StringBuffer();

          // The counter gets this extra increment before any row is read, then one more per row,
          // and a type99 batch stops when it reaches maxrecsfileI. With 100 that gives 99 data
          // rows per file after the header. Other export types never stop early, so one pass takes
          // every row.
          recordcntrI++;

          boolean conditionmetBool = true;
          if (exporttypeS.equals(get99type()))
            {
            if (recordcntrI >= maxrecsfileI)
              {
              // the file is full, so start a new file
              conditionmetBool = false;
              }
            }

          try
            {
            // Rows are taken from the front and removed, so each file continues where the previous
            // one stopped, and no row is written twice.
            while ((conditionmetBool && (edataV.size() > 0) && (!fatalErrbool)))
              {

              if (!fromWebBool)
                {
                // clear the string builder
                lineOut = lineOut.delete(0, lineOut.length());
                }
              emptyBool = true;

              try
                {
                // get the current vector
                tV = (Vector) edataV.elementAt(0);

                try
                  {
                  // remove the vector that was just
                  // retrieved so it doesn't get
                  // retrieved again
                  if (edataV.size() > 0)
                    {
                    edataV.removeElementAt(0);
                    }

                  } catch (Exception e)
                  {
                  // set fatal error
                  fatalErrbool = true;
                  e.printStackTrace();
                  break;
                  }

                } catch (Exception e)
                {
                // set fatal error
                fatalErrbool = true;
                e.printStackTrace();
                miscLogFile.logStackTrace(usernameS, "DRCExportLogic.exportVector", e.getMessage() + "  " + "Problem getting the vector from the data passed in", e.getStackTrace());
                }

              ///////////////////////////////////////
              //write the row using the tV elements
              if (fromWebBool)
                {
                // Web rows are grouped, not written. All rows go under the district key, or under
                // the value of their School Code column, or under the current numbered file name.
                // LinkedHashMap keeps the keys in first-seen order, so uploads follow the order of
                // the data.
                try
                  {
                  // put the data into the hashmaps based
                  // on type and export all data when
                  // coming from the web
                  // either by school, district or 99's

                  // get the vector fom the hashmap
                  Vector existrowsV = new Vector(1, 1);

                  // need to check export type
                  if (exporttypeS.equals(getDistricttype()))
                    {
                    if (distHM.containsKey(districtS))
                      {
                      existrowsV = (Vector) distHM.get(districtS);
                      }

                    // add the row and  update its hashmap
                    existrowsV.add((Vector) tV.clone());
                    distHM.put(districtS, (Vector) existrowsV.clone());
                    existrowsV = null;
                    } else if (exporttypeS.equals(getSchooltype()))
                    {
                    // get the school number for the row
                    String schoolnumberS = TalveLio.misc.StringUtil.scrub(tV.elementAt(schoolcolI).toString());
                    if (schoolHM.containsKey(schoolnumberS))
                      {
                      existrowsV = (Vector) schoolHM.get(schoolnumberS);
                      }

                    // add the row and  update its hashmap
                    existrowsV.add((Vector) tV.clone());
                    schoolHM.put(schoolnumberS, (Vector) existrowsV.clone());
                    existrowsV = null;
                    } else if (exporttypeS.equals(get99type()))
                    {
                    // rows are grouped by the export file name
                    if (per99HM.containsKey(exportFileNameS))
                      {
                      existrowsV = (Vector) per99HM.get(exportFileNameS);
                      }

                    // add the row and  update its hashmap
                    existrowsV.add((Vector) tV.clone());
                    per99HM.put(exportFileNameS, (Vector) existrowsV.clone());
                    existrowsV = null;
                    }
                  } catch (Exception e)
                  {
                  e.printStackTrace();
                  }
                } else
                {
                // row written to the file below
                try
                  {

                  // write each vector element to the stringBuilder
                  for (int col = 0; col < reportheadersV.size(); col++)
                    {
                    // One value is written per header. A row shorter than the header list, or
                    // holding a non-String value, sets the fatal flag: that row is still written
                    // with blanks in the bad columns, and the export stops after it. Values are
                    // trimmed and joined with bare commas, which is why text columns lose their
                    // commas earlier.
                    String valS = "";
                    try
                      {
                      valS = (String) tV.elementAt(col);

                      } catch (Exception e)
                      {
                      // set fatal error
                      fatalErrbool = true;
                      e.printStackTrace();
                      miscLogFile.logStackTrace(usernameS, "DRCExportLogic.exportVector", e.getMessage() + "  " + "Problem getting the value from the vector at 'col':  (" + col + ") ", e.getStackTrace());
                      }

                    // add the delimter
                    // to the string buffer
                    valS = valS == null ? "" : valS.trim();
                    if (!fromWebBool)
                      {
                      if (!emptyBool)
                        {
                        lineOut.append(delimiterS + valS);
                        } else
                        {
                        // no delimiter--it's the 1st element
                        emptyBool = false;
                        lineOut.append(valS);
                        }
                      }
                    }

                  // write the data row out to the file
                  pw.println(lineOut);
                  } catch (Exception e)
                  {
                  e.printStackTrace();
                  }

                }

              rowV = null;
              //  increment recordcntrI for exportData
              recordcntrI++;

              if (exporttypeS.equals(get99type()))
                {
                if (recordcntrI >= maxrecsfileI)
                  {
                  // the file is full, so start a new file
                  conditionmetBool = false;
                  }
                }
              }

            } catch (Exception e)
            {
            // set fatal error
            fatalErrbool = true;
            e.printStackTrace();

            }

          } catch (Exception e)
          {
          e.printStackTrace();
          }

        tV = null;

        if (!fromWebBool)
          {
          // clear the lineout variable
          lineOut = null;

          // close the file
          try
            {
            // The PrintWriter is flushed and closed before the FileWriter it wraps.
            if (pw != null)
              {
              pw.flush();
              pw.close();
              pw = null;
              }
            } catch (Exception e)
            {
            e.printStackTrace();
            }

          try
            {
            if (myFile != null)
              {
              myFile.close();
              myFile = null;
              }
            } catch (Exception e)
            {
            e.printStackTrace();
            }

          try
            {
            outputFile = null;
            } catch (Exception e)
            {
            e.printStackTrace();
            }
          }

        // increment to have the name of the next file
        numfilescreatedI++;

        } // end while edavaV > 0 and not fatal error

      ////////////////////////////
      if (fromWebBool)
        {
        // now export the data if coming from the web

        // declare vars
        numfilescreatedI = 0;
        // In web mode nothing has been written yet. This block uploads each group as a separate
        // file and counts successful uploads instead of loop passes.
        String subfoldernameS = "";
        HashMap parameters = new HashMap();

        try
          {
          // get the hashmap based on the type
          // and loop through the keys, creating
          // an exported file for the data
          // in each map key

          // get which iterator to use based on the export type
          LinkedHashMap typeHM = distHM;
          // Any export type other than school or type99 uses the district map, matching the
          // grouping above.
          if (exporttypeS.equals(getSchooltype()))
            {
            typeHM = schoolHM;
            } else if (exporttypeS.equals(get99type()))
            {
            typeHM = per99HM;
            }

          // now add the headers to each row set (iterate through typeHM)
          if (!typeHM.isEmpty())
            {
            Iterator typeIT = typeHM.keySet().iterator();
            while (typeIT.hasNext())
              {
              String keyvalueS = TalveLio.misc.StringUtil.scrub(typeIT.next().toString());
              // The header row is inserted in place as the first element of each group's Vector,
              // so exportFile writes it as the first line of every uploaded file.
              Vector rowsV = (Vector) typeHM.get(keyvalueS);

              // insert at the top
              rowsV.insertElementAt((Vector) reportheadersV.clone(), 0);

              } // next keyvalue in it

            } // end if typeHM has data

          } catch (Exception e)
          {
          e.printStackTrace();
          }

        try
          {
          // need to just have one subfolder so . . . create it on the first export 
          // and just have the rest go there

          // set the parameters for exporting to a parameter hashmap
          HashMap param = new HashMap();
          // SA is dereferenced here, so web exports need a non-null secAdd. A null one throws, is
          // caught below, and nothing is uploaded. Both key pairs are filled because the jdrive
          // code may read either.
          param.put("username", SA.getUserName());
          param.put("userid", SA.getStaffID());
          // there are two sets as some methods use the one
          param.put("uname", SA.getUserName());
          param.put("uid", SA.getStaffID());

          // set country, state and district from params
          param.put("country", countryS);
          param.put("state", stateS);
          param.put("district", districtS);
          // recordtype lets setExportParameters name the subfolder after the record kind.
          param.put("recordtype", recordtypeS);

          // get which iterator to use based on the export type
          LinkedHashMap typeHM = distHM;
          if (exporttypeS.equals(getSchooltype()))
            {
            typeHM = schoolHM;
            } else if (exporttypeS.equals(get99type()))
            {
            typeHM = per99HM;
            }

          Iterator typeIT = typeHM.keySet().iterator();
          while (typeIT.hasNext())
            {
            // Keys are the district code, a school code or a numbered file name, depending on the
            // export type. A district export yields a single file named from the prefix and
            // district, e.g. drcstudents_007.csv.
            String keyS = TalveLio.misc.StringUtil.scrub(typeIT.next().toString());

            // verify if a district is being exported or 99/school
            if (exporttypeS.equals(getDistricttype()))
              {
              // job type is for districts 
              Vector rowsV = (Vector) typeHM.get(keyS);

              // just use districtS for the file name since the export is
              // by district and it is just one file
              exportFileNameS = filenamepreS + "_" + districtS + ".csv";

              // setExportParameters creates the folder chain and returns the map with "dir"
              // pointing at the new subfolder. It runs before the first upload so every file lands
              // in the same timestamped subfolder, and it runs again only while no subfolder name
              // has come back.
              if (subfoldernameS.isEmpty())
                {
                try
                  {
                  // just get the subfolder name once and not for every district 
                  parameters = setExportParameters(dlink, param, SA);
                  subfoldernameS = TalveLio.misc.StringUtil.scrub((String) parameters.get("subfolderName"));
                  } catch (Exception e)
                  {
                  e.printStackTrace();
                  }
                }

              // export the file
              PamsData exportfPD = exportFile(dlink.getConnection(), fileExportDescS, rowsV, exportFileNameS, fullPathS, parameters, SA, errorMessageS);
              // exportFile returns two ROWS values: a success flag and the running error message.
              // The message is passed into the next call and grows with each problem. A group
              // counts as done only when the flag is true and the message is blank; for district
              // and school types the count is then set to the number of groups.
              Boolean exportbool = true;
              try
                {
                // The flag is read from the first ROWS element's text. If that element is missing,
                // the catch leaves the default true.
                exportbool = Boolean.valueOf(exportfPD.get_ROWS().elementAt(0).toString());
                } catch (Exception e)
                {
                e.printStackTrace();
                }
              try
                {
                errorMessageS = TalveLio.misc.StringUtil.scrub(exportfPD.get_ROWS().elementAt(1).toString());
                } catch (Exception e)
                {
                e.printStackTrace();
                }

              // count the files created for the job
              if (exportbool && errorMessageS.equals(""))
                {
                // just get the number created for the district
                numfilescreatedI = typeHM.size();
                }

              } else if (exporttypeS.equals(getSchooltype()))
              {
              String schoolnumberS = keyS;
              Vector rowsV = (Vector) typeHM.get(schoolnumberS);

              // School exports are named from prefix, district and school code, e.g.
              // drcstudents_007_012.csv.
              exportFileNameS = filenamepreS + "_" + districtS + "_" + schoolnumberS + ".csv";

              if (subfoldernameS.isEmpty())
                {
                try
                  {
                  // just get the subfolder name once and not for every school 
                  parameters = setExportParameters(dlink, param, SA);
                  subfoldernameS = TalveLio.misc.StringUtil.scrub((String) parameters.get("subfolderName"));
                  } catch (Exception e)
                  {
                  e.printStackTrace();
                  }
                }

              // export the file
              PamsData exportfPD = exportFile(dlink.getConnection(), fileExportDescS, rowsV, exportFileNameS, fullPathS, parameters, SA, errorMessageS);
              Boolean exportbool = true;
              try
                {
                exportbool = Boolean.valueOf(exportfPD.get_ROWS().elementAt(0).toString());
                } catch (Exception e)
                {
                e.printStackTrace();
                }
              try
                {
                errorMessageS = TalveLio.misc.StringUtil.scrub(exportfPD.get_ROWS().elementAt(1).toString());
                } catch (Exception e)
                {
                e.printStackTrace();
                }
              // count the files created for the job
              if (exportbool && errorMessageS.equals(""))
                {
                // just get the number created for the district
                numfilescreatedI = typeHM.size();
                }

              } else if (exporttypeS.equals(get99type()))
              {
              // For type99 the map key is already the numbered file name, and each clean upload
              // adds one to the file count.
              String filenameS = keyS;
              Vector rowsV = (Vector) typeHM.get(filenameS);

              if (subfoldernameS.isEmpty())
                {
                try
                  {
                  // just get the subfolder name once and not for every record
                  parameters = setExportParameters(dlink, param, SA);
                  subfoldernameS = TalveLio.misc.StringUtil.scrub((String) parameters.get("subfolderName"));
                  } catch (Exception e)
                  {
                  e.printStackTrace();
                  }
                }

              // export the file
              PamsData exportfPD = exportFile(dlink.getConnection(), fileExportDescS, rowsV, filenameS, fullPathS, parameters, SA, errorMessageS);
              Boolean exportbool = true;
              try
                {
                exportbool = Boolean.valueOf(exportfPD.get_ROWS().elementAt(0).toString());
                } catch (Exception e)
                {
                e.printStackTrace();
                }
              try
                {
                errorMessageS = TalveLio.misc.StringUtil.scrub(exportfPD.get_ROWS().elementAt(1).toString());
                } catch (Exception e)
                {
                e.printStackTrace();
                }
              // count the files created for the job
              if (exportbool && errorMessageS.equals(""))
                {
                // just get the number created for the record
                numfilescreatedI++;
                }

              }

            }
          } catch (Exception e)
          {
          e.printStackTrace();
          }

        }

      fileName = null;
      edataV = null;
      // A fatal error during writing turns the success flag in the final line to false, even if
      // some files were already written.
      if (fatalErrbool)
        {
        exportokBool = false;
        }

      } catch (Exception e)
      {
      exportokBool = false;
      e.printStackTrace();
      }

    try
      {
      // The final result line: no error message, permerror "false", the success flag, then the
      // permission, file count, output folder and prefix gathered above.
      printPD.get_ROWS().addElement("");
      printPD.get_ROWS().addElement("false");
      printPD.get_ROWS().addElement(String.valueOf(exportokBool));
      printPD.get_ROWS().addElement(permS);
      printPD.get_ROWS().addElement(String.valueOf(numfilescreatedI));
      printPD.get_ROWS().addElement(outfolderS);
      printPD.get_ROWS().addElement(filenamepreS);
      } catch (Exception e)
      {
      e.printStackTrace();
      }

    return printPD;
    }

  /*******************************************************************************
   METHOD -      removeInvalidCharsFixLen
   RETURNS -     String
   SCOPE   -     Public  called from 
   - buildExportRecords            this class
   returns the string with valid chars and
   also trims to the maximum length
   *******************************************************************************/
  public String removeInvalidCharsFixLen(String valueS, int maxlenI, boolean isnameBool, String rectypeS) throws Exception
    {
    // Cleans one output value. Backticks become apostrophes, commas and double quotes are removed,
    // name values are filtered by validateNameValues, and the result is cut to maxlenI characters;
    // 0 or less means no cut. Example: "12,345" with width 3 becomes "12345" and then "123". A
    // blank value returns blank at once, and an exception returns the value as far as it was
    // cleaned.
    String retS = "";

    try
      {
      retS = TalveLio.misc.StringUtil.scrub(valueS);
      if (retS.equals(""))
        {
        return "";
        } else
        {

        // replace problem characters
        //   `  -  '
        retS = retS.replaceAll("`", "'");

        //   ,  - remove 
        retS = retS.replaceAll(",", "");

        //   "  - remove 
        retS = retS.replaceAll("\"", "");

        // Name filtering happens before the width cut, so the width counts only the characters
        // that were kept.
        if (isnameBool)
          {
          retS = validateNameValues(retS, rectypeS);
          }

        // trim to alloted length
        if (maxlenI > 0)
          {
          // trim it down if needed
          if (retS.length() > maxlenI)
            {
            retS = retS.substring(0, maxlenI);
            }
          }

        }
      } catch (Exception e)
      {
      e.printStackTrace();
      }

    return retS;
    }

  /*************************************************************
   Method:  validateNameValues
   **************************************************************/
  private String validateNameValues(String stringValS, String rectypeS)
    {
    // check invalid characters
    // called from:  removeInvalidCharsFixLen
    String newValS = stringValS;
    // Keeps a character when it is an apostrophe or a hyphen, or an underscore or period in a
    // teacher record; otherwise it must pass PCLAsciiCharacterTest. Dropped characters close up,
    // so "Mary-Ann" keeps its hyphen while rejected characters simply vanish.
    try
      {
      // Any exception leaves newValS at the trimmed input, so the value is returned unfiltered
      // rather than lost.
      newValS = newValS == null ? "" : newValS.trim();

      if (!newValS.equals(""))
        {
        // had values, check them
        try
          {
          // The third test argument is true only for teacher records; user and student names are
          // checked with it false.
          boolean allownumsBool = false;
          if (rectypeS.equals(getTeachertype()))
            {
            allownumsBool = true;
            }

          // verify each character
          String newnameS = "";
          PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
          for (int c = 0; c < newValS.length(); c++)
            {
            char nchar = newValS.charAt(c);
            int asciiValI = nchar;

            // The underscore and period case must come first, because in non-teacher records those
            // characters fall through to the ASCII test instead.
            if (((nchar == '_') || (nchar == '.')) && rectypeS.equals(getTeachertype()))
              {
              // keep underscores and periods in teacher names
              newnameS = newnameS + String.valueOf(nchar);
              } else if ((nchar == '\'') || (nchar == '-'))
              {
              newnameS = newnameS + String.valueOf(nchar);
              } else if (atest.testForAsciiValue(nchar, false, allownumsBool, true))
              {
              // verify valid after adding in other characters
              newnameS = newnameS + String.valueOf(nchar);
              }
            }

          atest = null;
          newValS = newnameS;

          } catch (Exception e)
          {
          e.printStackTrace();
          }
        }

      } catch (Exception e)
      {
      e.printStackTrace();
      }
    return newValS;
    }

  /*******************************************************************************
   METHOD -      getWebOptionValues
   RETURNS -     HashMap
   SCOPE   -     Private  called from 
   - buildExportRecords            this class
   returns the values from the webOptions
   table for the drcexport application
   *******************************************************************************/
  private HashMap getWebOptionValues(String indistS, PCLDataLink dlink)
    {
    // Maps each woparameter to its wovalue for the drcexport application and the given district;
    // buildExportRecords reads exportpath and exportsschBool from it. If one parameter has several
    // distinct values, the last row read wins. An error returns whatever was read before it.
    HashMap iHM = new HashMap();

    try
      {
      String selS = "SELECT DISTINCT woparameter, wovalue FROM weboptions WHERE woapplication = 'drcexport' AND wodistrict = ?";
      PreparedStatement sPS = dlink.prepareStatement(selS, false);
      sPS.setString(1, indistS);

      ResultSet sRS = sPS.executeQuery();
      if (sRS != null)
        {
        sRS.beforeFirst();
        while (sRS.next())
          {
          iHM.put(StringUtil.scrub(sRS.getString("woparameter")), StringUtil.scrub(sRS.getString("wovalue")));

          }
        }
      } catch (Exception e)
      {
      e.printStackTrace();
      }

    return iHM;
    }

 
  /**
   * Normalises an exceptionality entry to two characters. Longer values keep their first two
   * ("112" becomes "11"), a single character gets a leading zero ("5" becomes "05"), and
   * two-character and blank values pass unchanged.
   */
  private String parseException(String inexceptionS)
    {
    String exceptionS = inexceptionS;

    try
      {
      if (!exceptionS.equals(""))
        {
        // adjust the exception
        if (exceptionS.length() > 1)
          {
          // get the first 2 values
          exceptionS = exceptionS.substring(0, 2);

          } else if (exceptionS.length() < 2)
          {
          exceptionS = "0" + exceptionS;
          }
        }
      } catch (Exception e)
      {
      e.printStackTrace();
      }

    return exceptionS;
    }

 
  /**
   * Reduces primary and secondary codes to one race digit, filling a blank code from the other. A
   * secondary longer than one character means several races and gives "7"; otherwise the first
   * match in the order 0,1,2,3,4,5 decides. Examples: primary "0" with blank secondary gives "6";
   * blank primary with "3" gives "3"; primary "2" with "1" gives "4", since 1 is tested first;
   * both blank give blank.
   */
  private String convertRaceEthnic(String primraceS, String secondraceS)
    {
    String raceS = "";

    if (primraceS.equals(""))
      {
      primraceS = secondraceS;
      }
    if (secondraceS.equals(""))
      {
      secondraceS = primraceS;
      }

    // convert to the state's number values
    if (secondraceS.length() > 1)
      {
      // had both values, so must have more than one race
      raceS = "7";
      } else if (primraceS.equals("0") || secondraceS.contains("0"))
      {
      raceS = "6";
      } else if (primraceS.equals("1") || secondraceS.contains("1"))
      {
      raceS = "4";
      } else if (primraceS.equals("2") || secondraceS.contains("2"))
      {
      raceS = "1";
      } else if (primraceS.equals("3") || secondraceS.contains("3"))
      {
      raceS = "3";
      } else if (primraceS.equals("4") || secondraceS.contains("4"))
      {
      raceS = "2";
      } else if (primraceS.equals("5") || secondraceS.contains("5"))
      {
      raceS = "5";
      }


    return raceS;
    }

  /**
   * Finds or creates the folder chain in the jdrive store and returns exportHM itself, changed,
   * with "dir" set to the deepest folder reached and "subfolderName" set. It lists the folders
   * (mode loaddir) and locates Home. It then locates or adds the folder named by
   * getProgExportName, then a subfolder named from that name, the record kind and getCurrDateTime.
   * The mode, desc and title keys stay in the map and are overwritten later by AddToJDrive.
   */
  private static HashMap setExportParameters(PCLDataLink dlink, HashMap exportHM, secAdd sa)
    {

    // set the parameters for exporting to a dated subfolder
    // under the DRC export folder
    HashMap parameters = exportHM;
    String subfolderNameS = "";
    try
      {

      parameters.put("mode", "loaddir");

      PamsData dirpd = jdriveLogic.getData(dlink.getConnection(), parameters, sa);

      // the home folder for the user must be found
      parameters.put("dir", ""); // needed to save the file to the userid root folder

      // search for home
      boolean foundHome = false;
      try
        {
        if (dirpd.first())
          {
          String homeUUID = searchHome(dirpd);
          if (!homeUUID.equals(""))
            {
            parameters.put("dir", homeUUID);
            foundHome = true;
            }
          }

        // if home directory for the user not found, get it
        // for the blank staff id
        if (!foundHome)
          {
          // get the last userid
          String staffid = sa.getStaffID();
          // The blank staff id is used only for this second listing, and the original id is put
          // back right after it.
          sa.setStaffID("");

          // reload the data for the home
          dirpd = jdriveLogic.getData(dlink.getConnection(), parameters, sa);

          String homeUUID = searchHome(dirpd);
          if (!homeUUID.equals(""))
            {
            parameters.put("dir", homeUUID);
            }

          // now, restore the userid
          sa.setStaffID(staffid);

          }
        } catch (Exception ex)
        {
        Logger.getLogger(DRCExportLogic.class.getName()).log(Level.SEVERE, null, ex);
        }

      // find the export folder
      boolean hasExportDir = false;
      try
        {
        dirpd.beforeFirst();
        while (dirpd.next())
          {
          String dirtitle = TalveLio.misc.StringUtil.scrub(dirpd.getString("fstitle"));
          // Each folder search walks the listing and stops at the first title that matches
          // exactly; "dir" is moved to that folder's uuid.
          if (dirtitle.equals(getProgExportName()))
            {
            hasExportDir = true;
            String diruuid = TalveLio.misc.StringUtil.scrub(dirpd.getString("fsuuid"));
            parameters.put("dir", diruuid);
            dirpd.last();
            break;
            }
          }
        } catch (Exception ex)
        {
        Logger.getLogger(DRCExportLogic.class.getName()).log(Level.SEVERE, null, ex);
        }

      if (!hasExportDir)
        {
        // need to add it...desc and title are the same
        parameters.put("desc", getProgExportName());
        parameters.put("title", getProgExportName());
        parameters.put("mode", "adddir");
        // After adddir the returned listing is searched again to learn the new folder's uuid. If
        // the title is still not found, hasExportDir stays false and no subfolder is made.
        dirpd = jdriveLogic.getData(dlink.getConnection(), parameters, sa);

        // search for the export folder again
        try
          {
          dirpd.beforeFirst();
          while (dirpd.next())
            {
            String dirtitle = TalveLio.misc.StringUtil.scrub(dirpd.getString("fstitle"));
            if (dirtitle.equals(getProgExportName()))
              {
              hasExportDir = true;
              String diruuid = TalveLio.misc.StringUtil.scrub(dirpd.getString("fsuuid"));
              parameters.put("dir", diruuid);
              dirpd.last();
              break;
              }
            }
          } catch (Exception ex)
          {
          Logger.getLogger(DRCExportLogic.class.getName()).log(Level.SEVERE, null, ex);
          }
        }

      if (hasExportDir)
        {
        // set the subfolder under the export folder
        boolean hasSubExportDir = false;

        String filedescriptorS = "Student";
        try
          {
          if (exportHM.containsKey("recordtype"))
            {
            String recordtypeS = StringUtil.scrub((String) exportHM.get("recordtype"));
            if (recordtypeS.equals(getTeachertype()))
              {
              // teacher
              filedescriptorS = "Teacher";
              } else if (recordtypeS.equals(getUsertype()))
              {
              // user
              filedescriptorS = "User";
              } else if (recordtypeS.equals(getTestSessiontype()))
              {
              // test
              filedescriptorS = "Test";
              }
            }
          } catch (Exception e)
          {
          e.printStackTrace();
          }

        // The subfolder title joins the export name, the record kind (e.g. Teacher) and a
        // "yyyy-MM-dd HH:mm:ss" timestamp with underscores. Two exports of the same kind within
        // one second therefore share a subfolder, because the search below finds the existing one.
        subfolderNameS = getProgExportName() + "_" + filedescriptorS + "_" + getCurrDateTime();

        // search the directory contents for the subfolder
        try
          {
          dirpd.beforeFirst();
          while (dirpd.next())
            {

            String dirtitle = TalveLio.misc.StringUtil.scrub(dirpd.getString("fstitle"));
            if (dirtitle.equals(subfolderNameS))
              {
              hasSubExportDir = true;
              String diruuid = TalveLio.misc.StringUtil.scrub(dirpd.getString("fsuuid"));
              parameters.put("dir", diruuid);
              dirpd.last();
              break;
              }
            }

          } catch (Exception ex)
          {
          Logger.getLogger(DRCExportLogic.class.getName()).log(Level.SEVERE, null, ex);
          }

        if (!hasSubExportDir)
          {
          // need to add it...desc and title are the same
          parameters.put("desc", subfolderNameS);
          parameters.put("title", subfolderNameS);
          parameters.put("mode", "adddir");
          dirpd = jdriveLogic.getData(dlink.getConnection(), parameters, sa);

          // search for the subfolder again
          try
            {
            dirpd.beforeFirst();
            while (dirpd.next())
              {
              String dirtitle = TalveLio.misc.StringUtil.scrub(dirpd.getString("fstitle"));
              if (dirtitle.equals(subfolderNameS))
                {
                hasSubExportDir = true;
                String diruuid = TalveLio.misc.StringUtil.scrub(dirpd.getString("fsuuid"));
                parameters.put("dir", diruuid);
                dirpd.last();
                break;
                }
              }
            } catch (Exception ex)
            {
            Logger.getLogger(DRCExportLogic.class.getName()).log(Level.SEVERE, null, ex);
            }

          }

        if (!hasSubExportDir)
          {
          // A subfolder that could not be made is only reported on the console. subfolderName is
          // still returned, and "dir" keeps the export folder's uuid, so files go there instead.
          System.out.println("UNABLE to create the subfolder:  " + subfolderNameS);
          }

        }

      } catch (Exception e)
      {
      e.printStackTrace();
      }

    try
      {
      // add the subfoldername to the params
      parameters.put("subfolderName", subfolderNameS);
      } catch (Exception e)
      {
      e.printStackTrace();
      }

    return parameters;
    }

  /**
   * Returns the fsuuid of the first listing row titled exactly "Home", or blank when there is none
   * or the listing cannot be read.
   */
  private static String searchHome(PamsData pd)
    {
    String uuid = "";

    try
      {
      pd.beforeFirst();
      while (pd.next())
        {
        String dirtitle = TalveLio.misc.StringUtil.scrub(pd.getString("fstitle"));
        if (dirtitle.equals("Home"))
          {
          uuid = TalveLio.misc.StringUtil.scrub(pd.getString("fsuuid"));
          break;
          }
        }
      } catch (Exception e)
      {
      e.printStackTrace();
      }

    return uuid;
    }

  /**
   * Turns a group of row Vectors into comma-separated text and hands it to AddToJDrive, titled
   * fullPathS + exportFileNameS. The result has two ROWS values: a Boolean success flag and the
   * accumulated error message. A blank file name or empty data returns early with the flag still
   * true and a message appended, so callers must check the message as well as the flag.
   */
  private static PamsData exportFile(Connection con, String fileExportDescS, Vector indataV, String exportFileNameS, String fullPathS, HashMap param, secAdd sa, String inerrorMessage)
    {
    PamsData exportPD = new PamsData();

    //create the file - return true or false
    //indata is the dataV
    //fullPathS is the path to where the file should be exported to
    //exportFileNameS is the name of the file that should be exported
    //fileExportDescS is the description of the data for error message
    Boolean exportokBool = true;
    String errorMessage = inerrorMessage;
    try
      {
      miscLogFile.log("", "DRCExportLogic", "<exportFile> vars:  fileExportDescS:" + fileExportDescS + "  exportFileNameS:" + exportFileNameS + "  fullPathS:" + fullPathS);

      try
        {
        fileExportDescS = fileExportDescS == null ? "" : fileExportDescS.trim();
        exportFileNameS = exportFileNameS == null ? "" : exportFileNameS.trim();
        if (fileExportDescS.equals(""))
          {
          fileExportDescS = "UNKNOWN";
          }

        // verify filename isn't blank
        if (exportFileNameS.equals(""))
          {
          // return w/ error
          errorMessage += "<br>No file name was found to export file:  " + fileExportDescS;
          miscLogFile.log("", "DRCExportLogic", "<exportFile> No file name was found to export file:  " + fileExportDescS);

          exportPD.get_ROWS().addElement(exportokBool);
          exportPD.get_ROWS().addElement(errorMessage);
          return exportPD;
          }

        // verify data was passed
        if ((indataV == null) || (indataV.size() < 1))
          {
          // return w/ error
          errorMessage += "<br>No information was found to export file:  " + fileExportDescS;

          miscLogFile.log("", "DRCExportLogic", "<exportFilec> No information was found to export file:  " + fileExportDescS);

          exportPD.get_ROWS().addElement(exportokBool);
          exportPD.get_ROWS().addElement(errorMessage);
          return exportPD;
          }

        // get the full export path
        String outpathS = fullPathS + exportFileNameS;
        miscLogFile.log("", "DRCExportLogic", "<exportFile>");
        miscLogFile.log("", "DRCExportLogic", "<exportFile> EXPORTING FILE:  " + outpathS);

        // write out the vector to the file
        StringBuilder fileOut = new StringBuilder();
        String outfileS = "";
        // Each row's values are trimmed, joined with commas and ended with a newline, and a row
        // that yields no text adds no line. Example: ["007","012"] becomes "007,012\n". A null row
        // is treated as empty.
        for (int vI = 0; vI < indataV.size(); vI++)
          {
          // get current row vector
          Vector rowV = (Vector) indataV.elementAt(vI);
          if (rowV == null)
            {
            rowV = new Vector(1, 1);
            }

          // get each element of the vector and write it to the string builder
          for (int r = 0; r < rowV.size(); r++)
            {
            if (!outfileS.equals(""))
              {
              outfileS += ",";
              }
            outfileS = outfileS + (rowV.elementAt(r)).toString().trim();
            }

          // add to the string builder
          if (!outfileS.equals(""))
            {
            outfileS += "\n";
            fileOut.append(outfileS);
            outfileS = "";
            }

          } // end row

        // set the outfileS to fileout string
        outfileS = fileOut.toString();

        // AddToJDrive returns its own flag and the message it was given plus any new error, and
        // both replace the local values.
        PamsData addPD = AddToJDrive(con, outfileS, param, fileExportDescS, outpathS, sa, errorMessage);

        // get results
        exportokBool = Boolean.valueOf(addPD.get_ROWS().elementAt(0).toString().trim());
        errorMessage = (addPD.get_ROWS().elementAt(1)).toString().trim();

        if (exportokBool == null)
          {
          exportokBool = false;
          }
        if (!exportokBool)
          {
          exportPD.get_ROWS().addElement(exportokBool);
          exportPD.get_ROWS().addElement(errorMessage);
          return exportPD;
          }
        } catch (Exception exportfile)
        {
        // problem exporting the file
        exportokBool = false;
        errorMessage += "<br>Problem exporting the file:  " + fileExportDescS + "  " + exportFileNameS + "<br>ERROR:<br>" + exportfile.getMessage() + "  " + exportfile.getCause();
        exportfile.printStackTrace();
        miscLogFile.log("", "DRCExportLogic", "<exportFile> Problem exporting the file:  " + fileExportDescS + "\n\nERROR:\n\n" + exportfile.getMessage() + "  " + exportfile.getCause());

        exportPD.get_ROWS().addElement(exportokBool);
        exportPD.get_ROWS().addElement(errorMessage);
        return exportPD;
        }

      } catch (Exception e)
      {
      e.printStackTrace();
      }

    try
      {
      exportPD.get_ROWS().addElement(exportokBool);
      exportPD.get_ROWS().addElement(errorMessage);
      } catch (Exception e)
      {
      e.printStackTrace();
      }

    return exportPD;
    }

  /**
   * Stores the text as a file through jdriveLogic in addfile mode, using the map prepared by
   * setExportParameters, whose "dir" picks the folder. desc gets the export description, title the
   * path plus file name, and data the text's bytes in the platform default charset. Success means
   * only that getData returned without throwing. A failure appends an HTML-formatted message.
   */
  private static PamsData AddToJDrive(Connection con, String outfile, HashMap param, String fileExportDescS, String outpathS, secAdd sa, String inerrorMessage)
    {
    PamsData addPD = new PamsData();
    boolean exportokBool = true;
    String errorMessage = inerrorMessage;

    try
      {
      PCLDataLink dlink = new PCLDataLink(con);

      // add the file to the jdrive
      try
        {
        UUID fileUUID = UUID.randomUUID();

        param.put("mode", "addfile");
        String fdirS = TalveLio.misc.StringUtil.scrub((String) param.get("district"));

        param.put("desc", fileExportDescS);
        param.put("title", outpathS);
        param.put("data", outfile.getBytes());

        PamsData cloudPD = jdriveLogic.getData(dlink.getConnection(), param, sa);

        // return true if made it thus far
        exportokBool = true;

        } catch (Exception e)
        {
        exportokBool = false;
        errorMessage += "<br>Problem exporting the file:  " + fileExportDescS + "  " + outpathS + "<br>ERROR:<br>" + e.getMessage() + "  " + e.getCause();
        miscLogFile.log("", "DRCExportLogic", "<AddToJDrive> Problem exporting the file:  " + fileExportDescS + "\n\nERROR:\n\n" + e.getMessage() + "  " + e.getCause());
        e.printStackTrace();
        }

      } catch (Exception e)
      {
      exportokBool = false;
      errorMessage += "<br>Problem exporting the file:  " + fileExportDescS + "  " + outpathS + "<br>ERROR:<br>" + e.getMessage() + "  " + e.getCause();
      miscLogFile.log("", "DRCExportLogic", "<AddToJDrive> Problem exporting the file:  " + fileExportDescS + "\n\nERROR:\n\n" + e.toString());
      e.printStackTrace();
      }

    try
      {
      addPD.get_ROWS().add((Boolean) exportokBool);
      addPD.get_ROWS().add(errorMessage);
      } catch (Exception e)
      {
      e.printStackTrace();
      }

    return addPD;
    }

  /************************************************************************************
   Method:  getProgExportName
   **************************************************************************************/
  private static String getProgExportName()
    {
    // Title of the top export folder and the first part of each subfolder title; changing it makes
    // setExportParameters create a new folder chain.
    return "DRC";
    }


  /************************************************************************************
   Method:  getdistricttype
   **************************************************************************************/
  private static String getDistricttype()
    {
    // These type strings are compared with request parameters, so changing one changes the value
    // callers must send for it.
    return "district";
    }

  /************************************************************************************
   Method:  getschooltype
   **************************************************************************************/
  private static String getSchooltype()
    {
    return "school";
    }

  /************************************************************************************
   Method:  get99type
   **************************************************************************************/
  private static String get99type()
    {
    return "type99";
    }

  /************************************************************************************
   Method:  getStudenttype
   **************************************************************************************/
  private static String getStudenttype()
    {
    return "student";
    }

  /************************************************************************************
   Method:  getTeachertype
   **************************************************************************************/
  private static String getTeachertype()
    {
    return "teacher";
    }

  /************************************************************************************
   Method:  getTestSessiontype
   **************************************************************************************/
  private static String getTestSessiontype()
    {
    return "test";
    }

  /************************************************************************************
   Method:  getUsertype
   **************************************************************************************/
  private static String getUsertype()
    {
    return "user";
    }

  /****************************************************************************
   METHOD - getCurrDateTime
   RETURN - String  (dateS)

   Returns current date in the format "yyyy-MM-dd HH:mm:ss"

   ****************************************************************************/
  private static String getCurrDateTime()
    {

    // Builds "yyyy-MM-dd HH:mm:ss" from a date part and a time part, taken from two separate clock
    // reads, then cuts the result to 19 characters, the length of that pattern.
    String rdatetimeS = "";
    try
      {
      SimpleDateFormat dateform = new SimpleDateFormat();
      String timeformat = " HH:mm:ss ";
      GregorianCalendar realDate = new GregorianCalendar();

      dateform.applyPattern(timeformat);
      String outtimeS = TalveLio.misc.StringUtil.scrub(dateform.format(realDate.getTime()));

      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
      String outdateS = TalveLio.misc.StringUtil.scrub(dateFormat.format(new Date()));

      rdatetimeS = outdateS + " " + outtimeS;
      if (rdatetimeS.length() > 19)
        {
        rdatetimeS = rdatetimeS.substring(0, 19);
        }

      } catch (Exception e)
      {
      e.printStackTrace();
      }

    return rdatetimeS;
    }

  /**
   * Maps a two-digit exceptionality code to its description. Non-numeric codes and unlisted codes
   * give blank, which lets the caller try a second code. Matching is on the exact text, so "1"
   * does not match "01"; parseException supplies the leading zero. Examples: "11" gives "SLD",
   * "14" and "16" give "OTH", "02" and "20" give "VI", "24" gives "NO".
   */
  private String convertCodeToDesc(String excodeS) throws Exception
    {

    excodeS = excodeS == null ? "" : excodeS.trim();
    // convert the exceptionality code to its export description;
    // codes without a description return blank

    excodeS = excodeS == null ? "" : excodeS.trim();
    String reS = "";
    try
      {
      if (excodeS.equals(""))
        {
        return "";
        }

      // otherwise, try checking
      // verify only numerics
      int codeInt;
      // Parsing here rejects non-numeric codes such as "A1", which then return blank before the
      // text comparisons.
      try
        {
        codeInt = Integer.parseInt(excodeS);

        } catch (Exception iee)
        {
        // return, since not valid
        return "";

        }

      // otherwise, check values
      if (excodeS.equals("01"))
        {
        reS = "AUT";
        } else if (excodeS.equals("04"))
        {
        reS = "DB";
        } else if (excodeS.equals("07"))
        {
        reS = "DD";
        } else if (excodeS.equals("05"))
        {
        reS = "ED";
        } else if (excodeS.equals("27"))
        {
        reS = "GIF";
        } else if (excodeS.equals("03"))
        {
        reS = "HID";
        } else if (excodeS.equals("08"))
        {
        reS = "HIH";
        } else if (excodeS.equals("11"))
        {
        reS = "SLD";
        } else if (excodeS.equals("12"))
        {
        reS = "MID";
        } else if (excodeS.equals("13"))
        {
        reS = "MOD";
        } else if (excodeS.equals("16") || excodeS.equals("14"))
        {
        reS = "OTH";
        } else if (excodeS.equals("24"))
        {
        reS = "NO";
        } else if (excodeS.equals("18"))
        {
        reS = "OI";
        } else if (excodeS.equals("19"))
        {
        reS = "OHI";
        } else if (excodeS.equals("28"))
        {
        reS = "SLI";
        } else if (excodeS.equals("32") || excodeS.equals("33") || excodeS.equals("34"))
        {
        reS = "TAL";
        } else if (excodeS.equals("25"))
        {
        reS = "TBI";
        } else if (excodeS.equals("20") || excodeS.equals("02"))
        {
        reS = "VI";
        }

      } catch (Exception e)
      {
      e.printStackTrace();
      }

    return reS;
    }

  /**
   * Reads every non-blank accommodation code for the district and groups them by trimmed student
   * id, with no duplicates per student. Example: rows (12,"0201"), (12,"0101") and (12,"0201")
   * give 12 mapped to ["0201","0101"]. The query has no year filter. On error the map holds
   * whatever was read before it.
   */
  private HashMap getspecialedaccommodations(PCLDataLink dlink, String districtS)
    {

    // map of student id to the student's sped accommodations
    HashMap spedHM = new HashMap();

    try
      {

      String sidS = "";
      String accomdS = "";

      //  sasidno and saaccommodation
      String sqlS = "SELECT distinct sasidno,saaccommodation " + " FROM specialedaccommodations " + "where sadistrict='" + districtS.replace("'", "''") + "' and " + "(saaccommodation is not null and " + "saaccommodation<>'') ";
      ResultSet spedRS = dlink.executeQuery(sqlS);
      if (spedRS != null)
        {
        while (spedRS.next())
          {
          sidS = spedRS.getString("sasidno");
          accomdS = spedRS.getString("saaccommodation");

          sidS = sidS == null ? "" : sidS.trim();
          accomdS = accomdS == null ? "" : accomdS.trim();

          Vector accomdV = new Vector(1, 1);
          if (spedHM.containsKey(sidS))
            {
            accomdV = (Vector) spedHM.get(sidS);
            }

          // check if v contains the value
          if (!accomdV.contains(accomdS))
            {
            accomdV.addElement(accomdS);
            }

          // push it back onto the hashmap
          spedHM.put(sidS, (Vector) accomdV.clone());

          accomdV = null;
          }
        }

      if (spedRS != null)
        {
        spedRS.close();
        spedRS = null;
        }

      } catch (Exception e)
      {
      e.printStackTrace();
      }

    return spedHM;
    }

  /**
   * Splits a comma list into values. A single quote toggles quoting; inside quotes, a doubled
   * quote is a literal quote and commas are kept; outside quotes, whitespace is dropped. Examples:
   * "'001', '002'" gives ["001","002"]; "'O''Neil',x" gives ["O'Neil","x"]; "a," gives ["a",""].
   * Non-blank input always yields at least one value, so the IN lists built from it are never
   * empty.
   */
  private static Vector parseInList(String listS)
    {
    // split a comma separated list of (optionally quoted) values
    Vector valuesV = new Vector(1, 1);
    if (listS == null || listS.trim().equals(""))
      {
      return valuesV;
      }
    StringBuilder curS = new StringBuilder();
    boolean inQuote = false;
    for (int i = 0; i < listS.length(); i++)
      {
      char c = listS.charAt(i);
      if (c == '\'')
        {
        if (inQuote && i + 1 < listS.length() && listS.charAt(i + 1) == '\'')
          {
          curS.append(c);
          i++;
          } else
          {
          inQuote = !inQuote;
          }
        } else if (c == ',' && !inQuote)
        {
        valuesV.addElement(curS.toString());
        curS.setLength(0);
        } else if (inQuote || !Character.isWhitespace(c))
        {
        curS.append(c);
        }
      }
    valuesV.addElement(curS.toString());
    return valuesV;
    }

  /**
   * Returns countI question marks separated by commas, e.g. 3 gives "?,?,?"; 0 gives blank.
   */
  private static String getPlaceholders(int countI)
    {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < countI; i++)
      {
      if (i > 0)
        {
        sb.append(",");
        }
      sb.append("?");
      }
    return sb.toString();
    }

  /**
   * Binds each value as a string, starting at startI, and returns the next free index. Example:
   * start 3 with two values binds 3 and 4 and returns 5, where the next filter's parameters begin.
   */
  private static int bindInList(PreparedStatement ps, int startI, Vector valuesV) throws Exception
    {
    int paramI = startI;
    for (int i = 0; i < valuesV.size(); i++)
      {
      ps.setString(paramI++, (String) valuesV.elementAt(i));
      }
    return paramI;
    }

  /**
   * Keeps the text before the first space of each comma-separated entry: "A1 Algebra,B2 Biology"
   * gives "A1,B2". An entry starting with a space yields a blank code. An entry without a space
   * makes substring throw, and the test-session query then returns no rows.
   */
  private static String getTranscriptGrpList(String tg)
    {

    String transg = "";

    String[] groups = tg.split(",");
    for (int i = 0; i < groups.length; i++)
      {
      String tmp = groups[i].substring(0, groups[i].indexOf(" "));

      if (transg.equals(""))
        {
        transg = tmp;
        } else
        {
        transg += "," + tmp;
        }
      }

    return transg;

    }

  /****************************************************************************
   METHOD - getVersion
   RETURN - String

   Returns the version of this class

   ****************************************************************************/
  private String getVersion()
    {
    // Printed by the district constructor to identify which build of the class is running.
    return "10.10.17";

    }

  }

//END CLASS
