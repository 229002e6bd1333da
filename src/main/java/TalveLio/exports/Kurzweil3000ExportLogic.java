/*
 * Builds a comma-separated roster of one district's students and staff and writes it to a file
 * whose folder comes from that district's web options. makeCalls picks the method from the
 * "methodCall" parameter, and only "startCron" does any work. startCron reads the options through
 * getWebOptionValues, then queries students and then staff into seven-column rows whose positions
 * follow one shared header vector, and hands the rows to exportData. exportData writes the header
 * and each row, and creates missing folders when the first open fails with a "No such file or
 * directory" message. Most errors are printed and logged rather than thrown.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Has no fields, so each method works only from its arguments and one instance can serve any
 * number of calls.
 */
public class Kurzweil3000ExportLogic {
	
	/**
	 * Any "methodCall" value other than "startCron", or a missing key, returns the empty PamsData
	 * built on the first line. Exceptions are logged under the caller's user name when sa is
	 * non-null and are not rethrown.
	 */
	public PamsData makeCalls(HashMap param, Connection con, secAdd sa) throws Exception{
		PamsData pd = new PamsData();
		try {
			PCLDataLink dlink = new PCLDataLink(con);
			System.out.println("INSIDE OF Kurzweil3000ExportLogic - version:  11.11.16.1");
			String methodCallS = "";
			
			if (param.containsKey("methodCall") == true){
				methodCallS = StringUtil.scrub((String)param.get("methodCall"));
			}
			
			if (methodCallS.equals("startCron")) pd = startCron(param,dlink,sa);	
			
		} catch (Exception e) {
			e.printStackTrace();
			if (sa != null) miscLogFile.logStackTrace(sa.getUserName(), "Kurzweil3000ExportLogic.startCron", e.getMessage()+"  Problem making the logic method call", e.getStackTrace());
		}
		return pd;
	}
	
	

