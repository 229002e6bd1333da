/*
 * Builds a gain/loss report for one district and year from a map of request options, falling back
 * to a default whenever an option is missing or has the wrong type. A student SQL query is built
 * from the list filters, and the transfer district, special education, program and spec code
 * filters are then applied in Java to each returned row. The kept rows, the date range and the
 * entry and leave code vectors go to stGainLoss. Its detail list is copied into a fixed 29-column
 * PamsData, either whole or cut down to gain-only or loss-only rows with a totals row from
 * getTotalRow appended.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class stGainLossWeb{
    
    /**
     * Returns a new PamsData whose columns always follow the header built below, whatever filters
     * were applied; sa supplies the year and district only when param lacks them.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa){

        // The two-quote text is the "no filter" marker: every list starts at it, falls back to it
        // on error, and each later filter test compares against it, so a formatted list equal to
        // it also counts as no filter.
        final String _EMPTY = "''";
        final PamsData pd = new PamsData();
        
        PCLDataLink dlink = new PCLDataLink(con);

        String year = "";
        String district = "";
        String fromDist = _EMPTY;
        String schoolList = _EMPTY;
        String raceList = _EMPTY;
        String genderList = _EMPTY;
        String gradeList = _EMPTY;
        String entryList = "";
        String leaveList = "";
        String progList = _EMPTY;
        String teamList = _EMPTY;
        String specList = _EMPTY; 

        Date fromDate;
        Date toDate;
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");

        isInCodeStore inPrograms = null;
        isInCodeStore inSpec = null;

        boolean firstDay = false;
        boolean ssn = false;
        boolean debug = false;
        
        isSped isSpedCheck = null;
        
        String ShowSped = "";
        String ShowGL = "";
        String ShowMilitary = "";
        Boolean program = true;
        boolean eUse = false;
        
        boolean lUse = false;
        
        try{
            // A missing key makes get return null and toString throw NullPointerException, so the
            // catch falls back to the current year from sa; district below works the same way.
            year = param.get("year").toString();
        }catch (Exception e){
            year = sa.getCurrentYear();
        }

        try{
            district = param.get("district").toString();
        }catch (Exception e){
            district = sa.getDistrict();
        }

        try{
            // Any exception here, such as a non-String value failing the cast, leaves the filter
            // at the marker, and the same holds for each list below.
            fromDist = StringUtil.formatCSV((String)param.get("dist"));
        }catch (Exception e){
            fromDist = _EMPTY;
        }

        try{
            schoolList = StringUtil.formatCSV((String)param.get("school"));
        }catch (Exception e){
            schoolList = _EMPTY;
        }

        try{
            raceList = StringUtil.formatCSV((String)param.get("ethnic"));
        }catch (Exception e){
            raceList = _EMPTY;
        }
        
        try{
            genderList = StringUtil.formatCSV((String)param.get("gender"));
        }catch (Exception e){
            genderList = _EMPTY;
        }

        try{
            gradeList = StringUtil.formatCSV((String)param.get("grades"));
        }catch (Exception e){
            gradeList = _EMPTY;
        }
        
        try{
            ShowSped = StringUtil.scrub((String)param.get("ShowSped"));
        }catch (Exception e){
            ShowSped = "";
        }

        try{
            ShowGL = StringUtil.scrub((String)param.get("ShowGL"));
        }catch (Exception e){
            ShowGL = "";
        }
        try{
            ShowMilitary = StringUtil.scrub((String)param.get("military"));
        }catch (Exception e){
            ShowMilitary = "";
        }
        try{
            // A missing or null date defaults to now; a value that is not a Date throws
            // ClassCastException and also defaults to now, so fromDate and toDate are never null.
            fromDate = (Date)param.get("fromDate");
            if (fromDate == null) fromDate = new Date();
        }catch (Exception e){
            fromDate = new Date();
        }

        try{
            toDate = (Date)param.get("toDate");
            if (toDate == null) toDate = new Date();
        }catch (Exception e){
            toDate = new Date();
        }

        try{ 
            entryList = StringUtil.scrub((String)param.get("entrycodes"));
        }catch (Exception e){
            entryList = "";
        }

        try{
            leaveList = StringUtil.scrub((String)param.get("leavecodes"));
        }catch (Exception e){
            leaveList = "";
        }

        try{
            // toString accepts any value type here, while a missing key throws, resets the list
            // and sets program to false, which turns off the program filter in the row loop.
            progList = StringUtil.formatCSV(param.get("program").toString());
        }catch (Exception e){
            progList = _EMPTY;
            program = false;
            }

        try{
            teamList = StringUtil.formatCSV((String)param.get("team"), false);
        }catch (Exception e){
            teamList = _EMPTY;
        }

        try{
            specList = StringUtil.formatCSV((String)param.get("specCode"));
        }catch (Exception e){
            specList = _EMPTY;
        }
        
        try {
            // Unboxing a missing (null) Boolean throws NullPointerException, so an absent or
            // non-Boolean showSSN means false; firstDay below follows the same rule.
            ssn = (Boolean)param.get("showSSN");
        }catch (Exception e){
            ssn = false;
        }

        try {
           firstDay = (Boolean)param.get("firstDay");
        }catch (Exception e){
            firstDay = false;
        }
        
        //Start Entry/Leave combo
        Vector entryVec = new Vector();
        String tok = "";
        // entryVec is only passed to stGainLoss; with no codes given, each "entry_codes" element
        // is cut at its first space, so "X1 some text" becomes "X1". An element with no space
        // makes indexOf return -1 and substring throw, which is not caught here.
        if(entryList.equals("")){
            // no codes given: use all entry codes from the manual
            manReader mr = new manReader();
            Vector v = mr.getVector("entry_codes");
            for (int i=0;i<v.size();i++){
                String s = v.elementAt(i).toString();
                s = s.substring(0,s.indexOf(" "));
                entryVec.add(s);
            }
        }else{
            // Tokens are stored as given, without trimming, so "A, B" yields "A" and " B".
            StringTokenizer stoken = new StringTokenizer(entryList, ",");
            while(stoken.hasMoreTokens()){
               tok = stoken.nextToken();
               if (debug) System.out.println("tok: " + tok);
               entryVec.add(tok);
            }
        }

        Vector leaveVec = new Vector();
        // Same rule as the entry codes: an empty leave list pulls all "leave_codes" elements, each
        // cut at its first space.
        if(leaveList.equals("")){
            // no codes given: use all leave codes from the manual
            manReader mr = new manReader();
            Vector v = mr.getVector("leave_codes");
            for (int i=0;i<v.size();i++){
                String s = v.elementAt(i).toString();
                s = s.substring(0,s.indexOf(" "));
                leaveVec.add(s);
            }
        }else{
            StringTokenizer stoken = new StringTokenizer(leaveList, ",");
            while(stoken.hasMoreTokens()){
               tok = stoken.nextToken();
               if (debug) System.out.println("tok: " + tok);
               leaveVec.add(tok);
            }
        }
        if (debug) System.out.println("!!!!!!!!!!!!!!!!1about to print entry_codes");
        for (int i=0;i<entryVec.size();i++){
            if (debug) System.out.println("entryVec: " + entryVec.elementAt(i).toString());
        }
        
        /* Create Sql String */
        String sqlStu = "SELECT recnum, styear, stdistrict, stschool, stlname, stfname, stsidno, stssn, stgrade, stldate, stecode, stedate, sttransfrom, sttransto, stethnic, stgender, stlcode, ststateid, stteam, stbirthdate " +
        "FROM stu0001 " +
        "WHERE stdistrict = '"+ sqlEscape(district) +"' " +
        "AND styear = '"+sqlEscape(year)+"' " +
        "AND (stldate IS NULL OR stldate >= '"+sdf.format(fromDate)+"') ";

        // The base query keeps students of the district and year who had not left before fromDate:
        // a null leave date, or a leave date on or after it, written as yyyy-MM-dd text. Each list
        // that is not the marker then adds an IN clause.
        if(!schoolList.equals(_EMPTY))
            sqlStu += "AND stschool IN (" + schoolList + ") ";

        if(!gradeList.equals(_EMPTY))
            sqlStu += " AND stgrade IN (" + gradeList + ") ";
        
        if(!raceList.equals(_EMPTY))
            sqlStu += " AND stethnic IN (" + raceList + ") ";

        if(!genderList.equals(_EMPTY))
            sqlStu += " AND stgender IN (" + genderList + ") ";
        
        // Entry and leave codes reach the SQL only when given explicitly; the full code vectors
        // built above never narrow the query.
        if(!entryList.equals("")){
            String temp = StringUtil.formatCSV(entryList);
            sqlStu += "AND (stecode IS NOT NULL AND stecode IN (" + temp + ")) ";
        }
        if(!leaveList.equals("")){
            String temp = StringUtil.formatCSV(leaveList);
            sqlStu += "AND stlcode IN (" + temp + ") ";
            // lUse tells stGainLoss that the query was already restricted to the given leave
            // codes; it stays false when no leave codes were passed.
            lUse = true;
        }
        
        // a leading empty team also matches students without a team
        if(!teamList.equals(_EMPTY) && teamList.startsWith("''"))
            sqlStu += " AND (stteam IN (" + teamList + ")  OR stteam IS NULL) ";
        else if(!teamList.equals(_EMPTY) )
            sqlStu += " AND stteam IN (" + teamList + ") ";

        //Military Filter
        if(!ShowMilitary.equals("") && !ShowMilitary.equalsIgnoreCase("All")){
                 // Empty or "All" adds nothing. "Military" or "Military Only" needs any of the
                 // three flags to be 'Y'. "Non-Military" needs all three not 'Y', with NULL
                 // checked apart because a NULL compared with != is not true in SQL. Any other
                 // value adds nothing.
                 if (ShowMilitary.equalsIgnoreCase("Military") || ShowMilitary.equalsIgnoreCase("Military Only")){
                            sqlStu += "AND (stgmilitary = 'Y' OR stmmilitary = 'Y' OR stfmilitary = 'Y') ";
                        }else{
                    if (ShowMilitary.equalsIgnoreCase("Non-Military")){
                            sqlStu += "AND ((stgmilitary IS NULL OR stgmilitary != 'Y') AND (stmmilitary IS NULL OR stmmilitary != 'Y') AND (stfmilitary IS NULL OR stfmilitary != 'Y')) ";
                        }
                }
                   
        }
        sqlStu += " ORDER BY stlname, stfname, stmidname";

        ResultSet rs = null;
        try{
            try{
                // The special education checker is built only when ShowSped is not "All"; the row
                // loop uses it only when ShowSped contains "Only" or "Non".
                if (!ShowSped.equals("All")) {
                    isSpedCheck = new isSped(fromDate, toDate, con);
                }
                if (debug) System.out.println("<SQL GainLosst> "+sqlStu);
                rs = dlink.executeQuery(sqlStu, false);
                
                // The cursor is moved to the last row and back with beforeFirst, so the result set
                // must be scrollable. With no rows, pd stays without a header or rows and is still
                // passed to stGainLoss.
                if (rs.last()) {
                    Vector headerV = new Vector(1,1);
                    // Header names come from the result metadata in SELECT order, so every pd row
                    // below lines up with the selected columns.
                    for (int columnIndex = 1; columnIndex <= rs.getMetaData().getColumnCount(); columnIndex++) {
                        String col = rs.getMetaData().getColumnName(columnIndex);
                        col = col == null ? "" : col.trim();
                        headerV.addElement(col);
                    }
                    pd.set_HEADER(headerV);
                    rs.beforeFirst();
                    // First pass: join every student id with a trailing comma; ids 101 and 205
                    // give "101,205," and then "101,205" once the last character is cut.
                    String sidnos = "";
                    while (rs.next()) {
                        String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
                        sidnos = sidnos + sidno + ",";
                    }
                    if (sidnos.length() >= 0) {
                        sidnos = sidnos.substring(0,sidnos.length()-1);
                    }
                    // The program and spec lookups are built once from the id list and toDate,
                    // before the second pass, so each row is then checked by id alone.
                    if(program && !progList.equals(_EMPTY)) inPrograms = new isInCodeStore(toDate, con, district, "PROGRAMS", progList, sidnos);
                    if(!specList.equals(_EMPTY)) inSpec = new isInCodeStore(toDate, con, district, "SPEC", specList, sidnos);
                    // Rewind for the second pass, which builds and filters the rows.
                    rs.beforeFirst();

                    int numCol = rs.getMetaData().getColumnCount();
                    while (rs.next()) {
                        Vector v = new Vector();
                        for(int i = 0; i < numCol;i++){
                            // Columns are stored as trimmed strings, with SQL NULL stored as "",
                            // in the same order as the header.
                            String st = rs.getString(i+1);
                            st = st == null ? "" : st.trim();
                            v.add(st);
                        }

                        boolean use = true;

                        //Trans From
                        if(!fromDist.equals(_EMPTY)){
                            // Only the first three characters of sttransfrom are checked, as a
                            // substring of the formatted district list text: "12345" keeps the row
                            // when that list contains "123". A value of three characters or fewer
                            // always drops the row.
                            String transDist = StringUtil.scrub(rs.getString("sttransfrom"));
                            if (transDist.length() > 3) {
                                transDist = transDist.substring(0,3);
                                if(!fromDist.contains(transDist)) use = false;
                            } else {
                                use = false;
                            }
                        }

                        //Sped
                        String sidno = StringUtil.scrub(rs.getString("stsidno"));
                        // "Only" keeps students who were ever special education and "Non" drops
                        // them; "Only" is tested first, so a value holding both words takes the
                        // first branch.
                        if(ShowSped.contains("Only")){
                            if(!isSpedCheck.wasEverSpedStudent(sidno)) use = false;
                        }else if(ShowSped.contains("Non")){
                            if(isSpedCheck.wasEverSpedStudent(sidno)) use = false;
                        }
                        
                        // Each filter can only clear use, so a row is kept only when it passes
                        // every active filter.
                        if(program && !progList.equals(_EMPTY))
                            if((!inPrograms.isInCodeStore(sidno))) use = false;

                        if(!specList.equals(_EMPTY))
                            if((!inSpec.isInCodeStore(sidno))) use = false;

                        if(use){
                            pd.addRow(v);
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            rs.close();

        }catch (Exception e) {
            e.printStackTrace();
        }
        
        stGainLoss gainLoss;

        
        // Errors from calcEntryLeaveGainLoss are printed only, and getDetailList is still read
        // afterwards. Both dates are passed as MM-dd-yyyy text.
        gainLoss = new stGainLoss(pd, null);
        try{
            gainLoss.calcEntryLeaveGainLoss(district, sdf2.format(fromDate), sdf2.format(toDate), firstDay, ssn, entryVec, leaveVec, lUse);
        }catch (Exception e) {
            System.out.println("Exception in calcGainLoss():"+e);
            e.printStackTrace();
        }
        
        Vector mainVec = gainLoss.getDetailList();
        PamsData mainPD = new PamsData();
        // Fixed layout used by index below: 6 glfd, 7 fd, 8 to 11 gain kinds, 12 gtot, 13 to 16
        // loss kinds, 17 ltot, 18 total, 21 ldatecode, 22 transfrom, 23 transto.
        Vector headerV = new Vector();
        headerV.add("grade");
        headerV.add("school");
        headerV.add("sidno");
        headerV.add("name");
        headerV.add("gender");
        headerV.add("ethnic");
        headerV.add("glfd");
        headerV.add("fd");
        headerV.add("gos");
        headerV.add("gis");
        headerV.add("gid");
        headerV.add("goth");
        headerV.add("gtot");
        headerV.add("los");
        headerV.add("lis");
        headerV.add("lid");
        headerV.add("loth");
        headerV.add("ltot");
        headerV.add("total");
        headerV.add("stbirthdate");
        headerV.add("edatecode");
        headerV.add("ldatecode");
        headerV.add("transfrom");
        headerV.add("transto");
        headerV.add("styear");
        headerV.add("stdistrict");
        headerV.add("recnum");
        headerV.add("ststateid");
        headerV.add("stteam");
        mainPD.set_HEADER(headerV);
        
        // "All" passes the detail list through unchanged; any value containing "Gain" gives the
        // gain view; anything else, including an empty value, gives the loss view.
        if(ShowGL.equals("All")){
            mainPD.set_ROWS(mainVec);
        }else if(ShowGL.contains("Gain")){
            try{
                int count = mainVec.size();
                Vector newRows = new Vector(1,1);
                if(firstDay){
                    // Loops run to count-1, so the last detail row is never copied, and a new
                    // totals row is built only from the kept rows.
                    for(int i=0;i<count-1;i++){
                        Vector row = (Vector)mainVec.get(i);
                        String fDay = row.elementAt(7).toString();
                        String entry = row.elementAt(12).toString();
                        int fInt = 0;
                        try{
                            fInt = Integer.parseInt(fDay);
                        }catch (Exception e){
                            fInt = 0;
                        }
                        
                          int eInt = 0;
                          try{
                              eInt = Integer.parseInt(entry);
                          }catch (Exception e){
                              eInt = 0;
                          }
                          // A row is kept when gtot or fd parses above zero, with unreadable text
                          // counted as 0. Its loss columns, ldatecode and transto are blanked, and
                          // total becomes fd only when fd is positive; fd "1" and gtot "0" keeps
                          // the row with total "1".
                          if (eInt > 0 || fInt > 0){
                              row.setElementAt("", 13);
                              row.setElementAt("", 14);
                              row.setElementAt("", 14);
                              row.setElementAt("", 15);
                              row.setElementAt("", 16);
                              row.setElementAt("", 17);
                              row.setElementAt("", 21);
                              row.setElementAt("", 23);
                              if (fInt > 0){
                                  row.setElementAt(fDay, 18);
                              }
                              
                              mainPD.addRow(row);
                              newRows.addElement(row);
                          }
                    }
                }else{
                    for(int i=0;i<count-1;i++){
                        Vector row = (Vector)mainVec.get(i);
                        String entry = row.elementAt(12).toString();
                        // Here gtot is parsed with no fallback, so non-numeric text throws to the
                        // empty catch below, which ends the view early: the rows added so far
                        // stay, and no totals row is added.
                        int eInt = Integer.parseInt(entry);
                        if(eInt > 0){
                            row.setElementAt("", 13);
                            row.setElementAt("", 14);
                            row.setElementAt("", 14);
                            row.setElementAt("", 15);
                            row.setElementAt("", 16);
                            row.setElementAt("", 17);
                            row.setElementAt("", 21);
                            // In this view total always shows the gain count from gtot.
                            row.setElementAt(entry, 18);
                            row.setElementAt("", 23);
                            mainPD.addRow(row);
                            newRows.addElement(row);
                        }
                    }
                }
                // The totals row counts only the rows kept in this view and is appended last.
                Vector tRow = getTotalRow(newRows, firstDay, "G");
                mainPD.addRow(tRow);
            }catch (Exception e) {}
        }else{
             try{
                int count = mainVec.size();
                Vector newRows = new Vector(1,1);
                for(int i=0;i<count-1;i++){
                    Vector row = (Vector)mainVec.get(i);
                    // Loss view: a row is kept when ltot parses above zero; its gain columns and
                    // transfrom are blanked and total becomes ltot. Unreadable ltot ends the view
                    // through the empty catch, as in the gain loop.
                    String loss = (String)row.elementAt(17);
                    int lInt = Integer.parseInt(loss);
                    if(lInt > 0){
                        row.setElementAt("", 6);
                        row.setElementAt("", 7);
                        row.setElementAt("", 8);
                        row.setElementAt("", 9);
                        row.setElementAt("", 10);
                        row.setElementAt("", 11);
                        row.setElementAt("", 12);
                        row.setElementAt(loss, 18);
                        row.setElementAt("", 22);
                        mainPD.addRow(row);
                        newRows.addElement(row);
                   }
                }
                Vector tRow = getTotalRow(newRows, firstDay, "L");
                mainPD.addRow(tRow);
             }catch(Exception e){}
          }
        
        //debugging
        try{
            if (debug && mainPD.first()){
                for (int i=0;i<mainPD.getRowCount();i++){
                    System.out.println(mainPD.getRow(i).size());
                }
            }
        }catch(Exception e){System.out.println("No pd.first()");}
        
        // The list filters and SQL are applied before the view is chosen, so the gain and loss
        // views can only drop rows from the detail list, never add them.
        return mainPD;
    }

    // doubles single quotes for use inside a SQL string literal
    private static String sqlEscape(String value){
        // A null value stays null, and string joining then writes the text null into the query;
        // "O'Hara" becomes "O''Hara".
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Counts rows rather than adding values: each gain or loss cell that is not blank and not "0"
     * adds 1 to its column, so a gis of "2" still counts once. The result has 29 cells laid out
     * like the report header.
     */
    private static Vector getTotalRow(Vector newRows, boolean firstDayOption, String type){
        Vector tempVec = new Vector();
        int totalTotalEnterOST=0;
        int totalTotalEnterIST=0;
        int totalTotalEnterID = 0;
        int totalTotalEnterOther = 0;
        int totalTotalLeaveOST=0;
        int totalTotalLeaveIST=0;
        int totalTotalLeaveID = 0;
        int totalTotalLeaveOther = 0;
        int totalTotalFirstDay = 0;
        int totalTotalglFirstDay = 0;
        int totalEnterTotal = 0;
        int totalLeaveTotal = 0;
        int totalAll=0;
            for(int q=0;q<newRows.size();q++){
              Vector qVec = (Vector)newRows.elementAt(q);
              String glFirstDayValue = qVec.elementAt(6).toString();
              String firstDayValue = qVec.elementAt(7).toString();
              String enterValue = qVec.elementAt(12).toString();
              String leaveValue = qVec.elementAt(17).toString();
              String enterOSTValue = qVec.elementAt(8).toString();
              String enterISTValue = qVec.elementAt(9).toString();
              String enterIDValue = qVec.elementAt(10).toString();
              String enterOtherValue = qVec.elementAt(11).toString();
              String leaveOSTValue = qVec.elementAt(13).toString();
              String leaveISTValue = qVec.elementAt(14).toString();
              String leaveIDValue = qVec.elementAt(15).toString();
              String leaveOtherValue = qVec.elementAt(16).toString();

              // The null tests never fire because toString already ran, so blank or "0" gives 0
              // and any other text, even "-1" or "abc", gives 1.
              if(glFirstDayValue != null && !glFirstDayValue.equals("") && !glFirstDayValue.equals("0")){
                 glFirstDayValue = "1";
              }else{
                 glFirstDayValue = "0";
              }
              
              if(firstDayValue != null && !firstDayValue.equals("") && !firstDayValue.equals("0")){
                 firstDayValue = "1";
              }else{
                 firstDayValue = "0";
              }
              
              if(enterValue != null && !enterValue.equals("") && !enterValue.equals("0")){
                 enterValue = "1";
              }else{
                 enterValue = "0";
              }
              if(leaveValue != null && !leaveValue.equals("") && !leaveValue.equals("0")){
                 leaveValue = "1";
              }else{
                 leaveValue = "0";
              }
              
              if(enterOSTValue != null && !enterOSTValue.equals("") && !enterOSTValue.equals("0")){
                 enterOSTValue = "1";
              }else{
                 enterOSTValue = "0";
              }
              if(enterISTValue != null && !enterISTValue.equals("") && !enterISTValue.equals("0")){
                 enterISTValue = "1";
              }else{
                 enterISTValue = "0";
              }
              
                if(enterIDValue != null && !enterIDValue.equals("") && !enterIDValue.equals("0")){
                 enterIDValue = "1";
              }else{
                 enterIDValue = "0";
              }
                
              if(enterOtherValue != null && !enterOtherValue.equals("") && !enterOtherValue.equals("0")){
                 enterOtherValue = "1";
              }else{
                 enterOtherValue = "0";
              }
              
              
              if(leaveOSTValue != null && !leaveOSTValue.equals("") && !leaveOSTValue.equals("0")){
                 leaveOSTValue = "1";
              }else{
                 leaveOSTValue = "0";
              }
              if(leaveISTValue != null && !leaveISTValue.equals("") && !leaveISTValue.equals("0")){
                 leaveISTValue = "1";
              }else{
                 leaveISTValue = "0";
              }

               if(leaveIDValue != null && !leaveIDValue.equals("") && !leaveIDValue.equals("0")){
                 leaveIDValue = "1";
              }else{
                 leaveIDValue = "0";
              }

               if(leaveOtherValue != null && !leaveOtherValue.equals("") && !leaveOtherValue.equals("0")){
                 leaveOtherValue = "1";
              }else{
                 leaveOtherValue = "0";
              }
              
              
              totalEnterTotal += Integer.parseInt(enterValue);
              totalLeaveTotal += Integer.parseInt(leaveValue);
              
              totalTotalEnterOST += Integer.parseInt(enterOSTValue);
              totalTotalEnterIST += Integer.parseInt(enterISTValue);
              totalTotalEnterID += Integer.parseInt(enterIDValue);
              totalTotalEnterOther += Integer.parseInt(enterOtherValue);
              totalTotalLeaveOST += Integer.parseInt(leaveOSTValue);
              totalTotalLeaveIST += Integer.parseInt(leaveISTValue);
              totalTotalLeaveID += Integer.parseInt(leaveIDValue);
              totalTotalLeaveOther += Integer.parseInt(leaveOtherValue);
              totalTotalFirstDay += Integer.parseInt(firstDayValue);
              totalTotalglFirstDay += Integer.parseInt(glFirstDayValue);

          }
            // "G" sums the fd count and the gtot count, so a row with both fd and gtot above zero
            // counts twice: rows with fd only, gtot only and both give 2 + 2 = 4. Any other type
            // uses the ltot count alone, and glfd never enters totalAll.
            if(type.equals("G")){
                totalAll = totalTotalFirstDay+totalEnterTotal;
            }else{
                totalAll = totalLeaveTotal; 
            }

            // The first six cells put "TOTALS" under the name column (index 3), the thirteen
            // counts fill indexes 6 to 18, and ten blanks pad the rest to 29.
            tempVec.addElement("");
            tempVec.addElement("");
            tempVec.addElement("");
            tempVec.addElement("TOTALS");
            tempVec.addElement("");
            tempVec.addElement("");
            tempVec.addElement(String.valueOf(totalTotalglFirstDay));
            tempVec.addElement(String.valueOf(totalTotalFirstDay));
            tempVec.addElement(String.valueOf(totalTotalEnterOST));
            tempVec.addElement(String.valueOf(totalTotalEnterIST));
            tempVec.addElement(String.valueOf(totalTotalEnterID));
            tempVec.addElement(String.valueOf(totalTotalEnterOther));
            tempVec.addElement(String.valueOf(totalEnterTotal));
            
            tempVec.addElement(String.valueOf(totalTotalLeaveOST));
            tempVec.addElement(String.valueOf(totalTotalLeaveIST));
            tempVec.addElement(String.valueOf(totalTotalLeaveID));
            tempVec.addElement(String.valueOf(totalTotalLeaveOther));
            tempVec.addElement(String.valueOf(totalLeaveTotal));
            
            tempVec.addElement(String.valueOf(totalAll));

            tempVec.addElement("");
            tempVec.addElement("");
            tempVec.addElement("");
            tempVec.addElement("");
            tempVec.addElement("");

            tempVec.addElement("");
            tempVec.addElement("");
            tempVec.addElement("");
            tempVec.addElement("");
            tempVec.addElement("");


            return tempVec;
    }
}
