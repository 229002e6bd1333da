package TalveLio.transcripts.louisiana;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.isInCodeStore;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class trLASTSLogic {



    // Builds the 020 record for a student, with its validation, diploma pathway, endorsement and flag handling.
    private PamsData build020(HashMap param, studentRecord stuRec, PCLDataLink dlink, PamsData errorPD, PamsData warningPD) {
        // The result has columns sidno and record020 and at most one row, holding the fixed-width
        // line. On any exception the stack trace is printed and whatever was built so far is
        // returned.
        PamsData pd = new PamsData();
        Vector headerV = new Vector();
        headerV.add("sidno");
        headerV.add("record020");
        pd.set_HEADER(headerV);

        try {
            String format = StringUtil.scrub((String) param.get("format"));
            if (format.equals("")) {
                format = "0";
            }
            String gpaType = StringUtil.scrub((String) param.get("gpatype"));
            if (gpaType.equals("")) {
                gpaType = "Alpha Basic";
            }
            SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy");
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
            boolean sendGradDate = false;
            try {
                sendGradDate = StringUtil.scrub((String) param.get("sendGradDate")).equals("true");
            } catch (Exception ex) {
                sendGradDate = false;
            }

            Date gradDateDI = new Date();
            try {
                // A missing entry casts to null without an exception, so gradDateDI becomes null
                // rather than the current date. Only a value of another type falls back to now.
                gradDateDI = (Date) param.get("gradDateDI");
            } catch (Exception ex) {
                gradDateDI = new Date();
            }

            boolean roundGPA = true;
            try {
                // The default true applies only when the cast fails; a present value other than
                // "true" turns rounding off.
                roundGPA = StringUtil.scrub((String) param.get("roundGPA")).equals("true");
            } catch (Exception ex) {
                roundGPA = true;
            }

            boolean includeReplace = false;
            try {
                includeReplace = StringUtil.scrub((String) param.get("includeReplace")).equals("true");
            } catch (Exception ex) {
                includeReplace = false;
            }

            HashMap sblccodes = (HashMap) param.get("sblccodes");
            HashMap assessmentProgram = (HashMap) param.get("assessmentProgram");
            boolean process = true;
            String year = StringUtil.scrub((String) param.get("year"));
            String sts = "STS";
            String rectype = "020";
            String rptyear = String.valueOf(convertYear(year));
            String lea = StringUtil.scrub((String) param.get("district"));
            String lcode = stuRec.getStlcode();
            String fcode = stuRec.getStfcode();
            String grade = getGradeLvl(stuRec.getStsidno(), stuRec.getStgrade(), param);
            String lastname = stuRec.getStlname();
            String firstname = stuRec.getStfname();
            String middlename = stuRec.getStmidname();
            String suffixname = stuRec.getStsuffix();
            String ethnic = convertEthnicToState(stuRec.getStethnic());
            String race = translateRace(stuRec.getStethnic(), stuRec.getStsethnic());
            String ssan = stuRec.getStssn();
            String sasid = stuRec.getStstateid();
            String stschool = stuRec.getStschool();
            String sisschool = stuRec.getStsisschool();
            String entryyear = get9thYear(dlink, param, lea, year, stuRec.getStsidno(), grade, stuRec.getStentryyear());
            Date dob = null;
            try {
                dob = sdf1.parse(stuRec.getStbirthdate());
            } catch (Exception ex) {
            }

            Date graduationdate = null;
            try {
                graduationdate = sdf1.parse(stuRec.getStgraduationdate());
            } catch (Exception ex) {
            }

            Date leavedate = null;
            try {
                leavedate = sdf1.parse(stuRec.getStldate());
            } catch (Exception ex) {
            }

///Unique Field Checks
            String birthdate = "";
            // A leading space is invalid as well as an empty name. Error rows hold sidno, school,
            // "last,first", code, message and the offending value; format 1 uses numeric codes and
            // every other format the U codes.
            if (lastname.isEmpty() || lastname.charAt(0) == ' ' ) {
                Vector rowV = new Vector();
                rowV.add(stuRec.getStsidno());
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add(format.equals("1") ? "204" : "U04");
                rowV.add("Invalid Student Last Name");
                rowV.add(lastname);
                errorPD.addRow(rowV);
            }
            if (firstname.isEmpty() || firstname.charAt(0) == ' ' ) {
                Vector rowV = new Vector();
                rowV.add(stuRec.getStsidno());
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add(format.equals("1") ? "203" : "U03");
                rowV.add("Invalid Student First Name");
                rowV.add(firstname);
                errorPD.addRow(rowV);
            }
            if (dob != null) {
                birthdate = sdf.format(new Date(dob.getTime()));
            }
            // birthdate stays "" when dob is null, that is, when the stored date did not parse as
            // MM/dd/yyyy, so this catches missing and malformed dates alike. SimpleDateFormat is
            // lenient by default, so an out-of-range day or month rolls over instead of failing.
            if (birthdate.length() < 8) {
                Vector rowV = new Vector();
                rowV.add(stuRec.getStsidno());
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add(format.equals("1") ? "205" : "U06");
                rowV.add("Invalid Birth Date");
                rowV.add(birthdate);
                errorPD.addRow(rowV);

            }
            // A converted ethnic code of "9" is reported as invalid, but the record still carries
            // it.
            if (ethnic.equals("9")) {
                Vector rowV = new Vector();
                rowV.add(stuRec.getStsidno());
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add(format.equals("1") ? "206" : "U07");
                rowV.add("Invalid Ethnic Code");
                rowV.add("");
                errorPD.addRow(rowV);
            }
            // Identifier checks depend on format: "1" requires a 9-character SSN, "0" a
            // 10-character state ID, and any other format runs neither check.
            if (format.equals("1") && (ssan.equals("") || ssan.length() < 9 || ssan.length() > 9)) {
                Vector rowV = new Vector();
                rowV.add(stuRec.getStsidno());
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("105");
                rowV.add("Invalid State Identification Number");
                rowV.add(ssan);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
                process = false;
            }
            if (format.equals("0") && (sasid.equals("") || sasid.length() < 10 || sasid.length() > 10)) {
                Vector rowV = new Vector();
                rowV.add(stuRec.getStsidno());
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("U01");
                rowV.add("Invalid State Identification Number");
                rowV.add(sasid);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
                process = false;
            }
            String gender = stuRec.getStgender().toUpperCase();
            // Sex code 207 is used for every format.
            if (!gender.equals("M") && !gender.equals("F")) {
                Vector rowV = new Vector();
                rowV.add(stuRec.getStsidno());
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("207");
                rowV.add("Invalid Sex Code");
                rowV.add(gender);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
            }

            // Only a bad state identifier (105 or U01) clears process. Name, birth date, ethnic
            // and sex errors are logged, but the record is still written. Returning here yields
            // the header with no row.
            if (!process) {
                return pd;
            }

            String graddate = "";
            if (sendGradDate && (grade.equals("12"))) {
                graddate = getGradDate(dlink, sblccodes, lea, stschool, year, graduationdate, leavedate, gradDateDI, lcode, fcode);
            }

            // This writes into the caller's map, so anything reading param after this call sees
            // this student's state ID.
            param.put("stateid", sasid);
            String diplomaPathway = "ND";
            String consentFlag = "N";
            String fafsa = blank(1);
            isInCodeStore inSpec = (isInCodeStore) param.get("inSpec");
            if (inSpec.isInCodeStore(stuRec.getStsidno())) {
                String specialcodes = inSpec.getCodesForSTS(stuRec.getStsidno());
                // Pathway precedence: with neither COD nor COJ, the first of CCA, CO4, COB, CT4,
                // CTU, CJA present picks CA, C4, C5, C6, TU or L1, and with none of them ND stays.
                // With COD or COJ, the school year and entry year choose between CD and CA, and
                // TRA widens the list of entry years that yield CA.
                if (!specialcodes.contains("COD") && !specialcodes.contains("COJ")) {
                    if(specialcodes.contains("CCA")){
                        diplomaPathway = "CA";
                    }
                    else if (specialcodes.contains("CO4")) {
                        diplomaPathway = "C4";
                    }
                    else if (specialcodes.contains("COB")) {
                        diplomaPathway = "C5";
                    }
                    else if (specialcodes.contains("CT4")) {
                        diplomaPathway = "C6";
                    }
                    else if (specialcodes.contains("CTU")) {
                        diplomaPathway = "TU";
                    }
                    else if (specialcodes.contains("CJA")) {
                        diplomaPathway = "L1";
                    }
                    
                }
                else if (specialcodes.contains("TRA")) {
                        // Year membership is a substring test on the listed text, so an entry year
                        // of "" matches every list and gives CA. School years other than 1415,
                        // 1516 and 1617 also fall through to CA.
                        if (year.equals("1415") && !("2014,2015").contains(entryyear)) {
                            diplomaPathway = "CD";
                        }
                        else if (year.equals("1516") && !("2014,2015, 2016").contains(entryyear)) {
                            diplomaPathway = "CD";
                        }
                        else if (year.equals("1617") && !("2014,2015,2016,2017").contains(entryyear)) {
                            diplomaPathway = "CD";
                        }
                        else {
                            diplomaPathway = "CA";
                        }
                        
                    }
                    else if (year.equals("1415") && !("2014").contains(entryyear)) {
                        diplomaPathway = "CD";
                    }
                    else if (year.equals("1516") && !("2014,2015").contains(entryyear)) {
                            diplomaPathway = "CD";
                    }
                    else if (year.equals("1617") && !("2014,2015,2016").contains(entryyear)) {
                            diplomaPathway = "CD";
                    }
                    else {
                            diplomaPathway = "CA";
                    }

                if (specialcodes.contains("CON")) {
                    // Consent is Y only with CON; students without special codes keep N.
                    consentFlag = "Y";
                } else {
                    consentFlag = "N";
                }
                // FAFSA status takes the first of FAS, FTC, FAW, FDW as 1 to 4; with none it stays
                // one blank.
                if (specialcodes.contains("FAS")) {
                    fafsa = "1";
                } else if (specialcodes.contains("FTC")) {
                    fafsa = "2";
                } else if (specialcodes.contains("FAW")) {
                    fafsa = "3";
                } else if (specialcodes.contains("FDW")) {
                    fafsa = "4";
                }

            }

            String careerOption = find_vocationalCode(dlink, lea, year, stuRec.getStsidno(), diplomaPathway);
            // Pathways C5, C6 and CA must carry a career option, and three spaces from
            // find_vocationalCode means none, which is an error. Pathways CD and L1 are checked by
            // neither this rule nor the next.
            if (("C5,C6,CA").contains(diplomaPathway) && careerOption.equals("   ")) {
                Vector rowV = new Vector();
                rowV.add(stuRec.getStsidno());
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("229");
                rowV.add("Career option is required for diploma path: " + diplomaPathway);
                rowV.add(careerOption);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
            }

            // C4, TU and ND must not carry a career option; this is only a warning, and the option
            // is cleared so the record still goes out.
            if (("C4,TU,ND").contains(diplomaPathway) && !careerOption.equals("   ")) {
                Vector rowV = new Vector();
                rowV.add(stuRec.getStsidno());
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("229");
                rowV.add("Career option not sent for diploma path: " + diplomaPathway);
                rowV.add(careerOption);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                warningPD.addRow(rowV);
                careerOption = blank(3);
            }

            String academicEndorsements = "  ";
            String careertechEndorsements = "  ";
            String communityServiceEndorsements = "  ";
            String stateSealEndorsements = "  ";

            // Endorsements are read only when a graduation date was found, which needs
            // sendGradDate, grade 12 and a non-empty result from getGradDate. Otherwise each stays
            // two spaces.
            if (!graddate.isEmpty()) {
                String _Endorsements = get_diplomaEndorsement(dlink, lea, year, stuRec.getStsidno());
                // "02" is reported as error 217, but processing goes on, and since it holds none
                // of the codes below, every endorsement slot ends blank.
                if (_Endorsements.equals("02")) {
                    Vector rowV = new Vector();
                    rowV.add(stuRec.getStsidno());
                    rowV.add(stschool);
                    rowV.add(lastname + "," + firstname);
                    rowV.add("217");
                    rowV.add("Invalid Endorsement Code: use A1,A2,A3,A4");
                    rowV.add(_Endorsements);
                    if (debug()) {
                        System.out.println("ERROR: " + rowV);
                    }
                    errorPD.addRow(rowV);

                }
                // Each category takes one code; when several are present, the first in this order
                // wins.
                if (_Endorsements.contains("A1")) {
                    academicEndorsements = "A1";
                } else if (_Endorsements.contains("A2")) {
                    academicEndorsements = "A2";
                } else if (_Endorsements.contains("A3")) {
                    academicEndorsements = "A3";
                } else if (_Endorsements.contains("A4")) {
                    academicEndorsements = "A4";
                } else {
                    academicEndorsements = blank(2);
                }
                if (_Endorsements.contains("B1")) {
                    careertechEndorsements = "B1";
                } else if (_Endorsements.contains("B2")) {
                    careertechEndorsements = "B2";
                } else {
                    careertechEndorsements = blank(2);
                }
                if (_Endorsements.contains("C1")) {
                    communityServiceEndorsements = "C1";
                } else {
                    communityServiceEndorsements = blank(2);
                }
                if (_Endorsements.contains("D1")) {
                    stateSealEndorsements = "D1";
                } else if (_Endorsements.contains("D2")) {
                    stateSealEndorsements = "D2";
                } else if (_Endorsements.contains("D3")) {
                    stateSealEndorsements = "D3";
                } else if (_Endorsements.contains("D4")) {
                    stateSealEndorsements = "D4";
                } else if (_Endorsements.contains("D5")) {
                    stateSealEndorsements = "D5";
                } else if (_Endorsements.contains("D6")) {
                    stateSealEndorsements = "D6";
                } else {
                    stateSealEndorsements = blank(2);
                }

            }
            String graduationFlag = blank(1);
            String gradELAFlag = blank(1);
            String gradMATHFlag = blank(1);
            String gradSCIFlag = blank(1);
            String gradSOCFlag = blank(1);
            String[] flagArray = {blank(1), blank(1), blank(1), blank(1), blank(1)};

            // Graduation flags are filled only for format 0 with a graduation date. Format 1 has
            // no slots for them.
            if (format.equals("0") && !graddate.isEmpty()) {
                flagArray = getGraduationFlag(inSpec, assessmentProgram, dlink, lea, stuRec.getStsidno(), gradELAFlag, gradMATHFlag, gradSCIFlag, gradSOCFlag);

                graduationFlag = flagArray[0];
                gradELAFlag = flagArray[1];
                gradMATHFlag = flagArray[2];
                gradSCIFlag = flagArray[3];
                gradSOCFlag = flagArray[4];

            }
            if (debug()) {
                System.out.println("graduationFlag = " + graduationFlag + " Flags = >" + gradELAFlag + gradMATHFlag + gradSCIFlag + gradSOCFlag + "<");
            }
            String myRank = "";
            String myClass = "";
            String sGpa = getLocalGPA(dlink, gpaType, roundGPA, includeReplace, lea, stschool, year, stuRec.getStsidno(), myRank, myClass, graddate);

            // Students outside grades T9 and 09 through 12 still get a row, but with the high
            // school fields blanked; consentFlag, race and GPA are kept. The grade test is a
            // substring check, so "" or "1" also counts as listed. This block repeats the layout
            // below, so a change to any slot must be made in both places.
            if (!("T9,09,10,11,12").contains(grade) && process) {
                entryyear = "";
                careerOption = "";
                academicEndorsements = "";
                careertechEndorsements = "";
                graduationFlag = "";
                myRank = "";
                myClass = "";
                diplomaPathway = "";
                fafsa = "";
                communityServiceEndorsements = "";
                stateSealEndorsements = "";
                gradELAFlag = "";
                gradMATHFlag = "";
                gradSCIFlag = "";
                gradSOCFlag = "";
                
                StringBuilder row = new StringBuilder();
                String filler = "";
                row.append(sts);
                row.append(rectype);
                row.append(rptyear);
                row.append(lea);
                // With each value fitting its width, both formats add 187 characters after the
                // district code: 9+9+6+62+48+53 for format 1 and 10+9+6+61+48+53 otherwise. Every
                // slot after the name block therefore sits at the same offset in both formats.
                if (format.equals("1")) {
                    row.append(StringUtil.rPad(ssan, " ", 9));
                } else {
                    row.append(StringUtil.rPad(sasid, " ", 10));
                }
                row.append(StringUtil.rPad(stuRec.getStsidno(), " ", 9));
                // The SIS school code is preferred when present, and either one is prefixed with
                // the district code.
                String scd = (sisschool.isEmpty())? lea + stschool : lea + sisschool;
                row.append(StringUtil.rPad(scd, " ", 6));

                if (format.equals("1")) {
                    // Backticks become apostrophes after padding.
                    row.append(StringUtil.rPad(firstname, " ", 15).replace("`", "'"));
                    row.append(StringUtil.rPad(middlename, " ", 15).replace("`", "'"));
                    row.append(StringUtil.rPad(lastname, " ", 20).replace("`", "'"));
                    row.append(StringUtil.rPad(suffixname, " ", 3).replace("`", "'"));
                    row.append(StringUtil.rPad(birthdate, " ", 8));
                    row.append(StringUtil.rPad(ethnic, " ", 1));

                } else {
                    row.append(StringUtil.rPad(firstname, " ", 1).replace("`", "'"));
                    row.append(StringUtil.rPad(filler, " ", 28));
                    row.append(StringUtil.rPad(lastname, " ", 3).replace("`", "'"));
                    row.append(StringUtil.rPad(filler, " ", 22));
                    // This layout sends only the day of birth: birthdate is MMddyyyy, so 03142005
                    // gives "14".
                    birthdate = (birthdate.length() >= 4) ? StringUtil.rPad(birthdate.substring(2, 4), " ", 2) : StringUtil.rPad(filler, " ", 2);
                    row.append(StringUtil.rPad(birthdate, " ", 2));
                    row.append(StringUtil.rPad(filler, " ", 5));
                }

                row.append(StringUtil.rPad(gender, " ", 1));
                row.append(StringUtil.rPad(grade, " ", 2));
                row.append(StringUtil.rPad(entryyear, " ", 4));
                row.append(StringUtil.rPad(graddate, " ", 8));
                row.append(StringUtil.rPad(careerOption, " ", 3));
                row.append(StringUtil.rPad(academicEndorsements, " ", 2));
                row.append(StringUtil.rPad(careertechEndorsements, " ", 2));
                row.append(StringUtil.rPad(graduationFlag, " ", 1));
                row.append(StringUtil.rPad(sGpa, " ", 8));
                row.append(StringUtil.rPad(myRank, " ", 4));
                row.append(StringUtil.rPad(myClass, " ", 4));
                // Race is padded with "N" rather than spaces, as is the consent flag.
                row.append(StringUtil.rPad(race, "N", 6));
                row.append(StringUtil.rPad(diplomaPathway, " ", 2));
                row.append(StringUtil.rPad(consentFlag, "N", 1));
                if (format.equals("1")) {
                    row.append(StringUtil.rPad(filler, " ", 53));
                } else {
                    row.append(StringUtil.rPad(fafsa, " ", 1));
                    row.append(StringUtil.rPad(communityServiceEndorsements, " ", 2));
                    row.append(StringUtil.rPad(stateSealEndorsements, " ", 2));
                    row.append(StringUtil.rPad(gradELAFlag, " ", 1));
                    row.append(StringUtil.rPad(gradMATHFlag, " ", 1));
                    row.append(StringUtil.rPad(gradSCIFlag, " ", 1));
                    row.append(StringUtil.rPad(gradSOCFlag, " ", 1));
                    row.append(StringUtil.rPad(filler, " ", 44));
                }

                Vector rowV = new Vector();
                rowV.add(stuRec.getStsidno());
                rowV.add(row.toString());
                pd.addRow(rowV);
                return pd;

            }
            if (!process) {
                return pd;
            }
            StringBuilder row = new StringBuilder();
            String filler = "";
            row.append(sts);
            row.append(rectype);
            row.append(rptyear);
            row.append(lea);
            if (format.equals("1")) {
                row.append(StringUtil.rPad(ssan, " ", 9));
            } else {

                row.append(StringUtil.rPad(sasid, " ", 10));
            }
            row.append(StringUtil.rPad(stuRec.getStsidno(), " ", 9));
            String scd = (sisschool.isEmpty()) ? lea + stschool : lea + sisschool;
            row.append(StringUtil.rPad(scd, " ", 6));

            if (format.equals("1")) {
                row.append(StringUtil.rPad(firstname, " ", 15).replace("`", "'"));
                row.append(StringUtil.rPad(middlename, " ", 15).replace("`", "'"));
                row.append(StringUtil.rPad(lastname, " ", 20).replace("`", "'"));
                row.append(StringUtil.rPad(suffixname, " ", 3).replace("`", "'"));
                row.append(StringUtil.rPad(birthdate, " ", 8));
                row.append(StringUtil.rPad(ethnic, " ", 1));

            } else {
                row.append(StringUtil.rPad(firstname, " ", 1).replace("`", "'"));
                row.append(StringUtil.rPad(filler, " ", 28));
                row.append(StringUtil.rPad(lastname, " ", 3).replace("`", "'"));
                row.append(StringUtil.rPad(filler, " ", 22));
                birthdate = (birthdate.length() >= 4) ? StringUtil.rPad(birthdate.substring(2, 4), " ", 2) : StringUtil.rPad(filler, " ", 2);
                row.append(StringUtil.rPad(birthdate, " ", 2));
                row.append(StringUtil.rPad(filler, " ", 5));
            }

            row.append(StringUtil.rPad(gender, " ", 1));
            row.append(StringUtil.rPad(grade, " ", 2));
            row.append(StringUtil.rPad(entryyear, " ", 4));
            row.append(StringUtil.rPad(graddate, " ", 8));
            row.append(StringUtil.rPad(careerOption, " ", 3));
            row.append(StringUtil.rPad(academicEndorsements, " ", 2));
            row.append(StringUtil.rPad(careertechEndorsements, " ", 2));
            row.append(StringUtil.rPad(graduationFlag, " ", 1));
            row.append(StringUtil.rPad(sGpa, " ", 8));
            row.append(StringUtil.rPad(myRank, " ", 4));
            row.append(StringUtil.rPad(myClass, " ", 4));
            row.append(StringUtil.rPad(race, "N", 6));
            row.append(StringUtil.rPad(diplomaPathway, " ", 2));
            row.append(StringUtil.rPad(consentFlag, "N", 1));
            if (format.equals("1")) {
                row.append(StringUtil.rPad(filler, " ", 53));
            } else {
                row.append(StringUtil.rPad(fafsa, " ", 1));
                row.append(StringUtil.rPad(communityServiceEndorsements, " ", 2));
                row.append(StringUtil.rPad(stateSealEndorsements, " ", 2));
                row.append(StringUtil.rPad(gradELAFlag, " ", 1));
                row.append(StringUtil.rPad(gradMATHFlag, " ", 1));
                row.append(StringUtil.rPad(gradSCIFlag, " ", 1));
                row.append(StringUtil.rPad(gradSOCFlag, " ", 1));
                row.append(StringUtil.rPad(filler, " ", 44));
            }

            Vector rowV = new Vector();
            rowV.add(stuRec.getStsidno());
            rowV.add(row.toString());
            pd.addRow(rowV);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pd;

    }
}
