package TalveLio.sped.importSER;

import TalveLio.misc.PCLDataLink;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * For every Sprof line, adds one specialediep row of record type "SP" per ServP segment, copying
 * name fields from the matching specialed row.
 */
public class seFixServP
{
	
	private boolean TESTING = false;	//Used for testing purposes
	
	private PCLDataLink _DLINK =null;
    private final String _VERSION = "11.02.2017";
	
	private final String _CLASS = "seFixServP";
	
	private String DistrictS = "";	//The district code that you want to use
	
	/**
	 * This is the default constructor for the seFixServP class.
	 * @param filename	The filepath to be used for reading in the RID file.
	 * @param dlink	This is the PCLDataLink that should already have a connection.
	 */
	public seFixServP(String filename, PCLDataLink dlink, String district)
	{
		_DLINK = dlink;
		
		DistrictS = district;
		
		// The run happens inside the constructor, and errors are printed, not thrown.
		startConv(filename);
	}
	
	/**
	 * This is the main method that you actually will be running in this class as of right now.
	 * @param filename
	 */
	private void startConv(String filename)
	{
		try
		{
			String serSql = "insert into specialediep (selname,sefname,semidname,sesuffix,sessn,sestateidnum,sistateuid,sesidno,seservplanplace,seservplandate,seservplantype,serecordtype,sidistrict) "
					+"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			
			PreparedStatement pstmt = _DLINK.prepareStatement(serSql);
			
			String selectSql = "select selname,sefname,semidname,sesuffix,sesidno from specialed where ("
					+ "(sestateuid = ? AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') OR (sestateidnum = ? AND sestateidnum != '')) " 
					+ "and sedistrict = ?";
			
			PreparedStatement pstmtSelect = _DLINK.prepareStatement(selectSql);
			
			// Matches on plan date and student, limited to rows of record type "SP".
			String updateSql = "update specialediep set seservplanplace = ?, seservplantype = ? "
					+"where "
					+ "seservplandate = ? and "
					+"((sistateuid = ? AND sistateuid is not null AND sistateuid != '' "
							+ "AND sistateuid != 'NO GUID') OR (sestateidnum = ? AND sestateidnum != '')) "
					+ "and serecordtype = 'SP'";
			
			PreparedStatement pstmtUpdate = _DLINK.prepareStatement(updateSql);
			
			FileReader fr = new FileReader(filename);
			BufferedReader br = new BufferedReader(fr);
			
			String line = "";
			
			int count = 0;
			
			while((line = br.readLine())!=null)
			{
				++count;
				
				int snumpos;
				
				if(line.contains("Sprof"))
					snumpos = line.indexOf("Sprof")+10;
				else
				{
					System.out.println("Line number: "+count+" was skipped due to the absence of the Sprof tag.");
					continue;
				}
					String StateID = RetrieveStateId(line);
					String SSN = RetrieveSSNId(line);
					
					String DistrictCode = RetrieveStateDistrict(line);
					
					boolean removeAll = true;
					
					// Only for district "029" are existing plans on the same date updated. Every
					// other district inserts each segment unconditionally, so rerunning a file
					// inserts the rows again.
					if(DistrictCode.equals("029"))
					{
						removeAll = false;
					}
			
					int serpos = line.indexOf("ServP");
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd"); //This is the format that the date shows up in the record.
					SimpleDateFormat cdf = new SimpleDateFormat("MM/dd/yyyy");
					
					while(serpos>=0)
					{
						// ServP offsets after the tag are date 8, place 2 and type 2. There is no
						// guard here, unlike the Juris scan: a short segment or a blank or
						// unparseable date ends the whole run.
						String serdate = makeString(line.substring(serpos+5, serpos+13));
						Date servDate = sdf.parse(serdate);
						String servSqlDate = cdf.format(servDate);
						
						String serplc = makeString(line.substring(serpos+13, serpos+15));
						
						String sertype = makeString(line.substring(serpos+15, serpos+17));
						
						System.out.println(SSN+":"+serdate+":"+serplc+":"+sertype+":");
						
						// Resuming one past this tag keeps the same segment from being read twice.
						serpos = line.indexOf("ServP", serpos+1);
						
						// The lookup requires sedistrict to equal the latest Juris district. A
						// line without Juris gives an empty code, which only matches rows with an
						// empty sedistrict. Segments with no match are skipped without output.
						pstmtSelect.clearParameters();
						pstmtSelect.setString(1, StateID);
						pstmtSelect.setString(2, SSN);
						pstmtSelect.setString(3, DistrictCode);
						
						ResultSet rs = pstmtSelect.executeQuery();
						if(rs.next())
						{
							String selname = makeString(rs.getString("selname"));
							String sefname = makeString(rs.getString("sefname"));
							String semidname = makeString(rs.getString("semidname"));
							String sesuffix = makeString(rs.getString("sesuffix"));
							String sesidno = makeString(rs.getString("sesidno"));
							
							//Now that we have the information we need, we can create the new insert statement.
							
							//The following will remove the leading zeros from the place code.
							String newserplcs = null;
							// Drops leading zeros, so "07" becomes "7". A blank place stays null,
							// and a non-numeric place throws and ends the run.
							if(!serplc.trim().equals(""))
							{
								int newserplc = Integer.parseInt(serplc);
								newserplcs = Integer.toString(newserplc);
							}
							
							pstmt.clearParameters();
							pstmt.setString(1, selname);
							pstmt.setString(2, sefname);
							pstmt.setString(3, semidname);
							pstmt.setString(4, sesuffix);
							// The SSN is stored in both sessn and sestateidnum, the same way the
							// lookups compare sestateidnum against the SSN.
							pstmt.setString(5, SSN);
							pstmt.setString(6, SSN);
							pstmt.setString(7, StateID);
							pstmt.setString(8, sesidno);
							pstmt.setString(9, newserplcs);
							pstmt.setDate(10, makeDate(servSqlDate));
							pstmt.setString(11, sertype);
							pstmt.setString(12, "SP");
							pstmt.setString(13, DistrictCode);
							
							if(removeAll)
							{
							System.out.print(pstmt.toString()+"...");
							
							int rows = pstmt.executeUpdate();
							
							System.out.println(rows);
							}
							else
							{
								// With district "029", an existing SP row for this student and
								// date is updated in place instead of inserting another.
								if(DoesThisServPlanRecordExist(DistrictCode,StateID, SSN, servSqlDate))
								{
									String Tempnewserplcs = "";
									if(newserplcs==null)
									{
										Tempnewserplcs = "";
									}
									else
									{
										Tempnewserplcs = newserplcs;
									}
									String TempservSqlDate="";
									if(servSqlDate==null)
									{
										TempservSqlDate = null;
									}
									else
									{
										TempservSqlDate = servSqlDate;
									}
									
									//The student key does exist, so we will simply need to update this record.  Here there is a need for a slightly different sql statement.
									pstmtUpdate.clearParameters();
									// Here a blank place is written as an empty string, while the
									// insert writes null.
									pstmtUpdate.setString(1, Tempnewserplcs);
									pstmtUpdate.setString(2, sertype);
									// The date is bound as MM/dd/yyyy text, the same form the
									// existence check uses.
									pstmtUpdate.setString(3, TempservSqlDate);
									pstmtUpdate.setString(4, StateID);
									pstmtUpdate.setString(5, SSN);
									
									System.out.print(pstmtUpdate.toString()+"...");
									
									int rows = pstmtUpdate.executeUpdate();
									
									System.out.println(rows);
								}
								else
								{
									//The record does not exist, so it can be inserted the way normal.
									System.out.print(pstmt.toString()+"...");
									
									int rows = pstmt.executeUpdate();
									
									System.out.println(rows);
								}
							}
							
						}
					}
				}
			
			fr.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * This method will make a date from a string that is passed into it.
	 * @param date
	 * @return The SQL Date that is made from the string that is provided.  If a date is not able to be retrieved, then this will return null.
	 */
	private java.sql.Date makeDate(String date)
	{
		// Accepts only MM/dd/yyyy. Any failure returns null.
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
			// characters 45 to 54. Returns "" if the line is too short.
			String stateid = "";
			
			try
			{
				int begin = line.indexOf("Sprof");
				begin = begin + 5; //add the 5 for "Sprof" to the front of the first number
				int end = begin +10;
				stateid = makeString(line.substring(begin, end));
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
			// Takes the 9 characters right after the state id. With the tag at index 40, that is
			// characters 55 to 63.
			String stateid = "";
			
			try
			{
				int begin = line.indexOf("Sprof");
				begin = begin + 15; //add the 5 for "Sprof" + 10 for each number in the StateID to the front of the first number
				int end = begin + 9; //since SSN has 9 digits, this will +9
				stateid = makeString(line.substring(begin, end));
			}
			catch(Exception e)
			{
				System.out.println("Error trying to get the SSN ID: "+line);
				e.printStackTrace();
			}
			
			return stateid;
		}
		
		/**
		 * This method finds the most recent district code.  It will check the entire line anywhere
		 * that there is a Juris tag and then keep track of the latest Juris date so that the 
		 * correct district can be used
		 * @param line
		 * @return the district code of the most recent Juris entry, or an empty string
		 */
		private String RetrieveStateDistrict(String line)
		{
			// Juris offsets are district 3, then start date 8 and end date 8. The start date
			// decides, and on ties the earlier segment is kept. A short segment or bad date stops
			// the scan and returns the district found so far.
			String stateDist = "";
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Date tempDate = new Date();
			Date holdDate = new Date();
			try
			{
				int begin = line.indexOf("Juris");
				int end = 0;
				
				String jdis = "";
				String jstart = "";
				String jend = "";
				
				String holdstart = "19000101";
				
				holdDate = sdf.parse(holdstart);
				
				if(begin<0)
				{
					return stateDist;
				}
				else
				{
					// The loop runs only while the tag is past index 0, so a line beginning with
					// "Juris" yields an empty district.
					while(begin>0)
					{
						begin = begin + 5; //add the five for the length of the token "Juris"
						end = begin + 3;
						jdis = line.substring(begin, end);
						
						begin = end;
						end = begin + 8;
						
						jstart = line.substring(begin, end);
						
						begin = end;
						end = begin + 8;
						
						jend = line.substring(begin, end);
							
						//Now that we have the start and end dates for the Juris piece of information, we are ready to do compare them against the holding date.
						
						tempDate = sdf.parse(jstart);
							
						if(tempDate.after(holdDate))
						{
							holdDate = tempDate;
							stateDist = jdis;
						}
						
						// begin sits at the end date field, so the search starts past the current
						// tag.
						begin = line.indexOf("Juris",begin+1);
					}
				}
				
			}
			catch(Exception e)
			{
				System.out.println("Error trying to get the State District: "+line);	
				e.printStackTrace();
			}
			
			return stateDist;
		}
		
		  
		
		
		/**
		 * Checks whether a service plan record already exists for the student on the given plan date.
		 * @param District
		 * @param StateID
		 * @param StateSSNID
		 * @param PlanDate
		 * @return true if a matching service plan record was found
		 */
		private boolean DoesThisServPlanRecordExist(String District, String StateID, String StateSSNID, String PlanDate)
		{
			// A PlanDate of "null" or empty switches the filter to a null plan date. Any SQL error
			// is printed and reported as not found, which leads the caller to insert.
			boolean FoundRecord = false;
			
			try
			{
				String Checks = "";
				boolean hasDate = false;
				if((!PlanDate.equals("null")) && (!PlanDate.equals("")))
				{
					Checks = "seservplandate = ? ";
					hasDate = true;
				}
				else
					Checks = "seservplandate is null ";
				
				String query = "select seservplandate from specialediep where "
						+ Checks+" and "
						+ "((sistateuid = ? "
						+ "AND sistateuid is not null "
						+ "AND sistateuid != '' "
						+ "AND sistateuid != 'NO GUID') OR (sestateidnum = ? AND sestateidnum != '')) "
						+"and serecordtype = 'SP'";
				
				PreparedStatement checkStmt = _DLINK.prepareStatement(query);
				// Parameter positions shift by one when the date filter has no placeholder.
				int param = 1;
				if(hasDate)
					checkStmt.setString(param++, PlanDate);
				checkStmt.setString(param++, StateID);
				checkStmt.setString(param, StateSSNID);
				
				ResultSet stuRs = checkStmt.executeQuery();
				
				if(stuRs.next())
				{
					FoundRecord = true;
				}
				stuRs.close();
				checkStmt.close();
				
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			return FoundRecord;
		}
		
		private String makeString(String temp)
		{
			if(temp == null)
				temp = "";
			else
				temp = temp.trim();
			return temp;
		}
		
	}
