/*
 * Holds the values of one disciplinary referral form as mutable fields: student, staff, incident,
 * action and incident-report values, all strings except a set of boolean flags. Some setters pass
 * input through scrub, which maps null or the literal "null" to an empty string and trims. Most
 * other setters store the argument exactly as given. Setting the motive or involvement list clears
 * and then re-derives its boolean flags, and setting the birthdate recomputes the age string. The
 * in-school and out-of-school suspension-day getters copy the general suspension days only when
 * both dates of their range are filled, so the range setters and setSuspDays must run before those
 * getters are read.
 */
package TalveLio.discipline;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * This class maps the fields that appear on a
 * Referral form.
 */
public class Referral 
{
    /**
     * Every String field starts as an empty string, so a getter can return null only if a setter
     * that stores its argument unscrubbed was handed null.
     */
    private String 	firstName = "";
    private String 	lastName = "";
    private String 	sidno = "";
    private 	String  	grade = "";
    private 	String  	refNum = "";
    private	String	phAreaCode = "";
    private 	String	phoneNum = "";
    private	String	staffFirstName = "";
    private 	String	staffLastName = "";
    private 	String	staffID = "";
    private 	String	roomNum = "";
    private 	String  	school = "";
    private 	String  	principal = "";
    private 	String  	time = "";
    private 	String  	location = "";
    private	String	refDate = "";
    private 	String  	incCode1 = "";
    private 	String  	incCode2 = "";
    private 	String  	incCode3 = "";
    private 	String  	incCode4 = "";
    private 	String  	incDesc1 = "";
    private 	String  	incDesc2 = "";
    private 	String  	incDesc3 = "";
    private 	String  	incDesc4 = "";
    private 	String	remarks = "";
    private	String	tacode1 = "";
    private 	String  	tacode2 = "";
    private 	String  	tacode3 = "";
    private 	String  	tacode4 = "";
    private 	String  	tadesc1 = "";
    private 	String  	tadesc2 = "";
    private 	String  	tadesc3 = "";
    private 	String  	tadesc4 = "";
    private 	String  	contactType = "";
    private 	String  	contactDate = "";
    private 	String  	teaComments = "";
    private 	String  	teaDate = "";
    private 	boolean 	BusRef = false;
    /**
     * Holds the bus-referral state as text; setBusRef writes "Y" or "N", and isBusRef treats
     * anything other than exactly "Y", such as "y" or "", as false.
     */
    private	String	isBus = "N";
    private	String	conDays = "";
    private	String	detDays = "";
    private	String	suspDays = "";
    private	String	busDays = "";
    private	String	pointsLost = "";
    private 	String	pointsEarned = "";
    private	String	adActCode1 = "";
    private 	String	adActCode2 = "";
    private 	String	adActCode3 = "";
    private 	String	adActCode4 = "";
    private 	String	adActDesc1 = "";
    private 	String	adActDesc2 = "";
    private 	String	adActDesc3 = "";
    private 	String	adActDesc4 = "";
    private 	String	adActDate1 = "";
    private 	String	adActDate2 = "";
    private 	String	adActDate3 = "";
    private 	String	adActDate4 = "";
    private	String 	sthphone = "";
    private	String 	sthphone1 = "";
    private	String    admComments = "";
    //`Disciplinary Incident Report fields`
    private	String 	discSignDate = "";
    private	String 	disciplinarian = "";
    private	String 	sisAction = "";
    private	String 	expStartDate = "";
    private	String 	expEndDate = "";
    private	String 	sisIncident = "";
    private    String    hearingComments = "";
    // Disciplinary incident dates, motives and involvement
    private	String	difromdate = "";
    private	String	ditodate = "";
    private	String	diofromdate = "";
    private	String	diotodate = "";
    /**
     * Overwritten with suspDays by getOSSSuspDays whenever the out-of-school date range is filled;
     * while that range is incomplete the getter returns "" whatever is stored here.
     */
    private	String OSSSuspDays = "";
    /**
     * Same as the field above, but for the in-school range: difromdate and ditodate.
     */
    private	String ISSSuspDays = ""; 
    private	String	dibusstart = "";
    private	String	dibusend = "";
    private	String	dimotives = "";
    /**
     * The eight motive flags are derived by setDimotives, and each call to it resets all eight
     * before parsing, so flags set directly are lost on the next call.
     */
    private	boolean	isPeerAttention = false;
    private	boolean	isObtainItems = false;
    private	boolean	isAvoidAdult = false;
    private	boolean	isDontKnow = false;
    private	boolean	isAdultAttention = false;
    private	boolean	isAvoidPeers = false;
    private	boolean	isAvoidTask = false;
    private	boolean	isOther = false;
    private 	String 	otherMotivation = "";
    private	String	diinvolved = "";
    /**
     * The six involvement flags are derived the same way by setDiinvolved, which resets them all
     * first.
     */
    private	boolean	isInvolvedNone = false;
    private	boolean	isInvolvedPeers = false;
    private	boolean	isInvolvedStaff = false;
    private	boolean	isInvolvedTeacher = false;
    private	boolean	isInvolvedSubstitute = false;
    private	boolean	isInvolvedOther = false;
    private	String	birthdate = "";
    /**
     * Whole years from birthdate to the moment setAge ran; stays "" until setBirthdate or setAge
     * is called and is not refreshed as time passes.
     */
    private	String	age="";
    private	String	discomm = "";
    private	String	discommdate = "";
    private	String	discommwho = "";
    
