/*
 * Holds one templatesched row as plain string properties, with no logic beyond get and set. Every
 * field starts as the empty string, so a new record reads "" rather than null for any column that
 * was never set. The setters store whatever they are given, untrimmed and unchecked, and null
 * included, so the no-null starting state lasts only until a caller passes null. Nothing in the
 * class links the numbered slots to one another or validates them. Because it is Serializable,
 * every field travels with the object.
 */
package com.belbetec.PamsDataTypes.Types;

import java.io.Serializable;

/**
 * One row of the templatesched table (columns tms*): the template's main course with its grade
 * and id, and up to three pre-requisite and three co-requisite courses.
 */
public class templateschedRecord implements Serializable {

    /**
     * Co-requisite slots 1 to 3. Each numbered field is set on its own, so an empty slot 1 next to
     * a filled slot 2 is accepted. Readers must not assume the slots are packed from 1 upward.
     */
    private String tmscocrsgd1 = "";
    private String tmscocrsgd2 = "";
    private String tmscocrsgd3 = "";
    private String tmscocrsid1 = "";
    private String tmscocrsid2 = "";
    private String tmscocrsid3 = "";
    private String tmscocrsname1 = "";
    private String tmscocrsname2 = "";
    private String tmscocrsname3 = "";
    /**
     * The template's own course, kept apart from the numbered pre- and co-requisite slots. Nothing
     * here ties it to tmscourseid; the two are set separately.
     */
    private String tmscourse = "";
    private String tmscourseid = "";
    /**
     * District and school are plain strings with no format or length check in this class.
     */
    private String tmsdistrict = "";
    private String tmsgrade = "";
    private String tmsid = "";
    private String tmsname = "";
    /**
     * Pre-requisite slots 1 to 3 follow the same independent, unvalidated layout as the
     * co-requisite slots above.
     */
    private String tmsprecrsgd1 = "";
    private String tmsprecrsgd2 = "";
    private String tmsprecrsgd3 = "";
    private String tmsprecrsid1 = "";
    private String tmsprecrsid2 = "";
    private String tmsprecrsid3 = "";
    private String tmsprecrsname1 = "";
    private String tmsprecrsname2 = "";
    private String tmsprecrsname3 = "";
    private String tmsschool = "";
    /**
     * tmsyeartaken is kept as text. Any numeric comparison or ordering has to parse it at the
     * caller.
     */
    private String tmsyeartaken = "";

    public String getTmscocrsgd1() {
        return tmscocrsgd1;
    }

    /**
     * Unlike the trimming setters of the other record classes, this stores the argument as is.
     * Passing null here makes getTmscocrsgd1 return null, and surrounding spaces are kept. The
     * same holds for every setter in this class.
     */
    public void setTmscocrsgd1(String tmscocrsgd1) {
        this.tmscocrsgd1 = tmscocrsgd1;
    }

    public String getTmscocrsgd2() {
        return tmscocrsgd2;
    }

    public void setTmscocrsgd2(String tmscocrsgd2) {
        this.tmscocrsgd2 = tmscocrsgd2;
    }

    public String getTmscocrsgd3() {
        return tmscocrsgd3;
    }

    public void setTmscocrsgd3(String tmscocrsgd3) {
        this.tmscocrsgd3 = tmscocrsgd3;
    }

    public String getTmscocrsid1() {
        return tmscocrsid1;
    }

    public void setTmscocrsid1(String tmscocrsid1) {
        this.tmscocrsid1 = tmscocrsid1;
    }

    public String getTmscocrsid2() {
        return tmscocrsid2;
    }

    public void setTmscocrsid2(String tmscocrsid2) {
        this.tmscocrsid2 = tmscocrsid2;
    }

    public String getTmscocrsid3() {
        return tmscocrsid3;
    }

    public void setTmscocrsid3(String tmscocrsid3) {
        this.tmscocrsid3 = tmscocrsid3;
    }

    public String getTmscocrsname1() {
        return tmscocrsname1;
    }

