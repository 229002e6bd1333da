package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * The class is a public class which, when instantiated, will allow the 
 * calling class to search the database for existing records.  If none exist,
 * they will be created.  If they exist but are different, they are updated.
 */

public class peProcessIsisRecord {

	/**
	 * While true, every update prints its recnum to standard output.
	 */
	boolean debugBool = true;
	
	PCLDataLink dlink = null;
	
	/**
	 * Parameter 1 is pessn and parameter 2 is pedistrict.
	 */
	String getpinfosqlS = "select * from personalinfo where pessn=? and pedistrict=? ";
	PreparedStatement getPersonalinfo = null;	
	
	/**
	 * 
	 * @param degreetitle - IN    peeducation.degreetitle
	 * @param degreetype - IN     peeducation.degreetype
	 * @param certno  -IN         peeducation.certno
	 * @param fundingsource IN    peeducation.fundingsource
	 * @param instname -IN        peeducation.instname
	 * @param insttype -IN        peeducation.insttype
	 * @param speclevel   -IN     peeducation.speclevel
	 * @param postsecsub  - IN    peeducation.postsecsub
	 * @param coursehr  -IN       peeducation.coursehr
	 * @param gpa  - IN           peeducation.gpa
	 * @param noncoursehr  - IN   peeducation.noncoursehr
	 * @param outcomes  -IN       peeducation.outcomes
	 * @param degreedistinct   -IN  peeducation.degreedistinct
	 * @param honor   -IN           peeducation.honor
	 * @param ref    - IN           FK from personalinfo
	 * @param inconn   -IN          pams db connection
	 * @param chkEducationBool   IN  false skips processing
	 * @param  institutionlocationS IN state of institution (peeducation.state)
	 * @param  beginpdstudyS     IN  peeducation.progentrydate
	 * @param  endpdstudyS       IN  peeducation.progcompletedate
	 * @return boolean - true   if a peeducation record was inserted or updated
	 *                 - false  if the existing record had no changes, an error
     *                          occurred, or chkEducationBool was false.
	 */
	
