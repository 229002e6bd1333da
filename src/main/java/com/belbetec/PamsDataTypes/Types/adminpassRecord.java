/*
 * Holds one adminpass row as plain mutable fields that callers fill through the setters and read
 * back through the getters; nothing is validated, trimmed or derived on the way in or out. Every
 * String field starts as null rather than "", so reading a column that was never set gives null,
 * and a caller must check for null before calling methods on the value, for example before
 * comparing the requested change with "delete".
 */
package com.belbetec.PamsDataTypes.Types;

/**
 * One row of the adminpass table: a staff member's permission on one program (category, program,
 * action) in a district and school, with the times of day and sites it holds for. getAdchange() is the
 * edit the client asks for ("delete" removes the row).
 */
public class adminpassRecord {

    /**
     * recnum is kept as a String like every other column here, so any numeric comparison or
     * ordering of record numbers has to parse it first.
     */
    private String recnum = null;
    private String adaction = null;
    private String adactionperm = null;
    private String adcat = null;
    private String adchange = null;
    private String addistrict = null;
    private String adid = null;
    /**
     * The only non-String field; it reads false until setAdinactive is called, so a record built
     * with the no-argument constructor reports itself as not inactive.
     */
    private boolean adinactive = false;
    private String adlogin = null;
    private String adlogtype = null;
    private String admem = null;
    private String adprofile = null;
    private String adprogram = null;
    private String adschool = null;
    private String adsites = null;
    private String adstarttime = null;
    private String adstoptime = null;
    private String adtea = null;
    private String aduser = null;
    private String adusetype = null;
    private String adyear = null;

    /**
     * Leaves every String field null and adinactive false; the record is populated afterwards
     * through the setters, in any order, since no field depends on another.
     */
    public adminpassRecord() {
    }

    public String getRecnum() {
        return recnum;
    }

    /**
     * Setters store the argument exactly as given, null and surrounding spaces included, unlike
     * the assignment record types in this package, which trim and map null to "".
     */
    public void setRecnum(String recnum) {
        this.recnum = recnum;
    }

    public String getAdaction() {
        return adaction;
    }

    public void setAdaction(String adaction) {
        this.adaction = adaction;
    }

    public String getAdactionperm() {
        return adactionperm;
    }

    public void setAdactionperm(String adactionperm) {
        this.adactionperm = adactionperm;
    }

    public String getAdcat() {
        return adcat;
    }

    public void setAdcat(String adcat) {
        this.adcat = adcat;
    }

    /**
     * Returns null until the field is set, so a test such as "delete".equals(getAdchange()) works
     * where getAdchange().equals("delete") would throw on a fresh record.
     */
    public String getAdchange() {
        return adchange;
    }

    public String getAddistrict() {
        return addistrict;
    }

    public void setAddistrict(String addistrict) {
        this.addistrict = addistrict;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    /**
     * Uses the get prefix for a boolean, so code that looks properties up by an is-prefixed name
     * will not find this one.
     */
    public boolean getAdinactive() {
        return adinactive;
    }

    public void setAdinactive(boolean adinactive) {
        this.adinactive = adinactive;
    }

    public String getAdlogin() {
        return adlogin;
    }

    public void setAdlogin(String adlogin) {
        this.adlogin = adlogin;
    }

    public String getAdlogtype() {
        return adlogtype;
    }

    public void setAdlogtype(String adlogtype) {
        this.adlogtype = adlogtype;
    }

    public void setAdmem(String admem) {
        this.admem = admem;
    }

    public String getAdprofile() {
        return adprofile;
    }

    public void setAdprofile(String adprofile) {
        this.adprofile = adprofile;
    }

    public String getAdprogram() {
        return adprogram;
    }

    public void setAdprogram(String adprogram) {
        this.adprogram = adprogram;
    }

    public String getAdschool() {
        return adschool;
    }

    public void setAdschool(String adschool) {
        this.adschool = adschool;
    }

    public String getAdsites() {
        return adsites;
    }

    public void setAdsites(String adsites) {
        this.adsites = adsites;
    }

    public String getAdstarttime() {
        return adstarttime;
    }

    public void setAdstarttime(String adstarttime) {
        this.adstarttime = adstarttime;
    }

    public String getAdstoptime() {
        return adstoptime;
    }

    public void setAdstoptime(String adstoptime) {
        this.adstoptime = adstoptime;
    }

    public String getAdtea() {
        return adtea;
    }

    public void setAdtea(String adtea) {
        this.adtea = adtea;
    }

    public String getAduser() {
        return aduser;
    }

    public void setAduser(String aduser) {
        this.aduser = aduser;
    }

    public String getAdusetype() {
        return adusetype;
    }

    public void setAdusetype(String adusetype) {
        this.adusetype = adusetype;
    }

    public void setAdyear(String adyear) {
        this.adyear = adyear;
    }
}

