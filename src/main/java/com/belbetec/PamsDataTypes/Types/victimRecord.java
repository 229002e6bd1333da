/*
 * Exposes one victim's details through getters only. Every field starts as "", and nothing in this
 * class assigns a different value.
 */
package com.belbetec.PamsDataTypes.Types;

import java.io.Serializable;

/**
 * One victim of a discipline incident (columns vi*).
 */
public class victimRecord implements Serializable {

    private String vieventid = "";
    /**
     * fullName, sidno and stgrade lack the vi prefix that the other fields carry.
     */
    private String fullName = "";
    private String sidno = "";
    private String viage = "";
    private String stgrade = "";
    private String vigender = "";
    private String viethnic = "";
    /**
     * The contact date is kept as text, with no parsed form.
     */
    private String viparent_contact_date = "";

    public String getVieventid() {
        return vieventid;
    }

    public String getFullName() {
        return fullName;
    }

    public String getSidno() {
        return sidno;
    }

    public String getViage() {
        return viage;
    }

    public String getStgrade() {
        return stgrade;
    }

    public String getVigender() {
        return vigender;
    }

    public String getViethnic() {
        return viethnic;
    }

    public String getViparent_contact_date() {
        return viparent_contact_date;
    }
}
