package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class webHRMaster {
	
	/**
	 * This searches personalinfo by name, id, SSN or phone, filtered by district, school site,
	 * year and substitute status. It reads the keys year, district, school, homeBased, includeSubs
	 * and search from params. The result always has the seven-column header and at least one row;
	 * a single row of empty strings means no match or an error.
	 */
	public static PamsData SearchHRSystem (Connection Con, HashMap params, secAdd sa) {
		//Given a search string for a record in the personal information table, this will return all
		//the matching records so the Appropriate action can be taken on them.
		PamsData searchTable = new PamsData();
		// The order of these names is the output column order.
		Vector head = new Vector();
		head.addElement("pelastname");
		head.addElement("pefirstname");
		head.addElement("pemiddlename");
		head.addElement("pegensuffix");
		head.addElement("pesid");
		head.addElement("pessn");
		head.addElement("recnum");
		Vector data = new Vector();
		
		String search = ""; //this is what the user typed into the text box 
		String upperSearch = ""; //upper case version of the search string
		
		try{
			String year = TalveLio.misc.StringUtil.scrub((String) params.get("year"));
			String district = TalveLio.misc.StringUtil.scrub((String) params.get("district"));
			String school = TalveLio.misc.StringUtil.scrub((String) params.get("school"));
			String home = TalveLio.misc.StringUtil.scrub((String) params.get("homeBased"));
			String subs = TalveLio.misc.StringUtil.scrub((String) params.get("includeSubs"));
			search = TalveLio.misc.StringUtil.scrub((String) params.get("search"));
			
			//Make another version of the search string that is all upper case.
			try{
				// If search is null, the exception here is swallowed and upperSearch stays "".
				// search.contains below then throws into the outer catch.
				String temp = search.toUpperCase();
				upperSearch = temp;
			}catch(Exception e){}
			
			// This is true only when year is non-null, non-empty and, once trimmed, not "ALL". A
			// blank or missing year behaves like ALL.
			boolean yearNotAll = !(((year != null && !year.equals("")) ? year.trim(): "ALL").equals("ALL"));
			boolean AllSchool  = (school.equals("ALL"));
			boolean includeSubs = false;
			if(subs.equals("YES") || subs.equals("true")){  includeSubs = true; }
			
			// The query ends in "where", so the district branch must always supply the first
			// condition. Every later filter starts with "and".
			String query = "select recnum,pelastname,pefirstname,pemiddlename,pegensuffix,pesid,pessn from personalinfo where";
			// Placeholders are bound in the order their values are added here, so each addElement
			// must come right after its query fragment and in the same order. Reordering clauses
			// without moving their args shifts every later binding.
			Vector args = new Vector();
			
			//add the portion that deals with district and school of employment 
			if(!district.equals("900")){
				query += " pedistrict = ?";
				args.addElement(district);
			}else{
				// For district "900" no district value is bound. The subquery keeps a condition
				// after "where" but drops rows whose pedistrict is null.
				query += " pedistrict in (select distinct pedistrict from personalinfo)";
			}
			if(!AllSchool) {
				query += " and recnum in (select distinct ref from pesitpos where";
				if(yearNotAll) {
				  query += " schoolyr = ? and";
				  args.addElement(year);
				}
				
				// When a school is given, homeBased must be ALL, YES or NO. Any other value leaves
				// this subquery without its site condition or closing parenthesis.
				if(home.equals("ALL")){
					query += " site LIKE ?)";
					// Site codes are matched by prefix: district "012" with school "034" gives the
					// pattern "012034%".
					args.addElement(district + school + "%");
				}else if(home.equals("YES")){
					query += " site LIKE ? and siteFlag = 'Y')";
					args.addElement(district + school + "%");
				}else if(home.equals("NO")){
					query += " site LIKE ? and siteFlag = 'N')";
					args.addElement(district + school + "%");
				}
			}
			
			//Add the portion about including substitute employees in the search.
			if(!includeSubs){ 
				String tail = "";
				// The year is added here, after any school-filter values, because the
				// substitute-exclusion subquery comes later in the query text.
				if(yearNotAll) { tail = " and schoolyr = ?"; args.addElement(year); }
				//check and see if this person holds a substitute JobClass before removing them
				query += " and (peJobClass is null or upper(peJobClass) !~ '%S%') AND personalinfo.recnum not in (select distinct ref from pesitpos where obj='123' and func='0000'" + tail + ")";
			}
			
			// The comma form is "Last, First". For example, "Smith, Jo" gives lname "Smith" and
			// fname "Jo". Each pair is tried as typed, upper-cased and with only the first letter
			// capitalised, so stored names in any of those forms match.
			if(search.contains(",")){
				String lname = search.substring(0, search.indexOf(","));
				lname = (lname != null) ? lname.trim():"";
				String fname = search.substring(search.indexOf(",") + 1, search.length());
				fname = (fname != null) ? fname.trim():"";
				
				query += " and ((pelastname like ? and pefirstname like ?)";
				args.addElement("%" + lname + "%");
				args.addElement("%" + fname + "%");
				
				// The comma index is recomputed on upperSearch instead of reusing the one from
				// search, because upper-casing can change the string's length.
				String Caplname = upperSearch.substring(0, upperSearch.indexOf(","));
				Caplname = (Caplname != null) ? Caplname.trim():"";
				String Capfname = upperSearch.substring(upperSearch.indexOf(",") + 1, upperSearch.length());
				Capfname = (Capfname != null) ? Capfname.trim():"";
				query += " or (pelastname like ? and pefirstname like ?)";
				args.addElement("%" + Caplname + "%");
				args.addElement("%" + Capfname + "%");
				
				//do one last search to make sure the very first character is upper case, everything else lower
				String Uplname = ToUpperFirstChar(lname);
				// An empty side of the comma, as in "Smith,", gives ToUpperFirstChar an empty
				// string, which throws. The outer catch then returns only the blank row.
				String Upfname = ToUpperFirstChar(fname);
				query += " or (pelastname like ? and pefirstname like ?))";
				args.addElement("%" + Uplname + "%");
				args.addElement("%" + Upfname + "%");
			}else if(search.contains(" ")){
				// The space form is "First Last", split at the first space. For example, "Mary Ann
				// Lee" gives fname "Mary" and lname "Ann Lee". A leading space leaves fname empty
				// and ends in the blank-row result.
				String fname = search.substring(0, search.indexOf(" "));
				fname = (fname != null) ? fname.trim():"";
				String lname = search.substring(search.indexOf(" ") + 1, search.length());
				lname = (lname != null) ? lname.trim():"";
				
				query += " and ((pelastname like ? and pefirstname like ?)";
				args.addElement("%" + lname + "%");
				args.addElement("%" + fname + "%");
				
				String Capfname = upperSearch.substring(0, upperSearch.indexOf(" "));
				Capfname = (Capfname != null) ? Capfname.trim():"";
				String Caplname = upperSearch.substring(upperSearch.indexOf(" ") + 1, upperSearch.length());
				Caplname = (Caplname != null) ? Caplname.trim():"";
				query += " or (pelastname like ? and pefirstname like ?)";
				args.addElement("%" + Caplname + "%");
				args.addElement("%" + Capfname + "%");
				
				//do one last search to make sure the very first character is upper case, everything else lower
				String Uplname = ToUpperFirstChar(lname);
				String Upfname = ToUpperFirstChar(fname);
				query += " or (pelastname like ? and pefirstname like ?))";
				args.addElement("%" + Uplname + "%");
				args.addElement("%" + Upfname + "%");
			}else{
				 // A single token is matched in three case forms against both names, as typed
				 // against the id and SSN fields, and against all twelve communication fields.
				 String likeSearch = "%" + search + "%";
				 String likeUpper = "%" + upperSearch + "%";
				 // An empty search reaches this point and makes ToUpperFirstChar throw. The outer
				 // catch then returns the single blank row, so an empty search never lists all
				 // records.
				 String likeFirst = "%" + ToUpperFirstChar(search) + "%";
				 //match the search string against the name, id and communication fields in one large search
				 query+= " and (";
				 query+= "pelastname like ?";
				 query+= " or pefirstname like ?";
				 query+= " or pelastname like ?";
				 query+= " or pefirstname like ?";
				 args.addElement(likeSearch);
				 args.addElement(likeSearch);
				 args.addElement(likeUpper);
				 args.addElement(likeUpper);
				 //do one last search to make sure the very first character is upper case, everything else lower
				 query+= " or pelastname like ?";
				 query+= " or pefirstname like ?";
				 args.addElement(likeFirst);
				 args.addElement(likeFirst);
				 query+= " or pesid like ?";
				 query+= " or pessn like ?";
				 args.addElement(likeSearch);
				 args.addElement(likeSearch);
				 //it is also good to match against any one of the communication fields (active or not)...
				 query+= " or pecommunicationno1  like ?";
				 query+= " or pecommunicationno2  like ?";
				 query+= " or pecommunicationno3  like ?";
				 query+= " or pecommunicationno4  like ?";
				 query+= " or pecommunicationno5  like ?";
				 query+= " or pecommunicationno6  like ?";
				 query+= " or pecommunicationno7  like ?";
				 query+= " or pecommunicationno8  like ?";
				 query+= " or pecontactcommunicationno1  like ?";
				 query+= " or pecontactcommunicationno2  like ?";
				 query+= " or pecontactcommunicationno3  like ?";
				 query+= " or pecontactcommunicationno4  like ?";
				 // The count of 12 must equal the number of communication-field placeholders added
				 // just above. If they differ, the bind loop fails or leaves a placeholder unset.
				 for(int i = 0; i < 12; i++){ args.addElement(likeSearch); }
				 query+= ")";
			}
			
			query+= " order by pelastname, pefirstname";
			try{
				// Only the query text with its placeholders is logged, not the bound values.
				miscLogFile.log(sa.getUserName(),"webHRMaster","Running the search HR system query: " + query);
			    
			    // A scroll-insensitive cursor is needed because rs.first() is used to test for an
			    // empty result and beforeFirst() then rewinds. A forward-only result set would
			    // reject both calls.
			    PreparedStatement ps = Con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			    for(int i = 0; i < args.size(); i++){ ps.setString(i + 1, (String) args.elementAt(i)); }
		        ResultSet rs = ps.executeQuery();
		        if(rs.first()){
			    	rs.beforeFirst();
			    	while(rs.next()){
			    		  Vector row = new Vector();
					      // Values are added in head order, not select order, so each row lines up
					      // with the header built at the top.
					      row.addElement(getStaticValueString(rs, "pelastname"));
					      row.addElement(getStaticValueString(rs, "pefirstname"));
					      row.addElement(getStaticValueString(rs, "pemiddlename"));
					      row.addElement(getStaticValueString(rs, "pegensuffix"));
					      row.addElement(getStaticValueString(rs, "pesid"));
					      row.addElement(getStaticValueString(rs, "pessn"));
					      row.addElement(getStaticValueString(rs, "recnum"));
					      data.addElement(row);
			    	}
			    	
			    }else{
			         //The Result set came back with nothing.  Just return a blank row
			    	Vector row = new Vector();
			    	// The blank row has one empty string per header column, so callers always get
			    	// at least one row matching the header width.
			    	for(int i = 0;i < head.size();i++){ row.addElement(""); }
			    	data.addElement(row);
			    }
			}catch(Exception e){
				//Was trouble running the search.  Just return a blank row
				Vector row = new Vector();
		     	for(int i = 0;i < head.size();i++){ row.addElement(""); }
			    data.addElement(row);
			    miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(),e.getStackTrace());
			}
				
		}catch(Exception e){
			//Was trouble building the query.  Just return a blank row
			Vector row = new Vector();
	     	for(int i = 0;i < head.size();i++){ row.addElement(""); }
		    data.addElement(row);
		    miscLogFile.log(sa.getUserName(),"webHRMaster","Error trying to search the HR system for a match on: " + search);
			miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(),e.getStackTrace());
		}
		
		//If there was no data just return an empty row
		if(data.size() < 1){
			Vector row = new Vector();
	     	for(int i = 0;i < head.size();i++){ row.addElement(""); }
		    data.addElement(row);
		}
		
		//Assemble the head and data vectors into a pams data struct and return it -
		searchTable.set_HEADER(head);
		searchTable.set_ROWS(data);
		return searchTable;
	}
	
	/**
	 * The whole string is lower-cased, then its first character is upper-cased, e.g. "mcDONALD"
	 * becomes "Mcdonald". The value must be non-empty, or substring(0,1) throws.
	 */
	private static String ToUpperFirstChar(String value){
		String test = value.toLowerCase();
		String charV = test.substring(0,1).toUpperCase();
		test = charV + test.substring(1);
		return test;
	}
	
	
	/**
	 * This returns one row holding "true" or "false" under the header "EthnicDicision". The given
	 * year is used unless it is "ALL" or empty, in which case CurrentYear is used. Any exception,
	 * including a null year, is logged and yields "false".
	 */
	public static PamsData DecideWhichEthnicCode(String year, String CurrentYear, secAdd sa){
		PamsData data = new PamsData();
		GetHREthnic ECodeFunc = new GetHREthnic();
		boolean newCodes = false;
		Vector list = new Vector();
		Vector row = new Vector();
		Vector head = new Vector();
		head.addElement("EthnicDicision");
		
		try{
			if((!year.equals("ALL")) && (!year.equals(""))){ newCodes = ECodeFunc.useNewEthnicCodes(formatSchoolYear(year, sa)); }
		    else{ newCodes = ECodeFunc.useNewEthnicCodes(CurrentYear); }
		}catch(Exception e){ miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(), e.getStackTrace());	}
		
		if(newCodes){ row.addElement("true");
		}else{ row.addElement("false"); }
		
		list.addElement(row);
		miscLogFile.log(sa.getUserName(),"webHRMaster"," ethnic code dicision: " + list);
		data.set_ROWS(list); data.set_HEADER(head);
		return data;
	}
	
	
	
	/**
	 * This returns the header names for a record type. Matching is exact and case-sensitive. An
	 * unknown type, "recnum" or "EmployeeRecnumList" gives an empty vector, and a null type
	 * throws.
	 */
	public static Vector GrabHeaders(String type){
		Vector headerV = new Vector();
		
		//this function will create the header names needed for particular database such as personalinfo.
		if(type.equals("recnum")){
			//do nothing at the moment
		}else if(type.equals("EmployeeRecnumList")){
			//do nothing. yet.
		}else if(type.equals("PEP100")){
			   // The array order becomes the header order.
			   String[] headers = new String[]{"deleteAction", "year", "yearscountforsalary", "sabbaticalstatus", "pipsalaryamount", "totalsalaryamount", "salaryreduction", "employeetype", "contractdaycount", "workdayminutecount", "pstenurestatus", "pstenurereason", "pstenureda", "pstenuredl", "psdemandsa", "psperformancesa", "saveAction", "rec"};
			   for(int i = 0; i < headers.length; i++){
				   headerV.addElement(headers[i]);
			   }
		}else if(type.equals("contract")){
			headerV.add("deleteAction");
			headerV.add("beginningschoolsesion");//ses
			headerV.add("sitecode");//sit
			headerV.add("empbegindate");//dsg
			headerV.add("objectcode");//obj
			headerV.add("functioncode");//fun
			headerV.add("empenddate");//den
			headerV.add("annualminutescount");//wrk
			headerV.add("salaryamount1");//sa1
			headerV.add("fundaccountcode1");//ac1
			headerV.add("salarytypecode1");//tp1
			headerV.add("salaryamount2");//sa2
			headerV.add("fundaccountcode2");//ac2
			headerV.add("salarytypecode2");//tp2
			headerV.add("salaryamount3");//sa3
			headerV.add("fundaccountcode3");//ac3
			headerV.add("salarytypecode3");//tp3
			headerV.add("salaryamount4");//sa4
			headerV.add("fundaccountcode4");//ac4
			headerV.add("salarytypecode4");//tp4
			headerV.add("salaryamount5");//sa5
			headerV.add("fundaccountcode5");//ac5
			headerV.add("salarytypecode5");//tp5
			headerV.add("siteflag");//sil
			headerV.add("saveAction");
			headerV.add("rid");
		}else if(type.equals("getActiveCert")){
			headerV.add("recnum");
			headerV.add("pessn");
			headerV.add("pecerttype");
			headerV.add("pecertno");
			headerV.add("pecertsuffix");
			headerV.add("pecertexcept");
			headerV.add("pecertarea");
			headerV.add("pecertissue");
			headerV.add("pecertvalid");
			headerV.add("pecertfrom");
		}else if(type.equals("getHistCert")){
			headerV.add("deleteaction");
			headerV.add("certtype");
			headerV.add("certno");
			headerV.add("certsuffix");
			headerV.add("certarea");
			headerV.add("certexcept");
			headerV.add("issuedate");
			headerV.add("validfrom");
			headerV.add("validdate");
			headerV.add("validlife");
			headerV.add("recnum");
			headerV.add("active");
		}else if(type.equals("race")){
			headerV.add("perace");
			headerV.add("peoriginsubgroup");
		}else if(type.equals("emergencycontact")){
			headerV.add("pecontactname");
			headerV.add("pecontactaddress");
			headerV.add("pecontactcommunicationstatus");
			headerV.add("pecontactcommunicationnotype");
			headerV.add("pecontactcommunicationno");
			headerV.add("pecontactemailtype");
			headerV.add("pecontactemail");
		}else if(type.equals("immunization")){
			headerV.add("peimmtype");
			headerV.add("peimmdate");
			headerV.add("peimmmandated");
			headerV.add("peimmstatus");
		}else if(type.equals("examination")){
			headerV.add("peexamtype");
			headerV.add("peexamdate");
			headerV.add("peexamresult");
		}else if(type.equals("injury")){
			headerV.add("peinjurytype");
			headerV.add("peinjurydescrip");
			headerV.add("peoccurdate");
			headerV.add("peoccurlocation");
			headerV.add("pewitness");
			headerV.add("pediagnose");
			headerV.add("pecompensationfiled");
			headerV.add("pecompensationfileddate");
			headerV.add("pebenefit");
		}else if(type.equals("education")){
			headerV.add("deleteAction");
			headerV.add("degreetitle");
			headerV.add("degreetype");
			headerV.add("degreeconfdate");
			headerV.add("certno");
			headerV.add("fundingsource");
			headerV.add("instname");
			headerV.add("insttype");
			headerV.add("speclevel");
			headerV.add("postsecsub");
			headerV.add("pecourse");
			headerV.add("gpa");
			headerV.add("penoncourse");
			headerV.add("outcomes");
			headerV.add("degreeDistinct");
			headerV.add("honor");
			headerV.add("idsystem");
			headerV.add("addresscontact");
			headerV.add("edprogramstaff");
			headerV.add("programsupport");
			headerV.add("rid");
			headerV.add("saveAction");
			headerV.add("recnum");
		}else if(type.equals("qualification")){
			headerV.add("deleteAction");
			headerV.add("credtype");
			headerV.add("nonedutype");
			headerV.add("nonteachingtype");
			headerV.add("teachingtype");
			headerV.add("teachingbasis");
			headerV.add("authfunc");
			headerV.add("authinstruction");
			headerV.add("autharea");
			headerV.add("feeamount");
			headerV.add("feestatus");
			headerV.add("feedate");
			headerV.add("progsponsor");
			headerV.add("creddesc");
			headerV.add("reqmetdate");
			headerV.add("issdate");
			headerV.add("expdate");
			headerV.add("initissreq");
			headerV.add("mentor");
			headerV.add("renewreq");
			headerV.add("unitreq");
			headerV.add("unitattempt");
			headerV.add("unitearned");
			headerV.add("advisor");
			headerV.add("renewdate");
			headerV.add("backgroundtype");
			headerV.add("backgrounddesc");
			headerV.add("backgrounddate");
			headerV.add("assessmentinformation");//the table datas.
			headerV.add("idsystem");
			headerV.add("institutialinformation");//The table datas.
			headerV.add("saveAction");
			headerV.add("rid");
			headerV.add("key");
		}else if(type.equals("otherqualification")){
			// This type gets a single header with an empty name, not an empty vector.
			headerV.add("");
		}else if(type.equals("employment")){
			headerV.add("deleteAction");
			headerV.add("inst");
			headerV.add("businesstype");
			headerV.add("startdate");
			headerV.add("enddate");
			headerV.add("teachassignmentlevel");
			headerV.add("empnature");
			headerV.add("empstatus");
			headerV.add("conditionofemployment");
			headerV.add("separation");
			headerV.add("communicationno");
			headerV.add("supervisormentor");//the table datas.
			headerV.add("entryinfo");//the table datas.
			headerV.add("salarycompensation");//the table datas.
			headerV.add("benefitcompensation");//the table datas.
			headerV.add("benefitcontributions");//the table datas.
			headerV.add("beneficiary");//the table datas.
			headerV.add("payrollinfo");//the table datas.
			headerV.add("taxwithholdinginfo");//the table datas.
			headerV.add("attendancestatus");
			headerV.add("grievances");//the table datas.
			headerV.add("saveAction");
			headerV.add("rid");
			headerV.add("recnum");
		}else if(type.equals("TeachLA")){
			headerV.add("certificate");
			headerV.add("issuedate");
			headerV.add("validfrom");
			headerV.add("validdate");
			headerV.add("validlife");
			headerV.add("certarea");
		}else if(type.equals("CourseWork")){
			headerV.add("deleteAction");
			headerV.add("qlevel");
			headerV.add("title");
			headerV.add("hour");
			headerV.add("grade");
			headerV.add("credit");
			headerV.add("credittype");
			headerV.add("description");
			headerV.add("medium");
			headerV.add("sessiontype");
			headerV.add("begindate");
			headerV.add("enddate");
			headerV.add("codesystem");
			headerV.add("code");
			headerV.add("rid");
			headerV.add("saveAction");
			headerV.add("recnum");
		}else if(type.equals("NonCourseWork")){
			headerV.add("deleteAction");
			headerV.add("qlevel");
			headerV.add("contacthr");
			headerV.add("partrole");
			headerV.add("grade");
			headerV.add("credit");
			headerV.add("credittype");
			headerV.add("format");
			headerV.add("involvement");
			headerV.add("intensity");
			headerV.add("frequency");
			headerV.add("duration");
			headerV.add("location");
			headerV.add("rid");
			headerV.add("saveAction");
			headerV.add("recnum");
		}else if(type.equals("InstContact")){
			headerV.add("addrtype");
			headerV.add("street1");
			headerV.add("street2");
			headerV.add("city");
			headerV.add("county");
			headerV.add("state");
			headerV.add("zipcode");
			headerV.add("country");
			headerV.add("communicationstatus");
			headerV.add("notype1");
			headerV.add("notype2");
			headerV.add("notype3");
			headerV.add("no1");
			headerV.add("no2");
			headerV.add("no3");
			headerV.add("emailtype1");
			headerV.add("emailtype2");
			headerV.add("emailaddr1");
			headerV.add("emailaddr2");
			headerV.add("website");
		}else if(type.equals("EduProgram")){
			headerV.add("progtitle");
			headerV.add("progdescription");
			headerV.add("progparticipation");
			headerV.add("progentrydate");
			headerV.add("progwithdrawaldate");
			headerV.add("progcompletedate");
			headerV.add("progpurpose");
			headerV.add("progrelevance");
		}else if(type.equals("ProgramSupport")){
			headerV.add("progcompensation");
			headerV.add("progarrangement");
			headerV.add("proganticipatedoutcome");
		}else if(type.equals("PriorExp")){
			headerV.add("teachingyr");
			headerV.add("educationyr");
			headerV.add("relatedyr");
			headerV.add("totalyr");
		}else if(type.equals("PublicService")){
			headerV.add("deleteAction");
			headerV.add("instname");
			headerV.add("paryr");
			headerV.add("office");
			headerV.add("startdate");
			headerV.add("enddate");
			headerV.add("honor");
			headerV.add("saveAction");
			headerV.add("rid");
			headerV.add("recnum");
		}else if(type.equals("RelatedTravelAct")){
			headerV.add("travellocation");
			headerV.add("travelpurpose");
			headerV.add("travelstartdate");
			headerV.add("travelenddate");
		}else if(type.equals("OtherInterest")){
			headerV.add("interests");
			headerV.add("informalqual");
			headerV.add("specialcontact");
		}else if(type.equals("PublicationInfo")){
			headerV.add("deleteAction");
			headerV.add("pubtype");
			headerV.add("pubdesc");
			headerV.add("saveAction");
			headerV.add("rid");
			headerV.add("recnum");
		}else if(type.equals("Intern/Apprentice")){
			headerV.add("interndesc");
			headerV.add("internstartdate");
			headerV.add("internendingdate");
			headerV.add("internresults");
		}else if(type.equals("OrganizationMem")){
			headerV.add("membershipinst");
			headerV.add("memberyrs");
			headerV.add("memberoffice");
			headerV.add("memberstartdate");
			headerV.add("memberenddate");
			headerV.add("memberhonor");
		}else if(type.equals("TeachAssignment")){
			headerV.add("assignment1");
			headerV.add("assignment2");
			headerV.add("assignment3");
			headerV.add("gradelevel1");
			headerV.add("gradelevel2");
			headerV.add("gradelevel3");
		}else if(type.equals("SupMentor")){
			headerV.add("supname");
			headerV.add("supcomstatus");
			headerV.add("supcomnotype");
			headerV.add("supcomno");
			headerV.add("supemail");
			headerV.add("mentorname");
			headerV.add("mentorcomstatus");
			headerV.add("mentorcomnotype");
			headerV.add("mentorcomno");
			headerV.add("mentoraddr");
		}else if(type.equals("EmploymentEntry")){
			headerV.add("BackgroundTable");
			headerV.add("PositionTable");
			headerV.add("TechnologyTable");
			headerV.add("entryname");
			headerV.add("entryinst");
			headerV.add("entryaddr");
			headerV.add("entryemail");
			headerV.add("entrycomno");
			headerV.add("entrycomstatus");
			headerV.add("entrywebsite");
			headerV.add("appstatus");
			headerV.add("entrymeans");
			headerV.add("entryemailtype");
			headerV.add("entrycomnotype");
			headerV.add("prioryrstatus");
			headerV.add("appdate");
		}
		return headerV;
	}
	
}
