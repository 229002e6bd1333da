/*
 * Fills blank service columns in specialed rows from the newest service-code '21' records in
 * specialedservices, and it runs the whole pass as soon as the object is built. For each distinct
 * student id with such a service, it takes the latest start date and collects every code '21' row
 * that shares that date. It puts the provider, location and detail of each row into numbered
 * slots, then writes them to specialed in one update. For district "029" the update targets the
 * row with the student's latest screening decision date, or the row where that date is null, and
 * it first blanks the same columns there. For every other district only rows whose seservstartdate
 * is null are filled.
 */
package TalveLio.sped.importSER;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;

import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;

public class seFixBlankServices {

	private boolean TESTING = false;
	
	/**
	 * Every query and statement goes through this link, so it must be set before startConv runs,
	 * which the constructor guarantees.
	 */
	private PCLDataLink _DLINK = null;
	private final String _VERSION = "07.29.16";
	private final String _CLASS = "seFixBlankServices";
	/**
	 * One district code is used for every student in the run; no district is looked up per
	 * student.
	 */
	private String DistrictS = "";
	
	public seFixBlankServices(PCLDataLink dlink, String district){
		_DLINK = dlink;
		DistrictS = district;
		// All reads and updates run here, in the constructor, so the caller gets a finished run or
		// printed stack traces back.
		startConv();
	}
	
