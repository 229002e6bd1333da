package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Types.transcriptRecord;
import java.util.HashMap;
import java.util.Vector;

/**
 * Writes edits from the transcript workstation table back to a student's S1, S2 and final
 * transcript records, one table column at a time.
 */
public class trTranscriptWorkstationLogic {

/**
     * STRUCTURE OF HASH MAP
     * record - current pamsdata object, the current row in the workstations table that is being updated.
     * rec1 - record number of the S1 row
     * rec2 - record number of the S2 row
     * rec3 - record number of the final row
     * col     - int of the current selectedColumn in the table
     * row     - int of the current selectedRow in the table
     * changeVal - new value that we are changing into the database
     * school 
     * year
     * sidno
     * stuSchool
     * district
     * courseuuid -- course uuid written with a new course code
     * stateCode --- used for a new incoming grade
     * group -- used for a new incoming grade code for setting group
    */
private static PamsData update(secAdd sa,PCLDataLink dlink,HashMap hm, String decimalLength)
{
           
        PamsData retPD = new PamsData();
        Vector pdRow = new Vector();
        String EMPTY_STRING = "";
    
        int colNum = -1;
        int rowNum = -1;
        String changeVal = "";
        String sidno = "";
        PamsData record = new PamsData();
        String stuSchool = "";
        String school= "";
        String district = "";
        String year ="";
        
        String courseuuid = EMPTY_STRING;
        
        
        // Every map key is optional in this block. A missing key throws on toString and falls back
        // to an empty string. colNum and rowNum stay -1 when absent, and colNum -1 matches no
        // branch, so nothing is written.
        try {
            stuSchool = hm.get("stuSchool").toString();
        } catch (Exception e) {
            stuSchool = EMPTY_STRING;
        }
        try {
            sidno = hm.get("sidno").toString();
        } catch (Exception e) {
            sidno = EMPTY_STRING;
        }
        try {
            school = hm.get("school").toString();
        } catch (Exception e) {
           school = EMPTY_STRING;
        }
        try {
            district = hm.get("district").toString();
        } catch (Exception e) {
            district = EMPTY_STRING;
        }
        try {
            courseuuid = hm.get("courseuuid").toString();
        } catch (Exception e) {
            courseuuid = EMPTY_STRING;
        }
        try {
            year = hm.get("year").toString();
        } catch (Exception e) {
            year = EMPTY_STRING;
        }
        try {
            record = (PamsData) hm.get("record");
        } catch (Exception e) {
            record = null;
        }
        try {
            colNum = ((Integer) hm.get("col")).intValue();
        } catch (Exception e) {
        }
        try {
            rowNum = ((Integer) hm.get("row")).intValue();
        } catch (Exception e) {
            rowNum = -1;
        }
        try {
            changeVal = hm.get("changeVal").toString();
        } catch (Exception e) {
            changeVal = EMPTY_STRING;
        }
        
        // Row 0 of the result holds the S1, S2 and final transcript records at indexes 0, 1 and 2.
        // Any missing one becomes an empty transcriptRecord, so the getTrgrade() calls below have
        // an object to work on.
        PamsData trRecs = getTrRecs(dlink.getConnection(), hm, sa);
        
        transcriptRecord trRec1 = null;
        try {
            trRec1 = (transcriptRecord) ((Vector) trRecs.getRow(0)).elementAt(0);
        } catch (Exception e) {
            trRec1 = new transcriptRecord();
        }
        
        transcriptRecord trRec2 = null;
        try {
            trRec2 = (transcriptRecord) ((Vector) trRecs.getRow(0)).elementAt(1);
        } catch (Exception e) {
            trRec2 = new transcriptRecord();
        }
        transcriptRecord trRec3 = null;
        try {
            trRec3 = (transcriptRecord) ((Vector) trRecs.getRow(0)).elementAt(2);
        } catch (Exception e) {
            trRec3 = new transcriptRecord();
        }
        
        String stgrade = trRec1.getTrgrade();
        if(stgrade.length()<1){
           stgrade = trRec2.getTrgrade();
        }
        
    
        // An exception inside any case is logged and skips the rest of that case's writes, and the
        // method still returns a row.
        try
        {
        try
        {
          // The record is positioned on its first row before any getString. A failure here,
          // including a null record, is ignored and then surfaces at the first getString call, if
          // there is one.
          record.first();
        }
        catch(Exception e1)
        {
        }
        
       // Columns 3-5, 7-9 and 11-12 belong to S1, S2 and the final row. An edit there on a data
       // row whose rec1/rec2/rec3 is empty creates that record through updateNewRecord instead of
       // updating it. If the rec key is missing, this line throws and the outer catch returns an
       // empty row. Columns 6, 10, 13 and 14 fall outside these ranges and always reach the
       // switch.
       if(colNum>2&&colNum<6&&hm.get("rec1").toString().equals("")&&rowNum!=0)
       {
           pdRow = updateNewRecord(sa,dlink,hm,"S1", decimalLength);
       }
       else if(colNum>6&&colNum<10&&hm.get("rec2").toString().equals("")&&rowNum!=0)
       {
            pdRow = updateNewRecord(sa,dlink,hm,"S2", decimalLength);
       }
       else if(colNum>10&&colNum<13&&hm.get("rec3").toString().equals("")&&rowNum!=0)
       {
           pdRow = updateNewRecord(sa,dlink,hm,"F1", decimalLength);
       }
       else
       {
                // Grade and make-up columns address records through rec1/rec2/rec3 from the map.
                // Course, year and state-code columns read S1Recnum, S2Recnum and FRecnum from the
                // selected table row. Both sets must refer to the same three records.
                switch(colNum)
        {
                case 0://nothing is in column 0, must be in the header;
                    if(rowNum==0)
                    {
                        break;
                    }
                    record.getString("course").trim();
                    break;
                case 1://course name
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 1 satisfied");
                    }
                    record.getString(colNum);
                    // An empty course name leaves all three records unchanged. A non-empty one is
                    // written trimmed to each of them.
                    if(changeVal.length()!=0){
                                updateRec(sa,dlink,changeVal.trim(), "trcomm1",record.getString("S1Recnum").trim(),2);
                                updateRec(sa,dlink,changeVal.trim(), "trcomm1", record.getString("S2Recnum").trim(),2);
                                updateRec(sa,dlink,changeVal.trim(),"trcomm1",record.getString("FRecnum").trim(),2);
                                
                    }
                    break;
                case 2: // course code
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 2");
                    }
                    // A blank or whitespace-only course code writes nothing to any of the three
                    // records.
                    if (!changeVal.trim().equals(EMPTY_STRING)) {
                        updateRec(sa,dlink,changeVal.trim(), "trcorlocal", record.getString("S1Recnum").trim(),16);
                        updateRec(sa,dlink,changeVal.trim(), "trcorlocal", record.getString("S2Recnum").trim(),16);
                        updateRec(sa,dlink,changeVal.trim(), "trcorlocal", record.getString("FRecnum").trim(),16);
                        
                        updateRec(sa,dlink,courseuuid, "trcourseuuid", record.getString("S1Recnum").trim(),1000);
                        updateRec(sa,dlink,courseuuid, "trcourseuuid", record.getString("S2Recnum").trim(),1000);
                        updateRec(sa,dlink,courseuuid, "trcourseuuid", record.getString("FRecnum").trim(),1000);
                        
                        
                        // This writes trcomm1, the same field column 1 sets from the course name,
                        // so a course-code change replaces that text with the group. "group" and
                        // "stateCode" must be in the map. If either is missing, the exception
                        // skips the remaining writes after the code and uuid have already been
                        // sent.
                        updateRec(sa,dlink,hm.get("group").toString().trim(),"trcomm1",record.getString("S1Recnum").trim(),2);
                        updateRec(sa,dlink,hm.get("group").toString().trim(),"trcomm1",record.getString("S2Recnum").trim(),2);
                        updateRec(sa,dlink,hm.get("group").toString().trim(),"trcomm1",record.getString("FRecnum").trim(),2);
                        updateRec(sa, dlink, hm.get("stateCode").toString().trim(),"trcorcode", record.getString("S1Recnum").trim(),12);
                        updateRec(sa, dlink, hm.get("stateCode").toString().trim(),"trcorcode", record.getString("S2Recnum").trim(),12);
                        updateRec(sa, dlink, hm.get("stateCode").toString().trim(),"trcorcode", record.getString("FRecnum").trim(),12);
                        
                    }
                    else
                    {
                        System.out.println("COURSE NAME BLANK, COURSE DATA NOT SAVED");
                    }
                    break;
                // The letter grade is derived from the entered quality points first. Then the
                // formatted points go to trtotgp and the letter to trmark. The letter is also
                // returned to the caller through pdRow.
                case 3: //sem1 QP
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 3");
                    }
                    String s1a= "";
                    s1a = returnGrade(sa,dlink,hm,changeVal,"S1", trRec2.getTrgrade().trim());
                    updateRec(sa,dlink,formatQualityPoints(decimalLength, changeVal.trim()), "trtotgp",hm.get("rec1").toString().trim(), 8);
                    updateRec(sa,dlink,s1a.trim(), "trmark",hm.get("rec1").toString().trim(), 3);
                    pdRow.add(s1a);
                    break;
                case 4: // sem 1 grade 
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 4");
                    }  
                    
