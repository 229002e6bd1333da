/*
 * Holds one student schedule row as a mutable bean whose fields are filled through setters and
 * read back through getters. Text fields start as "", numbers as 0 and dates as null, so a record
 * that was never filled reads back blanks rather than null strings. The only logic is isManual,
 * which compares float6 with the manual mark. Because the class is Serializable, every instance
 * field travels with the object when it is serialized, including fields that only have a setter.
 */
package com.belbetec.PamsDataTypes.Types;

import java.io.Serializable;
import java.util.Date;

/**
 * One student schedule row of the schedprd table (columns sc*): course, section, teacher, room,
 * grading and class periods, day of week, student names and the schedule dates.
 */
public class scSchedRecord implements Serializable {

    /**
     * Text columns start as the empty string, so getters such as getSection return "" rather than
     * null until a setter runs; a setter given null still stores null.
     */
    private String section = "";
    private String clsprd = "";
    private String grdprd = "";
    private String teacher = "";
    /**
     * Stays 0 until setRecnum is called; nothing here checks that the number is unique or
     * positive.
     */
    private int recnum = 0;
    private String char5 = "";
    private String sidno = "";
    private String clsrm = "";
    private String course = "";
    private String longname = "";
    private String schtype = "";
    private String halfyear = "";
    private String char8 = "";
    private String char3 = "";
    private String corcode = "";
    private String year = "";
    private String district = "";
    private String school = "";
    private String loadcntS = "";
    private String dow = "";
    /**
     * chstartdate, chdropdate and scheddate have no initializer, so they stay null until set, and
     * callers of getChstartdate and getScheddate must handle null.
     */
    private Date chstartdate;
    private Date chdropdate;
    private String grade = "";
    private String lname = "";
    private String fsname = "";
    private String midname = "";
    private String staffnum = "";
    private Date scheddate;
    /**
     * Starts at 0, so a new record is never manual; setFloat6(12.22F) is what makes isManual
     * return true.
     */
    private float float6 = 0;
    /**
     * Held apart from longname: setting one never changes the other, so callers that need both in
     * step must set both.
     */
    private String longnameUUID = "";

    /** Schedule type stored in scschtype when a schedule is set to manual. */
    public static final String TYPE_BLANK = "";

    /** Value stored in scfloat6 to mark a hand-scheduled (manual) row. */
    private static final float MANUAL_FLOAT6 = 12.22F;

