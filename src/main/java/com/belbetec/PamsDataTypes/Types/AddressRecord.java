/*
 * Holds one address as plain fields with getters and setters, plus getFormatedAddressLine1, which
 * derives a printable first line. The strings start as "" and the coordinates as null, so an unset
 * string reads as empty and unset coordinates read as null.
 */
package com.belbetec.PamsDataTypes.Types;

import java.io.Serializable;

/**
 * One row of the address table (columns ad*). formattedAddress holds the address as printed, one
 * line per address line (see TalveLio.misc.getAddressData.getAddressFormat).
 */
public class AddressRecord implements Serializable {

    /**
     * Every string field starts as "", so its getter returns empty text rather than null unless a
     * setter was given null.
     */
    private String adstreetname = "";
    private String adhouseno = "";
    private String adprovincestate = "";
    private String adstreetsuffix = "";
    private String adcity = "";
    private String adzip = "";
    private String adsubstreet1 = "";
    private String addistrict = "";
    private String adzip4 = "";
    private String adsubdistrict = "";
    private String adsubstreet2 = "";
    /**
     * Null means no coordinates. The setters take a primitive double, so once set, the coordinates
     * cannot be cleared back to null through them.
     */
    private Double adLat = null;
    private Double adLon = null;
    private String adhouseid = "";
    private String adcountry = "";
    private String adtype = "";
    /**
     * Holds the address as newline-separated lines; getFormatedAddressLine1 takes the first one.
     */
    private String formattedAddress = "";
    private String adgeouuid = "";
    private String aduuid = "";
    private String adcreatedatetime = "";
    /**
     * The three create fields have setters but no getters in this class.
     */
    private String adcreateip = "";
    private String adcreatewho = "";

    public String getAdstreetname() {
        return adstreetname;
    }

    public void setAdstreetname(String adstreetname) {
        this.adstreetname = adstreetname;
    }

    public String getAdhouseno() {
        return adhouseno;
    }

    public void setAdhouseno(String adhouseno) {
        this.adhouseno = adhouseno;
    }

    public String getAdprovincestate() {
        return adprovincestate;
    }

    public void setAdprovincestate(String adprovincestate) {
        this.adprovincestate = adprovincestate;
    }

    public String getAdstreetsuffix() {
        return adstreetsuffix;
    }

    public void setAdstreetsuffix(String adstreetsuffix) {
        this.adstreetsuffix = adstreetsuffix;
    }

    public String getAdcity() {
        return adcity;
    }

    public void setAdcity(String adcity) {
        this.adcity = adcity;
    }

    public String getAdzip() {
        return adzip;
    }

    public void setAdzip(String adzip) {
        this.adzip = adzip;
    }

    public String getAdsubstreet1() {
        return adsubstreet1;
    }

    public void setAdsubstreet1(String adsubstreet1) {
        this.adsubstreet1 = adsubstreet1;
    }

    public String getAddistrict() {
        return addistrict;
    }

    public void setAddistrict(String addistrict) {
        this.addistrict = addistrict;
    }

    public String getAdzip4() {
        return adzip4;
    }

    public void setAdzip4(String adzip4) {
        this.adzip4 = adzip4;
    }

    public String getAdsubdistrict() {
        return adsubdistrict;
    }

    public void setAdsubdistrict(String adsubdistrict) {
        this.adsubdistrict = adsubdistrict;
    }

    public String getAdsubstreet2() {
        return adsubstreet2;
    }

    public void setAdsubstreet2(String adsubstreet2) {
        this.adsubstreet2 = adsubstreet2;
    }

    public Double getAdLat() {
        return adLat;
    }

    public void setAdLat(double adLat) {
        this.adLat = adLat;
    }

    public Double getAdLon() {
        return adLon;
    }

    public void setAdLon(double adLon) {
        this.adLon = adLon;
    }

    public String getAdhouseid() {
        return adhouseid;
    }

    public void setAdhouseid(String adhouseid) {
        this.adhouseid = adhouseid;
    }

    public String getAdcountry() {
        return adcountry;
    }

    public void setAdcountry(String adcountry) {
        this.adcountry = adcountry;
    }

    public String getAdtype() {
        return adtype;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getAdgeouuid() {
        return adgeouuid;
    }

    public void setAdgeouuid(String adgeouuid) {
        this.adgeouuid = adgeouuid;
    }

    public String getAduuid() {
        return aduuid;
    }

    public void setAduuid(String aduuid) {
        this.aduuid = aduuid;
    }

    public void setAdcreatedatetime(String adcreatedatetime) {
        this.adcreatedatetime = adcreatedatetime;
    }

    public void setAdcreateip(String adcreateip) {
        this.adcreateip = adcreateip;
    }

    public void setAdcreatewho(String adcreatewho) {
        this.adcreatewho = adcreatewho;
    }

    /**
     * The first line of the formatted address, or house number, street name and suffix when no
     * formatted address was set.
     */
    public String getFormatedAddressLine1() {
        // A blank or null formatted address falls through to the built line. Otherwise the text
        // before the first newline is returned trimmed, which also drops a trailing carriage
        // return.
        if (formattedAddress != null && !formattedAddress.trim().equals("")) {
            return formattedAddress.split("\n")[0].trim();
        }
        // Each join is trimmed, so missing parts leave no stray spaces. House 12, street Oak and
        // no suffix give 12 Oak; no house number, Oak and St give Oak St.
        return ((adhouseno + " " + adstreetname).trim() + " " + adstreetsuffix).trim();
    }
}
