/*
 * Manages the rows of the anscontrol table for one district, together with the staff lookups that
 * fill their recipient lists. processData reads the mode parameter and passes the connection,
 * parameter map and secAdd to one private handler. After a read, the handler returns a PamsData
 * built from a result set; after a write, it returns an empty PamsData or null. All bound SQL goes
 * through prepare, which fills question marks by position, so each handler must pass its values in
 * the exact order of the placeholders it builds. Program ids up to 1000 are treated as On Demand
 * and ids above 1000 as As It Happens, in the list, save and enable operations alike. Most
 * failures are caught and logged or printed, so they usually show up as empty or partial data
 * rather than as an exception.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no fields. Every method is static and works only on the connection, parameter map and
 * secAdd it is given, so calls from different requests share nothing but the database.
 */
public class syANSMEGProgramFormLogic
{
  // The main method to process the request and call the appropriate resource
  public static PamsData processData(Connection con, HashMap param, secAdd sa)
  {
    // pd stays null when mode matches none of the branches below, so an unknown or missing mode
    // gives the caller null rather than an empty PamsData.
    PamsData pd = null;
    String mode = "";
    
    try
    {
      // If reading or scrubbing mode throws, the empty catch leaves mode as "". That value matches
      // no branch, so the request ends with a null result.
      mode = StringUtil.scrub((String) param.get("mode"));
    }
    catch(Exception e)
    {
      
    }
    
    // The mode names are compared with equals, which is case-sensitive, so a value such as "Save"
    // or "ondemandlist" falls through every branch.
    if(mode.equals("save"))
    {
      //Save the program list
      pd = saveList(con, param, sa);
    }
    else if(mode.equals("email"))
    {
      //Get emails for the MEG Program users
      pd = getEmails(con, param, sa);
    }
    else if(mode.equals("emailExclude"))
    {
      //Get excluded emails for the MEG Program users
      pd = getExcludedEmails(con, param, sa);
    }
    else if(mode.equals("staffgroups"))
    {
      //Get staff groups for the MEG Program users
      pd = getStaffGroups(con, param, sa);
    }
    else if(mode.equals("delete"))
    {
      //Record is deleted 
      pd = deleteRecord(con, param, sa);
    }
    else if(mode.equals("updateEnabledOnDemand"))
    {
      //Update is enabled for on demand data
      pd = updateEnabledOnDemand(con, param, sa);
    }
    else if(mode.equals("updateEnabledAsItHappens"))
    {
      //Update is enabled for as it happens data
      pd = updateEnabledAsItHappens(con, param, sa);
    }
    else if(mode.equals("OnDemandList"))
    {
      //PamsData for the On Demand list
      pd = getOnDemandList(con, param, sa);
    }
    else if(mode.equals("AsItHappensList"))
    {
      //PamsData for the As It Happens list
      pd = getAsItHappensList(con, param, sa);
    }
    else if(mode.equals("ANSManualEntries"))
    {
     //Pams data for manual entries
     pd = getANSManualEntries(con, param, sa);
    }
    
    return pd;
  }

  
  /**
   * Returns every anscontrol row of one district whose progid is at most 1000, ordered by progid
   * and then timeofday. A missing district is logged and left as "", so the query then asks for
   * district = ''. If the query or the conversion fails, the empty PamsData created on the first
   * line is returned.
   */
  private static PamsData getOnDemandList(Connection con, HashMap param, secAdd sa)
  {
    PamsData pd = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    
    try
    {
      String district = ""; 
      
      try
      {
        district = param.get("district").toString();
      }
      catch(Exception e)
      {
        miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting district from HashMap", e.getStackTrace());
      }
      
      // The bound of 1000 is what separates On Demand rows from As It Happens rows.
      // getAsItHappensList and updateEnabledOnDemand use the same split, so changing it here alone
      // would let the lists and the enable updates disagree.
      String sql = "select * from anscontrol where progid <= 1000 and district=? order by progid,timeofday";
      
      miscLogFile.log(sa.getUserName(), "syANSMEGProgramFormLogic", "Getting On Demand Programs = "+ sql);
      // The district is the only bound value, and it fills the single question mark. prepare makes
      // the result set scrollable before miscRS2PD reads it.
      ResultSet rs = prepare(con, sql, district).executeQuery();
      
      try
      {
        pd = miscRS2PD.miscRS2PD(rs);
      }
      catch(Exception e)
      {
        miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem putting rs into pd", e.getStackTrace());
      }
    }
    catch(Exception e)
    {
      miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting getOnDemandList from anscontrol", e.getStackTrace());
    }
    
    return pd;
  }
  
  /**
   * Mirror of getOnDemandList for progid above 1000. saveList also calls it to learn which As It
   * Happens ids already exist, so it reads the district from the same parameter map that saveList
   * was given.
   */
  private static PamsData getAsItHappensList(Connection con, HashMap param, secAdd sa)
  {
    PamsData pd = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    
    try
    {
      String district = ""; 
      
      try
      {
        district = param.get("district").toString();
      }
      catch(Exception e)
      {
        miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting district from HashMap", e.getStackTrace());
      }
      
      String sql = "select * from anscontrol where progid > 1000 and district=? order by progid,timeofday";
      
      miscLogFile.log(sa.getUserName(), "syANSMEGProgramFormLogic", "Getting As It Happens Programs = "+ sql);
      ResultSet rs = prepare(con, sql, district).executeQuery();
      
      try
      {
        pd = miscRS2PD.miscRS2PD(rs);
      }
      catch(Exception e)
      {
        miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem putting rs into pd", e.getStackTrace());
      }
    }
    catch(Exception e)
    {
      miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting getAsItHappensList from anscontrol", e.getStackTrace());
    }
    
    return pd;
  }

