package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class scCourseUtility {

  //Courses Table --------------------------------------------------------------------------------------------------

  //read records for the course grid display; returns the column heads and the rows
  public PamsData readRecordsForGridDisplay(HashMap inparam,PCLDataLink dlink,  secAdd SA)throws Exception {
    Vector headsV=new Vector(1,1);
    Vector rowsV=new Vector(1,1);
    try {
      //let's read params
      String viewschS = inparam.get("viewsch").toString();
      String activeonlyS = inparam.get("activeonly").toString();
      String gdlistS = inparam.get("gdlist").toString();
      String districtS = inparam.get("district").toString();
      String elementsS = inparam.get("elements").toString();
      String orderbyS = inparam.get("orderby").toString();

      String schoolyearS = "";
      String tgrouplistS="";
      String languagecodeS="";
      String coursegradelistS="";
      boolean cofinalweight = false;
      //let's clean up gdliststr
      try {
        if (gdlistS.startsWith(",")){
          gdlistS = gdlistS.substring(1);
        }
        if (gdlistS.endsWith(",")){
          gdlistS = gdlistS.substring(0,gdlistS.length()-1);
        }
      } catch (Exception ex){
        ex.printStackTrace();
      }
      try {
        gdlistS =gdlistS.replaceAll("`","");
        gdlistS =gdlistS.replaceAll("'","");
        gdlistS =gdlistS.replaceAll(",,",",");
      } catch (Exception ex){
        ex.printStackTrace();
      }
      //cleanup viewschS
      try {
        if (!viewschS.equals("")){
          viewschS =viewschS.replaceAll("`", "'");
        }
      } catch (Exception ex){
        ex.printStackTrace();
      }
      //end cleanup viewschs
      boolean genCrsFromMschedBool = false;
      boolean showMSCommsBool= false;
      boolean useExistHMapBool=true;
      boolean includeLongnameBool = false;
      if (inparam.containsKey("coursenamegradelist")){
        coursegradelistS =inparam.get("coursenamegradelist").toString();
      }
      try {
        if (!coursegradelistS.equals("")){
          coursegradelistS =coursegradelistS.replaceAll("`","");
          //make sure is quoted.
          if (!coursegradelistS.contains("'")) coursegradelistS=StringUtil.formatCSV(coursegradelistS,false);
        }
      } catch (Exception ex){
        ex.printStackTrace();
      }
      if (inparam.containsKey("incllongname")){
        includeLongnameBool = Boolean.parseBoolean(inparam.get("incllongname").toString());
      }
      if (inparam.containsKey("genCrsResoBool")){
        genCrsFromMschedBool = Boolean.parseBoolean(inparam.get("genCrsResoBool").toString());
      }
      if (inparam.containsKey("showMschedCommsBool")){
        showMSCommsBool = Boolean.parseBoolean(inparam.get("showMschedCommsBool").toString());
      }
      if (inparam.containsKey("useExistHMapBool")){
        useExistHMapBool = Boolean.parseBoolean(inparam.get("useExistHMapBool").toString());
      }
      if (inparam.containsKey("schoolyear")) {
        schoolyearS = inparam.get("schoolyear").toString();
      }
      //group list may be sent
      try {
        tgrouplistS = inparam.get("tgrouplist").toString();
      } catch (Exception ex) {
        tgrouplistS = "";
      }

      try {
        cofinalweight = Boolean.parseBoolean(inparam.get("finalweightonly").toString());
      } catch (Exception ex) {
        cofinalweight = false;
      }

      int readtypeI= Integer.parseInt(inparam.get("readtype").toString());//0=all, 1=state codes, 2 = user defined

      String sqlS = "";
      ////let's build reso query if needed
      String resosqlS="";
      if (genCrsFromMschedBool || showMSCommsBool){
        resosqlS = buildResoQueryForCrsMatch(showMSCommsBool,schoolyearS,districtS,viewschS);
      }

      //let's pass in new param showdelcolumn

      boolean showdelColumnBool = true;
      try {
        if (inparam.containsKey("showdelColumnBool")){
          showdelColumnBool = Boolean.parseBoolean(inparam.get("showdelColumnBool").toString());
        }
      } catch (Exception ex){
        ex.printStackTrace();
      }
      boolean show5ptBool = false;
      try {
        if (inparam.containsKey("show5pt")){
          show5ptBool = Boolean.parseBoolean(inparam.get("show5pt").toString());
        }
      } catch (Exception ex){
        ex.printStackTrace();
      }
      boolean showweightBool = false;
      try {
        if (inparam.containsKey("showweightBool")){
          showweightBool = Boolean.parseBoolean(inparam.get("showweightBool").toString());
        }
      } catch (Exception ex){
        ex.printStackTrace();
      }
      boolean usegradeDBaseBool = false;
      try {
        if (inparam.containsKey("usegradeDBaseBool")){
          usegradeDBaseBool = Boolean.parseBoolean(inparam.get("usegradeDBaseBool").toString());
        }
      } catch (Exception ex){
        ex.printStackTrace();
      }
      String countryS = "";
      String stateS="";
      try {
        if (inparam.containsKey("country")){
          countryS = StringUtil.scrub((String)inparam.get("country"));
        }
      } catch (Exception ex){
        ex.printStackTrace();
      }
      try {
        if (inparam.containsKey("state")){
          stateS = StringUtil.scrub((String)inparam.get("state"));
        }
      } catch (Exception ex){
        ex.printStackTrace();
      }
      try {
        if (inparam.containsKey("languagecode")){
          languagecodeS = StringUtil.scrub((String)inparam.get("languagecode"));
        }
      } catch (Exception ex){
        ex.printStackTrace();
      }
      if (readtypeI==0){
        HashMap cHM = new HashMap();
        //fivept
        cHM.put ("show5pt",show5ptBool);
        cHM.put ("showweightBool",showweightBool);
        cHM.put ("country",countryS);
        cHM.put ("state",stateS);
        cHM.put("usegradeDBaseBool", usegradeDBaseBool);
        cHM.put("incllongname", includeLongnameBool);
        cHM.put("languagecode", languagecodeS);

        if (useExistHMapBool){
          cHM.put("elements", " cogdfrom, courses.cocorlocal,cocredit as cred, cocomm as hon, costd as std, cosemesters as sems, coperiods as numpds, cocorcode as stcd, courses.cocorstate as stcrs,cocorlocalnum as locnum, coprereq1 as pty, coprereq2 as sequ,covocational as vocp, cogroup as grp, courses.recnum as recno, courses.coschool as school, coobjfunct as objf, copdf as pdfnum, cofinalweight as fwgt, copart as part, couuid, courses.cotype as cotype ");
          cHM.put("school", viewschS);
          cHM.put("activeonly", activeonlyS);
          cHM.put("gdlist", gdlistS);
          cHM.put("district", districtS);
          cHM.put("showdelColumnBool", showdelColumnBool);
          cHM.put("orderby", "cocorlocal,cogdfrom");
          cHM.put("grplist", tgrouplistS);
          cHM.put("coursegradelist", coursegradelistS);

        } else {
          cHM.put("elements", elementsS);
          cHM.put("school", viewschS);
          cHM.put("activeonly", activeonlyS);
          cHM.put("gdlist", gdlistS);
          cHM.put("district", districtS);
          cHM.put("showdelColumnBool", showdelColumnBool);
          cHM.put("orderby", orderbyS);
          cHM.put("grplist", tgrouplistS);
          cHM.put("coursegradelist", coursegradelistS);

        }
        sqlS = buildQueryForGridDisplay(cHM);
      } else if (readtypeI==1){
        sqlS = buildQueryForStateCodesDisplay(tgrouplistS,cofinalweight);
      } else if (readtypeI==2){
        sqlS = buildUserDefinedQuery(viewschS,activeonlyS,gdlistS,districtS,elementsS,orderbyS);
      }
      if (!sqlS.equals("")){
        ResultSet resoRS = null;
        if (genCrsFromMschedBool || showMSCommsBool){
          try {
            resoRS = dlink.executeQuery(resosqlS, false);
          } catch (Exception readreso){
            readreso.printStackTrace();
            if (SA!=null)
              miscLogFile.logStackTrace(SA.getUserName(), "scCourseUtility.readRecordsForGridDisplay", readreso.getMessage()+"  "+"e000500", readreso.getStackTrace());
          }
        }
        //let's read the course records
        ResultSet cRS = null;
        try {

          cRS = dlink.executeQuery(sqlS,false);
        } catch (Exception e){
          e.printStackTrace();
          if (SA!=null)
            miscLogFile.logStackTrace(SA.getUserName(), "scCourseUtility.readRecordsForGridDisplay", e.getMessage()+"  "+"e000501", e.getStackTrace());
          //missing columns: add them and try the query again
          if (e.getMessage().contains("does not exist")){
            try {
              this.addNewElements(false,dlink,  dlink.getConnection());
              try {
                cRS = dlink.executeQuery(sqlS,false);
              } catch (Exception e3){
                e3.printStackTrace();
              }
            } catch (Exception e2){
              e2.printStackTrace();
              if (SA!=null)
                miscLogFile.logStackTrace(SA.getUserName(), "scCourseUtility.readRecordsForGridDisplay", e2.getMessage()+"  "+"e000502", e2.getStackTrace());
            }
          }
        }
        if (cRS!=null){
          if (cRS.first()){
            //let's add to vector
            int numelemsI = cRS.getMetaData().getColumnCount();
            ////let's read the grade types from the grade database
            HashMap gdtypesHM = new HashMap();
            try {
              if (usegradeDBaseBool && (sqlS.contains("cogradetype")||sqlS.contains("gradeuuid"))){
                String selS = "select distinct gttitle,gtuuid from gradescaletype where "+
                              "gtdistrict='"+districtS.replace("'", "''")+"' "+
                              "and gtcountry='"+countryS.replace("'", "''")+"' and gtstate='"+stateS.replace("'", "''")+"' ";
                ResultSet gRS = dlink.executeQuery(selS);
                if (gRS!=null){
                  while (gRS.next()){
                    String titleS = StringUtil.scrub(gRS.getString("gttitle"));
                    String uuidS = StringUtil.scrub(gRS.getString("gtuuid"));
                    gdtypesHM.put(uuidS,titleS);
                  }//end loop
                }
              }
            } catch (Exception gre){
              gre.printStackTrace();
            }
            ////end read grade types
            for (int tI=1;tI<=numelemsI;tI++){
              String elemnameS = StringUtil.scrub(cRS.getMetaData().getColumnName(tI));
              headsV.addElement(elemnameS);
              //add comments if needed
              if (showMSCommsBool){
                if (elemnameS.equals("cogdfrom")){
                  headsV.addElement("comments");
                }
              }
            }//end for
            boolean resookB=true;//this means is runs good, if issues then stop after first iteration.
            boolean addCrsRecordBool=true;
            Vector commentsV=new Vector(1,1);
            String crsgradeS="";
            String coursenameS="";
            String gradeuuidS="";
            String gradetypeS="";
            do {
              gradetypeS="";
              gradeuuidS="";
              crsgradeS="";
              coursenameS="";
              ////let's add to gradetype
              try {
                if (usegradeDBaseBool){
                  //get the uuids and look up their titles
                  if (headsV.contains("gradeuuid") && headsV.contains("gdtype")){
                    gradeuuidS = StringUtil.scrub(cRS.getString("gradeuuid"));
                    //let's maybe get the values if any
                    String[] gduuids = gradeuuidS.split(",");
                    for (int g=0;g<gduuids.length;g++){
                      String guuidS= StringUtil.scrub(gduuids[g]);
                      if (gdtypesHM.containsKey(guuidS)){
                        String gdtypeS = StringUtil.scrub((String)gdtypesHM.get(guuidS));
                        gradetypeS=gradetypeS+","+gdtypeS;
                      }

                    }//end loop screen uuids
                  }//end add grades
                } else {
                  if (headsV.contains("gdtype"))
                    gradetypeS = StringUtil.scrub(cRS.getString("gdtype"));
                }//end add word version
              } catch (Exception getgd){
                getgd.printStackTrace();
              }
              if (gradeuuidS.startsWith(",")){
                gradeuuidS = gradeuuidS.substring(1);
              }
              if (gradetypeS.startsWith(",")){
                gradetypeS = gradetypeS.substring(1);
              }
              try {
                if (gradeuuidS.endsWith(",")){
                  while (gradeuuidS.endsWith(",")){
                    gradeuuidS = gradeuuidS.substring(0,gradeuuidS.length()-1);
                    gradeuuidS = gradeuuidS.trim();
                  }
                }
              } catch (Exception ex){
                ex.printStackTrace();
              }
              //end trimming off end comma
              try {
                if (gradetypeS.endsWith(",")){
                  while (gradetypeS.endsWith(",")){
                    gradetypeS = gradetypeS.substring(0,gradetypeS.length()-1);
                    gradetypeS = gradetypeS.trim();
                  }
                }
              } catch (Exception ex){
                ex.printStackTrace();
              }
              //end trimming off end comma
              ////end add gdtype
              ////let's get the course grade
              try {
                if (headsV.contains("cogdfrom")){
                  crsgradeS = StringUtil.scrub(cRS.getString("cogdfrom"));
                }
              } catch (Exception getgd){
                getgd.printStackTrace();
              }
              ////let's get the course name
              try {
                if (headsV.contains("cocorlocal")){
                  coursenameS = StringUtil.scrub(cRS.getString("cocorlocal"));
                }
              } catch (Exception getgd){
                getgd.printStackTrace();
              }
              //let's pad crsgrades
              try {
                if (!crsgradeS.equals("")){
                  if (crsgradeS.length()<2){
                    crsgradeS="0"+crsgradeS;
                  }//endif len<2
                }
              } catch (Exception ex){
              }
              //end padding
              commentsV=new Vector(1,1);
              commentsV.addElement(coursenameS);
              Vector tmpV = new Vector(1,1);
              //let's check system to see if need to match teach recs w/ own course recs or add resos mismatch
              if (genCrsFromMschedBool || showMSCommsBool){
                commentsV=new Vector(1,1);//just empty out
                addCrsRecordBool=false;//don't automatically add the coures rec w/o compare.
                if (resookB){//means find current resos
                  try {
                    if (resoRS!=null){
                      if (resoRS.first()){
                        //compare and match matches to grade added
                        do {
                          String myresocrsS = StringUtil.scrub(resoRS.getString("recourse"));
                          String myresogdS = StringUtil.scrub(resoRS.getString("regrade"));
                          //pad myresogd
                          try {
                            if (!myresogdS.equals("")){
                              if (myresogdS.length()<2){
                                myresogdS="0"+myresogdS;
                              }//endif len<2
                            }
                          } catch (Exception ex){
                          }
                          //end pad
                          //need to compare my crslname/grade here with cgname/grade
                          if (myresogdS.equals(crsgradeS) && myresocrsS.equals(coursenameS)){//match
                            addCrsRecordBool=true;
                            if (!showMSCommsBool){
                              commentsV.addElement(myresocrsS);
                              break;//no need to get more
                            } else {
                              //if comments
                              String recommentsS = StringUtil.scrub(resoRS.getString("recomments"));
                              if (!commentsV.contains(recommentsS))
                                commentsV.addElement(recommentsS);

                            }
                          }
                        } while (resoRS.next());
                      } else {//empty
                        resookB=false;
                      }
                    } else {//null
                      resookB=false;
                    }
                  } catch (Exception me){
                    me.printStackTrace();
                    if (SA!=null)
                      miscLogFile.logStackTrace(SA.getUserName(), "scCourseUtility.readRecordsForGridDisplay", me.getMessage()+"  "+"e000503", me.getStackTrace());
                  }
                }
                //end comparing
              }
              //add comments elem if did not add
              if (!genCrsFromMschedBool && showMSCommsBool){
                addCrsRecordBool=true;//just add all the records.
                if (commentsV==null){
                  commentsV=new Vector(1,1);
                }
                if (commentsV.size()<1){
                  commentsV.addElement("");
                }
              }
              if (addCrsRecordBool){
                for (int cI=0;cI<commentsV.size();cI++){//num comments if any generate extra rows
                  tmpV = new Vector(1,1);
                  for (int tI=0;tI<headsV.size();tI++){
                    String elemnameS = StringUtil.scrub(headsV.elementAt(tI).toString());
                    String valS="";
                    if (elemnameS.equals("fwgt")){
                      try {
                        float tmpF = cRS.getFloat("fwgt");
                        valS = String.valueOf(tmpF);
                        valS = (valS == null ? "" : valS.trim());
                        if (tmpF==0){
                          valS="";
                        }
                      } catch (Exception pflt){
                        pflt.printStackTrace();
                      }
                    } else if (elemnameS.equals("stmaxcredit")){
                      try {
                        valS = this.getValue(elemnameS, cRS);
                        if (valS.equals("0")){
                          valS = "";
                        }
                        if (!valS.equals("")){
                          //make sure .0 at least one decimal place
                          try {
                            float credF = Float.valueOf(valS);
                            if (credF>=1){
                              if (valS.length()<2){
                                valS = valS+".0";
                              }
                            } //endif >=1
                          } catch (Exception ex){
                          }
                        }
                        //end adjust credit value
                      } catch (Exception ex){
                        ex.printStackTrace();
                      }
                      //end adjust stat
                    } else if (elemnameS.equals("comments")){
                      try {
                        valS = commentsV.elementAt(cI).toString();
                        valS = (valS == null ? "" : valS.trim());
                      } catch (Exception getcomms){
                        getcomms.printStackTrace();
                        valS="";
                      }
                    } else if (elemnameS.equals("gradeuuid") || elemnameS.equals("gdtype")){
                      if (elemnameS.equals("gradeuuid")){
                        valS = gradeuuidS;
                      } else {
                        valS = gradetypeS;
                      }
                    } else {
                      valS = this.getValue(elemnameS, cRS);
                    }

                    valS = (valS == null ? "" : valS.trim());
                    //five point flag shows as Y or empty
                    try {
                      if (elemnameS.equals("fivept")){
                        if (valS.equalsIgnoreCase("t") || valS.equalsIgnoreCase("true")){
                          valS = "Y";
                        } else if (!valS.equalsIgnoreCase("Y")){
                          valS="";
                        }
                      }
                    } catch (Exception ex){
                      ex.printStackTrace();
                    }

                    tmpV.addElement(valS);
                  }//end add
                  //add to rowsV
                  rowsV.add((Vector)tmpV.clone());
                  tmpV = null;
                }//end recs
              }//end found
              tmpV = null;
            } while (cRS.next());
            cRS=null;
            resoRS=null;
            commentsV=null;
          }//end if first
        }//end cRS not null
      }//not empty sql

    } catch (Exception m1){
      m1.printStackTrace();
      if (SA!=null)
      miscLogFile.logStackTrace(SA.getUserName(), "scCourseUtility.readRecordsForGridDisplay", m1.getMessage()+"  "+"e000504", m1.getStackTrace());
    }

    return new PamsData((Vector)headsV.clone(),(Vector)rowsV.clone());
  }

  public String buildQueryForStateCodesDisplay(String courseGroups, boolean finalweight) throws Exception {
    String sql = "SELECT DISTINCT " +
        "cs.coyear as year, " +           // en: Year
        "cs.cocode as code, " +           // en: Code
        "cs.coacadarea as acad, " +       // en: Academic area
        // Course
        "cs.cocorlocal AS abbrcourse, " +
        "cs.cocorstate AS statecourse, " +
        "cs.comaxload AS load, " +                     // en: Max. Load

        "cs.cocat AS cat, " +                        // en: Category
        "cs.covoed as voed, " +                       // en: Vocational Education Courses
        "cs.cocoop AS coop, " +           // en: Cooperative - Community-Based
        "cs.coinstminpk3 AS minpk3, " +            // en: Min. Instruction Pre-K to grade 3
        "cs.coinstmin46 AS min46, " +              // en: Min. Instruction grades 4 - 6
        "cs.coinstmin78 AS min78, " +              // en: Min. Instruction grades 7 - 8
        "cs.coexc68 AS gd68, " +              // en: Exclude from 6th to 8th Grade Average
        "cs.cociparea AS cip, " +                       // en: CIP Area
        "cs.coteacert AS tea, " +         // en: Teacher Certification
        "cs.codblcert AS dbl," +                       // en: Double Certification


        "CASE WHEN cs.cofivepoint IS true THEN 'Y' ELSE '' END AS fivept, " +  // en: 5 Point Course
        "cs.comaxcredit AS stmaxcredit, " +            // en: Maximum Credit
        "CASE WHEN cs.coexponlycredit IS true THEN 'Y' ELSE '' END AS expcredit," +  // en: Export Credit only
         "coreqcert as certification " +
        "FROM coursestate AS cs ";

    if ( !courseGroups.equals("") && finalweight ) {
      sql += "JOIN courses AS c ON cs.cocode = c.cocorcode " +
          "WHERE (cofinalweight IS NOT NULL AND cofinalweight > 0) AND c.cogroup IN ('" + courseGroups.replace("'", "''").replace(",", "','") + "') ";
    } else if ( !courseGroups.equals("") ) {
      sql += "JOIN courses AS c ON cs.cocode = c.cocorcode " +
          "WHERE c.cogroup IN ('" + courseGroups.replace("'", "''").replace(",", "','") + "') ";
    } else if ( finalweight ) {
      sql += "JOIN courses AS c ON cs.cocode = c.cocorcode " +
          "WHERE (cofinalweight IS NOT NULL AND cofinalweight > 0) ";
    }
    sql += "ORDER BY cs.cocode";
    return sql;
  }

}
