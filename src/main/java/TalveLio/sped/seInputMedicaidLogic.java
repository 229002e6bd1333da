/*
 * Prepares data for Medicaid billing input. setMedicaidExportParameters finds the user's Home
 * folder through jdriveLogic and stores its uuid under BillingDir.
 * gatherStudentDataForServiceImport reads one student's row, and buildPriceMapForCPTCodes loads
 * the procedure code list through manReader. Each method catches its own failures, prints them and
 * returns whatever it has so far.
 */
package TalveLio.sped;

import TalveLio.jdrive.jdriveLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

/**
 * The members of the Medicaid billing input that seInputMedicaidTransmit5010 calls.
 */
public class seInputMedicaidLogic {

	/**
	 * The jdrive parameters with "BillingDir" set to the user's Home folder, found as the
	 * exports find it: in the user's listing, else in the listing for a blank staff id.
	 */
	public static HashMap setMedicaidExportParameters(PCLDataLink dlink,
			HashMap exportHM, secAdd sa) {
		// The map passed in is changed and returned as the same object, so the caller's map gains
		// mode and BillingDir, and briefly a blank userid.
		HashMap parameters = exportHM;
		// BillingDir is set blank first, so a failure or a missing Home leaves it as "" rather
		// than absent.
		parameters.put("BillingDir", "");
		try {
			parameters.put("mode", "loaddir");
			PamsData dirpd = jdriveLogic.getData(dlink.getConnection(), parameters, sa);
			String homeUUID = searchHome(dirpd);
			if (homeUUID.equals("")) {
				// the staff id travels in the parameters here, the secAdd may be null
				Object staffid = parameters.get("userid");
				parameters.put("userid", "");
				dirpd = jdriveLogic.getData(dlink.getConnection(), parameters, sa);
				homeUUID = searchHome(dirpd);
				// The original staff id is put back even when it was absent, which leaves userid
				// mapped to null.
				parameters.put("userid", staffid);
			}
			parameters.put("BillingDir", homeUUID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parameters;
	}

	private static String searchHome(PamsData pd) {
		String uuid = "";
		try {
			// Rewinds before scanning. The first row titled Home wins, and a listing without one
			// gives "".
			pd.beforeFirst();
			while (pd.next()) {
				if (StringUtil.scrub(pd.getString("fstitle")).equals("Home")) {
					uuid = StringUtil.scrub(pd.getString("fsuuid"));
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uuid;
	}

	/**
	 * The student's row of the year (and school, where one is given) from the Student Master.
	 */
	public static PamsData gatherStudentDataForServiceImport(PCLDataLink dlink,
			String year, String district, String school, String sidno, secAdd sa) {
		PamsData stuData = new PamsData();
		try {
			String sql = "select stlname, stfname, stmidname, stsuffix, stsidno, stssn, stschool, stgrade, stgender, stbirthdate, staddress1, staddress2, stcity, ststate, stzip, sthphone, sthphone1, stgfname, stffname, stmfname, stgmidname, stglname, stfmidname, stflname, stmmidname, stmlname"
					+ " from stu0001 where styear = ? and stdistrict = ? and stsidno = ?"
					+ (StringUtil.scrub(school).equals("") ? "" : " and stschool = ?")
					+ " order by stldate desc";
			// A scrollable result set is needed for first(). Rows are ordered newest stldate
			// first, so the latest record comes first.
			PreparedStatement ps = dlink.getConnection().prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, year);
			ps.setString(2, district);
			ps.setString(3, sidno);
			if (!StringUtil.scrub(school).equals(""))
				ps.setString(4, school);
			ResultSet rs = ps.executeQuery();
			if (rs.first()) {
				// With no row, the empty PamsData made above is returned, the same as on any
				// failure.
				stuData = miscRS2PD.miscRS2PD(rs);
			}
			rs.close();
			ps.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stuData;
	}

	/**
	 * Procedure code (mcservprodid) to its price text, from the medicaid_proc_codes code list
	 * (the code table, else the manual's section): "code description $price (unit)".
	 */
	public static HashMap buildPriceMapForCPTCodes(PCLDataLink dlink) {
		return new manReader(dlink).getHashMap("medicaid_proc_codes");
	}
}
