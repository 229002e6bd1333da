/*
 * Holds one student master row as text fields, filled either from a query row through the vector
 * constructor or one by one through setters. The row constructor matches each header regardless of
 * case and trims each cell. It rewrites the date columns to mm/dd/yyyy and then derives the age,
 * sped type and 504 flag from the loaded values. Display helpers build person names, comma lists
 * of spec codes, clubs and alarms, and a one-row PamsData address from the same fields. Derived
 * values are computed once at load time, so later setters do not refresh them.
 */
package com.belbetec.PamsDataTypes.Types;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * One stu0001 row. Getters and setters are named after the columns (getStsidno for stsidno); dates
 * are held as mm/dd/yyyy, phones as area code and number in separate columns. recnum is held as
 * text (callers use getRecnum() as a String), which is why this cannot extend
 * TalveLio.stumaster.stStudentRecord, whose getRecnum() returns int.
 */
public class studentRecord implements Serializable {

    /** Sped types held by spedType (compared with ==, so they are the literal constants). */
    public final String _SPEDSTU = "SPED";
    /**
     * setSpedType maps the text SPEECH to this field, so a caller that compares by reference gets
     * this same object back from getSpedType.
     */
    public final String _SPEDSPEECH = "SPEECH";

    /** "SPED" / "SPEECH" / "", set by the roster from the sped checker, else from the spec codes. */
    private String spedType = "";
    /** 504 status, set by the roster from the 504 checker, else from the spec codes. */
    private boolean st504Status = false;
    private boolean isHomebound = false;

    /** When true the names are written first name first (Thai forms). */
    private boolean useFirst = false;
    /**
     * Kept as text. The row constructor fills it from the recnum column; on an empty record it
     * stays "" until setRecnum is called.
     */
    private String recnum = "";
    private boolean sthealthcondition = false;

    /**
     * Every column field starts as "", so on an empty record each getter returns "" and the name
     * and list helpers build "". Setters store what they are given, including null, which join,
     * listLine and the spec checks treat as empty.
     */
    private String stsethnic = "";
    /**
     * Phone columns come in pairs, one name with and one without a trailing 1. Each column is
     * copied on its own and no method here joins a pair.
     */
    private String sthphone1 = "";
    private String sthphone = "";
    /**
     * The *aduuid columns keep the text the query returned; nothing in this class parses or checks
     * them.
     */
    private String staddressaduuid = "";
    private String stfhomeph = "";
    private String stfhomeph1 = "";
    private String stghomeph = "";
    private String stghomeph1 = "";
    private String stfworkph = "";
    private String stfworkph1 = "";
    private String stfcellph = "";
    private String stfcellph1 = "";
    private String stgworkph = "";
    private String stgworkph1 = "";
    private String stgcellph = "";
    private String stgcellph1 = "";
    private String stmhomeph = "";
    private String stmhomeph1 = "";
    private String stmworkph = "";
    private String stmworkph1 = "";
    private String stmcellph = "";
    private String stmcellph1 = "";
    /**
     * Address sets carry the same f, m, g and e prefixes that the father, mother, guardian and
     * emergency name getters read. They are copied as trimmed text and are not packed like the
     * student's mailing address.
     */
    private String stfaddress1 = "";
    private String stfaddress2 = "";
    private String stfcity = "";
    private String stfstate = "";
    private String stfzip = "";
    private String stgaddress1 = "";
    private String stgaddress2 = "";
    private String stgcity = "";
    private String stgstate = "";
    private String stgzip = "";
    private String stecellph = "";
    private String stecellph1 = "";
    private String stmaddress1 = "";
    private String stmaddress2 = "";
    private String stmcity = "";
    private String stmstate = "";
    private String stmzip = "";
    private String stehomeph = "";
    private String stehomeph1 = "";
    private String steworkph = "";
    private String steworkph1 = "";
    private String steworkphext = "";
    private String stfzip4 = "";
    private String stgzip4 = "";
    private String steaddress1 = "";
    private String steaddress2 = "";
    private String stecity = "";
    private String stestate = "";
    private String stezip = "";
    private String sterelationship = "";
    private String stfworkphext = "";
    private String stmworkphext = "";
    private String stehomephext = "";
    private String stgworkphext = "";
    /**
     * The 911 columns form a second student address set, separate from the mailing address;
     * getFullMailingAddress does not read them.
     */
    private String staddress911aduuid = "";
    private String stfemp = "";
    private String stgemp = "";
    private String stmorningbus = "";
    private String steveningbus = "";
    private String sthphoneext = "";
    private String stfhomephext = "";
    private String stmhomephext = "";
    private String stghomephext = "";
    private String stcohortyear = "";
    private String stmaddressaduuid = "";
    private String stfaddressaduuid = "";
    private String stgaddressaduuid = "";
    private String stmzip4 = "";
    private String stmmaidname = "";
    /**
     * Reformatted at load like the other date columns.
     */
    private String stgraduationdate = "";
    private String steaddressaduuid = "";
    private String stmemp = "";
    private String stoverage = "";
    private String stfbeeper = "";
    private String stfbeeper1 = "";
    private String stmbeeper = "";
    private String stmbeeper1 = "";
    private String stebeeper = "";
    private String stebeeper1 = "";
    private String stgbeeper = "";
    private String stgbeeper1 = "";
    private String stspecialtranscode = "";
    private String stspecialtransstop = "";
    private String stzip4911 = "";
    private String stezip4 = "";
    /**
     * The alias name parts, together with their title and suffix, are what getAliasFullName
     * assembles.
     */
    private String staliasfname = "";
    private String staliaslname = "";
    private String stfmilitary = "";
    private String stmmilitary = "";
    private String stgmilitary = "";
    private String stcellph = "";
    private String stcellph1 = "";
    private String ststucellph = "";
    private String ststucellph1 = "";
    private String stbirthcity = "";
    /**
     * Twelve fee amount columns, indexed 0 to 11, kept as text with no numeric parsing or totals.
     */
    private String stfeeamount0 = "";
    private String stfeeamount1 = "";
    private String stfeeamount2 = "";
    private String stfeeamount3 = "";
    private String stfeeamount4 = "";
    private String stfeeamount5 = "";
    private String stfeeamount6 = "";
    private String stfeeamount7 = "";
    private String stfeeamount8 = "";
    private String stfeeamount9 = "";
    private String stfeeamount10 = "";
    private String stfeeamount11 = "";
    private String stmorningstop = "";
    private String steveningstop = "";
    /**
     * The resides-with name parts have no title field, which is why getResidesWithFullName passes
     * an empty title.
     */
    private String stresideswithlname = "";
    private String stresideswithfname = "";
    private String stresideswithmidname = "";
    private String stfssn = "";
    private String stmssn = "";
    private String steemp = "";
    private String stgssn = "";
    private String staliasmidname = "";
    private String staliassuffix = "";
    private String ststutitle = "";
    private String staliastitle = "";
    private String stentryyear = "";
    private String stchar0 = "";
    /**
     * Fee, total payment and close date come in twelve sets indexed 0 to 11. Only the close dates
     * pass through formatDate when loaded; the amounts stay text.
     */
    private String stfeeclosedate0 = "";
    private String stfee0 = "";
    private String stfeetotalpayment0 = "";
    private String stfee1 = "";
    private String stfeetotalpayment1 = "";
    private String stfeeclosedate1 = "";
    private String stfee2 = "";
    private String stfeetotalpayment2 = "";
    private String stfeeclosedate2 = "";
    private String stfee3 = "";
    private String stfeetotalpayment3 = "";
    private String stfeeclosedate3 = "";
    private String stfee4 = "";
    private String stfeetotalpayment4 = "";
    private String stfeeclosedate4 = "";
    private String stfee5 = "";
    private String stfeetotalpayment5 = "";
    private String stfeeclosedate5 = "";
    private String stfee6 = "";
    private String stfeetotalpayment6 = "";
    private String stfeeclosedate6 = "";
    private String stfee7 = "";
    private String stfeetotalpayment7 = "";
    private String stfeeclosedate7 = "";
    private String stfee8 = "";
    private String stfeetotalpayment8 = "";
    private String stfeeclosedate8 = "";
    private String stfee9 = "";
    private String stfeetotalpayment9 = "";
    private String stfeeclosedate9 = "";
    private String stfee10 = "";
    private String stfeetotalpayment10 = "";
    private String stfeeclosedate10 = "";
    private String stfee11 = "";
    private String stfeetotalpayment11 = "";
    private String stfeeclosedate11 = "";
    private String stresideswithsuffix = "";
    private String stusentrydate = "";
    private String sthomelangcode = "";
    private String sttransportcode = "";
    private String stchangedate = "";
    private String stbellname = "";
    private String stbirthcountry = "";
    private String stbirthstate = "";
    private String stcitzncountry = "";
    private String streligion = "";
    private String stgaddress911aduuid = "";
    private String stmorningbusaduuid = "";
    private String steveningbusaduuid = "";
    /**
     * Student id as text: trimmed by the row constructor, but stored untouched by setStsidno.
     */
    private String stsidno = "";
    private String stfname = "";
    private String stlname = "";
    private String stmidname = "";
    private String stsuffix = "";
    private String stgrade = "";
    private String stgender = "";
    private String stethnic = "";
    private String stdistrict = "";
    private String stschool = "";
    private String stsisschool = "";
    private String styear = "";
    /**
     * mm/dd/yyyy when it was loaded from a yyyy-mm-dd column; computeAge reads it in that form.
     */
    private String stbirthdate = "";
    private String stedate = "";
    private String stldate = "";
    private String stecode = "";
    private String stlcode = "";
    private String stfcode = "";
    private String stssn = "";
    /**
     * These six mailing address columns are the values getFullMailingAddress puts into its single
     * row, in the same order.
     */
    private String staddress1 = "";
    private String staddress2 = "";
    private String stcity = "";
    private String ststate = "";
    private String stzip = "";
    private String stzip4 = "";
    private String staddress1911 = "";
    private String staddress2911 = "";
    private String stcity911 = "";
    private String ststate911 = "";
    private String stzip911 = "";
    private String sthomeroom = "";
    private String stcounselor = "";
    private String stadvisor = "";
    private String stlunch = "";
    private String ststateid = "";
    private String stteam = "";
    private String sttransto = "";
    private String sttransfrom = "";
    private String stbreakfast = "";
    /**
     * isLEP compares this code exactly, so the trimming done by the row constructor matters.
     */
    private String stenglishprof = "";
    private String stcomments = "";
    private String strosterid = "";
    /**
     * Mother, father, guardian and emergency name parts, each group read by its own *FullName
     * getter together with its title and suffix.
     */
    private String stmfname = "";
    private String stmlname = "";
    private String stmmidname = "";
    private String stmsuffix = "";
    private String stmtitle = "";
    private String stffname = "";
    private String stflname = "";
    private String stfmidname = "";
    private String stfsuffix = "";
    private String stftitle = "";
    private String stgfname = "";
    private String stglname = "";
    private String stgmidname = "";
    private String stgsuffix = "";
    private String stgtitle = "";
    private String stefname = "";
    private String stelname = "";
    private String stemidname = "";
    private String stesuffix = "";
    private String stmemail = "";
    private String stfemail = "";
    private String stgemail = "";
    /**
     * Age as text: the stage column when the row has one, otherwise derived from stbirthdate, or
     * whatever setstAge stored later.
     */
    private String stage = "";
    /**
     * The ten spec slots feed specCodes in index order. That order fixes the output of
     * getSpecialCodes and getSpecialCodesLine, and the slots decide spedType and st504Status at
     * load.
     */
    private String stspec0 = "";
    private String stspec1 = "";
    private String stspec2 = "";
    private String stspec3 = "";
    private String stspec4 = "";
    private String stspec5 = "";
    private String stspec6 = "";
    private String stspec7 = "";
    private String stspec8 = "";
    private String stspec9 = "";
    /**
     * Clubs 0 to 9 are only joined for display by getClubsLine, which skips the blank ones.
     */
    private String stclubs0 = "";
    private String stclubs1 = "";
    private String stclubs2 = "";
    private String stclubs3 = "";
    private String stclubs4 = "";
    private String stclubs5 = "";
    private String stclubs6 = "";
    private String stclubs7 = "";
    private String stclubs8 = "";
    private String stclubs9 = "";
    private String stetitle = "";
    private String stcgrade = "";
    /**
     * Alarms 0 to 9 are only joined for display by getAlarmsLine, which skips the blank ones.
     */
    private String stalarm0 = "";
    private String stalarm1 = "";
    private String stalarm2 = "";
    private String stalarm3 = "";
    private String stalarm4 = "";
    private String stalarm5 = "";
    private String stalarm6 = "";
    private String stalarm7 = "";
    private String stalarm8 = "";
    private String stalarm9 = "";

