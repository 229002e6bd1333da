package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class scBlockSchedFastLoaderLogic {

  /**
   * Returns the time 3 seconds ahead as "MM/dd/yy" plus " hh:mm:ss " joined by a space, e.g.
   * "03/07/24  02:05:09 ". hh is the 12-hour clock with no AM/PM marker.
   */
  private String getLDate(){
    String repdate = null;
    String reptime = null;
    SimpleDateFormat dateform = new SimpleDateFormat();
    SimpleDateFormat timeform = new SimpleDateFormat();
    String dateformat = "MM/dd/yy";
    String timeformat = " hh:mm:ss ";
    String currtime = null;
    String currdate = null;
    GregorianCalendar realDate = new GregorianCalendar();
    realDate.add(GregorianCalendar.SECOND, 3);
    dateform.applyPattern(dateformat);
    currdate = dateform.format(realDate.getTime());
    timeform.applyPattern(timeformat);
    currtime = timeform.format(realDate.getTime());
    repdate = currdate+" "+currtime;
    return repdate;
  }

  /**
   * Lists one row per distinct teacher name with "<staff number> <room>". Staff whose vocational
   * district or school points elsewhere are left out.
   */
  public PamsData readMSchedTeachersForHeaderSelection(HashMap inHMap, PCLDataLink dlink) throws Exception{
    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);
      headV.addElement ("teaname");
      headV.addElement ("teaidANDroom");

    String yearS = "";
    String districtS = "";
    String schoolS = "";
    if (inHMap.containsKey("year")) yearS = inHMap.get("year").toString();
    if (inHMap.containsKey("district")) districtS = inHMap.get("district").toString();
    if (inHMap.containsKey("school")) schoolS = inHMap.get("school").toString();
    
    String country = "";
    if ( inHMap.containsKey("country") ) country = StringUtil.scrub( (String) inHMap.get("country") );
    yearS = StringUtil.scrub(yearS);
    districtS = StringUtil.scrub(districtS);
    schoolS = StringUtil.scrub(schoolS);
    String SelectS = "select distinct restaffnum,reteacher,reroom FROM resource ";
    SelectS += " WHERE reyear=? and redistrict=? and reschool=? and ";
    SelectS += "((revocdistrict is null or revocdistrict='' or revocdistrict=redistrict) ";
    SelectS += " and (revocschool is null or revocschool='' or revocschool=reschool)) ";
    SelectS += "ORDER BY reteacher";
    PreparedStatement tPS = dlink.prepareStatement(SelectS);
    tPS.setString(1,yearS);
    tPS.setString(2,districtS);
    tPS.setString(3,schoolS);
    ResultSet tRS = tPS.executeQuery();
    String teacher = "";
    String lastteacher = "";
    String idS = "";
    String roomS = "";
    try  {
      if (tRS != null && tRS.first() ) {
        Vector rowV = new Vector(1,1);
        do  {
          teacher = tRS.getString("reteacher");
          idS = tRS.getString("restaffnum");
          roomS = tRS.getString("reroom");
          if( teacher == null) teacher = "";
          // Example: "Smith John" becomes "John Smith". A name without a space makes substring
          // throw, and the name is kept as read.
          if ( country.equalsIgnoreCase("TH") ){  //for Thailand, move the leading last name behind the rest of the name
            try{
              int spacelocI = teacher.indexOf(" ", 0);
              String lnameS = StringUtil.scrub( teacher.substring( 0, spacelocI ) );
              String restofnameS = StringUtil.scrub( teacher.substring( spacelocI + 1, teacher.length() ) );
              teacher = StringUtil.scrub( restofnameS + " " + lnameS );
            }catch (Exception e) {
            }
          }
          teacher = teacher.trim();
          if( idS == null) idS = "";
          idS = idS.trim();
          if( roomS == null) roomS = "";
          roomS = roomS.trim();
          // Rows with a blank name are skipped.
          if( !teacher.equals("") ){
            // Only consecutive duplicates are dropped, which relies on the ORDER BY. The first
            // staff number and room seen for a name are kept.
            if( !teacher.equals(lastteacher) ){
              lastteacher = teacher;
              rowV = new Vector(1,1);
              rowV.addElement(teacher);
              rowV.addElement(idS+" "+roomS);
              dataV.addElement(rowV);
              rowV = null;
            }
          }
        } while(tRS.next());
      }
    }catch(Exception e){
      e.printStackTrace();
    }
    return new PamsData(headV, dataV);
  }// end of readMSchedTeachersForHeaderSelection

  /**
   * Convenience form with no starting number and no next-available flag.
   */
  public String getNewBlockNumber(PCLDataLink dlink, String yearS, String districtS, String schoolS) throws Exception {
    return getNewBlockNumber(dlink, yearS, districtS, schoolS, false, BigInteger.valueOf(0));
  }//end of getNewBlockNumber 

  /**
   * Returns 0 when the search yields "" or anything that does not parse as a long.
   */
  public BigInteger getNewBlockNumber(PCLDataLink dlink, String yearS, String districtS, String schoolS, boolean getnextavailBool, BigInteger startblocknumI, secAdd SA) throws Exception {
    BigInteger blkBI = BigInteger.valueOf(0);
    try{
      String blocknumberS = getNewBlockNumber(dlink, yearS, districtS, schoolS, getnextavailBool, startblocknumI);
      blkBI = BigInteger.valueOf(Long.parseLong(blocknumberS));
    }catch(Exception e){
      e.printStackTrace();
    }
    return blkBI;
  }//end of getNewBlockNumber 

  /**
   * Finds a free block number above the lowest existing one in range, or above startblocknumI when
   * that is positive. Returns "1" when the lookup query fails, and "" when no number is found
   * within 10000 candidates or an unexpected error ends the search.
   */
  public String getNewBlockNumber(PCLDataLink dlink, String yearS, String districtS, String schoolS, boolean getnextavailBool, BigInteger startblocknumI) throws Exception {
      String newBlock = "";
      ResultSet blockRS = null;
    try {
      yearS = StringUtil.scrub(yearS);
      districtS = StringUtil.scrub(districtS);
      schoolS = StringUtil.scrub(schoolS);

      String maxblnovalueS = "";
      int maxblnolenI = getBlockNumberMaxLength();
      // Builds the upper bound as a literal of nines, e.g. a maximum length of 3 gives "999", so
      // only numbers from 1 to 999 are considered.
      for (int m = 0; m<maxblnolenI; m++){maxblnovalueS += "9";}
      PreparedStatement blockPS = dlink.prepareStatement("select min(blno) as blno from blocks where blyear=? and bldistrict=? "
                       +"and blschool = ? and blno is not null and (blno>0 and blno<="+maxblnovalueS+") ", false);
      blockPS.setString(1,yearS);
      blockPS.setString(2,districtS);
      blockPS.setString(3,schoolS);
      blockRS = blockPS.executeQuery();
    } catch ( Exception readblks ) {
      readblks.printStackTrace();
    }
   if (blockRS != null && blockRS.first() ) {
      try {
        String blnoS = "";
        try{
          String readblnoS = StringUtil.scrub(blockRS.getString("blno"));
          // With no blocks, min() returns one row holding null, so scanning starts at 0 and the
          // first candidate is 1.
          if (readblnoS.equals("")){readblnoS = "0";}
          blnoS = String.valueOf(BigInteger.valueOf(Long.parseLong(StringUtil.scrub(readblnoS)))).trim();
        }catch(Exception e){
          e.printStackTrace();
        }
        if (startblocknumI.compareTo(BigInteger.valueOf(0)) == 1){
          blnoS = String.valueOf(startblocknumI);
        }else if(blnoS.equals("")){
          blnoS = "0";
        }
        boolean notavailB = true;
        int maxtriesI = 0;
        while(notavailB){
          maxtriesI++;
          BigInteger bint = BigInteger.valueOf(Long.parseLong(blnoS));
          try{
            // Example when the maximum is 999: 998 becomes 999, and 999 resets to 0 and then
            // becomes 1.
            if (bint.compareTo(getMaxBlockNumber())>-1){ //wrap around to the start once the maximum is reached
              bint = BigInteger.valueOf(new Long("0"));
            }
            bint = bint.add(BigInteger.valueOf(1));
            // A number ending in 0 is skipped because blocks are also stored as decimals,
            // 14.<blno> on students and 7.<blno> on schedules. Block 50 would give 14.50,
            // numerically equal to 14.5 for block 5.
            if (String.valueOf(bint).endsWith("0")){
              bint = bint.add(BigInteger.valueOf(1));
            }
            // A skip past a trailing 0 can step beyond the maximum, so this second check returns
            // the candidate to 1.
            if (bint.compareTo(getMaxBlockNumber())>0){ //wrap back to 1 when past the maximum
              bint = BigInteger.valueOf(new Long("1"));
            }
          } catch ( Exception e ) {
            e.printStackTrace();
          }
          //check this number and return to caller if it is available for use
          HashMap newHM = new HashMap();
          newHM.put("year", yearS);
          newHM.put("district", districtS);
          newHM.put("school", schoolS);
          newHM.put("blno", String.valueOf(bint));
          newHM.put("getnextavail",getnextavailBool);
          PamsData newblkPD = validateBlockNumber(newHM,dlink, null);
          newHM = null;
          boolean blknoexistsBool = false;
          try{
            // If the existence flag cannot be read, the flag stays false and the candidate is
            // taken as free.
            blknoexistsBool =
                 Boolean.valueOf(newblkPD.get_ROWS().elementAt(
                                      newblkPD.get_HEADER().indexOf("existsBool")).toString() 
                                            ).booleanValue() ;
          } catch ( Exception e ) {
            e.printStackTrace();
          }
          newblkPD = null;
          if (!blknoexistsBool){
              newBlock = String.valueOf(bint);
            notavailB = false;
          }else{
            blnoS = String.valueOf(bint);
          }
          // This stops the loop after at most 10000 candidates. newBlock then stays "".
          if(maxtriesI > 9999) notavailB = false; //give up after 10000 tries
        }
      } catch ( Exception e ) {
        e.printStackTrace();
      }
    }else{
      newBlock = "1";
    }
    return newBlock;
  }//end of getNewBlockNumber 


  private PamsData updateBlockHeaderRecord(HashMap inHM, PCLDataLink dlink) throws Exception {
    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);
    String country = "";
    if ( inHM.containsKey("country") ) country = StringUtil.scrub( (String) inHM.get("country") );
    try{
      //update a record in blocks
      String yearS = "";
      String districtS = "";
      String schoolS = "";
      String blocknoS = "";//ie 1,2,3,4,...
      String blocknameS = "";
      String blockhrteaS = "";
      String blockhrnoS = "";//ie 610,612,304
      String blockhrgradeS = "";
      String blockhrloadS = "";
      String hrteaidS = "";
      String blocknotesS = "";
      String blkstdcapS = "";
      String blcounselorS = "";
      String bladvisorS = "";
      String newblknumS = "";
      boolean newblocknumberBool = false;
      try{
        if (inHM.containsKey("newblocknumberBool")) newblocknumberBool = ((Boolean) inHM.get("newblocknumberBool")).booleanValue();
      } catch ( Exception e ) {
        e.printStackTrace();
      }
      try{
        if (inHM.containsKey("newblnumber")) newblknumS = StringUtil.scrub(inHM.get("newblnumber").toString());
      } catch ( Exception e ) {
        e.printStackTrace();
      }
      if (newblknumS.equals("")){newblocknumberBool = false;}
      if (inHM.containsKey("year")) yearS = StringUtil.scrub(inHM.get("year").toString());
      if (inHM.containsKey("district")) districtS = StringUtil.scrub(inHM.get("district").toString());
      if (inHM.containsKey("school")) schoolS = StringUtil.scrub(inHM.get("school").toString());
      if (inHM.containsKey("blno")) blocknoS = StringUtil.scrub(inHM.get("blno").toString());
      if (inHM.containsKey("blname")) blocknameS = StringUtil.scrub(inHM.get("blname").toString());
      if (inHM.containsKey("blhrtea")) blockhrteaS = StringUtil.scrub(inHM.get("blhrtea").toString());
      if (inHM.containsKey("blhrgrade")) blockhrgradeS = StringUtil.scrub(inHM.get("blhrgrade").toString());
      if (inHM.containsKey("blhrload")) blockhrloadS = StringUtil.scrub(inHM.get("blhrload").toString());
      if (inHM.containsKey("hrteaid")) hrteaidS = StringUtil.scrub(inHM.get("hrteaid").toString());
      if (inHM.containsKey("blnotes")) blocknotesS = StringUtil.scrub(inHM.get("blnotes").toString());
      if (inHM.containsKey("blkstdcap")) blkstdcapS = StringUtil.scrub(inHM.get("blkstdcap").toString());
      if (inHM.containsKey("blcounselor")) blcounselorS = StringUtil.scrub(inHM.get("blcounselor").toString());
      if (inHM.containsKey("bladvisor")) bladvisorS = StringUtil.scrub(inHM.get("bladvisor").toString());
      if (inHM.containsKey("blhrno")) blockhrnoS = StringUtil.scrub(inHM.get("blhrno").toString());

      //defaults and field lengths
      if (blkstdcapS.equals("")) blkstdcapS = "30";
      // A blank or non-numeric load falls back to 30.
      int hrloadI = 30;
      try{
        hrloadI = Integer.parseInt(blockhrloadS);
      }catch(Exception convld){
        convld.printStackTrace();
        hrloadI = 30;
      }
      // A one-character grade is padded to two, e.g. "9" becomes "09".
      if (!blockhrgradeS.equals("") && blockhrgradeS.length() < 2) blockhrgradeS = "0" + blockhrgradeS;
      String time = getLDate();
      if (time == null) time = "";
      time = time.trim();
      time = StringUtil.truncate(time,22);
      blockhrnoS = StringUtil.truncate(blockhrnoS,9);
      blockhrgradeS = StringUtil.truncate(blockhrgradeS,3);
      hrteaidS = StringUtil.truncate(hrteaidS,10);
      schoolS = StringUtil.truncate(schoolS,12);
      districtS = StringUtil.truncate(districtS,4);
      blocknameS = StringUtil.truncate(blocknameS,25);
      blockhrteaS = StringUtil.truncate(blockhrteaS,25);
      blocknotesS = StringUtil.truncate(blocknotesS,255);
      String upS = "update blocks set blchange='"+time+"',";
      upS = upS + "blhrgrade=?,blname=?,blhrtea=?,blchar0=?,";
      upS = upS + "blhroom=?,blhrload=?,blnotes=?,blcounselor=?,bladvisor=? ";
      if (newblocknumberBool && !newblknumS.equals("")){upS = upS + ", blno=? ";}
      upS = upS + "where blyear=? and bldistrict=? and blschool=? and blno=? ";
      PreparedStatement uPD = dlink.prepareStatement( upS, false );
      uPD.setString(1,blockhrgradeS);
      uPD.setString(2,blocknameS);
      uPD.setString(3,blockhrteaS);
      uPD.setString(4,hrteaidS);
      uPD.setString(5,blockhrnoS);
      uPD.setInt(6,hrloadI);
      uPD.setString(7,blocknotesS);
      uPD.setString(8,blcounselorS);
      uPD.setString(9,bladvisorS);
      // Placeholder positions shift by one when the new block number is included, so every later
      // parameter uses ndxI.
      int ndxI = 10;
      if (newblocknumberBool && !newblknumS.equals("")){ uPD.setBigDecimal(ndxI,new BigDecimal(newblknumS));ndxI++;}
      uPD.setString(ndxI,yearS);
      ndxI++;
      uPD.setString(ndxI,districtS);
      ndxI++;
      uPD.setString(ndxI,schoolS);
      ndxI++;
      // Rows are matched on the old block number and the optional new number is written in the
      // same statement. A blno that is not numeric throws here and is reported as "inserr".
      uPD.setBigDecimal(ndxI,new BigDecimal(blocknoS));
      ndxI++;
      uPD.executeUpdate();

      //must update the field in student record if exist
      upS = "update stu0001 set sthomeroom=?, sthomeroomsid=? ";
      // Counselor and advisor are copied to students only when non-empty, while the blocks row
      // above always takes them, even when blank.
      if (!blcounselorS.equals("")){ upS = upS + ", stcounselor=? ";}
      if (!bladvisorS.equals("")){ upS = upS + ", stadvisor=? ";}
      if (newblocknumberBool && !newblknumS.equals("")){upS = upS + ", stfloat8=?";}
      // Students belong to a block through stfloat8 = 14.<blno>, e.g. block 12 is 14.12. They are
      // found by the old number and moved to the new one when renumbering.
      upS = upS + " where styear=? and stdistrict=? and stschool=? and stfloat8=?";
      uPD = dlink.prepareStatement( upS, false );
      uPD.setString(1,blockhrteaS);
      uPD.setString(2,hrteaidS);
      ndxI = 3;
      if (!blcounselorS.equals("")){ uPD.setString(ndxI,blcounselorS);ndxI++;}
      if (!bladvisorS.equals("")){ uPD.setString(ndxI,bladvisorS);ndxI++;}
      if (newblocknumberBool && !newblknumS.equals("")){ uPD.setBigDecimal(ndxI,new BigDecimal("14."+newblknumS));ndxI++;}
      uPD.setString(ndxI,yearS);
      ndxI++;
      uPD.setString(ndxI,districtS);
      ndxI++;
      uPD.setString(ndxI,schoolS);
      ndxI++;
      uPD.setBigDecimal(ndxI,new BigDecimal("14."+blocknoS));
      ndxI++;
      uPD.executeUpdate();

      if (newblocknumberBool && !newblknumS.equals("")){
        //must update the block schedule records if block number changed 7.=block 
        try {
          // Schedule rows refer to a block as 7.<blno>. A failure here is only printed and does
          // not mark the result as an error.
          upS = "update schedprd set scfloat9=? where scyear=? and scdistrict=? and scschool=? and scfloat9=?";
          uPD = dlink.prepareStatement( upS, false );
          uPD.setBigDecimal(1,new BigDecimal("7."+newblknumS));
          uPD.setString(2,yearS);
          uPD.setString(3,districtS);
          uPD.setString(4,schoolS);
          uPD.setBigDecimal(5,new BigDecimal("7."+blocknoS));
          uPD.executeUpdate();
        } catch ( Exception e ) {
          e.printStackTrace();
        }
      }

      try{uPD.close(); uPD=null;} catch (Exception e) { }//suppress catch

    }catch(Exception uphead){
      // On failure the result carries "inserr" with the exception text. On success the result is
      // empty.
      uphead.printStackTrace();
      headV.addElement("inserr");
      dataV.addElement(uphead.toString());
    }
    return new PamsData(headV, dataV);
  }// end of updateBlockHeaderRecord


  /**
   * Sets blload on every block of the school to its count of distinct students. With an active
   * date, only students enrolled on that date are counted.
   */
  public PamsData updateBlockCounts(HashMap inHM,PCLDataLink dlink) throws Exception {
    //receives a HashMap containing permissions,activeDate,year,district,school
    String country = "";
    if ( inHM.containsKey("country") ) country = StringUtil.scrub( (String) inHM.get("country") );
    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);
    try{
      String permS = "NA";
      if(inHM.containsKey("permissions")){
        permS = inHM.get("permissions").toString();
      }
      permS = StringUtil.scrub(permS);
      // Anything but exactly "RW" after scrubbing returns a permission error together with the
      // value received, and nothing is changed.
      if (!permS.equals("RW")){
        headV.addElement ("permerr");
        dataV.addElement ("m001526");
        headV.addElement ("newperm");
        dataV.addElement (permS);
        return new PamsData(headV, dataV);
      }
      Date asofdateD = null;
      if(inHM.containsKey("activeDate")){
        // activeDate must be a java.util.Date, otherwise the cast throws and the whole count is
        // skipped.
        asofdateD = (Date) inHM.get("activeDate");
      }
      String yearS = "";
      String districtS = "";
      String schoolS = "";
      String blocknoS = "";//ie 1,2,3,4,...
      String asofdateS = "";
      if (asofdateD != null){
        try{
          SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
          asofdateS = StringUtil.scrub(sdf.format(asofdateD));
          sdf = null;
        }catch(Exception gdate){
          gdate.printStackTrace();
          asofdateS = "";
        }
      }
      java.sql.Date asofdateSQD = null;
      // Formatting and parsing again drops the time of day, so the comparison is by calendar date
      // only.
      if (!asofdateS.equals("")){
        try{ //convert it to Date type for comparing
          asofdateSQD = StringUtil.parseSqlDate(asofdateS,"MM/dd/yyyy");
        }catch(Exception pdate){
          pdate.printStackTrace();
        }
      }
      if (inHM.containsKey("year")) yearS = StringUtil.scrub(inHM.get("year").toString());
      if (inHM.containsKey("district")) districtS = StringUtil.scrub(inHM.get("district").toString());
      if (inHM.containsKey("school")) schoolS = StringUtil.scrub(inHM.get("school").toString());
      //find all blocknumbers then count and update
      String selS = "select distinct blno from blocks where blyear=? and bldistrict=? and blschool=?";
      PreparedStatement blkPS = dlink.prepareStatement(selS, false);
      blkPS.setString(1,yearS);
      blkPS.setString(2,districtS);
      blkPS.setString(3,schoolS);
      ResultSet blknoRS = blkPS.executeQuery();
      if (blknoRS!=null && blknoRS.first()){
        do{
          blocknoS = StringUtil.scrub(blknoRS.getString("blno"));
          if (!blocknoS.equals("")){
            String getcountS = "select count(distinct(stsidno)) as cnt from stu0001 where styear=? and stdistrict=? and stschool=? and stfloat8 = ? ";
                //find kids then count active on date if given
            if(asofdateSQD != null) {
              // Active means entered on or before the date and either not left or left after it.
              getcountS += " and (stedate is null or stedate <= ?) ";
              getcountS += " and (stldate is null or stldate > ?) ";
            }
            blkPS = dlink.prepareStatement(getcountS, false);
            blkPS.setString(1,yearS);
            blkPS.setString(2,districtS);
            blkPS.setString(3,schoolS);
            blkPS.setBigDecimal(4,new BigDecimal("14."+blocknoS));
            if(asofdateSQD != null) {
              blkPS.setDate(5,asofdateSQD);
              blkPS.setDate(6,asofdateSQD);
            }
            ResultSet mstuRS = blkPS.executeQuery();
            String blkcntS = "";
            if (mstuRS != null && mstuRS.first() ) {
              blkcntS = StringUtil.scrub(mstuRS.getString("cnt"));
              if (!blkcntS.equals("")){
                String upblkS = "update blocks set blload=? where blyear=? and bldistrict=? and blschool=? and blno=? ";
                try{
                  blkPS = dlink.prepareStatement(upblkS, false);                        
                  blkPS.setInt(1,Integer.parseInt(blkcntS));
                  blkPS.setString(2,yearS);
                  blkPS.setString(3,districtS);
                  blkPS.setString(4,schoolS);
                  blkPS.setBigDecimal(5,new BigDecimal(blocknoS));
                  blkPS.executeUpdate();
                } catch ( Exception e ) {
                  e.printStackTrace();
                }
              }
            }
         }
        } while(blknoRS.next());
      }
      blkPS = null;
      blknoRS = null;
      blocknoS = null;
    }catch(Exception upblk){
      upblk.printStackTrace();
    }
    // Errors here are only printed, so the result is empty whether or not counts were updated.
    return new PamsData(headV, dataV);
  }// end of updateBlockCounts

}// end of scBlockSchedFastLoaderLogic class
