/*
 * Makes sure the auto scheduler's schedprdauto table exists and carries its extra columns, and
 * builds its indexes. createTheDBase probes schedprd, then schedprdauto. When schedprdauto is
 * missing, it writes a create table statement from schedprd's column metadata, adds the
 * change-tracking and auto scheduling columns, then creates the recnum sequence and optionally the
 * indexes. When the table exists, it adds any missing auto columns one by one through
 * addDbaseElement. Each public builder returns a PamsData with one "error" column and one row
 * whose text is empty on success. addOriginFilter separately builds the SQL condition that selects
 * rows by scorigin.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Creates and maintains the schedprdauto table used by the auto scheduler.
 */
public class scCreateAutoSchedDBase 
{


/**
 * Makes sure the schedprdauto table exists, creating it from the layout of schedprd
 * when it is missing, and adds any missing auto scheduling columns.
 */  
        public PamsData createTheDBase(PCLDataLink indlink, boolean createIndexesBool,
            secAdd SA, HashMap extrasHM)
	{
        
        PCLDataLink dlink = indlink;
        PamsData rPD = new PamsData();
        
        
        
        String errorS = "";
        
        // The result always has the single header "error"; the matching row holding errorS is
        // added just before each return.
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("error");
        rPD.set_HEADER((Vector)headV.clone());
        headV = null;
        
        // extrasHM may carry "usingi18nBool". When it is true, errors are reported as coded
        // "e00110x ERROR:" strings instead of English text. A null map or a non-Boolean value is
        // caught, printed, and leaves the flag false.
        boolean usingi18nBool = false;
        try
        {
            
            if(extrasHM.containsKey("usingi18nBool"))
            {
                usingi18nBool = ((Boolean)extrasHM.get("usingi18nBool")).booleanValue();
            }
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        try
        {

          String cS = "";
          ResultSet sRS = null;
          boolean schederrBool = true;
          try
          {
                // The limit 1 probe serves two purposes: it proves schedprd is readable, and its
                // result set's metadata later supplies the column list for creating schedprdauto.
                cS = "select * from " + "schedprd" + " limit 1";
                sRS = dlink.executeQuery(cS,false);
                // This stays true unless the query returns, so every later step is skipped when
                // schedprd cannot be read.
                schederrBool = false;
          }
          catch(Exception e)
          {
            e.printStackTrace();
            if(usingi18nBool)
            {
                errorS =  "e001105 ERROR:  " + e.toString();
            }
            else
            {
                errorS =  e.toString() + ".  Problem testing for the schedprd database " + "to be used to create the schedprdauto database for the auto " + "scheduler";
            }
            // Logging needs a user name from SA, so with a null SA the failure only shows through
            // the printed trace and errorS.
            if(SA != null)
            {
                miscLogFile.logStackTrace(SA.getUserName(),
                "scCreateAutoSchedDBase.createTheDBase",
                e.toString() + ".  Problem testing for the schedprd database "
                + "to be used to create the schedprdauto database for the auto "
                + "scheduler",
                e.getStackTrace());
            }
          }


          if(schederrBool == false)
          {
            // Each flag is true while schedprd seems to lack the matching change column (start
            // date, drop date, time, user). A true flag makes the create statement add that column
            // to schedprdauto.
            boolean createsBool = true;
            boolean createdBool = true;
            boolean createTBool = true;
            boolean createUBool = true;
            // These checks need a row. When schedprd is empty, first() is false and all four flags
            // stay true here; the create below then clears any flag whose column it copies.
            if(sRS != null && sRS.first())
            {

                //check to see if need to create new fields in table
                //scchangestartdate, scchangedropdate, sctimechange, scuserchange
                try
                {
                    // getString throws when the column is absent, so reaching the next line means
                    // schedprd already has scchangestartdate.
                    String createnewchgstart = sRS.getString("scchangestartdate");
                    createsBool = false;
                    //no error, field already exists.
                }
                catch(Exception e)
                {   
                    // Only a "column name ... not found" message leaves the flag true. Any other
                    // failure clears it, so the column is not added on an unexpected error. The
                    // same pattern repeats for the next three columns.
                    if(e.toString().indexOf("column name scchangestartdate not found")<0)
                    {
                        createsBool = false;
                    }
                    //don't do anything, field will be created below
                }
                
                //check dropdate
                try
                {   
                    String createnewchgend = sRS.getString("scchangedropdate");
                    createdBool = false;
                    //no error thrown, field already exists...so, don't do anything...
                                        
                }
                catch(Exception e)
                {
                    if(e.toString().indexOf("column name scchangedropdate not found")<0)
                    {
                        createdBool=false;
                    } 
                }
                
                //check change time
                try
                {
                    String createnewchgchktimeS = sRS.getString("sctimechange");
                    createTBool = false;
                    //no error thrown, field already exists...so, don't do anything...
                    
                }
                catch(Exception e)
                {
                    if(e.toString().indexOf("column name sctimechange not found")<0)
                    {
                        createTBool = false;
                    }
                }
                //check updateuser
                try
                {
                    String createnewchkuserS = sRS.getString("scuserchange");
                    createUBool=false;
                    
                    //no error thrown, field already exists...so, don't do anything...
                    
                }
                catch(Exception e)
                {
                    if(e.toString().indexOf("column name scuserchange not found")<0)
                    {
                        createUBool=false;
                    }
                }
                
                
            }

               // True means schedprdauto must be created. It is cleared when the probe below
               // succeeds, or when the probe fails for a reason other than a missing table.
               boolean oktocreateBool = true;
               // THIS TABLE SHOULD EXISTS, BUT IF IT DOES NOT TRY TO CREATE IT. THE COMPLICATION
               // IS THAT THE IDENTIFICATION NUMBER AND SPECIFIC FIELDS
               // MAY NOT MATCH BY DISTRICT
                String cS2 = "";
                cS2 = "select * from " + "schedprdauto" + " limit 1";
                //============================================================
                ResultSet chgRS = null;
                try
                {
                    chgRS = dlink.executeQuery(cS2,false);
                    // The table is there, so the create path is skipped and only missing columns
                    // are filled in below.
                    oktocreateBool = false;
                    // Each call selects one column and adds it with alter table only if the select
                    // reports it missing, so repeated runs change nothing. scabandon and
                    // scfirsthole appear only in the create statement, so a new auto column has to
                    // be listed both here and there.
                    try
                    {
                        //======== GPA calculation
                        addDbaseElement("scstats",
                        "text",
                        dlink);
                        
                        addDbaseElement("scstugrade",
                        "char(2)",
                        dlink);
                        addDbaseElement("scgpacuryr",
                        "char(5)",
                        dlink);
                        
                        addDbaseElement("scgpaprevyr",
                        "char(5)",
                        dlink);
                        
                        addDbaseElement("scstuteam",
                        "char(10)",
                        dlink);
                        
                        //====== overloaded student  maintenance
                        addDbaseElement("scoverloaded",
                        "boolean default false",
                        dlink);
                        
                        addDbaseElement("scabanttlconflicts",
                        "integer",
                        dlink);
                        addDbaseElement("scabanmostabreas",
                        "text",
                        dlink);
                        
                        //========= class maintenance
                        addDbaseElement("scttlstusnosched",
                        "integer",
                        dlink);
                        addDbaseElement("scmostaban",
                        "char(16)",
                        dlink);
                        addDbaseElement("scttlstussched",
                        "integer",
                        dlink);
                        addDbaseElement("scttlreqnotsched",
                        "integer",
                        dlink);
                        addDbaseElement("scwhoran",
                        "text",
                        dlink);
                        addDbaseElement("sctimeran",
                        "char(19)",
                        dlink);
                        addDbaseElement("scwhocommit",
                        "text",
                        dlink);
                        addDbaseElement("sctimecommit",
                        "char(19)",
                        dlink);
                        addDbaseElement("scorigin",
                        "char(10)",
                        dlink);
                    }
                    catch(Exception e)
                    {
                        // A failure here is printed and logged but not copied into errorS, so the
                        // caller still receives an empty error row.
                        e.printStackTrace();
                        if(SA != null)
                        {
                            miscLogFile.logStackTrace(SA.getUserName(),
                            "scCreateAutoSchedDBase.createTheDBase",
                            e.toString() + ".  Problem creating a new element in the "
                            + "'schedprdauto' database",
                            e.getStackTrace());

                        }

                    }

                }
                catch (Exception e)  // a missing table means it has to be created
                {
                    // The trim and null guard keep the substring test below from failing on an odd
                    // message.
                    String saveerrmsgS = e.toString();
                    if(saveerrmsgS == null)
                    {
                        saveerrmsgS = "";
                    }
                    saveerrmsgS = saveerrmsgS.trim();

                    // A "does not exist" message is the one case read as a missing table. Any
                    // other probe failure turns creation off and puts the message into errorS.
                    if (saveerrmsgS.toString().indexOf("does not exist",0) > -1)
                    {
                        oktocreateBool = true;
                    }
                    else
                    {
                        oktocreateBool = false;
                        if(usingi18nBool)
                        {
                            errorS = "e001106 ERROR:  " + e.toString();
                        }
                        else
                        {
                            errorS = e.toString() + "Problem verifying the 'schedprdauto' database";
                        }
                    }
                }
          //==========================================

          if(oktocreateBool)
          {
              //need to create the table
              try
              {
                    // Metadata is available even when schedprd returned no rows, so the table can
                    // be created from an empty schedprd.
                    int numFieldsI = sRS.getMetaData().getColumnCount();

                    int nextFieldI = 0;
                    int nextColI = 0;

                    int colTypeI = -1;

                    char quoteC = '"';

                    // recnum is always the first column, defined by hand with a default drawn from
                    // schedprdauto_recnum_seq. The copy loop below skips schedprd's own recnum.
                    String csqlS = "create table "
                    + "schedprdauto" + " ("
                    + quoteC
                    + "recnum"
                    + quoteC
                    + " integer DEFAULT "
                    + "nextval('"
                    + "schedprdauto"
                    + "_recnum_seq'::text) NOT NULL, ";

                    // JDBC metadata columns are numbered from 1, so the loop runs 1..numFieldsI
                    // inclusive.
                    for(nextFieldI = 1; nextFieldI <= numFieldsI; nextFieldI++)
                    {

                        String colnameS = sRS.getMetaData().getColumnName(nextFieldI);
                        if(colnameS == null) colnameS = "";
                        colnameS = colnameS.trim();

                        colTypeI = sRS.getMetaData().getColumnType(nextFieldI);

                        String coltypeS = "";
                        coltypeS = sRS.getMetaData().getColumnTypeName(nextFieldI);

                        if(coltypeS == null) coltypeS = "";
                        coltypeS = coltypeS.trim();

                        int lenI = sRS.getMetaData().getColumnDisplaySize(nextFieldI);

                        // These checks also cover the case where schedprd had no row, so the
                        // getString probes above never ran. A column copied from schedprd is never
                        // added a second time.
                        if(colnameS.equals("scchangestartdate")) createsBool = false;
                        if(colnameS.equals("scchangedropdate")) createdBool = false;
                        if(colnameS.equals("sctimechange")) createTBool = false;
                        if(colnameS.equals("scuserchange")) createUBool = false;

                        String typeS = coltypeS;

                        // Copying recnum would duplicate the hand-written first column, and a
                        // blank name cannot form a column definition.
                        if(colnameS.equals("recnum") == false && colnameS.equals("") == false)
                        {
                            // Fixed-length character columns (type name bpchar or
                            // java.sql.Types.CHAR, which is 1) need an explicit length. For
                            // example, a bpchar column with display size 10 becomes "character
                            // (10)". Other types are copied by type name alone.
                            if(coltypeS.equals("bpchar") || colTypeI == 1)
                            {
                                coltypeS = "character";
                                typeS = coltypeS + " (" + lenI + ")";
                            }

                            csqlS = csqlS + sRS.getMetaData().getColumnName(nextFieldI);
                            csqlS = csqlS + " " + typeS;

                            // Columns before the last get a comma. The closing text (change
                            // columns, auto columns, primary key and ")") is appended only while
                            // handling the last column.
                            if(nextFieldI < numFieldsI)
                            {
                                csqlS = csqlS + ",";
                            }
                            else
                            {
                                // For example, with createsBool and createUBool true, this appends
                                // ", scchangestartdate  date " and later ", scuserchange text ".
                                if(createsBool == true)
                                {
                                    csqlS = csqlS + ", " + "scchangestartdate" + "  date ";
                                }

                                if(createdBool == true)
                                {
                                    csqlS = csqlS + ", " + "scchangedropdate" + "  date ";
                                }
                                if(createTBool == true)
                                {
                                    csqlS = csqlS + ", " + "sctimechange" + " char(5) ";
                                }
                                if(createUBool == true)
                                {
                                    csqlS = csqlS + ", " + "scuserchange" + " text ";
                                }

                                //=== add fields for auto scheduling
                                csqlS = csqlS
                                + ", scabandon text, scfirsthole char(20), "
                                + "scstats text, scstugrade char(2), scgpacuryr char(5), scgpaprevyr char(5),"
                                + "scstuteam char(10), "
                                + " scoverloaded boolean default false,"
                                + "scabanttlconflicts integer, scabanmostabreas text,"
                                + "scttlstusnosched integer, scmostaban char(16),"
                                + "scttlstussched integer, scttlreqnotsched integer,"
                                + "scwhoran text, sctimeran char(19), scwhocommit text, sctimecommit char(19),"
                                + "scorigin char(10) "
                                + "" ;


                                // The primary key on recnum is named schedprdauto_pkey and closes
                                // the column list.
                                String pkeyS = ", Constraint " + quoteC +  "schedprdauto" + "_pkey" + quoteC +
                                " Primary Key ("+ quoteC + "recnum" + quoteC + ")";

                                csqlS = csqlS + pkeyS + ")";
                            }
                        }

                    }

                    if (csqlS == null) csqlS = "";
                    csqlS = csqlS.trim();

                    try
                    {
                        // A failed create table records an error and skips the sequence creation
                        // below.
                        dlink.executeUpdate(csqlS,false);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        if(usingi18nBool)
                        {
                            errorS = "e001107 ERROR:  " + e.toString();
                        }
                        else
                        {
                            errorS = e.toString() + " Problem creating the auto schedule database 'schedprdauto'";
                        }
                        // The rethrow reaches the empty catch at the end of this block. The
                        // sequence step is skipped, and control goes on to the index step with
                        // errorS already set.
                        throw e;
                    }
                    //create sequence
                    csqlS = "create sequence " +  "schedprdauto" + "_recnum_seq start 1";
                    // The sequence is created only after the table succeeds. The recnum default
                    // refers to it by name as text.
                    try
                    {
                        dlink.executeUpdate(csqlS,false);
                        if(createIndexesBool)
                        {
                            
                            // Passing true also reindexes the new table once every index statement
                            // has run.
                            createIndexes(dlink, true);
                            // Clearing the flag stops the later index step from running again if
                            // anything after this point throws.
                            createIndexesBool = false;
                        }
                        try
                        {
                            // chgRS is normally null on this path because the schedprdauto probe
                            // failed, so this close fails and the failure is ignored.
                            chgRS.close();
                            chgRS = null;
                        }
                        catch(Exception e)
                        {
                        }
                        // This is the successful create path: it returns at once with the current
                        // errorS, which is normally empty.
                        dataV.addElement(errorS);
                        rPD.set_ROWS((Vector)dataV.clone());
                        return rPD;
                    }
                    catch(Exception e)
                    {
                        // A failed sequence creation is only printed. Control falls through to the
                        // index step without setting errorS.
                        e.printStackTrace();
                    }

                }
              catch (Exception e)
              {
              }
            }

            try
            {
                // This runs for an existing table, or after a create attempt that did not return
                // early, and does not reindex.
                if(createIndexesBool)
                {
                    createIndexes(dlink, false);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            try
            {
                // The close sits in its own try because chgRS may be null here.
                chgRS.close();
                chgRS = null;
            }
            catch(Exception e)
            {
            }
          }

            try
            {
                // sRS stays open through the whole method because the create path reads its
                // metadata. It is closed only here, at the end.
                sRS.close();
                sRS = null;
            }
            catch(Exception escp)
            {
            }
        }
        catch(Exception e)
        {
            // This catches anything thrown outside the inner handlers, such as sRS.first(). It
            // reports the same create-failure message used at the create step.
            e.printStackTrace();
            if(usingi18nBool)
            {
                errorS = "e001107 ERROR:  " + e.toString();
            }
            else
            {
                errorS = e.toString() + " Problem creating the auto schedule database 'schedprdauto'";
            }
            if(SA != null)
            {
                miscLogFile.logStackTrace(SA.getUserName(),
                "scCreateAutoSchedDBase.createTheDBase",
                e.toString() + " Problem creating the auto schedule database 'schedprdauto'",
                e.getStackTrace());
            }
        }

        try
        {
            // The row holds whichever error was recorded last, or an empty string when all steps
            // succeeded.
            dataV.addElement(errorS);
            rPD.set_ROWS((Vector)dataV.clone());
        }
        catch(Exception e)
        {
            e.printStackTrace();
            if(SA != null)
            {
                miscLogFile.logStackTrace(SA.getUserName(),
                "scCreateAutoSchedDBase.createTheDBase",
                e.toString() + " Problem adding the error to the PamsData object",
                e.getStackTrace());
            }
        }
        return rPD;
    }





        /**
         * Creates the indexes on the schedprdauto table, optionally reindexing it afterwards.
         */
        public PamsData createIndexes(PCLDataLink indlink, boolean reindexBool)
        {
            PCLDataLink dlink = indlink;
            PamsData rPD = new PamsData();
            // errorS is set only by the catch below, since each index statement absorbs its own
            // failure in createIndex.
            String errorS = "";
            Vector headV = new Vector(1,1);
            Vector dataV = new Vector(1,1);
            headV.addElement("error");
            rPD.set_HEADER((Vector)headV.clone());
            headV = null;
            // With debugBool true, every call prints a completion line to standard output.
            boolean debugBool = true;

            try
            {
                // Most index names start with "sc". The run and commit who/time indexes below use
                // fixed names instead.
                String indexnameprefixS = "sc";
                String tablenameS = "schedprdauto";
                String indexS = "";

                // Each statement goes through createIndex, which ignores its failure. An index
                // that already exists, or any other error, does not stop the remaining statements.
                indexS = indexnameprefixS+"auto_stwhtistwcwt";

                createIndex(dlink,
                "create index " + indexS + " on " + tablenameS  + " (sctimeran,scwhoran,scstats,scwhocommit,sctimecommit)");

                indexS = indexnameprefixS+"auto_yrdistschori_index";

                createIndex(dlink,
                "create index " + indexS + " on " + tablenameS + " (scyear,scdistrict,scschool,scorigin)");
                indexS = indexnameprefixS+"auto_yrdistcorgd_index";

                createIndex(dlink,
                "create index " + indexS + " on " + tablenameS + " (scyear,scdistrict,sccor,scgrade)");
                indexS = indexnameprefixS+"v_yrdiststaff_index";

                createIndex(dlink,
                "create index " + indexS + " on " + tablenameS + " (scyear,scdistrict,scstaffnum)");

                indexS = indexnameprefixS+"autococpgprmsec_index";

                createIndex(dlink,
                "create index " + indexS + " on " + tablenameS + " (scdistrict,scschool,scyear,sccor,scclsprd,scgrdprd,scclsrm,scsec)");

                indexS = indexnameprefixS+"autocorgpcp_index";

                createIndex(dlink,
                "create index "
                + indexS + " on " + tablenameS + " (scdistrict,scschool,scyear,sccor,scgrdprd,scclsprd)");

                indexS = indexnameprefixS+"autocortgpcp_index";

                createIndex(dlink,
                "create index " + indexS + " on " + tablenameS + " (scdistrict,scschool,scyear,sccor,sctea,scgrdprd,scclsprd)");

				indexS = indexnameprefixS+"autodis_index";

                createIndex(dlink,
                "create index " + indexS + " on " + tablenameS + " (scdistrict,scschool,scyear,scsidno)");

                indexS = indexnameprefixS+"autogpcpsec_index";

                createIndex(dlink,
                "create index " + indexS + " on " + tablenameS + " (scdistrict,scschool,scyear,scgrdprd,scclsprd,scsec)");

                indexS = indexnameprefixS+"autograde_index";

                createIndex(dlink,
                "create index " + indexS + " on " + tablenameS + " (scdistrict,scschool,scyear,scgrade)");

                indexS = indexnameprefixS+"autohed_msis";

                 createIndex(dlink,
                "create index " + indexS + " on " + tablenameS + " (scsidno,scyear,scgrdprd)");

                indexS = indexnameprefixS+"autohed_sidno";

                 createIndex(dlink,
                "create index " + indexS + " on " + tablenameS + " (scsidno,scyear)");

                indexS = indexnameprefixS+"autosec_index";

                createIndex(dlink,
                "create index " + indexS + " on " + tablenameS + " (scdistrict,scschool,scyear,scsec)");

				indexS = indexnameprefixS+"autosidno_index";

                createIndex(dlink,
                "create index " + indexS+ " on " + tablenameS + " (scsidno,scyear)");

                indexS = indexnameprefixS+"autoyrdiststaffnum_index";

                createIndex(dlink,
                "create index " + indexS + " on " + tablenameS + " (scyear,scdistrict,scstaffnum)");

                indexS = indexnameprefixS+"autostusched_index";

                createIndex(dlink,
                "create index "
                + indexS + " on " + tablenameS + " (scsec,scschool,scyear)");

                indexS = indexnameprefixS+"autoschange_yrdtscid";

                createIndex(dlink,
                "create index " + indexS + " on " + tablenameS + " (scyear, scdistrict, scschool, scsidno)");


        indexS = indexnameprefixS+"autoyrdistschsidsecgp_index";
        createIndex(dlink,
        "create index " + indexS + " on " + tablenameS + " (scyear, scdistrict, scschool, scsidno, scsec, scgrdprd)");

        // These two names do not use the prefix, so they must stay unique among the database's
        // other index names.
        indexS = "scrunwhotime";
        createIndex(dlink,
        "create index " + indexS + " on " + tablenameS + " (scwhoran, sctimeran)");

        indexS = "sccommitwhotime";
        createIndex(dlink,
        "create index " + indexS + " on " + tablenameS + " (scwhocommit, sctimecommit)");

        indexS = indexnameprefixS+"auto_clrup";
        // This index lists scschtype and scfloat6, which are not among the added auto columns.
        // They must come from schedprd's copied layout for the statement to succeed.
        createIndex(dlink,"create index "+indexS+" on "+tablenameS+" (scdistrict,scschool,scyear,scsidno,scschtype,scfloat6,scwhoran,sctimeran)");
                // Reindexing runs after all creates, so it also covers indexes that existed before
                // this call.
                if (reindexBool)
                {
                    createIndex(dlink,"reindex table " + tablenameS);
                        }
                    }
                    catch (Exception e)
                {
                // Only the "e001108" coded form is used here, whatever the caller's i18n setting.
                e.printStackTrace();
                    errorS = "e001108 ERROR:  " + e.toString();
                    }

                    try
                    {
                    // On success the row is an empty string, matching the format that
                    // createTheDBase returns.
                    dataV.addElement(errorS);
                    rPD.set_ROWS((Vector)dataV.clone());
                    }
                    catch(Exception e)
                    {
                    e.printStackTrace();
                    }
                    if (debugBool) System.out.println("FINISHED CREATING THE INDEXES ON THE '" + "schedprdauto" + "' database");
                    return rPD;
        }

        /**
         * Runs a single index statement, ignoring any failure (e.g. the index already exists).
         */
        public void createIndex(PCLDataLink dlink, String createS)
        {
            try
            {
                // Any statement text is run as-is through execute. Every exception is dropped, so
                // callers cannot tell whether the index was made.
                dlink.execute(createS,false);
            }
            catch(Exception e)
            {
            }
        }

        /**
         * Adds the given column to schedprdauto when selecting it shows that it is missing.
         */
        private void addDbaseElement(String elemnameS,
        String typeS,
        PCLDataLink dlink)
    {
      try
      {
        // The select only tests whether the column exists in schedprdauto; the rows are not read.
        String sqlS = "select " + elemnameS + " from schedprdauto limit 1";
        // This uses the one-argument executeQuery, unlike the two-argument calls elsewhere in the
        // file.
        ResultSet rs = dlink.executeQuery(sqlS);
        rs =null;
      }
      catch (Exception excp)
      {
        // Either "does not exist" or "not found" in the message counts as a missing column. Any
        // other error leaves the table unchanged without a report.
        if ((excp.toString().indexOf("does not exist",0) > -1) || ((excp.toString().indexOf("not found",0) > -1)))
        {
          try
        {
              // For example, elemnameS "scorigin" with typeS "char(10)" runs "alter table
              // schedprdauto add column scorigin char(10)". A failure is only printed.
              dlink.executeUpdate("alter table schedprdauto add column " + elemnameS + " " + typeS);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        }
      }

    }

    /**
     * Builds the SQL condition that restricts rows to the given origin.
     */
        public String addOriginFilter(String originS)
        {
            // The result always starts with " and ", so it must be appended to a where clause that
            // already has a condition.
            String retS = "";

            // originS must be non-null, since equals is called on it. The value "auto" matches
            // rows whose scorigin is null or empty, giving " and (scorigin is null or scorigin='')
            // ".
            if(originS.equals("auto"))
            {
                retS = retS + " and (scorigin is null or scorigin='') ";
            }
            else
            {
                // Single quotes are doubled for the SQL literal. For example, originS "a'b" yields
                // " and scorigin='a''b' ".
                retS = retS + " and scorigin='"+originS.replace("'", "''")+"' ";
            }

            return retS;
        }
}
