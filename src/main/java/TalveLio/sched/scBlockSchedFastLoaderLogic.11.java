package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class scBlockSchedFastLoaderLogic {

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
	 * Splits a comma separated list of sections, removing the single quotes around each entry
	 */
	private static Vector splitSectionList(String listS) {
		Vector outV = new Vector(1,1);
		String[] partsA = listS.split(",");
		for (int pI = 0; pI < partsA.length; pI++) {
			String partS = partsA[pI].trim();
			if (partS.equals("")) {
				continue;
			}
			if (partS.length() >= 2 && partS.startsWith("'") && partS.endsWith("'")) {
				partS = partS.substring(1, partS.length() - 1).replace("''", "'");
			}
			outV.addElement(partS);
		}
		return outV;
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

}
