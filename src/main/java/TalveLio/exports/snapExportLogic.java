/*
 * Exports one row per student of a district's current year to a CSV file whose folder, name,
 * school filter and grade filter come from that district's weboptions rows. makeCalls dispatches
 * to startCron, which loads the options, resolves the year and checks the district, then
 * buildExportData queries student and calendar data, collapses it to one row per student id and
 * hands the rows to exportData, which writes header and rows to disk. Missing options, path, year
 * or district end the run before any file is written.
 */
package TalveLio.exports;

import TalveLio.misc.PCLConvUtils;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class snapExportLogic
{
	/**
	 * Only methodCall "startCron" runs the export; any other value returns an empty PamsData.
	 */
	public PamsData makeCalls(HashMap param,PCLDataLink dlink,secAdd sa)throws Exception
	{
		PamsData pd=new PamsData();
		System.out.println("INSIDE OF snapExportLogic - version:  "+getVersion());
		String methodCallS="";
		if(param.containsKey("methodCall"))
		{
			methodCallS=StringUtil.scrub((String)param.get("methodCall"));
		}
		if(methodCallS.equals("startCron"))
		{
			pd=startCron(param,dlink,sa);
		}
	  	return pd;
	}

////////////////////////////////////////////////////////////////////////
// cron entry point
   	//cron input requires district
   	public PamsData startCron(HashMap inHM, PCLDataLink dlink, secAdd SA)
	{
		// The result carries the single header "error"; after a full run its rows end with the
		// errorS value, which stays empty when the export succeeded.
		PamsData rPD=new PamsData();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("error");
		rPD.set_HEADER((Vector)headV.clone());
		
		String errorS = "";
		try
		{
			String yearS = "";
			String districtS = StringUtil.scrub((String)inHM.get("district"));
			String exportTopathS = "";
			String exportfilenameS = "";
			String stugdlistS = "";
			String schoolnamesS = "";
			
			HashMap optsHM = getWebOptionValues(dlink,districtS);	// String weboptions ==> woparameter, wovalue
			try
			{
				// A district with no snapexport options produces no file and no rows.
				if(optsHM==null || optsHM.isEmpty())
				{
					return rPD;
				}
			}catch(Exception e)	{e.printStackTrace();}
			
			try
			{
				if(optsHM.containsKey("exporttopath"))
				{
					exportTopathS = (String)optsHM.get("exporttopath");
				}
			}catch(Exception e)	
			{
				e.printStackTrace();
				if(SA!=null)
					miscLogFile.logStackTrace(SA.getUserName(),"snapExportLogic.startCron",e.getMessage()+"  Problem getting reading the exporttopath export path from weboptions from the hashmap",e.getStackTrace());
			}
			// exporttopath is required; without it the run stops here.
			if(exportTopathS.equals(""))
			{
				return rPD;
			}

			try
			{
				if(optsHM.containsKey("exportfilename"))
				{
					exportfilenameS = (String)optsHM.get("exportfilename");
				}
			}catch(Exception e)	{e.printStackTrace();}
			if(exportfilenameS.equals(""))
			{
				exportfilenameS = "snapdemo.csv";
			}

			// schoolnames and stugdlist are optional; when non-empty they are passed through
			// StringUtil.formatCSV before buildExportData uses them.
			try
			{
				if(optsHM.containsKey("schoolnames"))
				{
					schoolnamesS = StringUtil.scrub((String)optsHM.get("schoolnames"));
					if(!schoolnamesS.equals(""))
					{
						schoolnamesS = StringUtil.formatCSV(schoolnamesS,false);
					}
				}
			}catch(Exception e)	
			{
				e.printStackTrace();
				if(SA!=null)
					miscLogFile.logStackTrace(SA.getUserName(),"snapExportLogic.startCron",e.getMessage()+"  Problem getting reading the stugdlist export path from weboptions from the hashmap",e.getStackTrace());
			}
			
			try
			{
				if(optsHM.containsKey("stugdlist"))
				{
					stugdlistS = StringUtil.scrub((String)optsHM.get("stugdlist"));
					if(!stugdlistS.equals(""))
					{
						stugdlistS = StringUtil.formatCSV(stugdlistS,false);
					}
				}
			}catch(Exception e)	
			{
				e.printStackTrace();
				if(SA!=null)
					miscLogFile.logStackTrace(SA.getUserName(),"snapExportLogic.startCron",e.getMessage()+"  Problem getting reading the stugdlist export path from weboptions from the hashmap",e.getStackTrace());
			}
			
			try
			{
				// The year comes from getCurrYear on the link's connection and feeds the styear
				// filter.
				getCurrYear gy = new getCurrYear(dlink.getConnection());
				yearS = gy.getDate();
				gy = null;
			}catch(Exception e)
			{
				e.printStackTrace();
				if(SA!=null)
				{
					miscLogFile.logStackTrace(SA.getUserName(),"snapExportLogic.startCron",e.getMessage()+"  Problem getting the current year",e.getStackTrace());		
				}
			}
			
			// Without a year nothing is exported.
			if(yearS.equals(""))
			{
				System.out.println("snapExportLogic - the year value was not generated...can not continue");
				dataV.addElement("snapExportLogic - the year value was not generated...can not continue");
				return rPD;
			}else
			{
				System.out.println("Snap Export ==>  year:  ("+yearS+")");
			}
			
			// An empty district returns rows holding only this message.
			if(districtS.equals(""))
			{
				System.out.println("snapExportLogic->startCron ::: No district value was found...can not continue");
				dataV.addElement("snapExportLogic->startCron ::: No district value was found...can not continue");
				rPD.set_ROWS((Vector)dataV.clone());
				return rPD;
			}else
			{
				System.out.println("Snap Export ==>  district:  ("+districtS+")");
			}
			
			// A failed query or file write in buildExportData is thrown up to here and recorded
			// in errorS.
			buildExportData(dlink,yearS,districtS,exportfilenameS,exportTopathS,SA,schoolnamesS,stugdlistS);
		}catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("snapExportLogic->startCron ::: Problem running the 'Snap Export' cron");
			errorS = e.getMessage()+"  Problem running the 'Snap Export' cron";
			if(SA!=null)
			{
				miscLogFile.logStackTrace(SA.getUserName(),"snapExportLogic.startCron",e.getMessage()+"  Problem running the 'Snap Export' cron",e.getStackTrace());
			}
		}
		
		try
		{
			dataV.addElement(errorS);
			rPD.set_ROWS((Vector)dataV.clone());
		}catch(Exception e)
		{
			e.printStackTrace();
			if(SA!=null)
			{
				miscLogFile.logStackTrace(SA.getUserName(),"snapExportLogic.startCron",e.getMessage()+"  Problem getting storing the export information in the pams data object",e.getStackTrace());
			}
		}
		return rPD;
	}
	
	/**
	 * Builds one row per student id and ends by writing the file; a failed query writes no file,
	 * and a failed query or write is thrown to the caller.
	 */
	private void buildExportData(PCLDataLink dlink,String yearS, String districtS,String expfilenameS,String exppathS,secAdd SA, String schoolnamesS, String stugdlistS)
	{
		Vector dataV = new Vector(1,1);
		Vector headV = new Vector(1,1);
		
		try
		{
			String rowS = "";
			String schnumlistS = "";	// formatted list of school numbers based on "schoolnames" option (if any)
			HashMap schnamesHM = new HashMap();	// school numbers as keys and school names as values
			
			try
			{
				// schoolnames holds entries separated by "^", each "number,name" once backticks
				// and single quotes are stripped; an entry 12,North adds 12 to schnumlistS and
				// maps "12" to "North". An entry without a comma throws on sinfo[1], which ends
				// parsing and keeps only the entries read before it.
				if(!schoolnamesS.equals(""))
				{
					PCLPamsTokenizer etok = new PCLPamsTokenizer(schoolnamesS,"^");
					while(etok.hasMoreTokens())
					{
						rowS = StringUtil.scrub(etok.nextToken());
						rowS = rowS.replaceAll("`","");
						rowS = rowS.replaceAll("\'","");
						String[] sinfo = rowS.split(",");	// 0=schnum;1=schname
						String schnumS = StringUtil.scrub(sinfo[0]);
						String schnameS = StringUtil.scrub(sinfo[1]);
						
						if(!schnumlistS.equals(""))
						{
							schnumlistS+=",";
						}
						schnumlistS+=schnumS;
						schnamesHM.put(schnumS,schnameS);
					}
				}
			}catch(Exception e)	{e.printStackTrace();}
			// The number list is reformatted by StringUtil.formatCSV before being spliced into the
			// IN clause.
			if(!schnumlistS.equals(""))
			{
				schnumlistS = StringUtil.formatCSV(schnumlistS);
			}

			// Header order must match the order values are added to rowV below.
			headV.addElement("Reference ID");
			headV.addElement("Student ID");
			headV.addElement("Status");
			headV.addElement("Last");
			headV.addElement("First");
			headV.addElement("Middle");
			headV.addElement("Grade");
			headV.addElement("School");
			headV.addElement("Teacher");
			headV.addElement("Gender");
			headV.addElement("DOB");
			
			// Status is 'A' when the enrollment date is null or on or before the reference date
			// and the leave date is null or after it, otherwise 'I'; the reference date is the
			// calendar's clstart while today is earlier than it, else today. The calendar join
			// supplies clstart for the student's year, district and school.
			String selS = "select distinct stschool,stsidno,stlname,stfname,stmidname,stgrade,sthomeroom,stgender,stbirthdate,stedate,stldate, "+
								"case when ((stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) "+
								"and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end))) then 'A' else 'I' end as status "+
								"from stu0001,calendar "+
								"where styear=? and stdistrict=? ";
			if(!schnumlistS.equals(""))
			{
				// retain only school numbers that were selected
				selS+="and stschool in ("+schnumlistS+") ";
			}
			if(!stugdlistS.equals(""))
			{
				// retain only grades that were selected
				selS+="and stgrade in ("+stugdlistS+") ";
			}
			selS+="and clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10'  ";
			
			selS+="order by stsidno,stedate desc,stldate desc,status";			// first row per student (latest enrollment) is kept

			PreparedStatement stuPS = dlink.prepareStatement(selS,false);
			stuPS.setString(1,yearS);
			stuPS.setString(2,districtS);
			ResultSet stuRS = stuPS.executeQuery();
			if(stuRS!=null)
			{
				stuRS.beforeFirst();
				// track student ids already exported to skip duplicates
				Vector usedsidnosV = new Vector(1,1);
				PCLConvUtils fdate = new PCLConvUtils();
				
				while(stuRS.next())
				{
					String sidnoS = StringUtil.scrub(stuRS.getString("stsidno"));
					
					// Rows arrive sorted by stsidno, so the first row for each id wins and later
					// ones are skipped; contains scans the ids seen so far linearly.
					if(usedsidnosV.contains(sidnoS))
					{
						continue;
					}
					
					usedsidnosV.addElement(sidnoS);
					
					String statusS = StringUtil.scrub(stuRS.getString("status"));
					String lnameS = StringUtil.scrub(stuRS.getString("stlname"));
					String fnameS = StringUtil.scrub(stuRS.getString("stfname"));
					String mnameS = StringUtil.scrub(stuRS.getString("stmidname"));
					String gdS = StringUtil.scrub(stuRS.getString("stgrade"));
					String schS = StringUtil.scrub(stuRS.getString("stschool"));
					String teacherS = StringUtil.scrub(stuRS.getString("sthomeroom"));
					String genderS = StringUtil.scrub(stuRS.getString("stgender"));
					String bdayS = StringUtil.scrub(stuRS.getString("stbirthdate"));
					try
					{
						// A birth date that fails to convert is left as read.
						if(!bdayS.equals(""))
						{
							bdayS = fdate.formatDate(bdayS,"yyyy-MM-dd");
						}
					}catch(Exception e) {e.printStackTrace();}
					
					String schnameS = "";
					try
					{
						// The School column holds the name from the schoolnames option; with no
						// such option it is empty.
						if(schnamesHM.containsKey(schS))
						{
							schnameS = schnamesHM.get(schS).toString();
						}
					}catch(Exception e)	{e.printStackTrace();}
					
					Vector rowV = new Vector(1,1);
					// The student id fills both Reference ID and Student ID.
					rowV.addElement(sidnoS);
					rowV.addElement(sidnoS);
					rowV.addElement(statusS);
					rowV.addElement(lnameS);
					rowV.addElement(fnameS);
					rowV.addElement(mnameS);
					rowV.addElement(gdS);
					rowV.addElement(schnameS);
					rowV.addElement(teacherS);
					rowV.addElement(genderS);
					rowV.addElement(bdayS);
								
					dataV.add((Vector)rowV.clone());
					rowV = null;
				}
				
				usedsidnosV = null;
				fdate = null;
			}
			try
			{
				if(stuRS!=null)
				{
					stuRS.close();
					stuRS = null;
				}
			}catch(Exception e)	{e.printStackTrace();}
		}catch(Exception e)	{e.printStackTrace(); throw new RuntimeException(e.getMessage(),e);}
		
		try
		{
			// Called unquoted with "\n" line endings; an empty dataV still gives a header-only
			// file.
			exportData(dataV,exppathS,expfilenameS,headV,SA,false,true);
		}catch(Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(),e);
		}
	}

