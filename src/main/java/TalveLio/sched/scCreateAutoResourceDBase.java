/*
 * Makes sure a resourceauto table exists alongside resource, and provides its indexes and an
 * origin filter for queries. createTheDBase probes resource, then resourceauto. When resourceauto
 * is missing, it writes a CREATE TABLE from resource's column metadata plus a recnum key and audit
 * columns, creates the recnum sequence and, if asked, calls createIndexes. When resourceauto
 * already exists, it only adds a missing reorigin column through addDbaseElement. Results come
 * back as a one-column PamsData headed "error" whose single row holds the message, which is empty
 * on success.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.ResultSet;
import java.util.Vector;

/**
 * Holds no fields, so every method works only through the PCLDataLink passed to it.
 */
public class scCreateAutoResourceDBase {

//
// tests for the existence of the resourceauto database
// creates it from the columns of the resource database if it is missing
//**************************************************************************
public PamsData createTheDBase(PCLDataLink indlink
                                             ,boolean createIndexesBool
                                             ,secAdd SA)
{
PCLDataLink dlink = indlink;
PamsData rPD = new PamsData();
String errorS = "";
// The header and row vectors are cloned into the result, so later changes to these vectors do not
// alter it.
Vector headV = new Vector(1,1);
Vector dataV = new Vector(1,1);
headV.addElement("error");
rPD.set_HEADER((Vector)headV.clone());
headV = null;

	try {
		String cS = "";

		// load the real resource database
		ResultSet sRS = null;
                // Stays true when the resource probe fails, which skips all of the resourceauto
                // work; the column metadata of sRS is needed to build the new table.
                boolean resoerrBool = true;
		try {
			cS = "select * from resource limit 1";
			sRS = dlink.executeQuery(cS, false);
                        resoerrBool = false;
		} catch (Exception e) {
                    e.printStackTrace();
                    errorS = e.getMessage()+ ".  Problem testing for the resource database "
                                    + "to be used to create the resourceauto database for the auto "
                                    + "scheduler";
                    if (SA != null){
                        miscLogFile.logStackTrace(SA.getUserName()
                                           ,"scCreateAutoResourceDBase.createTheDBase"
                                           ,e.getMessage()+ ".  Problem testing for the resource database "
                                    + "to be used to create the resourceauto database for the auto "
                                    + "scheduler"
                                           ,e.getStackTrace());
                        
                    }
                }
                
                if (!resoerrBool){
                    // load the auto resource database
                    boolean oktocreateBool = true;
                    cS = "select * from resourceauto limit 1";
                    ResultSet chgRS = null;
                    try {
                            // Success means resourceauto exists, so only the reorigin column is
                            // checked. A failure here is sorted below by the text of its message.
                            chgRS = dlink.executeQuery(cS, false);
                            // make sure the origin column exists
                            try {
                               addDbaseElement("reorigin", "char(10)", dlink);
                            } catch (Exception e){e.printStackTrace();}
                    } catch (Exception e) {
                            String saveerrmsgS = e.toString();
                            saveerrmsgS = (saveerrmsgS == null) ?("") :(saveerrmsgS);
                            saveerrmsgS = saveerrmsgS.trim();
                            // Only a "does not exist" message leads to creating the table; any
                            // other failure is reported through errorS without changing the
                            // database.
                            if (saveerrmsgS.toString().indexOf("does not exist",0) > -1)  // create the resourceauto database
                            {
                                    try {
                                        int numFieldsI = 0;
                                        numFieldsI = sRS.getMetaData().getColumnCount();
                                        int nextColI = 0;
                                        int nextFieldI = 0;
                                        int colTypeI = -1;
                                        char quoteC = '\"';
                                        // recnum is an integer key filled from a sequence
                                        String csqlS = "create table resourceauto (" + quoteC + "recnum" + quoteC + " integer DEFAULT nextval('resourceauto_recnum_seq'::text) NOT NULL, ";
                                        for (nextFieldI=1; nextFieldI <=numFieldsI; nextFieldI++)
                                        {
                                                String colnameS = sRS.getMetaData().getColumnName(nextFieldI);
                                                if (colnameS == null) colnameS = "";
                                                colnameS = colnameS.trim();
                                                colTypeI = sRS.getMetaData().getColumnType(nextFieldI);
                                                String coltypeS = "";
                                                coltypeS = sRS.getMetaData().getColumnTypeName(nextFieldI);
                                                if (coltypeS == null) coltypeS = "";
                                                coltypeS = coltypeS.trim();
                                                int lenI = sRS.getMetaData().getColumnDisplaySize(nextFieldI);
                                                String typeS = coltypeS;
                                                if (!colnameS.equals("recnum") && !colnameS.equals(""))
                                                {
                                                       // Fixed-width character columns are written with
                                                       // their display size, so a bpchar column of width 10
                                                       // becomes character (10). All other types are copied
                                                       // by their reported type name alone.
                                                       if (coltypeS.equals("bpchar") || colTypeI==java.sql.Types.CHAR)
                                                       {
                                                          coltypeS = "character";
                                                          typeS = coltypeS + " " + "(" + lenI + ")";
                                                       }
                                                       csqlS += sRS.getMetaData().getColumnName(nextFieldI);
                                                       csqlS += " " + typeS;
                                                       // A comma follows each column except the last
                                                       // resource column. After that last one, the run and
                                                       // commit audit columns, reorigin and the recnum
                                                       // primary key are appended before the closing
                                                       // parenthesis.
                                                       if (nextFieldI < numFieldsI) csqlS += ",";
                                                       else
                                                       {	
                                                                csqlS += ", rewhoran text, retimeran char(19),rewhocommit text, retimecommit char(19),reorigin char(10) ";
                                                            	String pkeyS = ", Constraint " + quoteC +  "resourceauto_pkey" + quoteC + " Primary Key (" + quoteC + "recnum" + quoteC + ")";
                                                                csqlS += pkeyS;
                                                                csqlS += ")";
                                                       }
                                                }

                                        } // end for
                                        if (csqlS == null) csqlS = "";
                                        csqlS = csqlS.trim();
                                        try {
                                                dlink.executeUpdate(csqlS, false);
                                        } catch (Exception e2) {
                                                e2.printStackTrace();
                                                errorS = e2.getMessage() + " Problem creating the auto schedule database 'resourceauto'";
                                                // Rethrowing jumps to the enclosing catch, which
                                                // ignores it. The sequence and indexes are then
                                                // skipped, and the message set here is returned at
                                                // the end.
                                                throw e2;
                                        }
                                        // Runs only after the table was created. If it fails, the
                                        // failure is printed and the method still ends with an
                                        // empty error row.
                                        csqlS = "create sequence resourceauto_recnum_seq start 1";
                                        try {
                                                dlink.executeUpdate(csqlS,false);
                                                if (createIndexesBool)
                                                {
                                                       createIndexes(dlink);
                                                } //end if (createIndexesBool)
                                            try {
                                                    chgRS.close();
                                                    chgRS = null;
                                            } catch (Exception e1) {}
                                            // On the path that creates the table, the method
                                            // returns here early, with errorS still empty from the
                                            // successful resource probe.
                                            dataV.addElement(errorS);
                                            rPD.set_ROWS((Vector)dataV.clone());
                                            return rPD;
                                        }  catch (Exception e2){e2.printStackTrace();}
                                    } catch (Exception e1) {}
                            } 
                            else {
                                e.getMessage();
                                errorS = e.getMessage() + "Problem verifying the 'resourceauto' database" ;
                            }

                    }// outer try

                    try {
                            chgRS.close();
                            chgRS = null;
                    } catch (Exception e1) {}
                    
                } //end if (!resoerrBool)
        // Every path that reaches here closes sRS. When the resource probe failed, sRS is still
        // null, so the close throws and the exception is ignored.
        try {
            sRS.close();
            sRS = null;
        } catch (Exception e1) {}
	} catch (Exception e) {
		e.printStackTrace();
                errorS = e.getMessage() + " Problem creating the auto schedule database 'resourceauto'";
                if (SA != null){
                                miscLogFile.logStackTrace(SA.getUserName()
                                                                   ,"scCreateAutoResourceDBase.createTheDBase"
                                                                   ,e.getMessage()+ " Problem creating the auto schedule database 'resourceauto'"
                                                                   ,e.getStackTrace());

                                    }
	}
        // Every path except the early return above ends here, adding errorS as the only row.
        try {
                dataV.addElement(errorS);
                rPD.set_ROWS((Vector)dataV.clone());
        } catch (Exception e){
                e.printStackTrace();
                if (SA != null){
                                    miscLogFile.logStackTrace(SA.getUserName()
                                                                       ,"scCreateAutoResourceDBase.createTheDBase"
                                                                       ,e.getMessage()+ " Problem adding the error to the PamsData object"
                                                                       ,e.getStackTrace());
                                }
        }
	return rPD;
}


//
// creates the indexes on the resourceauto database
//**************************************************************************
public PamsData createIndexes(PCLDataLink indlink)
{
PCLDataLink dlink = indlink;
PamsData rPD = new PamsData();
String errorS = "";
Vector headV = new Vector(1,1);
Vector dataV = new Vector(1,1);
headV.addElement("error");
rPD.set_HEADER((Vector)headV.clone());
headV = null;
boolean debugBool = true;
	try {
		// Each statement goes through createIndex, which swallows its own failure. An index that
		// cannot be built therefore neither stops the later ones nor sets errorS.
		createIndex(dlink, "create index reyrdisschwhoorig on resourceauto (reyear,redistrict,reschool,rewhoran,retimeran,reorigin)");
		createIndex(dlink, "create index reauto_yrdistschori_index on resourceauto (reyear,redistrict,reschool,reorigin)");
		createIndex(dlink, "create index reautogrresource_index on resourceauto (redistrict, reyear, recourse)");
		createIndex(dlink, "create index reautojg_resource_index on resourceauto (reyear, resection, reperiod, recourse)");
		createIndex(dlink, "create index reautocls_index on resourceauto (redistrict, reschool, reyear, recourse, reperiod, reroom)");
		createIndex(dlink, "create index reautodis_index on resourceauto (redistrict, reschool, reyear, resection)");
		createIndex(dlink, "create index reautograde_index on resourceauto (redistrict, reschool, reyear, regrade)");
		createIndex(dlink, "create index reautorecnum_index on resourceauto (recnum)");
		createIndex(dlink, "create index reautotcopd_index on resourceauto (redistrict, reschool, reyear, reteacher, recourse, reperiod)");
		createIndex(dlink, "create index reautoyrdisgdpd on resourceauto (reyear, redistrict, regrade, reperiod)");
		createIndex(dlink, "create index reautoyrdisschgdcp_index on resourceauto (reyear, redistrict, reschool, regrade, reperiod)");
		createIndex(dlink, "create index reautoyrdisschgdpd on resourceauto (reyear, redistrict, reschool, regrade, reperiod)");
		createIndex(dlink, "create index reautoyrgdpd on resourceauto (reyear, regrade, reperiod)");
		createIndex(dlink, "create index reautorunwhotime on resourceauto (rewhoran, retimeran)");
		createIndex(dlink, "create index reautocommitwhotime on resourceauto (rewhocommit, retimecommit)");
	} catch (Exception e) {
		e.printStackTrace();
                errorS = e.getMessage() + ".  Problem creating the resourcepauto indexes";
	}
        try {
                dataV.addElement(errorS);
                rPD.set_ROWS((Vector)dataV.clone());
        } catch (Exception e){e.printStackTrace();}
        // debugBool is fixed at true, so this message always prints.
        if (debugBool) System.out.println("FINISHED CREATING THE INDEXES ON THE 'resourceauto' database");
	return rPD;
}


// runs one create index statement, ignoring failures
//**************************************************************************
public void createIndex(PCLDataLink dlink, String createS)
{
	try {
		// Any failure is dropped silently, so the caller gets no sign of whether the statement
		// ran.
		dlink.execute(createS, false);
	}
	catch (Exception excp) {
	}
}

//
// adds the element to the database
//**************************************************************************
private void addDbaseElement(String elemnameS, String typeS, PCLDataLink dlink)
{
try {
	// Probes for the column by selecting it. On success the column exists and nothing changes, so
	// each call that createTheDBase makes on an existing table has no effect once reorigin is
	// present.
	String sqlS = "select " + elemnameS + " from resourceauto limit 1";
	ResultSet rs = dlink.executeQuery(sqlS);
	rs = null;
} catch (Exception excp) {
	// Only an error whose text says "does not exist" or "not found" leads to the ALTER TABLE;
	// other errors are ignored.
	if (excp.toString().indexOf("does not exist",0) > -1 ||
	excp.toString().indexOf("not found",0) > -1
	)
	{
		try {
			dlink.executeUpdate("alter table resourceauto add column " + elemnameS + " " + typeS); 
		} catch (Exception e){
			e.printStackTrace();
		}
	}
} 
}

//
// adds the origin filter to the schedule
//**************************************************************************
public String addOriginFilter(String originS)
{
String retS = "";
// "auto" matches rows whose reorigin is null or empty. Any other value is matched literally with
// single quotes doubled, so a'b becomes reorigin='a''b'. originS must not be null, since equals is
// called on it. The fragment starts with "and" so it can be appended to an existing WHERE clause.
if (originS.equals("auto"))
{
	retS += "and (reorigin is null or reorigin='') ";
} else {
	retS += " and reorigin='" + originS.replace("'", "''") + "' ";
}
return retS;
}

}
