/*
 * Extends the Referral form record with the values that discipline reports need. These are
 * detention dates, a detention room and per-day start and end times, conference and hearing
 * details, suspension and expulsion codes, bullying and hate bias details, the handling staff,
 * links to an original referral, and change and create stamps. Most fields are strings defaulting
 * to "", recnum is an int defaulting to 0, and the three Date fields start null. getFullName,
 * getFullLocation and getTime(boolean) mix these fields with Referral's getters to build display
 * text. The isX methods turn single-letter codes and action codes into yes or no answers.
 */
package com.belbetec.PamsDataTypes.Types;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import TalveLio.discipline.Referral;

/**
 * One discipline referral. Builds on TalveLio.discipline.Referral (the referral form fields) and
 * adds the discipline table fields (di*) the reports read.
 */
public class disciplineRecord extends Referral implements Serializable {

    private String district = "";
    private String midName = "";
    private String disciplinarianID = "";
    private String dieventid = "";
    private String didetendfrom = "";
    private String didetendto = "";
    /**
     * Each weekday from Monday to Saturday has its own start and end string with independent
     * setters; nothing here checks that a start comes before its end or that both are set.
     */
    private String dimonstart = "";
    private String dimonend = "";
    private String dituestart = "";
    private String ditueend = "";
    private String diwedstart = "";
    private String diwedend = "";
    private String dithustart = "";
    private String dithuend = "";
    private String difristart = "";
    private String difriend = "";
    private String disatstart = "";
    private String disatend = "";
    /**
     * didows has its own setter and is not computed from the per-day times, so changing a day's
     * time leaves didows as it was.
     */
    private String didows = "";
    private String didetendroom = "";
    private String sisIncDesc = "";
    private String dicpdate = "";
    /**
     * recnum is an int, so it reads 0 rather than "" when no record number is held; this class has
     * no setter for it.
     */
    private int recnum = 0;
    /**
     * dicreatedate, dichangedate and dimanhearing are Date objects that start null, and their
     * getters return null until the fields are set. setDicreatedate keeps the passed object
     * itself, so a later change to that Date shows through getDicreatedate.
     */
    private Date dicreatedate = null;
    private String locationDesc = "";
    private String diinjury = "";
    private String diconfdate = "";
    private String diconftime = "";
    private String diconflocation = "";
    private String dihearingtime = "";
    private String dihearingdate = "";
    private String dihearingloc = "";
    private String diissoss = "";
    private String originalSidno = "";
    private String originalRefno = "";
    private String originalRefDate = "";
    private String originalDistrict = "";
    private String originalSchool = "";
    private String recommendExp = "";
    private String weaponType = "";
    private String diconfer = "";
    private String dibully_incident = "";
    private String dibully_motivation = "";
    private String dievidence = "";
    private String diwitnesslist = "";
    private String dibully_subtype = "";
    private String timeCode = "";
    private String state = "";
    private String dihatebias = "";
    private String dihatebiasdesc = "";
    /**
     * medTreatment, drugRelated, alcoholRelated and gangRelated start false and have only getters
     * in this class, so a new record reports all four as false.
     */
    private boolean medTreatment = false;
    private boolean drugRelated = false;
    private boolean alcoholRelated = false;
    private boolean gangRelated = false;
    private String dicpstaffName = "";
    private String dicpstaffID = "";
    private String dicptitle = "";
    /**
     * diDetExcluceDate1 to diDetExcluceDate3 are three separate strings, each with its own getter,
     * and all start as "".
     */
    private String diDetExcluceDate1 = "";
    private String diDetExcluceDate2 = "";
    private String diDetExcluceDate3 = "";
    private String diexpel = "";
    private Date dichangedate = null;
    private String dichangewho = "";
    private String dicreatewho = "";
    private Date dimanhearing = null;

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getMidName() {
        return midName;
    }

    public void setMidName(String midName) {
        this.midName = midName;
    }

    public String getDisciplinarianID() {
        return disciplinarianID;
    }

    public void setDisciplinarianID(String disciplinarianID) {
        this.disciplinarianID = disciplinarianID;
    }

    public String getDieventid() {
        return dieventid;
    }

    public void setDieventid(String dieventid) {
        this.dieventid = dieventid;
    }

    /** The incident (event) id, the same value as getDieventid(). */
    public String getEventID() {
        return dieventid;
    }

    public String getDidetendfrom() {
        return didetendfrom;
    }

    public void setDidetendfrom(String didetendfrom) {
        this.didetendfrom = didetendfrom;
    }

    public String getDidetendto() {
        return didetendto;
    }

    public void setDidetendto(String didetendto) {
        this.didetendto = didetendto;
    }

    public String getDimonstart() {
        return dimonstart;
    }

    public void setDimonstart(String dimonstart) {
        this.dimonstart = dimonstart;
    }

    public String getDimonend() {
        return dimonend;
    }

    public void setDimonend(String dimonend) {
        this.dimonend = dimonend;
    }

