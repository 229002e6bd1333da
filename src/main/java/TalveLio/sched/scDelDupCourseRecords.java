/*
 * Removes duplicate rows from the courses table in three sorted passes, then can fill blank state
 * codes, then closes its connections, all inside the constructor. get_Connection must run first
 * because it sets up _CON and dlink, which every later step uses. Each pass walks rows in sort
 * order and compares each one with the last row it kept. A matching row is deleted, and
 * saveUUIDSforcopy records the deleted row's uuid against the kept row's uuid in copyuuids,
 * clearing that table at the first call. updateStateCodes runs only when updateStateCodesBool is
 * true, and it is false at its declared value.
 */
package TalveLio.sched;

import TalveLio.misc.PCLConvUtils;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;

public class scDelDupCourseRecords{
  private String districtS = "049";
  private PCLConvUtils _CU = new PCLConvUtils();
  /**
   * Raw connection set by get_Connection and closed at the end of the constructor.
   */
  private Connection _CON = null;
  /**
   * Query and update helper built on _CON; if get_Connection fails it stays null, and the first
   * query throws into the constructor's outer catch.
   */
  private PCLDataLink dlink;
  /**
   * When true, the constructor calls updateStateCodes after all duplicate removal is done.
   */
  private boolean updateStateCodesBool = false; 
  /**
   * Enables clearing copyuuids before the first mapping row of the run is inserted.
   */
  private boolean deleteUUIDvaluesBool = true;
  /**
   * Set only after copyuuids is cleared without error, so the clear happens once per run and is
   * tried again on the next call if it threw.
   */
  private boolean uuidsDeletedBool = false;
    
  public static void main(String[] args) {
    // Building the object does the whole job; the instance is not used afterwards.
    scDelDupCourseRecords ssx = new scDelDupCourseRecords();
  }
  
