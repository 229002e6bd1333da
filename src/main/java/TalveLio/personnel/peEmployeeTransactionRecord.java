/*
 * A plain mutable holder for one transaction record: a record number, text fields, three dates and
 * float amounts, each with a public getter and setter that store or return the value exactly as
 * given, with no checks or conversion. No accessor touches any field but its own, so the fields
 * are independent and can be filled in any order.
 */
package TalveLio.personnel;

import java.util.Date;

/**
 * Holds one transaction record. The fields are package-private, so classes in
 * TalveLio.personnel can read and set them directly without going through the accessors.
 */
public class peEmployeeTransactionRecord {
    /**
     * Defaults are 0 for recnum and every float, an empty string for every String, and null for
     * the three Date fields. A new record therefore returns empty text rather than null, until a
     * setter is passed null.
     */
    int recnum = 0;
    String etteassn = "";    
    String etsubssn = "";    
    /**
     * The three dates start null, so readers must handle null until a setter has been called.
     */
    Date etsdate = null;    
    Date etedate = null;    
    String etrcode = "";  
    String etdoctor = "";    
    float etdays = 0;    
    float ethrs = 0; 
    String etprojectno = "";    
    String etstipendno = "";    
    String etlocation = "";    
    String etstaffid = "";    
    String etsubid = "";    
    String etacctclass = "";    
    float etamount = 0;    
    String etservicetype = "";    
    String etschool = "";    
    String etsent = "";    
    Date etsentdate = null;    
    /**
     * Ten numbered text slots, etchar0 to etchar9, which all behave identically; the class
     * attaches no meaning to any of them.
     */
    String etchar0 = "";    
    String etchar1 = "";    
    String etchar2 = "";    
    String etchar3 = "";    
    String etchar4 = "";    
    String etchar5 = "";    
    String etchar6 = "";    
    String etchar7 = "";    
    String etchar8 = "";    
    String etchar9 = "";    
    /**
     * Ten numbered float slots, etfloat0 to etfloat9, each starting at 0.
     */
    float etfloat0 = 0;    
    float etfloat1 = 0;    
    float etfloat2 = 0;    
    float etfloat3 = 0;    
    float etfloat4 = 0;    
    float etfloat5 = 0;    
    float etfloat6 = 0;    
    float etfloat7 = 0;    
    float etfloat8 = 0;   
    float etfloat9 = 0;    
    String etdistrict = "";
    String etfname = "";    
    String etlname = "";    
    String etmidname = "";    
    String etsuffix = "";    
    String ettitle = "";    
    /**
     * A second name group prefixed etsub, parallel to etfname through ettitle, kept in separate
     * fields so one record can carry both sets.
     */
    String etsublname = "";  
    String etsubfname = ""; 
    String etsubmidname = "";    
    String etsubsuffix = "";    
    String etsubtitle = "";      
    String etyear = "";  
    String etpep300 = "";  
    String etsubfundsource = ""; 
    String etsubfundsource2 = "";
    String etsubfundsource7 = "";

    /**
     * Leaves every field at its declared default.
     */
    public peEmployeeTransactionRecord() {
    }
    
    /**
     * The accessors follow the alphabetical order of the field names rather than declaration
     * order, and recnum's pair comes last.
     */
    public String getEtacctclass() {
        return etacctclass;
    }

    public void setEtacctclass(String etacctclass) {
        this.etacctclass = etacctclass;
    }

    public float getEtamount() {
        return etamount;
    }

    /**
     * Accepts any float, including negative values and NaN, without checks.
     */
    public void setEtamount(float etamount) {
        this.etamount = etamount;
    }

    public String getEtchar0() {
        return etchar0;
    }

    /**
     * Any string, including null, replaces the empty default. No trimming or length check is done,
     * and the same holds for every String setter.
     */
    public void setEtchar0(String etchar0) {
        this.etchar0 = etchar0;
    }

    public String getEtchar1() {
        return etchar1;
    }

    public void setEtchar1(String etchar1) {
        this.etchar1 = etchar1;
    }

    public String getEtchar2() {
        return etchar2;
    }

    public void setEtchar2(String etchar2) {
        this.etchar2 = etchar2;
    }

    public String getEtchar3() {
        return etchar3;
    }

    public void setEtchar3(String etchar3) {
        this.etchar3 = etchar3;
    }

