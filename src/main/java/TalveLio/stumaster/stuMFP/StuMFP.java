/*
 * Loads student master rows for one district, school and year into an array of stStudentRecord,
 * then answers head counts and student lists over that array as of a date. The first constructor
 * scrubs its arguments, builds an isSped lookup, and calls init, which reads entry codes from
 * manReader and queries stu0001. The second constructor takes records that were already built.
 * Every count loops over stuArray and keeps records active on asOfDate in the district and, unless
 * the school code is "700", in the school. Counts that take a spedOption ask isSped about each
 * student using formattedAsOfDate, and setAsOfDate keeps that text in step with asOfDate.
 */
package TalveLio.stumaster.stuMFP;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.sped.isSped;
import TalveLio.stumaster.stStudentRecord;
import TalveLio.stumaster.stStudentRecordArray;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Holds one loaded set of records and the date they are judged against. Methods read the shared
 * fields and never reload, so changing the date changes later counts without a new query.
 */
public class StuMFP {
	/**
	 * SPED, NONSPED and ALL are the spedOption values the count methods accept. Any other option,
	 * empty included, makes every candidate fail the sped test, so those counts return zero.
	 */
	public final static String SPED = "SPED";
	public final static String NONSPED = "NONSPED";
	public final static String ALL = "ALL";
	/**
	 * Breakfast code that getBreakfastCount treats as every breakfast value other than BR1 and
	 * BR2.
	 */
	public final static String OTHER = "OTHER";
	public final static String OTHER_GRADE = "99";
    /**
     * Connection used by init for the stu0001 query and handed to each stStudentRecord as it is
     * built.
     */
    Connection con = null;
    Connection centralCon;
    manReader mreader = null;
    PCLDataLink dlink = null;
    /**
     * Records that every count and list scans. init leaves this as a zero-length array, not null,
     * when the query returns no rows.
     */
    stStudentRecord stuArray[];
    private String district = "";
    private String school = "";
    private String year = "";
    /**
     * Date that each record's isActive is tested against; the array constructor sets it to the
     * current time.
     */
    private java.util.Date asOfDate;
    /**
     * MM/dd/yyyy text of asOfDate passed to isSped.wasSpedStudent. It stays empty if formatting
     * throws, because the exception is only printed.
     */
    private String formattedAsOfDate = "";
	private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Two-character entry-code prefixes, taken from manReader's entry_codes list, whose fourth and
     * fifth characters are NR. A record whose entry code equals one of them is treated as an NR
     * student.
     */
    private Vector nrcodes = new Vector(1,1);
    /**
     * Built once in the first constructor for the asOfDate given there and shared by every
     * spedOption check; setAsOfDate does not rebuild it.
     */
    isSped isSped = null;

    /**
     * Scrubs district, school and year before init binds them, so null or the text null becomes an
     * empty string. Failures while formatting the date or building isSped are printed and
     * construction goes on, leaving those fields at their defaults.
     */
    public StuMFP(Connection conn, String district, String school, String year, java.util.Date asOfDate) {
		this.district = this.scrub(district);
		this.school = this.scrub(school);
		this.year = this.scrub(year);
		this.asOfDate = asOfDate;
		try {
		    this.formattedAsOfDate = this.sdf.format(this.asOfDate);
		} catch (Exception e) {
		    e.printStackTrace();
		}
		try { 
		    isSped = new isSped(asOfDate, conn);
		} catch(Exception e) {
		    e.printStackTrace();
		}
        // Must run after the fields are scrubbed and isSped is built, because init binds district,
        // year and school and passes isSped into each record.
        this.init(conn);
    }

    /**
     * Wraps records built elsewhere instead of querying. No connection or district is stored, and
     * asOfDate is the moment of construction.
     */
    public StuMFP(stStudentRecordArray stuRecArray) {
        asOfDate = new java.util.Date();
        this.stuArray = stuRecArray.getStuArray();
        mreader = new manReader();
        // NR prefix extraction: an entry such as E1 NR is longer than four characters, its
        // substring(3,5) is NR, so E1 is added. Entries of four characters or fewer are ignored.
        Vector ecodes = mreader.getVector("entry_codes");
        for(int idx = 0; idx < ecodes.size(); idx++) {
            String ecode = ecodes.elementAt(idx).toString();
            if (ecode.length() > 4) {
                ecode = ecode.substring(0, 5);
                if (ecode.substring(3, 5).equals("NR"))
                    nrcodes.addElement(ecode.substring(0, 2));
            }
        }
    }

    /**
     * Returns the internal array itself, so changes made by a caller affect every later count.
     */
    public stStudentRecord[] getStuArray() {
        return stuArray;
    }
    
    /**
     * Maps null and the literal text null to an empty string and trims anything else, so the
     * scrubbed values can be compared without null checks.
     */
    private String scrub(String s) {
		return ( s == null || s.equals("null") ) ? "" : s.trim();
    }
	
