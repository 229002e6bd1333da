/*
 * Builds a table of courses whose local credit (cocredit) is above zero and differs from the state
 * maximum credit (comaxcredit) in the joined coursestate row, for one district plus courses with
 * no district, optionally limited to a list of grade levels. The caller's "fieldnames" vector
 * becomes the header, and each value is placed by header name, so that header must carry coschool,
 * cogdfrom, cocorlocal, cocomm, cocorcode, cocredit and statecredit. Errors are printed and
 * swallowed, so the caller always gets a table back, possibly with only its header.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
* Reads records from the Course File and returns all records that are abnormal
* with regards to credits.
*/
public class scCourseCreditAuditLogic {

  /**
  * Returns the courses whose local credit differs from the state maximum credit, sorted by course name and grade.
  */
  public static PamsData getList(Connection con, HashMap param, secAdd sa) {
          // Created before the try so the same instance is returned even when a step below fails.
          PamsData pd = new PamsData();
          try {
              // START:  add column headers to the return PD
                  pd.set_HEADER( (Vector) param.get("fieldnames") );
              // END:  add column headers to the return PD

              // START:  prepare parameters for query
                  String districtS = (String) param.get("district");
                  // Expected as a comma list of grade codes that may be quoted, for example
                  // "'09','10'".
                  String crsgradesS = (String) param.get("coursegrades");
                  crsgradesS = StringUtil.scrub(crsgradesS);
                  districtS = StringUtil.scrub(districtS);
                  try {
                      // Both an empty value and a bare pair of quotes mean no grade filter is
                      // applied.
                      if (crsgradesS.equals("") || crsgradesS.equals("''")) {
                          // no grade filter was supplied
                      } else {
                          // Backticks become single quotes so either quote style can wrap a grade.
                          crsgradesS = crsgradesS.replaceAll("`", "'");
                          crsgradesS = crsgradesS.replaceAll("'", "'");
                          // Doubled commas collapse and empty quoted entries are removed. For
                          // example "'09',,'','10'" becomes "'09','','10'" and then "'09','10'".
                          crsgradesS = crsgradesS.replaceAll(",,", ",");
                          crsgradesS = crsgradesS.replaceAll("'',", "");  //drops an empty quoted value followed by a comma
                          crsgradesS = crsgradesS.replaceAll(",''", "");
                      }
                      // A leading comma, left when the first entry was removed, is dropped so the
                      // list starts with a value.
                      if (crsgradesS.startsWith(",")) {
                          crsgradesS = crsgradesS.substring(1);
                      }
                  } catch (Exception insblk) {
                      // A failure here leaves the grade text as far as it was processed, and the
                      // query still runs with it.
                      insblk.printStackTrace();
                  }
              // END:  prepare parameters for query

              PCLDataLink dlink = new PCLDataLink(con);
              // START:  read the course information
                  String selS = "select distinct courses.coschool,cogdfrom,courses.cocorlocal,cocomm,cocorcode,cocredit,comaxcredit "
                              + "from courses join coursestate on (cocode=cocorcode) and (cocomm is null or cocomm not like '%O%') and (courses.codistrict=? or courses.codistrict is null or courses.codistrict='') and cocredit>0 and (cocredit<>comaxcredit) ";
                  // Holds the bare grade values in list order; each one is bound to its own
                  // placeholder below.
                  Vector gradesV = new Vector(1, 1);
                  if (crsgradesS.equals("") || crsgradesS.equals("''")) {
                      // no grade filter was supplied
                  } else {
                      String[] gradeA = crsgradesS.split(",");
                      for (int g=0; g<gradeA.length; g++) {
                          String gradeS = gradeA[g].trim();
                          // Outer quotes are removed and doubled inner quotes become one, so
                          // "'09'" binds as 09; tokens that end up empty are skipped.
                          if (gradeS.length()>=2 && gradeS.startsWith("'") && gradeS.endsWith("'")) {
                              gradeS = gradeS.substring(1, gradeS.length()-1).replace("''", "'");
                          }
                          if (!gradeS.equals("")) {
                              gradesV.addElement(gradeS);
                          }
                      }
                  }
                  // One placeholder per grade, so three grades add "and cogdfrom in (?,?,?)".
                  if (gradesV.size()>0) {
                      StringBuilder markersSB = new StringBuilder();
                      for (int g=0; g<gradesV.size(); g++) {
                          if (g>0) { markersSB.append(","); }
                          markersSB.append("?");
                      }
                      selS += "and cogdfrom in (" + markersSB.toString() + ") ";
                  }
                  // The order by clause has to come after the optional grade condition, which is
                  // why it is appended last.
                  selS += "order by courses.cocorlocal,cogdfrom";

                  PreparedStatement auditPD = dlink.prepareStatement(selS);
                  // Parameter 1 is always the district; grades take positions 2 to n+1 in the same
                  // order as their placeholders.
                  auditPD.setString(1, districtS);
                  for (int g=0; g<gradesV.size(); g++) {
                      auditPD.setString(g+2, (String) gradesV.elementAt(g));
                  }
                  ResultSet auditRS = auditPD.executeQuery();
                  if (auditRS != null) {
                      auditRS.beforeFirst();
                      while (auditRS.next()) {

                          // START:  read this line from the ResultSet
                                  String schS = auditRS.getString("coschool");
                                  schS = StringUtil.scrub(schS);

                                  String gdS = auditRS.getString("cogdfrom");
                                  gdS = StringUtil.scrub(gdS);

                                  String coursenameS = auditRS.getString("cocorlocal");
                                  coursenameS = StringUtil.scrub(coursenameS);

                                  String honorS = auditRS.getString("cocomm");
                                  honorS = StringUtil.scrub(honorS);

                                  String statecodeS = auditRS.getString("cocorcode");
                                  statecodeS = StringUtil.scrub(statecodeS);

                                  String loccreditS = auditRS.getString("cocredit");
                                  loccreditS = StringUtil.scrub(loccreditS);

                                  String statecreditS = auditRS.getString("comaxcredit");
                                  statecreditS = StringUtil.scrub(statecreditS);

                          // END:  read this line from the ResultSet

                          // START:  pad the grade level values as required
                                  if ( !gdS.equals("") ) {
                                      // For country TH, grades are padded to three digits ("9"
                                      // becomes "009", "10" becomes "010"); elsewhere only
                                      // one-digit grades are padded ("9" becomes "09").
                                      if (sa.getCountry().equalsIgnoreCase("TH")) {  //grade levels are padded to 3 digits
                                          if (gdS.length()<2) {
                                              gdS = "00"+gdS;
                                          } else if (gdS.length()<3) {
                                              gdS = "0"+gdS;
                                          }
                                      }
                                      else {   //otherwise 1 digit values are padded to 2 digits
                                          if (gdS.length()<2) {
                                              gdS = "0"+gdS;
                                          }
                                      }
                                  }
                          // END:  pad the grade level values as required

                          // START:  build this course's row of data for the table
                                  try {
                                          Vector rowV = new Vector(1, 1);
                                          // The row is sized to the header count so each value can
                                          // be set at its header's index; columns not set below
                                          // stay null.
                                          rowV.setSize(pd.getHeaderCount());

                                          rowV.setElementAt(schS, pd.getColumnIndex("coschool"));
                                          rowV.setElementAt(gdS, pd.getColumnIndex("cogdfrom"));
                                          rowV.setElementAt(coursenameS, pd.getColumnIndex("cocorlocal"));
                                          rowV.setElementAt(honorS, pd.getColumnIndex("cocomm"));
                                          rowV.setElementAt(statecodeS, pd.getColumnIndex("cocorcode"));
                                          rowV.setElementAt(loccreditS, pd.getColumnIndex("cocredit"));
                                          rowV.setElementAt(statecreditS,pd.getColumnIndex("statecredit"));  //comaxcredit is placed under the "statecredit" header

                                          // A failure placing any value drops only this row; the
                                          // loop continues with the next course.
                                          pd.addRow( (Vector) rowV.clone() );
                                          rowV = null;
                                  } catch (Exception e) {
                                          e.printStackTrace();
                                  }
                          // END:  build this course's row of data for the table
                      }
                  }
                  // The result set is closed before the statement that produced it.
                  try { if (auditRS != null) { auditRS.close(); auditRS = null; } } catch (Exception e) { e.printStackTrace(); }
                  try { if (auditPD != null) { auditPD.close(); auditPD = null; } } catch (Exception e) { e.printStackTrace(); }
              // END:  read the course information
          } catch (Exception e) {
              e.printStackTrace();
          }
          // Holds only the header when no course matched or the query failed.
          return pd;
  }

}
