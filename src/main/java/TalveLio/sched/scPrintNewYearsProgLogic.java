/*
 * Builds the data and text pieces for a grade-based course request printout: student, course and
 * sponsor queries, plus helpers that format numbers, text, grades and timestamps. Every query goes
 * through the one PCLDataLink made in the constructor, binds year, district, school or grade as
 * parameters, and returns an open ResultSet that the caller reads and closes. The three
 * course-list queries share one district/school/comment filter and differ only by the coprereq1
 * range they select. The remaining methods keep no state and can be called in any order.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getDatatabElementDescriptions;
import TalveLio.misc.miscReadSponsorRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Vector;

public class scPrintNewYearsProgLogic {

	/**
	 * Shared by every query method below, so the constructor must run before any of them.
	 * getSchName and assignToolTip take their own Connection instead.
	 */
	PCLDataLink dlink;
	
	/**
	 * Wraps the given connection once. The PreparedStatements created later are never closed in
	 * this class, so they stay tied to this link.
	 */
	public scPrintNewYearsProgLogic(Connection inconn) throws Exception {
		dlink = new PCLDataLink(inconn);
	}
	
/**
 * Returns the trimmed value of the column named by elementS from the first sponsor row for the
 * year, district and school. It returns "" when no row is found or the value is null.
 */
public String getSchName(Connection inconn, String yearS, String districtS,
 String schoolnumS, String elementS) throws Exception  {
 	String schnameS = "";
	if(yearS == null) {yearS = "";}
	yearS = yearS.trim();
	if(districtS == null) {districtS = "";}
	districtS = districtS.trim();
	if(schoolnumS == null) {schoolnumS = "";}
	schoolnumS = schoolnumS.trim();
	if(elementS == null) {elementS = "";}
	elementS = elementS.trim();
	
	miscReadSponsorRecord mr = new miscReadSponsorRecord();
	// elementS is both passed to the fetch and used as the column label to read, so it must name a
	// column that the fetch returns.
	ResultSet sRS = mr.fetchSponsorRecord(yearS,districtS,schoolnumS,inconn,elementS,"");
	if(sRS != null) {
		// Only the first row is read; any further rows are ignored.
		if(sRS.first()){
			schnameS = sRS.getString(elementS);
		}
	}

	if(schnameS == null){schnameS = "";}
	schnameS = schnameS.trim();

 	return schnameS;
}

/**
 * Reads from the ResultSet's current row, so the caller must already have moved the cursor to a
 * row. A null set or a null value gives "", and other values are trimmed.
 */
public String getRSValue(String field, ResultSet myRS) throws Exception {
	if(myRS == null) { return "";}
	String value = myRS.getString(field);
	if(value == null){value = "";}
	value = value.trim();
	return value;
}

/**
 * Lists students for one year, district and school, ordered by last name, first name and stsidno.
 * It can keep only active students and only one grade. elementsS is inserted as-is into the SELECT
 * list, so it must be a valid column list; an empty one leaves "SELECT  FROM", which the database
 * will reject.
 */
public ResultSet getStudents(String schoolYearS,String schoolDistrictS,String schoolNumberS,boolean activeOnlyBool,String studentGradeS,String elementsS)
 throws Exception {
	ResultSet returnRS = null;
	
	if(schoolYearS == null) {schoolYearS = "";}
	schoolYearS = schoolYearS.trim();
	if(schoolDistrictS == null) {schoolDistrictS = "";}
	schoolDistrictS = schoolDistrictS.trim();
	if(schoolNumberS == null) {schoolNumberS = "";}
	schoolNumberS = schoolNumberS.trim();
	if(studentGradeS == null) {studentGradeS = "";}
	studentGradeS = studentGradeS.trim();
	if(elementsS == null) { elementsS = "";}
	elementsS = elementsS.trim();
	
	// Parameters 1 to 3 are always year, district and school. Any grade filter is appended after
	// them, so its placeholder is always number 4.
	String selS = "SELECT " + elementsS + " FROM stu0001 WHERE " +
					"styear=? and stdistrict=? and stschool=? ";

	//only students without a leave date or with a leave date still to come
	if(activeOnlyBool){
		// Active means stldate is null or later than the database's current date; a leave date of
		// today counts as inactive.
		selS += " and (stldate is null or stldate > (select current_date)) ";
	}

	// -2 is the "no grade filter" marker. A blank grade keeps it, and a non-numeric grade resets
	// it in the catch, so bad input silently lists every grade instead of failing.
	int stugdI = -2;
	
	try{
	if(!studentGradeS.equals("")){
		stugdI = Integer.parseInt(studentGradeS);
	}
	}catch(Exception getstugd){stugdI = -2;}

	// Any parsed grade above -2 adds the filter, including -1. stgrade is converted with
	// to_number(stgrade,'00'), so "09" in the table matches an input of "9" or "09".
	if(stugdI > -2){
		selS += " and to_number(stgrade,'00')=? ";
	}
	// The preceding clauses all end in a space, which keeps this ORDER BY from running into them.
	selS +=	"ORDER BY stlname, stfname, stsidno";
	PreparedStatement tPS = dlink.prepareStatement(selS,false);
	tPS.setString(1,schoolYearS);
	tPS.setString(2,schoolDistrictS);
	tPS.setString(3,schoolNumberS);
	// Bound only under the same condition that added the clause, so the placeholder count and the
	// bound values always match.
	if(stugdI > -2){
		tPS.setInt(4,stugdI);
	}
	returnRS = tPS.executeQuery();
	return returnRS;
}

