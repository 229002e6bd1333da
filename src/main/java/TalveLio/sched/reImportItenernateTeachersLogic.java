/*
 * Builds a preview of teacher resource rows from a comma-separated import file, then inserts the
 * approved rows as scheduling resource records. makeCalls picks the worker from the "makecall"
 * parameter. createTableVector checks each file line against three things: the district's sponsor
 * schools from getSchools, the SSN map from readEmpInfo and the course found by get999998Course.
 * It returns one row per line with its error text. insertRecords takes rows of that shape back,
 * skips any that readExistingrecord already finds and passes the rest to insertResourceRecord.
 * District and school codes are zero-padded to three characters, and periods and grades to two, so
 * file, parameter and database values compare equal.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.personnel.PCLPersonnelFunctions;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Has no fields, so each call builds its own data link and collections and shares no state with
 * other calls.
 */
public class reImportItenernateTeachersLogic {
	
	/**
	 * Only prints a banner to standard output; there is nothing to initialise.
	 */
	public reImportItenernateTeachersLogic(){
		System.out.println();
		System.out.println("IN reImportItenernateTeachersLogic - version is:  09.23.11.1");
		System.out.println();
	}

	/**
	 * Routes a request to one worker by the trimmed "makecall" value, passing a PCLDataLink built
	 * on the given connection; a missing key or an unrecognised name returns an empty PamsData.
	 */
	public PamsData makeCalls(HashMap param, Connection inconn)throws Exception{
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(inconn);
		if(param.containsKey("makecall")){
			String methodS = param.get("makecall").toString();
			if(methodS == null){
				methodS = "";
			}
			methodS = methodS.trim();
			if(methodS.equals("createTableVector")){
				pd = createTableVector(param,dlink);
			}else{
			if(methodS.equals("getClassPeriods")){
				pd = getClassPeriods(dlink);
			}else{
			if(methodS.equals("insertRecords")){
				pd = insertRecords(param,dlink);
			}
			}
			}
		}
		dlink = null;
		return pd;
	}
	