                    String alphGrade = returnGrade(sa, dlink, hm, changeVal, "S1", trRec1.getTrgrade().trim());
                    updateRec(sa,dlink,changeVal.trim(), "trmark",hm.get("rec1").toString(), 2);
                    break;
                case 5: //sem1 b-ann-yr
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 5");
                    }  
                    // An empty year is never written for S1. Columns 9 and 13 write whatever
                    // getProperYear returns, even for empty input.
                    if(!changeVal.equals(EMPTY_STRING))
                    {
                        String udYear = getProperYear(changeVal);
                        updateRec(sa,dlink,udYear, "trschyear", record.getString("S1Recnum").trim(), 4);
                    }
                    break;
                // Only the exact string "true" stores "R" in trcomm2. Any other value, including
                // "TRUE" or an empty string, clears it. Columns 10 and 14 follow the same rule.
                case 6: //make up S1
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 6");
                    }  
                    String udVal = "";
                    if(changeVal.equals("true"))
                    {
                        udVal = "R";
                    }
                    else
                    {
                        udVal = "";
                    }
                    updateRec(sa,dlink,udVal,"trcomm2",hm.get("rec1").toString().trim(),2);
                    break;
                case 7: //sem2 qp
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 7");
                    }  
                    String s2a = returnGrade(sa,dlink,hm,changeVal,"S2", trRec2.getTrgrade().trim());
                    updateRec(sa,dlink,formatQualityPoints(decimalLength, changeVal.trim()),"trtotgp",hm.get("rec2").toString().trim(),8);
                    updateRec(sa,dlink,s2a.trim(),"trmark",hm.get("rec2").toString().trim(),3);
                    pdRow.add(s2a);
                    break;
                case 8: //sem2 grade
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 8");
                    } 
                    
                    alphGrade = returnGrade(sa,dlink,hm,changeVal,"S2",trRec2.getTrgrade().trim());
                    updateRec(sa,dlink,changeVal.trim(),"trmark",hm.get("rec2").toString(),2);
                    break;
                case 9:
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 9");
                    }
                    String udYear = getProperYear(changeVal);
                    updateRec(sa,dlink,udYear, "trschyear", record.getString("S2Recnum").trim(),4);
                    break;
                case 10: //sem2 makeup
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case  10");
                    }   
                    udVal = "";
                    if(changeVal.equals("true"))
                    {
                        udVal = "R";
                    }
                    else
                    {
                        udVal = "";
                    }
                    updateRec(sa,dlink,udVal,"trcomm2",hm.get("rec2").toString().trim(),2);
                    break;
                // The final column looks up its letter grade with semester "S2", the same mapping
                // autoGenOtherGrade uses for column 11.
                case 11: //finalqp   
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 11");
                    }
                    s2a = returnGrade(sa,dlink,hm,changeVal,"S2", trRec3.getTrgrade().trim());
                    updateRec(sa,dlink,formatQualityPoints(decimalLength, changeVal.trim()),"trtotgp",hm.get("rec3").toString().trim(),8);
                    updateRec(sa,dlink,s2a.trim(),"trmark",hm.get("rec3").toString().trim(),3);
                    pdRow.add(s2a);
                    break;
                case 12: //Fgrade  
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 12");
                    }
                    alphGrade = returnGrade(sa,dlink,hm,changeVal,"S2", trRec3.getTrgrade().trim());
                    updateRec(sa,dlink,changeVal.trim(),"trmark",hm.get("rec3").toString(),2);
                    break;
                case 13: 
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 13");
                    }
                    udYear = getProperYear(changeVal);
                    updateRec(sa,dlink,udYear, "trschyear", record.getString("FRecnum").trim(),4);
                    break;
                case 14: //finalmakeup
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 14");
                    }
                    udVal = "";
                    if(changeVal.equals("true"))
                    {
                        udVal = "R";
                    }
                    else
                    {
                        udVal = "";
                    }
                    updateRec(sa,dlink,udVal,"trcomm2",hm.get("rec3").toString().trim(),2);
                    break;
                
                case 20: //state course code
                    updateRec(sa, dlink, changeVal, "trcorcode", record.getString("S1Recnum").trim(),12);
                    updateRec(sa, dlink, changeVal, "trcorcode", record.getString("S2Recnum").trim(),12);
                    updateRec(sa, dlink, changeVal, "trcorcode", record.getString("FRecnum").trim(),12);
                    break;
                case 24: // save dialog
                    updateSaveDialog(dlink,sa,hm);
                    break;
            }
       }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: update()",e.getStackTrace());

        }
       try
       {
           // retPD always gets exactly one row. It stays empty except for the quality-point
           // columns 3, 7 and 11, which add the derived letter grade, and the new-record path,
           // which uses the row from updateNewRecord.
           retPD.addRow(pdRow);
       }
       catch (Exception e)
       {
           miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: update()",e.getStackTrace());

       }
           return retPD;
    }
