/*
 * Holds one vision screening row from the vision table, using the "vi" column prefix, on top of
 * heDatabaseTable. Both connected constructors first load lookup lists of code-and-description
 * entries through manReader. Loading an existing record then adds derived fields: a
 * suspected-condition summary and a "decoded" text for each coded column, found by matching the
 * stored code against those lists. Static methods read all screenings for a student newest first,
 * or write many new screenings in one multi-row INSERT, taking the column list from a blank
 * prototype's Heading.
 */
package TalveLio.health;

import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class heVision extends heDatabaseTable
{
  private static final String Version = "11.16.2017";
  private static final String ClassName = "heVision";
  protected static final String tablePrefix = "vi";
  protected static final String tableName = "vision";

  private static final String nonsenseDate = "1900-01-01";

  /**
   * Names of the manual lookup lists read in BuildManualEntries; each list entry is a code, a
   * space, then display text, which is the form Decode relies on.
   */
  protected final String HEALTHPASSFAIL = "healthpassfail";
  protected final String HEALTHYESNO = "healthyesno";
  protected final String VISIONRESULTS = "visionresults";
  protected final String HEALTHMUSCLEBALANCE = "healthmusclebalance";
  protected final String VISIONSCREENINGTOOLS = "vision_screen_tools";
  protected final String ICDCODES = "medicaid_diagnosis_codes";
  protected final String UOCODES = "health_referral_codes";
  protected final String SUSPECTEDCODES = "health_suspected_condition_codes";
  protected final String EYEWEAR =  "health_eyewear";
  protected final String VISIONHEARINGSTATUS = "visionhearingstatus";
  protected final String VISIONCHECKTYPE = "visionchecktype";
  
  /**
   * Reader for the manual lookup lists, created against this table's link in BuildManualEntries.
   */
  private manReader mr = null;
  
  //manual entries     
  // Y or N
  private Vector yn = null;
  // P or F 
  private Vector pf = null;
  // values for vision result inputs
  private Vector vr = null;
  // values for Muscle balance input
  private Vector mb = null;
  
  // tools used for vision screen
  private Vector vs = null;
  // icd codes for vision
  private Vector ic = null;
  // suspected condition for vision screen
  private Vector sc = null;
  // value for condition care
  private Vector uo = null;
  //  eyewear
  private Vector ew = null;
  // option for the vision hearing status
  private Vector vhstatus = null;
  // option for vision check codes
  private Vector checkType = null;  
	  
  /**
   * Loads neither a record nor the lookup lists; Copy returns one of these.
   */
  public heVision()
  {

  }

  public heVision(Connection con, secAdd sa)
  {
    super(con, tableName, sa, tablePrefix);
    // The lookup lists are loaded for a new, unsaved record, which then gets recnum "0".
    BuildManualEntries();
    set("recnum", "0");
  }

  @SuppressWarnings({"unchecked"})
  public heVision(Connection con, int recordNumber, secAdd sa)
  {
    super(con, recordNumber, tableName, sa);
    
    // The lists must be in place before the derived fields below, since every Decode call reads
    // from them.
    BuildManualEntries();

    // The screen date serves as the display name, and UniqueName appends the record number, so a
    // date D and recnum 42 give "D | 42".
    Name = get(tablePrefix+"screendate");
    UniqueName = Name + " | " + get("recnum");
    myRecnum = get("recnum");

    //check change date for any silly values.
    String suspectDate = get(tablePrefix + "changedate");
    // Blank change dates get the fixed nonsenseDate placeholder.
    if (suspectDate.equals(""))
      set(tablePrefix + "changedate", nonsenseDate);
    
    // The trailing space makes a visc of "Y" or "y" compare equal to "Y "; any other value,
    // including blank, stays as visc plus one space.
    String visuspectedcondition = get("visc")+ " ";
        
    // when flagged, build a summary: flag and condition code (7 chars), care code, referral reason
    if (visuspectedcondition.equalsIgnoreCase("Y "))
       {	    
	    visuspectedcondition = visuspectedcondition + get("visuspcond") + "        ";
        // Pads the code with eight spaces, then cuts the whole string to seven characters, so the
        // code fills a five-character slot after "Y ": visc "Y" with code "AB" gives "Y AB   ",
        // and a longer code keeps only its first five characters.
        visuspectedcondition = visuspectedcondition.substring(0, 7);
        // The care code and a space follow, then the referral reason, with no padding on either.
        visuspectedcondition = visuspectedcondition + get("visuspcondcare") + " ";
        visuspectedcondition = visuspectedcondition + get("virefreason");
       }
      AddNewField("visuspectedcondition", visuspectedcondition);
      // Each decoded field shows the description from the matching lookup list, or the raw value
      // when no entry matches; several pass/fail fields share pf, and the status, cover test and
      // corneal fields share vhstatus.
      AddNewField("viscdecoded", Decode("visc", yn));
      AddNewField("viprescripdecoded", Decode("viprescrip", yn));
      AddNewField("viglassesdecoded", Decode("viglasses", ew));
      AddNewField("vimfdecoded", Decode("vimf", pf));
      AddNewField("vicvdecoded", Decode("vicv", pf));
      AddNewField("vipldecoded", Decode("vipl", pf));
      AddNewField("vimbdecoded", Decode("vimb", mb));
      AddNewField("viscntooldecoded", Decode("viscntool", vs));
      AddNewField("viacrdecoded", Decode("viacr", vr));
      AddNewField("viacldecoded", Decode("viacl", vr));
      AddNewField("vinearrightdecoded", Decode("vinearright", vr));
      AddNewField("vinearleftdecoded",Decode("vinearleft", vr));
      AddNewField("visuspcondcaredecoded", Decode("visuspcondcare", uo));
      AddNewField("visuspconddecoded", Decode("visuspcond", sc));
      AddNewField("vivisionstatusdecoded",Decode("vivisionstatus", vhstatus));
      AddNewField("vicovertestdecoded", Decode("vicovertest", vhstatus));
      AddNewField("vicornealdecoded", Decode("vicorneal", vhstatus));
      AddNewField("vichecktypedecoded", Decode("vichecktype", checkType));
      AddNewField("viconvergencedecoded", Decode("viconvergence", pf));
}
  @SuppressWarnings({"unchecked"})
  private void BuildManualEntries() {
	  	// getTableDlink and mySecAdd come from the base class, so this runs only after the base
	  	// constructor has set them.
	  	mr = new manReader(mySecAdd, getTableDlink());
	  	
//getting "manual" values for viscreen fields. 
	  	yn = mr.getVector(HEALTHYESNO);
	    pf = mr.getVector(HEALTHPASSFAIL);
	    vr = mr.getVector(VISIONRESULTS);
	    mb = mr.getVector(HEALTHMUSCLEBALANCE);
	    vs = mr.getVector(VISIONSCREENINGTOOLS);
	    
	    ic = mr.getVector(ICDCODES);
	    sc = mr.getVector(SUSPECTEDCODES);
	    uo = mr.getVector(UOCODES);
	    ew = mr.getVector(EYEWEAR);
	    vhstatus = mr.getVector(VISIONHEARINGSTATUS);
	    checkType = mr.getVector(VISIONCHECKTYPE);
	    
  }//BuildManualEntries
  public void UpdateVision(HashMap hm, heStudent student, secAdd sa)
  {
  // Passes the form map and student to the base UpdateInstance, together with this record and the
  // vi prefix.
  UpdateInstance(sa, student, hm, this, tablePrefix);  
    
  }//UpdateVision
   
  /**
   * Inserts every element of newrecs, each cast to heVision, with one multi-row INSERT and bound
   * parameters. It returns true once the statement runs and false on an SQLException, which is not
   * logged.
   */
  public static boolean MassAdd(Connection con, secAdd sa, Vector newrecs)
  {
  	// The prototype is used only for its Heading, the list of table columns.
  	heVision prototype = new heVision(con, sa);
   	String sqlInsert = " INSERT INTO " + tableName + " (" +
		"vicreatedate, vicreatewho, vichangedate, vichangewho,  viscreendate, ";
			// toGMTString yields text ending in "GMT"; that suffix is cut and the rest trimmed,
			// and the result is used as both create and change date.
			String todaysDate = new Date().toGMTString();
			todaysDate = todaysDate.substring(0, todaysDate.indexOf("GMT")).trim();
	Vector<String> params = new Vector<String>();
  	
   	for (int i = 0; i < prototype.Heading.size(); i++)
  	{
		// Skips any column whose name contains one of these fragments, matched as substrings. That
		// covers recnum, the audit columns already listed, and every column with "date" in it,
		// including viscreendate, which is named explicitly above.
		if (!prototype.Heading.get(i).toString().contains("recnum")
			&& !prototype.Heading.get(i).toString().contains("create")
			&& !prototype.Heading.get(i).toString().contains("change")
			&& !prototype.Heading.get(i).toString().contains("sent")
			&& !prototype.Heading.get(i).toString().contains("transmit")
			&& !prototype.Heading.get(i).toString().contains("date")
			&& !prototype.Heading.get(i).toString().contains("claim")
			&& !prototype.Heading.get(i).toString().contains("old"))
			sqlInsert += prototype.Heading.get(i).toString() + ", ";
			
  	}
 	// Drops the final ", " and closes the column list before the VALUES rows.
 	sqlInsert = sqlInsert.substring(0, sqlInsert.lastIndexOf(", ")) + ") \n VALUES \n";
  	// Each row gets four audit placeholders, one for the screen date and one per kept column, in
  	// the same order as the header, so each value lines up with its column.
  	for (int row = 0; row < newrecs.size(); row++)
  	{
	    // this is to be the new records...
		sqlInsert += "(?, ?, ?, ?, ";
		params.add(todaysDate);
		params.add(sa.getUserName());
		params.add(todaysDate);
		params.add(sa.getUserName());
		
		heVision eachRec = (heVision) newrecs.get(row);
		String fv = eachRec.get("viscreendate");
		// Strips time-zone text from the screen date: everything from "GMT" onward is cut, and the
		// listed US zone abbreviations are removed wherever they appear. A blank date passes
		// through unchanged.
		if (!fv.equals(""))
  		{
  			if (fv.contains("GMT"))
  				fv = fv.substring(0, fv.indexOf("GMT"));
  			if (fv.contains("CST"))
  				fv = fv.replace("CST", "");
  			if (fv.contains("CDT"))
  				fv = fv.replace("CDT", "");
  			if (fv.contains("EST"))
  				fv = fv.replace("EST", "");
  			if (fv.contains("EDT"))
  				fv = fv.replace("EDT", "");
  			if (fv.contains("MST"))
  				fv = fv.replace("MST", "");
  			if (fv.contains("MDT"))
  				fv = fv.replace("MDT", "");
  			if (fv.contains("PST"))
  				fv = fv.replace("PST", "");
  			if (fv.contains("PDT"))
  				fv = fv.replace("PDT", "");
  		}		
   		// Writes the cleaned date back into the caller's record as well as into the parameters.
   		eachRec.set("viscreendate", fv);
		sqlInsert += "?, ";
		params.add(fv);
 
  		// This filter must exclude the same fragments as the header loop, or every following value
  		// would shift into the wrong column.
  		for (int column = 0; column < prototype.Heading.size(); column++)
  		{
  			String fieldName = prototype.Heading.get(column).toString();
   			if (!fieldName.contains("recnum")
  				&& !fieldName.contains("create") && !fieldName.contains("change") 
 				&& !fieldName.contains("sent") && !fieldName.contains("date")
 				&& !fieldName.contains("claim") && !fieldName.contains("old")
 				&& !fieldName.contains("transmit"))
			{
  				sqlInsert += "?, ";
  				params.add(eachRec.get(fieldName));
			}
		}
  		// Replaces the row's trailing ", " with "), " and a newline before the next row.
  		sqlInsert = sqlInsert.substring(0, sqlInsert.lastIndexOf(", ")) + "), \n";
  	}
 	// The last row's "), " becomes "); " to close the statement.
 	sqlInsert = sqlInsert.substring(0, sqlInsert.lastIndexOf("), ")) + "); ";
		
	try
    {
	System.out.println(sqlInsert);
   	PreparedStatement ps = con.prepareStatement(sqlInsert);
   	try
   	{
   		// Parameters are bound as strings in the order they were collected, starting at index 1.
   		for (int p = 0; p < params.size(); p++)
   			ps.setString(p + 1, params.get(p));
   		ps.executeUpdate();
   	}
   	finally
   	{
   		ps.close();
   	}
  	return true;
    } catch (SQLException e)
    {
   	  return false;
     }
  	
  }//massadd
  
  public boolean Save()
  {
  boolean success = false;
 // Delegates to the base save with the table prefix and returns its result unchanged.
 success = super.Save(tablePrefix);
 return success;  
  }//save
  
  
  /**
   * Turns the stored code in fieldName into its display text from table. The value is scrubbed,
   * then compared case-insensitively with the scrubbed text before the first space of each entry;
   * on a match, the rest of the entry, trimmed, is returned. For example, value "p" and entry "P
   * Text" give "Text". With no match, or with an empty value, the scrubbed value itself comes
   * back.
   */
  private String Decode(String fieldName, Vector table) {

	// retrieve value for field name

	String value = StringUtil.scrub(get(fieldName));
	
	if (value.isEmpty()) {
		return value;
	}

	// compare value to Code values in corresponding table

	for(int i = 0 ; i < table.size() ; i++ ) {
		String entry = table.get(i).toString();
		// Each entry must contain a space, since the code is taken as the text up to the first
		// one.
		String Code = StringUtil.scrub(entry.substring(0, entry.indexOf(" "))).toUpperCase();
		if (Code.equals(value.toUpperCase())) {
			value = entry.substring(entry.indexOf(" ")).trim();
			// Stops at the first match, so when codes repeat the earlier entry wins.
			break;
		}
	}

	return value;
}  
  
  /**
   * C O P Y
   * 
   * needs to have an actual functioning copy.
   * 
   * Not implemented: prints a "not yet implemented" exception
   * and returns an empty instance.
   * 
   */
  @Override
  public heVision Copy()
  {
    heVision newPlan = new heVision();
    // The exception is thrown and caught at once only to print a message tagged with class name,
    // version and "Copy".
    Exception e = new Exception("not yet implemented");
    try {throw e;}
    catch (Exception e2)  
    {
     System.out.println(ClassName+Version+"Copy"+e.getMessage()+e.getStackTrace());
    }
    return newPlan;
  }//copy

  /**
   * @param con
   * @param SidNo
   * @param district
   * @param sa
   * @return Vector
   * <p>This routine returns all screening for a given sid and district</p>
   */
  @SuppressWarnings("unchecked")
  public static Vector GetAllScreeningsForAStudent(Connection con, String SidNo, String district, secAdd sa)
  {
  // The result is an empty Vector, never null, when nothing matches or the query fails; rows read
  // before a failure stay in it.
  Vector allScreenings = new Vector();
  // Orders by screen date descending, so the newest screening comes first.
  String selectData = "select recnum from " + tableName + " " 
  	+ "where " + tablePrefix + "sidno = ? AND "
  	+ tablePrefix + "district = ? order by " + tablePrefix + "screendate DESC ";
  	try
  	    {
       PreparedStatement ps = con.prepareStatement(selectData);
       try
             {
              ps.setString(1, SidNo);
              ps.setString(2, district);
              ResultSet rs = ps.executeQuery();
              while (rs.next())
                    {
                     // Each record number is loaded in full through the record-number constructor,
                     // which also builds that record's lookup lists and decoded fields.
                     heVision vi = new heVision(con, rs.getInt("recnum"), sa);
                     allScreenings.add(vi);
                    }
              rs.close();
             }
       finally
             {
              ps.close();
             }
  	    }
    catch (Exception e)  
       {
         // This overload prints errors to standard output, while the heStudent overload logs them
         // through miscLogFile.
         System.out.println(ClassName+Version+"GetAllScreeningsForAStudent"+e.getMessage()+e.getStackTrace());
       }      
  return allScreenings;
  }//getallvisionscreenings

  @SuppressWarnings({"unchecked"})
  public static Vector GetAllScreeningsForAStudent(Connection con, heStudent student, secAdd sa)
  {
    Vector allScreenings = new Vector();
    // Same query as the other overload, with sidno and district taken from the student's stsidno
    // and stdistrict.
    String selectData = "select recnum from " + tableName + " " 
  	+ "where " + tablePrefix + "sidno = ? AND "
  	+ tablePrefix + "district = ? order by " + tablePrefix + "screendate DESC ";

    try
  	 {
  	  PreparedStatement ps = con.prepareStatement(selectData);
  	  try
  	        {
  	         ps.setString(1, student.get("stsidno"));
  	         ps.setString(2, student.get("stdistrict"));
  	         ResultSet rs = ps.executeQuery();
  	         while (rs.next())
  	               {
  	                heVision vi = new heVision(con, rs.getInt("recnum"), sa);
  	                allScreenings.add(vi);
  	               }
  	         rs.close();
  	        }
  	  finally
  	        {
  	         ps.close();
  	        }
  	 }
    catch (Exception e)  
  		 {
  		  miscLogFile.logStackTrace(sa.getUserName(),ClassName+Version+"GetAllScreeningsForAStudent", e.getMessage(), e.getStackTrace());
  		 }      
    return allScreenings;
  }//getall
  
}//hevision
