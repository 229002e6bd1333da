package TalveLio.exports;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.StringTokenizer;
import java.util.Vector;

public class stDataWiseExportLogic
{
   /**
    *
    * This method reads an weboption value for the passed parameter for the district passed
    * from the WebOptions table, from the passed connection.
    *
 * @param indistS - the district to read the weboption for
    * @param readparamS - the weboption parameter to read
    * @param dlink - the DB connection
 * @param SA - the user's security details
    * @return the value from the weboption - blank is returned if no record is found
   */
   private String readWeboptionsValue(String indistS, String readparamS, PCLDataLink dlink, secAdd SA)
   {
      String optionS = "";
      try
      {
         // Only the parameter name goes through scrub before it is bound. The district is bound
         // exactly as passed.
         readparamS = StringUtil.scrub(readparamS);

         // School '700' and the application name are fixed, so only the district and the parameter
         // choose the row.
         String sqlS = "select wovalue from weboptions where wodistrict=? and woschool='700' and "
                     + "woapplication='stDataWiseExportjpcron' and woparameter=? ";

         PreparedStatement mPS = dlink.prepareStatement(sqlS, false);
         mPS.setString(1, indistS);
         mPS.setString(2, readparamS);
         System.out.println("IN 'readWeboptionsValue' of "
                          + "stDataWiseExportLogic...query to read a weboption is:  " + mPS.toString());

         // This needs both binds above. A statement left without a value for either placeholder
         // fails here, and the catch below returns "".
         ResultSet mRS = mPS.executeQuery();
         // Only the first matching row is read. If several rows match, the rest are ignored.
         if ((mRS != null) && mRS.first())
         {
            optionS = mRS.getString("wovalue");
            // A stored NULL is returned as "", and any other value is trimmed. For example, " Y "
            // becomes "Y".
            optionS = (optionS == null ? "" : optionS.trim());
         }
         else
         {
            System.out.println("NO RECORD WAS FOUND IN WEBOPTIONS FOR THE woapplication 'stDataWiseExportjpcron' FOR THE "
                             + "'woparameter' value:  (" + readparamS + ") "
                             + "PLEASE SETUP THE REQUIRED RECORD IN "
                             + "WEBOPTIONS FOR THIS DISTRICT:  " + indistS + "AND SCHOOL '700'");
         }

         // Close failures are swallowed so that a value already read is still returned.
         try
         {
            mPS.close();
            mPS = null;
            mRS.close();
            mRS = null;
         }
         catch (Exception e) {}
      }
      catch (Exception e)
      {
         e.printStackTrace();
         System.out.println("Problem found reading weboptions");

         // With no SA, the failure goes only to the console and is not written to the log file.
         if (SA != null)
         {
            miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.readWeboptionsValue",
                                      e.getMessage() + "  Problem reading the weboption value for "
                                    + "'woparameter':  " + readparamS, e.getStackTrace());
         }
      }

