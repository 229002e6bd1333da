/*
 * Wraps one row of the healthplan table and keeps a display name, built from plan type, start
 * date, end date and record number, in step with field changes. The database constructors load or
 * create a row through heDatabaseTable. The overridden set rebuilds the name whenever one of those
 * four fields changes, so toString reflects values set through it. Save fills blank create and
 * change dates before the base write, or first copies student data into the row. The static
 * finders select record numbers by student id and district and load each one as its own object.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Vector;

public class heHealthPlan extends heDatabaseTable {
   
    private static final String _VERSION = "10.10.2013";
    private static final String _CLASS  = "heHealthPlan";
    private static final String tablePrefix  = "hp";
    private static final String tableName = "healthplan";
    
    
    private static final String nonsenseDate = "1900-01-01";
  
    private static final String startDate = "hpstartdate";
    private static final String endDate = "hpenddate";
 
    /**
     * Column that supplies Name and the first part of UniqueName; set compares incoming field
     * names against it.
     */
    private String baseName = "hpplantype";

    
    /**
     * Bare instance with no connection or fields; Copy fills its state by hand.
     */
    public heHealthPlan() {

    }
    public heHealthPlan(Connection con, secAdd sa) {
        super(con, tableName, sa);
        set("recnum","0");
        // The set call above has already rebuilt the name through the override; this repeats it
        // once construction is done.
        AssemblePlanName();
    }

   public heHealthPlan(Connection con, int recordNumber, secAdd sa) {
        super(con, recordNumber, tableName, sa);
        AssemblePlanName();
   }
   
   private void AssemblePlanName()  {
       Name = get(baseName);
       // Uses myRecnum rather than the recnum field: type "A", start "S", end "E" and record 42
       // give "A - S - E - 42".
       UniqueName = Name + " - " + get(startDate) + " - " + get(endDate) + " - " + myRecnum;
   }
   
   @Override
   public void set(String fieldname, String value) {
      super.set(fieldname, value);
      if (fieldname.equals(baseName)) {
          Name = value;
      }
      // Name changes directly only on an exact-case match, but this case-insensitive test rebuilds
      // both names from the stored fields for any casing of the four trigger fields.
      if (fieldname.equalsIgnoreCase(startDate )  ||
          fieldname.equalsIgnoreCase(endDate) || 
          fieldname.equalsIgnoreCase(baseName) ||
          fieldname.equalsIgnoreCase("recnum")      ) {
                AssemblePlanName();
      }
   }
   
   
    /**
     * The copy step uses the student's own secAdd, not the one this plan was built with.
     */
    public boolean Save(heStudent student) {
        /* UpdateInstanceWithStudentData must happen prior to writing to the database*/
        UpdateInstanceWithStudentData(student, tablePrefix, student.mySecAdd);
        return super.Save(tablePrefix);
    }
    
    public boolean Save() {
        /* special processing for health tables*/
        if (get("hpcreatedate").toString().trim().equals("")) {
            // Blank stamps get the current time in Date.toString form; a value already present is
            // kept, so an existing change date is not advanced here.
            Date myDate = new Date();
            set("hpcreatedate", myDate.toString());
        }
        if (get("hpchangedate").toString().trim().equals("")) {
            Date myDate = new Date();
            set("hpchangedate", myDate.toString());
        }
        return super.Save(tablePrefix);
    }
    
    @Override
    public heHealthPlan Copy() {
        // Builds an unsaved duplicate: the vectors are cloned so edits on the copy leave this plan
        // alone, while the connection, secAdd and columnSizes are shared.
        heHealthPlan newPlan = new heHealthPlan();
        newPlan.myRecnum = "0";
        newPlan.FieldNames = (Vector) this.Heading.clone();
        newPlan.Heading = (Vector) this.Heading.clone();
        newPlan.FieldValues = (Vector) this.FieldValues.clone();
        newPlan.myCon = this.myCon;
        newPlan.mySecAdd = this.mySecAdd;
        newPlan.myTableName = this.myTableName;
        newPlan.numberOfColumns = this.numberOfColumns;
        newPlan.columnSizes = this.columnSizes;
        newPlan.indexOfRecnum = this.indexOfRecnum;
        // Record number 0 is set in the field values too, as the new-row constructor does.
        newPlan.FieldValues.set(indexOfRecnum,"0");
        newPlan.dataTypes = (Vector) this.dataTypes.clone();
        // UniqueName of the copy therefore ends in " - 0".
        newPlan.AssemblePlanName();
        return newPlan;
    }
    
    /* doubles single quotes so a value cannot break out of its SQL string literal */
    private static String escapeSql(Object value) {
        return value == null ? null : value.toString().replace("'", "''");
    }

    /**
     * Orders by newest start date, then plan type, latest end date and highest record number. Each
     * recnum is loaded through the database constructor, one further read per plan. On any
     * exception the message is printed and the plans loaded so far are returned.
     */
    public static Vector GetAllPlansForAStudent(Connection con, String SidNo, String district, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        Vector allPlans = new Vector();
        String selectData = "select recnum from healthplan " +
                            "where hpsidno = '" + escapeSql(SidNo) + "' AND hpdistrict = '" + escapeSql(district) + "' " +
                            "order by hpstartdate DESC, hpplantype, hpenddate desc, recnum desc ";
        try {
            ResultSet rs = dlink.executeQuery(selectData, false);
            while (rs.next()) {
                heHealthPlan ep = new heHealthPlan(con, rs.getInt("recnum"), sa);
                allPlans.add(ep);
            }
        }
        catch (Exception e) {
            System.out.println(_CLASS + sa.getUserName() + " GetAllPlansForAStudent 1" + e.getMessage()+ e.getStackTrace());
        }
        return allPlans;
    }

    /**
     * Keyed from the student's stsidno and stdistrict fields; plan type is not in the ordering
     * here.
     */
    public static Vector GetAllPlansForAStudent(Connection con, heStudent student, secAdd sa) {
        Vector allScreenings = new Vector();
        PCLDataLink dlink = new PCLDataLink(con);
        String selectData = "select recnum from healthplan " +
                            "where hpsidno = '" + escapeSql(student.get("stsidno")) + "' AND " + tablePrefix + "district = '" + escapeSql(student.get("stdistrict")) + "' " +
                            "order by hpstartdate DESC, hpenddate DESC, recnum DESC ";
        try {
            ResultSet rs = dlink.executeQuery(selectData, false);
            while (rs.next()) {
                heHealthPlan co = new heHealthPlan(con, rs.getInt("recnum"), sa); 
                allScreenings.add(co);
            }
        }
        catch (Exception e) {
            System.out.println(_CLASS + sa.getUserName() + " GetAllPlansForAStudent 2" + e.getMessage()+ e.getStackTrace());
        }
        
        return allScreenings;
    }
    
    public static Vector GetLatestUniquePlansforAStudent(Connection con, String SidNo, String district, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        Vector allPlans = new Vector();
        // Grouping by plan type with max(recnum) keeps one plan per type, taking the highest
        // record number as the latest; with no ORDER BY, result order is left to the database.
        String selectData = "select max(recnum) as recnum, hpplantype from healthplan " 
                + "where hpsidno = '" + escapeSql(SidNo) + "' AND hpdistrict = '" + escapeSql(district)
                + "' group by hpplantype ";
        try {
            ResultSet rs = dlink.executeQuery(selectData, false);
            while (rs.next()) {
                heHealthPlan ep = new heHealthPlan(con, rs.getInt("recnum"), sa);
                allPlans.add(ep);
            }
        }
        catch (Exception e) {
            System.out.println(_CLASS + sa.getUserName() + " GetLatestPlansForAStudent" + e.getMessage()+ e.getStackTrace());
        }
        return allPlans;
    }
    
    @Override
    public String toString() {
        return UniqueName;
    }
}
