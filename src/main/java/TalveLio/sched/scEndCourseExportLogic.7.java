package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Helpers for the end-of-course export. Each method catches its own exceptions and falls back to a
 * default value instead of throwing, except getCurrDateTimeStamp.
 */
public class scEndCourseExportLogic {

    public String chk_prim_excep(String sidno,HashMap chkexceptHM,isSped myJsped){
      String          primary        = "";
      String	         scrubA         = "";

      try {

         //already have the primaryspedcode don't loop here
         if(myJsped != null && myJsped.isSpedStudent(sidno)){

           scrubA = StringUtil.scrub(String.valueOf(myJsped.getSpedStudentExcept(sidno)));

	           // String.valueOf turns a null result into the text "null", which is treated as no
	           // code.
	           if(!scrubA.equals("null")) primary = scrubA;

         }//end if

         // The code is cut to two characters before and after scrubbing because scrub may change
         // the length.
         if(primary.length()>2){primary = primary.substring(0,2);}

         primary = StringUtil.scrub(primary);

         if(primary.length()>2) primary = primary.substring(0,2);
      }
      catch(Exception e) { primary = ""; e.printStackTrace(); }

      return primary;

    } //end chk_prim_excep


    private String translateRace(String primary, String secondary){
       String total = "NNNNNN";
       try {

           String _white    = "N";
           String _black    = "N";
           String _hispanic = "N";
           String _asian    = "N";
           String _native   = "N";
           String _hawaiian = "N";

           try {

                // A primary that is not a number is only logged, and the secondary codes are still
                // applied.
                switch (Integer.parseInt(primary)) {
                       // 0 = WHITE 1 = BLACK
                  case 0:
                      _white = "Y"; break;
                  case 1:
                      _black = "Y"; break;
                      // 2 = HISPANIC
                  case 2:
                      _hispanic = "Y"; break;
                      // 3 = ASIAN
                  case 3:
                      _asian = "Y"; break;
                      // 4 = NATIVEAMERICAN
                  case 4:
                      _native = "Y"; break;
                      // 5 = HAWAIIAN
                  case 5:
                      _hawaiian = "Y"; break;
           default:
              break;
                }//end switch
           }//end try
           catch(Exception e){ e.printStackTrace();}
          // Each character of secondary is one race code, so "03" marks white and Asian. A
          // non-digit character or a null secondary jumps to the outer catch before total is
          // built, and the result is "NNNNNN" even if primary was valid.
          for(int cc = 0; cc < secondary.length();cc++){
            switch (Integer.parseInt(secondary.substring(cc,cc+1))) {
                       // 0 = WHITE 1 = BLACK
                case 0:
                      _white = "Y"; break;
                case 1:
                      _black = "Y"; break;
                case 2:
                      _hispanic = "Y"; break;
                case 3:
                      _asian = "Y"; break;
                case 4:
                      _native = "Y"; break;
                case 5:
                      _hawaiian = "Y"; break;
            default:
                      break;
           }//end switch


          }//end outer for

           // Flag order is Hispanic, Native, Asian, Black, Hawaiian, White, not the numeric code
           // order. Primary "1" with secondary "03" gives "NNYYNY". Codes outside 0-5 set nothing.
           total  = _hispanic+_native+_asian+_black+_hawaiian+_white;

      }catch(Exception e){e.printStackTrace();}

      return total;
    }


      private Date buildDate(String asofdateS){
    //build the date
      Date newdate = null;
      try {
         SimpleDateFormat sdf = null;
         asofdateS = (asofdateS == null ? "" : asofdateS.trim());
         // A dash after index 2 means a year-first value read as yyyy-MM-dd. Anything else has its
         // slashes turned to dashes and is read month-first. Unparsable or empty input returns
         // null.
         if(asofdateS.indexOf("-",0) > 2){ sdf = new SimpleDateFormat ("yyyy-MM-dd"); }
         else { asofdateS = asofdateS.replaceAll("/","-"); sdf = new SimpleDateFormat ("MM-dd-yyyy");}
         newdate = sdf.parse(asofdateS);
         sdf = null;
     } catch(Exception e) { e.printStackTrace(); }
       return newdate;
    }//end buildDate

