/*
 * Reads staff records from personalinfo in two ways: a filtered join with pesitpos that returns a
 * live ResultSet, and a district lookup that collects id-to-name parts into a HashMap. The
 * filtered query turns comma-separated school and object/function lists into one bound ? per item
 * through splitList and placeholders. Because of that, the SQL text and the binding loops must add
 * conditions in the same order. Each call replaces the shared dl field with a new PCLDataLink on
 * the given connection, so concurrent calls on one instance overwrite each other's link. Failures
 * are printed and yield null or an empty map.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class miscReadPersonalInfoByObjFunctCode {
		
	/**
	 * Reassigned at the start of each call and used only to prepare that call's statement.
	 */
	PCLDataLink dl=null;

    public ResultSet fetchPersonalInfoRecord(String districtS, String schoolnumS, Connection conn, String elementsS, String objfunctlistS, String orderbyS, boolean distinctBool, String asofdateS) {
        // Passing an empty contract year makes the schoolyr condition drop out of the query.
        return fetchPersonalInfoRecord(districtS, schoolnumS, conn, elementsS, objfunctlistS, orderbyS, distinctBool, asofdateS, "");
    }

    public ResultSet fetchPersonalInfoRecord(String districtS, String schoolnumS, Connection conn, String elementsS, String objfunctlistS, String orderbyS, boolean distinctBool, String asofdateS, String contractyrS) {
        ResultSet retRS = null;
        try {
            if (conn != null) {
            	dl = new PCLDataLink(conn);
            	
                if (districtS == null) {
                    districtS = "";
                }
                districtS = districtS.trim();
                if (schoolnumS == null) {
                    schoolnumS = "";
                }
                schoolnumS = schoolnumS.trim();

                if (elementsS == null) {
                    elementsS = "";
                }
                elementsS = elementsS.trim();
                if (elementsS.equals("")) {
                    elementsS = "*";
                }
                if (objfunctlistS == null) {
                    objfunctlistS = "";
                }
                objfunctlistS = objfunctlistS.trim();
                if (orderbyS == null) {
                    orderbyS = "";
                }
                orderbyS = orderbyS.trim();
                if (asofdateS == null) {
                    asofdateS = "";
                }
                asofdateS = asofdateS.trim();
                if (contractyrS == null) {
                    contractyrS = "";
                }
                contractyrS = contractyrS.trim();

                // splitList always yields at least one item, so a non-blank list never produces an
                // empty "in ()".
                Vector schoolnumV = splitList(schoolnumS);
                Vector objfunctV = splitList(objfunctlistS);

                String selS = "select ";
                if (distinctBool) {
                    selS += "distinct ";
                }
                // The join condition is always present, so every optional filter below can start
                // with "and".
                selS += elementsS + " from personalinfo,pesitpos where "
                		+ "personalinfo.recnum=ref ";
                if (!contractyrS.equals("")) {
                    selS += "and schoolyr=? ";
                }
                if (!districtS.equals("")) {
                    // The site column is matched as a district prefix followed by a school part.
                    // For example, district "12" with schools "'001','002'" gives "and
                    // substr(site,0,3)=? and substr(site,3) in (?,?) ".
                    selS += "and substr(site,0," + (districtS.length() + 1) + ")=? ";
                }
                if (!schoolnumS.equals("")) {
                    selS += "and substr(site," + (districtS.length() + 1) + ") in (" + placeholders(schoolnumV.size()) + ") ";
                }
                if (!asofdateS.equals("")) {
                    // The as-of date keeps open-ended rows and rows ending after it. It is bound
                    // as a string, so the database converts it for the comparison.
                    selS += "and (enddate is null or enddate>?) ";
                }
                if (!objfunctlistS.equals("")) {
                    // Object and function are concatenated, so each list item must be the two
                    // codes written together.
                    selS += "and obj||func in (" + placeholders(objfunctV.size()) + ") ";
                }
                if (!orderbyS.equals("")) {
                    selS += "order by " + orderbyS;
                }

                PreparedStatement sPS = dl.prepareStatement(selS, true);
                // Binding follows clause order: contract year, district, each school, as-of date,
                // then each object/function code. For example, with district "12" and two schools,
                // the district binds to 1 and the schools to 2 and 3.
                int ndxI = 1;
                if (!contractyrS.equals("")) {
                    sPS.setString(ndxI, contractyrS);
                    ndxI++;
                }
                if (!districtS.equals("")) {
                    sPS.setString(ndxI, districtS);
                    ndxI++;
                }
                if (!schoolnumS.equals("")) {
                    for (int i = 0; i < schoolnumV.size(); i++) {
                        sPS.setString(ndxI, (String) schoolnumV.elementAt(i));
                        ndxI++;
                    }
                }
                if (!asofdateS.equals("")) {
                    sPS.setString(ndxI, asofdateS);
                    ndxI++;
                }
                if (!objfunctlistS.equals("")) {
                    for (int i = 0; i < objfunctV.size(); i++) {
                        sPS.setString(ndxI, (String) objfunctV.elementAt(i));
                        ndxI++;
                    }
                }
                // The ResultSet is returned open and the statement is not closed here; the caller
                // owns both.
                retRS = sPS.executeQuery();
            } else {
                System.out.println("connection is null in fetchPersonalInfoRecord");
            }
        } catch (Exception readrec) {
            readrec.printStackTrace();
            System.out.println("in method 'fetchPersonalInfoRecord' of class miscReadPersonalInfoByObjFunctCode.java, exception 'readrec' is:  "
                    + readrec.toString());
        }
        return retRS;
    }

    /**
     * Returns a map from trimmed pesid to a Vector of last, first and middle name, each trimmed,
     * with null read as "". Rows with a blank id are skipped. When an id repeats, the later row
     * replaces the earlier one, so with an order-by the last row in that order wins.
     */
    public HashMap fetchPersonalInfoEmpNameByDistId(String districtS, Connection conn, boolean distinctBool, String orderbyS) {
        HashMap returnHM = new HashMap();
        try {
            if (conn != null) {
            	dl = new PCLDataLink(conn);
            	
                if (districtS == null) {
                    districtS = "";
                }
                districtS = districtS.trim();

                if (orderbyS == null) {
                    orderbyS = "";
                }
                orderbyS = orderbyS.trim();

                String selS = "select ";
                if (distinctBool) {
                    selS += "distinct ";
                }
                selS += "pedistrict, pesid, pelastname, pefirstname, pemiddlename from personalinfo where pedistrict=? ";
                if (!orderbyS.equals("")) {
                    selS += "order by " + orderbyS;
                }

                PreparedStatement sPS = dl.prepareStatement(selS, true);
                ResultSet rs = null;
                try {
                // The district is always bound, so a blank district matches only rows whose
                // pedistrict equals the empty string.
                sPS.setString(1, districtS);
                rs = sPS.executeQuery();
                if (rs != null) {
                    // first() returns false on an empty result. Otherwise it positions on row one,
                    // and the do/while reads that row before calling next().
                    if (rs.first()) {
                        do {
                            String idS = rs.getString("pesid");
                            String lnameS = rs.getString("pelastname");
                            String fnameS = rs.getString("pefirstname");
                            String midnameS = rs.getString("pemiddlename");

                            if (idS == null) {
                                idS = "";
                            }
                            idS = idS.trim();
                            if (!idS.equals("")) {
                                if (lnameS == null) {
                                    lnameS = "";
                                }
                                lnameS = lnameS.trim();
                                if (fnameS == null) {
                                    fnameS = "";
                                }
                                fnameS = fnameS.trim();
                                if (midnameS == null) {
                                    midnameS = "";
                                }
                                midnameS = midnameS.trim();

                                Vector cV = new Vector(1, 1);
                                cV.addElement(lnameS);
                                cV.addElement(fnameS);
                                cV.addElement(midnameS);

                                returnHM.put(idS, cV);

                                cV = null;
                            }
                        } while (rs.next());
                    }
                }
                } finally {
                    if (rs != null) {
                        rs.close();
                    }
                    sPS.close();
                }
            } else {
                System.out.println("connection is null in fetchPersonalInfoRecord");
            }
        } catch (Exception readrec) {
            readrec.printStackTrace();
            System.out.println("in method 'fetchPersonalInfoRecord' of class miscReadPersonalInfoByObjFunctCode.java, exception 'readrec' is:  "
                    + readrec.toString());
        }
        if (returnHM == null) {
            returnHM = new HashMap();
        }
        return returnHM;
    }

    // splits a comma separated list of values, optionally in single quotes, into its values
    private static Vector splitList(String listS) {
        Vector v = new Vector(1, 1);
        StringBuilder cur = new StringBuilder();
        boolean inQuote = false;
        // Quotes toggle quoted mode, and whitespace outside quotes is dropped. For example, "'A1',
        // 'B''2',C 3" yields "A1", "B'2" and "C3". A trailing comma adds an empty last item, and
        // an empty input yields one empty item.
        for (int i = 0; i < listS.length(); i++) {
            char c = listS.charAt(i);
            if (c == '\'') {
                // Inside quotes a doubled quote stands for one literal quote, so the second one is
                // consumed instead of closing the value.
                if (inQuote && i + 1 < listS.length() && listS.charAt(i + 1) == '\'') {
                    cur.append('\'');
                    i++;
                } else {
                    inQuote = !inQuote;
                }
            } else if (c == ',' && !inQuote) {
                v.addElement(cur.toString());
                cur.setLength(0);
            } else if (inQuote || !Character.isWhitespace(c)) {
                cur.append(c);
            }
        }
        v.addElement(cur.toString());
        return v;
    }

    /**
     * Builds count comma-separated markers, for example 3 gives "?,?,?" and 0 gives "".
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }
}
