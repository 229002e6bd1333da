package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.sched.scIGPLogic;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.programsRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Assembles one student's master data as a single PamsData row whose slot positions are fixed and
 * read by position.
 */
public class webStuMaster {


    /**
     * Builds the student master data PamsData<br/>
     * This is the studentRecord + optional program data + the other stuff<br/>
     * the expected order is<br/>
     * studentUtility.getStudentRecord() - studentRecord<br/>
     * programsRecord - programsRecord or ""<br/>
     * AddressRecord - mailAddressRecord<br/>
     * AddressRecord - physAddressRecord<br/>
     * AddressRecord - gmailAddressRecord<br/>
     * AddressRecord - gphysAddressRecord<br/>
     * AddressRecord - faddressRecord<br/>
     * AddressRecord - maddressRecord<br/>
     * AddressRecord - eaddressRecord<br/>
     * AddressRecord - morningAddressRecord<br/>
     * AddressRecord - eveningAddressRecord<br/>
     * PamsData - SPEC<br/>
     * PamsData - CLUBS<br/>
     * PamsData - SPORTS<br/>
     * PamsData - PROGRAMS<br/>
     * PamsData - IGP<br/>
     * @param con java.sql.Connection
     * @param param HashMap
     * @param sa secAdd
     * @return PamsData
     */
    public static PamsData buildStuMasterRecord(Connection con, HashMap param, secAdd sa) {

        PamsData returnData = new PamsData();

        // create utility class objects with the con
        // needed to get data
        PCLDataLink dlink = new PCLDataLink(con);

        // Get student record
        studentUtility studentData = buildStudentRecord(con, param, sa);

        // A missing key unboxes null and throws, and a non-Boolean value fails the cast; both are
        // swallowed, so allData stays false.
        boolean allData = false;
        try {
            allData = (Boolean) param.get("allData");
        }
        catch (Exception e) {
        }

        // create the vector for row with the new values
        Vector rowV = new Vector(1, 1);
        rowV.addElement(studentData.getStudentRecord());

        // PRECAUTION - ONLY Call student programs if allData = true
        // if you leave empty string you need to like test if
        // data in it a.k.a instance of programsRecord
        if (allData) {
            // The programs lookup and the IGP block below only run when allData is true.
            programsRecord prRecord = loadProgramsData(con, param, sa);
            rowV.addElement(prRecord);
        }
        else {
            // The empty string holds slot 1 so every later slot keeps its index; readers must test
            // for programsRecord before casting.
            rowV.addElement("");
        }

        // get the mail address record
        AddressRecord mailAddressRecord = new AddressRecord();
        // Each address keeps an empty AddressRecord if its lookup throws, so slots 2 to 10 always
        // hold an AddressRecord.
        try {
            mailAddressRecord = getAddressData.getAddressRecord(sa, dlink, studentData.getStudentRecord().getStaddressaduuid());
        }
        catch (Exception e) {
        }

        AddressRecord physAddressRecord = new AddressRecord();
        try {
            physAddressRecord = getAddressData.getAddressRecord(sa, dlink, studentData.getStudentRecord().getStaddress911aduuid());
        }
        catch (Exception e) {
        }

        AddressRecord gmailAddressRecord = new AddressRecord();
        try {
            gmailAddressRecord = getAddressData.getAddressRecord(sa, dlink, studentData.getStudentRecord().getStgaddressaduuid());
        }
        catch (Exception e) {
        }

        AddressRecord gphysAddressRecord = new AddressRecord();
        try {
            gphysAddressRecord = getAddressData.getAddressRecord(sa, dlink, studentData.getStudentRecord().getStgaddress911aduuid());
        }
        catch (Exception e) {
        }

        AddressRecord faddressRecord = new AddressRecord();
        try {
            faddressRecord = getAddressData.getAddressRecord(sa, dlink, studentData.getStudentRecord().getStfaddressaduuid());
        }
        catch (Exception e) {
        }

        AddressRecord maddressRecord = new AddressRecord();
        try {
            maddressRecord = getAddressData.getAddressRecord(sa, dlink, studentData.getStudentRecord().getStmaddressaduuid());
        }
        catch (Exception e) {
        }

        AddressRecord eaddressRecord = new AddressRecord();
        try {
            eaddressRecord = getAddressData.getAddressRecord(sa, dlink, studentData.getStudentRecord().getSteaddressaduuid());
        }
        catch (Exception e) {
        }

        AddressRecord morningAddressRecord = new AddressRecord();
        try {
            morningAddressRecord = getAddressData.getAddressRecord(sa, dlink, studentData.getStudentRecord().getStmorningbusaduuid());
        }
        catch (Exception e) {
        }

        AddressRecord eveningAddressRecord = new AddressRecord();
        try {
            eveningAddressRecord = getAddressData.getAddressRecord(sa, dlink, studentData.getStudentRecord().getSteveningbusaduuid());
        }
        catch (Exception e) {
        }

        // figure out if the student is homebound
        Date schoolStart = new Date();
        // These reads sit outside any try, so a failure here goes to the caller instead of giving
        // a partial row.
        String school = studentData.getStudentRecord().getStschool();
        String district = studentData.getStudentRecord().getStdistrict();
        String year = studentData.getStudentRecord().getStyear();
        miscJPAMSUtils mju = new miscJPAMSUtils(dlink.getConnection());
        schoolStart = mju.getSchoolStart(school, district, "", year);

        // All four code store lookups share the same school start, district and student id, and
        // run whatever allData is.
        isInCodeStore inSpec = new isInCodeStore(schoolStart, con, studentData.getStudentRecord().getStdistrict(), "SPEC", "", studentData.getStudentRecord().getStsidno(), false);
        isInCodeStore inClub = new isInCodeStore(schoolStart, con, studentData.getStudentRecord().getStdistrict(), "CLUBS", "", studentData.getStudentRecord().getStsidno(), false);
        isInCodeStore inSport = new isInCodeStore(schoolStart, con, studentData.getStudentRecord().getStdistrict(), "SPORTS", "", studentData.getStudentRecord().getStsidno(), false);
        isInCodeStore inProgram = new isInCodeStore(schoolStart, con, studentData.getStudentRecord().getStdistrict(), "PROGRAMS", "", studentData.getStudentRecord().getStsidno(), false);

        PamsData specPD = inSpec.getRecords(studentData.getStudentRecord().getStsidno());
        PamsData clubPD = inClub.getRecords(studentData.getStudentRecord().getStsidno());
        PamsData sportPD = inSport.getRecords(studentData.getStudentRecord().getStsidno());
        PamsData programPD = inProgram.getRecords(studentData.getStudentRecord().getStsidno());

        // look through SPEC for homebound - check
        try {
            // Homebound is only ever set true here, never cleared, so a flag already set on the
            // record survives.
            while (specPD.next()) {
                // this is a codeStoreRecord
                codeStoreRecord csr = (codeStoreRecord) specPD.getObject("data");
                // A null code throws, ends the loop and skips the rewind, leaving the cursor part
                // way through.
                String data = csr.getCscode();
                // if HS or HB then setting boolean true
                if (data.equals("HS") || data.equals("HB")) {
                    studentData.getStudentRecord().setIsHomebound(true);
                }
            }
            // set back to BFR
            specPD.beforeFirst();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // look through PROGRAMS for homebound - check
        try {
            while (programPD.next()) {
                // this is a codeStoreRecord
                codeStoreRecord csr = (codeStoreRecord) programPD.getObject("data");
                String data = csr.getCscode();
                // if 17 then setting boolean true
                if (data.equals("17")) {
                    studentData.getStudentRecord().setIsHomebound(true);
                }
            }
            // The cursor is rewound because this PamsData goes into the returned row and readers
            // iterate it from the start.
            programPD.beforeFirst();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Start figuring out IGP
        PamsData igpPD = new PamsData();
        try {
            if (allData) {

                // These puts change the caller's HashMap, so the keys stay there after this method
                // returns.
                param.put("country", StringUtil.scrub(sa.getCountry()));
                param.put("state", StringUtil.scrub(sa.getState()));

                param.put("year", studentData.getStudentRecord().getStyear());
                param.put("district", studentData.getStudentRecord().getStdistrict());
                param.put("school", studentData.getStudentRecord().getStschool());
                param.put("sidno", studentData.getStudentRecord().getStsidno());
                param.put("stugrade", studentData.getStudentRecord().getStgrade());

                param.put("sturecnum", studentData.getStudentRecord().getRecnum());
                param.put("stleavecode", studentData.getStudentRecord().getStlcode());
                param.put("lname", studentData.getStudentRecord().getStlname());
                param.put("fname", studentData.getStudentRecord().getStfname());
                param.put("mname", studentData.getStudentRecord().getStmidname());

                // Set to this one student's id, so the IGP lookup receives a single sidno.
                param.put("sidnos", studentData.getStudentRecord().getStsidno());  //to be sure for getAllStudentsIGP()
                try {

                    // True when the scrubbed code contains a 9 anywhere, so both 9 and 19 count; a
                    // failure records false.
                    param.put("isT9stu", StringUtil.scrub(studentData.getStudentRecord().getStfcode()).contains("9"));
                }
                catch (Exception e) {
                    param.put("isT9stu", false);
                }

                // Elapsed time of the IGP call, printed to stdout in milliseconds.
                long start = (new Date()).getTime();
                igpPD = scIGPLogic.getAllStudentsIGP(con, param, sa);
                long end = (new Date()).getTime();
                System.out.println("----------scIGPLogic time = " + (end - start));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }


        // everything goes in in variable order
        rowV.addElement(mailAddressRecord);
        rowV.addElement(physAddressRecord);
        rowV.addElement(gmailAddressRecord);
        rowV.addElement(gphysAddressRecord);
        rowV.addElement(faddressRecord);
        rowV.addElement(maddressRecord);
        rowV.addElement(eaddressRecord);
        rowV.addElement(morningAddressRecord);
        rowV.addElement(eveningAddressRecord);
        // The code store results follow the addresses in SPEC, CLUBS, SPORTS, PROGRAMS order, with
        // IGP last at index 15.
        rowV.addElement(specPD);
        rowV.addElement(clubPD);
        rowV.addElement(sportPD);
        rowV.addElement(programPD);
        rowV.addElement(igpPD);

        try {
            // If adding the row fails, the trace is printed and a PamsData with no rows is
            // returned.
            returnData.addRow(rowV);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return returnData;
    }
    
}
