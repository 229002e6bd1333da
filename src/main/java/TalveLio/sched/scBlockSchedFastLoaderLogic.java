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

}
