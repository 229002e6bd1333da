package TalveLio.sched;
import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class scPatternBoardLogic
{

	public boolean getshowCourseFullErrorBool(){
		return true;
	}
	public int getSchedColsStartInt(){
		return 4;
	}

	/**
	 * Records original sections missing from newRS as dropped, only after the first school day.
	 * Errors are printed, never thrown.
	 */
	public void writeToScheduleChange(ResultSet origRS, ResultSet newRS, boolean testExistingBool, String lognameS, String yearS, String districtS, String schnumS,PCLDataLink dlink) throws Exception
	{
		try
		{
			// Defaults to true, so a null lookup still goes on to record changes.
			boolean isafterfirstdayBool = true;
			reMastEditorLogic rlogic = new reMastEditorLogic();
			PamsData tpd = rlogic.isAfterFirstSchoolDayPD(yearS, districtS, schnumS,dlink);
			if(tpd != null){
				// The first cell of the first row is parsed; any text other than "true" (any case)
				// gives false and returns early.
				isafterfirstdayBool = Boolean.parseBoolean(String.valueOf(tpd.getRow(0).elementAt(0).toString()));
			}
			tpd = null;
			if(isafterfirstdayBool){ //if past first day of school
			}
			else{
				return;
			}
			String minutePattern = "mm";
			String hourPattern = "HH";
			String secondPattern = "ss";
			SimpleDateFormat hourFormatter = new SimpleDateFormat(hourPattern);
			SimpleDateFormat minuteFormatter = new SimpleDateFormat(minutePattern);
			SimpleDateFormat secondFormatter = new SimpleDateFormat(secondPattern);
			SimpleDateFormat timeFormatter = new SimpleDateFormat(hourPattern+":"+minutePattern+" "+secondPattern);
			Date hourMinSec = new Date();
			String currtimeS = timeFormatter.format(hourMinSec);
			if(currtimeS == null)
			{
				currtimeS = "";
			}
			currtimeS = currtimeS.trim();
			try
			{
				if(currtimeS.length()>5)
				{
					// Keeps "HH:mm" from "HH:mm ss", e.g. "14:07 32" becomes "14:07".
					currtimeS = currtimeS.substring(0,5);
				}
			}
			catch (Exception ftime)
			{
				ftime.printStackTrace();
			}
			String mycurrdateS = "";
			try
	        {
	            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
	            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	        	sdf.setTimeZone(TimeZone.getDefault());
	            mycurrdateS = sdf.format(cal.getTime());
	        }
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
	        if(mycurrdateS == null)
	        {
	        	mycurrdateS = "";
	        }
	        mycurrdateS = mycurrdateS.trim();
			scSchedprdRecordUtility renderrcu = new scSchedprdRecordUtility();
			//look for original sec in new rec list, if not found, add it to schedchg as a dropped record
			try
			{
				// Both sets need a first row; if newRS is empty, nothing is recorded. first()
				// needs scrollable result sets.
				if(origRS != null && origRS.first() && newRS != null && newRS.first())
				{
					do
					{
						String osectionS = origRS.getString("scsec");
						if(osectionS == null)
						{
							osectionS = "";
						}
						osectionS = osectionS.trim();
						if(osectionS.equals(""))
						{
							// In a do-while, continue goes to origRS.next(), so blank sections are
							// skipped without ending the loop.
							continue;
						}
						//see if s section is in new changes list
						boolean hassectBool = false;
						// newRS is rewound for each original row. When testExistingBool is true,
						// hassectBool stays false and every non-blank original section is copied.
						if(!testExistingBool && newRS != null && newRS.first())
						{
							do
							{
								String nsectionS = newRS.getString("scsec");
								if(nsectionS == null)
								{
									nsectionS = "";
								}
								nsectionS = nsectionS.trim();
								if(nsectionS.equals(osectionS))
								{
									hassectBool = true;
									break;
								}
							}while(newRS.next());
						}
						if(hassectBool) //if yes then do nothing, it is most likely fine
						{
						}
						else //if no, then drop it in schedchg
						{
							//drop the original record
							try
							{
								// A failed copy is printed and the loop moves on to the next
								// record.
								scSchedprdRecordUtility.copyRecord2(dlink,"",lognameS,origRS,"");
							}
							catch (Exception schedchgerr)
							{
								schedchgerr.printStackTrace();
							}
						}
					}while(origRS.next());
				}
			}
			catch (Exception testchange)
			{
				testchange.printStackTrace();
			}
			
			
		}
		catch (Exception writesc)
		{
			writesc.printStackTrace();
		}	
	}
	/**
	 * Returns null on any failure; the caller gets the open ResultSet.
	 */
	private ResultSet getstuscheds(String inyrS, String indistS, String inschS, String insidnoS,PCLDataLink dlink)
	{
		ResultSet returnRS = null;
		try
		{
			String selS = "select * from schedprd where scyear=? and scdistrict=? and scschool=? and scsidno=? ";
			PreparedStatement ps = dlink.prepareStatement(selS, false);
			ps.setString(1, inyrS);
			ps.setString(2, indistS);
			ps.setString(3, inschS);
			ps.setString(4, insidnoS);
			returnRS = ps.executeQuery();
		}
		catch (Exception getstuschedrecs)
		{
			getstuschedrecs.printStackTrace();
		}
		return returnRS;
	}
	
	

	
}
