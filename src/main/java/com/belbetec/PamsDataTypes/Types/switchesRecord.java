/*
 * Acts as a mutable holder that a caller creates with the implicit no-argument constructor and
 * then fills one column at a time through the setters. The setters can be called in any order,
 * since none of them reads or changes any other field. Each setter stores exactly the reference it
 * is given, with no check, trimming or conversion. Text columns start as the empty string and
 * number columns start as null, so an unset text column reads as "" while an unset number column
 * stays null. Five fields also have getters: swgpschedtype, swgpgdfrom, swgpgdthru, swrectype and
 * swrcgpatype. Every field type is serializable, so a filled record can be serialized as a whole.
 */
package com.belbetec.PamsDataTypes.Types;

import java.io.Serializable;

/**
 * One row of the switches table (columns sw*): the per school and year settings for grade scales,
 * grading periods, honor roll, weights, report cards, posting and transcripts. Number columns that
 * are blank are held as null.
 */
public class switchesRecord implements Serializable {

    /**
     * Has both a getter and a setter. The "" initializer means getSwgpschedtype returns "" rather
     * than null on a fresh record. That holds until a caller passes null to setSwgpschedtype,
     * which nothing here prevents.
     */
    private String swgpschedtype = "";
    /**
     * This is a separate field from swdistrict below, and the two are never synchronized: calling
     * setDistrict("7") leaves swdistrict at whatever it held before. The same holds for year and
     * swyear, school and swschool, and rectype and swrectype.
     */
    private String district = "";
    /**
     * Held as text, while swtbvpercent, swtbcpercent and swtbhpercent further down are Integer. A
     * caller filling both kinds converts the value itself, for example storing "85" here but the
     * number 85 there.
     */
    private String swtbpercent = "";
    /**
     * Together with swgpgdthru this bounds a range, and both ends can be read back through
     * getters. No check keeps the start at or before the end. Both are text, so a caller comparing
     * them without parsing gets string order, where "10" sorts before "9".
     */
    private String swgpgdfrom = "";
    private String swgpgdthru = "";
    /**
     * One of the few fields with a getter. It is independent of the unprefixed rectype declared
     * near the end, so code that reads swrectype sees nothing written through setRectype.
     */
    private String swrectype = "";
    private String swrcgpatype = "";
    /**
     * The record number is kept as text rather than as a number, so an unset record number is ""
     * and never 0 or null.
     */
    private String recnum = "";
    private String swyear = "";
    private String swdistrict = "";
    private String swschool = "";
    /**
     * A text flag that is independent of swgsalternate and swgsstandard declared near the end;
     * setting one leaves the others unchanged.
     */
    private String swgsaltscale = "";
    private String swgsgdfrom = "";
    private String swgsgdthru = "";
    private Double swgsalpafrom;
    private Double swgsalpathru;
    private Double swgsnumafrom;
    private Double swgsnumathru;
    private Double swgsalpbfrom;
    private Double swgsalpbthru;
    private Double swgsnumbfrom;
    private Double swgsnumbthru;
    private Double swgsalpcfrom;
    private Double swgsalpcthru;
    private Double swgsnumcfrom;
    private Double swgsnumcthru;
    private Double swgsalpdfrom;
    private Double swgsalpdthru;
    private Double swgsnumdfrom;
    private Double swgsnumdthru;
    private Double swgsalpffrom;
    private Double swgsalpfthru;
    private Double swgsnumffrom;
    private Double swgsnumfthru;
    /**
     * The grading-period start and end dates are plain text with no parsing here, so their format
     * is whatever the loading code supplies. Periods 7 and 8 are declared further down, not next
     * to 1 through 6, so code that walks all periods must reach for those fields too.
     */
    private String swgp1fromdate = "";
    private String swgp1thrudate = "";
    private String swgp2fromdate = "";
    private String swgp2thrudate = "";
    private String swgp3fromdate = "";
    private String swgp3thrudate = "";
    private String swgp4fromdate = "";
    private String swgp4thrudate = "";
    private String swgp5fromdate = "";
    private String swgp5thrudate = "";
    private String swgp6fromdate = "";
    private String swgp6thrudate = "";
    /**
     * A single text value that sits with the period dates but has no from and thru pair of its
     * own.
     */
    private String swgpsummer = "";
    private String swhrgdfrom = "";
    private String swhrgdthru = "";
    /**
     * These are the only numeric bounds in this group; the surrounding honor-roll settings are all
     * text. A blank column leaves them null, and nothing requires swhrgpafrom to be at or below
     * swhrgpathru.
     */
    private Double swhrgpafrom;
    private Double swhrgpathru;
    private String swhrlowgrade = "";
    private String swhrdiscription = "";
    /**
     * swhrexsungegdfrom is a different field from swhrexsundegdfrom declared near the end. Writing
     * one through its setter never updates the other, so a caller must set whichever one its
     * reader expects.
     */
    private String swhrexsungegdfrom = "";
    private String swhrexsungegdthru = "";
    private String swhrexsunge = "";
    private String swhrexcludezero = "";
    private String swhogdfrom = "";
    private String swhogdthru = "";
    /**
     * Three Double values and one Integer count make up this group. Because swhotomanyfs is
     * Integer, a blank column leaves it null rather than 0.
     */
    private Double swhogpainc;
    private Double swhogpadec;
    private Double swhogpalow;
    private Integer swhotomanyfs;
    private String swwggdfrom = "";
    private String swwggdthru = "";
    /**
     * These weights hold one entry per grading period plus the e and ce entries, with periods 7
     * and 8 further down. Any of them may be null. For example, summing 25.0, 25.0 and a null
     * entry as double values throws on the null. A caller has to substitute a value for null
     * before doing arithmetic.
     */
    private Double swwgp1;
    private Double swwgp2;
    private Double swwgp3;
    private Double swwge1;
    private Double swwge2;
    private Double swwgce1;
    private Double swwgp4;
    private Double swwgp5;
    private Double swwgp6;
    private Double swwge3;
    private Double swwge4;
    /**
     * swwgce2 is a separate field from wgce2 declared near the end. Each has its own setter, and a
     * value written to one is not seen through the other.
     */
    private Double swwgce2;
    private String swmpgdfrom = "";
    private String swmpgdthru = "";
    /**
     * The year and semester entries in this group are Integer, while the rest of the group is
     * text. A caller reading the minimums such as swmpminqpa has to parse them; for example, "2.0"
     * stays a String here.
     */
    private Integer swmpgpyear;
    private Integer swmpgpsem1;
    private Integer swmpgpsem2;
    /**
     * swmplastgporexam2 and swmplastpgorexam2, declared near the end, are two distinct fields.
     * Each has its own setter, and they are never copied into each other.
     */
    private String swmplastgporexam1 = "";
    private String swmplastgporexam2 = "";
    private String swmpgp2or3 = "";
    private String swmpgp5or6 = "";
    private String swmpminqpa = "";
    /**
     * These text entries run p1 to p6 with e1 to e4 and c1. Entries p7 and p8 are declared further
     * down, so the seventh and eighth slots live apart from this block.
     */
    private String swmpp1 = "";
    private String swmpp2 = "";
    private String swmpp3 = "";
    private String swmpe1 = "";
    private String swmpe2 = "";
    private String swmpp4 = "";
    private String swmpp5 = "";
    private String swmpp6 = "";
    private String swmpe3 = "";
    private String swmpe4 = "";
    private String swmpc1 = "";
    private String swmpminqpyr = "";
    private String swmpminqps1 = "";
    private String swmpminqps2 = "";
    /**
     * Every report-card setting in this block is text, so a setting that was never set reads as ""
     * rather than null. Anything other than "" appears only after a setter has stored it.
     */
    private String swrcgdfrom = "";
    private String swrcgdthru = "";
    private String swrcdetail = "";
    private String swrcshowpromoted = "";
    private String swrcgradedisplay = "";
    private String swrcpartialcredit = "";
    private String swrcdisplaycredit = "";
    private String swrcmovehalf = "";
    private String swrchoorays = "";
    private String swrcabsencetype = "";
    private String swrcsemestergpa = "";
    private String swrcfinalgpa = "";
    private String swrcdispsem = "";
    private String swrcdispfin = "";
    private String swfloor1gdfrom = "";
    private String swfloor1gdthru = "";
    /**
     * Six floor blocks follow, each with a text from and thru plus Integer max and min. A blank
     * column leaves max or min null. No check keeps min at or below max, so a max of 50 with a min
     * of 60 is stored unchanged.
     */
    private Integer swfloor1max;
    private Integer swfloor1min;
    private String swfloor2gdfrom = "";
    private String swfloor2gdthru = "";
    private Integer swfloor2max;
    private Integer swfloor2min;
    private String swfloor3gdfrom = "";
    private String swfloor3gdthru = "";
    private Integer swfloor3max;
    private Integer swfloor3min;
    private String swfloor4gdfrom = "";
    private String swfloor4gdthru = "";
    private Integer swfloor4max;
    private Integer swfloor4min;
    private String swfloor5gdfrom = "";
    private String swfloor5gdthru = "";
    private Integer swfloor5max;
    private Integer swfloor5min;
    private String swfloor6gdfrom = "";
    private String swfloor6gdthru = "";
    private Integer swfloor6max;
    private Integer swfloor6min;
    private String swpggdfrom = "";
    private String swpggdthru = "";
    /**
     * In this posting group most settings are text. The exceptions are swpgfloorgp, swpgfloorexam
     * and swpglockout, which are Integer, and swpgroundupon, which is Double. Any of those four
     * may be null when blank.
     */
    private String swpgposttype = "";
    private String swpgavgtype = "";
    private String swpgexamrequired = "";
    private String swpgfinalrequired = "";
    private String swpgavgondetail = "";
    private String swpgusefloor = "";
    private Integer swpgfloorgp;
    private Integer swpgfloorexam;
    private String swpggensemester = "";
    private String swpgcomments = "";
    private String swpgfinalonf = "";
    private String swpgautopostatnd = "";
    private String swpgautopostexam = "";
    private String swpgautoposti = "";
    /**
     * A Double, so a value such as 0.5 is kept with its fraction. A blank column leaves it null
     * rather than 0.0.
     */
    private Double swpgroundupon;
    private Integer swpglockout;
    private String swpgpasswdreq = "";
    private String swpgautosave = "";
    private String swpgautoprint = "";
    private String swpgautocalc = "";
    private String swqpgdfrom = "";
    private String swqpgdthru = "";
    /**
     * These three totals are Integer. The per-period totals swqptotgp1 to 6 and swqptotge1 to 4
     * are declared separately near the end. All of them may be null when their column is blank.
     */
    private Integer swqptotyear;
    private Integer swqptotsem1;
    private Integer swqptotsem2;
    private String swtbpercentgdfrom = "";
    private String swtbpercode = "";
    private String swtbaddgdfrom = "";
    private String swtbaddgdthru = "";
    /**
     * swtbaddptfrom and swtbaddptthru are text here. The numbered slots swtbadd1ptfrom through
     * swtbadd4ptthru further down are Integer. The same point bound, such as 10, is therefore
     * stored as "10" in this pair but as 10 in a numbered slot.
     */
    private String swtbaddptfrom = "";
    private String swtbaddptthru = "";
    private String swtbaddpt = "";
    private String swcalcgdfrom = "";
    private String swcalcgdthru = "";
    /**
     * The method is a single text value. Its description lives in swcalcdescription near the end,
     * and the two are set independently.
     */
    private String swcalcmethod = "";
    private String swtrgdfrom = "";
    private String swtrgdthru = "";
    /**
     * All transcript settings here are text. swtrminunits, declared near the end, belongs to the
     * same prefix but is set through its own setter.
     */
    private String swtralphonor = "";
    private String swtrnumhonor = "";
    private String swtrranktie = "";
    private String swtrpartcredit = "";
    private String swtrrankon = "";
    private String swtrtiebreaker = "";
    private String swsent = "";
    /**
     * The sent date is held as text and is never parsed or checked here.
     */
    private String swsentdate = "";
    private String swlastflag = "";
    /**
     * Ten spare text columns and, after them, ten spare Double columns. The text ones start as ""
     * and the Double ones start as null, matching the rule used for every other field.
     */
    private String swchar0 = "";
    private String swchar1 = "";
    private String swchar2 = "";
    private String swchar3 = "";
    private String swchar4 = "";
    private String swchar5 = "";
    private String swchar6 = "";
    private String swchar7 = "";
    private String swchar8 = "";
    private String swchar9 = "";
    private Double swfloat0;
    private Double swfloat1;
    private Double swfloat2;
    private Double swfloat3;
    private Double swfloat4;
    private Double swfloat5;
    private Double swfloat6;
    private Double swfloat7;
    private Double swfloat8;
    private Double swfloat9;
    /**
     * Integer values that stay null when their column is blank.
     */
    private Integer swtmprecord;
    private Integer swsponsorrec;
    private String rectype = "";
    private String year = "";
    private String school = "";
    /**
     * Separate from swwgce2 above. A value written through setWgce2 is not seen through swwgce2,
     * and the reverse also holds.
     */
    private Double wgce2;
    private String swmplastpgorexam2 = "";
    /**
     * These per-period totals cover periods 1 to 6 and e1 to e4. Each is Integer and null when
     * blank.
     */
    private Integer swqptotgp1;
    private Integer swqptotgp2;
    private Integer swqptotgp3;
    private Integer swqptotgp4;
    private Integer swqptotgp5;
    private Integer swqptotgp6;
    private Integer swqptotge1;
    private Integer swqptotge2;
    private Integer swqptotge3;
    private Integer swqptotge4;
    /**
     * These three percentages are Integer, unlike swtbpercent, which is text.
     */
    private Integer swtbvpercent;
    private Integer swtbcpercent;
    private Integer swtbhpercent;
    /**
     * Four numbered slots, each with text grade bounds and Integer point bounds. Nothing ties slot
     * n to slot n+1, and no order between ptfrom and ptthru is enforced.
     */
    private String swtbadd1gdfrom = "";
    private String swtbadd1gdthru = "";
    private Integer swtbadd1ptfrom;
    private Integer swtbadd1ptthru;
    private String swtbadd2gdfrom = "";
    private String swtbadd2gdthru = "";
    private Integer swtbadd2ptfrom;
    private Integer swtbadd2ptthru;
    private String swtbadd3gdfrom = "";
    private String swtbadd3gdthru = "";
    private Integer swtbadd3ptfrom;
    private Integer swtbadd3ptthru;
    private String swtbadd4gdfrom = "";
    private String swtbadd4gdthru = "";
    private Integer swtbadd4ptfrom;
    private Integer swtbadd4ptthru;
    private String swtrminunits = "";
    private String swhrexsundegdfrom = "";
    private String swcalcdescription = "";
    /**
     * Periods 7 and 8 complete the date slots that start at swgp1fromdate. They are text like the
     * others and default to "".
     */
    private String swgp7fromdate = "";
    private String swgp7thrudate = "";
    private String swgp8fromdate = "";
    private String swgp8thrudate = "";
    /**
     * These weights extend swwgp1 through swwgp6 to eight periods. Like the others they are Double
     * and null when blank.
     */
    private Double swwgp7;
    private Double swwgp8;
    private String swmpp7 = "";
    private String swmpp8 = "";
    private String swpgrollover = "";
    private String swpgnegpost = "";
    private String swpgdecimal = "";
    private String swpggbupdate = "";
    private String swpgeocpassfailingclass = "";
    private String swusegrade9ppp = "";
    private String swrchscreditonly = "";
    /**
     * The only primitive field in the record. It cannot hold null and reads false until
     * setSwpgavgtypeoverride(true) is called, so a caller cannot tell "never set" apart from "set
     * to false".
     */
    private boolean swpgavgtypeoverride = false;
    /**
     * Six more letter groups, o, sp, s, sm, n and u, use the same alp and num from and thru layout
     * as a through f above. They are Double and null when blank, and nothing orders from against
     * thru.
     */
    private Double swgsalpofrom;
    private Double swgsalpothru;
    private Double swgsnumofrom;
    private Double swgsnumothru;
    private Double swgsalpspfrom;
    private Double swgsalpspthru;
    private Double swgsnumspfrom;
    private Double swgsnumspthru;
    private Double swgsalpsfrom;
    private Double swgsalpsthru;
    private Double swgsnumsfrom;
    private Double swgsnumsthru;
    private Double swgsalpsmfrom;
    private Double swgsalpsmthru;
    private Double swgsnumsmfrom;
    private Double swgsnumsmthru;
    private Double swgsalpnfrom;
    private Double swgsalpnthru;
    private Double swgsnumnfrom;
    private Double swgsnumnthru;
    private Double swgsalpufrom;
    private Double swgsalputhru;
    private Double swgsnumufrom;
    private Double swgsnumuthru;
    /**
     * These closing settings are all text and default to "".
     */
    private String swgsstandard = "";
    private String swgsalternate = "";
    private String swdefaultweight = "";
    private String swgrades = "";
    private String swlocksectionsoncreation = "";