    /**
     * An empty record; every column reads back as "".
     */
    public studentRecord() {
    }

    /**
     * Loads one row of a stu0001 query: headers holds the column names, data the cell values in
     * the same order. Null cells become "", dates (yyyy-mm-dd) become mm/dd/yyyy.
     */
    public studentRecord(Vector data, Vector headers) {
        // Running the empty constructor first leaves every field at its "" or false default before
        // any cell is copied.
        this();
        // Any stage column sets this, even one whose cell is empty. The age then stays "" and is
        // not computed from the birth date.
        boolean hasAge = false;
        // Stops at the shorter of the two vectors, so a short data row leaves the remaining
        // columns at "" instead of failing.
        for (int j = 0; j < headers.size() && j < data.size(); j++) {
            // Headers are compared after trimming and lowercasing, so STSIDNO and stsidno reach
            // the same branch.
            String col = String.valueOf(headers.elementAt(j)).trim().toLowerCase();
            Object cell = data.elementAt(j);
            // A null cell and a cell whose text is null both become ""; every other value is
            // trimmed before it is stored or formatted.
            String value = (cell == null || cell.toString().equals("null")) ? "" : cell.toString().trim();
            // Each header matches at most one branch and unknown names fall through and are
            // ignored. A name repeated in the header is assigned again, so its later cell wins.
            if (col.equals("recnum")) {
                recnum = value;
            } else if (col.equals("stage")) {
                stage = value;
                hasAge = true;
            } else if (col.equals("stsidno")) {
                stsidno = value;
            } else if (col.equals("stgender")) {
                stgender = value;
            } else if (col.equals("stgrade")) {
                stgrade = value;
            } else if (col.equals("stschool")) {
                stschool = value;
            } else if (col.equals("stethnic")) {
                stethnic = value;
            } else if (col.equals("stdistrict")) {
                stdistrict = value;
            } else if (col.equals("stsethnic")) {
                stsethnic = value;
            } else if (col.equals("stfname")) {
                stfname = value;
            } else if (col.equals("styear")) {
                styear = value;
            } else if (col.equals("stlname")) {
                stlname = value;
            } else if (col.equals("stbirthdate")) {
                // Date columns go through formatDate before storing; every other column is stored
                // as the trimmed text.
                stbirthdate = formatDate(value);
            } else if (col.equals("staddress1")) {
                staddress1 = value;
            } else if (col.equals("stmidname")) {
                stmidname = value;
            } else if (col.equals("stcity")) {
                stcity = value;
            } else if (col.equals("stzip")) {
                stzip = value;
            } else if (col.equals("sthphone1")) {
                sthphone1 = value;
            } else if (col.equals("stldate")) {
                // stldate is reformatted in the same way as the birth date.
                stldate = formatDate(value);
            } else if (col.equals("ststate")) {
                ststate = value;
            } else if (col.equals("staddress2")) {
                staddress2 = value;
            } else if (col.equals("sthphone")) {
                sthphone = value;
            } else if (col.equals("stedate")) {
                // stedate is also converted from yyyy-mm-dd to mm/dd/yyyy here.
                stedate = formatDate(value);
            } else if (col.equals("stecode")) {
                stecode = value;
            } else if (col.equals("stssn")) {
                stssn = value;
            } else if (col.equals("staddressaduuid")) {
                staddressaduuid = value;
            } else if (col.equals("stfhomeph")) {
                stfhomeph = value;
            } else if (col.equals("stfhomeph1")) {
                stfhomeph1 = value;
            } else if (col.equals("stghomeph")) {
                stghomeph = value;
            } else if (col.equals("stghomeph1")) {
                stghomeph1 = value;
            } else if (col.equals("stlcode")) {
                stlcode = value;
            } else if (col.equals("sthomeroom")) {
                sthomeroom = value;
            } else if (col.equals("stfworkph")) {
                stfworkph = value;
            } else if (col.equals("stfworkph1")) {
                stfworkph1 = value;
            } else if (col.equals("stfcellph")) {
                stfcellph = value;
            } else if (col.equals("stfcellph1")) {
                stfcellph1 = value;
            } else if (col.equals("stgworkph")) {
                stgworkph = value;
            } else if (col.equals("stgworkph1")) {
                stgworkph1 = value;
            } else if (col.equals("stgcellph")) {
                stgcellph = value;
            } else if (col.equals("stgcellph1")) {
                stgcellph1 = value;
            } else if (col.equals("stsisschool")) {
                stsisschool = value;
            } else if (col.equals("stmhomeph")) {
                stmhomeph = value;
            } else if (col.equals("stmhomeph1")) {
                stmhomeph1 = value;
            } else if (col.equals("stsuffix")) {
                stsuffix = value;
            } else if (col.equals("stzip4")) {
                stzip4 = value;
            } else if (col.equals("stenglishprof")) {
                stenglishprof = value;
            } else if (col.equals("stmworkph")) {
                stmworkph = value;
            } else if (col.equals("stmworkph1")) {
                stmworkph1 = value;
            } else if (col.equals("stmcellph")) {
                stmcellph = value;
            } else if (col.equals("stmcellph1")) {
                stmcellph1 = value;
            } else if (col.equals("stfaddress1")) {
                stfaddress1 = value;
            } else if (col.equals("stfaddress2")) {
                stfaddress2 = value;
            } else if (col.equals("stfcity")) {
                stfcity = value;
            } else if (col.equals("stfstate")) {
                stfstate = value;
            } else if (col.equals("stfzip")) {
                stfzip = value;
            } else if (col.equals("stgaddress1")) {
                stgaddress1 = value;
            } else if (col.equals("stgaddress2")) {
                stgaddress2 = value;
            } else if (col.equals("stgcity")) {
                stgcity = value;
            } else if (col.equals("stgstate")) {
                stgstate = value;
            } else if (col.equals("stgzip")) {
                stgzip = value;
            } else if (col.equals("stlunch")) {
                stlunch = value;
            } else if (col.equals("ststateid")) {
                ststateid = value;
            } else if (col.equals("stecellph")) {
                stecellph = value;
            } else if (col.equals("stecellph1")) {
                stecellph1 = value;
            } else if (col.equals("stmaddress1")) {
                stmaddress1 = value;
            } else if (col.equals("stmaddress2")) {
                stmaddress2 = value;
            } else if (col.equals("stmcity")) {
                stmcity = value;
            } else if (col.equals("stmstate")) {
                stmstate = value;
            } else if (col.equals("stmzip")) {
                stmzip = value;
            } else if (col.equals("stehomeph")) {
                stehomeph = value;
            } else if (col.equals("stehomeph1")) {
                stehomeph1 = value;
            } else if (col.equals("steworkph")) {
                steworkph = value;
            } else if (col.equals("steworkph1")) {
                steworkph1 = value;
            } else if (col.equals("stspec0")) {
                // The spec slots loaded in these branches are read after the loop to set the sped
                // type and the 504 flag, so they must all be in place first.
                stspec0 = value;
            } else if (col.equals("stspec1")) {
                stspec1 = value;
            } else if (col.equals("stspec2")) {
                stspec2 = value;
            } else if (col.equals("staddress1911")) {
                staddress1911 = value;
            } else if (col.equals("staddress2911")) {
                staddress2911 = value;
            } else if (col.equals("stcity911")) {
                stcity911 = value;
            } else if (col.equals("ststate911")) {
                ststate911 = value;
            } else if (col.equals("stzip911")) {
                stzip911 = value;
            } else if (col.equals("steworkphext")) {
                steworkphext = value;
            } else if (col.equals("stfzip4")) {
                stfzip4 = value;
            } else if (col.equals("stgzip4")) {
                stgzip4 = value;
            } else if (col.equals("stspec3")) {
                stspec3 = value;
            } else if (col.equals("stspec4")) {
                stspec4 = value;
            } else if (col.equals("stspec5")) {
                stspec5 = value;
            } else if (col.equals("stspec6")) {
                stspec6 = value;
            } else if (col.equals("stspec7")) {
                stspec7 = value;
            } else if (col.equals("stspec8")) {
                stspec8 = value;
            } else if (col.equals("stspec9")) {
                stspec9 = value;
            } else if (col.equals("steaddress1")) {
                steaddress1 = value;
            } else if (col.equals("steaddress2")) {
                steaddress2 = value;
            } else if (col.equals("stecity")) {
                stecity = value;
            } else if (col.equals("stestate")) {
                stestate = value;
            } else if (col.equals("stezip")) {
                stezip = value;
            } else if (col.equals("sterelationship")) {
                sterelationship = value;
            } else if (col.equals("stfworkphext")) {
                stfworkphext = value;
            } else if (col.equals("stmworkphext")) {
                stmworkphext = value;
            } else if (col.equals("stehomephext")) {
                stehomephext = value;
            } else if (col.equals("stgworkphext")) {
                stgworkphext = value;
            } else if (col.equals("stteam")) {
                stteam = value;
            } else if (col.equals("stmlname")) {
                stmlname = value;
            } else if (col.equals("stflname")) {
                stflname = value;
            } else if (col.equals("staddress911aduuid")) {
                staddress911aduuid = value;
            } else if (col.equals("stfemp")) {
                stfemp = value;
            } else if (col.equals("stgemp")) {
                stgemp = value;
            } else if (col.equals("stmorningbus")) {
                stmorningbus = value;
            } else if (col.equals("steveningbus")) {
                steveningbus = value;
            } else if (col.equals("sthphoneext")) {
                sthphoneext = value;
            } else if (col.equals("stfhomephext")) {
                stfhomephext = value;
            } else if (col.equals("stmhomephext")) {
                stmhomephext = value;
            } else if (col.equals("stghomephext")) {
                stghomephext = value;
            } else if (col.equals("stmfname")) {
                stmfname = value;
            } else if (col.equals("stffname")) {
                stffname = value;
            } else if (col.equals("stcohortyear")) {
                stcohortyear = value;
            } else if (col.equals("stfcode")) {
                stfcode = value;
            } else if (col.equals("stmaddressaduuid")) {
                stmaddressaduuid = value;
            } else if (col.equals("stfaddressaduuid")) {
                stfaddressaduuid = value;
            } else if (col.equals("stgaddressaduuid")) {
                stgaddressaduuid = value;
            } else if (col.equals("stmzip4")) {
                stmzip4 = value;
            } else if (col.equals("stglname")) {
                stglname = value;
            } else if (col.equals("stfemail")) {
                stfemail = value;
            } else if (col.equals("stmemail")) {
                stmemail = value;
            } else if (col.equals("stgemail")) {
                stgemail = value;
            } else if (col.equals("stmmaidname")) {
                stmmaidname = value;
            } else if (col.equals("stgraduationdate")) {
                // The graduation date is one of the date columns converted here.
                stgraduationdate = formatDate(value);
            } else if (col.equals("steaddressaduuid")) {
                steaddressaduuid = value;
            } else if (col.equals("stmemp")) {
                stmemp = value;
            } else if (col.equals("stoverage")) {
                stoverage = value;
            } else if (col.equals("stgfname")) {
                stgfname = value;
            } else if (col.equals("stfbeeper")) {
                stfbeeper = value;
            } else if (col.equals("stfbeeper1")) {
                stfbeeper1 = value;
            } else if (col.equals("stmbeeper")) {
                stmbeeper = value;
            } else if (col.equals("stmbeeper1")) {
                stmbeeper1 = value;
            } else if (col.equals("stelname")) {
                stelname = value;
            } else if (col.equals("stefname")) {
                stefname = value;
            } else if (col.equals("stebeeper")) {
                stebeeper = value;
            } else if (col.equals("stebeeper1")) {
                stebeeper1 = value;
            } else if (col.equals("stgbeeper")) {
                stgbeeper = value;
            } else if (col.equals("stgbeeper1")) {
                stgbeeper1 = value;
            } else if (col.equals("stspecialtranscode")) {
                stspecialtranscode = value;
            } else if (col.equals("stspecialtransstop")) {
                stspecialtransstop = value;
            } else if (col.equals("stzip4911")) {
                stzip4911 = value;
            } else if (col.equals("stezip4")) {
                stezip4 = value;
            } else if (col.equals("strosterid")) {
                strosterid = value;
            } else if (col.equals("staliasfname")) {
                staliasfname = value;
            } else if (col.equals("staliaslname")) {
                staliaslname = value;
            } else if (col.equals("stfmidname")) {
                stfmidname = value;
            } else if (col.equals("stmmidname")) {
                stmmidname = value;
            } else if (col.equals("stgmidname")) {
                stgmidname = value;
            } else if (col.equals("stfmilitary")) {
                stfmilitary = value;
            } else if (col.equals("stmmilitary")) {
                stmmilitary = value;
            } else if (col.equals("stgmilitary")) {
                stgmilitary = value;
            } else if (col.equals("stcellph")) {
                stcellph = value;
            } else if (col.equals("stcellph1")) {
                stcellph1 = value;
            } else if (col.equals("ststucellph")) {
                ststucellph = value;
            } else if (col.equals("ststucellph1")) {
                ststucellph1 = value;
            } else if (col.equals("stbirthcity")) {
                stbirthcity = value;
            } else if (col.equals("stfeeamount0")) {
                stfeeamount0 = value;
            } else if (col.equals("stfeeamount1")) {
                stfeeamount1 = value;
            } else if (col.equals("stfeeamount2")) {
                stfeeamount2 = value;
            } else if (col.equals("stfeeamount3")) {
                stfeeamount3 = value;
            } else if (col.equals("stfeeamount4")) {
                stfeeamount4 = value;
            } else if (col.equals("stfeeamount5")) {
                stfeeamount5 = value;
            } else if (col.equals("stfeeamount6")) {
                stfeeamount6 = value;
            } else if (col.equals("stfeeamount7")) {
                stfeeamount7 = value;
            } else if (col.equals("stfeeamount8")) {
                stfeeamount8 = value;
            } else if (col.equals("stfeeamount9")) {
                stfeeamount9 = value;
            } else if (col.equals("stfeeamount10")) {
                stfeeamount10 = value;
            } else if (col.equals("stfeeamount11")) {
                stfeeamount11 = value;
            } else if (col.equals("stfsuffix")) {
                stfsuffix = value;
            } else if (col.equals("stmsuffix")) {
                stmsuffix = value;
            } else if (col.equals("stgsuffix")) {
                stgsuffix = value;
            } else if (col.equals("stmorningstop")) {
                stmorningstop = value;
            } else if (col.equals("steveningstop")) {
                steveningstop = value;
            } else if (col.equals("stbreakfast")) {
                stbreakfast = value;
            } else if (col.equals("stresideswithlname")) {
                stresideswithlname = value;
            } else if (col.equals("stresideswithfname")) {
                stresideswithfname = value;
            } else if (col.equals("stresideswithmidname")) {
                stresideswithmidname = value;
            } else if (col.equals("stfssn")) {
                stfssn = value;
            } else if (col.equals("stmssn")) {
                stmssn = value;
            } else if (col.equals("stemidname")) {
                stemidname = value;
            } else if (col.equals("steemp")) {
                steemp = value;
            } else if (col.equals("stgssn")) {
                stgssn = value;
            } else if (col.equals("staliasmidname")) {
                staliasmidname = value;
            } else if (col.equals("staliassuffix")) {
                staliassuffix = value;
            } else if (col.equals("ststutitle")) {
                ststutitle = value;
            } else if (col.equals("staliastitle")) {
                staliastitle = value;
            } else if (col.equals("stentryyear")) {
                stentryyear = value;
            } else if (col.equals("stchar0")) {
                stchar0 = value;
            } else if (col.equals("stfeeclosedate0")) {
                // Each fee close date, 0 to 11, is converted; the fee and payment amounts next to
                // it are stored as text.
                stfeeclosedate0 = formatDate(value);
            } else if (col.equals("stfee0")) {
                stfee0 = value;
            } else if (col.equals("stfeetotalpayment0")) {
                stfeetotalpayment0 = value;
            } else if (col.equals("stfee1")) {
                stfee1 = value;
            } else if (col.equals("stfeetotalpayment1")) {
                stfeetotalpayment1 = value;
            } else if (col.equals("stfeeclosedate1")) {
                stfeeclosedate1 = formatDate(value);
            } else if (col.equals("stfee2")) {
                stfee2 = value;
            } else if (col.equals("stfeetotalpayment2")) {
                stfeetotalpayment2 = value;
            } else if (col.equals("stfeeclosedate2")) {
                stfeeclosedate2 = formatDate(value);
            } else if (col.equals("stfee3")) {
                stfee3 = value;
            } else if (col.equals("stfeetotalpayment3")) {
                stfeetotalpayment3 = value;
            } else if (col.equals("stfeeclosedate3")) {
                stfeeclosedate3 = formatDate(value);
            } else if (col.equals("stfee4")) {
                stfee4 = value;
            } else if (col.equals("stfeetotalpayment4")) {
                stfeetotalpayment4 = value;
            } else if (col.equals("stfeeclosedate4")) {
                stfeeclosedate4 = formatDate(value);
            } else if (col.equals("stfee5")) {
                stfee5 = value;
            } else if (col.equals("stfeetotalpayment5")) {
                stfeetotalpayment5 = value;
            } else if (col.equals("stfeeclosedate5")) {
                stfeeclosedate5 = formatDate(value);
            } else if (col.equals("stfee6")) {
                stfee6 = value;
            } else if (col.equals("stfeetotalpayment6")) {
                stfeetotalpayment6 = value;
            } else if (col.equals("stfeeclosedate6")) {
                stfeeclosedate6 = formatDate(value);
            } else if (col.equals("stfee7")) {
                stfee7 = value;
            } else if (col.equals("stfeetotalpayment7")) {
                stfeetotalpayment7 = value;
            } else if (col.equals("stfeeclosedate7")) {
                stfeeclosedate7 = formatDate(value);
            } else if (col.equals("stfee8")) {
                stfee8 = value;
            } else if (col.equals("stfeetotalpayment8")) {
                stfeetotalpayment8 = value;
            } else if (col.equals("stfeeclosedate8")) {
                stfeeclosedate8 = formatDate(value);
            } else if (col.equals("stfee9")) {
                stfee9 = value;
            } else if (col.equals("stfeetotalpayment9")) {
                stfeetotalpayment9 = value;
            } else if (col.equals("stfeeclosedate9")) {
                stfeeclosedate9 = formatDate(value);
            } else if (col.equals("stfee10")) {
                stfee10 = value;
            } else if (col.equals("stfeetotalpayment10")) {
                stfeetotalpayment10 = value;
            } else if (col.equals("stfeeclosedate10")) {
                stfeeclosedate10 = formatDate(value);
            } else if (col.equals("stfee11")) {
                stfee11 = value;
            } else if (col.equals("stfeetotalpayment11")) {
                stfeetotalpayment11 = value;
            } else if (col.equals("stfeeclosedate11")) {
                stfeeclosedate11 = formatDate(value);
            } else if (col.equals("stresideswithsuffix")) {
                stresideswithsuffix = value;
            } else if (col.equals("stesuffix")) {
                stesuffix = value;
            } else if (col.equals("stcomments")) {
                stcomments = value;
            } else if (col.equals("stcounselor")) {
                stcounselor = value;
            } else if (col.equals("stusentrydate")) {
                // The US entry date, and the change date further on, are converted through
                // formatDate as well.
                stusentrydate = formatDate(value);
            } else if (col.equals("sthomelangcode")) {
                sthomelangcode = value;
            } else if (col.equals("sttransportcode")) {
                sttransportcode = value;
            } else if (col.equals("stchangedate")) {
                stchangedate = formatDate(value);
            } else if (col.equals("sttransfrom")) {
                sttransfrom = value;
            } else if (col.equals("sttransto")) {
                sttransto = value;
            } else if (col.equals("stbellname")) {
                stbellname = value;
            } else if (col.equals("stadvisor")) {
                stadvisor = value;
            } else if (col.equals("stbirthcountry")) {
                stbirthcountry = value;
            } else if (col.equals("stbirthstate")) {
                stbirthstate = value;
            } else if (col.equals("stcitzncountry")) {
                stcitzncountry = value;
            } else if (col.equals("stftitle")) {
                stftitle = value;
            } else if (col.equals("stgtitle")) {
                stgtitle = value;
            } else if (col.equals("stmtitle")) {
                stmtitle = value;
            } else if (col.equals("streligion")) {
                streligion = value;
            } else if (col.equals("stgaddress911aduuid")) {
                stgaddress911aduuid = value;
            } else if (col.equals("stmorningbusaduuid")) {
                stmorningbusaduuid = value;
            } else if (col.equals("steveningbusaduuid")) {
                steveningbusaduuid = value;
            } else if (col.equals("stclubs0")) {
                stclubs0 = value;
            } else if (col.equals("stclubs1")) {
                stclubs1 = value;
            } else if (col.equals("stclubs2")) {
                stclubs2 = value;
            } else if (col.equals("stclubs3")) {
                stclubs3 = value;
            } else if (col.equals("stclubs4")) {
                stclubs4 = value;
            } else if (col.equals("stclubs5")) {
                stclubs5 = value;
            } else if (col.equals("stclubs6")) {
                stclubs6 = value;
            } else if (col.equals("stclubs7")) {
                stclubs7 = value;
            } else if (col.equals("stclubs8")) {
                stclubs8 = value;
            } else if (col.equals("stclubs9")) {
                stclubs9 = value;
            } else if (col.equals("stetitle")) {
                stetitle = value;
            } else if (col.equals("stcgrade")) {
                stcgrade = value;
            } else if (col.equals("stalarm0")) {
                stalarm0 = value;
            } else if (col.equals("stalarm1")) {
                stalarm1 = value;
            } else if (col.equals("stalarm2")) {
                stalarm2 = value;
            } else if (col.equals("stalarm3")) {
                stalarm3 = value;
            } else if (col.equals("stalarm4")) {
                stalarm4 = value;
            } else if (col.equals("stalarm5")) {
                stalarm5 = value;
            } else if (col.equals("stalarm6")) {
                stalarm6 = value;
            } else if (col.equals("stalarm7")) {
                stalarm7 = value;
            } else if (col.equals("stalarm8")) {
                stalarm8 = value;
            } else if (col.equals("stalarm9")) {
                stalarm9 = value;
            }
        }
        // Runs after the loop because the birth date column may come anywhere in the header; by
        // this point it is already in mm/dd/yyyy form.
        if (!hasAge) {
            stage = computeAge(stbirthdate);
        }
        // Both derived values read the loaded spec slots, which is why they come after the loop.
        // setSpedType and setSt504Status can replace them later, and changing a spec slot
        // afterward does not rerun these checks.
        spedType = hasSpecSped() ? _SPEDSTU : "";
        st504Status = hasSpec504();
    }

