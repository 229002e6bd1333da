package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.io.InputStream;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import resource.ResourceManager;

/**
 * Builds the table rows for a custom test score editor and looks up special education exception
 * codes.
 */
public class grCustomTestScoreEditorLogic
{
   /**
    * Builds one header row vector from the given field settings.
    * @return Vector holding the header row values
    */
   private static Vector loadHeaderRow(String typeuuid,String title,int width,String prompt,
												   String tduuid,String fieldformat,String fieldvalue,
												   String fieldcolor)
   {
	   // The order of the elements is the row layout. tduuid appears twice, once prefixed with
	   // "UUID" and once as it is.
	   Vector data = new Vector();
	   data.addElement(typeuuid);
	   data.addElement("UUID"+tduuid);
	   data.addElement(title);
	   data.addElement(width);
	   data.addElement(prompt);
	   data.addElement(tduuid);
	   data.addElement(fieldformat);
	   data.addElement(fieldvalue);
	   data.addElement(fieldcolor);
	   return data;
   }
   
	/**
	 * Loads the details and scores of a single student into a PamsData
	 * object, with the header names taken from headerPD
	 * 
	 * @param headerPD
	 *            PamsData holding the header field definitions
	 * @return PamsData object with student demographics and Scores
	 */
	private static PamsData loadSingle(PCLDataLink dlink, java.util.HashMap param, com.belbetec.PamsDataTypes.Types.secAdd sa, PamsData headerPD)
	{
		PamsData pd = new PamsData();
		String mode = formatData(param.get("mode"), "roster");
		// The eleven fixed student columns come first. The five header vectors are kept parallel,
		// so any change must touch all of them at the same index.
		Vector headername = new Vector(Arrays.asList(new String[]
		{ "stschool", "stsisschool", "stlname", "stfname", "stsidno",
				"ststateid", "stssn", "stbirthdate", "spedexcept", "order",
				"recnum" }));
		Vector headertitle = new Vector(Arrays.asList(new String[]
		{ "stschool", "stsisschool", "stlname", "stfname", "stsidno",
				"ststateid", "stssn", "stbirthdate", "spedexcept", "order",
				"recnum" }));
		Vector headertype = new Vector(Arrays.asList(new String[]
		{ "", "", "", "", "", "", "", "", "", "", "" }));
		Vector headeruuid = new Vector(Arrays.asList(new String[]
		{ "", "", "", "", "", "", "", "", "", "", "" }));
		Vector headerformat = new Vector(Arrays.asList(new String[]
		{ "String", "String", "String", "String", "String", "String", "String",
				"String", "String", "String", "String" }));
		try
		{
			headerPD.beforeFirst();
			while (headerPD.next())
			{
				String name = headerPD.getString("name");
				String title = headerPD.getString("title");
				String uuid = headerPD.getString("tduuid");
				String typeuuid = headerPD.getString("typeuuid");
				String format = headerPD.getString("fieldformat");
				int width =0;
				try{
					width =(Integer)headerPD.getObject("width");
				}catch(NumberFormatException nfe){width =0;}
				// TYPE, COURSE and SECTION fields always get width 1, so they are kept even when
				// their stored width is 0.
				if (name.startsWith("TYPE") || name.startsWith("COURSE")
						|| name.startsWith("SECTION"))
				{
					width = 1;
				}
				// A field with width 0 is left out of every header vector.
				if(width>0){
					headername.addElement(name);
					headertitle.addElement(title);
					headeruuid.addElement(uuid);
					headertype.addElement(typeuuid);
					headerformat.addElement(format);
				}
				
			}
			pd.set_HEADER(headername);
		}
		catch (Exception e)
		{
		}
		PamsData Except = new PamsData();
		isSped sped=null;
		String checkSpedS = "";
		boolean checkSped = true;
		// The sped check is off when "checkSped" is missing or equals "exclude".
		try{checkSpedS=param.get("checkSped").toString(); if(checkSpedS.equals("exclude")){checkSped = false;}}catch(Exception e){checkSped = false;}
		boolean showExceptionality = Boolean.parseBoolean(formatData(param.get("showExceptionality") , "false"));
		studentRecord stuRecord= getStudentRecord(dlink,param,sa);
		String sidno = stuRecord.getStsidno();
		// The isSped lookup is built only when exceptionality is both checked and shown.
		if(checkSped && showExceptionality)
		{
			String districtS = sa.getDistrict();
			String asOfDateS="";
			// A "district" parameter overrides the user's own district.
			try{districtS=param.get("district").toString();}catch(Exception e){districtS = sa.getDistrict();}
			try{asOfDateS=param.get("asOfDate").toString();}catch(Exception e){}
			Except = createSpedExceptionPD(sa);
			// The as-of date defaults to now. It also stays now if asOfDate is not in MM/dd/yyyy
			// form.
			java.util.Date spedDate= new java.util.Date();
			if(!asOfDateS.equals(""))
			{
				java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("MM/dd/yyyy");
				try
				{ spedDate=dateFormat.parse(asOfDateS);}
				catch(Exception e){}
			}
			sped = new isSped(spedDate,dlink.getConnection(),sidno,districtS);
		}else{
			// This clears the flag so buildRow skips the sped lookup whenever exceptionality is
			// not shown.
			checkSped =false;
		}
		
		HashMap sidnoMap = new HashMap();
		java.sql.ResultSet scores = getResultSet(dlink, param, sa,sidnoMap, stuRecord.getStsidno());
		HashMap sCalendar = new HashMap();
		try
		{
			PamsData rowPD = buildRow(dlink, param, sa, mode,checkSped,sped,Except,headername,headertitle,
					headertype,headeruuid,headerformat,stuRecord,sidnoMap,scores,sCalendar,false);
			rowPD.beforeFirst();
			while(rowPD.next()){
				pd.addRow(rowPD.getRow());
			}
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}
		return pd;
	}
	
