package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.scMastSchedRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Reassigns the students on selected blocks and writes their schedule records from the block
 * detail rows and the selected resos.
 */
public class scBlockSchedFastLoaderLogic
{
    /**
     * Reschedule the student selections.
     * 
     * @param inHM HashMap, containing what the client needs to pass
     * 
     */
    public PamsData reschedulestus(HashMap inHM,PCLDataLink dlink, secAdd SA)
    {
        // Errors are reported inside the returned PamsData rather than thrown.
        scSchedprdRecordUtility srecUtil = null;
        scSchedMaintUtility sutil = null;
        String country = "";
        miscJPAMSUtils mutil = null;
        
        if(inHM.containsKey("country")) country = StringUtil.scrub((String)inHM.get("country"));

        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        String permS = "NA";
        if(inHM.containsKey("permissions")) permS = StringUtil.scrub(inHM.get("permissions").toString());
        // Only exactly "RW" after scrub proceeds. A missing key leaves "NA" and is rejected before
        // any database work.
        if(!permS.equals("RW"))
        {
            // Every reply has this shape: two empty vectors, then a message, then permS echoed
            // back. The headers label the last two "permerr" and "newperm". Only this branch fills
            // headV, so later replies carry an empty header vector.
            headV.addElement("");
            headV.addElement("");
            headV.addElement("permerr");
            headV.addElement("newperm");
            dataV.addElement(new Vector(1,1));
            dataV.addElement(new Vector(1,1));
            dataV.addElement("m001517");
            dataV.addElement(permS);
            return new PamsData(headV,dataV);
        }
        
        try
        {
            srecUtil = new scSchedprdRecordUtility();
            sutil = new scSchedMaintUtility();
            mutil = new miscJPAMSUtils(dlink.getConnection());
            // Defaults to true when absent. Boolean.parseBoolean treats anything other than
            // "true", in any case, as false.
            boolean isafterfirstdayBool = true;
            if(inHM.containsKey("isafterfirstdayBool")) isafterfirstdayBool = Boolean.parseBoolean(inHM.get("isafterfirstdayBool").toString());
            boolean manSchedBool = false;
            if(inHM.containsKey("manSchedBool")) manSchedBool = Boolean.parseBoolean(inHM.get("manSchedBool").toString());
            Date asofdateD = null;
            // A value that is not a java.util.Date throws ClassCastException, which reaches the
            // outer catch. A java.sql.Date is accepted.
            if(inHM.containsKey("activeDate")) asofdateD = (java.util.Date)inHM.get("activeDate");
            
            String asofdateS = "";
            if(asofdateD != null)
            {
                try
                {
                    // The round trip through "MM/dd/yyyy" drops the time of day, so the
                    // java.sql.Date built below holds only the calendar day.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    asofdateS = StringUtil.scrub(sdf.format(asofdateD));
                    sdf = null;
                }
                catch(Exception gdate)
                {
                    gdate.printStackTrace();
                    asofdateS = "";
                }
            }//end if we have a date
            
            java.sql.Date asofdateSQD = null;
            // If formatting or parsing failed, asofdateSQD stays null. All date conditions are
            // then dropped, and every student on the block is selected regardless of dates.
            if(!asofdateS.equals(""))
            {
                try
                {
                    asofdateSQD = StringUtil.parseSqlDate(asofdateS,"MM/dd/yyyy");
                }
                catch(Exception pdate)
                {
                    pdate.printStackTrace();
                }
            }//end if our date string is not empty

            //this will hold the info from the new blocks that the user wants to use for the reschedule process.
            HashMap selBlocksHM = (HashMap)inHM.get("selBlocksHM");
        
            //get some common info
            String syearS = "";
            String sdistS = "";
            String sschS = "";
            String lognameS = "";
            String startdateS = "";

            //the following will ONLY be set if the user wants to move all of the students from one
            //block to another.
            boolean movingStusBool = false;
            String oldblocknumberS = "";
            String newblocknumberS = "";
            String reschedActionS = "";
            String blocknoS = "";
            
            //if this is a request to change all students from one block to another...
            if(selBlocksHM.containsKey("movingStusBool")) movingStusBool = ((Boolean)selBlocksHM.get("movingStusBool")).booleanValue();
            if(selBlocksHM.containsKey("oldblocknumber")) oldblocknumberS = StringUtil.scrub(selBlocksHM.get("oldblocknumber").toString());
            if(selBlocksHM.containsKey("newblocknumber")) newblocknumberS = StringUtil.scrub(selBlocksHM.get("newblocknumber").toString());
            if(selBlocksHM.containsKey("reschedAction")) reschedActionS = StringUtil.scrub((String)selBlocksHM.get("reschedAction"));
            if(selBlocksHM.containsKey("blockno")) blocknoS = StringUtil.scrub((String)selBlocksHM.get("blockno"));
            if(inHM.containsKey("year")) syearS = StringUtil.scrub(inHM.get("year").toString());
            if(inHM.containsKey("district")) sdistS = StringUtil.scrub(inHM.get("district").toString());
            if(inHM.containsKey("school")) sschS = StringUtil.scrub(inHM.get("school").toString());
            if(inHM.containsKey("logname")) lognameS = StringUtil.scrub(inHM.get("logname").toString());
            if(inHM.containsKey("startdate")) startdateS = StringUtil.scrub(inHM.get("startdate").toString());

            //get the selected resos to schedule
            ResultSet resoRS = getresorecs(dlink,syearS,sdistS,sschS);
            // No reso rows for the year, district and school stops the run here, before any
            // student is reset.
            if(resoRS == null || !resoRS.first())
            {
                dataV = new Vector(1,1);
                dataV.addElement(new Vector(1,1));
                dataV.addElement(new Vector(1,1));
                dataV.addElement("m001518"+syearS+"m001519"+sdistS+"m001520"+sschS+"m001521");
                dataV.addElement(permS);
                return new PamsData(headV,dataV);
            }

        
            //we have resos to schedule. Build a hashmap with them in it by their section.
            HashMap resoHM = new HashMap();
            scMastSchedUtility smutil = null;
            scMastSchedUtility scu = null;
            try
            {
                smutil = new scMastSchedUtility();
                scu = new scMastSchedUtility();

                String tsectionS = "";
                // resoHM is keyed by resection. Rows with a blank section are skipped, and a
                // repeated section keeps the last row read.
                do
                {
                    tsectionS = StringUtil.scrub(resoRS.getString("resection"));
                    if(!tsectionS.equals(""))
                    {
                        //get the record so we can add it to hashmap for checking against
                        try
                        {
                            HashMap oHM = new HashMap();
                            // The live result set is passed while positioned on the current row,
                            // so nothing may advance it before this call.
                            oHM.put("resultSet",resoRS);
                            oHM.put("coursesHM",new HashMap());
                            // Any failure loading a reso aborts the whole run. No student has been
                            // touched at this point.
                            PamsData tPD = scu.loadSingleRecord(dlink,oHM);
                            oHM = null;
                            //add the reso record, keyed by its section
                            resoHM.put(tsectionS,(scMastSchedRecord)tPD.get_ROWS().elementAt(0));
                            tPD = null;
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            dataV = new Vector(1,1);
                            dataV.addElement(new Vector(1,1));
                            dataV.addElement(new Vector(1,1));
                            dataV.addElement("m001546"+e.toString());
                            dataV.addElement(permS);
                            return new PamsData(headV,dataV);
                        }
                    }//end if the section is not empty
                }while(resoRS.next());
            }
            catch(Exception e)
            {
                e.printStackTrace();
                dataV = new Vector(1,1);
                dataV.addElement(new Vector(1,1));
                dataV.addElement(new Vector(1,1));
                dataV.addElement("m001547"+e.toString());
                dataV.addElement(permS);
                return new PamsData(headV,dataV);
            }//end try/catch block
            
            smutil = null;
            scu = null;
            
            //get the block info for each of the selected blocks from the hashmap
            Iterator bIT = selBlocksHM.keySet().iterator();
            String sblknoS = "";
            Vector blkV = null;
            String sgdS = "";
            String shteaS = "";
            String shteaidS = "";
            String counselorS = "";
            String advisorS = "";
            ResultSet blkdetRS = null;
            
            // HashMap key order is unspecified, so blocks are processed in no fixed order.
            while(bIT.hasNext())
            {
                sblknoS = StringUtil.scrub(bIT.next().toString());
                // selBlocksHM carries control keys next to the block-number keys. They are skipped
                // here because every remaining key is parsed as a number for the blocks query.
                if(!sblknoS.equals("") && !sblknoS.equals("movingStusBool") && !sblknoS.equals("oldblocknumber") && !sblknoS.equals("newblocknumber") && !sblknoS.equals("blockno") && !sblknoS.equals("reschedAction"))
                {
                    //gonna use the block number to get a list of the students that have the
                    //block in their schedule.
                    blkV = (Vector)selBlocksHM.get(sblknoS);
                    if(blkV == null) blkV = new Vector(1,1);
                    // A non-empty entry must hold at least five elements: sgdS, homeroom teacher,
                    // homeroom teacher id, counselor and advisor, in that order. An empty or
                    // missing entry skips the block. A shorter one throws and ends in the outer
                    // catch.
                    if(blkV.size() < 1) continue;
                    //get the info fro the vector
                    sgdS = StringUtil.scrub(blkV.elementAt(0).toString());
                    shteaS = StringUtil.scrub(blkV.elementAt(1).toString());
                    shteaidS = StringUtil.scrub(blkV.elementAt(2).toString());
                    counselorS = StringUtil.scrub(blkV.elementAt(3).toString());
                    advisorS = StringUtil.scrub(blkV.elementAt(4).toString());
                    blkV = null;

                    //read the block detail records for this block
                    blkdetRS = null;
                    PreparedStatement blkdetPS = null;
                    try
                    {
                        String blkdetqS = "select * from blocks where blyear=? and bldistrict=? and blschool=? and blno=?";    
                        blkdetPS = dlink.prepareStatement(blkdetqS,false);
                        blkdetPS.setString(1,syearS);
                        blkdetPS.setString(2,sdistS);
                        blkdetPS.setString(3,sschS);
                        // A key that is not numeric throws here and ends the whole reschedule with
                        // the block read error message.
                        blkdetPS.setBigDecimal(4,new BigDecimal(sblknoS));
                        blkdetRS = blkdetPS.executeQuery();    
                    }//end try/catch block
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        dataV = new Vector(1,1);
                        dataV.addElement(new Vector(1,1));
                        dataV.addElement(new Vector(1,1));
                        dataV.addElement("Problem reading the block information for the reschedule process.  "+
                                e.toString());
                        dataV.addElement(permS);
                        return new PamsData(headV,dataV);
                    }//end try/catch block
                        
                    try
                    {
                        // A block with no detail rows, or whose rows cannot be read, is skipped
                        // without an error.
                        if(blkdetRS == null || !blkdetRS.first()) continue;
                    }
                    catch(Exception checkblkdet)
                    {
                        checkblkdet.printStackTrace();
                        continue;
                    }

                    String blksectlistS = buildBlockSectList(blkdetRS);
                    if(!blksectlistS.equals(""))
                    {
                        //make sure the forward tick is not in here.
                        blksectlistS = blksectlistS.replaceAll("`","'");

                        //format as csv unless the value is already quoted
                        if(!blksectlistS.contains("'")) blksectlistS = StringUtil.formatCSV(blksectlistS,false);
                    }
                    
                    
                    
                    //then loop thru the users and select them from the students file              
                    PreparedStatement restusPS = null;
                    ResultSet restusRS = null;
                    String schedblocknumS = sblknoS;
                    // When moving all students, students are selected by the old block number. The
                    // update below writes sblknoS, the block key being processed, and that is what
                    // moves them from the old block to this one.
                    if(movingStusBool) schedblocknumS = oldblocknumberS;
                    
                    try
                    {
                        String restuS = "select distinct stsidno, stlname,stfname,stmidname, ";
                        restuS += "staliastitle, ";
                        restuS += "staliasfname, ";
                        restuS += "staliaslname, ";
                        restuS += "staliasmidname, ";
                        restuS += "staliassuffix, ";

                        restuS+= "stdistrict,stschool,stgender from stu0001 where styear=? and stdistrict=? and stschool=? and stfloat8 = ? ";  
                        //if using asofdate then make sure this is ok
                        if(asofdateSQD != null)
                        {
                            // This keeps students enrolled on the as-of date: entry date missing
                            // or on or before it, and leave date missing or after it. Parameters 5
                            // and 6 exist only with these clauses, so the date binds below must
                            // stay under the same condition.
                            restuS += " and (stedate is null or stedate<=?) ";
                            restuS += " and (stldate is null or stldate>?) ";
                        }
                        restuS +="order by stlname,stfname";
                        restuS = restuS.trim();
                        
                        restusPS = dlink.prepareStatement(restuS,false);
                        restusPS.setString(1,syearS);
                        restusPS.setString(2,sdistS);
                        restusPS.setString(3,sschS);
                        // stfloat8 holds the block as the decimal "14." followed by the block
                        // number. For example, block key "7" is bound as 14.7.
                        restusPS.setBigDecimal(4,new BigDecimal("14."+schedblocknumS));
                        //if using an asofdate then make sure sql dates are set to dencode the eeffective date
                        if(asofdateSQD != null)
                        {
                            restusPS.setDate(5,asofdateSQD);
                            restusPS.setDate(6,asofdateSQD);
                        }
                        
                        restusRS = restusPS.executeQuery();    
                    }//end try/catch block
                    catch(Exception e)
                    {
                        e.printStackTrace();

                        try{restusPS.close();restusPS = null;}catch(Exception e1){}
                        try{restusRS.close();restusRS = null;}catch(Exception e1){}
                        
                        dataV = new Vector(1,1);
                        dataV.addElement(new Vector(1,1));
                        dataV.addElement(new Vector(1,1));
                        dataV.addElement("m001548"+e.toString());
                        dataV.addElement(permS);
                        return new PamsData(headV,dataV);
                    }//end try/catch block
                        
                    try
                    {
                        // A block with no matching students is skipped without an error.
                        if(restusRS == null || !restusRS.first()) continue;
                    }
                    catch(Exception checkrestusrs)
                    {
                        checkrestusrs.printStackTrace();
                        continue;
                    }

                    //get the course master records for matching to these resos
                    ResultSet coursesRS = null;
                    
                    try
                    {
                        scCourseUtility courseutil = new scCourseUtility();
                        // The grade range and column list are the same for every block. The result
                        // set is only read through getstdstatecodes below.
                        coursesRS = courseutil.getCoursesWithGdRange(sdistS,sschS,-2,999,true,dlink,"cogdfrom,cocorlocal,cocomm,cocorcode,costd,codistrict","");
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        dataV = new Vector(1,1);
                        dataV.addElement(new Vector(1,1));
                        dataV.addElement(new Vector(1,1));
                        dataV.addElement("m001549"+e.toString());
                        dataV.addElement(permS);
                        return new PamsData(headV,dataV);
                    }//end try/catch block
                                
                    String csidnoS = "";
                    String cschS = "";
                    String cdistS = "";
                    String cfnameS = "";
                    String cmidnameS = "";
                    String clnameS = "";
                    String aliaslnameS = "";
                    String aliasfnameS = "";
                    String aliasmidnameS = "";
                    String aliassuffixS = "";
                    String aliastitleS = "";
                    String cgenderS = "";
                    String lastsidnoS = "";
                    
                    String resogdS = "";
                    String resoidS = "";
                    String resocourseS = "";
                    String blksectS = "";
                    String blkcpS = "";
                    String blkroomS = "";
                    String blkcorS = "";
                    String blkteaS = "";
                    String blkgpS = "";
                    String redowS = "";
                    
                    String remoteschS = "";
                    String remotedistS = "";

                    Vector crsV = null;
                    String stcodeS = "";
                    String ststdS = "";
                    // Collects sections of this block that have no reso, so each is counted once.
                    // The vector starts empty for each block.
                    Vector secterrsV = new Vector(1,1);
                    do
                    {                    
                        csidnoS = StringUtil.scrub(restusRS.getString("stsidno"));                        
                        cgenderS = StringUtil.scrub(restusRS.getString("stgender"));
                        cschS = StringUtil.scrub(restusRS.getString("stschool"));                        
                        cdistS = StringUtil.scrub(restusRS.getString("stdistrict"));
                        clnameS = StringUtil.scrub(restusRS.getString("stlname"));
                        cfnameS = StringUtil.scrub(restusRS.getString("stfname"));
                        cmidnameS = StringUtil.scrub(restusRS.getString("stmidname"));

                        aliaslnameS = StringUtil.scrub(restusRS.getString("staliaslname"));
                        aliasfnameS = StringUtil.scrub(restusRS.getString("staliasfname"));
                        aliasmidnameS = StringUtil.scrub(restusRS.getString("staliasmidname"));
                        aliassuffixS = StringUtil.scrub(restusRS.getString("staliassuffix"));
                        aliastitleS = StringUtil.scrub(restusRS.getString("staliastitle"));
                        
                        
                        //make sure we at least have a student
                        if(!csidnoS.equals("") && !cschS.equals("") && !cdistS.equals(""))
                        {
                            //first reset the student, then schedule the student for the remainder of the passed 
                            //info
                            //all resos will be held in a hashmap that gets passed to any method that needs them for processing reso info.
                            HashMap rHM = new HashMap();
                            //this holds the selected resos
                            rHM.put("resoHM",resoHM);
                            rHM.put("year",syearS);
                            rHM.put("district",sdistS);
                            rHM.put("school",sschS);
                            rHM.put("sidno",csidnoS);
                            rHM.put("logname",lognameS);
                            rHM.put("section","");
                            rHM.put("isafterfirstdayBool",isafterfirstdayBool);
                            rHM.put("startdate",startdateS);
                            rHM.put("reschedAction",reschedActionS);
                            rHM.put("blockno",blocknoS);
                            rHM.put("blocksectlist",blksectlistS);//the sections of this block
                            try
                            {
                                //use the current block number for the sections-only and all-sections actions
                                if(selBlocksHM.containsKey("reschedAction"))
                                {
                                    // For the sections-only and all-sections actions, the reset
                                    // gets the block being processed instead of the requested
                                    // blockno.
                                    if(reschedActionS.equals(getSectionsOnlyString()) || reschedActionS.equals(getAllSectionsString()))
                                    {
                                        rHM.put("blockno",sblknoS);
                                    }
                                }//end if we have the reschedAction key
                            }//end try/catch block
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }//end try/catch block
                            
                            // The reset comes before any insert for this student. Nothing from it
                            // is checked here, and it runs even if no section of the block is
                            // scheduled afterwards.
                            resetStudentBlockSchedule(rHM,dlink,SA);
                            
                            //now get the rest of the vector info for the processing of the record
                            resogdS = "";
                            redowS = "";
                            resoidS = "";
                            resocourseS = "";
                            blksectS = "";
                            blkcpS = "";
                            blkroomS = "";
                            blkcorS = "";
                            blkteaS = "";
                            blkgpS = "";

                            //get all of the student ids and any other info we need from this new block
                            String mS = "";
                            String tS = "";
                            String wS = "";
                            String thS = "";
                            String fS = "";
                            String sS = "";
                            
                            scMastSchedRecord mrec = null;
                            boolean msrecfoundB = false;
                            
                            try
                            {
                                // The block detail rows are walked again for every student, so the
                                // cursor is rewound with first() each time. After the previous
                                // student's pass it sits past the last row. This relies on the
                                // result set allowing first() after a full pass.
                                if(blkdetRS != null && blkdetRS.first())
                                {

                                    //loop on the block detail records
                                    do
                                    {
                                        // Detail rows with a blank blresec are skipped.
                                        blksectS = StringUtil.scrub(blkdetRS.getString("blresec"));
                                        if(!blksectS.equals(""))
                                        {
                                            blkcpS = StringUtil.scrub(blkdetRS.getString("blcorpd"));
                                            blkroomS = StringUtil.scrub(blkdetRS.getString("blroom"));
                                            blkcorS = StringUtil.scrub(blkdetRS.getString("blcor"));
                                            blkteaS = StringUtil.scrub(blkdetRS.getString("bltea"));
                                            blkgpS = StringUtil.scrub(blkdetRS.getString("blcorgp"));

                                            resogdS = "";
                                            redowS = "";
                                            resoidS = "";
                                            resocourseS = "";
                                            msrecfoundB = false;
                                            mrec = null;

                                            try
                                            {
                                                //get course master record for this section from the hashmap that was built with the resos when starting to process
                                                if(resoHM != null && resoHM.size() > 0)
                                                {
                                                    try
                                                    {
                                                        // Only sections present in resoHM get a grade. A
                                                        // section without one leaves resogdS empty and is
                                                        // not scheduled.
                                                        if(resoHM.containsKey(blksectS))
                                                        {
                                                            msrecfoundB = true;
                                                            mrec = (scMastSchedRecord)resoHM.get(blksectS);
                                                        }
                                                    }
                                                    catch(Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }//end try/catch block
                                                    
                                                    if(msrecfoundB && mrec != null)
                                                    {
                                                        try
                                                        {
                                                            resogdS = StringUtil.scrub(mrec.getGrade());
                                                            resoidS = StringUtil.scrub(mrec.getStaffnum());
                                                            resocourseS = StringUtil.scrub(mrec.getCourse());
                                                            mS = StringUtil.scrub(mrec.getMonday());
                                                            tS = StringUtil.scrub(mrec.getTuesday());
                                                            wS = StringUtil.scrub(mrec.getWensday());
                                                            thS = StringUtil.scrub(mrec.getThursday());
                                                            fS = StringUtil.scrub(mrec.getFriday());
                                                            sS = StringUtil.scrub(mrec.getSaturday());

                                                            // Builds the day string from the reso flags, with
                                                            // Thursday as "R". For example, Monday, Wednesday
                                                            // and Friday set to "Y" give "MWF". Only a value
                                                            // equal to "Y" counts. redowS was reset above, so
                                                            // appending works when Monday is not set.
                                                            if(mS.equals("Y")) redowS = "M";
                                                            if(tS.equals("Y")) redowS += "T";
                                                            if(wS.equals("Y")) redowS += "W";
                                                            if(thS.equals("Y")) redowS += "R";
                                                            if(fS.equals("Y")) redowS += "F";
                                                            if(sS.equals("Y")) redowS += "S";
                                                        }//end try/catch block
                                                        catch(Exception greso)
                                                        {
                                                            greso.printStackTrace();
                                                        }//end try/catch block
                                                        
                                                        mrec = null;
                                                    }//end if we found the mrec
                                                    else
                                                    {
                                                        //verify that we have not already done this error so we do not spam the user
                                                        boolean showmsgBool = true;
                                                        if(secterrsV != null && secterrsV.size() > 0)
                                                        {
                                                            for(int nsectI = 0;nsectI < secterrsV.size();nsectI++)
                                                            {
                                                                String mcsectS = secterrsV.elementAt(nsectI).toString();
                                                                if(mcsectS == null) mcsectS = "";
                                                                mcsectS = mcsectS.trim();
                                                                if(mcsectS.equals(blksectS)) showmsgBool = false;
                                                            }//end looping on the existing vector to see if we need 
                                                        }//end if we have sections that have the error
                                                        try{secterrsV.addElement(blksectS);}catch(Exception inssecerr){inssecerr.printStackTrace();}
                                                    }//end if/else we have the reso for this section
                                                }//end if we have a reso hashmap and it has keys in it
                                            }//end try/catch block
                                            catch(Exception checkreso)
                                            {
                                                checkreso.printStackTrace();
                                                resogdS = "";
                                            }//end try/catch block

                                            //if we have selected a section to schedule then we need to schedule them
                                            if(!resogdS.equals(""))
                                            {
                                                stcodeS = "";
                                                ststdS = "";

                                                // The first element is taken as the state code and
                                                // the second as ststdS. A null or empty vector
                                                // leaves both empty. A one-element vector throws on
                                                // the second read and keeps the state code.
                                                crsV = getstdstatecodes(resocourseS,resogdS,sdistS,coursesRS);
                                                if(crsV != null && crsV.size() > 0)
                                                {
                                                    try
                                                    {
                                                        stcodeS = StringUtil.scrub(crsV.elementAt(0).toString());
                                                        ststdS = StringUtil.scrub(crsV.elementAt(1).toString());
                                                    }
                                                    catch(Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }//end try/catch block
                                                }//end if we have a vector with the standard codes
                                                crsV = null;

                                                //only assign the student if the course is not restricted to the other gender
                                                boolean oktoschedBool = true;
                                                // If ststdS is "M" or "F" in any case, stgender must
                                                // match it, so a blank student gender never matches.
                                                // Any other ststdS lets every student through. For
                                                // example, ststdS "f" with stgender "M" skips the
                                                // section.
                                                if((ststdS.toUpperCase().equals("M") || ststdS.toUpperCase().equals("F")) && !cgenderS.toUpperCase().equals(ststdS.toUpperCase()))
                                                {
                                                    oktoschedBool = false;
                                                }//end if the course is sexed and the students are not the right gender
                        
                                                if(oktoschedBool)
                                                {

                                                    PreparedStatement inschedPS = null;
                                                
                                                    try
                                                    {
                                                        //first check to see if we have schedule record.
                                                        //we do not want to add them again.
                                                        boolean inschedBool = false;
                                                        try
                                                        {
                                                            // The result does not skip the insert here; it is
                                                            // passed to insertScheduleRecord as inschedBool. A
                                                            // failure ends the whole run.
                                                            inschedBool = srecUtil.checkexisting(false,"","","",true,true,false,dlink,syearS,sdistS,sschS,csidnoS,blkcorS,resogdS,false);
                                                        }//end try/catch block
                                                        catch(Exception e)
                                                        {
                                                            e.printStackTrace();
                                                            dataV = new Vector(1,1);
                                                            dataV.addElement(new Vector(1,1));
                                                            dataV.addElement(new Vector(1,1));
                                                            dataV.addElement("m001550"+e.toString());
                                                            dataV.addElement(permS);
                                                            return new PamsData(headV,dataV);
                                                        }//end try/catch block

                                                        //hashmap used to pass keys and key values to the insert schedule record method
                                                        HashMap iHM = new HashMap();
                                                        iHM.put("inschedBool", inschedBool);
                                                        iHM.put("setAsManSchedBool", manSchedBool);//used to explicitly enable manual processing
                                                        iHM.put("sblknoS", sblknoS);
                                                        iHM.put("blkgpS", blkgpS);
                                                        iHM.put("blkcpS", blkcpS);
                                                        iHM.put("blkroomS", blkroomS);
                                                        iHM.put("blksectS", blksectS);
                                                        iHM.put("blkcorS", blkcorS);
                                                        iHM.put("blkteaS", blkteaS);
                                                        iHM.put("resogdS", resogdS);
                                                        iHM.put("redowS", redowS);
                                                        iHM.put("syearS", syearS);
                                                        iHM.put("sschS", sschS);
                                                        iHM.put("sdistS", sdistS);
                                                        iHM.put("csidnoS", csidnoS);
                                                        iHM.put("lnameS", clnameS);
                                                        iHM.put("fnameS", cfnameS);
                                                        iHM.put("midnameS", cmidnameS);
                                                        iHM.put("resoidS", resoidS);
                                                        iHM.put("stcodeS", stcodeS);
                                                        iHM.put("logname", lognameS);
                                                        iHM.put("startdate", startdateS);

                                                        // Anything thrown here reaches the catch that ends
                                                        // the run with the student id in the message.
                                                        insertScheduleRecord(dlink,iHM);
                                                        
                                                        //if this is a new student in the list then assign the student to the block
                                                        if(!csidnoS.equals(lastsidnoS))
                                                        {
                                                            lastsidnoS = csidnoS;

                                                            try
                                                            {
                                                                // The counselor and advisor columns are only set
                                                                // when the block supplies a non-empty value, so an
                                                                // empty value leaves the student's current one.
                                                                String insschedS = "update stu0001 set stfloat8 = ?, sthomeroom = ?, ";
                                                                insschedS += "sthomeroomsid=? ";
                                                                if(!counselorS.equals("")) insschedS += ", stcounselor=? ";
                                                                if(!advisorS.equals("")) insschedS += ", stadvisor=? ";

                                                                insschedS += "where styear=? and stdistrict=? and stschool=? and stsidno=? ";

                                                                // Only the leave date is checked here, not the entry
                                                                // date used in the student select.
                                                                if(asofdateSQD != null) insschedS += "and (stldate is null or stldate>?) ";

                                                                //make sure data does not hit the db if it is longer than the length 
                                                                //of the field
                                                                shteaS = mutil.trimData(shteaS,25);
                                                                shteaidS = mutil.trimData(shteaidS,9);

                                                                inschedPS = dlink.prepareStatement(insschedS,false);
                                                                // The block is written in the same "14." form the
                                                                // student select uses, so a student moved here is
                                                                // found under this block on a later run.
                                                                inschedPS.setBigDecimal(1, new BigDecimal("14."+sblknoS));//block assignment
                                                                inschedPS.setString(2, shteaS);//homeroom teacher
                                                                inschedPS.setString(3, shteaidS);//homeroom teacher id
                                                                //the optional columns shift the bind positions, so keep a counter
                                                                int ndxI = 4;
                                                                if(!counselorS.equals(""))
                                                                {
                                                                    inschedPS.setString(ndxI,counselorS);
                                                                    ndxI++;
                                                                }
                                                                if(!advisorS.equals(""))
                                                                {
                                                                    inschedPS.setString(ndxI,advisorS);
                                                                    ndxI++;
                                                                }

                                                                // Worked example with a counselor and no advisor:
                                                                // counselor binds at 4, year at 5, district at 6,
                                                                // school at 7, sidno at 8 and the as-of date at 9.
                                                                inschedPS.setString(ndxI,syearS);
                                                                ndxI++;
                                                                inschedPS.setString(ndxI,sdistS);
                                                                ndxI++;
                                                                inschedPS.setString(ndxI,sschS);
                                                                ndxI++;
                                                                inschedPS.setString(ndxI,csidnoS);
                                                                ndxI++;

                                                                //if using an asofdate then make sure sql dates are set to decode the eeffective date
                                                                if(asofdateSQD != null)
                                                                {
                                                                    inschedPS.setDate(ndxI,asofdateSQD);
                                                                    ndxI++;
                                                                }
                                                                inschedPS.executeUpdate();


                                                            }//end try/catch block
                                                            catch(Exception e)
                                                            {
                                                                e.printStackTrace();
                                                                //record exception
                                                                dataV = new Vector(1,1);
                                                                dataV.addElement(new Vector(1,1));
                                                                dataV.addElement(new Vector(1,1));
                                                                dataV.addElement("m001551"+e.toString());
                                                                dataV.addElement(permS);
                                                                return new PamsData(headV,dataV);
                                                            }//end try/catch block


                                                        }//end if we get a new student in the list

                                                        //if we have a section selected, we have upcounts to set.
                                                        if(!blksectS.equals("") && !blkgpS.equals(""))
                                                        {
                                                            // The student's school and district are the
                                                            // fallback. They are replaced by the reso's voc
                                                            // school and district when the section is in resoHM,
                                                            // which holds whenever a grade was found. recnumI
                                                            // stays -1 otherwise.
                                                            remoteschS = cschS;
                                                            remotedistS = cdistS;
                                                            int recnumI = -1;
                                                            try
                                                            {
                                                                //get course master record for this section from the hashmap that was built with the resos when starting to process
                                                                if(resoHM != null && resoHM.size() > 0 && resoHM.containsKey(blksectS))
                                                                {
                                                                    scMastSchedRecord tmrec = (scMastSchedRecord)resoHM.get(blksectS);
                                                                    remoteschS = StringUtil.scrub(tmrec.getVocSchool());
                                                                    remotedistS = StringUtil.scrub(tmrec.getVocDistrict());                             
                                                                    recnumI = tmrec.getRecnum();
                                                                    tmrec = null;
                                                                }//end if we have a hashmap to parse for the mast sched record
                                                            }//end try/catch block
                                                            catch(Exception getrem)
                                                            {
                                                                getrem.printStackTrace();
                                                            }//end try/catch block
                                                            
                                                            //increment the counts in the master schedule records
                                                            try
                                                            {
                                                                // Adds 1 to the counts for this section and group,
                                                                // once for each student and section scheduled.
                                                                PamsData uPD = updateresocnts(blksectS,blkgpS,1,sdistS,sschS,remoteschS,remotedistS,syearS,dlink,sutil,recnumI);
                                                                //check the result for an error message
                                                                try
                                                                {
                                                                    // Row 0 carries "true" on failure and row 1 carries
                                                                    // the message.
                                                                    if(uPD != null && uPD.getRowCount() > 0)
                                                                    {
                                                                        String haserrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
                                                                        String errmsgS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
                                                                        uPD = null;
                                                                        if(haserrS.equals("true") && !errmsgS.equals(""))
                                                                        {
                                                                            // The message replaces dataV but processing
                                                                            // continues. It is what gets returned unless a later
                                                                            // error replaces it.
                                                                            dataV = new Vector(1,1);
                                                                            dataV.addElement(new Vector(1,1));
                                                                            dataV.addElement(new Vector(1,1));
                                                                            dataV.addElement(errmsgS);
                                                                            dataV.addElement(permS);
                                                                        }
                                                                    }//end if we have a PamsData Obj
                                                                }//end try catch block
                                                                catch(Exception e)
                                                                {
                                                                    e.printStackTrace();
                                                                    //if this fails nothing happens...which is ok
                                                                }//end try/catch block
                                                                uPD = null;
                                                            }//end try/catch block
                                                            catch(Exception upcnt)
                                                            {
                                                                upcnt.printStackTrace();
                                                            }//end try/catch block
                                                        }//end if we have a resection

                                                    }//end try/catch block
                                                    catch(Exception e)
                                                    {
                                                        e.printStackTrace();
                                                        dataV = new Vector(1,1);
                                                        dataV.addElement(new Vector(1,1));
                                                        dataV.addElement(new Vector(1,1));
                                                        dataV.addElement("m001552"+csidnoS+"m001553"+e.toString());
                                                        dataV.addElement(permS);
                                                        return new PamsData(headV,dataV);
                                                    }//end try/catch block
                                                }//end if we are going to schedule the course for this student

                                            }//end if we have a grade
                                        }//end if the section id not empty

                                    }while(blkdetRS.next());
                                }//end if we have a valid results set for the block detail
                            }//end try/catch block
                            catch(Exception e)
                            {
                                e.printStackTrace();
                                dataV = new Vector(1,1);
                                dataV.addElement(new Vector(1,1));
                                dataV.addElement(new Vector(1,1));
                                dataV.addElement("m001554"+e.toString());
                                dataV.addElement(permS);
                                return new PamsData(headV,dataV);
                            }//end try/catch block
                        }//end if we have a student id
                        
                        // lastsidnoS follows every row, including rows skipped at the student
                        // check. A student id repeated on consecutive rows therefore does not get
                        // the block update twice.
                        lastsidnoS = csidnoS;
                        lastsidnoS = lastsidnoS==null?"":lastsidnoS.trim();

                    }while(restusRS.next());
                }//end if sblknoS is not empty
            }//end looping over keys in hashmap
            
            if(srecUtil != null) srecUtil = null;
            if(sutil != null) sutil = null;
        }
        catch(Exception e)
        {
            // Unlike the inner handlers, this one does not return. The error reply falls through
            // to the return below.
            e.printStackTrace();
            dataV = new Vector(1,1);
            dataV.addElement(new Vector(1,1));
            dataV.addElement(new Vector(1,1));
            dataV.addElement("m001555"+e.toString());
            dataV.addElement(permS);
        }//end try/catch block

        // On success dataV is still the empty vector from the start, so a reply with an empty
        // message is built here.
        if(dataV == null || dataV.size() < 1)
        {
            dataV = new Vector(1,1);
            dataV.addElement(new Vector(1,1));
            dataV.addElement(new Vector(1,1));
            dataV.addElement("");
            dataV.addElement(permS);

        }//end if we did not send in a vector for the data

        return new PamsData(headV,dataV);
    }//end reschedulestus

}//end class
