/*
 * Builds two tab-separated roster files for a third-party import, a staff roster and a student
 * class roster, and writes them to a directory read from this district's web options.
 * buildExportRecords reads the options, the current school year and the school list with its names
 * and phones, then runs buildStaffRosterFile before buildStudentRosterFile. That order is required
 * because the staff pass returns a map from staff id to exported user name, and the student pass
 * uses it to fill the teacher User Name column. Each builder fills a PamsData with a header vector
 * and rows cloned from a blank template, and exportData writes the header and the rows. Most
 * failures are printed and skipped, so a failing step leaves empty fields, fewer rows or a missing
 * file rather than stopping the run.
 */
package TalveLio.exports;

import TalveLio.auto.Switches;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

//LinkIt Export Routine
/* ***************** COLUMN HEADINGS **********************
Student_Roster.txt
1.School Name
2.School Code
3.User Name (this is the teacher's user name)
4.User Code (this is the teacher's user code)
5.District Term Name
6.Class Name
7.Class Section
8.Course Number
9.Student Last Name
10.Student First Name
11.Student  Middle Name  
12.Student Local ID
13.Student State ID 
14.Student Gender
15.Student Race
16.Student Grade
17.Entry History   
18.SISID   
19.Period
20.AdminSchool
21.Lunch
22.LEP
23.504
24.Sped


Staff_Roster.txt
1.Role
2.School Name
3.School Code
4.Last Name
5.First Name
6.User Name
7.User Code
8.State Code
9.Phone
10.Email
*/

public class LinkitExportCronLogic {

	/* Build the export files for 3rd party import to LinkIt
	    and place them in the export location indicated on the web options */
	public PamsData LinkitExportCronLogic(PCLDataLink indlink, String indistrictS, secAdd SA)
			throws Exception {

		// The returned PamsData is this new, empty object; the export works only as a side effect
		// of writing files, and buildExportRecords prints its own exceptions instead of throwing
		// them here.
		PamsData linkPD=new PamsData ();
		
		try {
			buildExportRecords (indlink,indistrictS,SA);
		}
		catch (Exception e1c) {
			e1c.printStackTrace();
		}

		return linkPD;
	}
	
	public void buildExportRecords (PCLDataLink indlink,String indistrictS,secAdd SA)
	        throws Exception  {
	

	  try {
		  
        System.out.println ();
        System.out.println ("IN LinkitExportCronLogic - version is:  08.31.16.1");
		System.out.println ();
        
        PCLDataLink dlink=indlink;
		// The database date is only checked for emptiness, which is logged; the output file names
		// below are fixed and do not include it.
		String currdateS=getCurrDate (dlink);
		// By default staff user names come from the security login table; the usesecuritystaffuser
		// option replaces this value, and any value other than exactly true turns that lookup off.
		String usesecurityStaffUserS="true";
		
		if (currdateS.equals("")) {
			System.out.println ("Could not generate the date for the file name for the Linkit export cron");
		}
		
		//use the district passed in
		String districtS=StringUtil.scrub(indistrictS);
		String yearS="";
		
	      try {
	    	  //Get the current school year
	    	  getCurrYear gy = new getCurrYear (dlink.getConnection());
	    	  // The year value is later split into two two-character halves, so a four-character
	    	  // value such as 1617 is expected by the term name and contract year code.
	    	  yearS=StringUtil.scrub(gy.getDate());
	    	  gy=null;
	      }
	      catch (Exception e2) {
	    	  e2.printStackTrace();
	      }    
		
		
		  // Left-pads a non-empty district code with zeros to three characters, e.g. 5 becomes
		  // 005; the padded code is what every query below binds, including the site-prefix test
		  // in the staff query.
		  if (!districtS.equals("")) {
			  while (districtS.length()<3) {
				  districtS="0"+districtS;
			  }
		  }
	      
	      String exporttopathS="";
	      String objectcodelistS="";
	      
	      //process the web options for the export location and other variables
	      HashMap optsHM=getWebOptionValues (districtS, dlink);
	      // Guards the isEmpty call below; getWebOptionValues returns an empty map when its query
	      // fails.
	      if (optsHM==null) {
	    	  optsHM=new HashMap ();
	      }
	    
	      // With no weboptions rows for this district, neither file is written.
	      if (optsHM.isEmpty()) {
	    	  //no options so do nothing;
	    	  return;
	      }
	      
	      try {
	    	  if (optsHM.containsKey("exportpath")) {
	    		  exporttopathS=StringUtil.scrub((String) optsHM.get("exportpath"));
	    	  }
	      }
	      catch (Exception eop1) {
	    	  eop1.printStackTrace();
	      }
	      
	      // exportData joins this path and the file name with no separator, so the configured path
	      // must end with one.
	      if (exporttopathS.equals("")) {
	    	  //no export location so do nothing;
		      return;
	      }
	    	 
	      try {
	    	  if (optsHM.containsKey("usesecuritystaffuser")) {
	    		  usesecurityStaffUserS=StringUtil.scrub((String) optsHM.get("usesecuritystaffuser"));
	    	  }
	      }
	      catch (Exception eop2) {
	    	  eop2.printStackTrace();
	      }	        
	 
	      // The names are fixed, and FileWriter truncates an existing file, so each run replaces
	      // the previous files at the export path.
	      String sturosterfilenameS="student_roster.txt";
	      String staffrosterfilenameS="staff_roster.txt";
	
	      String schlistS="";
	      HashMap schoolnamesHM=new HashMap ();
	      HashMap schphonesHM=new HashMap ();
	      
	      
	      try {
		      // getSchoolsList always returns three elements in this order: the comma-separated
		      // code list, the code-to-name map and the code-to-phone map.
		      Vector schinfoV=getSchoolsList (yearS,districtS,dlink);
		      
		     schlistS=schinfoV.elementAt(0).toString();
		     schoolnamesHM=(HashMap) schinfoV.elementAt(1);
		     schphonesHM=(HashMap) schinfoV.elementAt(2);
		     
		     schinfoV=null;
	      }
	      catch (Exception e6) {	            	   
	    	  e6.printStackTrace();
	      }
	      
	      try {
	    	  // A processschlist option replaces only the code list, not the name and phone maps,
	    	  // so a listed school missing from the sponsor table is exported with a blank name
	    	  // and phone.
	    	  if (optsHM.containsKey("processschlist")) {
	    		  schlistS=StringUtil.scrub((String) optsHM.get("processschlist"));	
	    	  }
	      }
	      catch (Exception eop3) {
	    	  eop3.printStackTrace();
	      }
	 
	      // If the staff step fails this stays empty, and every student row then gets a blank
	      // teacher User Name.
	      HashMap staffusernamesHM=new HashMap ();
	      
	      try {
	    	  //staff...
	    	  HashMap staffHM=new HashMap ();
	    	  staffHM.put("year",yearS);
	    	  staffHM.put("district",districtS);
	    	  staffHM.put("schoollist",schlistS);
	    	  staffHM.put("schoolnamesHM",schoolnamesHM);
	    	  staffHM.put("usesecurityStaffUser",usesecurityStaffUserS);	    	  
	    	  staffHM.put("schphonesHM",schphonesHM);	    	  
	      
	    	  // Element 0 is the staff PamsData and element 1 is the staff id to user name map
	    	  // used by the student pass.
	    	  Vector staffV=buildStaffRosterFile (dlink,staffHM,SA);
	    	  
	    	  PamsData srosterPD=(PamsData) staffV.elementAt(0);
	    	  staffusernamesHM=(HashMap) staffV.elementAt(1);
	    	  
	    	  staffV=null;
	    	  
	      
	    	  // The staff file is written before the student roster is built, so a student-side
	    	  // failure does not affect it.
	    	  exportData (srosterPD, exporttopathS, staffrosterfilenameS);
	     
	    	  srosterPD=null;
	      }
	      catch (Exception e7) {	            	   
	    	  e7.printStackTrace();
	      }
	      
	      try {
	    	  HashMap stuHM=new HashMap ();
	    	  stuHM.put("year",yearS);
	    	  stuHM.put("district",districtS);
	    	  stuHM.put("schoollist",schlistS);
	    	  stuHM.put("schoolnamesHM",schoolnamesHM);
	    	  stuHM.put("staffusernamesHM",staffusernamesHM);
	      
	    	  // The student pass needs no phones, only names and the staff user names built above.
	    	  PamsData schedsPD=buildStudentRosterFile (dlink,stuHM,SA);
	    	   
	    	  exportData (schedsPD, exporttopathS, sturosterfilenameS);
	    	      	  
	    	  schedsPD=null;
	
	      }
	      catch (Exception e8) {	            	   
	    	  e8.printStackTrace();
	      }


	  }
	  catch (Exception e3d) {
		  e3d.printStackTrace();
	  }
	}	
	
