package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCourseRecord;
import TalveLio.sched.scCourseUtility;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class trThaiGpaLogic {

	private String              year                        = "";
	private String              district                    = "";
	private String              schoolNumber                = "";
	private String              sidno;
	int 						grade;
	
	private Vector              reportV                     = new Vector(1, 1);
	private String              transType                   = "";
	
	private String              langcodeS                   = "th";
	
	protected boolean           semDetail                   = false;

	// Course stuff
	private scCourseRecord[]    courseRecords;
	private Vector              courseVector                = new Vector();
	
	protected Vector            matchedVector               = new Vector();

	private scCourseRecord      courseWrapper;

    private boolean 			useSemestersOnly 	        = false;


    private HashMap courseRecordsMap;
    
    private HashMap assessmentPercentMap = new HashMap();

    private double assessmentPercent = 0d;

    private void initialize_course_record(String course) {
        scCourseRecord courseRecordWrapper = getCourse(course, district, schoolNumber);

        if (courseRecordWrapper != null) {
            courseWrapper.setLocalName(courseRecordWrapper.getCocorlocal());
            courseWrapper.setGrade(courseRecordWrapper.getCogdfrom());
            courseWrapper.setCredit(courseRecordWrapper.getCocredit());
            courseWrapper.setGroup(courseRecordWrapper.getCogroup());
            courseWrapper.setCourseCode(courseRecordWrapper.getCocorcode());
            courseWrapper.setSemesters(courseRecordWrapper.getCosemesters());
            courseWrapper.setLongname(courseRecordWrapper.getLongname());

            // A comment already set on courseWrapper is kept. Only an empty comment is replaced.
            if (courseWrapper.getComments().equals("")) courseWrapper.setComments(courseRecordWrapper.getCocomm());
        } else {
            // With no course record, these defaults are used: grade 9, credit "1.0", group "0",
            // code "999999" and 2 semesters.
            courseWrapper.setLocalName(course);
            courseWrapper.setGrade(9);
            courseWrapper.setCredit("1.0");
            courseWrapper.setGroup("0");
            courseWrapper.setCourseCode("999999");
            courseWrapper.setSemesters("2");
            courseWrapper.setLongname(course);

            if (courseWrapper.getComments().equals("")) courseWrapper.setComments("");
        }

    }


    /**
     * Element 0 of each raw row is its recnum. The first match is returned, and null means no row
     * has that recnum.
     */
    private Object[] readFromRawRecs(String recnum) {
		Object[] rec = null;

		for (int i = 0; i < courseVector.size(); i++) {
			rec = (Object[]) courseVector.elementAt(i);

			if (rec[0].toString().equals(recnum))
				return rec;
		}

		return null;
	}

	/**
	 * Only the first character is tested. F, I, a leading space and an empty string are all
	 * failing. Every other first character passes.
	 */
	private boolean isPassingGrade(String grade) {
		char c = ' ';
		try {
			c = grade.charAt(0);
			switch (c) {
			case 'F':
			case 'f':
			case 'I':
			case 'i':
			case ' ':
				return false;
			default:
				break;
			}
		} catch (StringIndexOutOfBoundsException e) {

			return false;
		}
		return true;
	}

	/**
	 * Each slash becomes a dash, so "a/b" becomes "a-b". convertSlash does the reverse, and the
	 * two are inverses only for text containing just one of the two characters.
	 */
	protected String convertDash(String text) {
		
		StringBuffer sb = new StringBuffer();
		
		for(int i=0;i<text.length();i++){
			char c = text.charAt(i);
			
			if(c=='/')
				c='-';
			sb.append(c);
		}
		
		return sb.toString();
	}
	
	protected String convertSlash(String text) {
		
		StringBuffer sb = new StringBuffer();
		
		for(int i=0;i<text.length();i++){
			char c = text.charAt(i);
			
			if(c=='-')
				c='/';
			sb.append(c);
		}
		
		return sb.toString();
	}
	
	/**
	 * A final grade counts only when neither semesters-only mode nor semester detail with a
	 * semester grade applies.
	 */
	private boolean finalExists(int row) {
		
	    //when only semesters are used, or sem1 or sem2 exist with semester detail, the final grade is not printed
		if(useSemestersOnly || (semDetail && (sem1Exists(row) || sem2Exists(row))))
			return false;
		
	    //otherwise return true if the final is not empty or a whitespace
		Object[] rec = (Object[]) matchedVector.elementAt(row);
		// Row index 13 holds the final grade, 5 holds semester 1 and 9 holds semester 2. A blank
		// or single-space value counts as absent.
		String year = rec[13].toString();		
		return !(year.equals("") || year.equals(" "));
	}
	
	protected boolean sem1Exists(int row) {
		
	    //if the semester 1 grade is not empty or a whitespace return true
		Object[] rec = (Object[]) matchedVector.elementAt(row);
		String year = rec[5].toString();		
		return !(year.equals("") || year.equals(" "));
	}
	
	protected boolean sem2Exists(int row) {

		//if the semester 2 grade is not empty or a whitespace return true
		Object[] rec = (Object[]) matchedVector.elementAt(row);
		String year = rec[9].toString();		
		return !(year.equals("") || year.equals(" "));
	}
	
	/**
	 * Index 0 has no prefix. For "tr", indexes 38 and 39 map to remark and who. For other prefixes
	 * they map to who and replaced. Index 61 gives "trcomm" for "tr" and float9 otherwise. Any
	 * index above 61 also gives float9.
	 */
	protected static String getColumnName(String prefix, int i) {
	 
	  switch (i) {
	  case 0:    return "recnum";
	  case	1	:	return prefix+"district";
	  case	2	:	return prefix+"school";
	  case	3	:	return prefix+"rectype";
	  case	4:	return prefix+"recperiod";
	  case	5:	return prefix+"recdate";
	  case	6:	return prefix+"sidno";
	  case	7:	return prefix+"lname";
	  case	8:	return prefix+"fname";
	  case	9:	return prefix+"midname";
	  case	10:	return prefix+"suffix";
	  case	11:	return prefix+"grade";
	  case	12:	return prefix+"gender";
	  case	13:	return prefix+"ethnic";
	  case	14:	return prefix+"spec0";
	  case	15:	return prefix+"spec1";
	  case	16:	return prefix+"spec2";
	  case	17:	return prefix+"birthdate";
	  case	18:	return prefix+"period";
	  case	19:	return prefix+"room";
	  case	20:	return prefix+"teacher";
	  case	21:	return prefix+"empid";
	  case	22:	return prefix+"corlocal";
	  case	23:	return prefix+"corstate";
	  case	24:	return prefix+"corcode";
	  case	25:	return prefix+"level";
	  case	26:	return prefix+"schyear";
	  case	27:	return prefix+"totgp";
	  case	28:	return prefix+"totgpmis";
	  case	29:	return prefix+"totxtrpts";
	  case	30:	return prefix+"mark";
	  case	31:	return prefix+"gpny";
	  case	32:	return prefix+"readmath";
	  case	33:	return prefix+"comm1";
	  case	34:	return prefix+"comm2";
	  case	35:	return prefix+"comm3";
	  case	36:	return prefix+"comm4";
	  case	37:	return prefix+"comm5";
	  case	38:if(prefix.equals("tr"))
		  		return prefix+"remark";
	  		else return prefix+"who";
	  case	39:
		  if(prefix.equals("tr"))
			  return prefix+"who";
		  else return prefix+"replaced";
	  case	40:	return prefix+"sent";
	  case	41:	return prefix+"sentdate";
	  case	42:	return prefix+"char0";
	  case	43:	return prefix+"char1";
	  case	44:	return prefix+"char2";
	  case	45:	return prefix+"char3";
	  case	46:	return prefix+"char4";
	  case	47:	return prefix+"char5";
	  case	48:	return prefix+"char6";
	  case	49:	return prefix+"char7";
	  case	50:	return prefix+"char8";
	  case	51:	return prefix+"char9";
	  case	52:	return prefix+"float0";
	  case	53:	return prefix+"float1";
	  case	54:	return prefix+"float2";
	  case	55:	return prefix+"float3";
	  case	56:	return prefix+"float4";
	  case	57:	return prefix+"float5";
	  case	58:	return prefix+"float6";
	  case	59:	return prefix+"float7";
	  case	60:  return prefix+"float8";
	  case	61:  if(prefix.equals("tr"))
			  return prefix+"comm";
			  else if(prefix.equals("gr"))
			      return prefix+"float9";
			      else 
       return prefix+"float9";
			
	  default: return prefix+"float9";
	  }
	}
	
	private String hasRecord(secAdd sa, PCLDataLink dlink) {
		String recnum = ""; PreparedStatement pstmt = null;
		ResultSet rs = null;

		String sql = "select recnum from thaigpax where thcountry = ?"
			        + " and thstate = ?"
			        + " " + " and thdistrict = ?"
			        + " and thgpatype = ?"
			        + " and thsidno=?";

		try {
			if(debug()) miscLogFile.log(sa.getUserName(),_Class(),"hasRecord: " + sql);
				
			pstmt = dlink.prepareStatement(sql, false);
			pstmt.setString(1, String.valueOf(sa.getCountry()));
			pstmt.setString(2, String.valueOf(sa.getState()));
			pstmt.setString(3, district);
			pstmt.setString(4, transType);
			pstmt.setString(5, sidno);
			rs = pstmt.executeQuery();
			// If several rows match, the recnum of the last row is returned. An empty string means
			// no row was found or the query failed.
			if(rs.last()) recnum = rs.getString("recnum");
			rs.close(); pstmt.close();
		} catch (SQLException e) {
                miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
		reportV.addElement("SQL Exception hasRecords() for #" + sidno + " encountered an exception: "+ e.getMessage());
		}
		return recnum;
	}
	

    private void setAssessmentPercent(secAdd sa, PCLDataLink dlink) {
	
	  //if the cache contains the assessment percent for this context grab it from the cache
	  //if not, grab it from the db
	  if( assessmentPercentMap.containsKey(district + "|" + schoolNumber + "|" + grade)) {
		  assessmentPercent = (Double) assessmentPercentMap.get(district + "|" + schoolNumber + "|" + grade);
		  }
	   else {
		assessmentPercent = getAssessmentPercent(sa, dlink);
	   }
    }
    
    
    private double getAssessmentPercent(secAdd sa, PCLDataLink dlink) {
        double value = 0D;
	 
	ResultSet rs = null;

	String sql = "select swtrgdfrom, swtrgdthru, swgrades, swassespercent"
			+ " from switches "
			+ " where "
			+ " swdistrict=?";

        if (!schoolNumber.equals("700"))
			sql += " and swschool=?";

			// School "700" drops the swschool filter, so the lookup covers the whole district.
			// Only rectype '13' rows are read, and only the first row returned is used.
			sql += " and swyear=? and strpos(swgrades, '" + grade + "') > 0 and swrectype='13'";
		
		if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "getAssessmentPercent: " + sql);

		try {
			PreparedStatement pstmt = dlink.prepareStatement(sql, false);
			int param = 1;
			pstmt.setString(param++, district);
			if (!schoolNumber.equals("700"))
				pstmt.setString(param++, schoolNumber);
			pstmt.setString(param, year);
			rs = pstmt.executeQuery();

			// When no row matches, 0 is returned and nothing is cached, so the next call for the
			// same key queries again.
			if (rs.first()) {
				value = rs.getDouble("swassespercent");
				String swgrades = StringUtil.scrub(rs.getString("swgrades"));

				// cache the percent for every grade this switch covers
				try {
					String[] Grade = swgrades.split(",");
					for (int i=0; i < Grade.length; i++) {
						int sGrade = Integer.parseInt(Grade[i]);
						assessmentPercentMap.put(district + "|" + schoolNumber + "|" + sGrade, value);
					}
				} catch (Exception e) {
				
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
		}

		return value;
    }


    /**
     * Four passes in order: this school without an "O" comment, then school "700" without "O",
     * then this school allowing "O", then "700" allowing "O". Every pass also needs cogdfrom of at
     * least 9 or an "F" or "P" comment. The first hit in array order wins, and when nothing
     * matches, the fresh record built on the first line is returned.
     */
    private scCourseRecord getCourse(String coursename, String district,
			String school) {
		scCourseRecord course = new scCourseRecord();

		for (int i = 0; i < courseRecords.length; i++) {

			if (courseRecords[i].getCodistrict().equals(district)
					&& courseRecords[i].getCocorlocal().equals(coursename)
					&& courseRecords[i].getCoschool().equals(school)
					&& !courseRecords[i].getCocomm().contains("O")
					&& (courseRecords[i].getCogdfrom() >= 9 ||
					courseRecords[i].getCocomm().contains("F") ||
					courseRecords[i].getCocomm().contains("P"))) {
				course = courseRecords[i];
				break;
			}
		}

		// Each later pass runs only while the chosen record's local name still differs from
		// coursename.
		if (!course.getCocorlocal().equals(coursename)) {
			for (int i = 0; i < courseRecords.length; i++) {

				if (courseRecords[i].getCodistrict().equals(district)
				        && courseRecords[i].getCocorlocal().equals(coursename)
				        && courseRecords[i].getCoschool().equals("700")
				        && !courseRecords[i].getCocomm().contains("O")
					&& (courseRecords[i].getCogdfrom() >= 9 ||
                        courseRecords[i].getCocomm().contains("F") ||
                        courseRecords[i].getCocomm().contains("P"))) {
					course = courseRecords[i];
					break;
				}
			}
		}

		if (!course.getCocorlocal().equals(coursename)) {
			for (int i = 0; i < courseRecords.length; i++) {
				if (courseRecords[i].getCodistrict().equals(district)
				        && courseRecords[i].getCocorlocal().equals(coursename)
				        && courseRecords[i].getCoschool().equals(school)
				        && (courseRecords[i].getCogdfrom() >= 9 ||
						courseRecords[i].getCocomm().contains("F") ||
						courseRecords[i].getCocomm().contains("P"))) {
					course = courseRecords[i];
					break;
				}
			}
		}

		if (!course.getCocorlocal().equals(coursename)) {
			for (int i = 0; i < courseRecords.length; i++) {
				if (courseRecords[i].getCodistrict().equals(district)
				        && courseRecords[i].getCocorlocal().equals(coursename)
				        && courseRecords[i].getCoschool().equals("700")
				        && (courseRecords[i].getCogdfrom() >= 9 ||
						courseRecords[i].getCocomm().contains("F") ||
						courseRecords[i].getCocomm().contains("P"))) {
					course = courseRecords[i];
					break;
				}
			}
		}

		return course;
	}

	private void setCourseArray(secAdd sa, PCLDataLink dlink) {
		
		// A failed load caches an empty array, so this district and school are not loaded again by
		// this object.
		courseRecords = (scCourseRecord[]) courseRecordsMap.get("" + district + "" + "|" + "" + schoolNumber + "");
	
		if (courseRecords == null) {
			courseRecords = getCourseArray(sa, dlink);
                        courseRecordsMap.put("" + district + "" + "|" + "" + schoolNumber + "", courseRecords);
	  	}
		
	}

	private scCourseRecord[] getCourseArray(secAdd sa, PCLDataLink dlink) {
		scCourseRecord[] recs = new scCourseRecord[0];

		try {
			recs = scCourseUtility.loadCourses(scCourseUtility
		                .getCoursesWithGdRange(district, schoolNumber, 131,
		                        163, false, dlink, "*", "", false, langcodeS,
		                        true));
		} catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
			reportV.addElement("getCourseArray() for school " + schoolNumber
			        + " encountered an exception: " + e.getMessage());
		}

		return recs;
	}

	/**
	 * Unparseable input gives 0, so 0 cannot be told apart from a real zero. Integer.parseInt
	 * reports null as NumberFormatException, so null also gives 0.
	 */
	private int parseInt(String sint) {
		int i = 0;

		try {
			i = Integer.parseInt(sint);
		} catch (NumberFormatException e) {
			i = 0;
		}

		return i;
	}

	private float parseFloat(String sint) {
		float f = 0;

		try {
			f = Float.parseFloat(sint);
		} catch (NumberFormatException e) {
			f = 0;
		}

		return f;
	}

	
	
	/**
	 * Input is trimmed first. ".5" becomes "0.5", a single character such as "7" becomes "7.0",
	 * and anything longer, such as "12" or "1.5", is returned unchanged.
	 */
	protected static String formatNumber(String num1) {
		
		num1=num1.trim();
		
		if(num1.equals(".5"))
			return "0.5";
		
		if(num1.length()==1)
			return num1+".0";
		
		return num1;
		
	}
	
	 protected String getSchoolName(secAdd sa, PCLDataLink dlink, String school) {
	        ResultSet rs = null;
		// A single space is returned when no sponsor row exists, the query fails or spname is
		// null.
		String result = " ";

	        String sql = "select spname from sponsor where spdistrict=?" + " and spschool=?";

	        try {
		    PreparedStatement pstmt = dlink.prepareStatement(sql, false);
		    pstmt.setString(1, district);
		    pstmt.setString(2, school);
		    rs = pstmt.executeQuery();
	            if (rs.first()) {
			try{
	                    result = rs.getString("spname").trim();
			} catch(Exception e) {
			    result = " ";
			  }
			rs.close();
	            }
	        } catch (SQLException e) {
		    miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
		    reportV.addElement("SQL Exception in getSchoolName() for year " + year + " and school " + school + " encountered an exception: "+ e.getMessage());
		    } catch(NullPointerException npe ){
		    miscLogFile.logStackTrace(sa.getUserName(),_Class(),npe.getMessage(),npe.getStackTrace());
	            }
	        return result;
	    }

	 

	
	private String _Class(){return("trThaiGpaLogic");}
	
}
