/*
 * Reads the signed-in user's active adminpass rows in one category and sorts them into a
 * permission and an action map for one program. A row with no program sets the category's own
 * permission. A row for the requested program either adds an action entry or sets the program
 * permission. The result always has two rows, even after a database error.
 */
package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Looks up the signed-in user's permission on one program from the adminpass table.
 */
public class SecAddLib
{
	private secAdd sa;

	public SecAddLib(secAdd sa)
	{
		this.sa = sa;
	}

	/**
	 * @return a PamsData with one column "value": the first row holds the permission (adlogtype)
	 * of the user's row for this category and program, else of the category's own row (no
	 * program), else "NA"; the second row holds a HashMap of the program's actions,
	 * "program.action" to its adactionperm.
	 */
	public PamsData check(Connection con, String cat, String prog)
	{
		PamsData pd = new PamsData();
		Vector headerV = new Vector();
		headerV.addElement("value");
		pd.set_HEADER(headerV);
		String perm = "NA";
		String catPerm = "";
		HashMap actions = new HashMap();
		try {
			// The user name is upper-cased before it is compared with upper(aduser), so case
			// differences never matter, and rows marked inactive are left out.
			String sql = "SELECT adprogram, adlogtype, adaction, adactionperm FROM adminpass "
					+ "WHERE addistrict = ? AND upper(aduser) = ? AND adcat = ? "
					+ "AND (adinactive IS NULL OR adinactive = false)";
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, StringUtil.scrub(sa.getDistrict()));
			ps.setString(2, StringUtil.scrub(sa.getUserName()).toUpperCase());
			ps.setString(3, StringUtil.scrub(cat));
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				String program = StringUtil.scrub(rs.getString("adprogram"));
				String logtype = StringUtil.scrub(rs.getString("adlogtype"));
				String action = StringUtil.scrub(rs.getString("adaction"));
				// When several rows match, the last non-empty value read wins, both for the
				// category permission and for the program permission.
				if (program.equals("")) {
					if (!logtype.equals("")) catPerm = logtype;
				} else if (program.equals(StringUtil.scrub(prog))) {
					if (!action.equals("")) {
						actions.put(program + "." + action, StringUtil.scrub(rs.getString("adactionperm")));
					} else if (!logtype.equals("")) {
						perm = logtype;
					}
				}
			}
			rs.close();
			ps.close();
			// The category permission is used only when no program row gave a logtype, so "NA"
			// remains when neither exists.
			if (perm.equals("NA") && !catPerm.equals("")) perm = catPerm;
		} catch (Exception e) {
			// The error is printed, and whatever permission and actions were gathered before it
			// are still returned.
			e.printStackTrace();
		}
		try {
			Vector row = new Vector();
			row.addElement(perm);
			pd.addRow(row);
			row = new Vector();
			row.addElement(actions);
			pd.addRow(row);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}
}
