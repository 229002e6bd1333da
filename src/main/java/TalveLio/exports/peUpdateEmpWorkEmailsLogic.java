/*
 * Rewrites the three email slots of each personalinfo row in one district so that at most one
 * work-type email remains and the filled slots are packed into the lowest slot numbers, in reverse
 * of their old slot order, with the rest set to null. makeCalls dispatches to startCron, which
 * reads the rows, builds a three-entry slot list per row, compacts it and issues one update per
 * row. Errors are printed rather than thrown, so a failed row does not stop the others and the
 * caller gets the empty PamsData back.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class peUpdateEmpWorkEmailsLogic
{
	/**
	 * Only a methodCall of "startCron" does any work; any other or absent value returns a new,
	 * empty PamsData. The district comes from the "district" key of param.
	 */
	public PamsData makeCalls(HashMap param,PCLDataLink dlink,secAdd sa)throws Exception
	{
		PamsData pd=new PamsData();
		try
		{
			System.out.println("INSIDE OF peUpdateEmpWorkEmailsLogic - version:  "+getVersion());
			String methodCallS="";
			if(param.containsKey("methodCall"))
			{
				methodCallS=StringUtil.scrub((String)param.get("methodCall"));
			}
			if(methodCallS.equals("startCron"))
			{
				pd=startCron(param,dlink,sa);

			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	  	return pd;
	}

	private PamsData startCron(HashMap param,PCLDataLink indlink,secAdd sa)
	{	
		PamsData cronPD = new PamsData();
		try
		{
			PCLDataLink dlink=indlink;
			secAdd SA=sa;
			if(SA==null)
			{
				SA=getCronSA();
			}
			String districtS=(String)param.get("district");
			String delimiterS="|";
			String wkemailtypeS="02";	// 02 = Work
			// Template pair of two empty strings (type, email); clones of it stand for an empty
			// slot both while scanning and when padding to three slots.
			Vector defeslotsV = new Vector(1,1);
				defeslotsV.setSize(2);
				for(int d=0;d<defeslotsV.size();d++)
				{
					defeslotsV.setElementAt("",d);
				}			
			
			String emailelemS = "";
			// Builds ",peemailtype1, peemail1" through slot 3 so the query returns recnum plus all
			// three type/address pairs.
			for(int email=1;email<4;email++)
			{
				emailelemS+=",peemailtype"+email+", peemail"+email; 
			} 
		
			try
			{
				String selS="select recnum"+emailelemS+" from personalinfo where "+
						"pedistrict=? order by pesid";
								
				PreparedStatement empPS = dlink.prepareStatement(selS,false);
				empPS.setString(1,districtS);
				ResultSet empRS=empPS.executeQuery();
				if(empRS!=null)
				{
					empRS.beforeFirst();
					while(empRS.next())
					{
						String recnumS=StringUtil.scrub(empRS.getString("recnum"));
						// Rows with a blank record number are skipped, since recnum is the only
						// key used in the update.
						if(recnumS.equals(""))
						{
							continue;
						}
						Vector infoV = new Vector(1,1);
						
						int wkemailslotI=-1;		// only allow 1 work email type
						// Slots are read from 3 down to 1, so infoV ends up as [slot3, slot2,
						// slot1] and the work email kept is the one in the highest-numbered slot.
						// A half-filled slot is treated as empty.
						for(int email=3;email>0;email--)
						{
							Vector slotV = new Vector(1,1);
							String emailtypeS="";
							String emailS="";
							emailtypeS = StringUtil.scrub(empRS.getString("peemailtype"+email));
							emailS = StringUtil.scrub(empRS.getString("peemail"+email));

							if(emailtypeS.equals("") || emailS.equals(""))
							{
								emailtypeS="";
								emailS="";
							}
							if(emailtypeS.equals(wkemailtypeS))
							{
								if(wkemailslotI==-1)
								{
									wkemailslotI=email;
									slotV.addElement(emailtypeS);
									slotV.addElement(emailS);
									infoV.addElement((Vector)slotV.clone());
									slotV=null;
								}else
								{
									// A further work email becomes an empty pair, so compaction
									// drops it.
									infoV.addElement((Vector)defeslotsV.clone());
									slotV=null;								
								}
							}else
							{
								slotV.addElement(emailtypeS);
								slotV.addElement(emailS);
								infoV.addElement((Vector)slotV.clone());
								slotV=null;
							}
						}
											
						try
						{
							while(infoV.size()<3)
							{
								infoV.addElement((Vector)defeslotsV.clone());
							}
							Vector newslotsV = new Vector(1,1);
							String upslotS = "";
							// Copies only filled pairs, keeping infoV order. Example: slots
							// 1=(02,a), 2=(02,b), 3 empty give infoV [empty,(02,b),empty],
							// newslotsV [(02,b)], padded to [(02,b),empty,empty], so the update
							// sets peemailtype1='02', peemail1='b' and nulls slots 2 and 3.
							for(int ecntrI=0;ecntrI<3;ecntrI++)
							{
								Vector oldslotsV = (Vector)infoV.elementAt(ecntrI);
								String etypeS = oldslotsV.elementAt(0).toString();
								String eemailS = oldslotsV.elementAt(1).toString();
								if(etypeS.equals("") || eemailS.equals(""))
								{
									continue;
								}else
								{
									newslotsV.addElement((Vector)oldslotsV.clone());
								}
							}
							if(newslotsV.isEmpty())				// no filled slots, all three get empty values
							{
								newslotsV.addElement((Vector)defeslotsV.clone());
								newslotsV.addElement((Vector)defeslotsV.clone());
								newslotsV.addElement((Vector)defeslotsV.clone());															
							}else
							{
								if(newslotsV.size()<3)
								{
									int startcntrI = newslotsV.size();
									for(int ecntrI=startcntrI;ecntrI<3;ecntrI++)
									{
										newslotsV.addElement((Vector)defeslotsV.clone());
									}
								}			
							}
							if(!newslotsV.isEmpty())
							{								
								String emailupdateS ="";
								for(int n=0;n<newslotsV.size();n++)
								{
									Vector emailV = (Vector)newslotsV.elementAt(n);
									String emailtypeS = emailV.elementAt(0).toString();
									String emailS = emailV.elementAt(1).toString();
									if(n>0)
									{
										emailupdateS+=",";
									}
									// Position n becomes slot n+1; single quotes are doubled
									// because the values go inside SQL string literals rather than
									// bound parameters.
									if(!emailtypeS.equals("") && !emailS.equals(""))
									{
										emailupdateS+=" peemailtype"+(n+1)+"='"+emailtypeS.replace("'","''")+"', ";
										emailupdateS+=" peemail"+(n+1)+"='"+emailS.replace("'","''")+"' ";
									}else
									{	// no values, set nulls
										emailupdateS+=" peemailtype"+(n+1)+"=null, ";
										emailupdateS+=" peemail"+(n+1)+"=null ";
									}
								}
								try
								{
									if(!emailupdateS.equals(""))
									{
										// Every processed row is updated, even if already in this
										// shape; a failure is printed and the next row continues.
										dlink.executeUpdate("update personalinfo set "+emailupdateS+" where recnum = "+recnumS);
									}
								}catch(Exception e)
								{
									e.printStackTrace();
								}
							}
						}catch(Exception e)
						{
							e.printStackTrace();
						}
						infoV = null;
					}
				}
				try
				{
					empRS.close();
					empRS=null;
				}catch(Exception e)	{}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return cronPD;
	}

	/**
	 * Slices a ten-character MM/DD/YYYY value at fixed positions into YYYY-MM-DD; any other length
	 * gives an empty string, and a null input is caught and returned as null.
	 */
	private String formatDate(String indateS)
	{
		String formdateS = indateS;
		try
		{
			if(!formdateS.equals("01/01/1900"))		// 01/01/1900 is treated as no date
			{
				if(formdateS.length()==10)
				{
					formdateS = (formdateS.substring(6)+"-"+formdateS.substring(0,2)+"-"+formdateS.substring(3,5)).trim();				
				}else
				{
					formdateS = "";
				}
			}else
			{
				formdateS = "";
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return formdateS;
	}
	/**
	 * Fixed read-write secAdd built when startCron receives none; a construction error returns
	 * null.
	 */
	private secAdd getCronSA()
	{
		try
		{
			secAdd sa=new secAdd();
			sa.setCountry("US");
			sa.setState("LA");
			sa.setUserName("Emp SepBirth dates Import Cron");
			sa.setStaffID("999999");
			sa.setPassType("RW");
			return sa;
		}catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Loads woparameter to wovalue pairs for this application and district; a repeated parameter
	 * keeps the last row read, and a query failure returns what was collected so far.
	 */
	private HashMap getWebOptionValues(String indistS,PCLDataLink dlink)
	{	
		HashMap iHM = new HashMap();
		try
		{	
			String selS = "select distinct woparameter,wovalue from weboptions where woapplication = 'updateempworkemails' and wodistrict=?";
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
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return iHM;
	}
	public String getVersion()
	{
		return "10.03.16.1 MLM";
	}
}
