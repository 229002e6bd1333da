package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Copies one year and district of the resource master schedule into the resourceoct table, and
 * creates that table, its recnum sequence and its indexes when they are missing. Every result is a
 * PamsData whose first row value is an error message, and an empty string there means success.
 */
public class reCopyOctoberMastSchedLogic {


 /**
  * Steps run in this order: permission check, table creation, load count initialization on
  * resource, indexes, then the copy. The copy therefore reads resource only after initializeCounts
  * has run. The returned row is always [errmsg, permission].
  */
 public static PamsData createOctMSched(Connection con, HashMap param, secAdd SA)
   throws Exception{

     PamsData createPD=new PamsData();

     String permS="NA";

     try{

       PCLDataLink dlink=new PCLDataLink(con);

       Vector cheadV=new Vector(1,1);
       cheadV.addElement("errmsg");
       cheadV.addElement("permission");
       createPD.set_HEADER((Vector) cheadV.clone());
       cheadV=null;

     if (param.containsKey("permissions"))
       permS=(String) param.get("permissions");

       permS=StringUtil.scrub(permS);


       // A missing "permissions" entry leaves "NA", so only an explicit "RW" (after scrub) gets
       // past this point. Anything else returns e000601 with nothing created or copied.
       if (!permS.equals("RW")){

       Vector errV=new Vector(1,1);
       errV.addElement("e000601");
       errV.addElement(permS);
       createPD.set_ROWS((Vector) errV.clone());
         return createPD;

         } //end of permissions check


       // These values are only used as bind parameters, never pasted into SQL text.
       String yearS=StringUtil.scrub((String) param.get("year"));
       String districtS=StringUtil.scrub((String) param.get("district"));


       reMastEditorLogic rlogic=new reMastEditorLogic();
       try{
       // This runs before createNewResourceOctDbase reads the resource structure. A failure is
       // only printed and does not stop the copy.
       rlogic.addNewElements(true,"resource",dlink);
       }catch(Exception e){e.printStackTrace();}


       //CREATE *RESOURCEOCT* TABLE IF IT DOES NOT EXIST
           PamsData octPD=createNewResourceOctDbase(dlink,SA,rlogic);
           // Element 0 of the returned rows is the error message, where null or blank means the
           // table is ready. If reading it throws, the exception is only printed and processing
           // continues.
           try{
           //GETS THE ERROR, IF ANY
            String errmsgS=(String) octPD.get_ROWS().elementAt(0);
                   errmsgS=(errmsgS==null)? "" : errmsgS.trim();
            if (!errmsgS.equals("")){

            Vector errV=new Vector(1,1);
            errV.addElement(errmsgS);
            errV.addElement(permS);
            createPD.set_ROWS((Vector) errV.clone());

            octPD=null;

              return createPD;

            }//ends if not error string

           }catch(Exception e){e.printStackTrace();}


       //INITIALIZE THE LOAD COUNTS OF THE RESOURCE RECORDS
       intializeResourceLoadCounts(dlink,yearS,districtS,rlogic,SA);

       //LOGIC OBJECT IS NO LONGER NEEDED, SET TO NULL
               rlogic=null;

       //CREATE THE INDEXES FOR THE NEW *RESOURCEOCT* TABLE
           createNewResourceOctIndexes(dlink,SA);


       //-----COPIES ALL RECORDS IN THE *RESOURCE* TABLE FOR THIS DISTRICT AND YEAR
       //-----TO THE *RESOURCEOCT* TABLE
       octPD=copyAllResourceToOctober(dlink, SA, yearS, districtS);


         // Same convention as above, with an empty message meaning the copy finished. Insert
         // failures for single records are not reported here, because they are only logged.
         try{
         //GETS THE ERROR, IF ANY
              String errmsgS=(String) octPD.get_ROWS().elementAt(0);
                      octPD=null;
                     errmsgS=(errmsgS==null)?"" : errmsgS.trim();

           if (!errmsgS.equals("")){

           Vector errV=new Vector(1,1);
           errV.addElement(errmsgS);
           errV.addElement(permS);
           createPD.set_ROWS((Vector) errV.clone());

             return createPD;

           }//ends if not error string

            }catch(Exception e){e.printStackTrace();}


     octPD=null;

       Vector okV=new Vector(1,1);
       okV.addElement("");
       okV.addElement(permS);
       createPD.set_ROWS((Vector) okV.clone());

       return createPD;

    }//end of try

   catch(Exception e){

    e.printStackTrace();

   // The log file needs a user name, so logging is skipped without a secAdd. The error row is
   // still returned.
   if (SA!=null)
    miscLogFile.logStackTrace(SA.getUserName(),"reCopyOctoberMastSchedLogic.createOctMSched",e.toString() + "  Problem copying the October master schedule database records.", e.getStackTrace());

    Vector errV=new Vector(1,1);
    errV.addElement("e001356" + "  " + e.toString());
    errV.addElement(permS);
    createPD.set_ROWS((Vector) errV.clone());

    return createPD;//errors

    }//end of catch

  }//end of method


