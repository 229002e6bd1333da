package TalveLio.exports;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.security.seEncodeUtil;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class stCleverExportCronLogic {

    /**
     * Builds the student export for one year and district. Each school in the comma-separated
     * schlistS is queried, and each student becomes one row whose columns follow stuRptinfoV,
     * where the first element of each entry is the column name. The rows are handed to
     * exportVector. Exceptions are printed and never thrown to the caller.
     */
    private void exportStudentInfo(String inoutfileS, String yearS, String distS, String schlistS, PCLDataLink dlink, Vector stuRptinfoV, String pathS, boolean exportStudentssnBool, boolean exportcontnameBool, boolean exportconttypeBool, boolean exportcontphoneBool, boolean exportcontemailBool, boolean stumasterUserBool, boolean stumasterPWordBool, isInCodeStore inSpec, HashMap remapschHM, HashMap schoolgradesHM, String exportsisschoolS, boolean removeleadingstusidnozerosBool, String skipSchoolsS, boolean removezerosfromstuusernameBool, boolean usespcStuloginForStusBool, String defstuemailextensionS, boolean concatenateUserToDefemailBool, boolean stuemailallLowerCaseB) {
        isInCodeStore inLunch = null;
        java.util.Date asofDate = new java.util.Date();
        try {

            final Vector stusV = new Vector(1, 1);

            if (inoutfileS == null) {
                inoutfileS = "";
            }
            inoutfileS = inoutfileS.trim();

            String choiceFoundNODistS = this.getDistNum("choiceNO");
            String lafayetteDistS = this.getDistNum("lafayette");
            String sabinedistS = this.getDistNum("sabine");
            String vernonS = this.getDistNum("vernon");
            String caddodistS = this.getDistNum("caddo");
            String assumptiondistS = this.getDistNum("assumption");
            
            try {
                // This lowercases the default extension once, so every later comparison and
                // concatenation uses the lowercased form. A null extension throws here, and the
                // exception is only printed.
                if(stuemailallLowerCaseB) {
                    defstuemailextensionS = defstuemailextensionS.toLowerCase();
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            final HashMap gRHM = this.getGuardRelationCodes();
            final HashMap emHM = this.getEmerRelationshipCodes();

            try {

                String selS = "SELECT stdistrict, stschool, stsidno, slusername, stssn, stfname,stedate,stldate, stmidname, stlname, stgender, stgrade, stbirthdate, stethnic,stenglishprof, ststuemail "
                        + ",stzip, stzip4 "
                        + ",stghomeph, stghomeph1, stfhomeph, stfhomeph1, stmhomeph, stmhomeph1, sthphone, sthphone1, stflname, stffname, stmlname, stmfname, stglname, stgfname, stgemail, stfemail, stmemail, stgrelationship"
                        + ", sterelationship, stelname, stefname, stehomeph, stehomeph1,ststateid,stinterfaceid ";
                // The password and login record columns exist only when stulogin credentials are
                // used, so slpassword must not be read unless this flag is set.
                if(usespcStuloginForStusBool) {
                    selS = selS + ",slpassword,stulogin.recnum ";
                }
                // exportsisschoolS is compared as the text "true". The SQL falls back to stschool
                // when stsisschool is null or blank, so the School_id column is never empty for
                // that reason.
                if (exportsisschoolS.equals("true")) {
                    selS = selS + ",case when stsisschool is null or stsisschool='' then stschool else stsisschool end as stsisschool ";
                }
                if (stumasterUserBool) {
                    selS = selS + ",stinterfaceusername ";
                }
                if (stumasterPWordBool) {
                    selS = selS + ",stinterfacepassword ";
                }
                // The join keeps only active logins with a non-blank password. Students without
                // one still appear, with null login columns, and only students without a leave
                // date are selected.
                selS = selS + "FROM stu0001 "
                        + " left outer JOIN stulogin ON (sldistrict = stu0001.stdistrict AND slsidno = stu0001.stsidno and slinactive is false and (slpassword is not null and trim(slpassword)<>'')) "
                        + "WHERE styear=? AND stdistrict=? AND stschool=? and stldate is null ";
                
                try {
                    // When any school has a grade list, a CASE WHEN stschool=... THEN stgrade IN
                    // (...) ... END condition is appended with no ELSE. CASE yields NULL for
                    // schools not listed, and the WHERE clause then drops those rows. As a result,
                    // schools missing from the map, skipped, or given an empty grade list return
                    // no students once at least one school has grades.
                    if (!schoolgradesHM.isEmpty()) {
                        final Iterator sIT = schoolgradesHM.keySet().iterator();
                        int scntI = 0;
                        String connectorS = " and case when ";
                        while (sIT.hasNext()) {
                            final String schnumS = sIT.next().toString().trim();
                            
                            // get grades for school...
                            if (!schnumS.equals("")) {
                                
                                try {
                                    // The skip test here uses the map key exactly as stored,
                                    // without padding, unlike the padding applied to the school
                                    // list below.
                                    if (skipSchoolsS.contains("'" + schnumS + "'")) {
                                        continue;//skip school...
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                
                                final Vector gdsV = (Vector) schoolgradesHM.get(schnumS);
                                String expgdsS = "";
                                for (int g = 0; g < gdsV.size(); g++) {
                                    if (!expgdsS.equals("")) {
                                        expgdsS = expgdsS + ",";
                                    }
                                    expgdsS = expgdsS + gdsV.elementAt(g).toString().trim();
                                }
                                
                                if (!expgdsS.equals("")) {
                                    scntI++;
                                    expgdsS = StringUtil.formatCSV(expgdsS);
                                    if (scntI > 1) {
                                        connectorS = " when ";
                                    }
                                    // Grades and school numbers are inlined as literals rather
                                    // than bound, so the three ? placeholders stay year, district
                                    // and school in that order. Single quotes in the school number
                                    // are doubled to keep the literal intact.
                                    selS = selS + "  " + connectorS + " stschool='" + schnumS.replace("'", "''") + "' then stgrade in (" + expgdsS + ") ";
                                }
                                
                            }
                            
                        }

                        // END is added only if at least one WHEN was written. This keeps the SQL
                        // valid when every school was skipped or had no grades.
                        if (scntI > 0) {
                            selS = selS + " end ";
                        }

                        connectorS = null;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                // Rows come newest entry date first. Combined with usedV, the first row seen for a
                // student, which is the latest entry, is the one exported; later duplicates are
                // skipped, including those from other schools.
                selS = selS + " order by stedate desc, stldate desc";

                PreparedStatement sPS = dlink.prepareStatement(selS);

                final PCLPamsTokenizer stok = new PCLPamsTokenizer(schlistS, ",");

                ResultSet rs = null;

                // The lunch code store is built as of the current time for the whole district and
                // is queried per student in the Frl_status column.
                inLunch = new isInCodeStore(asofDate, dlink.getConnection(), distS, "LUNCH", "");

                Vector usedV = new Vector(1, 1); // keeps track of students exported...

                int contactNameColI = -1;
                int userColI = -1;
                int stuemailcolI = -1;
                
                try {
                    
                    // This finds the positions of Contact_name, Username and Student_email once,
                    // so later branches can read or overwrite those cells in each row. A value of
                    // -1 means the column is not in the layout.
                    for (int c = 0; c < stuRptinfoV.size(); c++) {
                        Vector rptV = (Vector) stuRptinfoV.elementAt(c);
                        String hS = StringUtil.scrub(rptV.elementAt(0).toString());
                        rptV = null;
                        if (hS.equals("Contact_name")) {
                            contactNameColI = c;
                        }
                        else if (hS.equals("Username")) {
                            userColI = c;
                        }
                        else if (hS.equals("Student_email")) {
                            stuemailcolI = c;
                        }
                    }
                    
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                
                
                while (stok.hasMoreTokens()) {

                    String schS = stok.nextToken();

                    schS = schS.replaceAll("'", "");
                    // School numbers are stripped of quotes and left-padded with zeros to three
                    // characters, so "5" becomes "005". The padded form is what gets matched
                    // against skipSchoolsS, which holds quoted numbers such as "'005'", and what
                    // is bound as the school parameter.
                    if (!(schS.equals("")) && (schS.length() < 3)) {
                        do {
                            schS = "0" + schS;
                        } while (schS.length() < 3);
                    }

                    if (skipSchoolsS.contains("'" + schS + "'")) {
                        continue;//skip school...
                    }

                    sPS.setString(1, yearS);
                    sPS.setString(2, distS);
                    sPS.setString(3, schS);
                    System.out.println("*** CLEVER EXPORT==>QUERY TO GET STUDENT INFO...schS:  (" + schS + ") IS:  " + sPS.toString());
                    rs = sPS.executeQuery();
                    String sidnoS = "";

                    if (rs != null) {
                        rs.beforeFirst();
                        while (rs.next()) {

                            String contactemailS = "";
                            String contactphoneS = "";
                            String lnameS = "";
                            String fnameS = "";
                            String mnameS = "";
                            boolean guardUsedBool = false;

                            boolean usedGuardB = false;//flags that "parent/guardian used.."
                            boolean usedFatherB = false;//flags that "father used..."
                            boolean usedMotherB = false;//flags that "mother used..."

                            sidnoS = StringUtil.scrub(rs.getString("stsidno"));
                            if (sidnoS.equals("")) {
                                continue;//skipping student
                            }

                            // skip students held in the special code store
                            try {
                                // Students held in inSpec are left out of the export. A null
                                // inSpec disables this check.
                                if ((inSpec != null) && inSpec.isInCodeStore(sidnoS)) {
                                    continue;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // usedV spans all schools in schlistS, so a student who appears under
                            // two schools is exported only once, under the school processed first.
                            if (usedV.contains(sidnoS)) {
                                continue;//skip student... already used...
                            }
                            else {
                                usedV.addElement(sidnoS);
                            }

                            // stuzip & zip4
                            String zipS = "";
                            try {
                                zipS = StringUtil.scrub(rs.getString("stzip"));
                                String zip4S = StringUtil.scrub(rs.getString("stzip4"));
                                if (!zip4S.equals("")) {
                                    zipS = zipS + zip4S;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                            if (!zipS.equals("")) {
                                zipS = this.numbersOnly(zipS);
                            }

                            String sthphoneS = "";
                            String sthphone1S = "";
                            try {
                                sthphoneS = StringUtil.scrub(rs.getString("sthphone"));
                                sthphone1S = StringUtil.scrub(rs.getString("sthphone1"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Vector colsV = new Vector(1, 1);

                            String contacttypeS = "";
                            String contactnameS = "";

                            // parse created Vector for reporting structure
                            for (int nI = 0; nI < stuRptinfoV.size(); nI++) {

                                Vector rptV = (Vector) stuRptinfoV.elementAt(nI);
                                final String hS = StringUtil.scrub(rptV.elementAt(0).toString());
                                rptV = null;

                                if (hS.equals("School_id")) {

                                    if (!exportsisschoolS.equals("true")) {
                                        colsV.addElement(this.remapschool(remapschHM, schS));
                                    } else {
                                        colsV.addElement(this.remapschool(remapschHM, StringUtil.scrub(rs.getString("stsisschool"))));
                                    }

                                } else if (hS.equals("Student_id")) {
                                    if (!removeleadingstusidnozerosBool) {
                                        colsV.addElement(sidnoS);
                                    } else {
                                        try {
                                            // parseInt drops leading zeros, so "000123" becomes
                                            // the Integer 123. An id that does not parse is
                                            // exported as the original text.
                                            colsV.addElement(Integer.parseInt(sidnoS));
                                        } catch (Exception e) {
                                            colsV.addElement(sidnoS);
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (hS.equals("Student_number")) {
                                    if (!removeleadingstusidnozerosBool) {
                                        colsV.addElement(sidnoS);
                                    } else {
                                        try {
                                            colsV.addElement(Integer.parseInt(sidnoS));
                                        } catch (Exception e) {
                                            colsV.addElement(sidnoS);
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (hS.equals("State_id")) {
                                    if (exportStudentssnBool) {
                                        colsV.addElement(StringUtil.scrub(rs.getString("stssn")));
                                    } else {
                                        colsV.addElement(StringUtil.scrub(rs.getString("ststateid")));
                                    }
                                } else if (hS.equals("Last_name")) {
                                    lnameS = StringUtil.scrub(rs.getString("stlname"));
                                    colsV.addElement(lnameS);
                                } else if (hS.equals("Middle_name")) {
                                    mnameS = StringUtil.scrub(rs.getString("stmidname"));
                                    colsV.addElement(mnameS);
                                } else if (hS.equals("First_name")) {
                                    fnameS = StringUtil.scrub(rs.getString("stfname"));
                                    colsV.addElement(fnameS);
                                } else if (hS.equals("Gender")) {

                                    String genderS = StringUtil.scrub(rs.getString("stgender"));

                                    // Any gender value other than exactly M or F is exported as
                                    // blank.
                                    if (!genderS.equals("M") && !genderS.equals("F")) {
                                        genderS = "";
                                    }

                                    colsV.addElement(genderS);
                                } else if (hS.equals("Dob")) {
                                    String dobS = StringUtil.scrub(rs.getString("stbirthdate"));
                                    if (!dobS.equals("")) {
                                        // The birth date text is expected as yyyy-MM-dd and
                                        // rearranged to MM/dd/yyyy: "2010-03-07" gives
                                        // "03/07/2010".
                                        dobS = dobS.substring(5, 7) + "/" + dobS.substring(8) + "/" + dobS.substring(0, 4);
                                    }
                                    colsV.addElement(dobS);
                                } else if (hS.equals("Grade")) {
                                    String gradeS = this.convertGrade(StringUtil.scrub(rs.getString("stgrade")));
                                    colsV.addElement(gradeS);
                                } else if (hS.equals("Race")) {
                                    String raceS = StringUtil.scrub(rs.getString("stethnic"));

                                    // Codes outside 0 to 5 pass through unchanged. Codes 3 and 5
                                    // both export as A.
                                    if (raceS.equals("0")) {
                                        raceS = "W";
                                    } else if (raceS.equals("1")) {
                                        raceS = "B";
                                    } else if (raceS.equals("2")) {
                                        raceS = "M";
                                    } else if (raceS.equals("3")) {
                                        raceS = "A";
                                    } else if (raceS.equals("4")) {
                                        raceS = "I";
                                    } else if (raceS.equals("5")) {
                                        raceS = "A";
                                    }
                                    colsV.addElement(raceS);
                                } else if (hS.equals("Hispanic_Latino")) {
                                    String ishispanicS = "N";
                                    // Ethnic code 2 is the only one that yields Y here; the Race
                                    // column exports the same code as M.
                                    if (StringUtil.scrub(rs.getString("stethnic")).equals("2")) {
                                        ishispanicS = "Y";
                                    }
                                    colsV.addElement(ishispanicS);
                                } else if (hS.equals("Ell_status")) {
                                    String ellstatusS = "N";

                                    try {
                                        String engprofS = StringUtil.scrub(rs.getString("stenglishprof"));
                                        // A blank proficiency code or "01" exports as N; any other
                                        // value exports as Y.
                                        if (!engprofS.equals("") && !engprofS.equals("01")) {
                                            ellstatusS = "Y";
                                        }
                                        engprofS = null;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    colsV.addElement(ellstatusS);
                                } else if (hS.equals("Frl_status")) {
                                    final String sidno = StringUtil.scrub(rs.getString("stsidno"));
                                    String lunchS = inLunch.getCode(sidno);

                                    // LU3 is exported as blank, and codes other than LU1 to LU4
                                    // pass through unchanged.
                                    if (!lunchS.equals("")) {
                                        if (lunchS.equals("LU1")) {
                                            lunchS = "F";//free
                                        } else if (lunchS.equals("LU2")) {
                                            lunchS = "R";//reduced
                                        } else if (lunchS.equals("LU3")) {
                                            lunchS = "";
                                        } else if (lunchS.equals("LU4")) {
                                            lunchS = "N";
                                        }
                                    }

                                    colsV.addElement(lunchS);
                                } else if (hS.equals("Iep_status")) {
                                    String iepS = "N";

                                    try {
                                        // The IEP lookup reads whatever is already at index 1 of
                                        // the row as the student id, so the column at position 1
                                        // of the layout must come before Iep_status and hold the
                                        // plain student id. If it doesn't, the lookup uses the
                                        // wrong value, or the index error is caught and the
                                        // student is reported as N.
                                        if (this.studentIsIEPstudent(colsV.elementAt(1).toString(), schS, distS, yearS, dlink)) {
                                            iepS = "Y";
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    colsV.addElement(iepS);
                                } else if (hS.equals("Student_zip")) {
                                    String zipcodeS = "";
                                    try {
                                        zipcodeS = StringUtil.scrub(rs.getString("stzip"));
                                        String zip4S = StringUtil.scrub(rs.getString("stzip4"));
                                        // ZIP and ZIP+4 are joined and reduced to digits: "71301"
                                        // and "1234" give "713011234".
                                        zipcodeS = zipcodeS + zip4S;
                                        zipcodeS = zipcodeS.trim();
                                        if (!zipcodeS.equals("")) {
                                            zipcodeS = this.numbersOnly(zipcodeS);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    colsV.addElement(zipcodeS);
                                } else if (hS.equals("Student_email")) {
                                    
                                    // sabine only
                                    if (distS.equals(sabinedistS)) {
                                        // For the district returned for "sabine", the student
                                        // email column takes the stulogin username instead of the
                                        // stored student email.
                                        if (!stuemailallLowerCaseB) {
                                            colsV.addElement(StringUtil.scrub(rs.getString("slusername")));
                                        }
                                        else {
                                            colsV.addElement(StringUtil.scrub(rs.getString("slusername")).toLowerCase());
                                        }
                                    } else {
                                        
                                        try {
                                            
                                            String stuemailS = StringUtil.scrub(rs.getString("ststuemail"));
                                            if(stuemailallLowerCaseB){
                                                stuemailS = stuemailS.toLowerCase();
                                            }

                                            // With no default extension the stored email is kept
                                            // as is. Otherwise the extension is swapped via
                                            // changeEmailExtension unless usernames are
                                            // concatenated.
                                            if(defstuemailextensionS.equals("")){
                                                colsV.addElement(stuemailS);
                                            }
                                            else if(!concatenateUserToDefemailBool){// use default extension...
                                                String newemailS = this.changeEmailExtension(stuemailS, defstuemailextensionS);
                                                colsV.addElement(newemailS);
                                            }
                                            else{// filled in from the username below...
                                                // When usernames are concatenated to the default
                                                // extension, this empty string only reserves the
                                                // slot. The Username branch later overwrites it by
                                                // index.
                                                colsV.addElement("");
                                            }
                                            
                                        } catch (Exception e) {
                                            colsV.addElement("");
                                            e.printStackTrace();
                                        }
                                    }

                                } else if (hS.equals("Contact_name")) {
                                    if (exportcontnameBool) {
                                        final String flnameS = StringUtil.scrub(rs.getString("stflname"));
                                        final String ffnameS = StringUtil.scrub(rs.getString("stffname"));
                                        final String mlnameS = StringUtil.scrub(rs.getString("stmlname"));
                                        final String mfnameS = StringUtil.scrub(rs.getString("stmfname"));
                                        final String glnameS = StringUtil.scrub(rs.getString("stglname"));
                                        final String gfnameS = StringUtil.scrub(rs.getString("stgfname"));
                                        final String stghomephS = StringUtil.scrub(rs.getString("stghomeph"));
                                        final String stghomeph1S = StringUtil.scrub(rs.getString("stghomeph1"));

                                        // get parent info
                                        final String stfhomephS = StringUtil.scrub(rs.getString("stfhomeph"));
                                        final String stfhomeph1S = StringUtil.scrub(rs.getString("stfhomeph1"));
                                        final String stmhomephS = StringUtil.scrub(rs.getString("stmhomeph"));
                                        final String stmhomeph1S = StringUtil.scrub(rs.getString("stmhomeph1"));

                                        // get parent email...
                                        final String stgemailS = StringUtil.scrub(rs.getString("stgemail"));
                                        final String stfemailS = StringUtil.scrub(rs.getString("stfemail"));
                                        final String stmemailS = StringUtil.scrub(rs.getString("stmemail"));

                                        String guardnameS = "";

                                        // emergency info
                                        final String elnameS = StringUtil.scrub(rs.getString("stelname"));
                                        final String efnameS = StringUtil.scrub(rs.getString("stefname"));
                                        final String stehomephS = StringUtil.scrub(rs.getString("stehomeph"));
                                        final String stehomeph1S = StringUtil.scrub(rs.getString("stehomeph1"));
                                        final String eemailS = StringUtil.scrub(rs.getString("ststuemail"));

                                        // Contact precedence is guardian, then father, then
                                        // mother, then emergency contact. A later source is used
                                        // only when no earlier name was found. Phone is area part,
                                        // dash, number: "318" and "5551234" give "318-5551234";
                                        // with no area part only the number remains.
                                        if (!glnameS.equals("")) {
                                            guardnameS = gfnameS + " " + glnameS;
                                            if (!stghomephS.equals("")) {
                                                contactphoneS = stghomephS + "-";
                                            }
                                            contactphoneS = contactphoneS + stghomeph1S;
                                            contactemailS = stgemailS;
                                            usedGuardB = true;
                                        }

                                        guardnameS = guardnameS.trim();

                                        if (guardnameS.equals("") && !flnameS.equals("")) {
                                            guardnameS = ffnameS + " " + flnameS;
                                            if (!stfhomephS.equals("")) {
                                                contactphoneS = stfhomephS + "-";
                                            }
                                            contactphoneS = contactphoneS + stfhomeph1S;
                                            contactemailS = stfemailS;

                                            usedFatherB = true;
                                        }

                                        guardnameS = guardnameS.trim();

                                        if (guardnameS.equals("") && !mlnameS.equals("")) {
                                            guardnameS = mfnameS + " " + mlnameS;
                                            if (!stmhomephS.equals("")) {
                                                contactphoneS = stmhomephS + "-";
                                            }
                                            contactphoneS = contactphoneS + stmhomeph1S;
                                            contactemailS = stmemailS;

                                            usedMotherB = true;
                                        }

                                        guardnameS = guardnameS.trim();

                                        // guardUsedBool marks that a guardian, father or mother
                                        // supplied the name. The emergency contact never sets it,
                                        // which sends Contact_type to the emergency relationship
                                        // table.
                                        if (guardnameS.equals("")) {
                                            if (!elnameS.equals("")) {
                                                guardnameS = efnameS + " " + elnameS;
                                                if (!stehomephS.equals("")) {
                                                    contactphoneS = stehomephS + "-";
                                                }
                                                contactphoneS = contactphoneS + stehomeph1S;
                                                contactemailS = eemailS;
                                            }
                                        } else {
                                            guardUsedBool = true;
                                        }

                                        // If no contact supplied any phone digits, the student's
                                        // own home phone is used in the same area-dash-number
                                        // form.
                                        if (contactphoneS.equals("")) {
                                            if (!sthphoneS.equals("")) {
                                                contactphoneS = sthphoneS + "-";
                                            }
                                            contactphoneS = contactphoneS + sthphone1S;
                                        }

                                        colsV.addElement(guardnameS);

                                    } else {
                                        colsV.addElement("");
                                    }
                                } else if (hS.equals("Contact_type")) {
                                    if (exportconttypeBool) {

                                        String gcodeS = StringUtil.scrub(rs.getString("stgrelationship"));
                                        String gdescS = "";

                                        // guardUsedBool, usedGuardB, usedFatherB and usedMotherB
                                        // are only set by the Contact_name branch. Contact_name
                                        // must come earlier in the layout than Contact_type, or
                                        // the type falls through to the emergency branch. The same
                                        // ordering applies to Contact_phone and Contact_email,
                                        // which otherwise export empty strings.
                                        if (guardUsedBool) {
                                            if (gRHM.containsKey(gcodeS)) {
                                                gdescS = StringUtil.scrub((String) gRHM.get(gcodeS));
                                            }

                                            // If the guardian relationship code has no
                                            // description, the label falls back to whichever
                                            // source supplied the name.
                                            if (gdescS.equals("")) {
                                                if (usedGuardB) {
                                                    gdescS = "Guardian";
                                                } else if (usedFatherB) {
                                                    gdescS = "Father";
                                                } else if (usedMotherB) {
                                                    gdescS = "Mother";
                                                }
                                            }

                                        } else {

                                            try {

                                                // An emergency relationship is exported only when a
                                                // Contact_name column exists and holds a non-empty
                                                // name in this row, so a type is never shown without
                                                // a name.
                                                if ((contactNameColI > -1) && !colsV.elementAt(contactNameColI).toString().trim().equals("")) {

                                                    gcodeS = StringUtil.scrub(rs.getString("sterelationship"));
                                                    if (emHM.containsKey(gcodeS)) {
                                                        gdescS = StringUtil.scrub((String) emHM.get(gcodeS));
                                                    }

                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                        colsV.addElement(gdescS);
                                    } else {
                                        colsV.addElement("");
                                    }
                                } else if (hS.equals("Contact_phone")) {
                                    if (exportcontphoneBool) {
                                        colsV.addElement(contactphoneS);
                                    } else {
                                        colsV.addElement("");
                                    }
                                } else if (hS.equals("Contact_email")) {
                                    if (exportcontemailBool) {
                                        colsV.addElement(contactemailS);
                                    } else {
                                        colsV.addElement("");
                                    }
                                } else if (hS.equals("Username")) {

                                    // Username precedence is the stulogin username, then the
                                    // stu0001 interface username, then per-district rules, then
                                    // the generic initials-plus-id form. The district checks run
                                    // in the order written, so a district matching an earlier test
                                    // never reaches a later one.
                                    if (usespcStuloginForStusBool) {
                                        try {
                                            colsV.addElement(StringUtil.scrub(rs.getString("slusername")));
                                        } catch (Exception e) {
                                            colsV.addElement("");
                                            e.printStackTrace();
                                        }
                                    } else if (stumasterUserBool) {
                                        try {
                                            colsV.addElement(StringUtil.scrub(rs.getString("stinterfaceusername")));
                                        } catch (Exception e) {
                                            colsV.addElement("");
                                            e.printStackTrace();
                                        }
                                    } else if (distS.equals(choiceFoundNODistS)) {
                                        colsV.addElement("");//empty...
                                    } else if (distS.equals(sabinedistS) || distS.equals(assumptiondistS)) {
                                        colsV.addElement(StringUtil.scrub(rs.getString("slusername")));
                                    } else if (distS.equals(vernonS)){//vernon parish
                                        // Vernon username: first initial, up to three letters of
                                        // the last name, and the last four characters of the state
                                        // id, followed by a fixed domain and lowercased. Example:
                                        // Ann Smithers with state id 123456789 gives "asmi6789"
                                        // plus the domain.
                                        String finit = StringUtil.scrub(rs.getString("stfname")).substring(0,1);
                                        String l = StringUtil.scrub( rs.getString("stlname"));
                                        String lastname = "";
                                        if(l.length()>3){
                                            lastname = l.substring(0,3);
                                        }
                                        else{
                                            lastname = l;
                                        }
                                        String lid = "";
                                        String state = StringUtil.scrub(rs.getString("ststateid"));
                                        if(state.length()>4){
                                            lid =  state.substring(state.length()-4);  
                                        }
                                        else{
                                            lid = state;
                                        }
                                        String userid = finit+lastname+lid+"@district.example";
                                        colsV.addElement(userid.toLowerCase());
                                    } else if (distS.equals(lafayetteDistS)) {
                                        String usernameS = "";
                                        try {
                                            // fnameS, mnameS and lnameS are filled only by the
                                            // First_name, Middle_name and Last_name branches. If
                                            // those columns come after Username in the layout,
                                            // their initials are missing here. Example: "Ann Marie
                                            // Smith" with student id "000123" gives "AMS000123".
                                            if (!fnameS.equals("")) {
                                                usernameS = usernameS + fnameS.substring(0, 1);//first letter of firstname
                                            }

                                            if (!mnameS.equals("")) {
                                                usernameS = usernameS + mnameS.substring(0, 1);//first letter of middlename
                                            }

                                            if (!lnameS.equals("")) {
                                                usernameS = usernameS + lnameS.substring(0, 1);//first letter of lastname
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        usernameS = usernameS.trim();
                                        colsV.addElement(usernameS + sidnoS);
                                    } else if (distS.equals(sabinedistS)) {
                                        colsV.addElement(StringUtil.scrub(rs.getString("stinterfaceid")));
                                    } else {//generic...
                                        String usernameS = "";
                                        try {
                                            if (!fnameS.equals("")) {
                                                usernameS = usernameS + fnameS.substring(0, 1);//first letter of firstname
                                            }

                                            if (!lnameS.equals("")) {
                                                usernameS = usernameS + lnameS.substring(0, 1);//first letter of lastname
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        usernameS = usernameS.trim();

                                        // removezerosfromstuusernameBool takes precedence over
                                        // removeleadingstusidnozerosBool for the username. Either
                                        // way, "AS" with id "000123" becomes "AS123"; a
                                        // non-numeric id keeps its text.
                                        if (removezerosfromstuusernameBool) {
                                            try {
                                                colsV.addElement(usernameS + Integer.parseInt(sidnoS));
                                            } catch (Exception e) {
                                                colsV.addElement(usernameS + sidnoS);
                                                e.printStackTrace();
                                            }
                                        } else if (!removeleadingstusidnozerosBool) {
                                            colsV.addElement(usernameS + sidnoS);
                                        } else {
                                            try {
                                                colsV.addElement(usernameS + Integer.parseInt(sidnoS));
                                            } catch (Exception e) {
                                                colsV.addElement(usernameS + sidnoS);
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    
                                    try{
                                        
                                        if(concatenateUserToDefemailBool){
                                            
                                            // userColI is the position of the Username column
                                            // found before the loop. Because the value was added
                                            // just above, this reads the username this branch
                                            // produced.
                                            String expusernameS = colsV.elementAt(userColI).toString();
                                                expusernameS = expusernameS==null?"":expusernameS.trim();
                                            
                                            if(!expusernameS.equals("")){
                                                
                                                if(stuemailallLowerCaseB){
                                                    expusernameS = expusernameS.toLowerCase();
                                                }
                                                
                                                if(!defstuemailextensionS.equals("")){
                                                    colsV.setElementAt(expusernameS+defstuemailextensionS, stuemailcolI);
                                                }
                                            }
                                            
                                        }
                                        
                                    }
                                    catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                    
                                    
                                } else if (hS.equals("Password")) {

                                    if(usespcStuloginForStusBool){
                                        
                                        try{
                                            
                                            String Pass = StringUtil.scrub(rs.getString("slpassword"));
                                            // The stulogin password is decoded before export. If
                                            // reading or decoding fails, the student id is used as
                                            // the password.
                                            String passwordS = seEncodeUtil.transString(dlink, Pass, seEncodeUtil.DECODE);
                                                Pass = null;

                                            colsV.addElement(passwordS);

                                        }
                                        catch(Exception e){
                                            colsV.addElement(sidnoS);// otherwise, use sid no.
                                            e.printStackTrace();
                                        }
                                        
                                    }
                                    else if (stumasterPWordBool) {

                                        try {
                                            colsV.addElement(StringUtil.scrub(rs.getString("stinterfacepassword")));
                                        } catch (Exception e) {

                                            colsV.addElement("");
                                            e.printStackTrace();
                                        }

                                    } else if (distS.equals(vernonS)){//vernon parish
                                        // Vernon password: both initials in upper case, "#", then
                                        // the first four characters of the state id. Example: Ann
                                        // Smith with 123456789 gives "AS#1234".
                                        String finit = StringUtil.scrub(rs.getString("stfname")).substring(0,1);
                                        String linit = StringUtil.scrub( rs.getString("stlname")).substring(0,1);
                                        String idfour = "";
                                        String state = StringUtil.scrub( rs.getString("ststateid"));
                                        if(state.length()>4){
                                            idfour = state.substring(0,4);
                                        }
                                        else{
                                            idfour = state;
                                        }
                                        colsV.addElement(finit.toUpperCase()+linit.toUpperCase()+"#"+idfour);
                                    } else if (distS.equals(sabinedistS)) {

                                        final Date birthDate = rs.getDate("stbirthdate");
                                        // Sabine password is the birth date as MMddyyyy. Example:
                                        // 2010-03-07 gives "03072010".
                                        final SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy");

                                        final String birthDateS = sdf.format(birthDate);
                                        colsV.addElement(birthDateS);

                                    } else if (distS.equals(caddodistS)) {

                                        // Caddo password: first initial, last initial, then month,
                                        // day and year with leading zeros dropped by the parseInt
                                        // round trip. Example: Ann Smith born 2010-03-07 gives
                                        // "AS372010".
                                        final String linit = StringUtil.scrub(rs.getString("stlname")).substring(0, 1);// first letter of last name...
                                        final String finit = StringUtil.scrub(rs.getString("stfname")).substring(0, 1);// first letter of first name...
                                        final Date birthDate = rs.getDate("stbirthdate");
                                        final String bmonthS = Integer.toString(Integer.parseInt(new SimpleDateFormat("MM").format(birthDate)));
                                        final String bdayS = Integer.toString(Integer.parseInt(new SimpleDateFormat("dd").format(birthDate)));
                                        final String byearS = Integer.toString(Integer.parseInt(new SimpleDateFormat("yyyy").format(birthDate)));

                                        final String birthDateS = finit + linit + bmonthS + bdayS + byearS;
                                        colsV.addElement(birthDateS);

                                    } else if (distS.equals(choiceFoundNODistS)) {
                                        colsV.addElement("");//empty...
                                    } // generic...
                                    else {
                                        if (!removeleadingstusidnozerosBool) {
                                            colsV.addElement(sidnoS);
                                        } else {
                                            try {
                                                colsV.addElement(Integer.parseInt(sidnoS));
                                            } catch (Exception e) {
                                                colsV.addElement(sidnoS);
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }

                            // A clone of the finished row is stored, one entry per exported
                            // student, in the column order of stuRptinfoV.
                            stusV.addElement((Vector) colsV.clone());

                            colsV = null;

                        }
                    }
                }

                try {
                    rs.close();
                    rs = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    sPS.close();
                    sPS = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // When no student was exported, a single row of empty strings, one per column, is
                // written so the file still has a data row under the headers.
                if (stusV == null || stusV.size() < 1) {
                    Vector colsV = new Vector(1, 1);
                    for (int nI = 0; nI < stuRptinfoV.size(); nI++) {
                        colsV.addElement("");
                    }
                    stusV.addElement(colsV);
                    colsV = null;
                }

                try {
                    this.exportVector(inoutfileS, stusV, stuRptinfoV, pathS);
                } catch (Exception disptblerr) {
                    System.out.println("in method 'exportStudentInfo', exception 'disptblerr' is:  " + disptblerr.toString());
                    disptblerr.printStackTrace();
                }
            } catch (Exception teststurserr) {
                System.out.println("in method 'exportStudentInfo', exception 'teststurserr' is:  " + teststurserr.toString());
                teststurserr.printStackTrace();
            }
        } catch (Exception e) {
            System.out.println("in method 'exportStudentInfo', exception 'e' is:  " + e.toString());
            e.printStackTrace();
        }
    }
}
