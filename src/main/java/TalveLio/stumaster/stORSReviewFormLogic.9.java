package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

public class stORSReviewFormLogic
{

private static PamsData saveDocView(PCLDataLink dlink, HashMap param, secAdd sa)
{
	PamsData pd = new PamsData();
	PamsData documentsPD = new PamsData();
	String docTitle = "";
	String stuUUID = "";
	String year = "";
	String district = "";
	String rcuuid = "";
	String user = sa.getUserName();
	boolean docactive = false;
	try {
		docTitle = StringUtil.scrub((String)param.get("rcdocumenttitle"));
	} catch (Exception e) {
		miscLogFile.logStackTrace(user, getProgClass(), "Error in saveDocView() getting param value ", e.getStackTrace());
	}
	try {
		stuUUID = StringUtil.scrub((String)param.get("rsstudentuuid"));
	} catch (Exception e) {
	}
	try {
		year = StringUtil.scrub((String)param.get("year"));
	} catch (Exception e) {
	}
	try {
		district = StringUtil.scrub((String)param.get("district"));
	} catch (Exception e) {
	}
	try {
		// A missing or non-Boolean value throws on the cast or on unboxing, so anything but a
		// Boolean true counts as false.
		docactive = (Boolean)param.get("docactive");
	} catch (Exception e) {
		docactive = false;
	}
	try {
		rcuuid = StringUtil.scrub((String)param.get("rcuuid"));
	} catch (Exception e) {
	}
	Vector headers = new Vector(1,1);
	headers.add("rafileuuid");
	headers.add("user");
	headers.add("viewtime");
	headers.add("docdate");
	headers.add("stulog");
	headers.add("studocumentproof");
	pd.set_HEADER(headers);
	String sql = "SELECT ra.rafileuuid, ra.racreatedate, ra.rachangedate " +
						   "FROM " +
						   "registrationarchive AS ra, " +
						   "registrationstudents, " +
						   "registrationconfig " +
						   "WHERE rsstudentuuid = raappuuid " +
						   "AND rsstudentuuid = "+StringUtil.prepSql(stuUUID)+" " +
						   "AND rcdocumenttitle = "+StringUtil.prepSql(docTitle)+" " +
						   "AND rcdistrict = "+StringUtil.prepSql(district)+" " +
						   "AND rcuuid = "+StringUtil.prepSql(rcuuid)+" " +
						   "AND rcuuid = raitemuuid " +
						   "ORDER BY rachangedate, racreatedate DESC";
	ResultSet rs = null;
	try {
		rs = dlink.executeQuery(sql);
		// Only the first row is used. DESC applies only to racreatedate, so rachangedate sorts
		// ascending.
		if(rs.first()) {
			String fileUUID = StringUtil.scrub(rs.getString("rafileuuid"));
			// Elements are added in header order. A failure in one of the inner try blocks leaves
			// that column out, and the later columns shift left.
			Vector row = new Vector(1,1);
			row.addElement(fileUUID);			
			row.add(user);
			Date now = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat ("MM/dd/yyyy HH:mm");
			String viewtime = sdf.format(now);
			row.add(viewtime);
			String createD = StringUtil.scrub(rs.getString("racreatedate"));
			String changeD = StringUtil.scrub(rs.getString("rachangedate"));
			// Keeps the first ten characters, preferring the change date over the create date. A
			// non-empty value shorter than ten characters throws, and the outer catch then drops
			// the whole row, so only the headers are returned.
			if(!changeD.equals(""))
				row.add(changeD.substring(0,10));
			else if(!createD.equals(""))
				row.add(createD.substring(0,10));
			else
				row.add("");
			String rlText = docTitle+" Document Viewed";
			try {
				// Writes the "Document Viewed" entry before reading the activity log, so the
				// returned log already includes it.
				getLogQuery(dlink,district,stuUUID,user,rlText,year);
				PamsData logPD = getActivityLogPD(dlink,stuUUID,year,district);
				row.add(logPD);
			} catch (Exception e) {
				miscLogFile.logStackTrace(user, getProgClass(), "Error in saveDocView LogEntry ", e.getStackTrace());
			}
			try {
				documentsPD = getDocumentProof(dlink, stuUUID, year, docactive);
				row.add(documentsPD);
			} catch (Exception e) {
				miscLogFile.logStackTrace("", getProgClass(), "Error in saveDocView() getting documentsPD ", e.getStackTrace());
			}
			pd.addRow(row);
		}
	} catch (Exception e) {
		miscLogFile.logStackTrace(user, getProgClass(), "Error in saveDocView ResultSet", e.getStackTrace());
	}
	return pd;
}

private static PamsData saveDocApproval(PCLDataLink dlink, HashMap param, secAdd sa)
{
	PamsData returnData = new PamsData();
	PamsData stuLogPD = new PamsData();
	PamsData documentsPD = new PamsData();
	Vector returnV = new Vector();
	returnData.get_HEADER().addElement("status");
	returnData.get_HEADER().addElement("message");
	returnData.get_HEADER().addElement("stulog");
	returnData.get_HEADER().addElement("studocumentproof");	
	String status = "success";
	String message = "";
	String year = "";
	String district = "";
	String doctitle = "";
	String stuUUID = "";
	String rejectReason = "";
	String fileUUID = "";
	String user = sa.getUserName();
	String rlText = "";
	String rcUUID = "";
	boolean approved = false;
	boolean rejected = false;
	boolean docactive = false;
	try {
		year = StringUtil.scrub((String)param.get("year"));
	} catch (Exception e) {
		// These defaults apply only when reading the parameter throws, not when it yields an empty
		// string.
		year = sa.getCurrentYear();
	}
	try {
		district = StringUtil.scrub((String)param.get("district"));
	} catch (Exception e) {
		district = sa.getDistrict();
	}
	try {
		doctitle = StringUtil.scrub((String)param.get("rcdocumenttitle"));
	} catch (Exception e) {
	}
	try {
		stuUUID = StringUtil.scrub((String)param.get("rsstudentuuid"));
	} catch (Exception e) {
	}
	try {
		fileUUID = StringUtil.scrub((String)param.get("rafileuuid"));
	} catch (Exception e) {
	}
	try {
		// A missing or non-Boolean "approve" leaves this false, which takes the rejection branch.
		approved = (Boolean)param.get("approve");
	} catch (Exception e) {
		approved = false;
	}
	try {
		rejectReason = StringUtil.scrub((String)param.get("rejectreason"));
	} catch (Exception e) {
	}
	try {
		docactive = (Boolean)param.get("docactive");
	} catch (Exception e) {
		docactive = false;
	}
	try {
		rcUUID = StringUtil.scrub((String)param.get("rcuuid"));
	} catch (Exception e) {
	}
	String getItem = "SELECT ";
	String sql = "UPDATE registrationarchive ";
	try {
		if(approved) {
			rlText = doctitle+" Document Approved";
			sql += "SET raapprove = true, "+
						   "raapprovewho = "+StringUtil.prepSql(user)+", "+
						   "raapprovedate = current_timestamp "+
						   "WHERE rafileuuid = "+StringUtil.prepSql(fileUUID)+" "+
						   "AND raappuuid = "+StringUtil.prepSql(stuUUID)+" "+
						   "AND raitemuuid = "+StringUtil.prepSql(rcUUID);			
		} else {
			rlText = doctitle+" Document Rejected: "+rejectReason;
			sql += "SET rareject = true, "+
						   "rarejectwho = "+StringUtil.prepSql(user)+", "+
						   "rarejectdate = current_timestamp "+
						   "WHERE rafileuuid = "+StringUtil.prepSql(fileUUID)+" "+
						   "AND raappuuid = "+StringUtil.prepSql(stuUUID)+" "+
						   "AND raitemuuid = "+StringUtil.prepSql(rcUUID);
		}
		// Only a failure up to and including this update reaches the outer catch. That path
		// returns a "failed" row with three elements and no document proof column.
		dlink.executeUpdate(sql);
		try {
			// The log entry follows the update, so it is written only after the status change is
			// stored.
			getLogQuery(dlink,district,stuUUID,user,rlText,year);
			stuLogPD = getActivityLogPD(dlink,stuUUID,year,district);
			try {
				documentsPD = getDocumentProof(dlink, stuUUID, year, docactive);				
			} catch (Exception e) {
				miscLogFile.logStackTrace("", getProgClass(), "Error in saveDocApproval() getting documentsPD ", e.getStackTrace());
			}
			// If logging or reading the log throws, the message stays empty while the status is
			// still "success".
			if(approved)
				message = "Document Approval Saved";
			else
				message = "Document Rejection Saved";
		} catch (Exception e) {
			miscLogFile.logStackTrace(user, getProgClass(), "Error in saveDocApproval() ", e.getStackTrace());
		}
	} catch (Exception e) {
		returnV.addElement("failed");
		message = "e002752 "+e.getMessage();
		returnV.addElement(message);
		returnV.add(stuLogPD);
		try {
			 returnData.addRow(returnV); 
		} catch (Exception ex) { ex.printStackTrace(); }
		return returnData;
	}
	returnV.addElement(status);
	returnV.addElement(message);
	returnV.addElement(stuLogPD);
	returnV.addElement(documentsPD);
	try {
		returnData.addRow(returnV); 
	} catch (Exception e) {
		e.printStackTrace();
	}
	return returnData;
}

private static PamsData saveLogEntry(PCLDataLink dlink, HashMap param, secAdd sa)
{
	PamsData returnData = new PamsData();
	PamsData logPD = new PamsData();
	Vector returnV = new Vector();
	returnData.get_HEADER().addElement("status");
	returnData.get_HEADER().addElement("message");
	returnData.get_HEADER().addElement("logPD");
	String status = "success";
	String message = "";
	String year = "";
	String district = "";
	String stuUUID = "";
	String rlText = "";
	String user = sa.getUserName();
	try {
		year = StringUtil.scrub((String)param.get("year"));
	} catch (Exception e) {
		year = sa.getCurrentYear();
	}
	try {
		district = StringUtil.scrub((String)param.get("district"));
	} catch (Exception e) {
		district = sa.getDistrict();
	}
	try {
		stuUUID = StringUtil.scrub((String)param.get("rsstudentuuid"));
	} catch (Exception e) {
	}
	// Without a student id nothing is logged, and the caller gets "failed" with code e002753 and
	// an empty log.
	if(stuUUID.equals("")) {
		message = "e002753";
		returnV.addElement("failed"); returnV.addElement(message); returnV.addElement(logPD); 
		try {
			returnData.addRow(returnV);
		} catch (Exception e) { e.printStackTrace(); }
		return returnData;
	}
	try {
		rlText = StringUtil.scrub((String)param.get("rltext"));
	} catch (Exception e) {
	}
	try {
		getLogQuery(dlink,district,stuUUID,user,rlText,year);
		logPD = getActivityLogPD(dlink,stuUUID,year,district);
	} catch (Exception e) {
		miscLogFile.logStackTrace(user, getProgClass(), "Error in saveLogEntry() ", e.getStackTrace());
	}
	returnV.addElement(status);
	returnV.addElement(message);
	returnV.addElement(logPD);
	try {
		returnData.addRow(returnV);
	} catch (Exception e) { e.printStackTrace(); }
	return returnData;
}

public static void getLogQuery(PCLDataLink dlink, String district, String stuUUID, String user,
															 String rlText, String year)
{
	// An empty time string makes the insert use the database current_timestamp, and a null id
	// makes it use a random UUID.
	getLogQuery(dlink,district,stuUUID,user,rlText,year,"",null);
}

/**
 * The now argument must not be null, because the equals call below sits outside the try and would
 * throw to the caller. A non-empty now is stored as given in rldate.
 */
public static void getLogQuery(PCLDataLink dlink, String district, String stuUUID, String user,
															 String rlText, String year, String now, UUID rluuid)
{
	// A caller-supplied rluuid replaces the random one, so a caller can fix the log row's key
	// ahead of time.
	UUID uuid = UUID.randomUUID();
	if(rluuid != null)
		uuid = rluuid;
	String sql = "INSERT INTO registrationlog "+
						   "(rldistrict, rluuid, rlstudentuuid, rluser, rltext, rldate, rlyear) "+
						   "VALUES ("+
						   StringUtil.prepSql(district)+", "+
						   "'"+uuid+"', "+
						   StringUtil.prepSql(stuUUID)+", "+
						   StringUtil.prepSql(user)+", "+
						   StringUtil.prepSql(rlText)+", ";
	if(now.equals(""))
		sql += "current_timestamp, "+StringUtil.prepSql(year)+")";
	else
		sql += StringUtil.prepSql(now)+", "+StringUtil.prepSql(year)+")";
	try {
		// Insert failures are only logged, so callers never learn whether the entry was written.
		dlink.executeUpdate(sql);
	} catch (Exception e) {
		miscLogFile.logStackTrace(user, getProgClass(), "Error in getLogQuery", e.getStackTrace());
	}
}

public static void updateUploadDocumentStatus(PCLDataLink dlink, HashMap param, secAdd sa)
{
	String district = (String)param.get("district");
	String itemid = (String)param.get("itemid");
	String appid = (String)param.get("appid");
	String year = (String)param.get("year");
	String user = sa.getUserName();
	String rarecnum = (String)param.get("recnum");			
	String sql = "select rcdocumenttitle from registrationconfig where rcuuid = "+StringUtil.prepSql(itemid);
	try {
		ResultSet rs = dlink.executeQuery(sql);
		// If the item id matches no config row, nothing is logged or cleared.
		if(rs.first()) {
			String docTitle = StringUtil.scrub(rs.getString("rcdocumenttitle"));
			String rlText = docTitle+" Has Been Reuploaded.  All Viewed, All Verify and the Approved Status Have Been Cleared.";
			// The log entry is written before the resets, so it exists even if both updates fail.
			getLogQuery(dlink,district,appid,user,rlText,year);
			// Clears the approval, name-verification and physical-verification state for the whole
			// student, not only for this document.
			String updateRSSql = "UPDATE registrationstudents "+
					 "SET rsapprove = null, "+
					 "rsapprovedby = '', "+
					 "rsapproveddate = null, "+
					 "rsverifyname = null, "+
					 "rsverifynameby = '', "+
					 "rsverifynamedate = null, "+
					 "rsverifyphysical = null, "+
					 "rsverifyphysicalby = '', "+
					 "rsverifyphysicaldate = null "+
					 "WHERE rsstudentuuid = "+StringUtil.prepSql(appid);
			// The two resets are independent. A failure in one is logged and does not stop the
			// other.
			try {
				 dlink.executeUpdate(updateRSSql);
			} catch (Exception e) {
				miscLogFile.logStackTrace("", getProgClass(), "Error in updateUploadDocumentStatus() updating student approval status", e.getStackTrace());
			}
			// Resets the approve and reject state of this one archive row, matched by its record
			// number.
			String updateRASql = "UPDATE registrationarchive "+
					 "SET raapprove = null, "+
					 "raapprovewho = '', "+
					 "raapprovedate = null, "+
					 "rareject = null, "+
					 "rarejectwho = '', "+
					 "rarejectdate = null "+
					 "WHERE recnum = "+StringUtil.prepSql(rarecnum);
			try {
				dlink.executeUpdate(updateRASql);
			} catch (Exception e) {
				miscLogFile.logStackTrace("", getProgClass(), "Error in updateUploadDocumentStatus() updating student document status", e.getStackTrace());
			}
		}
	} catch (Exception e) {
		miscLogFile.logStackTrace("", getProgClass(), "Error in updateUploadDocumentStatus() getting document status", e.getStackTrace());
	}
}

}
