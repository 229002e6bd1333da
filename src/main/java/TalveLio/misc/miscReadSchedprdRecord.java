/*
 * Builds and runs a parameterized select on the schedprd table and deletes single schedprd rows by
 * record number. The select always filters on year and district, and adds optional filters for
 * school, student id, section, grading period, course and grade, in that order. School, student id
 * and grading period each accept a comma-separated list that becomes an IN clause with one
 * placeholder per item. Every call wraps the given Connection in a new PCLDataLink kept in the dl
 * field. On any exception the error is printed and the method returns null or false instead of
 * throwing.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class miscReadSchedprdRecord {

   /**
    * Replaced on every fetch or delete call, so it only ever wraps the connection of the most
    * recent call.
    */
   PCLDataLink dl = null;

   /**
    * Passes empty course name and grade, so the sccor and scgrade conditions are never added on
    * this path.
    */
   public ResultSet fetchSchedprdRecord(String yearS, String districtS, String schoolnumS, Connection conn, String elementsS,
         String sectionS, String orderbyS, boolean distinctBool, String semesterS, String sidnoS) {
      return (fetchSchedprdRecordByCourse(yearS, districtS, schoolnumS, conn, elementsS, sectionS, orderbyS, distinctBool, semesterS, sidnoS, "", ""));
   }

   /**
    * Returns the open ResultSet, or null when conn is null or any step throws; the caller owns the
    * result and its statement.
    */
   public ResultSet fetchSchedprdRecordByCourse(String yearS, String districtS, String schoolnumS, Connection conn,
         String elementsS, String sectionS, String orderbyS, boolean distinctBool, String semesterS, String sidnoS, String coursenameS,
         String coursegdS) {
      ResultSet retRS = null;
      try {
         if (conn != null) {
            this.dl = new PCLDataLink(conn);
            String selS;
            coursegdS = StringUtil.scrub(coursegdS);
            coursenameS = StringUtil.scrub(coursenameS);
            yearS = StringUtil.scrub(yearS);
            districtS = StringUtil.scrub(districtS);
            sectionS = StringUtil.scrub(sectionS);
            orderbyS = StringUtil.scrub(orderbyS);

            // Unlike the sponsor and student readers, an empty element list is not replaced with
            // "*", so callers must pass the column list themselves.
            if (elementsS == null) {
               elementsS = "";
            }
            elementsS = elementsS.trim();
            if (semesterS == null) {
               semesterS = "";
            }
            semesterS = semesterS.trim();
            if (schoolnumS == null) {
               schoolnumS = "";
            }
            schoolnumS = schoolnumS.trim();
            if (sidnoS == null) {
               sidnoS = "";
            }
            sidnoS = sidnoS.trim();

            String[] schoolA = new String[0];
            String[] sidnoA = new String[0];
            String[] semesterA = new String[0];
            // Backticks and single quotes are stripped before splitting; for example "001, 002"
            // becomes ["001","002"] and later yields "scschool in (?,?)".
            if (!schoolnumS.equals("")) {
               try {
                  schoolnumS = schoolnumS.replaceAll("`", "");
                  schoolnumS = schoolnumS.replaceAll("'", "");
                  schoolA = splitList(schoolnumS);
               } catch (Exception psch) {
                  psch.printStackTrace();
               }
            }
            if (!sidnoS.equals("")) {
               try {
                  sidnoS = sidnoS.replaceAll("`", "");
                  sidnoS = sidnoS.replaceAll("'", "");
                  sidnoA = splitList(sidnoS);
               } catch (Exception psid) {
                  psid.printStackTrace();
               }
            }
            if (!semesterS.equals("")) {
               try {
                  semesterS = semesterS.replaceAll("`", "");
                  semesterS = semesterS.replaceAll("'", "");
                  semesterA = splitList(semesterS);
               } catch (Exception psid) {
                  psid.printStackTrace();
               }
            }
            // The order in which clauses are appended here must match the binding order below,
            // because placeholders are numbered by position.
            selS = "select ";
            if (distinctBool) {
               selS = selS + "distinct ";
            }
            selS = selS + elementsS + " from schedprd where ";
            selS = selS + "scyear=? and scdistrict=? ";
            if (schoolA.length > 0) {
               selS = selS + "and scschool in (" + placeholders(schoolA.length) + ") ";
            }
            if (sidnoA.length > 0) {
               selS = selS + "and scsidno in (" + placeholders(sidnoA.length) + ") ";
            }
            if (!sectionS.equals("")) {
               selS = selS + "and scsec=? ";
            }
            if (semesterA.length > 0) {
               selS = selS + "and scgrdprd in (" + placeholders(semesterA.length) + ") ";
            }
            if (!coursenameS.equals("")) {
               selS = selS + "and sccor=? ";
            }
            if (!coursegdS.equals("")) {
               selS = selS + "and scgrade=? ";
            }
            // The order-by text is appended as given and must come last, after every condition.
            if (!orderbyS.equals("")) {
               selS = selS + "order by " + orderbyS;
            }

            PreparedStatement sPS = this.dl.prepareStatement(selS, false);

            sPS.setString(1, yearS);
            sPS.setString(2, districtS);
            // Year and district take positions 1 and 2, so optional values start at 3. Each block
            // below uses the same test as the clause it binds. For example, two schools, a section
            // and one semester bind to 3 and 4, then 5, then 6.
            int ndxI = 3;
            for (int i = 0; i < schoolA.length; i++) {
               sPS.setString(ndxI, schoolA[i]);
               ndxI++;
            }
            for (int i = 0; i < sidnoA.length; i++) {
               sPS.setString(ndxI, sidnoA[i]);
               ndxI++;
            }
            if (!sectionS.equals("")) {
               sPS.setString(ndxI, sectionS);
               ndxI++;
            }
            for (int i = 0; i < semesterA.length; i++) {
               sPS.setString(ndxI, semesterA[i]);
               ndxI++;
            }
            if (!coursenameS.equals("")) {
               sPS.setString(ndxI, coursenameS);
               ndxI++;
            }
            if (!coursegdS.equals("")) {
               sPS.setString(ndxI, coursegdS);
               ndxI++;
            }

            retRS = sPS.executeQuery();
         }
      } catch (Exception readrec) {
         readrec.printStackTrace();
      }
      return (retRS);
   }

   /**
    * Splits on commas and trims each piece. String.split drops trailing empty pieces, so "001,"
    * gives ["001"], while "001,,002" keeps an empty middle item that is bound as "".
    */
   private static String[] splitList(String listS) {
      String[] partsA = listS.split(",");
      for (int i = 0; i < partsA.length; i++) {
         partsA[i] = partsA[i].trim();
      }
      return (partsA);
   }

   /**
    * Produces one "?" per item, joined by commas; 3 gives "?,?,?" and 0 gives "". Callers only use
    * it when the count is above 0, so an "in ()" clause is never built.
    */
   private static String placeholders(int countI) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < countI; i++) {
         if (i > 0) {
            sb.append(",");
         }
         sb.append("?");
      }
      return (sb.toString());
   }

   /**
    * Returns false for a null or blank recnum, a null connection, a value below 1, or any
    * exception. The throws clause never fires, because every exception is caught inside.
    */
   public boolean deleteFromSchedprdByRecnum(Connection conn, String recnumS) throws Exception {
      String selS;
      PreparedStatement sPS;
      int recI;

      boolean delokB = true;

      try {
         if (recnumS == null) {
            recnumS = "";
         }
         recnumS = recnumS.trim();
         if (recnumS.equals("")) {
            return (false);
         }

         if (conn == null) {
            return (false);
         }

         this.dl = new PCLDataLink(conn);

         // Non-numeric input such as "12a" throws NumberFormatException, which is caught below and
         // turns the result into false.
         recI = Integer.parseInt(recnumS);
         if (recI < 1) {
            return (false);
         }

         selS = "delete from schedprd where recnum=?";
         sPS = this.dl.prepareStatement(selS, false);

         sPS.setInt(1, recI);
         // The update count is not checked, so the method returns true even when no row had this
         // recnum.
         sPS.execute();
         sPS.close();
         sPS = null;

      } catch (Exception e) {
         delokB = false;
         e.printStackTrace();
      }
      return (delokB);
   }
}
