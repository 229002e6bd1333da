package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class stORSReviewFormLogic
{


	/**
	 * Approves each tableData row that passes the selected rule checks. It updates the master,
	 * health, permission and archive data and returns one row of status, message and listPD.
	 * status stays "" unless a master update failed.
	 */
	private static PamsData saveMassApproval(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		PamsData returnData = new PamsData();
		Vector returnV = new Vector();
		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("message");
		returnData.get_HEADER().addElement("returnPD");
		String secSch = sa.getSchool();
		String status = "";
		String message = "";
		String year = "";
		String district = "";
		String version = "";
		String rules = "";
		boolean docactive = false;
		PamsData tableData = null;
		// A missing rules or tableData value returns only status and message.
		try{
			rules = StringUtil.scrub((String)param.get("rules"));
			tableData = (PamsData)param.get("tableData");
		}catch(Exception e){
			status = "failed";
			message = "Error getting table data: " + e.getMessage();
			returnV.addElement(status);
			returnV.addElement(message);
			try{returnData.addRow(returnV);
			}catch(Exception ex){ex.printStackTrace();}
			return returnData;
		}
		// Missing or non-Boolean docactive means false.
		try{docactive = (Boolean)param.get("docactive");
		}catch(Exception e){docactive = false;}
		year = StringUtil.scrub((String)param.get("year"));
		district = StringUtil.scrub((String)param.get("district"));
		version = StringUtil.scrub((String)param.get("version"));
		String user = sa.getUserName();
		//listPD are students who instantly have a spc created it does not mean that spc is in pending approval, but
		//	that sometime in the approval cycle there was one created
		PamsData listPD = new PamsData();
		Vector listHeads = new Vector(1,1);
		listHeads.addElement("stsidno");
		listHeads.addElement("name");
		listHeads.addElement("stschool");
		listHeads.addElement("stgrade");
		listPD.set_HEADER(listHeads);
		// Columns are added per rule code, so each later read of a rule's column must stay under
		// the same rules.contains check. Reading a column that was not selected throws.
		String sql = "SELECT styear, stdistrict, stsidno, stschool, rssignature, rsapprove ";
		if(rules.contains("01"))
			sql += ", staddressad911uuid, staddress1911, staddress2911, stcity911, ststate911, stzip911, stzip4911, rsaddress911uuid, rszoneapprovalcode";
		if(rules.contains("02"))
			sql += ", staddressaduuid, staddress1, staddress2, stcity, ststate, stzip, stzip4, rsaddressuuid";
		if(rules.contains("03"))
			sql += ", sthphone, sthphone1, rshomephone";
		if(rules.contains("04"))
			sql += ", ststucellph, ststucellph1, rscellphone";
		if(rules.contains("05"))
			sql += ", hephysician, hephysicianphone, hehospitalofchoice, heallergiesinsect, heallergiesfoods, heallergiesplants, heallergiesanimals, heallergiesotherdesc, hemedicationallergic, heallergiesdescription, headdadhd, heanemia, heasthma, heautism, hebonedisease, hebreathprob, hecancer, hecerebralpalsy, hechickenpox, heclumsiness, hecmv, hecochlear, hecolorblind, heconvulsions, hecysticfibrosis, hedentalprob, hedepression, hediabetes, hedigestivedisorder, heeczema, heemotionalpsychological, hefainting, hefeedingtube, hefreqcolds, hefreqear, hefreqhead, hefreqnose, hefreqthroat, hefrequrination, hehayfever, hehearingproblems, heheartdisease, hehemophilia, hemeningitis, hemouthbreather, heobesity, hepneumonia, hepoorappetite, hepregnant, heprostheticeye, herheumaticfever, heseizures, heshunt, hesicklecell, heskinproblems, hetireseasily, hetonsillitis, hetracheostomy, hetuberculosis, hetubesinears, heushers, hevisionproblems, heother, rshealthfields, rsallergyinsect, rsallergyfood, rsallergyplants, rsallergyanimals, rsallergyother, rsallergydetails, rsallergymedications, rsdoctorname, rsdoctorphone, rshospital";
		// Rule 06 needs no extra columns; it reads styear, which is always selected.
		if(rules.contains("06"))
		{
		}
		try{
		tableData.beforeFirst();
		while(tableData.next())
		{
			String zoneSch = StringUtil.scrub(tableData.getString("zonesch"));
			String rsstudentuuid = StringUtil.scrub(tableData.getString("rsstudentuuid"));
			String strecnum = StringUtil.scrub(tableData.getString("strecnum"));
			String finalSql = sql + " FROM registrationstudents AS rs " +
					"LEFT OUTER JOIN stu0001 ON (rssidno = stsidno AND stu0001.recnum = '"+sqlLiteral(strecnum)+"') ";
			if(rules.contains("05"))
				finalSql += "LEFT OUTER JOIN health AS he ON (rssidno = hesidno) ";
			// When several rows match, the one with the latest styear is used.
			finalSql += "WHERE rsstudentuuid = '"+sqlLiteral(rsstudentuuid)+"' ORDER BY styear DESC LIMIT 1";
			try{
				// When no registration row matches, allow stays true and sidno stays empty.
				boolean allow = true;
				ResultSet rs = dlink.executeQuery(finalSql);
				String sidno = "";
				if(rs.first())
				{
					String rssignature = StringUtil.scrub(rs.getString("rssignature"));
					boolean rsapprove = false;
					// getBoolean gives false for SQL NULL.
					try{rsapprove = Boolean.valueOf((Boolean)rs.getBoolean("rsapprove"));
					}catch(Exception e){rsapprove = false;}
					String styear = StringUtil.scrub(rs.getString("styear"));
					String stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
					String stschool = StringUtil.scrub(rs.getString("stschool"));
					sidno = StringUtil.scrub(rs.getString("stsidno"));
					String rstemp = "";
					String sttemp = "";
					if(rules.contains("06"))
					{
						sttemp = StringUtil.scrub(rs.getString("styear"));
						if(sttemp.equals("1617"))
							allow = false;
					}
					// Each rule runs only while allow is still true, so the first mismatch skips
					// the later rules. For rule 01, a non-blank zone approval code overrides an
					// address mismatch.
					if(rules.contains("01") && allow)
					{
						String rsPhysAddS = "";
						// A failed lookup leaves "", which matches only an empty master address.
						try{rsPhysAddS = getAddressData.getAddressFormat(sa, dlink, rs.getString("rsaddress911uuid"));
						}catch(Exception e){}
						String stPhysAddS = getStuMasterAddress(dlink,styear,stdistrict,sidno,strecnum,sa,"physical");
						allow = testReturnB(rsPhysAddS,stPhysAddS);
						if(!allow)//might not be allow yet
						{
							String appCode = StringUtil.scrub(rs.getString("rszoneapprovalcode"));
							if(!appCode.equals(""))
								allow = true;
						}
					}
					if(rules.contains("02") && allow)
					{
						String rsMailAddS = "";
						try{rsMailAddS = getAddressData.getAddressFormat(sa, dlink, rs.getString("rsaddressuuid"));
						}catch(Exception e){}
						String stMailAddS = getStuMasterAddress(dlink,styear,stdistrict,sidno,strecnum,sa,"mailing");
						allow = testReturnB(rsMailAddS,stMailAddS);
					}
					if(rules.contains("03") && allow)
					{
						// The master keeps a phone in two columns, joined before formatting so
						// both sides compare in the same format.
						rstemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("rshomephone"));
						sttemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("sthphone")) +
								StringUtil.scrub(rs.getString("sthphone1")));
						allow = testReturnB(rstemp,sttemp);
					}
					if(rules.contains("04") && allow)
					{
						rstemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("rscellphone"));
						sttemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("ststucellph")) +
								StringUtil.scrub(rs.getString("ststucellph1")));
						allow = testReturnB(rstemp,sttemp);
					}
					if(rules.contains("05") && allow)
					{
						allow = testHealthFields(rs);
					}
					//always evaluate due to other checks
					if(!secSch.equals(stschool))
						allow = false;
					// Missing signature or prior approval blocks the record whatever the rule
					// checks returned, so no second spc is made.
					if(rssignature.equals(""))
						allow = false;
					if(rsapprove)
						allow = false;//do not create another spc for the same record
				}
				if(allow)
				{
					//allow counts as allowing this record to be approved, it does not mean there will be actual changes
					//so track where changes occur instead of putting all of them in if statements upstream
					ResultSet rs1 = getRegStuRS(dlink,"rsstudentuuid",rsstudentuuid);
					// The master update answers "failed^text" or "success" with changes as "^"
					// parts and an extra note after "$". For example "success^A^B$N" gives a
					// change list "A, B" and a note "N".
					String msg = updateSPCMasterRecord(dlink, rs1, year, district, zoneSch, false, version, sa, param, "",true);
					if(msg.startsWith("failed"))
					{
						status = "failed";
						message += "<br>"+msg.substring(msg.indexOf("^")+1);
						// A failed master update leaves the registration unapproved and keeps it
						// out of listPD. The loop moves on to the next row.
						continue;
					}
					//otherwise do all the other stuff and return the success message back to the user
					String oozMsg = "";
					if(msg.contains("$"))
					{
						oozMsg = msg.substring(msg.indexOf("$")+1);
						msg = msg.substring(0,msg.indexOf("$"));
					}
					if(msg.contains("^"))
					{
						msg = msg.replace("success^","");
						msg = msg.replace("^",", ");
					}
					//mark the registration record as approved
					String updateRSSql = "UPDATE registrationstudents set rsapprove = true, rsapprovedby = '" + sqlLiteral(user) + "', rsapproveddate = current_timestamp " +
							"WHERE rsstudentuuid = '"+sqlLiteral(rsstudentuuid)+"'";
					// The registration is marked approved before the health, permission and
					// archive steps run. A later failure in those steps does not undo this.
					dlink.executeUpdate(updateRSSql);
					message = "Registration Approved";
					message += "<br>Student Master Record Updated";
					if(!msg.equals("success"))
						message += " Changes include <br> " + msg + "<br>";
					message += oozMsg;
					String curSch = getCurrSchool(dlink,year,district,sidno);
			        // Health stays out of the spc when no config row exists or the query fails.
			        boolean disableHealthSPC = true;
			        String spcSql = "SELECT rcdisablespc FROM registrationconfig " +
			        		"WHERE rcarea = 'Student' AND rcscreenname = 'Health' AND (rclabelname IS NULL OR rclabelname = '') AND " +
			        		"rcdistrict = '" + sqlLiteral(district) + "'";
					try{
						ResultSet spcTest = dlink.executeQuery(spcSql);
						if(spcTest.first())
							disableHealthSPC = Boolean.valueOf((Boolean)spcTest.getBoolean("rcdisablespc"));
					}catch(Exception e){}
					if(!disableHealthSPC)//this is health when configured to be in spc
					{
						HashMap stuHM = new HashMap();
						stuHM.put("year", year);
						stuHM.put("district", district);
						stuHM.put("entryschool", curSch);
						stuHM.put("rssidno",sidno);
						msg = saveORSHealthData(dlink, rs1, stuHM, sa);
						if(msg.startsWith("failed"))
							message += "<br>"+msg.substring(msg.indexOf("^")+1);
						else
							message += "<br>Student Health Record Updated";
					}else{
						message += "<br>Student Health Record Not Changed";
					}
					msg = savePermissionData(dlink,year,district,curSch,sidno,rsstudentuuid,true,sa);
					if(msg.startsWith("failed")){
						message += "<br>"+msg.substring(msg.indexOf("^")+1);
					}else{
						message += "<br>Permissions Record Updated";
					}
					//archive the proof documents of the approved record
					try{
						// Archiving needs docactive and a known sidno.
						if(docactive && !sidno.equals(""))//do not create an archive folder of null
						{
							PamsData proofPD = getDocumentProof(dlink,rsstudentuuid,year,docactive);
							msg = saveDocArchive(dlink,proofPD,rsstudentuuid,district,sidno,sa);
							if(msg.startsWith("failed")){
								message += "<br>"+msg.substring(msg.indexOf("^")+1);
							}else{
								message += "<br>Documents Archived";
							}
						}
					}catch(Exception e){
						miscLogFile.logStackTrace(user,getProgClass(),"Error in saveMassApproval saving document archive ",e.getStackTrace());
						message += "<br>Documents NOT Archived";
					}
					// A logging failure is recorded but does not change the message or status.
					try{getLogQuery(dlink,district,rsstudentuuid,user,message,year);}catch(Exception e){miscLogFile.logStackTrace(user,getProgClass(),"Error in saveMassApproval saving log entry() ",e.getStackTrace());}
					String returnSql = "SELECT stschool, stgrade, stfname, stmidname, stlname, stsuffix " +
							"FROM stu0001 WHERE recnum = '"+sqlLiteral(strecnum)+"'";
					ResultSet returnRS = dlink.executeQuery(returnSql);
					// A row goes to listPD only when the stu0001 record exists. The name is
					// upper-cased.
					if(returnRS.first())
					{
						Vector row = new Vector();
						row.addElement(sidno);
						String stuname = getStuName(
								StringUtil.scrub(returnRS.getString("stfname")).toUpperCase(),
								StringUtil.scrub(returnRS.getString("stmidname")).toUpperCase(),
								StringUtil.scrub(returnRS.getString("stlname")).toUpperCase(),
								StringUtil.scrub(returnRS.getString("stsuffix")).toUpperCase());
						row.addElement(stuname);
						row.addElement(StringUtil.scrub(returnRS.getString("stschool")));
						row.addElement(StringUtil.scrub(returnRS.getString("stgrade")));
						listPD.addRow(row);
					}
				}
			}catch(Exception e){
				// Any error on one row is logged and the loop goes on; that row is left out of
				// listPD.
				miscLogFile.logStackTrace("",getProgClass(),"Error in saveMassApproval()",e.getStackTrace());
			}
		}
		}catch(Exception e){
			// A failure while moving through tableData stops the run. Records approved earlier
			// stay approved, and the row carries no listPD.
			status = "failed";
			message = "Error getting table data 2: " + e.getMessage();
			returnV.addElement(status);
			returnV.addElement(message);
			try{returnData.addRow(returnV);
			}catch(Exception ex){ex.printStackTrace();}
			return returnData;
		}
		returnV.addElement(status);
		returnV.addElement(message);
		returnV.addElement(listPD);
		try{returnData.addRow(returnV);
		}catch(Exception ex){ex.printStackTrace();}
		return returnData;
	}

	/**
	 * Returns true when the registration health answers match the master health record. Scalar
	 * fields are compared first, then the condition list. Each failed compare returns false at
	 * once, so an exception is logged and yields true.
	 */
	private static boolean testHealthFields(ResultSet rs)
	{
		//test each and every field in health for difference, pair with the concatenated health fields
		boolean returnB = true;
		String oldHealthData = "";
		try{
		String rstemp = StringUtil.scrub(rs.getString("rsdoctorname"));
		String sttemp = StringUtil.scrub(rs.getString("hephysician"));
		returnB = testReturnB(rstemp,sttemp);
		if(!returnB)return returnB;
		rstemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("rsdoctorphone"));
		sttemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("hephysicianphone"));
		returnB = testReturnB(rstemp,sttemp);
		if(!returnB)return returnB;
		rstemp = StringUtil.scrub(rs.getString("rshospital"));
		sttemp = StringUtil.scrub(rs.getString("hehospitalofchoice"));
		returnB = testReturnB(rstemp,sttemp);
		if(!returnB)return returnB;
		boolean rstempB = Boolean.valueOf((Boolean)rs.getBoolean("rsallergyinsect"));
		sttemp = StringUtil.scrub(rs.getString("heallergiesinsect"));
		returnB = testReturnB(rstempB,sttemp);
		if(!returnB)return returnB;
		rstempB = Boolean.valueOf((Boolean)rs.getBoolean("rsallergyfood"));
		sttemp = StringUtil.scrub(rs.getString("heallergiesfoods"));
		returnB = testReturnB(rstempB,sttemp);
		if(!returnB)return returnB;
		rstempB = Boolean.valueOf((Boolean)rs.getBoolean("rsallergyplants"));
		sttemp = StringUtil.scrub(rs.getString("heallergiesplants"));
		returnB = testReturnB(rstempB,sttemp);
		if(!returnB)return returnB;
		rstempB = Boolean.valueOf((Boolean)rs.getBoolean("rsallergyanimals"));
		sttemp = StringUtil.scrub(rs.getString("heallergiesanimals"));
		returnB = testReturnB(rstempB,sttemp);
		if(!returnB)return returnB;
		rstemp = StringUtil.scrub(rs.getString("rsallergyother"));
		sttemp = StringUtil.scrub(rs.getString("heallergiesotherdesc"));
		returnB = testReturnB(rstempB,sttemp);
		if(!returnB)return returnB;
		rstemp = StringUtil.scrub(rs.getString("rsallergydetails"));
		sttemp = StringUtil.scrub(rs.getString("heallergiesdescription"));
		returnB = testReturnB(rstempB,sttemp);
		if(!returnB)return returnB;
		rstemp = StringUtil.scrub(rs.getString("rsallergymedications"));
		sttemp = StringUtil.scrub(rs.getString("hemedicationallergic"));
		returnB = testReturnB(rstempB,sttemp);
		if(!returnB)return returnB;
		//now build out the rest of the conditions
		int numCol = rs.getMetaData().getColumnCount();
		for(int i = 0; i < numCol; i++){
			String header = rs.getMetaData().getColumnName(i+1);
			if(header.startsWith("he"))
			{
				if(header.equals("heautism"))
				{
					boolean st = rs.getBoolean(i+1);
					if(st)
						oldHealthData += "Autism,";
					continue;
				}
				else if(header.equals("heobesity"))
				{
					boolean st = rs.getBoolean(i+1);
					if(st)
						oldHealthData += "Obesity,";
					continue;
				}
				else if(header.equals("heother"))
				{
					String st = rs.getString(i+1);
					st = st==null?"":st.trim();
					if(st.equals("Y"))
					{
						String conName = getConditionName(header);
						String conDesc = StringUtil.scrub(rs.getString("rshealthother"));
						oldHealthData += ""+conName+": "+conDesc+",";
						continue;
					}
				}
				else if(header.equals("heotherproblems"))
				{
					continue;
				}
				else{
					String st = rs.getString(i+1);
					st = st==null?"":st.trim();
					if(st.equals("Y")){
						String conName = getConditionName(header);
						oldHealthData += ""+conName+",";
					}
				}
			}
		}
		//at this point we may have values with an extra comma at the end
		if(!oldHealthData.equals(""))
			oldHealthData = oldHealthData.substring(0,oldHealthData.length()-1);
		//begin parsing the rshealthfields field for values then compare to the oldHealthData
		String health = "";
		boolean sameAsOld = false;
		boolean hasOther = false;
		health = StringUtil.scrub(rs.getString("rshealthfields"));
		// The check runs one way: every condition in rshealthfields must appear in the master
		// list, and extra master conditions do not fail it. With the master list "A,B", the entry
		// "A" passes but "A,C" fails. An empty rshealthfields skips this check.
		if(!health.equals(""))
		{
			PCLPamsTokenizer pt = new PCLPamsTokenizer(health,",");
			//now go through each token and test in the oldHealthData
			while(pt.hasMoreTokens())
			{
				String temp = pt.nextToken().trim();
				if(temp.equals("Other"))
				{
					hasOther = true;
				}
				// With an empty master list, sameAsOld stays false, so any listed condition fails
				// the check.
				if(!oldHealthData.equals(""))//if without value, then this will be a first time entry
				{
					PCLPamsTokenizer pto = new PCLPamsTokenizer(oldHealthData,",");
					while(pto.hasMoreTokens())
					{
						sameAsOld = false;//set to false at the beginning of the while loop, else true
						String tempO = pto.nextToken();
						if(tempO.startsWith("Other"))
						{
							String other = tempO.substring(0,tempO.indexOf(":"));
							if(other.equals(temp))
							{
								sameAsOld = true;
								break;
							}
						}else{
							if(tempO.equals(temp))
							{
								sameAsOld = true;
								break;
							}
						}
					}
				}
				if(hasOther && !sameAsOld)
					return false;
				//a condition not found in the old health data is a change
				if(!sameAsOld)
					return false;
			}
		}
		}catch(Exception e){
			miscLogFile.logStackTrace("",getProgClass(),"Error in testHealthFields()",e.getStackTrace());
		}
		return returnB;
	}

	/**
	 * Exact comparison, so two empty strings count as a match.
	 */
	private static boolean testReturnB(String rstemp, String sttemp)
	{
        if(rstemp.equals(sttemp))
            return true;
        else
            return false;
	}

	/**
	 * A true flag matches only "Y". A false flag matches anything else, including "" and "N".
	 */
	private static boolean testReturnB(boolean rstempB, String sttemp)
	{
		boolean returnB = true;
		if(rstempB)
		{
        	if(sttemp.equals("Y"))
        		returnB = true;
        	else
        		returnB = false;
		}
		if(!rstempB)
		{
        	if(sttemp.equals("Y"))
        		returnB = false;
        	else
        		returnB = true;
		}
		return returnB;
	}

	/**
	 * Null becomes "". Backslashes and single quotes are doubled, so O'Neil becomes O''Neil.
	 */
	private static String sqlLiteral(String value)
	{
		if(value == null)
			return "";
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Links the zone approval record to the student when its rzstudentuuid is blank. recnum goes
	 * in unquoted, and errors are ignored.
	 */
	private static void updateZap(PCLDataLink dlink, String stuUUID, String approvalCode)
	{
		String test = "SELECT rszoneapprovalcode, rzstudentapprovalcode, rzstudentuuid, rz.recnum " +
				"FROM registrationstudents AS rs " +
				"LEFT OUTER JOIN registrationzoneapp AS rz ON (rzstudentapprovalcode = '"+sqlLiteral(approvalCode)+"' AND rszoneapprovalcode = rzstudentapprovalcode) " +
				"WHERE rsstudentuuid = '"+sqlLiteral(stuUUID)+"'";
		try{
		ResultSet rs = dlink.executeQuery(test);
		if(rs.first())
		{
			String rzstuUUID = StringUtil.scrub(rs.getString("rzstudentuuid"));
			if(rzstuUUID.equals(""))
			{
				String recnum = StringUtil.scrub(rs.getString("recnum"));
				String update = "UPDATE registrationzoneapp set rzstudentuuid = '"+sqlLiteral(stuUUID)+"' WHERE recnum = "+recnum+"";
				dlink.executeUpdate(update);
			}
		}
		}catch(Exception e){}
	}




}
