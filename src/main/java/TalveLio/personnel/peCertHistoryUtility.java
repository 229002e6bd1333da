/*
 * Builds and runs a select on pecerthis from a column list, a filter and an ordering passed in as
 * SQL text, through a PCLDataLink created in the constructor.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;

import java.sql.Connection;
import java.sql.ResultSet;

public class peCertHistoryUtility {
  PCLDataLink dlink = null;


  public peCertHistoryUtility(Connection inconn) {
    dlink = new PCLDataLink(inconn);
  }


  /**
   * Null arguments are treated as empty and every argument is trimmed; an empty column list
   * becomes *, so ("", "ref=5", "") runs select * from pecerthis where ref=5.
   */
  public ResultSet readCerthistoryRecords(String elementsS, String orderbyS, String filterS) throws Exception {
    if (elementsS == null) {
      elementsS = "";
    }
    elementsS = elementsS.trim();
    if (orderbyS == null) {
      orderbyS = "";
    }
    orderbyS = orderbyS.trim();
    if (filterS == null) {
      filterS = "";
    }
    filterS = filterS.trim();

    String elementvaluesS = elementsS;
    if (elementvaluesS.equals("")) {
      elementvaluesS = "*";
    }
    String selS = "select " + elementvaluesS + " from pecerthis ";
    if (!filterS.equals("")) {
      selS += " where " + filterS;
    }
    if (!orderbyS.equals("")) {
      selS += " order by " + orderbyS;
    }
    return dlink.executeQuery(selS, true);
  }

}
