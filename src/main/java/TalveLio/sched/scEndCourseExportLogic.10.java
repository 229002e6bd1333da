package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Builds end-of-course export rows from caller-supplied vectors, groups them into files and
 * reports the outcome as a one-row PamsData.
 */
public class scEndCourseExportLogic
{

   /**
    * Returns seven columns: errormsg, permerror, successflag, permission, numberfiles,
    * outfoldername, filenamepre. A permission failure gives ("", true, false), a caught error
    * gives (message, false, false), and anything else gives ("", false, true), even when no file
    * was written.
    */
   private PamsData exportData( HashMap params, secAdd SA, PCLDataLink dlink )
      throws Exception
   {
      PamsData printPD = new PamsData();
      // Defaults to "NA" so a missing permissions entry fails the RO/RW check below.
      String permS = "NA";
      String exporterrorS = "";
      int numfilescreatedI = 0;
      String outfolderS = "";
      String filenamepreS = "EOC";
      try
      {
         String recordtypeS = scEndCourseExportLogic.getDistricttype();
         // A non-String value makes the cast throw; the exception is only printed and the district
         // default stays.
         try
         {
            if( params.containsKey( "recordexporttype" ) )
               recordtypeS = StringUtil.scrub((String)params.get( "recordexporttype" ));
         }
         catch( Exception e )
         {
            e.printStackTrace();
         }

         printPD.get_HEADER().addElement( "errormsg" );
         printPD.get_HEADER().addElement( "permerror" );
         printPD.get_HEADER().addElement( "successflag" );
         printPD.get_HEADER().addElement("permission");
         printPD.get_HEADER().addElement("numberfiles");
         printPD.get_HEADER().addElement("outfoldername");
         printPD.get_HEADER().addElement("filenamepre");

         try
         {
            if( params.containsKey( "permissions" ) )
            permS =  StringUtil.scrub((String) params.get( "permissions" ));
         }
         catch( Exception e )
         {
            e.printStackTrace();
         }
         permS = StringUtil.scrub(permS);
         // Only "RO" or "RW" lets the export run; every other value returns at once with permerror
         // set.
         if( !permS.equals( "RO" ) && !permS.equals( "RW" ))
         {
            // Row values must stay in the same order as the seven header names added above.
            printPD.get_ROWS().addElement( "" );
            printPD.get_ROWS().addElement( "true" );
            printPD.get_ROWS().addElement( "false" );
            printPD.get_ROWS().addElement( permS );
            printPD.get_ROWS().addElement(String.valueOf(numfilescreatedI));
            printPD.get_ROWS().addElement(outfolderS);
            printPD.get_ROWS().addElement(filenamepreS);
            return printPD;
         }

         String fileExportDescS = "EOCDistrictExportFile";
         boolean fromWebBool = true;
         String districtS = StringUtil.scrub((String)params.get( "district" ));

         String countryS = "US";
         try
         {
            if( params.containsKey( "country" ) )
               countryS =  StringUtil.scrub((String) params.get( "country" ));
         }
         catch( Exception e )
         {
            e.printStackTrace();
         }
         // Missing country, state or login entries fall back to these fixed values.
         String stateS = "LA";
         try
         {
            if( params.containsKey( "state" ) )
               stateS =   StringUtil.scrub((String) params.get( "state" ));
         }
         catch( Exception e )
         {
            e.printStackTrace();
         }

         String usernameS = "exportcron";
         try
         {
            if( params.containsKey( "login" ) )
               usernameS =   StringUtil.scrub((String) params.get( "login" ));
         }
         catch( Exception e )
         {
            e.printStackTrace();
         }
         Vector edataV = (Vector)params.get( "edataV" );
         Vector distheadersV = new Vector( 1, 1 );
         Vector teaheadersV = new Vector( 1, 1 );
         Vector reportstuheadersV = new Vector( 1, 1 );
         Vector stuedataV = new Vector( 1, 1 );
         // A null edataV becomes empty, so the district pass, or the teacher pass for schools,
         // writes nothing.
         if( edataV == null )
            edataV = new Vector( 1, 1 );
         int pricexceplocI = -1;
         Vector rowV;
         Vector tV;
         Vector districtfieldsV = new Vector( 1, 1 );
         Vector teafieldsV = new Vector( 1, 1 );
         Vector stufieldsV = new Vector( 1, 1 );
         try
         {
            if( recordtypeS.equals( scEndCourseExportLogic.getSchooltype() ))
            {
               teaheadersV = (Vector)params.get( "headers" );
               reportstuheadersV = (Vector)params.get( "stuheaders" );
               stuedataV = (Vector)params.get( "stuedataV" );
               if( teaheadersV == null )
                  teaheadersV = new Vector( 1, 1 );
               if( reportstuheadersV == null )
                  reportstuheadersV = new Vector( 1, 1 );
               if( stuedataV == null )
                  stuedataV = new Vector( 1, 1 );

               teafieldsV = getTeaFieldsToExport();
               stufieldsV = getStuFieldsToExport();
               // The race flags are inserted right after primexcep. With the student field list,
               // primexcep is at index 13, so this is 14. If primexcep were absent, indexOf gives
               // -1 and this becomes 0.
               pricexceplocI = stufieldsV.indexOf( "primexcep" )+1;
            }
            else
            {
               distheadersV = (Vector)params.get( "headers" );
               districtfieldsV = getDistFieldsToExport();
            }
         }
         catch( Exception e )
         {
            e.printStackTrace();
         }
         String exportFileNameS = "";
         String errorMessageS = "";
         boolean fatalErrbool = false;
         String fullPathS = "";
         LinkedHashMap distHM = new LinkedHashMap();
         // District exports make one pass. School exports make two, teachers first, because the
         // student pass looks up the teacher names recorded during the teacher pass.
         int numloopsI = 1;
         if( recordtypeS.equals( scEndCourseExportLogic.getSchooltype() ))
         {
            numloopsI = 2;
            fileExportDescS = "EOCSchoolTeacherExportFile";
         }
         // Rows are removed from procV as they are consumed. Cloning keeps the caller's vector
         // intact, although the row vectors themselves are shared.
         Vector procV = (Vector)edataV.clone();
         String loopdescS = "teacher";
         HashMap teanamesHM = new HashMap();
         for (int n=0;n<numloopsI;n++)
         {
            // Cleared for each pass so the student pass does not write the teacher groups again.
            distHM = new LinkedHashMap();
            if( n == 1 )
            {
               procV = (Vector)stuedataV.clone();
               loopdescS = "students";
               fileExportDescS = "EOCSchoolStudentExportFile";
            }
            while( procV.size() > 0 && !fatalErrbool )
            {
               rowV = new Vector( 1, 1 );
               tV = new Vector( 1, 1 );
               StringBuffer lineOut = new StringBuffer();
               try
               {
                  boolean emptyBool = true;
                  lineOut = new StringBuffer();
                  boolean conditionmetBool = true;
                  try
                  {
                     // conditionmetBool is never changed, so this loop drains procV completely.
                     // Only fatalErrbool stops it early.
                     while( conditionmetBool && procV.size() > 0 && !fatalErrbool )
                     {
                        emptyBool = true;
                        try
                        {
                           // Takes the head row and then removes it. A failure here sets
                           // fatalErrbool, which ends both loops for this pass.
                           tV = (Vector) procV.elementAt(0);
                           try
                           {
                              if( procV.size() > 0 )
                                 procV.removeElementAt(0);
                           }
                           catch( Exception e )
                           {
                              fatalErrbool = true;
                              e.printStackTrace();
                              break;
                           }
                        }
                        catch( Exception e )
                        {
                           fatalErrbool = true;
                           e.printStackTrace();
                           miscLogFile.logStackTrace(usernameS, "scEndCourseExportLogic.exportVector", e.getMessage() + "  Problem getting the vector from the data passed in", e.getStackTrace());
                        }
                        try
                        {
                           Vector existrowsV = new Vector( 1, 1 );
                           if( recordtypeS.equals( scEndCourseExportLogic.getDistricttype() ))
                           {
                              Vector distrowV = new Vector( 1, 1 );
                              try
                              {
                                 for( int t=0;t<districtfieldsV.size();t++ )
                                 {
                                    // A field missing from distheadersV gives index -1 and
                                    // elementAt throws. The row is still stored, holding only the
                                    // fields collected before that point.
                                    distrowV.addElement(tV.elementAt( distheadersV.indexOf( districtfieldsV.elementAt( t ).toString()) ));
                                 }
                              }
                              catch( Exception e )
                              {
                                 e.printStackTrace();
                              }
                              // Every district row goes under the single key districtS, so a
                              // district export produces one file.
                              if( distHM.containsKey( districtS ) )
                                 existrowsV = (Vector) distHM.get( districtS );
                              existrowsV.add( (Vector) distrowV.clone());
                              distrowV = null;
                              distHM.put( districtS, (Vector) existrowsV.clone() );
                              existrowsV = null;
                           }
                           else if( recordtypeS.equals( scEndCourseExportLogic.getSchooltype() ))
                           {
                              if( loopdescS.equals( "teacher" ))
                              {
                                 try
                                 {
                                    // The teacher name is built as last, suffix, first, middle,
                                    // with empty parts skipped. For example "Ames", "", "Lee", "R"
                                    // gives "Ames Lee R".
                                    String schoolS = StringUtil.scrub(tV.elementAt(teaheadersV.indexOf("site")).toString());
                                    String sectionS = StringUtil.scrub(tV.elementAt(teaheadersV.indexOf("section")).toString());

                                    String tlnameS = StringUtil.scrub(tV.elementAt(teaheadersV.indexOf("pelastname")).toString());
                                    String tfnameS = StringUtil.scrub(tV.elementAt(teaheadersV.indexOf("pefirstname")).toString());
                                    String tmidnameS = StringUtil.scrub(tV.elementAt(teaheadersV.indexOf("pemiddlename")).toString());
                                    String tsuffixS = StringUtil.scrub(tV.elementAt(teaheadersV.indexOf("pegensuffix")).toString());
                                    String teaS = tlnameS;
                                    if( !tsuffixS.equals( "" ) )
                                       teaS += " " + tsuffixS;
                                    if( !tfnameS.equals( "" ) )
                                       teaS += " " + tfnameS;
                                    if( !tmidnameS.equals( "" ) )
                                       teaS += " " + tmidnameS;
                                    // Remembered so student rows can be grouped by their section's teacher
                                    teanamesHM.put( schoolS + "^" + sectionS, teaS );
                                    Vector tearowV = new Vector( 1, 1 );
                                    try
                                    {
                                       for( int t=0;t<teafieldsV.size();t++ )
                                       {
                                          tearowV.addElement( tV.elementAt( teaheadersV.indexOf( teafieldsV.elementAt( t ).toString() ) ) );
                                       }
                                       // A trailing "0" follows the seven teacher fields. It is
                                       // added only if every field was found, because a failed
                                       // lookup skips this line.
                                       tearowV.addElement( "0" );
                                    }
                                    catch( Exception e )
                                    {
                                       e.printStackTrace();
                                    }
                                    // All teacher rows share the key districtS and land in one
                                    // teachers file.
                                    if( distHM.containsKey( districtS ) )
                                       existrowsV = (Vector)distHM.get( districtS );
                                    existrowsV.add( (Vector)tearowV.clone() );
                                    tearowV = null;
                                    distHM.put( districtS, (Vector)existrowsV.clone() );
                                    existrowsV = null;
                                 }
                                 catch (Exception e) {
                                    e.printStackTrace();
                                 }
                              }
                              else
                              {
                                 Vector sturowV = new Vector( 1, 1 );
                                 try
                                 {
                                    for( int t=0;t<stufieldsV.size();t++ )
                                    {
                                       sturowV.addElement(tV.elementAt( reportstuheadersV.indexOf( stufieldsV.elementAt( t ).toString()) ));
                                    }
                                 }
                                 catch( Exception e )
                                 {
                                    e.printStackTrace();
                                 }
                                 try
                                 {
                                    String hispanicS = "N";
                                    String amerindianS = "N";
                                    String asianS="N";
                                    String blackS="N";
                                    String hawaiianS="N";
                                    String whiteS="N";
                                    // Codes "0" to "5" set exactly one flag to "Y". Any other
                                    // value, including empty, leaves all six at "N".
                                    String raceS = StringUtil.scrub(tV.elementAt(reportstuheadersV.indexOf("ethnic")).toString());
                                    if( raceS.equals( "0" ))
                                       whiteS = "Y";
                                    else if( raceS.equals( "1" ))
                                       blackS = "Y";
                                    else if( raceS.equals( "2" ))
                                       hispanicS = "Y";
                                    else if( raceS.equals( "3" ))
                                       asianS = "Y";
                                    else if( raceS.equals( "4" ))
                                       amerindianS = "Y";
                                    else if( raceS.equals( "5" ))
                                       hawaiianS = "Y";

                                    // The race flags go right after the primary exceptionality column
                                    int insndxI = pricexceplocI;
                                    // The flag order hispanic, amerindian, asian, black, hawaiian,
                                    // white matches the hispanic to white columns of the district
                                    // layout. If insndxI is past the row's end, the first insert
                                    // throws and no flags are added.
                                    sturowV.insertElementAt( hispanicS, insndxI++ );
                                    sturowV.insertElementAt( amerindianS, insndxI++ );
                                    sturowV.insertElementAt( asianS, insndxI++ );
                                    sturowV.insertElementAt( blackS, insndxI++ );
                                    sturowV.insertElementAt( hawaiianS, insndxI++ );
                                    sturowV.insertElementAt( whiteS, insndxI++ );
                                 }
                                 catch( Exception e )
                                 {
                                    e.printStackTrace();
                                 }
                                 try
                                 {
                                    // Students use the "school" header, while teachers used
                                    // "site". Both must hold the same value for the school^section
                                    // lookup to match.
                                    String schoolS = StringUtil.scrub(tV.elementAt(reportstuheadersV.indexOf("school")).toString());
                                    String sectionS = StringUtil.scrub(tV.elementAt(reportstuheadersV.indexOf("section")).toString());
                                    // A student whose school and section had no teacher row is
                                    // left out of every file.
                                    if( teanamesHM.containsKey( schoolS + "^" + sectionS ) )
                                    {
                                       String teaS = StringUtil.scrub((String)teanamesHM.get( schoolS + "^" + sectionS ));
                                       String coursenameS = StringUtil.scrub(tV.elementAt(reportstuheadersV.indexOf("course")).toString());
                                       // Each school/teacher/course/section combination becomes
                                       // its own file. For example school 12, teacher "Ames Lee",
                                       // course ALG1 and section 3 give the key "_12_Ames
                                       // Lee_ALG1_3" and the file "EOC__12_Ames Lee_ALG1_3.csv".
                                       if( distHM.containsKey( "_" + schoolS + "_" + teaS + "_" + coursenameS + "_" + sectionS ) )
                                          existrowsV = (Vector)distHM.get( "_" + schoolS + "_" + teaS + "_" + coursenameS + "_" + sectionS );
                                       existrowsV.add( (Vector)sturowV.clone() );
                                       sturowV = null;
                                       distHM.put( "_" + schoolS + "_" + teaS + "_" + coursenameS + "_" + sectionS, (Vector)existrowsV.clone() );
                                       existrowsV = null;
                                    }
                                 }
                                 catch( Exception e )
                                 {
                                    e.printStackTrace();
                                 }
                              }
                           }
                        }
                        catch( Exception e )
                        {
                           e.printStackTrace();
                        }
                        rowV = null;
                        tV = null;
                     }
                  }
                  catch( Exception e )
                  {
                     fatalErrbool = true;
                     e.printStackTrace();
                     exporterrorS = "e001041"+e.toString();
                  }
               }
               catch( Exception e )
               {
                  e.printStackTrace();
                  exporterrorS = "e001041"+e.toString();
               }
               tV = null;
            }
            if( fromWebBool )
            {
               // Reset for every pass, so a school export reports only the count from the student
               // pass.
               numfilescreatedI = 0;
               String subfoldernameS = "";
               HashMap parameters = new HashMap();
               try
               {
                  HashMap param = new HashMap();
                  param.put( "username", SA.getUserName() );
                  param.put( "userid", SA.getStaffID() );
                  param.put( "uname", SA.getUserName() );
                  param.put( "uid", SA.getStaffID() );
                  param.put( "country", countryS );
                  param.put( "state", stateS );
                  param.put( "district", districtS );
                  param.put( "recordtype", recordtypeS );
                  param.put( "looptype", loopdescS );

                  LinkedHashMap typeHM = distHM;
                  Iterator typeIT = typeHM.keySet().iterator();
                  while( typeIT.hasNext())
                  {
                     String keyS = StringUtil.scrub(typeIT.next().toString());
                     Vector rowsV = (Vector)typeHM.get( keyS );
                     // Set up the file locations ONLY if in here, meaning had records to write
                     if( subfoldernameS.isEmpty() )
                     {
                        // setExportParameters runs only once a group exists, so a pass with no
                        // rows sets up no export location. It is called again for each key as long
                        // as subfolderName comes back empty.
                        try
                        {
                           parameters = setExportParameters( dlink, param, SA );
                           subfoldernameS = StringUtil.scrub((String)parameters.get("subfolderName"));
                        }
                        catch( Exception e )
                        {
                           e.printStackTrace();
                        }
                     }
                     // The district file is EOC_<district>.csv, the teacher file is
                     // EOC_Teachers_<district>.csv, and each student file is EOC_ followed by its
                     // group key.
                     if( recordtypeS.equals( scEndCourseExportLogic.getDistricttype() ))
                        exportFileNameS = filenamepreS + "_" + districtS + ".csv";
                     else if( recordtypeS.equals( scEndCourseExportLogic.getSchooltype() ))
                     {
                        if( loopdescS.equals("teacher") )
                           exportFileNameS = filenamepreS + "_" + "Teachers" + "_" + districtS + ".csv";
                        else
                           exportFileNameS = filenamepreS + "_" + keyS + ".csv";
                     }
                     PamsData exportfPD = exportFile( dlink.getConnection(), fileExportDescS, rowsV, exportFileNameS, fullPathS, parameters, SA, errorMessageS);
                     Boolean exportbool = true;
                     try
                     {
                        // Both the flag and the message come from element 0. Boolean.valueOf
                        // yields true only for "true" in any case, so the count below is set only
                        // when that element reads "true".
                        exportbool = Boolean.valueOf(exportfPD.get_ROWS().elementAt(0).toString());
                     }
                     catch( Exception e )
                     {
                        e.printStackTrace();
                     }
                     try
                     {
                        errorMessageS = StringUtil.scrub(exportfPD.get_ROWS().elementAt(0).toString());
                     }
                     catch( Exception e )
                     {
                        e.printStackTrace();
                     }
                     if( exportbool && !errorMessageS.equals( "" ))
                     {
                        // Sets the count to the number of groups in this pass, not to the number
                        // of successful writes.
                        numfilescreatedI = typeHM.size();
                     }
                  }
               }
               catch( Exception e )
               {
                  e.printStackTrace();
                  exporterrorS = "e001041"+e.toString();
               }
            }
            procV = null;
         }
      }
      catch( Exception e )
      {
         e.printStackTrace();
         exporterrorS = "e001041"+e.toString();
      }
      try
      {
         // Any caught error carries the "e001041" prefix and replaces the success row.
         if( !exporterrorS.equals( "" ))
         {
            printPD.get_ROWS().addElement( exporterrorS );
            printPD.get_ROWS().addElement( "false" );
            printPD.get_ROWS().addElement( "false" );
            printPD.get_ROWS().addElement( permS );
            printPD.get_ROWS().addElement(String.valueOf(numfilescreatedI));
            printPD.get_ROWS().addElement(outfolderS);
            printPD.get_ROWS().addElement(filenamepreS);
            return printPD;
         }
      }
      catch( Exception e )
      {
         e.printStackTrace();
      }
      try
      {
         printPD.get_ROWS().addElement( "" );
         printPD.get_ROWS().addElement( "false" );
         printPD.get_ROWS().addElement( "true" );
         printPD.get_ROWS().addElement( permS );
         printPD.get_ROWS().addElement(String.valueOf(numfilescreatedI));
         printPD.get_ROWS().addElement(outfolderS);
         printPD.get_ROWS().addElement(filenamepreS);
         return printPD;
      }
      catch( Exception e )
      {
         e.printStackTrace();
      }
      return printPD;
   }


