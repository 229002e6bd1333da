/*
 * Builds comma-separated roster exports for one district and school year. getStuData queries
 * enrolled students and getFacultyData queries staff, and each returns a PamsData whose header
 * vector and row vectors line up column for column. writeOutFile joins such a header and its rows
 * with delimiterS into a file. The optional school and grade filters and the site-id column come
 * from instance fields set through the setters, so those setters must run before the data methods.
 * Field values are stripped of commas by removeDelimiter because the writer does no quoting.
 */
package TalveLio.exports;

import TalveLio.misc.PCLAsciiCharacterTest;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class EdgenuityexportcronLogic {

	private String yearS = "";
	/**
	 * Separator placed between columns by writeOutFile. removeDelimiter replaces commas
	 * specifically, so a different separator here would no longer be kept out of field text.
	 */
	private String delimiterS = ",";
	private String district = "";
	/**
	 * Comma-separated school codes, each optionally wrapped in single quotes; empty means no
	 * school filter. splitList turns it into bind values at query time.
	 */
	private String schoollistS = "";
	/**
	 * Same format as schoollistS; it filters stgrade for students and regrade for staff.
	 */
	private String gradeListS = "";
	/**
	 * Compared with the exact string "true"; any other value leaves out the extra column, which
	 * repeats the school code at the end of the header and of each row.
	 */
	private String addsiteIdelemS = "false";
	private String siteidHeaderS = "SiteID";
	private String statusHeaderS = "Status";
	
	
	/**
	 * Keeps only the district and year; the database link is not stored, so each data method takes
	 * its own link. getStuData and getFacultyData bind the year passed to them, not this yearS
	 * field.
	 */
	public EdgenuityexportcronLogic(PCLDataLink dlink, String schoolYearS, String district) {
		
		try {
			System.out.println("INSIDE EdgenuityexportcronLogic version:  "+getVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		this.district = district;

		try {
			yearS = schoolYearS;
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		
	}
	
	
	
	
	
	/**
	 * The header is set first; if anything in the query block fails, the error is printed and the
	 * PamsData comes back with its header but no rows set.
	 */
	public PamsData getStuData(String yearS, String currentdateS, PCLDataLink dlink) throws Exception {
		
		PamsData infoPD = new PamsData();
		
		Vector headV = new Vector(1,1);
		headV.addElement("STUDENTID");
		headV.addElement("SCHOOL CODE");
		// The third column's name depends on the instance district, while its values are built
		// from each row's district, which the query filters to the same value.
		if(district.equals("022")) headV.addElement("LOGIN");
		else headV.addElement("USERNAME");
		headV.addElement("PASSWORD");
		headV.addElement("FIRSTNAME");
		headV.addElement("MIDDLENAME");
		headV.addElement("LASTNAME");
		headV.addElement("GRADELEVEL");
		headV.addElement("START DATE");
		headV.addElement("DOB");
		headV.addElement("EMAIL");
		headV.addElement("STREET ADDRESS");
		headV.addElement("CITY");
		headV.addElement("STATE");
		headV.addElement("ZIP CODE");
		headV.addElement("HOME PHONE");
		headV.addElement("GENDER");
		headV.addElement("RACE");
		headV.addElement("TEACHER/COUNSELOR");
		headV.addElement("FATHER FIRST NAME");
		headV.addElement("FATHER LAST NAME");
		headV.addElement("FATHER EMAIL");		
		headV.addElement("MOTHER FIRST NAME");
		headV.addElement("MOTHER LAST NAME");
		headV.addElement("MOTHER EMAIL");		
		
		// Appended last so it lines up with the schoolS value added at the end of each row.
		if(addsiteIdelemS.equals("true")) headV.addElement(siteidHeaderS);
				
		infoPD.set_HEADER((Vector)headV.clone());
		headV = null;
				
		try {
			Date jd = new Date();
			Vector dataV = new Vector(1,1);
			// Keeps students whose entry date is on or before, and whose leave date is after, a
			// reference day: today, or the joined calendar's start date if today comes before it.
			// A run before the start date therefore still lists students entering on that date.
			// DISTINCT collapses rows repeated by the join.
			String selS = "select distinct stdistrict,stschool,stsidno,stlname,stfname, stmidname, stgrade, stedate, sthomeroom, stcounselor, stgender, stethnic, stbirthdate, ststuemail, staddress1,"
					+ "stcity, ststate, stzip, sthphone, sthphone1, stffname, stflname, stfemail,"
					+ "stmfname, stmlname, stmemail from stu0001 join calendar on clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10' where styear=? and stdistrict = ? "
					+ "and (stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) " 
					+ "and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end))  ";
			
			
			
			// Each filter value gets its own "?" and is bound, not pasted into the SQL; for
			// example "'001','002'" yields "stschool in (?,?)".
			Vector schoolValsV = splitList(schoollistS);
			Vector gradeValsV = splitList(gradeListS);
			if(!schoollistS.equals("")) selS += "and stschool in ("+placeholders(schoolValsV.size())+") ";
			if(!gradeListS.equals("")) selS += " and stgrade in ("+placeholders(gradeValsV.size())+") ";
			
			
			PreparedStatement pPS = dlink.prepareStatement(selS,false);
			pPS.setString(1,yearS);
			pPS.setString(2,district);
			// Bind positions continue after year (1) and district (2): school values first, then
			// grade values, in the same order as their clauses were appended.
			int paramIndex = 3;
			if(!schoollistS.equals("")) {
				for(int sI=0;sI<schoolValsV.size();sI++) pPS.setString(paramIndex++,(String)schoolValsV.elementAt(sI));
			}
			if(!gradeListS.equals("")) {
				for(int gI=0;gI<gradeValsV.size();gI++) pPS.setString(paramIndex++,(String)gradeValsV.elementAt(gI));
			}
			ResultSet pRS = pPS.executeQuery();
			if(pRS!=null) {
				pRS.beforeFirst();
				
				while(pRS.next()) {

					String idS = removeDelimiter(StringUtil.scrub(pRS.getString("stsidno")));
					String schoolS = StringUtil.scrub(pRS.getString("stschool"));					
					String distS = removeDelimiter(StringUtil.scrub(pRS.getString("stdistrict")));
					// Names and dates also go through validateData, which keeps only characters
					// accepted by PCLAsciiCharacterTest plus '.' and '@'; the other columns are
					// only scrubbed and stripped of commas.
					String fnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("stfname"))));
					String mnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("stmidname"))));
					String lnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("stlname"))));
					String startD = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("stedate"))));					
					String emailS = removeDelimiter(StringUtil.scrub(pRS.getString("ststuemail")));
					String streetS = removeDelimiter(StringUtil.scrub(pRS.getString("staddress1")));
					String cityS = removeDelimiter(StringUtil.scrub(pRS.getString("stcity")));
					String stateS = removeDelimiter(StringUtil.scrub(pRS.getString("ststate")));
					String zipS = removeDelimiter(StringUtil.scrub(pRS.getString("stzip")));
					String phoneExt = removeDelimiter(StringUtil.scrub(pRS.getString("sthphone")));
					String phone = removeDelimiter(StringUtil.scrub(pRS.getString("sthphone1")));
					String gender = removeDelimiter(StringUtil.scrub(pRS.getString("stgender")));
					String ethnic = removeDelimiter(StringUtil.scrub(pRS.getString("stethnic")));
					String homeroomS = removeDelimiter(StringUtil.scrub(pRS.getString("sthomeroom")));
					String counselorS = removeDelimiter(StringUtil.scrub(pRS.getString("stcounselor")));					
					
					String ffname = removeDelimiter(StringUtil.scrub(pRS.getString("stffname")));
					String flname = removeDelimiter(StringUtil.scrub(pRS.getString("stflname")));
					String femail = removeDelimiter(StringUtil.scrub(pRS.getString("stfemail")));
					String mfname = removeDelimiter(StringUtil.scrub(pRS.getString("stmfname")));
					String mlname = removeDelimiter(StringUtil.scrub(pRS.getString("stmlname")));
					String memail = removeDelimiter(StringUtil.scrub(pRS.getString("stmemail")));
					String DOBS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("stbirthdate"))));					
					String sgdS = StringUtil.scrub(pRS.getString("stgrade"));
					// "5" is padded to "05" and parseInt then gives "5"; "09" likewise gives "9".
					// A value that does not parse keeps its padded form, and the exception is
					// printed.
					if(!sgdS.equals("")) {
						if(sgdS.length()<2) sgdS="0"+sgdS;
						try {
							sgdS=String.valueOf(Integer.parseInt(sgdS));
						} catch(Exception e) {
							e.printStackTrace();
						}
					}					
					
					// Default credentials use the last four characters of the id, or the whole id
					// if it is shorter. For example, "Ann", "Lee" and id "123456" give username
					// "AnnLee3456" and password "AL3456", both lowercased when the row is added.
					String Subid = idS.length()>4 ? idS.substring(idS.length()-4) : idS;
					String UName = fnameS+lnameS+Subid;
					String finitial = fnameS.length()>0 ? fnameS.substring(0,1) : "";
					String linitial = lnameS.length()>0 ? lnameS.substring(0,1) : "";
					String Passwd = finitial+linitial+Subid;
					String startDate = "";
					// dates come back as yyyy...MMdd and are written as MM/dd/yyyy
					try {
						// "20170905" gives year "2017", month "09" and day "05", written as
						// "09/05/2017". An empty or short value throws in substring, the error is
						// printed, and startDate stays empty.
						String startYear = startD.substring(0,4);					
						String startMonthDay = startD.substring(startD.length()-4);				
						String Month = startMonthDay.substring(0,2);
						String Day = startMonthDay.substring(2,4);
						startDate = Month+"/"+Day+"/"+startYear;
					}
					catch(Exception e) {
						e.printStackTrace();
					}
					String DOB = "";
					
					// Same split as the start date, applied to the birth date.
					try {
						String DOBYear = DOBS.substring(0,4);					
						String startMonthDay = DOBS.substring(DOBS.length()-4);				
						String Month = startMonthDay.substring(0,2);
						String Day = startMonthDay.substring(2,4);
						DOB = Month+"/"+Day+"/"+DOBYear;
					}
					catch(Exception e) {
						e.printStackTrace();
					}
 					// The two phone columns are concatenated with no separator between them.
 					String PhoneNumber = phoneExt+phone;
					
					// Only "M" and "F" are expanded; any other code passes through unchanged.
					if(!gender.equals("")) {
						if(gender.equals("M")) gender = "Male";
						if(gender.equals("F")) gender = "Female"; 
					}
					
					if(!ethnic.equals("")) {
						if(ethnic.equals("0")) ethnic = "W";
						else if (ethnic.equals("1")) ethnic = "B";
						else if (ethnic.equals("2")) ethnic = "H";
						else if (ethnic.equals("3")) ethnic = "A";
						else if (ethnic.equals("4")) ethnic = "I";
						else if (ethnic.equals("5")) ethnic = "P";
						else ethnic = "O";
						
					}
					else ethnic ="U";
					
					
					// The homeroom is preferred and the counselor is the fallback; if both are
					// empty, the column is empty.
					String TeacherCounselor = "";
					if(!homeroomS.equals("")) {
						TeacherCounselor = homeroomS;
					}
					else TeacherCounselor = counselorS;
					// For district "022" the username is replaced by a first.last address and,
					// below, the password by a fixed value, overriding the defaults built above.
					if(distS.equals("022")) {
						try {
							UName = fnameS+"."+lnameS+"@students.district.example";
						}
						catch(Exception e) {
							e.printStackTrace();
						}
					}
					
					if(distS.equals("022")) {
						try {
							Passwd = "default_password_placeholder";
						}
						catch(Exception e) {
							e.printStackTrace();
						}
					}
					
					
					
					// Values are added in the same order as headV; adding, removing or moving a
					// column needs the same change in both places.
					Vector tmpV = new Vector(1,1);					
					tmpV.addElement(idS);
					tmpV.addElement(schoolS);
					tmpV.addElement(UName.toLowerCase());
					tmpV.addElement(Passwd.toLowerCase());					
					tmpV.addElement(fnameS);
					tmpV.addElement(mnameS);
					tmpV.addElement(lnameS);
					tmpV.addElement(sgdS);
					tmpV.addElement(startDate);
					tmpV.addElement(DOB);
					tmpV.addElement(emailS);
					tmpV.addElement(streetS);
					tmpV.addElement(cityS);
					tmpV.addElement(stateS);
					tmpV.addElement(zipS);
					tmpV.addElement(PhoneNumber);
					tmpV.addElement(gender);
					tmpV.addElement(ethnic);
					tmpV.addElement(TeacherCounselor);
					tmpV.addElement(ffname);
					tmpV.addElement(flname);
					tmpV.addElement(femail);
					tmpV.addElement(mfname);
					tmpV.addElement(mlname);
					tmpV.addElement(memail);
					
					if(addsiteIdelemS.equals("true")) tmpV.addElement(schoolS);
					
					dataV.add((Vector)tmpV.clone());
					tmpV = null;
					
				}
				
			}
			
			try {
				pRS.close();
				pRS=null;
			} catch(Exception ignored) {}
			
			
			// Rows are stored only when the whole read loop finishes.
			infoPD.set_ROWS((Vector)dataV.clone());
			
			headV = null;
			dataV = null;
				
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return infoPD;
	}	
	
	
	
	/**
	 * Built the same way as getStuData. The header has six id and name columns, then LOGIN and
	 * PASSWORD for district "022" or EMAIL otherwise, plus the optional site id.
	 */
	public PamsData getFacultyData(String yearS, PCLDataLink dlink) throws Exception {
		
		PamsData infoPD = new PamsData();
		
		Vector headV = new Vector(1,1);
		headV.addElement("TEACHER ID");
		headV.addElement("SCHOOL_CODE");
		headV.addElement("USERSNAME");
		headV.addElement("FIRSTNAME");		
		headV.addElement("MIDDLE NAME");
		headV.addElement("LASTNAME");		
		if(district.equals("022")) 
		{
			headV.addElement("LOGIN");
			headV.addElement("PASSWORD");
		}
		else headV.addElement("EMAIL");
		
		if(addsiteIdelemS.equals("true")) headV.addElement(siteidHeaderS);
				
		infoPD.set_HEADER((Vector)headV.clone());
		
		
				
		try {
			Vector dataV = new Vector(1,1);
			// The email is the trimmed value of the first of three slots whose type is '02' and
			// whose value is non-empty; the CASE gives NULL when no slot qualifies. The left outer
			// join keeps staff with no personal-info match, so their names come back empty.
			// Teacher names starting with STAFF are excluded.
			String selS = "select distinct redistrict, reschool,restaffnum, pefirstname,pelastname,pemiddlename,"
					+ "case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) "
					+ "when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) "
					+ "when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) end as peemail from resource "
					+ "left outer join personalinfo on (pedistrict=? and "
					+ "pesid=restaffnum) "
					+ "where reyear=? and redistrict = ? " +
							"and reteacher not like 'STAFF%' ";
					
			Vector schoolValsV = splitList(schoollistS);
			Vector gradeValsV = splitList(gradeListS);
			if (!schoollistS.equals("")) selS += "and reschool in (" + placeholders(schoolValsV.size()) + ") ";
			
			if (!gradeListS.equals("")) selS += " and regrade in (" + placeholders(gradeValsV.size()) + ") ";
		
			PreparedStatement pPS = dlink.prepareStatement(selS,false);
			// The first placeholder is the district in the join condition, so the year and
			// district take positions 2 and 3, and filter values start at 4.
			pPS.setString(1,district);
			pPS.setString(2,yearS);
			pPS.setString(3,district);
			int paramIndex = 4;
			if (!schoollistS.equals("")) {
				for (int sI = 0; sI < schoolValsV.size(); sI++) pPS.setString(paramIndex++, (String) schoolValsV.elementAt(sI));
			}
			if (!gradeListS.equals("")) {
				for (int gI = 0; gI < gradeValsV.size(); gI++) pPS.setString(paramIndex++, (String) gradeValsV.elementAt(gI));
			}
			ResultSet pRS = pPS.executeQuery();
			if (pRS != null) {
				pRS.beforeFirst();
				
				while (pRS.next()) {
					
					String schoolS = removeDelimiter(StringUtil.scrub(pRS.getString("reschool")));
					String idS = removeDelimiter(StringUtil.scrub(pRS.getString("restaffnum")));
					String distS = removeDelimiter(StringUtil.scrub(pRS.getString("redistrict")));
					String fnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("pefirstname"))));
					String lnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("pelastname"))));
					String mnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("pemiddlename"))));
					String emailS = removeDelimiter(StringUtil.scrub(pRS.getString("peemail")));
					String usernameS = "";
					// First and last name joined by an underscore after validateData. Unlike the
					// student username, it is not lowercased.
					usernameS = fnameS+"_"+lnameS;
					// For "022" the email column carries a first.last address, and a fixed
					// password is appended, filling the LOGIN and PASSWORD header columns.
					if(distS.equals("022")) {
						try {
							emailS = fnameS+"."+lnameS+"@district.example";
						}
						catch(Exception e) {
							e.printStackTrace();
						}
					}
					
					
					String Passwd = "default_password_placeholder";
					
					Vector tmpV = new Vector(1,1);					
					tmpV.addElement(idS);
					tmpV.addElement(schoolS);
					tmpV.addElement(usernameS);					
					tmpV.addElement(fnameS);
					tmpV.addElement(mnameS);
					tmpV.addElement(lnameS);					
					tmpV.addElement(emailS);
					if(distS.equals("022")) tmpV.addElement(Passwd);
					
					if(addsiteIdelemS.equals("true")) tmpV.addElement(schoolS);
					
					dataV.add((Vector)tmpV.clone());
					tmpV = null;
					
				}
				
			}
			selS = null;
			
			try {
				pRS.close();
				pRS=null;
			} catch(Exception ignored) {}
			infoPD.set_ROWS((Vector)dataV.clone());
			                 
			headV = null;
			dataV = null;

		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return infoPD;
		
	}
	
	
	
	/**
	 * Splits on commas, trims each part and removes one pair of surrounding single quotes, so
	 * "'001', 002,," gives ["001","002"]. Empty parts are dropped, and null or blank input gives
	 * an empty vector.
	 */
	private Vector splitList(String listS) {
		
		Vector valsV = new Vector(1,1);
		if(listS==null || listS.trim().equals("")) return valsV;
		String[] partsA = listS.split(",");
		for(int pI=0;pI<partsA.length;pI++) {
			String partS = partsA[pI].trim();
			if(partS.length()>=2 && partS.startsWith("'") && partS.endsWith("'")) partS = partS.substring(1,partS.length()-1);
			if(!partS.equals("")) valsV.addElement(partS);
		}
		return valsV;
		
	}
	
	
	/**
	 * Joins countI question marks with commas: 3 gives "?,?,?" and 0 gives "".
	 */
	private String placeholders(int countI) {
		
		StringBuffer phS = new StringBuffer();
		for(int pI=0;pI<countI;pI++) {
			if(pI>0) phS.append(",");
			phS.append("?");
		}
		return phS.toString();
		
	}
	
	
	/**
	 * Replaces every comma with a space and trims, so "Smith, Jr" becomes "Smith  Jr". A null
	 * input raises inside the try, the error is printed, and null is returned.
	 */
	private String removeDelimiter(String invalueS) {
		
		String returnvalS = invalueS;
		
		try { 
			returnvalS = returnvalS.replaceAll(",", " ").trim();
		}
		catch (Exception e) { 
			e.printStackTrace();
		}
		
		return returnvalS;
		
	}
	
	



	/**
	 * Writes headV, then each row of infoV, as delimiter-joined lines ending in "\n". exportpathS
	 * and outfilenameS are joined directly, so the path must end with a separator. Errors are
	 * printed, not thrown.
	 */
	public void writeOutFile(Vector infoV, Vector headV, String outfilenameS, String exportpathS, String filetypeS) throws Exception {
			
			try {
				
				String fileName = exportpathS+outfilenameS;
				fileName = fileName==null ? "" : fileName.trim();
								
				// Opening the FileWriter creates or truncates the file, so createNewFile normally
				// finds it already present; isFile then checks that the path is a regular file.
				FileWriter myFile = new FileWriter(fileName);
				File outPut = new File(fileName);
				outPut.createNewFile();		
				
				if(!outPut.isFile()) {

					System.out.println("*************************************************************");
					System.out.println("EdgenuityexportcronLogic EXPORT 1 UNABLE TO EXPORT THE "+filetypeS+" DATA, UNABLE TO CREATE OUTPUTFILE");
					System.out.println("FILENAME WAS:  "+fileName);
					System.out.println("*************************************************************");

				}
				else {
					
					try {				

						PrintWriter pw = new PrintWriter(myFile);				
						
						try {		
							StringBuffer houtS = new StringBuffer();					
							for(int uI=0;uI<headV.size();uI++) {
								String headS = (headV.elementAt(uI)).toString();
								headS = headS==null ? "" : headS.trim();
								// The delimiter follows every value except the last, so lines
								// carry no trailing comma.
								if(uI<(headV.size()-1)) headS += delimiterS;
								houtS.append(headS);
							}
							houtS.append("\n");						
							pw.print(houtS);	
							houtS = null;				
						}
						catch (Exception e) {
							e.printStackTrace();
						}					
						
						try {					
							// A failure on one row stops the remaining rows, but the header and
							// earlier rows are still flushed and closed below.
							for(int eI=0;eI<infoV.size();eI++) {						
								StringBuffer outS = new StringBuffer();
								
								Vector rowV = (Vector)infoV.elementAt(eI);
								for(int uI=0;uI<rowV.size();uI++) {
									String valS = (rowV.elementAt(uI)).toString();
									valS = valS==null ? "" : valS.trim();
									if(uI<(rowV.size()-1)) valS += delimiterS;
									outS.append(valS);							
								}
								
								outS.append("\n");		
								pw.print(outS);		
								outS = null;
								
							}					
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							// Closing the PrintWriter also closes myFile, which is closed again
							// further down.
							pw.flush();
							pw.close();
							pw=null;			
							
							System.out.println();				
							System.out.println("JUST EXPORTED "+filetypeS+" DATA TO:  "+fileName);				
						} catch(Exception closeoldpw) {
							closeoldpw.printStackTrace();	
						}
						
						
					} catch(Exception printWREx) {
						System.out.println("***************************************************************");
						System.out.println("EdgenuityexportcronLogic EXPORT UNABLE TO EXPORT THE "+filetypeS+" DATA, UNABLE TO WRITE TO OUTPUTFILE");
						System.out.println("FILENAME WAS:  "+fileName);
						System.out.println("***************************************************************");
					}			
				
				}
				
				
				try {
					myFile.close();
					myFile = null;
				} catch(Exception closeoldmyFile) {
					closeoldmyFile.printStackTrace();
				}
				
				
				try {
					outPut = null;
				} catch(Exception closeoldoutPut) {
					closeoldoutPut.printStackTrace();
				}			
				
				
			} catch(Exception writetofile) {
				writetofile.printStackTrace();
			}
			
		}

	
	
	/**
	 * Reads each parameter/value pair stored for this export under the given district; if a
	 * parameter appears more than once, the last value read wins. On failure it logs through
	 * miscLogFile when SA is given and returns the pairs read so far.
	 */
	public HashMap getWebOptionValues(String indistS, PCLDataLink dlink, secAdd SA) {
		
		HashMap iHM = new HashMap();			
		
		try {					
			String selS = "select distinct woparameter,wovalue from weboptions where woapplication='edgenuityexportcron' and wodistrict=?";
			PreparedStatement sPS = dlink.prepareStatement(selS,false);		
			sPS.setString(1,indistS);			
			ResultSet sRS = sPS.executeQuery();	
			
			if(sRS!=null) {
				
				sRS.beforeFirst();
				
				while(sRS.next()) {					
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
				}				
			}			
		} catch(Exception e) {			
			e.printStackTrace();
			if(SA!=null) miscLogFile.logStackTrace(SA.getUserName(),"EdgenuityexportcronLogic.startCron", e.getMessage()+"  Problem getting the weboptions ", e.getStackTrace());				
		}		
		
		return iHM;
		
	}
	
	
	/**
	 * Inserts a hyphen after the first two characters, so "1718" becomes "17-18". Null or
	 * one-character input throws, the error is printed, and "" is returned.
	 */
	private String getSchoolYear(String yearS) {

		String schyrS = "";

		try {
			schyrS = (yearS.substring(0, 2) + "-" + yearS.substring(2)).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return schyrS;

	}

	
	
	/**
	 * Read by the data methods when they build their query, so set it before calling them.
	 */
	public void setschoollist(String inschoollistS) {
			
		schoollistS=inschoollistS;
		
	}

	
	public void setgradelist(String ingradeListS) {
		
		gradeListS=ingradeListS;
		
	}
	
		
	
	/**
	 * Only the exact string "true" turns the site-id column on.
	 */
	public void setAddSiteidElem(String fileperS) {
		
		addsiteIdelemS=fileperS;
		
	}
	
	
	public String getAddSiteidElem() {
		return addsiteIdelemS;
	}
	
	
	/**
	 * Null becomes "", and a blank value stays blank after trimming. Otherwise the string is
	 * rebuilt from the characters that pass the ASCII test with numbers allowed, or that equal '.'
	 * or '@'. If the test throws, the trimmed input is returned unfiltered.
	 */
	private String validateData(String stringValS) {
		
		String newValS=stringValS;
		
		try {			
			newValS = newValS==null ? "" : newValS.trim();				
			if(newValS.equals("")) {}
			else {	
				try {					
					boolean allownumsBool=true;				
					String newnameS="";
					PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
					for (int c = 0; c < newValS.length(); c++) {						
						char nchar = newValS.charAt(c);				    
					    if(atest.testForAsciiValue(nchar,false,allownumsBool,true) || nchar=='.' || nchar=='@') newnameS+=String.valueOf(nchar);				        
					}					
					atest = null;	
					newValS = newnameS;					
				} catch(Exception e) {	
					e.printStackTrace();
				}			
			}		
		} catch(Exception e) {		
			e.printStackTrace();
		}
		
		return newValS;
		
	}
	
	
	
	public String getVersion() {
		
		return "v09.17.17.1 SV";
		
	}
	
	

}
