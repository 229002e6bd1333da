/*
 * Builds discipline referral listings from the student and discipline tables, plus a
 * one-row-per-incident print report. Both getList overloads call doWork, which reads filters from
 * the parameter map, builds one SQL query, runs it through PCLDataLink and copies each row into a
 * PamsData with an extra "sped" column decided by isSped. getPrintStnt sends the selected listing
 * rows under "selectedPD" to printReport. printReport reruns a detailed query through prQuery,
 * tallies suspension counts for each incident, and uses buildPrintRow and the lookup helpers to
 * emit 25-column rows in getPrintHeader order. Every failure is printed and swallowed, so callers
 * get partial or empty PamsData rather than exceptions.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscManDescExtractor;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and no fields, and each call makes its own PCLDataLink from the
 * connection it is given.
 */
public class diRecommendReferralsLogic {
	
	/**
	 * Web entry point: doWork takes the dates as Date objects from dateF and dateT, and filters
	 * schools by schoolList.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		com.belbetec.PamsDataTypes.Types.PamsData pd = new PamsData();
		boolean web = true;
		
		pd = doWork(con, param, web);
		return pd;
	}
	
	/**
	 * Non-web entry point: doWork parses the dates from MM/dd/yyyy strings under dateFrom and
	 * dateTo, and filters schools by school.
	 */
	public static PamsData getList(Connection con, HashMap param) {
		com.belbetec.PamsDataTypes.Types.PamsData pd = new PamsData();
		boolean web = false;
		
		pd = doWork(con, param, web);
		return pd;
	}