	/**
	 * Returns the PamsData created at the start unchanged, because the result of exportData is not
	 * passed back. Callers therefore see a failed write only in the console and the log.
	 */
	public PamsData startCron(HashMap inHM, PCLDataLink dlink, secAdd SA) {
		PamsData exportPD = new PamsData();
		try {
			String vermilionS = "057";
			String districtS = StringUtil.scrub((String)inHM.get("district"));
			
			String yearS = "";
			// If this fails, yearS stays empty. The student query then runs with an empty year,
			// and yearS.substring(0,2) in the staff section throws, which that section's catch
			// swallows, so no staff rows are added.
			try {
				getCurrYear gy = new getCurrYear(dlink.getConnection());
				yearS = StringUtil.scrub(gy.getDate());
				gy = null;
			} catch (Exception e) {
				e.printStackTrace();
				if (SA != null) miscLogFile.logStackTrace(SA.getUserName(), "Kurzweil3000ExportLogic.startCron", e.getMessage()+"  Problem getting the year", e.getStackTrace());
			}
			
			String exportlocationS = "";
			String exportfilenameS = "roster.csv";
			// Only the exact value "birthdate" changes the scheme; any other option value acts
			// like the default, because every check uses equals("birthdate").
			String pwschemeS = "sidno";	// default to the studentId (sidno)..other option - birthdate
			
			HashMap optsHM = getWebOptionValues(districtS, dlink, SA);
						
			// With no option rows for the district, nothing is queried or written.
			if (optsHM == null || optsHM.isEmpty() == true) return exportPD;
			
			// GET THE PATH THAT THE ROSTER IS TO BE PLACED IN
			if (optsHM.containsKey("exportlocation")){
				exportlocationS = StringUtil.scrub((String)optsHM.get("exportlocation"));
			}
			
			// exportData joins this value to "roster.csv" with no separator added. For example,
			// "/data/k3000/" gives "/data/k3000/roster.csv", but "/data/k3000" gives
			// "/data/k3000roster.csv".
			if (exportlocationS.equals("")) return exportPD;
			
			if (optsHM.containsKey("pwscheme")){
				pwschemeS = StringUtil.scrub((String)optsHM.get("pwscheme"));
			}
			
			Vector exportrowsV = new Vector(1,1);
			
			// The order of these names fixes the column order in the file. Rows place each value
			// through headV.indexOf, so a name added here also widens defV and every row.
			Vector headV = new Vector(1,1);
			headV.addElement("firstname");
			headV.addElement("lastname");
			headV.addElement("externalid");
			headV.addElement("schoolname");
			headV.addElement("student");
			headV.addElement("email");
			headV.addElement("password");
			
			// Blank template with one slot per header, cloned for each row so that every
			// setElementAt has a slot; columns never set are written as empty.
			Vector defV = new Vector(1,1);
			for (int h = 0; h < headV.size(); h ++){
				defV.addElement("");
			}
			
			try {
				// stbirthdate is selected only under the birthdate scheme, and it is read only
				// under the same condition further down.
				String selS = "select distinct stschool,stfname," +
						"stlname,stsidno,ststuemail," +
						"stedate,stldate,spname ";
				
				if (pwschemeS.equals("birthdate")) selS += ", stbirthdate ";
				
				// A student is kept when entered on or before a reference date and not yet left by
				// it. The reference date is the type '10' calendar start if today is earlier,
				// otherwise today. The descending date order decides which row of a repeated
				// student comes first and so is kept by the id check below.
				selS += "from stu0001 " +
						" join sponsor on " +
						"(spyear=styear and spdistrict=stdistrict and spschool=stschool) " +
						"join calendar on " +
						"(clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10') " +
						" and (stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) " +
						"and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end)) " +
						"where styear=? and stdistrict=? " +
						"order by stedate desc,stldate desc";
						
				PreparedStatement stuPS = dlink.prepareStatement(selS);
				stuPS.setString(1,yearS);
				stuPS.setString(2,districtS);
				ResultSet stuRS = stuPS.executeQuery();
				if (stuRS != null){
					stuRS.beforeFirst();
					// Ids already written, so each student appears once. Vector.contains scans the
					// list, so each check costs time in proportion to the students already seen.
					Vector usedV = new Vector(1,1);
					while (stuRS.next()){
						String sidnoS = StringUtil.scrub(stuRS.getString("stsidno"));
						if (usedV.contains(sidnoS)) continue;
						usedV.addElement(sidnoS);
						
						String pwordS = sidnoS;
						if (pwschemeS.equals("birthdate")) pwordS = formatPWDate(StringUtil.scrub(stuRS.getString("stbirthdate")));
						
						String stuemailS = StringUtil.scrub(stuRS.getString("ststuemail"));
						
						if (districtS.equals(vermilionS)) stuemailS = sidnoS+"@students.example";
						
						Vector rowV = new Vector(1,1);
						rowV = (Vector)defV.clone();
						rowV.setElementAt(StringUtil.scrub(stuRS.getString("stfname")),headV.indexOf("firstname"));
						rowV.setElementAt(StringUtil.scrub(stuRS.getString("stlname")),headV.indexOf("lastname"));
						rowV.setElementAt(sidnoS,headV.indexOf("externalid"));
						rowV.setElementAt(StringUtil.scrub(stuRS.getString("spname")),headV.indexOf("schoolname"));
						// The "student" column holds the role, which is "STUDENT" here and
						// "TEACHER" for staff rows.
						rowV.setElementAt("STUDENT",headV.indexOf("student"));
						rowV.setElementAt(stuemailS,headV.indexOf("email"));
						rowV.setElementAt(pwordS,headV.indexOf("password"));
						
						exportrowsV.addElement((Vector)rowV.clone());
						
						rowV = null;
					}
				}
				
				// The result set and the statement are closed in separate try blocks, so a failure
				// closing one still lets the other close.
				try {
					if (stuRS != null) {
						stuRS.close();
						stuRS = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (stuPS != null) {
						stuPS.close();
						stuPS = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// TEA/ADM
			try {
				// district value is embedded in string literals, so quotes are doubled
				String districtSqlS = districtS.replace("'", "''");
				// The school code is the site with the district prefix removed; with district
				// "057", site "057010" yields "010". The email is the first of three slots whose
				// type is '02' and is non-empty, trimmed; when none matches it is null. Staff are
				// limited to positions with obj '112' or obj plus func '1132152' at sites flagged
				// 'Y'.
				String selS = "select distinct substring(site,length('"+districtSqlS+"')+1) as school,pefirstname," +
						"pelastname,pesid,case when peemailtype1='02' and " +
						"(peemail1 is not null and peemail1<>'') " +
						"then btrim(peemail1) when peemailtype2='02' " +
						"and (peemail2 is not null and peemail2<>'') " +
						"then btrim(peemail2) when peemailtype3='02' " +
						"and (peemail3 is not null and peemail3<>'') " +
						"then btrim(peemail3) end as peemail, spname " +
						"from personalinfo " +
						"join pesitpos on " +
						"(schoolyr=? and ref=personalinfo.recnum and " +
						"substring(site,1,"+districtS.length()+")=? " +
						"and (obj='112' or trim(obj)||trim(func)='1132152') " +
						"and siteflag='Y') " +
						"join sponsor on " +
						"(spyear=? and spdistrict=? " +
						"and spschool=substring(site,length('"+districtSqlS+"')+1)) " ;
				
				PreparedStatement teaPS = dlink.prepareStatement(selS);
				// The position year is "20" plus the first two characters of yearS, so a yearS of
				// "1617" gives "2016", while the sponsor join takes yearS unchanged.
				teaPS.setString(1,"20"+yearS.substring(0,2));
				teaPS.setString(2,districtS);
				teaPS.setString(3,yearS);
				teaPS.setString(4,districtS);
				ResultSet teaRS = teaPS.executeQuery();
				if (teaRS != null){
					teaRS.beforeFirst();
					
					Vector usedV = new Vector(1,1);
					
					while (teaRS.next()){
						String teasidnoS = StringUtil.scrub(teaRS.getString("pesid"));
						
						// A staff member at several sites appears once. The query has no ORDER BY,
						// so the database decides which site's school name is kept.
						if (usedV.contains(teasidnoS)) continue;
						usedV.addElement(teasidnoS);
						
						Vector rowV = new Vector(1,1);
						rowV = (Vector)defV.clone();
						rowV.setElementAt(StringUtil.scrub(teaRS.getString("pefirstname")),headV.indexOf("firstname"));
						rowV.setElementAt(StringUtil.scrub(teaRS.getString("pelastname")),headV.indexOf("lastname"));
						rowV.setElementAt(teasidnoS,headV.indexOf("externalid"));
						rowV.setElementAt(StringUtil.scrub(teaRS.getString("spname")),headV.indexOf("schoolname"));
						rowV.setElementAt("TEACHER",headV.indexOf("student"));
						rowV.setElementAt(StringUtil.scrub(teaRS.getString("peemail")),headV.indexOf("email"));
						// Staff passwords are always the staff id, whatever pwscheme says.
						rowV.setElementAt(teasidnoS,headV.indexOf("password"));
						
						exportrowsV.addElement((Vector)rowV.clone());
						
						rowV = null;
					}
				}
				
				try {
					if (teaRS != null) {
						teaRS.close();
						teaRS = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (teaPS != null) {
						teaPS.close();
						teaPS = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// When both queries return nothing or fail, no file is opened, so an earlier roster at
			// the same path is left as it was.
			if (exportrowsV.isEmpty() == false){
				exportData(exportrowsV,exportlocationS,exportfilenameS,SA,headV);
			}else{
				System.out.println("KURZWEIL 3000 EXPORT: NO RECORDS WERE GENERATED TO EXPORT");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return exportPD;
	}
	
	/**
	 * Reorders a yyyy-MM-dd date to MMddyyyy; for example, "2009-03-07" becomes "03" + "07" +
	 * "2009" = "03072009". An empty string is returned as is, and an input too short for the
	 * substrings throws, is caught, and comes back unchanged.
	 */
	private String formatPWDate(String indateS) {
		String dateS = indateS;
		try {
			if (dateS.equals("") == false){
				// YYYY-MM-DD --> MMDDYYYY
				dateS = (indateS.substring(5, 7)+indateS.substring(8)+indateS.substring(0, 4)).trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateS;
	}



	/**
	 * Always returns a PamsData with the single header "error". Its value is a message on failure
	 * and an empty string on success, so callers tell the two apart by that value.
	 */
	public PamsData exportData(Vector exportrowsV,String exportpathS,String fileName,secAdd SA,Vector headersV) {
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		try{
			
			fileName = StringUtil.scrub(fileName);
			
			exportpathS = StringUtil.scrub(exportpathS);
			
			if (fileName.equals("")){
				System.out.println("Kurzweil3000ExportLogic->exportData ::: " +
						"No 'file name' was found...can not continue to export data");
				headV.addElement("error");
				dataV.addElement("Unable to export the data.  Export filename is missing.");
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
			
			if (exportpathS.equals("")){
				System.out.println("Kurzweil3000ExportLogic->exportData ::: " +
						"No export path was found...can not continue to export data to (" + fileName+")");
				headV.addElement("error");
				dataV.addElement("No export path was found for the export file ("+fileName+")");
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
			
			//Combine fileName with exportPathS
			fileName = exportpathS + fileName;
			
			fileName = (fileName == null)?"":fileName.trim();
			
			FileWriter myFile = null;
			try {
				// FileWriter truncates an existing file, so each run replaces the previous roster
				// completely.
				myFile = new FileWriter(fileName);
			} catch (Exception e) {
				e.printStackTrace();
				if (SA != null) miscLogFile.logStackTrace(SA.getUserName(), "Kurzweil3000ExportLogic.exportData", e.getMessage()+"  Problem creating the file to export to", e.getStackTrace());
				//If 'no such file or directory' isn't returned, a different error occurred
				if (e.toString().contains("No such file or directory") == false) 
				{
					System.out.println(e.toString()+"  Kurzweil3000ExportLogic->exportData :::  Problem creating " +
							"export file location 'fileName':  "+fileName);
					headV.addElement("error");
					dataV.addElement(e.getLocalizedMessage()+" Problem creating " +
							"export file location 'fileName':  "+fileName);
					return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
				}
				
				try {
					// mkdirs returns false when the folder already exists as well as when it
					// cannot be made, so both cases end here with an error.
					boolean success = (new File(exportpathS)).mkdirs();	// make all the intermediate directories
					if (!success) {
						System.out.println("Kurzweil3000ExportLogic->exportData ::: NO SUCCESS - Problem creating " +
								"export file location 'exportpathS':  "+exportpathS);
						headV.addElement("error");
						dataV.addElement("NO SUCCESS - Problem creating " +
								"export file location 'exportpathS':  "+exportpathS);
						return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
					}
					// directories now exist, so open the file again
					myFile = new FileWriter(fileName);
				} catch (Exception cdir) {
					cdir.printStackTrace();
					if (SA != null) miscLogFile.logStackTrace(SA.getUserName(), "Kurzweil3000ExportLogic.exportData", e.getMessage()+"  Problem creating export file location 'exportpathS':  "+exportpathS, e.getStackTrace());
					System.out.println(cdir.getMessage()+"  Kurzweil3000ExportLogic->exportData ::: " +
							"Problem creating export file location 'exportpathS':  "+exportpathS);
					headV.addElement("error");
					dataV.addElement("  Problem creating export file location 'exportpathS':  "+exportpathS);
					return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
				}
				
			}
			
			// createNewFile does nothing when the FileWriter has already created the file, and
			// isFile then confirms that a regular file stands at the path.
			File outPut = new File(fileName);
			outPut.createNewFile();
			if (outPut.isFile() == false){
				System.out.println("Kurzweil3000ExportLogic->exportData ::: Unable to export the data.  " +
						"Unable to create outputfile ("+fileName+")");
				headV.addElement("error");
				dataV.addElement("Unable to export the data.  Unable to create outputfile ("+fileName+")");
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
			
			PrintWriter pw;
			try {
				// Closing pw later also closes the FileWriter it wraps.
				pw = new PrintWriter(myFile);
			} catch (Exception e) {
				e.printStackTrace();
				if (SA != null) miscLogFile.logStackTrace(SA.getUserName(), "Kurzweil3000ExportLogic.exportData", e.getMessage()+"  Unable to export the data.  Unable to write to outputfile "+fileName, e.getStackTrace());
				System.out.println("Kurzweil3000ExportLogic->exportData ::: Unable to export the data.  " +
						"Unable to write to outputfile "+fileName);
				headV.addElement("error");
				dataV.addElement("Unable to export the data.  Unable to write to outputfile "+fileName);
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
			
			try {
				StringBuffer outS = new StringBuffer();
				// Values are joined with commas as they stand, without quoting.
				for (int col = 0;col < headersV.size();col ++)
				{
					String headS = "";
					try {
						headS = StringUtil.scrub(headersV.elementAt(col).toString());
					} catch (Exception e) {
						e.printStackTrace();
						if (SA != null) miscLogFile.logStackTrace(SA.getUserName(), "Kurzweil3000ExportLogic.exportData", e.getMessage()+"  Problem getting the header value at col ("+col+") ", e.getStackTrace());
					}
					if (col > 0) outS.append(",");
					outS.append(headS);
				}
				// println adds the platform line separator after this "\r", so on Unix each line
				// ends in "\r\n".
				outS.append("\r");
				pw.println(outS);
				outS = null;
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Problem writing out the header for file:  "+fileName);
				if (SA != null) miscLogFile.logStackTrace(SA.getUserName(), "Kurzweil3000ExportLogic.exportData", e.getMessage()+"  Problem writing out the header for file:  "+fileName, e.getStackTrace());
			}
			
			Vector tV = new Vector(1,1);
			
			boolean emptyBool = true;
			
			StringBuffer outS = new StringBuffer();
			// If an element is not a Vector, the cast fails and tV stays empty. Every column then
			// falls into the inner catch, so a seven-column row is written as ",,,,,,".
			for (int i = 0;i < exportrowsV.size();i ++)
			{
				outS = new StringBuffer();
				emptyBool = true;
				tV = new Vector(1,1);
				try {
					tV = (Vector)(exportrowsV.elementAt(i));
				} catch (Exception e) {
					e.printStackTrace();
					if (SA != null) miscLogFile.logStackTrace(SA.getUserName(), "Kurzweil3000ExportLogic.exportData", e.getMessage()+"  Problem getting the vector from the data passed in", e.getStackTrace());
				}
				
				for (int col = 0;col < headersV.size();col ++)
				{
					String valS = "";
					try {
						// A row shorter than the header, or holding a null element, throws here,
						// and that column is written as empty.
						valS = (tV.elementAt(col).toString());
						valS = (valS == null?"":valS.trim());
					} catch (Exception e) {
						e.printStackTrace();
						if (SA != null) miscLogFile.logStackTrace(SA.getUserName(), "Kurzweil3000ExportLogic.exportData", e.getMessage()+"  Problem getting the value from the vector at 'col':  ("+col+") ", e.getStackTrace());
					}
					
					valS = (valS == null?"":valS.trim());
					
					if (col > 0) outS.append(",");
					
					outS.append(valS);
				}
				outS.append("\r");
				pw.println(outS);
				outS = null;
			}
			outS = null;
			
			try {
				pw.flush();
				pw.close();
				pw = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				myFile.close();
				myFile = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				outPut = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			System.out.println("Kurzweil3000ExportLogic->exportData ::: FINISHED EXPORTING DATA TO 'fileName':  ("+fileName+")");
			
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println("Kurzweil3000ExportLogic->exportData ::: Unable to create the export file:  "+fileName);
			if (SA != null) miscLogFile.logStackTrace(SA.getUserName(), "Kurzweil3000ExportLogic.exportData", e.getMessage()+"  Unable to create the export file:  "+fileName, e.getStackTrace());
			headV.addElement("error");
			dataV.addElement(e.getLocalizedMessage()+"  Problem creating export file "+fileName);
			return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
		}
		
		// Reached only after a full write, and it signals success by the empty message.
		headV.addElement("error");
		dataV.addElement("");
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}
	
	
	/**
	 * Maps each weboptions parameter to its value for this district under application
	 * 'kurzweil3000'. When a parameter repeats with different values, the row read last wins. Any
	 * failure is logged and returns the map as filled so far, often empty, which startCron treats
	 * as having no configuration.
	 */
	private HashMap getWebOptionValues(String indistS, PCLDataLink dlink, secAdd SA) {
		HashMap iHM = new HashMap();
		try {
			String selS = "select distinct woparameter,wovalue "+
					"from weboptions where woapplication='kurzweil3000' and wodistrict=?";
			PreparedStatement sPS = dlink.prepareStatement(selS,false);
			sPS.setString(1,indistS);
			System.out.println();
			ResultSet sRS = sPS.executeQuery();
			if (sRS != null){
				sRS.beforeFirst();
				while (sRS.next()){
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (SA != null) miscLogFile.logStackTrace(SA.getUserName(), "Kurzweil3000ExportLogic.getWebOptionValues", e.getMessage()+"  Problem getting the weboptions ", e.getStackTrace());
			
		}
		return iHM;
	}


}