	/**
	 * Returns a PamsData whose single data row holds the overall error string (empty unless an
	 * exception escaped) followed by the list of preview rows. Each preview row has sixteen
	 * columns: a Boolean flag, district, school, teacher name, SSN, staff id, object function,
	 * course name, course grade, room, class period, four semester flags and the row's error text.
	 * Message rows reuse the same shape with a false flag.
	 */
	public PamsData createTableVector(HashMap inHM, PCLDataLink dlink){
		Vector headV = new Vector(1,1);
		Vector infoV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		String allerrorS = "";
		String errorS = "";
		try{
			String fileS = "";
			String schoolYearS = "";
			String districtS = "";
			String classpdS = "";
			String semestersS = "";
			
			try{
				if(inHM.containsKey("schoolyear")){
					schoolYearS = inHM.get("schoolyear").toString();
					if(schoolYearS == null){
						schoolYearS = "";
					}
					schoolYearS = schoolYearS.trim();
				}
			}catch(Exception gval){
				gval.printStackTrace();
			}
			try{
				if(inHM.containsKey("district")){
					districtS = inHM.get("district").toString();
					if(districtS == null){
						districtS = "";
					}
					districtS = districtS.trim();
				}
			}catch(Exception gval){
				gval.printStackTrace();
			}
			// District is left-padded with zeros to three characters, e.g. "7" becomes "007";
			// insertRecords pads the same way, so both calls query with the same code.
			if(!districtS.equals("")){
				while(districtS.length() < 3){
					districtS = "0" + districtS;
				}
			}
			// Only schools listed in the sponsor table for this year and district are imported;
			// with none, the file is never read and a single message row is returned.
			Vector validschV = getSchools(schoolYearS,districtS,dlink);
			if(validschV == null){
				validschV = new Vector(1,1);
			}
			if(validschV.isEmpty()){
				Vector rowV = new Vector(1,1);
				// The false flag and fifteen empty columns keep the sixteen-column shape, so the
				// message lands in the error column.
				rowV.addElement(new Boolean(false));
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
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("NO SCHOOLS FOUND IN THE SPONSOR FILE");
				infoV.addElement((Vector)rowV.clone());
				rowV = null;
			}else{
			try{
				if(inHM.containsKey("classperiod")){
					classpdS = inHM.get("classperiod").toString();
					if(classpdS == null){
						classpdS = "";
					}
					classpdS = classpdS.trim();
				}
			}catch(Exception gval){
				gval.printStackTrace();
			}
			// A missing class period defaults to "01"; a one-character value such as "3" becomes
			// "03", and longer values pass unchanged.
			if(classpdS.equals("")){
				classpdS = "01";
			}
			if(classpdS.length() < 2){
				classpdS = "0" + classpdS;
			}
			try{
				if(inHM.containsKey("semesters")){
					semestersS = inHM.get("semesters").toString();
					if(semestersS == null){
						semestersS = "";
					}
					semestersS = semestersS.trim();
				}
			}catch(Exception gval){
				gval.printStackTrace();
			}
			// The default "1,2" later turns on the first two semester flags for every row.
			if(semestersS.equals("")){
				semestersS = "1,2";
			}
			try{
				if(inHM.containsKey("importpath")){
					fileS = inHM.get("importpath").toString();
					if(fileS == null){
						fileS = "";
					}
					fileS = fileS.trim();
				}
			}catch(Exception gfilename){
				gfilename.printStackTrace();
			}
			// Map from SSN to [display name, staff id] for the district; if it is empty, every
			// file row reports SSN NOT IN HR.
			HashMap teainfoHM = readEmpInfo(dlink,districtS);
			if(teainfoHM == null){
				teainfoHM = new HashMap();
			}
			PCLPersonnelFunctions PersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
			int cntrI = 0;
			// An empty or unreadable import path throws here; the outer catch turns that into the
			// overall error string, and the result then holds only an empty placeholder row.
			FileReader fr = new FileReader(fileS);
			BufferedReader br = new BufferedReader(fr);
			String line = "";
			PCLPamsTokenizer inputTokenizer = null;
			HashMap crsHMap = new HashMap();
			String coursenameS = "";
			String coursegdS = "";
			try{
				// The course name and grade are read from positions 0 and 1 of the "infoHMap"
				// vector that get999998Course stores; any failure in this lookup is printed and
				// leaves both strings empty.
				PamsData tPD = get999998Course(districtS,dlink,crsHMap);
				if(tPD != null && tPD.getRowCount() > 0){
					crsHMap = (HashMap)tPD.get_ROWS().elementAt(0);
				}
				tPD = null;
				Vector cinfoV = (Vector)crsHMap.get("infoHMap");
				crsHMap = null;
				if(cinfoV.size() > 0){
					coursenameS = cinfoV.elementAt(0).toString();
					coursegdS = cinfoV.elementAt(1).toString();
				}
				cinfoV = null;
			}catch(Exception gcrs){
				gcrs.printStackTrace();
			}
			if(coursenameS == null){
				coursenameS = "";
			}
			coursenameS = coursenameS.trim();
			if(coursegdS == null){
				coursegdS = "";
			}
			coursegdS = coursegdS.trim();
			// Every row needs this course, so without it no file line is read and one message row
			// is returned instead.
			if(coursenameS.equals("") || coursegdS.equals("")){
				Vector rowV = new Vector(1,1);
				rowV.addElement(new Boolean(false));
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
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("UNABLE TO FIND '999998' COURSE RECORD");
				infoV.addElement((Vector)rowV.clone());
				rowV = null;
			}else{
			// usedV holds the school+SSN+object-function keys already seen; a repeated combination
			// later in the file is dropped without an error row, so the first occurrence wins.
			Vector usedV = new Vector(1,1);
			try{
				// The first line is treated as a header and discarded.
				br.readLine();
			}catch(Exception skiphead){
				skiphead.printStackTrace();
			}
			while((line = br.readLine())!= null) {
				errorS = "";
				cntrI++;
				// Progress output only: a dot every 100 lines and a count line every 1000.
				if(cntrI % 100 == 0){
					System.out.print(".");
				}
				if(cntrI % 1000 == 0){
					System.out.println("Current import file line count:  " + cntrI);
				}
				// Token 1 is the school, tokens 2 and 3 are skipped, token 4 is the SSN and token
				// 5 the object function.
				inputTokenizer = new PCLPamsTokenizer(line,",");
				String schS = inputTokenizer.nextToken();
				if(schS == null){
					schS = "";
				}
				schS = schS.trim();
				// The trimmed code is padded to three digits before it is compared, matching the
				// padded sponsor codes from getSchools, so a file value "12" matches "012". Rows for
				// other schools are dropped without an error row.
				if(!schS.equals("")){
					while(schS.length() < 3){
						schS = "0" + schS;
					}
				}
				if(!validschV.contains(schS)){
					continue;
				}
				Vector rowV = new Vector(1,1);
				if(!schS.equals("")){
					while(schS.length() < 3){
						schS = "0" + schS;
					}
				}else{
					errorS = "NO SCHOOL";
				}
				try{
					inputTokenizer.nextToken();
					inputTokenizer.nextToken();
				}catch(Exception gnext){
					gnext.printStackTrace();
				}
				// Room is fixed to NA for every imported row.
				String roomS = "NA";
				String ssnS = PersonnelFunctions.removeAllUnwantedCharacters(inputTokenizer.nextToken(),"-");
				if(ssnS == null){
					ssnS = "";
				}
				ssnS = ssnS.trim();
				String objfunctS = PersonnelFunctions.removeAllUnwantedCharacters(inputTokenizer.nextToken(),"/");
				if(objfunctS == null){
					objfunctS = "";
				}
				objfunctS = objfunctS.trim();
				
				if(usedV.contains(schS+ssnS+objfunctS)){
					continue;
				}
				usedV.addElement(schS+ssnS+objfunctS);
				boolean objfokBool = true;
				// parseInt rejects empty, non-numeric and out-of-int-range values, e.g. "A1" or
				// "9999999999"; an empty object function therefore gets both OBJFUNCT MUST BE
				// NUMERIC and NO OBJFUNCTION.
				try{
					Integer.parseInt(objfunctS);
				}catch(Exception tobj){
					objfokBool = false;
				}
				// Errors accumulate comma-separated in check order; e.g. object function "A1" with
				// an SSN absent from the map gives "OBJFUNCT MUST BE NUMERIC,SSN NOT IN HR".
				if(!objfokBool){
					if(!errorS.equals("")){
						errorS = errorS + ",";
					}
					errorS = errorS + "OBJFUNCT MUST BE NUMERIC";
				}
				if(ssnS.equals("")){
					if(!errorS.equals("")){
						errorS = errorS + ",";
					}
					errorS = errorS + "NO SSN";
				}
				String tnameS = "";
				String idS = "";
				// A known SSN fills name and staff id; rows with errors are still added with a
				// true flag, carrying their text in the last column.
				if(teainfoHM.containsKey(ssnS)){
					try{
						Vector iV = (Vector)teainfoHM.get(ssnS);
						if(iV == null){
							iV = new Vector(1,1);
						}
						if(iV.size() > 0){
							tnameS = iV.elementAt(0).toString();
							idS = iV.elementAt(1).toString();
							if(tnameS == null){
								tnameS = "";
							}
							tnameS = tnameS.trim();
							if(idS == null){
								idS = "";
							}
							idS = idS.trim();
						}
					}catch(Exception ginfo){
						ginfo.printStackTrace();
					}
				}else{
					if(!errorS.equals("")){
						errorS = errorS + ",";
					}
					errorS = errorS + "SSN NOT IN HR";
				}
				if(objfunctS.equals("")){
					if(!errorS.equals("")){
						errorS = errorS + ",";
					}
					errorS = errorS + "NO OBJFUNCTION";
				}
				if(coursenameS.equals("") || coursegdS.equals("")){
					if(!errorS.equals("")){
						errorS = errorS + ",";
					}
					errorS = errorS + "MISSING COURSE";
				}
				if(classpdS.equals("")){
					if(!errorS.equals("")){
						errorS = errorS + ",";
					}
					errorS = errorS + "MISSING PERIOD";
				}
				String sem1S = "";
				String sem2S = "";
				String sem3S = "";
				String sem4S = "";
				// A flag is set when its digit appears anywhere in the parameter, so "1,2" gives
				// Y,Y,"","" and "3" gives "","",Y,"".
				if(semestersS.contains("1")){
					sem1S = "Y";
				}
				if(semestersS.contains("2")){
					sem2S = "Y";
				}
				if(semestersS.contains("3")){
					sem3S = "Y";
				}
				if(semestersS.contains("4")){
					sem4S = "Y";
				}
				// After the leading flag, this column order is the one insertRecords reads by
				// position.
				rowV.addElement(new Boolean(true));
				rowV.addElement(districtS);
				rowV.addElement(schS);
				rowV.addElement(tnameS);
				rowV.addElement(ssnS);
				rowV.addElement(idS);
				rowV.addElement(objfunctS);
				rowV.addElement(coursenameS);
				rowV.addElement(coursegdS);
				rowV.addElement(roomS);
				rowV.addElement(classpdS);
				rowV.addElement(sem1S);
				rowV.addElement(sem2S);
				rowV.addElement(sem3S);
				rowV.addElement(sem4S);
				rowV.addElement(errorS);
				infoV.addElement((Vector)rowV.clone());
				rowV = null;
			}
			inputTokenizer = null;
			fr.close();
			br.close();
			}
			}
		}catch(Exception ex){
				ex.printStackTrace();
				allerrorS = "An error occurred while creating the information, in createTableVector() in peImportEmpDemoLogic..." + ex.toString();
				System.out.println(allerrorS);
		}
		// The result carries allerrorS first, then a copy of the row list.
		headV.addElement("data vector");
		headV.addElement("error");
		if(infoV == null){
			infoV = new Vector(1,1);
		}
		// An empty list gets one empty row, so the returned list always holds at least one
		// element.
		if(infoV.size() < 1){
			infoV.addElement(new Vector(1,1));
		}
		dataV.addElement(allerrorS);
		dataV.addElement((Vector)infoV.clone());
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}
	
