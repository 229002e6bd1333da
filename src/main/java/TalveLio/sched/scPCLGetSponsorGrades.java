/*
 * Collects the grade codes that one school offers in a given year and district, as a Vector of
 * two-character strings. It first asks scSchedMaintUtility whether the district's grade-level
 * switch is on. If it is, the grades come from the comma-separated swgrades values in the SWITCHES
 * table. If the switch is off, or those rows give no grades, the grades are read from "Y" flags on
 * the school's sponsor row instead. Every statement goes through the PCLDataLink held by the
 * instance, which either constructor sets.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

public class scPCLGetSponsorGrades
{
  /**
   * Shared link used for the switch lookup and both queries; the Connection constructor wraps a
   * new link around the connection, while the other constructor reuses a link the caller already
   * has.
   */
  PCLDataLink dlink;
  //~---------------------------------------------------------------------------------------------------------------------------------
  public scPCLGetSponsorGrades (Connection inconn)
  {
    dlink=new PCLDataLink(inconn);
  }
  //~---------------------------------------------------------------------------------------------------------------------------------
  public scPCLGetSponsorGrades (PCLDataLink indlink)
  {
    dlink=indlink;
  }
  //~---------------------------------------------------------------------------------------------------------------------------------
   public Vector getsponsorgrades(String inyrS, String indistS, String inschnumS) throws Exception
   {
     // This vector is returned even when an exception is caught further down, so a failure partway
     // through yields whatever grades were gathered so far, or an empty vector.
     Vector spgradesV=new Vector(1,1);

     try
     {
       inyrS=StringUtil.scrub(inyrS);
       indistS=StringUtil.scrub(indistS);
       inschnumS=StringUtil.scrub(inschnumS);

       boolean usegdlvlBool=false;
       scSchedMaintUtility sutil=new scSchedMaintUtility();
       HashMap gdHM=new HashMap();
       gdHM.put("district", indistS);
       // Only element 0 of the switch result's rows is read, and it is cast to Boolean; a true
       // value sends the lookup through the SWITCHES table first.
       if (((Boolean) sutil.getGradeLevelSwitch(gdHM, this.dlink).get_ROWS().elementAt(0)).booleanValue())
       {
         usegdlvlBool=true;
       }

       if (usegdlvlBool)
       {
          // get data from switch
          String sqlS="select distinct swgrades "
          +"FROM SWITCHES "
          +"WHERE swyear=? and "
          +"swdistrict = ? and "
          +"swschool=? and "
          +"swrectype='03'";

          PreparedStatement swPS=dlink.prepareStatement(sqlS, false);
          swPS.setString(1, inyrS);
          swPS.setString(2, indistS);
          swPS.setString(3, inschnumS);

          ResultSet swRS=swPS.executeQuery();

          if (swRS!=null)
          {
             // Moves the cursor back before the first row so that the loop visits every returned
             // row.
             swRS.beforeFirst();
             while(swRS.next())
             {
                String swgradesS=StringUtil.scrub(swRS.getString("swgrades"));
                if(!swgradesS.equals(""))
                {
                   //convert grades to array
                   String[] allgradesS = swgradesS.split(",");
                   //enter grades in vector
                   for (int g=0; g<allgradesS.length; g++)
                   {
                      String gdS=StringUtil.scrub(String.valueOf(allgradesS[g]));

                      // Padding single characters to two makes the string sort match numeric
                      // order: unpadded, "10" would sort before "9", but "09" sorts before "10".
                      // An entry "-1" is already two characters long, and it sorts ahead of "00".
                      if (gdS.length()<2)
                      {
                        gdS="0" +gdS;
                      }                                          

                      spgradesV.addElement(gdS); 

                   }
                }
             }
             // Only grades taken from SWITCHES are sorted; the sponsor path below adds its codes
             // in ascending order already.
             if (!spgradesV.isEmpty())
             {
                Collections.sort(spgradesV);
             }
          }

          sqlS=null;
          try
          {
             if(swRS!=null)
             {
               swRS.close();
               swRS=null;
             }
             swPS.close();
             swPS=null;
          }
          catch(Exception e)
          {
            e.printStackTrace();
          }

      }
         
      // Falls back to the sponsor row when the switch is off or when the switch rows produced no
      // grades.
      if (spgradesV.isEmpty())
      {
        //use sponsor
        String queryS="select spgrse,  spgrpkinf, spgrpkse, spgrpk, spgr0, spgr1, spgr2, spgr3, spgr4, spgr5, spgr6, spgr7, spgr8, spgr9, spgr10, spgr11, spgr12 from sponsor where spyear = ? and spdistrict = ? and spschool = ?";
        PreparedStatement ps = dlink.prepareStatement(queryS, false);

        ps.setString(1, inyrS);
        ps.setString(2, indistS);
        ps.setString(3, inschnumS);

        ResultSet sprs = ps.executeQuery();

        // Only the first sponsor row is read; if no row matches, the vector stays empty.
        if (sprs != null && sprs.first() == true)
        {
          String pk1S=StringUtil.scrub(sprs.getString("spgrse"));
          String pk2S=StringUtil.scrub(sprs.getString("spgrpkinf"));
          String pk3S=StringUtil.scrub(sprs.getString("spgrpkse"));
          String pk4S=StringUtil.scrub(sprs.getString("spgrpk"));

          // A single "-1" entry stands for all four of these columns, so it is added once even if
          // several of them hold "Y".
          if (pk1S.equals("Y") || pk2S.equals("Y") || pk3S.equals("Y") || pk4S.equals("Y"))
          {
            spgradesV.addElement("-1");
          }

          // Each spgrN column maps to the code "0N" or "N" written as two digits, from "00" up to
          // "12". A grade counts only when its scrubbed value equals "Y" exactly.
          String tmpS=StringUtil.scrub(sprs.getString("spgr0"));
          if (tmpS.equals("Y"))
          {
            spgradesV.addElement("00");
          }

          tmpS=StringUtil.scrub(sprs.getString("spgr1"));
          if (tmpS.equals("Y"))
          {
            spgradesV.addElement("01");
          }

          tmpS=StringUtil.scrub(sprs.getString("spgr2"));
          if (tmpS.equals("Y"))
          {
            spgradesV.addElement("02");
          }

          tmpS=StringUtil.scrub(sprs.getString("spgr3"));
          if (tmpS.equals("Y"))
          {
            spgradesV.addElement("03");
          }

          tmpS=StringUtil.scrub(sprs.getString("spgr4"));
          if (tmpS.equals("Y"))
          {
            spgradesV.addElement("04");
          }
          
          tmpS=StringUtil.scrub(sprs.getString("spgr5"));
          if (tmpS.equals("Y"))
          {
            spgradesV.addElement("05");
          }
          
          tmpS=StringUtil.scrub(sprs.getString("spgr6"));
          if (tmpS.equals("Y"))
          {
            spgradesV.addElement("06");
          }

          tmpS=StringUtil.scrub(sprs.getString("spgr7"));
          if (tmpS.equals("Y"))
          {
            spgradesV.addElement("07");
          }

          tmpS=StringUtil.scrub(sprs.getString("spgr8"));
          if (tmpS.equals("Y"))
          {
            spgradesV.addElement("08");
          }        
          
          tmpS=StringUtil.scrub(sprs.getString("spgr9"));
          if (tmpS.equals("Y"))
          {
            spgradesV.addElement("09");
          }        
                              
          tmpS=StringUtil.scrub(sprs.getString("spgr10"));
          if (tmpS.equals("Y"))
          {
            spgradesV.addElement("10");
          }        
          
          tmpS=StringUtil.scrub(sprs.getString("spgr11"));
          if (tmpS.equals("Y"))
          {
            spgradesV.addElement("11");
          }     
          tmpS=StringUtil.scrub(sprs.getString("spgr12"));
          if (tmpS.equals("Y"))
          {
            spgradesV.addElement("12");
          }
        }

        // Close failures are discarded so that the grades already collected are still returned.
        try{ps.close(); ps=null;}catch(Exception e){e=null;}
        try{sprs.close(); sprs=null;}catch(Exception e){e=null;}

      }

      if (spgradesV==null)
      {
        spgradesV=new Vector(1,1);
      }
     }
     catch (Exception e)
     {
       e.printStackTrace();
     }

     return spgradesV;
  }
  //~---------------------------------------------------------------------------------------------------------------------------------
}
