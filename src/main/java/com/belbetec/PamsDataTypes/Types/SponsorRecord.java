/*
 * Holds one sponsor row as a bean with one private String per column. A caller creates it empty,
 * calls the setters it needs and reads values back through the getters; any field not set reads as
 * null. No setter converts, trims or checks its value, and no field is derived from another. So
 * the numeric and date columns stay exactly as the text that was given.
 */
package com.belbetec.PamsDataTypes.Types;

/**
 * One row of the sponsor table: a school (spschool) of a district in a year with its name, principal,
 * addresses, phones, grades offered, facility and program flags. Every column is held as text.
 */
public class SponsorRecord {

    /**
     * Every field starts null and keeps the exact String reference passed to its setter, null
     * included.
     */
    private String recnum = null;
    private String spareafax = null;
    private String spasrflag = null;
    private String spbuspartner = null;
    /**
     * spchar0 to spchar9 are ten separate fields rather than an array, so each has its own setter
     * and none can be reached by index.
     */
    private String spchar0 = null;
    private String spchar1 = null;
    private String spchar2 = null;
    private String spchar3 = null;
    private String spchar4 = null;
    private String spchar5 = null;
    private String spchar6 = null;
    private String spchar7 = null;
    private String spchar8 = null;
    private String spchar9 = null;
    private String spcitylimits = null;
    private String spclosed = null;
    private String spcongress = null;
    private String spcountry = null;
    private String spcounty = null;
    private String spdistrict = null;
    private String spestablished = null;
    private String spfacilitytype = null;
    private String spfax = null;
    private String spfeeds = null;
    /**
     * The spfloat fields hold text, not numbers. A value such as "1.50" keeps its trailing zero,
     * and a non-numeric value is accepted as is.
     */
    private String spfloat0 = null;
    private String spfloat1 = null;
    private String spfloat2 = null;
    private String spfloat3 = null;
    private String spfloat4 = null;
    private String spfloat5 = null;
    private String spfloat6 = null;
    private String spfloat7 = null;
    private String spfloat8 = null;
    private String spfloat9 = null;
    /**
     * Each spgr field is independent; declaring them in text order (spgr1, spgr10, spgr11 ...) has
     * no effect on how they are stored or read.
     */
    private String spgr0 = null;
    private String spgr1 = null;
    private String spgr10 = null;
    private String spgr11 = null;
    private String spgr12 = null;
    private String spgr13 = null;
    private String spgr14 = null;
    private String spgr15 = null;
    private String spgr16 = null;
    private String spgr17 = null;
    private String spgr18 = null;
    private String spgr19 = null;
    private String spgr2 = null;
    private String spgr20 = null;
    private String spgr3 = null;
    private String spgr4 = null;
    private String spgr5 = null;
    private String spgr6 = null;
    private String spgr7 = null;
    private String spgr8 = null;
    private String spgr9 = null;
    /**
     * Set on its own: setting spgrades does not change any spgr field, and setting a spgr field
     * does not change spgrades.
     */
    private String spgrades = null;
    private String spgrpk = null;
    private String spgrpkinf = null;
    private String spgrpkse = null;
    private String spgrse = null;
    private String spicode = null;
    private String spifund = null;
    private String splastflag = null;
    /**
     * The spm fields and the spp fields below form two separate address sets, each with its own
     * uuid, city, zip and zip4; nothing copies one set into the other.
     */
    private String spmaddress1 = null;
    private String spmaddress2 = null;
    private String spmaddruuid = null;
    private String spmcity = null;
    private String spmzip = null;
    /**
     * Zip and zip4 are kept in separate fields and are never joined here.
     */
    private String spmzip4 = null;
    private String spname = null;
    private String sporgpatterncode = null;
    private String sppaddress1 = null;
    private String sppaddress2 = null;
    private String sppaddruuid = null;
    private String sppamsisite = null;
    private String sppcity = null;
    private String sppextension = null;
    private String spphone1 = null;
    private String spphone2 = null;
    /**
     * The principal's name parts and email are held separately; no method joins them into a full
     * name.
     */
    private String spprincemail = null;
    private String spprincfname = null;
    private String spprinclname = null;
    private String spprincmidname = null;
    private String spprincsuffix = null;
    private String spprinctitle = null;
    private String spprograms = null;
    private String spproxyflag = null;
    private String spproxyhost = null;
    private String sppzip = null;
    private String sppzip4 = null;
    private String spreligious = null;
    private String spschool = null;
    /**
     * spsent and spsentdate are set independently. spsentdate is text, so a date given in any
     * format is stored unparsed.
     */
    private String spsent = null;
    private String spsentdate = null;
    private String spsisflag = null;
    private String spstate = null;
    private String sptuition = null;
    private String spuucpaddr = null;
    private String spuucpphone = null;
    private String spwwwurl = null;
    /**
     * spyear is text, so values compare as strings and no range is checked.
     */
    private String spyear = null;

