/*
 * Builds the fixed-width 010, 040, 050, 091, 092, 093, 007, 110, 120 and 130 export records one
 * student at a time, and collects an error table and a warning table alongside them. getData
 * dispatches on the param mode. START counts matching stu0001 rows, BUILD turns the options into a
 * key=value; string stored in a PENDING longtask row, and REPORT reads a task's sisresults rows.
 * buildOneStudent is the per-student path: setupDates sets the SIX_ONE_DATE cutoff, build010 must
 * yield a row before the other builders run, build040 nests build050 in its first row, and
 * build091 fills the 092, 007 and 093 tables through build092, build007 and build093. The param
 * map also carries shared state: build010 stores stateid and altID, and build040 stores calcode
 * just before calling build050, which reads them.
 */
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
import TalveLio.atnd.AttendanceByDay;
import TalveLio.sis.SchoolCalendar;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import java.sql.PreparedStatement;
import TalveLio.misc.getCurrYear;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Iterator;
import java.util.UUID;
import TalveLio.sped.isSped;
import TalveLio.stumaster.stTranspose;
import java.text.ParseException;

/**
 * The only field that changes is SIX_ONE_DATE. setupDates writes it at the start of each
 * buildOneStudent call and isbeforeSIX_ONE reads it later in build040, so calls that share one
 * instance compare against the cutoff from the most recent setupDates call.
 */
public class siLASISLogic {
	private final String _CLASS="siLASISLogic";
	/**
	 * createLongTask writes the same class name and "12.14.17" as literals into ltprogname, so
	 * changing this value does not change what that row records.
	 */
	private final String _VERSION="12.14.17";

	/**
	 * MMddyyyy is the eight-character date layout written into record fields, e.g. 1 August 2017
	 * as 08012017. build010 uses it for the US entry date and uses _POSTGRES_DATE to parse the
	 * yyyy-MM-dd bounds it builds for the EPC lookup.
	 */
	private final String _DATE_FORMAT1="MMddyyyy";
	private final String _SIS_DATE_FORMAT="ddMMyyyy";
	private final String _POSTGRES_DATE="yyyy-MM-dd";

	private final String _BLANK=" ";
	/**
	 * Null until setupDates parses a cutoff. isbeforeSIX_ONE compares entry dates strictly against
	 * it. build040 wraps that call in a catch, so a null cutoff sends that whole block of
	 * entry-code checks into the catch for the row.
	 */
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
		// Null is returned when mode is none of START, BUILD or REPORT. A missing mode throws at
		// equals, is printed, and also returns null, so callers must test the result for null.
		PamsData pd=null;
		try{

			String mode=(String)param.get("mode");

			// START only counts students, and BUILD only inserts a longtask row and returns an
			// empty PamsData. REPORT reads the sisresults rows stored under a task UUID. Records
			// themselves are built per student by buildOneStudent.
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
		// Returns one header, count, and one row holding the formatted number of stu0001 rows that
		// match the param filters. If a step throws before addRow, the catch only prints, so the
		// table keeps its header with no row.
		PamsData pd=new PamsData();
		try {
			int count=0;
			Vector headerV=new Vector();
			headerV.add("count");
			pd.set_HEADER(headerV);

			PCLDataLink dlink=new PCLDataLink(con);

			// With countOnly true, get010SQL selects count(1), which always returns exactly one
			// row. PostgreSQL names that unaliased column count, which getInt reads; when no
			// student matches, the value is 0.
			ResultSet rs=dlink.executeQuery(get010SQL(param,sa,true));
			if(rs.first()){
				count=rs.getInt("count");
			}

			Vector rowV=new Vector();
			// The count is sent as text with US digit grouping, so 12345 becomes "12,345", not a
			// number.
			rowV.add(NumberFormat.getNumberInstance(Locale.US).format(count));
			pd.addRow(rowV);

		} catch (Exception e){e.printStackTrace();}
		return pd;
	}

