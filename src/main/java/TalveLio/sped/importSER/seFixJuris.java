package TalveLio.sped.importSER;

import TalveLio.misc.PCLDataLink;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Applies a record file to specialed. For every line with an Sprof segment, the latest Juris entry
 * sets school, district and jurisdiction begin date on one matching row, and the latest SpEdA
 * entry sets program exit date and code on that row.
 */
public class seFixJuris
{

	private boolean TESTING = false;	//Used for testing purposes

	private PCLDataLink _DLINK =null;
    private final String _VERSION = "11.02.2017";

	private final String _CLASS = "seFixJuris";

	private String DistrictS = "";	//The district code that you want to use

	/**
	 * This is the default constructor for the seFixJuris class.
	 * @param filename	The filepath to be used for reading in the RID file.
	 * @param dlink	This is the PCLDataLink that should already have a connection.
	 */
	public seFixJuris(String filename, PCLDataLink dlink, String district)
	{
		_DLINK = dlink;
		
		DistrictS = district;
		
		// The whole run happens inside the constructor. Errors are printed, not thrown, so the
		// caller cannot tell whether every line was applied.
		startConv(filename);
	}

	
	/**
	 * This is the main method that you actually will be running in this class as of right now.
	 * @param filename
	 */
	private void startConv(String filename)
	{
		System.out.println(" Start of seFixJuris v."+_VERSION+" at "+new java.util.Date());
		
		String updateJurisSql = "update specialed set seschool = ?, sejurisbegindate = ?, sejurisenddate = ?, sedistrict = ? where recnum = ?";
		
		String updateSpedActSql = "update specialed set seprogexitdate = ?, sespprogexitcode = ? where recnum = ?";
		
		// A real state uid matches on sestateuid; otherwise the SSN from the line is compared with
		// sestateidnum. Descending serefernum puts the highest reference number first.
		String selectSql = "select recnum from specialed where ((sestateuid = ? AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') OR (sestateidnum = ? AND sestateidnum != '')) " 
				+ "order by serefernum desc";
		
		try
		{
		    // The file carries yyyyMMdd dates; cdf renders them as MM/dd/yyyy, the only form
		    // makeDate accepts.
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		    SimpleDateFormat cdf = new SimpleDateFormat("MM/dd/yyyy");
		    SimpleDateFormat splDF = new SimpleDateFormat("yyyy-MM-dd");
		    
		    PreparedStatement pstmtJuris = _DLINK.prepareStatement(updateJurisSql);
		    pstmtJuris.clearParameters();
		    
		    PreparedStatement pstmtSpedAct = _DLINK.prepareStatement(updateSpedActSql);
		    pstmtSpedAct.clearParameters();
		    
		    PreparedStatement pstmtSelect = _DLINK.prepareStatement(selectSql);
			
			FileReader fr = new FileReader(filename);
			BufferedReader br = new BufferedReader(fr);
			
			String line = "";
			
			int count = 0;
			
			while((line = br.readLine())!=null)
			{
				++count;
				
				pstmtJuris.clearParameters();
				pstmtSpedAct.clearParameters();

				int temp = line.indexOf("Sprof");
				if(!line.contains("Sprof"))
				{
					System.out.println("Line number: "+count+" was skipped due to the absence of the Sprof tag.");
					continue;
				}
				
					String StateID = RetrieveStateId(line);
					String SSN = RetrieveSSNId(line);
					
					System.out.print("snum = "+SSN+" ");
					
					int jurpos = line.indexOf("Juris");
					Date tempDate = new Date();
					Date holdDate = new Date();
					// Only Juris entries starting later than 1900-01-01 are taken. If there are
					// none, site and district stay empty and the begin date written is 1900-01-01.
					String holdstart = "19000101";
					holdDate = sdf.parse(holdstart);
					String holdsiteid = "";
					String holdDistrict = "";
					
					while(jurpos>=0)
					{
						String jdis = "";
						String jstart = "";
						String jend = "";
						String lea = "";
						String idnum = "";
						String siteid ="";
						
						try
						{
							// Offsets after the five-letter tag are district 3, start 8, end 8,
							// lea 3, idnum 6 and site 6, so a full segment spans 39 characters. A
							// segment cut off by the end of the line stops the scan, and earlier
							// segments still count.
							jdis = line.substring(jurpos+5, jurpos+8);
							jstart = line.substring(jurpos+8, jurpos+16);
							jend = line.substring(jurpos+16, jurpos+24);
							lea = line.substring(jurpos+24, jurpos+27);
							idnum = line.substring(jurpos+27, jurpos+33);
							siteid = line.substring(jurpos+33, jurpos+39);
						}
						catch(Exception e)
						{
							jurpos = -1;
							break;
						}
						
						System.out.print("Juris: "+siteid+":"+jstart+":"+jend);
						
						// Searching from one past the tag keeps the same tag from being found
						// again.
						jurpos = line.indexOf("Juris", jurpos + 1);
						
						// An unparseable start date throws to the outer catch, which ends the
						// whole run, not just this line.
						tempDate = sdf.parse(jstart);
						
						// The test is strictly later, so on equal start dates the first segment in
						// the line wins.
						if(tempDate.after(holdDate))
						{
							System.out.print("*");
							holdDate = tempDate;
							holdsiteid = siteid;
							holdDistrict = jdis;
						}
						
					}
					
					
					
					System.out.print("  SpEdA   ");
					
					//This will now run through all of the SpedAct records to find the one with the most recent entrance date.
					//Once this is found, the most recent entry date will be used for the specialed record which in turn will
					//affect the exit code date.
					int actPos = line.indexOf("SpEdA");
					String start = "";
					String end = "";
					String code = "";
					
					Date holdStartDate = null;
					Date holdEndDate = null;
					
					holdStartDate = sdf.parse(holdstart);
					
					String holdReasonCode = "";
					
					while(actPos>=0)
					{
						try
						{
							// SpEdA offsets after the tag are start 8, end 8 and exit code 2, all
							// trimmed, so a blank end date arrives as an empty string. A blank
							// start date fails to parse and ends the run.
							start = scrub(line.substring(actPos+5, actPos+13));
							end = scrub(line.substring(actPos+13, actPos+21));
							code = scrub(line.substring(actPos+21, actPos+23));
						}
						catch(Exception e)
						{
							jurpos = -1;
							break;
						}
						System.out.print("SpedAct: "+start+":"+end+":"+code);
						actPos = line.indexOf("SpEdA", actPos + 1);
						
						tempDate = sdf.parse(start);
						
						if(tempDate.after(holdStartDate))
						{
							System.out.print("*");
							holdStartDate = tempDate;
							
							// A blank end date marks the activity as still open.
							if(end.equals(""))
							{
								holdEndDate = null;
							}
							else
							{
								holdEndDate = sdf.parse(end);
							}
							holdReasonCode = code;
						}
					}
					
					pstmtSelect.clearParameters();
					pstmtSelect.setString(1, StateID);
					pstmtSelect.setString(2, SSN);
					
					ResultSet rs = pstmtSelect.executeQuery();
					// Only the first row, the one with the highest serefernum, is changed. A line
					// with no match writes nothing.
					if(rs.next())
					{
						//There is a matching SpEd record here.  First update the juris info and then the SpedAct info.
						int recnum = rs.getInt("recnum");
						System.out.print("  Using: "+splDF.format(holdDate));
						
						String updatejurisql = "update specialed set seschool = '"+holdsiteid+"', sejurisbegindate = '"+splDF.format(holdDate)+"', sejurisenddate = null, sedistrict = '"+holdDistrict+"' "
								+ "where recnum = '"+recnum+"'";
						
						pstmtJuris.setString(1, holdsiteid);
						// Going through MM/dd/yyyy yields a java.sql.Date at local midnight of the
						// chosen start day.
						pstmtJuris.setDate(2, makeDate(cdf.format(holdDate)));
						pstmtJuris.setDate(3, null);
						pstmtJuris.setString(4, holdDistrict);
						pstmtJuris.setInt(5, recnum);
						
						System.out.println();
						System.out.print(pstmtJuris.toString());

						int rows = pstmtJuris.executeUpdate();
						
						System.out.println("Jurisdiction update: "+rows);
						
						String updatespedactsql = "update specialed set seprogexitdate = ?, sespprogexitcode = ? where recnum = ?";
						
						//This checks whether there is an end date.  If not, then this will 
						//still go through and we need to set all parameters to null.
						if(holdEndDate==null)
						{
							//This means that this is an active student and there should be no end date or reason code.
							pstmtSpedAct.setDate(1, null);
							pstmtSpedAct.setObject(2, null);
							
							updatespedactsql = "update specialed set seprogexitdate = null, sespprogexitcode = null where recnum = '"+recnum+"'";
						}
						else
						{
							pstmtSpedAct.setDate(1, makeDate(cdf.format(holdEndDate)));
							int test = 0;
							// A blank or non-numeric exit code throws here and ends the run, after
							// this line's jurisdiction update has already executed.
							holdReasonCode = scrub(holdReasonCode);
							test  = Integer.parseInt(holdReasonCode);
							pstmtSpedAct.setInt(2, test);
							
							updatespedactsql = "update specialed set seprogexitdate = '"+splDF.format(holdEndDate)+"', sespprogexitcode = '"+holdReasonCode+"' "
							+"where recnum = '"+recnum+"'";
						}

						pstmtSpedAct.setInt(3, recnum);
						
						System.out.print(pstmtSpedAct.toString());
						
						rows = pstmtSpedAct.executeUpdate();
						
						
						System.out.println("Sped Activity update: "+rows);
						
						System.out.println();
					}
					else
					{
						System.out.println("NO SPECIAL ED MATCH FOUND!!!!!!!");
						
					}
					
				}
			
			fr.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		System.out.println(" End of seFixJuris v."+_VERSION+" at "+new java.util.Date());
	}
	
	/**
	 * This method will make a date from a string that is passed into it.
	 * @param date
	 * @return The SQL Date that is made from the string that is provided.  If a date is not able to be retrieved, then this will return null.
	 */
	private java.sql.Date makeDate(String date)
	{
		// Accepts only MM/dd/yyyy. Any parse failure, including null input, returns null.
		java.sql.Date fixD = null;
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			fixD = new java.sql.Date(sdf.parse(date).getTime());
		}
		catch(Exception e)
		{
			
		}
		
		return fixD;
	}
	
