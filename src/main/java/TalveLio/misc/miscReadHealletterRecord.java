/*
 * Builds and runs a select over healletters in which each non-blank filter argument adds one
 * equality condition with a bound parameter. Arguments are first turned from null to empty and
 * trimmed, so null and whitespace-only both mean "no filter". The column list and order-by text
 * are spliced into the SQL as given, and a blank column list means all columns. The binding
 * section repeats the same blank tests in the same order, which keeps each ? matched to its value.
 * Returns the open ResultSet, or null when the connection is null or anything throws; this method
 * does not close it.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class miscReadHealletterRecord {

    public ResultSet fetchHealletterRecord(String yearS, String districtS, String schoolS, String sidnoS, String dateS, String timeS, String lettertypeS, Connection conn, String elementsS, String orderbyS, boolean distinctBool, String recnumS) {
        ResultSet retRS = null;
        try {
            if (conn != null) {
                if (yearS==null) { yearS=""; }
                yearS=yearS.trim();
                if (districtS==null) { districtS=""; }
                districtS=districtS.trim();
                if (schoolS==null) { schoolS=""; }
                schoolS=schoolS.trim();
                if (sidnoS==null) { sidnoS=""; }
                sidnoS=sidnoS.trim();
                if (dateS==null) { dateS=""; }
                dateS=dateS.trim();
                if (timeS==null) { timeS=""; }
                timeS=timeS.trim();
                if (lettertypeS==null) { lettertypeS=""; }
                lettertypeS=lettertypeS.trim();
                if (recnumS==null) { recnumS=""; }
                recnumS=recnumS.trim();
                if (elementsS==null) { elementsS=""; }
                elementsS=elementsS.trim();
                // A blank column list falls back to selecting every column.
                if (elementsS.equals("")) { elementsS="*"; }
                if (orderbyS==null) { orderbyS=""; }
                orderbyS=orderbyS.trim();

                String selS="select ";
                if (distinctBool) { selS+="distinct "; }
                selS+=elementsS+" from healletters ";

                // Each later filter looks for "where" already in the text to choose between
                // starting the clause and adding "and". For example, with only school and recnum
                // given, the result is "where heschool=? and recnum=? ".
                if (!yearS.equals("")) { selS+="where heyear=? "; }
                if (!districtS.equals("")) {
                    if (selS.indexOf("where",0)>-1) { selS+="and hedistrict=? "; }
                    else { selS+="where hedistrict=? "; }
                }
                if (!schoolS.equals("")) {
                    if (selS.indexOf("where",0)>-1) { selS+="and heschool=? "; }
                    else { selS+="where heschool=? "; }
                }
                if (!sidnoS.equals("")) {
                    if (selS.indexOf("where",0)>-1) { selS+="and hesidno=? "; }
                    else { selS+="where hesidno=? "; }
                }
                if (!dateS.equals("")) {
                    if (selS.indexOf("where",0)>-1) { selS+="and hedate=? "; }
                    else { selS+="where hedate=? "; }
                }
                if (!timeS.equals("")) {
                    if (selS.indexOf("where",0)>-1) { selS+="and hedate=? "; }
                    else { selS+="where hedate=? "; }
                }
                if (!lettertypeS.equals("")) {
                    if (selS.indexOf("where",0)>-1) { selS+="and helettertype=? "; }
                    else { selS+="where helettertype=? "; }
                }
                if (!recnumS.equals("")) {
                    if (selS.indexOf("where",0)>-1) { selS+="and recnum=? "; }
                    else { selS+="where recnum=? "; }
                }
                // The order-by text is appended after all conditions, so it always closes the
                // statement.
                if (!orderbyS.equals("")) { selS+="order by "+orderbyS; }

                PreparedStatement sPS=conn.prepareStatement(selS);
                // ndxI is the next 1-based parameter position. For example, with year blank,
                // district "D1" and letter type "L", the district binds to 1 and the letter type
                // to 2.
                int ndxI=1;
                if (!yearS.equals("")) { sPS.setString(ndxI,yearS); ndxI++; }
                if (!districtS.equals("")) { sPS.setString(ndxI,districtS); ndxI++; }
                if (!schoolS.equals("")) { sPS.setString(ndxI,schoolS); ndxI++; }
                if (!sidnoS.equals("")) { sPS.setString(ndxI,sidnoS); ndxI++; }
                if (!dateS.equals("")) { sPS.setString(ndxI,dateS); ndxI++; }
                if (!timeS.equals("")) { sPS.setString(ndxI,timeS); ndxI++; }
                if (!lettertypeS.equals("")) { sPS.setString(ndxI,lettertypeS); ndxI++; }
                if (!recnumS.equals("")) { sPS.setString(ndxI,recnumS); ndxI++; }
                // The statement is not closed because closing it would also close the ResultSet
                // that is returned.
                retRS=sPS.executeQuery();
                sPS=null;
            }
            else {
                System.out.println("connection is null in fetchHealletterRecord");
            }
        }
        catch(Exception readrec) {
            readrec.printStackTrace();
            System.out.println("in method 'fetchHealletterRecord' of class miscReadHealletterRecord.java, exception 'readrec' is:  "+readrec.toString());
        }
        return retRS;
    }
}
