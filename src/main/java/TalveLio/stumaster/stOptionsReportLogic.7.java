package TalveLio.stumaster;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

// Builds report data sections (title, levels, program enrollment, academic levels, population)
// from the per-school option info, and provides helpers for bucket counts.
public class stOptionsReportLogic
{



  /**
   * Builds a single row: school code, name, two address lines, "city, state zip", principal,
   * contact name, phones, as-of date. The titlepage row must hold at least 11 elements.
   */
  public PamsData getTitleData(HashMap optioninfoHM,String schS,Vector headersV,String asofdateS)throws Exception
  {
    Vector headsV = new Vector(1, 1);
    Vector dataV = new Vector(1, 1);
    Vector retV = new Vector(1, 1);
    headsV.addElement("titledata");
    try
    {
      HashMap schinfoHM = (HashMap) optioninfoHM.get(schS);
      try
      {
        PamsData tPD = (PamsData) schinfoHM.get("titlepage");
        if (tPD != null)
        {
          Vector schV = tPD.get_ROWS();
          if(schV==null){schV = new Vector(1,1);}
          if (schV.size()>0)
          {
            String schnameS = schV.elementAt(0).toString();
            String addr1S = schV.elementAt(1).toString();
            String addr2S = schV.elementAt(2).toString();
            String cityS = schV.elementAt(3).toString();
            String stateS = schV.elementAt(4).toString();
            String zipS = schV.elementAt(5).toString();
            String zip4S = schV.elementAt(6).toString();
            String principalnameS = schV.elementAt(7).toString();
            String contnameS = schV.elementAt(8).toString();
            String contphone1S = schV.elementAt(9).toString();
            String contphone2S = schV.elementAt(10).toString();
            if(principalnameS==null){principalnameS = "";}
            principalnameS = principalnameS.trim();
            if(contphone1S==null){contphone1S = "";}
            contphone1S = contphone1S.trim();
            if(contphone2S==null){contphone2S = "";}
            contphone2S = contphone2S.trim();
            if(!contphone1S.equals("")){contphone1S = "(" + contphone1S + ")";}
            // Only a 7-character value without a hyphen is reformatted, e.g. "5551234" becomes
            // "5551234" split as "555-1234". Other lengths pass through unchanged.
            if((!contphone2S.contains("-"))&&(contphone2S.length()==7))
            {
              try
              {
                contphone2S = contphone2S.substring(0,3) + "-" + contphone2S.substring(3);//insert hyphen into phone number
              }catch(Exception parsep2){parsep2.printStackTrace();}
            }
            String zipcodeS = zipS;
            // For example, zip "12345" with zip4 "6789" gives "12345-6789". An empty zip4 leaves
            // the zip alone.
            if(!zip4S.equals(""))
            {
              zipcodeS = zipcodeS + "-" + zip4S;
            }
            String pageoriginationS = getPageType(schinfoHM);
            if(pageoriginationS==null){pageoriginationS = "";}
            // A non-empty page type marks the school name with " [LOADED]".
            if(!pageoriginationS.equals("")){schnameS = schnameS + " [LOADED]";}
            retV.addElement(schS);
            retV.addElement(schnameS);
            retV.addElement(addr1S);
            retV.addElement(addr2S);
            retV.addElement(cityS + ", " + stateS + " " + zipcodeS);
            retV.addElement(principalnameS);
            retV.addElement(contnameS);
            retV.addElement(contphone1S + " " + contphone2S);
            retV.addElement(asofdateS);
          }
        }
      }catch(Exception poptitle){poptitle.printStackTrace();}
    }catch(Exception getdata){getdata.printStackTrace();}

    if(retV==null){retV = new Vector(1,1);}
    // Every field is read before anything is added, so a short titlepage row or any other failure
    // leaves retV empty rather than partial. The row is then blanks, one per header.
    if(retV.size()<1)
    {
      retV = new Vector(1,1);
      for(int hI=0;hI<headersV.size();hI++){retV.addElement("");}//fill with blanks because never filled
    }
    // The row is added as a copy; dataV always holds exactly one row.
    dataV.addElement((Vector)retV.clone());
    retV = null;
    return new PamsData(headsV,dataV);
  }




