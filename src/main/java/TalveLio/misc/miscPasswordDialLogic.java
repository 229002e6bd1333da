/*
 * Reads the adminpass table over one JDBC connection: the first aduser value through PCLDataLink,
 * chosen columns for one aduser through a prepared statement, and single trimmed values from a row
 * the caller has already positioned.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class miscPasswordDialLogic
{
  PCLDataLink dlink;
  private Connection conn;

  public miscPasswordDialLogic(Connection inconn)
    throws Exception
  {
    this.conn = inconn;
    this.dlink = new PCLDataLink(inconn);
  }

  public ResultSet getAduserLimit1()
    throws Exception
  {
    return dlink.executeQuery("SELECT aduser FROM adminpass limit 1", false);
  }

  public ResultSet getAdminpassByUser(String elementsS, String userS)
    throws Exception
  {
    if (elementsS == null) elementsS = "";
    elementsS = elementsS.trim();
    // The column list is placed in the SQL text as given, and only the user value is bound; the
    // scroll-insensitive, read-only result lets the caller move back and forth over the rows.
    PreparedStatement ps = conn.prepareStatement("select " + elementsS + " from " + "adminpass" + " where " + "aduser" + " = ? ", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    ps.setString(1, userS);
    return ps.executeQuery();
  }

  public String getValue(String Field, ResultSet CentralQuery)
    throws Exception
  {
    if (Field == null) Field = "";
    Field = Field.trim();
    // Reads from the current row, so the caller must first move the cursor onto a row; a null
    // column value comes back as "".
    String temp = CentralQuery.getString(Field);
    if (temp == null) temp = "";
    temp = temp.trim();
    return temp;
  }
}