	/**
	 * Builds SSN to [display name, staff id] for the district's personnel. Rows arrive sorted by
	 * SSN with leave date descending, and put replaces any earlier entry, so for an SSN with
	 * several records the last one in that order supplies the values. A failure is printed and
	 * whatever was collected so far is returned.
	 */
	public HashMap readEmpInfo(PCLDataLink dlink, String districtS)throws Exception{
		HashMap iHM = new HashMap();
		try{
			String selS = "select distinct pessn,pesid,pelastname,pefirstname,pemiddlename,peleavedate";
			selS = selS + " from personalinfo where pedistrict=? order by pessn,peleavedate desc";
			
			PreparedStatement iPS = dlink.prepareStatement(selS);
			iPS.setString(1,districtS);
			ResultSet iRS = iPS.executeQuery();
			if(iRS != null){
				iRS.beforeFirst();
				Vector iV = new Vector(1,1);
				while(iRS.next()){
					String ssnS = iRS.getString("pessn");
					String idS = iRS.getString("pesid");
					String lnameS = iRS.getString("pelastname");
					String fnameS = iRS.getString("pefirstname");
					String mnameS = iRS.getString("pemiddlename");
					if(ssnS == null){
						ssnS = "";
					}
					ssnS = ssnS.trim();
					if(idS == null){
						idS = "";
					}
					idS = idS.trim();
					if(lnameS == null){
						lnameS = "";
					}
					lnameS = lnameS.trim();
					if(fnameS == null){
						fnameS = "";
					}
					fnameS = fnameS.trim();
					if(mnameS == null){
						mnameS = "";
					}
					mnameS = mnameS.trim();
					// The name is "Last First M", e.g. Smith, John, Adam gives "Smith John A", cut
					// to 18 characters; the initial is taken only when the middle name is
					// non-blank.
					String tnameS = lnameS;
					if(!fnameS.equals("")){
						tnameS = tnameS + " " + fnameS;
					}
					if(!mnameS.equals("")){
						tnameS = tnameS + " " + mnameS.substring(0,1);
					}
					if(tnameS.length() > 18){
						tnameS = tnameS.substring(0,18);
					}
					iV = new Vector(1,1);
					iV.addElement(tnameS);
					iV.addElement(idS);
					iHM.put(ssnS,(Vector)iV.clone());
					iV = null;
				}
				iV = null;
			}
			iPS = null;
			iRS = null;
		}catch(Exception rinfo){
			rinfo.printStackTrace();
		}
		return iHM;
	}
	
