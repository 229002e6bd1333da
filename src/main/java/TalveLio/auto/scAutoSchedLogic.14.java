package TalveLio.auto;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCreateAutoSchedDBase;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class scAutoSchedLogic {


  /**
   * Test to see if a value has already been given the tested time in the auto schedule records
   * (schedprdauto), limited by the origin filter.
   */
  private boolean testExistingTime(
    String whoelemtestS,                                                                            //Required: column holding who
    String timeelemtotestS,                                                                         //Required: column holding the time
    String whototestS,                                                                              //Required
    String testtimeS,                                                                               //Required
    String yearS,
    String districtS,
    String schS,
    PCLDataLink dlink,
    secAdd SA,
    boolean debugBool,
    scCreateAutoSchedDBase sb,
    String originS
  ) throws Exception {
    // Any failure below is caught and logged, and false is returned, so an error reads the same as
    // "time is free".
    boolean timeexistsBool=false;                                                                   //This assumes the best
    
    try {
      if (sb==null) {
        // sb is needed for addOriginFilter; if this construction fails, sb stays null and the
        // query build throws into the outer catch, giving false.
        try {sb=new scCreateAutoSchedDBase(); } catch (Exception e) { e.printStackTrace(); }      //Being sure... initialize the object
      }
      if (debugBool) {
        System.out.println("INSIDE OF testExistingTime...testing '"+timeelemtotestS+"'");
      }
      
      if (whoelemtestS==null) { whoelemtestS=""; }
      whoelemtestS=whoelemtestS.trim();
      if (timeelemtotestS==null) { timeelemtotestS=""; }
      timeelemtotestS=timeelemtotestS.trim();
      if (whototestS==null) { whototestS=""; }
      whototestS=whototestS.trim();
      if (testtimeS==null) { testtimeS=""; }
      testtimeS=testtimeS.trim();
      
      // If any of the four required values is blank, the method answers "no existing time" without
      // querying, so callers cannot tell this apart from a real miss.
      if (whoelemtestS.equals("") || timeelemtotestS.equals("") || whototestS.equals("") || testtimeS.equals("")) {
        return timeexistsBool;
      }
      
      // Column names cannot be bound as parameters, so the two column names are spliced into the
      // text and only the values use placeholders. The origin filter from sb is appended last,
      // after the fifth placeholder.
      String sqlS="Select count(1) as cnt from schedprdauto where scyear=? and scdistrict=? and scschool=? and "+
                  whoelemtestS+"=? "+
                  "and "+timeelemtotestS+"=? "+
                  sb.addOriginFilter(originS);
                  
      PreparedStatement tPS=dlink.prepareStatement(sqlS,false);
      tPS.setString(1,yearS);
      tPS.setString(2,districtS);
      tPS.setString(3,schS);
      tPS.setString(4,whototestS);
      tPS.setString(5,testtimeS);
      
      if (debugBool) {
        System.out.println("QUERY TO TEST EXISTING TIME:  "+tPS.toString());
      }
      
      ResultSet tRS=tPS.executeQuery();
      if (tRS!=null) {
        // The result of first() is not checked because a count(1) query always returns exactly one
        // row.
        tRS.first();
        String cntS=tRS.getString("cnt");
        if (cntS==null) { cntS=""; }
        cntS=cntS.trim();
        
        if (!cntS.equals("")) {
          if (Integer.parseInt(cntS)>0) {
            timeexistsBool=true;
          }
        }
      }
      try {
        tRS.close(); tRS=null;
      } catch (Exception e) { e.printStackTrace(); }
      try {
        tPS.close(); tPS=null;
      } catch (Exception e) { e.printStackTrace(); }
    } catch (Exception e) {
      e.printStackTrace();
      if (SA!=null) {
        miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.testExistingTime",e.toString()+".  Problem testing for an existing time.",e.getStackTrace());
      }
    }
    
    return timeexistsBool;
  }//end function testExistingTime

  // build one student record from each row of the data

  public studentRecord[] setPamsData(PamsData data) {

    studentRecord[] stuRecord = null;
    PamsData result = data;

    try {

      // The array is sized from the row count. If reading fails partway, the rows already built
      // are returned and the remaining slots stay null. If data is null, null is returned.
      stuRecord = new studentRecord[data.getRowCount()];
      result.beforeFirst();

      for (int rowIndex = 0; rowIndex < result.getRowCount(); rowIndex++) {

        result.setRow(rowIndex);

        stuRecord[rowIndex]= new studentRecord();
        stuRecord[rowIndex].setRecnum(loadData("recnum", result));
        stuRecord[rowIndex].setStlname(loadData("stlname", result));
        stuRecord[rowIndex].setStfname(loadData("stfname", result));
        stuRecord[rowIndex].setStmidname(loadData("stmidname", result));
        stuRecord[rowIndex].setStsuffix(loadData("stsuffix", result));
        stuRecord[rowIndex].setStsidno(loadData("stsidno", result));
        stuRecord[rowIndex].setStschool(loadData("stschool", result));
        stuRecord[rowIndex].setStteam(loadData("stteam", result));
        stuRecord[rowIndex].setStgrade(loadData("stgrade", result));
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
    return stuRecord;
  }//end setPamsData

  /**
   * A missing or unreadable column gives "" rather than an exception, so one bad field does not
   * stop the row.
   */
  private String loadData(String element, PamsData result) {
    String data = "";
    try {
      data = result.getString(element);
    } catch(Exception e) {}
    return data;
  }
  
  /**
   * Returns the count as a string, or "" when the query fails or gives no row. Only records whose
   * origin is null or blank are counted.
   */
  private String getResourceAutoCount(PCLDataLink dlink,String yearS,String districtS,String schoolS,String timeranS,String whoranS) {
    String sectcntS="";
    try {
      PreparedStatement tmsPS=dlink.prepareStatement("select count(1) as reccnt from resourceauto "+
                                        "where reyear=? and redistrict=? "+
                                        "and reschool=? and retimeran=? "+
                                        "and rewhoran=? and (reorigin is null or reorigin='') ",false);
      tmsPS.setString(1,yearS);
      tmsPS.setString(2,districtS);
      tmsPS.setString(3,schoolS);
      tmsPS.setString(4,timeranS);
      tmsPS.setString(5,whoranS);
      ResultSet tmsRS=tmsPS.executeQuery();
      if (tmsRS!=null) {
        if (tmsRS.first()) {
          sectcntS=StringUtil.scrub(tmsRS.getString("reccnt"));
        }
        
        try {tmsRS.close(); tmsRS=null; } catch (Exception e) { e.printStackTrace(); }
      }
      try {tmsPS.close(); tmsPS=null; } catch (Exception e) { e.printStackTrace(); }
    } catch (Exception e) { e.printStackTrace(); }
    
    return sectcntS;    
  }//end getResourceAutoCount


}//end class scAutoSchedLogic
