/*
 * Builds one district's yearly report of discipline incidents carrying code 45 or 77. getData
 * queries each qualifying incident joined to the offending student's enrollment. It converts the
 * coded fields into fixed report codes and emits one row per victim of the incident's event, or
 * one placeholder row with empty victim columns when none is found. getErrors and getClean then
 * split that result: rows with an empty victimAge become error rows naming the incident, and the
 * rest form the clean set. Values in getData rows and names in getAllHeader must stay in the same
 * order, because later steps read columns by header name.
 */
package TalveLio.sis;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscManualTrans;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.ResultSet;
import java.util.StringTokenizer;
import java.util.Vector;

public class siSIS99Logic
{
	/**
	 * Returns a PamsData whose rows follow getAllHeader. year is a pair of two-digit years such as
	 * "2324", read as the span from 2023-08-01 to 2024-07-01. year must be non-null with at least
	 * two characters, because the substring calls run before the try block and their exceptions
	 * reach the caller. Any database failure is caught and printed, and the rows built so far are
	 * still returned.
	 */
	public PamsData getData(PCLDataLink dlink,String district,String year)
	{
		PamsData pd=new PamsData();
	    Vector dataV=new Vector();
	    // Joins each incident to the student's enrollment in the same district and school. It
	    // keeps incidents dated from the enrollment start up to the leave date, or up to July 1 of
	    // the end year when there is none, that fall inside the school year and carry 45 or 77 in
	    // any of the four code slots. Sorting by school and event puts the perpetrators of one
	    // event next to each other, which the victim lookup below relies on.
	    String sql="select direfno,didistrict,disidno,stssn,stlname,stsuffix,stfname,stmidname,stbirthdate," +
	              "stgender,stethnic,stsethnic,dischool,dirdate, " +
	              "diadact1,diadact2,diadact3,diadact4,diact1date,diact2date,diact3date,diact4date," +
	              "disisincident,dieventid,dibully_incident, " +
	              " dilocate,diwitnesslist,dievidence,dibully_motivation,dibus,disisaction,diagencies " +
	              " from discipline,stu0001" +
	              " where didistrict='"+quoteLiteral(district)+"' "+
	              " and styear='"+quoteLiteral(year)+"' and stdistrict=didistrict and disidno=stsidno and stschool=dischool " +
	              " and stedate <= dirdate and dirdate < (case when stldate is null then" +
	              " '20"+quoteLiteral(year.substring(2))+"-07-01' else stldate end) "+
	              " and dirdate > '20"+quoteLiteral(year.substring(0, 2))+"-08-01' and dirdate < '20"+quoteLiteral(year.substring(2))+"-07-01'" +
	              " and (diicode1='45' or diicode1='77' or diicode2='45' or diicode2='77' or diicode3='45' or diicode3='77' or " +
	              "diicode4='45' or diicode4='77')" +
	              " order by dischool,dieventid,disidno,direfno";

	    try
	    {
	      System.out.println("<siSIS99Logic.getData> " + sql);
	      ResultSet rs = dlink.executeQuery(sql);
	      // first() and beforeFirst() rely on a scrollable result set; an empty result skips the
	      // loop and returns no rows.
	      if (rs.first())
	      {
	        rs.beforeFirst();

	        String currentEvent="";
	        ResultSet victimRS=null;
	        // One evidence-code translator is shared by every row of the result.
	        miscManualTrans mmt = new miscManualTrans("disc_evidence");
	        while (rs.next())
	        {
	          String temp=StringUtil.scrub(rs.getString("dieventid"));
	          String refDate=StringUtil.scrub(rs.getString("dirdate"));
	          // Victims are fetched once per event and reused for each following row with the same
	          // event id, so ages are measured against the first row's date. Leading rows with an
	          // empty event id match the initial currentEvent and get no lookup, leaving victimRS
	          // null.
	          if (!temp.equals(currentEvent))		//we have a new event
	          {
	            currentEvent=temp;
	            victimRS=getVictims(dlink, district, currentEvent, refDate);
	          }

	          Vector aRow=new Vector();

	          aRow.add(StringUtil.scrub(rs.getString("didistrict")));
	          aRow.add(StringUtil.scrub(rs.getString("disidno")));
	          aRow.add(StringUtil.scrub(rs.getString("stssn")));
	          aRow.add(StringUtil.scrub(rs.getString("stlname")));
	          aRow.add(StringUtil.scrub(rs.getString("stsuffix")));
	          aRow.add(StringUtil.scrub(rs.getString("stfname")));
	          aRow.add(StringUtil.scrub(rs.getString("stmidname")));
	          aRow.add(StringUtil.scrub(rs.getString("stbirthdate")));
	          aRow.add(StringUtil.scrub(rs.getString("stgender")));
	          // Appends six Y/N race flags, hisp through white.
	          String race[]=getEthnic((StringUtil.scrub(rs.getString("stethnic"))), StringUtil.scrub(rs.getString("stsethnic")));
	          for (int i=0;i<race.length;i++)
	          aRow.add(race[i]);
	          aRow.add(StringUtil.scrub(rs.getString("dischool")));
	          aRow.add(StringUtil.scrub(rs.getString("direfno")));
	          aRow.add(StringUtil.scrub(rs.getString("dirdate")));
	          aRow.add(StringUtil.scrub(rs.getString("diact1date")));
	          aRow.add(StringUtil.scrub(rs.getString("disisincident")));

	          // Appends four Y/N flags in header order elec, emot, phys, verb.
	          String incident[]=getIncidents(StringUtil.scrub(rs.getString("dibully_incident")));
	          for (int i=0;i<incident.length;i++)
	            aRow.add(incident[i]);

	          aRow.add(getLocation(StringUtil.scrub(rs.getString("dilocate"))));
	          aRow.add(((StringUtil.scrub(rs.getString("diwitnesslist")))!=null && !StringUtil.scrub(rs.getString("diwitnesslist")).equals("")?
	              "Y":"N"));

	          // Only the first comma-separated evidence code is reported: for "12,5" the
	          // translation of "12" is added. A non-numeric first code such as "A" makes parseInt
	          // throw, and a blank is added instead.
	          StringTokenizer stz=new StringTokenizer(StringUtil.scrub(rs.getString("dievidence")),",");
	          try
	    	         {
	            		if (stz.hasMoreTokens())
	            		{
		            		String temp1=stz.nextToken();
		    	            Integer.parseInt(temp1);	//only numeric evidence codes are translated
	            			aRow.add(mmt.getTranslatedCodeLeft(temp1));
	            		}
	            		else
	            			aRow.add("  ");	//if there is no evidence code, add blank
	    	         } catch (Exception e)
	    	         {
	    	        	aRow.add("  ");
	    	         }

	          // Keeps the first motivation code, or a two-space blank when there is none.
	          stz=new StringTokenizer(StringUtil.scrub(rs.getString("dibully_motivation")),",");
	          if (stz.hasMoreTokens())
	          {
	        	  String motive=stz.nextToken();
	        	  if (motive.equals("09"))
	        		  aRow.add("09");
	        	  else
	        		  aRow.add(motive);
	          }
	          else
	        	  aRow.add("  ");


	          // Each row gets two action columns, daction then ndaction. When disisaction is empty
	          // or "1", daction comes from diadact1 through a table that differs for bus and
	          // non-bus incidents. Otherwise daction comes from disisaction, and unlisted values
	          // give "ZZ".
	          String actionS=StringUtil.scrub(rs.getString("disisaction"));
	          String action1=StringUtil.scrub(rs.getString("diadact1"));
	          String action2=StringUtil.scrub(rs.getString("diadact2"));
	          String action3=StringUtil.scrub(rs.getString("diadact3"));
	          String action4=StringUtil.scrub(rs.getString("diadact4"));

	          //disciplinary action code, then non-disciplinary action code
	          if (StringUtil.scrub(rs.getString("dibus")).equals("Y"))
	          {
	              if (actionS==null || StringUtil.scrub(actionS).equals("") || actionS.equals("1"))
	              {
	            	  // In the bus table, diadact1 "08" gives "06", "10" gives "04" and "03" gives
	            	  // "02"; anything unlisted gives "08".
	            	  if (action1.equals("08"))
	                      aRow.add("06");
	            	  else if (action1.equals("09")|| action1.equals("10"))
	                      aRow.add("04");
	            	  else if (action1.equals("03")|| action1.equals("12")|| action1.equals("16")|| action1.equals("17"))
	                      aRow.add("02");
	            	  else
									aRow.add("08");
	            	  // ndaction follows the same rule in all four branches. A "06" in any slot
	            	  // gives "02"; otherwise a "01" or "07" gives "03"; otherwise it is blank
	            	  // when slots two to four are empty; otherwise it is "04". So diadact1 "03"
	            	  // with no other actions yields a blank ndaction, since slot one is left out
	            	  // of the emptiness test.
	            	  if (action1.equals("06") || action2.equals("06") || action3.equals("06") || action4.equals("06"))
	            		  aRow.add("02");
	            	  else if (action1.equals("01") || action2.equals("01") || action3.equals("01") || action4.equals("01") ||
	            			  action1.equals("07") || action2.equals("07") || action3.equals("07") || action4.equals("07"))
	            		  aRow.add("03");
	            	  else if (action2.equals("") && action3.equals("") && action4.equals("") )
	            		  aRow.add("  ");
	            	  else
	            		  aRow.add("04");
	              }
	              else
	              {
	            	  // For example, disisaction "5" gives "03" and "6" gives "04".
	            	  if (actionS.equals("2"))
	            		  aRow.add("06");
	            	  else if (actionS.equals("3")||actionS.equals("5")||actionS.equals("7"))
	            		  aRow.add("03");
	            	  else if (actionS.equals("4")||actionS.equals("6"))
	            		  aRow.add("04");
	            	   else
	            		   aRow.add("ZZ");
	            	  if (action1.equals("06") || action2.equals("06") || action3.equals("06") || action4.equals("06"))
	            		  aRow.add("02");
	            	  else if (action1.equals("01") || action2.equals("01") || action3.equals("01") || action4.equals("01") ||
	            			  action1.equals("07") || action2.equals("07") || action3.equals("07") || action4.equals("07"))
	            		  aRow.add("03");
	            	  else if (action2.equals("") && action3.equals("") && action4.equals("") )
	            		  aRow.add("  ");
	            	  else
	            		  aRow.add("04");
	              }
	          }
	          else		//not bus
	          {
        	       if (actionS==null || StringUtil.scrub(actionS).equals("") || actionS.equals("1"))
	               {
        	    	   // In the non-bus table, diadact1 "09" gives "06", "11" gives "04" and "14"
        	    	   // gives "02". So a non-bus incident with diadact1 "03", no other actions
        	    	   // and an empty disisaction gets daction "02" and a blank ndaction.
        	    	   if (action1.equals("09") || action1.equals("21"))
	                     aRow.add("06");
	            	  else if (action1.equals("10")||action1.equals("11") || action1.equals("21"))
	                     aRow.add("04");
	            	  else if (action1.equals("03")||action1.equals("08")||action1.equals("14")|| action1.equals("17"))
	                      aRow.add("02");
	            	  else
									aRow.add("08");
	        		  if (action1.equals("06") || action2.equals("06") || action3.equals("06") || action4.equals("06"))
	        			  aRow.add("02");
	        		  else if (action1.equals("01") || action2.equals("01") || action3.equals("01") || action4.equals("01") ||
	            			  action1.equals("07") || action2.equals("07") || action3.equals("07") || action4.equals("07"))
	            		  aRow.add("03");
	            	  else if (action2.equals("") && action3.equals("") && action4.equals("") )
	            		  aRow.add("  ");
	            	  else
	            		  aRow.add("04");
	               }
	               else
	               {
	            	  if (actionS.equals("2"))
	                      aRow.add("06");
	            	  else if (actionS.equals("3")||actionS.equals("5")||actionS.equals("7"))
	                      aRow.add("03");
	            	  else if (actionS.equals("4")||actionS.equals("6"))
	                     aRow.add("04");
	            	  else
	            	    aRow.add("ZZ");
	        		  if (action1.equals("06") || action2.equals("06") || action3.equals("06") || action4.equals("06"))
	        			  aRow.add("02");
	        		  else if (action1.equals("01") || action2.equals("01") || action3.equals("01") || action4.equals("01") ||
	            			  action1.equals("07") || action2.equals("07") || action3.equals("07") || action4.equals("07"))
	            		  aRow.add("03");
	            	  else if (action2.equals("") && action3.equals("") && action4.equals("") )
	            		  aRow.add("  ");
	            	  else
	            		  aRow.add("04");
	               }
	          }

	          // perpContact is Y when any of the four action slots holds "02".
	          if (action1.equals("02") || action2.equals("02") || action3.equals("02") || action4.equals("02"))    //perpetrator contact
	              aRow.add("Y");
	          else
	              aRow.add("N");


	          // otherAgencies is Y for any non-empty agency list.
	          if (StringUtil.scrub(rs.getString("diagencies")).equals(""))
	              aRow.add("N");
	          else
	              aRow.add("Y");

	          // Failures while reading victims are caught per incident: the stack trace is printed
	          // and the loop moves on to the next incident.
	          try
	          {
	              int numVictims=0;
	              // Five empty victim columns keep the row at full header width, and getErrors
	              // later reports rows by their empty victimAge.
	              if (victimRS==null)     //no corresponding victims
	              {
	                aRow.add("");
	                aRow.add("");
	                aRow.add("");
	                aRow.add("");
	                aRow.add("");
	                dataV.add(aRow);
	              }
	              else
	              {
	                  // An empty victim result set gets the same placeholder row as a null result
	                  // set, from a failed query, so getErrors reports the missing victim.
	                  if (victimRS.last())
	                      numVictims=victimRS.getRow();

	                  // Rewinding lets the same victim set be read again for the next perpetrator
	                  // of the same event.
	                  victimRS.beforeFirst();
	                  if (numVictims==0)
	                  {
	                    aRow.add("");
	                    aRow.add("");
	                    aRow.add("");
	                    aRow.add("");
	                    aRow.add("");
	                    dataV.add(aRow);
	                  }
	                  
	                  //one output row per victim of the event
	                  while (victimRS.next())
	                  {
	                      // Each victim gets its own shallow copy of the perpetrator columns plus
	                      // five victim columns, so an event with two victims yields two rows per
	                      // perpetrator.
	                      Vector victimV=(Vector)aRow.clone();

	                      victimV.add(victimRS.getString("age"));
	                      victimV.add(victimRS.getString("stgrade"));
	                      victimV.add(getVictimEthnic(StringUtil.scrub(victimRS.getString("stethnic")), StringUtil.scrub(victimRS.getString("stsethnic"))));
	                      victimV.add(StringUtil.scrub(victimRS.getString("stgender")));
	                      // victimContact is Y whenever a parent contact date is recorded.
	                      victimV.add((victimRS.getDate("viparent_contact_date")==null?"N":"Y"));
	                      System.out.println("<SIS099> "+victimV);
	                      dataV.add(victimV);
	                  }
	              }
	          }
	          catch (Exception e)
	          {
	            e.printStackTrace();
	          }
	        } //end of while
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }

	    System.out.println("numRows=" + dataV.size());
	    pd.set_ROWS(dataV);
	    pd.set_HEADER(getAllHeader());
	    return pd;
	  }

	/**
	 * Reads rows in getData's layout and checks each one's victimAge. With clean false it returns
	 * one error row per empty victimAge, in getErrHeader layout. With clean true it returns only
	 * the rows that passed, unchanged, under getAllHeader. An empty input gives an empty result.
	 */
	public PamsData getErrors(PamsData totalD,boolean clean)
	{
		PamsData pd=new PamsData();
	    Vector dataV=new Vector();

	    try
	    {
	    	if (totalD.first())
	    	{
	    		totalD.beforeFirst();
	    		while (totalD.next())
	    		{
	    			boolean good=true;
	    			if (totalD.getString("victimAge").equals(""))
	    			{
	    				Vector rowV=new Vector();		//create an error row
	    				rowV.add(totalD.getString("district"));
	    				rowV.add(totalD.getString("school"));
	    				rowV.add(totalD.getString("sidno"));
	    				rowV.add(totalD.getString("ssn"));
	    				rowV.add(totalD.getString("lastName"));
	    				rowV.add(totalD.getString("firstName"));
	    				rowV.add(totalD.getString("refno"));
	    				rowV.add(totalD.getString("incidentDate"));
	    				rowV.add("Bullying with no Victim. Select at least 1 Victim.");
	    				System.out.println("<SIS099 ERROR> "+rowV);
	    				good=false;
	    				if (!clean)
	    					dataV.add(rowV);
	    			}
	    			if (good && clean)
	    				dataV.add(totalD.getRow());
	    		}
	    	}
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }

	    System.out.print("error rows="+dataV.size());
	    pd.set_ROWS(dataV);
	    if (clean)
	    pd.set_HEADER(getAllHeader());
	    else
	    pd.set_HEADER(getErrHeader());
	    return pd;
	  }

	/**
	 * Returns only the rows that carry victim data.
	 */
	public PamsData getClean(PamsData totalD)
	{
		return getErrors(totalD,true);
	}

	/**
	 * Returns the victims of one event, with each age in whole years as of refdate, or null when
	 * the query throws. For a birthdate of 2010-09-15 and a refdate of 2023-09-01, age() gives 12
	 * years and some months, and date_part keeps 12.
	 */
	private ResultSet getVictims(PCLDataLink dlink,String district,String eventid,String refdate)
	{
		ResultSet rs=null;
		// DISTINCT ON keeps the first row per student under the sort, so a student with several
		// enrollment records that year appears once, with the latest leave date. In PostgreSQL's
		// default ordering, a null leave date sorts first under DESC.
		String sql="select distinct on (stsidno) date_part('year',age('"+quoteLiteral(refdate)+"',stbirthdate)) as age,stgrade,stgender,stethnic," +
				"stsethnic,viparent_contact_date,stschool,styear,stecode,stedate,stlcode,stldate" +
				" from stu0001,victim where stsidno=visidno and stdistrict='"+quoteLiteral(district)+"' and styear=viyear and vieventid='"+
				quoteLiteral(eventid)+"' order by stsidno,stldate desc";

		try
		{
			System.out.println("<VICTIM> "+sql);
			rs=dlink.executeQuery(sql);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return rs;
	}

	//doubles single quotes so the value stays inside its SQL string literal
	private static String quoteLiteral(String value)
	{
		// Null passes through unchanged; O'Brien becomes O''Brien.
		if (value==null)
			return null;
		return value.replace("'", "''");
	}

	//flags in header order: hisp, ai, asian, black, nh, white
	public String[] getEthnic(String ethnicCode,String secondaryEthnic)
	{
		// Every flag starts as N, and each check may set one. The secondary code is searched with
		// contains, so a secondary "12" marks both black and hisp on top of the primary code.
		String ethnic[]=new String[6];
		for (int i=0;i<ethnic.length;i++)
			ethnic[i]="N";
		if (ethnicCode.equals("2") ||secondaryEthnic.contains("2") )
			ethnic[0]="Y";
		if (ethnicCode.equals("4") || secondaryEthnic.contains("4") )
			ethnic[1]="Y";
		if (ethnicCode.equals("3") || secondaryEthnic.contains("3") )
			ethnic[2]="Y";
		if (ethnicCode.equals("1") || secondaryEthnic.contains("1") )
			ethnic[3]="Y";
		if (ethnicCode.equals("5") || secondaryEthnic.contains("5") )
			ethnic[4]="Y";
		if (ethnicCode.equals("0") || secondaryEthnic.contains("0") )
			ethnic[5]="Y";
		return ethnic;
	}

	/**
	 * Returns one two-character victim race code: "07" whenever any secondary code is present,
	 * otherwise a mapping of the primary code, with "0" and unknown codes both giving "06". For
	 * example, primary "3" alone gives "02", while primary "3" with secondary "1" gives "07".
	 */
	private String getVictimEthnic(String ethnicCode,String secondaryEthnic)
	{
		if (secondaryEthnic==null || secondaryEthnic.equals(""))
		{
			if (ethnicCode.equals("2"))
				return "04";
			else if (ethnicCode.equals("4"))
				return "01";
			else if (ethnicCode.equals("3"))
				return "02";
			else if (ethnicCode.equals("1"))
				return "03";
			else if (ethnicCode.equals("5"))
				return "05";
			else if (ethnicCode.equals("0"))
				return "06";
			else
				return "06";
		}
		else  //2 or more
			return "07";
	}
//Verbal=1,Emotional=2,Physical=3,Electronic=4
	private String[] getIncidents(String incident)
	{
		// Each token sets one flag by its first character, so "1,3" sets types[3] and types[2],
		// verbal and physical. Tokens starting with any other character, and repeated tokens,
		// change nothing.
		String []types=new String[4];
		types[0]="N";
		types[1]="N";
		types[2]="N";
		types[3]="N";
		StringTokenizer stz=new StringTokenizer(StringUtil.scrub(incident),",");
		while (stz.hasMoreTokens())
		{
			String temp=stz.nextToken();
			if (temp.startsWith("1"))
				types[3]="Y";
			else if (temp.startsWith("2"))
				types[1]="Y";
			else if (temp.startsWith("3"))
				types[2]="Y";
			else if (temp.startsWith("4"))
				types[0]="Y";
		}
		return types;
	}

	 private String getLocation(String locate)
	 {
     // Matches exactly, except that any text containing "Hall" or "Stairwell" gives "04". Any
     // other value, including an empty one, gives "13". "Bus Stop" is compared whole, so it gives
     // "01" while "Bus" alone gives "09".
     if (locate.equals("Bus Stop"))
       return "01";
     else if (locate.equals("Cell Phone"))
       return "02";
     else if (locate.equals("Classroom") || locate.equals("Classroom and Other"))
       return "03";
     else if (locate.equals("Hallway") || locate.contains("Stairwell") || locate.contains("Hall"))
       return "04";
     else if (locate.equals("Internet"))
       return "06";
     else if (locate.equals("Locker Room"))
       return "07";
     else if (locate.equals("Cafeteria"))
       return "08";
     else if (locate.equals("Bus"))
       return "09";
     else if (locate.equals("Parking Lot"))
       return "10";
     else if (locate.equals("Playground"))
       return "11";
     else if (locate.equals("Bathroom"))
       return "12";
     else 		//Other
       return "13";
   }

	 /**
	  * Holds 37 names in the order getData appends values: nine student fields, six race flags,
	  * five incident fields, four incident-type flags, eight coded columns and five victim
	  * columns. getErrors reads rows through these names, so adding or moving a value in getData
	  * needs the same change here.
	  */
	 public Vector getAllHeader()
		{
			Vector header=new Vector();
			header.add("district");
			header.add("sidno");
			header.add("ssn");
			header.add("lastName");
			header.add("suffix");
			header.add("firstName");
			header.add("midName");
			header.add("dob");
			header.add("gender");
			header.add("hisp");
			header.add("ai");
			header.add("asian");
			header.add("black");
			header.add("nh");
			header.add("white");
			header.add("school");
			header.add("refno");
			header.add("incidentDate");
			header.add("actionDate");
			header.add("incidentCode");
			header.add("elecIncident");
			header.add("emotIncident");
			header.add("physIncident");
			header.add("verbIncident");
			header.add("location");
			header.add("witness");
			header.add("evidence");
			header.add("motivation");
			header.add("daction");
			header.add("ndaction");
			header.add("perpContact");
			header.add("otherAgencies");
			header.add("victimAge");
			header.add("victimGrade");
			header.add("victimEthnic");
			header.add("victimGender");
			header.add("victimContact");
			return header;
		}
	 /**
	  * Lists the layout of the error rows built in getErrors: the incident's identifying fields
	  * followed by the message.
	  */
	 public Vector getErrHeader()
		{
			Vector header=new Vector();
			header.add("dist");
			header.add("sch");
			header.add("sidno");
			header.add("ssn");
			header.add("lastname");
			header.add("firstname");
			header.add("ref");
			header.add("incidentdate");
			header.add("error");
			return header;
		}
}
