/*
 * Gives fixed one-letter weekday codes, Monday to Saturday, for building or matching day-of-week
 * strings.
 */
package com.belbetec.PamsDataTypes.Types;

/**
 * The A/B schedule record of TalveLio.sched, with the day-of-week code of each weekday (the
 * letters used in the schedule dow strings, e.g. "MTWRF").
 */
public class scabscheduleRecord extends TalveLio.sched.scabscheduleRecord {

    public String getMonCodeS() {
        return "M";
    }

    public String getTueCodeS() {
        return "T";
    }

    public String getWedCodeS() {
        return "W";
    }

    /**
     * Thursday uses "R" because "T" already stands for Tuesday.
     */
    public String getThuCodeS() {
        return "R";
    }

    public String getFriCodeS() {
        return "F";
    }

    public String getSatCodeS() {
        return "S";
    }
}
