package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Changes a student's first or last name across the student master and related tables.
 */
public class PCLChangeName {

  public PCLChangeName() {
    System.out.println("Version " + getVersion());
  }
  
  /**
  * Change the name of a student
  * @parm nameField - name of the name to fix (stlname or stfname)
  * @parm oldname - name you are changing
  * @parm newname - name to use
  * @parm yr - the year that the student is created in
  * @parm sidno - sidno of the student
  * @parm dis - district of the student
  * @parm con - connection
  * @return boolean saying whether the method succeeded
  */  
  public boolean process(String nameField, String oldname, String newname, String yr, String sch, String dis, String sidno, Connection con) {
    // Each table step runs only if every earlier step succeeded. Any failure rolls back all of
    // them together.
    boolean success = true;
    
    //turn off auto-commit
    try {
      // A failure here is only printed. The updates then run in whatever commit mode the
      // connection already had.
      con.setAutoCommit(false);
    } catch (Exception e) {
      e.printStackTrace();
    }//catch 

    // Every helper uses this link on con, so all their updates share the one transaction.
    PCLDataLink dlink = new PCLDataLink(con);

    // yr needs at least four characters or substring throws. For example, "1011" gives
    // "08/01/2010" and "06/15/2011".
    String datefrom = "08/01/20";
    String dateto = "06/15/20";
    datefrom += yr.substring(0,2);
    dateto += yr.substring(2,4);
    
    System.out.println("datefrom = " + datefrom);
    System.out.println("dateto   = " + dateto);

    //stu0001
    success = changeStu(nameField, oldname, newname, sidno, dis, dlink, yr);

    //schedprd
    if (success) {
      success = changeSched(nameField, oldname, newname, sidno, dis, dlink);
    }//if
    
    //attendance
    if (success) {
    	success = changeAttend(nameField, oldname, newname, sidno, dis, dlink );
    }//if
    
    //discipline
    if (success) {
      success = changeDisc(nameField, oldname, newname, sidno, dis, dlink);
    }//if
    
    //grades
    if (success) {
      success = changeGrades(nameField, oldname, newname, sidno, dis, dlink);
    }//if
    
    //transcript
    if (success) {
      success = changeTrans(nameField, oldname, newname, sidno, dis, dlink);
    }//if

    //commit data, or undo it on failure
    if (success) {
      //try to get the connection and commit the data
      try {
        System.out.println("committing changes...");
        con.commit();
        // Restores auto-commit, so the special ed update below commits on its own.
        con.setAutoCommit(true);
      } catch(SQLException e) {
        e.printStackTrace();
        String message = "Error while saving changes:" + e;
        displayError(message);
        success = false;
        try {
          con.rollback();
          con.setAutoCommit(true);
        } catch (SQLException sqle) {
          sqle.printStackTrace();
        }//catch
      }//catch
    } else {
      try {
        // Undoes the updates from every table step that had already run.
        con.rollback();
        con.setAutoCommit(true);
      } catch (SQLException sqle) {
        sqle.printStackTrace();
        String message =  "Error while undoing changes:" + sqle;
        displayError(message);
      }//catch
    }//else
    
    //special ed, only after a successful commit
    if (success) {
      changeSped(nameField, oldname, newname, sidno, dis, dlink);
    }//if

    // The special ed update above never changes the returned value.
    return success;
  }//process()

  /** 
  * change the name in STU0001 table
  * 
  */
  private boolean changeStu(String nameField, String oldname, String newname, String sidno, String district, PCLDataLink dlink, String year) {  
    boolean success = true;

    //create the stu update statement 
    String element = nameField;
    // nameField is pasted into the SQL as a column name, so only identifier-shaped names get
    // through.
    if (!isColumnName(element)) {
      displayError("Invalid name field: " + nameField);
      return false;
    }//if
    // Matching on the old name and the year means only that year's rows still holding the old name
    // change. Zero matched rows still returns true.
    String stuSql = "update stu0001 "
    + "set " + element + " = ? "
    + "where stsidno = ? "
    + "and stdistrict = ? "
 	+ "and " + element + " = ? "
    + "and styear = ?";

    int records = 0;
    try {
      System.out.println(stuSql);
      PreparedStatement stuPS = dlink.prepareStatement(stuSql,false);
      stuPS.setString(1,newname);
      stuPS.setString(2,sidno);
      stuPS.setString(3,district);
      stuPS.setString(4,oldname);
      stuPS.setString(5,year);
      records = stuPS.executeUpdate();
    } catch (Exception e) {
      e.printStackTrace();
      String message = "Error while running query: " + e;
      displayError(message);
      success = false;
    }//catch    
    return success;
  }//changeStu