/**
 * Returns the distinct cocorlocal values for courses with coprereq1 above 5 that start at the
 * given grade. Courses whose cocomm contains 'O' are excluded, while a null cocomm is kept.
 */
public ResultSet selectMustTakes(String reportGrade, String distS, String schS) throws Exception {
	ResultSet returnRS = null;
	if(reportGrade == null) { reportGrade = ""; }
	reportGrade = reportGrade.trim();
		// A course matches the district when codistrict equals distS or is null or blank. It
		// matches the school when coschool equals schS, is '700', or is null or blank, so blank
		// district or school rows apply to every caller.
		String selS = "SELECT distinct cocorlocal FROM courses WHERE " +
				"(cocomm not like '%O%' or cocomm IS NULL) and " +
				"(codistrict=? or codistrict is null or codistrict='') " +
				"and (coschool=? or coschool = '700' or coschool is null or coschool = '') " +
				"and coprereq1 > 5 " +
				"and cogdfrom=? " +
				"ORDER BY cocorlocal";
		PreparedStatement tPS = dlink.prepareStatement(selS,false);
		tPS.setString(1,distS);
		tPS.setString(2,schS);
		// reportGrade must be numeric: Integer.parseInt throws on "" or text, and the exception
		// goes to the caller with no query run.
		tPS.setInt(3,Integer.parseInt(reportGrade));
		returnRS = tPS.executeQuery();
	return returnRS;
}//selectMustTakes

/**
 * Uses the same filter as selectMustTakes but keeps coprereq1 from 2 to 5 inclusive, so the two
 * lists never overlap. reportGrade must parse as an int.
 */
public ResultSet selectMandatories(String reportGrade, String distS, String schS) throws Exception{
	ResultSet returnRS = null;
	if(reportGrade == null) { reportGrade = ""; }
	reportGrade = reportGrade.trim();
		// The only difference from selectMustTakes is the coprereq1 > 1 and < 6 range.
		String selS = "SELECT distinct cocorlocal FROM courses WHERE " +
						"(cocomm not like '%O%' or cocomm IS NULL) and " +
						"(codistrict=? or codistrict is null or codistrict='') " +
						"and (coschool=? or coschool = '700' or coschool is null or coschool = '') " +
						"and coprereq1 > 1 " +
						"and coprereq1 < 6 and cogdfrom = ? " +
						"ORDER BY cocorlocal";
		PreparedStatement tPS = dlink.prepareStatement(selS,false);
		tPS.setString(1,distS);
		tPS.setString(2,schS);
		tPS.setInt(3,Integer.parseInt(reportGrade));
		returnRS = tPS.executeQuery();
	return returnRS;
}

/**
 * Selects courses with coprereq1 exactly 1 at the given grade, using the same district, school and
 * cocomm filter. The query has no DISTINCT, so a cocorlocal stored on several matching rows
 * appears once per row.
 */
public ResultSet selectElectives(String reportGrade, String distS, String schS) throws Exception {
	ResultSet returnRS = null;
	if(reportGrade == null) { reportGrade = ""; }
	reportGrade = reportGrade.trim();
		// Taken together, the three course selectors cover coprereq1 = 1, 2 to 5 and above 5; rows
		// with coprereq1 of 0, below 0 or null appear in none of them.
		String selS = "SELECT cocorlocal FROM courses WHERE " +
						"(cocomm not like '%O%' or cocomm IS NULL) and " +
						"(codistrict=? or codistrict is null or codistrict='') " +
						"and (coschool=? or coschool = '700' or coschool is null or coschool = '') " +
						"and coprereq1 = 1 " +
						" and cogdfrom = ? " +
						"ORDER BY cocorlocal";
		PreparedStatement tPS = dlink.prepareStatement(selS,false);
		tPS.setString(1,distS);
		tPS.setString(2,schS);
		tPS.setInt(3,Integer.parseInt(reportGrade));
		returnRS = tPS.executeQuery();
	return returnRS;
}

/**
 * Returns the detail columns of courses for the table view, sorted by cocorlocal, then cogdfrom,
 * then cocorlocalnum, so the rows for one course are adjacent.
 */
