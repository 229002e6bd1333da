/*
 * Answers whether a student was enrolled in given programs during a date range, for one district
 * and reference date, and exposes the details of the matching program entry. The constructor
 * derives a year from the date and runs runQuery once. That query keeps a scrollable result set of
 * each student's latest program record open and maps each student id to its row number. Each
 * isInProgram call jumps to that row, scans the numbered program columns and fills the prog*
 * fields that the getters return. The getters therefore reflect only the most recent call, and the
 * connection and result set must stay open for the object's lifetime.
 */
package TalveLio.misc;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class isInProgram {
	
	//HashMap used to store student info from the DB
	//primary key is the sids

	private Date asOfDate = new Date();
	private java.sql.Connection con = null;
	PCLDataLink dlink = null;
	String  district = "";
	/**
	 * Maps a trimmed student id to the 1-based row number of that student's record in rs; only
	 * runQuery fills it.
	 */
	HashMap progMap = new HashMap();
	java.sql.ResultSet rs = null;

	boolean activeOnly = false;
	Date   fromDate    = null;
	Date   toDate      = null;
	/**
	 * Row of the last successful match. It stays 0 until a match occurs and, unlike progName,
	 * later calls do not clear it, which is what getProgram checks.
	 */
	int record = 0;
	
	private String progName = "";
	private String progRefID = "";
	private String progAppID = "";
	private Date   progStartDate = null;
	private Date   progEndDate = null;
	private String progYear = "";
	private String progBeginType = "";
	private String progEndType = "";
	private boolean progServices = false;
	
	String year = "";
	
	public isInProgram (Date asOfDate, java.sql.Connection con, 
					    String district, boolean activeOnly){
		
		this.asOfDate = asOfDate;
		this.con = con;
		this.dlink = new PCLDataLink(con);
		this.district = district;
		this.activeOnly = activeOnly;
		getCurrYear gcy   = new getCurrYear(con);
        year              = gcy.getDate(asOfDate);
		this.runQuery();
		
	}//end Contructor
	
	public boolean isInProgram(String sidno, String progList)
	{
		
		if (sidno != null)
		{
			sidno = sidno.trim();
		}
		
		// Uses the reference date as both ends of the range, so a program matches when it is
		// active on that single day.
		boolean inProgram = this.isInProgram(sidno,progList,asOfDate,asOfDate);
		return inProgram;

	}
	
	public boolean isInProgram(String sidno, String progList, Date fromDate, Date toDate)
	{
		progName = "";
		progStartDate = null;
		progEndDate = null;
		// activeOnly is set true here on every call, so the date overlap check below applies
		// whatever the constructor received.
		this.activeOnly = true;
			
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		if (sidno != null)
		{
			sidno = sidno.trim();
		}
		
		boolean inProgram = false;
		
		
		try {
			
			// A student with no program record returns false, leaving only the fields just reset.
			if (progMap.get(sidno) == null)
			{
				//ret bool
				return false;
			}
			
			int row = ((Integer)progMap.get(sidno)).intValue();
			rs.absolute(row);
			
			// Each record holds up to fourteen program slots, with suffixes 0 through 13, and each
			// slot has its own dates, ids and types.
			for (int i = 0; i < 14; i++)
			{
				String program = StringUtil.scrub(rs.getString("prprograms"+i));
				
				if (!program.equals(""))
				{
					//compare active dates, also
					Date begDate = rs.getDate("prprogrambegdate"+i);
					Date endDate = rs.getDate("prprogramenddate"+i);
					
					// progList is comma-separated, and each token has its quotes stripped and is
					// trimmed, so "'ESL', 'GT'" tests ESL and GT. An empty token matches any
					// program.
					PCLPamsTokenizer pt = new PCLPamsTokenizer(progList,",");
					
					while (pt.hasMoreTokens())                   
					{
						String testProg = pt.nextToken();
						testProg = testProg.replaceAll("'","");
						
						testProg = testProg.trim();
						
						
						
						if (testProg.equals(program) || testProg.equals(""))
						{
							
							if(activeOnly)
							{
								// A missing program date is replaced with the matching range end,
								// so an open-ended program counts as overlapping on that side.
								if (begDate == null)
								{
									begDate = fromDate;
								}
								
								if (endDate == null)
								{
									endDate = toDate;
								}
								
								
								// With from and to both 2020-03-01, a program from 2020-01-01 to
								// 2020-02-15 ends before both and is skipped. A program from
								// 2020-02-01 with no end date is kept.
								long begDateL   = begDate.getTime();
								long endDateL   = endDate.getTime();
								
								
								long fromDateL  = fromDate.getTime();
								long toDateL   = toDate.getTime();
								
								
								//Skip when the program period lies entirely outside the from/to range
								if (begDateL > fromDateL && begDateL > toDateL || 
									endDateL < fromDateL && endDateL < toDateL)
								{
									continue;
								}

								inProgram = true;
								
								// Every matching slot overwrites these fields, so after the loop
								// they describe the last matching slot. The dates are read again
								// from the row, so they can be null even though substitutes were
								// used in the test.
								this.record = row;
								this.progName = program;
								this.progStartDate = rs.getDate("prprogrambegdate"+i);
								this.progEndDate = rs.getDate("prprogramenddate"+i);
								this.progYear = StringUtil.scrub(rs.getString("pryear"));
								this.progRefID = StringUtil.scrub(rs.getString("prrefid"+i));
								this.progAppID = StringUtil.scrub(rs.getString("prappid"+i));
								this.progBeginType = StringUtil.scrub(rs.getString("prprogrambegtype"+i));
								this.progEndType = StringUtil.scrub(rs.getString("prprogramendtype"+i));
								
								try
								{
									// If the services column can't be read, the slot is recorded
									// as having no services.
									progServices = rs.getBoolean("prservices"+i);

								}
								catch (Exception e)
								{
									progServices = false;
									
								}
								
							} //end activeOnly
							else
							{
								inProgram = true;
							}
							
						}
						
					} //end while tokens
					
				} //end if part is in prog
				
			} //end for part program cols
			
			
		}//end try
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		
		return inProgram;
	}
	
	public String getProgram()
	{
		if (this.record == 0)
		{
			return "";
		}
		
		return this.progName;
	}
	
	public String getProgBegType()
	{
		return this.progBeginType;		
	}
	
	public String getProgEndType()
	{
		return this.progEndType;		
	}
	
	public boolean getProgServices()
	{
		return this.progServices;		
	}
	
	public String getProgRefID()
	{
		return this.progRefID;		
	}
	
	public String getProgAppID()
	{
		return this.progAppID;		
	}
	
	public Date getProgramStartDate()
	{
		return this.progStartDate;
	}
	
	public Date getProgramEndDate()
	{
		return this.progEndDate;
	}
	
	public String getProgramYear()
	{
		String year = "";
		
		// When no dates are stored, the record's own pryear is returned unchanged.
		if (this.getProgramStartDate() == null && this.getProgramEndDate() == null)
		{
		   year = this.progYear;
		}
		else
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yy");
			
			String startYear = "";
			String endYear = "";
			
			if (this.getProgramStartDate() != null)
			{
				startYear = sdf.format(this.getProgramStartDate());
			}
			
			if (this.getProgramEndDate() != null)
			{
				endYear      = sdf.format(this.getProgramEndDate());
			}
			
			// Joins the two-digit start year with the following year, wrapping past 99. A start in
			// 2019 gives "1920". A start in 1999 gives 99+1=100, which wraps to 0, is padded to
			// "00" and gives "9900". With only an end date, year stays "".
			if (!startYear.equals(""))
			{
				int startYearI = Integer.parseInt(startYear);
				int endYearI   = startYearI + 1;
				
				if (endYearI >= 100)
				{
					endYearI = endYearI - 100;
				}
				
				endYear = Integer.toString(endYearI);
				
				while (endYear.length() < 2)
				{
				   endYear = "0"+endYear;
				}
				
				year = startYear + endYear;
				
			}
			
		}
		
		return year;
	}
	
	private void runQuery(){
		
		// distinct on (prsidno) keeps the first row for each student under this ordering, which is
		// the highest pryear not above the derived year. pryear1 puts 19 before the first two
		// characters of pryear when the value exceeds 5000, and 20 otherwise; for example "9900"
		// becomes "1999" and "0405" becomes "2004".
		String sql = "select distinct on (prsidno) *, " +
	                 "case when to_number(pryear,'9999') > 5000 " +
	                 "then '19' || substring(pryear,0,3) else " +
	                 "'20' || substring(pryear,0,3) end as pryear1  " +
	                 "from programs  where prdistrict = ? " +
	                 "and pryear is not null " +
	                 "and pryear <= ? and pryear != '' "+
	        		 "order by prsidno, pryear desc, pryear1 desc ";

		try{
			
			// The result set is scroll-insensitive so that isInProgram can later jump to a stored
			// row with absolute(). It is kept in the rs field rather than closed.
			java.sql.PreparedStatement pstmt = this.con.prepareStatement(sql,
					java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
					java.sql.ResultSet.CONCUR_READ_ONLY);
			
			pstmt.setString(1, this.district);
			pstmt.setString(2, year);
			
			rs = pstmt.executeQuery();
			
			
			while (rs.next()){
				
				String sidno = rs.getString("prsidno");
				
				if (sidno != null)
				{
					sidno = sidno.trim();
				}
				
				
				// getRow gives the 1-based position that absolute() accepts. Ids that trim to the
				// same value keep the later row.
				int row   = rs.getRow();
				progMap.put(sidno, row);
				
			}
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
	}//end runQuery
	
	
	private boolean getDebug(){
		
		return true;
	}//end debug
	
}  //end class isInProgram