	private PamsData getReport(Connection con,HashMap param,secAdd sa){
		// The result is one row of two PamsData columns, errors first and then warnings, each
		// converted straight from sisresults rows by miscRS2PD.
		PamsData pd=new PamsData();
		Vector headerV=new Vector();
		headerV.add("errors");
		headerV.add("warnings");
		pd.set_HEADER(headerV);

		try {
			PCLDataLink dlink=new PCLDataLink(con);
			// record must be the LongTaskRecord of a BUILD run. A missing one throws at getUuid,
			// and the catch leaves pd with its header and no row.
			LongTaskRecord record=(LongTaskRecord)param.get("record");

			// srlevel 0 rows are errors and srlevel 1 rows are warnings; both are ordered by
			// school and then by student id.
			String errorSql="select * from sisresults where srlongtaskid='"+record.getUuid()+"' and srlevel = 0 order by srschool,srsidno";
			String warnSql="select * from sisresults where srlongtaskid='"+record.getUuid()+"' and srlevel = 1 order by srschool,srsidno";

			PamsData errorPD=null;
			PamsData warnPD=null;

			// A query with no rows leaves its table null, so callers can receive null in either
			// column rather than an empty table.
			ResultSet rsErr=dlink.executeQuery(errorSql);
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
	    	// The returned table always has these 13 columns. Every path below adds its rowV
	    	// values in exactly this order, so adding a record type means changing this header and
	    	// each rowV together.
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

	    	// errorPD and warningPD are shared by every builder for this student. Each message row
	    	// has six columns: sidno, school, name, a code such as U01 or W03, a description, and
	    	// the offending value.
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
	    		// Only the text "true" turns badCodes on; any other text, or a failure while
	    		// reading it, leaves it false. It is passed to each builder as fixErrors, where it
	    		// switches between rewriting a bad value with a warning and only reporting it.
	    		badCodes=StringUtil.scrub((String)param.get("fix")).equals("true");
	    	} catch (Exception e){
	    		e.printStackTrace();
	    		badCodes=false;
	    	}

	        try {

	        	// setupDates must run before build040, whose entry-code checks compare against the
	        	// SIX_ONE_DATE it sets. year is the four-digit span, such as 1718.
	        	setupDates(StringUtil.scrub((String)param.get("year")),StringUtil.scrub((String)param.get("district")));

	        	// build010 also stores stateid in param, and altID for district 017 in 1617.
	        	// build040, build050 and the other builders read those keys later, so build010
	        	// must run first.
	        	PamsData record010=build010(param,sidno,dlink,errorPD,warningPD,badCodes);

	        	// A missing 010 row means the query found nothing or every enrollment was skipped
	        	// for an NR entry code or an invalid state ID. The else branch then still returns
	        	// the collected messages, with empty records.
	        	if(record010.first()){
	        		String row010=StringUtil.scrub(record010.getString("record010"));
	        		// An empty 010 text arises when format is neither 1718 nor 1617. The row is
	        		// returned at once with new empty tables in the warnings and errors columns,
	        		// and no other record type is built.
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

	        		// build040 returns one row per reported enrollment. The row built from the
	        		// first result-set row also carries the 050 table in its record050 column.
	        		PamsData record040=build040(param,sidno,dlink,homelessEndCodes,mmtSBLC,errorPD,warningPD,badCodes,NRCodes);
	        		// first() positions the cursor on the first 040 row so that getObject below
	        		// reads its record050 table. That column is the only route by which 050
	        		// records are returned.
	        		record040.first();

	        		PamsData record050=(PamsData)record040.getObject("record050");
	        		PamsData record091=new PamsData();
	        		PamsData record092=new PamsData();
	        		PamsData record093=new PamsData();
	        		PamsData record007=new PamsData();

	        		boolean sendDisc=false;
	                // The discipline option must be the text "true". Anything else, or a read
	                // failure, leaves the 091, 092, 093 and 007 tables empty and without headers.
	                try{
	                      sendDisc=StringUtil.scrub( (String)param.get("discipline") ).equals("true");
	                } catch (Exception e){
	                      sendDisc=false;
	                }

	                if(sendDisc){
	                	// build091 returns only the 091 rows. The 092, 007 and 093 tables are
	                	// created here with their headers and then filled inside build091 through
	                	// build092 and build007, which receive them as arguments.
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

	        		// build110 returns an empty table unless send110 is true, build120 writes only
	        		// when param addr is "true", and build130 always queries. Each appends its own
	        		// messages to the shared tables.
	        		PamsData record110=build110(param,sidno,dlink,errorPD,warningPD,badCodes,progSites,send110);
	        		PamsData record120=build120(param,sidno,dlink,errorPD,warningPD,badCodes);
	        		PamsData record130=build130(param,sidno,dlink,mmt504,errorPD,warningPD,badCodes);

	        		// With no 040 row, pd gets no row at all, so the 010 record and any other
	        		// records built above are not returned for this student.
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
	        		// With no 010 row, the messages still go back, for example W01 for an NR
	        		// student or U01 for a bad state ID, with an empty PamsData in every record
	        		// column.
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
		// Returns at most one row of sidno and record010, for the newest enrollment that is
		// reportable; NR rows and invalid-ID rows add messages instead.
		PamsData pd=new PamsData();
		Vector headerV=new Vector();
		headerV.add("sidno");
		headerV.add("record010");
		pd.set_HEADER(headerV);

		try {

			// A blank format means 1718. Any value other than 1718 or 1617 still produces a row,
			// but its record text is empty.
			String format=StringUtil.scrub((String)param.get("format"));
			if(format.equals("")){
				format="1718";
			}

			// sdf writes record dates as MMddyyyy. sdf2 parses the yyyy-MM-dd text built for the
			// EPC code-store window.
			SimpleDateFormat sdf=new SimpleDateFormat(_DATE_FORMAT1);
			SimpleDateFormat sdf2=new SimpleDateFormat(_POSTGRES_DATE);

			new SimpleDateFormat("hh:mm:ss:SSS");


			String year=StringUtil.scrub((String)param.get("year"));
			String sys="SIS";
			String lea=StringUtil.scrub((String)param.get("district"));
			String rectype="010";
			String localid=StringUtil.scrub(sidno);

			String sql="select recnum,stlname,stfname,ststateid,stbirthdate,stgender,stschool, ";
			// District 055 sends the birth country, or US when it is blank. Other districts send
			// US whenever the citizenship country is blank or US; otherwise they send the birth
			// country, or the citizenship country when the birth country is blank.
			if(lea.equals("055")){
				sql+="case when stbirthcountry is null or btrim(stbirthcountry) = '' then 'US' else stbirthcountry end as birth, ";
			} else {
				sql+="case when stcitzncountry is null or btrim(stcitzncountry) = '' or btrim(stcitzncountry) ='US' then 'US' else (case when stbirthcountry is null or btrim(stbirthcountry) = '' then stcitzncountry else stbirthcountry end) end as birth, ";
			}
			sql+="stusentrydate,stethnic,stsethnic,stecode,stchar4,stfmilitary,stmmilitary,stgmilitary ";
			// Single quotes are doubled in year, district and sidno for the SQL text. Rows come
			// newest entry date first, then newest leave date, so the loop reaches the most recent
			// enrollment first.
			sql+="from stu0001 where styear ='"+year.replace("'","''")+"' and stdistrict='"+lea.replace("'","''")+"' and stsidno='"+localid.replace("'","''")+"' order by stedate desc,stldate desc";

			ResultSet rs=dlink.executeQuery(sql);

			if(rs.first()){

				// first() only tests that a row exists; beforeFirst rewinds so that the while loop
				// also reads that first row.
				rs.beforeFirst();
				while (rs.next()){

					//first check to see if the stecode would result in NR Student
					HashMap entryCodes=(HashMap)param.get("entrycodes");

					String ecode=StringUtil.scrub(rs.getString("stecode"));
					String lastname=StringUtil.scrub(rs.getString("stlname")).toUpperCase();
					String firstname=StringUtil.scrub(rs.getString("stfname")).toUpperCase();
					String school=StringUtil.scrub(rs.getString("stschool"));
					String altID=StringUtil.scrub(rs.getString("stchar4"));

					// entrycodes maps a local entry code to its translation. A translation longer
					// than two characters that starts with NR marks a not-reported enrollment: W01
					// is logged and the loop moves to the next, older row.
					if(!ecode.equals("")){

						String entry=StringUtil.scrub((String)entryCodes.get(ecode));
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

					// year must be a four-digit span: 1718 gives startYear 2017, endYear 2018 and
					// session 20172018. A shorter year throws, and the outer catch returns an
					// empty pd.
					String startYear="20"+year.substring(0,2);
					String endYear="20"+year.substring(2,4);
					String session=startYear+endYear;

					//  escholarID=ststateid
					String escholarID=StringUtil.scrub(rs.getString("ststateid"));

					// The state ID must be exactly ten characters. Otherwise U01 is logged and the
					// loop goes on to the next, older enrollment row, which may still produce the
					// record.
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
						// translateRace turns the primary code and the string of secondary digits
						// into six Y/N flags.
						String race=translateRace(StringUtil.scrub(rs.getString("stethnic")),StringUtil.scrub(rs.getString("stsethnic")));
						String entryDate="        ";
						// build050 reads stateid from param for its 050 rows, so it has to be
						// stored here before build040 calls build050.
						param.put("stateid",escholarID);

						// The US entry date is sent only when the reported birth country is not US
						// and the date is present. Otherwise eight blanks keep the field width.
						if(usentry!=null && !birthCount.equals("US")){
							entryDate=sdf.format(new Date(usentry.getTime()));
						}

						StringBuilder row=new StringBuilder();
						String filler="";

						//backticks in names are replaced so they don't break the record
						String fLastName=StringUtil.rPad(lastname," ",3).replaceAll("`","'");
						String fFirstName=StringUtil.rPad(firstname," ",1).replaceAll("`","'");

						// The military flag is Y if any of stfmilitary, stmmilitary or stgmilitary
						// is Y, and one blank otherwise.
						String military=" ";
						String fmil=StringUtil.scrub(rs.getString("stfmilitary"));
						String mmil=StringUtil.scrub(rs.getString("stmmilitary"));
						String gmil=StringUtil.scrub(rs.getString("stgmilitary"));

						if(fmil.equals("Y")){
							military="Y";
						}
						if(mmil.equals("Y")){
							military="Y";
						}
						if(gmil.equals("Y")){
							military="Y";
						}

						// Y when the SPEC code store holds an EPC code for the student between 1
						// August of the first year and 1 June of the second, e.g. 2017-08-01 to
						// 2018-06-01 for 1718. Any lookup failure leaves a blank.
						String expected=" ";
						try{

							String pcodes="'EPC'";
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
							// localid is overwritten for the rest of this method, so both the
							// record and the returned sidno column carry the alternate ID. altID
							// in param lets build040, build050, build091, build092, build120 and
							// build130 write the same ID.
							localid=altID;
							param.put("altID",altID);
						}


						// In the 1718 layout only the day of the birth date is written,
						// zero-padded to two digits (the 5th gives 05), followed by the military
						// and EPC flags. A null birth date throws here, and the outer catch leaves
						// pd without a row.
						if(format.equals("1718")){
							GregorianCalendar gc=new GregorianCalendar();
							gc.setTimeInMillis(dob.getTime());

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

							// The 1617 layout writes four blanks where 1718 puts military, EPC and
							// two filler characters, and it appends gender, session, birth country
							// and entry date without padding.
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

						// Returning here stops at the first enrollment that yields a record, so
						// 010 is never built for more than one enrollment.
						Vector rowV=new Vector();
						rowV.add(localid);
						rowV.add(row.toString());
						pd.addRow(rowV);
						return pd;
					}
				}
			}



		} catch (Exception e){e.printStackTrace();}
		return pd;
	}




	private PamsData build040(HashMap param, String sidno,PCLDataLink dlink,miscManualTrans homelessEndCodes,miscManualTrans mmtSBLC,PamsData errorPD,
				       PamsData warningPD,boolean fixErrors,String nrcodes) {

		PamsData pd = new PamsData();
		// Each result row holds sidno, the 040 text and a record050 table; only the row built from
		// the first result-set row has build050's output.
		Vector headerV = new Vector();
		headerV.add("sidno");
		headerV.add("record040");
		headerV.add("record050");
		pd.set_HEADER(headerV);
		
		
		SimpleDateFormat tdb = new SimpleDateFormat("hh:mm:ss:SSS");
		
		try {
			          
			// A blank format means 1718. The 1617 layout writes the alternate ID for district 017
			// in 1617. Any other format leaves the record text empty but still adds the row.
			String format = StringUtil.scrub((String)param.get("format"));
			if (format.equals("")) {
				format = "1718";
			}    
			SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy");
			SimpleDateFormat sdfbogus = new SimpleDateFormat("ddMMyyyy");
			SimpleDateFormat sdfPostgres = new SimpleDateFormat("yyyy-MM-dd");
			String year = StringUtil.scrub((String)param.get("year"));
			String sys = "SIS";
			String lea = StringUtil.scrub((String)param.get("district"));
			String rectype = "040";
			String localid = StringUtil.scrub(sidno);
			String school;
			// asofdate bounds the homeless, option and suspension lookups. When none is given,
			// today is used.
			Date asofdate = (Date)param.get("asofdate");
			String sql;
			boolean sendLU1 = true;
			try {
				// Only the text "true" turns on lunch code 1 for migrant or homeless students. Any
				// other text turns it off; only a failure while reading keeps the default of true.
				sendLU1 = StringUtil.scrub((String)param.get("lu1")).equals("true");
			} catch (Exception e) {
				// If we don't have this we don't send them
			}
			boolean useSISsch = false;
			try {
				// With usesis "true", stsisschool is reported in place of stschool whenever
				// stsisschool is not blank.
				String addr = StringUtil.scrub((String)param.get("usesis"));
				useSISsch = (addr.equals("true") ? true : false);
			} catch (Exception e) {
				// If we don't have this skip
			}
			if (asofdate == null) {
				asofdate = new Date();
			}
			Vector rowV;
			// Rows come oldest entry date first, so result-set row 1 is the earliest enrollment.
			// age is the database's count of whole years from the birth date to now, and the PreK
			// checks use it.
			sql = "select *,date_part('years',age(stbirthdate)) as age from stu0001 where styear=? and stdistrict=? "+
		    	  "and stsidno=? order by stedate asc,stldate desc";
			PreparedStatement ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, year);
			ps.setString(2, lea);
			ps.setString(3, localid);
			ResultSet rs = ps.executeQuery();
			HashMap entryCodes = (HashMap)param.get("entrycodes");
			HashMap exitCodes;
			if (rs.first()) {
				// last() and getRow() count the rows, then beforeFirst rewinds for the loop.
				// current_row later decides which row carries the 050 records.
				rs.last();
				int current_row = 0;
				int last_row = rs.getRow();
				rs.beforeFirst();
				while (rs.next()) {
					current_row = rs.getRow();
					String ecode;
					ecode = StringUtil.scrub(rs.getString("stecode"));
					String lastname = StringUtil.scrub(rs.getString("stlname")).toUpperCase();				// Last Name
					String firstname = StringUtil.scrub(rs.getString("stfname")).toUpperCase();				// First Name
					school = StringUtil.scrub(rs.getString("stschool"));								// School code
					String entry = "";
					String district = StringUtil.scrub(rs.getString("stdistrict"));
					// firstday "true" lets a same-day transfer with exit code 08 or L2 be sent
					// with warning W07 instead of being dropped.
					boolean firstDay = StringUtil.scrub((String)param.get("firstday")).equals("true"); // Determine our first day
					
					
					// A translation longer than two characters replaces ecode with its first two
					// characters, so a translation starting with E4 gives E4. A shorter or missing
					// translation keeps the local code.
					if (!ecode.equals("")) {
						entry = StringUtil.scrub((String)entryCodes.get(ecode));		// Entry code
						if (entry.length() > 2) {
							ecode = entry.substring(0,2);
						}
						
						// NR enrollments are not reported: W01 is logged and the row is skipped,
						// so no 040 record is written for it.
						if (ecode.equals("NR")) {
							rowV = new Vector();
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
					else {		// This is a C3 Enrollment
						// A blank local entry code is reported as E1 and is then checked by the
						// prior-year rules below like any other E1.
						ecode = "E1";
					}
					
					// session is 20 plus the first two digits plus 20 plus the last two, so 1718
					// gives 20172018.
					String session = "20"+year.substring(0,2)+"20"+year.substring(2,4);
					
					
					String escholarID;

					
					escholarID = StringUtil.scrub(rs.getString("ststateid"));						// State ID
					
					// Here a state ID of nine or more characters passes. A shorter one logs U01
					// and skips only this enrollment.
					if (escholarID.equals("") || escholarID.length() < 9) {
						rowV = new Vector();
						rowV.add(localid);
						rowV.add(school);
						rowV.add(lastname+","+firstname);
						rowV.add("U01");
						rowV.add("Invalid State ID");
						rowV.add(escholarID);
						errorPD.addRow(rowV);
						continue;
					}
					
				
					String sisschool;
					sisschool = StringUtil.scrub(rs.getString("stsisschool"));
					if (useSISsch) { // If we want to use SIS School, any invalid or missing can result in this 
					    school = (sisschool.equals("") ? school : sisschool);
					}
					
					// A school code longer than three characters logs error 103, and this
					// enrollment is skipped.
					if (school.length() > 3) {  // Must verify the school exists and is active
						rowV = new Vector();
						rowV.add(localid);
						rowV.add(school);
						rowV.add(lastname+","+firstname);
						rowV.add("103");
						rowV.add("School Site Code invalid");
						rowV.add("");
						errorPD.addRow(rowV);
						continue;
					}
					
					
					java.sql.Date ed,ld;
					ed = rs.getDate("stedate");
					
					String entrydate = "";
					Date entryD = null;
					
					String age = StringUtil.scrub(rs.getString("age"));
					
					// getGradeLvl maps local grades to reported ones, for example 00 to 25 and -1
					// to an IEP grade or 24, and it may log error 325.
					String grade = getGradeLvl(localid,StringUtil.scrub(rs.getString("stgrade")),param,age,dlink,asofdate,errorPD);					// Grade Level
					
					// Calculate the calendar code based on grade and school
					HashMap calcodeHM = (HashMap)param.get("calcodes");
					// calcodes maps a calendar key to [school, grades, start date, end date]. The
					// key chosen for this school and grade is also the calendar code written into
					// the record.
					String calcode = getCalendarCode(school,grade,calcodeHM);
					String calStartD = getCalStartDate(calcode, calcodeHM);
					Date startD = null;
					
					if (ed != null) {
					    startD = new Date(ed.getTime());
					}
					
				    // The entry date is the later of the enrollment date and the calendar start;
				    // enrollment 08/05/2017 with calendar start 08/10/2017 gives 08102017. Without
				    // an enrollment date the calendar start is used. If the calendar start cannot
				    // be parsed, W02 is logged and the enrollment date is used when there is one.
				    try {
				    if (ed == null) {
						entrydate = convertDateFormat(calStartD, sdfPostgres, sdf);
						entryD = sdf.parse(calStartD);
				    }
				    else {
						startD = new Date(ed.getTime());
                        Date calD = sdf.parse(calStartD);
						if (startD.before(calD)) {
							 entrydate = sdf.format(calD);
							 entryD = calD;
						 }
						 else {
							 if (startD.equals(calD)) {
								 entrydate = sdf.format(startD);
								 entryD = startD;
							 }
							 else {
								 if (startD.after(calD)) {
									 entrydate = sdf.format(startD);
									 entryD = startD;
								 }
							 }
						 }
				    }
				    } catch (Exception e) {
						rowV = new Vector();
						rowV.add(localid);
						rowV.add(school);
						rowV.add(lastname+","+firstname);
						rowV.add("W02");
						rowV.add("Unable to determine start date");
						rowV.add(e.getMessage());
						warningPD.addRow(rowV);
						if (startD != null) {
							entrydate = sdf.format(startD);
							entryD = startD;
						}
				    }

					// Verify if Prior Year premits enrollment code
					String prevYear = "";
					try {
					    // The previous span comes from subtraction: 1718 - 101 gives 1617. A
					    // three-digit result, as with 0910 - 101 = 809, is zero-padded back to
					    // 0809.
					    prevYear = Integer.toString(Integer.parseInt(year)-101);
					    if (prevYear != null && prevYear.length() < 4) {
						prevYear = "0"+prevYear;
					    }
					} catch (Exception e) {
						e.printStackTrace();					    
					}
					// Entry-code checks. Each logs a warning and rewrites ecode only with
					// fixErrors. A non-E1 code before the cutoff becomes E1 (W03). A first-day E4
					// or C2 with a prior-year enrollment becomes E1 (W04). Other first-day codes
					// with a prior-year enrollment also become E1 (W05). An E1 without a
					// prior-year enrollment becomes C7 (W06).
					try {
						if (!ecode.equals("E1")) {
						    // isbeforeSIX_ONE returns false for a blank or unparsable entry date,
						    // so such rows go on to the first-day tests.
						    if (isbeforeSIX_ONE(entrydate)) { // Any date before 6-1 is an E1
							       rowV = new Vector();
							       rowV.add(localid);
							       rowV.add(school);
							       rowV.add(lastname+","+firstname);
							       rowV.add("W03");
							       rowV.add("Send E1: Enrollment date is before 6-1");
							       rowV.add(ecode);
							       warningPD.addRow(rowV);
							       if (fixErrors) {
							    	   ecode = "E1";
							       }
						    }
						      else {
							     // entrydate and calStartD are both MMddyyyy text here, so
							     // equality means the enrollment starts on the calendar's first
							     // day.
							     if (entrydate.equals(calStartD) && 
							    		 (ecode.contains("E4") || ecode.contains("C2")) && 
							    		 previousYearCheck(localid, prevYear, lea, dlink,nrcodes)) { // First day transfer with prior year coded enrollment
								       rowV = new Vector();
								       rowV.add(localid);
								       rowV.add(school);
								       rowV.add(lastname+","+firstname);
								       rowV.add("W04");
								       rowV.add("Send E4/C2: First Day Transfer");
								       rowV.add(ecode);
								       warningPD.addRow(rowV);
								       if (fixErrors) {
								    	   ecode = "E1";
								       }
							     }
						      }
						    // fixErrors is part of this condition, so W05 never appears on a run
						    // that only reports.
						    if (!ecode.contains("E4") && !ecode.contains("C2") && entrydate.equals(calStartD) &&
						    		 previousYearCheck(localid, prevYear, lea, dlink,nrcodes) && fixErrors) {// Always E1
							       rowV = new Vector();
							       rowV.add(localid);
							       rowV.add(school);
							       rowV.add(lastname+","+firstname);
							       rowV.add("W05");
							       rowV.add("Send E1: Prior Year Enrollment");
							       rowV.add(ecode);
							       warningPD.addRow(rowV);
							       if (fixErrors) {
							    	   ecode = "E1";
							       }
							       
						    }
						}
						else { // It is an E1 Code.. make sure there is a prior year enrollment 
							// A prior-year enrollment counts only when its school is not flagged
							// spsisflag N and it lasted past its calendar's end; otherwise this E1
							// logs W06 and, with fixErrors, is sent as C7.
							if (!previousYearCheck(localid, prevYear, lea, dlink,nrcodes)) {
							       rowV = new Vector();
							       rowV.add(localid);
							       rowV.add(school);
							       rowV.add(lastname+","+firstname);
							       rowV.add("W06");
							       rowV.add("Send C7: Not a prior year rollover");
							       rowV.add(ecode);
							       warningPD.addRow(rowV);
							       if (fixErrors) {
							    	   ecode = "C7";
							       }
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				
					// End of Prior Year Verifies
					
					String exitdate ="        ";		// 8 spaces
					Date exitD = null;
					ld = rs.getDate("stldate");
					
					// Without a calendar code, the end date is read from calendar 700, and because
					// calcode is also written into the record, the blank code is sent as 700.
					if (StringUtil.scrub(calcode).equals("")) { // Default calendar to 700
						calcode = "700";
					}
					String calEndD = getCalEndDate(calcode,calcodeHM);
					// A calendar end date that cannot be parsed throws to the outer catch. That
					// stops the loop and returns only the rows built so far.
					Date calD = sdf.parse(calEndD);
												
					String lcode = "  ";
					String lc = StringUtil.scrub(rs.getString("stlcode"));
					String dropCode = "  ";
					
				
					// leavecodes maps a local leave code to a line whose first two characters are
					// the state exit code and whose fourth character is the leave type. Type D
					// reports 02 and uses the line's own code as the drop code. A code missing
					// from the map throws, is printed, and leaves the exit date, exit code and
					// drop code blank.
					try {
						if (!lc.equals("")) {
							exitCodes = (HashMap)param.get("leavecodes");			// Exit code
							String leaveline = (String)exitCodes.get(lc);
							String leaveType = leaveline.substring(3,4);
							if (leaveType.equals("D")) {
								lcode = "02";
								dropCode = leaveline.substring(0,2);
							}
							else {
								lcode = leaveline.substring(0,2);
							}
						}
						// With no leave date, exitD is today for the date checks below, but
						// exitdate stays blank in the record.
						if (ld == null) {
							exitD = new Date();
						}
						else {
							
						     Date endD = new Date(ld.getTime());
						     
						     // A leave date after the calendar end is capped to the end date.
						     // Earlier dates are sent as they are, except for exit codes 18 and
						     // L0.
						     if (endD.after(calD)) {
						    	 exitdate = sdf.format(calD);
						    	 exitD = calD;
						     }
						     else {
						    	 if (!lcode.equals("18") && !lcode.equals("L0")) {	// Not NoShow or Admin Cancelled
						            exitdate = sdf.format(endD);
						            exitD = endD;
						    	 }
						    	 else { // Verify exit date is the start date for No Show
						            // Codes 18 and L0 need the exit date to equal the calendar
						            // start. Otherwise fixErrors moves the date there and logs
						            // F01; without fixErrors the date is sent unchanged and
						            // warning 367 is logged.
						            Date calS = sdf.parse(calStartD);
						            if (endD.after(calS) || endD.before(calS)) {
						            	if (fixErrors) {
						            	   exitdate = sdf.format(calS);
						            	   exitD = calS;
						            	   rowV = new Vector();
						            	   rowV.add(localid);
						            	   rowV.add(school);
						            	   rowV.add(lastname+","+firstname);
						            	   rowV.add("F01");
						            	   rowV.add("Corrected No Show Exit Date");
						            	   rowV.add(sdf.format(endD));
						            	   warningPD.addRow(rowV);
						            	
						            	}
						            	else {
						            	   exitdate = sdf.format(endD);   // Show error but leave date as is
						            	   exitD = endD;
							               rowV = new Vector();
							               rowV.add(localid);
							               rowV.add(school);
							               rowV.add(lastname+","+firstname);
							               rowV.add("367");
							               rowV.add("Exit Date invalid for No Show");
							               rowV.add(sdf.format(endD));
							               warningPD.addRow(rowV);
						            	}
						            }
						            else {
						            	exitdate = sdf.format(endD); // Correct
						            	exitD = endD;
						            }
						    	 }
						     }
						}

					} catch(Exception e) {
						e.printStackTrace();
					}

					// Fix for Same day C8/F78's
					   try {
						// A same-day entry and exit with exit code 08 or L2 is sent with W07 when
						// the firstday option is on. Otherwise it is dropped unless the entry code
						// is E1.
						if (entryD != null && exitD != null && exitD.equals(entryD)) {
							// Exit codes 08 (F78) and LC L2 (C8)
							if (lcode.equals("08") || lcode.equals("L2")) {			
                                if (firstDay) {
                                	rowV = new Vector();
                                	rowV.add(localid);
                                	rowV.add(school);
                                	rowV.add(lastname+","+firstname);
                                	rowV.add("W07");
                                	rowV.add("First Day Transfer Within District Sent");
                                	rowV.add(school);
                                	warningPD.addRow(rowV);
                                }
                                else {
                                	if (!(entryD != null && exitD != null && (exitD.before(entryD) || exitD.equals(entryD)) && ecode.equals("E1"))) {
                                		continue;
                                	}
                                }
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}

					   // Fix for exit date before enrollment
					   
                    try {
					// For E1 rows that exit on or before the entry date, an exit before the
					// calendar start logs error 363 and the row is skipped; with fixErrors the
					// exit is moved to the start instead. For other codes, an exit strictly before
					// entry logs error 361 and the row is skipped.
					if (entryD != null && exitD != null && ((exitD.before(entryD) || exitD.equals(entryD))) && ecode.equals("E1")) {
						// Entry code equals E1
						Date calSD = sdf.parse(calStartD);  // Exit date is before the start of the calendar year
						if (exitD.before(calSD)) {
							if (!fixErrors) {
							     rowV = new Vector();
							     rowV.add(localid);
							     rowV.add(school);
							     rowV.add(lastname+","+firstname);
							     rowV.add("363");
							     rowV.add("Exit Date is before School Start Date");
							     rowV.add(exitdate);
							     errorPD.addRow(rowV);
							     continue;
							}
							else {
								exitdate = sdf.format(calSD);
								exitD = calSD;
							}
						}
						
					}
					else {
						// Exit date is before the enrollment date
						if (entryD != null && exitD != null && exitD.before(entryD)) {
						     rowV = new Vector();
						     rowV.add(localid);
						     rowV.add(school);
						     rowV.add(lastname+","+firstname);
						     rowV.add("361");
						     rowV.add("Exit Date is before Entry Date");
						     rowV.add(exitdate);
						     errorPD.addRow(rowV);
						     continue;
						}
					}
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
					
                    // Send RD with SB LC Code
                    try {
                    	// With fixErrors, on or after the calendar end, a grade 12 row with a
                    	// blank leave code is sent as exit 04 on the calendar end date. This
                    	// happens when the row has no stfcode, or when mmtSBLC translates stfcode
                    	// to text containing Promoted. Any failure leaves the exit values as they
                    	// were.
                    	Date todayD = new Date();
                    	String todayDString= sdfPostgres.format(todayD);
                    	if ((todayD.equals(calD) || todayD.after(calD)) && grade.equals("12") && fixErrors) {
                    		String fcode = StringUtil.scrub(rs.getString("stfcode"));
                    		String SBLC_DESC;
                    		boolean sendGrad = false;
                    		if (fcode.equals("") && StringUtil.scrub(lcode).equals("")){
                    			sendGrad = true;
                    		}
                    		else {
	                    		SBLC_DESC = mmtSBLC.getTranslatedCodeLeft(fcode);
	                    		if (SBLC_DESC.contains("Promoted") && StringUtil.scrub(lcode).equals("")) {
	                    			sendGrad = true;
	                    		}
                    		}
                    		if (sendGrad) {
                    			exitdate = sdf.format(calD);
                    			exitD = calD;
                    			lcode = "04";
                    			dropCode = "  ";
                    		}
                    	}
                    	
                    } catch (Exception e) {
                    	// Ignored: exit values stay as they are
                    }
				
					// sped is always one blank in both layouts.
					String sped = " ";
					String preK = "  ";
					
					// Verify the pre-k funding code if necessary
					if (grade.equals("24") || grade.equals("20")) { // PreK3 or PreK4	
	
						String pcodes = "'P01','P02','P03','P04','P05','P06','P07','P08','P09','P10','P11','P98','TAN'";
						isInCodeStore prekCS = new isInCodeStore(entryD,exitD,dlink.getConnection(),district,"SPEC",localid,pcodes);
						// Prek 15 check
						if (grade.equals("24")) {
							    // If grade is 15 then determine prek 3 and above
							    String p15codes = "'SE1','SE2'"; // SE1 - Prek 4, SE2 - Prek 3
							    // For grade 24, an SE2 code reports grade 15 and an SE1 code
							    // reports grade 20, with SE2 taking priority. Grade 15 with an age
							    // above 3 logs W12.
							    isInCodeStore prek15CS = new isInCodeStore(entryD,exitD,dlink.getConnection(),district,"SPEC",localid,p15codes);
							    try {
							    	if (prek15CS.isInCodeStore(localid)) {
							    		String pCode = StringUtil.scrub(prek15CS.getCodes(localid));
							    		if (pCode.contains("SE2")) {
							    			grade = "15";
							    		}
							    		else {
							    			if (pCode.contains("SE1")) {
							    				grade = "20";
							    			}
							    		}
							    		try {
							    			if (grade.equals("15") && !age.equals("")) {
							    				int ageI = Integer.parseInt(age);
							    				if (ageI > 3) {
							    					rowV = new Vector();
							    					rowV.add(localid);
							    					rowV.add(school);
							    					rowV.add(lastname+","+firstname);
							    					rowV.add("W12");
							    					rowV.add("Grade 15 for student age > 2");
							    					rowV.add(age);
							    					warningPD.addRow(rowV);
							    				}
							    			}
							    		} catch (Exception e) {
							    			//Ignore this use SE code given
							    		}
							    	}
							    } catch (Exception e15) {
							    	e15.printStackTrace();
							    }
							
							}
						
						// The funding level is characters 2-3 of the code, so P05 gives 05, and
						// TAN gives 09. With several codes (comma-separated text), the first whose
						// school matches is used and W13 is logged; with no match, preK keeps two
						// blanks.
						try {
							if ((grade.equals("24") || grade.equals("20")) && prekCS.isInCodeStore(localid)) {
								  String pCode = prekCS.getCodes(localid);
								  if (pCode.contains(",")) {
									   // Multiple pCodes assigned, send the one for this school
									   String tempCode;
									   PamsData preKPD = prekCS.getRecords(localid);
									   if (preKPD.first()) {
										   preKPD.beforeFirst();
										   while (preKPD.next()) {
											  codeStoreRecord csr  = (codeStoreRecord)preKPD.getObject("data");
										      if (csr.getCsschool().equals(school)) {
											      tempCode = csr.getCscode();
											      String tempComment = csr.getCsschool();
											      if (tempCode.equals("TAN")) {
												      preK = "09";
											      }
											      else {
												      preK = tempCode.substring(1, 3);				// Get the preK funding level
											      }
											      break;
										      }
										   }
									   }

									   rowV = new Vector();
									   rowV.add(localid);
									   rowV.add(school);
									   rowV.add(lastname+","+firstname);
									   rowV.add("W13");
									   rowV.add("Multiple PreK funding codes sending:"+preK);
									   rowV.add(pCode);
									   warningPD.addRow(rowV);
								  }
								  else {
									    if (pCode.equals("TAN")) {
											preK = "09";
										  }
									   else {
									       preK = pCode.substring(1, 3);				// Get the preK funding level
									   }
								  }
							}
							else {
								// No valid funding code found, auto fix value is 98 
								if (grade.equals("20")) {
									// With no funding code, grade 20 logs only W08, since the code
									// is optional for it.
									rowV = new Vector();
								    rowV.add(localid);
								    rowV.add(school);
								    rowV.add(lastname+","+firstname);
								    rowV.add("W08");
								    rowV.add("PreK Funding Code Optional for Grade");
								    rowV.add("");
								    warningPD.addRow(rowV);
								}
								else {
						       	  if ((!grade.equals("15")) && fixErrors) { // Grade 15 students keep a blank PreK code instead of 98
						       		  preK = "98";
						       	  }
						       	  // For other grades, error 356 is built but recorded only while
						       	  // the grade is still 24, so a grade changed to 15 above gets no
						       	  // row. fixErrors has already set level 98 unless the grade is
						       	  // 15.
						       	  rowV = new Vector();
						       	  rowV.add(localid);
						       	  rowV.add(school);
						       	  rowV.add(lastname+","+firstname);
						       	  rowV.add("356");
						       	  rowV.add("PreK Funding Code Required for Grade");
						       	  rowV.add("");
						       	  if (grade.equals("24"))
						       	     errorPD.addRow(rowV);
								}
							}
						}	catch (Exception e) {
								     // A failed lookup follows the same rules but logs warning
								     // W09, again recorded only for grade 24.
								     if (grade.equals("20")) {
								    	 rowV = new Vector();
										 rowV.add(localid);
										 rowV.add(school);
										 rowV.add(lastname+","+firstname);
										 rowV.add("W08");
										 rowV.add("PreK Funding Code Optional for Grade");
										 rowV.add("");
										 warningPD.addRow(rowV);
								     }
								     else {
								       if ((!grade.equals("15")) && fixErrors) { // Preset PreK to 98 unless this is a grade 15 student
								    	   preK = "98";
								       }
								       rowV = new Vector();
								       rowV.add(localid);
								       rowV.add(school);
								       rowV.add(lastname+","+firstname);
								       rowV.add("W09");
								       rowV.add("Could not determine PreK Funding Code");
								       rowV.add(e.getMessage());
								       if (grade.equals("24"))  // Reported as a warning only
								          warningPD.addRow(rowV);
								     }
						}
					 prekCS = null;
					}
					
					
	
					
					String lunch = " ";
					// Lunch: LU1 sends 1, and LU2 sends 2 unless the school is a key in the cep
					// map; LU3, LU4 or no code leave a blank. When there are several records, the
					// first one read is used.
					isInCodeStore lunchCS = new isInCodeStore(entryD,exitD,dlink.getConnection(),lea,"LUNCH",localid,"'LU1','LU2','LU3','LU4'");

					if (lunchCS.isInCodeStore(localid)) {
					
						HashMap cepHM = (HashMap)param.get("cep");
						PamsData lunchpd = lunchCS.getRecords(localid);
						String tempLunch = " ";
						if (lunchpd.getRowCount() > 1) {
								lunchpd.beforeFirst();
								if (lunchpd.next()) {
								   codeStoreRecord csr = (codeStoreRecord)lunchpd.getObject("data");
								   tempLunch = csr.getCscode();
								}
						}
						else {
							tempLunch = lunchCS.getCode(localid);
						}
							
						if (tempLunch.equals("LU1")) {
							lunch = "1";
						}
						else {
							if (tempLunch.equals("LU2")) {
								if (!cepHM.containsKey(school)) {		// Check if school is CEP
									lunch = "2";
								}
							}
						}
					}
					lunchCS = null;
					boolean migrant = false;
					// stlepsource 03 on this row, or an entry in the migrant code store passed in
					// param, marks the student as migrant.
					if (StringUtil.scrub(rs.getString("stsidno")).equals(localid) && StringUtil.scrub(rs.getString("stlepsource")).equals("03")) { // Migrant
						migrant = true;
					}
					// param migrant must hold a prepared isInCodeStore. There is no inner catch,
					// so a missing one ends the loop through the outer catch.
					isInCodeStore migrantCS = (isInCodeStore)param.get("migrant");

					if (migrantCS.isInCodeStore(localid)) {
						migrant = true;
					}
					
					String homeless = " ";
					String unAcc    = " ";
					String homelessReason = " ";
					String servicesProvided = " ";
					String awaitingFoster = " ";
					String hcodes = "'48','49','50','51'";
					// Homeless status uses the first PROGRAMS record with code 48, 49, 50 or 51 as
					// of asofdate, and sends 1, 2, 3 or 4 in that order.
					isInCodeStore homeCS = new isInCodeStore(asofdate,dlink.getConnection(),district,"PROGRAMS",hcodes,localid);
					if (homeCS.isInCodeStore(localid)) {
						PamsData homePD = homeCS.getRecords(localid);
						if (homePD.first()) {
						    // Use the first record only
						    codeStoreRecord csRec = (codeStoreRecord)homePD.getObject("data");
						    String code  = csRec.getCscode();
							boolean found = false;
							if (code.equals("48")) {
								homeless = "1";
							    found = true;
							}
							else if (code.equals("49")) {
								homeless = "2";
							    found = true;
							}
							else if (code.equals("50")) {
								homeless = "3";
							    found = true;
							}
							else if (code.equals("51")) {
								homeless = "4";
							    found = true;
							}
							if (found) {							
							    // Begin type 03 sends unaccompanied Y and begin type 06 sends
							    // awaiting foster Y. The end type is translated through
							    // homelessEndCodes, with a blank or XX result sent as 99. Services
							    // are Y when the column reads t or true.
							    if (csRec.getCsbegintype().equals("03")) { // Unaccompanied
								    unAcc = "Y";
							    }
							    else {
							    	unAcc = "N";
							    }
							    String endT = StringUtil.scrub(csRec.getCsendtype());
						        String temp = homelessEndCodes.getTranslatedCodeLeft(endT);
						        if (StringUtil.scrub(temp).equals("") || StringUtil.scrub(temp).equals("XX")) {
						    	    homelessReason = "99";
						        }
						        else {
						    	    homelessReason = temp;
						        }
						        String services = csRec.getCsservices();
						        if (services.equals("t") || services.equals("true")) {
						    	    servicesProvided = "Y";
						        }
						        else {
						    	    servicesProvided = "N";
						        }
						        // Foster Code
						        if (csRec.getCsbegintype().equals("06")) {
						    	    awaitingFoster = "Y";
						        }
						        else {
						    	    awaitingFoster = "N";
						        }
							}
						}
					}
					homeCS = null;

					
					// && binds tighter than ||, so this reads (migrant and lu1) or (homeless and
					// lu1). Either case sends lunch 1 in place of the code-store value.
					if (migrant && sendLU1 || !homeless.equals(" ") && sendLU1) {
						lunch = "1";			// Send FREE code of 1 for Migrants if the switch is on
					}
					
					// A blank language is sent as 034. With 034, proficiency is forced to 01 and
					// the LEP source to two blanks, and proficiency 03 is sent as 02.
					String langCode = StringUtil.scrub(rs.getString("stlanguagecode"));
					if (langCode.equals("")) {
					 	langCode = "034";
					}
					
					String englishProf = StringUtil.scrub(rs.getString("stenglishprof"));
					if (englishProf.equals("") || langCode.equals("034")) {
						englishProf = "01";
					}
					if (englishProf.equals("03")) {
						englishProf = "02";
					}
					String lepSource = StringUtil.scrub(rs.getString("stlepsource"));
					if (lepSource.equals("") || langCode.equals("034")) {
						lepSource = "  ";
					}
					// Proficiency other than 01 needs a LEP source; otherwise error 382 is logged,
					// and the record is still written.
					if (lepSource.trim().equals("") && !englishProf.equals("01")) {		// Value is required for language proficiency of 02
						rowV = new Vector();
						rowV.add(localid);
						rowV.add(school);
						rowV.add(lastname+","+firstname);
						rowV.add("382");
						rowV.add("LEP Funding Source Required");
						rowV.add(englishProf);
						errorPD.addRow(rowV);
					}
					
				
					String optionCode = " ";
					isInCodeStore optionCS=null;

					
					// contains matches any grade text with an 8 or a 9, such as 08, 09 or T9.
					// Those grades, plus 10, 11, 12 and 04, get the SPEC option lookup. optionCS
					// stays null for other grades, which the blocks below do not reach.
					if (grade.contains("8") || grade.contains("9") || grade.equals("10") ||
						grade.equals("11") || grade.equals("12") || grade.equals("04")) {
						String codes = "'COD','OM1','OM2','OM3','OM4','OM5','OP1'";
                          optionCS = new isInCodeStore(asofdate,dlink.getConnection(),district,"SPEC",codes,sidno);
					}
					// Only one option code is read. OM1 and COD send 4, OM2 sends 5, OM4 sends 7,
					// OM5 sends 8, and OM3 sends 6 for grades containing 8. OM3 in another grade
					// logs error 389 and is sent as 6 only without fixErrors.
					if (grade.contains("8") ||
						grade.contains("9") || grade.equals("10") || grade.equals("11") || grade.equals("12")) {
						String optCode;
						if (optionCS.isInCodeStore(localid)) {
							optCode = optionCS.getCode(localid);		// Magnet Option
							if (optCode.equals("OM1")) {
								optionCode = "4";
							}
							else {
								if (optCode.equals("OM2")) {
									optionCode = "5";
								}
								else {
									if (optCode.equals("OM3")) {
										if (grade.contains("8")) {
										     optionCode = "6";
										}
										else {
											if (!fixErrors) {
										        optionCode = "6";
											}
										    rowV = new Vector();
										    rowV.add(localid);
										    rowV.add(school);
										    rowV.add(lastname+","+firstname);
										    rowV.add("389");
										    rowV.add("Grade disagrees with option (grade 8 required)");
										    rowV.add(optCode);
										    errorPD.addRow(rowV);
										}
									}
									else {
										if (optCode.equals("OM4")) {
											optionCode = "7";
										}
										else {
											
											if (optCode.equals("OM5")) {
												optionCode = "8";
											}
											else {
												if (optCode.equals("COD")) {
													optionCode = "4";
												}
											}
										}
									}
								}
							}
						}
					}
					// Grades 04 and 08 send option 1 when the option code is OP1.
					if (grade.equals("04") || grade.equals("08")) {
						String optCode;
						if (optionCS.isInCodeStore(localid)) {
							optCode = optionCS.getCode(localid);		// Other Option
							if (optCode.equals("OP1")) {
								optionCode = "1";
							}
						}
					}
					// abs is four digits with one implied decimal place, taken from getAYTD. Leave
					// code 18 keeps 0000 and N without querying attendance.
					String abs = "0000";						// can Send an average daily attendance value..okay to send zeroes
					String truantCode = "N";
					if (!lcode.equals("18")) {					// No Show write 0000/N
						Vector skipVec = new Vector();
						skipVec.addElement("P");
						HashMap calrecHM = (HashMap)param.get("calrec");
					    // calrec maps calendar codes to SchoolCalendar objects. When none matches,
					    // AttendanceByDay gets no schoolCalendar entry.
					    SchoolCalendar cal = (SchoolCalendar)calrecHM.get(calcode);
					    HashMap atndHM = new HashMap();
					    atndHM.put("district",lea);
					    atndHM.put("school",school);
					    atndHM.put("year",year);
					    atndHM.put("grade",grade);
					    atndHM.put("sidno",localid);
					    // entryD and exitD must both be set here. A null one makes format throw
					    // into the outer catch, which ends the loop.
					    atndHM.put("dateFrom", sdfPostgres.format(entryD));
					    atndHM.put("dateThru", sdfPostgres.format(exitD));
					    atndHM.put("skipVec", skipVec);
					    atndHM.put("lunchMin", "30");
					    atndHM.put("travelMin", "30");
					    atndHM.put("useTruant", true);
					    if (cal != null) {
						   atndHM.put("schoolCalendar", cal);
					    }
					    AttendanceByDay aytd = new AttendanceByDay(dlink.getConnection(),atndHM);
					    Vector atndV = aytd.getSummaryDataRows();
					    // getAYTD reads whole days and half days from positions 2 and 3 of the
					    // summary rows.
					    abs = getAYTD(atndV);
					    if (aytd.isTruant())
					    	truantCode = "Y";
					}
			        
					try {
						Date exitforDisc=null;
						// Without an exit date, suspensions are counted up to the calendar end.
						if (exitD == null) {
							exitforDisc = calD;
						}
						else {
							exitforDisc = exitD;
						}
						
					// Suspension days are put in the same one-decimal form as abs by appending 0
					// and zero-padding: 7 gives 0070, 12 gives 0120, 150 gives 1500. If abs is
					// smaller, fixErrors raises it and logs F01; otherwise error 354 is logged.
					// Any failure skips the check.
					int discDays = getDiscAtnd(dlink,district,asofdate,sidno,entryD,exitforDisc);
					String disc = "";

					if (discDays >= 100) {
						disc = Integer.toString(discDays) + "0";
					}
					if (discDays < 100) {
						disc = "0" + Integer.toString(discDays) + "0";
					}
					if (discDays < 10) {
						disc = "00" + Integer.toString(discDays) + "0";
					}
					if (Integer.parseInt(abs) < Integer.parseInt(disc)) {
						if (fixErrors) {
		               		 rowV = new Vector();
			        	     rowV.add(localid);
						     rowV.add(school);
			        	     rowV.add(lastname+","+firstname);
			        	     rowV.add("F01");
			        	     rowV.add("Days Absent < Days Suspended");
			        	     rowV.add("Adjusted to: "+disc);
			        	     warningPD.addRow(rowV);
							 abs = disc;
						}
						else {
			         	     rowV = new Vector();
			        		 rowV.add(localid);
						     rowV.add(school);
			        		 rowV.add(lastname+","+firstname);
			        		 rowV.add("354");
			        		 rowV.add("Days Absent < Days Suspended");
			        		 rowV.add(abs+"<"+disc);
			        		 errorPD.addRow(rowV);
						}
					}
					} catch (Exception e) {
						// Suspension check is skipped when it cannot be determined
					}
				
					PamsData schoolProgPD = (PamsData)param.get("sponsorprog");		// Sponsor programs
					PamsData altSchoolPD = (PamsData)param.get("altschool");		// Alternative Schools progs
			        String transferFrom = StringUtil.scrub(rs.getString("sttransfrom"));	// Code transferred from school
			        // getHomeBased derives the home-based site from the transfer-from code, the
			        // option code, and the sponsorprog and altschool tables in param.
			        String homeBased = getHomeBased(localid,lea,school,grade,transferFrom,optionCode,schoolProgPD,altSchoolPD);	// Home based code
			        String priorK = "  ";

					// For grades 25 and 00, the last two characters of the K code are sent, so K03
					// gives 03. No code logs error 39M, but the record is still written with two
					// blanks.
					if (grade.equals("25") || grade.equals("00")) { // Determine the thousands place on a Kindergarten enrollment to find Kind experience code
				        String  pkcodes = "'K01','K02','K03','K04','K05','K06','K07'";
				        isInCodeStore prekexpCS = new isInCodeStore(entryD,exitD,dlink.getConnection(),district,"SPEC",localid,pkcodes);
				        if (prekexpCS.isInCodeStore(localid)) {
				        	  String tempEXP = prekexpCS.getCode(localid);
				        	  if (tempEXP.length() > 0) {
				                  priorK = tempEXP.substring(tempEXP.length()-2);
				        	  }
				          }
				          else {
					        rowV = new Vector();
						    rowV.add(localid);
						    rowV.add(school);
						    rowV.add(lastname+","+firstname);
						    rowV.add("39M");
						    rowV.add("Invalid Prior Education Experience to Kindergarten Code");
						    rowV.add("");
						    errorPD.addRow(rowV);
				          }
				        prekexpCS = null;
				    }
						StringBuilder row = new StringBuilder();
						String altID = "";
						if (year.equals("1617") && lea.equals("017")) 
							altID = (String)param.get("altID");
						// calcode is stored in param for build050, which is called below for the
						// first row and uses it as the lower bound for program start dates.
						param.put("calcode",calcode);
						// Fields are appended in record order. Most are not padded, so each value
						// must already have its fixed width; only homeBased, unAcc, homelessReason
						// and servicesProvided are padded here.
						if (format.equals("1718")) {
						    row.append(sys);
						    row.append(lea);
						    row.append(rectype);
						    row.append(StringUtil.rPad(localid," ", 9));
						    row.append(StringUtil.rPad(escholarID," ", 10));
						    row.append(session);
						    row.append(lea);
						    row.append(school);
						    row.append(entrydate);
						    row.append(ecode);
						    row.append(grade);
						    row.append(sped);
						    row.append(abs);
						    row.append(preK);
						    row.append(lunch);
						    row.append(exitdate);
						    row.append(lcode);
						    row.append(dropCode);
						    row.append(calcode);
						    row.append(langCode);
						    row.append(englishProf);
						    row.append(lepSource);
						    row.append(optionCode);
						    row.append(truantCode);		// 1718
						    row.append(homeless);		// 1718
						    row.append(StringUtil.rPad(homeBased," ", 6));		// 1718
						    row.append(StringUtil.rPad(unAcc," ", 1));		// 1718
						    row.append(StringUtil.rPad(homelessReason," ", 2));		// 1718
						    row.append(StringUtil.rPad(servicesProvided," ", 1));		// 1718
						    row.append(priorK);
						    row.append(StringUtil.rPad(" "," ", 3));		// 1718
						    row.append(awaitingFoster);
						}
						else {
							// The fields match 1718; only the local ID differs, as the alternate
							// ID is used for district 017 in 1617.
							if (format.equals("1617")) {   // Record specifications for file
							    row.append(sys);
							    row.append(lea);
							    row.append(rectype);
							    if (year.equals("1617") && lea.equals("017"))
							       row.append(StringUtil.rPad(altID," ", 9));
							    else
								   row.append(StringUtil.rPad(localid," ", 9));
							    row.append(StringUtil.rPad(escholarID," ", 10));
							    row.append(session);
							    row.append(lea);
							    row.append(school);
							    row.append(entrydate);
							    row.append(ecode);
							    row.append(grade);
							    row.append(sped);
							    row.append(abs);
							    row.append(preK);
							    row.append(lunch);
							    row.append(exitdate);
							    row.append(lcode);
							    row.append(dropCode);
							    row.append(calcode);
							    row.append(langCode);
							    row.append(englishProf);
							    row.append(lepSource);
							    row.append(optionCode);
							    row.append(truantCode);		
							    row.append(homeless);		
							    row.append(StringUtil.rPad(homeBased," ", 6));
							    row.append(StringUtil.rPad(unAcc," ", 1));
							    row.append(StringUtil.rPad(homelessReason," ", 2));
							    row.append(StringUtil.rPad(servicesProvided," ", 1));
							    row.append(priorK);
							    row.append(StringUtil.rPad(" "," ", 3));
							    row.append(awaitingFoster);
							}
						}
						
						rowV = new Vector();
						rowV.add(localid);
						rowV.add(row.toString());
						// The 050 records go only on the row built from result-set row 1. If that
						// enrollment was skipped above, no row carries them, and later rows get an
						// empty table.
						if (current_row == 1) 
						   rowV.add(build050(param,sidno,school,dlink,errorPD,warningPD,fixErrors));
						else
							rowV.add(new PamsData());
						pd.addRow(rowV);
				}
			}
			rs.close();
			ps.close();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return pd;
	}

    /**
     * <p>
     * Method to build section 050
     * </p>
     * <ul>
     * <li><b>050 </b><i>- </i> Student program records</li>
     * </ul>
     */
    private PamsData build050(HashMap param, String sidno, String school, PCLDataLink dlink, PamsData errorPD, PamsData warningPD, boolean fixErrors) {
        PamsData pd = new PamsData();
        Vector headerV = new Vector();
        headerV.add("sidno");
        headerV.add("record050");
        pd.set_HEADER(headerV);

        try {
            String year = StringUtil.scrub((String)param.get("year"));
            String sys = "SIS";
            String lea = StringUtil.scrub((String)param.get("district"));
            String rectype = "050";
            String localid = StringUtil.scrub(sidno);
            // stateid comes from build010 through param and is written into every 050 row.
            String stateID = StringUtil.scrub((String)param.get("stateid"));
            String session = "20" + year.substring(0, 2) + "20" + year.substring(2, 4);
            String format = StringUtil.scrub((String)param.get("format"));
            if (format.equals("")) {
                format = "1718";
            }
            HashMap calcodeHM = (HashMap)param.get("calcodes");
            // build040 sets calcode just before this call. Its calendar start is the lower bound
            // for each program start date.
            String calcode = (String)param.get("calcode");
            String calStartD = getCalStartDate(calcode, calcodeHM);

            SimpleDateFormat sdfO = new SimpleDateFormat("yyyy-MM-dd");  //original date format
            SimpleDateFormat sdfN = new SimpleDateFormat("MMddyyyy");    //new date format we will write out
            // alternate ID for district 017 in 1617
            String altID = "";
            if ((year.equals("1617")) && (lea.equals("017"))) {
                altID = (String)param.get("altID");
            }

            isInCodeStore progs = (isInCodeStore)param.get("programs");

            // programs holds a code store prepared by the caller. Each of the student's records in
            // it becomes one 050 row.
            if (progs.isInCodeStore(localid)) {
                PamsData progPD = progs.getRecords(sidno);
                if (progPD.first()) {
                    progPD.beforeFirst();
                    while (progPD.next()) {
                        codeStoreRecord csr = (codeStoreRecord)progPD.getObject("data");
                        // site joins the code-store record's district with the enrollment school
                        // passed in, not the record's own school. The record's own school appears
                        // only in the W10 message.
                        String site = csr.getCsdistrict() + school;
                        // Local codes P01-P14 map to six-character state program codes; other
                        // codes pass through unchanged.
                        String code = getStateProgramCode(csr.getCscode());
                        String startD = formatProgDate(csr.getCsbegindate(), calStartD, sdfO, sdfN);

                        // An empty start date, from an unparsable date, logs W10 but still writes
                        // the row, with the field padded to eight blanks.
                        if (startD.equals("")) {
                            Vector rowV = new Vector();
                            rowV.add(localid);
                            rowV.add(csr.getCsschool());
                            rowV.add(" ");
                            rowV.add("W10");
                            rowV.add("Program with no start date");
                            rowV.add(code);
                            warningPD.addRow(rowV);
                        }

                        StringBuilder row = new StringBuilder();

                        // Any other format leaves the row text empty, but the row is still added.
                        if ((format.equals("1718")) || (format.equals("1617"))) {
                            row.append(sys);
                            row.append(lea);
                            row.append(rectype);
                            // alternate ID for district 017 in 1617
                            if ((year.equals("1617")) && (lea.equals("017"))) {
                                row.append(StringUtil.rPad(altID, " ", 9));
                            } else {
                                row.append(StringUtil.rPad(localid, " ", 9));
                            }
                            row.append(StringUtil.rPad(stateID, " ", 10));
                            row.append(session);
                            row.append(site);
                            row.append(code);
                            row.append(StringUtil.rPad(startD, " ", 8));
                        }
                        Vector rowV = new Vector();
                        rowV.add(localid);
                        rowV.add(row.toString());
                        pd.addRow(rowV);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure logs W11 with the exception message and returns the rows built before
            // it.
            Vector rowV = new Vector();
            rowV.add(sidno);
            rowV.add(" ");
            rowV.add(" ");
            rowV.add("W11");
            rowV.add("Program Issue");
            rowV.add(e.getMessage());
            try {
                warningPD.addRow(rowV);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return pd;
    }

    /**
     * <p>
     * This method will compare the program enrollment date to the calendar start date. If the program enrollment date precedes the calendar start date, the calendar start date will be used as
     * the program enrollment date. Without a program enrollment date the calendar start date is returned as is.
     * </p>
     */
    private String formatProgDate(String adate, String calDate, SimpleDateFormat pgdate, SimpleDateFormat format1) {
        // Begin 2017-07-15 with calendar start 08102017 gives 08102017, while begin 2017-09-01
        // gives 09012017. A parse failure returns an empty string, which build050 reports as W10.
        String temp = "";//stays empty if a date cannot be parsed

        try {
            if ((adate != null) && (!adate.equals(""))) {
                Date progStart = pgdate.parse(adate);
                Date calStart = format1.parse(calDate);

                if (progStart.before(calStart)) {
                    temp = format1.format(calStart);
                } else {
                    temp = format1.format(progStart);
                }
            } else {
                temp = calDate;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * <p>
     * Information for disciplinary actions involving students
     * </p>
     * <ul>
     * <li><b>091 </b><i>- </i> Discipline Main record</li>
     * <li><b>092 </b><i>- </i> built per event by build092</li>
     * <li><b>007 </b><i>- </i> Incident for Discipline Events, built per event by build007</li>
     * <li><b>093 </b><i>- </i> Student Discipline Referral info, built per event by build007</li>
     * </ul>
     */
    private PamsData build091(HashMap param, String sidno, PCLDataLink dlink, miscManualTrans mmtEVI, miscManualTrans mmtINC,
        PamsData build092PD, miscManualTrans mmtADM_BUS, miscManualTrans mmtADM,
        PamsData build007PD, PamsData build093PD, miscManualTrans mmtLOC, PamsData errorPD, PamsData warningPD,
        boolean fixErrors) {

        // Returns rows of sidno and 091 text, one per distinct event. The 092, 007 and 093 rows go
        // into the tables passed in.
        PamsData pd = new PamsData();
        Vector headerV = new Vector();
        headerV.add("sidno");
        headerV.add("record091");
        pd.set_HEADER(headerV);

        // set option variables
        String FILE_FORMAT = "";
        String DISTRICT = "";
        String YEAR = "";
        boolean USE_SIS_SCHOOL = false;
        String AS_OF_DATE = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            String addr = StringUtil.scrub((String)param.get("usesis"));
            USE_SIS_SCHOOL = addr.equals("true");
        } catch (Exception e) {
            USE_SIS_SCHOOL = false;
        }
        // A read failure falls back to getCurrYear's date as the format. A blank value selects the
        // old layout below.
        try {
            FILE_FORMAT = StringUtil.scrub((String)param.get("format"));
        } catch (Exception e) {
            getCurrYear gcy = new getCurrYear(dlink.getConnection());
            FILE_FORMAT = gcy.getDate();
        }
        try {
            DISTRICT = StringUtil.scrub((String)param.get("district"));
        } catch (Exception e) {
        }
        try {
            YEAR = StringUtil.scrub((String)param.get("year"));
        } catch (Exception e) {
        }
        // A missing asofdate makes format throw, so today is used. Events on or after this date
        // are excluded.
        try {
            AS_OF_DATE = sdf.format(((Date)param.get("asofdate")));
        } catch (Exception e) {
            AS_OF_DATE = sdf.format(new Date());
        }

        // alternate ID for district 017 in 1617
        String altID = "";
        if ((YEAR.equals("1617")) && (DISTRICT.equals("017"))) {
            altID = (String)param.get("altID");
        }

        // set session based on year
        String session = "20" + YEAR.substring(0, 2) + "20" + YEAR.substring(2, 4);
        // 08/01 of the first year, e.g. 08/01/2017 for 1718, stands in the SQL for a missing
        // enrollment entry date.
        String EIGHT_ONE_DATE_STRING = "08/01/20" + YEAR.substring(0, 2);

        // quote-escaped values for the SQL text
        String sqlSidno = sidno == null ? null : sidno.replace("'", "''");
        String sqlDistrict = DISTRICT.replace("'", "''");
        String sqlYear = YEAR.replace("'", "''");
        String sqlEightOne = EIGHT_ONE_DATE_STRING.replace("'", "''");

        String sql = "select discipline.*,stssn,ststateid,btrim(stfname) as stfname,btrim(stlname) as stlname,";

        // The subquery finds the school of the enrollment that spans the event date. A missing
        // entry date counts from 1 August and a missing leave date runs to today; usesis prefers
        // stsisschool. Several matching enrollments make the subquery fail, which sends the whole
        // query to the catch below.
        if (USE_SIS_SCHOOL) {
            sql += "case when disisaction in ('3','7') then ";//actions 3 and 7: event date up to and including the leave date
            sql += "(select distinct (case when (stsisschool is not null and btrim(stsisschool)!='' ) then btrim(stsisschool) else btrim(stschool) end) as stschool from stu0001 where stsidno = disidno and didistrict=stdistrict and styear ='" + sqlYear + "' and((case when stedate is null then '" + sqlEightOne + "' else stedate end) <= dirdate and dirdate <= (case when stldate is null then current_date else stldate end))) ";
            sql += " else (select distinct (case when (stsisschool is not null and btrim(stsisschool)!='' ) then btrim(stsisschool) else btrim(stschool) end) as stschool from stu0001 where stsidno = disidno and didistrict=stdistrict and styear ='" + sqlYear + "' and((case when stedate is null then '" + sqlEightOne + "' else stedate end) <= dirdate and dirdate < (case when stldate is null then current_date else stldate end))) end as stschool ";//all other actions: event date before the leave date
        } else {
            sql += "case when disisaction in ('3','7') then ";//actions 3 and 7: event date up to and including the leave date
            sql += "(select distinct (btrim(stschool)) as stschool from stu0001 where stsidno = disidno and didistrict=stdistrict and styear ='" + sqlYear + "' and((case when stedate is null then '" + sqlEightOne + "' else stedate end) <= dirdate and dirdate <= (case when stldate is null then current_date else stldate end))) ";
            sql += " else (select distinct (btrim(stschool)) as stschool from stu0001 where stsidno = disidno and didistrict=stdistrict and styear ='" + sqlYear + "' and((case when stedate is null then '" + sqlEightOne + "' else stedate end) <= dirdate and dirdate < (case when stldate is null then current_date else stldate end))) end as stschool ";//all other actions: event date before the leave date
        }

        // Events need a first admin action, must fall within a type 10 calendar of their school or
        // of 700 for the year, must come before the as-of date, and must not be imported. Staff
        // names come from personalinfo, with backticks turned into apostrophes. The joins can
        // repeat an event; usedEvent collapses the repeats.
        sql += ",translate(btrim((select pelastname from personalinfo where pedistrict=didistrict and pesid=dicpstaffid)),'`','''') as cplastname, " +
            "translate(btrim((select pefirstname from personalinfo where pedistrict=didistrict and pesid=dicpstaffid)),'`','''') as cpfirstname " +
            " from discipline,calendar,stu0001 where disidno='" + sqlSidno + "' and didistrict='" + sqlDistrict + "' and diadact1 is not null and btrim(diadact1) != '' " +
            " and (clstart <= dirdate and clend >=dirdate  ) and cldistrict=didistrict and (clschool=dischool or clschool='700') and clyear='" + sqlYear + "' " +
            " and dirdate < '" + AS_OF_DATE + "' and (diisimport is null or diisimport = false) " +
            " and cltype='10' and stdistrict=didistrict and stsidno=disidno and styear=clyear order by dieventid";

        try {
            ResultSet rs = dlink.executeQuery(sql, false);

            // Each event produces one 091 row, up to five 092 rows and one 007 row, plus 093 rows
            // for reasons 35 and 36.
            if (rs.first()) {
                rs.beforeFirst();
                // event IDs already written
                HashMap usedEvent = new HashMap();

                while (rs.next()) {
                    String indicator = "SIS" + DISTRICT + "091";
                    String localid = StringUtil.rPad(StringUtil.scrub(rs.getString("disidno")), " ", 9);

                    // The state ID is padded to ten with blanks for 1516, 1617 and 1718; other
                    // formats use it unpadded.
                    String social = StringUtil.scrub(rs.getString("ststateid"));
                    if ((FILE_FORMAT.equals("1516")) || (FILE_FORMAT.equals("1617")) || (FILE_FORMAT.equals("1718"))) {
                        social = StringUtil.scrub(rs.getString("ststateid"));

                        // blank pad to 10
                        if ((social != null) && (social.length() < 10)) {
                            social += getBlanks(10 - social.length());
                        }
                    }

                    String lastname = StringUtil.scrub(rs.getString("stlname"));
                    String firstname = StringUtil.scrub(rs.getString("stfname"));

                    // Event IDs are zero-padded to ten, so 12345 becomes 0000012345. The padded
                    // value is also the usedEvent key.
                    String eventid = StringUtil.lPad(StringUtil.scrub(rs.getString("dieventid")), "0", 10);

                    String tempSite = StringUtil.scrub(rs.getString("stschool"));
                    if (tempSite.equals("")) { // no enrollment school found: warn and skip the event
                        tempSite = StringUtil.scrub(rs.getString("dischool"));
                        Vector rowV = new Vector();
                        rowV.add(localid);
                        rowV.add(tempSite);
                        rowV.add(lastname + "," + firstname);
                        rowV.add("W91");
                        rowV.add("Could not determine school of enrollment");
                        rowV.add(eventid);
                        warningPD.addRow(rowV);
                        continue;

                    } else {
                        // remap these school codes
                        if (DISTRICT.equals("011") && tempSite.equals("007")) {
                            tempSite = "001";
                        } else if (DISTRICT.equals("014") && tempSite.equals("005")) {
                            tempSite = "004";
                        }
                    }

                    // first weapon type that is set
                    String tempWeapon = StringUtil.scrub(rs.getString("diwtype"));
                    // The weapon is the first non-blank value among diwtype and diwtype1 to
                    // diwtype4.
                    if (tempWeapon.equals("")) {
                        tempWeapon = StringUtil.scrub(rs.getString("diwtype1"));
                    }
                    if (tempWeapon.equals("")) {
                        tempWeapon = StringUtil.scrub(rs.getString("diwtype2"));
                    }
                    if (tempWeapon.equals("")) {
                        tempWeapon = StringUtil.scrub(rs.getString("diwtype3"));
                    }
                    if (tempWeapon.equals("")) {
                        tempWeapon = StringUtil.scrub(rs.getString("diwtype4"));
                    }

                    String site = DISTRICT + tempSite;

                    // if there is an SIS incident, use it, ELSE use the translated incident code
                    String reason = !StringUtil.scrub(rs.getString("disisincident")).equals("") ? StringUtil.scrub(rs.getString("disisincident")) : translateINC(StringUtil.scrub(rs.getString("diicode1")).substring(0, Math.min(2, StringUtil.scrub(rs.getString("diicode1")).length())), mmtINC);

                    // reason is disisincident when present, else the first two characters of
                    // diicode1 translated through mmtINC. Weapon is sent only for reasons 13 and
                    // 30, left-padded to two. Reasons 14, 15 and 31 send other-weapon 99, and
                    // every other reason gets blanks.
                    String weapon = ((reason.equals("13")) || (reason.equals("30"))) ? StringUtil.lPad(tempWeapon, " ", 2) : "  ";

                    String oweapon = ((reason.equals("14")) || (reason.equals("15")) || (reason.equals("31"))) ? "99" : "  ";

                    String drug = " ";

                    String alc = " ";

                    // isBully returns six characters: 03 or 04 plus four flags for reasons 35 and
                    // 36, and six blanks for any other reason.
                    String bully = isBully(reason, StringUtil.scrub(rs.getString("dibully_incident")));

                    String witness = witnessCount(StringUtil.scrub(rs.getString("diwitnesslist")));
                    String evidence = getEvidence(StringUtil.scrub(rs.getString("dievidence")), mmtEVI);

                    String gang = " ";

                    String isHate = " ";

                    String hate = "  ";

                    // Parent contact is Y when any admin action is 02, 06, 56 or 57, or when the
                    // contact type is P, L, C or S.
                    String parent = isParentContact(StringUtil.scrub(rs.getString("diadact1")),
                        StringUtil.scrub(rs.getString("diadact2")),
                        StringUtil.scrub(rs.getString("diadact3")),
                        StringUtil.scrub(rs.getString("diadact4")),
                        StringUtil.scrub(rs.getString("ditcontype")));

                    String law = isReportLaw(StringUtil.scrub(rs.getString("diadact1")),
                        StringUtil.scrub(rs.getString("diadact2")),
                        StringUtil.scrub(rs.getString("diadact3")),
                        StringUtil.scrub(rs.getString("diadact4")));
                    String arrest = isArrest(StringUtil.scrub(rs.getString("diadact1")),
                        StringUtil.scrub(rs.getString("diadact2")),
                        StringUtil.scrub(rs.getString("diadact3")),
                        StringUtil.scrub(rs.getString("diadact4")));

                    String injury = "";
                    String treatment = "";
                    // Injury is Y for any injury text; treatment comes from the boolean column.
                    injury = StringUtil.scrub(rs.getString("diinjury")).equals("") ? "N" : "Y";

                    treatment = rs.getBoolean("dimedtreatment") ? "Y" : "N";


                    String tempMot = " ";
                    tempMot = StringUtil.scrub(rs.getString("dimotives")).equals("") ? "98" : StringUtil.scrub(rs.getString("dimotives"));
                    try {
                        Integer.parseInt(tempMot);
                    } catch (Exception e) {
                        tempMot = "98";
                    }

                    String motivation = "  ";

                    // in the 1718 format, condense these reasons to 50
                    if ((FILE_FORMAT.equals("1718"))) {
                        // The 1718 format folds reasons 22-29 and 32 into 50. build007 applies the
                        // same rule, so the 091 and 007 records agree.
                        if (reason.equals("22") || reason.equals("23") || reason.equals("24") || reason.equals("25") ||
                            reason.equals("26") || reason.equals("27") || reason.equals("28") || reason.equals("29") ||
                            reason.equals("32")) {
                            reason = "50";
                        }
                    }
                    // build the record
                    StringBuilder result = new StringBuilder();
                    // Formats other than 1516, 1617 and 1718 use the old layout, which has
                    // separate drug and alcohol fields. The new layout has a single blank there,
                    // so its rows are one character shorter.
                    if ((!FILE_FORMAT.equals("1516")) && (!FILE_FORMAT.equals("1617")) && (!FILE_FORMAT.equals("1718"))) {

                        // use old SIS format
                        result.append(indicator);
                        // alternate ID for district 017 in 1617
                        if ((YEAR.equals("1617")) && (DISTRICT.equals("017"))) {
                            result.append(StringUtil.rPad(altID, " ", 9));
                        } else {
                            result.append(StringUtil.rPad(localid, " ", 9));
                        }
                        result.append(social);
                        result.append(eventid);
                        result.append(session);
                        result.append(site);
                        result.append("01");
                        result.append(reason);
                        result.append(weapon);
                        result.append(oweapon);
                        result.append(drug);
                        result.append(alc);
                        result.append(bully);
                        result.append(witness);
                        result.append(evidence);
                        result.append(gang);
                        result.append(isHate);
                        result.append(hate);
                        result.append(parent);
                        result.append(law);
                        result.append(arrest);
                        result.append(injury);
                        result.append(treatment);
                        result.append(motivation);
                    } else {
                        // use new SIS format
                        result.append(indicator);
                        // alternate ID for district 017 in 1617
                        if ((YEAR.equals("1617")) && (DISTRICT.equals("017"))) {
                            result.append(StringUtil.rPad(altID, " ", 9));
                        } else {
                            result.append(StringUtil.rPad(localid, " ", 9));
                        }
                        result.append(social);
                        result.append(eventid);
                        result.append(session);
                        result.append(site);
                        result.append("01");
                        result.append(reason);
                        result.append(weapon);
                        result.append(oweapon);
                        result.append(" "); // blank instead of drug field
                        result.append(bully);
                        result.append(witness);
                        result.append(evidence);
                        result.append(gang);
                        result.append(isHate);
                        result.append(hate);
                        result.append(parent);
                        result.append(law);
                        result.append(arrest);
                        result.append(injury);
                        result.append(treatment);
                        result.append(motivation);
                    }
                    // usedEvent keeps only the first row of each event, so 092, 007 and 093 are
                    // built once per event even when the joins repeat it.
                    if (StringUtil.scrub((String)usedEvent.get(eventid)).equals("")) { // write each event only once
                        usedEvent.put(eventid, "true"); // we mark this record as seen

                        // result submission
                        Vector rowV = new Vector();
                        rowV.add(sidno);
                        rowV.add(result.toString());
                        pd.addRow(rowV);
                        // build the 092 records, one call per index 0-4
                        for (int i = 0; i < 5; i++) {
                            // Slots 0-3 are the four admin actions and slot 4 is the hearing
                            // action. Each call adds one 092 row or none.
                            build092(param, sidno, dlink, build092PD, DISTRICT, FILE_FORMAT,
                                rs, session, mmtADM, mmtADM_BUS, i, errorPD, warningPD, YEAR);
                        }
                        // This will write out the 007 AND the 093 records
                        build007(param, rs, build007PD, build093PD, DISTRICT, session, mmtINC, mmtLOC, dlink, YEAR, errorPD, warningPD, fixErrors);
                    }
                }
                rs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pd;
    }

    /**
     * Adds at most one 092 row for the given action slot of the event row that rs is on. It
     * returns without a row when the slot is blank, repeats an earlier slot's code, or is dated in
     * the future.
     */
    private void build092(HashMap param, String sidno, PCLDataLink dlink, PamsData resultPD, String district, String fileFormat, ResultSet rs, String session, miscManualTrans mmtADM, miscManualTrans mmtADM_BUS, int action, PamsData errorPD, PamsData warningPD, String year) {
        try {
            String actionC = "   ";
            String BLANK_DATE = "        ";
            String adminDate = BLANK_DATE;
            String start = BLANK_DATE;
            String end = BLANK_DATE;
            String indicator = "";
            String localid = "";
            String social = "";
            String eventid = "";
            String cpAuth = "";
            String cptype = "";
            String cplastname = "";
            String cpfirstname = "";
            String manDate = "        ";
            String disRelate = "N";
            String minutes = "      ";
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMddyyyy");
            String altSite = "";
            String tempfirstname;
            String templastname;
            boolean bus = StringUtil.scrub(rs.getString("dibus")).equals("Y");
            boolean isHearing = false;

            // Bus events translate admin actions through mmtADM_BUS and others through mmtADM, so
            // the same local action can report a different state code.
            miscManualTrans mmt = bus ? mmtADM_BUS : mmtADM;


            Date realAdminDate = null, schoolEnd = null, tempEnd = null;
            // action 0-3 reports diadact1 to diadact4 with that slot's action date; action 4
            // reports the hearing code disisaction. A slot is skipped when it is blank or its
            // state code equals an earlier slot's, so each distinct action is sent once per event.
            switch (action) {
                case 0:
                    if (StringUtil.scrub(rs.getString("diadact1")).equals("")) {
                        return;
                    }
                    try {
                        actionC = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact1")));

                        // realAdminDate keeps the real date for the future-date check near the
                        // end, even after adminDate is blanked for some codes.
                        adminDate = (rs.getDate("diact1date") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diact1date").getTime())));
                        if (rs.getDate("diact1date") != null) {
                            realAdminDate = new Date(rs.getDate("diact1date").getTime());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                case 1:
                    if (StringUtil.scrub(rs.getString("diadact2")).equals("")) {
                        return;
                    }
                    try {
                        String temp = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact1")));
                        actionC = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact2")));

                        if (actionC.equals(temp)) {
                            return;
                        }
                        if (rs.getDate("diact2date") != null) {
                            realAdminDate = new Date(rs.getDate("diact2date").getTime());
                        }

                        adminDate = (rs.getDate("diact2date") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diact2date").getTime())));

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                case 2:
                    if (StringUtil.scrub(rs.getString("diadact3")).equals("")) {
                        return;
                    }
                    try {
                        String temp = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact1")));
                        String temp2 = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact2")));
                        actionC = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact3")));

                        if (actionC.equals(temp) || actionC.equals(temp2)) {
                            return;
                        }
                        if (rs.getDate("diact3date") != null) {
                            realAdminDate = new Date(rs.getDate("diact3date").getTime());
                        }

                        adminDate = (rs.getDate("diact3date") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diact3date").getTime())));

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                case 3:
                    if (StringUtil.scrub(rs.getString("diadact4")).equals("")) {
                        return;
                    }
                    try {
                        String temp = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact1")));
                        String temp2 = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact2")));
                        String temp3 = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact3")));
                        actionC = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact4")));

                        if (actionC.equals(temp) || actionC.equals(temp2) || actionC.equals(temp3)) {
                            return;
                        }
                        if (rs.getDate("diact4date") != null) {
                            realAdminDate = new Date(rs.getDate("diact4date").getTime());
                        }

                        adminDate = (rs.getDate("diact4date") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diact4date").getTime())));

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                case 4: //this one is hearing
                    if (StringUtil.scrub(rs.getString("disisaction")).equals("")) {
                        return;
                    }
                    try {
                        String temp = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact1")));
                        String temp2 = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact2")));
                        String temp3 = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact3")));
                        String temp4 = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact4")));
                        // The hearing code is zero-padded to three, so 2 gives 002. Code 001 is
                        // never sent, and isHearing makes the alternate site the expulsion one.
                        actionC = StringUtil.lPad(StringUtil.scrub(rs.getString("disisaction")), "0", 3);

                        if (actionC.equals("001")) {
                            return;
                        }
                        isHearing = true;
                        if (actionC.equals(temp) || actionC.equals(temp2) || actionC.equals(temp3) || actionC.equals(temp4)) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                default:
                    return;

            }
            indicator = "SIS" + district + "092";

            localid = StringUtil.rPad(StringUtil.scrub(rs.getString("disidno")), " ", 9);

            social = StringUtil.scrub(rs.getString("ststateid"));
            if (fileFormat.equals("1516") || fileFormat.equals("1617") || fileFormat.equals("1718")) {
                social = StringUtil.scrub(rs.getString("ststateid"));
                if (social != null && social.length() < 10) {
                    social += getBlanks(10 - social.length());
                }
            }
            eventid = StringUtil.lPad(StringUtil.scrub(rs.getString("dieventid")), "0", 10);
            // cpAuth is Y or N only for 180, from dithirdpartycp. cptype and the staff names are
            // filled only for 180, 090, 095 and 100, and are blanks otherwise.
            cpAuth = (actionC.equals("180") ? (rs.getBoolean("dithirdpartycp") ? "Y" : "N") : " ");
            cptype = (actionC.equals("180") || actionC.equals("090") || actionC.equals("095") || actionC.equals("100") ? getCPTitle(StringUtil.scrub(rs.getString("dicptitle"))) : "  ");
            templastname = StringUtil.scrub(rs.getString("cplastname"));
            tempfirstname = StringUtil.scrub(rs.getString("cpfirstname"));

            if (!templastname.equals("")) {
                templastname = templastname.replace("`", "'");
            }
            if (!tempfirstname.equals("")) {
                tempfirstname = tempfirstname.replace("`", "'");
            }
            // Names are padded to 20 and 15 characters, so the record keeps its width when they
            // are blank.
            cplastname = (actionC.equals("180") || actionC.equals("090") || actionC.equals("095") || actionC.equals("100") ? StringUtil.rPad(templastname, " ", 20) : StringUtil.lPad("", " ", 20));

            cpfirstname = (actionC.equals("180") || actionC.equals("090") || actionC.equals("095") || actionC.equals("100") ? StringUtil.rPad(tempfirstname, " ", 15) : StringUtil.lPad("", " ", 15));

            manDate = (rs.getDate("dimanhearingdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("dimanhearingdate").getTime())));

            disRelate = (rs.getBoolean("didisabilityrel") ? "Y" : "N");

            // Minutes removed are sent only for the first admin action, zero-padded to six (45
            // gives 000045); other slots send 000000.
            minutes = (action == 0 ? StringUtil.lPad(StringUtil.scrub(rs.getString("diminremoved")), "0", 6) : StringUtil.lPad("", "0", 6));

            // Each alternate site is the district plus the stored site, or six blanks.
            String adAltSite = (StringUtil.scrub(rs.getString("diadaltsite")).equals("") ? "      " : district + StringUtil.scrub(rs.getString("diadaltsite")));
            String exAltSite = (StringUtil.scrub(rs.getString("diexaltsite")).equals("") ? "      " : district + StringUtil.scrub(rs.getString("diexaltsite")));

            // For 002, 004 and 006, the hearing slot uses the expulsion dates diexphdate and
            // diexprdate, and other slots use their own from and to dates. 003, 005 and 007 always
            // use the expulsion dates, and 070 uses the bus dates. Each of these, and 130, blanks
            // the admin date.
            if (actionC.equals("002")) {
                if (action == 4) {
                    start = (rs.getDate("diexphdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexphdate").getTime())));
                    end = (rs.getDate("diexprdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexprdate").getTime())));

                } else {
                    start = (rs.getDate("diofromdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diofromdate").getTime())));
                    end = (rs.getDate("diotodate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diotodate").getTime())));

                }
                adminDate = BLANK_DATE;
            } else if (actionC.equals("003")) {
                start = (rs.getDate("diexphdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexphdate").getTime())));
                end = (rs.getDate("diexprdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexprdate").getTime())));
                adminDate = BLANK_DATE;
            } else if (actionC.equals("004")) {
                if (action == 4) {
                    start = (rs.getDate("diexphdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexphdate").getTime())));
                    end = (rs.getDate("diexprdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexprdate").getTime())));

                } else {
                    start = (rs.getDate("difromdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("difromdate").getTime())));
                    end = (rs.getDate("ditodate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("ditodate").getTime())));
                }
                adminDate = BLANK_DATE;
            } else if (actionC.equals("005")) {
                start = (rs.getDate("diexphdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexphdate").getTime())));
                end = (rs.getDate("diexprdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexprdate").getTime())));
                adminDate = BLANK_DATE;
            } else if (actionC.equals("006")) {
                if (action == 4) {
                    start = (rs.getDate("diexphdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexphdate").getTime())));
                    end = (rs.getDate("diexprdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexprdate").getTime())));
                } else {
                    start = (rs.getDate("difromdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("difromdate").getTime())));
                    end = (rs.getDate("ditodate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("ditodate").getTime())));
                }
                adminDate = BLANK_DATE;
            } else if (actionC.equals("007")) {
                start = (rs.getDate("diexphdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexphdate").getTime())));
                end = (rs.getDate("diexprdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexprdate").getTime())));
                adminDate = BLANK_DATE;
            } else if (actionC.equals("070")) {
                start = (rs.getDate("dibusstart") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("dibusstart").getTime())));
                end = (rs.getDate("dibusend") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("dibusend").getTime())));
                adminDate = BLANK_DATE;
            } else if (actionC.equals("130")) {
                adminDate = BLANK_DATE;
            }

            // Only 006, 007 and 010 carry an alternate site: the expulsion one for a hearing,
            // otherwise the admin one.
            if (actionC.equals("006") || actionC.equals("007") || actionC.equals("010")) {

                if (isHearing) {
                    altSite = exAltSite;
                    if (StringUtil.scrub(altSite).equals("")) {
                    }
                } else {
                    altSite = adAltSite;
                    if (StringUtil.scrub(altSite).equals("")) {
                    }

                }
            } else {
                altSite = "      ";
            }
            // For 002, 004 and 006, an end date after the school calendar's end becomes the day
            // after that end: end 06/15/2018 with calendar end 05/25/2018 gives 05262018. A blank
            // end fails to parse and stays blank.
            if (actionC.equals("002") || actionC.equals("004") || actionC.equals("006")) {
                try {
                    tempEnd = dateFormat.parse(end);

                    HashMap calcode = (HashMap) param.get("calcodes");
                    String schoolDate = getCalEndDate(getCalendarCode(StringUtil.scrub(rs.getString("dischool")), StringUtil.scrub(rs.getString("digrade")), calcode), calcode);

                    schoolEnd = dateFormat.parse(schoolDate);

                    // an end past the school calendar's end is moved to the day after it
                    if (tempEnd.after(schoolEnd)) {
                        GregorianCalendar endGC = new GregorianCalendar();
                        endGC.setTime(schoolEnd);
                        endGC.add(GregorianCalendar.DATE, 1);

                        end = dateFormat.format(endGC.getTime());
                    }

                } catch (Exception e) {

                }

            }
            // An action dated after now is not sent.
            if (realAdminDate != null) {
                if (realAdminDate.getTime() > (new Date()).getTime()) {
                    return;
                }

            }

            String altID = "";
            if (year.equals("1617") && district.equals("017")) {
                altID = (String) param.get("altID");
            }

            // District 017 reports alternate sites 017540 to 017543 as 017900.
            if(district.equals("017")&&(altSite.equals("017540")||altSite.equals("017541")||altSite.equals("017542")||altSite.equals("017543"))){
            altSite = "017900";}
            StringBuilder temp092 = new StringBuilder();
            // Action 000 writes 77 blanks for start, end, admin date, cpAuth, cptype, both names,
            // hearing date, disability flag and minutes (8+8+8+1+2+20+15+8+1+6). This keeps the
            // alternate site at the same position as in other rows.
            if (actionC.equals("000")) {
                temp092.append(indicator);
                if (year.equals("1617") && district.equals("017")) {
                    temp092.append(StringUtil.rPad(altID, " ", 9));
                } else {
                    temp092.append(localid);
                }
                temp092.append(social);
                temp092.append(eventid);
                temp092.append(session);
                temp092.append(actionC);
                temp092.append(StringUtil.rPad("", " ", 77));
                temp092.append(altSite);

            } else {

                temp092.append(indicator);
                if (year.equals("1617") && district.equals("017")) {
                    temp092.append(StringUtil.rPad(altID, " ", 9));
                } else {
                    temp092.append(localid);
                }
                temp092.append(social);
                temp092.append(eventid);
                temp092.append(session);
                temp092.append(actionC);
                temp092.append(start);
                temp092.append(end);
                temp092.append(adminDate);
                temp092.append(cpAuth);
                temp092.append(cptype);
                temp092.append(cplastname.replaceAll("`", "'"));
                temp092.append(cpfirstname);
                temp092.append(manDate);
                temp092.append(disRelate);
                temp092.append(minutes);
                temp092.append(altSite);

            }

            Vector rowV = new Vector();
            rowV.add(sidno);
            rowV.add(temp092.toString());
            resultPD.addRow(rowV);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one 093 row per student victim of the event to build093PD.
     */
    private void build093(HashMap param, PCLDataLink dlink, String district, String year, String eventID, PamsData build093PD, PamsData errorPD, PamsData warningPD) {
        if (StringUtil.scrub(eventID).equals("")) {
        }
        boolean useSisSchool = false;
        String row = "";
        String vindicator;
        String veventid;
        String victimid = "";
        String vrace;
        String vgender = "";
        String vgrade;
        String vage = "";
        String vsite, vtype;
        Date asofdate = null;
        String vinjury;
        String vcounsel;
        String vcontact;
        String vother;
        String vmedical;

        String session = "20" + year.substring(0, 2) + "20" + year.substring(2, 4);


        // 08/01 of the first year stands in for a missing entry date in the school subquery.
        String EIGHT_ONE_DATE_STRING = "08/01/20" + year.substring(0, 2);
        String eventKey;
        try {
            // The event ID goes into the SQL unquoted, so it must parse as a number. Leading zeros
            // are dropped (00123 becomes 123), and a non-number ends the method.
            eventKey = String.valueOf(Long.parseLong(StringUtil.scrub(eventID)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        String yearLiteral = quoteLiteral(year);
        String dateLiteral = quoteLiteral(EIGHT_ONE_DATE_STRING);
        try {
            String usesisValue = StringUtil.scrub((String) param.get("usesis"));
            useSisSchool = usesisValue.equals("true");
        } catch (Exception e) {
            useSisSchool = false;
        }
        try {
            // A missing asofdate stays null here; it reaches only getGradeLvl, which passes it to
            // the IEP lookup.
            asofdate = (Date) param.get("asofdate");
        } catch (Exception e) {

            asofdate = new Date();
        }
        // distinct on (visidno) keeps one row per victim. Only victim types 01, 02 or blank are
        // read here; staff types are read in build093Staff.
        String sql = "select distinct on (visidno) victim.*,"
                + "date_part('years',age(stbirthdate)) as age,stgender,stgrade,stethnic,stsethnic,";

        // The school subquery mirrors build091's: it finds the enrollment spanning the event date,
        // with usesis preferring stsisschool. Several matches raise the error handled in the
        // catch.
        if (useSisSchool) {

            sql += " (select distinct (case when (stsisschool is not null and btrim(stsisschool)!='' ) then btrim(stsisschool) else btrim(stschool) end) as stschool from stu0001 where stsidno = visidno and didistrict=stdistrict and styear ='" + yearLiteral + "' and((case when stedate is null then '" + dateLiteral + "' else stedate end) <= dirdate and dirdate < (case when stldate is null then current_date else stldate end))) as dischool,";
        } else {

            sql += " (select distinct (btrim(stschool)) as stschool from stu0001 where stsidno = visidno and didistrict=stdistrict and styear ='" + yearLiteral + "' and((case when stedate is null then '" + dateLiteral + "' else stedate end) <= dirdate and dirdate < (case when stldate is null then current_date else stldate end))) as dischool,";
        }

        // Victims must have an enrollment spanning the event date in the victim's year and
        // district.
        sql += "dirdate as eventdate from victim,stu0001,discipline where styear=viyear and vidistrict=stdistrict "
                + "and stsidno=visidno and ((stedate is null or stedate <= dirdate) and (stldate is null or stldate > dirdate)) "
                + "and didistrict=stdistrict and dieventid=vieventid and vidistrict='" + quoteLiteral(district) + "' and viyear='" + yearLiteral + "' and vieventid=" + eventKey + " and (vitype='01' or vitype='02' or vitype is null or btrim(vitype)='') order by visidno";


        try {
            ResultSet rs = dlink.executeQuery(sql, false);

            if (rs.first()) {
                rs.beforeFirst();
                HashMap usedVictims = new HashMap();
                while (rs.next()) {
                    vindicator = "SIS" + district + "093";
                    veventid = StringUtil.lPad(StringUtil.scrub(rs.getString("vieventid")), "0", 10);
                    // victimID builds the transposed victim ID from the district and the student
                    // ID.
                    victimid = victimID(StringUtil.scrub(rs.getString("vidistrict")), StringUtil.scrub(rs.getString("visidno")), true);

                    // The enrollment school wins; the school stored on the victim row is the
                    // fallback.
                    vsite = (StringUtil.scrub(rs.getString("dischool")).equals("") ? StringUtil.scrub(rs.getString("vischool")) : StringUtil.scrub(rs.getString("dischool")));
                    vtype = StringUtil.scrub(rs.getString("vitype"));
                    // A blank victim type is sent as 01.
                    if (vtype == null || vtype.equals("")) {
                        vtype = "01";
                    }
                    String age = StringUtil.scrub(rs.getString("age"));

                    // Age is zero-padded to three, so 9 gives 009.
                    vage = StringUtil.lPad(age, "0", 3);

                    vgender = StringUtil.scrub(rs.getString("stgender"));

                    rs.getDate("eventDate");

                    // stgrade is zero-padded to two first, so getGradeLvl sees codes such as 09
                    // rather than 9.
                    vgrade = getGradeLvl(StringUtil.scrub(rs.getString("visidno")), StringUtil.lPad(StringUtil.scrub(rs.getString("stgrade")), "0", 2), param, age, dlink, asofdate, errorPD);
                    vrace = translateRace(StringUtil.scrub(rs.getString("stethnic")), StringUtil.scrub(rs.getString("stsethnic")));
                    vcontact = (rs.getDate("viparent_contact_date") != null ? "Y" : "N");
                    vcounsel = (rs.getBoolean("vicounseling") ? "Y" : "N");
                    vother = (rs.getBoolean("viothersupport") ? "Y" : "N");
                    // Injury defaults to 00. A numeric two-character prefix of viinjury replaces
                    // it; anything shorter or non-numeric keeps 00.
                    vinjury = "00";
                    String temp = StringUtil.scrub(rs.getString("viinjury"));
                    if (!temp.equals("")) {
                        try {
                            // only a numeric two-character prefix is accepted as the injury code
                            Integer.parseInt(temp.substring(0, 2));

                            vinjury = temp.substring(0, 2);
                        } catch (Exception e) {
                            vinjury = "00";
                        }
                    }

                    vmedical = (rs.getBoolean("vimedtreatment") ? "Y" : "N");

                    // usedVictims keeps one row per victim ID within this event.
                    if (StringUtil.scrub((String) usedVictims.get(victimid)).equals("")) {
                        usedVictims.put(victimid, "true");
                        // Fields are joined without padding, so each must already hold its fixed
                        // width.
                        row = vindicator + veventid + victimid + session + district + vsite + vtype + vage + vgender + vgrade + vrace + vcontact + vcounsel + vother + vinjury + vmedical;

                        Vector rowV = new Vector();
                        rowV.add(victimid);
                        rowV.add(row);
                        build093PD.addRow(rowV);
                    }
                }
            }
        } catch (Exception e) {
            // A victim with overlapping enrollments makes the school subquery return several rows.
            // That error message sends the event to handleVictimMultiEnroll instead of printing
            // the trace.
            if(e.getMessage().contains(" more than one row returned by a subquery") ){
                handleVictimMultiEnroll(eventID,dlink,year);
            }else{
            e.printStackTrace();}
        }
    }

    /**
     * Escapes text for a single-quoted SQL literal by doubling backslashes and quotes, so O'Neil
     * becomes O''Neil. null stays null, and callers still add the surrounding quotes.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Writes 093 rows for staff victims of an event (types 10, 13 and 15) into the same table as
     * student victims. Age, sex and race come from personalinfo.
     */
    private void build093Staff(
            PCLDataLink dlink,
            String district,
            String year,
            String eventID,
            String session,
            PamsData build093PD,
            PamsData errorPD,
            PamsData warningPD
            ){
        // curYear is the first four characters of session, e.g. 2017 for 20172018, and is matched
        // against pesitpos schoolyr.
        String curYear = session.substring(0,4);
        String sql = "select distinct on (visidno) victim.*,date_part('years',age(pebirthdate)) as age,pesex,perace1,perace2,perace3,perace4,perace5,";
        // The school is the staff member's site flagged Y for that year.
        sql += "(select distinct site from pesitpos where schoolyr='"+curYear+"' and siteflag='Y' and ref="
                + "(select recnum from personalinfo where pedistrict='"+district+"' and pesid=visidno)) as dischool,";
        sql += "dirdate as eventdate from victim,personalinfo,discipline where vidistrict=pedistrict and pesid=visidno " +
                "and (diisimport is null or diisimport = false) and " +
                "didistrict=vidistrict and dieventid=vieventid and " +
                "vidistrict='"+district+"' and viyear='"+year+"' and " +
                "vieventid="+eventID+" " +
                "and (vitype='10' or vitype='13' or vitype ='15') order by visidno";
        try{
            ResultSet rs = dlink.executeQuery(sql,false);
            if (rs.first()){
                rs.beforeFirst();
                HashMap usedVictims = new HashMap();
                while(rs.next()){
                    String vindicator = "SIS" +district+"093";    //indicator            
                    String veventid = StringUtil.lPad(StringUtil.scrub(rs.getString("vieventid")),"0",10);
                    // Staff IDs go through victimID with student set to false, which pads them
                    // with 9s to ten characters before transposing.
                    String victimid = victimID(StringUtil.scrub(rs.getString("vidistrict")),StringUtil.scrub(rs.getString("visidno")),false);
                    // A six-character site keeps its last three characters, so 012345 gives 345;
                    // anything else is sent as 700.
                    String vsite = StringUtil.scrub(rs.getString("dischool")).length() == 6 ? StringUtil.scrub(rs.getString("dischool")).substring(3) : "700";
                    String vtype = StringUtil.scrub(rs.getString("vitype"));
                    String vage = StringUtil.lPad(StringUtil.scrub(rs.getString("age")),"0",3);
                    String vgender = StringUtil.scrub(rs.getString("pesex"));
                    String vgrade = "00";  // DEFAULT 00 for staff
                    // The five race columns are joined with commas for getStaffRace.
                    String vrace = getStaffRace(StringUtil.scrub(rs.getString("perace1"))+","+StringUtil.scrub(rs.getString("perace2"))
                        +","+StringUtil.scrub(rs.getString("perace3"))+","+StringUtil.scrub(rs.getString("perace4"))
                        +","+StringUtil.scrub(rs.getString("perace5")));
                    
                    if (vrace.equals("NNNNNN")){
                        String dText = "<Error> Could not determine race code for staff victim event:" +
                                veventid + " sidno:"+StringUtil.scrub(rs.getString("visidno"))+" - "+
                                StringUtil.scrub(rs.getString("vilname")) + ","+
                                StringUtil.scrub(rs.getString("vifname"))+"\n";
                    }
                    String vcontact = (rs.getDate("viparent_contact_date") != null) ? "Y" : "N" ;
                    String vcounsel = (rs.getBoolean("vicounseling")) ? "Y" : "N";
                    String vother = (rs.getBoolean("viothersupport")) ? "Y" : "N";
                    String vinjury = "00";
                    String temp = StringUtil.scrub(rs.getString("viinjury"));
                    if (!temp.equals("")){
                        try{
                            int i = Integer.parseInt(temp.substring(0,2));
                            vinjury = temp.substring(0,2);
                        }catch(Exception e){
                            vinjury = "00";
                        }
                    }
                    String vmedical = (rs.getBoolean("vimedtreatment")) ? "Y" : "N";
                    if (StringUtil.scrub((String)usedVictims.get(victimid)).equals("")){
                        usedVictims.put(victimid,"true");
                        String row =
                                vindicator
                                + veventid     //10
                                + victimid
                                + session      //8
                                + district
                                + vsite        //3
                                + vtype
                                + vage         //3
                                + vgender      //1
                                + vgrade      //2
                                + vrace
                                + vcontact    //1
                                + vcounsel     //1
                                + vother      //1
                                + vinjury     //2
                                + vmedical;    //1
                        Vector rowV = new Vector();
                        rowV.add(victimid);
                        rowV.add(row);
                        build093PD.addRow(rowV);
                    }
                    
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            // On failure, the SQL is printed to standard output after the trace.
            System.out.println("<093 SQL> "+sql);
        }
    }

    /**
     * Returns one 110 row per distinct site and section the student is scheduled in on the class
     * date, read from schedprd and schedulechange.
     */
    private PamsData build110(
            HashMap param,
            String sidno,
            PCLDataLink dlink,
            PamsData errorPD,
            PamsData warningPD,
            boolean fixErrors,
            Vector progSites,
            boolean send110
            ){
        PamsData pd = new PamsData();
        Vector headerV = new Vector();
        headerV.add("sidno");
        headerV.add("record110");
        pd.set_HEADER(headerV);
        String firstname ="";
        String lastname ="";
        String tempSite ="";
        try{
            // With send110 false, the empty table is returned at once, before any query.
            if (!send110) return pd;
            String year = (String)param.get("year");
            String district = (String)param.get("district");
            String stateID = "";
            String system = "SIS";
            String type = "110";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date asofdate = null;
            Date classasofdate = null;
            boolean useSISsch = false;
            boolean sendVoc = false;
            boolean useOCTMS = false;
            String _RESOURCE = "resource";
            String _OCT_RESOURCE = "resourceoct";
            String resource = _RESOURCE;
            
            try{
                asofdate = (Date)param.get("asofdate");
            }catch(Exception e){
                asofdate = new Date();
            }
            String asofdateString = sdf.format(asofdate);
            try{
                classasofdate = (Date)param.get("classDI");
                if (classasofdate == null) classasofdate = new Date();
            }catch(Exception e){
                classasofdate = new Date();
            }
            // classDI is the class date: only enrollments active on it are read, and sections are
            // judged against it. When missing, it is today.
            String classD = sdf.format(classasofdate);
            
            try{
                String addr = StringUtil.scrub((String)param.get("usesis"));
                useSISsch = addr.equals("true");
            }catch(Exception e){
                useSISsch = false;
            }
            
            try{
                String tmp = StringUtil.scrub((String) param.get("vocational"));
                sendVoc = tmp.equals("true");
            }catch(Exception e){
                sendVoc = false;
            }
            try{
                String addr = StringUtil.scrub((String)param.get("oct1"));
                useOCTMS = addr.equals("true");
                // oct1 "true" reads sections from resourceoct instead of resource.
                if (useOCTMS)resource = _OCT_RESOURCE;
            }catch(Exception e){
                useOCTMS = false;
            }

            String session = "20" + year.substring(0,2) + "20" + year.substring(2,4);

            // Enrollments active on the class date have an entry on or before it (or none) and a
            // leave after it (or none), newest leave first. site prefers stsisschool when it is
            // not blank.
            String sql1 = "select ststateid,stschool,stsisschool,case when (stsisschool is not null and trim(stsisschool)!='') " +
            "then stsisschool else stschool end as site,stedate,stldate," +
            "stfname,stlname from stu0001 where styear='"+quoteLiteral(year)+"' and stdistrict='"+quoteLiteral(district)+"' and stsidno='"+quoteLiteral(sidno)+"' " +
            "and (stedate < '"+classD+"' or stedate = '"+classD+"' or stedate is null) and (stldate > '"+classD+"' or stldate is null) " +
            "order by stldate desc,stedate";

            // This query joins schedprd sections to their resource section and course. sql3 reads
            // the same from schedulechange, with change start and drop dates. Both queries are
            // narrowed to one school below.
            String sql2 = "select scsidno,scschool,scsec,scscheddate,scdropdate,revocdistrict,revocschool," +
            "cocorcode,cogroup,scchangestartdate,rereportsec from schedprd,"+resource+",courses where " +
            "couuid=recourseuuid and scyear='"+quoteLiteral(year)+"' and scdistrict='"+quoteLiteral(district)+"' " +
            "and scsidno='"+quoteLiteral(sidno)+"' and reyear=scyear and redistrict=scdistrict and reschool=scschool " +
            "and resection=scsec and (scsec is not null and trim(scsec)!='')";

            String sql3 = "select scsidno,scschool,scsec,scscheddate,scdropdate,revocdistrict,revocschool," +
            "cocorcode,cogroup,scchangestartdate,scchangedropdate,rereportsec from schedulechange," +
            ""+resource+",courses where couuid=recourseuuid and scyear='"+quoteLiteral(year)+"' and scdistrict='"+quoteLiteral(district)+"' " +
            "and scsidno='"+quoteLiteral(sidno)+"' and reyear=scyear and redistrict=scdistrict and " +
            "reschool = scschool and resection=scsec and (scsec is not null and trim(scsec)!='')"; 
            
            // usedSections is keyed on site plus section, so each pair is sent once across
            // enrollments and across both queries.
            HashMap usedSections = new HashMap();
            
            
            PamsData goodData = new PamsData();
            Vector gdHeader = new Vector();
            gdHeader.add("site");
            gdHeader.add("section");
            goodData.set_HEADER(gdHeader);
            
            // progSites lists sites that, with usesis, are reported as the enrollment site
            // instead.
            if (progSites == null) progSites = new Vector();
            ResultSet stuRS = dlink.executeQuery(sql1);
            if (stuRS.first()){
                stuRS.beforeFirst();
                while(stuRS.next()){
                    // With usesis, the enrollment site uses stsisschool when set, but schedules
                    // are still looked up by stschool.
                    String site = (useSISsch) ? district + StringUtil.scrub(stuRS.getString("site"))
                    : district + StringUtil.scrub(stuRS.getString("stschool"));
                    String school = StringUtil.scrub(stuRS.getString("stschool"));
                    stateID = StringUtil.scrub(stuRS.getString("ststateid"));
                    tempSite = school;
                    firstname = StringUtil.scrub(stuRS.getString("stfname"));
                    lastname = StringUtil.scrub(stuRS.getString("stlname"));
                    String schoolSql2 = sql2 + " and scschool='"+school+"'";
                    ResultSet rs2 = dlink.executeQuery(schoolSql2);
                    if (rs2.first()){
                        rs2.beforeFirst();
                        while(rs2.next()){
                            String section = StringUtil.scrub(rs2.getString("scsec"));
                            String repsection = StringUtil.scrub(rs2.getString("rereportsec"));
                            String vocDis = StringUtil.scrub(rs2.getString("revocdistrict"));
                            String vocSch = StringUtil.scrub(rs2.getString("revocschool"));
                            String vocSite = vocDis+vocSch;
                            String useSite = site;
                            Date schedD = rs2.getDate("scscheddate");
                            Date schedD2  = rs2.getDate("scchangestartdate");
                            String coursecode = StringUtil.scrub(rs2.getString("cocorcode"));
                            String coursegroup = StringUtil.scrub(rs2.getString("cogroup"));
                            // A change start date replaces the schedule date. Course 999999 is
                            // never sent, and a report section replaces the section.
                            if (schedD2 != null){
                                schedD = schedD2;
                            }
                            if (coursecode.equals("999999")) continue;
                            if (!repsection.equals("")) section = repsection;
                            // A schedprd section is sent when it starts on or before the class
                            // date or has no start date. Course group 8 is always sent when
                            // vocational is on.
                            if ((sendVoc && coursegroup.equals("8")) || (schedD == null || !schedD.after(classasofdate))){
                                // A section taught at another vocational site reports that site.
                                // Within the same district, the resource row at the vocational
                                // school may point to a further site, which is then used; only one
                                // such step is followed.
                                if (!(district+school).equals(vocSite)) {
                                    useSite = vocSite;
                                    if (vocDis.equals(district)){
                                        String vocSQL = "select * from " + resource + " where reyear='"+year+"' and reschool='"+vocSch+"'"+
                                        " and resection='"+section+"' and redistrict='"+district+"'";
                                        ResultSet vocRS = dlink.executeQuery(vocSQL);
                                        if (vocRS.first()){
                                            String voc2SCH = StringUtil.scrub(vocRS.getString("revocschool"));
                                            String voc2DIS = StringUtil.scrub(vocRS.getString("revocdistrict"));
                                            if (!vocSch.equals(voc2SCH)){
                                                useSite = voc2DIS+voc2SCH;
                                            }
                                        }
                                        vocRS.close();
                                    }
                                }
                                // With usesis, a site in progSites is reported as the enrollment
                                // site.
                                if (useSISsch && progSites.contains(useSite)){
                                    useSite = site;
                                }
                                if (!usedSections.containsKey(useSite+section)){
                                    usedSections.put(useSite+section,useSite+section);
                                    Vector rowV = new Vector();
                                    rowV.add(useSite);
                                    rowV.add(section);
                                    goodData.addRow(rowV);
                                }
                            }
                        }
                    }
                    
                    String schoolSql3 = sql3 + " and scschool='"+school+"'";
                    ResultSet rs3 = dlink.executeQuery(schoolSql3);
                    if (rs3.first()) {
                        rs3.beforeFirst();
                        while(rs3.next()){
                            String section = StringUtil.scrub(rs3.getString("scsec"));
                            String repsection = StringUtil.scrub(rs3.getString("rereportsec"));
                            String vocDis = StringUtil.scrub(rs3.getString("revocdistrict"));
                            String vocSch = StringUtil.scrub(rs3.getString("revocschool"));
                            String vocSite = vocDis+vocSch;
                            String useSite = site;
                            Date schedD = rs3.getDate("scscheddate");
                            Date schedD2  = rs3.getDate("scchangestartdate");
                            Date dropD = rs3.getDate("scdropdate");
                            Date dropD2 = rs3.getDate("scchangedropdate");
                            String coursecode = StringUtil.scrub(rs3.getString("cocorcode"));
                            String coursegroup = StringUtil.scrub(rs3.getString("cogroup"));
                            if (dropD2 != null) dropD = dropD2;
                            if (schedD2 != null) schedD = schedD2;
                            if (coursecode.equals("999999")) continue;
                            if (!repsection.equals("")) section = repsection;
                            
                            // schedulechange sections need no drop date or one after the class
                            // date, and a start on or before it. Course group 8 with vocational on
                            // is always sent.
                            if (((dropD == null || dropD.after(classasofdate))
                            && (schedD == null || schedD.equals(classasofdate) || schedD.before(classasofdate)))
                            || (sendVoc && coursegroup.equals("8"))
                            ){
                                if (!(district+school).equals(vocSite)) {
                                    useSite = vocSite;
                                    if (vocDis.equals(district)){
                                        String vocSQL = "select * from " + resource + " where reyear='"+year+"' and reschool='"+vocSch+"'"+
                                        " and resection='"+section+"' and redistrict='"+district+"'";
                                        ResultSet vocRS = dlink.executeQuery(vocSQL);
                                        if (vocRS.first()){
                                            String voc2SCH = StringUtil.scrub(vocRS.getString("revocschool"));
                                            String voc2DIS = StringUtil.scrub(vocRS.getString("revocdistrict"));
                                            if (!vocSch.equals(voc2SCH)){
                                                useSite = voc2DIS+voc2SCH;
                                            }
                                        }
                                        vocRS.close();
                                    }
                                }
                                if (useSISsch && progSites.contains(useSite)){
                                    useSite = site;
                                }
                                if (!usedSections.containsKey(useSite+section)){
                                    usedSections.put(useSite+section,useSite+section);
                                    Vector rowV = new Vector();
                                    rowV.add(useSite);
                                    rowV.add(section);
                                    goodData.addRow(rowV);
                                }
                            }
                        }
                    }
                    
                    
                }
                // Rows are sorted with sortData(1) before the records are written.
                goodData.sortData(1);
                if (goodData.first()){
                    goodData.beforeFirst();
                    while(goodData.next()){
                        // Fixed layout. The running lengths in the comments assume a
                        // three-character district; site is padded to six and section to twenty.
                        StringBuilder row = new StringBuilder();
                        row.append(system);     //3
                        row.append(district);   //6
                        row.append(type);       //9
                        row.append(StringUtil.rPad(sidno, " ", 9));
                        row.append(StringUtil.rPad(stateID, " ", 10));  //28
                        row.append(session);    //36
                        row.append(StringUtil.rPad(goodData.getString("site"), " ", 6));     //42
                        row.append(StringUtil.rPad(goodData.getString("section"), " ", 20));
                        
                        Vector theData = new Vector();
                        theData.add(sidno);
                        theData.add(row.toString());
                        pd.addRow(theData);
                    }
                }
            }
            
            
        }catch(Exception e){
            e.printStackTrace();
            // Any failure logs W110 with the message and returns the rows written so far, which
            // may be none.
            Vector rowV = new Vector();
            rowV.add(sidno);
            rowV.add(tempSite);
            rowV.add(lastname+","+firstname);
            rowV.add("W110");
            rowV.add("Could not build schedule:"+e.getMessage());
            rowV.add("");
            try{
                warningPD.addRow(rowV);
            }catch(Exception e1){
                
            }
        }
        return pd;
    }

    /**
     * Returns at most one 120 address row, built from the student's newest enrollment, when param
     * addr is "true".
     */
    private PamsData build120(
            HashMap param,
            String sidno,
            PCLDataLink dlink,
            PamsData errorPD,
            PamsData warningPD,
            boolean fixErrors
            ){
        PamsData pd = new PamsData();
        Vector headerV = new Vector();
        headerV.add("sidno");
        headerV.add("record120");
        pd.set_HEADER(headerV);
       
        try{
            boolean send120 = false;
            String fileFormat = "";
            String district = "";
            String year = "";
            
            try{
                // Address records are built only when param addr is the text "true".
                String addr = StringUtil.scrub((String)param.get("addr"));
                send120 = addr.equals("true");
            }catch(Exception e){
                send120 = false;
            }
            
            try{
                fileFormat = StringUtil.scrub((String)param.get("format"));
            }catch(Exception e){
                getCurrYear gcy = new getCurrYear(dlink.getConnection());
                fileFormat = gcy.getDate();
            }
            
            try{
                district = StringUtil.scrub((String)param.get("district"));
            }catch(Exception e){
                
            }
            
            try{
                year = StringUtil.scrub((String)param.get("year"));
            }catch(Exception e){
                
            }
            
            if (send120){
                String session = "20" + year.substring(0,2) + "20" + year.substring(2,4);
                // The newest enrollment row supplies the 911 address, resident district, parent
                // addresses and school.
                String sql = "select ststateid,staddress1911,stcity911,stzip911,ststate911," +
                "stresdistrict,stfaddress1,stflivesonfedprop,stmaddress1,stmlivesonfedprop," +
                "stgaddress1,stglivesonfedprop,stschool,stsisschool,stchar4  from stu0001 " +
                "where stdistrict='"+district+"' and stsidno='"+quoteLiteral(sidno)+"' and styear='"+year+"'"
                +" order by stedate desc,stldate desc ";
                ResultSet rs = dlink.executeQuery(sql);
                if (rs.first()){
                    String start = "SIS" + StringUtil.scrub(district) + "120";
                    String sidno120 = StringUtil.rPad(sidno," ",9);
                    String ssn120 = StringUtil.scrub(rs.getString("ststateid"));
                    String year120 = session;
                    // Commas in the address become blanks before sisAddressFormat. Address is
                    // padded to 50, city to 25, zip to 9 and state to 2.
                    String address120 = StringUtil.rPad(StringUtil.sisAddressFormat(StringUtil.scrub(rs.getString("staddress1911")).replace(",", " ")), " ",50);
                    String city120 = StringUtil.rPad(StringUtil.sisAddressFormat(StringUtil.scrub(rs.getString("stcity911"))), " ",25);
                    String zip120 = StringUtil.rPad(StringUtil.scrub(rs.getString("stzip911")), " ",9);
                    String state120 = StringUtil.rPad(StringUtil.scrub(rs.getString("ststate911")), " ",2);
                    String tempdis = StringUtil.scrub(rs.getString("stresdistrict"));
                    // The resident district keeps only its last two characters, so 1234 gives 34.
                    if (tempdis.length() > 2) tempdis = tempdis.substring(tempdis.length()-2,tempdis.length());
                    String district120 = StringUtil.rPad(tempdis," ",2);
                    // Military is Y when the student's address matches the father's, mother's or
                    // guardian's and that person's federal-property flag is Y; they are checked in
                    // that order.
                    String military = "N";
                    //CHECK FATHER
                    if (StringUtil.scrub(rs.getString("staddress1911")).equals(StringUtil.scrub(rs.getString("stfaddress1"))) &&
                            StringUtil.scrub(rs.getString("stflivesonfedprop")).equals("Y")){
                        military = "Y";
                    }//CHECK MOTHER
                    else if (StringUtil.scrub(rs.getString("staddress1911")).equals(StringUtil.scrub(rs.getString("stmaddress1"))) &&
                            StringUtil.scrub(rs.getString("stmlivesonfedprop")).equals("Y")){
                        military = "Y";
                    }//CHECK GUARDIAN
                    else if (StringUtil.scrub(rs.getString("staddress1911")).equals(StringUtil.scrub(rs.getString("stgaddress1"))) &&
                            StringUtil.scrub(rs.getString("stglivesonfedprop")).equals("Y")){
                        military = "Y";
                    }
                    if (fileFormat.equals("1516") || fileFormat.equals("1617")|| fileFormat.equals("1718")){
                        ssn120 = StringUtil.scrub(rs.getString("ststateid"));
                        if (ssn120 != null && ssn120.length() < 10){
                            ssn120 += getBlanks(10-ssn120.length());
                        }
                    }
                    
                    String altID = "";
                    if (year.equals("1617") && district.equals("017")) {altID = (String)param.get("altID");}
                    
                    StringBuilder temp = new StringBuilder();
                    // 1516, 1617 and 1718 write 74 blanks in place of address and city; other
                    // formats write both.
                    if (fileFormat.equals("1516")|| fileFormat.equals("1617")|| fileFormat.equals("1718")){
                        temp.append(start);
                        if (year.equals("1617") && district.equals("017")) {temp.append(StringUtil.rPad(altID, " ", 9));}
                        else{temp.append(sidno120);}
                        temp.append(ssn120);
                        temp.append(year120);
                        temp.append(getBlanks(74));
                        temp.append(zip120);
                        temp.append(state120);
                        temp.append(district120);
                        temp.append(military);
                    }else{
                        temp.append(start);
                        if (year.equals("1617") && district.equals("017")) {temp.append(StringUtil.rPad(altID, " ", 9));}
                        else{temp.append(sidno120);}
                        temp.append(ssn120);
                        temp.append(year120);
                        temp.append(address120);
                        temp.append(city120);
                        temp.append(zip120);
                        temp.append(state120);
                        temp.append(district120);
                        temp.append(military);
                    }
                    // These formats end with nonDistrictBLDG's Y or N flag for the school.
                    if (fileFormat.equals("1415")|| fileFormat.equals("1516")|| fileFormat.equals("1617")|| fileFormat.equals("1718")){
                        temp.append(this.nonDistrictBLDG(
                                StringUtil.scrub(district),
                                StringUtil.scrub(rs.getString("stschool")),
                                year, dlink
                                ));
                    }
                    
                    // The row is sent only when address, city and zip are all non-blank, even in
                    // formats that blank out address and city.
                    if (!address120.trim().equals("") && !city120.trim().equals("") && !zip120.trim().equals("")){
                        Vector rowV = new Vector();
                        rowV.add(sidno);
                        rowV.add(temp.toString());
                        pd.addRow(rowV);
                    }
                }
                rs.close();
            }
            
        }catch(Exception e){
            e.printStackTrace();
        }
        return pd;
    }

	/***********************************************************RECORDS***************************************************************************/

	private PamsData build130(HashMap param, String sidno, PCLDataLink dlink, miscManualTrans mmt504, PamsData errorPD, PamsData warningPD, boolean fixErrors) {
		// Returns at most one 130 row, from the student's top st504 row.
		PamsData pd = new PamsData();
		Vector headerV = new Vector();
		headerV.add("sidno");
		headerV.add("record130");
		pd.set_HEADER(headerV);
		SimpleDateFormat dateFormat=new SimpleDateFormat("MMddyyyy");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try{
			String fileFormat = "";
			String district = "";
			String year = "";
			try {
				fileFormat = StringUtil.scrub((String)param.get("format"));
			}catch(Exception e) {
				getCurrYear gcy = new getCurrYear(dlink.getConnection());
				fileFormat = gcy.getDate();
			}
			try {
				district = StringUtil.scrub((String)param.get("district"));
			}catch(Exception e) {

			}
			try {
				year = StringUtil.scrub((String)param.get("year"));
			}catch(Exception e) {

			}
			// stu0001 supplies only the state ID of the newest enrollment. Without an enrollment
			// this year, no 504 record is sent.
			String sql010 = "select ststateid from stu0001 where stdistrict=? and stsidno=? and styear=?"+" order by stedate desc,stldate desc ";
			String altID = "";
			if(year.equals("1617") && district.equals("017")) {
				altID = (String)param.get("altID");
			}
			PreparedStatement ps010 = dlink.getConnection().prepareStatement(sql010, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps010.setString(1, district);
			ps010.setString(2, sidno);
			ps010.setString(3, year);
			ResultSet rs010 = ps010.executeQuery();
			if(rs010.first()) {
				// Only the top st504 row is used: latest year numerically, then latest IAP review,
				// exit date and recnum.
				String sql="select * from st504 where sfdistrict =? and sfsidno=? order by to_number(sfyear,'9999') desc,sfiapreview desc,sfexitdate desc,recnum desc";
				PreparedStatement ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, district);
				ps.setString(2, sidno);
				ResultSet rs=ps.executeQuery();
				if (rs.first()){
					try {
						String session="20"+year.substring(0,2)+"20"+year.substring(2,4);
						String start="SIS"+StringUtil.scrub(district)+"130";
						String sidno130=StringUtil.rPad(sidno," ",9);
						String ssn130 = StringUtil.scrub(rs010.getString("ststateid"));
						String year130=session;
						// IAP review date as MMddyyyy, or eight blanks.
						String IAPDate=StringUtil.rPad(rs.getDate("sfiapreview")==null? "" : dateFormat.format(rs.getDate("sfiapreview"))," ",8);
						// The last evaluation is sfevaldate, or sfinitevaldate when that is null.
						java.util.Date lastEDate=(rs.getDate("sfevaldate")==null?rs.getDate("sfinitevaldate"):rs.getDate("sfevaldate"));
						java.sql.Date exitDate = rs.getDate("sfexitdate");
						GregorianCalendar exitGC = new GregorianCalendar();
						Integer startyr = 0;
						try{
							String tempyr = session.substring(0, 4);
							startyr = Integer.parseInt(tempyr);
						}catch(Exception e) {
							e.printStackTrace();
						}
						// July 1st of the first year of the session
						GregorianCalendar startGC = new GregorianCalendar(startyr,6,1);
						// ?: binds loosest, so this reads: no exit code but an exit date gives 99;
						// otherwise the code is padded to two, or two blanks when there is none.
						String exit504=(rs.getString("sfexitcode")==null || StringUtil.scrub(rs.getString("sfexitcode")).equals("") ) && exitDate != null ? "99":StringUtil.rPad(StringUtil.scrub(rs.getString("sfexitcode")), " ", 2);
						//skip this record when the exit date is before the start of the school year

						if(exitDate != null) {
							exitGC.setTimeInMillis(exitDate.getTime());
							if(exitGC.before(startGC)) {
								String msg = "<130> Not sending 504. Exit date before start of school: "+sdf.format(exitGC.getTime())+"";
								return pd;
							}
						}
						String lastEval=(lastEDate==null?"        ":StringUtil.rPad(dateFormat.format(lastEDate)," ",8));
						// The window for 20172018 runs after 06302017 and before 07012018. With
						// fixErrors, an evaluation inside the window, or no evaluation, blanks the
						// IAP date.
						java.util.Date startD = dateFormat.parse("0630"+session.substring(0,4));
						java.util.Date endD = dateFormat.parse("0701"+session.substring(4));
						if((lastEDate == null || (lastEDate.after(startD) && lastEDate.before(endD))) && fixErrors) {
							IAPDate="        ";
						}
						String diabilities=StringUtil.scrub(rs.getString("sfdisabilities"));
						String dis1="  ";
						String dis2="  ";
						String dis3="  ";
						String dis4="  ";
						String dis5="  ";
						String dis6="  ";
						String dis7="  ";
						// Up to seven comma-separated disabilities are translated. A missing token
						// throws, and its slot stays two blanks.
						StringTokenizer stz=new StringTokenizer(diabilities,",");
						try{dis1=get504Code(stz.nextToken(),mmt504);}catch(Exception e){}
						try{dis2=get504Code(stz.nextToken(),mmt504);}catch(Exception e){}
						try{dis3=get504Code(stz.nextToken(),mmt504);}catch(Exception e){}
						try{dis4=get504Code(stz.nextToken(),mmt504);}catch(Exception e){}
						try{dis5=get504Code(stz.nextToken(),mmt504);}catch(Exception e){}
						try{dis6=get504Code(stz.nextToken(),mmt504);}catch(Exception e){}
						try{dis7=get504Code(stz.nextToken(),mmt504);}catch(Exception e){}
						// order504Codes sorts the codes and drops duplicates; padding to 14 leaves
						// room for seven two-digit codes.
						String temp=StringUtil.rPad(order504Codes(dis1,dis2,dis3,dis4,dis5,dis6,dis7)," ",14);
						// The exit field is the exit date plus the exit code, ten characters, or
						// ten blanks.
						String exitT=(exitDate == null? "          ": dateFormat.format(exitGC.getTime())+ exit504);
						if(fileFormat.equals("1516")|| fileFormat.equals("1617")|| fileFormat.equals("1718")) {
							ssn130=StringUtil.scrub(rs010.getString("ststateid"));
							if(ssn130 != null && ssn130.length()<10) {
								ssn130 = ssn130+getBlanks(10-ssn130.length());
							}
						} if(year.equals("1617")&& district.equals("017")) {
							sidno130 = StringUtil.rPad(altID," ",9);
						}
						String totalLine=start+sidno130+ssn130+year130+IAPDate+lastEval+temp+exitT;
						//accomodations...
						String accomodations = StringUtil.scrub(rs.getString("sfaccomodations"));
						// Accommodation flags start at N, and acc1 stays N. C codes and B codes
						// can set the same flag, and codes are applied in sorted order, so the
						// later one wins: H15 sorts before IA01, giving acc8 B.
						String[] accA = accomodations.split(",");
						String acc1 = "N";
						String acc2 = "N";
						String acc3 = "N";
						String acc4 = "N";
						String acc5 = "N";
						String acc6 = "N";
						String acc7 = "N";
						String acc8 = "N";
						String acc9 = "N";
						if(accA != null && accA.length>1)
							Arrays.sort(accA);
						for(int i=0; i<accA.length; i++) {
							String code = accA[i];
							if(code.equals("D13"))acc2 = "C";
							if(code.equals("IA14") || code.equals("IB13") || code.equals("IC13") || code.equals("ID12"))acc2 = "B";
							if(code.equals("E01") || code.equals("H02") || code.equals("H09"))acc3 = "C";
							if(code.equals("IA34") || code.equals("IB33") || code.equals("IC37") || code.equals("ID32"))acc3 = "B";
							if(code.equals("IA32") || code.equals("IB31") || code.equals("IC35") || code.equals("ID28"))acc4 = "B";
							if(code.equals("IA33") || code.equals("IB32") || code.equals("IC36") || code.equals("ID29"))acc5 = "B";
							if(code.equals("H28"))acc6 = "C";
							if(code.equals("IA36") || code.equals("IB35") || code.equals("IC39") || code.equals("ID34"))acc6 = "B";
							if(code.equals("H27"))acc7 = "C";
							if(code.equals("IA37") || code.equals("IB36") || code.equals("IC40") || code.equals("ID35"))acc7 = "B";
							if(code.equals("H15"))acc8 = "C";
							if(code.equals("IA01") || code.equals("IA02") || code.equals("IC01") || code.equals("IC02") || code.equals("IB01") || code.equals("IB02") || code.equals("IB03") || code.equals("ID01"))acc8 = "B";
							if(code.equals("H15"))acc9 = "C";
							if(code.equals("IA03") || code.equals("IA04") || code.equals("IC01") || code.equals("IC02"))acc9 = "B";
						}
						String accLine = acc1+acc2+acc3+acc4+acc5+acc6+acc7+acc8+acc9;
						// Accommodation flags are appended only for 1617 and 1718.
						totalLine = totalLine+(fileFormat.equals("1617") || fileFormat.equals("1718")?accLine:"");
						//records without any 504 codes are skipped
						if(!temp.trim().equals("")){
							Vector rowV = new Vector();
							rowV.add(sidno);
							rowV.add(totalLine);
							pd.addRow(rowV);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				rs.close();
				ps.close();
			}
			rs010.close();
			ps010.close();
			return pd;
		}catch(Exception e){
			e.printStackTrace();
			return pd;
		}
	}

	/**
	 * Writes one 007 incident row for the event that rs is on into build007PD and, for reasons 35
	 * and 36, adds the victim 093 rows.
	 */
	private void build007(HashMap param, ResultSet rs, PamsData build007PD,PamsData build093PD,String district,String session, miscManualTrans mmtINC, miscManualTrans mmtLOC, PCLDataLink dlink, String year, PamsData errorPD, PamsData warningPD, boolean fixErrors){
		//main logic for 007
		try{
			String fileFormat = "";
			try {
				fileFormat = StringUtil.scrub((String)param.get("format"));
			}catch(Exception e) {
				getCurrYear gcy = new getCurrYear(dlink.getConnection());
				fileFormat = gcy.getDate();
			}
			SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy");
			String indicator="SIS"+district+"007";
			String eventid=StringUtil.lPad(StringUtil.scrub(rs.getString("dieventid")),"0",10);
			// site is the enrollment school from build091's subquery. When it is blank the event
			// is skipped and no 007 row is written.
			String site=StringUtil.scrub(rs.getString("stschool"));
			String lname = StringUtil.scrub(rs.getString("dilname"));
			String fname = StringUtil.scrub(rs.getString("difname"));
			if(site.equals("")) {
				String msg = "<Skipping> Could not determine school for ref:"+StringUtil.scrub(rs.getString("direfno"))+" sidno:"+StringUtil.scrub(rs.getString("disidno"))+" - "+lname+","+fname+"\n";
				return;
			}
			// The event date is written as MMddyyyy. A null dirdate throws, and the catch drops
			// the record.
			String eDate=sdf.format(new Date(rs.getDate("dirdate").getTime()));
			String tempTime = StringUtil.scrub(rs.getString("dirtimecode"));
			// A blank time code is sent as 99.
			String tCode=(tempTime.equals("")?"99":tempTime);
			//need to check to make sure location code is valid for sis
			String lCode=checkLocation(StringUtil.scrub(rs.getString("dilocate")),mmtLOC);
			//first non-empty incident code, cut to its first two characters
			String incident = StringUtil.scrub(rs.getString("diicode1"));
			if(incident.equals("")) {
				incident = StringUtil.scrub(rs.getString("diicode2"));
				if(incident.equals("")) {
					incident = StringUtil.scrub(rs.getString("diicode3"));
					if(incident.equals("")) {
						incident = StringUtil.scrub(rs.getString("diicode4"));
					}
				}
			}
			if(incident.length() > 2) {
				incident = incident.substring(0,2);
			}
			//need to translate incident code to sis values
			String reason = !StringUtil.scrub(rs.getString("disisincident")).equals("")?StringUtil.scrub(rs.getString("disisincident")):translateINC(incident, mmtINC);
			// The reason follows the same source order as build091: disisincident, else the
			// translated code. An empty result skips the event.
			if(reason.equals("")) {
				String msg = "<Skipping> Could not determine incident code for ref:"+StringUtil.scrub(rs.getString("direfno"))+" sidno:"+StringUtil.scrub(rs.getString("disidno"))+" - "+lname+","+fname+"\n";
				return;
			}
			if(fileFormat.equals("1718") && (reason.equals("22") || reason.equals("23") || reason.equals("24") || reason.equals("25") || reason.equals("26") || reason.equals("27") || reason.equals("28") || reason.equals("29") || reason.equals("32"))) {
				reason = "50";
			}
			// Fields are appended unpadded, so site, time and location must already have their
			// widths.
			StringBuilder row = new StringBuilder();
			row.append(indicator);
			row.append(eventid);
			row.append(session);
			row.append(district);
			row.append(site);
			row.append(eDate);
			row.append(tCode);
			row.append(lCode);
			row.append(reason);
			Vector rowV = new Vector();
			rowV.add(eventid);
			rowV.add(row.toString());
			build007PD.addRow(rowV);

			//Now write out 093, if necessary.
			if(reason.equals("35") || reason.equals("36")){
				// Reasons 35 and 36 are the bully codes in isBully and need victim records:
				// students through build093, staff through build093Staff.
				String evID=StringUtil.scrub(rs.getString("dieventid"));
				if(evID.equals("")) {
					System.out.println("NO EVENID "+StringUtil.scrub(rs.getString("disidno"))+"-"+StringUtil.scrub(rs.getString("direfno")));
				}else {
					build093(param, dlink, district, year, evID,build093PD,errorPD,warningPD);
					build093Staff(dlink,district,year,evID,session,build093PD,errorPD,warningPD);
					//no 093 records: report the missing victim record
					if(build093PD == null || build093PD.getRowCount()<1) {
						// build093PD collects rows for every event of this student, so 89Y is
						// logged only while it is still empty.
						String localid = StringUtil.scrub(rs.getString("disidno"));
						String school = StringUtil.scrub(rs.getString("dischool"));
						String lastname = StringUtil.scrub(rs.getString("stlname"));
						String firstname = StringUtil.scrub(rs.getString("stfname"));
						String referral = StringUtil.scrub(rs.getString("direfno"));
						// setting up row data for row in errorPD
						Vector errV = new Vector();
						errV.add(localid);
						errV.add(school);
						errV.add(lastname+","+firstname);
						errV.add("89Y");// error code for no victim record
						errV.add("Victime Record Required");
						errV.add(referral);
						errorPD.addRow(errV);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Maps P01-P14 to state program codes; any other code is returned unchanged.
	 */
	private String getStateProgramCode(String code){
		String temp=code;
		if(code.equals("P01")) temp="ASA001";
		if(code.equals("P02")) temp="COA001";
		if(code.equals("P03")) temp="CON001";
		if(code.equals("P04")) temp="CON002";
		if(code.equals("P05")) temp="CON003";
		if(code.equals("P06")) temp="GED001";
		if(code.equals("P07")) temp="JAG001";
		if(code.equals("P08")) temp="LSW001";
		if(code.equals("P09")) temp="NTP001";
		if(code.equals("P10")) temp="SSC001";
		if(code.equals("P11")) temp="WLI001";
		if(code.equals("P12")) temp="WLI002";
		if(code.equals("P13")) temp="WLI003";
		if(code.equals("P14")) temp="DRP001";
		return temp;
	}

	/**
	 * The primary code 0-5 and each secondary digit set one flag: 0 white, 1 black, 2 hispanic, 3
	 * asian, 4 native, 5 hawaiian. Primary 1 with secondary 02 gives YNNYNY. A non-digit in
	 * secondary throws, and the whole result stays NNNNNN.
	 */
	private String translateRace(String primary, String secondary){
		String total = "NNNNNN";
		try{
			String _white = "N";
			String _black = "N";
			String _hispanic = "N";
			String _asian = "N";
			String _native = "N";
			String _hawaiian = "N";

			try {
				int pri = Integer.parseInt(primary);
				switch(pri) {
					case 0: {_white = "Y"; break;}
					case 1: {_black = "Y"; break;}
					case 2: {_hispanic = "Y"; break;}
					case 3: {_asian = "Y"; break;}
					case 4: {_native = "Y"; break;}
					case 5: {_hawaiian = "Y"; break;}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		    for(int cc = 0; cc < secondary.length(); cc++) {
		    		int sec=Integer.parseInt(secondary.substring(cc, cc+1));
		    		switch(sec) {
		    			case 0: {_white = "Y"; break;}
						case 1: {_black = "Y"; break;}
						case 2: {_hispanic = "Y"; break;}
						case 3: {_asian = "Y"; break;}
						case 4: {_native = "Y"; break;}
						case 5: {_hawaiian = "Y"; break;}
		    		}
		    }
		    //order: hispanic, native, asian, black, hawaiian, white
		    total = _hispanic+_native+_asian+_black+_hawaiian+_white;

		}catch(Exception e){
			e.printStackTrace();
		}
		return total;
	}

	/***********************************************************SQLS****************************************************************************/

	public String get010SQL(HashMap param){
		String sql = "";
		try{
			String district = "";
			String school = "";
			String grades = "";
			String year = "";
			String sidnos = "";
			Date asOfDate = null;
			boolean sisSchool = false;
			boolean sidnoOnly = false;
			try {
				district = quoteLiteral((String)param.get("district"));
			} catch (Exception e1) {
				return "";
			}
			try {
				year = quoteLiteral((String)param.get("year"));
			} catch (Exception e1) {
				return "";
			}
			try {
				school = TalveLio.misc.StringUtil.formatCSV(quoteLiteral((String)param.get("school")));
			} catch (Exception e1) {
				school = "";
			}
			try {
				grades = TalveLio.misc.StringUtil.formatCSV(quoteLiteral((String)param.get("grades")));
			} catch (Exception e1) {
				grades = "";
			}
			try {
				sidnos = TalveLio.misc.StringUtil.formatCSV(quoteLiteral((String)param.get("sidnos")));
			} catch (Exception e1) {
				sidnos = "";
			}
			try {
				asOfDate = (Date)param.get("asofdate");
			} catch (Exception e1) {
				asOfDate = new Date();
			}
			if(asOfDate == null) {
				asOfDate = new Date();
			}
			try{
				// A missing sidnoonly unboxes null and throws, so it defaults to false.
				sidnoOnly = (Boolean)param.get("sidnoonly");
			}catch(Exception e) {
				sidnoOnly = false;
			}
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			String asof = sdf1.format(asOfDate);
			sql="select ";
			if(sidnoOnly){
				sql+=" distinct stsidno ";
			}else{
				sql+=" * ";
			}
			sql+=" from stu0001 where styear='"+year+"' and stdistrict='"+district+"'"
					+ " and ( stedate <= '"+asof+"' or stedate is null)";
			// The school filter is skipped when it is empty, '' or 700, so 700 means every school.
			if(!school.equals("") && !school.equals("''") && !school.equals("700") ){
				sql+=" and stschool in ("+school+") ";
			}
			if(!grades.equals("''")){
				sql+=" and stgrade in ("+grades+") ";
			}
			if(!sidnos.equals("''")){
				sql+=" and stsidno in ("+sidnos+") ";
			}
			if(!sidnoOnly) {
				sql+=" order by stlname,stfname";
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return sql;
	}

    /**
     * Builds the same query as the public version, with countOnly added for getStart; countOnly
     * takes precedence over sidnoonly.
     */
    private String get010SQL(HashMap param, secAdd sa, boolean countOnly) {
    
      String sql   = "";
      try {
        /*
         * parameters
         * district (if necessary)
         * school 
         * year
         * grades
         * sidnos  
         * asofdate
         * sidnoonly
         */
        String district = "";
        String school  = "";
        String year    = "";
        String grades  = "";
        String sidnos  = "";
        Date asOfDate = null;
        boolean sisSchool = false;
        boolean sidnoOnly = false;
        
        try {
          district = (String)param.get("district");          
        }catch(Exception e1) {
          district = sa.getDistrict();
        }
        try {
          year = (String)param.get("year");          
        }catch(Exception e1) {
          year = sa.getCurrentYear();
        }        
        try {
          // When reading school fails, '700' is used, which the filter below treats as every
          // school.
          school = TalveLio.misc.StringUtil.formatCSV(quoteLiteral((String)param.get("school")));
        }catch(Exception e1) {
          school = "'700'";
        }
        try {
          grades = TalveLio.misc.StringUtil.formatCSV(quoteLiteral((String)param.get("grades")));
        }catch(Exception e1) {
          grades = "";
        }
        try {
          sidnos = TalveLio.misc.StringUtil.formatCSV(quoteLiteral((String)param.get("sidnos")));
        }catch(Exception e1) {
          sidnos = "";
        }
        try {
          asOfDate =  (Date)param.get("asofdate");
        }catch(Exception e) {          
        }
        try {
          sidnoOnly = (Boolean)param.get("sidnoonly");
        }catch(Exception e) {
         
        }        
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        // A null as-of date counts enrollments up to today.
        String asof = sdf1.format(asOfDate == null ? new Date() : asOfDate);
        sql = "select ";
        if(countOnly) {
          sql+=" count(1) ";
        }else if(sidnoOnly) {
          sql+=" distinct stsidno ";
        }else {
          sql+=" * ";
        }
        sql+=" from stu0001 where styear='"+quoteLiteral(year)+"' and stdistrict='"+quoteLiteral(district)+"'";
        sql+=" and ( stedate <= '"+asof+"' or stedate is null)";
        
        if(!school.equals("''") && !school.equals("'700'")) {
          sql += " and stschool in ("+school+") ";
        }
        if(!sidnos.equals("''") && !sidnos.equals("")) {
          sql += " and stsidno in ("+sidnos+") ";
        }
        if(!grades.equals("''") && !grades.equals("")) {
          sql += " and stgrade in ("+grades+") ";
        }
        if(!countOnly && !sidnoOnly) {
          sql+=" order by stlname,stfname";
        }
        
      }catch(Exception e) {
        e.printStackTrace();
      }
      
      return sql;
  }

    private PamsData getSISData(Connection con,HashMap param, secAdd sa) {    
      // Always returns an empty PamsData; the method's effect is the longtask row.
      PamsData pd = new PamsData();
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      try {
        // reads the export options from param into a "key=value;" string and queues them as a long task
        String year       = "";
        String district   = "";
        String school     = "";
        String grades     = "";
        Date stuAsOfDate = new Date();
        boolean sendLU1   = true;
        boolean useSisSch = false;
        boolean sendE1C4  = false; 
        boolean updateSSN = false;
        boolean send120   = false;
        boolean send1day  = false;
        boolean send110   = false;
        Date classAsOfDate = new Date();
        boolean useOCT1   = false;
        boolean sendDisc  = false;
        boolean sepFiles  = false;
        boolean limitLines  = false;
        boolean fixErrors = false;
        String lineLimit  = "";
        String fileFormat = "";
        String fileType   = "";
        String sidnos     = "";
        String saveUUID   = "";
        String paramString = "";        
        try {
          year = StringUtil.scrub((String)param.get("year"));          
        }catch(Exception e1) {
          year = sa.getCurrentYear();          
        }
        // Options are stored as key=value; pairs in the order read, starting with year=1718; for
        // example. Boolean options are written as true or false.
        paramString="year="+year+";";        
        try {
          district = StringUtil.scrub((String)param.get("district"));          
        }catch(Exception e1) {
          district = sa.getDistrict();          
        }
        paramString+="district="+district+";";        
        try {
          school = StringUtil.scrub((String)param.get("school"));
        }catch(Exception e1) {
          school = sa.getSchool();
        }
        paramString+="school="+school+";";
        try {
          grades = StringUtil.scrub((String)param.get("grades"));
        }catch(Exception e1) {
          grades = "";
        }
        paramString+="grades="+grades+";";
        
        try {
          stuAsOfDate=(Date)param.get("asofdate");
          if(stuAsOfDate==null) {
            stuAsOfDate = new Date();
          }
        }catch(Exception e) {          
          stuAsOfDate = new Date();
        }        
        String asofD = sdf.format(stuAsOfDate);        
        paramString+="asofdate="+asofD+";";
        
        try {
          // Boolean options are cast from Boolean objects. A missing or non-Boolean value throws
          // and takes the default shown, so lu1 defaults to true and the other options to false.
          sendLU1 = (Boolean)param.get("lu1");
        }catch(Exception e) {
          sendLU1 = true;
        }
        paramString+="lu1="+sendLU1+";";
        
        try {
          useSisSch = (Boolean)param.get("usesis");
        }catch(Exception e) {
          useSisSch = false;
        }
        paramString+="usesis="+useSisSch+";";
        
        try {
          sendE1C4 = (Boolean)param.get("e1c4");
        }catch(Exception e) {
          sendE1C4 = false;
        }
        paramString+="e1c4="+sendE1C4+";";
        
        try {
          updateSSN = (Boolean)param.get("ssn");
        }catch(Exception e) {
          updateSSN = false;
        }
        paramString+="ssn="+updateSSN+";";
        
        try {
          send120 = (Boolean)param.get("addr");
        }catch(Exception e) {
          send120 = false;
        }
        paramString+="addr="+send120+";";
        
        try {
          send1day = (Boolean)param.get("firstday");
        }catch(Exception e) {
          send1day = false;
        }
        paramString+="firstday="+send1day+";";
        
        try {
          send110 = (Boolean)param.get("class");
        }catch(Exception e) {
          send110 = false;
        }
        paramString+="class="+send110+";";
        
        try {
          classAsOfDate = (Date)param.get("classDI");
          if(classAsOfDate==null) {
            classAsOfDate = new Date();
          }
        }catch(Exception e) {          
          classAsOfDate = new Date();
        }        
        String classAsOfD = sdf.format(classAsOfDate);        
        paramString+="classDI="+classAsOfD+";";
        
        try {
          useOCT1 = (Boolean)param.get("oct1");
        }catch(Exception e) {
          useOCT1 = false;
        }
        paramString+="oct1="+useOCT1+";";
        
        try {
          sendDisc = (Boolean)param.get("discipline");
        }catch(Exception e) {
          sendDisc = false;
        }
        paramString+="discipline="+sendDisc+";";
        
        try {
          sepFiles = (Boolean)param.get("separate");
        }catch(Exception e) {
          sepFiles = false;
        }
        paramString+="separate="+sepFiles+";";
        
        try {
          fixErrors = (Boolean)param.get("fix");
        }catch(Exception e) {
          fixErrors = false;
        }
        paramString+="fix="+fixErrors+";";
        
        try {
          limitLines = (Boolean)param.get("break");
        }catch(Exception e) {
          limitLines = false;
        }
        paramString+="break="+limitLines+";";
        
        try {
          lineLimit = StringUtil.scrub((String)param.get("lines"));
        }catch(Exception e) {
          lineLimit = "";
        }
        paramString+="lines="+lineLimit+";";
        
        try {
          fileFormat = StringUtil.scrub((String)param.get("format"));
        }catch(Exception e) {
          // Without a format, the user's current year is used as the format.
          fileFormat = sa.getCurrentYear();
        }
        paramString+="format="+fileFormat+";";
        
        try {
          fileType = StringUtil.scrub((String)param.get("type"));
        }catch(Exception e) {
          fileType = "1";
        }
        paramString+="type="+fileType+";";
        
        try {
          sidnos = StringUtil.scrub((String)param.get("sidnos"));
        }catch(Exception e) {
          sidnos = "";
        }
        paramString+="sidnos="+sidnos+";";
        
        try {
          saveUUID = StringUtil.scrub((String)param.get("saveTI"));
        }catch(Exception e) {
          saveUUID = "";
        }
        paramString+="saveTI="+saveUUID+";";
                
        PCLDataLink dlink = new PCLDataLink(con);
        
        // The returned task UUID is not passed on; pd is returned empty either way.
        createLongTask(dlink,sa,saveUUID,paramString,district);
        
      }catch(Exception e) {
        e.printStackTrace();
      }
      
      return pd;
    }

    /**
     * Inserts a PENDING longtask row for program 750, carrying the option string. Returns its new
     * UUID, or an empty string when the row cannot be read back.
     */
    private String createLongTask(PCLDataLink dlink, secAdd sa,String fileUUID,String param, String district) {
      String taskUUID = "";
      
      try {
        
        String newUUID = UUID.randomUUID().toString();
                    
        // A user of district 900 files the task under the requested district; other users file it
        // under their own.
        String sql = "insert into longtask(ltcountry,ltstate,ltdistrict,ltschool,ltyear,ltsubmittime"+
           ",ltstatus,ltfilename,ltprogram,ltprogname,ltcreatewho,ltuserid,ltcreatedate"+
           ",ltuuid,ltparam) values ('"+
           sa.getCountry()+"','"+sa.getState()+"','"+
           (sa.getDistrict().equals("900") ? district : sa.getDistrict()) + "','"+
           sa.getSchool()+"','"+sa.getCurrentYear()+"',"+
           "current_timestamp,'"+"PENDING"+"','"+fileUUID+"',"+
           750+",'"+"siLASISLogic"+" "+"12.14.17"+"','"+
           sa.getUserName()+"','"+
           sa.getStaffID()+"'"+",current_timestamp,'"+newUUID+"','"+
           param+"')";
      
        dlink.execute(sql);
        
        String verifySQL = "Select * from longtask where ltuuid='"+newUUID+"'";
        
        // Reading the row back confirms the insert before the UUID is returned.
        ResultSet rs = dlink.executeQuery(verifySQL);
        if(rs.first()) {
          taskUUID = newUUID;
        }
      }catch(Exception e) {
        e.printStackTrace();
      }
      
      return taskUUID;
    }

    /**
     * Returns numBlanks spaces; zero or a negative count gives an empty string.
     */
    private String getBlanks(int numBlanks) {
      String blank = "";
      for(int i = 0; i < numBlanks; i++) {
        blank+=" ";
      }
      return blank;
    }

    /**
     * Returns Y when the first sponsor row for the school and year has a facility type containing
     * 98, and N otherwise, including on any failure.
     */
    private String nonDistrictBLDG(String district,String school,String year,PCLDataLink dlink) {
      String nonB = "N";
      try {      
        String sql = "select * from sponsor where spyear='"+year+"' and spdistrict='"+district+"' and spschool='"+school+"'";
        ResultSet rs = dlink.executeQuery(sql,false);
        if(rs.first()) {
          String facType = StringUtil.scrub(rs.getString("spfacilitytype"));
          if(facType.contains("98")) {
            nonB = "Y";
          }
        }
        rs.close();
      }catch(Exception e) {
        e.printStackTrace();
      }
      
      return nonB;
    }

    /**
     * Strips spaces, keeps the text before a colon and then its first two characters, so "12:Text"
     * gives 12, and translates the result through mmt. A non-numeric translation returns an empty
     * string.
     */
    private String get504Code(String code, miscManualTrans mmt) {
      String temp = "";
      try {
        String tCode = StringUtil.scrub(code).replaceAll(" ","");
        
        if(tCode.length() > 2) {
          if(tCode.contains(":")) {
            tCode = tCode.split(":")[0].replaceAll(" ","");
            if(tCode.length() > 2) {
              tCode = tCode.substring(0,2);
            }            
          }else {
            tCode = tCode.substring(0, 2);
          }
        }
        
        String temp1 = StringUtil.scrub(mmt.getTranslatedCodeLeft(tCode));
        try {
          Integer.parseInt(temp1);
        }catch(Exception e) {
          return temp;
        }
        if(!temp1.equals("XX")) {
          temp   = temp1;
        }       
        
      }catch(Exception e) {
      }
      return temp;
    }

    //orders the 504 codes and returns as in an ordered concatenated string.  Does not return dupes.
    private String order504Codes(String code1, String code2, String code3, String code4, String code5,String code6, String code7) {
      // Blank or non-numeric codes become 9999, sort last and are dropped. The sorted codes are
      // written as two digits, each duplicate once, so 07, 03, blank, 07 gives 0307.
      String temp = "";
      int _TEMPVAL = 9999;
      int[] avec = new int[7];
      try {
        avec[0] = code1 == null || StringUtil.scrub(code1).equals("") ? _TEMPVAL : Integer.parseInt(code1);
      }catch(Exception e1) {
        avec[0] = _TEMPVAL;
      }
      try {
        avec[1] = code2 == null || StringUtil.scrub(code2).equals("") ? _TEMPVAL : Integer.parseInt(code2);
      }catch(Exception e1) {
        avec[1] = _TEMPVAL;
      }
      try {
        avec[2] = code3 == null || StringUtil.scrub(code3).equals("") ? _TEMPVAL : Integer.parseInt(code3);
      }catch(Exception e1) {
        avec[2] = _TEMPVAL;
      }
      try {
        avec[3] = code4 == null || StringUtil.scrub(code4).equals("") ? _TEMPVAL : Integer.parseInt(code4);
      }catch(Exception e1) {
        avec[3] = _TEMPVAL;
      }
      try {
        avec[4] = code5 == null || StringUtil.scrub(code5).equals("") ? _TEMPVAL : Integer.parseInt(code5);
      }catch(Exception e1) {
        avec[4] = _TEMPVAL;
      }
      try {
        avec[5] = code6 == null || StringUtil.scrub(code6).equals("") ? _TEMPVAL : Integer.parseInt(code6);
      }catch(Exception e1) {
        avec[5] = _TEMPVAL;
      }
      try {
        avec[6] = code7 == null || StringUtil.scrub(code7).equals("") ? _TEMPVAL : Integer.parseInt(code7);
      }catch(Exception e1) {
        avec[6] = _TEMPVAL;
      }
      
      Arrays.sort(avec);
      
      HashMap previous = new HashMap();
      for(int i = 0; i < avec.length; i++) {        
        if(avec[i] != _TEMPVAL) {
          try {
            // a code not seen yet has no entry, so the unboxing throws and the code is added
            ((Boolean)previous.get(avec[i] < 10 ? "0" + avec[i] : avec[i] + "")).booleanValue();
          }catch(Exception e) {
            temp+=(avec[i] < 10 ? "0" + avec[i] : avec[i] + "");  //  adds a 0 to single digits
            previous.put((avec[i] < 10 ? "0" + avec[i] : avec[i] + ""), true);
          }
        }
      }
      
      return temp;
    }

    /**
     * Reason 35 gives 03, and reason 36 gives 04 with the first flag set. Each incident code sets
     * a flag by range: 100-199 the fourth, 200-299 the second, 300-399 the third. Reason 35 with
     * incidents 150,210 gives 03NYNY.
     */
    private String isBully(String reason, String incident) {
      
      String temp = "  ";
      String tempi = "NNNN"; // four Y/N flags set from the incident code ranges
      if(reason.equals("35")) { // bully
        temp = "03";
      }else if(reason.equals("36")) {  // cyber bully 
        temp = "04";
        tempi = "Y" + tempi.substring(1);
      }else {
        return "      ";
      }
      
      if(!incident.equals("")) {
        StringTokenizer stz = new StringTokenizer(incident,",");
        while(stz.hasMoreElements()) {
          String inc      = stz.nextToken();
          try {
            int code = Integer.parseInt(inc);
            if(code > 99 && code < 200) {
              tempi = tempi.substring(0,3) + "Y";
            }else if(code > 199 && code < 300) {
              tempi = tempi.substring(0, 1) + "Y" + tempi.substring(2);              
            }else if(code > 299 && code < 400) {
              tempi = tempi.substring(0, 2) + "Y" + tempi.substring(3);
            }else if(code > 399 && code < 500) {
              //tempi should be Y from the bullybit section
              if(reason.equals("36")) {
                tempi = "Y" + tempi.substring(1);
              }
            }
          }catch(Exception e) {
            e.printStackTrace();
          } 
        }
      }
      
      return temp + tempi;
    }

    /**
     * Counts comma-separated witnesses as two digits: A,B,C gives 03, twelve gives 12, and more
     * than 99 gives 99. Text made only of commas gives 01.
     */
    private String witnessCount(String list) {
      //count witness cds return 00 if no codes, no witnesses
      StringTokenizer stz = new StringTokenizer(list,",");
      if(list.equals("")) {
        return "00";
      }else if(!list.equals("") && stz.countTokens()==0) {
        return "01";
      }else if(stz.countTokens() < 10){
        return "0" + stz.countTokens();
      }else if(stz.countTokens() > 99 ){
        return "99";
      }else {
        return stz.countTokens()+"";
      }
    }

    /**
     * Only the first evidence code, before any comma, is translated. setReturnOriginalCode(false)
     * stays set on the shared mmtEVI for later callers.
     */
    private String getEvidence(String evidence, miscManualTrans mmtEVI) {
      String temp = "  ";
      try {
        if(evidence.equals("")) {
          return temp;
        }
        
        if(evidence.contains(",")) {
          evidence = evidence.substring(0, evidence.indexOf(","));
        }
        
        if(evidence.equals("")) {
          return temp;
        }
        
        mmtEVI.setReturnOriginalCode(false);
        
        temp = mmtEVI.getTranslatedCodeLeft(evidence);
        
      }catch(Exception e) {
        e.printStackTrace();
      }
      return temp;
    }

    /**
     * Returns N unless an admin action is 02, 06, 56 or 57, or the contact type is P, L, C or S.
     */
    private String isParentContact(String admin1, String admin2, String admin3, String admin4, String parentC) {
      String temp = "N";
      
      if(admin1.equals("02") || admin1.equals("06") || admin1.equals("56") || admin1.equals("57")) {
        return "Y";
      }
      
      if(admin2.equals("02") || admin2.equals("06") || admin2.equals("56") || admin2.equals("57")) {
        return "Y";
      }
      
      if(admin3.equals("02") || admin3.equals("06") || admin3.equals("56") || admin3.equals("57")) {
        return "Y";
      }
      
      if(admin4.equals("02") || admin4.equals("06") || admin4.equals("56") || admin4.equals("57")) {
        return "Y";
      }
      
      if(parentC.equals("P") || parentC.equals("L") || parentC.equals("C")  || parentC.equals("S")) {
        return "Y";
      }
      
      return temp;
    }

    /**
     * Returns Y when any of the four admin actions is 98.
     */
    private String isReportLaw(String admin1, String admin2, String admin3, String admin4) {
      String temp = "N";
      
      if(admin1.equals("98")) { // law enforcement
        return "Y";
      }
      
      if(admin2.equals("98")) { // law enforcement
        return "Y";
      }
      
      if(admin3.equals("98")) { // law enforcement
        return "Y";
      }
      
      if(admin4.equals("98")) { // law enforcement
        return "Y";
      }
      
      return temp;    
    }

    /**
     * Returns Y when any of the four admin actions is 59.
     */
    private String isArrest(String admin1, String admin2, String admin3, String admin4) {
      String temp = "N" ;
      
      if(admin1.equals("59")) { // arrest
        return "Y";
      }
      
      if(admin2.equals("59")) { // arrest
        return "Y";
      }
      
      if(admin3.equals("59")) { // arrest
        return "Y";
      }
      
      if(admin4.equals("59")) { // arrest
        return "Y";
      }
      
      return temp; 
    }

    /**
     * A two-digit numeric prefix is returned, so 12abc gives 12. Any other non-blank title gives
     * 99, and a blank title gives two blanks.
     */
    private String getCPTitle(String cp) {
      String temp = "  ";
      
      if(!cp.equals("")) {
        try {
          Integer.parseInt(cp.substring(0, 2));
          temp = cp.substring(0, 2);
        }catch(Exception e) {
          temp = "99";
        }
      }
      
      return temp;
    }

    /**
     * setReturnOriginalCode(false) stays set on the shared mmtINC for every later caller.
     */
    private String translateINC(String code,miscManualTrans mmtINC) {
      String sCode = "";
      mmtINC.setReturnOriginalCode(false);
      sCode=mmtINC.getTranslatedCodeLeft(code);
      return sCode;
    }

    /**
     * Returns the calcodes key for the student's school and grade, else a DEF calendar, else a 700
     * or DEF key.
     */
    private String getCalendarCode(String school, String grade, HashMap calcode) {
      
      // A T9 grade looks up the calendar for grade 09.
      if(grade.equals("T9")) {
        grade = "09";
      }
      
      String key="  ";
      String cal700 = "";
      // A blank school or grade returns two blanks, which matches no calendar key, so the start
      // and end dates come back empty.
      if(school==null || grade==null || school.equals("") || grade.equals("")) {return key;}

      // Only the first two characters of grade are matched.
      if(grade.length()>2) {
        grade=grade.substring(0, 2);
      }
      
      // Each calcodes value is [school, grades, start, end]. A calendar matches when its school
      // equals the student's and its grade text contains the grade, so grades are matched as
      // substrings.
      Iterator itr = calcode.keySet().iterator();
      Vector tempV = null;
      boolean foundCalCode   = false;
      
      while(itr.hasNext()) {
        key   = itr.next().toString();
        tempV = (Vector)calcode.get(key);
        
        if(tempV.get(0).toString().equals("700") || tempV.get(0).toString().equals("DEF")) {
          cal700 = key;
        }
        
        if(tempV.get(0).toString().equals(school)) {
          if(tempV.get(1).toString().indexOf(grade) > -1) {
            foundCalCode = true;
            break;
          }         
        }
      }
      
      // With no school match, a DEF calendar containing the grade is used. Failing that, the last
      // 700 or DEF key seen is returned; with several, which one depends on HashMap order, and
      // with none, the result is an empty string.
      if(!foundCalCode) {
        
        itr = calcode.keySet().iterator();
        tempV = null;
        key = "   ";
        while(itr.hasNext()) {
          key   = itr.next().toString();
          tempV = (Vector)calcode.get(key);
          
          if(tempV.get(0).toString().equals("700") || tempV.get(0).toString().equals("DEF")) {
            cal700 = key;
          }
          
          if(tempV.get(0).toString().equalsIgnoreCase("DEF")) {
            if(tempV.get(1).toString().indexOf(grade) > -1) {
              foundCalCode = true;
              break;
            }         
          }
        }
        
      }
     
      return (foundCalCode ? key : cal700);
    }

    /**
     * The start date is element 2 of the calendar entry, trimmed; an unknown code gives an empty
     * string.
     */
    private String getCalStartDate(String calendarCode, HashMap calcodeHM) {
      
      Vector tempVector = (Vector)calcodeHM.get(calendarCode);
      if(tempVector!=null) {
        return tempVector.get(2).toString().trim();
      }
      return "";
    }

    /**
     * The end date is element 3 of the calendar entry, trimmed; an unknown code gives an empty
     * string.
     */
    private String getCalEndDate(String calendarCode, HashMap calcodeHM) {
      
      Vector tempVector = (Vector)calcodeHM.get(calendarCode);
      if(tempVector!=null) {
        return tempVector.get(3).toString().trim();
      }
      return "";
    }

	/**
	 * Numeric locations are translated through mmtLOC. Text is mapped by prefix: CL gives 01, GY
	 * 16, LI 15, any text containing BUS 06, and anything else 99.
	 */
	private String checkLocation(String location, miscManualTrans mmtLOC) {
		String lCode = "";
		String temp = location;
		try {
			// Numeric location are mapped here
			Integer.parseInt(temp);
			lCode = mmtLOC.getTranslatedCodeLeft(temp);
		} catch (Exception e) {
			// Map non-numeric location names to LaSIS location codes
			if (temp.startsWith("CL"))
				temp = "01";
			else if (temp.startsWith("GY"))
				temp = "16";
			else if (temp.startsWith("LI"))
				temp = "15";
			else if (temp.contains("BUS"))
				temp = "06";
			else
				temp = "99";
			if (temp.equals("")) {
				temp = "99";
			}
			lCode = temp;
		}
		return lCode;
	}

	/**
	 * For each victim of the event, reads the victim's enrollments for the year oldest first and
	 * compares each later one with the first enrollment's leave date. It stops at the first
	 * overlap or missing date.
	 */
	private void handleVictimMultiEnroll(String eventid, PCLDataLink dlink, String year) {
		try {
			String sql1 = " select visidno from victim where vieventid=?";
			PreparedStatement ps1 = dlink.getConnection().prepareStatement(sql1, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ps1.setLong(1, Long.parseLong(eventid.trim()));
			ResultSet rs = ps1.executeQuery();
			if (rs.first()) {
				rs.beforeFirst();
				String curStu = "";
				while (rs.next()) {
					String stu = StringUtil.scrub(rs.getString("visidno"));
					if (!curStu.equals(stu)) {
						curStu = stu;
						String sql2 = "select stsidno,stlname,stfname,stschool,stgrade,stecode,stedate,stlcode,stldate"
								+ " from stu0001 where styear=? and stsidno=?"
								+ " order by stedate asc";
						PreparedStatement ps2 = dlink.getConnection().prepareStatement(sql2,
								ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						ps2.setString(1, year);
						ps2.setString(2, curStu);
						ResultSet rs2 = ps2.executeQuery();
						if (rs2.first()) {
							rs2.beforeFirst();
							java.sql.Date lastldate = null;
							String msg = "";
							int count = 0;
							while (rs2.next()) {
								java.sql.Date edateD = rs2.getDate("stedate");
								java.sql.Date ldateD = rs2.getDate("stldate");
								StringUtil.scrub(rs2.getString("stlname"));
								StringUtil.scrub(rs2.getString("stfname"));
								if (count == 0) {
									lastldate = ldateD;
								} else {
									if (lastldate == null && ldateD == null) {
										msg = "<Error> Could not determine enrollment for student victim event:"
												+ eventid + " sidno:" + curStu + "\n";
										break;
									} else if (lastldate == null && edateD == null) {
										msg = "<Error> Could not determine enrollment for student victim event:"
												+ eventid + " sidno:" + curStu + "\n";
										break;
									} else if (lastldate.after(edateD)) {
										msg = "<Error> Could not determine enrollment for student victim event:"
												+ eventid + " sidno:" + curStu + "\n";
										break;
									}
								}
								count++;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For students, a sidno longer than seven characters is prefixed by the district without its
	 * first character, otherwise by the whole district. For staff, a six-character ID is prefixed
	 * by the district and the result left-padded with 9 to ten characters, so 12345 gives
	 * 9999912345; stTranspose.sisTranspose then transforms the ID.
	 */
	private String victimID(String district, String sidno, boolean student) {
		if (student) {
			return stTranspose.sisTranspose(
					(sidno.length() > 7 ? StringUtil.scrub(district).substring(1) + sidno : district + sidno));
		} else if (sidno.length() == 6)
			sidno = StringUtil.lPad(district + sidno, "9", 10);
		else
			sidno = StringUtil.lPad(sidno, "9", 10);
		return (stTranspose.sisTranspose(sidno));

	}

	/**
	 * 09 in the traCS code store becomes T9, and 00 becomes 25. -1 becomes the IEP grade if it is
	 * 15, 20 or 24, otherwise 24 with error 325; a blank IEP grade gives 15 for ages 0-2 and 24
	 * otherwise. Other grades pass through unchanged.
	 */
	private String getGradeLvl(String sidno, String grade, HashMap param, String age, PCLDataLink dlink, Date asOfDate,
			PamsData errorPD) {
		String gradeLvl = grade;

		if (grade.equals("09") || grade.equals("9")) {
			// This is to check to see if they are part of the tran-ed codestore
			isInCodeStore codeS = (isInCodeStore) param.get("traCS");
			if (codeS.isInCodeStore(sidno) && grade.equals("09")) {
				gradeLvl = "T9";
			}
		}

		// To check to see if they are IEP
		isSped aSped = null;
		// isSped is created only for grade -1, the only grade it is consulted for.
		if (grade.equals("-1")) {
			aSped = new isSped(asOfDate, dlink.getConnection(), sidno);
		}

		if (grade.equals("00")) { // This is for K5 students
			gradeLvl = "25";
		} else if (aSped != null && grade.equals("-1") && aSped.isSpedStudent(sidno)) {
			gradeLvl = aSped.getSpedStudentGrade(sidno);
			if (StringUtil.scrub(gradeLvl).equals("")) {
				try {
					String age2 = age;
					if (age2.equals("0") || age2.equals("1") || age2.equals("2")) {
						gradeLvl = "15";
					} else {
						gradeLvl = "24";
					}
				} catch (Exception e) {
					gradeLvl = "24";
				}
			} else if (!gradeLvl.equals("15") && !gradeLvl.equals("20") && !gradeLvl.equals("24") && grade.equals("-1")) {
				Vector rowV = new Vector();
				rowV.add(sidno);
				rowV.add("");
				rowV.add("");
				rowV.add("325");
				rowV.add("Invalid Grade Placement based on IEP");
				rowV.add(gradeLvl);
				try {
					errorPD.addRow(rowV);
				} catch (Exception e) {
				}
				gradeLvl = "24";
			}
		} else if (grade.equals("-1")) {
			gradeLvl = "24";
		}
		aSped = null;
		return gradeLvl;
	}

	/**
	 * Codes 1-6 set ind, asi, bla, his, whi and haw in that order. An unparsable code stays 99 and
	 * sets nothing, so 3,5 gives NNNYNY.
	 */
	private String getStaffRace(String race) {
		/*
		 * Builds a Y/N flag string in the order Hispanic, Indian, Asian, Black,
		 * Hawaiian, White from a comma separated list of race codes.
		 */
		String newRace = "NNNNNN";
		String his = "N";
		String ind = "N";
		String asi = "N";
		String bla = "N";
		String haw = "N";
		String whi = "N";

		try {
			StringTokenizer stz1 = new StringTokenizer(race, ",");
			while (stz1.hasMoreTokens()) {
				int myRace = 99;
				String tempRace = stz1.nextToken();
				String temp = "";

				// codes may come as "<number>-<description>"
				if (StringUtil.scrub(tempRace).indexOf("-") != -1) {
					temp = StringUtil.scrub(tempRace).substring(0, StringUtil.scrub(tempRace).indexOf("-"));
					try {
						myRace = Integer.parseInt(temp);
					} catch (Exception e) {
					}
				} else {
					temp = tempRace;
					try {
						myRace = Integer.parseInt(temp);
					} catch (Exception e) {
					}
				}
				// map race codes to the LASIS flags
				switch (myRace) {
				case 1:
					ind = "Y";
					break;
				case 2:
					asi = "Y";
					break;
				case 3:
					bla = "Y";
					break;
				case 4:
					his = "Y";
					break;
				case 5:
					whi = "Y";
					break;
				case 6:
					haw = "Y";
					break;
				}
			}
			// put back together based on the new rules
			newRace = his + ind + asi + bla + haw + whi;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newRace;
	}

	/**
	 * Sums didays for out-of-school events (diissoss O) with action 09 in any slot, or bus events
	 * with 08. The on-date must lie between start and end and not be after the as-of date; with no
	 * match the result is 0.
	 */
	private int getDiscAtnd(PCLDataLink dlink, String district, Date asOfDate, String sidno, Date startDate,
			Date endDate) {

		ResultSet discRS = null;
		int aytd = 0;

		try {
			// Sum of discipline days in the period, up to the as-of date
			SimpleDateFormat sdfCal = new SimpleDateFormat("yyyy-MM-dd");
			String startD = sdfCal.format(startDate);
			String endD = sdfCal.format(endDate);
			String asof = sdfCal.format(asOfDate);
			String sql = "select sum(didays) " + " from discipline " + " where didistrict = ?"
					+ " and disidno = ?" + " and diondate >= ? " + " and diondate <= ? "
					+ " and diissoss = 'O' " + " and diondate <= ? and (diisimport is null or diisimport = false) "
					+ " and ('09' in (diadact1, diadact2, diadact3, diadact4)"
					+ " or (dibus = 'Y' and ('08' in (diadact1, diadact2, diadact3, diadact4))))  ";
			PreparedStatement discPS = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			discPS.setString(1, district);
			discPS.setString(2, sidno);
			discPS.setDate(3, java.sql.Date.valueOf(startD));
			discPS.setDate(4, java.sql.Date.valueOf(endD));
			discPS.setDate(5, java.sql.Date.valueOf(asof));
			discRS = discPS.executeQuery();
			if (discRS.first()) {
				// The sum is null when nothing matches and is read as 0; a value that fails
				// isNumber is not added.
				String didays = (discRS.getString("sum") == null ? "0" : discRS.getString("sum"));
				boolean isNum = isNumber(didays);
				if (isNum) {
					aytd += Integer.parseInt(didays);
				}
			}

			discRS.close();
			discRS = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return aytd;
	}

	private boolean isNumber(String character) {
		character = String.valueOf(character).trim();
		if (character.equals("null"))
			character = "";
		if (character.equals(""))
			return false;

		for (int i = 0; i < character.length(); ++i) {
			if (!Character.isDigit(character.charAt(i))) {
				return false;
			} else {
				return true;
			}
		}
		return false;

	}

	/**
	 * Returns value unchanged when it does not parse in origFormat.
	 */
	private String convertDateFormat(String value, SimpleDateFormat origFormat, SimpleDateFormat convertFormat) {
		String temp = value;
		try {
			Date date = origFormat.parse(value);
			temp = convertFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return temp;
	}

	private String getHomeBased(String sidno, String district, String sch, String grdlvl, String tempFrom,
			String optionCode, PamsData schoolProgPD, PamsData altSchoolPD) {
		// Stays blank unless option code 3 or an alternate site applies; build040 pads it to six.
		String home = "";
		try {
			String hbsc_default = district + "999";
			String hbsc = hbsc_default;
			String transFrom = "";
			// A transfer-from code counts only when its first six characters are numeric, so
			// 012345xx gives 012345.
			if (tempFrom != null && !tempFrom.equals("")) {
				String firstSix = "";
				try {
					firstSix = tempFrom.substring(0, 6);
				} catch (Exception e) {
				}

				if (isNumbers(firstSix)) {
					transFrom = firstSix;
					String mySchool = firstSix.substring(0, 3);
					try {
						int aSchool = Integer.parseInt(firstSix.substring(0, 3));
						if (aSchool > 399) {
							mySchool = "310";
						}

					} catch (Exception e) {
					}

				} else
					transFrom = "";
			}
			// option code = 3 - home based
			boolean found = false;
			// With option 3, the site is the school itself if its sponsor programs contain 45,
			// else the transfer-from site, else the district plus 999. A school absent from the
			// table also gets the district plus 999.
			if (optionCode.equals("3")) {
				schoolProgPD.beforeFirst();
				while (schoolProgPD.next()) {

					if (schoolProgPD.getString("spschool").equals(sch)) {
						// program 45 at the school makes the school itself the home-based site
						if (schoolProgPD.getString("spprograms").contains("45")) {
							hbsc = district + sch;
							home = hbsc;
						} else if (!transFrom.equals("")) {
							home = transFrom;
						} else
							home = hbsc_default;

						found = true;
						break;

					}
				}
				if (!found) {
					home = hbsc_default;
				}
			}
			// Students at an alternate site are counted at their transfer-from school
			// when that school is not an alternate site itself
			try {
				// This rule runs last, so for alternate sites it overrides the option 3 result.
				if (isAltSite(district + sch, altSchoolPD)) {
					if (transFrom == null || transFrom.equals("") || isAltSite(transFrom, altSchoolPD)) {
						home = hbsc_default;
					} else {
						home = transFrom;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return home;

	}

	/**
	 * True when parseInt accepts s. Leading zeros pass, as in 007123, while values outside the int
	 * range fail.
	 */
	private boolean isNumbers(String s) {
		boolean isNum = false;
		if (s != null && !s.equals("")) {
			try {
				Integer.parseInt(s);
				isNum = true;
			} catch (Exception e) {
				isNum = false;
			}
		}

		return isNum;
	}

	/**
	 * Only the first row whose school equals site counts. A routing code containing 1 or 2 marks
	 * it as an alternate site.
	 */
	private boolean isAltSite(String site, PamsData altSchoolPD) {
		boolean altSite = false;
		try {
			String altsite = "";
			altSchoolPD.beforeFirst();
			while (altSchoolPD.next()) {
				if (altSchoolPD.getString("school").equals(site)) {
					altsite = altSchoolPD.getString("routingcode");
					if (altsite == null) {
						altsite = "";
					}
					if (altsite.contains("1") || altsite.contains("2")) {
						altSite = true;
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return altSite;
	}

	/**
	 * Whole days plus half of the half days: 5 and 3 give 6.5, written 0065, and 12 and 0 give
	 * 12.0, written 0120. The decimal point is removed and the result zero-padded to four.
	 */
	private String getAYTD(Vector absSummaryV) {
		String abs = "0000";
		try {
			float newAYTDWhole = Float.parseFloat(absSummaryV.get(2).toString());
			float newAYTDHalf = Float.parseFloat(absSummaryV.get(3).toString());
			newAYTDHalf *= 0.5;
			float allAYTD = newAYTDWhole + newAYTDHalf;
			if (Float.isNaN(allAYTD)) {
				allAYTD = 0;
			}
			if (Float.isInfinite(allAYTD)) {
				allAYTD = 0;
			}
			abs = Float.toString(allAYTD);
			abs = replaceCharacter(abs, ".", "");
			if (abs.length() == 1) {
				abs = "000" + abs;
			} else if (abs.length() == 2) {
				abs = "00" + abs;
			} else if (abs.length() == 3) {
				abs = "0" + abs;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return abs;
	}

	/**
	 * unwantedCharacter must be one character, since one character is cut per match, and the
	 * replacement must not contain it, or the loop never ends. Null text returns an empty string.
	 */
	private String replaceCharacter(String temp, String unwantedCharacter, String replacementCharacter) {
		temp = String.valueOf(temp).trim();
		if (temp.equals("null"))
			temp = "";
		if (temp.equals("")) {
			return temp;
		}
		while (temp.indexOf(unwantedCharacter) != -1) {
			try {
				temp = temp.substring(0, temp.indexOf(unwantedCharacter)) + replacementCharacter
						+ temp.substring(temp.indexOf(unwantedCharacter) + 1);
			} catch (Exception e) {
			}
		}
		return temp.trim();

	}

	private boolean getCEP(String school, HashMap _HAS_CEP) {
		boolean isCEP = false;
		try {
			if (_HAS_CEP.containsKey(school)) {
				isCEP = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCEP;
	}

	/**
	 * For 1718, the cutoff is 06012017, or 07012017 for districts 101, A02 and 009. A parse
	 * failure keeps the previous value.
	 */
	private void setupDates(String year, String district) {
		SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy");
		try {
			Date SEVEN_ONE_DATE = sdf.parse("070120" + year.substring(0, 2));
			Date REAL_SIX_ONE_DATE = sdf.parse("060120" + year.substring(0, 2));

			if (district.equals("101") || district.equals("A02") || district.equals("009")) {
				SIX_ONE_DATE = SEVEN_ONE_DATE;
			} else {
				SIX_ONE_DATE = REAL_SIX_ONE_DATE;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses edate as MMddyyyy. The result is true only when the date is strictly before the
	 * cutoff, and an unparsable date gives false.
	 */
	private boolean isbeforeSIX_ONE(String edate) {
		boolean result = false;
		Date c1 = new Date();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy");
			c1 = sdf.parse(edate);
			result = c1.before(SIX_ONE_DATE);
			c1 = null;
		} catch (ParseException pe) {
			pe.printStackTrace();
		}
		return result;

	}

	/**
	 * True when the student has any prevyear enrollment in the district whose entry code is not in
	 * nrcodes, whose school is not flagged spsisflag N, and whose leave date is null or after its
	 * grade's calendar end. The school calendar is used, or else district calendar 700. nrcodes is
	 * inserted into the SQL as written, so it must be a quoted comma list, and any failure gives
	 * false.
	 */
	private boolean previousYearCheck(String sidno, String prevyear, String district, PCLDataLink dlink, String nrcodes) {
		boolean result = false;
		String sql1 = "select recnum from stu0001 where stsidno = ? and styear = ? "
				+ " and stdistrict=? " + " and stecode not in (" + nrcodes + ") "
				// Skip schools whose sponsor is flagged spsisflag='N' for that year
				+ " and stschool not in " + " (select spschool from sponsor where spyear = ?"
				+ " and spsisflag='N' and spdistrict =stdistrict) "
				// Still enrolled past the end of that year's calendar
				+ " and (stldate is null or stldate > case when (select clend from calendar where cldistrict=stdistrict"
				+ " and clschool=stschool and cltype='10' and clyear=styear and case when stgrade='00' then clgr0='Y' when "
				+ " stgrade='01' then clgr1='Y' when stgrade='02' then clgr2='Y' when stgrade='03' then clgr3='Y' when "
				+ " stgrade='04' then clgr4='Y'  when stgrade='05' then clgr5='Y' when stgrade='06' then clgr6='Y' when "
				+ " stgrade='07' then clgr7='Y' when stgrade='08' then clgr8='Y' when stgrade='09' then clgr9='Y' when "
				+ " stgrade='10' then clgr10='Y' when stgrade='11' then clgr11='Y' when stgrade='12' then clgr12='Y' else "
				+ " clyear != null end limit 1) is null then (select clend from calendar where cldistrict=stdistrict and clschool='700' "
				+ " and cltype='10' and clyear=styear and case when stgrade='00' then clgr0='Y' when stgrade='01' then clgr1='Y' "
				+ " when stgrade='02' then clgr2='Y' when stgrade='03' then clgr3='Y' when stgrade='04' then clgr4='Y'  when "
				+ " stgrade='05' then clgr5='Y' when stgrade='06' then clgr6='Y' when stgrade='07' then clgr7='Y' when "
				+ " stgrade='08' then clgr8='Y' when stgrade='09' then clgr9='Y' when stgrade='10' then clgr10='Y' when "
				+ " stgrade='11' then clgr11='Y' when stgrade='12' then clgr12='Y' else clyear != null end limit 1) else "
				+ " (select clend from calendar where cldistrict=stdistrict and clschool=stschool and cltype='10' and "
				+ " clyear=styear and case when stgrade='00' then clgr0='Y' when stgrade='01' then clgr1='Y' when stgrade='02' "
				+ " then clgr2='Y' when stgrade='03' then clgr3='Y' when stgrade='04' then clgr4='Y'  when stgrade='05' then "
				+ " clgr5='Y' when stgrade='06' then clgr6='Y' when stgrade='07' then clgr7='Y' when stgrade='08' then clgr8='Y' "
				+ " when stgrade='09' then clgr9='Y' when stgrade='10' then clgr10='Y' when stgrade='11' then clgr11='Y' when "
				+ " stgrade='12' then clgr12='Y' else clyear != null end limit 1) end) ";

		try {
			PreparedStatement prevYrPS = dlink.getConnection().prepareStatement(sql1,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			prevYrPS.setString(1, sidno);
			prevYrPS.setString(2, prevyear);
			prevYrPS.setString(3, district);
			prevYrPS.setString(4, prevyear);
			ResultSet prevYrRS = prevYrPS.executeQuery();
			result = prevYrRS.first();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("<PREV YR CHK> " + sql1);
		}
		return result;

	}
}
