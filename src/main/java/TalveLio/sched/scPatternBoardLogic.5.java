package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

public class scPatternBoardLogic{
       
    /**
     * Returns the credit with at most one decimal digit, truncated, not rounded: "3.456" gives
     * "3.4" and "5" gives "5.0". Null, blank, "0" and "0.0" all give "0.0". Text that does not
     * parse is returned trimmed but otherwise unchanged.
     */
    public String formatCreditForOutput(String incredS){
        String credS = incredS;
        if(credS == null) credS = "";
        credS = credS.trim();
        if(credS.equals("") || credS.equals("0") || credS.equals("0.0")) credS = "0.0";
        else{
            try{
                float credF = Float.valueOf(credS).floatValue();
                // Only single-character values of at least 1 get ".0"; "12" stays "12".
                if(credF >= 1 && credS.length() < 2) credS = credS + ".0";     
                if(credS.indexOf(".", 0) > -1){
                    // The tail keeps the dot plus one digit, so substring(0,2) drops any further
                    // digits.
                    String tremS = credS.substring(credS.indexOf(".", 0));
                    if(tremS.length() > 2){
                        tremS = tremS.substring(0,2);
                        tremS = tremS.trim();
                    }//end if more than 2 decimal places
                    credS = credS.substring(0,credS.indexOf(".", 0)) + tremS;
                }
            }catch(Exception formc){
                formc.printStackTrace();
            }//end catching error
        }//end else- otherwise
        return credS;
    }//end formatCreditForOutput()
    
