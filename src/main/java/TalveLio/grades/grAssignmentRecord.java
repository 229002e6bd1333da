package TalveLio.grades;

import TalveLio.misc.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Holds one assignment row. ID and code fields are only scrubbed. Free-text fields are also passed
 * through filter.
 */
public class grAssignmentRecord
{

	private static final String	EMPTY			= "";
	private String				district, school, year, section, marking_period, name, assign_type_name, date_assigned, date_due, description, lpdescription, modifications, weight, locked, unit, topics, gles, test, objective, instructional, evaluation, im_other, ea_other;
	private String				max_grade		= "100", max_bonus = "0";
	private String				homework		= "", display = "N";
    private String                              assignuuid = "";
	private int					recnum, order_index;
	private GradeType grade_type;		

	/**
	 * Columns are read in this order. An SQLException stops loading at the failing column, and
	 * later fields keep their initial values: max_grade "100", display "N", homework "" and null
	 * for most others.
	 */
	public grAssignmentRecord(ResultSet rs)
	{
		try
		{
			setRecnum(rs.getInt("RECNUM"));
			setDistrict(rs.getString("DISTRICT"));
			setSchool(rs.getString("SCHOOL"));
			setYear(rs.getString("YEAR"));
			setSection(rs.getString("SECTION"));
			setMarkingPeriod(rs.getString("MARKING_PERIOD"));
			setAssign_Type_Name(rs.getString("ASSIGN_TYPE_NAME"));
			setGradeType(GradeType.parseValue(rs.getString("GRADE_TYPE")));
			setName(rs.getString("NAME"));
			setMaxGradeValue(rs.getString("MAX_VALUE"));
			setMaxBonusValue(rs.getString("BONUS_VALUE"));		
			setDateAssigned(rs.getString("DATE_ASSIGNED"));
			setDateDue(rs.getString("DATE_DUE"));
			setDescription(rs.getString("DESCRIPTION"));
			setWeight(rs.getString("WEIGHT_VALUE"));
			setLocked(rs.getString("LOCKED"));
			setOrderIndex(rs.getInt("ORDER_INDEX"));
			setUnit(rs.getString("CUNIT"));
			setTopics(rs.getString("CTOPICS"));
			setGLEs(rs.getString("CGLES"));
			setTest(rs.getString("CTEST"));
			setObjective(rs.getString("OBJECTIVE"));
			setLPDescription(rs.getString("LP_DESCRIPTION"));
			setModifications(rs.getString("MODIFICATIONS"));
			setInstructional(rs.getString("INSTRUCTIONAL"));
			setEvaluation(rs.getString("EVALUATION"));
			setIM_Other(rs.getString("IM_OTHER"));
			setEA_Other(rs.getString("EA_OTHER"));
			setDisplay(rs.getString("DISPLAY"));
			setHomework(rs.getString("HOMEWORK"));
            setAssignuuid(rs.getString("ASSIGNUUID"));
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public void setRecnum(int value)
	{
		recnum = value;
	}

	public int getRecnum()
	{
		return recnum;
	}

    public void setAssignuuid(String value)
    {
        assignuuid = scrub(value);
    }

    public String getAssignuuid()
    {
        return assignuuid;
    }

	public void setDistrict(String value)
	{
		district = scrub(value);
	}

	public String getDistrict()
	{
		return district;
	}

	public void setSchool(String value)
	{
		school = scrub(value);
	}

	public String getSchool()
	{
		return school;
	}

	public void setYear(String value)
	{
		year = scrub(value);
	}

	public String getYear()
	{
		return year;
	}

	public void setMarkingPeriod(String value)
	{
		marking_period = scrub(value);
	}

	public String getMarkingPeriod()
	{
		return marking_period;
	}

	public void setSection(String value)
	{
		section = scrub(value);
	}

	public String getSection()
	{
		return section;
	}

	public void setAssign_Type_Name(String value)
	{
		assign_type_name = scrub(filter(value));
	}

	public String getAssign_Type_Name()
	{
		return assign_type_name;
	}

   public void setGradeType(GradeType value)
	{
		grade_type = value;
	}
   
   public GradeType getGradeType()
	{
		return grade_type;
	}

	public void setName(String value)
	{
		name = scrub(filter(value));
	}

	public String getName()
	{
		return name;
	}

	public void setMaxGradeValue(String value)
	{
		// A null or blank value becomes "0". The "100" default survives only if loading stopped
		// before this call.
		max_grade = value != null ? value.trim() : "0" ;
		if(max_grade.isEmpty())
			max_grade = "0";
	}

	public String getMaxGradeValue()
	{
		return max_grade;
	}

	public void setMaxBonusValue(String value)
	{
		max_bonus = value != null ? value.trim() : "0";
		if(max_bonus.isEmpty())
			max_bonus = "0";
	}

	public String getMaxBonusValue()
	{
		return max_bonus;
	}

	public void setDateAssigned(String value)
	{
		value = scrub(value);
		// A value containing '-' is read as yyyy-MM-dd and rewritten as MM/dd/yyyy, e.g.
		// "2014-09-03" gives "09/03/2014". Anything else is kept as trimmed.
		date_assigned = value.indexOf("-") > -1 ? formatedDate(value) : value.trim();
	}

	public String getDateAssigned()
	{
		return date_assigned;
	}

	public void setDateDue(String value)
	{
		value = scrub(value);
		date_due = value.indexOf("-") > -1 ? formatedDate(value) : value.trim();
	}

	public String getDateDue()
	{
		return date_due;
	}

	public void setDescription(String value)
	{
		description = scrub(filter(value));
	}

	public String getDescription()
	{
		return description;
	}

	public void setLPDescription(String value)
	{
		lpdescription = scrub(filter(value));
	}

	public String getLPDescription()
	{
		return lpdescription;
	}

	public void setModifications(String value)
	{
		modifications = scrub(filter(value));
	}

	public String getModifications()
	{
		return modifications;
	}

	public void setWeight(String value)
	{
		weight = scrub(value);
	}

	public String getWeight()
	{
		return weight;
	}

	public void setLocked(String value)
	{
		locked = scrub(value);
	}

	public String getLocked()
	{
		return locked;
	}

	public void setUnit(String value)
	{
		unit = scrub(value);
	}

	public String getUnit()
	{
		return unit;
	}

	public void setTopics(String value)
	{
		topics = scrub(value);
	}

	public String getTopics()
	{
		return topics;
	}

	public void setGLEs(String value)
	{
		gles = scrub(value);
	}

	public String getGLEs()
	{
		return gles;
	}

	public void setTest(String value)
	{
		test = scrub(value);
	}

	public String getTest()
	{
		return test;
	}

	public void setObjective(String value)
	{
		objective = scrub(filter(value));
	}

	public String getObjective()
	{
		return objective;
	}

	public void setInstructional(String value)
	{
		instructional = scrub(value);
	}

	public String getInstructional()
	{
		return instructional;
	}

	public void setEvaluation(String value)
	{
		evaluation = scrub(value);
	}

	public String getEvaluation()
	{
		return evaluation;
	}

	public void setIM_Other(String value)
	{
		im_other = scrub(filter(value));
	}

	public String getIM_Other()
	{
		return im_other;
	}

	public void setEA_Other(String value)
	{
		ea_other = scrub(filter(value));
	}

	public String getEA_Other()
	{
		return ea_other;
	}

	public void setDisplay(String value)
	{
		display = scrub(value);
	}

	public String getDisplay()
	{
		return display;
	}

	public void setHomework(String value)
	{
		homework = scrub(filter(value));
	}

	public String getHomework()
	{
		return homework;
	}

	public void setOrderIndex(int value)
	{
		order_index = value;
	}

	public int getOrderIndex()
	{
		return order_index;
	}

	@Override
	public String toString()
	{
		return getName();
	}

	private String scrub(String value)
	{
		return StringUtil.scrub(value);
	}

	private static String filter(String value)
	{
		/*
		 * single quote characters replaced with accent grave
		 * double quote characters replaced with accent grave
		 * <BR> and <br> replaced with \n
		 */
		// single quote char
		value = value != null ? value.trim() : "";
		// String.replace changes every occurrence, so each of these loops replaces at most once.
		// Because carriage returns become newlines, "\r\n" ends up as "\n\n".
		for (; value.indexOf('\'') > -1; value = value.replace('\'', '`'));

		// double quote char
		for (; value.indexOf('"') > -1; value = value.replace('"', '`'));

		// backslash char
		for (; value.indexOf('\\') > -1; value = value.replace('\\', '/'));

		// carriage-return char
		for (; value.indexOf('\r') > -1; value = value.replace('\r', '\n'));

		// html <BR>
		return value.replaceAll("<BR>", "\n").replaceAll("<br>", "\n");
	}

	/**
	 * Fields are cut at fixed positions, so anything after position 10 is ignored. For example,
	 * "2014-09-03 00:00:00" gives "09/03/2014". Input shorter than 10 characters throws, the
	 * exception is printed, and "" is returned.
	 */
	private String formatedDate(String value)
	{
		String dateString = "";
		String MM = "";
		String DD = "";
		String YYYY = "";

		if(value != null)
		{
			try
			{
				value = value.trim();

				//yyyy-MM-dd format
				MM = value.substring(5,7);
				if(MM.length() < 2)
					MM = "0" + MM;

				DD = value.substring(8,10);
				if(DD.length() < 2)
					DD = "0" + DD;

				YYYY = value.substring(0,4);

				dateString = MM + "/" + DD + "/" + YYYY;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return dateString;
	}

	private String formatedDate2(String value)
	{
		String dateString = "";
		String MM = "";
		String DD = "";
		String YYYY = "";

		if(value != null)
		{
			try
			{
				value = value.trim();

				//MM/dd/yyyy format
				MM = value.substring(0, 2);
				if(MM.length() < 2)
					MM = "0" + MM;

				DD = value.substring(3,5);
				if(DD.length() < 2)
					DD = "0" + DD;

				YYYY = value.substring(6, 10);

				dateString = YYYY + "-" + MM + "-" + DD;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return dateString;
	}
}
