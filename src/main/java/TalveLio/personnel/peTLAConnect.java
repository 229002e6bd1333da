/*
 * Queries a remote certification SOAP service for one SSN and turns its reply into either display
 * strings or peTLARecord objects. The constructor stores the four request values. getData installs
 * a default authenticator, calls getInfo, and walks the returned flat list as a token stream,
 * consuming a fixed number of tokens per record type. getDate converts the service's MM/dd/yyyy
 * text for the record form. Failures are printed rather than thrown, so callers get back a Vector,
 * possibly empty.
 */
package TalveLio.personnel;

import TalveLio.personnel.teachLAWS.ArrayOfAnyType;
import TalveLio.personnel.teachLAWS.TCMCertService;
import TalveLio.personnel.teachLAWS.TCMCertServiceSoap;

import java.net.Authenticator;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Consumes the TCMCertService web service and turns its reply into a list of records or strings.
 */
public class peTLAConnect
{

	/**
	 * The four request values are set once by the constructor and passed to getInfo unchanged on
	 * each getData call.
	 */
	private String _ssn = null;
	private String _loginid = null;
	private String _ipaddress = null;
	private String _sponsor = null;

       public peTLAConnect(String ssn, String loginid, String ipaddress, String sponsor){
		_ssn       = ssn;
		_loginid   = loginid;
		_ipaddress = ipaddress;
		_sponsor   = sponsor;
	}