    /**
     * Returns the stored reference as is. That is "" on a fresh record and null only if null was
     * passed to setSwgpschedtype.
     */
    public String getSwgpschedtype() {
        return swgpschedtype;
    }

    /**
     * Stores the argument unchanged. Because String is immutable, later reassignment of the
     * caller's variable does not affect the stored value.
     */
    public void setSwgpschedtype(String swgpschedtype) {
        this.swgpschedtype = swgpschedtype;
    }

    /**
     * Writes district only; swdistrict keeps its previous value.
     */
    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Takes text, even though the three sibling percentages have Integer setters.
     */
    public void setSwtbpercent(String swtbpercent) {
        this.swtbpercent = swtbpercent;
    }

    /**
     * Returns the stored start bound with no parsing. A caller needing a number must convert it,
     * and may get "" back on a fresh record.
     */
    public String getSwgpgdfrom() {
        return swgpgdfrom;
    }

    public void setSwgpgdfrom(String swgpgdfrom) {
        this.swgpgdfrom = swgpgdfrom;
    }

    /**
     * Returns the end bound exactly as it was stored.
     */
    public String getSwgpgdthru() {
        return swgpgdthru;
    }

    public void setSwgpgdthru(String swgpgdthru) {
        this.swgpgdthru = swgpgdthru;
    }