  /**
   * This method scrubs Strings, make sure the string is not null.
   * @param aString any input string
   * @return a trimmed string, or empty for null or "null"
   */
  private String scrub(String aString){
    // The comparison with "null" happens before trimming, so " null " comes back as the text
    // "null", and "NULL" is kept as it is.
    if (aString==null || aString.equals("null")) return "";
    else return aString.trim();
  }

    public String getFirstName() {
    	return firstName;
    }

    public void setFirstName(String firstName) {
    	// Scrubbed so the stored name is trimmed and never null; the grade, last name, reference
    	// number and student number setters below follow the same rule.
    	this.firstName = scrub(firstName);
    }

    public String getGrade() {
    	return grade;
    }

    public void setGrade(String grade) {
    	this.grade = scrub(grade);
    }

    public String getLastName() {
    	return lastName;
    }

    public void setLastName(String lastName) {
       	this.lastName = scrub(lastName);
    }

    public String getRefNum() {
    	return refNum;
    }

    public void setRefNum(String refNum) {
       	this.refNum = scrub(refNum);
    }

    public String getSidno() {
    	return sidno;
    }

    public void setSidno(String sidno) {
        this.sidno = scrub(sidno);
    }

    public String getIsBus() {
        return isBus;
    }
    
    public boolean isBusRef() {
    	// Reads the isBus text, not a boolean; the comparison is case-sensitive, and a null stored
    	// through setIsBus makes this throw NullPointerException.
    	if (getIsBus().equals("Y")) return true; else return false;
    }
    
    public void setBusRef(boolean b) {
		// Writes through setIsBus, so isBusRef returns whatever boolean was last passed here.
		if (b) {
			setIsBus("Y");
		} else {
			setIsBus("N");
		}
    }

    public void setIsBus(String isBus) {
        // Stores any text without checking it, so values other than "Y" and "N" can be stored.
        this.isBus = isBus;
    }

    public String getPhAreaCode() {
        return phAreaCode;
    }

    public void setPhAreaCode(String phAreaCode) {
        // Unlike the identity setters above, this and most later setters store the argument as
        // given: no trimming, and no mapping of null or "null".
        this.phAreaCode = phAreaCode;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
       	this.phoneNum = phoneNum;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
		this.location = location;
	}

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getStaffID() {
        return staffID;
    }

    public void setStaffID(String staffID) {
       	this.staffID = staffID;
    }

    public String getStaffFirstName() {
        return staffFirstName;
    }

    public void setStaffFirstName(String staffFirstName) {
        this.staffFirstName = staffFirstName;
    }

