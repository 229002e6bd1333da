/*
 * Replaces a student's old number with a new one, first in the specialed table and then in the
 * stu0001 student master, using PCLDataLink prepared statements. The two stages are in separate
 * try blocks, so the student master update still runs when the special ed step fails. The result
 * is false if either stage throws.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class PCLChangeSSN {

  public PCLChangeSSN() {
    System.out.println("Version " + getVersion());
  }
  
  //change the ssn in special ed and the student master
  public boolean process(String oldssnumber, String newssnumber, String lname, String fname, String year, String school, String district, Connection con) {
    boolean success = true;
    PCLDataLink dlink = new PCLDataLink(con);
    
    try {
      String speSql = "update specialed "
  		 	  + "set serevstateidnum = ? "
 		      + "where sedistrict = ? " 
 		      + "and seschool = ? "
 			  + "and sestateidnum = ?";  		 
      // The new value is written to serevstateidnum while sestateidnum keeps the old number, so
      // the second update can still find the same rows by the old value.
      PreparedStatement spstmt = dlink.prepareStatement(speSql,true);
      spstmt.setString(1,newssnumber);
      spstmt.setString(2,district);
      spstmt.setString(3,school);
      spstmt.setString(4,oldssnumber);
   
      int records = 0;
      System.out.println(spstmt.toString());
      records = spstmt.executeUpdate();

      // Marks those rows with transaction code 1, but only when their code is currently '0'.
      speSql = "update specialed "
  		 	  + "set setransactcode = 1 "
 		      + "where sedistrict = ? " 
 		      + "and seschool = ? "
 			  + "and sestateidnum = ? "
 			  + "and setransactcode = '0'";  		 
      spstmt = dlink.prepareStatement(speSql,true);
      spstmt.setString(1,district);
      spstmt.setString(2,school);
      spstmt.setString(3,oldssnumber);
   
      records = 0;
      System.out.println(spstmt.toString());
      records = spstmt.executeUpdate();
    
  
    } catch (Exception e) {
        success = false;

        e.printStackTrace();
        String message = e + "";
        // The error text is not shown when it contains "Relation 'specialed'" past its first
        // character, yet success is still set to false.
        if (message.indexOf ("Relation 'specialed'") <= 0) {
          //It is another kind of error
          String error = "There was an error while updating special ed.  \n" +
          "Contact your central office and inform them about the " +
          "sidno change.\nThe error was: \n\n" + e;
          displayError(error);
        }//if
    }//catch    

    try {
      // Besides district and old number, a row must match the given last and first name before it
      // is changed.
      String stSql = "update stu0001 "
  		 	  + "set stssn = ? "
 		      + "where stdistrict = ? " 
 				  + "and stssn = ? "
 			      + "and stlname = ? "
			      + "and stfname = ?";  		 

      PreparedStatement stustmt = dlink.prepareStatement(stSql,true);
      stustmt.setString(1,newssnumber);
      stustmt.setString(2,district);
      stustmt.setString(3,oldssnumber);
      stustmt.setString(4,lname);
      stustmt.setString(5,fname);
   
      System.out.println(stustmt.toString());
      stustmt.executeUpdate();
     } catch (Exception e) {
         success = false;
         e.printStackTrace();
         String message = "There was an error while updating the student master at the central office.  \n" +
           "Contact your central office and inform them about the " +
           "sidno change.\nThe error was: \n\n" + e;
           displayError(message);
    }//catch    

    return success;
  }//process
  
  private void displayError(String message) {   
     System.out.println(message);
  }//displayError

  private String getVersion() {
    return "04.06.10.09";
  }//end getVersion()

}//PCLChangeSSN