    /**
     * Reads swrectype only; a value written through setRectype is never returned here.
     */
    public String getSwrectype() {
        return swrectype;
    }

    public void setSwrectype(String swrectype) {
        this.swrectype = swrectype;
    }

    /**
     * Returns "" until setSwrcgpatype has stored a value.
     */
    public String getSwrcgpatype() {
        return swrcgpatype;
    }

    public void setSwrcgpatype(String swrcgpatype) {
        this.swrcgpatype = swrcgpatype;
    }

    /**
     * The record number is stored as text, so a value such as "0042" keeps its leading zeros.
     */
    public void setRecnum(String recnum) {
        this.recnum = recnum;
    }

    public void setSwyear(String swyear) {
        this.swyear = swyear;
    }

    /**
     * Writes swdistrict only; district keeps its own value.
     */
    public void setSwdistrict(String swdistrict) {
        this.swdistrict = swdistrict;
    }

    public void setSwschool(String swschool) {
        this.swschool = swschool;
    }

    public void setSwgsaltscale(String swgsaltscale) {
        this.swgsaltscale = swgsaltscale;
    }

    public void setSwgsgdfrom(String swgsgdfrom) {
        this.swgsgdfrom = swgsgdfrom;
    }

    public void setSwgsgdthru(String swgsgdthru) {
        this.swgsgdthru = swgsgdthru;
    }

    /**
     * Accepts null, which puts the bound back to its blank state. The same holds for every Double
     * and Integer setter in this record.
     */
    public void setSwgsalpafrom(Double swgsalpafrom) {
        this.swgsalpafrom = swgsalpafrom;
    }

    public void setSwgsalpathru(Double swgsalpathru) {
        this.swgsalpathru = swgsalpathru;
    }

    public void setSwgsnumafrom(Double swgsnumafrom) {
        this.swgsnumafrom = swgsnumafrom;
    }

    public void setSwgsnumathru(Double swgsnumathru) {
        this.swgsnumathru = swgsnumathru;
    }

    public void setSwgsalpbfrom(Double swgsalpbfrom) {
        this.swgsalpbfrom = swgsalpbfrom;
    }

