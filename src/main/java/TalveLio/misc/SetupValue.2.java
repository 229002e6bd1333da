package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

public class SetupValue {

    private static String quoteLiteral(String value) {
        return (value == null) ? null : value.replace("'", "''");
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getSchoolAddresses(PCLDataLink dlink, secAdd sa, HashMap hm) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        String year = "";
        String district = "";

        try { district = hm.get("district").toString(); } catch (Exception e) { district = ""; }
        try { year = hm.get("year").toString(); } catch (Exception e) { year = ""; }
        boolean useNewAddress = false;

        try { useNewAddress = (boolean) (hm.get("useNewAddress")); } catch (Exception e) { useNewAddress = false; }

        Vector headerV = new Vector(1, 1);
            headerV.addElement("schools");
            headerV.addElement("name");
            headerV.addElement("address");           
            headerV.addElement("city");
            headerV.addElement("state");
            headerV.addElement("zipcode");                        
        pd.set_HEADER(headerV);

        String sql = "";
        if (sa.getDistrict().equals("900")) {
            sql = "select btrim(spschool) as school,btrim(spname) as name, ";
                if (useNewAddress) { sql += "sppaddruuid "; }
                else { sql += "sppaddress1, sppcity, spstate, sppzip ";}
           sql += "from sponsor where spyear='" + quoteLiteral(year) + "' and spdistrict='" +
                  quoteLiteral(district) + "' order by spschool asc";
        }
        else if (sa.getSchool().equals("700")) {           
            sql = "select btrim(spschool) as school,btrim(spname) as name, ";            
                if (useNewAddress) { sql += "sppaddruuid "; }
                else { sql += "sppaddress1, sppcity, spstate, sppzip ";}
            sql += "from sponsor where spyear='" + quoteLiteral(year) +
                   "' and spdistrict='" + quoteLiteral(sa.getDistrict()) +
                   "' order by spschool asc";
        }
        else {
            sql = "select btrim(spschool) as school,btrim(spname) as name, ";
                if (useNewAddress) { sql += "sppaddruuid "; }
                else { sql += "sppaddress1, sppcity, spstate, sppzip ";}
            sql += "from sponsor where spyear='" + quoteLiteral(year) + "' and spdistrict='" +
                   quoteLiteral(sa.getDistrict()) + "' and spschool='" + quoteLiteral(sa.getSchool()) +
                   "' order by spschool asc";
            }
        try {
            ResultSet rs = dlink.executeQuery(sql, false);
            if (rs.last()) {
                rs.beforeFirst();
                    while (rs.next()) {
                        Vector rowV = new Vector();
                        rowV.add(rs.getString("school"));
                        rowV.add(rs.getString("name"));
                        if (useNewAddress){
                            AddressRecord addressRecord = getAddressData.getAddressRecord(sa,
                                    dlink, StringUtil.scrub(rs.getString("sppaddruuid")));
                            rowV.add(addressRecord.getAdstreetname());
                            rowV.add(addressRecord.getAdcity());
                            rowV.add(addressRecord.getAdprovincestate());
                            rowV.add(addressRecord.getAdzip());
                            }
                        else {
                            rowV.add(StringUtil.scrub(rs.getString("sppaddress1")));
                            rowV.add(StringUtil.scrub(rs.getString("sppcity")));
                            rowV.add(StringUtil.scrub(rs.getString("spstate")));
                            rowV.add(StringUtil.scrub(rs.getString("sppzip")));
                            }
                        pd.addRow(rowV);
                    }                //while end
                }                //if end
        }
        catch (Exception e) {
            System.out.println("Error SetupValue.getSchools: " + e.getMessage());
            e.printStackTrace();
        }
        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getGradesOffered
            (PCLDataLink dlink, secAdd sa, String year, String district, String school) {

        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;

        Vector headerV = new Vector();
        headerV.add("school");
        headerV.add("grades");
        pd.set_HEADER(headerV);

        String query =
                "select spschool, spgrpk, spgrpkse, spgrpkinf, spgr0, spgr1, spgr2, spgr3, spgr4, spgr5, " +
                "spgr6, spgr7, spgr8, spgr9, spgr10, spgr11, spgr12, spgr13, spgr14, spgr15," +
                "spgr16, spgr17, spgr18, spgr19, spgr20 " +
                "from sponsor where spyear = '" + quoteLiteral(year) + "' ";

        if (mySA.getDistrict().equals("900")) {
            query += "AND spschool in (" + StringUtil.formatCSV(school) + ") AND spdistrict = '" + quoteLiteral(district) + "' ";
        }
        else if (mySA.getSchool().equals("700")) {
            query += "AND spschool in (" + StringUtil.formatCSV(school) + ") AND spdistrict = '" + quoteLiteral(mySA.getDistrict()) + "' ";
        }
        else {
            query += "AND spschool = '" + quoteLiteral(mySA.getSchool()) + "' AND spdistrict = '" + quoteLiteral(mySA.getDistrict()) + "' ";
        }
        query += "ORDER BY spschool";

        try {
            ResultSet rs = dlink.executeQuery(query, false);
            if (rs.last()) {
                rs.beforeFirst();
                while (rs.next()) {
                    Vector v = new Vector();
                    StringBuffer grades = new StringBuffer();

                    v.add((rs.getString("spschool") != null) ? rs.getString("spschool").trim() : ""); // spschool

                    boolean pk = false;
                    if (rs.getString("spgrpk") != null) { // spgrpk
                        if (rs.getString("spgrpk").trim().equals("Y"))
                            pk = true;
                    }
                    else if (rs.getString("spgrpkse") != null) { // spgrpkse
                        if (rs.getString("spgrpkse").trim().equals("Y"))
                            pk = true;
                    }
                    else if (rs.getString("spgrpkinf") != null && // spgrpkinf
                             rs.getString("spgrpkinf").trim().equals("Y"))
                        pk = true;

                    if (pk) {
                        grades.append("PK");
                    }

                    if (rs.getString("spgr0") != null) { // spgr0
                        if (rs.getString("spgr0").trim().equals("Y"))
                            grades.append(grades.length() > 0 ? ", K" : " K");
                    }

                    for (int grd = 1; grd < 13; grd++) {
                        if (rs.getString("spgr"+grd) != null) { // spgrX
                            if (rs.getString("spgr"+grd).trim().equals("Y"))
                                grades.append(grades.length() > 0 ? ", "+ ((grd < 10) ? "0" + grd : grd) : " "+ ((grd < 10) ? "0" + grd : grd));
                        }
                    }
                    // Louisiana condition
                    if(sa.getState().equals("LA")) {
                        String gr13 = StringUtil.scrub(rs.getString("spgr13"));
                        if (gr13.equalsIgnoreCase("Y")) {
                            grades.append((grades.length() > 0) ? ", 40" : " 40");
                        }
                    }
                    // Mississippi condition
                    else if(sa.getState().equals("MS")) {
                        String gr13 = StringUtil.scrub(rs.getString("spgr13"));
                        String gr14 = StringUtil.scrub(rs.getString("spgr14"));
                        if (gr13.equalsIgnoreCase("Y")) {
                            grades.append((grades.length() > 0) ? ", 78" : " 78");
                        }
                        if (gr14.equalsIgnoreCase("Y")) {
                            grades.append((grades.length() > 0) ? ", 54" : " 54");
                        }
                    }

                    v.add(grades.toString());
                    pd.addRow(v);
                } // while end
            } // if end
        } // try end
        catch (Exception e) {
            System.out.println("Error SetupValue.getGradesOffered: " + e.getMessage());
            e.printStackTrace();
        }
        return pd;
    }

    @Deprecated
    public static com.belbetec.PamsDataTypes.Types.PamsData getGrades() {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        Vector headerV = new Vector(1, 1);
        headerV.addElement("grade");
        headerV.addElement("dscr");
        pd.set_HEADER(headerV);

        String[] array1 = { "-1", "00", "01", "02", "03", "04", "05", "06", "07", "08", "09",
                            "10", "11", "12", "99" };
        String[] array2 = { "PreK", "Kindergarten", "First", "Second", "Third", "Fourth",
                            "Fifth", "Sixth", "Seventh", "Eighth", "Ninth", "Tenth", "Eleventh",
                            "Twelfth", "Other" };
        try {
            for (int i = 0; i < array1.length; i++) {
                Vector v = new Vector();
                v.add(array1[i].toString());
                v.add(array2[i]);
                pd.addRow(v);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }
    
    public static com.belbetec.PamsDataTypes.Types.PamsData getGrades(HashMap param) {
        
        boolean allowBlank = false;
        try { if(param != null) allowBlank = (boolean) (param.get("allowBlank")); }
        catch (Exception e) { allowBlank = false; }
        
        secAdd sa = null;
        PCLDataLink dlink = null;
        
        try { if(param != null) sa = (secAdd) param.get("sa"); }
        catch (Exception e) { sa = null; }
        
        try { if(param != null) dlink = (PCLDataLink) param.get("dlink"); }
        catch (Exception e) { dlink = null; }
        
        manReader mr = null;
        
        if(sa == null && dlink != null) {
            mr = new manReader(dlink);
        }
        else if(sa != null && dlink == null) {
            mr = new manReader(sa);
        }
        else if(sa != null && dlink != null) {
            mr = new manReader(sa, dlink);
        }
        else {
            mr = new manReader();
        }
        
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        Vector headerV = new Vector(1, 1);
        headerV.addElement("grade");
        headerV.addElement("dscr");
        pd.set_HEADER(headerV);
        
        try {
            
            pd = mr.getPamsData("sponsor_gds");
            
            if(allowBlank && pd.getRowCount() > 0) {
                Vector blankRow = new Vector();
                blankRow.add(""); blankRow.add("");
                pd.addRow(0, blankRow);
            }
        }
        catch (Exception e) { e.printStackTrace(); }
        
        return pd;
    }

    @Deprecated
    public static com.belbetec.PamsDataTypes.Types.PamsData getElemGrades() {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        Vector headerV = new Vector(1, 1);
            headerV.addElement("grade");
            headerV.addElement("dscr");
        pd.set_HEADER(headerV);
        String[] array1 = {"-1", "00", "01", "02", "03", "04", "05", "06", "07", "08"};
        String[] array2 = {"PreK", "Kindergarten", "First", "Second", "Third", "Fourth",
                                                      "Fifth", "Sixth", "Seventh", "Eighth"};
        try {
            for (int i = 0; i < array1.length; i++) {
                Vector v = new Vector();
                    v.add(array1[i].toString());
                    v.add(array2[i]);
                pd.addRow(v);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getManuals(HashMap param, secAdd sa) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

        try {
            boolean addBlank = true;
            Vector indexes = (Vector) param.get("indexes");
            try { addBlank = (boolean) (param.get("addBlank")); }
            catch (Exception e) {}

            PCLDataLink dlink = null;
            try { if(param != null) dlink = (PCLDataLink) param.get("dlink"); }
            catch (Exception e) { dlink = null; }

            Vector headerV = new Vector(1, 1);
                headerV.addElement("Code");
                headerV.addElement("Description");
            pd.set_HEADER(headerV);

            if(addBlank) { pd.addRow(new Vector(Arrays.asList(new String[] {"", ""}))); }

            manReader mr = null;

            if(sa == null && dlink != null) {
                mr = new manReader(dlink);
            }
            else if(sa != null && dlink == null) {
                mr = new manReader(sa);
            }
            else if(sa != null && dlink != null) {
                mr = new manReader(sa, dlink);
            }
            else {
                mr = new manReader();
            }

            for (int i = 0; i < indexes.size(); i++) {
                pd.get_ROWS().addAll(mr.getPamsData(indexes.get(i).toString()).get_ROWS());
            }
        }
        catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(),
                                                        "SetupValue",
                                                        "getManuals",
                                                        e.getStackTrace());
        }

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getEthnic(String year) {
        return SetupValue.getEthnic(year, false);
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getEthnic(String year, Boolean blank) {
        if(blank==null){
            blank = false;
        }
        return GetEthnic.getEthnicPD(year, blank);
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getSports() {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        Vector headerV = new Vector(1, 1);
            headerV.addElement("Code");
            headerV.addElement("Sport");
        pd.set_HEADER(headerV);

        manReader mr = new manReader();
        pd = mr.getPamsData("sports");

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getClubs() {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        Vector headerV = new Vector(1, 1);
            headerV.addElement("Code");
            headerV.addElement("Club");
        pd.set_HEADER(headerV);

        manReader mr = new manReader();
        pd = mr.getPamsData("clubs");

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getSpecialCodes() {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        Vector headerV = new Vector(1, 1);
            headerV.addElement("Code");
            headerV.addElement("Description");
        pd.set_HEADER(headerV);

        manReader mr = new manReader();
        pd = mr.getPamsData("sped1");

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getTranscriptGroupCodes() {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        Vector headerV = new Vector(1, 1);
            headerV.addElement("Code");
            headerV.addElement("Description");
        pd.set_HEADER(headerV);

        manReader mr = new manReader();
        pd = mr.getPamsData("groupcode");

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData get504Disabilities() {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        Vector headerV = new Vector(1, 1);
            headerV.addElement("Code");
            headerV.addElement("Disability");
        pd.set_HEADER(headerV);

        manReader mr = new manReader();
        pd = mr.getPamsData("504disabilities");

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData get504Accomodations() {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        Vector headerV = new Vector(1, 1);
            headerV.addElement("Code");
            headerV.addElement("Accomodation");
        pd.set_HEADER(headerV);

        manReader mr = new manReader();
        pd = mr.getPamsData("504testingaccomodations");

        return pd;
    }

    public static Vector get504ExitCodes() {
        manReader mr = new manReader();
        Vector exit504V = mr.getVector("504exit");
        exit504V.insertElementAt(" ",0);
        return exit504V;
      }

      public static com.belbetec.PamsDataTypes.Types.PamsData getCurrentDateTime(){
          com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
          Vector headerV = new Vector();
          Calendar cal = Calendar.getInstance();
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

          headerV.add("DATE_TIME");
          headerV.add("DATE_AS_DATE");

          headerV.add("DATE");
          headerV.add("TIME");

          headerV.add("YEAR");
          headerV.add("MONTH");
          headerV.add("DAY");

          headerV.add("HOUR");
          headerV.add("MINUTE");
          headerV.add("SECOND");

          pd.set_HEADER(headerV);

          String currentDateTime = sdf.format(cal.getTime()); // yyyy-MM-dd HH:mm:ss
          String[] date_time = currentDateTime.split(" ");
          String[] year_month_day = date_time[0].split("-");
          String[] hour_min_sec = date_time[1].split(":");

          Vector v = new Vector();
          v.add(currentDateTime); // DATE_TIME
          v.add(cal.getTime()); // DATE_AS_DATE

          v.add(date_time[0]); // DATE
          v.add(date_time[1]); // TIME

          v.add(year_month_day[0]); // YEAR
          v.add(year_month_day[1]); // MONTH
          v.add(year_month_day[2]); // DAY

          v.add(hour_min_sec[0]); // HOUR
          v.add(hour_min_sec[1]); // MINUTE
          v.add(hour_min_sec[2]); // SECOND

          try { pd.addRow(v); }
          catch (Exception e) {}
          return pd;
      }

}
