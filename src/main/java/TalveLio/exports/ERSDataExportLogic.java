/*
 * Builds a table of current student course schedules for one district and school year, ready for
 * export. The three-argument constructor stores the data link, district and year and prepares a
 * secAdd context. getERSData uses that context to load a group-code lookup through manReader,
 * writes seventeen header names, and runs one joined SQL query. Each result row becomes a
 * seventeen-value row, with course dates picked from the school's grading-period dates by schedule
 * type and term. Errors are printed, and whatever was built so far is returned.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class ERSDataExportLogic {
	
	private String _school;
	private String _district;
	private String _year;
	private String _sql;
	isInCodeStore inSpec = null;
	
	isSped iSped = null;
	
	PCLDataLink _dlink;
	
	PamsData pdBellList = null;
	
	/**
	 * Built only by the three-argument constructor, from the district, the year and a fixed user
	 * name, and handed to manReader in getERSData.
	 */
	secAdd sa = null;
	
	/**
	 * Leaves the link, district, year and secAdd unset, so getERSData with this instance fails at
	 * the query call because the link is null; the exception is printed and no data rows are
	 * returned.
	 */
	public ERSDataExportLogic(){
		
	}
	
	public ERSDataExportLogic(PCLDataLink dlink, String district, String schyear){
		_dlink = dlink;
		_district = district;
		_year = schyear;

		sa = new secAdd();
		sa.setDistrict(_district);
		sa.setCurrentYear(_year);
		sa.setUserName("ERSData_Export");
	}
	
	public PamsData getERSData(){
		System.out.println("Getting ERS Data...");
			
		PamsData pd = new PamsData();
		ResultSet rs = null;
		manReader mr = new manReader();
		
		try
		{			
			// The group map has to be loaded before the row loop, because every row looks up its
			// group code in it.
			mr = new manReader(sa, _dlink);
			
			HashMap hmTransGrp = getTranscriptGroup(mr);
								

			
			// The header order must match, position by position, the order in which values are
			// added to each row further down.
			pd.get_HEADER().addElement("Stu_ID1");
			pd.get_HEADER().addElement("Stu_Grade");
			pd.get_HEADER().addElement("Empl_ID_Tchr1");
			pd.get_HEADER().addElement("Detailed_Location");
			pd.get_HEADER().addElement("Crs_ID");
			pd.get_HEADER().addElement("Crs_Name");
			pd.get_HEADER().addElement("Crs_Subject");
			pd.get_HEADER().addElement("Crs_Subject_Desc");
			pd.get_HEADER().addElement("Rm_Number");
			pd.get_HEADER().addElement("Section");
			pd.get_HEADER().addElement("Crs_Start_Date");
			pd.get_HEADER().addElement("Crs_End_Date");
			pd.get_HEADER().addElement("Start Period");
			pd.get_HEADER().addElement("End Period");
			pd.get_HEADER().addElement("Period_Min");
			pd.get_HEADER().addElement("Freq_Rotn");
			pd.get_HEADER().addElement("Term");
	

			
			// Joins each schedule row to its student, section resource, staff member, course,
			// state course code, switch record and sponsor for the same school, district and year.
			// It keeps only non-blank sections, students with no leave date or a future one, and
			// switch records of type 03. DISTINCT drops repeats the joins can produce, and the
			// ordering groups rows by school, grade and student, then grading period and class
			// period.
			String sql = "SELECT DISTINCT "
				+ "sch.scdistrict, st.stsidno, st.stgrade, pi.pefirstname, pi.pelastname, st.stschool, cs.cocode, cs.cocorlocal, c.cogroup, "
				+ "sch.scclsrm, sch.scsec, sch.scgrdprd, sch.scclsprd, re.renumperiods, "
				+ "sw.swgpschedtype, sw.swgpgdfrom, sw.swgpgdthru, sw.swgp1fromdate, sw.swgp1thrudate, sw.swgp2fromdate, sw.swgp2thrudate, "
				+ "sw.swgp3fromdate, sw.swgp3thrudate, sw.swgp4fromdate, sw.swgp4thrudate, sw.swgp5fromdate, sw.swgp5thrudate, "
				+ "sw.swgp6fromdate, sw.swgp6thrudate, sw.swgp7fromdate, sw.swgp7thrudate, sw.swgp8fromdate, sw.swgp8thrudate, "
				+ "s.spstate, s.spcountry "

			
				+ "FROM schedprd AS sch "
				+ "JOIN stu0001 AS st ON sch.scsidno = st.stsidno AND sch.scyear = st.styear AND sch.scdistrict = st.stdistrict AND sch.scschool = st.stschool "
				+ "JOIN resource AS re ON sch.scsec = re.resection AND sch.scyear = re.reyear AND re.revocdistrict = re.redistrict "
				+ "JOIN personalinfo AS pi ON re.restaffnum = pi.pesid "
				+ "JOIN courses AS c ON sch.sccorcode = c.cocorcode AND re.recourseuuid = c.couuid "
				+ "JOIN coursestate AS cs ON cs.cocode = c.cocorcode "
				+ "JOIN switches AS sw ON sch.scschool = sw.swschool AND sch.scdistrict = sw.swdistrict AND sch.scyear = sw.swyear "
				+ "JOIN sponsor AS s ON sw.swschool = s.spschool AND sch.scdistrict = s.spdistrict AND sch.scyear = s.spyear "

			
				+ "WHERE sch.scyear = '"+sqlQuote(_year)+"' AND sch.scdistrict = '"+sqlQuote(_district)+"' "
				+ "AND COALESCE(sch.scsec, '') <> '' AND (st.stldate IS NULL OR st.stldate>current_date) AND sw.swrectype = '03' "
				+ "ORDER BY sch.scdistrict, st.stschool, st.stgrade, st.stsidno, sch.scgrdprd, sch.scclsprd";

			// A null result skips the loop, leaving a table that holds only the header.
			rs = _dlink.executeQuery(sql);
			
			if(rs != null)
			{
				// Rewinds the cursor so the first next() lands on the first row.
				rs.beforeFirst();

				while(rs.next())
				{
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					String grade = StringUtil.scrub(rs.getString("stgrade"));
					// Joins first and last name with one space.
					String teacher = StringUtil.scrub(rs.getString("pefirstname")) + " " + StringUtil.scrub(rs.getString("pelastname"));
					String detailedLoc = StringUtil.scrub(rs.getString("stschool"));
					String stCourseCode = StringUtil.scrub(rs.getString("cocode"));
					String nameOfCourse = StringUtil.scrub(rs.getString("cocorlocal"));
					String transGrpCode = StringUtil.scrub(rs.getString("cogroup"));
					String roomNum = StringUtil.scrub(rs.getString("scclsrm"));
					String section = StringUtil.scrub(rs.getString("scsec"));
					String term = StringUtil.scrub(rs.getString("scgrdprd"));
					String schedType = StringUtil.scrub(rs.getString("swgpschedtype"));
					String gradeperiodFrom = StringUtil.scrub(rs.getString("swgpgdfrom"));
					String gradeperiodThru = StringUtil.scrub(rs.getString("swgpgdthru"));
					String gradeperiod1From = StringUtil.scrub(rs.getString("swgp1fromdate"));
					String gradeperiod2From = StringUtil.scrub(rs.getString("swgp2fromdate"));
					String gradeperiod3From = StringUtil.scrub(rs.getString("swgp3fromdate"));
					String gradeperiod4From = StringUtil.scrub(rs.getString("swgp4fromdate"));
					String gradeperiod5From = StringUtil.scrub(rs.getString("swgp5fromdate"));
					String gradeperiod6From = StringUtil.scrub(rs.getString("swgp6fromdate"));
					String gradeperiod7From = StringUtil.scrub(rs.getString("swgp7fromdate"));
					String gradeperiod8From = StringUtil.scrub(rs.getString("swgp8fromdate"));
					String gradeperiod1Thru = StringUtil.scrub(rs.getString("swgp1thrudate"));
					String gradeperiod2Thru = StringUtil.scrub(rs.getString("swgp2thrudate"));
					String gradeperiod3Thru = StringUtil.scrub(rs.getString("swgp3thrudate"));
					String gradeperiod4Thru = StringUtil.scrub(rs.getString("swgp4thrudate"));
					String gradeperiod6Thru = StringUtil.scrub(rs.getString("swgp6thrudate"));
					String gradeperiod8Thru = StringUtil.scrub(rs.getString("swgp8thrudate"));
					String spstate = StringUtil.scrub(rs.getString("spstate"));
					String spcountry = StringUtil.scrub(rs.getString("spcountry"));
					
					
					String StartPeriod = StringUtil.scrub(rs.getString("scclsprd"));
					// An empty period count counts as one period, so the end period equals the
					// start period.
					String numperiods = StringUtil.scrub(rs.getString("renumperiods"));
					if (numperiods.equals(""))
						numperiods = "1";
					// End period is the last period occupied, the start period plus the number of
					// periods minus one, so start 3 with 2 periods gives "4". A start period that
					// is not a number leaves the end period empty.
					String EndPeriod = "";
					try
					{
						EndPeriod = Integer.toString(Integer.parseInt(StartPeriod) + Integer.parseInt(numperiods) - 1);
					}
					catch (NumberFormatException nfe)
					{
					}
					String transGrp = "";
					String freq = "";
					String Period_Min = "";
					
					// A group code that is missing from the map leaves the description column
					// empty.
					if (hmTransGrp.containsKey(transGrpCode))
						transGrp = (String)hmTransGrp.get(transGrpCode);

					
					// Slots 1 to 4 hold one start and end date pair per term; any slot the
					// switches below do not fill stays empty.
					String startDate1 = "";
					String startDate2 = "";
					String startDate3 = "";
					String startDate4 = "";
					
					String endDate1 = "";
					String endDate2 = "";
					String endDate3 = "";
					String endDate4 = "";
					
					String Csr_Start_Date = "";
					String Csr_End_Date = "";
					
					
					int numOfDates = 0;
					
					// Number of grading periods configured, judged by the highest filled-in period
					if (!gradeperiod8From.equals("") && !gradeperiod8Thru.equals(""))
						numOfDates = 8;
					else if (!gradeperiod6From.equals("") && !gradeperiod6Thru.equals(""))
						numOfDates = 6;
					else if (!gradeperiod4From.equals("") && !gradeperiod4Thru.equals(""))
						numOfDates = 4;
					else if (!gradeperiod6From.equals("") && !gradeperiod6Thru.equals(""))
						numOfDates = 6;
					else if (!gradeperiod2From.equals("") && !gradeperiod2Thru.equals(""))
						numOfDates = 2;

					
					// Schedule types 6 and 9 split the grading periods into two halves. With six
					// periods, term 1 runs from the start of period 1 to the end of period 3, and
					// term 2 from the start of period 4 to the end of period 6. With two periods,
					// each term is one period. Slots 3 and 4 stay empty.
					if (schedType.equals("6") || schedType.equals("9"))
					{
						switch (numOfDates)
						{
							case 2:
								startDate1 = gradeperiod1From;
								endDate1 = gradeperiod1Thru;
								startDate2 = gradeperiod2From;
								endDate2 = gradeperiod2Thru;
								break;
							case 4:
								startDate1 = gradeperiod1From;
								endDate1 = gradeperiod2Thru;
								startDate2 = gradeperiod3From;
								endDate2 = gradeperiod4Thru;
								break;
							case 6:
								startDate1 = gradeperiod1From;
								endDate1 = gradeperiod3Thru;
								startDate2 = gradeperiod4From;
								endDate2 = gradeperiod6Thru;
								break;
							case 8:
								startDate1 = gradeperiod1From;
								endDate1 = gradeperiod4Thru;
								startDate2 = gradeperiod5From;
								endDate2 = gradeperiod8Thru;
								break;
							default:
								break;
						}
						
					}
					// Schedule types 4 and 8 give four terms: one period each when there are four
					// periods, or pairs when there are eight. For example, term 3 runs from the
					// start of period 5 to the end of period 6. A count of 2 or 6 reaches the
					// default case and leaves all four slots empty, as does any other schedule
					// type.
					if (schedType.equals("4") || schedType.equals("8"))
					{
						switch (numOfDates)
						{
							case 4:
								startDate1 = gradeperiod1From;
								endDate1 = gradeperiod1Thru;
								startDate2 = gradeperiod2From;
								endDate2 = gradeperiod2Thru;
								startDate3 = gradeperiod3From;
								endDate3 = gradeperiod3Thru;
								startDate4 = gradeperiod4From;
								endDate4 = gradeperiod4Thru;
								break;
							case 8:
								startDate1 = gradeperiod1From;
								endDate1 = gradeperiod2Thru;
								startDate2 = gradeperiod3From;
								endDate2 = gradeperiod4Thru;
								startDate3 = gradeperiod5From;
								endDate3 = gradeperiod6Thru;
								startDate4 = gradeperiod7From;
								endDate4 = gradeperiod8Thru;
								break;
							default:
								break;
						}
					}
					
					// The term comes from the grading period column. Terms other than 1 to 4, or a
					// term picked when no period count matched, leave both course dates empty. A
					// term that is not a number also leaves both course dates empty.
					int termNum = 0;
					try
					{
						termNum = Integer.parseInt(term);
					}
					catch (NumberFormatException nfe)
					{
					}
					// Worked case: schedule type 4 with eight periods and term "3" yields the
					// start date of period 5 and the end date of period 6.
					switch (termNum)
					{
						case 1:
							Csr_Start_Date = startDate1;
							Csr_End_Date = endDate1;							
							break;
						case 2:
							Csr_Start_Date = startDate2;
							Csr_End_Date = endDate2;							
							break;
						case 3:
							Csr_Start_Date = startDate3;
							Csr_End_Date = endDate3;							
							break;
						case 4:
							Csr_Start_Date = startDate4;
							Csr_End_Date = endDate4;							
							break;
					}
					
					
					
					// Values follow the header order: the group code fills Crs_Subject, its
					// looked-up text fills Crs_Subject_Desc, and the unparsed term string fills
					// Term.
					Vector rowV = new Vector(1,1);
					rowV.addElement(sidno);		
					rowV.addElement(grade);		
					rowV.addElement(teacher);		
					rowV.addElement(detailedLoc);		
					rowV.addElement(stCourseCode);		
					rowV.addElement(nameOfCourse);		
					rowV.addElement(transGrpCode);		
					rowV.addElement(transGrp);		
					rowV.addElement(roomNum);		
					rowV.addElement(section);		
					rowV.addElement(Csr_Start_Date);		
					rowV.addElement(Csr_End_Date);		
					rowV.addElement(StartPeriod);		
					rowV.addElement(EndPeriod);		
					rowV.addElement(Period_Min);		
					rowV.addElement(freq);		
					rowV.addElement(term);		
					
					
					pd.addRow(rowV);
					
				}//end ResultSet rs loop
			}//end if rs not null
			
		}
		catch (Exception e)
		{
			// Any failure ends the loop; rows already added stay in the returned table.
			e.printStackTrace();
		}
		finally
		{
			// Runs on every path, including after a failure; an error while closing is only
			// printed.
			try{
				if (rs != null)
					rs.close();
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
		return pd;
	}

		// Doubles single quotes so a value can sit inside a quoted SQL literal
		private static String sqlQuote(String value)
		{
			// For example, it's becomes it''s. A null stays null, which string concatenation in
			// the query writes as the word null.
			return value == null ? null : value.replace("'", "''");
		}

		/**
		 * Maps the first column of each groupcode row to its second column; a code that appears
		 * twice keeps the later value.
		 */
		private HashMap getTranscriptGroup(manReader mr)
		{

			HashMap hm = new HashMap();

			// If the reader returns null, the call below throws; the exception is swallowed and
			// the map comes back empty.
			PamsData groups = mr.getPamsData("groupcode");

			try
			{
				// first() serves as an emptiness test. beforeFirst then rewinds so the loop's
				// first next() reads row one again.
				if (groups.first())
				{
					groups.beforeFirst();

					while (groups.next())
						hm.put(groups.getString(0), groups.getString(1));
				}
			}
			catch (Exception e)
		{
		}
			// Any exception partway through returns the entries loaded so far, so rows whose code
			// was not reached get an empty description.
			return hm;
		}}
