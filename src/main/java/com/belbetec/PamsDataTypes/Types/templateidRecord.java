/*
 * Mutable serializable holder for one templateid row, filled through its setters and read back
 * through its getters, with no other logic.
 */
package com.belbetec.PamsDataTypes.Types;

import java.io.Serializable;

/**
 * One row of the templateid table: year, district, school, template name and description.
 */
public class templateidRecord implements Serializable {

    /**
     * Every field starts as an empty string, so a getter returns null only after its setter was
     * passed null.
     */
    private String tmiyear = "";
    private String tmidistrict = "";
    private String tmischool = "";
    private String tminame = "";
    private String tmidesc = "";

    public String getTmiyear() {
        return tmiyear;
    }

    /**
     * Setters store the argument as given, with no trimming, length check or validation.
     */
    public void setTmiyear(String tmiyear) {
        this.tmiyear = tmiyear;
    }

    public String getTmidistrict() {
        return tmidistrict;
    }

    public void setTmidistrict(String tmidistrict) {
        this.tmidistrict = tmidistrict;
    }

    public String getTmischool() {
        return tmischool;
    }

    public void setTmischool(String tmischool) {
        this.tmischool = tmischool;
    }

    public String getTminame() {
        return tminame;
    }

    public void setTminame(String tminame) {
        this.tminame = tminame;
    }

    public String getTmidesc() {
        return tmidesc;
    }

    /**
     * The description is unchecked, like the other fields.
     */
    public void setTmidesc(String tmidesc) {
        this.tmidesc = tmidesc;
    }

}
