package TalveLio.misc;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Vector;

public class SetupValue {

    // Teams of current students, with a blank row added at the end
    public static com.belbetec.PamsDataTypes.Types.PamsData getTeams(PCLDataLink dlink, secAdd sa, String year, String district, String school)
    {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;
        Vector headerV = new Vector();
        headerV.add("Teams");
        headerV.add("Desc");
        pd.set_HEADER(headerV);

        String query = "select distinct btrim(stteam) as stteam from stu0001 where styear='" + String.valueOf(year).replace("'", "''") + "' ";
        if (mySA.getDistrict().equals("900")) {
            query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stdistrict = '" + String.valueOf(district).replace("'", "''") + "' ";
        } else if (mySA.getSchool().equals("700")) {
            query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stdistrict = '" + mySA.getDistrict() + "' ";
        } else {
            query += "AND stschool = '" + mySA.getSchool() + "' AND stdistrict = '" + mySA.getDistrict() + "' ";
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
        } catch (Exception e) {
            System.out.println("Error SetupValue.getTeams: " + e.getMessage());
            e.printStackTrace();
        }
        try {
            pd.addRow(new Vector(Arrays.asList(new String[]{"", ""})));// add blank team
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    // Teams of current students, with a blank row added first; rows are added as clones
    public static com.belbetec.PamsDataTypes.Types.PamsData getTeamsWithEmptySel(PCLDataLink dlink, secAdd sa, String year, String district, String school)
    {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;
        Vector headerV = new Vector();
        headerV.add("Teams");
        headerV.add("Desc");
        pd.set_HEADER(headerV);

        String query = "select distinct btrim(stteam) as stteam from stu0001 where styear='" + String.valueOf(year).replace("'", "''") + "' ";
        if (mySA.getDistrict().equals("900")) {
            query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stdistrict = '" + String.valueOf(district).replace("'", "''") + "' ";
        } else if (mySA.getSchool().equals("700")) {
            query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stdistrict = '" + mySA.getDistrict() + "' ";
        } else {
            query += "AND stschool = '" + mySA.getSchool() + "' AND stdistrict = '" + mySA.getDistrict() + "' ";
        }
        query += "and stu0001.stldate is null and (stteam is not null and stteam !='') ORDER BY stteam";
        try {
            Vector v2 = new Vector();
            v2.add("");
            v2.add("");
            pd.addRow((Vector)v2.clone());
            v2 = null;
        } catch (Exception setno) {
            setno.printStackTrace();
        }
        try {
            ResultSet rs = dlink.executeQuery(query, false);
            if (rs.last()) {
                rs.beforeFirst();
                while (rs.next()) {
                    Vector v = new Vector();
                    v.add(rs.getString("stteam"));
                    v.add("");
                    
                        pd.addRow((Vector)v.clone());
                    v = null;
                }
            }
        } catch (Exception e) {
            System.out.println("Error SetupValue.getTeams: " + e.getMessage());
            e.printStackTrace();
        }

        return pd;
    }

    // Teams from the resource table, optionally with a blank row added first
    public static com.belbetec.PamsDataTypes.Types.PamsData getMasterScheduleTeams(PCLDataLink dlink, secAdd sa, String year, String district, String school, String includeblankS)
    {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;
        Vector headerV = new Vector();
        headerV.add("Teams");
        headerV.add("Desc");
        pd.set_HEADER(headerV);

        String query = "select distinct btrim(reteam) as reteam from resource where reyear='" + String.valueOf(year).replace("'", "''") + "' ";
        if (mySA.getDistrict().equals("900")) {
            query += "AND reschool in (" + StringUtil.formatCSV(school) + ") AND redistrict = '" + String.valueOf(district).replace("'", "''") + "' ";
        } else if (mySA.getSchool().equals("700")) {
            query += "AND reschool in (" + StringUtil.formatCSV(school) + ") AND redistrict = '" + mySA.getDistrict() + "' ";
        } else {
            query += "AND reschool = '" + mySA.getSchool() + "' AND redistrict = '" + mySA.getDistrict() + "' ";
        }
        query += "and (reteam is not null and reteam !='') ORDER BY reteam";

        if (includeblankS.equals("true")) {
            try {
                Vector v = new Vector();
                v.add("");
                v.add("");
                pd.addRow(v);
            } catch (Exception iblank) {
                iblank.printStackTrace();
            }
        }
        try {
            ResultSet rs = dlink.executeQuery(query, false);
            if (rs.last()) {
                rs.beforeFirst();
                while (rs.next()) {
                    Vector v = new Vector();
                    v.add(rs.getString("reteam"));
                    v.add("");
                    pd.addRow(v);
                }
            }
        } catch (Exception e) {
            System.out.println("Error SetupValue.getMasterScheduleTeams: " + e.getMessage());
            e.printStackTrace();
        }

        return pd;
    }
 
}
