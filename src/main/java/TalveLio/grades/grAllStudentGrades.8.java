package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import com.belbetec.PamsDataTypes.Types.gradeRecord;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds report-card grade data for one student from the params map and a lazily created
 * GradeManager. Every accessor reads params without a null check, so params must be assigned
 * before any of them runs.
 */
public class grAllStudentGrades {

	private PCLDataLink pcldLink = null;

	private studentRecord student = null;
	private GradeManager gradeManager = null;

	private HashMap params;

	private manReader manualLoader = new manReader();
	private String userLang = "en";

	/**
	 * Maps a report column index to the record type, period and GPNY for the current schedule
	 * type. Any column not listed falls back to P, period 1, GPNY 1. A schedule type other than 6,
	 * 9, 4, 8 or 2 returns the record exactly as createEmptyGradeRecord made it.
	 */
	private gradeRecord createNewGradeRecord(int col)
	{
		gradeRecord grade = createEmptyGradeRecord();

		if (_scheduleType().equals("6"))
		{
			switch (col)
			{
				case 0:
					grade.setRecordType("P");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;

				case 1:
					grade.setRecordType("P");
					grade.setRecordPeriod("2");
					grade.setGPNY("2");
					break;

				case 2:
					grade.setRecordType("P");
					grade.setRecordPeriod("3");
					grade.setGPNY("3");
					break;

				case 3:
					grade.setRecordType("E");
					grade.setRecordPeriod("1");
					grade.setGPNY("3");
					break;

				case 4:
					grade.setRecordType("S");
					grade.setRecordPeriod("1");
					grade.setGPNY("3");
					break;

				case 5:
					grade.setRecordType("P");
					grade.setRecordPeriod("4");
					grade.setGPNY("4");
					break;

				case 6:
					grade.setRecordType("P");
					grade.setRecordPeriod("5");
					grade.setGPNY("5");
					break;

				case 7:
					grade.setRecordType("P");
					grade.setRecordPeriod("6");
					grade.setGPNY("6");
					break;

				case 8:
					grade.setRecordType("E");
					grade.setRecordPeriod("2");
					grade.setGPNY("6");
					break;

				case 9:
					grade.setRecordType("S");
					grade.setRecordPeriod("2");
					grade.setGPNY("6");
					break;

				case 10:
					// For the F column, GPNY depends on the resource-semester flag. With schedule
					// 6, the flag for 2 gives GPNY 6, otherwise 3.
					grade.setRecordType("F");
					grade.setRecordPeriod("1");

					if (_resourceSemester(2) == false)
					{
						grade.setGPNY("3");
					}
					else
					{
						grade.setGPNY("6");
					}
					break;

				default:
					grade.setRecordType("P");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;
			}
		}
		else if (_scheduleType().equals("9"))
		{
			switch (col)
			{
				case 0:
					grade.setRecordType("P");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;

				case 1:
					grade.setRecordType("P");
					grade.setRecordPeriod("2");
					grade.setGPNY("2");
					break;

				case 2:
					grade.setRecordType("E");
					grade.setRecordPeriod("1");
					grade.setGPNY("3");
					break;

				case 3:
					grade.setRecordType("S");
					grade.setRecordPeriod("1");
					grade.setGPNY("3");
					break;

				case 4:
					grade.setRecordType("P");
					grade.setRecordPeriod("4");
					grade.setGPNY("4");
					break;

				case 5:
					grade.setRecordType("P");
					grade.setRecordPeriod("5");
					grade.setGPNY("5");
					break;

				case 6:
					grade.setRecordType("E");
					grade.setRecordPeriod("2");
					grade.setGPNY("6");
					break;

				case 7:
					grade.setRecordType("S");
					grade.setRecordPeriod("2");
					grade.setGPNY("6");
					break;

				case 8:
					grade.setRecordType("F");
					grade.setRecordPeriod("1");

					if (_resourceSemester(2) == false)
					{
						grade.setGPNY("3");
					}
					else
					{
						grade.setGPNY("6");
					}
					break;

				default:
					grade.setRecordType("P");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;
			}
		}
		else if (_scheduleType().equals("4"))
		{
			switch (col)
			{
				case 0:
					grade.setRecordType("P");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;

				case 1:
					grade.setRecordType("E");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;

				case 2:
					grade.setRecordType("S");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;

				case 3:
					grade.setRecordType("P");
					grade.setRecordPeriod("2");
					grade.setGPNY("2");
					break;

				case 4:
					grade.setRecordType("E");
					grade.setRecordPeriod("2");
					grade.setGPNY("2");
					break;

				case 5:
					grade.setRecordType("S");
					grade.setRecordPeriod("2");
					grade.setGPNY("2");
					break;

				case 6:
					grade.setRecordType("F");
					grade.setRecordPeriod("1");

					if (_resourceSemester(2) == false)
					{
						grade.setGPNY("1");
					}
					else
					{
						grade.setGPNY("2");
					}
					break;

				case 7:
					grade.setRecordType("P");
					grade.setRecordPeriod("3");
					grade.setGPNY("3");
					break;

				case 8:
					grade.setRecordType("E");
					grade.setRecordPeriod("3");
					grade.setGPNY("3");
					break;

				// In schedule 4, S records restart their period numbering. Column 9 is S period 1
				// with GPNY 3, and column 12 is S period 2 with GPNY 4.
				case 9:
					grade.setRecordType("S");
					grade.setRecordPeriod("1");
					grade.setGPNY("3");
					break;

				case 10:
					grade.setRecordType("P");
					grade.setRecordPeriod("4");
					grade.setGPNY("4");
					break;

				case 11:
					grade.setRecordType("E");
					grade.setRecordPeriod("4");
					grade.setGPNY("4");
					break;

				case 12:
					grade.setRecordType("S");
					grade.setRecordPeriod("2");
					grade.setGPNY("4");
					break;

				case 13:
					grade.setRecordType("F");
					grade.setRecordPeriod("1");

					if (_resourceSemester(4) == false)
					{
						grade.setGPNY("3");
					}
					else
					{
						grade.setGPNY("4");
					}
					break;

				default:
					grade.setRecordType("P");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;
			}
		}
		else if (_scheduleType().equals("8"))
		{
			switch (col)
			{
				case 0:
					grade.setRecordType("P");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;

				case 1:
					grade.setRecordType("P");
					grade.setRecordPeriod("2");
					grade.setGPNY("2");
					break;

				case 2:
					grade.setRecordType("E");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;

				case 3:
					grade.setRecordType("S");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;

				case 4:
					grade.setRecordType("P");
					grade.setRecordPeriod("3");
					grade.setGPNY("3");
					break;

				case 5:
					grade.setRecordType("P");
					grade.setRecordPeriod("4");
					grade.setGPNY("4");
					break;

				case 6:
					grade.setRecordType("E");
					grade.setRecordPeriod("2");
					grade.setGPNY("2");
					break;

				case 7:
					grade.setRecordType("S");
					grade.setRecordPeriod("2");
					grade.setGPNY("2");
					break;

				case 8:
					grade.setRecordType("F");
					grade.setRecordPeriod("1");

					if (_resourceSemester(2) == false)
					{
						grade.setGPNY("1");
					}
					else
					{
						grade.setGPNY("2");
					}
					break;

				case 9:
					grade.setRecordType("P");
					grade.setRecordPeriod("5");
					grade.setGPNY("5");
					break;

				case 10:
					grade.setRecordType("P");
					grade.setRecordPeriod("6");
					grade.setGPNY("6");
					break;

				case 11:
					grade.setRecordType("E");
					grade.setRecordPeriod("3");
					grade.setGPNY("3");
					break;

				case 12:
					grade.setRecordType("S");
					grade.setRecordPeriod("1");
					grade.setGPNY("3");
					break;

				case 13:
					grade.setRecordType("P");
					grade.setRecordPeriod("7");
					grade.setGPNY("7");
					break;

				case 14:
					grade.setRecordType("P");
					grade.setRecordPeriod("8");
					grade.setGPNY("8");
					break;

				case 15:
					grade.setRecordType("E");
					grade.setRecordPeriod("4");
					grade.setGPNY("4");
					break;

				case 16:
					grade.setRecordType("S");
					grade.setRecordPeriod("2");
					grade.setGPNY("4");
					break;

				case 17:
					grade.setRecordType("F");
					grade.setRecordPeriod("1");

					if (_resourceSemester(4) == false)
					{
						grade.setGPNY("3");
					}
					else
					{
						grade.setGPNY("4");
					}
					break;

				default:
					grade.setRecordType("P");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;
			}
		}
		else if (_scheduleType().equals("2"))
		{
			switch (col)
			{
				case 0:
					grade.setRecordType("P");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;

				case 1:
					grade.setRecordType("P");
					grade.setRecordPeriod("2");
					grade.setGPNY("2");
					break;

				case 2:
					grade.setRecordType("P");
					grade.setRecordPeriod("3");
					grade.setGPNY("3");
					break;

				case 3:
					grade.setRecordType("P");
					grade.setRecordPeriod("4");
					grade.setGPNY("4");
					break;

				case 4:
					grade.setRecordType("E");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;

				case 5:
					grade.setRecordType("S");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;

				case 6:
					grade.setRecordType("P");
					grade.setRecordPeriod("5");
					grade.setGPNY("5");
					break;

				case 7:
					grade.setRecordType("P");
					grade.setRecordPeriod("6");
					grade.setGPNY("6");
					break;

				case 8:
					grade.setRecordType("P");
					grade.setRecordPeriod("7");
					grade.setGPNY("7");
					break;

				case 9:
					grade.setRecordType("P");
					grade.setRecordPeriod("8");
					grade.setGPNY("8");
					break;

				case 10:
					grade.setRecordType("E");
					grade.setRecordPeriod("2");
					grade.setGPNY("2");
					break;

				case 11:
					grade.setRecordType("S");
					grade.setRecordPeriod("2");
					grade.setGPNY("2");
					break;

				case 12:
					grade.setRecordType("F");
					grade.setRecordPeriod("1");

					if (_resourceSemester(2) == false)
					{
						grade.setGPNY("1");
					}
					else
					{
						grade.setGPNY("2");
					}
					break;

				default:
					grade.setRecordType("P");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;
			}
		}

		return grade;
	}

