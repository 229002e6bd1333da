/*
 * Builds a filtered, ordered list of student rows for one year and district, then gathers the IGP
 * data of chosen students into one PamsData for printing. getList turns request parameters into a
 * query on stu0001 and copies its column names into the header and each row's trimmed string
 * values into rows. printMultiple reads a comma-separated list of record numbers, loads each
 * student record, calls webStuMaster.reloadIGP and collects one nested PamsData per student.
 * Progress is reported through ProgressLogic, keyed by the uuid parameter, and the combined header
 * is copied from the first student's result.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.ProgressLogic;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/** Pars(Mass Print IGP) pamsProgramName */

public class stMassPrintIGPLogic 
{
    public static PamsData getList(Connection con, HashMap param, secAdd sa) 
	{
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // empty holds the two-character SQL literal '' and serves both as the default list value
        // and as the marker for "not given", tested with equals below.
        String empty = "''", year = "", district = "", schoolList = empty, gradeList = empty, order = "", asOfDateS = "";
        Date asofDate = new Date();
        boolean remoteCB = false;

        try { year = StringUtil.scrub((String)param.get("year")); }
        catch(Exception e) { year = ""; }
        // A missing remoteCB gives null, whose unboxing to boolean throws, so the catch leaves the
        // flag false.
        try { remoteCB =  (Boolean)param.get("remoteCB"); }
        catch(Exception e) { remoteCB = false; }

        // The user's own district is used only when reading the parameter throws.
        try { district = StringUtil.scrub((String)param.get("district")); }
        catch(Exception e) { district = sa.getDistrict(); }
        try { schoolList = StringUtil.formatCSV((String)param.get("school")); }
        catch(Exception e) { schoolList = empty; }
        try { gradeList = StringUtil.formatCSV((String)param.get("grade")); }
        catch(Exception e) { gradeList = empty; }
        // A null order becomes the marker, so the equals tests below never see null and fall
        // through to homeroom ordering.
        try { order = (String)param.get("order"); if (order == null) order = empty; }
        catch(Exception e) { order = empty; }
        try
        {
            // A missing or non-Date asofdate makes the cast or format throw, so asOfDateS becomes
            // the marker and the enrollment-date filter is left out.
            asofDate  = (Date)param.get("asofdate");
            asOfDateS = sdf.format(asofDate);
        }
        catch(Exception e)
        {
            asofDate  = new Date();
            asOfDateS = empty;
        }

        String sql =  "SELECT stschool, BTRIM(stlname) || ' ' || BTRIM(stfname) AS name, BTRIM(stsidno) AS stsidno, stgrade, stgender, stethnic, " +
                "sthomeroom,stcounselor, styear, stdistrict, recnum "+
                "FROM stu0001 WHERE styear = '"+year+"' AND stdistrict = '"+district+"' ";
        // With remoteCB, only students scheduled into a section that has reisremote set in the
        // selected schools are kept.
        if(remoteCB)
            sql += "AND (( styear = '"+year+"' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, schedprd, resource " +
                    "WHERE styear = scyear AND scyear=reyear AND reyear = '"+year+"' AND stdistrict = scdistrict AND scdistrict = redistrict " +
                    "AND (redistrict IN ('"+district+"')) AND stschool = scschool AND scschool = reschool " +
                    "AND (revocdistrict IN ('"+district+"')) AND (revocschool IN ("+schoolList+")) " +
                    "AND resection = scsec AND stsidno = scsidno " +
                    "AND resection IN (select distinct resection FROM resource WHERE reyear = '"+year+"' AND (redistrict IN ('"+district+"')) " +
                    "AND (reschool IN ("+schoolList+")) AND reisremote = true) " +
                    "))) ";
        if(!schoolList.equals(empty))
            sql +=  "AND stschool IN ("+schoolList+") ";
        if(!gradeList.equals(empty))
            sql += "AND stgrade IN ("+gradeList+") ";
        // Keeps students enrolled on the as-of date: entry on or before it and leave on or after
        // it, with a null date meaning open-ended.
        if (!asOfDateS.equals(empty))
            sql += "AND (stedate <= '"+asOfDateS+"' OR stedate IS NULL) "+
            "AND (stldate >= '"+asOfDateS+"' OR stldate IS NULL) ";
        // Any other order value, including the marker, sorts by homeroom, then last and first
        // name.
        if(order.equals("Alpha Order"))
            sql += "ORDER BY stlname, stfname";
        else if(order.equals("Grade Order"))
            sql += "ORDER BY stgrade, stlname, stfname";
        else if(order.equals("Counselor Order"))
            sql += "ORDER BY stcounselor, stlname, stfname";
        else
            sql += "ORDER BY sthomeroom, stlname, stfname" ;   
		
        ResultSet rs = null;
        try
        {
            rs = dlink.executeQuery(sql, false);
            // When first() finds no row, pd is returned with neither header nor rows.
            if(rs.first())
            {
                int numCol = rs.getMetaData().getColumnCount();
                Vector headerV = new Vector(1, 1);

                for( int colIndex = 1; colIndex <= numCol; colIndex++)
                {
                    String col = rs.getMetaData().getColumnName(colIndex);
                    col = ((col==null) ? "" : col.trim());
                    headerV.addElement(col);
                }
                pd.set_HEADER(headerV);
				
                // first() already moved onto row one, so the cursor is rewound to let the loop's
                // first next() return that row again.
                rs.beforeFirst();
                while(rs.next())
                {
                    Vector detailV = new Vector();
                    String st = "" ;
					
                    for( int i = 0 ; i < numCol ; i++)
                    {
                        // JDBC columns are 1-based, hence i+1; every value is kept as a trimmed
                        // string and null becomes "".
                        st = StringUtil.scrub(rs.getString(i+1));
                        st = ((st==null) ? "" : st.trim());
                        detailV.add(st) ;
                        st = null ;
                    }
                    pd.addRow(detailV) ;
                }
            }
        }
        catch(Exception e)
        {
            // Errors are only logged, and whatever pd holds so far is returned.
            miscLogFile.log(sa.getUserName(), getTitle(), "getList - Error message: " + e.getMessage() + "  cause:" + e.getCause() );
        }
        return pd ;
    }
    public static PamsData printMultiple(Connection con, HashMap param, secAdd sa)
    {
        PamsData returnPD = new PamsData();
        Vector rowV = new Vector(1,1);
		PCLDataLink dlink = new PCLDataLink(con);
        String[] recnumT;
        
        try 
		{ 
			// For example, "12,15,20" yields three record numbers, loaded one by one below.
			recnumT = StringUtil.scrub((String)param.get("printRecnums")).split(","); 
		} 
		catch(Exception e) 
		{ 
			recnumT = null; 
		}
        
        studentRecord sr = null;
        ProgressLogic logic	= new ProgressLogic();
	String username	= sa.getUserName();
        String uuid	= "";
        HashMap logicParam = new HashMap();
        // uuid stays "" when the parameter is absent; the same value is used for every cancel
        // check and the final stop.
        try{uuid = param.get("uuid").toString();} catch(Exception e){}
		logicParam.put("username",		username);
		logicParam.put("programname",	getTitle());
		logicParam.put("uuid",		uuid);
		logicParam.put("status",          "Loading students");
                logicParam.put("year",            StringUtil.scrub((String)param.get("year")));
                logicParam.put("district",        StringUtil.scrub((String)param.get("district")));
                logicParam.put("school",          "");
		// Progress tracking starts before the loop so the cancel checks and counts inside it refer
		// to this job.
		logic.start(dlink, logicParam);
        int pcount = 0;
        int stuCount = recnumT.length;
        for (int i = 0; i < stuCount; i++) {
			pcount++;
			// Check for cancellation and report progress every 10 students
			if ((pcount % 10) == 0) {
				if (logic.isCancelled(dlink, uuid)) break;
				logic.setCount(dlink, "Processing students" + pcount + " out of " + stuCount, pcount, stuCount, uuid);
			}
            // Each record number is turned into a student record, which reloadIGP then uses to
            // build that student's IGP data.
            sr =  stLeavePackageLogic.getStudentRecord(dlink, recnumT[i]);
            PamsData igpPD = webStuMaster.reloadIGP(con, param, sr, sa);
            // Only the first student's header is cloned, and a "" is inserted into the rows at the
            // position of the "mainerror" column.
            if (i == 0) {
                returnPD.set_HEADER((Vector)igpPD.get_HEADER().clone());
                returnPD.get_ROWS().add(returnPD.get_HEADER().indexOf("mainerror"), "");
            }
            try {
                // Row 1's first cell holds the student's nested PamsData; a student whose result
                // lacks it is logged and skipped, so rowV can be shorter than the list.
                Vector temp = igpPD.getRow(1);
                PamsData tPD = (PamsData)temp.get(0);
                rowV.add(tPD);
            }
            catch(Exception e) {
                miscLogFile.logStackTrace("", getTitle(),
                        "Error adding student data to Print Vector", e.getStackTrace());
            }
        }
        // After a cancel the loop breaks early, stop is not called, and the students gathered so
        // far are still returned.
        if (!logic.isCancelled(dlink, uuid)) logic.stop(dlink, uuid);
        
        // The whole vector of per-student PamsData goes into the rows at the position of the
        // "studentsPDs" column.
        try{returnPD.get_ROWS().add(returnPD.get_HEADER().indexOf("studentsPDs"), rowV);}
        catch(Exception e) {
            miscLogFile.logStackTrace("", getTitle(), "Error creating print pamsdata", e.getStackTrace());
        }
        return returnPD;
    }
    private static String getTitle()
    {
        // Used as the program name in progress entries and log messages.
        String title = "<stMassPrintIGPLogic>";
        return title;
    }
}
