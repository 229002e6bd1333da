/*
 * Holds one student health row, with one private field per he* column. Values enter only through
 * the constructor, because the class has getters but no setters. The constructor walks a header
 * list and a data list in parallel and uses reflection to find the field whose name equals the
 * lower-cased header. It then stores trimmed text in String fields or a parsed flag in the two
 * boolean fields. Columns that match no field are ignored, so one row layout can carry extra
 * columns.
 */
package com.belbetec.PamsDataTypes.Types;

import java.io.Serializable;

/**
 * One student health row (columns he*).
 */
public class healthRecord implements Serializable {

    /**
     * Leaves every field at its default, "" or false. With no setters present, such a record stays
     * blank.
     */
    public healthRecord() {
    }

    /**
     * Loads one health row: headers holds the column names, data the cell values in the same
     * order. Null cells become ""; the boolean columns take true, t, 1 or Y as true.
     */
    public healthRecord(java.util.Vector data, java.util.Vector headers) {
        // The loop stops at the shorter of the two lists, so extra headers without cells, or cells
        // without headers, are ignored. When a header appears twice, the later column wins because
        // assignments run in list order.
        for (int j = 0; j < headers.size() && j < data.size(); j++) {
            Object cell = data.elementAt(j);
            // A null cell is stored as "", and any other cell as its trimmed toString text. A
            // boolean field therefore reads a null cell as false.
            String value = cell == null ? "" : cell.toString().trim();
            try {
                // The header is trimmed and lower-cased and must then equal a declared field name
                // exactly. Example: " HEASTHMA " fills heasthma. A null header becomes "null"
                // through String.valueOf, matches nothing, and is skipped. Renaming a field
                // changes which column fills it.
                java.lang.reflect.Field f = healthRecord.class.getDeclaredField(String.valueOf(headers.elementAt(j)).trim().toLowerCase());
                if (f.getType() == boolean.class) {
                    // Only "true", "t" and "y" in any case, or exactly "1", count as true.
                    // Example: "Y" or " 1 " gives true, while "yes" or "0" gives false.
                    f.setBoolean(this, value.equalsIgnoreCase("true") || value.equalsIgnoreCase("t") || value.equals("1") || value.equalsIgnoreCase("Y"));
                } else if (f.getType() == String.class) {
                    // The trimmed text is stored unchanged. Fields of any type other than String
                    // or boolean would be left untouched, although every declared field is one of
                    // these two types.
                    f.set(this, value);
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // a column the record does not hold
            }
        }
    }

    /**
     * Every field starts at "" or false, and the constructor stores only non-null trimmed text.
     * The String getters therefore never return null.
     */
    private String hephysician = "";
    private String hephysicianphone = "";
    private String headdadhd = "";
    private String hehospitalofchoice = "";
    private String hechangedate = "";
    private String heihpdate = "";
    private String hebsetsedate = "";
    private String hemedicalcardnumber = "";
    private String healert = "";
    /**
     * Kept as text, unlike heautism and heobesity, so a cell such as "Y" is stored as "Y" and any
     * yes/no meaning is left to the caller.
     */
    private String heasthma = "";
    private String hebonedisease = "";
    private String hebreathprob = "";
    private String heclumsiness = "";
    /**
     * One of only two boolean fields. The constructor converts its column with the true/t/1/Y rule
     * instead of storing text.
     */
    private boolean heautism = false;
    private String hecochlear = "";
    private String heprostheticeye = "";
    private String heshunt = "";
    private String heushers = "";
    private String hefeedingtube = "";
    private String hetracheostomy = "";
    private String hechickenpox = "";
    private String hemeningitis = "";
    private String hecmv = "";
    private String hecolorblind = "";
    private String heconvulsions = "";
    private String hedentalprob = "";
    private String hediabetes = "";
    private String heeczema = "";
    private String hefainting = "";
    private String hefreqcolds = "";
    private String hefreqear = "";
    private String hefreqhead = "";
    private String hefreqnose = "";
    private String hefreqthroat = "";
    private String hefrequrination = "";
    private String hehayfever = "";
    private String hehearingproblems = "";
    private String heheartdisease = "";
    private String hehemophilia = "";
    private String hemouthbreather = "";
    /**
     * The second boolean field, loaded with the same true/t/1/Y rule as heautism.
     */
    private boolean heobesity = false;
    private String hepneumonia = "";
    private String hepoorappetite = "";
    private String herheumaticfever = "";
    private String heseizures = "";
    private String heskinproblems = "";
    private String hetireseasily = "";
    private String hetonsillitis = "";
    private String hetuberculosis = "";
    private String hetubesinears = "";
    private String hevisionproblems = "";
    private String heother = "";
    private String hepregnant = "";
    private String hesicklecell = "";
    private String heanemia = "";
    private String hecancer = "";
    private String hedepression = "";
    private String hecerebralpalsy = "";
    private String hecysticfibrosis = "";
    private String hedigestivedisorder = "";
    private String heemotionalpsychological = "";
    private String heotherproblems = "";
    private String heprobdetails = "";
    private String heallergiesinsect = "";
    private String heallergiesfoods = "";
    private String heallergiesplants = "";
    private String heallergiesdrugs = "";
    private String heallergiesanimals = "";
    private String heallergiesother = "";
    private String heallergiesotherdesc = "";
    private String heallergiesdescription = "";
    private String hemedicationallergicy = "";
    private String hemedicationallergic = "";
    private String hemedicationtreatmenty = "";
    private String hemedicationtreatment = "";
    private String hedietblended = "";
    private String hedietsoft = "";
    private String hedietlowsalt = "";
    private String hedietlowfat = "";
    private String hedietliquid = "";
    private String hedietsupplement = "";
    private String hedietdescription = "";
    private String herestrictions = "";
    private String heasthmamild = "";
    private String heasthmamoderate = "";
    private String heasthmasevere = "";
    private String heasthmaexercise = "";
    private String heasthmatrigenviro = "";
    private String heasthmatrigchempest = "";
    private String heasthmatrigother = "";
    private String heasthmamedicationy = "";
    private String heasthmamedication = "";
    /**
     * The last field declared. Like the other text fields, it keeps inner spacing and line breaks;
     * only leading and trailing whitespace is trimmed.
     */
    private String henursenotes = "";

    /**
     * Each getter returns its stored field directly. The value is whatever the constructor placed
     * there, or the default "" when no header matched.
     */
    public String getHephysician() {
        return hephysician;
    }

    public String getHephysicianphone() {
        return hephysicianphone;
    }

    public String getHeaddadhd() {
        return headdadhd;
    }

    public String getHehospitalofchoice() {
        return hehospitalofchoice;
    }

    public String getHechangedate() {
        return hechangedate;
    }

    public String getHeihpdate() {
        return heihpdate;
    }

    public String getHebsetsedate() {
        return hebsetsedate;
    }

    public String getHemedicalcardnumber() {
        return hemedicalcardnumber;
    }

    public String getHealert() {
        return healert;
    }

    public String getHeasthma() {
        return heasthma;
    }

    public String getHebonedisease() {
        return hebonedisease;
    }

    public String getHebreathprob() {
        return hebreathprob;
    }

    public String getHeclumsiness() {
        return heclumsiness;
    }

    /**
     * Named with "is" because the field is boolean. It returns false when no heautism column was
     * present or the cell failed the true/t/1/Y test.
     */
    public boolean isHeautism() {
        return heautism;
    }

    public String getHecochlear() {
        return hecochlear;
    }

    public String getHeprostheticeye() {
        return heprostheticeye;
    }

    public String getHeshunt() {
        return heshunt;
    }

    public String getHeushers() {
        return heushers;
    }

    public String getHefeedingtube() {
        return hefeedingtube;
    }

    public String getHetracheostomy() {
        return hetracheostomy;
    }

    public String getHechickenpox() {
        return hechickenpox;
    }

    public String getHemeningitis() {
        return hemeningitis;
    }

    public String getHecmv() {
        return hecmv;
    }

    public String getHecolorblind() {
        return hecolorblind;
    }

    public String getHeconvulsions() {
        return heconvulsions;
    }

    public String getHedentalprob() {
        return hedentalprob;
    }

    public String getHediabetes() {
        return hediabetes;
    }

    public String getHeeczema() {
        return heeczema;
    }

    public String getHefainting() {
        return hefainting;
    }

    public String getHefreqcolds() {
        return hefreqcolds;
    }

    public String getHefreqear() {
        return hefreqear;
    }

    public String getHefreqhead() {
        return hefreqhead;
    }

    public String getHefreqnose() {
        return hefreqnose;
    }

    public String getHefreqthroat() {
        return hefreqthroat;
    }

    public String getHefrequrination() {
        return hefrequrination;
    }

    public String getHehayfever() {
        return hehayfever;
    }

    public String getHehearingproblems() {
        return hehearingproblems;
    }

    public String getHeheartdisease() {
        return heheartdisease;
    }

    public String getHehemophilia() {
        return hehemophilia;
    }

    public String getHemouthbreather() {
        return hemouthbreather;
    }

    /**
     * Same as isHeautism: false unless a heobesity cell passed the true/t/1/Y test.
     */
    public boolean isHeobesity() {
        return heobesity;
    }

    public String getHepneumonia() {
        return hepneumonia;
    }

    public String getHepoorappetite() {
        return hepoorappetite;
    }

    public String getHerheumaticfever() {
        return herheumaticfever;
    }

    public String getHeseizures() {
        return heseizures;
    }

    public String getHeskinproblems() {
        return heskinproblems;
    }

    public String getHetireseasily() {
        return hetireseasily;
    }

    public String getHetonsillitis() {
        return hetonsillitis;
    }

    public String getHetuberculosis() {
        return hetuberculosis;
    }

    public String getHetubesinears() {
        return hetubesinears;
    }

    public String getHevisionproblems() {
        return hevisionproblems;
    }

    public String getHeother() {
        return heother;
    }

    public String getHepregnant() {
        return hepregnant;
    }

    public String getHesicklecell() {
        return hesicklecell;
    }

    public String getHeanemia() {
        return heanemia;
    }

    public String getHecancer() {
        return hecancer;
    }

    public String getHedepression() {
        return hedepression;
    }

    public String getHecerebralpalsy() {
        return hecerebralpalsy;
    }

    public String getHecysticfibrosis() {
        return hecysticfibrosis;
    }

    public String getHedigestivedisorder() {
        return hedigestivedisorder;
    }

    public String getHeemotionalpsychological() {
        return heemotionalpsychological;
    }

    public String getHeotherproblems() {
        return heotherproblems;
    }

    public String getHeprobdetails() {
        return heprobdetails;
    }

    public String getHeallergiesinsect() {
        return heallergiesinsect;
    }

    public String getHeallergiesfoods() {
        return heallergiesfoods;
    }

    public String getHeallergiesplants() {
        return heallergiesplants;
    }

    public String getHeallergiesdrugs() {
        return heallergiesdrugs;
    }

    public String getHeallergiesanimals() {
        return heallergiesanimals;
    }

    public String getHeallergiesother() {
        return heallergiesother;
    }

    public String getHeallergiesotherdesc() {
        return heallergiesotherdesc;
    }

    public String getHeallergiesdescription() {
        return heallergiesdescription;
    }

    public String getHemedicationallergicy() {
        return hemedicationallergicy;
    }

    public String getHemedicationallergic() {
        return hemedicationallergic;
    }

    public String getHemedicationtreatmenty() {
        return hemedicationtreatmenty;
    }

    public String getHemedicationtreatment() {
        return hemedicationtreatment;
    }

    public String getHedietblended() {
        return hedietblended;
    }

    public String getHedietsoft() {
        return hedietsoft;
    }

    public String getHedietlowsalt() {
        return hedietlowsalt;
    }

    public String getHedietlowfat() {
        return hedietlowfat;
    }

    public String getHedietliquid() {
        return hedietliquid;
    }

    public String getHedietsupplement() {
        return hedietsupplement;
    }

    public String getHedietdescription() {
        return hedietdescription;
    }

    public String getHerestrictions() {
        return herestrictions;
    }

    public String getHeasthmamild() {
        return heasthmamild;
    }

    public String getHeasthmamoderate() {
        return heasthmamoderate;
    }

    public String getHeasthmasevere() {
        return heasthmasevere;
    }

    public String getHeasthmaexercise() {
        return heasthmaexercise;
    }

    public String getHeasthmatrigenviro() {
        return heasthmatrigenviro;
    }

    public String getHeasthmatrigchempest() {
        return heasthmatrigchempest;
    }

    public String getHeasthmatrigother() {
        return heasthmatrigother;
    }

    public String getHeasthmamedicationy() {
        return heasthmamedicationy;
    }

    public String getHeasthmamedication() {
        return heasthmamedication;
    }

    /**
     * Returns the trimmed henursenotes text, or "" when the row had no such column.
     */
    public String getHenursenotes() {
        return henursenotes;
    }
}