   /**
    * Existence is probed by selecting from resourceoct. Only an exception whose text contains
    * "does not exist" leads to creation, and any other failure returns e001361. The new table
    * takes the columns of resource, with recnum forced to an integer key fed by
    * resourceoct_recnum_seq.
    */
   private static PamsData createNewResourceOctDbase(PCLDataLink dl, secAdd sa, reMastEditorLogic rlogic)
    throws Exception{

    PamsData createPD=new PamsData();

    int numFieldsI=0;

    try{

       Vector headV=new Vector(1,1);
       headV.addElement("errmsg");
       createPD.set_HEADER((Vector) headV.clone());
          headV=null;


       ResultSet mschedRS=null;
       String cS;
       ResultSet chgRS;

         // The resource query is kept open only for its metadata. The column names and types of
         // the new table are taken from it.
         try{
    //-----GET A COPY OF THE RESOURCE DATABASE
    mschedRS=dl.executeQuery("select * from resource limit 1",false);
    //DESCRIBE THE MASTER SCHEDULE TABLE AND SEE IF RESOURCEOCT TABLE EXISTS, IF NOT CREATE A NEW ONE
    boolean oktocreateBool=true;
    cS="select * from resourceoct limit 1";
    chgRS=null;
         } catch(Exception e){

            e.printStackTrace();

            if (sa!=null){
               miscLogFile.logStackTrace(sa.getUserName(),"reCopyOctoberMastSchedLogic.createNewResourceOctDbase",e.toString() + "  Problem creating the October master schedule database.  " + "Unable to read the resource database.",e.getStackTrace());
            } //ends if sa

            Vector errV=new Vector(1,1);
            errV.addElement("e001357" + "  " + e.toString());
            createPD.set_ROWS((Vector) errV.clone());
          errV=null;
               return createPD;
            }

        try{
      //SEE IF THE RESOURCEOCT TABLE EXISTS
      chgRS=dl.executeQuery(cS,false);

      // addNewElements is reached only when the resourceoct probe succeeded, meaning the table
      // already existed.
      if (rlogic==null)
        rlogic=new reMastEditorLogic(dl.getConnection());

      try{
      rlogic.addNewElements(true,"resourceoct",dl);
      }catch(Exception e){e.printStackTrace();}


    }catch(Exception e){

         String saveerrmsgS=e.toString();
       saveerrmsgS=(saveerrmsgS==null)? "" : saveerrmsgS.trim();

        // Matching is done on the exception text, so this branch depends on the wording of the
        // database error message.
        if (saveerrmsgS.toString().indexOf("does not exist",0) > -1) {

          //CREATE THE TABLE AND ITS RECNUM SEQUENCE
          try{
       //GET EVERY METADATA FOR THE TABLE

        numFieldsI=mschedRS.getMetaData().getColumnCount();

        int nextColI=0;
          int colTypeI=-1;
        char quoteC=(char) 34;

        // The ::text cast resolves the sequence name when nextval is called, not when the table is
        // defined. That is why the table can be created before the sequence below. recnum is
        // declared here and skipped in the loop so that it appears only once.
        String csqlS="create table resourceoct ("
            + quoteC + "recnum" + quoteC + " integer DEFAULT nextval('resourceoct_recnum_seq'::text) NOT NULL, ";


		for (int nextFieldI=1;nextFieldI<=numFieldsI;nextFieldI++){

        //GET THE NAME OF THE FIELD AT THIS POINT IN THE TABLE DEFINITION
        String colnameS=mschedRS.getMetaData().getColumnName(nextFieldI);
               colnameS=(colnameS==null)?"" : colnameS.trim();

          colTypeI=mschedRS.getMetaData().getColumnType(nextFieldI);

        //GET THE NAME OF THE TYPE OF DATA THIS FOR THE FIELD
          String coltypeS="";
               coltypeS=mschedRS.getMetaData().getColumnTypeName(nextFieldI);

       //TRIMS THE BLANKS
        coltypeS=(coltypeS==null)?"" : coltypeS.trim();

		int lenI=mschedRS.getMetaData().getColumnDisplaySize(nextFieldI);

       //USED TO BUILD THE LENGTH OF THE COLUMN TYPES AS NEEDED
        String typeS=coltypeS;

        // Blank names and recnum are skipped. The comma or closing constraint is still chosen from
        // the position against numFieldsI.
        if (colnameS.equals("recnum"))
           continue;

        if (colnameS.equals(""))
           continue;

         // Fixed-length character columns get their length from the display size, so a CHAR(4)
         // column becomes "character (4)". Every other type keeps the bare type name reported by
         // the metadata.
         if ((coltypeS.equals("bpchar")) || (colTypeI==Types.CHAR)){
           coltypeS="character";
           typeS=coltypeS + " " + "(" + lenI + ")";
         }


       csqlS=csqlS + (mschedRS.getMetaData().getColumnName(nextFieldI));
       csqlS=csqlS + " " + typeS;

        // The last column closes the statement with the primary key. Example with resource columns
        // recnum, reschool: create table resourceoct ("recnum" integer DEFAULT
        // nextval('resourceoct_recnum_seq'::text) NOT NULL, reschool <type>, Constraint
        // "resourceoct_pkey" Primary Key ("recnum")).
        if (nextFieldI<numFieldsI)
          csqlS= csqlS + ",";

        else {

         String pkeyS=", Constraint " + quoteC + "resourceoct_pkey" + quoteC + " Primary Key (" + quoteC + "recnum" + quoteC + ")";
         csqlS=csqlS + pkeyS + ")";

        }//ENDS IF...ELSE

      }//endloop going thru all fields to run creat table command


     csqlS=(csqlS==null)?"" : csqlS.trim();

       try{
        // If the create fails, the method returns e001358 before the sequence is created.
        dl.executeUpdate(csqlS,false);
        }catch(Exception e2){

        e2.printStackTrace();

        if (sa!=null){
           miscLogFile.logStackTrace(sa.getUserName(),"reCopyOctoberMastSchedLogic.createNewResourceOctDbase",e2.toString() + "  Problem processing the fields to create the October master schedule database.",e2.getStackTrace());
          }

         Vector errV=new Vector(1,1);
         errV.addElement("e001358 " + e2.toString());
         createPD.set_ROWS((Vector) errV.clone());
       errV=null;
             return createPD;

         }//end of catch

      //CREATE SEQUENCE
      csqlS="create sequence resourceoct_recnum_seq start 1";


        try{
         dl.executeUpdate(csqlS,false);

         try{
           //CLOSE THE CURSOR
           chgRS.close();
           chgRS=null;
         }catch(Exception e3){}


         }catch(Exception e2){

             e2.printStackTrace();

              if (sa!=null){
               miscLogFile.logStackTrace(sa.getUserName(),"reCopyOctoberMastSchedLogic.createNewResourceOctDbase",e2.toString() + "  Problem creating the October master schedule database recnumn sequence.",e2.getStackTrace());
              }

              Vector errV=new Vector(1,1);
              errV.addElement("e001359 " + e2.toString());
            createPD.set_ROWS((Vector) errV.clone());
            errV=null;
            return createPD;

       }//end of catch


        }catch(Exception e3){

          e3.printStackTrace();

          if (sa!=null){
             miscLogFile.logStackTrace(sa.getUserName(),"reCopyOctoberMastSchedLogic.createNewResourceOctDbase",e3.toString() + "  Problem creating the non-existant October master schedule database structure.",e3.getStackTrace());
            }

             Vector errV=new Vector(1,1);
             errV.addElement("e001360 " + e3.toString());
           createPD.set_ROWS((Vector) errV.clone());
         errV=null;

         return createPD;

         }//end of catch


        }//ends if the resourceoct table does not exist


         else {

             Vector errV=new Vector(1,1);
            errV.addElement("e001361" + "  " + e.toString());
             createPD.set_ROWS((Vector) errV.clone());
           errV=null;

           return createPD;

            }//end of else


          }//end of catch



     // Either result set may still be null here. The empty catches absorb that.
     try{
       //CLOSE THE CURSOR
       chgRS.close();
       chgRS=null;
    }catch(Exception ec){}


      try{
        //CLOSE THE CURSOR
        mschedRS.close();
        mschedRS=null;
      }catch(Exception e2){}


   }catch(Exception e){

    e.printStackTrace();

   if (sa!=null)
    miscLogFile.logStackTrace(sa.getUserName(),"reCopyOctoberMastSchedLogic.createNewResourceOctDbase",e.toString() + "  Problem creating the October master schedule database.",e.getStackTrace());

    Vector errV=new Vector(1,1);
    errV.addElement("e001362" + "  " + e.toString());
    createPD.set_ROWS((Vector) errV.clone());
    errV=null;

    return createPD;//errors

    }//end of catch




  // Success is a single row holding an empty message.
  try{

    Vector retV=new Vector(1,1);
    retV.addElement("");
    createPD.set_ROWS((Vector) retV.clone());

  retV=null;

 }catch(Exception e){

    e.printStackTrace();

   if (sa!=null)
    miscLogFile.logStackTrace(sa.getUserName(),"reCopyOctoberMastSchedLogic.createNewResourceOctDbase",e.toString() + "  Problem creating the data to return from the method.",e.getStackTrace());

    }//end of catch



      return createPD;

  }//end of method