	/**
	 * Delegates to SetupValue.getClassPeriods; a failure is printed and null is returned.
	 */
	public PamsData getClassPeriods(PCLDataLink dlink)throws Exception{
		PamsData classperiodsPD = null;
		try{
			classperiodsPD = SetupValue.getClassPeriods(dlink.getConnection());
		}catch(Exception gpds){
			gpds.printStackTrace();
		}
		return classperiodsPD;
	}
	
	/**
	 * Looks up course code 999998 for this district or for no district, excluding rows whose
	 * cocomm contains O, and uses only the first row. The name and grade go into inschHM under
	 * "infoHMap", so the caller's map is changed in place, and the result wraps that same map in
	 * one column. With no match the map is returned without the key.
	 */
	public PamsData get999998Course(String districtS, PCLDataLink dlink, HashMap inschHM)throws Exception{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		HashMap cinfoHM = inschHM;
		try{
			if(districtS == null){
				districtS = "";
			}
			districtS = districtS.trim();
			String selS = "select distinct cogdfrom,cocorlocal from courses where (codistrict=? or codistrict is null or codistrict='') and (cocomm is null or cocomm not like '%O%') and cocorcode = '999998' ";
			PreparedStatement cPS = dlink.prepareStatement(selS);
			cPS.setString(1,districtS);
			ResultSet cRS = cPS.executeQuery();
			if(cRS != null){
				if(cRS.first()){
					String cgdS = cRS.getString("cogdfrom");
					String cnameS = cRS.getString("cocorlocal");
					if(cnameS == null){
						cnameS = "";
					}
					cnameS = cnameS.trim();
					if(cgdS == null){
						cgdS = "";
					}
					cgdS = cgdS.trim();
					// A one-character grade is padded, e.g. "9" becomes "09"; a blank grade stays
					// blank, which createTableVector treats as a missing course.
					if(!cgdS.equals("")){
						if(cgdS.length() < 2){
							cgdS = "0" + cgdS;
						}
					}
					Vector infoV = new Vector(1,1);
					infoV.addElement(cnameS);
					infoV.addElement(cgdS);
					cinfoHM.put("infoHMap",(Vector)infoV.clone());
					infoV = null;
				}
			}
			cRS = null;
		}catch(Exception getsped){
			getsped.printStackTrace();
		}
		headV.addElement("infoHMap");
		dataV.addElement(cinfoHM);
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}
	