  public String getEducClass(String inprimexceptS,String inIs504S) {
     String reteducclassS = "";
     try {
         // Codes 27, 32, 33 and 34 give "02" whatever the 504 flag is. Any other non-empty code
         // gives "01" only when the flag is exactly "N", and otherwise falls through to "". A null
         // argument also yields "".
         if (inprimexceptS.equals("27") || inprimexceptS.equals("32") ||
             inprimexceptS.equals("33") || inprimexceptS.equals("34")) {
           reteducclassS = "02";
         }
         else if (!inprimexceptS.equals("") && inIs504S.equals("N")) {
           reteducclassS = "01";
         }
         else if (inprimexceptS.equals("")) {
           reteducclassS = "00";
         }
     } catch(Exception e) { reteducclassS = ""; e.printStackTrace(); }
       return reteducclassS;

  }

   public HashMap buildPriExcep(){
      HashMap exceptHM = new HashMap();

      try {
          manReader mr = new manReader();

         // An empty map is returned when the mappings cannot be read.
         exceptHM = mr.getHashMap("eocexceptmappings");

         mr = null;
      }catch(Exception getexcepts){getexcepts.printStackTrace(); }

       return exceptHM;
    }

    private HashMap getWebOptionValues(String indistS,PCLDataLink dlink,secAdd SA) {
      HashMap iHM = new HashMap();
      try {

          PreparedStatement sPS        = null;
          ResultSet         sRS        = null;
          // Parameter names and values are scrubbed before storing. A parameter returned twice
          // keeps the last value read. On an error, whatever was collected so far is returned.
          String            selS       = "select distinct woparameter,wovalue from weboptions where woapplication='scEndCourseExport' and wodistrict=?";
          String            woparamS   = "";
          String            wovalueS   = "";

          sPS = dlink.prepareStatement(selS,false);
          sPS.setString(1,indistS);sRS = sPS.executeQuery();

          if(sRS != null) {

              sRS.beforeFirst();
              while(sRS.next()) {
                  woparamS   = sRS.getString("woparameter");
                  wovalueS   = sRS.getString("wovalue");

                  woparamS   = StringUtil.scrub(woparamS);
                  wovalueS   = StringUtil.scrub(wovalueS);

                  iHM.put(woparamS,wovalueS);
              }//end while

          } //(sRS)

      } catch(Exception e) { e.printStackTrace();  if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"onCourseExportLogic ", e.getMessage()+"  Problem getting the weboptions ",e.getStackTrace());   }
           return iHM;
    } //end getWebOptionValues


   public String convertPrimExceptionality(String inprimexccodeS, HashMap chkexceptHM){
     String primexccodeS = inprimexccodeS;
     try {
         // A mapping found in chkexceptHM takes precedence over the fixed rules below, and a
         // mapped empty value becomes "17". An empty code is returned unchanged. A null code
         // returns null after the caught exception.
         if (!primexccodeS.equals("")) {
           // look up the corresponding exceptionality code in the hashmap, defaulting to 17
           if (chkexceptHM.containsKey(primexccodeS)) {
             primexccodeS = StringUtil.scrub( (String) chkexceptHM.get(primexccodeS));
             if(primexccodeS.equals("")) primexccodeS = "17";
           }
           else if (primexccodeS.equals("21"))
             {primexccodeS = "15";} else if (
                 primexccodeS.equals("22") || primexccodeS.equals("24") ||
                 primexccodeS.equals("15") || primexccodeS.equals("10") ||
                 primexccodeS.equals("09")) {
             primexccodeS = "17";
           }
           else if (primexccodeS.equals("28") || primexccodeS.equals("29") ||
                    primexccodeS.equals("30") || primexccodeS.equals("31")) {
             primexccodeS = "14";

           }
           else if (primexccodeS.equals("27") || primexccodeS.equals("32") ||
                    primexccodeS.equals("33") || primexccodeS.equals("34")) {
             // these codes are kept as they are
           }
           else { primexccodeS = "17"; }
         }
     } catch(Exception e) { e.printStackTrace(); }
       return primexccodeS;
   }//end convertPrimExceptionality

   public String getCurrDateTimeStamp() throws Exception {
      java.text.SimpleDateFormat dateform     = new java.text.SimpleDateFormat();
      GregorianCalendar          realDate     = new GregorianCalendar();
      String                     currdtS      = "";

      dateform.applyPattern("yyyy-MM-dd hhhh:mm:ss");
      currdtS = dateform.format(realDate.getTime());
      if(currdtS == null) currdtS = "";
      currdtS = currdtS.trim();
      realDate = null;dateform = null;
      return currdtS;
    } //end getCurrDateTimeStamp


