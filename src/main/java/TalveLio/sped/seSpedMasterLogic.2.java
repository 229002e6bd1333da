package TalveLio.sped;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;
import TalveLio.stumaster.webStuMaster;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class seSpedMasterLogic {
	
	private static PamsData gatherSpecialedRecordData(PCLDataLink dlink, HashMap params, secAdd sa ) {
		PamsData record = new PamsData();
		Vector header = new Vector();
		
		header.addElement("SpedGrade");
		header.addElement("EsypServProviderName1");
		header.addElement("EsypServProviderName2");
		header.addElement("EsypServProviderName3");
		header.addElement("EsypServProviderName4");
		header.addElement("EsypServProviderName5");
		header.addElement("EsypServProviderName6");
		
		try{
			String DistrictS = StringUtil.scrub((String)params.get("District"));
			String seSidno = StringUtil.scrub((String)params.get("sesidno"));
			String referralNum = StringUtil.scrub((String)params.get("serefernum"));
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date ASOFDATE = (Date)params.get("AsOfDate");
			if(ASOFDATE == null)
				ASOFDATE = new Date();
			sdf.format(ASOFDATE);
			
			String firstquery = "Select * FROM specialed WHERE sesidno = ? AND serefernum = ? AND sedistrict = ? AND sedatabase = 'CURRENT'";
					
			PreparedStatement ps = dlink.getConnection().prepareStatement(firstquery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, seSidno);
			ps.setObject(2, referralNum, Types.NUMERIC);
			ps.setString(3, DistrictS);
			ResultSet rs = ps.executeQuery();
			
			HashMap StaffMap = new HashMap();//staff name map to avoid repeated lookups
			
			ResultSetMetaData rsmd = rs.getMetaData();
			for(int i=1; i<=rsmd.getColumnCount(); i++) {
				header.add(rsmd.getColumnName(i));
			}
			
			record.set_HEADER(header);
			if(rs.first()){
				isSped isSped = new isSped(ASOFDATE, dlink.getConnection(), seSidno);
				
				Vector rowV = new Vector();
				rowV.addElement(isSped.getSpedStudentGrade(seSidno));
				String StaffName1 = "";
				
				String StaffSSN1 = StringUtil.scrub(rs.getString("seesypservprovrssn1"));
				if( StaffMap.containsKey(StaffSSN1) ){
					StaffName1 = StringUtil.scrub((String)StaffMap.get(StaffSSN1) );
				} else {
					HashMap data = getStaffMemberName(dlink, DistrictS, StaffSSN1, sa);
					StaffName1 = StringUtil.scrub((String)data.get("Name") );
					StaffMap.put(StaffSSN1, StaffName1);
				}
				if(StaffName1.equals("")){
					StaffName1 = FormatHiddenSSN(StaffSSN1);
				}
				rowV.add(StaffName1);
				
				String StaffName2 = "";
				String StaffSSN2 = StringUtil.scrub(rs.getString("seesypservprovrssn2"));
				if( StaffMap.containsKey(StaffSSN2) ){
					StaffName2 = StringUtil.scrub((String)StaffMap.get(StaffSSN2) );
				} else {
					HashMap data = getStaffMemberName(dlink, DistrictS, StaffSSN2, sa);
					StaffName2 = StringUtil.scrub((String)data.get("Name") );
					StaffMap.put(StaffSSN2, StaffName2);
				}
				if(StaffName2.equals("")){
					StaffName2 = FormatHiddenSSN(StaffSSN2);
				}
				rowV.add(StaffName2);
				
				String StaffName3 = "";
				String StaffSSN3 = StringUtil.scrub(rs.getString("seesypservprovrssn3"));
				if( StaffMap.containsKey(StaffSSN3) ){
					StaffName3 = StringUtil.scrub((String)StaffMap.get(StaffSSN3) );
				} else {
					HashMap data = getStaffMemberName(dlink, DistrictS, StaffSSN3, sa);
					StaffName3 = StringUtil.scrub((String)data.get("Name") );
					StaffMap.put(StaffSSN3, StaffName3);
				}
				if(StaffName3.equals("")){
					StaffName3 = FormatHiddenSSN(StaffSSN3);
				}
				rowV.add(StaffName3);
				
				String StaffName4 = "";
				String StaffSSN4 = StringUtil.scrub(rs.getString("seesypservprovrssn4"));
				if( StaffMap.containsKey(StaffSSN4) ){
					StaffName4 = StringUtil.scrub((String)StaffMap.get(StaffSSN4) );
				} else {
					HashMap data = getStaffMemberName(dlink, DistrictS, StaffSSN4, sa);
					StaffName4 = StringUtil.scrub((String)data.get("Name") );
					StaffMap.put(StaffSSN4, StaffName4);
				}
				if(StaffName4.equals("")){
					StaffName4 = FormatHiddenSSN(StaffSSN4);
				}
				rowV.add(StaffName4);
				
				String StaffName5 = "";
				String StaffSSN5 = StringUtil.scrub(rs.getString("seesypservprovrssn5"));
				if( StaffMap.containsKey(StaffSSN5) ){
					StaffName5 = StringUtil.scrub((String)StaffMap.get(StaffSSN5) );
				} else {
					HashMap data = getStaffMemberName(dlink, DistrictS, StaffSSN5, sa);
					StaffName5 = StringUtil.scrub((String)data.get("Name") );
					StaffMap.put(StaffSSN5, StaffName5);
				}
				if(StaffName5.equals("")){
					StaffName5 = FormatHiddenSSN(StaffSSN5);
				}
				rowV.add(StaffName5);
				
				String StaffName6 = "";
				String StaffSSN6 = StringUtil.scrub(rs.getString("seesypservprovrssn6"));
				if( StaffMap.containsKey(StaffSSN6) ){
					StaffName6 = StringUtil.scrub((String)StaffMap.get(StaffSSN6) );
				} else {
					HashMap data = getStaffMemberName(dlink, DistrictS, StaffSSN6, sa);
					StaffName6 = StringUtil.scrub((String)data.get("Name") );
					StaffMap.put(StaffSSN6, StaffName6);
				}
				if(StaffName6.equals("")){
					StaffName6 = FormatHiddenSSN(StaffSSN6);
				}
				rowV.add(StaffName6);
				
				Vector testRow = miscRS2PD.processRecordConvert(rs, rsmd);
				for(int i=0; i < testRow.size(); i++ ) {
					rowV.add( testRow.get(i) );
				}
				
				record.addRow(rowV);
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class()+".gatherSpecialedRecordData()", " Error gathering the specialed record data: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		return record;
	}
	
	private static studentRecord gatherStudentRecordData(PCLDataLink dlink, HashMap params, secAdd sa) {
		studentRecord enrollRec = new studentRecord();
		
		manReader mr = new manReader(dlink);
		
		try {
			
			String YearS = StringUtil.scrub((String)params.get("Year"));
			String DistrictS = StringUtil.scrub((String)params.get("District"));
			String schoolNumber = StringUtil.scrub((String)params.get("School"));
			schoolNumber = StringUtil.formatCSV(schoolNumber);
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date ASOFDATE = (Date)params.get("AsOfDate");
			if(ASOFDATE == null)
				ASOFDATE = new Date();
			String AsOfDateS = sdf.format(ASOFDATE);
				
			String seSidno = StringUtil.scrub((String)params.get("sesidno"));
			
			String stuElem = "Select stlname, stfname, stmidname, stsuffix, stgrade, stedate, stecode, stschool, stdistrict, stsidno, stgender, " +
					"stethnic, stsethnic, stlcode, stldate, stssn, staddress1, staddress2, stcity, ststate, stzip, stzip4, staddress1911, " +
					"staddress2911, stcity911, ststate911, stzip911, stzip4911, stbirthdate, stbirthcity, stbirthstate, stbirthdist, stbirthcert, stbirthcertvalid, " +
					"sthomelangcode, stglname, stgfname, stgmidname, stgtitle, stgsuffix, stgrelationship, sthphone, sthphone1, stghomeph, stghomeph1, stgworkph, stgworkph1, " +
					"stgaddress1, stgaddress2, stgcity, stgstate, stgzip, stgzip4, stgaddress1911, stgaddress2911, stgcity911, stgstate911, stgzip911, stgzip4911, stgdistrict, " +
					"stresideswithlname, stresideswithfname, stresideswithmidname, stresideswithtitle, stresideswithsuffix, strelpartguard, stgrade, " +
					"stspec0, stspec1, stspec2, stspec3, stspec4, stspec5, stspec6, stspec7, stspec8, stspec9, " +
					"stftitle, stflname, stffname, stfmidname, stfsuffix, stfhomeph1, stfhomeph, stfaddress1, stfaddress2, stfcity, stfstate, stfzip, stfzip4, " +
					"stmlname, stmfname, stmmidname, stmsuffix, stmhomeph1, stmhomeph, stmaddress1, stmaddress2, stmcity, stmstate, stmzip, stmzip4, stmworkph, stmworkph1, " +
					" stelname, stefname, stemidname, stesuffix, stehomeph1, stehomeph, steaddress1, steaddress2, stecity, stestate, stezip, stezip4, steworkph, steworkph1, " +
					"stfworkph, stfworkph1, stchangedate, styear, case when to_number(styear,'9999') < 5000 then '20' || substr(styear,0,3) else '19' || substr(styear,0,3) end as newstyear, " + //used for order by
					"ststateid, stmorningbus, stmorningstop, steveningbus, steveningstop, sttransportcode, stspecialtranscode, stspecialtransstop, " +
					"case when stldate is null then '"+ AsOfDateS +"' else stldate end as sttestdate, " +
					"sttransfrom, sttransto, recnum " +
					"FROM stu0001";
			
			String schquery = "";
			if(schoolNumber.contains("700")){
				schquery = "";
			}else
				schquery = " AND stschool in ("+schoolNumber+")";
			
			String stdistOption = " AND stdistrict = ? ";
			
			String asofdateOption = "";
			if(!AsOfDateS.equals("")){
				asofdateOption = " AND ( ((stedate is null OR stedate<='"+AsOfDateS+"') " +
						"AND stldate is null) OR ((stedate is null OR " +
						"stedate<='"+AsOfDateS+"') and (stldate <= '"+AsOfDateS+"' OR stldate is not null)) ) ";
			}
			
			String OrderBy = "order by newstyear desc, stedate desc, stldate desc";
			String pquery = stuElem+" WHERE (stsidno = ? or stssn = ?) and (styear is not null and styear != '') " +
					"AND styear = ?" +  stdistOption + schquery + asofdateOption + " " + OrderBy;
			
			PreparedStatement ps = dlink.getConnection().prepareStatement(pquery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, seSidno);
			ps.setString(2, seSidno);
			ps.setString(3, YearS);
			ps.setString(4, DistrictS);
			ResultSet rs = ps.executeQuery();
			PamsData testrecord = new PamsData();
			Vector headerV = new Vector();
			ResultSetMetaData rsmd = rs.getMetaData();
			for(int i=1; i<=rsmd.getColumnCount(); i++) {
				headerV.add(rsmd.getColumnName(i));
			}
			testrecord.set_HEADER(headerV);
			if(rs.first()){
					HashMap hm = new HashMap();
					hm.put("Year", YearS);
					hm.put("District", DistrictS);
					hm.put("Sidno", StringUtil.scrub( rs.getString("stsidno") ));
					hm.put("recnum", StringUtil.scrub( rs.getString("recnum") ) );
					PamsData StuRecord = webStuMaster.buildStuMasterRecord(dlink.getConnection(), hm, sa);
					enrollRec = (studentRecord)StuRecord.getRow(0).elementAt(0);//just get the first row!
			}else{
				//if rs is empty then, find any record for this sidno
				miscLogFile.log(sa.getUserName(), get_Class()+".gatherStudentRecordData()", "No first element in this query: "+pquery );
				
				pquery = stuElem+" WHERE (stsidno = ? or stssn = ?) and (styear is not null and styear != '') " + stdistOption + schquery + " " + OrderBy;
				
				ps = dlink.getConnection().prepareStatement(pquery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, seSidno);
				ps.setString(2, seSidno);
				ps.setString(3, DistrictS);
				rs = ps.executeQuery();
				
				if(rs.first()){
					HashMap hm = new HashMap();
					hm.put("Year", StringUtil.scrub( rs.getString("styear") ) );
					hm.put("District", DistrictS);
					hm.put("Sidno", StringUtil.scrub( rs.getString("stsidno") ));
					hm.put("recnum", StringUtil.scrub( rs.getString("recnum") ) );
					PamsData StuRecord = webStuMaster.buildStuMasterRecord(dlink.getConnection(), hm, sa);
					enrollRec = (studentRecord)StuRecord.getRow(0).elementAt(0);//just get the first row!
				}else{
					miscLogFile.log(sa.getUserName(), get_Class()+".gatherStudentRecordData()", "No first element in the second query: "+pquery );
				}
			}
			HashMap GenderMap = mr.getHashMap("gender");
			HashMap EthnicMap = mr.getHashMap("ethnic2010");
			HashMap LangMap = mr.getHashMap("language");
			HashMap EntryCodeMap = mr.getHashMap("entry_codes");
			HashMap LeaveCodeMap = mr.getHashMap("leave_codes");
			HashMap TransportCodeMap = mr.getHashMap("transportation");
			HashMap SpecTransportCodeMap = mr.getHashMap("specialtransportcodes");
			
			String tempGen = StringUtil.scrub(enrollRec.getStgender());
			if(GenderMap.containsKey(tempGen))
				enrollRec.setStgender(tempGen+" "+StringUtil.scrub((String)GenderMap.get(tempGen)));
			
			String tempEth = StringUtil.scrub(enrollRec.getStethnic());
			if(EthnicMap.containsKey(tempEth))
				enrollRec.setStethnic(tempEth+" "+StringUtil.scrub((String) EthnicMap.get(tempEth)));
			
			String tempLang = StringUtil.scrub(enrollRec.getSthomelangcode());
			if (tempLang.equals("")) tempLang = "034";
			if(LangMap.containsKey(tempLang))
				enrollRec.setSthomelangcode(tempLang+" "+StringUtil.scrub((String) LangMap.get(tempLang)));
			
			String tempEntry = StringUtil.scrub(enrollRec.getStecode());
			if(EntryCodeMap.containsKey(tempEntry))
				enrollRec.setStecode(tempEntry+" "+StringUtil.scrub((String) EntryCodeMap.get(tempEntry)));
			
			String tempLeave = StringUtil.scrub(enrollRec.getStlcode());
			if(LeaveCodeMap.containsKey(tempLeave))
				enrollRec.setStlcode(tempLeave+" "+StringUtil.scrub((String) LeaveCodeMap.get(tempLeave)));
			
			String tempTrans = StringUtil.scrub(enrollRec.getSttransportcode());
			if(TransportCodeMap.containsKey(tempTrans))
				enrollRec.setSttransportcode(tempTrans+" "+StringUtil.scrub((String) TransportCodeMap.get(tempTrans)));
			
			String tempSpecTrans = StringUtil.scrub(enrollRec.getStspecialtranscode());
			if(SpecTransportCodeMap.containsKey(tempSpecTrans))
				enrollRec.setStspecialtranscode(tempSpecTrans+" "+StringUtil.scrub((String) SpecTransportCodeMap.get(tempSpecTrans)));
			
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class()+".gatherStudentRecordData()", " Error gathering the student record data: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		return enrollRec;
	}
	
	private static PamsData gatherEvalHistoryData(PCLDataLink dlink, HashMap params, secAdd sa ) {
		PamsData recordList = new PamsData();
		Vector header = new Vector();
		
		header.addElement("delete");
		header.addElement("EvalTypeCode");
		header.addElement("requestDate");
		header.addElement("EvalStartDate");
		header.addElement("IEvalDecisionCode");
		header.addElement("ExtenReasonCode");
		header.addElement("IndevalPartCode");
		header.addElement("MedImpairCode");
		header.addElement("CoordName");
		header.addElement("ReEvalReason");
		header.addElement("CoordTitleCode");
		
		try {
			String DistrictS = StringUtil.scrub((String)params.get("District"));
			String seSidno = StringUtil.scrub((String)params.get("sesidno"));
			
			String query = "Select * from specialedeval where sesidno = ? ORDER BY secomprptdisspvdate DESC";
			boolean enforceDistrict = getEnforceDistrictSite();
			if(enforceDistrict)
				query = "select * FROM specialedeval where svdistrict = ? " +
					"and sesidno = ? ORDER BY secomprptdisspvdate DESC";
			
			PreparedStatement ps = dlink.getConnection().prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if(enforceDistrict) {
				ps.setString(1, DistrictS);
				ps.setString(2, seSidno);
			} else {
				ps.setString(1, seSidno);
			}
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData rsmd = rs.getMetaData();
			for(int i=1; i<=rsmd.getColumnCount(); i++) {
				header.add(rsmd.getColumnName(i));
			}
			recordList.set_HEADER(header);
			if(rs.first()) {//if there is a record
				HashMap StaffMap = new HashMap();//staff name map to avoid repeated lookups
				
				manReader manReadObj = new manReader(dlink);
				HashMap REvalReasonMap = manReadObj.getHashMap("reevalreason");
				HashMap CoordTitleMap = manReadObj.getHashMap("CoordinatorTitleCodes");
				HashMap InitDecisionMap = manReadObj.getHashMap("decisioncodeiniteval");
				
				rs.beforeFirst();
				while(rs.next()) {
					Vector rowV = new Vector(1, 1);
					rowV.add("");//add an empty string for the delete check box
					
					String typecode = StringUtil.scrub(rs.getString("seevaltypecode"));
					String typecodeS = "";
					if(  typecode.trim().equals("1") || typecode.trim().equals("0") ){
						typecodeS = "1 Initial";
					}else if( typecode.trim().equals("2") ){
						typecodeS = "2 Reeval";
					}
					rowV.add(typecodeS);
					
					//if this record is an initial eval
					if( typecodeS.equals("1 Initial") ){
						rowV.add(rs.getDate("sereqpermiedate"));
						rowV.add(rs.getDate("sedecisioniedate"));
						String initDecisionCode = StringUtil.scrub(rs.getString("sedecisioniecode"));
						
						if( InitDecisionMap.containsKey(initDecisionCode) && !initDecisionCode.equals("") )
							initDecisionCode += " "+ StringUtil.scrub((String)InitDecisionMap.get(initDecisionCode));
						
						rowV.add(initDecisionCode);
					}else{
						rowV.add("");
						rowV.add(rs.getDate("senoticesentredate"));
						rowV.add("");
					}
					
					//build the extension code list delimited with ', '
					String secexceptS = "";
					String tempexcept = "";
					String secexceptdetailS = "";
					String tempexceptdetail = "";
					String extensionS = "";
					for(int k=0; k<4; k++) {
						int num = k+1;
						String tempE = StringUtil.scrub(rs.getString("seextenreasoncode"+num));
						if(!tempE.equals("")) {
							if(extensionS.equals("")) extensionS += tempE;
							else extensionS += ", "+tempE;
						}
						
					}
					rowV.add(extensionS);
					//build the part code list delimited with ', '
					String partS = "";
					for(int k=0; k<9; k++) {
						int num = k+1;
						String tempP = StringUtil.scrub(rs.getString("seindevalpartcode"+num));
						if(!tempP.equals("")) {
							if(partS.equals(""))
								partS += tempP;
							else {
								if(tempP.length()<2) tempP = "0"+tempP;
								partS += ", "+tempP;
							}
						}
					}
					rowV.add(partS);
					//build the med impair code list delimited with ', '
					String medS = "";
					for(int k=0; k<5; k++) {
						int num = k+1;
						String tempM = StringUtil.scrub(rs.getString("semedimpaircode"+num));
						if(!tempM.equals("")) {
							if(medS.equals(""))
								medS += tempM;
							else
								medS += ", "+tempM;
						}
					}
					rowV.add(medS);
					
					//staffname
					String StaffName = "";
					String StaffSSN = StringUtil.scrub(rs.getString("seevalcoornum"));
					if( StaffMap.containsKey(StaffSSN) ){
						StaffName = StringUtil.scrub((String)StaffMap.get(StaffSSN) );
					} else {
						HashMap data = getStaffMemberName(dlink, DistrictS, StaffSSN, sa);
						StaffName = StringUtil.scrub((String)data.get("Name") );
						StaffMap.put(StaffSSN, StaffName);
					}
					if(StaffName.equals("")){
						StaffName = FormatHiddenSSN(StaffSSN);
						StaffMap.put(StaffSSN, StaffName);
					}
					rowV.add(StaffName);
					
					//reevaluation reason
					String ReEvalReason = StringUtil.scrub(rs.getString("sereevalreasoncode"));
					if( REvalReasonMap.containsKey(ReEvalReason)  && !ReEvalReason.equals("") )
						ReEvalReason += " "+StringUtil.scrub((String)REvalReasonMap.get(ReEvalReason));
					
					rowV.add(ReEvalReason);
					
					String CoordTitleCode = StringUtil.scrub(rs.getString("secoordtitlecode"));
					if( CoordTitleMap.containsKey(CoordTitleCode) && !CoordTitleCode.equals("") )
						CoordTitleCode += " " + StringUtil.scrub((String)CoordTitleMap.get(CoordTitleCode));
					
					rowV.add(CoordTitleCode);
					
					Vector testRow = miscRS2PD.processRecordConvert(rs, rsmd);
					for(int i=0; i < testRow.size(); i++ ) {
						rowV.add( testRow.get(i) );
					}
					recordList.addRow(rowV);
				}
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class()+".gatherEvalHistoryData()", " Error gathering the specialedeval records: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		return recordList;
	}
	
}
