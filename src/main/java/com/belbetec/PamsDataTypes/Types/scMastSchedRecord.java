/*
 * Carries one master schedule section as a bean of mostly independent fields, filled through
 * setters and read through getters with no parsing or cross-field checks. Text fields start empty,
 * numbers at zero, booleans false and Date fields null, so a partly filled record never returns
 * null text unless null was set. Two getters derive rather than copy: getCourseUUID reads the long
 * name UUID, and getTranscriptGrp can cut the transcript group down to its leading code. Related
 * values, such as each day's text, date range and hour and minute fields, or the locks text and
 * the lock flags, are stored separately and never updated together.
 */
package com.belbetec.PamsDataTypes.Types;

import java.io.Serializable;
import java.util.Date;

/**
 * One section row of the master schedule table (columns re*): course, section, teacher, room,
 * periods, semesters, grading-period loads, the days of the week with their times and date ranges,
 * and the create/change audit columns.
 */
public class scMastSchedRecord implements Serializable {

    /**
     * Identity and placement fields such as course, section, period and school are plain text,
     * stored exactly as supplied with no trimming or case change.
     */
    private String course = "";
    private String grade = "";
    private String district = "";
    /**
     * staffnum and teacher are separate text fields; setting one never fills the other.
     */
    private String staffnum = "";
    private String teacher = "";
    /**
     * vocSchool and vocDistrict are kept apart from school and district; nothing here copies one
     * into the other.
     */
    private String vocSchool = "";
    private String period = "";
    private String room = "";
    private String postSecondarySite = "";
    /**
     * Each weekday text field stands apart from that day's Date range and its hour and minute
     * fields; setting one does not fill or clear the others.
     */
    private String monday = "";
    private String tuesday = "";
    private String wensday = "";
    private String thursday = "";
    private String friday = "";
    /**
     * max is an int that defaults to 0, and setMax accepts any value, negative included; remotemax
     * below behaves the same way.
     */
    private int max = 0;
    private String saturday = "";
    /**
     * The four semester fields are independent text values; nothing relates semester to semester2
     * through semester4 or checks their contents.
     */
    private String semester = "";
    private String semester2 = "";
    private String semester3 = "";
    private String semester4 = "";
    private String section = "";
    private String vocDistrict = "";
    /**
     * collegeHours is stored as text, so any numeric use needs a parse by the caller.
     */
    private String collegeHours = "";
    private String school = "";
    /**
     * numperiods is held as text, so any arithmetic on it needs a parse by the caller; its default
     * is the empty string.
     */
    private String numperiods = "";
    /**
     * team is text and separate from teamid1 through teamid5 and from the team percentages.
     */
    private String team = "";
    private String distlearn = "";
    private String comments = "";
    private int remotemax = 0;
    /**
     * recnum defaults to 0, so a record that was never given one carries 0 rather than an absent
     * marker.
     */
    private int recnum = 0;
    /**
     * gp1 through gp4 are ints defaulting to 0, which cannot be told apart from an explicit 0.
     */
    private int gp1 = 0;
    private int gp2 = 0;
    private int gp3 = 0;
    private int gp4 = 0;
    /**
     * locks is text kept apart from the lock flags declared further down; setting this string does
     * not change those booleans, and setting a flag does not change it.
     */
    private String locks = "";
    /**
     * Per-day Date fields start null, not empty, so callers must null-check getDowMonStart and the
     * rest before use. Their getters and setters pass the same Date object through without
     * copying, so changing a Date after setting it also changes the record.
     */
    private Date dowMonStart;
    private Date dowMonEnd;
    private Date dowTueStart;
    private Date dowTueEnd;
    private Date dowWenStart;
    private Date dowWenEnd;
    private Date dowThuStart;
    private Date dowThuEnd;
    private Date dowFriStart;
    private Date dowFriEnd;
    private Date dowSatStart;
    private Date dowSatEnd;
    private String objfunc = "";
    private String seplacesetting = "";
    /**
     * twelvehr is text and is not consulted by the hour getters, which return the stored ints
     * unchanged.
     */
    private String twelvehr = "";
    private String longnameUUID = "";
    private String char0 = "";
    private String char1 = "";
    private String char3 = "";
    private String char7 = "";
    private String char8 = "";
    private String char9 = "";
    /**
     * Times are split into separate hour and minute ints per day, all defaulting to 0, so an unset
     * time reads as 0:00. The setters take any int, so values such as 25 hours or 75 minutes are
     * stored unchanged.
     */
    private int mondayStartH = 0;
    private int mondayStartM = 0;
    private int mondayEndH = 0;
    private int mondayEndM = 0;
    private int tuesdayStartH = 0;
    private int tuesdayStartM = 0;
    private int tuesdayEndH = 0;
    private int tuesdayEndM = 0;
    private int wensdayStartH = 0;
    private int wensdayStartM = 0;
    private int wensdayEndH = 0;
    private int wensdayEndM = 0;
    private int thursdayStartH = 0;
    private int thursdayStartM = 0;
    private int thursdayEndH = 0;
    private int thursdayEndM = 0;
    private int fridayStartH = 0;
    private int fridayStartM = 0;
    private int fridayEndH = 0;
    private int fridayEndM = 0;
    private int saturdayStartH = 0;
    private int saturdayStartM = 0;
    private int saturdayEndH = 0;
    private int saturdayEndM = 0;
    /**
     * Grading and credit fields such as weight and credit are text, not numbers, and are stored
     * without parsing.
     */
    private String gradeType = "";
    private String gradeScaleId = "";
    private String weightId = "";
    private String weight = "";
    private String stateCode = "";
    private String credit = "";
    /**
     * transcriptGrp is returned whole or cut to its leading code by getTranscriptGrp;
     * setTranscriptGrp stores it untrimmed.
     */
    private String transcriptGrp = "";
    private String honorCode = "";
    /**
     * longname and longnameUUID are separate fields: setting the name never updates the UUID that
     * getCourseUUID returns.
     */
    private String longname = "";
    /**
     * idErrorbool and catRequired default to false and change only through their setters.
     */
    private boolean idErrorbool = false;
    /**
     * reportedSection is kept apart from section, so the two may differ and neither is derived
     * from the other.
     */
    private String reportedSection = "";
    private String year = "";
    private String level = "";
    private String char2 = "";
    private String char4 = "";
    private String char5 = "";
    private String char6 = "";
    /**
     * float0 through float9 default to 0 and hold whatever float is set, NaN and infinities
     * included.
     */
    private float float0 = 0;
    private float float1 = 0;
    private float float2 = 0;
    private float float3 = 0;
    private float float4 = 0;
    private float float5 = 0;
    private float float6 = 0;
    private float float7 = 0;
    private float float8 = 0;
    private float float9 = 0;
    private String undo = "";
    private String sent = "";
    /**
     * The sent and audit Date fields start null and are never stamped automatically; whoever
     * builds the record sets them.
     */
    private Date sentdate;
    private Date createdate;
    private String createuser = "";
    private String createuserip = "";
    private String createprog = "";
    private Date changedate;
    private String changeuser = "";
    private String changeuserip = "";
    private String changeprog = "";
    private String isRemote = "";
    /**
     * dowtitle is text with its own setter and getter; it is not built from the weekday fields.
     */
    private String dowtitle = "";
    private String addStaff = "";
    private boolean catRequired = false;
    private String diffPoints = "";
    /**
     * teampct1 through teampct5 are independent ints; nothing here keeps them in a range or checks
     * a total, and they are set apart from teamid and teaaccess of the same number.
     */
    private int teampct1 = 0;
    private int teampct2 = 0;
    private int teampct3 = 0;
    private int teampct4 = 0;
    private int teampct5 = 0;
    /**
     * teaaccess1 through teaaccess5 are text with empty defaults and, like the team percentages,
     * are set one at a time.
     */
    private String teaaccess1 = "";
    private String teaaccess2 = "";
    private String teaaccess3 = "";
    private String teaaccess4 = "";
    private String teaaccess5 = "";
    /**
     * feeamount is a double defaulting to 0, changed through setfeeamount.
     */
    private double feeamount = 0;

