package TalveLio.grades;

import TalveLio.atnd.atByPDLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.gradeRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

@SuppressWarnings("rawtypes")
public class grAllStudentGrades
{


	private int report = 0;
	private PCLDataLink pcldLink = null;
	private studentRecord student = null;
	private HashMap params;


	private String getCUEarned()
	{
		return Manager().getCUEarned(_sidno());
	}


	private String getCUPursued()
	{
		return Manager().getCUPursued();
	}


	private int _recordPeriod()
	{
		int tmpInt = 1;
		// A missing or non-numeric recordPeriod gives 1.
		if (params.get("recordPeriod") != null)
		{
			try
			{
				tmpInt = Integer.parseInt(params.get("recordPeriod").toString());
			}
			catch (NumberFormatException nfe)
			{
				tmpInt = 1;
			}
		}
		return tmpInt;
	}


	private String _scheduleType()
	{
		return Manager().getScheduleType();
	}
	
	
	/**
	 * Null or non-numeric input gives 0, since Integer.parseInt throws NumberFormatException for
	 * both.
	 */
	public int parseInt(String sint)
	{
		int i = 0;
		
		try
		{
			i = Integer.parseInt(sint);
		}
		catch (NumberFormatException e)
		{
			i = 0;
		}
		
		return i;
	}
	
	private String _orderBy()
	{
		String orderBy = "ORDER BY grcorlocal,grsection";
		// Only report 3 uses the caller's orderBy. Any value other than "Course Name Order" sorts
		// by period first, and Thai mode puts course type and group ahead of it.
		if (report == 3)
		{
			String tmpS = params.get("orderBy") != null ? (String) params.get("orderBy") : "";
			if (!tmpS.isEmpty())
			{
				if (isThai())
				{
					orderBy = tmpS.equals("Course Name Order") ? "ORDER BY cotype, cogroup asc, grcorlocal asc" : "ORDER BY cotype, cogroup asc, grperiod, grcorlocal asc";
				}
				else
				{
					orderBy = tmpS.equals("Course Name Order") ? "ORDER BY grcorlocal asc" : "ORDER BY grperiod, grcorlocal asc";
				}
			}
		}
		return orderBy;
	}


