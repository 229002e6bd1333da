/*
 * Holds one attendance row together with the student's identifying data, and adds display and copy
 * helpers on top of plain accessors. The name and time helpers build strings from the stored
 * fields without changing them. copy makes a field-by-field clone, and cleanRecord runs copy and
 * then clearAtndData on the copy, so a caller gets a blank attendance row for the same student
 * while the original record stays as it was. Setters store values as given, with no trimming or
 * null mapping, so the "" defaults hold only until a caller sets null.
 */
package com.belbetec.PamsDataTypes.Types;

import java.io.Serializable;

/**
 * One student's attendance row (attendance table, columns at*) together with the student data it
 * is shown with: names, grade, homeroom, alternate site and homebound flags.
 */
public class atndRecord implements Serializable, Cloneable {

    /**
     * String fields start as "", so a fresh record can be joined into names and times without null
     * checks unless a setter later stores null.
     */
    private String atrecdate = "";
    private String atdistrict = "";
    private String atschool = "";
    private String atsidno = "";
    private String atlname = "";
    private String atfname = "";
    private String atmidname = "";
    private String atcoe = "";
    private String atcie = "";
    private String stgrade = "";
    private String athealth = "";
    private String atcocd = "";
    private String atcicd = "";
    private String atdrexcd = "";
    private String atdrexcuse = "";
    private String atcohr = "";
    private String atcomin = "";
    private String atdrposted = "";
    /**
     * recnum is the only int field; clearAtndData puts it back to 0 along with the attendance
     * columns.
     */
    private int recnum = 0;
    private String atcoreason = "";
    private String atcireason = "";
    private String sthomeroom = "";
    /**
     * atAltSite and homebound describe the student rather than the attendance entry, so
     * clearAtndData leaves them as they are.
     */
    private boolean atAltSite = false;
    private boolean homebound = false;
    private String virtual = "";
    private String partial = "";
    private String atchangedate = "";
    private String atchangetime = "";
    private String atchangeversion = "";
    private String atchangewho = "";
    private String atchar0 = "";
    private String atchar1 = "";
    private String atchar2 = "";
    private String atchar3 = "";
    private String atchar4 = "";
    private String atchar5 = "";
    private String atchar6 = "";
    private String atchar7 = "";
    private String atchar8 = "";
    private String atchar9 = "";
    private String atcihr = "";
    private String atcimin = "";
    private String atcoursecode = "";
    private String atcoursename = "";
    private String atcreatedate = "";
    private String atcreatetime = "";
    private String atdrexreason = "";
    /**
     * The ten atfloat slots start at 0 and the ten atchar slots at ""; clearAtndData resets all
     * twenty to those same starting values.
     */
    private double atfloat0 = 0;
    private double atfloat1 = 0;
    private double atfloat2 = 0;
    private double atfloat3 = 0;
    private double atfloat4 = 0;
    private double atfloat5 = 0;
    private double atfloat6 = 0;
    private double atfloat7 = 0;
    private double atfloat8 = 0;
    private double atfloat9 = 0;
    private String atnickname = "";
    private String atrexcd = "";
    private String atrosterid = "";
    private String atsection = "";
    private String atsent = "";
    private String atsentdate = "";
    private String atsevere = "";
    private String atsuffix = "";
    private String atversion = "";
    private String atwho = "";
    private String attitle = "";

    /**
     * "Last, First Mid" (the middle name and its space are left out when blank).
     */
    public String getFullName() {
        // Only atmidname is null-checked; if atlname or atfname is null, concatenation writes the
        // text "null" in its place. Example: "Smith", "Ann" and "Lee" give "Smith, Ann Lee".
        String name = atlname + ", " + atfname;
        // The middle name is tested after trimming but appended untrimmed, so " " adds nothing,
        // while " Lee" is appended with its leading space after the one added here.
        if (atmidname != null && !atmidname.trim().equals("")) {
            name += " " + atmidname;
        }
        return name;
    }

    /**
     * Thai order: "First Last".
     */
    public String getFullThaiName() {
        // No comma and no middle name; a null part appears as the text "null". Example: atfname
        // "Ann" and atlname "Smith" give "Ann Smith".
        return atfname + " " + atlname;
    }

    /**
     * Check-out time as "hh:mm", or "" when no check-out hour is posted.
     */
    public String getOutHrMin() {
        return hrMin(atcohr, atcomin);
    }

    /**
     * Check-in time as "hh:mm", or "" when no check-in hour is posted.
     */
    public String getInHrMin() {
        return hrMin(atcihr, atcimin);
    }

