/*
 * Looks up one student's club and sport codes in the code store and pairs each code with its
 * description, returned as two-column value/descr PamsData. The constructor reads district,
 * school, year, student id and an as-of date from the parameter map into fields. getClub and
 * getSport each build an isInCodeStore for that student and date, so both calls depend on those
 * constructor values.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscManDescExtractor;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stClubSportLogic {

	private PCLDataLink dlink = null;
	private HashMap _PARAM = null;
	private String _DISTRICT = "";
	private String _SCHOOL = "";
	private String _YEAR = "";
	private String _SIDNO = "";
	private Date _AsOfDate = new Date();

	public stClubSportLogic(Connection con, HashMap param) {
		dlink = new PCLDataLink(con);
		_PARAM = param;
		try {
			// Each parameter is optional: a missing key throws inside its own try and leaves the
			// field at its empty-string default.
			_DISTRICT = StringUtil.scrub(param.get("district").toString());
		} catch (Exception e) {
		}
		try {
			_SCHOOL = StringUtil.scrub(param.get("school").toString());
		} catch (Exception e) {
		}
		try {
			_YEAR = StringUtil.scrub(param.get("year").toString());
		} catch (Exception e) {
		}
		try {
			_SIDNO = StringUtil.scrub(param.get("sidno").toString());
		} catch (Exception e) {
		}
		try {
			if (param.get("asofDate") != null)
				_AsOfDate = (Date) param.get("asofDate");
		} catch (Exception e) {
		}
		try {
			// Without an explicit as-of date, the school year decides it through formatYear; if
			// neither is given, the construction time stays in effect.
			if (param.get("asofDate") == null && !_YEAR.equals(""))
				_AsOfDate = formatYear(_YEAR);
		} catch (Exception e) {
		}

	}

	public PamsData getClub() {
		System.out.println("stClubSportLogic - getClub");
		PamsData pd = new PamsData();
		Vector headerV = new Vector();
		headerV.add("value");
		headerV.add("descr");
		Vector rowV = new Vector();
		miscManDescExtractor mr = new miscManDescExtractor("clubs");
		isInCodeStore inClubs = null;
		try {	
			inClubs = new isInCodeStore(_AsOfDate, dlink.getConnection(), _DISTRICT, "CLUBS", "");
			String clubValues = inClubs.getCodes(_SIDNO);
			String[] clubList;
			// An empty code string becomes ten blanks, and the loop skips all of them, so the
			// result holds the header and no rows.
			if (clubValues.equals("")){
				clubList = new String[10];
				// fill the array elements with empty strings
				for (int i = 0; i < 10; i++)
					clubList[i] = "";
			} else {
				clubList = clubValues.split(",");
			}
			for (int i =0; i < clubList.length; i++ ) {
				String val = StringUtil.scrub(clubList[i]);
				String des = "";
				// Only non-blank codes produce rows; each row is [code, description], with the
				// description looked up in the clubs list.
				if (!val.equals("")) {
					des = StringUtil.scrub(mr.getDescription(val));
					Vector tmp = new Vector();
					tmp.add(val);
					tmp.add(des);
					rowV.add(tmp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		pd.set_HEADER(headerV);
		pd.set_ROWS(rowV);
		return pd;
	}

	public PamsData getSport() {
		System.out.println("stClubSportLogic - getSport");
		PamsData pd = new PamsData();
		Vector headerV = new Vector();
		headerV.add("value");
		headerV.add("descr");
		Vector rowV = new Vector();
		miscManDescExtractor mr = new miscManDescExtractor("sports");
		isInCodeStore inSports = null;
		try {
			inSports = new isInCodeStore(_AsOfDate, dlink.getConnection(), _DISTRICT, "SPORTS", "");
			String sportValues = inSports.getCodes(_SIDNO);
			String[] sportList;
			// Same scheme as getClub, but with eight blank slots and descriptions from the sports
			// list.
			if (sportValues.equals("")) {
				sportList = new String[8];
				for (int i = 0; i < 8; i++) {
					sportList[i] = "";
				}
			} else {
				sportList = sportValues.split(",");
			}
			for (int i =0; i < sportList.length; i++ ) {
				String val = StringUtil.scrub(sportList[i]);
				String des = "";
				if (!val.equals("")) {
					des = StringUtil.scrub(mr.getDescription(val));
					Vector tmp = new Vector();
					tmp.add(val);
					tmp.add(des);
					rowV.add(tmp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		pd.set_HEADER(headerV);
		pd.set_ROWS(rowV);
		return pd;
	}

	/**
	 * Turn the year into the date July 1 of that year, parsed from yyyy-MM-dd
	 */
	private static Date formatYear(String year) {
		String temp = "";
		try {
	        // Only the first two characters are used, so a year beginning NN becomes 20NN; shorter
	        // input throws here and leaves temp empty.
	        temp = "20" + year.substring(0,2);
		} catch (Exception e) {
			e.printStackTrace();
		}
        Date myDate = null;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
			// An unparsable string makes this method return null, which the constructor then
			// stores as the as-of date.
			myDate = df.parse(temp + "-" + "07" + "-" + "01");
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return myDate;
    }

}
