package TalveLio.transcripts;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Vector;

public class thaiTWLogic {

    private static HashMap getCourseTypes(PCLDataLink dLink) {
        HashMap courseTypeMap = new HashMap();

        // set course type values, from manReader
        manReader mr = new manReader(dLink);
        Vector codes = mr.getVector("course_type");
        for (int i = 0; i < codes.size(); ++i) {
            String code = (String) codes.elementAt(i);
            String province = "";

            code = TalveLio.misc.StringUtil.scrub(code);

            if (code.indexOf(" ") >= 0) {
                province = code.substring(code.indexOf(" ") + 1, code.length());
                code = code.substring(0, code.indexOf(" "));

                code = code.trim();
                province = province.trim();

                courseTypeMap.put(code, province);
            }
        }

        return courseTypeMap;
    }

    protected static boolean allowPartial(secAdd sa, PCLDataLink dlink, String year, String district, String school, String grade) {
        ResultSet rs = null;
        String EMPTY_STRING2 = "";
        String sql = "select swtrpartcredit, swtrgdfrom, swtrgdthru from switches where swdistrict='" + district + "' ";

        if (school.equals("700") == false) {
            sql += " and swschool='" + school + "' ";
        }

        sql += " and swyear='" + year + "' and swrectype='13'";

        String allowSwitches = EMPTY_STRING2, gdfm = EMPTY_STRING2, gdto = EMPTY_STRING2;

        try {
            rs = dlink.executeQuery(sql, false);
            //In order to check grade type, we must loop through results until they are all gone and compare grades
            if (rs.first()) {
                do {
                    try {
                        allowSwitches = rs.getString("swtrpartcredit").trim();
                    } catch (NullPointerException e) {
                        allowSwitches = EMPTY_STRING2;
                    }

                    try {
                        gdfm = rs.getString("swtrgdfrom").trim();
                    } catch (NullPointerException e) {
                        gdfm = EMPTY_STRING2;
                    }

                    try {
                        gdto = rs.getString("swtrgdthru").trim();
                    } catch (NullPointerException e) {
                        gdto = EMPTY_STRING2;
                    }

                    int iGdfm = parseInt(gdfm);
                    int iGdto = parseInt(gdto);

                    //If record is matched, return
                    if (parseInt(grade) >= iGdfm && parseInt(grade) <= iGdto) {
                        return (allowSwitches.equals("Y"));
                    }
                } while (rs.next());
            }

            rs.close();
            rs = null;
        } catch (SQLException e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: allow()", e.getStackTrace());
        }

        //No grade range matched: allow unless the last switch read is "N" or empty
        return (!allowSwitches.equals("N") && allowSwitches.length() != 0);
    }