    public void setSwgsalpbthru(Double swgsalpbthru) {
        this.swgsalpbthru = swgsalpbthru;
    }

    public void setSwgsnumbfrom(Double swgsnumbfrom) {
        this.swgsnumbfrom = swgsnumbfrom;
    }

    public void setSwgsnumbthru(Double swgsnumbthru) {
        this.swgsnumbthru = swgsnumbthru;
    }

    public void setSwgsalpcfrom(Double swgsalpcfrom) {
        this.swgsalpcfrom = swgsalpcfrom;
    }

    public void setSwgsalpcthru(Double swgsalpcthru) {
        this.swgsalpcthru = swgsalpcthru;
    }

    public void setSwgsnumcfrom(Double swgsnumcfrom) {
        this.swgsnumcfrom = swgsnumcfrom;
    }

    public void setSwgsnumcthru(Double swgsnumcthru) {
        this.swgsnumcthru = swgsnumcthru;
    }

    public void setSwgsalpdfrom(Double swgsalpdfrom) {
        this.swgsalpdfrom = swgsalpdfrom;
    }

    public void setSwgsalpdthru(Double swgsalpdthru) {
        this.swgsalpdthru = swgsalpdthru;
    }

    public void setSwgsnumdfrom(Double swgsnumdfrom) {
        this.swgsnumdfrom = swgsnumdfrom;
    }

    public void setSwgsnumdthru(Double swgsnumdthru) {
        this.swgsnumdthru = swgsnumdthru;
    }

    public void setSwgsalpffrom(Double swgsalpffrom) {
        this.swgsalpffrom = swgsalpffrom;
    }

    public void setSwgsalpfthru(Double swgsalpfthru) {
        this.swgsalpfthru = swgsalpfthru;
    }

    public void setSwgsnumffrom(Double swgsnumffrom) {
        this.swgsnumffrom = swgsnumffrom;
    }

    public void setSwgsnumfthru(Double swgsnumfthru) {
        this.swgsnumfthru = swgsnumfthru;
    }

    /**
     * Stores the date text verbatim, with no parsing, so an empty or malformed date is kept
     * exactly as given.
     */
    public void setSwgp1fromdate(String swgp1fromdate) {
        this.swgp1fromdate = swgp1fromdate;
    }

    public void setSwgp1thrudate(String swgp1thrudate) {
        this.swgp1thrudate = swgp1thrudate;
    }

    public void setSwgp2fromdate(String swgp2fromdate) {
        this.swgp2fromdate = swgp2fromdate;
    }

    public void setSwgp2thrudate(String swgp2thrudate) {
        this.swgp2thrudate = swgp2thrudate;
    }

    public void setSwgp3fromdate(String swgp3fromdate) {
        this.swgp3fromdate = swgp3fromdate;
    }

    public void setSwgp3thrudate(String swgp3thrudate) {
        this.swgp3thrudate = swgp3thrudate;
    }

    public void setSwgp4fromdate(String swgp4fromdate) {
        this.swgp4fromdate = swgp4fromdate;
    }

    public void setSwgp4thrudate(String swgp4thrudate) {
        this.swgp4thrudate = swgp4thrudate;
    }

    public void setSwgp5fromdate(String swgp5fromdate) {
        this.swgp5fromdate = swgp5fromdate;
    }

    public void setSwgp5thrudate(String swgp5thrudate) {
        this.swgp5thrudate = swgp5thrudate;
    }

    public void setSwgp6fromdate(String swgp6fromdate) {
        this.swgp6fromdate = swgp6fromdate;
    }

    public void setSwgp6thrudate(String swgp6thrudate) {
        this.swgp6thrudate = swgp6thrudate;
    }

    public void setSwgpsummer(String swgpsummer) {
        this.swgpsummer = swgpsummer;
    }

    public void setSwhrgdfrom(String swhrgdfrom) {
        this.swhrgdfrom = swhrgdfrom;
    }

    public void setSwhrgdthru(String swhrgdthru) {
        this.swhrgdthru = swhrgdthru;
    }

    public void setSwhrgpafrom(Double swhrgpafrom) {
        this.swhrgpafrom = swhrgpafrom;
    }

    public void setSwhrgpathru(Double swhrgpathru) {
        this.swhrgpathru = swhrgpathru;
    }

    public void setSwhrlowgrade(String swhrlowgrade) {
        this.swhrlowgrade = swhrlowgrade;
    }

    public void setSwhrdiscription(String swhrdiscription) {
        this.swhrdiscription = swhrdiscription;
    }

    public void setSwhrexsungegdfrom(String swhrexsungegdfrom) {
        this.swhrexsungegdfrom = swhrexsungegdfrom;
    }

    public void setSwhrexsungegdthru(String swhrexsungegdthru) {
        this.swhrexsungegdthru = swhrexsungegdthru;
    }

    public void setSwhrexsunge(String swhrexsunge) {
        this.swhrexsunge = swhrexsunge;
    }

    public void setSwhrexcludezero(String swhrexcludezero) {
        this.swhrexcludezero = swhrexcludezero;
    }

    public void setSwhogdfrom(String swhogdfrom) {
        this.swhogdfrom = swhogdfrom;
    }

    public void setSwhogdthru(String swhogdthru) {
        this.swhogdthru = swhogdthru;
    }

    public void setSwhogpainc(Double swhogpainc) {
        this.swhogpainc = swhogpainc;
    }

    public void setSwhogpadec(Double swhogpadec) {
        this.swhogpadec = swhogpadec;
    }

    public void setSwhogpalow(Double swhogpalow) {
        this.swhogpalow = swhogpalow;
    }

    /**
     * Takes an Integer, while the three neighbouring setters take Double.
     */
    public void setSwhotomanyfs(Integer swhotomanyfs) {
        this.swhotomanyfs = swhotomanyfs;
    }

    public void setSwwggdfrom(String swwggdfrom) {
        this.swwggdfrom = swwggdfrom;
    }

    public void setSwwggdthru(String swwggdthru) {
        this.swwggdthru = swwggdthru;
    }

    public void setSwwgp1(Double swwgp1) {
        this.swwgp1 = swwgp1;
    }

    public void setSwwgp2(Double swwgp2) {
        this.swwgp2 = swwgp2;
    }

    public void setSwwgp3(Double swwgp3) {
        this.swwgp3 = swwgp3;
    }

    public void setSwwge1(Double swwge1) {
        this.swwge1 = swwge1;
    }

    public void setSwwge2(Double swwge2) {
        this.swwge2 = swwge2;
    }

    public void setSwwgce1(Double swwgce1) {
        this.swwgce1 = swwgce1;
    }

    public void setSwwgp4(Double swwgp4) {
        this.swwgp4 = swwgp4;
    }

    public void setSwwgp5(Double swwgp5) {
        this.swwgp5 = swwgp5;
    }

    public void setSwwgp6(Double swwgp6) {
        this.swwgp6 = swwgp6;
    }

