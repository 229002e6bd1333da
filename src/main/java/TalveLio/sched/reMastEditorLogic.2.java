package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class reMastEditorLogic {

	public PamsData readMasterScheduleRecordsPD(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
		PamsData readPD=new PamsData();
		boolean activateI18nBool=false;
		String errorS="";
		Vector headV=new Vector(1,1);
		headV.addElement("mschedPD");
		headV.addElement("errormsg");
		headV.addElement("humanResourceV");
		readPD.set_HEADER((Vector)headV.clone());
		headV=null;
		Vector humanResourceV = new Vector(1,1) ;
		PamsData mschedPD=null;
		try {
			String inclobjS = StringUtil.scrub((String)inHM.get("inclobs"));
			String usedbasenameS = StringUtil.scrub((String)inHM.get("usedbasename"));
			String schoolNumberS = StringUtil.scrub((String)inHM.get("schoolnumber"));
			String defsortS = StringUtil.scrub((String)inHM.get("defsortorder"));
			String schoolYearS = StringUtil.scrub((String)inHM.get("schoolyear"));
			String schoolDistrictS = StringUtil.scrub((String)inHM.get("schooldistrict"));
			String FromGradeSet  = StringUtil.scrub((String)inHM.get("fromgrade"));
			String ToGradeSet = StringUtil.scrub((String)inHM.get("tograde"));
			String FromPeriodSet = StringUtil.scrub((String)inHM.get("frompd"));
			String ToPeriodSet = StringUtil.scrub((String)inHM.get("topd"));
			String inclcrsqS = StringUtil.scrub((String)inHM.get("inccoursequery"));
			String languagecodeS = "";
			String coursegradelistS = "";
			if (inHM.containsKey("coursegradelist")) { coursegradelistS = inHM.get("coursegradelist").toString();	}
			try {if (!coursegradelistS.equals("")) {	coursegradelistS = coursegradelistS.replaceAll("`", "");
					if (!coursegradelistS.contains("'")) {	coursegradelistS=StringUtil.formatCSV(coursegradelistS,false); } } 
			} catch (Exception e) { e.printStackTrace(); }
			try { if (inHM.containsKey("languagecode")) { languagecodeS = StringUtil.scrub((String)inHM.get("languagecode")); } }
			catch (Exception e) { e.printStackTrace();	}
			boolean includeLongnameBool = false;
			try {if (inHM.containsKey("incllongname")) { includeLongnameBool = Boolean.parseBoolean(inHM.get("incllongname").toString()); } }
			catch (Exception e) { e.printStackTrace();}
			boolean webSortingBool = Boolean.parseBoolean(inHM.get("websorting").toString());
			if (!inclobjS.equals("false")) { inclobjS="true"; }
			if (!defsortS.equals("false")) { defsortS="true"; }
			if (!inclcrsqS.equals("false")) { inclcrsqS="true"; }
			boolean inclobsRbool = Boolean.parseBoolean(inclobjS);
			boolean defsortorderRBbool = Boolean.parseBoolean(defsortS);
			boolean includeCourseQuerybool = Boolean.parseBoolean(inclcrsqS);
			boolean calledFromBlockBool = false;
			try {
				if (inHM.containsKey("activateI18n")) { activateI18nBool = (Boolean)inHM.get("activateI18n"); } }
			catch (Exception e) { e.printStackTrace(); }
			boolean usegradeDBaseBool=false;
			try{ usegradeDBaseBool = Boolean.parseBoolean((String)inHM.get("usegradeDBaseBool")); }
			catch (Exception e) { e.printStackTrace(); }
			try{ if (inHM.containsKey("calledFromBlock")) { calledFromBlockBool = true; } }
			catch (Exception e) { e.printStackTrace(); }
			String countryS="US"; String stateS = "LA";
			try{ if (inHM.containsKey("country")) { countryS=(StringUtil.scrub(inHM.get("country").toString())); }
			else { if ( (SA != null) ) { countryS=(StringUtil.scrub(SA.getCountry())); } else { countryS="US"; } } }
				catch (Exception e) { countryS="US";	e.printStackTrace(); }
			try{ if (inHM.containsKey("state")) { stateS=(StringUtil.scrub(inHM.get("state").toString())); } }
			catch (Exception e) { stateS = "LA"; e.printStackTrace(); }
			boolean showweightBool=false;
			try{if (inHM.containsKey("showweightBool")) { showweightBool = Boolean.parseBoolean(inHM.get("showweightBool").toString()); } }
			catch (Exception e) { e.printStackTrace();	}
			boolean testActiveHRBool = false;
			try{
				if (inHM.containsKey("testActiveHRBool")) { testActiveHRBool = (Boolean.parseBoolean(inHM.get("testActiveHRBool").toString())); } }
			catch (Exception e) { e.printStackTrace(); }
			try{
				if (testActiveHRBool==true) {
					String contyearS="";		contyearS = ("20"+schoolYearS.substring(0,2).trim());
					String hrselS = ("select distinct pesid, substring(site,length(?)+1) as school ");
					hrselS += ("from personalinfo ");
					hrselS += ("join pesitpos on (ref=personalinfo.recnum and schoolyr=? and ((begindate is null or begindate<=current_date) and (enddate is null or enddate>current_date)) ");
					hrselS += ("and substring(site,1,length(?))=?) ");
					hrselS += ("where pedistrict=? and (peleavedate is null or peleavedate>current_date) ");
					PreparedStatement hrPS = dlink.prepareStatement(hrselS);	hrPS.setString(1,schoolDistrictS);	hrPS.setString(2,contyearS);
					hrPS.setString(3,schoolDistrictS);	hrPS.setString(4,schoolDistrictS);	hrPS.setString(5,schoolDistrictS);
					ResultSet hrRS = hrPS.executeQuery();
					if ( hrRS != null ) {
						while (hrRS.next()) {
							String idS = hrRS.getString("pesid");
							String schoolS = hrRS.getString("school");
							idS=(idS==null ? "" : idS.trim());
							schoolS=(schoolS==null ? "" : schoolS.trim());
							if (!humanResourceV.contains(idS+"^"+schoolS)) { humanResourceV.addElement(idS+"^"+schoolS); }
						}
					}
					if ( hrRS != null ) { hrRS.close();		hrRS=null; }
					if ( hrPS != null ) { hrPS.close();		hrPS=null;	}
				} } catch (Exception e) { e.printStackTrace(); }
			String cwgtfilterS=(" recourseweight as weightid, case when recourseweight is null then '' else (select cwtitle from courseweight where cwdistrict=redistrict and cwuuid=recourseweight and cwcountry='"+countryS+"' and cwstate='"+stateS+"') end as weight ");
			String gstfilterS=(" regradetype as gradeuuid, case when regradetype is null then '' else (select gttitle from gradescaletype where gtdistrict=redistrict and gtuuid::text=regradetype and gtcountry='"+countryS+"' and gtstate='"+stateS+"') end as regradetype "); String resoelementsS="";
			resoelementsS+="distinct recnum,reyear,redistrict,reschool,resection,reteacher,reteam,reperiod,case when regp1 is null then 0 else regp1 end as regp1,case when regp2 is null then 0 else regp2 end as regp2,case when regp3 is null then 0 else regp3 end as regp3,case when regp4 is null then 0 else regp4 end as regp4,case when remax is null then 0 else remax end as remax,recourse,regrade,reroom,case when revocdistrict is null then redistrict else revocdistrict end as revocdistrict,case when revocschool is null then reschool else revocschool end as revocschool,resemester,resemester2,resemester3,resemester4,relocks,relevel,restaffnum,redistlearn,retwelvehr,rechar0,rechar1,rechar2,rechar3,rechar4,rechar5,rechar6,rechar7,rechar8,rechar9,refloat0,refloat1,refloat2,refloat3,refloat4,refloat5,refloat6,refloat7,refloat8,refloat9,reundo,resent,resentdate,renumperiods,reobjfunct,reseplacesetting,recreatedate,rechangedate,rechangeuser,rechangeuserip,rechangeprog,recreateuser,recreateuserip,recreateprog,remon,remonstarthour,remonstartmin,remonendhour,remonendmin,redowmonstartdate,redowmonenddate,retue,retuestarthour,retuestartmin,retuesendhour,retuesendmin,redowtuestartdate,redowtueenddate,rewed,rewedstarthour,rewedstartmin,rewedendhour,rewedendmin,redowwedstartdate,redowwedenddate,rethu,rethustarthour,rethustartmin,rethuendhour,rethuendmin,redowthustartdate,redowthuenddate,refri,refristarthour,refristartmin,refriendhour,refriendmin,redowfristartdate,redowfrienddate,resat,resatstarthour,resatstartmin,resatendhour,resatendmin,redowsatstartdate,redowsatenddate,recomments,reisremote,case when reremotemax is null then 0 else reremotemax end as reremotemax,redowtitle,recollegehrs,repostsecondsite,reteamid1,reteamid2,reteamid3,reteamid4,reteamid5,reteampct1,reteampct2,reteampct3,reteampct4,reteampct5,reteamaccess1,reteamaccess2,reteamaccess3,reteamaccess4,reteamaccess5,recatrequired,redpoints,rereportsec,recourseuuid,refee ";
			resoelementsS+=(", "+cwgtfilterS);
			if (usegradeDBaseBool) { resoelementsS+=(", "+gstfilterS);	} else { resoelementsS+=(", regradetype, '' as gradeuuid "); }
			Vector schsV = new Vector(1,1);
			if ( (schoolNumberS.equals("")) || (schoolNumberS.equals("ALL")) ) {
				try {
					ResultSet tRS = dlink.executeQuery( ("select distinct reschool from "+usedbasenameS+" where reyear='"+schoolYearS+"' and redistrict='"+schoolDistrictS+"' order by reschool") );
					if ( tRS != null ) {
						tRS.beforeFirst();
						while(tRS.next()) {
							String tschS = StringUtil.scrub(tRS.getString("reschool"));
							if (!tschS.equals("")) {
								if (!schsV.contains(tschS)) {	schsV.addElement(tschS);	}
							}
						}
					}
					try{tRS.close(); tRS=null;} catch(Exception jd) {jd.printStackTrace();}
				} catch (Exception e) { e.printStackTrace(); }
			}
			else {
				try {
					if (schoolNumberS.contains(",")) {
						PCLPamsTokenizer stok = new PCLPamsTokenizer(schoolNumberS,",");
						while(stok.hasMoreTokens()) {
							String tschS = StringUtil.scrub( stok.nextToken() );
							tschS = tschS.replaceAll("'","");
							tschS = tschS.replaceAll("`","");
							if (!schsV.contains(tschS)) { schsV.addElement(tschS); }
						}
					}
					else {
						schoolNumberS = schoolNumberS.replaceAll("'","");
						schoolNumberS = schoolNumberS.replaceAll("`","");
						schsV.addElement(schoolNumberS);
					}
				} catch ( Exception makelist) { makelist.printStackTrace(); }
			}
			HashMap extrasHM = new HashMap();
			try { if (inHM.containsKey("extrasHM")) { extrasHM = (HashMap)inHM.get("extrasHM"); if (extrasHM==null) { extrasHM=new HashMap(); } } }
			catch (Exception e) { e.printStackTrace(); }
			try { extrasHM.put("obsOnlyB", ((Boolean)inHM.get("obsOnlyB")).booleanValue()); } catch (Exception e) { extrasHM.put("obsOnlyB", false); }
			try {	extrasHM.put("calledFromBlock",(Boolean)calledFromBlockBool);
				extrasHM.put("country",(String)countryS);	extrasHM.put("state",(String)stateS);	} catch (Exception e) {	e.printStackTrace();	}
			try { if (inHM.containsKey("selectedteas")) { extrasHM.put("selectedteas",((String)inHM.get("selectedteas"))); } }
			catch (Exception e) { e.printStackTrace(); }
			try { if (inHM.containsKey("selectedcourses")) { extrasHM.put("selectedcourses",((String)inHM.get("selectedcourses"))); } }
			catch (Exception e) { e.printStackTrace(); }
			String filtertgroupsS=""; try { if (inHM.containsKey("selectedtgroups")) { filtertgroupsS=((String)inHM.get("selectedtgroups")); extrasHM.put("selectedtgroups",((String)inHM.get("selectedtgroups"))); } }
				catch (Exception e) { e.printStackTrace(); }
			scMastSchedUtility scu = new scMastSchedUtility();
			String lastschS="";
			formatForList(FromGradeSet,ToGradeSet);
			HashMap oHM =  new HashMap();
			oHM.put("inclInactiveBool",(Boolean)inclobsRbool);		oHM.put("district",schoolDistrictS);
			oHM.put("elements"," codistrict,coschool,cocorlocal,cogdfrom,cocomm,cocorcode,cocredit,cogroup, couuid ");
			oHM.put("orderby","");	oHM.put("incllongname",includeLongnameBool);	oHM.put("languagecode",languagecodeS);
			Vector dataV=new Vector();
			Vector headers=new Vector(); headers.add("MSched Record");
			HashMap coursesHM=new HashMap();
			if (schsV==null) { schsV=new Vector(1,1); }
			if (schsV.size()>0) {
				for (int s=0;s<schsV.size();s++) {
					String tschoolS = StringUtil.scrub(schsV.elementAt(s).toString());
					ResultSet mschedRS=null;
					PamsData rereadPD = rereadResourceRecords(inclobsRbool,usedbasenameS,"'"+tschoolS+"'",defsortorderRBbool,schoolYearS,schoolDistrictS,FromGradeSet,ToGradeSet,FromPeriodSet,ToPeriodSet,includeCourseQuerybool,resoelementsS,webSortingBool,dlink,"",extrasHM,activateI18nBool);
					try {
						mschedRS = (ResultSet)rereadPD.get_ROWS().elementAt(0);
						String reerrorS = (String)rereadPD.get_ROWS().elementAt(1);
						reerrorS = (reerrorS==null ? "" : reerrorS.trim());
						if (!reerrorS.equals("")) {
							Vector rowsV=new Vector(1,1);		rowsV.addElement((PamsData)mschedPD);
							rowsV.addElement(reerrorS);		rowsV.addElement((Vector)humanResourceV.clone());
							readPD.set_ROWS((Vector)rowsV.clone());	rowsV=null;		return readPD;			}
					} catch (Exception e) {	e.printStackTrace();	}
					if ( (mschedRS != null) && (mschedRS.first())) {
						mschedRS.last();
						mschedRS.getRow();
						mschedRS.first();
						int ndxI=-1;
						oHM.put("schoollist",(String)tschoolS);
						HashMap gdtypesHM=new HashMap();
						try{
							if (usegradeDBaseBool) {
								String selS = ("select distinct gttitle,gtuuid from gradescaletype where gtdistrict='"+schoolDistrictS+"' and gtcountry='"+countryS+"' and gtstate='"+stateS+"' ");
								ResultSet gRS = dlink.executeQuery(selS);
								if (gRS != null) {
									while(gRS.next()) {
										String titleS = StringUtil.scrub(gRS.getString("gttitle"));
										String uuidS = StringUtil.scrub(gRS.getString("gtuuid"));
										gdtypesHM.put(uuidS,titleS);
									}
								}
							}
						} catch(Exception e) { e.printStackTrace(); }
						do {
							ndxI=ndxI+1;
							try{
								oHM.put("resultSet",(ResultSet)mschedRS);	oHM.put("coursesHM",(HashMap)coursesHM);		oHM.put("country",countryS);
								oHM.put("state",stateS);	oHM.put("usegradeDBaseBool",usegradeDBaseBool);		oHM.put("gdtypesHM",(HashMap)gdtypesHM);
								oHM.put("humanResourceV",(Vector)humanResourceV);	oHM.put("testActiveHRBool",testActiveHRBool);
								PamsData tPD = scu.loadSingleRecord( dlink,oHM );	com.belbetec.PamsDataTypes.Types.scMastSchedRecord trec = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord)(com.belbetec.PamsDataTypes.Types.scMastSchedRecord) tPD.get_ROWS().elementAt(0);
								coursesHM=(HashMap)(HashMap) tPD.get_ROWS().elementAt(1);	tPD=null;
								boolean grpokBool = true;
								try{ if (! filtertgroupsS.equals("")) {	String coursegrpS = StringUtil.scrub(trec.getTranscriptGrp(true));
									if ( (coursegrpS.equals("")) || (!filtertgroupsS.contains(coursegrpS))) { grpokBool=false; } } } catch(Exception e) { e.printStackTrace(); }
								if (grpokBool) {	Vector rowV=new Vector();	rowV.add(trec);	dataV.add((Vector)rowV.clone());	rowV=null;		trec=null;	}
							} catch(Exception e) { e.printStackTrace(); }
						} while (((mschedRS.next()) ));
					}
					try{ if (mschedRS != null) {	mschedRS.close();	mschedRS=null; } } catch(Exception e) {	e.printStackTrace(); }
					lastschS=tschoolS;
				}
				mschedPD = new PamsData((Vector)headers.clone(),(Vector)dataV.clone());			}
			else {
				oHM.put("resultSet",(ResultSet)null);
				try{ oHM.put("humanResourceV",(Vector)humanResourceV);	oHM.put("testActiveHRBool",testActiveHRBool);
					PamsData tPD = scu.loadSingleRecord( dlink, oHM );
					com.belbetec.PamsDataTypes.Types.scMastSchedRecord trec = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord)(com.belbetec.PamsDataTypes.Types.scMastSchedRecord) tPD.get_ROWS().elementAt(0);
					tPD=null;	Vector rowV=new Vector();	rowV.add(trec);	trec=null;	dataV.add((Vector)rowV.clone());	rowV=null;
					mschedPD = new PamsData((Vector)headers.clone(),(Vector)dataV.clone());		}
				catch (Exception e) { e.printStackTrace(); } }
			headers=null;	dataV=null;	schsV=null;	coursesHM=null;	scu=null;	oHM=null;
		} catch (Exception e) {	e.printStackTrace();
			if ( activateI18nBool==false) { errorS = e.toString(); }
			else { errorS = ("e000788 "+e.toString()); }
			}
		try {
			Vector rowsV=new Vector(1,1);	rowsV.addElement((PamsData)mschedPD);	rowsV.addElement(errorS);
			rowsV.addElement((Vector)humanResourceV.clone());	readPD.set_ROWS((Vector)rowsV.clone());	rowsV=null;	}
		catch (Exception e) { e.printStackTrace();	}
		return readPD;
}
}