	/**
	 * Each parameter is read in its own try block, so a missing or wrongly typed value falls back
	 * to an empty string, null or false instead of ending the query. The returned rows keep the
	 * SELECT column order, which later code depends on.
	 */
	public static PamsData doWork(Connection con, HashMap param, boolean web) {
		PamsData pd = new PamsData();
		// Parses non-web date strings and later formats dateTo for the isSped checks, so both
		// sides use the MM/dd/yyyy pattern.
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		PCLDataLink dlink = new PCLDataLink(con);
		Date asofDate,
			 dateTo = null,
			 dateFrom = null;
		String year, 
			   district, 
			   schoolA, 
			   school,
			   schoolList;
		boolean allSt, 
				spedSt,
				nonSped,
				refBox,
				expBox;
		isSped is = null;
		try {
			// A missing year makes toString throw on null, so year becomes an empty string and the
			// trace is printed.
			year = param.get("year").toString();
		}catch(Exception e){
			year = "";
			e.printStackTrace();
		}
		try {
			district = param.get("district").toString();
		}catch(Exception e){
			district = "";
			e.printStackTrace();
		}
		try {
			schoolA = param.get("schoolA").toString();
		}catch(Exception e){
			schoolA = "";
		}
		try {
			school = param.get("school").toString();
			// The school value goes through StringUtil.formatCSV before it is placed inside the IN
			// (...) clause below.
			school = StringUtil.formatCSV(school);
		}catch(Exception e){
			school = "";
		}
		try {
			schoolList = (String) param.get("schoolList");
			schoolList = StringUtil.formatCSV(schoolList);
		}catch(Exception e){
			schoolList = "";
		}
		// Web callers store ready Date objects under dateF and dateT, while non-web callers pass
		// strings under dateFrom and dateTo.
		if(web){
			try {
				dateFrom = (Date) param.get("dateF");
			}catch(Exception e){
				dateFrom = null;
			}
		}
		else{
			try {
				dateFrom = sdf2.parse((String) param.get("dateFrom"));
			}catch(Exception e){
				dateFrom = null;
			}
		}
		try {
			asofDate = (Date) param.get("dateTo");
		}catch(Exception e){
			asofDate = null;
		}
		if(web){
			try {
				dateTo = (Date) param.get("dateT");
			}catch(Exception e){
				dateTo = null;
			}
		}
		else{
			try {
				dateTo = sdf2.parse((String) param.get("dateTo"));
			}catch(Exception e){
				dateTo = null;
			}
		}
		try {
			// A missing key gives null, and unboxing it throws, so the flag ends up false.
			allSt = (Boolean) param.get("allSt");
		}catch(Exception e){
			allSt = false;
		}
		try {
			spedSt = (Boolean) param.get("spedSt");
		}catch(Exception e){
			spedSt = false;
		}
		try {
			nonSped = (Boolean) param.get("nonSped");
		}catch(Exception e){
			nonSped = false;
		}
		try {
			refBox = (Boolean) param.get("refBox");
		}catch(Exception e){
			refBox = false;
			e.printStackTrace();
		}
		try {
			expBox = (Boolean) param.get("expBox");
		}catch(Exception e){
			expBox = false;
			e.printStackTrace();
		}
		String sql, 
			   show;
		try {
			show = (String) param.get("show");
		}catch(Exception e){
			show = "";
		}
		try {
			// In web mode the "show" choice also switches on one filter flag, on top of any flag
			// already read from the map. A null show lands in the catch and leaves the flags as
			// they were read.
			if (web){
				if (!show.equals(null)){
					if (show.equals("All")){
						allSt = true;
					}
					else if (show.equals("Sped Only")){
						spedSt = true;
					}
					else if (show.equals("Non Sped")){
						nonSped = true;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Joins students to incidents by id and school. Rows with no diondate, or with diondate
		// inside the range, pass the date test. Imported rows are dropped, and diondate must fall
		// between stedate and stldate where those are set. Column order matters: index 3 is
		// stsidno, which prQuery reads, and index 15 is discipline.recnum, which printReport
		// reads.
		sql = "select distinct stdistrict, styear, stschool, stsidno, stlname, stfname, "+
			  "stmidname, direfno, "+
			  "coalesce(diicode1, ' ') || ' ' || coalesce(diicode2, ' ') || ' ' || "+
			  "coalesce(diicode3, ' ') || ' ' || coalesce(diicode4, ' ') AS diicode, "+
			  "direcexp, diondate, stgrade, stethnic, "+
			  "stgender, disisaction, discipline.recnum, stu0001.recnum AS strecnum "+
			  "FROM stu0001, discipline WHERE disidno = stsidno "+
			  "AND stschool = dischool "+
			  "AND (diondate IS NULL OR diondate >= '" + dateFrom +"' "+
			  "AND diondate <= '" + dateTo +"') "+
			  "AND diisimport IS NOT TRUE "+
			  "AND ((stedate IS NULL OR stedate <= diondate) "+
			  "AND (diondate <= stldate OR stldate IS NULL)) ";
		if (refBox){
			// refBox keeps only incidents whose direcexp is E or Y. expBox, below, keeps only
			// incidents with no disisaction yet.
			sql = sql + "AND (direcexp='E' OR direcexp='Y') ";
		}
		if (expBox){
			sql = sql + "AND (disisaction IS NULL OR disisaction = '') ";
		}
		if(!district.equals(null)){
			sql = sql + "AND stdistrict = '" + district + "' ";
		}
		if (!school.equals(null) || !school.equals("")){
			// Web requests filter on the formatted schoolList, others on the formatted school
			// value.
			if (web){
				sql = sql + "AND stschool IN (" + schoolList + ") ";
			}
			else{
				sql = sql + "AND stschool IN (" + school + ") ";
			}
		}
		if (!year.equals(null)){
			sql = sql + "AND styear = '" + year + "' ";
		}
		sql = sql + "ORDER BY diondate, stschool, stlname";
		//try instantiating the is object
		Date spDate;                          
		// isSped is built for the as-of date, or for dateFrom when no as-of date exists. If
		// construction fails, is stays null, and the first sped check then throws into the outer
		// catch, keeping only the rows added so far.
		try {
			if (asofDate == null){
				spDate = dateFrom;
			}
			else{
				spDate = asofDate;
			}
			is = new isSped(spDate, con);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		try {
			ResultSet rs = null;
			rs = dlink.executeQuery(sql, false);
			// last() tests whether any row exists before the header is built, and beforeFirst()
			// rewinds so the loop starts at the first row.
			if (rs.last()){
				java.util.Vector headerV = new java.util.Vector(1,1);
				int numCol = rs.getMetaData().getColumnCount();
				String col;
				
				for (int a = 1 ;a <= numCol; a++){
					col = rs.getMetaData().getColumnName(a);
					col = col == null ? "": col.trim();
					headerV.addElement(col);
				}
				// The extra "sped" header pairs with the Y or blank value appended to every row,
				// so each row has numCol + 1 entries.
				headerV.addElement("sped");
				pd.set_HEADER(headerV);
				rs.beforeFirst();
				boolean use = true;
				while (rs.next()){
					use = true;
					java.util.Vector v = new java.util.Vector();
					String st;
					boolean sped = false;
					boolean wasSped = true;
					//spedSt, allSt, nonSped -- These variables are for the filtering of results.
					if (spedSt){
						//is sped
						wasSped = is.wasSpedStudent(rs.getString("stsidno"), sdf2.format(dateTo));
						if (!wasSped){
								use = false;
						}
						else{
							sped = true;
							//filter out gifted and talented and only G&T
							if(is.isGiftedTalented(rs.getString("stsidno"))){
								use = false;
							}
						}
					}
					else if (nonSped){
						//is not sped
						wasSped = is.wasSpedStudent(rs.getString("stsidno"), sdf2.format(dateTo));
						if (wasSped){
								use = false;
						}
					}
					else if (allSt){
						wasSped = is.wasSpedStudent(rs.getString("stsidno"), sdf2.format(dateTo));
						if (wasSped){
							sped = true;
						}
					}
					if (use){
						// Each column is trimmed and nulls become "", so consumers such as
						// printReport can compare plain strings.
						for (int i = 0; i < numCol; i++){
							st = rs.getString(i+1);
							st = st == null? "" : st.trim();
							v.add(st);
						}
						if (sped){
							v.addElement(new String("Y"));
						}
						else{
							v.addElement(new String(""));
						}//if
						pd.addRow((java.util.Vector)v.clone());
						v = null;
					}//if (use)
				}//while rs.next()
			}//if rs.last
		}catch (Exception e) {
			e.printStackTrace();
		}
		return(pd);
	}//doWork
	
	/**
	 * Entry point for printing: the parameter map must hold "selectedPD" along with the year,
	 * date, district and school values that prQuery and buildPrintRow read.
	 */
	public static PamsData getPrintStnt(Connection con, HashMap param)
	{
		PamsData printPD = new PamsData();
		PCLDataLink PCLDLink = new PCLDataLink(con);
		printPD = printReport(param, PCLDLink);

		return printPD;
	}//getPrintStnt
	

	/**
	 * Builds an OR list from index 3 (stsidno) of each selected row. Two rows with ids A and B
	 * give "( disidno = 'A' OR disidno = 'B' ) ", and an empty selection gives "disidno = '' ".
	 * The range here is on dirdate, not diondate. The district filter needs a numeric district
	 * above 1, and a non-numeric one throws before the query runs, returning an empty result.
	 */
	private static PamsData prQuery(PamsData results, PCLDataLink dLink,HashMap param){

		ResultSet rSet = null;
		PamsData pd = new PamsData();
		Date dateTo = null;
		Date dateFrom = null;
		String year;
		
		try {
			year = param.get("year").toString();
		}catch(Exception e){
			year = "";
			e.printStackTrace();
		}
		try {
			dateFrom = (Date) param.get("dateF");
		}catch(Exception e){
			dateFrom = null;
		}
		try {
			dateTo = (Date) param.get("dateT");
		}catch(Exception e){
			dateTo = null;
		}
		String schoolList;
		try {
			schoolList = (String) param.get("schoolList");
			schoolList = StringUtil.formatCSV(schoolList);
		}catch(Exception e){
			schoolList = "";
		}
		String district;
		try {
			district = param.get("district").toString();
		}catch(Exception e){
			district = "";
			e.printStackTrace();
		}
		
		// stphone is built from sthphone and sthphone1. For example, sthphone "555" and sthphone1
		// "1234567" give "(555) 123-4567". The final recnum column is what printReport matches
		// against the selection.
		String sql = "SELECT DISTINCT didays, diondate, disisaction, diissoss, diexpel, disidno, difromdate, "+
			  		 "diofromdate, diicdesc1, dirdate, ststate, stzip, stcity, stschool, "+ 
			  		 "stbirthdate, stgrade, direcexp, coalesce(diicode1, ' ')||' '||coalesce(diicode2, ' ')||' '|| "+
			  		 "coalesce(diicode3, ' ')||' '||coalesce(diicode4, ' ') AS diicode, coalesce(stlname, ' ')||', '||"+
			  		 "coalesce(stfname, ' ')||' '|| coalesce(stmidname, ' ') AS name, staddress1, "+
			  		 "staddress2, staddressaduuid, '('||coalesce(sthphone, ' ')||') '|| substring(sthphone1 FROM 1 FOR 3)||'-'|| "+
			  		 "substring(sthphone1 FROM 4 FOR 4) AS stphone, stgender, stethnic, discipline.recnum FROM stu0001,discipline "+
			  		 "WHERE dirdate >='" + dateFrom + "' AND dirdate <='"+ dateTo +"' "+
			  		 "AND disidno = stsidno AND styear = '" + year + "' AND ";

			  
			  try{
				  if(!results.get_ROWS().isEmpty()){
					  for(int i = 0; i < results.getRowCount(); i++)
					  {
						  if(i == 0)
						  {
							  sql = sql + " (";
						  }
						  if(!results.getRow(i).elementAt(3).toString().equals(null) ||
							 !results.getRow(i).elementAt(3).toString().equals("")){
							  sql = sql + "disidno = '" + results.getRow(i).elementAt(3).toString() + "' ";
						  }

						  if(i != results.getRowCount()-1){
								sql = sql + " OR ";
						  }
						  else{
								sql = sql + ") ";
						  }
					  }
					  if(Integer.parseInt(district) > 1){
						  sql = sql + " AND didistrict = '" + district + "' ";
					  }
					  if(schoolList.length() > 1 && !schoolList.equals("700")){ //'700' district includes all schools
						  sql = sql + " AND stschool IN (" + schoolList + ") ";
					  }
				  }
				  else{
					  sql = sql + "disidno = '' ";
				  }
				  sql = sql + " ORDER BY diondate, stschool";
				  
					rSet = dLink.executeQuery(sql, false);
					
					
					if (rSet.last()){
						java.util.Vector headerV = new java.util.Vector(1,1);
						int numCol = rSet.getMetaData().getColumnCount();
						String col;
						
						for (int a = 1 ;a <= numCol; a++){
							col = rSet.getMetaData().getColumnName(a);
							col = col == null ? "": col.trim();
							headerV.addElement(col);
						}
						pd.set_HEADER(headerV);
						rSet.beforeFirst();
						
						while(rSet.next()){
							java.util.Vector v = new java.util.Vector();
							String st;
							for(int i = 0; i < numCol; i++){
								st = rSet.getString(i+1);
								st = st == null? "" : st.trim();
								v.add(st);
							}
							pd.addRow((java.util.Vector)v.clone());
							v = null;
						}
					}//if rSet.last
			  }catch(Exception e){
				  e.printStackTrace();
			  }
			  return pd;
	}//prQuery
		
	/**
	 * Collects index 15 (discipline.recnum) of each selected listing row. Only detail rows whose
	 * recnum is in that list are printed, and each recnum is printed once.
	 */
	private static PamsData printReport(HashMap hashM, PCLDataLink dlink)
		{
			PamsData results = new PamsData();
			Vector recnums = new Vector();
			try
			{
				results = (PamsData)hashM.get("selectedPD");
				for(int i = 0; i < results.getRowCount(); i++)
				{
					recnums.add(results.getRow(i).elementAt(15));
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			

			PamsData printPD = new PamsData();
			printPD.set_HEADER(getPrintHeader());
			PamsData rSet = prQuery(results, dlink, hashM);
						
			// tempV starts with 13 blanks and then also records each printed recnum, so a repeated
			// recnum in the detail query is skipped.
			Vector spacer = new Vector();
			Vector tempV = new Vector();
			
			//Filling in values for spacer in order to fill in
			//13 empty spaces inside of the vector
			for(int i = 0; i < 13; i++)
			{
				spacer.add(" ");
				tempV.add(" ");
			}
			int inSCount = 0,
			inSCountE = 0, 
			outSCount = 0,
			outSCountE = 0,
			indexNumber;
			try{
				if (!rSet.get_ROWS().isEmpty()){	
					rSet.get_ROWS().addElement(spacer);
					rSet.beforeFirst();
					int count = 0;
					while(rSet.next())
					{
						// For a blank disisaction or a single code 1 to 5, counts come from
						// diissoss: "I" counts as in-school and "O" as out-of-school, and either
						// goes to the E counter when diexpel is "Y". Any other code is scanned for
						// the digits 2 to 5. For example, "24" adds one to outSCount and one to
						// inSCount.
						String temp = rSet.getString("disisaction").trim();
	
			                    if(temp.equals(" ") || temp.equals("") || temp == null || temp.equals("1") || temp.equals("2") || 
			                       temp.equals("3") || temp.equals("4") || temp.equals("5"))
			 	       {	
			                            String expelled = "";						
			                            temp = rSet.getString("diissoss").trim();
			
			                            if(temp.equals("")){
			                                    temp = "N";
			                            }
			                            
			                            expelled = rSet.getString("diexpel").trim();
			                            if(expelled.equals("")){
			                                    expelled = "N";
			                            }
			
			                            if(temp.equals("I"))//In School Suspensions
			                            {
			                                if(expelled.equals("Y")){
			                                        inSCountE++;
			                                } else {
			                                        inSCount++;
			                                }
			                            } else if(temp.equals("O"))//Out of School Suspensions
			                            {
			                                if(expelled.equals("Y")){
			                                        outSCountE++;
			                                } else {
			                                        outSCount++;
			                                }
			                            } else //Expulsions
			                            {
			                                if(!expelled.equals("N")){
			                                    outSCountE++;
			                            }
			                        }
			                    } else {
			                        indexNumber = temp.indexOf('2', 0);
			                        if(indexNumber > -1){
			                            outSCount++;
			                        }
			
			                        indexNumber = temp.indexOf('3', 0);
			                        if(indexNumber > -1){
			                            outSCountE++;
			                        }
			
			                        indexNumber = temp.indexOf('4', 0);
			                        if(indexNumber > -1){
			                            inSCount++;
			                        }
			
			                        indexNumber = temp.indexOf('5', 0);
			                        if(indexNumber > -1){
			                            inSCountE++;
			                            
			                        }
			                    }
			                    
			                    try 
			                    {
			                    	String currRec = rSet.getString("recnum");
			                    	if(recnums.contains(currRec))
			                    	{
			                    		if(!tempV.contains(currRec))
			                    		{
			                    			tempV.add(currRec);
				                    		PamsData send = new PamsData();
				                    		send.set_HEADER(rSet.get_HEADER());
				                    		send.addRow(rSet.getRow());
				                    		// Only inSCount and outSCount reach the row, as iss
				                    		// and oss. Because all counters are reset after each
				                    		// detail row, the values describe that single
				                    		// incident, for example iss "1" and oss "0".
				                    		printPD.addRow(buildPrintRow(inSCount, outSCount, send, hashM, dlink));
				                    		count++;
			                    		}
			                    	}
			                    	
			                    	outSCount = 0;
			                        inSCount = 0;
			                        inSCountE = 0;
			                        outSCountE = 0;
			                    }
			                    catch (Exception e)
			                    {
			                    	
			                    }			                    
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return printPD;
	}
	/**
	 * Expects stInfo to hold one detail row from prQuery, read by column name. Any exception
	 * before the final adds leaves tmpV empty, and printReport still adds that empty row.
	 */
	public static Vector buildPrintRow(int issP, 
									   int ossP, 
									   PamsData stInfo, 
									   HashMap param,
									   PCLDataLink dLink){
		
		secAdd sa = new secAdd();
		SimpleDateFormat sdf, sdf1, sdf2;

		AddressRecord addr;
		Calendar cal;
		Vector tmpV = new Vector();
		String year;
		try {
			year = param.get("year").toString();
		}catch(Exception e){
			year = "";
			e.printStackTrace();
		}
		String district;
		try {
			district = param.get("district").toString();
		}catch(Exception e){
			district = "";
			e.printStackTrace();
		}
		
		try{
			stInfo.beforeFirst();
			miscManDescExtractor getDesc = new miscManDescExtractor("incident_code");

			HashMap sbInfo = new HashMap();
			// School board details come from a single lookup per printed row. If no sponsor row is
			// found, the map is empty and the later get(...).toString() calls throw, which empties
			// this row.
			sbInfo = getSchoolBoardInfo(district, dLink);

			sdf = new SimpleDateFormat("MM/dd/yy"); 
			sdf1 = new SimpleDateFormat("HH:mm:ss");
			sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			cal = Calendar.getInstance();
			addr = new AddressRecord();
			if(stInfo.first()){
					String name,
					       spname,
					       address,
					       staddress1,
					       staddress2,
					       stcity, 
					       ststate,
					       stzip,
					       stAddUUID,
					       refno,
					       detentionTime,
					       principal,
					       phone,
					       currentdate,
					       iss,
					       oss,
					       ref,
					       sisaction,
					       specifics,
					       code,
					       noDays,
					       schoolNum,
					       time,
					       sidno,
					       stgen,
					       steth,
					       contactNum,
					       stbirthday,
					       stgrade,
					       sbname,
					       startDate;
					address = "";
					name = stInfo.getString("name").trim();
					spname = getSpName(stInfo.getString("stschool").trim(), year, dLink, district); 

					//grabs address information
					staddress1 = stInfo.getString("staddress1").trim(); 
					staddress2 = stInfo.getString("staddress2").trim(); 
					stcity = stInfo.getString("stcity").trim(); 
					ststate = stInfo.getString("ststate").trim(); 
					stzip = stInfo.getString("stzip").trim(); 
					stAddUUID = stInfo.getString("staddressaduuid").trim(); 
					
					PCLCheckParam checkParam = new PCLCheckParam(dLink);
					// A district setting of "true" selects the address formatted from the
					// student's address UUID. Any other value formats the separate street, city,
					// state and zip fields.
					String newAdd = checkParam.checkParam(district, "stuMaster", "syaddress");
					
					//Displays the address in the new format.
					if (newAdd.equalsIgnoreCase("true")){
						address = getAddressData.getAddressFormat(sa, dLink ,stAddUUID);
					}
					else{
						addr.setAdstreetname(staddress1);
						addr.setAdsubstreet1(staddress2); 
						addr.setAdcity(stcity);
						addr.setAdprovincestate(ststate);
						addr.setAdzip(stzip);
						address = getAddressData.getAddressFormat(sa, addr);
					}
					
					refno = ""; 
					detentionTime = "";//not used in data currently
					principal = "";
					phone = stInfo.getString("stphone").trim(); 
					currentdate = sdf.format(new Date()); 
					String temp ="";
					iss = Integer.toString(issP);
					oss = Integer.toString(ossP);
					// The referral count is the number of distinct dirdate values for the student
					// in this year and district. It is returned as text.
					ref = getReferrals(stInfo.getString("disidno"), year, dLink, district); 

					// The first two characters of the joined code string are the lookup key for
					// the "incident_code" description. A trimmed diicode shorter than two
					// characters throws here and empties the row.
					temp = stInfo.getString("diicode").toString().trim().substring(0,2);
					sisaction = getDesc.getDescription(temp).toUpperCase(); 
					specifics = stInfo.getString("diicdesc1").trim().toUpperCase(); 
					code = stInfo.getString("diicode").trim(); 
					noDays = stInfo.getString("didays").trim(); 
					schoolNum = stInfo.getString("stschool").trim();
					time = sdf1.format(cal.getTime());
					sidno = stInfo.getString("disidno").trim();
					stgen = stInfo.getString("stgender").trim();
					steth = stInfo.getString("stethnic").trim();
					contactNum = sbInfo.get("phone").toString();
					// The birth date is parsed as yyyy-MM-dd and shown as MM/dd/yy. A value that
					// does not parse throws to the outer catch and empties the row.
					Date bDate = sdf2.parse(stInfo.getString("stbirthdate"));
					stbirthday = sdf.format(bDate); 
					stgrade = stInfo.getString("stgrade").trim();
					String d = "";
					// When diofromdate is present it is reformatted from yyyy-MM-dd to MM/dd/yy,
					// and otherwise difromdate is used the same way. A blank value is copied as
					// is, and any parse failure gives an empty startDate without losing the row.
					try{
						// without diofromdate fall back to difromdate
						if (stInfo.getString("diofromdate").trim().equals(null)||
							stInfo.getString("diofromdate").trim().equals("")){
							if(stInfo.getString("difromdate").equals("") ||
							   stInfo.getString("difromdate").equals(null)){
								d = stInfo.getString("difromdate"); 
							}
							else{
								Date stDate = sdf2.parse(stInfo.getString("difromdate"));
								d = sdf.format(stDate);
							}
						}
						else{
							if (stInfo.getString("diofromdate").equals("") ||
							   stInfo.getString("diofromdate").equals(null)){
								d = stInfo.getString("diofromdate");
							}
							else{
								Date stDate = sdf2.parse(stInfo.getString("diofromdate"));
								d = sdf.format(stDate);
							}
						}
						startDate = d;
					}catch(Exception e){
						startDate = "";
					}
	
					sbname = sbInfo.get("name").toString();
					
					// The order of these 25 adds must match getPrintHeader exactly, because the
					// header names label the row values by position.
					tmpV.add(name);
					tmpV.add(address);
					tmpV.add(refno);
					tmpV.add(detentionTime);
					tmpV.add(principal);
					tmpV.add(phone);
					tmpV.add(spname);
					tmpV.add(currentdate);
					tmpV.add(iss);
					tmpV.add(oss);
					tmpV.add(ref);
					tmpV.add(sisaction);
					tmpV.add(specifics);
					tmpV.add(code);
					tmpV.add(noDays);
					tmpV.add(schoolNum);
					tmpV.add(time);
					tmpV.add(sidno);
					tmpV.add(stgen);
					tmpV.add(steth);
					tmpV.add(contactNum);
					tmpV.add(stbirthday);
					tmpV.add(stgrade);
					tmpV.add(startDate);
					tmpV.add(sbname);
			}//if stInfo.first()
		}catch(Exception e){
			e.printStackTrace();
		}
		return tmpV;
	}
	/**
	 * Column names for the print report, position for position with buildPrintRow. Adding or
	 * moving a column means changing both methods.
	 */
	private static Vector getPrintHeader(){
		Vector he = new Vector();
		
		he.add("studentName");
		he.add("address1");
		he.add("refno");
		he.add("detentionTime");
		he.add("principal");
		he.add("phone");
		he.add("spname");
		he.add("currentdate");
		he.add("iss");
		he.add("oss");
		he.add("ref");
		he.add("sisaction");
		he.add("specifics");
		he.add("code");
		he.add("noDays");
		he.add("schoolNum");
		he.add("time");
		he.add("sidno");
		he.add("stgen");
		he.add("steth");
		he.add("contactNum");
		he.add("stbirthday");
		he.add("stgrade");
		he.add("startDate");
		he.add("sbname");
		return he;
	}
	//Functions in order to pull the correct information for the
	//print report.
	private static String getSpName(String schNum,
							 		String year,
							 		PCLDataLink dLink,
							 		String district){
		ResultSet resSet = null;
		StringBuilder sql;
		String school = "";

		// The join to stu0001 can return the same sponsor row many times. The loop keeps the last
		// spname, or "" when no row matches.
		sql = new StringBuilder().append("SELECT UPPER(btrim(spname)) AS spname FROM sponsor, stu0001 ");
		
		sql.append("WHERE spschool = stschool AND ");
		sql.append("spschool = '").append(schNum).append("' AND spyear = '").append(year).append("' ");
		sql.append("AND spdistrict = '").append(district).append("' ");
		try{
			resSet = dLink.executeQuery(sql.toString(), false);
			while (resSet.next()){
				school = resSet.getString("spname");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		

		return school;
	}
	
	private static String getReferrals (String sidno, 
										String year,
							 			PCLDataLink dLink,
							 			String district)
	{
		ResultSet resSet = null;
		StringBuilder sql;
		String referrals = "";
		
		// A student with several incidents on one referral date counts once. The value is read by
		// the label "count", the database's default name for an unaliased COUNT.
		sql = new StringBuilder().append("SELECT COUNT(DISTINCT dirdate) FROM discipline, stu0001 ");
		
		sql.append("WHERE disidno = stsidno AND disidno = '").append(sidno).append("' ");
		sql.append("AND styear = '").append(year).append("' AND didistrict = '").append(district).append("' ");
		sql.append("AND didistrict = stdistrict ");
		
		
		try
		{
			resSet = dLink.executeQuery(sql.toString(), false);
			while (resSet.next())
			{
				referrals = resSet.getString("count");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		return referrals;
	}
	private static HashMap getSchoolBoardInfo(String district,
											   PCLDataLink dLink){
		    HashMap info = new HashMap();
			ResultSet resSet = null;
			String sql;
		
			// The phone is spphone1, then "-", then spphone2 split 3+4. For example, "800" with
			// "5551234" gives "800-555-1234". With several rows the last one wins, and with none
			// the map stays empty.
			sql = "SELECT DISTINCT UPPER(spname) AS name, coalesce(spphone1, ' ')||'-'|| "+
				  "substring(spphone2 from 1 for 3)||'-'||substring(spphone2 from 4 for 4) AS phone FROM sponsor "+
				  "WHERE spschool='700' AND spdistrict='" + district + "'";
			try{
				resSet = dLink.executeQuery(sql, false);
				while (resSet.next()){
					info.put("phone",StringUtil.scrub(resSet.getString("phone")));
					info.put("name",StringUtil.scrub(resSet.getString("name")));
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			
			return info;
	}
	
}
