/*
 * Builds discipline summary tables and their drill-down student lists from the stu0001 and
 * discipline tables. getList reads the request map and picks the sites, or one district-wide
 * pseudo-site. It runs one joined query and tallies actions into one PamsBucket per site, under
 * string keys built from action, grade, ethnicity and gender. It then reads those counts back into
 * one PamsData block per header action. detailClick rebuilds the list of students behind one
 * clicked cell, using decipher to turn the column heading into the ethnicity and gender codes the
 * query needs.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class diSummaryLogic {
	
	/**
	 * This method will create a custom set of HashMaps that will be used to make the listBlocks for district, site, or building level 
	 * discipline summary lists
	 * 
	 * @param con
	 * @param param map of params needed to generate the summary list
	 * @return PamsData object needed to make the listblock objects for the UI
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa){
		
		PamsData pd = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		PCLDataLink dlink = new PCLDataLink(con);
		Boolean distTotal = false;
		Boolean inc = false;
		Vector headerV = new Vector();
		Vector ethV = new Vector();
		// Two single quotes mark "no school or grade filter"; a list falls back to it when reading
		// or formatting its parameter throws, and every later filter check compares against it.
		final String _EMPTY = "''";
		HashMap bucketMap = new HashMap();
		PamsData schoolPD = new PamsData();
		Vector tempActV = new Vector();
		HashMap[] ActHm = null;
		String year="";
		// A missing year makes toString throw on null, so the user's current year from sa is used;
		// district falls back to sa the same way.
		try{year = param.get("year").toString();}
		catch(Exception e){year = sa.getCurrentYear();}
		// A non-numeric year makes parseInt throw out of getList, before any query runs.
		int yearI = Integer.parseInt(year);
		diBusActionTrans bat;
		// Years inside this range use the diBusActionTrans built on the named translation table;
		// any other year uses its default constructor.
		if(yearI <9999 && yearI > 1011){bat  = new diBusActionTrans("bus2admin_trans_action2011");}
		else{bat = new diBusActionTrans();}
		String district="";
		try{district = param.get("district").toString();}
		catch(Exception e){district = sa.getDistrict();}
		String schoolList;
		try{schoolList = StringUtil.formatCSV((String)param.get("school"));}
		catch(Exception e){schoolList = _EMPTY;}
		String gradeList;
		try{gradeList = StringUtil.formatCSV((String)param.get("grade"));}
		catch(Exception e){gradeList = _EMPTY;}
		// distTotal sends every tally into the single "District" bucket instead of per-site
		// buckets; a null value is forced to false.
		try{distTotal = (Boolean)param.get("disttotal");if(distTotal == null)distTotal = false;}catch(Exception e){distTotal = false;}
		Date from;
		try{from = (Date)param.get("from");}catch(Exception e){from = new Date();}
		Date to;
		try{to = (Date)param.get("to");}catch(Exception e){to = new Date();}
		// inc picks incident counting (true), where every incident adds to the totals, or
		// per-student counting (false), where a student counts once per action.
		try{inc = (Boolean)param.get("inc");}catch(Exception e){inc = false;}
		// Each header entry's text up to its first space is the action code used in bucket keys,
		// so an entry "03 xyz" gives "03"; in per-student mode the header's size also sizes ActHm.
		try{headerV = (Vector)param.get("header");}catch(Exception e){}
		try{ethV = (Vector)param.get("eth");}catch(Exception e){}
		String schoolSql = // grab the schools we are concerned about
		"SELECT spdistrict, spschool, spname " +
		"FROM sponsor " +
		"WHERE spyear = '" + sqlEscape(year) + "' ";
		// The school filter is added only when a list was given, and ORDER BY is appended only
		// with a district, so without one the site order is whatever the database returns.
		if(!schoolList.equals(_EMPTY)){schoolSql += "AND spschool IN (" + schoolList + ") ";}
		if(!district.equals("")){schoolSql+= "AND spdistrict = '" + sqlEscape(district) + "' ORDER BY spschool";}
		
		HashMap pdHm = new HashMap();
		//We need to add a pd to our hashmap for each of the pd's we are going to be tracking
		//When we construct the final list block, each pd will be a block
		for(int i = 0; i<headerV.size();i++){
			try{
						// An entry with no space makes substring throw; that is printed and the
						// action gets no block here.
						pdHm.put(headerV.elementAt(i).toString().substring(0,headerV.elementAt(i).toString().indexOf(" ")), new PamsData());
					}catch(Exception e){System.out.println("Error inserting pd into hashmap" + e.toString());e.printStackTrace();}
				}
		
		if(!distTotal){
			try{			
				// One empty bucket per site, keyed by the trimmed, scrubbed school code; schoolPD
				// keeps the same sites as rows and later fixes the output order.
				ResultSet rs = dlink.executeQuery(schoolSql,false); // selects the sites to look through
				Vector header = new Vector(2,1);
				header.addElement("district");
				header.addElement("school");
				header.addElement("name");
				schoolPD.set_HEADER(header);
				System.out.println("Bucketmap schools are: ");
				PamsBucket bucket;
				
				while(rs.next()){
					
					String pddistrict = rs.getString("spdistrict");
					String school = rs.getString("spschool").trim();
					String name = rs.getString("spname");
					pddistrict = StringUtil.scrub(pddistrict);
					school = StringUtil.scrub(school);
					name = StringUtil.scrub(name);
					bucket = new PamsBucket();
					bucketMap.put(school, bucket);
					Vector rowV = new Vector(1,1);

						rowV.addElement(pddistrict);
						rowV.addElement(school);
						rowV.addElement(name);
						schoolPD.addRow(rowV);
						System.out.println("|" + school + "|");
				}
			}catch(Exception e){e.printStackTrace();}
		}else{
			// District mode uses a single pseudo-site row ("Total", "District", "District") and
			// one bucket under "District", the key every tally reads when distTotal is set.
			Vector header = new Vector(2,1);
			header.addElement("district");
			header.addElement("school");
			header.addElement("name");
			schoolPD.set_HEADER(header);
			String pddistrict = "Total";
			String school = "District";
			String name = "District";
			Vector rowV = new Vector(1,1);
			rowV.addElement(pddistrict);
			rowV.addElement(school);
			rowV.addElement(name);
			try{
				schoolPD.addRow(rowV);
			}catch(Exception e){e.printStackTrace();}
			PamsBucket bucket = new PamsBucket();
			bucketMap.put(school, bucket);
		}
			
		// Joins students to incidents on district, school, grade and id, keeps incidents dated
		// inside the student's stedate–stldate window (either end may be open) and the from–to
		// range, and leaves out imported records.
		String query =
 		"SELECT stsidno, stschool, stgender, stethnic, stgrade, diadact1, diadact2, diadact3, diadact4, dibus " +
		"FROM stu0001, discipline " +
		"WHERE styear = '" + sqlEscape(year) + "' AND stdistrict = didistrict " +
		"AND stschool = dischool ";
		// The school filter is skipped in district-total mode because all sites roll into the one
		// "District" bucket anyway.
		if(!distTotal && !schoolList.equals(_EMPTY)){query += "AND (stschool IN (" + schoolList + ")) ";}
		if(!gradeList.equals(_EMPTY)){query += " AND stgrade IN (" + gradeList + ") ";}
		query += "AND (stldate >= dirdate OR stldate IS NULL) AND (stedate IS NULL OR stedate <= dirdate) " +
		"AND digrade = stgrade AND stsidno = disidno AND dirdate >= '" + sdf.format(from) + "' " +
		"AND dirdate <='" + sdf.format(to) + "' AND stdistrict = '" + sqlEscape(district) + "' " +
		"AND diisimport IS NOT TRUE ";
		ResultSet rs = null; // the results we are going to evaluate
		try{
			rs = dlink.executeQuery(query, false);
		}catch(Exception e){System.out.println("Error executing query" + e.toString());e.printStackTrace();}
		// Each ActHm slot is one action: the parsed code is the index, with 98 and 99 sent to the
		// last two slots, so the header must hold code h at position h and end with 98 then 99; a
		// larger code throws.
		if(!inc){ // the per-student maps are only needed when not incrementing
			ActHm = new HashMap[headerV.size()];// initialize the hashmap array, where each position represents an action type
			for(int y = 0; y<ActHm.length; y++){
				ActHm[y] = new HashMap(); // construct a hash map that will store records (kids) for counting purposes
			}
		}
		try{
		// first() tests for any row and beforeFirst rewinds so the loop also sees the first row;
		// with no rows nothing below runs and pd is returned with no header and no blocks.
		if(rs !=null && rs.first()){
			rs.beforeFirst();
		//go through each result, adding data to the appropriate hashmap, constructed above
		while(rs.next()){
			String stschool;
			String stsidno;
			String stgrade;
			String stgender;
			String stethnic;
			String diadact1;
			String diadact2;
			String diadact3;
			String diadact4;
			String dibus;
			stschool = rs.getString("stschool");
			stschool = StringUtil.scrub(stschool);
			stsidno = rs.getString("stsidno");
			stsidno = StringUtil.scrub(stsidno);
			stgrade = rs.getString("stgrade");
			stgrade = StringUtil.scrub(stgrade);
			stgender = rs.getString("stgender");
			stgender = StringUtil.scrub(stgender);
			stethnic = rs.getString("stethnic");
			stethnic = StringUtil.scrub(stethnic);
			diadact1 = rs.getString("diadact1");
			diadact1 = StringUtil.scrub(diadact1);
			diadact2 = rs.getString("diadact2");
			diadact2 = StringUtil.scrub(diadact2);
			diadact3 = rs.getString("diadact3");
			diadact3 = StringUtil.scrub(diadact3);
			diadact4 = rs.getString("diadact4");
			diadact4 = StringUtil.scrub(diadact4);
			dibus = rs.getString("dibus");
			dibus = StringUtil.scrub(dibus);
			
			if(inc){ // If we are incrementing totals, everything is different.
				PamsBucket bucket;
				if(!distTotal){
					// The bucket is looked up by the raw trimmed school, and in district mode by
					// "District".
					bucket = (PamsBucket)bucketMap.get(rs.getString("stschool").trim());
				}else{bucket = (PamsBucket)bucketMap.get("District");}
				if(diadact1 != null && !diadact1.equals("")){
						/*
						 * Each incident is counted in the school's (or the district's) bucket under the keys
						 * action + grade + ethnicity + gender, action + grade + "total" + gender,
						 * action + "total" + ethnicity + "total" + gender and action + "total" + gender.
						 */
					String action = diadact1;
					// Bus incidents (dibus "Y" or "y") have their action code mapped through bat
					// before keying, so they count under the translated action.
					if(dibus.equals("Y")||dibus.equals("y")){action = bat.getBus2Admin(action);}
					bucket.add(action + "total" + stethnic + "total" + stgender);
					bucket.add(action + stgrade + stethnic + stgender);
					bucket.add(action + stgrade + "total" + stgender);
					bucket.add(action + "total" + stgender);
				}
				if(diadact2 != null && !diadact2.equals("")){
					String action = diadact2;
					// An action equal to an earlier slot of the same incident is skipped, so one
					// incident adds at most once per action; e.g. diadact1 "05" and diadact2 "05"
					// add "05" once. The comparison uses untranslated codes.
					Boolean counted = false;
					try {
						if(action.equals(diadact1)){counted = true;}
						else counted = false;
					}catch(Exception e){e.printStackTrace(); }
					if(!counted){ // only add it if it's not been counted
						if(dibus.equals("Y")||dibus.equals("y")){action = bat.getBus2Admin(action);}
						bucket.add(action + "total" + stethnic + "total" + stgender);
						bucket.add(action + stgrade + stethnic + stgender);
						bucket.add(action + stgrade + "total" + stgender);
						bucket.add(action + "total" + stgender);
					}
				}
				if(diadact3 != null && !diadact3.equals("")){
					String action = diadact3;
					Boolean counted = false;
					try {
						if(action.equals(diadact2) ||action.equals(diadact1)){counted = true;}
						else counted = false;
					}catch(Exception e){e.printStackTrace(); }
					if(!counted){ // only add it if it's not been counted
						if(dibus.equals("Y")||dibus.equals("y")){action = bat.getBus2Admin(action);}
						bucket.add(action + "total" + stethnic + "total" + stgender);
						bucket.add(action + stgrade + stethnic + stgender);
						bucket.add(action + stgrade + "total" + stgender);
						bucket.add(action + "total" + stgender);
					}
				}
				if(diadact4 != null && !diadact4.equals("") ){
					String action = diadact4;
					Boolean counted = false;
					try {
						if(action.equals(diadact3) ||action.equals(diadact2) ||action.equals(diadact1)){counted = true;}
						else counted = false;
					}catch(Exception e){e.printStackTrace(); }
					if(!counted){ // only add it if it's not been counted
						if(dibus.equals("Y")||dibus.equals("y")){action = bat.getBus2Admin(action);}
						bucket.add(action + "total" + stethnic + "total" + stgender);
						bucket.add(action + stgrade + stethnic + stgender);
						bucket.add(action + stgrade + "total" + stgender);
						bucket.add(action + "total" + stgender);
						}
					}
				}else{
					
					// The per-student key is school+grade+ethnicity+gender+student id, and putting
					// an existing key again changes nothing; e.g. "101", "05", "2", "M", "4711"
					// gives "101052M4711", however many incidents that student has.
					try{
					if(diadact1 != null && !diadact1.equals("")){
						String act1s = diadact1;
						if(dibus.equals("Y")||dibus.equals("y")){act1s = bat.getBus2Admin(act1s);}
						int act1  = Integer.parseInt(act1s);
						if(act1 == 99){ // our 'all' hashmap
							ActHm[ActHm.length - 1].put(stschool + stgrade + stethnic + stgender + stsidno, true);
						}else if(act1 == 98){ // the total hashmap
							ActHm[ActHm.length - 2].put(stschool + stgrade + stethnic + stgender + stsidno, true);
						}else{
							ActHm[act1].put(stschool + stgrade + stethnic + stgender + stsidno, true);
						}
					}}catch(Exception e){miscLogFile.log("","here","");}
					if(diadact2 != null && !diadact2.equals("")){
						String act2s = diadact2;
						if(dibus.equals("Y")||dibus.equals("y")){act2s = bat.getBus2Admin(act2s);}
						int act2  = Integer.parseInt(act2s);
						if(act2 == 99){ // our 'all' hashmap
							ActHm[ActHm.length - 1].put(stschool + stgrade + stethnic + stgender + stsidno, true);
						}else if(act2 == 98){ // the total hashmap
							ActHm[ActHm.length - 2].put(stschool + stgrade + stethnic + stgender + stsidno, true);
						}else{
							ActHm[act2].put(stschool + stgrade + stethnic + stgender + stsidno, true);
						}
					}
					if(diadact3 != null && !diadact3.equals("")){
						String act3s = diadact3;
						if(dibus.equals("Y")||dibus.equals("y")){act3s = bat.getBus2Admin(act3s);}
						int act3  = Integer.parseInt(act3s);
						if(act3 == 99){ // our 'all' hashmap
							ActHm[ActHm.length - 1].put(stschool + stgrade + stethnic + stgender + stsidno, true);
						}else if(act3 == 98){ // the total hashmap
							ActHm[ActHm.length - 2].put(stschool + stgrade + stethnic + stgender + stsidno, true);
						}else{
							ActHm[act3].put(stschool + stgrade + stethnic + stgender + stsidno, true);}
					}
					if(diadact4 != null && !diadact4.equals("")){
						String act4s = diadact4;
						if(dibus.equals("Y")||dibus.equals("y")){act4s = bat.getBus2Admin(act4s);}
						int act4  = Integer.parseInt(act4s);
						if(act4 == 99){ // our 'all' hashmap
							ActHm[ActHm.length - 1].put(stschool + stgrade + stethnic + stgender + stsidno, true);
						}else if(act4 == 98){ // the total hashmap
							ActHm[ActHm.length - 2].put(stschool + stgrade + stethnic + stgender + stsidno, true);
						}else{
							ActHm[act4].put(stschool + stgrade + stethnic + stgender + stsidno, true);
						}
					}
				}
			}
			// Runs once, after every row is read, turning each per-action map of students into
			// bucket counts.
			if(!inc){// add up the data now.
				for(int h = 0; h<ActHm.length; h++){
					HashMap hm = ActHm[h]; // get our 'bucket', or single action hashmap
					Iterator hmIt = hm.keySet().iterator(); // get an iterator of this Hashmap
					// The slot index becomes the action code: padded to two characters (3 gives
					// "03"), while the last two slots are named "98" and "99"; with 10 slots, h=8
					// is "98" and h=9 is "99".
					String action = String.valueOf(h);
					if(h<ActHm.length - 2){
						if(action.length() < 2){action = "0" + action;} // make all actions a minimum length of 2
					}else{
						if(h == ActHm.length - 2){// if the 2nd to last bucket, it's the total #
							action = "98";
						}else{
							action = "99";
						}
					}
					while(hmIt.hasNext()){
						String stuInfo = (String)hmIt.next();
						// Fixed widths are assumed: a 3-character school, 2-character grade, then
						// 1-character ethnicity and gender; "101052M4711" gives school "101",
						// grade "05", ethnicity "2", gender "M" and, for action "03", key
						// "03052M".
						String school = stuInfo.substring(0,3);
						String grade = stuInfo.substring(3,5);
						String eth = stuInfo.substring(5,6);
						String gender = stuInfo.substring(6,7);
						String valueToAdd = stuInfo.substring(3,7);
						valueToAdd = action + valueToAdd; // prefix the grade/ethnicity/gender key with the action
						PamsBucket bucket;
						// Each student adds one to the cell key and to three totals, the same four
						// key shapes incident mode uses, so reading back works the same in both
						// modes.
						if(!distTotal){bucket = (PamsBucket)bucketMap.get(school);} // add to the school's totals if this is school level
						else{bucket = (PamsBucket)bucketMap.get("District");} // else, add to the one 'district' bucket
						bucket.add(valueToAdd);
						bucket.add(action + grade + "total" + gender);
						bucket.add(action + "total" + eth + "total" + gender);
						bucket.add(action + "total" + gender);// add to the school-specific gender total
					}
				}
			}
				
				// Now that we have our final maps created, we need to take 
				//all of our data and put it all together for our listblock
				Vector pdV = new Vector();
				// Column header of every block: site, name, grade, six ethnicity pairs (male then
				// female), then the two gender totals; ethV must supply six entries in this same
				// order.
				pdV.add("site");
				pdV.add("name");
				pdV.add("grade");
				pdV.add("W-M");
				pdV.add("W-F");
				pdV.add("B-M");
				pdV.add("B-F");
				pdV.add("H-M");
				pdV.add("H-F");
				pdV.add("A-M");
				pdV.add("A-F");
				pdV.add("NA/AN-M");
				pdV.add("NA/AN-F");
				pdV.add("H/PI-M");
				pdV.add("H/PI-F");
				pdV.add("Total-M");
				pdV.add("Total-F");
				
				pd.set_HEADER(headerV); // the main PD's header is the action list; each of its rows is a block PD holding one action's data
				String adact = "zz";
				try{
				for(int i = 0; i<headerV.size();i++){
					
					// Looks up the block made at the start, using the same text-before-first-space
					// key.
					PamsData mypd = (PamsData)pdHm.get(headerV.elementAt(i).toString().substring(0,headerV.elementAt(i).toString().indexOf(" ")));
					mypd.set_HEADER(pdV);
					// here's where we add all the rows
					if(schoolPD.first()){
						// Same test-then-rewind step as with the query result, so the first site
						// is not skipped.
						schoolPD.beforeFirst(); // each row of schoolPD is a school
						while(schoolPD.next()){
						
							// Fourteen grade rows per site, k from -1 to 12; padding gives "-1",
							// "00", "07", "12", matching the two-character grade inside the bucket
							// keys.
							for(int k=-1; k<13; k++){
								Vector rowV = new Vector();
								PamsBucket bucket = (PamsBucket)bucketMap.get(schoolPD.getString("school").trim());
								rowV.add(schoolPD.getString("school"));
								rowV.add(schoolPD.getString("name"));
								String grade = String.valueOf(k);
								if(grade.length()<2){grade = '0' + grade; }
								rowV.add(grade);
								
								for(int ethLoopCounter=0; ethLoopCounter<ethV.size(); ethLoopCounter++){
									
									if(bucket ==null){System.out.println("bucket is null again");System.out.println("|" + schoolPD.getString("school") + "|");}
									// first, let's add on the male data
									adact = headerV.elementAt(i).toString().substring(0,headerV.elementAt(i).toString().indexOf(" ")).trim();
									// The key is action + grade + the second character of the ethV
									// entry + gender, e.g. "03" + "05" + "2" + "M" gives "03052M";
									// a zero count is shown as an empty cell, not "0".
									String valueToGet = adact + grade + ethV.elementAt(ethLoopCounter).toString().substring(1, 2) + 'M'; // get the male value
									int valueToAdd = bucket.getCount(valueToGet);
									if(valueToAdd == 0){rowV.add("");}
									else{rowV.add(String.valueOf(valueToAdd));}
									valueToGet = adact + grade + ethV.elementAt(ethLoopCounter).toString().substring(1, 2) + 'F'; // get the female value
									valueToAdd = bucket.getCount(valueToGet);
									if(valueToAdd == 0){rowV.add("");}
									else{rowV.add(String.valueOf(valueToAdd));}
									
								}
								// The total columns read the action+grade+"total"+gender keys
								// added for every counted incident or student.
								adact = headerV.elementAt(i).toString().substring(0,headerV.elementAt(i).toString().indexOf(" ")).trim();
								String valueToGet = adact + grade + "total" + "M"; // get the male value
								int valueToAdd = bucket.getCount(valueToGet);
								if(valueToAdd == 0){rowV.add("");}
								else{rowV.add(String.valueOf(valueToAdd));}
								valueToGet = adact + grade + "total" + "F"; // get the female value
								valueToAdd = bucket.getCount(valueToGet);
								if(valueToAdd == 0){rowV.add("");}
								else{rowV.add(String.valueOf(valueToAdd));}
								mypd.addRow(rowV);
							}
							// at the end, add a row for the total entries for that gender and school
							
							PamsBucket bucket = (PamsBucket)bucketMap.get(schoolPD.getString("school").trim());
							Vector totalV = new Vector();
							totalV.add(schoolPD.getString("school"));
							totalV.add(schoolPD.getString("name"));
							totalV.add("ALL");
							int value = 0;
							for(int i2 = 0; i2<ethV.size();i2++){
								value = bucket.getCount(adact + "total" + ethV.elementAt(i2).toString().substring(1,2) + "total" + "M");
								if(value==0){ totalV.add("");}
								else{totalV.add(String.valueOf(value));}
								
								value = bucket.getCount(adact + "total" + ethV.elementAt(i2).toString().substring(1,2) + "total" + "F");
								if(value==0){totalV.add("");}
								else{totalV.add(String.valueOf(value));}
							}
							// add the grand total for each gender now
							value = bucket.getCount(adact + "totalM");
							if(value==0){totalV.add("");}
							else{totalV.add(String.valueOf(value));}
							value = bucket.getCount(adact + "totalF");
							if(value==0){totalV.add("");}
							else{totalV.add(String.valueOf(value));}
							mypd.addRow(totalV);
						}
					}
					// Blocks are added as rows of the main pd in header order, matching the header
					// set above.
					pd.get_ROWS().addElement(mypd);
					
				}
			}catch(Exception e){System.out.println("Error adding data to PD" + e.toString());e.printStackTrace();}
			
		}
		}catch(Exception e){System.out.println("Error processing result set" + e.toString());e.printStackTrace();}
		// Exceptions are caught along the way, so pd may come back partly built.
		return pd;
	}
	
	/**
	 * This method represents the logic for the detail list of the discipline summary
	 * 
	 * @param con
	 * @param param map of params needed to generate the listblocks every time one of the links is clicked for the detail list
	 * @return PamsData to produce the list block
	 */
	public static PamsData detailClick(Connection con, HashMap param, secAdd sa){
		PamsData pd = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Boolean total = false;
		Boolean inc = false;
		PCLDataLink dlink = new PCLDataLink(con);
		
		String year = "";
		try{year = param.get("year").toString();}catch(Exception e){year= sa.getCurrentYear();}
		String district = "";
		try{district = param.get("district").toString();}catch(Exception e){district= sa.getDistrict();}
		String school = "";
		try{school = param.get("site").toString();}catch(Exception e){school= sa.getSchool();}
		String ethGen = "";
		// ethGen is the clicked column heading, e.g. "B-F", which decipher turns into codes.
		try{ethGen = param.get("col").toString();}catch(Exception e){ethGen = ""; System.out.println("<ERROR> No ethGen");}
		String action = "";
		try{action = param.get("action").toString();}catch(Exception e){action = ""; System.out.println("<ERROR> No action");}
		String grade = "";
		try{grade = param.get("grade").toString();}catch(Exception e){grade = ""; System.out.println("<ERROR> No grade");}
		Date from;
		try{from = (Date)param.get("from");}catch(Exception e){from = new Date();}
		Date to;
		try{to = (Date)param.get("to");}catch(Exception e){to = new Date();}
		try{inc = (Boolean)param.get("inc");}catch(Exception e){inc = false;}
		// A total click leaves ethnicity unfiltered and takes gender from the "gen" parameter
		// instead of the heading.
		try{total = (Boolean)param.get("total");if(total == null)total = false;}catch(Exception e){total = false;}
		String genPassed = "";
		try{genPassed = param.get("gen").toString();}catch(Exception e){genPassed = "";}
		// decipher the eth and gen
		String _gender = "gender";
		String _ethnicity = "ethnicity";
		String gen;
		String eth;
		try{
			// When ethGen is missing or parsing fails, both codes become empty strings.
			gen = decipher(ethGen).get(_gender).toString();
			eth = decipher(ethGen).get(_ethnicity).toString();}
		catch(Exception e){gen = "";eth = "";}
		
		String query =
 		"SELECT stlname||','||stfname AS name, stsidno AS sidno, stschool AS school, stgender AS gender, stethnic AS ethnic, stgrade AS grade, styear, stdistrict, stu0001.recnum AS strecnum, dirdate, direfno " +
		"FROM stu0001,";
		// Per-student mode uses PostgreSQL DISTINCT ON (name, stsidno) to list each student once,
		// as getList counted them; the ORDER BY must begin with those columns, which the non-inc
		// ordering does. Incident mode lists every matching incident ordered by name and date.
		if(!inc){
			query = "SELECT DISTINCT on (name, stsidno) stlname||','||stfname AS name, stsidno AS sidno, stschool AS school, stgender AS gender, stethnic AS ethnic, stgrade AS grade, styear, stdistrict, stu0001.recnum AS strecnum, dirdate, direfno " +
			"FROM stu0001, ";
		}
		query += " discipline WHERE styear = '" + sqlEscape(year) + "' AND stdistrict = didistrict " +
		"AND stschool = dischool ";
		// "District" is the pseudo-site from getList's district-total mode, so no school filter is
		// applied.
		if(!school.equals("District")){query += "AND (stschool = '" + sqlEscape(school) + "') ";}
		query += "AND (stldate >= dirdate OR stldate IS NULL) AND (stedate IS NULL OR stedate <= dirdate) " +
		"AND digrade = stgrade AND stsidno = disidno ";
		if(!total){query += "AND stethnic = '" + sqlEscape(eth) + "' ";}
		if(!total){query += "AND stgender = '" + sqlEscape(gen) + "' ";}
		else query += "AND stgender = '" + sqlEscape(genPassed) + "' ";
		// "ALL" is the grade label of the summary's total row, so it drops the grade filter.
		if(!grade.equals("ALL")){query += "AND stgrade = '" + sqlEscape(grade) + "' ";}
		// The clicked action matches any of the four action slots of an incident.
		query += "AND '" + sqlEscape(action) + "' in (diadact1, diadact2, diadact3, diadact4) " +
		"AND dirdate >= '" + sdf.format(from) + "' AND dirdate <='" + sdf.format(to) + "' " +
		"AND stdistrict = '" + sqlEscape(district) + "' " +
		"AND diisimport IS NOT TRUE ";
		if(inc){query += "ORDER BY name, dirdate";}
		else query += "ORDER BY name, stsidno";
		ResultSet rs = null;
		try{
			rs = dlink.executeQuery(query,false);
			// last() tests for rows; the header is the column aliases plus "action", and
			// beforeFirst rewinds for the copy loop. An empty result returns pd with no header.
			if(rs.last()){
				Vector headerV = new Vector(1,1);

				for(int a = 1; a<=rs.getMetaData().getColumnCount(); a++){
					String col = rs.getMetaData().getColumnName(a);
					col = col == null ? "" : col.trim();
					headerV.addElement(col);
				}
				
				headerV.addElement("action");
				pd.set_HEADER(headerV);
				rs.beforeFirst();
				int numCol = rs.getMetaData().getColumnCount();
				boolean use = true;
				while(rs.next()){
					
					Vector v = new Vector();
					for(int i=0; i<numCol; i++){
						// Nulls become empty strings and every value is trimmed.
						String st = rs.getString(i +1); // sql indexing starts at 1, vectors at 0
						st = st == null ? "" : st.trim();
						v.add(st);
					}
					v.add(action); // the action is not one of the query's columns
					pd.addRow(v);
				}
			}
		}catch(Exception e){ System.out.println("Error executing query" + e.toString());e.printStackTrace();}
		return pd;
	}
	
	/**
	 * simple private method that takes in the heading of a respective eth/gender column, and returns the appropriate
	 * eth/gender
	 * 
	 * @param info header for the eth/gen column
	 * @return HashMap with 'gender' and 'ethnicity' keys, the value to be used in querying the DB
	 */
	private static HashMap decipher(String info){
		String _gender = "gender";
		String _ethnicity = "ethnicity";
		HashMap hm = new HashMap();
		// Gender is the first of "M" or "F" found in the heading; ethnicity codes 0 to 5 follow
		// the column order in getList's header, e.g. "H-F" gives F and "2", and "Total-M" gives M
		// and an empty ethnicity.
		if(info.contains("M")){hm.put(_gender, "M");}
		else if(info.contains("F")){hm.put(_gender, "F");}
		else{hm.put(_gender, "");}
		if(info.contains("W-")){hm.put(_ethnicity, "0");}
		else if(info.contains("B-")){hm.put(_ethnicity, "1");}
		else if(info.contains("H-")){hm.put(_ethnicity, "2");}
		else if(info.contains("A-")){hm.put(_ethnicity, "3");}
		else if(info.contains("NA/AN-")){hm.put(_ethnicity, "4");}
		else if(info.contains("H/PI-")){hm.put(_ethnicity, "5");}
		else{hm.put(_ethnicity, "");}
		return hm;
	}
	
	// doubles single quotes so a value can be placed inside a quoted SQL literal; null stays null
	private static String sqlEscape(String value){
		return value == null ? null : value.replace("'", "''");
	}
}