   /**
    * The order of these names sets the column order of the district file, and each name must
    * appear in the "headers" vector.
    */
   private Vector getDistFieldsToExport()
   {
      Vector expV = new Vector( 1, 1 );

      expV.addElement( "site" );
      expV.addElement( "pefirstname" );
      expV.addElement( "pemiddlename" );
      expV.addElement( "pelastname" );
      expV.addElement( "pegensuffix" );
      expV.addElement( "coursecode" );
      expV.addElement( "period" );
      expV.addElement( "section" );
      expV.addElement( "classtype" );

      expV.addElement( "stfname" );
      expV.addElement( "stmidname" );
      expV.addElement( "stlname" );
      expV.addElement( "stsuffix" );

      expV.addElement( "ststateid" );
      expV.addElement( "stbirthday" );
      expV.addElement( "stgender" );
      expV.addElement( "stgrade" );
      expV.addElement( "stedclassification" );
      expV.addElement( "stlep" );
      expV.addElement( "stlunch" );
      expV.addElement( "stmigrant" );
      expV.addElement( "st504" );
      expV.addElement( "stprimaryexcep" );
      expV.addElement( "hispanic" );
      expV.addElement( "indian" );
      expV.addElement( "asian" );
      expV.addElement( "black" );
      expV.addElement( "pacific" );
      expV.addElement( "white" );
      expV.addElement( "homeless" );
      expV.addElement( "careerdiploma" );

      return expV;
   }


