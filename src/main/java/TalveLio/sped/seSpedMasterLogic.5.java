package TalveLio.sped;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class seSpedMasterLogic{

    /*** Grab Due date information from the SE program */
    private static PamsData gatherDueDateData(
                        PCLDataLink dlink, HashMap params,
                        studentRecord testStuRec, secAdd sa){

        /* :::::::::::::::::::::::::::::::::: This function sets up HashMaps and gathers
         * the current special ed record and evaluation records of the student. We then call a function in seDueDateUtility to calculate due dates for
         * various action items.
         */

        //put together the DueDatesPD to be returned
        PamsData dueDatesPD = new PamsData();
        // Column order here must match the order in which row values are added when results are
        // filled in.
        Vector header = new Vector();
        header.addElement("Action");
        header.addElement("DueDate");
        header.addElement("InCompliance");
        dueDatesPD.set_HEADER(header);

        try{
            String YearS = StringUtil.scrub((String)params.get("Year"));
            String DistrictS = StringUtil.scrub((String)params.get("District"));

            //get school number we'll probably want to rewrite due date logic to not care about this
            String schoolS = StringUtil.scrub(testStuRec.getStschool());
            // When the student has no school, the School parameter decides. A single number such
            // as "12" is used as is. A list such as "12,14" falls back to the district number 700.
            if(schoolS.equals("")){
                String schoolNumber=StringUtil.scrub((String) params.get("School"));
                schoolNumber = StringUtil.formatCSV(schoolNumber);
                if (schoolNumber.contains("700")){  //whole district selected, not sure what to do here.
                        schoolS="700";
                }
                else{
                    if (!schoolNumber.contains(",")){  //only 1 school set it
                        schoolS=schoolNumber;
                    }
                    else{
                        schoolS="700";    //several schools selected, fall back to the district number
                    }
                }
            }

            //TODO add these through the configuration UI/ check if this will throw exception if empty
            String extendDates = "128";

            //get parameters
            String seSidno = StringUtil.scrub((String)params.get("sesidno"));
            String seReferNum = StringUtil.scrub((String)params.get("serefernum"));

            //date formatters
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // ReturnDates due strings are parsed with yyyy/MM/dd and shown with MM/dd/yyyy.
            SimpleDateFormat dateformatYYYYMMDD = new SimpleDateFormat("yyyy/MM/dd");
            SimpleDateFormat DisplayDateFormatSDF = new SimpleDateFormat("MM/dd/yyyy");

            // The as-of date is always today. It is formatted as yyyy-MM-dd so it can be compared
            // with SQL date columns in the literals below.
            Date asOfDateD = new Date();
            String asOfDateS = sdf.format(asOfDateD);
            String asOfDateOptionS = "";
            if(!asOfDateS.equals("")){
                asOfDateOptionS =
                            "AND ( ((stedate is null OR stedate<='"+asOfDateS+"') AND stldate is null) OR "
                            +"((stedate is null OR stedate<='"+asOfDateS+"') and "
                            +"(stldate <= '"+asOfDateS+"' OR stldate is not null)) ) ";
            }

            // Keeps only CURRENT records for this district and student that have not exited or
            // ended jurisdiction before the as-of date.
            String query =
                    "SELECT distinct on (selname, sefname, semidname, sesuffix,sesidno) "
                    +"selname, sefname, semidname, sesuffix, seschool, "
                    +"secbdate, seextendedprimeexcept, serecreqpaservdate, sereqpermiedate, "
                    +"sedecisioniedate, sedecisioniecode, secomprptdisspvdate, seevalcoornum, "
                    +"seextenreasoncode1, senoticesentredate, separsignplcdate, sespecteachiepnum, "
                    +"sesupspservcode1, sesupservprovnum1, sesupservtermdate1, "
                    +"sesupspservcode2, sesupservprovnum2, sesupservtermdate2, "
                    +"sesupspservcode3, sesupservprovnum3, sesupservtermdate3, "
                    +"sesupspservcode4, sesupservprovnum4, sesupservtermdate4, "
                    +"sesupspservcode5, sesupservprovnum5, sesupservtermdate5, "
                    +"sesupspservcode6, sesupservprovnum6, sesupservtermdate6, "
                    +"seextenreasoncode2, seextenreasoncode3, seextenreasoncode4, "
                    +"sescreendeccode, seieptypecode, seservplandate, "
                    +"sesidno, seservstartdate, seservtermdate, "
                    +"sesupservstartdate1, sesupservstartdate2, sesupservstartdate3, "
                    +"sesupservstartdate4, sesupservstartdate5, sesupservstartdate6, "
                    +"seevaltypecode, sereevaldeclinedate, "
                    +"seprogexitdate, sespprogexitcode "
                    +"FROM specialed "

                    //Filter out records of students that exited the program before the as of date
                    +"WHERE (seprogexitdate is null OR seprogexitdate >= '"+asOfDateS+"') "
                    //Filter out records with a jurisdictional end date before the as of date
                    +"AND (sejurisenddate is null OR sejurisenddate >= '"+asOfDateS+"') "

                    //Using SESIDNO to handle multiple SE records for one student
                    +"AND sedistrict = ? "
                    +"AND sesidno = ? "
                    +"AND sedatabase = 'CURRENT' "
                    +"ORDER BY selname, sefname,semidname,sesuffix,sesidno,serefernum desc";
            PreparedStatement pstmtSe = dlink.prepareStatement(query, true);
            pstmtSe.setString(1, DistrictS);
            pstmtSe.setString(2, seSidno);
            ResultSet rs = pstmtSe.executeQuery();
            // Only the first row is read. DISTINCT ON with ORDER BY serefernum DESC keeps the
            // highest referral number per name and sesidno, so this row is the newest current
            // record. With no match, only the header is returned.
            if (!rs.first()){
                return dueDatesPD;
            }

            //Setup workhorse utilities
            PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());

            //evaluation
            String evalSelectS = "select case when seevaltypecode!=2 then sedecisioniedate else senoticesentredate end as evalstartdate, * from specialedeval where sesidno=?"
                            +" ORDER BY evalstartdate DESC,secomprptdisspvdate DESC;";

            PreparedStatement pstmtEval = dlink.prepareStatement(evalSelectS, true);
            String q1 = "";
            String q2 = "";
            String q3 = "";
            if(!asOfDateS.equals("")){
                q1 = "AND (separsignplcdate <= '"+asOfDateS+"' or seiepplccommeetdate <= '"+asOfDateS+"') ";
                q2 = "AND seservplandate <= '"+asOfDateS+"' ";
                q3 = "AND (separsignplcdate <= '"+asOfDateS+"' or seservplandate <= '"+asOfDateS+"') ";
            }
            // Three shapes of IEP row are merged: with a signed or meeting date only, with a
            // service plan date only, and with both. The first column is the effective date,
            // newest first.
            String iepQueryS =  "SELECT case when separsignplcdate is not null then separsignplcdate else seiepplccommeetdate end as separsignplcdate, cast(seieptypecode as text), "
                       +" cast(seplacesrvdetermcode as text), separdeciepplccode, seassesscode, seiepplccommeetdate, seiepteacher, securgrade, seassessgradem, "
                       +"seassessgrader, seiepplccompartcode1, seiepplccompartcode2, "
                       +"seiepplccompartcode3, seiepplccompartcode4, "
                       +"seiepplccompartcode5, seiepplccompartcode6 "

                       +"FROM specialediep WHERE sesidno = ? AND (separsignplcdate is not null or seiepplccommeetdate is not null) and seservplandate is null "

                       +q1

                       +"UNION "
                       +"SELECT seservplandate, cast(seservplantype as text), cast(seservplanplace as text), "
                       +"separdeciepplccode, seassesscode, seiepplccommeetdate, seiepteacher, "
                       +"securgrade, seassessgradem, seassessgrader, seiepplccompartcode1, "
                       +"seiepplccompartcode2, seiepplccompartcode3, seiepplccompartcode4, "
                       +"seiepplccompartcode5, seiepplccompartcode6 "
                       +"FROM specialediep WHERE sesidno = ? "
                       +"AND seservplandate is not null and separsignplcdate is null "

                        +q2

                       +"UNION "
                       +"SELECT case when separsignplcdate is not null then separsignplcdate else seiepplccommeetdate end as separsignplcdate, "
                       +"cast(seieptypecode as text),  cast(seplacesrvdetermcode as text), "
                       +"separdeciepplccode, seassesscode, seiepplccommeetdate, seiepteacher, "
                       +"securgrade, seassessgradem, seassessgrader, seiepplccompartcode1, "
                       +"seiepplccompartcode2, seiepplccompartcode3, seiepplccompartcode4, "
                       +"seiepplccompartcode5, seiepplccompartcode6 "

                        +"FROM specialediep WHERE sesidno = ? "
                       +"AND (separsignplcdate is not null or seiepplccommeetdate is not null) and seservplandate is not null "
                               
                       +q3

                       +"ORDER BY separsignplcdate DESC";
        
            PreparedStatement pstmtIep = dlink.prepareStatement(iepQueryS, true);
        
            // Services active on the as-of date: started by then and not terminated before it,
            // newest start first.
            String servQueryS =
                    "SELECT * FROM specialedservices "
                    +"WHERE sesidno = ? "
                    +"AND (seservterminationdate is null OR seservterminationdate >='"+asOfDateS+"') "
                    +"AND seservstartdate <= '"+asOfDateS+"' "
                    +"ORDER BY seservstartdate DESC";

            PreparedStatement pstmtServ = dlink.prepareStatement(servQueryS, true);

            //do due date calculations on the student
            seDueDateUtility DueDateCall = new seDueDateUtility();

            // The student id is read back from the record, so it matches the one used for the
            // follow-up queries.
            String sidnoS = StringUtil.scrub(rs.getString("sesidno"));
            Date reqD = rs.getDate("sereqpermiedate");
            Date paD = rs.getDate("serecreqpaservdate");
            Date rptD = rs.getDate("secomprptdisspvdate");
            Date stDate = rs.getDate("secomprptdisspvdate");
            Date LastE = null;

            //if empty set to ""
            Date birthD = rs.getDate("secbdate");

            String DOBS="";

            try{
                if (birthD !=null){
                    DOBS=dateformatYYYYMMDD.format(birthD);
                }
            }
            catch (Exception e){
                DOBS="";
            }

            //TODO sync these calls up with the ones in the calc
            //::::::::::::::::::::::::::::: Gather IEP data ::::::::::::::::::::::::::::::::
            Vector iepV = seMiscUtil.getIepHistoryInfo(sidnoS, asOfDateD,asOfDateS,pstmtIep, true);
            if(getDebug()){miscLogFile.log(sa.getUserName(),get_Class(),sidnoS+" iepV="+iepV);}
            // Position 0 of the IEP history is read as the date string and position 1 as the IEP
            // type.
            String iepS = iepV.get(0).toString();
            if(getDebug()){miscLogFile.log(sa.getUserName(),get_Class(),sidnoS+" iepS="+iepS+" - ");}
                String iepTypeS = iepV.get(1).toString();
            // An empty IEP type is treated as 0 so parseInt does not throw.
            if(iepTypeS.equals("")){iepTypeS="0";}
                int ieptype = Integer.parseInt(iepTypeS);
            Date iepD = null;
            try{
                if(getDebug()){miscLogFile.log(sa.getUserName(),get_Class(),sidnoS+" iepS="+iepS);}
                iepD = seMiscUtil.strToDate(iepS, sdf);
                if(getDebug()){miscLogFile.log(sa.getUserName(),get_Class(),sidnoS+" iepD="+iepD);}
            }
            catch(Exception pe){
                miscLogFile.log(sa.getUserName(),get_Class(),sidnoS+"Exception parsing iep date "+pe);
            }

            //::::::::::::::::::::::::::: Gather Eval Data ::::::::::::::::::::::::::::::::::
            Vector eval = seMiscUtil.getEvalHistoryInfo(sidnoS,asOfDateD,asOfDateS,pstmtEval);

            // Positions used from the eval history: 0 eval date, 1 prime exception, 2 secondary
            // exception, 4 eval type.
            String evaluationS = eval.get(0).toString();

            String evalType = eval.get(4).toString().trim();

            try{
                //evaluation date
                rptD = seMiscUtil.strToDate(evaluationS, sdf);

                //TODO: encapsulate this "last Eval" logic into the eval function
                //if no current eval & not a first eval, get
                //date of last eval;
                if(rptD==null && !evalType.equals("1")){
                    // Fallback only when there is no current eval date and this is not a first
                    // eval (type "1"). The newest completed report date becomes LastE. Failures in
                    // this block are printed and do not stop the due date calculation.
                    String lastevalquery="SELECT secomprptdisspvdate FROM specialedeval "
                            +"WHERE secomprptdisspvdate is not null and sesidno=? "
                            +"ORDER BY "
                            +"secomprptdisspvdate DESC";
                    PreparedStatement pstmtLastEval = dlink.prepareStatement(lastevalquery, true);
                    pstmtLastEval.setString(1, StringUtil.scrub(rs.getString("sesidno")));
                    ResultSet rsLastEval = pstmtLastEval.executeQuery();
                    //get last Evaluation date;
                    if(rsLastEval!=null && rsLastEval.first()){
                        LastE = rsLastEval.getDate("secomprptdisspvdate");
                        if(getDebug() && LastE==null){miscLogFile.log(sa.getUserName(),get_Class(),sidnoS+"LastE is null at get last eval !!!!");}
                    }
                }
            }
            catch(Exception pe){pe.printStackTrace();}

            //prime exception helper;
            int excp = 0;
            String prime=StringUtil.scrub((String) eval.get(1));
            seMiscUtil.getSerExcept(prime,sa);
            // Normalizes the prime exception to a two-character code. "123" becomes "12" and gives
            // excp 12. "5" becomes "05" and gives 5. "7;" stays two characters, loses the ";", and
            // with only "7" left excp stays 0. Empty also leaves excp at 0.
            if(prime.length() > 2){
                prime = prime.substring(0,2);
            }
            else if (prime.length() == 1){
                prime = "0"+prime.substring(0,1);
            }
            prime = prime.replaceAll(";","");
            if (prime.length()>1){
                // A non-numeric prime code throws NumberFormatException. The outer catch then
                // returns the header-only data.
                excp = Integer.parseInt(prime.substring(0,2));
            }
            //secondary exception
            String secExceptS = StringUtil.scrub((String) eval.get(2));
            seMiscUtil.getSerExcept(secExceptS,sa);
            boolean inProcess = false;
            String evaltypeS = eval.get(4).toString();
            if(evaltypeS.equals("0")){evaltypeS.equals("");}

            boolean outOfRange = false;

            //::::::::::::::::::::::::::: Get Current Special Ed Services and their start date. ::::::::::::::::;;
            Vector servPdArray = seMiscUtil.getServiceHistoryInfoWCodes(sidnoS,asOfDateD,pstmtServ);

            //if student has a decline Date and an exit date, then skip the calculation
            boolean DisplayDueDatesB = false;
            //set the decline date if there is one.
            Date declineD=rs.getDate("sereevaldeclinedate");
            //set the exit date if there is one.
            Date progexitD = rs.getDate("seprogexitdate");
            //set the exit code if there is one.
            String exitCode =  rs.getString("sespprogexitcode");
            if(exitCode==null){exitCode = "";}

            //check to see if the originalDeclineD is null;
            boolean declineDT = false;
            // Display rules: with neither a decline date nor an exit date, the record is shown.
            // With a decline date and no exit date, it is hidden. With any exit date, only exit
            // codes 3, 6, 11, 12 and 13 show it, whatever the decline date.
            boolean progexitDT = false;
            exitCode = exitCode.trim();
            //check the decline date
            if(declineD==null){declineDT=true;}
            //check the exit date
            if(progexitD==null){progexitDT=true;}
            //check to see if they are both null
            if(declineDT && progexitDT ){DisplayDueDatesB=true;}
            //check to see if only the exit date is null and the decline date is not.
            if(declineDT==false && progexitDT ==true){DisplayDueDatesB=false;}
            //check to see if the exit date is not null.
            if(progexitDT==false){
                //check each exit code and set if we should dispay the record.
                if(exitCode.equals("3")){DisplayDueDatesB=true;}
                else if(exitCode.equals("6")){DisplayDueDatesB=true;}
                else if(exitCode.equals("11")){DisplayDueDatesB=true;}
                else if(exitCode.equals("12")){DisplayDueDatesB=true;}
                else if(exitCode.equals("13")){DisplayDueDatesB=true;}
                else{DisplayDueDatesB=false;}
            }

            //if all switches are set to display, then do the due date calculation.
            if(DisplayDueDatesB){

                //seextenreason can be up to 4 codes chosen by user
                String extR = StringUtil.scrub(rs.getString("seextenreasoncode1"));
                String extR2 = StringUtil.scrub(rs.getString("seextenreasoncode2"));
                String extR3 = StringUtil.scrub(rs.getString("seextenreasoncode3"));
                String extR4 = StringUtil.scrub(rs.getString("seextenreasoncode4"));

                //allowed extensions
                boolean bExt = false;
                //there is an extension
                if(!extR.equals("0") && !extR.equals("")){bExt = true;}
                if(!extR2.equals("0") && !extR2.equals("")){bExt = true;}
                if(!extR3.equals("0") && !extR3.equals("")){bExt = true;}
                if(!extR4.equals("0") && !extR4.equals("")){bExt = true;}

                boolean end0fSchExt = false;

                //end of school year extension
                if(extR.equals("2") || extR2.equals("2") || extR3.equals("2") || extR4.equals("2")){
                    end0fSchExt = true;
                }

                int extenDays = 0;
                //sum up the extension days.
                if(!extR.equals("0") && !extR.equals("")){extenDays += seComplianceWorkRegLogic.calcExten(Integer.parseInt(extR));}
                if(!extR2.equals("0") && !extR2.equals("")){extenDays += seComplianceWorkRegLogic.calcExten(Integer.parseInt(extR2));}
                if(!extR3.equals("0") && !extR3.equals("")){extenDays += seComplianceWorkRegLogic.calcExten(Integer.parseInt(extR3));}
                if(!extR4.equals("0") && !extR4.equals("")){extenDays += seComplianceWorkRegLogic.calcExten(Integer.parseInt(extR4));}

                //other date vars ;
                Date notD = rs.getDate("senoticesentredate");
                Date decD = rs.getDate("sedecisioniedate");
                String stDec =  rs.getString("sedecisioniecode");
                String screendec=  rs.getString("sescreendeccode");
                Date actD = rs.getDate("sedecisioniedate");

                //::::::::::::::::::::::::: Calculate DueDates :::;;::::::::::::::;;
                 if(getDebug()){
                    //setup debug info
                    miscLogFile.log(sa.getUserName(),get_Class()+".gatherDueDateData()","\n######\n start of DueDateCall on: "+ sidnoS);
                    miscLogFile.log(sa.getUserName(),get_Class()+".gatherDueDateData()"," extenDays: "+extenDays+" numWeeks: "+extendDates+" end0fSchExt: "+end0fSchExt);
                    miscLogFile.log(sa.getUserName(),get_Class()+".gatherDueDateData()"," excp: "+excp+" birthD: "+birthD+" rptD: "+rptD);
                    miscLogFile.log(sa.getUserName(),get_Class()+".gatherDueDateData()", " notD: "+notD);
                }

                Date ServPlanDate = rs.getDate("seservplandate");
                Date cbdate = rs.getDate("secbdate");
                PCLCheckParam checkParam = new PCLCheckParam(dlink);
                // Boolean.valueOf yields true only for "true" in any case. A missing or null
                // setting means false.
                boolean IncludeSchHolidays = Boolean.valueOf(checkParam.checkParam(DistrictS,"seComplianceWorkReg","IncludeSchHolidays"));

                HashMap ParamHM = new HashMap();

                ParamHM.put("school",schoolS);
                ParamHM.put("schooldist",DistrictS);
                ParamHM.put("year",YearS);

                // The key is added only when the setting is true. Otherwise it is absent, not
                // "false".
                if(IncludeSchHolidays){ParamHM.put("IncludeSchHolidays","true");}
                ParamHM.put("asofdateD",asOfDateD);
                ParamHM.put("ASOFDATE",asOfDateS);
                ParamHM.put("sidno",sidnoS);
                ParamHM.put("privateSchoolS",schoolS);
                ParamHM.put("EvalType",evalType);
                ParamHM.put("sereqpermiedate", reqD);
                ParamHM.put("serecreqpaservdate", paD);
                ParamHM.put("DateReporttoSupervisor", rptD);
                ParamHM.put("LastE", LastE);
                ParamHM.put("birthD", birthD);
                ParamHM.put("DateNoticeSentforReeval", notD);
                ParamHM.put("DecisionDateInitialEval", decD);
                ParamHM.put("sedecisioniecode", stDec);
                ParamHM.put("sescreendeccode", screendec);

                ParamHM.put("servPlanDate", ServPlanDate);
                ParamHM.put("secbdate", cbdate);
                // numWeeks receives the fixed extendDates string.
                ParamHM.put("numWeeks", extendDates);
                ParamHM.put("seevaltypecode", evaltypeS);

                // Prime is passed raw from the eval history, not as the two-character code built
                // above.
                ParamHM.put("Prime",eval.get(1).toString());
                ParamHM.put("iepDate",iepD);
                ParamHM.put("ieptype",ieptype+"");
//seextenreasoncode
                ParamHM.put("extR",extR);
                ParamHM.put("extR2",extR2);
                ParamHM.put("extR3",extR3);
                ParamHM.put("extR4",extR4);

               // Fixed options for ReturnDates: no read-only ops, no IEP shift, end date limit
               // ignored.
               ParamHM.put("readOpsB", "false");              
               ParamHM.put("iepShift", "0");              
               ParamHM.put("IgnoreEndDateLimit", "true");

               ParamHM.put("stuschool",schoolS);

                  PamsData DueDateData = DueDateCall.ReturnDates(
                                dlink.getConnection(), ParamHM);

                  //fill up the return data
                if(DueDateData.first()){
                    // first() moved the cursor onto row one, so it is rewound here. Without this,
                    // next() would skip the first due date.
                    DueDateData.beforeFirst();
                    while(DueDateData.next()){
                        String startS = DueDateData.getString("start");
                        String dueS = DueDateData.getString("due");
                        String actionS = DueDateData.getString("action");

                        int index = 0;
                        // A trailing " *" marker is cut off before parsing. "yyyy/MM/dd *" becomes
                        // "yyyy/MM/dd". If "*" has no space before it, indexOf gives -1 and the
                        // whole string is parsed.
                        if(dueS.contains("*")){
                            index = dueS.indexOf(" *");
                        }

                        String testDue = "";
                        if(index>2){
                            testDue = dueS.substring(0,index);
                        }
                        else{
                            testDue = dueS;
                        }

                        // A due string that does not parse as yyyy/MM/dd throws here. The outer
                        // catch then returns only the rows added before it.
                        Date newDue = dateformatYYYYMMDD.parse(testDue);

                        dueS = DisplayDateFormatSDF.format(newDue);

                        String status = "";
                        // Only actions whose label contains "Due" or "1st" reach the result. The
                        // InCompliance column is always left empty.
                        if(actionS.contains("Due")||actionS.contains("1st")){
                            Vector row = new Vector();
                            row.addElement(actionS);
                            row.addElement(dueS);
                            row.addElement(status);
                            dueDatesPD.addRow(row);
                        }
                    }
                }
            }
            else{
                if(getDebug()){
                    miscLogFile.log(sa.getUserName(),get_Class()+".gatherDueDateData()",
                            "Shit happened and I had to return.");
                    miscLogFile.log(sa.getUserName(),get_Class()+".gatherDueDateData()",
                            "The data in the specialed record ndicated that the record should not be displayed.");
                }
            }

            return dueDatesPD;
        }
        catch(Exception e){
            miscLogFile.log(sa.getUserName(),get_Class() + ".gatherDueDateData()",
                    " Error gathering the specialed due date data: "+e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
            return dueDatesPD;
        }
    }


}
