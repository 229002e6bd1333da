/*
 * Wraps one JDBC Connection and runs SQL through a new Statement for each call, choosing the
 * statement type from the driver version read when the connection is set. Setting a connection
 * reads the driver version first and then asks the server for its version through that same
 * statement path, so the two lookups must stay in that order. Callers get back the result sets and
 * prepared statements and close them.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * PAMS DATA LINK
 * This object is a direct link to the database.
 */
public class PCLDataLink
{
    private Connection _conn = null;
    private String POSTGRES_VERSION = null;
    private String JDBC_VERSION = null;
        /**
         * Query timeout in seconds given to each new statement; 0 is the JDBC value for no limit,
         * and a change applies only to statements created afterward.
         */
        private int sqltimeout=0;
  
    //*******************************************************************/
    //POST:   Create a new interface to a database
    //*******************************************************************/
    public PCLDataLink(Connection c)
    {
        _conn = c;
        if(_conn != null)
        {
            // The driver version must be known before setPostVersion runs, because its query goes
            // through getStmt, which branches on JDBC_VERSION.
            setJDBCVersion();
            setPostVersion();
        }
        else
        {
            System.out.println("<DLINK>Connection is null 1");
        }
    }
    /**
     * Replaces the connection and rereads both versions; with a null connection the earlier
     * version strings are left as they were.
     */
    public void setConnection(Connection c)
    {
        _conn = c;
        if(_conn != null)
        {
            setJDBCVersion();
            setPostVersion();
        }
        else
        {
            System.out.println("<DLINK>Connection is null 2");
        }
    }
    public Connection getConnection()
    {
        return _conn;
    }
    //*****************************************************************************
    // add a statement to the batch
    //*****************************************************************************
    public void addBatch(String sql) throws SQLException
    {
        getStmt().addBatch(sql);
    }
    //*****************************************************************************
    // execute the statements in the batch
    //*****************************************************************************
    public int [] executeBatch() throws SQLException
    {
        return getStmt().executeBatch();
    }
    //*******************************************************************/
    //POST: Returns true if the result is a result set otherwise false
    //*******************************************************************/
    public boolean execute(String sql, boolean centralOffice) throws SQLException
    {
        return getStmt().execute(sql);
    }
    public boolean execute(String sql) throws SQLException
    {
        return getStmt().execute(sql);
    }

    //*******************************************************************/
    //POST: returns result set created from sql string
    //OVERLOADED: must close result set
    //*******************************************************************/
    public ResultSet executeQuery(String sql, boolean centralOffice) throws SQLException
    {
        return getStmt().executeQuery(sql);
    }
    public ResultSet executeQuery(String sql) throws SQLException
    {
        return getStmt().executeQuery(sql);
    }
    //*******************************************************************/
    //POST: Returns the number of rows affected
    //OVERLOADED: must be insert,delete,update
    //*******************************************************************/
    public int executeUpdate(String sql, boolean centralOffice) throws SQLException
    {
        return getStmt().executeUpdate(sql);
    }
    public int executeUpdate(String sql) throws SQLException
    {
        return getStmt().executeUpdate(sql);
    }
    public PreparedStatement prepareStatement(String sql, boolean centralOffice) throws SQLException
    {
        // Driver version 7.0 gets a plain statement; any other version gets a scroll-insensitive,
        // read-only one, so result sets support first().
        if(JDBC_VERSION.equals("7.0"))
            return _conn.prepareStatement(sql);
        else
            return _conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    }
    //*******************************************************************/
    //POST: Returns prepared statement for efficiency and procedures
    //*******************************************************************/
    public PreparedStatement prepareStatement(String sql) throws SQLException
    {
        if(JDBC_VERSION.equals("7.0"))
            return _conn.prepareStatement(sql);
        else
            return _conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    }
    public Statement createStatement() throws SQLException{return getStmt();}
    /**
     * Builds a new Statement on every call, with the same type choice as prepareStatement;
     * JDBC_VERSION must already be set, or the equals call throws NullPointerException.
     */
    private  Statement getStmt() throws SQLException
    {
        Statement stmt = null;
        if(JDBC_VERSION.equals("7.0"))
            stmt = _conn.createStatement();
        else
           stmt = _conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

        stmt.setQueryTimeout(sqltimeout);
        return stmt;
    }
    public void setTimeout(int timeout)
    {
      sqltimeout = timeout;
    }
    public String getPostVersion()
    {
        return this.POSTGRES_VERSION;
    }
    private void setPostVersion()
    {
        String sql = "select version() as version";
        try
        {
            ResultSet rs = executeQuery(sql, false);
            // first() relies on the scrollable result set from getStmt; when no row comes back the
            // server version stays null.
            if(rs.first())
            {
              String myVer = rs.getString("version");
              myVer = myVer.replaceAll("PostgreSQL","");
              // With the product name removed, the text before the first "on" is kept and trimmed,
              // which for the usual version() output leaves the version number.
              int i = myVer.indexOf("on");
              POSTGRES_VERSION = myVer.substring(0,i).trim();
            }
        }
        catch(Exception e)
        {
            System.out.println("<WARNING> Could not set Postgres Version :"+e.getMessage());
            e.printStackTrace();
            System.out.println("--------------------");
        }
    }
    private void setJDBCVersion()
    {
        try
        {
            DatabaseMetaData dmd = _conn.getMetaData();
            JDBC_VERSION = StringUtil.scrub(dmd.getDriverVersion());
            // The exact value 7.0 is kept as it is; any other driver string has the product name
            // removed and is cut before the first "JD", then trimmed.
            if(!JDBC_VERSION.equals("7.0"))
            {
                JDBC_VERSION = JDBC_VERSION.replace("PostgreSQL","");
                int i = JDBC_VERSION.indexOf("JD");
                JDBC_VERSION = JDBC_VERSION.substring(0,i).trim();
            }
        }
        catch(Exception e)
        {
           // If no "JD" is found the substring call throws, and JDBC_VERSION keeps the scrubbed
           // text with the product name removed.
           System.out.println("<WARNING> Could not set JDBC Version :"+e.getMessage());
           e.printStackTrace();
           System.out.println("--------------------");
        }
    }
}