      // The result is "" when no row matches, when the column is NULL, or when any exception
      // occurs. Callers cannot tell these cases apart.
      return optionS;
   }

   /**
    *
    * This method reads the retention codes from the manual.
    * Values will be of the form code and an abbreviated description.  '130 Retained'
    * Only the codes that are 'Retained' codes should be returned.
    *
 * @param SA - the user's security configuration
    * @return the retention codes
   */
   private Vector readRetainedCodes(secAdd SA)
   {
      Vector rV = new Vector(1,1); //1 to 1 inc
      try
      {
         manReader mr = new manReader();
         // Entries are read from the "fail_code" list. A null list is treated as empty.
         Vector codesV = mr.getVector("fail_code");
         if (codesV == null)
         {
            codesV = new Vector(1,1); //1 to 1 inc
         }

         if (! codesV.isEmpty())
         {
            StringTokenizer stok = null;
            String lineS = "";
            String codeS = "";
            String descS = "";
            for (int c = 0; c < codesV.size(); c++)
            {
               lineS = codesV.elementAt(c).toString();
               if (lineS == null)
               {
                  lineS = "";
               }
               lineS = lineS.trim();
               if (! lineS.equals(""))
               {
                  // Each line is split on spaces. The first token is the code and the second is
                  // the first word of the description.
                  stok = new StringTokenizer(lineS, " ");
                  codeS = stok.nextToken(); //this is the next token in the sting, make sure there is no leading or trailing empty space
                  // A line holding only a code makes this nextToken throw. The outer catch then
                  // ends the whole scan, but codes collected before that line are still returned.
                  descS = stok.nextToken(); //the description may have a trailing space if they made up the Manual description, which is bad
                  descS = StringUtil.scrub(descS);
                  // Only the first description word is compared, and the match is exact and
                  // case-sensitive. "130 Retained" yields "130", and "131 Retained Twice" also
                  // counts. "132 retained" does not count.
                  if (descS.equals("Retained"))
                  {
                     codeS = StringUtil.scrub(codeS);
                     // The code is added only if it is non-empty after scrubbing. Duplicate codes
                     // are kept as they appear.
                     if (! codeS.equals(""))
                     {
                        rV.addElement(codeS);
                     }
                  }
               }
            }

            lineS = null;
            codeS = null;
            descS = null;
         }

         mr = null;
         codesV = null;
      }
      catch (Exception e)
      {
         e.printStackTrace();
         System.out.println("Problem reading the retention codes from the Manual");

         if (SA != null)
         {
            miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.readRetainedCodes",
                                      e.getMessage() + "  Problem reading the retention codes from the Manual ", e.getStackTrace());
         }
      }

      if (rV == null)
      {
         rV = new Vector(1,1); //1 to 1 inc
      }

      // The result is never null. It is empty when the list is missing, empty, or fails before any
      // match.
      return rV;
   }

   /**
    *
    * This method reads the Title VII value for LEP Source Codes from the 'Manual'
    *
 * @param SA - the user's security configuration
    * @return the Title VII code to use (if found)
   */
   private String getTitleVIIValue(secAdd SA)
   {
      String titleVIIS = "";
      try
      {
         manReader mr = new manReader();
         // The search runs over the "lepsource" list. A null list is treated as empty.
         Vector codesV = mr.getVector("lepsource");
         if (codesV == null)
         {
            codesV = new Vector(1,1); //1 to 1 inc
         }

         if (! codesV.isEmpty())
         {
            StringTokenizer stok = null;
            String lineS = "";
            String codeS = "";
            String descS = "";
            for (int c = 0; c < codesV.size(); c++)
            {
               lineS = codesV.elementAt(c).toString();
               if (lineS == null)
               {
                  lineS = "";
               }
               lineS = lineS.trim();
               if (! lineS.equals(""))
               {
                  // The first token is the code. The next two tokens must be "TITLE" and "VII",
                  // both compared case-insensitively.
                  stok = new StringTokenizer(lineS, " ");
                  codeS = stok.nextToken();
                  // This call is outside the inner try. On a line with only a code it throws, and
                  // the outer catch stops the scan with "" returned.
                  descS = stok.nextToken(); //the description will have two words, so
                  try
                  {
                     // hasMoreTokens guards the third token, so a line like "05 Title" is skipped
                     // instead of throwing.
                     if (descS.equalsIgnoreCase("TITLE") && stok.hasMoreTokens())
                     {
                        String desc2S = stok.nextToken(); //the next token should be "VII"
                        desc2S = StringUtil.scrub(desc2S);
                        if (desc2S.equalsIgnoreCase("VII"))
                        {
                           // The first matching line wins. For example, "05 Title VII" returns
                           // "05" and later lines are not read.
                           titleVIIS = codeS;
                           break;
                        }
                     }
                  }
                  catch (Exception e)
                  {
                     if (SA != null)
                     {
                        miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.getTitleVIIValue",
                                                  e.getMessage() + "  Problem processing the 'Manual' entries returned for Title VII ", e.getStackTrace());
                     }
                     break;
                  }
               }
            }

            lineS = null;
            codeS = null;
            descS = null;
         }

         mr = null;
         codesV = null;
      }
      catch (Exception e)
      {
         e.printStackTrace();

         if (SA != null)
         {
            miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.getTitleVIIValue",
                                      e.getMessage() + "  Problem getting the value for Title VII ", e.getStackTrace());
         }
      }

      if (titleVIIS == null)
      {
         titleVIIS = "";
      }
      // The code is only trimmed, never scrubbed. Whatever the list holds before "Title VII" is
      // returned as-is.
      titleVIIS = titleVIIS.trim();

      return titleVIIS;
   }

   /**
    * Holds one student row read from a result set. The DW extras and spec fields start as "". All
    * other fields stay null until setElements assigns them.
    */
   private class stStudentRecordExt
   {
      //PAMS DW additional values
      String city = "";
      String state = "";
      String zip = "";
      String zip4 = "";
      String homelangcode = "";
      String primlangCd = "";
      String countryorig = "";
      String englishProf = "";
      String lepsource = "";
      String guardEdLevel = "";
      String fatherEdLevel = "";
      String motherEdLevel = "";
      String usEntryDate = "";

      //PAMS DW class attributes
      String spec0 = "";
      String spec1 = "";
      String spec2 = "";
      String spec3 = "";
      String spec4 = "";
      String spec5 = "";
      String spec6 = "";
      String spec7 = "";
      String spec8 = "";
      String spec9 = "";

      String sidno;
      String firstName;
      String middleName;
      String lastName;
      String suffixName;
      String grade;
      String gender;
      String ethnic;
      String birthdate;
      String ssan;
      String fcode;
      String hArea;
      String hphone;
      String address;

      String homeroom;
      String homeroomsid;
      String edate;
      String ecode;
      String ldate;
      String lcode;

      String counselor;
      String mTitle;
      String mfName;
      String mmName;
      String mlName;
      String msName;

      String fTitle;
      String ffName;
      String fmName;
      String flName;
      String fsName;

      String gTitle;
      String gfName;
      String gmName;
      String glName;
      String gsName;

      String district;
      String school;
      String year;
      String lunch;

      String stateid;
      String sblc;

      /** Creates a new instance of stStudentRecordExt loaded from the passed result set */
      public stStudentRecordExt(ResultSet sRS, PCLDataLink dlink, secAdd SA, isInCodeStore inLunch)
      {
         // All fields are filled from the current row of sRS. The cursor must already be on a row.
         setElements(sRS, SA, inLunch);
      }


      /**
       * Columns are read in this order. If any read throws, for example on a missing column,
       * fields set earlier keep their values. Fields after that point keep their defaults ("" or
       * null). The error is printed and, with an SA, logged.
       */
      public void setElements(ResultSet stuRS, secAdd SA, isInCodeStore inLunch)
      {
         try
         {
            setFirstName(StringUtil.scrub(stuRS.getString("stfname")));
            setMiddleName(StringUtil.scrub(stuRS.getString("stmidname")));
            setLastName(StringUtil.scrub(stuRS.getString("stlname")));
            setAddress(StringUtil.scrub(stuRS.getString("staddress1")));


            setBirthdate(StringUtil.scrub(stuRS.getString("stbirthdate")));

            setCounselor(StringUtil.scrub(stuRS.getString("stcounselor")));

            setDistrict(StringUtil.scrub(stuRS.getString("stdistrict")));
            setEcode(StringUtil.scrub(stuRS.getString("stecode")));
            setEdate(StringUtil.scrub(stuRS.getString("stedate")));
            setEthnic(StringUtil.scrub(stuRS.getString("stethnic")));

            setFcode(StringUtil.scrub(stuRS.getString("stfcode")));

            setfTitle(StringUtil.scrub(stuRS.getString("stftitle")));
            setFfName(StringUtil.scrub(stuRS.getString("stffname")));
            setFlName(StringUtil.scrub(stuRS.getString("stflname")));
            setFmName(StringUtil.scrub(stuRS.getString("stfmidname")));
            setFsName(StringUtil.scrub(stuRS.getString("stfsuffix")));

            setgTitle(StringUtil.scrub(stuRS.getString("stgtitle")));
            setGender(StringUtil.scrub(stuRS.getString("stgender")));
            setGfName(StringUtil.scrub(stuRS.getString("stgfname")));
            setGlName(StringUtil.scrub(stuRS.getString("stglname")));
            setGmName(StringUtil.scrub(stuRS.getString("stgmidname")));
            setGrade(StringUtil.scrub(stuRS.getString("stgrade")));
            setGsName(StringUtil.scrub(stuRS.getString("stgsuffix")));

            // hArea takes column sthphone and hphone takes sthphone1. Keep this pairing when
            // changing either one.
            sethArea(StringUtil.scrub(stuRS.getString("sthphone")));
            setHphone(StringUtil.scrub(stuRS.getString("sthphone1")));

            setHomeroom(StringUtil.scrub(stuRS.getString("sthomeroom")));
            setHomeroomsid(StringUtil.scrub(stuRS.getString("sthomeroomsid")));

            setLcode(StringUtil.scrub(stuRS.getString("stlcode")));
            setLdate(StringUtil.scrub(stuRS.getString("stldate")));

            //get the LUNCH ELIG value from the SINGLE-CODE table, and not the db table
            String lunch = inLunch.getCode(StringUtil.scrub(stuRS.getString("stsidno")));
            setLunch(lunch);

            setmTitle(StringUtil.scrub(stuRS.getString("stmtitle")));
            setMfName(StringUtil.scrub(stuRS.getString("stmfname")));
            setMlName(StringUtil.scrub(stuRS.getString("stmlname")));
            setMmName(StringUtil.scrub(stuRS.getString("stmmidname")));
            setMsName(StringUtil.scrub(stuRS.getString("stmsuffix")));

            setSchool(StringUtil.scrub(stuRS.getString("stschool")));
            setSidno(StringUtil.scrub(stuRS.getString("stsidno")));
            // stateid is read from column stssn.
            setStateid(StringUtil.scrub(stuRS.getString("stssn")));
            setSuffixName(StringUtil.scrub(stuRS.getString("stsuffix")));
            setYear(StringUtil.scrub(stuRS.getString("styear")));
            // sblc is loaded from the same stfcode column as fcode above, so both always hold the
            // same value after loading.
            setSBLC(StringUtil.scrub(stuRS.getString("stfcode")));

            setSpec0(StringUtil.scrub(stuRS.getString("stspec0")));
            setSpec1(StringUtil.scrub(stuRS.getString("stspec1")));
            setSpec2(StringUtil.scrub(stuRS.getString("stspec2")));
            setSpec3(StringUtil.scrub(stuRS.getString("stspec3")));
            setSpec4(StringUtil.scrub(stuRS.getString("stspec4")));
            setSpec5(StringUtil.scrub(stuRS.getString("stspec5")));
            setSpec6(StringUtil.scrub(stuRS.getString("stspec6")));
            setSpec7(StringUtil.scrub(stuRS.getString("stspec7")));
            setSpec8(StringUtil.scrub(stuRS.getString("stspec8")));
            setSpec9(StringUtil.scrub(stuRS.getString("stspec9")));

            //set the attributes required for the DW project
            setCity(StringUtil.scrub(stuRS.getString("stcity")));
            setState(StringUtil.scrub(stuRS.getString("ststate")));

            setZip(StringUtil.scrub(stuRS.getString("stzip")));
            setZip4(StringUtil.scrub(stuRS.getString("stzip4")));
            setHomelangCode(StringUtil.scrub(stuRS.getString("sthomelangcode")));
            setPrimlangCd(StringUtil.scrub(stuRS.getString("stlanguagecode")));
            setCountryorig(StringUtil.scrub(stuRS.getString("stcitzncountry")));
            setEnglishProf(StringUtil.scrub(stuRS.getString("stenglishprof")));
            setLepSource(StringUtil.scrub(stuRS.getString("stlepsource")));
            setGuardEdLevel(StringUtil.scrub(stuRS.getString("stgedlevel")));
            setFatherEdLevel(StringUtil.scrub(stuRS.getString("stfedlevel")));
            setMotherEdLevel(StringUtil.scrub(stuRS.getString("stmedlevel")));
            setUsEntryDate(StringUtil.scrub(stuRS.getString("stusentrydate")));
         }
         catch (Exception e)
         {
            e.printStackTrace();

            if (SA != null)
            {
               miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.setElements",
                                         e.getMessage() + "  Problem setting one of the values ", e.getStackTrace());
            }
         }
      }

      /**
       * Returns true if any of the ten spec slots equals "GT" exactly, case-sensitively. "gt" or "
       * GT" does not match unless scrub has changed it.
       */
      public boolean isGiftedTalented()
      {
         boolean gifted = false;
         // equals is called on each getter's value. A spec field set to null throws
         // NullPointerException on the way to a later slot.
         if (getSpec0().equals("GT") )
         {
            gifted = true;
         }
         else if (getSpec1().equals("GT") )
         {
            gifted = true;
         }
         else if (getSpec2().equals("GT") )
         {
            gifted = true;
         }
         else if (getSpec3().equals("GT") )
         {
            gifted = true;
         }
         else if (getSpec4().equals("GT") )
         {
            gifted = true;
         }
         else if (getSpec5().equals("GT") )
         {
            gifted = true;
         }
         else if (getSpec6().equals("GT") )
         {
            gifted = true;
         }
         else if (getSpec7().equals("GT") )
         {
            gifted = true;
         }
         else if (getSpec8().equals("GT") )
         {
            gifted = true;
         }
         else if (getSpec9().equals("GT") )
         {
            gifted = true;
         }

         return gifted;
      }
      public String getCity() {
         return city;
      }

      public void setCity(String incityS) {
         city = incityS;
      }

      public String getCountryorig() {
         return countryorig;
      }

      public void setCountryorig(String incountryorigS) {
         countryorig = incountryorigS;
      }

      public String getHomelangcode() {
         return homelangcode;
      }

      public void setHomelangCode(String inhomelandcodeS) {
         homelangcode = inhomelandcodeS;
      }

      public String getPrimlangCd() {
         return primlangCd;
      }

      public void setPrimlangCd(String inprimlangCdS) {
         primlangCd = inprimlangCdS;
      }

      public String getState() {
         return state;
      }

      public void setState(String instateS) {
         state = instateS;
      }

      public String getZip() {
         return zip;
      }

      public void setZip(String inzipS) {
         zip = inzipS;
      }

      public String getZip4() {
         return zip4;
      }

      public void setZip4(String inzipS) {
         zip4 = inzipS;
      }

      public String getEnglishProf() {
         return englishProf;
      }

      public void setEnglishProf(String inengProfS) {
         englishProf = inengProfS;
      }

      public String getLepSource() {
         return lepsource;
      }

      public void setLepSource(String inslepsourceS) {
         lepsource = inslepsourceS;
      }

      public String getGuardEdLevel() {
         return guardEdLevel;
      }

      public void setGuardEdLevel(String iniguardEdLevelS) {
         guardEdLevel = iniguardEdLevelS;
      }

      public String getFatherEdLevel() {
         return fatherEdLevel;
      }

      public void setFatherEdLevel(String ifatherEdLevelS) {
         fatherEdLevel = ifatherEdLevelS;
      }

      public String getMotherEdLevel() {
         return motherEdLevel;
      }

      public void setMotherEdLevel(String imotherEdLevelS) {
         motherEdLevel = imotherEdLevelS;
      }

      public String getUsEntryDate() {
         return usEntryDate;
      }

      public void setUsEntryDate(String iusEntryDateS) {
         usEntryDate = iusEntryDateS;
      }


      public String getSpec0()
      {
         return spec0;
      }

      public String getSpec1()
      {
         return spec1;
      }

      public String getSpec2()
      {
         return spec2;
      }

      public String getSpec3()
      {
         return spec3;
      }

      public String getSpec4()
      {
         return spec4;
      }

      public String getSpec5()
      {
         return spec5;
      }

      public String getSpec6()
      {
         return spec6;
      }

      public String getSpec7()
      {
         return spec7;
      }

      public String getSpec8()
      {
         return spec8;
      }

      public String getSpec9()
      {
         return spec9;
      }

      public void setSpec0(String inspec0)
      {
         spec0 = inspec0;
      }

      public void setSpec1(String inspec1)
      {
         spec1 = inspec1;
      }

      public void setSpec2(String inspec2)
      {
         spec2 = inspec2;
      }

      public void setSpec3(String inspec3)
      {
         spec3 = inspec3;
      }

      public void setSpec4(String inspec4)
      {
         spec4 = inspec4;
      }

      public void setSpec5(String inspec5)
      {
         spec5 = inspec5;
      }

      public void setSpec6(String inspec6)
      {
         spec6 = inspec6;
      }

      public void setSpec7(String inspec7)
      {
         spec7 = inspec7;
      }

      public void setSpec8(String inspec8)
      {
         spec8 = inspec8;
      }

      public void setSpec9(String inspec9)
      {
         spec9 = inspec9;
      }

      public String getAddress()
      {
         return address;
      }

      public void setAddress(String inaddress)
      {
         address = inaddress;
      }

      public String getBirthdate()
      {
         return birthdate;
      }

      public void setBirthdate(String inbirthdate)
      {
         birthdate = inbirthdate;
      }

      public String getCounselor()
      {
         return counselor;
      }

      public void setCounselor(String incounselor)
      {
         counselor = incounselor;
      }

      public String getDistrict()
      {
         return district;
      }

      public void setDistrict(String indistrict)
      {
         district = indistrict;
      }

      public String getEcode()
      {
         return ecode;
      }

      public void setEcode(String inecode)
      {
         ecode = inecode;
      }

      public String getEdate()
      {
         return edate;
      }

      public void setEdate(String inedate)
      {
         edate = inedate;
      }

      public String getEthnic()
      {
         return ethnic;
      }

      public void setEthnic(String inethnic)
      {
         ethnic = inethnic;
      }

      public String getfTitle()
      {
         return fTitle;
      }

      public void setfTitle(String infTitle)
      {
         fTitle = infTitle;
      }

      public String getFcode()
      {
         return fcode;
      }

      public void setFcode(String infcode)
      {
         fcode = infcode;
      }

      public String getFfName()
      {
         return ffName;
      }

      public void setFfName(String inffName)
      {
         ffName = inffName;
      }

      public String getFirstName()
      {
         return firstName;
      }

      public void setFirstName(String infirstName)
      {
         firstName = infirstName;
      }

      public String getFlName()
      {
         return flName;
      }

      public void setFlName(String inflName)
      {
         flName = inflName;
      }

      public String getFmName()
      {
         return fmName;
      }

      public void setFmName(String infmName)
      {
         fmName = infmName;
      }

      public String getFsName()
      {
         return fsName;
      }

      public void setFsName(String infsName)
      {
         fsName = infsName;
      }

      public String getgTitle()
      {
         return gTitle;
      }

      public void setgTitle(String ingTitle)
      {
         gTitle = ingTitle;
      }

      public String getGender()
      {
         return gender;
      }

      public void setGender(String ingender)
      {
         gender = ingender;
      }

      public String getGfName()
      {
         return gfName;
      }

      public void setGfName(String ingfName)
      {
         gfName = ingfName;
      }

      public String getGlName()
      {
         return glName;
      }

      public void setGlName(String inglName)
      {
         glName = inglName;
      }

      public String getGmName()
      {
         return gmName;
      }

      public void setGmName(String ingmName)
      {
         gmName = ingmName;
      }

      public String getGrade()
      {
         return grade;
      }

      public void setGrade(String ingrade)
      {
         grade = ingrade;
      }

      public String getGsName()
      {
         return gsName;
      }

      public void setGsName(String ingsName)
      {
         gsName = ingsName;
      }

      public String gethArea()
      {
         return hArea;
      }

      public void sethArea(String inhArea)
      {
         hArea = inhArea;
      }

      public String getHomeroom()
      {
         return homeroom;
      }

      public void setHomeroom(String inhomeroom)
      {
         homeroom = inhomeroom;
      }

      public String getHomeroomsid()
      {
         return homeroomsid;
      }

      public void setHomeroomsid(String inhomeroomsid)
      {
         homeroomsid = inhomeroomsid;
      }

      public String getHphone()
      {
         return hphone;
      }

      public void setHphone(String inhphone)
      {
         hphone = inhphone;
      }

      public String getLastName()
      {
         return lastName;
      }

      public void setLastName(String inlastName)
      {
         lastName = inlastName;
      }

      public String getLcode()
      {
         return lcode;
      }

      public void setLcode(String inlcode)
      {
         lcode = inlcode;
      }

      public String getLdate()
      {
         return ldate;
      }

      public void setLdate(String inldate)
      {
         ldate = inldate;
      }

      public String getLunch()
      {
         return lunch;
      }

      public void setLunch(String inlunch)
      {
         lunch = inlunch;
      }

      public String getmTitle()
      {
         return mTitle;
      }

      public void setmTitle(String inmTitle)
      {
         mTitle = inmTitle;
      }

      public String getMfName()
      {
         return mfName;
      }

      public void setMfName(String inmfName)
      {
         mfName = inmfName;
      }

      public String getMiddleName()
      {
         return middleName;
      }

      public void setMiddleName(String inmiddleName)
      {
         middleName = inmiddleName;
      }

      public String getMlName()
      {
         return mlName;
      }

      public void setMlName(String inmlName)
      {
         mlName = inmlName;
      }

      public String getMmName()
      {
         return mmName;
      }

      public void setMmName(String inmmName)
      {
         mmName = inmmName;
      }

      public String getMsName()
      {
         return msName;
      }

      public void setMsName(String inmsName)
      {
         msName = inmsName;
      }

      public String getSchool()
      {
         return school;
      }

      public void setSchool(String inschool)
      {
         school = inschool;
      }

      public String getSidno()
      {
         return sidno;
      }

      public void setSidno(String insidno)
      {
         sidno = insidno;
      }


      public String getStateid()
      {
         return stateid;
      }

      public void setStateid(String instateid)
      {
         stateid = instateid;
      }

      public String getSuffixName()
      {
         return suffixName;
      }

      public void setSuffixName(String insuffixName)
      {
         suffixName = insuffixName;
      }

      public String getYear()
      {
         return year;
      }

      public void setYear(String inyear)
      {
         year = inyear;
      }

      public String getSBLC()
      {
         return sblc;
      }

      public void setSBLC(String insblc)
      {
         sblc = insblc;
      }

      /**
       * Always joins five parts with single spaces, even when parts are empty. A null part prints
       * as "null". For example, "", "Ann", "", "Lee", "" gives " Ann  Lee ".
       */
      public String getGuardianName()
      {
         return gTitle + " " + gfName + " " + gmName + " " + glName + " " + gsName;
      }

      /**
       * Same joining rule as getGuardianName, applied to the father fields.
       */
      public String getFatherName()
      {
         return fTitle + " " + ffName + " " + fmName + " " + flName + " " + fsName;
      }

      /**
       * Same joining rule as getGuardianName, applied to the mother fields.
       */
      public String getMotherName()
      {
         return mTitle + " " + mfName + " " + mmName + " " + mlName + " " + msName;
      }

   }

}