	/**
	 * Classifies by the highest grade column marked Y in the first type-10 calendar row for the
	 * year and district: above 8 is highschool, exactly 8 is middle, anything lower is lower. The
	 * map's only key is schoolS, and its value stays "" when no row or no Y column is found.
	 */
	public HashMap getSchoolGdLevel(String schoolYearS, String districtS, String schoolS, PCLDataLink dlink)throws Exception{
		HashMap schlHM = new HashMap();
		schlHM.put(schoolS,"");
		try{
			String selS = "select * from calendar where cltype = '10' and clyear=? and cldistrict=? ";
			PreparedStatement cPS = dlink.prepareStatement(selS);
			cPS.setString(1,schoolYearS);
			cPS.setString(2,districtS);
			ResultSet cRS = cPS.executeQuery();
			if(cRS != null){
				if(cRS.first()){
					// walk the grade columns from the highest grade down
					int gI = 12;
					// Columns clgr12 down to clgr-1 are checked in turn; e.g. a calendar marked Y
					// only up to clgr5 returns lower.
					while(gI > -2){
						String egdS = "clgr" + String.valueOf(gI);
						egdS = egdS.trim();
						String hasgdS = cRS.getString(egdS);
						if(hasgdS == null){
							hasgdS = "";
						}
						hasgdS = hasgdS.trim();
						if(hasgdS.equals("Y")){
							try{
								if(gI > 8){
									schlHM.put(schoolS,"highschool");
									return schlHM;
								}else{
								if(gI == 8){
									schlHM.put(schoolS,"middle");
									return schlHM;
								}else{
									schlHM.put(schoolS,"lower");
									return schlHM;
								}
								}
							}catch(Exception blvl){
								blvl.printStackTrace();
								return schlHM;
							}
						}
						gI--;
					}
				}
			}
		}catch(Exception glevel){
			System.out.println("Problem reading calendar for school: " + schoolS);
			glevel.printStackTrace();
		}
		return schlHM;
	}
	
