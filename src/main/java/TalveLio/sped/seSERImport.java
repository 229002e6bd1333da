/*
 * Imports special education accommodation and modification files into the database and reports
 * what happened for each student. processAccommodations parses a comma-separated upload into a
 * PamsData table, maps each row's category and accommodation descriptions to codes from manReader
 * lists, finds the student in stu0001 and inserts a specialedaccommodations row.
 * processModifications parses a tab-separated upload and rewrites the five modification columns of
 * matching specialed and specialediep records. Both report progress through ProgressLogic and
 * write SUCCESS, ERROR or FILEERROR rows to processresults under the caller's uuid, which
 * getResults later reads back as three tables.
 */
package TalveLio.sped;

import TalveLio.misc.PCLConvUtils;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.ProgressLogic;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Has no fields: each call builds its own PCLDataLink, ProgressLogic and PCLConvUtils, so calls
 * share state only through their parameters and the database tables they touch.
 */
public class seSERImport {
	// =========================================================================
	// Process method for accommodations
	public void processAccommodations(Connection con, HashMap param, ByteArrayInputStream bais) {
		// Works in two passes. It first reads the whole upload into dataV, then walks those rows,
		// resolving codes and the student for each one and inserting it. Every outcome is logged
		// to processresults under the uuid.
		PCLDataLink dlink = new PCLDataLink(con);
		
		// The param map must carry uuid, username, district and year; username is used with equals
		// below, so it cannot be missing.
		String uuid = (String)param.get("uuid");
		System.out.println("uuid = " + uuid);
		System.out.println("Import started at: " + new Date());
		ProgressLogic logic = new ProgressLogic();
		HashMap logicParam = new HashMap();
		String username = (String)param.get("username");
		// district and year are scrubbed once here because both are placed straight into SQL text
		// further down: the delete, and the stu0001 query.
		String district = StringUtil.scrub((String)param.get("district"));
		String year = StringUtil.scrub((String)param.get("year"));
		logicParam.put("username", username);
		logicParam.put("programname", "seSERImport");
		logicParam.put("uuid", uuid);
		logicParam.put("status", "Importing Accommodations");
		logicParam.put("year", year);
		logicParam.put("district", district);
		// Registers a progress record under uuid; the later isCancelled, setCount and stop calls
		// find it by the same uuid.
		logic.start(dlink, logicParam);
		
		// sendFile reads the stream to its end, so the mark and reset put the read position back
		// at the start for the parse below. ByteArrayInputStream ignores the mark's read limit, so
		// 0 is enough.
		if (!username.equals("auto")) {
			bais.mark(0);
			sendFile(bais, "/tmp/accommodations.txt");
			bais.reset();
		}
		
		PCLConvUtils cu = new PCLConvUtils();
		// Set while the header row is read, when any header carries the SEL- prefix; later it
		// decides which paper and online columns are read and inserted.
		boolean useLegacyFormat = false;
		
		try {
			int count = 0;
			PamsData dataV = new PamsData();
			// Reads the stream one byte at a time and casts each byte to a char, building one line
			// at a time. On an empty stream the loop never runs, so dataV ends with no header and
			// no rows.
			int bytei = bais.read();
			StringBuilder line = new StringBuilder();
			line.append((char)bytei);
			while (bytei != -1) {
				bytei = bais.read();
				if (bytei != -1) line.append((char)bytei);
				// A line ends at a newline, which stays in the buffer, or at end of stream when
				// text is left over, so a last line without a trailing newline is still processed.
				if (bytei == '\n' || (bytei == -1 && line.length() > 0)) {
					count++;
					if (count%100==0) {
						System.out.print(".");
					} // end of if (count%100==0)
					if (count%1000==0) {
						System.out.println(count);
					} // end of if (count%1000==0)
					// Lines under 10 characters, counting the newline, are dropped; count has
					// already been increased for them.
					if (line.length() < 10) {
						// Skip empty or too short rows
	        			line.delete(0, line.length());
	        			continue;
					} // end of if (line.length() < 10)
					PCLPamsTokenizer pt = new PCLPamsTokenizer(line.toString(), ",");
					// The first counted line becomes the header row; the names are normalized so
					// the later getString lookups match both file layouts.
					if (count == 1) {
						// Add the tokens as headers
			            for (int idx = 0; idx < pt.countTokens(); idx++) {
			                String data = cu.scrub(pt.nextToken());
			                data = data.replaceAll("_", "-");
			                if (data.startsWith("SEL-")) {
			                	data = data.replace("SEL-", "");
			                	useLegacyFormat = true;
			                } // end of if (data.startsWith("SEL-"))
			                // Removes just one trailing 1, 2 or 4. Example: SEL_PAPERLAA1 becomes
			                // SEL-PAPERLAA1, then PAPERLAA1 with the legacy flag set, then
			                // PAPERLAA before the final scrub.
			                if (data.endsWith("1") || data.endsWith("2") || data.endsWith("4")) {
			                	data = data.substring(0, data.length() - 1);
			                } // end of if (data.endsWith("1") || data.endsWith("2") || data.endsWith("4"))
			                data = StringUtil.scrub(data);
							dataV.get_HEADER().add(data);
			            } // end of for (int idx = 0; idx < pt.countTokens(); idx++)
					} else {
						// Add data rows
						Vector rowV = new Vector(1, 1); 
			            // Splitting on commas breaks quoted fields that contain commas, so the
			            // loop rejoins them. Example: "Smith, Jr",X yields tokens "Smith and Jr",
			            // which are joined with ", " and then have their quotes removed, giving
			            // Smith, Jr.
			            for (int idx = 0; idx < pt.countTokens(); idx++) {
			            	String testToken = pt.nextToken();
			            	// A doubled quote found after the first character becomes a backtick,
			            	// so it cannot be read as the closing quote of the field.
			            	if (testToken.indexOf("\"\"") > 0) {
			            		testToken = testToken.replace("\"\"", "`");
			            	} // end of if (testToken.indexOf("\"\"") > 0)
			            	if (testToken.startsWith("\"") && !testToken.endsWith("\"")) {
			            		// Get everything to the next token with a closing quote
			            		String nextToken = pt.nextToken();
			            		if (nextToken != null) {
			            			nextToken = nextToken.trim();
			            		}
			            		// Keeps taking tokens until one holds a quote or the tokens run
			            		// out; the joined text always uses ", " whatever spacing the file
			            		// had.
			            		while (nextToken != null && !nextToken.contains("\"")) {
			            			testToken = testToken + ", " + nextToken;
			            			nextToken = pt.nextToken();
			            			if (nextToken != null) {
			            				nextToken = nextToken.trim();
			            			}
			            		} // end of while (!nextToken.contains("\""))
			            		if (nextToken != null) {
			            			testToken = testToken + ", " + nextToken;
			            		}
			            		testToken = testToken.replaceAll("\"", "");
			            	} else if (testToken.startsWith("\"") && testToken.endsWith("\"")) {
			            		testToken = testToken.replaceAll("\"", "");
			            	} // end of if (testToken.startsWith("\"") && !testToken.endsWith("\""))
			            	String data = cu.cleanData(testToken);
			                rowV.add(data);
			            } // end of for (int idx = 0; idx < pt.countTokens(); idx++)
			            // A line that yields no tokens adds no row.
			            if (rowV.size() > 0) {
			            	dataV.addRow(rowV);
			            } // end of if (rowV.size() > 0)
					} // end of if (count == 1)
        			line.delete(0, line.length());
				} // end of if (bytei == '\n')
			} // end of while (bytei != -1)
			
			// Now process the data
			count = 0;
			// Each entry in these lists is a code, a space, and a description; getTypeCode and
			// getAccCode split the entries at the first space.
			manReader mr = new manReader(dlink);
			Vector categoryV = mr.getVector("sped_testing_category");
			Vector codesV = mr.getVector("sped_testing_1415");
			
			// Each run replaces the district's data: every existing specialedaccommodations row
			// for the district is deleted before any row from this file is inserted.
			String delSql = "delete from specialedaccommodations where sadistrict = '" + district + "'";
			dlink.executeUpdate(delSql);
			// Sets the table that cu.getInsertSql builds its insert for; the columns come from the
			// addStr calls made for each row.
			cu.setTable("specialedaccommodations");
			
			try {
				dataV.beforeFirst();
			} catch (Exception e) {
				
			}
			// Checks for cancellation every 100 rows. A break leaves the remaining rows
			// unimported, and the check after the loop then skips logic.stop.
			while (dataV.next()) {
				count++;
				if (count%100==0) {
					if (logic.isCancelled(dlink, uuid)) {
						break;
					}
					logic.setCount(dlink, "Processing results " + count + " out of " + dataV.getRowCount(), count, dataV.getRowCount(), uuid);
				} // end of if (count%100==0)
				if (count%1000==0) {
					System.out.println(count);
					logic.setCount(dlink, "Processing results " + count + " out of " + dataV.getRowCount(), count, dataV.getRowCount(), uuid);
				}
				
				Vector modifyV = new Vector(1, 1);
				
				// The column names are the normalized headers. The +AC0 sequence is removed from
				// the id, type and name, and +ACY- in the type becomes an ampersand, before the
				// codes are looked up.
				String stateid = dataV.getString("STATEIDNUMBER");
				stateid = stateid.replaceAll("\\+AC0", "");
				String teamDate = dataV.getString("TEAMMEETINGDATE");
				String type = dataV.getString("ACCOMMODATIONTYPE");
				type = type.replaceAll("\\+AC0", "");
				type = type.replaceAll("\\+ACY\\-", "&");
				type = StringUtil.scrub(type);
				
				String accommodation = dataV.getString("ACCOMMODATIONNAME");
				accommodation = accommodation.replaceAll("\\+AC0", "");
				
				// Stored as prdata on the SUCCESS row, for example Testing:Extended Time.
				String descr = type + ":" + accommodation;				
				
				int pause = 0;
				
				// typecode can list several categories whose descriptions match, such as 05,07.
				// Wrapping it in commas makes the 05 test match a whole element only, so a code
				// like 105 does not trigger the retry with category 07.
				String typecode = getTypeCode(type, categoryV);
				String acccode = getAccCode(accommodation, typecode, codesV);
				if (acccode.equals("") && ("," + typecode + ",").contains(",05,")) {
					// Retry the lookup with category 07
					acccode = getAccCode(accommodation, "07", codesV);
					if (!acccode.equals("")) {
						typecode = "07";
					} // end of if (!acccode.equals(""))
				} // end of if (acccode.equals("") && typecode.equals("05"))
				// Cuts a list of categories down to the first one that prefixes the accommodation
				// code. Example: typecode 03,05 with acccode 0512 becomes 05. Without a code the
				// list is left as it is.
				if (!acccode.equals("")) {
					String[] typeA = typecode.split(",");
					for (int t = 0; t < typeA.length; t++) {
						if (acccode.startsWith(typeA[t])) {
							typecode = typeA[t];
							break;
						}
					}
				}
				// Each flag column turns into the text true only when its value is exactly X; a
				// blank, a lowercase x or any other value becomes false.
				String classroom = dataV.getString("CLASSROOM");
				String testing = dataV.getString("TESTINGQUIZESASSESSMENT");
				String papergrade38mathela = dataV.getString("PAPERMATHELA");
				
				// The legacy format uses the "SEL-" prefix
				String papergrade38social = "";
				String papergrade38science = "";
				// The legacy file has one combined science and social studies column, which goes
				// into the social field; the science value stays empty, turns into false, and is
				// not inserted in legacy mode.
				if (useLegacyFormat) {
					papergrade38social = dataV.getString("PAPERSCISOC");
					// Legacy format has a single science/social studies column
					papergrade38science = "";
				} else {
					papergrade38social = dataV.getString("PAPERSOCIALSTUDIES");
					papergrade38science = dataV.getString("PAPERSCIENCE");
				} // end of if (useLegacyFormat)
				
				String papergrade312laa1 = dataV.getString("PAPERLAA");
				String papergrade912laa2 = dataV.getString("PAPERLAA2GEE");
				String onlinegrade38mathela = dataV.getString("ONLINEMATHELA");
				
				// The legacy format has no online social studies column
				String onlinegrade38social = "";
				if (!useLegacyFormat) {
					onlinegrade38social = dataV.getString("ONLINESOCIALSTUDIES");
				} // end of if (!useLegacyFormat)
				String onlinegrade912eoc = dataV.getString("ONLINEEOC");
				
				if (classroom.equals("X")) {
					classroom = "true";
				} else {
					classroom = "false";
				}
				if (testing.equals("X")) {
					testing = "true";
				} else {
					testing = "false";
				}
				if (papergrade38mathela.equals("X")) {
					papergrade38mathela = "true";
				} else {
					papergrade38mathela = "false";
				}
				if (papergrade38social.equals("X")) {
					papergrade38social = "true";
				} else {
					papergrade38social = "false";
				}
				if (papergrade38science.equals("X")) {
					papergrade38science = "true";
				} else {
					papergrade38science = "false";
				}
				if (papergrade312laa1.equals("X")) {
					papergrade312laa1 = "true";
				} else {
					papergrade312laa1 = "false";
				}
				if (papergrade912laa2.equals("X")) {
					papergrade912laa2 = "true";
				} else {
					papergrade912laa2 = "false";
				}
				if (onlinegrade38mathela.equals("X")) {
					onlinegrade38mathela = "true";
				} else {
					onlinegrade38mathela = "false";
				}
				if (onlinegrade38social.equals("X")) {
					onlinegrade38social = "true";
				} else {
					onlinegrade38social = "false";
				}
				if (onlinegrade912eoc.equals("X")) {
					onlinegrade912eoc = "true";
				} else {
					onlinegrade912eoc = "false";
				}
				
				// Retrieve the student data
				stateid = stateid.replaceAll("-", "");
				// getStuData returns an empty PamsData when nothing matches or the query fails, so
				// first() being false covers both cases.
				PamsData stuData = getStuData(dlink, stateid, year);
				if (stuData.first()) {
					String lname = StringUtil.scrub(stuData.getString("stlname"));
					String fname = StringUtil.scrub(stuData.getString("stfname"));
					String sidno = StringUtil.scrub(stuData.getString("stsidno"));
					String sassn = StringUtil.scrub(stuData.getString("stssn"));
					String midname = StringUtil.scrub(stuData.getString("stmidname"));
					String suffix = StringUtil.scrub(stuData.getString("stsuffix"));
					
					// A row is inserted only when both the category and the accommodation
					// resolved; otherwise the student is found but an ERROR row names the type and
					// description that failed.
					if (!typecode.equals("") && !acccode.equals("")) {
						cu.addStr(district, "sadistrict");
						cu.addStr(lname, "salname");
						cu.addStr(fname, "safname");
						cu.addStr(midname, "samidname");
						cu.addStr(suffix, "sasuffix");
						cu.addStr(sassn, "sassn");
						cu.addStr(sidno, "sasidno");
						cu.addStr(typecode, "sacategory");
						cu.addStr(acccode, "saaccommodation");
						cu.addStr(classroom, "saclassroom");
						cu.addStr(testing, "satesting");
						cu.addStr(papergrade38mathela, "sapapergrade38mathela");
						// Both branches add the social column; only the current format adds
						// science.
						if (useLegacyFormat) {
							cu.addStr(papergrade38social, "sapapergrade38social");
						} else {
							cu.addStr(papergrade38social, "sapapergrade38social");
							cu.addStr(papergrade38science, "sapapergrade38science");
						} // end of if (useLegacyFormat)
						cu.addStr(papergrade312laa1, "sapapergrade312laa1");
						cu.addStr(papergrade912laa2, "sapapergrade912laa2");
						cu.addStr(onlinegrade38mathela, "saonlinegrade38mathela");
						if (!useLegacyFormat) {
							cu.addStr(onlinegrade38social, "saonlinegrade38social");
						} // end of if (!useLegacyFormat)
						cu.addStr(onlinegrade912eoc, "saonlinegrade912eoc");
						
						try {
							// saveResult runs only after the insert succeeds; on failure the
							// generated SQL goes to the log file and the database message goes
							// into an ERROR row.
							dlink.executeUpdate(cu.getInsertSql());
							
							saveResult(dlink, lname, fname, midname, suffix, sidno, descr, uuid, username, stateid);
						} catch (Exception e) {
							miscLogFile.log(get_Class(), get_Class()+".processAccommodations()", cu.getInsertSql());
							saveError(dlink, lname, fname, midname, suffix, sidno, "Error saving data for student: " + stateid + " Error received: " + e.getMessage(), uuid, username, stateid);
						}
					} else {
						saveError(dlink, lname, fname, midname, suffix, sidno, "Unable to import data for student: " + stateid + " The program could not find the matching codes for the Accommodation Category: " + type + " with Description: " + accommodation, uuid, username, stateid);
					}
				} else {
					saveError(dlink, "unknown", "unknown", "", "", "", "ERROR:  Student Number: " + stateid + " not found in the " + year + " Student Master.", uuid, username, stateid);
				}
				// Clears the column values gathered by addStr and the built SQL; without this the
				// next row's insert would carry this row's columns.
				cu.reset();
				cu.resetInsertSQL();
			}
			if (!logic.isCancelled(dlink, uuid)) {
				logic.stop(dlink, uuid);
			}
		} catch (Exception e) {
			e.printStackTrace();
			String insertSql = "insert into processresults (prtype, prmessage, prkey) values ('FILEERROR','There was an error reading the file.  It does not seem to be in the correct format.  <br>Please check the file selected and try again.','" + uuid + "')";
			try {
				dlink.executeUpdate(insertSql);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		System.out.println("Import done at: " + new Date());
	}
	// =========================================================================
	public static void processModifications(Connection con, HashMap param, ByteArrayInputStream bais) {
		// Static, and separate from the accommodation import. It expects a tab-separated file with
		// STATEIDNUMBER, TEAMMEETINGDATE and TEXTBOX111 to TEXTBOX115 columns. For each row it
		// clears, then rewrites, the five modification columns of the specialed and specialediep
		// records that match the student id and meeting date.
		PCLDataLink dlink = new PCLDataLink(con);
		
		String username = (String)param.get("username");
		if (!username.equals("auto")) {
			sendFile(bais, "/tmp/modifications.txt");
			// No mark is set here, so reset returns to the position a ByteArrayInputStream starts
			// at when it is constructed.
			bais.reset();
		}
		
		String uuid = (String)param.get("uuid");
		System.out.println("uuid = " + uuid);
		ProgressLogic logic = new ProgressLogic();
		HashMap logicParam = new HashMap();
		logicParam.put("username", username);
		logicParam.put("programname", "seSERImport");
		logicParam.put("uuid", uuid);
		logicParam.put("status", "Importing Accommodations");
		logic.start(dlink, logicParam);
		
		
		PCLConvUtils cu = new PCLConvUtils();
		// One timestamp for the whole run; its toString text is stored as prcreatedate on every
		// row written.
		Date today = new Date();
		
		try {
		
			int count = 0;
			PamsData dataV = new PamsData();
			int bytei = bais.read();
			StringBuilder line = new StringBuilder();
			line.append((char)bytei);
			// Uses the same byte-by-byte line reader as processAccommodations, but keeps short
			// lines and only scrubs the header names, so the file's headers must already match the
			// names used below.
			while (bytei != -1) {
				bytei = bais.read();
				if (bytei != -1) line.append((char)bytei);
				if (bytei == '\n' || (bytei == -1 && line.length() > 0)) {
					count++;
					PCLPamsTokenizer pt = new PCLPamsTokenizer(line.toString(), "\t");
					if (count == 1) {
						// Add the tokens as headers
			            for (int idx = 0; idx < pt.countTokens(); idx++) {
			                String data = cu.scrub(pt.nextToken());
			                dataV.get_HEADER().add(data);
			            } // end of for (int idx = 0; idx < pt.countTokens(); idx++)
					} else {
						// Add data rows
						Vector rowV = new Vector(1, 1); 
			            for (int idx = 0; idx < pt.countTokens(); idx++) {
			                String data = cu.cleanData(pt.nextToken());
			                rowV.add(data);
			            } // end of for (int idx = 0; idx < pt.countTokens(); idx++)
			            if (rowV.size() > 0) {
			            	dataV.addRow(rowV);
			            } // end of if (rowV.size() > 0)
					} // end of if (count == 1)
	    			line.delete(0, line.length());
				} // end of if (bytei == '\n')
			} // end of while (bytei != -1)
			
			// Now process the data
			count = 0;
			while (dataV.next()) {
				count++;
				if (count%100==0) {
					if (logic.isCancelled(dlink, uuid)) {
						break;
					}
					logic.setCount(dlink, "Processing results " + count + " out of " + dataV.getRowCount(), count, dataV.getRowCount(), uuid);
				} // end of if (count%100==0)
				if (count%1000==0) {
					logic.setCount(dlink, "Processing results " + count + " out of " + dataV.getRowCount(), count, dataV.getRowCount(), uuid);
				}
				
				String idnum = dataV.getString("STATEIDNUMBER");
				String meetdate = dataV.getString("TEAMMEETINGDATE");
				// The five text boxes map in order to semodifications1 through semodifications5.
				String[] test = new String[5];
				test[0] = dataV.getString("TEXTBOX111");
				test[1] = dataV.getString("TEXTBOX112");
				test[2] = dataV.getString("TEXTBOX113");
				test[3] = dataV.getString("TEXTBOX114");
				test[4] = dataV.getString("TEXTBOX115");
				test[0] = cu.scrub(test[0]);
				test[1] = cu.scrub(test[1]);
				test[2] = cu.scrub(test[2]);
				test[3] = cu.scrub(test[3]);
				test[4] = cu.scrub(test[4]);
				
				// Existing modifications are set to null before the new values are written, so a
				// blank text box ends up null rather than keeping an old value. blankModifications
				// removes hyphens itself.
				blankModifications(idnum, meetdate, dlink);
				
				idnum = idnum.trim();
				idnum = idnum.replaceAll("-", "");
				String idnumSql = StringUtil.scrub(idnum);
				String meetdateSql = StringUtil.scrub(meetdate);
				String sql = "select recnum from specialed where sestateuid = '" + idnumSql + "' and seiepplccommeetdate = '" + meetdateSql + "'";
				String spedsql = "select recnum from specialediep where sistateuid = '" + idnumSql + "' and seiepplccommeetdate = '" + meetdateSql + "'";
				// After hyphens are removed, a 9-character id is matched on sestateidnum and any
				// other length on sestateuid. Example: AB-1234567 becomes AB1234567, which is 9
				// characters long.
				if (idnum.length() == 9) {
					sql = "select recnum from specialed where sestateidnum = '" + idnumSql + "' and seiepplccommeetdate = '" + meetdateSql + "'";
					spedsql = "select recnum from specialediep where sestateidnum = '" + idnumSql + "' and seiepplccommeetdate = '" + meetdateSql + "'";
				}
				
				ResultSet rs = dlink.executeQuery(sql);
				ResultSet spedrs = dlink.executeQuery(spedsql);
				// Only the specialed lookup decides whether the student counts as found; an ERROR
				// row is written with no names, and specialediep matches are still updated below.
				if (rs.first()) {
					rs.beforeFirst();
				} else {
					String insertSql = "insert into processresults (prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch) VALUES (";
					insertSql += "null,";
					insertSql += "'seSERImport',";
					insertSql += "'ERROR',";
					insertSql += "'Student Match for " + idnumSql + " not found',";
					insertSql += "'" + uuid + "',";
					insertSql +="'" + username + "',";
					insertSql +="'" + today.toString() + "',";
					insertSql += fixSql(idnum);
					insertSql += ")";
					dlink.executeUpdate(insertSql);
				}
				// The update uses a returning clause and runs through executeQuery, so the
				// student's name columns come back for the result rows. One SUCCESS row is logged
				// per non-blank text box for each matched record.
				while (rs.next()) {
					String recnum = rs.getString("recnum");
					String updateSql = "update specialed set ";
					updateSql += "semodifications1 = '" + test[0] + "', ";
					updateSql += "semodifications2 = '" + test[1] + "', ";
					updateSql += "semodifications3 = '" + test[2] + "', ";
					updateSql += "semodifications4 = '" + test[3] + "', ";
					updateSql += "semodifications5 = '" + test[4] + "' ";
					updateSql += "where recnum = '" + recnum + "' returning selname, sefname, semidname, sesuffix, sesidno"; 
					ResultSet updateRS = dlink.executeQuery(updateSql);
					String insertSql = "";
					if (updateRS.first()) {
						for (int idx = 0; idx < test.length; idx++) {
							if (test[idx].trim().equals("")) {
								continue;
							} // end of if (test[idx].trim().equals(""))
							insertSql = "insert into processresults (prlname, prfname, prmidname, prsuffix, prsidno, prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch) VALUES (";
							insertSql += fixSql(updateRS.getString("selname")) + ",";
							insertSql += fixSql(updateRS.getString("sefname")) + ",";
							insertSql += fixSql(updateRS.getString("semidname")) + ",";
							insertSql += fixSql(updateRS.getString("sesuffix")) + ",";
							insertSql += fixSql(updateRS.getString("sesidno")) + ",";
							insertSql += fixSql(test[idx]) + ",";
							insertSql += "'seSERImport',";
							insertSql += "'SUCCESS',";
							insertSql += "'Clean',";
							insertSql += "'" + uuid + "',";
							insertSql +="'" + username + "',";
							insertSql +="'" + today.toString() + "',";
							insertSql += fixSql(idnum);
							insertSql += ")";
							dlink.executeUpdate(insertSql);
						} // end of for (int idx = 0; idx < test.length; idx++)
					}
				} // end of while (rs.next())
				// specialediep records get the same five values, with no processresults rows
				// logged for them.
				while(spedrs.next()) {
					String spedrecnum = spedrs.getString("recnum");
					String updateIEPSql = "update specialediep set ";
					updateIEPSql += "semodifications1 = '" + test[0] + "', ";
					updateIEPSql += "semodifications2 = '" + test[1] + "', ";
					updateIEPSql += "semodifications3 = '" + test[2] + "', ";
					updateIEPSql += "semodifications4 = '" + test[3] + "', ";
					updateIEPSql += "semodifications5 = '" + test[4] + "' ";
					updateIEPSql += "where recnum = '" + spedrecnum + "'";
					dlink.executeUpdate(updateIEPSql);
				}
			}
			System.out.println("Done");
			if (!logic.isCancelled(dlink, uuid)) {
				logic.stop(dlink, uuid);
			}
		} catch (Exception e) {
			e.printStackTrace();
			String insertSql = "insert into processresults (prtype, prmessage, prkey) values ('FILEERROR','There was an error reading the file.  It does not seem to be in the correct format.  <br>Please check the file selected and try again.','" + uuid + "')";
			try {
				dlink.executeUpdate(insertSql);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
	// =========================================================================
	private static void blankModifications(String stateid, String meetdate, PCLDataLink dlink) {
		// Applies the same id rule as processModifications: 9 characters match sestateidnum,
		// anything else matches sestateuid. Both tables are cleared in turn, and a failure is only
		// printed, so the caller carries on and writes the new values.
		stateid = stateid.replaceAll("-", "");
		String stateidSql = StringUtil.scrub(stateid);
		String meetdateSql = StringUtil.scrub(meetdate);
		String updateSql = "update specialed set semodifications1=null,semodifications2=null,semodifications3=null,semodifications4=null,semodifications5=null where sestateuid = '" + stateidSql + "' and seiepplccommeetdate = '" + meetdateSql + "'";
		String update2Sql = "update specialediep set semodifications1=null,semodifications2=null,semodifications3=null,semodifications4=null,semodifications5=null where sistateuid = '" + stateidSql + "' and seiepplccommeetdate = '" + meetdateSql + "'";
		if (stateid.length() == 9) {
			updateSql = "update specialed set semodifications1=null,semodifications2=null,semodifications3=null,semodifications4=null,semodifications5=null where sestateidnum = '" + stateidSql + "' and seiepplccommeetdate = '" + meetdateSql + "'";
			update2Sql = "update specialediep set semodifications1=null,semodifications2=null,semodifications3=null,semodifications4=null,semodifications5=null where sestateidnum = '" + stateidSql + "' and seiepplccommeetdate = '" + meetdateSql + "'";
		}
		try {
			dlink.executeUpdate(updateSql);
			dlink.executeUpdate(update2Sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// =========================================================================
	private static String fixSql(String data) {
		// Turns a value into a SQL literal: once scrubbed, an empty value becomes the bare word
		// null and anything else is wrapped in single quotes. Example: Lee gives 'Lee', an empty
		// string gives null.
		data = StringUtil.scrub(data);
		if (data.equals("")) {
			data = "null";
		} else {
			data = "'" + data + "'";
		}
		return data;
	}
	// ==========================================================================
	public static PamsData getResults(Connection con, HashMap param, secAdd sa) {
		// Returns one PamsData whose three rows are themselves PamsData tables, in this order:
		// SUCCESS rows, ERROR rows, and the file-error table with type and message columns.
		// Callers must read them by that position.
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData returnData = new PamsData();
		Vector returnHeaders = new Vector(1, 1);
		returnHeaders.addElement("SUCCESS");
		returnHeaders.addElement("ERRORS");
		returnHeaders.addElement("FILEERROR");
		PamsData loadData = new PamsData();
		PamsData errorData = new PamsData();
		PamsData fileError = new PamsData();
		fileError.get_HEADER().addElement("type");
		fileError.get_HEADER().addElement("message");
		returnData.set_HEADER(returnHeaders);
		String uuid = (String)param.get("uuid");
		String sql = "";
		ResultSet rs = null;
		try {
			// Only the first FILEERROR row for the uuid is reported.
			sql = "select * from processresults where prkey = '" + uuid + "' and prtype='FILEERROR'";
			rs = dlink.executeQuery(sql);
			if (rs.first()) {
				Vector data = new Vector(1, 1);
				data.addElement(TalveLio.misc.StringUtil.scrub(rs.getString("prtype")));
				data.addElement(TalveLio.misc.StringUtil.scrub(rs.getString("prmessage")));
				fileError.addRow(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// distinct on keeps one row for each name, data and message combination, the first one
			// in the given order, so the same accommodation logged twice for a student is shown
			// once.
			sql = "select distinct on (prlname, prfname, prmidname, prdata, prmessage) * from processresults where prkey = '" + uuid + "' and prtype='SUCCESS' order by prlname, prfname, prmidname, prdata, prmessage, prtype desc";
			rs = dlink.executeQuery(sql);
			// The column names of processresults become the header; the cursor is rewound after
			// first() so the loop below also reads the first row.
			Vector headerV = new Vector(1, 1);
			if (rs.first()) {
				// Build the headers from the result columns
				for (int col = 1; col <= rs.getMetaData().getColumnCount(); col++) {
					headerV.addElement(rs.getMetaData().getColumnName(col));
				}
				loadData.set_HEADER(headerV);
				rs.beforeFirst();
			}
			while (rs.next()) {
				String type = rs.getString("prtype");
				if (type.equals("SUCCESS")) {
					Vector dataV = new Vector(1, 1);
					for (int col = 1; col <= rs.getMetaData().getColumnCount(); col++) {
						dataV.addElement(TalveLio.misc.StringUtil.scrub(rs.getString(col)));
					}
					loadData.addRow(dataV);
				}
			}
			// Error rows are not de-duplicated. When there were no success rows, the header is
			// taken from the error query, and it is set on both tables, so the two always share
			// the same header vector.
			String errSql = "select  * from processresults where prkey = '" + uuid + "' and prtype='ERROR' order by prlname, prfname, prmidname, prdata, prmessage, prtype desc";
			ResultSet errRs = dlink.executeQuery(errSql);
			while (errRs.next()) {
				if (headerV.isEmpty()) {
					for (int col = 1; col <= errRs.getMetaData().getColumnCount(); col++) {
						headerV.addElement(errRs.getMetaData().getColumnName(col));
					}
				}
				loadData.set_HEADER(headerV);
				errorData.set_HEADER(headerV);
				Vector dataV = new Vector(1, 1);
				for (int col = 1; col <= errRs.getMetaData().getColumnCount(); col++) {
					dataV.addElement(TalveLio.misc.StringUtil.scrub(errRs.getString(col)));
				}
				errorData.addRow(dataV);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		returnData.get_ROWS().addElement(loadData);
		returnData.get_ROWS().addElement(errorData);
		returnData.get_ROWS().addElement(fileError);
		return returnData;
	}
	// ==========================================================================
	private static void sendFile(ByteArrayInputStream bais, String filename) {
		// Copies the rest of the stream byte by byte into the given file, then runs rsync to push
		// it to the destination named by a system property, with a built-in default. The stream
		// ends up at its end, so callers must reset it before reading it again.
		int data = 0;
		File file = new File(filename);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			while ((data = bais.read()) != -1) {
				char ch = (char)data;
				// The char cast keeps values 0 to 255, and write(int) keeps only the low 8 bits,
				// so the bytes are written unchanged.
				fos.write(ch);
			}
			fos.flush();
			fos.close();
			String cmd = "rsync -avzP " + filename + " " + System.getProperty("talvelio.iepdata.rsync", "files.example::iepdata");
			System.out.println("cmd = " + cmd);
			// Runtime.exec splits the command string on whitespace, so the file name and the
			// destination must not contain spaces.
			Process proc = Runtime.getRuntime().exec(cmd);
			java.io.InputStream procOut = proc.getInputStream();
			byte[] outBuf = new byte[8192];
			// Reads and throws away rsync's standard output until it closes, so that a full output
			// pipe does not stall the child process before waitFor.
			while (procOut.read(outBuf) != -1) {
			}
			procOut.close();
			int exit = proc.waitFor();
			System.out.println("exit = " + exit);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e){
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
	
	// =========================================================================
	// Look up the category codes whose description matches the accommodation type
	private String getTypeCode(String type, Vector categoryV) {
		// Collects every category code whose description, uppercased and scrubbed, equals the
		// type, and joins them with commas. Example: entries 05 TESTING and 07 TESTING with the
		// type Testing give 05,07. An entry without a space throws inside the try, is printed, and
		// is skipped.
		String code = "";
		type = StringUtil.scrub(type.toUpperCase());
		if (type.equals("COMMUNICATION ASSISTANCE")) {
			int i = 0;
		}
		for (int idx = 0; idx < categoryV.size(); idx++) {
			String line = (String)categoryV.elementAt(idx);
			try {
				String testCode = line.substring(0, line.indexOf(" "));
				String testDescr = line.substring(line.indexOf(" "), line.length());
				testDescr = StringUtil.scrub(testDescr.toUpperCase());
				
				if (testDescr.equals(type)) {
					code += testCode + ",";
				} // end of if (testDescr.equals(type))
				
			} catch (Exception e) {
				e.printStackTrace();
			} // end of try {} catch (Exception e) {}
		} // end of for (int idx = 0; idx < categoryV.size(); idx++)
		if (!code.equals("")) {
			code = code.substring(0, code.length()-1); // Get rid of last comma
		} // end of if (!code.equals(""))
		
		if (code.contains(",")) {
			int i = 0;
		}
		return code;
	}
	// =========================================================================
	private String getAccCode(String accommodation, String typecode, Vector codesV) {
		// For each code entry, tries each category in typecode as a prefix of the code and then
		// compares the descriptions. The break leaves only the inner loop, so the scan goes on and
		// the last matching entry wins. With an empty typecode, split gives one empty string,
		// which every code starts with, so the description alone decides.
		String code = "";
		boolean test = false;
		accommodation = StringUtil.scrub(accommodation.toUpperCase());
		for (int idx = 0; idx < codesV.size(); idx++) {
			String line = (String)codesV.elementAt(idx);
			try {
				String[] testTypeA = typecode.split(",");
				for (int i = 0; i < testTypeA.length; i++) {
					String testCode = line.substring(0, line.indexOf(" "));
					if (testCode.startsWith(testTypeA[i])) {
						String testDescr = line.substring(line.indexOf(" "), line.length());
						testDescr = StringUtil.scrub(testDescr.toUpperCase());
						if (testDescr.equals(accommodation)) {
							code = testCode;
							break;
						} // end of if (testDescr.equals(accommodation))
					} // end of if (testCode.startsWith(testTypeA[i]))
				} // end of for (int i = 0; i < testTypeA.length; i++)
				
				
			} catch (Exception e) {
				e.printStackTrace();
			} // end of try {} catch (Exception e) {}
		} // end of for (int idx = 0; idx < codesV.size(); idx++)
		if (code.equals("")) {
			
		} // end of if (code.equals(""))
		return code;
	}
	
	
	// =========================================================================
	// Get student data from the Student Master
	private PamsData getStuData(PCLDataLink dlink, String stateid, String year) {
		// A 9-character id is matched on stssn and any other length on ststateid, within the given
		// year. All matching rows are converted, and the caller uses the first one in stsidno,
		// stedate, stldate order. A failed query leaves the returned PamsData empty.
		PamsData stuData = new PamsData();
		String sql = "";
		ResultSet rs = null;
		try {
			String stateidSql = StringUtil.scrub(stateid);
			sql = "select stlname, stfname, stmidname, stsuffix, stsidno, stssn from stu0001 where styear = '" + year + "' and ststateid = '" + stateidSql + "' order by stsidno, stedate, stldate desc";
			if (stateid.length() == 9) {
				sql = "select stlname, stfname, stmidname, stsuffix, stsidno, stssn from stu0001 where styear = '" + year + "' and stssn = '" + stateidSql + "' order by stsidno, stedate, stldate desc";
			}
			rs = dlink.executeQuery(sql);
			if (rs.first()) {
				stuData = miscRS2PD.miscRS2PD(rs);
			} // end of if (rs.first())
		} catch (Exception e) {
			e.printStackTrace();
		} // end of try {} catch (Exception e) {}
		return stuData;
	}
	// =========================================================================
	// Save a successful import result
	private void saveResult(PCLDataLink dlink, String lname, String fname, String midname, String suffix, String sidno, String descr, String uuid, String username, String stateid) {
		// Writes a SUCCESS row with the message Clean, the type and accommodation text as prdata,
		// and the state id as prmatch; a failed insert is only printed.
		Date today = new Date();
		String insertSql = "insert into processresults (prlname, prfname, prmidname, prsuffix, prsidno, prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch) VALUES (";
		insertSql += fixSql(lname) + ",";
		insertSql += fixSql(fname) + ",";
		insertSql += fixSql(midname) + ",";
		insertSql += fixSql(suffix) + ",";
		insertSql += fixSql(sidno) + ",";
		insertSql += fixSql(descr) + ",";
		insertSql += "'seSERImport',";
		insertSql += "'SUCCESS',";
		insertSql += "'Clean',";
		insertSql += "'" + uuid + "',";
		insertSql +="'" + username + "',";
		insertSql +="'" + today.toString() + "',";
		insertSql += fixSql(stateid);
		insertSql += ")";
		try {
			dlink.executeUpdate(insertSql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// =========================================================================
	// Save an error result with the given message
	private void saveError(PCLDataLink dlink, String lname, String fname, String midname, String suffix, String sidno, String descr, String uuid, String username, String stateid) {
		// Same layout as saveResult, but prdata is null and the message goes into prmessage. The
		// message is quoted directly instead of through fixSql, so an empty message is stored as
		// an empty string, not null.
		Date today = new Date();
		String insertSql = "insert into processresults (prlname, prfname, prmidname, prsuffix, prsidno, prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch) VALUES (";
		insertSql += fixSql(lname) + ",";
		insertSql += fixSql(fname) + ",";
		insertSql += fixSql(midname) + ",";
		insertSql += fixSql(suffix) + ",";
		insertSql += fixSql(sidno) + ",";
		insertSql += "null" + ",";
		insertSql += "'seSERImport',";
		insertSql += "'ERROR',";
		insertSql += "'" + StringUtil.scrub(descr) + "',";
		insertSql += "'" + uuid + "',";
		insertSql +="'" + username + "',";
		insertSql +="'" + today.toString() + "',";
		insertSql += fixSql(stateid);
		insertSql += ")";
		try {
			dlink.executeUpdate(insertSql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// =========================================================================
	private String get_Class() {
		// Used as the log tag when processAccommodations writes a failed insert to miscLogFile.
		return "seSERImport";
	}
}
