package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class scPatternBoardLogic {

/**
  Little helper to remove dead records.
*/
private int deleteRecnum(String recnum,PCLDataLink dlink,HashMap inHM,secAdd SA){
	int delcntI=0;
	try {
		try {
			recnum=(recnum==null)?"":recnum; recnum=recnum.trim();
			if (recnum.equals("")) { return delcntI; }
			// A non-numeric recnum is only logged here. The second parse below then throws, and 0
			// is returned with nothing deleted.
			int recnoI=Integer.parseInt(recnum);
			if (recnoI<1) { return delcntI; }
		} catch (Exception testrecno) { testrecno.printStackTrace(); }
		PreparedStatement deleteRecnumPS=dlink.prepareStatement("delete from schedprd where recnum=?",true);
		deleteRecnumPS.setInt(1,Integer.parseInt(recnum)); delcntI=deleteRecnumPS.executeUpdate();
		try {
			// A delete-log entry is written only when a row was actually removed.
			if (delcntI>0) {
				scSchedprdRecordUtility srecutil=new scSchedprdRecordUtility();
				srecutil.writeToDeleteLog(dlink,
						 									srecutil.buildDelHashMap(StringUtil.scrub((String)inHM.get("delreasonS"))+" deletes by record number "
						 									+"so no district",StringUtil.scrub((String)inHM.get("district")),StringUtil.scrub((String)inHM.get("school")),
						 									StringUtil.scrub((String)inHM.get("sidno")),"schedprd",
					  	                "Pattern Board Scheduler",StringUtil.scrub((String)inHM.get("year")),
					  	                StringUtil.scrub((String)inHM.get("section")),
					  	                StringUtil.scrub((String)inHM.get("teaname")),
					  	                StringUtil.scrub((String)inHM.get("classperiod")),
					  	                StringUtil.scrub((String)inHM.get("semester")),
					  	                StringUtil.scrub((String)inHM.get("coursenameS")),recnum),SA);
				srecutil=null;
			}
		} catch (Exception e) { e.printStackTrace(); }
	} catch (Exception e) { e.printStackTrace(); }
	return delcntI;
}	// end deleteRecnum

private int getSemesters(HashMap coursesHM,String incor,String ingrade,String indistrict,String inschool, PCLDataLink dlink,String countryS,HashMap extrasHM){
	try {
		String cor=StringUtil.scrub(incor); String gdS=StringUtil.scrub(ingrade); String district=StringUtil.scrub(indistrict); String school=StringUtil.scrub(inschool);
		// A one-digit grade is padded, so "9" becomes "09" and matches keys built as course plus
		// two-digit grade.
		if (!gdS.equals("") && gdS.length()<2) { gdS="0"+gdS; }
		countryS=StringUtil.scrub(countryS);
		// An empty or non-numeric grade throws here, and the method returns 1.
		int stugdI=Integer.parseInt(gdS); // cV=Course Vector
		Vector cV=new Vector(1,1); boolean crsFoundBool=false; int lowhsgradeI=8; int truelowhsgradeI=9; int highhsgradeI=12;
		try {
			scSchedMaintUtility sutil=new scSchedMaintUtility();
			HashMap cgdsHM=(HashMap)sutil.mapSponsorGradeLevels(countryS).get_ROWS().elementAt(0);
			String lowgradeS=(String)((Vector)cgdsHM.get(sutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).toString().trim())).elementAt(0);
			cgdsHM=null;
			// The search floor drops one grade below the country's lowest high-school grade,
			// except for TH. For example, a low grade of 9 gives a floor of 8, while the true low
			// stays 9.
			if (!lowgradeS.equals("")) { truelowhsgradeI=Integer.parseInt(lowgradeS); lowhsgradeI=truelowhsgradeI; if (!countryS.equals("TH")) { lowhsgradeI--; } }
			try {
				highhsgradeI=Integer.parseInt(sutil.getCountryHShighgrade(countryS).get_ROWS().elementAt(0).toString().trim());
			} catch (Exception e) { e.printStackTrace(); highhsgradeI=12; }
			sutil=null;
		} catch (Exception e) { e.printStackTrace(); }
		if (!coursesHM.containsKey(cor+gdS)) {
			// Students above the floor start the search at the true low grade. Otherwise it starts
			// at the floor. The first grade that has an entry for this course wins.
			int sgdI=lowhsgradeI; if (stugdI>lowhsgradeI) { sgdI=truelowhsgradeI; }
			for (int g=sgdI;g<=highhsgradeI;g++) {
				String tgdS=String.valueOf(g);
				if (tgdS.length()<2) { tgdS="0"+tgdS; }
				if (coursesHM.containsKey(cor+tgdS)) { cV=(Vector)coursesHM.get(cor+tgdS); crsFoundBool=true; break; }
			}
		} else { cV=(Vector)coursesHM.get(cor+gdS); crsFoundBool=true; }
		cV=(cV==null)?new Vector(1,1):cV;
		String semesters="";
		if (cV.size()>0) {
			// Element 5 of the course vector holds semesters and element 0 holds credit.
			semesters=StringUtil.scrub(cV.elementAt(5).toString());
			semesters=(semesters.equals(""))?"0":semesters;
			int semI=Integer.parseInt(semesters); // if the sem is zero, check the credit
			if (semI<1) {
				String credS=cV.elementAt(0).toString();
				credS=(credS==null)?"":credS; credS=credS.trim(); credS=(credS.equals(""))?"0":credS;
				float credF=Float.parseFloat(credS);
				// Only a credit of exactly 0.5 means one semester. Any other credit, including 0,
				// gives 2.
				if (credF==0.5) { return 1; } else { return 2; }
			}
		}
		int iSemesters=0;
		// When no course vector was found, semesters is empty and this parse fails, leaving 0.
		try { iSemesters=Integer.parseInt(semesters); } catch (Exception csem) { csem.printStackTrace(); }
		if (iSemesters>0) { return iSemesters; }
		// none defined in the courses tab.  Let's check for sched history.
		int gdI=-2;
		// Schedule history is consulted only when the course map had no entry for any grade tried.
		if (!crsFoundBool) {
			try {		// see if the course was taken this year
				String yearS=StringUtil.scrub((String)extrasHM.get("year")); String sidnoS=StringUtil.scrub((String)extrasHM.get("sidno"));
				PreparedStatement rPS=dlink.prepareStatement("select scgrade from schedprd where scyear=? and scdistrict=? and scschool=? and scsidno=? and sccor=?");
				rPS.setString(1,yearS); rPS.setString(2,district); rPS.setString(3,school); rPS.setString(4,sidnoS); rPS.setString(5,cor);
				ResultSet rRS=rPS.executeQuery();
				// An unparseable scgrade lands in the catch, which puts gdI back to -2.
				if (rRS!=null && rRS.first()) { gdI=Integer.parseInt(rRS.getString("scgrade")); }
				try { if (rRS!=null) { rRS.close(); rRS=null; } } catch (Exception e) { e.printStackTrace(); }
				try { if (rPS!=null) { rPS.close(); rPS=null; } } catch (Exception e) { e.printStackTrace(); }
			} catch (Exception e) { e.printStackTrace(); gdI=-2; }
		}
		try {	// courses grade 10 of x-subj, not same as grade 9 of x-subj
			String csql="select cosemesters,cocredit from courses where cocorlocal=? and (cocomm is null or cocomm not like '%O%') and (codistrict is null or codistrict='' or codistrict=?) and (coschool=? or coschool='700' or coschool is null or coschool='') ";
			if (gdI>-2) { csql+=" and cogdfrom=?"; }
			PreparedStatement mPS=dlink.prepareStatement(csql,false);		// just need enough data to determine sem or not
			mPS.setString(1,cor); mPS.setString(2,district); mPS.setString(3,school);
			// Parameter 4 exists only when the grade clause was appended.
			if (gdI>-2) { mPS.setInt(4,gdI); }
			ResultSet mRS=mPS.executeQuery();
			if (mRS!=null && mRS.first()) {
				String semeS=mRS.getString("cosemesters");
				semeS=(semeS==null)?"":semeS;
				semeS=semeS.trim();
				if (semeS.equals("") || semeS.equals("0")) {
					String credS=mRS.getString("cocredit"); mRS=null;
					credS=(credS==null)?"":credS;
					credS=credS.trim();
					credS=(credS.equals(""))?"0":credS;
					float credF=Float.parseFloat(credS);
					if (credF==0.5) { return 1; }  else { return 2; }
				} else { return Integer.parseInt(semeS); }
			}
			mPS=null; mRS=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	} catch (Exception gsem) { gsem.printStackTrace(); }
	// This is also reached after any exception or when no courses row matched.
	return 1;	// default to sem
}	// end getSemesters

}   //  END scPatternBoardLogic CLASS