	private void startConv(){
		// Each distinct student id yields one pass of the main loop below, so a student with
		// several code '21' services is processed once.
		String stus = "select distinct sestateidnum from specialedservices where seservicecode='21'";
		try{
			ResultSet rs = _DLINK.executeQuery(stus);
				
				// For districts other than "029", parameters 1-27 are the values and 28-29 are the
				// student id and district. The seservstartdate-is-null filter leaves rows that
				// already have a start date untouched, so running the pass again does not
				// overwrite them.
				String updateSql = "update specialed set seservstartdate = ?, seservtermdate = ?, seservtermcode = ?, sespecteachiepnum = ?, " +//1,2,3,4,
							   "sespecteachnum1 = ?, sespecteachnum2 = ?, sespecteachnum3 = ?, sespecteachnum4 = ?, sespecteachnum5 = ?," +//5,6,7,8,9,
							   " sespecteachnum6 = ?, sespecteachnum7 = ?," +//10. 11
							   " seservloccode = ?, seservdetailcode = ?, seinstrservlocationcode1 = ?, seinstrservlocationcode2 = ?," +//12-15
							   " seinstrservlocationcode3 = ?, seinstrservlocationcode4 = ?, seinstrservlocationcode5 = ?, seinstrservlocationcode6 = ?, seinstrservlocationcode7 = ?," +//16-20
							   " seinstrservdetailcode1 = ?, seinstrservdetailcode2 = ?, seinstrservdetailcode3 = ?, seinstrservdetailcode4 = ?," +//21-24
							   " seinstrservdetailcode5 = ?, seinstrservdetailcode6 = ?, seinstrservdetailcode7 = ?" +//25-27
							   " where sestateidnum = ? and seservstartdate is null and sedistrict = ?";//28-29
				
				String clear = "update specialed set seservstartdate = null, seservtermdate = null, seservtermcode = null, sespecteachiepnum = null," +
						" sespecteachnum1 = null, sespecteachnum2 = null, sespecteachnum3 = null, sespecteachnum4 = null, sespecteachnum5 = null," +
						" sespecteachnum6 = null, sespecteachnum7 = null, seservloccode = null, seservdetailcode = null, seinstrservlocationcode1 = null," +
						
						" seinstrservlocationcode2 = null, seinstrservlocationcode3 = null, seinstrservlocationcode4 = null," +
						" seinstrservlocationcode5 = null, seinstrservlocationcode6 = null, seinstrservlocationcode7 = null," +
						" seinstrservdetailcode1 = null, seinstrservdetailcode2 = null, seinstrservdetailcode3 = null," +
						" seinstrservdetailcode4 = null, seinstrservdetailcode5 = null, seinstrservdetailcode6 = null," +
						" seinstrservdetailcode7 = null where sestateidnum = ? and sescreendecdate = ? and sedistrict = ?";

				// Outside district "029" these two statements are prepared once and reused for
				// every student, and each iteration overwrites their parameters.
				PreparedStatement pstmt = _DLINK.prepareStatement(updateSql);
				PreparedStatement Clrstmt = _DLINK.prepareStatement(clear);
				
			while(rs.next()){
				String stateidnum = rs.getString("sestateidnum");
				// DistrictS never changes, so the "029" branch below is taken for all students or
				// for none.
				String DistrictCode = DistrictS;
				
				// Holds the latest screening decision date as text, or "" when the student has
				// none in this district or the lookup fails.
				String referDate = FindCurrentReferDate(DistrictCode, stateidnum);
				boolean removeAll = true;
				// In district "029" the rows to change are picked by screening decision date
				// rather than by a blank start date. Both statements are therefore rebuilt for
				// each student, because their WHERE clause depends on referDate.
				if (DistrictCode.equals("029")){
					removeAll = false;
					
					if (referDate != null && !referDate.equals("")){
						// With a referral date the update takes 30 parameters: 28 is the student
						// id, 29 the date and 30 the district.
						updateSql = "update specialed set seservstartdate = ?, seservtermdate = ?, seservtermcode = ?, sespecteachiepnum = ?, " +//1,2,3,4,
								   "sespecteachnum1 = ?, sespecteachnum2 = ?, sespecteachnum3 = ?, sespecteachnum4 = ?, sespecteachnum5 = ?," +//5,6,7,8,9,
								   " sespecteachnum6 = ?, sespecteachnum7 = ?," +//10. 11
								   " seservloccode = ?, seservdetailcode = ?, seinstrservlocationcode1 = ?, seinstrservlocationcode2 = ?," +//12-15
								   " seinstrservlocationcode3 = ?, seinstrservlocationcode4 = ?, seinstrservlocationcode5 = ?, seinstrservlocationcode6 = ?, seinstrservlocationcode7 = ?," +//16-20
								   " seinstrservdetailcode1 = ?, seinstrservdetailcode2 = ?, seinstrservdetailcode3 = ?, seinstrservdetailcode4 = ?," +//21-24
								   " seinstrservdetailcode5 = ?, seinstrservdetailcode6 = ?, seinstrservdetailcode7 = ?" +//25-27
								   " where sestateidnum = ? and sescreendecdate = ? and sedistrict = ?";//28-30
						
						clear = "update specialed set seservstartdate = null, seservtermdate = null, seservtermcode = null, sespecteachiepnum = null," +
								" sespecteachnum1 = null, sespecteachnum2 = null, sespecteachnum3 = null, sespecteachnum4 = null, sespecteachnum5 = null," +
								" sespecteachnum6 = null, sespecteachnum7 = null, seservloccode = null, seservdetailcode = null, seinstrservlocationcode1 = null," +
								" seinstrservlocationcode2 = null, seinstrservlocationcode3 = null, seinstrservlocationcode4 = null," +
								" seinstrservlocationcode5 = null, seinstrservlocationcode6 = null, seinstrservlocationcode7 = null," +
								" seinstrservdetailcode1 = null, seinstrservdetailcode2 = null, seinstrservdetailcode3 = null," +
								" seinstrservdetailcode4 = null, seinstrservdetailcode5 = null, seinstrservdetailcode6 = null," +
								" seinstrservdetailcode7 = null where sestateidnum = ? and sescreendecdate = ? and sedistrict = ?";
					}else{
						// An empty referDate becomes null so the later checks choose the
						// 29-parameter binding. It then matches the row whose sescreendecdate is
						// null.
						referDate = null;
						updateSql = "update specialed set seservstartdate = ?, seservtermdate = ?, seservtermcode = ?, sespecteachiepnum = ?, " +//1,2,3,4,
								   "sespecteachnum1 = ?, sespecteachnum2 = ?, sespecteachnum3 = ?, sespecteachnum4 = ?, sespecteachnum5 = ?," +//5,6,7,8,9,
								   " sespecteachnum6 = ?, sespecteachnum7 = ?," +//10. 11
								   " seservloccode = ?, seservdetailcode = ?, seinstrservlocationcode1 = ?, seinstrservlocationcode2 = ?," +//12-15
								   " seinstrservlocationcode3 = ?, seinstrservlocationcode4 = ?, seinstrservlocationcode5 = ?, seinstrservlocationcode6 = ?, seinstrservlocationcode7 = ?," +//16-20
								   " seinstrservdetailcode1 = ?, seinstrservdetailcode2 = ?, seinstrservdetailcode3 = ?, seinstrservdetailcode4 = ?," +//21-24
								   " seinstrservdetailcode5 = ?, seinstrservdetailcode6 = ?, seinstrservdetailcode7 = ?" +//25-27
								   " where sestateidnum = ? and sescreendecdate is null and sedistrict = ?";//28-29
						
						clear = "update specialed set seservstartdate = null, seservtermdate = null, seservtermcode = null, sespecteachiepnum = null," +
								" sespecteachnum1 = null, sespecteachnum2 = null, sespecteachnum3 = null, sespecteachnum4 = null, sespecteachnum5 = null," +
								" sespecteachnum6 = null, sespecteachnum7 = null, seservloccode = null, seservdetailcode = null, seinstrservlocationcode1 = null," +
								" seinstrservlocationcode2 = null, seinstrservlocationcode3 = null, seinstrservlocationcode4 = null," +
								" seinstrservlocationcode5 = null, seinstrservlocationcode6 = null, seinstrservlocationcode7 = null," +
								" seinstrservdetailcode1 = null, seinstrservdetailcode2 = null, seinstrservdetailcode3 = null," +
								" seinstrservdetailcode4 = null, seinstrservdetailcode5 = null, seinstrservdetailcode6 = null," +
								" seinstrservdetailcode7 = null where sestateidnum = ? and sescreendecdate is null and sedistrict = ?";
					}
					
					// These replace the statements prepared before the loop for this student only.
					// Any binding below must match whichever text was chosen here.
					pstmt = _DLINK.prepareStatement(updateSql);
					Clrstmt = _DLINK.prepareStatement(clear);
				}
				
				
				// Go and get the latest start date
				
				String sql = "select * from specialedservices where seservicecode='21' and sestateidnum = ? order by sestateidnum,seservstartdate desc limit 1";
				try{
					PreparedStatement servStmt = _DLINK.prepareStatement(sql);
					servStmt.setString(1, stateidnum);
					ResultSet serv = servStmt.executeQuery();
					if (serv.next()){
						
						String startdate = "";
						startdate = serv.getString("seservstartdate");
						Object startValue = serv.getObject("seservstartdate");
						// A start date counts as missing when it is null or when the driver
						// returns the literal text "null".
						boolean hasStart = startdate != null && !startdate.equals("null");
						String temp = "";
						if (hasStart){
							// The comparison is built as "= ?" or "is null" because "= null" never
							// matches in SQL. The untyped startValue is bound so the date keeps
							// its column type instead of being compared as text.
							temp = "= ?";
						}else{
							temp = "is null";
						}
						
						// Go get that services
						
						String allserv = "select * from specialedservices where seservicecode='21' and sestateidnum = ? and seservstartdate " + temp + "";
						PreparedStatement allServStmt = _DLINK.prepareStatement(allserv);
						allServStmt.setString(1, stateidnum);
						if (hasStart){
							allServStmt.setObject(2, startValue);
						}
						ResultSet allServ = allServStmt.executeQuery();
												
						// Variables
						
						int count = 0;
						String prov2 = null;
						String prov3 = null;
						String prov4 = null;
						String prov5 = null;
						String prov6 = null;
						String prov7 = null;
						String prov8 = null;
						// Slot 1 (proviep, det1, loc1) is kept for the IEP provider. Slots 2-8
						// take the other providers in the order the query returns them.
						String proviep = null;
						
						String det1 = null;
						String det2 = null;
						String det3 = null;
						String det4 = null;
						String det5 = null;
						String det6 = null;
						String det7 = null;
						String det8 = null;
						
						String loc1 = null;
						String loc2 = null;
						String loc3 = null;
						String loc4 = null;
						String loc5 = null;
						String loc6 = null;
						String loc7 = null;
						String loc8 = null;
						
						String terminationdate = null;
						Integer terminationcode = null;
						
						while(allServ.next()){
							count++;
							// The termination date and code come from the first row whose
							// termination date is not null. While earlier rows have a null date,
							// each later row overwrites the code. A code that is not numeric after
							// scrubbing makes parseInt throw, and the whole student is skipped by
							// the catch below.
							if (terminationdate == null){
								terminationdate = allServ.getString("seservterminationdate");
								String tempTermCode = StringUtil.scrub(allServ.getString("seservterminationcode"));
								if (tempTermCode.equals("")){
									terminationcode = null;
								}else{
									terminationcode = Integer.parseInt(tempTermCode);
								}
							}
							String provnum = allServ.getString("seservprovnum");
							String detailcode = allServ.getString("seservdetailcode");
							String loccode = allServ.getString("seservloccode");
							String iepprov = allServ.getString("seiepprovider");
							
							// Prints one colon-separated trace line per service row that is read.
							System.out.print(count + ":");
							System.out.print(stateidnum + ":");
							System.out.print(startdate + ":");
							System.out.print(terminationdate + ":");
							System.out.print(terminationcode + ":");
							System.out.print(provnum + ":");
							System.out.print(detailcode + ":");
							System.out.print(loccode + ":");
							System.out.print(iepprov + ":");
							
							System.out.println();
							
							
							if(iepprov == null) iepprov = "";
							iepprov = iepprov.trim();
							
							// A row whose seiepprovider trims to "t" fills slot 1, and a later "t"
							// row overwrites an earlier one. Other rows take the first slot whose
							// provider is still null, so a row with a null provider number leaves
							// its slot open for the next row. Beyond seven non-"t" rows, the rest
							// are dropped.
							if (iepprov.equals("t")){
								proviep = provnum;
								det1 = detailcode;
								loc1 = loccode;
								
							}else if (prov2 == null){
								prov2 = provnum;
								det2 = detailcode;
								loc2 = loccode;
								
							}else if (prov3 == null){
								prov3 = provnum;
								det3 = detailcode;
								loc3 = loccode;
								
							}else if (prov4 == null){
								prov4 = provnum;
								det4 = detailcode;
								loc4 = loccode;
								
							}else if (prov5 == null){
								prov5 = provnum;
								det5 = detailcode;
								loc5 = loccode;
								
							}else if (prov6 == null){
								prov6 = provnum;
								det6 = detailcode;
								loc6 = loccode;
								
							}else if (prov7 == null){
								prov7 = provnum;
								det7 = detailcode;
								loc7 = loccode;
								
							}else if (prov8 == null){
								prov8 = provnum;
								det8 = detailcode;
								loc8 = loccode;
							}
							
						}
						
						// Slot 1 maps to sespecteachiepnum, seservloccode and seservdetailcode.
						// Slots 2-8 map to sespecteachnum1-7, seinstrservlocationcode1-7 and
						// seinstrservdetailcode1-7. For example, the third non-IEP row lands in
						// sespecteachnum3 (parameter 7), seinstrservlocationcode3 (16) and
						// seinstrservdetailcode3 (23).
						pstmt.setDate(1, makeDate(startdate));
						pstmt.setDate(2, makeDate(terminationdate));
						pstmt.setObject(3, terminationcode);
						pstmt.setString(4, proviep);
						pstmt.setString(5, prov2);
						
						pstmt.setString(6, prov3);
						pstmt.setString(7, prov4);
						pstmt.setString(8, prov5);
						pstmt.setString(9, prov6);
						pstmt.setString(10, prov7);
						pstmt.setString(11, prov8);
						
						pstmt.setString(12, loc1); //location
						pstmt.setString(13, det1); //detail
						
						pstmt.setString(14, loc2);
						pstmt.setString(15, loc3);
						pstmt.setString(16, loc4);
						
						pstmt.setString(17, loc5);
						pstmt.setString(18, loc6);
						pstmt.setString(19, loc7);
						pstmt.setString(20, loc8);
						
						pstmt.setString(21, det2);
						pstmt.setString(22, det3);
						pstmt.setString(23, det4);
						
						pstmt.setString(24, det5);
						pstmt.setString(25, det6);
						pstmt.setString(26, det7);
						pstmt.setString(27, det8);
						
						pstmt.setString(28, stateidnum);
						// The binding must match the statement text chosen above: 29 parameters
						// for other districts and for "029" without a referral date, and 30 for
						// "029" with one.
						if (removeAll){					
							pstmt.setString(29, DistrictCode);
						}else if (referDate != null && !referDate.equals("")){
						pstmt.setDate(29, makeDate(referDate));
						pstmt.setString(30, DistrictCode);
						}else{
							pstmt.setString(29, DistrictCode);
						}


						System.out.print(pstmt.toString() + "...");
						
						// For "029", the clear runs before the update on the same student, date
						// and district. If the clear fails, the error is printed and the update is
						// still attempted.
						if (!removeAll){
							try{
								try{
									Clrstmt.clearParameters();
								}catch(Exception e){};
								
								Clrstmt.setString(1, stateidnum);
								if (referDate != null && !referDate.equals("")){
									// Here the referral date is bound as the text returned by
									// FindCurrentReferDate, while the update binds it through
									// makeDate as a java.sql.Date.
									Clrstmt.setString(2, referDate);
									Clrstmt.setString(3, DistrictCode);
								}else{
									Clrstmt.setString(2, DistrictCode);
								}
									Clrstmt.executeUpdate();
							}catch(Exception e){
								System.out.println("Error trying to clear the instructional services for " + stateidnum);
								e.printStackTrace();
							}
						}

						try{
							// Prints the number of rows changed. This is 0 when no specialed row
							// matches, for example when every row for the student outside "029"
							// already has a start date.
							int rows = pstmt.executeUpdate();
							System.out.println(rows);
						}catch(Exception e){
							System.out.println("Error trying to update " + stateidnum);
							e.printStackTrace();
						}
							
						
					}

				}catch(Exception e){
					// Any failure for one student, including a bad termination code, is printed
					// here, and the loop goes on to the next student.
					System.out.println("Error in main loop.");
					e.printStackTrace();
				}
				
			}

		}catch(Exception e){
			// Only a failure of the first query or of preparing the default statements reaches
			// here, and it ends the whole run.
			e.printStackTrace();
		}
		
	}
	/**
	 * Returns null for a value that scrubs to empty or to the text "null", and also when parsing
	 * fails. SimpleDateFormat.parse reads only a leading yyyy-MM-dd, so text such as "yyyy-MM-dd
	 * hh:mm:ss" still yields the date with the time dropped.
	 */
	private Date makeDate(String date){
		Date fixD = null;
		if (StringUtil.scrub(date).equals("") || StringUtil.scrub(date).equals("null")){
			return fixD;
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			fixD = new java.sql.Date(sdf.parse(date).getTime());
		}catch(Exception e){
			
		}
		return fixD;
	}
	
