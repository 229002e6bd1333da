/*
 * Represents one row of the health table for a student, found by the student's sidno and district
 * columns, each carrying the "he" prefix. The loading constructor reads a row by record number
 * through the superclass and sets Name and UniqueName. It snapshots the field values into
 * OLDVALUES, then fills defaults into a blank change date and into single-character flag columns.
 * The static finders select only recnums and build each record with that constructor. UpdateHealth
 * and Save hand the work to the superclass along with the prefix.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class heHealth extends heDatabaseTable 
    {

    private static          final String    Version         = "10.10.2013 ";
    private static          final String    ClassName       = "heHealth";
    /**
     * Put in front of column names, so "he" + "sidno" names the hesidno column used in the queries
     * below.
     */
    private static          final String    tablePrefix     = "he";
    private static          final String    tableName       = "health";
    /**
     * Placeholder written into an empty change date by the loading constructor, so that field
     * never reads as blank after loading.
     */
    private static          final String    nonsenseDate    = "1900-01-01";
    
           /**
            * Holds a copy of FieldValues taken right after loading, before any defaults are filled
            * in, so it keeps the values as read. Vector.clone copies the vector but shares the
            * element objects. It stays empty for the other two constructors.
            */
           public Vector    OLDVALUES       = new Vector();
    
    public  heHealth()
        {
            // empty constructor, used by Copy()
        } // public  heHealth()


    /**
     * Builds an empty, unsaved record. Unlike the loading constructor it passes the prefix to the
     * superclass and sets no Name, UniqueName or OLDVALUES.
     */
    public heHealth(Connection con, secAdd sa) 
        {
            super(con, tableName, sa, tablePrefix);
            set("recnum", "0");
        } // public heHealth(Connection con, secAdd sa)

        
    public  heHealth(
                        Connection con, 
                        int recordNumber, 
                        secAdd sa
                    ) 
        {
            // Loads the row whose recnum equals recordNumber; every get and set below works on the
            // fields loaded here.
            super(con, recordNumber, tableName, sa);
            Name = get(tablePrefix + "sidno");
            // For example, a sidno of 12345 and a recnum of 7 give "12345 | 7".
            UniqueName = Name + " | " + get("recnum");
            // Must run before the defaulting below, or OLDVALUES would hold the filled-in "N", "U"
            // and placeholder values instead of the stored ones.
            OLDVALUES = (Vector) FieldValues.clone();
            // a NULL in a check field does not show in the display, so the values
            // are pre-set here to the defaults (this is not saved, the table keeps
            // the null value).

            String suspectDate = get(tablePrefix + "changedate");
            // Calls equals on the value returned by get, so this step relies on get giving a
            // non-null string for the change date column.
            if(suspectDate.equals(""))
                {
                    set(tablePrefix + "changedate", nonsenseDate);
                } // if(suspectDate.equals(""))

            // Uses one index across columnSizes, dataTypes and FieldNames, so those three vectors
            // must list the columns in the same order, one entry per column.
            for(int i=0;i<columnSizes.size();i++)
                {
                    // Only columns of width 1 whose type name contains "bpch" count as check
                    // fields. A bpchar of width 2 or a varchar column is left as loaded.
                    if(
                        columnSizes.get(i).toString().equals("1") &&
                        dataTypes.get(i).toString().contains("bpch")
                        )
                        {
                            // Columns whose name contains familyparent get "U" only when null or
                            // empty, so any stored value, including "N", is kept.
                            if(FieldNames.get(i).toString().contains("familyparent"))
                                {
                                    if((null == get(FieldNames.get(i).toString()) || get(FieldNames.get(i).toString()).equals("")))
                                        {
                                            set(FieldNames.get(i).toString(), "U");
                                        } // if the familyparent field is empty
                                } // if(FieldNames.get(i).toString().contains("familyparent"))
                            else if(!get(FieldNames.get(i).toString()).equals("Y"))
                                    {
                                        set(FieldNames.get(i).toString(), "N");
                                    }
                        } // if the column is a single character bpchar
                }

        }	// heHealth()

    public  void  UpdateHealth( 
                                HashMap         hm, 
                                heStudent       student, 
                                secAdd          sa 
                              )
        {
            // Passes this instance and the "he" prefix so the superclass can map the values in hm
            // and the student onto this record's columns.
            UpdateInstance( sa, student, hm, this, tablePrefix );
        } //public void UpdateHealth(HashMap hm, heStudent student, secAdd sa)


    public boolean Save() 
        {
        // Returns whatever the superclass Save reports for the "he"-prefixed columns.
        return super.Save(tablePrefix);
        } // public boolean Save()

        @Override
        public heHealth Copy()
        {
            heHealth       newPlan     = new heHealth( );
            Exception       e           = new Exception("not yet implemented");

            try 
                {
                    throw e;
                } // try
            catch(Exception e1) 
                    {
                        miscLogFile.logStackTrace(
                                                    mySecAdd.getUserName(),
                                                    ClassName + Version + "Copy", 
                                                    e.getMessage(), 
                                                    e.getStackTrace()
                                                 );
                   } // catch(Exception e1)
            return newPlan;
        } // public heHealth Copy() 

    /**
     * Looks for the one health row that matches the student's stsidno and stdistrict. If there is
     * none, it returns a blank record filled from the student instead of an empty vector.
     */
    public static Vector GetHealthRecordForAStudent(
                                                       Connection con, 
                                                       heStudent          thisStudent,
                                                       secAdd          sa 
                                                   )
        {
            PCLDataLink               dlink           = new PCLDataLink(con);
            Vector                allRecords       = new Vector();
            String                selectData;
            ResultSet                rs;
            String                tssidno;
            String                tsdist;

            // Calls toString on both values, so the student must have non-null stsidno and
            // stdistrict fields or the method fails before it logs anything.
            tssidno  = thisStudent.get("stsidno").toString();
            tsdist   = thisStudent.get("stdistrict").toString();
            // Only the table and prefix constants are joined into the SQL text; sidno and district
            // are bound as parameters below.
            selectData =
                        "select recnum from "     + tableName +
                        " where " + tablePrefix + "sidno = ? AND " +
                        tablePrefix + "district = ?  ";
            try 
                {
                    PreparedStatement ps = con.prepareStatement( selectData );
                    ps.setString( 1, tssidno );
                    ps.setString( 2, tsdist );
                    rs = ps.executeQuery();
                    while(rs.next()) 
                        {
                            // Loads each matching recnum as a full record, one more database read
                            // per row.
                            heHealth heHealth = new heHealth(con, rs.getInt("recnum"), sa);
                            allRecords.add(heHealth);
                        } // while(rs.next())
                    // a student should have only one health record, so more than one is an error
                    if(allRecords.size()>1)
                        {
                            // This exception goes to the catch below, which only logs it. The
                            // records already added are still returned, so a caller can receive
                            // more than one.
                            throw new Exception("More than 1 health table record for Sidno ");
                        } // if(allRecords.size()>1)
                    // When no row matches, the new-record constructor builds one and copies the
                    // student's st* name, ssn, sidno, district and school fields into the matching
                    // he* columns. It is not saved here; the caller must call Save to store it.
                    if(allRecords.size()<1) // no records, create a blank health record
                        {
                            System.out.println("Problem: the student is missing the health record.");
                            heHealth heHealth = new heHealth(con, sa);
                            // add the basics, but don't save it yet
                            heHealth.set("hefname",    thisStudent.get("stfname").toString());
                            heHealth.set("helname",   thisStudent.get("stlname").toString());
                            heHealth.set("hemidname", thisStudent.get("stmidname").toString());
                            heHealth.set("hessn",      thisStudent.get("stssn").toString());
                            heHealth.set("hesuffix",   thisStudent.get("stsuffix").toString());
                            heHealth.set("hesidno",    thisStudent.get("stsidno").toString());
                            heHealth.set("hedistrict", thisStudent.get("stdistrict").toString());
                            heHealth.set("heschool", thisStudent.get("stschool").toString());
                            allRecords.add(heHealth);
                        } // if(allRecords.size()<1)
                } // try
            catch(Exception e) 
                    {
                        // The query text is added to the logged message. After a failure the
                        // method returns whatever was collected, which may be empty.
                        miscLogFile.logStackTrace(
                                                    sa.getUserName(),
                                                    ClassName + Version + "GetAllRecordsForAStudent - ", 
                                                    e.getMessage() + selectData, 
                                                    e.getStackTrace()
                                                 );
                   } // catch(Exception e)
            return allRecords;
        } // public static Vector GetHealthRecordForAStudent(...
    
    
        /**
         * Uses the same sidno and district filter as GetHealthRecordForAStudent but returns every
         * match, newest effdate first. It does not check the count or create a blank record, so no
         * match gives an empty vector.
         */
        public static Vector  GetAllScreeningsForAStudent(
                                                       Connection con, 
                                                       heStudent          student,
                                                       secAdd          sa 
                                                   )
        {
            Vector        allScreenings       = new Vector();
            PCLDataLink      dlink               = new PCLDataLink(con);
            heHealth      he                  = null;
            ResultSet        rs;

            String selectData =
                                    "select recnum from "     + tableName +
                                    " where " + tablePrefix + "sidno = ? AND " +
                                    tablePrefix + "district = ? " +
                                    "order by " + tablePrefix + "effdate DESC "
                                ;
            try 
                {
                    PreparedStatement ps = con.prepareStatement( selectData );
                    // String.valueOf turns a missing (null) student field into the text "null"
                    // instead of throwing, so the query then simply finds no rows.
                    ps.setString( 1, String.valueOf( student.get("stsidno") ) );
                    ps.setString( 2, String.valueOf( student.get("stdistrict") ) );
                    rs = ps.executeQuery();
                    while(rs.next()) 
                        {
                            he = new heHealth(con, rs.getInt("recnum"), sa);
                            allScreenings.add(he);
                        } // while(rs.next())
                } // try
            catch(Exception e) 
                    {
                        // Logs and returns the records collected before the failure, so the result
                        // may be partial.
                        miscLogFile.logStackTrace(
                                                    sa.getUserName(),
                                                    ClassName + Version + "GetAllScreeningsForAStudent based on heStudent", 
                                                    e.getMessage(), 
                                                    e.getStackTrace()
                                                 );
                   } // catch(Exception e)
            return allScreenings;	
        } // public static Vector  GetAllScreeningsForAStudent(Connection con, heStudent student, secAdd sa )

    } // public class heHealth extends heDatabaseTable
