package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.manReader;
import TalveLio.misc.miscGetConnectionURL;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stORSReviewFormLogic {
//***************************************************************************************
	private static String updateSPCMasterRecord(PCLDataLink dlink, ResultSet rs, 
								String year, String district, String zoneSch, 
								boolean spcInsert, String version, secAdd sa, HashMap param,
								String transFromSch,boolean origSPC) 
	{
		String message="success";
		Connection con=dlink.getConnection();
		String rssidno="";
		String rsstudentuuid="";
		String rsmodifieduuid="";
		String rshomephone="";
		String rsaddUUID="";
		String rsadd911UUID="";
		String rshmArea="";
		String rshmPhn="";
		String rscellphone="";
		String rscellArea="";
		String rscellPhn="";
		String user=sa.getUserName();
		miscGetConnectionURL mgc=new miscGetConnectionURL(con);
		String ip=mgc.getipAddress();
		Date now=new Date();
		SimpleDateFormat hf=new SimpleDateFormat("HH:mm:ss");
		String changeTime=hf.format(now);

		try{
			rs.first();
		}catch(Exception e){
			message="failed^Error in insertSPCMasterRecord() initial ResultSet: " + e.getMessage();
			return message;
		}
		try{
			rssidno=StringUtil.scrub(rs.getString("rssidno"));
		}catch(Exception e){
		}		
		try{
			rshomephone=StringUtil.scrub(rs.getString("rshomephone"));
			rshmArea=rshomephone.substring(0,3);
			rshmPhn=rshomephone.substring(3);
		}catch(Exception e){
			rshmArea="";
			rshmPhn="";
		}		
		try{
			rscellphone=StringUtil.scrub(rs.getString("rscellphone"));
			rscellArea=rscellphone.substring(0,3);
			rscellPhn=rscellphone.substring(3);
		}catch(Exception e){
			rscellArea="";
			rscellPhn="";
		}
		try{
			rsaddUUID=StringUtil.scrub(rs.getString("rsaddressuuid"));

		}catch(Exception e){
		}
		try{
			rsadd911UUID=StringUtil.scrub(rs.getString("rsaddress911uuid"));
		}catch(Exception e){
		}
		try{
			rsstudentuuid=StringUtil.scrub(rs.getString("rsstudentuuid"));
		}catch(Exception e){
		}
		try{
			rsmodifieduuid=StringUtil.scrub(rs.getString("rsmodifieduuid"));
		}catch(Exception e){
		}
		String rslname="";
		String rsfname="";
		String rsmidname="";
		String rssuffix="";
		String rsbirthdate="";
		String rsgender="";
		String rsethnic="";
		String rssethnic="";
		String rsssn="";
		String stlname="";
		String stfname="";
		String stmidname="";
		String stsuffix="";
		String stbirthdate="";
		String stgender="";
		String stethnic="";
		String stsethnic="";
		String stssn="";
		boolean lnameSame=false;
		boolean fnameSame=false;
		boolean midnameSame=false;
		boolean suffixSame=false;
		boolean bdateSame=false;
		boolean genderSame=false;
		boolean ethnicSame=false;
		boolean sethnicSame=false;
		boolean ssnSame=false;
		
		String stuSql="SELECT * FROM stu0001 WHERE stsidno = " + StringUtil.prepSql(rssidno) + " " + 
						"AND stdistrict = " + StringUtil.prepSql(district) + " " + 
						"ORDER BY styear desc, stldate DESC";//most recent stu master rec in this district first
		ResultSet stuRS=null;
		try{
			stuRS=dlink.executeQuery(stuSql);
			if(!stuRS.first()){
				message="failed^Error in updateSPCMasterRecord() getting student master resultSet:";
				return message;
			}
		}catch(Exception e){
			miscLogFile.logStackTrace("",getProgClass(),"Error getting student master record",e.getStackTrace());
			message="failed^Error in updateSPCMasterRecord() getting student master record: " + e.getMessage();
			return message;
		}
	//**end of getting student master rs**
	//need to calculate leave date first
		boolean needLeave=false;
		try{
			needLeave=(Boolean)param.get("needleave");
		}catch(Exception e){
			needLeave=false;
		}
		try{
			if(needLeave){
				String lCode=StringUtil.scrub((String)param.get("leavecode"));
				Date tempD=null;
				tempD=(Date)param.get("leavedate");
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				String lDate=sdf.format(tempD);

				getSchoolYear(lDate);
				String leaveSql="SELECT recnum FROM stu0001 WHERE stsidno = " + StringUtil.prepSql(rssidno) + " " + 
					"AND stdistrict = " + StringUtil.prepSql(district) + " " + 
					"ORDER BY styear desc, stldate DESC LIMIT 1";
				ResultSet leaveRS=dlink.executeQuery(leaveSql);
				if(leaveRS!=null){
					if(leaveRS.first()){
						String lvrecnum=StringUtil.scrub(leaveRS.getString("recnum"));
						String update="UPDATE stu0001 SET " + 
							"stlcode = " + StringUtil.prepSql(lCode) + ", " + 
							"stldate = " + StringUtil.prepSql(lDate) + ", " + 
							"stchangedate = " + StringUtil.prepSql(getFormatedNewDate(now)) + ", " + 
							"stchangeuser = " + StringUtil.prepSql(sa.getUserName()) + ", " + 
							"stchangeversion = " + StringUtil.prepSql("ORS " + version) + " " + 
							"WHERE recnum = " + lvrecnum;
						dlink.executeUpdate(update);
					}
				}
			}
		}catch(Exception e){
			miscLogFile.logStackTrace("",getProgClass(),"Error in needLeave routine",e.getStackTrace());
		}
	//**end of needLeave routine**
		
		//check to see if the districts have disabled the sections
		boolean disablePhoneSPC=false;
		String phoneSql="SELECT rcdisablespc FROM registrationconfig " + 
					"WHERE rcarea = 'Student' " + 
					"AND rcscreenname = 'Phone' " + 
					"AND (rclabelname IS NULL OR rclabelname = '') " + 
					"AND rcdistrict = " + StringUtil.prepSql(district);
		try{
			ResultSet phoneTest=dlink.executeQuery(phoneSql);
			if(phoneTest.first()){
				disablePhoneSPC=phoneTest.getBoolean("rcdisablespc");
			}
		}catch(Exception e){
		}
		
		
		boolean disableMailingAddSPC=false;
		String mailSql="SELECT rcdisablespc FROM registrationconfig " + 
					"WHERE rcarea = 'Student' " + 
					"AND rcscreenname = 'Mailing Address' " + 
					"AND (rclabelname IS NULL OR rclabelname = '') " + 
					"AND rcdistrict = " + StringUtil.prepSql(district);
		try{
			ResultSet mailTest=dlink.executeQuery(mailSql);
			if(mailTest.first()){
				disableMailingAddSPC=mailTest.getBoolean("rcdisablespc");
			}
		}catch(Exception e){
		}
		
		boolean disableNameSPC=false;
		String nameSql="SELECT rcdisablespc FROM registrationconfig " + 
					"WHERE rcarea = 'Student' " + 
					"AND rcscreenname = 'Name' " + 
					"AND (rclabelname IS NULL OR rclabelname = '') " + 
					"AND rcdistrict = " + StringUtil.prepSql(district);
		try{
			ResultSet nameTest=dlink.executeQuery(nameSql);
			if(nameTest.first()){
				disableNameSPC=nameTest.getBoolean("rcdisablespc");
			}
		}catch(Exception e){
		}
		
		try{
			String disableS="";
			String disable2S="";
			if(disableNameSPC){
				disableS+="#District Rules did not allow updates to the following changes: ";
			}
			//lname, fname
			rslname=StringUtil.scrub(rs.getString("rslname")).toUpperCase();
			stlname=StringUtil.scrub(stuRS.getString("stlname")).toUpperCase();
			if(rslname.equals(stlname)){
				lnameSame=true;
			}else{
				if(disableNameSPC){
					rslname=stlname;
					lnameSame=true;
					disable2S+="Last Name, ";
				}else{
					if(rslname.equals("")){
						rslname=stlname;
						lnameSame=true;
					}
				}
			}
			rsfname=StringUtil.scrub(rs.getString("rsfname")).toUpperCase();
			stfname=StringUtil.scrub(stuRS.getString("stfname"));
			if(rsfname.equals(stfname.toUpperCase())){
				fnameSame=true;
			}else{
				if(disableNameSPC){
					rsfname=stfname;
					fnameSame=true;
					disable2S+="First Name, ";
				}else{
					if(rsfname.equals("")){
						rsfname=stfname;
						fnameSame=true;
					}
				}
			}
			
			//midname
			rsmidname=StringUtil.scrub(rs.getString("rsmidname")).toUpperCase();
			stmidname=StringUtil.scrub(stuRS.getString("stmidname"));
			if(rsmidname.equals(stmidname.toUpperCase())){
				midnameSame=true;
			}else{
				if(disableNameSPC){
					rsmidname=stmidname;
					midnameSame=true;
					disable2S+="Middle Name, ";
				}else{
					if(rsmidname.equals("")){
						rsmidname=stmidname;
						midnameSame=true;
					}
				}
			}
			
			//suffix
			rssuffix=StringUtil.scrub(rs.getString("rssuffix")).toUpperCase();
			stsuffix=StringUtil.scrub(stuRS.getString("stsuffix"));
			if(rssuffix.equals(stsuffix.toUpperCase())){
				suffixSame=true;
			}else{
				if(disableNameSPC){
					rssuffix=stsuffix;
					suffixSame=true;
					disable2S+="Suffix, ";
				}else{
					if(rssuffix.equals("")){
						rssuffix=stsuffix;
						suffixSame=true;
					}
				}
			}
			
			//bdate
			rsbirthdate=StringUtil.scrub(rs.getString("rsbirthdate"));
			stbirthdate=StringUtil.scrub(stuRS.getString("stbirthdate"));
			if(rsbirthdate.equals(stbirthdate)){
				bdateSame=true;
			}else{
				if(disableNameSPC){
					rsbirthdate=stbirthdate;
					bdateSame=true;
					disable2S+="DOB, ";
				}else{
					if(rsbirthdate.equals("")){
						rsbirthdate=stbirthdate;
						bdateSame=true;
					}
				}
			}
			
			//gender
			rsgender=StringUtil.scrub(rs.getString("rsgender"));
			if(rsgender.length()>1){
				rsgender=rsgender.substring(0,1);
			}
			stgender=StringUtil.scrub(stuRS.getString("stgender"));
			if(rsgender.equals(stgender)){
				genderSame=true;
			}else{
				if(disableNameSPC){
					rsgender=stgender;
					genderSame=true;
					disable2S+="Gender, ";
				}else{
					if(rsgender.equals("")){
						rsgender=stgender;
						genderSame=true;
					}
				}
			}
			
			//ethnic
			rsethnic=StringUtil.scrub(rs.getString("rsethnic"));
			stethnic=StringUtil.scrub(stuRS.getString("stethnic"));
			if(rsethnic.equals(stethnic)){
				ethnicSame=true;
			}else{
				if(disableNameSPC){
					rsethnic=stethnic;
					ethnicSame=true;
					disable2S+="Primary Ethnicity, ";
				}else{
					if(rsethnic.equals("")){
						rsethnic=stethnic;
						ethnicSame=true;
					}
				}
			}
			
			//secondary ethnic
			rssethnic=StringUtil.scrub(rs.getString("rssethnic"));
			rssethnic=rssethnic.replaceAll(",","");
			stsethnic=StringUtil.scrub(stuRS.getString("stsethnic"));
			if(rssethnic.equals(stsethnic)){
				sethnicSame=true;
			}else{
				if(disableNameSPC){
					rssethnic=stsethnic;
					sethnicSame=true;
					disable2S+="Secondary Ethnicity, ";
				}else{
					if(rssethnic.equals("")){
						rssethnic=stsethnic;
						sethnicSame=true;
					}
				}
			}
			
			//ssn
			rsssn=StringUtil.scrub(rs.getString("rsssn"));
			stssn=StringUtil.scrub(stuRS.getString("stssn"));
			if(rsssn.equals(stssn)){
				ssnSame=true;
			}else{
				if(disableNameSPC){
					rsssn=stssn;
					ssnSame=true;
					disable2S+="SSN, ";
				}else{
					if(rsssn.equals("")){
						rsssn=stssn;
						ssnSame=true;
					}
				}
			}
			
			if(disableNameSPC && !disable2S.equals("")){
				disable2S=disable2S.substring(0,disable2S.length()-2);
			
				message+=disableS+disable2S+"?";
			}
			
		}catch(Exception e){
			miscLogFile.logStackTrace("",getProgClass(),"Error getting student master demographic data",e.getStackTrace());
			message="failed^Error in updateSPCMasterRecord() getting student master demographic data: " + e.getMessage();
			return message;
		}
	//**compare addresses and home/cell phone**
		String rsstuadd1="";
		String rsstuadd2="";
		String rsstuaCity="";
		String rsstuaState="";
		String rsstuaZip="";
		String rsstuaZip4="";
		String rsstuaLat="";
		String rsstuaLon="";
		String rsstuadd9111="";
		String rsstuadd9112="";
		String rsstua911City="";
		String rsstua911State="";
		String rsstua911Zip="";
		String rsstua911Zip4="";
		String rsstua911Lat="99";
		String rsstua911Lon="99";
		boolean sthmphSame=false;
		boolean sthmph1Same=false;
		boolean staddress1Same=false;
		boolean staddress2Same=false;
		boolean staddressCitySame=false;
		boolean staddressStateSame=false;
		boolean staddressZipSame=false;
		boolean staddressZip4Same=false;
		boolean staddressuuidSame=false;
		
		boolean staddress1911Same=false;
		boolean staddress2911Same=false;
		boolean staddressCity911Same=false;
		boolean staddressState911Same=false;
		boolean staddressZip911Same=false;
		boolean staddressZip4911Same=false;
		boolean staddressuuid911Same=false;
		
		boolean stcellphSame=false;
		boolean stcellph1Same=false;
		
		String addSql="select * from addresses where aduuid = " + StringUtil.prepSql(rsaddUUID);
		ResultSet addRS=null;
		try{
			addRS=dlink.executeQuery(addSql);
			if(addRS.first()){
				rsstuadd1=StringUtil.scrub(addRS.getString("adhouseno")) + " " + StringUtil.scrub(addRS.getString("adstreetname")) + " " + StringUtil.scrub(addRS.getString("adstreetsuffix"));
				if(!rsstuadd1.equals("")){
					rsstuadd1=rsstuadd1.toUpperCase();
				}
				rsstuadd2=StringUtil.scrub(addRS.getString("adsubstreet1"));
				if(!rsstuadd2.equals("")){
					rsstuadd2=rsstuadd2.toUpperCase();
				}
				rsstuaCity=StringUtil.scrub(addRS.getString("adcity"));
				if(!rsstuaCity.equals("")){
					rsstuaCity=rsstuaCity.toUpperCase();
				}
				rsstuaState=StringUtil.scrub(addRS.getString("adprovincestate"));
				if(!rsstuaState.equals("")){
					rsstuaState=rsstuaState.toUpperCase();
					if(rsstuaState.length()>2){
						rsstuaState=rsstuaState.substring(0,2);
					}
				}
				rsstuaZip=StringUtil.scrub(addRS.getString("adzip"));
				rsstuaZip4=StringUtil.scrub(addRS.getString("adzip4"));
				rsstuaLat=StringUtil.scrub(addRS.getString("adlat"));
				rsstuaLon=StringUtil.scrub(addRS.getString("adlon"));
			}
		}catch(Exception e){
			miscLogFile.logStackTrace("",getProgClass(),"Error getting addUUID",e.getStackTrace());
		}
		try{
			String hmph=StringUtil.scrub(stuRS.getString("sthphone"));
			String hmph1=StringUtil.scrub(stuRS.getString("sthphone1"));
			String cellph=StringUtil.scrub(stuRS.getString("ststucellph"));
			String cellph1=StringUtil.scrub(stuRS.getString("ststucellph1"));
			
			String add1=StringUtil.scrub(stuRS.getString("staddress1")).toUpperCase();
			String add2=StringUtil.scrub(stuRS.getString("staddress2")).toUpperCase();
			String city=StringUtil.scrub(stuRS.getString("stcity")).toUpperCase();
			String state=StringUtil.scrub(stuRS.getString("ststate")).toUpperCase();
			String zip=StringUtil.scrub(stuRS.getString("stzip"));			
			String zip4=StringUtil.scrub(stuRS.getString("stzip4"));
			StringUtil.scrub(stuRS.getString("staddresslat"));			
			StringUtil.scrub(stuRS.getString("staddresslon"));			
			
			
			if(hmph.equals(rshmArea)){
				sthmphSame=true;
			}
			if(hmph1.equals(rshmPhn)){
				sthmph1Same=true;
			}
			if(cellph.equals(rscellArea)){
				stcellphSame=true;
			}
			if(cellph1.equals(rscellPhn)){
				stcellph1Same=true;
			}
			
			if(add1.equals(rsstuadd1)){
				staddress1Same=true;
			}
			if(add2.equals(rsstuadd2)){
				staddress2Same=true;
			}
			if(city.equals(rsstuaCity)){
				staddressCitySame=true;
			}
			if(state.equals(rsstuaState)){
				staddressStateSame=true;
			}
			if(zip.equals(rsstuaZip)){
				staddressZipSame=true;
			}
			if(zip4.equals(rsstuaZip4)){
				staddressZip4Same=true;
			}
			
			if(staddress1Same && staddress2Same && staddressCitySame && staddressStateSame && staddressZipSame && staddressZip4Same){
				staddressuuidSame=true;
			}
		}catch(Exception e){
			miscLogFile.logStackTrace("",getProgClass(),"Error getting student master address data",e.getStackTrace());
			message="failed^Error in updateSPCMasterRecord() getting student master address data: " + e.getMessage();
			return message;
		}
		//911 addresses			
		String add1911="";
		String add2911="";
		String city911="";
		String state911="";
		String zip911="";
		String zip4911="";
		
		try{
			add1911=StringUtil.scrub(stuRS.getString("staddress1911")).toUpperCase();
			add2911=StringUtil.scrub(stuRS.getString("staddress2911")).toUpperCase();
			city911=StringUtil.scrub(stuRS.getString("stcity911")).toUpperCase();
			state911=StringUtil.scrub(stuRS.getString("ststate911")).toUpperCase();
			zip911=StringUtil.scrub(stuRS.getString("stzip911"));			
			zip4911=StringUtil.scrub(stuRS.getString("stzip4911"));			
		}catch(Exception e){
		}
			
		String approvedSch="";
		String zoneCode="";
		String zoneBeginDate="";
		String zoneEndDate="";
		String zoneReqSch="";
		String zoneCSRecnum="";
		boolean hasZAPRec=false;
		String zoneSql="SELECT *, codestore.recnum as csrecnum " + 
							"FROM registrationzoneapp " + 
							"LEFT OUTER JOIN codestore ON (rzcsuuid IS NOT NULL AND rzcsuuid = csuuid) " + 
							"WHERE rzstudentuuid = " + StringUtil.prepSql(rsstudentuuid) + " " + 
							"AND (rzstudentapprovalcode != '' OR rzstudentapprovalcode IS NOT NULL)";
		try{
			ResultSet zoneRS=dlink.executeQuery(zoneSql);
			if(zoneRS.first()){
				hasZAPRec=true;
				approvedSch=StringUtil.scrub(zoneRS.getString("rzapprovedsch"));
				zoneCode=StringUtil.scrub(zoneRS.getString("rzapprovedcodes"));
				zoneBeginDate=StringUtil.scrub(zoneRS.getString("rzbegindate"));
				zoneEndDate=StringUtil.scrub(zoneRS.getString("rzenddate"));
				zoneReqSch=StringUtil.scrub(zoneRS.getString("rzrequestedsch"));
				rsstuadd9111=StringUtil.scrub(zoneRS.getString("rzstuaddress1"));
				rsstuadd9112=StringUtil.scrub(zoneRS.getString("rzstuaddress2"));
				rsstua911City=StringUtil.scrub(zoneRS.getString("rzstucity"));
				rsstua911State=StringUtil.scrub(zoneRS.getString("rzstustate"));
				rsstua911Zip=StringUtil.scrub(zoneRS.getString("rzstuzip"));
				rsstua911Zip4=StringUtil.scrub(zoneRS.getString("rzstuzip4"));
				rsadd911UUID=StringUtil.scrub(zoneRS.getString("rzstuaddressuuid"));
				
				zoneCSRecnum=StringUtil.scrub(zoneRS.getString("csrecnum"));
			}
		}catch(Exception e){
		}

		if(hasZAPRec){
			if(!rsadd911UUID.equals("")){
				String add911Sql="select * from addresses where aduuid = " + StringUtil.prepSql(rsadd911UUID);
				ResultSet add911RS=null;
				try{
					add911RS=dlink.executeQuery(add911Sql);
					if(add911RS.first()){
						rsstua911Lat=StringUtil.scrub(add911RS.getString("adlat"));
						rsstua911Lon=StringUtil.scrub(add911RS.getString("adlon"));
					}
				}catch(Exception e){
					miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() getting add911UUID 1 ",e.getStackTrace());
				}
			}
			if(!rsstuadd9111.equals("")){
				rsstuadd9111=rsstuadd9111.toUpperCase();
			}
			if(!rsstuadd9112.equals("")){
				rsstuadd9112=rsstuadd9112.toUpperCase();
			}
			if(!rsstua911City.equals("")){
				rsstua911City=rsstua911City.toUpperCase();
			}
			if(!rsstua911State.equals("")){
				rsstua911State=rsstua911State.toUpperCase();
				if(rsstua911State.length()>2){
					rsstua911State=rsstua911State.substring(0,2);
				}
			}
		}else{
			//get address 911
			String add911Sql="select * from addresses where aduuid = " + StringUtil.prepSql(rsadd911UUID);
			ResultSet add911RS=null;
			try{
				add911RS=dlink.executeQuery(add911Sql);
				if(add911RS.first()){
					rsstuadd9111=StringUtil.scrub(add911RS.getString("adhouseno")) + " " + StringUtil.scrub(add911RS.getString("adstreetname")) + " " + StringUtil.scrub(add911RS.getString("adstreetsuffix"));
					if(!rsstuadd9111.equals("")){
						rsstuadd9111=rsstuadd9111.toUpperCase();
					}
					rsstuadd9112=StringUtil.scrub(add911RS.getString("adsubstreet1"));
					if(!rsstuadd9112.equals("")){
						rsstuadd9112=rsstuadd9112.toUpperCase();
					}
					rsstua911City=StringUtil.scrub(add911RS.getString("adcity"));
					if(!rsstua911City.equals("")){
						rsstua911City=rsstua911City.toUpperCase();
					}
					rsstua911State=StringUtil.scrub(add911RS.getString("adprovincestate"));
					if(!rsstua911State.equals("")){
						rsstua911State=rsstua911State.toUpperCase();
						if(rsstua911State.length()>2){
							rsstua911State=rsstua911State.substring(0,2);
						}
					}
					rsstua911Zip=StringUtil.scrub(add911RS.getString("adzip"));
					rsstua911Zip4=StringUtil.scrub(add911RS.getString("adzip4"));
					rsstua911Lat=StringUtil.scrub(add911RS.getString("adlat"));
					rsstua911Lon=StringUtil.scrub(add911RS.getString("adlon"));
				}
			}catch(Exception e){
				miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() getting add911UUID 2 ",e.getStackTrace());
			}
		}
		//compare - same logic as above
		try{
			if(add1911.equals(rsstuadd9111)){
				staddress1911Same=true;
			}
			if(add2911.equals(rsstuadd9112)){
				staddress2911Same=true;
			}
			if(city911.equals(rsstua911City)){
				staddressCity911Same=true;
			}
			if(state911.equals(rsstua911State)){
				staddressState911Same=true;
			}
			if(zip911.equals(rsstua911Zip)){
				staddressZip911Same=true;
			}
			if(zip4911.equals(rsstua911Zip4)){
				staddressZip4911Same=true;
			}
			
			if(staddress1911Same && staddress2911Same && staddressCity911Same && staddressState911Same && staddressZip911Same && staddressZip4911Same){
				staddressuuid911Same=true;
			}
		}catch(Exception e){
			miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() getting 911 student master address data",e.getStackTrace());
			message="failed^Error in updateSPCMasterRecord() getting 911 student master address data: " + e.getMessage();
			return message;
		}
	//**End of compare addresses and home/cell phone**
//**get relationship/contact data**
	boolean hasERelData=false;
	boolean hasGRelData=false;
	boolean hasFRelData=false;
	boolean hasMRelData=false;
	boolean hasRWData=false;
	boolean addComments=false;
	boolean newComment=true;
	boolean emergDone=false;
	boolean stepFDone=false;
	boolean stepMDone=false;
	boolean primDone=true;
	boolean fatherDone=true;
	boolean motherDone=true;
	boolean resideDone=false;
	//set defaults
	String			stfathname="";
	String			stmothname="";
	String			stguardname="";
	String			stemergname="";
	String			stresidename="";
	
	// emergency contact data defaults
	String 			stefname="";	
	String			stemidname="";
	String			stelname="";
	String			stesuffix="";
	String			sterelationship="";
	String			stehomeph="";
	String			stehomeph1="";
	String			stecellph="";
	String			stecellph1="";
	String			steworkph="";
	String			steworkph1="";
	String			steworkphext="";
//address
	String			steaddressaduuid="";
	String			steaddress1="";
	String			steaddress2="";
	String			stecity="";
	String			stestate="";
	String			stezip="";
	String			stezip4="";
	String			steaddresslat="";
	String			steaddresslon="";
	
	
	// guardian contact data defaults
	String 			stgfname="";
	String			stgmidname="";
	String			stglname="";
	String			stgsuffix="";
	String			stgemail="";
	String			stgbirthdate="";
	String			stgrelationship="";
	String			stghomeph="";
	String			stghomeph1="";
	String			stgcellph="";
	String			stgcellph1="";
	String			stgworkph="";
	String			stgworkph1="";
	String			stgworkphext="";
//address
	String			stgaddressaduuid="";
	String			stgaddress1="";
	String			stgaddress2="";
	String			stgcity="";
	String			stgstate="";
	String			stgzip="";
	String			stgzip4="";
	String			stgaddressad911uuid="";
	String			stgaddress1911="";
	String			stgaddress2911="";
	String			stgcity911="";
	String			stgstate911="";
	String			stgzip911="";
	String			stgzip4911="";
	
	String			stgaddresslat="";
	String			stgaddresslon=""; 
	String			stgaddress911lat="";
	String			stgaddress911lon=""; 
	String			stgmilitary="";
	String			stgmilbranch="";
	String			stgmilunit="";
	String			stgmilrank="";
	String			stglivesonfedprop="";
	String			stgworksonfedprop="";
	// father contact data defaults
	String 			stffname="";
	String			stfmidname="";
	String			stflname="";
	String			stfsuffix="";
	String			stfemail="";
	String			stfbirthdate="";
	String			stfhomeph="";
	String			stfhomeph1="";
	String			stfcellph="";
	String			stfcellph1="";
	String			stfworkph="";
	String			stfworkph1="";
	String			stfworkphext="";
//address
	String			stfaddressaduuid="";
	String			stfaddress1="";
	String			stfaddress2="";
	String			stfcity="";
	String			stfstate="";
	String			stfzip="";
	String			stfzip4="";
	
	
	String			stfaddresslat="";
	String			stfaddresslon=""; 
	String			stfmilitary="";
	String			stfmilbranch="";
	String			stfmilunit="";
	String			stfmilrank="";
	String			stflivesonfedprop="";
	String			stfworksonfedprop="";
	// mother contact data defaults
	String 			stmfname="";
	String			stmmidname="";
	String			stmlname="";
	String			stmsuffix="";
	String			stmemail="";
	String			stmbirthdate="";
	String			stmhomeph="";
	String			stmhomeph1="";
	String			stmcellph="";
	String			stmcellph1="";
	String			stmworkph="";
	String			stmworkph1="";
	String			stmworkphext="";
//address
	String			stmaddressaduuid="";
	String			stmaddress1="";
	String			stmaddress2="";
	String			stmcity="";
	String			stmstate="";
	String			stmzip="";
	String			stmzip4="";
	
	String			stmaddresslat="";
	String			stmaddresslon=""; 
	String			stmmilitary="";
	String			stmmilbranch="";
	String			stmmilunit="";
	String			stmmilrank="";
	String			stmlivesonfedprop="";
	String			stmworksonfedprop="";
	// resides with data defaults
	String 			stresideswithfname="";
	String			stresideswithmidname="";
	String			stresideswithlname="";
	String			stresideswithsuffix="";
	String			strelpartguard="";	
	String			tempstcomments="";
	String			stcomments="";
	String			stchar0="NN";
//**get data from registrationrelationship, registrationguardians and addresses
	String userCntry=sa.getCountry();

if(!origSPC){
	String relSql="SELECT * FROM registrationrelationship " +
					"LEFT OUTER JOIN registrationguardians ON (rlguardianuuid = rgguardianuuid) " + 
					"LEFT OUTER JOIN addresses ON (aduuid = rgaddressuuid) " +
					"WHERE rlstudentuuid = " + StringUtil.prepSql(rsstudentuuid) + " " + 
					"ORDER BY rlprimary DESC, rlresideswith DESC, rlemergency DESC";
	ResultSet relRS= null;
	try{
		relRS=dlink.executeQuery(relSql);
		if(relRS.first()){
			stcomments=StringUtil.scrub(stuRS.getString("stcomments"));
//fullnames for comparisons
			stfathname=getFMLName(StringUtil.scrub(stuRS.getString("stffname")).toUpperCase(),StringUtil.scrub(stuRS.getString("stfmidname")).toUpperCase(),StringUtil.scrub(stuRS.getString("stflname")).toUpperCase());
			stmothname=getFMLName(StringUtil.scrub(stuRS.getString("stmfname")).toUpperCase(),StringUtil.scrub(stuRS.getString("stmmidname")).toUpperCase(),StringUtil.scrub(stuRS.getString("stmlname")).toUpperCase());
			stguardname=getFMLName(StringUtil.scrub(stuRS.getString("stgfname")).toUpperCase(),StringUtil.scrub(stuRS.getString("stgmidname")).toUpperCase(),StringUtil.scrub(stuRS.getString("stglname")).toUpperCase());
			stemergname=getFMLName(StringUtil.scrub(stuRS.getString("stefname")).toUpperCase(),StringUtil.scrub(stuRS.getString("stemidname")).toUpperCase(),StringUtil.scrub(stuRS.getString("stelname")).toUpperCase());
			stresidename=getFMLName(StringUtil.scrub(stuRS.getString("stresideswithfname")).toUpperCase(),StringUtil.scrub(stuRS.getString("stresideswithmidname")).toUpperCase(),StringUtil.scrub(stuRS.getString("stresideswithlname")).toUpperCase());

			manReader mr=new manReader(dlink);
			Vector relationV=mr.getVector("jcmbbxParentRelation");
			relRS.beforeFirst();
			while(relRS.next()){
				String rlrelationship=StringUtil.scrub(relRS.getString("rlrelationship"));
				boolean rlprimary=relRS.getBoolean("rlprimary");
				boolean rlresideswith=relRS.getBoolean("rlresideswith");

				if(primDone){
					if(rlprimary){
						primDone=false;
					}
				}
				if(fatherDone){
					if(rlrelationship.contains("Father")){
						fatherDone=false;
					}
				}
				if(motherDone){
					if(rlrelationship.contains("Mother")){
						motherDone=false;
					}
				}
				if(resideDone){
					if(rlresideswith){
						resideDone=false;
					}
				}

			}
			relRS.beforeFirst();
			while(relRS.next()){

				String rgfname=StringUtil.scrub(relRS.getString("rgfname")).toUpperCase();
				String rgmidname=StringUtil.scrub(relRS.getString("rgmidname")).toUpperCase();
				String rglname=StringUtil.scrub(relRS.getString("rglname")).toUpperCase();
				String rgsuffix=StringUtil.scrub(relRS.getString("rgsuffix")).toUpperCase();
				String rlrelationship=StringUtil.scrub(relRS.getString("rlrelationship"));
				boolean rlprimary=relRS.getBoolean("rlprimary");
				boolean rlresideswith=relRS.getBoolean("rlresideswith");
				boolean rlemergency=relRS.getBoolean("rlemergency");
				
				if(primDone && fatherDone && motherDone && resideDone){
					if(!emergDone){
						if(rlemergency){
							emergDone=true;
							hasERelData=true;
							for(int a=0;a<relationV.size();a++){
								String temp=StringUtil.scrub((String)relationV.get(a));
								String code=temp.substring(0,temp.indexOf(" "));
								if(temp.contains(rlrelationship)){
									sterelationship=code;
								}
							}
							stefname=rgfname;
							stemidname=rgmidname;
							stelname=rglname;
							stesuffix=rgsuffix;
							String rghomephone=StringUtil.scrub(relRS.getString("rghomephone"));
							try{
								stehomeph=rghomephone.substring(0,3);
								stehomeph1=rghomephone.substring(3);
							}catch(Exception e){
								stehomeph="";
								stehomeph1="";
							}
							
							String rgcellphone=StringUtil.scrub(relRS.getString("rgcellphone"));
							try{
								stecellph=rgcellphone.substring(0,3);
								stecellph1=rgcellphone.substring(3);
							}catch(Exception e){
								stecellph="";
								stecellph1="";
							}
							
							String rgworkphone=StringUtil.scrub(relRS.getString("rgworkphone"));
							try{
								steworkph=rgworkphone.substring(0,3);
								steworkph1=rgworkphone.substring(3);
							}catch(Exception e){
								steworkph="";
								steworkph1="";
							}
							steworkphext=StringUtil.scrub(relRS.getString("rgworkext"));
//end phones

//get address, skipped for TH users
							AddressRecord addRecord=null;
							try{
								if(!userCntry.equals("TH")){
									steaddressaduuid=StringUtil.scrub(relRS.getString("rgaddressuuid"));
									addRecord=getAddressData.getAddressRecord(dlink,steaddressaduuid);
									String formAdd=getAddressData.getAddressFormat(sa,addRecord);
									addRecord.setFormattedAddress(formAdd);
									steaddress1=(addRecord.getAdhouseno() + " " + addRecord.getAdstreetname()).trim() + " " + addRecord.getAdstreetsuffix();
									steaddress1=steaddress1.trim().toUpperCase();
									steaddress2=addRecord.getAdsubstreet1().toUpperCase();
									stecity=addRecord.getAdcity().toUpperCase();
									stestate=addRecord.getAdprovincestate().toUpperCase();
									if(stestate.length()>2){
										stestate=stestate.substring(0,2);
									}
									stezip=addRecord.getAdzip().toUpperCase();
									stezip4=addRecord.getAdzip4().toUpperCase();
									try{
										Double eaddlat=addRecord.getAdLat();
										steaddresslat=StringUtil.scrub(String.valueOf(eaddlat));
										if(steaddresslat.equals("null")){
											steaddresslat="99.0";
										}
									}catch(Exception e){
										steaddresslat="99.0";
									}
									try{
										Double eaddlon=addRecord.getAdLon();
										steaddresslon=StringUtil.scrub(String.valueOf(eaddlon));
										if(steaddresslon.equals("null")){
											steaddresslon="99.0";
										}
									}catch(Exception e){
										steaddresslon="99.0";
									}
								}
							}catch(Exception e){
								miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() getting emergency address data",e.getStackTrace());
							}
						}
					}
				}else{
					if(rlemergency){
						String Name=rgfname + " " + rglname;
						String hmphn=com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(relRS.getString("rghomephone"));
						String cellphn=com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(relRS.getString("rgcellphone"));
						if(newComment){
							addComments=true;
							newComment=false;
							tempstcomments="     Other Emergency Contact(s): " + Name;
							if(!hmphn.equals("")){
								tempstcomments+=" home " + hmphn;
							}
							if(!cellphn.equals("")){
								tempstcomments+=" cell " + cellphn;
							}
							tempstcomments+=";";
						}else{
							tempstcomments+="  "+ Name;
							if(!hmphn.equals("")){
								tempstcomments+=" home " + hmphn;
							}
							if(!cellphn.equals("")){
								tempstcomments+=" cell " + cellphn;
							}
							tempstcomments+=";";
						}
					}
				}

				//rest of the contacts
								
				try{
					if(!primDone && rlprimary){
						primDone=true;
						hasGRelData=true;
						stgfname=rgfname;
						stgmidname=rgmidname;
						stglname=rglname;
						stgsuffix=rgsuffix;
						if(rlrelationship.contains("Father")){
							if(rlrelationship.contains("Step")){
								stgrelationship="22";
							}else{
								stgrelationship="11";
							}
						}else{
							if(rlrelationship.contains("Mother")){
								if(rlrelationship.contains("Step")){
									stgrelationship="29";
								}else{
									stgrelationship="12";
								}
							}else{
								for(int i=0;i<relationV.size();i++){
									String temp=StringUtil.scrub((String)relationV.get(i));
									String code=temp.substring(0,temp.indexOf(" "));
									if(temp.contains(rlrelationship)){
										stgrelationship=code;
									}
								}
							}
						}
					
					
						String rghomephone=StringUtil.scrub(relRS.getString("rghomephone"));
						try{
							stghomeph=rghomephone.substring(0,3);
							stghomeph1=rghomephone.substring(3);
						}catch(Exception e){
							stghomeph="";
							stghomeph1="";
						}
						
						String rgcellphone=StringUtil.scrub(relRS.getString("rgcellphone"));
						try{
							stgcellph=rgcellphone.substring(0,3);
							stgcellph1=rgcellphone.substring(3);
						}catch(Exception e){
							stgcellph="";
							stgcellph1="";
						}
						
						String rgworkphone=StringUtil.scrub(relRS.getString("rgworkphone"));
						try{
							stgworkph=rgworkphone.substring(0,3);
							stgworkph1=rgworkphone.substring(3);
						}catch(Exception e){
							stgworkph="";
							stgworkph1="";
						}
						stgworkphext=StringUtil.scrub(relRS.getString("rgworkext"));
//end phones
						stgemail=StringUtil.scrub(relRS.getString("rgemail"));
						stgbirthdate=StringUtil.scrub(relRS.getString("rgbirthdate"));
						
						
//get address, skipped for TH users
						try{
							AddressRecord gAddRecord=null;
							if(!userCntry.equals("TH")){
								stgaddressaduuid=StringUtil.scrub(relRS.getString("rgaddressuuid"));
								gAddRecord=getAddressData.getAddressRecord(dlink,stgaddressaduuid);
								String gFormAdd=getAddressData.getAddressFormat(sa,gAddRecord);
								gAddRecord.setFormattedAddress(gFormAdd);
								stgaddress1=(gAddRecord.getAdhouseno() + " " + gAddRecord.getAdstreetname()).trim() + " " + gAddRecord.getAdstreetsuffix();
								stgaddress1=stgaddress1.trim().toUpperCase();
								stgaddress2=gAddRecord.getAdsubstreet1().toUpperCase();
								stgcity=gAddRecord.getAdcity().toUpperCase();
								stgstate=gAddRecord.getAdprovincestate().toUpperCase();
								if(stgstate.length()>2){
									stgstate=stgstate.substring(0,2);
								}
								stgzip=gAddRecord.getAdzip();
								stgzip4=gAddRecord.getAdzip4();
								try{
									Double gaddlat=gAddRecord.getAdLat();
									stgaddresslat=StringUtil.scrub(String.valueOf(gaddlat));
									if(stgaddresslat.equals("null")){
										stgaddresslat="99.0";
									}
								}catch(Exception e){
									stgaddresslat="99.0";
								}
								try{
									Double gaddlon=gAddRecord.getAdLon();
									stgaddresslon=StringUtil.scrub(String.valueOf(gaddlon));
									if(stgaddresslon.equals("null")){
										stgaddresslon="99.0";
									}
								}catch(Exception e){
									stgaddresslon="99.0";
								}
							}
						}catch(Exception e){
							miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() getting guardian address data",e.getStackTrace());
						}
						try{
							AddressRecord gAdd911Record=null;
							if(!userCntry.equals("TH")){
								stgaddressad911uuid=StringUtil.scrub(relRS.getString("rgaddress911uuid"));
								gAdd911Record=getAddressData.getAddressRecord(dlink,stgaddressad911uuid);
								String gFormAdd=getAddressData.getAddressFormat(sa,gAdd911Record);
								gAdd911Record.setFormattedAddress(gFormAdd);
								stgaddress1911=(gAdd911Record.getAdhouseno() + " " + gAdd911Record.getAdstreetname()).trim() + " " + gAdd911Record.getAdstreetsuffix();
								stgaddress1911=stgaddress1911.trim().toUpperCase();
								stgaddress2911=gAdd911Record.getAdsubstreet1().toUpperCase();
								stgcity911=gAdd911Record.getAdcity().toUpperCase();
								stgstate911=gAdd911Record.getAdprovincestate().toUpperCase();
								if(stgstate911.length()>2){
									stgstate911=stgstate911.substring(0,2);
								}
								stgzip911=gAdd911Record.getAdzip();
								stgzip4911=gAdd911Record.getAdzip4();
								
								try{
									Double gaddlat=gAdd911Record.getAdLat();
									stgaddress911lat=StringUtil.scrub(String.valueOf(gaddlat));
									if(stgaddress911lat.equals("null")){
										stgaddress911lat="99.0";
									}
								}catch(Exception e){
									stgaddress911lat="99.0";
								}
								try{
									Double gaddlon=gAdd911Record.getAdLon();
									stgaddress911lon=StringUtil.scrub(String.valueOf(gaddlon));
									if(stgaddress911lon.equals("null")){
										stgaddress911lon="99.0";
									}
								}catch(Exception e){
									stgaddress911lon="99.0";
								}
							}
						}catch(Exception e){
							miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() getting guardian 911 address data",e.getStackTrace());
						}
						String rgmilitary=StringUtil.scrub(relRS.getString("rgmilitary"));
						if(rgmilitary.equals("t")){
							stgmilitary="Y";
						}else{
							stgmilitary="N";
						}
						stgmilbranch=StringUtil.scrub(relRS.getString("rgmilitarybranch"));
						stgmilunit=StringUtil.scrub(relRS.getString("rgmilitaryunit"));
						stgmilrank=StringUtil.scrub(relRS.getString("rgmilitaryrank"));
						String livesMil=StringUtil.scrub(relRS.getString("rgmilitaryliveonfedprop"));
						if(livesMil.equals("t")){
							stglivesonfedprop="Y";
						}else{
							stglivesonfedprop="N";
						}
						String worksMil=StringUtil.scrub(relRS.getString("rgmilitaryworkonfedprop"));
						if(worksMil.equals("t")){
							stgworksonfedprop="Y";
						}else{
							stgworksonfedprop="N";
						}
					}//end primary done

				}catch(Exception e){
					miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() getting guardian data",e.getStackTrace());
					message="failed^Error in updateSPCMasterRecord() getting guardian data: " + e.getMessage();
					return message;
				}
				try{
					if(!resideDone && rlresideswith){
						resideDone=true;
						hasRWData=true;
						stresideswithfname=rgfname;
						stresideswithmidname= rgmidname;
						stresideswithlname=rglname;
						stresideswithsuffix=rgsuffix;
							
							if(rlrelationship.contains("Father")){
								if(rlrelationship.contains("Step")){
									strelpartguard="22";
								}else{
									strelpartguard="11";
								}
							}else{
								if(rlrelationship.contains("Mother")){
									if(rlrelationship.contains("Step")){
										strelpartguard="29";
									}else{
										strelpartguard="12";
									}
								}else{
									for(int i=0;i<relationV.size();i++){
										String temp=StringUtil.scrub((String)relationV.get(i));
										String code=temp.substring(0,temp.indexOf(" "));
										if(temp.contains(rlrelationship)){
											strelpartguard=code;
										}
									}
								}
							}
						}
				}catch(Exception e){
					miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() getting resides with data",e.getStackTrace());
					message="failed^Error in updateSPCMasterRecord() getting resides with data: " + e.getMessage();
					return message;
				}
				
				if(!fatherDone && rlrelationship.contains("Father")){
					fatherDone=true;
					hasFRelData=true;
					stepFDone=true;
					if(rlrelationship.contains("Step")){
						if(!stepMDone){
							stchar0="YN";
						}else{

							stchar0="YY";
						}
					}
					stffname=rgfname;
					stfmidname=rgmidname;
					stflname=rglname;
					stfsuffix=rgsuffix;
					
					String rghomephone=StringUtil.scrub(relRS.getString("rghomephone"));
					try{
						stfhomeph=rghomephone.substring(0,3);
						stfhomeph1=rghomephone.substring(3);
					}catch(Exception e){
						stfhomeph="";
						stfhomeph1="";
					}
					String rgcellphone=StringUtil.scrub(relRS.getString("rgcellphone"));
					try{
						stfcellph=rgcellphone.substring(0,3);
						stfcellph1=rgcellphone.substring(3);
					}catch(Exception e){
						stfcellph="";
						stfcellph1="";
					}
					String rgworkphone=StringUtil.scrub(relRS.getString("rgworkphone"));
					try{
						stfworkph=rgworkphone.substring(0,3);
						stfworkph1=rgworkphone.substring(3);
					}catch(Exception e){
						stfworkph="";
						stfworkph1="";
					}
					stfworkphext=StringUtil.scrub(relRS.getString("rgworkext"));
					stfemail=StringUtil.scrub(relRS.getString("rgemail"));
					stfbirthdate=StringUtil.scrub(relRS.getString("rgbirthdate"));
					
					try{
						if(!userCntry.equals("TH")){
							AddressRecord addRecord=null;
							stfaddressaduuid=StringUtil.scrub(relRS.getString("rgaddressuuid"));
							addRecord=getAddressData.getAddressRecord(dlink,stfaddressaduuid);
							String formAdd=getAddressData.getAddressFormat(sa,addRecord);
							addRecord.setFormattedAddress(formAdd);
							stfaddress1=(addRecord.getAdhouseno() + " " + addRecord.getAdstreetname()).trim() + " " + addRecord.getAdstreetsuffix();
							stfaddress1=stfaddress1.trim().toUpperCase();
							stfaddress2=addRecord.getAdsubstreet1().toUpperCase();
							stfcity=addRecord.getAdcity().toUpperCase();
							stfstate=addRecord.getAdprovincestate().toUpperCase();
							if(stfstate.length()>2){
								stfstate=stfstate.substring(0,2);
							}
							stfzip=addRecord.getAdzip();
							stfzip4=addRecord.getAdzip4();
							try{
								Double faddlat=addRecord.getAdLat();
								stfaddresslat=StringUtil.scrub(String.valueOf(faddlat));
								if(stfaddresslat.equals("null")){
									stfaddresslat="99.0";
								}
							}catch(Exception e){
								stfaddresslat="99.0";
							}
							try{
								Double faddlon=addRecord.getAdLon();
								stfaddresslon=StringUtil.scrub(String.valueOf(faddlon));
								if(stfaddresslon.equals("null")){
									stfaddresslon="99.0";
								}
							}catch(Exception e){
								stfaddresslon="99.0";
							}
						}
					}catch(Exception e){
						miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() getting father address data",e.getStackTrace());
					}
					//get military data
					String rgmilitary=StringUtil.scrub(relRS.getString("rgmilitary"));
					if(rgmilitary.equals("t")){
						stfmilitary="Y";
					}else{
						stfmilitary="N";
					}
					stfmilbranch=StringUtil.scrub(relRS.getString("rgmilitarybranch"));
					stfmilunit=StringUtil.scrub(relRS.getString("rgmilitaryunit"));
					stfmilrank=StringUtil.scrub(relRS.getString("rgmilitaryrank"));
					String livesMil=StringUtil.scrub(relRS.getString("rgmilitaryliveonfedprop"));
					if(livesMil.equals("t")){
						stflivesonfedprop="Y";
					}else{
						stflivesonfedprop="N";
					}
					String worksMil=StringUtil.scrub(relRS.getString("rgmilitaryworkonfedprop"));
					if(worksMil.equals("t")){
						stfworksonfedprop="Y";
					}else{
						stfworksonfedprop="N";
					}
					
				}
				if(!motherDone && rlrelationship.contains("Mother")){
					motherDone=true;
					hasMRelData=true;
					stepMDone=true;
					if(rlrelationship.contains("Step")){
						if(!stepFDone){
							stchar0="NY";
						}else{
							stchar0="YY";
						}
					}
					stmfname=rgfname;
					stmmidname=rgmidname;
					stmlname=rglname;
					stmsuffix=rgsuffix;
					
					String rghomephone=StringUtil.scrub(relRS.getString("rghomephone"));
					try{
						stmhomeph=rghomephone.substring(0,3);
						stmhomeph1=rghomephone.substring(3);
					}catch(Exception e){
						stmhomeph="";
						stmhomeph1="";
					}
					
					String rgcellphone=StringUtil.scrub(relRS.getString("rgcellphone"));
					try{
						stmcellph=rgcellphone.substring(0,3);
						stmcellph1=rgcellphone.substring(3);
					}catch(Exception e){
						stmcellph="";
						stmcellph1="";
					}
					
					String rgworkphone=StringUtil.scrub(relRS.getString("rgworkphone"));
					try{
						stmworkph=rgworkphone.substring(0,3);
						stmworkph1=rgworkphone.substring(3);
					}catch(Exception e){
						stmworkph="";
						stmworkph1="";
					}
					stmworkphext=StringUtil.scrub(relRS.getString("rgworkext"));
					stmemail=StringUtil.scrub(relRS.getString("rgemail"));
					stmbirthdate=StringUtil.scrub(relRS.getString("rgbirthdate"));
					try{
						if(!userCntry.equals("TH")){
							AddressRecord addRecord=null;
							stmaddressaduuid=StringUtil.scrub(relRS.getString("rgaddressuuid"));
							addRecord=getAddressData.getAddressRecord(dlink,stmaddressaduuid);
							String formAdd=getAddressData.getAddressFormat(sa,addRecord);
							addRecord.setFormattedAddress(formAdd);
							stmaddress1=(addRecord.getAdhouseno() + " " + addRecord.getAdstreetname()).trim() + " " + addRecord.getAdstreetsuffix();
							stmaddress1=stmaddress1.trim().toUpperCase();
							stmaddress2=addRecord.getAdsubstreet1().toUpperCase();
							stmcity=addRecord.getAdcity().toUpperCase();
							stmstate=addRecord.getAdprovincestate().toUpperCase();
							if(stmstate.length()>2){
								stmstate=stmstate.substring(0,2);
							}
							stmzip=addRecord.getAdzip();
							stmzip4=addRecord.getAdzip4();
							try{
								Double faddlat=addRecord.getAdLat();
								stmaddresslat=StringUtil.scrub(String.valueOf(faddlat));
								if(stmaddresslat.equals("null")){
									stmaddresslat="99.0";
								}
							}catch(Exception e){
								stmaddresslat="99.0";
							}
							try{
								Double faddlon=addRecord.getAdLon();
								stmaddresslon=StringUtil.scrub(String.valueOf(faddlon));
								if(stmaddresslon.equals("null")){
									stmaddresslon="99.0";
								}
							}catch(Exception e){
								stmaddresslon="99.0";
							}
						}
					}catch(Exception e){
						miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() getting father address data",e.getStackTrace());
					}
					//get military data
					String rgmilitary=StringUtil.scrub(relRS.getString("rgmilitary"));
					if(rgmilitary.equals("t")){
						stmmilitary="Y";
					}else{
						stmmilitary="N";
					}
					stmmilbranch=StringUtil.scrub(relRS.getString("rgmilitarybranch"));
					stmmilunit=StringUtil.scrub(relRS.getString("rgmilitaryunit"));
					stmmilrank=StringUtil.scrub(relRS.getString("rgmilitaryrank"));
					String livesMil=StringUtil.scrub(relRS.getString("rgmilitaryliveonfedprop"));
					if(livesMil.equals("t")){
						stmlivesonfedprop="Y";
					}else{
						stmlivesonfedprop="N";
					}
					String worksMil=StringUtil.scrub(relRS.getString("rgmilitaryworkonfedprop"));
					if(worksMil.equals("t")){
						stmworksonfedprop="Y";
					}else{
						stmworksonfedprop="N";
					}
					
				}
			}
			if(!tempstcomments.equals("")){
				tempstcomments=tempstcomments.substring(0,tempstcomments.length()-1);
				stcomments+=tempstcomments;
			}
		}
	}catch(Exception e){
		miscLogFile.logStackTrace("",getProgClass(),"Error getting relationships data",e.getStackTrace());
	}
}else{
	try{
		stepFDone=true;
		stepMDone=true;
		addComments=true;
		stefname=StringUtil.scrub(stuRS.getString("stefname"));	 
		stemidname=StringUtil.scrub(stuRS.getString("stemidname"));
		stelname=StringUtil.scrub(stuRS.getString("stelname")); 
		stesuffix=StringUtil.scrub(stuRS.getString("stesuffix"));
		sterelationship=StringUtil.scrub(stuRS.getString("sterelationship")); 
		stehomeph=StringUtil.scrub(stuRS.getString("stehomeph"));	
		stehomeph1=StringUtil.scrub(stuRS.getString("stehomeph1")); 
		stecellph=StringUtil.scrub(stuRS.getString("stecellph"));
		stecellph1=StringUtil.scrub(stuRS.getString("stecellph1")); 
		steworkph=StringUtil.scrub(stuRS.getString("steworkph"));
		steworkph1=StringUtil.scrub(stuRS.getString("steworkph1")); 
		steworkphext=StringUtil.scrub(stuRS.getString("steworkphext")); 				
		steaddress1=StringUtil.scrub(stuRS.getString("steaddress1")); 
		steaddress2=StringUtil.scrub(stuRS.getString("steaddress2")); 	
		stecity=StringUtil.scrub(stuRS.getString("stecity")); 	
		stestate=StringUtil.scrub(stuRS.getString("stestate")); 
		stezip=StringUtil.scrub(stuRS.getString("stezip")); 
		stezip4=StringUtil.scrub(stuRS.getString("stezip4"));
		try{
			steaddresslat=StringUtil.scrub(stuRS.getString("steaddresslat"));
		}catch(Exception e){
		}
			
		try{
			steaddresslon=StringUtil.scrub(stuRS.getString("steaddresslon"));
		}catch(Exception e){
		}
		steaddressaduuid=StringUtil.scrub(stuRS.getString("steaddressaduuid"));
					
		stgfname=StringUtil.scrub(stuRS.getString("stgfname"));
		stgmidname=StringUtil.scrub(stuRS.getString("stgmidname"));
		stglname=StringUtil.scrub(stuRS.getString("stglname"));
		stgsuffix=StringUtil.scrub(stuRS.getString("stgsuffix"));
		stgemail=StringUtil.scrub(stuRS.getString("stgemail"));
		stgbirthdate=StringUtil.scrub(stuRS.getString("stgbirthdate"));
		stgrelationship=StringUtil.scrub(stuRS.getString("stgrelationship"));
		stghomeph=StringUtil.scrub(stuRS.getString("stghomeph"));
		stghomeph1=StringUtil.scrub(stuRS.getString("stghomeph1"));
		stgcellph=StringUtil.scrub(stuRS.getString("stgcellph"));
		stgcellph1=StringUtil.scrub(stuRS.getString("stgcellph1"));
		stgworkph=StringUtil.scrub(stuRS.getString("stgworkph"));
		stgworkph1=StringUtil.scrub(stuRS.getString("stgworkph1"));
		stgworkphext=StringUtil.scrub(stuRS.getString("stgworkphext"));
		stgaddress1=StringUtil.scrub(stuRS.getString("stgaddress1")); 
		stgaddress2=StringUtil.scrub(stuRS.getString("stgaddress2"));
		stgcity=StringUtil.scrub(stuRS.getString("stgcity"));
		stgstate=StringUtil.scrub(stuRS.getString("stgstate"));
		stgzip=StringUtil.scrub(stuRS.getString("stgzip")); 
		stgzip4=StringUtil.scrub(stuRS.getString("stgzip4"));
		try{
			stgaddresslat=StringUtil.scrub(stuRS.getString("stgaddresslat"));
		}catch(Exception e){
		}
		try{
			stgaddresslon=StringUtil.scrub(stuRS.getString("stgaddresslon"));
		}catch(Exception e){
		}
		stgaddressaduuid=StringUtil.scrub(stuRS.getString("stgaddressaduuid"));
		stgaddress1911=StringUtil.scrub(stuRS.getString("stgaddress1911")); 
		stgaddress2911=StringUtil.scrub(stuRS.getString("stgaddress2911"));
		stgcity911=StringUtil.scrub(stuRS.getString("stgcity911"));
		stgstate911=StringUtil.scrub(stuRS.getString("stgstate911"));
		stgzip911=StringUtil.scrub(stuRS.getString("stgzip911")); 
		stgzip4911=StringUtil.scrub(stuRS.getString("stgzip4911"));
		try{
			stgaddress911lat=StringUtil.scrub(stuRS.getString("stgaddress911lat"));
		}catch(Exception e){
		}
		try{
			stgaddress911lon=StringUtil.scrub(stuRS.getString("stgaddress911lon"));
		}catch(Exception e){
		}
		stgaddressad911uuid=StringUtil.scrub(stuRS.getString("stgaddressad911uuid"));
		stgmilitary=StringUtil.scrub(stuRS.getString("stgmilitary"));
		stgmilbranch=StringUtil.scrub(stuRS.getString("stgmilbranch"));
		stgmilunit=StringUtil.scrub(stuRS.getString("stgmilunit"));
		stgmilrank=StringUtil.scrub(stuRS.getString("stgmilrank"));
		stglivesonfedprop=StringUtil.scrub(stuRS.getString("stglivesonfedprop"));
		stgworksonfedprop=StringUtil.scrub(stuRS.getString("stgworksonfedprop"));
		stffname=StringUtil.scrub(stuRS.getString("stffname"));
		stfmidname=StringUtil.scrub(stuRS.getString("stfmidname"));
		stflname=StringUtil.scrub(stuRS.getString("stflname"));
		stfsuffix=StringUtil.scrub(stuRS.getString("stfsuffix"));
		stfemail=StringUtil.scrub(stuRS.getString("stfemail"));
		stfbirthdate=StringUtil.scrub(stuRS.getString("stfbirthdate"));
		stfhomeph=StringUtil.scrub(stuRS.getString("stfhomeph"));
		stfhomeph1=StringUtil.scrub(stuRS.getString("stfhomeph1"));
		stfcellph=StringUtil.scrub(stuRS.getString("stfcellph"));
		stfcellph1=StringUtil.scrub(stuRS.getString("stfcellph1"));
		stfworkph=StringUtil.scrub(stuRS.getString("stfworkph"));
		stfworkph1=StringUtil.scrub(stuRS.getString("stfworkph1"));
		stfworkphext=StringUtil.scrub(stuRS.getString("stfworkphext"));
		stfaddress1=StringUtil.scrub(stuRS.getString("stfaddress1"));
		stfaddress2=StringUtil.scrub(stuRS.getString("stfaddress2"));
		stfcity=StringUtil.scrub(stuRS.getString("stfcity"));
		stfstate=StringUtil.scrub(stuRS.getString("stfstate"));
		stfzip=StringUtil.scrub(stuRS.getString("stfzip"));
		stfzip4=StringUtil.scrub(stuRS.getString("stfzip4"));
		try{
			stfaddresslat=StringUtil.scrub(stuRS.getString("stfaddresslat"));
		}catch(Exception e){
		}
		try{
			stfaddresslon=StringUtil.scrub(stuRS.getString("stfaddresslon"));
		}catch(Exception e){
		}
		stfaddressaduuid=StringUtil.scrub(stuRS.getString("stfaddressaduuid"));
		stfmilitary=StringUtil.scrub(stuRS.getString("stfmilitary"));
		stfmilbranch=StringUtil.scrub(stuRS.getString("stfmilbranch"));
		stfmilunit=StringUtil.scrub(stuRS.getString("stfmilunit"));
		stfmilrank=StringUtil.scrub(stuRS.getString("stfmilrank"));
		stflivesonfedprop=StringUtil.scrub(stuRS.getString("stflivesonfedprop"));
		stfworksonfedprop=StringUtil.scrub(stuRS.getString("stfworksonfedprop"));
		stmfname=StringUtil.scrub(stuRS.getString("stmfname"));
		stmmidname=StringUtil.scrub(stuRS.getString("stmmidname"));
		stmlname=StringUtil.scrub(stuRS.getString("stmlname"));
		stmsuffix=StringUtil.scrub(stuRS.getString("stmsuffix"));
		stmemail=StringUtil.scrub(stuRS.getString("stmemail"));
		stmbirthdate=StringUtil.scrub(stuRS.getString("stmbirthdate"));
		stmhomeph=StringUtil.scrub(stuRS.getString("stmhomeph"));
		stmhomeph1=StringUtil.scrub(stuRS.getString("stmhomeph1"));
		stmcellph=StringUtil.scrub(stuRS.getString("stmcellph"));
		stmcellph1=StringUtil.scrub(stuRS.getString("stmcellph1"));
		stmworkph=StringUtil.scrub(stuRS.getString("stmworkph"));
		stmworkph1=StringUtil.scrub(stuRS.getString("stmworkph1"));
		stmworkphext=StringUtil.scrub(stuRS.getString("stmworkphext"));
		stmaddress1=StringUtil.scrub(stuRS.getString("stmaddress1"));
		stmaddress2=StringUtil.scrub(stuRS.getString("stmaddress2"));
		stmcity=StringUtil.scrub(stuRS.getString("stmcity"));
		stmstate=StringUtil.scrub(stuRS.getString("stmstate"));
		stmzip=StringUtil.scrub(stuRS.getString("stmzip"));
		stmzip4=StringUtil.scrub(stuRS.getString("stmzip4"));
		try{
			stmaddresslat=StringUtil.scrub(stuRS.getString("stmaddresslat"));
		}catch(Exception e){
		}
		try{
			stmaddresslon=StringUtil.scrub(stuRS.getString("stmaddresslon"));
		}catch(Exception e){
		}
		stmaddressaduuid=StringUtil.scrub(stuRS.getString("stmaddressaduuid"));
		stmmilitary=StringUtil.scrub(stuRS.getString("stmmilitary"));
		stmmilbranch=StringUtil.scrub(stuRS.getString("stmmilbranch"));
		stmmilunit=StringUtil.scrub(stuRS.getString("stmmilunit"));
		stmmilrank=StringUtil.scrub(stuRS.getString("stmmilrank"));
		stmlivesonfedprop=StringUtil.scrub(stuRS.getString("stmlivesonfedprop"));
		stmworksonfedprop=StringUtil.scrub(stuRS.getString("stmworksonfedprop"));
		stresideswithfname=StringUtil.scrub(stuRS.getString("stresideswithfname"));
		stresideswithmidname=StringUtil.scrub(stuRS.getString("stresideswithmidname"));
		stresideswithlname=StringUtil.scrub(stuRS.getString("stresideswithlname"));
		stresideswithsuffix=StringUtil.scrub(stuRS.getString("stresideswithsuffix"));
		strelpartguard=StringUtil.scrub(stuRS.getString("strelpartguard"));
		stcomments=StringUtil.scrub(stuRS.getString("stcomments"));
		stchar0=StringUtil.scrub(stuRS.getString("stchar0"));
	}catch(Exception e){
		miscLogFile.logStackTrace("",getProgClass(),"Error getting stuRS relationship data",e.getStackTrace());
	}					
}
		if(spcInsert){
			//INITIAL ENTRY INSERT

			//check entry school against the ZAP approved school
			try{
				String entryschool=StringUtil.scrub((String)param.get("entryschool"));
				String entrygrade=StringUtil.scrub((String)param.get("entrygrade"));
				String entrycode=StringUtil.scrub((String)param.get("entrycode"));
				String entryDateS="";
				try{
					Date eDate=(Date)param.get("entrydate");
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
					entryDateS=sdf.format(eDate);
				}catch(Exception e){
				}
				
				if(!approvedSch.equals("")){
					if(!approvedSch.equals(entryschool)){
						message="failed^The Entry School must match the student`s ZAP approved school.<br>Please contact your district coordinator if you continue to receive this error.";
						return message;
					}
				}
				//***check for duplicate, already enrolled at this school**
				Vector checkV=checkDuplicate(dlink,year,stssn,district,entryschool,rsfname,rslname,rsbirthdate);
				boolean dupe=((Boolean)checkV.elementAt(0)).booleanValue();
				if(dupe){
					message="failed^Student Already Enrolled in this school!";
					return message;
				}else{
					String errorMessage=(String)checkV.elementAt(1);
					if(!errorMessage.equals("")){
						message="failed^There was an error while checking for duplicates: " + errorMessage;
						return message;
					}		
				}
//************ check for student: perm expelled ************
				String permExpelledMessage=checkPermExpelled(con,rssidno);
				if(!permExpelledMessage.equals("")){
					message="failed^" + permExpelledMessage;
					return message;
				}
//***************************************************
//************ check for student: cannot re-enroll ************
				String cannotReenrollMessage=checkCannotReenroll(con,rssidno);
				if(!cannotReenrollMessage.equals("")){
					message="failed^" + cannotReenrollMessage;
					return message;
				}
//***************************************************							
				//***get data out of stuRS to insert into stu0001

				String insertst="INSERT INTO stu0001 (";
				StringBuilder columns=new StringBuilder("");
				StringBuilder data=new StringBuilder(") VALUES (");
				String end=") returning recnum";
				int colcount=stuRS.getMetaData().getColumnCount();
				columns.append(stuRS.getMetaData().getColumnName(2)); //column 2 gets the new year
				data.append(StringUtil.prepSql(year));
				for(int a=3;a<colcount;a++){
					//design to copy information directly from
					//student record except where changed
					String colname=stuRS.getMetaData().getColumnName(a);
					if (colname.endsWith("ststualiastitle")){
					}
					if(colname.indexOf("stfee")<0 && !colname.equals("stcard")  && colname.indexOf("stfeeamount")<0 
							&&colname.indexOf("stfeeardate")<0 &&colname.indexOf("stfeetotal")<0
							&&colname.indexOf("stfeepayplan")<0 &&colname.indexOf("stfeelastpayment")<0
							&&colname.indexOf("stfeelastpaymentdate")<0 &&colname.indexOf("stfeeinvoice")<0
							&&colname.indexOf("stfeeinvoiceperson")<0 &&colname.indexOf("stfeeclosedate")<0
					){
						columns.append(","+ stuRS.getMetaData().getColumnName(a));
					}
					if(colname.equals("staddress1")){
						data.append("," + StringUtil.prepSql(rsstuadd1));
					}else if(colname.equals("staddress2")){
						data.append("," + StringUtil.prepSql(rsstuadd2));
					}else if(colname.equals("stcity")){
						data.append("," + StringUtil.prepSql(rsstuaCity));
					}else if(colname.equals("ststate")){
						data.append("," + StringUtil.prepSql(rsstuaState));
					}else if(colname.equals("stzip")){
						data.append("," + StringUtil.prepSql(rsstuaZip));
					}else if(colname.equals("stzip4")){
						data.append("," + StringUtil.prepSql(rsstuaZip4));
					}else if(colname.equals("staddresslat")){
						Double lat=null;
						try{
							lat=Double.parseDouble(rsstuaLat);
						}catch(Exception e){
							lat=null;
						}
						data.append(", " + lat + "");
					}else if(colname.equals("staddresslon")){
						Double lon=null;
						try{
							lon=Double.parseDouble(rsstuaLon);
						}catch(Exception e){
							lon=null;
						}
						data.append(", " + lon + "");
					}else if(colname.equals("staddressaduuid")){
						if(rsaddUUID.equals("")){
							data.append(",null");
						}else{
							data.append("," + StringUtil.prepSql(rsaddUUID) + "");
						}
					}else if(colname.equals("staddress1911")){
						data.append("," + StringUtil.prepSql(rsstuadd9111));
					}else if(colname.equals("staddress2911")){
						data.append("," + StringUtil.prepSql(rsstuadd9112));
					}else if(colname.equals("stcity911")){
						data.append("," + StringUtil.prepSql(rsstua911City));
					}else if(colname.equals("ststate911")){
						data.append("," + StringUtil.prepSql(rsstua911State));
					}else if(colname.equals("stzip911")){
						data.append("," + StringUtil.prepSql(rsstua911Zip));
					}else if(colname.equals("stzip4911")){
						data.append("," + StringUtil.prepSql(rsstua911Zip4));
					}else if(colname.equals("staddress911lat")){
						Double lat=null;
						try{
							lat=Double.parseDouble(rsstua911Lat);
						}catch(Exception e){
							lat=null;
						}
						data.append(", " + lat + "");
					}else if(colname.equals("staddress911lon")){
						Double lon=null;
						try{
							lon=Double.parseDouble(rsstua911Lon);
						}catch(Exception e){
							lon=null;
						}
						data.append(", " + lon + "");
					}else if(colname.equals("staddressad911uuid")){
						if(rsadd911UUID.equals("")){
							data.append(",null");
						}else{
							data.append("," + StringUtil.prepSql(rsadd911UUID) + "");
						}
					}else if(colname.equals("stdistrict")){
						data.append("," + StringUtil.prepSql(district));
					}else if(colname.equals("stschool")){
						data.append("," + StringUtil.prepSql(entryschool));
					}else if(colname.equals("stcreateid")){
						data.append("," + StringUtil.prepSql(user));
					}else if(colname.equals("stcreatedate")){
						data.append("," + StringUtil.prepSql(getFormatedNewDate(now)));
					}else if(colname.equals("stcreatetime")){
						data.append("," + StringUtil.prepSql(changeTime));
					}else if(colname.equals("stecode")){
						data.append("," + StringUtil.prepSql(entrycode));
					}else if(colname.equals("stgrade")){
						data.append("," + StringUtil.prepSql(entrygrade));
					}else if(colname.equals("stedate")){
						data.append("," + StringUtil.prepSql(entryDateS));
					}else if(colname.equals("sthphone")){
						data.append("," + StringUtil.prepSql(rshmArea));
					}else if(colname.equals("sthphone1")){
						data.append("," + StringUtil.prepSql(rshmPhn));
					}else if(colname.equals("ststucellph")){
						data.append("," + StringUtil.prepSql(rscellArea));
					}else if(colname.equals("ststucellph1")){
						data.append("," + StringUtil.prepSql(rscellPhn));
					}else if(colname.equals("stfcode")){
						data.append(",null");
					}else if(colname.equals("stlcode")){
						data.append(",null");
					}else if(colname.equals("stldate")){
						data.append(",null");
					}else if(colname.equals("sthomeroom")){
						data.append(",null");
					}else if(colname.equals("sthomeroomsid")){
						data.append(",null");
					}else if(colname.equals("stcounselor")){
						data.append(",null");
					}else if(colname.equals("stadvisor")){
						data.append(",null");
					}else if(colname.equals("sttransfrom")){
						if(!transFromSch.equals("")){
							data.append("," + StringUtil.prepSql(transFromSch));
						}else{
							data.append(",null");	
						}
					}else if(colname.equals("sttransqreqfrom")){
						data.append(",null");	
					}else if(colname.equals("sttransqrecfrom")){
						data.append(",null");	
					}else if(colname.equals("sttransdreqfrom")){
						data.append(",null");	
					}else if(colname.equals("sttransdrecfrom")){
						data.append(",null");	
					}else if(colname.equals("sttransto")){
						data.append(",null");	
					}else if(colname.equals("sttransdreqto")){
						data.append(",null");	
					}else if(colname.equals("sttransdrecto")){
						data.append(",null");	
					}else if(colname.equals("sttransfromaddress1")){
						data.append(",null");	
					}else if(colname.equals("sttransfromaddress2")){
						data.append(",null");	
					}else if(colname.equals("sttransfromcity")){
						data.append(",null");	
					}else if(colname.equals("sttransfromstate")){
						data.append(",null");	
					}else if(colname.equals("sttransfromzip")){
						data.append(",null");	
					}else if(colname.equals("sttransfromzip4")){
						data.append(",null");
					}else if(colname.equals("stchangeuser")){
						data.append(",null");
					}else if(colname.equals("stsisschool")){
						data.append(",null");
					}else if(colname.equals("stbellname")){
						data.append(",null");
					}else if(colname.equals("stchangedate")){
						data.append(",null");
					}else if(colname.equals("sttransportcode")){
						data.append(",null");
					//more fields to nullify for record cleanliness
					}else if(colname.equals("stspecialtranscode")){
						data.append(",null");
					}else if(colname.equals("stspecialtransstop")){
						data.append(",null");
					}else if(colname.equals("stmorningbus")){
						data.append(",null");
					}else if(colname.equals("steveningbus")){
						data.append(",null");
					}else if(colname.equals("stmorningstop")){
						data.append(",null");
					}else if(colname.equals("steveningstop")){
						data.append(",null");
					}else if(colname.equals("stmorningbusadd1")){
						data.append(",null");
					}else if(colname.equals("stmorningbusadd2")){
						data.append(",null");	
					}else if(colname.equals("stmorningbuscity")){
						data.append(",null");
					}else if(colname.equals("stmorningbusstate")){
						data.append(",null");
					}else if(colname.equals("stmorningbuszip")){
						data.append(",null");
					}else if(colname.equals("stmorningbustime")){
						data.append(",null");
					}else if(colname.equals("stmorningbusaduuid")){
						data.append(",null");
					}else if(colname.equals("steveningbusaduuid")){
						data.append(",null");
					}else if(colname.equals("steveningbusadd1")){
						data.append(",null");
					}else if(colname.equals("steveningbusadd2")){
						data.append(",null");	
					}else if(colname.equals("steveningbuscity")){
						data.append(",null");
					}else if(colname.equals("steveningbusstate")){
						data.append(",null");
					}else if(colname.equals("steveningbuszip")){
						data.append(",null");
					}else if(colname.equals("steveningbustime")){
						data.append(",null");
					}else if(colname.equals("steveningbusaduuid")){
						data.append(",null");
					}else if(colname.equals("stfloat8")){
						data.append(",null");
					//**add registration uuid copy to stu0001 to connect this to registration entry
					}else if(colname.equals("stregistrationuuid")){
						if(rsstudentuuid.equals("")){
							data.append(", null");
						}else{
							data.append("," + StringUtil.prepSql(rsstudentuuid) + "");
						}
					//Add STATEID to new stu master
					}else if(colname.equals("ststateid")){
						data.append(","+StringUtil.prepSql(stuRS.getString(a)));
					}else if(colname.indexOf("stfee")>=0 || colname.indexOf("stcard")>=0 || colname.indexOf("stfeeamount")>=0 
							|| colname.indexOf("stfeeardate")>=0 || colname.indexOf("stfeetotal")>=0
							|| colname.indexOf("stfeepayplan")>=0 || colname.indexOf("stfeelastpayment")>=0
							|| colname.indexOf("stfeelastpaymentdate")>=0 || colname.indexOf("stfeeinvoice")>=0
							|| colname.indexOf("stfeeinvoiceperson")>=0 || colname.indexOf("stfeeclosedate")>=0
					   ){
						//do nothing-- these fields we do not want to copy
					//------- beginning of emergency contact fields -------------
					}else if(colname.equals("stefname")){
						data.append(","+StringUtil.prepSql(stefname));
					}else if(colname.equals("stemidname")){
						data.append(","+StringUtil.prepSql(stemidname));
					}else if(colname.equals("stelname")){
						data.append(","+StringUtil.prepSql(stelname));
					}else if(colname.equals("stesuffix")){
						data.append(","+StringUtil.prepSql(stesuffix));
					}else if(colname.equals("sterelationship")){
						data.append(","+StringUtil.prepSql(sterelationship));
					}else if(colname.equals("stehomeph")){
						data.append(","+StringUtil.prepSql(stehomeph));
					}else if(colname.equals("stehomeph1")){
						data.append(","+StringUtil.prepSql(stehomeph1));
					}else if(colname.equals("stecellph")){
						data.append(","+StringUtil.prepSql(stecellph));
					}else if(colname.equals("stecellph1")){
						data.append(","+StringUtil.prepSql(stecellph1));
					}else if(colname.equals("steworkph")){
						data.append(","+StringUtil.prepSql(steworkph));
					}else if(colname.equals("steworkph1")){
						data.append(","+StringUtil.prepSql(steworkph1));
					}else if(colname.equals("steworkphext")){
						data.append(","+StringUtil.prepSql(steworkphext));
					}else if(colname.equals("steaddress1")){
						data.append(","+StringUtil.prepSql(steaddress1));
					}else if(colname.equals("steaddress2")){
						data.append(","+StringUtil.prepSql(steaddress2));
					}else if(colname.equals("stecity")){
						data.append(","+StringUtil.prepSql(stecity));
					}else if(colname.equals("stestate")){
						data.append(","+StringUtil.prepSql(stestate));
					}else if(colname.equals("stezip")){
						data.append(","+StringUtil.prepSql(stezip));
					}else if(colname.equals("stezip4")){
						data.append(","+StringUtil.prepSql(stezip4));
					}else if(colname.equals("steaddresslat")){
						Double lat=null;
						try{
							lat=Double.parseDouble(steaddresslat);
						}catch(Exception e){
						}
						data.append(", " + lat + "");
					}else if(colname.equals("steaddresslon")){
						Double lon=null;
						try{
							lon=Double.parseDouble(steaddresslon);
						}catch(Exception e){
						}
						data.append(", " + lon + "");
					}else if(colname.equals("steaddressaduuid")){
						if(steaddressaduuid.equals("")){
							data.append(", null");
						}else{
							data.append("," + StringUtil.prepSql(steaddressaduuid) + "");
						}
					//------- beginning of guardian -------------
					}else if(colname.equals("stgfname")){
						data.append(","+StringUtil.prepSql(stgfname));
					}else if(colname.equals("stgmidname")){
						data.append(","+StringUtil.prepSql(stgmidname));
					}else if(colname.equals("stglname")){
						data.append(","+StringUtil.prepSql(stglname));
					}else if(colname.equals("stgsuffix")){
						data.append(","+StringUtil.prepSql(stgsuffix));
					}else if(colname.equals("stgemail")){
						data.append(","+StringUtil.prepSql(stgemail));
					}else if(colname.equals("stgbirthdate")){
						data.append(","+StringUtil.prepSql(stgbirthdate));
					}else if(colname.equals("stgrelationship")){
						data.append(","+StringUtil.prepSql(stgrelationship));
					}else if(colname.equals("stghomeph")){
						data.append(","+StringUtil.prepSql(stghomeph));
					}else if(colname.equals("stghomeph1")){
						data.append(","+StringUtil.prepSql(stghomeph1));
					}else if(colname.equals("stgcellph")){
						data.append(","+StringUtil.prepSql(stgcellph));
					}else if(colname.equals("stgcellph1")){
						data.append(","+StringUtil.prepSql(stgcellph1));
					}else if(colname.equals("stgworkph")){
						data.append(","+StringUtil.prepSql(stgworkph));
					}else if(colname.equals("stgworkph1")){
						data.append(","+StringUtil.prepSql(stgworkph1));
					}else if(colname.equals("stgworkphext")){
						data.append(","+StringUtil.prepSql(stgworkphext));
					}else if(colname.equals("stgaddress1")){
						data.append(","+StringUtil.prepSql(stgaddress1));
					}else if(colname.equals("stgaddress2")){
						data.append(","+StringUtil.prepSql(stgaddress2));
					}else if(colname.equals("stgcity")){
						data.append(","+StringUtil.prepSql(stgcity));
					}else if(colname.equals("stgstate")){
						data.append(","+StringUtil.prepSql(stgstate));
					}else if(colname.equals("stgzip")){
						data.append(","+StringUtil.prepSql(stgzip));
					}else if(colname.equals("stgzip4")){
						data.append(","+StringUtil.prepSql(stgzip4));
					}else if(colname.equals("stgaddresslat")){
						Double lat=null;
						try{
							lat=Double.parseDouble(stgaddresslat);
						}catch(Exception e){
						}
						data.append(", " + lat + "");
					}else if(colname.equals("stgaddresslon")){
						Double lon=null;
						try{
							lon=Double.parseDouble(stgaddresslon);
						}catch(Exception e){
						}
						data.append(", " + lon + "");
					}else if(colname.equals("stgaddressaduuid")){
						if(stgaddressaduuid.equals("")){
							data.append(", null");
						}else{
							data.append("," + StringUtil.prepSql(stgaddressaduuid) + "");
						}
					}else if(colname.equals("stgaddress1911")){
						data.append(","+StringUtil.prepSql(stgaddress1911));
					}else if(colname.equals("stgaddress2911")){
						data.append(","+StringUtil.prepSql(stgaddress2911));
					}else if(colname.equals("stgcity911")){
						data.append(","+StringUtil.prepSql(stgcity911));
					}else if(colname.equals("stgstate911")){
						data.append(","+StringUtil.prepSql(stgstate911));
					}else if(colname.equals("stgzip911")){
						data.append(","+StringUtil.prepSql(stgzip911));
					}else if(colname.equals("stgzip4911")){
						data.append(","+StringUtil.prepSql(stgzip4911));
					}else if(colname.equals("stgaddress911lat")){
						Double lat=null;
						try{
							lat=Double.parseDouble(stgaddress911lat);
						}catch(Exception e){
						}
						data.append(", " + lat + "");
					}else if(colname.equals("stgaddress911lon")){
						Double lon=null;
						try{
							lon=Double.parseDouble(stgaddress911lon);
						}catch(Exception e){
						}
						data.append(", " + lon + "");
					}else if(colname.equals("stgaddressad911uuid")){
						if(stgaddressad911uuid.equals("")){
							data.append(", null");
						}else{
							data.append("," + StringUtil.prepSql(stgaddressad911uuid) + "");
						}
					}else if(colname.equals("stgmilitary")){
						data.append(","+StringUtil.prepSql(stgmilitary));
					}else if(colname.equals("stgmilbranch")){
						data.append(","+StringUtil.prepSql(stgmilbranch));
					}else if(colname.equals("stgmilunit")){
						data.append(","+StringUtil.prepSql(stgmilunit));
					}else if(colname.equals("stgmilrank")){
						data.append(","+StringUtil.prepSql(stgmilrank));
					}else if(colname.equals("stglivesonfedprop")){
						data.append(","+StringUtil.prepSql(stglivesonfedprop));
					}else if(colname.equals("stgworksonfedprop")){
						data.append(","+StringUtil.prepSql(stgworksonfedprop));
					//**------- end of guardian**

					//------- beginning of father -------------
					}else if(colname.equals("stffname")){
						data.append(","+StringUtil.prepSql(stffname));
					}else if(colname.equals("stfmidname")){
						data.append(","+StringUtil.prepSql(stfmidname));
					}else if(colname.equals("stflname")){
						data.append(","+StringUtil.prepSql(stflname));
					}else if(colname.equals("stfsuffix")){
						data.append(","+StringUtil.prepSql(stfsuffix));
					}else if(colname.equals("stfemail")){
						data.append(","+StringUtil.prepSql(stfemail));
					}else if(colname.equals("stfbirthdate")){
						data.append(","+StringUtil.prepSql(stfbirthdate));
					}else if(colname.equals("stfhomeph")){
						data.append(","+StringUtil.prepSql(stfhomeph));
					}else if(colname.equals("stfhomeph1")){
						data.append(","+StringUtil.prepSql(stfhomeph1));
					}else if(colname.equals("stfcellph")){
						data.append(","+StringUtil.prepSql(stfcellph));
					}else if(colname.equals("stfcellph1")){
						data.append(","+StringUtil.prepSql(stfcellph1));
					}else if(colname.equals("stfworkph")){
						data.append(","+StringUtil.prepSql(stfworkph));
					}else if(colname.equals("stfworkph1")){
						data.append(","+StringUtil.prepSql(stfworkph1));
					}else if(colname.equals("stfworkphext")){
						data.append(","+StringUtil.prepSql(stfworkphext));
					}else if(colname.equals("stfaddress1")){
						data.append(","+StringUtil.prepSql(stfaddress1));
					}else if(colname.equals("stfaddress2")){
						data.append(","+StringUtil.prepSql(stfaddress2));
					}else if(colname.equals("stfcity")){
						data.append(","+StringUtil.prepSql(stfcity));
					}else if(colname.equals("stfstate")){
						data.append(","+StringUtil.prepSql(stfstate));
					}else if(colname.equals("stfzip")){
						data.append(","+StringUtil.prepSql(stfzip));
					}else if(colname.equals("stfzip4")){
						data.append(","+StringUtil.prepSql(stfzip4));
					}else if(colname.equals("stfaddresslat")){
						Double lat=null;
						try{
							lat=Double.parseDouble(stfaddresslat);
						}catch(Exception e){
						}
						data.append(", " + lat + "");
					}else if(colname.equals("stfaddresslon")){
						Double lon=null;
						try{
							lon=Double.parseDouble(stfaddresslon);
						}catch(Exception e){
						}
						data.append(", " + lon + "");
					}else if(colname.equals("stfaddressaduuid")){
						if(stfaddressaduuid.equals("")){
							data.append(", null");
						}else{
							data.append("," + StringUtil.prepSql(stfaddressaduuid) + "");
						}
					}else if(colname.equals("stfmilitary")){
						data.append(","+StringUtil.prepSql(stfmilitary));
					}else if(colname.equals("stfmilbranch")){
						data.append(","+StringUtil.prepSql(stfmilbranch));
					}else if(colname.equals("stfmilunit")){
						data.append(","+StringUtil.prepSql(stfmilunit));
					}else if(colname.equals("stfmilrank")){
						data.append(","+StringUtil.prepSql(stfmilrank));
					}else if(colname.equals("stflivesonfedprop")){
						data.append(","+StringUtil.prepSql(stflivesonfedprop));
					}else if(colname.equals("stfworksonfedprop")){
						data.append(","+StringUtil.prepSql(stfworksonfedprop));
					//------- end of father -------------

					//------- beginning of mother -------------
					}else if(colname.equals("stmfname")){
						data.append(","+StringUtil.prepSql(stmfname));
					}else if(colname.equals("stmmidname")){
						data.append(","+StringUtil.prepSql(stmmidname));
					}else if(colname.equals("stmlname")){
						data.append(","+StringUtil.prepSql(stmlname));
					}else if(colname.equals("stmsuffix")){
						data.append(","+StringUtil.prepSql(stmsuffix));
					}else if(colname.equals("stmemail")){
						data.append(","+StringUtil.prepSql(stmemail));
					}else if(colname.equals("stmbirthdate")){
						data.append(","+StringUtil.prepSql(stmbirthdate));
					}else if(colname.equals("stmhomeph")){
						data.append(","+StringUtil.prepSql(stmhomeph));
					}else if(colname.equals("stmhomeph1")){
						data.append(","+StringUtil.prepSql(stmhomeph1));
					}else if(colname.equals("stmcellph")){
						data.append(","+StringUtil.prepSql(stmcellph));
					}else if(colname.equals("stmcellph1")){
						data.append(","+StringUtil.prepSql(stmcellph1));
					}else if(colname.equals("stmworkph")){
						data.append(","+StringUtil.prepSql(stmworkph));
					}else if(colname.equals("stmworkph1")){
						data.append(","+StringUtil.prepSql(stmworkph1));
					}else if(colname.equals("stmworkphext")){
						data.append(","+StringUtil.prepSql(stmworkphext));
					}else if(colname.equals("stmaddress1")){
						data.append(","+StringUtil.prepSql(stmaddress1));
					}else if(colname.equals("stmaddress2")){
						data.append(","+StringUtil.prepSql(stmaddress2));
					}else if(colname.equals("stmcity")){
						data.append(","+StringUtil.prepSql(stmcity));
					}else if(colname.equals("stmstate")){
						data.append(","+StringUtil.prepSql(stmstate));
					}else if(colname.equals("stmzip")){
						data.append(","+StringUtil.prepSql(stmzip));
					}else if(colname.equals("stmzip4")){
						data.append(","+StringUtil.prepSql(stmzip4));
					}else if(colname.equals("stmaddresslat")){
						Double lat=null;
						try{
							lat=Double.parseDouble(stmaddresslat);
						}catch(Exception e){
						}
						data.append(", " + lat + "");
					}else if(colname.equals("stmaddresslon")){
						Double lon=null;
						try{
							lon=Double.parseDouble(stmaddresslon);
						}catch(Exception e){
						}
						data.append(", " + lon + "");
					}else if(colname.equals("stmaddressaduuid")){
						if(stmaddressaduuid.equals("")){
							data.append(", null");
						}else{
							data.append("," + StringUtil.prepSql(stmaddressaduuid) + "");
						}
					}else if(colname.equals("stmmilitary")){
						data.append(","+StringUtil.prepSql(stmmilitary));
					}else if(colname.equals("stmmilbranch")){
						data.append(","+StringUtil.prepSql(stmmilbranch));
					}else if(colname.equals("stmmilunit")){
						data.append(","+StringUtil.prepSql(stmmilunit));
					}else if(colname.equals("stmmilrank")){
						data.append(","+StringUtil.prepSql(stmmilrank));
					}else if(colname.equals("stmlivesonfedprop")){
						data.append(","+StringUtil.prepSql(stmlivesonfedprop));
					}else if(colname.equals("stmworksonfedprop")){
						data.append(","+StringUtil.prepSql(stmworksonfedprop)); 
					//------- end of mother -------------

					//------- beginning of resides with -------------
					}else if(colname.equals("stresideswithfname")){
						data.append(","+StringUtil.prepSql(stresideswithfname));
					}else if(colname.equals("stresideswithmidname")){
						data.append(","+StringUtil.prepSql(stresideswithmidname));
					}else if(colname.equals("stresideswithlname")){
						data.append(","+StringUtil.prepSql(stresideswithlname));
					}else if(colname.equals("stresideswithsuffix")){
						data.append(","+StringUtil.prepSql(stresideswithsuffix));
					}else if(colname.equals("strelpartguard")){
						data.append(","+StringUtil.prepSql(strelpartguard));
					//------- end of resides with -------------

					//**comments**
					}else if(colname.equals("stcomments") && addComments){
						data.append(","+StringUtil.prepSql(stcomments));
					}else if(colname.equals("stchar0") && (stepFDone || stepMDone)){
						data.append(","+StringUtil.prepSql(stchar0));
					}else if(colname.equals("stchar6")){
						data.append(",null");
					}else if(colname.equals("stchar7")){
						data.append(",null");
					}else if(colname.equals("stchar8")){
						data.append(",null");
					}else if(colname.equals("stchar9")){
						data.append(",null");
					//**copy remaining items from the existing record
					}else if(stuRS.getString(a)!=null){
						String newstr=stuRS.getString(a);
						if(newstr==null){
							newstr="";
						}	
						newstr=newstr.trim();
						data.append("," + StringUtil.prepSql(newstr));
					}else if(stuRS.getString(a)==null){
						data.append(",null");
					}
				}
				insertst=insertst + columns.toString() + data.toString() + end;
				//run the insert
					
				ResultSet insertRS=null;
				try{
					insertRS=dlink.executeQuery(insertst,false);
					if(insertRS.first()){
						insertRS.getString("recnum");
					}
				}catch(Exception e){
					miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() inserting new stu master record",e.getStackTrace());
					message="failed^Error in updateSPCMasterRecord() inserting new student master record: " + e.getMessage();
					return message;
				}
//send messages
						if(webStuMaster.hasANS(sa)){
							manReader mr=new manReader();
							Vector manualNames=mr.getVector("ansAsItHappens");
							
							miscLogFile.log(sa.getUserName(),"webStuMaster","sending ANS: 1039");
							
							webStuMaster.sendStudentEntryEmail(con,sa,manualNames,district,entryschool,year,rsfname + " " + rslname,rssidno,entrygrade,rsbirthdate,entrycode,entryDateS);
						}									
			}catch(Exception e){
				miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() gathering data for new stu master record",e.getStackTrace());
				message="failed^Error in updateSPCMasterRecord() gathering data for new student master record: " + e.getMessage();
				return message;
			}
		}else{
			String sql="UPDATE stu0001 SET ";
			if(!transFromSch.equals("")){
				sql+="sttransfrom = " + StringUtil.prepSql(transFromSch) + ", ";
			}
			if(!rsstudentuuid.equals("")){
				sql+="stregistrationuuid = " + StringUtil.prepSql(rsstudentuuid) + ", ";
			}
			if(!disableNameSPC){
				if(!lnameSame){
					sql+="stlname = " + StringUtil.prepSql(rslname) + ", ";
					message+="^Last Name";
				}
				if(!fnameSame){
					sql+="stfname = " + StringUtil.prepSql(rsfname) + ", ";
					message+="^First Name";
				}
				if(!midnameSame){
					sql+="stmidname = " + StringUtil.prepSql(rsmidname) + ", ";
					message+="^Middle Name";
				}
				if(!suffixSame){
					sql+="stsuffix = " + StringUtil.prepSql(rssuffix) + ", ";
					message+="^Suffix";
				}
				if(!bdateSame){
					sql+="stbirthdate = " + StringUtil.prepSql(rsbirthdate) + ", ";
					message+="^Birthdate";
				}
				if(!genderSame){
					sql+="stgender = " + StringUtil.prepSql(rsgender) + ", ";
					message+="^Gender";
				}
				if(!ethnicSame){
					sql+="stethnic = " + StringUtil.prepSql(rsethnic) + ", ";
					message+="^Ethnic";
				}
				if(!sethnicSame){
					sql+="stsethnic = " + StringUtil.prepSql(rssethnic) + ", ";
					message+="^Secondary Ethnic";
				}
				if(!ssnSame){
					sql+="stssn = " + StringUtil.prepSql(rsssn) + ", ";
					message+="^SSN";
				}
			}
			if(!disablePhoneSPC){
				if(!sthmphSame){
					sql+="sthphone = " + StringUtil.prepSql(rshmArea) + ", ";
					message+="^Home Phone Area Code";
				}
				if(!sthmph1Same){
					sql+="sthphone1 = " + StringUtil.prepSql(rshmPhn) + ", ";
					message+="^Home Phone Number";
				}
				if(!stcellphSame){
					sql+="ststucellph = " + StringUtil.prepSql(rscellArea) + ", ";
					message+="^Student Cell Phone Area Code";
				}
				if(!stcellph1Same){
					sql+="ststucellph1 = " + StringUtil.prepSql(rscellPhn) + ", ";
					message+="^Student Cell Phone Number";
				}
			}
			if(!disableMailingAddSPC){
				if(!staddress1Same){
					sql+="staddress1 = " + StringUtil.prepSql(rsstuadd1) + ", ";
					message+="^Student Address";
				}
				if(!staddress2Same){
					sql+="staddress2 = " + StringUtil.prepSql(rsstuadd2) + ", ";
				}
				if(!staddressCitySame){
					sql+="stcity = " + StringUtil.prepSql(rsstuaCity) + ", ";
				}
				if(!staddressStateSame){
					sql+="ststate = " + StringUtil.prepSql(rsstuaState) + ", ";
				}
				if(!staddressZipSame){
					sql+="stzip = " + StringUtil.prepSql(rsstuaZip) + ", ";
				}
				if(!staddressZip4Same){
					sql+="stzip4 = " + StringUtil.prepSql(rsstuaZip4) + ", ";
				}
				if(!staddressuuidSame){
					Double lat=null;
					Double lon=null;
					try{
						lat=Double.parseDouble(rsstuaLat);
					}catch(Exception e){
					}
					try{
						lon=Double.parseDouble(rsstuaLon);
					}catch(Exception e){
					}
					sql+="staddressaduuid = " + StringUtil.prepSql(rsaddUUID) + ", " +
						"staddressuuid = null, " + 
						"staddresslat = " + lat + ", " + 
						"staddresslon = " + lon + ", ";
				}
			}
				
			if(!staddress1911Same){
				sql+="staddress1911 = " + StringUtil.prepSql(rsstuadd9111) + ", ";
				message+="^Student 911 Address";
			}
			if(!staddress2911Same){
				sql+="staddress2911 = " + StringUtil.prepSql(rsstuadd9112) + ", ";
			}
			if(!staddressCity911Same){
				sql+="stcity911 = " + StringUtil.prepSql(rsstua911City) + ", ";
			}
			if(!staddressState911Same){
				sql+="ststate911 = " + StringUtil.prepSql(rsstua911State) + ", ";
			}
			if(!staddressZip911Same){
				sql+="stzip911 = " + StringUtil.prepSql(rsstua911Zip) + ", ";
			}
			if(!staddressZip4911Same){
				sql+="stzip4911 = " + StringUtil.prepSql(rsstua911Zip4) + ", ";
			}
			if(!staddressuuid911Same){
				Double lat=null;
				Double lon=null;
				try{
					lat=Double.parseDouble(rsstua911Lat);
				}catch(Exception e){
				}
				try{
					lon=Double.parseDouble(rsstua911Lon);
				}catch(Exception e){
				}
				sql+="staddressad911uuid = " + StringUtil.prepSql(rsadd911UUID) + ", " +
					"staddress911uuid = null, " + 
					"staddress911lat = " + lat + ", " + 
					"staddress911lon = " + lon + ", ";
			}
			
			if(hasERelData){
				Double lat=null;
				try{
					lat=Double.parseDouble(steaddresslat);
				}catch(Exception e){
				}
				Double lon=null;
				try{
					lon=Double.parseDouble(steaddresslon);
				}catch(Exception e){
				}
				sql+="stefname = " + StringUtil.prepSql(stefname) + ", " + 
				"stemidname = " + StringUtil.prepSql(stemidname) + ", " + 
				"stelname = " + StringUtil.prepSql(stelname) + ", " + 
				"stesuffix = " + StringUtil.prepSql(stesuffix) + ", " + 
				"sterelationship = " + StringUtil.prepSql(sterelationship) + ", " + 
				"stehomeph = " + StringUtil.prepSql(stehomeph) + ", " + 
				"stehomeph1 = " + StringUtil.prepSql(stehomeph1) + ", " + 
				"stecellph = " + StringUtil.prepSql(stecellph) + ", " + 
				"stecellph1 = " + StringUtil.prepSql(stecellph1) + ", " + 
				"steworkph = " + StringUtil.prepSql(steworkph) + ", " + 
				"steworkph1 = " + StringUtil.prepSql(steworkph1) + ", " + 
				"steworkphext = " + StringUtil.prepSql(steworkphext) + ", " + 
				"steaddress1 = " + StringUtil.prepSql(steaddress1) + ", " + 
				"steaddress2 = " + StringUtil.prepSql(steaddress2) + ", " + 
				"stecity = " + StringUtil.prepSql(stecity) + ", " + 
				"stestate = " + StringUtil.prepSql(stestate) + ", " + 
				"stezip = " + StringUtil.prepSql(stezip) + ", " + 
				"stezip4 = " + StringUtil.prepSql(stezip4) + ", " + 
				"steaddresslat = " + lat + ", " + 
				"steaddresslon = " + lon + ", " + 
				"steaddressaduuid = " + StringUtil.prepSql(steaddressaduuid) + ", ";
			}
			if(hasGRelData){
				Double lat=null;
				try{
					lat=Double.parseDouble(stgaddresslat);
				}catch(Exception e){
				}
				Double lon=null;
				try{
					lon=Double.parseDouble(stgaddresslon);
				}catch(Exception e){
				}
				Double lat911=null;
				try{
					lat911=Double.parseDouble(stgaddress911lat);
				}catch(Exception e){
				}
				Double lon911=null;
				try{
					lon911=Double.parseDouble(stgaddress911lon);
				}catch(Exception e){
				}
				sql+="stgfname = " + StringUtil.prepSql(stgfname) + ", " + 
				"stgmidname = " + StringUtil.prepSql(stgmidname) + ", " + 
				"stglname = " + StringUtil.prepSql(stglname) + ", " + 
				"stgsuffix = " + StringUtil.prepSql(stgsuffix) + ", " + 
				"stgemail = " + StringUtil.prepSql(stgemail) + ", " + 
				"stgbirthdate = " + StringUtil.prepSql(stgbirthdate) + ", " + 
				"stgrelationship = " + StringUtil.prepSql(stgrelationship) + ", " + 
				"stghomeph = " + StringUtil.prepSql(stghomeph) + ", " + 
				"stghomeph1 = " + StringUtil.prepSql(stghomeph1) + ", " + 
				"stgcellph = " + StringUtil.prepSql(stgcellph) + ", " + 
				"stgcellph1 = " + StringUtil.prepSql(stgcellph1) + ", " + 
				"stgworkph = " + StringUtil.prepSql(stgworkph) + ", " + 
				"stgworkph1 = " + StringUtil.prepSql(stgworkph1) + ", " + 
				"stgworkphext = " + StringUtil.prepSql(stgworkphext) + ", " + 
				"stgaddress1 = " + StringUtil.prepSql(stgaddress1) + ", " + 
				"stgaddress2 = " + StringUtil.prepSql(stgaddress2) + ", " + 
				"stgcity = " + StringUtil.prepSql(stgcity) + ", " + 
				"stgstate = " + StringUtil.prepSql(stgstate) + ", " + 
				"stgzip = " + StringUtil.prepSql(stgzip) + ", " + 
				"stgzip4 = " + StringUtil.prepSql(stgzip4) + ", " + 
				"stgaddresslat = " + lat + ", " + 
				"stgaddresslon = " + lon + ", " + 
				"stgaddressaduuid = " + StringUtil.prepSql(stgaddressaduuid) + ", " + 
				"stgaddress1911 = " + StringUtil.prepSql(stgaddress1911) + ", " + 
				"stgaddress2911 = " + StringUtil.prepSql(stgaddress2911) + ", " + 
				"stgcity911 = " + StringUtil.prepSql(stgcity911) + ", " + 
				"stgstate911 = " + StringUtil.prepSql(stgstate911) + ", " + 
				"stgzip911 = " + StringUtil.prepSql(stgzip911) + ", " + 
				"stgzip4911 = " + StringUtil.prepSql(stgzip4911) + ", " + 
				"stgaddress911lat = " + lat911 + ", " + 
				"stgaddress911lon = " + lon911 + ", " + 
				"stgaddressad911uuid = " + StringUtil.prepSql(stgaddressad911uuid) + ", " + 
				"stgmilitary = " + StringUtil.prepSql(stgmilitary) + ", " + 
				"stgmilbranch = " + StringUtil.prepSql(stgmilbranch) + ", " + 
				"stgmilunit = " + StringUtil.prepSql(stgmilunit) + ", " + 
				"stgmilrank = " + StringUtil.prepSql(stgmilrank) + ", " + 
				"stglivesonfedprop = " + StringUtil.prepSql(stglivesonfedprop) + ", " + 
				"stgworksonfedprop = " + StringUtil.prepSql(stgworksonfedprop) + ", ";

			}
			if(hasFRelData){
				Double lat=null;
				try{
					lat=Double.parseDouble(stfaddresslat);
				}catch(Exception e){
				}
				Double lon=null;
				try{
					lon=Double.parseDouble(stfaddresslon);
				}catch(Exception e){
				}
				sql+="stffname = " + StringUtil.prepSql(stffname) + ", " + 
				"stfmidname = " + StringUtil.prepSql(stfmidname) + ", " + 
				"stflname = " + StringUtil.prepSql(stflname) + ", " + 
				"stfsuffix = " + StringUtil.prepSql(stfsuffix) + ", " + 
				"stfemail = " + StringUtil.prepSql(stfemail) + ", " + 
				"stfbirthdate = " + StringUtil.prepSql(stfbirthdate) + ", " + 
				"stfhomeph = " + StringUtil.prepSql(stfhomeph) + ", " + 
				"stfhomeph1 = " + StringUtil.prepSql(stfhomeph1) + ", " + 
				"stfcellph = " + StringUtil.prepSql(stfcellph) + ", " + 
				"stfcellph1 = " + StringUtil.prepSql(stfcellph1) + ", " + 
				"stfworkph = " + StringUtil.prepSql(stfworkph) + ", " + 
				"stfworkph1 = " + StringUtil.prepSql(stfworkph1) + ", " + 
				"stfworkphext = " + StringUtil.prepSql(stfworkphext) + ", " + 
				"stfaddress1 = " + StringUtil.prepSql(stfaddress1) + ", " + 
				"stfaddress2 = " + StringUtil.prepSql(stfaddress2) + ", " + 
				"stfcity = " + StringUtil.prepSql(stfcity) + ", " + 
				"stfstate = " + StringUtil.prepSql(stfstate) + ", " + 
				"stfzip = " + StringUtil.prepSql(stfzip) + ", " + 
				"stfzip4 = " + StringUtil.prepSql(stfzip4) + ", " + 
				"stfaddresslat = " + lat + ", " + 
				"stfaddresslon = " + lon + ", " + 
				"stfaddressaduuid = " + StringUtil.prepSql(stfaddressaduuid) + ", " + 
				"stfmilitary = " + StringUtil.prepSql(stfmilitary) + ", " + 
				"stfmilbranch = " + StringUtil.prepSql(stfmilbranch) + ", " + 
				"stfmilunit = " + StringUtil.prepSql(stfmilunit) + ", " + 
				"stfmilrank = " + StringUtil.prepSql(stfmilrank) + ", " + 
				"stflivesonfedprop = " + StringUtil.prepSql(stflivesonfedprop) + ", " + 
				"stfworksonfedprop = " + StringUtil.prepSql(stfworksonfedprop) + ", ";
			}
			if(hasMRelData){
				Double lat=null;
				try{
					lat=Double.parseDouble(stmaddresslat);
				}catch(Exception e){
				}
				Double lon=null;
				try{
					lon=Double.parseDouble(stmaddresslon);
				}catch(Exception e){
				}
				sql+="stmfname = " + StringUtil.prepSql(stmfname) + ", " + 
				"stmmidname = " + StringUtil.prepSql(stmmidname) + ", " + 
				"stmlname = " + StringUtil.prepSql(stmlname) + ", " + 

				"stmsuffix = " + StringUtil.prepSql(stmsuffix) + ", " + 
				"stmemail = " + StringUtil.prepSql(stmemail) + ", " + 
				"stmbirthdate = " + StringUtil.prepSql(stmbirthdate) + ", " + 
				"stmhomeph = " + StringUtil.prepSql(stmhomeph) + ", " + 
				"stmhomeph1 = " + StringUtil.prepSql(stmhomeph1) + ", " + 
				"stmcellph = " + StringUtil.prepSql(stmcellph) + ", " + 
				"stmcellph1 = " + StringUtil.prepSql(stmcellph1) + ", " + 
				"stmworkph = " + StringUtil.prepSql(stmworkph) + ", " + 
				"stmworkph1 = " + StringUtil.prepSql(stmworkph1) + ", " + 
				"stmworkphext = " + StringUtil.prepSql(stmworkphext) + ", " + 
				"stmaddress1 = " + StringUtil.prepSql(stmaddress1) + ", " + 
				"stmaddress2 = " + StringUtil.prepSql(stmaddress2) + ", " + 
				"stmcity = " + StringUtil.prepSql(stmcity) + ", " + 
				"stmstate = " + StringUtil.prepSql(stmstate) + ", " + 
				"stmzip = " + StringUtil.prepSql(stmzip) + ", " + 
				"stmzip4 = " + StringUtil.prepSql(stmzip4) + ", " + 
				"stmaddresslat = " + lat + ", " + 
				"stmaddresslon = " + lon + ", " + 
				"stmaddressaduuid = " + StringUtil.prepSql(stmaddressaduuid) + ", " + 
				"stmmilitary = " + StringUtil.prepSql(stmmilitary) + ", " + 
				"stmmilbranch = " + StringUtil.prepSql(stmmilbranch) + ", " + 
				"stmmilunit = " + StringUtil.prepSql(stmmilunit) + ", " + 
				"stmmilrank = " + StringUtil.prepSql(stmmilrank) + ", " + 
				"stmlivesonfedprop = " + StringUtil.prepSql(stmlivesonfedprop) + ", " + 
				"stmworksonfedprop = " + StringUtil.prepSql(stmworksonfedprop) + ", ";

			}
			if(hasRWData){
				sql+="stresideswithfname = " + StringUtil.prepSql(stresideswithfname) + ", " + 
				"stresideswithmidname = " + StringUtil.prepSql(stresideswithmidname) + ", " + 
				"stresideswithlname = " + StringUtil.prepSql(stresideswithlname) + ", " + 
				"stresideswithsuffix = " + StringUtil.prepSql(stresideswithsuffix) + ", " + 
				"strelpartguard = " + StringUtil.prepSql(strelpartguard) + ", ";
			}	
			if(addComments){
				sql+="stcomments = " + StringUtil.prepSql(stcomments) + ", ";
			}
			if(stepFDone || stepMDone){
				sql+="stchar0 = " + StringUtil.prepSql(stchar0) + ", ";
			}
			
			sql+="stchangetime = " + StringUtil.prepSql(changeTime) + ", " +
							"stchangedate = "+StringUtil.prepSql(getFormatedNewDate(now)) + ", " +
							"stchangeuser = " + StringUtil.prepSql(sa.getUserName()) + ", " + 
							"stchangeversion = " + StringUtil.prepSql("ORS " + version) + " " + 
							"WHERE stsidno = " + StringUtil.prepSql(rssidno) + " AND stldate IS NULL " + 
							"AND styear = " + StringUtil.prepSql(year) + " " + 
							"AND stdistrict = "+StringUtil.prepSql(district);
			try{
				dlink.executeUpdate(sql);
			}catch(Exception e){
				miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() updating stu master record",e.getStackTrace());
				message="failed^Error in updateSPCMasterRecord() updating student master record: " + e.getMessage();
				return message;
			}
	/************************
		SPECIAL POPULATIONS
	*************/
			String speccode="";
			try{
				speccode=StringUtil.scrub((String)param.get("speccode"));
			}catch(Exception e){
				speccode="";
			}

			if(!speccode.equals("")){
				PCLPamsTokenizer pt=new PCLPamsTokenizer(speccode,",");
				while(pt.hasMoreTokens()){
				
					String temp=pt.nextToken().trim();
					String specSql="SELECT " +
									"recnum, " + 
									"btrim(stspec0) AS stspec0, " + 
									"btrim(stspec1) AS stspec1, " + 
									"btrim(stspec2) AS stspec2, " + 
									"btrim(stspec3) AS stspec3, " + 
									"btrim(stspec4) AS stspec4, " + 
									"btrim(stspec5) AS stspec5, " + 
									"btrim(stspec6) AS stspec6, " + 
									"btrim(stspec7) AS stspec7, " + 
									"btrim(stspec8) AS stspec8, " + 
									"btrim(stspec9) AS stspec9 " + 
									"FROM stu0001 WHERE stsidno = " + StringUtil.prepSql(rssidno) + " AND stldate IS NULL " +
									"AND styear = " + StringUtil.prepSql(year) + " " + 
									"AND stdistrict = "+StringUtil.prepSql(district);					
					ResultSet rs2=null;
					try{
						rs2=dlink.executeQuery(specSql);
						if(rs2.first()){
							String updateSql="UPDATE stu0001 SET ";
							String midSql="";
							boolean s0=false;
							boolean s1=false;
							boolean s2=false;
							boolean s3=false;
							boolean s4=false;
							boolean s5=false;
							boolean s6=false;
							boolean s7=false;
							boolean s8=false;
							boolean s9=false;

							String recnum=StringUtil.scrub(rs2.getString("recnum"));
							String endSql="WHERE recnum = "+recnum+"";
							String spec0=StringUtil.scrub(rs2.getString("stspec0"));
							String spec1=StringUtil.scrub(rs2.getString("stspec1"));
							String spec2=StringUtil.scrub(rs2.getString("stspec2"));
							String spec3=StringUtil.scrub(rs2.getString("stspec3"));
							String spec4=StringUtil.scrub(rs2.getString("stspec4"));
							String spec5=StringUtil.scrub(rs2.getString("stspec5"));
							String spec6=StringUtil.scrub(rs2.getString("stspec6"));
							String spec7=StringUtil.scrub(rs2.getString("stspec7"));
							String spec8=StringUtil.scrub(rs2.getString("stspec8"));
							String spec9=StringUtil.scrub(rs2.getString("stspec9"));
							//put the code in the first empty spec slot
							if( !spec0.equals(speccode)  && 	
								!spec0.equals(speccode) &&
								!spec0.equals(speccode) &&
								!spec0.equals(speccode) &&
								!spec0.equals(speccode) &&
								!spec0.equals(speccode) &&
								!spec0.equals(speccode) &&
								!spec0.equals(speccode) &&
								!spec0.equals(speccode) &&
								!spec0.equals(speccode)
							){
								if(spec0.equals("")){
									midSql="stspec0 = " + StringUtil.prepSql(temp) +" ";
								}else if(spec1.equals("")){
									midSql="stspec1 = " + StringUtil.prepSql(temp) +" ";
								}else if(spec2.equals("")){
									midSql="stspec2 = " + StringUtil.prepSql(temp) +" ";
								}else if(spec3.equals("")){
									midSql="stspec3 = " + StringUtil.prepSql(temp) +" ";
								}else if(spec4.equals("")){
									midSql="stspec4 = " + StringUtil.prepSql(temp) +" ";
								}else if(spec5.equals("")){
									midSql="stspec5 = " + StringUtil.prepSql(temp) +" ";
								}else if(spec6.equals("")){
									midSql="stspec6 = " + StringUtil.prepSql(temp) +" ";
								}else if(spec7.equals("")){
									midSql="stspec7 = " + StringUtil.prepSql(temp) +" ";
								}else if(spec8.equals("")){
									midSql="stspec8 = " + StringUtil.prepSql(temp) +" ";
								}else if(spec9.equals("")){
									midSql="stspec9 = " + StringUtil.prepSql(temp) +" ";
								}
							}
						
							if(!midSql.equals("")){
								String finalSql=updateSql+midSql+endSql;
								try{
									dlink.executeUpdate(finalSql);
						
								}catch(Exception e){
							
									miscLogFile.logStackTrace(user,getProgClass(),"Error in updateSPCMasterRecord() saving spec record ",e.getStackTrace());	


								}	
							}
						}
					}catch(Exception e){
			
					}
				}
			}

	/************************
		END SPECIAL POPULATIONS
	*************/
		}
		//******************************
		//*** if approved school, create an OOZ for them***
		//******************************
		try{
			if(!approvedSch.equals("")){
				//check to make sure zone isn't already created with zoneCSRecnum
				if(zoneCSRecnum.equals("")){
					//need to make new codestore record here for zone with zoneSch as source of request
					codeStoreRecord cs=null;
					try{
						cs=new codeStoreRecord();
						cs.setCsyear(year);
						cs.setCsdistrict(district);
						cs.setCstype("OOZ");
						cs.setCssidno(rssidno);
						cs.setCsschool(zoneReqSch);
						cs.setCscode(zoneCode);
						if(zoneSch.length()>3){
							zoneSch=zoneSch.substring(0,3);
						}
						cs.setCsbegintype(zoneSch);
						cs.setCsrefsite(approvedSch);
						cs.setCsapproveddate(zoneBeginDate);
						cs.setCsenddate(zoneEndDate);
						cs.setCscreatewho(sa.getUserName());
						cs.setCscreateip(ip);
						cs.setCscreatedate(getFormatedNewDate(now));
					}catch(Exception e){
						message+="$Error creating OOZ codestore Record: " + e.getMessage();
					}
					HashMap oozParam=new HashMap();
					oozParam.put("sidno",rssidno);
					oozParam.put("district",district);
					oozParam.put("codestore",cs);
					oozParam.put("process","saveooz");
					PamsData oozPD=null;
					try{
						oozPD=webStuMaster.stuMasterProcess(con,oozParam,sa);
						if(oozPD!=null){
							oozPD.first();
							PamsData oozErrors=(PamsData)oozPD.getObject("errors");
							if(oozErrors.first()){
								if(!oozErrors.getString("error").equals("success")){
									message+="$Error creating new OOZ Record: " + oozErrors.getString("error");
								}else{
									message+="$New OOZ Record Created";
								}
							}
						}
					}catch(Exception e){
						message+="$Error creating new OOZ Record: " + e.getMessage();
					}
				}
			}
		}catch(Exception e){
			miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() creating OOZ record",e.getStackTrace());
			message+="$Error creating new OOZ Record: " + e.getMessage();
		}
		return message;
	}
//**************************************************************************************
}