public ResultSet selectCoursesForTableInfo(int reportGradeI, String distS, String schS) throws Exception {
	ResultSet returnRS = null;
	String selS = "SELECT distinct cocredit, cogdfrom, cocorlocal, cocorcode, cocorlocalnum, coprereq1, cogroup FROM courses WHERE " +
					"(cocomm not like '%O%' or cocomm IS NULL) and " +
					"(codistrict=? or codistrict is null or codistrict='') " +
					"and (coschool=? or coschool = '700' or coschool is null or coschool = '') ";
	// The grade filter is applied only below 9. For grade 9 and above, courses from every starting
	// grade are returned together.
	if(reportGradeI < 9){
		selS += "and cogdfrom=? ";
	}
		
	selS += "ORDER BY cocorlocal, cogdfrom, cocorlocalnum";
	PreparedStatement tPS = dlink.prepareStatement(selS,false);
	tPS.setString(1,distS);
	tPS.setString(2,schS);
	if(reportGradeI < 9){
		tPS.setInt(3,reportGradeI);
	}
	returnRS = tPS.executeQuery();
	return returnRS;
}


/**
 * Converts text such as "-$1,2"-free amounts into an int by summing each digit times its place
 * value. "" or whitespace returns -1, while a lone "-" returns 0.
 */
