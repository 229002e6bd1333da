/*
 * Carries one logged-in user's session as a mutable bean: the user's identity, the chosen
 * district, school and year range, and a map of the district's products. Every string starts as
 * null except country, which starts as "US", and valid starts as false. Setters store values as
 * they are given. Only setDistrict does more: it keeps the first district it receives as the
 * default, so that value is kept through later district changes.
 */
package com.belbetec.PamsDataTypes.Types;

import java.util.HashMap;

/**
 * The security/session object of a logged in user: who the user is, the district, school and school
 * year the user works in, and the products (licences) the district holds, keyed by product name.
 */
public class secAdd {

    /**
     * Unlike the schedule record, these strings default to null, so callers must check for null
     * before using values that have not been set.
     */
    private String userName = null;
    private String firstName = null;
    private String lastName = null;
    private String email = null;
    private String staffID = null;
    private String sessionID = null;
    private String userType = null;
    private String userProfile = null;
    private String passType = null;
    private String district = null;
    private String defaultDistrict = null;
    private String districtName = null;
    private String school = null;
    private String schoolName = null;
    private String sites = null;
    private String state = null;
    /**
     * The only string with a non-null default; it stays "US" unless setCountry replaces it.
     */
    private String country = "US";
    private String currentYear = null;
    private String begYear = null;
    private String endYear = null;
    /**
     * False until setValid(true) runs, so a newly built session is not marked valid.
     */
    private boolean valid = false;
    /**
     * A raw HashMap, so entries are untyped and readers must cast each value to its record type.
     */
    private HashMap products = new HashMap();

    public secAdd() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStaffID() {
        return staffID;
    }

    public void setStaffID(String staffID) {
        this.staffID = staffID;
    }

    /** The session's address (callers log it as the user's IP). */
    public String getSessionID() {
        return sessionID;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(String userProfile) {
        this.userProfile = userProfile;
    }

    /** The user's permissions on the current program, e.g. "R" or "RW". */
    public String getPassType() {
        return passType;
    }

    public void setPassType(String passType) {
        this.passType = passType;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * The default is fixed by the first call whose current default is null: after
     * setDistrict("01") and then setDistrict("02"), getDistrict gives "02" and getDefaultDistrict
     * still gives "01". A first call with null leaves the default null, so the next call sets it.
     */
    public void setDistrict(String district) {
        this.district = district;
        if (defaultDistrict == null) {
            defaultDistrict = district;
        }
    }

    /** The district the user was given at login (callers use it in place of the all-district code). */
    public String getDefaultDistrict() {
        return defaultDistrict;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /** The other schools (comma separated) the user may work in besides getSchool(). */
    public String getSites() {
        return sites;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCurrentYear() {
        return currentYear;
    }

    public void setCurrentYear(String currentYear) {
        this.currentYear = currentYear;
    }

    public void setBegYear(String begYear) {
        this.begYear = begYear;
    }

    public void setEndYear(String endYear) {
        this.endYear = endYear;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /** The products map: product name (ANS, AVS, DMS ...) to its ProductsRecord. */
    public HashMap getProducts() {
        // Returns the live map, not a copy, so puts and removes made by a caller change this
        // session's products directly.
        return products;
    }

    /**
     * Stores the given map reference, so later changes the caller makes to that map show up here
     * too; passing null makes getProducts return null.
     */
    public void setProducts(HashMap products) {
        this.products = products;
    }
}
