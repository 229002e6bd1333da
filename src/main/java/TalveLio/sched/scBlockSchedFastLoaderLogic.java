package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;
import TalveLio.sped.isSped;
import java.util.Date;
import com.belbetec.PamsDataTypes.Types.scBlockRecord;
import java.util.StringTokenizer;
import java.math.BigInteger;
import java.util.Collections;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import TalveLio.misc.miscJPAMSUtils;
import com.belbetec.PamsDataTypes.Types.scMastSchedRecord;
import java.util.Iterator;
import java.util.Collection;
import java.util.LinkedHashSet;
import TalveLio.misc.miscLogFile;
import java.sql.Timestamp;
import java.util.Comparator;
import TalveLio.grades.grCreateIowaScoresDBase;
import TalveLio.misc.manReader;
import com.belbetec.PamsDataTypes.Types.iowascoresRecord;

public class scBlockSchedFastLoaderLogic
{
	  /**
	   * Dispatches one request: the first matching action key in the chain below picks the
	   * handler, so key order decides which runs when several are present. With no matching key,
	   * an empty PamsData is returned.
	   */
	  public PamsData makeCalls(HashMap param, Connection con, secAdd SA) throws Exception {
		  
		  String country = StringUtil.scrub(SA.getCountry());
		  try{
			  // Handlers read "country" back from param, so it must be stored before dispatch.
			  param.put("country", country);
		  }catch(Exception e){
			  e.printStackTrace();
		  }
		  
		  PamsData pd = new PamsData();
			PCLDataLink dlink = new PCLDataLink(con);
			
			// Get the grade setup values
			HashMap gdHM = new HashMap();
			gdHM.put("sa", SA);
			gdHM.put("dlink", new PCLDataLink(con));
			PamsData gradesPD = SetupValue.getGrades(gdHM);
			gdHM = null;
			//Build hashmaps of grade value to description and back
			HashMap gradeMap = new HashMap();
			HashMap reversegradeMap = new HashMap();
			if(gradesPD!=null && gradesPD.getRowCount()>0) {
				gradesPD.beforeFirst();
				String gradeS="";
				String descrS="";
				while(gradesPD.next()) {
					gradeS = StringUtil.scrub(gradesPD.getString("value"));
					descrS = StringUtil.scrub(gradesPD.getString("descr"));
					if(!gradeS.equals("")) {
						gradeMap.put(gradeS, descrS);
						if(!descrS.equals(""))
							reversegradeMap.put(descrS,gradeS);
					}
				}
			}
			// Stored in param so handlers such as readBlockHeaderRecordsPD can show grade
			// descriptions without reloading the setup values.
			try{
				param.put("gradehash", gradeMap);
			}catch(Exception e5){
				e5.printStackTrace();
			}	
			try{
				param.put("reversegradehash", reversegradeMap);
			}catch(Exception e5){
				e5.printStackTrace();
			}
			
			if(param.containsKey("validateBlockNumber")) {
				pd = validateBlockNumber(param, dlink, SA);
			}else if(param.containsKey("copyBlocks")) {
				pd = copyBlocks(param, dlink, SA);
			}else if(param.containsKey("removeBlocks")) {
				pd = removeBlocks(param, dlink, SA);
			}else if(param.containsKey("testSectInBlocks")) {
				pd = testSectInBlocks(param, dlink);
			}else if(param.containsKey("stuBlockList")) {
				pd = createStuListForScheduling(param, dlink, SA);
			}else if(param.containsKey("autoScheduleStus")) {
				pd = autoScheduleStudents(param, dlink, SA);
			}else if(param.containsKey("scheduleStusToBlock")) {
				pd = scheduleStusToBlock(param, dlink, SA);
			}else if(param.containsKey("reScheduleBlocks")) {
				pd = reschedulestus(param, dlink, SA);
			}else if(param.containsKey("buildBlockSemDataWithLoadCounts")) {
				pd = buildBlockSemRecordsWithLoadCounts(param, dlink);
			}else if(param.containsKey("scheduleSingleCourse")) {
				pd = scheduleSingleCourse(param, dlink, SA);
			}else if(param.containsKey("removeStuBlockNumbers")) {
				pd = removeStuBlockNumbers(param, dlink);
			}else if(param.containsKey("testForHeaderRecordNoSection")) {
				pd = testForHeaderRecordNoSection(param, dlink);
			}else if(param.containsKey("realignBlocksToMSched")) {
				pd = realignBlocksToMSched(param, dlink, SA);
			}else if(param.containsKey("deleteBlockSchedRecByBlocknoSectSem")) {
				// This branch needs "delblockhead" in param, since toString() is called on it.
				// Boolean.parseBoolean gives false for any text other than "true" in any case.
				pd = deleteBlockSchedRecByBlocknoSectSem((String) param.get("year"), (String) param.get("district"), (String) param.get("school"), 
						  (String) param.get("delsection"), (String) param.get("blno"), (Vector) param.get("semesters"), 
						  dlink, (String) param.get("logname"), 
						  Boolean.parseBoolean(param.get("delblockhead").toString()) , 
						  (String) param.get("permissions"), SA);
			}else if(param.containsKey("insertNewBlockRecord")) {
				pd = insertNewBlockRecord(param, dlink, SA);
			}else if (param.containsKey("readBlockHeaderRecords")) {
				pd=readBlockHeaderRecordsPD(param,dlink);
			}else if (param.containsKey("readStuRecords")) {
				pd=readStudentRecordsPD(param,dlink);
			}else if(param.containsKey("getStuSelectTableTips")) {
				pd=getStuSelectTableTipsPD(dlink);
			}else if(param.containsKey("getCapabilityTableTips")) {
				pd=getCapabilityTableTipsPD();
			}else if(param.containsKey("getBlockHeaderTableTips")) {
				pd=getBlockHeaderTableTipsPD(dlink);
			}else if(param.containsKey("getIowaScoreTableTips")) {
				pd=getIowaScoreTableTipsPD();
			}else if(param.containsKey("setBlockSchedMaintTableTips")) {
				// "semester" must hold an integer, or parseInt throws out of makeCalls.
				pd=getBlockSchedMaintTableTipsPD(Integer.parseInt(param.get("semester").toString()));
			}else if(param.containsKey("getBlockFastLoaderCapGridTips")) {
				pd=getBlockFastLoaderCapGridTipsPD();
			}else if(param.containsKey("getHiddenColsPD")) {
				pd=getHiddenColsPD((String) param.get("fieldstate"));
			}else if(param.containsKey("deleteEntireBlock")) {
				pd = deleteEntireBlock(param, dlink, SA);
			}else if(param.containsKey("readMSchedTeachersForHeaderSelection")) {
				pd = readMSchedTeachersForHeaderSelection(param, dlink);
			}else if(param.containsKey("updateBlockHeaderRecord")) {
				pd = updateBlockHeaderRecord(param, dlink);
			}else if(param.containsKey("initializeBlockCounts")) {
				pd = updateBlockCounts(param, dlink);
			}else if(param.containsKey("getBlockRescheduleHelpPD")) {
				pd = getBlockRescheduleHelpPD();
			}else if(param.containsKey("getBlockRealignHelpPD")) {
				pd = getBlockRealignHelpPD();
			}else if(param.containsKey("getBlockCopyHelpPD")) {
				pd = getBlockCopyHelpPD();
			}else if(param.containsKey("getBlockRemoveHelpPD")) {
				pd = getBlockRemoveHelpPD();
			}else if(param.containsKey("showblockroster")) {
				pd = getRosterForABlock(param, dlink);
			}else if(param.containsKey("assignRosterids")) {
				pd = assignRosterIds(param, dlink, SA);
			}
			
			dlink = null;
			
			
			// ALWAYS return pd
			return pd;
	 }
	
//****************************************************************************
// Read the block header records (one row per block number)
//****************************************************************************
public PamsData readBlockHeaderRecordsPD(HashMap param,PCLDataLink dlink) throws Exception{
	  //Send the vector with "dataPD", "haserr" and "errmsg"
	  Vector headersV = new Vector(1,1);
	  Vector headV = new Vector(1,1);
	  Vector dataV = new Vector(1,1);
	   
	  Vector usedblknosV= new Vector(1,1);
		  
	  headersV.addElement("dataPD");
	  headersV.addElement("haserr");
	  headersV.addElement("errmsg");
	 
	  headV=(Vector)param.get("headersV");
	  String haserrS="false";
	  String errmsgS="";
	   
    
//Create a hashmap for grades
	HashMap gradeMap = new HashMap();
	String country = "";
	String userlang = "";
	
	if(param.containsKey("country"))
			country=StringUtil.scrub((String)param.get("country"));
	if(param.containsKey("userlang"))
			userlang=StringUtil.scrub((String)param.get("userlang"));
	if(param.containsKey("gradehash"))
			gradeMap=(HashMap)param.get("gradehash");
	
try{
	boolean includeStdCapacityBool = true;
	try{
		if(param.containsKey("includeStdCapacity"))
			includeStdCapacityBool = (Boolean)param.get("includeStdCapacity");
	}catch(Exception e){
		e.printStackTrace();
	}
	
	String yearS=StringUtil.scrub((String)param.get("year"));
	String districtS=StringUtil.scrub((String)param.get("district"));
	String schoolS=StringUtil.scrub((String)param.get("school"));

	String orderbyS=StringUtil.scrub((String)param.get("orderby"));		
	String blockgradelistS="";
	String gradeS="";
	try{
		if(param.containsKey("grade"))
			gradeS=StringUtil.scrub((String)param.get("grade"));		
	}catch(Exception e){
		e.printStackTrace();
	}
	
	// Single-digit grades are zero-padded to match stored codes, e.g. "9" becomes "09".
	if(!gradeS.equals("") && gradeS.length()<2)		
		gradeS = "0"+gradeS;
		
	try{
		if(param.containsKey("blockgrades"))
			blockgradelistS=StringUtil.scrub((String)param.get("blockgrades"));	
		
	}catch(Exception e){
		e.printStackTrace();
	}
	// Lists already containing single quotes are taken as CSV as they are. Otherwise formatCSV is
	// applied first.
	try{
			if(!blockgradelistS.equals("")) {
		   // remove the backticks
		   blockgradelistS = blockgradelistS.replaceAll("`","");
		   // turn the list into csv format if needed
		   if(!blockgradelistS.contains("'"))
		          blockgradelistS = StringUtil.formatCSV(blockgradelistS);
		}
	}catch(Exception e){
		e.printStackTrace();
	}
			
	Vector blockgradesV = new Vector(1,1);
	if(!blockgradelistS.equals("")) {
		// Surrounding quotes are stripped per item, e.g. "'09','10'" gives 09 and 10, which are
		// then bound as parameters rather than put into the SQL.
		String[] gradeparts = blockgradelistS.split(",");
		for(int g=0; g<gradeparts.length; g++) {
			String gpart = StringUtil.scrub(gradeparts[g]).trim();
			if(gpart.startsWith("'"))
				gpart = gpart.substring(1);
			if(gpart.endsWith("'"))
				gpart = gpart.substring(0, gpart.length()-1);
			if(!gpart.equals(""))
				blockgradesV.addElement(gpart);
		}
	}
			
    // Only blocks with blno > 0 and a non-empty homeroom teacher and grade are listed.
    String selectS="select distinct blno,blhrgrade,blload,blhrtea,blhroom,blnotes,bldistrict,blschool,blname,blchar0,blhrload,blcounselor,bladvisor"+
			" from blocks where blyear=? and bldistrict=? and blschool=? and (blhrtea IS NOT NULL and blhrtea != '') and blno > 0"+
			" and (blhrgrade is not null and blhrgrade <> '')  ";
    
   
    
    // A single grade takes precedence over the grade list. Only one of the two filters is ever
    // added.
    if(!gradeS.equals(""))
    	selectS+=" and blhrgrade=? ";
    else
    	if(blockgradesV.size()>0) {
    		StringBuffer placeholders = new StringBuffer();
    		for(int g=0; g<blockgradesV.size(); g++) {
    			if(g>0)
    				placeholders.append(",");
    			placeholders.append("?");
    		}
    		selectS+="and blhrgrade in ("+placeholders.toString()+") ";
    	}
			
   
    // orderbyS is appended as it is, so it must carry its own "order by". Anything with characters
    // other than word characters, whitespace, commas and dots is ignored, because this text is not
    // bound as a parameter.
    if(!orderbyS.equals("") && orderbyS.matches("[\\w\\s,.]*"))
	    selectS+=orderbyS;
   		
	 
	PreparedStatement blkPS=null;
	ResultSet bRS=null;
	try{
		blkPS=dlink.prepareStatement(selectS,false);
		// Parameters 1 to 3 are fixed. The grade filter starts at 4, e.g. three list grades bind
		// to 4, 5 and 6.
		blkPS.setString(1,yearS);
		blkPS.setString(2,districtS);
		blkPS.setString(3,schoolS);
		if(!gradeS.equals("")){
			blkPS.setString(4,gradeS);
			
		}else{
			for(int g=0; g<blockgradesV.size(); g++)
				blkPS.setString(4+g,(String)blockgradesV.elementAt(g));
		}
		
		bRS=blkPS.executeQuery();
	}catch(Exception e){
		// On a query failure the method returns at once with no rows, haserr "true" and errmsg
		// "m001522" plus the exception text.
		haserrS="true";
		errmsgS="m001522"+e.toString();
		e.printStackTrace();
		try{
			bRS.close();
			bRS=null;
		}catch(Exception e1){}
		try{
			blkPS.close();
			blkPS=null;
		}catch(Exception e1){}
		
		// Build the return data
		   Vector ralldataV = new Vector(1,1);
		   try{
				PamsData dataPD = new PamsData();
				dataPD.set_HEADER((Vector)headV.clone());  
				dataPD.set_ROWS((Vector)dataV.clone());
				ralldataV.addElement(dataPD);
				ralldataV.addElement(haserrS);
				ralldataV.addElement(errmsgS);
				
			}catch(Exception e2){
				e2.printStackTrace();
			}
		   
		// return the dataset
		return (new PamsData((Vector)headersV.clone(),(Vector)ralldataV.clone()));
	}
	
	
	if(bRS!=null) {
		
		String blknoS = "";
		String blkgdS = "";
		String blkloadS = "";
		String blkhrteaS = "";
		String blkhroomnumS = "";
		String blkdescS = "";
		String distS = "";
		String schS = "";
		String blksectS = "";
		String blknameS = "";
		String blockhrteaidS = "";
		String blkstdcapS = "";
		String blcounselorS = "";
		String bladvisorS = "";
		
		// If the result set is forward-only, JDBC drivers throw here, and the outer catch reports
		// m001523 with no rows.
		bRS.beforeFirst();
		while(bRS.next()) {
			blknoS = StringUtil .scrub(bRS.getString("blno"));
			// Even with DISTINCT, one blno can return several rows when other columns differ. Only
			// the first row per block number is kept. The contains() check is linear, so the cost
			// grows with the square of the block count.
			if(!usedblknosV.contains(blknoS)){
				blkgdS = StringUtil .scrub(bRS.getString("blhrgrade"));
				blkloadS = StringUtil .scrub(bRS.getString("blload"));
				blkhrteaS= StringUtil .scrub(bRS.getString("blhrtea"));
				blkhroomnumS = StringUtil .scrub(bRS.getString("blhroom"));
				blkdescS = StringUtil .scrub(bRS.getString("blnotes"));
				distS = StringUtil .scrub(bRS.getString("bldistrict"));
				schS = StringUtil .scrub(bRS.getString("blschool"));
				blknameS = StringUtil .scrub(bRS.getString("blname"));
				blockhrteaidS = StringUtil.scrub(bRS.getString("blchar0"));
				blkstdcapS = StringUtil.scrub(bRS.getString("blhrload"));
				blcounselorS=StringUtil.scrub(bRS.getString("blcounselor"));
				bladvisorS=StringUtil.scrub(bRS.getString("bladvisor"));
				
				int blkloadI = 0;
				try{
					
					// An empty or non-numeric load becomes 0.
					if(!blkloadS.equals(""))
						blkloadI = Integer.parseInt(blkloadS);
				}catch(Exception e){
					e.printStackTrace();
				}
				
			Vector colsV=new Vector(1,1);
				try{
				// The first column is the block number as a BigInteger. A non-numeric blno becomes
				// 0.
				colsV.addElement(java.math.BigInteger.valueOf(Long.parseLong(blknoS)));
				}catch(Exception e){
					colsV.addElement(java.math.BigInteger.valueOf(Long.parseLong("0")));
					e.printStackTrace();
					}
				
				
				// TH: show the grade description and move the first word of each name to the end
				if(country.equalsIgnoreCase("TH")){
					// Unmapped grade codes are shown as they are.
					if(!StringUtil.scrub((String)gradeMap.get(blkgdS)).equals(""))
						blkgdS = StringUtil.scrub((String)gradeMap.get(blkgdS));
					String hmlnameS="";
					String restofnameS="";
					int spacelocI=0;
					try{
						if(StringUtil.scrub(blkhrteaS).length()>0){	
							// The first word moves to the end, e.g. "A B C" becomes "B C A". A
							// name without a space makes indexOf return -1, substring throws, and
							// the name stays unchanged.
							spacelocI=blkhrteaS.indexOf(" ",0);
							hmlnameS=StringUtil.scrub(blkhrteaS.substring(0,spacelocI));
							restofnameS=	StringUtil.scrub(blkhrteaS.substring(spacelocI+1,blkhrteaS.length()));
							blkhrteaS=	StringUtil.scrub(restofnameS+" "+hmlnameS);
						}
					}catch(Exception e4){
						e4.printStackTrace();
					}
					try{
						if(StringUtil.scrub(blcounselorS).length()>0){	
							spacelocI=blcounselorS.indexOf(" ",0);
							hmlnameS="";	
							restofnameS="";
							hmlnameS=StringUtil.scrub(blcounselorS.substring(0,spacelocI));
							restofnameS=	StringUtil.scrub(blcounselorS.substring(spacelocI+1,blcounselorS.length()));
							blcounselorS=	StringUtil.scrub(restofnameS+" "+hmlnameS);
						}
					}catch(Exception e4){
						e4.printStackTrace();
					}
					try{
						if(StringUtil.scrub(bladvisorS).length()>0){	
							spacelocI=bladvisorS.indexOf(" ",0);
							hmlnameS="";	
							restofnameS="";
							hmlnameS=StringUtil.scrub(bladvisorS.substring(0,spacelocI));
							restofnameS=	StringUtil.scrub(bladvisorS.substring(spacelocI+1,bladvisorS.length()));
							bladvisorS=	StringUtil.scrub(restofnameS+" "+hmlnameS);
						}
					}catch(Exception e4){
						e4.printStackTrace();
					}
				}
				// Column order: blno, grade, load, teacher, name, room, notes, district, school,
				// teacher id, standard capacity when included, counselor, advisor.
				colsV.addElement(blkgdS);
				colsV.addElement(blkloadI);
				colsV.addElement(blkhrteaS);
				colsV.addElement(blknameS);
				colsV.addElement(blkhroomnumS);
				colsV.addElement(blkdescS);
				colsV.addElement(distS);
				colsV.addElement(schS);
				colsV.addElement(blockhrteaidS);
				if(includeStdCapacityBool)
					colsV.addElement(blkstdcapS);
				colsV.addElement(blcounselorS);
				colsV.addElement(bladvisorS);
					dataV.addElement((Vector)colsV.clone());
					colsV=null;
					usedblknosV.addElement(blknoS);
			}	
		} // END WHILE
		// close rs
		try{
			bRS.close();
			bRS=null;
		}catch(Exception e1){}
		// close PS
		try{
			blkPS.close();
			blkPS=null;
		}catch(Exception e1){}
		
	} // END if bRS
	
			
	}catch(Exception e){
		// Errors after the query keep the rows collected so far and set errmsg to "m001523" plus
		// the exception text.
		e.printStackTrace();
		haserrS="true";
		errmsgS="m001523"+e.toString();
	}
 
	 
	   
	   // What to return:
	   // haserr    ~ db access error?
	   // errmsg    ~ db error
	   // dataPD   ~ block header records
	   
	   	// Build the return data
	   Vector alldataV = new Vector(1,1);
		   try{
				PamsData dataPD = new PamsData();
				dataPD.set_HEADER((Vector)headV.clone());  
				dataPD.set_ROWS((Vector)dataV.clone());
				alldataV.addElement(dataPD);
				alldataV.addElement(haserrS);
				alldataV.addElement(errmsgS);
			}catch(Exception e){
				e.printStackTrace();
			}
		   
		// return the dataset
		return (new PamsData((Vector)headersV.clone(),(Vector)alldataV.clone()));
 
	  
	 
}


    /**
     * Missing keys among headersV, activeOnlyB, years, district, school, asofdate, sidno and
     * studentgradelist throw a NullPointerException before any query runs. Errors after that point
     * are only printed, and the rows read so far are still returned.
     */
    public PamsData readStudentRecordsPD(HashMap param, PCLDataLink dlink) throws Exception {
		// Read the stu0001 file for students of the given year, district, school and grades
		// Returns the students in alpha order
		// When an as-of date is given, only students active on that date are included
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV = (Vector)param.get("headersV");
		boolean activeonlyB = Boolean.parseBoolean(param.get("activeOnlyB").toString());
		String yearS = StringUtil.scrub(param.get("years").toString());
		String districtS = StringUtil.scrub(param.get("district").toString());
		String schoolS = StringUtil.scrub(param.get("school").toString());
		String asofdateS = StringUtil.scrub(param.get("asofdate").toString());
		String stusidnoS = StringUtil.scrub(param.get("sidno").toString());
		String studentGradeListS = StringUtil.scrub(param.get("studentgradelist").toString()); // could be a single value or a csv
		String country = "";
		if (param.containsKey("country")) {
			country = StringUtil.scrub((String)param.get("country"));
		}
		String userlang ="";
		if (param.containsKey("userlang")) {
			userlang = StringUtil.scrub((String)param.get("userlang"));
		}
		HashMap gradeMap = new HashMap();
		if (param.containsKey("gradehash")) {
			gradeMap = (HashMap)param.get("gradehash");
		}
		// Special education status is always checked against today's date, even when asofdate is
		// given.
		Date asOfDate = new Date();	// Today
		isSped isSped1 = new isSped(asOfDate, dlink.getConnection());
		java.sql.Date asofdateSQD = null;
		// An asofdate that fails to parse is printed and leaves asofdateSQD null, so no active
		// filter is applied.
		if (!asofdateS.equals("")) {
			try {
				asofdateSQD = StringUtil.parseSqlDate(asofdateS, "MM/dd/yyyy");
			}
			catch (Exception pdate) { pdate.printStackTrace(); }
		}

		// prepare the grade list for the in clause
		Vector gradeListV = new Vector(1,1);
		try {
			if (!studentGradeListS.equals("")) {
				// backticks stand for quotes
				gradeListV = parseGradeList(studentGradeListS);
			}
		}
		catch (Exception e) { e.printStackTrace(); }

		// The placeholders must be bound in the order they are added here: year, district, school,
		// each grade, sidno, then the as-of date twice.
		String selectS = "select distinct stlname,stfname,stmidname,stsidno,stgrade, " +
						 "stfloat8,sthomeroom,stdistrict,stschool,stgender, " +
						 "recnum, staliastitle, staliasfname, staliaslname, " +
						 "staliasmidname, staliassuffix, stcounselor, stadvisor " +
						 "from stu0001 where styear=? and stdistrict=? and stschool=? " +
						 "and (stgrade is not null and stgrade <> '') ";
		// Add one placeholder per grade so every grade is bound as a value. With three grades the
		// clause is "stgrade in (?,?,?)".
		if (gradeListV.size() > 0) {
			StringBuilder inSB = new StringBuilder();
			for (int g = 0; g < gradeListV.size(); g++) {
				inSB.append(g == 0 ? "?" : ",?");
			}
			selectS = selectS + "and (stgrade in (" + inSB.toString() + ")) ";
		}
		if (!stusidnoS.equals("")) {
			selectS = selectS + "and stsidno=? ";
		}

		// default is to NOT filter for active at
		boolean useactiveBool = false;
		if (asofdateSQD != null) {
			// A student counts as active when entered on or before the date and not yet left.
			// Someone whose leave date equals the as-of date is excluded.
			selectS = selectS + " and (stedate is null or stedate <= ?) ";
			selectS = selectS + " and (stldate is null or stldate > ?) ";
			useactiveBool = true;
		}
		selectS = selectS + "order by stlname,stfname,stmidname";

		PreparedStatement stuPS = null;
		boolean errshownBool = false;
		try {
			stuPS = dlink.prepareStatement(selectS,false);
			stuPS.setString(1,yearS);
			stuPS.setString(2,districtS);
			stuPS.setString(3,schoolS);
			// Indexes 1 to 3 hold year, district and school. The optional values follow from 4 on,
			// so this order must match how selectS was built.
			int ndxI = 4;
			for (int g = 0; g < gradeListV.size(); g++) {
				stuPS.setString(ndxI,(String)gradeListV.elementAt(g));
				ndxI++;
			}
			if (!stusidnoS.equals("")) {
				stuPS.setString(ndxI,stusidnoS);
				ndxI++;
			}
			if (asofdateSQD != null) {
				stuPS.setDate(ndxI,asofdateSQD);
				ndxI++;
				stuPS.setDate(ndxI,asofdateSQD);
				ndxI++;
			}
			ResultSet stuRS = stuPS.executeQuery();
			String lnameS = "";
			String fnameS = "";
			String mnameS = "";
			String gdS = "";
			String blknoS = "";
			String hroomS = "";
			String sidnoS = "";
			String distS = "";
			String schS = "";
			String genderS = "";
			String recnumS = "";
			String counselorS = "";
			String advisorS = "";
			String staliaslname="";
			String staliasfname="";
			String staliasmidname="";
			String staliassuffix="";
			String staliastitle="";
			// The result set is positioned with first() and then walked with do/while. An empty
			// result adds no rows.
			if (stuRS != null && stuRS.first()) {
				do {
					lnameS = StringUtil.scrub(stuRS.getString("stlname"));
					fnameS = StringUtil.scrub(stuRS.getString("stfname"));
					mnameS = StringUtil.scrub(stuRS.getString("stmidname"));
					gdS = StringUtil.scrub(stuRS.getString("stgrade"));
					blknoS = "";
					hroomS = StringUtil.scrub(stuRS.getString("sthomeroom"));
					sidnoS = StringUtil.scrub(stuRS.getString("stsidno"));
					distS = StringUtil.scrub(stuRS.getString("stdistrict"));
					schS = StringUtil.scrub(stuRS.getString("stschool"));
					genderS = StringUtil.scrub(stuRS.getString("stgender"));
					recnumS = StringUtil.scrub(stuRS.getString("recnum"));
					counselorS = StringUtil.scrub(stuRS.getString("stcounselor"));
					advisorS = StringUtil.scrub(stuRS.getString("stadvisor"));
					staliaslname = StringUtil.scrub(stuRS.getString("staliaslname"));
					staliasfname = StringUtil.scrub(stuRS.getString("staliasfname"));
					staliasmidname = StringUtil.scrub(stuRS.getString("staliasmidname"));
					staliassuffix = StringUtil.scrub(stuRS.getString("staliassuffix"));
					staliastitle = StringUtil.scrub(stuRS.getString("staliastitle"));

					// For TH, a grade is replaced only when gradeMap holds a non-blank value for
					// it. Otherwise the grade read from the row is kept.
					if (country.equalsIgnoreCase("TH")) {
						// use the mapped grade when the grade hash has one
						if (!StringUtil.scrub((String)gradeMap.get(gdS)).equals("")) {
							gdS = StringUtil.scrub((String)gradeMap.get(gdS));
						}

						// move the leading last name to the end of the homeroom, counselor and advisor names
						String hmlnameS = "";
						String restofnameS = "";
						int spacelocI = 0; // String.indexOf position
						try {
							// homeroom: move the last name behind the rest
							if (StringUtil.scrub(hroomS).length() > 0) {
								// The text before the first space is moved to the end, so "Smith
								// Jane" becomes "Jane Smith". With no space, indexOf returns -1
								// and substring throws. The catch then leaves the name as read.
								spacelocI = hroomS.indexOf(" ",0);
								hmlnameS = StringUtil.scrub(hroomS.substring(0,spacelocI));
								restofnameS = StringUtil.scrub(hroomS.substring(spacelocI+1,(hroomS.length())));
								hroomS = StringUtil.scrub(restofnameS+" "+hmlnameS);
							}
						}
						catch (Exception e4) { e4.printStackTrace(); }

						try {
							// counselor: move the last name behind the rest
							if (StringUtil.scrub(counselorS).length() > 0) {
								spacelocI = counselorS.indexOf(" ",0);
								hmlnameS = "";
								restofnameS = "";
								hmlnameS = StringUtil.scrub(counselorS.substring(0,spacelocI));
								restofnameS = StringUtil.scrub(counselorS.substring(spacelocI+1,(counselorS.length())));
								counselorS = StringUtil.scrub(restofnameS+" "+hmlnameS);
							}
						}
						catch (Exception e4) { e4.printStackTrace(); }

						try {
							// advisor: move the last name behind the rest
							if (StringUtil.scrub(advisorS).length() > 0) {
								spacelocI = advisorS.indexOf(" ",0);
								hmlnameS = "";
								restofnameS = "";
								hmlnameS = StringUtil.scrub(advisorS.substring(0,spacelocI));
								restofnameS = StringUtil.scrub(advisorS.substring(spacelocI+1,(advisorS.length())));
								advisorS = StringUtil.scrub(restofnameS+" "+hmlnameS);
							}
						}
						catch (Exception e4) { e4.printStackTrace(); }
					}

					String spedS = "";	// "S" marks a special education student
					// If the special education check throws, the student keeps an empty flag and
					// the row is still added.
					try {
						if (isSped1 != null) {
							if (isSped1.isSpedStudent(sidnoS)) {
								spedS = "S";
							}
							else { spedS = ""; }
						}
					}
					catch (Exception e) { e.printStackTrace(); }

					// extract block from stfloat - number after decimal point
					double flt8 = stuRS.getDouble("stfloat8");
					// The block is the text after the decimal point of stfloat8, so 12.3 gives "3"
					// and 12.15 gives "15".
					blknoS = String.valueOf(flt8);
					int decposI = blknoS.indexOf(".",0);
					if (decposI > -1) {
						try {
							blknoS = blknoS.substring((decposI+1),blknoS.length());
						}
						catch (Exception e) { e.printStackTrace(); }
						blknoS = blknoS.trim();
					}
					if (!blknoS.equals("")) {
						// blank out block numbers below 1
						try {
							// 12.0 gives "0", which is blanked here. Text that does not parse as
							// an int is kept unchanged.
							if (Integer.parseInt(blknoS) < 1) {
								blknoS = "";
							}
						}
						catch (Exception e1) {}
					}

					// logic for country English/Thai common
					String stunameS = "";
					// Thai country or user language shows "first mid last". The alias set,
					// including suffix, is used only when both alias first and last names are
					// non-blank. Other users see "last, first mid", as in "Smith, John A".
					if (country.equalsIgnoreCase("TH") || userlang.equalsIgnoreCase("TH")) {
						if (!StringUtil.scrub(staliasfname).equals("") && !StringUtil.scrub(staliaslname).equals("")) {
							stunameS = StringUtil.scrub(staliasfname);
							stunameS = StringUtil.scrub(stunameS + " " + StringUtil.scrub(staliasmidname));
							stunameS = StringUtil.scrub(stunameS + " " + StringUtil.scrub(staliaslname));
							stunameS = StringUtil.scrub(stunameS + " " + StringUtil.scrub(staliassuffix));
						}
						else {
							// original name
							stunameS = StringUtil.scrub(fnameS);
							if (!mnameS.equals("")) {
								stunameS = stunameS + " " + StringUtil.scrub(mnameS);
							}
							if (!lnameS.equals("")) {
								stunameS = stunameS + " " + StringUtil.scrub(lnameS);
							}
						}
					}
					else {
						stunameS = lnameS;
						if (!fnameS.equals("")) {
							stunameS = stunameS + ", " + fnameS;
						}
						if (!mnameS.equals("")) {
							stunameS = stunameS + " " + mnameS;
						}
					}
					stunameS = stunameS.trim();	// trim it
					// Columns are positional and must stay in step with the headersV the caller
					// passes in. The order is name, grade, block, homeroom, sidno, gender,
					// district, school, sped flag, counselor, advisor, recnum.
					Vector colsV = new Vector(1,1);
					colsV.addElement(stunameS);
					colsV.addElement(gdS);
					colsV.addElement(blknoS);
					colsV.addElement(hroomS);
					colsV.addElement(sidnoS);
					colsV.addElement(genderS);
					colsV.addElement(distS);
					colsV.addElement(schS);
					colsV.addElement(spedS);
					colsV.addElement(counselorS);
					colsV.addElement(advisorS);
					colsV.addElement(recnumS);
					dataV.addElement((Vector)colsV.clone());
					colsV = null;
				} while (stuRS.next());
			}
			isSped1 = null;
			stuPS = null;
			stuRS = null;
		}
		catch (Exception readstus) { readstus.printStackTrace(); }
		// The caller's header vector is returned as a clone, so changes to the result do not touch
		// it.
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}

	/**
	 * Backticks become single quotes before splitting, so "'09',`10`, 11" gives 09, 10 and 11.
	 * Blank items are skipped. A quoted empty item '' passes the quote check first and is kept as
	 * an empty grade.
	 */
	private static Vector parseGradeList(String listS) {
		// split a csv of grades, optionally quoted with ' or `, into single values
		Vector gradesV = new Vector(1,1);
		String[] partsA = listS.replace('`', '\'').split(",");
		for (int i = 0; i < partsA.length; i++) {
			String gS = partsA[i].trim();
			// The length check stops a lone quote from being stripped to nothing.
			if (gS.length() >= 2 && gS.startsWith("'") && gS.endsWith("'")) {
				gS = gS.substring(1, gS.length() - 1);
			}
			else if (gS.equals("")) {
				continue;
			}
			gradesV.addElement(gS);
		}
		return gradesV;
	}

	/**
	 * Each row is an element/tipdesc pair in the order the student select table lists them.
	 */
	public PamsData getStuSelectTableTipsPD(PCLDataLink dlink) throws Exception {
		// Return the element and tip text for the student select table tips
		Vector headV = new Vector(1,1);
		Vector rowsV = new Vector(1,1);
		headV.addElement("element");
		headV.addElement("tipdesc");
		try {
			Vector tV = new Vector(1,1);
			tV.addElement("name");
			tV.addElement("Student name");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("gd");
			tV.addElement("Student's grade level");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("blk");
			tV.addElement("Student's assigned block number");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("homeroom");
			tV.addElement("Student's assigned homeroom teacher name");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("sidno");
			tV.addElement("Student's JPams identification number");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("g");
			tV.addElement("Student's gender");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("dist");
			tV.addElement("Student's district");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("sch");
			tV.addElement("Student's school");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("recnum");
			tV.addElement("Student's internal record number");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("counselor");
			tV.addElement("Student's assigned counselor's name");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("advisor");
			tV.addElement("Student's assigned advisor's name");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
		}
		catch(Exception storetip) {
			storetip.printStackTrace();
		}
		return new PamsData(headV,rowsV);
	}

	public PamsData getBlockFastLoaderCapGridTipsPD() throws Exception {
		// Return the element and tip text for the capability grid tips
		Vector headV = new Vector(1,1);
		Vector rowsV = new Vector(1,1);
		headV.addElement("element");
		headV.addElement("tipdesc");
		try {
			Vector tV = new Vector(1,1);
			tV.addElement("stuname");
			tV.addElement("Student's name");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("sidno");
			tV.addElement("Student's sidno");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("grade");
			tV.addElement("Student's grade level");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("teacher");
			tV.addElement("Student's homeroom teacher");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("cap");
			tV.addElement("Student's GPA");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("eth");
			tV.addElement("Student's ethnicity");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("gen");
			tV.addElement("Student's gender code");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
		}
		catch(Exception storetip) {
			storetip.printStackTrace();
		}
		return new PamsData(headV,rowsV);
	}

	public PamsData getCapabilityTableTipsPD() throws Exception {
		// Return the element and tip text for the capability table tips
		Vector headV = new Vector(1,1);
		Vector rowsV = new Vector(1,1);
		headV.addElement("element");
		headV.addElement("tipdesc");
		try {
			Vector tV = new Vector(1,1);
			tV.addElement("ethgen");
			tV.addElement("Ethnic and gender value");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("a");
			tV.addElement("Students with an 'A' gpa");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("b");
			tV.addElement("Students with a 'B' gpa");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("c");
			tV.addElement("Students with a 'C' gpa");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("d");
			tV.addElement("Students with a 'D' gpa");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("f");
			tV.addElement("Students with a non-grades or 'F' gpa");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("tot");
			tV.addElement("Total count for this row");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
		}
		catch(Exception storetip) {
			storetip.printStackTrace();
		}
		return new PamsData(headV,rowsV);
	}

	public PamsData getIowaScoreTableTipsPD() throws Exception {
		// Return the element and tip text for the score range table tips
		Vector headV = new Vector(1,1);
		Vector rowsV = new Vector(1,1);
		headV.addElement("element");
		headV.addElement("tipdesc");
		try {
			Vector tV = new Vector(1,1);
			tV.addElement("range");
			tV.addElement("Score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("af");
			tV.addElement("Asian female students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("am");
			tV.addElement("Asian male students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("bf");
			tV.addElement("Black female students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("bm");
			tV.addElement("Black male students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("hf");
			tV.addElement("Hispanic female students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("hm");
			tV.addElement("Hispanic male students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("nf");
			tV.addElement("Native American female students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("nm");
			tV.addElement("Native American male students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("pf");
			tV.addElement("Pacific/Hawaiian female students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("pm");
			tV.addElement("Pacific/Hawaiian male students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("wf");
			tV.addElement("White female students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("wm");
			tV.addElement("White male students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("of");
			tV.addElement("Other female students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("om");
			tV.addElement("Other male students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("tot");
			tV.addElement("Total count for this row");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
		}
		catch(Exception storetip) {
			storetip.printStackTrace();
		}
		return new PamsData(headV,rowsV);
	}

    // -------------------------------------------------------------------------
    public PamsData getBlockHeaderTableTipsPD(PCLDataLink dlink) throws Exception
    {
        Vector headV = new Vector(1,1);
        Vector rowsV = new Vector(1,1);

        headV.addElement("element");
        headV.addElement("tipdesc");

        try
        {
            Vector tV = new Vector(1,1);
            tV.addElement("blk");
            tV.addElement("Block Header Number - <br><br>" +
                            " Block number for this block.<br><br>Click on the number to show<br>the block detail screen to<br>modify the block detail. (blno)<br>");
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("gd");
            tV.addElement("Block grade (blhrgrade)");
            rowsV.addElement((Vector)tV.clone());

            tV = new Vector(1,1);
            tV.addElement("ld");
            tV.addElement("Block student load count - click for student roster (blload)");
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("homeroom");
            tV.addElement("Block homeroom teacher (blhrtea)");
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("blkname");
            tV.addElement("Block name and number (blname)");
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("hrmnum");
            tV.addElement("Block homeroom number (blhroom)");
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("blkdesc");
            tV.addElement("Block description - describes this block (blnotes)");
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("dist");
            tV.addElement("Block district number (bldistrict)");
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("sch");
            tV.addElement("Block school number (blschool)");
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("teaid");
            tV.addElement("Block homeroom teacher id (blchar0)");
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("stdcap");
            tV.addElement("Standard maximum capacity for this block");
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("counselor");
            tV.addElement("Block's counselor to be assigned to the students when the block is scheduled");
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("advisor");
            tV.addElement("Block's advsior to be assigned to the students when the block is scheduled");
            rowsV.addElement((Vector)tV.clone());


            tV=null;
        }
        catch (Exception storetip)
        {
            storetip.printStackTrace();
        }

        return new PamsData(headV,rowsV);
    }

    // -------------------------------------------------------------------------
    public PamsData getHiddenColsPD(String fieldStateS)
    {
        Vector headerV = new Vector(1,1);
        Vector dataV = new Vector(1,1);

        headerV.addElement("hidden");

        try
        {
            StringTokenizer stok = new StringTokenizer(fieldStateS,"{");
            while (stok.hasMoreTokens())
            {
                String value = stok.nextToken().toString();
                if (!value.equals("") && value.contains("visible:false"))
                {
                    StringTokenizer vtok = new StringTokenizer(value,"\"");
                    if (vtok.countTokens()>1)
                    {
                        vtok.nextToken(); // name:
                        String cnameS = vtok.nextToken();
                        if (cnameS==null) {cnameS="";}
                        cnameS=cnameS.trim();
                        if (!cnameS.equals(""))
                        {
                            dataV.addElement(cnameS);
                        }
                    }
                    vtok=null;
                }
            }
            stok = null;

        }
        catch (Exception gethidden)
        {
            gethidden.printStackTrace();
        }

        return new PamsData(headerV,dataV);
    }

    // -------------------------------------------------------------------------
    public PamsData getBlockSchedMaintTableTipsPD(int semI) throws Exception
    {
        Vector headV = new Vector(1,1);
        Vector rowsV = new Vector(1,1);

        headV.addElement("element");
        headV.addElement("tipdesc");

        try
        {
            PamsData tipsPD = createBlockSchedTipsVectorPD(semI);

            Vector tV = new Vector(1,1);
            tV.addElement("classperiod");
            tV.addElement(tipsPD.getCell(0, 0));
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("room");
            tV.addElement(tipsPD.getCell(1, 0));
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("course");
            tV.addElement(tipsPD.getCell(2, 0));
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("teacher");
            tV.addElement(tipsPD.getCell(3, 0));
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("load");
            tV.addElement(tipsPD.getCell(4, 0));
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("section");
            tV.addElement(tipsPD.getCell(5, 0));
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("daysofweek");
            tV.addElement(tipsPD.getCell(6, 0));
            rowsV.addElement((Vector)tV.clone());

            tipsPD=null;
            tV=null;
        }
        catch (Exception storetip)
        {
            storetip.printStackTrace();
        }

        return new PamsData(headV,rowsV);
    }

    // ------------------------------------------------------------------------------
     public PamsData createBlockSchedTipsVectorPD(int semI) throws Exception
    {
        Vector returnV = new Vector(1,1);

        returnV.addElement("Class period the course is taught - blcorpd");
        returnV.addElement("Room number where the course is taught - blroom");
        returnV.addElement("Name of the course - blcor");
        returnV.addElement("Name of teacher teaching the course - bltea");
        returnV.addElement("Number of students scheduled to the course - regp" + semI);
        returnV.addElement("Section number of the course - blresec");
        returnV.addElement("Days the course is taught - bldow");

        if (returnV==null) {returnV=new Vector(1,1);}

        Vector headersV = new Vector(1,1);
        Vector dataV = new Vector(1,1);

        headersV.addElement("tip");
        dataV.add(returnV);
        return new PamsData(headersV, dataV);
    }

    // --------------------------------------------------------------------------------
    public ResultSet readBlockSchedulesWithLoadCounts(HashMap params, Connection conn) throws Exception
    {
        String elementsS,year,districtlistS,semesterlistS,classperiodlistS,coursenamelistS,
          schoollistS,blocknolistS,orderbyS,sectionlistS,showqueryS, pulldistinctS;

        String country = "";

        if (params.containsKey("country"))
        {
            country = StringUtil.scrub((String)params.get("country"));
        }

        ResultSet blockRS = null;

        try
        {
            PCLDataLink dlink = new PCLDataLink(conn);

            elementsS = params.get("elements").toString();
            year = params.get("year").toString();
            districtlistS = params.get("districtlist").toString();
            schoollistS = params.get("schoollist").toString();
            semesterlistS = params.get("semesterlist").toString();
            classperiodlistS = params.get("classperiodlist").toString();
            coursenamelistS= params.get("coursenamelist").toString();
            sectionlistS= params.get("sectionlist").toString();
            blocknolistS= params.get("blocknolist").toString();
            orderbyS= params.get("orderby").toString();
            showqueryS= params.get("showquery").toString();
            pulldistinctS= params.get("pulldistinct").toString();

            if (elementsS==null){elementsS="";}
            elementsS=elementsS.trim();
            year=year==null?"":year.trim();
            districtlistS=StringUtil.scrub(districtlistS);
            blocknolistS=StringUtil.scrub(blocknolistS);
            if (!year.equals("")) {year = StringUtil.formatCSV(year,false);}
            if (!districtlistS.equals("")) {districtlistS = StringUtil.formatCSV(districtlistS,false);}
            schoollistS=StringUtil.scrub(schoollistS);
            if (!schoollistS.equals("")) {schoollistS = StringUtil.formatCSV(schoollistS,false);}
            if (!blocknolistS.equals("")) {blocknolistS = blocknolistS.replaceAll("'","");blocknolistS = blocknolistS.replaceAll("`","");}
            semesterlistS = StringUtil.scrub(semesterlistS);
            if (!semesterlistS.equals("")) {semesterlistS = StringUtil.formatCSV(semesterlistS,false);}
            classperiodlistS = StringUtil.scrub(classperiodlistS);
            if (!classperiodlistS.equals("")) {classperiodlistS = StringUtil.formatCSV(classperiodlistS,false);}
            coursenamelistS = StringUtil.scrub(coursenamelistS);
            if (!coursenamelistS.equals("")) {coursenamelistS = StringUtil.formatCSV(coursenamelistS,false);}
            sectionlistS = StringUtil.scrub(sectionlistS);
            if (!sectionlistS.equals("")) {sectionlistS = StringUtil.formatCSV(sectionlistS,false);}

            showqueryS=StringUtil.scrub(showqueryS);
            pulldistinctS=StringUtil.scrub(pulldistinctS);

            new StringUtil();

            // construct query
            String selS = "select ";
            if (pulldistinctS.equals("true"))
               {selS+= "distinct ";}
               selS+= elementsS + " from blocks AS B left outer join resource AS R ON " +
                      "(r.reyear=B.blyear and r.redistrict=B.bldistrict and r.reschool=B.blschool "+
                      "and r.resection=B.blresec) ";

            String filtersS = "";

            if (!year.equals("") ) {filtersS=" b.blyear in ("+year+") ";}
            if (!districtlistS.equals(""))
            {
                if (!filtersS.equals(""))
                   {filtersS+=" and b.bldistrict in ("+ districtlistS +") ";}
                else
                   {filtersS=" b.bldistrict in ("+ districtlistS +") ";}
            }
            if (!schoollistS.equals(""))
            {
                if (!filtersS.equals(""))
                   {filtersS+=" and b.blschool in ("+ schoollistS +") ";}
                else
                   {filtersS=" b.blschool in ("+ schoollistS +") ";}
            }
            if (!semesterlistS.equals(""))
            {
                if (!filtersS.equals(""))
                   {filtersS+=" and b.blcorgp in ("+ semesterlistS +") ";}
                else
                   {filtersS=" b.blcorgp in ("+ semesterlistS +") ";}
            }

            if (!classperiodlistS.equals(""))
            {
                if (!filtersS.equals(""))
                   {filtersS+=" and b.blcorpd in ("+ classperiodlistS +") ";}
                else
                   {filtersS=" b.blcorpd in ("+ classperiodlistS +") ";}
            }
            if (!coursenamelistS.equals(""))
            {
                if (!filtersS.equals(""))
                   {filtersS+=" and b.blcor in ("+ coursenamelistS +") ";}
                else
                   {filtersS=" b.blcor in ("+ coursenamelistS +") ";}
            }
            if (!sectionlistS.equals(""))
            {
                if (!filtersS.equals(""))
                   {filtersS+=" and b.blresec in ("+ sectionlistS +") ";}
                else
                   {filtersS=" b.blresec in ("+ sectionlistS +") ";}
            }
            if (!blocknolistS.equals(""))
            {
                if (!filtersS.equals(""))
                   {filtersS+=" and b.blno in ("+ blocknolistS +") ";}
                else
                   {filtersS=" b.blno in ("+ blocknolistS +") ";}
            }

            if (!filtersS.equals("")) {selS += " where " + filtersS;}

            if (!orderbyS.equals("")){
               selS += " order by " + orderbyS;
            }

            // execute query
            PreparedStatement bPS = dlink.prepareStatement(selS,false);
            blockRS = bPS.executeQuery();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return blockRS;
    }

    //------------------------------------------------------------------------------------

    public PamsData buildBlockSemRecordsWithLoadCounts(HashMap paramsHM, PCLDataLink dlink) throws Exception
    {

        String resoelementsS = "";
        String yearlistS = "";
        String districtlistS = "";
        String schoollistS = "";
        String semesterlistS = "";
        String clspdlistS = "";
        String crsnamelistS = "";
        String sectionlistS = "";
        String blocknolistS = "";
        String orderbyS = "";
        String showqueryS = "";
        String pulldistinctS = "";

        String country = "";

        if (paramsHM!=null && paramsHM.containsKey("country"))
        {
            country = StringUtil.scrub((String)paramsHM.get("country"));
        }

        if (paramsHM!=null && !paramsHM.isEmpty())
        {
            if (paramsHM.containsKey("elements")) {resoelementsS = (String)paramsHM.get("elements") ;}
            if (resoelementsS==null){resoelementsS="";}
            resoelementsS=resoelementsS.trim();
            if (paramsHM.containsKey("year")) {yearlistS = (String)paramsHM.get("year") ;}
            yearlistS=StringUtil.scrub(yearlistS);
            if (paramsHM.containsKey("district")) {districtlistS = (String)paramsHM.get("district") ;}
            districtlistS=StringUtil.scrub(districtlistS);
            if (paramsHM.containsKey("school")) {schoollistS = ((String)paramsHM.get("school")) ;}
            schoollistS=StringUtil.scrub(schoollistS);
            if (paramsHM.containsKey("semester")) {semesterlistS = (String)paramsHM.get("semester") ;}
            semesterlistS=StringUtil.scrub(semesterlistS);
            if (paramsHM.containsKey("classperiodlist")) {clspdlistS = (String)paramsHM.get("classperiodlist") ;}
            clspdlistS=StringUtil.scrub(clspdlistS);
            if (paramsHM.containsKey("coursenamelist")) {crsnamelistS = (String)paramsHM.get("coursenamelist") ;}
            crsnamelistS=StringUtil.scrub(crsnamelistS);
            if (paramsHM.containsKey("sectionlist")) {sectionlistS = (String)paramsHM.get("sectionlist") ;}
            sectionlistS=StringUtil.scrub(sectionlistS);
            if (paramsHM.containsKey("blno")) {blocknolistS = (String)paramsHM.get("blno") ;}
            blocknolistS=StringUtil.scrub(blocknolistS);
            if (paramsHM.containsKey("orderby")) {orderbyS = (String)paramsHM.get("orderby") ;}
            orderbyS=StringUtil.scrub(orderbyS);
            if (paramsHM.containsKey("showquery")) {showqueryS = (String)paramsHM.get("showquery") ;}
            showqueryS=StringUtil.scrub(showqueryS);
            if (paramsHM.containsKey("pulldistinct")) {pulldistinctS = (String)paramsHM.get("pulldistinct") ;}
            pulldistinctS=StringUtil.scrub(pulldistinctS);
        }

        if (resoelementsS.equals("")){resoelementsS = " * ";}

        HashMap sHM = new HashMap();
        sHM.put("elements",resoelementsS);
        sHM.put("year",yearlistS);
        sHM.put("districtlist", districtlistS);
        sHM.put("schoollist", schoollistS);
        sHM.put("semesterlist", semesterlistS);
        sHM.put("classperiodlist",clspdlistS);
        sHM.put("coursenamelist", crsnamelistS);
        sHM.put("sectionlist",sectionlistS);
        sHM.put("blocknolist",blocknolistS);
        sHM.put("orderby",orderbyS);
        sHM.put("showquery",showqueryS);
        sHM.put("pulldistinct",pulldistinctS);

        ResultSet schedRS = null;

        try
        {
            // read nothing when no block is specified, so that not all blocks are returned
           if (! blocknolistS.equals("")){
            schedRS = readBlockSchedulesWithLoadCounts(sHM,dlink.getConnection());
           }
        }
        catch (Exception getscheds)
        {
           getscheds.printStackTrace();
        }

        Vector dataV = new Vector();
        Vector headers = new Vector();
        headers.add("Block Record");

        scBlockRecord[] ms = new scBlockRecord[99];
        int ndxI = -1; // Incremented right at start to 0. Relies on this!
        int cpcntrI=0;
        int semI=0; // convert semesterlistS to int and pass to loadSingleRecord()
        int lastcpI = 0; // last class period loaded
        int ttlrecsI = 0;
        try
        {
           if (!semesterlistS.equals("")){semI=Integer.parseInt(semesterlistS);}
        }
        catch (Exception e)
        {
        }

        // Two passes over the results: the first adds one record per class period and
        // fills skipped class periods below 9 with empty records; the second adds the
        // further sections of class periods already seen. The query is expected to be
        // sorted by class period.

        HashMap cpHM = new HashMap(); // last section blresec added per class period (hashkey = class period)

        for (int lI=0; lI < 2; lI++)
        {
            cpcntrI=0;
            if (schedRS!=null)
            if (schedRS.first())
            do
            {
                cpcntrI++;
                String cpS = schedRS.getString("blcorpd");
                String sectS = schedRS.getString("blresec");
                if (cpS==null){cpS="";}
                cpS=cpS.trim();
                if (sectS==null){sectS="";}
                sectS=sectS.trim();

                if (!sectS.equals("") && !cpS.equals(""))
                {
                    try
                    {
                        if (lI==1 && cpHM.containsKey(cpS))
                        { // this class period and section - check if already inserted
                            String testsectS = cpHM.get(cpS).toString();
                            if (testsectS==null){testsectS="";}
                            testsectS = testsectS.trim();
                            if (testsectS.equals(sectS))
                                {continue;} // already added
                        }
                    }
                    catch (Exception testsect)
                    {testsect.printStackTrace();}

                    if ((lI==0 && !cpHM.containsKey(cpS)) || lI==1)
                    {
                        cpHM.put(cpS,sectS); // put it in
                        int cpI = Integer.parseInt(cpS);
                        if (cpI>lastcpI && lI==0)
                        { // add empty blank records
                            for (int i=lastcpI+1;i<cpI;i++)
                            {
                                if (i < 9)
                                {
                                    ndxI++;
                                    ms[ndxI] = loadSingleRecord(null,dlink,true,String.valueOf(i),semI);
                                    Vector rowV = new Vector();
                                    rowV.add(ms[ndxI]);
                                    dataV.add((Vector)rowV.clone());
                                }
                            }
                        }

                        lastcpI=cpI;
                        ndxI++;
                        ms[ndxI] = loadSingleRecord(schedRS,dlink,false,"",semI);
                        Vector rowV = new Vector();
                        rowV.add(ms[ndxI]);
                        dataV.add((Vector)rowV.clone());
                        cpcntrI=Integer.parseInt(cpS);
                    }
                }
            }
            while (schedRS.next());

            // first pass: pad with empty records up to class period 8
            if (lastcpI < 8 && lI==0)
            {// add empty records for the remaining class periods
                for (int i=lastcpI+1;i<9;i++)
                 {
                    ndxI++;
                    ms[ndxI] = loadSingleRecord(null,dlink,true,String.valueOf(i),semI);
                    Vector rowV = new Vector();
                    rowV.add(ms[ndxI]);
                    dataV.add((Vector)rowV.clone());
                 }
            }
        }

        ndxI++;
        if (ndxI < 99)
        {// add the rest (up to 99)
            for (int i=ndxI;i<99;i++)
            {
                ms[i] = loadSingleRecord(null,dlink,true,String.valueOf(i+1),semI);
                Vector rowV = new Vector();
                rowV.add(ms[i]);
                dataV.add((Vector)rowV.clone());
            }
        }

        // gc
        cpHM=null;
        ms=null;
        sHM=null;
        paramsHM=null;
        schedRS=null;

        return new PamsData(headers, dataV);

   }

    /**
     * Builds a block record from the current result row, using the load of the given semester,
     * or an empty record holding only the class period when setemptyBool is set.
     */
    public scBlockRecord loadSingleRecord(ResultSet rs, PCLDataLink pcl, boolean setemptyBool, String emptyclspdS, int semesterI)  throws Exception {
        scBlockRecord temp = new scBlockRecord();
        if (!setemptyBool) {
            // With a null result set, the record comes back with no fields set.
            if (rs != null) {
                temp.setBlockyear(rs.getString("blyear"));
                temp.setBlockdistrict(rs.getString("bldistrict"));
                temp.setBlockschool(rs.getString("blschool"));
                temp.setBlockno(rs.getString("blno"));
                temp.setBlockcorpd(rs.getString("blcorpd"));
                temp.setBlockroom(rs.getString("blroom"));
                temp.setBlockcorgp(rs.getString("blcorgp"));
                temp.setBlocktea(rs.getString("bltea"));
                // If reading the load fails, the error is printed and the load is left unset. The
                // remaining fields are still filled.
                try {
                    String loadS = "0";
                    // Only semesters 1 to 4 read a load column. Any other value keeps "0".
                    switch (semesterI) {
                    case 1:
                        loadS = rs.getString("regp1");
                        break;
                    case 2:
                        loadS = rs.getString("regp2");
                        break;
                    case 3:
                        loadS = rs.getString("regp3");
                        break;
                    case 4:
                        loadS = rs.getString("regp4");
                        break;
                    }
                    // A null or blank load is stored as "0".
                    if (loadS == null) {
                        loadS = "";
                    }
                    loadS = loadS.trim();
                    if (loadS.equals("")) {
                        loadS = "0";
                    }
                    temp.setBlockload(loadS);
                } catch (Exception getload) {
                    getload.printStackTrace();
                }
                temp.setBlockcor(rs.getString("blcor"));
                temp.setBlockresec(rs.getString("blresec"));
                temp.setBlockdow(rs.getString("bldow"));
            }
        } else {
            if (emptyclspdS == null) {
                emptyclspdS = "";
            }
            emptyclspdS = emptyclspdS.trim();
            // A blank class period gives null instead of a record.
            if (emptyclspdS.equals("")) {
                return null;
            }
            // A one-digit period is padded, so "3" becomes "03".
            if (emptyclspdS.length() < 2) {
                emptyclspdS = "0" + emptyclspdS;
            }
            // Periods above 8 are blanked, so "09" becomes "". A non-numeric period throws out of
            // the method.
            if (Integer.parseInt(emptyclspdS) > 8) {
                emptyclspdS = "";
            }
            temp.setBlockyear("");
            temp.setBlockdistrict("");
            temp.setBlockschool("");
            temp.setBlockno("");
            temp.setBlockcorpd(emptyclspdS);
            temp.setBlockroom("");
            temp.setBlockcorgp("");
            temp.setBlocktea("");
            temp.setBlockload("");
            temp.setBlockcor("");
            temp.setBlockresec("");
            temp.setBlockdow("");
        }
        return temp;
    }

    public PamsData deleteBlockSchedRecByBlocknoSectSem(String yearS, String districtS, String schoolS, String sectionS, String blocknoS, Vector semestersV, PCLDataLink dlink, String lognameS, boolean delBlockHeaderBool, String permS, secAdd SA) throws Exception {
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("delcnt");
        dataV.addElement("");
        permS = StringUtil.scrub(permS);
        // Anything other than exactly "RW" after scrubbing returns permerr and newperm in place of
        // delcnt.
        if (!permS.equals("RW")) {
            headV = new Vector(1, 1);
            dataV = new Vector(1, 1);
            headV.addElement("permerr");
            dataV.addElement("m001524");
            headV.addElement("newperm");
            dataV.addElement(permS);
            return new PamsData(headV, dataV);
        }
        yearS = StringUtil.scrub(yearS);
        districtS = StringUtil.scrub(districtS);
        schoolS = StringUtil.scrub(schoolS);
        sectionS = StringUtil.scrub(sectionS);
        blocknoS = StringUtil.scrub(blocknoS);
        lognameS = StringUtil.scrub(lognameS);

        if (semestersV == null) {
            semestersV = new Vector(1, 1);
        }
        // With no semesters, delcnt is returned as "" rather than a number.
        if (semestersV.size() < 1) {
            return new PamsData(headV, dataV);
        }
        String semS = "";
        String semestersS = "";
        // Blank entries are skipped and the rest are quoted, so ["1"," ","3"] gives "'1','3'".
        for (int sI = 0; sI < semestersV.size(); sI++) {
            semS = StringUtil.scrub(semestersV.elementAt(sI).toString());
            if (!semS.equals("")) {
                if (!semestersS.equals("")) {
                    semestersS += (",'" + semS + "'");
                } else {
                    semestersS = "'" + semS + "'";
                }
            }
        }
        if (semestersS == null) {
            semestersS = "";
        }
        semestersS = semestersS.trim();
        if (semestersS.equals("")) {
            return new PamsData(headV, dataV);
        }
        PamsData delPD = null;
        // A failed delete is printed and the count stays 0.
        try {
            delPD = deleteBlockSchedulesBySectSem(dlink, districtS, schoolS, blocknoS, sectionS, semestersS, delBlockHeaderBool, yearS, SA);
        } catch (Exception delrec) {
            delrec.printStackTrace();
        }
        int dcntI = 0;
        try {
            if ((delPD != null) && (delPD.getRowCount() > 0)) {
                dcntI = Integer.parseInt(delPD.get_ROWS().elementAt(0).toString());
            }
        } catch (Exception getdelcnt) {
            getdelcnt.printStackTrace();
        }
        delPD = null;
        // On success, delcnt is replaced by an Integer count.
        dataV.setElementAt(dcntI, 0);
        return new PamsData(headV, dataV);
    }

    public PamsData deleteEntireBlock(HashMap params, PCLDataLink dlink, secAdd SA) throws Exception {
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        String country = "";
        if (params.containsKey("country")) {
            country = StringUtil.scrub((String) params.get("country"));
        }
        String permS = "NA";
        if (params.containsKey("permissions")) {
            permS = params.get("permissions").toString();
        }
        permS = StringUtil.scrub(permS);
        if (!permS.equals("RW")) {
            headV.addElement("permerr");
            dataV.addElement("m001525");
            headV.addElement("newperm");
            dataV.addElement(permS);
            return new PamsData(headV, dataV);
        }
        // These values are not scrubbed here. The delete method scrubs them itself.
        String yearS = "";
        String districtS = "";
        String schoolS = "";
        String blocknoS = "";
        String sectionS = "";
        String semestersS = "";
        if (params.containsKey("year")) {
            yearS = params.get("year").toString();
        }
        if (params.containsKey("district")) {
            districtS = params.get("district").toString();
        }
        if (params.containsKey("school")) {
            schoolS = params.get("school").toString();
        }
        if (params.containsKey("blno")) {
            blocknoS = params.get("blno").toString();
        }
        PamsData pd1 = deleteBlockSchedulesBySectSem(dlink, districtS, schoolS, blocknoS, "", "", true, yearS, SA);
        // The first call clears the rows with no section and no semester. This one clears every
        // sectioned row in semesters 1 to 4.
        PamsData pd2 = deleteBlockSchedulesBySectSem(dlink, districtS, schoolS, blocknoS, "ALL", "'1','2','3','4'", false, yearS, SA);
        int numdelI = 0;
        if ((pd1 != null) && (pd1.getRowCount() > 0)) {
            headV.addElement(pd1.get_HEADER());
            try {
                numdelI = Integer.parseInt(pd1.get_ROWS().elementAt(0).toString());
            } catch (Exception getfd) {
                getfd.printStackTrace();
            }
            dataV.addElement(numdelI);
        }
        if ((pd2 != null) && (pd2.getRowCount() > 0)) {
            // Only the second call's header is kept, while the counts of both calls are summed.
            // For example, 2 + 5 gives 7.
            headV = new Vector(1, 1);
            headV.addElement(pd2.get_HEADER());
            try {
                numdelI += Integer.parseInt(pd2.get_ROWS().elementAt(0).toString());
            } catch (Exception getsd) {
                getsd.printStackTrace();
            }
            // If the first call gave no row, the total is added here. Otherwise it overwrites the
            // first call's count.
            if (dataV.size() == 0) {
                dataV.addElement(numdelI);
            } else {
                dataV.setElementAt(numdelI, 0);
            }
        }
        return new PamsData(headV, dataV);
    }

    public PamsData deleteBlockSchedulesBySectSem(PCLDataLink dlink, String districtS, String schoolS, String blocknoS, String sectionS, String semestersS, boolean delBlockHeaderBool, String yearS, secAdd SA) throws Exception {
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("numdeleted");
        try {
            yearS = StringUtil.scrub(yearS);
            districtS = StringUtil.scrub(districtS);
            schoolS = StringUtil.scrub(schoolS);
            blocknoS = StringUtil.scrub(blocknoS);
            sectionS = StringUtil.scrub(sectionS);
            String inclsectionS = " blresec=? ";
            if (!delBlockHeaderBool) { // not deleting the header, so match the requested section(s)
                if (sectionS.equals("")) {
                    inclsectionS = " (blresec is null or blresec='') ";
                } else {
                    if (sectionS.equals("ALL")) {
                        inclsectionS = " (blresec is not null and blresec <> '') ";
                    }
                }
            } else { // deleting the header, so match only rows without a section
                sectionS = "";
                inclsectionS = " (blresec is null or blresec='') ";
            }
            Vector semValuesV = splitSemesterList(semestersS);
            String semMarksS = "";
            for (int mI = 0; mI < semValuesV.size(); mI++) {
                semMarksS += (semMarksS.equals("") ? "?" : ",?");
            }
            String inclsemestersS = " blcorgp in (" + semMarksS + ") ";
            // An empty list still splits into one empty value and one "?" mark. Replacing the IN
            // clause here, and skipping the binding below, keeps the markers and the bound values
            // equal in number.
            if (semestersS.equals("")) {
                inclsemestersS = " (blcorgp is null or blcorgp='') ";
            }
            // the block number goes into the statement as a numeric literal
            String delS = "delete from blocks where blyear=? " + "and bldistrict=? and blschool=? " + "and blno=" + new BigInteger(blocknoS) + " " + "and ( " + "(" + " " + inclsemestersS;
            if (!inclsectionS.equals("")) {
                delS += " and " + inclsectionS;
            }
            // delete the header row too
            delS += ") or (blresec is null or blresec='')" + ")";
            PreparedStatement ps = dlink.prepareStatement(delS, false);
            ps.setString(1, yearS);
            ps.setString(2, districtS);
            ps.setString(3, schoolS);
            // Parameters after year, district and school follow the placeholder order: semester
            // values first, then the section.
            int paramI = 4;
            if (!semestersS.equals("")) {
                for (int mI = 0; mI < semValuesV.size(); mI++) {
                    ps.setString(paramI++, semValuesV.elementAt(mI).toString());
                }
            }
            // The section is bound only for the " blresec=? " form. The null, blank and ALL forms
            // have no marker, and header deletes blank the section above.
            if ((!inclsectionS.equals("")) && (!sectionS.equals("")) && (!sectionS.equals("ALL"))) {
                ps.setString(paramI, sectionS);
            }
            int dcntI = ps.executeUpdate();
            // The delete log is written only when rows were removed. A logging failure is printed
            // and does not change the returned count.
            if (dcntI > 0) {
                try {
                    scSchedprdRecordUtility srec = new scSchedprdRecordUtility();
                    srec.writeToDeleteLog(dlink, srec.buildDelHashMap("Block fast loader - updating block schedule deleting section for replacement", districtS, schoolS, "", "blocks", "Block Fast Loader", yearS, sectionS, "", "", semestersS, "", ""), SA);
                    srec = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The count is returned as text. Callers parse it from the first row element.
            dataV.addElement(String.valueOf(dcntI));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new PamsData(headV, dataV);
    }

    public PamsData insertNewBlockRecord(HashMap inHM, PCLDataLink dlink) throws Exception {
        // Delegates with a null secAdd.
        return insertNewBlockRecord(inHM, dlink, null);
    }

    /**
     * Splits a semester list such as 'a','b' (or a,b) into its separate values.
     */
    private static Vector splitSemesterList(String listS) {
        // listS must not be null. "'1','3'" gives ["1","3"], "1, 3" gives ["1","3"], and "" gives
        // one empty value.
        Vector valuesV = new Vector(1, 1);
        String trimmedS = listS.trim();
        // Only the quoted form splits on "','". Values inside quotes are not trimmed.
        if ((trimmedS.length() >= 2) && trimmedS.startsWith("'") && trimmedS.endsWith("'")) {
            String[] partsA = trimmedS.substring(1, trimmedS.length() - 1).split("','", -1);
            for (int pI = 0; pI < partsA.length; pI++) {
                valuesV.addElement(partsA[pI]);
            }
        } else {
            String[] partsA = trimmedS.split(",", -1);
            for (int pI = 0; pI < partsA.length; pI++) {
                valuesV.addElement(partsA[pI].trim());
            }
        }
        return valuesV;
    }

    public PamsData insertNewBlockRecord(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        String country = "";
        if (inHM.containsKey("country")) {
            country = StringUtil.scrub((String) inHM.get("country"));
        }
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        String permS = "NA";
        if (inHM.containsKey("permissions")) {
            permS = inHM.get("permissions").toString();
        }
        permS = StringUtil.scrub(permS);
        if (!permS.equals("RW")) {
            headV.addElement("permerr");
            dataV.addElement("e001031");
            headV.addElement("newperm");
            dataV.addElement(permS);
            return new PamsData(headV, dataV);
        }
        // The result always has semesters, newblockno and inserr in slots 0, 1 and 2. The
        // permission error replaces this layout with permerr and newperm.
        headV.addElement("semesters");
        headV.addElement("newblockno");
        headV.addElement("inserr");
        dataV.addElement(new Vector(1, 1));
        dataV.addElement("");
        dataV.addElement("");
        String blocknoS = "";
        try {
            Vector semestersV = (Vector) inHM.get("semesters");
            if (semestersV == null) {
                semestersV = new Vector(1, 1);
            }
            dataV.setElementAt((Vector) semestersV.clone(), 0);
            String yearS = "";
            String districtS = "";
            String schoolS = "";
            String sectionS = "";
            String cpS = "";
            String coursenameS = "";
            String coursegradeS = "";
            String roomS = "";
            String teacherS = "";
            String daysOtermS = "";
            String blocknameS = "";
            String blockhrteaS = "";
            String blockhrnoS = "";
            String blockhrgradeS = "";
            String blockhrloadS = "";
            String carryoverS = "";
            String hrteaidS = "";
            String blocknotesS = "";
            String counselorS = "";
            String advisorS = "";
            if (inHM.containsKey("year")) {
                yearS = StringUtil.scrub(inHM.get("year").toString());
            }
            if (inHM.containsKey("district")) {
                districtS = StringUtil.scrub(inHM.get("district").toString());
            }
            if (inHM.containsKey("school")) {
                schoolS = StringUtil.scrub(inHM.get("school").toString());
            }
            if (inHM.containsKey("section")) {
                sectionS = StringUtil.scrub(inHM.get("section").toString());
            }
            if (inHM.containsKey("blno")) {
                blocknoS = StringUtil.scrub(inHM.get("blno").toString());
            }
            if (inHM.containsKey("classperiod")) {
                cpS = StringUtil.scrub(inHM.get("classperiod").toString());
            }
            if (inHM.containsKey("coursename")) {
                coursenameS = StringUtil.scrub(inHM.get("coursename").toString());
            }
            if (inHM.containsKey("coursegrade")) {
                coursegradeS = StringUtil.scrub(inHM.get("coursegrade").toString());
            }
            if (inHM.containsKey("room")) {
                roomS = StringUtil.scrub(inHM.get("room").toString());
            }
            if (inHM.containsKey("teacher")) {
                teacherS = StringUtil.scrub(inHM.get("teacher").toString());
            }
            if (inHM.containsKey("dow")) {
                daysOtermS = StringUtil.scrub(inHM.get("dow").toString());
            }
            if (inHM.containsKey("blname")) {
                blocknameS = StringUtil.scrub(inHM.get("blname").toString());
            }
            if (inHM.containsKey("blhrtea")) {
                blockhrteaS = StringUtil.scrub(inHM.get("blhrtea").toString());
            }
            if (inHM.containsKey("blhrno")) {
                blockhrnoS = StringUtil.scrub(inHM.get("blhrno").toString());
            }
            if (inHM.containsKey("blhrgrade")) {
                blockhrgradeS = StringUtil.scrub(inHM.get("blhrgrade").toString());
            }
            if (inHM.containsKey("blhrload")) {
                blockhrloadS = StringUtil.scrub(inHM.get("blhrload").toString());
            }
            if (inHM.containsKey("carryover")) {
                carryoverS = StringUtil.scrub(inHM.get("carryover").toString());
            }
            if (inHM.containsKey("hrteaid")) {
                hrteaidS = StringUtil.scrub(inHM.get("hrteaid").toString());
            }
            if (inHM.containsKey("blnotes")) {
                blocknotesS = StringUtil.scrub(inHM.get("blnotes").toString());
            }
            if (inHM.containsKey("counselor")) {
                counselorS = StringUtil.scrub(inHM.get("counselor").toString());
            }
            if (inHM.containsKey("advisor")) {
                advisorS = StringUtil.scrub(inHM.get("advisor").toString());
            }
            // One-character grades are padded before truncation, so "9" becomes "09" and still
            // fits three characters.
            if ((!blockhrgradeS.equals("")) && (blockhrgradeS.length() < 2)) {
                blockhrgradeS = "0" + blockhrgradeS;
            }
            if ((!coursegradeS.equals("")) && (coursegradeS.length() < 2)) {
                coursegradeS = "0" + coursegradeS;
            }

            String hrcorpdS = "";
            String hrcorgpS = "";
            if (inHM.containsKey("hrcorpd")) {
                hrcorpdS = StringUtil.scrub(inHM.get("hrcorpd").toString());
            }
            if (inHM.containsKey("hrcorgp")) {
                hrcorgpS = StringUtil.scrub(inHM.get("hrcorgp").toString());
            }
            boolean delBlockHeaderBool = false;
            // With no block number given, a new one is requested. If that also comes back blank,
            // e001229 is returned.
            if (blocknoS.equals("")) {
                blocknoS = StringUtil.scrub(getNewBlockNumber(dlink, yearS, districtS, schoolS));
            }
            if (blocknoS.equals("")) {
                dataV.setElementAt("e001229", 2);
                return new PamsData(headV, dataV);
            }
            // Default header period is 1 and default header group is 2.
            if (hrcorpdS.equals("")) {
                hrcorpdS = "1";
            }
            if (hrcorgpS.equals("")) {
                hrcorgpS = "2";
            }
            blockhrnoS = StringUtil.truncate(blockhrnoS, 9);
            blockhrgradeS = StringUtil.truncate(blockhrgradeS, 3);
            blockhrloadS = StringUtil.scrub(blockhrloadS);
            carryoverS = StringUtil.truncate(carryoverS, 1);
            hrteaidS = StringUtil.truncate(hrteaidS, 10);
            sectionS = StringUtil.scrub(sectionS);
            schoolS = StringUtil.truncate(schoolS, 12);
            districtS = StringUtil.truncate(districtS, 4);
            blocknameS = StringUtil.truncate(blocknameS, 25);
            roomS = StringUtil.truncate(roomS, 9);
            coursenameS = StringUtil.truncate(coursenameS, 16);
            coursegradeS = StringUtil.truncate(coursegradeS, 3);
            teacherS = StringUtil.truncate(teacherS, 25);
            cpS = StringUtil.truncate(cpS, 2);
            yearS = StringUtil.truncate(yearS, 4);
            daysOtermS = StringUtil.truncate(daysOtermS, 9);
            blockhrteaS = StringUtil.truncate(blockhrteaS, 25);
            blocknotesS = StringUtil.truncate(blocknotesS, 255);
            counselorS = StringUtil.truncate(counselorS, 25);
            advisorS = StringUtil.truncate(advisorS, 25);
            String time = getLDate();
            if (time == null) {
                time = "";
            }
            time = time.trim();
            time = StringUtil.truncate(time, 22);
            // The class period is padded after truncation to two characters, so "5" becomes "05".
            if ((!cpS.equals("")) && (cpS.length() < 2)) {
                cpS = "0" + cpS;
            }
            String semestersS = "";
            String tsemS = "";
            for (int sI = 0; sI < semestersV.size(); sI++) {
                tsemS = StringUtil.scrub(semestersV.elementAt(sI).toString());
                if (!tsemS.equals("")) {
                    if (!semestersS.equals("")) {
                        semestersS += (",'" + tsemS + "'");
                    } else {
                        semestersS = "'" + tsemS + "'";
                    }
                }
            }
            semestersS = semestersS.trim();
            // The sort decides the insert order. It needs mutually comparable elements such as all
            // Strings, or it throws and is reported through inserr. The caller's copy in slot 0
            // was cloned earlier, so it keeps the original order.
            Collections.sort(semestersV);
            // The count includes blank entries. The loop skips those without inserting.
            int insertCntI = semestersV.size();
            if (blocknoS.equals("")) {
                dataV.setElementAt("e001229", 2);
                return new PamsData(headV, dataV);
            }
            // Existing rows for this block, section and semesters are removed first, so the
            // inserts replace them. The result of the delete is not checked.
            deleteBlockSchedulesBySectSem(dlink, districtS, schoolS, blocknoS, sectionS, semestersS, delBlockHeaderBool, yearS, SA);
            String semS = "";
            for (int sI = 0; sI < insertCntI; sI++) {
                semS = "";
                try {
                    semS = semestersV.elementAt(sI).toString();
                } catch (Exception getsem) {
                    getsem.printStackTrace();
                }
                if (semS == null) {
                    semS = "";
                }
                semS = semS.trim();
                if (!semS.equals("")) {
                    // A blank load becomes 0 so the parse below succeeds. A non-numeric load
                    // throws and ends the loop, with the message placed in inserr.
                    if (blockhrloadS.equals("")) {
                        blockhrloadS = "0";
                    }
                    // the block number goes into the statement as a numeric literal
                    String insS = "insert into blocks (blno,blname,blhroom,blhrtea,blhrgrade,blhrcorpd,blhrcorgp,blhrload,blcorgp,blcorpd,blcor,bltea,blload,blresec,bldistrict,blschool,blyear,blchange,blcreate,blbool1,blbool2,blchar0,blnotes,blroom,bldow,blcounselor,bladvisor) values (" + new BigInteger(blocknoS) + ",?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'" + time + "','" + time + "',?,?,?,?,?,?," + "?,?)";
                    PreparedStatement iPS = dlink.prepareStatement(insS);
                    iPS.setString(1, blocknameS);
                    iPS.setString(2, blockhrnoS);
                    iPS.setString(3, blockhrteaS);
                    iPS.setString(4, blockhrgradeS);
                    // Header period and group are parsed and reprinted, so "01" is stored as "1".
                    // Non-numeric text throws.
                    iPS.setString(5, String.valueOf(Integer.parseInt(hrcorpdS)));
                    iPS.setString(6, String.valueOf(Integer.parseInt(hrcorgpS)));
                    iPS.setInt(7, Integer.parseInt(blockhrloadS));
                    iPS.setString(8, semS);
                    iPS.setString(9, cpS);
                    iPS.setString(10, coursenameS);
                    iPS.setString(11, teacherS);
                    // blload is always 0 on insert.
                    iPS.setInt(12, 0);
                    iPS.setString(13, sectionS);
                    iPS.setString(14, districtS);
                    iPS.setString(15, schoolS);
                    iPS.setString(16, yearS);
                    iPS.setString(17, carryoverS);
                    // blbool2 is always "N" on insert.
                    iPS.setString(18, "N");
                    iPS.setString(19, hrteaidS);
                    iPS.setString(20, blocknotesS);
                    iPS.setString(21, roomS);
                    iPS.setString(22, daysOtermS);
                    iPS.setString(23, counselorS);
                    iPS.setString(24, advisorS);
                    iPS.executeUpdate();
                }
            }
        } catch (Exception insnew) {
            insnew.printStackTrace();
            String errmsg = "e000000 " + insnew.toString();
            dataV.setElementAt(errmsg, 2);
        }
        // The block number is reported even after a failure. The early e001229 returns leave it
        // blank.
        dataV.setElementAt(blocknoS, 1);
        return new PamsData(headV, dataV);
    }

  /**
   * Returns the time 3 seconds ahead as "MM/dd/yy" plus " hh:mm:ss " joined by a space, e.g.
   * "03/07/24  02:05:09 ". hh is the 12-hour clock with no AM/PM marker.
   */
  private String getLDate(){
    String repdate = null;
    String reptime = null;
    SimpleDateFormat dateform = new SimpleDateFormat();
    SimpleDateFormat timeform = new SimpleDateFormat();
    String dateformat = "MM/dd/yy";
    String timeformat = " hh:mm:ss ";
    String currtime = null;
    String currdate = null;
    GregorianCalendar realDate = new GregorianCalendar();
    realDate.add(GregorianCalendar.SECOND, 3);
    dateform.applyPattern(dateformat);
    currdate = dateform.format(realDate.getTime());
    timeform.applyPattern(timeformat);
    currtime = timeform.format(realDate.getTime());
    repdate = currdate+" "+currtime;
    return repdate;
  }

  /**
   * Lists one row per distinct teacher name with "<staff number> <room>". Staff whose vocational
   * district or school points elsewhere are left out.
   */
  public PamsData readMSchedTeachersForHeaderSelection(HashMap inHMap, PCLDataLink dlink) throws Exception{
    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);
      headV.addElement ("teaname");
      headV.addElement ("teaidANDroom");

    String yearS = "";
    String districtS = "";
    String schoolS = "";
    if (inHMap.containsKey("year")) yearS = inHMap.get("year").toString();
    if (inHMap.containsKey("district")) districtS = inHMap.get("district").toString();
    if (inHMap.containsKey("school")) schoolS = inHMap.get("school").toString();
    
    String country = "";
    if ( inHMap.containsKey("country") ) country = StringUtil.scrub( (String) inHMap.get("country") );
    yearS = StringUtil.scrub(yearS);
    districtS = StringUtil.scrub(districtS);
    schoolS = StringUtil.scrub(schoolS);
    String SelectS = "select distinct restaffnum,reteacher,reroom FROM resource ";
    SelectS += " WHERE reyear=? and redistrict=? and reschool=? and ";
    SelectS += "((revocdistrict is null or revocdistrict='' or revocdistrict=redistrict) ";
    SelectS += " and (revocschool is null or revocschool='' or revocschool=reschool)) ";
    SelectS += "ORDER BY reteacher";
    PreparedStatement tPS = dlink.prepareStatement(SelectS);
    tPS.setString(1,yearS);
    tPS.setString(2,districtS);
    tPS.setString(3,schoolS);
    ResultSet tRS = tPS.executeQuery();
    String teacher = "";
    String lastteacher = "";
    String idS = "";
    String roomS = "";
    try  {
      if (tRS != null && tRS.first() ) {
        Vector rowV = new Vector(1,1);
        do  {
          teacher = tRS.getString("reteacher");
          idS = tRS.getString("restaffnum");
          roomS = tRS.getString("reroom");
          if( teacher == null) teacher = "";
          // Example: "Smith John" becomes "John Smith". A name without a space makes substring
          // throw, and the name is kept as read.
          if ( country.equalsIgnoreCase("TH") ){  //for Thailand, move the leading last name behind the rest of the name
            try{
              int spacelocI = teacher.indexOf(" ", 0);
              String lnameS = StringUtil.scrub( teacher.substring( 0, spacelocI ) );
              String restofnameS = StringUtil.scrub( teacher.substring( spacelocI + 1, teacher.length() ) );
              teacher = StringUtil.scrub( restofnameS + " " + lnameS );
            }catch (Exception e) {
            }
          }
          teacher = teacher.trim();
          if( idS == null) idS = "";
          idS = idS.trim();
          if( roomS == null) roomS = "";
          roomS = roomS.trim();
          // Rows with a blank name are skipped.
          if( !teacher.equals("") ){
            // Only consecutive duplicates are dropped, which relies on the ORDER BY. The first
            // staff number and room seen for a name are kept.
            if( !teacher.equals(lastteacher) ){
              lastteacher = teacher;
              rowV = new Vector(1,1);
              rowV.addElement(teacher);
              rowV.addElement(idS+" "+roomS);
              dataV.addElement(rowV);
              rowV = null;
            }
          }
        } while(tRS.next());
      }
    }catch(Exception e){
      e.printStackTrace();
    }
    return new PamsData(headV, dataV);
  }

// end of readMSchedTeachersForHeaderSelection

  /**
   * Convenience form with no starting number and no next-available flag.
   */
  public String getNewBlockNumber(PCLDataLink dlink, String yearS, String districtS, String schoolS) throws Exception {
    return getNewBlockNumber(dlink, yearS, districtS, schoolS, false, BigInteger.valueOf(0));
  }

//end of getNewBlockNumber 

  /**
   * Returns 0 when the search yields "" or anything that does not parse as a long.
   */
  public BigInteger getNewBlockNumber(PCLDataLink dlink, String yearS, String districtS, String schoolS, boolean getnextavailBool, BigInteger startblocknumI, secAdd SA) throws Exception {
    BigInteger blkBI = BigInteger.valueOf(0);
    try{
      String blocknumberS = getNewBlockNumber(dlink, yearS, districtS, schoolS, getnextavailBool, startblocknumI);
      blkBI = BigInteger.valueOf(Long.parseLong(blocknumberS));
    }catch(Exception e){
      e.printStackTrace();
    }
    return blkBI;
  }

//end of getNewBlockNumber 

  /**
   * Finds a free block number above the lowest existing one in range, or above startblocknumI when
   * that is positive. Returns "1" when the lookup query fails, and "" when no number is found
   * within 10000 candidates or an unexpected error ends the search.
   */
  public String getNewBlockNumber(PCLDataLink dlink, String yearS, String districtS, String schoolS, boolean getnextavailBool, BigInteger startblocknumI) throws Exception {
      String newBlock = "";
      ResultSet blockRS = null;
    try {
      yearS = StringUtil.scrub(yearS);
      districtS = StringUtil.scrub(districtS);
      schoolS = StringUtil.scrub(schoolS);

      String maxblnovalueS = "";
      int maxblnolenI = getBlockNumberMaxLength();
      // Builds the upper bound as a literal of nines, e.g. a maximum length of 3 gives "999", so
      // only numbers from 1 to 999 are considered.
      for (int m = 0; m<maxblnolenI; m++){maxblnovalueS += "9";}
      PreparedStatement blockPS = dlink.prepareStatement("select min(blno) as blno from blocks where blyear=? and bldistrict=? "
                       +"and blschool = ? and blno is not null and (blno>0 and blno<="+maxblnovalueS+") ", false);
      blockPS.setString(1,yearS);
      blockPS.setString(2,districtS);
      blockPS.setString(3,schoolS);
      blockRS = blockPS.executeQuery();
    } catch ( Exception readblks ) {
      readblks.printStackTrace();
    }
   if (blockRS != null && blockRS.first() ) {
      try {
        String blnoS = "";
        try{
          String readblnoS = StringUtil.scrub(blockRS.getString("blno"));
          // With no blocks, min() returns one row holding null, so scanning starts at 0 and the
          // first candidate is 1.
          if (readblnoS.equals("")){readblnoS = "0";}
          blnoS = String.valueOf(BigInteger.valueOf(Long.parseLong(StringUtil.scrub(readblnoS)))).trim();
        }catch(Exception e){
          e.printStackTrace();
        }
        if (startblocknumI.compareTo(BigInteger.valueOf(0)) == 1){
          blnoS = String.valueOf(startblocknumI);
        }else if(blnoS.equals("")){
          blnoS = "0";
        }
        boolean notavailB = true;
        int maxtriesI = 0;
        while(notavailB){
          maxtriesI++;
          BigInteger bint = BigInteger.valueOf(Long.parseLong(blnoS));
          try{
            // Example when the maximum is 999: 998 becomes 999, and 999 resets to 0 and then
            // becomes 1.
            if (bint.compareTo(getMaxBlockNumber())>-1){ //wrap around to the start once the maximum is reached
              bint = BigInteger.valueOf(new Long("0"));
            }
            bint = bint.add(BigInteger.valueOf(1));
            // A number ending in 0 is skipped because blocks are also stored as decimals,
            // 14.<blno> on students and 7.<blno> on schedules. Block 50 would give 14.50,
            // numerically equal to 14.5 for block 5.
            if (String.valueOf(bint).endsWith("0")){
              bint = bint.add(BigInteger.valueOf(1));
            }
            // A skip past a trailing 0 can step beyond the maximum, so this second check returns
            // the candidate to 1.
            if (bint.compareTo(getMaxBlockNumber())>0){ //wrap back to 1 when past the maximum
              bint = BigInteger.valueOf(new Long("1"));
            }
          } catch ( Exception e ) {
            e.printStackTrace();
          }
          //check this number and return to caller if it is available for use
          HashMap newHM = new HashMap();
          newHM.put("year", yearS);
          newHM.put("district", districtS);
          newHM.put("school", schoolS);
          newHM.put("blno", String.valueOf(bint));
          newHM.put("getnextavail",getnextavailBool);
          PamsData newblkPD = validateBlockNumber(newHM,dlink, null);
          newHM = null;
          boolean blknoexistsBool = false;
          try{
            // If the existence flag cannot be read, the flag stays false and the candidate is
            // taken as free.
            blknoexistsBool =
                 Boolean.valueOf(newblkPD.get_ROWS().elementAt(
                                      newblkPD.get_HEADER().indexOf("existsBool")).toString() 
                                            ).booleanValue() ;
          } catch ( Exception e ) {
            e.printStackTrace();
          }
          newblkPD = null;
          if (!blknoexistsBool){
              newBlock = String.valueOf(bint);
            notavailB = false;
          }else{
            blnoS = String.valueOf(bint);
          }
          // This stops the loop after at most 10000 candidates. newBlock then stays "".
          if(maxtriesI > 9999) notavailB = false; //give up after 10000 tries
        }
      } catch ( Exception e ) {
        e.printStackTrace();
      }
    }else{
      newBlock = "1";
    }
    return newBlock;
  }

//end of getNewBlockNumber 


  private PamsData updateBlockHeaderRecord(HashMap inHM, PCLDataLink dlink) throws Exception {
    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);
    String country = "";
    if ( inHM.containsKey("country") ) country = StringUtil.scrub( (String) inHM.get("country") );
    try{
      //update a record in blocks
      String yearS = "";
      String districtS = "";
      String schoolS = "";
      String blocknoS = "";//ie 1,2,3,4,...
      String blocknameS = "";
      String blockhrteaS = "";
      String blockhrnoS = "";//ie 610,612,304
      String blockhrgradeS = "";
      String blockhrloadS = "";
      String hrteaidS = "";
      String blocknotesS = "";
      String blkstdcapS = "";
      String blcounselorS = "";
      String bladvisorS = "";
      String newblknumS = "";
      boolean newblocknumberBool = false;
      try{
        if (inHM.containsKey("newblocknumberBool")) newblocknumberBool = ((Boolean) inHM.get("newblocknumberBool")).booleanValue();
      } catch ( Exception e ) {
        e.printStackTrace();
      }
      try{
        if (inHM.containsKey("newblnumber")) newblknumS = StringUtil.scrub(inHM.get("newblnumber").toString());
      } catch ( Exception e ) {
        e.printStackTrace();
      }
      if (newblknumS.equals("")){newblocknumberBool = false;}
      if (inHM.containsKey("year")) yearS = StringUtil.scrub(inHM.get("year").toString());
      if (inHM.containsKey("district")) districtS = StringUtil.scrub(inHM.get("district").toString());
      if (inHM.containsKey("school")) schoolS = StringUtil.scrub(inHM.get("school").toString());
      if (inHM.containsKey("blno")) blocknoS = StringUtil.scrub(inHM.get("blno").toString());
      if (inHM.containsKey("blname")) blocknameS = StringUtil.scrub(inHM.get("blname").toString());
      if (inHM.containsKey("blhrtea")) blockhrteaS = StringUtil.scrub(inHM.get("blhrtea").toString());
      if (inHM.containsKey("blhrgrade")) blockhrgradeS = StringUtil.scrub(inHM.get("blhrgrade").toString());
      if (inHM.containsKey("blhrload")) blockhrloadS = StringUtil.scrub(inHM.get("blhrload").toString());
      if (inHM.containsKey("hrteaid")) hrteaidS = StringUtil.scrub(inHM.get("hrteaid").toString());
      if (inHM.containsKey("blnotes")) blocknotesS = StringUtil.scrub(inHM.get("blnotes").toString());
      if (inHM.containsKey("blkstdcap")) blkstdcapS = StringUtil.scrub(inHM.get("blkstdcap").toString());
      if (inHM.containsKey("blcounselor")) blcounselorS = StringUtil.scrub(inHM.get("blcounselor").toString());
      if (inHM.containsKey("bladvisor")) bladvisorS = StringUtil.scrub(inHM.get("bladvisor").toString());
      if (inHM.containsKey("blhrno")) blockhrnoS = StringUtil.scrub(inHM.get("blhrno").toString());

      //defaults and field lengths
      if (blkstdcapS.equals("")) blkstdcapS = "30";
      // A blank or non-numeric load falls back to 30.
      int hrloadI = 30;
      try{
        hrloadI = Integer.parseInt(blockhrloadS);
      }catch(Exception convld){
        convld.printStackTrace();
        hrloadI = 30;
      }
      // A one-character grade is padded to two, e.g. "9" becomes "09".
      if (!blockhrgradeS.equals("") && blockhrgradeS.length() < 2) blockhrgradeS = "0" + blockhrgradeS;
      String time = getLDate();
      if (time == null) time = "";
      time = time.trim();
      time = StringUtil.truncate(time,22);
      blockhrnoS = StringUtil.truncate(blockhrnoS,9);
      blockhrgradeS = StringUtil.truncate(blockhrgradeS,3);
      hrteaidS = StringUtil.truncate(hrteaidS,10);
      schoolS = StringUtil.truncate(schoolS,12);
      districtS = StringUtil.truncate(districtS,4);
      blocknameS = StringUtil.truncate(blocknameS,25);
      blockhrteaS = StringUtil.truncate(blockhrteaS,25);
      blocknotesS = StringUtil.truncate(blocknotesS,255);
      String upS = "update blocks set blchange='"+time+"',";
      upS = upS + "blhrgrade=?,blname=?,blhrtea=?,blchar0=?,";
      upS = upS + "blhroom=?,blhrload=?,blnotes=?,blcounselor=?,bladvisor=? ";
      if (newblocknumberBool && !newblknumS.equals("")){upS = upS + ", blno=? ";}
      upS = upS + "where blyear=? and bldistrict=? and blschool=? and blno=? ";
      PreparedStatement uPD = dlink.prepareStatement( upS, false );
      uPD.setString(1,blockhrgradeS);
      uPD.setString(2,blocknameS);
      uPD.setString(3,blockhrteaS);
      uPD.setString(4,hrteaidS);
      uPD.setString(5,blockhrnoS);
      uPD.setInt(6,hrloadI);
      uPD.setString(7,blocknotesS);
      uPD.setString(8,blcounselorS);
      uPD.setString(9,bladvisorS);
      // Placeholder positions shift by one when the new block number is included, so every later
      // parameter uses ndxI.
      int ndxI = 10;
      if (newblocknumberBool && !newblknumS.equals("")){ uPD.setBigDecimal(ndxI,new BigDecimal(newblknumS));ndxI++;}
      uPD.setString(ndxI,yearS);
      ndxI++;
      uPD.setString(ndxI,districtS);
      ndxI++;
      uPD.setString(ndxI,schoolS);
      ndxI++;
      // Rows are matched on the old block number and the optional new number is written in the
      // same statement. A blno that is not numeric throws here and is reported as "inserr".
      uPD.setBigDecimal(ndxI,new BigDecimal(blocknoS));
      ndxI++;
      uPD.executeUpdate();

      //must update the field in student record if exist
      upS = "update stu0001 set sthomeroom=?, sthomeroomsid=? ";
      // Counselor and advisor are copied to students only when non-empty, while the blocks row
      // above always takes them, even when blank.
      if (!blcounselorS.equals("")){ upS = upS + ", stcounselor=? ";}
      if (!bladvisorS.equals("")){ upS = upS + ", stadvisor=? ";}
      if (newblocknumberBool && !newblknumS.equals("")){upS = upS + ", stfloat8=?";}
      // Students belong to a block through stfloat8 = 14.<blno>, e.g. block 12 is 14.12. They are
      // found by the old number and moved to the new one when renumbering.
      upS = upS + " where styear=? and stdistrict=? and stschool=? and stfloat8=?";
      uPD = dlink.prepareStatement( upS, false );
      uPD.setString(1,blockhrteaS);
      uPD.setString(2,hrteaidS);
      ndxI = 3;
      if (!blcounselorS.equals("")){ uPD.setString(ndxI,blcounselorS);ndxI++;}
      if (!bladvisorS.equals("")){ uPD.setString(ndxI,bladvisorS);ndxI++;}
      if (newblocknumberBool && !newblknumS.equals("")){ uPD.setBigDecimal(ndxI,new BigDecimal("14."+newblknumS));ndxI++;}
      uPD.setString(ndxI,yearS);
      ndxI++;
      uPD.setString(ndxI,districtS);
      ndxI++;
      uPD.setString(ndxI,schoolS);
      ndxI++;
      uPD.setBigDecimal(ndxI,new BigDecimal("14."+blocknoS));
      ndxI++;
      uPD.executeUpdate();

      if (newblocknumberBool && !newblknumS.equals("")){
        //must update the block schedule records if block number changed 7.=block 
        try {
          // Schedule rows refer to a block as 7.<blno>. A failure here is only printed and does
          // not mark the result as an error.
          upS = "update schedprd set scfloat9=? where scyear=? and scdistrict=? and scschool=? and scfloat9=?";
          uPD = dlink.prepareStatement( upS, false );
          uPD.setBigDecimal(1,new BigDecimal("7."+newblknumS));
          uPD.setString(2,yearS);
          uPD.setString(3,districtS);
          uPD.setString(4,schoolS);
          uPD.setBigDecimal(5,new BigDecimal("7."+blocknoS));
          uPD.executeUpdate();
        } catch ( Exception e ) {
          e.printStackTrace();
        }
      }

      try{uPD.close(); uPD=null;} catch (Exception e) { }//suppress catch

    }catch(Exception uphead){
      // On failure the result carries "inserr" with the exception text. On success the result is
      // empty.
      uphead.printStackTrace();
      headV.addElement("inserr");
      dataV.addElement(uphead.toString());
    }
    return new PamsData(headV, dataV);
  }

// end of updateBlockHeaderRecord


  /**
   * Sets blload on every block of the school to its count of distinct students. With an active
   * date, only students enrolled on that date are counted.
   */
  public PamsData updateBlockCounts(HashMap inHM,PCLDataLink dlink) throws Exception {
    //receives a HashMap containing permissions,activeDate,year,district,school
    String country = "";
    if ( inHM.containsKey("country") ) country = StringUtil.scrub( (String) inHM.get("country") );
    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);
    try{
      String permS = "NA";
      if(inHM.containsKey("permissions")){
        permS = inHM.get("permissions").toString();
      }
      permS = StringUtil.scrub(permS);
      // Anything but exactly "RW" after scrubbing returns a permission error together with the
      // value received, and nothing is changed.
      if (!permS.equals("RW")){
        headV.addElement ("permerr");
        dataV.addElement ("m001526");
        headV.addElement ("newperm");
        dataV.addElement (permS);
        return new PamsData(headV, dataV);
      }
      Date asofdateD = null;
      if(inHM.containsKey("activeDate")){
        // activeDate must be a java.util.Date, otherwise the cast throws and the whole count is
        // skipped.
        asofdateD = (Date) inHM.get("activeDate");
      }
      String yearS = "";
      String districtS = "";
      String schoolS = "";
      String blocknoS = "";//ie 1,2,3,4,...
      String asofdateS = "";
      if (asofdateD != null){
        try{
          SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
          asofdateS = StringUtil.scrub(sdf.format(asofdateD));
          sdf = null;
        }catch(Exception gdate){
          gdate.printStackTrace();
          asofdateS = "";
        }
      }
      java.sql.Date asofdateSQD = null;
      // Formatting and parsing again drops the time of day, so the comparison is by calendar date
      // only.
      if (!asofdateS.equals("")){
        try{ //convert it to Date type for comparing
          asofdateSQD = StringUtil.parseSqlDate(asofdateS,"MM/dd/yyyy");
        }catch(Exception pdate){
          pdate.printStackTrace();
        }
      }
      if (inHM.containsKey("year")) yearS = StringUtil.scrub(inHM.get("year").toString());
      if (inHM.containsKey("district")) districtS = StringUtil.scrub(inHM.get("district").toString());
      if (inHM.containsKey("school")) schoolS = StringUtil.scrub(inHM.get("school").toString());
      //find all blocknumbers then count and update
      String selS = "select distinct blno from blocks where blyear=? and bldistrict=? and blschool=?";
      PreparedStatement blkPS = dlink.prepareStatement(selS, false);
      blkPS.setString(1,yearS);
      blkPS.setString(2,districtS);
      blkPS.setString(3,schoolS);
      ResultSet blknoRS = blkPS.executeQuery();
      if (blknoRS!=null && blknoRS.first()){
        do{
          blocknoS = StringUtil.scrub(blknoRS.getString("blno"));
          if (!blocknoS.equals("")){
            String getcountS = "select count(distinct(stsidno)) as cnt from stu0001 where styear=? and stdistrict=? and stschool=? and stfloat8 = ? ";
                //find kids then count active on date if given
            if(asofdateSQD != null) {
              // Active means entered on or before the date and either not left or left after it.
              getcountS += " and (stedate is null or stedate <= ?) ";
              getcountS += " and (stldate is null or stldate > ?) ";
            }
            blkPS = dlink.prepareStatement(getcountS, false);
            blkPS.setString(1,yearS);
            blkPS.setString(2,districtS);
            blkPS.setString(3,schoolS);
            blkPS.setBigDecimal(4,new BigDecimal("14."+blocknoS));
            if(asofdateSQD != null) {
              blkPS.setDate(5,asofdateSQD);
              blkPS.setDate(6,asofdateSQD);
            }
            ResultSet mstuRS = blkPS.executeQuery();
            String blkcntS = "";
            if (mstuRS != null && mstuRS.first() ) {
              blkcntS = StringUtil.scrub(mstuRS.getString("cnt"));
              if (!blkcntS.equals("")){
                String upblkS = "update blocks set blload=? where blyear=? and bldistrict=? and blschool=? and blno=? ";
                try{
                  blkPS = dlink.prepareStatement(upblkS, false);                        
                  blkPS.setInt(1,Integer.parseInt(blkcntS));
                  blkPS.setString(2,yearS);
                  blkPS.setString(3,districtS);
                  blkPS.setString(4,schoolS);
                  blkPS.setBigDecimal(5,new BigDecimal(blocknoS));
                  blkPS.executeUpdate();
                } catch ( Exception e ) {
                  e.printStackTrace();
                }
              }
            }
         }
        } while(blknoRS.next());
      }
      blkPS = null;
      blknoRS = null;
      blocknoS = null;
    }catch(Exception upblk){
      upblk.printStackTrace();
    }
    // Errors here are only printed, so the result is empty whether or not counts were updated.
    return new PamsData(headV, dataV);
  }

	/**
	 * Needs "permissions" equal to "RW" and a year, district, school, block number and block grade
	 * in inHM. The result rows are the scheduled student ids, the block sections missing from the
	 * master schedule, a message code and the permission value. Every early exit returns two empty
	 * vectors plus a message code in that shape.
	 */
	public PamsData scheduleStusToBlock(HashMap inHM,PCLDataLink dlink,secAdd SA) throws Exception {

		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);

		Vector secterrsV = new Vector(1,1); // sections of the block not found in the master schedule
		Vector stusScheduledV = new Vector(1,1);

		String country = "";
		if (inHM.containsKey("country")) {
			country = StringUtil.scrub((String)inHM.get("country"));
		}

		String permS = "NA";
		if (inHM.containsKey("permissions")) {
			permS = StringUtil.scrub(inHM.get("permissions").toString());	
		}
		// An absent permission stays "NA" and is refused here, before any input is read or any
		// database access.
		if (!permS.equals("RW")) {
			headV.addElement("");
			headV.addElement("");
			headV.addElement("permerr");
			headV.addElement("newperm");
			dataV.addElement(new Vector(1,1));
			dataV.addElement(new Vector(1,1));
			dataV.addElement("m001517");
			dataV.addElement(permS);
			return new PamsData(headV,dataV);
		}

		headV.addElement("stusscheduled");
		headV.addElement("sectionnumbererrors");
		headV.addElement("errmsg");

		HashMap stuinfoHM = new HashMap();
		if (inHM.containsKey("stuInfoHM")) {
			stuinfoHM = (HashMap)inHM.get("stuInfoHM");
		}
		if (stuinfoHM == null) {
			stuinfoHM = new HashMap();
		}

		boolean setAsManSchedBool = false;
		if (inHM.containsKey("setAsManSchedBool")) {
			setAsManSchedBool = Boolean.parseBoolean(StringUtil.scrub((inHM.get("setAsManSchedBool").toString())));
		}

		String syearS = "";
		String sdistS = "";
		String sschS = "";
		String sblknoS = "";
		String sgdS = "";
		String shteaS = "";
		String shteaidS = "";
		String lognameS = "";
		String startdateS = "";
		String sblkcounsS = "";
		String sblkadvisorS = "";
		String schedactionS = "";

		try {

			if (inHM.containsKey("action")) {
				schedactionS = StringUtil.scrub(inHM.get("action").toString());
			}
			if (inHM.containsKey("year")) {
				syearS = StringUtil.scrub((inHM.get("year").toString()));
			}
			if (inHM.containsKey("district")) {
				sdistS = StringUtil.scrub((inHM.get("district").toString()));
			}
			if (inHM.containsKey("school")) {
				sschS = StringUtil.scrub((inHM.get("school").toString()));
			}
			if (sschS.equals("") || sdistS.equals("") || syearS.equals("")) {
				dataV = new Vector(1,1);
				dataV.addElement(new Vector(1,1));
				dataV.addElement(new Vector(1,1));
				dataV.addElement("m001527");
				dataV.addElement(permS);
				return new PamsData(headV,dataV);
			}
			if (inHM.containsKey("logname")) {
				lognameS = StringUtil.scrub((inHM.get("logname").toString()));
			}

			if (inHM.containsKey("blno")) {
				sblknoS = StringUtil.scrub((inHM.get("blno").toString()));
			}

			if (inHM.containsKey("blgrade")) {
				sgdS = StringUtil.scrub((inHM.get("blgrade").toString()));
			}

			if (inHM.containsKey("hroomtea")) {
				shteaS = StringUtil.scrub((inHM.get("hroomtea").toString()));
			}

			if (inHM.containsKey("hroomteaid")) {
				shteaidS = StringUtil.scrub((inHM.get("hroomteaid").toString()));
			}

			if (inHM.containsKey("blkcounselor")) {
				sblkcounsS = StringUtil.scrub((inHM.get("blkcounselor").toString()));
			}

			if (inHM.containsKey("blkadvisor")) {
				sblkadvisorS = StringUtil.scrub((inHM.get("blkadvisor").toString()));
			}

			if (inHM.containsKey("schedstartdate")) {
				startdateS = StringUtil.scrub((inHM.get("schedstartdate").toString()));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}


		scSchedprdRecordUtility srecUtil = new scSchedprdRecordUtility();
		scSchedMaintUtility sutil = new scSchedMaintUtility();

		HashMap dHM =  new HashMap();
		dHM.put("year",syearS);
		dHM.put("district",sdistS);
		dHM.put("school",sschS);
		PamsData dayPD = sutil.isAfterFirstSchoolDay(dHM,dlink);
		// Stays true when the lookup returns no rows; only a first row other than "true" makes it
		// false.
		boolean isafterfirstdayBool = true;
		Vector afsV = dayPD.get_ROWS();
		dayPD = null;
		if (afsV == null) afsV = new Vector(1,1);
		if (afsV.size() > 0) {
			String isafterS = afsV.elementAt(0).toString();
			afsV = null;
			if (isafterS == null) isafterS = "";
			isafterS = isafterS.trim();
			if (!isafterS.equals("true")) {
				isafterfirstdayBool = false;
			}
		}		


		try {

			// the block number is put into SQL text below, so only plain digits are accepted
			if (sblknoS.equals("") || sblknoS.equals("0") || !sblknoS.matches("\\d+")) {

				dataV = new Vector(1,1);
				dataV.addElement(new Vector(1,1));
				dataV.addElement(new Vector(1,1));
				dataV.addElement("m001528");
				dataV.addElement(permS);
				return new PamsData(headV,dataV);

			}
			if (sgdS == null) sgdS = "";
			sgdS = sgdS.trim();
			if (sgdS.equals("")) {
				dataV = new Vector(1,1);
				dataV.addElement(new Vector(1,1));
				dataV.addElement(new Vector(1,1));
				dataV.addElement("m001529");
				dataV.addElement(permS);
				return new PamsData(headV,dataV);				
			}
			if (shteaS == null) shteaS = "";
			shteaS = shteaS.trim();
			if (shteaidS == null) shteaidS = "";
			shteaidS = shteaidS.trim();
			if (sdistS == null) sdistS = "";
			sdistS = sdistS.trim();
			if (sdistS.equals("")) {
				dataV = new Vector(1,1);
				dataV.addElement(new Vector(1,1));
				dataV.addElement(new Vector(1,1));
				dataV.addElement("m001530");
				dataV.addElement(permS);
				return new PamsData(headV,dataV);				
			}

			if (sschS == null) sschS = "";
			sschS = sschS.trim();
			if (sschS.equals("")) {
				dataV = new Vector(1,1);
				dataV.addElement(new Vector(1,1));
				dataV.addElement(new Vector(1,1));
				dataV.addElement("m001531");
				dataV.addElement(permS);
				return new PamsData(headV,dataV);				
			}

			// The master schedule rows are read with first() before the loop, so the result set
			// must be scrollable; no rows ends the run with an error.
			ResultSet resoRS = getresorecs(dlink,syearS,sdistS,sschS);
			if (resoRS != null && resoRS.first()) {}
			else {
				dataV = new Vector(1,1);
				dataV.addElement(new Vector(1,1));
				dataV.addElement(new Vector(1,1));
				dataV.addElement("m001518" + syearS + "m001519" + sdistS + "m001520" + sschS + "m001521");
				dataV.addElement(permS);
				return new PamsData(headV,dataV);
			}

			HashMap resoHM = new HashMap();

			try {

				scMastSchedUtility smutil = new scMastSchedUtility();
				scMastSchedUtility scu = new scMastSchedUtility();
				// do/while because first() already sits on row one. Rows with a blank section are
				// skipped, and a later row with the same section replaces an earlier one.
				do {
					String tsectionS = StringUtil.scrub(resoRS.getString("resection"));
					if (!tsectionS.equals("")) {
						try {
							HashMap oHM = new HashMap();
							oHM.put("resultSet", resoRS);
							oHM.put("coursesHM", null);							
							PamsData tPD = scu.loadSingleRecord(dlink,oHM);
							oHM = null;
							resoHM.put(tsectionS,(scMastSchedRecord)tPD.get_ROWS().elementAt(0));
							tPD = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} while (resoRS.next());
				scu = null;
				smutil = null;
			} catch (Exception bmap) {
				bmap.printStackTrace();
			}

			ResultSet blkdetRS = null;
			PreparedStatement blkdetPS = null;

			try {

				String blkdetqS = "select * from blocks where blyear=? and bldistrict=? and blschool=? "
						+ " and blno=" + sblknoS;

				blkdetPS = dlink.prepareStatement(blkdetqS,false);

				blkdetPS.setString(1, syearS);
				blkdetPS.setString(2, sdistS);
				blkdetPS.setString(3, sschS);

				blkdetRS = blkdetPS.executeQuery();

			} catch (Exception getblkdet) {
				getblkdet.printStackTrace();
				dataV = new Vector(1,1);
				dataV.addElement(new Vector(1,1));
				dataV.addElement(new Vector(1,1));
				dataV.addElement("m001532" + getblkdet.toString());
				dataV.addElement(permS);
				return new PamsData(headV,dataV);	
			}

			try {
				// A block number with no rows in blocks is reported as an error rather than
				// scheduling nobody.
				if (blkdetRS != null && blkdetRS.first()) {}	
				else {
					dataV = new Vector(1,1);
					dataV.addElement(new Vector(1,1));
					dataV.addElement(new Vector(1,1));
					dataV.addElement("m001533" + sblknoS + "m001534");
					dataV.addElement(permS);
					return new PamsData(headV,dataV);	
				}
			} catch (Exception checkblkdet) {
				checkblkdet.printStackTrace();
				dataV = new Vector(1,1);
				dataV.addElement(new Vector(1,1));
				dataV.addElement(new Vector(1,1));
				dataV.addElement("m001535" + checkblkdet.toString());
				dataV.addElement(permS);
				return new PamsData(headV,dataV);	
			}


			String blksectlistS = buildBlockSectList(blkdetRS);
			if (!blksectlistS.equals("")) {
				// Backticks from the section list become single quotes. A list with no quotes at
				// all is passed through formatCSV instead.
				blksectlistS = blksectlistS.replaceAll("`", "'");
				if (!blksectlistS.contains("'")) {
					blksectlistS = StringUtil.formatCSV(blksectlistS, false);
				}
			}

			miscJPAMSUtils mutil = new miscJPAMSUtils(dlink.getConnection());

			ResultSet coursesRS = null;
			try {
				scCourseUtility rcu = new scCourseUtility();
				// A failure here leaves coursesRS null, and getstdstatecodes then gets null for
				// every section.
				coursesRS = rcu.getCoursesWithGdRange(sdistS,sschS,-2,999,true,dlink,"cogdfrom,cocorlocal,cocomm,cocorcode,costd,codistrict","");	
			} catch (Exception rcourse) {
				rcourse.printStackTrace();
			}


			// we have it all, start scheduling students

			String lastsidnoS = "";
			// HashMap order is unspecified, so students are not scheduled in any fixed order.
			Iterator stuIT = stuinfoHM.keySet().iterator();
			while (stuIT.hasNext()) {

				String csidnoS = StringUtil.scrub(stuIT.next().toString());
				// Each entry must hold at least six elements; a missing entry becomes an empty
				// vector, and elementAt(2) then throws to the outer catch, which ends the whole
				// run.
				Vector stuInfoV = (Vector)stuinfoHM.get(csidnoS);
				if (stuInfoV == null) stuInfoV = new Vector(1,1);
				String cgenderS = StringUtil.scrub(stuInfoV.elementAt(2).toString());
				String lnameS = StringUtil.scrub(stuInfoV.elementAt(3).toString());
				String fnameS = StringUtil.scrub(stuInfoV.elementAt(4).toString());
				String midnameS = StringUtil.scrub(stuInfoV.elementAt(5).toString());

				if (!csidnoS.equals("")) {

					HashMap rHM = new HashMap();
					rHM.put("resoHM",resoHM);
					rHM.put("year",syearS);
					rHM.put("district",sdistS);
					rHM.put("school",sschS);
					rHM.put("sidno",csidnoS);
					rHM.put("logname",lognameS);
					rHM.put("section","");
					rHM.put("isafterfirstdayBool",isafterfirstdayBool);
					rHM.put("startdate","");
					rHM.put("reschedAction", schedactionS);
					rHM.put("blockno",sblknoS);
					rHM.put("blocksectlist",blksectlistS);

					// Runs for every student before any of the block's sections are inserted for
					// that student.
					resetStudentBlockSchedule(rHM,dlink,SA);
					String resogdS = "";
					String redowS = "";
					String resoidS = "";
					String resocourseS = "";
					String blksectS = "";
					String blkcpS = "";
					String blkroomS = "";
					String blkcorS = "";
					String blkteaS = "";
					String blkgpS = "";

					try {

						// The block rows are rewound for each student, so every student walks
						// every block row.
						if (blkdetRS != null && blkdetRS.first()) {

							do {

								blksectS = StringUtil.scrub(blkdetRS.getString("blresec"));

								if (!blksectS.equals("")) {

									blkcpS = StringUtil.scrub(blkdetRS.getString("blcorpd"));
									blkroomS = StringUtil.scrub(blkdetRS.getString("blroom"));
									blkcorS = StringUtil.scrub(blkdetRS.getString("blcor"));
									blkteaS = StringUtil.scrub(blkdetRS.getString("bltea"));
									blkgpS = StringUtil.scrub(blkdetRS.getString("blcorgp"));
									// Cleared per block row so a section missing from the master
									// schedule never inherits the previous row's grade, teacher or
									// course.
									resogdS = "";
									redowS = "";
									resoidS = "";
									resocourseS = "";

									boolean msrecfoundB = false;
									scMastSchedRecord mrec = null;

									try {
										// Sections are reported as missing only when resoHM holds
										// at least one entry.
										if (resoHM != null && resoHM.size() > 0) {
											try {
												if (resoHM.containsKey(blksectS)) {
													msrecfoundB =  true;
													mrec = (scMastSchedRecord)resoHM.get(blksectS);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											if (msrecfoundB && mrec != null) {

												try {
													resogdS = StringUtil.scrub(mrec.getGrade());
													resoidS = StringUtil.scrub(mrec.getStaffnum());
													resocourseS = StringUtil.scrub(mrec.getCourse());
													String mS = StringUtil.scrub(mrec.getMonday());
													String tS = StringUtil.scrub(mrec.getTuesday());
													String wS = StringUtil.scrub(mrec.getWensday());
													String thS = StringUtil.scrub(mrec.getThursday());
													String fS = StringUtil.scrub(mrec.getFriday());
													String sS = StringUtil.scrub(mrec.getSaturday());
													// Day letters in week order, with R for Thursday and
													// S for Saturday; Monday, Wednesday and Friday set
													// to Y give "MWF".
													if (mS.equals("Y")) redowS = "M";
													if (tS.equals("Y")) redowS += "T";
													if (wS.equals("Y")) redowS += "W";
													if (thS.equals("Y")) redowS += "R";
													if (fS.equals("Y")) redowS += "F";
													if (sS.equals("Y")) redowS += "S";

												} catch (Exception greso) {
													greso.printStackTrace();
												}

												mrec = null;

											} else {
												// the section did not load from the master schedule

												try {
													// Each student revisits the same sections, so a
													// section is listed only once.
													if (!secterrsV.contains(blksectS)) secterrsV.addElement(blksectS);
												} catch (Exception inssecerr) {
													inssecerr.printStackTrace();
												}
											}
										} 
									} catch (Exception checkreso) {
										checkreso.printStackTrace();
										resogdS = "";
									}

									// A section whose master record has a blank grade is never
									// scheduled.
									if (!resogdS.equals("")) {


										String stcodeS = "";
										String ststdS = "";

										Vector crsV = getstdstatecodes(resocourseS,resogdS,sdistS,coursesRS);
										if (crsV != null && crsV.size() > 0) {
											try {
												stcodeS = StringUtil.scrub(crsV.elementAt(0).toString());
												ststdS = StringUtil.scrub(crsV.elementAt(1).toString());
											} catch (Exception e) {
												e.printStackTrace();
											}
										} 

										crsV = null;

										// check to see if student should be in course		
										boolean oktoschedBool = true;
										// A course standard of M or F, in either case, limits the
										// course to students whose gender code matches; any other
										// value lets everyone in.
										if (ststdS.toUpperCase().equals("M") || ststdS.toUpperCase().equals("F")) {
											if (!cgenderS.toUpperCase().equals(ststdS.toUpperCase())) oktoschedBool = false;
										}


										if (oktoschedBool) {						

											PreparedStatement inschedPS = null;
											try {

												boolean inschedBool = false;

												try {
													// A failed check is printed and treated as not
													// already scheduled.
													inschedBool = srecUtil.checkexisting(false,"","",
													"",true,true,false,
													dlink,syearS,sdistS,
													sschS,csidnoS,blkcorS,resogdS,false);								
												} catch (Exception checkexist1) {
													checkexist1.printStackTrace();
												}
												
												HashMap iHM = new HashMap();
												iHM.put("inschedBool", inschedBool);
												iHM.put("setAsManSchedBool",setAsManSchedBool);
												iHM.put("sblknoS", sblknoS);
												iHM.put("blkgpS", blkgpS);
												iHM.put("blkcpS", blkcpS);
												iHM.put("blkroomS", blkroomS);
												iHM.put("blksectS", blksectS);
												iHM.put("blkcorS", blkcorS);
												iHM.put("blkteaS", blkteaS);
												iHM.put("resogdS", resogdS);
												iHM.put("redowS", redowS);
												iHM.put("syearS", syearS);
												iHM.put("sschS", sschS);
												iHM.put("sdistS", sdistS);
												iHM.put("csidnoS", csidnoS);
												iHM.put("lnameS", lnameS);
												iHM.put("fnameS", fnameS);
												iHM.put("midnameS", midnameS);
												iHM.put("resoidS", resoidS);
												iHM.put("stcodeS", stcodeS);
												iHM.put("logname", lognameS);
												iHM.put("startdate",startdateS);
												insertScheduleRecord(dlink,iHM);

												// The student record is updated once per student, on
												// the first section inserted for that student, not
												// once per section.
												if (!csidnoS.equals(lastsidnoS)) {

													if (!stusScheduledV.contains(csidnoS)) stusScheduledV.addElement(csidnoS);

													lastsidnoS = csidnoS;

													// put block # in stfloat8, set homeroom teacher, counselor and advisor
													try {



														// stfloat8 gets 14 followed by the block number as
														// its fraction, so block 27 gives 14.27.
														String insschedS = "update stu0001 set stfloat8 = 14." + sblknoS
																+ ", sthomeroom = ?, "
																+ "sthomeroomsid=? ";

														// Counselor and advisor are set only when given.
														// Their placeholders shift the later indexes: with
														// both, year is parameter 5 and sidno 8; with
														// neither, year is 3 and sidno 6.
														if (!sblkcounsS.equals("")) insschedS += ", stcounselor=? ";
														if (!sblkadvisorS.equals("")) insschedS += ", stadvisor=? ";

														// Students with a leave date today or earlier are
														// left unchanged.
														insschedS += "where styear = ? and stdistrict = ? and stschool = ? "
																+ "and stsidno = ? and (stldate is null or stldate > current_date) ";


														shteaS = mutil.trimData(shteaS, 25);
														shteaidS = mutil.trimData(shteaidS, 9);


														inschedPS = dlink.prepareStatement(insschedS,false);
														inschedPS.setString(1, shteaS);
														inschedPS.setString(2, shteaidS);
														int ndxI = 3;
														if (!sblkcounsS.equals("")) {
															inschedPS.setString(ndxI, sblkcounsS);
															ndxI++;
														}
														if (!sblkadvisorS.equals("")) {
															inschedPS.setString(ndxI, sblkadvisorS);
															ndxI++;
														}
														inschedPS.setString(ndxI, syearS);
														ndxI++;
														inschedPS.setString(ndxI, sdistS);
														ndxI++;
														inschedPS.setString(ndxI, sschS);
														ndxI++;
														inschedPS.setString(ndxI, csidnoS);
														ndxI++;
														inschedPS.executeUpdate();

													} catch (Exception e) {
														e.printStackTrace();
													}

												}


												// Section counts are raised by 1 only when both the
												// section and its course group are non-blank.
												if (!blksectS.equals("") && !blkgpS.equals("")) {

													// update section counts
													String remoteschS = sschS;
													String remotedistS = sdistS;
													int recnumI = -1;
													try {
														
														// With no master record, the count update uses the
														// local school and district and record number -1.
														if (resoHM != null && resoHM.size() > 0 && resoHM.containsKey(blksectS)) {
															scMastSchedRecord tmrec = (scMastSchedRecord)resoHM.get(blksectS);
															remoteschS = StringUtil.scrub(tmrec.getVocSchool());
															remotedistS = StringUtil.scrub(tmrec.getVocDistrict());
															recnumI = tmrec.getRecnum();
															tmrec = null;
														}
														
													} catch (Exception getrem) {
														getrem.printStackTrace();
													}												
													
													try {														
														PamsData uPD = updateresocnts(blksectS,blkgpS,1,sdistS,sschS,remoteschS,remotedistS,syearS,dlink,sutil,recnumI);														

														try {
															if (uPD != null && uPD.getRowCount() > 0) {
																// The first row holds "true" when the update failed
																// and the second holds the message. The message
																// replaces dataV, but scheduling continues.
																String haserrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
																String errmsgS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
																uPD = null;
																if (haserrS.equals("true") && !errmsgS.equals("")) {
																	dataV = new Vector(1,1);
																	dataV.addElement(new Vector(1,1));
																	dataV.addElement(new Vector(1,1));
																	dataV.addElement(errmsgS);
																	dataV.addElement(permS);
																}
															}
														} catch (Exception e) {
															e.printStackTrace();
														}
														uPD = null;

													} catch (Exception upcnt) {
														upcnt.printStackTrace();
													}										
												}

											} catch (Exception e) {
												e.printStackTrace();
												try {
													dataV = new Vector(1,1);
													dataV.addElement(new Vector(1,1));
													dataV.addElement(new Vector(1,1));
													dataV.addElement("m001536" + e.toString());
													dataV.addElement(permS);
													return new PamsData(headV,dataV);
												} catch (Exception e2) {
													e2.printStackTrace();
												}
											}
										} // end if ok to sched (ie, gender code ok)
									} // end if reso of block was found in master schedule
								} // if sectionno on block record defined
							} while (blkdetRS.next());
						} // if we can find the block records
					} catch (Exception e) {
						e.printStackTrace();
						try {
							dataV = new Vector(1,1);
							dataV.addElement(new Vector(1,1));
							dataV.addElement(new Vector(1,1));
							dataV.addElement("m001537" + e.toString());
							dataV.addElement(permS);
							return new PamsData(headV,dataV);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				} // if student id not blank


				// Set even when the id is blank or nothing was inserted, so the once-per-student
				// update above compares against the last student looked at.
				lastsidnoS = csidnoS;

			} // loop thru student ids

			resoRS = null;
			stuinfoHM = null;
			srecUtil = null;
			sutil = null;
			dayPD = null;
			afsV = null;
			blkdetRS = null;
			blkdetPS = null;
			stuIT = null;
			mutil = null;


		} catch (Exception e) {
			e.printStackTrace();
			try {
				dataV = new Vector(1,1);
				dataV.addElement(new Vector(1,1));
				dataV.addElement(new Vector(1,1));
				dataV.addElement("m001538" + e.toString());
				dataV.addElement(permS);
				return new PamsData(headV,dataV);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		// Copies are returned, so the result does not share the working vectors.
		dataV.addElement((Vector)stusScheduledV.clone());		
		dataV.addElement((Vector)secterrsV.clone());
		dataV.addElement(""); // errmsg
		dataV.addElement(permS); // newperm

		return new PamsData(headV,dataV);

	}

    /**
     * Returns null if preparing or running the query fails; the stack trace is printed and callers
     * must check for null. The statement is left open because the returned ResultSet depends on
     * it.
     */
    public ResultSet getresorecs(PCLDataLink dlink,String yearS,String districtS,String schoolS) {
        java.sql.PreparedStatement resoPS=null;
        java.sql.ResultSet resoRS=null;
        try {
            // Null arguments become empty strings and all are trimmed, so padded keys still match.
            if (yearS==null) yearS="";yearS=yearS.trim();
            if (districtS==null) districtS="";districtS=districtS.trim();
            if (schoolS==null) schoolS="";schoolS=schoolS.trim();
            String resoS="select * from resource where " +
                    "reyear=? and redistrict=? and reschool=? " +
                    "order by reteacher,reperiod ";
            resoS=resoS.trim();
            resoPS=dlink.prepareStatement(resoS,false);
            resoPS.setString(1,yearS);
            resoPS.setString(2,districtS);
            resoPS.setString(3,schoolS);
            resoRS=resoPS.executeQuery();
        }catch(Exception e) {
            e.printStackTrace();
        }
        return resoRS;
    }

    public Vector getstdstatecodes(String myresocrsS,String myresogdS,String redistrictS,ResultSet coursesRS) {
        Vector returnV=new Vector(1,1);
        // Arguments must not be null, because trim() runs before the try block.
        myresocrsS=StringUtil.scrub(myresocrsS.trim());
        myresogdS=StringUtil.scrub(myresogdS.trim());
        redistrictS=StringUtil.scrub(redistrictS.trim());
        // A blank course or grade yields an empty Vector, as does a grade that is not an integer,
        // since the parse failure is caught.
        if (myresocrsS.equals("")||myresogdS.equals("")) {return returnV;}
        try {
            int convgdI=Integer.parseInt(myresogdS);
            int cgdI=0;
            String mycdS="";
            String mystdS="";
            String ccrsnameS="";
            String ccommS="";
            String cdistS="";
            // first() rewinds the cursor, so coursesRS must be scrollable. The cursor is left on
            // the matching row or past the end.
            if (coursesRS!=null&&coursesRS.first()) {
                boolean notfoundB=false;
                //#find std and state
                do {
                    ccrsnameS="";
                    ccommS="";
                    cdistS="";
                    cgdI=coursesRS.getInt("cogdfrom");
                    ccrsnameS=StringUtil.scrub(coursesRS.getString("cocorlocal"));
                    ccommS=StringUtil.scrub(coursesRS.getString("cocomm"));
                    mycdS=StringUtil.scrub(coursesRS.getString("cocorcode"));
                    mystdS=StringUtil.scrub(coursesRS.getString("costd"));
                    cdistS=StringUtil.scrub(coursesRS.getString("codistrict"));
                    // A course row with a blank district matches every district.
                    if (myresocrsS.equals(ccrsnameS)&&
                            (cdistS.equals(redistrictS)||cdistS.equals(""))) {
                        //#check grades
                        if (convgdI<9) {
                            if (cgdI==convgdI) {
                                // The result is always [cocorcode, costd] from the first matching
                                // row in cursor order, or empty if no row matches.
                                returnV.addElement(mycdS);
                                returnV.addElement(mystdS);
                                //#found it
                                return returnV;
                            }
                        } else {
                            if (cgdI>8) {
                                returnV.addElement(mycdS);
                                returnV.addElement(mystdS);
                                //#found it
                                return returnV;
                            }
                        }
                    }
                } while (coursesRS.next());
            }
        } catch (Exception getstdstatecodesex) {
            getstdstatecodesex.printStackTrace();
        }
        return returnV;
    }

    public PamsData getBlockRescheduleHelpPD() throws Exception {
        PamsData helpPD=null;
        scFormatManualHelpHTML sform=new scFormatManualHelpHTML();
        HashMap infoHM=new HashMap();
        infoHM.put("replacePds","true");
        infoHM.put("index","helpscBlockQuickLoadreschedule");
        infoHM.put("addSpaceToEndBool","true");
        helpPD=sform.formatHelp(infoHM);

        return helpPD;
    }

    public PamsData getBlockRealignHelpPD() throws Exception {
        PamsData helpPD=null;
        scFormatManualHelpHTML sform=new scFormatManualHelpHTML();
        HashMap infoHM=new HashMap();
        infoHM.put("replacePds","true");
        infoHM.put("index","helpscBlockSchedBlkAlignToMSched");
        infoHM.put("addSpaceToEndBool","true");
        helpPD=sform.formatHelp(infoHM);

        return helpPD;
    }

    public PamsData getBlockCopyHelpPD() throws Exception {
        PamsData helpPD=new PamsData();
        try {
            PamsData posthelpPD=getBlockRealignHelpPD();
            // If the realign help has no rows, an empty PamsData is returned. Otherwise the four
            // lead rows come first, followed by the realign rows with duplicates dropped and
            // first-seen order kept.
            if (posthelpPD.getRowCount()>0) {
                Vector preV=new Vector(1,1);
                preV.addElement("m001539");
                preV.addElement("m001540");
                preV.addElement("m001541");
                preV.addElement("m001542");
                Vector postV=posthelpPD.get_ROWS();
                Collection postinfoC=new LinkedHashSet(postV);
                preV.addAll(postinfoC);
                postinfoC=null;
                helpPD.set_ROWS((Vector)preV.clone());
            }
            posthelpPD=null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return helpPD;
    }

    public PamsData getBlockRemoveHelpPD() throws Exception {
        PamsData helpPD=new PamsData();
        try {
            Vector preV=new Vector(1,1);
            preV.addElement("m001543");
            preV.addElement("m001544");
            preV.addElement("m001545");
            helpPD.set_ROWS((Vector)preV.clone());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return helpPD;
    }

    /**
     * Reschedule the student selections.
     * 
     * @param inHM HashMap, containing what the client needs to pass
     * 
     */
    public PamsData reschedulestus(HashMap inHM,PCLDataLink dlink, secAdd SA)
    {
        // Errors are reported inside the returned PamsData rather than thrown.
        scSchedprdRecordUtility srecUtil = null;
        scSchedMaintUtility sutil = null;
        String country = "";
        miscJPAMSUtils mutil = null;
        
        if(inHM.containsKey("country")) country = StringUtil.scrub((String)inHM.get("country"));

        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        String permS = "NA";
        if(inHM.containsKey("permissions")) permS = StringUtil.scrub(inHM.get("permissions").toString());
        // Only exactly "RW" after scrub proceeds. A missing key leaves "NA" and is rejected before
        // any database work.
        if(!permS.equals("RW"))
        {
            // Every reply has this shape: two empty vectors, then a message, then permS echoed
            // back. The headers label the last two "permerr" and "newperm". Only this branch fills
            // headV, so later replies carry an empty header vector.
            headV.addElement("");
            headV.addElement("");
            headV.addElement("permerr");
            headV.addElement("newperm");
            dataV.addElement(new Vector(1,1));
            dataV.addElement(new Vector(1,1));
            dataV.addElement("m001517");
            dataV.addElement(permS);
            return new PamsData(headV,dataV);
        }
        
        try
        {
            srecUtil = new scSchedprdRecordUtility();
            sutil = new scSchedMaintUtility();
            mutil = new miscJPAMSUtils(dlink.getConnection());
            // Defaults to true when absent. Boolean.parseBoolean treats anything other than
            // "true", in any case, as false.
            boolean isafterfirstdayBool = true;
            if(inHM.containsKey("isafterfirstdayBool")) isafterfirstdayBool = Boolean.parseBoolean(inHM.get("isafterfirstdayBool").toString());
            boolean manSchedBool = false;
            if(inHM.containsKey("manSchedBool")) manSchedBool = Boolean.parseBoolean(inHM.get("manSchedBool").toString());
            Date asofdateD = null;
            // A value that is not a java.util.Date throws ClassCastException, which reaches the
            // outer catch. A java.sql.Date is accepted.
            if(inHM.containsKey("activeDate")) asofdateD = (java.util.Date)inHM.get("activeDate");
            
            String asofdateS = "";
            if(asofdateD != null)
            {
                try
                {
                    // The round trip through "MM/dd/yyyy" drops the time of day, so the
                    // java.sql.Date built below holds only the calendar day.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    asofdateS = StringUtil.scrub(sdf.format(asofdateD));
                    sdf = null;
                }
                catch(Exception gdate)
                {
                    gdate.printStackTrace();
                    asofdateS = "";
                }
            }//end if we have a date
            
            java.sql.Date asofdateSQD = null;
            // If formatting or parsing failed, asofdateSQD stays null. All date conditions are
            // then dropped, and every student on the block is selected regardless of dates.
            if(!asofdateS.equals(""))
            {
                try
                {
                    asofdateSQD = StringUtil.parseSqlDate(asofdateS,"MM/dd/yyyy");
                }
                catch(Exception pdate)
                {
                    pdate.printStackTrace();
                }
            }//end if our date string is not empty

            //this will hold the info from the new blocks that the user wants to use for the reschedule process.
            HashMap selBlocksHM = (HashMap)inHM.get("selBlocksHM");
        
            //get some common info
            String syearS = "";
            String sdistS = "";
            String sschS = "";
            String lognameS = "";
            String startdateS = "";

            //the following will ONLY be set if the user wants to move all of the students from one
            //block to another.
            boolean movingStusBool = false;
            String oldblocknumberS = "";
            String newblocknumberS = "";
            String reschedActionS = "";
            String blocknoS = "";
            
            //if this is a request to change all students from one block to another...
            if(selBlocksHM.containsKey("movingStusBool")) movingStusBool = ((Boolean)selBlocksHM.get("movingStusBool")).booleanValue();
            if(selBlocksHM.containsKey("oldblocknumber")) oldblocknumberS = StringUtil.scrub(selBlocksHM.get("oldblocknumber").toString());
            if(selBlocksHM.containsKey("newblocknumber")) newblocknumberS = StringUtil.scrub(selBlocksHM.get("newblocknumber").toString());
            if(selBlocksHM.containsKey("reschedAction")) reschedActionS = StringUtil.scrub((String)selBlocksHM.get("reschedAction"));
            if(selBlocksHM.containsKey("blockno")) blocknoS = StringUtil.scrub((String)selBlocksHM.get("blockno"));
            if(inHM.containsKey("year")) syearS = StringUtil.scrub(inHM.get("year").toString());
            if(inHM.containsKey("district")) sdistS = StringUtil.scrub(inHM.get("district").toString());
            if(inHM.containsKey("school")) sschS = StringUtil.scrub(inHM.get("school").toString());
            if(inHM.containsKey("logname")) lognameS = StringUtil.scrub(inHM.get("logname").toString());
            if(inHM.containsKey("startdate")) startdateS = StringUtil.scrub(inHM.get("startdate").toString());

            //get the selected resos to schedule
            ResultSet resoRS = getresorecs(dlink,syearS,sdistS,sschS);
            // No reso rows for the year, district and school stops the run here, before any
            // student is reset.
            if(resoRS == null || !resoRS.first())
            {
                dataV = new Vector(1,1);
                dataV.addElement(new Vector(1,1));
                dataV.addElement(new Vector(1,1));
                dataV.addElement("m001518"+syearS+"m001519"+sdistS+"m001520"+sschS+"m001521");
                dataV.addElement(permS);
                return new PamsData(headV,dataV);
            }

        
            //we have resos to schedule. Build a hashmap with them in it by their section.
            HashMap resoHM = new HashMap();
            scMastSchedUtility smutil = null;
            scMastSchedUtility scu = null;
            try
            {
                smutil = new scMastSchedUtility();
                scu = new scMastSchedUtility();

                String tsectionS = "";
                // resoHM is keyed by resection. Rows with a blank section are skipped, and a
                // repeated section keeps the last row read.
                do
                {
                    tsectionS = StringUtil.scrub(resoRS.getString("resection"));
                    if(!tsectionS.equals(""))
                    {
                        //get the record so we can add it to hashmap for checking against
                        try
                        {
                            HashMap oHM = new HashMap();
                            // The live result set is passed while positioned on the current row,
                            // so nothing may advance it before this call.
                            oHM.put("resultSet",resoRS);
                            oHM.put("coursesHM",new HashMap());
                            // Any failure loading a reso aborts the whole run. No student has been
                            // touched at this point.
                            PamsData tPD = scu.loadSingleRecord(dlink,oHM);
                            oHM = null;
                            //add the reso record, keyed by its section
                            resoHM.put(tsectionS,(scMastSchedRecord)tPD.get_ROWS().elementAt(0));
                            tPD = null;
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            dataV = new Vector(1,1);
                            dataV.addElement(new Vector(1,1));
                            dataV.addElement(new Vector(1,1));
                            dataV.addElement("m001546"+e.toString());
                            dataV.addElement(permS);
                            return new PamsData(headV,dataV);
                        }
                    }//end if the section is not empty
                }while(resoRS.next());
            }
            catch(Exception e)
            {
                e.printStackTrace();
                dataV = new Vector(1,1);
                dataV.addElement(new Vector(1,1));
                dataV.addElement(new Vector(1,1));
                dataV.addElement("m001547"+e.toString());
                dataV.addElement(permS);
                return new PamsData(headV,dataV);
            }//end try/catch block
            
            smutil = null;
            scu = null;
            
            //get the block info for each of the selected blocks from the hashmap
            Iterator bIT = selBlocksHM.keySet().iterator();
            String sblknoS = "";
            Vector blkV = null;
            String sgdS = "";
            String shteaS = "";
            String shteaidS = "";
            String counselorS = "";
            String advisorS = "";
            ResultSet blkdetRS = null;
            
            // HashMap key order is unspecified, so blocks are processed in no fixed order.
            while(bIT.hasNext())
            {
                sblknoS = StringUtil.scrub(bIT.next().toString());
                // selBlocksHM carries control keys next to the block-number keys. They are skipped
                // here because every remaining key is parsed as a number for the blocks query.
                if(!sblknoS.equals("") && !sblknoS.equals("movingStusBool") && !sblknoS.equals("oldblocknumber") && !sblknoS.equals("newblocknumber") && !sblknoS.equals("blockno") && !sblknoS.equals("reschedAction"))
                {
                    //gonna use the block number to get a list of the students that have the
                    //block in their schedule.
                    blkV = (Vector)selBlocksHM.get(sblknoS);
                    if(blkV == null) blkV = new Vector(1,1);
                    // A non-empty entry must hold at least five elements: sgdS, homeroom teacher,
                    // homeroom teacher id, counselor and advisor, in that order. An empty or
                    // missing entry skips the block. A shorter one throws and ends in the outer
                    // catch.
                    if(blkV.size() < 1) continue;
                    //get the info fro the vector
                    sgdS = StringUtil.scrub(blkV.elementAt(0).toString());
                    shteaS = StringUtil.scrub(blkV.elementAt(1).toString());
                    shteaidS = StringUtil.scrub(blkV.elementAt(2).toString());
                    counselorS = StringUtil.scrub(blkV.elementAt(3).toString());
                    advisorS = StringUtil.scrub(blkV.elementAt(4).toString());
                    blkV = null;

                    //read the block detail records for this block
                    blkdetRS = null;
                    PreparedStatement blkdetPS = null;
                    try
                    {
                        String blkdetqS = "select * from blocks where blyear=? and bldistrict=? and blschool=? and blno=?";    
                        blkdetPS = dlink.prepareStatement(blkdetqS,false);
                        blkdetPS.setString(1,syearS);
                        blkdetPS.setString(2,sdistS);
                        blkdetPS.setString(3,sschS);
                        // A key that is not numeric throws here and ends the whole reschedule with
                        // the block read error message.
                        blkdetPS.setBigDecimal(4,new BigDecimal(sblknoS));
                        blkdetRS = blkdetPS.executeQuery();    
                    }//end try/catch block
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        dataV = new Vector(1,1);
                        dataV.addElement(new Vector(1,1));
                        dataV.addElement(new Vector(1,1));
                        dataV.addElement("Problem reading the block information for the reschedule process.  "+
                                e.toString());
                        dataV.addElement(permS);
                        return new PamsData(headV,dataV);
                    }//end try/catch block
                        
                    try
                    {
                        // A block with no detail rows, or whose rows cannot be read, is skipped
                        // without an error.
                        if(blkdetRS == null || !blkdetRS.first()) continue;
                    }
                    catch(Exception checkblkdet)
                    {
                        checkblkdet.printStackTrace();
                        continue;
                    }

                    String blksectlistS = buildBlockSectList(blkdetRS);
                    if(!blksectlistS.equals(""))
                    {
                        //make sure the forward tick is not in here.
                        blksectlistS = blksectlistS.replaceAll("`","'");

                        //format as csv unless the value is already quoted
                        if(!blksectlistS.contains("'")) blksectlistS = StringUtil.formatCSV(blksectlistS,false);
                    }
                    
                    
                    
                    //then loop thru the users and select them from the students file              
                    PreparedStatement restusPS = null;
                    ResultSet restusRS = null;
                    String schedblocknumS = sblknoS;
                    // When moving all students, students are selected by the old block number. The
                    // update below writes sblknoS, the block key being processed, and that is what
                    // moves them from the old block to this one.
                    if(movingStusBool) schedblocknumS = oldblocknumberS;
                    
                    try
                    {
                        String restuS = "select distinct stsidno, stlname,stfname,stmidname, ";
                        restuS += "staliastitle, ";
                        restuS += "staliasfname, ";
                        restuS += "staliaslname, ";
                        restuS += "staliasmidname, ";
                        restuS += "staliassuffix, ";

                        restuS+= "stdistrict,stschool,stgender from stu0001 where styear=? and stdistrict=? and stschool=? and stfloat8 = ? ";  
                        //if using asofdate then make sure this is ok
                        if(asofdateSQD != null)
                        {
                            // This keeps students enrolled on the as-of date: entry date missing
                            // or on or before it, and leave date missing or after it. Parameters 5
                            // and 6 exist only with these clauses, so the date binds below must
                            // stay under the same condition.
                            restuS += " and (stedate is null or stedate<=?) ";
                            restuS += " and (stldate is null or stldate>?) ";
                        }
                        restuS +="order by stlname,stfname";
                        restuS = restuS.trim();
                        
                        restusPS = dlink.prepareStatement(restuS,false);
                        restusPS.setString(1,syearS);
                        restusPS.setString(2,sdistS);
                        restusPS.setString(3,sschS);
                        // stfloat8 holds the block as the decimal "14." followed by the block
                        // number. For example, block key "7" is bound as 14.7.
                        restusPS.setBigDecimal(4,new BigDecimal("14."+schedblocknumS));
                        //if using an asofdate then make sure sql dates are set to dencode the eeffective date
                        if(asofdateSQD != null)
                        {
                            restusPS.setDate(5,asofdateSQD);
                            restusPS.setDate(6,asofdateSQD);
                        }
                        
                        restusRS = restusPS.executeQuery();    
                    }//end try/catch block
                    catch(Exception e)
                    {
                        e.printStackTrace();

                        try{restusPS.close();restusPS = null;}catch(Exception e1){}
                        try{restusRS.close();restusRS = null;}catch(Exception e1){}
                        
                        dataV = new Vector(1,1);
                        dataV.addElement(new Vector(1,1));
                        dataV.addElement(new Vector(1,1));
                        dataV.addElement("m001548"+e.toString());
                        dataV.addElement(permS);
                        return new PamsData(headV,dataV);
                    }//end try/catch block
                        
                    try
                    {
                        // A block with no matching students is skipped without an error.
                        if(restusRS == null || !restusRS.first()) continue;
                    }
                    catch(Exception checkrestusrs)
                    {
                        checkrestusrs.printStackTrace();
                        continue;
                    }

                    //get the course master records for matching to these resos
                    ResultSet coursesRS = null;
                    
                    try
                    {
                        scCourseUtility courseutil = new scCourseUtility();
                        // The grade range and column list are the same for every block. The result
                        // set is only read through getstdstatecodes below.
                        coursesRS = courseutil.getCoursesWithGdRange(sdistS,sschS,-2,999,true,dlink,"cogdfrom,cocorlocal,cocomm,cocorcode,costd,codistrict","");
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        dataV = new Vector(1,1);
                        dataV.addElement(new Vector(1,1));
                        dataV.addElement(new Vector(1,1));
                        dataV.addElement("m001549"+e.toString());
                        dataV.addElement(permS);
                        return new PamsData(headV,dataV);
                    }//end try/catch block
                                
                    String csidnoS = "";
                    String cschS = "";
                    String cdistS = "";
                    String cfnameS = "";
                    String cmidnameS = "";
                    String clnameS = "";
                    String aliaslnameS = "";
                    String aliasfnameS = "";
                    String aliasmidnameS = "";
                    String aliassuffixS = "";
                    String aliastitleS = "";
                    String cgenderS = "";
                    String lastsidnoS = "";
                    
                    String resogdS = "";
                    String resoidS = "";
                    String resocourseS = "";
                    String blksectS = "";
                    String blkcpS = "";
                    String blkroomS = "";
                    String blkcorS = "";
                    String blkteaS = "";
                    String blkgpS = "";
                    String redowS = "";
                    
                    String remoteschS = "";
                    String remotedistS = "";

                    Vector crsV = null;
                    String stcodeS = "";
                    String ststdS = "";
                    // Collects sections of this block that have no reso, so each is counted once.
                    // The vector starts empty for each block.
                    Vector secterrsV = new Vector(1,1);
                    do
                    {                    
                        csidnoS = StringUtil.scrub(restusRS.getString("stsidno"));                        
                        cgenderS = StringUtil.scrub(restusRS.getString("stgender"));
                        cschS = StringUtil.scrub(restusRS.getString("stschool"));                        
                        cdistS = StringUtil.scrub(restusRS.getString("stdistrict"));
                        clnameS = StringUtil.scrub(restusRS.getString("stlname"));
                        cfnameS = StringUtil.scrub(restusRS.getString("stfname"));
                        cmidnameS = StringUtil.scrub(restusRS.getString("stmidname"));

                        aliaslnameS = StringUtil.scrub(restusRS.getString("staliaslname"));
                        aliasfnameS = StringUtil.scrub(restusRS.getString("staliasfname"));
                        aliasmidnameS = StringUtil.scrub(restusRS.getString("staliasmidname"));
                        aliassuffixS = StringUtil.scrub(restusRS.getString("staliassuffix"));
                        aliastitleS = StringUtil.scrub(restusRS.getString("staliastitle"));
                        
                        
                        //make sure we at least have a student
                        if(!csidnoS.equals("") && !cschS.equals("") && !cdistS.equals(""))
                        {
                            //first reset the student, then schedule the student for the remainder of the passed 
                            //info
                            //all resos will be held in a hashmap that gets passed to any method that needs them for processing reso info.
                            HashMap rHM = new HashMap();
                            //this holds the selected resos
                            rHM.put("resoHM",resoHM);
                            rHM.put("year",syearS);
                            rHM.put("district",sdistS);
                            rHM.put("school",sschS);
                            rHM.put("sidno",csidnoS);
                            rHM.put("logname",lognameS);
                            rHM.put("section","");
                            rHM.put("isafterfirstdayBool",isafterfirstdayBool);
                            rHM.put("startdate",startdateS);
                            rHM.put("reschedAction",reschedActionS);
                            rHM.put("blockno",blocknoS);
                            rHM.put("blocksectlist",blksectlistS);//the sections of this block
                            try
                            {
                                //use the current block number for the sections-only and all-sections actions
                                if(selBlocksHM.containsKey("reschedAction"))
                                {
                                    // For the sections-only and all-sections actions, the reset
                                    // gets the block being processed instead of the requested
                                    // blockno.
                                    if(reschedActionS.equals(getSectionsOnlyString()) || reschedActionS.equals(getAllSectionsString()))
                                    {
                                        rHM.put("blockno",sblknoS);
                                    }
                                }//end if we have the reschedAction key
                            }//end try/catch block
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }//end try/catch block
                            
                            // The reset comes before any insert for this student. Nothing from it
                            // is checked here, and it runs even if no section of the block is
                            // scheduled afterwards.
                            resetStudentBlockSchedule(rHM,dlink,SA);
                            
                            //now get the rest of the vector info for the processing of the record
                            resogdS = "";
                            redowS = "";
                            resoidS = "";
                            resocourseS = "";
                            blksectS = "";
                            blkcpS = "";
                            blkroomS = "";
                            blkcorS = "";
                            blkteaS = "";
                            blkgpS = "";

                            //get all of the student ids and any other info we need from this new block
                            String mS = "";
                            String tS = "";
                            String wS = "";
                            String thS = "";
                            String fS = "";
                            String sS = "";
                            
                            scMastSchedRecord mrec = null;
                            boolean msrecfoundB = false;
                            
                            try
                            {
                                // The block detail rows are walked again for every student, so the
                                // cursor is rewound with first() each time. After the previous
                                // student's pass it sits past the last row. This relies on the
                                // result set allowing first() after a full pass.
                                if(blkdetRS != null && blkdetRS.first())
                                {

                                    //loop on the block detail records
                                    do
                                    {
                                        // Detail rows with a blank blresec are skipped.
                                        blksectS = StringUtil.scrub(blkdetRS.getString("blresec"));
                                        if(!blksectS.equals(""))
                                        {
                                            blkcpS = StringUtil.scrub(blkdetRS.getString("blcorpd"));
                                            blkroomS = StringUtil.scrub(blkdetRS.getString("blroom"));
                                            blkcorS = StringUtil.scrub(blkdetRS.getString("blcor"));
                                            blkteaS = StringUtil.scrub(blkdetRS.getString("bltea"));
                                            blkgpS = StringUtil.scrub(blkdetRS.getString("blcorgp"));

                                            resogdS = "";
                                            redowS = "";
                                            resoidS = "";
                                            resocourseS = "";
                                            msrecfoundB = false;
                                            mrec = null;

                                            try
                                            {
                                                //get course master record for this section from the hashmap that was built with the resos when starting to process
                                                if(resoHM != null && resoHM.size() > 0)
                                                {
                                                    try
                                                    {
                                                        // Only sections present in resoHM get a grade. A
                                                        // section without one leaves resogdS empty and is
                                                        // not scheduled.
                                                        if(resoHM.containsKey(blksectS))
                                                        {
                                                            msrecfoundB = true;
                                                            mrec = (scMastSchedRecord)resoHM.get(blksectS);
                                                        }
                                                    }
                                                    catch(Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }//end try/catch block
                                                    
                                                    if(msrecfoundB && mrec != null)
                                                    {
                                                        try
                                                        {
                                                            resogdS = StringUtil.scrub(mrec.getGrade());
                                                            resoidS = StringUtil.scrub(mrec.getStaffnum());
                                                            resocourseS = StringUtil.scrub(mrec.getCourse());
                                                            mS = StringUtil.scrub(mrec.getMonday());
                                                            tS = StringUtil.scrub(mrec.getTuesday());
                                                            wS = StringUtil.scrub(mrec.getWensday());
                                                            thS = StringUtil.scrub(mrec.getThursday());
                                                            fS = StringUtil.scrub(mrec.getFriday());
                                                            sS = StringUtil.scrub(mrec.getSaturday());

                                                            // Builds the day string from the reso flags, with
                                                            // Thursday as "R". For example, Monday, Wednesday
                                                            // and Friday set to "Y" give "MWF". Only a value
                                                            // equal to "Y" counts. redowS was reset above, so
                                                            // appending works when Monday is not set.
                                                            if(mS.equals("Y")) redowS = "M";
                                                            if(tS.equals("Y")) redowS += "T";
                                                            if(wS.equals("Y")) redowS += "W";
                                                            if(thS.equals("Y")) redowS += "R";
                                                            if(fS.equals("Y")) redowS += "F";
                                                            if(sS.equals("Y")) redowS += "S";
                                                        }//end try/catch block
                                                        catch(Exception greso)
                                                        {
                                                            greso.printStackTrace();
                                                        }//end try/catch block
                                                        
                                                        mrec = null;
                                                    }//end if we found the mrec
                                                    else
                                                    {
                                                        //verify that we have not already done this error so we do not spam the user
                                                        boolean showmsgBool = true;
                                                        if(secterrsV != null && secterrsV.size() > 0)
                                                        {
                                                            for(int nsectI = 0;nsectI < secterrsV.size();nsectI++)
                                                            {
                                                                String mcsectS = secterrsV.elementAt(nsectI).toString();
                                                                if(mcsectS == null) mcsectS = "";
                                                                mcsectS = mcsectS.trim();
                                                                if(mcsectS.equals(blksectS)) showmsgBool = false;
                                                            }//end looping on the existing vector to see if we need 
                                                        }//end if we have sections that have the error
                                                        try{secterrsV.addElement(blksectS);}catch(Exception inssecerr){inssecerr.printStackTrace();}
                                                    }//end if/else we have the reso for this section
                                                }//end if we have a reso hashmap and it has keys in it
                                            }//end try/catch block
                                            catch(Exception checkreso)
                                            {
                                                checkreso.printStackTrace();
                                                resogdS = "";
                                            }//end try/catch block

                                            //if we have selected a section to schedule then we need to schedule them
                                            if(!resogdS.equals(""))
                                            {
                                                stcodeS = "";
                                                ststdS = "";

                                                // The first element is taken as the state code and
                                                // the second as ststdS. A null or empty vector
                                                // leaves both empty. A one-element vector throws on
                                                // the second read and keeps the state code.
                                                crsV = getstdstatecodes(resocourseS,resogdS,sdistS,coursesRS);
                                                if(crsV != null && crsV.size() > 0)
                                                {
                                                    try
                                                    {
                                                        stcodeS = StringUtil.scrub(crsV.elementAt(0).toString());
                                                        ststdS = StringUtil.scrub(crsV.elementAt(1).toString());
                                                    }
                                                    catch(Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }//end try/catch block
                                                }//end if we have a vector with the standard codes
                                                crsV = null;

                                                //only assign the student if the course is not restricted to the other gender
                                                boolean oktoschedBool = true;
                                                // If ststdS is "M" or "F" in any case, stgender must
                                                // match it, so a blank student gender never matches.
                                                // Any other ststdS lets every student through. For
                                                // example, ststdS "f" with stgender "M" skips the
                                                // section.
                                                if((ststdS.toUpperCase().equals("M") || ststdS.toUpperCase().equals("F")) && !cgenderS.toUpperCase().equals(ststdS.toUpperCase()))
                                                {
                                                    oktoschedBool = false;
                                                }//end if the course is sexed and the students are not the right gender
                        
                                                if(oktoschedBool)
                                                {

                                                    PreparedStatement inschedPS = null;
                                                
                                                    try
                                                    {
                                                        //first check to see if we have schedule record.
                                                        //we do not want to add them again.
                                                        boolean inschedBool = false;
                                                        try
                                                        {
                                                            // The result does not skip the insert here; it is
                                                            // passed to insertScheduleRecord as inschedBool. A
                                                            // failure ends the whole run.
                                                            inschedBool = srecUtil.checkexisting(false,"","","",true,true,false,dlink,syearS,sdistS,sschS,csidnoS,blkcorS,resogdS,false);
                                                        }//end try/catch block
                                                        catch(Exception e)
                                                        {
                                                            e.printStackTrace();
                                                            dataV = new Vector(1,1);
                                                            dataV.addElement(new Vector(1,1));
                                                            dataV.addElement(new Vector(1,1));
                                                            dataV.addElement("m001550"+e.toString());
                                                            dataV.addElement(permS);
                                                            return new PamsData(headV,dataV);
                                                        }//end try/catch block

                                                        //hashmap used to pass keys and key values to the insert schedule record method
                                                        HashMap iHM = new HashMap();
                                                        iHM.put("inschedBool", inschedBool);
                                                        iHM.put("setAsManSchedBool", manSchedBool);//used to explicitly enable manual processing
                                                        iHM.put("sblknoS", sblknoS);
                                                        iHM.put("blkgpS", blkgpS);
                                                        iHM.put("blkcpS", blkcpS);
                                                        iHM.put("blkroomS", blkroomS);
                                                        iHM.put("blksectS", blksectS);
                                                        iHM.put("blkcorS", blkcorS);
                                                        iHM.put("blkteaS", blkteaS);
                                                        iHM.put("resogdS", resogdS);
                                                        iHM.put("redowS", redowS);
                                                        iHM.put("syearS", syearS);
                                                        iHM.put("sschS", sschS);
                                                        iHM.put("sdistS", sdistS);
                                                        iHM.put("csidnoS", csidnoS);
                                                        iHM.put("lnameS", clnameS);
                                                        iHM.put("fnameS", cfnameS);
                                                        iHM.put("midnameS", cmidnameS);
                                                        iHM.put("resoidS", resoidS);
                                                        iHM.put("stcodeS", stcodeS);
                                                        iHM.put("logname", lognameS);
                                                        iHM.put("startdate", startdateS);

                                                        // Anything thrown here reaches the catch that ends
                                                        // the run with the student id in the message.
                                                        insertScheduleRecord(dlink,iHM);
                                                        
                                                        //if this is a new student in the list then assign the student to the block
                                                        if(!csidnoS.equals(lastsidnoS))
                                                        {
                                                            lastsidnoS = csidnoS;

                                                            try
                                                            {
                                                                // The counselor and advisor columns are only set
                                                                // when the block supplies a non-empty value, so an
                                                                // empty value leaves the student's current one.
                                                                String insschedS = "update stu0001 set stfloat8 = ?, sthomeroom = ?, ";
                                                                insschedS += "sthomeroomsid=? ";
                                                                if(!counselorS.equals("")) insschedS += ", stcounselor=? ";
                                                                if(!advisorS.equals("")) insschedS += ", stadvisor=? ";

                                                                insschedS += "where styear=? and stdistrict=? and stschool=? and stsidno=? ";

                                                                // Only the leave date is checked here, not the entry
                                                                // date used in the student select.
                                                                if(asofdateSQD != null) insschedS += "and (stldate is null or stldate>?) ";

                                                                //make sure data does not hit the db if it is longer than the length 
                                                                //of the field
                                                                shteaS = mutil.trimData(shteaS,25);
                                                                shteaidS = mutil.trimData(shteaidS,9);

                                                                inschedPS = dlink.prepareStatement(insschedS,false);
                                                                // The block is written in the same "14." form the
                                                                // student select uses, so a student moved here is
                                                                // found under this block on a later run.
                                                                inschedPS.setBigDecimal(1, new BigDecimal("14."+sblknoS));//block assignment
                                                                inschedPS.setString(2, shteaS);//homeroom teacher
                                                                inschedPS.setString(3, shteaidS);//homeroom teacher id
                                                                //the optional columns shift the bind positions, so keep a counter
                                                                int ndxI = 4;
                                                                if(!counselorS.equals(""))
                                                                {
                                                                    inschedPS.setString(ndxI,counselorS);
                                                                    ndxI++;
                                                                }
                                                                if(!advisorS.equals(""))
                                                                {
                                                                    inschedPS.setString(ndxI,advisorS);
                                                                    ndxI++;
                                                                }

                                                                // Worked example with a counselor and no advisor:
                                                                // counselor binds at 4, year at 5, district at 6,
                                                                // school at 7, sidno at 8 and the as-of date at 9.
                                                                inschedPS.setString(ndxI,syearS);
                                                                ndxI++;
                                                                inschedPS.setString(ndxI,sdistS);
                                                                ndxI++;
                                                                inschedPS.setString(ndxI,sschS);
                                                                ndxI++;
                                                                inschedPS.setString(ndxI,csidnoS);
                                                                ndxI++;

                                                                //if using an asofdate then make sure sql dates are set to decode the eeffective date
                                                                if(asofdateSQD != null)
                                                                {
                                                                    inschedPS.setDate(ndxI,asofdateSQD);
                                                                    ndxI++;
                                                                }
                                                                inschedPS.executeUpdate();


                                                            }//end try/catch block
                                                            catch(Exception e)
                                                            {
                                                                e.printStackTrace();
                                                                //record exception
                                                                dataV = new Vector(1,1);
                                                                dataV.addElement(new Vector(1,1));
                                                                dataV.addElement(new Vector(1,1));
                                                                dataV.addElement("m001551"+e.toString());
                                                                dataV.addElement(permS);
                                                                return new PamsData(headV,dataV);
                                                            }//end try/catch block


                                                        }//end if we get a new student in the list

                                                        //if we have a section selected, we have upcounts to set.
                                                        if(!blksectS.equals("") && !blkgpS.equals(""))
                                                        {
                                                            // The student's school and district are the
                                                            // fallback. They are replaced by the reso's voc
                                                            // school and district when the section is in resoHM,
                                                            // which holds whenever a grade was found. recnumI
                                                            // stays -1 otherwise.
                                                            remoteschS = cschS;
                                                            remotedistS = cdistS;
                                                            int recnumI = -1;
                                                            try
                                                            {
                                                                //get course master record for this section from the hashmap that was built with the resos when starting to process
                                                                if(resoHM != null && resoHM.size() > 0 && resoHM.containsKey(blksectS))
                                                                {
                                                                    scMastSchedRecord tmrec = (scMastSchedRecord)resoHM.get(blksectS);
                                                                    remoteschS = StringUtil.scrub(tmrec.getVocSchool());
                                                                    remotedistS = StringUtil.scrub(tmrec.getVocDistrict());                             
                                                                    recnumI = tmrec.getRecnum();
                                                                    tmrec = null;
                                                                }//end if we have a hashmap to parse for the mast sched record
                                                            }//end try/catch block
                                                            catch(Exception getrem)
                                                            {
                                                                getrem.printStackTrace();
                                                            }//end try/catch block
                                                            
                                                            //increment the counts in the master schedule records
                                                            try
                                                            {
                                                                // Adds 1 to the counts for this section and group,
                                                                // once for each student and section scheduled.
                                                                PamsData uPD = updateresocnts(blksectS,blkgpS,1,sdistS,sschS,remoteschS,remotedistS,syearS,dlink,sutil,recnumI);
                                                                //check the result for an error message
                                                                try
                                                                {
                                                                    // Row 0 carries "true" on failure and row 1 carries
                                                                    // the message.
                                                                    if(uPD != null && uPD.getRowCount() > 0)
                                                                    {
                                                                        String haserrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
                                                                        String errmsgS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
                                                                        uPD = null;
                                                                        if(haserrS.equals("true") && !errmsgS.equals(""))
                                                                        {
                                                                            // The message replaces dataV but processing
                                                                            // continues. It is what gets returned unless a later
                                                                            // error replaces it.
                                                                            dataV = new Vector(1,1);
                                                                            dataV.addElement(new Vector(1,1));
                                                                            dataV.addElement(new Vector(1,1));
                                                                            dataV.addElement(errmsgS);
                                                                            dataV.addElement(permS);
                                                                        }
                                                                    }//end if we have a PamsData Obj
                                                                }//end try catch block
                                                                catch(Exception e)
                                                                {
                                                                    e.printStackTrace();
                                                                    //if this fails nothing happens...which is ok
                                                                }//end try/catch block
                                                                uPD = null;
                                                            }//end try/catch block
                                                            catch(Exception upcnt)
                                                            {
                                                                upcnt.printStackTrace();
                                                            }//end try/catch block
                                                        }//end if we have a resection

                                                    }//end try/catch block
                                                    catch(Exception e)
                                                    {
                                                        e.printStackTrace();
                                                        dataV = new Vector(1,1);
                                                        dataV.addElement(new Vector(1,1));
                                                        dataV.addElement(new Vector(1,1));
                                                        dataV.addElement("m001552"+csidnoS+"m001553"+e.toString());
                                                        dataV.addElement(permS);
                                                        return new PamsData(headV,dataV);
                                                    }//end try/catch block
                                                }//end if we are going to schedule the course for this student

                                            }//end if we have a grade
                                        }//end if the section id not empty

                                    }while(blkdetRS.next());
                                }//end if we have a valid results set for the block detail
                            }//end try/catch block
                            catch(Exception e)
                            {
                                e.printStackTrace();
                                dataV = new Vector(1,1);
                                dataV.addElement(new Vector(1,1));
                                dataV.addElement(new Vector(1,1));
                                dataV.addElement("m001554"+e.toString());
                                dataV.addElement(permS);
                                return new PamsData(headV,dataV);
                            }//end try/catch block
                        }//end if we have a student id
                        
                        // lastsidnoS follows every row, including rows skipped at the student
                        // check. A student id repeated on consecutive rows therefore does not get
                        // the block update twice.
                        lastsidnoS = csidnoS;
                        lastsidnoS = lastsidnoS==null?"":lastsidnoS.trim();

                    }while(restusRS.next());
                }//end if sblknoS is not empty
            }//end looping over keys in hashmap
            
            if(srecUtil != null) srecUtil = null;
            if(sutil != null) sutil = null;
        }
        catch(Exception e)
        {
            // Unlike the inner handlers, this one does not return. The error reply falls through
            // to the return below.
            e.printStackTrace();
            dataV = new Vector(1,1);
            dataV.addElement(new Vector(1,1));
            dataV.addElement(new Vector(1,1));
            dataV.addElement("m001555"+e.toString());
            dataV.addElement(permS);
        }//end try/catch block

        // On success dataV is still the empty vector from the start, so a reply with an empty
        // message is built here.
        if(dataV == null || dataV.size() < 1)
        {
            dataV = new Vector(1,1);
            dataV.addElement(new Vector(1,1));
            dataV.addElement(new Vector(1,1));
            dataV.addElement("");
            dataV.addElement(permS);

        }//end if we did not send in a vector for the data

        return new PamsData(headV,dataV);
    }

	/**
	 * Replaces one course's schedprd rows for each student in stuInfoHM, using the course data in
	 * resourceHMap, and raises section counts per semester.
	 */
	public PamsData scheduleSingleCourse(HashMap inHM,PCLDataLink dlink,secAdd SA ) throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		String permS = "NA";
		if ( inHM.containsKey("permissions") )
		{
		 permS = inHM.get("permissions").toString();	
		}
		permS = StringUtil.scrub(permS);
		// Scheduling requires exactly "RW" after scrubbing; otherwise the permerr/newperm pair is
		// returned with the permission seen.
		if ( !permS.equals("RW") )
		{
		 headV.addElement("permerr");
		 headV.addElement("newperm");
		 dataV.addElement("m001517");
		 dataV.addElement(permS);
		 return new PamsData(headV,dataV);	
		}
		String countryS = "US";
		if ( inHM.containsKey("country") )
		{
		 countryS = StringUtil.scrub((String)(inHM.get("country")));
		}
		try
		{
			// The secAdd country overrides the map value; "US" or the map value stays only if
			// getCountry throws.
			countryS = StringUtil.scrub( SA.getCountry() );
		}
		catch (Exception e) { e.printStackTrace();};
		String lognameS = "";
		try
		{
		 lognameS = StringUtil.scrub(inHM.get("logname").toString());	
		}
		catch (Exception lnameS){lnameS.printStackTrace();};
		try
		{
		 // all variables that may be used
		 HashMap stuinfoHM = new HashMap();
		 HashMap rHMap = new HashMap();
		 if ( inHM.containsKey("stuInfoHM") )
		 {
		  stuinfoHM = (HashMap)inHM.get("stuInfoHM");	
		 }
		 if ( stuinfoHM == null )
		 {
		  stuinfoHM = new HashMap();	
		 }
		 if ( inHM.containsKey("resourceHMap") )
		 {
		  rHMap = (HashMap)inHM.get("resourceHMap");	
		 }
		 if ( rHMap == null )
		 {
		  rHMap = new HashMap();	
		 }
		 // These keys are required; a missing one makes toString throw, and the outer catch ends
		 // the run with an error message.
		 boolean setAsManSchedBool = Boolean.parseBoolean(inHM.get("setAsManSchedBool").toString());
		 Boolean.parseBoolean(inHM.get("isafterfirstdayBool").toString());
		 String yearS = StringUtil.scrub(inHM.get("year").toString());
		 String rdistrictS = StringUtil.scrub(inHM.get("district").toString());
		 String rschoolS = StringUtil.scrub(inHM.get("school").toString());
		 String startdateS = StringUtil.scrub(inHM.get("startdate").toString());
		 String teaS = StringUtil.scrub(rHMap.get("staffname").toString());
		 String crsS = StringUtil.scrub(rHMap.get("coursename").toString());
		 String s1S = StringUtil.scrub(rHMap.get("sem1").toString());
		 String s2S = StringUtil.scrub(rHMap.get("sem2").toString());
		 String s3S = StringUtil.scrub(rHMap.get("sem3").toString());
		 String s4S = StringUtil.scrub(rHMap.get("sem4").toString());
		 String pdS = StringUtil.scrub(rHMap.get("period").toString());
		 String gdS = StringUtil.scrub(rHMap.get("grade").toString());
		 String sectS = StringUtil.scrub(rHMap.get("section").toString());
		 String dowS = StringUtil.scrub(rHMap.get("doweek").toString());
		 String idS = StringUtil.scrub(rHMap.get("id").toString());
		 String rmS = StringUtil.scrub(rHMap.get("room").toString());
		 StringUtil.scrub(rHMap.get("numpds").toString());
		 String stcodeS = StringUtil.scrub( rHMap.get("stcode").toString() );
		 String stdS = "";
		 // standardize grade (pad it out)
		   try
		   {
			 // A one-character grade is padded, e.g. "9" becomes "09", so the delete and insert
			 // match on the padded form. An empty grade stays empty and gdI stays -2.
			 if ( !gdS.equals("") && gdS.length() < 2 )
			 {
			  gdS = "0" + gdS;	 
			 }
		   }
		   catch (Exception e){e.printStackTrace();};
		   int gdI = -2;
		   try
		   {
			if ( gdS != null && !gdS.equals("") ) 
			{
			 gdI = Integer.parseInt(gdS);	
			}
		   }
		   catch (Exception pgd){pgd.printStackTrace();};
		   // course level info
		   try
		   {
			 scCourseUtility cutil = new scCourseUtility();
		   	 // If the course lookup fails, stdS stays empty and no gender restriction applies.
		   	 scCourseRecord crec = cutil.getCourseIncludeObsOrActiveOnly(crsS,rdistrictS,rschoolS,gdI, false,dlink,false,"");
		   	 stdS = crec.getCostd();
		   	 if ( stdS == null )
		   	 {
		   	  stdS = "";	 
		   	 }
		   	 stdS = stdS.trim();
		   	 cutil = null;
		   	 crec = null;
		   }
		   catch (Exception rcourse){rcourse.printStackTrace();};
		
		 // check semester and insert for each
		 int numsemeI = 0;
		 // Only the exact strings "true" or "Y" count; numsemeI ends between 0 and 4.
		 if ( s1S.equals("true") || s1S.equals("Y") )
		 {
		  numsemeI++;	 
		 }
		 if ( s2S.equals("true") || s2S.equals("Y") )
		 {
		  numsemeI++;	 
		 }
		 if ( s3S.equals("true") || s3S.equals("Y") )
		 {
		  numsemeI++;	 
		 }
		 if ( s4S.equals("true") || s4S.equals("Y") )
		 {
		  numsemeI++;	 
		 }
	     scSchedprdRecordUtility srecUtil = new scSchedprdRecordUtility();
	     scSchedMaintUtility sutil = new scSchedMaintUtility();
	     ResultSet resoRS = getresorecs(dlink,yearS,rdistrictS,rschoolS);
	     // With no resource rows, nothing is scheduled, and a message follows two empty vectors.
	     if ( resoRS == null || !resoRS.first() )
	     {
	     	dataV = new Vector(1,1);
	     	dataV.addElement(new Vector(1,1));
	     	dataV.addElement(new Vector(1,1));
	     	dataV.addElement("m001518" + yearS + "m001519" + rdistrictS + "m001520" + rschoolS + "m001521");
	     	return new PamsData(headV,dataV);
	     }
	     HashMap resoHM = new HashMap();
	     try
	     {
	       scMastSchedUtility scu = new scMastSchedUtility();
	       // do/while because first() has already moved to the first row. Rows with an empty
	       // section are skipped; a later row with the same section replaces the earlier one.
	       do
	       {
	        String tsectionS = StringUtil.scrub(resoRS.getString("resection"));
	     	if ( !tsectionS.equals("") )
	     	{
	     	 try
	     	 {
	     	 	HashMap oHM = new HashMap();
	     	 	oHM.put("resultSet",resoRS);
	     	 	oHM.put("coursesHM",null);
	     	 	PamsData tPD = scu.loadSingleRecord(dlink,oHM);
	     	 	oHM = null;
	     	 	resoHM.put(tsectionS,(com.belbetec.PamsDataTypes.Types.scMastSchedRecord)tPD.get_ROWS().elementAt(0));
	     	 	tPD = null;
	     	 }
	     	 catch (Exception e){e.printStackTrace();};
	     	}
	       }
	       while(resoRS.next());
	     }
	     catch (Exception bmap){bmap.printStackTrace();};
	     String mlastsidnoS = "";
	     String ssidnoS = "";
	     Iterator sIT = stuinfoHM.keySet().iterator();
	     while(sIT.hasNext())
	     {
	      ssidnoS = sIT.next().toString();
	      if ( ssidnoS == null )
	      {
	       ssidnoS = "";	 
	      }
	      ssidnoS = ssidnoS.trim();
	      // A key equal to the previous trimmed id is processed only once.
	      if ( !ssidnoS.equals(mlastsidnoS) )
	      {
	       Vector sinfoV = (Vector)stuinfoHM.get(ssidnoS);
           if ( sinfoV == null )
           {
         	 sinfoV = new Vector(1,1);  
           }
	       if ( sinfoV.size() < 1 )
	       {
	        mlastsidnoS = ssidnoS;
	        continue;	
	       }
		   // Each student vector needs at least six elements; a shorter one throws, and the outer
		   // catch stops the remaining students.
		   StringUtil.scrub((sinfoV.elementAt(0).toString()));
		   String sgenderS = StringUtil.scrub((sinfoV.elementAt(2).toString()));
		   String slnameS = StringUtil.scrub(sinfoV.elementAt(3).toString());
		   String sfnameS = StringUtil.scrub(sinfoV.elementAt(4).toString());
		   String smidnameS = StringUtil.scrub(sinfoV.elementAt(5).toString());
		   boolean genderOkBool = true;
		   // Gender is enforced only when the course standard is "M" or "F", in any case; any
		   // other value admits every student.
		   if ( stdS.toUpperCase().equals("M") || stdS.toUpperCase().equals("F") )
		   {
		    if ( !sgenderS.toUpperCase().equals(stdS.toUpperCase()) )
		    {
		     genderOkBool = false;	
		    }
		   }
	       // first delete any existing course
	       try
	       {
	        // This delete runs for every student before the gender and semester checks, so a
	        // student who fails either check loses the course with nothing inserted back.
	        String delS = "delete from schedprd where scyear=? and scdistrict=? and scschool=? and scsidno=? and sccor=? and scgrade=?";
	        PreparedStatement dPS = dlink.prepareStatement(delS,true);
	        dPS.setString(1,yearS);
	        dPS.setString(2,rdistrictS);
	        dPS.setString(3,rschoolS);
	        dPS.setString(4,ssidnoS);
	        dPS.setString(5,crsS);
	        dPS.setString(6,gdS);
	        int dcntI = dPS.executeUpdate();
	        // The delete log is written only when rows were actually removed.
	        if ( dcntI > 0 )
	        {
	      	 try
	      	 {
	      	  scSchedprdRecordUtility srec = new scSchedprdRecordUtility();
	      	  srec.writeToDeleteLog(dlink,srec.buildDelHashMap("Block fast loader - schedule single course",rdistrictS,rschoolS,ssidnoS, "schedprd","Block Fast Loader",yearS,"","","","",crsS,""),SA);
	      	  srec = null;
	      	 }
	      	 catch (Exception e){e.printStackTrace();};	
	        }
	        dPS.close();
	        dPS = null;
	       }
	       catch (Exception e){e.printStackTrace();};
	       if ( numsemeI > 0 && numsemeI < 5 && genderOkBool )
	       {
	       PreparedStatement inschedPS = null;
	       // One schedprd record is inserted per flagged semester, with the semester number 1 to 4
	       // as the block group.
	       for(int nsemeI = 1;nsemeI < 5;nsemeI++)
	       {
	     	if ( ( nsemeI == 1 && (s1S.equals("Y") || s1S.equals("true")) ) || 
	     		 ( nsemeI == 2 && (s2S.equals("Y") || s2S.equals("true")) ) || 
	     		 ( nsemeI == 3 && (s3S.equals("Y") || s3S.equals("true")) ) || 
	     		 ( nsemeI == 4 && (s4S.equals("Y") || s4S.equals("true")) ) )
		     {
	     		// populate schedprd record
	     		try
	     		{
		     	boolean inschedBool = false;
		      	try
		      	{
		       	 // If the check throws, inschedBool stays false.
		       	 inschedBool = srecUtil.checkexisting(false,"","","",true,true,false,dlink,yearS,rdistrictS,rschoolS,ssidnoS,crsS,gdS,false); // very lenient search - many optional parameters 
		      	}
		      	catch (Exception checkexist3){checkexist3.printStackTrace();};
		      	// call method to insert schedprd record for this class and semester and populate insert params
		        String csemeS = "";
		        csemeS += nsemeI;
				HashMap iHM = new HashMap();
				iHM.put("inschedBool", inschedBool);
      	 		iHM.put("setAsManSchedBool", setAsManSchedBool);
      	 		iHM.put("sblknoS","");
      	   		iHM.put("blkgpS",csemeS);
		       	iHM.put("blkcpS", pdS);
				iHM.put("blkroomS", rmS);
      	   		iHM.put("blksectS", sectS);
      	   		iHM.put("blkcorS", crsS);
      	   		iHM.put("blkteaS",teaS);
      	  	 	iHM.put("resogdS", gdS);
      	   		iHM.put("redowS", dowS);
      	 		iHM.put("syearS", yearS);
      	 		iHM.put("sschS", rschoolS);
      			iHM.put("sdistS", rdistrictS);
      			iHM.put("csidnoS", ssidnoS);
      			iHM.put("lnameS", slnameS);
      			iHM.put("fnameS", sfnameS);
      			iHM.put("midnameS", smidnameS);
      			iHM.put("resoidS", idS);
      			iHM.put("stcodeS", stcodeS);
      			iHM.put("logname", lognameS);
      			iHM.put("startdate",startdateS);
		     	insertScheduleRecord(dlink,iHM);

		     	if ( sectS.equals("") )
		     	{
		     		// skip it
		     	}
		     	else // UPDATE COUNTS ONLY if we inserted for this section and semester
		     	{
		     		// csemeS always holds the semester number here, so this branch never runs.
		     		if ( csemeS.equals("") )
		     		{
		     			// do nothing	
		     		}
		     		else
		     		{
		     			  // update resource counts for this section and semester
		     			  String remoteschS = rschoolS;
		     			  String remotedistS = rdistrictS;
		     			  // Without a map entry for the section, the counts update uses the home
		     			  // school and district with record number -1.
		     			  int recnumI = -1;
		     			  // get remote district and school for this section from the map built above
		     			  try
		     			  {
		     			   if ( resoHM != null && resoHM.size() > 0 && resoHM.containsKey(sectS) )
		     			   {
		     			   	com.belbetec.PamsDataTypes.Types.scMastSchedRecord tmrec = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord)resoHM.get(sectS);
		     			   	remoteschS = tmrec.getVocSchool(); 
		     			   	remotedistS = tmrec.getVocDistrict(); 
		     			   	recnumI = tmrec.getRecnum(); // update only this record
		     			   	tmrec = null; 
		     			   	if (remoteschS == null)remoteschS = "";remoteschS = remoteschS.trim();if(remotedistS == null)remotedistS = "";remotedistS = remotedistS.trim();
		     			   }
		     			  }
		     			  catch (Exception getrem){getrem.printStackTrace();};
	 	     			  try
		    	  		  {
	 	     			 	// The count goes up by one for each semester inserted.
	 	     			 	PamsData uPD = updateresocnts(sectS,csemeS, 1, rdistrictS, rschoolS, remoteschS,remotedistS,yearS,dlink,sutil,recnumI);
	 	     			 	try
	 	     			 	{
	 	     			 		if ( uPD != null && uPD.getRowCount() > 0 )
	 	     			 		{
	 	     			 		 // Row 0 is the error flag and row 1 the message; an error is only
	 	     			 		 // logged and scheduling continues.
	 	     			 		 String haserrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());	
	 	     			 		 String errmsgS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
	 	     			 		 if ( haserrS.equals("true") && !errmsgS.equals("") )
	 	     			 		 {
	 	     			 		 	Exception e = new Exception(errmsgS);
                                    miscLogFile.logStackTrace(lognameS,"Block Fast Loader (inserting a single course scheduling)",errmsgS,e.getStackTrace());	    	  		  
                                 }
	 	     			 		}
	 	     			 	}
	 	     			 	catch (Exception e){e.printStackTrace();};
	 	     			 	uPD = null;
		    	  		  }
		    	  		  catch (Exception e){e.printStackTrace();miscLogFile.logStackTrace(lognameS,"Block Fast Loader (inserting a single course scheduling) count update error",e.toString(),e.getStackTrace());};	    	  		  
		      		}
		     	}
	     		}
	     		catch (Exception e)
	     		{     		
	     		 e.printStackTrace();
	     		 miscLogFile.logStackTrace(lognameS,"Block Fast Loader (inserting a single course scheduling)",e.toString(),e.getStackTrace());
	     		 // An insert failure returns at once, leaving the remaining students unprocessed;
	     		 // rows already deleted or inserted for earlier students stay.
	     		 dataV.addElement("Problem scheduling the course. " + e.toString());
	     		 dataV.addElement(permS);
	     		 return new PamsData(headV,dataV);	
	     		}
		     }
	       	} // end semester loop
	       } // end if for total number of semester != 0 and < 5
	      } // end if for new student
	      mlastsidnoS = ssidnoS;
	     } // end student loop
	     srecUtil = null;
	     sutil = null;
		}
		catch(Exception e)
		{
			// Errors from the outer block still return normally, with the message and permission
			// appended.
			e.printStackTrace();
			miscLogFile.logStackTrace(lognameS,"Block Fast Loader (single course scheduling)",e.toString(),e.getStackTrace());
			dataV.addElement("Problem scheduling the course. " + e.toString());
			dataV.addElement(permS);
		}
		return new PamsData(headV,dataV);	
	}

	// remove student block numbers
	public PamsData removeStuBlockNumbers(HashMap inHM,PCLDataLink dlink)
	{
	 // permissions check
	 Vector headV = new Vector(1,1);
	 Vector dataV = new Vector(1,1);
	 String permS = "NA";
	 if ( inHM.containsKey("permissions") ) 
	 {
	  permS = inHM.get("permissions").toString();
	 }
	 permS = StringUtil.scrub(permS);
	 if ( !permS.equals("RW") )
	 {
	  headV.addElement("permerr"); // marker
	  dataV.addElement("m001556");
	  headV.addElement("newperm");
	  dataV.addElement(permS);
	  return new PamsData(headV,dataV);
	 }
	 headV.addElement("errmsg");
	 try
	 {
	 	HashMap stuinfoHM = new HashMap();
	 	if ( inHM.containsKey("stuinfoHM"))
	 	{
	 	 stuinfoHM = (HashMap)inHM.get("stuinfoHM");	
	 	}
	 	if ( stuinfoHM == null )
	 	{
	 	 stuinfoHM = new HashMap();	
	 	}
	 	String inyrS = "", inschS = "", indistS = "";
	 	if ( inHM.containsKey("year"))
	 	{
	 	 inyrS = (String)inHM.get("year");	
	 	}
	 	if ( inHM.containsKey("district"))
	 	{
	 	 indistS = (String)inHM.get("district");	
	 	}
		if ( inHM.containsKey("school"))
		{
	 	 inschS = (String)inHM.get("school");	
	 	}
	 	inyrS = StringUtil.scrub(inyrS);
	 	indistS = StringUtil.scrub(indistS);
	 	inschS = StringUtil.scrub(inschS);
	 	// Year, district and school are all required; none may be empty.
	 	if ( inyrS.equals("") || indistS.equals("") || inschS.equals("") )
	 	{
	 	 dataV = new Vector(1,1);
		 dataV.addElement("m001557");
		 return new PamsData(headV,dataV);	
	 	}
	 	String upS = "update stu0001 set stfloat8=null where styear=? and stdistrict=? and stschool=? and stsidno=?";
        // One statement is reused for every student, with parameters reset on each pass.
        PreparedStatement upstuPS = dlink.prepareStatement(upS,false);
	 	Iterator sIT = stuinfoHM.keySet().iterator();
	 	while(sIT.hasNext())
	 	{
	 	 String sidnoS = StringUtil.scrub(sIT.next().toString());
	 	 if (sidnoS.equals(""))
	 	 {
	 	  continue;	// skip student with no student id (shouldn't happen)
	 	 }
	 	 try
	 	 {
	 	  // A null map value makes toString throw, and that student is skipped.
	 	  String blknoS = StringUtil.scrub(stuinfoHM.get(sidnoS).toString())	;
	 	  if ( !blknoS.equals("") )
	 	  {
		     try
			 {
			    upstuPS.setString(1,inyrS);
			  	upstuPS.setString(2,indistS);
			  	upstuPS.setString(3,inschS);
			  	upstuPS.setString(4,sidnoS);
			    upstuPS.execute();
			 }
			 catch (Exception e){e.printStackTrace();};
	 	  }
	 	 }
	 	 catch (Exception e){e.printStackTrace();};	
	 	} // end process block numbers
	 }
	 catch(Exception e)
	 {
	 	e.printStackTrace();
	 	dataV = new Vector(1,1);
		dataV.addElement("m001557" + e.toString());
		return new PamsData(headV,dataV);	
	 }
	 // Success returns a single empty error message.
	 dataV = new Vector(1,1);
	 dataV.addElement("");
	 return new PamsData(headV,dataV);
	}

	/** This method rebuilds the block records from the matching master schedule sections.
	 *	 @exception Exception.
     *   @return error message and the sections missing from the master schedule, keyed by block number
	 *   @param inHM request values (permissions, blno, year, district, school)
	 *   @param myclink database link
	 *   @param inSA user currently logged on.
	 */
	public PamsData realignBlocksToMSched(HashMap inHM, PCLDataLink myclink, secAdd inSA)throws Exception
	{
		//for each block section found in the master schedule, replace its block records with the master schedule data
		Vector tV = new Vector(1,1);
     	Vector rV = new Vector(1,1);
      	String erS = "";
      	String permS = "NA";
      	if (inHM.containsKey("permissions"))
      	{
      		permS = inHM.get("permissions").toString();
      	}
		permS = StringUtil.scrub(permS);
      	// Anything but "RW", including a missing permissions key, returns permerr and newperm
      	// instead of the usual errmsg and missingsections pair.
      	if(!permS.equals("RW"))
      	{
       		//show perm error
        	tV.addElement("permerr");
        	rV.addElement("m001558");
        	tV.addElement("newperm");
        	rV.addElement(permS);
        	PamsData rtnD = new PamsData(tV,rV);
        	tV = null;
        	rV = null;
        	return rtnD;
      	}
      	// Every later return supplies a message and then a map, in this order.
      	tV.addElement("errmsg");
      	tV.addElement("missingsections");
      	//missing sections are collected per block number
      	HashMap missSectionsHM = new HashMap();
		try
	  	{

	  		//get all block for year,school and district
	  		miscJPAMSUtils mutil = new miscJPAMSUtils(myclink.getConnection());

	  		String myyearS = "";
	  		String scndistrictidS = "";
	  		String scnschoolidS = "";
	  		String singleblockS = "";
	  		// A missing blno, year, district or school key throws here and is caught by the outer
	  		// handler, so the call returns an empty message and an empty map. blno may be empty to
	  		// process all blocks. Otherwise it must parse as an integer, or the select error below
	  		// is returned.
	  		singleblockS = StringUtil.scrub(inHM.get("blno").toString());
	  		myyearS = StringUtil.scrub(inHM.get("year").toString());
			scndistrictidS = StringUtil.scrub(inHM.get("district").toString());
			scnschoolidS = StringUtil.scrub(inHM.get("school").toString());

	  		PreparedStatement blockselPS = null;
	  		ResultSet blocksselRS = null;
	  		try
	  		{
          		// Rows without a section are never read. The order by blno, blresec is what the
          		// last-block and last-section checks in the loop rely on.
          		String myblkfS = "select * from blocks where blyear=? and bldistrict=? and blschool=? and (blresec is not null and blresec <> '') ";
          		if (!singleblockS.equals(""))
          		{
          			myblkfS = myblkfS +"and blno=? ";
          		}
          		myblkfS = myblkfS + "order by blno, blresec";
          		myblkfS =myblkfS.trim();
          		blockselPS  = myclink.prepareStatement(myblkfS,false);
          		myblkfS = null;
          		blockselPS.setString(1,myyearS);
          		blockselPS.setString(2,scndistrictidS);
          		blockselPS.setString(3,scnschoolidS);
          		if (!singleblockS.equals(""))
          		{
          			blockselPS.setInt(4,Integer.parseInt(singleblockS));
          		}
          		blocksselRS = blockselPS.executeQuery();
	  		}
	  		catch (Exception e)
	  		{
         		e.printStackTrace();
         		try
         		{
         			blocksselRS.close();
         			blocksselRS = null;
         		}
         		catch (Exception e1){}
         		try
         		{
         			blockselPS.close();
         			blockselPS = null;
         		}
         		catch (Exception e1){}
         		rV = new Vector(1,1);
        		rV.addElement("m001559 m001519 " +scndistrictidS +" m001520" + scnschoolidS + "  e000000:  "+ e.toString());
        		rV.addElement(new HashMap());
		  		PamsData rtnD = new PamsData(tV,rV);
		  		tV = null;
		  		rV = null;
		  		return rtnD;
	  		}
	  		boolean blkselP = false;

	  		// first() both checks for rows and positions the cursor for the do-while below, which
	  		// needs at least one row.
	  		if(blocksselRS != null)
	  		{
	  			blkselP = blocksselRS.first();
	  		}
	  		if (!blkselP)
	  		{
	  			rV = new Vector(1,1);
        		rV.addElement("m001560 m001519" + scndistrictidS +" m001520 "+ scnschoolidS);
	  			rV.addElement(new HashMap());
		  		PamsData rtnD = new PamsData(tV,rV);
		  		tV = null;
		  		rV = null;
		  		return rtnD;
	  		}
	  		else
	  		{

	  			PreparedStatement mschedPS = null;
	  			ResultSet mschedRS = null;
	  			try
	  			{
	 				String myresoS = "select resection,reteacher,recourse,reperiod, regrade, reroom, remon, retue, rewed, rethu, refri, resat, resemester, resemester2, resemester3, resemester4, redistrict, reschool from resource where reyear = ? and redistrict = ? and reschool = ? and (resection is not null and resection <> '')";
	         		myresoS = myresoS.trim();
	         		mschedPS  = myclink.prepareStatement(myresoS,false);
	         		myresoS = null;
	         		mschedPS.setString(1,myyearS);
	         		mschedPS.setString(2,scndistrictidS);
	         		mschedPS.setString(3,scnschoolidS);
	         		mschedRS = mschedPS.executeQuery();
	  			}
	  			catch (Exception selmscheds)
	  			{
	         		selmscheds.printStackTrace();
	         		try
	         		{
	         			mschedPS.close();
	         			mschedPS = null;
	         		}
	         		catch (Exception e){}
	         		try
	         		{
	         			mschedRS.close();
	         			mschedRS = null;
	         		}
	         		catch (Exception e){}
	         		try
	         		{
	         			blocksselRS.close();
	         			blocksselRS = null;
	         		}
	         		catch (Exception e){}
	         		rV = new Vector(1,1);
	        		rV.addElement("m001559  m001561" + myyearS +"m001519" + scndistrictidS +"m001520"+ scnschoolidS+"  e000000:  "+ selmscheds.toString());
	        		rV.addElement(new HashMap());
			  		PamsData rtnD = new PamsData(tV,rV);
			  		tV = null;
			  		rV = null;
			  		return rtnD;
	  			}
	  			// With no master schedule rows for the year nothing can match, so no block is
	  			// touched.
	  			if (mschedRS == null || !mschedRS.first())
	  			{
	  				rV = new Vector(1,1);
	        		rV.addElement("m001518"+myyearS+"m001519"+ scndistrictidS+"m001520"+scnschoolidS);
		  			rV.addElement(new HashMap());
			  		PamsData rtnD = new PamsData(tV,rV);
			  		tV = null;
			  		rV = null;
			  		return rtnD;
	  			}
	  			else
	  			{
	  				try
	  				{
	  					String lastblksectS = "";
	  					String lastblknoS = "";
	  					String currDateS = "";
	  					currDateS = getLDate();
	  					int blkcounterI = 0;

	  					do
	  					{

	  						String blknoS = "";
	  						String blksectS = "";
	  						String blkteaS = "";
	  						String blkcourseS = "";
	  						String blkcpS = "";
	  						String blksemeS = "";
	  						String blkroomS = "";
	  						String blknameS = "";
	  						String blkhroomS = "";
	  						String blkhrteaS = "";
	  						String blkhrgradeS = "";
	  						String blkhrmiscS = "";
	  						String blkhrcorS = "";
	  						String blkhrcorpdS = "";
	  						String blkhrcorgpS = "";
	  						String blkhrresecS = "";
	  						String blkhrloadS = "";
	  						String blkloadS = "";
	  						String blkdateS = "";
	  						String blkchangeS = "";
	  						String blkcreateS = "";
	  						String blkwriterS = "";
	  						String blknotesS = "";
	  						String blkhrteaidS = "";

	  						blknoS = StringUtil.scrub(blocksselRS.getString("blno"));

	  						// A new block number clears the last section, so a section shared by
	  						// two blocks is rebuilt in each of them.
	  						if (!blknoS.equals(lastblknoS))
	  						{
	  							//means next block
	  							blkcounterI++;
	  							lastblksectS = "";
	  						}
	  						blksectS = StringUtil.scrub(blocksselRS.getString("blresec"));
	  						blksemeS = StringUtil.scrub(blocksselRS.getString("blcorgp"));
	  						blknameS = StringUtil.scrub(blocksselRS.getString("blname"));
	  						blkhroomS = StringUtil.scrub(blocksselRS.getString("blhroom"));
	  						blkhrteaS = StringUtil.scrub(blocksselRS.getString("blhrtea"));
	  						blkhrteaidS = StringUtil.scrub(blocksselRS.getString("blchar0"));
	  						blkhrgradeS = StringUtil.scrub(blocksselRS.getString("blhrgrade"));
	  						blkhrmiscS = StringUtil.scrub(blocksselRS.getString("blhrmisc"));
	  						blkhrcorS = StringUtil.scrub(blocksselRS.getString("blhrcor"));
	  						blkhrcorpdS = StringUtil.scrub(blocksselRS.getString("blhrcorpd"));
	  						blkhrcorgpS = StringUtil.scrub(blocksselRS.getString("blhrcorgp"));
	  						blkhrresecS = StringUtil.scrub(blocksselRS.getString("blhrresec"));
	  						blkhrloadS = StringUtil.scrub(blocksselRS.getString("blhrload"));
	  						if (blkhrloadS.equals(""))
	  						{
	  							blkhrloadS = "0";
	  						}
	  						blkloadS = StringUtil.scrub(blocksselRS.getString("blload"));
	  						if (blkloadS.equals(""))
	  						{
	  							blkloadS = "0";
	  						}

	  						blkdateS = StringUtil.scrub(blocksselRS.getString("bldate"));
	  						blkchangeS = StringUtil.scrub(blocksselRS.getString("blchange"));
	  						blkcreateS = StringUtil.scrub(blocksselRS.getString("blcreate"));
	  						blkwriterS = StringUtil.scrub(blocksselRS.getString("blwriter"));
	  						blknotesS = StringUtil.scrub(blocksselRS.getString("blnotes"));

	  						try
	  						{
								// The master schedule cursor is rewound for every block section
								// and scanned from the top. Only the first row whose resection
								// matches is used.
								if (mschedRS != null && mschedRS.first())
								{
									// Rows arrive ordered by blno then blresec, so repeat rows for
									// a section in the same block sit together. Only the first of
									// them is processed: its delete has already removed all of
									// that section's records, and the inserts rebuild them from
									// the master schedule. Block fields such as name and homeroom
									// come from that first row.
									if (!lastblksectS.equals(blksectS))
									{
										boolean mschednotfoundBool = true;
										boolean foundmschedrecBool = false;
										do
										{
											String mssectS = "";
											//get section from mastershedule
											mssectS = StringUtil.scrub(mschedRS.getString("resection"));
											if (mssectS.equals(blksectS))
											{
												foundmschedrecBool = true;
												mschednotfoundBool = false;
												//sections equal, rebuild the block records
												//delete current blocks records if any
												PreparedStatement blkdelPS = null;
												try
												{
													String blkdelS = "delete from blocks where blyear=? and bldistrict=? and blschool=? and blresec=? and blno="+blknoS;
													blkdelPS = myclink.prepareStatement(blkdelS,false);
													blkdelS = null;
													blkdelPS.setString(1,myyearS);
													blkdelPS.setString(2,scndistrictidS);
													blkdelPS.setString(3,scnschoolidS);
													blkdelPS.setString(4,blksectS);
													int dcntI = blkdelPS.executeUpdate();
													// The delete log is written only when rows were
													// actually removed. A failed log write or a failed
													// delete is printed and the rebuild still goes on.
													if (dcntI > 0)
													{
														try
														{
															//log delete
															scSchedprdRecordUtility srec = new scSchedprdRecordUtility();
															srec.writeToDeleteLog(myclink,srec.buildDelHashMap("Block fast loader - delete block ("+blknoS+")",scndistrictidS,scnschoolidS,"","blocks","Block Fast Loader",myyearS,blksectS,"","","","",""),inSA);
															srec = null;
															srec = null;
														}
														catch (Exception e)
														{
															e.printStackTrace();
														}
													}
												}
												catch (Exception e)
												{
							                		e.printStackTrace();
												}

												String mss1S = "";
												String mss2S = "";
												String mss3S = "";
												String mss4S = "";
												String mscpS = "";
												String msroomS = "";
												String mscourseS = "";
												String msteaS = "";
												String msmonS = "";
												String mstueS = "";
												String mswedS = "";
												String msthuS = "";
												String msfriS = "";
												String mssatS = "";
												try
												{
													mss1S = StringUtil.scrub(mschedRS.getString("resemester"));
													mss2S = StringUtil.scrub(mschedRS.getString("resemester2"));
													mss3S = StringUtil.scrub(mschedRS.getString("resemester3"));
													mss4S = StringUtil.scrub(mschedRS.getString("resemester4"));
													mscpS = StringUtil.scrub(mschedRS.getString("reperiod"));
													msroomS = StringUtil.scrub(mschedRS.getString("reroom"));
													mscourseS = StringUtil.scrub(mschedRS.getString("recourse"));
													msteaS = StringUtil.scrub(mschedRS.getString("reteacher"));
													msmonS = StringUtil.scrub(mschedRS.getString("remon"));
													mstueS = StringUtil.scrub(mschedRS.getString("retue"));
													mswedS = StringUtil.scrub(mschedRS.getString("rewed"));
													msthuS = StringUtil.scrub(mschedRS.getString("rethu"));
													msfriS = StringUtil.scrub(mschedRS.getString("refri"));
													mssatS = StringUtil.scrub(mschedRS.getString("resat"));

													// get day of week as single letters
													String mydowS = "";
													// Letters are appended in Monday-to-Saturday order,
													// with R for Thursday. For example, remon, rewed and
													// refri set to "Y" give "MWF". With no flags set the
													// string stays empty.
													if (msmonS.equals("Y"))
													{
														mydowS = "M";
													}
													if (mstueS.equals("Y"))
													{
														mydowS = mydowS + "T";
													}
													if (mswedS.equals("Y"))
													{
														mydowS = mydowS + "W";
													}
													if (msthuS.equals("Y"))
													{
														mydowS = mydowS + "R";
													}
													if (msfriS.equals("Y"))
													{
														mydowS = mydowS + "F";
													}
													if (mssatS.equals("Y"))
													{
														mydowS = mydowS + "S";
													}

													// create insert string
													String blkinsS ="insert into blocks (blno,blname,blhroom,blhrtea,blhrgrade,blhrmisc,blhrcor,blhrcorpd,blhrresec,blhrload,blcorpd,blroom,blcor,bltea,blload,blresec,bldow,bldate,bldistrict,blschool, blyear,blchange,blcreate,blwriter,blnotes,blhrcorgp,blcorgp,blchar0) values ("+blknoS+",?,?,?,?,?,?,?,?,";
													blkinsS = blkinsS + "?,?,?,?,?,?,?,?,";
													blkinsS += "to_date(?,'MM/DD/YYYY'),?,?,?,";
													blkinsS += "?,?,?,?,?,?,?)";

													// Values are cut to the column widths before
													// binding. District, school and year are overwritten
													// with their trimmed forms, so later deletes,
													// inserts and messages in this call use the trimmed
													// values.
													blknameS = mutil.trimData(blknameS,25);
													blkhroomS = mutil.trimData(blkhroomS,9);
													blkhrteaS = mutil.trimData(blkhrteaS,25);
													blkhrgradeS = mutil.trimData(blkhrgradeS,3);
													blkhrmiscS = mutil.trimData(blkhrmiscS,16);
													blkhrcorS = mutil.trimData(blkhrcorS,16);
													blkhrcorpdS = mutil.trimData(blkhrcorpdS,2);
													blkhrresecS = mutil.trimData(blkhrresecS,12);
													mscpS = mutil.trimData(mscpS,2);
													msroomS = mutil.trimData(msroomS,9);
													mscourseS = mutil.trimData(mscourseS,25);
													msteaS = mutil.trimData(msteaS,25);
													mssectS = mutil.trimData(mssectS,12);
													mydowS = mutil.trimData(mydowS,9);
													scndistrictidS = mutil.trimData(scndistrictidS,4);
													scnschoolidS = mutil.trimData(scnschoolidS,12);
													myyearS = mutil.trimData(myyearS,4);
													blkwriterS = mutil.trimData(blkwriterS,12);
													blkhrteaidS = mutil.trimData(blkhrteaidS,9);

													// blchange and blcreate both get this single
													// timestamp.
													Timestamp tm = new Timestamp(new Date().getTime());

													PreparedStatement blkinsPS = myclink.prepareStatement(blkinsS,false);
							            			blkinsPS.setString(1,blknameS);
							            			blkinsPS.setString(2,blkhroomS);
							            			blkinsPS.setString(3,blkhrteaS);
							            			blkinsPS.setString(4,blkhrgradeS);
							            			blkinsPS.setString(5,blkhrmiscS);

							            			blkinsPS.setString(6,blkhrcorS);
							            			blkinsPS.setString(7,blkhrcorpdS);
							            			blkinsPS.setString(8,blkhrresecS);
							            			// blhrload and blload default to "0" when empty. Any
							            			// other non-numeric value throws here and is caught
							            			// by the handler for this section, so the section
							            			// gets no new records although its old ones were
							            			// deleted above.
							            			blkinsPS.setInt(9,Integer.parseInt(blkhrloadS));
							            			blkinsPS.setString(10,mscpS);
							            			blkinsPS.setString(11,msroomS);
							            			blkinsPS.setString(12,mscourseS);
							            			blkinsPS.setString(13,msteaS);
							            			blkinsPS.setInt(14,Integer.parseInt(blkloadS));
							            			blkinsPS.setString(15,mssectS);
							            			blkinsPS.setString(16,mydowS);
							            			blkinsPS.setString(17,currDateS);

							            			blkinsPS.setString(18,scndistrictidS);
							            			blkinsPS.setString(19,scnschoolidS);
							            			blkinsPS.setString(20,myyearS);
							            			blkinsPS.setTimestamp(21,tm);
							            			blkinsPS.setTimestamp(22,tm);
							            			blkinsPS.setString(23,blkwriterS);
							            			blkinsPS.setString(24,blknotesS);
												//insert one record per semester flagged in the master schedule
							            			if (mss1S.equals("Y"))
							            			{
							            				// One row is inserted per semester flagged Y, with
							            				// blhrcorgp and blcorgp both set to that semester
							            				// number. The same statement is reused and only
							            				// parameters 25 to 27 change. If none of the four
							            				// flags is Y, the section's records are deleted and
							            				// nothing is inserted.
							            				blkinsPS.setString(25,"1");
							            				blkinsPS.setString(26,"1");
							            				blkinsPS.setString(27,blkhrteaidS);
							            				try
							            				{
							            						//execute insert block
							            						//this is for semester 1
							            						blkinsPS.executeUpdate();
							            				}
							            				catch (Exception e)
							            				{
								                			e.printStackTrace();
								                			// A failed insert does not stop the inserts for the
								                			// other semesters.
								                			erS ="m001563"+"m001562  " + mssectS + "\n" + "m001519 " + scndistrictidS   + "\n" + "m001520 " + scnschoolidS+"\n";
							            				}
							            			}

							            			if (mss2S.equals("Y"))
							            			{
							            				blkinsPS.setString(25,"2");
							            				blkinsPS.setString(26,"2");
							            				blkinsPS.setString(27,blkhrteaidS);
							            				try
							            				{
							            						//execute insert block
							            						blkinsPS.executeUpdate();
							            				}
							            				catch (Exception e)
							            				{
								                			e.printStackTrace();
								                			erS ="m001564"+"m001562  " + mssectS + "\n" + "m001519 " + scndistrictidS   + "\n" + "m001520 " + scnschoolidS+"\n";
							            				}
							            			}

							            			if (mss3S.equals("Y"))
							            			{
							            				blkinsPS.setString(25,"3");
							            				blkinsPS.setString(26,"3");
							            				blkinsPS.setString(27,blkhrteaidS);
							            				try
							            				{
															//this is for semester 3
							            						//execute insert block
							            						blkinsPS.executeUpdate();
							            				}
							            				catch (Exception e)
							            				{
								                			e.printStackTrace();
								                			erS ="m001565"+"m001562  " + mssectS + "\n" + "m001519 " + scndistrictidS   + "\n" + "m001520 " + scnschoolidS+"\n";
							            				}
							            			}

							            			if (mss4S.equals("Y"))
							            			{
							            				blkinsPS.setString(25,"4");
							            				blkinsPS.setString(26,"4");
							            				blkinsPS.setString(27,blkhrteaidS);
							            				try
							            				{
							            						//execute insert block
							            						blkinsPS.executeUpdate();
							            				}
							            				catch (Exception e)
							            				{
								                			e.printStackTrace();
								                			erS ="m001566"+"m001562  " + mssectS + "\n" + "m001519 " + scndistrictidS   + "\n" + "m001520 " + scnschoolidS+"\n";
							            				}
							            			}
					 							 }
					 							 catch (Exception e)
					 							 {
					                				 e.printStackTrace();
					 							 }
					 						}
				                		}
				                		while (mschednotfoundBool && mschedRS.next());

				                		// Missing sections are grouped by block number, and each
				                		// section is listed once per block. The map holds copies
				                		// of the vectors.
				                		if (!foundmschedrecBool)
				                		{
				                			if (missSectionsHM.containsKey(blknoS))
				                			{
				                				Vector eV = (Vector)missSectionsHM.get(blknoS);
				                				if (eV == null)
				                				{
				                					eV = new Vector(1,1);
				                				}
				                				if (!eV.contains(blksectS))
				                				{
				                					eV.addElement(blksectS);
		                							missSectionsHM.put(blknoS,(Vector)eV.clone());
		                						}
		                						eV = null;
		                					}
		                					else
		                					{
		                						Vector eV = new Vector(1,1);
		                						eV.addElement(blksectS);
		                						missSectionsHM.put(blknoS,(Vector)eV.clone());
		                						eV = null;
		                					}
		                				}
		                			}
		                		}
		                	}
		                	catch (Exception readmsched)
		                	{
		                		readmsched.printStackTrace();
		                	}

		                	lastblksectS = blksectS;
		                	lastblknoS = blknoS;

		          		}
		          		while (blocksselRS.next());
	  				}
	  				catch (Exception procblks)
	  				{
	  					// An error while walking the blocks stops the remaining blocks, but the
	  					// sections collected so far are still returned.
	  					procblks.printStackTrace();
	  				}
	  			}
  			}
  		}
  		catch (Exception alblk)
  		{
  			alblk.printStackTrace();
  		}

	  	rV = new Vector(1,1);
        // Errors inside the loop are only printed, so the message is always empty here.
        rV.addElement("");
        rV.addElement(missSectionsHM);
        PamsData rtnD = new PamsData(tV,rV);
        tV = null;
        rV = null;
        return rtnD;
   }

	public PamsData getRosterForABlock(HashMap inHM, PCLDataLink dlink) throws Exception {

		Vector headV = new Vector(1,1);
		Vector rowsV = new Vector(1,1);
		headV.addElement("lastname");
		headV.addElement("firstname");
		headV.addElement("grade");
		headV.addElement("race");
		headV.addElement("blno");
		headV.addElement("sidno");
		headV.addElement("homeroom");
		headV.addElement("district");
		headV.addElement("school");
		headV.addElement("sisschool");
		headV.addElement("teacher");
		headV.addElement("section");
		headV.addElement("classperiod");
		headV.addElement("stateid");
		
		//basic variables
		String schoolYearS 		= (String)inHM.get("year");
		String districtS 		= (String)inHM.get("schooldistrict");
		String schoolS 			= (String)inHM.get("schoolnumber");
		String blocknoS			= (String)inHM.get("blno");
		Date asofdateD 			= (Date)inHM.get("asofdate");
		String asofdateS 		= "";
		if (asofdateD != null) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				asofdateS = sdf.format(asofdateD);
				if (asofdateS == null) {
					asofdateS = "";
				}
				asofdateS = asofdateS.trim();
				sdf = null;
			}
			catch (Exception gdate) {
				gdate.printStackTrace();
				asofdateS = "";
			}
		}
		
		//scrub key variables
		schoolYearS =  StringUtil.scrub(schoolYearS);
		districtS 	=  StringUtil.scrub(districtS);
		schoolS 	=  StringUtil.scrub(schoolS);
		asofdateS 	=  StringUtil.scrub(asofdateS);
		blocknoS 	=  StringUtil.scrub(blocknoS);
		// activeonly must be present in inHM, or toString throws and the method fails.
		boolean activeOnlyBool = Boolean.parseBoolean(inHM.get("activeonly").toString());
		Boolean.parseBoolean(inHM.get("websorting").toString());
		
		//get the students assigned to the block number (stfloat8 holds 14.<block number>)
		String stuqS = "SELECT stlname,stfname,stgrade,stsidno,sthomeroom,stsisschool,stethnic,ststateid " +
			" , staliastitle, staliasfname, staliaslname, staliasmidname, staliassuffix " +
			" FROM stu0001 WHERE styear=? and stdistrict=? and stschool=? and stfloat8=?";
		
		boolean useasofdateBool = false;
		//if we should only be concerned with students enrolled as of a particular day,
		//then adjust the SQL accordingly
		if (activeOnlyBool && !asofdateS.equals("")) {
			// The as-of date is placed into the SQL as MM/dd/yyyy. It applies only when activeonly
			// is true and a date was given. A student counts if entered on or before that day and
			// not left by it.
			stuqS = stuqS + " and (stedate is null or stedate<='"+asofdateS+"') ";
			stuqS = stuqS + " and (stldate is null or stldate>'"+asofdateS+"') ";
			useasofdateBool = true;
		}
		stuqS = stuqS + " order by stlname,stfname";
		PreparedStatement bPS 		= dlink.prepareStatement(stuqS,false);
		bPS.setString(1,schoolYearS);
		bPS.setString(2,districtS);
		bPS.setString(3,schoolS);
		// The roster's block is stored in stfloat8 as 14.<block number>, so block "3" is bound as
		// 14.3. An empty block number parses as 14.0, and a non-numeric one throws out of this
		// method.
		bPS.setDouble(4,Double.parseDouble("14."+blocknoS));
		ResultSet sRS = bPS.executeQuery();
		// first() returning false means no rows, and rowsV stays empty.
		if (sRS != null && sRS.first()) {
			Vector tmpV = new Vector(1,1);
			do {
				String lnameS 			= StringUtil.scrub(sRS.getString("stlname"));
				String fnameS 			= StringUtil.scrub(sRS.getString("stfname"));
				String gradeS 			= StringUtil.scrub(sRS.getString("stgrade"));
				String sidnoS 			= StringUtil.scrub(sRS.getString("stsidno"));
				String hroomS 			= StringUtil.scrub(sRS.getString("sthomeroom"));
				String sisschoolS 		= StringUtil.scrub(sRS.getString("stsisschool"));
				String ethnicS 			= StringUtil.scrub(sRS.getString("stethnic"));
				String stateidS 		= StringUtil.scrub(sRS.getString("ststateid"));
				StringUtil.scrub(sRS.getString("staliaslname"));
				StringUtil.scrub(sRS.getString("staliasfname"));
				StringUtil.scrub(sRS.getString("staliasmidname"));
				StringUtil.scrub(sRS.getString("staliassuffix"));
				StringUtil.scrub(sRS.getString("staliastitle"));
				// A one-character grade is padded with a leading zero, so "9" becomes "09" and
				// sorts with two-digit grades.
				if (!gradeS.equals("") && gradeS.length()<2) {
					gradeS = "0"+gradeS;
				}
				tmpV = new Vector(1,1);
				tmpV.addElement(lnameS);
				tmpV.addElement(fnameS);
				tmpV.addElement(gradeS);
				tmpV.addElement(ethnicS);
				tmpV.addElement(blocknoS);
				tmpV.addElement(sidnoS);
				tmpV.addElement(hroomS);
				tmpV.addElement(districtS);
				tmpV.addElement(schoolS);
				tmpV.addElement(sisschoolS);
				// Teacher, section and class period are left blank in roster rows.
				tmpV.addElement("");
				tmpV.addElement("");
				tmpV.addElement("");
				tmpV.addElement(stateidS);
				
				rowsV.addElement((Vector)tmpV.clone());
				tmpV = null;
				
			} while (sRS.next());
		}
		sRS = null;
		bPS = null;
		
		// With no students, one all-blank row is returned, one entry per header (14). Callers
		// therefore always get at least one row.
		if (rowsV.size() < 1) {
			Vector trowsV = new Vector(1,1);
			for (int hI=0;hI<headV.size();hI++) {
				trowsV.addElement("");
			}
			rowsV.add((Vector)trowsV.clone());
		}
		return new PamsData(headV,rowsV);
	}

	/**
	 * Reinitializes the resource counts for a section and returns an error flag and message
	 */
	public PamsData updateresocnts(String insectS, String insemeS, int upcntI, String indistS, String inschS,
									String remoteschS, String remotedistS, String yearS, PCLDataLink dlink, scSchedMaintUtility sutil, int recnumI) {
		PamsData uPD = new PamsData();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("haserr");
		headV.addElement("errmsg");
		dataV.addElement("false");
		dataV.addElement("");
		try {
			// The header is set before any other step, so every return carries the haserr/errmsg
			// columns.
			uPD.set_HEADER((Vector)headV.clone());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			//if the util has not been sent in, create it
			if (sutil == null) {
				sutil =  new scSchedMaintUtility();
			}
			
			//scrub key variables
			yearS 			= StringUtil.scrub(yearS);
			insemeS 		= StringUtil.scrub(insemeS);
			insectS 		= StringUtil.scrub(insectS);
			indistS 		= StringUtil.scrub(indistS);
			inschS 			= StringUtil.scrub(inschS);
			// A missing key value or a zero count is not an error. It returns the "false"/"" flag
			// without touching counts.
			if (yearS.equals("") || 
				insemeS.equals("") ||
				inschS.equals("") || 
				insectS.equals("") || 
				indistS.equals("") ||
				upcntI == 0) {
				//return this vector indicating that no error has been encountered
				dataV = new Vector(1,1);
				dataV.addElement("false");
				dataV.addElement("");
				uPD.set_ROWS((Vector)dataV.clone());
				return uPD;
			}
			
			//scrub remote variables
			remoteschS 		= StringUtil.scrub(remoteschS);
			if (remoteschS.equals("")) {
				remoteschS = inschS;
			}
			remotedistS 	= StringUtil.scrub(remotedistS);
			if (remotedistS.equals("")) {
				remotedistS = indistS;
			}
			
			reMastEditorLogic rlogic = new reMastEditorLogic();
			try {
				SimpleDateFormat dateform = new SimpleDateFormat();
				String dateformat = "MM/dd/yyyy";
				String currdate = null;
				GregorianCalendar realDate= new GregorianCalendar();

				dateform.applyPattern(dateformat);
				currdate = dateform.format(realDate.getTime());
				realDate = null;
				dateform = null;
				dateformat = null;
			
				HashMap initHM = new HashMap();
				initHM.put("year",yearS);
				initHM.put("district",indistS);
				initHM.put("resourceDatabase","resource");
				initHM.put("section",insectS);
				initHM.put("activeDate","");
				initHM.put("initAllSchoolsBool",false);
				initHM.put("activeOnlyBool",true);
				initHM.put("testRemoteBool",true);
				initHM.put("school",inschS);
				initHM.put("initializingBool",false);
				initHM.put("autoSchedBool",false);
				initHM.put("autoschedOrigin","");
				initHM.put("whoran","");
				initHM.put("timeran","");
				initHM.put("uprecnumI",recnumI);
				initHM.put("upcntvalI",upcntI);
				initHM.put("semesterS",insemeS);
				PamsData iPD = rlogic.initializeCounts(initHM,dlink);
				if (iPD != null && iPD.getRowCount()>0) {
					try {
						// The first two row elements are read as the error flag and message. An
						// error is reported only when the flag is "true" and the message is not
						// empty.
						String haserrS = StringUtil.scrub(iPD.get_ROWS().elementAt(0).toString());
						String errmsgS = StringUtil.scrub(iPD.get_ROWS().elementAt(1).toString());
						if (haserrS.equals("true") && !errmsgS.equals("")) {
							dataV = new Vector(1,1);
							dataV.addElement(haserrS);
							dataV.addElement(errmsgS);
							uPD.set_ROWS((Vector)dataV.clone());
							return uPD;
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				iPD = null;
				rlogic = null;
				return uPD;
			}
			catch (Exception e) {
				e.printStackTrace();
				dataV = new Vector(1,1);
				dataV.addElement("true");
				// The message is the fixed code prefix followed by the exception text, with the
				// flag set to "true".
				dataV.addElement("m001567"+e.toString());
				uPD.set_ROWS((Vector)dataV.clone());
				return uPD;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			dataV = new Vector(1,1);
			dataV.addElement("true");
			dataV.addElement("m001567"+e.toString());
			uPD.set_ROWS((Vector)dataV.clone());
			return uPD;
		}
	}

	/**
	 * Clears the block number (stfloat8) of one student
	 */
	public void clearStudentBlockno(String yearS, String districtS, String schoolS, String sidnoS, PCLDataLink dlink) {
		PreparedStatement removePS = null;
		// Errors are printed and swallowed, so callers get no signal that the block number was not
		// cleared.
		try {
			try {
				String removeS = "update stu0001 set stfloat8=null where styear=? and stdistrict=? and stschool=? and stsidno=? ";
				removePS = dlink.prepareStatement(removeS, false);
				removePS.setString(1, yearS);
				removePS.setString(2, districtS);
				removePS.setString(3, schoolS);
				removePS.setString(4, sidnoS);
				removePS.executeUpdate();
			}
			catch (Exception removeblkerr) {
				removeblkerr.printStackTrace();
			}
		}
		catch (Exception removerrall) {
			removerrall.printStackTrace();
		}
		removePS = null;
	}

	/**
	 * Deletes the student's schedule records, optionally limited to a section or to the block's
	 * records and sections, and logs the deletion
	 */
	public void deleteStuSchedRecs(String yearS, String districtS, String schoolS, String sidnoS, 
											PCLDataLink dlink, String sectionS, String reschedActionS, 
											String blocknoS, String blocksectlistS, secAdd SA, String runtypeS) {
		PreparedStatement schedPS = null;
		try {
			String delschedS = "delete from schedprd where scyear = ? and scdistrict = ? and scschool = ? and scsidno = ? ";
			//option to explicitly delete by a section given
			if (!sectionS.equals("")) {
				delschedS = delschedS + " and scsec=?";
			}
			// The block filter is applied only for the sections-only reschedule action with a
			// non-empty block number. Otherwise all of the student's records are deleted, or only
			// those of sectionS.
			boolean byBlockBool = reschedActionS.equals(getSectionsOnlyString()) && !blocknoS.equals("");
			Vector blocksectV = new Vector(1,1);
			if (byBlockBool) {
				blocksectlistS = blocksectlistS == null ? "" : blocksectlistS.trim();
				// Block records are matched on scfloat9 as text against the "7.<block number>"
				// string bound below. This clause is OR'ed with the section list and closed at the
				// end of the block.
				delschedS = delschedS + "and ((scfloat9 is not null and scfloat9::text = ? ) ";
				if (!blocksectlistS.equals("")) {
					blocksectV = splitSectionList(blocksectlistS);
				}
				if (blocksectV.size() > 0) {
					StringBuilder markSB = new StringBuilder();
					for (int mI = 0; mI < blocksectV.size(); mI++) {
						// One placeholder per parsed section, so the number of binds below matches
						// the IN list.
						markSB.append(mI == 0 ? "?" : ",?");
					}
					delschedS = delschedS +" or (scsec in ("+markSB.toString()+"))  ";
				}
				delschedS = delschedS +") ";
			}
			schedPS = dlink.prepareStatement(delschedS, false);
			schedPS.setString(1,yearS);
			schedPS.setString(2,districtS);
			schedPS.setString(3,schoolS);
			schedPS.setString(4,sidnoS);
			// Parameter positions shift with the optional filters. The block value goes at 5, or
			// at 6 when a section is given, and the block sections follow it. Example: a section
			// plus three block sections binds the block at 6 and the sections at 7 through 9.
			int blockparamI = 5;
			if (!sectionS.equals("")) {
				//option to explicitly delete by a section given
				schedPS.setString(5,sectionS);
				blockparamI = 6;
			}
			if (byBlockBool) {
				schedPS.setString(blockparamI,"7."+blocknoS);
				for (int sI = 0; sI < blocksectV.size(); sI++) {
					schedPS.setString(blockparamI + 1 + sI, (String)blocksectV.elementAt(sI));
				}
			}
			
			int dcntI = schedPS.executeUpdate();
			// The delete log is written only when at least one record was removed.
			if (dcntI>0) {
				try {
					scSchedprdRecordUtility srec = new scSchedprdRecordUtility();
					String reasonS = "Block fast loader - scheduling students - removes all schedule if section and course are empty";
					try {
						// blocksectlistS may be null when the block filter is off. This try
						// absorbs that case, so the log entry is still written.
						if (!blocksectlistS.equals("")) {
							reasonS = reasonS + " deleting for block numbers:  ("+blocksectlistS+")";
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					
					if (!runtypeS.equals("")) {
						reasonS = reasonS + " "+runtypeS;
					}
					srec.writeToDeleteLog(dlink,srec.buildDelHashMap(reasonS, districtS, schoolS, sidnoS, "schedprd", "Block Fast Loader", yearS, sectionS, "", "", "", "", ""), SA);
					srec = null;
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		catch (Exception dsched) {
			dsched.printStackTrace();
		}
		schedPS = null;
	}

    /**
     * split a comma separated section list (optionally single quoted) into its values.
     */
    private Vector<String> splitSectionList(String listS) {
        Vector<String> valuesV = new Vector<>(1, 1);
        // The limit -1 keeps trailing empty values, so "'A','B'," yields "A", "B" and "".
        for (String partS : listS.split(",", -1)) {
            String valS = partS.trim();
            if (valS.length() >= 2 && valS.startsWith("'") && valS.endsWith("'")) {
                // Doubled quotes inside a quoted value are unescaped, so "'O''N'" becomes O'N.
                valS = valS.substring(1, valS.length() - 1).replace("''", "'");
            }
            valuesV.addElement(valS);
        }
        return valuesV;
    }

	/**
	 * Inserts a schedule record built from the values in inHM and updates the schedule change audit
	 * @param dlink
	 * @param inHM
	 */
	public void insertScheduleRecord(PCLDataLink dlink, HashMap inHM) {
		PreparedStatement inschedPS = null;
		
		miscJPAMSUtils mutil = new miscJPAMSUtils(dlink.getConnection());
			
		try {
			// Every key read here must exist in inHM. A missing one throws, is caught below, and
			// nothing is inserted.
			boolean inschedBool 	= Boolean.parseBoolean(inHM.get("inschedBool").toString());
			boolean setAsManSchedBool = Boolean.parseBoolean(inHM.get("setAsManSchedBool").toString());
			String sblknoS 			= StringUtil.scrub(inHM.get("sblknoS").toString());
			String blkgpS 			= StringUtil.scrub(inHM.get("blkgpS").toString());
			String blkcpS 			= StringUtil.scrub(inHM.get("blkcpS").toString());  
			String blkroomS 		= StringUtil.scrub(inHM.get("blkroomS").toString());
			String blksectS 		= StringUtil.scrub(inHM.get("blksectS").toString());
			String blkcorS 			= StringUtil.scrub(inHM.get("blkcorS").toString());
			String blkteaS 			= StringUtil.scrub(inHM.get("blkteaS").toString());
			String resogdS 			= StringUtil.scrub(inHM.get("resogdS").toString());
			String redowS 			= StringUtil.scrub(inHM.get("redowS").toString());
			String syearS 			= StringUtil.scrub(inHM.get("syearS").toString());
			String sschS 			= StringUtil.scrub(inHM.get("sschS").toString());
			String sdistS 			= StringUtil.scrub(inHM.get("sdistS").toString());
			String csidnoS 			= StringUtil.scrub(inHM.get("csidnoS").toString());
			String lnameS 			= StringUtil.scrub(inHM.get("lnameS").toString());
			String fnameS 			= StringUtil.scrub(inHM.get("fnameS").toString());
			String midnameS 		= StringUtil.scrub(inHM.get("midnameS").toString());
			String resoidS 			= StringUtil.scrub(inHM.get("resoidS").toString());
			String stcodeS 			= StringUtil.scrub(inHM.get("stcodeS").toString());
			
			String lognameS 		= StringUtil.scrub(inHM.get("logname").toString());
			String startdateS 		= StringUtil.scrub(inHM.get("startdate").toString());
			java.sql.Date startdateSQD = this.convertStartDate(startdateS, dlink);
			
			String flt9 = "?";
			Date tdate = new Date();
			SimpleDateFormat hf = new SimpleDateFormat("HH:mm");
			String changeTime = hf.format(tdate);
			String insschedS = "insert into schedprd (scgrdprd, scclsprd, scclsrm, scsec," +
								"sccor, sctea, scgrade, scdow, "+
								" scyear, scschool, scdistrict, scsidno, " +
								" sclname, scfsname, scmidname, scchar8, scfloat9, scstaffnum, sccorcode, scschtype," +
								"scfloat6,scchangestartdate,scuserchange,scscheddate,sctimechange) ";
			if (inschedBool) {
				// scschtype is 'A' when inschedBool is set, otherwise an empty string.
				insschedS = insschedS + "VALUES (?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,"+flt9+",?,?,'A'";
			}
			else {
				insschedS = insschedS + "VALUES (?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,"+flt9+",?,?,'' ";
			}
			String flt6 = "null";
			if (setAsManSchedBool) {
				// scfloat6 gets this literal only when setAsManSchedBool is set. Otherwise it is
				// null.
				flt6 = "'12.22'";
			}
			// scscheddate is the database's current date, and sctimechange is the HH:mm of this
			// call.
			insschedS = insschedS + ","+flt6+",?,?,current_date,'"+changeTime+"')";
			//trim to truncation points
			blkgpS  		= mutil.trimData(blkgpS,2);
			blkcpS  		= mutil.trimData(blkcpS,2);
			blkroomS 		= mutil.trimData(blkroomS,6);
			blksectS 		= mutil.trimData(blksectS,12);
			blkcorS 		= mutil.trimData(blkcorS,16);
			blkteaS 		= mutil.trimData(blkteaS,25);
			resogdS 		= mutil.trimData(resogdS,3);
			redowS 			= mutil.trimData(redowS,7);
			syearS 			= mutil.trimData(syearS,4);
			sschS 			= mutil.trimData(sschS,9);
			sdistS 			= mutil.trimData(sdistS,6);
			csidnoS 		= mutil.trimData(csidnoS,9);
			lnameS 			= mutil.trimData(lnameS,25);
			fnameS 			= mutil.trimData(fnameS,25);
			midnameS 		= mutil.trimData(midnameS,25);
			resoidS 		= mutil.trimData(resoidS,9);
			stcodeS 		= mutil.trimData(stcodeS,12);
			lognameS 		= mutil.trimData(lognameS,50);
			inschedPS = dlink.prepareStatement(insschedS,false);
			inschedPS.setString(1,blkgpS);
			inschedPS.setString(2,blkcpS);
			inschedPS.setString(3,blkroomS);
			inschedPS.setString(4,blksectS);
			inschedPS.setString(5,blkcorS);
			inschedPS.setString(6,blkteaS);
			inschedPS.setString(7,resogdS);
			inschedPS.setString(8,redowS);
			inschedPS.setString(9,syearS);
			inschedPS.setString(10,sschS);
			inschedPS.setString(11,sdistS);
			inschedPS.setString(12,csidnoS);
			inschedPS.setString(13,lnameS);
			inschedPS.setString(14,fnameS);
			inschedPS.setString(15,midnameS);
			// scchar8 is always "TEMPBS" for records inserted here.
			inschedPS.setString(16,"TEMPBS");
			if (!sblknoS.equals("")) {
				// scfloat9 stores the block as 7.<block number>, for example "12" becomes 7.12.
				// This is the same form that deleteStuSchedRecs matches against. With no block
				// number the column is set to null.
				inschedPS.setDouble(17,Double.parseDouble("7."+sblknoS));
			}
			else {
				inschedPS.setNull(17,java.sql.Types.DOUBLE);
			}
			inschedPS.setString(18,resoidS);
			inschedPS.setString(19,stcodeS);
			inschedPS.setDate(20,startdateSQD);
			inschedPS.setString(21,lognameS);
			inschedPS.executeUpdate();
			// An audit failure is only printed and does not undo the insert.
			try {
				scSchedChangeAuditLogic slog = new scSchedChangeAuditLogic();
				slog.updateSchedChangeEDate(syearS, sdistS, sschS, blksectS, blkgpS, startdateSQD, true, csidnoS, dlink);
				slog = null;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		catch (Exception irec) {
			irec.printStackTrace();
		}
		// If preparing the statement failed, inschedPS is null. The close then throws, and the
		// exception is caught and printed here.
		try {
			inschedPS.close();
			inschedPS = null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		mutil = null;
	}

    /**
     * Automatic student scheduling routine of the block schedule fast loader:
     * gathers students, blocks and course data and assigns students to block sections.
     */
    public PamsData autoScheduleStudents(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        Vector secterrsV = new Vector(1, 1);

        Vector blocknosV = new Vector(1, 1);

        String permS = "NA";// User permissions
        if (inHM.containsKey("permissions")) {
            permS = inHM.get("permissions").toString();
        }
        permS = StringUtil.scrub(permS);
        // Only "RW" may schedule. A missing permissions entry stays "NA" and is refused. The
        // refusal reply uses its own header names, not the ones set below.
        if (!permS.equals("RW")) {
            headV.addElement("filler");
            headV.addElement("permerr");
            headV.addElement("newperm");
            dataV.addElement(new Vector(1, 1));
            dataV.addElement("m001517");
            dataV.addElement(permS);
            return new PamsData(headV, dataV);
        }

        scSchedprdRecordUtility srecUtil = new scSchedprdRecordUtility();
        scSchedMaintUtility sutil = new scSchedMaintUtility();
        miscJPAMSUtils mutil = new miscJPAMSUtils(dlink.getConnection());// Used for miscellaneous functions

        // Every reply from here on pairs these two headers with two data elements in the same
        // order: a vector of section numbers with no master record, then a message.
        headV.addElement("sectionnumbererrors");
        headV.addElement("errmsg");
        String testblocksS = "";// filters to only query/display specific blocks
        try {
            Date asofdateD = null;
            if (inHM.containsKey("asofdate")) {
                asofdateD = (Date) inHM.get("asofdate");
            }
            String asofdateS = "";// As of date
            if (asofdateD != null) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    asofdateS = StringUtil.scrub(sdf.format(asofdateD));
                    sdf = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    asofdateS = "";
                }
            }
            HashMap stuinfoHM = new HashMap();// Contains ResultSet information of students to be scheduled
            if (inHM.containsKey("stuinfoHM")) {
                stuinfoHM = (HashMap) inHM.get("stuinfoHM");
            }
            if (stuinfoHM == null) {
                stuinfoHM = new HashMap();
            }
            // A missing required key makes toString throw here. The outer catch turns that into
            // the m001579 reply.
            boolean setAsManSchedBool = Boolean.parseBoolean(inHM.get("setAsManSchedBool").toString());// option to set available seats as manually scheduled
            String schedtypeS = StringUtil.scrub(inHM.get("schedtype").toString());  // Schedule type
            String yearS = StringUtil.scrub(inHM.get("year").toString());
            String districtS = StringUtil.scrub(inHM.get("district").toString());
            String schoolS = StringUtil.scrub(inHM.get("school").toString());
            String schedgdS = StringUtil.scrub(inHM.get("schedgrade").toString());
            String lognameS = StringUtil.scrub(inHM.get("logname").toString());
            String schedactionoptionS = StringUtil.scrub(inHM.get("schedactionoption").toString());
            // start date used when adding students
            String startdateS = StringUtil.scrub(inHM.get("startdate").toString());

            // Nothing to schedule without students.
            if (stuinfoHM.size() < 1) {
                dataV = new Vector(1, 1);
                dataV.addElement(new Vector(1, 1));
                dataV.addElement("m001568");
                return new PamsData(headV, dataV);
            }// No students found
            // Only these four schedule types are handled. Anything else returns before any
            // database work.
            if (!schedtypeS.equals("alter") && !schedtypeS.equals("seq") && !schedtypeS.equals("cap") && !schedtypeS.equals("iowascores")) {
                dataV = new Vector(1, 1);
                dataV.addElement(new Vector(1, 1));
                dataV.addElement("m001569");
                return new PamsData(headV, dataV);
            }// No schedule type chosen

            // We'll now have to go one by one down the list, adding them to blocks
            Vector scheduleV = new Vector(1, 1);
            // Always true here, since an empty map returned above.
            if (stuinfoHM.size() > 0) { // has students from list - order into vector to run through
                if (schedtypeS.equals("alter") || schedtypeS.equals("seq")) { // alternate or sequential
                    // For alternate and sequential, the caller stores all students in one vector
                    // under the schedule type itself. Their order is kept as given.
                    if (stuinfoHM.containsKey(schedtypeS)) {
                        Vector tstuinfoV = (Vector) stuinfoHM.get(schedtypeS);
                        if (tstuinfoV == null) {
                            tstuinfoV = new Vector(1, 1);
                        }
                        for (int tI = 0; tI < tstuinfoV.size(); tI++) {
                            scheduleV.addElement((Vector) tstuinfoV.elementAt(tI));
                        }// end for - tI - 
                        tstuinfoV = null;
                    }
                }// alternate
                else if (schedtypeS.equals("cap")) { // capstone - sort each group by student id
                    try {
                        // Only capstone and iowa scores read testblocks. For alternate and
                        // sequential it stays empty and the block query is not filtered by block
                        // number.
                        testblocksS = StringUtil.scrub((String) inHM.get("testblocks"));
                        testblocksS = testblocksS.replaceAll("'", "");
                        testblocksS = testblocksS.replaceAll("`", "");
                        Vector lgradesV = buildGradesVector();
                        Vector ethgendV = buildCapEthGenderVector();

                        for (int eI = 0; eI < ethgendV.size(); eI++) {
                            String ethgendS = StringUtil.scrub(ethgendV.elementAt(eI).toString());
                            for (int gI = 0; gI < lgradesV.size(); gI++) {
                                String gradeS = StringUtil.scrub(lgradesV.elementAt(gI).toString());
                                // trim keeps a key from carrying trailing spaces when the
                                // ethnicity/gender code is empty.
                                String tkeyS = gradeS + ethgendS;
                                tkeyS = tkeyS.trim();

                                if (stuinfoHM.containsKey(tkeyS)) {
                                    Vector tstuinfoV = (Vector) stuinfoHM.get(tkeyS);
                                    if (tstuinfoV == null) {
                                        tstuinfoV = new Vector(1, 1);
                                    }
                                    try {
                                        // The sort compares element 1 as text, so "10" comes
                                        // before "9". A sort failure leaves that group in its
                                        // given order but still adds it.
                                        Collections.sort(tstuinfoV, new Comparator() {

                                            public int compare(Object o1, Object o2) {
                                                Vector v1 = (Vector) o1;
                                                Vector v2 = (Vector) o2;

                                                String val1S = StringUtil.scrub(v1.elementAt(1).toString());
                                                String val2S = StringUtil.scrub(v2.elementAt(1).toString());

                                                return val1S.compareTo(val2S);
                                            }
                                        });
                                    } catch (Exception sortv) {
                                        sortv.printStackTrace();
                                    }

                                    for (int tI = 0; tI < tstuinfoV.size(); tI++) {
                                        scheduleV.addElement((Vector) tstuinfoV.elementAt(tI));
                                    }// end for - tI - 
                                    tstuinfoV = null;
                                }// has key
                            }// for - gI
                        }// for - eI
                        lgradesV = null;
                        ethgendV = null;
                    } catch (Exception bsidnos) {
                        bsidnos.printStackTrace();
                    }
                }// capstone
                else if (schedtypeS.equals("iowascores")) { // iowa scores
                    try {
                        testblocksS = StringUtil.scrub((String) inHM.get("testblocks"));
                        testblocksS = testblocksS.replaceAll("'", "");
                        testblocksS = testblocksS.replaceAll("`", "");
                        Vector rangesV = (Vector) inHM.get("testranges");
                        if (rangesV == null) {
                            rangesV = new Vector(1, 1);
                        }

                        // Iowa scores scheduling cannot run without at least one score range.
                        if (rangesV.size() < 1) {
                            dataV = new Vector(1, 1);
                            dataV.addElement(new Vector(1, 1));
                            dataV.addElement("m001570");
                            return new PamsData(headV, dataV);
                        }// no ranges to schedule

                        // Iowa keys are range + race + gender. The loops run gender outer and race
                        // inner within each range, which sets the scheduling order.
                        Vector raceV = buildIowaRaceVector();
                        Vector genderV = buildGenderVector();
                        for (int gI = 0; gI < rangesV.size(); gI++) {
                            String rangeS = StringUtil.scrub(rangesV.elementAt(gI).toString());
                            // The "TOT" range is never scheduled on its own.
                            if (rangeS.equalsIgnoreCase("TOT")) {
                                continue;
                            }

                            for (int nI = 0; nI < genderV.size(); nI++) {
                                String genderS = StringUtil.scrub(genderV.elementAt(nI).toString());
                                for (int rI = 0; rI < raceV.size(); rI++) {
                                    String raceS = StringUtil.scrub(raceV.elementAt(rI).toString());

                                    String skeyS = rangeS + raceS + genderS;
                                    skeyS = skeyS.trim();

                                    if (stuinfoHM.containsKey(skeyS)) {
                                        Vector tstuinfoV = (Vector) stuinfoHM.get(skeyS);
                                        if (tstuinfoV == null) {
                                            tstuinfoV = new Vector(1, 1);
                                        }
                                        try {
                                            Collections.sort(tstuinfoV, new Comparator() {

                                                public int compare(Object o1, Object o2) {
                                                    Vector v1 = (Vector) o1;
                                                    Vector v2 = (Vector) o2;

                                                    String val1S = StringUtil.scrub(v1.elementAt(1).toString());
                                                    String val2S = StringUtil.scrub(v2.elementAt(1).toString());

                                                    return val1S.compareTo(val2S);
                                                }
                                            });
                                        } catch (Exception sortv) {
                                            sortv.printStackTrace();
                                        }

                                        for (int tI = 0; tI < tstuinfoV.size(); tI++) {
                                            scheduleV.addElement((Vector) tstuinfoV.elementAt(tI));
                                        }// end for - tI - 
                                        tstuinfoV = null;
                                    }// has key
                                }// for - rI
                            }// for - nI
                        }// for - gI
                    } catch (Exception bsidnos) {
                        bsidnos.printStackTrace();
                    }
                }// iowa scores
            }// has students from list - order into vector to run through

            // Also reached when the type's key or grouping keys matched nothing in stuinfoHM.
            if (scheduleV.size() < 1) {
                dataV = new Vector(1, 1);
                dataV.addElement(new Vector(1, 1));
                dataV.addElement("m001571");
                return new PamsData(headV, dataV);
            }// No students to schedule

            // check whether the first school day has passed
            HashMap dHM = new HashMap();
            dHM.put("year", yearS);
            dHM.put("district", districtS);
            dHM.put("school", schoolS);
            // The first-school-day flag defaults to true when no row comes back. Only a first row
            // other than "true" turns it off. It is passed to every resetStudentBlockSchedule
            // call.
            PamsData dayPD = sutil.isAfterFirstSchoolDay(dHM, dlink);
            boolean isafterfirstdayBool = true;
            Vector afsV = dayPD.get_ROWS();
            dayPD = null;
            if (afsV == null) {
                afsV = new Vector(1, 1);
            }
            if (afsV.size() > 0) {
                String isafterS = StringUtil.scrub(afsV.elementAt(0).toString());
                afsV = null;
                if (!isafterS.equals("true")) {
                    isafterfirstdayBool = false;
                }
            }

            // Run through block information to see what is available information wise
            ResultSet blkRS = null;
            try {
                // A block can return several rows, one per section and semester combination, and
                // they are merged per block below. Ordering by homeroom teacher sets the order in
                // which block numbers enter blocknosV, and that is the order the rotation follows.
                String blkdetqS = "select distinct blno, blresec, blhrtea,blchar0,blcounselor,bladvisor,blcorgp from blocks where blyear=? and bldistrict=? and blschool=? " + "and blhrgrade=? ";
                String[] tblksA = new String[0];
                if (!testblocksS.equals("")) {
                    testblocksS = testblocksS.replaceAll("'", "");
                    testblocksS = testblocksS.replaceAll("`", "");
                    // Split with limit -1 keeps empty entries, so "1,2," gives three values. The
                    // empty one fails new BigDecimal below, and the run returns the m001532 reply.
                    tblksA = testblocksS.split(",", -1);
                    // One placeholder per listed block. They are bound from index 5 onward, after
                    // the four fixed parameters, so the count and order must match tblksA.
                    blkdetqS += "and blno in (";
                    for (int bI = 0; bI < tblksA.length; bI++) {
                        if (bI > 0) {
                            blkdetqS += ",";
                        }
                        blkdetqS += "?";
                    }
                    blkdetqS += ") ";
                }
                blkdetqS += "order by blhrtea";
                // A scrollable result set is required because first() is called on it, both to
                // test for rows and to rewind.
                PreparedStatement blkPS = dlink.getConnection().prepareStatement(blkdetqS, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                blkPS.setString(1, yearS);
                blkPS.setString(2, districtS);
                blkPS.setString(3, schoolS);
                blkPS.setString(4, schedgdS);
                int blkndxpI = 5;
                for (int bI = 0; bI < tblksA.length; bI++) {
                    blkPS.setBigDecimal(blkndxpI, new BigDecimal(tblksA[bI].trim()));
                    ++blkndxpI;
                }
                blkRS = blkPS.executeQuery();
            } catch (Exception getblkdet) {
                getblkdet.printStackTrace();
                dataV = new Vector(1, 1);
                dataV.addElement(new Vector(1, 1));
                dataV.addElement("m001532" + getblkdet.toString());
                return new PamsData(headV, dataV);
            }

            try {// Check to see if anything was found
                // first() also positions the cursor on row one, which the do/while below reads
                // before calling next().
                if (blkRS == null || blkRS.first() == false) {
                    dataV = new Vector(1, 1);
                    dataV.addElement(new Vector(1, 1));
                    dataV.addElement("m001572 " + schoolS + "m001534");
                    return new PamsData(headV, dataV);
                }// Close if/else - first
            } catch (Exception checkblkdet) {
                checkblkdet.printStackTrace();
                dataV = new Vector(1, 1);
                dataV.addElement(new Vector(1, 1));
                dataV.addElement("m001535" + checkblkdet.toString());
                return new PamsData(headV, dataV);
            }

            HashMap blkinfoHM = new HashMap(); // holds individual block info used to determine which blocks to schedule to
            Vector tV;
            try {// run through recordset pulling out needed information
                tV = new Vector(1, 1);
                do {
                    String blknoS = StringUtil.scrub(blkRS.getString("blno"));
                    String sectionS = StringUtil.scrub(blkRS.getString("blresec"));
                    String hroomteaS = StringUtil.scrub(blkRS.getString("blhrtea"));
                    String hroomteaidS = StringUtil.scrub(blkRS.getString("blchar0"));
                    String counselorS = StringUtil.scrub(blkRS.getString("blcounselor"));
                    String advisorS = StringUtil.scrub(blkRS.getString("bladvisor"));
                    String blocksemS = StringUtil.scrub(blkRS.getString("blcorgp"));
                    // Rows without a block number are ignored.
                    if (!blknoS.equals("")) {
                        if (!blocknosV.contains(blknoS)) {
                            blocknosV.addElement(blknoS);
                        }
                        tV = new Vector(1, 1);
                        // Block seen before. A later row with a non-empty homeroom teacher,
                        // teacher id, counselor or advisor overwrites the earlier value, so the
                        // last non-empty value wins.
                        if (blkinfoHM.containsKey(blknoS)) {// exists
                            HashMap iHM = (HashMap) blkinfoHM.get(blknoS);
                            tV = (Vector) iHM.get("sections");
                            if (!hroomteaS.equals("")) {
                                iHM.put("hroomtea", hroomteaS);
                            }
                            if (!hroomteaidS.equals("")) {
                                iHM.put("hroomteaid", hroomteaidS);
                            }
                            if (!counselorS.equals("")) {
                                iHM.put("counselor", counselorS);
                            }
                            if (!advisorS.equals("")) {
                                iHM.put("advisor", advisorS);
                            }
                            // Each section keeps its semesters in "sect" + section as a
                            // comma-joined list, for example "1,2". A value already contained in
                            // the list is not added again.
                            if (!sectionS.equals("") && !sectionS.equals("0") && !blocksemS.equals("")) {
                                if (iHM.containsKey("sect" + sectionS)) {
                                    String currsemsS = (String) iHM.get("sect" + sectionS);
                                    if (!currsemsS.contains(blocksemS)) {
                                        currsemsS += ("," + blocksemS);
                                        iHM.put("sect" + sectionS, currsemsS);
                                    }
                                } else {
                                    iHM.put("sect" + sectionS, blocksemS);
                                }
                            }

                            // Empty and "0" section numbers are never listed, so a block with only
                            // such rows ends up with no sections and is dropped further down.
                            if (!tV.contains(sectionS) && !sectionS.equals("") && !sectionS.equals("0")) {
                                tV.addElement(sectionS);
                            }
                            // The stored list is a copy, so later changes to tV do not alter what
                            // is in the map.
                            iHM.put("sections", (Vector) tV.clone());

                            blkinfoHM.put(blknoS, iHM);
                            tV = null;
                        } else { // empty - put in table
                            HashMap iHM = new HashMap();
                            iHM.put("hroomtea", hroomteaS);
                            iHM.put("hroomteaid", hroomteaidS);
                            iHM.put("counselor", counselorS);
                            iHM.put("advisor", advisorS);

                            if (!sectionS.equals("") && !sectionS.equals("0")) {
                                // can have multiple semesters per section
                                if (!blocksemS.equals("")) {
                                    if (iHM.containsKey("sect" + sectionS)) {
                                        String currsemsS = (String) iHM.get("sect" + sectionS);
                                        if (!currsemsS.contains(blocksemS)) {
                                            currsemsS += ("," + blocksemS);
                                            iHM.put("sect" + sectionS, currsemsS);
                                        }
                                    } else {
                                        iHM.put("sect" + sectionS, blocksemS);
                                    }
                                }
                                // tV is a fresh vector at this point, so the new block starts with
                                // only this section.
                                tV.addElement(sectionS);
                            }
                            iHM.put("sections", (Vector) tV.clone());
                            blkinfoHM.put(blknoS, iHM);
                            tV = null;
                        }// containsKey? - iHM
                    }// !blknoS.equals("") - nothing returned
                } while (blkRS.next());
            } catch (Exception pblks) {
                pblks.printStackTrace();
                dataV = new Vector(1, 1);
                dataV.addElement(new Vector(1, 1));
                dataV.addElement("m001573" + pblks.toString());
                return new PamsData(headV, dataV);
            }
            tV = null;
            blkRS.first();

            // Run through resolution table counts
            ResultSet resoRS = getresorecs(dlink, yearS, districtS, schoolS);

            if (resoRS == null || resoRS.first() == false) {
                dataV = new Vector(1, 1);
                dataV.addElement(new Vector(1, 1));
                dataV.addElement("m001518  " + yearS + "m001519" + "  " + districtS + "  " + "m001520" + "  " + schoolS + "m001521");
                return new PamsData(headV, dataV);
            }
            HashMap resoHM = new HashMap();
            scMastSchedUtility smutil;
            try {
                smutil = new scMastSchedUtility();
                scMastSchedUtility scu = new scMastSchedUtility();

                do {
                    String tsectionS = StringUtil.scrub(resoRS.getString("resection"));

                    if (!tsectionS.equals("")) {
                        try {// uses scMastSchedUtility functions
                            HashMap oHM = new HashMap();
                            oHM.put("resultSet", resoRS);
                            oHM.put("coursesHM", null);
                            PamsData tPD = scu.loadSingleRecord(dlink, oHM);
                            oHM = null;
                            // resoHM holds one master schedule record per section number. A later
                            // row with the same section replaces the earlier one, and a row that
                            // fails to load is skipped without stopping the loop.
                            resoHM.put(tsectionS, ((scMastSchedRecord) tPD.get_ROWS().elementAt(0)));
                            tPD = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } while (resoRS.next());
            } catch (Exception bmap) {
                bmap.printStackTrace();
                dataV = new Vector(1, 1);
                dataV.addElement(new Vector(1, 1));
                dataV.addElement("m001574  " + bmap.toString());
                return new PamsData(headV, dataV);
            }
            smutil = null;


            // remove any blocks that do not have matching sections in sections defined for this sch/grade
            Vector invalidblksV = new Vector(1, 1);
            try {
                //blknoS, iHM elements - blkinfoHM
                //sectionnos vector attached to iHM hashmap 
                String sectnoS = "";
                Iterator bIT = blkinfoHM.keySet().iterator();
                while (bIT.hasNext()) {
                    String sblocknoS = StringUtil.scrub(bIT.next().toString());
                    HashMap iHM = (HashMap) blkinfoHM.get(sblocknoS);
                    Vector sectionnosV = (Vector) iHM.get("sections");
                    if (sectionnosV != null && sectionnosV.size() >= 1) {
                        boolean hasValidSectBool = false;
                        for (int sI = 0; sI < sectionnosV.size(); sI++) {
                            sectnoS = StringUtil.scrub(sectionnosV.elementAt(sI).toString());
                            if (resoHM.containsKey(sectnoS)) {
                                hasValidSectBool = true;
                                break;
                            }
                        }// for - sI
                        if (!hasValidSectBool) {
                            invalidblksV.addElement(sblocknoS);
                        }
                    } else { // no sections, remove from consideration
                        invalidblksV.addElement(sblocknoS);
                    }
                }// while has next
            } catch (Exception schedstu) {
                schedstu.printStackTrace();
            }

            try {
                if (invalidblksV.size() > 0) {
                    for (int vI = 0; vI < invalidblksV.size(); vI++) {
                        String rblknoS = StringUtil.scrub(invalidblksV.elementAt(vI).toString());
                        blkinfoHM.remove(rblknoS);
                        try {
                            // indexOf returns -1 for a block number not in the vector, and
                            // removeElementAt(-1) throws. The catch keeps the loop going.
                            blocknosV.removeElementAt(blocknosV.indexOf(rblknoS));
                        } catch (Exception rblkv) {
                            rblkv.printStackTrace();
                        }
                    }// for - vI
                }// if invalidv > 0
            } catch (Exception rblk) {
                rblk.printStackTrace();
            }

            if (blkinfoHM.size() < 1) {
                dataV = new Vector(1, 1);
                dataV.addElement(new Vector(1, 1));
                dataV.addElement("m001575");
                return new PamsData(headV, dataV);
            }// no blocks remain valid

            // Query course table to get state course code
            ResultSet coursesRS = null;
            try {
                scCourseUtility scoutil = new scCourseUtility();
                // The course rows are searched per section below to find its state course code and
                // second state value.
                coursesRS = scoutil.getCoursesWithGdRange(districtS, schoolS, -2, 999, true, dlink, "cogdfrom,cocorlocal,cocomm,cocorcode,costd,codistrict", "");

            } catch (Exception rcourse) {
                rcourse.printStackTrace();
                dataV = new Vector(1, 1);
                dataV.addElement(new Vector(1, 1));
                dataV.addElement("m001576  " + rcourse.toString());
                return new PamsData(headV, dataV);
            }
            // Without course rows no state codes can be found, so the run stops before anything is
            // written.
            if (coursesRS == null || coursesRS.first() == false) {
                dataV = new Vector(1, 1);
                dataV.addElement(new Vector(1, 1));
                dataV.addElement("m001577  m001561  " + yearS + "m001519" + districtS + "m001534");
                return new PamsData(headV, dataV);
            }

            // Go through block scheduling and see if we can put this guy in one of these blocks
            int numblocksI = blocknosV.size();
            int blkndxI = -1;
            Vector sectionnosV = new Vector(1, 1);
            String schedblknoS = "";
            String sidnoS = "";
            String lnameS = "";
            String fnameS = "";
            String mnameS = "";
            String genderS = "";
            String lastsidnoS = "";
            boolean wasScheduled = true;
            int stusPerBlockI = 0;
            int stucntI = 0;
            if (schedtypeS.equals("seq")) {// sequential - get # of students per block
                try {
                    stucntI = scheduleV.size();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (numblocksI > 0 && stucntI > 0) {
                    // The quotient is integer division, so adding .5f and casting back always
                    // rounds down: 10 students over 3 blocks gives 10/3 = 3, 3.5f, then 3 per
                    // block, not 4.
                    stusPerBlockI = (int) ((stucntI / numblocksI) + .5f);
                }
                // With fewer students than blocks the quotient is 0, so sequential runs stop here.
                // For example, 2 students over 3 blocks gives 0.
                if (stusPerBlockI < 1) {
                    dataV = new Vector(1, 1);
                    dataV.addElement(new Vector(1, 1));
                    dataV.addElement("m001578");
                    return new PamsData(headV, dataV);
                }
            }// sequential
            int stuschedcntrI = 0;// will be reset as blocks are changed
            boolean startedBool = true;

            for (int hI = 0; hI < scheduleV.size(); hI++) {
                Vector stuinfoV = (Vector) scheduleV.elementAt(hI);
                if (stuinfoV == null) {
                    stuinfoV = new Vector(1, 1);
                }
                if (stuinfoV.size() >= 1) {
                    // Each student row needs at least seven elements: element 0 is the name, 1 the
                    // student id and 6 the gender. A shorter row throws here, and the outer catch
                    // ends the whole run with the m001579 reply.
                    sidnoS = StringUtil.scrub(stuinfoV.elementAt(1).toString());
                    String nameS = StringUtil.scrub(stuinfoV.elementAt(0).toString());
                    // start each student with empty name parts
                    lnameS = "";
                    fnameS = "";
                    mnameS = "";

                    // - - split out the name element
                    if (!nameS.equals("")) {
                        try {
                            int comlocI = nameS.indexOf(",", 0);
                            if (comlocI > -1) { // found comma
                                lnameS = nameS.substring(0, comlocI);
                                nameS = nameS.substring(comlocI + 1);
                                nameS = nameS.trim();
                                int spclocI = nameS.indexOf(" ", 0);
                                if (spclocI > -1) { // found space
                                    fnameS = nameS.substring(0, spclocI);
                                    mnameS = nameS.substring(spclocI);
                                    fnameS = fnameS.trim();
                                    mnameS = mnameS.trim();
                                } // space - fname & mname
                                else { // no space - full name is first name
                                    fnameS = nameS;
                                }
                            }// comma - lname
                            else { // no comma - search for space for name separator
                                int spclocI = nameS.indexOf(" ", 0);
                                if (spclocI > -1) {// found space for lname, fname
                                    lnameS = nameS.substring(0, spclocI);
                                    fnameS = nameS.substring(spclocI);
                                    lnameS = lnameS.trim();
                                    fnameS = fnameS.trim();
                                } else { // no space or comma - all last name   
                                    lnameS = nameS;
                                }
                            }
                        } catch (Exception pname) {
                            pname.printStackTrace();
                        }
                    }// name splitting

                    genderS = stuinfoV.elementAt(6).toString();

                    // Scrub everything
                    sidnoS = StringUtil.scrub(sidnoS);
                    lnameS = StringUtil.scrub(lnameS);
                    fnameS = StringUtil.scrub(fnameS);
                    mnameS = StringUtil.scrub(mnameS);
                    genderS = StringUtil.scrub(genderS);

                    if (!sidnoS.equals("")) { // has a student id
                        // option to remove current schedule when running auto scheduler
                        if (schedactionoptionS.equals("replace")) { // if replace -- remove everything
                            try {// - remove current schedule records (NOTE:  resetStudentBlockSchedule method will remove block number from student table)
                                HashMap rHM = new HashMap();
                                rHM.put("resoHM", resoHM);
                                rHM.put("year", yearS);
                                rHM.put("district", districtS);
                                rHM.put("school", schoolS);
                                rHM.put("sidno", sidnoS);
                                rHM.put("logname", lognameS);
                                rHM.put("section", "");
                                rHM.put("isafterfirstdayBool", isafterfirstdayBool);
                                rHM.put("startdate", startdateS);
                                rHM.put("runtype", "Auto sched:  " + schedtypeS);
                                resetStudentBlockSchedule(rHM, dlink, SA);
                            } catch (Exception delsched) {
                                delsched.printStackTrace();
                            }
                        }

                        // Determine block based on algorithm chosen
                        if (schedtypeS.equals("alter") || schedtypeS.equals("cap") || schedtypeS.equals("iowascores")) {  // alternate			

                            // Alternate, capstone and iowa scores rotate through blocknosV one
                            // student at a time. The index moves on only when the previous student
                            // was scheduled, so a student who got no section leaves the same block
                            // for the next student. wasScheduled starts true, so the first student
                            // moves the index from -1 to 0.
                            if (wasScheduled) {
                                blkndxI++;
                            }// a match has been found
                            // With a single block the index is always 0. Otherwise it wraps after
                            // the last block: with 3 blocks the indexes run 0, 1, 2, 0, 1, ...
                            if (blkndxI == numblocksI || numblocksI == 1) {
                                blkndxI = 0;
                            }// have gone through all blocks - reset counter to start back over

                        }// alternate/cap/iowa
                        else if (schedtypeS.equals("seq")) {// sequential
                            // Sequential fills one block at a time. The first student takes block
                            // 0. After stusPerBlockI students have been counted, the counter
                            // resets and the next block is used.
                            if (startedBool) { // first iteration
                                startedBool = false;
                                blkndxI = 0;
                            }// first iteration
                            else if (stuschedcntrI == stusPerBlockI) {// met students per block - move to next one
                                stuschedcntrI = 0;
                                blkndxI++;
                                // Once every block has had its share, the rest of the run switches
                                // to alternate from block 0. This also changes the runtype text
                                // passed to later reset calls. With 10 students and 3 blocks at 3
                                // each, the tenth student starts the alternate rotation.
                                if (blkndxI == numblocksI) {// past the last block
                                    blkndxI = 0;// default will be to turn into alternate so we don't skip anybody
                                    schedtypeS = "alter";
                                }
                            }// stusPerBlock
                        }// sequential
                        try {
                            // Uses the block chosen by the rotation above for every section this
                            // student is tried in.
                            schedblknoS = StringUtil.scrub(blocknosV.elementAt(blkndxI).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            schedblknoS = "0";
                        }

                        HashMap tbHM = (HashMap) blkinfoHM.get(schedblknoS);
                        // Maps each section of the chosen block to its semester list. Sections
                        // with no semester rows are absent, which the semester test below treats
                        // as all semesters.
                        HashMap sectSemsHM = new HashMap();// - semesters available for each section
                        try {
                            Vector sectsV = (Vector) tbHM.get("sections");
                            for (int s = 0; s < sectsV.size(); s++) {
                                String sectnumS = StringUtil.scrub(sectsV.elementAt(s).toString());
                                if (tbHM.containsKey("sect" + sectnumS)) {
                                    String semsS = StringUtil.scrub((String) tbHM.get("sect" + sectnumS));
                                    sectSemsHM.put(sectnumS, semsS);
                                }// contains current section
                            }// for - sections
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String shteaS = StringUtil.scrub(tbHM.get("hroomtea").toString());
                        String shteaidS = StringUtil.scrub(tbHM.get("hroomteaid").toString());
                        // counselor and advisor
                        String counselorS = "";
                        String advisorS = "";
                        try {
                            if (tbHM.containsKey("counselor")) {
                                counselorS = StringUtil.scrub((String) tbHM.get("counselor"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (tbHM.containsKey("advisor")) {
                                advisorS = StringUtil.scrub((String) tbHM.get("advisor"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        shteaS = mutil.trimData(shteaS, 25);
                        shteaidS = mutil.trimData(shteaidS, 9);
                        counselorS = mutil.trimData(counselorS, 25);
                        advisorS = mutil.trimData(advisorS, 25);

                        sectionnosV = (Vector) tbHM.get("sections");
                        tbHM = null;// done with this portion
                        // Reset for each student. Only a successful student table update inside
                        // the section loop sets it back to true.
                        wasScheduled = false;

                        // - - -Go through the sections
                        try {
                            String sectnoS = "";
                            // In "add" mode only the first matching section's reset is asked to
                            // clear the block number on the student. Later sections pass false, so
                            // the block number cleared by the first reset is not cleared again.
                            boolean clearBlknoBool = true;

                            for (int sI = 0; sI < sectionnosV.size(); sI++) {
                                sectnoS = sectionnosV.elementAt(sI).toString();
                                // Sections the block lists but the master schedule lacks are
                                // collected once each in secterrsV and returned to the caller.
                                if (resoHM.containsKey(sectnoS)) {
                                    String blocksemsS = "";
                                    // option to remove current schedule when running auto scheduler
                                    try {
                                        if (schedactionoptionS.equals("add")) {
                                            try {
                                                // remove current schedule records that match passed in section number (NOTE:  resetStudentBlockSchedule method will remove block number from student table)														
                                                HashMap rHM = new HashMap();
                                                rHM.put("resoHM", resoHM);
                                                rHM.put("year", yearS);
                                                rHM.put("district", districtS);
                                                rHM.put("school", schoolS);
                                                rHM.put("sidno", sidnoS);
                                                rHM.put("logname", lognameS);
                                                rHM.put("section", sectnoS);
                                                rHM.put("isafterfirstdayBool", isafterfirstdayBool);
                                                rHM.put("clearblockno", clearBlknoBool);
                                                rHM.put("startdate", startdateS);
                                                rHM.put("runtype", "Auto sched:  " + schedtypeS);
                                                resetStudentBlockSchedule(rHM, dlink, SA);
                                                clearBlknoBool = false;
                                            } catch (Exception delsched) {
                                                delsched.printStackTrace();
                                            }
                                        }

                                        scMastSchedRecord mrec = null;
                                        String resogdS = "";// grade for this section
                                        String resoidS = ""; // staff id number
                                        String resocourseS = ""; // course
                                        String redowS = "";
                                        String blkcpS = "";
                                        String blkroomS = "";
                                        String blkcorS = "";
                                        String blkteaS = "";
                                        // Start as the local school and district. They are
                                        // replaced by the master record's values when it is found.
                                        String remoteschS = schoolS; // NOTE:  only have remote school/district if section is pulled in from remote organization
                                        String remotedistS = districtS;
                                        int recnumI = -1;

                                        try {
                                            boolean msrecfoundB = false;
                                            if (resoHM != null && resoHM.size() > 0) {
                                                try {// resoHM contains scMastSchedRecord objects
                                                    if (resoHM.containsKey(sectnoS)) {
                                                        msrecfoundB = true;
                                                        mrec = (scMastSchedRecord) resoHM.get(sectnoS);
                                                    }
                                                } catch (Exception findsecterr) {
                                                    findsecterr.printStackTrace();
                                                }
                                                if (msrecfoundB) {
                                                    if (mrec != null) {
                                                        try {
                                                            recnumI = mrec.getRecnum();
                                                            resogdS = StringUtil.scrub(mrec.getGrade());
                                                            resoidS = StringUtil.scrub(mrec.getStaffnum());
                                                            resocourseS = StringUtil.scrub(mrec.getCourse());
                                                            blkcpS = StringUtil.scrub(mrec.getPeriod());
                                                            blkroomS = StringUtil.scrub(mrec.getRoom());
                                                            blkcorS = StringUtil.scrub(mrec.getCourse());
                                                            blkteaS = StringUtil.scrub(mrec.getTeacher());
                                                            remoteschS = StringUtil.scrub(mrec.getVocSchool());
                                                            remotedistS = StringUtil.scrub(mrec.getVocDistrict());

                                                            String mS = StringUtil.scrub(mrec.getMonday());
                                                            String tS = StringUtil.scrub(mrec.getTuesday());
                                                            String wS = StringUtil.scrub(mrec.getWensday());
                                                            String thS = StringUtil.scrub(mrec.getThursday());
                                                            String fS = StringUtil.scrub(mrec.getFriday());
                                                            String sS = StringUtil.scrub(mrec.getSaturday());

                                                            // The meeting day string is built in the order M T W
                                                            // R F S. A section meeting Monday, Wednesday and
                                                            // Friday gives "MWF". Days not flagged "Y" are left
                                                            // out.
                                                            if (mS.equals("Y")) {
                                                                redowS = "M";
                                                            }
                                                            if (tS.equals("Y")) {
                                                                redowS = redowS + "T";
                                                            }
                                                            if (wS.equals("Y")) {
                                                                redowS = redowS + "W";
                                                            }
                                                            if (thS.equals("Y")) {
                                                                redowS = redowS + "R";
                                                            }
                                                            if (fS.equals("Y")) {
                                                                redowS = redowS + "F";
                                                            }
                                                            if (sS.equals("Y")) {
                                                                redowS = redowS + "S";
                                                            }
                                                        } catch (Exception greso) {
                                                            greso.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }

                                        } catch (Exception checkreso) {
                                            checkreso.printStackTrace();
                                            resogdS = "";
                                        }

                                        // A section whose master record gave no grade is skipped
                                        // for this student.
                                        if (!resogdS.equals("")) {
                                            String stcodeS = "";
                                            String ststdS = "";
                                            // Element 0 is the state course code and element 1 the
                                            // value checked against the student's gender.
                                            Vector crsV = getstdstatecodes(resocourseS, resogdS, districtS, coursesRS);
                                            if (crsV != null && crsV.size() > 0) {
                                                try {
                                                    stcodeS = crsV.elementAt(0).toString();
                                                    if (stcodeS == null) {
                                                        stcodeS = "";
                                                    }
                                                    stcodeS = stcodeS.trim();
                                                    ststdS = crsV.elementAt(1).toString();
                                                    if (ststdS == null) {
                                                        ststdS = "";
                                                    }
                                                    ststdS = ststdS.trim();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            crsV = null;

                                            boolean oktoschedBool = true;
                                            // Check for gender == valid
                                            if ((ststdS.toUpperCase().equals("M") || ststdS.toUpperCase().equals("F"))) {
                                                if (!genderS.toUpperCase().equals(ststdS.toUpperCase())) {
                                                    oktoschedBool = false;
                                                }
                                            }

                                            if (oktoschedBool) {
                                                String sectsemsS = "";// semester availability
                                                try {
                                                    if (sectSemsHM.containsKey(sectnoS)) {
                                                        sectsemsS = StringUtil.scrub((String) sectSemsHM.get(sectnoS));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                // 1st, 2nd, 3rd, 4th
                                                Vector schedsemV = new Vector(1, 1);
                                                String s1S = mrec.getSemester();
                                                String s2S = mrec.getSemester2();
                                                String s3S = mrec.getSemester3();
                                                String s4S = mrec.getSemester4();

                                                s1S = StringUtil.scrub(s1S);
                                                s2S = StringUtil.scrub(s2S);
                                                s3S = StringUtil.scrub(s3S);
                                                s4S = StringUtil.scrub(s4S);
                                                if (s1S.equals("Y") && (sectsemsS.contains("1") || sectsemsS.equals(""))) {
                                                    schedsemV.addElement("1");
                                                }
                                                if (s2S.equals("Y") && (sectsemsS.contains("2") || sectsemsS.equals(""))) {
                                                    schedsemV.addElement("2");
                                                }
                                                if (s3S.equals("Y") && (sectsemsS.contains("3") || sectsemsS.equals(""))) {
                                                    schedsemV.addElement("3");
                                                }
                                                if (s4S.equals("Y") && (sectsemsS.contains("4") || sectsemsS.equals(""))) {
                                                    schedsemV.addElement("4");
                                                }
                                                // One schedule record is inserted for each semester
                                                // kept above. With no semester kept, nothing is
                                                // inserted and the student stays unscheduled for
                                                // this section.
                                                for (int mI = 0; mI < schedsemV.size(); mI++) {
                                                    String blkgpS = String.valueOf(schedsemV.elementAt(mI));
                                                    PreparedStatement inschedPS = null;
                                                    try {
                                                        // check to see if in this section
                                                        boolean inschedBool = false;
                                                        try {
                                                            // The result tells insertScheduleRecord whether the
                                                            // student already holds this course.
                                                            inschedBool = srecUtil.checkexisting(false, "", "", "", true, true, false, dlink, yearS, districtS, schoolS, sidnoS, resocourseS, resogdS, false);
                                                        } catch (Exception checkexist1) {
                                                            checkexist1.printStackTrace();
                                                        }

                                                        HashMap iHM = new HashMap();
                                                        iHM.put("inschedBool", inschedBool);
                                                        iHM.put("setAsManSchedBool", setAsManSchedBool);	// option to set available seats as manually scheduled
                                                        iHM.put("sblknoS", schedblknoS);
                                                        iHM.put("blkgpS", blkgpS);
                                                        iHM.put("blkcpS", blkcpS);
                                                        iHM.put("blkroomS", blkroomS);
                                                        iHM.put("blksectS", sectnoS);
                                                        iHM.put("blkcorS", blkcorS);
                                                        iHM.put("blkteaS", blkteaS);
                                                        iHM.put("resogdS", resogdS);
                                                        iHM.put("redowS", redowS);
                                                        iHM.put("syearS", yearS);
                                                        iHM.put("sschS", schoolS);
                                                        iHM.put("sdistS", districtS);
                                                        iHM.put("csidnoS", sidnoS);
                                                        iHM.put("lnameS", lnameS);
                                                        iHM.put("fnameS", fnameS);
                                                        iHM.put("midnameS", mnameS);
                                                        iHM.put("resoidS", resoidS);
                                                        iHM.put("stcodeS", stcodeS);
                                                        // start date used when adding students
                                                        iHM.put("logname", lognameS);
                                                        iHM.put("startdate", startdateS);

                                                        insertScheduleRecord(dlink, iHM);
                                                        // The student table is updated once per student,
                                                        // however many sections and semesters were inserted.
                                                        // Two sections with two semesters each give four
                                                        // insertScheduleRecord calls but one update.
                                                        // lastsidnoS carries across students, so the same id
                                                        // listed twice in a row gets no second update, and
                                                        // its second pass leaves wasScheduled false.
                                                        if (!sidnoS.equals(lastsidnoS)) {
                                                            lastsidnoS = sidnoS;
                                                            // update student table
                                                            try {
                                                                String insschedS = "update stu0001 set stfloat8 = 14." + schedblknoS + ", sthomeroom=?, " + "sthomeroomsid=? ";
                                                                // handles counselor
                                                                if (!counselorS.equals("")) {
                                                                    insschedS += ", stcounselor=? ";
                                                                }
                                                                if (!advisorS.equals("")) {
                                                                    insschedS += ", stadvisor=? ";
                                                                }

                                                                // Only student rows with no leave date or a future
                                                                // one are updated.
                                                                insschedS += "where styear=? and stdistrict=? and stschool=? and stsidno=? and (stldate is null or stldate > current_date) ";
                                                                inschedPS = dlink.prepareStatement(insschedS, false);
                                                                inschedPS.setString(1, shteaS);
                                                                inschedPS.setString(2, shteaidS);
                                                                // The index continues after the optional counselor
                                                                // and advisor parameters. Those are bound only when
                                                                // non-empty, matching the clauses added above.
                                                                int ndxI = 3;
                                                                if (!counselorS.equals("")) {
                                                                    inschedPS.setString(ndxI, counselorS);
                                                                    ++ndxI;
                                                                }
                                                                if (!advisorS.equals("")) {
                                                                    inschedPS.setString(ndxI, advisorS);
                                                                    ++ndxI;
                                                                }
                                                                inschedPS.setString(ndxI, yearS);
                                                                ++ndxI;
                                                                inschedPS.setString(ndxI, districtS);
                                                                ++ndxI;
                                                                inschedPS.setString(ndxI, schoolS);
                                                                ++ndxI;
                                                                inschedPS.setString(ndxI, sidnoS);
                                                                ++ndxI;
                                                                inschedPS.executeUpdate();

                                                                // got one scheduled - move to next block
                                                                wasScheduled = true;
                                                                // The counter and wasScheduled only change when the
                                                                // student table update succeeds. A student whose
                                                                // inserts worked but whose update failed counts as
                                                                // unscheduled for block rotation.
                                                                stuschedcntrI++;
                                                            } catch (Exception upstuerr) {
                                                                upstuerr.printStackTrace();
                                                            }

                                                        }// !sidnoS.equals(lastsidnoS) - checking for student

                                                        // update resolution counts
                                                        if (!sectnoS.equals("") && !blkgpS.equals("")) {
                                                            try {
                                                                PamsData uPD = updateresocnts(sectnoS, blkgpS, 1, districtS, schoolS, remoteschS, remotedistS, yearS, dlink, sutil, recnumI);
                                                                try {
                                                                    // Row 0 is an error flag and row 1 its message.
                                                                    // Errors are written to the log file only and do not
                                                                    // stop the run or reach the reply.
                                                                    if (uPD != null && uPD.getRowCount() > 0) {
                                                                        String haserrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
                                                                        String errmsgS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
                                                                        if (haserrS.equals("true") && !errmsgS.equals("")) {
                                                                            Exception e = new Exception(errmsgS);
                                                                            miscLogFile.logStackTrace(lognameS, "Block Fast Loader (auto scheduling) count update", errmsgS, e.getStackTrace());
                                                                        }// has error	
                                                                    }// has something in the pamsdata object	
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                                uPD = null;
                                                            } catch (Exception upcnt) {
                                                                upcnt.printStackTrace();
                                                            }
                                                        }
                                                    } catch (Exception insnewrec) {
                                                        insnewrec.printStackTrace();
                                                    }
                                                }// for - mI
                                                schedsemV = null;
                                            }// oktosched
                                        }
                                        mrec = null;
                                    } catch (Exception schedsect) {
                                        schedsect.printStackTrace();
                                    }
                                } else { // - Missing section number
                                    try {
                                        if (!secterrsV.contains(sectnoS)) {
                                            secterrsV.addElement(sectnoS);
                                        }
                                    } catch (Exception inssecerr) {
                                        inssecerr.printStackTrace();
                                    }
                                }
                            }// sectionnosV.size()
                        } catch (Exception schedstu) {
                            schedstu.printStackTrace();
                        }
                        sectSemsHM = null;
                    }// has a student id
                }// stuinfoV.size() >= 1
            }// scheduleV.size()
        } catch (Exception asched) {
            asched.printStackTrace();
            dataV = new Vector(1, 1);
            dataV.addElement(new Vector(1, 1));
            dataV.addElement("m001579  " + asched.toString());
            return new PamsData(headV, dataV);
        }
        mutil = null;
        sutil = null;
        srecUtil = null;

        // Success reply: the section numbers with no master record, followed by an empty message.
        dataV = new Vector(1, 1);
        dataV.addElement((Vector) secterrsV.clone());
        dataV.addElement("");
        return new PamsData(headV, dataV);

    }

    /**
     *	reset a student's block schedule.
     */
    public void resetStudentBlockSchedule(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        boolean isafterfirstdayBool = false;
        PreparedStatement schedreadPS = null;
        ResultSet schedreadRS = null;
        HashMap resoHM = null;

        com.belbetec.PamsDataTypes.Types.PamsData uPD = null;
        scSchedprdRecordUtility srecUtil = new scSchedprdRecordUtility();
        scSchedMaintUtility sutil = new scSchedMaintUtility();

        try {
            resoHM = (HashMap) inHM.get("resoHM");

            String yearS = StringUtil.scrub(inHM.get("year").toString());
            String districtS = StringUtil.scrub(inHM.get("district").toString());
            String schoolS = StringUtil.scrub(inHM.get("school").toString());
            String sidnoS = StringUtil.scrub(inHM.get("sidno").toString());
            String lognameS = StringUtil.scrub(inHM.get("logname").toString());
            String sectionS = StringUtil.scrub(inHM.get("section").toString());
            String runtypeS = "", startdateS = "", blocknoS = "", reschedActionS = "";
            String blocksectlistS = "";
            if (inHM.containsKey("runtype")) {
                runtypeS = StringUtil.scrub(inHM.get("runtype").toString());
            }
            if (inHM.containsKey("startdate")) {
                startdateS = StringUtil.scrub(inHM.get("startdate").toString());
            }

            // Block numbers are cleared unless the caller passes clearblockno=false. This happens
            // before the schedule rows are read.
            boolean clearBlknoBool = true;
            if (inHM.containsKey("clearblockno")) {
                clearBlknoBool = Boolean.parseBoolean(inHM.get("clearblockno").toString());
            }
            // This key must be present. Without it the outer catch swallows the failure before
            // anything is cleared or deleted.
            isafterfirstdayBool = Boolean.parseBoolean(inHM.get("isafterfirstdayBool").toString());
            if (clearBlknoBool) {
                clearStudentBlockno(yearS, districtS, schoolS, sidnoS, dlink);
            }

            try {
                if (inHM.containsKey("reschedAction")) {
                    reschedActionS = StringUtil.scrub((String) inHM.get("reschedAction"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (inHM.containsKey("blockno")) {
                    blocknoS = StringUtil.scrub((String) inHM.get("blockno"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (inHM.containsKey("blocksectlist")) {
                    blocksectlistS = (String) inHM.get("blocksectlist");
                    // Backticks stand for single quotes. A list that already holds quotes is kept
                    // as given rather than reformatted.
                    blocksectlistS = blocksectlistS.replaceAll("`", "'");
                    if (!blocksectlistS.contains("'")) {
                        blocksectlistS = StringUtil.formatCSV(blocksectlistS, false);
                    }
                    blocksectlistS = (blocksectlistS == null ? "" : blocksectlistS.trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
                String readschedS = "select * from schedprd where scyear=? and scdistrict=? "
                        + "and scschool=? and scsidno=? ";
                if (!sectionS.equals("")) {
                    readschedS += " and scsec=?";
                }
                // The block filter applies only to a sections-only reschedule that names a block.
                // Otherwise every matching schedule row is read and passed to the delete.
                boolean blockFilterBool = reschedActionS.equals(getSectionsOnlyString()) && !blocknoS.equals("");
                Vector<String> blocksectV = new Vector<>(1, 1);
                if (blockFilterBool) {
                    // block sections carry "7.<blockno>" in scfloat9
                    readschedS += "and (("
                            + "scfloat9 is not null and scfloat9::text = ? "
                            + ") ";
                    if (!blocksectlistS.equals("")) {
                        blocksectV = splitSectionList(blocksectlistS);
                        StringBuilder placeholdersSB = new StringBuilder();
                        for (int pI = 0; pI < blocksectV.size(); pI++) {
                            placeholdersSB.append(pI == 0 ? "?" : ",?");
                        }
                        readschedS += " or (scsec in (" + placeholdersSB.toString() + ")) ";
                    }
                    readschedS += ") ";
                }

                schedreadPS = dlink.prepareStatement(readschedS, false);
                schedreadPS.setString(1, yearS);
                schedreadPS.setString(2, districtS);
                schedreadPS.setString(3, schoolS);
                schedreadPS.setString(4, sidnoS);
                // Placeholders are numbered in the order their clauses were appended above: the
                // four keys, then scsec, then the scfloat9 value, then the block section list.
                // Reordering either side shifts every later binding.
                int nextParamI = 5;
                if (!sectionS.equals("")) {
                    schedreadPS.setString(nextParamI++, sectionS);
                }
                if (blockFilterBool) {
                    // For blockno "3" the bound value is "7.3", compared against the text form of
                    // scfloat9.
                    schedreadPS.setString(nextParamI++, "7." + blocknoS);
                    for (String blocksectS : blocksectV) {
                        schedreadPS.setString(nextParamI++, blocksectS);
                    }
                }
                schedreadRS = schedreadPS.executeQuery();
            } catch (Exception exreader) {
                exreader.printStackTrace();
                schedreadRS = null;
            }
            
            if (isafterfirstdayBool) {
                if (schedreadRS != null && schedreadRS.first()) {
                    srecUtil.writetoschedchange(schedreadRS, yearS, districtS, schoolS, dlink, lognameS, startdateS, "");
                }
            }

            // The rows are read before this delete so that the loop below can lower the counts for
            // each removed record.
            deleteStuSchedRecs(yearS, districtS, schoolS, sidnoS, dlink, sectionS, reschedActionS, blocknoS,
                    blocksectlistS, SA, runtypeS);

            // The loop rewinds with first() after the same rows were already visited for the
            // change log, so the result set must support repositioning.
            if (schedreadRS != null && schedreadRS.first()) {
                do {
                    String msectS = StringUtil.scrub(schedreadRS.getString("scsec"));
                    String msemeS = StringUtil.scrub(schedreadRS.getString("scgrdprd"));

                    // Inside a do-while, continue jumps to the next() test, so rows without a
                    // section or period are skipped without ending the loop.
                    if (msectS.equals("") || msemeS.equals("")) {
                        continue;
                    }

                    String remoteschS = schoolS;
                    String remotedistS = districtS;
                    int recnumI = -1;
                    try {
                        if (resoHM != null && resoHM.size() > 0
                                && resoHM.containsKey(msectS)) {
                            com.belbetec.PamsDataTypes.Types.scMastSchedRecord tmrec
                                    = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord) resoHM.get(msectS);
                            recnumI = tmrec.getRecnum();
                            remoteschS = StringUtil.scrub(tmrec.getVocSchool());
                            remotedistS = StringUtil.scrub(tmrec.getVocDistrict());
                            tmrec = null;
                        }
                    } catch (Exception getrem) {
                        getrem.printStackTrace();
                    }

                    try {
                        // Each removed row lowers its section count by one. Sections not found in
                        // resoHM use recnum -1 and the student's own school and district.
                        uPD = updateresocnts(msectS, msemeS, -1, districtS, schoolS,
                                remoteschS, remotedistS, yearS, dlink, sutil, recnumI);
                        try {
                            if (uPD != null && uPD.getRowCount() > 0) {
                                // Row 0 holds an error flag and row 1 its message. The error is
                                // logged only when the flag is "true" and the message is not
                                // empty.
                                String haserrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
                                String errmsgS2 = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
                                if (haserrS.equals("true") && !errmsgS2.equals("")) {
                                    Exception e = new Exception(errmsgS2);
                                    miscLogFile.logStackTrace(lognameS, "Block Fast Loader "
                                            + "(auto scheduling) count update after deletion",
                                            errmsgS2, e.getStackTrace());
                                }
                            }
                        } catch (Exception uerr) {
                            uerr.printStackTrace();
                        }
                        uPD = null;
                    } catch (Exception upcnts) {
                        upcnts.printStackTrace();
                    }
                } while (schedreadRS.next());
            }
            // When the read failed, schedreadRS is null and this close fails silently.
            try {
                schedreadRS.close();
                schedreadRS = null;
            } catch (Exception dblcls) {
            }
        } catch (Exception resetstu) {
            resetstu.printStackTrace();
        }
        sutil = null;
        srecUtil = null;
    }

    /**
     * read the students to include in an automatic scheduling run. <br>
     * for "alter" and "seq" runs the students are scheduled right away,
     * otherwise the header names, student info, errors and iowa ranges are returned.
     */
    public PamsData createStuListForScheduling(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        Vector headV = new Vector<>(1, 1);
        Vector dataV = new Vector<>(1, 1);
        String permS = "NA";
        if (inHM.containsKey("permissions")) {
            permS = inHM.get("permissions").toString();
        }
        permS = StringUtil.scrub(permS);
        // Any permission other than "RW", including a missing one ("NA"), returns only the error
        // code and the permission that was seen.
        if (!permS.equals("RW")) {
            headV.addElement("filler");
            headV.addElement("permerr");
            headV.addElement("newperm");
            dataV.addElement(new Vector<>(1, 1));
            dataV.addElement("m001517");
            dataV.addElement(permS);
            return new PamsData(headV, dataV);
        }

        String schedtypeS = inHM.get("schedtype").toString();
        schedtypeS = StringUtil.scrub(schedtypeS);
        // Only these four schedule types are accepted. Any other type returns an error code with
        // an empty header.
        if (!schedtypeS.equals("alter") && !schedtypeS.equals("seq") && !schedtypeS.equals("cap")
                && !schedtypeS.equals("iowascores")) {
            dataV = new Vector<>(1, 1);
            dataV.addElement(new Vector<>(1, 1));
            dataV.addElement("m001569");
            return new PamsData(headV, dataV);
        }

        Vector headernamesV = (Vector) inHM.get("headernames");
        if (headernamesV == null) {
            headernamesV = new Vector<>(1, 1);
        }
        String yearS = StringUtil.scrub((String) inHM.get("year"));
        String districtS = StringUtil.scrub((String) inHM.get("district"));
        String schoolS = StringUtil.scrub((String) inHM.get("school"));
        String schedgradeS = StringUtil.scrub((String) inHM.get("schedgrade"));
        String startdateS = StringUtil.scrub((String) inHM.get("startdate"));
        String iowayearS = "";
        if (inHM.containsKey("iowayear")) {
            iowayearS = StringUtil.scrub((String) inHM.get("iowayear"));
        }
        String iowaRangeS = "";
        if (inHM.containsKey("iowaRange")) {
            iowaRangeS = StringUtil.scrub((String) inHM.get("iowaRange"));
        }

        Date asofdateD = (Date) inHM.get("asofdate");
        String asofdateS = "";
        if (asofdateD != null) {
            try {
                // The date is formatted and then parsed back into a SQL date. A failure at either
                // step leaves asofdateSQD null.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                asofdateS = StringUtil.scrub(sdf.format(asofdateD));
                sdf = null;
            } catch (Exception gdate) {
                gdate.printStackTrace();
                asofdateS = "";
            }
        }
        java.sql.Date asofdateSQD = null;
        if (!asofdateS.equals("")) {
            try {
                asofdateSQD = StringUtil.parseSqlDate(asofdateS, "MM/dd/yyyy");
            } catch (Exception pdate) {
                pdate.printStackTrace();
            }
        }

        // indexOf gives -1 when the headers have no "tot" column.
        Vector retdataV = readStusForAutoSched(yearS, districtS, schoolS, schedgradeS, asofdateSQD, dlink,
                headernamesV.indexOf("tot"), schedtypeS, iowayearS, iowaRangeS, headernamesV);
        if (retdataV == null) {
            retdataV = new Vector<>(1, 1);
        }

        Vector retheadV = new Vector<>(1, 1);
        Vector dataheadV = new Vector<>(1, 1);
        for (int hI = 0; hI < headernamesV.size(); hI++) {
            dataheadV.addElement(StringUtil.scrub(headernamesV.elementAt(hI).toString()));
        }
        // The header holds four groups in the order columns, student info, errors and iowa ranges,
        // matching the positions in retdataV.
        retheadV.addElement((Vector) dataheadV.clone());
        dataheadV = null;
        Vector stuinfoheaderV = new Vector<>(1, 1);
        stuinfoheaderV.addElement("stuinfoHashmap");
        retheadV.addElement((Vector) stuinfoheaderV.clone());
        stuinfoheaderV = null;
        Vector errheadV = new Vector<>(1, 1);
        errheadV.addElement("errmsg");
        retheadV.addElement((Vector) errheadV.clone());
        errheadV = null;
        Vector iowarangesheadV = new Vector<>(1, 1);
        iowarangesheadV.addElement("iowarangesVector");
        retheadV.addElement((Vector) iowarangesheadV.clone());
        iowarangesheadV = null;

        try {
            // If retdataV has fewer than three elements, this throws and is caught, and processing
            // continues as if there were no errors.
            Vector errorV = (Vector) retdataV.elementAt(2);
            if (errorV == null) {
                errorV = new Vector<>(1, 1);
            }
            // Only the first error message is returned to the caller.
            if (errorV.size() > 0) {
                try {
                    dataV = new Vector<>(1, 1);
                    dataV.addElement(new Vector<>(1, 1));
                    dataV.addElement(errorV.elementAt(0).toString());
                } catch (Exception geterr) {
                    geterr.printStackTrace();
                }
                return new PamsData(headV, dataV);
            }
        } catch (Exception readerr) {
            readerr.printStackTrace();
        }

        // The "cap" and "iowascores" types only return the list; "alter" and "seq" go on to
        // schedule.
        if (!schedtypeS.equals("alter") && !schedtypeS.equals("seq")) {
            return new PamsData(retheadV, retdataV);
        }

        Vector stuinfoV = (Vector) retdataV.elementAt(1);
        if (stuinfoV == null) {
            stuinfoV = new Vector<>(1, 1);
        }
        HashMap studentHM = new HashMap<>();
        try {
            studentHM = (HashMap) stuinfoV.elementAt(0);
        } catch (Exception getinfo) {
            getinfo.printStackTrace();
        }
        if (studentHM == null) {
            studentHM = new HashMap<>();
        }
        // inHM is changed in place. The student map comes from the first student-info element and
        // is passed on to autoScheduleStudents.
        inHM.put("stuinfoHM", studentHM);
        inHM.put("startdate", startdateS);
        return autoScheduleStudents(inHM, dlink, SA);
    }

	/**
	 * Loads the roster for one year, district, school and grade, groups the students by schedule
	 * type and fills a count table. On success it returns four elements: the table rows, a Vector
	 * holding the student map (key to a list of row vectors), an empty Vector, and the range
	 * labels (empty for cap). Early failures return three elements: two empty vectors and the
	 * error list. Exceptions after the roster loads are printed, not rethrown, so a partial result
	 * still comes back in the four-element form.
	 */
	public Vector readStusForAutoSched(String years,String districts,String schools,String schedgrades,java.sql.Date asofdatesqd,PCLDataLink dlink,int totcolloc,String schedtypes,String iowayears,String iowarange,Vector columnheaders) throws Exception
	{
		 Vector datav=new Vector(1,1);
		 Vector errv=new Vector(1,1);
		 Vector ethv=new Vector(1,1);
		 Vector rangesv=new Vector(1,1);
		 HashMap stuinfohm=new HashMap();
		 try
		 {
		  String SelectS = "SELECT distinct stsidno, stlname, stfname, stmidname, stgrade, sthomeroom, stgender, stethnic, stssn FROM stu0001 WHERE styear=? and stdistrict=? and stschool=? and stgrade=? ";
		  if (asofdatesqd != null)
		  	{
			 // A null date skips both filters. Otherwise a student counts when entered on or
			 // before the date and not yet left, with null dates treated as open.
			 SelectS = SelectS + "and (stedate is null or stedate <= ?) and (stldate is null or stldate > ?) ";
		  	}
		  
		  SelectS = SelectS + "ORDER BY stlname,stfname";

		  PreparedStatement rostPS = null;
		  ResultSet CentralQuery = null;
		  try
	       {
			rostPS = dlink.prepareStatement(SelectS,false);
			rostPS.setString(1, years);
			rostPS.setString(2,districts);
			rostPS.setString(3,schools);
			rostPS.setString(4, schedgrades);
			int ndxI = 5;
			if (asofdatesqd != null)
				{
				 rostPS.setDate(ndxI, asofdatesqd);
				 ndxI++;
				 rostPS.setDate(ndxI, asofdatesqd);
				 ndxI++;
				}
				
			CentralQuery = rostPS.executeQuery(); 
		   }
		  catch (Exception caperr)
		  	{
			 caperr.printStackTrace();
			 errv.addElement("m001580  e000000:  "+caperr.toString());
			 Vector retv=new Vector(1,1);
		 	 retv.addElement(new Vector(1,1));
		 	 retv.addElement(new Vector(1,1));
		 	 retv.addElement((Vector)errv.clone());
		     errv=null;  
		 	 return retv;
		  	}		  
		  
		  try
		  	{
			 // first(), last() and getRow() below need a scrollable result set; a forward-only
			 // cursor throws on them.
			 if ((CentralQuery == null) || (!CentralQuery.first()))
			 	{
			 	 errv.addElement("m001581");
			 	 Vector retv=new Vector(1,1);
			 	 retv.addElement(new Vector(1,1));
			 	 retv.addElement(new Vector(1,1));
			 	 retv.addElement((Vector)errv.clone());
			     errv=null;  
			 	 return retv;
			 	}
		  	}
		  catch (Exception testroststus)
		     {
	    	  testroststus.printStackTrace();
	    	  errv.addElement("m001582  e000000:  "+testroststus.toString());
				 Vector retv=new Vector(1,1);
			 	 retv.addElement(new Vector(1,1));
			 	 retv.addElement(new Vector(1,1));
			 	 retv.addElement((Vector)errv.clone());
			     errv=null;  
			 	 return retv;
		     }
		  
		   boolean didgrades=true;
		   try
		     {
			  CentralQuery.last();
			  int tcntI=CentralQuery.getRow();
			  if (tcntI < 1)
			  	{
			  	 errv.addElement("m001581");
			 	 Vector retv=new Vector(1,1);
			 	 retv.addElement(new Vector(1,1));
			 	 retv.addElement(new Vector(1,1));
			 	 retv.addElement((Vector)errv.clone());
			     errv=null;  
			 	 return retv;
			  	}
			  try
			  {
				manReader mr=new manReader();
				ethv=mr.getVector("ethnic2010");
			  }
			  catch (Exception getethcodes)
			  {
				getethcodes.printStackTrace();  
			  }
			  if (ethv==null) ethv=new Vector(1,1);
			  
			  // Both table types need the ethnic table to map codes; other types proceed without
			  // it.
			  if ( (schedtypes.equals("cap")) || (schedtypes.equals("iowascores"))   )
			  	{
				 if (ethv.size() < 1)
				 	{
					 errv.addElement("m001583");
				 	 Vector retv=new Vector(1,1);
				 	 retv.addElement(new Vector(1,1));
				 	 retv.addElement(new Vector(1,1));
				 	 retv.addElement((Vector)errv.clone());
				     errv=null;  
				 	 return retv;
				 	}
			  	}
			  
			  HashMap iscoreshm=new HashMap();
			  if (schedtypes.equals("iowascores"))
			  	{
				 // build one table row per score range, then the OTH and TOT rows
				 try
				 	{
					 int cntI=Integer.parseInt(iowarange);
					 // Integer division happens before the cast, so the row count is truncated:
					 // iowarange "10" gives 10 rows and "30" gives 3. A value of "0" or a
					 // non-numeric value throws here. The catch below only prints it, and no
					 // range, OTH or TOT rows are built.
					 double exactrowsD = (100/cntI);
					 int capblrowcnt=(int)exactrowsD;
					 int svalI=0;
					 int lastrngused=-10;
					 for (int nxtrcI=0;nxtrcI < capblrowcnt;nxtrcI++)
					 	{
						 int nvalI=0;
						 // The first row spans cntI+1 values and later rows span cntI values. With
						 // cntI 10 the rows read 00-10, 11-20, and so on up to 91-100.
						 if (nxtrcI > 0)
						 	{
							 nvalI=svalI+cntI-1;
							}
						 else
						    {
							 nvalI=svalI+cntI;
						 	} 
						 String svalS="";
						 String nvalS="";
						 svalS=svalS+svalI;
						 nvalS=nvalS+nvalI;
						 lastrngused=nvalI;
						 if (svalS.length() < 2)
						 	{
							 while (svalS.length() < 2)
							 	{
								 svalS="0"+svalS;
								}
						 	}
						 if (nvalS.length() < 2)
						 	{
							 while (nvalS.length() < 2)
							 	{
								 nvalS="0"+nvalS;
								}
						 	}
						 Vector iowacolsv=new Vector(1,1);
						 String insvalS=svalS+"-"+nvalS;
						 iowacolsv.addElement(insvalS);
						 // rangesv gets one entry per datav row, in the same order, including OTH
						 // and TOT. The aggregation uses a rangesv index as the datav row index,
						 // so the two must stay in step.
						 rangesv.addElement(insvalS);
						 for (int nxtcapcolI=1;nxtcapcolI < columnheaders.size();nxtcapcolI++)
						 	{
							 iowacolsv.addElement("");
							}
						 datav.addElement((Vector)iowacolsv.clone());
						 iowacolsv=null;
						 svalI=nvalI+1;
						}
					 // Adds a closing row when the truncated rows stop short of 100. With cntI 30
					 // the rows are 00-30, 31-60 and 61-90, then 91-100 is added. With cntI 10 the
					 // last row already ends at 100 and nothing is added.
					 if ((lastrngused > 0) && (lastrngused < 100))
					 	{
						 String lrngS="";
						 lrngS=lrngS+(lastrngused+1);
						 String nrngS=lrngS+"-100";
						 rangesv.addElement(nrngS);
						 Vector rangecolsv=new Vector(1,1);
						 rangecolsv.addElement(nrngS);
						 for (int nxtcapcolI=1;nxtcapcolI < columnheaders.size();nxtcapcolI++)
						 	{
							 rangecolsv.addElement("");
							}
						 datav.addElement((Vector)rangecolsv.clone());
						 rangecolsv=null;
						}
					 
					 if (datav.size() > 0)
					 	{
						 Vector rangecolsv=new Vector(1,1);
						 rangecolsv.addElement("OTH");
						 rangesv.addElement("OTH");
						 for (int nxtcapcolI=1;nxtcapcolI < columnheaders.size();nxtcapcolI++)
						 	{
							 rangecolsv.addElement("");
							}
						 datav.addElement((Vector)rangecolsv.clone());
						 rangecolsv=null; 
						 rangecolsv=new Vector(1,1);
						 rangecolsv.addElement("TOT");
						 rangesv.addElement("TOT");
						 for (int nxtcapcolI=1;nxtcapcolI < columnheaders.size();nxtcapcolI++)
						 	{
							 rangecolsv.addElement("");
							}
						 datav.addElement((Vector)rangecolsv.clone());
						 rangecolsv=null;
						}
				 	}
				 catch (Exception grange)
				 	{
					 grange.printStackTrace();
				 	}					 
				 
				 try
				 	{
				  	 grCreateIowaScoresDBase giows=new grCreateIowaScoresDBase();
				  	 giows.createTheDbase(dlink);
				  	 giows=null;
				 	}
				 catch (Exception tdbase)
			 	 {
					tdbase.printStackTrace();
			 	 }
				 
				 try
				 	{
					 scIowascoresUtility iutil=new scIowascoresUtility();
				   	 // The database setup step above runs first, and its failure is only printed.
				   	 // Loading no records ends the call with m001584.
				   	 iowascoresRecord[] irec=iutil.loadIowascores(iowayears,districts,schools,dlink, "");
				   	 if ((irec == null) || (irec.length <= 0))
				   	 	{
				   		 errv.addElement("m001584  "+iowayears+",m001519"+districts+",m001520 "+schools);
				   		 Vector retv=new Vector(1,1);
				   		 retv.addElement(new Vector(1,1));
				   		 retv.addElement(new Vector(1,1));
				   		 retv.addElement((Vector)errv.clone());
				   	     errv=null;  
				   		 return retv;
				   	 	}

					 for (int i=0;i < irec.length;i++)
					 	{
					 	 String issnS=StringUtil.scrub(irec[i].getIsssn());
					 	 // Keyed by scrubbed SSN; a later record with the same SSN replaces the
					 	 // earlier one.
					 	 iscoreshm.put(issnS,irec[i]);
					 	}
					 iutil=null;
				 	}
				 catch (Exception brecs)
				   {
					 brecs.printStackTrace();
				   }
			  	}
		      // Rewinds after last() was used for the row count.
		      CentralQuery.first();
			  Vector rowv=new Vector(1,1);
			  String lastSidno="";
			  String Sidno="";
		      String Grade="";
		      float gradeAv=0;
		      float point=0; 
		      float lastgradeAv=0;
		      int gradeCount = 0;
			  Object lastgpaAvgObj=null;
			  Vector recentlyadded_grades=new Vector(1,1);
			  float APoint=(float)3.5;
			  float BPoint=(float)2.5;
			  float CPoint=(float)1.5;
			  float DPoint=(float).5;
			  ResultSet CentralQuery2=null;
			  do	
		      {    
				Sidno = CentralQuery.getString("stsidno");
				Sidno=StringUtil.scrub(Sidno);
				lastgradeAv = 0;
				// Only consecutive rows with the same scrubbed id are skipped. The name ordering
				// keeps a student's rows together, and DISTINCT can still return several rows for
				// one student when other selected columns differ.
				if (lastSidno.equals(Sidno)==false)
					{
			       	 lastSidno=Sidno;
			       	 String schedThreshS="";
			       	 String ethS=CentralQuery.getString("stethnic");
			       	 ethS=StringUtil.scrub(ethS);
			       	 if (schedtypes.equals("cap"))
			       	 	{
			       		 schedThreshS="NG";
			       		 gradeAv = 0;
			       	     gradeCount = 0;			       		 
						 PreparedStatement gdPS = null;
						 CentralQuery2 = null;
						 // Counts every non-null mark of the student within the district, with no
						 // year or school filter.
						 SelectS="SELECT grmark FROM grades WHERE grsidno = ?  and grdistrict = ? and grmark is not null ";
						 try
						    {
							 SelectS=SelectS.trim();
							 gdPS = dlink.prepareStatement(SelectS,false);
					         gdPS.setString(1,Sidno);
					         gdPS.setString(2, districts);
							 CentralQuery2 = gdPS.executeQuery();
						    }
						 catch (Exception e)
						    {
						     e.printStackTrace();
						    }
			       	     int maxgradecount=0;
			       	     try
			    	     {
			    	      if ((CentralQuery2 != null) && (CentralQuery2.first()))
			    	       {
			    	        CentralQuery2.last();
			    	        maxgradecount = CentralQuery2.getRow();
			    	        CentralQuery2.first();
			     	     	do
		        	     	 {
				    	  	  boolean usegdbool=false;
		        			  Grade = CentralQuery2.getString("grmark");
		        			  Grade=StringUtil.scrub(Grade);
		        			  // A is 4 down to F at 0. Any other mark sets no flag and is left out
		        			  // of both the sum and the count, so it neither raises nor lowers the
		        			  // average.
		        			  if (Grade.equalsIgnoreCase("C"))
								{
								 point = (float)2.0;
								 usegdbool=true;
								}
							  else if (Grade.equalsIgnoreCase("B"))
							  	{
								 point = (float)3.0;
								 usegdbool=true;
								}
							  else if (Grade.equalsIgnoreCase("A"))
							  	{
								 point = (float)4.0;
								 usegdbool=true;
								}
							  else if (Grade.equalsIgnoreCase("D"))
							  	{
								 point = (float)1.0;
								 usegdbool=true;
								}
							  else if (Grade.equalsIgnoreCase("F"))
							  	{
								 point = (float)0.0;
								 usegdbool=true;
								}
							  else
							  	{
								 point = (float)0.0;
								}
							  try
						       {
							     try 
								  {
								 	if (usegdbool==true)
								 	 {
									  gradeAv = gradeAv + point;
									  gradeCount += 1;
									 } 
								  }
	      						 catch (Exception compgdavgerr) {compgdavgerr.printStackTrace();}
						       }
						      catch (NumberFormatException e) {}
	
						     } while(CentralQuery2.next());
			        	    try
			        		  {
				          	   if (CentralQuery2 != null)
				          		 {
				          		  CentralQuery2.close();
				          		  CentralQuery2=null;
				          		 }
					          }
				          	catch (Exception bg)
				          	  {
				          		bg.printStackTrace(); 			
				          	  }
			    	      	}
			        	 }
			         catch (Exception sqle)
			         	{
			        	 sqle.printStackTrace();
			         	 maxgradecount=0;
			         	}
			       	     gdPS=null;
			        	 didgrades=true;
			     	     // With no grade rows or no letter marks the student has no average.
			     	     // schedThreshS stays "NG" and the letter below becomes F.
			     	     if (maxgradecount < 1)
			     	     	{
			     	    	 didgrades=false;
			     	     	}
			     	     if (gradeCount < 1)
			     	      	{
			     	    	 didgrades=false;
			     	      	}
			     	    lastgradeAv = 0;
			     	    if (didgrades)
			     	    	{
			     	    	 // Example: A, B, B, C give (4+3+3+2)/4 = 3.0, stored as "3.0" and
			     	    	 // mapped to B.
			     	    	 lastgradeAv = (gradeAv / gradeCount);
				    		 lastgpaAvgObj = new Float(lastgradeAv);
				    		 schedThreshS = StringUtil.scrub(String.valueOf(lastgpaAvgObj));
			     	    	}
			       	 	}
					 else if (schedtypes.equals("iowascores"))
					 	{
						 schedThreshS="OTH";
						 try
						 	{
                          String ssnS=CentralQuery.getString("stssn");
						  ssnS=StringUtil.scrub(ssnS);
						  if (ssnS.equals("")==false)
						    {
							 // A student whose SSN is present but has no score, or an empty one,
							 // becomes "0" below and is counted in the first range row. A student
							 // with no SSN keeps "OTH".
							 schedThreshS=findstuscore(ssnS,iscoreshm);
							 if (schedThreshS==null) schedThreshS="";
							 schedThreshS=schedThreshS.trim();
						    }
						  if (schedThreshS.equals("")) schedThreshS="0";
						  int tscoreI=0;
						  try
							 {
							  tscoreI=Integer.parseInt(schedThreshS);
							 }
							catch (Exception convtscoreerr)
							 {
							  convtscoreerr.printStackTrace();
							  tscoreI=0;
							 }	
						  // Scores outside 0..100 go to OTH. A non-numeric score keeps its text
						  // here, then fails to parse in the range search and also ends up in OTH.
						  if ((tscoreI < 0) || (tscoreI > 100)) schedThreshS="OTH"; 
						 	}
						 catch (Exception iscore)
						   {
							iscore.printStackTrace();
						   }
					 	}
					 String lnameS=CentralQuery.getString("stlname");
					 String fnameS=CentralQuery.getString("stfname");
			       	 String mnameS=CentralQuery.getString("stmidname");
			       	 String sidnoS=CentralQuery.getString("stsidno");
			       	 String gdS=CentralQuery.getString("stgrade");
			       	 String hroomS=CentralQuery.getString("sthomeroom");
			       	 lnameS=StringUtil.scrub(lnameS);
			       	 fnameS=StringUtil.scrub(fnameS);
			       	 mnameS=StringUtil.scrub(mnameS);
			       	 sidnoS=StringUtil.scrub(sidnoS);
			       	 gdS=StringUtil.scrub(gdS);
			       	 hroomS=StringUtil.scrub(hroomS);
			       	 // Pads one-digit grades, so "9" becomes "09".
			       	 if ( (gdS.equals("")==false) && (gdS.length() < 2) )
				   	    {
				   		 gdS="0"+gdS;
				   	    }
			       	 String nameS=lnameS;
			       	 if (fnameS.equals("")==false) nameS=nameS+", "+fnameS;
			       	 if (mnameS.equals("")==false) nameS=nameS+" "+mnameS;
			       	 nameS=nameS.trim();
					 // Row layout: name as "Last, First Middle", id, grade, homeroom, threshold,
					 // ethnic description, gender.
					 rowv=new Vector(1,1);
					 rowv.addElement(nameS);
					 rowv.addElement(sidnoS);
					 rowv.addElement(gdS);
					 rowv.addElement(hroomS);
					 rowv.addElement(schedThreshS);
					 
					 String genderS=CentralQuery.getString("stgender");
			       	 genderS=StringUtil.scrub(genderS);
			       	 // map the ethnic code to its short description from the ethnic table
			       	 String descS=ethS;
					 if ((ethS.equals("")==false) && (ethv != null) && (ethv.size() > 0))
					 	{
						 for (int nI=0;nI < ethv.size();nI++)
						  {
						   String testethS = ethv.elementAt(nI).toString();
						   if (testethS == null) testethS = "";
						   testethS = testethS.trim();
						   if (testethS.equals("")==false)
							{
							 int spclocI = testethS.indexOf(" ", 0);
							 String eS = testethS.substring(0, spclocI);
							 if (eS == null) eS = "";
							 eS = eS.trim();
							 if (eS.equals(ethS))
							  {
							   // Keeps the code, the space and one character after it, so an entry
							   // "X Yyyy" gives "X Y". If no entry matches, the raw code is used.
							   descS = testethS.substring(0,(spclocI + 2));
							   break;
							  }
							}
						  }
					 	}
					 if (descS==null) descS="";
				     descS=descS.trim();
				     rowv.addElement(descS);
				     rowv.addElement(genderS);
				     String lettergradeS="";
				     String testrangeS="";
				     if (schedtypes.equals("cap"))
				     	{
				    	 if (didgrades)
				    	 	{
				    		 // Cutoffs sit halfway between grade points: 3.5 and up is A, 2.5 is
				    		 // B, 1.5 is C, 0.5 is D, and anything lower is F.
				    		 if (lastgradeAv >= APoint)
				    		 	{
				    			 lettergradeS="A";
				    		 	}
				    		 else if (lastgradeAv >= BPoint)
				    		 	{
				    			 lettergradeS="B";
				    		 	}
				    		 else if (lastgradeAv >= CPoint)
				    		 	{
				    			 lettergradeS="C";
				    		 	}
				    		 else if (lastgradeAv >= DPoint)
				    		 	{
				    			 lettergradeS="D";
				    		 	}
				    		 else
				    		 	{
				    			 lettergradeS="F";
				    		 	}
				    	 	}
				    	 else
				    	 	{
				    		 lettergradeS="F";
				    	 	}
				     	}
				     else
				     	{
				    	 // find the score range row that holds this student's score
				    	 try
				    	 	{
				    		 if ((schedThreshS.equals("OTH")) || (schedThreshS.equals("")))
				    		 	{
				    			 testrangeS=schedThreshS;
				    		 	}
				    		 else
				    		 	{
				    			 int scoreI=Integer.parseInt(schedThreshS);
				    			 // The first row whose bounds include the score wins. OTH and TOT
				    			 // have no dash and are passed over.
				    			 for (int rI=0;rI < datav.size();rI++)
				    			 	{
				    				 Vector tv=(Vector)datav.elementAt(rI);
				    				 String rangeS=tv.elementAt(0).toString();
				    				 if (rangeS == null) rangeS = "";
				    				 rangeS = rangeS.trim();
				    				 int dashlocI = rangeS.indexOf("-", 0);
				    				 if (dashlocI > -1)
				    				 	{
				    					 try
				    					 	{
				    						 String lowrS = rangeS.substring(0, dashlocI);
				    						 String highrS = rangeS.substring(dashlocI + 1);
				    						 lowrS = lowrS.trim();
				    						 highrS = highrS.trim();
				    						 int lowI = Integer.parseInt(lowrS);
				    						 int highI = Integer.parseInt(highrS);
				    						 if ((scoreI >= lowI) && (scoreI <= highI))
				    						  {
				    						   testrangeS = rangeS;
				    						   break;
				    						  }
				    					 	}
				    					 catch (Exception brange)
				    					  {
				    						 brange.printStackTrace();
				    					  }
				    				 	}
				    			 	}
				    		 	}
				    	 	}
				    	 catch (Exception skey)
				    	   {
				    		skey.printStackTrace();
				    	   }
				    	 if (testrangeS.equals("")) testrangeS="OTH";
				     	}
				    String keyS="";
				    if (schedtypes.equals("cap"))
				    	{
				    	 keyS=buildKey(descS,genderS,lettergradeS,true,false);
				    	}
				     else if (schedtypes.equals("iowascores"))
				     	{
				    	 keyS=buildKey(descS,genderS,testrangeS,false,true);
					    }
				     else
				     	{
				    	 // Any other schedule type puts every student under one key and builds no
				    	 // table.
				    	 keyS=schedtypes;
				     	}
				     Vector studentsv=new Vector(1,1);
				     if (stuinfohm.containsKey(keyS)) studentsv=(Vector)stuinfohm.get(keyS);
				     if (studentsv==null) studentsv=new Vector(1,1);
				     studentsv.addElement((Vector)rowv.clone());
				     stuinfohm.put(keyS,(Vector)studentsv.clone());
				     studentsv=null;
				     rowv=null;
				    }
                  } while (CentralQuery.next());
		   	 }
			catch (Exception sqle)
		      {
				 sqle.printStackTrace();
		      }
		    if (schedtypes.equals("cap"))
		    	{
		    	 // The cap table has rows BF, BM, WF, WM, OF, OM and TOT (at index 6). Each row
		    	 // has a label column plus six "0" cells, and columns 1 to 5 take the A to F
		    	 // counts. The aggregation below finds rows and columns by these positions.
		    	 for (int rI=0;rI < 7;rI++)
		    	  {
		    	   Vector colsv=new Vector(1,1);
		    	   for (int cI=0;cI < 7;cI++)
		    	   	{
		    		 if (cI > 0)
		    		 	{
		    			 colsv.addElement("0");
		    		 	}
		    		 else
		    		 	{
		    			 if (rI==0)
		    			  {
		    				 colsv.addElement("BF");
		    			  }
		    			 else if (rI==1)
		    			  {
		    			   colsv.addElement("BM");
		    			  }
		    			 else if (rI==2)
		    			  {
		    			   colsv.addElement("WF");
		    			  }
		    			 else if (rI==3)
		    			  {
		    			   colsv.addElement("WM");
		    			  }
		    			 else if (rI==4)
		    			  {
		    			   colsv.addElement("OF");
		    			  }
		    			 else if (rI==5)
		    			  {
		    			   colsv.addElement("OM");
		    			  }
		    			 else if (rI==6)
		    			  {
		    			   colsv.addElement("TOT");
		    			  }
		    		 	}
		    	   	}
		    	   datav.addElement((Vector)colsv.clone());
		    	   colsv=null;
		    	  }
		    	}
		 }
		 catch (Exception getcapstus)
		    {
			 getcapstus.printStackTrace();
		    }
		 try
		 	{
		     if ((stuinfohm != null) && (stuinfohm.size() > 0))
		     	{
		    	 if (schedtypes.equals("cap"))
		    	 	{
		    		 Vector racev=buildRaceVector();
		    		 Vector lgradesv=buildGradesVector();
		    		 Vector genderv=buildGenderVector();
		    		 for (int gI=0;gI < lgradesv.size();gI++)
		    		  {
		    		   String gradeS=lgradesv.elementAt(gI).toString();
		    		   if (gradeS == null) gradeS = "";
		    		   gradeS = gradeS.trim();
		    		   for (int nI=0; nI < genderv.size();nI++)
		    		    {
		    			 String genderS=genderv.elementAt(nI).toString();
		    			 if (genderS == null) genderS = "";
				         genderS = genderS.trim();
		    			 for (int rI=0; rI < racev.size();rI++)
		    			  {
		    				 String raceS=racev.elementAt(rI).toString();
		    				 if (raceS == null) raceS = "";
					         raceS = raceS.trim();
		    				 String skeyS=gradeS+raceS+genderS;
		    				 skeyS=skeyS.trim();
		    				 // Counts appear only for map keys written as grade letter, race and
		    				 // gender in that order. Keys that buildKey produces in another form
		    				 // stay in the map but are not counted.
		    				 if (stuinfohm.containsKey(skeyS))
		    				 	{
		    					 Vector studentsv=(Vector)stuinfohm.get(skeyS);
		    					 if (studentsv==null) studentsv=new Vector(1,1);
		    					 int cntI=studentsv.size();
		    					 int rowI=-1;
		    					 int colI=-1;
		    					 if (skeyS.endsWith("BF"))
		    					  { 
		    					   rowI=0;
		    					  }
		    					 else if (skeyS.endsWith("BM"))
		    					  {
		    					   rowI=1;
		    					  }
		    					 else if (skeyS.endsWith("WF"))
		    					  {
		    					   rowI=2;
		    					  }
		    					 else if (skeyS.endsWith("WM"))
		    					  {
		    					   rowI=3;
		    					  }
		    					 else if (skeyS.endsWith("OF"))
		    					  {
		    					   rowI=4;
		    					  }
		    					 else if (skeyS.endsWith("OM"))
		    					  {
		    					   rowI=5;
		    					  }
		    					 if (rowI > -1)
		    					 	{
		    					     if (gradeS.equals("A"))
		    					      { 
		    					        colI=1;
		    					      }
		    					     else if (gradeS.equals("B"))
		    					      {
		    					       colI=2;
		    					      }
		    					     else if (gradeS.equals("C"))
		    					      {
		    					       colI=3;
		    					      }
		    					     else if (gradeS.equals("D"))
		    					      {
		    					       colI=4;
		    					      }
		    					     else if (gradeS.equals("F"))
		    					      {
		    					       colI=5;
		    					      }
		    					     if (colI > -1)
		    					     	{
		    					    	 Vector dv=(Vector)datav.elementAt(rowI);
		    					    	 // The count replaces the "0" text with an Integer; later
		    					    	 // totals read it back through toString.
		    					    	 dv.setElementAt(cntI, colI);
		    					    	 try
		    					    	 	{
		    					    		 // totcolloc must index a column in every row. An
		    					    		 // out-of-range value throws, and only this total is
		    					    		 // skipped.
		    					    		 String ttlcntS=dv.elementAt(totcolloc).toString();
		    					    		 if (ttlcntS == null) ttlcntS = "";
		    					    		 ttlcntS = ttlcntS.trim();
		    					    		 if (ttlcntS.equals("")) ttlcntS="0";
		    					    		 int ttlcntI =Integer.parseInt(ttlcntS);
		    					    		 ttlcntI = ttlcntI+cntI;
		    					    		 dv.setElementAt(ttlcntI, totcolloc);
		    					    	 	}
		    					    	 catch (Exception ittl)
		    					    	   {
		    					    		ittl.printStackTrace(); 
		    					    	   }
		    					    	 datav.setElementAt((Vector)dv.clone(), rowI);
		    					    	 dv=null;
		    					    	 try
		    					    	   {
		    					    		Vector tdv=(Vector)datav.elementAt(6);
		    					    		String currtotS=tdv.elementAt(colI).toString();
		    					    		if (currtotS == null) currtotS = "";
		    					    		currtotS = currtotS.trim();
		    					    		if (currtotS.equals("")) currtotS="0";
		    					    		int currtotI=Integer.parseInt(currtotS);
		    					    		currtotI = currtotI+cntI;
		    					    		tdv.setElementAt(currtotI, colI);
		    					    		String ttlcntS=tdv.elementAt(totcolloc).toString();
		    	    					    if (ttlcntS == null) ttlcntS = "";
		    	    					    ttlcntS = ttlcntS.trim();
		    	    					    if (ttlcntS.equals("")) ttlcntS="0";
		    	    					    int ttlcntI =Integer.parseInt(ttlcntS);
		    	    					    ttlcntI = ttlcntI+cntI;
		    	    					    tdv.setElementAt(ttlcntI, totcolloc);
		    					    		datav.setElementAt((Vector)tdv.clone(), 6);
		    					    		tdv=null;
		    					    	   }
		    					    	 catch (Exception irtot)
		    					    	   {
		    					    		irtot.printStackTrace(); 
		    					    	   }
		    					    	 
		    					     	}
		    					 	}
		    				 	}
		    			  }
		    		    }
		    		  }
		    		}
		    	 else if (schedtypes.equals("iowascores"))
		    	  {
		    		 Vector racev=buildIowaRaceVector();
		    		 Vector genderv=buildGenderVector();
		    		 for (int gI=0;gI < rangesv.size();gI++)
		    		  {
		    		   String rangeS=rangesv.elementAt(gI).toString();
		    		   if (rangeS == null) rangeS = "";
		    		   rangeS = rangeS.trim();
		    		   for (int nI=0; nI < genderv.size();nI++)
		    		    {
		    			 String genderS=genderv.elementAt(nI).toString();
		    			 if (genderS == null) genderS = "";
				         genderS = genderS.trim();
		    			 for (int rI=0; rI < racev.size();rI++)
		    			  {
		    				 String raceS=racev.elementAt(rI).toString();
		    				 if (raceS == null) raceS = "";
					         raceS = raceS.trim();
		    				 String skeyS=rangeS+raceS+genderS;
		    				 skeyS=skeyS.trim();
		    				 if (stuinfohm.containsKey(skeyS))
		    				 	{
		    					 Vector studentsv=(Vector)stuinfohm.get(skeyS);
		    					 if (studentsv==null) studentsv=new Vector(1,1);
		    					 int cntI=studentsv.size();
		    					 int rowI=-1;
		    					 int colI=-1;
		    					 rowI=gI;
		    					 if (rowI > -1)
		    					 	{
		    					 	 try
		    					 	 	{
		    						     // columnheaders must hold lowercase race+gender labels; a
		    						     // combination with no matching header is left uncounted.
		    						     colI=columnheaders.indexOf((raceS.toLowerCase()+genderS.toLowerCase()));
		    					 	 	}
		    					 	 catch (Exception getcol)
		    					 	   {
		    						    getcol.printStackTrace();
		    					 	   }
		    					     if (colI > -1)
		    					     	{
		    					    	 Vector dv=(Vector)datav.elementAt(rowI);
		    					    	 dv.setElementAt(cntI, colI);
		    					    	 try
		    					    	 	{
		    					    		 String ttlcntS=dv.elementAt(totcolloc).toString();
		    					    		 if (ttlcntS == null) ttlcntS = "";
		    					    		 ttlcntS = ttlcntS.trim();
		    					    		 if (ttlcntS.equals("")) ttlcntS="0";
		    					    		 int ttlcntI =Integer.parseInt(ttlcntS);
		    					    		 ttlcntI = ttlcntI+cntI;
		    					    		 dv.setElementAt(ttlcntI, totcolloc);
		    					    	 	}
		    					    	 catch (Exception ittl)
		    					    	   {
		    					    		ittl.printStackTrace(); 
		    					    	   }
		    					    	 datav.setElementAt((Vector)dv.clone(), rowI);
		    					    	 dv=null;
		    					    	 try
		    					    	   {
		    					    		// TOT is found by name in rangesv. If range building
		    					    		// failed there is no TOT, so this lookup throws and
		    					    		// the total is skipped.
		    					    		Vector tdv=(Vector)datav.elementAt(rangesv.indexOf("TOT"));
		    					    		String currtotS=tdv.elementAt(colI).toString();
		    					    		if (currtotS == null) currtotS = "";
		    					    		currtotS = currtotS.trim();
		    					    		if (currtotS.equals("")) currtotS="0";
		    					    		int currtotI=Integer.parseInt(currtotS);
		    					    		currtotI = currtotI+cntI;
		    					    		tdv.setElementAt(currtotI, colI);
		    					    		String ttlcntS=tdv.elementAt(totcolloc).toString();
		    	    					    if (ttlcntS == null) ttlcntS = "";
		    	    					    ttlcntS = ttlcntS.trim();
		    	    					    if (ttlcntS.equals("")) ttlcntS="0";
		    	    					    int ttlcntI =Integer.parseInt(ttlcntS);
		    	    					    ttlcntI = ttlcntI+cntI;
		    	    					    tdv.setElementAt(ttlcntI, totcolloc);
		    					    		datav.setElementAt((Vector)tdv.clone(), rangesv.indexOf("TOT"));
		    					    		tdv=null;
		    					    	   }
		    					    	 catch (Exception irtot)
		    					    	   {
		    					    		irtot.printStackTrace(); 
		    					    	   }
		    					     	}
		    					 	}
		    				 	}
		    			  }
		    		    }
		    		  }
		    		 }	
		    	}
		 	}
		catch (Exception bdata)
		  {
			bdata.printStackTrace();
		  }
		Vector allv=new Vector(1,1);
		allv.addElement((Vector)datav.clone());
		datav=null;
		Vector sinfov=new Vector(1,1);
		// The map built here goes in as is, so callers get that map and not a copy.
		sinfov.addElement(stuinfohm);
		allv.addElement((Vector)sinfov.clone());
		allv.addElement(new Vector(1,1));
		allv.addElement((Vector)rangesv.clone());
		return allv;
	}

	/**
	 * Key is threshold, then ethnicity, then gender. For example "50" + "1 H" + "F" gives "50OF"
	 * for a cap test, or "50HF" for a test. A null gender adds nothing.
	 */
	public String buildKey(String ethdescS, String genderS, String threshValS, boolean isCapBool, boolean isTestBool){
		if (genderS==null) {genderS="";}
		else {genderS=genderS.trim();}
		String rkeyS = threshValS;
		try {
			// Ethnicity is only normalized when it contains a space, and then only the text after
			// the first space is kept. Without a space the whole value is appended unchanged.
			if (ethdescS.indexOf(" ",0)>-1) {
				ethdescS = ethdescS.substring(ethdescS.indexOf(" ",0)+1);
				ethdescS = ethdescS.trim();
				//if they aren't white, aa, or other (for cap tests) or native (for iowa), other
				if (isCapBool && (!ethdescS.equals("W")) && (!ethdescS.equals("B"))) {
					ethdescS = "O";
				}
				else if  (isTestBool && (!ethdescS.equals("W")) && (!ethdescS.equals("B"))
						  					&& (!ethdescS.equals("A")) && (!ethdescS.equals("H"))
						  						&& (!ethdescS.equals("N"))) {
					ethdescS = "O";
				}
			}
			rkeyS += ethdescS;
		} catch(Exception bkey) {
			bkey.printStackTrace();
		}
		rkeyS += genderS;
		return rkeyS;
	}

	/**
	 * The order is fixed; callers iterate these lists directly.
	 */
	public Vector buildRaceVector() {
		Vector retV = new Vector(1,1);
		retV.addElement("B");
		retV.addElement("W");
		retV.addElement("O");
		return retV;
	}

	public Vector buildGradesVector() {
		Vector retV = new Vector(1,1);
		retV.addElement("A");
		retV.addElement("B");
		retV.addElement("C");
		retV.addElement("D");
		retV.addElement("F");
		return retV;
	}

	public Vector buildGenderVector(){
		Vector retV = new Vector(1,1);
		retV.addElement("F");
		retV.addElement("M");
		return retV;
	}

	/**
	 * These codes match the ethnicity+gender suffix that buildKey produces for cap tests, e.g.
	 * "BF".
	 */
	public Vector buildCapEthGenderVector(){
		Vector retV = new Vector(1,1);
		retV.addElement("BF");
		retV.addElement("BM");
		retV.addElement("WF");
		retV.addElement("WM");
		retV.addElement("OF");
		retV.addElement("OM");
		return retV;
	}

	public Vector buildIowaRaceVector() {
		Vector retV = new Vector(1,1);
		retV.addElement("A");
		retV.addElement("B");
		retV.addElement("H");
		retV.addElement("N");
		retV.addElement("W");
		retV.addElement("P");
		retV.addElement("O");
		return retV;
	}

	/**
	 * Returns "" only when the scrubbed id is blank. A missing record, a blank rank or any
	 * exception all give "0".
	 */
	public String findstuscore(String ssnS, HashMap iscoresHM)  throws Exception {
		try {
			String tscoreS = "0";
			String inssnS = StringUtil.scrub(ssnS);
			if (inssnS.equals(""))
				return "";
			try {
				if (iscoresHM.containsKey(inssnS)){ 
					iowascoresRecord irec = (iowascoresRecord)iscoresHM.get(inssnS);
					String comprankS = StringUtil.scrub(irec.getIscompositepercrank());
					if (comprankS==null || comprankS.equals("")) {comprankS="0";}
					return comprankS;
				}
				else {return "0";}
			} catch (Exception e) {e.printStackTrace(); return "0";}
		} catch (Exception e) {e.printStackTrace(); return "0";}
	}

	//tests whether the block has a header record, i.e. a row without a section
	public PamsData testForHeaderRecordNoSection(HashMap inHM, PCLDataLink dlink) throws Exception {
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("isheaderRecord");
		dataV.addElement("false");
		try {
			String yearS = StringUtil.scrub((String)inHM.get("year"));
			String districtS = StringUtil.scrub((String)inHM.get("district"));
			String schoolS = StringUtil.scrub((String)inHM.get("school"));
			String blocknoS = StringUtil.scrub((String)inHM.get("blno"));
			// A blank block number skips the query, so the answer stays "false". A non-numeric one
			// throws inside the BigDecimal conversion and is also reported as "false".
			if (!blocknoS.equals("")){
				String selS = "select recnum from blocks where blyear=? and bldistrict=? and blschool=? "+
							"and blno=? and (blresec is null or blresec='') ";
				PreparedStatement hPD = dlink.prepareStatement(selS, false);
				hPD.setString(1, yearS);
				hPD.setString(2, districtS);
				hPD.setString(3, schoolS);
				hPD.setBigDecimal(4, new BigDecimal(blocknoS));
				ResultSet hRS = hPD.executeQuery();
				if (hRS != null && hRS.first()) {
					String recnumS = StringUtil.scrub(hRS.getString("recnum"));
					if (!recnumS.equals("")){
						dataV.setElementAt("true",0);
					}
				}
				hRS = null; hPD = null;
			}	
		} catch(Exception e) {e.printStackTrace();}
		return new PamsData(headV, dataV);
	}	

	/**
	 * Returns the distinct other block numbers that already use this section, in ascending order.
	 * The header vector is left empty.
	 */
	private PamsData testSectInBlocks(HashMap inHM, PCLDataLink dlink) throws Exception {
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		try {
			String blocknoS = StringUtil.scrub((String)inHM.get("blno"));
			String yearS = StringUtil.scrub((String)inHM.get("year"));	
			String districtS = StringUtil.scrub((String)inHM.get("district"));
			String schoolS = StringUtil.scrub((String)inHM.get("school"));
			String sectionS = StringUtil.scrub((String)inHM.get("section"));
			String sqlS = "select distinct blno from blocks where blyear=? and bldistrict=? and blschool=? "+
				"and blresec=? ";
			// Parameter 5 is bound only when this clause is added, so the two checks must stay in
			// step.
			if (!blocknoS.equals("")) {sqlS += "and blno<>? ";}
			sqlS += "order by blno";
			PreparedStatement bPS = dlink.prepareStatement(sqlS);
			bPS.setString(1,yearS);
			bPS.setString(2,districtS);
			bPS.setString(3,schoolS);
			bPS.setString(4,sectionS);
			if (!blocknoS.equals("")) {bPS.setBigDecimal(5,new BigDecimal(blocknoS));}
			ResultSet bRS = bPS.executeQuery();
			if (bRS!=null && bRS.first()) {
				do {
					String blknoS = StringUtil.scrub(bRS.getString("blno"));
					if (!blknoS.equals("")){
						dataV.addElement(blknoS);
					}					
				} while(bRS.next());
			}
			bRS = null; bPS = null;
		} catch (Exception e) {e.printStackTrace();}
		return new PamsData(headV, dataV);
	}

	/**
	 * Returns null for a blank or unparseable date instead of throwing.
	 */
	public java.sql.Date convertStartDate(String startdateS, PCLDataLink dlink) throws Exception {
		java.sql.Date rDate = null;
		try {
			startdateS = StringUtil.scrub(startdateS);
			if (!startdateS.equals("")) {
				try {rDate = StringUtil.parseSqlDate(startdateS,"MM/dd/yyyy");} 
				catch (Exception e) {e.printStackTrace();}
			}	
		} catch (Exception e) {e.printStackTrace();}
		return rDate;
	}

	public PamsData copyBlocks(HashMap param, PCLDataLink dlink) throws Exception {
		return copyBlocks(param, dlink, null);
	}

	/**
	 * The result row follows headV: haserr, missSectsHM, errormessage, permission.
	 */
	public PamsData copyBlocks(HashMap param, PCLDataLink dlink, secAdd SA) throws Exception {
		String country = "";
		if (param.containsKey("country")){ country = StringUtil.scrub((String)param.get("country")); }
		PamsData retPD = new PamsData();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		try {
			String haserrS = "false";
			String errmsgS = "";
			String permS = "RW";
			String schsalignerrS = ""; //schools that had the d515 or the d514 errors in realign
			int aligncntrI = 0; 
			HashMap missSectsHM = new HashMap();
			headV.addElement("haserr");
			headV.addElement("missSectsHM");
			headV.addElement("errormessage");
			headV.addElement("permission");
			try {
				if (param.containsKey("permissions")){ permS = param.get("permissions").toString(); }
				permS = StringUtil.scrub(permS);	
				if (!permS.equals("RW")) {
					dataV.addElement("true");
					dataV.addElement(missSectsHM);
					dataV.addElement("m001585");
					dataV.addElement(permS);
					return new PamsData(headV, dataV);
				}
				else {
					scBlocksUtilityYearConversionLogic blog = new scBlocksUtilityYearConversionLogic();
					PamsData rollPD = blog.rollUpBlocks(dlink, param);
					blog = null;
					HashMap blocksHM = new HashMap();
					try {
						// Roll-up rows are read by position: 0 error flag, 1 message, 2 map of
						// school to a Vector of block numbers.
						haserrS = StringUtil.scrub((String)rollPD.get_ROWS().elementAt(0));
						errmsgS = StringUtil.scrub((String)rollPD.get_ROWS().elementAt(1));
						blocksHM = (HashMap)rollPD.get_ROWS().elementAt(2);
						if (blocksHM==null) {blocksHM = new HashMap();}
						rollPD = null;
						if (haserrS.equals("true") && !errmsgS.equals("")) {
							dataV.addElement("true");
							dataV.addElement(missSectsHM);
							dataV.addElement(errmsgS);
							dataV.addElement(permS);
							return new PamsData((Vector)headV.clone(), (Vector)dataV.clone());
						}
						else if (blocksHM.size()<1) {
							dataV.addElement("true");
							dataV.addElement(missSectsHM);
							dataV.addElement("m001586");
							dataV.addElement(permS);
							return new PamsData((Vector)headV.clone(), (Vector)dataV.clone());
						}
						else {
							try {
								Iterator bIT = blocksHM.keySet().iterator();
								HashMap relHM = new HashMap();
								// Blocks are realigned into the new year, not the year they were
								// rolled up from.
								relHM.put("year", (String)param.get("newyear"));
								relHM.put("district", (String)param.get("district"));
								relHM.put("permissions", "RW"); //passing RW because we already scrubbed RW in the startup
								while (bIT.hasNext()) {
								    //set the school in relHM then get the blocks
									String blkschS = StringUtil.scrub(bIT.next().toString());
									relHM.put("school",blkschS);
									Vector blnosV = (Vector)blocksHM.get(blkschS);
									if (blnosV==null){blnosV = new Vector(1,1);}
									for (int b=0;b<blnosV.size();b++) {
										String blnoS = StringUtil.scrub(blnosV.elementAt(b).toString());
										if (!blnoS.equals("")) {
											relHM.put("blno",blnoS);
											// A realign error does not stop the loop. Every
											// remaining block is still processed.
											PamsData realPD = realignBlocksToMSched(relHM, dlink, SA);
											errmsgS = StringUtil.scrub(realPD.get_ROWS().elementAt(0).toString());
											//get the school from the error message
											if (!errmsgS.equals("")) {
												try {
													//check the error for the missing master sched records and 
													//that its assoicated with a school (realign d515 or d514)
													//we will get the school from the realign section
													if ((errmsgS.contains("No master schedule records")
													|| errmsgS.contains("e001237")
													|| errmsgS.contains("e001351")
													|| errmsgS.contains("m001345")
													|| errmsgS.contains("m001518"))
													&&
													(errmsgS.contains("School:")
													|| errmsgS.contains("e001237")
													|| errmsgS.contains("m001345")
													|| errmsgS.contains("m001520"))
													) {
														String eschS = "";
														if (errmsgS.contains("School:")) {
															// The offset of 8 skips the 7-character marker plus
															// one separator character. The school is taken as
															// the rest of the message.
															eschS = StringUtil.scrub(errmsgS.substring(errmsgS.indexOf("School:")+8));
														}
														else if (errmsgS.contains("e001237")) {
															eschS = StringUtil.scrub(errmsgS.substring(errmsgS.indexOf("e001237")+8));
														}
														else if (errmsgS.contains("m001345")) {
															eschS = StringUtil.scrub(errmsgS.substring(errmsgS.indexOf("m001345")+8));
														}
														else if (errmsgS.contains("m001520")) {
															eschS = StringUtil.scrub(errmsgS.substring(errmsgS.indexOf("m001520")+8));
														}
														// This is a plain substring check on the accumulated
														// text, not a check against a list.
														if (!schsalignerrS.contains(eschS)) { //if we dont already have the school in the message
															aligncntrI += 1;
															// After 10 schools the counter restarts at 1 and
															// "<br>" replaces the comma. For example, the 11th
															// school starts a new line with no leading comma.
															if (aligncntrI>10) { //limit the number of lines in this mess to no more than 10/line
																aligncntrI=1; //reset and add the break line
																schsalignerrS += "<br>";
															} //end if
															else if (!schsalignerrS.equals("")) {
																schsalignerrS += ", "; //just need to add the comma
															} 
															schsalignerrS += eschS;
														
														} //end if not already we err'd on the school
													} //end if missing master sched records
												} catch (Exception ri) {ri.printStackTrace();}
											} //end if err msg returned by realign
										} //end if not blank block number
									} //end for block numbers
								} //end while more school/block numbers
								relHM = null;
							} catch (Exception e) {e.printStackTrace(); haserrS = "true"; errmsgS="m001587  "+e.toString();} //end try get blocks and realign
						} // end if there are blocks
					} catch (Exception e) {e.printStackTrace(); haserrS = "true"; errmsgS="m001587  "+e.toString();} //end try roll up blocks
					blog = null; rollPD = null; blog = null; blocksHM = null;
				} //end permissions
			} catch (Exception e) {e.printStackTrace();haserrS = "true"; errmsgS="m001587  "+e.toString();} //end try check permissions
			//add in the missing sections list here if we got it
			try {
				// Any school collected from realign errors overrides whatever error flag and
				// message were set earlier.
				if (!schsalignerrS.equals("")) {
					haserrS="true";
					errmsgS="m001588"+schsalignerrS; 
				}
				dataV.addElement(haserrS);
				dataV.addElement(missSectsHM);
				dataV.addElement(errmsgS);
				dataV.addElement(permS);
				retPD.set_ROWS((Vector)dataV.clone());
				dataV = null;
			} catch (Exception e) {e.printStackTrace();}
		} catch (Exception e) {e.printStackTrace();} //end try run
		return retPD;
	}

	/**
	 * The result row follows headV: haserr, errormessage, permission.
	 */
	public PamsData removeBlocks(HashMap param, PCLDataLink dlink, secAdd SA) throws Exception {
		String country = "";
		if (param.containsKey("country")){ country = StringUtil.scrub((String)param.get("country")); }
		PamsData retPD = new PamsData();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		String haserrS = "false";
		String errmsgS = "";
		String permS = "RW";
		headV.addElement("haserr");
		headV.addElement("errormessage");
		headV.addElement("permission");
		try {
			if (param.containsKey("permissions")){ permS = param.get("permissions").toString(); }
			permS = StringUtil.scrub(permS);	
			if (!permS.equals("RW")) {
				dataV.addElement("true");
				dataV.addElement("m001589");
				dataV.addElement(permS);
				return new PamsData(headV, dataV);
			}
			else {
				String yearS = StringUtil.scrub((String)param.get("year"));
				String districtS = StringUtil.scrub((String)param.get("district"));
				String schoollistS = (String)param.get("schools");
				schoollistS = ((schoollistS==null)?"":schoollistS.trim());
				Vector schoolsV = new Vector(1,1);
				// The schools parameter is a comma-separated list, and blank entries are dropped.
				String[] schoolsA = schoollistS.split(",");
				for (int s=0;s<schoolsA.length;s++) {
					String schS = schoolsA[s].trim();
					if (!schS.equals("")) {schoolsV.addElement(schS);}
				}
				// With no schools, a single blank is bound so the IN list always holds at least
				// one placeholder.
				if (schoolsV.size()<1) {schoolsV.addElement("");}
				schoollistS = StringUtil.formatCSV(schoollistS);
				StringBuilder inS = new StringBuilder();
				for (int s=0;s<schoolsV.size();s++) {
					if (s>0) {inS.append(",");}
					inS.append("?");
				}
				String delS = "delete from blocks where blyear=? and bldistrict=? and blschool in ("+
								inS.toString()+") ";
				PreparedStatement delPS = dlink.prepareStatement(delS,true);
				delPS.setString(1,yearS);
				delPS.setString(2,districtS);
				for (int s=0;s<schoolsV.size();s++) {
					// School placeholders start at index 3, after year and district.
					delPS.setString(3+s,(String)schoolsV.elementAt(s));
				}
				int dcntI = delPS.executeUpdate();
				// The delete log is written only when rows were actually removed.
				if (dcntI>0) { //blocks were deleted, write to the delete log
					try {
						String schoolS = schoollistS;
						// The log gets at most the first 6 characters of the formatted school
						// list.
						if (schoolS.length()>6) {
							schoolS = schoolS.substring(0,6);
						}
						//write to the delete log
						scSchedprdRecordUtility srec = new scSchedprdRecordUtility();
						srec.writeToDeleteLog(dlink, 
								srec.buildDelHashMap("Block fast loader - remove all blocks",
										districtS,schoolS,"", "blocks", "Block Fast Loader",
											yearS, "", "", "", "", "", ""), SA);
						srec = null; srec = null;
					} catch (Exception de) {de.printStackTrace();}
				} //end if blocks deleted
				try {
					delPS.close(); delPS = null;
				} catch (Exception e) {e.printStackTrace();}
			} //end permissions
		} catch (Exception e) {e.printStackTrace(); haserrS = "true"; 
							errmsgS="m001590  "+e.toString();} //end try run
		try {
			dataV.addElement(haserrS);
			dataV.addElement(errmsgS);
			dataV.addElement(permS);
			retPD.set_ROWS((Vector)dataV.clone());
			dataV = null;
		} catch (Exception e) {e.printStackTrace();}
		return retPD;
	}

	/**
	 * Reports whether the block number is already taken in blocks or stu0001. When getnextavail is
	 * set and the number is taken, it also reports the next free number; otherwise that number
	 * stays 0.
	 */
	private PamsData validateBlockNumber(HashMap inHM, PCLDataLink dlink, secAdd SA){
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		try {
			boolean existsBool = false;
			boolean getnextavailBool = false;
			BigInteger nextavailblocknumberI = BigInteger.valueOf(0);
			String yearS = "";
			String districtS = "";
			String schoolS = "";
			String blocknoS = "";
			try {
				if (inHM.containsKey("year")) { yearS = StringUtil.scrub(inHM.get("year").toString()); }
				if (inHM.containsKey("district")) { districtS = StringUtil.scrub(inHM.get("district").toString()); }
				if (inHM.containsKey("school")) { schoolS = StringUtil.scrub(inHM.get("school").toString()); }
				if (inHM.containsKey("blno")) { blocknoS = StringUtil.scrub(inHM.get("blno").toString()); }
				// getnextavail must be a Boolean. Any other type throws here, and the whole
				// existence check is skipped.
				if (inHM.containsKey("getnextavail")) { getnextavailBool = ((Boolean)inHM.get("getnextavail")).booleanValue(); }
				// School and district are cut to 12 and 4 characters before matching.
				schoolS = StringUtil.truncate(schoolS,12);
				districtS = StringUtil.truncate(districtS,4);
				String selS = "select count(1) as cnt from blocks where blyear=? and bldistrict=? " +
					"and blschool=? and blno=?";
				PreparedStatement selPS = dlink.prepareStatement(selS,false);
				selPS.setString(1, yearS);
				selPS.setString(2, districtS);
				selPS.setString(3, schoolS);
				// A blank or non-numeric block number throws here, so existsBool stays false.
				selPS.setBigDecimal(4, new BigDecimal(blocknoS));
				ResultSet selRS = selPS.executeQuery();
				if (selRS!=null && selRS.first()) {
					String cntS = StringUtil.scrub(selRS.getString("cnt"));
					if (!cntS.equals("")){
						int cntI = Integer.parseInt(cntS);
						if (cntI>0){ existsBool = true; }
					} //end if not blank
				} //end if not null
				//if the block wasn't in the blocks table, it may be a block number
				//that is used in the masterschedule table, so check that too
				if (!existsBool && !blocknoS.equals("")) {
					String sqlSS = "select count(1) as cnt from stu0001 where styear=? " +
									"and stdistrict=? " +
									"and stschool=? " +
									"and substr(cast(stfloat8 as text),4) = ?";
					PreparedStatement stuPS = dlink.prepareStatement(sqlSS,false);
					stuPS.setString(1, yearS);
					stuPS.setString(2, districtS);
					stuPS.setString(3, schoolS);
					// Parsing as a long drops leading zeros, so "0042" is matched as " 42 ".
					stuPS.setString(4, " "+String.valueOf(BigInteger.valueOf(Long.parseLong(blocknoS))).trim()+" ");
					selRS = stuPS.executeQuery();
					if (selRS!=null && selRS.first()){
						int cntI = selRS.getInt("cnt");
						if (cntI>0){ existsBool = true; }
					}//end if not null
					try {stuPS.close(); stuPS = null;} catch(Exception se) {}
				} //end if !existsBool
				try {if (selRS!=null) {selRS.close();} selRS = null;} catch (Exception e) {}
				try {selPS.close(); selPS = null;} catch(Exception se) {}
			} catch (Exception e) {e.printStackTrace();}
			//if we already exist in the blocks, go get the next available block number
			if (existsBool && getnextavailBool){
				try {
					//get the next available block number from this in number
					nextavailblocknumberI = getNewBlockNumber(dlink, yearS, districtS, 
																schoolS, getnextavailBool,
																BigInteger.valueOf(Long.parseLong(blocknoS)), null);
				} catch (Exception e) {e.printStackTrace();}
			} //end if block exists
			try {
				headV.addElement("existsBool");
				headV.addElement("nextavailblocknumber");
				dataV.addElement(String.valueOf(existsBool));
				dataV.addElement(String.valueOf(nextavailblocknumberI));
			} catch (Exception e) {e.printStackTrace();}
		} catch (Exception e) {e.printStackTrace();}
		return new PamsData(headV, dataV);
	}

	//returns the max length that the blocks can be
	public int getBlockNumberMaxLength(){
		return 10;
	}

	//returns the largest possible value for new blocks
	public BigInteger getMaxBlockNumber(){
		// 9999999999 has 10 digits, matching getBlockNumberMaxLength, and is beyond int range, so
		// a long is needed.
		return BigInteger.valueOf(new Long("9999999999"));
	}

	public String getSectionsOnlyString(){
		return "sectionsonly";
	}

	public String getAllSectionsString(){
		return "all";
	}

	/**
	 * Joins the non-blank blresec values with commas; for example, sections "1", "" and "3" give
	 * "1,3".
	 */
	private String buildBlockSectList(ResultSet blkdetRS){
		String blocksectlistS = "";
		try {
			if (blkdetRS != null) {
				// Rewinding first means rows the caller already read are included. The cursor is
				// left past the last row.
				blkdetRS.beforeFirst();
				while (blkdetRS.next()){
					String blksectS = StringUtil.scrub(blkdetRS.getString("blresec"));
					if (!blksectS.equals("")) {
						blocksectlistS += "," + blksectS; 
					} //end if the section was not blank	
				} //end while more block details
			} //end if there were block details			
			if (!blocksectlistS.equals("") && blocksectlistS.startsWith(",")){
				try {blocksectlistS = blocksectlistS.substring(1);} catch (Exception e) {e.printStackTrace();}
			}
		} catch (Exception e) {e.printStackTrace();}
		return blocksectlistS;
	}

    //method to determine if blocks table contains sectionnumber
    public boolean blocksHasSectionNumber(PCLDataLink dlink, String yearS,
                                                 String districtS,
                                                 String schoolS,
                                                 String sectionnumberS)
            throws Exception
    {
        boolean sectnumInBlocks = false;
        try
        {
            PreparedStatement bPS = dlink.prepareStatement("select recnum from blocks where blyear=? and bldistrict=? and blschool=? and blresec=?");
            bPS.setString(1, yearS);
            bPS.setString(2, districtS);
            bPS.setString(3, schoolS);
            bPS.setString(4,sectionnumberS);
            ResultSet bRS = bPS.executeQuery();
            // This is true only when the first match has a non-empty recnum. Any query error is
            // printed and reported as false.
            if (bRS.first() && (!StringUtil.scrub(bRS.getString("recnum")).equals("")))
            {
                sectnumInBlocks = true;
            }
            try
            {
                bPS.close();
                bPS = null;
            }
            catch (Exception e)
            {
            }
            try
            {
                bRS.close();
                bRS = null;
            }
            catch (Exception e)
            {
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return sectnumInBlocks;
    }

//method to assign students to roster ids, numbered from 1 within each block
//
    private PamsData assignRosterIds(HashMap params,
                                            PCLDataLink dlink,
                                            secAdd SA)
    {
        // The result is a one-row PamsData holding the error code, permission and the student and
        // block counts.
        PamsData rostPD = new PamsData();
        String errorS = "";
        String permissionS = "NA";
        int numstusassignedI=0;
        int numblocksassignedI=0;
        try
        {
            Vector rheadV = new Vector(1, 1); //initialize components of the header vector
            rheadV.addElement("error");
            rheadV.addElement("permission");
            rheadV.addElement("numstusassigned");
            // Header order must match the order of values added to every row below.
            rheadV.addElement("numblocksassignedI");
            rostPD.set_HEADER((Vector) rheadV.clone());
            rheadV = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            if (params.containsKey("permissions"))
            {
                permissionS = params.get("permissions").toString();
            }
            permissionS = StringUtil.scrub(permissionS);
            // Anything other than exactly "RW" after scrubbing, including a missing key read as
            // "NA", returns w000084 with zero counts and changes nothing.
            if (!permissionS.equals("RW"))
            {  //user is not approved to make changes - stop now.
                //error code for permissions = w000084
                Vector dataV = new Vector(1, 1);
                dataV.addElement("w000084");
                dataV.addElement(permissionS);
                dataV.addElement(numstusassignedI);
                dataV.addElement(numblocksassignedI);
                rostPD.set_ROWS((Vector) dataV.clone());
                dataV = null;
                return rostPD;
            }
            String country = "";
            if (params.containsKey("country"))
            {
                country = StringUtil.scrub((String) params.get("country"));
            }


            String yearS = "";
            String districtS = "";
            String schoolS = "";
            String methodtypeS = "";
            String asofdateS = "";
            if (params.containsKey("year"))
            {
                yearS = params.get("year").toString();
            }
            if (params.containsKey("district"))
            {
                districtS = params.get("district").toString();
            }
            if (params.containsKey("school"))
            {
                schoolS = params.get("school").toString();
            }
            if (params.containsKey("assignmenttype"))
            {
                methodtypeS = params.get("assignmenttype").toString();
            }
            Date asofdateD = null;
            if (params.containsKey("activeDate"))
            {
                asofdateD = (Date) params.get("activeDate");
            }
            java.sql.Date asofdateSQD = null;
            if (asofdateD != null)
            {
                try
                {
                    // Formatting and reparsing as MM/dd/yyyy drops the time of day. If parsing
                    // fails the date stays null and no date filter is applied.
                    asofdateSQD = StringUtil.parseSqlDate(new SimpleDateFormat("MM/dd/yyyy").format(asofdateD),
                                                          "MM/dd/yyyy");
                }
                catch (Exception pdate)
                {
                    pdate.printStackTrace();
                }
            }
            ResultSet stuRS = null;
            // Rows must arrive grouped by blocknum because roster ids restart whenever the block
            // changes. With blocks 3, 3, 4 the ids come out 1, 2, 1. Type "2" drops the gender
            // ordering; every other type sorts by gender descending first.
            String orderS=" blocknum, stgender desc,stsidno, stedate desc, stldate desc";
            if (methodtypeS.equals("2"))
            {
                orderS=" blocknum, stsidno, stedate desc, stldate desc";
            }
            // blocknum is the text of stfloat8 from its fourth character on, read as a number. For
            // example, "1230045" gives "0045", which is 45. Only rows with stfloat8 above zero
            // take part.
            String selS = "select distinct stedate,stldate,recnum,stgender,stsidno,"
                        + "to_number(substring(stfloat8::text,4),'0000') as blocknum "
                        + " from stu0001 where styear=? and stdistrict=? and stschool=? "
                        + " and (stfloat8 is not null and stfloat8>0) ";
            if (asofdateSQD != null)
            {
                // A student counts as active when entered on or before the date and not yet left
                // by it. A null date on either side does not exclude the student.
                selS += " and ((stedate is null or stedate<=?) and (stldate is null or stldate>?)) ";
            }
            selS+=" order by " + orderS;
            PreparedStatement stuPS = dlink.prepareStatement(selS);
            stuPS.setString(1, yearS);
            stuPS.setString(2, districtS);
            stuPS.setString(3, schoolS);
            // Parameters 4 and 5 exist only when the date clause was appended above, so the two
            // conditions must stay in step.
            if (asofdateSQD != null)
            {
                stuPS.setDate(4, asofdateSQD);
                stuPS.setDate(5, asofdateSQD);
            }
            stuRS = stuPS.executeQuery();
            if (stuRS != null)
            {
                String lastblknumS = "";
                String blknoS = "";
                String recnumS = "";
                int rosteridI = 0;
                while (stuRS.next())
                {
                    blknoS = StringUtil.scrub(stuRS.getString("blocknum"));
                    StringUtil.scrub(stuRS.getString("stsidno"));
                    recnumS = StringUtil.scrub(stuRS.getString("recnum"));
                    if (!lastblknumS.equals(blknoS))
                    {
                        rosteridI=1;
                        numblocksassignedI+=1;
                    }
                    else
                    {
                        rosteridI+=1;
                    }
                    lastblknumS=blknoS;
                    try
                    {
                        // Each student is updated on its own. After a failure the loop stops, rows
                        // already updated keep their new ids, and the counts cover only successful
                        // updates.
                        dlink.executeUpdate("update stu0001 set strosterid='" + String.valueOf(rosteridI) + "' where recnum=" + recnumS);
                        numstusassignedI+=1;
                    }
                    catch (Exception e)
                    {
                        errorS = "e002611 (1):  " + e.toString();
                        e.printStackTrace();
                        try
                        {
                            // Nulling these makes the closes after the loop skip what was already
                            // closed here.
                            stuPS.close();
                            stuPS=null;
                            stuRS.close();
                            stuRS=null;
                        }
                        catch (Exception e2)
                        {
                            e2.printStackTrace();
                        }
                        break;
                    }
                }
                lastblknumS=null;
                blknoS=null;
                recnumS=null;
            }
            if (stuPS != null)
            {
                stuPS.close();
                stuPS=null;
            }
            if (stuRS != null)
            {
                stuRS.close();
                stuRS=null;
            }
        }
        catch (Exception e)
        {
            errorS = "e002611  (2):  " + e.toString();
            e.printStackTrace();
        }
        try
        {
            // Exactly one row is always returned; errorS stays empty on success.
            Vector dataV = new Vector(1, 1);
            dataV.addElement(errorS);
            dataV.addElement(permissionS);
            dataV.addElement(numstusassignedI);
            dataV.addElement(numblocksassignedI);
            rostPD.set_ROWS((Vector) dataV.clone());
            dataV = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return rostPD;
    }
}