  public PamsData getLevelData(HashMap optioninfoHM,String schS,Vector headersV)throws Exception
  {
    Vector headsV = new Vector(1, 1);
    Vector dataV = new Vector(1, 1);
    Vector retV = new Vector(1, 1);
    headsV.addElement("leveldata");
    // Pre-sized to headersV so setElementAt can place counts at computed positions. Cells with no
    // matching key stay blank.
    for(int hI=0;hI<headersV.size();hI++){retV.addElement("");}//fill with blanks
    int numrowsI = 6;//each gender&grade combination has this many rows
    try
    {
      HashMap schinfoHM = (HashMap) optioninfoHM.get(schS);
      try
      {
        if (schinfoHM.containsKey("levelspage"))
        {
          HashMap levHM = (HashMap) schinfoHM.get("levelspage");
          if(levHM==null){levHM = new HashMap();}
          if(!levHM.isEmpty())
          {
            PamsBucket pbuck = new PamsBucket();
            Iterator levIT = levHM.keySet().iterator();
            // The do-while calls next() before hasNext(), so it relies on the isEmpty check above.
            do
            {
              String gdethgenageS = levIT.next().toString();
              if(gdethgenageS==null){gdethgenageS = "";}
              gdethgenageS = gdethgenageS.trim();
              // Keys are read by position: a two-character grade, a one-character ethnic code, a
              // one-character gender, then the age. A key shorter than four characters throws
              // here, outside the per-key catch, which ends processing of all remaining keys.
              String gradeS = gdethgenageS.substring(0,2);
              String ethnicS = gdethgenageS.substring(2,3);
              String genderS = gdethgenageS.substring(3,4);
              String ageS = gdethgenageS.substring(4);

              if(ethnicS==null){ethnicS = "";}
              ethnicS = ethnicS.trim();
              if(genderS==null){genderS = "";}
              genderS = genderS.trim();
              if(gradeS==null){gradeS = "";}
              gradeS = gradeS.trim();
              if(ageS==null){ageS = "";}
              ageS = ageS.trim();


              pbuck = (PamsBucket) levHM.get(gdethgenageS);
              try
              {
                int cntI = pbuck.getCount(gdethgenageS);
                //figure position in rows/columns;
                //need to know if age is 17, 18, or >18
                //need to know ethnicity code
                int ageI = Integer.parseInt(ageS);
                // A non-numeric age or grade throws into the per-key catch, leaving that cell
                // blank.
                int gradeI = Integer.parseInt(gradeS);
                int startposI = 0;//normalized start position based on gender code and grade for next distence calculation
                int colskipI = 0;
                // Any gender other than "F" is counted with the males.
                if(genderS.equals("F"))
                {
                  if(gradeI==9){colskipI = 8;}
                }
                else//males
                {
                  if(gradeI==8){colskipI = 4;}
                  else{colskipI = 12;}
                }
                //figure start position based on gender and grade
                startposI = numrowsI * colskipI;//start of row combination based on gender and grade

                //figure the column within the 4 in each ethnic set based on Age
                int increcolI = 0;
                // Ages below 17 stay in column 0, so each ethnic row holds four age columns: under
                // 17, 17, 18, over 18.
                if(ageI==17){increcolI = 1;}//one column over
                else if(ageI==18){increcolI = 2;}//two columns over
                else if(ageI>18){increcolI = 3;}//three columns over

                //figure row offset for the correct row set based on Ethnicity code
                int increrowI = -1;
                // Ethnic codes map to rows 0 to 5 within a block. Any code other than "0" to "4",
                // including an empty one, lands on row 4.
                if(ethnicS.equals("0")){increrowI = 5;}
                else if(ethnicS.equals("1")){increrowI = 2;}
                else if(ethnicS.equals("2")){increrowI = 3;}
                else if(ethnicS.equals("3")){increrowI = 1;}
                else if(ethnicS.equals("4")){increrowI = 0;}
                else{increrowI = 4;}
                if(increrowI>-1)
                {
                  String cntS = String.valueOf(cntI);
                  if(cntS==null){cntS = "";}
                  cntS = cntS.trim();
                  // Zero counts print as blank cells.
                  if(cntS.equals("0")){cntS = "";}
                  // Cell index is start + age column + ethnic row * 4. For example, male grade 10,
                  // ethnic "2", age 18 gives 72 + 2 + 3*4 = 86. An index at or beyond the row's
                  // size makes setElementAt throw, and that key is printed and skipped.
                  retV.setElementAt(cntS,(startposI + increcolI + (increrowI*4)));
                }
              }catch(Exception showcnt){showcnt.printStackTrace();}

            }while(levIT.hasNext());
          }
        }
      }catch(Exception poptitle){poptitle.printStackTrace();}
    }catch(Exception getprintdata){getprintdata.printStackTrace();}

    //now fill data
    if(retV==null){retV = new Vector(1,1);}
    if(retV.size()<1)
    {
      retV = new Vector(1,1);
      for(int hI=0;hI<headersV.size();hI++){retV.addElement("");}//fill with blanks because never filled
    }
    dataV.addElement((Vector)retV.clone());
    retV = null;
    return new PamsData(headsV,dataV);
  }



