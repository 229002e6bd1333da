/*
 * Lists schools and, for each school, the class periods returned by atRollCallVerifyLogic.getList
 * for one district and year. The constructor wraps the connection and keeps district, year and the
 * caller's parameter map, and both methods depend on it having run without error.
 * getNotTakenBySchool writes the school into that shared map before each lookup, then copies five
 * columns under a fixed header.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class atAnsRollCallLogic { 
    private PCLDataLink dlink;
    
    private String district = "";
    private String year = "";
    
    private HashMap param;
    
    /**
     * Failures are only printed, leaving dlink or the fields unset. Missing keys leave district
     * and year null.
     */
    public atAnsRollCallLogic(Connection con, HashMap params) {
        try { 
            dlink = new PCLDataLink(con);
            
            district = (String)params.get("district");
            year = (String)params.get("year");
            
            param = params; 
        } catch(Exception e) { e.printStackTrace(); }
    } 
    public PamsData getSchools() {
        PamsData pd = new PamsData();
        try { 
            // Skips null and empty school codes, giving one sorted row per distinct school.
            String sql = "select distinct stschool from stu0001 where stschool is not null " +
            			 "and stschool !='' and stdistrict = ? and " +
            			 "styear = ? order by stschool";
            PreparedStatement ps = dlink.prepareStatement(sql);
            ps.setString(1, district);
            ps.setString(2, year);
            ResultSet rs = ps.executeQuery();
            try { 
                pd = miscRS2PD.miscRS2PD(rs);
            } catch(Exception e) { miscLogFile.logStackTrace(null, "atAnsRollCallLogic.getSchools()", " problem putting rs into pd", e.getStackTrace()); } 
        } catch(Exception e) { miscLogFile.logStackTrace(null, "atAnsRollCallLogic.getSchools()", " problem getting data", e.getStackTrace()); }
        
        return pd;
    }
    public PamsData getNotTakenBySchool(String school) {
        PamsData pd = new PamsData();
        
        pd.get_HEADER().add("school");
        pd.get_HEADER().add("staffid");
        pd.get_HEADER().add("name");
        pd.get_HEADER().add("course");
        pd.get_HEADER().add("period");
        
        try { 
            // The map is the caller's own object, so the caller sees this school entry and each
            // call overwrites it.
            param.put("school", school);
            
            // staffName and classPeriod come back under the headers name and period, with every
            // value scrubbed. An empty list gives a header with no rows.
            PamsData tmp = atRollCallVerifyLogic.getList(dlink.getConnection(), param, null);
            if (tmp.first()) { 
                tmp.beforeFirst();
                while(tmp.next()) { 
                    Vector data = new Vector();
                    data.add(StringUtil.scrub(tmp.getString("school")));
                    data.add(StringUtil.scrub(tmp.getString("staffid")));
                    data.add(StringUtil.scrub(tmp.getString("staffName")));
                    data.add(StringUtil.scrub(tmp.getString("course")));
                    data.add(StringUtil.scrub(tmp.getString("classPeriod")));
                    pd.addRow(data);
                } 
            }
        } catch(Exception e) { e.printStackTrace(); }
        return pd;
    }
}
