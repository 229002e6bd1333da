/*
 * Assembles a student's health detail view from several database tables into nested PamsData
 * grids. The entry method reads sidno, district, year and school from the request map and collects
 * five pieces in a fixed column order: a single-row health alert summary, emergency plans, vision
 * and hearing screenings taken from an heStudent object, and IHP data loaded by
 * webHealthSystemLogic. getHealthAlerts joins the health table with the newest open stu0001
 * record, a sponsor lookup and the sped and 504 checks. All SQL goes through runQuery, whose
 * scrollable result sets make the first()/beforeFirst() pattern used throughout possible. Errors
 * are logged under the user from secAdd and replaced by blank or default values, so callers always
 * get a PamsData back.
 */
package TalveLio.health;

import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/*
* this is a logic class to retrieve the health detail information
* for a student
*/
public class heHealthDetailDataLogic {

    // loads all the information needed for the student, and all their related records
    public static PamsData heHealthDetailDataLogic(Connection con, HashMap params, secAdd sa) {
        // The result is one row whose five cells are themselves PamsData objects, named by the
        // five header entries in the same order.
        PamsData Result = new PamsData();
        Vector head = new Vector();
        head.addElement("HealthAlert");
        head.addElement("EmergencyPlans");
        head.addElement("VisionHistory");
        head.addElement("HearingHistory");
        head.addElement("IHPHistory");
        Vector data = new Vector();

        Vector row = new Vector();

        // get general student info
        String sidno = StringUtil.scrub((String) params.get("sidno"));
        // Every request value is scrubbed before use; year and school only reach heStudent here,
        // while getHealthAlerts also receives year for the sponsor lookup.
        String district = StringUtil.scrub((String) params.get("district"));
        String year = StringUtil.scrub((String) params.get("year"));
        String school = StringUtil.scrub((String) params.get("school"));
        // The heStudent object is built from the same keys as the other lookups, and its two
        // screening fields are read below as the VisionHistory and HearingHistory cells.
        heStudent heStudent = new heStudent(con, district, year, school, sidno,  sa);

        // get the health alerts
        PamsData alert = getHealthAlerts(con,year, district, sidno, sa);

        // get the emergency plans
        PamsData Eplans = getEmergencyPlanData(con, district, sidno, sa);

        // get their new Vision Results
        PamsData vision = heStudent.VisionScreeningsPams;
        // Both screening grids come straight from heStudent fields, so their shape is whatever
        // that class builds, not the headers of getVisionHistory or getHearingHistory below.
        PamsData hearing = heStudent.HearingScreeningsPams;
        
        //get their IHP history
        PamsData IHP = getIHPHistory(con, params, sa); 

        //add each item to the row
        row.addElement(alert);
        // Cells are added in the same order as the head vector; readers find each nested grid by
        // that position, so both lists must change together.
        row.addElement(Eplans);
        row.addElement(vision);
        row.addElement(hearing);
        row.addElement(IHP);

        //add the row to the data
        data.addElement(row.clone());

        //set the result for return
        Result.set_HEADER(head);
        // The data vector holds exactly one cloned row, so the caller reads the five nested grids
        // from the first row of Result.
        Result.set_ROWS(data);

        return Result;
    }