  public PamsData getProgEnrollData(HashMap optioninfoHM,String schS,Vector headersV)throws Exception
  {
    Vector headsV = new Vector(1, 1);
    Vector dataV = new Vector(1, 1);
    Vector retV = new Vector(1, 1);
    headsV.addElement("leveldata");
    try
    {
      HashMap schinfoHM = (HashMap) optioninfoHM.get(schS);
      try
      {
        if (schinfoHM.containsKey("enrollpage"))
        {
          HashMap progenrollHM = (HashMap) schinfoHM.get("enrollpage");
          if(progenrollHM==null){progenrollHM = new HashMap();}
          if(!progenrollHM.isEmpty())
          {
            PamsData readdbasePD = getRequiredInputValueNames();
            Vector readdbaseV = new Vector(1,1);
            if(readdbasePD!=null){readdbaseV = readdbasePD.get_ROWS();}
            if(readdbaseV==null){readdbaseV = new Vector(1, 1);}
            Vector bucketidsV = getProgEnrollBucketIds();
            if(bucketidsV==null){bucketidsV = new Vector(1, 1);}
            String fieldnameS = "";
            // Adds one entry per id, in getProgEnrollBucketIds order. A missing bucket still adds
            // "", so later columns keep their positions.
            for(int hI=0;hI<bucketidsV.size();hI++)
            {
              fieldnameS = bucketidsV.elementAt(hI).toString();
              if(fieldnameS==null){fieldnameS = "";}
              fieldnameS = fieldnameS.trim();

              retV.addElement(getCntFromBucket(progenrollHM,fieldnameS,true));
            }
          }
        }
      }catch(Exception etitle){etitle.printStackTrace();}
    }catch(Exception getdata){getdata.printStackTrace();}
    // Blanks fill in only when nothing was added: the school, the enrollpage map or its entries
    // are missing, or an error occurred first.
    if(retV==null){retV = new Vector(1,1);}
    if(retV.size()<1)
    {
      for(int hI=0;hI<headersV.size();hI++){retV.addElement("");}//fill with blanks
    }
    dataV.addElement((Vector)retV.clone());
    retV = null;
    return new PamsData(headsV,dataV);
  }


  /**
   * The order here is the column order of the enrollment row; inserting or moving an id shifts
   * every later column.
   */
  public Vector getProgEnrollBucketIds()throws Exception
  {
    Vector retV = new Vector(1, 1);
    retV.addElement("stusenroll");
    retV.addElement("stusdropped");
    retV.addElement("stusexitedgedonly");
    retV.addElement("stuswaitinglist");
    retV.addElement("stusspecialpopulation");

    retV.addElement("stusimprovedtabescore");
    retV.addElement("stustookged");
    retV.addElement("stusjagcert");
    retV.addElement("stusearnedwkkey");
    retV.addElement("stusimprovediowascore");
    retV.addElement("stuspassedged");
    retV.addElement("stustakewkkey");
    retV.addElement("stusearnedskillibc");
    retV.addElement("stusearnedskillapibc");
    retV.addElement("stusearnedskilldeacbc");
    retV.addElement("stusearnedskilll1");
    retV.addElement("stusearnedskilll2");

    retV.addElement("stuspaidacainstru");
    retV.addElement("stuspaidskilltrain");
    retV.addElement("stuspaidcounsel");
    retV.addElement("stuspaidwkkey");
    retV.addElement("stusunpaidacainstru");
    retV.addElement("stusunpaidskilltrain");
    retV.addElement("stusunpaidcounsel");
    retV.addElement("stusunpaidwkkey");

    retV.addElement("stusreqgcacskill741");

    retV.addElement("stuswkplaceready");
    retV.addElement("optcertteas");
    retV.addElement("optadmins");
    retV.addElement("optotherpersonnel");
    retV.addElement("optnoncertteas");
    retV.addElement("optcounselors");
    retV.addElement("ttloverall");
    retV.addElement("ttlread");
    retV.addElement("ttlmath");
    retV.addElement("ttllang");


    return retV;
  }


