/*
 * Builds the tables of a classroom roster export for the school year and district given to the
 * constructor: schools, sections, students, teachers, teacher-to-section links and
 * student-to-section links. Each getter adds its header columns, runs one SQL query through the
 * inherited getData with the shared link and app name, scrubs every column, and adds one row per
 * result. Section ids are formed the same way in getSection, getTeacherRoster and
 * getStudentEnrollment, as school code plus section code, so the link rows point at section rows.
 * Any exception is printed, and the rows built so far are returned. The getters share no state
 * beyond the constructor fields, so they can be called in any order.
 */
package TalveLio.exports;

import TalveLio.misc.PCLAsciiCharacterTest;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.util.HashMap;
import java.util.Vector;

public class microsoftClassroomExportLogic extends ExportSystem
{
	/**
	 * Database link passed to every query; only the three-argument constructor sets it.
	 */
	private PCLDataLink _dlink=null;
	private String _APPNAME="MSClassroomExport";
	private String _year="";
	private String _district="";
	/**
	 * Stays empty in this class and is read only by getExportParameters.
	 */
	private String _school="";

	public microsoftClassroomExportLogic()
	{
	}

	public microsoftClassroomExportLogic(PCLDataLink dlink, String schyear, String district)
	{
		System.out.println("microsoftExportLogic vers:  08.08.17.1");
		_dlink=dlink;
		_year=schyear;
		_district=district;
	}
	
	/**
	 * Lists each school of the year and district once, as its code and name.
	 */
	public PamsData getSchool()
	{
		System.out.println("Getting School Data...");
		PamsData pd = new PamsData();
		try
		{	
			pd.get_HEADER().addElement("SIS ID");
			pd.get_HEADER().addElement("Name");
			String sql="SELECT DISTINCT spschool, spname "
						+"FROM sponsor "
						+"WHERE spyear='"+_year+"' and spdistrict='"+_district+"' "
						+"ORDER BY spschool";

			PamsData pdsql = this.getData(_APPNAME,sql,_dlink);
      if (pdsql.getRowCount()>0)
      {
				pdsql.beforeFirst();
				while (pdsql.next())
				{
					String schoolS=StringUtil.scrub((String) pdsql.getObject("spschool"));
					String schoolnameS=StringUtil.scrub((String) pdsql.getObject("spname"));

					// A fresh vector is built per record and a clone of it is stored, so no two
					// stored rows share one vector.
					Vector rowV = new Vector(1,1);
	    		rowV.addElement(schoolS);
	    		rowV.addElement(schoolnameS);
	    		pd.addRow((Vector) rowV.clone());
					rowV=null;
	    	}//end of while
	 		}//end of if
			
		}
		catch(Exception e){e.printStackTrace();}
    return(pd);	
	}
	/**
	 * Section SIS ID is school plus section code, for example "001" and "12" give "00112". Period
	 * "00" records are left out by the query.
	 */
	public PamsData getSection()
	{
		System.out.println("Getting Section Data...");
		PamsData pd = new PamsData();
		try
		{
			pd.get_HEADER().addElement("SIS ID");
			pd.get_HEADER().addElement("School SIS ID");
			pd.get_HEADER().addElement("Section Name");
			String sql="SELECT DISTINCT reschool, recourse,reteacher,reperiod,resection "
						+"FROM resource "
						+"WHERE reyear='"+_year+"' "
						+"AND redistrict='"+_district+"' "
						+"AND reperiod <> '00' "
						+"ORDER BY reschool,reteacher, recourse";

			PamsData pdsql = this.getData(_APPNAME,sql,_dlink);
      if (pdsql.getRowCount()>0)
      {
				pdsql.beforeFirst();
				while (pdsql.next())
				{
					String schoolS=StringUtil.scrub((String) pdsql.getObject("reschool"));
					String sectionS=StringUtil.scrub((String) pdsql.getObject("resection"));
					String sectnameS=StringUtil.scrub((String) pdsql.getObject("reteacher"));
					// The section name is the teacher value up to its first space, then period,
					// then course. For example "SMITH J", "03" and "1234" give "SMITH031234". If a
					// step throws, the name keeps whatever it held at that point.
					try
					{
						if (sectnameS.contains(" "))
							sectnameS = sectnameS.substring(0, sectnameS.indexOf(" ", 0)).trim();
						String pdS = StringUtil.scrub((String) pdsql.getObject("reperiod"));
						String courseS = StringUtil.scrub((String) pdsql.getObject("recourse"));
						sectnameS = sectnameS + pdS + courseS;
					}
					catch(Exception e){e.printStackTrace();}

					Vector rowV = new Vector(1,1);
	    		rowV.addElement(schoolS+sectionS);
	    		rowV.addElement(schoolS);
	    		rowV.addElement(sectnameS);
	    		pd.addRow((Vector) rowV.clone());
					rowV=null;
	    	}//end of while
	 		}//end of if
		}
		catch(Exception e){e.printStackTrace();}
    return(pd);	
	}
	