    /**
     * Builds a one-row PamsData whose 41 columns combine the student's health record, asthma
     * details, guardian and emergency contact data, school name, age and sped/504 flags. It runs
     * four queries in sequence, each in its own error handling, so one failing query leaves only
     * its own columns at their defaults.
     */
    public static PamsData getHealthAlerts(Connection con,String year, String district, String sidno, secAdd sa) {
        PamsData alerts = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        Vector data = new Vector();
        Vector header = new Vector();
        // Header names are matched to values purely by position in colsV below; each name here
        // must line up with the addElement call at the same index, 41 in all.
        header.addElement("conditions");
        header.addElement("otherHealth");
        header.addElement("conditionDetails");
        header.addElement("allergies");
        header.addElement("otherAllergy");
        header.addElement("allergyDetails");
        header.addElement("allergicToMedication");
        header.addElement("medicationTreatment");
        header.addElement("diet");
        header.addElement("dietDetails");
        header.addElement("healthRestrictions");
        header.addElement("hehospitalofchoice");
        header.addElement("physician");
        header.addElement("physicianPhone");
        header.addElement("hevisioncomments");
        header.addElement("hehearingcomments");
        header.addElement("asthma");
        header.addElement("asthmaSeverity");
        header.addElement("asthmaExcersize");
        header.addElement("enviroTrig");
        header.addElement("chemTrig");
        header.addElement("otherTrig");
        header.addElement("asthmaMed");
        header.addElement("medication");
        header.addElement("guardianName");
        header.addElement("address1");
        header.addElement("address2");
        header.addElement("citystatezip");
        header.addElement("guardHomePhone");
        header.addElement("guardCellPhone");
        header.addElement("guardWorkPhone");
        header.addElement("AltContactName");
        header.addElement("AltHomePhone");
        header.addElement("AltCellPhone");
        header.addElement("AltWorkPhone");
        header.addElement("Transportation");
        header.addElement("schoolName");
        header.addElement("age");
        header.addElement("Sped");
        header.addElement("504");
        header.addElement("healertcomments");

        Vector colsV = new Vector();
        // Each Y flag is turned into a label ending in ", " and the labels are joined with ||, so
        // a record with ADD/ADHD and ASTHMA set gives 'ADD/ADHD, ASTHMA, ' and a record with none
        // gives ''. The autism and obesity columns are compared with true instead of 'Y'. Text
        // columns are wrapped in case expressions so a null comes back as ''. The same pattern
        // builds the asthma level, allergies and diet columns, and both placeholders are bound as
        // district, then sidno.
        String query = new StringBuilder()
                .append("SELECT recnum,hesidno,helname,hefname,hemidname,hesuffix,hephysician,hephysicianphone,")
                .append("heprobdetails,hevisioncomments, hehearingcomments, healert, ")
                .append(" case when heemergencyplantype is not null then heemergencyplantype else '' end as heemergencyplantype, ")
                .append(" case when heemergencyplan is not null then heemergencyplan else '' end as heemergencyplan, ")
                //make sure each condition is tested for, and returned
                .append(" case when headdadhd = 'Y' then 'ADD/ADHD, ' else '' end ")
                .append("|| case when heanemia = 'Y' then 'ANEMIA, ' else '' end ")
                .append("|| case when heasthma = 'Y' then 'ASTHMA, ' else '' end ")
                .append("|| case when heautism = true then 'AUTISM, ' else '' end ")
                .append("|| case when hebonedisease = 'Y' then 'BONE DISEASE, ' else '' end ")
                .append("|| case when hebreathprob = 'Y' then 'BREATHING PROBLEMS, ' else '' end ")
                .append("|| case when hecancer = 'Y' then 'CANCER, ' else '' end ")
                .append("|| case when hechickenpox = 'Y' then 'CHICKEN POX, ' else '' end ")
                .append("|| case when hecerebralpalsy = 'Y' then 'CEREBRAL PALSY, ' else '' end ")
                .append("|| case when heclumsiness = 'Y' then 'CLUMSINESS, ' else '' end ")
                .append("|| case when hecmv = 'Y' then 'CMV, ' else '' end ")
                .append("|| case when hecochlear = 'Y' then 'COCHLEAR IMPLANT, ' else '' end ")
                .append("|| case when hecolorblind = 'Y' then 'COLOR BLINDNESS, ' else '' end ")
                .append("|| case when heconvulsions = 'Y' then 'CONVULSIONS, ' else '' end ")
                .append("|| case when hecysticfibrosis = 'Y' then 'CYSTIC FIBROSIS, ' else '' end ")
                .append("|| case when hedentalprob = 'Y' then 'DENTAL PROBLEMS, ' else '' end ")
                .append("|| case when hedepression = 'Y' then 'DEPRESSION, ' else '' end ")
                .append("|| case when hediabetes = 'Y' then 'DIABETES, ' else '' end ")
                .append("|| case when hedigestivedisorder = 'Y' then 'DIGESTIVE DISORDER, ' else '' end ")
                .append("|| case when heeczema = 'Y' then 'ECZEMA, ' else '' end ")
                .append("|| case when heemotionalpsychological = 'Y' then 'EMOTIONAL/PSYCHOLOGICAL, ' else '' end ")
                .append("|| case when hefainting = 'Y' then 'FAINTING, ' else '' end ")
                .append("|| case when hefeedingtube = 'Y' then 'FEEDING TUBE, ' else '' end ")
                .append("|| case when hefreqcolds = 'Y' then 'FREQUENT COLDS, ' else '' end ")
                .append("|| case when hefreqear = 'Y' then 'FREQUENT EAR ACHES, ' else '' end ")
                .append("|| case when hefreqhead = 'Y' then 'FREQUENT HEAD ACHES, ' else '' end ")
                .append("|| case when hefreqnose = 'Y' then 'FREQUENT NOSE PROBLEMS, ' else '' end ")
                .append("|| case when hefreqthroat = 'Y' then 'FREQUENT SORE THROAT, ' else '' end ")
                .append("|| case when hefrequrination = 'Y' then 'FREQUENT URINATION, ' else '' end ")
                .append("|| case when hehayfever = 'Y' then 'HAY FEVER, ' else '' end ")
                .append("|| case when hehearingproblems = 'Y' then 'HEARING PROBLEMS, ' else '' end ")
                .append("|| case when heheartdisease = 'Y' then 'HEART CONDITION, ' else '' end ")
                .append("|| case when hehemophilia = 'Y' then 'HEMOPHILIA, ' else '' end ")
                .append("|| case when hemeningitis = 'Y' then 'MENINGITIS, ' else '' end ")
                .append("|| case when hemouthbreather = 'Y' then 'MOUTH BREATHER, ' else '' end ")
                .append("|| case when heobesity = true then 'OBESITY, ' else '' end ")
                .append("|| case when hepneumonia = 'Y' then 'PNEUMONIA, ' else '' end ")
                .append("|| case when hepoorappetite = 'Y' then 'POOR APPETITE, ' else '' end ")
                .append("|| case when heprostheticeye = 'Y' then 'PROSTHETIC EYE, ' else '' end ")
                .append("|| case when herheumaticfever = 'Y' then 'RHEUMATIC FEVER, ' else '' end ")
                .append("|| case when heseizures = 'Y' then 'SEIZURES, ' else '' end ")
                .append("|| case when heshunt = 'Y' then 'SHUNT, ' else '' end ")
                .append("|| case when hesicklecell = 'Y' then 'SICKLE CELL ANEMIA, ' else '' end ")
                .append("|| case when heskinproblems = 'Y' then 'SKIN PROBLEMS, ' else '' end ")
                .append("|| case when hetireseasily = 'Y' then 'TIRES EASILY, ' else '' end ")
                .append("|| case when hetonsillitis = 'Y' then 'TONSILLITIS, ' else '' end ")
                .append("|| case when hetracheostomy = 'Y' then 'TRACHEOSTOMY, ' else '' end ")
                .append("|| case when hetuberculosis = 'Y' then 'TUBERCULOSIS, ' else '' end ")
                .append("|| case when hetubesinears = 'Y' then 'TUBES IN EARS, ' else '' end ")
                .append("|| case when heushers = 'Y' then 'USHERS, ' else '' end ")
                .append("|| case when hevisionproblems = 'Y' then 'VISION PROBLEMS, ' else '' end ")
                .append("|| case when heother = 'Y' then 'OTHER, ' else '' end ")
                .append("as alerts, ")
                //return anything that might be written in other
                .append(" case when heotherproblems is not null then heotherproblems else '' end as other, ")
                .append(" case when heasthmamild = 'Y' then 'MILD' else '' end ||")
                .append(" case when heasthmamoderate = 'Y' then 'MODERATE' else '' end || ")
                .append(" case when heasthmasevere = 'Y' then 'SEVERE' else '' end as asthma, ")
                .append(" case when heasthmamedication is not null then heasthmamedication else '' end as medication, ")
                .append(" case when heasthmamedicationy = 'Y' then 'DOES' else '' end as medy, ")
                //make sure each allergy is tested for
                .append("case when heallergiesinsect = 'Y' then 'INSECTS, ' else '' end || ")
                .append("case when heallergiesdrugs = 'Y' then 'DRUGS, ' else '' end || ")
                .append("case when heallergiesfoods = 'Y' then 'FOODS, ' else '' end || ")
                .append("case when heallergiesplants = 'Y' then 'PLANTS, ' else '' end || ")
                .append("case when heallergiesanimals = 'Y' then 'ANIMALS, ' else '' end || ")
                .append("case when heallergiesother = 'Y' then 'OTHER, ' else '' end ")
                .append("as allergies, ")
                //make sure the allergy info is retrieved
                .append("case when heallergiesdescription is not null then heallergiesdescription else '' end as allergydesc, ")
                .append(" case when heallergiesotherdesc is not null then heallergiesotherdesc else '' end as allergyotherdesc, ")
                //add diet info
                .append("case when hedietblended = 'Y' then 'BLENDED, ' else '' end || ")
                .append("case when hedietsoft = 'Y' then 'SOFT, ' else '' end || ")
                .append("case when hedietlowsalt = 'Y' then 'LOW SALT, ' else '' end || ")
                .append("case when hedietlowfat = 'Y' then 'LOW FAT, ' else '' end || ")
                .append("case when hedietliquid = 'Y' then 'LIQUID, ' else '' end || ")
                .append("case when hedietsupplement = 'Y' then 'SUPPLEMENT, ' else '' end || ")
                .append("case when hedietlowsugar = 'Y' then 'LOW SUGAR, ' else '' end || ")
                .append("case when hedietglutenfree = 'Y' then 'GLUTEN FREE, ' else '' end ")
                .append("as diet, ")
                .append("case when hedietdescription is not null then hedietdescription else '' end as dietdesc, ")
                //add additional info
                .append("hemedicationallergicy, hemedicationallergic, hemedicationtreatmenty, hemedicationtreatment,")
                .append(" hehospitalofchoice, herestrictions")
                .append(" FROM health WHERE hedistrict = ? and hesidno = ?").toString();

        // A second read of the same health row, fetching the raw asthma flags and trigger texts
        // that the first query does not return separately.
        String asthmasql = new StringBuilder()
                .append("SELECT heasthma, heasthmamild, heasthmamoderate, heasthmasevere, heasthmamedication, heasthmamedicationy, heasthmaexercise, heasthmatrigenviro, heasthmatrigchempest, heasthmatrigother FROM health ")
                .append("WHERE hedistrict = ? and hesidno = ?")
                .toString();

        // The outer try surrounds the student record, sponsor, sped and 504 lookups; an exception
        // from these is caught once at the end of the method.
        try {
            //get the alerts
            String Alerts = "";
            // All values start empty so that when the health row is missing or its read fails, the
            // alert columns are still added as blanks and the row keeps its width.
            String otherHealth = "";
            String asthma = "";
            String hasAsthmaMed = "";
            String AsthmaMed = "";
            String allergy = "";
            String allergyDesc = "";
            String diet = "";
            String dietdesc = "";
            String healthRestrictions = "";
            String probDetails = "";
            String otherAllergies = "";
            String allergicToMedication = "";
            String medicationTreatment = "";
            String physician = "";
            String physicianPhone = "";

            String excersize = "";
            String envirotrig = "";
            String chemtrig = "";
            String othertrig = "";
            // Severity starts as "None" and stays so when there is no asthma row or the asthma
            // query fails.
            String severity = "None";
            String hevisioncomments = "";
            String hehearingcomments = "";
            String hehospitalofchoice = "";
            String healertcomments = "";


            // Failures while reading the health row are logged here, and the method goes on to the
            // asthma and student sections with the defaults above.
            try {
                ResultSet alertRS = runQuery(con, query, district, sidno);
                // Only the first matching health row is read; first() needs the scroll-insensitive
                // result set that runQuery requests.
                if(alertRS.first()) {
                    //load data
                    Alerts = StringUtil.scrub(alertRS.getString("alerts"));
                    // The SQL list always ends in ", "; CutLastChar drops the trailing space, so
                    // 'ASTHMA, DIABETES, ' becomes 'ASTHMA, DIABETES,' before scrubbing.
                    Alerts = CutLastChar(Alerts);
                    otherHealth = StringUtil.scrub(alertRS.getString("other"));
                    probDetails = StringUtil.scrub(alertRS.getString("heprobdetails"));
                    allergy = StringUtil.scrub(alertRS.getString("allergies"));
                    allergy = CutLastChar(allergy);
                    otherAllergies = StringUtil.scrub(alertRS.getString("allergyotherdesc"));
                    allergyDesc = StringUtil.scrub(alertRS.getString("allergydesc"));
                    diet = StringUtil.scrub(alertRS.getString("diet"));
                    diet = CutLastChar(diet);
                    dietdesc = StringUtil.scrub(alertRS.getString("dietdesc"));
                    healthRestrictions = StringUtil.scrub(alertRS.getString("herestrictions"));
                    physician = StringUtil.scrub(alertRS.getString("hephysician"));
                    physicianPhone = StringUtil.scrub(alertRS.getString("hephysicianphone"));
                    asthma = StringUtil.scrub(alertRS.getString("asthma"));
                    String hasMedAllergy = StringUtil.scrub(alertRS.getString("hemedicationallergicy"));
                    allergicToMedication = StringUtil.scrub(alertRS.getString("hemedicationallergic"));
                    String hasMedTreatment = StringUtil.scrub(alertRS.getString("hemedicationtreatmenty"));
                    medicationTreatment = StringUtil.scrub(alertRS.getString("hemedicationtreatment"));
                    // When the Y flag says the student has a medication allergy but no description
                    // was entered, a fixed notice fills the column so the display is not left
                    // blank.
                    if(hasMedAllergy.equalsIgnoreCase("Y") && allergicToMedication.equals("")) {
                        allergicToMedication = "NO ALLERGIC TO MEDICATION LIST OR DESCRIPTION WAS GIVEN.";
                    }
                    // Same rule for medical treatment: flag set with empty text gives the fixed
                    // notice, while flag unset with empty text stays blank.
                    if(hasMedTreatment.equalsIgnoreCase("Y") && medicationTreatment.equals("")) {
                        medicationTreatment = "NO MEDICAL TREATMENT OR DESCRIPTION WAS GIVEN.";
                    }
                    hevisioncomments = StringUtil.scrub(alertRS.getString("hevisioncomments"));
                    hehearingcomments = StringUtil.scrub(alertRS.getString("hehearingcomments"));
                    hehospitalofchoice = StringUtil.scrub(alertRS.getString("hehospitalofchoice"));
                    healertcomments = StringUtil.scrub(alertRS.getString("healert"));
                }
            } catch(Exception exception) {
                // The error and its stack trace are logged under the current user and the class
                // title; the alert columns then hold their empty defaults.
                miscLogFile.log(sa.getUserName(), getTitle(), " Error at getHealthAlerts() trying to get the"
                        + " health alerts info: " + exception.getLocalizedMessage() );
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), exception.getMessage(), exception.getStackTrace());
            }