    public String getStaffLastName() {
        return staffLastName;
    }

    public void setStaffLastName(String staffLastName) {
        this.staffLastName = staffLastName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The referral date is kept as free text; no format is checked or parsed here.
     */
    public String getRefDate() {
        return refDate;
    }

    public void setRefDate(String refDate) {
        this.refDate = refDate;
    }

    public String getIncCode1() {
        return incCode1;
    }

    /**
     * Four independent incident code slots with four matching description slots; nothing in this
     * class ties a code to its description or requires slots to be filled in order.
     */
    public void setIncCode1(String incCode1) {
        this.incCode1 = incCode1;
    }

    public String getIncCode2() {
        return incCode2;
    }

    public void setIncCode2(String incCode2) {
        this.incCode2 = incCode2;
    }

    public String getIncCode3() {
        return incCode3;
    }

    public void setIncCode3(String incCode3) {
        this.incCode3 = incCode3;
    }

    public String getIncCode4() {
        return incCode4;
    }

    public void setIncCode4(String incCode4) {
        this.incCode4 = incCode4;
    }

    public String getIncDesc1() {
        return incDesc1;
    }

    public void setIncDesc1(String incDesc1) {
        this.incDesc1 = incDesc1;
    }

    public String getIncDesc2() {
        return incDesc2;
    }

    public void setIncDesc2(String incDesc2) {
        this.incDesc2 = incDesc2;
    }

    public String getIncDesc3() {
        return incDesc3;
    }

    public void setIncDesc3(String incDesc3) {
        this.incDesc3 = incDesc3;
    }

    public String getIncDesc4() {
        return incDesc4;
    }

    public void setIncDesc4(String incDesc4) {
        this.incDesc4 = incDesc4;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getTacode1() {
        return tacode1;
    }

    /**
     * The tacode and tadesc setters follow the same four-slot pattern, each stored raw.
     */
    public void setTacode1(String tacode1) {
        this.tacode1 = tacode1;
    }

    public String getTacode2() {
        return tacode2;
    }

    public void setTacode2(String tacode2) {
        this.tacode2 = tacode2;
    }

    public String getTacode3() {
        return tacode3;
    }

    public void setTacode3(String tacode3) {
        this.tacode3 = tacode3;
    }

    public String getTacode4() {
        return tacode4;
    }

    public void setTacode4(String tacode4) {
       	this.tacode4 = tacode4;
    }

    public String getTadesc1() {
        return tadesc1;
    }

    public void setTadesc1(String tadesc1) {
       	this.tadesc1 = tadesc1;
    }

    public String getTadesc2() {
        return tadesc2;
    }

    public void setTadesc2(String tadesc2) {
    	this.tadesc2 = tadesc2;
    }

    public String getTadesc3() {
        return tadesc3;
    }

    public void setTadesc3(String tadesc3) {
       this.tadesc3 = tadesc3;
    }

    public String getTadesc4() {
        return tadesc4;
    }

    public void setTadesc4(String tadesc4) {
        this.tadesc4 = tadesc4;
    }

    public String getContactDate() {
        return contactDate;
    }

    public void setContactDate(String contactDate) {
        this.contactDate = contactDate;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public String getTeaComments() {
        return teaComments;
    }

    public void setTeaComments(String teaComments) {
        this.teaComments = teaComments;
    }

    public String getTeaDate() {
        return teaDate;
    }

    public void setTeaDate(String teaDate) {
        this.teaDate = teaDate;

    }

    public String getBusDays() {
        return busDays;
    }

    /**
     * Day counts are kept as text and never parsed in this class, so empty or non-numeric values
     * are accepted.
     */
    public void setBusDays(String busDays) {
        this.busDays = busDays;
    }

    public String getConDays() {
        return conDays;
    }

    public void setConDays(String conDays) {
        this.conDays = conDays;
    }

    public String getDetDays() {
        return detDays;
    }

    public void setDetDays(String detDays) {
        this.detDays = detDays;
    }

    public String getPointsEarned() {
    	return pointsEarned;
    }

    /**
     * Points are also plain text and are not added up or checked against each other.
     */
    public void setPointsEarned( String pe) {
       	this.pointsEarned = pe;
    }

    public String getPointsLost() {
    	return pointsLost;
    }

    public void setPointsLost(String pl) {
      	this.pointsLost = pl;
    }

    public String getSuspDays() {
        // Also the single source for getISSSuspDays and getOSSSuspDays, which return this value
        // when their date ranges are set.
        return suspDays;
    }

    public void setSuspDays(String suspDays) {
        // A change here shows up in the next ISS and OSS getter calls whose date ranges are
        // filled.
        this.suspDays = suspDays;
    }

    public String getAdActCode1() {
        return adActCode1;
    }

    public void setAdActCode1(String adActCode1) {
        // Each additional-action slot has a code, a description and a date, all set separately and
        // stored raw.
        this.adActCode1 = adActCode1;
    }

    public String getAdActCode2() {
        return adActCode2;
    }

    public void setAdActCode2(String adActCode2) {
        this.adActCode2 = adActCode2;
    }

    public String getAdActCode3() {
        return adActCode3;
    }

    public void setAdActCode3(String adActCode3) {
        this.adActCode3 = adActCode3;
    }

    public String getAdActCode4() {
        return adActCode4;
    }

    public void setAdActCode4(String adActCode4) {
        this.adActCode4 = adActCode4;
    }

    public String getAdActDate1() {
        return adActDate1;
    }

    public void setAdActDate1(String adActDate1) {
        this.adActDate1 = adActDate1;
    }

    public String getAdActDate2() {
        return adActDate2;
    }

    public void setAdActDate2(String adActDate2) {
        this.adActDate2 = adActDate2;
    }

    public String getAdActDate3() {
        return adActDate3;
    }

    public void setAdActDate3(String adActDate3) {
        this.adActDate3 = adActDate3;
    }

    public String getAdActDate4() {
        return adActDate4;
    }

    public void setAdActDate4(String adActDate4) {
        this.adActDate4 = adActDate4;
    }

    public String getAdActDesc1() {
        return adActDesc1;
    }

    public void setAdActDesc1(String adActDesc1) {
        this.adActDesc1 = adActDesc1;
    }

    public String getAdActDesc2() {
        return adActDesc2;
    }

    public void setAdActDesc2(String adActDesc2) {
        this.adActDesc2 = adActDesc2;
    }

    public String getAdActDesc3() {
        return adActDesc3;
    }

    public void setAdActDesc3(String adActDesc3) {
        this.adActDesc3 = adActDesc3;
    }

    public String getAdActDesc4() {
        return adActDesc4;
    }

    public void setAdActDesc4(String adActDesc4) {
        this.adActDesc4 = adActDesc4;
    }
    
    public String getSthphone() {
        return sthphone;
    }

    public void setSthphone(String sthphone) {
        // Both phone fields store text as given, with no split into area code and number.
        this.sthphone = sthphone;
    }
    
    public String getSthphone1() {
        return sthphone1;
    }

    public void setSthphone1(String sthphone1) {
        this.sthphone1 = sthphone1;
    }

    public String getAdmComments() {
        return admComments;
    }
    
    public void setAdmComments(String admComments) {
        this.admComments = admComments;
    }
    //Disciplinary Incident Report fields
    public String getDiscSignDate() {
        return discSignDate;
    }

    public void setDiscSignDate(String discSignDate) {
        this.discSignDate = discSignDate;
    }
    
    public String getDisciplinarian() {
        return disciplinarian;
    }
    
    public void setDisciplinarian(String disciplinarian) {
        this.disciplinarian = disciplinarian;
    }
    
    public String getSisAction() {
        return sisAction;
    }

    public void setSisAction(String sisAction) {
        // The incident-report setters in this group store their argument unscrubbed, unlike the
        // date-range setters that follow.
        this.sisAction = sisAction;
    }
    
    public String getExpEndDate() {
        return expEndDate;
    }
    
    public void setExpEndDate(String expEndDate) {
        this.expEndDate = expEndDate;
    }
    
     public String getExpStartDate() {
        return expStartDate;
    }

    public void setExpStartDate(String expStartDate) {
        this.expStartDate = expStartDate;
    }

	public String getHearingComments() {
		return hearingComments;
	}
	
	public void setHearingComments(String hearingComments) {
		this.hearingComments = hearingComments;
	}

	public String getSisIncident() {
        return sisIncident;
    }

    public void setSisIncident(String sisIncident) {
        this.sisIncident = sisIncident;
    }

	public String getDifromdate() {
		return difromdate;
	}

	public void setDifromdate(String difromdate) {
		// Scrubbed, so null or "null" becomes "", which makes getISSSuspDays return "" until a
		// real date is set.
		this.difromdate = scrub(difromdate);
	}

	public String getDiofromdate() {
		return diofromdate;
	}

	public void setDiofromdate(String diofromdate) {
		// Same for the out-of-school range start, which gates getOSSSuspDays.
		this.diofromdate = scrub(diofromdate);
	}

	public String getDiotodate() {
		return diotodate;
	}

	public void setDiotodate(String diotodate) {
		this.diotodate = scrub(diotodate);
	}

	public String getDitodate() {
		return ditodate;
	}

	public void setDitodate(String ditodate) {
		this.ditodate = scrub(ditodate);
	}

	public String getISSSuspDays() {
		// Example: with both difromdate and ditodate set and suspDays "3", this returns "3"; if
		// ditodate is "", it returns "" even though suspDays is "3".
		if ((getDifromdate().equals("null"))
		 || (getDifromdate().equals(""))
		 || (getDitodate().equals("null"))
		 || (getDitodate().equals(""))) return "";
		// Recopied on every call, so the result follows the latest setSuspDays rather than
		// anything passed to setISSSuspDays.
		ISSSuspDays=getSuspDays();
		return ISSSuspDays;
	}

	public void setISSSuspDays(String issSuspDays) {
		ISSSuspDays = issSuspDays;
	}

	public String getOSSSuspDays() {
		// Gated by the out-of-school range; when both ranges are filled, both getters return the
		// same suspDays value.
		if ((getDiofromdate().equals("null"))
		 || (getDiofromdate().equals(""))
		 || (getDiotodate().equals("null"))
		 || (getDiotodate().equals(""))) return "";
		OSSSuspDays=getSuspDays();
		return OSSSuspDays;
	}

	public void setOSSSuspDays(String ossSuspDays) {
		OSSSuspDays = ossSuspDays;
	}

	public String getDibusend() {
		return dibusend;
	}

	public void setDibusend(String dibusend) {
		// The bus range dates are stored raw and play no part in the suspension-day getters.
		this.dibusend = dibusend;
	}

	public String getDibusstart() {
		return dibusstart;
	}

	public void setDibusstart(String dibusstart) {
		this.dibusstart = dibusstart;
	}

	public String getDimotives() {
		return dimotives;
	}

	public void setDimotives(String dimotives) {
		this.dimotives = scrub(dimotives);
		// Reset all flags before parsing the comma-separated list.
		setIsPeerAttention(false);
		setIsObtainItems(false);
		setIsAvoidAdult(false);
		setIsDontKnow(false);
		setIsAdultAttention(false);
		setIsAvoidPeers(false);
		setIsAvoidTask(false);
		setIsOther(false);
		// Splits on commas only; each token is trimmed and compared to the fixed labels ignoring
		// case, so " avoid adult" matches and unknown tokens are skipped. Example: "Other, Avoid
		// Adult" sets isOther and isAvoidAdult and leaves the other six false.
		StringTokenizer st = new StringTokenizer(this.dimotives, ",");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			// A token containing "null" stops parsing, so later labels are not applied:
			// "Other,null,Avoid Adult" sets only isOther. A null argument was already turned into
			// "" by scrub and yields no tokens.
			if (token==null || token.contains("null")) break;
			token = token.trim();
			// Matching is exact text apart from case; the "Don`t Know" label uses a backtick, so a
			// token written with an apostrophe matches nothing.
			if (token.equalsIgnoreCase("Obtain peer attention")) setIsPeerAttention(true);
			else if (token.equalsIgnoreCase("Obtain Items/activities")) setIsObtainItems(true);
			else if (token.equalsIgnoreCase("Avoid Adult")) setIsAvoidAdult(true);
			else if (token.equalsIgnoreCase("Don`t Know")) setIsDontKnow(true);
			else if (token.equalsIgnoreCase("Obtain adult attention")) setIsAdultAttention(true);
			else if (token.equalsIgnoreCase("Avoid Peer(s)")) setIsAvoidPeers(true);
			else if (token.equalsIgnoreCase("Avoid task or activity")) setIsAvoidTask(true);
			else if (token.equalsIgnoreCase("Other")) setIsOther(true);
		}
	}

	public boolean isIsAdultAttention() {
		return isAdultAttention;
	}

	public void setIsAdultAttention(boolean isAdultAttention) {
		this.isAdultAttention = isAdultAttention;
	}

	public boolean isIsAvoidAdult() {
		return isAvoidAdult;
	}

	public void setIsAvoidAdult(boolean isAvoidAdult) {
		this.isAvoidAdult = isAvoidAdult;
	}

	public boolean isIsAvoidPeers() {
		return isAvoidPeers;
	}

	public void setIsAvoidPeers(boolean isAvoidPeers) {
		this.isAvoidPeers = isAvoidPeers;
	}

	public boolean isIsAvoidTask() {
		return isAvoidTask;
	}

	public void setIsAvoidTask(boolean isAvoidTask) {
		this.isAvoidTask = isAvoidTask;
	}

	public boolean isIsDontKnow() {
		return isDontKnow;
	}

	public void setIsDontKnow(boolean isDontKnow) {
		this.isDontKnow = isDontKnow;
	}

	public boolean isIsObtainItems() {
		return isObtainItems;
	}

	public void setIsObtainItems(boolean isObtainItems) {
		this.isObtainItems = isObtainItems;
	}

	public boolean isIsOther() {
		return isOther;
	}

	public void setIsOther(boolean isOther) {
		this.isOther = isOther;
	}

	public boolean isIsPeerAttention() {
		return isPeerAttention;
	}

	public void setIsPeerAttention(boolean isPeerAttention) {
		this.isPeerAttention = isPeerAttention;
	}

	public String getDiinvolved() {
		return diinvolved;
	}

	public void setDiinvolved(String diinvolved) {
		this.diinvolved = scrub(diinvolved);
		// Clearing all six flags first means a new list replaces the previous selection instead of
		// adding to it.
		setIsInvolvedNone(false);
		setIsInvolvedPeers(false);
		setIsInvolvedStaff(false);
		setIsInvolvedTeacher(false);
		setIsInvolvedSubstitute(false);
		setIsInvolvedOther(false);
		// Parsed the same way as the motives: comma-separated, trimmed, case-insensitive. Example:
		// "Peers, teacher" sets isInvolvedPeers and isInvolvedTeacher only.
		StringTokenizer st = new StringTokenizer(this.diinvolved, ",");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			// Stops at the first token containing "null", leaving flags for later tokens false.
			if (token==null || token.contains("null")) break;
			token = token.trim();
			if (token.equalsIgnoreCase("None")) setIsInvolvedNone(true);
			else if (token.equalsIgnoreCase("Peers")) setIsInvolvedPeers(true);
			else if (token.equalsIgnoreCase("Staff")) setIsInvolvedStaff(true);
			else if (token.equalsIgnoreCase("Teacher")) setIsInvolvedTeacher(true);
			else if (token.equalsIgnoreCase("Substitute")) setIsInvolvedSubstitute(true);
			else if (token.equalsIgnoreCase("Other")) setIsInvolvedOther(true);
		}
	}

	public boolean isIsInvolvedNone() {
		return isInvolvedNone;
	}

	public void setIsInvolvedNone(boolean isInvolvedNone) {
		this.isInvolvedNone = isInvolvedNone;
	}

	public boolean isIsInvolvedOther() {
		return isInvolvedOther;
	}

	public void setIsInvolvedOther(boolean isInvolvedOther) {
		this.isInvolvedOther = isInvolvedOther;
	}

	public boolean isIsInvolvedPeers() {
		return isInvolvedPeers;
	}

	public void setIsInvolvedPeers(boolean isInvolvedPeers) {
		this.isInvolvedPeers = isInvolvedPeers;
	}

	public boolean isIsInvolvedStaff() {
		return isInvolvedStaff;
	}

	public void setIsInvolvedStaff(boolean isInvolvedStaff) {
		this.isInvolvedStaff = isInvolvedStaff;
	}

	public boolean isIsInvolvedSubstitute() {
		return isInvolvedSubstitute;
	}

	public void setIsInvolvedSubstitute(boolean isInvolvedSubstitute) {
		this.isInvolvedSubstitute = isInvolvedSubstitute;
	}

	public boolean isIsInvolvedTeacher() {
		return isInvolvedTeacher;
	}

	public void setIsInvolvedTeacher(boolean isInvolvedTeacher) {
		this.isInvolvedTeacher = isInvolvedTeacher;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(String birthdate) {
		// Stored unscrubbed, then used at once to recompute age against today's date; age is not
		// updated again unless this or setAge is called.
		this.birthdate = birthdate;
		setAge(this.birthdate);
	}

	public String getAge() {
		return age;
	}

	public void setAge(String birthdate) {
		// The argument need not equal the birthdate field; a direct call sets age from whatever
		// text is passed.
		int tempAge;
		// Both calendars start at the current date and time, so any field the parse fails to set
		// keeps today's value.
		GregorianCalendar today = new GregorianCalendar();
		GregorianCalendar birthday = new GregorianCalendar();
		try {
			// birthdate is expected as yyyy-mm-dd
			String day = birthdate.substring(8, birthdate.length());
			String month = birthdate.substring(5, 7);
			String year = birthdate.substring(0, 4);
			birthday.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
			// Calendar months count from zero, so a month text of "03" becomes 2.
			birthday.set(Calendar.MONTH, Integer.parseInt(month)-1);
			birthday.set(Calendar.YEAR, Integer.parseInt(year));
		} catch (Exception e ){
		}
		// A null argument, text too short to cut, or a non-numeric part throws, and the empty
		// catch keeps whatever was already set; if nothing was set, birthday equals today and the
		// age comes out 0.
		tempAge = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
		// Example: with a year difference of 12, a birthday in month 8 and today in month 5, the
		// first test holds and the age drops to 11. A birthday falling on today's date keeps 12.
		if(		(birthday.get(Calendar.MONTH) > today.get(Calendar.MONTH) ) ||
				((birthday.get(Calendar.MONTH) == today.get(Calendar.MONTH) ) &&
				(birthday.get(Calendar.DATE) > today.get(Calendar.DATE))) )
			{
				//birthday later in year than today
				tempAge--;
			}
		// Stored as a decimal string, the same form as the other fields.
		age=String.valueOf(tempAge);
	}

	public String getDiscomm() {
		return discomm;
	}

	public void setDiscomm(String discomm) {
		// The three comment fields below are scrubbed, so they are trimmed and never null.
		this.discomm = scrub(discomm);
	}

	public String getDiscommdate() {
		return discommdate;
	}

	public void setDiscommdate(String discommdate) {
		this.discommdate = scrub(discommdate);
	}

	public String getDiscommwho() {
		return discommwho;
	}

	public void setDiscommwho(String discommwho) {
		this.discommwho = scrub(discommwho);
	}

	public String getOtherMotivation() {
		return otherMotivation;
	}

	public void setOtherMotivation(String otherMotivation) {
		// Kept apart from dimotives: setDimotives neither reads nor clears this text, so it can
		// stay filled while isOther is false.
		this.otherMotivation = otherMotivation;
	}
}