/**
 * autoGenOtherGrade(PCLDataLink dlink, HashMap hm, secAdd sa)
 * Generates the grade for the changed value of the edited column, using the student's grade
 * from the "stuRecord" entry of the hash map, and returns it as a one-row PamsData.
 */
     private static PamsData autoGenOtherGrade(PCLDataLink dlink, HashMap hm, secAdd sa)
    {
        PamsData retPD = new PamsData();
        String autoGrade = "";
        String numGrade = "";
        String alphGrade = "";
        // col, changeVal and stuRecord are required. A missing one throws out of this method,
        // because only addRow is guarded.
        int colNum = ((Integer) hm.get("col")).intValue();
        String changeVal = hm.get("changeVal").toString();
        String sem = "";
        studentRecord stRec = (studentRecord) hm.get("stuRecord");
        // The grade passed along is the student's stgrade, not a transcript grade as in update().
        String grade = stRec.getStgrade().trim();
        // Column 3 maps to S1, and columns 7 and 11 map to S2. Any other column passes an empty
        // semester to returnGrade.
        if (colNum == 3) {
            sem = "S1";
        } else if (colNum == 7) {
            sem = "S2";
        } else if (colNum == 11) {
            sem = "S2";
        }
        autoGrade = returnGrade(sa,dlink,hm,changeVal,sem,grade);
        Vector row = new Vector();
        row.add(autoGrade);
        try
        {
            retPD.addRow(row);
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: autoGenOtherGrade()",e.getStackTrace());

        }
        return retPD;
    }


}