private String convert_groups(Vector groupV)
  {
      String groups = ""; String value = "";

      try {

          if(!groupV.isEmpty())
          {
             // Only the first character of each group is used, quoted and comma separated.
             // ["A1","B"] gives " and cogroup in ('A', 'B') ". An empty vector, or an empty
             // element that throws, returns "" so no filter is added.
             for(int i=0;i<groupV.size()-1;i++)
             {
                groups += "'" + groupV.elementAt(i).toString().substring(0,1) + "', ";
             }

             groups += "'" + groupV.elementAt(groupV.size()-1).toString().substring(0,1) + "'";

             value = " and cogroup in (" + groups + ") ";
          }

      } catch (Exception e) { e.printStackTrace(); }

      return value;
  }


      private HashMap getCourses(PCLDataLink dlink, String districtS) {
        HashMap cHM = new HashMap();
        try {
            PreparedStatement cPS = null;
            ResultSet         cRS = null;
            String            selS = "SELECT DISTINCT cocorlocal, cocorcode, coschool FROM courses WHERE (codistrict = ? OR codistrict IS NULL OR codistrict='') AND (cocomm IS NULL OR cocomm NOT LIKE '%O%')";
            String            cnameS = "";
            String            stcodeS = "";
            String            schS = "";

            districtS = StringUtil.scrub(districtS);
            cPS = dlink.prepareStatement(selS, true);
            cPS.setString(1, districtS);
            cRS = cPS.executeQuery();
            if (cRS != null) {
                cRS.beforeFirst();
                while (cRS.next()) {
                    cnameS = StringUtil.scrub(cRS.getString("cocorlocal"));
                    schS = StringUtil.scrub(cRS.getString("coschool"));
                    stcodeS = StringUtil.scrub(cRS.getString("cocorcode"));
                    // Non-empty school codes are left-padded to three digits, so course "ENG1" at
                    // school "7" is keyed "ENG1 007". An empty school leaves a key ending in a
                    // space. A later row with the same key overwrites the earlier one.
                    if (!schS.equals("")) {
                        while (schS.length() < 3) {
                            schS = "0" + schS;
                        }
                    }
                    cHM.put(cnameS + " " + schS, stcodeS);
                }
            }
            // Each close has its own try so that a failure closing the result set still lets the
            // statement be closed.
            try {
                cRS.close();
                cRS = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                cPS.close();
                cPS = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cHM;
    }

    private String[] get_teacher_name(String staffnum, String teanameS, HashMap teanamesHM, String District) {
        String[] name = {"", "", "", ""};
        try {
            // The key is the district immediately followed by the staff number, with no separator.
            // When no entry is found, a name starting with "STAFF" goes into the first slot, and
            // otherwise all four slots stay empty.
            if (teanamesHM.containsKey(District + staffnum)) {
                name = (String[]) (String[]) teanamesHM.get(District + staffnum);
            } else if (teanameS.startsWith("STAFF")) {
                name[0] = teanameS;
            }
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
        return name;
    }

    private GregorianCalendar buildGCalDate(String indateS) {
        GregorianCalendar rGC = null;
        try {
            // Expects exactly yyyy-MM-dd, because everything from index 8 on is parsed as the day.
            // The month is reduced by one since GregorianCalendar months start at zero. Bad input
            // returns null.
            rGC = new GregorianCalendar(Integer.parseInt(indateS.trim().substring(0, 4)), Integer.parseInt(indateS.trim().substring(5, 7)) - 1, Integer.parseInt(indateS.trim().substring(8)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rGC;
    }

    private String getLunch(String sidno, isInCodeStore inLunch, String District, Date asofdateD) {
        String lunchS = "0";
        try {
            if (inLunch != null) {
                lunchS = StringUtil.scrub(inLunch.getCode(sidno));
                // Checked in order, so a value holding both LU1 and LU2 gives "1". Any other
                // non-empty value is returned as it stands, and an empty one becomes "0".
                if (lunchS.contains("LU1"))
                    lunchS = "1";
                else if (lunchS.contains("LU2"))
                    lunchS = "2";
                else if (lunchS.contains("LU3"))
                    lunchS = "0";
                else if (lunchS.contains("LU4"))
                    lunchS = "0";
            }
        } catch (Exception e) {
            lunchS = "0"; e.printStackTrace();
        }
        if (lunchS.equals(""))
            lunchS = "0";
        return lunchS;
    }

    private String get504(String sidno, is504 isStu504) {
        String is504S = "N";
        try {
            if (isStu504 != null) {
                if (isStu504.is504(sidno))
                    is504S = "Y";
            }
        } catch (Exception e) {
            is504S = "N";
            e.printStackTrace();
        }
        // Any result other than "Y" is forced to "N", so callers only ever see the two values.
        if (!is504S.equals("Y"))
            is504S = "N";
        return is504S;
    }

    private String getHomeless(String sidno, isInCodeStore migranthomelessPG) {
        String homelessS = "N";
        try {
            if (migranthomelessPG != null) {
                String codesS = migranthomelessPG.getCodes(sidno);
                String[] codes = codesS.split(",");
                String codeS = "";
                boolean ismigrantB = false;
                String[] migrantcdsS;

                for (int h = 0; h < codes.length; h++) {
                    codeS = codes[h].trim();
                    codeS = (codeS == null ? "" : codeS.trim());
                    if (!codeS.equals("")) {
                        // Only the code "21" in the comma-separated list sets the flag. Blanks
                        // around each code are ignored.
                        migrantcdsS = "21".split(",");
                        for (int m = 0; m < migrantcdsS.length; m++) {
                            if (migrantcdsS[m].trim().equals(codeS)) {
                                ismigrantB = true;
                                break;
                            }
                        }
                    }
                }
                if (ismigrantB)
                    homelessS = "Y";
            }
        } catch (Exception e) {
            homelessS = "N";
        }
        if (!homelessS.equals("Y"))
            homelessS = "N";
        return homelessS;
    }

    private String getCareer(String sidno, isInCodeStore careerPG) {
        String careerPathS = "N";
        try {
            if (careerPG != null && careerPG.isInCodeStore(sidno)) careerPathS = "Y";
            else careerPathS = "N";
        } catch (Exception e) {
            careerPathS = "N";
            e.printStackTrace();
        }
        if (!careerPathS.equals("Y"))
            careerPathS = "N";
        return careerPathS;
    }


    private String getMigrant(String sidno, isInCodeStore migranthomelessPG) {
        String migrantS = "N";
        try {
            try {
                if (migranthomelessPG != null) {
                    // Students absent from the store are "N" without reading their codes.
                    // Otherwise the same "21" rule applies as in getHomeless.
                    if (migranthomelessPG.isInCodeStore(sidno)) {
                        String[] migrantcdsS = "21".split(",");
                        String codesS = migranthomelessPG.getCodes(sidno);
                        String[] codes = codesS.split(",");
                        String codeS = "";
                        boolean ismigrantB = false;
                        for (int h = 0; h < codes.length; h++) {
                            codeS = codes[h].trim();
                            codeS = (codeS == null ? "" : codeS.trim());
                            if (!codeS.equals("")) {
                                for (int m = 0; m < migrantcdsS.length; m++) {
                                    if (migrantcdsS[m].trim().equals(codeS)) {
                                        ismigrantB = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (ismigrantB)
                            migrantS = "Y";
                        else migrantS = "N";
                    }
                    else migrantS = "N";
                }
                else migrantS = "N";
            } catch (Exception e) {
                migrantS = "N";
            }
        } catch (Exception e) {
            migrantS = "N";
            e.printStackTrace();
        }
        if (!migrantS.equals("Y"))
            migrantS = "N";
        return migrantS;
    }
}
