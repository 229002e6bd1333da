/*
 * Holds one record as plain mutable state: a person's SSN and names, a record kind, certification
 * and area details with their dates, and degree details, each reached only through its own getter
 * and setter. The int constants give values for the record kind, the area kind and a set of error
 * numbers, but no method here checks or applies them, so callers decide what is stored. Each
 * instance also carries its own public month/day/four-digit-year SimpleDateFormat, which nothing
 * in the class uses itself.
 */
package TalveLio.personnel;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class peTLARecord {

    //Date format
    public final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * Error codes
     */
    public static final int ERROR_1 = 1;
    public static final int ERROR_2 = 2;
    public static final int ERROR_3 = 3;
    public static final int ERROR_4 = 4;
    public static final int ERROR_5 = 5;
    public static final int ERROR_6 = 6;
    public static final int ERROR_7 = 7;

    /**
     * Record types
     */
    public static final int TYPE_CERT = 1;
    public static final int TYPE_AREA = 2;
    public static final int TYPE_DEGREE = 3;

    /**
     * Area types
     */
    public static final int TYPE_AREA_200 = 1;
    public static final int TYPE_AREA_300 = 2;
    public static final int TYPE_AREA_400 = 3;

    /**
     * Every reference field starts null and every int starts at 0, which matches none of the TYPE_
     * constants, so an unset kind reads as 0.
     */
    private String SSN = null;
    /**
     * Held as a String although the ERROR_ constants are ints, so a caller storing one of them has
     * to turn it into text first, e.g. ERROR_3 as "3".
     */
    private String Error_Code = null;
    private String fName = null;
    private String lName = null;
    private String mName = null;
    /**
     * Stores any int given to setRType; the TYPE_CERT, TYPE_AREA and TYPE_DEGREE values 1 to 3 are
     * not enforced here.
     */
    private int rType = 0;
    private String Cert = null;
    private GregorianCalendar fromDate = null;
    private GregorianCalendar toDate = null;
    private boolean isLifeValid = false;
    private GregorianCalendar issueCertDate = null;
    /**
     * Likewise unchecked against TYPE_AREA_200, TYPE_AREA_300 and TYPE_AREA_400, whose values are
     * 1 to 3, not 200 to 400.
     */
    private int aType = 0;
    private String aCode = null;
    private String aDescription = null;
    private GregorianCalendar issueAreaDate = null;
    private String relatedCert = null;
    private String DegreeCode = null;
    private String DegreeDescription = null;
    private String issuedUcode = null;
    private String issuedUName = null;

    /**
     * Kept as text rather than a calendar, so no date handling applies to it in this class.
     */
    private String degreeYear = null;

    public String getCert() {
        return Cert;
    }

    public void setCert(String cert) {
        Cert = cert;
    }

    public String getDegreeCode() {
        return DegreeCode;
    }

    public void setDegreeCode(String degreeCode) {
        DegreeCode = degreeCode;
    }

    public String getDegreeDescription() {
        return DegreeDescription;
    }

    public void setDegreeDescription(String degreeDescription) {
        DegreeDescription = degreeDescription;
    }

    public String getError_Code() {
        return Error_Code;
    }

    public void setError_Code(String error_Code) {
        Error_Code = error_Code;
    }

    public String getSSN() {
        return SSN;
    }

    public void setSSN(String SSN) {
        this.SSN = SSN;
    }

    public String getACode() {
        return aCode;
    }

    public void setACode(String aCode) {
        this.aCode = aCode;
    }

    public String getADescription() {
        return aDescription;
    }

    public void setADescription(String aDescription) {
        this.aDescription = aDescription;
    }

    public int getAType() {
        return aType;
    }

    public void setAType(int aType) {
        this.aType = aType;
    }

    public String getDegreeYear() {
        return degreeYear;
    }

    public void setDegreeYear(String degreeYear) {
        this.degreeYear = degreeYear;
    }

    public String getFName() {
        return fName;
    }

    public void setFName(String fName) {
        this.fName = fName;
    }

    /**
     * Returns the stored GregorianCalendar itself, not a copy, so changing the returned object
     * changes this record's date; the other date getters and setters share the same object the
     * same way.
     */
    public GregorianCalendar getFromDate() {
        return fromDate;
    }

    public void setFromDate(GregorianCalendar fromDate) {
        this.fromDate = fromDate;
    }

    /**
     * JavaBeans-style accessor for the isLifeValid flag, which stays false until setIsLifeValid is
     * called.
     */
    public boolean isIsLifeValid() {
        return isLifeValid;
    }

    public void setIsLifeValid(boolean isLifeValid) {
        this.isLifeValid = isLifeValid;
    }

    public GregorianCalendar getIssueAreaDate() {
        return issueAreaDate;
    }

    public void setIssueAreaDate(GregorianCalendar issueAreaDate) {
        this.issueAreaDate = issueAreaDate;
    }

    public GregorianCalendar getIssueCertDate() {
        return issueCertDate;
    }

    public void setIssueCertDate(GregorianCalendar issueCertDate) {
        this.issueCertDate = issueCertDate;
    }

    public String getIssuedUName() {
        return issuedUName;
    }

    public void setIssuedUName(String issuedUName) {
        this.issuedUName = issuedUName;
    }

    public String getIssuedUcode() {
        return issuedUcode;
    }

    public void setIssuedUcode(String issuedUcode) {
        this.issuedUcode = issuedUcode;
    }

    public String getLName() {
        return lName;
    }

    public void setLName(String lName) {
        this.lName = lName;
    }

    public String getMName() {
        return mName;
    }

    public void setMName(String mName) {
        this.mName = mName;
    }

    public int getRType() {
        return rType;
    }

    public void setRType(int rType) {
        this.rType = rType;
    }

    public String getRelatedCert() {
        return relatedCert;
    }

    public void setRelatedCert(String relatedCert) {
        this.relatedCert = relatedCert;
    }

    public GregorianCalendar getToDate() {
        return toDate;
    }

    public void setToDate(GregorianCalendar toDate) {
        this.toDate = toDate;
    }
}
