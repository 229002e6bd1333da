package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

// This file is an excerpt of the class stScantronLogic. It holds the method that builds
// the class-results export table from scantron result sets and writes it out.
// Members used here and declared elsewhere in the class:
//   public PamsData exportVector(String fileName, Vector indataV, Vector inheadV, String exportpathS)
//   public String makeUniqueSidno(Vector usedSidnosV, String inssnS, String infnameS, String inlnameS, int maxlenI)
//   public PamsData getSiteId(String indistS, String inschnumS, boolean siteidfileReadBool, PCLDataLink dlink, Vector siteidmapV)
//   String truncvals(String instrS, int inlenI)
//   public Vector hasValidTGrp(String crsS, String gdS, HashMap crsstcodeHM)
//   public String getExportPath()
public class stScantronLogic {

    /**
      <input><dlink>PCLDataLink</dlink><exportpathS>String</exportpathS><inoutfileS>String</inoutfileS>
      <crsstcodeHM>HashMap</crsstcodeHM><empssnHM>HashMap</empssnHM>
      <siteidfileReadBool>Boolean</siteidfileReadBool><siteidmapV>Vector</siteidmapV>
      <classRptinfoV>Vector</classRptinfoV><resourceRS>ResultSet</resourceRS>
      <personalinfoRS>ResultSet</personalinfoRS></input>
    */
    public PamsData displayclassresults(HashMap inHM)
    {
        Vector tschoolV=new Vector(1,1);
        Vector usedStaffidsV=new Vector(1,1);
        Vector validSectionsV=new Vector(1,1);
        Vector classRptinfoV=new Vector(1,1);
        String inoutfileS="";
        HashMap empssnHM=new HashMap();
        HashMap crsstcodeHM=new HashMap();

        try {
            // A missing key makes toString throw here, so the outer catch runs and the method
            // still returns, with empty section and course vectors.
            boolean siteidfileReadBool = Boolean.valueOf(inHM.get("siteidfileReadBool").toString());
            String exportpathS = inHM.get("exportpathS").toString();
            if (exportpathS==null) exportpathS="";
            exportpathS=exportpathS.trim();
            if (exportpathS.equals("")) {
              exportpathS = getExportPath();
              if (exportpathS==null) exportpathS="";
              exportpathS=exportpathS.trim();
            }

            PCLDataLink dlink = (PCLDataLink) inHM.get("dlink");
            Vector siteidmapV = (Vector) inHM.get("siteidmapV");
            if (siteidmapV==null) siteidmapV=new Vector(1,1);
            crsstcodeHM = (HashMap) inHM.get("crsstcodeHM");
            if (crsstcodeHM==null) crsstcodeHM=new HashMap();
            empssnHM = (HashMap) inHM.get("empssnHM");
            if (empssnHM==null) empssnHM=new HashMap();
            classRptinfoV = (Vector) inHM.get("classRptinfoV");
            if (classRptinfoV==null) classRptinfoV=new Vector(1,1);

            ResultSet resourceRS = (ResultSet) inHM.get("resourceRS");
            ResultSet personalinfoRS = (ResultSet) inHM.get("personalinfoRS");

            try {
                inoutfileS = inHM.get("inoutfileS").toString();
                if (inoutfileS==null) inoutfileS="";
                inoutfileS=inoutfileS.trim();

                if (resourceRS!=null) {
                if (resourceRS.first()) {
                do {
                String distS = resourceRS.getString("redistrict");
                if (distS==null) distS="";
                distS=distS.trim();
                // Left-pads with zeros to three characters, e.g. "65" becomes "065". An empty
                // value stays empty and longer values are kept as they are.
                if (!(distS.equals("")) && distS.length()<3) {
                    do {
                    distS = "0" + distS;
                    } while (distS.length()<3);
                }
                String schS = resourceRS.getString("reschool");
                if (schS==null) schS="";
                schS=schS.trim();
                if (!(schS.equals("")) && schS.length()<3) {
                    do {
                    schS = "0" + schS;
                    } while (schS.length()<3);
                }
                String vocdistS = resourceRS.getString("revocdistrict");
                if (vocdistS==null) vocdistS="";
                vocdistS=vocdistS.trim();
                // An empty vocational district takes the home district before padding, so a blank
                // vocational site compares equal to the home site below.
                if (vocdistS.equals("")) vocdistS=distS;
                if (!(vocdistS.equals("")) && vocdistS.length()<3) {
                    do {
                    vocdistS = "0" + vocdistS;
                    } while (vocdistS.length()<3);
                }
                String vocschS = resourceRS.getString("revocschool");
                if (vocschS==null) vocschS="";
                vocschS=vocschS.trim();
                if (vocschS.equals("")) vocschS=schS;
                if (!(vocschS.equals("")) && vocschS.length()<3) {
                    do {
                    vocschS = "0" + vocschS;
                    } while (vocschS.length()<3);
                }

                // Only rows whose vocational site matches the home site are exported.
                if (vocschS.equals(schS) && vocdistS.equals(distS)) {
                String siteidS = "";
                PamsData sPD = getSiteId(distS,schS,siteidfileReadBool,dlink,siteidmapV);
                try {
                 if (sPD!=null) {
                   if (sPD.getRowCount()>0) {
                     // From here on, getSiteId gets the first row of the previous result as its
                     // map. It also gets true for siteidfileReadBool on every later row.
                     siteidmapV = sPD.getRow(0);
                     siteidS = sPD.get_ROWS().elementAt(1).toString();
                   }
                 }
                } catch (Exception gsite) {
                    gsite.printStackTrace();
                }
                if (siteidS==null) siteidS="";
                siteidS = siteidS.trim();
                siteidfileReadBool = true;
                // Rows with no site id are skipped entirely.
                if (!siteidS.equals("")) {
                String crsnameS = resourceRS.getString("recourse");
                if (crsnameS==null) crsnameS="";
                crsnameS=crsnameS.trim();
                // Commas, semicolons and colons are removed before the course lookup and before
                // the name goes into the export.
                crsnameS = crsnameS.replace(",","");
                crsnameS = crsnameS.replace(";","");
                crsnameS = crsnameS.replaceAll(":","");

                String gdS = resourceRS.getString("regrade");
                if (gdS==null) gdS="";
                gdS=gdS.trim();
                // Pads a one-digit grade to two characters, e.g. "9" becomes "09". hasValidTGrp
                // may then replace it.
                if (!(gdS.equals("")) && gdS.length()<2) {
                    gdS = "0"+gdS;
                }

                //---Is it a valid course and is it taught at the right grade level?
                Vector validV = hasValidTGrp(crsnameS,gdS,crsstcodeHM);
                if (validV==null) validV=new Vector(1,1);

                boolean validBool = true;
                String stcodeS = "";
                try {
                    // validV is read as [valid flag, grade, state code]. If it is shorter, the
                    // exception leaves validBool true and stcodeS empty, so the row is still
                    // exported.
                    validBool = Boolean.valueOf(String.valueOf(validV.elementAt(0)));
                    gdS = (String) validV.elementAt(1);
                    stcodeS = (String) validV.elementAt(2);
                } catch (Exception valgrp) {
                    valgrp.printStackTrace();
                }

                if (validBool) {
                if (stcodeS==null) stcodeS="";
                stcodeS=stcodeS.trim();
                // Courses whose state code is "999999" are left out.
                if (!(stcodeS.equals("999999"))) {
                String coursenumberS = crsnameS;
                if (coursenumberS==null) coursenumberS="";
                coursenumberS=coursenumberS.trim();
                // Truncation happens before the grade suffix is added, so the final course number
                // can pass 20 characters. For example "ALG1" with grade "09" becomes "ALG1 9".
                coursenumberS = truncvals(coursenumberS,20);

                String sectionS = resourceRS.getString("resection");
                if (sectionS==null) sectionS="";
                sectionS=sectionS.trim();
                sectionS = truncvals(sectionS,50);

                String lowergdS = "";
                String uppergdS = "";
                try {
                if (!(gdS.equals(""))) {
                    int gdI = Integer.parseInt(gdS);
                    coursenumberS = coursenumberS + " " + String.valueOf(gdI);
                    // Grades above 7 become the range 8 to 12, e.g. "09" gives 8 and 12. Grade
                    // "05" gives 5 and 5. A non-numeric grade leaves both bounds empty and adds no
                    // suffix.
                    if (gdI > 7) {
                      lowergdS="8";
                      uppergdS="12";
                    }
                    else {
                      lowergdS=String.valueOf(gdI);
                      uppergdS=String.valueOf(gdI);
                    }
                }
                } catch (Exception e) {}

                String pdS = resourceRS.getString("reperiod");
                if (pdS==null) pdS="";
                pdS=pdS.trim();
                try {
                if (!(pdS.equals(""))) {
                    int pdI = Integer.parseInt(pdS);
                    // Periods above 10 are blanked and numeric ones lose leading zeros, e.g. "03"
                    // becomes "3". A non-numeric period is kept as read.
                    if (pdI > 10) pdS="";
                    else pdS=String.valueOf(pdI);
                }
                } catch (Exception e) {}

                String ridS = resourceRS.getString("restaffnum");
                if (ridS==null) ridS="";
                ridS=ridS.trim();

                //---find the staff id by association----
                String tidS = "";
                String idS = "";
                try {
                 if (personalinfoRS!=null) {
                   // The staff result set is rewound and scanned for every class row. The first
                   // pesid equal to restaffnum wins, and with no match the staff id stays empty.
                   if (personalinfoRS.first()) {
                     do {
                        tidS = personalinfoRS.getString("pesid");
                        if (tidS==null) tidS="";
                        tidS=tidS.trim();
                        if (tidS.equals(ridS)) {
                            //-district 065 uses the staff id itself
                            if (distS.equals("065")) {
                                idS = personalinfoRS.getString("pesid");
                                if (idS==null) idS="";
                                idS=idS.trim();
                                idS = truncvals(idS,16);
                            }
                            else {
                            String lnameS = personalinfoRS.getString("pelastname");
                            String fnameS = personalinfoRS.getString("pefirstname");
                            String essnS = personalinfoRS.getString("pessn");
                            if (lnameS==null) lnameS="";
                            lnameS=lnameS.trim();
                            if (fnameS==null) fnameS="";
                            fnameS=fnameS.trim();
                            if (essnS==null) essnS="";
                            essnS=essnS.trim();

                            //--is this ssn in the map?
                            if (!(empssnHM.containsKey(essnS))) {
                                idS = makeUniqueSidno(usedStaffidsV,essnS,fnameS,lnameS,16);
                                if (idS==null) idS="";
                                idS=idS.trim();
                                usedStaffidsV.add(idS);
                                empssnHM.put(essnS,idS);
                            }
                            else {
                                idS = empssnHM.get(essnS).toString();
                            }
                        }

                        break;
                        }
                     } while (personalinfoRS.next());
                   }
                 }
                } catch (Exception buildstaffid) {
                System.out.println("exception buildstaffid in staff export is:  "+buildstaffid.toString());
                }

                //---Add the data vector to the final vector---
                Vector colsV = new Vector(1,1);

                // The columns follow the order of classRptinfoV, and element 0 of each entry is
                // the header name. Headers not listed here add no value to the row.
                for (int nI=0;nI<classRptinfoV.size();nI++) {
                  Vector infoV = (Vector) classRptinfoV.elementAt(nI);
                  String hS = infoV.elementAt(0).toString();
                  if (hS==null) hS="";
                  hS=hS.trim();

                  if (hS.equals("SITEID")){
                   colsV.addElement(siteidS);
                   }

                   else if (hS.equals("COURSENUMBER")) {
                     colsV.addElement(coursenumberS);
                   }

                   else if (hS.equals("SECTIONNUMBER")) {
                     colsV.addElement(sectionS);
                  }

                  else if (hS.equals("LOWERGRADE")) {
                     colsV.addElement(lowergdS);
                  }

                  else if (hS.equals("UPPERGRADE")) {
                     colsV.addElement(uppergdS);
                  }

                  else if (hS.equals("PERIOD/BLOCK")) {
                     colsV.addElement(pdS);
                  }

                  else if (hS.equals("PRIMARYSTAFFID")) {
                     colsV.addElement(idS);
                  }

                  else if (hS.equals("STAFFID2")) {
                     colsV.addElement("");
                  }

                  else if (hS.equals("STAFFID3")) {
                     colsV.addElement("");
                  }

                  else if (hS.equals("STAFFID4")) {
                     colsV.addElement("");
                  }

                  else if (hS.equals("STAFFID5")) {
                     colsV.addElement("");
                  }

                  else if (hS.equals("STAFFID6")) {
                     colsV.addElement("");
                  }

                }

                tschoolV.addElement(colsV);
                colsV=null;

                //--for section data--
                if (!(validSectionsV.contains(distS+schS+sectionS)))
                  validSectionsV.addElement(distS+schS+sectionS);

                //---end if valid grp---
                }
                }
                //---end if valid course---

                }
                }
                }
                while (resourceRS.next());
                }
                }
                // When no row qualifies, including a null or empty resource set, one row of empty
                // strings is written, one per header. That way the export still gets a data row.
                if (tschoolV==null || tschoolV.size()<1) {
                  Vector colsV = new Vector(1,1);
                  for (int nI=0;nI<classRptinfoV.size();nI++) {
                    colsV.addElement("");
                  }
                  tschoolV.addElement(colsV);
                  colsV=null;
                }
                try {
                // Export failures are only printed, and the result below is still returned.
                exportVector(inoutfileS,tschoolV,classRptinfoV,exportpathS);
                } catch (Exception disptblerr) {
                 System.out.println("in method 'displayclassresults', exception 'disptblerr' is:  "+disptblerr.toString());
                 disptblerr.printStackTrace();
                }
            }
            catch (Exception testresorserr) {
            System.out.println("in method 'displayclassresults', exception 'testresorserr' is:  "+testresorserr.toString());
            testresorserr.printStackTrace();
            }
        }
        catch (Exception displayclassresultserr) {
        System.out.println("in method 'displayclassresults', exception 'displayclassresultserr' is:  "+displayclassresultserr.toString());
        displayclassresultserr.printStackTrace();
        }

        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);

        // Header and data positions must stay paired. "error" is always returned as an empty
        // string.
        headV.addElement("error");
        headV.addElement("validsections");
        headV.addElement("empssnHM");
        headV.addElement("coursev");

        dataV.addElement("");
        dataV.addElement(validSectionsV);
        dataV.addElement(empssnHM);
        dataV.addElement(tschoolV);

        // Vector.clone is shallow, so the caller gets the same validSectionsV, empssnHM and
        // tschoolV objects.
        return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
    }
}
