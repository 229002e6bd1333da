/*
 * Builds the student account table for a learning-platform import for the constructor's year and
 * district. getData reads three options from a parameter map, one of which is a default mail
 * suffix. When either login flag is on, it loads stored logins keyed by student id and decodes
 * their passwords. It then lists students with no leave date, together with their school names.
 * Each row uses the stored login when one exists and otherwise falls back to values built from the
 * student's names and id. Commas are stripped from every database value.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.security.seEncodeUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class moodleExportLogic extends ExportSystem 
{
	private PCLDataLink _dlink=null;
	private String _APPNAME="moodleexport";
	private String _year="";
	private String _district="";
	/**
	 * Fixed school code handed to getParameters by getExportParameters.
	 */
	private String _school="700";

	public moodleExportLogic()
	{
	}

	public moodleExportLogic(PCLDataLink dlink, String schyear, String district)
	{
		System.out.println("moodleExportLogic vers:  08.26.17.1");
		_dlink=dlink;
		_year=schyear;
		_district=district;
	}
	
	/**
	 * Overloads the inherited three-argument getData, which it calls below to run the student
	 * query. Missing or unreadable options leave the flags false and the suffix empty.
	 */
	public PamsData getData(HashMap paramsHM)
	{
		System.out.println("Getting Moodle Export Data...");
		PamsData pd = new PamsData();
		try
		{
			pd.get_HEADER().addElement("USERNAME");
			pd.get_HEADER().addElement("PASSWORD");
			pd.get_HEADER().addElement("FIRSTNAME");
			pd.get_HEADER().addElement("LASTNAME");
			pd.get_HEADER().addElement("EMAIL");
			pd.get_HEADER().addElement("IDNUMBER");
			pd.get_HEADER().addElement("CITY");
			pd.get_HEADER().addElement("INSTITUTION");
			pd.get_HEADER().addElement("mailformat");
			pd.get_HEADER().addElement("maildisplay");
			boolean usestuloginusernameB=false;
			boolean usestuloginpasswdB=false;
			String defaultStuEmailS="";
			try
			{
				if (paramsHM.containsKey("usestuloginusername"))
					usestuloginusernameB=Boolean.valueOf(StringUtil.scrub((String) paramsHM.get("usestuloginusername")));
			}
			catch(Exception e){e.printStackTrace();}
			try
			{
				if (paramsHM.containsKey("usestuloginpasswd"))
					usestuloginpasswdB=Boolean.valueOf(StringUtil.scrub((String) paramsHM.get("usestuloginpasswd")));
			}
			catch(Exception e){e.printStackTrace();}
			try
			{
				if (paramsHM.containsKey("defstuemail"))
					defaultStuEmailS=StringUtil.scrub((String) paramsHM.get("defstuemail"));
			}
			catch(Exception e){e.printStackTrace();}
			
			HashMap logHM=new HashMap();
			try
			{	
				if (usestuloginusernameB || usestuloginpasswdB)
				{	
					try
					{
						// Fills logHM with student id mapped to username and password, with the
						// password passed through transString in DECODE mode. When a student id
						// appears more than once, the last row read wins.
						ResultSet stuloginRS = _dlink.executeQuery("select distinct slusername,slpassword,slsidno from stulogin where sldistrict= '"+_district+"' ");
	        	if (stuloginRS!=null)
	        	{
							while (stuloginRS.next())
							{
								String slsidnoS=StringUtil.scrub(stuloginRS.getString("slsidno"));
								String slusername=removeCommas(StringUtil.scrub(stuloginRS.getString("slusername")));
								String slpassword=removeCommas(StringUtil.scrub(stuloginRS.getString("slpassword")));
								slpassword=seEncodeUtil.transString(_dlink,slpassword, seEncodeUtil.DECODE);
								Vector infoV = new Vector(1,1);
	    					infoV.addElement(slusername);
	    					infoV.addElement(slpassword);
	    					logHM.put(slsidnoS,(Vector) infoV.clone());
								infoV=null;
							}
						}
						if (stuloginRS!=null){stuloginRS.close();stuloginRS=null;}
					}catch(Exception e){e.printStackTrace();}
				}
			}catch(Exception e){e.printStackTrace();}

			// The left outer join keeps students with no matching sponsor row, so their school
			// name may come back empty.
			String sql="SELECT DISTINCT stfname,stlname,ststuemail,stsidno,stcity,stschool,spname from stu0001 left outer join sponsor on (spyear=styear and spdistrict=stdistrict and spschool=stschool)  WHERE styear='"+_year+"' and stdistrict='"+_district+"' "
					+"and stldate is null ";
			PamsData pdsql = this.getData(_APPNAME,sql,_dlink);
      if (pdsql.getRowCount()>0)
      {
				pdsql.beforeFirst();
				while (pdsql.next())
				{
					String sidnoS=removeCommas(StringUtil.scrub((String) pdsql.getObject("stsidno")));
					String firstnameS=removeCommas(StringUtil.scrub((String) pdsql.getObject("stfname")));
					String lastnameS=removeCommas(StringUtil.scrub((String) pdsql.getObject("stlname")));
					String stuemailS=removeCommas(StringUtil.scrub((String) pdsql.getObject("ststuemail")));
					String cityS=removeCommas(StringUtil.scrub((String) pdsql.getObject("stcity")));
					String schoolnameS=removeCommas(StringUtil.scrub((String) pdsql.getObject("spname")));

					String loginusernameS="";
					String loginpasswdS="";

					try
					{
						try{
							// Both the stored username and the stored password are taken when
							// either flag is on.
							if ((usestuloginusernameB || usestuloginpasswdB))
							{	
								if (logHM.containsKey(sidnoS))
								{
									Vector infoV = (Vector) logHM.get(sidnoS);
									loginusernameS=infoV.elementAt(0).toString();
									loginpasswdS=infoV.elementAt(1).toString();
								}
							}
						}catch(Exception e){e.printStackTrace();}
					}catch(Exception e){e.printStackTrace();}
					
					// The fallback username is the first-name initial, then the last-name initial,
					// then the id. For example Ann Lee with id "12345" gives "AL12345". The
					// fallback password is the id.
					try
					{
						if (loginusernameS.equals(""))
						{
							if (!firstnameS.equals(""))
								loginusernameS=firstnameS.substring(0, 1);
							if (!lastnameS.equals(""))
								loginusernameS=loginusernameS+lastnameS.substring(0, 1);
							loginusernameS=loginusernameS+sidnoS;
						}
					}catch(Exception e){e.printStackTrace();}
					try
					{
						if (loginpasswdS.equals(""))
							loginpasswdS=sidnoS;
					}catch(Exception e){e.printStackTrace();}
				
					// A non-empty default suffix replaces the stored email with the username plus
					// that suffix, for example "AL12345" plus the suffix.
					try
					{
						if (!defaultStuEmailS.equals(""))
							stuemailS=loginusernameS+defaultStuEmailS;
					}catch(Exception e){e.printStackTrace();}
					
					
					Vector rowV = new Vector(1,1);
	    		rowV.addElement(loginusernameS);
					rowV.addElement(loginpasswdS);
	    		rowV.addElement(firstnameS);
					rowV.addElement(lastnameS);
					rowV.addElement(stuemailS);
					rowV.addElement(sidnoS);
					rowV.addElement(cityS);
					rowV.addElement(schoolnameS);
					rowV.addElement("1");
					rowV.addElement("1");
	    		pd.addRow((Vector) rowV.clone());
					rowV=null;
	    	}//end of while
	 		}//end of if
		}
		catch(Exception e){e.printStackTrace();}
    return(pd);
	}
	/**
	 * Adds appendStr after a comma unless the root already contains it as a substring. A blank
	 * root gets it with no comma. For example "a" and "b" give "a,b", and "ab" and "b" stay "ab".
	 */
	private String appendString(String root, String appendStr)
	{
		StringBuilder sb=new StringBuilder(root);
		if (!sb.toString().contains(appendStr))
		{
			if (sb.toString().trim().length()>0)
			{	
				sb.append(",");
				sb.append(appendStr);
			}
			else{
				sb.append(appendStr);
			}	
		}	
		return sb.toString();
	}
	public HashMap getExportParameters()
	{
		HashMap hm = getParameters(_APPNAME,_dlink,_district,_school);
		return hm;
	}
	/**
	 * Returns the full year from getCurrYear, or "" if that lookup throws.
	 */
	private String getFullYear(PCLDataLink dlink)
	{
		String year="";
	  try
	  {
			getCurrYear gcy=new getCurrYear(dlink.getConnection());
			year=gcy.getFullYear();
			gcy=null;
	  }
	  catch(Exception e){e.printStackTrace();}
	return year;	
	}
 /**
  * Removes every comma; for example "Lee, Jr" gives "Lee Jr". A null input makes replaceAll throw,
  * which is caught, and null is returned.
  */
 private String removeCommas(String invalueS)
  {
    String valueS=invalueS;
    try
    {
      valueS=valueS.replaceAll(",","");
    }
    catch(Exception e){e.printStackTrace();}
    return valueS;
  }
	
}
