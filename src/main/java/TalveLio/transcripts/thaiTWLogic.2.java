package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import com.belbetec.PamsDataTypes.Util.studentUtility;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class thaiTWLogic {

    private static PamsData getStuInfo(HashMap param, PCLDataLink dlink, secAdd sa) {
        miscLogFile.log(sa.getUserName(), _Class(), "<getStuInfo> param: " + param.toString());
        HashMap hm = null;
        String sisSchool = "";
        PamsData stuInfo = new PamsData();
        PamsData tempPD = new PamsData();

        /* Parse Parameters */
        try {
            hm = new HashMap();
            hm.put("sidno", param.get("sidno").toString());
            hm.put("district", param.get("district").toString());
            hm.put("school", param.get("stuSchool").toString());
            hm.put("year", param.get("year").toString());
        }
        catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception: getStuInfo()", e.getStackTrace());
        }

        String printType, print;
        try {
            printType = param.get("printType").toString();
        }
        catch (Exception e) {
            printType = "";
        }
        try {
            print = param.get("print").toString();
        }
        catch (Exception e) {
            print = "";
        }

        String sidno;
        try {
            sidno = param.get("sidno").toString();
        }
        catch (Exception e) {
            sidno = "";
        }
        String year;
        try {
            year = param.get("year").toString();
        }
        catch (Exception e) {
            year = "";
        }
        String school;
        try {
            school = param.get("stuSchool").toString();
        }
        catch (Exception e) {
            school = "";
        }
        String district;
        try {
            district = param.get("district").toString();
        }
        catch (Exception e) {
            district = "";
        }
        boolean useSisSchool;
        try {
            useSisSchool = Boolean.valueOf(param.get("useSisSchool").toString());
        }
        catch (Exception e) {
            useSisSchool = false;
        }

        /* get student record information */
        String sql = "select * from stu0001 where styear=? "
                + "and stdistrict=? "
                + "and stschool in (" + TalveLio.misc.StringUtil.formatCSV(StringUtil.scrub(school)) + ") "
                + "and stsidno=? "
                + "order by stedate desc";
        miscLogFile.log(sa.getUserName(), _Class(), "<getStuInfo> QUERY: " + sql);
        ResultSet rs = null;
        try {
            PreparedStatement ps = dlink.getConnection().prepareStatement(sql,
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, year);
            ps.setString(2, district);
            ps.setString(3, sidno);
            rs = ps.executeQuery();
            /* set header first, then get all rows */
            if (rs.last()) {
                Vector headerV = new Vector(1, 1);
                for (int colNum = 1; colNum <= rs.getMetaData().getColumnCount(); colNum++) {
                    String col = rs.getMetaData().getColumnName(colNum);
                    col = col == null ? "" : col.trim();
                    headerV.addElement(col);
                }//end for
                tempPD.set_HEADER(headerV);
                /* now get the row(s) */
                rs.beforeFirst();
                Vector v;
                int numCol = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    v = new Vector();
                    for (int i = 0; i < numCol; i++) {
                        String st = rs.getString(i + 1);
                        st = st == null ? "" : st.trim();
                        if (i == headerV.indexOf("stsisschool")) {
                            // fall back to stschool when the record has no sis school
                            if (st.equals("")) {
                                st = StringUtil.scrub(rs.getString("stschool"));
                            }
                            sisSchool = st;
                        }
                        v.add(st);
                    }//end for
                    tempPD.addRow(v);
                }//end while
            }
        }
        catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception: getStuInfo()", e.getStackTrace());
        }

        if (DEBUG()) {
            System.out.println("SISSCHOOL: " + sisSchool);
        }
        hm.put("sisSchoolNum", sisSchool);
        try {
            rs.close();
            /* convert populated Pamsdata into studentRecord */
            studentUtility su = new studentUtility();
            su.setPamsData(tempPD);
            Vector row = new Vector();
            studentRecord stuRec = su.getStudentRecord();
            row.add(stuRec);
            stuInfo.addRow(row);
            String grd = stuRec.getStgrade();
            String EDate = stuRec.getStedate();
            String LDate = stuRec.getStldate();

            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            Date entryDate = EDate.isEmpty() ? null : dateFormat.parse(EDate);
            SchoolCalendar cal = new SchoolCalendar(dlink.getConnection(), district, school, year, grd);
            String datefrom = cal.getSchoolStartDate("MM/dd/yyyy");
            // if the entry date was after the school start date then 
            // we should use the student's entry date
            if (entryDate != null) {
                if (entryDate.after(cal.getSchoolStartDate())) {
                    datefrom = EDate;
                }
            }
            String datethru = LDate.isEmpty() ? cal.getSchoolEndDate("MM/dd/yyyy") : LDate;

            if (datefrom.isEmpty()) {
                datefrom = null;
            }
            if (datethru.isEmpty()) {
                datethru = null;
            }

            Date fromDate = datefrom != null ? dateFormat.parse(datefrom) : new Date();
            Date toDate = datethru != null ? dateFormat.parse(datethru) : new Date();

            PamsData diplomaPathPD = getDiplomaPath(dlink, sa);
            PamsData diplomaEndorsementPD = getDiplomaEndorsement(dlink, sa);
            PamsData ibcPD = getIBC(dlink, sa, year);
            PamsData careerOptionPD = getCareerOption(dlink, sa);
            PamsData concentrationPD = getConcentration(dlink, sa);

            // diploma path codes stored under SPEC
            String specPath = "'OM1','OM2','OM3','OM4','OM5','COA','COB','COD','CO4','CTU','CT4','COJ'";
            isInCodeStore inSpec = new isInCodeStore(fromDate, toDate,
                    dlink.getConnection(),
                    district,
                    "SPEC",
                    stuRec.getStsidno(),
                    specPath);
            String code = inSpec.getCodes(stuRec.getStsidno());
            Vector codes = new Vector();
            codes.addElement(code);
            stuInfo.addRow(codes);

            // Get School Name for sisSchool num
            if (useSisSchool) {
                Vector sisSchoolInfo = getSchoolName(sa, dlink, district, sisSchool, year);
                try {
                    hm.put("sisSchoolName", (String) sisSchoolInfo.elementAt(0));
                }
                catch (Exception e) {
                    hm.put("sisSchoolName", "");
                }
                if (DEBUG()) {
                    System.out.println("sisSChool Vector: " + sisSchoolInfo.toString());
                }
                stuInfo.addRow(sisSchoolInfo);
            } else {
                stuInfo.addRow(new Vector());
            }

            // +++++++++++++++++++++++++++++++++++++++++++++
            // get records from VOCATIONAL TABLE
            // +++++++++++++++++++++++++++++++++++++++++++++
            sql = "select vodiploma_end2, voibc, vocareeroption, vovoarea1, vovoarea2, vovoarea3, vovoarea4  from vocational "
                    + "where voyear <=? "
                    + "and vodistrict=? "
                    + "and vosidno=? "
                    + "order by voyear";

            miscLogFile.log(sa.getUserName(), _Class(), "<getStuInfo> QUERY: " + sql);
            rs = null;
            try {
                PreparedStatement vps = dlink.getConnection().prepareStatement(sql,
                        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                vps.setString(1, year);
                vps.setString(2, district);
                vps.setString(3, sidno);
                rs = vps.executeQuery();
                if (rs.last()) {
                    String[] pathArray;
                    String[] endorsementArray;
                    String[] ibcArray;
                    String value;
                    Vector vocational = new Vector();
                    vocational.addElement(StringUtil.scrub(rs.getString("vodiploma_end2")));
                    vocational.addElement(StringUtil.scrub(rs.getString("voibc")));
                    vocational.addElement(StringUtil.scrub(rs.getString("vocareeroption")));
                    StringBuffer pathDescB = new StringBuffer();
                    StringBuffer endorsementDescB = new StringBuffer();
                    StringBuffer ibcDescB = new StringBuffer();
                    StringBuffer careerOptDescB = new StringBuffer();
                    StringBuffer concentrationB = new StringBuffer();
                    StringBuffer concentrationDescB = new StringBuffer();

                    // parse multi value codes
                    pathArray = code.split(",");
                    for (String pathCode : pathArray) {
                        if (pathDescB.length() > 0) {
                            pathDescB.append(", ");
                        } else {
                            pathDescB.append("Diploma Path: ");
                        }

                        pathDescB.append(setCodeDescription(diplomaPathPD, pathCode));
                    }

                    // parse multi value codes
                    endorsementArray = StringUtil.scrub(rs.getString("vodiploma_end2")).split(",");
                    for (String endorsementCode : endorsementArray) {
                        if (endorsementDescB.length() > 0) {
                            endorsementDescB.append(", ");
                        } else {
                            endorsementDescB.append("Diploma Endorsements: ");
                        }

                        endorsementDescB.append(setCodeDescription(diplomaEndorsementPD, endorsementCode));
                    }

                    // parse multi value codes
                    ibcArray = StringUtil.scrub(rs.getString("voibc")).split(",");
                    for (String ibcCode : ibcArray) {
                        if (ibcDescB.length() > 0) {
                            ibcDescB.append(", ");
                        } else {
                            ibcDescB.append("IBC: ");
                        }

                        ibcDescB.append(setCodeDescription(ibcPD, ibcCode));
                    }

                    careerOptDescB.append("Career Options: ");

                    careerOptDescB.append(setCodeDescription(careerOptionPD, StringUtil.scrub(rs.getString("vocareeroption"))));

                    // collect the concentration areas
                    value = StringUtil.scrub(rs.getString("vovoarea1"));
                    if (!value.isEmpty()) {
                        concentrationDescB.append("Concentration: ");
                        concentrationB.append(value);

                        concentrationDescB.append(setCodeDescription(concentrationPD, value));
                    }

                    value = StringUtil.scrub(rs.getString("vovoarea2"));
                    if (!value.isEmpty()) {
                        if (concentrationB.length() > 0) {
                            concentrationB.append(", ");
                            concentrationDescB.append(", ");
                        } else {
                            concentrationDescB.append("Concentration: ");
                        }

                        concentrationB.append(value);

                        concentrationDescB.append(setCodeDescription(concentrationPD, value));
                    }

                    value = StringUtil.scrub(rs.getString("vovoarea3"));
                    if (!value.isEmpty()) {
                        if (concentrationB.length() > 0) {
                            concentrationB.append(", ");
                            concentrationDescB.append(", ");
                        } else {
                            concentrationDescB.append("Concentration: ");
                        }

                        concentrationB.append(value);

                        concentrationDescB.append(setCodeDescription(concentrationPD, value));
                    }

                    value = StringUtil.scrub(rs.getString("vovoarea4"));
                    if (!value.isEmpty()) {
                        if (concentrationB.length() > 0) {
                            concentrationB.append(", ");
                            concentrationDescB.append(", ");
                        } else {
                            concentrationDescB.append("Concentration: ");
                        }

                        concentrationB.append(value);

                        concentrationDescB.append(setCodeDescription(concentrationPD, value));
                    }

                    vocational.addElement(StringUtil.scrub(concentrationB.toString()));


                    if (concentrationDescB.length() < 1) {
                        concentrationDescB.append("Concentration: ");
                    }

                    vocational.addElement(StringUtil.scrub(pathDescB.toString()) + "\n"
                            + StringUtil.scrub(endorsementDescB.toString()) + "\n"
                            + StringUtil.scrub(ibcDescB.toString()) + "\n"
                            + StringUtil.scrub(careerOptDescB.toString()) + "\n"
                            + StringUtil.scrub(concentrationDescB.toString()));

                    stuInfo.addRow(vocational);
                } else {
                    stuInfo.addRow(new Vector());
                }

            }
            catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getStuInfo()", e.getStackTrace());
            }
        }
        catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getStuInfo()", e.getStackTrace());
        }
        return stuInfo;
    }

    private static PamsData getDiplomaPath(PCLDataLink dlink, secAdd sa) {
        PamsData pd = new PamsData();

        manReader mr = new manReader(sa, dlink);
        pd = mr.getPamsData("sped1");


        // set column headers of pd

        Vector headerV = new Vector(1, 1);
        headerV.addElement("Code");
        headerV.addElement("Comment");
        pd.set_HEADER(headerV);



        // insert blank row at beginning of Vector
        Vector r = new Vector();
        r.addElement(" ");
        r.addElement("");

        pd.get_ROWS().insertElementAt(r, 0);

        return pd;
    }

    private static PamsData getDiplomaEndorsement(PCLDataLink dlink, secAdd sa) {
        PamsData pd = new PamsData();

        manReader mr = new manReader(sa, dlink);
        pd = mr.getPamsData("diploma_endorsements");


        // set column headers of pd

        Vector headerV = new Vector(1, 1);
        headerV.addElement("Code");
        headerV.addElement("Comment");
        pd.set_HEADER(headerV);



        // insert blank row at beginning of Vector
        Vector r = new Vector();
        r.addElement(" ");
        r.addElement("");

        pd.get_ROWS().insertElementAt(r, 0);

        return pd;
    }

    private static PamsData getIBC(PCLDataLink dlink, secAdd sa, String _YEAR) {
        PamsData pd = new PamsData();

        manReader mr = new manReader(sa, dlink);
        if (!_YEAR.equals("")) {
            try {

                int year = Integer.parseInt(_YEAR);
                if (year > 1415) {
                    pd = mr.getPamsData("ibc_cert_2015");
                } else {
                    pd = mr.getPamsData("ibc_cert");
                }

            }
            catch (Exception e) {
                pd = mr.getPamsData("ibc_cert_2015");

            }

        } else {
            pd = mr.getPamsData("ibc_cert_2015");
        }


        // set column headers of pd

        Vector headerV = new Vector(1, 1);
        headerV.addElement("Code");
        headerV.addElement("Comment");
        pd.set_HEADER(headerV);



        // insert blank row at beginning of Vector
        Vector r = new Vector();
        r.addElement(" ");
        r.addElement("");

        pd.get_ROWS().insertElementAt(r, 0);

        return pd;
    }

    private static PamsData getCareerOption(PCLDataLink dlink, secAdd sa) {
        PamsData pd = new PamsData();

        manReader mr = new manReader(sa, dlink);
        pd = mr.getPamsData("career_option_codes");


        // set column headers of pd

        Vector headerV = new Vector(1, 1);
        headerV.addElement("Code");
        headerV.addElement("Comment");
        pd.set_HEADER(headerV);



        // insert blank row at beginning of Vector
        Vector r = new Vector();
        r.addElement(" ");
        r.addElement("");

        pd.get_ROWS().insertElementAt(r, 0);

        return pd;
    }

    private static PamsData getConcentration(PCLDataLink dlink, secAdd sa) {
        PamsData pd = new PamsData();

        manReader mr = new manReader(sa, dlink);
        pd = mr.getPamsData("vocational_concentration");


        // set column headers of pd

        Vector headerV = new Vector(1, 1);
        headerV.addElement("Code");
        headerV.addElement("Comment");
        pd.set_HEADER(headerV);



        // insert blank row at beginning of Vector
        Vector r = new Vector();
        r.addElement(" ");
        r.addElement("");

        pd.get_ROWS().insertElementAt(r, 0);

        return pd;
    }

    private static String setCodeDescription(PamsData pd, String code) {
        // set equal to EMPTY string
        String desc = "";


        try {
            if (pd.beforeFirst()) {
                while (pd.next()) {
                    desc = pd.getString("Code") != null ? pd.getString("Code").trim() : "";
                    // see if code matches desc
                    if (desc.equals(code)) {
                        // if matches... then set desc
                        desc = pd.getString("Comment") != null ? pd.getString("Comment").trim() : "";
                        break;

                    } else {
                        // no match, clear desc
                        desc = "";
                    }
                }

            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        //attach desc to the value
        return StringUtil.scrub((code + " " + desc));
    }
}