    public String getEtchar4() {
        return etchar4;
    }

    public void setEtchar4(String etchar4) {
        this.etchar4 = etchar4;
    }

    public String getEtchar5() {
        return etchar5;
    }

    public void setEtchar5(String etchar5) {
        this.etchar5 = etchar5;
    }

    public String getEtchar6() {
        return etchar6;
    }

    public void setEtchar6(String etchar6) {
        this.etchar6 = etchar6;
    }

    public String getEtchar7() {
        return etchar7;
    }

    public void setEtchar7(String etchar7) {
        this.etchar7 = etchar7;
    }

    public String getEtchar8() {
        return etchar8;
    }

    public void setEtchar8(String etchar8) {
        this.etchar8 = etchar8;
    }

    public String getEtchar9() {
        return etchar9;
    }

    public void setEtchar9(String etchar9) {
        this.etchar9 = etchar9;
    }

    public float getEtdays() {
        return etdays;
    }

    /**
     * Fractional values are kept as given, for example 0.5.
     */
    public void setEtdays(float etdays) {
        this.etdays = etdays;
    }

    public String getEtdistrict() {
        return etdistrict;
    }

    public void setEtdistrict(String etdistrict) {
        this.etdistrict = etdistrict;
    }

    public String getEtdoctor() {
        return etdoctor;
    }

    public void setEtdoctor(String etdoctor) {
        this.etdoctor = etdoctor;
    }

    /**
     * Returns the stored Date object itself, not a copy, so changing it through the returned
     * reference changes this record.
     */
    public Date getEtedate() {
        return etedate;
    }

    /**
     * Stores the caller's Date reference, so later changes the caller makes to that object show up
     * here. Passing null is allowed and restores the unset state.
     */
    public void setEtedate(Date etedate) {
        this.etedate = etedate;
    }

    public float getEtfloat0() {
        return etfloat0;
    }

    /**
     * Stores a primitive that cannot be null, so an unset slot reads as 0, and a stored 0 cannot
     * be told apart from an unset one.
     */
    public void setEtfloat0(float etfloat0) {
        this.etfloat0 = etfloat0;
    }

    public float getEtfloat1() {
        return etfloat1;
    }

    public void setEtfloat1(float etfloat1) {
        this.etfloat1 = etfloat1;
    }

    public float getEtfloat2() {
        return etfloat2;
    }

    public void setEtfloat2(float etfloat2) {
        this.etfloat2 = etfloat2;
    }

    public float getEtfloat3() {
        return etfloat3;
    }

    public void setEtfloat3(float etfloat3) {
        this.etfloat3 = etfloat3;
    }

    public float getEtfloat4() {
        return etfloat4;
    }

    public void setEtfloat4(float etfloat4) {
        this.etfloat4 = etfloat4;
    }

    public float getEtfloat5() {
        return etfloat5;
    }

    public void setEtfloat5(float etfloat5) {
        this.etfloat5 = etfloat5;
    }

    public float getEtfloat6() {
        return etfloat6;
    }

    public void setEtfloat6(float etfloat6) {
        this.etfloat6 = etfloat6;
    }

    public float getEtfloat7() {
        return etfloat7;
    }

    public void setEtfloat7(float etfloat7) {
        this.etfloat7 = etfloat7;
    }

    public float getEtfloat8() {
        return etfloat8;
    }

    public void setEtfloat8(float etfloat8) {
        this.etfloat8 = etfloat8;
    }

    public float getEtfloat9() {
        return etfloat9;
    }

    public void setEtfloat9(float etfloat9) {
        this.etfloat9 = etfloat9;
    }

    public String getEtfname() {
        return etfname;
    }

    public void setEtfname(String etfname) {
        this.etfname = etfname;
    }

    public float getEthrs() {
        return ethrs;
    }

    public void setEthrs(float ethrs) {
        this.ethrs = ethrs;
    }

    public String getEtlname() {
        return etlname;
    }

    public void setEtlname(String etlname) {
        this.etlname = etlname;
    }

    public String getEtlocation() {
        return etlocation;
    }

    public void setEtlocation(String etlocation) {
        this.etlocation = etlocation;
    }

    public String getEtmidname() {
        return etmidname;
    }

    public void setEtmidname(String etmidname) {
        this.etmidname = etmidname;
    }

    public String getEtpep300() {
        return etpep300;
    }