public int TurnInt(String CurrentAmountS) throws Exception {
	CurrentAmountS = CurrentAmountS.trim();
	int multiplier = 1;
	// The empty check runs before the sign test, so charAt(0) below always has a character to
	// read.
	if(CurrentAmountS.length() <= 0) {return -1;}
	// The minus sign is checked before the dollar sign, so "-$123" is read as -123. The reverse
	// order "$-" is not handled.
	if (CurrentAmountS.charAt(0) == '-') {
		multiplier = -1;
		CurrentAmountS = CurrentAmountS.substring(1,CurrentAmountS.length());
	}
	if(CurrentAmountS != null){
		// After removing '-', an empty remainder becomes "0". Any '$' is stripped and the rest is
		// trimmed again.
		if(CurrentAmountS.equals("")) {CurrentAmountS = "0";}
		else{
		if(CurrentAmountS.charAt(0) == '$'){
		CurrentAmountS = CurrentAmountS.substring(1,CurrentAmountS.length());
		}
		CurrentAmountS = CurrentAmountS.trim();
		}
	}
	else {CurrentAmountS = "0";}
	int finalInt = 0;
	int lastMultiTen = 0;
  	int loopCount = 0;
	// The loop walks from right to left, with loopCount as the place value, and adds each MultiTen
	// result to the running total. For "123": '3' gives 3, '2' gives 20 + 3 = 23, '1' gives 100 +
	// 23 = 123.
	for (int i = CurrentAmountS.length() - 1; i > -1; i = i - 1) {
	loopCount = loopCount + 1;
	char tempChar = CurrentAmountS.charAt(i);
		int tempInt = TurnNumber(tempChar);
		finalInt = (MultiTen(loopCount,tempInt)) + lastMultiTen;
		lastMultiTen = finalInt;
	}
	return finalInt * multiplier;
}

  //turns the given length into a number for determining the actual number
  public int MultiTen(int i, int tempInt) throws Exception {
    int finalInt = 0;
    // Place 1 is units and place 7 is millions. Any other place returns 0, so TurnInt ignores
    // digits beyond the seventh from the right; for example, "12345678" becomes 2345678.
    switch (i) {
    case 1:
      finalInt = tempInt * 1;
      break;
    case 2:
      finalInt = tempInt * 10;
      break;
    case 3:
      finalInt = tempInt * 100;
      break;
    case 4:
      finalInt = tempInt * 1000;
      break;
    case 5:
      finalInt = tempInt * 10000;
      break;
    case 6:
      finalInt = tempInt * 100000;
      break;
    case 7:
      finalInt = tempInt * 1000000;
      break;
    default:
      finalInt = 0;
      break;
    }

    return finalInt;
  }

  //tests a char to see if it is a number, returns an int
  public int TurnNumber(char Number) throws Exception {
	  int returnedNumber = -2;
	  // Every branch assigns a value, so the initial -2 is never returned. A non-digit gives -1,
	  // and TurnInt adds that -1 times its place value into the total.
	  switch (Number) {
	    case '0':
	      returnedNumber = 0;
	      break;
	    case '1':
	      returnedNumber = 1;
	      break;
	    case '2':
	      returnedNumber = 2;
	      break;
	    case '3':
	      returnedNumber = 3;
	      break;
	    case '4':
	      returnedNumber = 4;
	      break;
	    case '5':
	      returnedNumber = 5;
	      break;
	    case '6':
	      returnedNumber = 6;
	      break;
	    case '7':
	      returnedNumber = 7;
	      break;
	    case '8':
	      returnedNumber = 8;
	      break;
	    case '9':
	      returnedNumber = 9;
	      break;
	    default:
	      returnedNumber = -1;
	      break;
	  }
	  return returnedNumber;
  }

  //incoming field name, tool tip is retrieved
  public String assignToolTip(String dbField, Connection inconn) throws Exception {
	  // Returns "description-field", or "No tip available-field" when no description is found.
	  // Only a blank field or a null connection returns "".
	  if(dbField == null) { dbField = ""; }
	  dbField = dbField.trim();
	  if(dbField.equals("") || inconn == null) {return "";}
	  getDatatabElementDescriptions ded = null;

	  //errors are ignored, a missing tip gets a default text
	  try {
		  // If construction fails, ded stays null and the next call throws a NullPointerException.
		  // That exception is swallowed too, so the caller gets the default text.
		  ded = new getDatatabElementDescriptions(inconn);
	  }catch(Exception pt10) { }
	  String tip = "";
	  
	  try  {
	  	tip = ded.getDatatabDesc(dbField);
	  }catch(Exception gettip){}
	  ded = null;
	  
	  if(tip == null) {tip = "";}
	  // The field name is always appended, so two fields with the same description can still be
	  // told apart.
	  if(!tip.equals("")) {tip = tip + "-" + dbField;}
	  else {tip = "No tip available-" + dbField;}
	  return tip;
  }

  //cuts the given string into lines of about 75 characters,
  //appended to inFinalMessage
  public String cutString(String CommentS,int CommentSize, String inFinalMessage) throws Exception {
	  // Appends CommentS to inFinalMessage, breaking it into pieces of at most about 75 characters
	  // joined by " \n ". It recurses on the remainder until a piece fits. CommentSize must equal
	  // the length of CommentS, because the method branches on it and uses it as the limit instead
	  // of measuring the string.
	  String FinalMessage = inFinalMessage;
    String firstPart = "";  //is the first part of the comment, up to 75 characters
    // For short text, no break is added and the text is appended trimmed.
    if (CommentSize <= 75) {
      FinalMessage += CommentS.trim();
    }
    else {//if it is larger then 75 characters then split
      //locate a " " backwards from letter 75
      int spot = 75;  //loop variable
      // The search starts at index 75, so a space there breaks the line exactly at 75. Otherwise
      // the search moves left to the nearest space.
      if (CommentS.charAt(spot) != ' ') {
        do {
          spot = spot - 1;
        }
        while (spot > 0 && CommentS.charAt(spot) != ' ');
        // With no space in indexes 1 to 75, the text is cut hard at 75, even in the middle of a
        // word.
        if (spot == 0) { spot = 75; }
      }
      //assign the firstPart to be all the characters up to " "
      firstPart = CommentS.substring(0,spot) + " \n ";
      //if it fits the definition of 'the rest of the sentence has nothing left to be cut'
      //which is that if the length of the sentence < 150:
      if (CommentSize < 150) {
        // Below 150 characters, the text splits into just two pieces. For example, a 100-character
        // text with its last space before 75 at index 70 becomes chars 0 to 69, then " \n ", then
        // the trimmed chars from 70 on.
        FinalMessage += firstPart + CommentS.substring(spot,CommentS.length()).trim();
      }
      else { //it doens't fit the above definnition
        //test to see if the character at 75 was " "
        //if not then go back one and test again
        //if it is then we know that the comment must fit within the
        //definition to be cut into a 'first part and last part'
        if (spot == 75) { //a space at 75, or none before it
          // This covers a hard cut or a space at 75. The first 75 characters are emitted, and the
          // trimmed remainder is passed back into cutString with its new length.
          FinalMessage += (CommentS.substring(0,75)).trim() + " \n ";
          CommentS = CommentS.substring(75,CommentS.length()).trim();
          //cut the rest of the comment
          FinalMessage = cutString(CommentS,CommentS.length(),FinalMessage);
        }
        else {  //if it is not at the beginning refire the cutString method
          // This scan from 74 finds the same space the earlier search found, so each piece ends at
          // that space. The recursion then handles the rest, and the break stops the scan once the
          // cut is made.
          int place = 74;
          do {
            if (CommentS.charAt(place) == ' ') {
            	FinalMessage = FinalMessage + CommentS.substring(0,place) + " \n ";
                CommentS = CommentS.substring(place,CommentS.length()).trim();
                //cut the rest of the comment
                FinalMessage = cutString(CommentS,CommentS.length(),FinalMessage);
                break;
            }
            place = place - 1;
          }
          while (place > 0);
        }
      }
    }
    //return the final result
    if(FinalMessage == null) { FinalMessage = ""; }
    return FinalMessage;
  }

  //converts the String into a grade and addes in "COURSE REQUEST FORM"
  public String getGradeString(String grade) throws Exception {
	  // Maps a two-digit grade to its title and always appends " COURSE REQUEST FORM". For
	  // example, "09" gives "NINTH GRADE COURSE REQUEST FORM".
	  String Mark = " COURSE REQUEST FORM";
	if(grade == null) {grade = "";}
	grade = grade.trim();
	// Only the exact two-digit strings "00" to "12" match. "9" or "99" passes through unchanged,
	// giving "9 COURSE REQUEST FORM".
	if (grade.equals("00")) {
	  grade = "KINDERGARTEN";
	}
	else if (grade.equals("01")) {
	  grade = "FIRST GRADE";
	}
	else if (grade.equals("02")) {
	  grade = "SECOND GRADE";
	}
	else if (grade.equals("03")) {
	  grade = "THIRD GRADE";
	}
	else if (grade.equals("04")) {
	  grade = "FOURTH GRADE";
	}
	else if (grade.equals("05")) {
	  grade = "FIFTH GRADE";
	}
	else if (grade.equals("06")) {
	  grade = "SIXTH GRADE";
	}
	else if (grade.equals("07")) {
	  grade = "SEVENTH GRADE";
	}
	else if (grade.equals("08")) {
	  grade = "EIGHTH GRADE";
	}
	else if (grade.equals("09")) {
	  grade = "NINTH GRADE";
	}
	else if (grade.equals("10")) {
	  grade = "TENTH GRADE";
	}
	else if (grade.equals("11")) {
	  grade = "ELVENTH GRADE";
	}
	else if (grade.equals("12")) {
	  grade = "TWELFTH GRADE";
	}
	
	grade += Mark;
	return grade;

  }

  //returns whether or not the given element sort is a letter column
  public boolean IsLetterColumn(int elementSort) throws Exception {
    boolean LetterColumn = false;
    // Only elementSort 0 returns true.
    switch (elementSort) {
      case 0:
        LetterColumn = true;
        break;
      default:
        break;
      }
   
    return LetterColumn;
  }

  //evaluates the target char and returns weither or not it is a number
  public boolean IsNumber(char target) throws Exception {
    // Only ASCII '0' to '9' count; other Unicode digits return false.
    if (target == '0' || target == '1' || target == '2' || target == '3' ||
        target == '4' || target == '5' || target == '6' || target == '7' ||
        target == '8' || target == '9') {
      return true;
    }
    return false;
  }

  //evaluates the target char and returns weither or not it is a letter
  public boolean IsLetter(char target) throws Exception {
    // Only ASCII letters A to Z in either case count; accented letters return false.
    if (target == 'a' || target == 'b' || target == 'c' || target == 'd' ||
        target == 'e' || target == 'f' || target == 'g' || target == 'h' ||
        target == 'i' || target == 'j' || target == 'k' || target == 'l' ||
        target == 'm' || target == 'n' || target == 'o' || target == 'p' ||
        target == 'q' || target == 'r' || target == 's' || target == 't' ||
        target == 'u' || target == 'v' || target == 'w' || target == 'x' ||
        target == 'y' || target == 'z') {
      return true;
    }
    if (target == 'A' || target == 'B' || target == 'C' || target == 'D' ||
        target == 'E' || target == 'F' || target == 'G' || target == 'H' ||
        target == 'I' || target == 'J' || target == 'K' || target == 'L' ||
        target == 'M' || target == 'N' || target == 'O' || target == 'P' ||
        target == 'Q' || target == 'R' || target == 'S' || target == 'T' ||
        target == 'U' || target == 'V' || target == 'W' || target == 'X' ||
        target == 'Y' || target == 'Z') {
      return true;
    }
    return false;
  }

  //turns a char back into a String
  public String TurnString(char key) throws Exception {
    String returnedString = "";
    // Digits are returned as they are and letters in uppercase. Any other character, including
    // space and punctuation, returns "".
    switch (key) {
      case '0':
        returnedString = "0";
        break;
      case '1':
        returnedString = "1";
        break;
      case '2':
        returnedString = "2";
        break;
      case '3':
        returnedString = "3";
        break;
      case '4':
        returnedString = "4";
        break;
      case '5':
        returnedString = "5";
        break;
      case '6':
        returnedString = "6";
        break;
      case '7':
        returnedString = "7";
        break;
      case '8':
        returnedString = "8";
        break;
      case '9':
        returnedString = "9";
        break;
      case 'a':
      case 'A':
        returnedString = "A";
        break;
      case 'b':
      case 'B':
        returnedString = "B";
        break;
      case 'c':
      case 'C':
        returnedString = "C";
        break;
      case 'd':
      case 'D':
        returnedString = "D";
        break;
      case 'e':
      case 'E':
        returnedString = "E";
        break;
      case 'f':
      case 'F':
        returnedString = "F";
        break;
      case 'g':
      case 'G':
        returnedString = "G";
        break;
      case 'h':
      case 'H':
        returnedString = "H";
        break;
      case 'i':
      case 'I':
        returnedString = "I";
        break;
      case 'j':
      case 'J':
        returnedString = "J";
        break;
      case 'k':
      case 'K':
        returnedString = "K";
        break;
      case 'l':
      case 'L':
        returnedString = "L";
        break;
      case 'm':
      case 'M':
        returnedString = "M";
        break;
      case 'n':
      case 'N':
        returnedString = "N";
        break;
      case 'o':
      case 'O':
        returnedString = "O";
        break;
      case 'p':
      case 'P':
        returnedString = "P";
        break;
      case 'q':
      case 'Q':
        returnedString = "Q";
        break;
      case 'r':
      case 'R':
        returnedString = "R";
        break;
      case 's':
      case 'S':
        returnedString = "S";
        break;
      case 't':
      case 'T':
        returnedString = "T";
        break;
      case 'u':
      case 'U':
        returnedString = "U";
        break;
      case 'v':
      case 'V':
        returnedString = "V";
        break;
      case 'w':
      case 'W':
        returnedString = "W";
        break;
      case 'x':
      case 'X':
        returnedString = "X";
        break;
      case 'y':
      case 'Y':
        returnedString = "Y";
        break;
      case 'z':
      case 'Z':
        returnedString = "Z";
        break;
    }
    return returnedString;
  }

  //Determines what type of character is being compared, if it is a defined value
  //then will be returned as a true, if not a false is returned.
  public boolean isChar(char key) throws Exception {
    boolean ischar = false;
    // Accepts ASCII letters and digits plus the listed punctuation and the space. This set is
    // exactly the one getAddedString maps, so a true result here means getAddedString returns a
    // non-empty string.
    switch (key) {
      case '_':
        ischar = true;
        break;
      case 'A':
      case 'a':
        ischar = true;
        break;
      case 'B':
      case 'b':
        ischar = true;
        break;
      case 'C':
      case 'c':
        ischar = true;
        break;
      case 'D':
      case 'd':
        ischar = true;
        break;
      case 'E':
      case 'e':
        ischar = true;
        break;
      case 'F':
      case 'f':
        ischar = true;
        break;
      case 'G':
      case 'g':
        ischar = true;
        break;
      case 'H':
      case 'h':
        ischar = true;
        break;
      case 'I':
      case 'i':
        ischar = true;
        break;
      case 'J':
      case 'j':
        ischar = true;
        break;
      case 'K':
      case 'k':
        ischar = true;
        break;
      case 'L':
      case 'l':
        ischar = true;
        break;
      case 'M':
      case 'm':
        ischar = true;
        break;
      case 'N':
      case 'n':
        ischar = true;
        break;
      case 'O':
      case 'o':
        ischar = true;
        break;
      case 'P':
      case 'p':
        ischar = true;
        break;
      case 'Q':
      case 'q':
        ischar = true;
        break;
      case 'R':
      case 'r':
        ischar = true;
        break;
      case 'S':
      case 's':
        ischar = true;
        break;
      case 'T':
      case 't':
        ischar = true;
        break;
      case 'U':
      case 'u':
        ischar = true;
        break;
      case 'V':
      case 'v':
        ischar = true;
        break;
      case 'W':
      case 'w':
        ischar = true;
        break;
      case 'X':
      case 'x':
        ischar = true;
        break;
      case 'Y':
      case 'y':
        ischar = true;
        break;
      case 'Z':
      case 'z':
        ischar = true;
        break;
      case '0':
        ischar = true;
        break;
      case '1':
        ischar = true;
        break;
      case '2':
        ischar = true;
        break;
      case '3':
        ischar = true;
        break;
      case '4':
        ischar = true;
        break;
      case '5':
        ischar = true;
        break;
      case '6':
        ischar = true;
        break;
      case '7':
        ischar = true;
        break;
      case '8':
        ischar = true;
        break;
      case '9':
        ischar = true;
        break;
      case '-':
        ischar = true;
        break;
      case '~':
        ischar = true;
        break;
      case '!':
        ischar = true;
        break;
      case '@':
        ischar = true;
        break;
      case '#':
        ischar = true;
        break;
      case '(':
        ischar = true;
        break;
      case ')':
        ischar = true;
        break;
      case '[':
        ischar = true;
        break;
      case ']':
        ischar = true;
        break;
      case ':':
        ischar = true;
        break;
      case ';':
        ischar = true;
        break;
      case '|':
        ischar = true;
        break;
      case ' ':
        ischar = true;
        break;
      case '*':
        ischar = true;
        break;
      case '.':
        ischar = true;
        break;
      case '{':
        ischar = true;
        break;
      case '}':
        ischar = true;
        break;
      case '+':
        ischar = true;
        break;
      case '=':
        ischar = true;
        break;
      case '&':
        ischar = true;
        break;
    }
    return ischar;
  }

  //Takes key and finds the correct String to return relative to the char
  public String getAddedString(char key) throws Exception {
    String addedString = "";
    // Letters are returned in uppercase and every other accepted character unchanged. A character
    // that isChar rejects returns "", so building a string from these results drops those
    // characters.
    switch (key) {
      case '_':
        addedString = "_";
        break;
      case 'a':
      case 'A':
        addedString = "A";
        break;
      case 'b':
      case 'B':
        addedString = "B";
        break;
      case 'c':
      case 'C':
        addedString = "C";
        break;
      case 'd':
      case 'D':
        addedString = "D";
        break;
      case 'e':
      case 'E':
        addedString = "E";
        break;
      case 'f':
      case 'F':
        addedString = "F";
        break;
      case 'g':
      case 'G':
        addedString = "G";
        break;
      case 'h':
      case 'H':
        addedString = "H";
        break;
      case 'i':
      case 'I':
        addedString = "I";
        break;
      case 'j':
      case 'J':
        addedString = "J";
        break;
      case 'k':
      case 'K':
        addedString = "K";
        break;
      case 'l':
      case 'L':
        addedString = "L";
        break;
      case 'm':
      case 'M':
        addedString = "M";
        break;
      case 'n':
      case 'N':
        addedString = "N";
        break;
      case 'o':
      case 'O':
        addedString = "O";
        break;
      case 'p':
      case 'P':
        addedString = "P";
        break;
      case 'q':
      case 'Q':
        addedString = "Q";
        break;
      case 'r':
      case 'R':
        addedString = "R";
        break;
      case 's':
      case 'S':
        addedString = "S";
        break;
      case 't':
      case 'T':
        addedString = "T";
        break;
      case 'u':
      case 'U':
        addedString = "U";
        break;
      case 'v':
      case 'V':
        addedString = "V";
        break;
      case 'w':
      case 'W':
        addedString = "W";
        break;
      case 'x':
      case 'X':
        addedString = "X";
        break;
      case 'y':
      case 'Y':
        addedString = "Y";
        break;
      case 'z':
      case 'Z':
        addedString = "Z";
        break;
      case '0':
        addedString = "0";
        break;
      case '1':
        addedString = "1";
        break;
      case '2':
        addedString = "2";
        break;
      case '3':
        addedString = "3";
        break;
      case '4':
        addedString = "4";
        break;
      case '5':
        addedString = "5";
        break;
      case '6':
        addedString = "6";
        break;
      case '7':
        addedString = "7";
        break;
      case '8':
        addedString = "8";
        break;
      case '9':
        addedString = "9";
        break;
      case '~':
        addedString = "~";
        break;
      case '!':
        addedString = "!";
        break;
      case '@':
        addedString = "@";
        break;
      case '#':
        addedString = "#";
        break;
      case '(':
        addedString = "(";
        break;
      case ')':
        addedString = ")";
        break;
      case '[':
        addedString = "[";
        break;
      case ']':
        addedString = "]";
        break;
      case '{':
        addedString = "{";
        break;
      case '}':
        addedString = "}";
        break;
      case ':':
        addedString = ":";
        break;
      case ';':
        addedString = ";";
        break;
      case '|':
        addedString = "|";
        break;
      case ' ':
        addedString = " ";
        break;
      case '*':
        addedString = "*";
        break;
      case '.':
        addedString = ".";
        break;
      case '-':
        addedString = "-";
        break;
      case '+':
        addedString = "+";
        break;
      case '=':
        addedString = "=";
        break;
      case '&':
        addedString = "&";
        break;
    }
    // addedString starts as "" and every case assigns a literal, so this check never changes the
    // result.
    if(addedString == null) { addedString = "";}
    return addedString;
  }

  //gets the current date, three seconds ahead,
  //returned in the format MM/dd/yyyy
  public String getSLDate() throws Exception {
    String repdate = null;
    String reptime = null;
    // The pattern is applied after construction, so the default pattern of the no-argument
    // constructor is never used for the output.
    SimpleDateFormat dateform = new SimpleDateFormat();
    SimpleDateFormat timeform = new SimpleDateFormat();
    String dateformat = "MM/dd/yyyy";
    String timeformat = " hh:mm:ss ";
    String currtime = null;
    String currdate = null;
    GregorianCalendar realDate = new GregorianCalendar();
    // The time is moved 3 seconds ahead before formatting. This can push the date to the next day
    // when called just before midnight.
    realDate.add(GregorianCalendar.SECOND, 3);
    dateform.applyPattern(dateformat);
    currdate = dateform.format(realDate.getTime());
    timeform.applyPattern(timeformat);

    currtime = timeform.format(realDate.getTime());
    repdate = currdate + " " + currtime;
    if(currdate == null) {currdate = "";}
    currdate = currdate.trim();
    // Only the MM/dd/yyyy part is returned; the time string built above is not part of the result.
    return currdate;
  }
  
  //gets the current date and time, three seconds ahead
  public String getLDate() throws Exception {
	    String repdate = null;
	    String reptime = null;
	    SimpleDateFormat dateform = new SimpleDateFormat();
	    SimpleDateFormat timeform = new SimpleDateFormat();
	    String dateformat = "MM/dd/yyyy";
	    // hh is a 12-hour clock and the pattern has no AM/PM marker, so morning and evening times
	    // look the same.
	    String timeformat = " hh:mm ";
	    String currtime = null;
	    String currdate = null;
	    GregorianCalendar realDate = new GregorianCalendar();
	    realDate.add(GregorianCalendar.SECOND, 3);
	    dateform.applyPattern(dateformat);
	    currdate = dateform.format(realDate.getTime());
	    timeform.applyPattern(timeformat);
	    currtime = timeform.format(realDate.getTime());
	    repdate = currdate + " " + currtime;
	    if(repdate == null) { repdate = ""; }
	    // The join plus the leading space of the time pattern leaves two spaces between date and
	    // time. trim removes only the trailing space, so the result reads "MM/dd/yyyy  hh:mm".
	    repdate = repdate.trim();
	    return repdate;
	  }

  //gets the student information needed for a scheduling record view