  /** 
  * change the name in SCHEDPRD table
  * 
  */
  private boolean changeSched(String nameField, String oldname, String newname, String sidno, String district, PCLDataLink dlink) {
    boolean success = true;

    //create the update statement 
    String element = "";
    // Only stlname and stfname map to a column. Any other name leaves element blank, the statement
    // fails to prepare or run, and process rolls back.
    if (nameField.equals("stlname")) {
      element = "sclname";
    }//if
    if (nameField.equals("stfname")) {
      element = "scfsname";
    }//if

    String schSql = "update schedprd "
    + "set " + element + "= ? "
    + "where scdistrict= ? "
    + "and scsidno = ? "
    + "and " + element + "= ?";
    
    int records = 0;
    try {
      System.out.println(schSql);
      PreparedStatement schPS = dlink.prepareStatement(schSql,false);
      schPS.setString(1,newname);
      // Bound district before sidno to follow this where clause, unlike the attendance, grades and
      // transcript updates.
      schPS.setString(2,district);
      schPS.setString(3,sidno);
      schPS.setString(4,oldname);
      records = schPS.executeUpdate();
    } catch (Exception e) {
      e.printStackTrace();
      String message = "Error while running query: " + e;
      displayError(message);
      success = false;
    }//catch    
    return success;
  }//changeSched
  
  /** 
  * change the name in Attendance table
  * 
  */
  private boolean changeAttend(String nameField, String oldname, String newname, String sidno, String district, PCLDataLink dlink) {
    boolean success = true;

    //create the update statement 
    String element = "";
    //match the student master to the attendance record
    if (nameField.equals("stlname")) {
      element = "atlname";
    }//if
    if (nameField.equals("stfname")) {
      element = "atfname";
    }//if
  
    String atnSql = "update attendance "
    + "set " + element + "= ? "
    + "where atsidno = ? "
    + "and atdistrict = ? "
    + "and " + element + "= ?";
   
    int records = 0;
    try {
      System.out.println(atnSql);
      PreparedStatement atnPS = dlink.prepareStatement(atnSql,false);
      atnPS.setString(1,newname);
      atnPS.setString(2,sidno);
      atnPS.setString(3,district);
      atnPS.setString(4,oldname);
      records = atnPS.executeUpdate();
    } catch (Exception e) {
      e.printStackTrace();
      String message = "Error while running query: " + e;
      displayError(message);
      success = false;
    }//catch    
    return success;
  }//changeAttend
  
  /** 
  * change the name in Discipline Table
  * 
  */
  private boolean changeDisc(String nameField, String oldname, String newname, String sidno, String district, PCLDataLink dlink) {
    boolean success = true;

    //create the update statement 
    String element = "";
    //match the student master to the discipline record
    if (nameField.equals("stlname")) {
      element = "dilname";
    }//if
    if (nameField.equals("stfname")) {
      element = "difname";
    }//if
  
    String diSql = "update discipline "
    + "set " + element + "= ? "
    + "where didistrict= ? "
    + "and disidno = ? "
    + "and " + element + " = ?";
   
    int records = 0;
    try {
      System.out.println(diSql);
      PreparedStatement diPS = dlink.prepareStatement(diSql,false);
      diPS.setString(1,newname);
      // District is bound before sidno here, matching the order of this where clause.
      diPS.setString(2,district);
      diPS.setString(3,sidno);
      diPS.setString(4,oldname);
      records = diPS.executeUpdate();
    } catch (Exception e) {
      e.printStackTrace();
      String message = "Error while running query: " + e;
      displayError(message);
      success = false;
    }//catch    
    return success;
  }//changeDisc