    /**
     * The course UUID of the section is the UUID of its long course name (set by setLongnameUUID).
     */
    public String getCourseUUID() {
        // Reads the same field as getLongnameUUID, so the two always return the same value, null
        // included if null was set.
        return longnameUUID;
    }

    /**
     * The course's transcript group (cogroup). With codeOnlyBool the group code alone is returned:
     * the text before the first space (e.g. "ENG" of "ENG English").
     */
    public String getTranscriptGrp(boolean codeOnlyBool) {
        // Splitting happens only when a code is asked for and a value exists; a null group is
        // returned as null either way.
        if (codeOnlyBool && transcriptGrp != null) {
            // The search runs on the trimmed text, which cannot start with a space, so spaceI is
            // either -1 or positive; only a plain space splits, not a tab.
            int spaceI = transcriptGrp.trim().indexOf(' ');
            if (spaceI > 0) {
                // The substring is cut from the same trimmed text the index came from, so for a
                // stored value of "  ENG English" the space is at 3 and the result is ENG.
                return transcriptGrp.trim().substring(0, spaceI);
            }
        }
        // Without a space, or when the full value is wanted, the stored text is returned
        // untrimmed, so a lone code such as " ENG " keeps its padding.
        return transcriptGrp;
    }

    /**
     * Each plain getter returns the field as stored and each setter replaces it with no trimming,
     * defaulting or null check, so a null passed to a setter comes back from the getter.
     */
    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStaffnum() {
        return staffnum;
    }

