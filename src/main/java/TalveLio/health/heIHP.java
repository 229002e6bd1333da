/*
 * Wraps one row of the healthform table, the cover form of a student's health plan, on top of
 * heDatabaseTable. The loading constructor reads the record and also loads all of the student's
 * health plans and emergency plans into public vectors, matched by the form's hfsidno and
 * hfdistrict. It then rebuilds the display names. Copy clones the field data with recnum set to
 * "0", so the copy is stored as a new row. The static finders load every form for a student, or
 * only the one with the latest end date.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class heIHP extends heDatabaseTable {
	
	private String VERSION="10.10.2013";

	/**
	 * Filled only by the loading constructor; new records and copies keep these vectors empty.
	 */
	public Vector HealthPlans = new Vector();
	public Vector EmergencyPlans = new Vector();
	
        public heIHP() { super(); }

        public heIHP(Connection con, secAdd sa) {
            super(con, "healthform", sa);
            Name = "Cover Form ";
		    UniqueName = Name;
        }

        public heIHP(Connection con, int recordNumber, secAdd sa) {
            super(con, recordNumber, "healthform", sa);
		    Name = "Cover Form ";
		    UniqueName = Name + get("hfihpstartdate") + " | " + get("hfihpenddate");
		    HealthPlans = heHealthPlan.GetAllPlansForAStudent(con, get("hfsidno"), get("hfdistrict"), sa);
		    EmergencyPlans = heEmergencyPlan.GetAllPlansForAStudent(con, get("hfsidno"), get("hfdistrict"), sa);
		    // Overwrites the Name and UniqueName set just above, so the displayed names always
		    // follow AssemblePlanNames.
		    AssemblePlanNames();
        }

	public void AssemblePlanNames() {
		Name = "Cover ";
		// Name ends in a space and a further space is added, giving for example "Cover  <start> -
		// <end> | 7".
		UniqueName = Name + " " + get("hfihpstartdate") + " - " + get("hfihpenddate")+ " | " + get("recnum");
	}
	
	@Override
	public heIHP Copy() {
		heIHP newPlan = new heIHP();

		newPlan.myRecnum = "0"; // Guarantees that this plan will be a new entry to the database.
		// >>-- next give the new plan all of the fields and associated values
		newPlan.FieldNames = (Vector)(this.Heading.clone());
		// Vector.clone is shallow: the copy gets its own vectors, but the elements are shared with
		// this record.
		newPlan.Heading = (Vector)(this.Heading.clone());
		newPlan.FieldValues = (Vector)(this.FieldValues.clone());

		// >>-- now give the new plan the same identification attributes
		// >>--  and securities references
		newPlan.myCon = this.myCon;
		newPlan.mySecAdd = this.mySecAdd;
		newPlan.myTableName = this.myTableName;
		newPlan.numberOfColumns = this.numberOfColumns;
		newPlan.indexOfRecnum = this.indexOfRecnum;
		newPlan.dataTypes = (Vector)(this.dataTypes).clone();
		// Both myRecnum and the recnum entry in the field values are set to "0"; that entry is
		// found at indexOfRecnum.
		newPlan.FieldValues.set(indexOfRecnum,"0");

		// >>-- Make sure that this new plan has an accurate name.	
		newPlan.AssemblePlanNames();
		
		return newPlan;
	}

        public static Vector GetAllIHPsForAStudent(Connection con, String SidNo, String district, secAdd sa)
        {
                Vector allPlans = new Vector();
                // No ORDER BY, so forms come back in whatever order the database returns them.
                String selectData = "select recnum from healthform where hfsidno = ? AND hfdistrict = ?  ";
                try {
                        PreparedStatement ps = con.prepareStatement(selectData);
                        ps.setString(1, SidNo);
                        ps.setString(2, district);
                        ResultSet rs = ps.executeQuery();
                        while (rs.next()) {
                                heIHP ihp = new heIHP(con, rs.getInt("recnum"), sa);
                                allPlans.add(ihp);
                        }
                        ps.close();
                } catch (Exception e ) {
                        // Errors here are printed to standard output, not to miscLogFile as in the
                        // other finders, and the vector keeps the forms loaded so far.
                        System.out.println(sa.getUserName()+"heIHP"+e.getMessage()+e.getStackTrace());
                }
                return allPlans;
        }
        
    public static Vector GetLatestIHPforAStudent(Connection con, String SidNo, String district, secAdd sa) 
    {
    	Vector allPlans = new Vector();
    	// Ordered by end date, newest first, with limit 1, so the vector holds at most one form
    	// and is empty when the student has none.
    	String selectData = "select recnum from healthform where hfsidno = ? AND hfdistrict = ? ORDER BY hfihpenddate DESC limit 1 ";    	
    	try {
    		PreparedStatement ps = con.prepareStatement(selectData);
    		ps.setString(1, SidNo);
    		ps.setString(2, district);
    		ResultSet rs = ps.executeQuery();
    		while (rs.next()) {
    			heIHP ihp = new heIHP(con, rs.getInt("recnum"), sa);
    			allPlans.add(ihp);    			
    		}
    		ps.close();
    	} catch(Exception e) {
		miscLogFile.logStackTrace(sa.getUserName(),"heIHP", e.getMessage(), e.getStackTrace());    		
    	}
    	
    	return allPlans;
    }
}
