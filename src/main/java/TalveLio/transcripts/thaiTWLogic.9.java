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
 * Applies one edited cell of a transcript grid to the transcript records. Semester 1, semester 2
 * and the final record each have their own block of columns.
 */
public class thaiTWLogic {

    /**
     * Always returns one row. It holds the computed grade for grade columns 3, 7 and 11, and is
     * empty otherwise, including when an update failed part way.
     */
    private static PamsData update(secAdd sa, PCLDataLink dlink,HashMap hm, String decimalLength){

                            PamsData retPD = new PamsData();
                            Vector pdRow = new Vector();
                            String EMPTY_STRING = "";
                            String stuSchool= EMPTY_STRING;
                        String sidno = EMPTY_STRING;
                            String school = EMPTY_STRING;
                            String district = EMPTY_STRING;
                            String courseuuid = EMPTY_STRING;
                            String year = EMPTY_STRING;
                            int colNum = -1;
                            int rowNum = -1;
                            PamsData record = new PamsData();
                            String changeVal = EMPTY_STRING;
                            String udVal = "";

                        // A missing key makes toString throw, so each field falls back to an empty
                        // string instead of stopping the update.
                        try{stuSchool = hm.get("stuSchool").toString();}catch(Exception e){stuSchool = EMPTY_STRING;}
                        try{sidno = hm.get("sidno").toString();}catch(Exception e){sidno = EMPTY_STRING;}
                        try{school = hm.get("school").toString();}catch(Exception e){school = EMPTY_STRING;}
                        try{district = hm.get("district").toString();}catch(Exception e){district = EMPTY_STRING;}
                        try{courseuuid = hm.get("courseuuid").toString();}catch(Exception e){courseuuid = EMPTY_STRING;}
                        try{year = hm.get("year").toString();}catch(Exception e){year = EMPTY_STRING;}
                    try{record = (PamsData) hm.get("record");}catch(Exception e){record = null;}
                            // If "col" is missing or not an Integer, colNum stays -1. That matches
                            // no range or case, so nothing is written.
                            try{colNum = ((Integer) hm.get("col")).intValue();}catch(Exception e){}
                            try{rowNum = ((Integer) hm.get("row")).intValue();}catch(Exception e){rowNum = -1;}
                            try{changeVal = hm.get("changeVal").toString();}catch(Exception e){changeVal = EMPTY_STRING;}
                            PamsData trRecs = getTrRecs(dlink.getConnection(), hm, sa);

                            transcriptRecord trRec1 = new transcriptRecord();
                            transcriptRecord trRec2 = new transcriptRecord();
                            transcriptRecord trRec3 = new transcriptRecord();
                            // If a record is missing from the fetched row, the blank record
                            // created above is used, so its getTrgrade calls below still have an
                            // object to work on.
                            try{trRec1 = (transcriptRecord)(transcriptRecord)trRecs.getRow(0).elementAt(0);}catch(Exception e){}
                            try{trRec2 = (transcriptRecord)(transcriptRecord)trRecs.getRow(0).elementAt(1);}catch(Exception e){}
                            try{trRec3 = (transcriptRecord)(transcriptRecord)trRecs.getRow(0).elementAt(2);}catch(Exception e){}
                            String stgrade = trRec1.getTrgrade();
                            if (stgrade.length()<1) stgrade = trRec2.getTrgrade();
                            try{
                        try{
                            // Failures here are ignored. A null record only fails later, in the
                            // cases that read record numbers from it.
                            record.first();
                                }catch(Exception e){}

                            // A semester cell edited while that semester has no record yet creates the record
                            if ((colNum > 2)&&(colNum < 6)&&(hm.get("rec1").toString().equals("")) && (rowNum != 0)){
                                        // Row 0 never creates a record. If "rec1", "rec2" or
                                        // "rec3" is missing from the map, the test throws and the
                                        // outer catch ends the update with an empty row.
                                        pdRow = updateNewRecord(sa,dlink,hm,"S1", decimalLength);
                            }else if ((colNum > 6)&&(colNum < 10)&&(hm.get("rec2").toString().equals("")) && (rowNum != 0)){
                                        pdRow = updateNewRecord(sa,dlink,hm,"S2", decimalLength);
                            }else if ((colNum > 10)&&(colNum < 13)&&(hm.get("rec3").toString().equals("")) && (rowNum != 0)){
                                        pdRow = updateNewRecord(sa,dlink,hm,"F1", decimalLength);
                            }else {
                                            // Only reached when the edited semester already has a
                                            // record, or the column lies outside the three ranges
                                            // above. Columns 6, 10, 13, 14, 20 and 24 always land
                                            // here.
                                            switch (colNum) {
                                            case 0:
                                                if (rowNum != 0){
                                                        record.getString("course").trim();
                                                    }
                                                break;
                                            case 1:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 1 satisfied");
                                                record.getString(colNum);
                                                if (!(changeVal.length()==0)){
                                                // The comment is copied to all three records of the
                                                // course row so they stay the same. An empty value
                                                // changes nothing.
                                                updateRec(sa, dlink, changeVal.trim(),"trcomm1",record.getString("S1Recnum").trim(),2);
                                                updateRec(sa, dlink, changeVal.trim(),"trcomm1",record.getString("S2Recnum").trim(),2);
                                                updateRec(sa, dlink, changeVal.trim(),"trcomm1",record.getString("FRecnum").trim(),2);
                                                }
                                                break;
                                            case 2:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 2");

                                            if (!(changeVal.trim().equals(""))){
                                                // A blank course name skips every write in this
                                                // block, so the course code, group and state code
                                                // are not saved either.
                                                updateRec(sa, dlink, changeVal.trim(),"trcorlocal",record.getString("S1Recnum").trim(),16);
                                                updateRec(sa, dlink, changeVal.trim(),"trcorlocal",record.getString("S2Recnum").trim(),16);
                                                updateRec(sa, dlink, changeVal.trim(),"trcorlocal",record.getString("FRecnum").trim(),16);
                                                updateRec(sa, dlink, courseuuid,"trcourseuuid",record.getString("S1Recnum").trim(),1000);
                                                updateRec(sa, dlink, courseuuid,"trcourseuuid",record.getString("S2Recnum").trim(),1000);
                                                updateRec(sa, dlink, courseuuid,"trcourseuuid",record.getString("FRecnum").trim(),1000);

                                                updateRec(sa, dlink, hm.get("group").toString().trim(),"trcomm1",record.getString("S1Recnum").trim(),2);
                                                updateRec(sa, dlink, hm.get("group").toString().trim(),"trcomm1",record.getString("S2Recnum").trim(),2);
                                                updateRec(sa, dlink, hm.get("group").toString().trim(),"trcomm1",record.getString("FRecnum").trim(),2);
                                                updateRec(sa, dlink, hm.get("stateCode").toString().trim(),"trcorcode",record.getString("S1Recnum").trim(),12);
                                                updateRec(sa, dlink, hm.get("stateCode").toString().trim(),"trcorcode",record.getString("S2Recnum").trim(),12);
                                                updateRec(sa, dlink, hm.get("stateCode").toString().trim(),"trcorcode",record.getString("FRecnum").trim(),12);
                                                }else System.out.println("COURSE NAME BLANK, COURSE DATA NOT SAVED");
                                                break;

                                            case 3:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 3");
                                                // The grade used for the lookup comes from the
                                                // semester 1 transcript record. It may be an empty
                                                // string when that record was not found.
                                                String s1a = returnGrade(sa,dlink,hm,changeVal, "S1",trRec1.getTrgrade().trim());
                                                // The entered value is stored in trtotgp, formatted
                                                // to decimalLength places, and the computed grade is
                                                // stored in trmark.
                                                updateRec(sa, dlink, formatQualityPoints(decimalLength, changeVal.trim()),"trtotgp",hm.get("rec1").toString().trim(),8);
                                                updateRec(sa, dlink, s1a.trim(),"trmark",hm.get("rec1").toString().trim(),3);
                                                // Sends the computed grade back to the caller so the
                                                // grid can show it.
                                                pdRow.add(s1a);
                                                break;

                                            case 4:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 4");
                                                // The result of returnGrade is not kept here. The
                                                // raw entered value is written to trmark.
                                                returnGrade(sa,dlink,hm,changeVal,"S1",trRec1.getTrgrade().trim());
                                                updateRec(sa, dlink, changeVal.trim(),"trmark",hm.get("rec1").toString(),2);
                                                break;
                                            case 5:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 5");
                                                if (!changeVal.equals("")){
                                                        // An empty year writes nothing. Cases 9 and 13 have
                                                        // no such check and always write.
                                                        String udYear = getProperYear(changeVal);
                                                        updateRec(sa,dlink,udYear,"trschyear",record.getString("S1Recnum").trim(),4);
                                            }
                                            break;
                                            case 6:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 6");
                                                // Only the exact string "true" sets the flag to "R".
                                                // Any other value clears it.
                                                if (changeVal.equals("true"))
                                                        udVal = "R";
                                                else
                                                        udVal = "";
                                                updateRec(sa,dlink,udVal,"trcomm2",hm.get("rec1").toString().trim(),2);
                                            break;
                                            case 7:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 7");
                                                String s2a = returnGrade(sa,dlink,hm,changeVal,"S2",trRec2.getTrgrade().trim());
                                                updateRec(sa,dlink,formatQualityPoints(decimalLength, changeVal.trim()),"trtotgp",hm.get("rec2").toString().trim(),8);
                                                updateRec(sa,dlink,s2a.trim(),"trmark",hm.get("rec2").toString().trim(),3);
                                                pdRow.add(s2a);
                                                break;

                                        case 8:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 8");
                                                returnGrade(sa,dlink,hm,changeVal,"S2",trRec2.getTrgrade().trim());
                                                updateRec(sa,dlink,changeVal.trim(),"trmark",hm.get("rec2").toString(),2);
                                                break;
                                            case 9:
                                                    if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 9");
                                                    // udYear is declared here and reused by case 13,
                                                    // because the whole switch shares one scope. Moving
                                                    // or renaming this declaration breaks case 13.
                                                    String udYear = getProperYear((changeVal));
                                                    updateRec(sa,dlink,udYear,"trschyear",record.getString("S2Recnum").trim(),4);
                                                break;
                                            case 10:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case  10");
                                                if (changeVal.equals("true"))
                                                        udVal = "R";
                                                else
                                                        udVal = "";
                                                updateRec(sa,dlink,udVal,"trcomm2",hm.get("rec2").toString().trim(),2);
                                                break;
                                            case 11:
                                                    if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 11");
                                                    // This reads the final record's grade but passes
                                                    // "S2" as the semester, the same as column 7.
                                                    String s2c = returnGrade(sa,dlink,hm,changeVal,"S2",trRec3.getTrgrade().trim());
                                                    updateRec(sa,dlink,formatQualityPoints(decimalLength, changeVal.trim()),"trtotgp",hm.get("rec3").toString().trim(),8);
                                                    updateRec(sa,dlink,s2c.trim(),"trmark",hm.get("rec3").toString().trim(),3);
                                                    pdRow.add(s2c);
                                            break;
                                            case 12:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 12");
                                                returnGrade(sa,dlink,hm,changeVal,"S2",trRec3.getTrgrade().trim());
                                                updateRec(sa,dlink,changeVal.trim(),"trmark",hm.get("rec3").toString(),2);
                                                break;
                                            case 13:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 13");
                                                udYear = getProperYear(changeVal);
                                                updateRec(sa,dlink,udYear,"trschyear",record.getString("FRecnum").trim(),4);
                                                break;
                                            case 14:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 14");
                                                if (changeVal.equals("true"))
                                                        udVal = "R";
                                                else
                                                        udVal = "";
                                                updateRec(sa,dlink,udVal,"trcomm2",hm.get("rec3").toString().trim(),2);
                                                break;
                                            case 20:
                                                // Unlike case 2, the code is written untrimmed, and
                                                // it goes to all three records.
                                                updateRec(sa, dlink, changeVal,"trcorcode",record.getString("S1Recnum").trim(),12);
                                                updateRec(sa, dlink, changeVal,"trcorcode",record.getString("S2Recnum").trim(),12);
                                                updateRec(sa, dlink, changeVal,"trcorcode",record.getString("FRecnum").trim(),12);
                                                break;

                                            case 24:
                                                updateSaveDialog(dlink,sa,hm);
                                                break;
                                            default:
                                                break;
                                          }//switch
                                        }
                            }catch (Exception e) { e.printStackTrace(); miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: update()",e.getStackTrace());}
                            // Runs even after a failure above. Any updates issued before the
                            // failure stay in place.
                            try{retPD.addRow(pdRow);
                            }catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(), _Class(),"Error: update()",e.getStackTrace());}
                            return retPD;
                        }
    /**
     * Computes the grade for a mark entered in column 3, 7 or 11 without saving anything. The
     * result is returned as a one-element row.
     */
    private static PamsData autoGenOtherGrade (PCLDataLink dlink,HashMap hm, secAdd sa){
                            PamsData retPD = new PamsData();
                            String numGrade = "";
                            String alphGrade = "";
                            // These reads have no fallback. A missing "col", "changeVal" or
                            // "stuRecord" throws out of the method.
                            int colNum  = ((Integer) hm.get("col")).intValue();
                            String changeVal= hm.get("changeVal").toString();
                            String sem = "";
                            studentRecord stRec  = (studentRecord) hm.get("stuRecord");
                            // The grade for the lookup comes from the student record, not from a
                            // transcript record as in update.
                            String grade = stRec.getStgrade().trim();

                            // Columns 7 and 11 both map to "S2". Any other column leaves sem as an
                            // empty string.
                            if (colNum == 3){
                                sem = "S1";
                            }else if (colNum == 7){
                                sem = "S2";
                            }else if (colNum == 11){
                                sem = "S2";
                            }
                            String autoGrade = returnGrade(sa,dlink,hm,changeVal, sem,grade);
                            Vector row = new Vector();
                            row.add(autoGrade);
                            try{
                            retPD.addRow(row);
                             }catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(), _Class(),"Error: autoGenOtherGrade()",e.getStackTrace());}
                            return retPD;
}

}
