/*
 * Holds one block schedule entry as sixteen text fields that start empty and change only through
 * their setters. Every setter stores its argument as given, with no trimming, parsing or null
 * check, so a getter returns null if null was set and otherwise the exact text supplied.
 */
package com.belbetec.PamsDataTypes.Types;

import java.io.Serializable;

/**
 * One block schedule entry: block number, course, course period and group, room, teacher,
 * homeroom, grade, days of the week, load, notes and reserved section.
 */
public class scBlockRecord implements Serializable {

    /**
     * Each field defaults to the empty string, so a getter on a freshly built record returns ""
     * rather than null.
     */
    private String blockresec = "";
    private String blockcorgp = "";
    /**
     * Day-of-week value kept as one string; no day format is enforced here.
     */
    private String blockdow = "";
    private String blockhrtea = "";
    private String blockhrgrade = "";
    private String blocknotes = "";
    private String blockhroom = "";
    private String blocktea = "";
    private String blockcor = "";
    private String blockroom = "";
    private String blockcorpd = "";
    private String blockyear = "";
    private String blockdistrict = "";
    private String blockschool = "";
    private String blockno = "";
    /**
     * blockload is stored as text, not a number, so callers that need arithmetic must parse it
     * themselves.
     */
    private String blockload = "";

    /**
     * Getters hand back the stored String itself; since strings are immutable, a caller cannot
     * change the record through the returned value.
     */
    public String getBlockresec() {
        return blockresec;
    }

    public void setBlockresec(String blockresec) {
        this.blockresec = blockresec;
    }

    public String getBlockcorgp() {
        return blockcorgp;
    }

    public void setBlockcorgp(String blockcorgp) {
        this.blockcorgp = blockcorgp;
    }

    public String getBlockdow() {
        return blockdow;
    }

    public void setBlockdow(String blockdow) {
        this.blockdow = blockdow;
    }

    public String getBlockhrtea() {
        return blockhrtea;
    }

    public void setBlockhrtea(String blockhrtea) {
        this.blockhrtea = blockhrtea;
    }

    public String getBlockhrgrade() {
        return blockhrgrade;
    }

    public void setBlockhrgrade(String blockhrgrade) {
        this.blockhrgrade = blockhrgrade;
    }

    public String getBlocknotes() {
        return blocknotes;
    }

    public void setBlocknotes(String blocknotes) {
        this.blocknotes = blocknotes;
    }

    public String getBlockhroom() {
        return blockhroom;
    }

    public void setBlockhroom(String blockhroom) {
        this.blockhroom = blockhroom;
    }

    public String getBlocktea() {
        return blocktea;
    }

    public void setBlocktea(String blocktea) {
        this.blocktea = blocktea;
    }

    public String getBlockcor() {
        return blockcor;
    }

    public void setBlockcor(String blockcor) {
        this.blockcor = blockcor;
    }

    public String getBlockroom() {
        return blockroom;
    }

    public void setBlockroom(String blockroom) {
        this.blockroom = blockroom;
    }

    public String getBlockcorpd() {
        return blockcorpd;
    }

    public void setBlockcorpd(String blockcorpd) {
        this.blockcorpd = blockcorpd;
    }

    public void setBlockyear(String blockyear) {
        this.blockyear = blockyear;
    }

    public void setBlockdistrict(String blockdistrict) {
        this.blockdistrict = blockdistrict;
    }

    public void setBlockschool(String blockschool) {
        this.blockschool = blockschool;
    }

    public void setBlockno(String blockno) {
        this.blockno = blockno;
    }

    public void setBlockload(String blockload) {
        this.blockload = blockload;
    }

}