  /**
   * Removes duplicate course records in three passes, each matching on fewer columns,
   * and records the uuid of each removed course against the uuid of the kept one.
   */
  public scDelDupCourseRecords(){
    try {
      get_Connection();
      // The last* values hold the fields of the most recently kept row, which each later row is
      // compared with.
      String lastcocorlocal = "";
      String lastcogdfrom = "";
      String lastcocredit = "";
      String lastcocomm = "";
      String lastcouuid = "";
      // Sorting on exactly the four compared columns puts identical rows next to each other, so
      // checking only the previous kept row finds every duplicate in a group. The CASE turns a
      // null cocomm into '', so null and empty comments compare equal.
      String selS = "select recnum,cocorlocal,cogdfrom,cocredit,couuid,case when cocomm is null then '' else cocomm end as cocomm from courses order by cocorlocal,cogdfrom,cocredit,cocomm";
      ResultSet cRS = dlink.executeQuery(selS);
      if (cRS != null) {
        while (cRS.next()){ 
          String recnum = StringUtil.scrub(cRS.getString("recnum"));
          String cocorlocal = StringUtil.scrub(cRS.getString("cocorlocal"));
          String cogdfrom = StringUtil.scrub(cRS.getString("cogdfrom"));
          String cocredit = StringUtil.scrub(cRS.getString("cocredit"));
          String cocomm = StringUtil.scrub(cRS.getString("cocomm"));
          String couuid = StringUtil.scrub(cRS.getString("couuid"));
          // Rows whose recnum scrubs to empty are skipped and do not change the kept-row values.
          if (!recnum.equals("")){
            // Example: recnum 5 (ALG I, 9, 1, '', uuid A) followed by recnum 8 with the same four
            // fields and uuid B. Row 8 is deleted, and copyuuids gets copyolduuid B and copytouuid
            // A.
            if (cocorlocal.equals(lastcocorlocal) && cogdfrom.equals(lastcogdfrom) && cocredit.equals(lastcocredit) && cocomm.equals(lastcocomm)){
              try {
                dlink.executeUpdate("delete from courses where recnum=" + recnum);
                saveUUIDSforcopy(lastcouuid, couuid);
                // Skipping the last* update keeps the first row of the group as the reference, so
                // a third copy is also compared and mapped to that row's uuid. If the delete
                // throws, control falls through and the row becomes the new reference.
                continue;
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            // A row that differs, or whose delete failed, becomes the row later rows are compared
            // with.
            lastcocorlocal = cocorlocal;
            lastcogdfrom = cogdfrom;
            lastcocredit = cocredit;
            lastcocomm = cocomm;
            lastcouuid = couuid;
          }
        }
      }
      // The pass-one values are reset so the second scan starts with no kept row.
      lastcocorlocal = "";
      lastcogdfrom = "";
      lastcocredit = "";
      lastcocomm = "";
      // This pass ignores cocomm when comparing. Because cocomm sorts descending inside each
      // group, the row with the greatest comment is kept. Example: two rows (BUS LAW .5C, 10, 0.5)
      // with comments 'X' and '' keep 'X' and delete the blank one.
      selS = "select recnum,cocorlocal,cogdfrom,cocredit,couuid,case when cocomm is null then '' else cocomm end as cocomm from courses order by cocorlocal,cogdfrom,cocredit,cocomm desc";
      cRS = dlink.executeQuery(selS);
      if (cRS != null) {
        while (cRS.next()){ 
          String recnum = StringUtil.scrub(cRS.getString("recnum"));
          String cocorlocal = StringUtil.scrub(cRS.getString("cocorlocal"));
          String cogdfrom = StringUtil.scrub(cRS.getString("cogdfrom"));
          String cocredit = StringUtil.scrub(cRS.getString("cocredit"));
          String cocomm = StringUtil.scrub(cRS.getString("cocomm"));
          String couuid = StringUtil.scrub(cRS.getString("couuid"));
          if (!recnum.equals("")){
            // Compares only three columns; rows that differed just in cocomm now count as
            // duplicates.
            if (cocorlocal.equals(lastcocorlocal) && cogdfrom.equals(lastcogdfrom) && cocredit.equals(lastcocredit)){
              try {
                dlink.executeUpdate("delete from courses where recnum=" + recnum);
                saveUUIDSforcopy(lastcouuid, couuid);
                continue;
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            lastcocorlocal = cocorlocal;
            lastcogdfrom = cogdfrom;
            lastcocredit = cocredit;
            lastcocomm = cocomm;
            lastcouuid = couuid;
          }
        }
      }
      // Reset again so the third scan starts fresh.
      lastcocorlocal = "";
      lastcogdfrom = "";
      lastcocredit = "";
      lastcocomm = "";
      // This pass compares only cocorlocal and cogdfrom. Ordering by cocomm desc, then cocredit
      // desc, keeps the row with the greatest comment and, among equal comments, the greatest
      // credit in the database's own ordering of that column.
      selS = "select recnum,cocorlocal,cogdfrom,cocredit,couuid,case when cocomm is null then '' else cocomm end as cocomm from courses order by cocorlocal,cogdfrom,cocomm desc,cocredit desc";
      cRS = dlink.executeQuery(selS);
      if (cRS != null) {
        while (cRS.next()){ 
          String recnum = StringUtil.scrub(cRS.getString("recnum"));
          String cocorlocal = StringUtil.scrub(cRS.getString("cocorlocal"));
          String cogdfrom = StringUtil.scrub(cRS.getString("cogdfrom"));
          String cocredit = StringUtil.scrub(cRS.getString("cocredit"));
          String cocomm = StringUtil.scrub(cRS.getString("cocomm"));
          String couuid = StringUtil.scrub(cRS.getString("couuid"));
          if (!recnum.equals("")){
            // Rows with different credits or comments are merged here too, as long as the course
            // name and grade match.
            if (cocorlocal.equals(lastcocorlocal) && cogdfrom.equals(lastcogdfrom)){
              try {
                dlink.executeUpdate("delete from courses where recnum=" + recnum);
                saveUUIDSforcopy(lastcouuid, couuid);
                continue;
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            lastcocorlocal = cocorlocal;
            lastcogdfrom = cogdfrom;
            lastcocredit = cocredit;
            lastcocomm = cocomm;
            lastcouuid = couuid;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.out.println("FINISHED REMOVING COURSES DUPS");
    if (updateStateCodesBool) {
      updateStateCodes();
      System.out.println("FINISHED UPDATING STATE CODES");
    }
    try {
      // Each close has its own try, so a failure or a null link in one does not skip the other.
      dlink.getConnection().close();
      dlink = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      _CON.close();
      _CON = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.out.println("FINISHED ALL OF DUPLICATE COURSE PROCESSES");
  }

  /**
   * Fills cocorcode for each listed cocorlocal value in turn. Each call changes only rows whose
   * code is null or empty, so codes already present are kept. A name with no matching rows updates
   * nothing.
   */
  private void updateStateCodes(){
    System.out.println("UPDATING STATE CODES");
    updateStateCode("ACAD READINESS","600010");
    updateStateCode("ADULT RESES .5C","100403");
    updateStateCode("ADV CHLD DEV .5C","100603");
    updateStateCode("ADV CHR 3RC","030312");
    updateStateCode("ADV DANC 3RC","030600");
    updateStateCode("ADVNUT&FOOD .5C","100301");
    updateStateCode("ADV WEB TOOLS .5","040210");
    updateStateCode("AEROSP SCI","150903");
    updateStateCode("AFRICAN AM LIT.","220512");
    updateStateCode("ALG I;6-8 DEPT","160380");
    updateStateCode("ALG I-PART I","160337");
    updateStateCode("ALG I-PART II","160338");
    updateStateCode("ALHLTH SER I 1C","155010");
    updateStateCode("AMATH-F&STATS","160347");
    updateStateCode("AM GOV","220502");
    updateStateCode("AP GOV & POL US","220503");
    updateStateCode("APPL ALG I","160331");
    updateStateCode("APPL MATH II","500059");
    updateStateCode("AP STD ART 3-D D","030508");
    updateStateCode("ARCHAL DRFT","110580");
    updateStateCode("AUTO TECH I 1C","310300");
    updateStateCode("BAS WOOD TECH","110100");
    updateStateCode("BEG ORCH","030320");
    updateStateCode("BUS COMM","125030");
    updateStateCode("BUS ELEC I 1C","040001");
    updateStateCode("BUS ELEC I .5C","040000");
    updateStateCode("BUS ELEC II .5C","040095");
    updateStateCode("BUS LAW .5C","040303");
    updateStateCode("CABN MAKG I 1C","310500");
    updateStateCode("CABN MAKG II 1C","310505");
    updateStateCode("CARP I 1C","310600");
    updateStateCode("CHEM ELEC III-(L","150497");
    updateStateCode("CHILD DEV .5C","100602");
    updateStateCode("CIV EQU (LA SCHL","220510");
    updateStateCode("COMM TECH","110540");
    updateStateCode("COMP ELEC III-LO","061197");
    updateStateCode("COMP ELEC II-LOC","061198");
    updateStateCode("COMP ELTRO I 1C","310800");
    updateStateCode("COMP SCI ELEC","061199");
    updateStateCode("COMP SYS .5C","080850");
    updateStateCode("COMP TECH/LIT","061101");
    updateStateCode("COMTECH ELEC;6G","061106");
    updateStateCode("COMTECH ELEC;7-8","061107");
    updateStateCode("COSMETOLOGY I","310900");
    updateStateCode("COSMI 1C","310900");
    updateStateCode("COSMI 2C","310902");
    updateStateCode("COSMII 1C","310905");
    updateStateCode("CULN OCC I 1C","311000");
    updateStateCode("CULN OCC I 2C","311002");
    updateStateCode("DANC ELEC II","030603");
    updateStateCode("DANC ELEC III","030604");
    updateStateCode("DBASE D&PROG 1C","080501");
    updateStateCode("DFT&DS TEC I 1C","311300");
    updateStateCode("DFT&DS TEC II 3C","311305");
    updateStateCode("DIGMD II 1C","080805");
    updateStateCode("DISCRETE MATH","160350");
    updateStateCode("DRIV EDU & TRF S","190600");
    updateStateCode("DYNAMICS II","500106");
    updateStateCode("EARCHLD EDU I 1C","100661");
    updateStateCode("EARTH SCI;8G DEP","150908");
    updateStateCode("EDU FOR CARS 1C","080401");
    updateStateCode("EDU FOR CARS .5C","080400");
    updateStateCode("ELTRO I 1C","311500");
    updateStateCode("ELTRO I 2C","311502");
    updateStateCode("ENG ELEC III-LOC","120401");
    updateStateCode("ENG ELEC IV-LOC","120402");
    updateStateCode("ENG SEC LANG II","120302");
    updateStateCode("ENG SEC LANG III","120303");
    updateStateCode("ENTRP (BUS)","040110");
    updateStateCode("ENV SCI AP","150311");
    updateStateCode("FAC ELEC I","100411");
    updateStateCode("FAC I 1C","100401");
    updateStateCode("FAM LIFE EDU .5C","100605");
    updateStateCode("FE SYSTEM","220200");
    updateStateCode("FIN LIT","160345");
    updateStateCode("FIN PLAN .5C","080630");
    updateStateCode("FIRST RES .5C","090710");
    updateStateCode("F MATH (VOC)","040304");
    updateStateCode("FOOD SER I 1C","100361");
    updateStateCode("FOOD SER I 2C","100362");
    updateStateCode("FOOD SER TECH 1C","100353");
    updateStateCode("FOR LAN E-YR1","124001");
    updateStateCode("FOR LAN E-YRII","124002");
    updateStateCode("FRENCH I H","121001");
    updateStateCode("G ELEC 2 (ANY SE","400100");
    updateStateCode("G ELEC 3 (ANY SE","400101");
    updateStateCode("G ELEC 5 (ANY SE","400103");
    updateStateCode("G ELEC 6 (ANY SE","400104");
    updateStateCode("G ELEC 7 (ANY SE","400105");
    updateStateCode("GEN TECH EDU","110010");
    updateStateCode("GOV & POL AP COM","220604");
    updateStateCode("GRA ARTS I 1C","311600");
    updateStateCode("HEOC ELEC","090001");
    updateStateCode("HEOC ELEC I 1C","090001");
    updateStateCode("HLTH SCI I 1C","090611");
    updateStateCode("HORT I 1C","311700");
    updateStateCode("HOSP MKT .5C","080760");
    updateStateCode("H&PE I-FOR NPUB","190101");
    updateStateCode("H&PE II-FOR NPUB","190102");
    updateStateCode("INT HEOC 1C","090930");
    updateStateCode("INT MATH II","160340");
    updateStateCode("INTRM BAND 2NC","030334");
    updateStateCode("INT SCI (9-12)","150300");
    updateStateCode("JOURNALISM ELEC","050699");
    updateStateCode("JRNY CARS .5C","080402");
    updateStateCode("JR ROTC ELEC","170009");
    updateStateCode("KEYB .5C","040225");
    updateStateCode("KEYB APP .5C","040226");
    updateStateCode("LARTS ELEC;6-8D","120398");
    updateStateCode("LEAP21 ELAR OP-2","120319");
    updateStateCode("LEAP21 MATHREDIA","160311");
    updateStateCode("LIB SCI ELEC","140199");
    updateStateCode("LIFE SCI;7G DEPT","150807");
    updateStateCode("MATH ELEC IV-LOC","160395");
    updateStateCode("MATH INTERV-HS","900004");
    updateStateCode("MED TERM 1C","090151");
    updateStateCode("MUS APP","030330");
    updateStateCode("MUS ELEC;6-8D 8G","030398");
    updateStateCode("MUS ELEC II","030409");
    updateStateCode("NUT & FOOD .5C","100300");
    updateStateCode("PAR HOOD EDU .5C","100601");
    updateStateCode("PHOTOGRHY I 1C","312400");
    updateStateCode("PHOTOGRHY I 2C","312402");
    updateStateCode("PHOTOGRHY II 1C","312405");
    updateStateCode("PHY EDU ELE","190199");
    updateStateCode("PHY FOR TECH (RE","150803");
    updateStateCode("PHYS ED ELEC II","190197");
    updateStateCode("PHYS ED ELEC III","190196");
    updateStateCode("PHYSICS I H 9TH","150700");
    updateStateCode("PRIN BUS","040306");
    updateStateCode("PRIN ENGR 1C","110810");
    updateStateCode("PRIN HOSP & TOUR","080710");
    updateStateCode("PRIN INF & TECH","080810");
    updateStateCode("PRIN MKT I","041025");
    updateStateCode("PRINTING I 1C","312600");
    updateStateCode("PSY DE INTRO PSY","222002");
    updateStateCode("PUB II (YRBK)","050604");
    updateStateCode("PUB I (NEWS)","050605");
    updateStateCode("PUB I (YRBK)","050603");
    updateStateCode("READ 6-8 (NC/ND)","120311");
    updateStateCode("READ ELEM (NC/ND","120310");
    updateStateCode("READ INTERV-HS","900003");
    updateStateCode("RELIGI FOR NPUB","222005");
    updateStateCode("RELIGII FOR NPUB","222006");
    updateStateCode("RELIGIII FOR NPU","222007");
    updateStateCode("RELIGION II","222006");
    updateStateCode("REM MATH","160313");
    updateStateCode("SEC INCEN CEN","400020");
    updateStateCode("SEN APP IN ENG","120337");
    updateStateCode("SOC STU ELEC","220099");
    updateStateCode("SPRT ENTRT & EVN","080740");
    updateStateCode("SPRT MED I .5C","090720");
    updateStateCode("SPRT MED II.5C","090721");
    updateStateCode("TAL ART I 1C","600200");
    updateStateCode("TAL ART II 1C","600201");
    updateStateCode("TAL THEA I 1C","600210");
    updateStateCode("TAL THEA III 1C","600212");
    updateStateCode("TEC ED COMP APP","110011");
    updateStateCode("TECN EDEL I 1C","110101");
    updateStateCode("TECN EDEL I 2C","110102");
    updateStateCode("TECN EDEL II 1C","110399");
    updateStateCode("TELECOMM .5C","040407");
    updateStateCode("THEA ELEC I","030703");
    updateStateCode("THEA ELEC II","030704");
    updateStateCode("THEA IB THEA","030718");
    updateStateCode("TITL I (MATH PO","900000");
    updateStateCode("TITL I (READ/LAR","900010");
    updateStateCode("TOUR MKT","041081");
    updateStateCode("TRIG-LOC ELEC","160324");
    updateStateCode("TV PROD I 1C","312800");
    updateStateCode("V ART ELEC I (LO","030506");
    updateStateCode("WEB DES 1C","040211");
    updateStateCode("WEB DES .5C","040210");
    updateStateCode("WELD I 1C","313100");
    updateStateCode("WELD I 2C","313102");
    updateStateCode("WELD I 3C","313103");
    updateStateCode("WELD II 1C","313105");
    updateStateCode("WELD II 2C","313106");
    updateStateCode("WELD II 3C","313107");
    updateStateCode("WELD TECH I 1C","110230");
    updateStateCode("WLD HIS IB WLD H","220414");
  }
  
  /**
   * Matches cocorlocal exactly. The values are placed straight into the SQL text, and any
   * exception is printed so the remaining calls in updateStateCodes still run.
   */
  private void updateStateCode(String course,String code){
    String updateS = "update courses set cocorcode = '" + code + "' " +
                     "where cocorlocal = '" + course + "' and (cocorcode is null or cocorcode = '') ";
    try {
      dlink.executeUpdate(updateS, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Host and database name come from the talvelio.districtdb.host and talvelio.districtdb.name
   * system properties, with built-in defaults. On failure the error is printed and dlink is left
   * unset.
   */
  private void get_Connection() {
    try {
      _CU.setConnection(System.getProperty("talvelio.districtdb.host", "192.168.1.252:5432"), System.getProperty("talvelio.districtdb.name", "districtdb"));
      _CON = _CU.getConnection();
      dlink = new PCLDataLink(_CON);
    } catch(Exception e) {
      e.printStackTrace();
      System.out.println("ERROR getting a connection.  ERROR  " + e.toString());
    }
  }
  
  /**
   * couuid belongs to the row just deleted and is stored as copyolduuid; lastcouuid belongs to the
   * kept row and is stored as copytouuid.
   */
  private void saveUUIDSforcopy(String lastcouuid, String couuid){
    try {
      // Clearing before the first insert means copyuuids holds only the mappings from this run.
      if (deleteUUIDvaluesBool && !uuidsDeletedBool){
        try {
          dlink.executeUpdate("delete from copyuuids");
          uuidsDeletedBool = true;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      // If this insert fails, the course row is already deleted, so its mapping is lost; the error
      // is only printed.
      dlink.executeUpdate("insert into copyuuids (copyolduuid,copytouuid) " +
                          "values ('" + couuid + "','" + lastcouuid + "') ");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


}