    private static String getQPDecimal(secAdd sa, PCLDataLink dlink, String year, String district, String school, String grade) {
        ResultSet rs = null;
        String qpDecimalVal = "0";

        //Run query if grade is present
        if (!StringUtil.scrub(grade).isEmpty()) {
            String sql = "select swpgdecimal from switches where swdistrict='" + district + "' ";
            if (school.equals("700") == false) {
                sql += " and swschool='" + school + "' ";
            }
            sql += " and swyear='" + year + "' and swrectype='07' and to_number(swpggdfrom,'00') <= to_number('" + grade + "','00') and to_number(swpggdthru,'00') >= to_number('" + grade + "','00') ";

            //For Thailand, grade codes are matched with a three-digit format
            if (sa.getCountry().equalsIgnoreCase("TH")) {
                sql = "select swpgdecimal from switches where swdistrict='" + district + "' ";
                if (school.equals("700") == false) {
                    sql += " and swschool='" + school + "' ";
                }
                sql += " and swyear='" + year + "' and swrectype='07' and to_number(swpggdfrom,'000') <= to_number('" + grade + "','000') and to_number(swpggdthru,'000') >= to_number('" + grade + "','000') ";
            }

            if (DEBUG()) {
                System.out.println("GET AP DECIMAL: " + sql);
            }

            try {
                rs = dlink.executeQuery(sql);
                if (rs.first()) {
                    qpDecimalVal = rs.getString("swpgdecimal");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return qpDecimalVal;
    }

    //Method sets a HashMap for all the sponsor school names and codes
    private static HashMap getAllSchools(secAdd sa, PCLDataLink dlink, String district, String year) {
        HashMap schools = new HashMap();

        String sql = "select distinct on(spschool) spschool, spname from sponsor "
                + "WHERE spdistrict = '" + district + "' "
                + "AND SPYEAR = '" + year + "'";
        ResultSet rs = null;
        try {
            rs = dlink.executeQuery(sql);
            rs.beforeFirst();
            while (rs.next()) {
                schools.put(rs.getString("spschool").trim(), rs.getString("spname").trim());
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getAllSchools()", e.getStackTrace());
        }
        return schools;
    }

    private static Vector getSchoolName(secAdd sa, PCLDataLink dlink, String district, String stschool, String year) {
        Vector items = new Vector();
        String sql = "select distinct s2.spname as distName, s1.spname, s1.sppcity, s1.spstate, s1.sppzip, "
                + "s1.sppaddress1, s1.spphone1, s1.spphone2, s1.sppaddruuid  from sponsor s1, sponsor s2 where s1.spdistrict = '" + district.trim() + "' "
                + "and s1.spdistrict = s2.spdistrict "
                + "and s1.spschool = '" + stschool.trim() + "' "
                + "and s1.spyear='" + year + "' "
                + "and s1.spyear = s2.spyear "
                + "and s2.spschool='" + "700" + "'";

        try {
            if (DEBUG()) {
                System.out.println("SSSQL: " + sql);
            }

            miscLogFile.log(sa.getUserName(), _Class(), "<SPONSOR QUERY - School Name>" + sql);
            ResultSet rs = dlink.executeQuery(sql);
            rs.first();

            try {
                items.add(rs.getString("spname").trim());
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("sppcity"));
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("spstate"));
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("sppzip"));
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("sppaddress1"));
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("spphone1"));
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("spphone2"));
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("distName"));
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("sppaddruuid"));
            } catch (Exception e) {
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getSchoolName()", e.getStackTrace());
        }

        return items;
    }

    private static String getPrincipalName(secAdd sa, PCLDataLink dlink, String district, String stschool, String year) {
        String principalName = "";
        String sql = "select distinct on(spschool) spprinclname, spprincfname, spprincmidname, spprinctitle, spprincsuffix from sponsor "
                + "WHERE spdistrict = '" + district + "' "
                + "AND SPYEAR = '" + year + "' "
                + "and spschool = '" + stschool + "' ";

        try {
            if (DEBUG()) {
                System.out.println("SSSQL: " + sql);
            }

            miscLogFile.log(sa.getUserName(), _Class(), "<SPONSOR QUERY - Principal Name>" + sql);
            ResultSet rs = dlink.executeQuery(sql);
            rs.first();

            try {
                principalName += StringUtil.scrub(rs.getString("spprinctitle").trim());
            } catch (Exception e) {
            }
            principalName = StringUtil.scrub(principalName);
            try {
                principalName += " " + StringUtil.scrub(rs.getString("spprincfname").trim());
            } catch (Exception e) {
            }
            principalName = StringUtil.scrub(principalName);
            try {
                principalName += " " + StringUtil.scrub(rs.getString("spprincmidname").trim());
            } catch (Exception e) {
            }
            principalName = StringUtil.scrub(principalName);
            try {
                principalName += " " + StringUtil.scrub(rs.getString("spprinclname").trim());
            } catch (Exception e) {
            }
            principalName = StringUtil.scrub(principalName);
            try {
                principalName += " " + StringUtil.scrub(rs.getString("spprincsuffix").trim());
            } catch (Exception e) {
            }
            principalName = StringUtil.scrub(principalName);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getSchoolName()", e.getStackTrace());
        }

        return principalName;
    }

    private static String getLastSchoolYear(secAdd sa, String year) {
        int lastyr = Integer.parseInt(year.substring(0, 2));
        lastyr += 100;

        if (lastyr >= 100) {
            lastyr -= 100;
        }
        String stuyear = Integer.toString(lastyr > 0 ? lastyr - 1 : 99);
        int yearLen = stuyear.length();
        for (int pad = yearLen; pad < 2; ++pad) {
            stuyear = "0" + stuyear;
        }
        int nextyr = lastyr;

        if (nextyr >= 100) {
            nextyr -= 100;
        }
        String stunyear = Integer.toString(nextyr);
        yearLen = stunyear.length();
        for (int pad = yearLen; pad < 2; ++pad) {
            stunyear = "0" + stunyear;
        }
        stuyear += stunyear;
        miscLogFile.log(sa.getUserName(), _Class(), "Current Year: " + year + " Previous Year: " + stuyear);
        return stuyear;
    }

    private static HashMap setGPA(secAdd sa, PCLDataLink dlink, String school, String district, String year, String sidno, boolean roundGPA) {
        //Falls back to the previous school year when the current year's alp_poss is zero

        HashMap gpaData = setGPA(dlink, sa, school, district, year, sidno, roundGPA);
        String alp_poss = StringUtil.scrub((String) gpaData.get("alp_poss"));

        if (alp_poss.matches("0\\.0+")) {
            gpaData = setGPA(dlink, sa, school, district, getLastSchoolYear(sa, year), sidno, roundGPA);
        }

        return gpaData;
    }

    private static HashMap setGPA(PCLDataLink dlink, secAdd sa, String school, String district, String year, String sidno, boolean roundGPA) {

        HashMap gpaData = new HashMap();

        ResultSet rs = null;

        String sql = "select gpcumgparawi, gpcumgparawr, gpcumgpaalpui, "
                + "gpcumgpaalpur, gpcumgpaalpli, gpcumgpaalplr, "
                + "gpcumgpanumui, gpcumgpanumur, gpcumgpanumli, "
                + "gpcumgpanumlr,gprankinclass, gpnuminclass,  gpcarnunitse, gpcarnunitsp, "
                + "gpfloat0, gpcumgpaalpposs, gpcumgpanumposs  "
                + "from stugpa where gpdistrict='" + district + "' ";

        if (school.equals("700") == false) {
            sql += " and gpschool='" + school + "' ";
        }

        sql += " and gpschool != '700' and gpyear='" + year + "' and gpsidno='" + sidno + "' ";

        try {

            miscLogFile.log(sa.getUserName(), _Class(), "<GPA QUERY>" + sql);

            DecimalFormat df = null;
            //Two decimal places for district 010
            if (district.equals("010")) {
                df = new DecimalFormat("0.00");
            } else {
                //Condition for rounding GPA to 4 or 5 decimal places
                if (roundGPA) {
                    df = new DecimalFormat("0.00000");
                } else {
                    df = new DecimalFormat("0.0000");
                }
            }

            rs = dlink.executeQuery(sql, false);

            float alp_rawi;
            float alp_rawr;
            float alp_ui;
            float alp_ur;
            float alp_li;
            float alp_lr;
            float num_ui;
            float num_ur;
            float num_li;
            float num_lr;
            float alp_poss;
            float num_poss;
            float rank;
            float numinclass;
            float gpcarnunits_e;
            float gpcarnunits_p;

            if (rs.last()) {
                int n = rs.getRow();
                alp_rawi = (n > 0 ? rs.getFloat("gpcumgparawi") : 0);
                alp_rawr = (n > 0 ? rs.getFloat("gpcumgparawr") : 0);
                alp_ui = (n > 0 ? rs.getFloat("gpcumgpaalpui") : 0);
                alp_ur = (n > 0 ? rs.getFloat("gpcumgpaalpur") : 0);
                alp_li = (n > 0 ? rs.getFloat("gpcumgpaalpli") : 0);
                alp_lr = (n > 0 ? rs.getFloat("gpcumgpaalplr") : 0);
                num_ui = (n > 0 ? rs.getFloat("gpcumgpanumui") : 0);
                num_ur = (n > 0 ? rs.getFloat("gpcumgpanumur") : 0);
                num_li = (n > 0 ? rs.getFloat("gpcumgpanumli") : 0);
                num_lr = (n > 0 ? rs.getFloat("gpcumgpanumlr") : 0);
                alp_poss = (n > 0 ? rs.getFloat("gpcumgpaalpposs") : 0);
                num_poss = (n > 0 ? rs.getFloat("gpcumgpanumposs") : 0);
                gpcarnunits_p = (n > 0 ? rs.getFloat("gpcarnunitsp") : 0);
                gpcarnunits_e = (n > 0 ? rs.getFloat("gpcarnunitse") : 0);
                rank = (n > 0 ? rs.getInt("gprankinclass") : 0);
                numinclass = (n > 0 ? rs.getInt("gpnuminclass") : 0);
            } else {
                alp_rawi = 0;
                alp_rawr = 0;
                alp_ui = 0;
                alp_ur = 0;
                alp_li = 0;
                alp_lr = 0;
                num_ui = 0;
                num_ur = 0;
                num_li = 0;
                num_lr = 0;
                alp_poss = 0;
                num_poss = 0;
                gpcarnunits_p = 0;
                gpcarnunits_e = 0;
                rank = 0;
                numinclass = 0;
            }

            try {
                gpaData.put("alp_rawi", df.format(alp_rawi));
            } catch (Exception e) {
                gpaData.put("alp_rawi", df.format(alp_rawi));
            }
            try {
                gpaData.put("alp_rawr", df.format(alp_rawr));
            } catch (Exception e) {
                gpaData.put("alp_rawr", df.format(alp_rawr));
            }
            try {
                gpaData.put("alp_ui", df.format(alp_ui));
            } catch (Exception e) {
                gpaData.put("alp_ui", df.format(alp_ui));
            }
            try {
                gpaData.put("alp_ur", df.format(alp_ur));
            } catch (Exception e) {
                gpaData.put("alp_ur", df.format(alp_ur));
            }
            try {
                gpaData.put("alp_li", df.format(alp_li));
            } catch (Exception e) {
                gpaData.put("alp_li", df.format(alp_li));
            }
            try {
                gpaData.put("alp_lr", df.format(alp_lr));
            } catch (Exception e) {
                gpaData.put("alp_lr", df.format(alp_lr));
            }
            try {
                gpaData.put("num_ui", df.format(num_ui));
            } catch (Exception e) {
                gpaData.put("num_ui", df.format(num_ui));
            }
            try {
                gpaData.put("num_ur", df.format(num_ur));
            } catch (Exception e) {
                gpaData.put("num_ur", df.format(num_ur));
            }
            try {
                gpaData.put("num_li", df.format(num_li));
            } catch (Exception e) {
                gpaData.put("num_li", num_lr);
            }
            try {
                gpaData.put("num_lr", df.format(num_lr));
            } catch (Exception e) {
                gpaData.put("num_lr", num_lr);
            }
            try {
                gpaData.put("alp_poss", df.format(alp_poss));
            } catch (Exception e) {
                gpaData.put("alp_poss", alp_poss);
            }
            try {
                gpaData.put("num_poss", df.format(num_poss));
            } catch (Exception e) {
                gpaData.put("num_poss", num_poss);
            }
            gpaData.put("rank", rank);
            gpaData.put("numInClass", numinclass);

            rs.close();

        } catch (SQLException e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: setGPA()", e.getStackTrace());
        } catch (NullPointerException e) {
            System.out.println("NullPointer error: " + sql);
        }
        return gpaData;
    }

}