   /**
    * Seven teacher columns. Output rows also get the trailing "0" added in exportData.
    */
   private Vector getTeaFieldsToExport()
   {
      Vector expV = new Vector( 1, 1 );

      expV.addElement( "pefirstname" );
      expV.addElement( "pemiddlename" );
      expV.addElement( "pelastname" );
      expV.addElement( "pegensuffix" );
      expV.addElement( "coursecode" );
      expV.addElement( "period" );
      expV.addElement( "section" );

      return expV;
   }

   /**
    * Sixteen student columns. Six race flags are inserted after primexcep, so a complete student
    * row has 22 values.
    */
   private Vector getStuFieldsToExport()
   {
      Vector expV = new Vector( 1, 1 );

      expV.addElement( "stufname" );
      expV.addElement( "stumidname" );
      expV.addElement( "stulname" );
      expV.addElement( "stusuffix" );
      expV.addElement( "stateid" );
      expV.addElement( "studob" );
      expV.addElement( "gender" );
      expV.addElement( "stugrd" );
      expV.addElement( "educclass" );
      expV.addElement( "lep" );
      expV.addElement( "lunch" );
      expV.addElement( "stumigrant" );
      expV.addElement( "stu504" );
      expV.addElement( "primexcep" );

      expV.addElement( "homeless" );
      expV.addElement( "cdiptrack" );

      return expV;
   }

}
