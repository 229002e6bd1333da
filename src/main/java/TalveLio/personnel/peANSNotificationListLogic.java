/*
 * Builds a listing of which notification programs reach one employee in one district, and for what
 * reason. getData first reads the employee's name, email addresses and up to ten group codes from
 * personalinfo, then the distinct object-function pairs from pesitpos for the chosen school year,
 * and loads program ID-to-name pairs through manReader. It then searches anscontrol for rows that
 * name the employee directly, in an exclude list, or through a group, object-function pair or
 * manual email. Each hit goes into an on-demand table (program ID up to 1000) or an as-it-happens
 * table, and the two tables are zipped row by row into the returned PamsData. Each database step
 * has its own try block that logs and swallows errors, so a failed step leaves its values empty
 * and the later steps still run.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only the static getData entry point, so calls keep no per-instance state between them.
 */
public class peANSNotificationListLogic {
private static boolean DEBUG = false;

  /**
   * Reads district, employeeSid and year from param, and uses sa for the user name in logs and for
   * the current year. It returns a PamsData whose 13-column header is set at the end; rows are
   * added only when employeeSid is non-blank and anscontrol returns matches. Values in param must
   * be Strings, because the casts run outside any try block and a wrong type would throw out of
   * the method.
   */
  public static PamsData getData(Connection conn, HashMap param, secAdd sa) {
	  
    //data link to and from database
    PCLDataLink dlink = new PCLDataLink(conn);
    // pd is the result. It receives one row per merged on-demand/as-it-happens pair: seven staff
    // columns, then three on-demand columns, then three as-it-happens columns.
    PamsData pd = new PamsData ();
    
    // Every value starts as an empty string, so the later equals("") checks read as "not found"
    // when a query returns nothing or throws before setting it.
    String district = "";
    String employeeSid = "";
    String staffemail = "";
    String pelastname = "";
    String pefirstname = "";
    String pemiddlename = "";
    String pegensuffix = "";
    String peemail1 = "";
    String peemail2 = "";
    String peemail3 = "";
    String pecontactemail4 = "";
    // pegroups collects the non-empty group codes as a comma-separated list; for example, groups A
    // and C give "A,C". It is later split apart for the anscontrol search and is also copied whole
    // into every output row.
    String pegroups = "";
    String perecnum = "";
    String year = "";
    String school = "";
    String yearS = "";
      
      
    //get the request parameters
    if (param.containsKey("district")) {
        // The scrubbed district is the bind value for the district condition in all three queries.
        district = StringUtil.scrub((String) param.get("district"));
    }
     
    if (param.containsKey("employeeSid")) {
        // employeeSid is used as given, without scrub. When it is blank, every query below is
        // skipped and the result has a header but no rows. It is also placed inside LIKE patterns
        // and contains() checks, so it matches anywhere within a longer value.
        employeeSid = (String) param.get("employeeSid");
    }

    if (param.containsKey("year")) {
        year = StringUtil.scrub((String) param.get("year"));
    }

    if (param.containsKey("school")) {
        school = StringUtil.scrub((String) param.get("school"));
    }
    
    // "ALL" or blank means the session's current year. yearS is then "20" plus the first two
    // characters of that year, so a current year beginning with 23 gives "2023". This substring
    // runs outside any try block, so getCurrentYear must return at least two characters. Any other
    // year value becomes yearS as is and later filters pesitpos.schoolyr.
    if (year.equals("ALL") || year.equals("")) {
                year = sa.getCurrentYear();
                yearS = "20"+year.substring(0,2); 
            }else{ 
                yearS = StringUtil.scrub(year);
            }
      
    //get staff demographics and groups from personalinfo table
    try {
    	if (!employeeSid.equals("")) {
            
            // Matches the employee by district and pesid, and only when at least one of the four
            // email-type columns holds '02'. Without such an email, no name, email or group data
            // is loaded, and the later anscontrol search relies on the ID alone.
            String sql = "select recnum, pelastname, pefirstname, pemiddlename, pegensuffix, "
            + "peemailtype1, peemail1, "
            + "peemailtype2, peemail2, "
            + "peemailtype3, peemail3, "
            + "pecontactemailtype4, pecontactemail4,"
            + "pesid, "
            + "pegroup0, pegroup1, pegroup2, pegroup3, pegroup4, "
            + "pegroup5, pegroup6, pegroup7, pegroup8, pegroup9 "
            + "from personalinfo "
            + "where (peemailtype1='02' or peemailtype2='02' or peemailtype3='02' or pecontactemailtype4='02') "
            + "and pedistrict=? "
            + "and pesid = ? ";
            
            // A scroll-insensitive result set is requested because the code calls first() and
            // beforeFirst(), which a forward-only result set does not allow.
            PreparedStatement ps = conn.prepareStatement(sql,
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, district);
            ps.setString(2, employeeSid);
            ResultSet rs = ps.executeQuery();

            // first() only tests that at least one row exists. beforeFirst() then rewinds, so the
            // first next() in the while loop reads that same row instead of skipping it.
            if (rs.first()) {
                rs.beforeFirst();
            
                while (rs.next()) {
                    // If several rows match, the name and email fields end up with the last row's
                    // values, while pegroups keeps growing across rows because it is never reset
                    // inside the loop.
                    perecnum = TalveLio.misc.StringUtil.scrub(rs.getString("recnum"));
                    pelastname = TalveLio.misc.StringUtil.scrub(rs.getString("pelastname"));
                    pefirstname = TalveLio.misc.StringUtil.scrub(rs.getString("pefirstname"));
                    pemiddlename = TalveLio.misc.StringUtil.scrub(rs.getString("pemiddlename"));
                    pegensuffix = TalveLio.misc.StringUtil.scrub(rs.getString("pegensuffix"));
                    peemail1 = TalveLio.misc.StringUtil.scrub(rs.getString("peemail1"));
                    peemail2 = TalveLio.misc.StringUtil.scrub(rs.getString("peemail2"));
                    peemail3 = TalveLio.misc.StringUtil.scrub(rs.getString("peemail3"));
                    pecontactemail4 = TalveLio.misc.StringUtil.scrub(rs.getString("pecontactemail4"));
                    String pegroup0 = TalveLio.misc.StringUtil.scrub(rs.getString("pegroup0"));
                    String pegroup1 = TalveLio.misc.StringUtil.scrub(rs.getString("pegroup1"));
                    String pegroup2 = TalveLio.misc.StringUtil.scrub(rs.getString("pegroup2"));
                    String pegroup3 = TalveLio.misc.StringUtil.scrub(rs.getString("pegroup3"));
                    String pegroup4 = TalveLio.misc.StringUtil.scrub(rs.getString("pegroup4"));
                    String pegroup5 = TalveLio.misc.StringUtil.scrub(rs.getString("pegroup5"));
                    String pegroup6 = TalveLio.misc.StringUtil.scrub(rs.getString("pegroup6"));
                    String pegroup7 = TalveLio.misc.StringUtil.scrub(rs.getString("pegroup7"));
                    String pegroup8 = TalveLio.misc.StringUtil.scrub(rs.getString("pegroup8"));
                    String pegroup9 = TalveLio.misc.StringUtil.scrub(rs.getString("pegroup9"));
                    
                    //make sure they are in a group
                    if (!(pegroup0.equals("") &&
                        pegroup1.equals("") &&
                        pegroup2.equals("") &&
                        pegroup3.equals("") &&
                        pegroup4.equals("") &&
                        pegroup5.equals("") &&
                        pegroup6.equals("") &&
                        pegroup7.equals("") &&
                        pegroup8.equals("") &&
                        pegroup9.equals("") )) {

                        //put group together
                        if (!pegroup0.equals("")) {
                            // Slots are appended in order 0 to 9, with a comma only when pegroups
                            // already holds something. For example, slots 2 and 5 holding X and Y
                            // give "X,Y", and empty slots leave no gaps or stray commas.
                            if (!pegroups.equals("")) {
                                pegroups += ","+StringUtil.scrub(pegroup0);
                            }else{
                                pegroups += StringUtil.scrub(pegroup0);
                            }
                        }
                        if (!pegroup1.equals("")) {
                            if (!pegroups.equals("")) {
                                pegroups += ","+StringUtil.scrub(pegroup1);
                            }else{
                                pegroups += StringUtil.scrub(pegroup1);
                            }
                        }
                        if (!pegroup2.equals("")) {
                            if (!pegroups.equals("")) {
                                pegroups += ","+StringUtil.scrub(pegroup2);
                            }else{
                                pegroups += StringUtil.scrub(pegroup2);
                            }
                        }
                        if (!pegroup3.equals("")) {
                            if (!pegroups.equals("")) {
                                pegroups += ","+StringUtil.scrub(pegroup3);
                            }else{
                                pegroups += StringUtil.scrub(pegroup3);
                            }
                        }
                        if (!pegroup4.equals("")) {
                            if (!pegroups.equals("")) {
                                pegroups += ","+StringUtil.scrub(pegroup4);
                            }else{
                                pegroups += StringUtil.scrub(pegroup4);
                            }
                        }
                        if (!pegroup5.equals("")) {
                            if (!pegroups.equals("")) {
                                pegroups += ","+StringUtil.scrub(pegroup5);
                            }else{
                                pegroups += StringUtil.scrub(pegroup5);
                            }
                        }
                        if (!pegroup6.equals("")) {
                            if (!pegroups.equals("")) {
                                pegroups += ","+StringUtil.scrub(pegroup6);
                            }else{
                                pegroups += StringUtil.scrub(pegroup6);
                            }
                        }
                        if (!pegroup7.equals("")) {
                            if (!pegroups.equals("")) {
                                pegroups += ","+StringUtil.scrub(pegroup7);
                            }else{
                                pegroups += StringUtil.scrub(pegroup7);
                            }
                        }
                        if (!pegroup8.equals("")) {
                            if (!pegroups.equals("")) {
                                pegroups += ","+StringUtil.scrub(pegroup8);
                            }else{
                                pegroups += StringUtil.scrub(pegroup8);
                            }
                        }
                        if (!pegroup9.equals("")) {
                            if (!pegroups.equals("")) {
                                pegroups += ","+StringUtil.scrub(pegroup9);
                            }else{
                                pegroups += StringUtil.scrub(pegroup9);
                            }
                        }
                    
                    }//if in a group
                }//while staff work email
            } //if staff found by staffID
        } //if staffId not blank
    }catch (Exception e) {
            // The error is logged under the session user and then dropped. Fields set before the
            // failure keep their values, the rest stay empty, and the object-function query still
            // runs.
            miscLogFile.log(sa.getUserName(), "peANSNotificationListLogic",
                            "message: " + e.getMessage() +
                            "  cause: " + e.getCause());
            miscLogFile.logStackTrace(sa.getUserName(),
                                      "peANSNotificationListLogic",
                                      " problem getting staff information", e.getStackTrace());
    }
    
    //get staff objfunc
        String peobj = "";
        String pefunc = "";
        // objfunc becomes a comma-separated list of obj-func pairs; for example, rows (100,200)
        // and (100,300) give "100-200,100-300".
        String objfunc = ""; 

    try {
    	if (!employeeSid.equals("")) {
            
            // Joins personalinfo to pesitpos through ref = recnum and uses the same district, ID
            // and email-type filter as the first query. distinct drops repeated obj/func pairs,
            // and ordering by obj then func fixes the order of the list.
            String sql = "select distinct obj, func "
            + "from personalinfo, pesitpos "
            + "where personalinfo.recnum = ref "
            + "and (peemailtype1='02' or peemailtype2='02' or peemailtype3='02' or pecontactemailtype4='02') "
            + "and pedistrict=? "
            + "and pesid = ? ";
            
            // The school-year condition is added only when yearS is non-empty, and its placeholder
            // is bound as parameter 3 by the same test below. The two tests must stay in step, or
            // the number of placeholders and bound values will not agree.
            if (!yearS.equals("")) {
                sql += " and schoolyr = ? ";
            }
            
            sql += " order by obj, func";
            
            PreparedStatement ps = conn.prepareStatement(sql,
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, district);
            ps.setString(2, employeeSid);
            if (!yearS.equals("")) {
                ps.setString(3, yearS);
            }
            ResultSet rs = ps.executeQuery();

            if (rs.first()) {
                rs.beforeFirst();

                    // get all object / function code sets listed on position inventory 
                    while (rs.next()) {
                        peobj = TalveLio.misc.StringUtil.scrub(rs.getString("obj"));
                        pefunc = TalveLio.misc.StringUtil.scrub(rs.getString("func"));
                        if (objfunc.equals("")) {
                            objfunc = peobj+"-"+pefunc;
                        }else{
                            objfunc += ","+peobj+"-"+pefunc;
                        }
                    }//while getting object function set
            }//if any object function sets are found
        } //if staffId not blank
    }catch (Exception e) {
            // On failure the error is logged, objfunc keeps whatever pairs were appended before
            // it, and processing continues with the program lookup.
            miscLogFile.log(sa.getUserName(), "peANSNotificationListLogic",
                            "message: " + e.getMessage() +
                            "  cause: " + e.getCause());
            miscLogFile.logStackTrace(sa.getUserName(),
                                      "peANSNotificationListLogic",
                                      " problem getting staff site information", e.getStackTrace());

    }
    
    //create manReader for ans as it happens and report on demand table data
    manReader mr = new manReader(sa, dlink); 
    // Each entry in these vectors must be "ID name" text, split at its first space. An entry
    // without a space makes indexOf return -1, so substring throws, and this code sits outside any
    // try block.
    Vector ansreports = mr.getVector("ansreports");
    Vector ansAsItHappens = mr.getVector("ansAsItHappens");
    
    //put programid and name into hashmap for easy lookup
    HashMap progLookup = new HashMap();
    
    int ansreportsCount = ansreports.size();
	int ansAsItHappensCount = ansAsItHappens.size();
	String reportID, reportName = "";
    
    //Loop through the report on demand reports. This will give the program ID and name
    for (int i=0; i<ansreportsCount; i++) {
	    reportID = ansreports.get(i).toString().substring(0,ansreports.get(i).toString().indexOf(" "));
	    reportName = ansreports.get(i).toString().substring(ansreports.get(i).toString().indexOf(" ")+1);
	    // The key is the text before the first space and the value is everything after it; for
	    // example, "101 Daily List" stores "101" mapped to "Daily List". As-it-happens entries are
	    // loaded second, so an ID that appears in both vectors keeps its as-it-happens name.
	    progLookup.put(reportID, reportName); 
	}
    
    //Loop through as it happens reports. This will give the program ID and name
    for (int i=0; i<ansAsItHappensCount; i++) {
	    reportID = ansAsItHappens.get(i).toString().substring(0,ansAsItHappens.get(i).toString().indexOf(" "));
	    reportName = ansAsItHappens.get(i).toString().substring(ansAsItHappens.get(i).toString().indexOf(" ")+1);
	    progLookup.put(reportID, reportName); 
	}
    
    //parse staff groups
    String staffgroup[] = null;
    
    // A value of two single quotes is treated like an empty value. staffgroup and peobjfunc stay
    // null in that case, and every later use of either array is guarded by this same test.
    if (!pegroups.equals("") && !pegroups.equals("''")) {
        staffgroup = pegroups.split(",");  
    }
    
    //parse staff objfunc sets
    String peobjfunc[] = null;
    
    if (!objfunc.equals("") && !objfunc.equals("''")) {
        peobjfunc = objfunc.split(",");
    }
    
    //build pamsdata object
    PamsData odPD = new PamsData();
    PamsData aihPD = new PamsData();
    Vector ansHeaderV = new Vector(1,1);
      
    // These five names are the keys that getString reads in the merge loop. The classification
    // step adds cells to each row in this exact order: include, exclude, groups, manualemail,
    // objfunc. Both tables share this header vector.
    ansHeaderV.addElement("include");
    ansHeaderV.addElement("exclude");
    ansHeaderV.addElement("groups");
    ansHeaderV.addElement("manualemail");
    ansHeaderV.addElement("objfunc");
    
    odPD.set_HEADER(ansHeaderV);
    aihPD.set_HEADER(ansHeaderV);

    //get anscontrol data
    try {
    	if (!employeeSid.equals("")) {
                
            Vector sqlParams = new Vector(1,1);
            // The WHERE clause opens a parenthesis that gathers the OR alternatives, and it is
            // closed where ORDER BY is appended, so district stays an AND condition over all of
            // them. Each alternative is a %value% LIKE, which matches the value anywhere in the
            // column.
            String sql = "select * from anscontrol "
            + "where district=? "
            + "and (emailto like ? "
            + "or emailexclude like ? ";
            // sqlParams keeps the bind values in the same order as their placeholders are
            // appended. For a staff member with two groups, one obj-func pair and one email, the
            // statement has 7 placeholders: district, emailto, emailexclude, 2 staffgroups, 1
            // objfunc and 1 manualemail.
            sqlParams.add(district);
            sqlParams.add("%"+employeeSid+"%");
            sqlParams.add("%"+employeeSid+"%");
            
            if (!pegroups.equals("") && !pegroups.equals("''")) {
            
                for (int a=0; a<staffgroup.length; a++) {
                     sql += "or staffgroups like ? ";
                     sqlParams.add("%"+staffgroup[a]+"%");
                }

           }//group is not empty
           
            if (!objfunc.equals("") && !objfunc.equals("''")) {
            
                for (int a=0; a<peobjfunc.length; a++) {
                     sql += "or objfunc like ? ";
                     sqlParams.add("%"+peobjfunc[a]+"%");
                }

           }//objfunc is not empty
           
            // Each of the four addresses that is non-blank after scrub adds its own manualemail
            // alternative.
            if (!StringUtil.scrub(peemail1).equals("")) {
                sql += "or manualemail like ? ";
                sqlParams.add("%"+peemail1+"%");
            }
            if (!StringUtil.scrub(peemail2).equals("")) {
                sql += "or manualemail like ? ";
                sqlParams.add("%"+peemail2+"%");
            }
            if (!StringUtil.scrub(peemail3).equals("")) {
                sql += "or manualemail like ? ";
                sqlParams.add("%"+peemail3+"%");
            }
            if (!StringUtil.scrub(pecontactemail4).equals("")) {
                sql += "or manualemail like ? ";
                sqlParams.add("%"+pecontactemail4+"%");
            }

            // Closes the OR group. Sorting by progid then timeofday means that rows in both
            // tables, and so in the merged output, follow program ID order.
            sql += ") order by progid,timeofday";
            
            // The logged text shows the placeholders, not the bound values.
            miscLogFile.log(sa.getUserName(),
                "peANSNotificationListLogic",
                "Getting ANS records = " + sql);
            
            PreparedStatement ps = conn.prepareStatement(sql,
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // JDBC parameter indexes start at 1, hence p+1.
            for (int p=0; p<sqlParams.size(); p++) {
                ps.setString(p+1, (String) sqlParams.get(p));
            }
            ResultSet rs = ps.executeQuery();
            Vector odV = new Vector(1,1);
            Vector aihV = new Vector(1,1);
            int progid = 0;
            String ansreportid = "";
            String ansreportname = "";
            String progidS = "";
            
            String emailto = "";
            String emailexclude = "";
            String staffgroups = "";
            String manualemail = "";
            String ansobjfunc = "";
            boolean groupsmatch = false;
            boolean objfuncmatch = false;
            boolean manualemailmatch = false;
            
            if (rs.first()) {
                rs.beforeFirst();
                                      
                while (rs.next()) {
                                  
                   ansobjfunc = StringUtil.scrub(rs.getString("objfunc"));
                   emailto = StringUtil.scrub(rs.getString("emailto"));
                   emailexclude = StringUtil.scrub(rs.getString("emailexclude"));
                   staffgroups = StringUtil.scrub(rs.getString("staffgroups"));
                   manualemail = StringUtil.scrub(rs.getString("manualemail"));
                   
                   // The decimal text of progid is both the key into progLookup and the prefix of
                   // every cell value. An ID that is missing from progLookup gets no name from the
                   // lookup.
                   progid = rs.getInt("progid");
                   progidS = Integer.toString(progid);
                   ansreportname = StringUtil.scrub((String) progLookup.get(progidS));
                   

                  //check if any group matches
                  groupsmatch = false;
                
                  if (!pegroups.equals("") && !pegroups.equals("''")) {
            
                      for (int a=0; a<staffgroup.length; a++) {
                          if (staffgroups.contains(staffgroup[a]) && !groupsmatch) {
                              groupsmatch = true;
                              break;
                          }      
                      } //for each personalinfo group
                      
                  } //if not null
                  
                  //check if any objects match
                  objfuncmatch = false;
                
                  // Same rule for obj-func pairs: the first pair found inside the row's objfunc
                  // text sets the flag and ends the loop.
                  if (!objfunc.equals("") && !objfunc.equals("''")) {
            
                      for (int a=0; a<peobjfunc.length; a++) {
                          if (ansobjfunc.contains(peobjfunc[a]) && !objfuncmatch) {
                              objfuncmatch = true;
                              break;
                          }      
                      } //for each personalinfo object
                      
                  } //if not null
                  
                  // The four addresses are tried in order, and checking stops once one of them is
                  // found inside manualemail.
                  manualemailmatch = false;
                  
                  if (!(StringUtil.scrub(peemail1).equals("")) && !manualemailmatch) {
                      if (manualemail.contains(peemail1)) {
                          manualemailmatch = true;
                      }
                  }
                  
                  if (!(StringUtil.scrub(peemail2).equals("")) && !manualemailmatch) {
                      if (manualemail.contains(peemail2)) {
                          manualemailmatch = true;
                      }
                  }
                  
                  if (!(StringUtil.scrub(peemail3).equals("")) && !manualemailmatch) {
                      if (manualemail.contains(peemail3)) {
                          manualemailmatch = true;
                      }
                  }
                  
                  if (!(StringUtil.scrub(pecontactemail4).equals("")) && !manualemailmatch) {
                      if (manualemail.contains(pecontactemail4)) {
                          manualemailmatch = true;
                      }
                  }
                  
                  // Program IDs up to and including 1000 go to the on-demand table and larger ones
                  // to the as-it-happens table; for example, 1000 is on-demand and 1001 is
                  // as-it-happens.
                  if (progid<= 1000) {
                      
                      // Each row holds five cells in header order. A cell holds "progid name" when
                      // that reason applies and "" otherwise, so one row can carry the same label
                      // in several columns.
                      odV = new Vector(1,1);
                  
                      // emailto and emailexclude are tested with contains(), so an employee ID is
                      // also found inside a longer ID; for example, 12 is found inside 123.
                      if (emailto.contains(employeeSid)) {
                          odV.add(progidS+ " " + ansreportname);
                      }else{
                          odV.add("");
                      }
                  
                      if (emailexclude.contains(employeeSid)) {
                          odV.add(progidS+ " " + ansreportname);
                      }else{
                          odV.add("");
                      }
                  
                      if (groupsmatch) {
                          odV.add(progidS+ " " + ansreportname);
                      }else{
                          odV.add("");
                      }
                      
                      if (manualemailmatch) {
                          odV.add(progidS+ " " + ansreportname);
                      }else{
                          odV.add("");
                      }
                      
                      if (objfuncmatch) {
                          odV.add(progidS+ " " + ansreportname);
                      }else{
                          odV.add("");
                      }
                  
                      odPD.addRow(odV);
                      
                  }else{
                      
                      // Built exactly like the on-demand row, with the same five cells in the same
                      // order.
                      aihV = new Vector(1,1);
                  
                      if (emailto.contains(employeeSid)) {
                          aihV.add(progidS+ " " + ansreportname);   
                      }else{
                          aihV.add("");
                      }
                  
                      if (emailexclude.contains(employeeSid)) {
                          aihV.add(progidS+ " " + ansreportname);
                      }else{
                          aihV.add("");
                      }
                  
                      if (groupsmatch) {
                          aihV.add(progidS+ " " + ansreportname);
                      }else{
                          aihV.add("");
                      }
                      
                      if (manualemailmatch) {
                          aihV.add(progidS+ " " + ansreportname);
                      }else{
                          aihV.add("");
                      }
                      
                      if (objfuncmatch) {
                          aihV.add(progidS+ " " + ansreportname);
                      }else{
                          aihV.add("");
                      }
                  
                      aihPD.addRow(aihV);
                      
                  }
                  
                } //while loop to build PD for ondemand and asithappens
               
                
                int odVCount = 0, aihVCount =0, progCount = 0;
                
                //as it happens data pd
                try{
                    // Counts are read from the finished tables, and beforeFirst() rewinds each one
                    // so the merge loop's first next() reads its first row. If a table has no
                    // rows, its count stays 0 and its cursor is never moved.
                    if (aihPD != null) {
                      if (aihPD.getRowCount() > 0) {
                          aihVCount = aihPD.getRowCount();
                          aihPD.beforeFirst();  
                      }
                   }
                }catch (Exception e9){
                   miscLogFile.log(sa.getUserName(), "peANSNotificationListLogic",
                                      "message: " + e9.getMessage() +
                                      "  cause: " + e9.getCause());
                   miscLogFile.logStackTrace(sa.getUserName(),
                                  "peANSNotificationListLogic",
                                  " problem with as it happens data pd", e9.getStackTrace());
                }
              
              
                //on demand data pd
                try{
                    if (odPD != null) {
                      if (odPD.getRowCount() > 0) {
                          odVCount = odPD.getRowCount();
                          odPD.beforeFirst();  
                      }
                    }
                }catch (Exception e9){
                    miscLogFile.log(sa.getUserName(), "peANSNotificationListLogic",
                                      "message: " + e9.getMessage() +
                                      "  cause: " + e9.getCause());
                    miscLogFile.logStackTrace(sa.getUserName(),
                                  "peANSNotificationListLogic",
                                  " problem with on demand data pd", e9.getStackTrace());
                }
                
                
                // progCount is the size of the larger table. With 3 on-demand rows and 1
                // as-it-happens row, the merge writes 3 rows, and the last two have empty
                // as-it-happens columns. Rows are paired by position, not by program ID.
                if (odVCount > aihVCount) {
                    progCount = odVCount; 
                }else{
                    progCount = aihVCount;
                }
               
               
               
                Vector rowV = new Vector(1,1);
               
                
                //loop through rows to combine on demand and as it happens columns
                try{
        
                    for (int i=0; i<progCount; i++) {
                    
                        rowV = new Vector(1,1);
                        // Every output row repeats the district, ID, name parts and the full group
                        // list of the one staff member.
                        rowV.add(district);
                        rowV.add(employeeSid);
                        rowV.add(pelastname);
                        rowV.add(pefirstname);
                        rowV.add(pemiddlename);
                        rowV.add(pegensuffix);
                        rowV.add(pegroups);
                        
                        //add 3 columns for odpd
                        if (i<odVCount) {
                            odPD.next();
                            
                            // The included column takes the first non-empty value among include,
                            // manualemail and objfunc, so a direct listing outranks a manual
                            // email, which outranks an obj-func match. Group matches are reported
                            // in their own column instead.
                            if (!StringUtil.scrub(odPD.getString("include")).equals("")) {
                                rowV.addElement(StringUtil.scrub(odPD.getString("include")));
                            }else if (!(StringUtil.scrub(odPD.getString("manualemail")).equals(""))) {
                                rowV.addElement(StringUtil.scrub(odPD.getString("manualemail")));
                            }else if (!(StringUtil.scrub(odPD.getString("objfunc")).equals(""))) {
                                rowV.addElement(StringUtil.scrub(odPD.getString("objfunc")));
                            }else{
                                rowV.addElement("");
                            }
                            
                            rowV.addElement(StringUtil.scrub(odPD.getString("exclude")));
                            rowV.addElement(StringUtil.scrub(odPD.getString("groups")));
                        }else{
                            // Three blanks keep the columns aligned with the header once the
                            // on-demand table has run out of rows.
                            rowV.addElement("");
                            rowV.addElement("");
                            rowV.addElement("");
                        }
                    
                         //add 3 columns for aihpd
                        if (i<aihVCount) {
                            aihPD.next();
                            
                            if (!StringUtil.scrub(aihPD.getString("include")).equals("")) {
                                rowV.addElement(StringUtil.scrub(aihPD.getString("include")));
                            }else if (!(StringUtil.scrub(aihPD.getString("manualemail")).equals(""))) {
                                rowV.addElement(StringUtil.scrub(aihPD.getString("manualemail")));
                            }else if (!(StringUtil.scrub(aihPD.getString("objfunc")).equals(""))) {
                                rowV.addElement(StringUtil.scrub(aihPD.getString("objfunc")));
                            }else{
                                rowV.addElement("");
                            }
                            
                            rowV.addElement(StringUtil.scrub(aihPD.getString("exclude")));
                            rowV.addElement(StringUtil.scrub(aihPD.getString("groups")));
                        }else{
                            // Same padding for the as-it-happens columns when that table is the
                            // shorter one.
                            rowV.addElement("");
                            rowV.addElement("");
                            rowV.addElement("");
                        }
                        
                        pd.addRow(rowV);
                        
                    }
                   
                }catch (Exception e9){
                    // A failure part-way through the merge leaves the rows added so far in pd, and
                    // the header is still set below.
                    miscLogFile.log(sa.getUserName(), "peANSNotificationListLogic",
                                      "message: " + e9.getMessage() +
                                      "  cause: " + e9.getCause());
                    miscLogFile.logStackTrace(sa.getUserName(),
                                  "peANSNotificationListLogic",
                                  " problem getting data from pd", e9.getStackTrace());
                }
            } //if rs first for anscontrol
       
        } //if staffId not blank
    }catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "peANSNotificationListLogic",
                            "message: " + e.getMessage() +
                            "  cause: " + e.getCause());
            miscLogFile.logStackTrace(sa.getUserName(),
                                      "peANSNotificationListLogic",
                                      " problem getting data ", e.getStackTrace());
    }
    
    // The header is set even when no rows were added, so callers get these 13 column names for an
    // empty result too. Its order must match the seven staff values and the two groups of three
    // cells added in the merge loop.
    Vector headerV = new Vector(1,1);
    
    headerV.addElement("Dis");
    headerV.addElement("pesid");
    headerV.addElement("pelastname");
    headerV.addElement("pefirstname");
    headerV.addElement("pemiddlename");
    headerV.addElement("pegensuffix");
    headerV.addElement("grouplist");
    headerV.addElement("odincluded");
    headerV.addElement("odexcluded");
    headerV.addElement("odgrouplist");    
    headerV.addElement("aihincluded");
    headerV.addElement("aihexcluded");
    headerV.addElement("aihgrouplist");

    
    pd.set_HEADER(headerV);
    
    return pd;
    
   }
}