	public GradeManager getGradeManager()
	{
		return Manager();
	}

	/**
	 * Creates the manager only once and then reuses it. A "gradeManager" entry in params always
	 * wins. Otherwise the manager is built from pcldLink and the student's district, school and
	 * year, so both must be set by this point.
	 */
	private GradeManager Manager()
	{
		if (gradeManager == null)
		{
			gradeManager =
				(params.get("gradeManager") != null) ?
					(GradeManager)params.get("gradeManager") :
					new GradeManager(
						pcldLink.getConnection(),
						_district(),
						_school(),
						_year(),
						"",
						"",
						"");
		}

		return gradeManager;
	}

	private void setSection(String value)
	{
		Manager().setSection(value);
	}

	private void setSectionByGrade(gradeRecord grade)
	{
		Manager().setSectionByGrade(grade);
	}

	private String _courseName()
	{
		return Manager().getCourseName();
	}

	/**
	 * Only an exact "Y" from the manager counts as true.
	 */
	private boolean _resourceSemester(int value)
	{
		return Manager().getResourceSemester(value).equals("Y");
	}

	private String _district()
	{
		return student.getStdistrict();
	}

	private String _school()
	{
		return student.getStschool();
	}

	private String _grade()
	{
		return student.getStgrade();
	}

	/**
	 * Falls back to the plain school code when the SIS school is empty.
	 */
	private String _sisschool()
	{
		return
			(student.getStsisschool().isEmpty()) ?
				student.getStschool() :
				student.getStsisschool();
	}

