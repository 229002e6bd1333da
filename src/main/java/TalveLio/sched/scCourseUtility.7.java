package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;

/**
 * Utility methods for scCourse
 */
public class scCourseUtility {

  /**
   * Copies a final weight to the matching courses of a district, optionally only
   * to one school and optionally only to active courses.
   *
   * @param districtS district
   * @param courseschS course school, used when copyToSchOnlyBool is set
   * @param stcodeS course code
   * @param newwghtS new final weight, empty or zero clears it
   * @param copyToSchOnlyBool limit the update to courseschS
   * @param dlink data link
   * @param activeOnlyBool limit the update to active courses
   * @param permS permission, must be RW
   * @param recnumS record number also updated when not empty
   * @return PamsData
   */
  public PamsData copyFinalWeightToSchools(  String districtS, String courseschS, String stcodeS,  String newwghtS,
      boolean copyToSchOnlyBool, PCLDataLink dlink, boolean activeOnlyBool, String permS, String recnumS) {
    Vector headV = new Vector(1, 1);
    Vector dataV = new Vector(1, 1);

    //check for read/write and error back if read only
    permS = StringUtil.scrub(permS);
    // Only an exact "RW" after scrubbing passes. Any other value returns the permerr row and the
    // permission it got, and no input is read.
    if (permS.equals("RW") == false) {
      headV.addElement("permerr");
      dataV.addElement("w000162");
      headV.addElement("newperm");
      dataV.addElement(permS);
      return new PamsData(headV, dataV);
    }

    try {
      districtS = StringUtil.scrub(districtS);
      courseschS = StringUtil.scrub(courseschS);
      stcodeS = StringUtil.scrub(stcodeS);
      newwghtS = StringUtil.scrub(newwghtS);
      // Only these three exact spellings clear the weight to SQL null. Any other zero spelling,
      // such as "0.00", passes through BigDecimal and is stored as a number.
      if (newwghtS.equals("")||newwghtS.equals("0")||newwghtS.equals("0.0")) {
        newwghtS = "null";
      }
      else {
        // the weight is put into the statement text, so only a number is accepted
        newwghtS = new BigDecimal(newwghtS).toPlainString();
      }

      PreparedStatement uPS = null;
      //update weights
      String upS = "update courses set cofinalweight=" + newwghtS
          + " where (codistrict=? and cocorcode=? ";
      // A null cocomm counts as active. Any cocomm containing an uppercase O is left unchanged.
      if (activeOnlyBool) {
        upS = upS + " and (cocomm is null or cocomm not like '%O%') ";
      }
      if (copyToSchOnlyBool) {
        upS += "and coschool=? ";
      }
      // This parenthesis closes the district, code, active and school group. The recnum record is
      // then updated on its own, even if it matches none of those filters.
      upS += ") ";
      // recnumS is not scrubbed, so it must be non-null and all digits. Otherwise the exception
      // lands in the catch below and is returned as wgterror.
      if (!recnumS.equals("")) {
        upS += "or recnum=? ";
      }

      // Placeholders must be bound in the order they appear in upS: district, code, then school if
      // limited, then recnum. The active filter adds no placeholder, so ndxI is 3 or 4 when recnum
      // is bound.
      int ndxI;
      uPS = dlink.prepareStatement(upS, false);
      uPS.setString(1, districtS);
      uPS.setString(2, stcodeS);
      ndxI = 3;
      if (copyToSchOnlyBool) {
        uPS.setString(ndxI++, courseschS);
      }
      if (!recnumS.equals("")) {
        uPS.setInt(ndxI, Integer.parseInt(recnumS));
      }
      uPS.executeUpdate();
      uPS = null;
    }
    catch (Exception uperr) {
      uperr.printStackTrace();
      headV.addElement("wgterror");
      dataV.addElement(uperr.getMessage());
    }

    return new PamsData(headV, dataV);
  }
  