  /**
   * Writes the form's rows back to anscontrol for one district. mode2 chooses the section: "On
   * Demand", "As It Happens", or "ALL" for both, with the On Demand section run first. Any other
   * mode2 value writes nothing. pd is never reassigned, so the method returns null.
   */
  private static PamsData saveList(Connection con, HashMap param, secAdd sa) 
  {
    PamsData pd = null;
    
    //Get the mode options on what part is being updated/inserted
    String mode2 = StringUtil.scrub((String) param.get("mode2"));
    
    //Get the district that the update/insert is for
    String district = StringUtil.scrub((String) param.get("district"));
    
    //If we are perfoming the on demand update/inserts then go through this if statement
    if(mode2.equals("On Demand") || mode2.equals("ALL"))
    {
      try
      {
        // The row fields are declared once, outside both loops. When reading a key fails, the
        // variable keeps the previous row's value, or the default set here on the first row,
        // instead of being cleared.
        int progid = 0;
        String objfunc = "";
        String emailto = "";
        String emailexclude = "";
        String staffgroups = "";
        String dayofweek = "";
        String dayofmonth = "";
        String timeofday = "";
        String specificdate = "";
        String recnum = "";
        String manualemail = "";
        String month = "";
        String schoolstorun = "";
        Boolean instructionalday = false;
        Boolean isenabled = false;
        Boolean consolidate700 = false;
        Boolean showremotesiteerrors = false;
        String progoption = "";
        
        //The number of existing records to update; the rest are inserted
        int numToUpdate = 0;
        
        //The total number of records sent
        int totalReports = 0;
        
        try
        {
          // The two counts split the submitted indexes between updates and inserts. For example,
          // ODnumToUpdate 2 and ODtotalReports 5 update indexes 0 and 1 and insert indexes 2, 3
          // and 4. A missing count is logged and stays 0.
          numToUpdate = Integer.parseInt(param.get("ODnumToUpdate").toString());
        }
        catch(Exception e)
        {
          miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting numToUpdate from HashMap", e.getStackTrace());
        }
        
        try
        {
          totalReports = Integer.parseInt(param.get("ODtotalReports").toString());
        }
        catch(Exception e)
        {
          miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting totalReports from HashMap", e.getStackTrace());
        }
        
        // Rows 0 to numToUpdate-1 are existing records. Each one is matched by recnum and
        // district, and all of its listed columns are rewritten from the submitted values.
        for(int i = 0; i < numToUpdate; i++)
        {
          String sql = "update anscontrol set ";
          
          try
          {
            // The keys take the form prefix, a pipe, then the row index. For row 3 the key is
            // "ODprogid|3", and the same index selects every field of one row.
            progid = Integer.parseInt(param.get("ODprogid|" + i).toString());
          }
          catch(Exception e)
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting progid from HashMap", e.getStackTrace());
          }
          
          try
          {
            objfunc = param.get("ODobjfunc|" + i).toString();
          }
          catch(Exception e)
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting objfunc from HashMap", e.getStackTrace());
          }
          
          try
          {
            emailto = param.get("ODemailto|" + i).toString();
          }
          catch(Exception e)
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting emailto from HashMap", e.getStackTrace());
          }
          
          try 
          {
            emailexclude = param.get("ODemailexclude|" + i).toString();
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting emailexclude from HashMap", e.getStackTrace());
          }
          
          try 
          {
            staffgroups = param.get("ODstaffgroups|" + i).toString();
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting staffgroups from HashMap", e.getStackTrace());
          }
          
          try 
          {
            // Boolean.parseBoolean yields true only for "true" in any letter case, so "1" or "yes"
            // become false. A missing key throws on toString instead, which keeps the earlier
            // value.
            instructionalday = Boolean.parseBoolean(param.get("ODinstructionalday|" + i).toString());
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting instructionalday from HashMap", e.getStackTrace());
          }
          
          try 
          {
            dayofweek = param.get("ODdayofweek|" + i).toString();
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting dayofweek from HashMap", e.getStackTrace());
          }
          
          try 
          {
            dayofmonth = param.get("ODdayofmonth|" + i).toString();
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting dayofmonth from HashMap", e.getStackTrace());
          }
          
          try 
          {
            timeofday = param.get("ODtimeofday|" + i).toString();
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting timeofday from HashMap", e.getStackTrace());
          }
          
          try 
          {
            specificdate = param.get("ODspecificdate|" + i).toString();
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting specificdate from HashMap", e.getStackTrace());
          }
          
          try 
          {
            isenabled = Boolean.parseBoolean(param.get("ODisenabled|" + i).toString());
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting isenabled from HashMap", e.getStackTrace());
          }
          
          try 
          {
            recnum = param.get("ODrecnum|" + i).toString();
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting recnum from HashMap", e.getStackTrace());
          }
          
          try 
          {
            manualemail = param.get("ODmanualemail|" + i).toString();
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting manualemail from HashMap", e.getStackTrace());
          }
          
          try 
          {
            consolidate700 = Boolean.parseBoolean(param.get("ODconsolidate700|" + i).toString());
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting consolidate700 from HashMap", e.getStackTrace());
          }
          
          try
          {
            month = param.get("ODmonth|" + i).toString();
          }
          catch(Exception e)
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting month from HashMap", e.getStackTrace());
          }
          
          try 
          {
            schoolstorun = param.get("ODschoolstorun|" + i).toString();
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting schoolstorun from HashMap", e.getStackTrace());
          }
          
          try 
          {
            showremotesiteerrors = Boolean.parseBoolean(param.get("ODshowremotesiteerrors|" + i).toString());
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting showremotesiteerrors from HashMap", e.getStackTrace());
          }
          
          try 
          {
            // progoption is read with a String cast and scrub, not with toString as the other
            // fields are. A non-String value therefore throws ClassCastException and leaves the
            // previous row's progoption in place.
            progoption = StringUtil.scrub((String) param.get("ODprogoption|" + i));
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting progoption from HashMap", e.getStackTrace());          
          }