  public PamsData getProgAcademicLevelData(HashMap optioninfoHM,String schS,Vector headersV)throws Exception
  {
    Vector headsV = new Vector(1, 1);
    Vector dataV = new Vector(1, 1);
    Vector retV = new Vector(1, 1);
    headsV.addElement("acaddata");
    try
    {
      HashMap schinfoHM = (HashMap) optioninfoHM.get(schS);
      try
      {
        if (schinfoHM.containsKey("acadlevelspage"))
        {
          HashMap acadHM = (HashMap) schinfoHM.get("acadlevelspage");
          if(acadHM==null){acadHM = new HashMap();}
          if(!acadHM.isEmpty())
          {
            String fieldnameS = "";
            try
            {
              // These three always add a value because computeAcadPageAvgGdCount catches its own
              // errors. That keeps the later columns aligned with getAcademicBucketIds from index
              // 3.
              retV.addElement(computeAcadPageAvgGdCount(acadHM,"avggdcompletedwhitestucnt","avggdcompletedwhite"));
              retV.addElement(computeAcadPageAvgGdCount(acadHM,"avggdcompletedblackstucnt","avggdcompletedblack"));
              retV.addElement(computeAcadPageAvgGdCount(acadHM,"avggdcompletedotherstucnt","avggdcompletedother"));
            }catch(Exception addavgcnts){addavgcnts.printStackTrace();}

            Vector bucketidsV = getAcademicBucketIds();
            if(bucketidsV==null){bucketidsV = new Vector(1, 1);}
            // Starts at 3 because the first three ids are the average fields already added above.
            for(int hI=3;hI<bucketidsV.size();hI++)
            {
              fieldnameS = bucketidsV.elementAt(hI).toString();
              if(fieldnameS==null){fieldnameS = "";}
              fieldnameS = fieldnameS.trim();

              retV.addElement(getCntFromBucket(acadHM,fieldnameS,true));
            }
          }
        }
      }catch(Exception etitle){etitle.printStackTrace();}
    }catch(Exception getdata){getdata.printStackTrace();}
    if(retV==null){retV = new Vector(1,1);}
    if(retV.size()<1)
    {
      for(int hI=0;hI<headersV.size();hI++){retV.addElement("");}//fill with blanks
    }
    dataV.addElement((Vector)retV.clone());
    retV = null;
    return new PamsData(headsV,dataV);
  }

  /**
   * Returns total divided by student count using integer division, e.g. a total of 25 over 4
   * students gives "6". A missing count key returns the total unchanged. A zero count, a missing
   * total or a non-numeric value gives "". Zeros are kept, not blanked.
   */
  public String computeAcadPageAvgGdCount(HashMap acadHM,String stucountKeyS,String avggdKeyS)throws Exception
  {
    String avgS = "";
    try
    {
      if(acadHM.containsKey(stucountKeyS))
      {
        // The count is read from the map value's toString, not from a bucket as the total is.
        avgS = String.valueOf(Integer.parseInt(getCntFromBucket(acadHM,avggdKeyS,false)) / Integer.parseInt(acadHM.get(stucountKeyS).toString()));
      }
      else
      {
        avgS = String.valueOf(Integer.parseInt(getCntFromBucket(acadHM,avggdKeyS,false)));
      }
      avgS = avgS.trim();
    }catch(Exception compavg){compavg.printStackTrace();}
    if(avgS==null){avgS = "";}
    avgS = avgS.trim();
    return avgS;
  }


