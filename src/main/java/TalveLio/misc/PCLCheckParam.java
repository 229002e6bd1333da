/*
 * Reads one district's setting from weboptions, for rows where wologin is 'System', for the
 * parameter named by type.
 */
package TalveLio.misc;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class PCLCheckParam {

    PCLDataLink dlink = null;

    public PCLCheckParam(PCLDataLink dlink) {
        this.dlink = dlink;
    }

    public String checkParam(String district, String system, String type) {
        // Stays empty when no row matches or the query throws, so callers cannot tell those cases
        // apart; only the first matching row is read.
        String value = "";
        try {
            String sql = "select * from weboptions where wologin='System' and woparameter = ? and wodistrict = ?";
            PreparedStatement ps = dlink.prepareStatement(sql, false);
            ps.setString(1, type);
            ps.setString(2, district);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                value = StringUtil.scrub(rs.getString("wovalue"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
