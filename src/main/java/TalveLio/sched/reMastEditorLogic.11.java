package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class reMastEditorLogic
{
  public PamsData readExistingrecordExt(int rowI, String myyrS, String mydistS, String myschS, boolean checkcurrsemonlyB, int colI, boolean checksectB, String testsectS, Vector headV, String usedbasenameS, String s1S, String s2S, String s3S, String s4S, String myclasspdS, String myroomS, int s1colI, int s2colI, int s3colI, int s4colI, PCLDataLink dlink, String teaidS, String objfunctS, String coursenameS, String coursegdS, boolean procRoomBool, String upfieldnameS, String isremoteS, boolean getLoadcntBool, boolean readBlocksBool) throws Exception
  {
     Vector dataV = new Vector(1,1);
     String haserrS = "false";
     String errmsgS = "";
     String selsemS = "";
     String loadcountS = "";
     String blocksFoundMsgS = "";
     String teaS = "";
     String sectionS = "";
     ResultSet rRS = null;
     String resoqS = "";
     boolean usegdBool = false;
     try
     {
        if (rowI < 0) { 
           Vector tV = new Vector(1,1);
           tV.addElement(teaS);
           tV.addElement(sectionS);
           tV.addElement(loadcountS);
           tV.addElement(blocksFoundMsgS);
           tV.addElement(haserrS);
           tV.addElement(errmsgS);
           dataV.add((Vector)tV.clone());
           tV = null;
           return new PamsData((Vector)headV.clone(),(Vector)dataV.clone()); 
        }
        if (teaidS == null) { teaidS = ""; }
        teaidS = teaidS.trim();
        if (objfunctS == null) { objfunctS = ""; }
        objfunctS = objfunctS.trim();
        if (coursenameS == null) { coursenameS = ""; }
        coursenameS = coursenameS.trim();
        if (coursegdS == null) { coursegdS = ""; }
        coursegdS = coursegdS.trim();
        if (mydistS == null) { mydistS = ""; }
        mydistS = mydistS.trim();
        if (myyrS == null) { myyrS = ""; }
        myyrS = myyrS.trim();
        if (myschS == null) { myschS = ""; }
        myschS = myschS.trim();
        if (testsectS == null) { testsectS = ""; }
        testsectS = testsectS.trim();
        if (myroomS == null) { myroomS = ""; }
        myroomS = myroomS.trim();
        if (myroomS.equals("") && procRoomBool)
        {
           Vector tV = new Vector(1,1);
           tV.addElement(teaS);
           tV.addElement(sectionS);
           tV.addElement(loadcountS);
           tV.addElement(blocksFoundMsgS);
           tV.addElement(haserrS);
           tV.addElement(errmsgS);
           dataV.add((Vector)tV.clone());
           tV = null;
           return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
        }
        if (s1S == null) { s1S = "false"; }
        s1S = s1S.trim();
        if (s2S == null) { s2S = "false"; }
        s2S = s2S.trim();
        if (s3S == null) { s3S = "false"; }
        s3S = s3S.trim();
        if (s4S == null) { s4S = "false"; }
        s4S = s4S.trim();
        if (myclasspdS == null) { myclasspdS = ""; }
        myclasspdS = myclasspdS.trim();
        // look up the teacher and section of the existing record
        resoqS = "select resection, reteacher from "+usedbasenameS+
                 " where "+
                 "reyear=? and redistrict=? and reschool=? ";
        if (procRoomBool) { resoqS = resoqS+"and reroom=? "; }
        if (!myclasspdS.equals("")) { resoqS = resoqS+"and reperiod=? "; }
        if (!teaidS.equals("")) { resoqS = resoqS+"and restaffnum=? "; }
        if (!objfunctS.equals("")) { resoqS = resoqS+"and reobjfunct=? "; }
        if (!coursenameS.equals("")) { resoqS = resoqS+"and recourse=? "; }
        // grades below 9 match exactly, higher grades match any grade above 8
        if (!coursegdS.equals("")) 
        { 
           if (coursegdS.length() < 2) { coursegdS = "0" + coursegdS; }
           try  // handle unlikely condition
           {
              if (Integer.parseInt(coursegdS) < 9)
              {
                 resoqS = resoqS+"and to_number(regrade,'000')=? ";
                 usegdBool = true;
              }
              else { resoqS = resoqS+"and to_number(regrade,'000')>8 "; }
           }
           catch (Exception tgd) { tgd.printStackTrace();}
        }
        if (checksectB && !testsectS.equals("")) { resoqS = resoqS+"and resection <> '"+testsectS.replace("'","''")+"' "; }
        selsemS = "";
        if (!s1S.equals("") || !s2S.equals("") || !s3S.equals("") || !s4S.equals(""))
        {
           // current semester only: filter on the semester of the edited column
           if (checkcurrsemonlyB)
           {
              if (colI == s1colI)
              {
                 if (s1S.equals("true")) { resoqS = resoqS+"and resemester = 'Y' "; }
                 else { resoqS = resoqS+"and resemester <> 'Y' "; }
                 selsemS = "1";
              }
              else if (colI == s2colI)
              {
                 if (s2S.equals("true")) { resoqS = resoqS+"and resemester2 = 'Y' "; }
                 else { resoqS = resoqS+"and resemester2 <> 'Y' "; }
                 selsemS = "2";
              }
              else if (colI == s3colI)
              {
                 if (s3S.equals("true")) { resoqS = resoqS+"and resemester3 = 'Y' "; }
                 else { resoqS = resoqS+"and resemester3 <> 'Y' "; }
                 selsemS = "3";
              }
              else if (colI == s4colI)
              {
                 if (s4S.equals("true")) { resoqS = resoqS+"and resemester4 = 'Y' "; }
                 else { resoqS = resoqS+"and resemester4 <> 'Y' "; }
                 selsemS = "4";
              }
           }
           else
           {
              if (s1S.equals("true")) { resoqS = resoqS+"and (resemester = 'Y' "; }
              if (s2S.equals("true")) 
              { 
                 if (resoqS.indexOf("resemester",0) > -1) { resoqS = resoqS+"or resemester2 = 'Y' "; }
                 else { resoqS = resoqS+"and (resemester2 = 'Y' "; }
              }
              if (s3S.equals("true")) 
              { 
                 if (resoqS.indexOf("resemester",0) > -1) { resoqS = resoqS+"or resemester3 = 'Y' "; }
                 else { resoqS = resoqS+"and (resemester3 = 'Y' "; }
              }
              if (s4S.equals("true")) 
              { 
                 if (resoqS.indexOf("resemester",0) > -1) { resoqS = resoqS+"or resemester4 = 'Y' "; }
                 else { resoqS = resoqS+"and (resemester4 = 'Y' "; }
              }
              if (resoqS.indexOf("resemester",0) > -1) { resoqS = resoqS+" ) "; }
           }
        }
        resoqS = resoqS.trim();
        if ((!s1S.equals("") || !s2S.equals("") || !s3S.equals("") || !s4S.equals("")) && 
            resoqS.indexOf("resemester",0) < 0)
        {
           // no records to read as required input is not complete
           Vector tV = new Vector(1,1);
           tV.addElement(teaS);
           tV.addElement(sectionS);
           tV.addElement(loadcountS);
           tV.addElement(blocksFoundMsgS);
           tV.addElement(haserrS);
           tV.addElement(errmsgS);
           dataV.add((Vector)tV.clone());
           tV = null;
           return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
        }
        PreparedStatement ps = dlink.prepareStatement(resoqS,false);
        ps.setString(1,myyrS);
        ps.setString(2,mydistS);
        ps.setString(3,myschS);
        int ndxI = 4;
        if (procRoomBool)
        {
           ps.setString(ndxI,myroomS);
           ndxI++;
        }
        if (!myclasspdS.equals(""))
        { 
           ps.setString(ndxI,myclasspdS);
           ndxI++;
        }
        if (!teaidS.equals(""))
        { 
           ps.setString(ndxI,teaidS);
           ndxI++;
        }
        if (!objfunctS.equals("")) 
        { 
           ps.setString(ndxI,objfunctS);
           ndxI++;
        }
        if (!coursenameS.equals("")) 
        { 
           ps.setString(ndxI,coursenameS);
           ndxI++;
        }
        if (usegdBool) 
        { 
           ps.setInt(ndxI,Integer.parseInt(coursegdS));
           ndxI++;
        }
        teaS = "";
        sectionS = "";
        rRS = ps.executeQuery();
        if (rRS != null && rRS.first())
        {
           teaS = rRS.getString("reteacher");
           sectionS = rRS.getString("resection");
           if (teaS == null) { teaS = ""; }
           teaS = teaS.trim();
           if (sectionS == null) { sectionS = ""; }
           sectionS = sectionS.trim();
        }
        isremoteS = StringUtil.scrub(isremoteS);
        // **************************************************
        // if download field was semester based, read counts for 
        // existing records by section and set next column
        // **************************************************
        if (upfieldnameS.startsWith("resemester"))
        {
           if (getLoadcntBool)
           {
              try
              {
                 // get count of each semester and put in next cell
                 PamsData cPD = countAllStusForSectionSem(myyrS,mydistS, myschS, testsectS,dlink,selsemS); 
                 Vector pdsV = cPD.get_ROWS();
                 cPD = null;
                 if (pdsV == null) { pdsV = new Vector(1,1); }
                 if (pdsV.size() > 0)
                 {
                    loadcountS = StringUtil.scrub(pdsV.elementAt(0).toString());
                    if (loadcountS.equals("")) { loadcountS = "0"; }
                 }
              }
              catch (Exception e) { e.printStackTrace(); }
           }
           try
           {
              if (readBlocksBool)
              {
                 // get assigned block(s) for section and list in next cell
                 PamsData bPD = getBlocksBySection(StringUtil.formatCSV(testsectS),mydistS,myschS, dlink, myyrS, Boolean.parseBoolean(isremoteS));
                 ResultSet bRS = null;
                 try { bRS = (ResultSet)bPD.get_ROWS().elementAt(0); }
                 catch (Exception e) { e.printStackTrace(); }
                 try
                 {
                    haserrS = StringUtil.scrub((String)bPD.get_ROWS().elementAt(1));
                    errmsgS = StringUtil.scrub((String)bPD.get_ROWS().elementAt(2));
                    bPD = null;
                    if (haserrS.equals("true") && !errmsgS.equals(""))
                    {
                       Vector tV = new Vector(1,1);
                       tV.addElement(teaS);
                       tV.addElement(sectionS);
                       tV.addElement(loadcountS);
                       tV.addElement(blocksFoundMsgS);
                       tV.addElement(haserrS);
                       tV.addElement(errmsgS);
                       dataV.add((Vector)tV.clone());
                       tV = null;
                       try { rRS.close(); rRS = null; } catch (Exception e) { e.printStackTrace(); }
                       try { ps.close(); ps = null; } catch (Exception e) { e.printStackTrace(); }
                       return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
                    }
                 }
                 catch (Exception e) { e.printStackTrace(); }
                 bPD = null;
                 String outblkS = "";
                 int blkcntrI = 0;
                 if (bRS != null)
                 {
                    bRS.beforeFirst();
                    while(bRS.next())
                    {
                       String blkschS = StringUtil.scrub(bRS.getString("blschool"));
                       String blknoS = StringUtil.scrub(bRS.getString("blno"));
                       if (!blkschS.equals("") && !blknoS.equals("") && 
                           outblkS.indexOf("'"+blkschS+" "+blknoS+"'",0) < 0) 
                       {
                          blkcntrI++;
                          if (outblkS.equals("")) { outblkS = "'"+blkschS+" "+blknoS+"'"; }
                          else 
                          { 
                             if (blkcntrI > 4) { outblkS += "<br>"; blkcntrI = 0; }
                             outblkS += ",   '"+blkschS+" "+blknoS+"'"; 
                          }
                       }
                    }
                 }
                 blocksFoundMsgS = outblkS;
                 try { bRS.close(); bRS = null; }
                 catch (Exception e) { }
              }
           }
           catch (Exception e) { e.printStackTrace(); }
        }
        try { rRS.close(); rRS = null; } catch(Exception e) { e.printStackTrace(); }
        try { ps.close(); ps = null; } catch(Exception e) { e.printStackTrace(); }
     }
     catch (Exception e) 
     { 
        e.printStackTrace(); 
        haserrS = "true";
        errmsgS = "Problem reading the master schedule.  "+e.toString();
        blocksFoundMsgS = ""; 
     }
     try
     {
        Vector tV = new Vector(1,1);
        tV.addElement(teaS);
        tV.addElement(sectionS);
        tV.addElement(loadcountS);
        tV.addElement(blocksFoundMsgS);
        tV.addElement(haserrS);
        tV.addElement(errmsgS);
        dataV.add((Vector)tV.clone());
        tV = null;
     }
     catch(Exception e) { e.printStackTrace(); }
     return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
  }
  // gets blocks for the sections of an existing record
  public PamsData getBlocksBySection(String sectionlistS, String schoolDistrictS, String schoolNumberS, PCLDataLink dlink, String yearS, boolean sectIsRemoteBool) throws Exception
  {
     PamsData rPD = new PamsData();
     Vector headV = new Vector(1,1);
     Vector dataV = new Vector(1,1);
     String haserrS = "false";
     String errmsgS = "";
     headV.addElement("resultset");
     headV.addElement("haserr");
     headV.addElement("errmsg");
     dataV.addElement(null);
     dataV.addElement("false");
     dataV.addElement("");
     String bselS = "";
     ResultSet bRS = null;
     try
     {
        if (sectionlistS == null) { sectionlistS = ""; } 
        sectionlistS = sectionlistS.trim();
        schoolDistrictS = StringUtil.scrub(schoolDistrictS);
        schoolNumberS = StringUtil.scrub(schoolNumberS);
        bselS = "select * from blocks where blyear=? and bldistrict=? and blresec in ("+sectionlistS+") ";
        if (sectIsRemoteBool)
        {
           bselS+="and ( blschool=? "+
           " or (blschool in (select distinct reschool from resource where reyear=? and "+
           "redistrict=? and (revocdistrict is null or revocdistrict='' or revocdistrict=?) and reschool<>? and"+
           " revocschool=? and reisremote is false and resection = blresec))) ";
        }
        else { bselS+="and blschool=?"; }
        PreparedStatement bPS = dlink.prepareStatement(bselS,false);
        bPS.setString(1,yearS);
        bPS.setString(2,schoolDistrictS);
        int ndxI = 3;
        if (sectIsRemoteBool && !sectionlistS.contains(","))
        {
           bPS.setString(ndxI,schoolNumberS);
           ndxI++;
           bPS.setString(ndxI,yearS);
           ndxI++;
           bPS.setString(ndxI,schoolDistrictS);
           ndxI++;
           bPS.setString(ndxI,schoolDistrictS);
           ndxI++;
           bPS.setString(ndxI,schoolNumberS);
           ndxI++;
           bPS.setString(ndxI,schoolNumberS);
           ndxI++;
        }
        else
        {
           bPS.setString(ndxI,schoolNumberS);
        }
        bRS = bPS.executeQuery();
      }
      catch(Exception e)
      {
         e.printStackTrace();
         haserrS = "true";
         errmsgS = "Problem reading the block records:  "+e.toString();
      }
      try
      {
         dataV.setElementAt(bRS,0);
         dataV.setElementAt(haserrS,1);
         dataV.setElementAt(errmsgS,2);
         rPD.set_HEADER((Vector)headV.clone());
         rPD.set_ROWS((Vector)dataV.clone()); // do NOT clear data, rsl needs to stay open until all reporting finished
      }
      catch(Exception e) { e.printStackTrace(); }
      return rPD;
  }
     // gets blocks for existing teacher
    public ResultSet getBlocksByHrTea(String schoolDistrictS,
                                         String schoolNumberS,
                                         String oldteaidS,
                                         PCLDataLink dlink,
                                         String yearS) throws Exception
    {
       ResultSet bRS = null;
       try
       {
           schoolDistrictS = 
                   schoolDistrictS == null ? "" : schoolDistrictS.trim();
           schoolNumberS = 
                   schoolNumberS == null ? "" : schoolNumberS.trim();
           oldteaidS = 
                   oldteaidS == null ? "" : oldteaidS.trim();
           yearS = yearS == null ? "" : yearS.trim();
           String bselS = "select distinct blno from blocks where "+
                          "blyear=? and bldistrict=? and blschool=? "+
                          "and blchar0=? ";
           PreparedStatement bPS = dlink.prepareStatement(bselS,false);
           bPS.setString(1,yearS);
           bPS.setString(2,schoolDistrictS);
           bPS.setString(3,schoolNumberS);
           bPS.setString(4,oldteaidS);
           bRS = bPS.executeQuery();
        }
        catch(Exception e)
        {
           e.printStackTrace();
        }
        return bRS;
    }

    // gets students in the given blocks for existing homeroom teacher
    public ResultSet getStusForBlockByHTea(String sthroomblocksS,
                                           String schoolYearS,
                                           String schoolDistrictS,
                                           String schoolNumberS,
                                           String oldteaidS,
                                           PCLDataLink dlink) throws Exception
    {
       ResultSet hRS = null;
       try
       {
           if (!sthroomblocksS.equals(""))
           {
              if (sthroomblocksS.contains("'"))
              {
                sthroomblocksS = sthroomblocksS.replaceAll("'","");
              }
              if (sthroomblocksS.contains("`"))
              {
                sthroomblocksS = sthroomblocksS.replaceAll("`","");
              }
           }
           Vector blockValsV = splitBlockList(sthroomblocksS);
           String bselS = "select recnum, sthomeroom from stu0001 "+
                          "where styear=? and stdistrict=? and stschool=? "+
                          "and sthomeroomsid=? and stfloat8 in ("+blockPlaceholders(blockValsV.size())+")";
           PreparedStatement bPS = dlink.prepareStatement(bselS,false);
           bPS.setString(1,schoolYearS);
           bPS.setString(2,schoolDistrictS);
           bPS.setString(3,schoolNumberS);
           bPS.setString(4,oldteaidS);
           for (int i = 0; i < blockValsV.size(); i++)
           {
              bPS.setDouble(5+i,((Double)blockValsV.elementAt(i)).doubleValue());
           }
           hRS = bPS.executeQuery();
        }
        catch(Exception e)
        {
           e.printStackTrace();
        }
        return hRS;
    }

    // UPDATE STUDENTS BY HOMEROOM BLOCK NO
    public PamsData updateStuHomeroomByBlockNo(HashMap paramsHM) throws Exception
    {
       PamsData rPD = new PamsData();
       Vector headV = new Vector(1,1);
       Vector dataV = new Vector(1,1);
       int retI = -1;      
       headV.addElement("haserr");
       headV.addElement("errmsg");
       headV.addElement("upcnt");
       dataV.addElement("false");
       dataV.addElement("");
       dataV.addElement(0);
       try
       {
          PCLDataLink dlink = null;
          if(paramsHM.containsKey("dlink")){
             dlink = (PCLDataLink)paramsHM.get("dlink");
          }
          String sthroomblocksS = "";
          String newInfoS = "";
          String schoolYearS = "";
          String schoolDistrictS = "";
          String schoolNumberS = "";
          String oldteanameS = "";
          String newteaidS = "";
          String oldteaidS = "";
          if(paramsHM.containsKey("sthroomblock")){
             sthroomblocksS = paramsHM.get("sthroomblock").toString();
             sthroomblocksS = sthroomblocksS == null ? "" : sthroomblocksS.trim();
          }
          if(paramsHM.containsKey("newinfo")){
             newInfoS = paramsHM.get("newinfo").toString();
             newInfoS = newInfoS == null ? "" : newInfoS.trim();
          }

          if(paramsHM.containsKey("year")){
             schoolYearS = StringUtil.scrub(paramsHM.get("year").toString());
          }
          if(paramsHM.containsKey("district")){
             schoolDistrictS = StringUtil.scrub(paramsHM.get("district").toString());
          }
          if(paramsHM.containsKey("school")){
             schoolNumberS = StringUtil.scrub(paramsHM.get("school").toString());
          }
          if(paramsHM.containsKey("oldteaname")){
             oldteanameS = StringUtil.scrub(paramsHM.get("oldteaname").toString());
          }
          if(paramsHM.containsKey("newid")){
             newteaidS = StringUtil.scrub(paramsHM.get("newid").toString());
          }
          if(paramsHM.containsKey("oldteaid")){
             oldteaidS = StringUtil.scrub((String)paramsHM.get("oldteaid"));
          }

          Vector blockValsV = splitBlockList(sthroomblocksS);
          String updateS = "update stu0001 set sthomeroom=?, sthomeroomsid=? "+
                           "where styear=? and stdistrict=? and stschool=? "+
                           "and sthomeroomsid=? and stfloat8 in ("+blockPlaceholders(blockValsV.size())+")";
          PreparedStatement bPS = dlink.prepareStatement(updateS,false);
          bPS.setString(1,newInfoS);
          bPS.setString(2,newteaidS);
          bPS.setString(3,schoolYearS);
          bPS.setString(4,schoolDistrictS);
          bPS.setString(5,schoolNumberS);
          bPS.setString(6,oldteaidS);
          for (int i = 0; i < blockValsV.size(); i++)
          {
             bPS.setDouble(7+i,((Double)blockValsV.elementAt(i)).doubleValue());
          }
          retI = bPS.executeUpdate();
       }
       catch (Exception e)
       {
          e.printStackTrace();
          dataV.setElementAt("true",0);
          dataV.setElementAt("Problem updating the students' block information.  "+e.toString(),1);
          dataV.setElementAt(retI,2);
          return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
       }
       dataV.setElementAt("false",0);
       dataV.setElementAt("",1);
       dataV.setElementAt(retI,2);
       return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
    }

  // delete master schedule record
  public PamsData deleteResoByRecnum(String usedbasenameS,
                                     String recnumS,
                                     String schoolYearS, 
                                     String reDistrict,
                                     String reSchool, 
                                     PCLDataLink dlink,
                                     String permS) throws Exception
  {
     try
     {
        permS = StringUtil.scrub(permS); 
        if (!permS.equals("RW"))
        {
           Vector headV = new Vector(1,1);
           Vector dataV = new Vector(1,1);
           headV.addElement("permerr");
           headV.addElement("newperm");
           dataV.addElement("You do not have permission to delete this record.");
           dataV.addElement(permS);
           return new PamsData(headV,dataV);
        }
        usedbasenameS = usedbasenameS == null ? "" : usedbasenameS.trim();
        recnumS = recnumS == null ? "" : recnumS.trim();
        schoolYearS = schoolYearS == null ? "" : schoolYearS.trim();
        reDistrict = reDistrict == null ? "" : reDistrict.trim();
        reSchool = reSchool == null ? "" : reSchool.trim();

        dlink.executeUpdate("DELETE FROM "+usedbasenameS+
                           " WHERE recnum = '"+recnumS.replace("'","''")+"' "+
                           " and reyear  = '"+schoolYearS.replace("'","''")+"' "+
                           " and redistrict='"+reDistrict.replace("'","''")+"' "+
                           " and reschool='"+reSchool.replace("'","''")+"' ",false);
     }
     catch(Exception e)
     {
        e.printStackTrace();
     }
     return new PamsData(new Vector(1,1),new Vector(1,1));
  }

  // splits a comma separated list of block numbers, quoted or not, into numbers
  private static Vector splitBlockList(String blocksS)
  {
     Vector valsV = new Vector(1,1);
     if (blocksS == null) { return valsV; }
     String[] partsA = blocksS.replace("'","").replace("`","").split(",");
     for (int i = 0; i < partsA.length; i++)
     {
        String partS = partsA[i].trim();
        if (!partS.equals("")) { valsV.addElement(Double.valueOf(partS)); }
     }
     return valsV;
  }

  // builds a list of bind markers for an in clause
  private static String blockPlaceholders(int countI)
  {
     StringBuilder sb = new StringBuilder();
     for (int i = 0; i < countI; i++)
     {
        if (i > 0) { sb.append(","); }
        sb.append("?");
     }
     return sb.toString();
  }

}