  /**
   * The order here is the column order of the academic row. The first three ids must stay the
   * average fields, since getProgAcademicLevelData computes them separately and skips them in its
   * loop.
   */
  public Vector getAcademicBucketIds()throws Exception
  {
     Vector retV = new Vector(1, 1);
     retV.addElement("avggdcompletedwhite");
     retV.addElement("avggdcompletedblack");
     retV.addElement("avggdcompletedother");
     retV.addElement("acadnumass1to4white");
     retV.addElement("acadnumass1to4black");
     retV.addElement("acadnumass1to4other");
     retV.addElement("acadnumass5to8white");
     retV.addElement("acadnumass5to8black");
     retV.addElement("acadnumass5to8other");
     retV.addElement("acadnumass9to12white");
     retV.addElement("acadnumass9to12black");
     retV.addElement("acadnumass9to12other");

     retV.addElement("acadindbasedregedwhite");
     retV.addElement("acadindbasedregedblack");
     retV.addElement("acadindbasedregedother");
     retV.addElement("acadindbasedspecedwhite");
     retV.addElement("acadindbasedspecedblack");
     retV.addElement("acadindbasedspecedother");

     retV.addElement("dualenrollwhitereged");
     retV.addElement("dualenrollblackreged");
     retV.addElement("dualenrollotherreged");
     retV.addElement("dualenrollwhitespeced");
     retV.addElement("dualenrollblackspeced");
     retV.addElement("dualenrollotherspeced");

     retV.addElement("acadlocwkbasedregedwhite");
     retV.addElement("acadlocwkbasedregedblack");
     retV.addElement("acadlocwkbasedregedother");
     retV.addElement("acadlocwkbasedspecedwhite");
     retV.addElement("acadlocwkbasedspecedblack");
     retV.addElement("acadlocwkbasedspecedother");

     retV.addElement("acadloccomparearegedwhite");
     retV.addElement("acadloccomparearegedblack");
     retV.addElement("acadloccomparearegedother");
     retV.addElement("acadloccompareaspecedwhite");
     retV.addElement("acadloccompareaspecedblack");
     retV.addElement("acadloccompareaspecedother");

     retV.addElement("acadttlwhite");
     retV.addElement("acadttlblack");
     retV.addElement("acadttlother");
     retV.addElement("acadttlenroll");

     retV.addElement("acadgedtakenwhite");
     retV.addElement("acadgedtakenblack");
     retV.addElement("acadgedtakenother");
     retV.addElement("acadgedpassedwhite");
     retV.addElement("acadgedpassedblack");
     retV.addElement("acadgedpassedother");

     retV.addElement("acadcompindcertwhite");
     retV.addElement("acadcompindcertblack");
     retV.addElement("acadcompindcertother");
     retV.addElement("acadprogibcwhite");
     retV.addElement("acadprogibcblack");
     retV.addElement("acadprogibcother");

     return retV;
  }