    public void setTmscocrsname1(String tmscocrsname1) {
        this.tmscocrsname1 = tmscocrsname1;
    }

    public String getTmscocrsname2() {
        return tmscocrsname2;
    }

    public void setTmscocrsname2(String tmscocrsname2) {
        this.tmscocrsname2 = tmscocrsname2;
    }

    public String getTmscocrsname3() {
        return tmscocrsname3;
    }

    public void setTmscocrsname3(String tmscocrsname3) {
        this.tmscocrsname3 = tmscocrsname3;
    }

    public String getTmscourse() {
        return tmscourse;
    }

    public void setTmscourse(String tmscourse) {
        this.tmscourse = tmscourse;
    }

    public String getTmscourseid() {
        return tmscourseid;
    }

    public void setTmscourseid(String tmscourseid) {
        this.tmscourseid = tmscourseid;
    }

    public String getTmsdistrict() {
        return tmsdistrict;
    }

    public void setTmsdistrict(String tmsdistrict) {
        this.tmsdistrict = tmsdistrict;
    }

    public String getTmsgrade() {
        return tmsgrade;
    }

    public void setTmsgrade(String tmsgrade) {
        this.tmsgrade = tmsgrade;
    }

    public String getTmsid() {
        return tmsid;
    }

    /**
     * tmsid is not checked for emptiness or uniqueness here. Any keying of records by id depends
     * on what the caller supplies.
     */
    public void setTmsid(String tmsid) {
        this.tmsid = tmsid;
    }

    public String getTmsname() {
        return tmsname;
    }

    public void setTmsname(String tmsname) {
        this.tmsname = tmsname;
    }

    public String getTmsprecrsgd1() {
        return tmsprecrsgd1;
    }

    public void setTmsprecrsgd1(String tmsprecrsgd1) {
        this.tmsprecrsgd1 = tmsprecrsgd1;
    }

    public String getTmsprecrsgd2() {
        return tmsprecrsgd2;
    }

    public void setTmsprecrsgd2(String tmsprecrsgd2) {
        this.tmsprecrsgd2 = tmsprecrsgd2;
    }

    public String getTmsprecrsgd3() {
        return tmsprecrsgd3;
    }

    public void setTmsprecrsgd3(String tmsprecrsgd3) {
        this.tmsprecrsgd3 = tmsprecrsgd3;
    }

    public String getTmsprecrsid1() {
        return tmsprecrsid1;
    }

    public void setTmsprecrsid1(String tmsprecrsid1) {
        this.tmsprecrsid1 = tmsprecrsid1;
    }

    public String getTmsprecrsid2() {
        return tmsprecrsid2;
    }

    public void setTmsprecrsid2(String tmsprecrsid2) {
        this.tmsprecrsid2 = tmsprecrsid2;
    }

    public String getTmsprecrsid3() {
        return tmsprecrsid3;
    }

    public void setTmsprecrsid3(String tmsprecrsid3) {
        this.tmsprecrsid3 = tmsprecrsid3;
    }

    public String getTmsprecrsname1() {
        return tmsprecrsname1;
    }

    public void setTmsprecrsname1(String tmsprecrsname1) {
        this.tmsprecrsname1 = tmsprecrsname1;
    }

    public String getTmsprecrsname2() {
        return tmsprecrsname2;
    }

    public void setTmsprecrsname2(String tmsprecrsname2) {
        this.tmsprecrsname2 = tmsprecrsname2;
    }

    public String getTmsprecrsname3() {
        return tmsprecrsname3;
    }

    public void setTmsprecrsname3(String tmsprecrsname3) {
        this.tmsprecrsname3 = tmsprecrsname3;
    }

    public String getTmsschool() {
        return tmsschool;
    }

    public void setTmsschool(String tmsschool) {
        this.tmsschool = tmsschool;
    }

    public String getTmsyeartaken() {
        return tmsyeartaken;
    }

    public void setTmsyeartaken(String tmsyeartaken) {
        this.tmsyeartaken = tmsyeartaken;
    }

}