    public SponsorRecord() {
    }

    /**
     * Stores recnum as text with no numeric parsing, so leading zeros are kept.
     */
    public void setRecnum(String recnum) {
        this.recnum = recnum;
    }

    /**
     * Returns null until setSpareafax has been called.
     */
    public String getSpareafax() {
        return spareafax;
    }

    public void setSpareafax(String spareafax) {
        this.spareafax = spareafax;
    }

    public String getSpasrflag() {
        return spasrflag;
    }

    public void setSpasrflag(String spasrflag) {
        this.spasrflag = spasrflag;
    }

    public String getSpbuspartner() {
        return spbuspartner;
    }

    public void setSpbuspartner(String spbuspartner) {
        this.spbuspartner = spbuspartner;
    }

    /**
     * Accepts null, which clears a value set earlier.
     */
    public void setSpchar0(String spchar0) {
        this.spchar0 = spchar0;
    }

    public void setSpchar1(String spchar1) {
        this.spchar1 = spchar1;
    }

    public void setSpchar2(String spchar2) {
        this.spchar2 = spchar2;
    }

    public void setSpchar3(String spchar3) {
        this.spchar3 = spchar3;
    }

    public void setSpchar4(String spchar4) {
        this.spchar4 = spchar4;
    }

    public void setSpchar5(String spchar5) {
        this.spchar5 = spchar5;
    }

    public void setSpchar6(String spchar6) {
        this.spchar6 = spchar6;
    }

    public void setSpchar7(String spchar7) {
        this.spchar7 = spchar7;
    }

    public void setSpchar8(String spchar8) {
        this.spchar8 = spchar8;
    }

    public void setSpchar9(String spchar9) {
        this.spchar9 = spchar9;
    }

    public String getSpcitylimits() {
        return spcitylimits;
    }

    public void setSpcitylimits(String spcitylimits) {
        this.spcitylimits = spcitylimits;
    }

    /**
     * Stores the flag text as given; no particular value such as Y or N is required.
     */
    public void setSpclosed(String spclosed) {
        this.spclosed = spclosed;
    }

    public String getSpcongress() {
        return spcongress;
    }

    public void setSpcongress(String spcongress) {
        this.spcongress = spcongress;
    }

    public String getSpcountry() {
        return spcountry;
    }

    public void setSpcountry(String spcountry) {
        this.spcountry = spcountry;
    }

    public void setSpcounty(String spcounty) {
        this.spcounty = spcounty;
    }

    public String getSpdistrict() {
        return spdistrict;
    }

    /**
     * Takes any text; nothing ties the district to spschool or spyear.
     */
    public void setSpdistrict(String spdistrict) {
        this.spdistrict = spdistrict;
    }

    public void setSpestablished(String spestablished) {
        this.spestablished = spestablished;
    }

    public String getSpfacilitytype() {
        return spfacilitytype;
    }

    public void setSpfacilitytype(String spfacilitytype) {
        this.spfacilitytype = spfacilitytype;
    }

    public String getSpfax() {
        return spfax;
    }

    /**
     * Overwrites any earlier fax value; the last call wins.
     */
    public void setSpfax(String spfax) {
        this.spfax = spfax;
    }

    public void setSpfeeds(String spfeeds) {
        this.spfeeds = spfeeds;
    }

    /**
     * Stores the text without parsing, so it cannot throw NumberFormatException.
     */
    public void setSpfloat0(String spfloat0) {
        this.spfloat0 = spfloat0;
    }

    public void setSpfloat1(String spfloat1) {
        this.spfloat1 = spfloat1;
    }

    public void setSpfloat2(String spfloat2) {
        this.spfloat2 = spfloat2;
    }

    public void setSpfloat3(String spfloat3) {
        this.spfloat3 = spfloat3;
    }

    public void setSpfloat4(String spfloat4) {
        this.spfloat4 = spfloat4;
    }

    public void setSpfloat5(String spfloat5) {
        this.spfloat5 = spfloat5;
    }

    public void setSpfloat6(String spfloat6) {
        this.spfloat6 = spfloat6;
    }

    public void setSpfloat7(String spfloat7) {
        this.spfloat7 = spfloat7;
    }

    public void setSpfloat8(String spfloat8) {
        this.spfloat8 = spfloat8;
    }

    public void setSpfloat9(String spfloat9) {
        this.spfloat9 = spfloat9;
    }

    /**
     * Returns the same String object that was passed to setSpgr0.
     */
    public String getSpgr0() {
        return spgr0;
    }

    public void setSpgr0(String spgr0) {
        this.spgr0 = spgr0;
    }

