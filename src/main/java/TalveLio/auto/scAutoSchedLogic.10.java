package TalveLio.auto;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCreateAutoResourceDBase;
import TalveLio.sched.scCreateAutoSchedDBase;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Moves an automatic scheduling run from the auto tables (schedprdauto, resourceauto) into the
 * live tables and stamps the run with its commit information.
 */
public class scAutoSchedLogic 
{  

   
   /**
   Copies the auto schedule (schedprdauto) records for the specified year, 
   district, school, who ran and when ran into the live schedule (schedprd) 
   and stores the commit information.  For the 'auto' origin the live 
   resource records of the affected sections are replaced by the 
   resourceauto records.
   @param:  inHM - (HashMap)  Parameters to drive this function.
   @param:  dlink - PCLDataLink.
   @param:  SA - secAdd.
   @param:  sb - scCreateAutoSchedDBase, created if null.
   @param:  rb - scCreateAutoResourceDBase, created if null.
   @return: PamsData - The error text, the updated sections and the copied okay flag. 
   */
   private PamsData copyAutoToLive(HashMap inHM,
      PCLDataLink dlink,
      secAdd SA,
      scCreateAutoSchedDBase sb,
      scCreateAutoResourceDBase rb)
   throws Exception
   {
      //## local objects used in this method...
      PamsData rPD = new PamsData();
      String errorS = "";
      String upsectionsListS = "";
      
      //## set up the return vector header...
      Vector headV = new Vector(1,1);
      Vector dataV = new Vector(1,1);
      headV.addElement("error");			//## 0
      headV.addElement("upsectionsListS");	//## 1
      rPD.set_HEADER((Vector) headV.clone());
      headV = null;
      
      //## lets the caller know if the copy to live was okay or not...
      boolean copiedOkBool = false;
      
      try
      {	
         // If construction fails, sb stays null and the first addOriginFilter call below throws
         // into the outermost catch, which fills errorS.
         if(sb == null)
         {
            try
            {
               sb = new scCreateAutoSchedDBase();
            }
            catch(Exception e)
            {
               e.printStackTrace();
            }
         }//## if(sb == null)...
         
         if(rb == null)
         {
            try
            {
               rb = new scCreateAutoResourceDBase();
            }
            catch(Exception e)
            {
               e.printStackTrace();
            }
         }//## if(rb == null)...
         
         //#############################################################
         //## get the origin...
         String originS = "";
         try
         {
            // A missing origin leaves originS empty, and that empty value is what every
            // addOriginFilter call receives.
            if(inHM.containsKey("origin"))
               originS = StringUtil.scrub((String) inHM.get("origin"));
         }
         catch(Exception e)
         {
            e.printStackTrace();
         }
         //#############################################################
         
         
         //## show debug...
         boolean debugBool = 
            Boolean.parseBoolean(inHM.get("commitRunDebugBool").toString());
         
         String yearS = (String)inHM.get("year");
         String districtS = (String)inHM.get("district");
         String schoolS = (String)inHM.get("school");
         String sidnolistS = (String)inHM.get("sidnolist");   //## comma delimited...
         String whoranS = (String)inHM.get("whoran");
         String whenranS = (String)inHM.get("whenran");
         String lognameS = (String)inHM.get("logname");
         
         // A null or empty sidno list means no student filter, so every row of this run is copied.
         if(sidnolistS == null)
            sidnolistS = "";
         sidnolistS = sidnolistS.trim();
         
         yearS = StringUtil.scrub(yearS);
         districtS = StringUtil.scrub(districtS);
         schoolS = StringUtil.scrub(schoolS);
         whoranS = StringUtil.scrub(whoranS);
         whenranS = StringUtil.scrub(whenranS);
         lognameS = StringUtil.scrub(lognameS);
         
         //## make it into "'1234','4567','89010'" format if they
         //## didn't pass in the sidno(s) already...
         if(!(sidnolistS.equals(""))
         && !(sidnolistS.contains("'")))
            sidnolistS = StringUtil.formatCSV(sidnolistS, false);
         
         
         // Rows are chosen by year, district and school, an optional sidno list, and the exact
         // who-ran/when-ran pair of one run.
         String sqlS = "select * from schedprdauto "
         +"where scyear=? "
         +"and scdistrict=? "
         +"and scschool=? ";
         
         //## filter by origin...
         sqlS += sb.addOriginFilter(originS);
         
         Vector sidnoV = new Vector(1,1);
         if(!(sidnolistS.equals("")))
         {
            // formatCSV has already quoted a bare list; splitting it again yields the plain values
            // to bind, one per placeholder.
            sidnoV = splitSidnoList(sidnolistS);
            StringBuffer markSB = new StringBuffer();
            for(int j=0;j<sidnoV.size();j++)
            {
               if(j > 0)
                  markSB.append(",");
               markSB.append("?");
            }
            // The sidno placeholders must be bound in list order, right after the school and
            // before who ran. The binding below assumes addOriginFilter adds no '?' of its own, or
            // every later parameter would shift.
            sqlS += " and scsidno in ("
            +markSB.toString()+") ";
         }
         sqlS += " and scwhoran=? "
         +"and sctimeran=? ";
         
         
         PreparedStatement cPS = 
            dlink.prepareStatement(sqlS, false);
         int paramI = 1;
         cPS.setString(paramI++, yearS);
         cPS.setString(paramI++, districtS);
         cPS.setString(paramI++, schoolS);
         for(int j=0;j<sidnoV.size();j++)
            cPS.setString(paramI++, (String) sidnoV.elementAt(j));
         cPS.setString(paramI++, whoranS);
         cPS.setString(paramI++, whenranS);
         
         if(debugBool)
            showcurrtime("COMMITTING:  INSIDE 'copyAutoToLive' - "
            +"ABOUT TO FETCH THE SCHEDPRDAUTO RECORDS FOR COPYING "
            +"cPS:  "+cPS.toString());
         
         ResultSet cRS = cPS.executeQuery();
         
         if(cRS != null)
         {
            String changeTime = "";
            try
            {
               Date tdate = new Date();
               SimpleDateFormat hf = new SimpleDateFormat("HH:mm");
               // HH gives a 24-hour clock, so a quarter past two in the afternoon is 14:15.
               changeTime = hf.format(tdate);   //## military is automatic...
               String syschangeTime = changeTime;
               
               //## allow the passing in of the 'timechange' value...
               try
               {
                  if(inHM.containsKey("timechange"))
                  {
                     changeTime = 
                        StringUtil.scrub((String)inHM.get("timechange"));
                  }
               }
               catch(Exception e)
               {
                  e.printStackTrace();
               }
               // An empty timechange value falls back to the system time, so sctimechange is set
               // whenever the clock format succeeds.
               if(changeTime.equals(""))   //## just in case...
                  changeTime = syschangeTime;
            }
            catch(Exception e)
            {
               e.printStackTrace();
            }
            // From here on changeTime is a finished SQL literal: the quoted time with its quotes
            // doubled, or the bare word null. It is placed into the insert text unchanged.
            changeTime = 
               (!(changeTime.equals("")))?
                  ("'"+changeTime.replace("'", "''")+"'"):("null"); 
            
            
            //## allow the user to pass in the schedstartdate...
            String schedstartdateS = "";
            try
            {
               if(inHM.containsKey("schedstartdate"))
               {
                  // The schedstartdate value must be a java.util.Date. Any other type throws here,
                  // the catch keeps the string empty, and each row's own scchangestartdate is used
                  // instead.
                  Date schedD = (Date) inHM.get("schedstartdate");
                  if(schedD != null)
                     schedstartdateS = StringUtil.scrub(
                     StringUtil.getDateToString(schedD, "MM/dd/yyyy"));
               }//## if(inHM.containsKey("schedstartdate"))...
            }
            catch(Exception e)
            {
               e.printStackTrace();
            }
            
            
            // Both the column-list loop and the values loop test this same list. That keeps the
            // column names and values aligned; any column added here is dropped from both.
            Vector skipFieldsV = new Vector(1,1);
            skipFieldsV.addElement("recnum");
            skipFieldsV.addElement("scabandon");
            skipFieldsV.addElement("scfirsthole");
            skipFieldsV.addElement("scrunnumber");
            skipFieldsV.addElement("scstats");
            skipFieldsV.addElement("scstugrade");
            skipFieldsV.addElement("scstugrade");
            skipFieldsV.addElement("scgpacuryr");
            skipFieldsV.addElement("scgpaprevyr");
            skipFieldsV.addElement("scstuteam");
            skipFieldsV.addElement("scoverloaded");
            skipFieldsV.addElement("scabanttlconflicts");
            skipFieldsV.addElement("scabanmostabreas");
            skipFieldsV.addElement("scttlstusnosched");
            skipFieldsV.addElement("scmostaban");
            skipFieldsV.addElement("scttlstussched");
            skipFieldsV.addElement("scttlreqnotsched");
            skipFieldsV.addElement("scwhoran");
            skipFieldsV.addElement("sctimeran");
            skipFieldsV.addElement("scwhocommit");
            skipFieldsV.addElement("sctimecommit");
            skipFieldsV.addElement("scorigin");   //## not part of the live tables...
            
            ResultSetMetaData metaData = cRS.getMetaData();
            Object val = null;
            
            try
            {
               String insertS = "insert into schedprd (";
               int len = metaData.getColumnCount();
               
               for(int i=0;i<len;i++)
               {
                  String field = metaData.getColumnLabel(i+1);
                  
                  if(field == null)
                     field = "";
                  field = field.trim();
                  
                  if(skipFieldsV.contains(field))
                     continue;
                  insertS += field+",";
               }
               // This removes the trailing comma, which assumes at least one column survives the
               // skip list.
               insertS = insertS.substring(0, insertS.length()-1);
               insertS += ") values (";
               String valuesS = "";
               
               //## now loop thru and do the inserts...to the live table...
               while(cRS.next())
               {
                  try
                  {
                     valuesS = "";
                     for(int i=0;i<len;i++)
                     {
                        String field = metaData.getColumnLabel(i+1);
                        
                        if(skipFieldsV.contains(field))
                           continue;
                        
                        // These columns are computed rather than copied, and val holds finished
                        // SQL text: the current_date keyword, a quoted string, or null. That is
                        // why they skip the quoting applied to ordinary columns further down.
                        if(field.equals("scchangedropdate")
                        || field.equals("sctimechange")
                        || field.equals("scuserchange")
                        || field.equals("scscheddate")
                        || field.equals("scchangestartdate"))
                        {
                           try
                           {
                              // current_date is an SQL keyword and is emitted unquoted, so each
                              // row gets the database's date at insert time.
                              if(field.equals("scscheddate"))
                                 val = "current_date";
                              else if(field.equals("scuserchange"))
                              {
                                 String usernameS = lognameS;
                                 
                                 try
                                 {
                                    if(!usernameS.equals(""))
                                    {
                                       // The AS- prefix is added only once: abc becomes 'AS-abc',
                                       // and AS-abc stays as it is. An empty logname gets no
                                       // prefix and is written as ''.
                                       if(!usernameS.startsWith("AS-"))
                                          usernameS = "AS-" + usernameS;
                                    }
                                 }
                                 catch(Exception e)
                                 {
                                    e.printStackTrace();
                                 }
                                 
                                 //## get the user name...
                                 val = "'" + String.valueOf(usernameS).replace("'", "''") + "'";
                              }
                              else if(field.equals("scchangedropdate"))
                              {
                                 val = null;
                              }
                              else if(field.equals("sctimechange"))
                              {
                                 val = changeTime;
                              }
                              else if(field.equals("scchangestartdate"))
                              {
                                 try
                                 {
                                    if(!(schedstartdateS.equals("")))
                                    {
                                       //## allow the user to pass in the schedstartdateS...
                                       val = "'"+schedstartdateS+"'";
                                    }
                                    else
                                    {
                                       val = 
                                          StringUtil.scrub(
                                          String.valueOf(cRS.getObject(field)));
                                       // String.valueOf turns a null column into the text "null".
                                       // This turns it back into SQL null instead of writing the
                                       // literal 'null'.
                                       if(val.equals("null"))
                                          val = "";
                                       if(val.equals(""))
                                          val = null;
                                       else
                                          val = "'" + val + "'";
                                    }//## if(!(schedstartdateS.equals("")))...
                                 }
                                 catch(Exception e)
                                 {
                                    val = null;
                                    e.printStackTrace();
                                 }
                              }//## if(field.equals("scscheddate"))...
                           }
                           catch(Exception e)
                           {
                              System.out.println("ERROR:  Schedule copy auto table to live..."
                              +"field is:  ("+field+")  "+e.toString());
                           }
                        }
                        else
                        {
                           try
                           {
                              val = cRS.getObject(field);
                           }
                           catch(Exception e)
                           {
                           }
                        }
                        if(val != null)
                        {
                           //## the special fields already hold their sql form...
                           if(!field.equals("scchangedropdate")
                           && !field.equals("sctimechange")
                           && !field.equals("scuserchange")
                           && !field.equals("scscheddate")
                           && !field.equals("scchangestartdate"))
                           {
                              // Ordinary values are always written as quoted text with embedded
                              // quotes doubled, whatever the column type, so the database must
                              // accept text for every copied column. O'Neil becomes 'O''Neil'.
                              valuesS += ("'"+val.toString().trim().replace("'", "''")+"',");
                           }
                           else
                           {
                              valuesS += (val+",");
                           }
                        }
                        else
                        {
                           // A null scscheddate still gets current_date rather than null.
                           if(!(field.equals("scscheddate")))
                           {
                              valuesS += ("null,");
                           }
                           else
                           {
                              valuesS += ("current_date,");
                           }
                        }
                     }	//## for(int i=0;i<len;i++)...
                     valuesS = valuesS.substring(0, valuesS.length()-1)+')';
                     
                     // Each row is inserted in its own try, so a failing row is printed and
                     // skipped while the rest still copy. errorS becomes "copiedok" afterwards
                     // either way.
                     dlink.executeUpdate(
                     insertS+valuesS, false);
                  }	//## try
                  catch(Exception e)
                  {
                     e.printStackTrace();
                  }
               }	//## END while(cRS.next())...
               
               // Set once the schedule row loop finishes; rows skipped inside the loop do not
               // change it.
               errorS = "copiedok";
               valuesS = null;
               
               //## update the commit info...
               if(debugBool)
                  showcurrtime("COMMITTING:  INSIDE 'copyAutoToLive' - "
                  +"ABOUT TO UPDATE THE 'COMMIT' INFORMATION IN SCHEDPRDAUTO");
               try
               {
                  String whenS = getCurrDateTime();
                  
                  //## make sure the commit time is not already in use...
                  int newtimeI = 0;
                  
                  // The commit time must be unique for this who-ran/when-ran set, so the last
                  // character is bumped until no match remains. A time ending in 7 becomes ...8,
                  // and one ending in 9 becomes ...10, one character longer. A non-digit last
                  // character makes parseInt throw, and the catch below then skips the commit
                  // updates and the resource copy.
                  while(testExistingTime("scwhocommit", "sctimecommit",
                  whoranS, whenS, yearS, districtS, schoolS, 
                  dlink, SA, debugBool, sb, originS))
                  {
                     //## fetch the last character, check for null, and add a new
                     //## character...
                     String endS = whenS.substring(whenS.length()-1);
                     if(endS == null)
                        endS = "";
                     endS = endS.trim();
                     if(endS.equals(""))
                        endS = "0";
                     newtimeI = Integer.parseInt(endS);
                     newtimeI++;
                     whenS = whenS.substring(0, whenS.length()-1)+String.valueOf(newtimeI);
                  }
                  
                  //## update the source...
                  String upS = "update schedprdauto "
                  +"set scwhocommit=?, sctimecommit=? "
                  +"where scyear=? and scdistrict=? and scschool=? "
                  +"and scwhoran=? and sctimeran=? ";
                  
                  //## filter by origin...
                  upS += sb.addOriginFilter(originS);
                  
                  // Passing false leaves the commit to the caller's transaction, so the inserts,
                  // delete and stamps stand or fall together there.
                  PreparedStatement dPS = dlink.prepareStatement(
                  upS, false);	//## don't commit, let the transaction do it
                  // The commit user is the plain logname, without the AS- prefix used for
                  // scuserchange in the live rows.
                  dPS.setString(1, lognameS);
                  dPS.setString(2, whenS);
                  dPS.setString(3, yearS);
                  dPS.setString(4, districtS);
                  dPS.setString(5, schoolS);
                  dPS.setString(6, whoranS);
                  dPS.setString(7, whenranS);
                  dPS.executeUpdate();
                  
                  if(debugBool)
                     System.out.println("FINISHED UPDATING THE COMMIT "
                     +"INFORMATION IN SCHEDPRDAUTO...");
                  if(debugBool)
                     showcurrtime("COMMITTING:  INSIDE 'copyAutoToLive' - FINISHED "
                     +"UPDATING THE 'COMMIT' INFORMATION IN SCHEDPRDAUTO, "
                     +"NOW ABOUT TO DELETE THE LIVE RESOURCE RECORDS");
                  
                  
                  try
                  {
                     //## now that we have the auto schedules into the live tables, 
                     //## we need to do the resource tables...
                     //## but first...delete the live records for the sections...
                     
                     if(originS.equals("auto"))
                     {
                        //## delete the resource records by year, district, school and section
                        sqlS = "delete from resource "
                        +"where reyear=? "
                        +"and redistrict=? "
                        +"and reschool=? "
                        +"and resection in "
                        +"(select distinct resection from resourceauto "
                        +"where reyear=? "
                        +"and redistrict=? "
                        +"and reschool=? "
                        +"and rewhoran=? "
                        +"and retimeran=? ";
                        
                        //## filter by origin...
                        try
                        {
                           sqlS += rb.addOriginFilter(originS);
                        }
                        catch(Exception e)
                        {
                           e.printStackTrace();
                        }
                        
                        sqlS += "and resection in "
                        +"(select distinct scsec from schedprdauto "
                        +"where scyear=? "
                        +"and scdistrict=? "
                        +"and scschool=? "
                        +"and scwhoran=? "
                        +"and sctimeran=? ";
                        
                        //## filter by origin...
                        sqlS += sb.addOriginFilter(originS);
                        
                        sqlS += ")"
                        +")";
                        
                        PreparedStatement delPS = 
                           dlink.prepareStatement(
                           sqlS, false);
                        // Thirteen parameters bound in clause order: three for the resource
                        // delete, five for the resourceauto subquery and five for the schedprdauto
                        // subquery. This only lines up if neither origin filter adds placeholders.
                        delPS.setString(1, yearS);
                        delPS.setString(2, districtS);
                        delPS.setString(3, schoolS);
                        delPS.setString(4, yearS);
                        delPS.setString(5, districtS);
                        delPS.setString(6, schoolS);
                        delPS.setString(7, whoranS);
                        delPS.setString(8, whenranS);
                        delPS.setString(9, yearS);
                        delPS.setString(10, districtS);
                        delPS.setString(11, schoolS);
                        delPS.setString(12, whoranS);
                        delPS.setString(13, whenranS);
                        
                        if(debugBool)
                           System.out.println("QUERY TO DELETE SECTIONS FOR THE COMMIT:  "
                           +delPS.toString());
                        
                        delPS.executeUpdate();
                        
                        if(debugBool)
                           showcurrtime("COMMITTING:  INSIDE 'copyAutoToLive' - "
                           +"FINISHED DELETING THE LIVE RESOURCE RECORDS");
                        
                        Vector rskipFieldsV = new Vector(1,1);
                        rskipFieldsV.addElement("recnum");
                        rskipFieldsV.addElement("rewhoran");
                        rskipFieldsV.addElement("retimeran");
                        rskipFieldsV.addElement("rewhocommit");
                        rskipFieldsV.addElement("retimecommit");
                        rskipFieldsV.addElement("reorigin");
                        
                        //## these are the results for the master schedule...
                        sqlS = "select * from resourceauto "
                        +"where reyear=? "
                        +"and redistrict=? "
                        +"and reschool=? "
                        +"and rewhoran=? "
                        +"and retimeran=? ";
                        //## filter by origin...
                        try
                        {
                           sqlS += rb.addOriginFilter(originS);
                        }
                        catch(Exception e)
                        {
                           e.printStackTrace();
                        }
                        sqlS += "and resection in "
                        +"(select distinct scsec from schedprdauto "
                        +"where scyear=? "
                        +"and scdistrict=? "
                        +"and scschool=? "
                        +"and scwhoran=? "
                        +"and sctimeran=?  ";
                        
                        //## filter by origin...
                        sqlS += sb.addOriginFilter(originS);
                        
                        sqlS += ") ";
                        //## filter by origin...
                        sqlS += rb.addOriginFilter(originS);
                        
                        cPS = 
                           dlink.prepareStatement(
                           sqlS, false);
                        cPS.setString(1, yearS);
                        cPS.setString(2, districtS);
                        cPS.setString(3, schoolS);
                        cPS.setString(4, whoranS);
                        cPS.setString(5, whenranS);
                        cPS.setString(6, yearS);
                        cPS.setString(7, districtS);
                        cPS.setString(8, schoolS);
                        cPS.setString(9, whoranS);
                        cPS.setString(10, whenranS);
                        
                        if(debugBool)
                           System.out.println("QUERY TO FETCH THE MASTER SCHEDULE SECTIONS FOR INSERTION:  "
                           +cPS.toString());
                        if(debugBool)
                           showcurrtime("COMMITTING:  INSIDE 'copyAutoToLive' - "
                           +"ABOUT TO FETCH THE RESOURCEAUTO RECORDS FOR COPYING:  "
                           +cPS.toString());
                        
                        cRS = cPS.executeQuery();
                        
                        if(debugBool)
                           showcurrtime("COMMITTING:  INSIDE 'copyAutoToLive' - "
                           +"FINISHED FETCHING THE RESOURCEAUTO RECORDS FOR COPYING "
                           +":::: ABOUT TO LOOP THE RESULT SET");
                        // The result set is positioned before the first row so the loop below
                        // starts at the first record.
                        cRS.beforeFirst();
                        metaData = cRS.getMetaData();
                        val = null;
                        
                        try
                        {
                           insertS = "insert into resource (";
                           len = metaData.getColumnCount();
                           
                           for(int i=0;i<len;i++)
                           {
                              String field = metaData.getColumnLabel(i+1);
                              field = (field == null) ? ("") : (field.trim());
                              if(rskipFieldsV.contains(field))
                                 continue;
                              insertS += field+",";
                           }
                           insertS = insertS.substring(0, insertS.length()-1);
                           insertS += ") values (";
                           valuesS = "";
                           int inscntrI = 0;
                           
                           //## now loop thru and do the inserts...
                           while(cRS.next())
                           {
                              valuesS = "";
                              for(int i=0;i<len;i++)
                              {
                                 String field = metaData.getColumnLabel(i+1);
                                 field = (field == null) ? ("") : (field.trim());
                                 if(rskipFieldsV.contains(field))
                                    continue;
                                 try
                                 {
                                    val = cRS.getObject(field);
                                 }
                                 catch(Exception e)
                                 {
                                 }
                                 
                                 if(val != null)
                                 {
                                    valuesS += ("'"+val.toString().trim().replace("'", "''")+"',");
                                 }
                                 else
                                 {
                                    valuesS += (null+",");
                                 }
                                 
                                 // Every copied resourceauto row adds its section, so a section
                                 // with several rows appears several times. For example, rows for
                                 // 101, 101 and 205 give "101,101,205". A null section adds the
                                 // text null.
                                 if(field.equals("resection"))
                                 {
                                    if(!(upsectionsListS.equals("")))
                                       upsectionsListS += ",";
                                    upsectionsListS += val;
                                    upsectionsListS = upsectionsListS.trim();
                                 }
                              }	//## for(int i=0;i<len;i++)...
                              valuesS = valuesS.substring(0, valuesS.length()-1)+')';
                              if(debugBool)
                              {
                                 // The counter advances only while debugging and limits the logged
                                 // inserts to the first ten.
                                 if(++inscntrI< 11)   //## only show the first 10
                                    showcurrtime("COMMITTING:  INSIDE 'copyAutoToLive' "
                                    +"- (SHOWS JUST THE FIRST 10 INSERTS) ==> "
                                    +"ABOUT TO INSERT RESOURCE:  "
                                    +insertS+valuesS);
                              }
                              dlink.executeUpdate(
                              insertS+valuesS, false);
                           }	//## while(cRS.next())...
                           
                           // Set once every resource row has been sent, before the resourceauto
                           // commit stamp is written.
                           errorS = "copiedok";
                           valuesS = null;
                           
                           if(debugBool)
                              showcurrtime("COMMITTING:  INSIDE 'copyAutoToLive' - FINISHED "
                              +"COPYING THE MASTER SCHEDULE TO LIVE");
                           
                           try
                           {
                              //## now update the source sections...
                              upS = "update resourceauto "
                              +"set rewhocommit=?, retimecommit=? "
                              +"where reyear=? and redistrict=? and reschool=? "
                              +"and rewhoran=? and retimeran=? ";
                              
                              //## filter by origin...
                              upS += rb.addOriginFilter(originS);
                              
                              dPS = dlink.prepareStatement(
                              upS, false);	//## don't commit
                              // The same whenS stamped on schedprdauto is used here, so both auto
                              // tables carry an identical commit time for this run.
                              dPS.setString(1, lognameS);
                              dPS.setString(2, whenS);
                              dPS.setString(3, yearS);
                              dPS.setString(4, districtS);
                              dPS.setString(5, schoolS);
                              dPS.setString(6, whoranS);
                              dPS.setString(7, whenranS);
                              
                              if(debugBool)
                              {
                                 showcurrtime("COMMITTING:  INSIDE 'copyAutoToLive' "
                                 +"- ABOUT TO UPDATE RESOURCEAUTO WITH COMMIT INFORMATION");
                                 System.out.println("QUERY TO UPDATE RESOURCEAUTO COMMIT INFO:  "
                                 +dPS.toString());
                              }	//## if(debugBool)...
                              
                              dPS.executeUpdate();
                              
                              //## set okay flag...
                              copiedOkBool = true;
                              
                              if(debugBool)
                              {
                                 System.out.println("FINISHED UPDATING THE COMMIT "
                                 +"INFORMATION IN RESOURCEAUTO...");
                                 showcurrtime("COMMITTING:  INSIDE 'copyAutoToLive' - "
                                 +"FINISHED UPDATING RESOURCEAUTO WITH COMMIT INFORMATION");
                              }
                           }
                           catch(Exception e)
                           {
                              e.printStackTrace();
                              // Without a secAdd no log file entry is written; only the stack
                              // trace is printed.
                              if(SA != null)
                              {
                                 miscLogFile.logStackTrace(
                                 SA.getUserName(), "scAutoSchedLogic.copySchedprd"
                                 +"ToAuto", e.toString()+".  "
                                 +"Problem updating the commit information in "
                                 +"the masterschedule auto database.",
                                 e.getStackTrace());
                              }	//## if(SA != null)...
                              if(debugBool)
                                 System.out.println("COULD NOT UPDATE THE COMMIT INFORMATION...");
                           }
                        }
                        catch(java.lang.ClassCastException e)
                        {
                           e.printStackTrace();
                           errorS = e.toString();
                        }
                        catch(Exception err)
                        {
                           err.printStackTrace();
                           errorS = err.toString();
                        }
                     }	//## if(originS.equals("auto"))...
                  }	//## try
                  catch(Exception e)
                  {
                     e.printStackTrace();
                     if(SA != null)
                     {
                        miscLogFile.logStackTrace(SA.getUserName(), 
                        "scAutoSchedLogic.copySchedprdToAuto", 
                        e.toString()
                        +".  Problem copying the resourceauto database to "
                        +"the resource database.", e.getStackTrace());
                     }	//## if(SA != null)...
                  }
               }
               catch(Exception e)
               {
                  e.printStackTrace();
                  if(SA != null)
                  {
                     miscLogFile.logStackTrace(SA.getUserName(),
                     "scAutoSchedLogic.copySchedprdToAuto",
                     e.toString()+".  Problem updating the commit information in "
                     +"the schedule auto database.",
                     e.getStackTrace());
                  }	//## if(SA != null)...
                  
                  if(debugBool)
                     System.out.println("COULD NOT UPDATE THE COMMIT INFORMATION...");
               }
               
            }	//## try
            catch(java.lang.ClassCastException e)
            {
               e.printStackTrace();
               errorS = e.toString();
            }
            catch(Exception err)
            {
               err.printStackTrace();
               errorS = err.toString();
            }
         }	//## END if(cRS != null)...
         else
         {
            // The message names the run keys so the empty run can be identified, with the sidnos
            // added only when a list was given.
            errorS = "No schedule (schedprdauto) records were found "
            +"for year "+yearS+", district "+districtS+", and school "
            +schoolS+", who ran:  ("+whoranS
            +"), when ran:  ("+whenranS+")";
            if(!(sidnolistS.equals("")))
               errorS += ", and sidno(s):  "+sidnolistS;
         }	//## END else for 'if(cRS != null)'...
         
         try
         {
            cPS.close();
            cPS = null;
         }
         catch(Exception e)
         {
            //## error handler...
            e.printStackTrace();
         }
         
         try
         {
            cRS.close();
            cRS = null;
         }
         catch(Exception e)
         {
            //## error handler...
            e.printStackTrace();
         }
         
         
      }	//## try
      catch(Exception e)
      {
         e.printStackTrace();
         if(SA != null)
         {
            miscLogFile.logStackTrace(SA.getUserName(),
            "scAutoSchedLogic.copySchedprdToAuto"
            ,e.toString()+".  Problem copying "
            +"the auto schedules to the schedprd database."
            ,e.getStackTrace());
         }	//## if(SA != null)...
         // Any failure reaching here replaces errorS, so "copiedok" never survives an error at
         // this level.
         errorS = e.toString()+".  Problem copying "
         +"the auto databases to the live database.";
      }
      
      
      try
      {
         // Positions 0 to 2 are error text, updated sections and the ok flag. The header names
         // only the first two, so callers read the flag by position.
         dataV.addElement(errorS);					//## 0
         dataV.addElement(upsectionsListS);			//## 1
         dataV.addElement(copiedOkBool);			//## 2
         rPD.set_ROWS((Vector) dataV.clone());
         dataV = null;
      }
      catch(Exception e)
      {
         e.printStackTrace();
         if(SA != null)
         {
            miscLogFile.logStackTrace(SA.getUserName(),
            "scAutoSchedLogic.copySchedprdToAuto",
            e.toString()+
            ".  Problem storing the results of copying "
            +"the auto databases to the live databases."
            ,e.getStackTrace());
         }	//## if(SA != null)...
      }
      
      return rPD;
   }//## method:  copyAutoToLive
   
   
   /**
   Splits a comma delimited sidno list (quoted or not) into its values.
   @param:  listS - (String) The comma delimited sidno list.
   @return: Vector - The sidno values without the surrounding quotes.
   */
   private static Vector splitSidnoList(String listS)
   {
      Vector rV = new Vector(1,1);
      // Quoted input ('12','34') and bare input (12,34) both end up as bare values ready for
      // binding. The caller only passes a non-empty list.
      String[] partsA = listS.split(",");
      for(int j=0;j<partsA.length;j++)
      {
         String partS = partsA[j].trim();
         // The length check keeps a lone quote character from being cut down past its own end. A
         // quoted value such as 'O''Neil' comes back as O'Neil, and an unquoted value is kept as
         // trimmed.
         if(partS.length() >= 2 && partS.startsWith("'") && partS.endsWith("'"))
            partS = partS.substring(1, partS.length()-1).replace("''", "'");
         rV.addElement(partS);
      }
      return rV;
   }//## method:  splitSidnoList
   

}