    /**
     * Fills nrcodes from entry_codes, then loads every stu0001 row for the district and year,
     * narrowed to the school unless it is 700, into stuArray. Query errors are printed, not
     * thrown.
     */
    private void init(Connection conn) {
        con = conn;
        mreader = new manReader();
        dlink = new PCLDataLink(con);
	    // Parsed exactly as in the array constructor. nrcodes only grows here, and init is called
	    // only from the first constructor.
	    Vector ecodes = mreader.getVector("entry_codes");
        for(int idx = 0; idx < ecodes.size(); idx++) {
            String ecode = ecodes.elementAt(idx).toString();
            if (ecode.length() > 4) {
                ecode = ecode.substring(0, 5);
                if (ecode.substring(3, 5).equals("NR"))
                    nrcodes.addElement(ecode.substring(0, 2));
            }
        }
        // Set before the query, so a failure before any row is read still leaves a non-null,
        // zero-length array for the count loops.
        stuArray = new stStudentRecord[0];
        ResultSet rs = null;
        try {
			
			String query = "select * from stu0001 where stdistrict = ? and styear = ?";
			// School 700 drops the school condition, which widens the query to every school in the
			// district. The same test at binding time keeps the third placeholder in step with the
			// SQL.
			if (!school.equals("700")) {
                query += " and stschool = ? ";
			}
			System.out.println(query);
			System.out.println("Query started :" + new java.util.Date());
            // A scroll-insensitive result set is needed because the row count is taken by moving
            // to the last row and then back to the first.
            PreparedStatement ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, this.district);
            ps.setString(2, this.year);
            if (!school.equals("700")) {
                ps.setString(3, this.school);
            }
            rs = ps.executeQuery();
            System.out.println("Query complete: " + new java.util.Date());
            // With no rows, stuArray stays empty on this path.
            if ((rs != null) && (rs.first())) {
				// getRow on the last row gives the row count; for example, 250 rows sizes the
				// array to 250 before any record is built.
				rs.last();
				int numRecords = rs.getRow();
				stuArray = new stStudentRecord[numRecords];  
				rs.first();
				int loop = 0;
                // do-while is used because first() has already positioned the cursor on row one; a
                // plain while on next() would skip that row.
                do {
					try {    
	                    // A record that fails to build is skipped, and the array is trimmed
	                    // afterwards to the records that were built.
	                    stuArray[loop] = new stStudentRecord(rs, asOfDate, conn, isSped);
	                    loop++;
					} catch (Exception e) {
						e.printStackTrace();   
					}
                } while (rs.next());
                // Example: 250 rows with 3 failed builds leaves loop at 247, and the copy keeps
                // indexes 0 to 246 so no null slot reaches the count loops.
                if (loop < numRecords) {
                    stStudentRecord[] built = new stStudentRecord[loop];
                    System.arraycopy(stuArray, 0, built, 0, loop);
                    stuArray = built;
                }
				System.out.println("loop finished");
            }
        } catch (Exception e) {
			e.printStackTrace();
        }
    }

    /**
     * Counts records active on asOfDate in the district, and in the school unless it is 700, whose
     * entry code matches no nrcodes prefix. District and school are compared trimmed and
     * case-sensitive. Added to getTotalNR for the same arguments, it gives every active record in
     * scope.
     */
    public int getTotalEnrollment(String district, String school) {
	int total = 0;
	district = this.scrub(district);
	school = this.scrub(school);

if ((school.equals("700"))) {
	for (int i=0;i<stuArray.length;i++) {
	    if (stuArray[i].getDistrict().trim().equals(district) && stuArray[i].isActive(asOfDate)) {
    		// The whole entry code must equal a stored two-character prefix exactly, with no
    		// trimming or case folding.
    		boolean nrstudent = false;
            for(int idx = 0; idx < nrcodes.size(); idx++)
                if(stuArray[i].getEntryCode().equals(nrcodes.elementAt(idx).toString()))
                nrstudent = true;    		
            if(nrstudent == false)
			    total ++;
		}
	}

} else {

		for (int i=0;i<stuArray.length;i++) {
			if (stuArray[i].getDistrict().trim().equals(district) && 
			    (stuArray[i].getSchool().trim().equals(school)) && 
			    stuArray[i].isActive(asOfDate)) {
			    boolean nrstudent = false;
                for(int idx = 0; idx < nrcodes.size(); idx++)
                    if(stuArray[i].getEntryCode().equals(nrcodes.elementAt(idx).toString()))
                    nrstudent = true;    			        
                if(nrstudent == false) 
				   total++;
			}

		}
}

	return total;
    }

    /**
     * Updates both the active-test date and its MM/dd/yyyy text. A format failure is printed and
     * the previous text is kept.
     */
    public void setAsOfDate(java.util.Date asOfDate) {
    this.asOfDate = asOfDate;
	try {
	    this.formattedAsOfDate = this.sdf.format(this.asOfDate);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }


    /**
     * Counts active records by gender, compared ignoring case, without the NR exclusion. With
     * school 700 an empty gender is still compared and matches only records whose gender is empty;
     * for any other school an empty gender returns zero.
     */
    public int getGenderCount(String district, String school, String gender) {
	int genderCount = 0;
	district = this.scrub(district);
	gender = this.scrub(gender);
	school = this.scrub(school);
if (school.equals("700")) {
    for (int i=0;i<stuArray.length;i++) {
        if (stuArray[i].getDistrict().trim().equalsIgnoreCase(district) && stuArray[i].getGender().equalsIgnoreCase(gender) &&  stuArray[i].isActive(asOfDate)) {
            genderCount++;
        }
    }
} else if (!gender.equals("")) {
    for (int i=0;i<stuArray.length;i++) {
        if ((stuArray[i].getDistrict().trim().equalsIgnoreCase(district)) && (stuArray[i].getSchool().trim().equalsIgnoreCase(school)) &&
               (stuArray[i].getGender().equalsIgnoreCase(gender)) && stuArray[i].isActive(asOfDate)) {
            genderCount++;
        }
    }
} else {
    genderCount = 0;
}

    return genderCount;
    }


/**
 * Mirror of getTotalEnrollment with the NR test inverted: same scope and active test, counting
 * only records whose entry code equals an nrcodes prefix. Example: 40 active records in scope with
 * 3 NR gives 3 here and 37 from getTotalEnrollment.
 */
public int getTotalNR(String district, String school) {
    int total = 0;
    district = this.scrub(district);
    school = this.scrub(school);

if ((school.equals("700"))) {
    for (int i=0;i<stuArray.length;i++) {
        if (stuArray[i].getDistrict().trim().equals(district) &&  stuArray[i].isActive(asOfDate)) {
            boolean nrstudent = false;
            // nrcodes holds the prefix Strings themselves, so comparing against the element
            // directly matches the toString form used in the other counts.
            for(int idx = 0; idx < nrcodes.size(); idx++)
                if(stuArray[i].getEntryCode().equals(nrcodes.elementAt(idx)))
                    nrstudent = true;
            if(nrstudent == true)
               total ++;
        }
    }

} else {

        for (int i=0;i<stuArray.length;i++) {
            if (stuArray[i].getDistrict().trim().equals(district) &&
              (stuArray[i].getSchool().trim().equals(school)) &&
              stuArray[i].isActive(asOfDate)) {
                boolean nrstudent = false;
            for(int idx = 0; idx < nrcodes.size(); idx++)
                if(stuArray[i].getEntryCode().equals(nrcodes.elementAt(idx)))
                    nrstudent = true;
                if(nrstudent == true)
                   total++;
            }

        }
}

    return total;
    }


    /**
     * Same shape as getGenderCount, keyed on the ethnic code: no NR exclusion, and outside 700 an
     * empty ethnic code returns zero.
     */
    public int getEthnicCount(String district, String school, String ethnic) {
	int ethnicCount = 0;
	district = this.scrub(district);
	ethnic = this.scrub(ethnic);
	school = this.scrub(school);
if (school.equals("700")) {
    for (int i=0;i<stuArray.length;i++) {
        if (stuArray[i].getDistrict().trim().equalsIgnoreCase(district) && stuArray[i].getEthnic().equalsIgnoreCase(ethnic) &&  stuArray[i].isActive(asOfDate)) {
            ethnicCount++;
        }
    }
} else if (!ethnic.equals("")) {
    for (int i=0;i<stuArray.length;i++) {
        if ((stuArray[i].getDistrict().trim().equalsIgnoreCase(district)) && (stuArray[i].getSchool().trim().equalsIgnoreCase(school)) &&
               (stuArray[i].getEthnic().equalsIgnoreCase(ethnic)) && stuArray[i].isActive(asOfDate)) {
            ethnicCount++;
        }
    }
} else {
    ethnicCount = 0;
}

    return ethnicCount;
    }


    //get the count for students 22 or older
    public int get22OlderCount(String district, String school, String spedOption) {
	// Counts active records flagged 22 or older, excluding NR students and filtered by spedOption.
	// With school 700 the school is ignored; any other school must be non-empty or the result is
	// zero.
	int olderCount = 0;
	boolean spedBoolean = true;
	district = this.scrub(district);
	school = this.scrub(school);
	spedOption = this.scrub(spedOption);
	if (school.equals("700")) {
		for (int i=0;i<stuArray.length;i++) {
			if (stuArray[i].getDistrict().trim().equalsIgnoreCase(district) && stuArray[i].is22OrOlder() &&
                 stuArray[i].isActive(asOfDate)) {
	    		// spedBoolean is decided for every candidate, NR or not. isSped is consulted only
	    		// for SPED or NONSPED, because ALL short-circuits first. Example: with NONSPED and
	    		// wasSpedStudent true, both middle tests fail and the else excludes the student.
	    		boolean nrstudent = false;
                for(int idx = 0; idx < nrcodes.size(); idx++)
                    if(stuArray[i].getEntryCode().equals(nrcodes.elementAt(idx).toString()))
                    nrstudent = true;    		
                //sped stuff
                if (spedOption.equals(this.ALL)) {
                    spedBoolean = true;
                } else if (spedOption.equals(this.SPED) && isSped.wasSpedStudent(stuArray[i].getSidno(), this.formattedAsOfDate)) {
                	spedBoolean = true;                	
                } else if (spedOption.equals(this.NONSPED) && !isSped.wasSpedStudent(stuArray[i].getSidno(), this.formattedAsOfDate)) {
                	spedBoolean = true;
                } else {
                    spedBoolean = false;
                }
                
	            // A student counts only when both tests pass, so an unrecognised option such as an
	            // empty string yields zero.
	            if(nrstudent == false && spedBoolean) {
				    olderCount++;
	            }
			}
		}
	} else if (!school.equals("")) {
		for (int i=0;i<stuArray.length;i++) {
            if ((stuArray[i].getDistrict().trim().equalsIgnoreCase(district)) && (stuArray[i].getSchool().trim().equalsIgnoreCase(school)) &&
                stuArray[i].is22OrOlder() && stuArray[i].isActive(asOfDate)) {
	    		boolean nrstudent = false;
                for(int idx = 0; idx < nrcodes.size(); idx++)
                    if(stuArray[i].getEntryCode().equals(nrcodes.elementAt(idx).toString()))
                    nrstudent = true;    		
                //sped stuff
                if (spedOption.equals(this.ALL)) {
                    spedBoolean = true;
                } else if (spedOption.equals(this.SPED) && isSped.wasSpedStudent(stuArray[i].getSidno(), this.formattedAsOfDate)) {
                	spedBoolean = true;                	
                } else if (spedOption.equals(this.NONSPED) && !isSped.wasSpedStudent(stuArray[i].getSidno(), this.formattedAsOfDate)) {
                	spedBoolean = true;
                } else {
                    spedBoolean = false;
                }
                
	            if(nrstudent == false && spedBoolean) {
                	olderCount++;
	            }
			}
		}
	} else {
            olderCount = 0;
	}
	return olderCount;
    }

    //get Pre-school count 
    public int getPreSCount(String district, String school, String spedOption) {
		// Same filters as get22OlderCount but keyed on isPreS and excluding students 22 or older,
		// so a record flagged both is not counted here.
		int preSCount = 0;
        boolean spedBoolean = true;
        district = this.scrub(district);
        school = this.scrub(school);
        spedOption = this.scrub(spedOption);

if (school.equals("700")) {
    for (int i=0;i<stuArray.length;i++) {
        if (stuArray[i].getDistrict().trim().equalsIgnoreCase(district) && stuArray[i].isPreS() && !stuArray[i].is22OrOlder() &&
                 stuArray[i].isActive(asOfDate)) {
            boolean nrstudent = false;
            for(int idx = 0; idx < nrcodes.size(); idx++)
                if(stuArray[i].getEntryCode().equals(nrcodes.elementAt(idx).toString()))
                nrstudent = true;
            //sped stuff
            if (spedOption.equals(this.ALL)) {
                spedBoolean = true;
            } else if (spedOption.equals(this.SPED) && isSped.wasSpedStudent(stuArray[i].getSidno(), this.formattedAsOfDate)) {
                spedBoolean = true;                 
            } else if (spedOption.equals(this.NONSPED) && !isSped.wasSpedStudent(stuArray[i].getSidno(), this.formattedAsOfDate)) {
                spedBoolean = true;
            } else {
                spedBoolean = false;
            }
            
            if(nrstudent == false && spedBoolean)
                preSCount++;
        }
    }
} else if (!school.equals("")) {
    for (int i=0;i<stuArray.length;i++) {
        if ((stuArray[i].getDistrict().trim().equalsIgnoreCase(district)) && (stuArray[i].getSchool().trim().equalsIgnoreCase(school)) &&
            stuArray[i].isPreS() && !stuArray[i].is22OrOlder() && stuArray[i].isActive(asOfDate)) {
            boolean nrstudent = false;
            for(int idx = 0; idx < nrcodes.size(); idx++)
                if(stuArray[i].getEntryCode().equals(nrcodes.elementAt(idx).toString()))
                nrstudent = true;           
            //sped stuff
            if (spedOption.equals(this.ALL)) {
                spedBoolean = true;
            } else if (spedOption.equals(this.SPED) && isSped.wasSpedStudent(stuArray[i].getSidno(), this.formattedAsOfDate)) {
                spedBoolean = true;                 
            } else if (spedOption.equals(this.NONSPED) && !isSped.wasSpedStudent(stuArray[i].getSidno(), this.formattedAsOfDate)) {
                spedBoolean = true;
            } else {
                spedBoolean = false;
            }
            
            if(nrstudent == false && spedBoolean)
                preSCount++;
        }
    }
} else {
    preSCount = 0;
}

	return preSCount;
    }

    //get the count for not funded students
    public int getNotFundedCount(String district, String school, String spedOption) {
		// Same filters as getPreSCount but keyed on isOther. A student flagged isOther who is also
		// 22 or older is left to get22OlderCount and not counted here.
		int otherCount = 0;
		boolean spedBoolean = true;
		district = this.scrub(district);
		school = this.scrub(school);
		spedOption = this.scrub(spedOption);
		if (school.equals("700")) {
			for (int i=0;i<stuArray.length;i++) {
			  if (stuArray[i].getDistrict().trim().equalsIgnoreCase(district) && stuArray[i].isOther() && !stuArray[i].is22OrOlder() &&
				 stuArray[i].isActive(asOfDate)) {
                boolean nrstudent = false;
                for(int idx = 0; idx < nrcodes.size(); idx++)
                    if(stuArray[i].getEntryCode().equals(nrcodes.elementAt(idx).toString()))
                    nrstudent = true;    		
                //sped stuff
                if (spedOption.equals(this.ALL)) {
                    spedBoolean = true;
                } else if (spedOption.equals(this.SPED) && isSped.wasSpedStudent(stuArray[i].getSidno(), this.formattedAsOfDate)) {
                	spedBoolean = true;                	
                } else if (spedOption.equals(this.NONSPED) && !isSped.wasSpedStudent(stuArray[i].getSidno(), this.formattedAsOfDate)) {
                	spedBoolean = true;
                } else {
                    spedBoolean = false;
                }

				if(nrstudent == false && spedBoolean)
				otherCount++;
			  }
			}
		} else if (!school.equals("")) {
			for (int i=0;i<stuArray.length;i++) {
			  if ((stuArray[i].getDistrict().trim().equalsIgnoreCase(district)) && (stuArray[i].getSchool().trim().equalsIgnoreCase(school)) &&
				stuArray[i].isOther() && !stuArray[i].is22OrOlder() && stuArray[i].isActive(asOfDate)) {
                boolean nrstudent = false;
                for(int idx = 0; idx < nrcodes.size(); idx++)
                    if(stuArray[i].getEntryCode().equals(nrcodes.elementAt(idx).toString()))
                    nrstudent = true;    		
                //sped stuff
                if (spedOption.equals(this.ALL)) {
                    spedBoolean = true;
                } else if (spedOption.equals(this.SPED) && isSped.wasSpedStudent(stuArray[i].getSidno(), this.formattedAsOfDate)) {
                	spedBoolean = true;                	
                } else if (spedOption.equals(this.NONSPED) && !isSped.wasSpedStudent(stuArray[i].getSidno(), this.formattedAsOfDate)) {
                	spedBoolean = true;
                } else {
                    spedBoolean = false;
                }

                if(nrstudent == false && spedBoolean)
				otherCount++;
			  }
			}
		} else {
			otherCount = 0;
		}
    		return otherCount;
    }



    //get the count for Adjustment Students
    public int getADJCount(String district, String school, String spedOption) {
    	//the SPED option is not checked here
    	int ADJCount = 0;
    	boolean spedBoolean = true;
    	district = this.scrub(district);
    	school = this.scrub(school);
    	spedOption = this.scrub(spedOption);
    	// For each active record in scope with grade 15 or 20, every record in the whole array
    	// that shares its sidno but has a different, untrimmed school adds one. Example: a grade
    	// 15 record at school A whose sidno also appears at B and C adds 2. Neither the NR test
    	// nor isActive is applied to the partner records.
    	if (school.equals("700")) {
        for (int i=0;i<stuArray.length;i++) {
          if (stuArray[i].getDistrict().trim().equalsIgnoreCase(district) && (stuArray[i].getGrade().equals("15") ||
    	  stuArray[i].getGrade().equals("20")) && stuArray[i].isActive(asOfDate))      {

                String tempSchool = stuArray[i].getSchool();
                String tempSidno = stuArray[i].getSidno();
                // Every record is scanned, so the order of stuArray does not matter.
                for(int j=0;j<stuArray.length;j++) {
                   if(stuArray[j].getSidno().equals(tempSidno)) {
                       if(!stuArray[j].getSchool().equals(tempSchool)){
                          ADJCount++;
				       }
                    }
                }
    	  }
    	}
    	} else if (!school.equals("")) {
    		for (int i=0;i<stuArray.length;i++) {
                if ((stuArray[i].getDistrict().trim().equalsIgnoreCase(district)) && (stuArray[i].getGrade().equals("15") ||
                (stuArray[i].getGrade().equals("20")))&& (stuArray[i].getSchool().trim().equalsIgnoreCase(school)) && stuArray[i].isActive(asOfDate))
              { String tempSchool = stuArray[i].getSchool();
                // Only the grade 15 or 20 record must be at the given school; its partner records
                // may be at any school, with no district test.
                String tempSidno = stuArray[i].getSidno();
                for(int j=0;j<stuArray.length;j++) {
                    if(stuArray[j].getSidno().equals(tempSidno)) {
    			       if(!stuArray[j].getSchool().equals(tempSchool))
			               {
					         ADJCount++;
					       }
                    }
                   }
                  }
			 }
    		} else {
               ADJCount = 0;
    		}
        return ADJCount;
        }

    /**
     * Counts active records of one grade, compared ignoring case, that are neither 22 or older nor
     * NR, filtered by spedOption. School 700 ignores the school and still compares an empty grade;
     * otherwise an empty grade returns zero.
     */
    public int getGradeCount(String district, String school, String grade, String spedOption) {
	int gradeCount = 0;
	boolean spedBoolean = true;
	district = this.scrub(district);
	grade = this.scrub(grade);
	school = this.scrub(school);
	spedOption = this.scrub(spedOption);
if (school.equals("700")) {
    for (int i=0;i<stuArray.length;i++) {
        if (stuArray[i].getDistrict().trim().equalsIgnoreCase(district) && stuArray[i].getGrade().equalsIgnoreCase(grade) &&
            !stuArray[i].is22OrOlder() && stuArray[i].isActive(asOfDate)) {
            boolean nrstudent = false;
            for(int idx = 0; idx < nrcodes.size(); idx++)
                if(stuArray[i].getEntryCode().equals(nrcodes.elementAt(idx).toString()))
                nrstudent = true;
            //sped stuff
            if (spedOption.equals(this.ALL)) {
                spedBoolean = true;
            } else if (spedOption.equals(this.SPED) && isSped.wasSpedStudent(stuArray[i].getSidno(), this.formattedAsOfDate)) {
                spedBoolean = true;                 
            } else if (spedOption.equals(this.NONSPED) && !isSped.wasSpedStudent(stuArray[i].getSidno(), this.formattedAsOfDate)) {
                spedBoolean = true;
            } else {
                spedBoolean = false;
            }

            if(nrstudent == false && spedBoolean)
                gradeCount++;
        }
    }
} else if (!grade.equals("")) {
    for (int i=0;i<stuArray.length;i++) {
        // This per-record try lets a record that throws be printed and skipped while the rest are
        // still counted.
        try {
            if ((stuArray[i].getDistrict().trim().equalsIgnoreCase(district)) && (stuArray[i].getSchool().trim().equalsIgnoreCase(school)) &&
                    (stuArray[i].getGrade().equalsIgnoreCase(grade)) && !stuArray[i].is22OrOlder() && stuArray[i].isActive(asOfDate)) {
                boolean nrstudent = false;
                for(int idx = 0; idx < nrcodes.size(); idx++)
                    if(stuArray[i].getEntryCode().equals(nrcodes.elementAt(idx).toString()))
                        nrstudent = true;
                //sped stuff
                if (spedOption.equals(this.ALL)) {
                    spedBoolean = true;
                } else if (spedOption.equals(this.SPED) && isSped.wasSpedStudent(stuArray[i].getSidno(), this.formattedAsOfDate)) {
                    spedBoolean = true;                 
                } else if (spedOption.equals(this.NONSPED) && !isSped.wasSpedStudent(stuArray[i].getSidno(), this.formattedAsOfDate)) {
                    spedBoolean = true;
                } else {
                    spedBoolean = false;
                }

                if(nrstudent == false && spedBoolean)
                    gradeCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();   
        }
    }
} else {
    gradeCount = 0;
}

	return gradeCount;

    }


    /**
     * Takes a Vector of school codes. If it contains 700 the school is ignored; otherwise a
     * record's untrimmed school must equal one element. District, ethnic, grade and gender are
     * compared ignoring case with no trim on the record side, and NR students are not excluded.
     */
    public int getEthGrdGenderCount(String district, Vector schools,
            String ethnic, String grade, String gender) {
	int count = 0;
	district = this.scrub(district);
	school = this.scrub(school);
	ethnic = this.scrub(ethnic);
	grade = this.scrub(grade);

if (schools.contains("700")) {
    for (int i=0;i<stuArray.length;i++) {
        if (stuArray[i].getDistrict().equalsIgnoreCase(district) && stuArray[i].getEthnic().equalsIgnoreCase(ethnic) &&
            stuArray[i].getGrade().equalsIgnoreCase(grade) && stuArray[i].getGender().equalsIgnoreCase(gender) && stuArray[i].isActive(asOfDate)) {
            count++;
        }
    }
} else if (!ethnic.equals("") && !grade.equals(""))    {
    for (int i=0;i<stuArray.length;i++) {
        if ((stuArray[i].getDistrict().equalsIgnoreCase(district)) && (schools.contains(stuArray[i].getSchool())) &&
                 (stuArray[i].getEthnic().equalsIgnoreCase(ethnic)) && (stuArray[i].getGrade().equalsIgnoreCase(grade)) &&
              (stuArray[i].getGender().equalsIgnoreCase(gender)) && stuArray[i].isActive(asOfDate)) {
            count++;
        }
    }
} else {
    count = 0;
}

    return count;
    }

    /**
     * Counts active records by ethnic code and gender, ignoring case. District and school are
     * compared untrimmed on the record side. Outside 700, both ethnic code and gender must be
     * non-empty.
     */
    public int getEthGenderCount(String district, String school, String ethnic, String gender){
	int count = 0;
	district = this.scrub(district);
	school = this.scrub(school);
	ethnic = this.scrub(ethnic);
	gender = this.scrub(gender);
if (school.equals("700")) {
    for (int i=0;i<stuArray.length;i++) {
        if (stuArray[i].getDistrict().equalsIgnoreCase(district) && stuArray[i].getEthnic().equalsIgnoreCase(ethnic) &&
             stuArray[i].getGender().equalsIgnoreCase(gender) && stuArray[i].isActive(asOfDate)) {
            count++;
        }
    }
} else if (!ethnic.equals("") && !gender.equals(""))    {
    for (int i=0;i<stuArray.length;i++) {
        if ((stuArray[i].getDistrict().equalsIgnoreCase(district)) && (stuArray[i].getSchool().equalsIgnoreCase(school)) &&
                 (stuArray[i].getEthnic().equalsIgnoreCase(ethnic)) &&
              (stuArray[i].getGender().equalsIgnoreCase(gender)) && stuArray[i].isActive(asOfDate)) {
            count++;
        }
    }
} else {
    count = 0;
}

    return count;
    }

    /**
     * Counts active non-NR records whose lunch code equals lunchCode, ignoring case. For LU3 it
     * also counts records whose lunch is null, the text null, or empty. Any exception is printed
     * and the count reached so far is returned.
     */
    public int getLunchCount(String district, String school, String lunchCode) {
	int lunchCount = 0;
try    {
	lunchCode = this.scrub(lunchCode);
	school = this.scrub(school);
	district = this.scrub(district);
if (school.equals("700")) {

    for (int i=0;i<stuArray.length;i++) {
      // lunchCode is the receiver, so a null lunch value fails the match instead of throwing. Such
      // records fall to the LU3 branch, whose null test comes before the other calls.
      if (stuArray[i].getDistrict().equalsIgnoreCase(district) && lunchCode.equalsIgnoreCase(stuArray[i].getLunch()) && stuArray[i].isActive(asOfDate)) {
        boolean nrstudent = false;
            for(int idx = 0; idx < nrcodes.size(); idx++)
                if(stuArray[i].getEntryCode().equals(nrcodes.elementAt(idx).toString()))
                nrstudent = true;
		if(nrstudent == false)
           lunchCount++;
    } else if (lunchCode.equalsIgnoreCase("LU3") &&  stuArray[i].getDistrict().equalsIgnoreCase(district) &&
		           (stuArray[i].getLunch() == null || stuArray[i].getLunch().equals("null") || stuArray[i].getLunch().equalsIgnoreCase("") ||
		           stuArray[i].getLunch().equalsIgnoreCase(lunchCode)) && stuArray[i].isActive(asOfDate)) {
        boolean nrstudent = false;
            for(int idx = 0; idx < nrcodes.size(); idx++)
                if(stuArray[i].getEntryCode().equals(nrcodes.elementAt(idx).toString()))
                nrstudent = true;
		if(nrstudent == false)
		    lunchCount++;
		}
    }
}
// This test is not chained to the 700 block above. It runs for any non-empty code and matches each
// record's trimmed school against the argument.
if (!lunchCode.equals("")) {
    for (int i=0;i<stuArray.length;i++) {

       if ((stuArray[i].getDistrict().equalsIgnoreCase(district)) && (stuArray[i].getSchool().trim().equalsIgnoreCase(school)) &&
                 (lunchCode.equalsIgnoreCase(stuArray[i].getLunch())) && stuArray[i].isActive(asOfDate)) {
            boolean nrstudent = false;
            for(int idx = 0; idx < nrcodes.size(); idx++)
                if(stuArray[i].getEntryCode().equals(nrcodes.elementAt(idx).toString()))
                nrstudent = true;
			if(nrstudent == false)
			  lunchCount++;
        } else if (lunchCode.equalsIgnoreCase("LU3") && stuArray[i].getDistrict().equalsIgnoreCase(district) &&
			       stuArray[i].getSchool().trim().equalsIgnoreCase(school) && (stuArray[i].getLunch() == null || 
			       stuArray[i].getLunch().equals("null") || stuArray[i].getLunch().equalsIgnoreCase("") || 
			       stuArray[i].getLunch().equalsIgnoreCase(lunchCode)) && stuArray[i].isActive(asOfDate)) {
            boolean nrstudent = false;
            for(int idx = 0; idx < nrcodes.size(); idx++)
                        if(stuArray[i].getEntryCode().equals(nrcodes.elementAt(idx).toString()))
                nrstudent = true;
				if(nrstudent == false)
				    lunchCount++;
		   }
    }
}
else
    {
    lunchCount = 0;
    }
}	catch (Exception e) {e.printStackTrace();}

    return lunchCount;
    }

    /**
     * Counts active non-NR records whose breakfast code equals breakfastCode, ignoring case. The
     * code OTHER counts every record whose breakfast is neither BR1 nor BR2. Any exception is
     * printed and ends the scan, returning the count reached so far.
     */
    public int getBreakfastCount(String district, String school, String breakfastCode) {
	int breakfastCount = 0;
	try {
	breakfastCode = this.scrub(breakfastCode);
	school = this.scrub(school);
	district = this.scrub(district);
if (school.equals("700")) {

    for (int i=0;i<stuArray.length;i++) {
        if (stuArray[i].getDistrict().equalsIgnoreCase(district) && stuArray[i].getBreakfast().equalsIgnoreCase(breakfastCode) && stuArray[i].isActive(asOfDate)) {
            boolean nrstudent = false;
                for(int idx = 0; idx < nrcodes.size(); idx++)
                    if(stuArray[i].getEntryCode().equals(nrcodes.elementAt(idx).toString()))
                    nrstudent = true;
            if(nrstudent == false)
               breakfastCount++;
    	} else if (breakfastCode.equals(OTHER) && stuArray[i].getDistrict().equalsIgnoreCase(district) &&
	                  !stuArray[i].getBreakfast().equalsIgnoreCase("BR1") && !stuArray[i].getBreakfast().equalsIgnoreCase("BR2") && 
	                   stuArray[i].isActive(asOfDate)) {
            boolean nrstudent = false;
            for(int idx = 0; idx < nrcodes.size(); idx++)                        
                if(stuArray[i].getEntryCode().equals(nrcodes.elementAt(idx).toString()))
                nrstudent = true;
			if(nrstudent == false)
			   breakfastCount++;
		} 
    }
}
// As in the lunch count, this test stands apart from the 700 block and compares the trimmed
// school.
if (!breakfastCode.equals("")) {
    for (int i=0;i<stuArray.length;i++) {

       if ((stuArray[i].getDistrict().equalsIgnoreCase(district)) && (stuArray[i].getSchool().trim().equalsIgnoreCase(school)) &&
                 (stuArray[i].getBreakfast().equalsIgnoreCase(breakfastCode)) && stuArray[i].isActive(asOfDate)) {
            boolean nrstudent = false;
            for(int idx = 0; idx < nrcodes.size(); idx++)
                if(stuArray[i].getEntryCode().equals(nrcodes.elementAt(idx).toString()))
                nrstudent = true;
			if(nrstudent == false)
			  breakfastCount++;
        } else if (breakfastCode.equals(OTHER) && stuArray[i].getDistrict().equalsIgnoreCase(district) &&
			       stuArray[i].getSchool().trim().equalsIgnoreCase(school) && !stuArray[i].getBreakfast().equalsIgnoreCase("BR1") && 
			       !stuArray[i].getBreakfast().equalsIgnoreCase("BR2") && stuArray[i].isActive(asOfDate)) {
            boolean nrstudent = false;
            for(int idx = 0; idx < nrcodes.size(); idx++)
                        if(stuArray[i].getEntryCode().equals(nrcodes.elementAt(idx).toString()))
                nrstudent = true;
				if(nrstudent == false)
				    breakfastCount++;
		   }
    }
}
else
    {
    breakfastCount = 0;
    }

	}		catch (Exception e) {e.printStackTrace();}

    return breakfastCount;
    }

    /**
     * Returns a fraction, not a percentage: 30 lunch students out of 120 enrolled gives 0.25. Both
     * counts apply the same NR exclusion and scope. With zero enrollment the double division
     * yields NaN for a zero count and Infinity otherwise, rather than throwing.
     */
    public double getLunchPercent(String district, String school, String lunchCode) {
	double lunchpercent = 0.0;

	int lunchcount = getLunchCount(district,school,lunchCode);
	int enrollment = getTotalEnrollment(district,school);

	lunchpercent = (double) lunchcount / enrollment;

    return lunchpercent;
    }



    /**
     * Builds one row per matching active record, each a Vector of nine trimmed strings: sidno,
     * first name, last name, district, school, grade, ethnic code, entry date and leave date.
     * School 700 matches the grade across every record in the array, with no district test.
     */
    public Vector getStuListBySchGrd(String school, String grade) {
	Vector returnVector = new Vector();
	boolean add = false;
	school = this.scrub(school);
	grade = this.scrub(grade);
	// An exception ends the loop and returns the rows built so far.
	try {
		for (int i=0;i<stuArray.length;i++) {
			if (school.equals("700")) {
			if ((stuArray[i].getGrade().trim().equals(grade)) && (stuArray[i].isActive(asOfDate))) {
				add = true;
			}
			} else {
			if ((stuArray[i].getSchool().trim().equals(school)) &&
			   (stuArray[i].getGrade().trim().equals(grade)) && (stuArray[i].isActive(asOfDate))) {
		           add = true;
		        }  else { add = false;}
		   }

		if (add) {
		    Vector rowV = new Vector();
		    rowV.add(stuArray[i].getSidno().trim());
		    rowV.add(stuArray[i].getFirstName().trim());
		    rowV.add(stuArray[i].getLastName().trim());
		    rowV.add(stuArray[i].getDistrict().trim());
		    rowV.add(stuArray[i].getSchool().trim());
		    rowV.add(stuArray[i].getGrade().trim());
		    rowV.add(stuArray[i].getEthnic().trim());
		    rowV.add(stuArray[i].getEntryDate().trim());
		    rowV.add(stuArray[i].getLeaveDate().trim());
		    returnVector.add(rowV);
		    }
		    // Reset after each record so that a match under the 700 branch, which never clears add
		    // itself, does not carry over to the next record.
		    add = false;
		}
	} catch (Exception e) {e.printStackTrace();}

	return returnVector;
    }

    /**
     * Same row layout and 700 rule as getStuListBySchGrd, matching the trimmed ethnic code and
     * gender exactly instead of the grade.
     */
    public Vector getStuListBySchEthGen(String school, String ethnic, String gender) {
	Vector returnVector = new Vector();
	boolean add = false;
	school = this.scrub(school);
	ethnic = this.scrub(ethnic);
	gender = this.scrub(gender);
    try {

	for (int i=0;i<stuArray.length;i++) {
		if (school.equals("700")) {
	    if ((stuArray[i].getEthnic().trim().equals(ethnic)) && (stuArray[i].getGender().trim().equals(gender)) && (stuArray[i].isActive(asOfDate))) {
			add = true;
			}
		} else {
		if ((stuArray[i].getSchool().trim().equals(school)) &&
		    (stuArray[i].getEthnic().trim().equals(ethnic)) &&
			(stuArray[i].getGender().trim().equals(gender)) && (stuArray[i].isActive(asOfDate))) {
	        add = true;
	        }else {
		    add = false;
		    }
		}
	    if (add) {
	        Vector rowV = new Vector();
		    rowV.add(stuArray[i].getSidno().trim());
		    rowV.add(stuArray[i].getFirstName().trim());
		    rowV.add(stuArray[i].getLastName().trim());
		    rowV.add(stuArray[i].getDistrict().trim());
		    rowV.add(stuArray[i].getSchool().trim());
		    rowV.add(stuArray[i].getGrade().trim());
		    rowV.add(stuArray[i].getEthnic().trim());
		    rowV.add(stuArray[i].getEntryDate().trim());
		    rowV.add(stuArray[i].getLeaveDate().trim());
		    returnVector.add(rowV);
		    }
		    add = false;

		}

    } catch (Exception e) {e.printStackTrace();}

	return returnVector;
    }

    
}
