/*
 * Reads lookup codes from the code and codetrans tables through a PCLDataLink and returns them as
 * PamsData tables, and supplies the CREATE statements and indexes for those tables plus codestore.
 * getCodeList does the main work: it collects codetrans overrides for a district and school into a
 * map keyed by code, then walks the country/state codes (or the XX default codes when there are
 * none) and merges each row with its override. getCodeVector turns that table into display
 * strings, and the getCode* listing methods return distinct countries, states and types that can
 * serve as its arguments. The read methods build SQL by string concatenation with values passed
 * through sqlEscape, print any failure and return null rather than throwing.
 */
package TalveLio.misc;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

import com.belbetec.PamsDataTypes.Types.PamsData;

public class miscCodeReader {

    private boolean DEBUG = false;

    public miscCodeReader() {
    }

    ////////////////////////////////////////////////////////////////////////////
    // INTERNAL CLASS FOR GRABBING USER CHANGES!
    ////////////////////////////////////////////////////////////////////////////
    class altRec {
        /**
         * Holds one codetrans override row; each field is a scrubbed column value, and display
         * comes from ctdisplay.
         */
        private String code ="";
        private String desc = "";
        private String ttip = "";
        private String createwho="";
        private String createip="";
        private String createdate="";
        private String changewho="";
        private String changeip="";
        private String changedate="";
        private boolean display = true;

        public altRec(String _code,String _desc,String _ttip,boolean _display,
                      String createwho,String createip,String createdate,String changewho,
                      String changeip,String cahngedate) {
            code = _code;
            desc = _desc;
            ttip = _ttip;
            display = _display;
            this.createwho = createwho;
            this.createip = createip;
            this.createdate = createdate;
            this.changewho = changewho;
            this.changeip = changeip;
            this.changedate = cahngedate;
        }