public ResultSet getStuInfoBySidno(String schoolYearS,String schoolDistrictS,String schoolNumberS,String socialNumS) throws Exception {

	if(schoolYearS == null) {schoolYearS = "";}
	schoolYearS = schoolYearS.trim();
	if(schoolDistrictS == null) {schoolDistrictS = "";}
	schoolDistrictS = schoolDistrictS.trim();
	if(schoolNumberS == null) {schoolNumberS = "";}
	schoolNumberS = schoolNumberS.trim();
	if(socialNumS == null) {socialNumS = "";}
	socialNumS = socialNumS.trim();
	
      // Fetches the name, address, 911 address, parent, guardian, emergency contact, demographic
      // and phone columns for one student.
      String selS = "SELECT stlname, stfname, stmidname, stsidno, stssn, stldate, staddress1, stcity, ststate, stzip , " +
      				"stffname, stflname, stfmidname, stmfname, stmlname,  staddress1911, stcity911, ststate911, " +
      				"stbirthdate, stmemp, stfemp,  stmmidname, stgfname, stglname, stgmidname, stefname, stelname, stemidname,  " +
      				"stethnic, stgender, stmemail, stfemail, sthphone1, sthphone,  sthphoneext, stfworkph1, stfworkph, " +
      				"stmworkph1, stmworkph, stgworkph1, stgworkph,  steworkph, stfworkphext,stzip911,steworkph1  " +
        "FROM stu0001 WHERE " +
        "styear=? and stdistrict=? and stschool=? and stsidno=?";
      PreparedStatement rPS = dlink.prepareStatement(selS,false);
      rPS.setString(1,schoolYearS);
      rPS.setString(2,schoolDistrictS);
      rPS.setString(3,schoolNumberS);
      // socialNumS is matched against stsidno, not stssn.
      rPS.setString(4,socialNumS);
      
      ResultSet returnRS = rPS.executeQuery();
      
      return returnRS;
   
}

