/*
 * Reads student rows from stu0001 either by record number alone or by year and district. That
 * second path can be narrowed by school, student id and an as-of date, and can be ordered. Nulls
 * become trimmed empty strings, an empty column list becomes "*", and distinct is optional. The
 * SQL text and the parameter binding follow the same branches, so placeholder positions line up.
 * Returns null when the connection is null or any step throws.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class miscReadStuRecord {

   PCLDataLink dl = null;

   public ResultSet fetchStudentRecord(String yearS, String districtS, String schoolnumS, String sidnoS, String recnumS,
                                       Connection conn, String elementsS, String asofdateS, String orderbyS, boolean distinctBool) {
      ResultSet retRS = null;
      try {
         if (conn != null) {
            this.dl = new PCLDataLink(conn);

            String selS;

            if (yearS == null) {
               yearS = "";
            }
            yearS = yearS.trim();
            if (districtS == null) {
               districtS = "";
            }
            districtS = districtS.trim();
            if (schoolnumS == null) {
               schoolnumS = "";
            }
            schoolnumS = schoolnumS.trim();
            if (sidnoS == null) {
               sidnoS = "";
            }
            sidnoS = sidnoS.trim();
            if (recnumS == null) {
               recnumS = "";
            }
            recnumS = recnumS.trim();
            if (elementsS == null) {
               elementsS = "";
            }
            elementsS = elementsS.trim();
            if (elementsS.equals("")) {
               elementsS = "*";
            }
            if (asofdateS == null) {
               asofdateS = "";
            }
            asofdateS = asofdateS.trim();
            if (orderbyS == null) {
               orderbyS = "";
            }
            orderbyS = orderbyS.trim();

            selS = "select ";
            if (distinctBool) {
               selS += "distinct ";
            }
            selS += elementsS + " from stu0001 where ";
            // When recnumS is non-blank, every other filter and the ordering are ignored and only
            // the record number is matched.
            if (recnumS.equals("")) {
               selS += "styear=? and stdistrict=? ";
               if (!schoolnumS.equals("")) {
                  selS += "and stschool=? ";
               }
               if (!sidnoS.equals("")) {
                  selS += "and stsidno=? ";
               }
               if (!asofdateS.equals("")) {
                  // Keeps students enrolled on the as-of date, which must be in MM/DD/YYYY form
                  // for to_date. The entry date must be missing or on or before it, and the leave
                  // date missing or after it. A student who left on that exact date is excluded,
                  // while one who entered on it is included.
                  selS += " and (stedate is null or stedate<=to_date(?,'MM/DD/YYYY')) and (stldate is null or stldate>to_date(?,'MM/DD/YYYY')) ";
               }
               if (!orderbyS.equals("")) {
                  selS += " order by " + orderbyS;
               }
            } else {
               selS += "recnum=? ";
            }

            PreparedStatement sPS = this.dl.prepareStatement(selS, false);

            if (recnumS.equals("")) {

               sPS.setString(1, yearS);
               sPS.setString(2, districtS);
               // Optional values start at position 3 and advance only when their clause was
               // appended above. For example, a school plus an as-of date use 3, then 4 and 5.
               int ndxI = 3;
               if (!schoolnumS.equals("")) {
                  sPS.setString(ndxI, schoolnumS);
                  ndxI++;
               }
               if (!sidnoS.equals("")) {
                  sPS.setString(ndxI, sidnoS);
                  ndxI++;
               }
               if (!asofdateS.equals("")) {
                  sPS.setString(ndxI, asofdateS);
                  ndxI++;
                  // The same date fills both date placeholders; no increment follows because
                  // nothing is bound after it.
                  sPS.setString(ndxI, asofdateS);
               }
            } else {
               // The record number is bound as a string, so the database must convert it for
               // comparison with recnum.
               sPS.setString(1, recnumS);
            }

            retRS = sPS.executeQuery();
         } else {
            System.out.println("connection is null in fetchStudentRecord");
         }
      } catch (Exception readsturec) {
         readsturec.printStackTrace();
         System.out.println("in method 'fetchStudentRecord' of class miscReadStuRecord.java, exception 'readsturec' is:  "+readsturec.toString());
      }
      return (retRS);
   }
}