    /**
     * Formats yyyy-mm-dd into mm/dd/yyyy; other values come back trimmed.
     */
    private String formatDate(String value) {
        // Trimmed first so that leading spaces do not shift the position the dash check looks at.
        value = value.trim();
        // The length test runs before charAt, so values under ten characters come back unchanged.
        // A longer value with a dash at index 4, such as yyyy-mm-dd followed by a time, keeps only
        // its date part, because only the first ten characters are used.
        if (value.length() >= 10 && value.charAt(4) == '-') {
            // Characters 0 to 3 are the year, 5 to 6 the month and 8 to 9 the day; they are put
            // back together as month/day/year.
            value = value.substring(5, 7) + "/" + value.substring(8, 10) + "/" + value.substring(0, 4);
        }
        return value;
    }

    /**
     * Age in whole years today from a mm/dd/yyyy birth date, "" when the date is missing.
     */
    private String computeAge(String birth) {
        try {
            // Splits on slashes; an empty or dash-separated value gives a part count other than
            // three and therefore an age of "".
            String[] parts = birth.split("/");
            if (parts.length != 3) {
                return "";
            }
            // The parts are read in month, day, year order; a non-numeric part throws and is
            // caught below, which gives "".
            int month = Integer.parseInt(parts[0]);
            int day = Integer.parseInt(parts[1]);
            int yr = Integer.parseInt(parts[2]);
            Calendar now = new GregorianCalendar();
            // Starts from the difference in calendar years and then takes one off when this year's
            // birthday has not come yet.
            int years = now.get(Calendar.YEAR) - yr;
            // Calendar months count from zero, hence the + 1 to compare with the one-based month
            // taken from the string.
            int nowMonth = now.get(Calendar.MONTH) + 1;
            // Example: a birth date of month 5, day 20, ten calendar years ago gives 9 on month 5,
            // day 10 and 10 from month 5, day 20 onward; a later month also gives 10.
            if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
                years--;
            }
            return String.valueOf(years);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Trims each part, treats nulls and blanks as missing and puts single spaces between the parts
     * it keeps: join(" A ", null, "", "B") gives "A B", and a list of only blanks gives "".
     */
    private static String join(String... parts) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i] == null ? "" : parts[i].trim();
            if (p.length() > 0) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(p);
            }
        }
        return sb.toString();
    }

    /**
     * "First Middle Last Suffix" when useFirst is set, otherwise "Last Suffix, First Middle".
     */
    private String personName(String title, String first, String middle, String last, String suffix) {
        // In first-name-first form the title leads: title T, first F, middle M, last L and suffix
        // S give "T F M L S".
        if (useFirst) {
            return join(title, first, middle, last, suffix);
        }
        // Otherwise the title is dropped and the suffix stays with the last name, so the same
        // parts give "L S, F M".
        String lastPart = join(last, suffix);
        String firstPart = join(first, middle);
        // The comma appears only when both halves are present: a last name alone gives "L", a
        // first name alone gives "F M", and neither gives "".
        if (lastPart.equals("")) {
            return firstPart;
        }
        if (firstPart.equals("")) {
            return lastPart;
        }
        return lastPart + ", " + firstPart;
    }

    /**
     * Stored as given, without the trimming that the row constructor applies.
     */
    public void setRecnum(String recnum) {
        this.recnum = recnum;
    }

    public String getRecnum() {
        return recnum;
    }

    /**
     * The student's name, "Last Suffix, First Middle", or "First Middle Last Suffix" after
     * setUseFirst(true).
     */
    public String getFullName() {
        // The student has no title field here, so the title passed is always empty.
        return personName("", stfname, stmidname, stlname, stsuffix);
    }

    /**
     * Replaces the age that was loaded or computed at construction; nothing recomputes it from
     * stbirthdate afterward.
     */
    public void setstAge(String stage) {
        this.stage = stage;
    }

    /**
     * Changes how every *FullName method formats from its next call on; the stored name parts
     * themselves are not touched.
     */
    public void setUseFirst(boolean useFirst) {
        this.useFirst = useFirst;
    }

    public void setSthealthcondition(boolean sthealthcondition) {
        this.sthealthcondition = sthealthcondition;
    }

    public String getStcgrade() {
        return stcgrade;
    }

    /** Limited English proficient: stenglishprof "02" or "03". */
    public boolean isLEP() {
        // Exact match on the stored text, so " 02" set through setStenglishprof would not count;
        // the row constructor trims before storing.
        return stenglishprof.equals("02") || stenglishprof.equals("03");
    }

    private String[] specCodes() {
        // Builds a new array on each call in slot order 0 to 9, so changing the array does not
        // change the fields.
        return new String[] {stspec0, stspec1, stspec2, stspec3, stspec4, stspec5, stspec6, stspec7, stspec8, stspec9};
    }

    /** 504 students carry an "AD" plus digit code in one of the spec fields. */
    private boolean hasSpec504() {
        // Looks for AD followed by any digit 0 to 9 anywhere in each untrimmed code, so AD1
        // counts, and so does any longer code containing AD7.
        String[] codes = specCodes();
        for (int i = 0; i < codes.length; i++) {
            String c = codes[i] == null ? "" : codes[i];
            for (int d = 0; d <= 9; d++) {
                if (c.contains("AD" + d)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Sped students carry an SE, SE1 or SE2 spec code. */
    private boolean hasSpecSped() {
        // Unlike the 504 check, the whole trimmed code must equal SE, SE1 or SE2; SE3 or SEP does
        // not count.
        String[] codes = specCodes();
        for (int i = 0; i < codes.length; i++) {
            String c = codes[i] == null ? "" : codes[i].trim();
            if (c.equals("SE") || c.equals("SE1") || c.equals("SE2")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the stored flag and does not recompute it, so spec slots changed after loading leave
     * it as it was.
     */
    public boolean is504() {
        return st504Status;
    }

    public void setSt504Status(boolean st504Status) {
        this.st504Status = st504Status;
    }

    /**
     * Holds "" when no sped code was found, SPED when the spec check found one, or whatever
     * setSpedType stored later.
     */
    public String getSpedType() {
        return spedType;
    }

    public void setSpedType(String spedType) {
        // The texts SPED and SPEECH are swapped for the constants, so reference comparisons
        // against _SPEDSTU and _SPEDSPEECH succeed. Any other value, "" and null included, is
        // stored as given.
        this.spedType = "SPED".equals(spedType) ? _SPEDSTU : "SPEECH".equals(spedType) ? _SPEDSPEECH : spedType;
    }

    public void setIsHomebound(boolean isHomebound) {
        this.isHomebound = isHomebound;
    }

    /** The spec codes without separators, e.g. "SEP1". */
    public String getSpecialCodesLine() {
        // Slots are trimmed and joined in slot order with no separator, and empty slots add
        // nothing, so codes in slots 0 and 3 end up right next to each other.
        String[] codes = specCodes();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < codes.length; i++) {
            sb.append(codes[i] == null ? "" : codes[i].trim());
        }
        return sb.toString();
    }

    /** The non-empty spec codes separated by ", ". */
    public String getSpecialCodes() {
        // Codes SE, empty and P1 in the first three slots give "SE, P1".
        return listLine(specCodes());
    }

    /** The non-empty clubs stclubs0-9 separated by ", ". */
    public String getClubsLine() {
        return listLine(new String[] {stclubs0, stclubs1, stclubs2, stclubs3, stclubs4, stclubs5, stclubs6, stclubs7, stclubs8, stclubs9});
    }

    /** The non-empty alarms stalarm0-9 separated by ", ". */
    public String getAlarmsLine() {
        return listLine(new String[] {stalarm0, stalarm1, stalarm2, stalarm3, stalarm4, stalarm5, stalarm6, stalarm7, stalarm8, stalarm9});
    }

    /**
     * Trims each value, skips nulls and blanks and puts ", " only between the values it keeps; an
     * all-blank list gives "".
     */
    private String listLine(String[] values) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            String v = values[i] == null ? "" : values[i].trim();
            if (v.length() > 0) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(v);
            }
        }
        return sb.toString();
    }

    /**
     * The mother, father, guardian and emergency names follow the useFirst rule of personName, so
     * their titles appear only in first-name-first form.
     */
    public String getMotherFullName() {
        return personName(stmtitle, stmfname, stmmidname, stmlname, stmsuffix);
    }

    public String getFatherFullName() {
        return personName(stftitle, stffname, stfmidname, stflname, stfsuffix);
    }

    public String getGuardianFullName() {
        return personName(stgtitle, stgfname, stgmidname, stglname, stgsuffix);
    }

    public String getEmergencyFullName() {
        return personName(stetitle, stefname, stemidname, stelname, stesuffix);
    }

    /**
     * With useFirst off, the alias title is dropped and the result looks like "L S, F M".
     */
    public String getAliasFullName() {
        return personName(staliastitle, staliasfname, staliasmidname, staliaslname, staliassuffix);
    }

    /**
     * No title field exists for this person, so an empty title is passed.
     */
    public String getResidesWithFullName() {
        return personName("", stresideswithfname, stresideswithmidname, stresideswithlname, stresideswithsuffix);
    }

    /**
     * The mailing address (staddress1, staddress2, stcity, ststate, stzip, stzip4) as one row with
     * the columns address1, address2, city, state, zip1, zip2.
     */
    public PamsData getFullMailingAddress() {
        // Builds a new PamsData on each call, with the header and the row in the same column
        // order, so a caller can look values up by column name.
        PamsData pd = new PamsData();
        Vector header = new Vector(1, 1);
        header.addElement("address1");
        header.addElement("address2");
        header.addElement("city");
        header.addElement("state");
        header.addElement("zip1");
        header.addElement("zip2");
        pd.set_HEADER(header);
        // Values are taken as stored; empty parts stay as "" in their cells rather than being
        // dropped, which keeps six cells under six headers.
        Vector row = new Vector(1, 1);
        row.addElement(staddress1);
        row.addElement(staddress2);
        row.addElement(stcity);
        row.addElement(ststate);
        row.addElement(stzip);
        row.addElement(stzip4);
        // If addRow throws, the stack trace is printed and the same pd is still returned.
        try {
            pd.addRow(row);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    public String getStsidno() {
        return stsidno;
    }

    /**
     * Stored untrimmed; trimming happens only in the row constructor.
     */
    public void setStsidno(String stsidno) {
        this.stsidno = stsidno;
    }

    public String getStgender() {
        return stgender;
    }

    public void setStgender(String stgender) {
        this.stgender = stgender;
    }

    public String getStgrade() {
        return stgrade;
    }

    public void setStgrade(String stgrade) {
        this.stgrade = stgrade;
    }

    public String getStschool() {
        return stschool;
    }

    public void setStschool(String stschool) {
        this.stschool = stschool;
    }

    public String getStethnic() {
        return stethnic;
    }

    public void setStethnic(String stethnic) {
        this.stethnic = stethnic;
    }

    public String getStdistrict() {
        return stdistrict;
    }

    public void setStdistrict(String stdistrict) {
        this.stdistrict = stdistrict;
    }

    public String getStsethnic() {
        return stsethnic;
    }

    public void setStsethnic(String stsethnic) {
        this.stsethnic = stsethnic;
    }

    public String getStfname() {
        return stfname;
    }

    public void setStfname(String stfname) {
        this.stfname = stfname;
    }

    public String getStyear() {
        return styear;
    }

    public void setStyear(String styear) {
        this.styear = styear;
    }

    public String getStlname() {
        return stlname;
    }

    public void setStlname(String stlname) {
        this.stlname = stlname;
    }

    /**
     * mm/dd/yyyy for rows loaded from a yyyy-mm-dd column; other formats pass through unchanged.
     */
    public String getStbirthdate() {
        return stbirthdate;
    }

    /**
     * Stored as given, with no reformatting and no fresh age, so stage keeps its earlier value.
     */
    public void setStbirthdate(String stbirthdate) {
        this.stbirthdate = stbirthdate;
    }

    public String getStaddress1() {
        return staddress1;
    }

    public void setStaddress1(String staddress1) {
        this.staddress1 = staddress1;
    }

    public String getStmidname() {
        return stmidname;
    }

    public void setStmidname(String stmidname) {
        this.stmidname = stmidname;
    }

    public String getStcity() {
        return stcity;
    }

    public void setStcity(String stcity) {
        this.stcity = stcity;
    }

    public String getStzip() {
        return stzip;
    }

    public void setStzip(String stzip) {
        this.stzip = stzip;
    }

    public String getSthphone1() {
        return sthphone1;
    }

    /**
     * Date text in the form formatDate produced at load, or exactly as set through setStldate.
     */
    public String getStldate() {
        return stldate;
    }

    public void setStldate(String stldate) {
        this.stldate = stldate;
    }

    public String getStstate() {
        return ststate;
    }

    public void setStstate(String ststate) {
        this.ststate = ststate;
    }

    public String getStaddress2() {
        return staddress2;
    }

    public String getSthphone() {
        return sthphone;
    }

    /**
     * Date text as converted at load, or exactly as set through setStedate.
     */
    public String getStedate() {
        return stedate;
    }

    public void setStedate(String stedate) {
        this.stedate = stedate;
    }

    public String getStecode() {
        return stecode;
    }

    public void setStecode(String stecode) {
        this.stecode = stecode;
    }

    public String getStssn() {
        return stssn;
    }

    public void setStssn(String stssn) {
        this.stssn = stssn;
    }

    public String getStaddressaduuid() {
        return staddressaduuid;
    }

    public String getStfhomeph() {
        return stfhomeph;
    }

    public String getStfhomeph1() {
        return stfhomeph1;
    }

    public String getStghomeph() {
        return stghomeph;
    }

    public String getStghomeph1() {
        return stghomeph1;
    }

    public String getStlcode() {
        return stlcode;
    }

    public void setStlcode(String stlcode) {
        this.stlcode = stlcode;
    }

    public String getSthomeroom() {
        return sthomeroom;
    }

    public void setSthomeroom(String sthomeroom) {
        this.sthomeroom = sthomeroom;
    }

    public String getStfworkph() {
        return stfworkph;
    }

    public String getStfworkph1() {
        return stfworkph1;
    }

    public String getStfcellph() {
        return stfcellph;
    }

    public String getStfcellph1() {
        return stfcellph1;
    }

    public String getStgworkph() {
        return stgworkph;
    }

    public String getStgworkph1() {
        return stgworkph1;
    }

    public String getStgcellph() {
        return stgcellph;
    }

    public String getStgcellph1() {
        return stgcellph1;
    }

    public String getStsisschool() {
        return stsisschool;
    }

    public void setStsisschool(String stsisschool) {
        this.stsisschool = stsisschool;
    }

    public String getStmhomeph() {
        return stmhomeph;
    }

    public String getStmhomeph1() {
        return stmhomeph1;
    }

    public String getStsuffix() {
        return stsuffix;
    }

    public void setStsuffix(String stsuffix) {
        this.stsuffix = stsuffix;
    }

    public String getStzip4() {
        return stzip4;
    }

    public String getStenglishprof() {
        return stenglishprof;
    }

    /**
     * Changes what isLEP returns on its next call.
     */
    public void setStenglishprof(String stenglishprof) {
        this.stenglishprof = stenglishprof;
    }

    public String getStmworkph() {
        return stmworkph;
    }

    public String getStmworkph1() {
        return stmworkph1;
    }

    public String getStmcellph() {
        return stmcellph;
    }

    public String getStmcellph1() {
        return stmcellph1;
    }

    public String getStfaddress1() {
        return stfaddress1;
    }

    public String getStfaddress2() {
        return stfaddress2;
    }

    public String getStfcity() {
        return stfcity;
    }

    public String getStfstate() {
        return stfstate;
    }

    public String getStfzip() {
        return stfzip;
    }

    public String getStgaddress1() {
        return stgaddress1;
    }

    public String getStgaddress2() {
        return stgaddress2;
    }

    public String getStgcity() {
        return stgcity;
    }

    public String getStgstate() {
        return stgstate;
    }

    public String getStgzip() {
        return stgzip;
    }

    public String getStlunch() {
        return stlunch;
    }

    public String getStstateid() {
        return ststateid;
    }

    public void setStstateid(String ststateid) {
        this.ststateid = ststateid;
    }

    public String getStecellph() {
        return stecellph;
    }

    public String getStecellph1() {
        return stecellph1;
    }

    /**
     * Can be "" when the birth date could not be parsed or when the row had an empty stage column.
     */
    public String getStage() {
        return stage;
    }

    public String getStmaddress1() {
        return stmaddress1;
    }

    public String getStmaddress2() {
        return stmaddress2;
    }

    public String getStmcity() {
        return stmcity;
    }

    public String getStmstate() {
        return stmstate;
    }

    public String getStmzip() {
        return stmzip;
    }

    public String getStehomeph() {
        return stehomeph;
    }

    public String getStehomeph1() {
        return stehomeph1;
    }

    public String getSteworkph() {
        return steworkph;
    }

    public String getSteworkph1() {
        return steworkph1;
    }

    public String getStspec0() {
        return stspec0;
    }

    /**
     * The spec setters change only their slot; spedType and st504Status were derived at load and
     * stay as they were.
     */
    public void setStspec0(String stspec0) {
        this.stspec0 = stspec0;
    }

    public String getStspec1() {
        return stspec1;
    }

    public void setStspec1(String stspec1) {
        this.stspec1 = stspec1;
    }

    public String getStspec2() {
        return stspec2;
    }

    public void setStspec2(String stspec2) {
        this.stspec2 = stspec2;
    }

    public String getStaddress1911() {
        return staddress1911;
    }

    public String getStaddress2911() {
        return staddress2911;
    }

    public String getStcity911() {
        return stcity911;
    }

    public String getStstate911() {
        return ststate911;
    }

    public String getStzip911() {
        return stzip911;
    }

    public String getSteworkphext() {
        return steworkphext;
    }

    public String getStfzip4() {
        return stfzip4;
    }

    public String getStgzip4() {
        return stgzip4;
    }

    public String getStspec3() {
        return stspec3;
    }

    public void setStspec3(String stspec3) {
        this.stspec3 = stspec3;
    }

    public String getStspec4() {
        return stspec4;
    }

    public void setStspec4(String stspec4) {
        this.stspec4 = stspec4;
    }

    public String getStspec5() {
        return stspec5;
    }

    public void setStspec5(String stspec5) {
        this.stspec5 = stspec5;
    }

    public String getStspec6() {
        return stspec6;
    }

    public void setStspec6(String stspec6) {
        this.stspec6 = stspec6;
    }

    public String getStspec7() {
        return stspec7;
    }

    public void setStspec7(String stspec7) {
        this.stspec7 = stspec7;
    }

    public String getStspec8() {
        return stspec8;
    }

    public void setStspec8(String stspec8) {
        this.stspec8 = stspec8;
    }

    public String getStspec9() {
        return stspec9;
    }

    public void setStspec9(String stspec9) {
        this.stspec9 = stspec9;
    }

    public String getSteaddress1() {
        return steaddress1;
    }

    public String getSteaddress2() {
        return steaddress2;
    }

    public String getStecity() {
        return stecity;
    }

    public String getStestate() {
        return stestate;
    }

    public String getStezip() {
        return stezip;
    }

    public String getSterelationship() {
        return sterelationship;
    }

    public String getStfworkphext() {
        return stfworkphext;
    }

    public String getStmworkphext() {
        return stmworkphext;
    }

    public String getStehomephext() {
        return stehomephext;
    }

    public String getStgworkphext() {
        return stgworkphext;
    }

    public String getStteam() {
        return stteam;
    }

    public void setStteam(String stteam) {
        this.stteam = stteam;
    }

    public String getStmlname() {
        return stmlname;
    }

    public String getStflname() {
        return stflname;
    }

    public String getStaddress911aduuid() {
        return staddress911aduuid;
    }

    public String getStfemp() {
        return stfemp;
    }

    public String getStgemp() {
        return stgemp;
    }

    public String getStmorningbus() {
        return stmorningbus;
    }

    public String getSteveningbus() {
        return steveningbus;
    }

    public String getSthphoneext() {
        return sthphoneext;
    }

    public String getStfhomephext() {
        return stfhomephext;
    }

    public String getStmhomephext() {
        return stmhomephext;
    }

    public String getStghomephext() {
        return stghomephext;
    }

    public String getStmfname() {
        return stmfname;
    }

    public String getStffname() {
        return stffname;
    }

    public String getStcohortyear() {
        return stcohortyear;
    }

    public String getStfcode() {
        return stfcode;
    }

    public void setStfcode(String stfcode) {
        this.stfcode = stfcode;
    }

    public String getStmaddressaduuid() {
        return stmaddressaduuid;
    }

    public String getStfaddressaduuid() {
        return stfaddressaduuid;
    }

    public String getStgaddressaduuid() {
        return stgaddressaduuid;
    }

    public String getStmzip4() {
        return stmzip4;
    }

    public String getStglname() {
        return stglname;
    }

    public String getStfemail() {
        return stfemail;
    }

    public String getStmemail() {
        return stmemail;
    }

    public String getStgemail() {
        return stgemail;
    }

    public String getStmmaidname() {
        return stmmaidname;
    }

    /**
     * Converted from yyyy-mm-dd at load like the other dates.
     */
    public String getStgraduationdate() {
        return stgraduationdate;
    }

    public String getSteaddressaduuid() {
        return steaddressaduuid;
    }

    public String getStmemp() {
        return stmemp;
    }

    public String getStoverage() {
        return stoverage;
    }

    public void setStoverage(String stoverage) {
        this.stoverage = stoverage;
    }

    public String getStgfname() {
        return stgfname;
    }

    public String getStfbeeper() {
        return stfbeeper;
    }

    public String getStfbeeper1() {
        return stfbeeper1;
    }

    public String getStmbeeper() {
        return stmbeeper;
    }

    public String getStmbeeper1() {
        return stmbeeper1;
    }

    public String getStelname() {
        return stelname;
    }

    public String getStefname() {
        return stefname;
    }

    public String getStebeeper() {
        return stebeeper;
    }

    public String getStebeeper1() {
        return stebeeper1;
    }

    public String getStgbeeper() {
        return stgbeeper;
    }

    public String getStgbeeper1() {
        return stgbeeper1;
    }

    public String getStspecialtranscode() {
        return stspecialtranscode;
    }

    public void setStspecialtranscode(String stspecialtranscode) {
        this.stspecialtranscode = stspecialtranscode;
    }

    public String getStspecialtransstop() {
        return stspecialtransstop;
    }

    public void setStspecialtransstop(String stspecialtransstop) {
        this.stspecialtransstop = stspecialtransstop;
    }

    public String getStzip4911() {
        return stzip4911;
    }

    public String getStezip4() {
        return stezip4;
    }

    public String getStrosterid() {
        return strosterid;
    }

    public String getStaliasfname() {
        return staliasfname;
    }

    /**
     * The alias setters change what getAliasFullName builds on its next call.
     */
    public void setStaliasfname(String staliasfname) {
        this.staliasfname = staliasfname;
    }

    public String getStaliaslname() {
        return staliaslname;
    }

    public void setStaliaslname(String staliaslname) {
        this.staliaslname = staliaslname;
    }

    public String getStfmidname() {
        return stfmidname;
    }

    public String getStmmidname() {
        return stmmidname;
    }

    public String getStgmidname() {
        return stgmidname;
    }

    public String getStfmilitary() {
        return stfmilitary;
    }

    public String getStmmilitary() {
        return stmmilitary;
    }

    public String getStgmilitary() {
        return stgmilitary;
    }

    public String getStcellph() {
        return stcellph;
    }

    public String getStcellph1() {
        return stcellph1;
    }

    public String getStstucellph() {
        return ststucellph;
    }

    public String getStstucellph1() {
        return ststucellph1;
    }

    public String getStbirthcity() {
        return stbirthcity;
    }

    public String getStfeeamount0() {
        return stfeeamount0;
    }

    public String getStfeeamount1() {
        return stfeeamount1;
    }

    public String getStfeeamount2() {
        return stfeeamount2;
    }

    public String getStfeeamount3() {
        return stfeeamount3;
    }

    public String getStfeeamount4() {
        return stfeeamount4;
    }

    public String getStfeeamount5() {
        return stfeeamount5;
    }

    public String getStfeeamount6() {
        return stfeeamount6;
    }

    public String getStfeeamount7() {
        return stfeeamount7;
    }

    public String getStfeeamount8() {
        return stfeeamount8;
    }

    public String getStfeeamount9() {
        return stfeeamount9;
    }

    public String getStfeeamount10() {
        return stfeeamount10;
    }

    public String getStfeeamount11() {
        return stfeeamount11;
    }

    public String getStfsuffix() {
        return stfsuffix;
    }

    public String getStmsuffix() {
        return stmsuffix;
    }

    public String getStgsuffix() {
        return stgsuffix;
    }

    public String getStmorningstop() {
        return stmorningstop;
    }

    public String getSteveningstop() {
        return steveningstop;
    }

    public String getStbreakfast() {
        return stbreakfast;
    }

    public void setStbreakfast(String stbreakfast) {
        this.stbreakfast = stbreakfast;
    }

    public String getStresideswithlname() {
        return stresideswithlname;
    }

    public String getStresideswithfname() {
        return stresideswithfname;
    }

    public String getStresideswithmidname() {
        return stresideswithmidname;
    }

    public String getStfssn() {
        return stfssn;
    }

    public String getStmssn() {
        return stmssn;
    }

    public String getStemidname() {
        return stemidname;
    }

    public String getSteemp() {
        return steemp;
    }

    public String getStgssn() {
        return stgssn;
    }

    public String getStaliasmidname() {
        return staliasmidname;
    }

    public void setStaliasmidname(String staliasmidname) {
        this.staliasmidname = staliasmidname;
    }

    public String getStaliassuffix() {
        return staliassuffix;
    }

    public void setStaliassuffix(String staliassuffix) {
        this.staliassuffix = staliassuffix;
    }

    public String getStstutitle() {
        return ststutitle;
    }

    public String getStaliastitle() {
        return staliastitle;
    }

    /**
     * The alias title shows in getAliasFullName only in first-name-first form.
     */
    public void setStaliastitle(String staliastitle) {
        this.staliastitle = staliastitle;
    }

    public String getStentryyear() {
        return stentryyear;
    }

    public void setStchar0(String stchar0) {
        this.stchar0 = stchar0;
    }

    /**
     * Close date text, already mm/dd/yyyy when the row held yyyy-mm-dd; the fee and payment with
     * the same index are plain text.
     */
    public String getStfeeclosedate0() {
        return stfeeclosedate0;
    }

    public String getStfee0() {
        return stfee0;
    }

    public String getStfeetotalpayment0() {
        return stfeetotalpayment0;
    }

    public String getStfee1() {
        return stfee1;
    }

    public String getStfeetotalpayment1() {
        return stfeetotalpayment1;
    }

    public String getStfeeclosedate1() {
        return stfeeclosedate1;
    }

    public String getStfee2() {
        return stfee2;
    }

    public String getStfeetotalpayment2() {
        return stfeetotalpayment2;
    }

    public String getStfeeclosedate2() {
        return stfeeclosedate2;
    }

    public String getStfee3() {
        return stfee3;
    }

    public String getStfeetotalpayment3() {
        return stfeetotalpayment3;
    }

    public String getStfeeclosedate3() {
        return stfeeclosedate3;
    }

    public String getStfee4() {
        return stfee4;
    }

    public String getStfeetotalpayment4() {
        return stfeetotalpayment4;
    }

    public String getStfeeclosedate4() {
        return stfeeclosedate4;
    }

    public String getStfee5() {
        return stfee5;
    }

    public String getStfeetotalpayment5() {
        return stfeetotalpayment5;
    }

    public String getStfeeclosedate5() {
        return stfeeclosedate5;
    }

    public String getStfee6() {
        return stfee6;
    }

    public String getStfeetotalpayment6() {
        return stfeetotalpayment6;
    }

    public String getStfeeclosedate6() {
        return stfeeclosedate6;
    }

    public String getStfee7() {
        return stfee7;
    }

    public String getStfeetotalpayment7() {
        return stfeetotalpayment7;
    }

    public String getStfeeclosedate7() {
        return stfeeclosedate7;
    }

    public String getStfee8() {
        return stfee8;
    }

    public String getStfeetotalpayment8() {
        return stfeetotalpayment8;
    }

    public String getStfeeclosedate8() {
        return stfeeclosedate8;
    }

    public String getStfee9() {
        return stfee9;
    }

    public String getStfeetotalpayment9() {
        return stfeetotalpayment9;
    }

    public String getStfeeclosedate9() {
        return stfeeclosedate9;
    }

    public String getStfee10() {
        return stfee10;
    }

    public String getStfeetotalpayment10() {
        return stfeetotalpayment10;
    }

    public String getStfeeclosedate10() {
        return stfeeclosedate10;
    }

    public String getStfee11() {
        return stfee11;
    }

    public String getStfeetotalpayment11() {
        return stfeetotalpayment11;
    }

    public String getStfeeclosedate11() {
        return stfeeclosedate11;
    }

    public String getStresideswithsuffix() {
        return stresideswithsuffix;
    }

    public String getStesuffix() {
        return stesuffix;
    }

    public String getStcomments() {
        return stcomments;
    }

    public String getStcounselor() {
        return stcounselor;
    }

    /**
     * Loaded through formatDate like the other date columns.
     */
    public String getStusentrydate() {
        return stusentrydate;
    }

    public String getSthomelangcode() {
        return sthomelangcode;
    }

    public void setSthomelangcode(String sthomelangcode) {
        this.sthomelangcode = sthomelangcode;
    }

    public String getSttransportcode() {
        return sttransportcode;
    }

    public void setSttransportcode(String sttransportcode) {
        this.sttransportcode = sttransportcode;
    }

    /**
     * The change date is also a date column converted at load.
     */
    public String getStchangedate() {
        return stchangedate;
    }

    public String getSttransfrom() {
        return sttransfrom;
    }

    public String getSttransto() {
        return sttransto;
    }

    public String getStbellname() {
        return stbellname;
    }

    public String getStadvisor() {
        return stadvisor;
    }

    public String getStbirthcountry() {
        return stbirthcountry;
    }

    public String getStbirthstate() {
        return stbirthstate;
    }

    public String getStcitzncountry() {
        return stcitzncountry;
    }

    /**
     * Read by getFatherFullName, and shown only when useFirst is set; the guardian and mother
     * titles below work the same way.
     */
    public String getStftitle() {
        return stftitle;
    }

    public String getStgtitle() {
        return stgtitle;
    }

    public String getStmtitle() {
        return stmtitle;
    }

    public String getStreligion() {
        return streligion;
    }

    /**
     * Stored as given; the lunch code is not checked here.
     */
    public void setStlunch(String stlunch) {
        this.stlunch = stlunch;
    }

    public String getStgaddress911aduuid() {
        return stgaddress911aduuid;
    }

    public String getStmorningbusaduuid() {
        return stmorningbusaduuid;
    }

    public String getSteveningbusaduuid() {
        return steveningbusaduuid;
    }
}