        public String getCode() {
            return code;
        }
        public String getDesc() {
            return desc;
        }
        public boolean isDisplay() {
            return display;
        }
        public String getTtip() {
            return ttip;
        }
        public String getChangedate() {
            return changedate;
        }
        public String getChangeip() {
            return changeip;
        }
        public String getChangewho() {
            return changewho;
        }
        public String getCreatedate() {
            return createdate;
        }
        public String getCreateip() {
            return createip;
        }
        public String getCreatewho() {
            return createwho;
        }

    }
    ////////////////////////////////////////////////////////////////////////////
    // ESCAPE SINGLE QUOTES FOR SQL STRING LITERALS
    ////////////////////////////////////////////////////////////////////////////
    private static String sqlEscape(String value) {
        // Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. O'Neil
        // becomes O''Neil. A null stays null, and string concatenation then puts the text null
        // between the quotes.
        return value == null ? null : value.replace("'", "''");
    }
    ////////////////////////////////////////////////////////////////////////////
    // RETURN CATAGORY SPECIFIC, PAMSDATA
    ////////////////////////////////////////////////////////////////////////////
    public PamsData getCodeList(String country,String state,String district,String school,String type,PCLDataLink dlink) {
      PamsData pd = null;
      // Column order of every returned row; rows are built positionally, so any change here must
      // be matched in all four row-building blocks below.
      Vector header = new Vector();
      header.add("code");
      header.add("trans");
      header.add("description");
      header.add("tooltip");
      header.add("createwho");
      header.add("createip");
      header.add("createdate");
      header.add("changewho");
      header.add("changeip");
      header.add("changedate");
      header.add("userdefined");
      header.add("userdisplay");
      // Maps scrubbed ctcode to its altRec. It is filled only when country is not XX, so for XX
      // every row comes out with userdefined false.
      HashMap altMap = new HashMap();
      // Default codes stored under country and state XX, used when the requested country/state has
      // no rows or its query fails.
      String sqlX = "select * from code where cdcountry='XX' and cdstate='XX' and cdtype='"+sqlEscape(type)+"' order by recnum";
      String sql1 = "select * from code where cdcountry='"+sqlEscape(country)+"' and cdstate='"+sqlEscape(state)+"' and cdtype='"+sqlEscape(type)+"' order by recnum";
      // Overrides match either the given school or school 700, so rows for both are merged into
      // the same map.
      String sql2 = "select * from codetrans where ctcountry='"+sqlEscape(country)+"' and ctstate='"+sqlEscape(state)+"' and ctdistrict='"+sqlEscape(district)+"' and (ctschool='"+sqlEscape(school)+"' or ctschool='700') and cttype='"+sqlEscape(type)+"' order by recnum";
      /////////////////////////////////////////////////////////////////////////////////
      // LOAD USER OVERRIDES, THEN COUNTRY/STATE CODES; OTHERWISE FALL BACK TO XX
      /////////////////////////////////////////////////////////////////////////////////
      if (!country.equals("XX")) {
          // country must be non-null, because equals is called on it before any query runs.
          try {
              ResultSet rs = dlink.executeQuery(sql2);
              // first() only tests for a non-empty result; beforeFirst() rewinds so the while loop
              // also visits the first row, which it would otherwise skip.
              if (rs.first()) {
                  rs.beforeFirst();
                  while(rs.next()) {
                      if (!StringUtil.scrub(rs.getString("ctcode")).equals("")) {
                          altRec ar = new altRec(StringUtil.scrub(rs.getString("ctcode")),
                                                 StringUtil.scrub(rs.getString("ctaltdescription")),
                                                 StringUtil.scrub(rs.getString("ctalttooltip")),
                                                 rs.getBoolean("ctdisplay"),
                                                 StringUtil.scrub(rs.getString("ctcreatewho")),
                                                 StringUtil.scrub(rs.getString("ctcreateip")),
                                                 StringUtil.scrub(rs.getString("ctcreatedate")),
                                                 StringUtil.scrub(rs.getString("ctchangewho")),
                                                 StringUtil.scrub(rs.getString("ctchangeip")),
                                                 StringUtil.scrub(rs.getString("ctchangedate")));

                          // Keyed by code, so when several override rows share a code (for example
                          // school 700 and the given school) the one with the highest recnum wins,
                          // because the query sorts by recnum.
                          altMap.put(StringUtil.scrub(rs.getString("ctcode")),ar);
                      }
                  }//end while
              }//end if
              // Closing is attempted only when the query returned a result set; a close failure is
              // printed and the code lookup still runs.
              try {rs.close();} catch(Exception sqle) {sqle.printStackTrace();}
          } catch(Exception e) {
              System.out.println(e.getMessage());
              e.printStackTrace();
          }
          // Any exception here skips to the XX fallback below instead of leaving the method.
          try{
            ResultSet rs1 = dlink.executeQuery(sql1);
            // Only a non-empty result builds and returns a table; an empty one falls through to
            // the XX query.
            if (rs1.first()) {
                pd = new PamsData();
                pd.set_HEADER(header);
                rs1.beforeFirst();
                while(rs1.next()){
                    altRec temp = null;
                    // A code with no override gives null, which selects the plain branch.
                    try{temp = (altRec) altMap.get(StringUtil.scrub(rs1.getString("cdcode")));}catch(Exception e){e.printStackTrace();}
                    if (temp==null) {
                        Vector rowV = new Vector();
                        rowV.add(StringUtil.scrub(rs1.getString("cdcode")));
                        rowV.add(StringUtil.scrub(rs1.getString("cdtranscode")));
                        rowV.add(StringUtil.scrub(rs1.getString("cddescription")));
                        rowV.add(StringUtil.scrub(rs1.getString("cdtooltip")));
                        rowV.add(StringUtil.scrub(rs1.getString("cdcreatewho")));
                        rowV.add(StringUtil.scrub(rs1.getString("cdcreateip")));
                        rowV.add(StringUtil.scrub(rs1.getString("cdcreatedate")));
                        rowV.add(StringUtil.scrub(rs1.getString("cdchangewho")));
                        rowV.add(StringUtil.scrub(rs1.getString("cdchangeip")));
                        rowV.add(StringUtil.scrub(rs1.getString("cdchangedate")));
                        // userdefined false and userdisplay false mark a row that comes straight
                        // from the code table with no override.
                        rowV.add(new Boolean(false));
                        rowV.add(new Boolean(false));
                        pd.addRow(rowV);
                    } else {
                        Vector rowV = new Vector();
                        rowV.add(StringUtil.scrub(rs1.getString("cdcode")));
                        rowV.add(StringUtil.scrub(rs1.getString("cdtranscode")));
                        // The override replaces description, tooltip and audit fields, while code
                        // and trans always come from the code table.
                        rowV.add(temp.getDesc());
                        rowV.add(temp.getTtip());
                        rowV.add(temp.getCreatewho());
                        rowV.add(temp.getCreateip());
                        rowV.add(temp.getCreatedate());
                        rowV.add(temp.getChangewho());
                        rowV.add(temp.getChangeip());
                        rowV.add(temp.getChangedate());
                        // userdefined true marks an override; userdisplay copies ctdisplay, e.g.
                        // an override with ctdisplay true gives (true, true).
                        rowV.add(new Boolean(true));
                        rowV.add(new Boolean(temp.isDisplay()));
                        pd.addRow(rowV);
                    }
                }//end while
                // Returning here means the XX fallback runs only when the country/state query
                // found no rows or threw.
                return pd;
            }
            try{rs1.close();}catch(Exception e){}
          }catch(Exception e) {
              e.printStackTrace();
          }

      }
      //////////////////////////////////////////////////////////////////////////
      try {
          // Runs for country XX or as the fallback. The override map built above still applies, so
          // a district's overrides also change the XX default rows.
          ResultSet rsX = dlink.executeQuery(sqlX);
          if (rsX.first()) {
              pd = new PamsData();
              pd.set_HEADER(header);
              rsX.beforeFirst();
              while(rsX.next()){
                  altRec temp = null;
                  try{temp = (altRec) altMap.get(StringUtil.scrub(rsX.getString("cdcode")));}catch(Exception e){e.printStackTrace();}
                  if (temp==null) {
                      Vector rowV = new Vector();
                      rowV.add(StringUtil.scrub(rsX.getString("cdcode")));
                      rowV.add(StringUtil.scrub(rsX.getString("cdtranscode")));
                      rowV.add(StringUtil.scrub(rsX.getString("cddescription")));
                      rowV.add(StringUtil.scrub(rsX.getString("cdtooltip")));
                      rowV.add(StringUtil.scrub(rsX.getString("cdcreatewho")));
                      rowV.add(StringUtil.scrub(rsX.getString("cdcreateip")));
                      rowV.add(StringUtil.scrub(rsX.getString("cdcreatedate")));
                      rowV.add(StringUtil.scrub(rsX.getString("cdchangewho")));
                      rowV.add(StringUtil.scrub(rsX.getString("cdchangeip")));
                      rowV.add(StringUtil.scrub(rsX.getString("cdchangedate")));
                      rowV.add(new Boolean(false));
                      rowV.add(new Boolean(false));
                      pd.addRow(rowV);
                  } else {
                      Vector rowV = new Vector();
                      rowV.add(StringUtil.scrub(rsX.getString("cdcode")));
                      rowV.add(StringUtil.scrub(rsX.getString("cdtranscode")));
                      rowV.add(temp.getDesc());
                      rowV.add(temp.getTtip());
                      rowV.add(temp.getCreatewho());
                      rowV.add(temp.getCreateip());
                      rowV.add(temp.getCreatedate());
                      rowV.add(temp.getChangewho());
                      rowV.add(temp.getChangeip());
                      rowV.add(temp.getChangedate());
                      rowV.add(new Boolean(true));
                      rowV.add(new Boolean(temp.isDisplay()));
                      pd.addRow(rowV);
                  }
              }//end while
          }//end if
           // If the XX query also returns nothing, pd stays null.
           try {rsX.close();} catch (Exception e) {}
      }catch(Exception e) {
          e.printStackTrace();
      }

      // Null when neither query produced a row.
      return pd;
    }//end getCodeList
    ////////////////////////////////////////////////////////////////////////////
    // RETURN A VECTOR OF DESCS
    ////////////////////////////////////////////////////////////////////////////
    public Vector getCodeVector(String country,String state,String district,
                                String school,String type,PCLDataLink dlink) {
        // Stays null when getCodeList returns null or throws, so callers get null instead of an
        // empty vector in that case.
        Vector tempV = null;
        try{
            PamsData pd = getCodeList(country,state,district,school,type,dlink);
            if (pd!=null) {
                tempV = new Vector();
                pd.beforeFirst();
                while(pd.next()) {
                    // Keeps rows whose userdisplay is false, meaning every code without an
                    // override plus overrides with ctdisplay false. A kept row with code A1 and
                    // description Foo becomes "A1 Foo".
                    if (!((Boolean)pd.getObject("userdisplay")).booleanValue())
                        tempV.add(pd.getString("code")+" "+pd.getString("description"));
                }
            }
        }catch(Exception e){e.printStackTrace();}
        return tempV;
    }
    ////////////////////////////////////////////////////////////////////////////
    // CREATION OF TABLES AND INDICEES
    ////////////////////////////////////////////////////////////////////////////
    public boolean createCode(PCLDataLink dlink) throws Exception {
        // Passes back whatever dlink.execute returns and lets its exceptions reach the caller; the
        // same holds for the other two create methods.
        return dlink.execute(getCreateCode());
    }
    public boolean createCodeTrans(PCLDataLink dlink) throws Exception {
        return dlink.execute(getCreateCodeTrans());
    }
    public boolean createCodeStore(PCLDataLink dlink) throws Exception {
        return dlink.execute(getCreateCodeStore());
    }
    public String getCreateCode() {
        // recnum is a serial key, and getCodeList's order by recnum relies on it to keep codes in
        // insertion order.
        String temp = "CREATE TABLE code ("+
                      "recnum serial primary key,"+
                      "cdcountry char(2),"+
                      "cdstate char(2),"+
                      "cdtype char(50),"+
                      "cdcode char(12),"+
                      "cddescription text,"+
                      "cdtranscode char(12),"+
                      "cdprograms text,"+
                      "cdtooltip text,"+
                      "cdcreatewho text ,"+
                      "cdcreatedate date,"+
                      "cdcreateip text,"+
                      "cdchangewho text,"+
                      "cdchangedate date,"+
                      "cdchangeip text"+
                      ")";
        return temp;
    }
    public String getCreateCodeTrans() {
        // Column widths must hold the values getCodeList compares: ctdistrict and ctschool are
        // char(6), so the literal 700 fits ctschool.
        String temp = "CREATE TABLE codetrans ("+
                      "recnum serial primary key,"+
                      "ctcountry char(2),"+
                      "ctstate char(2),"+
                      "ctdistrict char(6),"+
                      "ctschool char(6),"+
                      "cttype char(50),"+
                      "ctcode char(12),"+
                      "ctaltdescription text,"+
                      "ctdisplay boolean,"+
                      "ctalttooltip text,"+
                      "ctcreatewho text ,"+
                      "ctcreatedate date,"+
                      "ctcreateip text,"+
                      "ctchangewho text,"+
                      "ctchangedate date,"+
                      "ctchangeip text"+
                      ")";
        return temp;
    }
    public String getCreateCodeStore() {
        // Table for per-student code assignments keyed by country, state, district, school, year
        // and cssidno; none of the read methods here query it.
        String temp = "CREATE TABLE codestore ("+
                      "recnum serial primary key,"+
                      "cscountry char(2),"+
                      "csstate char(2),"+
                      "csditrict char(6),"+
                      "csschool char(6),"+
                      "csyear char(4),"+
                      "cssidno char(9),"+
                      "cstype char(50),"+
                      "cscode char(12),"+
                      "csbegindate date,"+
                      "csenddate date,"+
                      "csapprovedate date,"+
                      "csbegintype char(12),"+
                      "csservices boolean,"+
                      "csapprovewho char(9),"+
                      "csapprovename char(120),"+
                      "csreferwho char(9),"+
                      "csrefername char(120),"+
                      "cssponsorwho char(9),"+
                      "cssponsorname char(120),"+
                      "cscodeid char(12),"+
                      "cscomment text,"+
                      "cscreatewho text ,"+
                      "cscreatedate date,"+
                      "cscreateip text,"+
                      "cschangewho text,"+
                      "cschangedate date,"+
                      "cschangeip text"+
                      ")";
        return temp;
    }
    //////////////////////////////////////////////////////////////////
    // INDICES
    //////////////////////////////////////////////////////////////////
    public boolean createIndices(PCLDataLink dlink) throws Exception {
        // good ends as the result of the last execute that completed. If index2 throws it keeps
        // index1's result, and if both throw it stays true.
        boolean good = true;
        // The column order follows the filters getCodeList applies to each table.
        String index1 = "create index code_idx on code(cdcountry,cdstate,cdtype,cdcode)";
        String index2 = "create index trans_idx on codetrans(ctcountry,ctstate,ctdistrict,ctschool,cttype,ctcode)";
        try {
            // Exceptions are swallowed so an index that already exists does not stop the second
            // statement from running.
            good = dlink.execute(index1);
        } catch (Exception e) {
        }
        try {
            good = dlink.execute(index2);
        } catch (Exception e) {
        }
        return good;
    }
    ////////////////////////////////////////////////////////////////////////////
    // GET COUNTRY
    ////////////////////////////////////////////////////////////////////////////
    public PamsData getCodeCountry(PCLDataLink dlink) {
        PamsData pd = null;
        // Lists every country present in code, including XX, as single-column rows, or null when
        // the table is empty or the query fails.
        String sql = "select distinct cdcountry from code order by cdcountry";
        Vector header = new Vector();
        header.add("cdcountry");
        try{
            ResultSet rs = dlink.executeQuery(sql);
            if (rs.first()) {
                pd = new PamsData();
                pd.set_HEADER(header);
                rs.beforeFirst();
                while(rs.next()){
                    Vector rowV = new Vector();
                    rowV.add(StringUtil.scrub(rs.getString("cdcountry")));
                    pd.addRow(rowV);
                }//end while
            }
        }catch(Exception e){e.printStackTrace();}
        return pd;
    }
    ////////////////////////////////////////////////////////////////////////////
    // GET STATE
    ////////////////////////////////////////////////////////////////////////////
    public PamsData getCodeState(String country,PCLDataLink dlink) {
        PamsData pd = null;
        // The country is scrubbed before escaping so it matches the scrubbed values the other
        // methods compare.
        String sql = "select distinct cdstate from code where cdcountry='"+sqlEscape(StringUtil.scrub(country))+"' order by cdstate";
        Vector header = new Vector();
        header.add("cdstate");
        try{
            ResultSet rs = dlink.executeQuery(sql);
            if (rs.first()) {
                pd = new PamsData();
                pd.set_HEADER(header);
                rs.beforeFirst();
                while(rs.next()){
                    Vector rowV = new Vector();
                    rowV.add(StringUtil.scrub(rs.getString("cdstate")));
                    pd.addRow(rowV);
                }//end while
            }
        }catch(Exception e){e.printStackTrace();}
        return pd;
    }
    /**
     * Always returns null for any input; getCodeSchool below does the same.
     */
    public PamsData getCodeDistrict(String country,String state,PCLDataLink dlink) {
        PamsData pd = null;
        return pd;
    }
    public PamsData getCodeSchool(String country,String state,String district,PCLDataLink dlink) {
        PamsData pd = null;
        return pd;
    }
    public PamsData getCodeIndex(String country,String state,PCLDataLink dlink){
        PamsData pd = null;
        // Lists the distinct cdtype values for one country/state under the header value; these are
        // the type arguments getCodeList accepts for that pair. Returns null on no rows or on
        // error.
        String sql = "select distinct cdtype from code where cdcountry='"+sqlEscape(StringUtil.scrub(country))+"' and cdstate='"+
                     sqlEscape(StringUtil.scrub(state))+"' ";
        sql += " order by cdtype";
        Vector header = new Vector();
        header.add("value");
        try{
            ResultSet rs = dlink.executeQuery(sql);
            if (rs.first()) {
                pd = new PamsData();
                pd.set_HEADER(header);
                rs.beforeFirst();
                while(rs.next()){
                    Vector rowV = new Vector();
                    rowV.add(StringUtil.scrub(rs.getString("cdtype")));
                    pd.addRow(rowV);
                }//end while
            }
        }catch(Exception e){e.printStackTrace();}
        return pd;
    }

}//end class miscCodeReader
