/*
 * Holds one codestore row as plain strings, with a getter and setter per column, in the manner of
 * a bean: a caller creates it with the no-argument constructor and fills it through the setters.
 * Unlike the category and course records, the fields start as null rather than "". The setters
 * store values exactly as given, with no trim and no null mapping. The class is not Serializable.
 * Dates, types and ids are all text, so no format is checked when they are set.
 */
package com.belbetec.PamsDataTypes.Types;

/**
 * One row of the codestore table: a code (program, service, out of zone ...) a student (cssidno) holds in a
 * district, school and year, with its begin/end dates and types, who referred, approved and sponsored it,
 * and who created and changed it when and from where.
 */
public class codeStoreRecord {

    /**
     * recnum starts null like every other field here, so a record that was never filled returns
     * null from every getter; code comparing these values with equals should call it on a literal
     * or check for null first.
     */
    private String recnum = null;
    private String csadd1 = null;
    /**
     * The approval, begin, change, create, end and referral dates are held as text in whatever
     * form the caller supplies, so ordering or comparing them needs parsing by the caller.
     */
    private String csapproveddate = null;
    private String csapprovename = null;
    private String csapprovewho = null;
    private String csbegindate = null;
    private String csbegintype = null;
    private String cschangedate = null;
    /**
     * The change and create who, date and ip fields are filled only through their setters; nothing
     * in this class stamps them automatically, so they hold null until the caller sets them.
     */
    private String cschangeip = null;
    private String cschangewho = null;
    private String cscode = null;
    private String cscodeid = null;
    private String cscomment = null;
    private String cscoutnry = null;
    private String cscreatedate = null;
    private String cscreateip = null;
    private String cscreatewho = null;
    private String csdistrict = null;
    private String csenddate = null;
    private String csendtype = null;
    private String csreason = null;
    private String csreferdate = null;
    private String csrefername = null;
    private String csreferwho = null;
    private String csrefsite = null;
    private String csschool = null;
    private String csservices = null;
    /**
     * cssidno, csdistrict, csschool and csyear are independent strings; this class enforces no
     * uniqueness rule and no rule on how they combine, and it does not require any of them to be
     * set.
     */
    private String cssidno = null;
    private String cssponsorname = null;
    private String cssponsorwho = null;
    private String csstate = null;
    private String cstype = null;
    private String csuuid = null;
    private String csyear = null;

    public codeStoreRecord() {
    }

    public String getRecnum() {
        return recnum;
    }

    public void setRecnum(String recnum) {
        // Stores the argument as given: passing null puts the field back to its starting value,
        // and surrounding spaces are kept, so a caller that needs trimmed keys must trim before
        // calling.
        this.recnum = recnum;
    }

    public String getCsadd1() {
        return csadd1;
    }

    public void setCsadd1(String csadd1) {
        this.csadd1 = csadd1;
    }

    public String getCsapproveddate() {
        return csapproveddate;
    }

    public void setCsapproveddate(String csapproveddate) {
        this.csapproveddate = csapproveddate;
    }

    public String getCsapprovename() {
        return csapprovename;
    }

    public void setCsapprovename(String csapprovename) {
        this.csapprovename = csapprovename;
    }

    public String getCsapprovewho() {
        return csapprovewho;
    }

    public void setCsapprovewho(String csapprovewho) {
        this.csapprovewho = csapprovewho;
    }

    public String getCsbegindate() {
        return csbegindate;
    }

    public void setCsbegindate(String csbegindate) {
        this.csbegindate = csbegindate;
    }

    public String getCsbegintype() {
        return csbegintype;
    }

    public void setCsbegintype(String csbegintype) {
        this.csbegintype = csbegintype;
    }

    public void setCschangedate(String cschangedate) {
        this.cschangedate = cschangedate;
    }

    public void setCschangeip(String cschangeip) {
        this.cschangeip = cschangeip;
    }

    public void setCschangewho(String cschangewho) {
        this.cschangewho = cschangewho;
    }

    public String getCscode() {
        return cscode;
    }

    /**
     * cscode and cscodeid have separate setters, and setting one never touches the other, so
     * keeping the two consistent is up to the caller.
     */
    public void setCscode(String cscode) {
        this.cscode = cscode;
    }

    public String getCscodeid() {
        return cscodeid;
    }

    public void setCscodeid(String cscodeid) {
        this.cscodeid = cscodeid;
    }

    public String getCscomment() {
        return cscomment;
    }

    public void setCscomment(String cscomment) {
        this.cscomment = cscomment;
    }

    public void setCscoutnry(String cscoutnry) {
        this.cscoutnry = cscoutnry;
    }

    public void setCscreatedate(String cscreatedate) {
        this.cscreatedate = cscreatedate;
    }

    public void setCscreateip(String cscreateip) {
        this.cscreateip = cscreateip;
    }

    public void setCscreatewho(String cscreatewho) {
        this.cscreatewho = cscreatewho;
    }

    public String getCsdistrict() {
        return csdistrict;
    }

    public void setCsdistrict(String csdistrict) {
        this.csdistrict = csdistrict;
    }

    public String getCsenddate() {
        return csenddate;
    }

    public void setCsenddate(String csenddate) {
        this.csenddate = csenddate;
    }

    public String getCsendtype() {
        return csendtype;
    }

    public void setCsendtype(String csendtype) {
        this.csendtype = csendtype;
    }

    public String getCsreason() {
        return csreason;
    }

    public void setCsreason(String csreason) {
        this.csreason = csreason;
    }

    public String getCsreferdate() {
        return csreferdate;
    }

    public void setCsreferdate(String csreferdate) {
        this.csreferdate = csreferdate;
    }

    public String getCsrefername() {
        return csrefername;
    }

    public void setCsrefername(String csrefername) {
        this.csrefername = csrefername;
    }

    public String getCsreferwho() {
        return csreferwho;
    }

    public void setCsreferwho(String csreferwho) {
        this.csreferwho = csreferwho;
    }

    public String getCsrefsite() {
        return csrefsite;
    }

    public void setCsrefsite(String csrefsite) {
        this.csrefsite = csrefsite;
    }

    public String getCsschool() {
        return csschool;
    }

    public void setCsschool(String csschool) {
        this.csschool = csschool;
    }

    public String getCsservices() {
        return csservices;
    }

    public void setCsservices(String csservices) {
        this.csservices = csservices;
    }

    public String getCssidno() {
        return cssidno;
    }

    public void setCssidno(String cssidno) {
        this.cssidno = cssidno;
    }

    public void setCssponsorname(String cssponsorname) {
        this.cssponsorname = cssponsorname;
    }

    public void setCssponsorwho(String cssponsorwho) {
        this.cssponsorwho = cssponsorwho;
    }

    public void setCsstate(String csstate) {
        this.csstate = csstate;
    }

    public void setCstype(String cstype) {
        this.cstype = cstype;
    }

    public String getCsuuid() {
        return csuuid;
    }

    /**
     * No uuid is generated here, so getCsuuid returns null until this setter is called.
     */
    public void setCsuuid(String csuuid) {
        this.csuuid = csuuid;
    }

    public String getCsyear() {
        return csyear;
    }

    public void setCsyear(String csyear) {
        this.csyear = csyear;
    }
}