    public void setEtpep300(String etpep300) {
        this.etpep300 = etpep300;
    }

    public String getEtprojectno() {
        return etprojectno;
    }

    public void setEtprojectno(String etprojectno) {
        this.etprojectno = etprojectno;
    }

    public String getEtrcode() {
        return etrcode;
    }

    public void setEtrcode(String etrcode) {
        this.etrcode = etrcode;
    }

    public String getEtschool() {
        return etschool;
    }

    public void setEtschool(String etschool) {
        this.etschool = etschool;
    }

    /**
     * Returns the shared Date object, as with the end date, not a copy.
     */
    public Date getEtsdate() {
        return etsdate;
    }

    /**
     * Keeps the caller's reference rather than a copy, and accepts null.
     */
    public void setEtsdate(Date etsdate) {
        this.etsdate = etsdate;
    }

    public String getEtsent() {
        return etsent;
    }

    public void setEtsent(String etsent) {
        this.etsent = etsent;
    }

    /**
     * Returns the shared Date object, not a copy; it is null until set.
     */
    public Date getEtsentdate() {
        return etsentdate;
    }

    /**
     * Keeps the caller's reference rather than a copy, and accepts null.
     */
    public void setEtsentdate(Date etsentdate) {
        this.etsentdate = etsentdate;
    }

    public String getEtservicetype() {
        return etservicetype;
    }

    public void setEtservicetype(String etservicetype) {
        this.etservicetype = etservicetype;
    }

    public String getEtstaffid() {
        return etstaffid;
    }

    public void setEtstaffid(String etstaffid) {
        this.etstaffid = etstaffid;
    }

    public String getEtstipendno() {
        return etstipendno;
    }

    public void setEtstipendno(String etstipendno) {
        this.etstipendno = etstipendno;
    }

    public String getEtsubfname() {
        return etsubfname;
    }

    public void setEtsubfname(String etsubfname) {
        this.etsubfname = etsubfname;
    }

    public String getEtsubfundsource() {
        return etsubfundsource;
    }

    public void setEtsubfundsource(String etsubfundsource) {
        this.etsubfundsource = etsubfundsource;
    }

    public String getEtsubfundsource2() {
        return etsubfundsource2;
    }

    public void setEtsubfundsource2(String etsubfundsource2) {
        this.etsubfundsource2 = etsubfundsource2;
    }

    public String getEtsubfundsource7() {
        return etsubfundsource7;
    }

    public void setEtsubfundsource7(String etsubfundsource7) {
        this.etsubfundsource7 = etsubfundsource7;
    }

    public String getEtsubid() {
        return etsubid;
    }

    public void setEtsubid(String etsubid) {
        this.etsubid = etsubid;
    }

    public String getEtsublname() {
        return etsublname;
    }

    public void setEtsublname(String etsublname) {
        this.etsublname = etsublname;
    }

    public String getEtsubmidname() {
        return etsubmidname;
    }

    public void setEtsubmidname(String etsubmidname) {
        this.etsubmidname = etsubmidname;
    }

    public String getEtsubssn() {
        return etsubssn;
    }

    public void setEtsubssn(String etsubssn) {
        this.etsubssn = etsubssn;
    }

    public String getEtsubsuffix() {
        return etsubsuffix;
    }

    public void setEtsubsuffix(String etsubsuffix) {
        this.etsubsuffix = etsubsuffix;
    }

    public String getEtsubtitle() {
        return etsubtitle;
    }

    public void setEtsubtitle(String etsubtitle) {
        this.etsubtitle = etsubtitle;
    }

    public String getEtsuffix() {
        return etsuffix;
    }

    public void setEtsuffix(String etsuffix) {
        this.etsuffix = etsuffix;
    }

    public String getEtteassn() {
        return etteassn;
    }

    public void setEtteassn(String etteassn) {
        this.etteassn = etteassn;
    }

    public String getEttitle() {
        return ettitle;
    }

    public void setEttitle(String ettitle) {
        this.ettitle = ettitle;
    }

    public String getEtyear() {
        return etyear;
    }

    public void setEtyear(String etyear) {
        this.etyear = etyear;
    }

    public int getRecnum() {
        return recnum;
    }

    /**
     * Any int is accepted. 0 is also the default, so a record that was never numbered reads as 0.
     */
    public void setRecnum(int recnum) {
        this.recnum = recnum;
    }
    
}