            // The first sixteen values follow the header from conditions through
            // hehearingcomments.
            colsV.addElement(Alerts);
            colsV.addElement(otherHealth);
            colsV.addElement(probDetails);
            colsV.addElement(allergy);
            colsV.addElement(otherAllergies);
            colsV.addElement(allergyDesc);
            colsV.addElement(allergicToMedication);
            colsV.addElement(medicationTreatment);
            colsV.addElement(diet);
            colsV.addElement(dietdesc);
            colsV.addElement(healthRestrictions);
            colsV.addElement(hehospitalofchoice);
            colsV.addElement(physician);
            colsV.addElement(physicianPhone);
            colsV.addElement(hevisioncomments);
            colsV.addElement(hehearingcomments);

            // This asthma value is the level string joined in SQL (MILD, MODERATE and SEVERE
            // concatenated with no separator), kept separate from the single severity word worked
            // out below.
            colsV.addElement(asthma);

            // A separate try means a failed asthma read leaves severity as "None" and the other
            // asthma fields empty without affecting the contact section.
            try {
                ResultSet asthmaRS = runQuery(con, asthmasql, district, sidno);
                if (asthmaRS.first()) {
                    //there is asthma info
                    String mild = "";
                    String moderate = "";
                    String severe = "";

                    //make sure everything is scrubbed
                    mild = StringUtil.scrub(asthmaRS.getString("heasthmamild"));
                    moderate = StringUtil.scrub(asthmaRS.getString("heasthmamoderate"));
                    severe = StringUtil.scrub(asthmaRS.getString("heasthmasevere"));
                    // The checks run in order, so if several level flags are Y the mildest wins; a
                    // record with mild and severe both set is reported as "Mild".
                    if(mild.equals("Y")) {
                        severity = "Mild";
                    } else if (moderate.equals("Y")) {
                        severity = "Moderate";
                    } else if (severe.equals("Y")) {
                        severity = "Severe";
                    } else {
                        severity = "None";
                    }
                    excersize = StringUtil.scrub(asthmaRS.getString("heasthmaexercise"));
                    hasAsthmaMed = StringUtil.scrub(asthmaRS.getString("heasthmamedicationy"));
                    AsthmaMed = StringUtil.scrub(asthmaRS.getString("heasthmamedication"));
                    envirotrig = StringUtil.scrub(asthmaRS.getString("heasthmatrigenviro"));
                    chemtrig = StringUtil.scrub(asthmaRS.getString("heasthmatrigchempest"));
                    othertrig = StringUtil.scrub(asthmaRS.getString("heasthmatrigother"));
                }
            } catch (Exception exception) {
                miscLogFile.log(sa.getUserName(), getTitle(), " Error at getHealthAlerts() trying to get the"
                        + " asthma info: " + exception.getLocalizedMessage() );
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), exception.getMessage(), exception.getStackTrace());
            }
            // These seven values fill asthmaSeverity through medication, in that header order.
            colsV.addElement(severity);
            colsV.addElement(excersize);
            colsV.addElement(envirotrig);
            colsV.addElement(chemtrig);
            colsV.addElement(othertrig);
            colsV.addElement(hasAsthmaMed);
            colsV.addElement(AsthmaMed);

            // Contact fields default to empty, so a student with no matching stu0001 row still
            // produces a full-width row of blanks here.
            String guardName = "";
            String guardAddy = "";
            String guardAddy2 = "";
            String AddyCity = "";
            String tempArea = "";
            String tempPhone = "";
            String tempExt = "";
            String guardPhone = "";
            String tempCellArea = "";
            String tempCellPhone = "";
            String guardCellPhone = "";
            String tempWArea = "";
            String tempWPhone = "";
            String tempWExt = "";
            String guardWorkPhone = "";
            String emergencyName = "";
            String emergencyPhone = "";
            String emergencyCellPhone = "";
            String emergencyWorkPhone = "";
            String transportation = "";
            String schoolName = "";
            String age = "";
            String birthdate = "";
            String sped = "";
            String st504 = "";
            //get the current student record for the guardian and contact info
            String Stuquery = "SELECT *, "
                    + "case when to_number(styear,'9999') < 5000 then '20' || substr(styear,0,3) else '19' || substr(styear,0,3) end as newstyear, "
                    + "case when stedate is null then '' else to_char(stedate,'MM/DD/YYYY') end as stedate, "
                    + "case when stldate is null then '' else to_char(stldate,'MM/DD/YYYY') end as stldate "
                    + "FROM stu0001 WHERE stold != 'Y' AND stldate is null AND stedate < '"+ getLDate() +"' "
                    + "AND stdistrict = ?" + " and stsidno = ? "
                    + " order by newstyear desc, stu0001.stedate desc, stu0001.stldate desc limit 1";
            // The stu0001 query keeps rows that are not marked old, have no leave date and an
            // entry date before today's getLDate value, then sorts by the computed newstyear key,
            // entry date and leave date, all descending, and keeps one row. Today's date is
            // written into the SQL text; district and sidno are bound.
            ResultSet stuRS = runQuery(con, Stuquery, district, sidno);
            // The contact set is chosen by last name: stg columns if stglname is filled, else stf
            // if stflname is filled, else stm if stmlname is filled, else ste.
            if(stuRS.first()){
                if(StringUtil.scrub(stuRS.getString("stglname")).equals("")){
                    if(StringUtil.scrub(stuRS.getString("stflname")).equals("")) {
                        if(StringUtil.scrub(stuRS.getString("stmlname")).equals("")){
                            // Fallback branch: with none of the three last names present, the ste
                            // columns supply the guardian name, address and phones.
                            guardName = StringUtil.scrub(stuRS.getString("stefname")) + " " + StringUtil.scrub(stuRS.getString("stelname")) ;
                            guardAddy = StringUtil.scrub(stuRS.getString("steaddress1"));
                            guardAddy2 = StringUtil.scrub(stuRS.getString("steaddress2"));
                            // The city line is built as city, comma, state, space, zip, so missing
                            // parts still leave the separators, giving ", " when all three are
                            // empty.
                            AddyCity = StringUtil.scrub(stuRS.getString("stecity")) + ", " + StringUtil.scrub(stuRS.getString("stestate")) + " " + StringUtil.scrub(stuRS.getString("stezip"));
                            //get phone and phone extenstion
                            tempArea = StringUtil.scrub(stuRS.getString("stehomeph"));
                            tempPhone = StringUtil.scrub(stuRS.getString("stehomeph1"));
                            tempExt = StringUtil.scrub(stuRS.getString("stehomephext"));

                            // formatPhone joins the area code, number and extension; area 555,
                            // number 1234567 and extension 12 give 555-123-4567 ext: 12.
                            guardPhone = formatPhone(tempArea,tempPhone,tempExt);

                            //get cellphone
                            tempCellArea = StringUtil.scrub(stuRS.getString("stecellph"));
                            if(!tempArea.equals("")) {
                                tempArea += "-";
                            }
                            tempCellPhone = StringUtil.scrub(stuRS.getString("stecellph1"));

                            guardCellPhone = formatPhone(tempCellArea,tempCellPhone,"");

                            //get workphone
                            tempWArea = StringUtil.scrub(stuRS.getString("steworkph"));
                            tempWPhone = StringUtil.scrub(stuRS.getString("steworkph1"));
                            tempWExt = StringUtil.scrub(stuRS.getString("steworkphext"));

                            guardWorkPhone = formatPhone(tempWArea,tempWPhone,tempWExt);
                        }else{
                            // Branch taken when stglname and stflname are empty but stmlname is
                            // present.
                            guardName = StringUtil.scrub(stuRS.getString("stmfname")) + " " + StringUtil.scrub(stuRS.getString("stmlname")) ;
                            guardAddy = StringUtil.scrub(stuRS.getString("stmaddress1"));
                            guardAddy2 = StringUtil.scrub(stuRS.getString("stmaddress2"));
                            AddyCity = StringUtil.scrub(stuRS.getString("stmcity")) + ", " + StringUtil.scrub(stuRS.getString("stmstate")) + " " + StringUtil.scrub(stuRS.getString("stmzip"));
                            //get phone and phone extenstion
                            tempArea = StringUtil.scrub(stuRS.getString("stmhomeph"));
                            tempPhone = StringUtil.scrub(stuRS.getString("stmhomeph1"));
                            tempExt = StringUtil.scrub(stuRS.getString("stmhomephext"));

                            guardPhone = formatPhone(tempArea,tempPhone,tempExt);

                            //get cellphone
                            tempCellArea = StringUtil.scrub(stuRS.getString("stmcellph"));
                            tempCellPhone = StringUtil.scrub(stuRS.getString("stmcellph1"));

                            guardCellPhone = formatPhone(tempCellArea,tempCellPhone,"");

                            //get workphone
                            tempWArea = StringUtil.scrub(stuRS.getString("stmworkph"));
                            tempWPhone = StringUtil.scrub(stuRS.getString("stmworkph1"));
                            tempWExt = StringUtil.scrub(stuRS.getString("stmworkphext"));

                            guardWorkPhone = formatPhone(tempWArea,tempWPhone,tempWExt);
                        }
                    } else {
                        // Branch taken when stglname is empty and stflname is present.
                        guardName = StringUtil.scrub(stuRS.getString("stffname")) + " " + StringUtil.scrub(stuRS.getString("stflname")) ;
                        guardAddy = StringUtil.scrub(stuRS.getString("stfaddress1"));
                        guardAddy2 = StringUtil.scrub(stuRS.getString("stfaddress2"));
                        AddyCity = StringUtil.scrub(stuRS.getString("stfcity")) + ", " + StringUtil.scrub(stuRS.getString("stfstate")) + " " + StringUtil.scrub(stuRS.getString("stfzip"));
                        //get phone and phone extenstion
                        tempArea = StringUtil.scrub(stuRS.getString("stfhomeph"));
                        tempPhone = StringUtil.scrub(stuRS.getString("stfhomeph1"));
                        tempExt = StringUtil.scrub(stuRS.getString("stfhomephext"));

                        guardPhone = formatPhone(tempArea,tempPhone,tempExt);

                        //get cellphone
                        tempCellArea = StringUtil.scrub(stuRS.getString("stfcellph"));
                        tempCellPhone = StringUtil.scrub(stuRS.getString("stfcellph1"));

                        guardCellPhone = formatPhone(tempCellArea,tempCellPhone,"");

                        //get workphone
                        tempWArea = StringUtil.scrub(stuRS.getString("stfworkph"));
                        tempWPhone = StringUtil.scrub(stuRS.getString("stfworkph1"));
                        tempWExt = StringUtil.scrub(stuRS.getString("stfworkphext"));

                        guardWorkPhone = formatPhone(tempWArea,tempWPhone,tempWExt);
                    }
                }else{
                    // Branch taken when stglname is present; it outranks every other contact set.
                    guardName = StringUtil.scrub(stuRS.getString("stgfname")) + " " + StringUtil.scrub(stuRS.getString("stglname")) ;
                    guardAddy = StringUtil.scrub(stuRS.getString("stgaddress1"));
                    guardAddy2 = StringUtil.scrub(stuRS.getString("stgaddress2"));
                    AddyCity = StringUtil.scrub(stuRS.getString("stgcity")) + ", " + StringUtil.scrub(stuRS.getString("stgstate")) + " " + StringUtil.scrub(stuRS.getString("stgzip"));
                    //get phone and phone extenstion
                    tempArea = StringUtil.scrub(stuRS.getString("stghomeph"));
                    tempPhone = StringUtil.scrub(stuRS.getString("stghomeph1"));
                    tempExt = StringUtil.scrub(stuRS.getString("stghomephext"));

                    guardPhone = formatPhone(tempArea,tempPhone,tempExt);

                    //get cellphone
                    tempCellArea = StringUtil.scrub(stuRS.getString("stgcellph"));
                    tempCellPhone = StringUtil.scrub(stuRS.getString("stgcellph1"));

                    guardCellPhone = formatPhone(tempCellArea,tempCellPhone,"");

                    //get workphone
                    tempWArea = StringUtil.scrub(stuRS.getString("stgworkph"));
                    tempWPhone = StringUtil.scrub(stuRS.getString("stgworkph1"));
                    tempWExt = StringUtil.scrub(stuRS.getString("stgworkphext"));

                    guardWorkPhone = formatPhone(tempWArea,tempWPhone,tempWExt);
                }
                //alternate phones
                emergencyName = StringUtil.scrub(stuRS.getString("stefname")) + " " + StringUtil.scrub(stuRS.getString("stelname"));

                //declare new temp fields since we already declared in guardian phone section
                //if we declare it again compiler would throw variable has already been declared errors
                String tempEArea = "";
                // The alternate contact always comes from the ste columns, whichever guardian
                // branch ran above, so in the ste fallback case the guardian and alternate columns
                // show the same person.
                String tempEPhone = "";
                String tempEExt = "";
                String tempECellArea = "";
                String tempECellPhone = "";
                String tempEWArea = "";
                String tempEWPhone = "";
                String tempEWExt = "";

                tempEArea = StringUtil.scrub(stuRS.getString("stehomeph"));
                tempEPhone = StringUtil.scrub(stuRS.getString("stehomeph1"));
                tempEExt = StringUtil.scrub(stuRS.getString("stehomephext"));

                emergencyPhone = formatPhone(tempEArea,tempEPhone,tempEExt);

                //get cellphone
                tempECellArea = StringUtil.scrub(stuRS.getString("stecellph"));
                tempECellPhone = StringUtil.scrub(stuRS.getString("stecellph1"));

                emergencyCellPhone = formatPhone(tempECellArea,tempECellPhone,"");

                //get workphone
                tempEWArea = StringUtil.scrub(stuRS.getString("steworkph"));
                tempEWPhone = StringUtil.scrub(stuRS.getString("steworkph1"));
                tempEWExt = StringUtil.scrub(stuRS.getString("steworkphext"));

                emergencyWorkPhone = formatPhone(tempEWArea,tempEWPhone,tempEWExt);

                //transportation
                transportation = StringUtil.scrub(stuRS.getString("stmorningbus")) + "/" + StringUtil.scrub(stuRS.getString("steveningbus"));

                //school name
                String school = StringUtil.scrub(stuRS.getString("stschool"));
                // The school code comes from the student record, while year and district come from
                // the request; they are bound in the order spyear, spdistrict, spschool.
                String schquery = "select spname from sponsor where spyear = ? and " +
                        "spdistrict = ? and spschool = ?";
                // With no school code on the record the sponsor query is skipped and schoolName
                // stays empty.
                if (!school.equals("")) {
                    ResultSet rs = runQuery(con, schquery, year, district, school);
                    if(rs.first()){
                        schoolName = StringUtil.scrub(rs.getString("spname"));
                    }
                }
                //age
                PCLAgeCalc ager = new PCLAgeCalc(stuRS.getDate("stbirthdate"));
                // Age is worked out by PCLAgeCalc from the stbirthdate column and stored as text.
                age = ager.getAge() + "";

                // check if they are on sped
                isSped checkSped = new isSped(new Date(), con, sidno);
                // Both program checks are built with today's date; a match sets the column to the
                // string "true", and no match leaves it empty rather than "false".
                if(checkSped.isSpedStudent(sidno)) {
                    sped = "true";
                }
                // check if they are on 504
                is504 check504 = new is504(new Date(), con, sidno, district);
                // Unlike the sped check, the 504 check also takes the district.
                if(check504.is504(sidno)) {
                    st504 = "true";
                }
            }

            // The last seventeen values fill guardianName through healertcomments; healertcomments
            // was read from the health row earlier but is placed last to match the header.
            colsV.addElement(guardName);
            colsV.addElement(guardAddy);
            colsV.addElement(guardAddy2);
            colsV.addElement(AddyCity);
            colsV.addElement(guardPhone);
            colsV.addElement(guardCellPhone);
            colsV.addElement(guardWorkPhone);
            colsV.addElement(emergencyName);
            colsV.addElement(emergencyPhone);
            colsV.addElement(emergencyCellPhone);
            colsV.addElement(emergencyWorkPhone);
            colsV.addElement(transportation);
            colsV.addElement(schoolName);
            colsV.addElement(age);
            colsV.addElement(sped);
            colsV.addElement(st504);
            colsV.addElement(healertcomments);

        } catch (Exception e) {
            // An exception here stops further additions, so colsV holds only the columns added
            // before the failure and the row can be shorter than the 41-name header.
            miscLogFile.log(sa.getUserName(), getTitle(), " Error at getHealthAlerts(): " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
        }
        //add the data to the vector
        data.addElement(colsV.clone());
        //create the data structure
        alerts.set_HEADER(header);
        // One cloned row of colsV is stored under the fixed header, whether or not any query
        // returned data.
        alerts.set_ROWS(data);
        return alerts;
    }

    /**
     * Returns a one-row PamsData with two cells: a String array listing existing plans for a
     * picker, headed by a fixed label, and a nested PamsData grid holding every emergency row for
     * the student, sorted by type then effective date.
     */
    private static PamsData getEmergencyPlanData(Connection con, String district, String sidno, secAdd sa) {
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        Vector data = new Vector();
        Vector header = new Vector();
        header.addElement("CurrentPlans");
        header.addElement("PlanData");

        //create the special holder for the plan monitor
        String[] CurrentPlans = null;

        // planData is filled first and then walked again to build the CurrentPlans labels, so both
        // cells describe the same rows.
        PamsData planData = new PamsData(); //the data displayed in the grid
        Vector tempData = new Vector();
        Vector tempHeader = new Vector();
        tempHeader.addElement("emtype");
        tempHeader.addElement("emeffdate");
        tempHeader.addElement("emexpiredate");
        tempHeader.addElement("emnurse");
        tempHeader.addElement("emplan");
        tempHeader.addElement("recnum");

        String emergencyQuery = "SELECT * FROM emergency WHERE emdistrict = ? and emsidno = ? "
                            + "ORDER BY emtype, emeffdate";
        // Any exception leaves CurrentPlans null, which the check after the catch replaces with
        // the label-only array.
        try {
            // Both placeholders are bound as district, then sidno, matching emdistrict and
            // emsidno.
            ResultSet rs = runQuery(con, emergencyQuery, district, sidno);
            if(rs.first()) {
                // first() is only used to test for rows; beforeFirst() resets the cursor so the
                // while loop does not skip the first record.
                rs.beforeFirst();
                while(rs.next()) {
                    //add each row to the data
                    Vector temV = new Vector();
                    temV.addElement(StringUtil.scrub(rs.getString("emtype")));
                    // Effective and expiry dates are changed from yyyy-MM-dd to MM/dd/yyyy; values
                    // that do not parse are kept as they were.
                    temV.addElement(FormatDate(StringUtil.scrub(rs.getString("emeffdate"))));
                    temV.addElement(FormatDate(StringUtil.scrub(rs.getString("emexpiredate"))));
                    temV.addElement(StringUtil.scrub(rs.getString("emnurse")));
                    temV.addElement(StringUtil.scrub(rs.getString("emplan")));
                    temV.addElement(StringUtil.scrub(rs.getString("recnum")));
                    tempData.addElement(temV);
                }
            }

            //add the header and data to the pams data... set the cursor
            planData.set_HEADER(tempHeader);
            planData.set_ROWS(tempData);
            // The array has one slot per plan plus the label slot; with two plans it has length 3,
            // label at index 0 and entries like "type - date" at 1 and 2.
            if(planData.first()) {
                CurrentPlans = new String[planData.getRowCount() + 1];
                CurrentPlans[0] = "EXISTING PLANS:";
                int count = 1;
                planData.beforeFirst();
                while(planData.next()) {
                    String name = StringUtil.scrub(planData.getString("emtype"));
                    String start = StringUtil.scrub(planData.getString("emeffdate"));
                    CurrentPlans[count] = name + " - " + start;
                    count++;
                }
            } else {
                //create it for 1 with nothing in side of it
                CurrentPlans = new String[1];
                // With no plans the array holds only the label, so the picker always has at least
                // one entry.
                CurrentPlans[0] = "EXISTING PLANS:";
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), getTitle(), " Error at getEmergencyPlanData(): " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
        }
        // Reached with null only when an exception was thrown before either assignment above.
        if (CurrentPlans == null) {
            //create it for 1 with nothing in side of it
            CurrentPlans = new String[1];
            CurrentPlans[0] = "EXISTING PLANS:";
        }
        Vector row =  new Vector();
        // The cells follow the header order, CurrentPlans then PlanData.
        row.addElement(CurrentPlans);
        row.addElement(planData);
        data.addElement(row.clone());
        result.set_HEADER(header);
        result.set_ROWS(data);
        return result;
    }

    /**
     * Returns every vision screening for the student as a grid ordered by screening date, with
     * coded results replaced by descriptions from webHealthSystemLogic lookups. When the student
     * has no screenings the grid holds one row of blanks, so consumers always find a first row.
     */
    private static PamsData getVisionHistory(Connection con, String district, String sidno, secAdd sa) {
        PamsData history = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        Vector data = new Vector();
        Vector header = new Vector();
        // The row built below must match these 23 names by position; viright and vileft are filled
        // with blanks.
        header.addElement("vigrade");
        header.addElement("viscreendate");
        header.addElement("vikm");
        header.addElement("suspectedCondition");
        header.addElement("viacr");
        header.addElement("viacl");
        header.addElement("vimf");
        header.addElement("vimbal");
        header.addElement("vicv");
        header.addElement("vinearright");
        header.addElement("vinearleft");
        header.addElement("viprescrip");
        header.addElement("viglasses");
        header.addElement("viscntool");
        header.addElement("vipl");
        header.addElement("viright");
        header.addElement("vileft"); 
        header.addElement("vicomments");
        header.addElement("vinurse");
        header.addElement("virf");
        header.addElement("vifollowdate1");
        header.addElement("vifollowdate2");
        header.addElement("recnum");

        // Placeholders here are sidno then district, the reverse of the health and emergency
        // queries, and runQuery binds in that order.
        String query = "select * from vision where visidno = ? and vidistrict = ? "
                    + "order by viscreendate";

        try {
            ResultSet rs = runQuery(con, query, sidno, district);
            if(rs.first()) {
                rs.beforeFirst();
                while(rs.next()) {
                    Vector row = new Vector();
                    String grade = StringUtil.scrub(rs.getString("vigrade"));
                    String recnum = StringUtil.scrub(rs.getString("recnum"));
                    String screenD = StringUtil.scrub(rs.getString("viscreendate"));
                    screenD = FormatDate(screenD);
                    String comments = StringUtil.scrub(rs.getString("vicomments"));
                    // This column is trimmed directly instead of going through StringUtil.scrub,
                    // so a null value throws, which the outer catch logs, ending the loop.
                    String kidmedicaid = rs.getString("vikm").trim();

                    String VSC = "";
                    String VSuspCond = "";
                    String VSuspCondCare = "";
                    String VSuspCondRef = "";

                    try {
                        // The suspected condition fields are read in their own try so that a
                        // failure here only sets "N" for this row and the loop continues.
                        VSC = StringUtil.scrub(rs.getString("visc"));
                        VSuspCond = StringUtil.scrub(rs.getString("visuspcond"));
                        // The condition code is right-padded with spaces to four characters so the
                        // parts after it line up; a two-character code becomes that code plus two
                        // spaces.
                        int L = VSuspCond.length();
                        if (L < 4) {
                            for (int n = L; n < 4; n++) {
                                    VSuspCond += " ";
                            }
                        }
                        VSuspCondCare = StringUtil.scrub(rs.getString("visuspcondcare"));
                        VSuspCondRef = StringUtil.scrub(rs.getString("virefreason"));
                        // Only a "Y" flag produces the combined text: flag, padded condition, care
                        // and referral reason separated by spaces; any other value, empty
                        // included, becomes "N".
                        if (VSC.equals("Y")) {
                            VSC = VSC + " " + VSuspCond + " " + VSuspCondCare + " " + VSuspCondRef;
                        } else {
                                VSC = "N";
                        }
                    } catch (Exception sQL) {
                        VSC = "N";
                        miscLogFile.log(sa.getUserName(), getTitle(), " Error at getVisionHistory() trying to get"
                                + " the suspected condition: " + sQL.getLocalizedMessage());
                        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), sQL.getMessage(), sQL.getStackTrace());
                    }
                    // Each coded result is turned into display text through a named lookup list:
                    // visionresults for acuity and near vision, healthpassfail,
                    // healthmusclebalance, healthyesno and vision_screen_tools for the rest.
                    String nearRight = webHealthSystemLogic.GrabManualDescriptionValue(sa,"visionresults",StringUtil.scrub(rs.getString("vinearright")));
                    String NearLeft = webHealthSystemLogic.GrabManualDescriptionValue(sa,"visionresults",StringUtil.scrub(rs.getString("vinearleft")));
                    String acuright = webHealthSystemLogic.GrabManualDescriptionValue(sa,"visionresults",StringUtil.scrub(rs.getString("viacr")));
                    String aculeft = webHealthSystemLogic.GrabManualDescriptionValue(sa,"visionresults",StringUtil.scrub(rs.getString("viacl")));
                    String musclefus = webHealthSystemLogic.GrabManualDescriptionValue(sa,"healthpassfail",StringUtil.scrub(rs.getString("vimf")));
                    // The source column is vimb, while the header names this column vimbal.
                    String musclebal = webHealthSystemLogic.GrabManualDescriptionValue(sa,"healthmusclebalance",StringUtil.scrub(rs.getString("vimb")));
                    String colorvi = webHealthSystemLogic.GrabManualDescriptionValue(sa,"healthpassfail",StringUtil.scrub(rs.getString("vicv")));
                    String prescrip = webHealthSystemLogic.GrabManualDescriptionValue(sa,"healthyesno",StringUtil.scrub(rs.getString("viprescrip")));
                    String glasses = webHealthSystemLogic.GrabManualDescriptionValue(sa,"healthyesno",StringUtil.scrub(rs.getString("viglasses")));
                    String vitool = webHealthSystemLogic.GrabManualDescriptionValue(sa,"vision_screen_tools",StringUtil.scrub(rs.getString("viscntool")));
                    String pluslens = webHealthSystemLogic.GrabManualDescriptionValue(sa,"healthpassfail",StringUtil.scrub(rs.getString("vipl")));
                    String referred = webHealthSystemLogic.GrabManualDescriptionValue(sa,"healthyesno",StringUtil.scrub(rs.getString("virf")));
                    // A lookup result of "*" or an empty string is shown as "No".
                    if(referred.equals("*") || referred.equals("")) {
                        referred = "No";
                    }
                    String oldNurse = StringUtil.scrub(rs.getString("vinurse"));
                    String followup = StringUtil.scrub(rs.getString("vifollowdate1"));
                    followup = FormatDate(followup);
                    String followup2 = StringUtil.scrub(rs.getString("vifollowdate2"));
                    followup2 = FormatDate(followup2);

                    row.addElement(grade);
                    row.addElement(screenD);
                    row.addElement(kidmedicaid);
                    row.addElement(VSC);
                    row.addElement(acuright);
                    row.addElement(aculeft);
                    row.addElement(musclefus);
                    row.addElement(musclebal);
                    row.addElement(colorvi);
                    row.addElement(nearRight);
                    row.addElement(NearLeft);
                    row.addElement(prescrip);
                    row.addElement(glasses);
                    row.addElement(vitool);
                    row.addElement(pluslens);
                    // These two blanks hold the viright and vileft slots so the later values stay
                    // aligned with the header.
                    row.addElement("");
                    row.addElement("");
                    row.addElement(comments);
                    row.addElement(oldNurse);
                    row.addElement(referred);
                    row.addElement(followup);
                    row.addElement(followup2);
                    row.addElement(recnum);
                    //add the row
                    data.addElement(row.clone());
                }
            } else {
                //there is no data for this student
                //create a row with just blanks
                Vector row = new Vector();
                // The blank row has header.size() entries so it matches the 23 header columns.
                for(int i = 0; i < header.size(); i++) {
                    row.addElement("");
                }
                data.addElement(row.clone());
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), getTitle(), " Error at getVisionHistory(): " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
        }
        history.set_HEADER(header);
        history.set_ROWS(data);
        return history;
    }

    /**
     * Returns every hearing screening for the student as a grid ordered by screening date, built
     * the same way as the vision history: lookup descriptions for the coded results, padded
     * suspected condition text, and a single blank row when no screening exists.
     */
    private static PamsData getHearingHistory(Connection con, String district, String sidno, secAdd sa) {
        PamsData history = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        Vector data = new Vector();
        Vector header = new Vector();
        header.addElement("hrgrade");
        header.addElement("hrscreendate");
        header.addElement("hrimpedkm");
        header.addElement("suspectedCondition");
        header.addElement("hrr500");
        header.addElement("hrr1");
        header.addElement("hrr2");
        header.addElement("hrr4");
        header.addElement("hrl500");
        header.addElement("hrl1");
        header.addElement("hrl2");
        header.addElement("hrl4");
        header.addElement("hrright");
        header.addElement("hrleft");
        header.addElement("hrimpedr");
        header.addElement("hrimpedl");
        header.addElement("hrimpedrf");
        header.addElement("hrcomments");
        header.addElement("hrnurse");
        header.addElement("hrfollowdate1");
        header.addElement("hrfollowdate2");
        header.addElement("recnum");

        String query = "select * from hearing where hrsidno = ? and hrdistrict = ? "
                    + "order by hrscreendate";

        try {
            ResultSet rs = runQuery(con, query, sidno, district);
            if(rs.first()) {
                rs.beforeFirst();
                while(rs.next()) {
                    Vector row = new Vector();
                    String grade = StringUtil.scrub(rs.getString("hrgrade"));
                    String recnum = StringUtil.scrub(rs.getString("recnum"));
                    String screenD = StringUtil.scrub(rs.getString("hrscreendate"));
                    screenD = FormatDate(screenD);
                    // Trimmed directly like the vision medicaid column, so a null here also ends
                    // the loop through the outer catch.
                    String medicaid = rs.getString("hrimpedkm").trim();

                    String HSC = "N";
                    String HSuspCond = "";
                    String HSuspCondCare = "";
                    String HSuspCondRef = "";

                    try {
                        // Isolated like the vision version; a read failure sets "N" for this row
                        // only.
                        HSC = StringUtil.scrub(rs.getString("hrsc"));
                        HSuspCond = StringUtil.scrub(rs.getString("hrsuspcond"));
                        int L = HSuspCond.length();
                        // Pads the condition code to four characters, so "AB" becomes "AB  "
                        // before joining.
                        if (L < 4) {
                            for (int n = L; n < 4; n++) {
                                    HSuspCond+= " ";
                            }
                        }
                        HSuspCondCare = StringUtil.scrub(rs.getString("hrsuspcondcare"));
                        HSuspCondRef = StringUtil.scrub(rs.getString("hrrefreason"));
                        if (HSC.equals("Y")) {
                            HSC = HSC + " " + HSuspCond + " " + HSuspCondCare + " " + HSuspCondRef;
                        } else {
                            HSC = "N";
                        }
                    } catch (Exception sQL) {
                        HSC = "N";
                        miscLogFile.log(sa.getUserName(), getTitle(), " Error at getHearingHistory() trying to get"
                                + " the suspected condition: " + sQL.getLocalizedMessage());
                        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), sQL.getMessage(), sQL.getStackTrace());
                    }
                    String comments = StringUtil.scrub(rs.getString("hrcomments"));
                    // The eight frequency results for right and left ears use the hearingresults
                    // list; the pass/fail and tympanometry columns use healthpassfail.
                    String hr500 = webHealthSystemLogic.GrabManualDescriptionValue(sa,"hearingresults",StringUtil.scrub(rs.getString("hrr500")));
                    String hr1 = webHealthSystemLogic.GrabManualDescriptionValue(sa,"hearingresults",StringUtil.scrub(rs.getString("hrr1")));
                    String hr2 = webHealthSystemLogic.GrabManualDescriptionValue(sa,"hearingresults",StringUtil.scrub(rs.getString("hrr2")));
                    String hr4 = webHealthSystemLogic.GrabManualDescriptionValue(sa,"hearingresults",StringUtil.scrub(rs.getString("hrr4")));
                    String hl500 = webHealthSystemLogic.GrabManualDescriptionValue(sa,"hearingresults",StringUtil.scrub(rs.getString("hrl500")));
                    String hl1 = webHealthSystemLogic.GrabManualDescriptionValue(sa,"hearingresults",StringUtil.scrub(rs.getString("hrl1")));
                    String hl2 = webHealthSystemLogic.GrabManualDescriptionValue(sa,"hearingresults",StringUtil.scrub(rs.getString("hrl2")));
                    String hl4 = webHealthSystemLogic.GrabManualDescriptionValue(sa,"hearingresults",StringUtil.scrub(rs.getString("hrl4")));
                    String hrright = webHealthSystemLogic.GrabManualDescriptionValue(sa,"healthpassfail",StringUtil.scrub(rs.getString("hrright")));
                    String hrleft = webHealthSystemLogic.GrabManualDescriptionValue(sa,"healthpassfail",StringUtil.scrub(rs.getString("hrleft")));
                    String hrrightimped = webHealthSystemLogic.GrabManualDescriptionValue(sa,"healthpassfail",StringUtil.scrub(rs.getString("hrimpedr")));
                    String hrleftimped = webHealthSystemLogic.GrabManualDescriptionValue(sa,"healthpassfail",StringUtil.scrub(rs.getString("hrimpedl")));
                    String referred = webHealthSystemLogic.GrabManualDescriptionValue(sa,"healthyesno",StringUtil.scrub(rs.getString("hrimpedrf")));
                    // Only "*" becomes "No" here; an empty lookup result stays empty, unlike the
                    // vision referral.
                    if(referred.equals("*")) {
                        referred = "No";
                    }
                    String oldNurse = StringUtil.scrub(rs.getString("hrnurse"));
                    String followup = StringUtil.scrub(rs.getString("hrfollowdate1"));
                    followup = FormatDate(followup);
                    String followup2 = StringUtil.scrub(rs.getString("hrfollowdate2"));
                    followup2 = FormatDate(followup2);

                    // Values are added in header order from hrgrade through recnum, 22 in all.
                    row.addElement(grade);
                    row.addElement(screenD);
                    row.addElement(medicaid);
                    row.addElement(HSC);
                    row.addElement(hr500);
                    row.addElement(hr1);
                    row.addElement(hr2);
                    row.addElement(hr4);
                    row.addElement(hl500);
                    row.addElement(hl1);
                    row.addElement(hl2);
                    row.addElement(hl4);
                    row.addElement(hrright);
                    row.addElement(hrleft);
                    row.addElement(hrrightimped);
                    row.addElement(hrleftimped);
                    row.addElement(referred);
                    row.addElement(comments);
                    row.addElement(oldNurse);
                    row.addElement(followup);
                    row.addElement(followup2);
                    row.addElement(recnum);
                    //add the row
                    data.addElement(row.clone());
                }
            } else {
                //there is no data for this student
                //create a row with just blanks
                Vector row = new Vector();
                // One blank cell per header entry keeps the placeholder row the same width as the
                // header.
                for(int i = 0; i < header.size(); i++) {
                    row.addElement("");
                }
                data.addElement(row.clone());
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), getTitle(), " Error at getHearingHistory(): " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
        }
        history.set_HEADER(header);
        history.set_ROWS(data);
        return history;
    }

    /**
     * Delegates fully to webHealthSystemLogic.LoadIHPData with the unscrubbed request map; the
     * first PamsData is replaced by that result.
     */
    private static PamsData getIHPHistory(Connection con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        result = webHealthSystemLogic.LoadIHPData(con, params, sa);
        return result;
    }

    /**
     * Reformats a yyyy-MM-dd string as MM/dd/yyyy. An empty input is returned at once, and input
     * that fails to parse is returned unchanged instead of raising an error.
     */
    private static String FormatDate(String tempDate) {
        if(tempDate.equals("")) {
            return tempDate;
        }
        String start = tempDate;
        String formatted = "";

        SimpleDateFormat displayF = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat startF = new SimpleDateFormat("yyyy-MM-dd");
        try {
            java.util.Date testDate = new java.util.Date();
            // SimpleDateFormat.parse reads a leading date and ignores trailing text, so a
            // timestamp string beginning with yyyy-MM-dd also converts.
            testDate = startF.parse(start);
            formatted = displayF.format(testDate);
        } catch (Exception e) {
            formatted = tempDate;
        }

        return formatted;
    }

    /**
     * Removes the last character of strings longer than one character, then scrubs the result;
     * empty and one-character strings are only scrubbed. It is used to trim the trailing space of
     * the ", "-joined lists built in SQL.
     */
    private static String CutLastChar(String temp) {
        if (temp.length() > 1) { temp = temp.substring(0, temp.length() - 1); }
        temp = StringUtil.scrub(temp);
        return temp;
    }

    /**
     * Returns today's date from the default time zone as yyyy-MM-dd text, which the student query
     * compares against stedate.
     */
    private static String getLDate() {
        String repdate = null;
        SimpleDateFormat dateform = new SimpleDateFormat();
        String dateformat = "yyyy-MM-dd";
        String currdate = null;
        GregorianCalendar realDate = new GregorianCalendar();
        dateform.applyPattern(dateformat);
        currdate = dateform.format(realDate.getTime());
        return currdate;
    }

    /**
     * Builds a display phone number: an area code of three or more characters is followed by "-",
     * a number longer than three characters gets a dash after its third character, and an
     * extension longer than one character is appended as " ext: ". With area 12, number 5551234
     * and extension 7 the result is 555-1234, since both short parts are dropped.
     */
    private static String formatPhone(String area, String pNumber, String exten) {
        String phone = "";
        if(area.length() > 2) {
            phone += area + "-";
        }
        if(pNumber.length() > 3) {
            String temp1 = pNumber.substring(0, 3);
            String temp2 = pNumber.substring(3, pNumber.length());
            pNumber = temp1 + "-" + temp2;
        }
        phone += pNumber;
        if(exten.length() > 1) {
            phone += " ext: " + exten;
        }
        return phone;
    }
    // determines if this student has any health conditions or emergency plans
        public static boolean hasHealthCondition(Connection con, String district, String sidno, secAdd sa) {
        // Returns true when the first health row matched by the condition query has this sidno, or
        // otherwise when the first emergency row does; any exception is logged and gives false.
        boolean hasHealth = false;
        district = StringUtil.scrub(district);
        sidno = StringUtil.scrub(sidno);
        PCLDataLink dlink = new PCLDataLink(con);

        // The WHERE clause is true if any condition, asthma, allergy or diet flag is Y, autism or
        // obesity is true, or any of the listed description texts is non-empty, the same fields
        // the alert summary reports.
        String query = "SELECT hesidno, hessn, helname, hefname FROM health WHERE "
            + "(headdadhd = 'Y' OR heasthma = 'Y' OR hebonedisease = 'Y' OR hesicklecell = 'Y' OR "
            + "heanemia = 'Y' OR hecancer = 'Y' OR hedepression = 'Y' OR hecerebralpalsy = 'Y' OR "
            + "heemotionalpsychological = 'Y' OR hedigestivedisorder = 'Y' OR hecysticfibrosis = 'Y' OR "
            + "hebreathprob = 'Y' OR heclumsiness = 'Y' OR hechickenpox = 'Y' OR hecmv = 'Y' OR "
            + "hecochlear = 'Y' OR hecolorblind = 'Y' OR heconvulsions = 'Y' OR hedentalprob = 'Y' OR "
            + "hediabetes = 'Y' OR heeczema = 'Y' OR hefainting = 'Y' OR hefeedingtube = 'Y' OR "
            + "hefreqcolds = 'Y' OR hefreqear = 'Y' OR hefreqhead = 'Y' OR hefreqnose = 'Y' OR "
            + "hefreqthroat = 'Y' OR hefrequrination = 'Y' OR hehayfever = 'Y' OR hehearingproblems = 'Y' OR "
            + "heheartdisease = 'Y' OR hehemophilia = 'Y' OR hemeningitis = 'Y' OR hemouthbreather = 'Y' OR "
            + "hepneumonia = 'Y' OR hemouthbreather = 'Y' OR hepneumonia = 'Y' OR hepoorappetite = 'Y' OR "
            + "heprostheticeye = 'Y' OR herheumaticfever = 'Y' OR heseizures = 'Y' OR heshunt = 'Y' OR "
            + "heskinproblems = 'Y' OR hetireseasily = 'Y' OR hetonsillitis = 'Y' OR hetubesinears = 'Y' OR "
            + "hetracheostomy = 'Y' OR hetuberculosis = 'Y' OR "
            + "hevisionproblems = 'Y' OR hetuberculosis = 'Y' OR heushers = 'Y' OR heother = 'Y' "
            + "OR (heotherproblems is not null and heotherproblems != '') OR heasthmamild = 'Y' OR "
            + "heasthmamoderate = 'Y' OR heasthmasevere = 'Y' OR heasthmaexercise = 'Y' OR (heasthmamedication is not null "
            + "and heasthmamedication != '') OR (heasthmatrigenviro is not null and heasthmatrigenviro != '') "
            + "OR (heasthmatrigchempest is not null and heasthmatrigchempest != '') "
            + "OR (heasthmatrigother is not null and heasthmatrigother != '') "
            + "OR heasthmamedicationy = 'Y'  "
            + "OR heallergiesinsect = 'Y' OR heallergiesdrugs = 'Y' OR heallergiesfoods = 'Y' OR heallergiesplants = 'Y' OR "
            + "heallergiesanimals = 'Y' OR (heallergiesdescription is not null and heallergiesdescription != '') OR "
            + "(heallergiesotherdesc is not null and heallergiesotherdesc != '') OR heallergiesother = 'Y' OR "
            + "hedietblended = 'Y' OR hedietsoft = 'Y' OR hedietlowsalt = 'Y' OR "
            + "hedietlowfat = 'Y' OR hedietliquid = 'Y' OR hedietsupplement = 'Y' OR hedietlowsugar = 'Y' OR "
            + "hedietglutenfree = 'Y' OR heautism = true OR heobesity = true OR (hedietdescription is not null "
            + "and hedietdescription != ''))";

        // The sidno filter and the district filter are appended after the closing parenthesis, so
        // they apply on top of the whole OR group.
        if (!sidno.equals("")) {
            query = query + " and hesidno in (?)";
        }
        query = query + " and hedistrict = ?";

        String query2 = "select emsidno from emergency";
        if (!sidno.equals("")) {
            query2 = query2 + " where emsidno in (?)";
        }
        query2 = query2 + " and emdistrict = ?";

        // The same array binds both queries: with a sidno both get sidno then district, matching
        // their placeholder order; with an empty sidno only district is bound.
        String[] values = sidno.equals("") ? new String[] { district } : new String[] { sidno, district };

        try {
            ResultSet rs = runQuery(con, query, values);
            // Only the first row is compared, and the match is an exact string compare against the
            // scrubbed sidno.
            if (rs.first()) {
                String test = StringUtil.scrub(rs.getString("hesidno"));
                if (sidno.equals(test)) {
                    hasHealth = true;
                    return true;
                }
            }
            // The emergency table is checked only when the health query found no matching first
            // row.
            ResultSet rs2 = runQuery(con, query2, values);
            if (rs2.first()) {
                String test = StringUtil.scrub(rs2.getString("emsidno"));
                if (sidno.equals(test)) {
                    //emergency plans are the end of the checks
                    hasHealth = true;
                    return true;
                }
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), getTitle(), " Error at hasHealthCondition(): " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
        }
        return hasHealth;
    }

    /**
     * Tag written into every log entry from this class to show where the message came from.
     */
    private static String getTitle() {
        String title = " <heHealthDetailDataLogic> ";
        return title;
    }

    /**
     * Prepares the SQL with a scroll-insensitive, read-only result set so callers can use first()
     * and beforeFirst(), and binds each value as a string at positions 1 to n in the order given.
     * The caller must pass exactly as many values as the SQL has placeholders.
     */
    private static ResultSet runQuery(Connection con, String sql, String... values) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < values.length; i++) {
            ps.setString(i + 1, values[i]);
        }
        return ps.executeQuery();
    }
}