	public boolean insertUpdateEducationRecord (String degreetitle,  
			    								String degreetype,
			    								String certno, 
			    								String fundingsource, 
			    								String instname,
			    								String insttype, 
			    								String speclevel, 
			    								String postsecsub,
			    								String coursehr,
			    								String gpa, 
			    								String noncoursehr, 
			    								String outcomes, 
			    								String degreedistinct, 		    								
			    								String honor,  
			    								int ref,
			    								Connection inconn,
			    								boolean chkEducationBool,
			                                    String institutionlocationS,
			                                    String beginpdstudyS,
			                                    String endpdstudyS ) {
		
		
		try {
			// With the flag off, nothing is read or written.
			if (!chkEducationBool)
				return false;
			
			// dlink is built only on first use. Later calls reuse it and ignore the connection
			// passed in.
			if (dlink==null)
				this.setdlink(inconn);
			
			/*******************
			* First check if a record exists in peeducation with
			* the key fields passed in.  If not, it is inserted;
			* otherwise the remaining fields are compared and any
			* changed ones are updated.
			********************/
			String selS = "select * from peeducation where ref=? " +
			              "and degreetype=? " +
			              "and certno=? " +
			              "and instname=? " + 
			              "and state=? " +
			              "and speclevel=? ";
			// An empty date matches a null column instead of binding a value, so the placeholder
			// count depends on which dates are given.
			if (!beginpdstudyS.equals(""))
			    selS += "and progentrydate=to_date(?,'yyyy-MM-dd') ";
		    else selS += "and progentrydate is null ";
			if (!endpdstudyS.equals(""))
			    selS += "and progcompletedate=to_date(?,'yyyy-MM-dd') ";
		    else selS += "and progcompletedate is null ";

			// Key columns are ref, degreetype, certno, instname, state, speclevel and both dates.
			// A change to any of these misses the existing row and inserts a new one.
			PreparedStatement sPS=dlink.prepareStatement(selS,true);
			sPS.setInt(1,ref);
			sPS.setString(2,degreetype);
			sPS.setString(3,certno);
			sPS.setString(4,instname);
			sPS.setString(5,institutionlocationS);
			sPS.setString(6,speclevel);
			// Placeholders 1 to 6 are always the key fields, so dates start at 7. A date
			// placeholder exists only when its value is non-empty, so the index moves only after a
			// bind. For example, with an empty begin date and an end date of "2005-06-01", the end
			// date binds at 7.
			int ndxI=7;
            if (!beginpdstudyS.equals("")) {
                sPS.setString(ndxI,beginpdstudyS);
                ndxI++;
            }
            if (!endpdstudyS.equals("")) {
                sPS.setString(ndxI,endpdstudyS);
            }

			ResultSet sRS = sPS.executeQuery();
			String recnoS="";
			if (sRS!=null) {
		     if (sRS.first()) {
			    try {
				    recnoS = sRS.getString("recnum");
				    if (recnoS==null)
				    	recnoS ="";
				    recnoS=recnoS.trim();
				}catch (Exception getrecno){
					getrecno.printStackTrace();
				}
		     }
			}
 
    		// Blank hour and gpa values become "0" before both insert and compare. Stored blanks
    		// become "0" too, so blank and null compare as equal.
    		if (coursehr.equals("")) 
    			coursehr="0";
    		if (gpa.equals("")) 
    			gpa="0";
    		if (noncoursehr.equals("")) 
    			noncoursehr="0";

			
			// An empty recnoS means no row matched the keys, the recnum was null, or reading it
			// failed. In each case a new row is inserted.
			if (recnoS.equals("")) {
			
				// dates are bound as yyyy-MM-dd values, or inserted as null when empty
				String bstudyS="";
				if (beginpdstudyS.equals(""))
					bstudyS = "null";
				else bstudyS = "to_date(?,'yyyy-MM-dd')";
				
				String estudyS="";
				if (endpdstudyS.equals(""))
					estudyS="null";
				else estudyS="to_date(?,'yyyy-MM-dd')";
				
				String insS = "INSERT into peeducation " +
				                  "(degreetitle," +
				                  "degreetype," +
				                  "certno," +
				                  "fundingsource," +
				                  "instname," +
				                  "insttype," +
				                  "speclevel," +
				                  "postsecsub," +
				                  "coursehr," +
				                  "gpa," +
				                  "noncoursehr," +
				                  "outcomes," +
				                  "degreedistinct," +
				                  "honor, " +
				                  "ref," +
				                  "state," +
				                  "progentrydate," +
				                  "progcompletedate) " +
				                  "values " +
				                  "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
				                   bstudyS+","+
				                   estudyS+")";
				PreparedStatement iPS = dlink.prepareStatement(insS,true);
				iPS.setString(1,degreetitle);
				iPS.setString(2,degreetype);
				iPS.setString(3,certno);
				iPS.setString(4,fundingsource);
				iPS.setString(5,instname);
				iPS.setString(6,insttype);
				iPS.setString(7,speclevel);
				iPS.setString(8,postsecsub);
				iPS.setString(9,coursehr);
				iPS.setString(10,gpa);
				iPS.setString(11,noncoursehr);
				iPS.setString(12,outcomes);
				iPS.setString(13,degreedistinct);
				iPS.setString(14,honor);
				iPS.setInt(15,ref);
				iPS.setString(16,institutionlocationS);
				// The date placeholders are 17 and 18 only when present. An empty date is written
				// as a literal null in the SQL and takes no parameter.
				int ndx3I=17;
				if (!beginpdstudyS.equals("")) {
					iPS.setString(ndx3I,beginpdstudyS);
					ndx3I++;
				}
				if (!endpdstudyS.equals("")) {
					iPS.setString(ndx3I,endpdstudyS);
				}
				iPS.executeUpdate();
				return true;
			}
		
			//  if we're here, the db record exists, so compare each
			//  field with the values passed in
			String fdegreetitle=sRS.getString("degreetitle");
			String fdegreetype = sRS.getString("degreetype");
			String fcertno = sRS.getString("certno");
			String ffundingsource = sRS.getString("fundingsource");
			String finstname = sRS.getString("instname");
			String finsttype = sRS.getString("insttype");
			String fspeclevel = sRS.getString("speclevel");
			String fpostsecsub = sRS.getString("postsecsub");
   		    String fcoursehr = sRS.getString("coursehr");
			String fgpa = sRS.getString("gpa");
			String fnoncoursehr = sRS.getString("noncoursehr");
			String foutcomes = sRS.getString("outcomes");
			String fdegreedistinct = sRS.getString("degreedistinct");
			String fhonor = sRS.getString("honor");
			String finstitutionlocation = sRS.getString("state");
			String fbeginpdstudy = sRS.getString("progentrydate");
			String fendpdstudy = sRS.getString("progcompletedate");
			
			
			// Stored nulls become "" and are trimmed, so padded or null columns compare equal to
			// the trimmed values passed in.
			if (fdegreetitle==null) fdegreetitle="";
			fdegreetitle=fdegreetitle.trim();
			if (fdegreetype==null) fdegreetype="";
			fdegreetype=fdegreetype.trim();
			if (fcertno==null) fcertno="";
			fcertno=fcertno.trim();
			if (ffundingsource==null) ffundingsource="";
			ffundingsource=ffundingsource.trim();
			if (finstname==null) finstname="";
			finstname=finstname.trim();
			if (finsttype==null) finsttype="";
			finsttype=finsttype.trim();
			if (fspeclevel==null) fspeclevel="";
			fspeclevel=fspeclevel.trim();
			if (fpostsecsub==null) fpostsecsub="";
			fpostsecsub=fpostsecsub.trim();
			if (fcoursehr==null) fcoursehr="";
			fcoursehr=fcoursehr.trim();
			if (fgpa==null) fgpa="";
			fgpa=fgpa.trim();
			if (fnoncoursehr==null) fnoncoursehr="";
			fnoncoursehr=fnoncoursehr.trim();
			if (foutcomes==null) foutcomes="";
			foutcomes=foutcomes.trim();
			if (fdegreedistinct==null) fdegreedistinct="";
			fdegreedistinct=fdegreedistinct.trim();
			if (fhonor==null) fhonor="";
			fhonor=fhonor.trim();
			if (finstitutionlocation==null) finstitutionlocation="";
			finstitutionlocation=finstitutionlocation.trim();
			if (fbeginpdstudy==null) fbeginpdstudy="";
			fbeginpdstudy=fbeginpdstudy.trim();
			if (fendpdstudy==null) fendpdstudy="";
			fendpdstudy=fendpdstudy.trim();

    		if (fcoursehr.equals("")) 
    			fcoursehr="0";
    		if (fgpa.equals("")) 
    			fgpa="0";
    		if (fnoncoursehr.equals("")) 
    			fnoncoursehr="0";

			boolean recChanged=false;
			boolean degreeTitleBool=false;
			boolean degreetypeBool=false;
			boolean certnoBool=false;
			boolean fundingsourceBool=false;
			boolean instnameBool=false;
			boolean insttypeBool=false;
			boolean speclevelBool=false;
			boolean postsecsubBool=false;
			boolean coursehrBool=false;
			boolean gpaBool=false;
			boolean noncoursehrBool=false;
			boolean outcomesBool=false;
			boolean degreedistinctBool=false;
			boolean honorBool=false;
			boolean institutionlocationBool=false;
			boolean beginstudyBool=false;
			boolean endstudyBool=false;

			
			
			
			// A field is updated only when the passed value is non-empty and differs from the
			// stored value. An empty argument never clears a stored column.
			if (!fdegreetitle.equals(degreetitle) && !degreetitle.equals("")) {
				fdegreetitle = degreetitle;
				recChanged=true;
				degreeTitleBool=true;
			}
			if (!fdegreetype.equals(degreetype) && !degreetype.equals("")) {
				fdegreetype = degreetype;
				recChanged=true;
				degreetypeBool=true;
			}
			if (!fcertno.equals(certno) && !certno.equals("")) {
				fcertno = certno;
				recChanged=true;
				certnoBool=true;
			}
			if (!ffundingsource.equals(fundingsource) && !fundingsource.equals("")) {
				ffundingsource = fundingsource;
				recChanged=true;
				fundingsourceBool=true;
			}
			if (!finstname.equals(instname) && !instname.equals("")) {
				finstname = instname;
				recChanged=true;
				instnameBool=true;
			}
			if (!finsttype.equals(insttype) && !insttype.equals("")) {
				finsttype = insttype;
				recChanged=true;
				insttypeBool=true;
			}
			if (!fspeclevel.equals(speclevel) && !speclevel.equals("")) {
				fspeclevel = speclevel;
				recChanged=true;
				speclevelBool=true;
			}
			if (!fpostsecsub.equals(postsecsub) && !postsecsub.equals("")) {
				fpostsecsub = postsecsub;
				recChanged=true;
				postsecsubBool=true;
			}
			if (!fcoursehr.equals(coursehr) && !coursehr.equals("")) {
				fcoursehr = coursehr;
				recChanged=true;
				coursehrBool=true;
			}
			if (!fgpa.equals(gpa) && !gpa.equals("")) {
				fgpa = gpa;
				recChanged=true;
				gpaBool=true;
			}
			if (!fnoncoursehr.equals(noncoursehr) && !noncoursehr.equals("")) {
				fnoncoursehr = noncoursehr;
				recChanged=true;
				noncoursehrBool=true;
			}
			if (!foutcomes.equals(outcomes) && !outcomes.equals("")) {
				foutcomes = outcomes;
				recChanged=true;
				outcomesBool=true;
			}
			if (!fdegreedistinct.equals(degreedistinct) && !degreedistinct.equals("")) {
				fdegreedistinct = degreedistinct;
				recChanged=true;
				degreedistinctBool=true;
			}
			if (!fhonor.equals(honor) && !honor.equals("")) {
				fhonor = honor;
				recChanged=true;
				honorBool=true;
			}
			if (!finstitutionlocation.equals(institutionlocationS) && !institutionlocationS.equals("")) {
				finstitutionlocation = institutionlocationS;
				recChanged=true;
				institutionlocationBool=true;
			}
			if (!fbeginpdstudy.equals(beginpdstudyS) && !beginpdstudyS.equals("")) {
				fbeginpdstudy = beginpdstudyS;
				if (fbeginpdstudy.equals(""))
					fbeginpdstudy="null";
				recChanged=true;
				beginstudyBool=true;
			}
			if (!fendpdstudy.equals(endpdstudyS) && !endpdstudyS.equals("")) {
				fendpdstudy = endpdstudyS;
				if (fendpdstudy.equals(""))
					fendpdstudy="null";
				recChanged=true;
				endstudyBool=true;
			}
	
			// Nothing differs, so no UPDATE is issued and the method returns false.
			if (!recChanged)
				return false;
			
			// we have a rec to update
			String updateS="UPDATE peeducation set ";
			// hasPrior puts a comma before every clause but the first. The clause order here must
			// match the bind order below, or values land in the wrong columns.
			boolean hasPrior=false;
			if (degreeTitleBool) {
				updateS+="degreetitle=?";
				hasPrior=true;
			}
			if (degreetypeBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="degreetype=?";
				hasPrior=true;
			}
			if (certnoBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="certno=?";
				hasPrior=true;
			}
			if (fundingsourceBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="fundingsource=?";
				hasPrior=true;
			}
			if (instnameBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="instname=?";
				hasPrior=true;
			}
			if (insttypeBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="insttype=?";
				hasPrior=true;
			}
			if (speclevelBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="speclevel=?";
				hasPrior=true;
			}
			if (postsecsubBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="postsecsub=?";
				hasPrior=true;
			}
			if (coursehrBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="coursehr=?";
				hasPrior=true;
			}
			if (gpaBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="gpa=?";
				hasPrior=true;
			}
			if (noncoursehrBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="noncoursehr=?";
				hasPrior=true;
			}
			if (outcomesBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="outcomes=?";
				hasPrior=true;
			}
			if (degreedistinctBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="degreedistinct=?";
				hasPrior=true;
			}
			if (honorBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="honor=?";
				hasPrior=true;
			}
			if (institutionlocationBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="state=?";
				hasPrior=true;
			}
			if (beginstudyBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="progentrydate=to_date(?,'MM/DD/YYYY')";
				hasPrior=true;
			}
			if (endstudyBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="progcompletedate=to_date(?,'MM/DD/YYYY')";
				hasPrior=true;
			}

			updateS+=" where recnum=?";
			PreparedStatement uPS = dlink.prepareStatement(updateS,true);
			int ndx2I=1;
			if (degreeTitleBool) {
				uPS.setString(ndx2I,fdegreetitle);
				ndx2I++;
			}
			if (degreetypeBool) {
				uPS.setString(ndx2I,fdegreetype);
				ndx2I++;
			}
			if (certnoBool) {
				uPS.setString(ndx2I,fcertno);
				ndx2I++;
			}
			if (fundingsourceBool) {
				uPS.setString(ndx2I,ffundingsource);
				ndx2I++;
			}
			if (instnameBool) {
				uPS.setString(ndx2I,finstname);
				ndx2I++;
			}
			if (insttypeBool) {
				uPS.setString(ndx2I,finsttype);
				ndx2I++;
			}
			if (speclevelBool) {
				uPS.setString(ndx2I,fspeclevel);
				ndx2I++;
			}
			if (postsecsubBool) {
				uPS.setString(ndx2I,fpostsecsub);
				ndx2I++;
			}
			if (coursehrBool) {
				uPS.setString(ndx2I,fcoursehr);
				ndx2I++;
			}
			if (gpaBool) {
				uPS.setString(ndx2I,fgpa);
				ndx2I++;
			}
			if (noncoursehrBool) {
				uPS.setString(ndx2I,fnoncoursehr);
				ndx2I++;
			}
			if (outcomesBool) {
				uPS.setString(ndx2I,foutcomes);
				ndx2I++;
			}
			if (degreedistinctBool) {
				uPS.setString(ndx2I,fdegreedistinct);
				ndx2I++;
			}
			if (honorBool) {
				uPS.setString(ndx2I,fhonor);
				ndx2I++;
			}
			if (institutionlocationBool) {
				uPS.setString(ndx2I,finstitutionlocation);
				ndx2I++;
			}
			if (beginstudyBool) {
				uPS.setString(ndx2I,fbeginpdstudy);
				ndx2I++;
			}
			if (endstudyBool) {
				uPS.setString(ndx2I,fendpdstudy);
				ndx2I++;
			}
			// recnum is always the last placeholder, after every SET value. With two changed
			// fields, ndx2I has reached 3 and recnum binds there.
			uPS.setString(ndx2I,recnoS);
			if (debugBool)
				System.out.println("UPDATING A PEEDUCATION RECORD: recnoS:  "+recnoS);
			uPS.executeUpdate();
		
			return true;
		} catch (Exception insedu) {
			insedu.printStackTrace();
			return false;
		}
	}