	private String _year()
	{
		return student.getStyear();
	}

	private String _sidno()
	{
		return student.getStsidno();
	}

	/**
	 * The default has ten empty slots, so callers can index positions 0 to 9 without a
	 * "atndSummary" entry.
	 */
	private Vector _getSummaryAttendance()
	{
		return (params.get("atndSummary") != null) ?
			(Vector)params.get("atndSummary") : 
			new Vector<>(Arrays.asList("", "", "", "", "", "", "", "", "", ""));
	}

	/**
	 * The default has twelve empty slots, one per grade-scale position read elsewhere.
	 */
	private String[] _gradeScale()
	{
		return (String[])((params.get("gradeScale") != null) ?
			(String[])params.get("gradeScale") : 
			new String[]{"", "", "", "", "", "", "", "", "", "", "", ""});
	}

	/**
	 * The default has three empty address lines.
	 */
	private String[] _returnAddress()
	{
		return (String[])((params.get("returnAddress") != null) ?
			(String[])params.get("returnAddress") : 
			new String[]{"", "", ""});
	}

	private String _hoorayLine()
	{
		String line = (params.get("hoorayLine") != null) ? (String)params.get("hoorayLine") : "";
		return line;
	}

	/**
	 * Returns the promotion text, or "" when none applies. Nothing is produced unless the SBLC
	 * format is R, P or B and a promoType is given.
	 */
	private String _promotedLine()
	{
		String line = "";

		// No promotion line unless the SBLC display format is R, P or B
		if (
			(Manager().getSBLCDisplayFormat().equals("R") == false)
			& (Manager().getSBLCDisplayFormat().equals("P") == false)
			& (Manager().getSBLCDisplayFormat().equals("B") == false))
		{
			line = "";
		}
		else
		{
			String type = (params.get("promoType") != null) ? (String)params.get("promoType") : "";
			if (!type.isEmpty())
			{
				isInCodeStore inSpec = (isInCodeStore)params.get("inSpec");
				// For a grade 09 student held in the inSpec code store, only an fcode of 9 or 10
				// produces a line.
				if (student.getStgrade().equals("09") && (inSpec != null) && inSpec.isInCodeStore(student.getStsidno()))
				{
					if (student.getStfcode().equals("9"))
					{
						line = "Promoted to Grade : 9\n";
					}
					else if (student.getStfcode().equals("10"))
					{
						line = "Promoted to Grade : 10\n";
					}
					else
					{
						line = "";
					}
				}
				else
				{
					if (!student.getStfcode().isEmpty())
					{
						// Takes the first code entry that starts with the student's fcode and
						// drops its first two characters. With fcode "A1", the entry "A1P Next$
						// Grade 5 " becomes "P Next$ Grade 5 ", which then renders as "P
						// Next\nGrade 5\n".
						Vector codes = manualLoader.getVector(type);
						for (int i=0; i<codes.size(); i++)
						{
							String comm = codes.elementAt(i).toString();
							if (comm.indexOf(student.getStfcode()) == 0)
							{
								comm = comm.substring(2,comm.length());
								if (Manager().getSBLCDisplayFormat().equals("P") & comm.indexOf("P") == 0)
								{
									line = drawStringSBLC(line,comm);
									break;
								}
								else if (Manager().getSBLCDisplayFormat().equals("R") & comm.indexOf("R") == 0)
								{
									line = drawStringSBLC(line,comm);
									break;
								}
								else
								{
									line = drawStringSBLC(line,comm);
									break;
								}
							}//end if
						}//end for i
					}
					else
					{
						if (Manager().getSBLCDisplayFormat().equals("R") == false)
						{
							// Set next grade from the student's current grade
							try
							{
								// With no fcode, the next grade comes from the current grade. "08"
								// becomes "09", "09" becomes "10", and 12 gives the graduate line.
								// A non-numeric grade such as "K" lands in the catch and gives the
								// generic line.
								int promo_gd = Integer.parseInt(student.getStgrade());
								if(promo_gd == 12)
								{
									line = "Promoted Congratulations Graduate!!\n";
								}
								else
								{
									String gd = ""+(promo_gd + 1);
									if(promo_gd<9)
										gd="0"+gd;
									line = "Promoted to Grade : "+gd+"\n";
								}
							}
							catch (NumberFormatException nfe)
							{
								line = "Promoted to Next Grade\n";
							}
						}
					}
				}
			}
		}

		return line;
	}

