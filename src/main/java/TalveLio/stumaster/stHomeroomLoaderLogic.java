/*
 * Loads and saves student homeroom, counselor or advisor assignments for a school year and
 * district. getList builds one of two tables from the request map: with a "right" key present, a
 * staff table is built from personalinfo/pesitpos (getPinfoPD), optionally joined with resource
 * rows (getResourcePD), and then reshaped by getRightTablePD; otherwise student rows from stu0001
 * are loaded through getStuPD, with an optional program filter. updateList writes edited homeroom
 * values back to stu0001 one row at a time, keyed by recnum. Every helper prints exceptions and
 * returns whatever it has built so far instead of throwing.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stHomeroomLoaderLogic {
    public stHomeroomLoaderLogic() {
    }

    /**
     * Every parameter read is wrapped so that a missing or wrongly typed entry falls back to a
     * default rather than failing. The presence of "right", not its value, chooses between the
     * staff table and the student list.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
        boolean central= true;
        // This is a SQL literal, not an empty Java string. It is the default for every list
        // filter, and later comparisons against it tell whether a filter was actually supplied.
        String _EMPTY = "''";
        String year = "";
        String district = "";
        String schoolList = _EMPTY;
        String gradeList = _EMPTY;
        String gendList = _EMPTY;
        String ethnList = _EMPTY;
        String progList = _EMPTY;
        String type = "";
        String location = "";
        java.lang.Boolean activeOnly = false;
        String sql = "";
        java.util.Date asofDate = null;
        isInCodeStore inPrograms = null;


        // A missing key makes get return null, so toString throws and the catch falls back to the
        // year from sa; district falls back to sa in the same way.
        try{
            year = param.get("year").toString();
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }
        try{
            district = param.get("district").toString();
        } catch (Exception e) {
            district = sa.getDistrict();
        }
        try {
            schoolList = StringUtil.formatCSV((String) param.get("school"));
        } catch (Exception e) {
            schoolList = _EMPTY;
        }
        try {
            gradeList = StringUtil.formatCSV((String) param.get("grades"));
        } catch (Exception e) {
            gradeList = _EMPTY;
        }
        try {
            ethnList = StringUtil.formatCSV((String) param.get("ethnic"));
        } catch (Exception e) {
            ethnList = _EMPTY;
        }
        try {
            gendList = StringUtil.formatCSV((String) param.get("gender"));
        } catch (Exception e) {
            gendList = _EMPTY;
        }
        try {
            progList = StringUtil.formatCSV((String) param.get("programs"));
        } catch (Exception e) {
            progList = _EMPTY;
        }
        // If the value is not a Date, the cast fails, the trace is printed and asofDate stays
        // null, which turns off both active-date filters below.
        try {
            if (param.containsKey("asofdate")) {
                asofDate = (java.util.Date) param.get("asofdate");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (param.containsKey("active")) {
                activeOnly = (Boolean) param.get("active");
            }
        } catch (Exception e) {
            activeOnly = false;
        }
        try {
            type = (String)param.get("type");
        } catch (Exception e) {
            type = "";
        }
        // Single quotes are doubled before the values are spliced into SQL literals, so a value
        // O'Neil becomes O''Neil.
        String yearSQL = sqlLiteral(year);
        String districtSQL = sqlLiteral(district);

        // The program lookup is built only when programs were given, and only the student branch
        // consults it.
        if (!progList.equals(_EMPTY)){
            inPrograms = new isInCodeStore(asofDate, con, district, "PROGRAMS", progList);
        }
        if (param.containsKey("right")){
            // By default the staff table starts with a blank row and has no record column.
            boolean addEmptyRowBool = true;
            boolean addRecnumBool = false;
            try {
                if (param.containsKey("addEmptyRowBool")) {
                    addEmptyRowBool = (Boolean) param.get("addEmptyRowBool");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (param.containsKey("addRecnumBool")) {
                    addRecnumBool = (Boolean) param.get("addRecnumBool");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String stafforiginS = "";
            try{
               stafforiginS = (String)param.get("stafforigin");
            }catch(Exception e){e.printStackTrace();}
            // Taken together with the next two checks, stafforigin ends up as exactly "HR" or
            // "MS": anything other than "HR", blank included, becomes "MS".
            stafforiginS=StringUtil.scrub(stafforiginS);
            if (stafforiginS.equals("")){
               stafforiginS="MS";
            }
            if (!stafforiginS.equals("HR")){
               stafforiginS="MS";
            }

            // The chosen name is spliced into both queries as a column of stu0001, so this mapping
            // keeps it to one of three fixed names: Counselor, Advisor, or sthomeroom for anything
            // else.
            String loadTypeS = "sthomeroom";
            try {
                if (param.containsKey("loadType")) {
                    loadTypeS=(String)param.get("loadType");
                    loadTypeS=StringUtil.scrub(loadTypeS);
                    if (loadTypeS.equals("Counselor")){
                        loadTypeS="stcounselor";
                    } else if (loadTypeS.equals("Advisor")){
                        loadTypeS="stadvisor";
                    } else {
                        loadTypeS="sthomeroom";
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            PamsData hrPD = new PamsData();
            PamsData resourcePD = new PamsData();
            HashMap ids = new HashMap();
            String contyearS = "";
            try {
                // The first two digits of year give a four-digit school year, for example "2324"
                // becomes "2023". A year of two characters or fewer leaves this blank, and the
                // schoolyr filter is then omitted.
                if(year.length()>2)  contyearS="20"+year.substring(0,2);

            }    catch(Exception byear ){byear.printStackTrace();}
            // Site values are the district code followed by the school code. For district "ABC",
            // this is 4, so SUBSTR(site, 4) turns "ABC012" into "012". In PostgreSQL, SUBSTR(site,
            // 0, 4) covers positions 0 to 3 and therefore yields "ABC".
            int subslenI = district.length() + 1;

              // The name is built from position 0 with length 26, so at most 25 characters
              // survive. The correlated count below must rebuild exactly the same expression to
              // match stored names.
              sql =
                "SELECT DISTINCT pesid, SUBSTR(BTRIM(COALESCE(trim(pelastname), '') || ' ' || COALESCE(trim(pefirstname), '') || ' ' || COALESCE(trim(pemiddlename), '')),0,26) AS name, pesex, " +
                "CASE WHEN (perace1 = '5-05') THEN '5-05 White' WHEN (perace1 = '3-03') THEN '3-03 Black' WHEN (perace1 = '4-xx') THEN '4-xx Hispanic' WHEN (perace1 = '1-01') THEN '1-01' ELSE '' END AS perace1, " +
                "site, " +
                "obj, " ;
                // For HR, LD counts this year's students at the site's school whose load column
                // equals the truncated staff name. For MS, LD is the placeholder '0', and the real
                // counts come from teacherSQL.
                if (stafforiginS.equals("HR")) {
                   sql = sql + " (SELECT COUNT(stsidno) FROM stu0001 WHERE styear = '" +
                       yearSQL + "' " +
                       "AND stdistrict = '" + districtSQL + "' " +
                       "AND stschool = SUBSTR(site, "+(subslenI)+") " +
                       "AND " + loadTypeS + " = SUBSTR(BTRIM(COALESCE(trim(pelastname), '') || ' ' || " +
                       "COALESCE(trim(pefirstname), '') || ' ' || COALESCE(trim(pemiddlename), '')), 0, 26)) AS LD ";
                   // The record column exists in the staff query only for HR. getRightTablePD
                   // reads it at index 7 in that case.
                   if (addRecnumBool) {
                       sql = sql + ", personalinfo.recnum AS record ";
                   }
                } else {
                  sql = sql + "'0' AS LD ";
                }
                sql = sql + "FROM personalinfo, pesitpos WHERE pedistrict = '" +
                    districtSQL + "' ";
                if(!contyearS.equals("")) sql=sql+ "AND schoolyr = '" + sqlLiteral(contyearS) + "' ";
                // Positions with no end date, or one ending no more than 30 days before today, are
                // kept. Only sites in this district whose school part is in schoolList are
                // included.
                sql=sql+
                "AND ref = personalinfo.recnum AND (enddate IS NULL OR enddate + 30 >= current_date) AND SUBSTR(site, 0, "+subslenI+")='" +
                districtSQL + "' " +
                "AND SUBSTR(site, "+(subslenI)+") IN (" + schoolList + ") ";
                // getPinfoPD merges a row into the one before it only when the pesid repeats
                // consecutively. The MS ordering by pesid keeps each person's rows adjacent.
                if (stafforiginS.equals("HR")) {
                   if (loadTypeS.equals("stcounselor")) sql = sql + " AND obj = '113' ";
                   sql = sql + "ORDER BY name";
                } else {
                   sql = sql + "ORDER BY pesid";
                }

            // Columns come out as reteacher, restaffnum, reschool, LD and optionally record.
            // getRightTablePD reads them by these positions (0 to 4).
            String teacherSQL = "SELECT DISTINCT reteacher, restaffnum, reschool, " +
                "(SELECT count(stsidno) FROM stu0001 WHERE styear = reyear AND stschool = reschool AND stdistrict = redistrict AND " + loadTypeS + " = reteacher ";
                // With an as-of date and active-only, LD counts only students whose entry date is
                // on or before that date and whose leave date is after it.
                if (activeOnly && asofDate != null) {
                    teacherSQL = teacherSQL + "AND (stedate IS NULL OR stedate <= '" +
                        sdf.format(asofDate) + "') " +
                        "AND (stldate IS NULL OR stldate > '" +
                        sdf.format(asofDate) + "')) AS LD ";
                } else {
                    teacherSQL = teacherSQL + ") AS LD ";
                }
                if (addRecnumBool) {
                    teacherSQL = teacherSQL + ", recnum AS record ";
                }
                teacherSQL = teacherSQL + "FROM resource " + "WHERE reyear = '" +
                    yearSQL + "' " +
                    "AND redistrict = '" + districtSQL + "' " +
                    "AND reschool IN (" + schoolList + ") " +
                    "ORDER BY reteacher";
                // Staff rows are always loaded. Resource rows are loaded only for MS or when a
                // record column is wanted; otherwise resourcePD stays empty.
                hrPD = getPinfoPD(dlink, sql, central, district, addRecnumBool);
                if ((stafforiginS.equals("MS")) || (addRecnumBool)){
                   resourcePD = getResourcePD(dlink, teacherSQL);
                }
                // This maps each pesid (column 0) to its row index in hrPD, so the MS branch of
                // getRightTablePD can pull ethnic, gender and obj for a resource row.
                for (int r = 0; r < hrPD.getRowCount(); r++) {
                    try {
                        ids.put(hrPD.getCell(0, r), r);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                pd = getRightTablePD(hrPD, resourcePD, ids,stafforiginS, addEmptyRowBool, addRecnumBool);
        } else {
            // Unlike the staff query, the student query returns raw stu0001 columns, including
            // recnum, which updateList later uses as the update key.
            sql = "SELECT stschool, stsidno, BTRIM(COALESCE(stlname, '') || ' ' || " +
                "COALESCE(stfname, '') || ' ' || COALESCE(stmidname, '')) AS name, " +
                "stgrade, stgender, " +
                "CASE WHEN (stethnic = '0') THEN '0 White' WHEN (stethnic = '1') THEN '1 Black' WHEN (stethnic = '2') THEN '2 Hispanic' WHEN (stethnic = '3') THEN '3 Asian' WHEN (stethnic = '4') THEN '4 Native' WHEN (stethnic = '5') THEN '5 Pacific' END AS stethnic, " +
                "sthomeroom, sthomeroomsid, recnum " +
                "FROM stu0001 " + "WHERE styear = '" + yearSQL + "' " +
                "AND stdistrict = '" + districtSQL + "' " +
                "AND stschool IN (" + schoolList + ") ";
            // Each optional filter is added only when its list differs from the empty-literal
            // default.
            if(!ethnList.equals(_EMPTY)) sql += "AND stethnic IN (" + ethnList + ") ";
            if(!gradeList.equals(_EMPTY)) sql += "AND stgrade IN (" + gradeList + ") ";
            if(!gendList.equals(_EMPTY)) sql += "AND stgender IN (" + gendList + ") ";

            // A student is active on asofDate if entry is on or before it and leave is after it;
            // null dates count as open.
            if (asofDate != null && activeOnly) {
                sql += " AND (stedate IS NULL OR stedate <= '" +
                    sdf.format(asofDate) + "'::date) " +
                    "AND (stldate IS NULL OR stldate > '" +
                    sdf.format(asofDate) + "'::date) ";
            }

            sql += " ORDER BY stlname, stfname";
            pd = getStuPD(dlink, sql, inPrograms);
        }

        return pd;
    }

    /**
     * This returns null for null input, and otherwise doubles every single quote.
     */
    private static String sqlLiteral(String s) {
        return s == null ? null : s.replace("'", "''");
    }

  /**
   * The first row is used to read the headers and find the site, obj and pesid positions, and the
   * cursor is then rewound to read the data. When the pesid repeats the previous row's, the obj
   * value is appended to that earlier row instead of a new row being added.
   */
  public static PamsData getPinfoPD(PCLDataLink dlink, String sql, boolean central, String districtS, boolean addRecnumBool){
        PamsData pd = new PamsData();
        try{
          ResultSet pinfoRS = null;
          try{
              try{
                  pinfoRS = dlink.executeQuery(sql, true);
              } catch (Exception e) {
                  e.printStackTrace();
              }
              String lastidS = "";
              int siteColI = -1;
              int objColI = -1;
              int idColI = -1;
              int recnumColI = -1;


            // A null result (the query threw) or an empty one falls through to the placeholder
            // table in the else branch.
            if(pinfoRS!=null && pinfoRS.first()){

                Vector headerV = new Vector(1,1);
                for(int a = 1; a <= pinfoRS.getMetaData().getColumnCount(); a++){
                    String col = pinfoRS.getMetaData().getColumnName(a);
                    col = col==null?"":col.trim();
                    headerV.addElement(col);
                    // These indices stay -1 when the query lacks the column, so the matching
                    // branch in the row loop never fires.
                    if (col.equals("site")){
                        siteColI = a-1;
                    } else if (col.equals("obj")){
                        objColI = a-1;
                    } else if (col.equals("pesid")){
                        idColI = a-1;
                    }
                }
                pd.set_HEADER(headerV);
                pinfoRS.beforeFirst();

                int numCol = pinfoRS.getMetaData().getColumnCount();
                while(pinfoRS.next()){

                    Vector v = new Vector();
                    boolean combineObjsBool = false;
                    String objS = "";
                    for(int i=0;i<numCol;i++){
                        String st = pinfoRS.getString(i+1);
                        st = st==null?"":st.trim();

                        // Only consecutive rows are compared, so the same pesid separated by other
                        // rows yields separate rows.
                        if(i==idColI)
                        {
                            if (st.equals(lastidS)){
                                combineObjsBool = true;
                            }
                            lastidS =st;
                      } else if (i==siteColI){
                            // The district prefix is stripped, so "ABC012" becomes "012" for
                            // district "ABC". Values no longer than the district code are kept as
                            // they are.
                            try {
                                if (!st.equals("")
                                    && (st.length() > districtS.length())
                                    ) {
                                            st = st.substring(districtS.length());
                                    }
                                }
                                catch (Exception e) {
                                e.printStackTrace();
                                }
                      } else if (i == objColI){
                          objS = st;
                      }
                            v.add(st);
                    }
                    // For a merged row, obj values X1 then X2 become "X1 X2" in the earlier row's
                    // obj cell.
                    if (!combineObjsBool){
                        pd.addRow(v);
                    } else {
                        // same pesid as the previous row: append its obj to that row
                        try{
                            String existingobjsS = pd.getCell(objColI, pd.getRowCount() - 1);
                            if (existingobjsS == null) existingobjsS = "";
                            existingobjsS = existingobjsS.trim();
                            existingobjsS = existingobjsS + " " + objS;
                            pd.getRow(pd.getRowCount() - 1).setElementAt(existingobjsS,objColI);
                        }catch(Exception e){e.printStackTrace();}
                    }
                }
            }else{
                Vector headerV = new Vector(1,1);
                Vector v = new Vector(1,1);

                // The loop runs from 0 through hsizeI inclusive, so the placeholder has 8 blank
                // cells, or 9 when addRecnumBool is set.
                int hsizeI = 7;
                if(addRecnumBool)hsizeI=8;
                for(int a=0;a<=hsizeI;a++){
                    headerV.addElement("");
                    v.addElement("");
                }

                pd.set_HEADER(headerV);
                pd.addRow(v);

                }
            }catch(Exception e){e.printStackTrace();}
        }catch(Exception e){e.printStackTrace();}

        return pd;
    }
    /**
     * The result is copied into a PamsData whose headers are the column names and whose cells are
     * trimmed strings, with null turned into "". last() serves as the non-empty test before the
     * cursor is rewound.
     */
    public static PamsData getResourcePD(PCLDataLink dlink, String sql){
        PamsData pd = new PamsData();
        try{
          ResultSet teacherRS=null;
          try{
              try{
                  teacherRS= dlink.executeQuery(sql,false);
              }catch(Exception e){e.printStackTrace();}

            if(teacherRS.last()){

                Vector headerV = new Vector(1,1);
                for(int a=1;a<=teacherRS.getMetaData().getColumnCount();a++){
                    String col = teacherRS.getMetaData().getColumnName(a);
                    col = col==null?"":col.trim();
                    headerV.addElement(col);

                }
                pd.set_HEADER(headerV);
                teacherRS.beforeFirst();

                int numCol = teacherRS.getMetaData().getColumnCount();
                while(teacherRS.next()){

                    Vector v = new Vector();
                    for(int i=0;i<numCol;i++){
                        String st = teacherRS.getString(i+1);
                        st = st==null?"":st.trim();
                        v.add(st);

                    }
                    pd.addRow(v);

                }
            }
          }catch(Exception e){e.printStackTrace();}
        }catch(Exception e){e.printStackTrace();}

        return pd;
    }

    /**
     * This copies student rows like getResourcePD does. When inPrograms is set, a row is kept only
     * if its scrubbed stsidno passes inPrograms.isInCodeStore.
     */
    public static PamsData getStuPD(PCLDataLink dlink, String sql, isInCodeStore inPrograms){
        PamsData pd = new PamsData();
        try{
          ResultSet stuRS=null;
          try{
              try{
                  stuRS= dlink.executeQuery(sql,false);
              }catch(Exception e){e.printStackTrace();}

              if(stuRS.last()){

                Vector headerV = new Vector(1,1);
                for(int a=1;a<=stuRS.getMetaData().getColumnCount();a++){
                    String col = stuRS.getMetaData().getColumnName(a);
                    col = col==null?"":col.trim();
                    headerV.addElement(col);

                }
                pd.set_HEADER(headerV);
                stuRS.beforeFirst();

                int numCol = stuRS.getMetaData().getColumnCount();
                while(stuRS.next()){
                    String sidno = StringUtil.scrub(stuRS.getString("stsidno"));
                    Vector v = new Vector();
                    for(int i=0;i<numCol;i++){
                        String st = stuRS.getString(i+1);
                        st = st==null?"":st.trim();
                        v.add(st);

                    }
                    if (inPrograms != null){
                        if (inPrograms.isInCodeStore(sidno))
                            pd.addRow(v);
                    } else {
                        pd.addRow(v);
                    }

                }
            }

          }catch(Exception e){e.printStackTrace();}
        }catch(Exception e){e.printStackTrace();}

        return pd;
    }

    /**
     * The output always has the columns value, descr, ethnic, gender, LD, school and obj, plus
     * Record when addRecnumBool is set. Rows come from resource rows for MS and from staff rows
     * for HR. idlistV tracks the ids already emitted, so each id produces at most one row.
     */
    private static PamsData getRightTablePD(PamsData inhrPD, PamsData inresourcePD, HashMap IDs, String instafforiginS, boolean addEmptyRowBool, boolean addRecnumBool){
        PamsData pd = new PamsData();
        Vector idlistV = new Vector(1,1);


        try{

            try{
                Vector headerV = new Vector(1,1);
                headerV.add("value");
                headerV.add("descr");
                headerV.add("ethnic");
                headerV.add("gender");
                headerV.add("LD");
                headerV.add("school");
                headerV.add("obj");
                if (addRecnumBool) headerV.add("Record");
                pd.set_HEADER(headerV);
                // The optional leading blank row always has 8 cells, whether or not the Record
                // column exists.
                if(addEmptyRowBool)
                    pd.addRow(new Vector(Arrays.asList( new String[]{"","","","","","","",""})));

              // These are positions in the staff rows built by getPinfoPD: pesid, name, pesex,
              // perace1, site, obj, LD, and then record.
              int objectcolI = 5;
              int recnumColI = 7;


              // For MS, each distinct restaffnum yields one row. Ethnic, gender and obj are filled
              // from the staff row whose pesid matches, or left blank when no staff row matches.
              if (instafforiginS.equals("MS")){
                  try{
                      if (inresourcePD.getRowCount() >0){
                          for (int r=0;r<inresourcePD.getRowCount();r++){
                              Vector data = new Vector();
                              String currentID = "";
                              boolean hasIDinfo = false;
                              boolean duplicate = false;
                              int row = -1;

                              try{
                                  currentID =inresourcePD.getCell(1,r);//pesid
                              }catch(Exception e){e.printStackTrace();}
                              if (IDs.containsKey(currentID)) hasIDinfo = true;

                              if (hasIDinfo) {
                                  String rS = (IDs.get(currentID)).toString();
                                  row = Integer.parseInt(rS);
                              }

                              duplicate = false;
                              if (idlistV.contains(currentID)){
                                  duplicate = true;
                              } else {
                                  idlistV.addElement(currentID);
                              }

                              if (!duplicate){
                                  // Value is reteacher, descr is restaffnum, LD is the resource
                                  // count, school is reschool, and Record comes from the resource
                                  // record column.
                                  data.add(inresourcePD.getCell(0,r));
                                  data.add(currentID);
                                  if (row >-1){
                                      try{
                                          String ethnic = inhrPD.getCell(3,row);
                                          data.add(ethnic);
                                      }catch(Exception e){e.printStackTrace(); data.add("");}

                                      try{
                                          String gender = inhrPD.getCell(2,row);
                                          data.add(gender);
                                      }catch(Exception e){e.printStackTrace();data.add("");}
                                  } else {
                                      data.add("");
                                      data.add("");
                                  }
                                  data.add(inresourcePD.getCell(3,r));
                                  data.add(inresourcePD.getCell(2,r));
                                  if (row >-1){
                                      data.add(inhrPD.getCell(objectcolI,row));
                                   } else {
                                      data.add("");
                                   }
                                  if (addRecnumBool) data.add(inresourcePD.getCell(4,r));
                                  pd.addRow(data);
                              }
                          }
                      }else{
                        // When there are no resource rows, a single blank row stands in, sized to
                        // the header.
                        Vector data = new Vector();
                        data.add("");
                        data.add("");
                        data.add("");
                        data.add("");
                        data.add("");
                        data.add("");
                        data.add("");
                        if (addRecnumBool) data.add("");
                        pd.addRow(data);
                        }
                  }catch(Exception e){e.printStackTrace(); Vector data = new Vector();data.add(""); data.add(""); data.add(""); data.add(""); data.add(""); data.add("");data.add("");  if (addRecnumBool) data.add("");pd.addRow(data);}
              } else {
                // For HR, staff rows map to value = name, descr = pesid, then perace1, pesex, LD,
                // the site with its prefix stripped, and obj.
                try{

                  if (inhrPD.getRowCount()>0){
                      for (int r=0;r<inhrPD.getRowCount();r++){
                          Vector data = new Vector();
                          String currentID = "";
                          boolean duplicate = false;
                          try{
                                currentID =inhrPD.getCell(0,r);//pesid
                          }catch(Exception e){e.printStackTrace();}
                          duplicate = false;
                          if (idlistV.contains(currentID)){
                              duplicate = true;
                          } else {
                              idlistV.addElement(currentID);
                          }

                          // A repeated id adds no row. If findEmp locates an earlier output row,
                          // the object text is appended after a comma, unless it is already
                          // contained.
                          if (duplicate){
                              try{
                                  int rowI = findEmp(pd, currentID, inhrPD.getCell(1, r),0,1);
                                  if (rowI > -1) {
                                      String addobjectS = inhrPD.getCell(objectcolI, r);
                                      addobjectS = StringUtil.scrub(addobjectS);
                                      String eobjectS = (String) pd.getRow(rowI).elementAt(objectcolI);
                                      eobjectS = StringUtil.scrub(eobjectS);
                                      if (!eobjectS.contains(addobjectS)) {
                                          if (!eobjectS.equals("")) eobjectS = eobjectS + ",";
                                          eobjectS = eobjectS+addobjectS;
                                          pd.getRow(rowI).setElementAt(eobjectS, objectcolI);
                                      }
                                  }
                              }catch(Exception e){e.printStackTrace();}
                          } else {
                          data.add(inhrPD.getCell(1,r));
                          data.add(currentID);
                          data.add(inhrPD.getCell(3,r));
                          data.add(inhrPD.getCell(2,r));
                          data.add(inhrPD.getCell(6,r));
                          data.add(inhrPD.getCell(4,r));
                          data.add(inhrPD.getCell(objectcolI,r));
                          if (addRecnumBool) data.add(inhrPD.getCell(recnumColI,r));
                          pd.addRow(data);
                          }
                      }
                  }else{
                       Vector data = new Vector();
                       data.add("");
                       data.add("");
                       data.add("");
                       data.add("");
                       data.add("");
                       data.add("");
                       data.add("");
                       if (addRecnumBool) data.add("");
                       pd.addRow(data);
                  }
                  }catch(Exception e){e.printStackTrace();}




              }
            }catch(Exception e){e.printStackTrace();}
        }catch(Exception e){e.printStackTrace();}

        return pd;
    }

    /**
     * Each row of the PamsData under "updatedata" issues one UPDATE that sets sthomeroom and
     * sthomeroomsid for its recnum. The column positions are found by header name. The method
     * always returns null, and a missing "updatedata" ends in the catch below.
     */
    public static PamsData updateList(Connection con, HashMap param, secAdd sa) {
        PamsData updateRows = null;
        int startPos = 5;
        int numCol = 9;
        String sthomeroom = "";
        String sthomeroomsid = "";
        String recnum = "";
        PCLDataLink dlink = new PCLDataLink(con);

        try{
            updateRows = (PamsData) param.get("updatedata");
        } catch(Exception e) {
            e.printStackTrace();
        }

        try{
          // The rows are walked from the start with next(), the same pattern as a ResultSet.
          updateRows.beforeFirst();

          while(updateRows.next()){
             int recnumIndx = updateRows.get_HEADER().indexOf("recnum");
             int homeroomIndx = updateRows.get_HEADER().indexOf("sthomeroom");
             int homeroomsidIndx = updateRows.get_HEADER().indexOf("sthomeroomsid");
             if (recnumIndx >=0){
                 recnum = StringUtil.scrub((String)updateRows.getRow().get(recnumIndx));
             }
             if (homeroomIndx >=0){
                 sthomeroom = StringUtil.scrub((String)updateRows.getRow().get(homeroomIndx));
             }
             if (homeroomsidIndx >=0){
                 sthomeroomsid = StringUtil.scrub((String)updateRows.getRow().get(homeroomsidIndx));
             }
             // quotes are doubled so values cannot break out of the SQL literals
             String sql = "UPDATE stu0001 SET sthomeroom = '" + sthomeroom.replace("'", "''")+"', " +
                 "sthomeroomsid = '" + sthomeroomsid.replace("'", "''")+"' " +
                 "WHERE recnum ='" + recnum.replace("'", "''") + "'";
            // Each row is its own statement, so a failure stops the loop and leaves earlier rows
            // already written.
            dlink.executeUpdate(sql, true);
          }

        } catch(Exception e) {
            e.printStackTrace();
        }


        return null;
    }
   /**
    * This scans the rows in order and returns the index of the first one whose trimmed id and name
    * cells equal the given values. It returns -1 when no row matches or when reading a cell
    * throws.
    */
   public static int findEmp(PamsData inPD, String currentID, String teanameS, int idcolI, int namecolI) {
        int rowI = -1;
        try {
              for (int i = 0; i < inPD.getRowCount(); i++) {
                 String cidS = inPD.getCell(idcolI, i);
                 String cnameS = inPD.getCell(namecolI, i);
                 if (cidS == null) cidS = "";
                 cidS = cidS.trim();
                 if (cnameS == null) cnameS = "";
                 cnameS = cnameS.trim();
                 if (cidS.equals(currentID) && cnameS.equals(teanameS))
                    {
                        rowI = i;
                        return rowI;
                    }
                 }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowI;
    }

}
