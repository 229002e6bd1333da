/*
 * Imports one district's tenure status, reason and dates from a comma-separated file into the
 * pestaff rows for the current contract year. makeCalls dispatches to startCron, which reads the
 * district's import options from weboptions. It then optionally resets every active employee's
 * current-year tenure fields and creates missing current-year rows, copying several values forward
 * from the previous year. Finally it matches each file line to an employee by SSN and updates or
 * inserts that employee's row. The order matters: the previous-year map is built before any
 * inserts, and the SSN map is built after the reset inserts so those new rows already have record
 * numbers. Errors are printed and swallowed, and the returned PamsData is never filled by this
 * code.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.personnel.pePeStaffRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Vector;

public class peTenureImportUpdateLogic
{
	/**
	 * Scrubs the methodCall parameter and runs startCron only when it equals "startCron"; a
	 * missing or different value returns a fresh PamsData. Exceptions raised inside the try are
	 * printed rather than passed to the caller.
	 */
	public PamsData makeCalls(HashMap param,PCLDataLink dlink,secAdd sa) throws Exception
	{
		PamsData pd = new PamsData();
		try
		{
		System.out.println("INSIDE OF peTenureImportUpdateLogic - version:  "+this.getVersion());
		String methodCallS="";
		if(param.containsKey("methodCall"))
		{
			methodCallS= StringUtil.scrub((String)param.get("methodCall"));
		}//if contains methodcall key
		
		if(methodCallS.equals("startCron"))
		{
			pd=startCron(param,dlink,sa);
		}//end method call=startCron
		}catch(Exception e){e.printStackTrace();}
		return pd;
	}//end makeCalls

	/**
	 * Expects param to hold "district" and indlink to be a usable connection. Each stage has its
	 * own try/catch, so a failed stage is printed and later stages still run. Failures at a few
	 * points stop the run: the options lookup, the file open, or the final read loop.
	 */
	private PamsData startCron(HashMap param,PCLDataLink indlink,secAdd sa)
	{
		PamsData cronPD = new PamsData();
		try
		{
			PCLDataLink dlink=indlink;
			secAdd SA=sa;
			if(SA==null)
			{
				// A missing caller identity is replaced by the fixed cron identity from getCronSA.
				SA=getCronSA();
			}//end if sa is null
			String contactyrS="";
			try
			{
				getCurrYear gy=new getCurrYear(dlink.getConnection());
				// The contact year is "20" plus the first two characters of getDate(), so a date
				// string starting "24" gives "2024". If this fails, contactyrS stays blank and the
				// previous-year parse below throws, leaving prevyrHM empty.
				contactyrS="20"+gy.getDate().substring(0,2).trim();
				gy=null;
			}catch(Exception e){e.printStackTrace();}
			String districtS=(String)param.get("district");
			HashMap optsHM=getWebOptionValues(districtS,dlink);//weboptions
			if(optsHM==null){optsHM=new HashMap();}
			// No weboptions rows for this district means nothing is configured, so the run ends
			// before touching the database or the file.
			if(optsHM.isEmpty()){return cronPD;}//do nothing if no options
			
			//need importpath and filename
			String importpathS="";
			String filenameS="";
			// Only the exact scrubbed value "true" enables the reset and row-creation passes;
			// anything else, including a read failure, leaves them off.
			String statustozeroS="false";
			try
			{
				if(optsHM.containsKey("importpath"))
				{
					importpathS=StringUtil.scrub((String)optsHM.get("importpath"));
				}//importpath
			}catch(Exception e){e.printStackTrace();}
			// The path and file name are joined with no separator added, so importpath must end
			// with one, e.g. "/imports/" + "tenure.csv".
			if(importpathS.equals("")){return cronPD;}//no need to continue
			try
			{
				if(optsHM.containsKey("impfilename"))
				{
					filenameS=StringUtil.scrub((String)optsHM.get("impfilename"));
				}//filename
			}catch(Exception e){e.printStackTrace();}
			if(filenameS.equals("")){return cronPD;}//no need to continue
			
			try
			{
				if(optsHM.containsKey("statustozero"))
				{
					statustozeroS=StringUtil.scrub((String)optsHM.get("statustozero"));
				}//if contains key
			}catch(Exception e){statustozeroS="false";e.printStackTrace();}
			// These two values are written into the who and version audit columns of every row
			// this run updates or inserts.
			String whoS="TENIMPORT";
			String versS=getVersion();
			//set all records to zero as needed
			try
			{
				// The reset sets status '00' and clears reason and both dates. It only touches
				// current-year rows of district staff whose peleavedate is null, so rows for
				// departed staff keep their values.
				if(statustozeroS.equals("true"))
				{
					PreparedStatement zPS=dlink.prepareStatement("update pestaff set pschangewhotext=?, "+
							      "pschangedatetimestamp=current_date,pschangeversiontext=?,"+
							      "pstenurestatus='00', pstenurereason=null, pstenureda=null ,pstenuredl=null "+
							      "where schoolyr=? and personalrec in (select recnum from "+
							      "personalinfo where pedistrict=? and peleavedate is null) ",false);
					zPS.setString(1,whoS);
					zPS.setString(2,versS);
					zPS.setString(3,contactyrS);
					zPS.setString(4,districtS);
					zPS.executeUpdate();
					zPS.close();
				}//end if needed to reset the tenure status for all rows
			}catch(Exception e){e.printStackTrace();}	
			
			//open the file for reading
			FileReader fr=new FileReader(importpathS+filenameS);
			BufferedReader br = new java.io.BufferedReader(fr);

			//get expected extension year,pip,unit count,contract type and contract, and minutes from previous contact year
			HashMap prevyrHM=new HashMap();
			try
			{
				// The previous year is the contact year minus one, e.g. "2024" gives "2023". Rows
				// are keyed by personalrec, and expyr is stored one higher, so a previous expyr of
				// 3 is carried forward as 4.
				String prevcontactyrS=String.valueOf(Integer.parseInt(contactyrS)-1);
				String selS="select distinct pestaff.* from pestaff,personalinfo where "+
							"schoolyr=? and personalrec=personalinfo.recnum "+
							"and pedistrict=? ";
				PreparedStatement pPS=dlink.prepareStatement(selS,false);
				pPS.setString(1,prevcontactyrS);
				pPS.setString(2,districtS);
				ResultSet pRS=pPS.executeQuery();
				if(pRS!=null)
				{
					pRS.beforeFirst();
					while(pRS.next())
					{
						String pestaffrecnumS=StringUtil.scrub(pRS.getString("personalrec"));
						pePeStaffRecord pePeStaffRecord1=new pePeStaffRecord();
						pePeStaffRecord1.setExpyr((pRS.getInt("expyr")+1));
						pePeStaffRecord1.setPip(pRS.getInt("pip"));
						pePeStaffRecord1.setTotalsalary(pRS.getInt("totalsalary"));
						pePeStaffRecord1.setEmptype(pRS.getString("emptype"));
						pePeStaffRecord1.setContractday(pRS.getString("contractday"));
						pePeStaffRecord1.setMinute(pRS.getInt("minute"));
						prevyrHM.put(pestaffrecnumS,pePeStaffRecord1);
					}//end while more records
				}//end if rs ok
				try
				{
					if(pRS!=null){pRS.close();pRS=null;}
				}catch(Exception e){e.printStackTrace();}		
			}catch(Exception e){e.printStackTrace();}	
			
			//add pestaff rows where we have active employees without a row for this year
			try
			{
				// Runs only with the reset option on. Each active employee with no current-year
				// row gets a new row with status '00' and null reason and dates.
				if(statustozeroS.equals("true"))
				{
					PreparedStatement noPS=dlink.prepareStatement("select recnum from personalinfo where pedistrict=? and "+
							"peleavedate is null "+
							"and recnum not in (select distinct personalrec from pestaff "+
							"where schoolyr=?)  ",false);
					noPS.setString(1,districtS);
					noPS.setString(2,contactyrS);
					ResultSet noRS=noPS.executeQuery();
					if(noRS!=null)
					{
						noRS.beforeFirst();
						while(noRS.next())
						{
							String pinforecnumS=noRS.getString("recnum");

							int expyrI=0;
							int pipI=0;
							int totsalaryI=0;
							String emptypeS="";
							String contractdayS="";
							int minuteI=0;
							boolean prevfoundBool=false;
							try
							{
								if(prevyrHM.containsKey(pinforecnumS))
								{
									prevfoundBool=true;
									pePeStaffRecord pePeStaffRecord1=(pePeStaffRecord)prevyrHM.get(pinforecnumS);
									expyrI=pePeStaffRecord1.getExpyr();
									pipI=pePeStaffRecord1.getPip();
									totsalaryI=pePeStaffRecord1.getTotalsalary();
									emptypeS=pePeStaffRecord1.getEmptype();
									contractdayS=pePeStaffRecord1.getContractday();
									minuteI=pePeStaffRecord1.getMinute();
								}//end if we found this employee last year
							}catch(Exception e){e.printStackTrace();}	
							
							String updateS="insert into pestaff (personalrec,schoolyr,pscreatewhotext,"+
									  	   "pscreatedatetimestamp,pscreateversiontext,pstenurestatus,"+
									  	   "pstenurereason,pstenureda,pstenuredl";
							// The column list and placeholder list grow together. There are 4
							// bound parameters without a previous-year record and 10 with one,
							// matching the setInt/setString calls below.
							if(prevfoundBool)
							{
								updateS=updateS+",expyr,pip,totalsalary,emptype,contractday,minute";
							}//we found last year
							updateS=updateS+")  values (?,?,?, "+
									  	   "current_date,?,'00', null,null,null ";
							if(prevfoundBool)
							{
								updateS=updateS+",?,?,?,?,?,?";
							}//we found last year
							updateS=updateS+")";
							PreparedStatement iPS=dlink.prepareStatement(updateS,false);
							iPS.setString(1,pinforecnumS);
							iPS.setString(2,contactyrS);
							iPS.setString(3,whoS);
							iPS.setString(4,versS);
							if(prevfoundBool)
							{
								iPS.setInt(5,expyrI);
								iPS.setInt(6,pipI);
								iPS.setInt(7,totsalaryI);
								iPS.setString(8,emptypeS);
								iPS.setString(9,contractdayS);
								iPS.setInt(10,minuteI);
							}//we found last year
							iPS.executeUpdate();
							iPS.close();
							updateS=null;
						}//end while more records
					}//end if rs ok	
					try
					{
						if(noRS!=null){noRS.close();noRS=null;}
					}catch(Exception e){e.printStackTrace();}	
				}//end if needed to reset the tenure status for all rows			
			}catch(Exception e){e.printStackTrace();}	
			
			//gather employee info for lookups into importing resultset
			HashMap empsHM=new HashMap();
			try
			{
				String selS="select distinct personalinfo.recnum as perrecnum,pessn,pestaff.recnum as pesrecnum from personalinfo "+
							" left outer join pestaff on (personalrec=personalinfo.recnum and schoolyr=?) "+
							"where pedistrict=? ";
				PreparedStatement ePS=dlink.prepareStatement(selS,false);
				ePS.setString(1,contactyrS);
				ePS.setString(2,districtS);
				ResultSet pRS=ePS.executeQuery();
				if(pRS!=null)
				{
					pRS.beforeFirst();
					while(pRS.next())
					{
						String ssnS=StringUtil.scrub(pRS.getString("pessn"));
						String perrecnumS=StringUtil.scrub(pRS.getString("perrecnum"));
						String pestaffrecnumS=StringUtil.scrub(pRS.getString("pesrecnum"));

						Vector infoV=new Vector(1,1);
						infoV.addElement(pestaffrecnumS);
						infoV.addElement(perrecnumS);
						
						
						empsHM.put(ssnS,(Vector)infoV.clone());
						infoV=null;
					}//end while more records
				}//end if rs ok
				try
				{
					if(pRS!=null){pRS.close();pRS=null;}
				}catch(Exception e){e.printStackTrace();}		
			}catch(Exception e){e.printStackTrace();}	
			
			//import each line from the import file
			//skip a line first
			try{
			// The first line of the file is a header and is discarded.
			br.readLine();

			}catch(Exception e){e.printStackTrace();}
			PCLPamsTokenizer stok=null;
			String datelineS=br.readLine();

			try{
			while(datelineS!=null)
			{
				try
				{
					// Fields are taken by position: the third is the SSN; the sixth through ninth
					// are status, added date, lost date and reason; the rest are skipped. Quote
					// characters are stripped from each kept field before scrubbing.
					stok=new PCLPamsTokenizer(datelineS,",");
					stok.nextToken();//skip
					stok.nextToken();//skip
					String ssnS=StringUtil.scrub(removeQuotes(stok.nextToken()));
					stok.nextToken();//skip
					stok.nextToken();//skip
					String tstatusS=StringUtil.scrub(removeQuotes(stok.nextToken()));
					String taddeddateS=StringUtil.scrub(removeQuotes(stok.nextToken()));
					String tlostdateS=StringUtil.scrub(removeQuotes(stok.nextToken()));
					String treasonS=StringUtil.scrub(removeQuotes(stok.nextToken()));
			
					if(!tlostdateS.equals(""))
					{
						// A lost date shorter than five characters is taken as a bare year and
						// becomes June 1 of it. For example, "2019" becomes "06/01/2019", which
						// formatDate turns into "2019-06-01".
						if(tlostdateS.length()<5)
						{
							tlostdateS="06/01/"+tlostdateS;
						}
					}//end if tlostdateS is not blank so add dates
					// Dashes are removed from the file's SSN before it is looked up in empsHM.
					ssnS=ssnS.replaceAll("-","");
					//if in data and not blank ssn
					if(!ssnS.equals("") && empsHM.containsKey(ssnS))
					{
						// Single-character codes are left-padded to two digits, e.g. "5" becomes
						// "05", the same width as the '00' reset value.
						if(!tstatusS.equals("") && tstatusS.length()<2)
						{
							tstatusS="0"+tstatusS;
						}
						if(!treasonS.equals("") && treasonS.length()<2)
						{
							treasonS="0"+treasonS;
						}
						taddeddateS=formatDate(taddeddateS);
						tlostdateS=formatDate(tlostdateS);
						//update the database
						Vector infoV=(Vector)empsHM.get(ssnS);
						String pestaffrecnumS=infoV.elementAt(0).toString().trim();
						String pinforecnumS=infoV.elementAt(1).toString().trim();
						infoV=null;

						String upadddateS="";
						if(!taddeddateS.equals(""))
						{
							upadddateS="'"+taddeddateS+"'";
						}
						String uplostdateS="";
						if(!tlostdateS.equals(""))
						{
							uplostdateS="'"+tlostdateS+"'";
						}
						// The quoted date strings only decide below whether a line carries
						// anything to write. The values actually bound come from setDateValue,
						// which writes NULL for a blank formatted date.
						if(taddeddateS.equals("") && !tlostdateS.equals("")){upadddateS="null";}
						if(!taddeddateS.equals("") && tlostdateS.equals("")){uplostdateS="null";}				
						// An existing current-year row is updated in place; otherwise a row is
						// inserted in the else branch.
						if(!pestaffrecnumS.equals(""))
						{
							try
							{
								// A line whose status, reason and both dates are all blank is
								// skipped. Otherwise all four tenure columns are overwritten, so a
								// blank status or reason is stored as an empty string.
								if(!tstatusS.equals("") || !treasonS.equals("") ||
								   !upadddateS.equals("") || !uplostdateS.equals(""))
								{
									if(upadddateS.equals("")){upadddateS="null";}
									if(uplostdateS.equals("")){uplostdateS="null";}
									try
									{
										PreparedStatement uPS=dlink.prepareStatement("update pestaff set pschangewhotext=?, "+
											      "pschangedatetimestamp=current_date,pschangeversiontext=?,"+
											      "pstenurestatus=?, pstenurereason=?, "+
											      "pstenureda=?, pstenuredl=? "+
											      "where recnum = ?",false);
										uPS.setString(1,whoS);
										uPS.setString(2,versS);
										uPS.setString(3,tstatusS);
										uPS.setString(4,treasonS);
										setDateValue(uPS,5,taddeddateS);
										setDateValue(uPS,6,tlostdateS);
										uPS.setString(7,pestaffrecnumS);
										uPS.executeUpdate();
										uPS.close();
									}catch(Exception e){e.printStackTrace();}		

								}//end if we have something to update
						
							}catch(Exception e){e.printStackTrace();}									
						}//end if recnum not blank									
						else
						{
							// This branch handles employees with no current-year row, such as runs
							// with the reset off or staff with a leave date. The insert takes the
							// file's values plus any previous-year carry-forward values: 8
							// parameters without a previous-year record, 14 with one.
							try
							{
								if(!tstatusS.equals("") || !treasonS.equals("") ||
								    !upadddateS.equals("") || !uplostdateS.equals(""))
								{
									if(upadddateS.equals("")){upadddateS="null";}
									if(uplostdateS.equals("")){uplostdateS="null";}

									//add pestaff record
									int expyrI=0;
									int pipI=0;
									int totsalaryI=0;
									String emptypeS="";
									String contractdayS="";
									int minuteI=0;
									
									boolean prevfoundBool=false;
									try
									{
										if(prevyrHM.containsKey(pinforecnumS))
										{
											prevfoundBool=true;
											pePeStaffRecord pePeStaffRecord1=(pePeStaffRecord)prevyrHM.get(pinforecnumS);
											expyrI=pePeStaffRecord1.getExpyr();
											pipI=pePeStaffRecord1.getPip();
											totsalaryI=pePeStaffRecord1.getTotalsalary();
											emptypeS=pePeStaffRecord1.getEmptype();
											contractdayS=pePeStaffRecord1.getContractday();
											minuteI=pePeStaffRecord1.getMinute();
										}//end if we found this employee last year
									}catch(Exception e){e.printStackTrace();}	
									
									String updateS="insert into pestaff (personalrec,schoolyr,pscreatewhotext,"+
					   					     "pscreatedatetimestamp,pscreateversiontext,pstenurestatus,"+
					   					     "pstenurereason,pstenureda,pstenuredl";
									if(prevfoundBool)
									{
										updateS=updateS+",expyr,pip,totalsalary,emptype,contractday,minute";
									}//we found last year
									updateS=updateS+")  values (?,?,?, "+
					   					     "current_date,?,?, "+
					   					     "?, ?,?";
									if(prevfoundBool)
									{
										updateS=updateS+",?,?,?,?,?,?";
									}//we found last year
									updateS=updateS+")";
									PreparedStatement aPS=dlink.prepareStatement(updateS,false);
									aPS.setString(1,pinforecnumS);
									aPS.setString(2,contactyrS);
									aPS.setString(3,whoS);
									aPS.setString(4,versS);
									aPS.setString(5,tstatusS);
									aPS.setString(6,treasonS);
									setDateValue(aPS,7,taddeddateS);
									setDateValue(aPS,8,tlostdateS);
									if(prevfoundBool)
									{
										aPS.setInt(9,expyrI);
										aPS.setInt(10,pipI);
										aPS.setInt(11,totsalaryI);
										aPS.setString(12,emptypeS);
										aPS.setString(13,contractdayS);
										aPS.setInt(14,minuteI);
									}//we found last year
									aPS.executeUpdate();
									aPS.close();
									// Reads back the new row's recnum into slot 0 of this SSN's
									// Vector, so a later line with the same SSN updates this row
									// instead of inserting a second one.
									PreparedStatement rPS=dlink.prepareStatement("select recnum from pestaff where personalrec=? and schoolyr=?",false);
									rPS.setString(1,pinforecnumS);
									rPS.setString(2,contactyrS);
									ResultSet rRS=rPS.executeQuery();
									if(rRS!=null){rRS.beforeFirst();if(rRS.next()){((Vector)empsHM.get(ssnS)).setElementAt(StringUtil.scrub(rRS.getString("recnum")),0);}rRS.close();}
									rPS.close();
								}//end if we have something to insert
							}catch(Exception e){e.printStackTrace();}	
						}//end if recnum blank so add a pestaff record
					}//end if not blank				
				}catch(Exception e){e.printStackTrace();}	
				// The next line is read even when the current one failed to parse, so one bad line
				// does not stop the import.
				stok=null;
				datelineS=br.readLine();
			}//end while more lines			
			}finally{br.close();}
		}catch(Exception e){e.printStackTrace();}	
		return cronPD;
	}//end startCron
	/**
	 * Removes every single quote, backtick and double quote from a token. A null token makes
	 * contains throw; the catch prints it and returns null.
	 */
	private String removeQuotes(String invalS)
	{
		String retvalS=invalS;
		try
		{
			while(retvalS.contains("'")){retvalS=retvalS.replaceAll("'","");}
			while(retvalS.contains("`")){retvalS=retvalS.replaceAll("`","");}
			while(retvalS.contains("\"")){retvalS=retvalS.replaceAll("\"","");}
		}catch(Exception e){e.printStackTrace();}
		return retvalS;
	}//end removequotes
	/**
	 * Binds a SQL NULL of type DATE for a null or blank value, and otherwise binds the text as a
	 * string.
	 */
	private void setDateValue(PreparedStatement ps,int idx,String dateS) throws SQLException
	{
		if(dateS==null || dateS.equals(""))
		{
			ps.setNull(idx,Types.DATE);
		}
		else
		{
			ps.setString(idx,dateS);
		}
	}//end setDateValue
	/**
	 * Converts month/day/year text to year-month-day. Month and day are padded to two digits, and
	 * a three-character part drops its first character, e.g. "012" becomes "12". Only a
	 * 10-character result is rearranged; for example, "6/1/2019" becomes "06/01/2019" and then
	 * "2019-06-01". A two-digit year such as "6/1/19" gives "06/01/19", which is 8 long, so the
	 * result is blank.
	 */
	private String formatDate(String indateS)
	{
		String formdateS=indateS;
		try
		{
			if(!formdateS.equals(""))
			{
				//fix month / day / any format
				if(formdateS.contains("/"))
				{
					PCLPamsTokenizer stok=new PCLPamsTokenizer(formdateS,"/");
					String monthS=stok.nextToken();
					String dayS=stok.nextToken();
					String yearS=stok.nextToken();
					stok=null;
					monthS=monthS==null?"":monthS.trim();
					dayS=dayS==null?"":dayS.trim();
					yearS=yearS==null?"":yearS.trim();
					if(!monthS.equals(""))
					{
						if(monthS.length()<2)
						{
							monthS="0"+monthS;
						}//end if month is one digit
						else if(monthS.length()==3)
						{
							monthS=monthS.substring(1);
						}//elseif month has length of 3
						
					}//end if month is not blank
					if(!dayS.equals(""))
					{
						if(dayS.length()<2)
						{
							dayS="0"+dayS;
						}//end if day is one digit
						else if(dayS.length()==3)
						{
							dayS=dayS.substring(1);
						}//elseif day has length of 3
						
					}//end if day is not blank
					formdateS=monthS+"/"+dayS+"/"+yearS;
				}//end if we have forward slashes
				//now it should be in mysql format
				if(formdateS.length()==10)
				{
					// Positions 6 onward are the year, 0-1 the month, and 3-4 the day.
					formdateS=(formdateS.substring(6)+"-"+formdateS.substring(0,2)+"-"+formdateS.substring(3,5)).trim();
				}//end if date is 10 long
				else
				{
					formdateS="";
				}
				
			}//end if indate not blank
		}catch(Exception e){e.printStackTrace();}
		return formdateS;
	}//end formatdate
	/**
	 * Builds the fixed read-write identity used when makeCalls receives no secAdd; returns null if
	 * construction throws.
	 */
	private secAdd getCronSA()
	{
		try
		{
			secAdd sa=new secAdd();
			sa.setCountry("US");
			sa.setState("LA");
			sa.setUserName("Emp Tenure Import Cron");
			sa.setStaffID("999999");
			sa.setPassType("RW");
			return sa;
		}catch(Exception e){e.printStackTrace();}
		return null;
	}//end getCronSA
	
	/**
	 * Loads the district's options for the 'importemptenure' application as a parameter-to-value
	 * map, with a later duplicate parameter overwriting an earlier one. A query failure returns
	 * whatever was read so far, and startCron treats an empty map as nothing to do.
	 */
	private HashMap getWebOptionValues(String indistS,PCLDataLink dlink)
	{
		HashMap iHM=new HashMap();

		try
		{
			String selS="select distinct woparameter,wovalue from weboptions where woapplication = 'importemptenure' and wodistrict=?";
			PreparedStatement sPS=dlink.prepareStatement(selS,false);
			sPS.setString(1,indistS);
			ResultSet sRS=sPS.executeQuery();//get records
			if(sRS!=null)
			{
				sRS.beforeFirst();
				while(sRS.next())
				{
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
				}//end while getting options
			}//end if rs ok
		}catch(Exception e){e.printStackTrace();}
		return iHM;
	}//end getWebOptionValues
	/**
	 * This constant is printed by makeCalls and written into the version audit column of every row
	 * startCron updates or inserts.
	 */
	public String getVersion()
	{
		return "10.18.16.1 MLM";
	}//end getVersion

}
