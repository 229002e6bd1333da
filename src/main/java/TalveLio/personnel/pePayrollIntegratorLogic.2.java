package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class pePayrollIntegratorLogic
{
   private static PamsData getAttendanceRecords(PCLDataLink dlink, HashMap param, 
      secAdd sa) 
   {
      PamsData AttndDataPd = new PamsData();
      ResultSet dataSet = null;
      Vector header = new Vector();

      header.addElement("etteassn");
      header.addElement("etstaffid");
      header.addElement("etsdate");
      header.addElement("etedate");
      header.addElement("etsubssn");
      header.addElement("etsubid");
      header.addElement("etrcode");
      header.addElement("etdays");
      header.addElement("ethrs");
      header.addElement("etschool");
      header.addElement("etlname");
      header.addElement("etfname");
      header.addElement("minutes");
      header.addElement("etsublname");
      header.addElement("etsubfname");
      header.addElement("recnum");
      header.addElement("etdistrict");
      header.addElement("etchar0");
      header.addElement("etchar1");
      header.addElement("etchar2");
      header.addElement("etchar3");
      header.addElement("etsubfundsource7");
      header.addElement("etdoctor");
      header.addElement("staffErrorB");
      header.addElement("daysHrsB");
      header.addElement("subErrorB");
      header.addElement("dupRecB");
      header.addElement("typecodeErrB");
      header.addElement("classcodeErrB");
      header.addElement("missSubFundSrcErrB");        
      header.addElement("dateRangeB");
      header.addElement("multiDayRecsB");      
      header.addElement("ErrorS");     
      
      AttndDataPd.set_HEADER(header);
      
      try
      {
         //district numbers that get special handling below
         String DesotoDistNumS = "016";
         String StMartinDistNumS = "050";
         String WebSterDistNumS = "060";
         String LincolnDistNum1S = "031";

         SimpleDateFormat sdf = 
				new SimpleDateFormat("yyyy-MM-dd");
         
         String District = StringUtil.scrub(
         	(String) param.get("District"));
         
         String SchoolList = 
         	StringUtil.formatCSV(StringUtil.scrub(
               (String) param.get("School")).replace("'", "''"));
                  
         String SelectedVendor = StringUtil.scrub(
         	(String) param.get("SelectedVendor"));
                  
         boolean AuditDateRangeB = false; 
         boolean AuditSubFundSourceR = false;
         
         String testAuditDateRange = StringUtil.scrub((String) param.get(
           "AuditDateRange"));
         if (testAuditDateRange.equals("true"))
         {
           AuditDateRangeB = true;
         }
         
         if (SelectedVendor.equals("Methods") || SelectedVendor.equals("Munis"))
         {
           String testAuditSubFundSource = StringUtil.scrub((String) param.get(
              "AuditSubFundSource"));
           if (testAuditSubFundSource.equals("true"))
           {
              AuditSubFundSourceR = true;          
           }
         }

         Date StartDate = (Date) param.get("StartDate");
         
         if (StartDate == null) 
         {
           StartDate = new Date();
         }
			
         Date EndDate = (Date) param.get("EndDate");
         
         if (EndDate == null) 
         {
           EndDate = new Date();
         }

    		String StartDateRangeS = sdf.format(StartDate);
        String EndDateRangeS = sdf.format(EndDate);
        String queryS = 
           "select etteassn, etstaffid, etsdate, etedate, etsubssn, ";
        queryS += "etsubid, etrcode, etdays, ethrs, etschool, ";
        queryS += "etlname, etfname, etsublname, etsubfname, ";
        queryS += "recnum, etdistrict, etchar0, etchar1, etchar2, etchar3, ";
        queryS += "etsubfundsource7, etdoctor FROM empt0001 WHERE ";
        queryS += "etdistrict = '" + District.replace("'", "''") + "' ";        
        if (!SchoolList.equals("''"))
        {
        	queryS += " AND etschool in (" + SchoolList + ") ";
        }
        queryS += "and (etsdate >= '" + StartDateRangeS + "' AND etsdate <= '" 
           + EndDateRangeS + "') ";
        queryS += "order by etteassn, etstaffid, "
           + "etsdate, etrcode, etsubssn, etsubid";         
        
        miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic."
           + "getAttendanceRecords()", "Attendance Query: " + queryS);
				dataSet = dlink.executeQuery(queryS);
				
				if (dataSet.first())
        {
          //valid sub fund source codes for the district
          Vector validFundCodesV = new Vector();
          String[] subFundList = EmpSubPostLogic.buildDistrictSpecificCodes(dlink, District, "subfundingsource", sa);
          //fall back to default codes if the district has none
          if (subFundList.length < 2)
          {
             //set default values
             subFundList = new String[3];
             subFundList[0] = "";
             subFundList[1] = "GF";
             subFundList[2] = "72";
          }
          for (int i = 0; i < subFundList.length; i++)
          {
             String temp = StringUtil.scrub(subFundList[i]);
             if (!temp.equals(""))
             {
                if (temp.contains(" "))
                {
                   temp = StringUtil.scrub(temp.substring(0, temp.indexOf(" ", 0)));
                }
                validFundCodesV.addElement(temp);
             }
          }
          HashMap IDMap = new HashMap();
          dataSet.beforeFirst();
          String IDList = "";
          while(dataSet.next())
          {
             StringUtil.scrub(
                dataSet.getString("etteassn"));
             String staffID = StringUtil.scrub(
                dataSet.getString("etstaffid"));
             StringUtil.scrub(
                dataSet.getString("etsubssn"));
             String subID = StringUtil.scrub(
                dataSet.getString("etsubid"));
             
             if (!staffID.equals("") && !IDMap.containsKey(staffID))
             {
                if (!IDList.equals(""))
                {
                   IDList += ", " + staffID;
                }
                else
                {
                   IDList = staffID;
                }
                IDMap.put(staffID, "");
             }
             
             if (!subID.equals("") && !IDMap.containsKey(subID))
             {
                if (!IDList.equals(""))
                {
                   IDList += ", " + subID;
                }
                else
                {
                   IDList = subID;
                }
                IDMap.put(subID, "");
             }
          }
          
          PamsData EmpPD = getEmployeeList(dlink, param, IDList, sa);
          
          dataSet.beforeFirst();
          
          String lastStaffSsnS = "";
          String lastStaffIdS = "";
          String lastSdateS = "";
          String lastRcodeS = "";
          String lastSubSsnS = "";
          String lastSubIdS = "";
          String lastschnumS = "";
          String lastEdateS = "";
          
          //absence date ranges by staff SSN, used to check incoming
          //records for error 09
          HashMap absdatesByEmpHM = new HashMap();          
          
          while(dataSet.next())
          {
            boolean staffErrorB = false;
            boolean daysHrsB = false;
            boolean subErrorB = false;
            boolean dupRecB = false;
            boolean multiDayRecsB = false;
            boolean typecodeErrB = false;
            boolean classcodeErrB = false;
            boolean missSubFundSrcErrB = false;
            boolean dateRangeB = false;
            String errsFoundS = "";
            Vector row = new Vector();
            Vector errorList = new Vector();
								
             String currStaffSsnS = StringUtil.scrub(
             	dataSet.getString("etteassn"));
          	String currStaffIdS = StringUtil.scrub(
             	dataSet.getString("etstaffid"));
             
             String minutes = "";
             
             //error 01 - Problem with staff member, not listed by searched Local ID
             //or Social Security Number
             HashMap testStaffMember = findStaffMember(EmpPD, currStaffSsnS, 
                currStaffIdS, sa);
             if (testStaffMember.containsKey("Found"))
             {
                minutes = StringUtil.scrub((String) testStaffMember.get("Found"));
             }
             else
             {
                staffErrorB = true;
                errsFoundS += "01";
                errorList.addElement("01");
             }
             
             //error 02 - How many days and hours were taken for this record?
             //Is at least one value greater than 0?
             String tempFloatS = StringUtil.scrub(
                dataSet.getString("etdays"));
             if (tempFloatS.equals(""))
             {
                tempFloatS = "0.0";
             }
             float currDaysF = Float.parseFloat(tempFloatS);
             tempFloatS = StringUtil.scrub(
                dataSet.getString("ethrs"));
             if (tempFloatS.equals(""))
             {
                tempFloatS = "0.0";
             }
             float currHoursF = Float.parseFloat(tempFloatS);
             if (currDaysF == 0 && currHoursF == 0)
             {
                daysHrsB = true;
                errsFoundS += "02";
                errorList.addElement("02");
             }
            
             //error 03 - Problem with substitute's record
             String currSubSsnS = StringUtil.scrub(
                dataSet.getString("etsubssn"));
             String currSubIdS = StringUtil.scrub(
                dataSet.getString("etsubid"));
             HashMap testSubMember = findStaffMember(EmpPD, currSubSsnS, 
                currSubIdS, sa);
             if (!testSubMember.containsKey("Found"))
             {
                subErrorB = true;
                errsFoundS += "03";
                errorList.addElement("03");
             }
             
             //error 04 - IF PRIOR ROW'S BELOW THESE FIELDS ARE THE SAME...
             //                TeacherAbsence
             //                ETStaffID
             //                StartDate
             //                ReasonCode
             //                SchoolNumber
             //                ETSubSSN
             //                ETSubID
             // Leave an error on the second record
             String currSdateS = StringUtil.scrub(dataSet.getString("etsdate"));
             String currEdateS = StringUtil.scrub(dataSet.getString("etedate"));
             String currRcodeS = StringUtil.scrub(dataSet.getString("etrcode"));
             String currSchNumS = StringUtil.scrub(dataSet.getString("etschool"));
				
         		if (lastStaffSsnS.equals(currStaffSsnS)
         			&& lastStaffIdS.equals(currStaffIdS)
         			&& lastSdateS.equals(currSdateS)
         			&& lastRcodeS.equals(currRcodeS)
         			&& lastSubSsnS.equals(currSubSsnS)
               && lastSubIdS.equals(currSubIdS)
               && lastschnumS.equals(currSchNumS)
               )
         		{
         			dupRecB = true;
                errsFoundS += "04";
                errorList.addElement("04");
         		}
             
             String teafirstnameS = StringUtil.scrub(
             	dataSet.getString("etfname"));
             //error 09 - multi-day records; in DeSoto the TAP operator and
             //VACANT entries are left out of this check
             if (!District.equals(DesotoDistNumS) 
                || District.equals(DesotoDistNumS)
                && !teafirstnameS.equals("TAP") && !teafirstnameS.equals("VACANT"))
             {
                try
                {
                   //compare these dates with earlier absences of this staff member
                   if (absdatesByEmpHM.containsKey(currStaffSsnS))
                   {
                      Date testSDate = StringUtil.parseSqlDate(currSdateS, "yyyy-MM-dd"); 
                      Date testEDate = StringUtil.parseSqlDate(currEdateS, "yyyy-MM-dd");                      
                      Vector alldatesV = (Vector)absdatesByEmpHM.get(currStaffSsnS);          
                      for (int d = 0; d < alldatesV.size(); d++)
                      {                                             
                         Vector datesV = (Vector)alldatesV.elementAt(d);
                         String oldsdateS = datesV.elementAt(0).toString();
                         String oldedateS = datesV.elementAt(1).toString();                           
                         Date testoldSDate = StringUtil.parseSqlDate(oldsdateS, "yyyy-MM-dd"); 
                         Date testoldEDate = StringUtil.parseSqlDate(oldedateS, "yyyy-MM-dd");                                                 
                         if (((testSDate.equals(testoldSDate) || testSDate.after(testoldSDate)) && (testSDate.before(testoldEDate) || testSDate.equals(testoldEDate)))||
                             ((testEDate.equals(testoldSDate) || testEDate.after(testoldSDate)) && (testEDate.before(testoldEDate) || testEDate.equals(testoldEDate)))
                         )
                         {
                            multiDayRecsB = true;  //display the error right away
                            //update the prior record that had multiday error so that 09 appears in both rows appropriately
   	 	                     try 
   	 	                     {
   	 	                        for (int a=0; a<AttndDataPd.getRowCount(); a++) 
   	 	                        {         
   	 	                           Vector arowV = AttndDataPd.getRow(a);
   	 	                           
   	 	                           String ssnS = arowV.elementAt(AttndDataPd.get_HEADER().indexOf("etteassn")).toString();
   	 	                           
   	 	                           if (ssnS.equals(currStaffSsnS))
   	 	                           {
            	 	                       String prevSDate = arowV.elementAt(AttndDataPd.get_HEADER().indexOf("etsdate")).toString();
            	 	                       String prevEDate = arowV.elementAt(AttndDataPd.get_HEADER().indexOf("etedate")).toString();
            		                     Date testprevSDate = StringUtil.parseSqlDate(prevSDate, "yyyy-MM-dd"); 
            		                     Date testprevEDate = StringUtil.parseSqlDate(prevEDate, "yyyy-MM-dd");                                                 
            		                     
            		                     if (((testSDate.equals(testprevSDate) || testSDate.after(testprevSDate)) && (testSDate.before(testprevEDate) || testSDate.equals(testprevEDate)))||
            		                         ((testEDate.equals(testprevSDate) || testEDate.after(testprevSDate)) && (testEDate.before(testprevEDate) || testEDate.equals(testprevEDate)))
            		                        )
            		                     {      
            		                         arowV.setElementAt("true", AttndDataPd.get_HEADER().indexOf("multiDayRecsB"));
            	 	                        String currerrListS = arowV.elementAt(AttndDataPd.get_HEADER().indexOf("ErrorS")).toString();
            	 	                        if (!currerrListS.contains("09"))
            	 	                        {                               	 	                        
              	 	                        if (!currerrListS.equals(""))
              	 	                        {
              	 	                          currerrListS += ",";
              	 	                        }
                  	 	                     currerrListS += "09";
              	 	                        arowV.setElementAt(currerrListS, AttndDataPd.get_HEADER().indexOf("ErrorS"));
            	 	                        }
            		                     }                                          
   	 	                           }
   	 	                        }
                           }
      	 	                  catch (Exception e) 
      	 	                  {
      	 	                     e.printStackTrace();
      	 	                  }                           
                            break;
                         }
                      }
                   }
                }
                catch (Exception e)
                {
                   e.printStackTrace();
                }
             }     
   	 	      lastStaffSsnS = currStaffSsnS;
   	 	      lastStaffIdS = currStaffIdS;
   	 	      lastSdateS = currSdateS;
   	 	      lastEdateS = currEdateS;
   	 	      lastRcodeS = currRcodeS;
   	 	      lastSubSsnS = currSubSsnS;
   	 	      lastSubIdS = currSubIdS;
   	 	      lastschnumS = currSchNumS;   	 	      
   	 	      
   	         //add start and end date to vector for use above in #09
   	 	      Vector datesV = new Vector(1,1);
   	 	      datesV.addElement(currSdateS);
   	 	      datesV.addElement(currEdateS);
   	 	      Vector alldatesV = new Vector(1,1);
   	 	      if (absdatesByEmpHM.containsKey(currStaffSsnS))
   	 	      {
   	 	         alldatesV = (Vector) absdatesByEmpHM.get(currStaffSsnS);
   	 	      }
   	 	      alldatesV.addElement((Vector)datesV.clone());
   	 	      datesV = null;
   	 	      absdatesByEmpHM.put(currStaffSsnS, (Vector)alldatesV.clone());    	 	      
   	 				alldatesV = null;
                              
               //error 05 - Missing Employee Type Code: Type of payment has not been
               //established
            String empTypeCodeS = StringUtil.scrub(
                                    dataSet.getString("etchar2"));
            String empClassCodeS = StringUtil.scrub(
                                    dataSet.getString("etchar3"));
            //district specific checks for the Consortium -* vendor only
            if (SelectedVendor.equals("Consortium -*"))
            {
              //Lincoln County (031) skips the type code check
              int testclassI = -10;
              try
              {
                if (!empClassCodeS.equals(""))
                {
                  testclassI = Integer.parseInt(empClassCodeS);
                }
                else
                {
                  testclassI = 0;
                }
              }
              catch (Exception testclasserr)
              {
                testclassI = 0;
              }                        
              if (District.equals(DesotoDistNumS))
              {
                try 
                {
                   if (empTypeCodeS.equals("") || (empTypeCodeS.equalsIgnoreCase("S")))
                   {
                      typecodeErrB = true;
                      errsFoundS += "05";
                      errorList.addElement("05");
                   }
                }
                catch (Exception skipErr)
                {
                   //shouldn't get a exception here...
                }                                   
              }
              else
              {
                if (empTypeCodeS.equals("") && !District.equals(LincolnDistNum1S))
                {
                  typecodeErrB = true;
                  errsFoundS += "05";
                  errorList.addElement("05");
                }
              }            
              if (empClassCodeS.equals("") || (testclassI < 1))
              {
                if (!District.equals(DesotoDistNumS))
                {
                  classcodeErrB = true;
                  errsFoundS += "06";
                  errorList.addElement("06");
                }
                else
                {
                  empClassCodeS = "000";  
                }
              }            
            }   
            else    //all other vendors including Munis and Methods
            {
              if (empTypeCodeS.equals(""))
              {
                typecodeErrB = true;
                errsFoundS += "05";
                errorList.addElement("05");
              }

              if (empClassCodeS.equals(""))
              {
                classcodeErrB = true;
                errsFoundS += "06";
                errorList.addElement("06");
              }
            }                   
            
          //error 07 - sub fund source is empty or not a valid code for the district
          String subFundSourceS = StringUtil.scrub(
              dataSet.getString("etsubfundsource7"));
            
          if (AuditSubFundSourceR)
          {
            if (subFundSourceS.equals(""))
            {
              missSubFundSrcErrB = true;
              errsFoundS += "07";
              errorList.addElement("07");            
            }
            else if (validFundCodesV.size() > 0)
            {
               if (!validFundCodesV.contains(subFundSourceS))
               {
                  missSubFundSrcErrB = true;
                  errsFoundS += "07";
                  errorList.addElement("07");               
               }
            }
          }

            //error 08 - days and/or hours may be beyond the acceptable 
            //range of the school year for the district
            dateRangeB = false;
            if (AuditDateRangeB)
            {
               if (!checkDaysVsDateRange(dlink, District, currSchNumS, 
                  currDaysF, currHoursF, currSdateS, currEdateS, sa))
               {
                  dateRangeB = true;
                  errsFoundS += "08";
                  errorList.addElement("08");
               }
            }
   	 		   if (multiDayRecsB)
            {
      	 		   errsFoundS += "09";
               errorList.addElement("09");
            }            
             row.addElement(currStaffSsnS);    //0
             row.addElement(currStaffIdS);
             row.addElement(currSdateS);
             row.addElement(currEdateS);
             row.addElement(currSubSsnS);
             row.addElement(currSubIdS);
             row.addElement(StringUtil.scrub(
               dataSet.getString("etrcode")));
             row.addElement(StringUtil.scrub(
               dataSet.getString("etdays")));
             row.addElement(StringUtil.scrub(
               dataSet.getString("ethrs")));
             row.addElement(currSchNumS);
             row.addElement(StringUtil.scrub(
               dataSet.getString("etlname")));
             row.addElement(StringUtil.scrub(
               dataSet.getString("etfname")));
             row.addElement(minutes);
             row.addElement(StringUtil.scrub(
               dataSet.getString("etsublname")));            
             row.addElement(StringUtil.scrub(
               dataSet.getString("etsubfname")));
             row.addElement(StringUtil.scrub(
               dataSet.getString("recnum")));
             row.addElement(StringUtil.scrub(
               dataSet.getString("etdistrict"))); 
             
             String syearsValue = StringUtil.scrub(
               dataSet.getString("etchar0"));

             row.addElement(syearsValue);
             row.addElement(StringUtil.scrub(
               dataSet.getString("etchar1")));

             row.addElement(empTypeCodeS);
             row.addElement(empClassCodeS);
             
             row.addElement(subFundSourceS);
             row.addElement(StringUtil.scrub(            
               dataSet.getString("etdoctor")));                  
             
             //error 01 flag
             if (staffErrorB)
             {
             	row.addElement("true");                  
             }
             else
             {
             	row.addElement("");      
             }   
             
             //error 02 flag - both days and hours are blank or zero
             if (daysHrsB)
             {
               row.addElement("true"); 
             }
             else
             {
              row.addElement("");                	
             }
             
             //error 03 flag
             if (subErrorB)
             {
             	row.addElement("true");
             }
             else
             {
             	row.addElement("");
             }
             
             //error 04 flag
             if (dupRecB)
             {
               row.addElement("true"); 
             }
             else
             {
              row.addElement("");                	
             }
             
             //error 05 flag
             if (typecodeErrB)
             {
               row.addElement("true");
             }
             else
             {
              row.addElement("");               	
             }
             
             //error 06 flag
             if (classcodeErrB) 
             {
               row.addElement("true");
             }
             else
             {
              row.addElement("");               	
             }
             
             //error 07 shows a bad sub fund source field
             if (missSubFundSrcErrB)
             {
               row.addElement("true");
             }
             else
             {
              row.addElement("");               	
             }
             
             //08 
             if (dateRangeB)
             {
             	row.addElement("true");
             }
             else
             {
             	row.addElement("");
             }
   		       
            //09 
             if (multiDayRecsB)
             {
                row.addElement("true");
             }
             else
             {
               row.addElement("");
             }
   		
   			  StringBuilder testError = new StringBuilder();
             for (int i = 0; i < errorList.size(); i++)
             {
                if (i > 0)
                {
                   testError.append(",").append(StringUtil.scrub((String)errorList.elementAt(i)));
                }
                else
                {
                   testError.append(StringUtil.scrub((String)errorList.elementAt(i)));
                }
             }
             row.addElement(testError.toString());
   				
             AttndDataPd.addRow(row);               
          }
        }
      }
      catch (Exception e) 
      {
        miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic."
           + "getAttendanceRecords()", "Error trying to build a list of "
           + "attendance records based on the setup box.");
        miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic."
           + "getAttendanceRecords()", e.getMessage(), e.getStackTrace());
      }
      return AttndDataPd;
   }   
   
}