  /**
   * initializeCounts is called only when resource has at least one row for this year and district.
   * Errors are logged and never thrown, so the caller always goes on to build the indexes and do
   * the copy.
   */
  private static void intializeResourceLoadCounts(PCLDataLink dl, String yearS,
                                                  String districtS, reMastEditorLogic rlogic, secAdd sa)
  throws Exception{


    try{
      //BUILD THE LIST OF TWO DIGIT GRADES
      Vector gradesV=new Vector(1,1);
      for (int gI=-1;gI<13;gI++){

        String gdS=StringUtil.scrub(String.valueOf(gI));
          if (gdS.length()<2)
          gdS="0" + gdS;

          gradesV.addElement(gdS);

       }//ends for go thru grades


      String selS="select "

          + "distinct "
          + "reschool "

          + "from "
          + "resource "

          //WHERE
          + "where "
          + "reyear=? "
          + "and redistrict=?";

      PreparedStatement rPS=dl.prepareStatement(selS,false);
                          selS=null;

                          rPS.setString(1,yearS);
                          rPS.setString(2,districtS);

        ResultSet rRS=rPS.executeQuery();


     // The query serves only as an existence test. first() is false for an empty result, and then
     // nothing is initialized.
     if ((rRS!=null) && rRS.first()){


        //CREATE THE LOGIC OBJECT IF NEEDED
        if (rlogic==null)
          rlogic=new reMastEditorLogic(dl.getConnection());


      //CREATE VARIABLES TO SEND THE CURRENT DATE
       String repdate=null;
       SimpleDateFormat dateform=new
       SimpleDateFormat();
       String dateformat="MM/dd/yyyy";
       String currdate=null;
       GregorianCalendar realDate=new
       GregorianCalendar();

       // activeDate is today's date as MM/dd/yyyy with two-digit month and day.
       dateform.applyPattern(dateformat);
       currdate=dateform.format(realDate.getTime());
       HashMap initHM=new HashMap();
       initHM.put("year",yearS);
       initHM.put("district",districtS);
       initHM.put("resourceDatabase","resource");
       initHM.put("section","");
       initHM.put("activeDate",currdate);
       initHM.put("initAllSchoolsBool",true);
       initHM.put("activeOnlyBool",true);
       initHM.put("testRemoteBool",true);
       initHM.put("school","");
       initHM.put("use18nBool",true);

      try{
        rlogic.initializeCounts(initHM,dl);
      }catch(Exception e){

        e.printStackTrace();
        if (sa!=null){
           miscLogFile.logStackTrace(sa.getUserName(),"reCopyOctoberMastSchedLogic.intializeResourceLoadCounts",e.toString() + "  Problem intializing the counts",e.getStackTrace());
          }

      } //ends catch

    }//ends if rRS

      rPS=null;
      rRS=null;

  }catch(Exception e){

  e.printStackTrace();
   if (sa!=null){
     miscLogFile.logStackTrace(sa.getUserName(),"reCopyOctoberMastSchedLogic.intializeResourceLoadCounts",e.toString() + "  Problem found while intializing the counts",e.getStackTrace());
    }

  }//ends catch


}//end of method intializeResourceLoadCounts



