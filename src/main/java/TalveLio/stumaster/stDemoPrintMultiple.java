/*
 * Builds one demographic print data set for several students. The comma-separated recnum and sidno
 * lists are walked together, position by position. For each pair, stDemoPrint is built with
 * per-student params, and its current row is added to returnV when it has data. pd is rebuilt with
 * stDemoPrint.createHeaders() after each pair, so after the loop it holds every collected row, and
 * getData returns it.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class stDemoPrintMultiple {
	
	PamsData pd = new PamsData();
	
	public stDemoPrintMultiple(Connection con, HashMap param) {
		PCLDataLink dlink = new PCLDataLink(con);
		
		String recs = (String)param.get("recnum");
		String sids = (String)param.get("sidno");
		
		// showssn must be present as a Boolean; unlike showalarms it has no fallback.
		final boolean _SHOWSSN = ((Boolean)param.get("showssn")).booleanValue();
		String _SHOWALARM = "false";
		
		try
		{
			// showalarms is passed on as the string "true" or "false"; a missing key leaves
			// "false".
			_SHOWALARM = StringUtil.scrub(param.get("showalarms").toString()).equals("true")?"true":"false";
		}
		catch(Exception e)
		{
		}
		
		Vector calarray = new Vector();
		Vector talarray = new Vector();
		
		String year = param.get("year").toString();
		String district = param.get("district").toString();
		String ssan = "";
		String pic = "";
		SimpleDateFormat sdf = new SimpleDateFormat();
		String dateformat = "MM-dd-yyyy";
					sdf.applyPattern(dateformat);
					
		
				//parse all recnum and sids individually and load one row for each
				StringTokenizer recst = new StringTokenizer(recs,",");
				StringTokenizer sidst = new StringTokenizer(sids,",");
				
				Vector cV = new Vector();
				Vector returnV = new Vector();
				
				// The lists are paired by position, so sids needs at least as many tokens as recs,
				// or nextToken throws.
				while(recst.hasMoreTokens()) {
					String recnum = recst.nextToken();
					String sidno = sidst.nextToken();

					//load the demographic data for this student
					HashMap hm = new HashMap();
					hm.put("district",district);
					hm.put("secadd",(secAdd)(param.get("secadd")));
					hm.put("recnum",recnum);
					hm.put("showssn",Boolean.valueOf(_SHOWSSN));
					hm.put("showalarms",_SHOWALARM);
					// The file name comes from the sidno, so sidno 123 gives "stDemo123.pdf".
					hm.put("FileName","stDemo"+sidno+".pdf");
					stDemoPrint sdp = new stDemoPrint(con,hm);
					try {
						// Only the first row of each student's data is kept; empty data or an
						// exception skips that student without a message.
						if((sdp.getData()).first()) {
							returnV.add(((sdp.getData()).getRow()));
						}
						else {
							//no data
						}
					}
					catch(Exception e) {
						//no data
					}

					pd = new PamsData(stDemoPrint.createHeaders(),returnV);
				}
		
		
	}

	public PamsData getData() {
		return pd;
	}
}
