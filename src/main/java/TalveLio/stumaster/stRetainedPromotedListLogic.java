/*
 * Builds a report of the students in one year and district, marks each one retained or promoted
 * from its fail code, and adds a final row with the counts. Parameters fall back to the caller's
 * sa defaults or to the _EMPTY marker. The fail-code lookup is split into promoted and retained
 * code lists, and a SQL query selects the candidate students. A first pass over the scrollable
 * result collects every student id so that the program and special-code lookups load once. A
 * second pass filters each row and appends it with a running count and a sped flag.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stRetainedPromotedListLogic {
    /**
     * Always returns false, so every debug print in getList is skipped.
     */
    private static boolean DEBUG() {return false; }
    public static PamsData getList(Connection con, HashMap param, secAdd sa)
    {
      if(DEBUG()) System.out.println("RetainedPromoted getlist()");
      PCLDataLink dlink = new PCLDataLink(con);
      PamsData data = new PamsData();
      manReader mr = new manReader(dlink);
      isSped is = null;
      String _EMPTY = "''";
      isInCodeStore inSpec = null;
      isInCodeStore inPrograms = null;
      int retI = 0;
      int promI = 0;
      String district, school, order, show, show2;
      String ethnic, gender, specCode, programs,team,year;
      int numCol = 0;
      Date asofDate=null;
      SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
      String grade;
      // Each read has its own try, so a missing key (toString on null) or a wrong type falls back
      // on its own. Year and district come from sa, and list filters become _EMPTY, which later
      // checks treat as "no filter".
      try{ year = param.get("year").toString();}catch(Exception e){year=sa.getCurrentYear();}
      try{district = param.get("district").toString();}catch(Exception e){district=sa.getDistrict();}
      try{ school = StringUtil.formatCSV((String)param.get("school")); }catch(Exception e){ school = ""; }
      try{ ethnic = StringUtil.formatCSV((String)param.get("ethnic")); }catch(Exception e){ ethnic = _EMPTY; }
      try{ grade = StringUtil.formatCSV((String)param.get("grades")); }catch(Exception e){ grade = _EMPTY; }
      try{ order = (String)param.get("order"); if(order == null) order = _EMPTY; }catch(Exception e){ order = _EMPTY; }
      try{ gender = StringUtil.formatCSV((String)param.get("gender")); }catch(Exception e){ gender = _EMPTY; }
      // asofDate is never null after this line: a missing value, a null or a wrong type all become
      // the current time.
      try{ asofDate = (Date)param.get("asofdate"); if(asofDate == null) asofDate = new Date(); }catch(Exception e){ asofDate = new Date(); }
      try{ show = (String)param.get("show"); if(show == null) show = _EMPTY; }catch(Exception e){ show = _EMPTY; }
      try{ show2 = (String)param.get("show2"); if(show2 == null) show2 = _EMPTY; }catch(Exception e){ show2 = _EMPTY; }
      try{ specCode = StringUtil.formatCSV((String)param.get("specCode")); }catch(Exception e){ specCode = _EMPTY; }
      try{ programs = StringUtil.formatCSV((String)param.get("programs")); }catch(Exception e){ programs = _EMPTY; }
      try{ team = StringUtil.formatCSV((String)param.get("team"), false); }catch(Exception e){ team = _EMPTY; }
      // Drops a leading empty element from the team list so that only real team codes go into the
      // IN clause.
      if(team.startsWith(_EMPTY)) team = team.replaceFirst("\'\',", "");
      if(DEBUG()) System.out.println("Order: "+order);
      // fail codes are stored as "<code> <Promoted|Retained> ..."
      Vector fcodes = mr.getVector("fail_code");
      String promotedList = "";
      String retainedList = "";
      // For example, entries "R Retained x" and "P Promoted y" add "R," to retainedList and "P,"
      // to promotedList. Blank entries, one-word entries or entries with any other second word
      // join neither list.
      for(int a=0;a< fcodes.size();a++)
      {
          String fcode = StringUtil.scrub((String)fcodes.elementAt(a));
          if(!fcode.equals(""))
          {
             String fcodeA[] = fcode.split(" ");
             if(fcodeA.length > 1 && fcodeA[1].equals("Promoted")) promotedList += fcodeA[0]+",";
             if(fcodeA.length > 1 && fcodeA[1].equals("Retained")) retainedList += fcodeA[0]+",";
          }
      }
      promotedList = promotedList.trim();
      // Removes the trailing comma, so "R,S," becomes "R,S". A list that is still empty stays
      // empty.
      if(promotedList.length() > 0) promotedList = promotedList.substring(0,promotedList.length() -1);
      retainedList = retainedList.trim();
      if(retainedList.length() > 0) retainedList = retainedList.substring(0,retainedList.length() -1);
      // Only year and district are bound (parameters 1 and 2). School, the as-of date (via
      // Date.toString) and the optional filters are spliced into the text, so the placeholder
      // count stays at two.
      String sql =  "SELECT DISTINCT stsidno, " +
                            "BTRIM(stlname)||', '||BTRIM(stfname) AS name, stfcode, stgrade, stethnic, "+
                            "stgender, stdistrict, stschool, sthomeroom," +
                            "styear, recnum " +
                            "FROM stu0001 " +
                            "WHERE styear = ? "+
                            "AND stdistrict = ? "+
                            "AND stschool IN ("+school+") "+
                            "AND (stedate <= \'"+asofDate+"\' OR stedate IS NULL) ";
      if(!grade.equals(_EMPTY))
      {  grade = grade.replaceAll("\'\',", "");
         sql+="AND stgrade IN ("+grade+") "; }
      if(asofDate != null)
        sql+= "AND (stldate IS NULL OR stldate >= \'"+asofDate+"\') ";
      if(!ethnic.equals(_EMPTY))
        sql+= "AND stethnic IN ("+ethnic+") ";
      if(!gender.equals(_EMPTY))
        sql+= "AND stgender IN ("+gender+") ";
      // When the team list still begins with _EMPTY, students with no team are also kept.
      // Otherwise only the listed teams match.
      if(!team.equals(_EMPTY) && team.startsWith(_EMPTY))
        sql += " AND (stteam IN ("+team+")  or stteam is null) ";
      else if(!team.equals(_EMPTY))
        sql += " AND stteam IN ("+team+") ";
      // Any order value other than the three named ones, including the _EMPTY default, sorts by
      // fail code, then grade, then name.
      if(order.equals("Alpha Order"))
         sql += "ORDER BY name, stgrade,  stsidno";
      else if(order.equals("Grade Order"))
         sql +="ORDER BY stgrade, name,  stsidno";
      else if(order.equals("Homeroom Order"))
         sql +="ORDER BY sthomeroom, name, stsidno";
      else
         sql += "ORDER BY stfcode, stgrade, name,  stsidno";
      // The sped checker is built only when show2 is not "All". The second pass calls it only for
      // "Sped Only" or "Non Sped".
      if(!show2.equals("All"))
        is = new isSped(asofDate, con);
      try
      {
        int counter = 0;
        ResultSet rs = null;
        if(DEBUG()) System.out.println("<SQL runQuery> "+sql);
        // The result must be scrollable, because rs.last() tests for rows and beforeFirst()
        // rewinds for the two passes below.
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ps.setString(1, year);
        ps.setString(2, district);
        rs = ps.executeQuery();
        // When there are no rows, the header and student rows are skipped, but the totals row
        // below is still added.
        if(rs.last())
        {
          Vector headerV      = new Vector(1,1);
          numCol = rs.getMetaData().getColumnCount();
          for(int a=1; a<=numCol; a++)
          {
            String col = rs.getMetaData().getColumnName(a);
            col = (col== null) ? "" : col.trim();
            headerV.addElement(col);
          }
          // Two columns follow the query's own: a running count and a "Y" or blank sped marker.
          headerV.addElement("count");
          headerV.addElement("sped");
          data.set_HEADER(headerV);
          rs.beforeFirst();
          boolean use = true;
          boolean sped = false;
          boolean promoted = true;
          String sidnos = "";
          // The first pass gathers all returned ids into one comma list, so each isInCodeStore
          // lookup is built once for the whole set instead of once per row.
          while (rs.next())
          {
              String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
              sidnos+=sidno+",";
          }
          // The loop above ran at least once because rs.last() was true, so there is always a
          // trailing comma to drop.
          if(sidnos.length() >=0) sidnos = sidnos.substring(0, sidnos.length()-1);
          if(!programs.equals(_EMPTY))
            inPrograms = new isInCodeStore(asofDate, con, district, "PROGRAMS", programs, sidnos);
          // Both branches build the same SPEC lookup from the same arguments.
          if(!specCode.equals(_EMPTY) && specCode.startsWith(_EMPTY))
             inSpec = new isInCodeStore(asofDate, con, district, "SPEC", specCode, sidnos);
          else if(!specCode.equals(_EMPTY))
             inSpec = new isInCodeStore(asofDate, con, district, "SPEC", specCode, sidnos);
          rs.beforeFirst();
          while (rs.next())
          {
            // The flags are reset for every row. A row is kept only if no filter below clears use.
            use = true;
            sped = false;
            promoted = true;
            String sidno = StringUtil.scrub(rs.getString("stsidno"));
            if(!programs.equals(_EMPTY))
               if(!inPrograms.isInCodeStore(sidno)) use = false;
            if(!specCode.equals(_EMPTY))
               if(!inSpec.isInCodeStore(sidno)) use = false;
            // "Sped Only" keeps students who were sped on asofDate (formatted MM/dd/yyyy) and
            // drops gifted ones. Kept rows get sped = true and a "Y" marker. "Non Sped" drops
            // every student who was sped.
            if(show2.equals("Sped Only"))
            {  if(!is.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
               else { sped = true;
                      if(is.isGiftedTalented(sidno))
                      {  if(DEBUG()) System.out.println("Gifted");
                           use = false; }}}
            else if(show2.equals("Non Sped"))
               if(is.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
            // The stored short code is replaced by the full fcodes entry whose first word matches,
            // for example "R" becomes "R Retained x". A null stfcode makes trim throw, and fcode
            // becomes "".
            String fcode = "";
            try
            {
                fcode = rs.getString("stfcode").trim();
                for(int a=0; a<fcodes.size(); a++)
                {
                   String testCode = fcodes.elementAt(a).toString().split(" ")[0];
                   if(testCode.equals(fcode))
                   {
                      fcode = fcodes.elementAt(a).toString();
                      break;
                   }
                }
            }catch(Exception e){ fcode = ""; }
            try
            {
                // Only the first character of fcode is compared with the retained codes. "R
                // Retained x" gives "R", which matches retainedList "R", so promoted becomes
                // false. Any code that does not match, including "", counts as promoted.
                String[] fcodeList = retainedList.split(",");
                String testCode = fcode;
                if(testCode.length() > 1) testCode = testCode.substring(0,1);
                for(int a=0;a<fcodeList.length;a++)
                {
                    if(testCode.equals(fcodeList[a])) promoted = false;
                }
                // A show value of "Retained" or "Promoted" narrows the rows to that group. Any
                // other value keeps both groups.
                if(show.equals("Retained"))
                   if(promoted) use = false;
                if(show.equals("Promoted"))
                   if(!promoted) use = false;
            }catch(Exception e){ use = false; }
            if(use)
            {
                // The counters count only kept rows, so they match the rows in the report.
                if(promoted) promI++;
                else retI++;
                Vector v = new Vector();
                for(int i=0; i<numCol; i++)
                {
                  String st = rs.getString(i+1);
                  st = (st == null) ? "" : st.trim();
                  // The stfcode cell receives the expanded fail-code text instead of the raw
                  // column value.
                  if(rs.getMetaData().getColumnName(i+1).equals("stfcode"))
                     v.add(fcode);
                  else
                     v.add(st);
                }
                counter++;
                // counter numbers the kept rows from 1 in result order.
                v.add(Integer.toString(counter));
                if(sped) v.add("Y"); else v.add("");
                data.addRow((Vector)v.clone());
                v=null;
            }
          }
        }
        // When rows exist, the header has 13 columns (11 from the query plus 2). The summary texts
        // go in cell 1 (name) and cell 8 (sthomeroom), and all other cells are blank.
        String info = "Retained: "+Integer.toString(retI)+" Promoted: "+promI;
        if(DEBUG()) System.out.println( info);
        String info2 = "Total Students: "+Integer.toString(retI+promI);
        Vector totals = new Vector();
        for(int i=0; i<data.getHeaderCount(); i++) totals.add("");
        totals.setElementAt(info,1);
        totals.setElementAt(info2,8);
        data.addRow(totals);
        counter = 0;
      }
      catch(Exception e)
      {
           // Any SQL or lookup failure is printed, and whatever rows were already added are still
           // returned.
           e.printStackTrace();
      }
      return data;
    }
}
