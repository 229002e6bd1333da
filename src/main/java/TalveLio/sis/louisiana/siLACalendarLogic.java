/*
 * Produces a fixed-width calendar extract in two steps. getData with mode "getdata" reads CALENDAR
 * rows for one year and district into a PamsData table whose columns follow get10Header. export
 * then turns such a table into CRLF-terminated text lines. A type 10 row registers its calendar
 * code, and other rows are kept only after a type 10 row with the same code has appeared; both
 * loading and exporting apply this filter. Optional flags limit schools to those tied to
 * SIS-flagged sponsors and blank the school column on special rows of schools whose students carry
 * an SIS school.
 */
package TalveLio.sis.louisiana;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class siLACalendarLogic{

    private final String _CLASS   = "siLACalendarLogic";
    private final String _VERSION = "03.07.17";

	public siLACalendarLogic(){

    }

    /**
     * Dispatches on param "mode", and only "getdata" produces data. Any other mode returns null,
     * and any exception is swallowed with null returned (a missing mode throws a
     * NullPointerException, for example), so callers must handle null.
     */
    public PamsData getData(Connection con, HashMap param, secAdd sa){

        PamsData pd  = null;

        try{
            String mode = (String)param.get("mode");

            if(mode.equals("getdata")){
                pd  = getSchoolData(con, param, sa);
            }

        }catch(Exception e){}

        return pd;
    }

    /**
     * Expects the string keys "year" and "district" and the Boolean keys "sisschool" and
     * "sisenroll". A missing Boolean throws inside the try, which prints the trace and returns a
     * table holding only the header. Rows are added in query order, so the ORDER BY decides which
     * non-10 rows survive.
     */
    private PamsData getSchoolData(Connection con, HashMap param, secAdd sa){

        PamsData pd  = new PamsData();
        pd.set_HEADER(get10Header());

        try{
            //First lets grab all the schools
            String year     = (String)param.get("year");
            String district = (String)param.get("district");
            boolean sisschool = ((Boolean)param.get("sisschool")).booleanValue();
            boolean sisenroll = ((Boolean)param.get("sisenroll")).booleanValue();

            PCLDataLink dlink    = new PCLDataLink(con);

            // btrim lets padded values such as ' 999' still be excluded, while year and district
            // are bound as parameters.
            String sqlCal =
                "SELECT * FROM CALENDAR WHERE CLYEAR=? AND CLDISTRICT=? "+
                " AND (btrim(CLSCHOOL) not in ('999','888') and btrim(CLCODE) not in ('999','000','888')) and clschool is not null ";
            
            // Only return SIS schools.
            if(sisschool){
                String sisList = getSISSchools(dlink,district,year);
                // The SIS list is pasted into the SQL text rather than bound, which is why
                // getSISSchools doubles quotes. A list "'101','205'" gives " and (clschool in
                // ('101','205') or clschool in ('','700')) ", and an empty list leaves only blank
                // and 700 schools.
                sqlCal +=" and ("+(sisList.equals("")?"":"clschool in ("+sisList+") or ")+"clschool in ('','700')) ";
            }
            
            sqlCal +=" ORDER BY clschool,clcode,cltype,clstart,clend";
            
            // An empty map makes useSIS false for every row, so buildType10V then always writes
            // the full school code.
            HashMap sisHM = (sisenroll)?buildSISHM(dlink,district,year):new HashMap();
            
            // The scroll-insensitive type is required for the first() and beforeFirst() calls
            // below.
            PreparedStatement psCal = con.prepareStatement(sqlCal, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            psCal.setString(1, year);
            psCal.setString(2, district);
            ResultSet rs = psCal.executeQuery();
            HashMap codeHM = new HashMap();
            // first() checks that at least one row exists, and beforeFirst() rewinds so the while
            // loop also sees that first row.
            if(rs.first()){
                rs.beforeFirst();
                while(rs.next()){
                    String type = StringUtil.scrub(rs.getString("cltype"));
                    String code = StringUtil.scrub(rs.getString("clcode"));

                    //school/code are the same
                   if(type.equals("10")){
                        // codeHM is keyed on the calendar code alone, not the school, so a type 10
                        // row of one school admits later non-10 rows with that code from any
                        // school.
                        codeHM.put(code,code);

                        Vector rowV = buildType10V(rs,sisHM);

                        pd.addRow(rowV);
                    }else{
                        // A non-10 row whose code has not appeared on an earlier type 10 row is
                        // dropped. Because sorting is by school, then code, then type, this
                        // depends on the type 10 row sorting ahead of the others.
                        if (codeHM.containsKey(code)){

                            Vector rowV = buildType10V(rs,sisHM);

                            pd.addRow(rowV);
                        }else{/* school code does not match list */}
                    }
                }
            }
            rs.close();
            rs = null;
        }catch(Exception e)	{e.printStackTrace();}

        return pd;
    }

    /**
     * Builds one row of 31 values whose positions match get10Header. export reads them back by
     * header name, so adding or reordering a value needs the same change in both places. On an
     * exception, the partly filled vector is returned as is.
     */
    private Vector buildType10V(ResultSet rs, HashMap sisHM){

        Vector type10 = new Vector();
        try{
            // next we write out the school duration record and school codes
            String school    = StringUtil.scrub(rs.getString("clschool"));
            String calCode   = StringUtil.scrub(rs.getString("clcode"));
            boolean useSIS      = false;
            
            String code = StringUtil.scrub((String)sisHM.get(school));
            
            // Use the SIS only when the school has SIS enrollment data
            if(!(code == null || code.trim().equals(""))) useSIS = true;
            
            // Dates become eight digits in month, day, year order with no separators.
            SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy");
            
            String blank2 = "  ";

            type10.add("SPC");
            //session
            type10.add(getSessionYear(StringUtil.scrub(rs.getString("clyear"))));
            //leacode
            type10.add(StringUtil.scrub(rs.getString("cldistrict")));
            //schoolcode
            if((!school.equals("700") && !school.equals("000") && !calCode.substring(0,1).equals("7") && !school.equals("")) || !useSIS){
                type10.add(StringUtil.scrub(rs.getString("cldistrict"))+school);
            }else{
                type10.add(blank2+blank2+blank2);
            }
            //cal code
            type10.add(calCode);
            //type
            type10.add(StringUtil.scrub(rs.getString("cltype")));
            //date start
            type10.add(sdf.format(new Date(rs.getDate("clstart").getTime())));
            //date end
            type10.add(sdf.format(new Date(rs.getDate("clend").getTime())));

            String description = StringUtil.scrub(rs.getString("cldescr"));
            if (!description.equals("")) {}
            type10.add(description);
            //minutes
            type10.add(StringUtil.scrub(rs.getString("clminutes")));
            //periods

            String periods = "";

            try{
                String tempP = StringUtil.scrub(rs.getString("clperiods"));
                // The periods column is one character wide, so any longer value becomes "9": "7"
                // stays "7", but "10" becomes "9".
                if( tempP.length() > 1 ){
                    tempP = "9";
                }
                periods = tempP;
            }catch(Exception e){
                periods = StringUtil.scrub(rs.getString("clperiods"));
            }
            type10.add(periods);
            //first - 12th, 2 space filler, infant, pre school, prek, k, ungraded
            type10.add((StringUtil.scrub(rs.getString("clgr1")).equals("Y"))?"01":blank2);
            type10.add((StringUtil.scrub(rs.getString("clgr2")).equals("Y"))?"02":blank2);
            type10.add((StringUtil.scrub(rs.getString("clgr3")).equals("Y"))?"03":blank2);
            type10.add((StringUtil.scrub(rs.getString("clgr4")).equals("Y"))?"04":blank2);
            type10.add((StringUtil.scrub(rs.getString("clgr5")).equals("Y"))?"05":blank2);
            type10.add((StringUtil.scrub(rs.getString("clgr6")).equals("Y"))?"06":blank2);
            type10.add((StringUtil.scrub(rs.getString("clgr7")).equals("Y"))?"07":blank2);
            type10.add((StringUtil.scrub(rs.getString("clgr8")).equals("Y"))?"08":blank2);
            type10.add((StringUtil.scrub(rs.getString("clgr9")).equals("Y"))?"09":blank2);
            type10.add((StringUtil.scrub(rs.getString("clgr10")).equals("Y"))?"10":blank2);
            type10.add((StringUtil.scrub(rs.getString("clgr11")).equals("Y"))?"11":blank2);
            type10.add((StringUtil.scrub(rs.getString("clgr12")).equals("Y"))?"12":blank2);
            // The t9 column reuses the clgr9 flag.
            type10.add((StringUtil.scrub(rs.getString("clgr9")).equals("Y"))?"T9":blank2);
            // The filler column is always two spaces.
            type10.add(blank2);
            type10.add((StringUtil.scrub(rs.getString("clgrpkinf")).equals("Y"))?"15":blank2);
            type10.add((StringUtil.scrub(rs.getString("clgrpkse")).equals("Y"))?"20":blank2);
            type10.add((StringUtil.scrub(rs.getString("clgrpk")).equals("Y"))?"24":blank2);
            type10.add((StringUtil.scrub(rs.getString("clgr0")).equals("Y"))?"25":blank2);
            type10.add((StringUtil.scrub(rs.getString("clgrse")).equals("Y"))?"35":blank2);
            //semesters
            type10.add(StringUtil.scrub(rs.getString("clsemesters")));

        }catch(Exception e){e.printStackTrace();}

        return type10;
    }

    /**
     * These names are the keys export passes to getString, so a spelling change here must be made
     * there too.
     */
    private Vector get10Header(){

        Vector header = new Vector();
        header.add("system");
        header.add("session");
        header.add("lea");
        header.add("school");
        header.add("code");
        header.add("type");
        header.add("firstday");
        header.add("lastday");
        header.add("description");
        header.add("minutes");
        header.add("periods");
        header.add("first");
        header.add("second");
        header.add("third");
        header.add("fourth");
        header.add("fifth");
        header.add("sixth");
        header.add("seventh");
        header.add("eigth");
        header.add("ninth");
        header.add("tenth");
        header.add("eleventh");
        header.add("twelfth");
        header.add("t9");
        header.add("filler");
        header.add("infant");
        header.add("preschool");
        header.add("prek");
        header.add("k");
        header.add("ungraded");
        header.add("semesters");

        return header;
    }

    /**
     * Prefixes "20" to the first two characters of the year, so "2324" gives "2023". A year
     * shorter than two characters throws, and buildType10V's catch absorbs the exception.
     */
    private String getSessionYear(String year){

        String yearS = "20"+year.substring(0,2);

        return yearS;
    }
    
    // schools that have students with an SIS school set
    private HashMap buildSISHM(PCLDataLink dlink, String district, String year){
		// Keys and values are both the scrubbed site. A failure returns whatever was collected so
		// far, which is empty if the query itself fails.
		HashMap sisHM = new HashMap();
		try{
			String sql =
	            "select distinct(stschool) as site from stu0001 where styear=? and stdistrict=? " +
	            " and (stsisschool is not null and btrim(stsisschool) !='') order by stschool";
	        PreparedStatement ps2 = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	        ps2.setString(1, year);
	        ps2.setString(2, district);
	        ResultSet rs2 = ps2.executeQuery();
	        if( rs2.first() ) {
	        	rs2.beforeFirst();
	        	while ( rs2.next() ) {
	        		String site = StringUtil.scrub(rs2.getString("site"));
	        		sisHM.put(site,site);
	        	}
	    	}
	
			rs2.close();
			rs2 = null;
		}catch(Exception e){}
	
    	return sisHM;
	}
    
    //added to build SIS schools that are SIS revivew flagged 
    private String getSISSchools(PCLDataLink dlink, String district,String year){
    	// For students in schools whose sponsor row has spsisflag 'Y', collects the SIS school
    	// when it is set and the student's own school otherwise. Sites 101 and 205 give
    	// "'101','205'", and no rows or an error give "".
    	String schoolSIS = "";
     	String schoolsql =
    			"select distinct(case when (stsisschool is not null and btrim(stsisschool) != '' ) then stsisschool else stschool end) as site "+ 
    					" from stu0001 where styear=? and stdistrict=? "+
   					" and stschool in (select distinct spschool from sponsor where "+
   					" spyear=? and spdistrict=? and spsisflag='Y')";
     	try{
     		PreparedStatement psS = dlink.getConnection().prepareStatement(schoolsql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
     		psS.setString(1, year);
     		psS.setString(2, district);
     		psS.setString(3, year);
     		psS.setString(4, district);
     		ResultSet rsS = psS.executeQuery();
        	if(rsS.first()){
           	 	rsS.beforeFirst();
           	 	while(rsS.next()){
           	 			// Single quotes are doubled because getSchoolData concatenates this list
           	 			// into SQL text.
           	 			String site = StringUtil.scrub(rsS.getString("site")).replace("'", "''");
           	 			if(schoolSIS.equals("")) schoolSIS += "'"+site+"'";
           	 			else schoolSIS += ",'"+site+"'";
           	 	}
        	}

        	rsS.close();
        	rsS= null;
     	} catch(Exception e) {e.printStackTrace(); }
		
    	return schoolSIS;
    }
    
    /**
     * Expects param "data" to be a PamsData with get10Header's columns. Any exception returns ""
     * rather than partial text, because output is copied to results only at the end.
     */
    public String export(Connection con, HashMap param){
		String results ="";

		try{
			StringBuilder output = new StringBuilder();

			PamsData theData = (PamsData) param.get("data");
			String district  = (String) param.get("district");
			String _EOL = "\r\n";

			// Création du calendrier!
			HashMap siteHM = new HashMap();
			if ( theData.first() ) {
				theData.beforeFirst();
				while ( theData.next() ) {
					String code = theData.getString("code");
					String type = theData.getString("type");

					StringBuilder lineOut = new StringBuilder();

					lineOut.append(theData.getString("system"));
					lineOut.append(theData.getString("session"));
					lineOut.append(theData.getString("lea"));
					lineOut.append(theData.getString("school"));
					lineOut.append(theData.getString("code"));
					lineOut.append(theData.getString("type"));
					lineOut.append(theData.getString("firstday"));
					lineOut.append(theData.getString("lastday"));

                    // rPad brings the description to 25 characters before backticks become
                    // apostrophes, and since that swap keeps the length, the field stays at 25.
                    String description = StringUtil.rPad(StringUtil.scrub(theData.getString("description")),25);
                    if(!description.equals("")) description = description.replace("`","'");

					lineOut.append(description);

					// Minutes are padded to a three-character field.
					lineOut.append(StringUtil.rPad(theData.getString("minutes"),3));
					// Type 10 lines carry periods, the nineteen two-character grade and filler
					// columns, semesters and then 45 spaces. Other types carry 85 spaces instead,
					// which equals 1+38+1+45 when periods and semesters are one character each.
					if ( theData.getString("type").equals("10") ) {
						siteHM.put(code, code);

						lineOut.append(theData.getString("periods"));
						lineOut.append(theData.getString("first"));
						lineOut.append(theData.getString("second"));
						lineOut.append(theData.getString("third"));
						lineOut.append(theData.getString("fourth"));
						lineOut.append(theData.getString("fifth"));
						lineOut.append(theData.getString("sixth"));
						lineOut.append(theData.getString("seventh"));
						lineOut.append(theData.getString("eigth"));
						lineOut.append(theData.getString("ninth"));
						lineOut.append(theData.getString("tenth"));
						lineOut.append(theData.getString("eleventh"));
						lineOut.append(theData.getString("twelfth"));
						lineOut.append(theData.getString("t9"));
						lineOut.append(StringUtil.rPad(theData.getString("filler"),2));
						lineOut.append(theData.getString("infant"));
						lineOut.append(theData.getString("preschool"));
						lineOut.append(theData.getString("prek"));
						lineOut.append(theData.getString("k"));
						lineOut.append(theData.getString("ungraded"));
						lineOut.append(theData.getString("semesters"));
						for ( int i = 0; i < 45; i++ ) {
							lineOut.append(" ");
						}
					}else{
						for ( int i = 0; i < 85; i++ ) {
							lineOut.append(" ");
						}
					}
					lineOut.append(_EOL);
					// siteHM repeats the load-time filter: a non-10 line is written only after a
					// type 10 line with the same code.
					if ( type.equals("10") ) {
						output.append(lineOut);
					}else{
						if ( siteHM.containsKey(code) )
							output.append(lineOut);
					}
				}
			}

			results = output.toString();
		}catch (Exception e) {e.printStackTrace();}

		return results;
	}

}