    public String getSpgr1() {
        return spgr1;
    }

    public void setSpgr1(String spgr1) {
        this.spgr1 = spgr1;
    }

    public String getSpgr10() {
        return spgr10;
    }

    public void setSpgr10(String spgr10) {
        this.spgr10 = spgr10;
    }

    public String getSpgr11() {
        return spgr11;
    }

    public void setSpgr11(String spgr11) {
        this.spgr11 = spgr11;
    }

    public String getSpgr12() {
        return spgr12;
    }

    public void setSpgr12(String spgr12) {
        this.spgr12 = spgr12;
    }

    public void setSpgr13(String spgr13) {
        this.spgr13 = spgr13;
    }

    public void setSpgr14(String spgr14) {
        this.spgr14 = spgr14;
    }

    public String getSpgr15() {
        return spgr15;
    }

    public void setSpgr15(String spgr15) {
        this.spgr15 = spgr15;
    }

    public void setSpgr16(String spgr16) {
        this.spgr16 = spgr16;
    }

    public void setSpgr17(String spgr17) {
        this.spgr17 = spgr17;
    }

    public void setSpgr18(String spgr18) {
        this.spgr18 = spgr18;
    }

    public void setSpgr19(String spgr19) {
        this.spgr19 = spgr19;
    }

    public String getSpgr2() {
        return spgr2;
    }

    public void setSpgr2(String spgr2) {
        this.spgr2 = spgr2;
    }

    public void setSpgr20(String spgr20) {
        this.spgr20 = spgr20;
    }

    public String getSpgr3() {
        return spgr3;
    }

    public void setSpgr3(String spgr3) {
        this.spgr3 = spgr3;
    }

    public String getSpgr4() {
        return spgr4;
    }

    public void setSpgr4(String spgr4) {
        this.spgr4 = spgr4;
    }

    public String getSpgr5() {
        return spgr5;
    }

    public void setSpgr5(String spgr5) {
        this.spgr5 = spgr5;
    }

    public String getSpgr6() {
        return spgr6;
    }

    public void setSpgr6(String spgr6) {
        this.spgr6 = spgr6;
    }

    public String getSpgr7() {
        return spgr7;
    }

    public void setSpgr7(String spgr7) {
        this.spgr7 = spgr7;
    }

    public String getSpgr8() {
        return spgr8;
    }

    public void setSpgr8(String spgr8) {
        this.spgr8 = spgr8;
    }

    public String getSpgr9() {
        return spgr9;
    }

    public void setSpgr9(String spgr9) {
        this.spgr9 = spgr9;
    }

    /**
     * Returns spgrades exactly as set; it is not built from the spgr fields.
     */
    public String getSpgrades() {
        return spgrades;
    }

    public void setSpgrades(String spgrades) {
        this.spgrades = spgrades;
    }

    public String getSpgrpk() {
        return spgrpk;
    }

    public void setSpgrpk(String spgrpk) {
        this.spgrpk = spgrpk;
    }

    public String getSpgrpkinf() {
        return spgrpkinf;
    }

    public void setSpgrpkinf(String spgrpkinf) {
        this.spgrpkinf = spgrpkinf;
    }

    public String getSpgrpkse() {
        return spgrpkse;
    }

    public void setSpgrpkse(String spgrpkse) {
        this.spgrpkse = spgrpkse;
    }

    public String getSpgrse() {
        return spgrse;
    }

    public void setSpgrse(String spgrse) {
        this.spgrse = spgrse;
    }

    public void setSpicode(String spicode) {
        this.spicode = spicode;
    }

    public void setSpifund(String spifund) {
        this.spifund = spifund;
    }

    public void setSplastflag(String splastflag) {
        this.splastflag = splastflag;
    }

    public String getSpmaddress1() {
        return spmaddress1;
    }

    public void setSpmaddress1(String spmaddress1) {
        this.spmaddress1 = spmaddress1;
    }

    public String getSpmaddress2() {
        return spmaddress2;
    }

    public void setSpmaddress2(String spmaddress2) {
        this.spmaddress2 = spmaddress2;
    }

    public String getSpmaddruuid() {
        return spmaddruuid;
    }

    /**
     * The uuid is held as text and is not checked against any UUID format.
     */
    public void setSpmaddruuid(String spmaddruuid) {
        this.spmaddruuid = spmaddruuid;
    }

    public String getSpmcity() {
        return spmcity;
    }

    public void setSpmcity(String spmcity) {
        this.spmcity = spmcity;
    }

    public String getSpmzip() {
        return spmzip;
    }

    public void setSpmzip(String spmzip) {
        this.spmzip = spmzip;
    }

    public void setSpmzip4(String spmzip4) {
        this.spmzip4 = spmzip4;
    }

    public String getSpname() {
        return spname;
    }