	/**
	 * 
	 * @param s - String.
	 * @return String, extracts the first character(s) preceding a space 
	 *                 within the string passed in. Generally used to extract
	 *                 the code from a combo box  dropdown 
	 */
	public static String getCode(String s) {
		// Null becomes "". The code is the text before the first space. For example, "AB Some
		// Title" gives "AB". Text with no space is returned whole, trimmed.
		s= (s==null) ? "" : s.trim();
		// After the trim a space can't be at index 0, so indexOf > 0 means a space follows at
		// least one character.
		if (!s.equals("") && s.indexOf(" ") > 0) {
			try {
				return s.substring(0,s.indexOf(" ")).trim();
			}	catch(Exception e) {
				System.out.println("An error occurred while retrieving the code for the selected item '" + s + "', in getCode(String) in pePersonnelFunctions!");
				e.printStackTrace(); 
				return s;
			}
		} else return s;
	}

	
	/**
	 * method to get a date from the calendar table.  The column read is the
	 * value of "dateelementS"; the date is returned as MM/dd/yyyy.
	 * 
	 * @param typenumS  String, matches the "cltype" in the rec
	 * @param  inyrS  String, year, ex "2006"
	 * @param  indistS String, district
	 * @param  inschS String, school
	 * @param dateelementS  String cl table date value to retrieve 
	 * @param add700Bool  true to also accept calendar records of school '700'
	 * @param inconn  pams db connection
	 */
	
