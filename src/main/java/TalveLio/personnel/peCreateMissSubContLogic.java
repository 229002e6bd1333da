/*
 * Creates missing contract rows. For each district staff member with no leave date and an S in
 * pejobclass who has no pesitpos row for the contract year at the district's 700 site with obj
 * 123, it inserts one such row with the given begin and end dates.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import java.sql.ResultSet;
import java.util.HashMap;

public class peCreateMissSubContLogic {
	public peCreateMissSubContLogic() {
	}

	public void createContracts(HashMap hm, PCLDataLink dlink) {
		try {
			String districtS = StringUtil.scrub((String) hm.get("district"));
			String contractyearS = StringUtil.scrub((String) hm.get("contractyear"));
			String begindateS = StringUtil.scrub((String) hm.get("begindate"));
			String enddateS = StringUtil.scrub((String) hm.get("enddate"));

			// If any parameter is blank, the method returns without doing anything.
			if ((districtS.equals("")) || (contractyearS.equals("")) || (begindateS.equals("")) || (enddateS.equals(""))) {
				return;
			}

			// The not in subquery makes a rerun add nothing for people already covered; for
			// district 01 the site compared is 01700.
			String selS = "select recnum from personalinfo " + "where pedistrict='" + districtS + "' and " + "peleavedate is null and "
					+ "pejobclass like '%S%' and " + "recnum not in " + "(select distinct ref from pesitpos where "
					+ "schoolyr='" + contractyearS + "' and " + "site='" + districtS + "700' and " + "obj='123') ";
			ResultSet sRS = dlink.executeQuery(selS);
			if (sRS != null) {
				sRS.beforeFirst();

				while (sRS.next()) {
					int recnumI = sRS.getInt("recnum");
					// Records with a non-positive recnum are skipped. Each insert stamps siteflag
					// Y, a fixed creator text, current_date and the getVersion() string.
					if (recnumI > 0) {
						dlink.executeUpdate("insert into pesitpos "
								+ "(ref,schoolyr,site,begindate,obj,func,enddate,siteflag,ppcreatewhotext,ppcreatedatetimestamp,ppcreateversiontext) " + "values ("
								+ recnumI + ",'" + contractyearS + "','" + districtS + "700','" + begindateS + "'," + "'123','0000','" + enddateS + "','Y',"
								+ "'CONTRACTAUTOUPDATEjpams',current_date,'" + getVersion() + "')");
					}
				}
			}
			try {
				if (sRS != null) {
					sRS.close();
					sRS = null;
				}
			} catch (Exception e) {
				e.printStackTrace();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The fixed string returned here is stored in ppcreateversiontext of every inserted row.
	 */
	public String getVersion() {
		return "09.28.15.1 XQZ";
	}
}
