/*
 * Builds the list of unprinted check lines for one district and school, and suggests the next
 * check number. getData picks a handler from the "mode" parameter. getList runs three ledger
 * queries for transaction types '11', '10' and '12'. It walks each result set in that order and
 * gives every row a zero-padded check number from one counter, checkno, which carries over from
 * pass to pass. holdVen and total also run across the passes and decide when a vendor or payee
 * needs a new check. getCheckHint looks at this fiscal year's ledger and returns the highest check
 * number plus one.
 */
package TalveLio.funds;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.PamsTokenizerUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * All members are static and keep no fields, so each call works only on its own locals and the
 * connection it is given.
 */
public class fiPrintChecksLogic {
	/**
	 * Each call wraps the given connection in a new PCLDataLink and hands it to one handler.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		// The mode must be "getList" or "getCheckHint". Any other value returns a PamsData with no
		// header and no rows.
		String mode = StringUtil.scrub((String)param.get("mode"));

		if (mode.equals("getList")) {
			pd = getList(dlink, param, sa);
		} else if (mode.equals("getCheckHint")) {
			pd = getCheckHint(dlink, param, sa);
		}

		return pd;
	}

	/**
	 * Returns ten-column rows in the order of getHeaders. Expected parameters are "district",
	 * "school", "check" (the first check number, as digits), "ckdate" (a Date) and "process",
	 * "stubs", "type" and "comment". A bad query or cursor step is logged, and the rows built so
	 * far are returned.
	 */
	public static PamsData getList(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		// sdf builds the SQL date bounds. sdf3 formats the pay date shown on each row.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdf3 = new SimpleDateFormat("MM-dd-yyyy");
		String process = "";
		process = StringUtil.scrub((String)param.get("process"));
		String district = "";
		String school = "";
		String chkNo = "";
		String dupCk = "";
		String type = "";
		String comm = "";
		Date ckDate = new Date();
		String ckDateS = "";

		// If reading or scrubbing the value throws, for example because the value is not a String
		// and the cast fails, the district falls back to the session's district.
		try {
			district = StringUtil.scrub((String)param.get("district"));
		} catch (Exception e) {
			district = sa.getDistrict();
		}

		// Unlike getCheckHint, a missing school here does not fall back to the session's school.
		try {
			school = StringUtil.scrub((String)param.get("school"));
		} catch (Exception e) {
			school = "";
		}

		try {
			chkNo = StringUtil.scrub((String)param.get("check"));
		} catch (Exception e) {
			chkNo = "";
		}

		try {
			dupCk = StringUtil.scrub((String)param.get("stubs"));
		} catch (Exception e) {
			dupCk = "";
		}

		try {
			type = StringUtil.scrub((String)param.get("type"));
		} catch (Exception e) {
			type = "";
		}

		try {
			comm = StringUtil.scrub((String)param.get("comment"));
		} catch (Exception e) {
			comm = "";
		}

		// A missing or non-Date "ckdate" throws in the cast or in format, and the check date
		// becomes today. The " 23:59:59" suffix makes the later glpaydate <= bound include the
		// whole check day.
		try {
			ckDate = (Date)param.get("ckdate");
			ckDateS = sdf.format(ckDate);
			ckDateS +=  " 23:59:59";
		} catch (Exception e) {
			ckDate = new Date();
			ckDateS = sdf.format(ckDate) + " 23:59:59";
		}

		// fisDate starts as the check day itself. If the tokenizing below fails, that value stays
		// and the lower bound shrinks to that single day.
		String fisDate = sdf.format(ckDate);
		String year = "";
		String mon = "";
		int yearI = 0;
		int month = 0;

		try {

			PamsTokenizerUtil ptu = new PamsTokenizerUtil(fisDate,"-");
			year = ptu.nextToken();
			mon = ptu.nextToken();
			yearI = Integer.parseInt(year);
			month = Integer.parseInt(mon);
			// Fiscal years start in July. A check date in March of year Y gives Y-1-07-01, and one
			// in September gives Y-07-01.
			if (month < 7) {
				yearI--;
			}
			fisDate = String.valueOf(yearI) + "-07-01";
		} catch (Exception e) {
			miscLogFile.logStackTrace("",getTitle(),"Error setting fiscal start date ",e.getStackTrace());
		}


		pd.set_HEADER(getHeaders());

		// Type '11' lines are unpaid entries with no check number and no clear flag, dated from
		// fiscal start through the check day. Each is joined to its vendor when the vendor's
		// school matches, is '700', is blank or is null. The rows are ordered by vendor name so
		// that each vendor's lines come together.
		String sql = "SELECT SUM(glfundbal), COUNT(glfundbal), glpaydate, gledger.recnum, " +
					"vevendor, glrefno, glttype, glvenno, glcomm, glschool, gldistrict, " +
					"glchar1 " +
					"FROM gledger, vendor " +
					"WHERE glttype IN ('11') AND " +
					"(vevenno = glvenno AND (veschool = glschool OR veschool IN('700',' ','') OR veschool IS NULL) AND vedistrict = gldistrict) " +
					"AND gldistrict = '" + quoteLiteral(district) + "' " +
					"AND glschool = '" + quoteLiteral(school) + "' " +
					"AND (glclearflag IS NULL OR glclearflag = '') AND glpaydate <= '" + ckDateS + "' " +
					"AND glpaydate >= '" + fisDate + "' AND (glckno IS NULL OR glckno = '') " +
					"GROUP BY glvenno, glpaydate, glckno, vevendor, " +
						   "glttype, glvenno, gledger.recnum, glcomm, glrefno, gldistrict, glschool " +
					"ORDER BY vevendor, gledger.recnum";

		// Type '10' turns glchar1 into the text 'true' or 'false'. It sorts 'true' rows first
		// within each vendor, so lines marked for a separate check come before that vendor's
		// regular lines.
		String sql2 = "SELECT SUM(glfundbal), COUNT(glfundbal), glpaydate, gledger.recnum, " +
					"vevendor, glrefno, glttype, glvenno, glcomm, glschool, gldistrict, " +
					"glckno, CASE WHEN (glchar1 = '' OR glchar1 IS NULL) THEN 'false' ELSE 'true' end as glchar1 " +
					"FROM gledger, vendor " +
					"WHERE glttype IN ('10') AND " +
					"(vevenno = glvenno AND (veschool = glschool OR veschool IN('700',' ','') OR veschool IS NULL) AND vedistrict = gldistrict) " +
					"AND gldistrict = '" + quoteLiteral(district) + "' " +
					"AND glschool = '" + quoteLiteral(school) + "' " +
					"AND (glclearflag IS NULL OR glclearflag = '') AND glpaydate <= '" + ckDateS + "' " +
					"AND glpaydate >= '" + fisDate + "' AND (glckno IS NULL OR glckno = '') " +
					"GROUP BY glvenno, glpaydate, glckno, vevendor, " +
						   "glttype, glvenno, gledger.recnum, glcomm, glrefno, gldistrict, glschool " +
					"ORDER BY vevendor, glchar1 DESC, gledger.recnum";

		// Type '12' has no vendor join. Its payee is glmiscvendname, and its rows are ordered by
		// vendor number, payee name and glchar1 descending. Here glchar1 is the raw column, so
		// only a stored value of exactly 'true' counts as a separate-check mark below.
		String sql3 = "SELECT SUM(glfundbal), COUNT(glfundbal), gledger.recnum, glckno, glpaydate, glrefno, glmiscvendname, " +
					"glttype, glvenno, glcomm, glschool, gldistrict, glchar1 " +
					"FROM gledger " +
					"WHERE glttype = '12' " +
					"AND gldistrict = '" + quoteLiteral(district) + "' " +
					"AND glschool = '" + quoteLiteral(school) + "' " +
					"AND glpaydate <= '" + ckDateS + "' " +
					"AND glpaydate >= '" + fisDate + "' " +
					"AND (glckno IS NULL OR glckno = '') " + // prevents printing previously printed checks
					"GROUP BY glvenno, glpaydate, glckno, glmiscvendname," +
						   "glttype, glvenno, recnum, " +
					"glcomm, glrefno, gldistrict, glschool " +
					"ORDER BY glvenno, glmiscvendname, glchar1 DESC, gledger.recnum";

		ResultSet tmpRS = null;
		ResultSet temp2 = null;
		ResultSet temp3 = null;
		// This parse sits outside any try. A blank or non-numeric "check" value throws
		// NumberFormatException out of getList before any query runs.
		int checkno = Integer.parseInt(chkNo);
		int checkch = checkno;
		int startLen = chkNo.length();
		int checkLen = String.valueOf(checkno).length();
		// zeroADD is the count of leading zeros typed in the first check number. It is fixed here.
		// For "000123", checkno is 123, startLen is 6, checkLen is 3 and zeroADD is 3, so every
		// number built later gets exactly three zeros in front, such as "000124".
		int zeroADD = startLen - checkLen;
		int total = 0;
		String holdVen = "";

		// The passes call first, beforeFirst and previous, so they rely on dlink returning
		// scrollable result sets.
		try {
			tmpRS = dlink.executeQuery(sql);
			temp2 = dlink.executeQuery(sql2);
			temp3 = dlink.executeQuery(sql3);

			// These probes only move cursors. A failure on both tmpRS and temp3 is logged, and the
			// passes still run.
			if ((tmpRS != null) || (temp2 != null) || (temp3 != null)) {

				try {
					tmpRS.first();
				} catch (Exception e) {
					try {
						temp3.first();
					} catch (Exception ex) {
						miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Error in ResultSets 1 ",e.getStackTrace());
					}
				}

				// Type '11' pass. Every non-zero line is printed. A new check starts when the
				// vendor changes, or when one vendor's transaction count on the stub goes over 10.
				total = 0;
				try {
					// This is false when there are no type '11' rows. The whole pass is then
					// skipped, the closing increment does not run, and type '10' starts on the
					// entered number.
					if (tmpRS.first()) {
							tmpRS.beforeFirst();
							while (tmpRS.next()) {
										// Both reads depend on the driver naming the unaliased SUM
										// and COUNT columns "sum" and "count".
										double sum = tmpRS.getDouble("sum");
										// Lines that net to zero print nothing and do not count
										// toward the stub limit.
										if (sum == 0) {
											continue;
										}
										Vector colsV = new Vector(1,1);
										String bal = "";
										Date payD = null;
										String tPay = "";
										String ref = StringUtil.scrub(tmpRS.getString("glrefno"));
										String recnum = StringUtil.scrub(tmpRS.getString("recnum"));
										String gcomm = StringUtil.scrub(tmpRS.getString("glcomm"));
										String rec = StringUtil.scrub(tmpRS.getString("glvenno"));
										String ttype = StringUtil.scrub(tmpRS.getString("glttype"));
										String count = StringUtil.scrub(tmpRS.getString("count"));
										String desc = StringUtil.scrub(tmpRS.getString("vevendor"));

										// If glpaydate is null, format throws, and the date column
										// stays an empty string.
										try{
											payD = tmpRS.getDate("glpaydate");
											tPay = sdf3.format(payD);
										}catch(Exception e){}

										bal = getChop(sum);

										// Trace for one vendor whose lines have counts 4, 5 and 3.
										// The first line sets total to 4. The second raises it to
										// 9. The third raises it to 12, which is over 10, so that
										// line moves to checkno+1 and total resets to 0. The very
										// first line of the pass keeps the entered check number.
										if(holdVen.equals(rec)){
											total += Integer.parseInt(count);
											if(total > 10) { // max on check stub
												checkno++;
												total = 0;
											}
										}else if(holdVen.equals("")){
											holdVen = rec;
											total = Integer.parseInt(count);
										}else{
											// A new vendor always gets the next number. Its own
											// count is not added here; total starts again from 0.
											checkno++;
											total = 0;
											holdVen = rec;
										}

										String checkNO = String.valueOf(checkno);

										// Pads with the fixed zeroADD from above. If the number
										// gains a digit, the padded string gets longer by one.
										for(int i=0;i<zeroADD;i++){
											checkNO="0"+checkNO;
										}

										// The order of these ten columns must match getHeaders,
										// because PamsData pairs values with headers by position.
										colsV.add(ttype);
										colsV.add(checkNO);
										colsV.add(tPay);
										colsV.add(rec);
										colsV.add(desc);
										colsV.add(ref);
										colsV.add(bal);
										colsV.add(count);
										colsV.add(gcomm);
										colsV.add(recnum);
										pd.addRow(colsV);

									}//end while next
								// Runs once after the last type '11' line, even when every line
								// was zero, so type '10' never shares a check with type '11'.
								checkno++;
						}//end if first
					} catch (Exception e) { // 11 checks
						miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"No '11' checks ",e.getStackTrace());
					}

				// Type '10' pass. Lines are held per vendor while tempTotal adds up their sums. A
				// vendor's group is printed only if its total is below zero; groups that net to
				// zero or more print nothing. Lines marked for a separate check each get a check
				// of their own.
				total = 0;
				holdVen = "";

				try {
						// Reads the first row's vendor to seed temprec, then rewinds so the loop
						// starts at that same row.
						if (temp2.first()) {
							temp2.beforeFirst();
							temp2.next();

							String temprec = StringUtil.scrub(temp2.getString("glvenno"));
							String rec = "";
							String sepCk = "";
							double sum = 0;
							double tempTotal = 0;
							double tempbal = 0;
							int rowCount = 0;

							temp2.beforeFirst();
							// rowCount counts the non-zero lines in the held group. The backward
							// and forward walks below use it to find the group again in the
							// cursor.
							while (temp2.next()) {

										sum = temp2.getDouble("sum");

										if (sum == 0) {
											continue;
										}

										sepCk = StringUtil.scrub(temp2.getString("glchar1"));

										// 'true' rows come from sql2's CASE, which gives 'true'
										// when glchar1 is not blank.
										if (sepCk.equals("true")) {

												// No group is held, so this marked line is printed
												// at once on the current number. The counter then
												// moves on so the next line starts a new check.
												if (rowCount == 0) {

													Vector colsV = new Vector(1,1);
													String bal = "";
													Date payD = null;
													String tPay = "";
													String ref1 = StringUtil.scrub(temp2.getString("glrefno"));
													String recnum1 = StringUtil.scrub(temp2.getString("recnum"));
													String gcomm1 = StringUtil.scrub(temp2.getString("glcomm"));
													String ttype1 = StringUtil.scrub(temp2.getString("glttype"));
													String count1 = StringUtil.scrub(temp2.getString("count"));
													String desc1 = StringUtil.scrub(temp2.getString("vevendor"));
													String rec1 = StringUtil.scrub(temp2.getString("glvenno"));
													int chNo1 = 0;

													try{
														String chNoS = StringUtil.scrub(temp2.getString("glckno"));
														if(chNoS.equals(""))
															chNo1 = 0;
														else
															chNo1 = Integer.parseInt(chNoS);
													}catch(Exception e){
														chNo1 = 0;
													}

													try{
														payD = temp2.getDate("glpaydate");
														tPay = sdf3.format(payD);
													}catch(Exception e){}

													bal = getChop(temp2.getDouble("sum"));

													String checkNO = String.valueOf(checkno);
													for(int j=0;j<zeroADD;j++){
														checkNO="0"+checkNO;
													}

													colsV.add(ttype1);
													colsV.add(checkNO);
													colsV.add(tPay);
													colsV.add(rec1);
													colsV.add(desc1);
													colsV.add(ref1);
													colsV.add(bal);
													colsV.add(count1);
													colsV.add(gcomm1);
													colsV.add(recnum1);
													pd.addRow(colsV);

													// temprec is set to this vendor, so its regular
													// lines that follow (sorted after the 'true' rows)
													// collect into a new group. holdVen is cleared so
													// the next flush starts its stub count fresh.
													temprec = rec1;
													holdVen = "";
													checkno++;
													continue;
												}

												// A marked line reached while an earlier vendor's
												// group is held. That group is flushed if it is
												// negative, or else dropped. The marked line is then
												// revisited with rowCount at 0 and printed alone.
												rec = StringUtil.scrub(temp2.getString("glvenno"));
												temprec = rec;
												if (tempTotal < 0) {

												// Steps back from the current row over rowCount
												// non-zero lines. A zero-sum row lowers i, so it is
												// stepped over without being counted, just as the
												// main loop skipped it. The cursor ends on the
												// group's first counted line.
												for (int i=0;i<rowCount;i++){
													temp2.previous();
													if (temp2.getDouble("sum") == 0) {
														i--;
													}
												}

												// Walks forward over the same lines and prints each
												// one, skipping zero sums the same way. It ends back
												// on the row that closed the group.
												for (int i=0;i<rowCount;i++){
													if (temp2.getDouble("sum") == 0) {
														temp2.next();
														i--;
														continue;
													}
													Vector colsV = new Vector(1,1);
													String bal = "";
													Date payD = null;
													String tPay = "";
													String ref1 = StringUtil.scrub(temp2.getString("glrefno"));
													String recnum1 = StringUtil.scrub(temp2.getString("recnum"));
													String gcomm1 = StringUtil.scrub(temp2.getString("glcomm"));
													String ttype1 = StringUtil.scrub(temp2.getString("glttype"));
													String count1 = StringUtil.scrub(temp2.getString("count"));
													String desc1 = StringUtil.scrub(temp2.getString("vevendor"));
													rec = StringUtil.scrub(temp2.getString("glvenno"));
													int chNo1 = 0;

													try{
														String chNoS = StringUtil.scrub(temp2.getString("glckno"));
														if(chNoS.equals(""))
															chNo1 = 0;
														else
															chNo1 = Integer.parseInt(chNoS);
													}catch(Exception e){
														chNo1 = 0;
													}

													try{
														payD = temp2.getDate("glpaydate");
														tPay = sdf3.format(payD);
													}catch(Exception e){}

													bal = getChop(temp2.getDouble("sum"));

													// In a flush holdVen starts empty, so the first line
													// takes that line's count. Later lines of the same
													// vendor add to it. Reaching 10 or more moves the
													// line that hits the limit onto the next number.
													// Counts 6 then 4, for example, put the second line
													// on a new check.
													if(holdVen.equals(rec)){
														total += Integer.parseInt(count1);
														if(total >= 10) { // max on check stub
															checkno++;
															total = 0;
														}
													}else if(holdVen.equals("")){
														holdVen = rec;
														total = Integer.parseInt(count1);
													}else{
														total = 0;
														holdVen = rec;
													}

													String checkNO = String.valueOf(checkno);
													for(int j=0;j<zeroADD;j++){
														checkNO="0"+checkNO;
													}

													colsV.add(ttype1);
													colsV.add(checkNO);
													colsV.add(tPay);
													colsV.add(rec);
													colsV.add(desc1);
													colsV.add(ref1);
													colsV.add(bal);
													colsV.add(count1);
													colsV.add(gcomm1);
													colsV.add(recnum1);
													pd.addRow(colsV);

													temp2.next();
												}//end for loop
												// The flushed group used its last number, so this
												// increment keeps the marked line, printed next, off
												// that check.
												checkno++;
												}
												tempTotal = 0;
												rowCount = 0;
												// Backs up one row so the loop's next() lands on the
												// current marked row again.
												temp2.previous();
												holdVen = "";
												total = 0;
												continue;
										}else{ // regular '10' check

												rec = StringUtil.scrub(temp2.getString("glvenno"));

												// A regular line for the same vendor is held, not
												// printed. Its sum is added to tempTotal. For
												// example, -50 and 20 give -30, which will be
												// printed when the group closes.
												if (temprec.equals(rec)) {

													tempbal =  temp2.getDouble("sum");
													tempTotal = tempTotal + tempbal;
													rowCount++;
													continue;
												} else {

													// The vendor changed. A group total of zero or more
													// is dropped without output.
													if (tempTotal >= 0) {

														temprec = rec;
														tempTotal = 0;
														rowCount = 0;
														// Backs up so this first line of the new vendor is
														// read again and becomes the first member of the new
														// group.
														temp2.previous();
													} else {

														// Same walk back and print as the marked-line flush.
														// The stub count is keyed on temprec, the held
														// vendor, not on each row's own value.
														for (int i=0;i<rowCount;i++){
															temp2.previous();
															if (temp2.getDouble("sum") == 0) {
																i--;
															}
														}

														tempTotal = 0;

														for (int i=0;i<rowCount;i++){
															if (temp2.getDouble("sum") == 0) {
																temp2.next();
																i--;
																continue;
															}
															Vector colsV = new Vector(1,1);
															String bal = "";
															Date payD = null;
															String tPay = "";
															String ref1 = StringUtil.scrub(temp2.getString("glrefno"));
															String recnum1 = StringUtil.scrub(temp2.getString("recnum"));
															String gcomm1 = StringUtil.scrub(temp2.getString("glcomm"));
															String ttype1 = StringUtil.scrub(temp2.getString("glttype"));
															String count1 = StringUtil.scrub(temp2.getString("count"));
															String desc1 = StringUtil.scrub(temp2.getString("vevendor"));
															rec = StringUtil.scrub(temp2.getString("glvenno"));
															int chNo1 = 0;

															try{
																String chNoS = StringUtil.scrub(temp2.getString("glckno"));
																if(chNoS.equals(""))
																	chNo1 = 0;
																else
																	chNo1 = Integer.parseInt(chNoS);
															}catch(Exception e){
																chNo1 = 0;
															}

															try{
																payD = temp2.getDate("glpaydate");
																tPay = sdf3.format(payD);
															}catch(Exception e){}

															bal = getChop(temp2.getDouble("sum"));

															if(holdVen.equals(temprec)){
																total += Integer.parseInt(count1);
																if(total >= 10) { // max on check stub
																	checkno++;
																	total = 0;
																}
															}else if(holdVen.equals("")){
																holdVen = temprec;
																total = Integer.parseInt(count1);
															}else{
																checkno++;
																total = 0;
																holdVen = temprec;
															}

															String checkNO = String.valueOf(checkno);
															for(int j=0;j<zeroADD;j++){
																checkNO="0"+checkNO;
															}

															colsV.add(ttype1);
															colsV.add(checkNO);
															colsV.add(tPay);
															colsV.add(temprec);
															colsV.add(desc1);
															colsV.add(ref1);
															colsV.add(bal);
															colsV.add(count1);
															colsV.add(gcomm1);
															colsV.add(recnum1);
															pd.addRow(colsV);

															temp2.next();
														}//end for loop

														// rec now holds the flushed group's vendor, because
														// the print loop overwrote it. On the revisit after
														// previous(), the vendors differ and tempTotal is 0,
														// so the row takes the zero-or-more branch, which
														// sets temprec to the new vendor and revisits the
														// row once more.
														temprec = rec;
														rowCount = 0;
														temp2.previous();
														holdVen = "";
														total = 0;
														// The next vendor's first check gets a fresh number.
														checkno++;
													}

												}//end if (temprec.equals(rec))

										}//end if sepCk

									}//end while next


										// After the loop, the last vendor's group is still held.
										// It is printed only if its total is below zero. The
										// cursor is past the last row, so the walk back starts
										// from there.
										if (tempTotal < 0) {
											System.out.println("HERE");
											if (rowCount != 0) {
												for (int i=0;i<rowCount;i++){
													temp2.previous();
													if (temp2.getDouble("sum") == 0) {
														i--;
													}
												}
											}

											for (int i=0;i<rowCount;i++){
												if (temp2.getDouble("sum") == 0) {
													temp2.next();
													i--;
													continue;
												}
												Vector colsV = new Vector(1,1);
												String bal = "";
												Date payD = null;
												String tPay = "";
												String rec1 = StringUtil.scrub(temp2.getString("glvenno"));
												String ttype1 = StringUtil.scrub(temp2.getString("glttype"));
												String desc1 = StringUtil.scrub(temp2.getString("vevendor"));
												String count1 = StringUtil.scrub(temp2.getString("count"));
												String ref1 = StringUtil.scrub(temp2.getString("glrefno"));
												String recnum1 = StringUtil.scrub(temp2.getString("recnum"));
												String gcomm1 = StringUtil.scrub(temp2.getString("glcomm"));
												int chNo1 = 0;

												try{
													String chNoS = StringUtil.scrub(temp2.getString("glckno"));
													if(chNoS.equals(""))
														chNo1 = 0;
													else
														chNo1 = Integer.parseInt(chNoS);
												}catch(Exception e){
													chNo1 = 0;
												}

												try{
													payD = temp2.getDate("glpaydate");
													tPay = sdf3.format(payD);
												}catch(Exception e){}

												bal = getChop(temp2.getDouble("sum"));

												if(holdVen.equals(rec1)){
													total += Integer.parseInt(count1);
													if(total >= 10) { // max on check stub
														checkno++;
														total = 0;
													}
												}else if(holdVen.equals("")){
													holdVen = rec1;
													total = Integer.parseInt(count1);
												}else{
													total = 0;
													holdVen = rec1;
												}

												String checkNO = String.valueOf(checkno);
												for(int j=0;j<zeroADD;j++){
													checkNO="0"+checkNO;
												}

												colsV.add(ttype1);
												colsV.add(checkNO);
												colsV.add(tPay);
												colsV.add(rec1);
												colsV.add(desc1);
												colsV.add(ref1);
												colsV.add(bal);
												colsV.add(count1);
												colsV.add(gcomm1);
												colsV.add(recnum1);
												pd.addRow(colsV);

												temp2.next();
											}//end for loop

											// If the cursor rests on the final row instead of past
											// it, that row is printed as one more line under the
											// same stub rules. In this block holdVen is matched
											// against the vendor name.
											if (temp2.isLast()) {
												rowCount = 0;
												Vector colsV = new Vector(1,1);
												String bal = "";
												Date payD = null;
												String tPay = "";
												String rec1 = StringUtil.scrub(temp2.getString("glvenno"));
												String ttype1 = StringUtil.scrub(temp2.getString("glttype"));
												String desc1 = StringUtil.scrub(temp2.getString("vevendor"));
												String count1 = StringUtil.scrub(temp2.getString("count"));
												String ref1 = StringUtil.scrub(temp2.getString("glrefno"));
												String recnum1 = StringUtil.scrub(temp2.getString("recnum"));
												String gcomm1 = StringUtil.scrub(temp2.getString("glcomm"));
												int chNo1 = 0;

												try{
													String chNoS = StringUtil.scrub(temp2.getString("glckno"));
													if(chNoS.equals(""))
														chNo1 = 0;
													else
														chNo1 = Integer.parseInt(chNoS);
												}catch(Exception e){
													chNo1 = 0;
												}

												try{
													payD = temp2.getDate("glpaydate");
													tPay = sdf3.format(payD);
												}catch(Exception e){}

												bal = getChop(temp2.getDouble("sum"));

												if(holdVen.equals(desc1)){
													total += Integer.parseInt(count1);
													if(total >= 10) { // max on check stub
														checkno++;
														total = 0;
													}
												}else if(holdVen.equals("")){
													holdVen = desc1;
													total = Integer.parseInt(count1);
												}else{
													checkno++;
													total = 0;
													holdVen = desc1;
												}

												String checkNO = String.valueOf(checkno);
												for(int j=0;j<zeroADD;j++){
													checkNO="0"+checkNO;
												}

												colsV.add(ttype1);
												colsV.add(checkNO);
												colsV.add(tPay);
												colsV.add(rec1);
												colsV.add(desc1);
												colsV.add(ref1);
												colsV.add(bal);
												colsV.add(count1);
												colsV.add(gcomm1);
												colsV.add(recnum1);
												pd.addRow(colsV);
												temp2.next();
											}//end is last
										}//end if tempTotal < 0
									}//end if first
							} catch (Exception e) { // 10 checks
								miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Type '10' records ",e.getStackTrace());
							}

						// Type '12' pass. It follows the same hold, flush and drop rules as type
						// '10', but groups lines by the free-text payee name, since these lines
						// have no vendor join. It keeps using the counter, holdVen and total left
						// by the earlier passes.
						try { // 12 checks
									// Empty results skip the pass. The first row's payee name
									// seeds tempdesc, then the cursor rewinds.
									if (temp3.first()) {
										temp3.beforeFirst();
										temp3.next();
										String tempdesc = StringUtil.scrub(temp3.getString("glmiscvendname"));
										temp3.beforeFirst();

										String desc = "";
										String sepCk = "";
										double sum = 0;
										double tempTotal = 0;
										double balD = 0;
										double tempbal = 0;
										int rowCount = 0;

										while (temp3.next()) {

											sum = temp3.getDouble("sum");

											if (sum == 0) {
												continue;
											}

											sepCk = StringUtil.scrub(temp3.getString("glchar1"));

											// A separate-check mark for type '12' requires glchar1
											// to equal 'true' exactly.
											if (sepCk.equals("true")) {

													// Unlike type '10', a marked line held alone is
													// printed only if its sum is below zero. A sum of
													// zero or more is skipped without using a number.
													if (rowCount == 0) {

														Vector colsV = new Vector(1,1);
														String bal = "";
														Date payD = null;
														String tPay = "";
														String ref1 = StringUtil.scrub(temp3.getString("glrefno"));
														String recnum1 = StringUtil.scrub(temp3.getString("recnum"));
														String gcomm1 = StringUtil.scrub(temp3.getString("glcomm"));
														String ttype1 = StringUtil.scrub(temp3.getString("glttype"));
														String count1 = StringUtil.scrub(temp3.getString("count"));
														String desc1 = StringUtil.scrub(temp3.getString("glmiscvendname"));
														String rec1 = StringUtil.scrub(temp3.getString("glvenno"));
														int chNo1 = 0;

														try{
															String chNoS = StringUtil.scrub(temp3.getString("glckno"));
															if(chNoS.equals(""))
																chNo1 = 0;
															else
																chNo1 = Integer.parseInt(chNoS);
														}catch(Exception e){
															chNo1 = 0;
														}

														try{
															payD = temp3.getDate("glpaydate");
															tPay = sdf3.format(payD);
														}catch(Exception e){}

														bal = getChop(temp3.getDouble("sum"));
														balD = temp3.getDouble("sum");

														if (balD >= 0) {
															continue;
														}

														String checkNO = String.valueOf(checkno);
														for(int j=0;j<zeroADD;j++){
															checkNO="0"+checkNO;
														}

														colsV.add(ttype1);
														colsV.add(checkNO);
														colsV.add(tPay);
														colsV.add(rec1);
														colsV.add(desc1);
														colsV.add(ref1);
														colsV.add(bal);
														colsV.add(count1);
														colsV.add(gcomm1);
														colsV.add(recnum1);
														pd.addRow(colsV);

														// After a marked line is printed, tempdesc is set to
														// its payee, and the counter moves so the next line
														// starts a new check.
														tempdesc = desc1;
														holdVen = "";
														checkno++;
														continue;
													}

													// A marked line reached while another group is held.
													// A negative group is flushed, a zero-or-more group
													// is dropped, and the row is revisited to be handled
													// with rowCount at 0.
													desc = StringUtil.scrub(temp3.getString("glmiscvendname"));
													tempdesc = desc;
													if (tempTotal < 0) {

													// Same backward count as in the type '10' pass.
													// Zero-sum rows are stepped over without being
													// counted.
													for (int i=0;i<rowCount;i++){
														temp3.previous();
														if (temp3.getDouble("sum") == 0) {
															i--;
														}
													}

													for (int i=0;i<rowCount;i++){
														if (temp3.getDouble("sum") == 0) {
															temp3.next();
															i--;
															continue;
														}
														Vector colsV = new Vector(1,1);
														String bal = "";
														Date payD = null;
														String tPay = "";
														String ref1 = StringUtil.scrub(temp3.getString("glrefno"));
														String recnum1 = StringUtil.scrub(temp3.getString("recnum"));
														String gcomm1 = StringUtil.scrub(temp3.getString("glcomm"));
														String ttype1 = StringUtil.scrub(temp3.getString("glttype"));
														String count1 = StringUtil.scrub(temp3.getString("count"));
														String rec1 = StringUtil.scrub(temp3.getString("glvenno"));
														desc = StringUtil.scrub(temp3.getString("glmiscvendname"));
														int chNo1 = 0;

														try{
															String chNoS = StringUtil.scrub(temp3.getString("glckno"));
															if(chNoS.equals(""))
																chNo1 = 0;
															else
																chNo1 = Integer.parseInt(chNoS);
														}catch(Exception e){
															chNo1 = 0;
														}

														try{
															payD = temp3.getDate("glpaydate");
															tPay = sdf3.format(payD);
														}catch(Exception e){}

														bal = getChop(temp3.getDouble("sum"));

														// holdVen carries the payee name in this pass. Stub
														// counts of 10 or more within one payee move to the
														// next number.
														if(holdVen.equals(desc)){
															total += Integer.parseInt(count1);
															if(total >= 10) { // max on check stub
																checkno++;
																total = 0;
															}
														}else if(holdVen.equals("")){
															holdVen = desc;
															total = Integer.parseInt(count1);
														}else{
															total = 0;
															holdVen = desc;
														}

														String checkNO = String.valueOf(checkno);
														for(int j=0;j<zeroADD;j++){
															checkNO="0"+checkNO;
														}

														colsV.add(ttype1);
														colsV.add(checkNO);
														colsV.add(tPay);
														colsV.add(rec1);
														colsV.add(desc);
														colsV.add(ref1);
														colsV.add(bal);
														colsV.add(count1);
														colsV.add(gcomm1);
														colsV.add(recnum1);
														pd.addRow(colsV);

														temp3.next();
													}//end for loop
													checkno++;
													}
													tempTotal = 0;
													rowCount = 0;
													// Backs up one row so the marked row is read again.
													temp3.previous();
													holdVen = "";
													total = 0;
													continue;
											}else{ // regular '12' check

													desc = StringUtil.scrub(temp3.getString("glmiscvendname"));

													// Lines for the same payee are held, and their sums
													// are added to tempTotal.
													if (tempdesc.equals(desc)) {

														tempbal =  temp3.getDouble("sum");
														tempTotal = tempTotal + tempbal;
														rowCount++;
														continue;
													} else {

														// A payee group with a total of zero or more is
														// dropped. Backing up lets the new payee's first
														// line start the next group.
														if (tempTotal >= 0) {

															tempdesc = desc;
															tempTotal = 0;
															rowCount = 0;
															temp3.previous();
														} else {

															// The walk back and the forward print rebuild the
															// negative group from the cursor, as in the type
															// '10' pass.
															for (int i=0;i<rowCount;i++){
																temp3.previous();
																if (temp3.getDouble("sum") == 0) {
																	i--;
																}
															}

															tempTotal = 0;

															for (int i=0;i<rowCount;i++){
																if (temp3.getDouble("sum") == 0) {
																	temp3.next();
																	i--;
																	continue;
																}
																Vector colsV = new Vector(1,1);
																String bal = "";
																Date payD = null;
																String tPay = "";
																String ref1 = StringUtil.scrub(temp3.getString("glrefno"));
																String recnum1 = StringUtil.scrub(temp3.getString("recnum"));
																String gcomm1 = StringUtil.scrub(temp3.getString("glcomm"));
																String ttype1 = StringUtil.scrub(temp3.getString("glttype"));
																String count1 = StringUtil.scrub(temp3.getString("count"));
																String rec1 = StringUtil.scrub(temp3.getString("glvenno"));
																desc = StringUtil.scrub(temp3.getString("glmiscvendname"));
																int chNo1 = 0;

																try{
																	String chNoS = StringUtil.scrub(temp3.getString("glckno"));
																	if(chNoS.equals(""))
																		chNo1 = 0;
																	else
																		chNo1 = Integer.parseInt(chNoS);
																}catch(Exception e){
																	chNo1 = 0;
																}

																try{
																	payD = temp3.getDate("glpaydate");
																	tPay = sdf3.format(payD);
																}catch(Exception e){}

																bal = getChop(temp3.getDouble("sum"));

																// The stub count is keyed on the held payee name,
																// tempdesc. The else branch moves to a new number if
																// holdVen still holds a different name.
																if(holdVen.equals(tempdesc)){
																	total += Integer.parseInt(count1);
																	if(total >= 10) { // max on check stub
																		checkno++;
																		total = 0;
																	}
																}else if(holdVen.equals("")){
																	holdVen = tempdesc;
																	total = Integer.parseInt(count1);
																}else{
																	checkno++;
																	total = 0;
																	holdVen = tempdesc;
																}

																String checkNO = String.valueOf(checkno);
																for(int j=0;j<zeroADD;j++){
																	checkNO="0"+checkNO;
																}

																colsV.add(ttype1);
																colsV.add(checkNO);
																colsV.add(tPay);
																colsV.add(rec1);
																colsV.add(tempdesc);
																colsV.add(ref1);
																colsV.add(bal);
																colsV.add(count1);
																colsV.add(gcomm1);
																colsV.add(recnum1);
																pd.addRow(colsV);

																temp3.next();
															}//end for loop

															// desc was overwritten in the print loop and now
															// equals the old payee. The revisit then reseeds
															// tempdesc through the zero-total branch, as with
															// type '10'.
															tempdesc = desc;
															rowCount = 0;
															temp3.previous();
															holdVen = "";
															total = 0;
															checkno++;
														}

													}//end if (tempdesc.equals(desc))

											}//end if sepCk

										}//end while next


										// Prints the last payee's group if it is still held and
										// negative when the rows run out.
										if (tempTotal < 0) {
											System.out.println("HERE");
											if (rowCount != 0) {
												for (int i=0;i<rowCount;i++){
													temp3.previous();
													if (temp3.getDouble("sum") == 0) {
														i--;
													}
												}
											}

											for (int i=0;i<rowCount;i++){
												if (temp3.getDouble("sum") == 0) {
													temp3.next();
													i--;
													continue;
												}
												Vector colsV = new Vector(1,1);
												String bal = "";
												Date payD = null;
												String tPay = "";
												String rec1 = StringUtil.scrub(temp3.getString("glvenno"));
												String ttype1 = StringUtil.scrub(temp3.getString("glttype"));
												String desc1 = StringUtil.scrub(temp3.getString("glmiscvendname"));
												String count1 = StringUtil.scrub(temp3.getString("count"));
												String ref1 = StringUtil.scrub(temp3.getString("glrefno"));
												String recnum1 = StringUtil.scrub(temp3.getString("recnum"));
												String gcomm1 = StringUtil.scrub(temp3.getString("glcomm"));
												int chNo1 = 0;

												try{
													String chNoS = StringUtil.scrub(temp3.getString("glckno"));
													if(chNoS.equals(""))
														chNo1 = 0;
													else
														chNo1 = Integer.parseInt(chNoS);
												}catch(Exception e){
													chNo1 = 0;
												}

												try{
													payD = temp3.getDate("glpaydate");
													tPay = sdf3.format(payD);
												}catch(Exception e){}

												bal = getChop(temp3.getDouble("sum"));

												if(holdVen.equals(desc1)){
													total += Integer.parseInt(count1);
													if(total >= 10) { // max on check stub
														checkno++;
														total = 0;
													}
												}else if(holdVen.equals("")){
													holdVen = desc1;
													total = Integer.parseInt(count1);
												}else{
													checkno++;
													total = 0;
													holdVen = desc1;
												}

												String checkNO = String.valueOf(checkno);
												for(int j=0;j<zeroADD;j++){
													checkNO="0"+checkNO;
												}

												colsV.add(ttype1);
												colsV.add(checkNO);
												colsV.add(tPay);
												colsV.add(rec1);
												colsV.add(desc1);
												colsV.add(ref1);
												colsV.add(bal);
												colsV.add(count1);
												colsV.add(gcomm1);
												colsV.add(recnum1);
												pd.addRow(colsV);

												temp3.next();
											}//end for loop

											// When the cursor rests on the final row instead of
											// past it, that row is printed as one more line.
											if (temp3.isLast()) {
												rowCount = 0;
												Vector colsV = new Vector(1,1);
												String bal = "";
												Date payD = null;
												String tPay = "";
												String rec1 = StringUtil.scrub(temp3.getString("glvenno"));
												String ttype1 = StringUtil.scrub(temp3.getString("glttype"));
												String desc1 = StringUtil.scrub(temp3.getString("glmiscvendname"));
												String count1 = StringUtil.scrub(temp3.getString("count"));
												String ref1 = StringUtil.scrub(temp3.getString("glrefno"));
												String recnum1 = StringUtil.scrub(temp3.getString("recnum"));
												String gcomm1 = StringUtil.scrub(temp3.getString("glcomm"));
												int chNo1 = 0;

												try{
													String chNoS = StringUtil.scrub(temp3.getString("glckno"));
													if(chNoS.equals(""))
														chNo1 = 0;
													else
														chNo1 = Integer.parseInt(chNoS);
												}catch(Exception e){
													chNo1 = 0;
												}

												try{
													payD = temp3.getDate("glpaydate");
													tPay = sdf3.format(payD);
												}catch(Exception e){}

												bal = getChop(temp3.getDouble("sum"));

												if(holdVen.equals(desc1)){
													total += Integer.parseInt(count1);
													if(total >= 10) { // max on check stub
														checkno++;
														total = 0;
													}
												}else if(holdVen.equals("")){
													holdVen = desc1;
													total = Integer.parseInt(count1);
												}else{
													checkno++;
													total = 0;
													holdVen = desc1;
												}

												String checkNO = String.valueOf(checkno);
												for(int j=0;j<zeroADD;j++){
													checkNO="0"+checkNO;
												}

												colsV.add(ttype1);
												colsV.add(checkNO);
												colsV.add(tPay);
												colsV.add(rec1);
												colsV.add(desc1);
												colsV.add(ref1);
												colsV.add(bal);
												colsV.add(count1);
												colsV.add(gcomm1);
												colsV.add(recnum1);
												pd.addRow(colsV);
												temp3.next();
											}//end is last
										}//end if tempTotal < 0
									}//end if first
							} catch (Exception e) {
								miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"No '12' records ",e.getStackTrace());
							}
			}
		} catch (Exception e) {
			// A failure while running the three queries is logged, and whatever rows exist are
			// still returned.
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Error in ResultSet 2 ",e.getStackTrace());
		}

		return pd;
	}

	/**
	 * Column names for getList rows, in the same order as each colsV. "glckno" holds the assigned
	 * check number, "glfundbal" the formatted sum and "notrans" the transaction count.
	 */
	private static Vector getHeaders() {
		Vector headerV = new Vector(1,1);

		headerV.add("glttype");
		headerV.add("glckno");
		headerV.add("glpaydate");
		headerV.add("glvenno");
		headerV.add("vevendor");

		headerV.add("glrefno");
		headerV.add("glfundbal");
		headerV.add("notrans");
		headerV.add("glcomm");
		headerV.add("recnum");

		return headerV;
	}

    /**
     * Formats with exactly two fraction digits and no grouping separators. For example, -1234.5
     * becomes "-1234.50" in a locale that uses a period. The decimal mark follows the JVM's
     * default locale.
     */
    public static String getChop(double number) {
      NumberFormat nf = NumberFormat.getInstance();
      nf.setMinimumFractionDigits(2);
      nf.setMaximumFractionDigits(2);
      nf.setGroupingUsed(false);
      return nf.format(number);
    }

	/**
	 * Returns one row under the header "hint" with the suggested next check number. If the query
	 * finds nothing or fails, it returns only the header.
	 */
	public static PamsData getCheckHint(PCLDataLink dlink, HashMap param, secAdd sa) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		PamsData pd = new PamsData();
		String district = "";
		String school = "";
		String dbname = "";
		String sql = "";
		Date today = new Date();
		String fisDate = sdf.format(today);
		String year = "";
		String mon = "";
		int yearI = 0;
		int month = 0;
		boolean DEBUG = false;

		// Same July fiscal-year start as getList, but worked out from today instead of from a
		// check date.
		try{
			PamsTokenizerUtil ptu = new PamsTokenizerUtil(fisDate,"-");
			year = ptu.nextToken();
			mon = ptu.nextToken();
			yearI = Integer.parseInt(year);
			month = Integer.parseInt(mon);
			if (month < 7) {
				yearI--;
			}
			fisDate = String.valueOf(yearI) + "-07-01";
		}catch(Exception e){
			miscLogFile.logStackTrace("",getTitle(),"Error setting fiscal start date ",e.getStackTrace());
		}


		// Unlike getList, a blank value also falls back to the session's district and school, not
		// only a value that throws.
		try{district = StringUtil.scrub((String)param.get("district"));if(district.equals(""))district = sa.getDistrict();}catch(Exception e){district = sa.getDistrict();}
		try{school = StringUtil.scrub((String)param.get("school"));if(school.equals(""))school = sa.getSchool();}catch(Exception e){school = sa.getSchool();}

		Vector headers = new Vector();
			headers.add("hint");
		pd.set_HEADER(headers);

		//this is for testing purposes only
		if (DEBUG) {
			district = "067";
		}

		// Looks at this fiscal year's postings up to today and leaves out the rows whose glckno
		// holds one of the listed non-check codes. Rows sort by glckno descending, so the first
		// row is taken as the highest number.
		sql = "SELECT glckno FROM gledger " +
				"WHERE gldistrict = '" + quoteLiteral(district) + "' " +
				"AND glschool = '" + quoteLiteral(school) + "' " +
				"AND (glckno != 'TRA' AND glckno != 'INT' AND glckno != 'DEP' " +
				"and glckno != 'ADJ' AND glckno != 'D CARD') " +
				"AND glpostdate >= '" + fisDate + "' AND glpostdate <= '" + sdf.format(today) + "' " +
				"order by glckno desc, glpostdate desc";

		try{
			ResultSet rs = dlink.executeQuery(sql);

			// Only the first row is read. No rows means no hint row is added.
			if (rs.first()) {
				Vector row = new Vector(1,1);
				String max = StringUtil.scrub(rs.getString("glckno"));
				int ckno = 0;

				// A value that is not a number parses as 0, so the hint becomes "1".
				try{
					ckno = Integer.parseInt(max);
				}catch(Exception e){ckno = 0;}
				ckno++;

				// No zero padding is applied here. A stored "000123" gives the hint "124".
				String temp = String.valueOf(ckno);
				row.add(temp);
				pd.addRow(row);
			}
		}catch(Exception e){
			miscLogFile.logStackTrace("",getTitle(),"Error getting next check",e.getStackTrace());
		}

		return pd;
	}

  /**
   * Doubles each single quote so the value can sit inside a '...' SQL literal; O'Neil becomes
   * O''Neil. A null input returns null, and string concatenation then writes the text "null" into
   * the SQL.
   */
  private static String quoteLiteral(String value) {
      if (value == null) {
          return null;
      }
      return value.replaceAll("'", "''");
  }

  /**
   * The class tag passed to every miscLogFile.logStackTrace call, so log lines can be traced back
   * to this class.
   */
  private static String getTitle() {
      String _TITLE = " <fiPrintChecksLogic> ";
      return _TITLE;
  }
}