	public String getCalendarDateValue(String inyrS, String indistS, String inschS,
									String dateelementS, String typenumS, 
				                    boolean add700Bool, Connection inconn) {
				
		String dateS = "";
		try {
			// A rejected name throws inside the try, so the caller gets "".
			if (!isColumnName(dateelementS))
				throw new IllegalArgumentException("invalid calendar column: " + dateelementS);
			String cselS = "select "+dateelementS+" from calendar where "+
	                       "clyear=? and "+
	                       "cldistrict=? ";
	        // With add700Bool set, school '700' rows also match. If more than one row matches,
	        // whichever row the database returns first is used.
	        if (!add700Bool)
	        	cselS+="and clschool=? ";		        
	        else
	        	cselS+="and (clschool=? or clschool='700') ";
            cselS+="and cltype=?";
	        if (dlink==null)
	    		this.setdlink(inconn);
	        
	        PreparedStatement cPS = dlink.prepareStatement(cselS,false);
	        // The bind order is fixed as year, district, school, type. The school is always
	        // parameter 3 in either form of the query.
	        cPS.setString(1,inyrS);
	        cPS.setString(2,indistS);
	        cPS.setString(3,inschS);
	        cPS.setString(4,typenumS);
	        ResultSet cRS = cPS.executeQuery();
	        if (cRS!=null) {
	        	if (cRS.first()) 
		        	dateS=cRS.getString(dateelementS);
	        }
			//  parse date 
	        if (!dateS.equals("")) {
		        // The value must start as yyyy-MM-dd. For example, "2006-08-15" becomes
		        // "08/15/2006". A shorter value throws and is caught.
		        String yrS = dateS.substring(0,4);
		        String monthS = dateS.substring(5,7);
		        String dayS = dateS.substring(8);
		        dateS =  monthS+"/"+dayS+"/"+yrS;
	        }
		
		}	catch (Exception getcaldate) {
				 getcaldate.printStackTrace();
		}
		// A null column makes the equals call above throw. dateS is then null and is returned as
		// "".
		dateS = (dateS==null) ? "" : dateS.trim();
		return dateS;
	}

	/**
	 * The column name is concatenated into SQL text, because it cannot be bound as a parameter.
	 * Only names that start with a letter and continue with letters, digits, '_', '$' or '#' are
	 * accepted.
	 */
	private static boolean isColumnName(String nameS) {
		if (nameS == null || nameS.length() == 0 || !Character.isLetter(nameS.charAt(0)))
			return false;
		for (int i = 1; i < nameS.length(); i++) {
			char c = nameS.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '#')
				return false;
		}
		return true;
	}

	
	/**
	 * @param inconn  refers to pams db connection
	 * method sets statement for getpinfosqlS, client db table 'personalinfo'
	 * checks of existing client personalinfo recs
	 */
	
	public void setpinfoPStmt(Connection inconn) {
	        try {
	            if (dlink==null)
	        		this.setdlink(inconn);
	            // The statement selects personalinfo by pessn and pedistrict. If preparing fails,
	            // getPersonalinfo stays null.
	            getPersonalinfo = dlink.prepareStatement(getpinfosqlS,true);
	        }	    catch (Exception setstmt) {
		        setstmt.printStackTrace();
		    }
	}
	
}
