package TalveLio.transcripts;
import TalveLio.grades.grWebGpaLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.siSwitches;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Types.transcriptRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import com.belbetec.PamsDataTypes.Util.gradeScaleUtility;
import com.belbetec.PamsDataTypes.Util.studentUtility;
import com.belbetec.PamsDataTypes.Util.transcriptWorkstationUtil;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class trTranscriptWorkstationLogic
{
	protected static void updateDRec(secAdd sa, PCLDataLink dlink, String value, String column, String recnum)
	{
		String userLogin = sa.getUserName();
		String EMPTY_STRING = "";
		
		if (recnum.trim().equals(EMPTY_STRING)) return;
		if(userLogin.length() > 25) userLogin = userLogin.substring(0,25);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date now = new Date();
		String dateString = dateFormat.format(now);				
		String sql = "update transcpt set "+ column +"= "+ value+", trchangewho = '"+"(WTW)"+userLogin.replace("'", "''")+"', "+
		"trchangedate = '"+dateString+"' where recnum="+recnum;
		
		try 
		{
			if(DEBUG()) miscLogFile.log(sa.getUserName(), _Class(), "UpdateRec SqL: "+sql);
			dlink.executeUpdate(sql, false);
		} 
		catch (Exception e) 
		{
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: updateRec()", e.getStackTrace());
		}
	}
	
	protected static void updateGradeRec(secAdd sa, PCLDataLink dlink, String value, String column, String recnum, int length, boolean DEBUG)
	{
		String userLogin = sa.getUserName();
		if (value.length()> length)
		{
			 value=value.substring(0,length);			 
		} 
		String sql = "update grades set "+column+"='"+
		value.replace("'", "''")+"', trchangewho = '"+"(WTW)"+userLogin.replace("'", "''")+
		"' where recnum="+recnum;
		
		if(DEBUG) miscLogFile.log(sa.getUserName(), _Class(), "updateGradeRec: "+sql);
		
		try 
		{
			dlink.executeUpdate(sql, false);
		} 
		catch (Exception e) 
		{
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: updateGradeRec()", e.getStackTrace());
		}
	}
	
	private static HashMap createFieldsHM()
	{
		HashMap fieldHM= new HashMap();

		fieldHM.put("group", "trcomm1");
		fieldHM.put("course", "trcorlocal");
		fieldHM.put("S1n", "trtotgp");
		fieldHM.put("S1a", "trmark");
		fieldHM.put("S1year", "trschyear");
		fieldHM.put("S1Replaced", "trcomm2");
		fieldHM.put("S2n", "trtotgp");
		fieldHM.put("S2a", "trmark");
		fieldHM.put("S2year", "trschyear");
		fieldHM.put("S2Replaced", "trcomm2");
		fieldHM.put("FinalN", "trtotgp");
		fieldHM.put("FinalA", "trmark");
		fieldHM.put("FinalYear", "trschyear");
		fieldHM.put("FinalReplaced", "trcomm2");
		fieldHM.put("stateCode", "trcorcoede");
		
		return fieldHM;
	}
	
	/**
	 * Loads up to three transcript records (or grade records, if none are found
	 * in transcpt) by recnum and appends the district's schools to the first row.
	 */
	public static PamsData getTrRecs(Connection conn, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(conn);
		PamsData trRecs = new PamsData();
		String recNum1;
		
		try 
		{
			recNum1 = param.get("rec1").toString();
			if (recNum1.equals("")) recNum1 = "-1";
		} 
		catch (Exception e) {recNum1 = "-1";}
		
		String recNum2;
		
		try 
		{
			recNum2 = param.get("rec2").toString();
			if (recNum2.equals("")) recNum2 = "-1";
		} 
		catch (Exception e) {recNum2 = "-1";}
		
		String recNum3;
		
		try 
		{
			recNum3 = param.get("rec3").toString();
			if (recNum3.equals("")) recNum3 = "-1";
		} 
		catch (Exception e) {recNum3 = "-1";}
		
		String district;
		
		try 
		{
			district = param.get("district").toString();
		} 
		catch (Exception e) {district = "";}
		
		String year;
		
		try 
		{
			year = param.get("year").toString();
		} 
		catch (Exception e) {year = "";}
		
		boolean isGrades = false;
		
		String sql	= "Select * from transcpt where recnum in ('"+recNum1.replace("'", "''")+
			"','"+recNum2.replace("'", "''")+"','"+recNum3.replace("'", "''")+"')";
		
		String sqlGrades	= "Select * from grades where recnum in ('"+recNum1.replace("'", "''")+
		"','"+recNum2.replace("'", "''")+"','"+recNum3.replace("'", "''")+"')";
		
		ResultSet rs = null;		
		
		try
		{	
			try
			{
				rs = dlink.executeQuery(sql, false);
				if (!rs.last())	
				{
					rs = dlink.executeQuery(sqlGrades, false);
					isGrades = true;
				}
				
				if(rs.last())
				{
					Vector headerV = new Vector(1,1);
					String col;			
				
					for(int colIdx=1; colIdx <= rs.getMetaData().getColumnCount(); colIdx++)
					{
						col = rs.getMetaData().getColumnName(colIdx);
						col = col == null ? "" : col.trim();
						headerV.addElement(col);
					}				
					
					trRecs.set_HEADER(headerV);
					rs.beforeFirst();
					int numCol = rs.getMetaData().getColumnCount();
										
					while(rs.next())
					{
						Vector v = new Vector();
						String st;
												
						for(int i=0; i < numCol; i++)
						{
							st = rs.getString(i+1);
							st = st == null ? "" : st.trim();
							v.add(st);						
						}
						
						if(DEBUG()) System.out.println("trRec by Recnum results: "+v.toString());
						
						trRecs.addRow(v);
					}					
				}
			} 
			catch (Exception e) 
			{
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getTRrecs()", e.getStackTrace());
			}
							
			transcriptWorkstationUtil trUtil= new transcriptWorkstationUtil();
			
			if(isGrades)
				trUtil.createRecordsFromGr(trRecs);
			else trUtil.createRecordsFromTr(trRecs);
			
			ArrayList<transcriptRecord> trRecords =	trUtil.getRecordArray();
			Vector trRecVec;
			
			try 
			{
				trRecVec = (trRecs.getRow(0) != null) ? trRecs.getRow(0) : new Vector();
			} 
			catch (Exception e) {trRecVec = new Vector();}
			
			trRecVec.clear();
			trRecVec.add(new transcriptRecord());
			trRecVec.add(new transcriptRecord());
			trRecVec.add(new transcriptRecord());
									
			for(int i=0; i <trRecords.size(); i++)
			{
				if(DEBUG())
				System.out.println("trRecordss: "+trRecords.get(i).getRecnum()+" trYear "+
								trRecords.get(i).getTrschyear()+
								" cor: "+ trRecords.get(i).getTrcorlocal()+
								" school: "+trRecords.get(i).getTrschool()+
								" dist:" +trRecords.get(i).getTrdistrict());
				
				if(trRecords.get(i).getRecnum().equals(recNum1))
				{
					try 
					{
						trRecVec.setElementAt(trRecords.get(i), 0);
					} 
					catch (Exception e) {}
				}
				else if(trRecords.get(i).getRecnum().equals(recNum2))
				{
					try 
					{
						trRecVec.setElementAt(trRecords.get(i), 1);
					} 
					catch (Exception e) {}
				}
				else if(trRecords.get(i).getRecnum().equals(recNum3))
				{
					try 
					{
						trRecVec.setElementAt(trRecords.get(i), 2);
					} 
					catch (Exception e) 
					{
						miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getTRRecs()",e.getStackTrace());
					}
				}
			}			
		}
		catch (Exception e) 
		{
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getTRRecs()", e.getStackTrace());
		}

		try 
		{
			trRecs.getRow(0).add(getAllSchools(sa, dlink, district, year));
		} 
		catch (Exception e) {}
			
		return trRecs;
	}
	
	/**
	 * Deletes the transcript record of each semester flagged in hm
	 * 
	 * @param sa
	 * @param dlink
	 * @param hm
	 */
	private static void deleteRecs(secAdd sa, PCLDataLink dlink, HashMap hm)
	{
		if((Boolean)hm.get("boolSem1"))
			deleteRecord(sa, dlink, hm.get("S1Recnum").toString());
		
		if((Boolean)hm.get("boolSem2"))
			deleteRecord(sa, dlink, hm.get("S2Recnum").toString());
		
		if((Boolean)hm.get("boolSem3"))
			deleteRecord(sa, dlink, hm.get("FRecnum").toString());
	}
	
	/**
	 * Delete a single transcript record for a given recnum
	 * 
	 * @param sa
	 * @param dlink
	 * @param recnum
	 */
	private static void deleteRecord(secAdd sa, PCLDataLink dlink, String recnum)
	{		
		int count = 0;
		
		String sql="delete from transcpt where recnum = '"+recnum.replace("'", "''")+"'";
		
		try 
		{
			count = dlink.executeUpdate(sql);
		} 
		catch (Exception e) {}
		
		if(DEBUG()) miscLogFile.log(sa.getUserName(), _Class(), "Delete sql: "+sql);
	}
	
	/**
	 * Recalculates the student's cumulative GPA
	 * 
	 * @param dlink
	 * @param hm
	 * @param sa
	 */
	private static void autoUpdateGPA(PCLDataLink dlink,  HashMap hm, secAdd sa)
	{
		studentRecord stuRecord;
		
		try 
		{
			stuRecord = (studentRecord)hm.get("stuRecord");
		} 
		catch (Exception e) {stuRecord = null;}
		
		HashMap gpaCalcMap = new HashMap();
		gpaCalcMap.put("calcSingle", true);
		gpaCalcMap.put("gpaPrint", (String)hm.get("gpaPrint"));
		gpaCalcMap.put("sidno",stuRecord.getStsidno());
		gpaCalcMap.put("mode","Transcript");
		gpaCalcMap.put("school",(String)hm.get("school"));
		gpaCalcMap.put("grade",stuRecord.getStgrade());
		gpaCalcMap.put("asofdate",new Date());
		gpaCalcMap.put("year",(String)hm.get("year"));
		gpaCalcMap.put("cat","Grades");
		gpaCalcMap.put("district",(String)hm.get("district"));
		gpaCalcMap.put("prog","Cumulative GPA");
		gpaCalcMap.put("name","Transcript Workstation");
		gpaCalcMap.put("useCurrentGrades",(Boolean)hm.get("showCurGrade"));
		gpaCalcMap.put("useHalfCredit",(Boolean)hm.get("oneSem"));
		gpaCalcMap.put("useSemestersOnly",(Boolean)hm.get("semGrOnly"));
		gpaCalcMap.put("useFinalOnly",(Boolean)hm.get("finOnly"));
		
		grWebGpaLogic.getData(dlink.getConnection(), gpaCalcMap, sa);
	}

	
	/**
	 * Builds the print rows for the official transcript from the table data
	 * 
	 * @param dlink
	 * @param hm
	 * @param sa
	 * @return
	 */
	private static PamsData stateData(PCLDataLink dlink, HashMap hm, secAdd sa)
	{
		Vector row = new Vector();
		PamsData printPD = new PamsData();
		String EMPTY_STRING = "";
		
		hm.put("printType", "official");
		
		PamsData tableData;
		
		try 
		{
			tableData = (PamsData)hm.get("tableData");
		} 
		catch (Exception e) {tableData = null;}
		
		String school;
		
		try 
		{
			school = hm.get("stuSchool").toString();
		} 
		catch (Exception e) {school = EMPTY_STRING;}
		
		String sidno;
		
		try 
		{
			sidno = hm.get("sidno").toString();
		} 
		catch (Exception e) {sidno = EMPTY_STRING;}
		
		String district;
		
		try 
		{
			district = hm.get("district").toString();
		} 
		catch (Exception e) {district = EMPTY_STRING;}
		
		String year;		
		
		try 
		{
			year = hm.get("year").toString();
		} 
		catch (Exception e) {year = EMPTY_STRING;}
		
		boolean roundGPA;
		
		try 
		{
			roundGPA = (Boolean)hm.get("roundGPA");
		} 
		catch (Exception e) {roundGPA = false;}
		
		boolean useNewAddress = false;
		
		try 
		{
			useNewAddress = (Boolean)hm.get("useNewAddress");
		} 
		catch (Exception e) {useNewAddress = false;}
		
		PamsData stuInfo = getStuInfo(hm, dlink, sa);
		studentUtility stuUtil = new studentUtility();
		stuUtil.setPamsData(stuInfo);
		studentRecord stuRec = stuUtil.getStudentRecord();		
		
		PamsData sponsorInfo = getSchoolName(sa, dlink, district, stuRec.getStschool(), hm.get("year").toString(),useNewAddress); 
		
		String schName="";
		String schPhone ="";
		String schCityStateZip = "";
		String schCityState = "";
		
		try
		{
			sponsorInfo.first();
			
			schName = StringUtil.scrub(sponsorInfo.getString("spname"));
			schPhone = StringUtil.formatPhone(sponsorInfo.getString("spphone1")+sponsorInfo.getString("spphone2"));
			schCityStateZip = StringUtil.scrub(sponsorInfo.getString("spaddess1"))+" "+
			StringUtil.scrub(sponsorInfo.getString("spcity"))+" "+
			StringUtil.scrub(sponsorInfo.getString("spstate"))+" "+
			StringUtil.scrub(sponsorInfo.getString("spzip"));
			
			schCityState = StringUtil.scrub(sponsorInfo.getString("spcity"))+" "+
			StringUtil.scrub(sponsorInfo.getString("spstate"));
		}
		catch (Exception e) {}
		
		try 
		{
			tableData.beforeFirst();
			
			while (tableData.next())
			{
					
					row.add("");//1-0
					row.add("");//2-1
					row.add("");//3-2
					row.add("");//4-3
					row.add("");//5-4
					row.add("");//6-5
					row.add("");//7-6
					row.add("");//8-7
					
					row.add(stuRec.getFullName());
	  				row.add(stuRec.getStsidno());
	  				row.add(stuRec.getStssn());
	  				row.add(stuRec.getStbirthdate());
	  				row.add(stuRec.getStgraduationdate());
	  				row.add(schName);
					row.add(stuRec.getStdistrict());
					row.add(schCityStateZip);
					row.add(schPhone);
					row.add(tableData.getString("group"));
					row.add(tableData.getString("stateCode"));
					row.add(tableData.getString("course"));		
					row.add(tableData.getString("S1year").equals(EMPTY_STRING)?tableData.getString("S2year"):tableData.getString("S1year"));
					row.add(tableData.getString("S1a"));
					row.add(tableData.getString("S2a"));
					row.add(tableData.getString("FinalA"));
					row.add(tableData.getString("CE"));
					row.add(tableData.getString("trremark"));
					row.add(stuRec.getStentryyear());
					row.add(getGPA(setGPA(sa, dlink, school, district, year, sidno, roundGPA)));
					row.add("");	
					row.add("");	
					row.add("");	
					row.add("");
					row.add(schCityState);

					printPD.addRow(row);
			}
		} 
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: stateData()", e.getStackTrace());
		}
		
		return printPD;
	}
	
	/**
	 * Grading Scale utility 
	 * 
	 * @param sa
	 * @param dlink
	 * @param school
	 * @param stgrade
	 * @param year
	 * @param district
	 * @param hideScale
	 * @return
	 */
	private static PamsData setGradingScale(secAdd sa, PCLDataLink dlink, String school, String stgrade, String year, String district, boolean hideScale)
	{
		String[] scales = new String[12];
				
		if(hideScale)
		{
			for (int index=0; index<12; index++)
				scales[index] = "";
		}	
		else
		{
			if  (stgrade == null || stgrade.equals("") || stgrade.length() >2)  stgrade = "12";
			String letter[] = {"A","B","C","D","F"};
				
			siSwitches switches = new siSwitches(dlink.getConnection(), district, school, year, stgrade);
			gradeScaleUtility scaleUtil = switches.getGradeScaleUtility();
						
			if (scaleUtil.useCustomScale())
			{
				String standard = scaleUtil.getDefaultStandardScale();
								
				for (int index=0; index<12; index++)
				{
					if (index==0)
						 scales[index] = "GPA Scale";
					else if (index==6)
						scales[index] = "Numeric Scale";
					else
					{
						if (index<6)
							scales[index] = letter[index-1]+" = "+dFormat((float)scaleUtil.getLowHighAlphaForSymbol(standard,letter[index-1],true),5)+" - "+dFormat((float)scaleUtil.getLowHighAlphaForSymbol(standard,letter[index-1],false),5);
						else
							scales[index] = letter[index-7]+" = "+dFormat((float)scaleUtil.getLowHighNumericForSymbol(standard,letter[index-7],true),6)+" - "+dFormat((float)scaleUtil.getLowHighNumericForSymbol(standard,letter[index-7],false),7);
					}
				}
			}
			else
				for (int index=0; index<12; index++)
				{
					if (index==0)
						scales[index] = "GPA Scale";
					else if (index==6)
						scales[index] = "Numeric Scale";
					else
					{
						if (index<6)						
							scales[index] = letter[index-1]+" = "+dFormat(switches.getLowAlpha(index-1),5)+" - "+dFormat(switches.getHighAlpha(index-1),5);
						else
							scales[index] = letter[index-7]+" = "+dFormat(switches.getLowNumeric(index-7),6)+" - "+dFormat(switches.getHighNumeric(index-7),7);
					}
				}
		}
		
		Vector gradingScale = new Vector();
		gradingScale.add(scales[7]);
		gradingScale.add(scales[8]);
		gradingScale.add(scales[9]);
		gradingScale.add(scales[10]);
		gradingScale.add(scales[11]);
		
		Vector gpaScale = new Vector();
		gpaScale.add(scales[1]);
		gpaScale.add(scales[2]);
		gpaScale.add(scales[3]);
		gpaScale.add(scales[4]);
		gpaScale.add(scales[5]);
		
		PamsData scale = new PamsData();

		try 
		{
			scale.addRow(gradingScale); //index = 0
			scale.addRow(gpaScale);		//index = 1
		} 
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: setGradingScale()", e.getStackTrace());
		}
		
		return scale;
	}
	
	/**
	 * Formats value with three decimals, left-padded with spaces to size chars
	 * 
	 * @param value
	 * @param size
	 * @return
	 */
	private static String dFormat(float value, int size)
	{
		DecimalFormat df = new DecimalFormat("0.000");
		String fString = df.format(value);
		
		while (fString.length()<size) 
			fString = " "+fString;
		
		return fString;
	}
	
	/**
	 * Picks the GPA value matching the "gpaPrint" type, with or without replaced courses
	 * @param hm
	 * @return
	 */
	private static String getGPA(HashMap hm)
	{
		String stuGpa = "";
		String alp_rawi;
		
		try 
		{
			alp_rawi = hm.get("alp_rawi").toString();
		} 
		catch (Exception e) {alp_rawi = "";}
		
		String alp_rawr;
		
		try 
		{
			alp_rawr = hm.get("alp_rawr").toString();
		} 
		catch (Exception e) {alp_rawr = "";}
		
		String alp_ui;
		
		try 
		{
			alp_ui = hm.get("alp_ui").toString();
		} 
		catch (Exception e) {alp_ui = "";}
		
		String alp_ur;
		
		try 
		{
			alp_ur = hm.get("alp_ur").toString();
		} 
		catch (Exception e) {alp_ur = "";}
		
		String alp_li;
		
		try 
		{
			alp_li = hm.get("alp_li").toString();
		} 
		catch (Exception e) {alp_li = "";}
		
		String alp_lr;
		
		try 
		{
			alp_lr = hm.get("alp_lr").toString();
		} 
		catch (Exception e) {alp_lr = "";}
		
		String num_ui;
		
		try 
		{
			num_ui = hm.get("num_ui").toString();
		} 
		catch (Exception e) {num_ui = "";}
		
		String num_ur;
		
		try 
		{
			num_ur = hm.get("num_ur").toString();
		} 
		catch (Exception e) {num_ur = "";}
		
		String num_li;
		
		try 
		{
			num_li = hm.get("num_li").toString();
		} 
		catch (Exception e) {num_li = "";}
		
		String num_lr;
		
		try 
		{
			num_lr = hm.get("num_lr").toString();
		} 
		catch (Exception e) {num_lr = "";}
		
		String gpaType;
		
		try 
		{
			gpaType = hm.get("gpaPrint").toString();
		} 
		catch (Exception e) {gpaType = "";}
		
		
		try
		{
			if((Boolean)hm.get("countReplaced")) 
			{
				if (gpaType.equals("Alpha Raw"))
					stuGpa = alp_rawr;
				else if (gpaType.equals("Alpha Basic"))
					stuGpa = alp_ur;
				else if (gpaType.equals("Alpha Loaded"))
					stuGpa = alp_lr;
				else if (gpaType.equals("Numeric Basic"))
					stuGpa = num_ur;
				else if (gpaType.equals("Numeric Loaded"))
					stuGpa = num_lr;
			}
			else
			{
				if (gpaType.equals("Alpha Raw"))
					stuGpa = alp_rawi;
				else if (gpaType.equals("Alpha Basic"))
					stuGpa = alp_ui;
				else if (gpaType.equals("Alpha Loaded"))
					stuGpa = alp_li;
				else if (gpaType.equals("Numeric Basic"))
					stuGpa = num_ui;
				else if (gpaType.equals("Numeric Loaded"))
					stuGpa = num_li;
			}
		} 
		catch (NumberFormatException nfe)
		{
			stuGpa = "0.0000";
		}
		
		return stuGpa;
	}
}
