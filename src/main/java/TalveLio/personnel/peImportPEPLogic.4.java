package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscJPAMSUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class peImportPEPLogic {

/**
 * This method will re-create (update) the PEP Header Record,
 * will "ParseOut"...the ContYr,Sponsor..and other special info.
 */
public static PamsData updatePEPHeaderRec(StringBuffer headerRec,
										  PCLDataLink dlink,
										  PreparedStatement ppHeaderUpStmt,
										  PreparedStatement ppHeaderInsStmt) throws Exception{

  //Get ContYr,Sponsor..and other special info from the hdrRec...
  int iRowCount = 0;
  String ConretYr = "";
  String Sponsor = "";
  String supp_raise = "";
  String inst_raise = "";
  String admn_raise = "";
  String sales_tax = "";
  // A header must hold at least 32 characters, because the last flag is read from offset 31. Year
  // is at 6-10, sponsor at 10-13, and the four one-character flags run from offset 28 (sales tax)
  // to 31 (support raise).
  if (headerRec.length() >= 32) {
	ConretYr = headerRec.substring(6,10);
	Sponsor = headerRec.substring(10,13);
	supp_raise = headerRec.substring(31,32);
	inst_raise = headerRec.substring(30,31);
	admn_raise = headerRec.substring(29,30);
	sales_tax = headerRec.substring(28,29);
  }
  else {
	System.out.println("An Invalid PEP 001 (Header) Record was found!");
	// A short header is rejected with an empty PamsData, and neither the update nor the insert is
	// tried.
	return (new PamsData
	(new java.util.Vector(1,1),
	 new java.util.Vector(1,1)));
  }

  /**
   *Create a temp copy of miscJPAMSUtils...
   *we will use the trimData method later on.
   */
  miscJPAMSUtils mjutils = new miscJPAMSUtils(dlink.getConnection());

//update the (Header Rec) in PEPHeaderTable...
try{

  // Flags are bound first and the keys last (sponsor 5, year 6). This order must match the update
  // statement's placeholders, which differ from the insert's.
  ppHeaderUpStmt.setString(1, mjutils.trimData(sales_tax,1));
  ppHeaderUpStmt.setString(2, mjutils.trimData(admn_raise,1));
  ppHeaderUpStmt.setString(3, mjutils.trimData(inst_raise,1));
  ppHeaderUpStmt.setString(4, mjutils.trimData(supp_raise,1));
  ppHeaderUpStmt.setString(5, mjutils.trimData(Sponsor,3));
  ppHeaderUpStmt.setString(6, mjutils.trimData(ConretYr,4));

  iRowCount = ppHeaderUpStmt.executeUpdate();

} catch(Exception e) {
	// Marking a failed update as -1 keeps it from being treated as "not found", so only a clean
	// zero-row update leads to an insert.
	iRowCount = -1;
	System.out.println("An error occurred while updating the PEP 001 (Header) Record, in updatePEPHeaderRec() in peImportPEPLogic!");
	e.printStackTrace();
}

	mjutils = null;

//If update did not find rec, then insert it...
if (iRowCount == 0) {
//Insert the HDR Record the PEPHeader Table...
	insertPEPHeaderRec(sales_tax,admn_raise,
					   inst_raise,supp_raise,
					   Sponsor,ConretYr,
					   ppHeaderInsStmt,
					   dlink);
}

//NO RETURN OBJECT NEEDED FOR THIS METHOD...
return (new PamsData
		(new java.util.Vector(1,1),
		new java.util.Vector(1,1)));

} //End updatePEPHeaderRec()


/**
 * This method will insert the PEP Header Record,
 * after it has been parsed into individual items,
 * inside the updatePEPHeaderRec() method.
 */
public static void insertPEPHeaderRec(String sales_tax, String admn_raise,
									  String inst_raise, String supp_raise,
									  String Sponsor, String ConretYr,
									  PreparedStatement ppHeaderInsStmt,
									  PCLDataLink dlink)
									  throws Exception
{

//Insert the new record...
try{

 //Create a temp copy of miscJPAMSUtils...
 //we will use the trimData method later on.
 miscJPAMSUtils mjutils = new miscJPAMSUtils(dlink.getConnection());

 //Get rid of white space...
 ConretYr = mjutils.trimData(ConretYr,4);
 Sponsor = mjutils.trimData(Sponsor,3);
 sales_tax = mjutils.trimData(sales_tax,1);
 admn_raise = mjutils.trimData(admn_raise,1);
 inst_raise = mjutils.trimData(inst_raise,1);
 supp_raise = mjutils.trimData(supp_raise,1);

 mjutils = null;

 ppHeaderInsStmt.setString(1, ConretYr);
 ppHeaderInsStmt.setString(2, Sponsor);
 ppHeaderInsStmt.setString(3, sales_tax);
 ppHeaderInsStmt.setString(4, admn_raise);
 ppHeaderInsStmt.setString(5, inst_raise);
 ppHeaderInsStmt.setString(6, supp_raise);

 // Insert failures are printed and swallowed, so the caller cannot tell whether the header was
 // stored.
 ppHeaderInsStmt.executeUpdate();

} catch(Exception e) {
	System.out.println("An error occurred while inserting the PEP 001 (Header) Record, in insertPEPHeaderRec() in peImportPEPLogic!");
	e.printStackTrace();
}

} //End insertPEPHeaderRec()


/**
 * Get Recnum from HR for ssn...and other personal info...!
 * Note: distS == District Code.
 */
public static PamsData getRecnumAndIdFromHR(String ssn, String distS,
											PreparedStatement ppHRStmt,
											PCLDataLink dlink)
											throws Exception
{

int recnum = 0;
String idS = "";
ResultSet rs = null;
String firstname = "";
String middlename = "";
String lastname = "";
String gensuffix = "";
String jobClass = "";

PCLPersonnelFunctions pePersonnelFunctions
 = new PCLPersonnelFunctions(dlink.getConnection());

try{

	// A null district is bound as an empty string, trimmed like the SSN lookup expects.
	if (distS == null) { distS = ""; }
	distS = distS.trim();

    ppHRStmt.setString(1,ssn);
    ppHRStmt.setString(2,distS);
    rs = ppHRStmt.executeQuery();

	//Only the first row is used...
    if (rs.first()) {
		recnum = rs.getInt("recnum");
		idS = rs.getString("pesid");
		if (idS == null) { idS = ""; }
		idS = idS.trim();

		firstname = pePersonnelFunctions.getValue(rs,"pefirstname");
		middlename = pePersonnelFunctions.getValue(rs,"pemiddlename");
		lastname = pePersonnelFunctions.getValue(rs,"pelastname");
		gensuffix = pePersonnelFunctions.getValue(rs,"pegensuffix");
		jobClass = pePersonnelFunctions.getValue(rs,"pejobclass");
		if (firstname == null) { firstname = ""; }
		firstname = firstname.trim();
		if (middlename == null) { middlename = ""; }
		middlename = middlename.trim();
		if (lastname == null) { lastname = ""; }
		lastname = lastname.trim();
		if (gensuffix == null) { gensuffix = ""; }
		gensuffix = gensuffix.trim();
		if (jobClass == null) { jobClass = ""; }
		jobClass = jobClass.trim();
	}

} catch(Exception e) {
	System.out.println("An error occurred while retreiving HR Record Number for SSN: '"+ssn+"', " +
					   "in getRecnumAndIdFromHR() in peImportPEPLogic!");
	e.printStackTrace();
}

// This runs after the catch, so the result set is closed on both success and error.
pePersonnelFunctions.closeResultSet(rs);
pePersonnelFunctions = null;

//Return a PamsData object which contains recnum, idS and the personal info
java.util.Vector theadV = new java.util.Vector(1,1);
java.util.Vector tdataV = new java.util.Vector(1,1);

theadV.addElement("recnum");
theadV.addElement("id");
theadV.addElement("jobClass");
theadV.addElement("firstname");
theadV.addElement("middlename");
theadV.addElement("lastname");
theadV.addElement("gensuffix");

// Values pair with the names above by position. If no row is found, recnum is 0 and the strings
// stay empty.
tdataV.addElement(Integer.valueOf(recnum));
tdataV.addElement(idS);
tdataV.addElement(jobClass);
tdataV.addElement(firstname);
tdataV.addElement(middlename);
tdataV.addElement(lastname);
tdataV.addElement(gensuffix);

return (new PamsData
		((java.util.Vector)theadV.clone(),
		 (java.util.Vector)tdataV.clone()));


} //End getRecnumAndIdFromHR()


} //End peImportPEPLogic CLASS
