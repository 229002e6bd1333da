package TalveLio.misc;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class SetupValue {

    public static com.belbetec.PamsDataTypes.Types.PamsData getHomeroomTeachers(PCLDataLink dlink, secAdd sa, String year, String district, String school, String grades) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;

        Vector headerV = new Vector();
        headerV.add("Homeroom Teachers");
        pd.set_HEADER(headerV);

        String query = "SELECT DISTINCT btrim(sthomeroom) as sthomeroom FROM stu0001 WHERE stu0001.styear = '" + year + "' ";

        if (mySA.getDistrict().equals("900") ) {
            if (school.equals("700")) {
                query += "AND stu0001.stdistrict = '" + district + "' ";
            }
            else {
                query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + district + "' ";
            }
        }
        else if(mySA.getSchool().equals("700")) {
            if (!school.equals("700")) {
                query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
            }
            else {
                query += "AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
            }
        }
        else{
            query += "AND stschool = '" + mySA.getSchool() + "' AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
        }

        if(!grades.isEmpty()){
            query += "AND stgrade in ("  + StringUtil.formatCSV(grades) + ") ";
        }

        query += "and stu0001.stldate is null and (sthomeroom is not null and sthomeroom !='') ORDER BY sthomeroom";

        try {
            ResultSet rs = dlink.executeQuery(query, false);

            if (rs.last()) {
                rs.beforeFirst();

                while (rs.next()) {
                    Vector v = new Vector();
                    v.add(rs.getString("sthomeroom"));
                    v.add("");

                    pd.addRow(v);
                }
            }

        }
        catch (Exception e) {
            System.out.println("Error SetupValue.getHomeroomTeachers: " + e.getMessage());
                    e.printStackTrace();
        }

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getCounselor(PCLDataLink dlink, secAdd sa, String year, String district, String school, String grades) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;

        Vector headerV = new Vector();
        headerV.add("Counselors");
        pd.set_HEADER(headerV);

        String query = "SELECT DISTINCT btrim(stcounselor) as stcounselor FROM stu0001 WHERE stu0001.styear = '" + year + "' ";

        if (mySA.getDistrict().equals("900") ) {
            if (school.equals("700")) {
                query += "AND stu0001.stdistrict = '" + district + "' ";
            }
            else {
                query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + district + "' ";
            }
        }
        else if(mySA.getSchool().equals("700")) {
            if (!school.equals("700")) {
                query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
            }
            else {
                query += "AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
            }
        }
        else {
            query += "AND stschool = '" + mySA.getSchool() + "' AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
        }

        if(!grades.isEmpty()){
            query += "AND stgrade in ("  + StringUtil.formatCSV(grades) + ") ";
        }

        query += "and stu0001.stldate is null and (stcounselor is not null and stcounselor !='') ORDER BY stcounselor";

        try {
            ResultSet rs = dlink.executeQuery(query, false);

            if (rs.last()) {
                rs.beforeFirst();

                while (rs.next()) {
                    Vector v = new Vector();
                    v.add(rs.getString("stcounselor"));
                    v.add("");

                    pd.addRow(v);
                }
            }

        }
        catch (Exception e) {
            System.out.println("Error SetupValue.getCounselors: " + e.getMessage());
                    e.printStackTrace();
        }

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getAdvisors(PCLDataLink dlink, secAdd sa, String year, String district, String school, String grades) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;

        Vector headerV = new Vector();
        headerV.add("Advisors");
        pd.set_HEADER(headerV);

        String query = "SELECT DISTINCT btrim(stadvisor) as stadvisor FROM stu0001 WHERE stu0001.styear = '" + year + "' ";

        if (mySA.getDistrict().equals("900") ) {
            if (school.equals("700")) {
                query += "AND stu0001.stdistrict = '" + district + "' ";
            }
            else {
                query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + district + "' ";
            }
        }
        else if(mySA.getSchool().equals("700")) {
            if (!school.equals("700")) {
                query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
            }
            else {
                query += "AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
            }
        }
        else {
            query += "AND stschool = '" + mySA.getSchool() + "' AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
        }

        if(!grades.isEmpty()){
            query += "AND stgrade in ("  + StringUtil.formatCSV(grades) + ") ";
        }

        query += "and stu0001.stldate is null and (stadvisor is not null and stadvisor !='') ORDER BY stadvisor";

        try {
            ResultSet rs = dlink.executeQuery(query, false);

            if (rs.last()) {
                rs.beforeFirst();

                //blank line
                Vector blankV = new Vector();
                blankV.add("");
                blankV.add("");
                pd.addRow(blankV);

                while (rs.next()) {
                    Vector v = new Vector();
                    v.add(rs.getString("stadvisor"));
                    v.add("");

                    pd.addRow(v);
                }
            }

        }
        catch (Exception e) {
            System.out.println("Error SetupValue.getAdvisors: " + e.getMessage());
                    e.printStackTrace();
        }

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getTeams(PCLDataLink dlink, secAdd sa, HashMap param) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;

        Vector headerV = new Vector();
        headerV.add("Teams");

        String year = StringUtil.scrub((String) param.get("year"));
        String district = StringUtil.scrub((String) param.get("district"));
        String schools = StringUtil.formatCSV(StringUtil.scrub((String) param.get("school") ));
        String grades = StringUtil.scrub((String) param.get("grades"));
        boolean singleSchool = false;
        try {
            singleSchool = (Boolean) param.get("singleSchool");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        pd.set_HEADER(headerV);

        String query = "SELECT DISTINCT btrim(stteam) as stteam FROM stu0001 WHERE stu0001.styear = '" + year + "' and stdistrict = '" + district + "' ";

        if( ! schools.equals("''") ) {
            if(singleSchool){
                if( ! schools.equals("'700'") ) {
                    query += " and stschool in (" + schools + ") ";
                }
            }
            else {
                query += " and stschool in (" + schools + ") ";
            }
        }

        if(!grades.isEmpty()){
            query += "AND stgrade in ("  + StringUtil.formatCSV(grades) + ") ";
        }

        query += "and stu0001.stldate is null and (stteam is not null and stteam !='') ORDER BY stteam";

        try {
            if (getDebug()) {
                System.out.println("query = " + query);
            }
            ResultSet rs = dlink.executeQuery(query, false);

            if (rs.last()) {
                rs.beforeFirst();

                while (rs.next()) {
                    Vector v = new Vector();
                    v.add(rs.getString("stteam"));
                    v.add("");

                    pd.addRow(v);
                }
            }

        }
        catch (Exception e) {
            System.out.println("Error SetupValue.getTeams: " + e.getMessage());
                    e.printStackTrace();
        }

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getTeams(PCLDataLink dlink, secAdd sa, String year, String district, String school, String grades) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;

        Vector headerV = new Vector();
        headerV.add("Teams");
        pd.set_HEADER(headerV);

        String query = "SELECT DISTINCT btrim(stteam) as stteam FROM stu0001 WHERE stu0001.styear = '" + year + "' ";

        if (mySA.getDistrict().equals("900") ) {
            query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + district + "' ";
        }
        else if(mySA.getSchool().equals("700")) {
            query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
        }
        else {
            query += "AND stschool = '" + mySA.getSchool() + "' AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
        }

        if(!grades.isEmpty()){
            query += "AND stgrade in ("  + StringUtil.formatCSV(grades) + ") ";
        }

        query += "and stu0001.stldate is null and (stteam is not null and stteam !='') ORDER BY stteam";

        try {
            ResultSet rs = dlink.executeQuery(query, false);

            if (rs.last()) {
                rs.beforeFirst();

                while (rs.next()) {
                    Vector v = new Vector();
                    v.add(rs.getString("stteam"));
                    v.add("");

                    pd.addRow(v);
                }
            }

        }
        catch (Exception e) {
            System.out.println("Error SetupValue.getTeams: " + e.getMessage());
                    e.printStackTrace();
        }

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getTeams(PCLDataLink dlink, String district, String school) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

        Vector blankRow = new Vector();
        blankRow.add("");

        Vector headerV = new Vector();
        headerV.add("Teams");
        pd.set_HEADER(headerV);

        String query = "select distinct btrim(lsname) as lsname from lists where lsrectype='team' and lsdistrict='" + district + "' ";

        if(school.contains(",")){
            school = StringUtil.formatCSV(school);
            query += " and lsschool in (" + school + ") ";
        }
        else {
            if(!school.equals("700")) {
                query += " and lsschool='" + school + "'";
            }
        }

        query += " and (lsname is not null and lsname !='') order by lsname asc";

        try {
            //blank line
            pd.addRow(blankRow);

            ResultSet rs = dlink.executeQuery(query, false);

            if (rs.last()) {
                rs.beforeFirst();

                while (rs.next()) {
                    Vector v = new Vector();
                    v.add(rs.getString("lsname"));

                    pd.addRow(v);
                }
            }

        }
        catch (Exception e) {
            System.out.println("Error SetupValue.getTeams: " + e.getMessage());
                    e.printStackTrace();
        }

        return pd;
    }



    public static com.belbetec.PamsDataTypes.Types.PamsData getMarkingPeriods(PCLDataLink dlink, HashMap param, secAdd sa) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;

        String year = param.get("year").toString();
        String district = param.get("district").toString();
        String school = param.get("school").toString();
        boolean addSemFinals = false;
        try {
            addSemFinals = Boolean.valueOf( (Boolean) param.get("addSemFinals") );
        }
        catch (Exception e) {
            addSemFinals = false;
        }

        Vector headerV = new Vector();
        headerV.add("Id");
        headerV.add("Description");
        headerV.add("value2");

        pd.set_HEADER(headerV);

        String query = "SELECT DISTINCT swgpschedtype FROM SWITCHES WHERE swrectype = '03' AND swyear = '" + year + "' ";

        if (mySA.getDistrict().equals("900") ) {
            query += "AND swschool in (" + StringUtil.formatCSV(school) + ") AND swdistrict = '" + district + "' ";
        }
        else if(mySA.getSchool().equals("700")) {
            query += "AND swschool in (" + StringUtil.formatCSV(school) + ") AND swdistrict = '" + mySA.getDistrict() + "' ";
        }
        else if(StringUtil.scrub(school).equals("") || StringUtil.scrub(school).equals("''") ) {
            query += "AND swschool = '" + mySA.getSchool() + "' AND swdistrict = '" + mySA.getDistrict() + "' ";
        }
        else {
            query += "AND swschool in (" + StringUtil.formatCSV(school) + ") AND swdistrict = '" + mySA.getDistrict() + "' ";
        }

        query += "and (swgpschedtype is not null and swgpschedtype !='') ORDER BY swgpschedtype";

        try {
            ResultSet rs = dlink.executeQuery(query, false);

            if (rs.last()) {
                boolean noSchedule = true;
                rs.beforeFirst();

                while (rs.next()) {
                    String SCHED = (rs.getString("swgpschedtype") != null ? rs.getString("swgpschedtype").trim() : "");
                    if (mySA.getCountry().equalsIgnoreCase("TH") ) {
                        pd = getMarkingPeriodsForScheduleType(pd, SCHED, addSemFinals, mySA.getCountry(), true, mySA);
                    }
                    else {
                        pd = getMarkingPeriodsForScheduleType(pd, SCHED, addSemFinals);
                    }
                }

                if (pd.getRowCount() != 0) {
                    noSchedule = false;
                }

                if (noSchedule) {
                    Vector v = new Vector();
                    v.add("");
                    v.add("No schedule type found");
                    v.add("");
                    pd.addRow(v);
                    v = new Vector();
                    v.add("");
                    v.add("in switches for " + year + ".");
                    v.add("");
                    pd.addRow(v);
                }
            }
            else {
                Vector v = new Vector();
                v.add("");
                v.add("No schedule type found");
                v.add("");
                pd.addRow(v);
                v = new Vector();
                v.add("");
                v.add("in switches for " + year + ".");
                v.add("");
                pd.addRow(v);
            }
        }
        catch (Exception e) {
            System.out.println("Error SetupValue.getTeachers: " + e.getMessage());
                    e.printStackTrace();
        }

        return pd;
    }



}