    /**
     * Shared by both time getters so check-in and check-out are formatted the same way. The hour
     * decides the result: a null or blank hour returns "" whatever the minute holds. Both parts
     * are trimmed but not padded, so hour "9" and minute "5" give "9:5", and a null minute gives
     * "9:".
     */
    private static String hrMin(String hr, String min) {
        if (hr == null || hr.trim().equals("")) {
            return "";
        }
        return hr.trim() + ":" + (min == null ? "" : min.trim());
    }

    /**
     * A field by field copy of this record.
     */
    public atndRecord copy() {
        // super.clone copies every field; since all fields are String, int, double or boolean, the
        // copy shares no mutable state with this record, and changing one never changes the other.
        try {
            return (atndRecord) super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A copy that keeps the student data and has the attendance data cleared.
     */
    public atndRecord cleanRecord() {
        // Copying first is what keeps the caller's record intact; only the returned copy loses its
        // attendance data.
        atndRecord rec = copy();
        rec.clearAtndData();
        return rec;
    }

    /**
     * Clears the attendance columns, keeping the student data (sidno, names, grade, homeroom,
     * school, district, alternate site and homebound).
     */
    public void clearAtndData() {
        // Besides the fields the method comment lists, atnickname, atsuffix, attitle and
        // atrosterid are also left untouched, so a cleared record still carries them.
        recnum = 0;
        atrecdate = "";
        atcohr = "";
        atcomin = "";
        atcocd = "";
        atcoe = "";
        atcoreason = "";
        atcihr = "";
        atcimin = "";
        atcicd = "";
        atcie = "";
        atcireason = "";
        atsent = "";
        atsentdate = "";
        atchar0 = "";
        atchar1 = "";
        atchar2 = "";
        atchar3 = "";
        atchar4 = "";
        atchar5 = "";
        atchar6 = "";
        atchar7 = "";
        atchar8 = "";
        atchar9 = "";
        // The numbered doubles go back to 0, their starting value, so a cleared record matches a
        // fresh one in these slots.
        atfloat0 = 0;
        atfloat1 = 0;
        atfloat2 = 0;
        atfloat3 = 0;
        atfloat4 = 0;
        atfloat5 = 0;
        atfloat6 = 0;
        atfloat7 = 0;
        atfloat8 = 0;
        atfloat9 = 0;
        atdrexcd = "";
        atdrexcuse = "";
        atdrposted = "";
        atdrexreason = "";
        atrexcd = "";
        atchangedate = "";
        atcreatedate = "";
        atchangetime = "";
        atcreatetime = "";
        atwho = "";
        atchangewho = "";
        atchangeversion = "";
        atversion = "";
        // Health and severity entries count as attendance data here and are cleared along with the
        // rest.
        athealth = "";
        atsevere = "";
        // Section and course name and code are cleared with the attendance data, unlike homeroom,
        // which is kept with the student fields.
        atsection = "";
        atcoursename = "";
        atcoursecode = "";
        // virtual and partial are also reset to "", so a cleared copy never carries them over from
        // the source row.
        virtual = "";
        partial = "";
    }

    public String getAtrecdate() {
        return atrecdate;
    }

    /**
     * Like every setter in this class, it stores the value as given, null included, so a null from
     * a caller replaces the "" default and can later surface as "null" in the display helpers.
     */
    public void setAtrecdate(String atrecdate) {
        this.atrecdate = atrecdate;
    }

    public String getAtdistrict() {
        return atdistrict;
    }

    public void setAtdistrict(String atdistrict) {
        this.atdistrict = atdistrict;
    }

    public String getAtschool() {
        return atschool;
    }

    public void setAtschool(String atschool) {
        this.atschool = atschool;
    }

    public String getAtsidno() {
        return atsidno;
    }

    public void setAtsidno(String atsidno) {
        this.atsidno = atsidno;
    }

    public String getAtlname() {
        return atlname;
    }

    public void setAtlname(String atlname) {
        this.atlname = atlname;
    }

    public String getAtfname() {
        return atfname;
    }

    public void setAtfname(String atfname) {
        this.atfname = atfname;
    }

    public String getAtmidname() {
        return atmidname;
    }

    public void setAtmidname(String atmidname) {
        this.atmidname = atmidname;
    }

    public String getAtcoe() {
        return atcoe;
    }

    public void setAtcoe(String atcoe) {
        this.atcoe = atcoe;
    }

    public String getAtcie() {
        return atcie;
    }

    public void setAtcie(String atcie) {
        this.atcie = atcie;
    }

    public String getStgrade() {
        return stgrade;
    }

    public void setStgrade(String stgrade) {
        this.stgrade = stgrade;
    }

    public String getAthealth() {
        return athealth;
    }

    public void setAthealth(String athealth) {
        this.athealth = athealth;
    }

    public String getAtcocd() {
        return atcocd;
    }

    public void setAtcocd(String atcocd) {
        this.atcocd = atcocd;
    }

    public String getAtcicd() {
        return atcicd;
    }

    public void setAtcicd(String atcicd) {
        this.atcicd = atcicd;
    }

    public String getAtdrexcd() {
        return atdrexcd;
    }

    public void setAtdrexcd(String atdrexcd) {
        this.atdrexcd = atdrexcd;
    }

    public String getAtdrexcuse() {
        return atdrexcuse;
    }

    public void setAtdrexcuse(String atdrexcuse) {
        this.atdrexcuse = atdrexcuse;
    }

    public String getAtcohr() {
        return atcohr;
    }

    public void setAtcohr(String atcohr) {
        this.atcohr = atcohr;
    }

    public String getAtcomin() {
        return atcomin;
    }

    public void setAtcomin(String atcomin) {
        this.atcomin = atcomin;
    }

    public String getAtdrposted() {
        return atdrposted;
    }

    public void setAtdrposted(String atdrposted) {
        this.atdrposted = atdrposted;
    }

    public int getRecnum() {
        return recnum;
    }

    /**
     * Takes an int, so a record number read as text must be parsed before it is stored here;
     * clearAtndData resets it to 0.
     */
    public void setRecnum(int recnum) {
        this.recnum = recnum;
    }

    public String getAtcoreason() {
        return atcoreason;
    }

    public void setAtcoreason(String atcoreason) {
        this.atcoreason = atcoreason;
    }

    public String getAtcireason() {
        return atcireason;
    }

    public void setAtcireason(String atcireason) {
        this.atcireason = atcireason;
    }

    public String getSthomeroom() {
        return sthomeroom;
    }

    public void setSthomeroom(String sthomeroom) {
        this.sthomeroom = sthomeroom;
    }

    public boolean isAtAltSite() {
        return atAltSite;
    }

    public void setAtAltSite(boolean atAltSite) {
        this.atAltSite = atAltSite;
    }

    public boolean isHomebound() {
        return homebound;
    }

    public void setHomebound(boolean homebound) {
        this.homebound = homebound;
    }

    public void setVirtual(String virtual) {
        this.virtual = virtual;
    }

    public void setPartial(String partial) {
        this.partial = partial;
    }

    public String getAtchangedate() {
        return atchangedate;
    }

    public void setAtchangedate(String atchangedate) {
        this.atchangedate = atchangedate;
    }

    public String getAtchangetime() {
        return atchangetime;
    }

    public void setAtchangetime(String atchangetime) {
        this.atchangetime = atchangetime;
    }

    public String getAtchangeversion() {
        return atchangeversion;
    }

    public void setAtchangeversion(String atchangeversion) {
        this.atchangeversion = atchangeversion;
    }

    public String getAtchangewho() {
        return atchangewho;
    }

    public void setAtchangewho(String atchangewho) {
        this.atchangewho = atchangewho;
    }

    public String getAtchar0() {
        return atchar0;
    }

    public void setAtchar0(String atchar0) {
        this.atchar0 = atchar0;
    }

    public String getAtchar1() {
        return atchar1;
    }

    public void setAtchar1(String atchar1) {
        this.atchar1 = atchar1;
    }

    public String getAtchar2() {
        return atchar2;
    }

    public void setAtchar2(String atchar2) {
        this.atchar2 = atchar2;
    }

    public String getAtchar3() {
        return atchar3;
    }

    public void setAtchar3(String atchar3) {
        this.atchar3 = atchar3;
    }

    public String getAtchar4() {
        return atchar4;
    }

    public void setAtchar4(String atchar4) {
        this.atchar4 = atchar4;
    }

    public String getAtchar5() {
        return atchar5;
    }

    public void setAtchar5(String atchar5) {
        this.atchar5 = atchar5;
    }

    public String getAtchar6() {
        return atchar6;
    }

    public void setAtchar6(String atchar6) {
        this.atchar6 = atchar6;
    }

    public String getAtchar7() {
        return atchar7;
    }

    public void setAtchar7(String atchar7) {
        this.atchar7 = atchar7;
    }

    public String getAtchar8() {
        return atchar8;
    }

    public void setAtchar8(String atchar8) {
        this.atchar8 = atchar8;
    }

    public String getAtchar9() {
        return atchar9;
    }

    public void setAtchar9(String atchar9) {
        this.atchar9 = atchar9;
    }

    public String getAtcihr() {
        return atcihr;
    }

    /**
     * The check-in hour alone decides whether getInHrMin returns anything; setting only the minute
     * still gives "".
     */
    public void setAtcihr(String atcihr) {
        this.atcihr = atcihr;
    }

    public String getAtcimin() {
        return atcimin;
    }

    /**
     * Stored untrimmed; hrMin trims it when formatting, so " 30" displays as "30".
     */
    public void setAtcimin(String atcimin) {
        this.atcimin = atcimin;
    }

    public String getAtcoursecode() {
        return atcoursecode;
    }

    public void setAtcoursecode(String atcoursecode) {
        this.atcoursecode = atcoursecode;
    }

    public String getAtcoursename() {
        return atcoursename;
    }

    public void setAtcoursename(String atcoursename) {
        this.atcoursename = atcoursename;
    }

    public String getAtcreatedate() {
        return atcreatedate;
    }

    public void setAtcreatedate(String atcreatedate) {
        this.atcreatedate = atcreatedate;
    }

    public String getAtcreatetime() {
        return atcreatetime;
    }

    public void setAtcreatetime(String atcreatetime) {
        this.atcreatetime = atcreatetime;
    }

    public String getAtdrexreason() {
        return atdrexreason;
    }

    public void setAtdrexreason(String atdrexreason) {
        this.atdrexreason = atdrexreason;
    }

    public double getAtfloat0() {
        return atfloat0;
    }

    public void setAtfloat0(double atfloat0) {
        this.atfloat0 = atfloat0;
    }

    public double getAtfloat1() {
        return atfloat1;
    }

    public void setAtfloat1(double atfloat1) {
        this.atfloat1 = atfloat1;
    }

    public double getAtfloat2() {
        return atfloat2;
    }

    public void setAtfloat2(double atfloat2) {
        this.atfloat2 = atfloat2;
    }

    public double getAtfloat3() {
        return atfloat3;
    }

    public void setAtfloat3(double atfloat3) {
        this.atfloat3 = atfloat3;
    }

    public double getAtfloat4() {
        return atfloat4;
    }

    public void setAtfloat4(double atfloat4) {
        this.atfloat4 = atfloat4;
    }

    public double getAtfloat5() {
        return atfloat5;
    }

    public void setAtfloat5(double atfloat5) {
        this.atfloat5 = atfloat5;
    }

    public double getAtfloat6() {
        return atfloat6;
    }

    public void setAtfloat6(double atfloat6) {
        this.atfloat6 = atfloat6;
    }

    public double getAtfloat7() {
        return atfloat7;
    }

    public void setAtfloat7(double atfloat7) {
        this.atfloat7 = atfloat7;
    }

    public double getAtfloat8() {
        return atfloat8;
    }

    public void setAtfloat8(double atfloat8) {
        this.atfloat8 = atfloat8;
    }

    public double getAtfloat9() {
        return atfloat9;
    }

    public void setAtfloat9(double atfloat9) {
        this.atfloat9 = atfloat9;
    }

    public String getAtnickname() {
        return atnickname;
    }

    public void setAtnickname(String atnickname) {
        this.atnickname = atnickname;
    }

    public String getAtrexcd() {
        return atrexcd;
    }

    public void setAtrexcd(String atrexcd) {
        this.atrexcd = atrexcd;
    }

    public String getAtrosterid() {
        return atrosterid;
    }

    public void setAtrosterid(String atrosterid) {
        this.atrosterid = atrosterid;
    }

    public String getAtsection() {
        return atsection;
    }

    public void setAtsection(String atsection) {
        this.atsection = atsection;
    }

    public String getAtsent() {
        return atsent;
    }

    public void setAtsent(String atsent) {
        this.atsent = atsent;
    }

    public String getAtsentdate() {
        return atsentdate;
    }

    public void setAtsentdate(String atsentdate) {
        this.atsentdate = atsentdate;
    }

    public String getAtsevere() {
        return atsevere;
    }

    public void setAtsevere(String atsevere) {
        this.atsevere = atsevere;
    }

    public String getAtsuffix() {
        return atsuffix;
    }

    public void setAtsuffix(String atsuffix) {
        this.atsuffix = atsuffix;
    }

    public String getAtversion() {
        return atversion;
    }

    public void setAtversion(String atversion) {
        this.atversion = atversion;
    }

    public String getAtwho() {
        return atwho;
    }

    public void setAtwho(String atwho) {
        this.atwho = atwho;
    }

    public void setAttitle(String attitle) {
        this.attitle = attitle;
    }

}