    public void setSwwge3(Double swwge3) {
        this.swwge3 = swwge3;
    }

    public void setSwwge4(Double swwge4) {
        this.swwge4 = swwge4;
    }

    /**
     * Writes swwgce2 only, not wgce2.
     */
    public void setSwwgce2(Double swwgce2) {
        this.swwgce2 = swwgce2;
    }

    public void setSwmpgdfrom(String swmpgdfrom) {
        this.swmpgdfrom = swmpgdfrom;
    }

    public void setSwmpgdthru(String swmpgdthru) {
        this.swmpgdthru = swmpgdthru;
    }

    public void setSwmpgpyear(Integer swmpgpyear) {
        this.swmpgpyear = swmpgpyear;
    }

    public void setSwmpgpsem1(Integer swmpgpsem1) {
        this.swmpgpsem1 = swmpgpsem1;
    }

    public void setSwmpgpsem2(Integer swmpgpsem2) {
        this.swmpgpsem2 = swmpgpsem2;
    }

    public void setSwmplastgporexam1(String swmplastgporexam1) {
        this.swmplastgporexam1 = swmplastgporexam1;
    }

    /**
     * Writes swmplastgporexam2, not swmplastpgorexam2, which has its own setter further down.
     */
    public void setSwmplastgporexam2(String swmplastgporexam2) {
        this.swmplastgporexam2 = swmplastgporexam2;
    }

    public void setSwmpgp2or3(String swmpgp2or3) {
        this.swmpgp2or3 = swmpgp2or3;
    }

    public void setSwmpgp5or6(String swmpgp5or6) {
        this.swmpgp5or6 = swmpgp5or6;
    }

    public void setSwmpminqpa(String swmpminqpa) {
        this.swmpminqpa = swmpminqpa;
    }

    public void setSwmpp1(String swmpp1) {
        this.swmpp1 = swmpp1;
    }

    public void setSwmpp2(String swmpp2) {
        this.swmpp2 = swmpp2;
    }

    public void setSwmpp3(String swmpp3) {
        this.swmpp3 = swmpp3;
    }

    public void setSwmpe1(String swmpe1) {
        this.swmpe1 = swmpe1;
    }

    public void setSwmpe2(String swmpe2) {
        this.swmpe2 = swmpe2;
    }

    public void setSwmpp4(String swmpp4) {
        this.swmpp4 = swmpp4;
    }

    public void setSwmpp5(String swmpp5) {
        this.swmpp5 = swmpp5;
    }

    public void setSwmpp6(String swmpp6) {
        this.swmpp6 = swmpp6;
    }

    public void setSwmpe3(String swmpe3) {
        this.swmpe3 = swmpe3;
    }

    public void setSwmpe4(String swmpe4) {
        this.swmpe4 = swmpe4;
    }

    public void setSwmpc1(String swmpc1) {
        this.swmpc1 = swmpc1;
    }

    public void setSwmpminqpyr(String swmpminqpyr) {
        this.swmpminqpyr = swmpminqpyr;
    }

    public void setSwmpminqps1(String swmpminqps1) {
        this.swmpminqps1 = swmpminqps1;
    }

    public void setSwmpminqps2(String swmpminqps2) {
        this.swmpminqps2 = swmpminqps2;
    }

    public void setSwrcgdfrom(String swrcgdfrom) {
        this.swrcgdfrom = swrcgdfrom;
    }

    public void setSwrcgdthru(String swrcgdthru) {
        this.swrcgdthru = swrcgdthru;
    }

    public void setSwrcdetail(String swrcdetail) {
        this.swrcdetail = swrcdetail;
    }

    public void setSwrcshowpromoted(String swrcshowpromoted) {
        this.swrcshowpromoted = swrcshowpromoted;
    }

    public void setSwrcgradedisplay(String swrcgradedisplay) {
        this.swrcgradedisplay = swrcgradedisplay;
    }

    public void setSwrcpartialcredit(String swrcpartialcredit) {
        this.swrcpartialcredit = swrcpartialcredit;
    }

    public void setSwrcdisplaycredit(String swrcdisplaycredit) {
        this.swrcdisplaycredit = swrcdisplaycredit;
    }

    public void setSwrcmovehalf(String swrcmovehalf) {
        this.swrcmovehalf = swrcmovehalf;
    }

    public void setSwrchoorays(String swrchoorays) {
        this.swrchoorays = swrchoorays;
    }

    public void setSwrcabsencetype(String swrcabsencetype) {
        this.swrcabsencetype = swrcabsencetype;
    }

    public void setSwrcsemestergpa(String swrcsemestergpa) {
        this.swrcsemestergpa = swrcsemestergpa;
    }

    public void setSwrcfinalgpa(String swrcfinalgpa) {
        this.swrcfinalgpa = swrcfinalgpa;
    }

    public void setSwrcdispsem(String swrcdispsem) {
        this.swrcdispsem = swrcdispsem;
    }

    public void setSwrcdispfin(String swrcdispfin) {
        this.swrcdispfin = swrcdispfin;
    }

    public void setSwfloor1gdfrom(String swfloor1gdfrom) {
        this.swfloor1gdfrom = swfloor1gdfrom;
    }

    public void setSwfloor1gdthru(String swfloor1gdthru) {
        this.swfloor1gdthru = swfloor1gdthru;
    }

    /**
     * Stores the max without comparing it to swfloor1min.
     */
    public void setSwfloor1max(Integer swfloor1max) {
        this.swfloor1max = swfloor1max;
    }

    public void setSwfloor1min(Integer swfloor1min) {
        this.swfloor1min = swfloor1min;
    }

    public void setSwfloor2gdfrom(String swfloor2gdfrom) {
        this.swfloor2gdfrom = swfloor2gdfrom;
    }

    public void setSwfloor2gdthru(String swfloor2gdthru) {
        this.swfloor2gdthru = swfloor2gdthru;
    }

    public void setSwfloor2max(Integer swfloor2max) {
        this.swfloor2max = swfloor2max;
    }

    public void setSwfloor2min(Integer swfloor2min) {
        this.swfloor2min = swfloor2min;
    }

    public void setSwfloor3gdfrom(String swfloor3gdfrom) {
        this.swfloor3gdfrom = swfloor3gdfrom;
    }

    public void setSwfloor3gdthru(String swfloor3gdthru) {
        this.swfloor3gdthru = swfloor3gdthru;
    }

    public void setSwfloor3max(Integer swfloor3max) {
        this.swfloor3max = swfloor3max;
    }

    public void setSwfloor3min(Integer swfloor3min) {
        this.swfloor3min = swfloor3min;
    }

    public void setSwfloor4gdfrom(String swfloor4gdfrom) {
        this.swfloor4gdfrom = swfloor4gdfrom;
    }

    public void setSwfloor4gdthru(String swfloor4gdthru) {
        this.swfloor4gdthru = swfloor4gdthru;
    }

