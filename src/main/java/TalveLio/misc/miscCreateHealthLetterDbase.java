package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Creates the healletters table when it is missing and adds any newer columns to it. Running it
 * again on a table that is already current changes nothing.
 */
public class miscCreateHealthLetterDbase
{

   Connection inconn;
   PCLDataLink dl = null;

   //========================== creator ====================================
   public miscCreateHealthLetterDbase()
   {
      // This only prints the version. Any exception is swallowed, so construction never fails.
      try
      {
         displayVersion();
      }
      catch(Exception e)
      {
      }
   }
   //============================= createHealthLetterDBase ======================================
   public boolean createHealthLetterDBase ( Connection myconn )
   {
      //create new dbase based on schedprd dbase
      inconn = myconn;

      // Returns true only when the table exists, or was just created, and every column listed in
      // performAlters is present. Every other path prints the reason to standard output and
      // returns false.
      try
      {
         displayVersion();
         // dl is kept in a field because altertable uses it. performAlters and altertable must run
         // only after this assignment.
         dl = new PCLDataLink( inconn );
         ResultSet healRS = null;

         // This is an existence probe. It succeeds on an empty table too, so only an error means
         // the table is missing.
         String cS = "select * from healletters limit 1";
         ResultSet chgRS = null;
         try
         {

            // If this throws, the text of the error decides what happens next.
            chgRS = dl.executeQuery( cS, false );
            //if we made it this far, the file exist?
            try
            {
               chgRS.close();
               chgRS = null;
            }
            catch(Exception e){}
            chgRS = null;

            //health letter database exists...update it if necessary
            if ( !performAlters() )
            {
               return false;
            }
            return true;

         }
         catch ( Exception checkforfile )
         {
            //may not exist...determine why Postgres threw exception
            String saveerrmsgS = checkforfile.toString();
            if ( saveerrmsgS == null )
            {
               saveerrmsgS = "";
            }
            saveerrmsgS = saveerrmsgS.trim();
            // Only a "does not exist" message leads to creating the table. Any other probe error
            // is logged, and the method returns false without touching the schema.
            if ( saveerrmsgS.toString().indexOf ( "does not exist", 0 ) > -1 )
            {
               //try to create the healletters database - based on schedprd

               try
               {
                  char quoteC = '"';
                  // The recnum default names the sequence only through a text literal, and the
                  // sequence is created after the table. The sequence must exist before the first
                  // insert relies on the default. heaccidentbodyback is already in this statement,
                  // so its entry in performAlters finds it present and does nothing.
                  String csqlS = "create table healletters (" +
                                 quoteC + "recnum" + quoteC + " integer DEFAULT " +
                                 "nextval('healletters_recnum_seq'::text) NOT NULL," +
                                 "heyear char(4) NOT NULL,hedistrict char(6) NOT NULL," +
                                 "heschool char(9) NOT NULL," +
                                 "hesidno char(9) NOT NULL,heschoolname char(46)," +
                                 "hedate timestamp NOT NULL," +
                                 "helname char(25),hefname char(25),hemidname char(25)," +
                                 "heteacher char(50),helettertype char(6) NOT NULL," +
                                 "henurse char(50)," +
                                 "hescreendate date,heschcontactphone char(12)," +
                                 "heschcontactphoneext char(6),heevallocationname char(50)," +
                                 "heevallocationaddr char(35),heevallocationcity char(30)," +
                                 "hemedicalcard char(1),hedoctorevalhear char(1)," +
                                 "hephysician char(100),hephysicianapptname char(100)," +
                                 "hephysicianapptdate date,heaudiologistappt char(1)," +
                                 "hescreeningsite char(35),hescreensitecity char(30)," +
                                 "heparentphone char(20),heparentstreet char(50), " +
                                 "heparentcity char(50), heparentstate char(2), " +
                                 "heparentzip char(12), " +
                                 "heacuity char(100),hedoctorevalvis char(1)," +
                                 "hephysiciancare char(1),hephysicianappt char(1)," +
                                 "hevisreturnaddr char(35),hevisreturncity char(30)," +
                                 "hevisreturnstate char(2),hevisreturnzip char(5)," +
                                 "hevisreturnzip4 char(4),hevisdiagnosis text," +
                                 "heviscorrectneeded char(1),hevisvacorrection text," +
                                 "hevisremarks text, hevisnextexamdate date," +
                                 "hevisexamphysician char(100),heeyedoctorecare char(1)," +
                                 "herefferalsentdate date,hedoctorvisited char(1)," +
                                 "hedoctorvisitedname char(100),hedoctorvisitdate date," +
                                 "heaccidentlocation char(15),heaccidentdesc text," +
                                 "heaccidentnotified char(1),heaccidentnotifyhow text," +
                                 "heaccidentwitness char(100),heaccidentbody char(5)," +
                                 "heaccidentincident text,heaccidentfirstaid text," +
                                 "hedispositionclass char(1),hedispositionparentcall char(1)," +
                                 "hedispositionparentpickup char(1),hedisposition911 char(1)," +
                                 "hedispositioneroom char(1),hedispositionother char(1)," +
                                 "hedispositionotherdesc text,heaccidentrptname char(100)," +
                                 "heaccidentrpttitle char(50),heaccidentrptdatesigned date," +
                                 "heaccidentprinc char(60),heaccidentprincsigndate date," +
                                 "heaccidentbodyback char(5)";

                  //create & add primary index for file
                  String pkeyS = ", Constraint " + quoteC + "healletters_pkey" +
                                 quoteC + " Primary Key (" + quoteC + "recnum" + quoteC + ")";
                  // The primary key clause goes before the closing parenthesis, so the statement
                  // ends with a single ")".
                  csqlS = csqlS + pkeyS + ")";

                  //trim up the query
                  if ( csqlS == null )
                  {
                     csqlS = "";
                  }
                  csqlS = csqlS.trim();

                  // The full statement is printed before it runs, so it appears in the output even
                  // when the create fails.
                  System.out.println("*** VERS: 10.30.08 - In method 'createHealthLetterDBase' " +
                                    "query 'csqlS' to create new healletters dbase is:  " + csqlS);

                  //try to create the new file
                  try
                  {
                     // If the create fails, no sequence is attempted, and the method ends at the
                     // cleanup below with false.
                     dl.executeUpdate( csqlS, false );
                     //added dbase, now do seq
                     //create the database sequence
                     csqlS = "create sequence healletters_recnum_seq start 1";
                     try
                     {
                        // The sequence starts at 1, so the first row that takes the default gets
                        // recnum 1.
                        dl.executeUpdate( csqlS , false );

                        try
                        {
                           chgRS.close();
                           chgRS = null;
                        }
                        catch(Exception e){}

                        System.out.println("");
                        System.out.println("SUCCESSFULLY CREATED NEW DATABASE 'healletters'...ABOUT TO" +
                                           " ALTER IT FOR NEW DATABASE ELEMENTS");
                        System.out.println("");

                        // The new table already holds every column of the create statement. This
                        // pass adds the ones listed only in performAlters, such as the complaint
                        // and emergency contact columns.
                        if ( !performAlters() )
                        {
                           return false;
                        }
                        return true;

                     }
                     catch ( Exception createnewseq )
                     {
                        //let it fall through unless the sequence already exists
                        createnewseq.printStackTrace();
                        System.out.println( "in method 'createHealthLetterDBase' of miscCreateHealthLetterDbase.java, exception createnewseq is:  " +
                                            createnewseq.toString() );

                        // Columns are added even when the sequence could not be created, before
                        // the result is decided.
                        if ( !performAlters() )
                        {
                           return false;
                        }

                        // A sequence that already exists counts as success. Any other sequence
                        // error falls through to the cleanup below and returns false.
                        if ( createnewseq.toString().indexOf ( "already exists" ) > -1 )
                        {
                           return true;
                        }

                     }
                  }
                  catch ( Exception createnewfileerr )
                  {
                     System.out.println( "in method 'createHealthLetterDBase' of miscCreateHealthLetterDbase.java, exception createnewfileerr is:  " +
                                         createnewfileerr.toString() );
                  }
               }
               catch( Exception buildschchg )
               {
                  buildschchg.printStackTrace();
                  System.out.println( "in method 'createHealthLetterDBase' of miscCreateHealthLetterDbase.java, exception buildschchg is:  " +
                                      buildschchg.toString() );
               }

            }
            else
            {
               checkforfile.printStackTrace();
               System.out.println( "in method 'createHealthLetterDBase' of miscCreateHealthLetterDbase.java, problem verifying the 'healletters' database." );
            }

         }

         // Every failure path inside the probe handling reaches this point. Each close is guarded
         // because either result set may be null here.
         try
         {
            chgRS.close();
            chgRS = null;
         }
         catch(Exception e){}
         try
         {
            healRS.close();
            healRS = null;
         }
         catch(Exception e){}

         return false;

      }
      catch ( Exception createaltschedprd )
      {
         // Catches failures outside the probe, such as building the data link.
         createaltschedprd.printStackTrace();
         System.out.println( "in method 'createHealthLetterDBase' of miscCreateHealthLetterDbase.java" );
         System.out.println( "was trying to create dbase 'healletters' from schedprd" );
         System.out.println( "exception createHealthLetterDBase is:  " +  createaltschedprd.toString() );
      }

      return false;

   }//end of createHealthLetterDBase method