    public String getDituestart() {
        return dituestart;
    }

    public void setDituestart(String dituestart) {
        this.dituestart = dituestart;
    }

    public String getDitueend() {
        return ditueend;
    }

    public void setDitueend(String ditueend) {
        this.ditueend = ditueend;
    }

    public String getDiwedstart() {
        return diwedstart;
    }

    public void setDiwedstart(String diwedstart) {
        this.diwedstart = diwedstart;
    }

    public String getDiwedend() {
        return diwedend;
    }

    public void setDiwedend(String diwedend) {
        this.diwedend = diwedend;
    }

    public String getDithustart() {
        return dithustart;
    }

    public void setDithustart(String dithustart) {
        this.dithustart = dithustart;
    }

    public String getDithuend() {
        return dithuend;
    }

    public void setDithuend(String dithuend) {
        this.dithuend = dithuend;
    }

    public String getDifristart() {
        return difristart;
    }

    public void setDifristart(String difristart) {
        this.difristart = difristart;
    }

    public String getDifriend() {
        return difriend;
    }

    public void setDifriend(String difriend) {
        this.difriend = difriend;
    }

    public String getDisatstart() {
        return disatstart;
    }

    public void setDisatstart(String disatstart) {
        this.disatstart = disatstart;
    }

    public String getDisatend() {
        return disatend;
    }

    public void setDisatend(String disatend) {
        this.disatend = disatend;
    }

    public String getDidows() {
        return didows;
    }

    public void setDidows(String didows) {
        this.didows = didows;
    }

    public String getDidetendroom() {
        return didetendroom;
    }

    public void setDidetendroom(String didetendroom) {
        this.didetendroom = didetendroom;
    }

    public String getSisIncDesc() {
        return sisIncDesc;
    }

    public String getDicpdate() {
        return dicpdate;
    }

    public int getRecnum() {
        return recnum;
    }

    public Date getDicreatedate() {
        return dicreatedate;
    }

    public void setDicreatedate(Date dicreatedate) {
        this.dicreatedate = dicreatedate;
    }

    public String getLocationDesc() {
        return locationDesc;
    }

    public String getDiinjury() {
        return diinjury;
    }

    public String getDiconfdate() {
        return diconfdate;
    }

    public void setDiconfdate(String diconfdate) {
        this.diconfdate = diconfdate;
    }

    public String getDiconftime() {
        return diconftime;
    }

    public void setDiconftime(String diconftime) {
        this.diconftime = diconftime;
    }

    public String getDiconflocation() {
        return diconflocation;
    }

    public void setDiconflocation(String diconflocation) {
        this.diconflocation = diconflocation;
    }

    public String getDihearingtime() {
        return dihearingtime;
    }

    public void setDihearingtime(String dihearingtime) {
        this.dihearingtime = dihearingtime;
    }

    public String getDihearingdate() {
        return dihearingdate;
    }

    public void setDihearingdate(String dihearingdate) {
        this.dihearingdate = dihearingdate;
    }

    public String getDihearingloc() {
        return dihearingloc;
    }

    public void setDihearingloc(String dihearingloc) {
        this.dihearingloc = dihearingloc;
    }

    public String getDiissoss() {
        return diissoss;
    }

    public void setDiissoss(String diissoss) {
        this.diissoss = diissoss;
    }

    public void setOriginalSidno(String originalSidno) {
        this.originalSidno = originalSidno;
    }

    public void setOriginalRefno(String originalRefno) {
        this.originalRefno = originalRefno;
    }

    public void setOriginalRefDate(String originalRefDate) {
        this.originalRefDate = originalRefDate;
    }

    public void setOriginalDistrict(String originalDistrict) {
        this.originalDistrict = originalDistrict;
    }

    public void setOriginalSchool(String originalSchool) {
        this.originalSchool = originalSchool;
    }

    public void setRecommendExp(String recommendExp) {
        this.recommendExp = recommendExp;
    }

    public String getRecommendExp() {
        return recommendExp;
    }

    public void setWeaponType(String weaponType) {
        this.weaponType = weaponType;
    }

    public String getDiconfer() {
        return diconfer;
    }

    public void setDiconfer(String diconfer) {
        this.diconfer = diconfer;
    }

    public String getDibully_incident() {
        return dibully_incident;
    }

    public void setDibully_incident(String dibully_incident) {
        this.dibully_incident = dibully_incident;
    }

    public String getDibully_motivation() {
        return dibully_motivation;
    }

    public void setDibully_motivation(String dibully_motivation) {
        this.dibully_motivation = dibully_motivation;
    }

    public String getDievidence() {
        return dievidence;
    }

    public void setDievidence(String dievidence) {
        this.dievidence = dievidence;
    }

    public void setDiwitnesslist(String diwitnesslist) {
        this.diwitnesslist = diwitnesslist;
    }

    public String getDibully_subtype() {
        return dibully_subtype;
    }

