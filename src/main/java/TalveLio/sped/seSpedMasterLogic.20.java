package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/** This is the class to use to make sure all data is put where it goes including the sped history table.
 */
public class seSpedMasterLogic {

	private static void processExcepts(PCLDataLink dlink, String DistrictS, studentRecord stuData, PamsData EvalSaveData, String exceptS, String OriginalValue, String exceptfield, String EvalTypeCode, String Noticesentredate, java.util.Date timestamp2, secAdd sa) {
		boolean Debug = true;
		try
		{
			String userloginS = sa.getUserName();
			SimpleDateFormat sqltimestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			//Store the full exceptionality string in the current specialed record.
			try
			{
				String updatespedS = "UPDATE specialed SET " + exceptfield + "='" + StringUtil.scrub(exceptS) + "' where sesidno='" + StringUtil.scrub(stuData.getStsidno()) + "' and sedatabase='CURRENT'";
				dlink.executeUpdate(updatespedS,true);
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
			}
			Hashtable sergrouporder = createSERGroupOrder();
			java.util.Vector v2A = new java.util.Vector(1,1);
			java.util.Vector v2B = new java.util.Vector(1,1);
			StringTokenizer st = new StringTokenizer(exceptS, ";");
			Thread.sleep(1000);
			java.util.Date timestamp = new java.util.Date();
			//Loop thru each exceptionality code String to get each sect code with code details.
			int counter = 0;
			while (st.hasMoreTokens())
			{
				counter++;
				//Deconstruct the exceptionalitycode and details block.
				String fullexcept = st.nextToken();
				if (Debug)
				{
					miscLogFile.log(sa.getUserName(), get_Class() + ".processExcepts()","fullexcept: " + fullexcept);
				}
				StringTokenizer stexcept = new StringTokenizer(fullexcept, "()");
				if  (stexcept.countTokens() > 0)
				{
					String exceptcode = stexcept.nextToken();
					if (Debug)
					{
						miscLogFile.log(sa.getUserName(), get_Class() + ".processExcepts()","exceptcode: " + exceptcode);
					}
					String pamsgroup = "exceptcode" + counter;
					//Save this exceptionality code
					StringBuffer insertChangesBuffer = new StringBuffer("");
					insertChangesBuffer.append("INSERT INTO specialedhistory (selname, sefname, semidname, sesuffix, shdistrict, sestateidnum, sesidno");
					insertChangesBuffer.append(", sefield, senewvalue, seorigvalue, seactionperformed");
					insertChangesBuffer.append(", sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder, seattributevalue)");
					insertChangesBuffer.append(" VALUES ");

					insertChangesBuffer.append("(").append("'").append(StringUtil.scrub(stuData.getStlname())).append("'");
					insertChangesBuffer.append(", ").append("'").append(StringUtil.scrub(stuData.getStfname())).append("'");
					insertChangesBuffer.append(", ").append("'").append(StringUtil.scrub(stuData.getStmidname())).append("'");
					insertChangesBuffer.append(", ").append("'").append(StringUtil.scrub(stuData.getStsuffix())).append("'");
					insertChangesBuffer.append(", ").append("'").append(DistrictS).append("'");
					insertChangesBuffer.append(", ").append("'").append(StringUtil.scrub(stuData.getStssn())).append("'");
					insertChangesBuffer.append(", ").append("'").append(StringUtil.scrub(stuData.getStsidno())).append("'");

					insertChangesBuffer.append(", 'processExcepts'");
					insertChangesBuffer.append(", '").append(StringUtil.scrub(exceptcode)).append("'");
					insertChangesBuffer.append(", ''");
					insertChangesBuffer.append(", 'A'");
					insertChangesBuffer.append(", '").append(sqltimestamp.format(timestamp2)).append("'");

					String SERGroupS = getSERGroupID(dlink, exceptfield, EvalTypeCode, Noticesentredate, false, sa);
					insertChangesBuffer.append(", '").append(SERGroupS).append("'");
					insertChangesBuffer.append(", 'ExceptionalityCode'");
					insertChangesBuffer.append(", '").append(pamsgroup).append("'");
					if (userloginS != null)
					{
						insertChangesBuffer.append(", '").append(userloginS).append("'");
					}
					else
					{
						insertChangesBuffer.append(", '").append("Pams Admin").append("'");
					}
					insertChangesBuffer.append(", ").append(sergrouporder.get(SERGroupS));
					insertChangesBuffer.append(", ").append("1");
					insertChangesBuffer.append(", '").append(Noticesentredate).append("')");

					if (Debug)
					{
						miscLogFile.log(sa.getUserName(), get_Class() + ".processExcepts()","Except Detail Code Add: " + insertChangesBuffer.toString());
					}
					dlink.executeUpdate(insertChangesBuffer.toString(),true);
					//End Add, Save this exceptionality code
					//Process details if exist
					if (stexcept.hasMoreTokens())
					{
						String exceptdetail = stexcept.nextToken();
						StringTokenizer stdetail = new StringTokenizer(exceptdetail,",");
						if (Debug)
							miscLogFile.log(sa.getUserName(), get_Class() + ".processExcepts()","exceptdetail: " + exceptdetail);
						while (stdetail.hasMoreTokens())
						{
							String tempdetail = stdetail.nextToken();
							if (Debug)
								miscLogFile.log(sa.getUserName(), get_Class() + ".processExcepts()","tempdetail: " + tempdetail);
							//Process each detail code
							StringBuilder insertDetailBuffer = new StringBuilder("");
							insertDetailBuffer.append("INSERT INTO specialedhistory (selname, sefname, semidname, sesuffix, shdistrict, sestateidnum, sesidno");
							insertDetailBuffer.append(",sefield, senewvalue, seorigvalue, seactionperformed");
							insertDetailBuffer.append(",sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder,seattributevalue)");
							insertDetailBuffer.append(" VALUES ");

							insertDetailBuffer.append("(").append("'").append(StringUtil.scrub(stuData.getStlname())).append("'");
							insertDetailBuffer.append(", ").append("'").append(StringUtil.scrub(stuData.getStfname())).append("'");
							insertDetailBuffer.append(", ").append("'").append(StringUtil.scrub(stuData.getStmidname())).append("'");
							insertDetailBuffer.append(", ").append("'").append(StringUtil.scrub(stuData.getStsuffix())).append("'");
							insertDetailBuffer.append(", ").append("'").append(DistrictS).append("'");
							insertDetailBuffer.append(", ").append("'").append(StringUtil.scrub(stuData.getStssn())).append("'");
							insertDetailBuffer.append(", ").append("'").append(StringUtil.scrub(stuData.getStsidno())).append("'");

							insertDetailBuffer.append(", 'processExcepts'");
							insertDetailBuffer.append(", '").append(StringUtil.scrub(tempdetail)).append("'");
							insertDetailBuffer.append(", ''");
							insertDetailBuffer.append(", 'A'");
							insertDetailBuffer.append(", '").append(sqltimestamp.format(timestamp2)).append("'");

							String SERGroupS2 = getSERGroupID(dlink, exceptfield, EvalTypeCode, Noticesentredate, false, sa);
							insertDetailBuffer.append(", '").append(SERGroupS2).append("'");
							String SERElementS2 = getserElement(dlink, exceptfield, EvalTypeCode, Noticesentredate, false, sa);
							insertDetailBuffer.append(", '").append(SERElementS2).append("'");
							insertDetailBuffer.append(", '").append(pamsgroup).append("'");
							if (userloginS != null)
							{
								insertDetailBuffer.append(", '").append(userloginS).append("'");
							}
							else
							{
								insertDetailBuffer.append(", '").append("Pams Admin").append("'");
							}
							insertDetailBuffer.append(", ").append(sergrouporder.get(SERGroupS2));
							insertDetailBuffer.append(", ").append("1");
							insertDetailBuffer.append(", '").append(Noticesentredate).append("')");

							if (Debug)
							{
								miscLogFile.log(sa.getUserName(), get_Class() + ".processExcepts()","Except Detail Code Add: " + insertDetailBuffer.toString());
							}
							dlink.executeUpdate(insertDetailBuffer.toString(),true);
							//End Add, Save for each detail code
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Copies the first re-evaluation and the first initial evaluation found in the evaluation history
	 * into the specialed legacy fields.
	 * 
	 * @param dlink PCLDataLink
	 * @param params HashMap
	 * @param sa secAdd
	 * @return String error messages, empty if none
	 */
	private static String UpdateEvaluationLegacyFields(PCLDataLink dlink, HashMap params, secAdd sa)
	{
		StringBuilder MessageBuilder = new StringBuilder("");
		try {

			//Get what we need to update into specialed
			String yearbe = StringUtil.scrub((String)params.get("Year"));
			String distbe = StringUtil.scrub((String)params.get("District"));
			String sidnobe = StringUtil.scrub((String)params.get("sesidno"));
			String eferralnum = StringUtil.scrub((String)params.get("serefernum"));
			String currecnum = StringUtil.scrub((String)params.get("recnum"));
			
			//Retrieve the evaluation history
			PamsData evalList = seSpedMasterLogic.gatherEvalHistoryData(dlink, params, sa);
			//Use list to determine what to do and where to put it.
			if(evalList.first())
			{
				//Loop through the list looking for the first re-evaluation and the first initial evaluation.
				//Move each into its own PamsData for processing, and call the relevant method.
				evalList.beforeFirst();
				Vector tempHeaders = evalList.get_HEADER();
				boolean foundReEval = false;
				boolean foundIEval = false;
				String output;
				while(evalList.next())
				{
					String typeCode = StringUtil.scrub(evalList.getString("EvalTypeCode"));
					if(typeCode.equals(""))
					{
						continue;
					}
					else if(foundReEval == false && typeCode.startsWith("2"))
					{
						//Move only this data to another PamsData
						PamsData temp = new PamsData();
						temp.set_HEADER(tempHeaders);
						temp.addRow(evalList.getRow());
						foundReEval = true;
						//Go to save for Re-Evals
						output = UpdateReEvalLegacyFields(dlink, temp, currecnum, sa);
						if(!output.equals(""))
						{
							MessageBuilder.append(output);
						}
						
					}
					else if(foundIEval == false && typeCode.startsWith("1"))
					{
						//Move only this data to another PamsData
						PamsData temp = new PamsData();
						temp.set_HEADER(tempHeaders);
						temp.addRow(evalList.getRow());
						foundIEval = true;
						boolean isFirst = false;
						if(foundReEval == false)
						{
							isFirst = true;
							foundReEval = true;
						}
						//Go to save for initial evaluations
						output = UpdateIEvalLegacyFields(dlink, isFirst, temp, currecnum, sa);
						if(!output.equals(""))
						{
							MessageBuilder.append(output);
						}
					}
					
					//If we've found both, we need do no further comparisons.
					if(foundReEval == true && foundIEval == true)
					{
						//Move to the end so the loop finishes.
						evalList.last();
					}
				}
			}
		}
		catch (Exception e)
		{
			MessageBuilder.append("<li>Error updating the Evaluation record data into the specialed tables legacy fields: ").append(e.getLocalizedMessage()).append("</li>");
			miscLogFile.log(sa.getUserName(), get_Class() + ".UpdateEvaluationLegacyFields()","Error updating the Evaluation record data into the specialed tables legacy fields: " +  e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}

		return MessageBuilder.toString();
	}
	
	private static String UpdateReEvalLegacyFields(PCLDataLink dlink, PamsData record, String SpedRecnum, secAdd sa)
	{
		StringBuilder MessageBuilder = new StringBuilder("");
		try
		{
			//Update Sped with returned data
			StringBuilder queryBuild = new StringBuilder("");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			if(record.first())
			{
				String updateSpedRec = "update specialed set ";
				queryBuild.append(updateSpedRec);
				queryBuild.append("senoticesentredate = ").append(prepareDateForSave((java.util.Date) record.getObject("senoticesentredate"), sdf)).append(", ");
				queryBuild.append("seextdateapproved = ").append(prepareDateForSave((java.util.Date) record.getObject("seextdateapproved"), sdf)).append(", ");
				queryBuild.append("secomprptdisspvdate = ").append(prepareDateForSave((java.util.Date) record.getObject("secomprptdisspvdate"), sdf)).append(", ");
				queryBuild.append("seeligdetermdate = ").append(prepareDateForSave((java.util.Date) record.getObject("seeligdetermdate"), sdf)).append(", ");
				queryBuild.append("seevalcoornum = '").append(StringUtil.scrub(record.getString("seevalcoornum"))).append("', ");
				queryBuild.append("secoordtitlecode = '").append(StringUtil.scrub(record.getString("secoordtitlecode"))).append("', ");
				queryBuild.append("sewaivereeval = '").append(StringUtil.scrub(record.getString("sewaivereeval"))).append("', ");
				queryBuild.append("seextendedprimeexcept = '").append(StringUtil.scrub(record.getString("seextendedprimeexcept"))).append("', ");
				queryBuild.append("seextendedsecexcept = '").append(StringUtil.scrub(record.getString("seextendedsecexcept"))).append("', ");
				String test = ((Integer)record.getObject("seevaltypedetcode")).toString() + "";
				queryBuild.append("seevaltypecode = '").append(((Integer) record.getObject("seevaltypecode")).toString()).append("', ");
				queryBuild.append("seevaltypedetcode = '").append(((Integer) record.getObject("seevaltypedetcode")).toString()).append("', ");
				queryBuild.append("sereevalreasoncode = '").append(((Integer) record.getObject("sereevalreasoncode")).toString()).append("', ");
				queryBuild.append("seextnumofdays = '").append(((Integer) record.getObject("seextnumofdays")).toString()).append("', ");
				//Extension reason codes
				queryBuild.append("seextenreasoncode1 = ").append(((Integer) record.getObject("seextenreasoncode1")).toString()).append(", ");
				queryBuild.append("seextenreasoncode2 = ").append(((Integer) record.getObject("seextenreasoncode2")).toString()).append(", ");
				queryBuild.append("seextenreasoncode3 = ").append(((Integer) record.getObject("seextenreasoncode3")).toString()).append(", ");
				queryBuild.append("seextenreasoncode4 = ").append(((Integer) record.getObject("seextenreasoncode4")).toString()).append(", ");
				//Medical Impairments
				queryBuild.append("semedimpaircode1 = ").append(((Integer) record.getObject("semedimpaircode1")).toString()).append(", ");
				queryBuild.append("semedimpaircode2 = ").append(((Integer) record.getObject("semedimpaircode2")).toString()).append(", ");
				queryBuild.append("semedimpaircode3 = ").append(((Integer) record.getObject("semedimpaircode3")).toString()).append(", ");
				queryBuild.append("semedimpaircode4 = ").append(((Integer) record.getObject("semedimpaircode4")).toString()).append(", ");
				queryBuild.append("semedimpaircode5 = ").append(((Integer) record.getObject("semedimpaircode5")).toString()).append(", ");
				//Individual Evaluation Participants
				queryBuild.append("seindevalpartcode1 = ").append(((Integer) record.getObject("seindevalpartcode1")).toString()).append(", ");
				queryBuild.append("seindevalpartcode2 = ").append(((Integer) record.getObject("seindevalpartcode2")).toString()).append(", ");
				queryBuild.append("seindevalpartcode3 = ").append(((Integer) record.getObject("seindevalpartcode3")).toString()).append(", ");
				queryBuild.append("seindevalpartcode4 = ").append(((Integer) record.getObject("seindevalpartcode4")).toString()).append(", ");
				queryBuild.append("seindevalpartcode5 = ").append(((Integer) record.getObject("seindevalpartcode5")).toString()).append(", ");
				queryBuild.append("seindevalpartcode6 = ").append(((Integer) record.getObject("seindevalpartcode6")).toString()).append(", ");
				queryBuild.append("seindevalpartcode7 = ").append(((Integer) record.getObject("seindevalpartcode7")).toString()).append(", ");
				queryBuild.append("seindevalpartcode8 = ").append(((Integer) record.getObject("seindevalpartcode8")).toString()).append(", ");
				queryBuild.append("seindevalpartcode9 = ").append(((Integer) record.getObject("seindevalpartcode9")).toString()).append(" ");
				queryBuild.append("where recnum = '").append(SpedRecnum).append("'");
				dlink.executeUpdate(queryBuild.toString());
			}
		}
		catch (Exception e)
		{
			MessageBuilder.append("<li>Error updating the ReEvaluation record data into the specialed tables legacy fields: ").append(e.getLocalizedMessage()).append("</li>");
			miscLogFile.log(sa.getUserName(), get_Class() + ".UpdateReEvalLegacyFields()","Error updating the Evaluation record data into the specialed tables legacy fields: " +  e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		return MessageBuilder.toString();
	}

}