    /**
     * Keeps surrounding spaces, so " A " stays " A ".
     */
    public void setSpname(String spname) {
        this.spname = spname;
    }

    public String getSporgpatterncode() {
        return sporgpatterncode;
    }

    public void setSporgpatterncode(String sporgpatterncode) {
        this.sporgpatterncode = sporgpatterncode;
    }

    public String getSppaddress1() {
        return sppaddress1;
    }

    public void setSppaddress1(String sppaddress1) {
        this.sppaddress1 = sppaddress1;
    }

    public String getSppaddress2() {
        return sppaddress2;
    }

    public void setSppaddress2(String sppaddress2) {
        this.sppaddress2 = sppaddress2;
    }

    public String getSppaddruuid() {
        return sppaddruuid;
    }

    /**
     * Like setSpmaddruuid, this stores the text without format checks.
     */
    public void setSppaddruuid(String sppaddruuid) {
        this.sppaddruuid = sppaddruuid;
    }

    public void setSppamsisite(String sppamsisite) {
        this.sppamsisite = sppamsisite;
    }

    public String getSppcity() {
        return sppcity;
    }

    public void setSppcity(String sppcity) {
        this.sppcity = sppcity;
    }

    public void setSppextension(String sppextension) {
        this.sppextension = sppextension;
    }

    public String getSpphone1() {
        return spphone1;
    }

    public void setSpphone1(String spphone1) {
        this.spphone1 = spphone1;
    }

    public String getSpphone2() {
        return spphone2;
    }

    public void setSpphone2(String spphone2) {
        this.spphone2 = spphone2;
    }

    public String getSpprincemail() {
        return spprincemail;
    }

    /**
     * No email format check is made.
     */
    public void setSpprincemail(String spprincemail) {
        this.spprincemail = spprincemail;
    }

    public String getSpprincfname() {
        return spprincfname;
    }

    public void setSpprincfname(String spprincfname) {
        this.spprincfname = spprincfname;
    }

    public String getSpprinclname() {
        return spprinclname;
    }

    public void setSpprinclname(String spprinclname) {
        this.spprinclname = spprinclname;
    }

    public String getSpprincmidname() {
        return spprincmidname;
    }

    public void setSpprincmidname(String spprincmidname) {
        this.spprincmidname = spprincmidname;
    }

    public void setSpprincsuffix(String spprincsuffix) {
        this.spprincsuffix = spprincsuffix;
    }

    public void setSpprinctitle(String spprinctitle) {
        this.spprinctitle = spprinctitle;
    }

    public String getSpprograms() {
        return spprograms;
    }

    public void setSpprograms(String spprograms) {
        this.spprograms = spprograms;
    }

    public void setSpproxyflag(String spproxyflag) {
        this.spproxyflag = spproxyflag;
    }

    public void setSpproxyhost(String spproxyhost) {
        this.spproxyhost = spproxyhost;
    }

    public String getSppzip() {
        return sppzip;
    }

    /**
     * A zip is kept as text, so leading zeros such as those in "01234" survive.
     */
    public void setSppzip(String sppzip) {
        this.sppzip = sppzip;
    }

    public void setSppzip4(String sppzip4) {
        this.sppzip4 = sppzip4;
    }

    public void setSpreligious(String spreligious) {
        this.spreligious = spreligious;
    }

    public String getSpschool() {
        return spschool;
    }

    /**
     * Stores the school text unchanged, with no trimming or case change.
     */
    public void setSpschool(String spschool) {
        this.spschool = spschool;
    }

    public void setSpsent(String spsent) {
        this.spsent = spsent;
    }

    public void setSpsentdate(String spsentdate) {
        this.spsentdate = spsentdate;
    }

    public String getSpsisflag() {
        return spsisflag;
    }

    /**
     * Stores the flag text as given; the class does not interpret it.
     */
    public void setSpsisflag(String spsisflag) {
        this.spsisflag = spsisflag;
    }

    public String getSpstate() {
        return spstate;
    }

    public void setSpstate(String spstate) {
        this.spstate = spstate;
    }

    public String getSptuition() {
        return sptuition;
    }

    /**
     * Tuition is text, so no currency or number format is enforced.
     */
    public void setSptuition(String sptuition) {
        this.sptuition = sptuition;
    }

    public void setSpuucpaddr(String spuucpaddr) {
        this.spuucpaddr = spuucpaddr;
    }

    public void setSpuucpphone(String spuucpphone) {
        this.spuucpphone = spuucpphone;
    }

    public void setSpwwwurl(String spwwwurl) {
        this.spwwwurl = spwwwurl;
    }

    public String getSpyear() {
        return spyear;
    }

    /**
     * Stores the year text without range or format checks.
     */
    public void setSpyear(String spyear) {
        this.spyear = spyear;
    }
}
