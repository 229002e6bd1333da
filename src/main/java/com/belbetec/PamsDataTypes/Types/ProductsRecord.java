/*
 * Holds one products row as plain fields filled through setters. Nothing checks that prstatus is
 * ACTIVE or TRIAL, or that prdatefrom comes before prdateto.
 */
package com.belbetec.PamsDataTypes.Types;

import java.util.Date;

/**
 * One row of the products table: a licensed product (ANS, AVS, DMS ...) with its status and the dates
 * the licence runs from and to.
 */
public class ProductsRecord {

    /** prstatus of a licensed product. */
    public static final String ACTIVE = "ACTIVE";
    /** prstatus of a product on trial. */
    public static final String TRIAL = "TRIAL";

    /**
     * Starts at 0 until setPrproductid is called; the other fields start null.
     */
    private int prproductid = 0;
    private String prname = null;
    private String prdescription = null;
    private String prstatus = null;
    /**
     * The getters return the stored Date objects themselves, so changing a returned Date changes
     * this record.
     */
    private Date prdatefrom = null;
    private Date prdateto = null;

    public ProductsRecord() {
    }

    public void setPrproductid(int prproductid) {
        this.prproductid = prproductid;
    }

    public String getPrname() {
        return prname;
    }

    public void setPrname(String prname) {
        this.prname = prname;
    }

    public void setPrdescription(String prdescription) {
        this.prdescription = prdescription;
    }

    public String getPrstatus() {
        return prstatus;
    }

    public void setPrstatus(String prstatus) {
        this.prstatus = prstatus;
    }

    public Date getPrdatefrom() {
        return prdatefrom;
    }

    public void setPrdatefrom(Date prdatefrom) {
        this.prdatefrom = prdatefrom;
    }

    public Date getPrdateto() {
        return prdateto;
    }

    public void setPrdateto(Date prdateto) {
        this.prdateto = prdateto;
    }
}
