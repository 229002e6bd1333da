package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class stScantronLogic {

  /**
   * Works out the current term for a grade at a school from its grading-period dates. Each
   * schedTypesV row holds school, grade-from, grade-to, schedule type and district at indexes 0 to
   * 4. currDateS must be MM/dd/yyyy to match the to_date masks. "1" is returned whenever no row,
   * period or date matches, or anything throws.
   */
  public String getCurrentSemester(String inyrS, String inschnumS, String ingdS, String distS, Vector schedTypesV, PCLDataLink dlink, String currDateS) {
    try {
      inyrS = inyrS == null ? "" : inyrS.trim();
      distS = distS == null ? "" : distS.trim();
      inschnumS = inschnumS == null ? "" : inschnumS.trim();
      ingdS = ingdS == null ? "" : ingdS.trim();

      if (!inyrS.equals("") && !inschnumS.equals("") && !ingdS.equals("")) {

        // Stays -22 when the grade is not numeric, so only a schedule row whose grade range covers
        // -22 can still match.
        int stugdI = -22;
        try {
          stugdI = Integer.parseInt(ingdS);
        }
        catch (Exception convstugdseme) {
          System.out.println("in method 'getCurrentSemester', exception convstugdseme is:  " + convstugdseme.toString());
        }

        if (schedTypesV != null && schedTypesV.size() >= 1) {
          for (int tI = 0; tI < schedTypesV.size(); tI++) {
            Vector tcolsV = (Vector) schedTypesV.elementAt(tI);
            String tdistS = tcolsV.elementAt(4).toString();
            tdistS = tdistS == null ? "" : tdistS.trim();

            if (tdistS.equals(distS)) {

              String tschS = tcolsV.elementAt(0).toString();
              tschS = tschS == null ? "" : tschS.trim();

              if (tschS.equals(inschnumS)) {
                String tgdfromS = tcolsV.elementAt(1).toString();
                String tgdtoS = tcolsV.elementAt(2).toString();
                tgdfromS = tgdfromS == null ? "" : tgdfromS.trim();
                tgdtoS = tgdtoS == null ? "" : tgdtoS.trim();

                try {
                  int tgdfI = Integer.parseInt(tgdfromS);
                  int tgdtI = Integer.parseInt(tgdtoS);

                  // A row whose grade bounds are not numeric throws here, and the loop moves on to
                  // the next row.
                  if (stugdI >= tgdfI && stugdI <= tgdtI) {
                    String ttypeS = tcolsV.elementAt(3).toString();
                    ttypeS = ttypeS == null ? "" : ttypeS.trim();

                    if (!ttypeS.equals("")) {
                      String fromDateS = "";
                      String toDateS = "";

                      // Types 6 and 9 are split into two halves: type 6 is periods 1-3 then 4-6,
                      // and type 9 is periods 1-2 then 3-4. A matching row of either type returns
                      // "1" or "2" unless the query throws.
                      if (ttypeS.equals("6") || ttypeS.equals("9")) {
                        try {
                          if (ttypeS.equals("6")) {
                            fromDateS = "swgp1fromdate";
                            toDateS = "swgp3thrudate";
                          }
                          else {
                            fromDateS = "swgp1fromdate";
                            toDateS = "swgp2thrudate";
                          }

                          PreparedStatement sPS = null;
                          ResultSet sRS = null;

                          // Only the two column names are joined into the SQL, and they always
                          // come from fixed literals. Year, district, school, date and grade are
                          // bound as parameters.
                          String semtestS = "select recnum from switches where swyear=? and swdistrict=? and swschool=? and (" + fromDateS + " <= to_date(?,'MM/dd/yyyy') and " +
                                  toDateS + " >= to_date(?,'MM/dd/yyyy')) " +
                                  "and (to_number(swgpgdfrom, '00') <= ? and " +
                                  "to_number(swgpgdthru, '00') >= ?) and " +
                                  "swrectype = '03' ";

                          sPS = dlink.prepareStatement(semtestS);
                          sPS.setString(1, inyrS);
                          sPS.setString(2, distS);
                          sPS.setString(3, inschnumS);
                          sPS.setString(4, currDateS);
                          sPS.setString(5, currDateS);
                          sPS.setInt(6, stugdI);
                          sPS.setInt(7, stugdI);

                          sRS = sPS.executeQuery();

                          if (sRS != null && sRS.first()) {
                            return "1";
                          }

                          // Nothing was open for the first half on currDateS, so the second half's
                          // span is tried next.
                          if (ttypeS.equals("6")) {
                            fromDateS = "swgp4fromdate";
                            toDateS = "swgp6thrudate";
                          }
                          else {
                            fromDateS = "swgp3fromdate";
                            toDateS = "swgp4thrudate";
                          }

                          sRS = null;

                          semtestS = "select recnum from switches where swyear=? and swdistrict=? and swschool=? and (" + fromDateS + " <= to_date(?,'MM/dd/yyyy') and " +
                                  toDateS + " >= to_date(?,'MM/dd/yyyy')) " +
                                  "and (to_number(swgpgdfrom, '00') <= ? and " +
                                  "to_number(swgpgdthru, '00') >= ?) and " +
                                  "swrectype = '03' ";

                          sPS = dlink.prepareStatement(semtestS);
                          sPS.setString(1, inyrS);
                          sPS.setString(2, distS);
                          sPS.setString(3, inschnumS);
                          sPS.setString(4, currDateS);
                          sPS.setString(5, currDateS);
                          sPS.setInt(6, stugdI);
                          sPS.setInt(7, stugdI);

                          sRS = sPS.executeQuery();

                          if (sRS != null && sRS.first()) {
                            try {
                              sRS.close();
                              sRS = null;
                            }
                            catch (Exception cp2) {
                            }
                            return "2";
                          }

                          try {
                            sRS.close();
                            sRS = null;
                          }
                          catch (Exception cp2b) {
                          }

                          // The date falls in neither half, so the first term is assumed.
                          return "1";

                        }
                        catch (Exception testsem1) {
                          System.out.println("exception testsem1 is:  " + testsem1.toString());
                        }
                      }

                      else {
                        PreparedStatement sPS = null;
                        ResultSet sRS = null;

                        // The loop runs from 1 while below maxloopI, so this checks periods 1-4.
                        // Type 8 raises it to periods 1-8, and only type 8 reaches the 5-8
                        // branches.
                        int maxloopI = 5;
                        if (ttypeS.equals("8")) {
                          maxloopI = 9;
                        }

                        for (int nI = 1; nI < maxloopI; nI++) {

                          if (nI == 1) {
                            fromDateS = "swgp1fromdate";
                            toDateS = "swgp1thrudate";
                          }
                          else if (nI == 2) {
                            fromDateS = "swgp2fromdate";
                            toDateS = "swgp2thrudate";
                          }
                          else if (nI == 3) {
                            fromDateS = "swgp3fromdate";
                            toDateS = "swgp3thrudate";
                          }
                          else if (nI == 4) {
                            fromDateS = "swgp4fromdate";
                            toDateS = "swgp4thrudate";
                          }
                          else if (nI == 5) {
                            fromDateS = "swgp5fromdate";
                            toDateS = "swgp5thrudate";
                          }
                          else if (nI == 6) {
                            fromDateS = "swgp6fromdate";
                            toDateS = "swgp6thrudate";
                          }
                          else if (nI == 7) {
                            fromDateS = "swgp7fromdate";
                            toDateS = "swgp7thrudate";
                          }
                          else if (nI == 8) {
                            fromDateS = "swgp8fromdate";
                            toDateS = "swgp8thrudate";
                          }

                          String semtestS = "select recnum from switches where swyear=? and swdistrict=? and swschool=? and (" + fromDateS + " <= to_date(?,'MM/dd/yyyy') and " +
                                  toDateS + " >= to_date(?,'MM/dd/yyyy')) " +
                                  "and (to_number(swgpgdfrom, '00') <= ? and " +
                                  "to_number(swgpgdthru, '00') >= ?) and " +
                                  "swrectype = '03' ";

                          sPS = dlink.prepareStatement(semtestS);
                          sPS.setString(1, inyrS);
                          sPS.setString(2, distS);
                          sPS.setString(3, inschnumS);
                          sPS.setString(4, currDateS);
                          sPS.setString(5, currDateS);
                          sPS.setInt(6, stugdI);
                          sPS.setInt(7, stugdI);

                          sRS = sPS.executeQuery();
                          String currsemS = "";
                          // By default the returned term is the period number itself. For example,
                          // a match in swgp3 returns "3".
                          currsemS += nI;

                          if (sRS != null && sRS.first()) {
                            try {
                              sRS.close();
                              sRS = null;
                            }
                            catch (Exception gc) {
                            }

                            // type 8 has eight grading periods, two per returned term
                            if (ttypeS.equals("8")) {
                              if (nI == 1 || nI == 2) {
                                currsemS = "1";
                              }
                              else if (nI == 3 || nI == 4) {
                                currsemS = "2";
                              }
                              else if (nI == 5 || nI == 6) {
                                currsemS = "3";
                              }
                              else if (nI == 7 || nI == 8) {
                                currsemS = "4";
                              }
                            }

                            return currsemS;
                          }
                        }
                      }
                    }
                  }
                }
                catch (Exception gettypegds) {
                  System.out.println("in method 'getCurrentSemester', exception gettypegds is:  " + gettypegds.toString());
                }
              }
            }

          }
          // Reached when no schedule row for this district, school and grade found an open period.
          // Rows that matched but had no open period fall through to here.
          return "1";
        }
        return "1";
      }
      return "1";
    }
    catch (Exception getcurrsem) {
      System.out.println("in method 'getCurrentSemester', exception getcurrsem is:  " + getcurrsem.toString());
    }
    return "1";
  }

  /**
   * Stores the school-to-id map as a single weboptions value under school '700'. The existing row
   * is updated if one is found, and a new row is inserted otherwise.
   */
  public PamsData saveSiteId(String indistS, PCLDataLink dlink, Vector siteidmapV) {
    Vector headV = new Vector(1, 1);
    Vector dataV = new Vector(1, 1);

    try {
      if (siteidmapV == null) {
        siteidmapV = new Vector(1, 1);
      }

      indistS = indistS == null ? "" : indistS.trim();
      String mapidsS = "";

      try {
        if (siteidmapV.size() > 0) {
          for (int sI = 0; sI < siteidmapV.size(); sI++) {
            Vector tV = (Vector) siteidmapV.elementAt(sI);
            if (tV != null) {
              // Only three-element entries are used: index 1 is the school and index 2 is the
              // mapped id. Other entries, and entries with a blank part, are skipped.
              if (tV.size() == 3) {
                String mschS = tV.elementAt(1).toString();
                String mapidS = tV.elementAt(2).toString();
                mschS = mschS == null ? "" : mschS.trim();
                mapidS = mapidS == null ? "" : mapidS.trim();

                if (!mschS.equals("") && !mapidS.equals("")) {
                  // Pairs are "school id" and are separated by "]". For example, schools 101→A7
                  // and 102→B3 give "101 A7]102 B3".
                  if (!mapidsS.equals("")) {
                    mapidsS += "]";
                  }
                  mapidsS += (mschS + " " + mapidS);
                }
              }

            }
          }
        }
      }
      catch (Exception gids) {
        gids.printStackTrace();
      }

      // Saving an empty map is refused, so a blank wovalue is never written.
      if (mapidsS.equals("")) {
        System.out.println("NO MAPPED IDS WERE GENERATED FOR SAVING");
        headV.addElement("error");
        dataV.addElement("NO MAPPED IDS WERE GENERATED FOR SAVING");
        return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
      }

      String sqlS = "select recnum from weboptions where wodistrict=? and woschool='700' and woapplication='stScantronExportjpcron' and woparameter='schoolnummap' ";
      PreparedStatement mPS = dlink.prepareStatement(sqlS, false);
      mPS.setString(1, indistS);
      ResultSet mRS = mPS.executeQuery();

      if (mRS != null && mRS.first()) {
        try {
          String recnumS = mRS.getString("recnum");
          recnumS = recnumS == null ? "" : recnumS.trim();

          // The row is located by recnum from the select above, with district and application also
          // bound.
          String upS = "update weboptions set wovalue=? where wodistrict=? and woschool='700' and woapplication='stScantronExportjpcron' and recnum=?";
          PreparedStatement uPS = dlink.prepareStatement(upS);
          uPS.setString(1, mapidsS);
          uPS.setString(2, indistS);
          uPS.setString(3, recnumS);
          uPS.executeUpdate();

        }
        catch (Exception uopt) {
          uopt.printStackTrace();
          headV.addElement("error");
          dataV.addElement("Problem updating the ids.\n\nERROR:\n\n" + uopt.toString());
          return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
        }
      }
      else {
        try {
          String insS = "insert into weboptions (wodistrict,woschool,woapplication,woparameter,wovalue) values (?,'700','stScantronExportjpcron','schoolnummap',?) ";
          PreparedStatement iPS = dlink.prepareStatement(insS);
          iPS.setString(1, indistS);
          iPS.setString(2, mapidsS);
          iPS.executeUpdate();

        }
        catch (Exception insopt) {
          insopt.printStackTrace();
          headV.addElement("error");
          dataV.addElement("Problem inserting the ids.\n\nERROR:\n\n" + insopt.toString());
          return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
        }
      }
    }
    catch (Exception gopts) {
      gopts.printStackTrace();
      headV.addElement("error");
      dataV.addElement("Problem saving the ids.\n\nERROR:\n\n" + gopts.toString());
      return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
    }

    // Success also returns an "error" header, but with an empty message. A non-empty message means
    // failure.
    headV.addElement("error");
    dataV.addElement("");
    return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
  }

  /**
   * This always returns an empty string.
   */
  public String getExportPath() {
    String exportpathS = "";

    return exportpathS;
  }


  String getVersion() {
    return ("v11.26.14.1 MLM");
  }

  /**
   * Removes leading zeros from a student id. A numeric id goes through int parsing, so "00123"
   * becomes "123" and "-007" becomes "-7". Ids that are not numeric or exceed int range use the
   * character strip below instead, so "0012A" becomes "12A".
   */
  public String stripSidnoLeadZeros(String insidnoS) {
    String nidS = insidnoS;
    int nidI = 0;

    try {
      insidnoS = (insidnoS == null ? "" : insidnoS.trim());
      nidI = Integer.parseInt(insidnoS);
      nidS = String.valueOf(nidI);
      nidS = nidS.trim();
    }
    catch (Exception sid) {
      sid.printStackTrace();

      // This works on the untrimmed input, so a leading space stops the stripping before any zeros
      // are removed.
      while (nidS.substring(0, 1).equals("0")) {
        nidS = nidS.substring(1);
      }
      nidS = nidS.trim();
    }

    return nidS;
  }

}
