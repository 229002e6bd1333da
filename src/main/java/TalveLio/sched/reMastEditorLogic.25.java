package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class reMastEditorLogic{

  /**
     * Returns a warning message when the tested grade is not one of the grades in the sponsor file,
     * otherwise an empty string.  Lines are separated with <br> for the web, else with a newline.
     */
  public PamsData getsponsorgradesPD(String yearS, String districtS, String schoolS, Connection conn, String testgradeS, boolean isWebBool) throws Exception{
     Vector headV = new Vector(1,1);
     Vector dataV = new Vector(1,1);
          headV.addElement("gradelevels");

     Vector schoolgradesV = getsponsorgrades(yearS,districtS,schoolS,conn);
     if (schoolgradesV == null){
       schoolgradesV = new Vector(1,1);
     }

     String errgdS = "";
     String linecrS = "<br>";
     if(!isWebBool){
        linecrS = "\n";
     }

     int selgdI = Integer.parseInt(testgradeS);
     boolean gdfoundBool = false;
            for(int ngdI = 0;ngdI < schoolgradesV.size();ngdI++){
               String vgdS = schoolgradesV.elementAt(ngdI).toString();
               if(vgdS == null){
                 vgdS = "";
               }
               vgdS = vgdS.trim();
               if(!vgdS.equals("")){
                  if(!errgdS.equals("")){
                     errgdS = errgdS + ", " + vgdS;
                  }else{
                     errgdS = vgdS;
                  }
                  int vgdI = Integer.parseInt(vgdS);
                  vgdS = null;
                  if(selgdI == vgdI){
                     gdfoundBool = true;
                     break;
                  }
               }
            }
      schoolgradesV = null;
            if(!gdfoundBool){
                    String wmsgS = "WARNING:" + linecrS + linecrS + "You selected a course with a grade (" + testgradeS + ") which is NOT" + linecrS +
                                  "setup in your sponsor file for:" + linecrS + linecrS + "Year:  " + yearS + linecrS + "Dist:  " + districtS +
                                  linecrS + " Sch:  " + schoolS;
                    if(errgdS == null){
                      errgdS = "";
                    }
                    errgdS = errgdS.trim();
                    if(!errgdS.equals("")){
                       wmsgS = wmsgS + linecrS + linecrS + "Your sponsor file has grades:" + linecrS + linecrS + errgdS;
                    }
                    dataV.addElement(wmsgS);
            }else{
               dataV.addElement("");
            }
     return new PamsData(headV,dataV);
  }

 /**
      * This routine does not verify that the incoming method values are non-null!  Make sure you do that!
      *
      */
  public PamsData updateGradesCourseNamePD(HashMap params, PCLDataLink dlink, secAdd SA) throws Exception{

     Vector headV = new Vector(1,1);
     Vector dataV = new Vector(1,1);
     headV.addElement("haserr");
     headV.addElement("errmsg");

     try{

            String coursenameS = StringUtil.scrub(params.get("coursename").toString());

            String yearS = StringUtil.scrub(params.get("year").toString());
            String districtS = StringUtil.scrub(params.get("district").toString());
            String schoolS = StringUtil.scrub(params.get("school").toString());
            String sectionS = StringUtil.scrub(params.get("section").toString());
            String oldcoursenameS = StringUtil.scrub(params.get("oldcoursename").toString());

         PamsData uPD = updateGrades(coursenameS,yearS,districtS,schoolS,sectionS,oldcoursenameS,dlink);

            try{
              //needs to know if there was an error...
                String haserrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
                String errmsgS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
                if(haserrS.equals("true") && !errmsgS.equals("")){
                 //there was a problem!
                    return uPD;
                }
            }catch(Exception getsection){
                  getsection.printStackTrace();
            }
        dataV = new Vector(1,1);
        dataV.addElement("false");
        dataV.addElement("");

     }catch(Exception e){
         e.printStackTrace();
         if (SA != null){
            miscLogFile.logStackTrace(SA.getUserName(),
                                      "reMastEditorLogic.updateGradesCourseNamePD",
                                      e.getMessage() + "  Problem updating the grades with course name.",
                                      e.getStackTrace());
         }
         dataV = new Vector(1,1);
         dataV.addElement("true");
         dataV.addElement("e000792  " + e.toString());

     }

     return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());

  }

 /**
  * This is false if found, true if not found.
  */
