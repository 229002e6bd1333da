/*
 * Answers two kinds of request chosen by the parameter map. When "checkLetter" is "check", it
 * looks up a letters row for a district and letter name and returns one row holding a single
 * Boolean saying whether a match exists. Otherwise it hands the map to grPossibleFailuresLogic and
 * returns either its static table (mode "cellClick") or one row holding copies of two tables.
 * Missing parameters fall back to defaults through the catch blocks instead of failing the
 * request.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class grPossibleFailuresWeb {
	public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		boolean checkLetter = false;
		try {
			// A missing key makes get return null, so toString throws and the catch treats the
			// request as not a letter check.
			checkLetter = param.get("checkLetter").toString().equals("check");
		} catch (Exception e) {
			checkLetter = false;
		}

		if (checkLetter) {
			Vector retVec = new Vector();
			boolean letterExists = true;

			try {
				String dist = "";
				String lename = "";

				try {
					dist = param.get("district").toString();
				} catch (Exception ex) {
					dist = "";
				}

				try {
					lename = param.get("letter").toString();
				} catch (Exception ex) {
					lename = "";
				}

				PCLDataLink dlink = new PCLDataLink(con);
				// Only existence matters, so "limit 1" keeps the result to at most one row.
				PreparedStatement ps = dlink.prepareStatement("Select * from letters where ledistrict = ? "
						+ " and lename = ? limit 1");

				ps.setString(1, dist);
				ps.setString(2, lename);

				try {
					System.out.println("Letter Exists? :" + ps.toString());
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				ResultSet rs = ps.executeQuery();

				// letterExists starts true, and only an empty result turns it false.
				if (!rs.first()) {
					letterExists = false;
				}

				// If anything above throws, this row is never added, and the caller gets an empty
				// PamsData with the error only logged.
				retVec.add(letterExists);
				pd.addRow(retVec);
			} catch (Exception e) {
				Logger.getLogger(grPossibleFailuresWeb.class.getName()).log(Level.SEVERE, null, e);
			}
		} else {
			grPossibleFailuresLogic logic = new grPossibleFailuresLogic(con, param, sa);
			String mode = "";

			try {
				mode = param.get("mode").toString();
			} catch (Exception e) {
				mode = "";
			}

			if (mode.equals("cellClick")) {
				try {
					pd = logic.getStaticTable();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					// Row 0 is created empty and filled in order, so column 0 holds the getPDTable
					// copy and column 1 the getPDTotalTable copy.
					pd.addRow(new Vector());
					pd.getRow(0).add(loadTable(logic.getPDTable()));
					pd.getRow(0).add(loadTable(logic.getPDTotalTable()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return pd;
	}

	// Copies the header and rows of the given table into a new PamsData.
	private static PamsData loadTable(PamsData table) {
		PamsData checkedPD = new PamsData();
		checkedPD.set_HEADER(table.get_HEADER());

		// The header is set before the loop, so a failure part way keeps the header and the rows
		// added so far.
		try {
			for (int i = 0; i < table.getRowCount(); i++) {
				checkedPD.addRow(table.getRow(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return checkedPD;
	}
}