   //======================================= altertable =======================================
   boolean altertable ( String elemnameS , String typeS )
   {

      // Adds column elemnameS of type typeS to healletters when a select on that column fails with
      // "does not exist". Both values are trimmed and joined into the SQL unquoted, so they must
      // be a plain column name and a valid type. Returns false only when the add fails with an
      // error other than "already exists". A probe error of any other kind is printed, and the
      // method still returns true.
      if ( elemnameS == null )
      {
         elemnameS = "";
      }
      elemnameS = elemnameS.trim();

      if ( typeS == null )
      {
         typeS = "";
      }
      typeS = typeS.trim();


      try
      {
         // The probe fails when the column is missing, whether or not the table has rows.
         String tmpS = "select " + elemnameS + " from healletters limit 1";

         PreparedStatement ps = dl.prepareStatement( tmpS , false );

         ps.executeQuery();
         //passed
      }
      catch( Exception alterex )
      {
         //may not exist...get error msg
         if ( alterex.toString().indexOf ( "does not exist", 0 ) > -1 )
         {
            // A missing table also produces "does not exist". The alter then fails with a
            // different message, and the method returns false.
            try
            {
               String testS = "alter table healletters add column " + elemnameS + " " + typeS;
               dl.executeUpdate( testS , false );
               //passed
            }
            catch( Exception addelem )
            {
               //already an entry...see if error is 'already exists'
               if ( addelem.toString().indexOf ( "already exists", 0 ) < 0 )
               {
                  addelem.printStackTrace();
                  System.out.println("in method 'altertable' of miscCreateHealthLetterDbase.java problem adding new element " +
                                     elemnameS + " " + typeS);
                  return false;
               }
               else
               {
                  //element exists...fall through to true
               }
            }
         }
         else
         {
            System.out.println("exception alterex is:  " + alterex.toString() );
         }
      }

      return true;

   }//end of altertable method