	//The methods below will simply take information from the record and return the value that is needed
	  
		/**
		 * simply returns the StateID contained in the provided parameter
		 * @return the stateid that is being searched for
		 * @param line	the string representation of the record
		 */
		private String RetrieveStateId(String line)
		{
			// Takes the 10 characters after "Sprof", trimmed. With the tag at index 40, that is
			// characters 45 to 54. A line that is too short prints the error and returns an empty
			// string.
			String stateid = "";
			
			try
			{
				int begin = line.indexOf("Sprof");
				begin = begin + 5; //add the 5 for "Sprof" to the front of the first number
				int end = begin +10;
				stateid = scrub(line.substring(begin, end));
			}
			catch(Exception e)
			{
				System.out.println("Error trying to get the State ID: "+line);	
				e.printStackTrace();
			}
			
			return stateid;
		}
		
		/**
		 * simply returns the SSN contained in the provided parameter
		 * @return the social security number that we are looking for
		 * @param line
		 */
		private String RetrieveSSNId(String line)
		{
			// The SSN follows the state id: 9 characters starting 15 after the tag. With the tag
			// at index 40, that is characters 55 to 63.
			String stateid = "";
			
			try
			{
				int begin = line.indexOf("Sprof");
				begin = begin + 15; //add the 5 for "Sprof" + 10 for each number in the StateID to the front of the first number
				int end = begin + 9; //since SSN has 9 digits, this will +9
				stateid = scrub(line.substring(begin, end));
			}
			catch(Exception e)
			{
				System.out.println("Error trying to get the SSN ID: "+line);
				e.printStackTrace();
			}
			
			return stateid;
		}
		
		/**
		 * Trims the given string, treating null as an empty string.
		 * @param s
		 * @return the trimmed string
		 */
		private String scrub(String s)
		{
			String temp = s;
			
			if(temp == null)
				temp = "";
			temp = temp.trim();
			
			return temp;
		}
		
	}
