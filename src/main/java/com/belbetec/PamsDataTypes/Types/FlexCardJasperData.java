/*
 * Holds everything needed to print one flex report card template: the keys it is chosen for, the
 * report name, a parameter map and a PamsData of rows. A caller builds it empty, sets the keys and
 * then fills the parameter map and the table in place through their getters.
 */
package com.belbetec.PamsDataTypes.Types;

import java.util.HashMap;

/**
 * A flex report card template holder: which school, year, grade, team and card type ("Two", "Alt",
 * ...) it serves, the report parameters of the template, the report design to fill and the rows
 * (tableData) gathered for it.
 */
public class FlexCardJasperData {

    /**
     * These key fields all start null and keep exactly what their setters are given; nothing trims
     * or checks them.
     */
    private String school = null;
    private String year = null;
    private String grade = null;
    private String team = null;
    private String cardType = null;
    private String reportName = null;
    private String scheduleType = null;
    /**
     * Starts as an empty map rather than null, so getParameters() can be used without calling
     * setParameters first; the map is raw, so its keys and values are plain Objects.
     */
    private HashMap parameters = new HashMap();
    /**
     * Created empty and never replaced, since it is private and has no setter; rows reach it only
     * through getTableData().
     */
    private PamsData tableData = new PamsData();

    public FlexCardJasperData() {
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public HashMap getParameters() {
        return parameters;
    }

    public void setParameters(HashMap parameters) {
        // Replaces the map reference itself; a null argument is stored, and getParameters() then
        // returns null.
        this.parameters = parameters;
    }

    /** The rows to print with this template. */
    public PamsData getTableData() {
        // Returns the live PamsData, so rows added or a cursor moved by the caller change this
        // record's table.
        return tableData;
    }
}