          // The SET list has 17 placeholders, and the WHERE clause adds recnum and district, for
          // 19 in all. The argument order in the executeUpdate call below has to follow this text
          // exactly.
          sql += "district=?, "; 
          sql += "objfunc=?, ";
          sql += "emailto=?, ";
          sql += "emailexclude=?, ";
          sql += "staffgroups=?, ";
          sql += "instructionalday=?, ";
          sql += "dayofweek=?, ";
          sql += "dayofmonth = ?, ";
          sql += "timeofday=?, ";
          sql += "specificdate=?, ";
          sql += "isenabled=?, ";
          sql += "manualemail=?, ";
          sql += "consolidate700=?, ";
          sql += "month = ?, ";
          sql += "schoolstorun = ?, ";
          sql += "showremotesiteerrors=?, ";
          sql += "progoption = ?";
          sql += " where recnum = ? and district = ? ";
          
          // recnum passes through numberValue, so numeric text binds as a Long, for example "42"
          // becoming 42L. district is passed twice: once as a column value and once in the WHERE
          // clause.
          executeUpdate(con, "Updating On Demand programs", sql, sa, district, objfunc, emailto, emailexclude, staffgroups, instructionalday, dayofweek, dayofmonth, timeofday, specificdate, isenabled, manualemail, consolidate700, month, schoolstorun, showremotesiteerrors, progoption, numberValue(recnum), district);
        }
        
        // Inserting picks up at the index where updating stopped. If totalReports is not larger
        // than numToUpdate, this loop runs zero times.
        for(int i = numToUpdate; i < totalReports; i++)
        {
          String sql = "insert into anscontrol (district, progid, objfunc, emailto, emailexclude, staffgroups, instructionalday, dayofweek, dayofmonth, timeofday, specificdate, isenabled, manualemail, consolidate700, month, schoolstorun, showremotesiteerrors, progoption) values ";
          
          try
          {
            progid = Integer.parseInt(param.get("ODprogid|" + i).toString());
          }
          catch(Exception e)
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting progid from HashMap", e.getStackTrace());
          }
          
          try
          {
            objfunc = param.get("ODobjfunc|" + i).toString();
          }
          catch(Exception e)
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting objfunc from HashMap", e.getStackTrace());
          }
          
          try
          {
            emailto = param.get("ODemailto|" + i).toString();
          }
          catch(Exception e)
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting emailto from HashMap", e.getStackTrace());
          }
          
          try 
          {
            emailexclude = param.get("ODemailexclude|" + i).toString();
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting emailexclude from HashMap", e.getStackTrace());
          }
          
          try 
          {
            staffgroups = param.get("ODstaffgroups|" + i).toString();
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting staffgroups from HashMap", e.getStackTrace());
          }
          
          try 
          {
            instructionalday = Boolean.parseBoolean(param.get("ODinstructionalday|" + i).toString());
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting instructionalday from HashMap", e.getStackTrace());
          }
          
          try 
          {
            dayofweek = param.get("ODdayofweek|" + i).toString();
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting dayofweek from HashMap", e.getStackTrace());
          }
          
          try 
          {
            dayofmonth = param.get("ODdayofmonth|" + i).toString();
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting dayofmonth from HashMap", e.getStackTrace());
          }
          
          try 
          {
            timeofday = param.get("ODtimeofday|" + i).toString();
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting timeofday from HashMap", e.getStackTrace());
          }
          
          try 
          {
            specificdate = param.get("ODspecificdate|" + i).toString();
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting specificdate from HashMap", e.getStackTrace());
          }
          
          try 
          {
            isenabled = Boolean.parseBoolean(param.get("ODisenabled|" + i).toString());
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting isenabled from HashMap", e.getStackTrace());
          }
          
          try 
          {
            manualemail = param.get("ODmanualemail|" + i).toString();
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting manualemail from HashMap", e.getStackTrace());
          }
          
          try 
          {
            consolidate700 = Boolean.parseBoolean(param.get("ODconsolidate700|" + i).toString());
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting consolidate700 from HashMap", e.getStackTrace());
          }
          
          try
          {
            month = param.get("ODmonth|" + i).toString();
          }
          catch(Exception e)
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting month from HashMap", e.getStackTrace());
          }
          
          try 
          {
            schoolstorun = param.get("ODschoolstorun|" + i).toString();
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting schoolstorun from HashMap", e.getStackTrace());
          }
          
          try 
          {
            showremotesiteerrors = Boolean.parseBoolean(param.get("ODshowremotesiteerrors|" + i).toString());
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting showremotesiteerrors from HashMap", e.getStackTrace());
          }
          
          try 
          {
            progoption = StringUtil.scrub((String) param.get("ODprogoption|" + i));
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting progoption from HashMap", e.getStackTrace());
          }
          // The 18 placeholders match the 18 listed columns, starting with district and progid.
          // Unlike the update loop, progid is written here, and recnum is not supplied.
          sql += "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
          
          executeUpdate(con, "Inserting On Demand programs", sql, sa, district, progid, objfunc, emailto, emailexclude, staffgroups, instructionalday, dayofweek, dayofmonth, timeofday, specificdate, isenabled, manualemail, consolidate700, month, schoolstorun, showremotesiteerrors, progoption);
        }
      }
      catch(Exception e)
      {
        // A failure that escapes the per-row calls ends the rest of the On Demand work. When mode2
        // is "ALL", the As It Happens section below still runs.
        e.printStackTrace();
      }
    }
    
    //If we are performing the update/inserts for the as it happens section then go through this if statement
    if(mode2.equals("As It Happens") || mode2.equals("ALL"))
    {
      // As It Happens rows are keyed by progid rather than recnum. No insert count is sent; the
      // inserts are driven by the id list instead.
      int numToUpdate = 0;
      String allIDs = "";
      
      //Get the number of records there is to update
      try
      {
        numToUpdate = Integer.parseInt(param.get("AIHnumToUpdate").toString());
      }
      catch(Exception e)
      {
        miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting numToUpdate from HashMap", e.getStackTrace());
      }
      
      //Get all the program ids with a comma delimiter
      try
      {
        // AIHallIDs is a comma-separated list of program ids, for example "1001,1005". Each id in
        // it is checked against the district's existing rows before the updates run.
        allIDs = param.get("AIHallIDs").toString();
      }
      catch(Exception e)
      {
        miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting allIDs from HashMap", e.getStackTrace());
      }
    
      //The following sections of code will check for new ID's listed but not in anscontrol table to add into the anscontrol table so that we can update them
      try
      {
        //Get the current as it happens records of listed IDs
        PamsData checkANS = getAsItHappensList(con, param, sa);
        // Collects the existing ids as comma-terminated text, for example "1001,1002,". The loop
        // below looks up each submitted id in this text.
        String currentRecords = "";
        
        //If there is data in the pams data then go through...
        if(checkANS.first())
        {
          //Go back to before the first record to start from the beginning
          checkANS.beforeFirst();
          
          while(checkANS.next())
          {
            //For each record returned add the program id to the currentRecords string
            currentRecords += checkANS.getString("progid") + ",";
          }
        }
        
        //Split the allIDs string into an array
        String[] progID = allIDs.split(",");
        
        // Any submitted id not found in currentRecords gets a bare row holding only progid and
        // district. The update loop below then fills that row, so these inserts must run first or
        // the updates would match nothing. An empty AIHallIDs splits into one empty string, which
        // contains() finds in any text, so nothing is inserted.
        for(int i = 0; i < progID.length; i++)
        {
          //If currentRecords contains the progID then move on to the next, otherwise insert into anscontrol
          if(!currentRecords.contains(progID[i]))
          {
            //Build the insert statement
            String sql = "insert into anscontrol (progid, district) values (?, ?)";
            // The id is bound as the text produced by split, unchanged, so spaces around the
            // commas stay part of the value.
            executeUpdate(con, "Inserting default record for As It Happens id:" + progID[i], sql, sa, progID[i], district);
          }
        }
      }
      catch(Exception e)
      {
        miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem inserting data into anscontrol", e.getStackTrace());
      }

      //The following section of code will update the values on the table
      try
      {
        int progid = 0;
        String objfunc = "";
        String emailto = "";
        String emailexclude = "";
        String staffgroups = "";
        String manualemail = "";
        String progoption = "";
        Boolean isenabled = false;
        Boolean sendtoiep = false;
        
        // Each index 0 to numToUpdate-1 updates the row with that progid in the district. This row
        // exists either from before or from the insert step above.
        for(int i = 0; i < numToUpdate; i++)
        {
          String sql = "update anscontrol set ";
          
          try
          {
            // The value is scrubbed and then parsed. If parsing fails, the previous progid stays,
            // and the row of the earlier index is written again with this index's values.
            progid = Integer.parseInt(StringUtil.scrub((String) param.get("AIHprogid|" + i)));
          }
          catch(Exception e)
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting progid from HashMap", e.getStackTrace());
          }
          
          try
          {
            objfunc = StringUtil.scrub((String) param.get("AIHobjfunc|" + i)); 
          }
          catch(Exception e)
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting objfunc from HashMap", e.getStackTrace());
          }
          
          try
          {
            emailto = StringUtil.scrub((String) param.get("AIHemailto|" + i)); 
          }
          catch(Exception e)
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting emailto from HashMap", e.getStackTrace());
          }
          
          try 
          {
            emailexclude = StringUtil.scrub((String) param.get("AIHemailexclude|" + i)); 
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting emailexclude from HashMap", e.getStackTrace());
          }
          
          try 
          {
            staffgroups = StringUtil.scrub((String) param.get("AIHstaffgroups|" + i)); 
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting staffgroups from HashMap", e.getStackTrace());
          }
          
          try 
          {
            // The cast needs the map to hold a Boolean object. A String such as "true" throws
            // ClassCastException, and the previous row's value is kept, which is false on the
            // first row.
            isenabled = (Boolean) param.get("AIHisenabled|" + i); 
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting isenabled from HashMap", e.getStackTrace());
          }
          
          try 
          {
            manualemail = StringUtil.scrub((String) param.get("AIHmanualemail|" + i)); 
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting manualemail from HashMap", e.getStackTrace());
          }
          
          try 
          {
            // The key AIHsendtoieptea fills the sendtoieptea column. The same Boolean cast rule
            // applies as for isenabled.
            sendtoiep = (Boolean) param.get("AIHsendtoieptea|" + i); 
          } catch (Exception e) 
          {
            miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting sendtoiep from HashMap", e.getStackTrace());
          }
          
          try
          {
            // The empty catch means a failed progoption read is not logged, and the previous row's
            // progoption is written again.
            progoption = StringUtil.scrub((String) param.get("AIHprogoption|" + i));
          }
          catch (Exception e) 
          {
                   
          }
          
          // Nine SET placeholders, then progid and district in the WHERE clause, make 11 bound
          // values. These match the order of the arguments in the call below.
          sql += "district=?, "; 
          sql += "objfunc=?, ";
          sql += "emailto=?, ";
          sql += "emailexclude=?, ";
          sql += "staffgroups=?, ";         
          sql += "isenabled=?, ";
          sql += "manualemail=?, ";
          sql += "sendtoieptea = ?, ";
          sql += "progoption = ? ";
          sql += " where progid = ? and district = ? ";
                    
          executeUpdate(con, "Updating As It Happens programs", sql, sa, district, objfunc, emailto, emailexclude, staffgroups, isenabled, manualemail, sendtoiep, progoption, progid, district);
        }        
      }
      catch(Exception e)
      {
        // Only a failure outside the per-row executeUpdate calls reaches this catch. Those calls
        // catch their own errors and move on to the next index.
        e.printStackTrace();
      }
    }
    
    return pd;
  }

  /**
   * Lists the staff of one district who have an email whose type code is '02' in any of the four
   * type slots. It keeps only those with no leave date, or a leave date after today, who also have
   * a pesitpos row for the school year. The name column is built as trimmed "last, first".
   */
  private static PamsData getEmails(Connection con, HashMap param, secAdd sa)
  {
    PamsData pd = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    
    String district = ""; 
    String year = "";
    
    try
    {
      try
      {
        district = param.get("district").toString();
      }
      catch(Exception e)
      {
        miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting district from HashMap", e.getStackTrace());
      }
      
      try
      {
        // The school year is "20" plus the first two characters of the scrubbed year; for example,
        // "2324" gives "2023". A value shorter than two characters throws, is logged, and leaves
        // year as "", so the subquery then matches schoolyr ''.
        year = "20" + StringUtil.scrub((String) param.get("year")).substring(0, 2);
      }
      catch(Exception e)
      {
        miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting year from HashMap", e.getStackTrace());
      }
      
      Calendar cal = Calendar.getInstance();
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      String today = "";
      
      try 
      {
        // today is the current date in yyyy-MM-dd form. It is written into the SQL text as a
        // literal, while district and year are bound as parameters.
        today = sdf.format(cal.getTime()); 
      }
      catch (Exception e) 
      {
        e.printStackTrace(); 
      }

      // A person whose leave date is exactly today is left out, because the test is strictly
      // greater than today.
      String sql = "select recnum, pesid, (trim(pelastname) || ', ' || trim(pefirstname)) as name, peemailtype1, peemail1, peemailtype2, peemail2, peemailtype3, peemail3, pecontactemailtype4, pecontactemail4 from personalinfo where (peemailtype1='02' or peemailtype2='02' or peemailtype3='02' or pecontactemailtype4='02') and pedistrict=? and (peleavedate is null or peleavedate > '" + today + "') ";
      sql += "and recnum in (select distinct ref from pesitpos where schoolyr=?) ";

      miscLogFile.log(sa.getUserName(), "syANSMEGProgramFormLogic", "Getting syANSMEG Emails = "+ sql);
      // There are two placeholders, pedistrict and then schoolyr, bound in that order.
      ResultSet rs = prepare(con, sql, district, year).executeQuery();

      try
      {
        pd = miscRS2PD.miscRS2PD(rs);
      } 
      catch(Exception e)
      {
        miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem putting rs into pd", e.getStackTrace());
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    return pd;
  }
  
  /**
   * Collects pesid and name, with no repeats, from three sources in turn: objfunc codes, staff
   * groups and an explicit pesid include list. The header is set before any query runs, so after a
   * failure the caller still gets the two headers plus whatever rows were added so far.
   */
  private static PamsData getExcludedEmails(Connection con, HashMap param, secAdd sa)
  {
    PamsData pd = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    
    String district = ""; 
    String year = "";
    String objfuncs = "";
    String staffgroups = "";
    String include = "";
    Vector headerV = new Vector<>();
    headerV.add("pesid");
    headerV.add("name");
    pd.set_HEADER(headerV);
    
    //Comma list of pesids already added, so that no one is listed twice
    String check = "";
    
    try
    {
      try
      {
        district = StringUtil.scrub((String) param.get("district"));
      }
      catch(Exception e)
      {
        miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting district from HashMap", e.getStackTrace());
      }
      
      try
      {
        year = "20" + StringUtil.scrub((String) param.get("year")).substring(0, 2);
      }
      catch(Exception e)
      {
        miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting year from HashMap", e.getStackTrace());
      }
      
      try
      {
        objfuncs = StringUtil.scrub((String) param.get("objfunc"));
      }
      catch(Exception e)
      {
        miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting objfunc from HashMap", e.getStackTrace());
      }
      
      try
      {
        staffgroups = StringUtil.scrub((String) param.get("staffgroups"));
      }
      catch(Exception e)
      {
        miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting staffgroups from HashMap", e.getStackTrace());
      }
      
      try
      {
        include = StringUtil.scrub((String) param.get("include"));
      }
      catch(Exception e)
      {
        miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting include from HashMap", e.getStackTrace());
      }
      
      Calendar cal = Calendar.getInstance();
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      String today = "";
      
      try 
      { 
        today = sdf.format(cal.getTime()); 
      }
      catch (Exception e) 
      { 
        e.printStackTrace(); 
      }
      
      //Add the staff from the objfunc list into pd
      if(!objfuncs.equals(""))
      {
        String[] objfunc = objfuncs.split(",");
        for(int i = 0; i < objfunc.length; i++)
        {
          // Characters 0 to 2 give obj and characters 4 to 7 give func, while character 3 is
          // skipped. For example, "ABC-1234" becomes "ABC" and "1234". An entry shorter than 8
          // characters throws StringIndexOutOfBoundsException into the outer catch, which ends the
          // method and skips the later entries, staff groups and include list.
          String obj = objfunc[i].substring(0, 3);
          String func = objfunc[i].substring(4, 8);

          String sql1 = "select pesid, (trim(pelastname) || ', ' || trim(pefirstname)) as name from personalinfo where (peemailtype1='02' or peemailtype2='02' or peemailtype3='02' or pecontactemailtype4='02') and (peleavedate is null or peleavedate > '" + today + "') ";
          sql1 += "and pedistrict=? and recnum in (select distinct ref from pesitpos where ";
          sql1 += "schoolyr=? and obj = ? and func = ?)";

          miscLogFile.log(sa.getUserName(), "syANSMEGProgramFormLogic", "Getting syANSMEG ExcludedEmails.ObjFunc = " + sql1);
          // Four values are bound in the order of their placeholders: district, year, obj and
          // func.
          ResultSet rs1 = prepare(con, sql1, district, year, obj, func).executeQuery();

          if(rs1.first())
          {
            rs1.beforeFirst();
            while(rs1.next())
            {
              Vector rowV = new Vector<>();
              String pesid = rs1.getString("pesid");
              String name = rs1.getString("name");
              
              // Wrapping check in commas makes the match exact. With check "123,45", the text
              // ",123,45," does not contain ",12,", so pesid 12 is still added, whereas a plain
              // contains("12") would have matched 123.
              if(!("," + check + ",").contains("," + pesid + ","))
              {
                rowV.add(pesid);
                rowV.add(name);
                
                pd.addRow(rowV);
                
                if(check.equals(""))
                {
                  check = pesid;
                }
                else
                {
                  check += "," + pesid;
                }
              }
            }
          }
        }
      }
      
      //Add the staff from the staffgroups list into pd
      if(!staffgroups.trim().equals(""))
      {
        //Get all the staff in any of the listed staff groups
        String[] groups = staffgroups.split(",");
        // The same "?,?,?"-style list is pasted into all ten IN clauses. That is why values2
        // repeats the groups ten times.
        String groupList = placeholders(groups.length);
        Vector<Object> values2 = new Vector<>();
        // Each of the ten pegroup columns gets its own IN list, so the group values are added ten
        // times over, followed by the district and the year for the closing subquery. For example,
        // 3 groups give 30 group values plus the district and the year, 32 parameters in all.
        for(int g = 0; g < 10; g++)
        {
          for(int j = 0; j < groups.length; j++)
          {
            values2.add(groups[j].trim());
          }
        }
        values2.add(district);
        values2.add(year);
        
        String sql2 = "select pesid, (trim(pelastname) || ', ' || trim(pefirstname)) as name from personalinfo where (peemailtype1='02' or peemailtype2='02' or peemailtype3='02' or pecontactemailtype4='02') and (";
        sql2 += "pegroup0 in (" + groupList + ") or pegroup1 in (" + groupList + ") ";
        sql2 += "or pegroup2 in (" + groupList + ") or pegroup3 in (" + groupList + ") ";
        sql2 += "or pegroup4 in (" + groupList + ") or pegroup5 in (" + groupList + ") ";
        sql2 += "or pegroup6 in (" + groupList + ") or pegroup7 in (" + groupList + ") ";
        sql2 += "or pegroup8 in (" + groupList + ") or pegroup9 in (" + groupList + ")) ";
        // The district and year placeholders come after all ten IN lists, which matches where they
        // were appended to values2.
        sql2 += " and (peleavedate is null or peleavedate > '" + today + "') and pedistrict=? ";
        sql2 += "and recnum in (select distinct ref from pesitpos where schoolyr=?)";

        miscLogFile.log(sa.getUserName(), "syANSMEGProgramFormLogic", "Getting syANSMEG ExcludedEmails.StaffGroups = "+ sql2);
        ResultSet rs2 = prepare(con, sql2, values2.toArray()).executeQuery();

        if(rs2.first()){
          rs2.beforeFirst();
          while(rs2.next()){
            Vector rowV = new Vector<>();
            String pesid = rs2.getString("pesid");
            String name = rs2.getString("name");
            
            if(!("," + check + ",").contains("," + pesid + ","))
            {
              rowV.add(pesid);
              rowV.add(name);
              
              pd.addRow(rowV);
              
              if(check.equals(""))
              {
                check = pesid;
              }
              else
              {
                check += "," + pesid;
              }
            }
          }
        }
      }
      
      //Add the staff from the include list into pd
      if(!include.trim().equals(""))
      {
        //Get the staff whose pesid is in the include list
        String[] pesids = include.split(",");
        // The pesids are bound first and the year last. This query has no district filter, so
        // included staff may come from any district.
        Vector<Object> values3 = new Vector<>();
        for(int j = 0; j < pesids.length; j++)
        {
          values3.add(pesids[j].trim());
        }
        values3.add(year);
        
        String sql3 = "select pesid, (trim(pelastname) || ', ' || trim(pefirstname)) as name from personalinfo where (peemailtype1='02' or peemailtype2='02' or peemailtype3='02' or pecontactemailtype4='02') and pesid in (" + placeholders(pesids.length) + ")";
        sql3 += "and (peleavedate is null or peleavedate > '" + today + "') and recnum in ";
        sql3 += "(select distinct ref from pesitpos where schoolyr=?)";

        miscLogFile.log(sa.getUserName(), "syANSMEGProgramFormLogic", "Getting syANSMEG ExcludedEmails.Include = "+ sql3);
        ResultSet rs3 = prepare(con, sql3, values3.toArray()).executeQuery();

        if(rs3.first())
        {
          rs3.beforeFirst();
          while(rs3.next())
          {
            Vector rowV = new Vector<>();
            String pesid = rs3.getString("pesid");
            String name = rs3.getString("name");
            
            if(!("," + check + ",").contains("," + pesid + ","))
            {
              rowV.add(pesid);
              rowV.add(name);
              
              pd.addRow(rowV);
              
              if(check.equals(""))
              {
                check = pesid;
              }
              else
              {
                check += "," + pesid;
              }
            } 
          }
        }
        
        // sortData is called only in the include branch. Without an include list, the rows stay in
        // the order they were added.
        pd.sortData(1);
      }
     
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    return pd;
  }
  
  /**
   * Returns the distinct, non-empty group names found in pegroup0 to pegroup9 for staff at sites
   * whose code starts with the district, who have not left and who have a pesitpos row for the
   * school year. UNION removes duplicates across the ten selects, and the single result column
   * takes its name from the first select.
   */
  private static PamsData getStaffGroups(Connection con, HashMap param, secAdd sa)
  {
    PamsData pd = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    
    String district = ""; 
    String year = "";
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    
    try
    {
      try
      {
        district = param.get("district").toString();
      }
      catch(Exception e)
      {
        miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting district from HashMap", e.getStackTrace());
      }
      
      try
      {
        // year is read with toString and not scrubbed, unlike getEmails and getExcludedEmails. A
        // missing year is logged and stays "".
        year = param.get("year").toString();
      }
      catch(Exception e)
      {
        miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting year from HashMap", e.getStackTrace());
      }

      //Check all Groups 0 - 9
      String site = district + "%";
      // This takes the same "20" plus two characters form as getEmails. An empty or one-character
      // year throws here, and the method returns an empty PamsData.
      String schoolyr = "20" + year.substring(0, 2);
      String sql = "SELECT pegroup0 from personalinfo, pesitpos where pegroup0 is not null and pegroup0 != '' and ref = personalinfo.recnum ";
      sql += " and site like ? and schoolyr = ? and "  ;    
      // The date is formatted again for each of the ten selects and written in as a literal. Only
      // site and schoolyr are bound.
      sql += "(peleavedate is null or peleavedate > '" + sdf.format(new Date()) + "') ";
      
      sql += " UNION SELECT pegroup1 from personalinfo, pesitpos where pegroup1 is not null and pegroup1 != '' and ref = personalinfo.recnum ";
      sql += " and site like ? and schoolyr = ? and "  ;    
      sql += "(peleavedate is null or peleavedate > '" + sdf.format(new Date()) + "') ";
      
      sql += " UNION SELECT pegroup2 from personalinfo, pesitpos where pegroup2 is not null and pegroup2 != '' and ref = personalinfo.recnum ";
      sql += " and site like ? and schoolyr = ? and "  ;    
      sql += "(peleavedate is null or peleavedate > '" + sdf.format(new Date()) + "') ";

      sql += " UNION SELECT pegroup3 from personalinfo, pesitpos where pegroup3 is not null and pegroup3 != '' and ref = personalinfo.recnum ";
      sql += " and site like ? and schoolyr = ? and "  ;    
      sql += "(peleavedate is null or peleavedate > '" + sdf.format(new Date()) + "') ";

      sql += " UNION SELECT pegroup4 from personalinfo, pesitpos where pegroup4 is not null and pegroup4 != '' and ref = personalinfo.recnum ";
      sql += " and site like ? and schoolyr = ? and "  ;    
      sql += "(peleavedate is null or peleavedate > '" + sdf.format(new Date()) + "') ";

      sql += " UNION SELECT pegroup5 from personalinfo, pesitpos where pegroup5 is not null and pegroup5 != '' and ref = personalinfo.recnum ";
      sql += " and site like ? and schoolyr = ? and "  ;    
      sql += "(peleavedate is null or peleavedate > '" + sdf.format(new Date()) + "') ";

      sql += " UNION SELECT pegroup6 from personalinfo, pesitpos where pegroup6 is not null and pegroup6 != '' and ref = personalinfo.recnum ";
      sql += " and site like ? and schoolyr = ? and "  ;    
      sql += "(peleavedate is null or peleavedate > '" + sdf.format(new Date()) + "') ";

      sql += " UNION SELECT pegroup7 from personalinfo, pesitpos where pegroup7 is not null and pegroup7 != '' and ref = personalinfo.recnum ";
      sql += " and site like ? and schoolyr = ? and "  ;    
      sql += "(peleavedate is null or peleavedate > '" + sdf.format(new Date()) + "') ";

      sql += " UNION SELECT pegroup8 from personalinfo, pesitpos where pegroup8 is not null and pegroup8 != '' and ref = personalinfo.recnum ";
      sql += " and site like ? and schoolyr = ? and "  ;    
      sql += "(peleavedate is null or peleavedate > '" + sdf.format(new Date()) + "') ";

      sql += " UNION SELECT pegroup9 from personalinfo, pesitpos where pegroup9 is not null and pegroup9 != '' and ref = personalinfo.recnum ";
      sql += " and site like ? and schoolyr = ? and "  ;    
      sql += "(peleavedate is null or peleavedate > '" + sdf.format(new Date()) + "') ";

      miscLogFile.log(sa.getUserName(), "syANSMEGProgramFormLogic", "Getting syANSMEG StaffGroups = "+ sql);
      Vector<Object> values = new Vector<>();
      // Each select has two placeholders, site then schoolyr, so ten pairs give 20 values in that
      // alternating order.
      for(int i = 0; i < 10; i++)
      {
        values.add(site);
        values.add(schoolyr);
      }
      ResultSet rs = prepare(con, sql, values.toArray()).executeQuery();

      try
      {
        pd = miscRS2PD.miscRS2PD(rs);
      } 
      catch(Exception e)
      {
        miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem putting rs into pd", e.getStackTrace());
      }

    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    return pd;
  }

  /**
   * Deletes the anscontrol row whose recnum is given. The statement has no district or progid
   * condition. An empty PamsData is returned whether or not a row was removed.
   */
  private static PamsData deleteRecord(Connection con, HashMap param, secAdd sa)
  {
    PamsData pd = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    
    String recnum = "";

    try
    {      
      try
      {
        recnum = param.get("recnum").toString();
      }
      catch(Exception e)
      {
        miscLogFile.logStackTrace(sa.getUserName(), "syANSMEGProgramFormLogic", " problem getting recnum from HashMap", e.getStackTrace());
      }
     
      String sql = "delete from anscontrol where recnum=?";
      
      miscLogFile.log(sa.getUserName(), "syANSMEGProgramFormLogic", "Deleting syANSMEG program record = "+ sql);
      // numberValue binds a numeric recnum as a Long. A missing recnum stays "", and numberValue
      // returns it unchanged as text.
      prepare(con, sql, numberValue(recnum)).execute();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    return pd;
  }
  
  /**
   * Sets isenabled for every On Demand row of the district in one statement. Rows whose recnum is
   * in the comma list become true, and all other rows become false. An empty list turns all of
   * them off.
   */
  private static PamsData updateEnabledOnDemand(Connection con, HashMap param, secAdd sa)
  {
    PamsData pd = new PamsData();
    
    try
    {
      String recnum = StringUtil.scrub((String) param.get("recnum"));
      String district = StringUtil.scrub((String) param.get("district"));
      String sql = "";
      // The default holds only the district, which is the one placeholder of the disable-all
      // statement.
      Object[] values = new Object[] { district };
      
        if(recnum.equals(""))
        {
          //No recnums given, so disable all on demand entries of the district
          sql = "update anscontrol set isenabled = false where progid <= 1000 and district = ? ";
        }
        else
        {
          //Enable only the entries whose recnum is listed
          String[] recnums = recnum.split(",");
          // For example, "5,9" gives values [5L, 9L, district] and "in (?,?)". The district goes
          // last to fill the trailing "district = ?".
          values = new Object[recnums.length + 1];
          for(int i = 0; i < recnums.length; i++)
          {
            values[i] = numberValue(recnums[i]);
          }
          values[recnums.length] = district;
          
          sql = "update anscontrol set isenabled = case when recnum in (" + placeholders(recnums.length) + ") then true ";
          sql += "else false end  where progid <= 1000 and district = ? ";
        }
        
        // Passing the Object array as the varargs argument hands its elements over as separate
        // parameters, in array order.
        executeUpdate(con, "updateEnabledOnDemand: ", sql, sa, values);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    return pd;
  }
  
  /**
   * Same approach as updateEnabledOnDemand, but keyed by progid and limited to progid above 1000.
   * A listed id of 1000 or below is ignored, because the WHERE clause excludes it.
   */
  private static PamsData updateEnabledAsItHappens(Connection con, HashMap param, secAdd sa)
  {
    PamsData pd = new PamsData();
    
    try
    {
      String progid = StringUtil.scrub((String) param.get("progid"));
      String district = StringUtil.scrub((String) param.get("district"));
      String sql = "";
      Object[] values = new Object[] { district };
      
        if(progid.equals(""))
        {
          //No progids given, so disable all as it happens entries of the district
          sql = "update anscontrol set isenabled = false where progid > 1000 and district = ? ";
        }
        else
        {
          //Enable only the entries whose progid is listed
          String[] progids = progid.split(",");
          values = new Object[progids.length + 1];
          for(int i = 0; i < progids.length; i++)
          {
            // numberValue turns "1001" into 1001L. Text that does not parse is bound as the
            // original String.
            values[i] = numberValue(progids[i]);
          }
          values[progids.length] = district;
          
          sql = "update anscontrol set isenabled = case when progid in (" + placeholders(progids.length) + ") then true ";
          sql += "else false end  where progid > 1000 and district = ? ";
        }
        
        executeUpdate(con, "updateEnabledAsItHappens: ", sql, sa, values);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    return pd;
  }
  
  /**
   * Runs SQL text as given through PCLDataLink, with no parameters bound. The message and SQL are
   * logged before it runs. A failure is printed and not passed on.
   */
  private static void executeUpdate(Connection con, String message, String sql, secAdd sa)
  {
    PCLDataLink dlink = new PCLDataLink(con);
    
    miscLogFile.log(sa.getUserName(), "syANSMEGProgramFormLogic", message+ " = "+sql);

    try
    {
      dlink.executeUpdate(sql);
      
    } catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Logs the message and SQL, but not the bound values, and then runs the statement through
   * prepare. Errors are printed and swallowed, so the loops in saveList go on to the next row
   * after a failed write.
   */
  private static void executeUpdate(Connection con, String message, String sql, secAdd sa, Object... values)
  {
    miscLogFile.log(sa.getUserName(), "syANSMEGProgramFormLogic", message+ " = "+sql);

    try
    {
      PreparedStatement ps = prepare(con, sql, values);
      ps.executeUpdate();
      ps.close();
    } catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Creates the statement as scroll-insensitive and read-only, so callers can use first() and
   * beforeFirst() on the results before iterating. The caller receives the statement and is
   * responsible for it.
   */
  private static PreparedStatement prepare(Connection con, String sql, Object... values) throws SQLException
  {
    PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    
    for(int i = 0; i < values.length; i++)
    {
      if(values[i] == null)
      {
        // A null value is bound with setNull and Types.NULL. For example, numberValue(null)
        // returns null, which becomes SQL NULL here.
        ps.setNull(i + 1, Types.NULL);
      }
      else
      {
        // JDBC parameter indexes start at 1, so values[0] fills the first question mark. setObject
        // takes the SQL type from the Java type, such as Long, Boolean or String.
        ps.setObject(i + 1, values[i]);
      }
    }
    
    return ps;
  }
  
  /**
   * Trims and parses the text as a Long, so "42 " becomes 42L. If parsing fails, the original
   * untrimmed text is returned, for example "abc" or "". A null argument throws inside the try and
   * comes back as null.
   */
  private static Object numberValue(String value)
  {
    try
    {
      return Long.valueOf(value.trim());
    }
    catch(Exception e)
    {
      return value;
    }
  }
  
  /**
   * Builds count question marks separated by commas. For example, 3 gives "?,?,?" and 0 gives "".
   */
  private static String placeholders(int count)
  {
    StringBuilder sb = new StringBuilder();
    for(int i = 0; i < count; i++)
    {
      sb.append(i == 0 ? "?" : ",?");
    }
    return sb.toString();
  }
  
  /**
   * Returns one row of four cells, and each cell is a whole Vector read by manReader under the
   * name of its header. The four lists therefore travel side by side in a single row instead of
   * being spread over one row per entry. On failure, only the headers are returned.
   */
  private static PamsData getANSManualEntries(Connection con, HashMap param, secAdd sa)
  {
    PCLDataLink dlink = new PCLDataLink(con);
    PamsData pd = new PamsData();
    Vector headers = new Vector<>();
    headers.add("ansreports");
    headers.add("ansdescr");
    headers.add("ansAsItHappens");
    headers.add("ansAsItHappensDescr");
    pd.set_HEADER(headers);
    
    try
    {      
      manReader mr = new manReader(sa, dlink);
      Vector ansreports = mr.getVector("ansreports");
      Vector ansdescr = mr.getVector("ansdescr");
      Vector ansAsItHappens = mr.getVector("ansAsItHappens");
      Vector ansAsItHappensDescr = mr.getVector("ansAsItHappensDescr");
      
      Vector data = new Vector<>();
      data.add(ansreports);
      data.add(ansdescr);
      data.add(ansAsItHappens);
      data.add(ansAsItHappensDescr);
      // data is added as a single row, so the row index stays 0 however long the four lists are.
      pd.addRow(data);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    return pd;
  }
  
}