	private boolean isThai()
	{
		String tmp = (params.get("country") != null) ? (String)params.get("country") : "";
		return tmp.equals("TH");
	}

	private String userLang()
	{
		String tmp = (params.get("userLang") != null) ? (String)params.get("userLang") : "en";
		return tmp;
	}

	private String RC_TYPE()
	{
		String tmp = (params.get("type") != null) ? (String)params.get("type") : "";
		return tmp;
	}

	/**
	 * Only the exact lowercase string "true" enables a flag. "TRUE" or "yes" reads as false.
	 */
	private boolean showComments()
	{
		String tmp = (params.get("SHOW_COMMENTS") != null) ? (String)params.get("SHOW_COMMENTS") : "";
		return tmp.equals("true");
	}

	private boolean showCommentAssessments()
	{
		String tmp = (params.get("SHOW_COMMENT_ASSESSMENT") != null) ? (String)params.get("SHOW_COMMENT_ASSESSMENT") : "";
		return tmp.equals("true");
	}

	private boolean showCABS()
	{
		String tmp = (params.get("RC_SHOWCABS") != null) ? (String)params.get("RC_SHOWCABS") : "false";
		return tmp.equals("true");
	}

	/**
	 * Looks up the absence count for a course in courseAtnd. A count of "0" is shown as blank, the
	 * same as a missing count.
	 */
	private String _getAbs(String course)
	{
		String cAbs = "";
		if (params.get("courseAtnd") != null)
		{
			HashMap courseAtnd = (HashMap)params.get("courseAtnd");
			String abs = (String)courseAtnd.get(course);
			cAbs = (StringUtil.scrub(abs).equals("")) ?
				"" : 
				StringUtil.scrub(abs);
		}

		if (cAbs.equals("0")) {cAbs = "";}

		return cAbs;
	}

