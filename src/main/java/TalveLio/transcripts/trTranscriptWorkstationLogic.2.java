package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getAddressData;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import com.belbetec.PamsDataTypes.Util.studentUtility;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class trTranscriptWorkstationLogic {

	// rounds to three decimal places
	private static String formatStringGpa(String value) {
		String gpaS ="";
		if( !value.isEmpty() ) {
			float gpaF = 0.0f;

			gpaF = Float.parseFloat(value);
			DecimalFormat dFormat = new DecimalFormat("0.0000");
			// Adding 0.0005 and then cutting to three decimals rounds half up at the third place:
			// "3.4565" becomes 3.4570, formatted "3.4570", cut to "3.457". An empty value returns
			// "", and a non-numeric value throws NumberFormatException.
			gpaF = gpaF +  0.0005f;
			gpaS = dFormat.format(gpaF);

			// The "0.0000" pattern always gives four decimals, so this keeps exactly three.
			if( gpaS.length() > ( gpaS.indexOf(".") + 4 ) ) {
				gpaS = gpaS.substring(0, gpaS.indexOf(".") + 4 );
			}
		}

		return gpaS;
	}

	private static int parseInt( String sint ) {
		int i =0;
		try {
			// A null or non-numeric string also throws NumberFormatException here, so both give 0.
			i = Integer.parseInt(sint);
		} catch ( NumberFormatException e ) {
			i = 0;
		}

		return i;
	}

	private static ResultSet executeBoundQuery(PCLDataLink dlink, String sql, List<String> values) throws SQLException {
		// A scroll-insensitive result set lets callers use first(), last() and beforeFirst().
		// Because of closeOnCompletion the statement closes when the caller closes the ResultSet,
		// so callers must close it.
		PreparedStatement ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.size(); i++) {
			// Every value is bound as a string, in list order, so the list order must match the
			// placeholder order in the sql.
			ps.setString(i + 1, values.get(i));
		}
		ps.closeOnCompletion();
		return ps.executeQuery();
	}

	private static String truncate_to_field_max(String value, int length) {
		String newString = "";
		newString = value;
		if (newString.length() > length) {
			newString = newString.substring(0, length);
		}

		return newString;
	}

	private static void set9th(PCLDataLink dlink, String entryValue, String district, String school, String year, String sidno) {
		String sql = "";
		try {
			// The stored entry year is limited to four characters, for example "20231" is stored
			// as "2023".
			entryValue = truncate_to_field_max(entryValue, 4);
			List<String> values = new Vector<String>();
			sql = "update stu0001 set stentryyear=? where " +
			" stdistrict=? ";
			values.add(entryValue);
			values.add(district);
			// When school is "700" no school filter is added, so every row for this district, year
			// and student is updated.
			if( !school.equals("700") ) {
				sql+=" and stschool=? ";
				values.add(school);
			}
			sql+=" and styear=? and stsidno = ? ";
			values.add(year);
			values.add(sidno);
			if(DEBUG()) 
				System.out.println("SET 9th: " +sql);
			PreparedStatement ps = dlink.getConnection().prepareStatement(sql);
			try {
				for (int i = 0; i < values.size(); i++) {
					ps.setString(i + 1, values.get(i));
				}
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		} catch(Exception e1) { e1.printStackTrace();}
	}

	private static PamsData get9th(PCLDataLink dlink, String sidno, String school, String district ) {
		List<String> values = new Vector<String>();
		String sql = "select stentryyear, stedate, stldate from stu0001 where stdistrict=? ";
		values.add(district);
		if( !school.equals("700") ) {
			sql+=" and stschool=? ";
			values.add(school);
		}
		// sidno is bound last because its placeholder is in the clause appended next, after the
		// optional school filter.
		values.add(sidno);
		// Rows are sorted by entry date and then leave date, newest first, so the first row holds
		// the latest entry year.
		sql += " and stentryyear is not null and btrim(stentryyear) != '' and stsidno =? " +
		"ORDER BY STEDATE DESC, STLDATE DESC"; 
		// most recent row with an entry year for this student
		String entryYear = "";
		if(DEBUG()) System.out.println("Get 9th: " +sql);
		ResultSet rs = null;
		try {
			rs = executeBoundQuery(dlink, sql, values);
			if( rs.first() ) {
				rs.beforeFirst();
				rs.first();
				try {
					entryYear = rs.getString("stentryyear").trim();
				} catch ( NullPointerException e ) {
					entryYear = "----";
				}
			} else {
				entryYear = "----";
			}
			rs.close();
		} catch(SQLException e) {e.printStackTrace();}

		// default when no entry year was found
		try {
			// An SQL error leaves entryYear as "", which also becomes "----" here. The result is
			// always one row with one value.
			if( entryYear.length() == 0 ) {
				entryYear = "----";
			}
		} catch ( NullPointerException e ) {
			entryYear = "----";
		}

		PamsData entryYearPD = new PamsData();
		Vector entryYearV = new Vector();
		entryYearV.add( entryYear );
		try {
			entryYearPD.addRow( entryYearV );
			if(DEBUG()) System.out.println("ENTRY YEAR: " + (String) entryYearPD.getRow(0).elementAt(0));
		}
		catch ( Exception e ) {
		}

		return entryYearPD;
	}

	private static PamsData getStuInfo( HashMap param, PCLDataLink dlink, secAdd sa ) {
		HashMap hm = null;
		PamsData stuInfo = new PamsData();
		PamsData tempPD = new PamsData();

		String sisSchool = "";
		String sql = "";
		String year = "";
		String school = "";
		String district = "";

		try {
			hm = new HashMap();
			hm.put("sidno", param.get("sidno").toString());
			hm.put("district", param.get("district").toString());
			hm.put("school", param.get("stuSchool").toString());
			hm.put("year", param.get("year").toString());
		} catch(Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception: getStuInfo()", e.getStackTrace() );
		}

		String printType = "";
		try {
			printType = param.get("printType").toString();
		} catch (Exception e) {}

		String print = "";
		try {
			print = param.get("print").toString();
		} catch ( Exception e ) {}

		try {
			year = (String) param.get("year");
		} catch ( Exception e ) {
			year = "";
		}

		try {
			school = (String) param.get("stuSchool");
		} catch ( Exception e ) {
			school = "";
		}

		try {
			district = (String) param.get("district");
		} catch ( Exception e ) {
			district = "";
		}

		boolean useSisSchool = false;
		try {
			useSisSchool = Boolean.valueOf( param.get("useSisSchool").toString() );
		} catch ( Exception e ) {
			useSisSchool = false;
		}
		boolean useNewAddress = false;
		try {
			useNewAddress = (Boolean)param.get("useNewAddress");
		}catch ( Exception e ) {
			useNewAddress = false;
		}

		// student records for the year
		List<String> stuValues = new Vector<String>();
		stuValues.add(year);
		stuValues.add(district);
		StringBuffer schoolList = new StringBuffer();
		// school may be a comma-separated list, and each item gets its own placeholder. For
		// example "101, 102" gives "in(?,?)" bound to "101" and "102". The bind order is year,
		// district, each school, then sidno.
		for (String schoolItem : String.valueOf(school).split(",")) {
			if (schoolList.length() > 0)
				schoolList.append(",");
			schoolList.append("?");
			stuValues.add(schoolItem.trim());
		}
		stuValues.add(param.get("sidno").toString());
		sql = "select * from stu0001 where styear=? and stdistrict=? " +
		"and stschool in("+ schoolList.toString() +") "+
		"and stsidno=? order by stedate desc";

		if( DEBUG() )
			miscLogFile.log(sa.getUserName(), _Class(), "<getStuInfo> QUERY: " + sql );
		ResultSet rs = null;
		//run the query
		try {
			rs = executeBoundQuery(dlink, sql, stuValues);
			// last() is true only when at least one row exists. With no rows the header stays
			// unset and tempPD stays empty.
			if(rs.last()){
				//save the header
				Vector headerV = new Vector(1,1);
				for (int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++) {
					String col = rs.getMetaData().getColumnName(colIndex);
					col = (col == null) ? "" : col.trim();
					headerV.addElement(col);
				}
				tempPD.set_HEADER(headerV);

				rs.beforeFirst();
				//pull all the rows for the PamsData object
				int numCol = rs.getMetaData().getColumnCount();

				while(rs.next()){
					Vector v = new Vector();
					for(int i=0;i < numCol;i++){
						String st = rs.getString(i+1);
						st = (st == null) ? "" : st.trim();
						// sisSchool is overwritten on every row, so it keeps the value from the
						// last row, which has the oldest entry date. A blank stsisschool falls
						// back to stschool.
						if(i == headerV.indexOf("stsisschool")) {
							if(st.equals(""))
								st = StringUtil.scrub(rs.getString("stschool"));							
							sisSchool = st;
						}
						v.add(st);
					}
					tempPD.addRow(v);
				}//end while

			}//end if
		} catch( Exception e ) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception: getStuInfo()", e.getStackTrace() );
		}//end try/catch
		if(DEBUG()) System.out.println("SISSCHOOL: " + sisSchool);
		hm.put("sisSchoolNum", sisSchool);

		try{
			// If the student query threw, rs is null and this throws, so the outer catch returns
			// stuInfo with no rows.
			rs.close();
			studentUtility su = new studentUtility();
			su.setPamsData(tempPD);
			Vector row = new Vector<Object>();

			studentRecord stuRec = su.getStudentRecord();
			if(DEBUG())miscLogFile.log(sa.getUserName(), _Class(), "<useNewAddress>" + useNewAddress);
			if(useNewAddress){
				AddressRecord mailAddressRecord = getAddressData.getAddressRecord(sa, dlink, stuRec.getStaddressaduuid());
				stuRec.setStaddress1(mailAddressRecord.getFormatedAddressLine1());
				stuRec.setStcity(mailAddressRecord.getAdcity());
				stuRec.setStstate(mailAddressRecord.getAdprovincestate());
				stuRec.setStzip(mailAddressRecord.getAdzip());
			}
			if(DEBUG())miscLogFile.log(sa.getUserName(), _Class(), "<stuRec.getStzip>" + stuRec.getStzip());
			row.add(stuRec);
			// The row order of stuInfo is fixed: the student record, the path code list, the
			// school info (or an empty row), then the vocational row.
			stuInfo.addRow(row);

			PamsData diplomaPathPD = getDiplomaPath(dlink, sa);
			PamsData diplomaEndorsementPD = getDiplomaEndorsement(dlink, sa);
			PamsData ibcPD = getIBC(dlink, sa, year);
			PamsData careerOptionPD = getCareerOption(dlink, sa);
			PamsData concentrationPD = getConcentration(dlink, sa);

			isInCodeStore inSpec = null;
			try {
				// A missing key casts null and is handled below. A wrong type lands in the catch.
				// Either way the result is stored back in param so later calls with the same map
				// reuse it.
				inSpec = (isInCodeStore)param.get("inSpec");
			} catch( Exception e ) {
				school = stuRec.getStschool();
				String grd = stuRec.getStgrade();
				String EDate = stuRec.getStedate();
				String LDate = stuRec.getStldate();
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
				Date entryDate = EDate.isEmpty() ? null : dateFormat.parse(EDate);
				SchoolCalendar cal = new SchoolCalendar(dlink.getConnection(), district, school , year , grd);
				String datefrom = cal.getSchoolStartDate("MM/dd/yyyy");

				//---entryDate must be greater than school start
				if (entryDate != null && entryDate.after(cal.getSchoolStartDate()))
					datefrom = EDate;
				
				String datethru = LDate.isEmpty() ? cal.getSchoolEndDate("MM/dd/yyyy") : LDate;
				if( datefrom.isEmpty() )
					datefrom = null;
				if( datethru.isEmpty())
					datethru = null;
			
				// The window runs from the school start, or from a later entry date, through the
				// leave date or the school end. A blank date becomes today.
				Date fromDate = (datefrom != null) ? dateFormat.parse(datefrom) : (new Date());
				Date toDate   = (datethru != null) ? dateFormat.parse(datethru) : (new Date());
			
				String specPath = "'OM1','OM2','OM3','OM4','OM5','COA','COB','COD','CO4','CTU','CT4','COJ','CCA','TRA','CJA'";
				if( DEBUG() ) 
					miscLogFile.log(sa.getUserName(), _Class(), "<calling isInCodeStore>");
				inSpec = new isInCodeStore( fromDate, toDate, dlink.getConnection(), district, "SPEC", stuRec.getStsidno(), specPath);

				param.put("inSpec", inSpec);

				if( DEBUG() ) 
					miscLogFile.log(sa.getUserName(), _Class(), "<ending isInCodeStore>");
			}
			
			if( inSpec == null ) {
				school = stuRec.getStschool();
				String grd = stuRec.getStgrade();
				String EDate = stuRec.getStedate();
				String LDate = stuRec.getStldate();
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
				Date entryDate = EDate.isEmpty() ? null : dateFormat.parse(EDate);
				SchoolCalendar cal = new SchoolCalendar(dlink.getConnection(), district, school , year , grd);
				String datefrom = cal.getSchoolStartDate("MM/dd/yyyy");

				//---entryDate must be greater than school start
				if (entryDate != null && entryDate.after(cal.getSchoolStartDate()))
					datefrom = EDate;
				String datethru = LDate.isEmpty() ? cal.getSchoolEndDate("MM/dd/yyyy") : LDate;
				if( datefrom.isEmpty() )
					datefrom = null;
				if( datethru.isEmpty())
					datethru = null;
			
				Date fromDate = (datefrom != null) ? dateFormat.parse(datefrom) : (new Date());
				Date toDate   = (datethru != null) ? dateFormat.parse(datethru) : (new Date());
			
				String specPath = "'OM1','OM2','OM3','OM4','OM5','COA','COB','COD','CO4','CTU','CT4','COJ','CCA','TRA','CJA'";
				if( DEBUG() ) 
					miscLogFile.log(sa.getUserName(), _Class(), "<calling isInCodeStore>");
				inSpec = new isInCodeStore( fromDate, toDate, dlink.getConnection(), district, "SPEC", stuRec.getStsidno(), specPath);

				param.put("inSpec", inSpec);

				if( DEBUG() ) 
					miscLogFile.log(sa.getUserName(), _Class(), "<ending isInCodeStore>");

			}

			String code = getCodes(sa, inSpec, stuRec );
			// if grade = 9, use TRA as char0 not spec code
			if (stuRec.getStgrade().equals("09") && code.contains("TRA")) {
				stuRec.setStchar0("TRA");
			}
			try {
				// The replacements strip TRA in the middle, leading, trailing and alone, in that
				// order, so "OM1,TRA,COA" becomes "OM1,COA" and "TRA" becomes "".
				code = code.replace(",TRA,", ",");
				code = code.replace("TRA,", "");
				code = code.replace(",TRA", "");
				code = code.replace("TRA", "");
			}
			catch ( Exception e) { e.printStackTrace(); }

			Vector codes = new Vector();
			codes.addElement(code);
			stuInfo.addRow(codes);

			if(DEBUGTMP()) miscLogFile.log(sa.getUserName(), _Class(),  "<useSisSchool> " + useSisSchool);
			if (useSisSchool) {
				PamsData sisSchoolInfo = getSchoolName(sa, dlink, district, sisSchool, year, useNewAddress);
				try {
					sisSchoolInfo.first();
					hm.put("sisSchoolName", sisSchoolInfo.getString("spname"));
				} catch (Exception e) {
					hm.put("sisSchoolName", "");
				}

				Vector vec = new Vector();
				vec.add(sisSchoolInfo);
				stuInfo.addRow(vec);
			} else {
				stuInfo.addRow(new Vector());
			}

			// Values are bound in the order year, district, sidno to match the placeholders.
			// Sorting by voyear ascending lets rs.last() pick the latest year not after the
			// requested one.
			List<String> vocValues = Arrays.asList(param.get("year").toString(), param.get("district").toString(), param.get("sidno").toString());
			sql = "select vodiploma_end2, voibc, vocareeroption, vovoarea1, vovoarea2, vovoarea3, vovoarea4  from vocational where voyear <=? and vodistrict=? "+
			"and vosidno=? order by voyear";

			if(DEBUG()) miscLogFile.log(sa.getUserName(), _Class(),  "<getStuInfo> QUERY: " + sql);

			String sidno = StringUtil.scrub(param.get("sidno").toString()); 
			boolean useDAS = false;
			try {
				String productSQL = "Select * from products where prdistrict=?";
				ResultSet prodRS = executeBoundQuery(dlink, productSQL, Arrays.asList(district));
				if( prodRS.first() ) {
					prodRS.beforeFirst();
					while( prodRS.next() ) {
						String name = StringUtil.scrub( prodRS.getString("prname") );
						String status = StringUtil.scrub( prodRS.getString("prstatus" ));
						Date dFrom = prodRS.getDate("prdatefrom");
						Date dTo = prodRS.getDate("prdateto");

						// Any product row named DOC with status ACTIVE switches the IBC list to
						// the document archive. A lookup failure leaves useDAS false.
						if( name.equals("DOC") && status.equals("ACTIVE")) {
							useDAS = true;
						}
					}
				}
				prodRS.close();
				prodRS = null;
			} catch(Exception e){
			}

			rs = null;
			try {
				rs = executeBoundQuery(dlink, sql, vocValues);
				if(rs.last()){
					Vector vocational = new Vector();
					vocational.addElement(StringUtil.scrub(rs.getString("vodiploma_end2")));

					String IBCList = "";
					if( useDAS ) {
						IBCList = getIBCDAS(district, sidno, dlink, sa );
					} else {
						IBCList = StringUtil.scrub(rs.getString("voibc"));
					}
					vocational.addElement(IBCList);
					vocational.addElement(StringUtil.scrub(rs.getString("vocareeroption")));

					// build formatted descriptions
					StringBuffer pathDescB = new StringBuffer();
					StringBuffer endorsementDescB = new StringBuffer();
					StringBuffer ibcDescB = new StringBuffer();
					StringBuffer careerOptDescB = new StringBuffer();
					StringBuffer concentrationB = new StringBuffer();
					StringBuffer concentrationDescB = new StringBuffer();
					// path
					String[] pathArray = code.split(",");
					for(String pathItem : pathArray){
						if( pathDescB.length() > 0 )
							pathDescB.append(", ");
						else{
							pathDescB.append("Diploma Path: ");
						}
						pathDescB.append(setCodeDescription(diplomaPathPD, pathItem));
					}

					// diploma endorsement
					String[] endorsementArray = StringUtil.scrub(rs.getString("vodiploma_end2")).split(",");
					for(String endorsementItem : endorsementArray){
						if(endorsementDescB.length() > 0)
							endorsementDescB.append(", ");
						else
							endorsementDescB.append("Diploma Endorsements: ");
						endorsementDescB.append(setCodeDescription(diplomaEndorsementPD, endorsementItem));
					}

					// ibc
					String[] ibcArray = IBCList.split(",");
					for(String ibcItem : ibcArray){
						if(ibcDescB.length() > 0)
							ibcDescB.append(", ");
						else
							ibcDescB.append("IBC: ");
						ibcDescB.append(setCodeDescription(ibcPD, ibcItem));
					}

					// career options
					careerOptDescB.append("Career Options: ");
					careerOptDescB.append(setCodeDescription(careerOptionPD, StringUtil.scrub(rs.getString("vocareeroption"))));

					// concentrations
					String value = null;
					value = StringUtil.scrub(rs.getString("vovoarea1"));
					if( !value.isEmpty() ) {
						concentrationDescB.append("Concentration: ");
						concentrationB.append(value);
						concentrationDescB.append(setCodeDescription(concentrationPD, value));
					}
					value = StringUtil.scrub(rs.getString("vovoarea2"));
					if( !value.isEmpty() ) {
						if( concentrationB.length() > 0 ) {
							concentrationB.append(", ");
							concentrationDescB.append(", ");
						}else
							concentrationDescB.append("Concentration: ");
						concentrationB.append(value);
						concentrationDescB.append(setCodeDescription(concentrationPD, value));
					}
					value = StringUtil.scrub(rs.getString("vovoarea3"));
					if( !value.isEmpty() ) {
						if( concentrationB.length() > 0 ) {
							concentrationB.append(", ");
							concentrationDescB.append(", ");
						}else
							concentrationDescB.append("Concentration: ");
						concentrationB.append(value);
						concentrationDescB.append(setCodeDescription(concentrationPD, value));
					}
					value = StringUtil.scrub(rs.getString("vovoarea4"));
					if( !value.isEmpty() ) {
						if( concentrationB.length() > 0 ) {
							concentrationB.append(", ");
							concentrationDescB.append(", ");
						}else
							concentrationDescB.append("Concentration: ");
						concentrationB.append(value);
						concentrationDescB.append(setCodeDescription(concentrationPD, value));
					}

					vocational.addElement(StringUtil.scrub(concentrationB.toString()));

					// The label is added even with no concentrations, so the description always
					// has five lines.
					if( concentrationDescB.length() < 1 ) {
						concentrationDescB.append("Concentration: ");
					}
					// The vocational row always has five elements: endorsements, IBC list, career
					// option, concentrations, and the description block. The fallback branches
					// keep the same shape with empty values.
					vocational.addElement(
							StringUtil.scrub(pathDescB.toString()) + "\n" + 
							StringUtil.scrub(endorsementDescB.toString()) + "\n" + 
							StringUtil.scrub(ibcDescB.toString()) + "\n" +
							StringUtil.scrub(careerOptDescB.toString()) + "\n" + 
							StringUtil.scrub(concentrationDescB.toString())
					);

					stuInfo.addRow(vocational);
				} else {
					// With no vocational row, only the path line carries data and the other labels
					// are left empty.
					Vector vocational = new Vector();
					vocational.addElement("");
					vocational.addElement("");
					vocational.addElement("");
					vocational.addElement("");
					StringBuffer pathDescB = new StringBuffer();

					String[] pathArray = code.split(",");
					for(String pathItem : pathArray){
						if( pathDescB.length() > 0 )
							pathDescB.append(", ");
						else{
							pathDescB.append("Diploma Path: ");
						}
						pathDescB.append(setCodeDescription(diplomaPathPD, pathItem));
					}

					vocational.addElement(
							StringUtil.scrub(pathDescB.toString()) + "\n" + 
							"Diploma Endorsements: " + "\n" + 
							"IBC: " + "\n" + 
							"Career Options: " + "\n" + 
							"Concentration: "
					);

					stuInfo.addRow(vocational);
				}
			}catch(Exception e) {
				// On failure the same fallback row is still added, so callers always find a
				// vocational row.
				Vector vocational = new Vector();
				vocational.addElement("");
				vocational.addElement("");
				vocational.addElement("");
				vocational.addElement("");
				StringBuffer pathDescB = new StringBuffer();

				String[] pathArray = code.split(",");
				for(String pathItem : pathArray){
					if( pathDescB.length() > 0 )
						pathDescB.append(", ");
					else{
						pathDescB.append("Diploma Path: ");
					}
					pathDescB.append(setCodeDescription(diplomaPathPD, pathItem));
				}

				vocational.addElement(
						StringUtil.scrub(pathDescB.toString()) + "\n" + 
						"Diploma Endorsements: " + "\n" + 
						"IBC: " + "\n" +
						"Career Options: " + "\n" + 
						"Concentration: "
				);

				stuInfo.addRow(vocational);
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getStuInfo()", e.getStackTrace() );
			}

		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getStuInfo()", e.getStackTrace() );
		}

		return stuInfo;
	}

	private static String getIBCDAS(String district, String sidno, PCLDataLink dlink, secAdd sa ) {
		String result = "";
		try {
			// district is bound twice, once for the outer query and once for the subquery.
			String dasSql = "select distinct dfcode from " +
			"docarchivefs where dfdistrict=? and dfidno=? " +
			"and dfcatuuid in " + 
			" (select distinct dauuid from docarchive where damenu='student' " +
			"and daisibc is true and dadistrict=?)";

			ResultSet dasrs = executeBoundQuery(dlink, dasSql, Arrays.asList(district, sidno, district));
			if( dasrs.first() ) {
				dasrs.beforeFirst();
				while( dasrs.next() ) {
					// append code to the comma-separated list
					String num = StringUtil.scrub( dasrs.getString("dfcode"));
					// Blank codes are skipped, and the rest are joined with commas. The result is
					// "" when there are no rows or on error.
					if( !num.equals("") ) {
						if( result.equals("") )
							result = num;
						else
							result = result + "," + num;
					}
				}
			}
			dasrs.close();
		} catch(Exception e ) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getIBCDAS()", e.getStackTrace() );
		}
		return result;
	}

}
