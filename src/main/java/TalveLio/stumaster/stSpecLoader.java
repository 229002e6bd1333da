/*
 * Builds and saves the SPEC code assignments held on stu0001 student rows. getList reads filters
 * from the param map, works out a school-calendar date window when it is not limited to active
 * students, and builds one SELECT with the filter values spliced in. It then drops rows whose
 * student fails the include or exclude code lookups, and copies the rest into a PamsData whose
 * header comes from the result metadata. updateList takes a PamsData of edited rows keyed by
 * recnum and writes their ten stspec columns back, one UPDATE per row. The two methods share no
 * state.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stSpecLoader
{
 /**
  * Two single quotes: the value each list filter keeps when no list was supplied. getList compares
  * against it, and against an empty string, to decide whether to add that filter.
  */
 static final String _EMPTY = "''";

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value)
    {
        // A null passes through unchanged, so when it is concatenated into SQL it becomes the text
        // null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
    * @return        	List of students allocated to SPEC Codes
    */
    @SuppressWarnings("unchecked")
    public static PamsData getList(Connection con, HashMap param, secAdd sa)
    {
        PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String year = "";
		String district = "";
		String schoolList = _EMPTY;
		String gradeList = _EMPTY;
		String specList = _EMPTY;
		String excspecList = _EMPTY;
		String counselorList = _EMPTY;
		String teamList = _EMPTY;
		isInCodeStore inSpec = null;
		isInCodeStore inExcSpec = null;
		Date asofDate = null;
		boolean activeOnly = false;
		boolean feesOnly = false;
		SchoolCalendar SchoolCal = null;
		// Both start at the current time and are replaced only when a calendar or the fallback
		// date is found.
		java.util.Date schStart = new Date();
		java.util.Date schEnd = new Date();

        //Setting the year
        try
        {
            // year, district and school are required: if a lookup throws, the error is logged and
            // the method returns null rather than a PamsData.
            year = param.get("year").toString();
        }
        catch(Exception e)
        {
			miscLogFile.log("", "stSpecLoader()", "getList() Error: no year");
            return null;
        }
		
		try
        {
            district = param.get("district").toString();
        }
        catch(Exception e)
        {
			miscLogFile.log("", "stSpecLoader()", "getList() Error: no district");
            return null;
        }
        //Setting the list of schools
        try
        {
            schoolList = StringUtil.formatCSV((String)param.get("school"));
        }
        catch(Exception e)
        {
			miscLogFile.log("", "stSpecLoader()", "getList() Error: no school");
            return null;
        }
       //Setting the list of grades
        try
        {
            // The remaining filters are optional. On failure only a warning is logged and the
            // two-quote default stays, which later skips that filter.
            gradeList = StringUtil.formatCSV((String)param.get("grades"));
        }
        catch(Exception e)
        {
			miscLogFile.log("", "stSpecLoader()", "getList() Warning: no grades");
        }
        //Setting the list of spec codes
        try
        {
            specList = StringUtil.formatCSV((String)param.get("spec"));
        }
        catch(Exception e)
        {
			miscLogFile.log("", "stSpecLoader()", "getList() Warning: no specCodes");
        }
       	 //Setting the asofDate
		try
		{
	    	// A missing key gives null without an exception, so asofDate can stay null; the
	    	// active-date clause below then is left out.
	    	asofDate = (java.util.Date)param.get("asofdate");
		}
		catch(Exception e)
		{
			miscLogFile.log("", "stSpecLoader()", "getList() Warning: no asofDate");
		}
		try
		{
			// Unboxing a missing Boolean throws, so activeOnly keeps false. feesOnly below follows
			// the same rule.
			activeOnly = (Boolean)param.get("activeOnly");
		}
		catch(Exception e)
		{
			miscLogFile.log("", "stSpecLoader()", "getList() Warning: no activeOnlyRecord");
		}
		try
		{
			feesOnly = (Boolean)param.get("feesOnly");
		}
		catch(Exception e)
		{
			miscLogFile.log("", "stSpecLoader()", "getList() Warning: no feesOnlyRecord");
		}
		try
		{
            excspecList = StringUtil.formatCSV((String)param.get("excspec"));
        }
        catch(Exception e)
        {
			miscLogFile.log("", "stSpecLoader()", "getList() Warning: no exclude special Codes");
        }
		try
		{
            // Counselor and team lists use the two-argument formatCSV, and the key read is spelled
            // conselor.
            counselorList = StringUtil.formatCSV((String)param.get("conselor"), false);
        }
        catch(Exception e)
        {
			miscLogFile.log("", "stSpecLoader()", "getList() Warning: no counselors");
        }
		try
		{
            teamList = StringUtil.formatCSV((String)param.get("team"), false);
        }
        catch(Exception e)
        {
			miscLogFile.log("", "stSpecLoader()", "getList() Warning: no team Codes");
        }  
      
		// The calendar window matters only when not limited to active students, because the code
		// lookups then use schStart and schEnd instead of asofDate.
		if(!activeOnly)
		{
			String tempSch = StringUtil.scrub((String)param.get("school"));
			// several schools: use the district calendar
			if(tempSch.contains(","))
			{
				tempSch="700";
			}
			System.out.println("HERE");
			try
			{	
				SchoolCal = new SchoolCalendar(con, district, tempSch, StringUtil.scrub(param.get("year").toString()));
			}
            catch(Exception e)
            {
				// If the school's calendar can't be built, the code retries with the school code
				// 700. If that also fails, only the start date is set, to August 1.
				miscLogFile.log("", "stSpecLoader", "School " +  tempSch + " doesn't have a school calendar.  Program will be using district calendar.");
				
				try
				{
					SchoolCal = new SchoolCalendar(con, district, "700", StringUtil.scrub(param.get("year").toString()));
					schStart = SchoolCal.getSchoolStartDate();
					schEnd = SchoolCal.getSchoolEndDate();
				}
				catch (Exception e2)
				{
					miscLogFile.log("", "stSpecLoader e2 ", "District 700 doesn't have a school calendar.  Program will be default to 08-01 of the school year.");
					String calStart = "";
					// The first two digits of year give the calendar year. For example, 2425 gives
					// 24 and so 2024-08-01, while anything above 7000, such as 9900, gives
					// 1999-08-01.
					int iyear = Integer.parseInt(year);
					if(iyear>7000)
					{
						calStart = "19"+String.format("%02d", iyear/100)+"-08-01";
					}
					else
					{
						calStart = "20"+String.format("%02d", iyear/100)+"-08-01";
					}
					try
					{
						schStart = sdf.parse(calStart); 
					} catch (Exception e1) {}	
				}
            }   
			// The calendar dates are read again here. If both constructions failed, SchoolCal is
			// null and this step throws; the error is logged, schStart keeps the August 1 value
			// and schEnd keeps the current time.
			try
			{
				schStart = SchoolCal.getSchoolStartDate();
				schEnd = SchoolCal.getSchoolEndDate();
			}
			catch(Exception e)
			{
				miscLogFile.logStackTrace("","stSpecLoader", e.getMessage(), e.getStackTrace());
			}
		}
         
        // Blank lunch codes are reported as LU3, and every text column is trimmed in SQL. recnum
        // is the key that updateList matches rows on.
        String sql = "SELECT DISTINCT btrim(stsidno) AS stsidno,"+
		" COALESCE(stlname,' ')||','||COALESCE(stfname,' ')||' '||COALESCE(stmidname,' ') AS name,"+
		" BTRIM(stgrade) AS stgrade," +
		" CASE WHEN ((BTRIM(stlunch) IS NULL) OR (BTRIM(stlunch)=''))" +
		" THEN 'LU3' ELSE BTRIM(stlunch) END AS stlunch,"+
		"BTRIM(stspec0) AS stspec0, BTRIM(stspec1) AS stspec1, BTRIM(stspec2) AS stspec2,"+
		" BTRIM(stspec3) AS stspec3, BTRIM(stspec4) AS stspec4, BTRIM(stspec5) AS stspec5,"+
		" BTRIM(stspec6) AS stspec6, BTRIM(stspec7) AS stspec7,"+
		"BTRIM(stspec8) AS stspec8, BTRIM(stspec9) AS stspec9,"+
		" st.recnum"+
        " FROM stu0001 AS st ";
		
		// Keeps only students with an open fee account created on or after July 1 of the school
		// year whose ledger debits minus credits sum to more than zero; year 2425 gives
		// 2024-07-01. Each branch ends in AND or WHERE so the common clauses can follow.
		if(feesOnly)
		{	
			String beginSch = "20"+year.substring(0,2)+"-07-01";
			sql += "WHERE stsidno = (SELECT fa.sidno FROM feeaccount AS fa LEFT OUTER JOIN feeledger AS fl ON fa.feeid = fl.feeid "+
			"WHERE fa.sidno=st.stsidno AND fa.sidno=fl.sidno AND fa.createdate >= '"+escapeSql(beginSch)+"' AND fa.district=st.stdistrict AND fa.feeid=fl.feeid "+
			"AND fa.closedate IS NULL GROUP BY fa.sidno HAVING SUM(COALESCE(fl.debit, CAST(0.00 AS MONEY)) - "+
			"COALESCE(fl.credit, CAST(0.00 AS MONEY))) > CAST(0.00 AS MONEY)) AND ";
		}
		else
		{
			sql+= "WHERE ";
		}
		
		sql+= "styear='"+escapeSql(year)+"'"+
        " AND stdistrict='"+escapeSql(district)+"'"+
        " AND stschool IN ("+schoolList+") ";
		
		if (!gradeList.equals(_EMPTY))
		{
            sql += " AND stgrade IN ("+gradeList+") ";
		}
		
		if(activeOnly && asofDate != null)
		{				
			// A student counts as active on asofDate when enrolled on or before that day and not
			// left before it; a null date on either side counts as open.
			sql +=" AND ((stldate IS NULL OR stldate >= '"+sdf.format(asofDate)+"'::date) AND "+
			"(stedate IS NULL OR stedate <='"+sdf.format(asofDate)+"'::date)) ";
		}

		if(!counselorList.equals(_EMPTY) && !counselorList.equals(""))
		{
			sql += "AND stcounselor IN ("+counselorList+") ";
		}
		
		if(!teamList.equals(_EMPTY) && !teamList.equals(""))
		{
			sql += "AND stteam IN ("+teamList+") ";
		}
 
        sql += " ORDER BY name";  
        try
        {
            ResultSet rs = null;
            try
            {
				miscLogFile.log("", "stSpecLoader()", "getList() <SQL SpecCodeList> "+sql);
                rs = dlink.executeQuery(sql, false);
                // last() returns false for an empty result, which skips building the code lookups
                // and the header, so an empty PamsData is returned.
                if (rs.last())
                {
		            if(!specList.equals(_EMPTY) && !specList.equals(""))
		            {
		    			// Each lookup is built once and queried per row. Active mode checks codes
		    			// as of asofDate; otherwise it checks the calendar window.
		    			if(activeOnly)
		    			{
		    		    	inSpec = new isInCodeStore(asofDate, con, district, "SPEC", specList);
		    			}
		    			else
		    			{
		    		    	inSpec = new isInCodeStore(schStart, schEnd, con, district, "SPEC", specList);
		    			}
		    		}
		    		
		    		if(!excspecList.equals(_EMPTY) && !excspecList.equals(""))
		            {
		    			if(activeOnly)
		    			{
		    		    	inExcSpec = new isInCodeStore(asofDate, con, district, "SPEC", excspecList);
		    			}
		    			else
		    			{
		    		    	inExcSpec = new isInCodeStore(schStart, schEnd, con, district, "SPEC", excspecList);
		    			}
		    		}                    
                    //constructing header
                    Vector headerV = new Vector(1, 1);
                    // Header names come from the result metadata in column order, trimmed,
                    // matching the cell order of each row.
                    for (int a = 1; a <= rs.getMetaData().getColumnCount();a++)
                    {
                        String col = rs.getMetaData().getColumnName(a);
                        col = (col==null) ? "" : col.trim();
                        headerV.addElement(col);
                    }
                    pd.set_HEADER(headerV);
                    // Rewinds after last() so the loop starts at the first row.
                    rs.beforeFirst();
                    int numCol = rs.getMetaData().getColumnCount();
					boolean use = true;
		
                    while(rs.next())
                    {
						use = true;
						
						// A student must match the include codes, if any were given, and must not
						// match the exclude codes; the exclude check runs only while the row is
						// still kept.
						if(!specList.equals(_EMPTY) && !specList.equals("")) 
						{
							String sidno = StringUtil.scrub(rs.getString("stsidno"));
							if(!inSpec.isInCodeStore(sidno))
							{
								use = false;	
							}
						}
						
						if(use && !excspecList.equals(_EMPTY) && !excspecList.equals("")) 
						{
							String sidno = StringUtil.scrub(rs.getString("stsidno"));
							if(inExcSpec.isInCodeStore(sidno))
							{
								use = false;	
							}
						}			
							
                        if(use)
                        {
                            Vector v = new Vector ();
                            // Cells are copied by position and trimmed, with SQL nulls stored as
                            // empty strings.
                            for (int i = 0; i < numCol; i++)
                            {
                                String st = rs.getString(i+1);
                                st = (st==null)?"":st.trim();
                                v.add(st);
                            }
                            pd.addRow(v);
                        }
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            rs.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return pd;
    }
	
	/**
    * Updates the SPEC codes of the given student records
    */
    public static PamsData updateList(Connection con, HashMap param, secAdd sa)
    {
		miscLogFile.log("", "stSpecLoader()", "---------------updateList---------------");
        PamsData updateRows = null;
		int startPos = 4;
		int numCol = 10;
		String[] stspec = new String[numCol];

		String recnum = "";
		PCLDataLink dlink = new PCLDataLink(con);
		try
		{
			// updatedata must be a PamsData whose columns include recnum and stspec0 through
			// stspec9.
			updateRows = (PamsData)param.get("updatedata");
		}
		catch(Exception e)
		{
			miscLogFile.log("", "stSpecLoader()", "<ERROR> Could not get the data to update:" +e.getMessage());
            e.printStackTrace();
		}

        try
		{
			// One timestamp is taken before the loop, so every row updated in this call gets the
			// same change date and time.
			java.util.Date tdate = new java.util.Date(); 
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy"); 
			SimpleDateFormat hf = new SimpleDateFormat("HH:mm:ss");
            String changeDate = sdf.format(tdate);
			String changeTime = hf.format(tdate);
			String user = escapeSql(sa.getUserName());
			
			String sql = "";

            updateRows.beforeFirst();
            while(updateRows.next())
            { 
				// Each row is written independently; an exception ends the loop, and rows already
				// updated stay written.
				recnum = escapeSql(updateRows.getString("recnum"));
				for(int a=0; a<numCol; a++)			
				{	
					stspec[a] = escapeSql(updateRows.getString("stspec"+a));
				}
				
				sql =  "update stu0001 set stspec0='"+stspec[0]+"',"+
				"stspec1='"+stspec[1]+"',"+
				"stspec2='"+stspec[2]+"',"+
				"stspec3='"+stspec[3]+"',"+
				"stspec4='"+stspec[4]+"',"+
				"stspec5='"+stspec[5]+"',"+
				"stspec6='"+stspec[6]+"',"+
				"stspec7='"+stspec[7]+"',"+
				"stspec8='"+stspec[8]+"',"+
				"stspec9='"+stspec[9]+"' ";
				
				sql += ", stchangeuser = '"+user+"', ";
				sql += "stchangetime = '"+changeTime+"', ";
				sql += "stchangedate = '"+changeDate+"' ";
				sql += "where recnum ='"+recnum+"' ";

				miscLogFile.log("", "stSpecLoader()", " updateList() sql = "+sql);
                dlink.executeUpdate(sql, true);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		miscLogFile.log("", "stSpecLoader()", "---------------updateList---------------");
		
        // Always returns null; the outcome appears only in the log.
        return null;
    }
 
}
