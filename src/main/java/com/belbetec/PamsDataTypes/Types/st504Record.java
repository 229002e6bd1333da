/*
 * Holds one 504 plan row as plain properties: seven java.util.Date values and a set of text
 * fields, each written and read on its own with no conversion or checking. No constructor is
 * declared, so a new record has null dates and "" text until the setters fill it.
 */
package com.belbetec.PamsDataTypes.Types;

import java.io.Serializable;
import java.util.Date;

/**
 * One student 504 plan row.
 */
public class st504Record implements Serializable {

    /**
     * Dates start as null, so every date getter can return null for a record whose date was never
     * set.
     */
    private Date exitDate = null;
    /**
     * Text fields start as "", but their setters store any value given, null included.
     */
    private String accomodations = "";
    private String disabilites = "";
    private Date changeDate = null;
    private Date iapReviewDate = null;
    private Date initEvalDate = null;
    private Date lastEvalDate = null;
    /**
     * The record number is held as text in this record.
     */
    private String recnum = "";
    private String refNum = "";
    private String sidno = "";
    private String school = "";
    private String district = "";
    private String exitCode = "";
    private String comments = "";
    private String accomodationsNeeded = "";
    private String altFormatRequired = "";
    private String altFormat = "";
    private String reasonFormat = "";
    private String version = "";
    private String behaviorPlan = "";
    private String medicalPlan = "";
    private String otherDocs = "";
    private String disabliltyComments = "";

    /**
     * The getter hands out the stored Date object itself, so a caller that changes it changes this
     * record.
     */
    public Date getExitDate() {
        return exitDate;
    }

    /**
     * The setter keeps the reference passed in rather than a copy, so later changes to that Date
     * object show up here; the other date setters behave the same way.
     */
    public void setExitDate(Date exitDate) {
        this.exitDate = exitDate;
    }

    public String getAccomodations() {
        return accomodations;
    }

    public void setAccomodations(String accomodations) {
        this.accomodations = accomodations;
    }

    public String getDisabilites() {
        return disabilites;
    }

    public void setDisabilites(String disabilites) {
        this.disabilites = disabilites;
    }

    public Date getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(Date changeDate) {
        this.changeDate = changeDate;
    }

    public Date getIapReviewDate() {
        return iapReviewDate;
    }

    public void setIapReviewDate(Date iapReviewDate) {
        this.iapReviewDate = iapReviewDate;
    }

    public Date getInitEvalDate() {
        return initEvalDate;
    }

    public void setInitEvalDate(Date initEvalDate) {
        this.initEvalDate = initEvalDate;
    }

    public Date getLastEvalDate() {
        return lastEvalDate;
    }

    public void setLastEvalDate(Date lastEvalDate) {
        this.lastEvalDate = lastEvalDate;
    }

    /**
     * This setter and the ones below store the value exactly as given, without trimming and
     * without turning null into "".
     */
    public void setRecnum(String recnum) {
        this.recnum = recnum;
    }

    public void setRefNum(String refNum) {
        this.refNum = refNum;
    }

    public String getSidno() {
        return sidno;
    }

    public void setSidno(String sidno) {
        this.sidno = sidno;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * exitCode is plain text and is not checked against exitDate, so either one can be set without
     * the other.
     */
    public String getExitCode() {
        return exitCode;
    }

    public void setExitCode(String exitCode) {
        this.exitCode = exitCode;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setAccomodationsNeeded(String accomodationsNeeded) {
        this.accomodationsNeeded = accomodationsNeeded;
    }

    public void setAltFormatRequired(String altFormatRequired) {
        this.altFormatRequired = altFormatRequired;
    }

    public void setAltFormat(String altFormat) {
        this.altFormat = altFormat;
    }

    public void setReasonFormat(String reasonFormat) {
        this.reasonFormat = reasonFormat;
    }

    /**
     * version is plain text; nothing in this record compares or changes it apart from its setter.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setBehaviorPlan(String behaviorPlan) {
        this.behaviorPlan = behaviorPlan;
    }

    public void setMedicalPlan(String medicalPlan) {
        this.medicalPlan = medicalPlan;
    }

    public void setOtherDocs(String otherDocs) {
        this.otherDocs = otherDocs;
    }

    public void setDisabliltyComments(String disabliltyComments) {
        this.disabliltyComments = disabliltyComments;
    }
}