	/**
	 * Returns the distinct non-blank sponsor school codes for the year and district, each
	 * left-padded with zeros to three characters, e.g. "12" becomes "012". If the query cannot be
	 * prepared or run, an empty vector is returned, which createTableVector reports as no schools
	 * found.
	 */
	public Vector getSchools(String inyearS, String indistS,PCLDataLink dlink)throws Exception{
		Vector schV = new Vector(1,1);
		try{
			String mschS = "";
			String queryS = "select distinct spschool ";
			queryS = queryS + "from sponsor where spyear=? ";
			queryS = queryS + "and spdistrict=? ";

			ResultSet spRS = null;
			try{
				PreparedStatement spPS = dlink.prepareStatement(queryS);
				spPS.setString(1,inyearS);
				spPS.setString(2,indistS);
				spRS = spPS.executeQuery();
			}catch(Exception rsEx){
				return schV;
			}
			try{
				if(spRS != null)
				{
				    if(spRS.first())
				    {
						do
						{
							mschS = spRS.getString("spschool");
							if(mschS == null){
								mschS = "";
							}
							mschS = mschS.trim();
							if(!mschS.equals("")){
								if(mschS.length() < 3){
									while(mschS.length() < 3){
										mschS = "0" + mschS;
									}
								}
								schV.addElement(mschS);
							}
						}while(spRS.next());
					}
				}
			}catch(Exception pRS){
				pRS.printStackTrace();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return schV;
	}
	
	/**
	 * Expects "infoVector" rows laid out like createTableVector rows without the leading flag: 0
	 * district, 1 school, 2 teacher name, 4 staff id, 5 object function, 6 course, 7 grade, 8
	 * room, 9 period, 10 to 13 semester flags; position 3 is not read. Returns one "error" column
	 * whose text is empty when no blocking problem occurred.
	 */
	public PamsData insertRecords(HashMap inHM, PCLDataLink dlink)throws Exception{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		String errorS = "";
		try{
			Vector infoV = new Vector(1,1);
			try{
				if(inHM.containsKey("infoVector")){
					infoV = (Vector)inHM.get("infoVector");
					if(infoV == null){
						infoV = new Vector(1,1);
					}
				}
			}catch(Exception gval){
				gval.printStackTrace();
			}
			String schoolYearS = "";
			String districtS = "";
			String lognameS = "";
			String logipS = "";
			String progVersionS = "'";
			try{
				if(inHM.containsKey("schoolyear")){
					schoolYearS = inHM.get("schoolyear").toString();
					if(schoolYearS == null){
						schoolYearS = "";
					}
					schoolYearS = schoolYearS.trim();
				}
			}catch(Exception gval){
				gval.printStackTrace();
			}
			try{
				if(inHM.containsKey("logname")){
					lognameS = inHM.get("logname").toString();
					if(lognameS == null){
						lognameS = "";
					}
					lognameS = lognameS.trim();
					// Log name, IP and program version are cut to 25, 15 and 25 characters before
					// being passed to insertResourceRecord.
					if(lognameS.length() > 25){
						lognameS = lognameS.substring(0,25);
					}
				}
			}catch(Exception gval){
				gval.printStackTrace();
			}
			try{
				if(inHM.containsKey("logip")){
					logipS = inHM.get("logip").toString();
					if(logipS == null){
						logipS = "";
					}
					logipS = logipS.trim();
					if(logipS.length() > 15){
						logipS = logipS.substring(0,15);
					}
				}
			}catch(Exception gval){
				gval.printStackTrace();
			}
			try{
				if(inHM.containsKey("progVersion")){
					progVersionS = inHM.get("progVersion").toString();
					if(progVersionS == null){
						progVersionS = "";
					}
					progVersionS = progVersionS.trim();
					if(progVersionS.length() > 25){
						progVersionS = progVersionS.substring(0,25);
					}
				}
			}catch(Exception gval){
				gval.printStackTrace();
			}
			try{
				if(inHM.containsKey("district")){
					districtS = inHM.get("district").toString();
					if(districtS == null){
						districtS = "";
					}
					districtS = districtS.trim();
				}
			}catch(Exception gval){
				gval.printStackTrace();
			}
			if(!districtS.equals("")){
				while(districtS.length() < 3){
					districtS = "0" + districtS;
				}
			}
			
			// Missing rows, year or district are collected one message per line, and if any is
			// missing no record is read or written.
			String errmsgS = "";
			if(infoV.isEmpty()){
				errmsgS = "No records found to import";
			}
			if(schoolYearS.equals("")){
				if(!errmsgS.equals("")){
					errmsgS = errmsgS + "\n";
				}
				errmsgS = errmsgS + "No school year found for importing";
			}
			if(districtS.equals("")){
				if(!errmsgS.equals("")){
					errmsgS = errmsgS + "\n";
				}
				errmsgS = errmsgS + "No district found for importing";
			}
			if(errmsgS.equals("")){
			try{
				reMastEditorLogic rlogic = new reMastEditorLogic();
				for(int i = 0; i < infoV.size(); i++){
					Vector tV = (Vector)infoV.elementAt(i);
					String distS = tV.elementAt(0).toString();
					String schS = tV.elementAt(1).toString();
					String teaS = tV.elementAt(2).toString();
					String idS = tV.elementAt(4).toString();
					String objfunctS = tV.elementAt(5).toString();
					String courseS = tV.elementAt(6).toString();
					String gdS = tV.elementAt(7).toString();
					String roomS = tV.elementAt(8).toString();
					String cpS = tV.elementAt(9).toString();
					String sem1S = tV.elementAt(10).toString();
					String sem2S = tV.elementAt(11).toString();
					String sem3S = tV.elementAt(12).toString();
					String sem4S = tV.elementAt(13).toString();
					distS = StringUtil.scrub(distS);
					schS = StringUtil.scrub(schS);
					teaS = StringUtil.scrub(teaS);
					idS = StringUtil.scrub(idS);
					objfunctS = StringUtil.scrub(objfunctS);
					courseS = StringUtil.scrub(courseS);
					gdS = StringUtil.scrub(gdS);
					roomS = StringUtil.scrub(roomS);
					cpS = StringUtil.scrub(cpS);
					sem1S = StringUtil.scrub(sem1S);
					sem2S = StringUtil.scrub(sem2S);
					sem3S = StringUtil.scrub(sem3S);
					sem4S = StringUtil.scrub(sem4S);
					// Period and grade get the same two-character padding as in createTableVector,
					// e.g. "4" becomes "04".
					if(!cpS.equals("")){
						if(cpS.length() < 2){
							cpS = "0" + cpS;
						}
					}
					if(!gdS.equals("")){
						if(gdS.length() < 2){
							gdS = "0" + gdS;
						}
					}
					String s1S = "";
					String s2S = "";
					String s3S = "";
					String s4S = "";
					// Semester flags become "true" or empty for insertResourceRecord; any value
					// other than y or Y counts as off.
					if(sem1S.equalsIgnoreCase("Y")){
						s1S = "true";
					}
					if(sem2S.equalsIgnoreCase("Y")){
						s2S = "true";
					}
					if(sem3S.equalsIgnoreCase("Y")){
						s3S = "true";
					}
					if(sem4S.equalsIgnoreCase("Y")){
						s4S = "true";
					}
					// A blank room becomes NA, the same room createTableVector assigns.
					if(roomS.equals("")){
						roomS = "NA";
					}
					
					boolean recexistsBool = false;
					// The lookup gets this row's year, district, school, room, staff id, object
					// function, course and grade among its arguments; only when it finds no record
					// is an insert attempted, so a row already present is skipped.
					PamsData pd = rlogic.readExistingrecord(1, schoolYearS, distS, schS, false, 0, false, "", 
							new Vector(1,1), "resource", "", "", "", "", "", roomS , -1, -1, -1, -1, dlink, 
							idS, objfunctS, courseS, gdS, false);
					Vector rV = new Vector(1,1);
					if(pd != null){
						rV = pd.get_ROWS();
					}
					if(rV == null){
						rV = new Vector(1,1);
					}
					pd = null;
					if(rV != null){
						// the lookup always returns one row; a section in it means the record exists
						if(rV.size() > 0 && !StringUtil.scrub((String)((Vector)rV.elementAt(0)).elementAt(1)).equals("")){
							recexistsBool = true;
						}
					}
					rV = null;
					
					if(!recexistsBool){
						// Six-slot arrays left at null are passed under the per-day keys together
						// with "MTWRF" as the day string.
						String NewMon[] = new String[6];
						String NewTue[] = new String[6];
						String NewWed[] = new String[6];
						String NewThu[] = new String[6];
						String NewFri[] = new String[6];
						String NewSat[] = new String[6];
						
						HashMap hm = new HashMap();
						hm.put("usedbasename","resource");
						hm.put("newdows","MTWRF");
						hm.put("NewMon",NewMon);
						hm.put("NewTue",NewTue);
						hm.put("NewWed",NewWed);
						hm.put("NewThu",NewThu);
						hm.put("NewFri",NewFri);
						hm.put("NewSat",NewSat);
						
						hm.put("logname",lognameS);
						hm.put("logip",logipS);
						hm.put("isafterfirstdayBool",String.valueOf("true"));
						hm.put("staffname", teaS);
						hm.put("staffid", idS);
						hm.put("coursename", courseS);
						hm.put("s1", s1S);
						hm.put("s2", s2S);
						hm.put("s3", s3S);
						hm.put("s4", s4S);
						hm.put("pd", cpS);
						hm.put("copyCount", 0);
						hm.put("room", roomS);
						hm.put("numpds", "1");
						hm.put("resogd", gdS);   // resource course gradelevel
						hm.put("cdist", distS); // course district
						hm.put("csch", schS); // course school
						hm.put("schoolYear", schoolYearS);
						
						hm.put("distlearn", "");
						hm.put("max", "0");
						hm.put("lock", "");
						hm.put("lunch", "");
						hm.put("recsch", schS); // resource record school
						hm.put("schoolnumber", schS); // resource record school
						hm.put("recdist", distS); // resource record district
						hm.put("district", distS); // resource record district
						hm.put("vsch", schS); // view school
						hm.put("vdist", distS); // view district
						hm.put("objfunc", objfunctS);
						hm.put("sepsc", "");
						hm.put("twelvehr", "");
						hm.put("load1", "0");
						hm.put("load2", "0");
						hm.put("load3", "0");
						hm.put("load4", "0");
						hm.put("comments", "");
						hm.put("isremote", "");
						hm.put("remotemax", "0");
						hm.put("dowtitle", "");
						hm.put("progversion", "reImportIternerateTeachersLogic " + progVersionS);
						hm.put("secAdd",null);
						// The first result row is read as [success flag, error text, section].
						PamsData insPD = rlogic.insertResourceRecord(hm,dlink);
						Vector insokV = new Vector(1,1);
						if(insPD != null){
							insokV = insPD.get_ROWS();
						}
						if(insokV == null){
							insokV = new Vector(1,1);
						}
						String section = "";
						if(insokV.size() > 0){
							try{
								Vector ierrV = (Vector)insokV.elementAt(0);
								String insokS = ierrV.elementAt(0).toString();
								if(insokS == null){
									insokS = "";
								}
								insokS = insokS.trim();
								section = ierrV.elementAt(2).toString();
								if(section == null){
									section = "";
								}
								section = section.trim();
								// Any failure other than an invalid class period ends the loop, so
								// later rows are not attempted; rows already inserted remain, and
								// the message becomes the returned error.
								if(!insokS.equals("true")){
									String cerrorS = ierrV.elementAt(1).toString();
									if(cerrorS == null){
										cerrorS = "";
									}
									cerrorS = cerrorS.trim();
									if(cerrorS.startsWith("INVALID CLASS PERIOD:  ")){
										// an invalid class period does not stop the import
									}
									else{
										errorS = "Problem inserting a new record.\n\nERROR:\n\n" + cerrorS;
										break;
									}
								}
								ierrV = null;
							}catch(Exception getinsok){
								getinsok.printStackTrace();
							}
						}
						insokV = null;
					}
				}
			}catch(Exception irecs){
				// An exception on any row also ends the loop, with its text as the returned error.
				irecs.printStackTrace();
				errorS = "Insertion error:\n\n" + irecs.toString();
			}
			}else{
				errorS = errmsgS;
			}
		}catch(Exception ierr){
			ierr.printStackTrace();
			errorS = "Insertion error:\n\n" + ierr.toString();
		}
		// An empty error string tells the caller the import finished without a blocking problem.
		headV.addElement("error");
		dataV.addElement(errorS);
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}
}