	/**
	 * This flag and RC_SHOWPERIOD default to true when absent. The other RC flags default to
	 * false.
	 */
	private boolean getFormatRule()
	{
		String tmp = (params.get("rcformatS") != null) ? (String)params.get("rcformatS") : "true";
		return tmp.equals("true");
	}

	private boolean showPeriod()
	{
		String tmp = (params.get("RC_SHOWPERIOD") != null) ? (String)params.get("RC_SHOWPERIOD") : "true";
		return tmp.equals("true");
	}

	private boolean showActiveCoursesOnly()
	{
		String tmp = (params.get("RC_ACTIVECOURSEONLY") != null) ? (String)params.get("RC_ACTIVECOURSEONLY") : "false";
		return tmp.equals("true");
	}

	private boolean poilicyFailure()
	{
		String tmp = (params.get("RC_POLICYFAILURE") != null) ? (String)params.get("RC_POLICYFAILURE") : "false";
		return tmp.equals("true");
	}

	public boolean ProcessPCCGrades()
	{
		String tmp = (params.get("ProcessPCCGrades") != null) ? (String)params.get("ProcessPCCGrades") : "false";
		return tmp.equals("true");
	}

	public boolean ProcessAllGrades()
	{
		String tmp = (params.get("ProcessAllGrades") != null) ? (String)params.get("ProcessAllGrades") : "false";
		return tmp.equals("true");
	}

	/**
	 * The result is built from comm alone. Each $-separated piece is trimmed and placed on its own
	 * line, and every line ends with "\n".
	 */
	private String drawStringSBLC(String line, String comm)
	{
		String tmpLine = "";
		StringTokenizer tokenizer = new StringTokenizer(comm, "$");
		int len = tokenizer.countTokens();
		for(int i=0; i<len;i++)
		{
			String token = tokenizer.nextToken();
			token = (token != null) ? token.trim() : "";
			tmpLine = tmpLine + token + "\n";
		}

		tokenizer = null;

		return tmpLine;
	}

