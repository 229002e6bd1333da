package TalveLio.sis.louisiana;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.miscManualTrans;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class siLASISLogic {
	/***********************************************************RECORDS***************************************************************************/

	private PamsData build130(HashMap param, String sidno, PCLDataLink dlink, miscManualTrans mmt504, PamsData errorPD, PamsData warningPD, boolean fixErrors) {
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
				// If reading the format throws, the value from getCurrYear is used as the format
				// instead.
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
			// The newest enrollment comes first, and only that first row's state id is used. With
			// no enrollment row, pd is returned without rows.
			String sql010 = "select ststateid from stu0001 where stdistrict=? and stsidno=? and styear=?"+" order by stedate desc,stldate desc ";
			String altID = "";
			// altID is read only for this district and year pair, matching its use below.
			if(year.equals("1617") && district.equals("017")) {
				altID = (String)param.get("altID");
			}
			PreparedStatement ps010 = dlink.getConnection().prepareStatement(sql010, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps010.setString(1, district);
			ps010.setString(2, sidno);
			ps010.setString(3, year);
			ResultSet rs010 = ps010.executeQuery();
			if(rs010.first()) {
				// Only the first row is used: the latest school year, compared numerically, then
				// the latest review date, exit date and recnum.
				String sql="select * from st504 where sfdistrict =? and sfsidno=? order by to_number(sfyear,'9999') desc,sfiapreview desc,sfexitdate desc,recnum desc";
				PreparedStatement ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, district);
				ps.setString(2, sidno);
				ResultSet rs=ps.executeQuery();
				if (rs.first()){
					try {
						// For year "1617" the session is "20162017". A year shorter than 4
						// characters throws here, and the catch below leaves pd without a row.
						String session="20"+year.substring(0,2)+"20"+year.substring(2,4);
						String start="SIS"+StringUtil.scrub(district)+"130";
						String sidno130=StringUtil.rPad(sidno," ",9);
						String ssn130 = StringUtil.scrub(rs010.getString("ststateid"));
						String year130=session;
						String IAPDate=StringUtil.rPad(rs.getDate("sfiapreview")==null? "" : dateFormat.format(rs.getDate("sfiapreview"))," ",8);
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
						// A blank or null exit code with an exit date becomes "99". Otherwise the
						// code is padded to 2 characters, so exitT is always 10 characters: 8 date
						// digits plus 2 code characters, or 10 blanks.
						String exit504=(rs.getString("sfexitcode")==null || StringUtil.scrub(rs.getString("sfexitcode")).equals("") ) && exitDate != null ? "99":StringUtil.rPad(StringUtil.scrub(rs.getString("sfexitcode")), " ", 2);
						//skip this record when the exit date is before the start of the school year

						if(exitDate != null) {
							exitGC.setTimeInMillis(exitDate.getTime());
							// Returns the empty pd for a 504 plan that ended before July 1 of the
							// session's first year.
							if(exitGC.before(startGC)) {
								String msg = "<130> Not sending 504. Exit date before start of school: "+sdf.format(exitGC.getTime())+"";
								return pd;
							}
						}
						String lastEval=(lastEDate==null?"        ":StringUtil.rPad(dateFormat.format(lastEDate)," ",8));
						java.util.Date startD = dateFormat.parse("0630"+session.substring(0,4));
						java.util.Date endD = dateFormat.parse("0701"+session.substring(4));
						// startD and endD are exclusive bounds, so the window is July 1 to June 30
						// of the session. For session 20162017 they are 06302016 and 07012017.
						// With fixErrors, the IAP date is blanked when there is no evaluation date
						// or the evaluation falls in that window.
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
						StringTokenizer stz=new StringTokenizer(diabilities,",");
						// Up to seven comma-separated disability codes are read. Missing tokens
						// throw NoSuchElementException, which leaves the two-blank default. Tokens
						// past the seventh are ignored.
						try{dis1=get504Code(stz.nextToken(),mmt504);}catch(Exception e){}
						try{dis2=get504Code(stz.nextToken(),mmt504);}catch(Exception e){}
						try{dis3=get504Code(stz.nextToken(),mmt504);}catch(Exception e){}
						try{dis4=get504Code(stz.nextToken(),mmt504);}catch(Exception e){}
						try{dis5=get504Code(stz.nextToken(),mmt504);}catch(Exception e){}
						try{dis6=get504Code(stz.nextToken(),mmt504);}catch(Exception e){}
						try{dis7=get504Code(stz.nextToken(),mmt504);}catch(Exception e){}
						// 14 characters is seven 2-character codes.
						String temp=StringUtil.rPad(order504Codes(dis1,dis2,dis3,dis4,dis5,dis6,dis7)," ",14);
						String exitT=(exitDate == null? "          ": dateFormat.format(exitGC.getTime())+ exit504);
						// Only these formats pad the state id to 10 characters. For other formats
						// it keeps its scrubbed length.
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
						// Sorting puts the D, E and H codes before the IA/IB/IC/ID codes, so when
						// both kinds are present the later "B" always overwrites the "C" for the
						// same column. acc1 is never set, and H15 sets both acc8 and acc9.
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
						// The 9-character accommodation block is appended only for the 1617 and
						// 1718 formats.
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
			// The event id is left-padded with zeros to 10 characters.
			String eventid=StringUtil.lPad(StringUtil.scrub(rs.getString("dieventid")),"0",10);
			String site=StringUtil.scrub(rs.getString("stschool"));
			String lname = StringUtil.scrub(rs.getString("dilname"));
			String fname = StringUtil.scrub(rs.getString("difname"));
			if(site.equals("")) {
				String msg = "<Skipping> Could not determine school for ref:"+StringUtil.scrub(rs.getString("direfno"))+" sidno:"+StringUtil.scrub(rs.getString("disidno"))+" - "+lname+","+fname+"\n";
				return;
			}
			// A null dirdate throws here, and the catch skips the row.
			String eDate=sdf.format(new Date(rs.getDate("dirdate").getTime()));
			String tempTime = StringUtil.scrub(rs.getString("dirtimecode"));
			// A missing time code is sent as "99".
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
			if(reason.equals("")) {
				String msg = "<Skipping> Could not determine incident code for ref:"+StringUtil.scrub(rs.getString("direfno"))+" sidno:"+StringUtil.scrub(rs.getString("disidno"))+" - "+lname+","+fname+"\n";
				return;
			}
			// In the 1718 format these incident codes are all reported as 50.
			if(fileFormat.equals("1718") && (reason.equals("22") || reason.equals("23") || reason.equals("24") || reason.equals("25") || reason.equals("26") || reason.equals("27") || reason.equals("28") || reason.equals("29") || reason.equals("32"))) {
				reason = "50";
			}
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
				String evID=StringUtil.scrub(rs.getString("dieventid"));
				if(evID.equals("")) {
					System.out.println("NO EVENID "+StringUtil.scrub(rs.getString("disidno"))+"-"+StringUtil.scrub(rs.getString("direfno")));
				}else {
					build093(param, dlink, district, year, evID,build093PD,errorPD,warningPD);
					build093Staff(dlink,district,year,evID,session,build093PD,errorPD,warningPD);
					//no 093 records: report the missing victim record
					if(build093PD == null || build093PD.getRowCount()<1) {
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
	 * Codes without a mapping are returned unchanged. A null code throws.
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
				// primary must parse to 0 through 5. Anything else is logged and marks no race.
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
		    // Each character of secondary must be a digit. A non-digit throws before total is
		    // built, so the whole result stays "NNNNNN", even when primary was valid. Digits 6 to
		    // 9 are ignored.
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
				// A non-String district or year makes the cast throw, and the method returns an
				// empty SQL string.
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
			// With no as-of date, today is used. Students with a null entry date are always
			// included.
			if(asOfDate == null) {
				asOfDate = new Date();
			}
			try{
				// A missing value unboxes null and throws, which leaves sidnoOnly false.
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
			// The school filter is dropped for an empty value, for '' and for 700.
			if(!school.equals("") && !school.equals("''") && !school.equals("700") ){
				sql+=" and stschool in ("+school+") ";
			}
			if(!grades.equals("''")){
				sql+=" and stgrade in ("+grades+") ";
			}
			if(!sidnos.equals("''")){
				sql+=" and stsidno in ("+sidnos+") ";
			}
			// Ordering is left out with DISTINCT, because SQL does not allow ordering a DISTINCT
			// query by columns that are not selected.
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
	 * Doubles single quotes so the value can sit inside a '...' SQL literal. Null is returned as
	 * null.
	 */
	private String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
