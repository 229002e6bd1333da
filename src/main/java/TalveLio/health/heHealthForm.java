package TalveLio.health;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Vector;

/**
 * Row of healthform (prefix "hf"), a dated plan whose display name is built from baseName, the
 * start and end dates and the recnum.
 */
public class heHealthForm extends heDatabaseTable 
    {

    private static          final String    Version         = "10.10.2013";
    private static          final String    ClassName        = "heHealthForm";
    private static          final String    tablePrefix     = "hf";
    private static          final String    tableName       = "healthform";
    private static          final String    nonsenseDate    = "1900-01-01";
    private static          final String    startDate      = "hfihpstartdate";
    private static          final String    endDate        = "hfihpenddate";
    private                 String           baseName        = "Cover ";

	
    public  heHealthForm()
        {
        // empty constructor, used by Copy()

    } // public  heHealthForm()

	
    /**
     * Setting recnum to "0" already rebuilds the name through set. The two lines after it make
     * Name baseName again either way.
     */
    public heHealthForm(Connection con,  secAdd sa) 
        {
        super(con, tableName, sa);
        set("recnum", "0");
        Name = baseName;
        AssemblePlanName();
    } // public heHealthForm(Connection con, secAdd sa)

        
    public heHealthForm(
                   Connection con, 
                   int recordNumber, 
                   secAdd sa
                  ) 
        {
        super(con, recordNumber, tableName, sa);
        AssemblePlanName();
    }	// heHealthForm()
    
    /**
     * Name always goes back to baseName. Example: start 2013-09-01, end 2014-06-30 and recnum 42
     * give "Cover  - 2013-09-01 - 2014-06-30 - 42", with two spaces because baseName ends in one.
     */
    private void AssemblePlanName()
        {
            Name = baseName;
            UniqueName = Name + " - " + get(startDate) + " - " + get(endDate) + " - " + myRecnum;
        } // private void AssemblePlanName()

    /**
     * Keeps the names in step with the fields. A change to the start date, end date or recnum, in
     * any letter case, rebuilds UniqueName.
     */
    @Override
    public void set(String fieldname, String value)
        {
            super.set(fieldname, value);
            // Case-sensitive match. Name keeps this value only until the next date or recnum
            // change resets it to baseName.
            if(fieldname.equals(baseName))
                {
                    Name = value;
                } // if(fieldname.equals(baseName))
            if(		
                        fieldname.equalsIgnoreCase(startDate) || 
                        fieldname.equalsIgnoreCase(endDate) || 
                        fieldname.equalsIgnoreCase("recnum")
              )
                {
                    AssemblePlanName();
                } // if(fieldname.equalsIgnoreCase(startDate) || ...
        } // public void set(String fieldname, String value)

    /**
     * Copies the student data into the form with the student's own secAdd rather than this form's,
     * then saves.
     */
    public boolean Save(
                            heStudent student 
                       ) 
        {
            UpdateInstanceWithStudentData( student, tablePrefix, student.mySecAdd );
            return super.Save(tablePrefix);
        } // public boolean Save(heStudent student) 

    /**
     * Fills the create and change dates only when they are empty or blank. Existing dates,
     * including an old change date, are kept as they are. New dates are written in Date.toString
     * form.
     */
    public boolean Save() 
        {
        // set the create date in code if the record does not have one yet
	if(get(tablePrefix + "createdate").toString().trim().equals(""))
            {
                Date myDate = new Date();
                set(tablePrefix + "createdate", myDate.toString());
            } // if the create date is empty

        // set the change date in code if the record does not have one yet
	if(get(tablePrefix + "changedate").toString().trim().equals(""))
            {
                  Date myDate = new Date();
                  set(tablePrefix + "changedate", myDate.toString());
            } // if the change date is empty

        return super.Save( tablePrefix );
        } // public boolean save()	



	
    /**
     * The copy shares the connection, secAdd and the columnSizes list with this form. The value
     * and type lists are cloned, so editing the copy's values does not change this form.
     */
    @Override
    public heHealthForm Copy()
        {
            heHealthForm     newPlan;
            newPlan = new heHealthForm();
            // the copied values include the old recnum, so reset it
            newPlan.myRecnum = "0";
            newPlan.FieldNames          = (Vector) Heading.clone();
            newPlan.Heading             = (Vector) Heading.clone();
            newPlan.FieldValues         = (Vector) FieldValues.clone();
            newPlan.myCon               = myCon;
            newPlan.mySecAdd               = mySecAdd;
            newPlan.myTableName         = myTableName;
            newPlan.numberOfColumns     = numberOfColumns;
            newPlan.columnSizes         = columnSizes;
            newPlan.indexOfRecnum       = indexOfRecnum;
            newPlan.dataTypes           = (Vector) dataTypes.clone();
            // recnum is also reset inside the cloned values, so the copy carries no record number
            // from this form.
            newPlan.FieldValues.set(indexOfRecnum, "0");
            newPlan.AssemblePlanName();
            return newPlan;
        } // public heHealthForm Copy() 

    /**
     * Use this if you have Strings you want to compare to 
     * the field stuff. Probably not a good idea though, for
     * example, say you are selecting a bunch of records and
     * then you need to compare the sidno to some other value
     * in a grid. Well you would need to know the database field
     * names to use this.
     * @param con
     * @param SidNo
     * @param district
     * @return Vector of heHealthForms
     */
    public static Vector  GetAllPlansForAStudent( 
        Connection con, 
        String SidNo, 
        String district, 
        secAdd singondata 
        )    
        {
            // This query has no order by, so the forms come in whatever order the database
            // returns. Errors only go to standard output and leave a partial or empty Vector.
            PCLDataLink               dlink       = new PCLDataLink(con);
            Vector                allPlans   = new Vector();
            String                selectData;
            ResultSet                rs;
            /*
             * The selection is based on the sidno and the district,
             * so the sidno of the student has to be kept up to date.
             */

            // select only the recnum, each record is then loaded by its own constructor
            selectData 	= 
                            "select recnum from " + tableName +  
                            " where " + tablePrefix + "sidno = ? AND " +
                            tablePrefix + "district = ?  "
                        ;
            try 
            {
                PreparedStatement ps = con.prepareStatement(selectData);
                ps.setString(1, SidNo);
                ps.setString(2, district);
                rs = ps.executeQuery();
                while(rs.next())
                    {
                        heHealthForm ihp 	= 
                                new heHealthForm(
                                                    con, 
                                                    rs.getInt("recnum"), 
                                                    singondata
                                                );
                        allPlans.add(ihp);
                    } // while(rs.next())
                } // try
	catch(Exception e) 
                {
                    System.out.println(
                                        ClassName + singondata.getUserName() + " GetAllFormsForAStudent 1" + 
                                        e.getMessage() + e.getStackTrace()
                                      );
                } // catch(Exception e)
            return allPlans;		
        } // public static Vector  GetAllPlansForAStudent(Connection con, String SidNo, String district, secAdd singondata) 

    /**
     * Use this if you have a student module to match
     * the field stuff. Probably not a good idea though, for
     * example, say you are selecting a bunch of records and
     * then you need to compare the sidno to some other value
     * in a grid. Well you would need to know the database field
     * names to use this.
     * @param con
     * @param student
     * @param singondata
     * @return Vector of heHealthForms
     */
    public static Vector  GetAllPlansForAStudent( 
        Connection con, 
        heStudent student, 
        secAdd singondata 
        )    
        {
            // recnum DESC breaks ties between forms with the same dates, so the order is fixed,
            // with the higher recnum first.
            Vector                allPlans   = new Vector();
            PCLDataLink               dlink         = new PCLDataLink(con);
            String                selectData;
            ResultSet                rs;
            /*
             * Order is by the start date and the end date, newest first.
             */

            // select only the recnum, each record is then loaded by its own constructor
            selectData 	= 
                            "select recnum from " + tableName +  
                            " where " + tablePrefix + "sidno = ? AND " +
                            tablePrefix + "district = ? " +
                            "order by " +
                            startDate + " DESC, " +
                            endDate + " DESC, " +
                            "recnum DESC "
                        ;
            try 
                {
                    PreparedStatement ps = con.prepareStatement(selectData);
                    ps.setString(1, String.valueOf(student.get("stsidno")));
                    ps.setString(2, String.valueOf(student.get("stdistrict")));
                    rs = ps.executeQuery();
                    while(rs.next())
                        {
                            heHealthForm ihp 	=
                                            new heHealthForm(
                                                                con, 
                                                                rs.getInt("recnum"), 
                                                                singondata
                                                            );
                            allPlans.add(ihp);
                        } // while(rs.next())
                } // try
            catch(Exception e) 
                  {
                      System.out.println(
                                            ClassName + singondata.getUserName() + " GetAllFormsForAStudent 2" + 
                                            e.getMessage() + e.getStackTrace()
                                        );
                  } // catch(Exception e)
            return allPlans;		
        } // public static Vector  GetAllPlansForAStudent(Connection con, heStudent student, secAdd singondata) 
	

    /**
     * Returns a Vector like the other lookups, with at most one form because of limit 1. After an
     * error it is empty and the error only goes to standard output.
     */
    public static Vector GetLatestPlanforAStudent(
        Connection con, 
        String SidNo, 
        String district, 
        secAdd singondata 
        )    
        {
            PCLDataLink               dlink         = new PCLDataLink(con);
            Vector                allPlans   = new Vector();
            String                selectData;
            ResultSet                rs;

            selectData 	= 
                "select recnum from " + tableName + 
                " where " + tablePrefix + "sidno = ? AND " +
                tablePrefix + "district = ? " +
                "ORDER BY " + endDate + " DESC limit 1 ";
            try 
                {
                PreparedStatement ps = con.prepareStatement(selectData);
                ps.setString(1, SidNo);
                ps.setString(2, district);
                rs = ps.executeQuery();
                while(rs.next())
                    {
                        heHealthForm ihp 	= 
				new heHealthForm(
                                                       con, 
                                                       rs.getInt("recnum"), 
                                                       singondata
                                                      );
                        allPlans.add(ihp);
                        } // while ...
                    } // try
            catch(Exception e) 
                {
                System.out.println(
                                    ClassName + singondata.getUserName() + " GetLatestFormForAStudent" + 
                                    e.getMessage() + e.getStackTrace()
                                  );
                } // catch(Exception e)
            return allPlans;		
            } // public static Vector GetLatestPlanforAStudent(Connection con, String SidNo, String district, secAdd singondata) 
	

	
	
    /**
     * Returns UniqueName, which set keeps current, so the text changes with the dates and the
     * recnum.
     */
    @Override
    public String toString()
        {
            return UniqueName;
        } // public String toString()	
}