	/**
	 * This method creates a PamsData object to hold the Sped Exception code and
	 * description translations
	 *
	 * @param sa
	 *            secAdd
	 * @return PamsData
	 */
	private static PamsData createSpedExceptionPD(com.belbetec.PamsDataTypes.Types.secAdd sa)
	{
		PamsData Except = new PamsData();
		Vector Edata = createDataHeaders(new Vector(), "exception", true, sa);
		Vector Ehead = new Vector();
		Ehead.addElement("code");
		Ehead.addElement("descrip");
		Except.set_HEADER(Ehead);
		Except.set_ROWS(Edata);
		return Except;
	}
	/**
	 * This method loads all data out of the manual text files for our local codes
	 * @param head the vector to return
	 * @param ManH the manual that we are working with
	 * @return vector containing data for the select boxes
	 */
	public static Vector createDataHeaders(Vector head,String ManH,boolean descrip,com.belbetec.PamsDataTypes.Types.secAdd add)
	{
		int x=0;
		manReader mr = new manReader();
		Vector temp;
		// Names containing "except" or "sped_" are read from the bundled spedManual.txt, with the
		// "sped_" prefix removed first.
		if(!ManH.contains("except") && !ManH.contains("sped_")){
			temp=mr.getVector(ManH);
		}
		else
		{
			if(ManH.contains("sped_")){ManH=ManH.replace("sped_","");}
			ResourceManager rm = new ResourceManager();
			InputStream infile = rm.getClass().getResourceAsStream("/text/spedManual.txt");
			temp=mr.getVector(ManH, infile);
			try{infile.close();}catch(Exception e){e.printStackTrace();}
		}
		// Each line is split at its first space into a code and a description. Empty lines and
		// lines without a space are skipped. For example, "A1 Some text" gives code "A1" and
		// description "Some text".
		if(descrip==false)
		{
		for(x=0; x<temp.size(); x++)
		{
			String value = StringUtil.scrub((String)temp.elementAt(x));

			if(!value.equals("") && value.contains(" "))
			{
			String partA = value.substring(0,value.indexOf(" ")).trim();
			// Without descriptions, only the code strings are appended.
			head.addElement(partA);
			}
		}
		}else
		{
		try{
			for(x=0;x<temp.size();x++)
				{
				Vector row = new Vector();
				String value = StringUtil.scrub((String)temp.elementAt(x));
				if(!value.equals("") && value.contains(" "))
				{
				String partA = value.substring(0,value.indexOf(" ")).trim();
				String partB = value.substring(value.indexOf(" ")+1).trim();
				row.addElement(partA);
				row.addElement(partB);
				// With descriptions, each entry is a two-element row of code and description. Rows
				// are appended to the caller's vector, and that same vector is returned.
				head.addElement(row);
				}
				}
			}catch(Exception e){e.printStackTrace();miscLogFile.logStackTrace(" ", "stTestingListLogic", e.getMessage(), e.getStackTrace());}
		}
		return head;
	}
	/**
	 * This method returns only the exception code associated with the SPED
	 * Exception code
	 * 
	 * @param Code
	 *            String
	 * @return String
	 */
	private static String returnCode(String Code)
	{
		String temp = "";
		Code = StringUtil.scrub(Code);
		if (!Code.equals(""))
		{
			if (Code.contains(";"))
			{
				// This removes semicolons and keeps only the text before the first "(". For
				// example, "AB(2);" gives "AB". Empty input gives "".
				Code = Code.replaceAll(";", "");
			}
			if (Code.contains("("))
			{
				int stop = Code.indexOf("(");
				temp = Code.substring(0, stop);
			}
			else
			{
				temp = Code;
			}
		}
		temp = StringUtil.scrub(temp);
		return temp;
	}
	/**
	 * This method returns the description of the sped exception associated with
	 * the code passed into this method
	 * 
	 * @param Code
	 *            String
	 * @param ManEntry
	 *            PamsData
	 * @param add
	 *            secAdd
	 * @return String
	 */
	private static String getSpedExceptionDescription(String Code,
			PamsData ManEntry, com.belbetec.PamsDataTypes.Types.secAdd add)
	{
		String descrip = "";
		if (!Code.equals(""))
		{
			try
			{
				// When ManEntry has no rows, the result is "" rather than the code.
				if (ManEntry.first() == true)
				{
					String Tcode;
					ManEntry.beforeFirst();
					while (ManEntry.next())
					{
						Tcode = StringUtil
								.scrub(ManEntry.getString("code"));
						if (Tcode.equals(Code))
						{
							descrip = StringUtil
									.scrub(ManEntry
											.getString("descrip"));
							// Moving to the last row ends the loop, so the first matching code
							// wins.
							ManEntry.last();
						}

					}
					// When no code matches, the code itself is used as the description. The same
					// happens on any error.
					if (descrip.equals(""))
					{
						descrip = Code;
					}
				}
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
				descrip = Code;
			}
		}
		return StringUtil.scrub(descrip);
	}
	/**
	 * Returns the String object of the passed value if not null, or the default
	 * value if null. An empty String is used if both values are null; the
	 * result has special characters removed
	 */
	public static String formatData(Object object, Object sub)
	{
		String value;
		// Precedence is object, then sub, then "". The result is trimmed and scrubbed.
		if (object != null)
		{
			value = object.toString().trim();
		}
		else if (sub != null)
		{
			value = sub.toString().trim();
		}
		else
		{
			value = "";
		}
		return StringUtil.scrub(value);
	}
	
	private static void debugMap(HashMap map,com.belbetec.PamsDataTypes.Types.secAdd sa)
	{
		java.util.Set keySet = map.keySet();
		Iterator iterator = keySet.iterator();

		// Logs every key and value of the map between begin and end markers.
		miscLogFile.log(sa.getUserName(), _Class(), "debugMap() begin");
		while (iterator.hasNext())
		{
			String nextKey = iterator.next().toString();
			Object nextValue = map.get(nextKey);
			miscLogFile.log(sa.getUserName(), _Class(), nextKey + " = "
					+ nextValue);
		}
		miscLogFile.log(sa.getUserName(), _Class(), "debugMap() end");
	}
	
	private static String _Class()
	{
		return "grCustomTestScoreEditorLogic";
	}
	
}
