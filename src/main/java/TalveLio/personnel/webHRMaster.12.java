package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Vector;

public class webHRMaster
{
	/** Inserts the teaching certificates of TList that are not yet in the certificate history HList.
	 * 
	 * @param Con The database connection
	 * @param params The parameters: permissions, EmpRec, TList and HList
	 * @return result A single row with the result and message of the download
	 */
	public static PamsData DownloadTeach(Connection Con, HashMap params, secAdd sa)
	{
		PamsData result=new PamsData();
		// Always true, so every match and every SQL statement is logged.
		boolean DebugDownload = true;
		Vector rowV=new Vector(1,1);
 		Vector dataV=new Vector(1,1);	
	    Vector headerV=new Vector(1,1);
	    headerV.addElement("result");
	    headerV.addElement("message");
	    int cCount = 0;
		String certType="",certno="",certarea="",certSuff="",certIssue="";
		String validFrom="",certTo="";
	    String permissions=StringUtil.scrub(params.get("permissions").toString());
	    // Any value other than "RW" rejects the request without touching the database.
	    if(permissions.equals("RW"))
	    {
	    	//now proceed.
		    PCLDataLink dlink=new PCLDataLink(Con);
			String sql="";
			String exceptionError="",warnmessage="",errmessage="";
			boolean goodSave=true;

			String _recnum = (StringUtil.scrub(params.get("EmpRec").toString()));
			
			PamsData TList = (PamsData) params.get("TList");		// teaching cert
			PamsData HList = (PamsData) params.get("HList");		// certhistory.
			boolean foundCert = false;
			boolean foundArea = false;
			String temp = "",histType="",histNo="",histArea="";
			
			//loop through and check if each new record exists in the cert history. If it does not, insert it.
			try
			{
				miscLogFile.log(sa.getUserName(),"webHRMaster", "DownloadTeach(): now starting the loop to check if the record needs to be downloaded");	
				// An empty TList inserts nothing and still reports success with a count of 0.
				if(TList.first())
				{
					do
					{
						temp = StringUtil.scrub(TList.getString("certificate"));
						certarea = StringUtil.scrub(TList.getString("certarea"));
						certIssue = StringUtil.scrub(TList.getString("issuedate"));
						validFrom = StringUtil.scrub(TList.getString("validfrom"));
						certTo = StringUtil.scrub(TList.getString("validdate"));
						
						// With no blank, indexOf returns -1 and substring throws, so certType
						// becomes empty and this certificate cannot match any history row.
						try {certType = (temp.substring(0,temp.indexOf(" "))).trim();}		//from 0 up to the blank space.
						catch(StringIndexOutOfBoundsException se) {certType = "";}
						catch(Exception e) {miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(),e.getStackTrace());}
						
						// Takes the text from the first blank up to index 10, so "AB 1234567 X"
						// gives "1234567". A certificate with no blank, or one shorter than 10
						// characters, throws here and leaves certno empty, which skips the
						// full-certificate insert.
						try {certno = (temp.substring(temp.indexOf(" "),10)).trim();}	//from the blank space up to index 10
						catch(StringIndexOutOfBoundsException se) {certno = "";}
						catch(Exception e) {miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(),e.getStackTrace());}
						
						// With "AB 1234567 X" this yields "X". Text shorter than 11 characters
						// throws and leaves the suffix empty.
						try {certSuff = (temp.substring(11)).trim();}						//from index 11 until the end
						catch(StringIndexOutOfBoundsException se) {certSuff = "";}
						catch(Exception e) {miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(),e.getStackTrace());}
						
						// check the HList against the certtype and certno, and against the certarea.
						histType="";
						histNo="";
						histArea="";
						if(HList.first())
						{
							do
							{
								// Reset for each history row, so after the loop a flag is true
								// only if the scan stopped on a matching row.
								foundCert = false;
								foundArea = false;
								
								histType = StringUtil.scrub(HList.getString("certtype"));
								histNo = StringUtil.scrub(HList.getString("certno"));
								histArea = StringUtil.scrub(HList.getString("certarea"));
								histArea = (histArea == null ? "" : histArea.trim());
								
								// An empty type or number never counts as a match, so area-only
								// history rows, stored with empty certtype and certno, never pass
								// this test.
								if( (certno.equals(histNo)) && (!certno.equals("")) && (certType.equals(histType)) && (!certType.equals("")) )
								{
									foundCert = true;
									if(DebugDownload) miscLogFile.log(sa.getUserName(),"webHRMaster", "<FOUND MATCH Cert>");
									break;
								}
								else
								{
									// This is a substring test, not equality. An empty certarea is
									// excluded because every string contains the empty string.
									if( (histArea.contains(certarea)) && (!certarea.equals("")) )
									{
										foundArea = true;
										if(DebugDownload) miscLogFile.log(sa.getUserName(),"webHRMaster", "<FOUND MATCH Area>");
										break;
									}
								}								
							}while(HList.next());
						}					    
						
						//we take care of the insertion of the new record.
						if( (!foundCert) && (!certno.equals("")) )
						{
							//it's safe to insert it cos we found nothing that matches it.
							
							sql = "INSERT INTO pecerthis (ref,certtype,certno,certsuffix,certarea,issuedate," 
                                + "validfrom,validdate) values(?,?,?,?,?,?,?,?)";
							
							try
							{
								if(DebugDownload) miscLogFile.log(sa.getUserName(),"webHRMaster", "DownloadTeach(): "+ sql);
								PreparedStatement ps = Con.prepareStatement(sql);
								try
								{
									ps.setString(1, _recnum);
									ps.setString(2, certType);
									ps.setString(3, certno);
									ps.setString(4, certSuff);
									ps.setString(5, certarea);
									// Empty dates are bound as SQL NULL rather than as empty
									// strings.
									ps.setString(6, certIssue.equals("") ? null : certIssue);
									ps.setString(7, validFrom.equals("") ? null : validFrom);
									ps.setString(8, certTo.equals("") ? null : certTo);
									ps.executeUpdate();
								}
								finally
								{
									ps.close();
								}
								// Counts only inserts that succeeded. A failed insert clears
								// goodSave, but the loop goes on with the next certificate.
								cCount = cCount + 1;
							}
							catch(Exception e)
							{
								goodSave = false;
								miscLogFile.log(sa.getUserName(),"webHRMaster", "DownloadTeach(): " + "<INSERT CERT> "+ sql);
								miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", e.getMessage(),e.getStackTrace());
							}
						}
						else
						{
							//no certificate to insert, so fall back to matching on the area.
							if(!foundArea)
							{
								//then we can safely insert this.
								if( !certarea.equals("") )
								{
									// Area-only rows leave certtype, certno and certsuffix empty
									// and store no validity dates.
									sql = "INSERT INTO pecerthis "
									    + "(ref,issuedate,certarea,certtype,certno,certsuffix) values(?,?,?,'','','')";
									
									try
									{
										if(DebugDownload) miscLogFile.log(sa.getUserName(),"webHRMaster", "DownloadTeach(): "+ sql);
										PreparedStatement ps = Con.prepareStatement(sql);
										try
										{
											ps.setString(1, _recnum);
											ps.setString(2, certIssue.equals("") ? null : certIssue);
											ps.setString(3, certarea);
											ps.executeUpdate();
										}
										finally
										{
											ps.close();
										}
										cCount = cCount + 1;
									}
									catch(Exception e)
									{
										goodSave = false;
										miscLogFile.log(sa.getUserName(),"webHRMaster", "DownloadTeach(): " + "<INSERT AREA> "+ sql);
										miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", e.getMessage(),e.getStackTrace());
									}
								}
							}
						}
					}while(TList.next());
				}	
			}
			catch(Exception exception)
			{
				goodSave=false;
				exceptionError=exceptionError + " e002622 " + exception.getMessage()+ "<BR>";
				miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", exception.getMessage(),exception.getStackTrace());
			}
	
			if(goodSave)
			{
				// The message is the insert count followed by the code, so two inserts give "2
				// m001317". Any outer exception text comes first.
				exceptionError = exceptionError + cCount + " m001317";  //just use this simple soln.
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			}
			else
			{
				exceptionError = exceptionError + cCount + " m001317";
				rowV.addElement("failed");
				rowV.addElement("e002353 "+exceptionError);
			}
			miscLogFile.log(sa.getUserName(),"webHRMaster", "DownloadTeach(): Test message output: " + exceptionError);
	    }	
	    else {
	        rowV.addElement("failed");
	        rowV.addElement("e002623 e002624 "+permissions);
	    }
	    
	    dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;		
	}
	
	public static PamsData tempSaveNameData(Connection Con, HashMap params, secAdd sa)
	{
		PamsData result = new PamsData();
		Vector rowV=new Vector(1,1);
 		Vector dataV=new Vector(1,1);
	    Vector headerV=new Vector(1,1);
	    headerV.addElement("result");
	    headerV.addElement("message");
	
	    boolean goodSave=false;
	    String permissions=StringUtil.scrub(params.get("permissions").toString());
	
	    if(permissions.equals("RW")) 
	    {
			String warnmessage="",exceptionError="",errmessage="";
			String Saved = "",newsidno = "";
			HashMap Warnings = new HashMap();
			// Seeded so the reads below still find values when savePersonalData throws before
			// returning its own map.
			Warnings.put("warnmessage",warnmessage);
			Warnings.put("exceptionError",exceptionError);
			Warnings.put("errmessage",errmessage);
			
			try
			{
				Warnings = savePersonalData(Con,params,Warnings,sa);
				// Success requires the returned map to hold "goodSave" with the text "true".
				Saved = ((Warnings.get("goodSave")).toString()).trim();
				if(Saved.equals("true"))
				{
					goodSave=true;
					newsidno = StringUtil.scrub(Warnings.get("newsidno").toString());
				}
				else
				{
					goodSave=false;
				}
			}
			catch(Exception exception)
			{
				miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",exception.getMessage(),exception.getStackTrace());
			}//end catch
	
			//***************************************************
			//Record get back warning and error messages if any
			//***************************************************
			warnmessage=((Warnings.get("warnmessage")).toString()).trim();
			exceptionError=((Warnings.get("exceptionError")).toString()).trim();
			errmessage=((Warnings.get("errmessage")).toString()).trim();
	
			if(goodSave)
			{			
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
				// The new record number is looked up only when the save returned a newsidno.
				if(!(newsidno.equals("")))
				{
					//get back the new recnum.
					String NewRecnum = GetNewRecordNum(Con,newsidno,sa);
					rowV.addElement(NewRecnum);
					miscLogFile.log(sa.getUserName(),"webHRMaster","Found the new recnum: "+ NewRecnum + " for the new staff member: " + newsidno);
				}
				else
				{
					rowV.addElement("");
				}
				// Only successful results get this third column. Its value is empty when no
				// newsidno came back.
				headerV.addElement("NewRecnum");				
			}
			else
			{
				rowV.addElement("failed");
				rowV.addElement("e002353 "+exceptionError);
			}
			
			miscLogFile.log(sa.getUserName(),"webHRMaster","tempSaveNewData(): error: " + exceptionError);
	    }
	    //Saving not allowed. Exit task.
	    else {
	        rowV.addElement("failed");
	        rowV.addElement("e002353 e002624 "+permissions);
	    }
	    
	    dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;	
	}		
}