	/**
	 * Selects staff with a current, site-flagged position for the contract year in this district
	 * and emits one row for each school and staff id pair. It returns a two-element Vector: the
	 * staff PamsData and a map from staff id (pesid) to the upper-case user name placed in the
	 * file. Both elements are added even when the query fails, so the caller's elementAt(0) and
	 * elementAt(1) always find them. For one district it also creates missing email addresses and
	 * writes them back to personalinfo.
	 */
	private Vector buildStaffRosterFile (PCLDataLink dlink,HashMap paramsHM, secAdd SA) {
	  
	 Vector staffV=new Vector (1,1);
	 HashMap staffusernamesHM=new HashMap ();
	 
	 PamsData staffPD=new PamsData ();
	 
	  try {	      
			
		    //*******************************************************************************
			//build the column headers
			//*******************************************************************************
		  
			Vector headV=new Vector (1,1);
			// This order is the file's column order; rows are filled by looking each heading up
			// with indexOf, so renaming a heading here requires the same change in the
			// setElementAt calls, or indexOf returns -1.
			headV.addElement("Role");
			headV.addElement("School Name");
			headV.addElement("School Code");
			headV.addElement("Last Name");
			headV.addElement("First Name");
			headV.addElement("User Name");
			headV.addElement("User Code");
			headV.addElement("State Code");
			headV.addElement("Phone");
			headV.addElement("Email");
		
			staffPD.set_HEADER((Vector) headV.clone());
		
			String yearS=StringUtil.scrub((String) paramsHM.get("year"));
			String districtS=StringUtil.scrub((String) paramsHM.get("district"));
			String schlistS=StringUtil.scrub((String) paramsHM.get("schoollist"));
			String objectcodelistS=StringUtil.scrub((String) paramsHM.get("objectcodes"));
			String usesecurityStaffUserS=StringUtil.scrub((String) paramsHM.get("usesecurityStaffUser"));
			
		
			HashMap usersHM=new HashMap ();		
			// The security login map is loaded only when the option value is exactly true;
			// otherwise every user name is generated from the staff name.
			if (usesecurityStaffUserS.equals("true")) {
				try {
					usersHM=getSecLognames (dlink,districtS);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			HashMap schnamesHM=(HashMap) paramsHM.get("schoolnamesHM");
			HashMap schphonesHM=(HashMap) paramsHM.get("schphonesHM");
			 
			try {
				// A list that already contains single quotes is treated as formatted; otherwise
				// formatCSV reformats it. If that throws, the list is cleared, which removes the
				// school filter and includes every site in the district.
				if (!schlistS.equals("") && !schlistS.contains("\'")) {
					schlistS=StringUtil.formatCSV (schlistS);
				}
			}
			catch (Exception e1x) {
				schlistS="";
				e1x.printStackTrace();
			}
			
			//GET CURRENT YEARINFO			
			String contractyrS=getCurrentYearInfo (dlink);
			String selS="";
			
			//build query to get staff		
			selS="select distinct personalinfo.recnum as precnum, pelastname,pefirstname,pesid,substring(site,length(?)+1) as school,begindate,enddate,"+
			     "case when peemailtype1=\'02\' and (peemail1 is not null and peemail1<>\'\') "+			     
			     "then btrim(peemail1) when peemailtype2=\'02\' and (peemail2 is not null and peemail2<>\'\') "+
			     "then btrim(peemail2) when peemailtype3=\'02\' and (peemail3 is not null and peemail3<>\'\')  "+
			     "then btrim(peemail3) end as peemail, "+
			     "peemailtype1,peemail1,peemailtype2,peemail2,peemailtype3,peemail3,"+
			     "case ";
			
			// Adds one WHEN for each phone slot from 1 to 8; the first slot typed 18 with a
			// non-empty number becomes empwkphone, otherwise it is null.
			for (int p=1; p<9; p++) {
				selS += "when pecommunicationnotype"+p+"=\'18\' and "+
				        "(pecommunicationno"+p+" is not null and pecommunicationno"+p+"<>\'\') "+
				        "then btrim(pecommunicationno"+p+") ";
			}
			
			selS += "end as empwkphone "+
					"from personalinfo "+			     
				    "join pesitpos on (ref = personalinfo.recnum and schoolyr=? and siteflag=\'Y\' "+
			        "and substring(site,1,length(?))=? "+			     
			        "and ((begindate is null or begindate<=current_date) and (enddate is null or enddate>current_date)) ) "+ 
					"where pedistrict=? ";			        
			        
			// School codes are bound as parameters rather than placed in the SQL text; an empty
			// list adds no filter.
			Vector schoolcodesV=splitSchoolList (schlistS);
			if (!schoolcodesV.isEmpty()) {
				selS+="and substring(site,length(?)+1) in ("+buildPlaceholders (schoolcodesV.size())+") ";
			}
			        
			// Sorting by school, then staff id, with the latest begin date first makes the first
			// row for each school and staff pair the most recent position, which is the one the
			// dedup in the loop keeps.
			selS += "order by school,pesid,begindate desc,enddate desc ";

			System.out.println ("LinkIt export:  staff query IS(  "+selS+")");
		
			PreparedStatement staffPS=dlink.prepareStatement(selS, false);
			// Binding order must follow the placeholders in selS: district for the first
			// length(?), the contract year, district twice for the site-prefix test, district for
			// pedistrict, then, when filtering, district again for the school-code substring
			// followed by each code.
			int paramI=1;
			staffPS.setString(paramI++,districtS);
			staffPS.setString(paramI++,contractyrS);
			staffPS.setString(paramI++,districtS);
			staffPS.setString(paramI++,districtS);
			staffPS.setString(paramI++,districtS);
			if (!schoolcodesV.isEmpty()) {
				staffPS.setString(paramI++,districtS);
				for (int s=0; s<schoolcodesV.size(); s++) {
					staffPS.setString(paramI++,(String) schoolcodesV.elementAt(s));
				}
			}
		
			ResultSet staffRS=staffPS.executeQuery();
		
			// empemailsHMap maps each exported email to the staff id that received it; usedemailsV
			// lists every email issued, and the numbering of generated emails is checked against
			// it.
			HashMap empemailsHMap=new HashMap ();
			Vector usedemailsV=new Vector (1,1);
    	
			if (staffRS!=null) {
   	  
	      	staffRS.beforeFirst();

	      	String idS="";

	      	// A template of empty strings, one per column; each row is cloned from it, so columns
	      	// that are never set are written as empty rather than null.
	      	Vector defrowV=new Vector (1,1);		    	  
	      	defrowV.setSize(headV.size());
	      	for (int r=0; r<defrowV.size(); r++) {
	      		defrowV.setElementAt("", r);
	      	}
	      	
	      	Vector usedV=new Vector (1,1);
	      	HashMap usedusernamesHM=new HashMap ();
	      	Vector usednamesV=new Vector (1,1);
	      	
	      	// Suffix appended to generated addresses for the single district handled below.
	      	String algiersemailS="@charter.example";
	      	
	      	String schnameS="";
	      	String schphoneS="";
	      	String lastschS="";
	      		  
	      	while (staffRS.next()) {		    		
   		  
	      		idS=StringUtil.scrub(staffRS.getString("pesid"));
   		  
	      		String schS=StringUtil.scrub(staffRS.getString("school"));
	      		// A staff member is exported once per school; the same id at another school gives
	      		// another row.
	      		if (!usedV.contains(schS+"^"+idS)) {
	      			usedV.addElement(schS+"^"+idS);
	      		}
	      		else {
	      			continue;
	      		}

	      		
	      		// The school name and phone are looked up only when the school changes, which
	      		// relies on the query's school ordering; both are reset first so a school with no
	      		// entry does not inherit the previous school's values.
	      		if (!schS.equals(lastschS)) {
	      		
	      			try {
	      				schnameS="";
	      				schphoneS="";
	      			    if (schnamesHM.containsKey(schS)) {
	      			    	schnameS=(String) schnamesHM.get(schS);
	      			    }
	      		    }  
	      			catch (Exception e1) {
	      		    	e1.printStackTrace();
	      		    }	      		
	      		
	      			try {
	      				if (schphonesHM.containsKey(schS)) {
	      				   schphoneS=(String) schphonesHM.get(schS);
	      		    	}
	                }    
	      			catch (Exception e1) {
	      		    	e1.printStackTrace();
	      		    }  
	      		}
	      		
	      		lastschS=schS;
	      		
	      		String lnameS=StringUtil.scrub(staffRS.getString("pelastname"));
		  	   	String fnameS=StringUtil.scrub(staffRS.getString("pefirstname"));		
		  	   	String wkphoneS=StringUtil.scrub(staffRS.getString("empwkphone"));
		  	   	// With no work phone on file, the school's formatted phone is used.
		  	   	if (wkphoneS.equals("")) {
		  	   	 	wkphoneS=schphoneS;
		  	   	}		  	   	
		  	   	String emailS=StringUtil.scrub(staffRS.getString("peemail"));	   	

	      		// Every staff row is exported with the role Teacher.
	      		String roleS="Teacher";
	      		
	      		String usernameS="";
	      		
	      		try {
		      		// The security login map is keyed by adid, matched here against the staff id.
		      		if (!usersHM.isEmpty()) {
		      			try {
			      			if (usersHM.containsKey(idS)) {
				      			   usernameS=StringUtil.scrub((String) usersHM.get(idS));
			  				}
		      			}
		      			catch (Exception ssn) {
		      				ssn.printStackTrace();	      				
		      			}
		  		    }
	      		}
	      		catch (Exception puh) {
	      			puh.printStackTrace();
	      		}
	      		
	      		try {
	      		// The fallback user name is the first initial plus the last name, e.g. Ann Lee
	      		// becomes ALEE after upper-casing; an empty first name makes substring throw, and
	      		// the last name alone is used.
	      		if (usernameS.equals("")) {
	      			usernameS=fnameS.substring(0,1)+lnameS;	   
	      		}
	      		}
	      		catch (Exception pyh) {
	      			usernameS=lnameS;
	      			pyh.printStackTrace();
	      		}
	      		
	      		usernameS=usernameS.toUpperCase();  
 
	      		try {
		      		// When this name was already issued to a different staff id, a numeric suffix
		      		// is appended until the result is not in usednamesV; the same id reusing its
		      		// own name at another school keeps it unchanged.
		      		if (usednamesV.contains(usernameS) && usedusernamesHM.containsKey(usernameS)) {
		      			String useridS=StringUtil.scrub((String) usedusernamesHM.get(usernameS));
				      	if (!useridS.equals(idS)) {
				      		int cntrI=1;
				    		  
				      		usernameS=usernameS+String.valueOf(cntrI);
				      		while (usednamesV.contains(usernameS)) {
				      			cntrI++;
				      			usernameS=usernameS+String.valueOf(cntrI);
				      		}
				      	}
				      	 
		      		}
	      		}
	      		catch (Exception dseg) {
	      			dseg.printStackTrace();
	      		}
	      		  
	      		// Every row records its name, so later staff are checked against it;
	      		// staffusernamesHM keeps the last name given to each id, and that is the name the
	      		// student roster shows.
	      		usednamesV.addElement(usernameS);
	      		usedusernamesHM.put(usernameS,idS);
	      		staffusernamesHM.put(idS,usernameS);
	      		  
	      		try {
			    	// Only for this one district, and only when no 02-typed email was found, an
			    	// address is built as FIRST.LAST plus the fixed suffix with spaces removed; an
			    	// empty last name leaves just the first name with no suffix.
			    	if (emailS.equals("") && districtS.equals("395")) {	//this is just for district 395
			   		   	emailS=fnameS.toUpperCase();
			   		   	if (!lnameS.equals("")) {
			   		   	  emailS+="."+lnameS.toUpperCase()+algiersemailS;
			   		   	}
			   		   	
			   		   	//remove spaces from the email
			   		   	emailS=emailS.replaceAll(" ", "");
				    		  
			   		   	//if the email is already used make it unique
			   		   	if (empemailsHMap.containsKey(emailS)) {
				    			String useridS=StringUtil.scrub((String) empemailsHMap.get(emailS));
				    			if (!useridS.equals(idS)) {
				    				int cntrI=1;
				    				String frontS=emailS.substring(0,emailS.indexOf("@",0)).trim();
				    				frontS=frontS.replaceAll(" ", "");
				    				emailS=frontS+String.valueOf(cntrI)+algiersemailS;
				    				while (usedemailsV.contains(emailS)) {
				    					cntrI++;
				    					emailS=frontS+String.valueOf(cntrI)+algiersemailS;
				    				}
				    			}
				    		}
			   		   	
			   		   	//store the generated email in the first empty email slot
			   		   	if (!emailS.equals("")) {
			   		   	  String recnumS=StringUtil.scrub(staffRS.getString("precnum"));
			   		   	  if (!recnumS.equals("")) {
			   		   	 	 String upslotS="";
			   		   	 	 for (int type=1; type<4; type++) {
			   		   	 	 	String etypeS=StringUtil.scrub(staffRS.getString("peemailtype"+type));
			   		   	 	 	String eemailS=StringUtil.scrub(staffRS.getString("peemail"+type));
			   		   	 	 	
			   		   	 	 	if (etypeS.equals("") || eemailS.equals("")) {
			   		   	 	 		upslotS=String.valueOf(type);
			   		   	 	 		break;
			   		   	 	 	}
			   		   	 	 }
			   		   	 	 
			   		   	 	 if (!upslotS.equals("")) {
			   		   	 	   PreparedStatement upPS=dlink.prepareStatement("update personalinfo set peemailtype" +upslotS+"=\'02\', peemail"+upslotS+"=? "+ 
					    		 		  				   "where recnum="+recnumS, false);
			   		   	 	   upPS.setString(1,emailS);
			   		   	 	   upPS.executeUpdate();
			   		   	 	   upPS.close();
			   		   	 	 }
			   		   	  }
			   		   	} //END IF emailS
			   		   	
			   		} //END IF districtS  
	      		}	  
	      		catch (Exception e1) {
	      			e1.printStackTrace();
	      		}
			   		  
	      		// Every row's email is recorded, including empty ones, so later generated
	      		// addresses are checked against all of them.
	      		empemailsHMap.put(emailS,idS);
	      	    usedemailsV.addElement(emailS);
	      	              
	      		Vector rowV=(Vector) defrowV.clone();
	      		    	
	      		rowV.setElementAt(roleS, headV.indexOf("Role"));					      
	      		rowV.setElementAt(schnameS, headV.indexOf("School Name"));
	      		rowV.setElementAt(schS, headV.indexOf("School Code"));
	      		rowV.setElementAt(lnameS, headV.indexOf("Last Name"));
	      		rowV.setElementAt(fnameS, headV.indexOf("First Name"));
	      		rowV.setElementAt(usernameS, headV.indexOf("User Name"));
	      		rowV.setElementAt(idS, headV.indexOf("User Code"));	    
	      		// The state code column is always written empty.
	      		rowV.setElementAt("", headV.indexOf("State Code"));
	      		rowV.setElementAt(wkphoneS, headV.indexOf("Phone"));	
	      		rowV.setElementAt(emailS, headV.indexOf("Email"));	
	      		
	      		// The row is cloned before it is added, so the PamsData never shares a Vector with
	      		// the loop.
	      		staffPD.addRow((Vector) rowV.clone());
	      			
	      		rowV=null;		
	      	}
	      		  
					  
	      	//cleanup
	      	usedusernamesHM=null;
	      	usedV=null;
	      	defrowV=null;
			}	  

			headV=null;		  

			// Result set and statement are closed after the loop; a failure earlier in the method
			// skips this block and reaches the outer catch.
			try {
				if (staffRS != null) {
					staffRS.close();
					staffRS=null;
				}
				if (staffPS != null) {
					staffPS.close();
					staffPS=null;
				}
			}
			catch (Exception e1e) {
			   	e1e.printStackTrace();
			}
	  
	    }
	    catch (Exception e1) {
	    	e1.printStackTrace();
	    }
	  
	  // Both elements are added even after a failure above, so index 0 is always the PamsData and
	  // index 1 the map.
	  try {
		  staffV.addElement(staffPD);
		  staffV.addElement(staffusernamesHM);
	  }
	  catch (Exception e2) {
		  e2.printStackTrace();
	  }
	  
	  return staffV;
	}

	/**
	 * Builds one roster row for each student and class section from schedule, section resource,
	 * student and calendar rows, keeping enrollments active today, or on the calendar start date
	 * if school has not yet started. Teacher user names come from the staff map, and the lunch,
	 * English proficiency, 504 and special-education fields are resolved for each student through
	 * lookup objects created once per call. Returns the PamsData with whatever rows were added
	 * before any failure.
	 */
	private PamsData buildStudentRosterFile (PCLDataLink dlink, HashMap paramsHM, secAdd SA) {
		
	  PamsData schedPD=new PamsData ();
	  
	  try {		   
		  
		    //*******************************************************************************
			//build the column headers
			//*******************************************************************************
		  
			Vector headV=new Vector (1,1);
			// Column order follows the file layout; the middle-name heading contains two spaces
			// and must match exactly in its indexOf call.
			headV.addElement("School Name");
			headV.addElement("School Code");
			headV.addElement("User Name");
			headV.addElement("User Code");
			headV.addElement("District Term Name");
			headV.addElement("Class Name");
			headV.addElement("Class Section");
			headV.addElement("Course Number");
			headV.addElement("Student Last Name");
			headV.addElement("Student First Name");
			headV.addElement("Student  Middle Name");
			headV.addElement("Student Local ID");
			headV.addElement("Student State ID");
			headV.addElement("Student Gender");
			headV.addElement("Student Race");
			headV.addElement("Student Grade");
			headV.addElement("Entry History");
			headV.addElement("SISID");
			headV.addElement("Period");
			headV.addElement("AdminSchool");
			headV.addElement("Lunch");
			headV.addElement("LEP");
			headV.addElement("504");
			headV.addElement("Sped");
		
			schedPD.set_HEADER((Vector) headV.clone());
		
			String yearS=StringUtil.scrub((String) paramsHM.get("year"));
			String districtS=StringUtil.scrub((String) paramsHM.get("district"));
			String schlistS=StringUtil.scrub((String) paramsHM.get("schoollist"));
			HashMap schnamesHM=(HashMap) paramsHM.get("schoolnamesHM");
			HashMap staffusernamesHM=(HashMap) paramsHM.get("staffusernamesHM");
		  
			try {
				// Same handling as the staff roster: if formatting fails, the list is cleared and
				// no school filter is applied.
				if (!schlistS.equals("") && !schlistS.contains("\'")) {
					schlistS=StringUtil.formatCSV (schlistS);
				}
			}
			catch (Exception e1x) {
				schlistS="";
				e1x.printStackTrace();
			}
			
		    // The calendar join on type 10 supplies clstart; sections must be non-blank, and rows
		    // whose sctea begins with STAFF are excluded.
		    String selS="select distinct scschool,scsec,scstaffnum,sccor,sccorcode,stedate,stldate,scclsrm,scsidno,stgrade,"+
		                "stlname,stfname,stmidname,ststateid,stgender,stethnic,stsethnic,stenglishprof,"+
		    		    "resemester,resemester2,resemester3,resemester4 "+
						"from schedprd,resource,stu0001 join calendar on clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = \'10\' "+
						"where scyear=? and scdistrict=? "+
						"and (scsec is not null and trim(scsec)<>\'\') "+
						"and sctea not like \'STAFF%\' ";

		    // Each school code becomes a placeholder bound from position 3 on, after the year and
		    // the district.
		    Vector schoolcodesV=splitSchoolList (schlistS);
		    if (!schoolcodesV.isEmpty()) {
		    	selS+=" and scschool in ("+buildPlaceholders (schoolcodesV.size())+") ";
		    }
			        
		    // resource is joined by section to supply the four semester flags; the student join
		    // uses the latest enrollment first through the final ordering.
		    selS+="and reyear=scyear and redistrict=scdistrict and reschool=scschool and resection=scsec "+
		    	  //enrollment must be active today, or on the calendar start date if school has not started yet
		    	  "and styear=scyear and stdistrict=scdistrict and stschool=scschool and stsidno=scsidno  "+
	  		      "and ((stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) "+
		    	  "and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end))) "+
		    	  "order by scschool,scsidno, stedate desc, stldate desc";
	  		      
		    // Parameter 1 is the year, 2 the district, and the school codes follow from 3 in list
		    // order, matching the placeholders appended after scdistrict.
		    PreparedStatement stuPS=dlink.prepareStatement(selS, false);
		    stuPS.setString(1,yearS);
		    stuPS.setString (2,districtS);
		    for (int s=0; s<schoolcodesV.size(); s++) {
		    	stuPS.setString (3+s,(String) schoolcodesV.elementAt(s));
		    }
		    
		    ResultSet schedRS=stuPS.executeQuery();
    	
		    if (schedRS!=null) {
   	  
	      	schedRS.beforeFirst();

	      	String sidnoS="";
	      	String stugdS="";

	      	// An empty-string row template, cloned for each output row, as in the staff roster.
	      	Vector defrowV=new Vector (1,1);		    	  
	      	defrowV.setSize(headV.size());
	      	for (int r=0; r<defrowV.size(); r++) {
	      		defrowV.setElementAt("", r);
	      	}
	      		  
	      	Vector usedV=new Vector (1,1);
	      	String schnameS="";
		  	
	      	String lastschS="";
	      	// schedtypeS is kept across rows: when a student has no grade or switchSI is null it
	      	// keeps the previous row's value.
	      	String schedtypeS="";
	      	
	      	// Each lookup stays null if its construction fails; the matching column is then left
	      	// empty for every row.
	      	is504 stu504=null;
	      	isInCodeStore inLunch=null;
	      	isInCodeStore inSpec=null;
	      	
	      	studentRecord sturec=null;
			Switches switchSI=null;
    		  	
	      	try {
	      		stu504=new is504 (new java.util.Date(),dlink.getConnection(),districtS);
	      	}
	      	catch (Exception e1) {
	      		e1.printStackTrace();
	      	}
	      		  
	      	try {
	      		inLunch=new isInCodeStore (new java.util.Date(),dlink.getConnection(),districtS,"LUNCH","");
	      	}
	      	catch (Exception e2) {
	      		e2.printStackTrace();
	      	}
	     
	      	try {
	      		inSpec=new isInCodeStore (new java.util.Date(),dlink.getConnection(),districtS,"SPEC","");
	      	}
	      	catch (Exception e2) {
	      		e2.printStackTrace();
	      	}
	      	
	      	// For a year value of 1617 this gives 2016-2017, used in every District Term Name; a
	      	// year shorter than two characters throws here, and the outer catch returns a roster
	      	// with no rows.
	      	String termyrS="20"+yearS.substring(0,2)+"-"+"20"+yearS.substring(2);
	      	termyrS=termyrS.trim();
	      
	      	String section_typeS="";	      	 
	      	  
	      	 while (schedRS.next()) {		    		
   		  
	      		sidnoS=StringUtil.scrub(schedRS.getString("scsidno"));		    				    				  	      	  
	      		String sectionS=StringUtil.scrub(schedRS.getString("scsec"));		  	      		  
   		  	   
	      		// Only the first row for each student and section is exported, which by the sort
	      		// order is the latest enrollment.
	      		if (!usedV.contains(sidnoS+sectionS)) {
	      			usedV.addElement(sidnoS+sectionS);
	      		}
	      		else {
	      			continue;
	      		}	      		  
		  	   		  	     
	      		String stuschS=StringUtil.scrub(schedRS.getString("scschool"));
	      		  
	      		// The school name and the Switches object are refreshed only when the school
	      		// changes, relying on ordering by scschool.
	      		if (!stuschS.equals(lastschS)) {
	      			schnameS="";
	      			try {
	      				if (schnamesHM.containsKey(stuschS)) {
	      					schnameS=(String) schnamesHM.get(stuschS);
	      				}
	      			}
	      			catch (Exception e3) {
	      				e3.printStackTrace();
	      			}
	      		  
	      			try {
	      				switchSI = new Switches(districtS, stuschS, yearS, dlink, "US");
	      			}
	      			catch (Exception e6) {
	      				e6.printStackTrace();		            	   
	      			}
	      		}
		  	   		  	     
	      		lastschS=stuschS;
		  	   		  	     	
	      		String ststateidS=StringUtil.scrub(schedRS.getString("ststateid"));
	      		String statecodeS=StringUtil.scrub(schedRS.getString("sccorcode"));
	      		String lnameS=StringUtil.scrub(schedRS.getString("stlname"));
	      		String fnameS=StringUtil.scrub(schedRS.getString("stfname"));
	      		String midnameS=StringUtil.scrub(schedRS.getString("stmidname"));
	      		String stugenderS=StringUtil.scrub(schedRS.getString("stgender"));
	      		String primethnicS=StringUtil.scrub(schedRS.getString("stethnic"));
	      		String secondethnicS=StringUtil.scrub(schedRS.getString("stsethnic"));
			  
		  	     stugdS=StringUtil.scrub(schedRS.getString("stgrade"));		  	     
		  	     String teaidS=StringUtil.scrub(schedRS.getString("scstaffnum"));
		  	     String courseS=StringUtil.scrub(schedRS.getString("sccor"));
		  	     
		  	     try {
		  	    	 // A single-character grade gets a leading zero, e.g. 9 becomes 09; longer
		  	    	 // values such as 10 or -1 are unchanged.
		  	    	 if (!stugdS.equals("") && stugdS.length()<2) {
		  	    		 stugdS="0"+stugdS;
		  	    	 }
		  	     }
		  	     catch (Exception e1s) {
		  	    	 e1s.printStackTrace();
		  	     }
		  	     
		  	     String teausernameS="";
		  	     try {
		  	    	 // The teacher's user name comes from the staff pass, keyed by scstaffnum; a
		  	    	 // teacher missing from the staff roster gives a blank User Name.
		  	    	 if (staffusernamesHM.containsKey(teaidS)) {
		  	    	   teausernameS=(String) staffusernamesHM.get(teaidS);
		  	    	 }
		  	     }
		  	     catch (Exception e1z) {
		  	    	 e1z.printStackTrace();
		  	     }
  
		  	   	 String outethnicS="";
		  	   	 try {
		  	   		// The primary code is converted first and the secondary is added only if the
		  	   		// result is not already M; e.g. primary 1 gives B, then secondary 0 makes it
		  	   		// M.
		  	   		if (!primethnicS.equals("")) {
		  	   			outethnicS=convertEthnic (primethnicS,"");
		  	   		}

		  	   		if (!outethnicS.equals("M") && !secondethnicS.equals("")) {
		  	   			outethnicS=convertEthnic (secondethnicS,outethnicS);
		  	   		}
		  	   	} 
		  	   	catch (Exception e2) {
		  	   		e2.printStackTrace();
		  	   	}

		  	   	// get the lunch code
		  	   	String lunchS="";
		  	   	try {
		  	   		if (inLunch!=null) {
		  	   			lunchS=inLunch.getCode (sidnoS);
		  	   		}  		  
		  	   	}
		  	   	catch (Exception e31) {
		  	   		e31.printStackTrace();
		  	   	}

		  	   	String econstatusS="";
		  	   	// Only the codes LU1, LU2 and LU3 are mapped; any other lunch code leaves the
		  	   	// column empty.
		  	   	if (lunchS.equals("LU1")) {
		  	   		econstatusS="FRL Free";
		  	   	}
		  	   	else if (lunchS.equals("LU2")) {
		  	   		econstatusS="FRL Reduced";
		  	   	}
		  	   	else if (lunchS.equals("LU3")) {
		  	   		econstatusS="FRL Paid";
		  	   	}  
		  	   		  	
		  	   	//	get the language proficiency levels
		  	   	String englprofS="";
		  	   	try {			 
		  	   		// The raw proficiency code passes through studentRecord's setter and getter
		  	   		// before it is tested.
		  	   		sturec=new studentRecord ();
		  	   		sturec.setStenglishprof(StringUtil.scrub(schedRS.getString("stenglishprof")));
		  	   		englprofS=StringUtil.scrub(sturec.getStenglishprof());
		  	   		sturec=null;
		  	   	}
		  	   	catch (Exception setlep) {
		  	   		setlep.printStackTrace();
		  	   	}
		  	   		  	   		  	   	
		  	   	try {
		  	   		// Codes 02 and 03 are exported as LEP; any other value, such as 01, is
		  	   		// exported unchanged.
		  	   		if (englprofS.equals("02") || englprofS.equals("03")) {
		  	   			englprofS="LEP";  
		  	   		}
		  	   	}
		  	   	catch (Exception e35) {
		  	   		e35.printStackTrace();
		  	   	}

		  	   	// get the 504 flag
		  	   	String is504stuS="";
		  	   	try {
		  	   		// The 504 lookup is only used when it was created; a true result gives the
		  	   		// label Section 504.
		  	   		if (stu504!=null && stu504.is504(sidnoS)) {
		  	   			is504stuS="Section 504";
		  	   		}
		  	   	}
		  	   	catch (Exception e33) {
		  	   		e33.printStackTrace();
		  	   	}

		  	   	// get the sped flag
		  	   	String isspedstuS="";
		  	   	try {
		  	   		if (inSpec!=null) {
		  	   			// Students found in the SPEC code store are labelled Spec Ed.
		  	   			if (inSpec.isInCodeStore(sidnoS)) {
		  	   				isspedstuS="Spec Ed";
		  	   			}
		  	   		}
		  	   	}
		  	   	catch (Exception e34) {
		  	   		e34.printStackTrace();   
		  	   	}
		  
		  	   	//get the schedule type
		  	   	if (switchSI!=null) {
		  	   	   // The grade is parsed as an integer, and the second argument is true only for
		  	   	   // grade -1; this call is outside any inner try, so a non-numeric grade ends the
		  	   	   // loop and returns the rows built so far.
		  	   	   if (!stugdS.equals("")) {
		  	   		    schedtypeS=switchSI.getSchedtype(Integer.parseInt(stugdS), stugdS.equals("-1"));	      		  	
		  	   	   }
		  	   	}

		  	   	// Each flag equal to Y adds its term, e.g. flags Y, N, Y, N give S1,S3.
		  	   	String termsS="";			  	   		  	   		  	   	
	      		try {
		  	   		String s1S=StringUtil.scrub(schedRS.getString("resemester"));
		  	   		String s2S=StringUtil.scrub(schedRS.getString("resemester2"));
		  	   		String s3S=StringUtil.scrub(schedRS.getString("resemester3"));
		  	   		String s4S=StringUtil.scrub(schedRS.getString("resemester4"));
				
		  	   		if (s1S.equals("Y")) {
		  	   			termsS="S1";
		  	   		}

		  	   		if (s2S.equals("Y")) {
		  	   			if (!termsS.equals("")) {
		  	   				termsS+=",";
		  	   			}
		  	   			termsS+="S2";  			
		  	   		}

		  	   		if (s3S.equals("Y")) {
		  	   			if (!termsS.equals("")) {
		  	   				termsS+=",";
		  	   			}
		  	   			termsS+="S3";  			
		  	   		}
		 			
		  	   		if (s4S.equals("Y")) {
		  	   			if (!termsS.equals("")) {
		  	   				termsS+=",";
		  	   			}
		  	   			termsS+="S4";  			
		  	   		}
		  	   	}
		  	   	catch (Exception e6p) {
		  	   		e6p.printStackTrace();
		  	   	}
		 
	  			String descriptorS="";
	  			section_typeS="FY";
	  			
	  			try {	  			
	  				// For schedule types 6 and 9 a single term is FALL when it is S1 and SPRING
	  				// otherwise, including no term at all; more than one term leaves the
	  				// descriptor empty.
	  				if (schedtypeS.equals("6") || schedtypeS.equals("9")) {  //semester schedule types
	  					if (!termsS.contains(",")){ //a single term is FALL if it is S1, otherwise SPRING
	  						if (termsS.equals("S1")) {		  						
	  							descriptorS="FALL";
	  						}
	  						else {
	  							descriptorS="SPRING";
	  						}  					
	  					}  	  				  					  				  					
	  				}
	  				else {
	  					if (!termsS.contains(",")){ //one term but not a semester 
	  						// For other schedule types one term is shown as a quarter, e.g. S3
	  						// becomes Q3; a partial set with S1 is FALL, without S1 SPRING, and
	  						// all four leave the descriptor empty.
	  						descriptorS="Q"+termsS.substring(1);	//strip out the S  				
	  					} 	  				
	  					else if (!termsS.equals("S1,S2,S3,S4")) {
	  						//first semester if it has an S1 in it, otherwise it is the second semester
	  						if (termsS.contains("S1")) {		  						
	  							descriptorS="FALL";
	  						}
	  						else {
	  							descriptorS="SPRING";
	  						}
	  					}
	  				}
	  			}
	  			catch (Exception edsa) {
	  				edsa.printStackTrace();
	  			}
	  					
	  			//if no description
	  			if (descriptorS.equals("")) {
	  				section_typeS+=" "+termyrS;
	  			}
	  			else {
	  				section_typeS=termyrS+" "+descriptorS;
	  			}	  			
		  	   		  	
	  			termsS=null;
	  			descriptorS=null;
	  		
	  			Vector rowV=(Vector) defrowV.clone();

	  			rowV.setElementAt(schnameS, headV.indexOf("School Name"));
	  			rowV.setElementAt(stuschS, headV.indexOf("School Code"));
	  			rowV.setElementAt(teausernameS, headV.indexOf("User Name"));
	  			rowV.setElementAt(teaidS, headV.indexOf("User Code"));
	  			rowV.setElementAt(section_typeS, headV.indexOf("District Term Name"));
	  			rowV.setElementAt(courseS, headV.indexOf("Class Name"));	  			
	  			rowV.setElementAt(sectionS, headV.indexOf("Class Section"));
	  			rowV.setElementAt(statecodeS, headV.indexOf("Course Number"));
	  			rowV.setElementAt(lnameS, headV.indexOf("Student Last Name"));
	  			rowV.setElementAt(fnameS, headV.indexOf("Student First Name"));
	  			rowV.setElementAt(midnameS, headV.indexOf("Student  Middle Name"));
	  			rowV.setElementAt(sidnoS, headV.indexOf("Student Local ID"));
	  			rowV.setElementAt(ststateidS, headV.indexOf("Student State ID"));
	  			rowV.setElementAt(stugenderS, headV.indexOf("Student Gender"));	  		
	  			rowV.setElementAt(outethnicS, headV.indexOf("Student Race"));
	  			rowV.setElementAt(stugdS, headV.indexOf("Student Grade"));
	  			// Entry History, SISID, Period and AdminSchool are always written empty.
	  			rowV.setElementAt("", headV.indexOf("Entry History"));	  	   		  	   		  	   		  	   		  
	  			rowV.setElementAt("", headV.indexOf("SISID"));
	  			rowV.setElementAt("", headV.indexOf("Period"));
	  			rowV.setElementAt("", headV.indexOf("AdminSchool"));	  		
	  			rowV.setElementAt(econstatusS, headV.indexOf("Lunch"));	  		
	  			rowV.setElementAt(englprofS, headV.indexOf("LEP"));	  		
	  			rowV.setElementAt(is504stuS, headV.indexOf("504"));	  		
	  			rowV.setElementAt(isspedstuS, headV.indexOf("Sped"));	
	  			  		
	  			schedPD.addRow((Vector) rowV.clone());
	  			
	  			rowV=null;		
	      	}	  	   	  
		  
	      	//cleanup
	      	switchSI=null;
	      	usedV=null;
	      	defrowV=null;
	      	stu504=null;
	      	inLunch=null;
	      	inSpec=null;
	      	sturec=null;
	      	lastschS=null;
	      	schedtypeS=null;	  
		}	  	  

		headV=null;		  

		// Result set and statement are closed in separate tries, so a failed result-set close
		// still lets the statement close.
		try {
			if (schedRS != null) {
				schedRS.close();
				schedRS=null;
			}
		}
		catch (Exception e1e) {
	      	e1e.printStackTrace();
		}
	  
		try {
			if (stuPS != null) {
			   stuPS.close();
			   stuPS=null;
		  	}
		}
		catch (Exception e1e) {
	      	e1e.printStackTrace();
		}
	  
	   }
	   catch (Exception e1) {
	      e1.printStackTrace();
	   }
	  
	  return schedPD;
	}

	/**
	 * Returns 20 followed by the first two characters of the current school year, e.g. 1617 gives
	 * 2016; with no year, substring throws, the exception is printed and an empty string is
	 * returned.
	 */
	private String getCurrentYearInfo (PCLDataLink dlink) throws Exception {
		
	 String centuryyrS="";
	  
	 try {
		 //get current school year
		 String curryrS="";
		 
		 try {
			 getCurrYear gy = new getCurrYear (dlink.getConnection());
			 curryrS=StringUtil.scrub(gy.getDate());
			 gy=null;
		 }
		 catch (Exception getyr) {
			 getyr.printStackTrace();
		 }
		 
		 try {
			 centuryyrS="20"+curryrS.substring(0,2);
		 }
		 catch (Exception getcentyr) {
			 getcentyr.printStackTrace(); 
		 }
		 centuryyrS=centuryyrS.trim();

	 }
	 catch (Exception e1) {
	   	e1.printStackTrace();
	 }
	return centuryyrS;			

	}


	/**
	 * Writes a PamsData as tab-separated text: one header line of column names, then one line for
	 * each row, in header order. A null PamsData writes nothing. Cell values pass through
	 * removeInvalidCharsFixLen, so tabs, commas and double quotes inside a value become spaces and
	 * do not split columns.
	 */
	private void exportData (PamsData stuinfoPD, String exporttopathS, String filenameS) {
		
	  try {
		  
		 System.out.println ("Linkit OUTFILE:  ("+exporttopathS+filenameS+")");
		  	   
		   if (stuinfoPD!=null) {
			   
			   // Rewinds the rows so the loop below reads all of them, even if the data was read
			   // before.
			   stuinfoPD.beforeFirst();
			   FileWriter myFile = new FileWriter (exporttopathS+filenameS);//Create new file
			   File outPut=new File (exporttopathS+filenameS);
			   outPut.createNewFile();
			   PrintWriter pw = null;
			   
			   // If the path cannot be created as a regular file, the export stops for this file
			   // only.
			   if (!outPut.isFile()) {
				   System.out.println ("**************************************************");
				   System.out.println ("UNABLE TO EXPORT THE Linkit DATA, UNABLE TO CREATE OUTPUTFILE");
				   System.out.println ("FILENAME WAS:  "+exporttopathS+filenameS);
				   System.out.println ("**************************************************");		   
				   return;
			   }
			   
			   try {
			      pw = new PrintWriter(myFile);
			   }
			   catch (Exception printWREx) {
				   System.out.println ("**************************************************");
				   System.out.println ("UNABLE TO EXPORT THE Linkit DATA, UNABLE TO WRITE TO OUTPUTFILE");
				   System.out.println ("FILENAME WAS:  "+exporttopathS+filenameS);
				   System.out.println ("**************************************************");		   
				   return;
			   }
			  
			   try {
			     //build header record
				   StringBuffer outS=new StringBuffer (stuinfoPD.getHeaderCount()-1);
				   
				   for (int n=0; n<stuinfoPD.getHeaderCount(); n++) {
					  try {
						     if (outS.length()>0) {
						   	   outS.append("\t");
		   	 	               }
	   	 		
						   		outS.append(StringUtil.scrub(stuinfoPD.get_HEADER().elementAt(n).toString()));	   	 		
					  }
					  catch (Exception pdh) {
						  pdh.printStackTrace();	
					  }
				   }
				   
				   pw.println (outS);
				   
				   outS=null;	   
			   }
			   catch (Exception e2) {
				   System.out.println ("Problem building the Linkit header record");
				   e2.printStackTrace();
			   }
			 
			   try {
			     while (stuinfoPD.next()) {
			    	 
			    	 //Write the data to file
				     //loop thru each column in the record using the column heading from the header array
			    	 
				     StringBuffer outS=new StringBuffer (stuinfoPD.getHeaderCount()-1);
				    
				     for (int n=0; n<stuinfoPD.getHeaderCount(); n++) {
				    	 //get value 
				    	 String valS=removeInvalidCharsFixLen (StringUtil.scrub(stuinfoPD.getCell(n, stuinfoPD.getCurrentRow())),-1);
				    	 
				    	 // A cell holding the text null is written as an empty field.
				    	 if (valS.equals("null")) {
				    		 valS="";
				    	 }
				    	 
					     if (outS.length()>0) {
					    	 valS="\t"+valS;
					     }
			
					     outS.append(valS);

				     }
				     
				     pw.println (outS);
				   
				     outS=null;
				       
			      }
			   }
			   catch (Exception e3) {
				   System.out.println ("Problem building the Linkit data records");
				   e3.printStackTrace();
			   }

			   try {
			      // The PrintWriter is flushed and closed before the FileWriter beneath it, so
			      // buffered lines reach the file.
			      pw.flush();
			      pw.close();
			      pw=null;
			   }
			   catch (Exception e5) {
			      e5.printStackTrace();
			   }
			   
			   try {
			      myFile.close();
			      myFile=null;
			   }
			   catch (Exception e4) {
			      e4.printStackTrace();
			   }
			   
			   outPut=null;
		   }
	    }
	    catch (Exception e1) {
	      e1.printStackTrace();
	    }
	
	}

	/**
	 * Reads this district's export option rows from weboptions into a parameter-to-value map. If
	 * the query fails the map is empty, which makes buildExportRecords skip the export; when a
	 * parameter appears in more than one row, the last row read wins.
	 */
	private HashMap getWebOptionValues (String indistS,PCLDataLink dlink) {
 
	 HashMap iHM=new HashMap ();
	 
	 try {
	
	    String selS="SELECT DISTINCT woparameter, wovalue FROM weboptions WHERE woapplication = 'linkitexport' AND wodistrict = ?";
	
	    PreparedStatement sPS = dlink.prepareStatement (selS, false);
	    sPS.setString(1,indistS);
	
	    ResultSet sRS = sPS.executeQuery();
	    if (sRS != null) {
	       sRS.beforeFirst();
	       while (sRS.next()) {
	          iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
	       }
	    }
	 }
	 catch (Exception e) {
	    e.printStackTrace();
	 }
	 return iHM;
	}

	/**
	 * Scrubs a value, then replaces tabs, commas and double quotes with spaces, e.g. a,b plus a
	 * tab plus c becomes a b c; a value that is empty after scrubbing returns an empty string.
	 */
	public String removeInvalidCharsFixLen (String valueS, int maxlenI) throws Exception {

	 String retS="";


	 try {
	  
	    retS=StringUtil.scrub(valueS);

	    if(retS.equals("")) {
	    	return "";
	    }
	     
	    
	     try {
	     //Any tabs become a space	     
	     retS=retS.replace('\t', ' ');
	     }
	     catch (Exception e1) {
	    	e1.printStackTrace();
	     }
	 
	     try {
	     if (retS.contains (",")) {
	       retS=retS.replaceAll(",", " ");
	     }
	     }
	     catch (Exception e2) {
	   	e2.printStackTrace();
	     }     
	     
	    try {
	    if (retS.contains("\"")) {
	    	retS=retS.replaceAll("\"", " ");
	    }
	    }
	    catch (Exception e4) {
	    	   e4.printStackTrace();
	    }
	 }
	 catch (Exception e) {
	    e.printStackTrace();
	 }

	 return retS;
	}

	/**
	 * Asks the database for its current date and removes the dashes, so a yyyy-mm-dd value becomes
	 * yyyymmdd; it returns an empty string if the query fails or returns no row.
	 */
	private String getCurrDate (PCLDataLink dlink) {

	 String dateS="";
	 ResultSet cRS=null;

	 try {
	    cRS = dlink.executeQuery("select current_date as cdate");
	    if ((cRS!=null) && (cRS.first())) {
	       dateS=StringUtil.scrub(cRS.getString("cdate"));
	       dateS=dateS.replaceAll("-", "");
	    }

	    if (cRS != null) {
	       cRS.close();
	       cRS=null;
	    }
	 }
	 catch (Exception e) {
	    e.printStackTrace();
	 }

	 return dateS;
	}
	
	/**
	 * Reads the sponsor rows for the year and district and returns a three-element Vector: a
	 * comma-separated list of school codes, a code-to-name map and a code-to-phone map. Rows with
	 * an empty school code are skipped. The three elements are added even when the query fails,
	 * leaving an empty list and empty maps.
	 */
	private Vector getSchoolsList (String yearS, String districtS, PCLDataLink dlink) {
		
	  Vector schoolV=new Vector (1,1);
	  String schlistS="";
	  HashMap schnamesHM=new HashMap ();
	  HashMap schphonesHM=new HashMap ();
	  
	  try {
		  
		   PreparedStatement sPS = dlink.prepareStatement("select distinct spschool,spname,spphone1,spphone2 from sponsor where spyear=? and spdistrict=?", false);
		   sPS.setString(1,yearS);
		   sPS.setString(2,districtS);
		   ResultSet sRS = sPS.executeQuery();
		   
		   if (sRS != null) {
		       sRS.beforeFirst();
		       
		       while (sRS.next()) {
		    	   String schS=StringUtil.scrub(sRS.getString("spschool"));
		    	   if (!schS.equals("")) {
		    	       if (!schlistS.equals("")) {
		    	           schlistS+=",";
		    	       }
		    	       
		    	       schlistS+=schS;
		    	       
		    	       schnamesHM.put(schS, StringUtil.scrub(sRS.getString("spname")));
		    	       
		    	       String phoneS="";
		    	       try {
		    	    	   String npaS=StringUtil.scrub(sRS.getString("spphone1"));
		    	    	   String npxS=StringUtil.scrub(sRS.getString("spphone2"));
		    	    	   
		    	    	   // A phone is built only when both parts are present, e.g. area 212 and
		    	    	   // number 5551234 give (212) 555-1234; a number that is not seven
		    	    	   // characters, or that already has a dash, is kept as it is.
		    	    	   if (!npaS.equals("") && !npxS.equals("")) {
		    	    		   npaS="("+npaS+")";
		    	    		   if (npxS.length()==7 && !npxS.contains("-")) {
		    	    			   npxS=npxS.substring(0,3)+"-"+npxS.substring(3);
		    	    		   }
		    	    		   phoneS=npaS+" "+npxS;
		    	    	   }    	    	   
		    	       }
		    	       catch (Exception enp) {
		    	    	   enp.printStackTrace();
		    	       }
		    	       schphonesHM.put(schS,phoneS);
		    	   }
		       }
		   }	
	  }
	  catch (Exception e) {
		  e.printStackTrace();
	  }

	  try {
		  schoolV.addElement(schlistS);
		  schoolV.addElement(schnamesHM);
		  schoolV.addElement(schphonesHM);
	  }
	  catch (Exception e2) {
		  e2.printStackTrace();
	  }
	  
	  return schoolV;
	}
	
	/**
	 * Maps each security login id (adid) for the district to its user name (aduser); on failure
	 * the map is empty, and the staff pass then generates every user name.
	 */
	private HashMap getSecLognames (PCLDataLink dlink,String districtS) {
	  HashMap userHM=new HashMap ();
	  
	  try {
		  System.out.println ("LinkIT ==> IN getSecLognames .. districtS: ("+districtS+")");
		  
		  PreparedStatement userPS = dlink.prepareStatement("select distinct adid,aduser from adminpass where addistrict=?", false);
		  userPS.setString(1,districtS);
		  ResultSet userRS = userPS.executeQuery();
		  if (userRS != null) {
			  userRS.beforeFirst();
			  
			  while (userRS.next()) {
				 userHM.put(StringUtil.scrub(userRS.getString("adid")), StringUtil.scrub(userRS.getString("aduser")));  
			  }
		  }
		  
		  try {
				userRS.close();
				userRS=null;
		  }
		  catch (Exception e1) {
		  }

	  }
	  catch (Exception e) {
		  e.printStackTrace();
	  }
	  
	  return userHM;
	}

	/**
	 * Splits a comma-separated school list into codes, removing surrounding single quotes and
	 * unescaping doubled quotes, so '001','002' and 001, 002 both give 001 and 002. An empty list
	 * gives an empty Vector, which the callers treat as no school filter.
	 */
	private Vector splitSchoolList (String schlistS) {
		Vector codesV=new Vector (1,1);
		String[] partsA=StringUtil.scrub(schlistS).split(",");
		for (int i=0; i<partsA.length; i++) {
			String codeS=partsA[i].trim();
			if (codeS.length()>1 && codeS.startsWith("\'") && codeS.endsWith("\'")) {
				codeS=codeS.substring(1,codeS.length()-1).replace("\'\'","\'");
			}
			if (!codeS.equals("")) {
				codesV.addElement(codeS);
			}
		}
		return codesV;
	}

	/**
	 * Returns count question marks separated by commas, e.g. 3 gives ?,?,? and 0 gives an empty
	 * string.
	 */
	private String buildPlaceholders (int countI) {
		StringBuffer placeS=new StringBuffer ();
		for (int i=0; i<countI; i++) {
			if (i>0) {
				placeS.append(",");
			}
			placeS.append("?");
		}
		return placeS.toString();
	}

	/**
	 * Maps a single race code to a letter: 0 W, 1 B, 2 H, 3 A, 4 I, 5 P. A code longer than one
	 * character gives M, and a code that differs from a letter already present in convertedethnicS
	 * also gives M. A repeat of the same letter, or an unknown code, returns the input unchanged.
	 */
	private String convertEthnic (String ethcodesS, String convertedethnicS) {
		
	  String ethS=convertedethnicS;
	  
	  try {
		  
	    if(!ethcodesS.equals("")){
	    	   String natamericanS="I";
	    	   String asianS="A";
	    	   String afamerS="B";
	    	   String hispanicS="H";
	    	   String hawpacS="P";
	    	   String whiteS="W";
	    	   String multiS="M";
	    	   
	           if (ethcodesS.length()>1) { //if more than one code then it's multi
	        	   ethS=multiS;
	           }
	           else if(ethcodesS.equals("0")){ //white
	        	   if (ethS.equals("") || ethS.contains(whiteS)){
	        		   if (ethS.equals("")) {
		        		   ethS=whiteS;
	        		   }
	        	   }
	        	   else {
	        		   ethS=multiS;
	        	   }
	           }
	           else if(ethcodesS.equals("1")){ //blk
	        	   if (ethS.equals("") || ethS.contains(afamerS)) {
	        		   if (ethS.equals("")) {
		        		   ethS=afamerS;
                       }
	        	   }
	        	   else {
	        		   ethS=multiS;
	        	   }
	           }
	           else if(ethcodesS.equals("2")){ //hisp
	        	   if (ethS.equals("") || ethS.contains(hispanicS)) {
	        		   if (ethS.equals("")) {
		        		   ethS=hispanicS;
                       }
	        	   }
	        	   else {
	        		   ethS=multiS;
	        	   }
	           }
	           else if(ethcodesS.equals("3")){ //asian
	        	   if (ethS.equals("") || ethS.contains(asianS)) {
	        		   if (ethS.equals("")) {
		        		   ethS=asianS;
                       }
	        	   }
	        	   else {
	        		   ethS=multiS;
	        	   }
	           }
	           else if(ethcodesS.equals("4")){ //indian/alaskan
	        	   if (ethS.equals("") || ethS.contains(natamericanS)) {
	        		   if (ethS.equals("")) {
		        		   ethS=natamericanS;
                       }
	        	   }
	        	   else {
	        		   ethS=multiS;
	        	   }
	           }
	           else if(ethcodesS.equals("5")){ //hawaiian/pacific islander
	        	   if (ethS.equals("") || ethS.contains(hawpacS)) {
	        		   if (ethS.equals("")) {
		        		   ethS=hawpacS;
                       }
	        	   }
	        	   else {
	        		   ethS=multiS;
	        	   }
	           }
	    }
	  }
	  catch (Exception e4) {
		  e4.printStackTrace();
	  }
	
	  return ethS;
	}
		

}
