/*
 * Carries one note as a serializable bean: scoping strings such as district, school, year, section
 * and teacher id, an identifier, type, title and body text, a public flag, an assign string, and
 * creation and change audit data. Setters assign their argument unchanged, with no trimming or
 * null check, so a getter returns null after null was set even though String fields start as empty
 * strings.
 */
package com.belbetec.PamsDataTypes.Types;

import java.io.Serializable;
import java.util.Date;

/**
 * One school note.
 */
public class noteRecord implements Serializable {

    private String district = "";
    private String section = "";
    private String teacherid = "";
    private String year = "";
    private String school = "";
    private String uuid = "";
    private String type = "";
    private String title = "";
    private String body = "";
    private String createwho = "";
    /**
     * Defaults to false, so a note is non-public until setIsPublic(true) is called.
     */
    private boolean isPublic = false;
    private String assign = "";
    private int recnum = 0;
    /**
     * Both dates start null. Their setters keep the caller's java.util.Date by reference, so
     * mutating that object afterwards changes this note's dates.
     */
    private Date createdate = null;
    private Date changedate = null;
    private String changewho = "";

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getTeacherid() {
        return teacherid;
    }

    public void setTeacherid(String teacherid) {
        this.teacherid = teacherid;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCreatewho() {
        return createwho;
    }

    public void setCreatewho(String createwho) {
        this.createwho = createwho;
    }

    /**
     * The getter adds the is prefix to the field name isPublic, giving isIsPublic, which JavaBeans
     * introspection maps back to a property named isPublic.
     */
    public boolean isIsPublic() {
        return isPublic;
    }

    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public String getAssign() {
        return assign;
    }

    public void setAssign(String assign) {
        this.assign = assign;
    }

    public void setRecnum(int recnum) {
        this.recnum = recnum;
    }

    public void setCreatedate(Date createdate) {
        this.createdate = createdate;
    }

    public void setChangedate(Date changedate) {
        this.changedate = changedate;
    }

    public void setChangewho(String changewho) {
        this.changewho = changewho;
    }
}