  /** 
  * change the name in grades Table
  * 
  */
  private boolean changeGrades(String nameField, String oldname, String newname, String sidno, String district, PCLDataLink dlink) {
    boolean success = true;

    //create the update statement 
    String element = "";
    //match the student master to the grades record
    if (nameField.equals("stlname")) {
      element = "grlname";
    }//if
    if (nameField.equals("stfname")) {
      element = "grfname";
    }//if
  
    String grSql = "update grades "
    + "set " + element + " = ? "
    + "where grsidno = ? "
    + "and grdistrict = ? "
    + "and " + element + "  = ?";
   
    int records = 0;
    try {
      System.out.println(grSql);
      PreparedStatement grPS = dlink.prepareStatement(grSql,false);
      grPS.setString(1,newname);
      grPS.setString(2,sidno);
      grPS.setString(3,district);
      grPS.setString(4,oldname);
      records = grPS.executeUpdate();
    } catch (Exception e) {
      e.printStackTrace();
      String message = "Error while running query: " + e;
      displayError(message);
      success = false;
    }//catch    
    return success;
  }//changeGrades

  /** 
  * change the name in Transcript Table
  * 
  */
  private boolean changeTrans(String nameField, String oldname, String newname, String sidno, String district, PCLDataLink dlink) {
    boolean success = true;

    //create the update statement 
    String element = "";
    //match the student master to the transcript record
    if (nameField.equals("stlname")) {
      element = "trlname";
    }//if
    if (nameField.equals("stfname")) {
      element = "trfname";
    }//if
  
    String trSql = "update transcpt "
    + "set " + element + "= ? "
    + "where trsidno = ? "
    + "and trdistrict= ? "
    + "and " + element + "= ?";
   
    int records = 0;
    try {
      System.out.println(trSql);
      PreparedStatement trPS = dlink.prepareStatement(trSql,false);
      trPS.setString(1,newname);
      trPS.setString(2,sidno);
      trPS.setString(3,district);
      trPS.setString(4,oldname);
      records = trPS.executeUpdate();
    } catch (Exception e) {
      e.printStackTrace();
      String message = "Error while running query: " + e;
      displayError(message);
      success = false;
    }//catch    
    return success;
  }//changeTrans


  
  /** 
  * change the name in special ed table
  * 
  */
  private void changeSped(String nameField, String oldname, String newname, String sidno, String district, PCLDataLink dlink) {
    // Errors here are reported but never stop or undo the other tables.
    try {
	    //create the update statement 
	    String element = "";
	    //match the student master to the special ed record
	    if (nameField.equals("stlname")) {
	       element = "selname";
	    }//if  
	    if (nameField.equals("stfname")) {
	      element = "sefname";
	    }//if  
	     
	    String speSql = "update specialed "
	    		 	  + "set " + element + "= ? "
				      + "where sesidno = ? " 
				      + "and " + element + " = ? "
				      + "and sedistrict = ?";

	    //use a prepared statement to eliminate single quote error
	    PreparedStatement spstmt = dlink.prepareStatement(speSql,false);
	    // Binding order is sidno, old name, then district, matching the where clause.
	    spstmt.setString(1,newname);
	    spstmt.setString(2,sidno);
	    spstmt.setString(3,oldname);
	    spstmt.setString(4,district);
 		
	    int records = 0;
	    System.out.println(spstmt.toString());
	    records = spstmt.executeUpdate();
    } catch (Exception e) {
        e.printStackTrace();
        String message = e + "";
        // A message containing this relation text after its first character is kept quiet, so
        // databases without a specialed table report nothing.
        if (message.indexOf ("Relation 'specialed'") > 0) {
          //specialed relation missing, do not display an error
        } else {
          //It is another kind of error
          String error = "There was an error while updating special ed.  \n" +
          "Contact your central office and inform them about the " +
          "sidno change.\nThe error was: \n\n" + e;
          displayError(error);
        }//else
    }//catch    
  }//changeSped
  
  
  /** 
  * Display the errors that occurred
  * 
  */
  private void displayError(String message) {   
     System.out.println(message);
  }//displayError

  /** 
  * get the version
  * @return the version
  */
  private String getVersion() {
    return "04.06.10.1";
  }//end getVersion()

  /**
   * Same identifier check as in the calendar class, guarding the column name pasted into the
   * student update.
   */
  private static boolean isColumnName(String name) {
    return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*");
  }//isColumnName()

}//PCLChangeName