    /**
     * A row is manual (hand scheduled) when scfloat6 holds the manual mark 12.22.
     */
    public boolean isManual() {
        // This is exact float equality, and it holds because both sides are the float nearest
        // 12.22; a double 12.22 cast to float rounds to that same value and matches, but a value
        // built by float arithmetic may differ in its last bit and then reads as not manual.
        return float6 == MANUAL_FLOAT6;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getClsprd() {
        return clsprd;
    }

    public void setClsprd(String clsprd) {
        this.clsprd = clsprd;
    }

    public String getGrdprd() {
        return grdprd;
    }

    public void setGrdprd(String grdprd) {
        this.grdprd = grdprd;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public int getRecnum() {
        return recnum;
    }

    public void setRecnum(int recnum) {
        this.recnum = recnum;
    }

    public String getChar5() {
        return char5;
    }

    public void setChar5(String char5) {
        this.char5 = char5;
    }

    public String getSidno() {
        return sidno;
    }

    public void setSidno(String sidno) {
        this.sidno = sidno;
    }

    public String getClsrm() {
        return clsrm;
    }

    public void setClsrm(String clsrm) {
        this.clsrm = clsrm;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getlongname() {
        return longname;
    }

    public void setlongname(String longname) {
        this.longname = longname;
    }

    public String getSchtype() {
        return schtype;
    }

    public void setSchtype(String schtype) {
        this.schtype = schtype;
    }

    public String getHalfyear() {
        return halfyear;
    }

    public void setHalfyear(String halfyear) {
        this.halfyear = halfyear;
    }

    public String getChar8() {
        return char8;
    }

    public void setChar8(String char8) {
        this.char8 = char8;
    }

    public String getChar3() {
        return char3;
    }

    public void setChar3(String char3) {
        this.char3 = char3;
    }

    public String getCorcode() {
        return corcode;
    }

    public void setCorcode(String corcode) {
        this.corcode = corcode;
    }

    /**
     * year, district and school are read back through getYear, getDistrict and getSchool, which
     * are declared near the end of the class.
     */
    public void setYear(String year) {
        this.year = year;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setLoadcntS(String loadcntS) {
        this.loadcntS = loadcntS;
    }

    public String getDow() {
        return dow;
    }

    public void setDow(String dow) {
        this.dow = dow;
    }

    public Date getChstartdate() {
        return chstartdate;
    }

    /**
     * The Date reference is stored as given and is not copied, so later changes to that Date
     * object also change this record's start date.
     */
    public void setChstartdate(Date chstartdate) {
        this.chstartdate = chstartdate;
    }

    public void setChdropdate(Date chdropdate) {
        this.chdropdate = chdropdate;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getFsname() {
        return fsname;
    }

    public void setFsname(String fsname) {
        this.fsname = fsname;
    }

    public String getMidname() {
        return midname;
    }

    public void setMidname(String midname) {
        this.midname = midname;
    }

    public String getStaffnum() {
        return staffnum;
    }

    public void setStaffnum(String staffnum) {
        this.staffnum = staffnum;
    }

    /**
     * Returns the stored Date itself, so a caller that changes the returned object also changes
     * this record.
     */
    public Date getScheddate() {
        return scheddate;
    }

    public void setScheddate(Date scheddate) {
        this.scheddate = scheddate;
    }

    public float getFloat6() {
        return float6;
    }

    /**
     * The only place float6 changes, and so the only way to switch the manual state that isManual
     * reports.
     */
    public void setFloat6(float float6) {
        this.float6 = float6;
    }

    public String getlongnameUUID() {
        return longnameUUID;
    }

    public void setlongnameUUID(String longnameUUID) {
        this.longnameUUID = longnameUUID;
    }


	/**
	 * Each later field is declared next to its setter; like the fields above, strings start as "",
	 * numbers as 0 and sentdate as null.
	 */
	private String char0 = "";

	public void setChar0(String value) {
		this.char0 = value;
	}

	private String char1 = "";

	public void setChar1(String value) {
		this.char1 = value;
	}

	private String char2 = "";

	public void setChar2(String value) {
		this.char2 = value;
	}

	private String char4 = "";

	public void setChar4(String value) {
		this.char4 = value;
	}

	private String char6 = "";

	public void setChar6(String value) {
		this.char6 = value;
	}

	private String char7 = "";

	public void setChar7(String value) {
		this.char7 = value;
	}

	private String char9 = "";

	public void setChar9(String value) {
		this.char9 = value;
	}

	/**
	 * With no initializer, double9 is 0.0 until setDouble9 runs.
	 */
	private double double9;

	public void setDouble9(double value) {
		this.double9 = value;
	}

	private String excludeteaid = "";

	public void setExcludeteaid(String value) {
		this.excludeteaid = value;
	}

	private float float0;

	public void setFloat0(float value) {
		this.float0 = value;
	}

	private float float1;

	public void setFloat1(float value) {
		this.float1 = value;
	}

	private float float2;

	public void setFloat2(float value) {
		this.float2 = value;
	}

	private float float3;

	public void setFloat3(float value) {
		this.float3 = value;
	}

	private float float4;

	public void setFloat4(float value) {
		this.float4 = value;
	}

	private float float5;

	public void setFloat5(float value) {
		this.float5 = value;
	}

	private float float7;

	public void setFloat7(float value) {
		this.float7 = value;
	}

	private float float8;

	public void setFloat8(float value) {
		this.float8 = value;
	}

	private float float9;

	public void setFloat9(float value) {
		this.float9 = value;
	}

	private String genAltParentCourse = "";

	public void setGenAltParentCourse(String value) {
		this.genAltParentCourse = value;
	}

	private String genAltParentGrade = "";

	public void setGenAltParentGrade(String value) {
		this.genAltParentGrade = value;
	}

	/**
	 * hour, length and minutes are plain ints that default to 0, and their setters store any
	 * value, negative ones included, without a range check.
	 */
	private int hour;

	public void setHour(int value) {
		this.hour = value;
	}

	private String includeteaid = "";

	public void setIncludeteaid(String value) {
		this.includeteaid = value;
	}

	private int length;

	public void setLength(int value) {
		this.length = value;
	}

	private int minutes;

	public void setMinutes(int value) {
		this.minutes = value;
	}

	private String numPeriods = "";

	public void setNumPeriods(String value) {
		this.numPeriods = value;
	}

	private String part = "";

	public void setPart(String value) {
		this.part = value;
	}

	private String schcat = "";

	public void setSchcat(String value) {
		this.schcat = value;
	}

	private String scherr = "";

	public void setScherr(String value) {
		this.scherr = value;
	}

	private String sent = "";

	public void setSent(String value) {
		this.sent = value;
	}

	/**
	 * Null until setSentdate runs; like the other dates, the reference is stored without a copy.
	 */
	private Date sentdate;

	public void setSentdate(Date value) {
		this.sentdate = value;
	}

	private String timechange = "";

	public void setTimechange(String value) {
		this.timechange = value;
	}

	private String userchange = "";

	public void setUserchange(String value) {
		this.userchange = value;
	}

	public String getDistrict() {
		return district;
	}

	/**
	 * Returns 0.0 until setFloat9 stores a value; unlike float6, it plays no part in isManual.
	 */
	public float getFloat9() {
		return float9;
	}

	public String getGenAltParentCourse() {
		return genAltParentCourse;
	}

	public String getSchool() {
		return school;
	}

	public String getTimechange() {
		return timechange;
	}

	public String getYear() {
		return year;
	}

	/**
	 * scmisc1 to scmisc3 each start as "" and change only through their own setter.
	 */
	private String scmisc1 = "";

	public void setScmisc1(String value) {
		this.scmisc1 = value;
	}

	private String scmisc2 = "";

	public void setScmisc2(String value) {
		this.scmisc2 = value;
	}

	private String scmisc3 = "";

	public void setScmisc3(String value) {
		this.scmisc3 = value;
	}
}
