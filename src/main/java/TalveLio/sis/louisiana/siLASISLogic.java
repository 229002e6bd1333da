package TalveLio.sis.louisiana;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscManualTrans;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.LongTaskRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class siLASISLogic {
	private final String _CLASS="siLASISLogic";
	private final String _VERSION="12.14.17";

	private final String _DATE_FORMAT1="MMddyyyy";
	private final String _SIS_DATE_FORMAT="ddMMyyyy";
	private final String _POSTGRES_DATE="yyyy-MM-dd";

	private final String _BLANK=" ";
	private Date SIX_ONE_DATE;

	private final boolean _DEBUG=false;

	public String getVersion(){return _VERSION;}
	public String getClassName(){return _CLASS;}

	/*
	 * Main entry point for all of the SIS data objects
	 *
	 * Takes in a connection, a hashmap of parameters, and the secAdd record
	 *
	 * mode: START, BUILD, REPORT.
	 *
	 * returns a pamsdata object, or null if the mode is not recognized
	 *
	 */
	public PamsData getData(Connection con,HashMap param,secAdd sa){
		PamsData pd=null;
		try{

			String mode=(String)param.get("mode");

			// A missing mode throws and is caught, so getData returns null, the same as for an
			// unrecognized mode.
			if(mode.equals("START")){
				pd=getStart(con,param,sa);
			} else if(mode.equals("BUILD")){
				pd=getSISData(con,param,sa);
			} else if(mode.equals("REPORT")){
				pd=getReport(con,param,sa);
			}
		} catch (Exception e){e.printStackTrace();}
		return pd;
	}

	private PamsData getStart(Connection con,HashMap param,secAdd sa){
		PamsData pd=new PamsData();
		try {
			int count=0;
			Vector headerV=new Vector();
			headerV.add("count");
			pd.set_HEADER(headerV);

			PCLDataLink dlink=new PCLDataLink(con);

			ResultSet rs=dlink.executeQuery(get010SQL(param,sa,true));
			// If the query returns no row, the count stays 0. It is formatted with US grouping,
			// for example 12345 becomes "12,345".
			if(rs.first()){
				count=rs.getInt("count");
			}

			Vector rowV=new Vector();
			rowV.add(NumberFormat.getNumberInstance(Locale.US).format(count));
			pd.addRow(rowV);

		} catch (Exception e){e.printStackTrace();}
		return pd;
	}

	private PamsData getReport(Connection con,HashMap param,secAdd sa){
		PamsData pd=new PamsData();
		Vector headerV=new Vector();
		headerV.add("errors");
		headerV.add("warnings");
		pd.set_HEADER(headerV);

		try {
			PCLDataLink dlink=new PCLDataLink(con);
			LongTaskRecord record=(LongTaskRecord)param.get("record");

			// Level 0 rows are errors and level 1 rows are warnings, both sorted by school and
			// then student.
			String errorSql="select * from sisresults where srlongtaskid='"+record.getUuid()+"' and srlevel = 0 order by srschool,srsidno";
			String warnSql="select * from sisresults where srlongtaskid='"+record.getUuid()+"' and srlevel = 1 order by srschool,srsidno";

			PamsData errorPD=null;
			PamsData warnPD=null;

			ResultSet rsErr=dlink.executeQuery(errorSql);
			// If a level has no rows, its slot stays null rather than holding an empty PamsData.
			if(rsErr.first()){
				errorPD=miscRS2PD.miscRS2PD(rsErr);
			}
			ResultSet rsWarn=dlink.executeQuery(warnSql);
			if(rsWarn.first()){
				warnPD=miscRS2PD.miscRS2PD(rsWarn);
			}

			Vector rowV=new Vector();
			rowV.add(errorPD);
			rowV.add(warnPD);

			pd.addRow(rowV);
			rsErr=null;
			rsWarn=null;
			dlink=null;

		} catch (Exception e){e.printStackTrace();}
		return pd;
	}

	    /*
	     * Build one student
	     *
	     * param is the parameters,
	     * sidno is the student to build
	     *
	     * dlink is the database link
	     * mmt504 is the manual translation table for section 504
	     * mmtEVI is the manual trans table for EVI
	     * mmtINC is the manual trans table for INC
	     * mmtLOC is the manual trans table for the location codes
	     * mmtADM_BUS is the manual trans table for ADM BUS stuff
	     * mmtADM is the manual trans tab for ADM loc stuff
	     * errors and warnings found while building are collected in
	     * the returned row.
	     *
	     */
	    public PamsData buildOneStudent(HashMap param,String sidno,PCLDataLink dlink,miscManualTrans mmt504,miscManualTrans mmtEVI,miscManualTrans mmtINC,miscManualTrans mmtLOC,miscManualTrans mmtADM_BUS,miscManualTrans mmtADM,miscManualTrans homelessEndCodes,miscManualTrans mmtSBLC,String NRCodes,Vector progSites,boolean send110){
	    	new SimpleDateFormat("hh:mm:ss:SSS");
	    	PamsData pd=new PamsData();
	    	Vector headerV=new Vector();
	    	headerV.add("sidno");
	    	headerV.add("warnings");
	    	headerV.add("errors");
	    	headerV.add("record010");
	    	headerV.add("record040");
	    	headerV.add("record050");
	    	headerV.add("record091");
	    	headerV.add("record092");
	    	headerV.add("record093");
	    	headerV.add("record110");
	    	headerV.add("record120");
	    	headerV.add("record130");
	    	headerV.add("record007");
	    	pd.set_HEADER(headerV);

	    	PamsData errorPD=new PamsData();
	    	Vector errhv=new Vector();
	    	errhv.add("sidno");
	    	errhv.add("school");
	    	errhv.add("name");
	    	errhv.add("errorcode");
	    	errhv.add("errordesc");
	    	errhv.add("errordata");
	    	errorPD.set_HEADER(errhv);

	    	PamsData warningPD=new PamsData();
	    	Vector warnv=new Vector();
	    	warnv.add("sidno");
	    	warnv.add("school");
	    	warnv.add("name");
	    	warnv.add("errorcode");
	    	warnv.add("errordesc");
	    	warnv.add("errordata");
	    	warningPD.set_HEADER(warnv);

	    	boolean badCodes=false;

	    	try{
	    		// A missing "fix" parameter is treated as false.
	    		badCodes=StringUtil.scrub((String)param.get("fix")).equals("true");
	    	} catch (Exception e){
	    		e.printStackTrace();
	    		badCodes=false;
	    	}

	        try {

	        	setupDates(StringUtil.scrub((String)param.get("year")),StringUtil.scrub((String)param.get("district")));

	        	PamsData record010=build010(param,sidno,dlink,errorPD,warningPD,badCodes);

	        	if(record010.first()){
	        		String row010=StringUtil.scrub(record010.getString("record010"));
	        		// An empty record010 means no 010 line was built. The row keeps the 13-column
	        		// header order, with empty PamsData in every slot except sidno and record010.
	        		if(row010.equals("")){
	        			Vector rowV=new Vector();
	    	        	rowV.add(sidno);
	    	        	rowV.add(new PamsData());
	    	        	rowV.add(new PamsData());
	    	        	rowV.add(record010);
	    	        	rowV.add(new PamsData());
	    	        	rowV.add(new PamsData());
	    	        	rowV.add(new PamsData());
	    	        	rowV.add(new PamsData());
	    	        	rowV.add(new PamsData());
	    	        	rowV.add(new PamsData());
	    	        	rowV.add(new PamsData());
	    	        	rowV.add(new PamsData());
	    	        	rowV.add(new PamsData());
	    				pd.addRow(rowV);
	    				return pd;
	        		}

	        		PamsData record040=build040(param,sidno,dlink,homelessEndCodes,mmtSBLC,errorPD,warningPD,badCodes,NRCodes);
	        		record040.first();

	        		// record050 is nested inside the 040 result, so record040 must be positioned
	        		// on its first row first.
	        		PamsData record050=(PamsData)record040.getObject("record050");
	        		PamsData record091=new PamsData();
	        		PamsData record092=new PamsData();
	        		PamsData record093=new PamsData();
	        		PamsData record007=new PamsData();

	        		boolean sendDisc=false;
	                try{
	                      sendDisc=StringUtil.scrub( (String)param.get("discipline") ).equals("true");
	                } catch (Exception e){
	                      sendDisc=false;
	                }

	                // The header for record092, record007 and record093 must be set before
	                // build091, because build091 receives these objects and fills them.
	                if(sendDisc){
	                	Vector header092=new Vector();
	                	header092.add("sidno");
	                	header092.add("record092");
	                	record092.set_HEADER(header092);

	                	Vector header007=new Vector();
	                	header007.add("eventid");
	                	header007.add("record007");
	                	record007.set_HEADER(header007);

	                	Vector header093=new Vector();
	                	header093.add("victimid");
	                	header093.add("record093");
	                	record093.set_HEADER(header093);

	                	record091=build091(param,sidno,dlink,mmtEVI,mmtINC,record092,mmtADM_BUS,mmtADM,record007,record093,mmtLOC,errorPD,warningPD,badCodes);

	                }

	        		PamsData record110=build110(param,sidno,dlink,errorPD,warningPD,badCodes,progSites,send110);
	        		PamsData record120=build120(param,sidno,dlink,errorPD,warningPD,badCodes);
	        		PamsData record130=build130(param,sidno,dlink,mmt504,errorPD,warningPD,badCodes);

	        		// A student gets a full row only when build040 returned at least one row.
	        		// Otherwise pd is returned with no rows.
	        		if(record040.getRowCount()>=1){
	        			Vector rowV=new Vector();
	    	        	rowV.add(sidno);
	    	        	rowV.add(warningPD);
	    	        	rowV.add(errorPD);
	    	        	rowV.add(record010);
	    	        	rowV.add(record040);
	    	        	rowV.add(record050);
	    	        	rowV.add(record091);
	    	        	rowV.add(record092);
	    	        	rowV.add(record093);
	    	        	rowV.add(record110);
	    	        	rowV.add(record120);
	    	        	rowV.add(record130);
	    	        	rowV.add(record007);
	    				pd.addRow(rowV);
	        		}
	        	} else {
	        		// No 010 rows means every enrollment was NR, invalid or missing. Only the
	        		// warnings and errors are kept, and the record slots are empty.
	        		Vector rowV=new Vector();
		        	rowV.add(sidno);
		        	rowV.add(warningPD);
		        	rowV.add(errorPD);
		        	rowV.add(new PamsData());
		        	rowV.add(new PamsData());
		        	rowV.add(new PamsData());
		        	rowV.add(new PamsData());
		        	rowV.add(new PamsData());
		        	rowV.add(new PamsData());
		        	rowV.add(new PamsData());
		        	rowV.add(new PamsData());
		        	rowV.add(new PamsData());
		        	rowV.add(new PamsData());
					pd.addRow(rowV);
	        	}
	        } catch (Exception e){e.printStackTrace();}

	        return pd;
	}

	private PamsData build010(HashMap param,String sidno, PCLDataLink dlink,PamsData errorPD, PamsData warningPD,boolean badCodes){
		PamsData pd=new PamsData();
		Vector headerV=new Vector();
		headerV.add("sidno");
		headerV.add("record010");
		pd.set_HEADER(headerV);

		try {

			String format=StringUtil.scrub((String)param.get("format"));
			// An empty format falls back to the 1718 layout.
			if(format.equals("")){
				format="1718";
			}

			SimpleDateFormat sdf=new SimpleDateFormat(_DATE_FORMAT1);
			SimpleDateFormat sdf2=new SimpleDateFormat(_POSTGRES_DATE);

			new SimpleDateFormat("hh:mm:ss:SSS");


			String year=StringUtil.scrub((String)param.get("year"));
			String sys="SIS";
			String lea=StringUtil.scrub((String)param.get("district"));
			String rectype="010";
			String localid=StringUtil.scrub(sidno);

			String sql="select recnum,stlname,stfname,ststateid,stbirthdate,stgender,stschool, ";
			// District 055 takes the birth country as is, defaulting to US. Other districts report
			// US whenever the citizenship country is blank or US, and otherwise prefer the birth
			// country over the citizenship country.
			if(lea.equals("055")){
				sql+="case when stbirthcountry is null or btrim(stbirthcountry) = '' then 'US' else stbirthcountry end as birth, ";
			} else {
				sql+="case when stcitzncountry is null or btrim(stcitzncountry) = '' or btrim(stcitzncountry) ='US' then 'US' else (case when stbirthcountry is null or btrim(stbirthcountry) = '' then stcitzncountry else stbirthcountry end) end as birth, ";
			}
			sql+="stusentrydate,stethnic,stsethnic,stecode,stchar4,stfmilitary,stmmilitary,stgmilitary ";
			sql+="from stu0001 where styear ='"+year.replace("'","''")+"' and stdistrict='"+lea.replace("'","''")+"' and stsidno='"+localid.replace("'","''")+"' order by stedate desc,stldate desc";

			ResultSet rs=dlink.executeQuery(sql);

			if(rs.first()){

				// The query sorts the newest enrollment first, so the first row that is not NR and
				// has a valid state ID becomes the 010 record and the method returns at once. Rows
				// before it add only a W01 warning or a U01 error.
				rs.beforeFirst();
				while (rs.next()){

					//first check to see if the stecode would result in NR Student
					HashMap entryCodes=(HashMap)param.get("entrycodes");

					String ecode=StringUtil.scrub(rs.getString("stecode"));
					String lastname=StringUtil.scrub(rs.getString("stlname")).toUpperCase();
					String firstname=StringUtil.scrub(rs.getString("stfname")).toUpperCase();
					String school=StringUtil.scrub(rs.getString("stschool"));
					String altID=StringUtil.scrub(rs.getString("stchar4"));

					if(!ecode.equals("")){

						String entry=StringUtil.scrub((String)entryCodes.get(ecode));
						// Only a mapped value longer than two characters that starts with "NR"
						// skips the student. A value of exactly "NR" does not.
						if(entry.length()>2 && entry.substring(0,2).equals("NR")){

							Vector rowV=new Vector();
							rowV.add(localid);
							rowV.add(school);
							rowV.add(lastname+","+firstname);
							rowV.add("W01");
							rowV.add("NR Student Not Reported");
							rowV.add("");
							warningPD.addRow(rowV);
							continue;
						}
					}

					// The year is read as two two-digit years. For example, "1718" gives startYear
					// "2017", endYear "2018" and session "20172018". A year shorter than four
					// characters throws, and the catch below returns an empty pd.
					String startYear="20"+year.substring(0,2);
					String endYear="20"+year.substring(2,4);
					String session=startYear+endYear;

					//  escholarID=ststateid
					String escholarID=StringUtil.scrub(rs.getString("ststateid"));

					// The state ID must be exactly 10 characters. Otherwise U01 is logged and the
					// next enrollment row is tried.
					if(escholarID.equals("") || escholarID.length()<10 || escholarID.length()>10){
						Vector rowV=new Vector();
						rowV.add(localid);
						rowV.add(school);
						rowV.add(lastname+","+firstname);
						rowV.add("U01");
						rowV.add("Invalid Secure ID");
						rowV.add(escholarID);
						errorPD.addRow(rowV);

					} else {
						java.sql.Date dob=rs.getDate("stbirthdate");

						String gender=StringUtil.scrub(rs.getString("stgender")).toUpperCase();
						String birthCount=StringUtil.scrub(rs.getString("birth")).toUpperCase();
						Date usentry=rs.getDate("stusentrydate");
						String race=translateRace(StringUtil.scrub(rs.getString("stethnic")),StringUtil.scrub(rs.getString("stsethnic")));
						String entryDate="        ";
						param.put("stateid",escholarID);

						// The entry date stays as eight blanks unless a US entry date exists and
						// the birth country is not US. When written, it uses MMddyyyy.
						if(usentry!=null && !birthCount.equals("US")){
							entryDate=sdf.format(new Date(usentry.getTime()));
						}

						StringBuilder row=new StringBuilder();
						String filler="";

						//backticks in names are replaced so they don't break the record
						String fLastName=StringUtil.rPad(lastname," ",3).replaceAll("`","'");
						String fFirstName=StringUtil.rPad(firstname," ",1).replaceAll("`","'");

						String military=" ";
						String fmil=StringUtil.scrub(rs.getString("stfmilitary"));
						String mmil=StringUtil.scrub(rs.getString("stmmilitary"));
						String gmil=StringUtil.scrub(rs.getString("stgmilitary"));

						// The military flag is Y if any one of the father, mother or guardian
						// flags is Y.
						if(fmil.equals("Y")){
							military="Y";
						}
						if(mmil.equals("Y")){
							military="Y";
						}
						if(gmil.equals("Y")){
							military="Y";
						}

						String expected=" ";
						try{

							String pcodes="'EPC'";
							// EPC is checked in the SPEC code store from Aug 1 of the start year
							// to Jun 1 of the end year. Any failure leaves the flag blank instead
							// of stopping the record.
							Date startD=sdf2.parse(startYear+"-08-01");
							Date endD=sdf2.parse(endYear+"-06-01");

							isInCodeStore epcCS=new isInCodeStore(startD,endD,dlink.getConnection(),lea,"SPEC",localid,pcodes);
							if(epcCS.isInCodeStore(localid)){
								expected="Y";
							}
							epcCS=null;
						} catch (Exception ep){
							expected=" ";
						}


						//  For district 017 in 1617 only, report the alternate ID as the local ID
						if(year.equals("1617") && lea.equals("017")){
							localid=altID;
							param.put("altID",altID);
						}


						if(format.equals("1718")){
							GregorianCalendar gc=new GregorianCalendar();
							gc.setTimeInMillis(dob.getTime());

							// Each line starts with "SIS", the district and "010", for example
							// "SIS017010".
							row.append(sys);
							row.append(lea);
							row.append(rectype);
							row.append(StringUtil.rPad(localid," ",9));
							row.append(StringUtil.rPad(escholarID," ",10));
							row.append(StringUtil.rPad(filler," ",8));
							row.append(StringUtil.rPad(fLastName," ",3).replaceAll("`","'"));
							row.append(StringUtil.rPad(filler," ",20));
							row.append(StringUtil.rPad(fFirstName," ",1));
							row.append(StringUtil.rPad(filler," ",31));
							// Only the day of the birth date is written, zero-padded, so the 5th
							// becomes "05". A null birth date throws here and yields an empty pd.
							row.append(StringUtil.lPad(""+gc.get(Calendar.DAY_OF_MONTH),"0",2));
							row.append(StringUtil.rPad(military," ",1));
							row.append(StringUtil.rPad(expected," ",1));
							row.append(StringUtil.rPad(filler," ",2));
							row.append(StringUtil.rPad(gender," ",1));
							row.append(StringUtil.rPad(filler," ",1));
							row.append(StringUtil.rPad(session," ",8));
							row.append(StringUtil.rPad(birthCount," ",2));
							row.append(StringUtil.rPad(entryDate," ",8));
							row.append(race);

						} else if (format.equals("1617")){

							GregorianCalendar gc=new GregorianCalendar();
							gc.setTimeInMillis(dob.getTime());

							row.append(sys);
							row.append(lea);
							row.append(rectype);
							row.append(StringUtil.rPad(localid," ",9));
							row.append(StringUtil.rPad(escholarID," ",10));
							row.append(StringUtil.rPad(filler," ",8));
							row.append(fLastName);
							row.append(StringUtil.rPad(filler," ",20));
							row.append(fFirstName);
							row.append(StringUtil.rPad(filler," ",31));
							row.append(StringUtil.lPad(""+gc.get(Calendar.DAY_OF_MONTH),"0",2));
							row.append(StringUtil.rPad(filler," ",4));
							row.append(gender);
							row.append(StringUtil.rPad(filler," ",1));
							row.append(session);
							row.append(birthCount);
							row.append(entryDate);
							row.append(race);

						}

						Vector rowV=new Vector();
						rowV.add(localid);
						// If format is neither "1718" nor "1617", nothing is appended and this
						// stores an empty record010. buildOneStudent then returns placeholder
						// records with empty warnings and errors.
						rowV.add(row.toString());
						pd.addRow(rowV);
						return pd;
					}
				}
			}



		} catch (Exception e){e.printStackTrace();}
		return pd;
	}



}
