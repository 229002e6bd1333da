package TalveLio.sched;

/**
 * Plain holder for a record number, year, district, school, title and one value for each weekday
 * from Monday to Saturday.
 */
public class scabscheduleRecord
	{
	/**
	 * Every field starts as "", so a getter returns null only after a setter was given null. The
	 * fields are package-private, so code in TalveLio.sched can bypass the setters.
	 */
	String 
		scabrecnum		= "",
		scabyear		= "",
		scabdistrict		= "",
		scabschool		= "",
		scabtitle		= "",
		scabmon			= "",
		scabtue			= "",
		scabwed			= "",
		scabthu			= "",
		scabfri			= "",
		scabsat			= "";


	public scabscheduleRecord()
		{

		}// end of constructor method

	public String getScabdistrict()
		{
		return scabdistrict;
		}// end of getScabdistrict method

	/**
	 * Like every setter here, it stores the value as given, with no trimming or checks.
	 */
	public void setScabdistrict(String scabdistrict)
		{
		this.scabdistrict = scabdistrict;
		}// end of setScabdistrict method

	public String getScabfri()
		{
		return scabfri;
		}// end of getScabfri method

	public void setScabfri(String scabfri)
		{
		this.scabfri = scabfri;
		}// end of setScabfri method

	public String getScabmon()
		{
		return scabmon;
		}// end of getScabmon method

	public void setScabmon(String scabmon)
		{
		this.scabmon = scabmon;
		}// end of setScabmon method

	public String getScabrecnum()
		{
		return scabrecnum;
		}//end of getScabrecnum method

	public void setScabrecnum(String scabrecnum)
		{
		this.scabrecnum = scabrecnum;
		}// end of setScabrecnum method

	public String getScabsat()
		{
		return scabsat;
		}// end of getScabsat method

	public void setScabsat(String scabsat)
		{
		this.scabsat = scabsat;
		}// end of setScabsat method

	public String getScabschool()
		{
		return scabschool;
		}// end of getScabschool method

	public void setScabschool(String scabschool)
		{
		this.scabschool = scabschool;
		}// end of setScabschool method

	public String getScabthu()
		{
		return scabthu;
		}//end of getScabthu method

	public void setScabthu(String scabthu)
		{
		this.scabthu = scabthu;
		}// end of setScabthu method

	public String getScabtitle()
		{
		return scabtitle;
		}//end of getScabtitle method

	public void setScabtitle(String scabtitle)
		{
		this.scabtitle = scabtitle;
		}// end of setScabtitle method

	public String getScabtue()
		{
		return scabtue;
		}// end of getScabtue method

	public void setScabtue(String scabtue)
		{
		this.scabtue = scabtue;
		}// end of setScabtue method

	public String getScabwed()
		{
		return scabwed;
		}// end of getScabwed method

	public void setScabwed(String scabwed)
		{
		this.scabwed = scabwed;
		}// end of setScabwed method

	public String getScabyear()
		{
		return scabyear;
		}// end of getScabyear method

	public void setScabyear(String scabyear)
		{
		this.scabyear = scabyear;
		}// end of setScabyear method

	}// end of class
