package TalveLio.exports;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.personnel.PCLPersonnelFunctions;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.sql.PreparedStatement;
import java.util.Vector;

public class peImportSungardEmployeesLogic
{
 /**
  * Imports two pipe-delimited files from importfrompathS. The first, contractPEP100fileS, updates
  * or inserts staff rows and demographics. The second, contractPEP200fileS, inserts contract rows
  * into pesitpos. Any exception outside the per-line insert try ends the whole import with only a
  * log line. Rows already written stay.
  */
 private void updatecontractdataFromPEP(PCLDataLink dlink,
                        String contractPEP100fileS,
                        String contractPEP200fileS,
					    String districtS,
					    Vector subobjcodesV,
					    String importfrompathS)
 {
  try
  {
   // Index order must match the flag columns read in cases 25 to 38 of the first file. Adding a
   // code here without matching those cases maps flags to the wrong area.
   Vector hqCodeV = new Vector(1,1);
   hqCodeV.add(0,"EL");
   hqCodeV.add(1,"EFL");
   hqCodeV.add(2,"ME");
   hqCodeV.add(3,"MM");
   hqCodeV.add(4,"MSC");
   hqCodeV.add(5,"MSS");
   hqCodeV.add(6,"MFL");
   hqCodeV.add(7,"HE");
   hqCodeV.add(8,"HM");
   hqCodeV.add(9,"HSC");
   hqCodeV.add(10,"HSS");
   hqCodeV.add(11,"HFL");
   hqCodeV.add(12,"HA");
   hqCodeV.add(13,"PAR");

   // These lookups are loaded once per call, and convertEduLvl and convertEthnic reuse them for
   // every line of the first file.
   Vector eduLvlV = getVector("per_highestedu",dlink);
   Vector ethnicV = getVector("per_race",dlink);

   BufferedReader br = null;

   int n = 0;
   String line = null;

   //pesitpos columns
   // ref, schoolyr, site, begindate, obj, func, enddate, annualminutes, salary1, fund1, salarycode1,
   // salary2, fund2, salarycode2, salary3, fund3, salarycode3, salary4, fund4, salarycode4,
   // salary5, fund5, salarycode5, siteflag, ppcreatewhotext, ppcreatedatetimestamp, ppcreateversiontext
   String pesitpInsS = "insert into pesitpos (ref, schoolyr, site, begindate, obj, func, enddate, "+
                      "annualminutes, salary1, fund1, salarycode1, salary2, fund2, salarycode2, "+
                      "salary3, fund3, salarycode3, salary4, fund4, salarycode4, "+
                      "salary5, fund5, salarycode5, siteflag, ppcreatewhotext, ppcreatedatetimestamp, "+
                      "ppcreateversiontext) values (?, ?, ?, to_date(?,'MMddyyyy'), ?, ?, to_date(?,'MMddyyyy'), ?, "+
                      "?, ?, ?, ?, ?, ?, "+
                      "?, ?, ?, ?, ?, ?, "+
                      "?, ?, ?, ?, ?, current_date, ? ) ";

   PreparedStatement insertContractPS = dlink.prepareStatement(pesitpInsS);

   // Pass 1 reads the staff and demographic file and pass 2 the contract file. Both passes share
   // the prepared insert and the reader variable, which is closed at the end of each pass.
   for(int filecntrI=1;filecntrI<3;filecntrI++)
   {
    String contractPEPfileS = "";
    if(filecntrI==1)
    {
     contractPEPfileS = contractPEP100fileS;
    }
    else if(filecntrI==2)
    {
     contractPEPfileS = contractPEP200fileS;
    }
    else
    {
     continue;
    }

    System.out.println("SUNGARD EMP IMPORT:  ABOUT TO READ IN FILE FOR CONTRACT FILE LOCATION:  "+contractPEPfileS);
    try
    {
     FileReader fr = new FileReader(importfrompathS+contractPEPfileS);
     br = new BufferedReader(fr);
     fr = null;
    }
    catch(FileNotFoundException fnfe)
    {
	 try{br.close();br=null;}catch(Exception eat){}
     System.out.println("SUNGARD EMP IMPORT:  in method 'updatecontractdataFromPEP', exception 'fnfe' is:  "+fnfe.toString());
     System.out.println("SUNGARD EMP IMPORT:  unable to find the file path for the contract data (contractPEPfileS) is:  "+contractPEPfileS);
     // A missing file ends the method. If the first file is missing, the second is never read. If
     // the second is missing, the first has already been applied.
     return;
    }
    catch(Exception e)
    {
     e.printStackTrace();
     System.out.println("SUNGARD EMP IMPORT:  in method 'updatecontractdataFromPEP', exception 'e' is:  "+e.toString());
     System.out.println("SUNGARD EMP IMPORT:  path for contract data (contractPEPfileS) is:  "+contractPEPfileS);
     return;
    }
    System.out.println("SUNGARD EMP IMPORT:  JUST READ IN THE CONTRACT FILE LOCATION IMPORT FILE:  "+contractPEPfileS);

    // The counter restarts for each file, and only the second file adds to it.
    int totalContractsCreatedI = 0;
    while((line = br.readLine())!=null)
    {
     System.out.println("SUNGARD EMP IMPORT:  PROCESSING filecntrI:  ("+filecntrI+") contractPEPfileS:  ("+contractPEPfileS+")  ::: line is:  ("+line+")");

     if(filecntrI==1)
     {
      int pinfoRecnumI = -1;

       String begSchoolSes = "";
       String sponsor = "";
       String ssn = "";
       String info1S = "";
       String lname = "";
       String suffix = "";
       String fname = "";
       String mname = "";
       String sex = "";
       String ethnic = "";
       String certType = "";
       String certNum = "";
       String certSuffix = "";
       String certExcept = "";
       String educLevel = "";
       String experience = "";
       String retirementCode = "";
       String retireeReturnCode = "";
       String sabatStatus = "";
       String pipSalaryAmount = "";
       String totalSalaryAmount = "";
       String salaryReducCode = "";
       String employeeTypeCode = "";
       String contractDayCount = "";
       String workdayMinuteCount = "";
       String empStatusCode = "";
       Vector pephqareaV = new Vector(1,1);

       int tokcntrI = -1;

       // The first field of each line is discarded, so tokcntrI 0 is the second field. Fields past
       // case 38 are ignored, and missing trailing fields keep the defaults above.
       mStringTokenizer pepT = new mStringTokenizer(line,"|");
       //the first token is discarded
       pepT.nextToken().toString();
       pinfoRecnumI = -1;
       // A token is read before hasMoreTokens is first checked, so each line is expected to hold
       // at least two fields.
       do
       {
        tokcntrI++;
        String valueS = pepT.nextToken().toString();
        if(valueS==null){valueS="";}
        valueS = valueS.trim();

          switch(tokcntrI)
          {
           case 0:
           //begin school session
           begSchoolSes = valueS;
           if(begSchoolSes==null){begSchoolSes="";}
           begSchoolSes = begSchoolSes.trim();
           break;

           case 1:
           //sponsor
           sponsor = valueS;
           if(sponsor==null){sponsor="";}
           sponsor = sponsor.trim();
           break;

           case 2:
           //ssn
           ssn = valueS;
           if(ssn==null){ssn="";}
           ssn = ssn.trim();

		   // A 999 prefix skips the HR lookup entirely, and pinfoRecnumI stays -1 yet is still
		   // passed to updatepestaff and insertpestaff. An SSN shorter than three characters is
		   // looked up normally.
		   boolean is999Bool = false;
		   try
		   {
			if(ssn.length()>2){if(ssn.substring(0,3).equals("999")){is999Bool = true;}}
		   }
		   catch(Exception e){}

		   if(!is999Bool)
		   {
		    String[] empinfo = getDemographicsFromHR(ssn,districtS,dlink);

		    // empinfo[1] holds the personal-info record number as text. If it is blank or not
		    // numeric, pinfoRecnumI stays at -1.
		    info1S = empinfo[1];
            if(info1S==null){info1S = "";}
            info1S = info1S.trim();

			if(!info1S.equals(""))
			{
 		     try
			 {
	          pinfoRecnumI = Integer.parseInt(info1S);
			 }catch(Exception e){e.printStackTrace();}
		   }
			}
           break;

           case 3:
           //last name
           lname = valueS;
           // Names are uppercased and apostrophes become backticks. Double quotes, asterisks and
           // ampersands are removed, and the suffix also loses periods.
           lname = lname.toUpperCase().replace('\'','`');
           lname = PCLPersonnelFunctions.removeAllUnwantedCharacters(lname,"\"");
           lname = PCLPersonnelFunctions.removeAllUnwantedCharacters(lname,"*");
           lname = PCLPersonnelFunctions.removeAllUnwantedCharacters(lname,"&");
           break;

           case 4:
           //name suffix
           suffix = valueS;
           suffix = suffix.toUpperCase().replace('\'','`');
           suffix = PCLPersonnelFunctions.removeAllUnwantedCharacters(suffix,"\"");
           suffix = PCLPersonnelFunctions.removeAllUnwantedCharacters(suffix,"*");
           suffix = PCLPersonnelFunctions.removeAllUnwantedCharacters(suffix,"&");
           suffix = PCLPersonnelFunctions.removeAllUnwantedCharacters(suffix,".");
           break;

           case 5:
           //first name
           fname = valueS;
           fname = fname.toUpperCase().replace('\'','`');
           fname = PCLPersonnelFunctions.removeAllUnwantedCharacters(fname,"\"");
           fname = PCLPersonnelFunctions.removeAllUnwantedCharacters(fname,"*");
           fname = PCLPersonnelFunctions.removeAllUnwantedCharacters(fname,"&");
           break;

           case 6:
           //middle name
           mname = valueS;
           mname = mname.toUpperCase().replace('\'','`');
           mname = PCLPersonnelFunctions.removeAllUnwantedCharacters(mname,"\"");
           mname = PCLPersonnelFunctions.removeAllUnwantedCharacters(mname,"*");
           mname = PCLPersonnelFunctions.removeAllUnwantedCharacters(mname,"&");
           break;

           case 7:
           //sex
           sex = valueS;
           if(sex==null){sex="";}
           sex = sex.trim();
           break;

           case 8:
           //ethnic
           ethnic = valueS;
           if(ethnic==null){ethnic="";}
           ethnic = ethnic.trim();
           break;

           case 9:
           //certtype
           certType = valueS;
           if(certType==null){certType="";}
           certType = certType.trim();
           break;

           case 10:
           //certnum
           certNum = valueS;
           if(certNum==null){certNum="";}
           certNum = certNum.trim();
           break;

           case 11:
           //certsuffix
           certSuffix = valueS;
           if(certSuffix==null){certSuffix="";}
           certSuffix = certSuffix.trim();
           break;

           case 12:
           //certexcept
           certExcept = valueS;
           if(certExcept==null){certExcept="";}
           certExcept = certExcept.trim();
           break;

           case 13:
           //edlevel
           educLevel = valueS;
           if(educLevel==null){educLevel="";}
           educLevel = educLevel.trim();
           break;

           case 14:
           //experience
           experience = valueS;
           if(experience==null){experience="0";}
           experience = experience.trim();
           // Blank experience, salary amounts and minute count default to "0". contractDayCount
           // has no such default and stays "".
           if(experience.equals("")){experience = "0";}
           break;

           case 15:
           //retirecode
           retirementCode = valueS;
           if(retirementCode==null){retirementCode="";}
           retirementCode = retirementCode.trim();
           break;

           case 16:
           //retirereturn code
           retireeReturnCode = valueS;
           if(retireeReturnCode==null){retireeReturnCode="";}
           retireeReturnCode = retireeReturnCode.trim();
           break;

           case 17:
           //sabatcode
           sabatStatus = valueS;
           if(sabatStatus==null){sabatStatus="";}
           sabatStatus = sabatStatus.trim();
           break;

           case 18:
           //pipsalaryamt
           pipSalaryAmount = valueS;
           if(pipSalaryAmount==null){pipSalaryAmount="0";}
           pipSalaryAmount = pipSalaryAmount.trim();
           if(pipSalaryAmount.equals("")){pipSalaryAmount="0";}
           break;

           case 19:
           //totalsalaryamt
           totalSalaryAmount = valueS;
           if(totalSalaryAmount==null){totalSalaryAmount="0";}
           totalSalaryAmount = totalSalaryAmount.trim();
           if(totalSalaryAmount.equals("")){totalSalaryAmount="0";}
           break;

           case 20:
           //salarycode
           salaryReducCode = valueS;
           if(salaryReducCode==null){salaryReducCode="";}
           salaryReducCode = salaryReducCode.trim();
           break;

           case 21:
           //emptype code
           employeeTypeCode = valueS;
           if(employeeTypeCode==null){employeeTypeCode="";}
           employeeTypeCode = employeeTypeCode.trim();
           break;

           case 22:
           //daycount
           contractDayCount = valueS;
           if(contractDayCount==null){contractDayCount="";}
           contractDayCount = contractDayCount.trim();
           break;

           case 23:
           //minutecount
           workdayMinuteCount = valueS;
           if(workdayMinuteCount==null){workdayMinuteCount="0";}
           workdayMinuteCount = workdayMinuteCount.trim();
           if(workdayMinuteCount.equals("")){workdayMinuteCount="0";}
           break;

           case 24:
           //empstatuscode
           empStatusCode = valueS;
           if(empStatusCode==null){empStatusCode="";}
           empStatusCode = empStatusCode.trim();
           // A blank employee status defaults to "01".
           if(empStatusCode.equals("")){empStatusCode="01";}
           break;

           case 25:
           //hq area EL
           if(valueS.equals("Y"))
           {
            // Columns 25 to 38 are flags that map one-to-one, in order, to hqCodeV indexes 0 to
            // 13. For example, case 29 adds index 4, "MSC". Only an exact, case-sensitive "Y"
            // counts; any other value adds nothing.
            pephqareaV.add(hqCodeV.get(0).toString());
           }
           break;

           case 26:
           //hq area EFL
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(1).toString());
           }
           break;

           case 27:
           //hq area ME
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(2).toString());
           }
           break;

           case 28:
           //hq area MM
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(3).toString());
           }
           break;

           case 29:
           //hq area MSC
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(4).toString());
           }
           break;

           case 30:
           //hq area MSS
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(5).toString());
           }
           break;

           case 31:
           //hq area MFL
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(6).toString());
           }
           break;

           case 32:
           //hq area HE
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(7).toString());
           }
           break;

           case 33:
           //hq area HM
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(8).toString());
           }
           break;

           case 34:
           //hq area HSC
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(9).toString());
           }
           break;

           case 35:
           //hq area HSS
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(10).toString());
           }
           break;

           case 36:
           //hq area HFL
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(11).toString());
           }
           break;

           case 37:
           //hq area HA
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(12).toString());
           }
           break;

           case 38:
           //hq area PAR
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(13).toString());
           }
           break;
          }//switch
       }while(pepT.hasMoreTokens());

       //next: update the staff record, or insert it when none was updated
       String name = lname+", "+fname+" "+mname;
       // The returned row count decides the path. If 0 rows were updated, no staff row matched, so
       // one is inserted, and that insert also takes the sponsor code.
       n=updatepestaff(begSchoolSes,
				  experience,
				  sabatStatus,
				  pipSalaryAmount,
				  totalSalaryAmount,
				  salaryReducCode,
				  employeeTypeCode,
				  contractDayCount,
				  workdayMinuteCount,
				  pinfoRecnumI,
				  dlink);
       if(n==0)
       {
        insertpestaff(begSchoolSes,
				  experience,
				  sabatStatus,
				  pipSalaryAmount,
				  totalSalaryAmount,
				  salaryReducCode,
				  employeeTypeCode,
				  contractDayCount,
				  workdayMinuteCount,
				  sponsor,
				  pinfoRecnumI,
                  dlink);
       }

         //update demographics without certificate data when neither cert type nor cert exception is given
         if(certType.trim().length()==0 && certExcept.trim().length()==0)
         {
          updateDemographic2(empStatusCode, retireeReturnCode, retirementCode,
                            convertEduLvl(educLevel,eduLvlV), convertEthnic(ethnic,ethnicV), sex, ssn,
                            pephqareaV, true, dlink, districtS);
          }
          else
          {
          //update demographics with certificate data
          updateDemographic(empStatusCode, retireeReturnCode, retirementCode,
                            convertEduLvl(educLevel,eduLvlV), convertEthnic(ethnic,ethnicV), sex, ssn,
                            certType, certNum, certSuffix, certExcept, pephqareaV, true, dlink, districtS);
		  }
     }//if(filecntrI==1)
     else if(filecntrI==2)
     {
      //this is where contracts are created
      int pinfoRecnumI = -1;

       int tokcntrI = -1;
       mStringTokenizer pepT = null;

       String begSchoolSes = "";
       String sponsorCode = "";
       String site = "";
	   String ssn = "";
	   String[] empinfo = null;
       String begDate = "";
       String obj = "";
       String func = "";
       String endDate = "";
       String annMin = "";
       String salary1 = "";
       String fund1 = "";
       String salaryCode1 = "";
       String salary2 = "";
       String fund2 = "";
       String salaryCode2 = "";
       String salary3 = "";
       String fund3 = "";
       String salaryCode3 = "";
       String salary4 = "";
       String fund4 = "";
       String salaryCode4 = "";
       String salary5 = "";
       String fund5 = "";
       String salaryCode5 = "";
       String siteflag = "";

        pepT = new mStringTokenizer(line,"|");

        //the first token is discarded
        StringUtil.scrub(pepT.nextToken().toString());

        do
        {
         tokcntrI++;
         String valueS = "";
         valueS = pepT.nextToken().toString();
         if(valueS==null){valueS="";}
         valueS = valueS.trim();

           switch(tokcntrI)
           {
            case 0:
            begSchoolSes = valueS;
            if(begSchoolSes==null){begSchoolSes="";}
            begSchoolSes = begSchoolSes.trim();
            break;

            case 1:
            sponsorCode = valueS;
            if(sponsorCode==null){sponsorCode="";}
            sponsorCode = sponsorCode.trim();
            break;

            case 2:
            site = valueS;
            if(site==null){site="";}
            site = site.trim();
            break;

            case 3:
            ssn = valueS;
            if(ssn==null){ssn="";}
            ssn = ssn.trim();

            boolean is999Bool = false;
		    try
		    {
			 if(ssn.length()>2){if(ssn.substring(0,3).equals("999")){is999Bool = true;}}
		    }
		    catch(Exception e){}

		    if(!is999Bool)
		    {
		     empinfo = getDemographicsFromHR(ssn,districtS,dlink);
    		 String info1S = empinfo[1];
                if(info1S==null){info1S = "";}
                info1S = info1S.trim();

                if(!(info1S.equals(""))){try{pinfoRecnumI = Integer.parseInt(info1S);}catch(Exception e){e.printStackTrace();}}
            }
            break;

            case 4:
            begDate = valueS;
            begDate = (begDate==null) ? null : begDate.trim();
            break;

            case 5:
            obj = valueS;
            if(obj==null){obj="";}
            obj = obj.trim();
            break;

            case 6:
            func = valueS;
            if(func==null){func="";}
            func = func.trim();
            break;

            case 7:
            endDate = valueS;
            endDate = (endDate==null) ? null : endDate.trim();
            break;

            case 8:
            annMin = valueS;
            // Blank annual minutes and salaries default to "0". Blank fund and salary codes become
            // null here and are replaced with "" before the insert.
            annMin = ((annMin==null)||(annMin.equals(""))) ? "0" : annMin.trim();
            break;

            case 9:
            salary1 = valueS;
            salary1 = ((salary1==null)||(salary1.equals(""))) ? "0" : salary1.trim();
            break;

            case 10:
            fund1 = valueS;
            fund1 = ((fund1==null)||(fund1.equals(""))) ? null : fund1.trim();
            break;

            case 11:
            salaryCode1 = valueS;
            salaryCode1 = ((salaryCode1==null)||(salaryCode1.equals(""))) ? null : salaryCode1.trim();
            break;

            case 12:
            salary2 = valueS;
            salary2 = ((salary2==null)||(salary2.equals(""))) ? "0" : salary2.trim();
            break;

            case 13:
            fund2 = valueS;
            fund2 = ((fund2==null)||(fund2.equals(""))) ? null : fund2.trim();
            break;

            case 14:
            salaryCode2 = valueS;
            salaryCode2 = ((salaryCode2==null)||(salaryCode2.equals(""))) ? null : salaryCode2.trim();
            break;

            case 15:
            salary3 = valueS;
            salary3 = ((salary3==null)||(salary3.equals(""))) ? "0" : salary3.trim();
            break;

            case 16:
            fund3 = valueS;
            fund3 = ((fund3==null)||(fund3.equals(""))) ? null : fund3.trim();
            break;

            case 17:
            salaryCode3 = valueS;
            salaryCode3 = ((salaryCode3==null)||(salaryCode3.equals(""))) ? null : salaryCode3.trim();
            break;

            case 18:
            salary4 = valueS;
            salary4 = ((salary4==null)||(salary4.equals(""))) ? "0" : salary4.trim();
            break;

            case 19:
            fund4 = valueS;
            fund4 = ((fund4==null)||(fund4.equals(""))) ? null : fund4.trim();
            break;

            case 20:
            salaryCode4 = valueS;
            salaryCode4 = ((salaryCode4==null)||(salaryCode4.equals(""))) ? null : salaryCode4.trim();
            break;

            case 21:
            salary5 = valueS;
            salary5 = ((salary5==null)||(salary5.equals(""))) ? "0" : salary5.trim();
            break;

            case 22:
            fund5 = valueS;
            fund5 = ((fund5==null)||(fund5.equals(""))) ? null : fund5.trim();
            break;

            case 23:
            salaryCode5 = valueS;
            salaryCode5 = ((salaryCode5==null)||(salaryCode5.equals(""))) ? null : salaryCode5.trim();
            break;

            case 24:
            siteflag = valueS;
            if(siteflag==null){siteflag="";}
            siteflag = siteflag.trim();
            // Only an exact "Y" is kept; any other value, including blank, is stored as "N". A
            // line too short to reach this column leaves siteflag as "" instead.
            if(!(siteflag.equals("Y"))){siteflag = "N";}
            break;
           }//switch
        }while(pepT.hasMoreTokens());

        // A contract is written only when this line's SSN resolved to a personal-info record. A
        // 999-prefixed SSN, a failed lookup or an unparsable record number all leave this at -1,
        // so the whole line is skipped, including the sub-info update. pinfoRecnumI is reset for
        // each line and set only after empinfo is fetched, so empinfo is never null inside this
        // block.
        if(pinfoRecnumI>0)
        {
        //next: take the input and insert a new contract item
        if(!(contractExists(begSchoolSes,site,obj,func,begDate,endDate,pinfoRecnumI,dlink)))
        {
         // Blank fund and salary-code fields were set to null during parsing. Here they become "",
         // and blank salaries become "0", so no parameter is bound as a Java null.
         annMin = ((annMin==null)||(annMin.equals(""))) ? "0" : annMin.trim();
         salary1 = ((salary1==null)||(salary1.equals(""))) ? "0" : salary1.trim();
         salaryCode1 = (salaryCode1==null) ? "" : salaryCode1.trim();
         fund1 = (fund1==null) ? "" : fund1.trim();
         salary2 = ((salary2==null)||(salary2.equals(""))) ? "0" : salary2.trim();
         salaryCode2 = (salaryCode2==null) ? "" : salaryCode2.trim();
         fund2 = (fund2==null) ? "" : fund2.trim();
         salary3 = ((salary3==null)||(salary3.equals(""))) ? "0" : salary3.trim();
         salaryCode3 = (salaryCode3==null) ? "" : salaryCode3.trim();
         fund3 = (fund3==null) ? "" : fund3.trim();
         salary4 = ((salary4==null)||(salary4.equals(""))) ? "0" : salary4.trim();
         salaryCode4 = (salaryCode4==null) ? "" : salaryCode4.trim();
         fund4 = (fund4==null) ? "" : fund4.trim();
         salary5 = ((salary5==null)||(salary5.equals(""))) ? "0" : salary5.trim();
         salaryCode5 = (salaryCode5==null) ? "" : salaryCode5.trim();
         fund5 = (fund5==null) ? "" : fund5.trim();

          try
          {
           insertContractPS.setInt(1,pinfoRecnumI);
           insertContractPS.setString(2,begSchoolSes);
           insertContractPS.setString(3,site);
           // begDate and endDate are bound as text and parsed by to_date with 'MMddyyyy'. Each
           // must be eight digits: month, day, then a four-digit year. Any other layout makes
           // executeUpdate throw, and the line is only logged.
           insertContractPS.setString(4,begDate);
           insertContractPS.setString(5,obj);
           insertContractPS.setString(6,func);
           insertContractPS.setString(7,endDate);
           insertContractPS.setString(8,annMin);
           insertContractPS.setString(9,salary1);
           insertContractPS.setString(10,fund1);
           insertContractPS.setString(11,salaryCode1);
           insertContractPS.setString(12,salary2);
           insertContractPS.setString(13,fund2);
           insertContractPS.setString(14,salaryCode2);
           insertContractPS.setString(15,salary3);
           insertContractPS.setString(16,fund3);
           insertContractPS.setString(17,salaryCode3);
           insertContractPS.setString(18,salary4);
           insertContractPS.setString(19,fund4);
           insertContractPS.setString(20,salaryCode4);
           insertContractPS.setString(21,salary5);
           insertContractPS.setString(22,fund5);
           insertContractPS.setString(23,salaryCode5);
           insertContractPS.setString(24,siteflag);
           insertContractPS.setString(25,getProgOrigin());
           // The insert names 27 columns but has 26 placeholders, because ppcreatedatetimestamp is
           // filled by current_date in the SQL. Parameter 25 is therefore ppcreatewhotext and 26
           // is ppcreateversiontext. Adding a column before them shifts every later index.
           insertContractPS.setString(26,getVersion());

           n = insertContractPS.executeUpdate();
           totalContractsCreatedI+=n;

           System.out.println(totalContractsCreatedI+" - SUNGARD EMP IMPORT: ==> inserted a contract for "+
               "personalinfo recnum:  "+pinfoRecnumI+" - for ssn:  "+ssn);
          }
          catch(Exception e)
	      {
           // A failed insert is logged and the loop moves on to the next line.
           // totalContractsCreatedI counts only rows that were inserted.
           e.printStackTrace();
           String s = "SUNGARD EMP IMPORT:  ssn: "+ssn+"\n"+
                      "empinfo: "+empinfo+"\n"+
                      "ref: "+pinfoRecnumI+"\n"+
                      "year: "+begSchoolSes+"\n"+
                      "site: "+site+"\n"+
                      "obj: "+obj+"\n"+
                      "func: "+func+"\n"+
                      "salary1: "+salary1+"\n"+
                      "fund1: "+fund1+"\n"+
                      "salaryCode1: "+salaryCode1+"\n"+
                      "salary2: "+salary2+"\n"+
                      "fund2: "+fund2+"\n"+
                      "salaryCode2: "+salaryCode2+"\n"+
                      "salary3: "+salary3+"\n"+
                      "fund3: "+fund3+"\n"+
                      "salaryCode3: "+salaryCode3+"\n"+
                      "salary4: "+salary4+"\n"+
                      "fund4: "+fund4+"\n"+
                      "salaryCode4: "+salaryCode4+"\n"+
                      "salary5: "+salary5+"\n"+
                      "fund5: "+fund5+"\n"+
                      "salaryCode5: "+salaryCode5+"\n";

           System.out.println();
           System.out.println("SUNGARD EMP IMPORT:  CONTRACT INSERTION ERROR:");
           System.out.println("exception 'e' is:  "+e.toString());
           System.out.println("was inserting:  "+s);
           System.out.println("insert stmt was:  "+insertContractPS.toString());
          }
         }//contract exists check

         //update sub information
         if(subobjcodesV.contains(obj))
         {
          // This runs even when the contract already existed, for every line whose obj exactly
          // equals an entry of subobjcodesV.
          updatesubinfo(empinfo,pinfoRecnumI,dlink);
         }
        }//pinfoRecnumI>0
     }//else if(filecntrI==2)
    }//while

    //close this file before the next one is opened
    try{br.close();br=null;}catch(Exception eat){}
   }//for(int filecntrI=1;filecntrI<3;filecntrI++)

   try{br.close();br=null;}catch(Exception eat){}

  }//try
  catch(Exception e)
  {
   e.printStackTrace();
   System.out.println("SUNGARD EMP IMPORT:  in method 'updatecontractdataFromPEP' exception 'e' is:  "+e.toString());
  }
 }//method update contract data inserts
}
