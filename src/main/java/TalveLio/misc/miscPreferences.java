/*
 * Stores and reads key/value preferences in the weboptions table. Each row is scoped by district,
 * school, login (compared case-insensitively), application and parameter. The fields hold the
 * current scope and are set by the constructors or setters, and every query goes through _dlink,
 * so a data link must be set before any other method is called. Writes first look up the scoped
 * row, update it only when it is not locked and insert it when it is absent. Reads return raw
 * ResultSets or copy rows into PamsData tables of trimmed strings.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import com.belbetec.PamsDataTypes.Types.PamsData;

public class miscPreferences
{
  private String _district = "";
  private String _school = "";
  private String _login = "";
  private String _application = "";

  private PCLDataLink _dlink = null;

  public miscPreferences()
  {
  }

  /**
   * Doubles each single quote so the value fits inside a quoted SQL literal, e.g. O'Brien becomes
   * O''Brien; null is passed through and so becomes the text "null" when concatenated.
   */
  private static String literal(String s)
  {
    return s == null ? null : s.replace("'", "''");
  }

  /**
   * Constructors that take a Connection build their own PCLDataLink; those that take a PCLDataLink
   * share the caller's. Without an application argument, _application stays "".
   */
  public miscPreferences(String district, String school, String login, Connection conn)
  {
    setDistrict(district);
    setSchool(school);
    setLogin(login);
    this._dlink = new PCLDataLink(conn);
  }

  public miscPreferences(String district, String school, String login, PCLDataLink dlink)
  {
    setDistrict(district);
    setSchool(school);
    setLogin(login);
    setDataLink(dlink);
  }

  public miscPreferences(String district, String school, String login, String application, Connection conn)
  {
    setDistrict(district);
    setSchool(school);
    setApplication(application);
    setLogin(login);
    this._dlink = new PCLDataLink(conn);
  }

  public miscPreferences(String district, String school, String login, String application, PCLDataLink dlink)
  {
    setDistrict(district);
    setSchool(school);
    setApplication(application);
    setLogin(login);
    setDataLink(dlink);
  }

  public String getDistrict()
  {
    return this._district;
  }

  public void setDistrict(String d)
  {
    this._district = d;
  }

  public String getSchool()
  {
    return this._school;
  }

  public void setSchool(String s)
  {
    this._school = s;
  }

  public PCLDataLink getDataLink()
  {
    return this._dlink;
  }

  public void checkTable()
  {
  }

  public void setDataLink(PCLDataLink pdl)
  {
    this._dlink = pdl;
  }

  public String getLogin()
  {
    return this._login;
  }

  public void setLogin(String l)
  {
    this._login = l;
  }

  public String getApplication()
  {
    return this._application;
  }

  public void setApplication(String a)
  {
    this._application = a;
  }

  /**
   * Uses the current _application as the scope. The outcome is decided by the lookup: a missing
   * row is inserted, an unlocked row is updated, and a locked row is left unchanged with no error.
   */
  public void setPreference(String Parameter, String Value)
    throws Exception
  {
    String sql = "select * from weboptions where woparameter='" + literal(Parameter) + "' and " + " (lower(wologin))=(lower('" + literal(this._login) + "')) and woapplication='" + literal(this._application) + "'" + " and wodistrict='" + literal(this._district) + "' and woschool='" + literal(this._school) + "'";

    boolean locked = false;
    boolean exists = false;
    try
    {
      ResultSet rs = this._dlink.executeQuery(sql, false);
      // Moving to the last row and reading its number counts the matches, which needs a scrollable
      // result; zero means no row exists.
      rs.last();
      int i = rs.getRow();
      if (i > 0) exists = true;
      // Only the first matching row's wolocked flag is checked.
      if (rs.first())
        if (rs.getBoolean("wolocked")) locked = true;
      rs.close();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }

    if (exists)
    {
      if (!locked)
        updatePreference(this._application, Parameter, Value);
    }
    else
      insertPreference(this._application, Parameter, Value);
  }

  /**
   * Same as the two-argument form, but the application is given explicitly instead of taken from
   * _application.
   */
  public void setPreference(String Application, String Parameter, String Value)
    throws Exception
  {
    String sql = "select * from weboptions where woparameter='" + literal(Parameter) + "' and " + " lower(wologin)=lower('" + literal(this._login) + "') and woapplication='" + literal(Application) + "'" + " and wodistrict='" + literal(this._district) + "' and woschool='" + literal(this._school) + "'";

    boolean locked = false;
    boolean exists = false;
    try
    {
      ResultSet rs = this._dlink.executeQuery(sql, false);
      rs.last();
      int i = rs.getRow();
      if (i > 0) exists = true;
      if (rs.first())
        if (rs.getBoolean("wolocked")) locked = true;
      rs.close();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }

    if (exists)
    {
      if (!locked)
        updatePreference(Application, Parameter, Value);
    }
    else
      insertPreference(Application, Parameter, Value);
  }

  /**
   * New rows always start unlocked; the scope comes from the fields.
   */
  private void insertPreference(String Application, String Parameter, String Value)
    throws Exception
  {
    String sql = "insert into weboptions(wodistrict,woschool,wologin,woapplication,woparameter,wovalue,wolocked) values('" + literal(this._district) + "','" + literal(this._school) + "','" + literal(this._login) + "','" + literal(Application) + "','" + literal(Parameter) + "','" + literal(Value) + "','" + "false');";

    this._dlink.execute(sql, false);
  }

  /**
   * The scope, value and lock flag come from the map instead of the fields, so any user or school
   * can be written. A missing key or a null value throws inside the matching try block and leaves
   * "" for that part of the scope.
   */
  public void insertSpecificPreference(HashMap params)
    throws Exception
  {
    String Application = "";
    try { Application = params.get("Application").toString(); } catch (Exception e) {
      Application = "";
    }

    String Parameter = "";
    try { Parameter = params.get("Parameter").toString(); } catch (Exception e) {
      Parameter = "";
    }

    String Value = "";
    try { Value = params.get("Value").toString(); } catch (Exception e) {
      Value = "";
    }

    String District = "";
    try { District = params.get("District").toString(); } catch (Exception e) {
      District = "";
    }

    String School = "";
    try { School = params.get("School").toString(); } catch (Exception e) {
      School = "";
    }

    String Login = "";
    try { Login = params.get("Login").toString(); } catch (Exception e) {
      Login = "";
    }

    String Locked = "";
    try { Locked = params.get("Locked").toString(); } catch (Exception e) {
      Locked = "";
    }

    String sql = "select * from weboptions where woparameter='" + literal(Parameter) + "' and " + " lower(wologin)=lower('" + literal(Login) + "') and woapplication='" + literal(Application) + "'" + " and wodistrict='" + literal(District) + "' and woschool='" + literal(School) + "'";

    boolean locked = false;
    boolean exists = false;
    try
    {
      ResultSet rs = this._dlink.executeQuery(sql, false);
      rs.last();
      int i = rs.getRow();
      if (i > 0) exists = true;
      if (rs.first())
        if (rs.getBoolean("wolocked")) locked = true;
      rs.close();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }

    String sql2 = "";
    if (exists)
    {
      if (!locked)
      {
        // The update also requires wolocked not to be true, so a row locked after the lookup above
        // is still not changed.
        sql2 = "UPDATE weboptions set wovalue='" + literal(Value) + "' where woparameter='" + literal(Parameter) + "' and lower(wologin)=lower('" + literal(Login) + "') and woapplication='" + literal(Application) + "'" + " and wodistrict='" + literal(District) + "' and woschool='" + literal(School) + "'" + " and wolocked is not true";
        this._dlink.execute(sql2);
      }
      else {
        System.out.println("Preference is Locked");
      }
    }
    else
    {
      // An empty Locked entry is stored as 'false'; any other text is written into wolocked as it
      // is.
      sql2 = "insert into weboptions(wodistrict,woschool,wologin,woapplication,woparameter,wovalue,wolocked) values('" + literal(District) + "','" + literal(School) + "','" + literal(Login) + "','" + literal(Application) + "','" + literal(Parameter) + "','" + literal(Value) + "','" + (Locked.equals("") ? "false" : literal(Locked)) + "')";

      this._dlink.execute(sql2, false);
    }

    // Both statements are printed, and sql2 is "" when the row was locked.
    System.out.println("insertPRefSelect: " + sql);
    System.out.println("insertPRef: " + sql2);
  }

  /**
   * Returns every parameter and value for the login, application, district and school in the map;
   * the query does not filter on a parameter. The caller owns the returned ResultSet.
   */
  public ResultSet getSpecificPreference(HashMap params)
    throws SQLException
  {
    String Application = "";
    try { Application = params.get("Application").toString(); } catch (Exception e) {
      Application = "";
    }

    String Parameter = "";
    try { params.get("Parameter").toString(); } catch (Exception e) {
      Parameter = "";
    }

    String District = "";
    try { District = params.get("District").toString(); } catch (Exception e) {
      District = "";
    }

    String School = "";
    try { School = params.get("School").toString(); } catch (Exception e) {
      School = "";
    }

    String Login = "";
    try { Login = params.get("Login").toString(); } catch (Exception e) {
      Login = "";
    }

    String sql = "select woparameter, wovalue from weboptions where lower(wologin)=lower('" + literal(Login) + "') " + "and woapplication='" + literal(Application) + "'" + " and wodistrict='" + literal(District) + "' and woschool='" + literal(School) + "'";

    System.out.println("sql specific params: " + sql);
    ResultSet rsGO = null;
    rsGO = this._dlink.executeQuery(sql, false);

    return rsGO;
  }

  private void updatePreference(String Application, String Parameter, String Value)
    throws Exception
  {
    String sql = "UPDATE weboptions set wovalue='" + literal(Value) + "' where woparameter='" + literal(Parameter) + "' and lower(wologin)=lower('" + literal(this._login) + "') and woapplication='" + literal(Application) + "'" + " and wodistrict='" + literal(this._district) + "' and woschool='" + literal(this._school) + "'";

    this._dlink.execute(sql, false);
  }

  /**
   * Returns wovalue from the first row that matches the current scope, or "" when no row matches.
   */
  public String getPreference(String Parameter)
    throws SQLException
  {
    String sql = "select wovalue from weboptions where woparameter='" + literal(Parameter) + "' and " + "lower(wologin)=lower('" + literal(this._login) + "') and woapplication='" + literal(this._application) + "'" + " and wodistrict='" + literal(this._district) + "' and woschool='" + literal(this._school) + "'";

    ResultSet rsGO = null;
    rsGO = this._dlink.executeQuery(sql, false);
    if (rsGO.first()) {
      return rsGO.getString("wovalue");
    }

    return "";
  }

  /**
   * Looks up one value in another application within the same login, district and school.
   */
  public String getPreference(String Application, String Parameter)
    throws SQLException
  {
    String sql = "select wovalue from weboptions where woparameter='" + literal(Parameter) + "' and " + " lower(wologin)=lower('" + literal(this._login) + "') and woapplication='" + literal(Application) + "'" + " and wodistrict='" + literal(this._district) + "' and woschool='" + literal(this._school) + "'";

    ResultSet rsGO = null;
    rsGO = this._dlink.executeQuery(sql, false);
    if (rsGO.first()) {
      return rsGO.getString("wovalue");
    }

    return rsGO.getString("wovalue");
  }

  /**
   * Deletes the named parameter's grTemplateManager rows for the current school and district,
   * whatever their login.
   */
  public void deleteTemplate(String value)
    throws SQLException
  {
    String sql = "delete from weboptions where woapplication='grTemplateManager' and woschool='" + literal(this._school) + "' and wodistrict='" + literal(this._district) + "' and woparameter='" + literal(value) + "'";

    ResultSet rsGO = null;
    rsGO = this._dlink.executeQuery(sql, false);
  }

  /**
   * Merges three sources for one application: rows with login '000000DistrictDefaults' at school
   * '700', the user's own rows, and rows with login 'System' at school '700' or the current
   * school, from any application.
   */
  public ResultSet getAllPreference(String Application)
    throws SQLException
  {
    // distinct on (woparameter) keeps only the first row of each parameter in the order by
    // woparameter, wologin, so of several sources the row whose wologin sorts first under the
    // database's ordering wins.
    String sql = "select distinct on (woparameter) woparameter, wovalue from weboptions where (wologin='000000DistrictDefaults' and wodistrict = '" + literal(this._district) + "' and woschool='700' and woapplication='" + literal(Application) + "')" + "or ( lower(wologin)= lower('" + literal(this._login) + "') and woapplication='" + literal(Application) + "'" + " and wodistrict='" + literal(this._district) + "' and woschool='" + literal(this._school) + "') or (wologin='System' and (woschool='700' or woschool = '" + literal(this._school) + "') and wodistrict = '" + literal(this._district) + "') order by woparameter,wologin";

    ResultSet rsGO = null;
    System.out.println("getAllPrefs: " + sql);
    rsGO = this._dlink.executeQuery(sql, false);

    return rsGO;
  }

  /**
   * Lists the user's rows across all applications plus the district's System rows at school '700',
   * without removing duplicates, so one parameter can appear more than once.
   */
  public ResultSet getAllPreference()
    throws SQLException
  {
    String sql = "select woapplication,woparameter,wovalue from weboptions where ( lower(wologin)=lower('" + literal(this._login) + "') and wodistrict='" + literal(this._district) + "' and woschool='" + literal(this._school) + "') or(wologin='System' and woschool='700' and wodistrict = '" + literal(this._district) + "') ";

    ResultSet rsGO = null;
    rsGO = this._dlink.executeQuery(sql, false);

    return rsGO;
  }

  /**
   * Uses only the district argument, not the fields.
   */
  public ResultSet getSystemPreferences(String district)
    throws SQLException
  {
    String sql = "select woapplication,woparameter,wovalue from weboptions where (wologin='System' and woschool='700' and wodistrict = '" + literal(district) + "') ";

    ResultSet rsGO = null;
    rsGO = this._dlink.executeQuery(sql, false);

    return rsGO;
  }

  /**
   * Copies the merged rows of getAllPreference into a seven-column PamsData. Login, district,
   * school and application are filled from the current scope, not from the row, so default and
   * System rows are labelled as the user's own. isDirty starts false for every row.
   */
  public PamsData getPreferences(String Application)
    throws SQLException
  {
    PamsData pref = null;
    ResultSet rs = getAllPreference(Application);

    Vector headers = new Vector(1, 1);
    headers.addElement("login");
    headers.addElement("district");
    headers.addElement("school");
    headers.addElement("application");
    headers.addElement("woparameter");
    headers.addElement("wovalue");
    headers.addElement("isDirty");
    Vector data = new Vector(1, 1);
    // When there are no rows, the result has headers but no data.
    if ((rs != null) && 
      (rs.first()))
      do {
        Vector rowV = new Vector(1, 1);
        String woparameter = rs.getString("woparameter");
        // A null value or the literal text "null" is stored as "".
        if ((woparameter != null) && (!woparameter.equals("null")))
          woparameter = woparameter.trim();
        else woparameter = "";
        String wovalue = rs.getString("wovalue");
        if ((wovalue != null) && (!wovalue.equals("null")))
          wovalue = wovalue.trim();
        else wovalue = "";
        rowV.addElement(this._login);
        rowV.addElement(this._district);
        rowV.addElement(this._school);
        rowV.addElement(Application);
        rowV.addElement(woparameter);
        rowV.addElement(wovalue);
        rowV.addElement(Boolean.valueOf(false));
        data.addElement(rowV);
      }
      while (rs.next());
  
    pref = new PamsData(headers, data);

    return pref;
  }

  /**
   * Builds a two-column parameter/value PamsData from getSpecificPreference.
   */
  public PamsData getSpecificPreferences(HashMap params)
    throws SQLException
  {
    PamsData pref = null;
    Vector headers = new Vector(1, 1);
    Vector data = new Vector(1, 1);

    ResultSet rs = getSpecificPreference(params);
    try {
      headers.addElement("woparameter");
      headers.addElement("wovalue");
      if ((rs != null) && 
        (rs.first()))
        do {
          Vector rowV = new Vector(1, 1);
          String woparameter = rs.getString("woparameter");
          if ((woparameter != null) && (!woparameter.equals("null")))
            woparameter = woparameter.trim();
          else woparameter = "";
          String wovalue = rs.getString("wovalue");
          if ((wovalue != null) && (!wovalue.equals("null")))
            wovalue = wovalue.trim();
          else wovalue = "";
          rowV.addElement(woparameter);
          rowV.addElement(wovalue);
          data.addElement(rowV);
        }
        while (rs.next());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    pref = new PamsData(headers, data);

    return pref;
  }
}