    public PamsData processLeftClickSchedule(HashMap inHM, PCLDataLink dlink, secAdd secadd)throws Exception{
        PamsData prefDataPD = new PamsData();
        boolean readForPBoard = false;
        boolean limitByTeamBool = false;
        boolean updateAlternateCodeBool = false;
        try{
            // This flag must arrive as a Boolean, while the two below arrive as strings. A value
            // of the wrong type leaves the flag false.
            if(inHM.containsKey("updateAlternateCodeBool")) updateAlternateCodeBool = ((Boolean)inHM.get("updateAlternateCodeBool")).booleanValue();
        }catch(Exception getlim){
            getlim.printStackTrace();
        }//end catching error
        try{
            if(inHM.containsKey("limitMSchedbyTeam")) limitByTeamBool = Boolean.valueOf((String)inHM.get("limitMSchedbyTeam")).booleanValue();
        }catch(Exception getlim){
            getlim.printStackTrace();
        }//end catching error
        try{
            if(inHM.containsKey("readForPBoard")) readForPBoard = Boolean.valueOf((String)inHM.get("readForPBoard")).booleanValue();
        }catch(Exception gbp){
            gbp.printStackTrace();
        }//end catching error
        //in case it is a valid request to load a pattern board...
        HashMap pHM = new HashMap();
        HashMap mschedRemoteHM = new HashMap();
        HashMap mschedHM = new HashMap();
        String countryS = "US";
        try{
            countryS = StringUtil.scrub((String)inHM.get("country"));
        }catch(Exception e){
            countryS = "US";
        }//end catching error
        // Order matters here: an absent or wrong-typed required value, such as
        // limitMSchedbyStugrade, makes unboxing throw. Every put after it is then skipped, so
        // getStuSchedForScreen sees a partial map. Country, state, language and as-of settings sit
        // in inner tries, so their failure does not stop the others.
        try{                
            pHM.put("headers", (Vector)inHM.get("headers"));
            pHM.put("year", (String)inHM.get("year"));
            pHM.put("district", (String)inHM.get("district"));
            pHM.put("school", (String)inHM.get("school"));
            pHM.put("sidno", (String)inHM.get("sidno"));
            pHM.put("stugrade", (String)inHM.get("stugrade"));
            pHM.put("numperiods", (String)inHM.get("numperiods"));
            pHM.put("numsemesters", (String)inHM.get("numsemesters"));
            pHM.put("limitMSchedbyStugrade", ((Boolean)inHM.get("limitMSchedbyStugrade")).booleanValue());
            pHM.put("coursesHM",(HashMap)inHM.get("coursesHM"));
            pHM.put("mschedHM", (HashMap)inHM.get("mschedHM"));
            pHM.put("mschedBySemCpCourseNONRemoteHM", (HashMap)inHM.get("mschedBySemCpCourseNONRemoteHM"));
            pHM.put("colorCellsBool", ((Boolean)inHM.get("colorCellsBool")).booleanValue());
            pHM.put("level1value", (Float)inHM.get("level1value"));
            pHM.put("level2value", (Float)inHM.get("level2value"));
            pHM.put("level3value", (Float)inHM.get("level3value"));
            try{
                pHM.put("country", countryS);
                pHM.put("state", (String)inHM.get("state"));
                pHM.put("languagecode", (String)inHM.get("languagecode"));
                pHM.put("showLongnameBool", ((Boolean)inHM.get("showLongnameBool")).booleanValue());
            }catch(Exception e){}//end catching                        
            try{
                pHM.put("asofdateS", StringUtil.scrub((String)inHM.get("asofdateS")));
                pHM.put("activeonlyBool", ((Boolean)inHM.get("activeonlyBool")).booleanValue());
            }catch(Exception e){}
        }catch(Exception cmap){
            cmap.printStackTrace();
        }//end catching error                
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        // Every reply has these three columns: error text, a permission value and a PamsData for
        // the board. Each return path adds exactly three data elements in that order.
        headV.addElement("error");
        headV.addElement("newperm");
        headV.addElement("prefetchData");
        String errorS = "";
        String markedForDeletion = "-1";
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            sdf.setTimeZone(TimeZone.getDefault());
            Date DATE2 = new java.util.Date();
            // Defaults to now. A non-Date value is caught and keeps now, but a key mapped to null
            // sets the date to null.
            try{if(inHM.containsKey("schedstartdate")) DATE2 = (Date)inHM.get("schedstartdate");}catch(Exception e){e.printStackTrace();}            
            if(inHM.containsKey("mschedHM")) mschedHM = (HashMap)inHM.get("mschedHM");
            if(mschedHM == null) mschedHM = new HashMap();
            if(inHM.containsKey("mschedRemoteHM"))mschedRemoteHM = (HashMap)inHM.get("mschedRemoteHM");
            if(mschedRemoteHM == null)mschedRemoteHM = new HashMap();
            
            HashMap coursesHM = new HashMap();
            if(inHM.containsKey("coursesHM")) coursesHM = (HashMap)inHM.get("coursesHM");
            if(coursesHM == null) coursesHM = new HashMap();           
            String permS = "NA";
            if(inHM.containsKey("permissions")) permS = (String)inHM.get("permissions");
            permS = StringUtil.scrub(permS);

            // Only the exact value "RW" may change a schedule; absent permissions count as "NA".
            // The rejected value is returned in the newperm column.
            if(!permS.equals("RW")){
                //return the error code
                dataV.addElement("e001031");
                dataV.addElement(permS);
                dataV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
                return new PamsData(headV,dataV);
            }//end if user does not have permission         
            String cpS = "";
            String semS = "";
            String cor = "";
            String cellvalS = "";
            String yearS = "";
            String districtS = "";
            String schoolS = "";
            String sidnoS = "";
            String lastnameS = "";
            String firstnameS = "";
            String midnameS = "";
            String lognameS = "";
            String stuteamS = "";
            String stugradeS = "";
            String numsemestersS = "";
            String teamnameS = "";
            String courseuuidS = "";
            int pdI = 0;
            int semI = 0;
            getSchedColsStartInt();
            int col = -1;
            int numberPeriods = 0;
            try{
                teamnameS = StringUtil.scrub((String)inHM.get("stuteam"));
                                
            }catch(Exception gsem){
                gsem.printStackTrace();
            }//end catching error
            try{
                numsemestersS = StringUtil.scrub((String)inHM.get("numsemesters"));    
            }catch(Exception gsem){
                gsem.printStackTrace();
            }//end catching error
            
            try{                                
                String numberPeriodsS = StringUtil.scrub((String) inHM.get("numperiods"));
                if(!numberPeriodsS.equals("")){
                    // A leading zero does not change the parsed value. A non-numeric entry throws
                    // and skips the remaining reads in this block, which then fail validation as
                    // empty.
                    if(numberPeriodsS.length() < 2) numberPeriodsS = "0" + numberPeriodsS;
                    numberPeriods = Integer.parseInt(numberPeriodsS);
                }//end if not a null value
                String colclickedS = StringUtil.scrub((String) inHM.get("colclicked"));
                if(!colclickedS.equals("")){
                    if(colclickedS.length() < 2) colclickedS = "0" + colclickedS;
                    col = Integer.parseInt(colclickedS);
                }
                if(!updateAlternateCodeBool){
                    try{
                        cpS = StringUtil.scrub((String) inHM.get("cpclicked"));
                        if(!cpS.equals("")){
                            if(cpS.length() < 2) cpS = "0" + cpS;
                            pdI = Integer.parseInt(cpS);
                        }//end if not a null value                    
                    }catch(Exception e){
                        e.printStackTrace();
                    }//end catching error
                    semS = StringUtil.scrub((String) inHM.get("semesterclicked"));
                    if(!semS.equals("")) semI = Integer.parseInt(semS);
                }//end if not updating the alternate code
                cor = StringUtil.scrub((String) inHM.get("coursenameS"));
                cellvalS = StringUtil.scrub((String) inHM.get("cellvalS"));                
                yearS = StringUtil.scrub((String) inHM.get("year"));
                districtS = StringUtil.scrub((String) inHM.get("district"));
                schoolS = StringUtil.scrub((String) inHM.get("school"));
                sidnoS = StringUtil.scrub((String) inHM.get("sidno"));
                lastnameS = StringUtil.scrub((String)inHM.get("lastname"));
                firstnameS = StringUtil.scrub((String)inHM.get("firstname"));
                midnameS = StringUtil.scrub((String)inHM.get("midname"));
                lognameS = StringUtil.scrub((String)inHM.get("logname"));
                stuteamS = StringUtil.scrub((String)inHM.get("stuteam"));
                stugradeS = StringUtil.scrub((String)inHM.get("stugrade"));     
            }catch(Exception getvals){
                getvals.printStackTrace();
            }//end catching error   
            try{if(inHM.containsKey("couuid")) courseuuidS = StringUtil.scrub((String)inHM.get("couuid"));}catch(Exception e){e.printStackTrace();}            
            // When only the alternate code is updated, period, semester and column are not
            // required. Periods, year, district, school, sidno and student grade always are. The
            // early return keeps the three-column reply shape with an empty prefetch block.
            if((!updateAlternateCodeBool && (pdI < 1 || semI < 1 || col < getSchedColsStartInt())) || numberPeriods < 1 || yearS.equals("") || districtS.equals("") || schoolS.equals("") || sidnoS.equals("") || stugradeS.equals("")){
                String errS = "";
                if(pdI < 1) errS = errS + "class period";
                if(semI < 1){
                    if(!errS.equals("")) errS = errS + ",";
                    errS = errS + " semester value";
                }//end if semester is missing
                if(col < getSchedColsStartInt()){
                    if(!errS.equals("")) errS = errS + ",";
                    errS = errS + " column clicked";
                }//end if column clicked is missing
                if(numberPeriods < 1){
                    if(!errS.equals("")) errS = errS + ",";
                    errS = errS + " number periods";
                }//end if number periods is missing
                if(yearS.equals("")){
                    if(!errS.equals("")) errS = errS + ",";
                    errS = errS + "year";
                }//end if year is missing
                if(districtS.equals("")){
                    if(!errS.equals("")) errS = errS + ",";
                    errS = errS + " district";
                }//end if district is missing
                if(schoolS.equals("")){
                    if(!errS.equals("")) errS = errS + ",";
                    errS = errS + " school";
                }//end if school is missing
                if(sidnoS.equals("")){
                    if(!errS.equals("")) errS = errS + ",";
                    errS = errS + " sidno";
                }//end if sidno is missing
                if(stugradeS.equals("")){
                    if(!errS.equals("")) errS = errS + ",";
                    errS = errS + " student grade";
                }//end if student grade is missing
                dataV.addElement("e001079 " + errS + " is invalid.");
                dataV.addElement("");
                dataV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
                return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
            }else{
                // Grade limiting for scheduling comes from the string mschedlimitBool, separate
                // from the Boolean limitMSchedbyStugrade used for the board reread.
                boolean limitMSchedByGrdBool = Boolean.valueOf((String) inHM.get("mschedlimitBool")).booleanValue();                
                boolean ctrlDownBool = Boolean.valueOf((String) inHM.get("ctrlDownBool")).booleanValue();
                boolean altDownBool = Boolean.valueOf((String) inHM.get("altDownBool")).booleanValue();
                Boolean.valueOf((String) inHM.get("leftbuttonDownBool")).booleanValue();
                int gp2 = 0;
                int pd2 = 0;
                String buttondownS = "";
                String serrorS = "";                
                boolean isafterfirstdayBool = true;
                reMastEditorLogic rlogic = new reMastEditorLogic();
                PamsData tpd = rlogic.isAfterFirstSchoolDayPD(yearS,districtS,schoolS,dlink);
                // Defaults to true when no answer comes back. Otherwise the first cell of row 0 is
                // read as "true" or "false".
                if(tpd != null) isafterfirstdayBool = Boolean.parseBoolean(String.valueOf(tpd.getRow((int) 0).elementAt(0).toString()));
                tpd = null;
                if(!updateAlternateCodeBool){
                    try{
                        buttondownS = "No button down";
                        if(ctrlDownBool) buttondownS = "CTRL down";
                        if(altDownBool){
                            // Alt-down scheduling turns the clicked column into a 1-based group
                            // index, counting numberPeriods columns per group from
                            // getSchedColsStartInt(). With 6 periods, a click 7 columns past the
                            // start gives 7 / 6 + 1 = 2; the period comes from cpclicked, not from
                            // the column.
                            gp2 = (col - getSchedColsStartInt()) / numberPeriods;
                            gp2 = gp2 + 1;
                            pd2 = pdI;
                            serrorS = scheduleRecord3(gp2,pd2,cor,null,stuteamS,stugradeS,dlink,yearS,districtS,schoolS,sidnoS,secadd,lastnameS,firstnameS,midnameS,lognameS,DATE2,limitMSchedByGrdBool,mschedRemoteHM,mschedHM,limitByTeamBool, teamnameS,isafterfirstdayBool,courseuuidS,countryS,0f,StringUtil.scrub((String)inHM.get("delreasonS")) + " Left click to schedule course (alt down)",secadd);
                            errorS = serrorS;
                        }else{
                            // Cell codes are tested in this order: a value holding A or F is
                            // scheduled even if it also holds S or M. A value holding none of
                            // these letters changes nothing and leaves errorS empty.
                            if(cellvalS.indexOf("A") > -1 || cellvalS.indexOf("F") > -1) errorS = scheduleRecord(ctrlDownBool,dlink,districtS,schoolS,yearS,sidnoS,col,cor,numberPeriods,pdI,coursesHM,stugradeS,limitMSchedByGrdBool,stuteamS,markedForDeletion,secadd,lognameS,DATE2,lastnameS,firstnameS,midnameS,mschedRemoteHM,mschedHM,limitByTeamBool, teamnameS, isafterfirstdayBool,courseuuidS,countryS,"Pattern board - left click schedule Left click to schedule course (" + buttondownS + ")",secadd);
                            else if(cellvalS.indexOf("S") > -1 || cellvalS.indexOf("M") > -1){
                                // Unschedule returns the deletion marker as its first element. If
                                // the vector is empty, the exception is caught and the marker
                                // keeps "-1".
                                Vector uV = unschedule(ctrlDownBool,true,markedForDeletion,cor,cellvalS,col,numberPeriods,yearS,districtS,schoolS,dlink,coursesHM,stugradeS,sidnoS,secadd,lognameS,DATE2,numsemestersS,0,mschedHM,mschedRemoteHM,courseuuidS,countryS,StringUtil.scrub((String)inHM.get("delreasonS")) + " Left click to unschedule course (" + buttondownS + ")",secadd);
                                if(uV == null) uV = new Vector(1,1);
                                try{
                                    markedForDeletion = (String)uV.elementAt(0);
                                    if(markedForDeletion == null) markedForDeletion = "";
                                    markedForDeletion = markedForDeletion.trim();
                                }catch(Exception gmarkdel){
                                    gmarkdel.printStackTrace();
                                }//end catching error
                            }//end else if clicked on scheduled code, then unschedule course
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }//end catching error
                }else{
                    try{
                        String newaltcodeS = StringUtil.scrub((String)inHM.get("alternatecode"));
                        errorS = "";
                        // An empty code or generalAltCode() skips the uniqueness check and goes
                        // straight to the update, so many courses may share it.
                        if(!newaltcodeS.equals("") && !newaltcodeS.equals(generalAltCode())){
                            String selS = "select recnum from schedprd where scyear=? and scdistrict=? and scschool=? and scsidno=? and scchar5=? ";
                            PreparedStatement testPS = dlink.prepareStatement(selS);
                            testPS.setString(1,yearS);
                            testPS.setString(2,districtS);
                            testPS.setString(3,schoolS);
                            testPS.setString(4,sidnoS);
                            testPS.setString(5,newaltcodeS);
                            ResultSet testRS = testPS.executeQuery();
                            if(testRS != null){
                                testRS.beforeFirst();
                                String recnumS = "";
                                // Any non-empty recnum for this student with the same code blocks
                                // the change. That includes the course being edited, so
                                // re-entering the code it already holds also returns e001748.
                                while(testRS.next()){
                                    recnumS = StringUtil.scrub(testRS.getString("recnum"));
                                    if(!recnumS.equals("")){
                                        errorS = "e001748";//alternate code already used
                                        break;
                                    }
                                }//end looping through students' schedule records
                            }//end if tested to make sure that the altenate code does not currently exist
                            try{if(testRS != null){testRS.close();testRS = null;}}catch(Exception e){e.printStackTrace();}
                            try{if(testPS != null){testPS.close();testPS = null;}}catch(Exception e){e.printStackTrace();}
                        }//end if have a new alternate code
                        if(errorS.equals("")){
                            // Sets the code on every schedprd row of this student for course cor,
                            // in every period and semester. It runs only when the check above
                            // found no clash.
                            String updateS = "update schedprd set scchar5=? where scyear=? and scdistrict=? and scschool=? and scsidno=? and sccor=? ";
                            PreparedStatement testPS = dlink.prepareStatement(updateS);
                            testPS.setString(1,newaltcodeS);
                            testPS.setString(2,yearS);
                            testPS.setString(3,districtS);
                            testPS.setString(4,schoolS);
                            testPS.setString(5,sidnoS);
                            testPS.setString(6,cor);
                            testPS.executeUpdate();
                            updateS = null;
                            try{if(testPS != null){testPS.close();testPS = null;}}catch(Exception e){e.printStackTrace();}
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }//end catchng error
                }//end if to update alternate code
            }
        }catch(Exception e){
            e.printStackTrace();
            // Any exception not caught further in becomes e001084 with the exception text.
            errorS = "e001084 ERROR:  " + e.toString();
        }//end catching
        dataV.addElement(errorS);
        dataV.addElement((String) "");
        // The board is reread after scheduling errors too, including e001084, so the client gets
        // current data with the message. The earlier permission and validation returns skip this
        // reread.
        if(readForPBoard){
            pHM.put("readmsched",true);
            prefDataPD = getStuSchedForScreen(pHM,dlink);
            dataV.addElement(prefDataPD);
        }else{
            dataV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
        }//end if reading for pattern board
        // Clones are returned so the reply does not share the vectors built here.
        return new PamsData((Vector)headV.clone(), (Vector)dataV.clone());
    }//end processLeftClickSchedule()
    
}