  /**
   * Checkbox values appear only when populationpage has entries; otherwise the row is blanks.
   */
  public PamsData getPopulationData(HashMap optioninfoHM,String schS,Vector headersV,HashMap checkboxInfoHM)throws Exception
  {
    Vector headsV = new Vector(1, 1);
    Vector dataV = new Vector(1, 1);
    Vector retV = new Vector(1, 1);
    headsV.addElement("populdationdata");
    try
    {
      HashMap schinfoHM = (HashMap) optioninfoHM.get(schS);
      try
      {
        if (schinfoHM.containsKey("populationpage"))
        {
          HashMap populationHM = (HashMap) schinfoHM.get("populationpage");
          if(populationHM==null){populationHM = new HashMap();}
          if(!populationHM.isEmpty())
          {
            // Checkbox values must be Strings. Any other type, or a null checkboxInfoHM, throws
            // before anything is added, so the whole row falls back to blanks.
            String chosenS = (String)checkboxInfoHM.get("chosenskill");
            String stuparcapS = (String)checkboxInfoHM.get("stuparcapacity");
            String stuparmeetsS = (String)checkboxInfoHM.get("stuparmeetsmin");
            String stupardeemedS = (String)checkboxInfoHM.get("stupardeemed");
            String meets741S = (String)checkboxInfoHM.get("meets741");
            String availskillsS = (String)checkboxInfoHM.get("availskill");
            String iepcapS = (String)checkboxInfoHM.get("iepcapacity");
            String iepmeetsS = (String)checkboxInfoHM.get("iepmeetsmin");

            if(chosenS==null){chosenS = "";}
            chosenS = chosenS.trim();
            if(stuparcapS==null){stuparcapS = "";}
            stuparcapS = stuparcapS.trim();
            if(stuparmeetsS==null){stuparmeetsS = "";}
            stuparmeetsS = stuparmeetsS.trim();
            if(stupardeemedS==null){stupardeemedS = "";}
            stupardeemedS = stupardeemedS.trim();
            if(meets741S==null){meets741S = "";}
            meets741S = meets741S.trim();
            if(availskillsS==null){availskillsS = "";}
            availskillsS = availskillsS.trim();
            if(iepcapS==null){iepcapS = "";}
            iepcapS = iepcapS.trim();
            if(iepmeetsS==null){iepmeetsS = "";}
            iepmeetsS = iepmeetsS.trim();

            // The row is 8 bucket counts followed by the 8 checkbox values, in this fixed order.
            retV.addElement(getCntFromBucket(populationHM,"stupardecision",true));
            retV.addElement(getCntFromBucket(populationHM,"iepteamdecision",true));
            retV.addElement(getCntFromBucket(populationHM,"lvl1",true));
            retV.addElement(getCntFromBucket(populationHM,"lvl2",true));
            retV.addElement(getCntFromBucket(populationHM,"lvl3",true));
            retV.addElement(getCntFromBucket(populationHM,"lvl4",true));
            retV.addElement(getCntFromBucket(populationHM,"lvl5",true));
            retV.addElement(getCntFromBucket(populationHM,"lvl6",true));

            retV.addElement(chosenS);
            retV.addElement(stuparcapS);
            retV.addElement(stuparmeetsS);
            retV.addElement(stupardeemedS);
            retV.addElement(meets741S);
            retV.addElement(availskillsS);
            retV.addElement(iepcapS);
            retV.addElement(iepmeetsS);
          }
        }
      }catch(Exception etitle){etitle.printStackTrace();}
    }catch(Exception getdata){getdata.printStackTrace();}
    if(retV==null){retV = new Vector(1,1);}
    if(retV.size()<1)
    {
      for(int hI=0;hI<headersV.size();hI++){retV.addElement("");}//fill with blanks
    }
    dataV.addElement((Vector)retV.clone());
    retV = null;
    return new PamsData(headsV,dataV);
  }


  /**
   * Flattens the vectors, in order, into one list of strings. A null outer vector gives an empty
   * result. A null inner vector or element throws to the caller, since nothing here catches it.
   */
  public PamsData combineVectors(Vector combineV)throws Exception
  {
    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);
    headV.addElement("element");
    if(combineV==null){combineV = new Vector(1,1);}
    for(int vI=0;vI<combineV.size();vI++)
    {
      Vector hV = (Vector)combineV.elementAt(vI);
      for(int hI=0;hI<hV.size();hI++){dataV.addElement(hV.elementAt(hI).toString());}
    }
    if(dataV==null){dataV = new Vector(1,1);}
    return new PamsData(headV,dataV);
  }


  /**
   * Returns the bucket's count for keyS as text. It returns "" when the key is absent, the map is
   * null or getCount fails. With clearzeroBool set, a count of 0 also returns "".
   */
  public String getCntFromBucket(HashMap pHM,String keyS,boolean clearzeroBool)throws Exception
  {
    String bcntS = "";
    try
    {
      if(pHM.containsKey(keyS))
      {
        // getCount is asked for the same key the bucket is stored under.
        try{bcntS = String.valueOf(((PamsBucket)pHM.get(keyS)).getCount(keyS));}
        catch(Exception getint){}
        if(bcntS==null){bcntS = "";}
        bcntS = bcntS.trim();
        if(clearzeroBool)
        {
          if(bcntS.equals("0")){bcntS = "";}//clear 0
        }
      }
    }catch(Exception getcnt){getcnt.printStackTrace();}
    return bcntS;
  }




}