	/**
	 * Finds the student's district by SSN, first in the year that getCurrYear reports. If there is
	 * no row for that year it falls back to any year. In each case the newest stedate, then
	 * stldate, wins. It returns "" when there is no match or on error.
	 */
	private String getStudentDistrict(String SSN){
		if (SSN == null)SSN = "";
		SSN = SSN.trim();
		
		String district = "";
		getCurrYear gcy = new getCurrYear(_DLINK.getConnection());
		String year = gcy.getDate();
		String stusql = "select stdistrict from stu0001 where styear=? and stssn = ? order by stedate desc, stldate desc";
		try{
			PreparedStatement stuStmt = _DLINK.prepareStatement(stusql);
			stuStmt.setString(1, year);
			stuStmt.setString(2, SSN);
			ResultSet stuRs = stuStmt.executeQuery();
			if(stuRs.next()){
				district = stuRs.getString("stdistrict");
				if(district==null) district = "";
				district = district.trim();
			}else{
				stusql = "select stdistrict from stu0001 where stssn = ? order by stedate desc, stldate desc";
				stuStmt = _DLINK.prepareStatement(stusql);
				stuStmt.setString(1, SSN);
				stuRs = stuStmt.executeQuery();
				if(stuRs.next()){
					district = stuRs.getString("stdistrict");
					if(district==null) district = "";
					district = district.trim();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return district;
	}
	/**
	 * Returns the newest non-null sescreendecdate for the student in the given district, as text.
	 * It returns "" when there is no such row or when the query fails. The descending sort makes
	 * the first row the latest.
	 */
	private String FindCurrentReferDate(String District, String StateID){
		String referralDate = "";
		try{
			String query = "select distinct sescreendecdate from specialed where sedistrict = ?"
						  + " and sestateidnum = ? and sescreendecdate is not null "
						  + "order by sescreendecdate desc";
			PreparedStatement stuStmt = _DLINK.prepareStatement(query);
			stuStmt.setString(1, District);
			stuStmt.setString(2, StateID);
			ResultSet stuRs = stuStmt.executeQuery();
			if (stuRs.next()){
				referralDate = stuRs.getString("sescreendecdate");
			}
			if (referralDate == null)referralDate = "";
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return referralDate;
	}
}
