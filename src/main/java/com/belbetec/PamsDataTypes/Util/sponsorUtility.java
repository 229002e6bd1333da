/*
 * Copies the first row of the sponsor data into a SponsorRecord, calling one setter per column and
 * finding each value by name through the value helper. Every field is set as text, whatever the
 * cell's type. Columns the header lacks stay null, and columns not listed here are ignored. The
 * data is read through the header and rows Vectors rather than by setting a row on the PamsData.
 */
package com.belbetec.PamsDataTypes.Util;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.SponsorRecord;

import java.util.Vector;

/**
 * Turns a sponsor row (a PamsData of a "select * from sponsor" query whose header holds the column
 * names) into a SponsorRecord.
 */
public class sponsorUtility {

    private PamsData pd = null;

    public sponsorUtility() {
    }

    public void setPamsData(PamsData inPD) {
        this.pd = inPD;
    }

    /**
     * The first row as a SponsorRecord. A column the row lacks leaves its field null; no row gives an
     * empty record.
     */
    public SponsorRecord getSponsorRecord() {
        SponsorRecord sp = new SponsorRecord();
        Vector rowsV = (pd == null) ? null : pd.get_ROWS();
        // Only the first row is read; any later rows are ignored.
        if (rowsV == null || rowsV.isEmpty()) {
            return sp;
        }
        Vector headerV = pd.get_HEADER();
        Vector rowV = (Vector) rowsV.elementAt(0);
        // Each call finds its column on its own, so the order of these calls does not matter, and
        // a column can be added or removed without affecting the others.
        sp.setRecnum(value(headerV, rowV, "recnum"));
        sp.setSpareafax(value(headerV, rowV, "spareafax"));
        sp.setSpasrflag(value(headerV, rowV, "spasrflag"));
        sp.setSpbuspartner(value(headerV, rowV, "spbuspartner"));
        sp.setSpchar0(value(headerV, rowV, "spchar0"));
        sp.setSpchar1(value(headerV, rowV, "spchar1"));
        sp.setSpchar2(value(headerV, rowV, "spchar2"));
        sp.setSpchar3(value(headerV, rowV, "spchar3"));
        sp.setSpchar4(value(headerV, rowV, "spchar4"));
        sp.setSpchar5(value(headerV, rowV, "spchar5"));
        sp.setSpchar6(value(headerV, rowV, "spchar6"));
        sp.setSpchar7(value(headerV, rowV, "spchar7"));
        sp.setSpchar8(value(headerV, rowV, "spchar8"));
        sp.setSpchar9(value(headerV, rowV, "spchar9"));
        sp.setSpcitylimits(value(headerV, rowV, "spcitylimits"));
        sp.setSpclosed(value(headerV, rowV, "spclosed"));
        sp.setSpcongress(value(headerV, rowV, "spcongress"));
        sp.setSpcounty(value(headerV, rowV, "spcounty"));
        sp.setSpdistrict(value(headerV, rowV, "spdistrict"));
        sp.setSpestablished(value(headerV, rowV, "spestablished"));
        sp.setSpfacilitytype(value(headerV, rowV, "spfacilitytype"));
        sp.setSpfax(value(headerV, rowV, "spfax"));
        sp.setSpfeeds(value(headerV, rowV, "spfeeds"));
        // Float columns are also passed as the cell's toString text, so a Double cell of 2.5 is
        // set as "2.5".
        sp.setSpfloat0(value(headerV, rowV, "spfloat0"));
        sp.setSpfloat1(value(headerV, rowV, "spfloat1"));
        sp.setSpfloat2(value(headerV, rowV, "spfloat2"));
        sp.setSpfloat3(value(headerV, rowV, "spfloat3"));
        sp.setSpfloat4(value(headerV, rowV, "spfloat4"));
        sp.setSpfloat5(value(headerV, rowV, "spfloat5"));
        sp.setSpfloat6(value(headerV, rowV, "spfloat6"));
        sp.setSpfloat7(value(headerV, rowV, "spfloat7"));
        sp.setSpfloat8(value(headerV, rowV, "spfloat8"));
        sp.setSpfloat9(value(headerV, rowV, "spfloat9"));
        // The grade columns spgr0 to spgr20 are set one at a time, so a header that lacks some of
        // them leaves only those fields null.
        sp.setSpgr0(value(headerV, rowV, "spgr0"));
        sp.setSpgr1(value(headerV, rowV, "spgr1"));
        sp.setSpgr2(value(headerV, rowV, "spgr2"));
        sp.setSpgr3(value(headerV, rowV, "spgr3"));
        sp.setSpgr4(value(headerV, rowV, "spgr4"));
        sp.setSpgr5(value(headerV, rowV, "spgr5"));
        sp.setSpgr6(value(headerV, rowV, "spgr6"));
        sp.setSpgr7(value(headerV, rowV, "spgr7"));
        sp.setSpgr8(value(headerV, rowV, "spgr8"));
        sp.setSpgr9(value(headerV, rowV, "spgr9"));
        sp.setSpgr10(value(headerV, rowV, "spgr10"));
        sp.setSpgr11(value(headerV, rowV, "spgr11"));
        sp.setSpgr12(value(headerV, rowV, "spgr12"));
        sp.setSpgr13(value(headerV, rowV, "spgr13"));
        sp.setSpgr14(value(headerV, rowV, "spgr14"));
        sp.setSpgr15(value(headerV, rowV, "spgr15"));
        sp.setSpgr16(value(headerV, rowV, "spgr16"));
        sp.setSpgr17(value(headerV, rowV, "spgr17"));
        sp.setSpgr18(value(headerV, rowV, "spgr18"));
        sp.setSpgr19(value(headerV, rowV, "spgr19"));
        sp.setSpgr20(value(headerV, rowV, "spgr20"));
        sp.setSpgrpk(value(headerV, rowV, "spgrpk"));
        sp.setSpgrpkinf(value(headerV, rowV, "spgrpkinf"));
        sp.setSpgrpkse(value(headerV, rowV, "spgrpkse"));
        sp.setSpgrse(value(headerV, rowV, "spgrse"));
        sp.setSpicode(value(headerV, rowV, "spicode"));
        sp.setSpifund(value(headerV, rowV, "spifund"));
        sp.setSplastflag(value(headerV, rowV, "splastflag"));
        sp.setSpmaddress1(value(headerV, rowV, "spmaddress1"));
        sp.setSpmaddress2(value(headerV, rowV, "spmaddress2"));
        sp.setSpmcity(value(headerV, rowV, "spmcity"));
        sp.setSpmzip(value(headerV, rowV, "spmzip"));
        sp.setSpmzip4(value(headerV, rowV, "spmzip4"));
        sp.setSpname(value(headerV, rowV, "spname"));
        sp.setSporgpatterncode(value(headerV, rowV, "sporgpatterncode"));
        sp.setSppaddress1(value(headerV, rowV, "sppaddress1"));
        sp.setSppaddress2(value(headerV, rowV, "sppaddress2"));
        sp.setSppamsisite(value(headerV, rowV, "sppamsisite"));
        sp.setSppcity(value(headerV, rowV, "sppcity"));
        sp.setSppextension(value(headerV, rowV, "sppextension"));
        sp.setSpphone1(value(headerV, rowV, "spphone1"));
        sp.setSpphone2(value(headerV, rowV, "spphone2"));
        sp.setSpprincemail(value(headerV, rowV, "spprincemail"));
        sp.setSpprincfname(value(headerV, rowV, "spprincfname"));
        sp.setSpprinclname(value(headerV, rowV, "spprinclname"));
        sp.setSpprincmidname(value(headerV, rowV, "spprincmidname"));
        sp.setSpprincsuffix(value(headerV, rowV, "spprincsuffix"));
        sp.setSpprinctitle(value(headerV, rowV, "spprinctitle"));
        sp.setSpprograms(value(headerV, rowV, "spprograms"));
        sp.setSpproxyflag(value(headerV, rowV, "spproxyflag"));
        sp.setSpproxyhost(value(headerV, rowV, "spproxyhost"));
        sp.setSppzip(value(headerV, rowV, "sppzip"));
        sp.setSppzip4(value(headerV, rowV, "sppzip4"));
        sp.setSpreligious(value(headerV, rowV, "spreligious"));
        sp.setSpschool(value(headerV, rowV, "spschool"));
        sp.setSpsent(value(headerV, rowV, "spsent"));
        sp.setSpsisflag(value(headerV, rowV, "spsisflag"));
        // spsentdate is set as the cell's toString text, so its form depends on the type of object
        // the query returned.
        sp.setSpsentdate(value(headerV, rowV, "spsentdate"));
        sp.setSpstate(value(headerV, rowV, "spstate"));
        sp.setSptuition(value(headerV, rowV, "sptuition"));
        sp.setSpuucpaddr(value(headerV, rowV, "spuucpaddr"));
        sp.setSpuucpphone(value(headerV, rowV, "spuucpphone"));
        sp.setSpwwwurl(value(headerV, rowV, "spwwwurl"));
        sp.setSpyear(value(headerV, rowV, "spyear"));
        // These last four columns are read the same way as all the others, so data without them
        // leaves those fields null.
        sp.setSpcountry(value(headerV, rowV, "spcountry"));
        sp.setSpgrades(value(headerV, rowV, "spgrades"));
        sp.setSpmaddruuid(value(headerV, rowV, "spmaddruuid"));
        sp.setSppaddruuid(value(headerV, rowV, "sppaddruuid"));
        return sp;
    }

    /** The row's value of the named column as text, null when absent or null. */
    private static String value(Vector headerV, Vector rowV, String column) {
        // Vector.indexOf compares with equals, so the header entry must be exactly this lower-case
        // String, with no extra spaces or other case; when names repeat, the first one wins.
        int i = headerV.indexOf(column);
        // A row shorter than the header, or a null cell, gives null rather than throwing or
        // turning into the text "null".
        if (i < 0 || i >= rowV.size() || rowV.elementAt(i) == null) {
            return null;
        }
        return rowV.elementAt(i).toString();
    }
}
