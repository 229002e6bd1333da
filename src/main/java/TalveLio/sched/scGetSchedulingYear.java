/*
 * Wraps a connection and asks getCurrYear for the current school year. The text comes back
 * trimmed, with null turned into an empty string.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;

import java.sql.Connection;

/**
 * Scheduling Year class
 *
 */
public class scGetSchedulingYear {
	
	PCLDataLink dlink = null;
	Connection myconn = null;

	public scGetSchedulingYear (Connection inconn) throws Exception { 
		myconn = inconn;
		dlink = new PCLDataLink(myconn);
	}
	
	/**
	 * 
	 * @return ryrS
	 */
	public String getSchoolYear() throws Exception { 
		String ryrS = "";
		getCurrYear gy = new getCurrYear(myconn);
		ryrS = gy.getDate();
		gy = null;
		// A null from getCurrYear becomes "" so trim and callers never see null.
		if (ryrS == null) { ryrS = ""; }
		ryrS = ryrS.trim();
		return ryrS;
	}

}