    public String getTimeCode() {
        return timeCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDihatebias() {
        return dihatebias;
    }

    public String getDihatebiasdesc() {
        return dihatebiasdesc;
    }

    public boolean getMedTreatment() {
        return medTreatment;
    }

    public boolean isDrugRelated() {
        return drugRelated;
    }

    public boolean isAlcoholRelated() {
        return alcoholRelated;
    }

    public boolean isGangRelated() {
        return gangRelated;
    }

    public String getDicpstaffName() {
        return dicpstaffName;
    }

    public String getDicpstaffID() {
        return dicpstaffID;
    }

    public String getDicptitle() {
        return dicptitle;
    }

    public String getDiDetExcluceDate1() {
        return diDetExcluceDate1;
    }

    public String getDiDetExcluceDate2() {
        return diDetExcluceDate2;
    }

    public String getDiDetExcluceDate3() {
        return diDetExcluceDate3;
    }

    public String getDiexpel() {
        return diexpel;
    }

    public Date getDichangedate() {
        return dichangedate;
    }

    public String getDichangewho() {
        return dichangewho;
    }

    public String getDicreatewho() {
        return dicreatewho;
    }

    public Date getDimanhearing() {
        return dimanhearing;
    }

    public String getFullName() {
        // Joins first, middle and last names with single spaces. A middle name that is null or
        // blank adds nothing; otherwise its trimmed form is added with one trailing space. The
        // outer trim drops the leading space when the first name is empty. For example, "Ann", " B
        // ", "Lee" gives "Ann B Lee", and "Ann", "", "Lee" gives "Ann Lee".
        return (getFirstName() + " " + (midName == null || midName.trim().equals("") ? "" : midName.trim() + " ") + getLastName()).trim();
    }

    /** In school suspension: diissoss "I". */
    public boolean isISSSuspension() {
        // The match is exact and case-sensitive with no trim, so "i" or " I" is not an in-school
        // suspension; a null diissoss gives false rather than an exception, because equals is
        // called on the literal.
        return "I".equals(diissoss);
    }

    /** Out of school suspension: diissoss "O". */
    public boolean isOSSSuspension() {
        // Uses the same exact match as isISSSuspension; diissoss cannot equal both "I" and "O", so
        // the two methods never both return true.
        return "O".equals(diissoss);
    }

    /** Expelled: diexpel "Y". */
    public boolean isDiexpel() {
        // Exact, case-sensitive match on "Y", so "y", "Yes" or "" all give false.
        return "Y".equals(diexpel);
    }

    /**
     * A major referral has an administrative action code or a teacher action "06"; anything else
     * is minor.
     */
    public boolean isMajor() {
        // Any administrative action code that is non-blank after trimming makes the referral
        // major; these four codes are checked first, and the check stops at the first one found.
        if (!getAdActCode1().trim().equals("") || !getAdActCode2().trim().equals("")
                || !getAdActCode3().trim().equals("") || !getAdActCode4().trim().equals("")) {
            return true;
        }
        // Teacher action codes are compared exactly, without a trim, so "06" counts but " 06" or
        // "6" does not. For example, with no administrative codes and Tacode3 set to "06", the
        // result is true.
        return "06".equals(getTacode1()) || "06".equals(getTacode2()) || "06".equals(getTacode3())
                || "06".equals(getTacode4());
    }

    /** Location code followed by its description. */
    public String getFullLocation() {
        // Joins the two with one space and trims, so an empty description yields just the code:
        // "A1" with "" gives "A1", and "A1" with "Gym" gives "A1 Gym".
        return (getLocation() + " " + locationDesc).trim();
    }

    /**
     * The referral time; with twelveHour a 24 hour time (HH:mm or HHmm) is returned as h:mm AM/PM.
     */
    public String getTime(boolean twelveHour) {
        // A null time from Referral becomes "", and surrounding spaces are removed before any
        // parsing.
        String time = getTime() == null ? "" : getTime().trim();
        // No parse is tried on an empty time, so "" comes back as it is rather than going through
        // the exception path.
        if (!twelveHour || time.equals("")) {
            return time;
        }
        try {
            // The pattern is picked by whether a colon is present: "14:30" uses HH:mm and "1430"
            // uses HHmm. SimpleDateFormat is lenient by default and reads only the leading text it
            // needs, so "14:30:15" still parses as 14:30 and "25:00" rolls over to 1:00.
            Date d = (time.indexOf(':') >= 0 ? new SimpleDateFormat("HH:mm") : new SimpleDateFormat("HHmm")).parse(time);
            // Gives the hour without a leading zero, the minutes and the AM/PM marker, so "14:30"
            // and "1430" both give "2:30 PM"; the marker text follows the default locale.
            return new SimpleDateFormat("h:mm a").format(d);
        } catch (Exception e) {
            // Text that cannot be parsed, such as "noon", comes back as the trimmed text instead
            // of throwing.
            return time;
        }
    }
}
