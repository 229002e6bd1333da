package TalveLio.sped.importSER;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class seSerInitialize {

    private PCLDataLink _DLINK = null;

    /**
     * Every parameter is bound by 1-based position as Types.OTHER, so callers must pass values in
     * placeholder order. The result set is scroll-insensitive so callers can test it with first()
     * and then rewind with beforeFirst().
     */
    private ResultSet runQuery(String sql, Object... params) throws SQLException {
        PreparedStatement ps = _DLINK.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i], Types.OTHER);
        }
        return ps.executeQuery();
    }

    
    /**
     * Tries four student lookups in turn: state id in the current year, state id in any year, SSN
     * id in the current year, SSN id in any year. The first one that finds a row fills the map and
     * returns. If none match, fields are cut from the fixed-width line. Every key is preset, so
     * the map always holds all of them. If an exception occurs, the map is returned as filled so
     * far.
     */
    private HashMap buildStudentData(String line) {
        boolean canUseOriginalData = true;
        int startInt = -1;
        int endInt = -1;
        HashMap data = new HashMap();
        data.put("stateid", "");
        data.put("statessnid", "");
        data.put("sidno", "");
        data.put("firstname", "");
        data.put("middlename", "");
        data.put("lastname", "");
        data.put("suffix", "");
        data.put("birthdate", "");
        data.put("grade", "");
        data.put("ethnic", "");
        // Six N flags, the same length convertSEthnicCodes always produces.
        data.put("sesethnic", "NNNNNN");
        data.put("gender", "");
        data.put("homelanguage", "");
        String stateId = this.RetrieveStateId(line);
        data.put("stateid", stateId);
        String stateSSNId = this.RetrieveSSNId(line);
        data.put("statessnid", stateSSNId);
        // sidno holds the SSN id until a matched row supplies stsidno.
        data.put("sidno", stateSSNId);
        getCurrYear gcy = new getCurrYear(_DLINK.getConnection());
        String year = gcy.getDate();
        // Maps a single-digit stethnic code to the "ethnic" value. Any code outside 0 to 5,
        // including multi-digit strings, leaves "ethnic" empty.
        Hashtable ethnicconvert = new Hashtable();
        ethnicconvert.put("0", "5");
        ethnicconvert.put("1", "3");
        ethnicconvert.put("2", "4");
        ethnicconvert.put("3", "2");
        ethnicconvert.put("4", "1");
        ethnicconvert.put("5", "6");
        // newstyear puts '20' in front of styear values below 5000 and '19' in front of the rest,
        // so years sort across the century. For example, '1516' gets '20' and '9899' gets '19'.
        final String elements = "stsidno, stssn, stfname, stlname, stmidname, stsuffix, stbirthdate, stgrade, stethnic, stgender, sthomelangcode, ststateid, stedate, stldate, case when to_number(styear,'9999') < 5000 then '20' || substr(styear,0,3) else '19' || substr(styear,0,3) end as newstyear";
        final String OrderBy = "order by newstyear desc, stedate desc, stldate desc";
        // A matched row must have a non-empty stsidno and a start date. Only the newest row by
        // year, start date and end date is kept.
        final String limiter = " and stsidno is not null and stsidno != '' and stedate is not null " + OrderBy + " limit 1";
        try {
            String stusql = "select " + elements + " from stu0001 where " + "styear=? and (ststateid = ?)" + limiter;
            ResultSet stuRs = this.runQuery(stusql, year, stateId);

            if (stuRs.first()) {
                String testVal = this.makeString(stuRs.getString("ststateid"));
                String sidno = "";
                sidno = this.makeString(stuRs.getString("stsidno"));
                data.put("sidno", sidno);
                stateSSNId = this.makeString(stuRs.getString("stssn"));
                data.put("statessnid", stateSSNId);
                // Runs on every successful match, before the remaining fields are copied.
                UpdateSpedSidno(stateId, stateSSNId, sidno);
                data.put("firstname", this.makeString(stuRs.getString("stfname")));
                data.put("middlename", this.makeString(stuRs.getString("stmidname")));
                data.put("lastname", this.makeString(stuRs.getString("stlname")));
                data.put("suffix", this.makeString(stuRs.getString("stsuffix")));
                String birthdate = this.makeString(stuRs.getString("stbirthdate"));
                // Strips hyphens so a stored date like 2010-04-07 becomes 20100407, the same
                // eight-digit form the line fallback reads.
                if (birthdate.contains("-")) {
                    birthdate = birthdate.replace("-", "");
                }
                data.put("birthdate", birthdate);
                data.put("grade", this.makeString(stuRs.getString("stgrade")));
                String ethnic = this.makeString(stuRs.getString("stethnic"));
                String jspedEthnic = "";
                String sesethnic = convertSEthnicCodes(ethnic);
                if (ethnicconvert.containsKey(ethnic)) {
                    jspedEthnic = this.makeString((String) ethnicconvert.get(ethnic));
                }
                data.put("ethnic", jspedEthnic);
                data.put("sesethnic", sesethnic);
                data.put("gender", this.makeString(stuRs.getString("stgender")));
                data.put("homelanguage", this.convertLangCodeToSpedCode(this.makeString(stuRs.getString("sthomelangcode"))));
                return data;
            } else {
                // Drops the year filter so a student enrolled only in earlier years still matches;
                // the ordering still picks the newest row.
                stusql = "select " + elements + " from stu0001 where " + "(ststateid = ?)" + limiter;
                ResultSet stuRs2 = this.runQuery(stusql, stateId);

                if (stuRs2.first()) {
                    String sidno = "";
                    sidno = this.makeString(stuRs2.getString("stsidno"));
                    data.put("sidno", sidno);
                    stateSSNId = this.makeString(stuRs2.getString("stssn"));
                    data.put("statessnid", stateSSNId);
                    UpdateSpedSidno(stateId, stateSSNId, sidno);
                    data.put("firstname", this.makeString(stuRs2.getString("stfname")));
                    data.put("middlename", this.makeString(stuRs2.getString("stmidname")));
                    data.put("lastname", this.makeString(stuRs2.getString("stlname")));
                    data.put("suffix", this.makeString(stuRs2.getString("stsuffix")));
                    String birthdate = this.makeString(stuRs2.getString("stbirthdate"));
                    if (birthdate.contains("-")) {
                        birthdate = birthdate.replace("-", "");
                    }
                    data.put("birthdate", birthdate);
                    data.put("grade", this.makeString(stuRs2.getString("stgrade")));
                    String ethnic = this.makeString(stuRs2.getString("stethnic"));
                    String jspedEthnic = "";
                    String sesethnic = convertSEthnicCodes(ethnic);
                    if (ethnicconvert.containsKey(ethnic)) {
                        jspedEthnic = this.makeString((String) ethnicconvert.get(ethnic));
                    }
                    data.put("ethnic", jspedEthnic);
                    data.put("sesethnic", sesethnic);
                    data.put("gender", this.makeString(stuRs2.getString("stgender")));
                    data.put("homelanguage", this.convertLangCodeToSpedCode(this.makeString(stuRs2.getString("sthomelangcode"))));
                    stuRs2.close();
                    return data;
                } else {
                    // Only logs; execution falls through to the SSN lookups.
                    System.out.println("No Match Found for stateId: " + stateId);
                }

                // No row matched so far, so stateSSNId is still the value cut from the line.
                stusql = "select " + elements + " from stu0001 where " + "styear=? and stssn = ?" + limiter;
                stuRs = this.runQuery(stusql, year, stateSSNId);

                if (stuRs.first()) {
                    String sidno = "";
                    sidno = this.makeString(stuRs.getString("stsidno"));
                    data.put("sidno", sidno);
                    stateSSNId = this.makeString(stuRs.getString("stssn"));
                    data.put("statessnid", stateSSNId);
                    UpdateSpedSidno(stateId, stateSSNId, sidno);
                    data.put("firstname", this.makeString(stuRs.getString("stfname")));
                    data.put("middlename", this.makeString(stuRs.getString("stmidname")));
                    data.put("lastname", this.makeString(stuRs.getString("stlname")));
                    data.put("suffix", this.makeString(stuRs.getString("stsuffix")));
                    String birthdate = this.makeString(stuRs.getString("stbirthdate"));
                    if (birthdate.contains("-")) {
                        birthdate = birthdate.replace("-", "");
                    }
                    data.put("birthdate", birthdate);
                    data.put("grade", this.makeString(stuRs.getString("stgrade")));
                    String ethnic = this.makeString(stuRs.getString("stethnic"));
                    String jspedEthnic = "";
                    String sesethnic = convertSEthnicCodes(ethnic);
                    if (ethnicconvert.containsKey(ethnic)) {
                        jspedEthnic = this.makeString((String) ethnicconvert.get(ethnic));
                    }
                    data.put("ethnic", jspedEthnic);
                    data.put("sesethnic", sesethnic);
                    data.put("gender", this.makeString(stuRs.getString("stgender")));
                    data.put("homelanguage", this.convertLangCodeToSpedCode(this.makeString(stuRs.getString("sthomelangcode"))));
                    return data;
                } else {
                    stusql = "select " + elements + " from stu0001 where " + "stssn = ?" + limiter;
                    stuRs = this.runQuery(stusql, stateSSNId);

                    if (stuRs.first()) {
                        String sidno = "";
                        sidno = this.makeString(stuRs.getString("stsidno"));
                        data.put("sidno", sidno);
                        stateSSNId = this.makeString(stuRs.getString("stssn"));
                        data.put("statessnid", stateSSNId);
                        UpdateSpedSidno(stateId, stateSSNId, sidno);
                        data.put("firstname", this.makeString(stuRs.getString("stfname")));
                        data.put("middlename", this.makeString(stuRs.getString("stmidname")));
                        data.put("lastname", this.makeString(stuRs.getString("stlname")));
                        data.put("suffix", this.makeString(stuRs.getString("stsuffix")));
                        String birthdate = this.makeString(stuRs.getString("stbirthdate"));
                        if (birthdate.contains("-")) {
                            birthdate = birthdate.replace("-", "");
                        }
                        data.put("birthdate", birthdate);
                        data.put("grade", this.makeString(stuRs.getString("stgrade")));
                        String ethnic = this.makeString(stuRs.getString("stethnic"));
                        String jspedEthnic = "";
                        String sesethnic = convertSEthnicCodes(ethnic);
                        if (ethnicconvert.containsKey(ethnic)) {
                            jspedEthnic = this.makeString((String) ethnicconvert.get(ethnic));
                        }
                        data.put("ethnic", jspedEthnic);
                        data.put("sesethnic", sesethnic);
                        data.put("gender", this.makeString(stuRs.getString("stgender")));
                        data.put("homelanguage", this.convertLangCodeToSpedCode(this.makeString(stuRs.getString("sthomelangcode"))));
                        return data;
                    } else {
                        System.out.println("No Match Found for stateSSNId: " + stateSSNId);
                    }
                }
            }
            // No student record matched: fall back to the fixed-width fields of the line
            startInt = line.indexOf("Sprof");
            // Layout after "Sprof": state id 10 chars at offset 5, SSN 9 at 15, first name 15 at
            // 24, middle 15, last 20, suffix 3, birthdate 8, ethnic flags 6, gender 1, language 2,
            // grade 2. With "Sprof" at index 0, the first name spans 24 to 39.
            startInt += 15;
            endInt = startInt + 9;
            startInt = endInt;
            endInt = startInt + 15;
            data.put("sidno", stateSSNId);
            // A field is read only when the line reaches its end. A short line keeps the preset
            // default, but offsets keep advancing, so later fields stay aligned.
            if (line.length() >= endInt) {
                String FirstName = this.makeString(line.substring(startInt, endInt));
                FirstName = FirstName.replace('\'', '`');
                data.put("firstname", FirstName);
            }
            startInt = endInt;
            endInt = startInt + 15;
            if (line.length() >= endInt) {
                String MiddleName = this.makeString(line.substring(startInt, endInt));
                MiddleName = MiddleName.replace('\'', '`');
                data.put("middlename", MiddleName);
            }
            startInt = endInt;
            endInt = startInt + 20;
            if (line.length() >= endInt) {
                String LastName = this.makeString(line.substring(startInt, endInt));
                LastName = LastName.replace('\'', '`');
                data.put("lastname", LastName);
            }
            startInt = endInt;
            endInt = startInt + 3;
            if (line.length() >= endInt) {
                String SuffixName = this.makeString(line.substring(startInt, endInt));
                data.put("suffix", SuffixName);
            }
            startInt = endInt;
            endInt = startInt + 8;
            if (line.length() >= endInt) {
                String BirthDate = this.makeString(line.substring(startInt, endInt));
                data.put("birthdate", BirthDate);
            }
            startInt = endInt;
            endInt = startInt + 6;
            if (line.length() >= endInt) {
                String EthnicCode = this.makeString(line.substring(startInt, endInt));
                String newEthnicCode = "";
                // A '0' becomes N and a '1' becomes Y; any other character is dropped, so the
                // result can be shorter than six. For example, "010011" gives "NYNNYY".
                for (int a = 0; a < 6 && a < EthnicCode.length(); a++) {
                    if (EthnicCode.charAt(a) == '0') {
                        newEthnicCode += "N";
                    } else if (EthnicCode.charAt(a) == '1') {
                        newEthnicCode += "Y";
                    }
                }
                data.put("sesethnic", newEthnicCode);
            }
            // Overwrites the preset only when a non-empty code comes back.
            String ethnic = this.getStudentEthnicCode(stateSSNId);
            if (ethnic.length() > 0) {
                data.put("ethnic", ethnic);
            }
            // Starts from the end of the ethnic field even when that field was skipped for length.
            startInt = endInt;
            endInt = startInt + 1;
            if (line.length() >= endInt) {
                String GenderCode = this.makeString(line.substring(startInt, endInt));
                data.put("gender", GenderCode);
            }
            startInt = endInt;
            endInt = startInt + 2;
            if (line.length() >= endInt) {
                String LanguageCode = this.makeString(line.substring(startInt, endInt));
                data.put("homelanguage", LanguageCode);
            }
            startInt = endInt;
            endInt = startInt + 2;
            if (line.length() >= endInt) {
                String ProfCurGrade = this.makeString(line.substring(startInt, endInt));
                data.put("grade", ProfCurGrade);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    // Builds a six-flag Y/N string from the ethnic digits present in origCodes
    private String convertSEthnicCodes(String origCodes) {
        // Flags follow the fixed digit order 2, 4, 3, 1, 5, 0. Each flag is Y if that digit
        // appears anywhere in the input. For example, "24" gives "YYNNNN", and an empty input
        // gives "NNNNNN".
        String newCodes = "";
        if (origCodes.contains("2")) {
            newCodes += "Y";
        } else {
            newCodes += "N";
        }
        if (origCodes.contains("4")) {
            newCodes += "Y";
        } else {
            newCodes += "N";
        }
        if (origCodes.contains("3")) {
            newCodes += "Y";
        } else {
            newCodes += "N";
        }
        if (origCodes.contains("1")) {
            newCodes += "Y";
        } else {
            newCodes += "N";
        }
        if (origCodes.contains("5")) {
            newCodes += "Y";
        } else {
            newCodes += "N";
        }
        if (origCodes.contains("0")) {
            newCodes += "Y";
        } else {
            newCodes += "N";
        }
        return newCodes;
    }

    /**
     * Matches are exact, so padded or shortened codes such as "34" fall to "99". Null, blank or a
     * thrown exception gives "01".
     */
    private String convertLangCodeToSpedCode(String stlangcode) {
        try {
            if (stlangcode == null || stlangcode.trim().equals("")) {
                return "01";
            } else if (stlangcode.equals("034")) {
                return "01";
            } else if (stlangcode.equals("041")) {
                return "02";
            } else if (stlangcode.equals("045")) {
                return "03";
            } else if (stlangcode.equals("060")) {
                return "04";
            } else if (stlangcode.equals("097")) {
                return "05";
            } else if (stlangcode.equals("113")) {
                return "06";
            } else if (stlangcode.equals("026")) {
                return "07";
            } else if (stlangcode.equals("061")) {
                return "08";
            } else if (stlangcode.equals("069")) {
                return "09";
            } else if (stlangcode.equals("133")) {
                return "10";
            } else if (stlangcode.equals("051")) {
                return "13";
            } else if (stlangcode.equals("007")) {
                return "14";
            } else {
                return "99";
            }
        } catch (Exception e) {
            return "01";
        }
    }

    /**
     * Turns yyyymmdd into yyyy-mm-dd; for example, "20100407" gives "2010-04-07". Empty or at most
     * six characters yields the text "null", which the Does... checks compare against. Anything
     * past index 6 stays in the day part.
     */
    private String FormatDate(String dataInfo) {
        String partS = "";
        if (dataInfo.equals("")) {
            partS = "null";
        } else {
            String dateS = "";
            if (dataInfo.length() > 6) {
                dateS = dataInfo.substring(0, 4) + "-" + dataInfo.substring(4, 6) + "-" + dataInfo.substring(6);
                partS = "" + dateS + "";
            } else {
                partS = "null";
            }
        }

        return partS;
    }

    /**
     * Reads the 10 characters right after "Sprof". Without "Sprof", indexOf gives -1 and the read
     * starts at index 4. A line too short prints the line and returns "".
     */
    private String RetrieveStateId(String line) {
        String stateid = "";
        try {
            int begin = line.indexOf("Sprof");
            begin += 5;
            int end = begin + 10;
            stateid = this.makeString(line.substring(begin, end));
        } catch (Exception e) {
            System.out.println("Error trying to get the State ID: " + line);
            e.printStackTrace();
        }

        return stateid;
    }

    /**
     * Reads the 9 characters that follow the state id, starting 15 past "Sprof".
     */
    private String RetrieveSSNId(String line) {
        String stateid = "";
        try {
            int begin = line.indexOf("Sprof");
            begin += 15;
            int end = begin + 9;
            stateid = this.makeString(line.substring(begin, end));
        } catch (Exception e) {
            System.out.println("Error trying to get the SSN ID: " + line);
            e.printStackTrace();
        }

        return stateid;
    }

    // Returns the district of the "Juris" entry with the latest start date
    private String RetrieveStateDistrict(String line) {
        String stateDist = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date tempDate = new Date();
        Date holdDate = new Date();
        String jdis = "";
        String jstart = "";
        String jend = "";
        int begin = -1;
        int end = -1;
        // Each Juris entry is the 5-char tag, a 3-char district, an 8-char start date and an
        // 8-char end date. A start date must be strictly later than 19000101 and than every
        // earlier winner, so on equal dates the first entry wins. A parse or length failure stops
        // the scan and returns the district chosen so far.
        String holdstart = "19000101";
        try {
            holdDate = sdf.parse(holdstart);
            begin = line.indexOf("Juris");
            if (begin < 0) {
                return stateDist;
            } else {
                while (begin > 0) {
                    begin += 5;
                    end = begin + 3;//district
                    jdis = line.substring(begin, end);
                    begin = end;
                    end = begin + 8;//startdate
                    jstart = line.substring(begin, end);
                    begin = end;
                    end = begin + 8;//enddate
                    jend = line.substring(begin, end);

                    tempDate = sdf.parse(jstart);
                    if (tempDate.after(holdDate)) {
                        holdDate = tempDate;
                        stateDist = jdis;
                    }
                    // Searches past the entry just read; the loop ends when no further "Juris" is
                    // found.
                    begin = line.indexOf("Juris", begin + 1);
                }

            }
        } catch (Exception e) {
            System.out.println("Error trying to get the State District: " + line);
            e.printStackTrace();
        }

        return stateDist;
    }

    /**
     * Counts "PreRf" tags in the line. A line with none still reports one referral.
     */
    private int RetriveNumberOfReferrals(String line) {
        int RefCount = 0;
        int begin = -1;
        try {
            begin = line.indexOf("PreRf");

            if (begin > 0) {
                while (begin > 0) {
                    begin += 5;
                    begin = line.indexOf("PreRf", begin);
                    RefCount++;
                }

            } else {
                System.out.println("Unable to find referrals!");
                RefCount++;
            }
        } catch (Exception e) {
            System.out.println("Error in the RetriveNumberOfReferrals(): " + e.getLocalizedMessage());
            e.printStackTrace();
        }

        return RefCount;
    }

    /**
     * Each row is [referral number, screening decision date, recnum, reason code], highest
     * referral number first. An empty date is stored as the text "null". Returns null when nothing
     * matches; after an exception it returns the rows collected so far.
     */
    private Vector RetriveReferralsOnFile(String District, String StateID, String StateSSNID) {
        Vector List = new Vector();
        String refnum = "", refDate = "", recnum = "", refReason = "";

        try {
            // The state uid only matches when it is non-empty and not 'NO GUID'; otherwise the SSN
            // id is compared with sestateidnum.
            String query = "select serefernum, sescreendecdate, seimmedprerefreasoncode, recnum from specialed where "
                    + " sedistrict = ? and "
                    + "((sestateuid = ? AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum = ?) "
                    + "order by serefernum DESC";
            ResultSet stuRs = this.runQuery(query, District, StateID, StateSSNID);

            if (stuRs.first()) {
                // first() only tests for rows; rewinding lets the loop start at the first row.
                // This relies on the scrollable result set from runQuery.
                stuRs.beforeFirst();
                while (stuRs.next()) {
                    Vector row = new Vector();

                    refnum = this.makeString(stuRs.getString("serefernum"));
                    refDate = this.makeString(stuRs.getString("sescreendecdate"));
                    recnum = this.makeString(stuRs.getString("recnum"));
                    refReason = this.makeString(stuRs.getString("seimmedprerefreasoncode"));

                    if (refDate.equals("")) {
                        refDate = "null";
                    }

                    row.addElement(refnum);
                    row.addElement(refDate);
                    row.addElement(recnum);
                    row.addElement(refReason);
                    List.addElement(row);
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            System.out.println("Error in the RetriveReferralsOnFile() function: " + e.getLocalizedMessage());
            e.printStackTrace();
        }

        return List;

    }

    /**
     * A start date of "null" or "" matches rows whose start date is null. Parameters go in
     * placeholder order: date if present, service code, state id. Any exception gives false.
     */
    private boolean DoesThisServiceExist(String District, String StateID, String ServCode, String ServStartDate) {
        boolean FoundRecord = false;
        String query = "";
        ResultSet stuRs = null;

        try {

            String Checks = "";
            Vector params = new Vector();

            if (!ServStartDate.equals("null") && !ServStartDate.equals("")) {
                Checks = "seservstartdate = ? ";
                params.addElement(ServStartDate);
            } else {
                Checks = "seservstartdate is null ";
            }

            Checks += "and seservicecode = ? ";
            params.addElement(ServCode);

            query = "select seservstartdate from specialedservices where " + Checks + " and sestateidnum = ?";
            params.addElement(StateID);
            stuRs = this.runQuery(query, params.toArray());

            if (stuRs.first()) {
                FoundRecord = true;

            } else {
                FoundRecord = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return FoundRecord;
    }

    /**
     * A date of "null" or "" matches a null activity date. The student matches by non-empty,
     * non-'NO GUID' sfstateuid or by sestateidnum. Errors print the query and give false.
     */
    private boolean DoesThisIFSPDevelopmentExist(String District, String StateID, String StateSSNID, String IFSPDevelopmentActivityDate) {
        boolean FoundRecord = false;
        String query = "";
        ResultSet stuRs = null;

        try {

            String Checks = "";
            Vector params = new Vector();

            if (!IFSPDevelopmentActivityDate.equals("null") && !IFSPDevelopmentActivityDate.equals("")) {
                Checks = "seifspactdate = ? ";
                params.addElement(IFSPDevelopmentActivityDate);
            } else {
                Checks = "seifspactdate is null ";
            }

            query = "select seifspstartdate from specialedifsp where " + Checks + " and ((sfstateuid = ? AND sfstateuid is not null AND sfstateuid != '' AND sfstateuid != 'NO GUID') OR sestateidnum = ?)";
            params.addElement(StateID);
            params.addElement(StateSSNID);
            stuRs = this.runQuery(query, params.toArray());

            if (stuRs.first()) {
                FoundRecord = true;

            } else {
                FoundRecord = false;
            }
        } catch (Exception e) {
            System.out.println(query);
            e.printStackTrace();
        }

        return FoundRecord;
    }

    /**
     * An empty service code matches rows whose code is null or empty. A "null" or empty start date
     * matches a null start date. Parameters follow the same placeholder order as the Checks text,
     * then the two ids.
     */
    private boolean DoesThisIFSPServiceExist(String District, String StateID, String StateSSNID, String ServCode, String ServStartDate, String IFSPDevelopmentActivityDate) {
        boolean FoundRecord = false;
        String query = "";
        ResultSet stuRs = null;

        try {

            String Checks = "";
            Vector params = new Vector();

            if (!ServStartDate.equals("null") && !ServStartDate.equals("")) {
                Checks += "and seifspstartdate = ? ";
                params.addElement(ServStartDate);
            } else {
                Checks += "and seifspstartdate is null ";
            }

            if (ServCode.equals("")) {
                Checks += "and (seifspsrvcode is null or seifspsrvcode = '') ";
            } else {
                Checks += "and seifspsrvcode = ? ";
                params.addElement(ServCode);
            }

            query = "select seifspstartdate from specialedifsp where " + Checks + " and ((sfstateuid = ? AND sfstateuid is not null AND sfstateuid != '' AND sfstateuid != 'NO GUID') OR sestateidnum = ?)";
            params.addElement(StateID);
            params.addElement(StateSSNID);
            stuRs = this.runQuery(query, params.toArray());
            if (stuRs.first()) {
                FoundRecord = true;

            } else {
                FoundRecord = false;
            }
        } catch (Exception e) {
            System.out.println(query);
            e.printStackTrace();
        }

        return FoundRecord;
    }
}
