/*
 * Builds the data behind a student contact report. It produces pick lists of years, districts,
 * schools and grades, and rows of contact details for each student: the student, mother, father,
 * guarantor and emergency contact. Callers first fill the parameter fields through the Set
 * methods; Work reads them to build and bind one query, then optionally keeps only students found
 * in sport or club code stores. In search mode, PhoneNum and ContactNum set the shared found flag
 * while a row is being assembled, and Work keeps the row only if some number matched.
 * SetDefaultData must run before getDists or getSchools, and SetRunData and SetGradeData before
 * Work, because those methods call equals on the fields these setters fill.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscCreateYearVector;
import TalveLio.sped.PCLseMisc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/** 
 * This class displays student contact information.
 * It also lets the user do a search for a specific 
 * student contact number and displays the appropriate student row.
 */
public class PCLstuContactList {
	/**
	 * Gates the extra console tracing in Work, StripPhoneNum, getDists and getGrades.
	 */
	private boolean DEBUG = false;
	PCLDataLink dlink; // use our new data link
	PCLseMisc seMisc;
	/**
	 * These three fields are shared between Work and the two phone formatters, which set found as
	 * a side effect when a number equals search.
	 */
	boolean searching;
	boolean found;
	String  search;
	boolean isClub;
	boolean isSport;
	/**
	 * Expected as MM/dd/yyyy; an empty value removes the leaving-date condition from the query,
	 * and the code-store lookups then use the current date.
	 */
	String asOf;
	// parameters
	String YearS;
	String DistrictS;
	/**
	 * The value "700" drops the school condition from the student query.
	 */
	String ToSch;
	String FromGrd;
	String ToGrd;
	String Club;
	String Sport;
	// vectors
	Vector YearV;
	Vector DistrictV;
	Vector SchoolV;
	Vector gradeV;
	Vector TeachV;
	Vector Data;
	// default values
	String currentYear;
	String SecDist;
	/**
	 * When this is "700", getDists and getSchools list every value; otherwise they keep only
	 * SecDist or this school.
	 */
	String SecSchool;
	/**
	 * The constructor
	 * @param Con
	 */	
	public PCLstuContactList (Connection Con) {
		dlink = new PCLDataLink(Con);
		seMisc = new PCLseMisc(Con);
		YearV = new Vector();
		DistrictV = new Vector();
		SchoolV = new Vector();
		gradeV = new Vector();
		Data = new Vector();
		searching = false;
		found = false;
		search = "";
		Club = "";
		Sport = "";
		isClub = false;
		isSport = false;
		asOf = "";
	}
	/**
	 * Null values become "" and others are trimmed by makeString; getDists falls back to
	 * currentYear when given a blank year.
	 */
	public void SetDefaultData (String year, String district, String school) {
		// default values
		currentYear = makeString(year);
		SecDist = makeString(district);
		SecSchool = makeString(school);
	}
	/**
	 * Work binds year and district as strings and compares the school against "700", so this must
	 * be called before Work.
	 */
	public void SetRunData (String year, String district, String school, String date) {
		// parameters
		YearS = makeString(year);
		DistrictS = makeString(district);
		ToSch = makeString(school);
		asOf = makeString(date);
	}
	/**
	 * The search text is compared with unformatted digit runs, so it should carry no dashes, for
	 * example "5551234567".
	 */
	public void SetSearchData (boolean seeking, boolean foundNum, String searchNum) {
		searching = seeking;
		found = foundNum;
		search = makeString(searchNum);
	}
	/**
	 * A club or sport filter applies only when its flag is true and its list is non-empty; the
	 * list is passed through StringUtil.formatCSV before building the code store.
	 */
	public void SetClubSportData (String club, String sport, boolean isclub, boolean issport) {
		Club = makeString(club);
		Sport = makeString(sport);
		isClub = isclub;
		isSport = issport;
	}
	/**
	 * Both values are later parsed with Integer.parseInt in Work; a non-numeric grade ends Work
	 * through its NumberFormatException handler with no rows.
	 */
	public void SetGradeData (String from, String to) {
		FromGrd = makeString(from);
		ToGrd = makeString(to);
	}
	/**
	 * Each kept row is a Vector of 27 strings in a fixed order: student id, student name, then six
	 * entries each for mother, father and guarantor (name, home, cell, work, beeper, email), five
	 * for the emergency contact (no email), then the student's home phone and email. On a query or
	 * number error the rows gathered so far are returned.
	 */
	public Vector Work () {
		// clear the previous vector
		Data = new Vector();
		found = false;
		PreparedStatement scPS = null;
		String stuselS = "select distinct stlname, stfname, stmidname, stsuffix, stsidno, stgrade, ";
		stuselS += ("stmfname, stmmidname, stmlname, stmhomeph, stmhomeph1, stmhomephext, stmworkph, stmworkph1, stmworkphext, stmcellph, stmcellph1, stmbeeper, stmbeeper1, stmemail, ");
		stuselS += ("stffname, stfmidname, stflname, stfhomeph, stfhomeph1, stfhomephext, stfworkph, stfworkph1, stfworkphext, stfcellph, stfcellph1, stfbeeper, stfbeeper1, stfemail, ");
		stuselS += ("stgfname, stgmidname, stglname, stghomeph, stghomeph1, stghomephext, stgworkph, stgworkph1, stgworkphext, stgcellph, stgcellph1, stgbeeper, stgbeeper1, stgemail, ");
		stuselS += ("stefname, stemidname, stelname, stehomeph, stehomeph1, stehomephext, steworkph, steworkph1, steworkphext, stecellph, stecellph1, stebeeper, stebeeper1, ");
		stuselS += "sthphone, sthphone1, sthphoneext, ststuemail ";
		stuselS += "from stu0001 where styear = ? and stdistrict = ? ";
		// Optional clauses here must stay in the same order as the parameter binding below, since
		// placeholders are positional.
		if(!ToSch.equals("700")){
			stuselS += "and stschool = ? ";
		}
		if(!asOf.equals("")){
			// A student is kept when the leaving date is empty or falls after the as-of date.
			stuselS += "and (stldate is null or stldate > to_date(?,'MM/DD/YYYY')) ";
		}
		// Grades are compared as numbers, so a range of 1 to 5 matches a stored "03".
		stuselS += "and (to_number(stgrade,'00') >= ? and to_number(stgrade,'00') <= ?) ";
		stuselS += "order by stlname, stfname";
		// place is the next placeholder index. For example, with a school other than 700 and an
		// as-of date, year is 1, district 2, school 3, date 4 and grades 5 and 6; with school 700
		// and no date, the grades are 3 and 4.
		int place = 0;
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			Date asOfDate = new Date();
			// If parsing fails, asOfDate stays at the current date while the SQL still receives
			// the raw asOf text.
			try{
				if(!asOf.equals("")){
					asOfDate = sdf.parse(asOf);
				}
			}catch(Exception eTemp){}
			isInCodeStore isInSports = null;
			isInCodeStore isInClubs = null;
			// create as many isInCodeStores as needed
			if(isSport){
				if(!Sport.equals("")){
					String sportList = StringUtil.formatCSV(Sport);
					isInSports = new isInCodeStore(asOfDate,dlink.getConnection(),DistrictS,"SPORTS",sportList); 
				}
			}
			if(isClub){
				if(!Club.equals("")){
					String clubList = StringUtil.formatCSV(Club);
					isInClubs = new isInCodeStore(asOfDate,dlink.getConnection(),DistrictS,"CLUBS",clubList); 
				}
			}
			
			scPS = dlink.prepareStatement(stuselS,false);
			scPS.setString(1, YearS);
			scPS.setString(2, DistrictS);
			place = 3;
			if(!ToSch.equals("700")){
				scPS.setString(place, ToSch);
				place++;
			}
			// the date parameter only exists when an as-of date was given
			if(!asOf.equals("")){
				scPS.setString(place,asOf);
				place++;
			}
			scPS.setInt(place, Integer.parseInt(FromGrd));
			place++;
			scPS.setInt(place, Integer.parseInt(ToGrd));
			place++;
			
			System.out.println(scPS.toString());
			ResultSet result = scPS.executeQuery();

			// The same row vector is filled until a student is kept, then replaced so rows already
			// stored in Data are not changed.
			Vector row = new Vector();
			String sid = "";
			String last = "";
			String first = "";
			String mid = "";
			String name = "";
			String suff = "";
			String grade = "";
			String Mhome = "";
			String Mcell = "";
			String Mwork = "";
			String Mbeeper = "";
			String mfirst = "";
			String mmid = "";
			String mlast = "";
			String memail = "";
			String Fhome = "";
			String Fcell = "";
			String Fwork = "";
			String Fbeeper = "";
			String ffirst = "";
			String fmid = "";
			String flast = "";
			String femail = "";
			String Ghome = "";
			String Gcell = "";
			String Gwork = "";
			String Gbeeper = "";
			String gfirst = "";
			String gmid = "";
			String glast = "";
			String gemail = "";
			String Ehome = "";
			String Ecell = "";
			String Ework = "";
			String Ebeeper = "";
			String efirst = "";
			String emid = "";
			String elast = "";
			String eemail = "";
			String Shome = "";
			String Scell = "";
			String Swork = "";
			String Sbeeper = "";
			String semail = "";
			while((result != null)&& result.next()){
				sid = result.getString("stsidno");
				sid = StringUtil.scrub(sid);
				// filtering based on isSport or isClub
				if((isSport?(!Sport.equals("")?isInSports.isInCodeStore(sid):true):true)
					&& (isClub?(!Club.equals("")?isInClubs.isInCodeStore(sid):true):true)){
					last = result.getString("stlname");
					if(last == null) last = "";
					last = last.trim();
					first = result.getString("stfname");
					if(first == null)first = "";
					first = first.trim();
					mid = result.getString("stmidname");
					if(mid == null) mid = "";
					mid = mid.trim();
					// Middle names longer than three characters become an initial: "Marie" gives
					// "M.", while "Ann" stays whole.
					if(mid.length() > 3) mid = mid.substring(0,1) + ".";
					name = last+", "+first+" "+mid;
					// add the values to the row
					row.add(sid);
					row.add(name);
					// Mother's name
					mfirst = result.getString("stmfname");
					if(mfirst == null) mfirst = "";
					mfirst = mfirst.trim();
					mmid = result.getString("stmmidname");
					if(mmid == null) mmid = "";
					mmid = mmid.trim();
					// if this field is null, trim() won't work
					mlast = (result.getString("stmlname") != null ? result.getString("stmlname").trim() : "");
					// The comma appears only when there is a last name: "Smith" and "Jane" give
					// "Smith, Jane ", while a blank last name gives "Jane ".
					mlast = (mlast.isEmpty() ? "" : mlast+", ");
					row.add(mlast+mfirst+" "+mmid);
					// mother's phone numbers
					Mhome = PhoneNum(result.getString("stmhomeph"),
							result.getString("stmhomeph1"),
							result.getString("stmhomephext"));
					row.add(Mhome);
					Mcell = ContactNum(result.getString("stmcellph"),
							result.getString("stmcellph1"));
					row.add(Mcell);
					Mwork = PhoneNum(result.getString("stmworkph"),
							result.getString("stmworkph1"),
							result.getString("stmworkphext"));
					row.add(Mwork);
					Mbeeper = ContactNum(result.getString("stmbeeper"),
							result.getString("stmbeeper1"));
					row.add(Mbeeper);
					memail = result.getString("stmemail");
					if(memail == null) memail = "";
					memail = memail.trim();
					row.add(memail);
					// Father's name
					ffirst = result.getString("stffname");
					if(ffirst == null) ffirst = "";
					ffirst = ffirst.trim();
					fmid = result.getString("stfmidname");
					if(fmid == null) fmid = "";
					fmid = fmid.trim();
					// if this field is null, the x->trim() won't work
					flast = (result.getString("stflname") != null ? result.getString("stflname").trim() : "");
					flast = (flast.isEmpty()? "" : flast+", ");
					// Trimming here removes the space after the comma, so "Doe" and "John" give
					// "Doe,John " for the father, unlike the mother's format.
					flast = flast.trim();
					row.add(flast+ffirst+" "+fmid);
					// Father's numbers
					Fhome = PhoneNum(result.getString("stfhomeph"),
							result.getString("stfhomeph1"),
							result.getString("stfhomephext"));
					row.add(Fhome);
					Fcell = ContactNum(result.getString("stfcellph"),
							result.getString("stfcellph1"));
					row.add(Fcell);
					Fwork = PhoneNum(result.getString("stfworkph"),
							result.getString("stfworkph1"),
							result.getString("stfworkphext"));
					row.add(Fwork);
					Fbeeper = ContactNum(result.getString("stfbeeper"),
							result.getString("stfbeeper1"));
					row.add(Fbeeper);
					femail = result.getString("stfemail");
					if(femail == null) femail = "";
					femail = femail.trim();
					row.add(femail);
					// Guarantor's name
					gfirst = result.getString("stgfname");
					if(gfirst == null) gfirst = "";
					gfirst = gfirst.trim();
					gmid = result.getString("stgmidname");
					if(gmid == null) gmid = "";
					gmid = gmid.trim();
					// if this field is null, we can't call 'trim' or other methods
					glast = (result.getString("stglname") != null ? result.getString("stglname").trim() : "");
					glast = (glast.isEmpty()? "" : glast+", ");
					glast = glast.trim();
					row.add(glast+gfirst+" "+gmid);
					// Guarantor's numbers
					Ghome = PhoneNum(result.getString("stghomeph"),
							result.getString("stghomeph1"),
							result.getString("stghomephext"));
					row.add(Ghome);
					Gcell = ContactNum(result.getString("stgcellph"),
							result.getString("stgcellph1"));
					row.add(Gcell);
					Gwork = PhoneNum(result.getString("stgworkph"),
							result.getString("stgworkph1"),
							result.getString("stgworkphext"));
					row.add(Gwork);
					Gbeeper = ContactNum(result.getString("stgbeeper"),
							result.getString("stgbeeper1"));
					row.add(Gbeeper);
					gemail = result.getString("stgemail");
					if(gemail == null) gemail = "";
					gemail = gemail.trim();
					row.add(gemail);
					// the emergency contact
					efirst = result.getString("stefname");
					if(efirst == null) efirst = "";
					efirst = efirst.trim();
					emid = result.getString("stemidname");
					if(emid == null) emid = "";
					emid = emid.trim();
					elast = result.getString("stelname");
					if(elast == null) elast= "";
					elast = elast.trim();
					// The comma is always written here, so a blank last name gives ", Bob ".
					row.add(elast+", "+efirst+" "+emid);
					// the emergency numbers
					Ehome = PhoneNum(result.getString("stehomeph"),
							result.getString("stehomeph1"),
							result.getString("stehomephext"));
					row.add(Ehome);
					Ecell = ContactNum(result.getString("stecellph"),
							result.getString("stecellph1"));
					row.add(Ecell);
					Ework = PhoneNum(result.getString("steworkph"),
							result.getString("steworkph1"),
							result.getString("steworkphext"));
					row.add(Ework);
					Ebeeper = ContactNum(result.getString("stebeeper"), result.getString("stebeeper1"));
					row.add(Ebeeper);
					// the student
					Shome = PhoneNum(result.getString("sthphone"),
							result.getString("sthphone1"),
							result.getString("sthphoneext"));
					row.add(Shome);
					// no student numbers except the home number
					semail = result.getString("ststuemail");
					if(semail == null) semail = "";
					semail= semail.trim();
					row.add(semail);
					// are we still searching, if so, have we found the number yet
					if(searching){
						if(found){
							Data.add(row);
						}
					}else{
						Data.add(row);
					}
					row = new Vector();
					found = false;
				}
			}// while( result.next())
			if(DEBUG)System.out.println( " end of work, now calling draw table");
		}catch(SQLException ExA){
			System.out.println(" There is a problem in the query execution. ");
			ExA.printStackTrace();
		}catch(NumberFormatException numFEx){
			System.out.println( " There was a number format exception in the work function, executing the query. ");
			numFEx.printStackTrace();
		}
		return Data;
	}
	/**
	 * Formats area, number and extension, for example "555", "1234567" and "12" give
	 * "555-1234567-12". The area is used only at exactly 3 characters and the extension at 1 to 5;
	 * the result is "" unless the number is exactly 7 characters.
	 */
	private String PhoneNum (String area, String number, String exten) {
		// trim the strings
		String temp = "";
		area = area==null?"":area.trim();
		number = number==null?"":number.trim();
		exten = exten==null?"":exten.trim();
		if(area.length()==3){
			temp += area+"-";
		}
		if(number.length()==7){
			temp += number;
		}
		if(exten.length()<=5 && exten.length()>0){
			temp += "-"+exten;
		}
		// The search compares against trimmed raw parts: all three joined, the number alone, area
		// plus number, and number plus extension. For example, "5551234567" matches area plus
		// number.
		if(searching){
			if(!found){
				String temp1 = (area+number+exten);
				String temp2 = (area+number);
				String temp3 = (number+exten);
				if(temp1.equals(search)){
					found = true;
				}else{
					if(number.equals(search)){
						found = true;
					}else{
						if(temp2.equals(search)){
							found = true;
						}else{
							if(temp3.equals(search)){
								found = true;
							}else{
								found = false;
							}
						}
					}
				}
			}
		}
		if(number.length()==7){
			return temp;
		}
		return "";
	}
	/**
	 * Same rules as PhoneNum without an extension: the result is "" unless the number has 7
	 * characters, and a search matches area plus number or the number alone.
	 */
	private String ContactNum (String area, String number) {
		String temp = "";
		area = area==null?"":area.trim();
		number = number==null?"":number.trim();
		if(area.length()==3){
			temp += area+"-";
		}
		if(number.length()==7){
			temp += number;
		}
		String temp1 = (area+number);
		if(searching){
			if(!found){
				if(temp1.equals(search)){
					found = true;
				}else{
					if(number.equals(search)){
						found = true;
					}else{
						found = false;
					}
				}
			}
		}
		if(number.length()==7){
			return temp;
		}
		return "";
	}
	/**
	 * Turns "(555) 123-4567" into "5551234567": each pass replaces every parenthesis of one kind
	 * with a space, then dashes and spaces are removed.
	 */
	private String StripPhoneNum (String phone) {
		boolean done = false;
		if (DEBUG) System.out.println( " the start phone number: " + phone );
		while(!done){
			if(phone.indexOf("(")>= 0 ){
				phone = phone.replace('(',' ');
			}else{
				if(phone.indexOf(")")>= 0 ){
					phone = phone.replace(')',' ');
				}else{
					done = true;
				}
			}
		}
		if(phone.indexOf("-")>= 0 ){
			phone = phone.replaceAll("-","");
		}
		if(phone.indexOf(" ")>= 0 ){
			phone = phone.replaceAll(" ","");
		}
		if (DEBUG) System.out.println( " the end phone number: " + phone );
		return phone;
	}
	/**
	 * The year list is built from the current year returned by getCurrYear. On any exception the
	 * freshly created empty vector gets one blank entry, so callers always receive at least one
	 * element.
	 */
	public Vector getYears () {
		YearV = new Vector( 1 , 1 );
		try{
			// use our new getCurrYear class
			getCurrYear curYear = new getCurrYear(dlink.getConnection());
			String thisYear = curYear.getDate();
			miscCreateYearVector CreateYearVecotor = new miscCreateYearVector();
			YearV = CreateYearVecotor.getYears(thisYear, 3, 5); // 3 yrs back, 5 yrs ahead
		}catch(Exception buildyrslist) {
			System.out.println( "in method 'getYears()', exception buildyrslist is:  " + buildyrslist.toString() );
			buildyrslist.printStackTrace();
			YearV.addElement(""); // fall back to a blank year
		}
		return YearV;  
	} // getYears method 
	
	/**
	 * The year is trimmed, and a blank or null year falls back to currentYear. If the query cannot
	 * be run, the empty vector is returned at once.
	 */
	public Vector getDists (String year) {
		DistrictV = new Vector( 1 , 1);  
		try {
			// if year is null, or what ever, give year a default first choice
			String myyrS = year;
			myyrS = myyrS == null? "":myyrS;
			// trim the year
			myyrS = myyrS.trim();
			myyrS = myyrS.equals("")? currentYear : myyrS;
			String nextSchNumS = "" ;
			String nextSchNameS = ""; 
			String mDistS = "";
			// looks like we just need the distinct district
			String queryS = "select distinct spdistrict from sponsor where spyear = ? ";
			if (DEBUG) System.out.println( queryS );
			ResultSet resSysfileRS = null;
			// excecute the query against the db
			try {
				PreparedStatement distPS = dlink.prepareStatement( queryS , false );
				distPS.setString(1, myyrS);
				resSysfileRS = distPS.executeQuery();
			}catch(Exception rsEx){
				System.out.println( "rsEx is: " + rsEx + " - in 'getDists'" );
				System.out.println( "queryS is: " + queryS );
			return DistrictV;  
			}
			try{
				resSysfileRS.first();
				// first() positions on the first row, so a do-while is used to read it before
				// next(). first() works only on scrollable result sets; any exception here is
				// caught, and the districts added so far are returned.
				if((resSysfileRS != null) && resSysfileRS.first()){
					do{
						mDistS = resSysfileRS.getString("spdistrict");
						mDistS = mDistS==null?"":mDistS.trim();
						if(!mDistS.equals("")){
							if(DEBUG) System.out.println(" what");
							if(SecSchool.equals("700") || (!SecSchool.equals("700")&&mDistS.equals(SecDist))){
								DistrictV.addElement(mDistS);
							}
						}
					}while(resSysfileRS.next());
				}
			}catch(Exception processRSEx){
				System.out.println( "processRSEx is: " + processRSEx + " - in 'getDists'" );
			}
		}catch(Exception e){
			System.out.println( "Exception e is: " + e + " in - getDists" );
		} // first try/catch
		return DistrictV; 
	} // list of districts
	
	/**
	 * Each entry is the school number and name joined by a space, for example "101 Central". Rows
	 * with a blank school number are skipped, and when SecSchool is not "700" only that school is
	 * listed.
	 */
	public Vector getSchools (String year, String district) {
		SchoolV = new Vector( 1 , 1);
		Vector Srow = new Vector( 3 , 1);
		try {
			String yrS = year;
			String distfS = district;
			yrS = yrS==null?"":yrS;
			yrS = yrS.trim();
			distfS = distfS==null?"":distfS;
			distfS = distfS.trim();
			String queryS ="select distinct spschool,spname,spdistrict from sponsor where spyear = ? and spdistrict = ? order by spschool, spname";
			ResultSet resSponsorRdbRS = null;
			String nextSchNumS = "";
			String snameS = "";
			String sdistS = "";
			// excecute the query against the db
			try{
				PreparedStatement schPS = dlink.prepareStatement(queryS,false);
				schPS.setString(1, yrS);
				schPS.setString(2, distfS);
				resSponsorRdbRS = schPS.executeQuery();
			}catch(Exception rsEx){
				System.out.println( "rsEx is: " + rsEx + " - in 'getSchools'" );
				System.out.println( "queryS is: " + queryS );
			return SchoolV;  
			}
			try{
				if((resSponsorRdbRS != null) && resSponsorRdbRS.first()){
					do{
	 					// var values
						Srow = new Vector(1,1);
						nextSchNumS = resSponsorRdbRS.getString("spschool");
						nextSchNumS = nextSchNumS==null?"":nextSchNumS.trim();
						Srow.addElement(nextSchNumS);
						snameS = resSponsorRdbRS.getString("spname");
						// A null name or district is replaced with a fixed literal rather than an
						// empty string.
						snameS = snameS==null?"ada":snameS.trim();
						Srow.addElement(snameS);
						sdistS = resSponsorRdbRS.getString("spdistrict");
						sdistS = sdistS==null?"123":sdistS.trim();
						Srow.addElement(sdistS);
						if(!nextSchNumS.equals("")){
							if(SecSchool.equals("700") || (nextSchNumS.equals(SecSchool))){
								SchoolV.addElement(nextSchNumS+" "+snameS);
							}
						}
					}while(resSponsorRdbRS.next());
				}
			}catch(Exception processRSEx){
				System.out.println( "processRSEx is: " + processRSEx + " - in 'getSchools'" );
			}
		}catch(Exception e){
			System.out.println( "Exception e is: " + e + " in - getSchools" );
		} // first try/catch
		return SchoolV; 
	} // list of schools
	/**
	 * The numeric alias g orders grades by value, so "2" comes before "10", while the trimmed text
	 * value is what gets stored. If the filtered query throws SQLException, a second query without
	 * the year and district conditions is tried, and it sorts the grades as text.
	 */
	public Vector getGrades (String year, String district) {
		ResultSet rsData = null;
		String firstdistrict = makeString(district);
		String Session = makeString(year);
		try{
			String queryA = "select distinct to_number(stgrade,'99') as g, stgrade as grade from stu0001 where ( btrim(stgrade) != '' and stgrade is not null )  and styear = ?"+
				" and stdistrict = ? order by g";
			PreparedStatement gradePS = dlink.prepareStatement(queryA,false);
			gradePS.setString(1, Session);
			gradePS.setString(2, firstdistrict);
			rsData = gradePS.executeQuery();
			rsData.beforeFirst();
			while(rsData.next()){
				gradeV.add(rsData.getString("grade").trim());
			}
			if(gradeV.size()>0 && DEBUG)System.out.println( "Grades OK" );
		}catch(SQLException exc){
			exc.printStackTrace();
			try{
				String queryB = "select distinct stgrade as grade from stu0001 where ( btrim(stgrade) != '' and stgrade is not null ) order by grade";
				rsData = dlink.executeQuery(queryB,false);
				rsData.beforeFirst();
				while(rsData.next()){
					gradeV.add(rsData.getString("grade").trim());
				}
				if(gradeV.size()>0 && DEBUG)System.out.println( "Initial query failed: Grades OK" );
			}catch(Exception sQL){
				System.out.println( "Second query failed: Grades failed to load" );
				sQL.printStackTrace();
			}
		}
		return gradeV;
	}
	
	/**
	 * Turns null into "" and trims everything else, so the setters never store null.
	 */
	private String makeString (String temp) {
		if(temp == null) {
			temp = "" ;
		} else {
			temp = temp.trim();
		}
		return temp;
	}
	
	/**
	 * Removes dashes, inserts slashes after the second and fourth characters when none sit there,
	 * and widens a two-digit year: "01-02-99" becomes "010299", then "01/02/99", then
	 * "01/02/1999". Years 49 and below get "20" instead. The substring calls assume at least four
	 * characters remain after the dashes are removed.
	 */
	private String checkDateStr (String st) {
		int dyear;
		String s = st;
		if(s==null) return "";
		s = s.trim();
		int len = s.length();
		int idx = s.indexOf('-');
		while(idx!=-1){
			s = s.substring(0,idx)+s.substring(idx + 1);
			idx = s.indexOf('-');
		}
		idx = s.indexOf('/');
		String tail = s.substring(3);
		int idx2 = tail.indexOf('/');
		if(idx!=2 && idx2!=2){
			// need to insert /'s after digit 2,4
			s = s.substring(0,2)+"/"+s.substring(2,4)+"/"+s.substring(4);
		}
		len = s.length();
		if(len==8){
			String syear = s.substring(6);
			try{
				dyear = Integer.parseInt(syear);
				if(dyear > 49){
					s = s.substring(0,6)+"19"+s.substring(6);
				}else{
					s = s.substring(0,6)+"20"+s.substring(6);
				}
			}catch(Exception e){
				String message = "NumberFormatException: "+e.getMessage();
				System.out.println(message);
			}
		}
		return s;
	}
	/**
	 * Only drops references and resets flags; the Connection given to the constructor is not
	 * closed here. Data is left alone, so a vector already returned by Work stays usable, but this
	 * object cannot run Work again until the setters run.
	 */
	public void closeAll () {
		dlink = null;
		seMisc = null;
		YearV = null;
		DistrictV = null;
		SchoolV = null;
		TeachV = null;
		gradeV = null;
		currentYear = null;
		SecDist = null;
		SecSchool = null;
		searching = false;
		found = false;
		search = null;
		isClub = false;
		isSport = false;
		asOf = null;
		
		YearS = null;
		DistrictS = null;
		ToSch = null;
		FromGrd = null;
		ToGrd = null;
		Club = null;
		Sport = null;
		closeUI();
	}
	private void closeUI(){};
}
