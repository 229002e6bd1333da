/*
 * Assembles a printable health packet for one student from a single load of that student's health
 * data. getPrintData hands the caller's parameter map to webHealthSystemLogic.webHealthSystemLoad
 * and unpacks the named sections from the first result row. For every Print... key present in the
 * map, it then appends one row of [template name, parameter HashMap, PamsData table]. The private
 * Build... methods each shape one section, sharing helpers for contact details, phone and zip
 * text, Y/N flags and column filtering. The parameter map itself is changed along the way: loader
 * flags are added before the load, and the log section later swaps them and stores the student
 * record.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.healthRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no state that any shown method changes, so each getPrintData call depends only on its
 * arguments and the database reads it makes.
 */
public class heHealthMultiPrintLogic {

    private String _VERSION = "12.12.17";
    private String _CLASS = "heHealthMultiPrintLogic";
    private final boolean DEBUG = true;
    /**
     * Template name placed first in the three-element row returned by every screening and
     * consultation builder; the other sections name their own template files instead.
     */
    private final String MiscJasper = "miscprintjasper";

    public heHealthMultiPrintLogic() {
    }

    /**
     * Returns a PamsData whose rows are three-element Vectors in header order: template name,
     * parameter map, table. It never throws. Any exception stops section building and is logged,
     * but the rows built up to that point are still returned. Sections appear in the fixed order
     * of the if blocks below, whatever order the keys have in param. Only the presence of a
     * Print... key matters; its value is ignored.
     */
    public PamsData getPrintData(PCLDataLink dlink, secAdd sa, HashMap param) {
        PamsData PrintData = new PamsData();
        // This placeholder row set is replaced by data after the try block, which runs on every
        // path, so the caller never receives it.
        PrintData.set_ROWS(new Vector());
        // The three header names describe the positions inside each row Vector added to data:
        // index 0 is the template name, 1 the parameter map and 2 the table.
        Vector header = new Vector();
        header.addElement("Report");
        header.addElement("Param");
        header.addElement("Table");

        PrintData.set_HEADER(header);
        Vector data = new Vector();

        // Stage label used by the catch message; it is reassigned as unpacking and printing move
        // forward, so a failure can be traced to roughly where it happened.
        String em = "Start";
        // SSN masking is on unless the caller sends HideSSN. In that case only the exact scrubbed
        // text "true" keeps it on; "True", "yes" or an empty value all turn masking off, because
        // equals is case-sensitive.
        boolean HideSSN = true;
        try {
            if (param.containsKey("HideSSN")) {
                String temo = StringUtil.scrub((String) param.get("HideSSN"));
                if (temo.equals("true")) {
                    HideSSN = true;
                } else {
                    HideSSN = false;
                }
            }
            String Picture = "";
            // Picture feeds only the demographic section's pic column, while PictureTemplate below
            // goes only to the emergency information form; both stay empty text when their key is
            // absent.
            if (param.containsKey("URL")) {
                Picture = StringUtil.scrub((String) param.get("URL"));
            }
            String PictureTemplate = "";
            if (param.containsKey("URLTemplate")) {
                PictureTemplate = StringUtil.scrub((String) param.get("URLTemplate"));
            }
            // year is used only for the "Year: " header line of the shared screening parameters;
            // the school and district lookups use the year stored in the student record.
            String year = StringUtil.scrub((String) param.get("year"));

            // A permissions value supplied by the caller is kept; only an absent key is set to RO
            // before the load.
            if (!(param.containsKey("permissions"))) {
                param.put("permissions", "RO");
            }
            // These flags are written into the caller's own map, so they are still there after
            // this call returns; the log section later removes LoadHealthRec from the same map.
            param.put("LoadHealthRec", "LoadHealthRec");
            param.put("WebHealth", "WebHealth");

            em = "Health Data";
            // One call loads every section; the first row of the result carries the student
            // record, the health record and each history table as objects stored under fixed
            // names.
            PamsData result = webHealthSystemLogic.webHealthSystemLoad(dlink.getConnection(), param, sa);
            em = "Unpack Health Data";
            // With no first row nothing is appended, and the method returns the three-column
            // header with an empty row set.
            if (result.first()) {
                // Every section is taken from the first row by name before any Print flag is
                // checked, so all of them are unpacked even when only one section is printed.
                studentRecord stuRec = (studentRecord) result.getObject("stuRec");
                healthRecord heRec = (healthRecord) result.getObject("heRec");
                PamsData IHP = (PamsData) result.getObject("IHPHistory");
                em = "load IHPs";
                PamsData Emergency = (PamsData) result.getObject("EmergencyPlans");
                em = "load EmergencyPlans";
                PamsData Consult = (PamsData) result.getObject("Consult");
                em = "load Consults";
                PamsData Vision = (PamsData) result.getObject("Vision");
                em = "load Vision";
                PamsData Hearing = (PamsData) result.getObject("Hearing");
                em = "load Hearing";
                PamsData Immune = (PamsData) result.getObject("Immunization");
                em = "load Immunization";
                PamsData Scoliosis = (PamsData) result.getObject("Scoliosis");
                em = "load Scoliosis";
                PamsData Weight = (PamsData) result.getObject("Weight");
                em = "load Weight";
                PamsData Dental = (PamsData) result.getObject("Dental");
                em = "load Dental";
                PamsData Medication = (PamsData) result.getObject("Prescription");
                em = "load Medication";
                PamsData HomeMed = (PamsData) result.getObject("HomeMedication");
                em = "load HomeMedication";
                PamsData Sibling = (PamsData) result.getObject("Sibling");
                em = "load Health Log";
                PamsData HealthLog = (PamsData) result.getObject("HealthLog");

                em = "default printing";
                // Both names come from single-row SQL lookups keyed by the student's year and
                // district (and school for the school name); a lookup that finds nothing or fails
                // yields an empty string and does not stop the packet.
                String DistrictName = getDistrictName(dlink, stuRec.getStyear(), stuRec.getStdistrict());
                String SchoolName = getSchoolName(dlink, stuRec.getStyear(), stuRec.getStdistrict(), stuRec.getStschool());

                // Base report parameters shared by the table-style sections. Each of those
                // builders copies this map with putAll before adding its own Header and widths, so
                // the entries here stay the same from one section to the next.
                HashMap Default = new HashMap();
                Default.put(1, "");
                Default.put("application/pdf", "HealthPacket");
                Default.put("SubHeader", stuRec.getFullName());
                // Worked example: year Y, district text D and school code 3 named N give the
                // header lines "Year: Y", "District: D" and "School: 3 N".
                Default.put("HeaderTopLeft", "Year: " + year);
                Default.put("HeaderMiddleLeft", "District: " + DistrictName);
                Default.put("HeaderBottomLeft", "School: " + stuRec.getStschool() + " " + SchoolName);
                Default.put("FooterTopLeft", "Grade: " + stuRec.getStgrade());
                Default.put("HeaderBottomRight", "heHealthSystem");

                em = "Demo Print";
                // Each section with its own template follows one pattern: the builder returns
                // [parameter map, table], and the row becomes [template name, map, table],
                // matching the three header columns.
                if (param.containsKey("PrintDemo")) {
                    Vector rowV = new Vector();
                    rowV.addElement("heDemographicPrintWeb.jasper");
                    // The casts only restate the element types; the builders always place the map
                    // at index 0 and the table at index 1.
                    Vector test = BuildDemographicPrint(stuRec, heRec, DistrictName, SchoolName, Picture, HideSSN);
                    rowV.addElement((HashMap) test.elementAt(0));
                    rowV.addElement((PamsData) test.elementAt(1));
                    data.addElement(rowV);
                }


                // The address section looks up relationship descriptions, so sa is passed through
                // to its builder.
                if (param.containsKey("PrintAddress")) {
                    Vector rowV = new Vector();
                    rowV.addElement("heAddressPrint.jasper");
                    Vector test = BuildAddressPrint(stuRec, DistrictName, SchoolName, sa);
                    rowV.addElement((HashMap) test.elementAt(0));
                    rowV.addElement((PamsData) test.elementAt(1));
                    data.addElement(rowV);
                }

                // The table-style builders return a finished three-element row with MiscJasper as
                // its template, so their result is added directly. Each expects a
                // column-definition Vector in param under its own key, such as
                // ImmunizationColumns. If that key is absent, reading the null definition throws
                // inside the builder, and the outer catch ends all later sections.
                if (param.containsKey("PrintImmunization")) {
                    data.addElement(BuildImmunizationPrint(param, Default, Immune));
                }

                if (param.containsKey("PrintVision")) {
                    data.addElement(BuildVisionPrint(param, Default, Vision));
                }

                if (param.containsKey("PrintHearing")) {
                    data.addElement(BuildHearingPrint(param, Default, Hearing));
                }

                if (param.containsKey("PrintScoliosis")) {
                    data.addElement(BuildScoliosisPrint(param, Default, Scoliosis));
                }

                if (param.containsKey("PrintBMI")) {
                    data.addElement(BuildBMIPrint(param, Default, Weight));
                }

                if (param.containsKey("PrintDental")) {
                    data.addElement(BuildDentalPrint(param, Default, Dental));
                }

                // Medical history checklist: each condition becomes a Y/N column of a single-row
                // table.
                if (param.containsKey("PrintInfo1")) {
                    Vector rowV = new Vector();
                    rowV.addElement("heHistory1WebPrint.jasper");
                    Vector test = BuildInfo1Print(stuRec, heRec, DistrictName, SchoolName);
                    rowV.addElement((HashMap) test.elementAt(0));
                    rowV.addElement((PamsData) test.elementAt(1));
                    data.addElement(rowV);
                }

                // The builder relabels the columns of the loaded Medication table in place and may
                // add a blank row to it, so the object taken from the load result is itself
                // changed.
                if (param.containsKey("PrintInfo2")) {
                    Vector rowV = new Vector();
                    rowV.addElement("hePrintHistory2.jasper");
                    Vector test = BuildInfo2Print(stuRec, heRec, DistrictName, SchoolName, Medication);
                    rowV.addElement((HashMap) test.elementAt(0));
                    rowV.addElement((PamsData) test.elementAt(1));
                    data.addElement(rowV);
                }

                // BuildLogPrint writes LoadHealthLog and the student record into param and removes
                // LoadHealthRec; those changes remain in the caller's map after this method
                // returns.
                if (param.containsKey("PrintLog")) {
                    Vector rowV = new Vector();
                    rowV.addElement("heLogPrint.jasper");
                    Vector test = BuildLogPrint(stuRec, DistrictName, SchoolName, param, HealthLog, sa, dlink);
                    rowV.addElement((HashMap) test.elementAt(0));
                    rowV.addElement((PamsData) test.elementAt(1));
                    data.addElement(rowV);
                }

                if (param.containsKey("PrintAsthma")) {
                    Vector rowV = new Vector();
                    rowV.addElement("heAsthmaPrint.jasper");
                    Vector test = BuildAsthmaPrint(stuRec, heRec, DistrictName, SchoolName);
                    rowV.addElement((HashMap) test.elementAt(0));
                    rowV.addElement((PamsData) test.elementAt(1));
                    data.addElement(rowV);
                }

                if (param.containsKey("PrintEmergency")) {
                    // CurrentEmergency only gates this section. An empty or absent selection skips
                    // it; otherwise BuildEmergencyPrint chooses the plans to print by their dates.
                    String SelectedPlan = StringUtil.scrub((String) param.get("CurrentEmergency"));
                    if (!SelectedPlan.equals("") && Emergency.first()) {
                        // The first Emergency row holds the individual plans as a nested PamsData
                        // under PlanData, and BuildEmergencyPrint walks the rows of that nested
                        // table.
                        PamsData planData = (PamsData) Emergency.getObject("PlanData");
                        Vector rowV = new Vector();
                        rowV.addElement("EmergencyPlanMultiPrint.jasper");

                        Vector test = BuildEmergencyPrint(stuRec, heRec, DistrictName, SchoolName, planData, SelectedPlan);
                        rowV.addElement((HashMap) test.elementAt(0));

                        // only print when at least one emergency plan row was built
                        try {
                            // This inner try keeps a failure while reading the built table from
                            // reaching the outer catch, so later sections such as the information
                            // form still run.
                            PamsData testPD = (PamsData) test.elementAt(1);
                            // A plan table with no rows, for example when every plan has already
                            // ended, adds nothing instead of an empty emergency section.
                            if (testPD.first()) {
                                rowV.addElement(testPD);
                                data.addElement(rowV);
                            } else {
                                System.out.println("no eplan returned from the BuildEmergencyPrint");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        System.out.println("no eplan to print");
                    }

                }

                // The information form receives an empty parameter map; every value it prints
                // comes from the table built by the report logic.
                if (param.containsKey("PrintEmergencyInfoForm")) {
                    Vector rowV = new Vector();
                    rowV.addElement("heEmergencyInformationForm.jasper");
                    rowV.addElement(new HashMap());
                    // Unlike the other builders, this one returns the table directly rather than a
                    // [map, table] pair.
                    PamsData tableData = BuildEmergencyInfoFormPrint(dlink, stuRec, PictureTemplate, HideSSN, sa);
                    rowV.addElement(tableData);
                    data.addElement(rowV);
                }

                if (param.containsKey("PrintConsultation")) {
                    data.addElement(BuildConsultationPrint(param, Default, Consult));
                }

                if (param.containsKey("PrintIHP")) {
                    // IHP failures are logged here instead of reaching the outer catch, so the
                    // nurse-notes section that follows still gets its chance to print.
                    try {
                        String SelectedCoverForm = StringUtil.scrub((String) param.get("CurrentCoverForm"));
                        String SelectedCarePlan = StringUtil.scrub((String) param.get("CurrentCarePlan"));

                        // When the IHP history has no first row, neither cover forms nor care
                        // plans are printed.
                        if (IHP.first()) {
                            PamsData CoverPD = (PamsData) IHP.getObject("coverform");
                            PamsData PlanPD = (PamsData) IHP.getObject("plan");

                            // tempEmergency starts empty and takes the header and row vectors of
                            // the emergency plans only when there are any. With no plans, the
                            // cover builder therefore sees an empty table and leaves its emergency
                            // column empty.
                            PamsData tempEmergency = new PamsData();
                            if (Emergency.first()) {
                                PamsData planData = (PamsData) Emergency.getObject("PlanData");
                                tempEmergency.set_HEADER(planData.get_HEADER());
                                tempEmergency.set_ROWS(planData.get_ROWS());
                            }

                            // One output row is added per active cover form, each with the same
                            // template, in the order the forms were loaded.
                            Vector Covers = BuildActiveIHPCoverPrints(stuRec, SchoolName, CoverPD, tempEmergency);
                            for (int i = 0; i < Covers.size(); i++) {
                                Vector coverV = (Vector) Covers.elementAt(i);
                                Vector rowV = new Vector();
                                rowV.addElement("IHPCoverFormWeb_2015.jasper");
                                rowV.addElement((HashMap) coverV.elementAt(0));
                                rowV.addElement((PamsData) coverV.elementAt(1));
                                data.addElement(rowV);
                            }

                            // Care plans are handled the same way: each active plan becomes its
                            // own row, or one blank row is added when plans exist but none is
                            // active.
                            Vector PlansVec = BuildActiveIHPPlanPrints(stuRec, heRec, SchoolName, PlanPD);

                            for (int i = 0; i < PlansVec.size(); i++) {
                                Vector planV = (Vector) PlansVec.elementAt(i);
                                Vector rowV = new Vector();
                                rowV.addElement("IHPPlanForm.jasper");
                                rowV.addElement((HashMap) planV.elementAt(0));
                                rowV.addElement((PamsData) planV.elementAt(1));
                                data.addElement(rowV);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Nurse notes reuse the school, student and contact columns of the asthma section
                // and add one free-text column.
                if (param.containsKey("PrintNurseNotes")) {
                    Vector rowV = new Vector();
                    rowV.addElement("heNurseNotes.jasper");
                    Vector test = BuildNurseNotesPrint(stuRec, heRec, DistrictName, SchoolName);
                    rowV.addElement((HashMap) test.elementAt(0));
                    rowV.addElement((PamsData) test.elementAt(1));
                    data.addElement(rowV);
                }

            } else {
                System.out.println("No data was returned from the logic class!!!!");

            }

        } catch (Exception e) {
            // Any exception from unpacking or from a section builder lands here. It is logged with
            // the current stage label, and the rows already added to data are kept.
            System.out.println("Error loading the " + em + " data.");
            e.printStackTrace();
        }

        PrintData.set_ROWS(data);
        return PrintData;

    }

    /**
     * Builds the single-row demographic table. The header and the row are filled in the same
     * order, so a new field must be added at the same position in both, or every later column
     * shifts by one. The returned parameter map is empty.
     */
    private Vector BuildDemographicPrint(studentRecord stuRec, healthRecord heRec, String DistrictName, String SchoolName, String pic, boolean HideSSN) {

        Vector PrintV = new Vector();

        //build the table data
        Vector head = new Vector();
        head.addElement("stname");
        head.addElement("guardian");
        head.addElement("guardianHomePhone");
        head.addElement("guardianWorkPhone");
        head.addElement("guardianCellPhone");
        head.addElement("guardianEmail");

        head.addElement("father");
        head.addElement("fatherHomePhone");
        head.addElement("fatherWorkPhone");
        head.addElement("fatherCellPhone");
        head.addElement("fatherEmail");

        head.addElement("mother");
        head.addElement("motherHomePhone");
        head.addElement("motherWorkPhone");
        head.addElement("motherCellPhone");
        head.addElement("motherEmail");

        head.addElement("emerName");
        head.addElement("emerHome");
        head.addElement("emerWork");
        head.addElement("emerCell");
        head.addElement("emerAdd1");
        head.addElement("emerAdd2");
        head.addElement("emerCSZ");

        head.addElement("resideswith");
        head.addElement("homeroom");
        head.addElement("counselor");
        head.addElement("specialcodes");
        head.addElement("schoolclubs");
        head.addElement("alarmcodes");
        head.addElement("changedon");

        head.addElement("sidno");
        head.addElement("ssn");
        head.addElement("gender");
        head.addElement("grade");
        head.addElement("race");
        head.addElement("bdate");
        head.addElement("transportationM");
        head.addElement("transportationE");

        head.addElement("pname");
        head.addElement("pnumber");
        head.addElement("ihpdate");
        head.addElement("bsetse");
        head.addElement("mcard");
        head.addElement("entry");
        head.addElement("leave");
        head.addElement("usentry");
        head.addElement("sblc");

        head.addElement("sch");
        head.addElement("dist");
        head.addElement("year");
        head.addElement("school");
        head.addElement("district");
        head.addElement("pic");
        head.addElement("comments");


        // The row's values follow the column names above position by position, starting with the
        // student name and then the guardian, father and mother blocks of name, home, work and
        // cell phone, and email.
        Vector dataV = new Vector(1, 1);
        dataV.addElement(stuRec.getFullName());
        dataV.addElement(stuRec.getGuardianFullName());
        // Phone parts go through formatPhone, which joins area code, number and extension before
        // formatting; cell numbers pass an empty extension.
        dataV.addElement(
                formatPhone(stuRec.getStghomeph(), stuRec.getStghomeph1(), stuRec.getStghomephext()));
        dataV.addElement(formatPhone(stuRec.getStgworkph(), stuRec.getStgworkph1(), stuRec.getStgworkphext()));
        dataV.addElement(formatPhone(stuRec.getStgcellph(), stuRec.getStgcellph1(), ""));
        dataV.addElement(stuRec.getStgemail());

        dataV.addElement(stuRec.getFatherFullName());
        dataV.addElement(
                formatPhone(stuRec.getStfhomeph(), stuRec.getStfhomeph1(), stuRec.getStfhomephext()));
        dataV.addElement(formatPhone(stuRec.getStfworkph(), stuRec.getStfworkph1(), stuRec.getStfworkphext()));
        dataV.addElement(formatPhone(stuRec.getStfcellph(), stuRec.getStfcellph1(), ""));
        dataV.addElement(stuRec.getStfemail());

        dataV.addElement(stuRec.getMotherFullName());
        dataV.addElement(
                formatPhone(stuRec.getStmhomeph(), stuRec.getStmhomeph1(), stuRec.getStmhomephext()));
        dataV.addElement(formatPhone(stuRec.getStmworkph(), stuRec.getStmworkph1(), stuRec.getStmworkphext()));
        dataV.addElement(formatPhone(stuRec.getStmcellph(), stuRec.getStmcellph1(), ""));
        dataV.addElement(stuRec.getStmemail());

        dataV.addElement(stuRec.getEmergencyFullName());
        dataV.addElement(
                formatPhone(stuRec.getStehomeph(), stuRec.getStehomeph1(), stuRec.getStehomephext()));
        dataV.addElement(formatPhone(stuRec.getSteworkph(), stuRec.getSteworkph1(), stuRec.getSteworkphext()));
        dataV.addElement(formatPhone(stuRec.getStecellph(), stuRec.getStecellph1(), ""));
        dataV.addElement(stuRec.getSteaddress1());
        dataV.addElement(stuRec.getSteaddress2());
        // City, state and zip form one column. With city C, state S, zip 11111 and zip4 2222 the
        // text is "C, S 11111-2222"; an empty zip4 drops the dash and suffix.
        dataV.addElement(stuRec.getStecity() + ", " + stuRec.getStestate() + " "
                + formatZip(stuRec.getStezip(), stuRec.getStezip4()));


        dataV.addElement(stuRec.getResidesWithFullName());

        dataV.addElement(stuRec.getSthomeroom());
        dataV.addElement(stuRec.getStcounselor());

        dataV.addElement(stuRec.getSpecialCodes());
        dataV.addElement(stuRec.getClubsLine());
        dataV.addElement(stuRec.getAlarmsLine());
        // The changedon column comes from the health record, not the student record.
        dataV.addElement(heRec.getHechangedate());
        dataV.addElement(stuRec.getStsidno());
        // With masking on, a fixed mask takes the SSN's place, so the column is still present for
        // the template.
        if (HideSSN) {
            dataV.addElement("XXX-XX-XXXX");
        } else {
            dataV.addElement(stuRec.getStssn());
        }
        dataV.addElement(stuRec.getStgender());
        dataV.addElement(stuRec.getStgrade());
        dataV.addElement(stuRec.getStethnic());
        dataV.addElement(stuRec.getStbirthdate());
        dataV.addElement(stuRec.getStmorningbus());
        dataV.addElement(stuRec.getSteveningbus());

        dataV.addElement(heRec.getHephysician());
        dataV.addElement(heRec.getHephysicianphone());
        dataV.addElement(heRec.getHeihpdate());
        dataV.addElement(heRec.getHebsetsedate());
        dataV.addElement(heRec.getHemedicalcardnumber());
        dataV.addElement(stuRec.getStedate());
        dataV.addElement(stuRec.getStldate());
        dataV.addElement(stuRec.getStusentrydate());
        dataV.addElement(stuRec.getStfcode());
        dataV.addElement(stuRec.getStschool());
        dataV.addElement(stuRec.getStdistrict());
        dataV.addElement(stuRec.getStyear());

        dataV.addElement(SchoolName);
        dataV.addElement(DistrictName);
        // pic carries the URL passed in by the caller, unchanged.
        dataV.addElement(pic);
        dataV.addElement(heRec.getHealert());

        Vector tempData = new Vector();
        tempData.add(dataV);
        PamsData TableData = new PamsData();
        TableData.set_HEADER(head);
        TableData.set_ROWS(tempData);
        // All values travel in the table row, so the parameter map stays empty.
        HashMap map = new HashMap();
        PrintV.addElement(map);
        PrintV.addElement(TableData);
        return PrintV;
    }

    /**
     * Builds a single row of six multi-line address blocks (student, physical, emergency, mother,
     * father, guardian) followed by district, school, grade and name. Each block is plain text
     * joined with the platform line separator, so the template receives it as one field per block.
     */
    private Vector BuildAddressPrint(studentRecord stuRec, String DistrictName, String SchoolName, secAdd sa) {
        Vector PrintV = new Vector();
        HashMap map = new HashMap();
        PamsData TableData = new PamsData();
        Vector head = new Vector();
        Vector dataV = new Vector();
        String StudentAddText = "";
        String PhysicalAddText = "";
        String EmergAddText = "";
        String GuardianAddText = "";
        String MotherAddText = "";
        String FatherAddText = "";
        StringBuffer tempBuf = null;
        tempBuf = new StringBuffer();
        tempBuf.append("");
        head.add("studentA");
        head.add("physicalA");
        head.add("emergencyA");
        head.add("motherA");
        head.add("fatherA");
        head.add("guardianA");
        head.add("district");
        head.add("school");
        head.add("grade");
        head.add("stuName");

        // Unlike the demographic table, these labels carry their prefixes, for example "Grade: "
        // followed by the student's grade.
        String school = "School: " + SchoolName;
        String grade = "Grade: " + stuRec.getStgrade();
        String district = "District: " + DistrictName;


        // Student mailing block: name, two address lines, city/state/zip, then home phone. A blank
        // second address line still produces an empty line.
        tempBuf.append(stuRec.getFullName()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStaddress1()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStaddress2()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStcity()).append(", ").append(stuRec.getStstate()).append(" ").append(formatZip(stuRec.getStzip(), stuRec.getStzip4())).
                append(System.getProperty("line.separator"));
        tempBuf.append("HOME PHONE: ").
                append(formatPhone(stuRec.getSthphone(), stuRec.getSthphone1(), stuRec.getSthphoneext()));
        StudentAddText = tempBuf.toString();


        // The physical block reads the separate 911 address fields but repeats the same home phone
        // as the student block.
        tempBuf = new StringBuffer();
        tempBuf.append("");
        tempBuf.append(stuRec.getFullName()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStaddress1911()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStaddress2911()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStcity911()).append(", ").append(stuRec.getStstate911()).append(" ").append(formatZip(stuRec.getStzip911(), stuRec.getStzip4911())).
                append(System.getProperty("line.separator"));
        tempBuf.append("HOME PHONE: ").
                append(formatPhone(stuRec.getSthphone(), stuRec.getSthphone1(), stuRec.getSthphoneext()));
        PhysicalAddText = tempBuf.toString();


        // The emergency contact block lists home, work, cell and beeper numbers, each on its own
        // line, and then the relationship.
        tempBuf = new StringBuffer();
        tempBuf.append("");
        tempBuf.append(stuRec.getEmergencyFullName()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getSteaddress1()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getSteaddress2()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStecity()).append(", ").append(stuRec.getStestate()).append(" ").append(formatZip(stuRec.getStezip(), stuRec.getStezip4())).
                append(System.getProperty("line.separator"));
        tempBuf.append("HOME PHONE: ").
                append(formatPhone(stuRec.getStehomeph(), stuRec.getStehomeph1(), stuRec.getStehomephext())).append(System.getProperty("line.separator"));
        tempBuf.append("WORK PHONE: ").
                append(formatPhone(stuRec.getSteworkph(), stuRec.getSteworkph1(), stuRec.getSteworkphext())).append(System.getProperty("line.separator"));
        tempBuf.append("CELL PHONE: ").
                append(formatPhone(stuRec.getStecellph(), stuRec.getStecellph1(), "")).append(System.getProperty("line.separator"));
        tempBuf.append("BEEPER: ").
                append(formatPhone(stuRec.getStebeeper(), stuRec.getStebeeper1(), "")).append(System.getProperty("line.separator"));
        // A non-empty relationship code is printed with its looked-up description; for example,
        // code R becomes "RELATIONSHIP: R " followed by the description. An empty code prints the
        // label alone.
        String code = stuRec.getSterelationship();
        if (!code.equals("")) {
            String description = webHealthSystemLogic.GrabManualDescriptionValue(sa, "relationship", code);
            tempBuf.append("RELATIONSHIP: ").append(stuRec.getSterelationship()).append(" ").append(description);
        } else {
            tempBuf.append("RELATIONSHIP: ");
        }
        EmergAddText = tempBuf.toString();


        // The mother block has the same layout as the emergency block but ends with the maiden
        // name instead of a relationship.
        tempBuf = new StringBuffer();
        tempBuf.append("");
        tempBuf.append(stuRec.getMotherFullName()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStmaddress1()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStmaddress2()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStmcity()).append(", ").append(stuRec.getStmstate()).append(" ").append(formatZip(stuRec.getStmzip(), stuRec.getStmzip4())).
                append(System.getProperty("line.separator"));
        tempBuf.append("HOME PHONE: ").
                append(formatPhone(stuRec.getStmhomeph(), stuRec.getStmhomeph1(), stuRec.getStmhomephext())).append(System.getProperty("line.separator"));
        tempBuf.append("WORK PHONE: ").
                append(formatPhone(stuRec.getStmworkph(), stuRec.getStmworkph1(), stuRec.getStmworkphext())).append(System.getProperty("line.separator"));
        tempBuf.append("CELL PHONE: ").
                append(formatPhone(stuRec.getStmcellph(), stuRec.getStmcellph1(), "")).append(System.getProperty("line.separator"));
        tempBuf.append("BEEPER: ").
                append(formatPhone(stuRec.getStmbeeper(), stuRec.getStmbeeper1(), "")).append(System.getProperty("line.separator"));
        tempBuf.append("MAIDEN NAME: ").append(stuRec.getStmmaidname());
        MotherAddText = tempBuf.toString();


        // The father block ends at the beeper line, with no trailing line separator.
        tempBuf = new StringBuffer();
        tempBuf.append("");
        tempBuf.append(stuRec.getFatherFullName()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStfaddress1()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStfaddress2()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStfcity()).append(", ").append(stuRec.getStfstate()).append(" ").append(formatZip(stuRec.getStfzip(), stuRec.getStfzip4())).
                append(System.getProperty("line.separator"));
        tempBuf.append("HOME PHONE: ").
                append(formatPhone(stuRec.getStfhomeph(), stuRec.getStfhomeph1(), stuRec.getStfhomephext())).append(System.getProperty("line.separator"));
        tempBuf.append("WORK PHONE: ").
                append(formatPhone(stuRec.getStfworkph(), stuRec.getStfworkph1(), stuRec.getStfworkphext())).append(System.getProperty("line.separator"));
        tempBuf.append("CELL PHONE: ").
                append(formatPhone(stuRec.getStfcellph(), stuRec.getStfcellph1(), "")).append(System.getProperty("line.separator"));
        tempBuf.append("BEEPER: ").
                append(formatPhone(stuRec.getStfbeeper(), stuRec.getStfbeeper1(), ""));
        FatherAddText = tempBuf.toString();

        // The guardian block ends with a line separator after the beeper line.
        tempBuf = new StringBuffer();
        tempBuf.append("");
        tempBuf.append(stuRec.getGuardianFullName()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStgaddress1()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStgaddress2()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStgcity()).append(", ").append(stuRec.getStgstate()).append(" ").append(formatZip(stuRec.getStgzip(), stuRec.getStgzip4())).
                append(System.getProperty("line.separator"));
        tempBuf.append("HOME PHONE: ").
                append(formatPhone(stuRec.getStghomeph(), stuRec.getStghomeph1(), stuRec.getStghomephext())).append(System.getProperty("line.separator"));
        tempBuf.append("WORK PHONE: ").
                append(formatPhone(stuRec.getStgworkph(), stuRec.getStgworkph1(), stuRec.getStgworkphext())).append(System.getProperty("line.separator"));
        tempBuf.append("CELL PHONE: ").
                append(formatPhone(stuRec.getStgcellph(), stuRec.getStgcellph1(), "")).append(System.getProperty("line.separator"));
        tempBuf.append("BEEPER: ").
                append(formatPhone(stuRec.getStgbeeper(), stuRec.getStgbeeper1(), "")).append(System.getProperty("line.separator"));

        GuardianAddText = tempBuf.toString();
        tempBuf = null;
        // The row's order must match the ten header names added at the start of the method.
        Vector row = new Vector();
        row.addElement(StudentAddText);
        row.addElement(PhysicalAddText);
        row.addElement(EmergAddText);
        row.addElement(MotherAddText);
        row.addElement(FatherAddText);
        row.addElement(GuardianAddText);
        row.addElement(district);
        row.addElement(school);
        row.addElement(grade);
        row.addElement(stuRec.getFullName());
        dataV.addElement(row);
        TableData.set_HEADER(head);
        TableData.set_ROWS(dataV);
        map = new HashMap();
        PrintV.addElement(map);
        PrintV.addElement(TableData);

        return PrintV;
    }

    /**
     * Builds the single-row health history checklist. Each column's value and header name are
     * added in the same step, so order and count stay aligned. Most values pass through
     * CheckConditionStatus, which prints Y only for a stored Y or y and N for anything else.
     */
    private Vector BuildInfo1Print(studentRecord stuRec, healthRecord heRec, String DistrictName, String SchoolName) {
        Vector PrintV = new Vector();
        PamsData TableData = new PamsData();
        Vector head = new Vector();
        Vector dataV = new Vector();
        Vector history = new Vector();

        history.add(stuRec.getFullName());
        head.add("stuName");
        history.add("District: " + DistrictName);
        head.add("district");
        history.add("School: " + SchoolName);
        head.add("school");
        history.add("Grade: " + stuRec.getStgrade());
        head.add("grade");
        history.addElement(CheckConditionStatus(heRec.getHeasthma()));
        head.add("Asthma");
        history.addElement(CheckConditionStatus(heRec.getHebonedisease()));
        head.add("BoneDisease");
        history.addElement(CheckConditionStatus(heRec.getHebreathprob()));
        head.add("BreathingProblems");
        history.addElement(CheckConditionStatus(heRec.getHeclumsiness()));
        head.add("Clumsiness");
        // Autism is stored as a boolean, so it is turned into Y or N text before
        // CheckConditionStatus, which then passes it through unchanged.
        String autistic = "N";
        if (heRec.isHeautism()) {
            autistic = "Y";
        } else {
            autistic = "N";
        }
        history.addElement(CheckConditionStatus(autistic));
        head.add("Autism");
        history.addElement(CheckConditionStatus(heRec.getHecochlear()));
        head.add("CochlearImplant");
        history.addElement(CheckConditionStatus(heRec.getHeprostheticeye()));
        head.add("ProstheticEye");
        history.addElement(CheckConditionStatus(heRec.getHeshunt()));
        head.add("Shunt");
        history.addElement(CheckConditionStatus(heRec.getHeushers()));
        head.add("Usher");
        history.addElement(CheckConditionStatus(heRec.getHefeedingtube()));
        head.add("FeedingTube");
        history.addElement(CheckConditionStatus(heRec.getHetracheostomy()));
        head.add("Tracheostomy");



        history.addElement(CheckConditionStatus(heRec.getHechickenpox()));
        head.add("ChickenPox");
        history.addElement(CheckConditionStatus(heRec.getHemeningitis()));
        head.add("Meningitis");
        history.addElement(CheckConditionStatus(heRec.getHecmv()));
        head.add("CMV");
        history.addElement(CheckConditionStatus(heRec.getHecolorblind()));
        head.add("ColorBlindness");
        history.addElement(CheckConditionStatus(heRec.getHeconvulsions()));
        head.add("Convulsions");
        history.addElement(CheckConditionStatus(heRec.getHedentalprob()));
        head.add("DentalProblems");
        history.addElement(CheckConditionStatus(heRec.getHediabetes()));
        head.add("Diabetes");
        history.addElement(CheckConditionStatus(heRec.getHeeczema()));
        head.add("Eczema");
        history.addElement(CheckConditionStatus(heRec.getHefainting()));
        head.add("Fainting");
        history.addElement(CheckConditionStatus(heRec.getHefreqcolds()));
        head.add("FColds");
        history.addElement(CheckConditionStatus(heRec.getHefreqear()));
        head.add("FEaraches");
        history.addElement(CheckConditionStatus(heRec.getHefreqhead()));
        head.add("FHeadaches");
        history.addElement(CheckConditionStatus(heRec.getHefreqnose()));
        head.add("FNoseBleeds");
        history.addElement(CheckConditionStatus(heRec.getHefreqthroat()));
        head.add("FSoreThroat");
        history.addElement(CheckConditionStatus(heRec.getHefrequrination()));
        head.add("FUrination");
        // The same ADD/ADHD flag fills both this Add/Adhd column and the later AddAdhd column, so
        // the two always show the same Y or N.
        history.addElement(CheckConditionStatus(heRec.getHeaddadhd()));
        head.add("Add/Adhd");
        history.addElement(CheckConditionStatus(heRec.getHehayfever()));
        head.add("HayFever");
        history.addElement(CheckConditionStatus(heRec.getHehearingproblems()));
        head.add("HearingProblems");
        history.addElement(CheckConditionStatus(heRec.getHeheartdisease()));
        head.add("HeartDisease");
        history.addElement(CheckConditionStatus(heRec.getHehemophilia()));
        head.add("Hemophilia");
        history.addElement(CheckConditionStatus(heRec.getHemouthbreather()));
        head.add("MouthBreather");
        // Obesity is also a boolean and is converted the same way as autism.
        String obesity = "N";
        if (heRec.isHeobesity()) {
            obesity = "Y";
        } else {
            obesity = "N";
        }
        history.addElement(CheckConditionStatus(obesity));
        head.add("Obesity");
        history.addElement(CheckConditionStatus(heRec.getHepneumonia()));
        head.add("Pneumonia");
        history.addElement(CheckConditionStatus(heRec.getHepoorappetite()));
        head.add("PoorAppetite");
        history.addElement(CheckConditionStatus(heRec.getHerheumaticfever()));
        head.add("RheumaticFeaver");
        history.addElement(CheckConditionStatus(heRec.getHeseizures()));
        head.add("Seizures");
        history.addElement(CheckConditionStatus(heRec.getHeskinproblems()));
        head.add("SkinProblems");
        history.addElement(CheckConditionStatus(heRec.getHetireseasily()));
        head.add("TiresEasily");
        history.addElement(CheckConditionStatus(heRec.getHetonsillitis()));
        head.add("Tonsillitis");
        history.addElement(CheckConditionStatus(heRec.getHetuberculosis()));
        head.add("Tuberculosis");
        history.addElement(CheckConditionStatus(heRec.getHetubesinears()));
        head.add("TubesInEars");
        history.addElement(CheckConditionStatus(heRec.getHevisionproblems()));
        head.add("VisionProblems");
        history.addElement(CheckConditionStatus(heRec.getHeother()));
        head.add("oth");
        history.addElement(CheckConditionStatus(heRec.getHepregnant()));
        head.add("Pregnant");
        history.addElement(CheckConditionStatus(heRec.getHesicklecell()));
        head.add("SickleCell");
        history.addElement(CheckConditionStatus(heRec.getHeanemia()));
        head.add("Anemia");
        history.addElement(CheckConditionStatus(heRec.getHecancer()));
        head.add("Cancer");
        history.addElement(CheckConditionStatus(heRec.getHedepression()));
        head.add("Depression");
        history.addElement(CheckConditionStatus(heRec.getHecerebralpalsy()));
        head.add("CerebralPalsy");
        history.addElement(CheckConditionStatus(heRec.getHecysticfibrosis()));
        head.add("CysticFibrosis");
        history.addElement(CheckConditionStatus(heRec.getHedigestivedisorder()));
        head.add("DigestiveDisorder");
        history.addElement(CheckConditionStatus(heRec.getHeemotionalpsychological()));
        head.add("Emotional");
        history.addElement(CheckConditionStatus(heRec.getHeaddadhd()));
        head.add("AddAdhd");
        // The last two columns are free text and are printed as stored, without the Y/N mapping.
        history.add(heRec.getHeotherproblems());
        head.add("other");
        history.add(heRec.getHeprobdetails());
        head.add("ConditionDetails");

        dataV.addElement(history);
        TableData.set_HEADER(head);
        TableData.set_ROWS(dataV);
        HashMap map = new HashMap();
        PrintV.addElement(map);
        PrintV.addElement(TableData);

        return PrintV;
    }

    /**
     * Builds the medication and allergy section. The loaded Medication table becomes the section's
     * table, and every allergy and diet flag goes into the parameter map as Y or N beside its
     * description text.
     */
    private Vector BuildInfo2Print(studentRecord stuRec, healthRecord heRec,
            String DistrictName, String SchoolName,
            PamsData Medication) {
        Vector PrintV = new Vector();
        Vector head = new Vector();
        head.addElement("MEDICATION");
        head.addElement("DOCTOR");
        head.addElement("DATE PRESCRIBED");
        head.addElement("PRESCRIPTION END");
        head.addElement("DISPENSE QTY");
        head.addElement("COMMENTS");

        try {
            // Replacing the header renames the loaded columns by position, so the first six
            // columns of each medication row print under these six labels.
            Medication.set_HEADER(head);
            // An empty medication table gets one row of six empty strings, so the template still
            // has a row to lay out. A failure here is logged, and the table is used as it stands.
            if (!Medication.first()) {
                Vector row = new Vector();
                for (int i = 0; i < head.size(); i++) {
                    row.addElement("");
                }
                Medication.addRow(row);
            }
        } catch (Exception exception) {
            System.out.println("Error trying to ensure at least one row is in the Medication table.");
            exception.printStackTrace();
        }


        HashMap hmap = new HashMap();
        String grade = "Grade: " + stuRec.getStgrade();
        String school = "School: " + SchoolName;
        String district = "District: " + DistrictName;

        // Map keys must match the template's parameter names. Flag entries go through
        // CheckConditionStatus, so a stored y prints as Y.
        hmap.put("name", stuRec.getFullName());
        hmap.put("Dist", district);
        hmap.put("School", school);
        hmap.put("Grade", grade);
        hmap.put("Insect", CheckConditionStatus(heRec.getHeallergiesinsect()));
        hmap.put("Foods", CheckConditionStatus(heRec.getHeallergiesfoods()));
        hmap.put("Plants", CheckConditionStatus(heRec.getHeallergiesplants()));
        hmap.put("Drugs", CheckConditionStatus(heRec.getHeallergiesdrugs()));
        hmap.put("Animals", CheckConditionStatus(heRec.getHeallergiesanimals()));
        hmap.put("Other", CheckConditionStatus(heRec.getHeallergiesother()));
        hmap.put("AllerOther", heRec.getHeallergiesotherdesc());
        hmap.put("AllerD", heRec.getHeallergiesdescription());
        // Medication allergy and medication treatment each pair a Y/N flag with a free-text entry.
        hmap.put("Medication", CheckConditionStatus(heRec.getHemedicationallergicy()));
        hmap.put("AllerMD", heRec.getHemedicationallergic());
        hmap.put("Treat", CheckConditionStatus(heRec.getHemedicationtreatmenty()));
        hmap.put("MedTreat", heRec.getHemedicationtreatment());
        // Diet flags follow the same Y/N rule; the diet description and the restrictions are
        // passed as stored.
        hmap.put("blend", CheckConditionStatus(heRec.getHedietblended()));
        hmap.put("soft", CheckConditionStatus(heRec.getHedietsoft()));
        hmap.put("salt", CheckConditionStatus(heRec.getHedietlowsalt()));
        hmap.put("fat", CheckConditionStatus(heRec.getHedietlowfat()));
        hmap.put("liquid", CheckConditionStatus(heRec.getHedietliquid()));
        hmap.put("supp", CheckConditionStatus(heRec.getHedietsupplement()));
        hmap.put("DietD", heRec.getHedietdescription());
        hmap.put("Restrictions", heRec.getHerestrictions());
        PrintV.addElement(hmap);
        PrintV.addElement(Medication);

        return PrintV;
    }

    /**
     * Builds a single-row asthma table: school, student and contact columns first, then the asthma
     * fields. Contact values are read from GrabContactInfoForPrint by fixed index, so the index
     * order there must stay in step with these columns.
     */
    private Vector BuildAsthmaPrint(studentRecord stuRec, healthRecord heRec,
            String DistrictName, String SchoolName) {
        Vector PrintV = new Vector();
        PamsData TableData = new PamsData();
        Vector Head = new Vector();
        Vector dataV = new Vector();
        Vector history = new Vector();
        HashMap hm = new HashMap();

        Head.addElement("school");
        Head.addElement("stuName");
        Head.addElement("sidno");
        Head.addElement("grade");
        Head.addElement("parent");
        Head.addElement("address1");
        Head.addElement("address2");
        Head.addElement("citystatezip");
        Head.addElement("Hphone");
        Head.addElement("Wphone");
        Head.addElement("Acontact");
        Head.addElement("AHphone");
        Head.addElement("AWphone");
        Head.addElement("physician");
        Head.addElement("Pphone");

        // The school column joins district and school codes with no separator; for example,
        // district 01, school 002 and name N give "01002 N".
        history.addElement(stuRec.getStdistrict() + stuRec.getStschool() + " " + SchoolName);
        history.addElement(stuRec.getFullName());
        history.addElement(stuRec.getStsidno());
        history.addElement(stuRec.getStgrade());

        Vector contact = new Vector();
        // Indices 0 to 10 are used here: primary contact name, two address lines, city/state/zip,
        // home and work phone, alternate contact name, home and work phone, physician, and
        // physician phone.
        contact = GrabContactInfoForPrint(contact, stuRec, heRec);
        history.addElement(StringUtil.scrub((String) contact.elementAt(0)));
        history.addElement(StringUtil.scrub((String) contact.elementAt(1)));
        history.addElement(StringUtil.scrub((String) contact.elementAt(2)));
        history.addElement(StringUtil.scrub((String) contact.elementAt(3)));
        history.addElement(StringUtil.scrub((String) contact.elementAt(4)));
        history.addElement(StringUtil.scrub((String) contact.elementAt(5)));
        history.addElement(StringUtil.scrub((String) contact.elementAt(6)));
        history.addElement(StringUtil.scrub((String) contact.elementAt(7)));
        history.addElement(StringUtil.scrub((String) contact.elementAt(8)));
        history.addElement(StringUtil.scrub((String) contact.elementAt(9)));
        history.addElement(StringUtil.scrub((String) contact.elementAt(10)));

        // These header names are appended after the contact values, and the matching values are
        // appended below in the same order, so the positions still line up.
        Head.addElement("AsthmaType");
        Head.addElement("Exercise");
        Head.addElement("TrigEnviro");
        Head.addElement("TrigChemPest");
        Head.addElement("TrigOther");
        Head.addElement("AsthmaM");
        Head.addElement("AsthmaMedication");

        // Severity takes the first flag set to exactly Y, in the order mild, moderate, severe, so
        // a record with both mild and severe set prints MILD. With none set, the text is NONE
        // followed by two spaces.
        if (heRec.getHeasthmamild().equals("Y")) {
            history.addElement("MILD");
        } else if (heRec.getHeasthmamoderate().equals("Y")) {
            history.addElement("MODERATE");
        } else if (heRec.getHeasthmasevere().equals("Y")) {
            history.addElement("SEVERE");
        } else {
            history.addElement("NONE  ");
        }
        // The exercise and medication flags go through the Y/N mapping, while the three trigger
        // fields and the medication text are printed as stored.
        history.addElement(CheckConditionStatus(heRec.getHeasthmaexercise()));
        history.addElement(heRec.getHeasthmatrigenviro());
        history.addElement(heRec.getHeasthmatrigchempest());
        history.addElement(heRec.getHeasthmatrigother());
        history.addElement(CheckConditionStatus(heRec.getHeasthmamedicationy()));
        history.addElement(heRec.getHeasthmamedication());

        dataV.addElement(history);

        TableData.set_HEADER(Head);
        TableData.set_ROWS(dataV);

        PrintV.addElement(hm);
        PrintV.addElement(TableData);

        return PrintV;
    }

    /**
     * Builds the health log section: a two-column table of record heading and log text, with the
     * student labels in the parameter map. It also edits the caller's Params map, which stays
     * changed after the packet is built.
     */
    private Vector BuildLogPrint(studentRecord stuRec, String DistrictName, String SchoolName,
            HashMap Params, PamsData HealthLog, secAdd sa, PCLDataLink dlink) {
        Vector PrintV = new Vector();
        HashMap hm = new HashMap();
        PamsData TableData = new PamsData();
        Vector head = new Vector();
        Vector data = new Vector();

        head.add("record");
        head.add("text");

        // Params is the same map getPrintData received, so removing LoadHealthRec and adding
        // LoadHealthLog and stuRecord change what the caller's map holds afterwards.
        if (Params.containsKey("LoadHealthRec")) {
            Params.remove("LoadHealthRec");
        }
        Params.put("LoadHealthLog", "LoadHealthLog");
        Params.put("stuRecord", stuRec);
        try {
            // first() tests whether there is any row; beforeFirst() then rewinds, so the next()
            // loop begins with the first entry instead of skipping it.
            if (HealthLog.first()) {
                HealthLog.beforeFirst();
                while (HealthLog.next()) {
                    Vector row = new Vector();
                    String userS = "";
                    String recnumS = StringUtil.scrub(HealthLog.getString("recnum"));
                    String dateTimeS = StringUtil.scrub(HealthLog.getString("helogdate"));
                    String text = StringUtil.scrub(HealthLog.getString("helogtext"));
                    // Heading example: record 12 logged at time T becomes "Record#: 12", then two
                    // tabs, two spaces and T.
                    String line1 = "Record#: " + recnumS + "\t\t  " + dateTimeS;
                    System.out.println(line1);
                    row.addElement(line1);
                    row.addElement(text);
                    data.addElement(row);
                }
            } else {
                // An empty log still yields one row of two empty cells, so the template has a row
                // to print.
                Vector row = new Vector();
                System.out.println("No data in the Nurse Log.");
                for (int i = 0; i < head.size(); i++) {
                    row.addElement("");
                }
                data.addElement(row);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        TableData.set_HEADER(head);
        TableData.set_ROWS(data);


        // These labels carry their prefixes, for example "Grade: " plus the grade, and they go
        // into the map rather than the table.
        String school = "School: " + SchoolName;
        String district = "District: " + DistrictName;
        String grad = "Grade: " + stuRec.getStgrade();
        hm.put("stuName", stuRec.getFullName());
        hm.put("district", district);
        hm.put("school", school);
        hm.put("grade", grad);
        PrintV.addElement(hm);
        PrintV.addElement(TableData);

        return PrintV;
    }

    /**
     * Builds the emergency-plan table: a set of rows for each plan whose dates qualify. Each row
     * repeats the student and contact columns and then holds one parsed section of that plan's
     * text. PrintMap collects the shared values once, and PrintActionEmergency turns each
     * qualifying plan into rows.
     */
    private Vector BuildEmergencyPrint(studentRecord stuRec, healthRecord heRec,
            String DistrictName, String SchoolName, PamsData Emergency, String CurrentPlan) {

        Vector PrintV = new Vector();
        HashMap hm = new HashMap();
        // Emergency dates are stored as MM/dd/yyyy text, so both parsing and today's date use this
        // pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

        PamsData TableData = new PamsData();
        Vector Head = new Vector();
        Head.add("school");
        Head.add("stuName");
        Head.add("sidno");
        Head.add("grade");
        Head.add("parent");
        Head.add("address1");
        Head.add("address2");
        Head.add("citystatezip");
        Head.add("Hphone");
        Head.add("Cphone");
        Head.add("Wphone");
        Head.add("Acontact");
        Head.add("AHphone");
        Head.add("ACphone");
        Head.add("AWphone");
        Head.add("Hospital");
        Head.add("physician");
        Head.add("Pphone");
        Head.add("emnurse");
        Head.add("erecnum");
        Head.add("effectDate");
        Head.add("EType");
        Head.add("Eplanhead");
        Head.add("Eplanthis");

        Vector data = new Vector();
        // Create the data for the table
        // The data for student demographics
        Vector contact = new Vector();
        // The two cell phones sit at indices 12 and 13 of the contact vector, after the physician
        // and hospital entries, so they are picked out of sequence below.
        contact = GrabContactInfoForPrint(contact, stuRec, heRec);
        HashMap PrintMap = new HashMap();

        PrintMap.put("Name", stuRec.getFullName());
        PrintMap.put("sidno", stuRec.getStsidno());
        PrintMap.put("grade", stuRec.getStgrade());
        PrintMap.put("district", stuRec.getStdistrict());
        PrintMap.put("school", stuRec.getStschool());
        PrintMap.put("schoolName", SchoolName);
        PrintMap.put("Guardian", StringUtil.scrub((String) contact.elementAt(0)));
        PrintMap.put("Address1", StringUtil.scrub((String) contact.elementAt(1)));
        PrintMap.put("Address2", StringUtil.scrub((String) contact.elementAt(2)));
        PrintMap.put("CityStateZip", StringUtil.scrub((String) contact.elementAt(3)));
        PrintMap.put("HomePhone", StringUtil.scrub((String) contact.elementAt(4)));
        PrintMap.put("CellPhone", StringUtil.scrub((String) contact.elementAt(12)));
        PrintMap.put("WorkPhone", StringUtil.scrub((String) contact.elementAt(5)));
        PrintMap.put("AltContact", StringUtil.scrub((String) contact.elementAt(6)));
        PrintMap.put("AltHomePhone", StringUtil.scrub((String) contact.elementAt(7)));
        PrintMap.put("AltCellPhone", StringUtil.scrub((String) contact.elementAt(13)));
        PrintMap.put("AltWorkPhone", StringUtil.scrub((String) contact.elementAt(8)));
        PrintMap.put("Hospital", StringUtil.scrub((String) contact.elementAt(11)));
        PrintMap.put("Physician", StringUtil.scrub((String) contact.elementAt(9)));
        PrintMap.put("PhysicianPhone", StringUtil.scrub((String) contact.elementAt(10)));

        //Build the data for the table
        try {
            // Formatting today as text and parsing it back drops the time of day, so the
            // before/after tests compare against midnight today.
            Date currentDate = new Date();
            String tempFormatDate = sdf.format(currentDate);
            currentDate = sdf.parse(tempFormatDate);
            if (Emergency.first()) {
                Emergency.beforeFirst();
                while (Emergency.next()) {
                    String name = StringUtil.scrub(Emergency.getString("emtype"));
                    String start = StringUtil.scrub(Emergency.getString("emeffdate"));
                    // An empty or malformed date makes parse throw. The catch below then ends the
                    // loop, keeping the rows from plans already processed.
                    Date StartDate = sdf.parse(start);
                    String end = StringUtil.scrub(Emergency.getString("emexpiredate"));
                    Date EndDate = sdf.parse(end);
                    String recnum = StringUtil.scrub(Emergency.getString("recnum"));
                    String emnurse = StringUtil.scrub(Emergency.getString("emnurse"));
                    // The nurse is written into the shared PrintMap just before each plan's rows
                    // are built, so each plan's rows carry that plan's nurse.
                    PrintMap.put("EmNurse", emnurse);
                    // Label example: type T, start S, end E and record 7 give "T - S - E | 7" plus
                    // two spaces. PrintActionEmergency later keeps only the part before " -" as
                    // the type.
                    String uniqueName = name + " - " + start + " - " + end + " | " + recnum + "  ";
                    boolean canPrint = false;
                    // A plan qualifies when today's text equals its start or end date, or when
                    // today is before its end date. So a plan ending tomorrow qualifies even if it
                    // starts next month, while one that ended yesterday does not, unless it starts
                    // today.
                    if (tempFormatDate.equals(start) || tempFormatDate.equals(end)) {
                        canPrint = true;
                    } else if (currentDate.after(StartDate) && currentDate.before(EndDate)) {
                        canPrint = true;
                    } else if (currentDate.before(EndDate)) {
                        canPrint = true;
                    }

                    if (canPrint) {
                        // erecnum is read back by PrintActionEmergency as the record number placed
                        // in each section row.
                        PrintMap.put("erecnum", recnum);
                        // A single plan may produce several rows, one per section found in its
                        // plan text; all of them are appended in order.
                        Vector rows = PrintActionEmergency(PrintMap, uniqueName, start, StringUtil.scrub(Emergency.getString("emplan")));
                        for (int i = 0; i < rows.size(); i++) {
                            Vector trow = (Vector) rows.elementAt(i);
                            data.addElement(trow);
                        }
                    }
                }
            } else {
                System.out.println("no emergency plans returned");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        TableData.set_HEADER(Head);
        TableData.set_ROWS(data);


        String school = "School: " + SchoolName;
        String district = "District: " + DistrictName;
        String grad = "Grade: " + stuRec.getStgrade();
        hm.put("stuName", stuRec.getFullName());
        hm.put("district", district);
        hm.put("school", school);
        hm.put("grade", grad);
        PrintV.addElement(hm);
        PrintV.addElement(TableData);

        return PrintV;
    }

    /**
     * Returns the rows for one emergency plan. A base row of 19 shared columns is built from
     * PrintMap. ParsePlan then splits the plan text into sections, and each section becomes a copy
     * of the base row followed by five section values. That gives 24 columns in all, matching the
     * header built in BuildEmergencyPrint. A failure while building the base row leaves it short
     * but does not stop the sections.
     */
    private Vector PrintActionEmergency(HashMap PrintMap, String currentPLAN, String StartDate, String PlanText) {
        Vector data = new Vector();
        Vector row = new Vector();
        try {
            String dist = StringUtil.scrub((String) PrintMap.get("district"));
            String school2 = "";
            String schid = StringUtil.scrub((String) PrintMap.get("school"));
            String schoolName = StringUtil.scrub((String) PrintMap.get("schoolName"));
            school2 = schid + " " + schoolName;
            // The school column joins district, school code and name, so "01" and "002 N" give
            // "01002 N", the same layout as the asthma and nurse-notes sections.
            row.add(dist + school2);
            row.add(StringUtil.scrub((String) PrintMap.get("Name")));
            row.add(StringUtil.scrub((String) PrintMap.get("sidno")));
            row.add(StringUtil.scrub((String) PrintMap.get("grade")));
            row.add(StringUtil.scrub((String) PrintMap.get("Guardian")));
            row.add(StringUtil.scrub((String) PrintMap.get("Address1")));
            row.add(StringUtil.scrub((String) PrintMap.get("Address2")));
            row.add(StringUtil.scrub((String) PrintMap.get("CityStateZip")));
            row.add(StringUtil.scrub((String) PrintMap.get("HomePhone")));
            row.add(StringUtil.scrub((String) PrintMap.get("CellPhone")));
            row.add(StringUtil.scrub((String) PrintMap.get("WorkPhone")));
            row.add(StringUtil.scrub((String) PrintMap.get("AltContact")));
            row.add(StringUtil.scrub((String) PrintMap.get("AltHomePhone")));
            row.add(StringUtil.scrub((String) PrintMap.get("AltCellPhone")));
            row.add(StringUtil.scrub((String) PrintMap.get("AltWorkPhone")));
            row.add(StringUtil.scrub((String) PrintMap.get("Hospital")));
            row.add(StringUtil.scrub((String) PrintMap.get("Physician")));
            row.add(StringUtil.scrub((String) PrintMap.get("PhysicianPhone")));
            // EmNurse is the nineteenth and last base column; the five section values follow it.
            row.add(StringUtil.scrub((String) PrintMap.get("EmNurse")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String indicator = "";
        if (!indicator.equalsIgnoreCase("N")) {
            try {
                String type = "";
                String effective = StartDate;
                String planTitle = StringUtil.scrub(currentPLAN);
                // The type is the label text before the first " -", so "T - S - E | 7" gives T; a
                // label without " -" is used whole.
                if (planTitle.contains(" -")) {
                    type = StringUtil.scrub(planTitle.substring(0, planTitle.indexOf(" -")));

                } else {
                    type = planTitle;
                }

                String erecnum = StringUtil.scrub((String) PrintMap.get("erecnum"));
                String emplan = StringUtil.scrub(PlanText);

                // Each section Vector from ParsePlan holds record number, effective date, type,
                // section heading and section text, in that order.
                Vector tempVec = ParsePlan(erecnum, type, effective, emplan);
                int I = tempVec.size();
                Vector placeHold = new Vector();
                Vector EPlanText = new Vector();

                //moves the parsed plan sections into EPlanText
                for (int x = 0; x < I; x++) {
                    Vector temp = (Vector) tempVec.remove(0);
                    EPlanText.add(temp);
                }

                if (EPlanText.size() >= 1) {

                    // Vector.clone copies the list, not the strings, so each section row is its
                    // own Vector that starts with the same 19 base values.
                    placeHold = (Vector) row.clone();
                    Vector temp = new Vector();
                    I = EPlanText.size();
                    for (int i = 0; i < I; i++) {
                        temp = (Vector) EPlanText.remove(0);

                        placeHold.add(StringUtil.scrub(temp.elementAt(0).toString()));
                        placeHold.add(StringUtil.scrub(temp.elementAt(1).toString()));
                        placeHold.add(StringUtil.scrub(temp.elementAt(2).toString()));
                        placeHold.add(StringUtil.scrub(temp.elementAt(3).toString()));
                        placeHold.add(StringUtil.scrub(temp.elementAt(4).toString()));
                        data.add(placeHold);
                        placeHold = new Vector();
                        temp = new Vector();
                        placeHold = (Vector) row.clone();
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        row = new Vector();
        return data;
    }

    /**
     * Splits an emergency plan's text into sections, each starting at one of the three markers. It
     * returns one five-value Vector per section: record number, effective date, type, heading and
     * body.
     */
    private Vector ParsePlan(String recnum, String Type, String effectiveDate, String plan) {

        Vector thisPlan = new Vector();
        Vector temp = new Vector();

        // before and after keep their values across loop iterations. before is reassigned only
        // when a piece contains S:, so a piece without it reuses the previous heading, or an empty
        // one for the first piece.
        String before = "";
        String after = "";
        int i = 0;

        //separate the plan where it says "DO THIS:", "IF THIS HAPPENS:" and "IF AN EMERGENCY OCCURS:"
        for (String line : plan.split("((?=DO THIS:)|(?=IF THIS HAPPENS:)|(?=IF AN EMERGENCY OCCURS:))")) {
            // The lookahead split keeps each marker at the start of its piece: "intro DO THIS: a
            // IF THIS HAPPENS: b" yields "intro ", "DO THIS: a " and "IF THIS HAPPENS: b". Each
            // marker ends in S:, so the heading is cut after the first S: in the piece.
            String substr = "S:";

            // An empty plan text splits into a single empty piece. That piece skips this block but
            // still produces one row with an empty heading and body.
            if (!line.equals("")) {

                // Example: "DO THIS: call home" gives the heading "DO THIS:" and the body " call
                // home", which is scrubbed when stored.
                if (line.indexOf("S:", i) >= 0) {
                    before = line.substring(0, line.indexOf(substr) + substr.length());
                    after = line.substring(line.indexOf(substr) + substr.length());
                } else {
                    after = line;
                }

            }
            //save to vector
            temp.add(recnum);
            temp.add(effectiveDate);
            temp.add(Type);
            temp.addElement(before);
            // Only the body is scrubbed; the heading keeps its text exactly as cut.
            temp.add(StringUtil.scrub(after));
            thisPlan.add(temp);
            temp = new Vector();
        }
        return thisPlan;
    }

    /**
     * Produces the emergency information form table by calling the report logic twice with the
     * same setup map. The first call builds the selection table for this one student; the second,
     * given that table as selectedRows, builds the printable forms. Any exception returns the
     * empty PamsData created at the start.
     */
    private PamsData BuildEmergencyInfoFormPrint(PCLDataLink dlink, studentRecord stuRec, String pic, boolean HideSSN, secAdd sa) {
        Vector PrintV = new Vector();
        HashMap map = new HashMap();
        PamsData TableData = new PamsData();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            // The setup names the student's year, district, school and record number, with
            // AsOfDate set to today in MM/dd/yyyy.
            HashMap _SETUPHM = new HashMap();
            _SETUPHM.put("year", stuRec.getStyear());
            _SETUPHM.put("district", stuRec.getStdistrict());
            _SETUPHM.put("SchoolList", stuRec.getStschool());
            _SETUPHM.put("SelectedStudent", stuRec.getRecnum());
            _SETUPHM.put("GradeList", "");
            _SETUPHM.put("AsOfDate", sdf.format(new Date()));
            // showSSN is the inverse of HideSSN and is passed as the text "true" or "false".
            if (HideSSN) {
                _SETUPHM.put("showSSN", "false");
            } else {
                _SETUPHM.put("showSSN", "true");
            }

            _SETUPHM.put("BuildTableData", "BuildTableData");

            // The BuildTableData flag selects the first pass; its result supplies the rows the
            // second pass prints.
            PamsData selectionTable = heEmergencyInformationReportLogic.heEmergencyInformationReportLogic(dlink.getConnection(), _SETUPHM, sa);

            // The first-pass flag is removed before the second-pass flag is added, so the second
            // call sees only BuildPrintForms.
            if (_SETUPHM.containsKey("BuildTableData")) {
                _SETUPHM.remove("BuildTableData");
            }
            _SETUPHM.put("BuildPrintForms", "BuildPrintForms");
            _SETUPHM.put("URLTemplate", pic);
            _SETUPHM.put("selectedRows", selectionTable);

            // The second call's result replaces the empty table created at the start and is what
            // the caller prints.
            TableData = heEmergencyInformationReportLogic.heEmergencyInformationReportLogic(dlink.getConnection(), _SETUPHM, sa);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return TableData;
    }

    /**
     * Builds a single cover-form row for the form whose label matches CurrentForm. Labels have the
     * form "Cover - start - end | recnum". The first match fills 15 text columns and an embedded
     * procedure table; no match fills blanks instead.
     */
    private Vector BuildIHPCoverPrint(studentRecord stuRec, String SchoolName, PamsData CoverForms, String CurrentForm) {
        Vector PrintV = new Vector();
        PamsData TableData = new PamsData();
        Vector dataV = new Vector();
        Vector row = new Vector();

        // Fixed student values go in the parameter map; st504 and sped are always empty in this
        // builder.
        HashMap map = new HashMap();
        map.put("Name", stuRec.getFullName());
        map.put("grade", stuRec.getStgrade());
        map.put("school", SchoolName);
        map.put("sidno", stuRec.getStsidno());
        map.put("birthdate", stuRec.getStbirthdate());
        map.put("st504", "");
        map.put("sped", "");

        Vector coverHead = new Vector();
        coverHead.addElement("History");
        coverHead.addElement("modification");
        coverHead.addElement("supplier");
        coverHead.addElement("emergency");
        coverHead.addElement("social");
        coverHead.addElement("participation");
        coverHead.addElement("transportation");
        coverHead.addElement("allergy");
        coverHead.addElement("medication");
        coverHead.addElement("diet");
        coverHead.addElement("selfcare");
        coverHead.addElement("safety");
        coverHead.addElement("activity");
        coverHead.addElement("Start");
        coverHead.addElement("End");
        coverHead.addElement("Table");

        try {
            if (CoverForms.first()) {

                boolean notfound = true;

                CoverForms.beforeFirst();

                // Clearing notfound ends the loop after the first match, so a later row with the
                // same label is ignored.
                while (CoverForms.next() && notfound) {
                    String FormRecnum = StringUtil.scrub(CoverForms.getString("recnum"));
                    // Example: start S, end E and record 9 give "Cover - S - E | 9", which must
                    // equal CurrentForm exactly.
                    String temp = "Cover - " + StringUtil.scrub(CoverForms.getString("hfihpstartdate")
                            + " - " + StringUtil.scrub(CoverForms.getString("hfihpenddate") + " | " + FormRecnum));

                    if (temp.equals(CurrentForm)) {
                        notfound = false;

                        row.addElement(StringUtil.scrub(CoverForms.getString("hfhistory")));
                        row.addElement(StringUtil.scrub(CoverForms.getString("hfmodification")));
                        row.addElement(StringUtil.scrub(CoverForms.getString("hfsuppliesprovider")));
                        // The emergency column is always empty in this builder.
                        row.addElement("");
                        row.addElement(StringUtil.scrub(CoverForms.getString("hfsocial")));

                        String TempStuParticipate = StringUtil.scrub(CoverForms.getString("hfstuparticipation"));

                        // The boolean column reads as t or f; t counts as yes, anything else prints NO.
                        if (TempStuParticipate.startsWith("t")) {
                            TempStuParticipate = "Yes";
                        } else {
                            TempStuParticipate = "NO";
                        }

                        row.addElement(TempStuParticipate);

                        row.addElement(StringUtil.scrub(CoverForms.getString("hftransportationtype"))
                                + " : " + StringUtil.scrub(CoverForms.getString("hftransportationneeds")));

                        String TempAller = StringUtil.scrub(CoverForms.getString("hfallergiesy"));

                        if (TempAller.startsWith("t")) {
                            TempAller = "Yes";
                        } else {
                            TempAller = "NO";
                        }

                        row.addElement(TempAller + " : " + StringUtil.scrub(CoverForms.getString("hfallergiesdescription")));
                        row.addElement(StringUtil.scrub(CoverForms.getString("hfmedication")));

                        String dietType = StringUtil.scrub(CoverForms.getString("hfdiettype"));

                        row.addElement(dietType + " : " + StringUtil.scrub(CoverForms.getString("hfdiet")));

                        row.addElement(StringUtil.scrub(CoverForms.getString("hfselfcareskill")));

                        String safety = "";

                        String StandardSafetyCB = StringUtil.scrub(CoverForms.getString("hfsafetymeasure1"));
                        String StandardDistrictCB = StringUtil.scrub(CoverForms.getString("hfsafetymeasure2"));
                        String SpecialPrecautionsCB = StringUtil.scrub(CoverForms.getString("hfsafetymeasure3"));

                        // Each checked safety box adds its label. For example, boxes 1 and 3
                        // checked give "Standard Safety Precautions: Special Precautions: "
                        // followed by the description.
                        if (StandardSafetyCB.startsWith("t")) {
                            safety += "Standard Safety Precautions: ";
                        }
                        if (StandardDistrictCB.startsWith("t")) {
                            safety += "Standard District Emergency Plan: ";
                        }
                        if (SpecialPrecautionsCB.startsWith("t")) {
                            safety += "Special Precautions: ";
                        }

                        row.addElement(safety + StringUtil.scrub(CoverForms.getString("hfsafetymeasuredescription")));

                        String activity = StringUtil.scrub(CoverForms.getString("hfactivitylevel")) + " : " + StringUtil.scrub(CoverForms.getString("hfactivityleveldescription"));

                        row.addElement(activity);
                        row.addElement(StringUtil.scrub(CoverForms.getString("hfihpstartdate")));
                        row.addElement(StringUtil.scrub(CoverForms.getString("hfihpenddate")));

                        //add the embedded table
                        PamsData tempTable = new PamsData();
                        // The procedure table reads numbered columns such as hfprocedure1 through
                        // hfauthorize8: eight rows, one per number, of five values each.
                        Vector formHead = new Vector();

                        formHead.addElement("hfprocedure");
                        formHead.addElement("hfadminister");
                        formHead.addElement("hfequipment");
                        formHead.addElement("hfmaintain");
                        formHead.addElement("hfauthorize");
                        tempTable.set_HEADER(formHead);

                        // A failing column read stops filling the table but keeps the rows already
                        // added.
                        try {
                            for (int i = 1; i < 9; i++) {
                                Vector tableRow = new Vector();
                                for (int x = 0; x < formHead.size(); x++) {
                                    String element = StringUtil.scrub((String) formHead.elementAt(x)) + String.valueOf(i);
                                    tableRow.addElement(StringUtil.scrub(CoverForms.getString(element)));
                                }
                                tempTable.addRow(tableRow);
                            }
                        } catch (Exception ex3) {
                            ex3.printStackTrace();
                        }
                        //rebuild the table header to use the new header names....with out the extra numbers
                        Vector tmphead = new Vector();
                        tmphead.addElement("procedure");
                        tmphead.addElement("administer");
                        tmphead.addElement("equipment");
                        tmphead.addElement("maintain");
                        tmphead.addElement("authorize");
                        tempTable.set_HEADER(tmphead);
                        //add the embedded table to the row of data.
                        row.addElement(tempTable);

                    }

                }

                // With no matching form, the row gets 15 empty strings and a one-row empty table,
                // matching the 16 header columns. If CoverForms has no rows at all, this block is
                // not reached and the row stays empty.
                if (notfound) {
                    //need to add empty values for all but the last cell
                    for (int i = 0; i < (coverHead.size() - 1); i++) {
                        row.addElement("");
                    }
                    //create an empty table
                    PamsData tempTable = new PamsData();
                    Vector tmphead = new Vector();
                    tmphead.addElement("procedure");
                    tmphead.addElement("administer");
                    tmphead.addElement("equipment");
                    tmphead.addElement("maintain");
                    tmphead.addElement("authorize");
                    tempTable.set_HEADER(tmphead);
                    Vector rowt = new Vector();
                    for (int i = 0; i < tmphead.size(); i++) {
                        rowt.addElement("");
                    }
                    tempTable.addRow(rowt);
                    row.addElement(tempTable);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("row size: " + row.size());
        // The single row, full, blank or empty, is always wrapped into the returned table.
        dataV.addElement(row);

        TableData.set_HEADER(coverHead);
        TableData.set_ROWS(dataV);
        PrintV.addElement(map);
        PrintV.addElement(TableData);

        return PrintV;
    }

    /**
     * Builds a single care-plan row for the plan whose record number appears after "| " in
     * CurrentPlan, with student, contact and physician details in the parameter map.
     */
    private Vector BuildIHPPlanPrint(studentRecord stuRec, healthRecord heRec, String SchoolName, PamsData CarePlans, String CurrentPlan) {
        Vector PrintV = new Vector();
        PamsData TableData = new PamsData();
        Vector dataV = new Vector();
        Vector row = new Vector();

        HashMap map = new HashMap();
        // The scrubbed CurrentPlan text is also printed as the section title.
        String title = StringUtil.scrub(CurrentPlan);
        map.put("Title", title);
        Vector contact = new Vector();
        contact = GrabContactInfoForPrint(contact, stuRec, heRec);
        map.put("Name", stuRec.getFullName());
        map.put("age", stuRec.getStage());
        map.put("sidno", stuRec.getStsidno());
        map.put("grade", stuRec.getStgrade());
        map.put("school", SchoolName);
        map.put("birthdate", stuRec.getStbirthdate());
        map.put("parent", StringUtil.scrub((String) contact.elementAt(0)));
        map.put("Phome", StringUtil.scrub((String) contact.elementAt(4)));
        map.put("Pwork", StringUtil.scrub((String) contact.elementAt(5)));
        map.put("Econtact", StringUtil.scrub((String) contact.elementAt(6)));
        map.put("EPhone", StringUtil.scrub((String) contact.elementAt(7)));
        map.put("physician", StringUtil.scrub((String) contact.elementAt(9)));
        map.put("DrPhone", StringUtil.scrub((String) contact.elementAt(10)));
        map.put("DrFax", "");
        map.put("Hospital", "");
        map.put("Transportation", stuRec.getStmorningbus() + "/" + stuRec.getSteveningbus());
        map.put("st504", "");
        map.put("sped", "");

        Vector planHead = new Vector();
        planHead.addElement("Assessment");
        planHead.addElement("Diagnosis");
        planHead.addElement("Goals");
        planHead.addElement("Interventions");
        planHead.addElement("Outcomes");

        try {
            if (CarePlans.first()) {
                CarePlans.beforeFirst();

                boolean notfound = true;

                while (CarePlans.next()) {
                    String whichrecnum = CarePlans.getString("recnum");
                    // The record number is the text starting two characters past the first |, so
                    // "P - S - E | 42" yields 42. Unlike the cover builder, every matching row is
                    // appended.
                    if (whichrecnum.equals(title.substring(title.indexOf("|") + 2))) {
                        notfound = false;
                        row.addElement(StringUtil.scrub(CarePlans.getString("hpassessment")));
                        row.addElement(StringUtil.scrub(CarePlans.getString("hpdiagnosis")));
                        row.addElement(StringUtil.scrub(CarePlans.getString("hpgoals")));
                        row.addElement(StringUtil.scrub(CarePlans.getString("hpinterventions")));
                        row.addElement(StringUtil.scrub(CarePlans.getString("hpoutcomes")));

                    }

                }
                // No match gives five empty cells; an empty CarePlans table leaves the row empty.
                if (notfound) {
                    //need to add empty values for every cell
                    for (int i = 0; i < (planHead.size()); i++) {
                        row.addElement("");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dataV.addElement(row);
        TableData.set_HEADER(planHead);
        TableData.set_ROWS(dataV);
        PrintV.addElement(map);
        PrintV.addElement(TableData);

        return PrintV;
    }

    /**
     * Returns one [parameter map, table] pair per active cover form, each table holding one row of
     * 16 text columns plus an embedded procedure table. The emergency plans are checked once
     * beforehand, so every form's emergency column reads YES when any plan is active and is empty
     * otherwise. If no form is active, one blank pair is returned; if CoverForms has no rows, none
     * is.
     */
    private Vector BuildActiveIHPCoverPrints(studentRecord stuRec, String SchoolName, PamsData CoverForms, PamsData Emergency) {
        Vector PrintV = new Vector();
        HashMap map = new HashMap();

        map.put("Name", stuRec.getFullName());
        map.put("grade", stuRec.getStgrade());
        map.put("school", SchoolName);
        map.put("sidno", stuRec.getStsidno());
        map.put("birthdate", stuRec.getStbirthdate());
        map.put("st504", "");
        map.put("sped", "");

        // 17 columns: the 13 form fields, start, end, nurse and the embedded Table, which must
        // stay last.
        Vector coverHead = new Vector();
        coverHead.addElement("History");
        coverHead.addElement("modification");
        coverHead.addElement("supplier");
        coverHead.addElement("emergency");
        coverHead.addElement("social");
        coverHead.addElement("participation");
        coverHead.addElement("transportation");
        coverHead.addElement("allergy");
        coverHead.addElement("medication");
        coverHead.addElement("diet");
        coverHead.addElement("selfcare");
        coverHead.addElement("safety");
        coverHead.addElement("activity");
        coverHead.addElement("Start");
        coverHead.addElement("End");
        coverHead.addElement("hfnurse");
        coverHead.addElement("Table");
        // Cover dates are parsed as yyyy-MM-dd; emergency plan dates are parsed with the
        // MM/dd/yyyy pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat testingSDF = new SimpleDateFormat("MM/dd/yyyy");
        try {

            // Formatting and parsing strips the time of day from today.
            Date currentDate = new Date();
            String tempFormatDate = sdf.format(currentDate);
            currentDate = sdf.parse(tempFormatDate);

            // notFound stays true unless at least one cover form qualifies.
            boolean notFound = true;
            //check to see if there are any active emergency plans
            String HasActiveEmergencyPlans = "";

            if (Emergency.first()) {
                System.out.println("found the emergency plans");
                // The scan sets the flag at the first active plan and then calls last(), so no
                // further plans need to be examined.
                Emergency.beforeFirst();
                //go over each plan and stop at the first active one
                while (Emergency.next()) {
                    // A malformed plan date throws out of the whole method before any cover form
                    // is read, so no cover pairs are returned in that case.
                    String emStart = StringUtil.scrub(Emergency.getString("emeffdate"));
                    Date emStartDate = testingSDF.parse(emStart);
                    String emEnd = StringUtil.scrub(Emergency.getString("emexpiredate"));
                    Date emEndDate = testingSDF.parse(emEnd);
                    boolean isActive = false;
                    if (tempFormatDate.equals(emStart) || tempFormatDate.equals(emEnd)) {
                        isActive = true;
                    } else if (currentDate.after(emStartDate) && currentDate.before(emEndDate)) {
                        isActive = true;
                    } else if (currentDate.before(emEndDate)) {
                        isActive = true;
                    }

                    if (isActive) {
                        System.out.println("found an active emergency plan");
                        HasActiveEmergencyPlans = "YES";
                        Emergency.last();
                    }
                }
            }
            if (CoverForms.first()) {
                CoverForms.beforeFirst();
                while (CoverForms.next()) {
                    boolean canPrint = false;
                    Vector row = new Vector();

                    String start = StringUtil.scrub(CoverForms.getString("hfihpstartdate"));
                    String end = StringUtil.scrub(CoverForms.getString("hfihpenddate"));
                    String FormRecnum = StringUtil.scrub(CoverForms.getString("recnum"));
                    // A form missing either date is skipped entirely and can never count as
                    // active.
                    if (start.equals("") || end.equals("")) {
                    } else {
                        String temp = "Cover - " + start + " - " + end + " | " + FormRecnum;
                        Date StartDate = sdf.parse(start);
                        Date EndDate = sdf.parse(end);

                        // A form qualifies when today's yyyy-MM-dd text equals its start or end,
                        // or today is before its end. A form that ended yesterday is skipped
                        // unless it starts today.
                        if (tempFormatDate.equals(start) || tempFormatDate.equals(end)) {
                            canPrint = true;
                        } else if (currentDate.after(StartDate) && currentDate.before(EndDate)) {
                            canPrint = true;
                        } else if (currentDate.before(EndDate)) {
                            canPrint = true;
                        }

                        if (canPrint) {
                            notFound = false;
                            PamsData TableData = new PamsData();
                            row.addElement(StringUtil.scrub(CoverForms.getString("hfhistory")));
                            row.addElement(StringUtil.scrub(CoverForms.getString("hfmodification")));
                            row.addElement(StringUtil.scrub(CoverForms.getString("hfsuppliesprovider")));
                            // The emergency column holds YES or empty text from the plan scan
                            // above, the same value for every form.
                            row.addElement(HasActiveEmergencyPlans);
                            row.addElement(StringUtil.scrub(CoverForms.getString("hfsocial")));

                            String TempStuParticipate = StringUtil.scrub(CoverForms.getString("hfstuparticipation"));
                            if (TempStuParticipate.startsWith("t")) {
                                TempStuParticipate = "YES";
                            } else {
                                TempStuParticipate = "NO";
                            }
                            row.addElement(TempStuParticipate);

                            row.addElement(StringUtil.scrub(CoverForms.getString("hftransportationtype"))
                                    + " : " + StringUtil.scrub(CoverForms.getString("hftransportationneeds")));
                            String TempAller = StringUtil.scrub(CoverForms.getString("hfallergiesy"));
                            if (TempAller.startsWith("t")) {
                                TempAller = "YES";
                            } else {
                                TempAller = "NO";
                            }

                            row.addElement(TempAller + " : " + StringUtil.scrub(CoverForms.getString("hfallergiesdescription")));
                            row.addElement(StringUtil.scrub(CoverForms.getString("hfmedication")));
                            String dietType = StringUtil.scrub(CoverForms.getString("hfdiettype"));
                            row.addElement(dietType + " : " + StringUtil.scrub(CoverForms.getString("hfdiet")));
                            row.addElement(StringUtil.scrub(CoverForms.getString("hfselfcareskill")));

                            String safety = "";
                            String StandardSafetyCB = StringUtil.scrub(CoverForms.getString("hfsafetymeasure1"));
                            String StandardDistrictCB = StringUtil.scrub(CoverForms.getString("hfsafetymeasure2"));
                            String SpecialPrecautionsCB = StringUtil.scrub(CoverForms.getString("hfsafetymeasure3"));
                            if (StandardSafetyCB.startsWith("t")) {
                                safety += "Standard Safety Precautions: ";
                            }
                            if (StandardDistrictCB.startsWith("t")) {
                                safety += "Standard District Emergency Plan: ";
                            }
                            if (SpecialPrecautionsCB.startsWith("t")) {
                                safety += "Special Precautions: ";
                            }
                            row.addElement(safety + StringUtil.scrub(CoverForms.getString("hfsafetymeasuredescription")));

                            String activity = StringUtil.scrub(CoverForms.getString("hfactivitylevel")) + " : " + StringUtil.scrub(CoverForms.getString("hfactivityleveldescription"));
                            row.addElement(activity);
                            row.addElement(StringUtil.scrub(CoverForms.getString("hfihpstartdate")));
                            row.addElement(StringUtil.scrub(CoverForms.getString("hfihpenddate")));
                            // hfnurse fills the sixteenth column, just before the embedded table.
                            row.addElement(StringUtil.scrub(CoverForms.getString("hfnurse")));

                            //add the embedded table
                            PamsData tempTable = new PamsData();
                            // Eight numbered rows of five columns each, as in BuildIHPCoverPrint,
                            // afterwards relabelled without the numbers.
                            Vector formHead = new Vector();
                            formHead.addElement("hfprocedure");
                            formHead.addElement("hfadminister");
                            formHead.addElement("hfequipment");
                            formHead.addElement("hfmaintain");
                            formHead.addElement("hfauthorize");
                            tempTable.set_HEADER(formHead);
                            try {
                                for (int i = 1; i < 9; i++) {
                                    Vector tableRow = new Vector();
                                    for (int x = 0; x < formHead.size(); x++) {
                                        String element = StringUtil.scrub((String) formHead.elementAt(x)) + String.valueOf(i);
                                        tableRow.addElement(StringUtil.scrub(CoverForms.getString(element)));
                                    }
                                    tempTable.addRow(tableRow);
                                }
                            } catch (Exception ex3) {
                                ex3.printStackTrace();
                            }
                            //rebuild the table header to use the new header names....with out the extra numbers
                            Vector tmphead = new Vector();
                            tmphead.addElement("procedure");
                            tmphead.addElement("administer");
                            tmphead.addElement("equipment");
                            tmphead.addElement("maintain");
                            tmphead.addElement("authorize");
                            tempTable.set_HEADER(tmphead);
                            //add the embedded table to the row of data.
                            row.addElement(tempTable);

                            // Each active form gets its own single-row PamsData, while all pairs
                            // share the same map instance.
                            TableData.set_HEADER(coverHead);
                            TableData.addRow(row);
                            Vector PrintRow = new Vector();
                            PrintRow.addElement(map);
                            PrintRow.addElement(TableData);
                            PrintV.addElement(PrintRow);
                        }
                    }
                }
                // The blank fallback has 16 empty strings plus an empty one-row procedure table,
                // so the template receives the same 17 columns.
                if (notFound) {
                    PamsData TableData = new PamsData();
                    Vector row = new Vector();
                    //need to add empty values for all but the last cell
                    for (int i = 0; i < (coverHead.size() - 1); i++) {
                        row.addElement("");
                    }
                    //create an empty table
                    PamsData tempTable = new PamsData();
                    Vector tmphead = new Vector();
                    tmphead.addElement("procedure");
                    tmphead.addElement("administer");
                    tmphead.addElement("equipment");
                    tmphead.addElement("maintain");
                    tmphead.addElement("authorize");
                    tempTable.set_HEADER(tmphead);
                    Vector rowt = new Vector();
                    for (int i = 0; i < tmphead.size(); i++) {
                        rowt.addElement("");
                    }
                    tempTable.addRow(rowt);
                    row.addElement(tempTable);
                    TableData.set_HEADER(coverHead);
                    TableData.addRow(row);
                    Vector PrintRow = new Vector();
                    PrintRow.addElement(map);
                    PrintRow.addElement(TableData);
                    PrintV.addElement(PrintRow);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return PrintV;
    }

    /**
     * Returns one [parameter map, table] pair per active care plan, each with its own title, or a
     * single blank pair when plans exist but none is active.
     */
    private Vector BuildActiveIHPPlanPrints(studentRecord stuRec, healthRecord heRec, String SchoolName, PamsData CarePlans) {
        Vector PrintV = new Vector();

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        HashMap map = new HashMap();

        // Title is empty in the base map. Active plans get a copy carrying their own title, while
        // the blank fallback uses this base map.
        map.put("Title", "");
        Vector contact = new Vector();
        contact = GrabContactInfoForPrint(contact, stuRec, heRec);
        map.put("Name", stuRec.getFullName());
        map.put("age", stuRec.getStage());
        map.put("sidno", stuRec.getStsidno());
        map.put("grade", stuRec.getStgrade());
        map.put("school", SchoolName);
        map.put("birthdate", stuRec.getStbirthdate());
        map.put("parent", StringUtil.scrub((String) contact.elementAt(0)));
        map.put("Phome", StringUtil.scrub((String) contact.elementAt(4)));
        map.put("Pwork", StringUtil.scrub((String) contact.elementAt(5)));
        map.put("Econtact", StringUtil.scrub((String) contact.elementAt(6)));
        map.put("EPhone", StringUtil.scrub((String) contact.elementAt(7)));
        map.put("physician", StringUtil.scrub((String) contact.elementAt(9)));
        map.put("DrPhone", StringUtil.scrub((String) contact.elementAt(10)));
        map.put("DrFax", "");
        // Hospital is filled here from the health record, whereas BuildIHPPlanPrint leaves it
        // empty.
        map.put("Hospital", StringUtil.scrub(heRec.getHehospitalofchoice()));
        map.put("Transportation", stuRec.getStmorningbus() + "/" + stuRec.getSteveningbus());
        map.put("st504", "");
        map.put("sped", "");

        Vector planHead = new Vector();
        planHead.addElement("Assessment");
        planHead.addElement("Diagnosis");
        planHead.addElement("Goals");
        planHead.addElement("Interventions");
        planHead.addElement("Outcomes");

        try {

            Date currentDate = new Date();
            String tempFormatDate = sdf.format(currentDate);
            // Plan dates use MM/dd/yyyy, and today is reduced to midnight in that same pattern.
            currentDate = sdf.parse(tempFormatDate);

            if (CarePlans.first()) {
                CarePlans.beforeFirst();

                boolean notfound = true;

                while (CarePlans.next()) {
                    boolean canPrint = false;
                    Vector row = new Vector();
                    String planName = StringUtil.scrub(CarePlans.getString("hpplantype"));
                    String start = StringUtil.scrub(CarePlans.getString("hpstartdate"));
                    String end = StringUtil.scrub(CarePlans.getString("hpenddate"));
                    String FormRecnum = StringUtil.scrub(CarePlans.getString("recnum"));
                    String Nurse = StringUtil.scrub(CarePlans.getString("hpnurse"));

                    // Plans missing a start or end date never print.
                    if (start.equals("") || end.equals("")) {
                    } else {
                        Date StartDate = sdf.parse(start);
                        Date EndDate = sdf.parse(end);

                        // A plan qualifies when today's text equals its start or end, or when
                        // today is before its end.
                        if (tempFormatDate.equals(start) || tempFormatDate.equals(end)) {
                            canPrint = true;
                        } else if (currentDate.after(StartDate) && currentDate.before(EndDate)) {
                            canPrint = true;
                        } else if (currentDate.before(EndDate)) {
                            canPrint = true;
                        }

                        if (canPrint) {
                            PamsData TableData = new PamsData();
                            TableData.set_HEADER(planHead);

                            notfound = false;
                            HashMap tempMap = new HashMap();
                            // Copying the base map per plan keeps one plan's title from
                            // overwriting another's.
                            tempMap.putAll(map);
                            // Title example: type T, start S, end E, record 4 and nurse N give "T
                            // - S - E | 4   Nurse: N".
                            String title = planName + " - " + start + " - " + end + " | " + FormRecnum + "   Nurse: " + Nurse;

                            tempMap.put("Title", title);

                            row.addElement(StringUtil.scrub(CarePlans.getString("hpassessment")));
                            row.addElement(StringUtil.scrub(CarePlans.getString("hpdiagnosis")));
                            row.addElement(StringUtil.scrub(CarePlans.getString("hpgoals")));
                            row.addElement(StringUtil.scrub(CarePlans.getString("hpinterventions")));
                            row.addElement(StringUtil.scrub(CarePlans.getString("hpoutcomes")));
                            TableData.addRow(row);
                            Vector PrintRow = new Vector();
                            PrintRow.addElement(tempMap);
                            PrintRow.addElement(TableData);
                            PrintV.addElement(PrintRow);
                        }
                    }
                }
                // Five empty cells match the plan header. If CarePlans has no rows, this block is
                // not reached and nothing is returned.
                if (notfound) {
                    PamsData TableData = new PamsData();
                    TableData.set_HEADER(planHead);
                    Vector row = new Vector();
                    //need to add empty values for head.size
                    for (int i = 0; i < (planHead.size()); i++) {
                        row.addElement("");
                    }
                    TableData.addRow(row);
                    Vector PrintRow = new Vector();
                    PrintRow.addElement(map);
                    PrintRow.addElement(TableData);
                    PrintV.addElement(PrintRow);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return PrintV;
    }

    /**
     * Builds the single-row nurse-notes table: the same school, student and contact columns as the
     * asthma section, followed by one column of nurse notes.
     */
    private Vector BuildNurseNotesPrint(studentRecord stuRec, healthRecord heRec,
            String DistrictName, String SchoolName) {

        Vector PrintV = new Vector();
        PamsData TableData = new PamsData();
        Vector Head = new Vector();
        Vector dataV = new Vector();
        Vector history = new Vector();
        HashMap hm = new HashMap();

        Head.addElement("school");
        Head.addElement("stuName");
        Head.addElement("sidno");
        Head.addElement("grade");
        Head.addElement("parent");
        Head.addElement("address1");
        Head.addElement("address2");
        Head.addElement("citystatezip");
        Head.addElement("Hphone");
        Head.addElement("Wphone");
        Head.addElement("Acontact");
        Head.addElement("AHphone");
        Head.addElement("AWphone");
        Head.addElement("physician");
        Head.addElement("Pphone");

        history.addElement(stuRec.getStdistrict() + stuRec.getStschool() + " " + SchoolName);
        history.addElement(stuRec.getFullName());
        history.addElement(stuRec.getStsidno());
        history.addElement(stuRec.getStgrade());

        Vector contact = new Vector();
        contact = GrabContactInfoForPrint(contact, stuRec, heRec);
        history.addElement(StringUtil.scrub((String) contact.elementAt(0)));
        history.addElement(StringUtil.scrub((String) contact.elementAt(1)));
        history.addElement(StringUtil.scrub((String) contact.elementAt(2)));
        history.addElement(StringUtil.scrub((String) contact.elementAt(3)));
        history.addElement(StringUtil.scrub((String) contact.elementAt(4)));
        history.addElement(StringUtil.scrub((String) contact.elementAt(5)));
        history.addElement(StringUtil.scrub((String) contact.elementAt(6)));
        history.addElement(StringUtil.scrub((String) contact.elementAt(7)));
        history.addElement(StringUtil.scrub((String) contact.elementAt(8)));
        history.addElement(StringUtil.scrub((String) contact.elementAt(9)));
        history.addElement(StringUtil.scrub((String) contact.elementAt(10)));


        // The notes column name and its value are appended together after the contact values,
        // keeping them aligned.
        Head.addElement("Henursenotes");
        history.addElement(StringUtil.scrub(heRec.getHenursenotes()));

        dataV.addElement(history);

        TableData.set_HEADER(Head);
        TableData.set_ROWS(dataV);

        PrintV.addElement(hm);
        PrintV.addElement(TableData);

        return PrintV;
    }

    //***********************************************************************************
    //*********************************** SCREENING *************************************
    //***********************************************************************************
    private Vector BuildVisionPrint(HashMap param, HashMap Default, PamsData Table) {
        // Vision section: copies Default, sets the header and shapes the loaded table using the
        // column definition the caller supplied under VisionColumns. That Vector must hold, in
        // order, titles, field names, widths, a hidden-field map and a format map.
        Vector PrintV = new Vector();
        HashMap Vmap = new HashMap();
        Vmap.putAll(Default);
        Vmap.put("Header", "VISION SCREENING REPORT");

        Vector ColumnDataV = (Vector) param.get("VisionColumns");
        Vector VTitle = (Vector) ColumnDataV.elementAt(0);
        Vector VName = (Vector) ColumnDataV.elementAt(1);
        Vector VWidth = (Vector) ColumnDataV.elementAt(2);
        HashMap HiddenFields = (HashMap) ColumnDataV.elementAt(3);
        HashMap FormatFields = (HashMap) ColumnDataV.elementAt(4);

        // Widths are filtered with the same excluded-title list as the table, so both keep the
        // same count. Titles Date, Result, Delete with widths 80, 120, 40 leave Date and Result
        // with 80 and 120.
        VWidth = RemoveUnusedColumnWidths(VWidth, VTitle);
        System.out.println("title size: " + VTitle.size());
        System.out.println("width size: " + VWidth.size());
        Vmap.put("widths", VWidth);

        // The row is [MiscJasper, parameters, table], already in the order getPrintData's header
        // expects.
        PrintV.addElement(MiscJasper);
        PrintV.addElement(Vmap);
        PrintV.addElement(RebuildTableData(Table, VTitle, VName, FormatFields));
        return PrintV;
    }

    /**
     * Hearing section, built the same way from the HearingColumns definition.
     */
    private Vector BuildHearingPrint(HashMap param, HashMap Default, PamsData Table) {
        Vector PrintV = new Vector();
        HashMap Vmap = new HashMap();
        Vmap.putAll(Default);
        Vmap.put("Header", "HEARING SCREENING REPORT");

        Vector ColumnDataV = (Vector) param.get("HearingColumns");
        Vector VTitle = (Vector) ColumnDataV.elementAt(0);
        Vector VName = (Vector) ColumnDataV.elementAt(1);
        Vector VWidth = (Vector) ColumnDataV.elementAt(2);
        HashMap HiddenFields = (HashMap) ColumnDataV.elementAt(3);
        HashMap FormatFields = (HashMap) ColumnDataV.elementAt(4);

        VWidth = RemoveUnusedColumnWidths(VWidth, VTitle);
        Vmap.put("widths", VWidth);

        PrintV.addElement(MiscJasper);
        PrintV.addElement(Vmap);
        PrintV.addElement(RebuildTableData(Table, VTitle, VName, FormatFields));
        return PrintV;
    }

    /**
     * Immunization section from ImmunizationColumns, with the same five-part column definition.
     */
    private Vector BuildImmunizationPrint(HashMap param, HashMap Default, PamsData Table) {
        Vector PrintV = new Vector();
        HashMap Vmap = new HashMap();
        Vmap.putAll(Default);
        Vmap.put("Header", "IMMUNIZATION REPORT");

        Vector ColumnDataV = (Vector) param.get("ImmunizationColumns");
        Vector VTitle = (Vector) ColumnDataV.elementAt(0);
        Vector VName = (Vector) ColumnDataV.elementAt(1);
        Vector VWidth = (Vector) ColumnDataV.elementAt(2);
        HashMap HiddenFields = (HashMap) ColumnDataV.elementAt(3);
        HashMap FormatFields = (HashMap) ColumnDataV.elementAt(4);

        VWidth = RemoveUnusedColumnWidths(VWidth, VTitle);
        Vmap.put("widths", VWidth);

        PrintV.addElement(MiscJasper);
        PrintV.addElement(Vmap);
        PrintV.addElement(RebuildTableData(Table, VTitle, VName, FormatFields));
        return PrintV;
    }

    /**
     * Scoliosis section from ScoliosisColumns.
     */
    private Vector BuildScoliosisPrint(HashMap param, HashMap Default, PamsData Table) {
        Vector PrintV = new Vector();
        HashMap Vmap = new HashMap();
        Vmap.putAll(Default);
        Vmap.put("Header", "HEALTH SCOLIOSIS");

        Vector ColumnDataV = (Vector) param.get("ScoliosisColumns");
        Vector VTitle = (Vector) ColumnDataV.elementAt(0);
        Vector VName = (Vector) ColumnDataV.elementAt(1);
        Vector VWidth = (Vector) ColumnDataV.elementAt(2);
        HashMap HiddenFields = (HashMap) ColumnDataV.elementAt(3);
        HashMap FormatFields = (HashMap) ColumnDataV.elementAt(4);

        VWidth = RemoveUnusedColumnWidths(VWidth, VTitle);
        Vmap.put("widths", VWidth);

        PrintV.addElement(MiscJasper);
        PrintV.addElement(Vmap);
        PrintV.addElement(RebuildTableData(Table, VTitle, VName, FormatFields));
        return PrintV;
    }

    /**
     * Height and weight section from BMIColumns, fed with the loaded Weight table.
     */
    private Vector BuildBMIPrint(HashMap param, HashMap Default, PamsData Table) {
        Vector PrintV = new Vector();
        HashMap Vmap = new HashMap();
        Vmap.putAll(Default);
        Vmap.put("Header", "HEALTH HEIGHT AND WEIGHT REPORT");

        Vector ColumnDataV = (Vector) param.get("BMIColumns");
        Vector VTitle = (Vector) ColumnDataV.elementAt(0);
        Vector VName = (Vector) ColumnDataV.elementAt(1);
        Vector VWidth = (Vector) ColumnDataV.elementAt(2);
        HashMap HiddenFields = (HashMap) ColumnDataV.elementAt(3);
        HashMap FormatFields = (HashMap) ColumnDataV.elementAt(4);

        VWidth = RemoveUnusedColumnWidths(VWidth, VTitle);
        Vmap.put("widths", VWidth);

        PrintV.addElement(MiscJasper);
        PrintV.addElement(Vmap);
        PrintV.addElement(RebuildTableData(Table, VTitle, VName, FormatFields));
        return PrintV;
    }

    /**
     * Dental section from DentalColumns.
     */
    private Vector BuildDentalPrint(HashMap param, HashMap Default, PamsData Table) {
        Vector PrintV = new Vector();
        HashMap Vmap = new HashMap();
        Vmap.putAll(Default);
        Vmap.put("Header", "HEALTH DENTAL REPORT");

        Vector ColumnDataV = (Vector) param.get("DentalColumns");
        Vector VTitle = (Vector) ColumnDataV.elementAt(0);
        Vector VName = (Vector) ColumnDataV.elementAt(1);
        Vector VWidth = (Vector) ColumnDataV.elementAt(2);
        HashMap HiddenFields = (HashMap) ColumnDataV.elementAt(3);
        HashMap FormatFields = (HashMap) ColumnDataV.elementAt(4);

        VWidth = RemoveUnusedColumnWidths(VWidth, VTitle);
        Vmap.put("widths", VWidth);

        PrintV.addElement(MiscJasper);
        PrintV.addElement(Vmap);
        PrintV.addElement(RebuildTableData(Table, VTitle, VName, FormatFields));
        return PrintV;
    }

    /**
     * Consultation section from ConsultationColumns.
     */
    private Vector BuildConsultationPrint(HashMap param, HashMap Default, PamsData Table) {
        Vector PrintV = new Vector();
        HashMap Vmap = new HashMap();
        Vmap.putAll(Default);
        Vmap.put("Header", "HEALTH CONSULTATION");

        Vector ColumnDataV = (Vector) param.get("ConsultationColumns");
        Vector VTitle = (Vector) ColumnDataV.elementAt(0);
        Vector VName = (Vector) ColumnDataV.elementAt(1);
        Vector VWidth = (Vector) ColumnDataV.elementAt(2);
        HashMap HiddenFields = (HashMap) ColumnDataV.elementAt(3);
        HashMap FormatFields = (HashMap) ColumnDataV.elementAt(4);

        VWidth = RemoveUnusedColumnWidths(VWidth, VTitle);
        Vmap.put("widths", VWidth);

        PrintV.addElement(MiscJasper);
        PrintV.addElement(Vmap);
        PrintV.addElement(RebuildTableData(Table, VTitle, VName, FormatFields));
        return PrintV;
    }

    /**
     * Looks up the name for a school code in a given year and district, taking the first matching
     * sponsor row. It returns an empty string when no row matches or any step throws.
     */
    private String getSchoolName(PCLDataLink dlink, String year, String district, String number) {
        String returnString = "";

        try {
            // Each value goes through escapeSqlLiteral before being placed inside quotes in the
            // query text.
            String schQuery = "SELECT spname from sponsor where spschool = '" + escapeSqlLiteral(number) + "' and spyear = '" + escapeSqlLiteral(year) + "' and spdistrict = '" + escapeSqlLiteral(district) + "' limit 1";
            ResultSet schRs = dlink.executeQuery(schQuery, true);
            if (schRs == null) {
                System.out.println("Sponsor Error while trying to get school name- schQuery");
            }

            if (schRs.first()) {
                returnString = StringUtil.scrub(schRs.getString("spname"));
            }

        } catch (Exception se) {
            se.printStackTrace();
        }

        return returnString;
    }

    /**
     * Returns the district code and name joined by a space, such as "01 N" for district 01 named
     * N, or an empty string when nothing is found or an exception occurs.
     */
    private String getDistrictName(PCLDataLink dlink, String year, String district) {
        String returnString = "";
        try {
            // COALESCE supplies a space for a missing name, because concatenating NULL in SQL
            // yields NULL and the code would be lost with it.
            String disQuery = "select sydistrict || ' ' || COALESCE(sydistrictname, ' ') as sydistrictname FROM sysfile WHERE sydistrict = '" + escapeSqlLiteral(district) + "' AND syyear = '" + escapeSqlLiteral(year) + "' LIMIT 1 ";
            ResultSet disRs = dlink.executeQuery(disQuery, true);

            System.out.println(disQuery);
            if (disRs == null) {
                System.out.println("Sysfile Error while trying to get district name- disQuery");
            }

            if (disRs.first()) {
                returnString = StringUtil.scrub(disRs.getString("sydistrictname"));
            }
        } catch (Exception se) {
            se.printStackTrace();
        }

        return returnString;
    }

    // doubles single quotes so the value can sit inside a quoted SQL literal
    private String escapeSqlLiteral(String value) {
        // Example: a'b becomes a''b. String.valueOf turns a null argument into the four-letter
        // text null.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Appends 14 contact values to ContactV and returns it; callers pass an empty Vector and read
     * by fixed index. The primary contact is the guardian if a guardian last name is present,
     * otherwise the mother, the father, then the emergency contact. Layout: 0 name, 1-2 address
     * lines, 3 city/state/zip, 4 home, 5 work, 6 emergency name, 7 emergency home, 8 emergency
     * work, 9 physician, 10 physician phone, 11 hospital, 12 primary cell, 13 emergency cell.
     */
    private Vector GrabContactInfoForPrint(Vector ContactV, studentRecord stuRec, healthRecord heRec) {
        String guardName = "";
        String guardAddy = "";
        String guardAddy2 = "";
        String AddyCity = "";
        String guardPhone = "";
        String guardCellPhone = "";
        String guardWorkPhone = "";
        String tempArea = "";
        String tempPhone = "";
        String tempExt = "";
        String tempCellArea = "";
        String tempCellPhone = "";
        String tempWArea = "";
        String tempWPhone = "";
        String tempWExt = "";
        String emergencyName = "";
        String tempEArea = "";
        String tempEPhone = "";
        String tempEExt = "";
        String tempECellArea = "";
        String tempECellPhone = "";
        String tempEWArea = "";
        String tempEWPhone = "";
        String tempEWExt = "";
        String emergencyPhone = "";
        String emergencyCellPhone = "";
        String emergencyWorkPhone = "";


        try {
            // Only the last name decides the choice, so a guardian with a first name but an empty
            // last name is passed over for the mother.
            if (!StringUtil.scrub(stuRec.getStglname()).equals("")) {
                guardName = StringUtil.scrub(stuRec.getStgfname()) + " " + StringUtil.scrub(stuRec.getStglname());

                guardAddy = StringUtil.scrub(stuRec.getStgaddress1());
                guardAddy2 = StringUtil.scrub(stuRec.getStgaddress2());
                // This city line uses only the five-digit zip, without the zip4 part.
                AddyCity = StringUtil.scrub(stuRec.getStgcity()) + ", " + StringUtil.scrub(stuRec.getStgstate()) + " " + StringUtil.scrub(stuRec.getStgzip());

                tempArea = StringUtil.scrub(stuRec.getStghomeph());
                tempPhone = StringUtil.scrub(stuRec.getStghomeph1());
                tempExt = StringUtil.scrub(stuRec.getStghomephext());
                guardPhone = formatPhone(tempArea, tempPhone, tempExt);

                tempCellArea = StringUtil.scrub(stuRec.getStgcellph());
                tempCellPhone = StringUtil.scrub(stuRec.getStgcellph1());
                guardCellPhone = formatPhone(tempCellArea, tempCellPhone, "");

                tempWArea = StringUtil.scrub(stuRec.getStgworkph());
                tempWPhone = StringUtil.scrub(stuRec.getStgworkph1());
                tempWExt = StringUtil.scrub(stuRec.getStgworkphext());
                guardWorkPhone = formatPhone(tempWArea, tempWPhone, tempWExt);

            } else if (!StringUtil.scrub(stuRec.getStmlname()).equals("")) {
                guardName = StringUtil.scrub(stuRec.getStmfname()) + " " + StringUtil.scrub(stuRec.getStmlname());

                guardAddy = StringUtil.scrub(stuRec.getStmaddress1());
                guardAddy2 = StringUtil.scrub(stuRec.getStmaddress2());
                AddyCity = StringUtil.scrub(stuRec.getStmcity()) + ", " + StringUtil.scrub(stuRec.getStmstate()) + " " + StringUtil.scrub(stuRec.getStmzip());

                tempArea = StringUtil.scrub(stuRec.getStmhomeph());
                tempPhone = StringUtil.scrub(stuRec.getStmhomeph1());
                tempExt = StringUtil.scrub(stuRec.getStmhomephext());
                guardPhone = formatPhone(tempArea, tempPhone, tempExt);

                tempCellArea = StringUtil.scrub(stuRec.getStmcellph());
                tempCellPhone = StringUtil.scrub(stuRec.getStmcellph1());
                guardCellPhone = formatPhone(tempCellArea, tempCellPhone, "");

                tempWArea = StringUtil.scrub(stuRec.getStmworkph());
                tempWPhone = StringUtil.scrub(stuRec.getStmworkph1());
                tempWExt = StringUtil.scrub(stuRec.getStmworkphext());
                guardWorkPhone = formatPhone(tempWArea, tempWPhone, tempWExt);


            } else if (!StringUtil.scrub(stuRec.getStflname()).equals("")) {
                guardName = StringUtil.scrub(stuRec.getStffname()) + " " + StringUtil.scrub(stuRec.getStflname());

                guardAddy = StringUtil.scrub(stuRec.getStfaddress1());
                guardAddy2 = StringUtil.scrub(stuRec.getStfaddress2());
                AddyCity = StringUtil.scrub(stuRec.getStfcity()) + ", " + StringUtil.scrub(stuRec.getStfstate()) + " " + StringUtil.scrub(stuRec.getStfzip());

                tempArea = StringUtil.scrub(stuRec.getStfhomeph());
                tempPhone = StringUtil.scrub(stuRec.getStfhomeph1());
                tempExt = StringUtil.scrub(stuRec.getStfhomephext());
                guardPhone = formatPhone(tempArea, tempPhone, tempExt);

                tempCellArea = StringUtil.scrub(stuRec.getStfcellph());
                tempCellPhone = StringUtil.scrub(stuRec.getStfcellph1());
                guardCellPhone = formatPhone(tempCellArea, tempCellPhone, "");

                tempWArea = StringUtil.scrub(stuRec.getStfworkph());
                tempWPhone = StringUtil.scrub(stuRec.getStfworkph1());
                tempWExt = StringUtil.scrub(stuRec.getStfworkphext());
                guardWorkPhone = formatPhone(tempWArea, tempWPhone, tempWExt);

            } else {
                // When no guardian, mother or father last name is set, the emergency contact also
                // becomes the primary contact, so indices 0 and 6 then carry the same name.
                guardName = StringUtil.scrub(stuRec.getStefname()) + " " + StringUtil.scrub(stuRec.getStelname());

                guardAddy = StringUtil.scrub(stuRec.getSteaddress1());
                guardAddy2 = StringUtil.scrub(stuRec.getSteaddress2());
                AddyCity = StringUtil.scrub(stuRec.getStecity()) + ", " + StringUtil.scrub(stuRec.getStestate()) + " " + StringUtil.scrub(stuRec.getStezip());

                tempArea = StringUtil.scrub(stuRec.getStehomeph());
                tempPhone = StringUtil.scrub(stuRec.getStehomeph1());
                tempExt = StringUtil.scrub(stuRec.getStehomephext());
                guardPhone = formatPhone(tempArea, tempPhone, tempExt);

                tempCellArea = StringUtil.scrub(stuRec.getStecellph());
                tempCellPhone = StringUtil.scrub(stuRec.getStecellph1());
                guardCellPhone = formatPhone(tempCellArea, tempCellPhone, "");

                tempWArea = StringUtil.scrub(stuRec.getSteworkph());
                tempWPhone = StringUtil.scrub(stuRec.getSteworkph1());
                tempWExt = StringUtil.scrub(stuRec.getSteworkphext());
                guardWorkPhone = formatPhone(tempWArea, tempWPhone, tempWExt);

            }

            // The emergency contact is always filled from the emergency fields, whichever primary
            // contact was chosen.
            emergencyName = StringUtil.scrub(stuRec.getStefname()) + " " + StringUtil.scrub(stuRec.getStelname());

            tempEArea = StringUtil.scrub(stuRec.getStehomeph());
            tempEPhone = StringUtil.scrub(stuRec.getStehomeph1());
            tempEExt = StringUtil.scrub(stuRec.getStehomephext());
            emergencyPhone = formatPhone(tempEArea, tempEPhone, tempEExt);

            tempECellArea = StringUtil.scrub(stuRec.getStecellph());
            tempECellPhone = StringUtil.scrub(stuRec.getStecellph1());
            emergencyCellPhone = formatPhone(tempECellArea, tempECellPhone, "");

            tempEWArea = StringUtil.scrub(stuRec.getSteworkph());
            tempEWPhone = StringUtil.scrub(stuRec.getSteworkph1());
            tempEWExt = StringUtil.scrub(stuRec.getSteworkphext());
            emergencyWorkPhone = formatPhone(tempEWArea, tempEWPhone, tempEWExt);



            ContactV.addElement(guardName);
            ContactV.addElement(guardAddy);
            ContactV.addElement(guardAddy2);
            ContactV.addElement(AddyCity);
            ContactV.addElement(guardPhone);
            ContactV.addElement(guardWorkPhone);

            ContactV.addElement(emergencyName);
            ContactV.addElement(emergencyPhone);
            ContactV.addElement(emergencyWorkPhone);

            ContactV.addElement(StringUtil.scrub(heRec.getHephysician()));
            ContactV.addElement(StringUtil.scrub(heRec.getHephysicianphone()));
            ContactV.addElement(StringUtil.scrub(heRec.getHehospitalofchoice()));
            // The two cell numbers are appended last, so indices 0 to 11 keep the layout the other
            // callers read.
            ContactV.addElement(guardCellPhone);
            ContactV.addElement(emergencyCellPhone);
        } catch (Exception e) {
            // If an exception stops the block partway, ContactV holds fewer than 14 entries, and a
            // caller's fixed-index read past the end will throw.
            e.printStackTrace();
        }
        System.out.println("guardian name: " + guardName);
        System.out.println("alternate name: " + emergencyName);

        return ContactV;
    }

    /**
     * Maps a stored flag to Y only for Y or y; any other text, including empty, gives N. A null
     * argument throws NullPointerException because equals is called on it.
     */
    private String CheckConditionStatus(String ConditionValue) {
        String value = "";
        if (ConditionValue.equals("Y") || ConditionValue.equals("y")) {
            value = "Y";
        } else {
            value = "N";
        }
        return value;
    }

    /**
     * Boolean overload: true gives Y, false gives N.
     */
    private String CheckConditionStatus(boolean ConditionValue) {
        String value = "";
        if (ConditionValue) {
            value = "Y";
        } else {
            value = "N";
        }
        return value;
    }

    /**
     * Joins the three parts with no separator before StringUtil.formatPhone sees them; for
     * example, area 555, number 1234567 and an empty extension pass 5551234567.
     */
    private String formatPhone(String area, String phone, String ext) {
        String phonenum = "";

        phonenum = StringUtil.formatPhone(area + phone + ext);

        return phonenum;
    }

    /**
     * Appends the plus-four part after a dash only when it is non-empty: 11111 and 2222 give
     * 11111-2222, and 11111 with empty gives 11111.
     */
    private String formatZip(String zip1, String zip2) {
        String zip = "";
        zip = zip1;
        if (!zip2.equals("")) {
            zip += "-" + zip2;
        }
        return zip;
    }

    /**
     * Titles of action and record-number columns that are left out of printed screening tables.
     * Matching is exact, so only these spellings are dropped.
     */
    private HashMap getIllegalCols() {

        HashMap IllegalCols = new HashMap();
        IllegalCols.put("delete", "delete");
        IllegalCols.put("save", "save");
        IllegalCols.put("DELETE", "DELETE");
        IllegalCols.put("SAVE", "SAVE");
        IllegalCols.put("RECNUM", "RECNUM");
        IllegalCols.put("Delete", "Delete");
        IllegalCols.put("Save", "Save");
        IllegalCols.put("Recnum", "Recnum");
        return IllegalCols;
    }

    /**
     * Builds a print table from a loaded result. Columns whose title is in the excluded list are
     * dropped, and each kept title is filled, row by row, from the field named at the same index
     * in NameV. NameV must have at least as many entries as TitleV.
     */
    private PamsData RebuildTableData(PamsData result, Vector TitleV, Vector NameV, HashMap FormatFields) {
        PamsData tableData = new PamsData();
        HashMap IllegalCols = getIllegalCols();
        // Step 1: Normalize the header and NameV vectors...

        Vector newHead = new Vector();
        Vector newName = new Vector();
        Vector newData = new Vector();

        // Example: titles Date, Delete, Result with names d, x, r keep Date and Result and read
        // fields d and r.
        for (int i = 0; i < TitleV.size(); i++) {

            String temp = StringUtil.scrub((String) TitleV.elementAt(i));
            String tempName = StringUtil.scrub((String) NameV.elementAt(i));

            //check if the col is acceptable in the table
            if (!IllegalCols.containsKey(temp)) {

                newHead.addElement(temp);
                newName.addElement(tempName);
            } else {
                // Dropped titles are recorded under keys such as 1col in this local map, which is
                // discarded when the method returns.
                IllegalCols.put(i + "col", temp);
            }
        }

        try {
            // first() tests for any row, then beforeFirst() rewinds, so the next() loop starts at
            // the first row.
            if (result.first()) {
                result.beforeFirst();
                while (result.next()) {
                    Vector row = new Vector();
                    for (int x = 0; x < newHead.size(); x++) {
                        String data = "";
                        String head = StringUtil.scrub((String) newHead.elementAt(x));
                        String tempName = StringUtil.scrub((String) newName.elementAt(x));
                        // A field that cannot be read leaves an empty cell and is logged, and the
                        // rest of the row is still filled.
                        try {
                            data = StringUtil.scrub(result.getString(tempName));

                        } catch (Exception ex3) {
                            System.out.println("heHealthMultiPrintLogic::RebuildTableData() -> error trying to pull data for the field " + tempName);
                            ex3.printStackTrace();
                        }

                        row.addElement(data);
                    }
                    newData.addElement(row);
                }
            } else {
                // An empty result gives one row of empty cells, so the template always has a row
                // to print.
                Vector row = new Vector();
                for (int x = 0; x < newHead.size(); x++) {
                    row.addElement("");
                }
                newData.addElement(row);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        tableData.set_HEADER(newHead);
        tableData.set_ROWS(newData);
        return tableData;
    }

    /**
     * Keeps the width at each index whose title is not excluded, so the returned widths line up
     * one-to-one with the columns RebuildTableData keeps. width must hold at least as many String
     * entries as OriginalHeader.
     */
    private Vector RemoveUnusedColumnWidths(Vector width, Vector OriginalHeader) {
        HashMap IllegalCols = getIllegalCols();
        Vector newWidth = new Vector();
        for (int i = 0; i < OriginalHeader.size(); i++) {
            String temp = StringUtil.scrub((String) OriginalHeader.elementAt(i));
            String Wint = StringUtil.scrub((String) width.elementAt(i));
            //check if the col is acceptable in the table
            if (!IllegalCols.containsKey(temp)) {
                newWidth.addElement(Wint);
            }
        }
        return newWidth;
    }
}