    public void setStaffnum(String staffnum) {
        this.staffnum = staffnum;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getVocSchool() {
        return vocSchool;
    }

    public void setVocSchool(String vocSchool) {
        this.vocSchool = vocSchool;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getPostSecondarySite() {
        return postSecondarySite;
    }

    public void setPostSecondarySite(String postSecondarySite) {
        this.postSecondarySite = postSecondarySite;
    }

    public String getMonday() {
        return monday;
    }

    public void setMonday(String monday) {
        this.monday = monday;
    }

    public String getTuesday() {
        return tuesday;
    }

    public void setTuesday(String tuesday) {
        this.tuesday = tuesday;
    }

    public String getWensday() {
        return wensday;
    }

    public void setWensday(String wensday) {
        this.wensday = wensday;
    }

    public String getThursday() {
        return thursday;
    }

    public void setThursday(String thursday) {
        this.thursday = thursday;
    }

    public String getFriday() {
        return friday;
    }

    public void setFriday(String friday) {
        this.friday = friday;
    }

    /**
     * Returns 0 until setMax runs, so a 0 here may mean either never set or set to 0.
     */
    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public String getSaturday() {
        return saturday;
    }

    public void setSaturday(String saturday) {
        this.saturday = saturday;
    }

    public String getSemester() {
        return semester;
    }

    public void setSemester(String semester) {
        this.semester = semester;
    }

    public String getSemester2() {
        return semester2;
    }

    public void setSemester2(String semester2) {
        this.semester2 = semester2;
    }

    public String getSemester3() {
        return semester3;
    }

    public void setSemester3(String semester3) {
        this.semester3 = semester3;
    }

    public String getSemester4() {
        return semester4;
    }

    public void setSemester4(String semester4) {
        this.semester4 = semester4;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getVocDistrict() {
        return vocDistrict;
    }

    public void setVocDistrict(String vocDistrict) {
        this.vocDistrict = vocDistrict;
    }

    public String getCollegeHours() {
        return collegeHours;
    }

    public void setCollegeHours(String collegeHours) {
        this.collegeHours = collegeHours;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getNumperiods() {
        return numperiods;
    }

    public void setNumperiods(String numperiods) {
        this.numperiods = numperiods;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getDistlearn() {
        return distlearn;
    }

    public void setDistlearn(String distlearn) {
        this.distlearn = distlearn;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public int getRemotemax() {
        return remotemax;
    }

    public void setRemotemax(int remotemax) {
        this.remotemax = remotemax;
    }

    public int getRecnum() {
        return recnum;
    }

    public void setRecnum(int recnum) {
        this.recnum = recnum;
    }

    public int getGp1() {
        return gp1;
    }

    public void setGp1(int gp1) {
        this.gp1 = gp1;
    }

    public int getGp2() {
        return gp2;
    }

    public void setGp2(int gp2) {
        this.gp2 = gp2;
    }

    public int getGp3() {
        return gp3;
    }

    public void setGp3(int gp3) {
        this.gp3 = gp3;
    }

    public int getGp4() {
        return gp4;
    }

    public void setGp4(int gp4) {
        this.gp4 = gp4;
    }

    public String getLocks() {
        return locks;
    }

    public void setLocks(String locks) {
        this.locks = locks;
    }

    public Date getDowMonStart() {
        return dowMonStart;
    }

    public void setDowMonStart(Date dowMonStart) {
        this.dowMonStart = dowMonStart;
    }

    public Date getDowMonEnd() {
        return dowMonEnd;
    }

    public void setDowMonEnd(Date dowMonEnd) {
        this.dowMonEnd = dowMonEnd;
    }

    public Date getDowTueStart() {
        return dowTueStart;
    }

    public void setDowTueStart(Date dowTueStart) {
        this.dowTueStart = dowTueStart;
    }

    public Date getDowTueEnd() {
        return dowTueEnd;
    }

    public void setDowTueEnd(Date dowTueEnd) {
        this.dowTueEnd = dowTueEnd;
    }

    public Date getDowWenStart() {
        return dowWenStart;
    }

    public void setDowWenStart(Date dowWenStart) {
        this.dowWenStart = dowWenStart;
    }

    public Date getDowWenEnd() {
        return dowWenEnd;
    }

    public void setDowWenEnd(Date dowWenEnd) {
        this.dowWenEnd = dowWenEnd;
    }

    public Date getDowThuStart() {
        return dowThuStart;
    }

    public void setDowThuStart(Date dowThuStart) {
        this.dowThuStart = dowThuStart;
    }

    public Date getDowThuEnd() {
        return dowThuEnd;
    }

    public void setDowThuEnd(Date dowThuEnd) {
        this.dowThuEnd = dowThuEnd;
    }

    public Date getDowFriStart() {
        return dowFriStart;
    }

    public void setDowFriStart(Date dowFriStart) {
        this.dowFriStart = dowFriStart;
    }

    public Date getDowFriEnd() {
        return dowFriEnd;
    }

    public void setDowFriEnd(Date dowFriEnd) {
        this.dowFriEnd = dowFriEnd;
    }

    public Date getDowSatStart() {
        return dowSatStart;
    }

    public void setDowSatStart(Date dowSatStart) {
        this.dowSatStart = dowSatStart;
    }

    public Date getDowSatEnd() {
        return dowSatEnd;
    }

    public void setDowSatEnd(Date dowSatEnd) {
        this.dowSatEnd = dowSatEnd;
    }

    public String getObjfunc() {
        return objfunc;
    }

    public void setObjfunc(String objfunc) {
        this.objfunc = objfunc;
    }

    public String getSeplacesetting() {
        return seplacesetting;
    }

    public void setSeplacesetting(String seplacesetting) {
        this.seplacesetting = seplacesetting;
    }

    public String getTwelvehr() {
        return twelvehr;
    }

    public void setTwelvehr(String twelvehr) {
        this.twelvehr = twelvehr;
    }

    public String getLongnameUUID() {
        return longnameUUID;
    }

    /**
     * setLongnameUUID is the only way to change what getCourseUUID returns.
     */
    public void setLongnameUUID(String longnameUUID) {
        this.longnameUUID = longnameUUID;
    }

    /**
     * The charN setters and getters are spread through the class, but each pairs with its own
     * field only; no charN value feeds another.
     */
    public void setChar0(String char0) {
        this.char0 = char0;
    }

    public void setChar1(String char1) {
        this.char1 = char1;
    }

    public void setChar3(String char3) {
        this.char3 = char3;
    }

    public String getChar7() {
        return char7;
    }

    public void setChar7(String char7) {
        this.char7 = char7;
    }

    public void setChar8(String char8) {
        this.char8 = char8;
    }

    public void setChar9(String char9) {
        this.char9 = char9;
    }

    /**
     * getMondayStartH through getSaturdayEndM return the stored ints without combining hour and
     * minute, so a caller needing a time builds it from both.
     */
    public int getMondayStartH() {
        return mondayStartH;
    }

    public void setMondayStartH(int mondayStartH) {
        this.mondayStartH = mondayStartH;
    }

    public int getMondayStartM() {
        return mondayStartM;
    }

    public void setMondayStartM(int mondayStartM) {
        this.mondayStartM = mondayStartM;
    }

    public int getMondayEndH() {
        return mondayEndH;
    }

    public void setMondayEndH(int mondayEndH) {
        this.mondayEndH = mondayEndH;
    }

    public int getMondayEndM() {
        return mondayEndM;
    }

    public void setMondayEndM(int mondayEndM) {
        this.mondayEndM = mondayEndM;
    }

    public int getTuesdayStartH() {
        return tuesdayStartH;
    }

    public void setTuesdayStartH(int tuesdayStartH) {
        this.tuesdayStartH = tuesdayStartH;
    }

    public int getTuesdayStartM() {
        return tuesdayStartM;
    }

    public void setTuesdayStartM(int tuesdayStartM) {
        this.tuesdayStartM = tuesdayStartM;
    }

    public int getTuesdayEndH() {
        return tuesdayEndH;
    }

    public void setTuesdayEndH(int tuesdayEndH) {
        this.tuesdayEndH = tuesdayEndH;
    }

    public int getTuesdayEndM() {
        return tuesdayEndM;
    }

    public void setTuesdayEndM(int tuesdayEndM) {
        this.tuesdayEndM = tuesdayEndM;
    }

    public int getWensdayStartH() {
        return wensdayStartH;
    }

    public void setWensdayStartH(int wensdayStartH) {
        this.wensdayStartH = wensdayStartH;
    }

    public int getWensdayStartM() {
        return wensdayStartM;
    }

    public void setWensdayStartM(int wensdayStartM) {
        this.wensdayStartM = wensdayStartM;
    }

    public int getWensdayEndH() {
        return wensdayEndH;
    }

    public void setWensdayEndH(int wensdayEndH) {
        this.wensdayEndH = wensdayEndH;
    }

    public int getWensdayEndM() {
        return wensdayEndM;
    }

    public void setWensdayEndM(int wensdayEndM) {
        this.wensdayEndM = wensdayEndM;
    }

    public int getThursdayStartH() {
        return thursdayStartH;
    }

    public void setThursdayStartH(int thursdayStartH) {
        this.thursdayStartH = thursdayStartH;
    }

    public int getThursdayStartM() {
        return thursdayStartM;
    }

    public void setThursdayStartM(int thursdayStartM) {
        this.thursdayStartM = thursdayStartM;
    }

    public int getThursdayEndH() {
        return thursdayEndH;
    }

    public void setThursdayEndH(int thursdayEndH) {
        this.thursdayEndH = thursdayEndH;
    }

    public int getThursdayEndM() {
        return thursdayEndM;
    }

    public void setThursdayEndM(int thursdayEndM) {
        this.thursdayEndM = thursdayEndM;
    }

    public int getFridayStartH() {
        return fridayStartH;
    }

    public void setFridayStartH(int fridayStartH) {
        this.fridayStartH = fridayStartH;
    }

    public int getFridayStartM() {
        return fridayStartM;
    }

    public void setFridayStartM(int fridayStartM) {
        this.fridayStartM = fridayStartM;
    }

    public int getFridayEndH() {
        return fridayEndH;
    }

    public void setFridayEndH(int fridayEndH) {
        this.fridayEndH = fridayEndH;
    }

    public int getFridayEndM() {
        return fridayEndM;
    }

    public void setFridayEndM(int fridayEndM) {
        this.fridayEndM = fridayEndM;
    }

    public int getSaturdayStartH() {
        return saturdayStartH;
    }

    public void setSaturdayStartH(int saturdayStartH) {
        this.saturdayStartH = saturdayStartH;
    }

    public int getSaturdayStartM() {
        return saturdayStartM;
    }

    public void setSaturdayStartM(int saturdayStartM) {
        this.saturdayStartM = saturdayStartM;
    }

    public int getSaturdayEndH() {
        return saturdayEndH;
    }

    public void setSaturdayEndH(int saturdayEndH) {
        this.saturdayEndH = saturdayEndH;
    }

    public int getSaturdayEndM() {
        return saturdayEndM;
    }

    public void setSaturdayEndM(int saturdayEndM) {
        this.saturdayEndM = saturdayEndM;
    }

    /**
     * Grade type, scale id and weight id are held as text; this record keeps them without looking
     * anything up.
     */
    public String getGradeType() {
        return gradeType;
    }

    public void setGradeType(String gradeType) {
        this.gradeType = gradeType;
    }

    public String getGradeScaleId() {
        return gradeScaleId;
    }

    public void setGradeScaleId(String gradeScaleId) {
        this.gradeScaleId = gradeScaleId;
    }

    public String getWeightId() {
        return weightId;
    }

    public void setWeightId(String weightId) {
        this.weightId = weightId;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * stateCode is text set here and read back through getStateCode further down.
     */
    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    /**
     * Stored exactly as given; getTranscriptGrp trims only a working copy and never changes this
     * field.
     */
    public void setTranscriptGrp(String transcriptGrp) {
        this.transcriptGrp = transcriptGrp;
    }

    public void setHonorCode(String honorCode) {
        this.honorCode = honorCode;
    }

    public void setLongname(String longname) {
        this.longname = longname;
    }

    public void setIdErrorbool(boolean idErrorbool) {
        this.idErrorbool = idErrorbool;
    }

    public String getReportedSection() {
        return reportedSection;
    }

    public void setReportedSection(String reportedSection) {
        this.reportedSection = reportedSection;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setChar2(String char2) {
        this.char2 = char2;
    }

    public void setChar4(String char4) {
        this.char4 = char4;
    }

    public String getChar5() {
        return char5;
    }

    public void setChar5(String char5) {
        this.char5 = char5;
    }

    public String getChar6() {
        return char6;
    }

    public void setChar6(String char6) {
        this.char6 = char6;
    }

    public void setFloat0(float float0) {
        this.float0 = float0;
    }

    public void setFloat1(float float1) {
        this.float1 = float1;
    }

    public void setFloat2(float float2) {
        this.float2 = float2;
    }

    public void setFloat3(float float3) {
        this.float3 = float3;
    }

    public void setFloat4(float float4) {
        this.float4 = float4;
    }

    public void setFloat5(float float5) {
        this.float5 = float5;
    }

    public void setFloat6(float float6) {
        this.float6 = float6;
    }

    public void setFloat7(float float7) {
        this.float7 = float7;
    }

    public void setFloat8(float float8) {
        this.float8 = float8;
    }

    public void setFloat9(float float9) {
        this.float9 = float9;
    }

    /**
     * undo and sent are free text with empty defaults; nothing here interprets them.
     */
    public void setUndo(String undo) {
        this.undo = undo;
    }

    public void setSent(String sent) {
        this.sent = sent;
    }

    public void setSentdate(Date sentdate) {
        this.sentdate = sentdate;
    }

    /**
     * createdate and changedate are independent; nothing here orders them or sets one from the
     * other.
     */
    public void setCreatedate(Date createdate) {
        this.createdate = createdate;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    public void setCreateuserip(String createuserip) {
        this.createuserip = createuserip;
    }

    public void setCreateprog(String createprog) {
        this.createprog = createprog;
    }

    public void setChangedate(Date changedate) {
        this.changedate = changedate;
    }

    public void setChangeuser(String changeuser) {
        this.changeuser = changeuser;
    }

    public void setChangeuserip(String changeuserip) {
        this.changeuserip = changeuserip;
    }

    public void setChangeprog(String changeprog) {
        this.changeprog = changeprog;
    }

    public String getIsRemote() {
        return isRemote;
    }

    /**
     * isRemote is text, not a boolean, and setting it has no effect on remotemax.
     */
    public void setIsRemote(String isRemote) {
        this.isRemote = isRemote;
    }

    public void setDowtitle(String dowtitle) {
        this.dowtitle = dowtitle;
    }

    public void setAddStaff(String addStaff) {
        this.addStaff = addStaff;
    }

    public void setCatRequired(boolean catRequired) {
        this.catRequired = catRequired;
    }

    /**
     * diffPoints is text, not a number, and is stored unparsed.
     */
    public void setDiffPoints(String diffPoints) {
        this.diffPoints = diffPoints;
    }

    /**
     * Any int is accepted, negative or over 100 included.
     */
    public void setTeampct1(int teampct1) {
        this.teampct1 = teampct1;
    }

    public void setTeampct2(int teampct2) {
        this.teampct2 = teampct2;
    }

    public void setTeampct3(int teampct3) {
        this.teampct3 = teampct3;
    }

    public void setTeampct4(int teampct4) {
        this.teampct4 = teampct4;
    }

    public void setTeampct5(int teampct5) {
        this.teampct5 = teampct5;
    }

    /**
     * Each teaaccess setter replaces only its own slot.
     */
    public void setTeaaccess1(String teaaccess1) {
        this.teaaccess1 = teaaccess1;
    }

    public void setTeaaccess2(String teaaccess2) {
        this.teaaccess2 = teaaccess2;
    }

    public void setTeaaccess3(String teaaccess3) {
        this.teaaccess3 = teaaccess3;
    }

    public void setTeaaccess4(String teaaccess4) {
        this.teaaccess4 = teaaccess4;
    }

    public void setTeaaccess5(String teaaccess5) {
        this.teaaccess5 = teaaccess5;
    }

    public void setfeeamount(double feeamount) {
        this.feeamount = feeamount;
    }


	/**
	 * The audit getters return the stored Date objects themselves, so a caller that modifies one
	 * changes the record.
	 */
	public Date getChangedate() {
		return changedate;
	}

	public String getChangeprog() {
		return changeprog;
	}

	/**
	 * changeuser and changeuserip, like the create pair, are text stored as supplied; nothing here
	 * fills them automatically.
	 */
	public String getChangeuser() {
		return changeuser;
	}

	public String getChangeuserip() {
		return changeuserip;
	}

	public String getChar0() {
		return char0;
	}

	public String getChar1() {
		return char1;
	}

	public String getChar2() {
		return char2;
	}

	public String getChar3() {
		return char3;
	}

	public String getChar4() {
		return char4;
	}

	public String getChar8() {
		return char8;
	}

	public String getChar9() {
		return char9;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public String getCreateprog() {
		return createprog;
	}

	public String getCreateuser() {
		return createuser;
	}

	public String getDowtitle() {
		return dowtitle;
	}

	/**
	 * Float getters return 0 until the matching setter runs, since the fields start at 0.
	 */
	public float getFloat0() {
		return float0;
	}

	public float getFloat1() {
		return float1;
	}

	public float getFloat2() {
		return float2;
	}

	public float getFloat3() {
		return float3;
	}

	public float getFloat4() {
		return float4;
	}

	public float getFloat5() {
		return float5;
	}

	public float getFloat6() {
		return float6;
	}

	public float getFloat7() {
		return float7;
	}

	public float getFloat8() {
		return float8;
	}

	public float getFloat9() {
		return float9;
	}

	public String getLevel() {
		return level;
	}

	public String getSent() {
		return sent;
	}

	public Date getSentdate() {
		return sentdate;
	}

	/**
	 * Returns the value from setStateCode, empty by default.
	 */
	public String getStateCode() {
		return stateCode;
	}

	/**
	 * The teamid fields are declared among the methods but behave like the other fields: empty by
	 * default and changed only through setTeamid1 to setTeamid5.
	 */
	private String teamid1 = "";

	public String getTeamid1() {
		return teamid1;
	}

	private String teamid2 = "";

	public String getTeamid2() {
		return teamid2;
	}

	private String teamid3 = "";

	public String getTeamid3() {
		return teamid3;
	}

	private String teamid4 = "";

	public String getTeamid4() {
		return teamid4;
	}

	private String teamid5 = "";

	public String getTeamid5() {
		return teamid5;
	}

	/**
	 * Team percentage getters return the raw int, 0 by default; no total across the five is
	 * computed here.
	 */
	public int getTeampct1() {
		return teampct1;
	}

	public int getTeampct2() {
		return teampct2;
	}

	public int getTeampct3() {
		return teampct3;
	}

	public int getTeampct4() {
		return teampct4;
	}

	public int getTeampct5() {
		return teampct5;
	}

	public String getUndo() {
		return undo;
	}

	public String getYear() {
		return year;
	}

	/**
	 * Lock flags have no initializer and so start false by Java's default; lockdenybool, the locke
	 * flags and the lockmp flags are each set and read on their own.
	 */
	private boolean lockdenybool;

	public boolean isLockdenybool() {
		return lockdenybool;
	}

	private boolean locke1bool;

	public boolean isLocke1bool() {
		return locke1bool;
	}

	private boolean locke2bool;

	public boolean isLocke2bool() {
		return locke2bool;
	}

	private boolean locke3bool;

	public boolean isLocke3bool() {
		return locke3bool;
	}

	private boolean locke4bool;

	public boolean isLocke4bool() {
		return locke4bool;
	}

	private boolean lockmp1bool;

	public boolean isLockmp1bool() {
		return lockmp1bool;
	}

	private boolean lockmp2bool;

	public boolean isLockmp2bool() {
		return lockmp2bool;
	}

	private boolean lockmp3bool;

	public boolean isLockmp3bool() {
		return lockmp3bool;
	}

	private boolean lockmp4bool;

	public boolean isLockmp4bool() {
		return lockmp4bool;
	}

	private boolean lockmp5bool;

	public boolean isLockmp5bool() {
		return lockmp5bool;
	}

	private boolean lockmp6bool;

	public boolean isLockmp6bool() {
		return lockmp6bool;
	}

	private boolean lockmp7bool;

	public boolean isLockmp7bool() {
		return lockmp7bool;
	}

	private boolean lockmp8bool;

	public boolean isLockmp8bool() {
		return lockmp8bool;
	}

	/**
	 * Each lock setter writes only its own flag; no setter here clears or sets the others, so a
	 * group of flags is changed by calling each setter.
	 */
	public void setLockdenybool(boolean value) {
		this.lockdenybool = value;
	}

	public void setLocke1bool(boolean value) {
		this.locke1bool = value;
	}

	public void setLocke2bool(boolean value) {
		this.locke2bool = value;
	}

	public void setLocke3bool(boolean value) {
		this.locke3bool = value;
	}

	public void setLocke4bool(boolean value) {
		this.locke4bool = value;
	}

	public void setLockmp1bool(boolean value) {
		this.lockmp1bool = value;
	}

	public void setLockmp2bool(boolean value) {
		this.lockmp2bool = value;
	}

	public void setLockmp3bool(boolean value) {
		this.lockmp3bool = value;
	}

	public void setLockmp4bool(boolean value) {
		this.lockmp4bool = value;
	}

	public void setLockmp5bool(boolean value) {
		this.lockmp5bool = value;
	}

	public void setLockmp6bool(boolean value) {
		this.lockmp6bool = value;
	}

	public void setLockmp7bool(boolean value) {
		this.lockmp7bool = value;
	}

	public void setLockmp8bool(boolean value) {
		this.lockmp8bool = value;
	}

	/**
	 * setTeamid1 through setTeamid5 store the value as given, null included, overwriting the empty
	 * default.
	 */
	public void setTeamid1(String value) {
		this.teamid1 = value;
	}

	public void setTeamid2(String value) {
		this.teamid2 = value;
	}

	public void setTeamid3(String value) {
		this.teamid3 = value;
	}

	public void setTeamid4(String value) {
		this.teamid4 = value;
	}

	public void setTeamid5(String value) {
		this.teamid5 = value;
	}
}
