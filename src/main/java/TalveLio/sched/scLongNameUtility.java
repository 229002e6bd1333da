/*
 * Serves create, read, update and delete requests on the coursename table of course long names,
 * plus a lookup of the language codes in use. makeCalls picks a handler from the request map's
 * "method" entry; every handler answers with a PamsData whose rows follow a fixed positional order
 * (error first, then permission or a flag, then data). Insert, update and delete each check
 * permission, then run their statement, then always call getTableRecords to rebuild the grid and
 * pass its rows back. getFilters supplies the shared country and state clauses, and the iso_lang
 * manual supplies code-to-description text for display.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.courseLongNameRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

public class scLongNameUtility{

	/**
	 * A new PCLDataLink wraps the given connection on every call. A missing or unknown "method"
	 * value leaves pd as an empty PamsData, so the caller gets no rows and no error text.
	 */
	public static PamsData makeCalls(HashMap param, Connection con, secAdd SA) throws Exception{
		PamsData pd = new PamsData();
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		String methodS = "";
		if(param.containsKey("method")){
			methodS = (String) param.get("method");
		}
		
		if(methodS.equals("getTablePickElements")){
			pd = getTableRecords(param,dlink,SA);
		}else if(methodS.equals("insertCoursenameRecord")){
			pd = insertCoursenameRecords(param, dlink, SA);
		}else if(methodS.equals("deleteCoursenameRecord")){
			pd = deleteCoursenameRecords(param, dlink, SA);
		}else if(methodS.equals("updateCoursenameRecord")){
			pd = updateCoursenameRecords(param, dlink, SA);
		}else if(methodS.equals("getLangCodesFromCoursename")){
			pd = getLangCodesFromCoursename(param,dlink,SA);			
		}
		
		return pd;
	}
	
	/**
	 * Reply rows are [error, permission, grid PamsData, new uuid]; an empty error string means
	 * success. A permission refusal or a failure to generate an id returns early without
	 * rebuilding the grid; every other path, including a failed insert or a duplicate, rebuilds it
	 * so the caller's grid matches the table.
	 */
	public static PamsData insertCoursenameRecords(HashMap param, PCLDataLink dlink, secAdd SA) throws Exception{
		PamsData insPD = new PamsData();
		PamsData recordsPD = new PamsData();
		String permS = "RW";
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("error");
		headV.addElement("newperm");
		headV.addElement("recordsPD");
		headV.addElement("newuuid");
		String errorS = "";
		String newuuidS = "";
		try{
			// Without a "permission" entry, permS keeps its default "RW" and the request is
			// allowed.
			if(param.containsKey("permission")){
				permS = StringUtil.scrub((String) param.get("permission"));
			}
			permS = StringUtil.scrub(permS);
			if(!permS.equals("RW")){
				dataV.addElement("You do not have permission to save a record.");
				dataV.addElement(permS);
				dataV.addElement(new PamsData());
				dataV.addElement("");
				return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
			}
			String countryS = StringUtil.scrub((String)param.get("country"));
			String stateS = StringUtil.scrub((String)param.get("state"));
			String districtS = StringUtil.scrub((String)param.get("district"));
			String schoolS = StringUtil.scrub((String)param.get("school"));
			String languagecdS = StringUtil.scrub((String)param.get("languagecode"));
			String longnameS = StringUtil.scrub((String)param.get("longname"));
			String descriptionS = StringUtil.scrub((String)param.get("description"));
			String uuidS = "";
			// When the caller supplies couuid, it is echoed back as the new uuid even if the
			// insert later fails.
			if(param.containsKey("couuid")){
				uuidS = StringUtil.scrub((String) param.get("couuid"));
				newuuidS = uuidS;
			}
			
			// Keeps only the code before the first space, so a picker value such as "en English"
			// becomes "en".
			if(languagecdS.contains(" ")){
				languagecdS = languagecdS.substring(0,languagecdS.indexOf(" ", 0));
			}
			
			// Cuts each value to its column width; for example a district of "ABCDEFGH" becomes
			// "ABCDEF" at width 6.
			countryS = fixElemLen(countryS,2);
			stateS = fixElemLen(stateS,2);
			districtS = fixElemLen(districtS,6);
			schoolS = fixElemLen(schoolS,6);
			languagecdS = fixElemLen(languagecdS,2);
			longnameS = fixElemLen(longnameS,100);
			descriptionS = fixElemLen(descriptionS,256);
			HashMap dupHM = new HashMap();
			dupHM.put("cncountry", countryS);
			dupHM.put("cnstate", stateS);
			dupHM.put("cndistrict", districtS);
			dupHM.put("cnschool",schoolS);
			dupHM.put("cnlang",languagecdS);
			dupHM.put("cnname",longnameS);
			dupHM.put("uuid",uuidS);
			
			boolean testerrorBool = false;
			boolean existsB = false;
			
			// The duplicate test replies [error, Boolean]; a non-empty error skips the insert and
			// becomes the reply's error.
			PamsData testPD = testForDuplicate(dlink,dupHM);
			try{
				String testerrorS = StringUtil.scrub(testPD.get_ROWS().elementAt(0).toString());
				if(!testerrorS.equals("")){
					errorS = testerrorS;
					testerrorBool = true;
				}else{
					existsB = Boolean.valueOf(StringUtil.scrub(testPD.get_ROWS().elementAt(1).toString())).booleanValue();	
				}				
			}catch(Exception e){
				e.printStackTrace();
			}
			
			
			if(!testerrorBool){
				if(!existsB){
					UUID courseuuid = null;
					
					// A supplied couuid is reused as the record id; a malformed value makes
					// UUID.fromString throw, which the outer catch turns into "Problem found while
					// saving the record".
					if(!uuidS.equals("")){						
						courseuuid = UUID.fromString(uuidS);
					}else{
						// With no couuid, scCourseUtility supplies a fresh id; if that fails, the
						// method returns at once with the message and an empty grid, without
						// rebuilding it.
						try{
							scCourseUtility cutil = new scCourseUtility();
							courseuuid = cutil.generateUUID();
							cutil = null;
						}catch(Exception e){
							e.printStackTrace();
							if(SA != null){
								String userS = SA.getUserName();
								miscLogFile.logStackTrace(userS, "scLongNameUtility.insertCoursenameRecords", e.toString()+"  Unable to generate an id for the long course name record.", e.getStackTrace());
							}
							dataV.addElement("Unable to generate an id for the long course name record.  "+e.toString());
							dataV.addElement(permS);
							dataV.addElement(new PamsData());
							dataV.addElement("");
							return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
						}
					}
					
					String sql = "insert into coursename(cnrefid,cncountry,cnstate,cndistrict,cnschool,cnlang,cnname,cndescription)"+
							" values ('"+courseuuid+"','"+countryS+"','"+stateS+"',"+
							"'"+districtS+"','"+schoolS+"','"+languagecdS+"','"+longnameS+"',"+
							"'"+descriptionS+"')";
					
					try{
						dlink.execute(sql, false);
						// newuuidS is set only after execute returns without throwing, so a failed
						// generated-id insert answers with an empty uuid.
						newuuidS = StringUtil.scrub(String.valueOf(courseuuid));
					}catch(SQLException e){
						e.printStackTrace();
						errorS = "Problem saving the record: "+e.toString();
						if(SA != null){
							String userS = SA.getUserName();
							miscLogFile.logStackTrace(userS, "scLongNameUtility.insertCoursenameRecords", e.toString()+"  Problem saving the record", e.getStackTrace());
						}
					}catch(Exception e){
						e.printStackTrace();
						errorS = "Unable to save the record: "+e.toString();
						if(SA != null){
							String userS = SA.getUserName();
							miscLogFile.logStackTrace(userS, "scLongNameUtility.insertCoursenameRecords", e.toString()+"  Unable to save the record", e.getStackTrace());
						}
					}
					
				}else{
					errorS = "A record already exists matching your input";
				}			
			}
								
		}catch(Exception e){
			e.printStackTrace();
			errorS = "Problem found while saving the record: "+e.toString();
			if(SA != null){
				String userS = SA.getUserName();
				miscLogFile.logStackTrace(userS, "scLongNameUtility.insertCoursenameRecords", e.toString()+"  Problem found while saving the record", e.getStackTrace());
			}
		}
		// Runs after the save attempt whatever its outcome, so the grid is rebuilt even when the
		// insert failed.
		try{
			boolean readdbasesBool = true;
			try{
				// The flag must be a Boolean object; any other type throws ClassCastException,
				// which is caught, and the default true stays.
				if(param.containsKey("readdbasesBool")){
					readdbasesBool = (Boolean) param.get("readdbasesBool");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			if(readdbasesBool){
				HashMap readHM = new HashMap();
				// The reload filters on the raw request values rather than the width-trimmed ones
				// used in the insert.
				readHM.put("headersV", (Vector) param.get("headersV"));
				readHM.put("country",StringUtil.scrub((String)param.get("country")));
				readHM.put("state",StringUtil.scrub((String)param.get("state")));
				readHM.put("district",StringUtil.scrub((String)param.get("district")));
				readHM.put("school",StringUtil.scrub((String)param.get("school")));
				// String.valueOf turns a missing "addSelcol" into "null", which getTableRecords
				// parses as false, so no blank row is added.
				readHM.put("addSelRowBool", String.valueOf(param.get("addSelcol")));
				readHM.put("addDelcol", param.get("addDelcol"));
				readHM.put("couuid", StringUtil.scrub((String)param.get("couuid")));
				
				PamsData readPD = getTableRecords(readHM,dlink,SA);
				
				String readerrorS = (String)readPD.get_ROWS().elementAt(0);
				String newpermissionS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)readPD.get_ROWS().elementAt(1));
				newpermissionS = newpermissionS==null ? "" : newpermissionS.trim();
				// A read error replaces any earlier error; when it is a permission refusal, the
				// permission reported back becomes the one the read returned.
				if(!readerrorS.equals("")){
					errorS = readerrorS;
					if(readerrorS.contains("You do not have permission")){
						permS = newpermissionS;
					}
				}
				// Position 2 of the read reply holds the grid; if it is absent, recordsPD stays an
				// empty PamsData.
				try{
					recordsPD = (PamsData) readPD.get_ROWS().elementAt(2);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
			errorS = "Problem found while reading the database to update the long course name grid: "+e.toString();
			if(SA != null){
				String userS = SA.getUserName();
				miscLogFile.logStackTrace(userS, "scLongNameUtility.insertCoursenameRecords", e.toString()+"  Problem found while reading the database to update the long course name grid: ", e.getStackTrace());
			}
		}
		// Only the rows are set here; the header built above is used only by the early-return
		// paths.
		try{
			Vector rowV = new Vector(1,1);
			rowV.addElement(errorS);
			rowV.addElement(permS);
			rowV.addElement(recordsPD);
			rowV.addElement(newuuidS);
			
			insPD.set_ROWS((Vector) rowV.clone());
			rowV = null;
		}catch(Exception e){
			e.printStackTrace();
		}
		return insPD;
	}
	
	/**
	 * Same flow as insertCoursenameRecords but changes the row named by "recnum" in place; reply
	 * rows are [error, permission, grid] with no uuid. The grid reload runs after both success and
	 * failure.
	 */
	private static PamsData updateCoursenameRecords(HashMap param, PCLDataLink dlink, secAdd SA) throws Exception {
		PamsData updatePD = new PamsData();
		PamsData recordsPD = new PamsData();
		String permS = "RW";
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("error");
		headV.addElement("newperm");
		headV.addElement("recordsPD");
		String errorS = "";
		try{
			if(param.containsKey("permission")){
				permS = StringUtil.scrub((String) param.get("permission"));
			}
			permS = StringUtil.scrub(permS);
			if(!permS.equals("RW")){
				dataV.addElement("You do not have permission to update a record.");
				dataV.addElement(permS);
				dataV.addElement(new PamsData());
				return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
			}
			String recnumS = StringUtil.scrub((String)param.get("recnum"));
			String countryS = StringUtil.scrub((String)param.get("country"));
			String stateS = StringUtil.scrub((String)param.get("state"));
			String districtS = StringUtil.scrub((String)param.get("district"));
			String schoolS = StringUtil.scrub((String)param.get("school"));
			String languagecdS = StringUtil.scrub((String)param.get("languagecode"));
			String longnameS = StringUtil.scrub((String)param.get("longname"));
			String descriptionS = StringUtil.scrub((String)param.get("description"));
			String courseuuidS = StringUtil.scrub((String)param.get("couuid"));
			
			if(languagecdS.contains(" ")){
				languagecdS = languagecdS.substring(0,languagecdS.indexOf(" ", 0));
			}
						
			countryS = fixElemLen(countryS,2);
			stateS = fixElemLen(stateS,2);
			districtS = fixElemLen(districtS,6);
			schoolS = fixElemLen(schoolS,6);
			languagecdS = fixElemLen(languagecdS,2);
			longnameS = fixElemLen(longnameS,100);
			descriptionS = fixElemLen(descriptionS,256);
			HashMap dupHM = new HashMap();
			dupHM.put("cncountry", countryS);
			dupHM.put("cnstate", stateS);
			dupHM.put("cndistrict", districtS);
			dupHM.put("cnschool",schoolS);
			dupHM.put("cnlang",languagecdS);
			dupHM.put("cnname",longnameS);
			// comparerecnum makes the duplicate test skip the row being edited, so saving a record
			// unchanged does not count as clashing with itself.
			dupHM.put("comparerecnum", recnumS);
			dupHM.put("uuid", courseuuidS);
			
			boolean testerrorBool = false;
			boolean existsB = false;
			
			PamsData testPD = testForDuplicate(dlink,dupHM);
			try{
				String testerrorS = StringUtil.scrub(testPD.get_ROWS().elementAt(0).toString());
				if(!testerrorS.equals("")){
					errorS = testerrorS;
					testerrorBool = true;
				}else{
					existsB = Boolean.valueOf(StringUtil.scrub(testPD.get_ROWS().elementAt(1).toString())).booleanValue();	
				}				
			}catch(Exception e){
				e.printStackTrace();				
			}
			
			if(!testerrorBool){
				if(!existsB){
					// Long.parseLong runs while the statement is built, outside the inner try, so
					// a non-numeric recnum is reported by the outer catch as "Problem found while
					// updating the record".
					String sql = "update coursename set cncountry='"+countryS+"', "+
							"cnstate='"+stateS+"', cndistrict='"+districtS+"', "+
							"cnschool='"+schoolS+"',cnlang='"+languagecdS+"',"+
							"cnname='"+longnameS+"',cndescription='"+descriptionS+"'"+
							"where recnum="+Long.parseLong(recnumS);
					
					try{
						dlink.execute(sql, false);
					}catch(SQLException e){
						e.printStackTrace();
						errorS = "Problem saving the record: "+e.toString();
						if(SA != null){
							String userS = SA.getUserName();
							miscLogFile.logStackTrace(userS, "scLongNameUtility.updateCoursenameRecords", e.toString()+"  Problem saving the record", e.getStackTrace());
						}
					}catch(Exception e){
						e.printStackTrace();
						errorS = "Unable to save the record: "+e.toString();
						if(SA != null){
							String userS = SA.getUserName();
							miscLogFile.logStackTrace(userS, "scLongNameUtility.updateCoursenameRecords", e.toString()+"  Unable to save the record", e.getStackTrace());
						}
					}
					
				}else{
					errorS = "A record already exists matching your input.";
				}
			}			
			
			
		}catch(Exception e){
			e.printStackTrace();
			errorS = "Problem found while updating the record: "+e.toString();
			if(SA != null){
				String userS = SA.getUserName();
				miscLogFile.logStackTrace(userS, "scLongNameUtility.updateCoursenameRecords", e.toString()+"  Problem found while updating the course name record", e.getStackTrace());
			}
		}
		// The reload passes no addSelRowBool, so the rebuilt grid never gets the leading blank
		// row.
		try{
			HashMap readHM = new HashMap();
			readHM.put("headersV", (Vector) param.get("headersV"));
			readHM.put("country",StringUtil.scrub((String)param.get("country")));
			readHM.put("state",StringUtil.scrub((String)param.get("state")));
			readHM.put("district",StringUtil.scrub((String)param.get("district")));
			readHM.put("school",StringUtil.scrub((String)param.get("school")));
			readHM.put("addDelcol", param.get("addDelcol"));
			readHM.put("couuid", param.get("couuid"));
			
			PamsData readPD = getTableRecords(readHM,dlink,SA);
			
			String readerrorS = (String)readPD.get_ROWS().elementAt(0);
			String newpermissionS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)readPD.get_ROWS().elementAt(1));
			newpermissionS = newpermissionS==null ? "" : newpermissionS.trim();
			if(!readerrorS.equals("")){
				errorS = readerrorS;
				if(readerrorS.contains("You do not have permission")){
					permS = newpermissionS;
				}
			}
			try{
				recordsPD = (PamsData) readPD.get_ROWS().elementAt(2);
			}catch(Exception e){
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
			errorS = "Problem found while reading the database to update the long course name grid: "+e.toString();
			if(SA != null){
				String userS = SA.getUserName();
				miscLogFile.logStackTrace(userS, "scLongNameUtility.updateCoursenameRecords", e.toString()+"  Problem found while reading the database to update the long course name grid: ", e.getStackTrace());
			}
		}
		try{
			Vector rowV = new Vector(1,1);
			rowV.addElement(errorS);
			rowV.addElement(permS);
			rowV.addElement(recordsPD);
			
			updatePD.set_ROWS((Vector) rowV.clone());
			rowV = null;
		}catch(Exception e){
			e.printStackTrace();
		}
		return updatePD;
	}

	/**
	 * Removes the coursename row whose recnum is given, then rebuilds the grid; reply rows are
	 * [error, permission, grid].
	 */
	private static PamsData deleteCoursenameRecords(HashMap param, PCLDataLink dlink, secAdd SA) throws Exception {
		PamsData delPD = new PamsData();
		PamsData recordsPD = new PamsData();
		String permS = "RW";
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("error");
		headV.addElement("newperm");
		headV.addElement("recordsPD");
		String errorS = "";
		try{
			if(param.containsKey("permission")){
				permS = StringUtil.scrub((String) param.get("permission"));
			}
			permS = StringUtil.scrub(permS);
			if(!permS.equals("RW")){
				dataV.addElement("You do not have permission to delete a record.");
				dataV.addElement(permS);
				dataV.addElement(new PamsData());
				return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
			}
			String recnumS = StringUtil.scrub((String)param.get("recnum"));
			// An empty recnum skips the delete and only sets the error; the grid is still rebuilt
			// below.
			if(recnumS.equals("")){
				errorS = "No record number was found to delete";
			}else{
				StringUtil.scrub((String)param.get("country"));
				StringUtil.scrub((String)param.get("state"));
				StringUtil.scrub((String)param.get("district"));
				StringUtil.scrub((String)param.get("school"));
				
				try{
					// A non-numeric recnum makes Long.parseLong throw inside this try, which
					// reports "Unable to delete the record".
					dlink.execute("delete from coursename where recnum="+Long.parseLong(recnumS), false);	
				}catch(Exception e){
					e.printStackTrace();
					errorS = "Unable to delete the record: "+e.toString();
					if(SA != null){
						String userS = SA.getUserName();
						miscLogFile.logStackTrace(userS, "scLongNameUtility.deleteCoursenameRecords", e.toString()+"  Unable to save the record", e.getStackTrace());
					}
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
			errorS = "Problem found while saving the record: "+e.toString();
			if(SA != null){
				String userS = SA.getUserName();
				miscLogFile.logStackTrace(userS, "scLongNameUtility.deleteCoursenameRecords", e.toString()+"  Problem found while saving the record", e.getStackTrace());
			}
		}
		try{
			HashMap readHM = new HashMap();
			readHM.put("headersV", (Vector) param.get("headersV"));
			readHM.put("country",StringUtil.scrub((String)param.get("country")));
			readHM.put("state",StringUtil.scrub((String)param.get("state")));
			readHM.put("district",StringUtil.scrub((String)param.get("district")));
			readHM.put("school",StringUtil.scrub((String)param.get("school")));
			readHM.put("addDelcol", param.get("addDelcol"));
			readHM.put("couuid", StringUtil.scrub((String)param.get("couuid")));
			PamsData readPD = getTableRecords(readHM,dlink,SA);
			
			String readerrorS = (String)readPD.get_ROWS().elementAt(0);
			String newpermissionS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)readPD.get_ROWS().elementAt(1));
			newpermissionS = newpermissionS==null ? "" : newpermissionS.trim();
			if(!readerrorS.equals("")){
				errorS = readerrorS;
				if(readerrorS.contains("You do not have permission")){
					permS = newpermissionS;
				}
			}
			try{
				recordsPD = (PamsData) readPD.get_ROWS().elementAt(2);
			}catch(Exception e){
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
			errorS = "Problem found while reading the database to update the long course name grid: "+e.toString();
			if(SA != null){
				String userS = SA.getUserName();
				miscLogFile.logStackTrace(userS, "scLongNameUtility.deleteCoursenameRecords", e.toString()+"  Problem found while reading the database to update the long course name grid: ", e.getStackTrace());
			}
		}
		try{
			Vector rowV = new Vector(1,1);
			rowV.addElement(errorS);
			rowV.addElement(permS);
			rowV.addElement(recordsPD);
			
			delPD.set_ROWS((Vector) rowV.clone());
			rowV = null;
		}catch(Exception e){
			e.printStackTrace();
		}
		return delPD;
	}

	/**
	 * For a null value, length() throws, the exception is printed, and null is returned unchanged.
	 */
	private static String fixElemLen(String valueS, int maxlenI) throws Exception{
		String retvalueS = valueS;
		try{
			if(retvalueS.length() > maxlenI){
				retvalueS = retvalueS.substring(0,maxlenI);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return retvalueS;
	}

	/**
	 * Reply rows are [error, permission, grid], with the grid's header copied from the caller's
	 * "headersV". Each grid row has ten columns (long name, description, language text, country,
	 * state, district, school, recnum, cnrefid, language code), preceded by a blank cell when
	 * addDelcol is true. Any failure while reading becomes the error text, and the rows read up to
	 * that point are kept.
	 */
	public static PamsData getTableRecords(HashMap param, PCLDataLink dlink, secAdd SA) throws Exception {
		
		PamsData elemPD = new PamsData();
		PamsData dataPD = new PamsData();
		
		Vector headV = new Vector(1,1);
		String errorS = "";
		headV.addElement("error");
		headV.addElement("permission");
		headV.addElement("coursenamerecord");
		elemPD.set_HEADER((Vector)headV.clone());
		String permS = "RW";
		
		try{
			// A missing "headersV" makes the clone throw at once, which sends control to the catch
			// with an empty grid.
			dataPD.set_HEADER((Vector)((Vector) param.get("headersV")).clone());
			
			// The key read here is "permissions"; when it is absent the default "RW" stays and
			// rows are read.
			if(param.containsKey("permissions")){
				permS = (String) param.get("permissions");
			}
			
			if(!permS.equals("RW")){
				Vector rowV = new Vector(1,1);
				rowV.addElement("You do not have permission to change the long names");
				rowV.addElement(permS);
				rowV.addElement(dataPD);
				elemPD.set_ROWS((Vector)rowV.clone());
				return elemPD;
			}
			
			permS = StringUtil.scrub(permS);
			String countryS = StringUtil.scrub((String)param.get("country"));
			String stateS = StringUtil.scrub((String)param.get("state"));
			String districtS = StringUtil.scrub((String)param.get("district"));
			String schoolS = StringUtil.scrub((String)param.get("school"));
			String courseuuidS = StringUtil.scrub((String) param.get("couuid"));
			
			boolean addSelRowBool = false;
			// Values are parsed through toString, so both Boolean and String "true" are accepted;
			// anything else gives false.
			if(param.containsKey("addSelRowBool")){
				addSelRowBool = Boolean.parseBoolean(param.get("addSelRowBool").toString());
			}
			
			boolean addDelColBool = false;
			if(param.containsKey("addDelcol")){
				addDelColBool = Boolean.parseBoolean(param.get("addDelcol").toString());
			}
			
			if(addSelRowBool){
				try{
					Vector rowV = new Vector(1,1);
					
					if(addDelColBool){
						rowV.addElement("");
					}
					
					// Ten blanks, matching the ten data columns, give the caller an empty first
					// row to select.
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
										
					dataPD.addRow((Vector) rowV.clone());
					rowV = null;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			String filterS = "";
			try{
				// getFilters returns its clause in row 0; if the call fails, filterS stays empty
				// and only the district limits the query.
				PamsData filtPD = getFilters(countryS,stateS,schoolS);
				filterS = (String) filtPD.get_ROWS().elementAt(0);
				filtPD = null;
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// District is always matched exactly; country and state come from getFilters, and a
			// non-empty couuid narrows the result to one course id. Rows are sorted by name, then
			// language.
			String selS = "select recnum,cnrefid,cnname,cndescription,cnschool,cnlang from coursename "+
					"where cndistrict='"+districtS+"' ";
			selS+=filterS;
			if(!courseuuidS.equals("")){
				selS+=" and cnrefid='"+courseuuidS+"' ";
			}
			selS+=" order by cnname,cnlang";
			
			ResultSet rs = dlink.executeQuery(selS,false);
			new courseLongNameRecord();
			if(rs != null){
				Vector rowV = new Vector();
				
				// Maps each language code to its description from the iso_lang manual, one "code
				// description" entry per line; if the manual cannot be read, the map stays empty
				// and the language column shows blanks.
				HashMap langHM = new HashMap();
					try{
					manReader mr = new manReader();
					Vector langV = mr.getVector("iso_lang");
					mr = null;
					if(langV == null){
						langV = new Vector(1,1);
					}
					for(int l=0;l<langV.size();l++){
						String lineS = StringUtil.scrub(langV.elementAt(l).toString());
						if(!lineS.equals("")){
							// Splits at the first space, so "fr French" maps "fr" to "French". A
							// non-empty line with no space makes substring throw, which ends the
							// loop with only the entries read so far.
							String cdS = StringUtil.scrub(lineS.substring(0,lineS.indexOf(" ", 0)));
							String descS = StringUtil.scrub(lineS.substring(lineS.indexOf(" ",0)+1));
							if(!cdS.equals("") && !descS.equals("")){
								langHM.put(cdS, descS);	
							}
						}
					}
					langV = null;
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// Rewinds the cursor so that every row is read from the start.
				rs.beforeFirst();
				while(rs.next()){
					String recnumS = StringUtil.scrub(rs.getString("recnum"));
					String idS = StringUtil.scrub(rs.getString("cnrefid"));
					String longnameS = StringUtil.scrub(rs.getString("cnname"));
					String descS = StringUtil.scrub(rs.getString("cndescription"));
					String schS = StringUtil.scrub(rs.getString("cnschool"));
					String languagecdS = StringUtil.scrub(rs.getString("cnlang"));
					
					String languageS = "";
					try{
						if(langHM.containsKey(languagecdS)){
							languageS = StringUtil.scrub((String) langHM.get(languagecdS));
						}	
					}catch(Exception e){
						e.printStackTrace();
					}
					
					rowV = new Vector(1,1);
					if(addDelColBool){
						rowV.addElement("");						
					}
					rowV.addElement(longnameS);
					rowV.addElement(descS);
					rowV.addElement(languageS);
					// Country, state and district come from the request rather than the row; only
					// school, language, name, description, recnum and id are read from the table.
					rowV.addElement(countryS);
					rowV.addElement(stateS);
					rowV.addElement(districtS);
					rowV.addElement(schS);
					rowV.addElement(recnumS);
					rowV.addElement(idS);
					rowV.addElement(languagecdS);
					
					dataPD.addRow((Vector) rowV.clone());
					rowV=null;
				}
				
				langHM = null;
			}
			rs.close();			
		}catch(Exception e){
			e.printStackTrace();
			errorS = "Problem reading the long names database:  "+e.toString();
		}
		try{
			Vector rowV = new Vector(1,1);
			rowV.addElement(errorS);
			rowV.addElement(permS);
			rowV.addElement(dataPD);
			
			elemPD.set_ROWS((Vector) rowV.clone());
			rowV = null;
		}catch(Exception e){
			e.printStackTrace();
		}
		return elemPD;
	}

	/**
	 * Looks for another coursename row with the same country, state, language and cnrefid
	 * (compared upper-cased) and the same district and school (compared exactly). Reply rows are
	 * [error, Boolean]; the flag is true when such a row exists.
	 */
	private static PamsData testForDuplicate(PCLDataLink dlink, HashMap dupHM) throws Exception {
		PamsData tPD = new PamsData();
		String errorS = "";
		boolean isDupBool = false;
		Vector headV = new Vector(1,1);
		headV.addElement("error");
		headV.addElement("isDupBool");
		
		try{
			String comprecnumS = "";
			if(dupHM.containsKey("comparerecnum")){
				comprecnumS = StringUtil.scrub((String)dupHM.get("comparerecnum"));
			}
			
			// Upper-casing the inputs to match the upper() calls in the query makes the comparison
			// ignore case, so "us" and "US" match.
			String uuidS = StringUtil.scrub((String)dupHM.get("uuid")).toUpperCase();
			String countryS = StringUtil.scrub((String)dupHM.get("cncountry")).toUpperCase();
			String stateS = StringUtil.scrub((String)dupHM.get("cnstate")).toUpperCase();
			String districtS = StringUtil.scrub((String)dupHM.get("cndistrict"));
			String schoolS = StringUtil.scrub((String)dupHM.get("cnschool"));
			String languagecdS = StringUtil.scrub((String)dupHM.get("cnlang")).toUpperCase();
			StringUtil.scrub((String)dupHM.get("cnname")).toUpperCase();
			
			String selS ="select recnum from coursename where "+
					"upper(cncountry)='"+countryS+"' and upper(cnstate)='"+stateS+"' "+
					"and cndistrict='"+districtS+"' and cnschool='"+schoolS+"' "+
					"and upper(cnlang)='"+languagecdS+"' and upper(cnrefid)='"+ uuidS + "' ";
			// On update the row being edited is left out by its recnum; a non-numeric value throws
			// and is reported in the error text.
			if(!comprecnumS.equals("")){
				selS+="and recnum <> "+Long.parseLong(comprecnumS);
			}
			ResultSet tRS = dlink.executeQuery(selS);
			if(tRS != null){
				// first() returns true when the query returned at least one row, which is all the
				// test needs.
				if(tRS.first()){
					isDupBool = true;
				}
			}
			try{
				if(tRS != null){
					tRS.close();
					tRS = null;
				}
			}catch(Exception e){}
		}catch(Exception e){
			e.printStackTrace();
			errorS = "Problem testing for a duplicate record:  "+e.toString();
		}
		try{
			Vector rowV = new Vector(1,1);
			rowV.addElement(errorS);
			rowV.addElement(isDupBool);
			
			tPD.set_ROWS((Vector) rowV.clone());
			rowV=null;
		}catch(Exception e){
			e.printStackTrace();
		}
		return tPD;
	}
	
	/**
	 * Lists each distinct language code found in coursename with its description from the iso_lang
	 * manual, under a value/descr header. Failures are logged, and the rows gathered so far are
	 * returned.
	 */
	private static PamsData getLangCodesFromCoursename(HashMap inHM,PCLDataLink dlink,secAdd SA)throws Exception{
		PamsData longnamePD = new PamsData();
		
		try{
			Vector lnheadV = new Vector(1,1);
			lnheadV.add("value");
			lnheadV.add("descr");
			longnamePD.set_HEADER((Vector) lnheadV.clone());
			lnheadV = null;
			
			HashMap langHM = new HashMap();
			try{
				manReader mr = new manReader();
				Vector langV = mr.getVector("iso_lang");
				mr = null;
				if(langV == null){
					langV = new Vector(1,1);
				}
				for(int l=0;l<langV.size();l++){
					String lineS = StringUtil.scrub(langV.elementAt(l).toString());
					if(!lineS.equals("")){
						String cdS = StringUtil.scrub(lineS.substring(0,lineS.indexOf(" ", 0)));
						String descS = StringUtil.scrub(lineS.substring(lineS.indexOf(" ",0)+1));
						if(!cdS.equals("") && !descS.equals("")){
							langHM.put(cdS, descS);	
						}
					}
				}
				langV = null;
			}catch(Exception e){
				e.printStackTrace();
				if(SA != null){
					String userS = SA.getUserName();
					miscLogFile.logStackTrace(userS, "scLongNameUtility.getLangCodesFromCoursename",e.toString()+"Problem getting the languange codes from the manual",e.getStackTrace());
				}
			}
			String countryS = StringUtil.scrub((String)inHM.get("country")).toUpperCase();
			String stateS = StringUtil.scrub((String)inHM.get("state")).toUpperCase();
			String districtS = StringUtil.scrub((String) inHM.get("district"));
			
			// The flag must be a Boolean object; any other type is caught and leaves the
			// district-filtered listing.
			boolean showAllLangBool = false;
			try{
				if(inHM.containsKey("showAllLangBool")){
					showAllLangBool = (Boolean) inHM.get("showAllLangBool");
				}	
			}catch(Exception e){
				e.printStackTrace();
			}			
			
			String schoolS = "";
			try{
				if(inHM.containsKey("school")){
					schoolS = StringUtil.scrub((String) inHM.get("school"));
				}	
			}catch(Exception e){
				e.printStackTrace();
			}			
			String selS = "select distinct cnlang from coursename ";
			// With showAllLangBool true, codes from every district are listed; otherwise the same
			// district, country and state filters as getTableRecords apply.
			if(!showAllLangBool){
				selS+=" where cndistrict='"+districtS+"' ";
				
				String filterS = "";
				try{
					PamsData filtPD = getFilters(countryS,stateS,schoolS);
					filterS = (String) filtPD.get_ROWS().elementAt(0);
					filtPD = null;
				}catch(Exception e){
					e.printStackTrace();
				}
				selS+=filterS;
			}
			selS+=" order by cnlang";
			ResultSet tRS = dlink.executeQuery(selS);
			if(tRS != null){
				tRS.beforeFirst();
				while(tRS.next()){
					String langcodeS = StringUtil.scrub(tRS.getString("cnlang"));
					String langdescS = "";
					// Blank codes are skipped; a code missing from the manual is still listed,
					// with an empty description.
					if(!langcodeS.equals("")){
						if(langHM.containsKey(langcodeS)){
							langdescS = (String) langHM.get(langcodeS);
						}
						
						Vector v = new Vector();
						v.add(langcodeS);
						v.add(langdescS);
						longnamePD.addRow((Vector) v.clone());
						v=null;
					}
				}
			}
			try{
				if(tRS != null){
					tRS.close();
					tRS = null;
				}
			}catch(Exception e){}
		}catch(Exception e){
			e.printStackTrace();
			if(SA != null){
				String userS = SA.getUserName();
				miscLogFile.logStackTrace(userS, "scLongNameUtility.getLangCodesFromCoursename",e.toString()+"Problem building the long names data",e.getStackTrace());
			}
		}
		
		return longnamePD;
	}

	/**
	 * Builds the extra WHERE clauses that both getTableRecords and getLangCodesFromCoursename
	 * append after their district condition, returned as row 0. For example, country "us" and an
	 * empty state give " and upper(cncountry)='US' "; both empty give "".
	 */
	public static PamsData getFilters(String countryS, String stateS, String schoolS){
		PamsData filterPD = new PamsData();
		
		String filterS = "";
		try{
			countryS = StringUtil.scrub(countryS);
			stateS = StringUtil.scrub(stateS);
			schoolS = StringUtil.scrub(schoolS);
			
			try{
				// Removes backticks and single quotes from the school value before it is formatted
				// as CSV.
				if(!schoolS.equals("")){
					schoolS = schoolS.replaceAll("`", "");schoolS = schoolS.replaceAll("'","");
					schoolS = StringUtil.formatCSV(schoolS);	
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// Each clause starts with "and", so the result can only follow an existing WHERE
			// condition.
			if(!countryS.equals("")){
				filterS+=" and upper(cncountry)='"+countryS.toUpperCase()+"' ";
			}
			if(!stateS.equals("")){
				filterS+=" and upper(cnstate)='"+stateS.toUpperCase()+"' ";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Row 0 is always set, even to an empty string, so callers can read elementAt(0).
		try{
			Vector rowV = new Vector(1,1);
			rowV.addElement(filterS);
			filterPD.set_ROWS((Vector) rowV.clone());
			
			rowV = null;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return filterPD;
	}
	
}