	/**
	 * Returns null when there is no watermark, so callers must check for null.
	 */
	private InputStream _watermark()
	{
		return (params.get("WATERMARK") != null) ?
			(InputStream)params.get("WATERMARK") : 
			null;
	}

	/**
	 * The default has three empty permit lines.
	 */
	private String[] _mailpermit()
	{
		return (String[])((params.get("mailPermit") != null) ?
			(String[])params.get("mailPermit") : 
			new String[]{"", "", ""});
	}

	/**
	 * Returns null, not an empty array, when "gpaArray" is absent.
	 */
	private String[] _gpaArray()
	{
		return (params.get("gpaArray") != null) ?
			(String[])params.get("gpaArray") : 
			null;
	}

	private String _gpaLine()
	{
		return (params.get("gpaLine") != null) ?
			(String)params.get("gpaLine") : 
			"";
	}

	private String _feeLine()
	{
		return (params.get("feeLine") != null) ?
			(String)params.get("feeLine") : 
			"";
	}

	private String _schoolName()
	{
		return (params.get("schoolName") != null) ?
			(String)params.get("schoolName") : 
			"";
	}

	private String _schoolPhone()
	{
		return (params.get("schoolPhone") != null) ?
			(String)params.get("schoolPhone") : 
			"";
	}

	private String _principalName()
	{
		return (params.get("principalName") != null) ?
			(String)params.get("principalName") : 
			"";
	}

	private String _gradeYear()
	{
		return (params.get("gradeYear") != null) ?
			(String)params.get("gradeYear") : 
			"";
	}

	private String _homeTeacher()
	{
		return (params.get("homeTeacher") != null) ?
			(String)params.get("homeTeacher") : 
			"";
	}

	private String _counsel()
	{
		return (params.get("counsel") != null) ?
			(String)params.get("counsel") : 
			"";
	}


	/**
		Looks up the display name for the given id in HR_MAP, falling back to name.
	 */
	private String _formatName(String id, String name)
	{
		String fname = name;
		if(params.get("HR_MAP") != null)
		{
			HashMap hrMap = (HashMap)params.get("HR_MAP");
			fname = (String)hrMap.get(id);
			if(fname == null)
			{
				fname = name;
			}
			else if(fname.isEmpty())
			{
				fname = name;
			}
		}
		return fname;
	}

	//Course type descriptions
	private String _courseTypeDesc(String type)
	{
		String fname = type;
		if(RC_TYPE().contains("(Thai") && params.get("courseTypeMap") != null)
		{
			HashMap hrMap = (HashMap)params.get("courseTypeMap");
			fname = (String)hrMap.get(type);
			if(fname == null)
			{
				fname = type;
			}
			else if(fname.isEmpty())
			{
				fname = type;
			}
		}
		return fname;
	}

	/**
	 * The "uselongcoursename" value must be a Boolean. Any other type fails the cast with
	 * ClassCastException.
	 */
	private boolean useLongCourseName()
	{
		boolean useLongName = false;
		if(params.get("uselongcoursename") != null)
		{
			useLongName = (Boolean)params.get("uselongcoursename");
		}
		return useLongName;
	}

	/**
	 * The term is a packed code: type, period, one character that is not read, then GPNY. It must
	 * be at least four characters long, or the substring calls below throw.
	 */
	private String _term()
	{
		return (params.get("term") != null) ?
			(String)params.get("term") : 
			"P111";
	}

	/**
	 * "P111" gives type "P", from character 0.
	 */
	private String _rectype()
	{
		return _term().substring(0,1);
	}

	/**
	 * "P111" gives period "1", from character 1.
	 */
	private String _recperiod()
	{
		return _term().substring(1,2);
	}

	/**
	 * GPNY is read from character 3, so character 2 is skipped. "P121" gives GPNY "1".
	 */
	private String _recgpny()
	{
		return _term().substring(3,4);
	}

}
