/*
 * Runs a caller-built update or delete against the healletters table through a plain Statement.
 * Each method prepends a fixed prefix to the caller's text and executes it. It returns true once
 * the statement runs, however many rows change. It returns false for a null connection, blank text
 * or any exception.
 */
package TalveLio.misc;

import java.sql.Connection;

public class miscUpdateHealthLetter{

/**
 * The text is appended after "update healletters ", so it must begin with the SET clause, for
 * example "set x='y' where ...".
 */
public boolean updateHealLetterRecord(Connection conn, String updatestatementsS){
   try{
      if(conn!=null){
         String selS;

         if(updatestatementsS==null){
            updatestatementsS="";
         }
         updatestatementsS=updatestatementsS.trim();
         if(updatestatementsS.equals("")){
            return(false);
         }

         selS="update healletters ";
         selS+= updatestatementsS;

         // The affected-row count is discarded, so true does not mean a row was changed.
         conn.createStatement().executeUpdate(selS);

         return(true);

      }else{
         System.out.println("connection is null in updateHealLetterRecord");
      }
   }catch(Exception updaterec){
      updaterec.printStackTrace();
      System.out.println("in method 'updateHealLetterRecord' of class miscUpdateHealthLetter.java, exception 'updaterec' is:  "+updaterec.toString());
   }
   return(false);
   }

/**
 * Blank text returns false before any SQL runs, so this method never issues an unconditional
 * delete.
 */
public boolean deleteHealLetterRecord(Connection conn, String deletestatementsS){
   try{
      if(conn!=null){
         String selS;

         if(deletestatementsS==null){
            deletestatementsS="";
         }
         deletestatementsS=deletestatementsS.trim();
         if(deletestatementsS.equals("")){
            return(false);
         }

         // The caller's text becomes the whole condition after "where", so it must be a complete
         // boolean expression.
         selS="delete from healletters where ";
         selS+= deletestatementsS;

         conn.createStatement().executeUpdate(selS);

         return(true);

      }else{
         System.out.println("connection is null in updateHealLetterRecord");
         System.out.println("was trying to delete a record");
         System.out.println("'deletestatementsS' is:  "+deletestatementsS);

      }
   }catch(Exception updaterec){
      updaterec.printStackTrace();
      System.out.println("in method 'updateHealLetterRecord' of class miscUpdateHealthLetter.java, exception 'updaterec' is:  "+updaterec.toString());
   }
   return(false);
   }

}