    public void setSwfloor4max(Integer swfloor4max) {
        this.swfloor4max = swfloor4max;
    }

    public void setSwfloor4min(Integer swfloor4min) {
        this.swfloor4min = swfloor4min;
    }

    public void setSwfloor5gdfrom(String swfloor5gdfrom) {
        this.swfloor5gdfrom = swfloor5gdfrom;
    }

    public void setSwfloor5gdthru(String swfloor5gdthru) {
        this.swfloor5gdthru = swfloor5gdthru;
    }

    public void setSwfloor5max(Integer swfloor5max) {
        this.swfloor5max = swfloor5max;
    }

    public void setSwfloor5min(Integer swfloor5min) {
        this.swfloor5min = swfloor5min;
    }

    public void setSwfloor6gdfrom(String swfloor6gdfrom) {
        this.swfloor6gdfrom = swfloor6gdfrom;
    }

    public void setSwfloor6gdthru(String swfloor6gdthru) {
        this.swfloor6gdthru = swfloor6gdthru;
    }

    public void setSwfloor6max(Integer swfloor6max) {
        this.swfloor6max = swfloor6max;
    }

    public void setSwfloor6min(Integer swfloor6min) {
        this.swfloor6min = swfloor6min;
    }

    public void setSwpggdfrom(String swpggdfrom) {
        this.swpggdfrom = swpggdfrom;
    }

    public void setSwpggdthru(String swpggdthru) {
        this.swpggdthru = swpggdthru;
    }

    public void setSwpgposttype(String swpgposttype) {
        this.swpgposttype = swpgposttype;
    }

    public void setSwpgavgtype(String swpgavgtype) {
        this.swpgavgtype = swpgavgtype;
    }

    public void setSwpgexamrequired(String swpgexamrequired) {
        this.swpgexamrequired = swpgexamrequired;
    }

    public void setSwpgfinalrequired(String swpgfinalrequired) {
        this.swpgfinalrequired = swpgfinalrequired;
    }

    public void setSwpgavgondetail(String swpgavgondetail) {
        this.swpgavgondetail = swpgavgondetail;
    }

    public void setSwpgusefloor(String swpgusefloor) {
        this.swpgusefloor = swpgusefloor;
    }

    public void setSwpgfloorgp(Integer swpgfloorgp) {
        this.swpgfloorgp = swpgfloorgp;
    }

    public void setSwpgfloorexam(Integer swpgfloorexam) {
        this.swpgfloorexam = swpgfloorexam;
    }

    public void setSwpggensemester(String swpggensemester) {
        this.swpggensemester = swpggensemester;
    }

    public void setSwpgcomments(String swpgcomments) {
        this.swpgcomments = swpgcomments;
    }

    public void setSwpgfinalonf(String swpgfinalonf) {
        this.swpgfinalonf = swpgfinalonf;
    }

    public void setSwpgautopostatnd(String swpgautopostatnd) {
        this.swpgautopostatnd = swpgautopostatnd;
    }

    public void setSwpgautopostexam(String swpgautopostexam) {
        this.swpgautopostexam = swpgautopostexam;
    }

    public void setSwpgautoposti(String swpgautoposti) {
        this.swpgautoposti = swpgautoposti;
    }

    /**
     * Stores the Double unchanged; nothing rounds or bounds it here.
     */
    public void setSwpgroundupon(Double swpgroundupon) {
        this.swpgroundupon = swpgroundupon;
    }

    public void setSwpglockout(Integer swpglockout) {
        this.swpglockout = swpglockout;
    }

    public void setSwpgpasswdreq(String swpgpasswdreq) {
        this.swpgpasswdreq = swpgpasswdreq;
    }

    public void setSwpgautosave(String swpgautosave) {
        this.swpgautosave = swpgautosave;
    }

    public void setSwpgautoprint(String swpgautoprint) {
        this.swpgautoprint = swpgautoprint;
    }

    public void setSwpgautocalc(String swpgautocalc) {
        this.swpgautocalc = swpgautocalc;
    }

    public void setSwqpgdfrom(String swqpgdfrom) {
        this.swqpgdfrom = swqpgdfrom;
    }

    public void setSwqpgdthru(String swqpgdthru) {
        this.swqpgdthru = swqpgdthru;
    }

    public void setSwqptotyear(Integer swqptotyear) {
        this.swqptotyear = swqptotyear;
    }

    public void setSwqptotsem1(Integer swqptotsem1) {
        this.swqptotsem1 = swqptotsem1;
    }

    public void setSwqptotsem2(Integer swqptotsem2) {
        this.swqptotsem2 = swqptotsem2;
    }

    public void setSwtbpercentgdfrom(String swtbpercentgdfrom) {
        this.swtbpercentgdfrom = swtbpercentgdfrom;
    }

    public void setSwtbpercode(String swtbpercode) {
        this.swtbpercode = swtbpercode;
    }

    public void setSwtbaddgdfrom(String swtbaddgdfrom) {
        this.swtbaddgdfrom = swtbaddgdfrom;
    }

    public void setSwtbaddgdthru(String swtbaddgdthru) {
        this.swtbaddgdthru = swtbaddgdthru;
    }

    /**
     * Takes text, while the numbered swtbadd1ptfrom to swtbadd4ptfrom setters take Integer.
     */
    public void setSwtbaddptfrom(String swtbaddptfrom) {
        this.swtbaddptfrom = swtbaddptfrom;
    }

    public void setSwtbaddptthru(String swtbaddptthru) {
        this.swtbaddptthru = swtbaddptthru;
    }

    public void setSwtbaddpt(String swtbaddpt) {
        this.swtbaddpt = swtbaddpt;
    }

    public void setSwcalcgdfrom(String swcalcgdfrom) {
        this.swcalcgdfrom = swcalcgdfrom;
    }

    public void setSwcalcgdthru(String swcalcgdthru) {
        this.swcalcgdthru = swcalcgdthru;
    }

    public void setSwcalcmethod(String swcalcmethod) {
        this.swcalcmethod = swcalcmethod;
    }

    public void setSwtrgdfrom(String swtrgdfrom) {
        this.swtrgdfrom = swtrgdfrom;
    }

    public void setSwtrgdthru(String swtrgdthru) {
        this.swtrgdthru = swtrgdthru;
    }

    public void setSwtralphonor(String swtralphonor) {
        this.swtralphonor = swtralphonor;
    }

    public void setSwtrnumhonor(String swtrnumhonor) {
        this.swtrnumhonor = swtrnumhonor;
    }

    public void setSwtrranktie(String swtrranktie) {
        this.swtrranktie = swtrranktie;
    }

    public void setSwtrpartcredit(String swtrpartcredit) {
        this.swtrpartcredit = swtrpartcredit;
    }

    public void setSwtrrankon(String swtrrankon) {
        this.swtrrankon = swtrrankon;
    }