////////////////////////////////////////////////////////////////////////////////////////
// Writes the header and data rows as CSV to disk, optionally quoting each value
private void exportData(Vector edataV,String exportpathS,String exportfilenameS,Vector headV,secAdd SA, boolean addquotesBool, boolean justcrBool)throws Exception
{
    try
    {
		// A null data vector is treated as empty so the header is still written.
		if(edataV==null)
		{
			edataV = new Vector(1,1);
		}
		// The FileWriter opens, creating or truncating, the file first, so createNewFile normally
		// returns false and isFile confirms a regular file exists. Path and name are joined with
		// no separator, so exporttopath must end with one.
		FileWriter myFile = new FileWriter(exportpathS+exportfilenameS);
		File outPut = new File(exportpathS+exportfilenameS);
		outPut.createNewFile();
		if(!outPut.isFile())
		{
 			System.out.println("**************************************************");
    		System.out.println("UNABLE TO EXPORT THE 'Snap Export' DATA, UNABLE TO CREATE OUTPUTFILE");
    		System.out.println("FILENAME WAS:  "+exportpathS+exportfilenameS);
    		System.out.println("**************************************************");
			return;
		}
		PrintWriter pw;
		try
		{
			pw = new PrintWriter(myFile);
		}catch(Exception printWREx)
		{
			System.out.println("**************************************************");
    		System.out.println("UNABLE TO EXPORT THE 'Snap Export' DATA, UNABLE TO WRITE TO OUTPUTFILE");
    		System.out.println("FILENAME WAS:  "+exportpathS+exportfilenameS);
    		System.out.println("**************************************************");
			return;
		}
		//attach field headers to string buffer and print to new file
		try
		{
			// Header names lose commas and double quotes so they cannot split or quote a column.
			StringBuffer outS = new StringBuffer(headV.size());
			for(int hI=0; hI<headV.size(); hI++)
			{
				String headS=StringUtil.scrub(headV.elementAt(hI).toString());
				headS = headS.replaceAll(",","");
				headS = headS.replaceAll("\"","");
				if(addquotesBool)
				{
					headS = "\""+headS+"\"";
				}
				if(hI>0)
				{
					headS = ","+headS;
				}
				outS.append(headS);
			}
			if(!justcrBool)
			{
				outS.append("\r\n");
			}else
			{	// newline only
				outS.append("\n");
			}
			pw.print(outS);
			outS=null;
		}catch(Exception e){e.printStackTrace();}
		//print data rows to the new file
		try
		{
			// A failure part way through stops further rows, yet the file is still closed and the
			// success banner printed.
			for(int eI = 0; eI<edataV.size(); eI++)
			{
				Vector tV = (Vector)edataV.elementAt(eI);
				if(tV==null)
				{
					tV = new Vector(1,1);
				}
				// Empty rows write nothing, not even a line break.
				if(tV.size()>0)
				{
					StringBuffer outS = new StringBuffer(headV.size());
					for(int tI=0; tI<tV.size(); tI++)
					{
						// Values lose double quotes; runs of spaces collapse to one and such a
						// value is also trimmed, so "x  y " becomes "x y".
						String valS = tV.elementAt(tI).toString();
						valS = valS.replaceAll("\"","");
						while(valS.contains("  "))
						{
							valS = valS.replaceAll("  "," ");
							valS = valS.trim();
						}
						if(addquotesBool)
						{
							valS = "\""+valS+"\"";
						}
						if(tI>0)
						{
							valS = ","+valS;
						}
						outS.append(valS);
					}
					if(!justcrBool)
					{
						outS.append("\r\n");
					}else
					{	// newline only
						outS.append("\n");
					}
					pw.print(outS);
					outS=null;
				}
			}
		}catch(Exception e)	{e.printStackTrace();}
		//closing streams and connections
		try
		{
			pw.flush();
			pw.close();
			pw=null;
		}catch(Exception e)	{e.printStackTrace();}
		try
		{
			myFile.close();
			myFile=null;
		}catch(Exception e)	{e.printStackTrace();}
		outPut=null;
		System.out.println("***********************************************************");
    	System.out.println("SUCCESSFULY CREATED Snap Export OUTPUT FILE WITH FOLLOWING NAME:");
    	System.out.println("FILENAME WAS:  "+exportpathS+exportfilenameS);
		System.out.println("***********************************************************");
	}catch(Exception e)	{e.printStackTrace(); throw e;}
}
	
	/**
	 * Loads woparameter to wovalue pairs for the snapexport application and district; a repeated
	 * parameter keeps the last row read, and a query failure returns what was collected so far.
	 */
	private HashMap getWebOptionValues(PCLDataLink dlink, String indistS)
	{
		HashMap iHM = new HashMap();
		try
		{
			String selS = "select distinct woparameter,wovalue from weboptions where woapplication = 'snapexport' and wodistrict=?";
			PreparedStatement sPS = dlink.prepareStatement(selS,false);
				sPS.setString(1,indistS);
			ResultSet sRS = sPS.executeQuery();
			if(sRS!=null)
			{
				sRS.beforeFirst();
				
				while(sRS.next())
				{
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
				}
			}
		}catch(Exception e)	{e.printStackTrace();}
		return iHM;
	}
	
	/**
	 * Maps one exact, case-sensitive name to a fixed code; any other name gives an empty string
	 * and a null name throws.
	 */
	private String getDistrict(String distnameS)
	{
		String distS = "";
		if(distnameS.equals("zachary"))
		{
			distS = "067";
		}
		return distS;
	}
	
	public String getVersion()
	{
		return "07.25.16.1";
	}
}