public ResultSet getSponsorInfo(String schoolYearS,String schoolDistrictS,String schoolNumberS) throws Exception {
	if(schoolYearS == null) {schoolYearS = "";}
	schoolYearS = schoolYearS.trim();
	if(schoolDistrictS == null) {schoolDistrictS = "";}
	schoolDistrictS = schoolDistrictS.trim();
	if(schoolNumberS == null) {schoolNumberS = "";}
	schoolNumberS = schoolNumberS.trim();
	// Returns every sponsor row for the year, district and school; the caller decides which row to
	// use.
	String selS = "SELECT sppzip, spphone1, spphone2, spname " +
	 "FROM sponsor WHERE " +
	 "spyear=? and spdistrict=? and spschool=? ";
	PreparedStatement pPS = dlink.prepareStatement(selS,false);
	pPS.setString(1,schoolYearS);
	pPS.setString(2,schoolDistrictS);
	pPS.setString(3,schoolNumberS);
	
	ResultSet returnRS = pPS.executeQuery();
	
	return returnRS;
}

public Vector createGradesVector() throws Exception {
	// Builds the grade list in order: "-1", "00" to "09", "10", "11", "12", then "99", for 15
	// entries in all.
	Vector gdsV = new Vector(1,1);
	for (int gI = -1; gI < 13; gI = gI + 1) {
	      //loads all the grades; changes from one
	      //to two places if needed
	      if (gI > (-1) && gI < 10) {
	        // Only 0 to 9 get a leading zero. -1 fails the > -1 test and stays "-1".
	        gdsV.addElement("0" + String.valueOf(gI));
	      }
	      else {
	        gdsV.addElement(String.valueOf(gI));
	      }
	    }
	// Appended after the loop, so "99" is always the last entry.
	gdsV.addElement("99");
	return gdsV;
}

public String parseOutName(String tempS) throws Exception {
	if(tempS == null) {tempS = "";}
	tempS = tempS.trim();
	if(tempS.equals("")) { return ""; }
  	// indexOf finds the first bracket of each kind. With neither bracket present, both values are
  	// -1 and the difference is 0, so the text is returned unchanged.
  	int gdlocI = tempS.indexOf("[");
  	int gdloc2I = tempS.indexOf("]");
  	//if the brackets are the correct distance apart, keep only the name before them
  	if (gdloc2I - gdlocI == 3) {
  		// A difference of 3 means exactly two characters sit between the brackets. For example,
  		// "Algebra [09]" has '[' at 8 and ']' at 11, so the result is "Algebra"; text with "[" at
  		// index 0 yields "".
  		String crsnameS = tempS.substring(0, gdlocI);
    	crsnameS = crsnameS.trim();
    	tempS = crsnameS;
    	tempS = tempS.trim();
  	}
  	return tempS;
}

}
