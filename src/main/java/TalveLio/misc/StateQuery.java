/*
 * Runs one SQL query against a list of district databases in parallel and merges every result into
 * a single PamsData table. executeQuery reads the district list and opens one connection per
 * selected database. It submits a Manager task for each connection to a cached thread pool, then
 * waits on each Future in submission order and copies its rows, taking column headers from the
 * first result that has rows. Both constructors run this whole process at once and then shut down
 * the pool, so getPamsDataSet returns finished data.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import com.belbetec.PamsDataTypes.Types.PamsData;

public class StateQuery 
{
    //Global Variables
    private String query = "";
    /**
     * District codes of three characters; when null or empty, every district in the list is
     * queried.
     */
    private Vector limitDistricts = new Vector();
    private PamsData data = null;
    
    
    //Threading
    private ExecutorService managerPool = null;
    private Connection[] connArray = null;
    /**
     * One lock object handed to every Manager task, so all of them share it.
     */
    private Lock resultLock = new ReentrantLock();
    private manReader manualLoader = new manReader();
    /**
     * Futures kept in the order their queries were submitted; merging follows this order.
     */
    private ArrayList<Future<ResultSet>> results = new ArrayList<Future<ResultSet>>();
    
    /**
     * Starts the table with one blank header and one row holding a single blank value; the other
     * constructor starts with no rows.
     */
    public StateQuery( String query )
    {
        this.query = query;
        
        managerPool = Executors.newCachedThreadPool();
        
         Vector headers = new Vector();
         headers.add("");
         Vector row = new Vector();
         Vector temp = new Vector();
         temp.add("");
         row.add( temp );
         
         data = new PamsData( headers, row );
         
        //Start Query
        executeQuery();
        
        if ( managerPool != null )
        {
            // Runs after executeQuery has already waited on every Future, so it only releases the
            // pool's threads.
            managerPool.shutdownNow();
        }
    }
    
    public StateQuery( String query, Vector limitDistricts )
    {
        this.query = query;
        this.limitDistricts = limitDistricts;
        
        managerPool = Executors.newCachedThreadPool();
        
         Vector headers = new Vector();
         headers.add("");
         data = new PamsData( headers, new Vector() );
         
        executeQuery();
        
        if( managerPool != null )
            managerPool.shutdownNow();
    }
    
    public PamsData getPamsDataSet()
    {
        return data;
    }
    
    private void executeQuery()
    {
        //Create Connection Array based on number of districts
        
        Vector districts = new Vector();
        // Each entry is split on hyphens, for example "045 North-north045": the first three
        // characters of the first part give district 045, and the second part gives database
        // north045.
        districts = manualLoader.getVector( "districts_db" );
        
        // Sized for every listed district, so slots for filtered or skipped districts stay null.
        connArray = new Connection[ districts.size() ];
        
        //loop through all districts and query
        boolean doneCharters = false;
        for( int i = 0; i < districts.size(); i++ )
        {
            //Parse Out District and DB Name
            String dbname = (String)districts.elementAt( i );
            StringTokenizer st = new StringTokenizer( dbname, "-" );
            
            String dist = st.nextToken().trim().substring(0, 3);
            dbname = st.nextToken().trim();

            //Make sure are checking for limited districts
            if( limitDistricts == null || limitDistricts.size() <= 0 ||
                    limitDistricts.contains( dist ) )
            {
                System.out.println( "DATABASE IS : " + dbname + " DIST IS : " + dist );
            
                //Skip DOE and Demo, and query the charter database only once
                if( ! dbname.equalsIgnoreCase( "doe" ) && ! ( dbname.equalsIgnoreCase("charter") && doneCharters ) && ! dbname.equalsIgnoreCase( "demo" ) )
                {
                    if ( dbname.equalsIgnoreCase("charter") )
                        doneCharters = true;
                
                    // getConnection returns null on any failure, and that null is still handed to
                    // the Manager.
                    connArray[i] = getConnection( dbname );

                    //Start Thread to query each connection
                    Manager manager = new Manager( connArray[i], query, resultLock );
                    Future<ResultSet> result = managerPool.submit(manager);
                    
                    try
                    {
                        results.add( result );       
                        manager = null;
                    }catch(Exception e){ e.printStackTrace(); }
                }
            }
        }
        
        //Merge Data Sets
        boolean addHeaders = true;
        // Each get blocks until that district's query finishes, so rows are grouped by district in
        // submission order rather than completion order. A null result or one with no rows is
        // skipped, and headers come from the first result with at least one row.
        for( Future<ResultSet> aresult : results )
        {
            try
            {
                if( aresult.get() != null )
                {   
                    if( aresult.get().first() )
                    {
                        //Add Headers if First Result
                        if ( addHeaders )
                        {
                            Vector headers = new Vector();
                            for( int i = 0; i < aresult.get().getMetaData().getColumnCount(); i++ )
                            {
                                headers.add( aresult.get().getMetaData().getColumnName(i + 1).trim() );
                            }
                            data.set_HEADER( headers );
                            addHeaders = false;
                        }

                        //Add Rows

                            do
                            {
                                try
                                {
                                    Vector temp = new Vector();
                                    for( int i = 0; i < aresult.get().getMetaData().getColumnCount(); i++ )
                                    {
                                        String tempString = aresult.get().getString( i + 1 );
                                        // SQL NULL and the literal text null both become empty
                                        // strings; other values are trimmed.
                                        if ( tempString != null && ! tempString.equals("null") )
                                            tempString = tempString.trim();
                                        else
                                            tempString = "";
                                        
                                        temp.add( tempString );
                                    }
                                    data.addRow( temp );
                                }catch( Exception e ){ e.printStackTrace(); }
                            }while( aresult.get().next() );
                    }
                }
            }catch( Exception e )
            {
                // An exception while reading a Future is printed and abandons the rest of that
                // result only; per-row failures inside are printed and the loop moves on.
                e.printStackTrace();
            }
            aresult = null;
        }
        
        //Close Connections
        closeConnections();        
    }
    
    /**
     * Closes every slot in the array; null slots throw inside the try and are ignored, and the
     * finally block tries the close again when a non-null connection failed the first time.
     */
    private void closeConnections()
    {
        for( int i = 0; i < connArray.length; i++ )
        {
            try
            {
                connArray[i].close();
                connArray[i] = null;
            }
            catch( Exception e ) {
            }
            finally
            {
                if( connArray[i] != null )
                {
                    try
                    {
                        connArray[i].close();
                        connArray[i] = null;
                    }catch( Exception e ) { }
                }
            }       
        }
    }
    
    /**
     * Builds a PostgreSQL JDBC URL from the talvelio.statedb.host system property and the database
     * name, taking credentials from talvelio.statedb.user and talvelio.statedb.password; any error
     * is printed and null is returned.
     */
    private Connection getConnection( String dbname ) 
    {
        try {
            Class.forName("org.postgresql.Driver");

            String url = "";
            
            url = "jdbc:postgresql://" + System.getProperty("talvelio.statedb.host", "203.0.113.2:9432") + "/" + dbname;

            // Get a connection to the database
            return DriverManager.getConnection(url,
                System.getProperty("talvelio.statedb.user", "postgres"),
                System.getProperty("talvelio.statedb.password", "PASSWORD"));

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
      }
    
}
