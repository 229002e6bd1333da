/*
 * Carries one contract row as a mutable, serializable bean whose ref starts at 0 and whose four
 * strings start empty, so no field reads back null unless a setter is handed null. Only ref, obj
 * and site can be read back here; schoolyr and func are filled through setters alone.
 */
package com.belbetec.PamsDataTypes.Types;

import java.io.Serializable;

/**
 * One personnel contract row.
 */
public class peContractRecord implements Serializable {

    private int ref = 0;
    private String obj = "";
    private String site = "";
    private String schoolyr = "";
    private String func = "";

    public int getRef() {
        return ref;
    }

    public void setRef(int ref) {
        this.ref = ref;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSchoolyr(String schoolyr) {
        this.schoolyr = schoolyr;
    }

    public void setFunc(String func) {
        this.func = func;
    }
}
