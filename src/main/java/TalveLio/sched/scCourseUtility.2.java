package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscDateUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

/**
 * Utility methods for course, schedule and resource queries and updates.
 */
public class scCourseUtility {

    /**
     * Gets the list of courses by selected grade levels.
     *
     * @param District
     * @param GdList
     * @param School
     * @param AllActiveOnly
     * @param pcl
     * @param elementList
     * @param Orderby
     * @param langcodeS
     * @param addLongAttribute
     * @return
     * @throws Exception
     */
    public static ResultSet getCoursesWithGdListOrRange(String District, String GdList, String School, boolean AllActiveOnly, PCLDataLink pcl, String elementList, String Orderby,
        String langcodeS, boolean addLongAttribute) throws Exception {
        ResultSet rs = null;
        String sqlS;

        try {
            District = StringUtil.scrub(District);
            School = StringUtil.scrub(School);
            Orderby = StringUtil.scrub(Orderby);
            langcodeS = StringUtil.scrub(langcodeS);
            elementList = elementList == null ? "" : elementList.trim();

            sqlS=new StringBuilder().append("select ")
                .append(elementList)
				.append(" from courses ")
				.toString();

            if(addLongAttribute) {
                sqlS=new StringBuilder().append(sqlS).append("left outer join coursename on (cnrefid=couuid ").toString();
                if(!langcodeS.equals(""))
                    sqlS=new StringBuilder().append(sqlS).append(" and cnlang='")
                    .append(langcodeS).append("' ").toString();
                sqlS=new StringBuilder().append(sqlS).append(") ")
                    .toString();
            }

            sqlS=new StringBuilder().append(sqlS).append("where ").toString();

            if (!GdList.equals("")) {
                sqlS=new StringBuilder().append(sqlS).append("cogdfrom in (").append(toIntList(GdList)).append(") ").toString();
            }
            else {
                sqlS=new StringBuilder().append(sqlS).append("(cogdfrom>-2 and cogdfrom<13) ").toString();
            }

            if (!District.equals("ALL")) {
                sqlS=new StringBuilder().append(sqlS).append("and (codistrict='")
                    .append(District).append("' or codistrict is null or codistrict='') ").toString();
            }
            if (!School.equals("ALL")) {
                sqlS=new StringBuilder().append(sqlS).append("and (coschool='")
                    .append(School).append("' or coschool='700' or coschool is null or coschool='') ").toString();
            }
            if(AllActiveOnly) {
                sqlS=new StringBuilder().append(sqlS).append(" and (cocomm not like '%O%' or cocomm is null) ").toString();
            }

            if (!Orderby.equals("")) {
                sqlS+="order by "+Orderby;
            }

            rs = pcl.executeQuery(sqlS, false);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return rs;
    }

    private static String toIntList(String listS) {
        StringBuilder sb = new StringBuilder();
        for (String partS : listS.split(",")) {
            partS = partS.trim();
            if (partS.equals("")) continue;
            if (sb.length() > 0) sb.append(",");
            sb.append(Integer.parseInt(partS));
        }
        return sb.toString();
    }

    /**
     * Get just a single course record.
     * @param elementS
     * @param useBool
     * @param altercolBool
     * @param coltypeS
     * @param conn
     * @return
     * @throws Exception
     */
    public ResultSet getCoursesLimit1(String elementS, boolean useBool, boolean altercolBool, String coltypeS, Connection conn) throws Exception{
        PreparedStatement ps;
        String sqlS;
        ResultSet rs = null;
        PCLDataLink dlink = null;
        
        if(elementS == null) elementS="";
        elementS=elementS.trim();

        if(!elementS.equals("")){
            dlink = new PCLDataLink(conn);
            sqlS = "select " + elementS +
                   " from courses limit 1";
            ps = dlink.prepareStatement(sqlS, useBool);

            try {
                rs=ps.executeQuery();
            } catch (Exception excp) {
                if((excp.toString().indexOf("does not exist",0) > -1 || excp.toString().indexOf("not found",0) > -1) && altercolBool){
                    try {
                        //it requires the ALTER PRIVS. It will create the col in the elementS param,with the datatype of the coltypeS param
                        alterCoursesTable(elementS,coltypeS,conn);
                    } catch (Exception createcovocationalex) {
                        createcovocationalex.printStackTrace();
                    }
                }
            }
        }
        
        return rs;
    }
    
    /**
     * @param columnnameS
     * @param coltypeS
     * @param conn
     * @throws Exception 
     */
    public void alterCoursesTable(String columnnameS, String coltypeS, Connection conn) throws Exception{
        String sqlS;
        PCLDataLink dlink = new PCLDataLink(conn);

        if(columnnameS == null) columnnameS="";
        columnnameS=columnnameS.trim();
        if(coltypeS == null) coltypeS="";
        coltypeS=coltypeS.trim();

        if(columnnameS.equals("")|coltypeS.equals("")){
            return;
        }

        sqlS = "alter table courses add column " + columnnameS + " " +
               coltypeS;
        dlink.executeUpdate(sqlS, false);
    }
     
    public void reindexCoursesTable(Connection conn) throws Exception{
        String sqlS;
        PCLDataLink dlink = new PCLDataLink(conn);

        sqlS = "reindex table courses;";
        dlink.execute(sqlS, false);
    }

    public void testElementsAlterCoursesTable(String elementS, boolean useBool, boolean altercolBool, String coltypeS, PCLDataLink pcl, Connection conn) throws Exception{
        PreparedStatement ps;
        String sqlS;
        
        if(elementS == null) elementS="";
        elementS=elementS.trim();

        if(!elementS.equals("")){
            sqlS = "select " + elementS +
                   " from courses limit 1";
            ps = pcl.prepareStatement(sqlS, useBool);
            try {
            ps.executeQuery();
            } catch (Exception excp) {
                if((excp.toString().indexOf("does not exist",0) > -1 || excp.toString().indexOf("not found",0) > -1) && altercolBool){
                    try {
                        //it requires the ALTER PRIVS. It will create the col in the elementS param,with the datatype of the coltypeS param
                        alterCoursesTable(elementS,coltypeS,conn);
                    } catch (Exception createcovocationalex) {
                    }
                }
            }
        }
    }

    /**
     * Adds a few new elements to the courses table.
     * @param bCreateIndexes
     * @throws Exception
     */
    public void addNewElements(boolean bCreateIndexes, PCLDataLink pcl, Connection conn) throws Exception{
        try {
            testElementsAlterCoursesTable("covocational", false, true, "char(12)", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("coobjfunct", false, true, "char(8)", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("copdf", false, true, "char(6)", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("copdfdate", false, true, "date", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("cocreatedate", false, true, "date", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("cocreatewho", false, true, "char(25)", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("cocreateip", false, true, "text", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("cocreateprog", false, true, "text", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("cochangedate", false, true, "date", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("cochangewho", false, true, "char(25)", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("cochangeip", false, true, "text", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("cochangeprog", false, true, "text", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("cofinalweight", false, true, "float", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("copart", false, true, "char(1)", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("cogradetype", false, true, "char(1)", pcl, conn);
        } catch (Exception ex) {
        }
    }

    /**
     * Takes the element name and gets a recordset out of the datatab table.
     * @param elementS
     * @param conn
     * @return
     * @throws Exception
     */
    public ResultSet datatabselByElement(String elementS, Connection conn) throws Exception{
        ResultSet rs;
        PreparedStatement selps;
        String selS;
        PCLDataLink dlink = new PCLDataLink(conn);
        rs = null;

        if(elementS==null) elementS="";
        elementS=elementS.trim();

        if(!elementS.equals("")){
            selS = "select element from datatab where element = ? limit 1";
            selps = dlink.prepareStatement(selS, false);
            selps.setString(1, elementS);
            rs=selps.executeQuery();
        }
        return rs;
    }
    
    /**
     * Inserts a row into the datatab table.
     * @param inselemsS
     * @param insvaluesS
     * @param conn
     * @throws Exception
     */
    public void datatabins(String inselemsS, String insvaluesS, Connection conn) throws Exception{
        java.sql.Statement ps;
        String tabinsS;
        PCLDataLink dlink = new PCLDataLink(conn);

        if(inselemsS == null) inselemsS="";
        inselemsS=inselemsS.trim();
        if(insvaluesS == null) insvaluesS="";
        insvaluesS=insvaluesS.trim();

        if(inselemsS.equals("")|insvaluesS.equals("")){
            return;
        }

        tabinsS = "insert into datatab("+ inselemsS +") values "+
                    "("+ insvaluesS +")";

        ps = dlink.createStatement();
        ps.executeUpdate(tabinsS);
    }

    /**
     * Gets the grade and credit of the courses with the given local course name
     * in the district, and in the school unless the school is ALL.
     * @param mycorloc
     * @param mysch
     * @param conn
     * @param mydist
     * @return
     * @throws Exception
     */
    public ResultSet checkNameRepetitionCrsGdCred(String mycorloc, String mysch, Connection conn, String mydist) throws Exception{
        String query;
        ResultSet rs;
        PCLDataLink dlink = new PCLDataLink(conn);
        rs = null;

        if(mycorloc == null) mycorloc="";
        mycorloc=mycorloc.trim();
        if(mysch == null) mysch="";
        mysch=mysch.trim();

        if(mycorloc.equals("")){
            return null;
        }
        
        query = "SELECT cogdfrom, cocredit FROM courses WHERE cocorlocal=? "+
                "and (codistrict=? or codistrict is null or codistrict='') ";
        if(!mysch.equals("ALL")){
            query+=" and (coschool=? or coschool = '700' or "+
                    "coschool is null or coschool='') ";
        }

        PreparedStatement qps = dlink.prepareStatement(query, false);
        qps.setString(1, mycorloc);
        qps.setString(2, mydist);
        if(!mysch.equals("ALL")){
            qps.setString(3, mysch);
        }
        rs = qps.executeQuery();
        return rs;
    }

    /**
     * Tests whether the course is already in the courses table, or not.
     * Returns coGdFrom so we can insert the missing grade level in that course.
     * @param srcschool
     * @param srccourse
     * @param coGdFrom
     * @param compileConn
     * @param mydist
     * @return
     * @throws Exception
     */
    public ResultSet testExistingCourse(String srcschool, String srccourse, int coGdFrom, Connection compileConn, String mydist) throws Exception{
        PreparedStatement qsps;
        ResultSet gdrs;
        String querystr;
        PCLDataLink dlink = new PCLDataLink(compileConn);
        gdrs = null;

        if(srcschool == null) srcschool="";
        srcschool=srcschool.trim();
        if(srccourse == null) srccourse="";
        srccourse=srccourse.trim();

        if(srccourse.equals("")){
            return null;
        }

        querystr = "SELECT cogdfrom FROM courses WHERE cocorlocal = ? and cogdfrom = ? and (codistrict=? or codistrict is null or codistrict='') ";
        if(!srcschool.equals("700")){
            querystr += " and (coschool=? or coschool = '700' or coschool is null or coschool='') ";
        }

        qsps = dlink.prepareStatement(querystr, false);

        int qspI=1;
        qsps.setString(qspI, srccourse);
        qspI++;
        qsps.setInt(qspI, coGdFrom);
        qspI++;
        qsps.setString(qspI, mydist);
        qspI++;
        if(!srcschool.equals("700")){
            qsps.setString(qspI, srcschool);
            qspI++;
        }
        gdrs=qsps.executeQuery();
        return gdrs;
    }

    /**
     * Gets the element and its descriptions from the datatab table.
     * @param elementname
     * @param conn
     * @return
     * @throws Exception
     */
    public ResultSet assignToolTipByElement(String elementname, Connection conn) throws Exception{
        ResultSet rs;
        String query;
        PCLDataLink dlink = new PCLDataLink(conn);

        rs = null;

        if(elementname == null) elementname="";
        elementname=elementname.trim();

        if(elementname.equals("")){
            return null;
        }

        query = "select element,desc1,desc2 from datatab where element = ? limit 1";

        PreparedStatement qps = dlink.prepareStatement(query, false);
        qps.setString(1, elementname);
        rs = qps.executeQuery();
        return rs;
    }

    /**
     * Gets the transcript records of the course in the district for the grade
     * (from grade 9 on, for that grade and above).
     * @param mydist
     * @param mycorloc
     * @param selectgrade
     * @param conn
     * @return
     */
    public ResultSet isInTscripts(String mydist, String mycorloc, int selectgrade, Connection conn) throws Exception{
        PreparedStatement tsps;
        ResultSet rsts;
        rsts = null;
        try {
            PCLDataLink dlink = new PCLDataLink(conn);

            if(mydist == null) mydist="";
            mydist=mydist.trim();
            if(mycorloc == null) mycorloc="";
            mycorloc=mycorloc.trim();

            if(mycorloc.equals("")){
                return null;
            }
            String tscripsqS;
            String compS = ">=";

            tscripsqS = "select recnum from transcpt where trdistrict = ? and trcorlocal = ? ";

            if(selectgrade<9){
                compS = "=";
            }

            tscripsqS +=" and to_number(case when trgrade = '' then null else trgrade end,'00') " + compS + " ? ";

            tsps = dlink.prepareStatement(tscripsqS, false);

            int tspI=1;
            tsps.setString(tspI, mydist);
            tspI++;
            tsps.setString(tspI, mycorloc);
            tspI++;
            tsps.setInt(tspI, selectgrade);
            rsts=tsps.executeQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsts;
    }

    /**
     * Gets the years in which the course is in schedprd.
     * @param myschool
     * @param selectgrade
     * @param myyear
     * @param mydist
     * @param mycorloc
     * @param conn
     * @param cannotdelFutureS
     * @return
     */
    public ResultSet crsIsInSchedprd(String myschool, int selectgrade, String myyear, String mydist,
    String mycorloc, Connection conn, boolean cannotdelFutureS) throws Exception {

        PreparedStatement tsps=null;
ResultSet gdrs = null;
        try {
            PCLDataLink dlink = new PCLDataLink(conn);

            if(myschool == null) myschool="";
            myschool=myschool.trim();
            if(myyear == null) myyear="";
            myyear=myyear.trim();
            if(mydist == null) mydist="";
            mydist=mydist.trim();
            if(mycorloc == null) mycorloc="";
            mycorloc=mycorloc.trim();
            
            if(myyear.equals("")| mycorloc.equals("")){
                return null;
            }
            
            String tschedprdS = "select distinct scyear from schedprd where ";
            if(cannotdelFutureS){
                tschedprdS+="scyear >= ? ";
            }
            else{
                tschedprdS+="scyear = ?";
            }
            tschedprdS+="and scdistrict = ? ";
            if(!myschool.equals("700") && !myschool.equals("")){
                tschedprdS+=" and scschool = ? ";
            }
            tschedprdS+=" and sccor = ? ";

            if(selectgrade<9){
                tschedprdS+="and scgrade = ? ";
            }
            else{
                tschedprdS+="and to_number(scgrade,'00') > 8 ";
            }

            tschedprdS += " order by scyear";

            int tspI;

            tsps = dlink.prepareStatement(tschedprdS, false);

                    tspI=1;
                tsps.setString(tspI, myyear);
                tspI++;
                tsps.setString(tspI, mydist);
                tspI++;
                if (!myschool.equals("700") && !myschool.equals("")) {
                    tsps.setString(tspI, myschool);
                    tspI++;
                }
                tsps.setString(tspI, mycorloc);
                tspI++;
                if(selectgrade<9){
                    String tgdS = String.valueOf(selectgrade);
                    if(tgdS.length()<2){tgdS="0"+tgdS;}
                    tsps.setString(tspI, tgdS);
                    tspI++;
                }
                gdrs = tsps.executeQuery();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return gdrs;
    }

  /**
   * Gets the years in which the course is in the resource table (master schedule).
   * @param mydist
   * @param mycorloc
   * @param gds
   * @param conn
   * @param yr
   * @param mustDeleteExistOnly
   * @return
   * @throws Exception
   */
  public ResultSet crsIsInMasterSchedule(String mydist, String mycorloc,
                                         String gds, Connection conn,
                                         String yr, boolean mustDeleteExistOnly) throws Exception {

    ResultSet gdrs = null;
        try {
            PCLDataLink dlink = new PCLDataLink(conn);

            mydist = StringUtil.scrub(mydist);
            mycorloc = StringUtil.scrub(mycorloc);
            gds = StringUtil.scrub(gds);
            yr = StringUtil.scrub(yr);

            if (!gds.equals("") && gds.length() < 2) {
                gds = "0" + gds;
            }

            String resoqS=new StringBuilder().append("select distinct reyear,recourse,regrade from resource where redistrict=? and ")
                .append("recourse=? and regrade=? ")
                .toString();

            if(mustDeleteExistOnly && !yr.equals("")) {
                resoqS=new StringBuilder().append(resoqS).append("and reyear>=? ").toString();
            }
            else if(!yr.equals("")) {
                resoqS=new StringBuilder().append(resoqS).append("and reyear=? ").toString();
            }
            resoqS=new StringBuilder().append(resoqS).append("order by reyear").toString();

            PreparedStatement resops = dlink.prepareStatement(resoqS, false);

            resops.setString(1, mydist);
            resops.setString(2, mycorloc);
            resops.setString(3, gds);
            if(!yr.equals("")) {
                resops.setString(4, yr);
            }
            gdrs = resops.executeQuery();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    return gdrs;
  }

    /**
     * For checking if the course already exists with the same grade in this school.
     * @param myschool
     * @param mycorloc
     * @param selectgrade
     * @param conn
     * @param mydist
     * @return
     * @throws Exception
     */
    public ResultSet checkGdName(String myschool, String mycorloc,
                                         int selectgrade, Connection conn, String mydist) throws Exception {

        PreparedStatement tsps;
        ResultSet rsts;

        rsts = null;
            PCLDataLink dlink = new PCLDataLink(conn);

        if(myschool == null) myschool="";
        myschool=myschool.trim();
        if(mycorloc == null) mycorloc="";
        mycorloc=mycorloc.trim();

        if(mycorloc.equals("")){
            return null;
        }

        String courseqS = "select recnum from courses where cocorlocal = ? and cogdfrom = ? and (codistrict=? or codistrict is null or codistrict='') ";
        if(!myschool.equals("700")){
            courseqS += " and (coschool=? or coschool = '700' or coschool is null or coschool='') ";
        }

        tsps = dlink.prepareStatement(courseqS, false);

        int tspI=1;
        tsps.setString(tspI, mycorloc);
        tspI++;
        tsps.setInt(tspI, selectgrade);
        tspI++;
        tsps.setString(tspI, mydist);
        tspI++;
        if(!myschool.equals("700")){
            tsps.setString(tspI, myschool);
            tspI++;
        }
        rsts=tsps.executeQuery();

        return rsts;
    }

    /**
     * Gets the distinct districts from the sponsor table.
     * @param conn
     * @return
     * @throws Exception
     */
    public ResultSet getdistricts(Connection conn) throws Exception{

        ResultSet rs;
        String distselS;
            PCLDataLink dlink = new PCLDataLink(conn);
            
        rs = null;

        distselS = "SELECT DISTINCT spdistrict FROM sponsor ORDER BY spdistrict";
        
        rs = dlink.executeQuery(distselS, false);
        return rs;
    }
    
    /**
     * Deletes a course record by its recnum, if the permissions are RW.
     * @param inHM
     * @param conn
     * @return
     * @throws Exception
     */
    public PamsData deleteCourseRecByRecnum(HashMap inHM, Connection conn) throws Exception {
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        
        String delS;
        String recnum = inHM.get("recnum").toString();
        
        String permS = "NA";
        recnum = StringUtil.scrub(recnum);

        if (inHM.containsKey("permissions"))
            permS = inHM.get("permissions").toString();
        permS = StringUtil.scrub(permS);
        if (!permS.equals("RW")) {
            headV.addElement("permerr");
            dataV.addElement("w000159");
            headV.addElement("newperm");
            dataV.addElement(permS);
            return new PamsData(headV, dataV);
        }

        PCLDataLink dlink = new PCLDataLink(conn);

        if(recnum == null) recnum="";
        recnum=recnum.trim();
        
        if(recnum.equals("")){
            return new PamsData(headV, dataV);
        }
        
        delS = "DELETE FROM courses WHERE recnum = "+ Long.parseLong(recnum);

        dlink.executeUpdate(delS, false);
        return new PamsData(headV, dataV);
    }

    /**
     * Inserts a course record, adding a couuid when none is given, if the permissions are RW.
     * @param inselemsS
     * @param insvaluesS
     * @param conn
     * @param permS
     * @return
     * @throws Exception
     */
    public PamsData insertCourseRecord(String inselemsS, String insvaluesS, Connection conn, String permS) throws Exception{

        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        permS = StringUtil.scrub(permS);
        if (!permS.equals("RW")) {
            headV.addElement("permerr");
            dataV.addElement("w000160");
            headV.addElement("newperm");
            dataV.addElement(permS);
            return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
        }

        String insS;
        
        if(inselemsS == null) inselemsS="";
        inselemsS=inselemsS.trim();
        if(insvaluesS == null) insvaluesS="";
        insvaluesS=insvaluesS.trim();

        PCLDataLink dlink = new PCLDataLink(conn);

        if(inselemsS == null) inselemsS="";
        inselemsS=inselemsS.trim();
        if(insvaluesS == null) insvaluesS="";
        insvaluesS=insvaluesS.trim();
        
        if(inselemsS.equals("")|insvaluesS.equals("")){
            return new PamsData(new Vector(1,1), new Vector(1,1));
        }

        if(!inselemsS.contains("couuid")){
            try {
                UUID cuuidS = generateUUID();
                inselemsS+=",couuid ";
                insvaluesS+=",'"+cuuidS+"' ";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        insS = "INSERT INTO courses ("+ inselemsS +") "+
               "VALUES ("+ insvaluesS +")";
        try {
            dlink.executeUpdate(insS, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return new PamsData(new Vector(1,1), new Vector(1,1));
    }

    /**
     * Inserts a course record with a prepared statement.
     * @param insertqueryS
     * @param inselemHM
     * @param conn
     * @return
     * @throws Exception
     */
    public int insertCourseRecordByPreparedStmt(String insertqueryS, Map inselemHM, Connection conn) throws Exception{

        int numrowsI;
        PCLDataLink dlink = new PCLDataLink(conn);
        PreparedStatement ps;

        numrowsI = 0;

        if(insertqueryS == null) insertqueryS="";
        insertqueryS=insertqueryS.trim();

        if(insertqueryS.equals("")|inselemHM.isEmpty()){
            return 0;
        }

        ps = dlink.prepareStatement(insertqueryS, false);

        int pI=0;
        int numinsI=0;
        Set hmSet=null;
        Iterator hmIT=null;
        String keyS="";

        hmSet = inselemHM.keySet();
        hmIT = hmSet.iterator();
        numinsI = hmSet.size();

        for(pI=0;pI<(numinsI);pI++){
            keyS = hmIT.next().toString();
            if(keyS==null) keyS="";
            keyS=keyS.trim();
            // the key is the placeholder number; the vector holds the element's type and value
            Vector infoV = (Vector)inselemHM.get(Integer.parseInt(keyS));

            String instypeS = infoV.elementAt(0).toString();
            String insvalueS = infoV.elementAt(1).toString();
                if(instypeS == null) instypeS="";
                instypeS=instypeS.trim();
                if(insvalueS == null) insvalueS="";
                insvalueS=insvalueS.trim();

            if(instypeS.equals("String")){
                ps.setString(Integer.parseInt(keyS), insvalueS);
            }
                else if(instypeS.equals("Int")){
                    ps.setInt(Integer.parseInt(keyS), Integer.parseInt(insvalueS));
                }
                else if(instypeS.equals("Float")){
                    if(insvalueS.equals("null")){ps.setNull(Integer.parseInt(keyS), 6);}
                    else{
                        ps.setFloat(Integer.parseInt(keyS), Float.parseFloat(insvalueS));
                    }
                }
                else if(instypeS.equals("Date")){
                    Date dateD=null;
                    try {
                        miscDateUtils du = new miscDateUtils(dlink);
                        if(insvalueS.contains("-")){
                            dateD = du.parseSqlDate(insvalueS,"yyyy-MM-dd");
                        }
                        else{
                            dateD = du.parseSqlDate(insvalueS,"MM/dd/yyyy");
                        }
                        du = null;
                    } catch (Exception convdate) {
                        convdate.printStackTrace();
                    }
                    if (dateD == null)
                        ps.setDate(Integer.parseInt(keyS), null);
                    else
                        ps.setDate(Integer.parseInt(keyS), dateD);
                }
        }

        numrowsI = ps.executeUpdate();
        return numrowsI;
    }
}