   //======================================= performAlters =======================================
   boolean performAlters()
   {

      // Runs altertable for each column in turn and returns false at the first failure. Columns
      // added before that point stay in place, and a rerun skips them. To add a column, append
      // another call here; this covers both existing tables and tables just created. Each added
      // column goes at the end of the table, so the call order sets column position.
      try
      {

         ////check for new healletters element heaccidentbodyback
         if ( !altertable ( "heaccidentbodyback" , "char(5)" ) )
         {
            return false;
         }

         //check for new healletters element henoimmunizationrecord
         if ( !altertable ( "henoimmunizationrecord" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element henotcurrentimmunization
         if ( !altertable ( "henotcurrentimmunization" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element heprincipal
         if ( !altertable ( "heprincipal" , "char(50)" ) )
         {
            return false;
         }

         //check for new healletters element heimmdeadlinedate
         if ( !altertable ( "heimmdeadlinedate" , "date" ) )
         {
            return false;
         }

         //check for new healletters element henurse1phone
         if ( !altertable ( "henurse1phone" , "char(12)" ) )
         {
            return false;
         }

         //check for new healletters element henurse2
         if ( !altertable ( "henurse2" , "char(50)" ) )
         {
            return false;
         }

         //check for new healletters element henurse2phone
         if ( !altertable ( "henurse2phone" , "char(12)" ) )
         {
            return false;
         }

         //check for new healletters element henurse3
         if ( !altertable ( "henurse3" , "char(50)" ) )
         {
            return false;
         }

         //check for new healletters element henurse3phone
         if ( !altertable ( "henurse3phone" , "char(12)" ) )
         {
            return false;
         }

         //check for new healletters element heimmulocation
         if ( !altertable ( "heimmulocation" , "char(50)" ) )
         {
            return false;
         }

         //check for new healletters element hecaregiver
         if ( !altertable ( "hecaregiver" , "char(50)" ) )
         {
            return false;
         }

         //check for new healletters element hedistaudiologistappt
         if ( !altertable ( "hedistaudiologistappt" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element heparentphonework
         if ( !altertable ( "heparentphonework" , "char(12)" ) )
         {
            return false;
         }

         //check for new healletters element hereferadult
         if ( !altertable ( "hereferadult" , "char(50)" ) )
         {
            return false;
         }

         //check for new healletters element hecomplaintasthma
         if ( !altertable ( "hecomplaintasthma" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hecomplaintburn
         if ( !altertable ( "hecomplaintburn" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hecomplaintcold
         if ( !altertable ( "hecomplaintcold" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hecomplaintcut
         if ( !altertable ( "hecomplaintcut" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hecomplaintearache
         if ( !altertable ( "hecomplaintearache" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hecomplainteyeproblem
         if ( !altertable ( "hecomplainteyeproblem" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hecomplaintfainting
         if ( !altertable ( "hecomplaintfainting" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hecomplaintheadache
         if ( !altertable ( "hecomplaintheadache" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hecomplaintheadinjury
         if ( !altertable ( "hecomplaintheadinjury" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hecomplaintinsectbite
         if ( !altertable ( "hecomplaintinsectbite" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hecomplaintjoint
         if ( !altertable ( "hecomplaintjoint" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hecomplaintnosebleed
         if ( !altertable ( "hecomplaintnosebleed" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hecomplaintpersonal
         if ( !altertable ( "hecomplaintpersonal" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hecomplaintfever
         if ( !altertable ( "hecomplaintfever" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hecomplaintfracture
         if ( !altertable ( "hecomplaintfracture" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hecomplaintsorethroat
         if ( !altertable ( "hecomplaintsorethroat" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hecomplaintseizure
         if ( !altertable ( "hecomplaintseizure" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hecomplaintskin
         if ( !altertable ( "hecomplaintskin" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hecomplaintstomach
         if ( !altertable ( "hecomplaintstomach" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hecomplaintvomiting
         if ( !altertable ( "hecomplaintvomiting" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hecomplaintcomments
         if ( !altertable ( "hecomplaintcomments" , "char(50)" ) )
         {
            return false;
         }

         //check for new healletters element henursingassessment
         if ( !altertable ( "henursingassessment" , "char(50)" ) )
         {
            return false;
         }

         //check for new healletters element hetemperature
         if ( !altertable ( "hetemperature" , "char(5)" ) )
         {
            return false;
         }

         //check for new healletters element heperl
         if ( !altertable ( "heperl" , "char(25)" ) )
         {
            return false;
         }

         //check for new healletters element hehealthdiagnosis
         if ( !altertable ( "hehealthdiagnosis" , "char(50)" ) )
         {
            return false;
         }

         //check for new healletters element hecomfort
         if ( !altertable ( "hecomfort" , "char(50)" ) )
         {
            return false;
         }

         //check for new healletters element herespiratory
         if ( !altertable ( "herespiratory" , "char(50)" ) )
         {
            return false;
         }

         //check for new healletters element heskinintegrity
         if ( !altertable ( "heskinintegrity" , "char(50)" ) )
         {
            return false;
         }

         //check for new healletters element hepotentialtransmission
         if ( !altertable ( "hepotentialtransmission" , "char(50)" ) )
         {
            return false;
         }

         //check for new healletters element heintreseted
         if ( !altertable ( "heintreseted" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hewoundcare
         if ( !altertable ( "hewoundcare" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element heintimmobilized
         if ( !altertable ( "heintimmobilized" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element heintcoldapp
         if ( !altertable ( "heintcoldapp" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element heintobserved
         if ( !altertable ( "heintobserved" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element heintelevation
         if ( !altertable ( "heintelevation" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element heresreturned
         if ( !altertable ( "heresreturned" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element heresreturnedtime
         if ( !altertable ( "heresreturnedtime" , "char(8)" ) )
         {
            return false;
         }

         //check for new healletters element herescheckout
         if ( !altertable ( "herescheckout" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element heresphysician
         if ( !altertable ( "heresphysician" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element henotifyphone
         if ( !altertable ( "henotifyphone" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hehowphonenumber
         if ( !altertable ( "hehowphonenumber" , "char(20)" ) )
         {
            return false;
         }

         //check for new healletters element hehowtelephonewho
         if ( !altertable ( "hehowtelephonewho" , "char(50)" ) )
         {
            return false;
         }

         //check for new healletters element hehowmessagewho
         if ( !altertable ( "hehowmessagewho" , "char(50)" ) )
         {
            return false;
         }

         //check for new healletters element hehowmessage
         if ( !altertable ( "hehowmessage" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hehownote
         if ( !altertable ( "hehownote" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hepleaseobserve
         if ( !altertable ( "hepleaseobserve" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hepleaseobservefor
         if ( !altertable ( "hepleaseobservefor" , "char(50)" ) )
         {
            return false;
         }

         //check for new healletters element hepleaseevaluated
         if ( !altertable ( "hepleaseevaluated" , "char(1)" ) )
         {
            return false;
         }

         //check for new healletters element hehealthevaluation
         if ( !altertable ( "hehealthevaluation" , "char(50)" ) )
         {
            return false;
         }

         //check for new healletters element heeffectivedate
         if ( !altertable ( "heeffectivedate" , "date" ) )
         {
            return false;
         }

         //check for new healletters element henextreviewdate
         if ( !altertable ( "henextreviewdate" , "date" ) )
         {
            return false;
         }

         //check for new healletters element heparentlname
         if ( !altertable ( "heparentlname" , "char(25)" ) )
         {
            return false;
         }

         //check for new healletters element heparentfname
         if ( !altertable ( "heparentfname" , "char(25)" ) )
         {
            return false;
         }

         //check for new healletters element heemgcontact1
         if ( !altertable ( "heemgcontact1" , "char(50)" ) )
         {
            return false;
         }

         //check for new healletters element heemgphone1
         if ( !altertable ( "heemgphone1" , "char(20)" ) )
         {
            return false;
         }

         //check for new healletters element heemgcontact2
         if ( !altertable ( "heemgcontact2" , "char(50)" ) )
         {
            return false;
         }

         //check for new healletters element heemgphone2
         if ( !altertable ( "heemgphone2" , "char(20)" ) )
         {
            return false;
         }

         //check for new healletters element hephysicianphone
         if ( !altertable ( "hephysicianphone" , "char(20)" ) )
         {
            return false;
         }

         //check for new healletters element hehospitalname
         if ( !altertable ( "hehospitalname" , "char(50)" ) )
         {
            return false;
         }

         //check for new healletters element hehospitalphone
         if ( !altertable ( "hehospitalphone" , "char(20)" ) )
         {
            return false;
         }

         //check for new healletters element hedx
         if ( !altertable ( "hedx" , "char(100)" ) )
         {
            return false;
         }

         //check for new healletters element hespecemgsee1
         if ( !altertable ( "hespecemgsee1" , "text" ) )
         {
            return false;
         }

         //check for new healletters element hespecemgdo1
         if ( !altertable ( "hespecemgdo1" , "text" ) )
         {
            return false;
         }

         //check for new healletters element hespecemgsee2
         if ( !altertable ( "hespecemgsee2" , "text" ) )
         {
            return false;
         }

         //check for new healletters element hespecemgdo2
         if ( !altertable ( "hespecemgdo2" , "text" ) )
         {
            return false;
         }

         //check for new healletters element hespecemgsee3
         if ( !altertable ( "hespecemgsee3" , "text" ) )
         {
            return false;
         }

         //check for new healletters element hespecemgdo3
         if ( !altertable ( "hespecemgdo3" , "text" ) )
         {
            return false;
         }

         //check for new healletters element hespecemgsee4
         if ( !altertable ( "hespecemgsee4" , "text" ) )
         {
            return false;
         }

         //check for new healletters element hespecemgdo4
         if ( !altertable ( "hespecemgdo4" , "text" ) )
         {
            return false;
         }

         //check for new healletters element henursesigneddate
         if ( !altertable ( "henursesigneddate" , "date" ) )
         {
            return false;
         }

         //check for new healletters element hehealthunitname
         if ( !altertable ( "hehealthunitname" , "char(100)" ) )
         {
            return false;
         }

         //check for new healletters element hehealthunitphonenumber
         if ( !altertable ( "hehealthunitphonenumber" , "char(20)" ) )
         {
            return false;
         }

         // Reached only when every column listed above exists or was just added.
         return true;

      }
      catch( Exception perfalter )
      {
         // altertable catches its own exceptions, so this handles only failures outside it, and
         // the result is false.
         perfalter.printStackTrace();
      }

      return false;

   }//end of performAlters method

   //============================= displayVersion =============================
   void displayVersion()
   {
      // Printed from the constructor and again at the start of each createHealthLetterDBase call.
      System.out.println( "miscCreateHealthLetterDbase version 11.03.08.1" );
   }


}//end of miscCreateHealthLetterDbase class