    public void setSwtrtiebreaker(String swtrtiebreaker) {
        this.swtrtiebreaker = swtrtiebreaker;
    }

    public void setSwsent(String swsent) {
        this.swsent = swsent;
    }

    public void setSwsentdate(String swsentdate) {
        this.swsentdate = swsentdate;
    }

    public void setSwlastflag(String swlastflag) {
        this.swlastflag = swlastflag;
    }

    public void setSwchar0(String swchar0) {
        this.swchar0 = swchar0;
    }

    public void setSwchar1(String swchar1) {
        this.swchar1 = swchar1;
    }

    public void setSwchar2(String swchar2) {
        this.swchar2 = swchar2;
    }

    public void setSwchar3(String swchar3) {
        this.swchar3 = swchar3;
    }

    public void setSwchar4(String swchar4) {
        this.swchar4 = swchar4;
    }

    public void setSwchar5(String swchar5) {
        this.swchar5 = swchar5;
    }

    public void setSwchar6(String swchar6) {
        this.swchar6 = swchar6;
    }

    public void setSwchar7(String swchar7) {
        this.swchar7 = swchar7;
    }

    public void setSwchar8(String swchar8) {
        this.swchar8 = swchar8;
    }

    public void setSwchar9(String swchar9) {
        this.swchar9 = swchar9;
    }

    public void setSwfloat0(Double swfloat0) {
        this.swfloat0 = swfloat0;
    }

    public void setSwfloat1(Double swfloat1) {
        this.swfloat1 = swfloat1;
    }

    public void setSwfloat2(Double swfloat2) {
        this.swfloat2 = swfloat2;
    }

    public void setSwfloat3(Double swfloat3) {
        this.swfloat3 = swfloat3;
    }

    public void setSwfloat4(Double swfloat4) {
        this.swfloat4 = swfloat4;
    }

    public void setSwfloat5(Double swfloat5) {
        this.swfloat5 = swfloat5;
    }

    public void setSwfloat6(Double swfloat6) {
        this.swfloat6 = swfloat6;
    }

    public void setSwfloat7(Double swfloat7) {
        this.swfloat7 = swfloat7;
    }

    public void setSwfloat8(Double swfloat8) {
        this.swfloat8 = swfloat8;
    }

    public void setSwfloat9(Double swfloat9) {
        this.swfloat9 = swfloat9;
    }

    public void setSwtmprecord(Integer swtmprecord) {
        this.swtmprecord = swtmprecord;
    }

    public void setSwsponsorrec(Integer swsponsorrec) {
        this.swsponsorrec = swsponsorrec;
    }