  /**
   * Lists the honor codes marked SE in the manreader values
   *
   * @return pamsData
   */
  public PamsData getCoursesSpedHonorCodes() {
    PamsData rPD = new PamsData();
    Vector headV = null;
    Vector dataV = null;
    try {
      manReader mr = new manReader();
      Vector spedCodesV = mr.getVector("honors");
      if (spedCodesV == null)
        spedCodesV = new Vector(1,1);
      
      dataV = new Vector(1,1);
      if (spedCodesV.size() > 0) {
        for (int s=0;s<spedCodesV.size();s++) {
          // parse
          String lineS = spedCodesV.elementAt(s).toString();
          if (lineS == null)
              lineS = "";
          lineS = lineS.trim();
          StringTokenizer stok = new StringTokenizer(lineS," ");
          // A line with fewer than two space-separated tokens throws here. The catch below then
          // drops the whole list, and rPD is returned with no header.
          String codeS = stok.nextToken();
          String descS = stok.nextToken();
          if (codeS == null)
              codeS = "";
          codeS = codeS.trim();
          if (descS == null)
              descS = "";
          descS = descS.trim();
          
          // add only SE 
          if (descS.equals("SE")) {
            dataV.addElement(codeS);
          }
         
        }
      }
      headV = new Vector(1,1);
      headV.addElement("spedcodes");
      rPD.set_HEADER((Vector)headV.clone());
      rPD.set_ROWS((Vector)dataV.clone());
    } catch(Exception e) {
      e.printStackTrace();
    }
    
    return rPD;
  }
  
  /**
   * Lists the state sped honor codes
   *
   * @return pamsData
   */
  public PamsData getCourseStateSpedHonorCodes() {
    PamsData rPD = new PamsData();
    Vector headV = null;
    Vector dataV = null;
    try {
      headV = new Vector(1,1);
      dataV = new Vector(1,1);
      headV.addElement("spedcodes");
      // The state sped code list is always the single value SPED.
      dataV.addElement("SPED");
      rPD.set_HEADER((Vector)headV.clone());
      rPD.set_ROWS((Vector)dataV.clone());
    } catch(Exception e) {
      e.printStackTrace();
    }
    
    return rPD;
  }

  /**
   * getCoursesCopartValues
   *
   * @description	Retrieves the list of course part number values
   * @param SA security object used for logging
   * @return PamsData
   */
  public PamsData getCoursesCopartValues(secAdd SA) {
    Vector partsV = new Vector(1, 1);
    try {
      PamsData pd = getManVector("courses_part_numbers",true,SA);
      partsV = pd.get_ROWS();
      pd = null;
    }
    catch (Exception e) {
      e.printStackTrace();
      if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getCoursesCopartValues",e.getMessage() + "  e000505",e.getStackTrace());
    }
    // On failure the header is still "value", and the rows stay as the empty Vector created above.
    Vector headersV = new Vector(1, 1);
    headersV.addElement("value");
    return new PamsData( (Vector) headersV.clone(), (Vector) partsV.clone());
  }

