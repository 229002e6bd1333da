/*
 * Builds the data rows for truancy notification letters. getLetters first loads school names,
 * phones and school-board fields through getSchoolParams. It then reads each student whose entry
 * date is on or before today and whose leave date is on or after today, with null dates counting
 * as open. For each student it fills one reused param map with address, demographic and
 * parent-contact values, and asks getTruantType whether today is the day of the third or fifth
 * unexcused absence. Only those students get a row from getStuData, and markingPeriodHM caches one
 * grMarkingPeriod per school for the semester lookups.
 */
package TalveLio.atnd;

import TalveLio.grades.grMarkingPeriod;
import TalveLio.misc.GetEthnic;
import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getAddressData;
import TalveLio.misc.getCurrYear;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class atTruancyCronLetterLogic {
    
    /**
     * Type code that getTruantType returns when no letter is due; getLetters skips students with
     * this code.
     */
    private final int nonTruant = -1;
    /**
     * Type code for the third-unexcused letter; getTruantType returns the literal 0 and getStuData
     * compares against this field, so the two must stay equal.
     */
    private final int thirdUnex = 0;
    /**
     * Type code for the fifth-unexcused letter, matching the literal 1 returned by getTruantType.
     */
    private final int fifthUnex = 1;
    
    /**
     * Cache from school code to grMarkingPeriod, filled lazily by getSemStart, getSemEnd and
     * getSemester; an entry keeps the year and district of the first lookup for that school for
     * the life of this object.
     */
    HashMap markingPeriodHM = new HashMap();
    
    /**
     * Handed to getAddressData.getAddressFormat only when the district setting selects the newer
     * address formatting.
     */
    private secAdd sa = new secAdd();
    
    /**
     * Returns a map with "Parameters" (school-board fields) and "tablePD" (header plus one row per
     * letter); the map stays empty when no students match or when any exception reaches the outer
     * catch, because both puts happen after the loop.
     */
    public HashMap getLetters(Connection con, String district) throws Exception{
        PCLDataLink dlink= new PCLDataLink(con);
        PamsData pd = new PamsData();
        getCurrYear gcy = new getCurrYear(con);
        String year = gcy.getDate();
        HashMap param = new HashMap();
        // Besides school code to name, this map holds "<school>Phone" entries and, when present,
        // the "JasperParam" map of school-board fields.
        HashMap schParam = getSchoolParams(con, year, district);
        
        HashMap returnHM = new HashMap();
        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        
        
        boolean useNewAddress = false;
        PCLCheckParam checkParam = new PCLCheckParam(dlink);
        String newAdd = checkParam.checkParam(district, "stuMaster", "syaddress");
        try {
            // Boolean.valueOf yields true only for "true" in any letter case, so a null or any
            // other setting value keeps the column-based address formatting.
            useNewAddress = Boolean.valueOf(newAdd).booleanValue();
        } catch (Exception ex) {
            useNewAddress = false;
        }
        // District and year pass through escapeQuote before being embedded; "distinct on" keeps
        // one row per school, last name, first name and student id, and both date bounds use
        // today's date as yyyy-MM-dd.
        String sql = 
            "select distinct on (stschool, stlname, stfname, stsidno) stschool, staddressaduuid, staddressad911uuid, stfname, stlname, " +
            "stmidname, stsidno, stethnic, stgender, stgrade, stbirthdate, sthphone, sthphone1, " +
            "staddress1, staddress2, stcity, ststate, stzip, stzip4, " +
            "staddress1911, staddress2911, stcity911, ststate911, stzip911, stzip4911, " +
            "sthphone, sthphone1, stmfname, stmlname, stmmidname, stmhomeph, stmhomeph1, stmcellph, " +
            "stmcellph1, stmaddress1, stmaddress2, stmcity, stmstate, stmzip, stmzip4, stffname, stflname, " +
            "stfmidname, stfhomeph, stfhomeph1, stfcellph, stfcellph1, stfaddress1, stfaddress2, stfcity, " +
            "stfstate, stfzip, stfzip4, stglname, stgfname, stgmidname, stghomeph, stghomeph1, stgcellph, " +
            "stgcellph1, stgaddress1911, stgaddress2911, stgcity911, stgstate911, stgzip911, stgzip4911 " +
            " from stu0001 where stdistrict = '" + escapeQuote(district) + "' " +
            "and styear = '" + escapeQuote(year) + "' and ((stedate <= '" + sdf.format(today) + "' or stedate is null) " +
            "and (stldate >= '" + sdf.format(today) + "' or stldate is null)) ";
        
        try{
            ResultSet rs = null;
            System.out.println("SQL - " + sql);
            rs = dlink.executeQuery(sql);
            // first() both tests for at least one row and moves the cursor, which is why
            // beforeFirst is needed before the loop.
            if(rs.first()){
                //Headers
                Vector headers = new Vector();
                headers.add("showHeader");            //0
                headers.add("showMailHeader");        //1
                headers.add("useLargeParagraph3");    //2
                headers.add("title");                 //3 
                headers.add("paragraph1");            //4
                headers.add("paragraph2");            //5
                headers.add("paragraph3Bold");        //6
                headers.add("paragraph3");            //7
                headers.add("paragraph4");            //8
                headers.add("paragraph5");            //9
                headers.add("paragraph6");            //10
                headers.add("stuAddressName");        //11
                headers.add("stuAddress");            //12
                headers.add("sidno");                 //13
                headers.add("name");                  //14
                headers.add("type");                  //15
                headers.add("ethnic");                //16
                headers.add("gender");                //17
                headers.add("grade");                 //18
                headers.add("school");                //19
                headers.add("schName");               //20
                headers.add("birthdate");             //21
                headers.add("age");                   //22
                headers.add("hPhone");                //23
                headers.add("parentPhone");           //24
                headers.add("parentName");            //25
                pd.set_HEADER(headers);
                
                // Rewinds so that the first next() lands on the first row instead of skipping it.
                rs.beforeFirst();
                
                while(rs.next()){
                    String school = checkRS(rs, "stschool");
                    // The "student" user type maps to an empty column prefix, so this stores the
                    // plain keys "address1", "address1911" and "fullAddress".
                    setAddress(con, rs, param, "student", useNewAddress);
                    
                    String name = checkRS(rs, "stlname") + ", " + checkRS(rs, "stfname") + " " + checkRS(rs, "stmidname");
                    param.put("year", year);
                    param.put("district", district);
                    param.put("school", school);
                    param.put("sidno", checkRS(rs, "stsidno"));
                    // When all three name parts are blank the built name is only the separator, so
                    // it is stored as empty instead.
                    param.put("name", StringUtil.scrub(name).equals(",") ? "" : name);
                    // A school missing from the sponsor rows gives null here; getStuData turns a
                    // null name into "" and a null phone into a blank line.
                    param.put("schName", (String)schParam.get(school));
                    param.put("schPhone", (String)schParam.get(school + "Phone"));
                    param.put("ethnic", new GetEthnic().get_race(checkRS(rs, "stethnic"), year));
                    param.put("gender", checkRS(rs, "stgender"));
                    param.put("grade", checkRS(rs, "stgrade"));
                    String birthdate = StringUtil.formatDate(checkRS(rs, "stbirthdate"));
                    String age = String.valueOf(new PCLAgeCalc(birthdate).getAge());
                    param.put("birthdate", birthdate);
                    param.put("age", age);
                    param.put("hPhone", StringUtil.formatPhone(checkRS(rs, "sthphone") + checkRS(rs, "sthphone1")));
                    
                    // Puts nothing when guardian, mother and father names are all blank, leaving
                    // parentName and parentPhone to become "" in getStuData.
                    setParentInfo(rs, param);
                    
                    // Stored as an Integer through autoboxing; the cast on the next line and in
                    // getStuData depends on that.
                    param.put("type", getTruantType(con, param));
                    //Data
                    if(((Integer)param.get("type")).intValue() != nonTruant)
                        pd.addRow(getStuData(param));
                    
                    // Clearing prevents one student's values, such as parent fields that
                    // setParentInfo may not set, from carrying into the next student's row.
                    param.clear();
                }
                // Null when no sponsor row with school code "700" was found.
                returnHM.put("Parameters", (HashMap) schParam.get("JasperParam"));
                returnHM.put("tablePD", pd);
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        
        return returnHM;
    }
    
    /**
     * Returns 0 only when the weighted absence total is exactly 3 and the first full- or half-day
     * detail row is dated today, 1 for the same test at exactly 5, and -1 otherwise, including on
     * any exception.
     */
    private int getTruantType(Connection con, HashMap param) {
        int type = nonTruant;
        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
        // Attendance codes left out of the absence count
        Vector skipCds = new Vector();
        skipCds.add("P");
        skipCds.add("E");
        skipCds.add("S");
        skipCds.add("D");
        skipCds.add("N");
        
        try {
            String district = (String)param.get("district");
            String school = (String)param.get("school");
            String year = (String)param.get("year");
            String sidno = (String)param.get("sidno");
            // Both bounds are null for grades other than 09 to 12, and are passed on as null
            // strings.
            Date startD = getSemStart(con, param, today);
            Date endD = getSemEnd(con, param, today);
            String startS = (startD == null ? null : sdf.format(startD));
            String endS = (endD == null ? null : sdf.format(endD));
            //Get Full Day and Half Day totals
            AttendanceByDay abd = new AttendanceByDay(con, district, school, year, sidno, startS, endS, skipCds);
            Vector sumV = abd.getSummaryDataRows();
            Vector detailV = abd.getDetailDataRows();
            // Columns 2 and 3 of the summary row hold full-day and half-day counts as text; a half
            // day counts as 0.5, e.g. 2 full and 2 half give 3.0 (third letter), while 4 full and
            // 1 half give 4.5 (no letter).
            double fDays = Double.parseDouble((String)sumV.elementAt(2));
            double hDays = Double.parseDouble((String)sumV.elementAt(3));
            double total = fDays + (hDays / 2);
            boolean isToday = false;
            // The date check only runs when the total is exactly 3 or 5; sums of whole and half
            // numbers are exact in double, so == is reliable here.
            if (detailV.size() > 0 && (total == 3 || total == 5)){
                String recordDate = "";
                // Takes the first detail row whose type in column 10 is F or H, so the order of
                // detail rows decides which date is compared.
                for (int r = 0; r < detailV.size(); r++) {
                    Vector record = (Vector)detailV.elementAt(r);
                    String date = (String)record.elementAt(0);
                    String absType = (String)record.elementAt(10);
                    if (absType.equals("F") || absType.equals("H")) {
                        recordDate = date;
                        break;
                    }
                }
                // Column 0 must hold the date as MM/dd/yyyy text to match sdf1's format of today;
                // with no F or H row, recordDate stays "" and the result is false.
                isToday = (sdf1.format(today).equals(recordDate) ? true : false);
            }
            if (total == 3 && isToday)
                type = 0;
            else if (total == 5 && isToday)
                type = 1;
            else
                type = -1;
            
            return type;
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }
    
    /**
     * Reads one sponsor row per school for the year and district; returns whatever was gathered
     * before an exception, and an empty map when there are no rows.
     */
    private HashMap getSchoolParams(Connection con, String year, String district){
        PCLDataLink dlink = new PCLDataLink(con);
        HashMap schNames = new HashMap();
        HashMap parameters = new HashMap();
        String sql =
                "Select distinct spschool, " +
                "spname, " +
                "spmaddress1, " +
                "spmaddress2, " +
                "spmcity, " +
                "spstate, " +
                "spmzip, " +
                "spmzip4, " +
                "spphone1, " +
                "spphone2 " +
                "from sponsor where spyear = '" + escapeQuote(year) + "' and spdistrict = '" + escapeQuote(district) + "'";
        try{
            System.out.println("SchoolParams = " + sql);
            ResultSet rs = dlink.executeQuery(sql, false);
            // isBeforeFirst is true only when the result set has at least one row.
            if(rs.isBeforeFirst()){
                while(rs.next()){
                    //Set School Name for JR Parameter and school Phone data
                    String school = checkRS(rs, "spschool");
                    String name = checkRS(rs, "spname");
                    String address = checkRS(rs, "spmaddress1");
                    String address2 = checkRS(rs, "spmaddress2");
                    String city = checkRS(rs, "spmcity");
                    String state = checkRS(rs, "spstate");
                    String zip = checkRS(rs, "spmzip");
                    String zip4 = checkRS(rs, "spmzip4");
                    // A zip of "12345" with zip4 "6789" becomes "12345-6789"; a blank zip4 leaves
                    // "12345".
                    String fullZip = (zip4.equals("") ? zip : zip + "-" + zip4);
                    String phone1 = checkRS(rs, "spphone1");
                    String phone2 = checkRS(rs, "spphone2");
                    String fullPhone = StringUtil.formatPhone(phone1 + phone2);
                    
                    schNames.put(school, name);
                    schNames.put(school + "Phone", fullPhone);
                    // The row with school code "700" supplies the school-board name and address
                    // parameters for the report.
                    if(school.equals("700")){
                        parameters.put("schoolBoard", name);
                        parameters.put("sbAddress", address + " " + address2);
                        parameters.put("sbCityState", city + ", " + state);
                        parameters.put("sbCityStateZip", city + ", " + state + " " + fullZip);
                        schNames.put("JasperParam", parameters);
                    }
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return schNames;
    }
    
    /**
     * Returns 26 values in the header order of getLetters: columns 2 to 12 depend on the letter
     * type, and columns 0, 1 and 13 to 25 are shared.
     */
    private Vector getStuData(HashMap param){
        int type = ((Integer)param.get("type")).intValue();
        String name = removeNull((String)param.get("name"));
        String schName = removeNull((String)param.get("schName"));
        // Drops a leading numeric prefix and the character after it, e.g. "123 Example" becomes
        // "Example"; if the first three characters are not a number, parseInt throws and the name
        // is kept.
        if(schName.length() > 3){
            String temp = schName.substring(0, 3);
            try{    
                Integer.parseInt(temp.trim());
                schName = schName.substring(4);
            }catch(Exception ex){
                System.out.println("Error while using paresInt on '" + temp + "'");
            }
        }
        String address = removeNull((String)param.get("fullAddress"));
        String schPhone = (String)param.get("schPhone");
        // A missing school phone becomes an underscore line so the printed sentence still reads
        // with a blank to fill in.
        schPhone = (schPhone == null || schPhone.equals("null")  ? "_______________" : schPhone);
        String sidno = removeNull((String)param.get("sidno"));
        String ethnic = removeNull((String)param.get("ethnic"));
        String gender = removeNull((String)param.get("gender"));
        String grade = removeNull((String)param.get("grade"));
        String school = removeNull((String)param.get("school"));
        
        Vector data = new Vector();
        // Both header flags are "false" on every row this method builds.
        data.add("false");            //0 - Show Header
        data.add("false");            //1 - Show Mailing Header
        // Third letter: "true" selects the large paragraph-3 layout, columns 5 and 6 stay empty,
        // the statute text sits in column 7, and the return instructions are in column 10.
        if(type == thirdUnex){
            data.add("true");               //2 - BIG PARAH 3
            data.add("THIRD UNEXCUSED ABSENCE");
            data.add("The attendance of " + name + " at " + schName + " has been called to my attention. " +
                        "Your child has missed 3 unexcused days for the school year.  " + getAct1151(false));
            data.add("");               //5
            data.add("");               //6
            // Bold segments are built with getBoldStyle and concatenated with plain text, so only
            // the wrapped parts render bold.
            data.add("This is to notify you in writing of your child's " + getBoldStyle("third unexcused absence or third unexcused tardy ") +
                        "in accordance with a state law passed in 2010 (ACT 644) which " +
                        "states:  " + getBoldStyle(getAct644()));       //7
            data.add("Furthermore, should your child continue to accumulate unexcused absences, " +
                        "the principal shall notify the Attendance Department on the " + getBoldStyle("fifth unexcused") + " absence at which time " +
                        getBoldStyle("the parent and student") + " will be referred to the Caddo Parish District " +
                        "Attorney by the Supervisor of Child Welfare in accordance with Act 745 (2008) " +
                        "which states:  " + getAct745B1a() + getAct745B1b() + getAct745B1d() + getNoteinRed());    //8
            data.add("If you have medical excuses, documentation of death in your immediate " +
                        "family, or proof that your religious faith requires absence for the observance " +
                        "of recognized holidays, please submit these to the attendance office at your school.  " +
                        "If you have already submitted excuses, please indicate so in the comments section.");    //9
            data.add(getBoldStyle("Please sign this notification and return it to your child's school. You may contact the school at " + schPhone + " to schedule a conference to discuss your child's attendance."));    //10
            data.add("Parents/Guardians of \n" + name);   //11
            data.add(address);            //12
        }
        else if(type == fifthUnex){
            data.add("false");
            data.add("FIFTH UNEXCUSED ABSENCE");
            data.add("The attendance of " + name + " at " + schName + " has been called to my attention. " +
                        "Your child has missed 5 unexcused days for the school year.");
            data.add(getAct1151(true));
            data.add(getExemptions());
            data.add("");
            data.add("A " + getBoldStyle("court referral") + " on you and your child has been sent to the Caddo " +
                        "Parish District Attorney in accordance with Act 745 which " +
                        "states: " + getAct745B1a() + getAct745B1b() + getAct745B1d() + getNoteinRed() +
                        "\n\n You will be notified by Juvenile Court in writing with the date of the " +
                        "scheduled conference.");
            data.add("");
            data.add("");
            data.add("Parents/Guardians of \n" + name);   //11
            data.add(address);            //12
        }
        else{
            // Any other type fills columns 2 to 12 with blanks so the row keeps the same width as
            // the header.
            data.add("");               //2
            data.add("");               //3
            data.add("");               //4
            data.add("");               //5
            data.add("");               //6
            data.add("");               //7
            data.add("");               //8
            data.add("");               //9
            data.add("");               //10
            data.add("");               //11
            data.add("");               //12
        }
            
        data.add(sidno);               //13
        data.add(name);               //14
        
        // Any type other than thirdUnex is labelled "5".
        data.add(type == thirdUnex ? "3" : "5");               //15
        data.add(ethnic);               //16
        data.add(gender);               //17
        data.add(grade);               //18
        data.add(school);               //19
        data.add(schName);               //20
        data.add(removeNull((String)param.get("birthdate")));               //21
        data.add(removeNull((String)param.get("age")));               //22
        data.add(removeNull((String)param.get("hPhone")));               //23
        data.add(removeNull((String)param.get("parentPhone")));               //24
        data.add(removeNull((String)param.get("parentName")));               //25
        
        return data;
    }
    
    /**
     * Returns the statute text that the third letter shows inside bold markup in paragraph 3.
     */
    private String getAct644(){
        return "The principal of the school or his designee shall notify the parent or legal " +
                    "guardian in writing on or before a student's third unexcused absence or " +
                    "unexcused occurrence of being tardy and shall hold a conference with such " +
                    "student's parent or legal guardian.  This notification shall include " +
                    "information relative to the parent or legal guardian's legal responsibility " +
                    "to enforce the student's attendance at school and the civil penalties that " +
                    "may be incurred if the student is determined to be habitually absent or " +
                    "habitually tardy.  The student's parent or legal guardian shall sign a " +
                    "receipt for such notification.  ";
    }
    
    
    private String getAct745B1a(){
        // The underlined label sits inside the bold markup, so it renders both bold and
        // underlined.
        return getBoldStyle("<u>B. 1(a)</u> A student shall be considered habitually absent or habitually tardy when " +
                    "either condition continues to exist after all reasonable efforts by any school " +
                    "personnel, truancy officer, or other law enforcement personnel have failed to " +
                    "correct the condition after the fifth unexcused absence or fifth unexcused " +
                    "occurrence of being tardy within any school semester.  ");
    }
    
    
    private String getAct745B1b(){
        return getBoldStyle("<u>B. 1(b)</u> The parent or legal guardian shall enforce the attendance of the student " +
                    "at the school to which the student is assigned.  ");
    }
    
    
    /**
     * The list markers "(i)" and "(ii)" with their newline and tab stay outside the bold markup,
     * while each clause is wrapped separately.
     */
    private String getAct745B1d(){
        return getBoldStyle("<u>B. 1(d)</u> The parent or legal guardian of any student in kindergarten through grade " +
                    "eight who is considered habitually absent or habitually tardy pursuant to the " +
                    "provisions of this section...shall be punished as follows:  ") + "\n\t (i) " +
                    getBoldStyle("A first offense shall be punishable by a fine of not more than fifty " +
                    "dollars or the performance of not less than twenty-five hours of community service. ") +
                    "\n\t (ii) " +
                    getBoldStyle("Any subsequent offense shall be punishable in accordance with " +
                    "R.S. 17:221(A)(2).");
    }
    
    private String getNoteinRed(){
        // The two leading newlines set the note apart as its own paragraph after the statute text
        // it is appended to.
        return "\n\n" + getBoldStyle("NOTE:  VIOLATION OF THIS LAW MAY RESULT IN CIVIL CONTEMPT " +
                    "OR CRIMINAL PROSECUTION OF THE PARENT AND/OR CHILD.");
    }
    
    /**
     * With useExemptions the text ends in a lead-in sentence, which the fifth letter follows with
     * getExemptions in the next column; the third letter uses it without the lead-in inside
     * paragraph 1.
     */
    private String getAct1151(boolean useExemptions){
        String act1151 = "Act 1151 states that parents/guardians of children from the seventh (7th) to " +
                "the eighteenth (18th) birthday shall assure their regular attendance during " +
                "scheduled school hours. ";
        if(useExemptions)
            act1151 += "The following are exemptions from school attendance: ";
        return act1151;
    }
    
    private String getExemptions(){
        return "Personal illness, serious illness in the family substantiated by a parish " +
                "supervisor of child welfare and attendance or a certificate from a practicing " +
                "physician, death in the immediate family, and with appropriate verification, " +
                "children whose religious faith requires absence for the observance of recognized " +
                "holidays of the child's own faith.";
    }
    
    /**
     * Callers embed the returned markup inside larger paragraph strings, so the wrapped text must
     * not contain unbalanced style tags.
     */
    private String getBoldStyle(String text){
        return "<style isBold=\"true\" pdfFontName=\"Helvetica-Bold\">" + text + "</style>";
    }
    
    /**
     * Chooses the column prefix from userType: "father", "mother" and "guardian" give f, m and g,
     * and any other value gives an empty prefix for the student's own columns; columns absent from
     * the query read as "" through checkRS.
     */
    private HashMap setAddress(Connection con, ResultSet rs, HashMap param, String userType, boolean useNewAddress){
        PCLDataLink dlink = new PCLDataLink(con);
        String type = "";
        if(userType.equals("father"))
            type = "f";
        if(userType.equals("mother"))
            type = "m";
        if(userType.equals("guardian"))
            type = "g";
        
        String address = checkRS(rs, "st" + type + "address1");
        String address2 = checkRS(rs, "st" + type + "address2");
        String address911 = checkRS(rs, "st" + type + "address1911");
        String address2911 = checkRS(rs, "st" + type + "address2911");
        
        String city = checkRS(rs, "st" + type + "city");
        String state = checkRS(rs, "st" + type + "state");
        String zip = checkRS(rs, "st" + type + "zip");
        String zip4 = checkRS(rs, "st" + type + "zip4");

        String city911 = checkRS(rs, "st" + type + "city911");
        String state911 = checkRS(rs, "st" + type + "state911");
        String zip911 = checkRS(rs, "st" + type + "zip911");
        String zip4911 = checkRS(rs, "st" + type + "zip4911");
        String fullAddress = "";
        String cityStateZip = "";
        String tempaddress = "";
        String tempaddress911 = "";
        if(checkRS(rs, "stsidno").equals("0641850"))
            System.out.println("HERE>>");
        String staddressUUID = checkRS(rs, "staddressaduuid");
        String staddress911UUID = checkRS(rs, "staddressad911uuid");
        
        // The UUID-based formatting uses the student address UUID columns whichever userType is
        // passed.
        if(useNewAddress){
            tempaddress = getAddressData.getAddressFormat(sa, dlink, staddressUUID);
            tempaddress911 = getAddressData.getAddressFormat(sa, dlink, staddress911UUID);
        }
        else{
            tempaddress = formatUSAddress(address, address2, city, state, zip);
            tempaddress911 = formatUSAddress(address911, address2911, city911, state911, zip911);
        }
        
        // The primary address is used unless it is empty or only a comma; otherwise the 911
        // address is used, even if that is empty too.
        if(!tempaddress.equals(",") && !tempaddress.equals(""))
            fullAddress = tempaddress;
        else 
            fullAddress = tempaddress911;
        
        // Keys carry the same prefix as the columns, so a student call writes "fullAddress", which
        // getStuData reads.
        param.put(type + "address1", tempaddress);
        param.put(type + "address1911", tempaddress911);
        param.put(type + "fullAddress", fullAddress);
        return param;
    }
    
    /**
     * Sets parentName from the guardian, then the mother, then the father, taking the first whose
     * name is not blank. The phone comes from that person's cell, then home, then the student's
     * home phone; e.g. a mother with no cell number but a home number gives her home phone. If all
     * three names are blank, nothing is put.
     */
    private HashMap setParentInfo(ResultSet rs, HashMap param){
        String fName = checkRS(rs, "stflname") + ", " + checkRS(rs, "stffname") + " " + checkRS(rs, "stfmidname");
        String mName = checkRS(rs, "stmlname") + ", " + checkRS(rs, "stmfname") + " " + checkRS(rs, "stmmidname");
        String gName = checkRS(rs, "stglname") + ", " + checkRS(rs, "stgfname") + " " + checkRS(rs, "stgmidname");
        fName = StringUtil.scrub(fName).equals(",") ? "" : fName;
        mName = StringUtil.scrub(mName).equals(",") ? "" : mName;
        gName = StringUtil.scrub(gName).equals(",") ? "" : gName;
        String ghphone = StringUtil.formatPhone(checkRS(rs, "stghomeph") + checkRS(rs, "stghomeph1"));
        String fhphone = StringUtil.formatPhone(checkRS(rs, "stfhomeph") + checkRS(rs, "stfhomeph1"));
        String mhphone = StringUtil.formatPhone(checkRS(rs, "stmhomeph") + checkRS(rs, "stmhomeph1"));
        String shphone = StringUtil.formatPhone(checkRS(rs, "sthphone") + checkRS(rs, "sthphone1"));
        String gcphone = StringUtil.formatPhone(checkRS(rs, "stgcellph") + checkRS(rs, "stgcellph1"));
        String fcphone = StringUtil.formatPhone(checkRS(rs, "stfcellph") + checkRS(rs, "stfcellph1"));
        String mcphone = StringUtil.formatPhone(checkRS(rs, "stmcellph") + checkRS(rs, "stmcellph1"));
        
        if(!gName.equals("")){
            param.put("parentName", gName);
            if(!gcphone.equals(""))
                param.put("parentPhone", gcphone);
            else if(!ghphone.equals(""))
                param.put("parentPhone", ghphone);
            else
                param.put("parentPhone", shphone);
        }
        else if(!mName.equals("")){
            param.put("parentName", mName);
            if(!mcphone.equals(""))
                param.put("parentPhone", mcphone);
            else if(!mhphone.equals(""))
                param.put("parentPhone", mhphone);
            else
                param.put("parentPhone", shphone);
        }
        else if(!fName.equals("")){
            param.put("parentName", fName);
            if(!fcphone.equals(""))
                param.put("parentPhone", fcphone);
            else if(!fhphone.equals(""))
                param.put("parentPhone", fhphone);
            else
                param.put("parentPhone", shphone);
        }
        return param;
    }
    
    /**
     * Returns the start date of the current semester for grades 09 to 12 and null for other grades
     * or on any error.
     */
    private Date getSemStart(Connection con, HashMap param, Date date){
        Date startD = null;
        try {
            String year = (String)param.get("year");
            String district = (String)param.get("district");
            String school = (String)param.get("school");
            String grade = (String)param.get("grade");
            if (!markingPeriodHM.containsKey(school))
                markingPeriodHM.put(school, new grMarkingPeriod(con, year, district, school));
            if (grade.equals("09") || grade.equals("10") || grade.equals("11") || grade.equals("12")) {
                // A null from getSemester makes parseInt throw, which the catch turns into a null
                // start date.
                int semester = Integer.parseInt(getSemester(con, param, date));
                startD = ((grMarkingPeriod)markingPeriodHM.get(school)).getSemStartDate(semester, grade);
            }
        } catch (Exception ex) {
            startD = null;
            ex.printStackTrace();
        }
        return startD;
    }
    
    /**
     * Mirrors getSemStart for the semester end date, with the same grade limit and null on error.
     */
    private Date getSemEnd(Connection con, HashMap param, Date date){
        Date endD = null;
        try {
            String year = (String)param.get("year");
            String district = (String)param.get("district");
            String school = (String)param.get("school");
            String grade = (String)param.get("grade");
            if (!markingPeriodHM.containsKey(school))
                markingPeriodHM.put(school, new grMarkingPeriod(con, year, district, school));
            if (grade.equals("09") || grade.equals("10") || grade.equals("11") || grade.equals("12")) {
                int semester = Integer.parseInt(getSemester(con, param, date));
                endD = ((grMarkingPeriod)markingPeriodHM.get(school)).getSemEndDate(semester, grade);
            }
        } catch (Exception ex) {
            endD = null;
            ex.printStackTrace();
        }
        return endD;
    }
    
    /**
     * Returns the semester number that the school's grMarkingPeriod gives for the date and grade,
     * as text, or null on error.
     */
    private String getSemester(Connection con, HashMap param, Date date){        
        String semester = null;
        try {
            String year = (String)param.get("year");
            String district = (String)param.get("district");
            String school = (String)param.get("school");
            String grade = (String)param.get("grade");
            if (!markingPeriodHM.containsKey(school))
                markingPeriodHM.put(school, new grMarkingPeriod(con, year, district, school));
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(date);
            semester = String.valueOf(((grMarkingPeriod)markingPeriodHM.get(school)).getSemester(gc, grade));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return semester;
    }
    
    /**
     * Returns the trimmed column value; an SQL null (trim throws on it), a missing column, or the
     * literal text "null" all yield "".
     */
    private String checkRS(ResultSet rs, String code){
       String temp = "";
       try{
           temp = rs.getString(code).trim();
           temp = temp == null || temp.equals("null") ? "" : temp; 
       }catch(Exception ex){
           temp = "";
       }
       return temp;
    }
    
    private String removeNull(String temp){
       // Maps both a real null and the literal text "null" to "", so map values can be
       // concatenated into letter text directly.
       return temp == null || temp.equals("null") ? "" : temp; 
    }    
    
    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private String escapeQuote(String value){
        // For example a'b becomes a''b; null passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Joins lines with newlines in the form A1, then A2 only if not blank, then "City,State Zip"
     * only if city is not blank; zip4 is not used, and address1 is kept even when blank.
     */
    private String formatUSAddress(String address1, String address2, String city, String state, String zip){
        String addr = address1;
        if(!StringUtil.scrub(address2).equals(""))
            addr += "\n" + address2;
        if(!StringUtil.scrub(city).equals(""))
            addr += "\n" + city + "," + state + " " + zip;
            
        return addr;
    }
    
}