	/**
	 * asString chooses the output form: true yields a Vector of text lines, and false yields a
	 * Vector of peTLARecord, one per matched record.
	 */
	public Vector getData(boolean asString){
		Vector result = new Vector();
		ArrayOfAnyType at = null;
		ListIterator al = null;
		try {
			// Authenticator.setDefault is JVM-wide, so this replaces the default for every other
			// HTTP connection in the process as well.
			Authenticator.setDefault(new peTeachLAAuth());
			TCMCertService service = new TCMCertService();
			TCMCertServiceSoap proxy = service.getTCMCertServiceSoap();
			at = proxy.getInfo(_ssn, _loginid, _ipaddress, _sponsor);
			// If any step above throws, al stays null and the method returns an empty Vector.
			al = at.getAnyType().listIterator();
		} catch (Exception e){
			System.out.println("<WARNING> " + e.getMessage());
			e.printStackTrace();
			}
			int count = 0;
				if (al==null){
					System.out.println("<AL IS NULL>");
				}
				else{
					while(al.hasNext()){
						try {
								// Tokens are read by position. A token equal to the stored SSN
								// starts a record: an error token follows, then three name tokens,
								// a type token and, for types 1 to 3, five type-specific tokens.
								// Any other token is skipped one at a time.
								String temp = al.next().toString().trim();
								peTLARecord currRec = null;
								// In record mode a fresh peTLARecord is made for every token, but
								// it is added only when the token starts a record.
								if(!asString)
									currRec = new peTLARecord();
								//if this SSN is the SSN supplied do the following
								if(temp.equals(_ssn))	{
									count++;
									System.out.println("------------------------------");
									System.out.println(count);
									String error = al.next().toString().trim();
									//if it is NOT an error
									if(error.equals("")) {
										String fname = al.next().toString().trim();
										String mname = al.next().toString().trim();
										String lname = al.next().toString().trim();
										System.out.println(lname+","+fname+" "+mname);
										if(asString)
											result.add(lname+","+fname+" "+mname);
										else {
											currRec.setLName(lname);
											currRec.setFName(fname);
											currRec.setMName(mname);
											}
										
										String rtype = al.next().toString().trim();
										String typeName = "";
										//if it is a CERTIFICATE
										if (rtype.equals("1")) {
											typeName="CERTIFICATE";
											System.out.println(typeName);
											String cert = al.next().toString().trim();
											String fromDate = al.next().toString().trim();
											String toDate = al.next().toString().trim();
											String isLife = al.next().toString().trim();
											String issueDate = al.next().toString().trim();
											String forLife = "";
											// An isLife value of 1 marks a lifetime certificate;
											// any other value is reported as renewable.
											if(isLife.equals("1")) forLife="LIFETIME"; else forLife="RENEWABLE";
											System.out.println("CERT: "+cert);
											System.out.println(forLife);
											System.out.println("ISSUED:"+issueDate);
											System.out.println("Valid from " + fromDate + " to "+toDate);
											if(asString) {
												result.add("CERT: "+cert);
												result.add(forLife);
												result.add("ISSUED:"+issueDate);
												result.add("Valid from " + fromDate + " to "+toDate);
												}
											else {
												peTLARecord record = currRec;
												currRec.setRType(1);
												currRec.setCert(cert);
												currRec.setIsLifeValid(isLife.equals("1"));
												// getDate throws on text not in MM/dd/yyyy form.
												// That exception skips the rest of this record,
												// including adding it, and the catch below moves on
												// to the next token.
												currRec.setIssueCertDate(getDate(issueDate));
												currRec.setFromDate(getDate(fromDate));
												currRec.setToDate(getDate(toDate));
												}
										//else possible AREA OF CERTIFICATION	
										} else if (rtype.equals("2")) {
											typeName="AREA OF CERTIFICATION";
											System.out.println(typeName);
											String areaCodeType = al.next().toString().trim();
											String areaCode = al.next().toString().trim();
											String areaDesc = al.next().toString().trim();
											String issueDate = al.next().toString().trim();
											String relCert = al.next().toString().trim();
											String actype = "";
											// Area code types 200, 300 and 400 map to fixed
											// labels; anything else is labelled with the raw
											// value.
											if(areaCodeType.equals("200")) actype="AREA";
												else if(areaCodeType.equals("300")) actype = "ANCILLARY AREA";
												else if(areaCodeType.equals("400")) actype = "VOCATIONAL TECHNICAL AREA";
												else actype="UNKNOWN AREA CODE TYPE: " + areaCodeType;
											System.out.println(actype);
											System.out.println("ISSUED: "+issueDate);
											System.out.println(areaCode + " " + areaDesc);
											System.out.println("RELATED CERT: " + relCert);
											if(asString) {
												result.add(actype);
												result.add("ISSUED: "+issueDate);
												result.add(areaCode + " " + areaDesc);
												result.add("RELATED CERT: " + relCert);
												}
											else {
												peTLARecord record = currRec;
												currRec.setRType(2);
												currRec.setIssueAreaDate(getDate(issueDate));
												currRec.setACode(areaCode);
												// ADescription receives the mapped type label.
												// parseInt throws for a non-numeric type, and the
												// record is then dropped through the catch.
												currRec.setADescription(actype);
												currRec.setAType(Integer.parseInt(areaCodeType));
												currRec.setRelatedCert(relCert);
												}
										//else possible DEGREE RECORD		
										} else if (rtype.equals("3")) {
											typeName = "DEGREE RECORD";
											System.out.println(typeName);
											String dcode = al.next().toString().trim();
											String ddesc = al.next().toString().trim();
											String ucode = al.next().toString().trim();
											String uname = al.next().toString().trim();
											String dyear = al.next().toString().trim();
											System.out.println("Degree Type: " + dcode + " " + ddesc);
											System.out.println("From:" + ucode + " " + uname);
											System.out.println("Degree Year: " + dyear);
											if(asString) {
												result.add("Degree Type: " + dcode + " " + ddesc);
												result.add("From:" + ucode + " " + uname);
												result.add("Degree Year: " + dyear);
												}
											else {
												peTLARecord record = currRec;
												currRec.setRType(3);
												currRec.setDegreeCode(dcode);
												currRec.setDegreeDescription(ddesc);
												currRec.setDegreeYear(dyear);
												currRec.setIssuedUcode(ucode);
												currRec.setIssuedUName(uname);
												}
										//could not find record type	
										} else {
											// An unknown type consumes no further tokens, so the
											// next token is examined as a possible SSN. In record
											// mode the record is still added, with names only.
											typeName="UNKNOWN";
											System.out.println (typeName);
										}
									if(!asString)
										result.add(currRec);
									} else {
										System.out.println("ERROR : "+error);
										if(asString) {
											// In string mode, known error codes 1 to 7 become
											// messages and any other code adds nothing. Record
											// mode instead keeps the raw code on the record.
											if(error.trim().equals("1")) result.add("SSN is not a Valid SSN");
												else if(error.trim().equals("2")) result.add("SSN is not numeric");
												else if(error.trim().equals("3")) result.add("SSN is not 9 char long");
												else if(error.trim().equals("4")) result.add("SSN is not in TeachLA DB");
												else if(error.trim().equals("5")) result.add("Unauthorized user");
												else if(error.trim().equals("6")) result.add("Invalid login info");
												else if(error.trim().equals("7")) result.add("Login or IPaddress or Sponsor is blank");
											}
										else {
											currRec.setError_Code(error.trim());
											result.add(currRec);
											}
										}
									System.out.println ("------------------------------");
									} 
								} catch (Exception e){
									// If the list ends in the middle of a record, next() throws
									// NoSuchElementException and control lands here. The loop then
									// stops because hasNext is false.
									e.printStackTrace();
									}
							}
							
						}
				return result;
       }
	/**
	 * Returns null for null or empty text, so unset dates stay null on the record. Parse errors
	 * propagate to the caller.
	 */
	private GregorianCalendar getDate (String aDate)throws Exception{
		GregorianCalendar gc = new GregorianCalendar();
		SimpleDateFormat sdf = new SimpleDateFormat ("MM/dd/yyyy");
		if(aDate!=null && !aDate.equals("")){
			gc.setTime(sdf.parse(aDate));
			}
		else {
			gc =  null;
		}
		return gc;

		}
}