	public PamsData getImportedGrades(Connection conn, secAdd sa, HashMap param, studentRecord student)
	{

		ResultSet 		rs				= null;
		PreparedStatement	pstmt			= null;		


		PamsData pd = new PamsData( );
		pd.set_HEADER(new Vector<String>(Arrays.asList("Year","Grd","Course","P1","P2","P3","P4","P5","P6","P7","P8","E1","E2","S1","S2","F1","Teacher")));
		
		// The first three characters of the school year are read as a number, and values above 50
		// have 100 subtracted so that "value desc" lists them after lower ones: 98 becomes -2 and
		// sorts below 05. The row grouping below depends on this ORDER BY.
		String queryStr = "select distinct " +
				"case when to_number(substr(btrim(g.grschyear),1,3),'99') >50 then to_number(substr(btrim(g.grschyear),1,3),'99')-100 else to_number(substr(btrim(g.grschyear),1,3),'99') end as value," + 
				" g.grschyear as schyear, g.grgrade as grade, g.grcorlocal as corlocal, g.grteacher as teacher, g.grtotgp as totgp, " +
				"g.grmark as mark, g.grrectype as rectype, g.grrecperiod as recperiod, g.grgpny as gpny " +
		"from grades g where grdistrict = ? and grsidno = ? and grisimport = 'true' order by value desc, grschyear, grcorlocal, grrectype desc, grrecperiod";
		String targetYear = "";
		String targetCourse = "";

		try
		{

			miscLogFile.log(sa.getUserName(), _Class(), "getImportedGrades() " + queryStr);
			pstmt = pcldLink.prepareStatement(queryStr, false);
			pstmt.setString(1, "" + student.getStdistrict());
			pstmt.setString(2, "" + student.getStsidno());

			rs = pstmt.executeQuery();


			Vector pdHeader = new Vector( );
			
			// first() and beforeFirst() need a scrollable result set. The first row seeds the
			// current year and course, and the cursor is then rewound so the loop still reads that
			// row.
			if ( rs.first() )
			{
				targetYear = formatData(rs.getString("schyear"), "");
				targetCourse = formatData(rs.getString("corlocal"), "");
				rs.beforeFirst();

				Vector data = new Vector();
				// setSize fills every column with null so that setElementAt works for any header
				// index. Columns with no matching record stay null.
				data.setSize(pd.getHeaderCount());
				while (rs.next())
				{
					// A change of course closes the row being built. Rows for one course must
					// therefore arrive together, which the ORDER BY ensures within a year.
					if (!targetCourse.equals(formatData(rs.getString("corlocal"), "")))
					{
						try
						{
							miscLogFile.log(sa.getUserName(), _Class(),
									"getImportedGrades() data: " + data);
							pd.addRow(data);
						}
						catch (Exception e)
						{
							miscLogFile.logStackTrace(sa.getUserName(), _Class(),
									 e.getMessage(), e.getStackTrace());
						}
						data = new Vector();
						data.setSize(pd.getHeaderCount());
						targetCourse = formatData(rs.getString("corlocal"), "");
					}
					// A change of school year adds a separator row before the first course of the
					// new year.
					if (!targetYear.equals(formatData(rs.getString("schyear"), "")))
					{
						//separator line between school years
						for (int i = 0; i< pd.getHeaderCount(); i++)
						{
							data.add("");
						}
						try
						{
							pd.addRow(data);
						}
						catch (Exception e)
						{
							miscLogFile.logStackTrace(sa.getUserName(), _Class(),
									 e.getMessage(), e.getStackTrace());
						}
						data = new Vector();
						data.setSize(pd.getHeaderCount());
						targetYear = formatData(rs.getString("schyear"), ""); 
					}
					Vector<String> header = pd.get_HEADER();
					data.setElementAt(formatData(rs.getString("schyear"), ""), header.indexOf("Year"));
					
					data.setElementAt(formatData(rs.getString("grade"), ""), header.indexOf("Grd"));
					
					data.setElementAt(formatData(rs.getString("corlocal"), ""), header.indexOf("Course"));
					String rectype = formatData(rs.getString("rectype"), "");
					String recperiod = formatData(rs.getString("recperiod"), "");
					String totgp = formatData(rs.getString("totgp"), "");
					String mark = formatData(rs.getString("mark"), "").toUpperCase();
					String gradeValue = totgp + " " + mark;
					if(rectype.equals("P"))
					{
						if(recperiod.equals("1"))
						{
							data.setElementAt(gradeValue, header.indexOf("P1"));
						}
						else if(recperiod.equals("2"))
						{
							data.setElementAt(gradeValue, header.indexOf("P2"));
						}
						else if(recperiod.equals("3"))
						{
							data.setElementAt(gradeValue, header.indexOf("P3"));
						}
						else if(recperiod.equals("4"))
						{
							data.setElementAt(gradeValue, header.indexOf("P4"));
						}
						else if(recperiod.equals("5"))
						{
							data.setElementAt(gradeValue, header.indexOf("P5"));
						}
						else if(recperiod.equals("6"))
						{
							data.setElementAt(gradeValue, header.indexOf("P6"));
						}
						else if(recperiod.equals("7"))
						{
							data.setElementAt(gradeValue, header.indexOf("P7"));
						}
						else if(recperiod.equals("8"))
						{
							data.setElementAt(gradeValue, header.indexOf("P8"));
						}
					}
					else if(rectype.equals("E"))
					{
						if(recperiod.equals("1"))
						{
							data.setElementAt(gradeValue, header.indexOf("E1"));
						}
						else if(recperiod.equals("2"))
						{
							data.setElementAt(gradeValue, header.indexOf("E2"));
						}
						else if(recperiod.equals("3"))
						{
							// Exam periods 3 and 4 share the E1 and E2 columns with periods 1 and
							// 2. The record read later overwrites the earlier one.
							data.setElementAt(gradeValue, header.indexOf("E1"));
						}
						else if(recperiod.equals("4"))
						{
							data.setElementAt(gradeValue, header.indexOf("E2"));
						}
					}
					else if(rectype.equals("S"))
					{
						if(recperiod.equals("1"))
						{
							data.setElementAt(gradeValue, header.indexOf("S1"));
						}
						else if(recperiod.equals("2"))
						{
							data.setElementAt(gradeValue, header.indexOf("S2"));
						}
					}
					else if(rectype.equals("F"))
					{
						data.setElementAt(gradeValue, header.indexOf("F1"));
							
					}
					
					String teacher = formatData(rs.getString("teacher"), "").toUpperCase();
					//shorten to "LAST, F."
					teacher = (teacher.indexOf(" ") > -1)?teacher.substring(0, teacher.indexOf(" ")+2)+".":teacher;
					
					if (teacher.indexOf(" ") > -1)
					{
						teacher = teacher.replaceFirst(" ", ", ");
					}
					
					if(teacher.length() > 12)
					{
						teacher = teacher.substring(0,12);
					}
					
					data.setElementAt(teacher, header.indexOf("Teacher"));
				}

				//last course row
				try
				{
					pd.addRow(data);
				}
				catch (Exception e)
				{
					miscLogFile.logStackTrace(sa.getUserName(), _Class(),
							 e.getMessage(), e.getStackTrace());
				}
				
			}

		}
		catch ( Exception e )
		{
			// On any failure the method still returns the header and the rows added so far.
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(),
									  e.getStackTrace( ));
		}

