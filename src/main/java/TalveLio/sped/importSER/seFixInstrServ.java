/*
 * Reads a fixed-width text file line by line. For each line that carries a "Sprof" marker, it
 * finds the student by state ID or SSN and walks the line's "Servc" service segments and the
 * "SvcPr" provider segments that follow them. Each service/provider pair is inserted into
 * specialedservices when no matching row exists; only when the district is "029" is an existing
 * row updated instead. For that district, the student's open services are then copied into the six
 * numbered supplemental-service column groups of specialed, filtered by the referral condition
 * that FindCurrentReferDate builds. The constructor does all the work, so the data link must be
 * ready when the object is created.
 */
package TalveLio.sped.importSER;

import TalveLio.misc.PCLDataLink;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

public class seFixInstrServ {
	private boolean TESTING = false;
	
	/**
	 * Shared connection used to prepare every statement in the class; the constructor assigns it
	 * before startConv runs.
	 */
	private PCLDataLink _DLINK = null;
	
	private final String _VERSION  = "11.02.2017";
	/**
	 * Written into seuserlogin for every row this class inserts.
	 */
	private final String _CLASS = "seFixInstrServ";
	/**
	 * Written to ssdistrict on inserts and used for every specialed filter; the value "029" alone
	 * switches on updates and loading of the supplemental tab.
	 */
	private String DistrictS = "";
	
	/**
	 * Creating the object runs the whole conversion synchronously; there is no other entry point.
	 */
	public seFixInstrServ(String fileName, PCLDataLink dlink, String district) {
		_DLINK = dlink;
		
		DistrictS = district;
		
		System.out.println("Start run of seFixInstrServ: " + new Date());
		startConv(fileName);
		System.out.println("End run of seFixInstrServ: " + new Date());		
	}
			