	/**
	 * Only students active on a reference date are listed. That date is the later of today and the
	 * start of the school's calendar of type '10'. A student counts when the entry date is on or
	 * before it and the leave date is null or after it.
	 */
	public PamsData getStudent()
	{
		System.out.println("Getting Student Data...");
		PamsData pd = new PamsData();
		try
		{
			pd.get_HEADER().addElement("SIS ID");
			pd.get_HEADER().addElement("School SIS ID");
			pd.get_HEADER().addElement("Username");
			String sql="SELECT DISTINCT stschool,stlname,stfname,stmidname,stsidno,stgraduationdate,stgrade "
							+"FROM stu0001 join calendar on (clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10') "
							+"where styear='"+_year+"' and stdistrict = '"+_district+"' "
							+"and ((stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) "
							+"and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end)))  "
							+"ORDER BY stsidno ";

			PamsData pdsql = this.getData(_APPNAME,sql,_dlink);	
      if (pdsql.getRowCount()>0)
      {
				pdsql.beforeFirst();
				while (pdsql.next())
				{
					String schoolS=StringUtil.scrub((String) pdsql.getObject("stschool"));
					String sidnoS=StringUtil.scrub((String) pdsql.getObject("stsidno"));
					String usernameS="";
					String fnameS=StringUtil.scrub((String) pdsql.getObject("stfname"));
					String lnameS=StringUtil.scrub((String) pdsql.getObject("stlname"));
					String mnameS=StringUtil.scrub((String) pdsql.getObject("stmidname"));
					String graddateS=StringUtil.scrub((String) pdsql.getObject("stgraduationdate"));
					String sgdS=StringUtil.scrub((String) pdsql.getObject("stgrade"));
					// Normalises the grade for the year estimate below. For example "9" is padded
					// to "09" and then parsed back to "9". A non-numeric grade such as "K" becomes
					// "0K", fails to parse, and is kept.
					if (!sgdS.equals(""))	
					{	
						if (sgdS.length()<2)
							sgdS="0"+sgdS;
						try{sgdS=String.valueOf(Integer.parseInt(sgdS));}catch(Exception e){e.printStackTrace();}
					}
						
					// The username is the lower-cased first name, a dot, the lower-cased last
					// name, and a four-digit graduation year. For example Ann Lee with
					// "2021-05-30" gives "ann.lee2021".
					try
					{	
						if (!fnameS.equals(""))
							usernameS = fnameS.toLowerCase();
						usernameS = usernameS.trim();	
						if (!lnameS.equals(""))
							usernameS = usernameS + "." + lnameS.toLowerCase();
						usernameS = usernameS.trim();
						if (!graddateS.equals(""))
						{
							if (graddateS.length() > 3)
							{
								graddateS = graddateS.substring(0, 4).trim();
								if (graddateS.length() == 4)
									usernameS = usernameS + graddateS;
							}
						}
						else
						{
							// Without a graduation date, the year is estimated from the school
							// year's last two digits plus twelve minus the grade. For example year
							// "2017" and grade 9 give 17+3=20, so "2020". A grade that does not
							// parse adds no year.
							try
							{
								int stgradeI=Integer.parseInt(sgdS);
								int startyrI=Integer.parseInt(_year.substring(2));
								startyrI=startyrI+(12-stgradeI);
								graddateS="20"+String.valueOf(startyrI);
								if (graddateS.length() > 3)
								{
									graddateS = graddateS.substring(0, 4).trim();
									if (graddateS.length() == 4)
										usernameS = usernameS + graddateS;
								}
							}
							catch(Exception e){e.printStackTrace();}
						}	
					}
					catch(Exception e){e.printStackTrace();}
					
					// The mail suffix is added before spaces are removed and the characters are
					// filtered, so the '@' and '.' of the suffix survive validateData.
					try
					{	
						if (this._district.equals("067"))
							usernameS = usernameS+"@studentmail.example";
					}catch(Exception e){e.printStackTrace();}	
					
					try
					{	
						usernameS=usernameS.replaceAll(" ","").trim();
					}
					catch(Exception e){e.printStackTrace();}

					try
					{
						usernameS=validateData(usernameS);
					}
					catch(Exception e){e.printStackTrace();}

					Vector rowV = new Vector(1,1);
	    		rowV.addElement(sidnoS);
	    		rowV.addElement(schoolS);
	    		rowV.addElement(usernameS);
	    		pd.addRow((Vector) rowV.clone());
					rowV=null;
	    	}//end of while
	 		}//end of if
			
		}
		catch(Exception e){e.printStackTrace();}
    return(pd);
	}
	/**
	 * Pairs each staff number with every school it has resource records in. A teacher at two
	 * schools therefore gives two rows.
	 */
	public PamsData getTeacher()
	{
		System.out.println("Getting Teacher Data...");
		PamsData pd = new PamsData();
		try
		{
			pd.get_HEADER().addElement("SIS ID");
			pd.get_HEADER().addElement("School SIS ID");
			pd.get_HEADER().addElement("Username");

			// The query picks the first of the three email slots whose type is '02' and whose
			// value is non-empty, with spaces trimmed at both ends.
			String sql="SELECT DISTINCT reschool,restaffnum,pelastname,pefirstname,pemiddlename, "
							+"case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) end as peemail "
							+"FROM resource,personalinfo "
							+"WHERE redistrict='"+_district+"' AND reyear='"+_year+"'  "
							+"and pedistrict='"+_district+"' and pesid=restaffnum "
							+"ORDER BY restaffnum ";

			
			PamsData pdsql = this.getData(_APPNAME,sql,_dlink);
      if (pdsql.getRowCount()>0)
      {
				pdsql.beforeFirst();
				while (pdsql.next())
				{
					String schoolS=StringUtil.scrub((String) pdsql.getObject("reschool"));
					String staffnumS=StringUtil.scrub((String) pdsql.getObject("restaffnum"));
					String fnameS=StringUtil.scrub((String) pdsql.getObject("pefirstname"));
					String lnameS=StringUtil.scrub((String) pdsql.getObject("pelastname"));
					String mnameS=StringUtil.scrub((String) pdsql.getObject("pemiddlename"));
					String emailS=StringUtil.scrub((String) pdsql.getObject("peemail"));
					String usernameS="";
					
					try
					{
						if (!emailS.equals(""))
						{	
							usernameS=emailS;
							if (emailS.indexOf("@",0)>-1)
								usernameS = emailS.substring(0, emailS.indexOf("@",0)).trim();
						}
					}catch(Exception e){e.printStackTrace();}
						
					try
					{	
						usernameS=usernameS.replaceAll(" ","").trim();
					}
					catch(Exception e){e.printStackTrace();}
					
					try
					{	
						if (this._district.equals("067"))
							usernameS = usernameS+"@staffmail.example";
					}catch(Exception e){e.printStackTrace();}	
					
					try
					{
						usernameS=validateData(usernameS);
					}
					catch(Exception e){e.printStackTrace();}

					Vector rowV = new Vector(1,1);
	    		rowV.addElement(staffnumS);
	    		rowV.addElement(schoolS);
	    		rowV.addElement(usernameS);
	    		pd.addRow((Vector) rowV.clone());
					rowV=null;
	    	}//end of while
	 		}//end of if
		}
		catch(Exception e){e.printStackTrace();}
    return(pd);
	}
	/**
	 * Links each staff number to the section ids built as in getSection.
	 */
	public PamsData getTeacherRoster()
	{
		System.out.println("Getting TeacherRoster Data...");
		PamsData pd = new PamsData();
		try
		{
			pd.get_HEADER().addElement("Section SIS ID");
			pd.get_HEADER().addElement("SIS ID");
			String sql="SELECT DISTINCT reschool,resection,restaffnum "
							+"FROM resource "
							+"WHERE redistrict='"+_district+"' AND reyear='"+_year+"'  "
							+"ORDER BY restaffnum";
			PamsData pdsql = this.getData(_APPNAME,sql,_dlink);
      if (pdsql.getRowCount()>0)
      {
				pdsql.beforeFirst();
				while (pdsql.next())
				{
					String schoolS=StringUtil.scrub((String) pdsql.getObject("reschool"));
					String teaidS=StringUtil.scrub((String) pdsql.getObject("restaffnum"));
					String sectionS=StringUtil.scrub((String) pdsql.getObject("resection"));

					Vector rowV = new Vector(1,1);
	    		rowV.addElement(schoolS+sectionS);
	    		rowV.addElement(teaidS);
	    		pd.addRow((Vector) rowV.clone());
					rowV=null;
	    	}//end of while
	 		}//end of if
		}
		catch(Exception e){e.printStackTrace();}
    return(pd);
	}
	/**
	 * Links each active student, tested on the same reference date as getStudent, to the section
	 * ids of their schedule. Rows with an empty section are dropped by the query.
	 */
	public PamsData getStudentEnrollment()
	{
		System.out.println("Getting StudentEnrollment Data...");
		PamsData pd = new PamsData();
		try
		{
			pd.get_HEADER().addElement("Section SIS ID");
			pd.get_HEADER().addElement("SIS ID");

			String sql="SELECT DISTINCT scschool,scsec,scsidno "
							+"FROM schedprd,stu0001 join calendar on (clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10') "
							+"WHERE scdistrict='"+_district+"' AND scyear='"+_year+"'  "
							+"and (scsec is not null and scsec<>'') "
							+"and styear='"+_year+"' and stdistrict='"+_district+"' and stschool=scschool "
							+"and stsidno=scsidno "
							+"and ((stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) "
							+"and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end)))  "
							+"ORDER BY scsidno";
			
			PamsData pdsql = this.getData(_APPNAME,sql,_dlink);
      if (pdsql.getRowCount()>0)
      {
				pdsql.beforeFirst();
				while (pdsql.next())
				{
					String schoolS=StringUtil.scrub((String) pdsql.getObject("scschool"));
					String sectionS=StringUtil.scrub((String) pdsql.getObject("scsec"));
					String sidnoS=StringUtil.scrub((String) pdsql.getObject("scsidno"));
					Vector rowV = new Vector(1,1);
	    		rowV.addElement(schoolS+sectionS);
	    		rowV.addElement(sidnoS);
	    		pd.addRow((Vector) rowV.clone());
					rowV=null;
	    	}//end of while
	 		}//end of if
		}
		catch(Exception e){e.printStackTrace();}
    return(pd);	
	}
	/**
	 * Returns "" for null, and returns empty or blank input trimmed. Otherwise it keeps, in order,
	 * the characters that PCLAsciiCharacterTest accepts with these flags, plus every '.' and '@'.
	 * If filtering throws, the trimmed input is returned.
	 */
	private String validateData(String stringValS)
  {
    String newValS=stringValS;
    try
    {
      newValS=(newValS==null?"":newValS.trim());
      if (!(newValS.equals("") ))
      {

        try
        {

          boolean allownumsBool=true;
          //take out characters that can cause problems
          String newnameS="";
          PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
          for (int c=0; c<newValS.length();c++)
          {
            char nchar=newValS.charAt(c);
            if (atest.testForAsciiValue(nchar,false, allownumsBool,true) || nchar=='.' || nchar=='@')
            {
              newnameS=newnameS+String.valueOf(nchar);
            }
          }
          atest=null;
          newValS=newnameS;
        }
        catch(Exception e1)
        {
          e1.printStackTrace();
        }
      }
    }
    catch(Exception e){e.printStackTrace();}
    return(newValS);

  }
	/**
	 * Passes this export's app name, link, district and the empty school to the inherited
	 * getParameters.
	 */
	public HashMap getExportParameters()
	{
		HashMap hm = getParameters(_APPNAME,_dlink,_district,_school);
		return hm;
	}
}
