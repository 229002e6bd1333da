package com.belbetec.PamsDataTypes.Types;

import java.io.Serializable;
import java.util.Date;

/**
 * One student schedule row of the schedprd table (columns sc*): course, section, teacher, room,
 * grading and class periods, day of week, student names and the schedule dates.
 */
public class scSchedRecord implements Serializable {

    private String section = "";
    private String clsprd = "";
    private String grdprd = "";
    private String teacher = "";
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
    private Date chstartdate;
    private Date chdropdate;
    private String grade = "";
    private String lname = "";
    private String fsname = "";
    private String midname = "";
    private String staffnum = "";
    private Date scheddate;
    private float float6 = 0;
    private String longnameUUID = "";

    /** Schedule type stored in scschtype when a schedule is set to manual. */
    public static final String TYPE_BLANK = "";

    /** Value stored in scfloat6 to mark a hand-scheduled (manual) row. */
    private static final float MANUAL_FLOAT6 = 12.22F;

    /**
     * A row is manual (hand scheduled) when scfloat6 holds the manual mark 12.22.
     */
    public boolean isManual() {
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

    public Date getScheddate() {
        return scheddate;
    }

    public void setScheddate(Date scheddate) {
        this.scheddate = scheddate;
    }

    public float getFloat6() {
        return float6;
    }

    public void setFloat6(float float6) {
        this.float6 = float6;
    }

    public String getlongnameUUID() {
        return longnameUUID;
    }

    public void setlongnameUUID(String longnameUUID) {
        this.longnameUUID = longnameUUID;
    }

}