   /**
    * Each index is created in its own try, so one failure does not block the others. "already
    * exists" errors are silent, which makes repeated runs harmless.
    */
   private static void createNewResourceOctIndexes(PCLDataLink dl, secAdd sa){

     //INDEX 1
     try{

        String createS="create index reoctjg_resource_index on resourceoct (reyear,resection,reperiod,recourse);";

           dl.executeUpdate(createS,false);
           System.out.println();
           System.out.println("CREATED NEW resourceoct INDEX:  reoctjg_resource_index");


          }catch(Exception e){

          if (e.toString().indexOf("already exists",0)<0){

            e.printStackTrace();

              if (sa!=null){
                 miscLogFile.logStackTrace(sa.getUserName(),"reCopyOctoberMastSchedLogic.createNewResourceOctIndexes",e.toString() + "  Problem creating index reoctjg_resource_index.",e.getStackTrace());
              }
          }//ends if

         }//ends catch





   //INDEX 2
    try{

       String createS="create index reoctcls_index on resourceoct (redistrict,reschool,reyear,recourse,reperiod,reroom);";

          dl.executeUpdate(createS,false);
          System.out.println();
          System.out.println("CREATED NEW resourceoct INDEX:  reoctcls_index");


              }catch(Exception e){

          if (e.toString().indexOf("already exists",0)<0){

          e.printStackTrace();

           if (sa!=null){
             miscLogFile.logStackTrace(sa.getUserName(),"reCopyOctoberMastSchedLogic.createNewResourceOctIndexes",e.toString() + "  Problem creating index reoctcls_index.",e.getStackTrace());
           }

      }//ends if

     }//ends catch


   //INDEX 3
    try{

       String createS="create index reoctdis_index on resourceoct (redistrict,reschool,reyear,resection);";

          dl.executeUpdate(createS,false);
          System.out.println();
          System.out.println("CREATED NEW resourceoct INDEX:  reoctdis_index");


              }catch(Exception e){

          if (e.toString().indexOf("already exists",0)<0){

          e.printStackTrace();

           if (sa!=null){
            miscLogFile.logStackTrace(sa.getUserName(),"reCopyOctoberMastSchedLogic.createNewResourceOctIndexes",e.toString() + "  Problem creating index reoctdis_index.",e.getStackTrace());
           }

          }//ends if

     }//ends catch

   //INDEX 4
    try{

       String createS="create index reoctgrade_index on resourceoct (redistrict,reschool,reyear,regrade);";

          dl.executeUpdate(createS,false);
          System.out.println();
          System.out.println("CREATED NEW resourceoct INDEX:  reoctgrade_index");


              }catch(Exception e){

          if (e.toString().indexOf("already exists",0)<0){

          e.printStackTrace();

           if (sa!=null){
             miscLogFile.logStackTrace(sa.getUserName(),"reCopyOctoberMastSchedLogic.createNewResourceOctIndexes",e.toString() + "  Problem creating index reoctgrade_index.",e.getStackTrace());
           }

          }//ends if

       }//ends catch

   //INDEX 5
     try{

       String createS="create index reocttcopd_index on resourceoct (redistrict,reschool,reyear,reteacher,recourse,reperiod);";

          dl.executeUpdate(createS,false);
          System.out.println();
          System.out.println("CREATED NEW resourceoct INDEX:  reocttcopd_index");


          }catch(Exception e){

          if (e.toString().indexOf("already exists",0)<0){

          e.printStackTrace();

           if (sa!=null){
             miscLogFile.logStackTrace(sa.getUserName(),"reCopyOctoberMastSchedLogic.createNewResourceOctIndexes",e.toString() + "  Problem creating index reocttcopd_index.",e.getStackTrace());
          }

         }//endif

     }//ends catch

   //INDEX 6
    try{

       String createS="create index reoctyrdisgdpd on resourceoct (reyear,redistrict,regrade,reperiod);";

           // The reindex is inside the same try, so it runs only when reoctyrdisgdpd was newly
           // created in this call.
           dl.executeUpdate(createS,false);

       //REINDEX TABLE
        createS="reindex table resourceoct;";

           try{
            dl.executeUpdate(createS, false);
            }catch(Exception ec){

            ec.printStackTrace();

             if (sa!=null){
                   miscLogFile.logStackTrace(sa.getUserName(),"reCopyOctoberMastSchedLogic.createNewResourceOctIndexes",ec.toString() + "  Problem reindexing the recourseoct database.",ec.getStackTrace());
                }//ends if

              }//ends catch


          }catch(Exception e){

          if (e.toString().indexOf("already exists",0)<0){

           e.printStackTrace();

           if (sa!=null){
             miscLogFile.logStackTrace(sa.getUserName(),"reCopyOctoberMastSchedLogic.createNewResourceOctIndexes",e.toString() + "  Problem creating index reoctyrdisgdpd on the resourceoct database.",e.getStackTrace());
          }

         }//endif

     }//ends catch


}//end of method



