/*
 * Loads and edits staff call-group assignments. makeCalls reads the "callProgram" entry of a
 * parameter map and sends it to one of five handlers, each of which returns a PamsData table made
 * of a header vector and rows. The read handlers list staff from personalinfo joined to pesitpos,
 * filtered by district, site, school year and leave date, or list group names kept in weboptions.
 * The write handlers add or delete such a name, or rewrite the ten pegroup columns of staff
 * records, but first require a permissions value of "RW". All database work goes through one
 * PCLDataLink wrapped around the caller's Connection.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class peCallGroupLoaderLogic {

  @SuppressWarnings("unchecked")
public peCallGroupLoaderLogic()
  {
  }
  
  @SuppressWarnings("unchecked")
public static PamsData makeCalls(HashMap param, Connection con, secAdd  sa) throws Exception { 
    PamsData pd = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    if (param.containsKey("callProgram")) {
      String methodS = (String)param.get("callProgram");
      methodS = StringUtil.scrub(methodS);
      if (methodS.equals("getTableData")) {
        pd = getTableData(param,dlink);
      } else if (methodS.equals("addNewGroup")) {
        pd = addNewGroup(param,dlink);
      } else if (methodS.equals("updateDBaseGroup")) {
        pd =updateDBaseGroup(param,dlink);
      } else if (methodS.equals("delgroup")) {
        pd = deleteGroup(param,dlink);
      } else if (methodS.equals("getGroups")) {
        pd = getGroups(param,dlink);
      }
    }
    return pd;
  }
  
  
  @SuppressWarnings("unchecked")
private static PamsData getGroups(HashMap hm, PCLDataLink dlink) {
    PamsData pd = new PamsData();
    Vector headerV = new Vector();
    // year is read outside the try, so a missing "year" entry throws to the caller. Only its first
    // two characters are used: a year of "24-25" gives schoolyr '2024', and a value shorter than
    // two characters throws inside the try and yields only the blank row.
    String year = StringUtil.scrub(hm.get("year").toString());
    String dist = (String)hm.get("district");
    // Today's date, formatted yyyy-MM-dd, is compared with peleavedate as a string, so staff are
    // kept when they have no leave date or one later than today.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    headerV.add("Group");
    pd.set_HEADER(headerV);
    Vector rowV = new Vector();
    rowV.add("");
    try {
      pd.addRow(rowV);
      String sql = "SELECT pegroup0 ";
      sql += "from personalinfo, pesitpos ";
      sql += "where pegroup0 is not null and pegroup0 != '' and ref = personalinfo.recnum  ";
      sql += "and site like ? ";
      sql += "and schoolyr = '20"+year.substring(0, 2)+"' ";
      sql += "and (peleavedate is null or peleavedate > '"+sdf.format(new java.util.Date())+"') ";
      
      // UNION removes duplicates across the ten branches, so a name stored in pegroup0 for one
      // person and pegroup3 for another is returned once.
      sql += " UNION ";
      sql += "SELECT pegroup1 ";
      sql += "from personalinfo, pesitpos ";
      sql += "where pegroup1 is not null and pegroup1 != '' and ref = personalinfo.recnum  ";
      sql += "and site like ? ";
      sql += "and schoolyr = '20"+year.substring(0, 2)+"' ";
      sql += "and (peleavedate is null or peleavedate > '"+sdf.format(new java.util.Date())+"') ";
      
      sql += " UNION ";
      sql += "SELECT pegroup2 ";
      sql += "from personalinfo, pesitpos ";
      sql += "where pegroup2 is not null and pegroup2 != '' and ref = personalinfo.recnum  ";
      sql += "and site like ? ";
      sql += "and schoolyr = '20"+year.substring(0, 2)+"' ";
      sql += "and (peleavedate is null or peleavedate > '"+sdf.format(new java.util.Date())+"') ";
      
      sql += " UNION ";
      sql += "SELECT pegroup3 ";
      sql += "from personalinfo, pesitpos ";
      sql += "where pegroup3 is not null and pegroup3 != '' and ref = personalinfo.recnum  ";
      sql += "and site like ? ";
      sql += "and schoolyr = '20"+year.substring(0, 2)+"' ";
      sql += "and (peleavedate is null or peleavedate > '"+sdf.format(new java.util.Date())+"') ";
      
      sql += " UNION ";
      sql += "SELECT pegroup4 ";
      sql += "from personalinfo, pesitpos ";
      sql += "where pegroup4 is not null and pegroup4 != '' and ref = personalinfo.recnum  ";
      sql += "and site like ? ";
      sql += "and schoolyr = '20"+year.substring(0, 2)+"' ";
      sql += "and (peleavedate is null or peleavedate > '"+sdf.format(new java.util.Date())+"') ";
      
      sql += " UNION ";
      sql += "SELECT pegroup5 ";
      sql += "from personalinfo, pesitpos ";
      sql += "where pegroup5 is not null and pegroup5 != '' and ref = personalinfo.recnum  ";
      sql += "and site like ? ";
      sql += "and schoolyr = '20"+year.substring(0, 2)+"' ";
      sql += "and (peleavedate is null or peleavedate > '"+sdf.format(new java.util.Date())+"') ";
      
      sql += " UNION ";
      sql += "SELECT pegroup6 ";
      sql += "from personalinfo, pesitpos ";
      sql += "where pegroup6 is not null and pegroup6 != '' and ref = personalinfo.recnum  ";
      sql += "and site like ? ";
      sql += "and schoolyr = '20"+year.substring(0, 2)+"' ";
      sql += "and (peleavedate is null or peleavedate > '"+sdf.format(new java.util.Date())+"') ";
      
      sql += " UNION ";
      sql += "SELECT pegroup7 ";
      sql += "from personalinfo, pesitpos ";
      sql += "where pegroup7 is not null and pegroup7 != '' and ref = personalinfo.recnum  ";
      sql += "and site like ? ";
      sql += "and schoolyr = '20"+year.substring(0, 2)+"' ";
      sql += "and (peleavedate is null or peleavedate > '"+sdf.format(new java.util.Date())+"') ";
      
      sql += " UNION ";
      sql += "SELECT pegroup8 ";
      sql += "from personalinfo, pesitpos ";
      sql += "where pegroup8 is not null and pegroup8 != '' and ref = personalinfo.recnum  ";
      sql += "and site like ? ";
      sql += "and schoolyr = '20"+year.substring(0, 2)+"' ";
      sql += "and (peleavedate is null or peleavedate > '"+sdf.format(new java.util.Date())+"') ";
      
      sql += " UNION ";
      sql += "SELECT pegroup9 ";
      sql += "from personalinfo, pesitpos ";
      sql += "where pegroup9 is not null and pegroup9 != '' and ref = personalinfo.recnum  ";
      sql += "and site like ? ";
      sql += "and schoolyr = '20"+year.substring(0, 2)+"' ";
      sql += "and (peleavedate is null or peleavedate > '"+sdf.format(new java.util.Date())+"') ";
      
      
      PreparedStatement tPS = dlink.prepareStatement(sql);
      // Each of the ten UNION branches has one site placeholder, and all are bound to dist plus
      // "%". For district "12", any site beginning with "12", such as "12050", matches.
      for (int i = 1; i <= 10; i++) {
        tPS.setString(i, dist+"%");
      }
      ResultSet rs = tPS.executeQuery();
      while (rs.next()) {
        Vector v = new Vector();
        // A UNION result takes its column name from the first SELECT, so "pegroup0" reads the
        // values from all ten branches.
        v.add(StringUtil.scrub(rs.getString("pegroup0")));
        v.add("");
        pd.addRow(v);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    return pd;
  }


  @SuppressWarnings("unchecked")
private static PamsData getTableData(HashMap hm, PCLDataLink dlink) {
    PamsData pd;
    if (hm.containsKey("righttable")) {
      pd = getGroupsRight(hm,dlink);
    } else {
      pd = getStaff(hm,dlink);
    }
    
    return pd;
  }

  
  @SuppressWarnings("unchecked")
private static PamsData getStaff(HashMap hm, PCLDataLink dlink) {
    PamsData pd = new PamsData();
    String year = StringUtil.scrub(hm.get("year").toString());
    String dist = StringUtil.scrub(hm.get("district").toString());
    String school = StringUtil.scrub(hm.get("school").toString());
    String sites = "";
    String groups = StringUtil.scrub(hm.get("groups").toString());
    boolean getAll = false;
    if (groups.startsWith(",")) {
      getAll = true;
    }
    if (!groups.equals("")) {
      groups = StringUtil.formatCSV(groups,false);
    }
    // Each school token is prefixed with the district code and quoted: dist "12" and school
    // "050,061" give '12050','12061'. The school value must hold at least one token, otherwise
    // substring(0,-1) throws outside the try.
    StringTokenizer st = new StringTokenizer(school,",");
    while (st.hasMoreTokens()) {
      sites += "'"+dist + st.nextToken()+"',";
    }
    sites = sites.substring(0,sites.length()-1);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    Vector headerV = new Vector();
    headerV.add("name");
    headerV.add("site");
    headerV.add("group0");
    headerV.add("group1");
    headerV.add("group2");
    headerV.add("group3");
    headerV.add("group4");
    headerV.add("group5");
    headerV.add("group6");
    headerV.add("group7");
    headerV.add("group8");
    headerV.add("group9");
    headerV.add("recnum");
    try {
      pd.set_HEADER(headerV);
      // ref, obj, func and siteflag are fetched but not copied into the rows.
      String sql = "SELECT distinct personalinfo.recnum, pefirstname, pelastname, ref, site, obj, func, siteflag, pegroup0, pegroup1, pegroup2, pegroup3, pegroup4, pegroup5,pegroup6, pegroup7, pegroup8, pegroup9 from personalinfo, pesitpos ";
      sql += "where ref = personalinfo.recnum and site in ("+sites+") ";
      sql += "and schoolyr = '20"+year.substring(0, 2)+"' ";
      sql += "and (peleavedate is null or peleavedate > '"+sdf.format(new java.util.Date())+"') ";
      if (!groups.equals("")) {
        // Here a person matches when any of the ten columns holds a listed group.
        if (!getAll) {
          sql += " and (pegroup0 in ("+groups+") or pegroup1 in ("+groups+") or pegroup2 in ("+groups+") or pegroup3 in ("+groups+")";
          sql += " or pegroup4 in ("+groups+") or pegroup5 in ("+groups+") or pegroup6 in ("+groups+") or pegroup7 in ("+groups+")";
          sql += " or pegroup8 in ("+groups+") or pegroup9 in ("+groups+")) ";
        } else {
          // In the getAll case each column also matches when it is null or empty. Someone with
          // groups only in pegroup0 still matches because pegroup1 is empty, so anyone with a free
          // slot is included.
          sql += " and ((pegroup0 in ("+groups+") or pegroup0 is null or pegroup0 = '') or (pegroup1 in ("+groups+") or pegroup1 is null or pegroup1 = '')";
          sql += " or (pegroup2 in ("+groups+") or pegroup2 is null or pegroup2 = '') or (pegroup3 in ("+groups+") or pegroup3 is null or pegroup3 = '')";
          sql += " or (pegroup4 in ("+groups+") or pegroup4 is null or pegroup4 = '') or (pegroup5 in ("+groups+") or pegroup5 is null or pegroup5 = '') ";
          sql += "or (pegroup6 in ("+groups+") or pegroup6 is null or pegroup6 = '') or (pegroup7 in ("+groups+") or pegroup7 is null or pegroup7 = '')";
          sql += " or (pegroup8 in ("+groups+") or pegroup8 is null or pegroup8 = '') or (pegroup9 in ("+groups+") or pegroup9 is null or pegroup9 = '')) ";
        }
      }
      sql += " order by pelastname,pefirstname asc";
      
      ResultSet rs = dlink.executeQuery(sql);
      // first() tests for at least one row and beforeFirst() rewinds so the loop also reads that
      // row. This requires a scrollable result set from dlink.executeQuery.
      if (rs.first()) {
        rs.beforeFirst();
        while (rs.next()) {
          Vector rowV = new Vector();
          // Names are joined as "last,first" with no space.
          rowV.add(StringUtil.scrub(rs.getString("pelastname"))+","+StringUtil.scrub(rs.getString("pefirstname")));
          rowV.add(StringUtil.scrub(rs.getString("site")));
          rowV.add(StringUtil.scrub(rs.getString("pegroup0")));
          rowV.add(StringUtil.scrub(rs.getString("pegroup1")));
          rowV.add(StringUtil.scrub(rs.getString("pegroup2")));
          rowV.add(StringUtil.scrub(rs.getString("pegroup3")));
          rowV.add(StringUtil.scrub(rs.getString("pegroup4")));
          rowV.add(StringUtil.scrub(rs.getString("pegroup5")));
          rowV.add(StringUtil.scrub(rs.getString("pegroup6")));
          rowV.add(StringUtil.scrub(rs.getString("pegroup7")));
          rowV.add(StringUtil.scrub(rs.getString("pegroup8")));
          rowV.add(StringUtil.scrub(rs.getString("pegroup9")));
          // recnum and the group0–group9 header names are the keys updateDBaseGroup reads back
          // from its "updateData" table.
          rowV.add(StringUtil.scrub(rs.getString("recnum")));
          pd.addRow(rowV);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return pd;
  }
  
  
  
 @SuppressWarnings("unchecked")
public static PamsData addNewGroup(HashMap inHM, PCLDataLink dlink) throws Exception
 {
   PamsData rPD = new PamsData();
   Vector headV =new Vector(1,1);
   Vector dataV =new Vector(1,1);
   headV.addElement("filler");
   headV.addElement("permerr");
   headV.addElement("newperm");
   try
   {
     // A missing "permissions" entry defaults to "NA", which fails the "RW" check.
     String permS = "NA";
     if (inHM.containsKey("permissions")) {
       permS = (String)inHM.get("permissions");
     }
     permS = StringUtil.scrub(permS);
     if (!(permS.equals("RW"))) {
       dataV.addElement("");
       dataV.addElement("m001983");
       dataV.addElement(permS);
       return new PamsData(headV,dataV);
     }
     // Only districtS is scrubbed; newgroupS is bound exactly as received. The code does not check
     // whether the name already exists before inserting.
     String districtS = (String)inHM.get("district");
     String newgroupS = (String)inHM.get("newgroup");
     districtS = StringUtil.scrub(districtS);
     String sql = "insert into weboptions (wodistrict, woschool, woapplication, wologin,woparameter,wovalue) values (?, ?, ?, ?,?,?)";
     PreparedStatement tPS = dlink.prepareStatement(sql);
     tPS.setString(1, districtS);
     tPS.setString(2, "700");
     tPS.setString(3, "callgroupload");
     tPS.setString(4, "default");
     tPS.setString(5, "groupNames");
     tPS.setString(6, newgroupS);
     tPS.executeUpdate();
     return rPD;
   }   
   catch (Exception delteam)
   {
     delteam.printStackTrace();
     dataV.addElement("");
     dataV.addElement(delteam.getMessage());
     dataV.addElement("");
     return new PamsData(headV,dataV);
   }
 }


 @SuppressWarnings("unused")
 private static PamsData deleteGroup(HashMap hm, PCLDataLink dlink) {
    PamsData pd = new PamsData();
    String permS = "NA";
    if (hm.containsKey("permissions")) {
      permS = (String)hm.get("permissions");
    }
    permS = StringUtil.scrub(permS);
    if (!(permS.equals("RW"))) {
      Vector headV = new Vector(1,1);
      Vector dataV = new Vector(1,1);
      headV.addElement("filler");
      headV.addElement("permerr");
      headV.addElement("newperm");
      dataV.addElement("");
      dataV.addElement("m001983");
      dataV.addElement(permS);
      return new PamsData(headV,dataV);
    }
    // These lookups run outside the try, so a missing "district" or "delgroupname" throws to the
    // caller.
    String districtS = StringUtil.scrub(hm.get("district").toString());
    String delgroupname = StringUtil.scrub(hm.get("delgroupname").toString());
    String sql = "delete from weboptions where wodistrict = ? and woschool = '700' and woapplication = 'callgroupload' and wologin = 'default' and woparameter = 'groupNames'";
    sql += " and wovalue = ?";
    try {
      PreparedStatement tPS = dlink.prepareStatement(sql);
      tPS.setString(1, districtS);
      tPS.setString(2, delgroupname);
      tPS.executeUpdate();
    } catch (Exception e) {
      System.out.println("EROR DELETING: "+e.toString());
      e.printStackTrace();
    }
    return pd;
  }


  @SuppressWarnings("unchecked")
 private static PamsData getGroupsRight(HashMap hm, PCLDataLink dlink) {
    PamsData pd = new PamsData();
    String dist = StringUtil.scrub(hm.get("district").toString());
    Vector headV = new Vector();
    Vector rowV = new Vector();
    headV.addElement("del");
    headV.addElement("group");
    rowV.add("");
    rowV.add("");
    try {
      pd.set_HEADER(headV);
      pd.addRow(rowV);
      String sql = "select wovalue from weboptions where woparameter = 'groupNames' and wodistrict = '"+dist+"' and woschool = '700' and woapplication = 'callgroupload' and wologin = 'default'";
      ResultSet rs = dlink.executeQuery(sql);
      if (rs.first()) {
        rs.beforeFirst();
        while (rs.next()) {
          Vector v = new Vector();
          v.add("");
          v.add(rs.getString("wovalue"));
          pd.addRow(v);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return pd;
  }


 @SuppressWarnings("unchecked")
 private static PamsData updateDBaseGroup(HashMap hm, PCLDataLink dlink) {
    PamsData pd = new PamsData();
    String permS = "NA";
    if (hm.containsKey("permissions")) {
      permS = (String)hm.get("permissions");
    }
    permS = StringUtil.scrub(permS);
    if (!(permS.equals("RW"))) {
      Vector headV = new Vector(1,1);
      Vector dataV = new Vector(1,1);
      headV.addElement("filler");
      headV.addElement("permerr");
      headV.addElement("newperm");
      dataV.addElement("");
      dataV.addElement("m001983");
      dataV.addElement(permS);
      return new PamsData(headV,dataV);
    }
    // A missing "updateData" entry gives null here, and the resulting exception is caught and
    // printed. An exception on any row stops the loop, and this method does not undo the rows
    // already updated.
    PamsData updatePD = (PamsData)hm.get("updateData");
    try {
      if (updatePD.first()) {
        updatePD.beforeFirst();
        while (updatePD.next()) {
          String sql = "update personalinfo set ";
          sql += "pegroup0 = ?,";
          sql += "pegroup1 = ?,";
          sql += "pegroup2 = ?,";
          sql += "pegroup3 = ?,";
          sql += "pegroup4 = ?,";
          sql += "pegroup5 = ?,";
          sql += "pegroup6 = ?,";
          sql += "pegroup7 = ?,";
          sql += "pegroup8 = ?,";
          sql += "pegroup9 = ? ";
          sql += "where recnum = ?";
          PreparedStatement tPS = dlink.prepareStatement(sql);
          // Index i maps to parameter i+1 and column "group"+i. For example, i = 3 binds parameter
          // 4, which is pegroup3, from group3. recnum then takes parameter 11.
          for (int i = 0; i < 10; i++) {
            tPS.setString(i+1, StringUtil.scrub(updatePD.getString("group"+i)));
          }
          tPS.setString(11, StringUtil.scrub(updatePD.getString("recnum")));
          tPS.executeUpdate();
        }
      }
    } catch (Exception e) {
      System.out.println("Error processing udpate results: "+e.toString());
      e.printStackTrace();
    }
    return pd;
  }

}
