/*
 * Narrows the inherited health list report to students with scoliosis screenings. After the base
 * constructor runs, it joins the scoliosis table and adds screen-date, pass, referral and Medicaid
 * filters to the WHERE text. It then sorts by screen date and runs the inherited metadata and
 * value loading.
 */
package TalveLio.health;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;

public class heScoliosisReport extends heBaseListReport
{
private final String _VERSION = "07.18.13";
private final String _TITLE = "Health Scoliosis Report";
private final String _CLASS = "heScoliosisReport";

@SuppressWarnings({"unchecked"})
public heScoliosisReport(Connection con, HashMap param, secAdd sa)
{
  super(con, param, sa);
  if (null == gridColumns)
    { return; } // selection list request: result already holds the list
  // The scoliosis record number gets its own alias, slrecnum, so it can be read apart from any
  // other recnum column the joined tables supply.
  SQLFIELDSTOSELECT = "scoliosis.recnum as slrecnum, scoliosis.*, " + SQLFIELDSTOSELECT;
  SQLTABLESTOSELECTFROM = SQLTABLESTOSELECTFROM + " JOIN scoliosis on stsidno = slsidno AND stdistrict = sldistrict  ";
  SQLWHERECLAUSE = SQLWHERECLAUSE + " AND slscreendate >= '" + FROMDATE + "' AND slscreendate <= '" + TODATE + "' ";
  if (!FAILURES.equals("ALL"))
  {
    // Any FAILURES value other than ALL, FAILED or PASSED falls to the last branch and keeps only
    // rows whose slpass is '*'.
    if (FAILURES.equals("FAILED"))
      { SQLWHERECLAUSE += " AND slpass IN ('N', 'F', 'A', 'No') "; }
    else if (FAILURES.equals("PASSED"))
      { SQLWHERECLAUSE += " AND slpass NOT IN ('N', 'F', 'A', 'No') "; }
    else
      { SQLWHERECLAUSE += " AND slpass = '*' "; }
  }
  // For REFERRED and MEDICAID, a value not named here adds no filter, so it behaves like ALL.
  if (!REFERRED.equals("ALL"))
  {
    if (REFERRED.equals("REFERRED"))
      { SQLWHERECLAUSE += " AND slrf = 'Y' "; }
    else if ((REFERRED.equals("NOTREFERRED")))
      { SQLWHERECLAUSE += " AND slrf = 'N' "; }
  }
  if (!MEDICAID.equals("ALL"))
  {
    if (MEDICAID.equals("MEDICAID"))
      { SQLWHERECLAUSE += " AND slkm = 'Y' "; }
    else if ((MEDICAID.equals("NOTMEDICAID")))
      { SQLWHERECLAUSE += " AND slkm = 'N' "; }

  }
  SQLORDERBY += ", SLscreendate ";
  // Both inherited calls come after every SQL fragment above is final.
  super.getMetaData();
  
  getDBValues();
}

}
