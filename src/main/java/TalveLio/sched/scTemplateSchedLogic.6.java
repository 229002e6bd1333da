package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.HashMap;
import java.util.Vector;

public class scTemplateSchedLogic
{

    public static PamsData updateDetailRecord(PCLDataLink dlink, HashMap detHM, secAdd SA)
                                    throws Exception
    {
        PamsData rPD = new PamsData();
        String errorS = "";
        try {
            // Update a detail record
            String detrecnumS = StringUtil.scrub((String)detHM.get("recnum"));
            if (detrecnumS.equals("") == false) {
                boolean debugBool = false;
                try {
                    if (detHM.containsKey("debugBool") == true)
                        debugBool = Boolean.parseBoolean(detHM.get("debugBool").toString());
                } catch (Exception e) {
                    e.printStackTrace(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateDetailRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
                boolean savePrereqsBool = false;
                try {
                    if (detHM.containsKey("savePrereqsBool") == true)
                        savePrereqsBool = Boolean.parseBoolean(detHM.get("savePrereqsBool").toString());
                } catch (Exception e) {
                    e.printStackTrace(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method saveAllRecords()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
                int numcoursesI = 3;
                try {
                    if (detHM.containsKey("maxOtherCoursesI") == true)
                        numcoursesI = Integer.parseInt(detHM.get("maxOtherCoursesI").toString());
                } catch (Exception e) {
                    e.printStackTrace(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method insertNewDetailRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
                String tempid = StringUtil.scrub((String)detHM.get("tempid"));
                String recid =  StringUtil.scrub((String)detHM.get("recid"));
                String coursegd = StringUtil.scrub((String)detHM.get("coursegd"));
                String courseid = StringUtil.scrub((String)detHM.get("courseid"));
                String yrtaken = StringUtil.scrub((String)detHM.get("yrtaken"));
                String precoursegd1 = StringUtil.scrub((String)detHM.get("preqcgd1"));
                String precourseid1 = StringUtil.scrub((String)detHM.get("preqcid1"));
                String precoursegd2 = StringUtil.scrub((String)detHM.get("preqcgd2"));
                String precourseid2 = StringUtil.scrub((String)detHM.get("preqcid2"));
                String precoursegd3 = StringUtil.scrub((String)detHM.get("preqcgd3"));
                String precourseid3 = StringUtil.scrub((String)detHM.get("preqcid3"));
                String cocoursegd1 = StringUtil.scrub((String)detHM.get("coreqcgd1"));
                String cocourseid1 = StringUtil.scrub((String)detHM.get("coreqcid1"));
                String cocoursegd2 = StringUtil.scrub((String)detHM.get("coreqcgd2"));
                String cocourseid2 = StringUtil.scrub((String)detHM.get("coreqcid2"));
                String cocoursegd3 = StringUtil.scrub((String)detHM.get("coreqcgd3"));
                String cocourseid3 = StringUtil.scrub((String)detHM.get("coreqcid3"));
                String recnum = StringUtil.scrub((String)detHM.get("recnum"));
                // Empty numeric values are written as SQL null
                if (tempid == null || tempid.equals(""))
                    tempid = "null";
                if (recid == null || recid.equals(""))
                    recid = "null";
                if (coursegd == null || coursegd.equals(""))
                    coursegd = "null";
                if (courseid == null || courseid.equals(""))
                    courseid = "null";
                if (yrtaken == null || yrtaken.equals(""))
                    yrtaken = "null";
                if (precoursegd1 == null || precoursegd1.equals(""))
                    precoursegd1 = "null";
                if (precourseid1 == null || precourseid1.equals(""))
                    precourseid1 = "null";
                if (precoursegd2 == null || precoursegd2.equals(""))
                    precoursegd2 = "null";
                if (precourseid2 == null || precourseid2.equals(""))
                    precourseid2 = "null";
                if (precoursegd3 == null || precoursegd3.equals(""))
                    precoursegd3 = "null";
                if (precourseid3 == null || precourseid3.equals(""))
                    precourseid3 = "null";
                if (cocoursegd1 == null || cocoursegd1.equals(""))
                    cocoursegd1 = "null";
                if (cocourseid1 == null || cocourseid1.equals(""))
                    cocourseid1 = "null";
                if (cocoursegd2 == null || cocoursegd2.equals(""))
                    cocoursegd2 = "null";
                if (cocourseid2 == null || cocourseid2.equals(""))
                    cocourseid2 = "null";
                if (cocoursegd3 == null || cocoursegd3.equals(""))
                    cocoursegd3 = "null";
                if (cocourseid3 == null || cocourseid3.equals(""))
                    cocourseid3 = "null";
                if (recnum == null || recnum.equals(""))
                    recnum = "null";
                PreparedStatement uPS = dlink.prepareStatement("update templatesched set tmsdistrict=?, " +
                                                            "tmsschool=?, " +
                                                            "tmsname=?," +
                                                            "tmsid=?, " +
                                                            "tmsrecid=?, " +
                                                            "tmscourse=?," +
                                                            "tmsgrade=?," +
                                                            "tmscourseid=?," +
                                                            "tmsyeartaken=?,tmsprecrsname1=" +
                                                            "?," +
                                                            "tmsprecrsgd1=?,tmsprecrsid1=?," +
                                                            "tmsprecrsname2=?," +
                                                            "tmsprecrsgd2=?,tmsprecrsid2=?," +
                                                            "tmsprecrsname3=?," +
                                                            "tmsprecrsgd3=?," +
                                                            "tmsprecrsid3=?,tmscocrsname1=" +
                                                            "?," +
                                                            "tmscocrsgd1=?,tmscocrsid1=?,tmscocrsname2=" +
                                                            "?," +
                                                            "tmscocrsgd2=?,tmscocrsid2=?,tmscocrsname3=" +
                                                            "?," +
                                                            "tmscocrsgd3=?,tmscocrsid3=?, " +
                                                            "tmschangewho=?, " +
                                                            "tmschangedate=current_date," +
                                                            "tmschangeip=? " +
                                                            "where recnum=?");
                try {
                	uPS.setString(1, StringUtil.scrub((String)detHM.get("tempdist")));
                	uPS.setString(2, StringUtil.scrub((String)detHM.get("tempsch")));
                	uPS.setString(3, StringUtil.scrub((String)detHM.get("tempname")));
                	setNumeric(uPS, 4, tempid);
                	setNumeric(uPS, 5, recid);
                	uPS.setString(6, StringUtil.scrub((String)detHM.get("coursename")));
                	setNumeric(uPS, 7, coursegd);
                	setNumeric(uPS, 8, courseid);
                	setNumeric(uPS, 9, yrtaken);
                	uPS.setString(10, StringUtil.scrub((String)detHM.get("preqcname1")));
                	setNumeric(uPS, 11, precoursegd1);
                	setNumeric(uPS, 12, precourseid1);
                	uPS.setString(13, StringUtil.scrub((String)detHM.get("preqcname2")));
                	setNumeric(uPS, 14, precoursegd2);
                	setNumeric(uPS, 15, precourseid2);
                	uPS.setString(16, StringUtil.scrub((String)detHM.get("preqcname3")));
                	setNumeric(uPS, 17, precoursegd3);
                	setNumeric(uPS, 18, precourseid3);
                	uPS.setString(19, StringUtil.scrub((String)detHM.get("coreqcname1")));
                	setNumeric(uPS, 20, cocoursegd1);
                	setNumeric(uPS, 21, cocourseid1);
                	uPS.setString(22, StringUtil.scrub((String)detHM.get("coreqcname2")));
                	setNumeric(uPS, 23, cocoursegd2);
                	setNumeric(uPS, 24, cocourseid2);
                	uPS.setString(25, StringUtil.scrub((String)detHM.get("coreqcname3")));
                	setNumeric(uPS, 26, cocoursegd3);
                	setNumeric(uPS, 27, cocourseid3);
                	uPS.setString(28, StringUtil.scrub((String)detHM.get("username")));
                	uPS.setString(29, StringUtil.scrub(getUserIP(15,SA)));
                	setNumeric(uPS, 30, recnum);
                	uPS.executeUpdate();
                	// If necessary, save the prerequisite courses
                	try {
                		if (savePrereqsBool == true) {
                			for (int p=1; p<=numcoursesI; p++) {
                				String pnameS = StringUtil.scrub((String)detHM.get("preqcname" + Integer.toString(p)));
                				String pgdS = StringUtil.scrub((String)detHM.get("preqcgd" + Integer.toString(p)));
                				if (pnameS.equals("") == false & pgdS.equals("") == false) {
                					// Insert the prerequisite course as its own detail record
                					try {
                						HashMap nHM = new HashMap();
                						int yrtakenI = 0;
                						try {
                							yrtakenI = Integer.parseInt(StringUtil.scrub((String)detHM.get("yrtaken")));
                							yrtakenI = yrtakenI - 1;
                						} catch (Exception e) {
                							e.printStackTrace(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateDetailRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
                						if (yrtakenI < 1)
                							yrtakenI = 1;
                						HashMap dHM = new HashMap();
                						dHM.put("tempdist", (String)detHM.get("tempdist"));
                						dHM.put("tempsch", (String)detHM.get("tempsch"));
                						dHM.put("tempname", StringUtil.scrub((String)detHM.get("tempname")));
                						dHM.put("templatename", StringUtil.scrub((String)detHM.get("tempname")));
                						dHM.put("tempid", (String)detHM.get("tempid"));
                						dHM.put("templateid", (String)detHM.get("tempid"));
                						dHM.put("recid", "");
                						dHM.put("coursename", StringUtil.scrub((String)detHM.get("preqcname" + Integer.toString(p))));
                						dHM.put("coursegd", StringUtil.scrub((String)detHM.get("preqcgd" + Integer.toString(p))));
                						dHM.put("courseid", StringUtil.scrub((String)detHM.get("preqcid" + Integer.toString(p))));
                						dHM.put("yrtaken", Integer.toString(yrtakenI));
                						try {
                							for (int l=0; l<2; l++) {
                								String elemS = "preqc";
                								if (l == 1)
                									elemS = "coreqc";
                								for (int d=1; d<=numcoursesI; d++) {
                									dHM.put(elemS + "name" + Integer.toString(d), "");
                									dHM.put(elemS + "gd" + Integer.toString(d), "");
                									dHM.put(elemS + "id" + Integer.toString(d), "");
                								}
                							}
                						} catch (Exception e) { miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateDetailRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
                						dHM.put("username", StringUtil.scrub((String)detHM.get("username")));
                						HashMap detrecsHM = new HashMap();
                						detrecsHM.put("0", dHM);
                						nHM.put("detailRecHM", detrecsHM);
                						nHM.put("savePrereqsBool", (boolean)false);
                						nHM.put("maxOtherCoursesI", numcoursesI);
                						insertNewDetailRecord(dlink, nHM, SA, debugBool);
                					} catch (Exception e) {
                						e.printStackTrace(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateDetailRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
                				}
                			}
                		}
                	} catch (Exception e) {
                		e.printStackTrace(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateDetailRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
                } catch (Exception e) { e.printStackTrace(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateDetailRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
                try { uPS.close();  uPS = null; } catch (Exception e) { e.printStackTrace(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateDetailRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
            }
        } catch (Exception e) { e.printStackTrace(); errorS = "m001925  " + e.getMessage(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateDetailRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
        try {
            // Return errors, etc.
            Vector eV = new Vector(1,1);
            eV.addElement(errorS);
            rPD.set_ROWS((Vector)eV.clone());
            eV = null;
        } catch (Exception e) { e.printStackTrace(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateDetailRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
        return rPD;
    }


    private static void setNumeric(PreparedStatement ps, int idx, String valS) throws Exception
    {
        if (valS == null || valS.equals("") || valS.equals("null"))
            ps.setNull(idx, Types.NUMERIC);
        else
            ps.setBigDecimal(idx, new BigDecimal(valS.trim()));
    }


    public static PamsData getTemplateIdRecord(PCLDataLink dlink, HashMap param, secAdd SA)
                                                    throws Exception
    {
        PamsData pd = new PamsData();
        PamsData headPD = new PamsData();
        // Describe the ROWS returned
        Vector hV = new Vector(1,1);
        hV.addElement("error");
        hV.addElement("permission");
        hV.addElement("headPD");
        pd.set_ROWS((Vector)hV.clone());
        hV = null;
        String errorS = "";		// Log errors and send to client
        // Get the entry parameters
        String idS = StringUtil.scrub((String)param.get("templateid"));
        String districtS = StringUtil.scrub((String)param.get("district"));
        String schoolS = StringUtil.scrub((String)param.get("school"));
        String permS = "NA";
        try {
            // Strip quotes from all passed stuff
            districtS = districtS.replaceAll("'","");
            districtS = districtS.replaceAll("`","");
            schoolS = schoolS.replaceAll("'","");
            schoolS = schoolS.replaceAll("`","");
            idS = idS.replaceAll("'","");
            idS = idS.replaceAll("`","");
            if (idS.equals("") == false && districtS.equals("") == false && schoolS.equals("") == false) {
                if (param.containsKey("permissions") == true)
                    permS = StringUtil.scrub((String)param.get("permissions"));
                if (permS.equals("RO") || permS.equals("RW")) {
                    String sql = "select recnum,tmiyear,tmidistrict,tmischool,tminame,tmidesc from templateid " +
                        "WHERE tmidistrict=? and tmischool=? and tmiid=? ";
                    PreparedStatement gPS = dlink.prepareStatement(sql,true);
                    gPS.setString(1, districtS);
                    gPS.setString(2, schoolS);
                    gPS.setInt(3,Integer.parseInt(idS));
                    ResultSet rs = gPS.executeQuery();
                    if (rs.first()) {
                        // Go back before the first row and read them all
                        rs.beforeFirst();
                        Vector row = null;
                        HashMap typesHM = new HashMap();
                        while (rs.next()) {
                            String recnumS = StringUtil.scrub(rs.getString("recnum"));
                            String yearS = StringUtil.scrub(rs.getString("tmiyear"));
                            String distS = StringUtil.scrub(rs.getString("tmidistrict"));
                            String schS = StringUtil.scrub(rs.getString("tmischool"));
                            String nameS = StringUtil.scrub(rs.getString("tminame"));
                            String descS = StringUtil.scrub(rs.getString("tmidesc"));
                            // Add the row
                            row = new Vector();
                            row.addElement(yearS);
                            row.addElement(idS);
                            row.addElement(nameS);
                            row.addElement(descS);
                            row.addElement(distS);
                            row.addElement(schS);
                            row.addElement(recnumS);
                            headPD.addRow((Vector)row.clone());
                        }
                    }
                } else {
                    Vector errV = new Vector(1,1);
                    errV.addElement("m001909");
                    errV.addElement(permS);
                    errV.addElement(new PamsData());
                    try { pd.set_ROWS((Vector)errV.clone()); } catch (Exception e) { e.printStackTrace(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
                    errV = null;
                    return pd;
                }
            }
        } catch (Exception e) { e.printStackTrace(); errorS = "m001926  " + e.getMessage(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
        try {
            // Describe the headPD fields returned
            Vector headerV = new Vector();
            headerV.add("tempyear");
            headerV.add("tempid");
            headerV.add("tempname");
            headerV.add("tempdesc");
            headerV.add("tempdist");
            headerV.add("tempsch");
            headerV.add("recnum");
            headPD.set_HEADER((Vector)headerV.clone());
            headerV = null;
            // Return values
            Vector iV = new Vector(1,1);
            iV.addElement(errorS);
            iV.addElement(permS);
            iV.addElement(headPD);
            pd.set_ROWS((Vector)iV.clone());
        } catch (Exception e) { e.printStackTrace(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
        return pd;
    }

}
