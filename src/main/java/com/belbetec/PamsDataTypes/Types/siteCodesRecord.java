/*
 * Holds one site code row as three plain properties that callers fill through the setters; nothing
 * here reads, converts or checks them.
 */
package com.belbetec.PamsDataTypes.Types;

/**
 * One row of the sitecodes table: a school (site code) with its name and its district's name.
 */
public class siteCodesRecord {

    /**
     * All three fields start as null rather than "", so a getter returns null for any property
     * that was never set.
     */
    private String districtname = null;
    private String schoolname = null;
    private String school = null;

    public siteCodesRecord() {
    }

    public String getDistrictname() {
        return districtname;
    }

    public void setDistrictname(String districtname) {
        this.districtname = districtname;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }
}