 /**
  * Replaces all resourceoct rows for the year and district with the current resource rows. Each
  * row is inserted through a separate literal SQL statement. Returns one row with an empty message
  * on success, or a coded message (e001350 to e001355).
  */
 private static PamsData copyAllResourceToOctober(PCLDataLink dl,
                                                 secAdd sa,
                                                 String yearS,
                                                 String districtS)
  throws Exception{

  PamsData errPD=new PamsData();

 try{


   Vector headV=new Vector(1,1);
          headV.addElement("errmsg");
         errPD.set_HEADER((Vector) headV.clone());
          headV=null;

//RETRIEVE ALL SIS MASTER SCHEDULE RECORDS FOR THIS DISTRICT AND YEAR

      String currSqlS="select * from resource "
          + "where reyear=? "
          + "and redistrict=? ";

       ResultSet oldRecsRS=null;

    //GET A COPY OF THE RESOURCE DATABASE CURSOR
     try{

       PreparedStatement cPS=dl.prepareStatement(currSqlS,false);
         cPS.setString(1,yearS);
         cPS.setString(2,districtS);

       oldRecsRS=cPS.executeQuery();


   }catch(Exception e){

     String msg="e001350 ";
        msg+="YEAR: " + yearS + " ";
        msg+="DIST:    " + districtS + " ";
        msg+="SCHOOL:  ANY SCHOOL ";
        msg+="No new records can be copied to the October SIS master schedule database. ";

       if (sa!=null){
           miscLogFile.logStackTrace(sa.getUserName(),"reCopyOctoberMastSchedLogic.copyAllResourceToOctober",e.toString() + msg,e.getStackTrace());
          }

         try{
            oldRecsRS.close();
        }catch(Exception ex){}


    Vector errV=new Vector(1,1);
   errV.addElement(msg + " ::: " + e.toString());
   errPD.set_ROWS((Vector) errV.clone());
   errV=null;

   return errPD;

   }//END OF CATCH


  try{

  // The empty check comes before the delete. When resource has no rows for the year and district,
  // the existing October rows are left as they are and e001351 is returned.
  if ((oldRecsRS==null) || (!oldRecsRS.first())){

    String msg="e001351  ";
       msg+="YEAR: " + yearS + " ";
       msg+="DIST:    " + districtS + " ";
       msg+="SCHOOL:  ANY SCHOOL.  ";
       msg+="No new records can be copied. ";


  try{
      oldRecsRS.close();
      }catch(Exception ex){}


      Vector errV=new Vector(1,1);
      errV.addElement(msg);
    errPD.set_ROWS((Vector) errV.clone());
    errV=null;

   return errPD;

    }//ends if oldvecsRS

  }catch(Exception e){

   String msg="e001352  ";
      msg+="YEAR: " + yearS + " ";
      msg+="DIST:    " + districtS + " ";
      msg+="SCHOOL:  ANY SCHOOL.  ";
      msg+="No new records can be created. ";


  if (sa!=null){
    miscLogFile.logStackTrace(sa.getUserName(),"reCopyOctoberMastSchedLogic.copyAllResourceToOctober",e.toString() + msg,e.getStackTrace());
    }


  try{
    oldRecsRS.close();
    }catch(Exception ex2){}

   Vector errV=new Vector(1,1);
   errV.addElement(msg + " ::: " + e.toString());
  errPD.set_ROWS((Vector) errV.clone());

  errV=null;
     return errPD;

  }//END OF CATCH


int ttlNumOldRecsI=0;

  try{
   //COUNT THE SIS MASTER SCHEDULE RECORDS
   oldRecsRS.last();
 ttlNumOldRecsI=oldRecsRS.getRow();
     }catch(Exception e){
     e.printStackTrace();
         }//end of catch

 // The do...while below processes the current row first, so the cursor has to be back on row one
 // after last().
 try{
 //RE-POSITION THE CURSOR
 oldRecsRS.first();
       }catch(Exception e){
  e.printStackTrace();
           }//end of catch


//OTHER WORK VARIABLES
int numFieldsI=0;


      try{

         //FIRST DELETE THE EXISTING RECORDS
         try{

            //DELETE QUERY
            String delS="delete from resourceoct "
               + "where reyear=? "
               + "and redistrict=?";

            // The delete comes before any insert so that a rerun replaces rows instead of
            // duplicating them. If the delete fails, nothing is inserted and e001353 is returned.
            PreparedStatement dPS=dl.prepareStatement(delS,false);

            dPS.setString(1,yearS);
            dPS.setString(2,districtS);

            dPS.executeUpdate();

            dPS=null;

         }catch(Exception e){

            e.printStackTrace();

            if (sa!=null){
               miscLogFile.logStackTrace(sa.getUserName(),"reCopyOctoberMastSchedLogic.copyAllResourceToOctober",e.toString() + "Problem deleting the existing October SIS Master Schedule records.   " + "The new records will not be copied !  ERROR:  " + e.toString(),e.getStackTrace());
            }


            try{
              oldRecsRS.close();
            }catch(Exception ex){}

         Vector errV=new Vector(1,1);
         errV.addElement("e001353" + "  " + e.toString());
         errPD.set_ROWS((Vector) errV.clone());
        errV=null;
        return errPD;


      }//END OF CATCH


         //BUILD THE MASTER SCHEDULE RECORD INSERT STATEMENT

         numFieldsI=oldRecsRS.getMetaData().getColumnCount();

         int nextColI=0;
         int colTypeI=0;

     //NOTE!!
     //COLUMNS REPORTED AS TYPE 1111 (E.G. uuid) ARE CONVERTED TO 93 (TIMESTAMP);
     //WHEN WE TEST FOR 93 NOTE THAT IT ALSO CHECKS FOR THE TYPE NAME
     //OF THE COLUMN BEING uuid

     String insertS="insert into resourceoct (";

         // recnum is left out of the column list so the resourceoct sequence default assigns a new
         // key.
         for (int nextFieldI=1;nextFieldI<=numFieldsI;nextFieldI++){

          //DO NOT COPY THE SEQUENCE FIELD
          if (oldRecsRS.getMetaData().getColumnName(nextFieldI).equals("recnum"))
              continue;

           if (nextFieldI<numFieldsI)
                    insertS=insertS + oldRecsRS.getMetaData().getColumnName(nextFieldI) + ",";
           else
                  insertS=insertS + oldRecsRS.getMetaData().getColumnName(nextFieldI);


         //GOES TO THE NEXT FIELD

        }//ENDS FOR...NEXT FIELD


       // Example: for columns recnum, reschool, reundo, recount with values 7, X, any, 5, the
       // final statement is insert into resourceoct (reschool,reundo,recount) values ('X','',5).
       insertS=insertS + ") "
           + "values "
           + "(";


        String wholeQueryS="";
        String testNullS="";
            int numRecsI=0;
            String recnumS="";

           //HOLDS THE VALUES PART OF THE INSERT FOR EACH RECORD
           String restS="";

        //////////////////////////////////////////////////////////
       //GO THROUGH ALL RECORDS
      do{

        //COUNT THE RECORDS
        numRecsI++;

        //CLEAR THE VALUES STRING FOR THIS RECORD
        restS="";

       try{
        // recnumS is used only to name the record in log messages. "0" means it could not be read.
        recnumS=StringUtil.scrub(oldRecsRS.getString("recnum"));
       }catch(Exception ec){
        ec.printStackTrace();
         recnumS="0";
       }


     try{
       //GOES THROUGH ALL DATABASE FIELDS AND CAPTURES THE VALUE FOR EACH FIELD
       for (int nextFldI=1;nextFldI<=numFieldsI;nextFldI++){


         if (oldRecsRS.getMetaData().getColumnName(nextFldI).equals("recnum"))
                 continue;


             //THE reundo FIELD IS ALWAYS COPIED AS AN EMPTY VALUE
             if (oldRecsRS.getMetaData().getColumnName(nextFldI).equals("reundo")){

               if (nextFldI<numFieldsI)
                 restS=restS + "'',";
               else
                restS=restS + "'')";

                continue;

               }//ends if reundo


              colTypeI=oldRecsRS.getMetaData().getColumnType(nextFldI);

            //WE NEED TO SEE IF THIS IS A uuid OR OTHER UNKNOWN TYPE
               //NOTE THAT POSTGRES REPORTS UUID FIELDS WITH TYPE 1111
           if (colTypeI==1111){

            // Postgres reports uuid and other unknown types as 1111. They are treated as TIMESTAMP
            // here, and only the "uuid" type name check keeps a uuid quoted as text instead of
            // being handled as a time value.
            colTypeI=Types.TIMESTAMP;

             }//ENDS IF



        //CHECK THE COLUMN TYPE,  STRINGS OR TIME DATA ARE HANDLED DIFFERENTLY
        if ((colTypeI==Types.CHAR)
          || (colTypeI==Types.DATE)
          || (colTypeI==Types.TIME)
          || (colTypeI==Types.TIMESTAMP)
          || (colTypeI==Types.VARCHAR)
          || (oldRecsRS.getMetaData().getColumnTypeName(nextFldI).equals("uuid"))){

            //GET THE VALUE TO TEST FOR NULL
            testNullS=oldRecsRS.getString(oldRecsRS.getMetaData().getColumnName(nextFldI));

            // Single quotes are doubled for the literal, so it's becomes 'it''s'. Time and
            // timestamp values are passed as quoted literals in their full text form.
            if (testNullS!=null){

              //ESCAPE SINGLE QUOTES FOR THE SQL LITERAL
              String quotedS=testNullS.replace("'","''");

              //WE HAVE A VALUE FROM THE RECORDSET TO USE FOR THE QUERY VALUE
              if (nextFldI<numFieldsI){

                  if ( ((colTypeI==Types.TIME)
                  || (colTypeI==Types.TIMESTAMP) )
                  && !oldRecsRS.getMetaData().getColumnTypeName(nextFldI).equals("uuid"))
                          restS=restS + "'" + quotedS + "'" + ",";
                  else
                   restS=restS + "'" +  quotedS + "',";
                      }

               else{//THIS IS THE LAST FIELD TO BE INSERTED

                 if ( ( (colTypeI==Types.TIME)
                    || (colTypeI==Types.TIMESTAMP) )
                    && !oldRecsRS.getMetaData().getColumnTypeName(nextFldI).equals("uuid"))
                    restS=restS + "'" + quotedS + "'" + ")";
                else
                   restS=restS + "'" +  quotedS + "')";

              }//ends else last field

             }//ends if testNullS != null

            else{//THE VALUE IS NULL

            // A null still adds one value, so the values list keeps the same count as the column
            // list.
            if (nextFldI<numFieldsI){

                 if ( ((colTypeI==Types.TIME)
                 || (colTypeI==Types.TIMESTAMP) )
                 && !oldRecsRS.getMetaData().getColumnTypeName(nextFldI).equals("uuid"))
                   restS=restS + "to_date(null,'yyyy-MM-dd'), ";
                 else
                   restS=restS + "null"  + ",";
                 }

            else{

                 if ( ((colTypeI==Types.TIME)
                 || (colTypeI==Types.TIMESTAMP) )
                 && !oldRecsRS.getMetaData().getColumnTypeName(nextFldI).equals("uuid"))
                   restS=restS + "to_date(null,'yyyy-MM-dd')) ";
                 else
                   restS=restS + "null" + ")";
                 }


        }//ends else null value


     }//ends if data type datetime, varchar

   else{//OTHER DATA TYPES (NUMBERS, BOOLEANS ETC.)

     // For bool columns, only "t" in either case becomes true, and every other value, including
     // null, becomes false. All other types are inserted unquoted as the getString text, and a
     // null becomes the SQL word null through string concatenation.
     if (oldRecsRS.getMetaData().getColumnTypeName(nextFldI).equals("bool")){

       String boolvalS=oldRecsRS.getString(oldRecsRS.getMetaData().getColumnName(nextFldI));
       if (boolvalS==null)
         boolvalS="";

       if (boolvalS.equalsIgnoreCase("t"))
         boolvalS="true";
       else
         boolvalS="false";

       if (nextFldI<numFieldsI)
         restS=restS + boolvalS + ",";
       else
         restS=restS + boolvalS + ")";

       }//ends if bool

     else if (nextFldI<numFieldsI)
                 restS=restS + oldRecsRS.getString(oldRecsRS.getMetaData().getColumnName(nextFldI)) + ",";
       else
        restS=restS + oldRecsRS.getString(oldRecsRS.getMetaData().getColumnName(nextFldI)) + ")";


     }//end of OTHER DATA TYPES (NUMBERS ETC.)


     }//end of loop for all fields

    //BUILD THE WHOLE QUERY
     wholeQueryS=insertS + restS;


   // A failing insert is logged with its recnum and the loop moves on. The method still ends with
   // an empty message, so a partial copy reports success.
   try{

     dl.executeUpdate(wholeQueryS,false);

    }catch(Exception ec){

        ec.printStackTrace();

          if (sa!=null){
            miscLogFile.logStackTrace(sa.getUserName(),"reCopyOctoberMastSchedLogic.copyAllResourceToOctober",ec.toString() + "  Unable to copy the resource record with recnum:  " + recnumS,ec.getStackTrace());

          }

     }//ends catch



      }catch(Exception e3){

       e3.printStackTrace();

         if (sa!=null){
           miscLogFile.logStackTrace(sa.getUserName(),"reCopyOctoberMastSchedLogic.copyAllResourceToOctober",e3.toString() + "  Unable to copy resource record with recnum:  " + recnumS,e3.getStackTrace());

         }

         }//ENDS CATCH


        }while(oldRecsRS.next());
           ////////////////////////////////////////////////////////////////////////	

     try{

      if (oldRecsRS!=null){
      oldRecsRS.close();
      oldRecsRS=null;
      }
    }catch(Exception ec){}

   }catch(Exception e){

     e.printStackTrace();

         if (sa!=null){
       miscLogFile.logStackTrace(sa.getUserName(),"reCopyOctoberMastSchedLogic.copyAllResourceToOctober",e.toString() + "  Problem creating October master schedule database records.",e.getStackTrace());
              }

     try{

      if (oldRecsRS!=null){
      oldRecsRS.close();
      oldRecsRS=null;
      }
    }catch(Exception ec){}

      Vector errV=new Vector(1,1);
      errV.addElement("e001354  " + e.toString());
      errPD.set_ROWS((Vector) errV.clone());
      errV=null;
      return errPD;


    }//END OF CATCH

 }catch(Exception e){

   e.printStackTrace();

   if (sa!=null){
    miscLogFile.logStackTrace(sa.getUserName(),"reCopyOctoberMastSchedLogic.copyAllResourceToOctober",e.toString() + "  Problem found while creating October master schedule database records.",e.getStackTrace());
      }

       Vector errV=new Vector(1,1);
       errV.addElement("e001355  " + e.toString());
      errPD.set_ROWS((Vector) errV.clone());
     errV=null;
     return errPD;


  }//END OF CATCH


  // Reaching this point means the delete and the loop finished, and success is reported as one
  // empty message.
  try{

  Vector errV=new Vector(1,1);
  errV.addElement("");
  errPD.set_ROWS((Vector) errV.clone());
  errV=null;

  }catch(Exception e){

    e.printStackTrace();

  }//ends catch



   return errPD;
}//END OF MEHTOD


}//end of class
