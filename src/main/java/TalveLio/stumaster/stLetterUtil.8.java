package TalveLio.stumaster;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class stLetterUtil {

	private static void setStuInfo(Connection con, HashMap param, secAdd sa) throws Exception {
		PCLDataLink dlink = new PCLDataLink(con);
		Vector districts = new Vector();
		Vector schools = new Vector();

		try {

			// Convert recnums vector to a CSV string
			String recnums = vectorToCSV(getUniqueList((Vector) param.get("recnums"), sa), sa);

			// strecnum, styear, stdistrict, stschool, stsidno, stlname, stfname, stmidname, stsuffix, staddress1, staddress2, cityline - recnum
			// {$MFNAME$}, {$MLNAME$}, {$FFNAME$}, {$FLNAME$}, - recnum
			// spname, sppaddress1, sppaddress2, sppcity, spstate, sppzip, sppcityline, spphone, spfax, - school/district
			// prlname, prfname, prmidname, prsuffix, - school/district
			String sql = "" +
			"Select distinct " +
			"(stu0001.recnum) as strecnum, " +
			"styear, " +
			"stdistrict, " +
			"stschool, " +
			"stsidno, " +
			"btrim(ststate) as ststate, " +
			"btrim(stlname) as stlname, " +
			"btrim(stfname) as stfname, " +
			"btrim(stmidname) as stmidname, " +
			"btrim(stsuffix) as stsuffix, " +
			"staddress1, " +
			"staddress2, " +
			"(coalesce(stcity,'')||', '||coalesce(ststate,'')||' '||coalesce(stzip,'')) as cityline, " +
			"staddress1911, " +
			"staddress2911, " +
			"(coalesce(stcity911,'')||', '||coalesce(ststate911,'')||' '||coalesce(stzip911,'')) as cityline911, " +
			"staddress1 as ststuaddress1, " +
			"staddress2 as ststuaddress2, " +
			"(coalesce(stcity, '') || ', ' || COALESCE(ststate, '')|| ' ' || COALESCE(stzip, '')) as stucityline, " +
			"stmaddress1, " +
			"stmaddress2, " +
			"(coalesce(stmcity,'')||', '||coalesce(stmstate,'')||' '||coalesce(stmzip,'')) as mcityline, " +
			"stfaddress1, " +
			"stfaddress2, " +
			"(coalesce(stfcity,'')||', '||coalesce(stfstate,'')||' '||coalesce(stfzip,'')) as fcityline, " +
			"stgaddress1, " +
			"stgaddress2, " +
			"(coalesce(stgcity,'')||', '||coalesce(stgstate,'')||' '||coalesce(stgzip,'')) as gcityline, " +
			"coalesce(stmfname,'') as MFNAME, " +
			"coalesce(stmmidname,'') as MMIDNAME, " +
			"coalesce(stmlname,'') as MLNAME, " +
			"coalesce(stffname,'') as FFNAME, " +
			"coalesce(stfmidname,'') as FMIDNAME, " +
			"coalesce(stflname,'') as FLNAME, " +
			"coalesce(stgfname,'') as GFNAME, " +
			"coalesce(stgmidname,'') as GMIDNAME, " +
			"coalesce(stglname,'') as GLNAME, " +
			"spname, " +
			"sppaddress1, " +
			"sppaddress2, " +
			"sppcity, " +
			"spstate, " +
			"sppzip, " +
			"(coalesce(sppcity,'')||', '||coalesce(spstate,'')||' '||coalesce(sppzip,'')) as sppcityline, " +
			"spmaddress1, " +
			"spmaddress2, " +
			"spmcity, " +
			"spmzip, " +
			"(coalesce(spmcity,'')||', '||coalesce(spstate,'')||' '||coalesce(spmzip,'')) as spmcityline, " +
			"(coalesce(spphone1,'')||coalesce(spphone2,'')) as spphone, " +
			"(coalesce(spphone1,'')||coalesce(spfax,'')) as spfax, " +
			"btrim(spprinclname) as prlname, " +
			"btrim(spprincfname) as prfname, " +
			"btrim(spprincmidname) as prmidname, " +
			"btrim(spprincsuffix) as prsuffix, " +
			"spprincemail, " +
			"staddressaduuid, " +
			"staddressad911uuid, " +
			"stmaddressaduuid, " +
			"stfaddressaduuid, " +
			"stgaddressaduuid, " +
			"sppresidentuuid, " +
			"spprincipaluuid, " +
			"attorneyuuid " +
			"from stu0001, sponsor " +
			"where stu0001.recnum in (" + recnums + ") " +
			"and spschool = stschool and stdistrict = spdistrict " +
			"and styear = spyear";

			miscLogFile.log(sa.getUserName(), getTitle(), "setStuInfo query: " + sql);
			ResultSet rs = dlink.executeQuery(sql);
			rs.beforeFirst();

			boolean useNewAddress = false;

			while (rs.next()) {
				String recnum = StringUtil.scrub(rs.getString("strecnum"));
				String year = StringUtil.scrub(rs.getString("styear"));
				String dist = StringUtil.scrub(rs.getString("stdistrict"));
				if (!districts.contains(dist)) {
					PCLCheckParam checkParam = new PCLCheckParam(dlink);
					String newAdd = checkParam.checkParam(dist, "stuMaster", "syaddress");
					try {
						useNewAddress = Boolean.valueOf(newAdd);
					} catch (Exception e) {
						useNewAddress = false;
					}
					districts.add(dist);
				}
				String sch = StringUtil.scrub(rs.getString("stschool"));
				if (!schools.contains(sch)) {
					schools.add(sch);
				}
				String state = StringUtil.scrub(rs.getString("ststate"));
				String sidno = StringUtil.scrub(rs.getString("stsidno"));
				if (sidno.equals("0138680")) {
					int i = 0;
				}
				String stlName = StringUtil.scrub(rs.getString("stlname"));
				String stfName = StringUtil.scrub(rs.getString("stfname"));
				String stmidName = StringUtil.scrub(rs.getString("stmidname"));
				String stsuffix = StringUtil.scrub(rs.getString("stsuffix"));
				String stName = StringUtil.scrub(stlName + " " + stsuffix) + ", " + StringUtil.scrub(stfName + " " + stmidName);
				String MFNAME = StringUtil.scrub(rs.getString("MFNAME"));
				String MMIDNAME = StringUtil.scrub(rs.getString("MMIDNAME"));
				String MLNAME = StringUtil.scrub(rs.getString("MLNAME"));
				String FFNAME = StringUtil.scrub(rs.getString("FFNAME"));
				String FMIDNAME = StringUtil.scrub(rs.getString("FMIDNAME"));
				String FLNAME = StringUtil.scrub(rs.getString("FLNAME"));
				String GFNAME = StringUtil.scrub(rs.getString("GFNAME"));
				String GMIDNAME = StringUtil.scrub(rs.getString("GMIDNAME"));
				String GLNAME = StringUtil.scrub(rs.getString("GLNAME"));

				String address = "";
				String cityLine = "";
				String stAddr1;
				String stAddr2;
				String stcityLine;

				String addressuuid = StringUtil.scrub(rs.getString("staddressaduuid"));
				String addressad911uuid = StringUtil.scrub(rs.getString("staddressad911uuid"));
				String maddressuuid = StringUtil.scrub(rs.getString("stmaddressaduuid"));
				String faddressuuid = StringUtil.scrub(rs.getString("stfaddressaduuid"));
				String gaddressuuid = StringUtil.scrub(rs.getString("stgaddressaduuid"));

				if (!useNewAddress) {
					for (int t = 0; t < 5; t++) {
						String type = "";
						if (t == 1) {
							type = "g";
						} else if (t == 2) {
							type = "f";
						} else if (t == 3) {
							type = "m";
						} else if (t == 4) {
							type = "stu";
						}
						stAddr1 = StringUtil.scrub(rs.getString("st" + type + "address1"));
						stAddr2 = StringUtil.scrub(rs.getString("st" + type + "address2"));
						stcityLine = StringUtil.scrub(rs.getString(type + "cityline"));
						address = stAddr2.equals("") || !address.equals("") ? stAddr1 : stAddr1 + "\n" + stAddr2;
						if (!address.equals("")) {
							cityLine = stcityLine;
							break;
						} else {
							stAddr1 = null;
							stAddr2 = null;
							stcityLine = null;
						}
					}
				} else {
					// Fall back from student to mother, father and guardian address
					address = getAddressData.getAddressFormat(sa, dlink, addressuuid);
					if (address.equals(", ") || address.equals("")) {
						address = getAddressData.getAddressFormat(sa, dlink, maddressuuid);
						if (address.equals(", ") || address.equals("")) {
							address = getAddressData.getAddressFormat(sa, dlink, faddressuuid);
							if (address.equals(", ") || address.equals("")) {
								address = getAddressData.getAddressFormat(sa, dlink, gaddressuuid);
							}
						}
					}
					cityLine = "";
				}

				String schName = StringUtil.scrub(rs.getString("spname"));
				String phone = StringUtil.formatPhone(rs.getString("spphone"));
				String fax = StringUtil.formatPhone(rs.getString("spfax"));
				String spstate = StringUtil.formatPhone(rs.getString("spstate"));

				String spAddr1;
				String spAddr2;
				String spcity;
				String spzip;

				String spaddress = "";
				String spcityLine = "";
				spzip = ""; 
				spcity = ""; 
				spAddr2 = ""; 
				spAddr1 = "";
				for (int t = 0; t < 2; t++) {
					String type = "";
					spzip = ""; 
					spcity = ""; 
					spAddr2 = ""; 
					spAddr1 = "";
					if (t == 1) {
						type = "m";
					} else {
						type = "p";
					}
					spAddr1 = StringUtil.scrub(rs.getString("sp" + type + "address1"));
					spAddr2 = StringUtil.scrub(rs.getString("sp" + type + "address2"));
					spcityLine = StringUtil.scrub(rs.getString("sp" + type + "cityline"));
					spaddress = spAddr2.equals("") || !spaddress.equals("") ? spAddr1 : spAddr1 + "\n" + spAddr2;
					spcity = StringUtil.scrub(rs.getString("sp" + type + "city"));
					spzip = StringUtil.scrub(rs.getString("sp" + type + "zip"));
					if (!spaddress.equals("")) {
						break;
					} else {
						spcityLine = "";
						type = null;
					}
				}


				String princEmail = StringUtil.scrub(rs.getString("spprincemail"));
				String prlName = StringUtil.scrub(rs.getString("prlname"));
				String prfName = StringUtil.scrub(rs.getString("prfname"));
				String prmidName = StringUtil.scrub(rs.getString("prmidname"));
				String prsuffix = StringUtil.scrub(rs.getString("prsuffix"));
				String prName = StringUtil.scrub(prfName + " " + prmidName) + " " + StringUtil.scrub(prlName + " " + prsuffix);

				HashMap signatureUUIDSHM = stLetterProcess.getSignatureUUIDS(dlink, sa, year, dist, sch);
				param.put(dist + sch + "spname", schName);
				param.put(dist + sch + "sppaddress1", spaddress);
				param.put(dist + sch + "spcityline", spcityLine);
				param.put(dist + sch + "spphone", phone);

				if (signatureUUIDSHM.containsKey(sch.replace("'", "") + "principalsiguuid")) {
					param.put(dist + sch + "principalSignature", stLetterProcess.getImageFromGUUID(dlink, sa, param, StringUtil.scrub((String) signatureUUIDSHM.get(sch.replace("'", "") + "principalsiguuid"))));

				}
				if (signatureUUIDSHM.containsKey("700sbpresidentsiguuid")) {
					param.put(dist + sch + "schoolboardPresidentSignature", stLetterProcess.getImageFromGUUID(dlink, sa, param, StringUtil.scrub((String) signatureUUIDSHM.get("700sbpresidentsiguuid"))));

				}
				if (signatureUUIDSHM.containsKey("700superintendentsiguuid")) {
					param.put(dist + sch + "superintendentSignature", stLetterProcess.getImageFromGUUID(dlink, sa, param, StringUtil.scrub((String) signatureUUIDSHM.get("700superintendentsiguuid"))));

				}
				if (signatureUUIDSHM.containsKey("700districtattorneysiguuid")) {
					param.put(dist + sch + "districtAttorneySignature", stLetterProcess.getImageFromGUUID(dlink, sa, param, StringUtil.scrub((String) signatureUUIDSHM.get("700districtattorneysiguuid"))));

				}
				param.put("useNewAddress", useNewAddress);

				HashMap recnumHM = new HashMap();
				recnumHM.put("year", year);
				recnumHM.put("district", dist);
				recnumHM.put("school", sch);
				recnumHM.put("state", state);
				recnumHM.put("sidno", sidno);
				recnumHM.put("name", stName);
				recnumHM.put("lname", stlName);
				recnumHM.put("fname", stfName);
				recnumHM.put("midname", stmidName);
				recnumHM.put("suffix", stsuffix);
				recnumHM.put("address", address);
				recnumHM.put("cityline", cityLine);
				recnumHM.put("{$MFNAME$}", MFNAME);
				recnumHM.put("{$MMIDNAME$}", MMIDNAME);

				recnumHM.put("{$MLNAME$}", MLNAME);
				recnumHM.put("{$FFNAME$}", FFNAME);
				recnumHM.put("{$FMIDNAME$}", FMIDNAME);
				recnumHM.put("{$FLNAME$}", FLNAME);
				recnumHM.put("{$GFNAME$}", GFNAME);
				recnumHM.put("{$GMIDNAME$}", GMIDNAME);
				recnumHM.put("{$GLNAME$}", GLNAME);

				recnumHM.put("{$SCHNAME$}", schName);
				recnumHM.put("{$SCHPHONE$}", phone);
				recnumHM.put("{$SCHFAX$}", fax);
				recnumHM.put("{$SCHNUM$}", sch);
				recnumHM.put("{$SCH1ADDRESS$}", spAddr1);
				recnumHM.put("{$SCH2ADDRESS$}", spAddr2);
				recnumHM.put("{$SCHCITY$}", spcity);
				recnumHM.put("{$SCHSTATE$}", spstate);
				recnumHM.put("{$SCHZIP$}", spzip);
				recnumHM.put("{$SCHCITYLINE$}", spcityLine);

				recnumHM.put("{$PRFULLNAME$}", prName);
				recnumHM.put("{$PRFNAME$}", prfName);
				recnumHM.put("{$PRMIDNAME$}", prmidName);
				recnumHM.put("{$PRLNAME$}", prlName);
				recnumHM.put("{$PRSUFFIX$}", prsuffix);
				recnumHM.put("{$PREMAIL$}", princEmail);

				if (recnum.equals("16800907")) {
					int i = 0;
				}
				param.put(recnum, recnumHM);

				// LETTER DATA BEGIN
				setLetterData(con, param, recnum, sa);
				// LETTER DATA END
				recnum = null;
				year = null;
				dist = null;
				sch = null;
				state = null;
				sidno = null;
				stlName = null;
				stfName = null;
				stmidName = null;
				stsuffix = null;
				stName = null;
				address = null;
				cityLine = null;
				schName = null;
				phone = null;
				fax = null;
				spstate = null;
				spaddress = null;
				spcityLine = null;
				spAddr1 = null;
				spAddr2 = null;
				spcity = null;
				spzip = null;
				princEmail = null;
				prlName = null;
				prfName = null;
				prmidName = null;
				prsuffix = null;
				prName = null;
			}
		} catch (Throwable t) {
			t.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", t.getStackTrace());
		}
		param.put("districts", districts);
		param.put("schools", schools);
	}
}