    public void setRectype(String rectype) {
        this.rectype = rectype;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    /**
     * Writes wgce2 only, leaving swwgce2 untouched.
     */
    public void setWgce2(Double wgce2) {
        this.wgce2 = wgce2;
    }

    /**
     * The companion of setSwmplastgporexam2 above, writing a different field.
     */
    public void setSwmplastpgorexam2(String swmplastpgorexam2) {
        this.swmplastpgorexam2 = swmplastpgorexam2;
    }

    public void setSwqptotgp1(Integer swqptotgp1) {
        this.swqptotgp1 = swqptotgp1;
    }

    public void setSwqptotgp2(Integer swqptotgp2) {
        this.swqptotgp2 = swqptotgp2;
    }

    public void setSwqptotgp3(Integer swqptotgp3) {
        this.swqptotgp3 = swqptotgp3;
    }

    public void setSwqptotgp4(Integer swqptotgp4) {
        this.swqptotgp4 = swqptotgp4;
    }

    public void setSwqptotgp5(Integer swqptotgp5) {
        this.swqptotgp5 = swqptotgp5;
    }

    public void setSwqptotgp6(Integer swqptotgp6) {
        this.swqptotgp6 = swqptotgp6;
    }

    public void setSwqptotge1(Integer swqptotge1) {
        this.swqptotge1 = swqptotge1;
    }

    public void setSwqptotge2(Integer swqptotge2) {
        this.swqptotge2 = swqptotge2;
    }

    public void setSwqptotge3(Integer swqptotge3) {
        this.swqptotge3 = swqptotge3;
    }

    public void setSwqptotge4(Integer swqptotge4) {
        this.swqptotge4 = swqptotge4;
    }

    public void setSwtbvpercent(Integer swtbvpercent) {
        this.swtbvpercent = swtbvpercent;
    }

    public void setSwtbcpercent(Integer swtbcpercent) {
        this.swtbcpercent = swtbcpercent;
    }

    public void setSwtbhpercent(Integer swtbhpercent) {
        this.swtbhpercent = swtbhpercent;
    }

    public void setSwtbadd1gdfrom(String swtbadd1gdfrom) {
        this.swtbadd1gdfrom = swtbadd1gdfrom;
    }

    public void setSwtbadd1gdthru(String swtbadd1gdthru) {
        this.swtbadd1gdthru = swtbadd1gdthru;
    }

    public void setSwtbadd1ptfrom(Integer swtbadd1ptfrom) {
        this.swtbadd1ptfrom = swtbadd1ptfrom;
    }

    public void setSwtbadd1ptthru(Integer swtbadd1ptthru) {
        this.swtbadd1ptthru = swtbadd1ptthru;
    }

    public void setSwtbadd2gdfrom(String swtbadd2gdfrom) {
        this.swtbadd2gdfrom = swtbadd2gdfrom;
    }

    public void setSwtbadd2gdthru(String swtbadd2gdthru) {
        this.swtbadd2gdthru = swtbadd2gdthru;
    }

    public void setSwtbadd2ptfrom(Integer swtbadd2ptfrom) {
        this.swtbadd2ptfrom = swtbadd2ptfrom;
    }

    public void setSwtbadd2ptthru(Integer swtbadd2ptthru) {
        this.swtbadd2ptthru = swtbadd2ptthru;
    }

    public void setSwtbadd3gdfrom(String swtbadd3gdfrom) {
        this.swtbadd3gdfrom = swtbadd3gdfrom;
    }

    public void setSwtbadd3gdthru(String swtbadd3gdthru) {
        this.swtbadd3gdthru = swtbadd3gdthru;
    }

    public void setSwtbadd3ptfrom(Integer swtbadd3ptfrom) {
        this.swtbadd3ptfrom = swtbadd3ptfrom;
    }

    public void setSwtbadd3ptthru(Integer swtbadd3ptthru) {
        this.swtbadd3ptthru = swtbadd3ptthru;
    }

    public void setSwtbadd4gdfrom(String swtbadd4gdfrom) {
        this.swtbadd4gdfrom = swtbadd4gdfrom;
    }

    public void setSwtbadd4gdthru(String swtbadd4gdthru) {
        this.swtbadd4gdthru = swtbadd4gdthru;
    }

    public void setSwtbadd4ptfrom(Integer swtbadd4ptfrom) {
        this.swtbadd4ptfrom = swtbadd4ptfrom;
    }

    public void setSwtbadd4ptthru(Integer swtbadd4ptthru) {
        this.swtbadd4ptthru = swtbadd4ptthru;
    }

    public void setSwtrminunits(String swtrminunits) {
        this.swtrminunits = swtrminunits;
    }

    /**
     * Writes swhrexsundegdfrom, not swhrexsungegdfrom.
     */
    public void setSwhrexsundegdfrom(String swhrexsundegdfrom) {
        this.swhrexsundegdfrom = swhrexsundegdfrom;
    }

    public void setSwcalcdescription(String swcalcdescription) {
        this.swcalcdescription = swcalcdescription;
    }

    public void setSwgp7fromdate(String swgp7fromdate) {
        this.swgp7fromdate = swgp7fromdate;
    }

    public void setSwgp7thrudate(String swgp7thrudate) {
        this.swgp7thrudate = swgp7thrudate;
    }

    public void setSwgp8fromdate(String swgp8fromdate) {
        this.swgp8fromdate = swgp8fromdate;
    }

    public void setSwgp8thrudate(String swgp8thrudate) {
        this.swgp8thrudate = swgp8thrudate;
    }

    public void setSwwgp7(Double swwgp7) {
        this.swwgp7 = swwgp7;
    }

    public void setSwwgp8(Double swwgp8) {
        this.swwgp8 = swwgp8;
    }

    public void setSwmpp7(String swmpp7) {
        this.swmpp7 = swmpp7;
    }

    public void setSwmpp8(String swmpp8) {
        this.swmpp8 = swmpp8;
    }

    public void setSwpgrollover(String swpgrollover) {
        this.swpgrollover = swpgrollover;
    }

    public void setSwpgnegpost(String swpgnegpost) {
        this.swpgnegpost = swpgnegpost;
    }

    public void setSwpgdecimal(String swpgdecimal) {
        this.swpgdecimal = swpgdecimal;
    }

    public void setSwpggbupdate(String swpggbupdate) {
        this.swpggbupdate = swpggbupdate;
    }

    public void setSwpgeocpassfailingclass(String swpgeocpassfailingclass) {
        this.swpgeocpassfailingclass = swpgeocpassfailingclass;
    }

    public void setSwusegrade9ppp(String swusegrade9ppp) {
        this.swusegrade9ppp = swusegrade9ppp;
    }

    public void setSwrchscreditonly(String swrchscreditonly) {
        this.swrchscreditonly = swrchscreditonly;
    }

    /**
     * Takes a primitive boolean, so a caller holding a Boolean that is null would throw
     * NullPointerException on unboxing before this method runs.
     */
    public void setSwpgavgtypeoverride(boolean swpgavgtypeoverride) {
        this.swpgavgtypeoverride = swpgavgtypeoverride;
    }

    /**
     * Starts the setters for the o, sp, s, sm, n and u groups. Each stores its Double as given,
     * and null resets it to blank.
     */
    public void setSwgsalpofrom(Double swgsalpofrom) {
        this.swgsalpofrom = swgsalpofrom;
    }

    public void setSwgsalpothru(Double swgsalpothru) {
        this.swgsalpothru = swgsalpothru;
    }

    public void setSwgsnumofrom(Double swgsnumofrom) {
        this.swgsnumofrom = swgsnumofrom;
    }

    public void setSwgsnumothru(Double swgsnumothru) {
        this.swgsnumothru = swgsnumothru;
    }

    public void setSwgsalpspfrom(Double swgsalpspfrom) {
        this.swgsalpspfrom = swgsalpspfrom;
    }

    public void setSwgsalpspthru(Double swgsalpspthru) {
        this.swgsalpspthru = swgsalpspthru;
    }

    public void setSwgsnumspfrom(Double swgsnumspfrom) {
        this.swgsnumspfrom = swgsnumspfrom;
    }

    public void setSwgsnumspthru(Double swgsnumspthru) {
        this.swgsnumspthru = swgsnumspthru;
    }

    public void setSwgsalpsfrom(Double swgsalpsfrom) {
        this.swgsalpsfrom = swgsalpsfrom;
    }

    public void setSwgsalpsthru(Double swgsalpsthru) {
        this.swgsalpsthru = swgsalpsthru;
    }

    public void setSwgsnumsfrom(Double swgsnumsfrom) {
        this.swgsnumsfrom = swgsnumsfrom;
    }

    public void setSwgsnumsthru(Double swgsnumsthru) {
        this.swgsnumsthru = swgsnumsthru;
    }

    public void setSwgsalpsmfrom(Double swgsalpsmfrom) {
        this.swgsalpsmfrom = swgsalpsmfrom;
    }

    public void setSwgsalpsmthru(Double swgsalpsmthru) {
        this.swgsalpsmthru = swgsalpsmthru;
    }

    public void setSwgsnumsmfrom(Double swgsnumsmfrom) {
        this.swgsnumsmfrom = swgsnumsmfrom;
    }

    public void setSwgsnumsmthru(Double swgsnumsmthru) {
        this.swgsnumsmthru = swgsnumsmthru;
    }

    public void setSwgsalpnfrom(Double swgsalpnfrom) {
        this.swgsalpnfrom = swgsalpnfrom;
    }

    public void setSwgsalpnthru(Double swgsalpnthru) {
        this.swgsalpnthru = swgsalpnthru;
    }

    public void setSwgsnumnfrom(Double swgsnumnfrom) {
        this.swgsnumnfrom = swgsnumnfrom;
    }

    public void setSwgsnumnthru(Double swgsnumnthru) {
        this.swgsnumnthru = swgsnumnthru;
    }

    public void setSwgsalpufrom(Double swgsalpufrom) {
        this.swgsalpufrom = swgsalpufrom;
    }

    public void setSwgsalputhru(Double swgsalputhru) {
        this.swgsalputhru = swgsalputhru;
    }

    public void setSwgsnumufrom(Double swgsnumufrom) {
        this.swgsnumufrom = swgsnumufrom;
    }

    public void setSwgsnumuthru(Double swgsnumuthru) {
        this.swgsnumuthru = swgsnumuthru;
    }

    /**
     * Writes swgsstandard only; swgsalternate and swgsaltscale keep their own values.
     */
    public void setSwgsstandard(String swgsstandard) {
        this.swgsstandard = swgsstandard;
    }

    public void setSwgsalternate(String swgsalternate) {
        this.swgsalternate = swgsalternate;
    }

    public void setSwdefaultweight(String swdefaultweight) {
        this.swdefaultweight = swdefaultweight;
    }

    public void setSwgrades(String swgrades) {
        this.swgrades = swgrades;
    }

    /**
     * The last setter. Like the others it stores text verbatim, so passing null leaves null where
     * "" was.
     */
    public void setSwlocksectionsoncreation(String swlocksectionsoncreation) {
        this.swlocksectionsoncreation = swlocksectionsoncreation;
    }

}