	private void startConv(String filename) {
	
		try {
			// Prepared once for the whole file and reused for every provider segment; its 19
			// placeholders are filled in column order and cleared before each reuse.
			String insert = "insert into specialedservices (selname, sefname, semidname, sesuffix, sessn, sesidno, seservicecode, seservstartdate, seservterminationcode, seservterminationdate, "
							+ "seservprovnum, seservdetailcode, seservloccode, sestateidnum, ssstateuid, seiepprovider, seuserlogin, sedateofentry, ssdistrict) VALUES "
							+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";	 	
			PreparedStatement pstmt = _DLINK.prepareStatement(insert);
			
			// Despite its name this only selects, as an existence check. A row matches on SSN, on
			// a state uid that is non-blank and not 'NO GUID', or on sestateidnum, plus the
			// service code, start date and provider number.
			String Update = "Select seservprovnum, seservdetailcode, seservloccode from specialedservices where (sessn = ? or (ssstateuid = ? AND ssstateuid is not null AND ssstateuid != '' AND ssstateuid != 'NO GUID') or sestateidnum = ?) and "
							+ "seservicecode = ? and seservstartdate = ? and seservprovnum = ?";
							
			PreparedStatement Updatepstmt = _DLINK.prepareStatement(Update);
			
			FileReader fr = new FileReader(filename);
			BufferedReader br = new BufferedReader(fr);
			String line = "";
				
			int count = 0;
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The yyyy-MM-dd pattern is the form java.sql.Date.valueOf accepts, so the same string
			// becomes the entry and last-modified date for the run.
			String ChangeDate = sdf.format(new Date());
			
			while ((line = br.readLine()) != null) {
				String newline = line;
				count++;

				int line_start = line.indexOf("Sprof");
				if (!line.contains("Sprof")) {
					System.out.println("Line number: " + count + " was skipped due to the absence of the Sprof tag.");
					continue;
				}
								
				// The state ID is the 10 characters right after "Sprof", and the SSN is the 9
				// characters after that; both come back trimmed, or empty if the line is too
				// short.
				String StateID = RetrieveStateId(line);
				String SSN = RetrieveSSNId(line);
				String sidno = "";
				String DistrictCode = DistrictS;
				// With removeAll true, matching rows are left untouched and the supplemental tab
				// is not rebuilt; only district "029" turns both on.
				boolean removeAll = true;
				
				if (DistrictCode.equals("029")) {
					removeAll = false;
				}
				
				boolean serv = false;
				boolean servp = false;
				
				int svpos = line.indexOf("Servc");
				
				// Prepared for each line; when several students match, only the first row is used,
				// and a line with no matching student produces no service rows.
				String stuquery = "select stlname,stfname,stmidname,stsuffix,stsidno,stssn from stu0001 where (ststateid = ?) OR stssn = ?";
				PreparedStatement stupstmt = _DLINK.prepareStatement(stuquery);
				stupstmt.setString(1, fixData(StateID));
				stupstmt.setString(2, fixData(SSN));
				ResultSet stuRs = stupstmt.executeQuery();
				
				// get user info
				if (stuRs.first()) {	
					String lname = makeString(stuRs.getString("stlname"));
					String fname = makeString(stuRs.getString("stfname"));
					String midname = makeString(stuRs.getString("stmidname"));
					String suffix = makeString(stuRs.getString("stsuffix"));
					sidno = makeString(stuRs.getString("stsidno"));
					if (SSN.equals("")) { // no SSN on the line, use the one on the student record
						SSN = makeString(stuRs.getString("stssn"));
					}
					
					// Fixed columns 96 to 104; a line shorter than 105 characters throws here, and
					// the outer catch then ends processing of the whole file.
					String IepAthority = line.substring(96, 105);
					IepAthority = IepAthority.trim();
				
					System.out.print(count + " " + StateID + " : ");
					// get instruction and service info
					while (svpos >= 0) {
						// Service segment layout after the marker: +5 two-digit service code, +7
						// eight-digit start date, +15 two-character termination code, +17
						// eight-digit end date. The parseInt round trip drops leading zeros, so
						// "05" becomes "5"; non-digits throw.
						String servcode = line.substring(svpos+5, svpos+7);
						int newserv = Integer.parseInt(servcode);
						servcode = Integer.toString(newserv);
						
						String servdate = line.substring(svpos+7, svpos+15);
						// fixDate turns yyyyMMdd text into MM/dd/yyyy for makeDate, or into null
						// when the field is blank.
						servdate = fixDate(servdate);

						String servendcode = line.substring(svpos+15, svpos+17);
						if (servendcode.trim().equals("")) {
							servendcode = null;							
						}
						String servenddate = line.substring(svpos+17, svpos+25);
						servenddate = fixDate(servenddate);
						System.out.println();
						System.out.print("Servc::: " + servcode + " : " + servdate + " : " + servendcode + " : " + servenddate + " : ");
						
						// The provider search starts just after this service marker. When that
						// first "SvcPr" lies beyond the next "Servc", it belongs to a later
						// service, so correctProv marks this service as having no provider of its
						// own.
						int sppos = line.indexOf("SvcPr", svpos+1);
						boolean correctProv = true;
						
						int NextServ = line.indexOf("Servc", svpos+1);
						if (NextServ > 1) {
							if (sppos > NextServ) {
								correctProv = false;
							}
						}
						int servpcount = 0;
						
						System.out.print("SvcPr__________" + sppos);
						// With no provider left on the line, the outer loop moves to the next
						// service; the inner loop below is skipped.
						if (sppos < 0) {
							svpos = line.indexOf("Servc", svpos+1);
						}
						
						while (sppos >= 0) {
							servpcount++;
							System.out.print(" SvcPR::: " + sppos + " ");
							// Provider segment layout after the marker: +5 code, +7 date, +15
							// nine-character provider number, +24 detail code, +26 location code.
							// Only the provider number, detail and location reach the database.
							String spcode = line.substring(sppos+5, sppos+7);
							int newspcode = Integer.parseInt(spcode);
							spcode = Integer.toString(newspcode);
							String spdate = line.substring(sppos+7, sppos+15);
							spdate = fixDate(spdate);
							String spssn = line.substring(sppos+15, sppos+24);
							String spdet = line.substring(sppos+24, sppos+26);
							String sploc = line.substring(sppos+26, sppos+28);
							
							// A provider that belongs to a later service is not attached to this
							// one; blanking its fields makes fixData bind them as NULL.
							if (!correctProv) {
								spssn = "";
								spdet = "";
								sploc = "";
							}
							
							System.out.print(spcode + " : " + spdate + " : " + spssn + " : " + spdet + " : " + sploc + " : ");
							
							pstmt.clearParameters();
							pstmt.setString(1, lname);
							pstmt.setString(2, fname);
							pstmt.setString(3, midname);
							pstmt.setString(4, suffix);
							pstmt.setString(5, SSN);
							pstmt.setString(6, sidno);
							pstmt.setString(7, fixData(servcode));
							pstmt.setDate(8, makeDate(servdate));
							pstmt.setString(9, fixData(servendcode));
							pstmt.setDate(10, makeDate(servenddate));
							pstmt.setString(11, fixData(spssn));
							pstmt.setString(12, fixData(spdet));
							pstmt.setString(13, fixData(sploc));
							// The SSN is also stored as sestateidnum and the state ID as
							// ssstateuid; the lookups below match on the same pairing.
							pstmt.setString(14, SSN);
							pstmt.setString(15, StateID);
							pstmt.setBoolean(16, false);
							pstmt.setString(17, _CLASS);
							pstmt.setDate(18, java.sql.Date.valueOf(ChangeDate));
							pstmt.setString(19, DistrictCode);
							
							// All six parameters are set on every pass, so no clearing is needed
							// before the check query runs.
							Updatepstmt.setString(1, SSN);
							Updatepstmt.setString(2, StateID);
							Updatepstmt.setString(3, SSN);
							Updatepstmt.setString(4, fixData(servcode));
							Updatepstmt.setDate(5, makeDate(servdate));
							Updatepstmt.setString(6, fixData(spssn));
						
							try {
								ResultSet rs = Updatepstmt.executeQuery();
								
								// No existing row means insert. Failures whose message mentions
								// "duplicate key" only print the statement; any other failure also
								// prints a stack trace, and the loop continues either way.
								if (!rs.first()) {
									try {							
										pstmt.executeUpdate();
									} catch (Exception e2) {
										System.out.println(pstmt.toString());									
										if (e2.getMessage().indexOf("duplicate key") < 0) {
											e2.printStackTrace();
										}
									}
								}
								else {
									// The row already exists; it is rewritten only for district
									// "029".
									if (!removeAll) {
										String query = "";
										
										try {
											String servendcode2 = servendcode;
											String spdet2 = spdet;
											String sploc2 = sploc;
											String servcode2 = servcode;
											
											// Empty strings become null so that the columns get
											// SQL NULL rather than ''.
											if (servendcode2 == null || servendcode2.equals("")) {
												servendcode2 = null;
											}
											if (spdet2 == null || spdet2.equals("")) {
												spdet2 = null;
											}
											if (sploc2 == null || sploc2.equals("")) {
												sploc2 = null;
											}
											if (servcode2 == null || servcode2.equals("")) {
												servcode2 = null;
											}
											
											String tempServProv = fixData(spssn);
											
											// Overwrites the termination and provider fields and
											// stamps sedatelastmodified. Rows are matched on the
											// state uid or on sestateidnum bound to the SSN,
											// together with service code, start date and provider
											// number, the same key as the check query.
											query = 
												"update specialedservices set " + 
												"ssstateuid = ?, seservterminationcode = ?, seservterminationdate = ?, " +
												"seservprovnum = ?, seservdetailcode = ?, seservloccode = ?, " + 
												"sedatelastmodified = ? where " +
												"((ssstateuid = ? AND ssstateuid is not null AND ssstateuid != '' AND ssstateuid != 'NO GUID') OR " +
												"sestateidnum = ?) " +
												"and seservicecode = ? and seservstartdate = ? and seservprovnum = ?";
												
											PreparedStatement updStmt = _DLINK.prepareStatement(query);
											updStmt.setString(1, StateID);
											updStmt.setString(2, servendcode2);
											updStmt.setDate(3, makeDate(servenddate));
											updStmt.setString(4, tempServProv);
											updStmt.setString(5, spdet2);
											updStmt.setString(6, sploc2);
											updStmt.setDate(7, java.sql.Date.valueOf(ChangeDate));
											updStmt.setString(8, StateID);
											updStmt.setString(9, SSN);
											updStmt.setString(10, servcode2);
											updStmt.setDate(11, makeDate(servdate));
											updStmt.setString(12, tempServProv);
											updStmt.executeUpdate();
											updStmt.close();
										} catch (Exception e2) {
											System.out.println(query);
											e2.printStackTrace();
										}
									}
								}
							} catch (Exception e) {
								System.out.println(Updatepstmt.toString());
								e.printStackTrace();
							}
							
							// When the provider belonged to a later service, the search jumps to
							// the next service and the first provider after it. Otherwise the next
							// service is searched from the current provider onward, along with the
							// next provider after this one.
							if (!correctProv) {
								svpos = line.indexOf("Servc", svpos+1);
								sppos = line.indexOf("SvcPr", svpos+1);
							}
							else {
								svpos = line.indexOf("Servc", sppos);
								sppos = line.indexOf("SvcPr", sppos+1);
							}
							// For "Servc A, SvcPr 1, SvcPr 2, Servc B", after provider 1 the next
							// provider lies before service B, so the loop continues with provider
							// 2 under A. After provider 2 the next provider comes after B, so the
							// loop breaks and the outer loop parses B.
							if (svpos < 0 && sppos < 0) {
								break;
							}
							if (sppos > svpos && svpos > 0) {
								break;
							}
							System.out.print("More on line...");
						}
					}
				}
				System.out.println();
				
				// Runs once per line for district "029", after all its services are stored,
				// whether or not a student row was found; sidno is empty when none was.
				if (!removeAll) {
					LoadSupServTab(StateID, SSN, sidno, DistrictCode);
				}
			}
			fr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses the MM/dd/yyyy text that fixDate produces. A null or unparsable input leaves the
	 * result null, so the caller's setDate gets null.
	 */
	private java.sql.Date makeDate(String date) {
		java.sql.Date fixD = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			fixD = new java.sql.Date(sdf.parse(date).getTime());
		} catch (Exception e) {}
		return fixD;
	}

	/**
	 * Gets the referral filter first; each specialed statement below appends it. If the student
	 * has open services (no termination date and a code other than '21'), all six slots are wiped
	 * and refilled in result order. Otherwise each slot that already holds a code and start date
	 * is refreshed from its matching specialedservices row.
	 */
	private void LoadSupServTab(String StateID, String SSN, String SIDNO, String DistrictCode) {
		String ReferralDate = FindCurrentReferDate(DistrictCode, StateID, SSN);
		String DateCheck = ReferralDate;
		
		String select = "select * from specialedservices where ((ssstateuid = ? AND ssstateuid is not null AND ssstateuid != '' AND ssstateuid != 'NO GUID') OR sestateidnum= ?) AND " +
						"sesidno = ? and seservicecode != '21' and seservterminationdate is null";
		int count = 0;
		try {
			PreparedStatement selStmt = _DLINK.prepareStatement(select);
			selStmt.setString(1, StateID);
			selStmt.setString(2, SSN);
			selStmt.setString(3, SIDNO);
			ResultSet rs = selStmt.executeQuery();
			
			if (rs.first()) {
				// Each slot is cleared by its own statement, so a failure on one slot is reported
				// and the remaining slots are still cleared.
				for (int i = 1; i < 7; i++) {
					try {
						String clean = "update specialed set sesupspservcode" + i + " = null, sesupservprovnum" + i + " = null, sesupservprovcode" + i + " = null, seservcatcode"+i+" = null, " +
						"sesupservdelvopt"+i+" = null, sesupservagencycode"+i+" = null, sesupservstartdate"+i+" = null, sesupservtermdate"+i+" = null, sesupservtermcode"+i+" = null, " +
						"sesupservfreqm"+i+" = null, sesupservfreqd"+i+" = null, sesupservdetailcode"+i+" = null, sesupservloccode"+i+" = null WHERE " + 
						"((sestateuid = ? AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum= ?) AND " +
						"sesidno = ? and sedistrict = ? " + DateCheck;
								
						PreparedStatement cleanStmt = _DLINK.prepareStatement(clean);
						cleanStmt.setString(1, StateID);
						cleanStmt.setString(2, SSN);
						cleanStmt.setString(3, SIDNO);
						cleanStmt.setString(4, DistrictCode);
						cleanStmt.executeUpdate();
						cleanStmt.close();
					} catch (Exception e) {
						System.out.println("Error trying to wipe out the supplemental service " + i);
						e.printStackTrace();
					}
				}
				// Rewinds after first() so that the next() loop starts again at the first open
				// service.
				rs.beforeFirst();
				
				// count is both the loop cap and the slot number: the first open service fills
				// slot 1, and any services after the sixth are ignored.
				while (rs.next() && count < 6) {
					count++;
					String SupServCode = makeString(rs.getString("seservicecode"));
					if (!SupServCode.equals("") && SupServCode != null) {
						int newserv = Integer.parseInt(SupServCode);
						SupServCode = Integer.toString(newserv);
					}
					String SupServProv = makeString(rs.getString("seservprovnum"));
					String SupServProvCode = makeString(rs.getString("seservprovcatcode"));
					String SupServCatCode = makeString(rs.getString("seservcatcode"));
					String SupServDelivery = makeString(rs.getString("seservdelvopt"));
					String SupServAgency = makeString(rs.getString("seservagency"));
					String SupServStartDate = makeString(rs.getString("seservstartdate"));
					String SupServEndDate = makeString(rs.getString("seservterminationdate"));
					
					String SupServEndCode = makeString(rs.getString("seservterminationcode"));
					String SupServFreqM = makeString(rs.getString("seservfreqm"));
					String SupServFreqD = makeString(rs.getString("seservfreqd"));
					String SupServDetail = makeString(rs.getString("seservdetailcode"));
					String SupServLoc = makeString(rs.getString("seservloccode"));
					
					// Dates are inlined as quoted SQL literals with single quotes doubled. A null
					// String concatenates as the text null, which the database reads as NULL.
					if (SupServEndDate == null || SupServEndDate.equals("")) {
						SupServEndDate = null;
					}
					else {
						SupServEndDate = "'"+SupServEndDate.replace("'", "''")+"'";
					}
					if (SupServStartDate == null || SupServStartDate.equals("")) {
						SupServStartDate = null;
					}
					else {
						SupServStartDate = "'"+SupServStartDate.replace("'", "''")+"'";
					}
					if (SupServEndCode == null || SupServEndCode.equals("")) {
						SupServEndCode = null;
					}
					if (SupServDetail == null || SupServDetail.equals("")) {
						SupServDetail = null;
					}
					if (SupServLoc == null || SupServLoc.equals("")) {
						SupServLoc = null;
					}
					if (SupServCode == null || SupServCode.equals("")) {
						SupServCode = null;
					}
				
					// Mixes bound parameters with inlined literals. The ten placeholders are, in
					// order: code, provider, delivery option, termination code, detail, location,
					// state ID, SSN, sidno and district.
					String ServUpdate = "update specialed set " + 
										"sesupspservcode" + count + " = ?, " + 
										"sesupservprovnum" + count + " = ?, " + 
										"sesupservprovcode" + count + " = " + makeInteger(SupServProvCode) + ", " + 
										"seservcatcode" + count + " = " + makeInteger(SupServCatCode) + ", " +
										"sesupservdelvopt" + count + " = ?, " + 
										"sesupservagencycode" + count + " = " + makeInteger(SupServAgency) + ", " + 
										"sesupservstartdate" + count + " = " + SupServStartDate + ", " + 
										"sesupservtermdate" + count + " = " + SupServEndDate + ", " + 
										"sesupservtermcode" + count + " = ?, " + 
										"sesupservfreqm" + count + " = " + makeInteger(SupServFreqM) + ", " + 
										"sesupservfreqd" + count + " = " + makeInteger(SupServFreqD) + ", " + 
										"sesupservdetailcode" + count + " = ?, " + 
										"sesupservloccode" + count + " = ? WHERE " + 
										"((sestateuid = ? AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum= ?) AND " +
										"sesidno = ? and sedistrict = ? " + DateCheck;
										
					PreparedStatement updStmt = _DLINK.prepareStatement(ServUpdate);
					updStmt.setString(1, SupServCode);
					updStmt.setString(2, SupServProv);
					updStmt.setString(3, SupServDelivery);
					updStmt.setString(4, SupServEndCode);
					updStmt.setString(5, SupServDetail);
					updStmt.setString(6, SupServLoc);
					updStmt.setString(7, StateID);
					updStmt.setString(8, SSN);
					updStmt.setString(9, SIDNO);
					updStmt.setString(10, DistrictCode);
					updStmt.executeUpdate();
					updStmt.close();
				}
			}
			else {
				try {
					String query = "select distinct sesupspservcode1, sesupservstartdate1, sesupspservcode2, sesupservstartdate2, sesupspservcode3, sesupservstartdate3, " +
									"sesupspservcode4, sesupservstartdate4, sesupspservcode5, sesupservstartdate5, sesupspservcode6, sesupservstartdate6 from " + 
									"specialed where ((sestateuid = ? AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum = ?) AND " +
									"sesidno = ? and sedistrict = ? "+DateCheck;
					
					PreparedStatement servStmt = _DLINK.prepareStatement(query);
					servStmt.setString(1, StateID);
					servStmt.setString(2, SSN);
					servStmt.setString(3, SIDNO);
					servStmt.setString(4, DistrictCode);
					ResultSet rsServ = servStmt.executeQuery();
					
					// Only the first distinct row is read, so the slots are taken from one
					// specialed record.
					if (rsServ.first()) {
						for (int i = 1; i < 7; i++) {
							// Setting count to the slot index makes the update below write back
							// into the same slot it read.
							count = i;
							String ServCode = makeString(rsServ.getString("sesupspservcode"+i));
							String StartDate = makeString(rsServ.getString("sesupservstartdate"+i));
							
							// A slot missing either its code or its start date is left as it is.
							if (ServCode.equals("") || StartDate.equals("")) {
								continue;
							}
							else {
								// The start date read from the slot is inlined with quotes
								// doubled; the other keys are bound.
								String ServQuery = "select * from specialedservices where ((ssstateuid = ? AND ssstateuid is not null AND ssstateuid != '' AND ssstateuid != 'NO GUID') OR sestateidnum = ?) AND " +
										"sesidno = ? and seservicecode = ? and seservstartdate = '" + StartDate.replace("'", "''") + "'";
								PreparedStatement servQueryStmt = _DLINK.prepareStatement(ServQuery);
								servQueryStmt.setString(1, StateID);
								servQueryStmt.setString(2, SSN);
								servQueryStmt.setString(3, SIDNO);
								servQueryStmt.setString(4, ServCode);
								ResultSet ServSet = servQueryStmt.executeQuery();
								
								// When several service rows match, only the first is copied into
								// the slot.
								if (ServSet.first()) {									
									String SupServCode = makeString(ServSet.getString("seservicecode"));
									if (!SupServCode.equals("") && SupServCode != null) {
										int newserv = Integer.parseInt(SupServCode);
										SupServCode = Integer.toString(newserv);
									}
									String SupServProv = makeString(ServSet.getString("seservprovnum"));
									String SupServProvCode = makeString(ServSet.getString("seservprovcatcode"));
									String SupServCatCode = makeString(ServSet.getString("seservcatcode"));
									String SupServDelivery = makeString(ServSet.getString("seservdelvopt"));
									String SupServAgency = makeString(ServSet.getString("seservagency"));
									String SupServStartDate = makeString(ServSet.getString("seservstartdate"));
									String SupServEndDate = makeString(ServSet.getString("seservterminationdate"));
									
									String SupServEndCode = makeString(ServSet.getString("seservterminationcode"));
									String SupServFreqM = makeString(ServSet.getString("seservfreqm"));
									String SupServFreqD = makeString(ServSet.getString("seservfreqd"));
									String SupServDetail = makeString(ServSet.getString("seservdetailcode"));
									String SupServLoc = makeString(ServSet.getString("seservloccode"));
									
									if (SupServEndDate == null || SupServEndDate.equals("")) {
										SupServEndDate = null;
									}
									else {
										SupServEndDate = "'"+SupServEndDate.replace("'", "''")+"'";
									}
									if (SupServStartDate == null || SupServStartDate.equals("")) {
										SupServStartDate = null;
									}
									else {
										SupServStartDate = "'"+SupServStartDate.replace("'", "''")+"'";
									}
									if (SupServEndCode == null || SupServEndCode.equals("")) {
										SupServEndCode = null;
									}
									if (SupServDetail == null || SupServDetail.equals("")) {
										SupServDetail = null;
									}
									if (SupServLoc == null || SupServLoc.equals("")) {
										SupServLoc = null;
									}
									if (SupServCode == null || SupServCode.equals("")) {
										SupServCode = null;
									}
									
									String ServUpdate = "update specialed set " + 
														"sesupspservcode" + count + " = ?, " + 
														"sesupservprovnum" + count + " = ?, " + 
														"sesupservprovcode" + count + " = " + makeInteger(SupServProvCode) + ", " + 
														"seservcatcode" + count + " = " + makeInteger(SupServCatCode) + ", " +
														"sesupservdelvopt" + count + " = ?, " + 
														"sesupservagencycode" + count + " = " + makeInteger(SupServAgency) + ", " + 
														"sesupservstartdate" + count + " = " + SupServStartDate + ", " + 
														"sesupservtermdate" + count + " = " + SupServEndDate + ", " + 
														"sesupservtermcode" + count + " = ?, " + 
														"sesupservfreqm" + count + " = " + makeInteger(SupServFreqM) + ", " + 
														"sesupservfreqd" + count + " = " + makeInteger(SupServFreqD) + ", " + 
														"sesupservdetailcode" + count + " = ?, " + 
														"sesupservloccode" + count + " = ? WHERE " + 
														"((sestateuid = ? AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum = ?) AND " +
														"sesidno = ? and sedistrict = ? " + DateCheck;
									
									PreparedStatement updStmt = _DLINK.prepareStatement(ServUpdate);
									updStmt.setString(1, SupServCode);
									updStmt.setString(2, SupServProv);
									updStmt.setString(3, SupServDelivery);
									updStmt.setString(4, SupServEndCode);
									updStmt.setString(5, SupServDetail);
									updStmt.setString(6, SupServLoc);
									updStmt.setString(7, StateID);
									updStmt.setString(8, SSN);
									updStmt.setString(9, SIDNO);
									updStmt.setString(10, DistrictCode);
									updStmt.executeUpdate();
									updStmt.close();
								}
							}
						}
					}
				} catch (Exception e) {
					System.out.println("Error trying to update the supplemental services in the sup. serv. tab.");
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			System.out.println("Error trying to load the supplemental service " + count);
			e.printStackTrace();
		}				
	}
	
	/**
	 * Each "Juris" segment holds a 3-character district, an 8-character yyyyMMdd start and an
	 * 8-character end. The district with the latest start after a fixed baseline wins. On a parse
	 * or length error, the best district found so far is returned.
	 */
	private String RetrieveStateDistrict(String line){
		String stateDist = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		
		Date tempDate = new Date();
		Date holdDate = new Date();

		try {
			int begin = line.indexOf("Juris");
			int end = 0;
			String jdis = "";
			String holdstart = "19000101";
			holdDate = sdf.parse(holdstart);
			
			if (begin < 0) {
				return stateDist;				
			}
			else {
				// get the current state district
				String jstart = "";
				String jend = "";
				
				// The scan continues from the end of the current segment to the next "Juris"
				// marker; because the test is greater than zero, a marker at position 0 would not
				// be scanned.
				while (begin > 0) {
					begin = begin + 5;
					end = begin + 3;
					
					jdis = line.substring(begin, end);
					begin = end;					
					
					end = begin + 8;
					jstart = line.substring(begin, end);				
					begin = end;				
					
					end = begin + 8;
					jend = line.substring(begin, end);				
					
					tempDate = sdf.parse(jstart);
					if (tempDate.after(holdDate)) {
						holdDate = tempDate;
						stateDist = jdis;
					}
					
					begin = line.indexOf("Juris", begin+1);
				}
				return stateDist;
			}		
				
		} catch (Exception e) {
			System.out.println("Error trying to get the State District: " + line);
			e.printStackTrace();
			return stateDist;
		}
	}

	/**
	 * Returns an SQL fragment, starting with "and", for other queries to append. If the highest
	 * referral number has a reason code, it selects that referral with no screening date.
	 * Otherwise it selects the latest screening decision date, or no screening date at all.
	 */
	private String FindCurrentReferDate(String District, String StateID, String SSN) {
		String DateCheck = "";
		try {
			// find current referral
			boolean UseReferralDate = false;
			String referralDate = "";
			
			String test = "select distinct serefernum, seimmedprerefreasoncode, sescreendecdate from specialed where sedistrict = ? and " +
							"((sestateuid = ? AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum= ?) order by serefernum desc";
							
			PreparedStatement testStmt = _DLINK.prepareStatement(test);
			testStmt.setString(1, District);
			testStmt.setString(2, StateID);
			testStmt.setString(3, SSN);
			ResultSet testRs = testStmt.executeQuery();
			
			// Only the top row of the descending referral-number order is checked.
			if (testRs.first()) {
				String refReasonCode = testRs.getString("seimmedprerefreasoncode");
				if (refReasonCode == null) refReasonCode = "";
				refReasonCode = refReasonCode.trim();
				if (refReasonCode.equals("")) {
					UseReferralDate = true;
				}
				else {
					String referNum = testRs.getString("serefernum");
					if (referNum == null) referNum = "";
					referNum = referNum.trim();
					
					// For example, referral number 7 with a reason code yields "and
					// sescreendecdate is null and serefernum = '7'".
					DateCheck = "and sescreendecdate is null and serefernum = '" + referNum.replace("'", "''") + "'";
				}
			}
			else {
				UseReferralDate = true;
			}
		
			if (UseReferralDate) {
				String query = "select distinct sescreendecdate from specialed where sedistrict = ? and " +
								"((sestateuid = ? AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum= ?) and sescreendecdate is not null " +
								"order by sescreendecdate desc";
							
				PreparedStatement refStmt = _DLINK.prepareStatement(query);
				refStmt.setString(1, District);
				refStmt.setString(2, StateID);
				refStmt.setString(3, SSN);
				ResultSet stuRs = refStmt.executeQuery();
			
				if (stuRs.first()) {
					referralDate = stuRs.getString("sescreendecdate");
				}	
					
				if (referralDate == null) {
					referralDate = "";
				}
				
				// The text "null" is treated like an empty date, so the fragment requires no
				// screening date.
				if (referralDate.equals("") || referralDate.equals("null")) {
					DateCheck = "and sescreendecdate is null";
				}
				else {
					DateCheck = "and sescreendecdate = '" + referralDate.replace("'", "''") + "'";
				}
			}
		} catch (Exception e) {
			// After an exception, DateCheck keeps whatever was built so far; an empty string adds
			// no extra filter.
			e.printStackTrace();
		}
		
		return DateCheck;
	}

	/**
	 * startConv only calls this for lines that contain "Sprof"; a line too short for the 10
	 * characters throws, and the empty ID is returned.
	 */
	private String RetrieveStateId(String line) {
		String stateid = "";
		try {
			int begin = line.indexOf("Sprof");
			begin = begin + 5;
			int end = begin + 10;
			stateid = makeString(line.substring(begin, end));	
		} catch (Exception e) {
			System.out.println("Error trying to get the State ID: " + line);
			e.printStackTrace();
		}
		return stateid;
	}
	/**
	 * Reads the nine characters that follow the state ID field, that is marker plus 15 through
	 * marker plus 23.
	 */
	private String RetrieveSSNId(String line) {
		String stateid = "";
		try {
			int begin = line.indexOf("Sprof");
			begin = begin + 15;
			int end = begin + 9;
			stateid = makeString(line.substring(begin, end));
		} catch (Exception e) {
			System.out.println("Error trying to get the SSN ID: " + line);
			e.printStackTrace();
		}
		return stateid;
	}
	/**
	 * Turns null into "" and trims, so callers can use equals without null checks.
	 */
	private String makeString(String temp) {
		if (temp == null) temp = "";
		else temp = temp.trim();
		return temp;
	}

	/**
	 * Returns SQL literal text for inlining rather than a number: blank becomes the word null, and
	 * " 3 " becomes '3' with any single quotes doubled.
	 */
	private String makeInteger(String temp) {
		if (temp == null || temp.trim().equals("")) {
			temp = "null";
		}
		else {
			temp = "'" + temp.trim().replace("'", "''") + "'";
		}
		return temp;
	}	
	
	/**
	 * Trims and maps blank to null so that the bound parameter stores SQL NULL rather than an
	 * empty string.
	 */
	private String fixData(String data) {
		if (data == null) data = "";
		data = data.trim();
		
		if (data.equals("")) data = null;
		
		return data;
	}
	
	/**
	 * Reorders yyyyMMdd into MM/dd/yyyy by fixed offsets: characters 4–5, then 6–7, then 0–3.
	 * Blank input gives null; a trimmed value shorter than 8 characters throws.
	 */
	private String fixDate(String date) {
		date = date.trim();
		
		if (date.equals("")) return null;
		
		date = date.substring(4, 6) + "/" + date.substring(6, 8) + "/" + date.substring(0, 4); 
		return date;
	}
}