  /**
   * Does this county use custom course weighting (i.e. option to edit)
   *
   * @param param HashMap
   * @param dlink PCLDataLink
   * @param SA secAdd
   * @return PamsData
   */
  public PamsData getCourseWeightUsage(HashMap param, PCLDataLink dlink, secAdd SA) {
    PamsData wPD = new PamsData();
    boolean usecustomweights = false;
    try {
      String year = StringUtil.scrub( (String) param.get("year"));
      if (year.equals("")) {
        try {
          getCurrYear gy = new getCurrYear(dlink.getConnection());
          year = StringUtil.scrub(gy.getDate());
          gy = null;
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      String district = StringUtil.scrub( (String) param.get("district"));
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      // Only the third and fourth characters of year are used, so it needs at least four
      // characters; "2024" gives "20"+"24" = 2024. If year is still empty, substring throws, the
      // outer catch runs, and the answer stays false.
      String wYear = "20"+year.substring(2,4);
      int wholeYear = Integer.parseInt(wYear);
      try {
        // A row counts only if wovalue's third and fourth characters, read as a two-digit year,
        // fall on or before wholeYear. A 7, 8 or 9 in the third character gives 19xx and any other
        // gives 20xx, so "xx98" gives 1998 and "xx05" gives 2005. wholeYear is an int, so only
        // digits go into the statement text.
        pstmt = dlink.prepareStatement("SELECT wovalue " +
                                       "from weboptions where wodistrict = ? " +
                                       "and woschool = '700' " +
                                       "and wologin = 'System' and woapplication = 'switches' " +
                                       "and woparameter = 'usecustomweights' " +
                                       "and CASE " + 
                                       "WHEN(SUBSTRING(wovalue FROM 3 FOR 1) = '9' OR SUBSTRING(wovalue FROM 3 FOR 1) = '8' OR SUBSTRING(wovalue FROM 3 FOR 1) = '7') " + 
                                       "THEN '19' || SUBSTRING(wovalue FROM 3 FOR 2) " + 
                                       "ELSE '20' || SUBSTRING(wovalue FROM 3 FOR 2) " + 
                                       "END::int4 <= " + wholeYear,false);
        pstmt.setString(1, district);
        rs = pstmt.executeQuery();
        if (rs.last()) {
          usecustomweights = true;
        }
      }
      catch (SQLException sqle) {
        sqle.printStackTrace();
        if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getCourseWeightUsage",sqle.getMessage() + "  e000506",sqle.getStackTrace());
      }
      finally {
        if (rs != null) {
          try {
            rs.close();
            rs = null;
          }
          catch (SQLException e) {}
        }
        if (pstmt != null) {
          try {
            pstmt.close();
            pstmt = null;
          }
          catch (SQLException e) {}
        }
      }
      try {
        if (rs != null) {
          rs.close();
          rs = null;
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      try {
        if (pstmt != null) {
          pstmt.close();
          pstmt = null;
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getCourseWeightUsage",e.getMessage() + "  e000507",e.getStackTrace());
    }

    // The result is one row with one Boolean. It is false when no switch row matches or when any
    // step above failed.
    try {
    	Vector rowV = new Vector(1,1);
    	rowV.addElement(usecustomweights);
    	wPD.addRow((Vector)rowV.clone());
    	rowV = null;
    } catch(Exception e) {
    	e.printStackTrace();
    }


    return wPD;
  }

  /**************************************************************************
   * Does this county use custom grade scales
   *
   * @param param HashMap
   * @param dlink PCLDataLink
   * @param SA secAdd
   * @return PamsData
   */
  public PamsData getGradeScaleUsage(HashMap param, PCLDataLink dlink, secAdd SA) {
    PamsData wPD = new PamsData();
    boolean usecustomscales = false;
    try {
      String year = StringUtil.scrub( (String) param.get("year"));
      if (year.equals("")) {
        try {
          getCurrYear gy = new getCurrYear(dlink.getConnection());
          year = StringUtil.scrub(gy.getDate());
          gy = null;
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      String district = StringUtil.scrub( (String) param.get("district"));
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      String wYear = "20"+year.substring(2,4);
      int wholeYear = Integer.parseInt(wYear);
      try {
        // Same year rule and window as getCourseWeightUsage, but for the usecustomscales switch.
        pstmt = dlink.prepareStatement("SELECT wovalue " +
                                       "from weboptions where wodistrict = ? " +
                                       "and woschool = '700' " +
                                       "and wologin = 'System' and woapplication = 'switches' " +
                                       "and woparameter = 'usecustomscales' " +
                                       "and CASE " + 
                                       "WHEN(SUBSTRING(wovalue FROM 3 FOR 1) = '9' OR SUBSTRING(wovalue FROM 3 FOR 1) = '8' OR SUBSTRING(wovalue FROM 3 FOR 1) = '7') " + 
                                       "THEN '19' || SUBSTRING(wovalue FROM 3 FOR 2) " + 
                                       "ELSE '20' || SUBSTRING(wovalue FROM 3 FOR 2) " + 
                                       "END::int4 <= " + wholeYear,false);
        // The district is bound as a parameter. Only the year value goes into the statement text.
        pstmt.setString(1, district);
        rs = pstmt.executeQuery();
        if (rs.last()) {
          usecustomscales = true;
        }
      }
      catch (SQLException sqle) {
        sqle.printStackTrace();
        if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getGradeScaleUsage",sqle.getMessage() + "  e000508",sqle.getStackTrace());
      }
      finally {
        if (rs != null) {
          try {
            rs.close();
            rs = null;
          }
          catch (SQLException e) {}
        }
        if (pstmt != null) {
          try {
            pstmt.close();
            pstmt = null;
          }
          catch (SQLException e) {}
        }
      }
	      try {
	        if (rs != null) {
	          rs.close();
	          rs = null;
	        }
	      }
	      catch (Exception e) {
	        e.printStackTrace();
	      }
	      try {
	        if (pstmt != null) {
	          pstmt.close();
	          pstmt = null;
	        }
	      }
	      catch (Exception e) {
	        e.printStackTrace();
	      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    try {
        Vector rowV = new Vector(1,1);
        rowV.addElement(usecustomscales);
        wPD.addRow((Vector)rowV.clone());
        rowV = null;
    } catch(Exception e) {
    	e.printStackTrace();
    	if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getGradeScaleUsage",e.getMessage() + "  e000508",e.getStackTrace());
    }

    return wPD;
  }

  /**
   * Does this county use custom course weighting and custom grade scales
   *
   * @param param HashMap
   * @param dlink PCLDataLink
   * @param SA secAdd
   * @return PamsData
   */
  public PamsData getCourseWgtAndGdScaleUsage(HashMap param, PCLDataLink dlink, secAdd SA) {
    PamsData usePD = new PamsData();
    try {
    	// get weight usage
      PamsData wPD = getCourseWeightUsage(param,dlink,SA);
      // get grade scale usage
      PamsData sPD = getGradeScaleUsage(param,dlink,SA);
      // put them in one
      usePD.addRow(wPD.getRow(0));
      usePD.addRow(sPD.getRow(0));
      wPD = null;
      sPD = null;
    }
    catch (Exception e) {
      e.printStackTrace();
      if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getCourseWgtAndGdScaleUsage",e.getMessage() + "  e000509",e.getStackTrace());
    }

    return usePD;
  }
  
  /**
   * Update course UUIDs
   *
   * By default update all that do not have one
   * @param inHM parameters, recnumlist limits the update to those records
   * @param dlink PCLDataLink
   * @return PamsData
   */
  public PamsData updateCOUUID(HashMap inHM, PCLDataLink dlink) throws Exception {
    
    PamsData updatePD = new PamsData();
    String errorS = "";
    try {
      String selS = null;
      String upS = null;
      
      // execute
      String recnumlistS = "";
      // With recnumlist, only the listed records get a new UUID, even if they already have one.
      // Without it, only rows whose couuid is null are updated.
      if (inHM.containsKey("recnumlist")) {
        recnumlistS = (String)inHM.get("recnumlist");
      }
      recnumlistS = StringUtil.scrub(recnumlistS);
      if (!recnumlistS.equals("")) {
        String[] splitS = recnumlistS.split(",");
        for (int s=0;s<splitS.length;s++) {
          // record numbers are put into the statement text, so only numbers are accepted
          dlink.executeUpdate("update courses set couuid='" + generateUUID() + "' "
                  + "where recnum=" + Long.parseLong(splitS[s].trim()));
        }
        splitS = null;
      }
      else {
        selS = "select distinct recnum from courses "
                + "where couuid is null";
        ResultSet cRS = dlink.executeQuery(selS);
        if (cRS != null) {
          cRS.beforeFirst();
          while (cRS.next()) {
            int recnumI = cRS.getInt("recnum");
            // Records with a recnum of zero or less are skipped.
            if (recnumI > 0) {
              upS = "update courses set couuid='" + generateUUID() + "' "
                  + "where recnum=" + recnumI;
              dlink.executeUpdate(upS);
            }
          }
        }
        
        if (cRS != null) {
          cRS.close();
          cRS = null;
        }
      }
      
      selS = null;
    } catch(Exception e) {
      e.printStackTrace();
      errorS = "e000510:  " + e.getMessage();
    }
    
    // The result is a single row holding errorS, which is empty on success.
    try {
      Vector rowV = new Vector(1,1);
      rowV.addElement(errorS);
      updatePD.set_ROWS((Vector)rowV.clone());
      rowV = null;
    } catch(Exception e) {
      e.printStackTrace();
    }
    return updatePD;
  }
  
  /**
   * generateUUID
   * 
   * Generate a UUID that can be used to assign to a course
   */
  public UUID generateUUID() throws Exception {
    // generate UUID
    UUID newUUID = UUID.randomUUID();
    
    return newUUID;
  }

  /**
   * Builds the empty long name selection data with its headers
   *
   * @param param
   * @param dlink
   * @param SA
   * @param longUtil
   * @return
   * @throws Exception
   */
  private PamsData buildLongNameSelectionData(HashMap param, PCLDataLink dlink, 
      secAdd SA, scLongNameUtility longUtil) 
      throws Exception {

    PamsData buildPD = new PamsData();
    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);
    
    try {
      // The six column names are fixed. The returned data has these headers and no rows.
      headV.addElement("cnname");
      headV.addElement("cndescription");
      headV.addElement("cnlang");
      headV.addElement("cnschool");
      headV.addElement("cnrefid");
      headV.addElement("recnum");
    } catch(Exception e) {
      e.printStackTrace();
      if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"reMastEditorLogic.buildLongNameSelectionData",e.getMessage() + "  e000511",e.getStackTrace());
    }
    
    try {
      
      buildPD.set_HEADER((Vector)headV.clone());
      buildPD.set_ROWS((Vector)dataV.clone());
    } catch(Exception e) {
      e.printStackTrace();
      if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"reMastEditorLogic.buildLongNameSelectionData",e.getMessage() + "  e000512",e.getStackTrace());
    }
    
    return buildPD;
    
  }
  
  /**
   * 
   * @param params
   * @param dlink
   * @param SA
   * @return
   * @throws Exception
   */
  public PamsData getCountryAndStateFromSponsor(HashMap params, PCLDataLink dlink, secAdd SA) 
      throws Exception {

    PamsData cstPD = new PamsData();
    String errorS = "";
    String countryS = "";
    String stateS = "";
    
    try {        

      // parse variable
      String yearS = StringUtil.scrub((String)params.get("year"));
      String districtS = StringUtil.scrub((String)params.get("district"));

      // select country and state
      String selS = "select distinct spcountry,spstate from sponsor where spyear=? and spdistrict=?";
      PreparedStatement cstPS = dlink.prepareStatement(selS);
      cstPS.setString(1, yearS);
      cstPS.setString(2, districtS);
      ResultSet cstRS = cstPS.executeQuery();
      if (cstRS != null) {
        // Only the first pair from the distinct select is used. If the sponsor has no row for that
        // year and district, country and state stay empty.
        if (cstRS.first()) {
          countryS = StringUtil.scrub(cstRS.getString("spcountry"));
          stateS = StringUtil.scrub(cstRS.getString("spstate"));
        }
      }
      
      try {
        if (cstRS != null) {
          cstRS.close();
          cstRS = null;
        }
      } catch(Exception e) {
        e.printStackTrace();
      }
      try {
        if (cstPS != null) {
          cstPS.close();
          cstPS = null;
        }
      } catch(Exception e) {
        e.printStackTrace();
      }
    } catch(Exception e) {
      errorS = "e000513:  " + e.getMessage();
      e.printStackTrace();
      if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getCountryAndStateFromSponsor",e.getMessage() + "  e000514",e.getStackTrace());
    }
    // The row is error, country, state. The error is empty on success.
    try {
      // return
      Vector rowV = new Vector(1,1);
      rowV.addElement(errorS);
      rowV.addElement(countryS);
      rowV.addElement(stateS);
      cstPD.set_ROWS((Vector)rowV.clone());
    } catch(Exception e) {
      e.printStackTrace();
      if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getCountryAndStateFromSponsor",e.getMessage() + "  e000515",e.getStackTrace());
    }
    
    return cstPD;
  }
  
  /**
   * Get a list of elementary grade levels applicable to the passed country.
   * 
   * @param params
   * @param dlink
   * @param SA
   * @return
   * @throws Exception
   */
  public PamsData getElemGradeLevelsByCountry(HashMap params, PCLDataLink dlink, secAdd SA) 
      throws Exception {

    PamsData gdlevelsPD = new PamsData();
    Vector gdlevelsV = new Vector(1,1);
    String errorS = "";
    
    try {        
      try {
        // parse params
        String countryS = StringUtil.scrub((String)params.get("country"));        

        // get mapped sponsor grade levels 
        scSchedMaintUtility sutil = new scSchedMaintUtility();
        HashMap cgdsHM = new HashMap();
        PamsData mapPD = sutil.mapSponsorGradeLevels(countryS);
        // Row 0 of the mapping is read as a map from a two-character grade key to a Vector of
        // mapped grades.
        cgdsHM = (HashMap)mapPD.get_ROWS().elementAt(0);
        mapPD = null;
        
        // get lowest HS grade
        int lowestHSgdI = Integer.parseInt(
            ((Vector)cgdsHM.get(sutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).toString().trim())).elementAt(0).toString().trim());
        
        // get lowest grade
        int lowestgdI = -1;
        try {
          if (cgdsHM.containsKey("-1"))
            lowestgdI = Integer.parseInt(StringUtil.scrub(((Vector)cgdsHM.get("-1")).elementAt(0).toString()));
        } catch(Exception e) {
          e.printStackTrace();
          lowestgdI = -1;
        }
 
        // build elementary list
        for (int gdI=-1;gdI<9;gdI++) {
          String gdS = StringUtil.scrub(String.valueOf(gdI));
          if (gdS.length() < 2)
              gdS = "0"+gdS;
          
          // get grade and add
          if (cgdsHM.containsKey(gdS)) {
            Vector gdsV = (Vector) cgdsHM.get(gdS);
            if (gdsV != null) {
              if (gdsV.size() > 0) {
                
                // is this a HS grade
                try {
                  // Only the first mapped value of a grade is compared with the cutoff. The loop
                  // stops at the first grade at or above it, and all of that grade's values are
                  // skipped.
                  if (Integer.parseInt(StringUtil.scrub(gdsV.elementAt(0).toString())) >= lowestHSgdI)
                      break;
                } catch(Exception e) {
                  e.printStackTrace();
                }
                
                // valid elementary grade
                gdlevelsV.addAll(gdlevelsV.size(),gdsV);
              }
            }
          }
        }        
        sutil = null;
      } catch(Exception e) {
        e.printStackTrace();
      }  
    } catch(Exception e) {
      errorS = "e001418:  " + e.getMessage();
      e.printStackTrace();
      if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getCountryAndStateFromSponsor",e.getMessage() + "  e001418",e.getStackTrace());
    }
    // The row is the error text, then the list of elementary grades.
    try {
      // return
      Vector rowV = new Vector(1,1);
      rowV.addElement(errorS);
      rowV.addElement((Vector)gdlevelsV.clone());
      gdlevelsPD.set_ROWS((Vector)rowV.clone());
    } catch(Exception e) {
      e.printStackTrace();
      if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getCountryAndStateFromSponsor",e.getMessage() + "  e001418",e.getStackTrace());
    }
    
    return gdlevelsPD;
  }

}