		return pd;
	}

	private String formatData(Object object, Object sub)
	{
		// A null value falls back to sub, and then to "". The result is always trimmed before
		// scrubbing.
		String value = ((object != null) ? object.toString().trim() : (sub != null ? sub.toString().trim() : ""));
		return StringUtil.scrub(value);
	}
	
	public HashMap getCourseAttendance(Connection conn, secAdd sa, HashMap param, studentRecord student)
	{
		
		// When sa is null, or the lookup fails, the map comes back empty.
		HashMap result = new HashMap();
		if (sa != null)
		{
			PamsData pd = new PamsData();
			SchoolCalendar sc = new SchoolCalendar(conn, student.getStdistrict(), student.getStschool(), student.getStyear(), student.getStgrade());
			PCLDataLink dlink = new PCLDataLink(conn);

			manReader manR = new manReader(dlink);
			PamsData codes = manR.getPamsData("stuabsensecodes");
			StringBuffer RC_SKIPCODES = new StringBuffer();
			String mode = (param.get("atMode") != null) ? (String) param.get("atMode") : "absence" ;
			try
			{
				if (codes.first())
				{
					codes.beforeFirst();
					while(codes.next())
					{
						String descr = codes.getString("descr");
						String value = codes.getString("value");
						// In tardy mode every code whose value lacks "14" is skipped. In absence
						// mode, codes containing "14" or described with a leading "P " or "E " are
						// skipped. Any other mode skips nothing.
						if (mode.equals("tardy") && !value.contains("14"))
						{
							if (RC_SKIPCODES.length() > 0)
								RC_SKIPCODES.append("," + value );
							else
								RC_SKIPCODES.append(value);
						}
						else if (mode.equals("absence") && ((value.contains("14")||descr.startsWith("P ") || descr.startsWith("E "))))
						{
							if (RC_SKIPCODES.length() > 0)
								RC_SKIPCODES.append("," + value );
							else
								RC_SKIPCODES.append(value);
						}
						
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// This fixed list is appended after whatever codes were collected before the
				// failure.
				RC_SKIPCODES.append("01,02,03,04,06,07,10,11,15,16,17,18,21,22,23,24,25,26,29,31,32,34,36,37,38,39,40,42,44,45,46,47,48,49,50,52");
			}	
			String SKIPCODES = param.get("atndSkipCodes") != null ? StringUtil.scrub((String)param.get("atndSkipCodes")) : "";
	
			// In absence mode, skip codes supplied by the caller replace the built list, and 14 is
			// always added to them.
			if (mode.equals("absence") && !SKIPCODES.isEmpty())
			{
				RC_SKIPCODES = new StringBuffer(SKIPCODES);
				RC_SKIPCODES.append(",14");
			}

			try
			{
				Date ATF = sc.getSchoolStartDate();
				Date ATT = sc.getSchoolEndDate();
				
				atByPDLogic myatp;
				HashMap hm = new HashMap();
				hm.put("permissions","RW");
				hm.put("strecnum",student.getRecnum());
				hm.put("year", student.getStyear());
				
				hm.put("school", student.getStschool());
				hm.put("district", student.getStdistrict()); 
				hm.put("grade", "");	
				hm.put("skipCodes", RC_SKIPCODES.toString());
				hm.put("sidno", student.getStsidno());
				// This replaces the earlier "strecnum" entry, so the value passed on is a string.
				hm.put("strecnum", ""+  student.getRecnum());
				hm.put("numSem", "-1");
				hm.put("fromDate", ATF);
				hm.put("toDate", ATT);
				hm.put("showSped", "ALL");
				hm.put("showRemote", false);
				hm.put("schedSiteOnly", false);
				hm.put("skipHistory", true);
				hm.put("showHistTotals", false);
				hm.put("onlySchool", true);
				hm.put("activeOnly", true);
				hm.put("alphaFilter",false);
				hm.put("alphaValue", "F");
				hm.put("numValue", "-1");
				hm.put("gradingPeriods", "P1,P2,P3,P4,P5,P6,P7,P8");
				hm.put("countFilter1", "0");
				hm.put("countFilter2", "0");
				hm.put("mode", "GET");
				hm.put("cat", "Attendance");
				hm.put("prog", "Attendance By Course And History");
				hm.put("runGrades", false);
				myatp = new atByPDLogic();
				pd = atByPDLogic.getData(conn, hm, sa);

				if (pd != null)
				{
					pd.first();
					// The summary is held as the object of the first row. Each trimmed section
					// maps to its total, and a blank total becomes "0". If a section repeats, the
					// later row wins.
					PamsData summary = (PamsData) pd.getObjectRow();
					summary.beforeFirst();
					while (summary.next())
					{
						String section = summary.getString("section").trim();
						String count = StringUtil.scrub("" + summary.getObject("total")).equals("") ? "0"
								: StringUtil.scrub("" + summary.getObject("total"));
						result.put(section, count);
					}
					summary = null;
				}
				hm = null;
				pd = null;
				myatp = null; 
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}


	private gradeRecord createEmptyGradeRecord()
	{
		gradeRecord grade = new gradeRecord();

		try
		{
			grade.setRecordDate("");
			grade.setDistrict(_district());
			grade.setSchool(_school());
			grade.setYear(_year());
			grade.setRecordType(_rectype());
			grade.setRecordPeriod(_recperiod());
			grade.setGPNY(_recgpny());
			grade.setSidno(_sidno());
			grade.setLastName(student.getStlname());
			grade.setSuffixName(student.getStsuffix());
			grade.setFirstName(student.getStfname());
			grade.setMiddleName(student.getStmidname());
			grade.setBirthDate(student.getStbirthdate());
			grade.setGender(student.getStgender());
			grade.setEthnic(student.getStethnic());
			grade.setGrade(student.getStgrade());
			grade.setSpec0(student.getStspec0());
			grade.setSpec1(student.getStspec1());
			grade.setSpec2(student.getStspec2());
			grade.setTeacherName(Manager().getTeacherName());
			grade.setTeacherId(Manager().getTeacherID());
			grade.setSectionId(Manager().getSection());
			grade.setCourseName(_courseName());
			grade.setClassRoom(Manager().getRoomNumber());
			grade.setClassPeriod(Manager().getClassPeriod());
		}
		catch (Exception e)
		{
			// Setter failures are only printed, and the record is still reset and returned.
			e.printStackTrace();
		}


		grade.reset();
		return grade;
	}


}
