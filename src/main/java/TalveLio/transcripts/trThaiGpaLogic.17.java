package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCourseRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.text.DecimalFormat;
import java.util.Vector;

/**
* Executes Thai GPAX Calculation Logic and produces a report.
*
*/

public class trThaiGpaLogic {

	
	private PamsData calcReports = new PamsData();
	
	//student's personal info
	private String district = "";
	private String lname, fname, sidno;
	private DecimalFormat dFormat = new DecimalFormat("0.00");	//two decimal points for calculations
	private DecimalFormat dFormat1 = new DecimalFormat("0.0"); //one decimal for Credits
	
	
	//01 - Primary
	//02 - Lower Secondary
	//03 - Upper Secondary
	private String transType = "";
	private String langcodeS = "th";
	
	
	private String _USER_IP = "";
	
	protected boolean doOneStudent = false;
	protected Vector matchedVector = new Vector();	//all records
	
	
	private double assessmentPercent = 0.00;
	
	

	
	/**
	 * Calculate GPA
	* setup Vector matchedVector earlier
	*/
	
	private void calcThaiGPAX(secAdd sa,PCLDataLink dlink, int type)
	{
		PamsData calcReportData = new PamsData();
		if(doOneStudent)
		{
			Vector calcHeader = new Vector();
			calcHeader.add("GRP");
			calcHeader.add("Course");
			
			calcHeader.add("Credit");
			calcHeader.add("Grade");
			calcHeader.add("GPAX");
			calcReportData.set_HEADER(calcHeader);
		}
		//prepare data for calculation

		
		matchedVector = orderRows(matchedVector);
		
		int size = matchedVector.size(); 
		if (size == 0){
			return;		//no calculations, use defaults
		}
		
	
		
		//for each course 
		double group1_points = 0.00;
		double group2_points = 0.00;
		double group3_points = 0.00;
		double group4_points = 0.00;
		double group5_points = 0.00;
		double group6_points = 0.00;
		double group7_points = 0.00;
		double group8_points = 0.00;
		double sum_points = 0.00;
		
		double group1_credits = 0.00;
		double group2_credits = 0.00;
		double group3_credits = 0.00;
		double group4_credits = 0.00;
		double group5_credits = 0.00;
		double group6_credits = 0.00;
		double group7_credits = 0.00;
		double group8_credits = 0.00;
		double sum_credits = 0.00;
		
		double group1_gpax = 0.00;
		double group2_gpax = 0.00;
		double group3_gpax = 0.00;
		double group4_gpax = 0.00;
		double group5_gpax = 0.00;
		double group6_gpax = 0.00;
		double group7_gpax = 0.00;
		double group8_gpax = 0.00;
		double sum_gpax = 0.00;
		double gpaPercent = 0.00;
		double percentGPAX = 0.00;
		double onetValue = 0.00;
		double finalGPAX = 0.00;
		
		
		Object[] rec = null;
		for (int i = 0 ; i < size; i++){
			rec = (Object[])matchedVector.elementAt(i);
			readFromRawRecs(rec[23].toString());
			readFromRawRecs(rec[24].toString());
			readFromRawRecs(rec[25].toString());
			
			if(finalExists(i)){
				
				scCourseRecord myCourseWrapper = new scCourseRecord();	//just for this pass
				myCourseWrapper  = (scCourseRecord) rec[28]; //Wrapper

			
				boolean b = (Boolean)rec[14]; //isreplacegrade
				
				
				
				if (!((type == 1) && (b == true))){ //skip replaced grades when type is 1
					
					int curriculum = 0;
					try{
						curriculum = Integer.parseInt(rec[1].toString());
					}catch(Exception e){}
					
					if (curriculum < 1 || curriculum > 8){	//just precaution
						continue;
						//go to next record
					}

					if(debug()) miscLogFile.log(sa.getUserName(), _Class(), myCourseWrapper.getLongname() + " " + myCourseWrapper.getCocorlocal() + " " + rec[11].toString() + " group:" + rec[1].toString() + " CUP:" + rec[15].toString() + " credit:" + myCourseWrapper.getCocredit());
					double qpoints = 0.00;
					double credits = 0.00;
					double points = 0.00;
					
					try{
						qpoints = Double.parseDouble(rec[11].toString());
						credits = Double.parseDouble(rec[15].toString());
						points = qpoints * credits; 
						//calc - for report
						if(doOneStudent) this.fillReportModel(calcReportData, curriculum, myCourseWrapper.getLongname(), qpoints, credits, points);
						
					}catch(Exception e){
					}
						
					switch(curriculum){
					case 1:
						group1_points += points;
						group1_credits += credits;
						group1_gpax = doDivision(group1_points, group1_credits);
						break; 	
						
					case 2:
						group2_points += points;
						group2_credits += credits;
						group2_gpax = doDivision(group2_points, group2_credits);
						break; 	
						
					case 3:
						group3_points += points;
						group3_credits += credits;
						group3_gpax = doDivision(group3_points, group3_credits);
						break; 	
						
					case 4:
						group4_points += points;
						group4_credits += credits;
						group4_gpax = doDivision(group4_points, group4_credits);
						break; 	
						
					case 5:
						group5_points += points;
						group5_credits += credits;
						group5_gpax = doDivision(group5_points, group5_credits);
						break;
						
					case 6:
						group6_points += points;
						group6_credits += credits;
						group6_gpax = doDivision(group6_points, group6_credits);
						break;
						
					case 7:
						group7_points += points;
						group7_credits += credits;
						group7_gpax = doDivision(group7_points, group7_credits);
						break;
						
					case 8:
						group8_points += points;
						group8_credits += credits;
						group8_gpax = doDivision(group8_points, group8_credits);
						break;

					default:
					}
				}
			}
		}	//for
		
		sum_credits = group1_credits + group2_credits + group3_credits + group4_credits + group5_credits + group6_credits + group7_credits + group8_credits;
		sum_points = group1_points + group2_points + group3_points + group4_points + group5_points + group6_points + group7_points + group8_points;
		sum_gpax = doDivision(sum_points, sum_credits);
		

		//GPA share and ONET share
		
	
		gpaPercent   = 100.00 - this.assessmentPercent;
		percentGPAX = ((100.00 - this.assessmentPercent) / 100.00) * sum_gpax;
		
		
		onetValue = this.getOnetScore(sa, dlink);
		
		finalGPAX = percentGPAX + onetValue;
		
		
		
		//******Create Report******
		if(debug()){
			miscLogFile.log(sa.getUserName(), _Class(), "group1_points = " + group1_points + " group1_credits = " + group1_credits + " GPAX1 = " + group1_gpax);
			miscLogFile.log(sa.getUserName(), _Class(), "group2_points = " + group2_points + " group2_credits = " + group2_credits + " GPAX2 = " + group2_gpax);
			miscLogFile.log(sa.getUserName(), _Class(), "group3_points = " + group3_points + " group3_credits = " + group3_credits + " GPAX3 = " + group3_gpax);
			miscLogFile.log(sa.getUserName(), _Class(), "group4_points = " + group4_points + " group4_credits = " + group4_credits + " GPAX4 = " + group4_gpax);
			miscLogFile.log(sa.getUserName(), _Class(), "group5_points = " + group5_points + " group5_credits = " + group5_credits + " GPAX5 = " + group5_gpax);
			miscLogFile.log(sa.getUserName(), _Class(), "group6_points = " + group6_points + " group6_credits = " + group6_credits + " GPAX6 = " + group6_gpax);
			miscLogFile.log(sa.getUserName(), _Class(), "group7_points = " + group7_points + " group7_credits = " + group7_credits + " GPAX7 = " + group7_gpax);
			miscLogFile.log(sa.getUserName(), _Class(), "group8_points = " + group8_points + " group8_credits = " + group8_credits + " GPAX8 = " + group8_gpax);
	
		}
		
		if (doOneStudent){
			//0 - replace included
			//1 - replace skipped
			if (type == 0){
				Vector firstRow = new Vector();
				firstRow.add("Calculation report - Replace Grades Included");
				calcReportData.get_ROWS().add(0,firstRow);
				
			}else{
				Vector firstRow = new Vector();
				firstRow.add("Calculation report - Replace Grades Skipped");
				calcReportData.get_ROWS().add(0,firstRow);
			}
			
		
			this.fillReportModel(calcReportData, "", "", "", "", "");
			if (this.langcodeS.contains("th")){
				fillReportModel(calcReportData, 1, "ภาษาไทย", group1_points, group1_credits, group1_gpax);
				fillReportModel(calcReportData, 2, "คณิตศาสตร์", group2_points, group2_credits, group2_gpax);
				fillReportModel(calcReportData, 3, "วิทยาศาสตร์", group3_points, group3_credits, group3_gpax);
				fillReportModel(calcReportData, 4, "สังคมศึกษา ศาสนา และ วัฒนธรรม", group4_points, group4_credits, group4_gpax);
				fillReportModel(calcReportData, 5, "สุขศึกษาและพลศึกษา", group5_points, group5_credits, group5_gpax);
				fillReportModel(calcReportData, 6, "ศิลปะ", group6_points, group6_credits, group6_gpax);
				fillReportModel(calcReportData, 7, "การงานอาชีพและเทคโนโลยี", group7_points, group7_credits, group7_gpax);
				fillReportModel(calcReportData, 8, "ภาษาต่างประเทศ", group8_points, group8_credits, group8_gpax);
			}else{
				fillReportModel(calcReportData, 1, "Thai Language", group1_points, group1_credits, group1_gpax);
				fillReportModel(calcReportData, 2, "Mathematics", group2_points, group2_credits, group2_gpax);
				fillReportModel(calcReportData, 3, "Science", group3_points, group3_credits, group3_gpax);
				fillReportModel(calcReportData, 4, "Social Studies", group4_points, group4_credits, group4_gpax);
				fillReportModel(calcReportData, 5, "Health and Physical Education", group5_points, group5_credits, group5_gpax);
				fillReportModel(calcReportData, 6, "Art", group6_points, group6_credits, group6_gpax);
				fillReportModel(calcReportData, 7, "Career and Technical", group7_points, group7_credits, group7_gpax);
				fillReportModel(calcReportData, 8, "Foreign Language", group8_points, group8_credits, group8_gpax);
			}
			this.fillReportModel(calcReportData, "", "", "", "", "");
			this.fillReportModel(calcReportData,"","3 Year GPA","Credits","Total","GPAX");
			
			try{
				String transDesc = "Upper Secondary";
				
				if (transType.equals("01")){
					transDesc = "Primary";
					if (langcodeS.contains("th")){
						transDesc = "ระดับประถมศึกษา";
					}
				}else if (transType.equals("02")){
					transDesc = "Lower Secondary";
					if (langcodeS.contains("th")){
						transDesc = "ระดับมัธยมศึกษาตอนต้น";
					}
				}else if (transType.equals("03")){
					transDesc = "Upper Secondary";
					if (langcodeS.contains("th")){
						transDesc = "ระดับมัธยมศึกษาตอนปลาย";
					}
				}
				Vector tempRow = new Vector();
				tempRow.add("");
				tempRow.add(transDesc);
				tempRow.add(dFormat1.format(sum_credits));
				tempRow.add(dFormat.format(sum_points));
				tempRow.add(dFormat.format(sum_gpax));
				calcReportData.addRow(tempRow);
			}catch(Exception e){
				e.printStackTrace();
			}
			this.fillReportModel(calcReportData, "", "", "", "", "");
			this.fillReportModel(calcReportData, "", String.valueOf(gpaPercent) + "% 3 Year GPA = ", dFormat.format(percentGPAX), "", "");
			this.fillReportModel(calcReportData, "", String.valueOf(this.assessmentPercent) + "% ONET = ", dFormat.format(onetValue), "", "");
			this.fillReportModel(calcReportData, "", "", dFormat.format(percentGPAX + onetValue), "", "");
			Vector tempVec = new Vector();
			tempVec.add(calcReportData);
			try{
				calcReports.addRow(tempVec);
			}catch(Exception e){
				e.printStackTrace();
			}
		}	//do one student
		
	
		String recnum = hasRecord(sa,dlink);
		if (recnum.isEmpty()){
			//insert; quotes in student data are doubled for the SQL literals
			String insertSql = "insert into thaigpax (thcountry, thstate, thdistrict, thgpatype, thsidno, thfname, thlname, thcredit1, thcredit2, thcredit3, thcredit4, thcredit5, thcredit6, thcredit7, thcredit8, thcreditsum, " + 
					"thgrade1, thgrade2, thgrade3, thgrade4, thgrade5, thgrade6, thgrade7, thgrade8, thgpax1, thgpax2, thgpax3, thgpax4, thgpax5, thgpax6, " +
					"thgpax7, thgpax8, thgpaxsum, thgpaxpercent, thonetpercent, thonet, thpercentgpax, thgpaxfinal, thcreatewho, thcreateip, thcreatedate, thchangewho, " +
					"thchangeip, thchangedate) values ('" + sa.getCountry() + "','" + sa.getState() + "','" + (district == null ? null : district.replace("'", "''")) + "','" + transType + "','" + (sidno == null ? null : sidno.replace("'", "''")) + "','" + (fname == null ? null : fname.replace("'", "''")) + "','" + (lname == null ? null : lname.replace("'", "''")) + "','" +
					dFormat1.format(group1_credits) + "','" + dFormat1.format(group2_credits) + "','" + dFormat1.format(group3_credits) + "','" +
					dFormat1.format(group4_credits) + "','" + dFormat1.format(group5_credits) + "','" + dFormat1.format(group6_credits) + "','" +
					dFormat1.format(group7_credits) + "','" + dFormat1.format(group8_credits) + "','" + dFormat1.format(sum_credits) + "','" +
					dFormat.format(group1_points) + "','" + dFormat.format(group2_points) + "','" + dFormat.format(group3_points) + "','" +
					dFormat.format(group4_points) + "','" + dFormat.format(group5_points) + "','" + dFormat.format(group6_points) + "','" +
					dFormat.format(group7_points) + "','" + dFormat.format(group8_points) + "','" + dFormat.format(group1_gpax) + "','" +
					dFormat.format(group2_gpax) + "','" + dFormat.format(group3_gpax) + "','" + dFormat.format(group4_gpax) + "','" +
					dFormat.format(group5_gpax) + "','" + dFormat.format(group6_gpax) + "','" + dFormat.format(group7_gpax) + "','" +
					dFormat.format(group8_gpax) + "','" + dFormat.format(sum_gpax) + "','" + gpaPercent + "','" + assessmentPercent + "','" +
					onetValue + "','" + dFormat.format(percentGPAX) + "','" + dFormat.format(finalGPAX) + "','" +sa.getUserName() + "','" +
					_USER_IP + "', (SELECT CURRENT_DATE),'" + sa.getUserName() + "','" + _USER_IP + "', (SELECT CURRENT_DATE))";
			
			
			try{
				if (debug()) miscLogFile.log(sa.getUserName(), _Class(), "insertSql: " + insertSql);
				dlink.executeUpdate(insertSql,false);
			}catch(Exception e){
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
			}
			
		}else{
			//update
			
			String updateSql = "update thaigpax set thcredit1 = '" + dFormat1.format(group1_credits) + "', thcredit2 = '" + dFormat1.format(group2_credits) + "', " + 
			"thcredit3 = '" + dFormat1.format(group3_credits) + "', thcredit4 = '" + dFormat1.format(group4_credits) + "', " +
			"thcredit5 = '" + dFormat1.format(group5_credits) + "', thcredit6 = '" + dFormat1.format(group6_credits) + "', " +
			"thcredit7 = '" + dFormat1.format(group7_credits) + "', thcredit8 = '" + dFormat1.format(group8_credits) + "', " +
			"thcreditsum = '" + dFormat1.format(sum_credits) + "', thgrade1 = '" + dFormat.format(group1_points) + "', " +
			"thgrade2 = '" + dFormat.format(group2_points) + "', thgrade3 = '" + dFormat.format(group3_points) + "', " +
			"thgrade4 = '" + dFormat.format(group4_points) + "', thgrade5 = '" + dFormat.format(group5_points) + "', " +
			"thgrade6 = '" + dFormat.format(group6_points) + "', thgrade7 = '" + dFormat.format(group7_points) + "', " +
			"thgrade8 = '" + dFormat.format(group8_points) + "', thgpax1 = '" + dFormat.format(group1_gpax) + "', " +
			"thgpax2 = '" + dFormat.format(group2_gpax) + "', thgpax3 = '" + dFormat.format(group3_gpax) + "', " +
			"thgpax4 = '" + dFormat.format(group4_gpax) + "', thgpax5 = '" + dFormat.format(group5_gpax) + "', " +
			"thgpax6 = '" + dFormat.format(group6_gpax) + "', thgpax7 = '" + dFormat.format(group7_gpax) + "', " +
			"thgpax8 = '" + dFormat.format(group8_gpax) + "', thgpaxsum = '" + dFormat.format(sum_gpax) + "', " +
			"thgpaxpercent = '" + gpaPercent + "', thonetpercent = '" + assessmentPercent + "', " +
			"thonet = '" + onetValue + "', thpercentgpax = '" + dFormat.format(percentGPAX) + "', " +
			"thgpaxfinal = '" + dFormat.format(finalGPAX) + "', " + 
			"thchangewho = '" + sa.getUserName() + "', thchangeip = '" + _USER_IP + "', " +
			"thchangedate = (SELECT CURRENT_DATE) where recnum = " + recnum;		
			
			try{
				if (debug()) miscLogFile.log(sa.getUserName(), _Class(), "updateSql: " + updateSql);
				dlink.executeUpdate(updateSql, false);
			}catch(Exception e){
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
			}			
		}
	}	
	
	/**
	 * Send in 5 strings
	 */
	private void fillReportModel(PamsData calcReportData,
								String column1,
								String column2,
								String column3,
								String column4,
								String column5){
		
		try{
			Vector tempRow = new Vector();
			tempRow.add(column1);
			tempRow.add(column2);
			tempRow.add(column3);
			tempRow.add(column4);
			tempRow.add(column5);
			calcReportData.addRow(tempRow);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	private void fillReportModel(PamsData calcReportData,
			int curriculum, 
			String courseName, 
			double points,
			double credits, 
			double gpax){
		
			Vector currRow = new Vector();
			currRow.add(String.valueOf(curriculum));
			currRow.add(courseName);
			currRow.add(dFormat1.format(credits));
			currRow.add(dFormat.format(points));
			currRow.add(dFormat.format(gpax));
			try{
				Vector tempRow = new Vector();
				tempRow.addAll(currRow);
				calcReportData.addRow(tempRow);
				
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	private double doDivision(double dividend, double divisor){
		double quotient = 0.00;
		if (divisor != 0){
			quotient = dividend/divisor;
		}
		String quotientS = dFormat.format(quotient);
		quotient = Double.parseDouble(quotientS);
		return quotient;
	}
	
}