public boolean sectionDoesNotExistInDistrict(String schoolyearS, String districtS, String schoolnumberS, String sectionS, String usedbasenameS, PCLDataLink dlink, String databaseelemS){
   boolean doesNotExistBool = false;
   try{

        //test if the section exists in the same school year within the district
        ResultSet rRS = getSectionNumbers(usedbasenameS,schoolyearS,districtS,schoolnumberS,true,sectionS,true,dlink);
        if((rRS == null)||(!rRS.first())){
          doesNotExistBool = true;
        }
        rRS = null;
   }catch(Exception testsect){
     testsect.printStackTrace();
       //just a test, it either exists or not.
   }
   return doesNotExistBool;
}

 /**
      * Updates the master schedule rows of the given sections.
      * @param params - elements must include useddbasename, setvalues, logname, logip, datetimetest, year, district,  school, section, progversion
      *                 and may include teacher, teaid and testteabool
      */
       public PamsData updateResourceBySectionNumber(HashMap params, PCLDataLink dlink) throws Exception{
           PamsData rPD = new PamsData();
         String haserrS = "false";
         String errmsgS = "";

         try{

            String usedbasenameS = (String)params.get("useddbasename");
            String setValuesS = (String)params.get("setvalues");
            String lognameS = (String)params.get("logname");
            String logipS = (String)params.get("logip");

            String datetimetestS = (String)params.get("datetimetest");

            String yearS = (String)params.get("year");
            String districtS = (String)params.get("district");
            String schnumS = (String)params.get("school");
            String oldsectS = (String)params.get("section");
            String teacherS = (String)params.get("teacher");
            String teaidS = (String)params.get("teaid");
            String versionS = (String)params.get("progversion");

            usedbasenameS = StringUtil.scrub(usedbasenameS);

            lognameS = StringUtil.scrub(lognameS);
            logipS = StringUtil.scrub(logipS);
            datetimetestS = StringUtil.scrub(datetimetestS);

            yearS = StringUtil.scrub(yearS);
            districtS = StringUtil.scrub(districtS);
            schnumS = StringUtil.scrub(schnumS);

            //the section value is a list used in an "in (...)" clause
            if(oldsectS == null){
              oldsectS = "";
            }
            oldsectS = quotedSectionList(oldsectS.trim());

            teacherS = StringUtil.scrub(teacherS);
            teaidS = StringUtil.scrub(teaidS);
            versionS = StringUtil.scrub(versionS);

            boolean isafterFirstDayBool = true;

            PamsData tpd = isAfterFirstSchoolDayPD(yearS,districtS,schnumS,dlink);
            if(tpd != null){
              //will be false if before the first day of school.
              isafterFirstDayBool = Boolean.parseBoolean(String.valueOf(tpd.getRow(0).elementAt(0).toString()));
            }
            tpd = null;


            //tells whether the update must also match on the teacher
            boolean testTeacherBool = Boolean.parseBoolean((String)params.get("testteabool"));

            String updistS = districtS;
            String upschS = schnumS;

            if(updistS == null){
               updistS = "";
            }
            updistS = updistS.trim();
            if(upschS == null){
               upschS = "";
            }
            upschS = upschS.trim();

           lognameS = truncstring(lognameS,25);
           logipS = truncstring(logipS,15);
           versionS = truncstring(versionS,25);

            String updateS = "UPDATE " + usedbasenameS + " " + setValuesS + " , rechangeuser='" + lognameS + "', rechangeuserip='" + logipS + "', " +
                             "rechangeprog='" + versionS + "' ";

            updateS = updateS + ", rechangedate=current_timestamp(0) ";
            updateS = updateS + " WHERE reyear='" + yearS + "' and redistrict='" + updistS + "' " +
                             "and reschool='" + upschS + "' and resection in (" + oldsectS +") ";

            if(testTeacherBool){
                  if(!teacherS.equals("")){
                      updateS = updateS + "and reteacher='" + teacherS + "' ";
                  }
                  if(!teaidS.equals("")){
                      updateS = updateS + "and restaffnum='" + teaidS + "' ";
                  }
            }

            dlink.executeUpdate(updateS,false);

         }catch(Exception e){
            e.printStackTrace();
            haserrS = "true";
            errmsgS = "Problem updating the master schedule section.  " + e.toString();
         }

         try{
            Vector rowsV = new Vector(1,1);
            rowsV.addElement(haserrS);
            rowsV.addElement(errmsgS);
            rPD.set_ROWS((Vector)rowsV.clone());
            rowsV = null;
         }catch(Exception e){
            e.printStackTrace();
         }

        return rPD;
    }//end of updateResourceBySectionNumber()

    /**
      * Rebuilds a comma separated section list as quoted literals for an "in (...)" clause.
      */
    private String quotedSectionList(String listS){
       StringBuilder sb = new StringBuilder();
       String[] partsA = listS.split(",");
       for(int pI = 0;pI < partsA.length;pI++){
          String pS = partsA[pI].trim();
          if(pS.equals("")){
             continue;
          }
          if(pS.length() >= 2 && pS.startsWith("'") && pS.endsWith("'")){
             pS = pS.substring(1,pS.length() - 1);
          }
          pS = StringUtil.scrub(pS);
          if(sb.length() > 0){
             sb.append(",");
          }
          sb.append("'").append(pS).append("'");
       }
       return sb.toString();
    }



     /**
       * A VERY short routine to update grades by section
       * number for each district / school in the list.
       * @param params
       *
       * params has: setvalues, logname, logip, year, district, school, section, teacher,
       *             testteabool and remotedistschVec
       *
       */
        public PamsData updateGadesBySectionNumber(HashMap params, PCLDataLink dlink) throws Exception{

         PamsData rPD = new PamsData();
         String haserrS = "false";
         String errmsgS = "";

         try{

            String setValuesS = (String)params.get("setvalues");
            String lognameS = (String)params.get("logname");
            String logipS = (String)params.get("logip");

            String yearS = (String)params.get("year");
            String districtS = (String)params.get("district");
            String schnumS = (String)params.get("school");
            String oldsectS = (String)params.get("section");
            String teacherS = (String)params.get("teacher");

            lognameS = StringUtil.scrub(lognameS);
            logipS = StringUtil.scrub(logipS);

            yearS = StringUtil.scrub(yearS);
            districtS = StringUtil.scrub(districtS);
            schnumS = StringUtil.scrub(schnumS);
            oldsectS = StringUtil.scrub(oldsectS);
            teacherS = StringUtil.scrub(teacherS);

            if(setValuesS == null){
              setValuesS = "";
            }
            setValuesS = setValuesS.trim();

            //this will have the district / school data in it...
            Vector sectRemDstSchV = (Vector)params.get("remotedistschVec");
            if(sectRemDstSchV == null){
               sectRemDstSchV = new Vector(1,1);
            }
            if(sectRemDstSchV.isEmpty()){
               //no point in this...
                try{
                    Vector rowsV = new Vector(1,1);
                    rowsV.addElement(haserrS);
                    rowsV.addElement(errmsgS);
                    rPD.set_ROWS((Vector)rowsV.clone());
                    rowsV = null;
                 }catch(Exception e){
                    e.printStackTrace();
                 }
               return rPD;
            }

            //tells whether the update must also match on the teacher
            boolean testTeacherBool = Boolean.parseBoolean((String)params.get("testteabool"));


            String versS = getVersion();
            versS = truncstring(versS,25);

            //go through all of the list that we need to go through...
            for(int cI = 0;cI < sectRemDstSchV.size();cI++){
               //each entry holds the district (0), the school (1) and the update flag (3)
               Vector infoV = (Vector)sectRemDstSchV.elementAt(cI);
               String updistS = StringUtil.scrub(infoV.elementAt(0).toString());
               String upschS = StringUtil.scrub(infoV.elementAt(1).toString());
               //update flag index (3)
               String updateitS = StringUtil.scrub(infoV.elementAt(3).toString());

               if(updateitS.equals("true")){

                  String updateS = "UPDATE grades set " + setValuesS + ", grchangewho='" + lognameS + "', " +
                                   "grchangeip='" + logipS + "', grchangedate=current_date ";

                  updateS = updateS + " WHERE grschyear='" + yearS + "' and grdistrict='" + updistS + "' " +
                                      "and grschool='" + upschS + "' and grsection='" + oldsectS + "' ";

                  if(testTeacherBool){
                        if(!teacherS.equals("")){
                            updateS = updateS + "and grteacher='" + teacherS + "' ";
                        }
                  }

                  dlink.executeUpdate(updateS,false);
               }

            }//end of for loop through all of the districts / schools.

          //done.  Null the vector.
            sectRemDstSchV = null;

         }catch(Exception e){
            e.printStackTrace();
            haserrS = "true";
            errmsgS = "Problem updating the grades.  " + e.toString();
         }

         try{
            Vector rowsV = new Vector(1,1);
            rowsV.addElement(haserrS);
            rowsV.addElement(errmsgS);
            rPD.set_ROWS((Vector)rowsV.clone());
            rowsV = null;
         }catch(Exception e){
            e.printStackTrace();
         }

        return rPD;
    }//end of updateGadesBySectionNumber()


    public PamsData updateAssignBySectionNumber(HashMap params, PCLDataLink dlink) throws Exception{

         PamsData rPD = new PamsData();
         String haserrS = "false";
         String errmsgS = "";

         try{

            String setValuesS = (String)params.get("setvalues");
            String lognameS = (String)params.get("logname");
            String logipS = (String)params.get("logip");

            String yearS = (String)params.get("year");
            String districtS = (String)params.get("district");
            String schnumS = (String)params.get("school");
            String oldsectS = (String)params.get("section");
            String changeversionS = (String)params.get("changeversion");

            lognameS = StringUtil.scrub(lognameS);
            logipS = StringUtil.scrub(logipS);

            yearS = StringUtil.scrub(yearS);
            districtS = StringUtil.scrub(districtS);
            schnumS = StringUtil.scrub(schnumS);
            oldsectS = StringUtil.scrub(oldsectS);
            changeversionS = StringUtil.scrub(changeversionS);

            if(setValuesS == null){
              setValuesS = "";
            }
            setValuesS = setValuesS.trim();

            //this will have the district / school data in it...
            Vector sectRemDstSchV = (Vector)params.get("remotedistschVec");
            if(sectRemDstSchV == null){
               sectRemDstSchV = new Vector(1,1);
            }
            if(sectRemDstSchV.isEmpty()){
               //no point in this...
                try{
                    Vector rowsV = new Vector(1,1);
                    rowsV.addElement(haserrS);
                    rowsV.addElement(errmsgS);
                    rPD.set_ROWS((Vector)rowsV.clone());
                    rowsV = null;
                 }catch(Exception e){
                    e.printStackTrace();
                 }
               return rPD;
            }

            String versS = getVersion();
            versS = truncstring(versS,25);

            //go through all of the list that we need to go through...
            for(int cI = 0;cI < sectRemDstSchV.size();cI++){
               //each entry holds the district (0), the school (1) and the update flag (3)
               Vector infoV = (Vector)sectRemDstSchV.elementAt(cI);
               String updistS = infoV.elementAt(0).toString();
               String upschS = infoV.elementAt(1).toString();
               //update flag index (3)
               String updateitS = infoV.elementAt(3).toString();

               updistS = StringUtil.scrub(updistS);
               upschS = StringUtil.scrub(upschS);
               updateitS = StringUtil.scrub(updateitS);

               if(updateitS.equals("true")){

                  String updateS = "UPDATE assign set " + setValuesS + ", changedby='" + lognameS + "', changedate=current_date, " +
                                   "version='" + changeversionS + "', " +
                                   "changeversion='" + changeversionS + "' ";

                  updateS = updateS + " WHERE year='" + yearS + "' and district='" + updistS + "' " +
                                      "and school='" + upschS + "' and section='" + oldsectS + "' ";

                  dlink.executeUpdate(updateS,false);

               }

            }//end of for loop through all of the districts / schools.

            //done.  Null the vector.
            sectRemDstSchV = null;

         }catch(Exception e){
            e.printStackTrace();
            haserrS = "true";
            errmsgS = "Problem updating the assignments.  " + e.toString();
         }

         try{
            Vector rowsV = new Vector(1,1);
            rowsV.addElement(haserrS);
            rowsV.addElement(errmsgS);
            rPD.set_ROWS((Vector)rowsV.clone());
            rowsV = null;
         }catch(Exception e){
            e.printStackTrace();
         }

        return rPD;
    }//end of updateAssignBySectionNumber()

}
