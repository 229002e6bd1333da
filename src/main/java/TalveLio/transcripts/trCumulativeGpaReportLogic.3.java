package TalveLio.transcripts;

import TalveLio.grades.grQualityPoint;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.sched.scCourseRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.util.HashMap;
import java.util.Vector;

public class trCumulativeGpaReportLogic
{
    /**
     * Computes the adjusted alpha GPA over the matched course rows, using the final mark
     * where one exists and otherwise each semester on its own.
     * Returns {gpa, lowest grade mark}.
     */   
    private static String[] calcAdjustedAlp
    (
        PCLDataLink dlink
        ,secAdd  sa
        ,HashMap qualityPointMap
        ,studentRecord stuRecord
        ,Vector courseVector 
        ,Vector matchedVector
        ,boolean useSemestersOnly
        ,boolean incRepGrades
        ,boolean includePGrade
        ,String[] args
    )
    {
        float carnunits_p=0f;
        float totgp_e=0f;
        float cum_gp = 0;
        
        String district = stuRecord.getStdistrict();
        String school = stuRecord.getStschool();
        String year = stuRecord.getStyear();
        String grade = stuRecord.getStgrade();
        String currentCalcType=args[0];
        
        // args must hold at least three entries. args[0] is the calc type, and args[2] allows
        // partial (per-semester) credit only when it is exactly "Y".
        boolean allowPart = args[2].equals("Y")?true:false;        
        float honorsCounter = 0f;        
        int size=matchedVector.size();
        
        // With no matched rows the result is "0.000" with an empty low grade rather than null.
        // Past this point an unused set of rows can still return a null low grade.
        if(size==0)
        {
            return new String[]{"0.000",""};
        }
        
        boolean doSems=false;
        
        Object[] rec=null;
        String lowGrade=null;
        Object[] temprecS1;
        Object[] temprecS2;
        Object[] temprecF;  
        
        double total_Max_Credit = 28;
        double total_Max_Weight = 16;
        double max_Credit = 0;
        double max_Weight = 0;
        
        // Each matched row ties together a final (columns 12-16 and 28) and its two semesters (S1
        // in columns 4-6 and 26, S2 in columns 8-10 and 27). Columns 23-25 key the S1, S2 and
        // final raw records in courseVector.
        for(int i=0; i<size; i++)
        {
            rec=(Object[])matchedVector.elementAt(i);
            temprecS1=readFromRawRecs(courseVector,rec[23].toString());
            temprecS2=readFromRawRecs(courseVector,rec[24].toString());
            temprecF=readFromRawRecs(courseVector,rec[25].toString());
                 
            // A row is graded either once on its final mark or, when no final applies, on each
            // semester as a standalone course.
            if(finalExists(matchedVector,useSemestersOnly,i))
            {
                // <editor-fold defaultstate="collapsed" desc="FINALEXISTS: Process as a final exists bit.">
                // This isn't really a final, its just a courseRecord in the method
                scCourseRecord myCourseWrapper = new scCourseRecord();
                String cocomm;
                myCourseWrapper=(scCourseRecord)rec[28]; 
                cocomm=StringUtil.scrub(((String)rec[17]));
                
                // skip Ncode courses for calc types B, K, N and district 067
                if((currentCalcType.equals("B")||currentCalcType.equals("K")||currentCalcType.equals("N")||district.equals("067"))&&isCourseNcode(myCourseWrapper,cocomm))
                {
                    // Skipping here also skips the semester handling, so the row adds nothing at
                    // all.
                    continue; // will be untouched
                }                       
                
                doSems=false;

                boolean replaced = false;
                replaced=((Boolean)rec[14]).booleanValue();

                // no replacements during this run
                if(incRepGrades==false && replaced)
                {
                    continue;
                }

                String markf=rec[12].toString(); // FINAL SEM AVG

                if(isValidGrade(includePGrade,markf)==false)
                {
                    continue;
                }            
                
                boolean isSem1=sem1Exists(matchedVector,i);
                boolean isSem2=sem2Exists(matchedVector,i);

                char cMark=markf.charAt(0);

                // A failing final is set aside in favour of its semester marks only when args[2]
                // is "Y" and at least one semester is on record. Otherwise the F is graded as a
                // final like any other mark.
                if((cMark=='F'|cMark=='f')&&allowPart&&(isSem1||isSem2))
                {
                    doSems=true;
                }
                else
                {
                    // Units pursued come from the final raw record when it has them, otherwise
                    // from the matched row.
                    String cupS=!temprecF[28].toString().isEmpty()?temprecF[28].toString():rec[15].toString(); 
                    String cueS=!temprecF[29].toString().isEmpty()?temprecF[29].toString():rec[16].toString(); 
                    float cup=0;
                    try
                    {
                        // A final's unit string that doesn't parse counts as zero units, so the
                        // row adds nothing to units pursued and nothing to earned points.
                        cup=parseFloat(cupS);
                    }
                    catch(NumberFormatException e)
                    {
                        cup=0;
                    }               
                    
                    carnunits_p+=cup;

                    // schoolyear
                    String myYear=year;
                    int yearI =-1;
                    try
                    {
                        // The two-digit year is turned into a school-year key of both halves,
                        // padded to two digits each. For example, 24 becomes "2324" and 1 becomes
                        // "0001". A value that doesn't parse keeps the student's own year.
                        yearI = parseInt(rec[13].toString());
                        String firstHalf=""+(yearI-1);
                        String secondHalf=""+yearI;
                        while(firstHalf.length()<2){firstHalf="0"+firstHalf;}
                        while(secondHalf.length()<2){secondHalf="0"+secondHalf;}
                        myYear=firstHalf+secondHalf;
                    }
                    catch(NumberFormatException nfe)
                    {
                        myYear=year;
                    }

                    // Grade level comes from the final raw record first, then the course record,
                    // then the student's current grade. The grade level and year select which
                    // quality-point table is used.
                    String myGrade = !temprecF[11].toString().isEmpty()?temprecF[11].toString():String.valueOf(myCourseWrapper.getGrade());
                    if(myGrade.isEmpty()) myGrade=String.valueOf(grade);

                    // Honors, enriched and weighted courses add rec[16] to honorsCounter unless
                    // its text is exactly "0.0". Any other zero spelling adds 0, and non-numeric
                    // text throws NumberFormatException.
                    if((isHonorCourse(myCourseWrapper,cocomm)|isEnrichedCourse(myCourseWrapper,cocomm)|isWeightedCourse(myCourseWrapper,cocomm))&&!rec[16].toString().equals("0.0"))
                    {
                        honorsCounter+=Float.parseFloat(rec[16].toString());
                    }                

                    grQualityPoint qualityPoint = getQualityPoint(dlink,sa,qualityPointMap,district,school,myYear,myGrade,myCourseWrapper,cocomm);

                    float gp=(float)qualityPoint.getAdjustedQualityPoint(markf); // adjusted
                    float poss=(float)qualityPoint.getAdjustedQualityPointMax(); // adjusted

                    // District 052 grades on the basic quality point instead of the adjusted one.
                    if(district.equals("052"))
                    {
                        gp=(float)qualityPoint.getBasicQualityPoint(markf); 
                        poss=(float)qualityPoint.getBasicQualityPointMax();                    
                    }                

                    if(debug()){System.out.println(myCourseWrapper.getCocorlocal()+" ["+myCourseWrapper.getCocomm()+"|"+cocomm+"] "+
                    "Mark: "+markf+" = "+gp+"/"+poss);}

                    max_Credit += isCreditTransfer(myCourseWrapper,cocomm)?0:cup;

                    float gp_cum = gp;

                    // For district 052 weighted courses, a basic point above 1 is raised by one,
                    // so 3.0 counts as 4.0 while 1.0 or 0 stay as they are. This raised gp is also
                    // what feeds totgp_e.
                    if(district.equals("052")&&isWeightedCourse(myCourseWrapper,cocomm))
                    { 
                        gp   = gp  >1?(gp +1):gp;
                        poss = poss>1?(poss+1):poss;
                        
                        if(!isCreditTransfer(myCourseWrapper,cocomm))
                        {
                            max_Weight += cup;

                            if(max_Weight <= total_Max_Weight)
                            {
                                gp_cum = gp;
                            }
                        } 
                    }
                    
                    if(district.equals("052"))
                    {
                        String myDebugString = !temprecF[22].toString().isEmpty()?(temprecF[22].toString()+" F1"):(myCourseWrapper.getCocorlocal()+" F1");

                        if(!isCreditTransfer(myCourseWrapper,cocomm))
                        {
                            if(max_Credit <= total_Max_Credit)
                            {
                                cum_gp += gp_cum * cup;
                            }
                            else if(isWeightedCourse(myCourseWrapper,cocomm)&&(max_Weight <= total_Max_Weight))
                            {              
                                float wqp = (float)qualityPoint.getBasicQualityPoint(markf);

                                wqp = (wqp>1)?1:0;

                                cum_gp += wqp * cup;
                            }

                            myDebugString+=" cup: "+cup+" max_Credit: "+max_Credit+" max_Weight: "+max_Weight+" mark: "+markf+" cum_gp: "+cum_gp;                        
                        }
                        else
                        {
                            myDebugString+=" isCreditTransfer and not included in rank.";                        
                        }
                    }
                    else
                    {
                        cum_gp+=gp*cup;
                    }                

                    if(incRepGrades==false||replaced==false)
                    {
                        totgp_e+=gp*cup;                  

                        if(lowGrade==null)lowGrade=markf.toUpperCase();               
                        // lowGrade keeps the upper-cased mark that sorts last as a string, so "C"
                        // replaces "B". It stays null when no row reaches this point.
                        if(markf.toUpperCase().compareTo(lowGrade)>0)lowGrade=markf.toUpperCase();
                    }            
                }       
                // </editor-fold>                            
            }
            else doSems=true;
           
            if(doSems)
            {
                // <editor-fold defaultstate="collapsed" desc="DoSems: Process each semester as if it were standalone.">
                if(sem1Exists(matchedVector,i))
                {
                    scCourseRecord myCourseWrapper = new scCourseRecord();
                    String cocomm;
                    myCourseWrapper=(scCourseRecord)rec[26]; 
                    cocomm=StringUtil.scrub(((String)rec[17]));
                    // numsem is only used by the district 001 rule below. It is parsed before the
                    // skip checks, so an unparseable semester count fails even for a row that
                    // would be skipped.
                    int numsem = parseInt(myCourseWrapper.getSemesters());
                    
                    // skip Ncode courses for calc types B, K and N
                    if((currentCalcType.equals("B")||currentCalcType.equals("K")||currentCalcType.equals("N"))&&isCourseNcode(myCourseWrapper,cocomm))
                    {
                        // This continue leaves the whole row, so a skipped S1 also means S2 is
                        // never looked at for this course.
                        continue; // will be untouched
                    }                                         

                    doSems=false;

                    boolean replaced = false;                    

                    replaced=((Boolean)rec[6]).booleanValue();

                    // skip Ncode courses for calc type K and district 067
                    if(isCourseNcode(myCourseWrapper,cocomm) && (currentCalcType.equals("K")||district.equals("067"))) continue;
                    
                    // A replaced S1 mark counts only when replacement grades are included in this
                    // run.
                    if(incRepGrades==true||replaced==false)
                    {
                        String markS1=rec[4].toString();
                        if(isValidGrade(includePGrade,markS1)==true)
                        {
                            // When the S1 raw record carries no units of its own, the row's shared
                            // units are split with an existing S2. The split applies only above
                            // 0.5, so 1.0 becomes 0.5 per semester and 0.5 stays 0.5.
                            boolean divide=!temprecS1[28].toString().isEmpty()?false:sem2Exists(matchedVector,i);
                            
                            // Units pursued come from the S1 raw record when it has them,
                            // otherwise from the matched row's shared units.
                            String cupS=!temprecS1[28].toString().isEmpty()?temprecS1[28].toString():rec[15].toString(); 
                            String cueS=!temprecS1[29].toString().isEmpty()?temprecS1[29].toString():rec[16].toString(); 
                                                        
                            // Unlike the final branch, unit strings here are parsed without a
                            // catch, so a bad S1 unit or earned-unit value ends the whole
                            // calculation with an exception.
                            float cup=parseFloat(cupS);
                            float cue=parseFloat(cueS);

                            cup=(divide)&&(cup>.5) ? (cup/2f) : cup;

                            String markf=rec[4].toString();

                            // district 001: a multi-semester course with no earned units counts as F
                            if(district.equals("001")&&numsem>1&&cue==0f)
                            {
                                markf="F";
                            }                        

                            carnunits_p+=cup;

                            // schoolyear
                            String myYear=year;
                            int yearI =-1;
                            try
                            {
                                // The S1 year builds the same school-year key as the final, for
                                // example 24 becomes "2324". If it doesn't parse, the student's
                                // year is used.
                                yearI = parseInt(rec[5].toString());
                                String firstHalf=""+(yearI-1);
                                String secondHalf=""+yearI;
                                while(firstHalf.length()<2){firstHalf="0"+firstHalf;}
                                while(secondHalf.length()<2){secondHalf="0"+secondHalf;}
                                myYear=firstHalf+secondHalf;
                            }
                            catch(NumberFormatException nfe)
                            {
                                myYear=year;
                            }                                    
                                    
                            String myGrade = !temprecS1[11].toString().isEmpty()?temprecS1[11].toString():String.valueOf(myCourseWrapper.getGrade());
                            if(myGrade.isEmpty()) myGrade=String.valueOf(grade);

                            if((isHonorCourse(myCourseWrapper,cocomm)|isEnrichedCourse(myCourseWrapper,cocomm)|isWeightedCourse(myCourseWrapper,cocomm))&&!rec[16].toString().equals("0.0"))
                            {
                                honorsCounter+=Float.parseFloat(rec[16].toString());
                            }

                            grQualityPoint qualityPoint = getQualityPoint(dlink,sa,qualityPointMap,district,school,myYear,myGrade,myCourseWrapper,cocomm);

                            float gp=(float)qualityPoint.getAdjustedQualityPoint(markf); // adjusted
                            float poss=(float)qualityPoint.getAdjustedQualityPointMax(); // adjusted

                            if(district.equals("052"))
                            {
                                gp=(float)qualityPoint.getBasicQualityPoint(markf); 
                                poss=(float)qualityPoint.getBasicQualityPointMax();                    
                            }                

                            max_Credit += isCreditTransfer(myCourseWrapper,cocomm)?0:cup;

                            float gp_cum = gp;

                            // This is the same district 052 weighted bump as for finals: a basic
                            // point above 1 gains one before it is added to totgp_e.
                            if(district.equals("052")&&isWeightedCourse(myCourseWrapper,cocomm))
                            { 
                                gp   = gp  >1?(gp +1):gp;
                                poss = poss>1?(poss+1):poss;
                                
                                if(!isCreditTransfer(myCourseWrapper,cocomm))
                                {
                                    max_Weight += cup;

                                    if(max_Weight <= total_Max_Weight)
                                    {
                                        gp_cum = gp;
                                    }
                                } 
                            }

                            if(district.equals("052"))
                            {
                                String myDebugString = !temprecS1[22].toString().isEmpty()?(temprecS1[22].toString()+" S1"):(myCourseWrapper.getCocorlocal()+" S1");

                                if(!isCreditTransfer(myCourseWrapper,cocomm))
                                {
                                    if(max_Credit <= total_Max_Credit)
                                    {
                                        cum_gp += gp_cum * cup;
                                    }
                                    else if(isWeightedCourse(myCourseWrapper,cocomm)&&(max_Weight <= total_Max_Weight))
                                    {              
                                        float wqp = (float)qualityPoint.getBasicQualityPoint(markf);

                                        wqp = (wqp>1)?1:0;

                                        cum_gp += wqp * cup;
                                    }

                                    myDebugString+=" cup: "+cup+" max_Credit: "+max_Credit+" max_Weight: "+max_Weight+" mark: "+markf+" cum_gp: "+cum_gp;                        
                                }
                                else
                                {
                                    myDebugString+=" isCreditTransfer and not included in rank.";                        
                                }                            
                            }
                            else
                            {
                                cum_gp+=gp*cup;
                            }                

                            if(incRepGrades==true||replaced==false) 
                            {
                                totgp_e+=gp*cup;                  

                                // lowGrade keeps the upper-cased mark that sorts last as a string,
                                // so "C" replaces "B". It stays null when no row reaches this
                                // point.
                                if(lowGrade==null)lowGrade=markS1.toUpperCase();               
                                if(markS1.toUpperCase().compareTo(lowGrade)>0)lowGrade=markS1.toUpperCase();
                            }            
                        }            
                    }  
                }

                if(sem2Exists(matchedVector,i))
                {
                    scCourseRecord myCourseWrapper = new scCourseRecord();
                    String cocomm;
                    myCourseWrapper=(scCourseRecord)rec[27]; 
                    cocomm=StringUtil.scrub(((String)rec[17]));
                    int numsem = parseInt(myCourseWrapper.getSemesters());
                    
                    // skip Ncode courses for calc types B, K, N and district 067
                    if((currentCalcType.equals("B")||currentCalcType.equals("K")||currentCalcType.equals("N")||district.equals("067"))&&isCourseNcode(myCourseWrapper,cocomm))
                    {
                        continue; // will be untouched
                    }                                                

                    doSems=false;

                    boolean replaced = false;
                    replaced=((Boolean)rec[10]).booleanValue();

                    // A replaced S2 mark counts only when replacement grades are included in this
                    // run.
                    if(incRepGrades==true||replaced==false)
                    {
                        String markS2=rec[8].toString();
                        if(isValidGrade(includePGrade,markS2)==true)
                        {
                            // This mirrors the S1 split: shared units above 0.5 are halved only
                            // when S1 also exists and S2 has no units of its own.
                            boolean divide=!temprecS2[28].toString().isEmpty()?false:sem1Exists(matchedVector,i);
                            
                            // Units pursued come from the S2 raw record when it has them,
                            // otherwise from the matched row's shared units.
                            String cupS=!temprecS2[28].toString().isEmpty()?temprecS2[28].toString():rec[15].toString(); 
                            String cueS=!temprecS2[29].toString().isEmpty()?temprecS2[29].toString():rec[16].toString(); 
                                                        
                            // Unlike the final branch, unit strings here are parsed without a
                            // catch, so a bad S2 unit or earned-unit value ends the whole
                            // calculation with an exception.
                            float cup=parseFloat(cupS);
                            float cue=parseFloat(cueS);

                            cup=(divide)&&(cup>.5) ? (cup/2f) : cup;

                            String markf=rec[8].toString();

                            // district 001: a multi-semester course with no earned units counts as F
                            if(district.equals("001")&&numsem>1&&cue==0f)
                            {
                                markf="F";
                            }                                        

                            carnunits_p+=cup;

                            // schoolyear
                            String myYear=year;
                            int yearI =-1;
                            try
                            {
                                // The S2 year builds the same school-year key as the final, for
                                // example 24 becomes "2324". If it doesn't parse, the student's
                                // year is used.
                                yearI = parseInt(rec[9].toString());
                                String firstHalf=""+(yearI-1);
                                String secondHalf=""+yearI;
                                while(firstHalf.length()<2){firstHalf="0"+firstHalf;}
                                while(secondHalf.length()<2){secondHalf="0"+secondHalf;}
                                myYear=firstHalf+secondHalf;
                            }
                            catch(NumberFormatException nfe)
                            {
                                myYear=year;
                            }                                                    

                            String myGrade = !temprecS2[11].toString().isEmpty()?temprecS2[11].toString():String.valueOf(myCourseWrapper.getGrade());
                            if(myGrade.isEmpty()) myGrade=String.valueOf(grade);

                            if((isHonorCourse(myCourseWrapper,cocomm)|isEnrichedCourse(myCourseWrapper,cocomm)|isWeightedCourse(myCourseWrapper,cocomm))&&!rec[16].toString().equals("0.0"))
                            {
                                honorsCounter+=Float.parseFloat(rec[16].toString());
                            }

                            grQualityPoint qualityPoint = getQualityPoint(dlink,sa,qualityPointMap,district,school,myYear,myGrade,myCourseWrapper,cocomm);

                            float gp=(float)qualityPoint.getAdjustedQualityPoint(markf); // adjusted
                            float poss=(float)qualityPoint.getAdjustedQualityPointMax(); // adjusted

                            if(district.equals("052"))
                            {
                                gp=(float)qualityPoint.getBasicQualityPoint(markf); 
                                poss=(float)qualityPoint.getBasicQualityPointMax();                    
                            }                

                            max_Credit += isCreditTransfer(myCourseWrapper,cocomm)?0:cup;

                            float gp_cum = gp;

                            // This is the same district 052 weighted bump as for finals: a basic
                            // point above 1 gains one before it is added to totgp_e.
                            if(district.equals("052")&&isWeightedCourse(myCourseWrapper,cocomm))
                            { 
                                gp   = gp  >1?(gp +1):gp;
                                poss = poss>1?(poss+1):poss;
                                
                                if(!isCreditTransfer(myCourseWrapper,cocomm))
                                {
                                    max_Weight += cup;

                                    if(max_Weight <= total_Max_Weight)
                                    {
                                        gp_cum = gp;
                                    }
                                } 
                            }

                            if(district.equals("052"))
                            {
                                String myDebugString = !temprecS2[22].toString().isEmpty()?(temprecS2[22].toString()+" S2"):(myCourseWrapper.getCocorlocal()+" S2");

                                if(!isCreditTransfer(myCourseWrapper,cocomm))
                                {
                                    if(max_Credit <= total_Max_Credit)
                                    {
                                        cum_gp += gp_cum * cup;
                                    }
                                    else if(isWeightedCourse(myCourseWrapper,cocomm)&&(max_Weight <= total_Max_Weight))
                                    {              
                                        float wqp = (float)qualityPoint.getBasicQualityPoint(markf);

                                        wqp = (wqp>1)?1:0;

                                        cum_gp += wqp * cup;
                                    }

                                    myDebugString+=" cup: "+cup+" max_Credit: "+max_Credit+" max_Weight: "+max_Weight+" mark: "+markf+" cum_gp: "+cum_gp;                        
                                }
                                else
                                {
                                    myDebugString+=" isCreditTransfer and not included in rank.";                        
                                }                            
                            }
                            else
                            {
                                cum_gp+=gp*cup;
                            }                

                            if(incRepGrades==true||replaced==false)
                            {
                                totgp_e+=gp*cup;                  

                                // lowGrade keeps the upper-cased mark that sorts last as a string,
                                // so "C" replaces "B". It stays null when no row reaches this
                                // point.
                                if(lowGrade==null)lowGrade=markS2.toUpperCase();               
                                if(markS2.toUpperCase().compareTo(lowGrade)>0)lowGrade=markS2.toUpperCase();
                            }                
                        }            
                    }  
                } // </editor-fold>     
            } // end doSems
        } // end for i
        
        if(currentCalcType.equals("M"))
        {
            // Calc type M adds half a unit per 8 honors units to the units pursued, which lowers
            // the GPA. For example, honorsCounter 16 adds 0.5*16/8 = 1.0 unit.
            carnunits_p += parseFloat(String.valueOf(0.5*honorsCounter/8));                            
        }
        
        if(debug())
        {
            if(incRepGrades) System.out.println("Alpha Loaded GPA Calculation report - Replace Grades Included");
            else System.out.println("Alpha Loaded GPA Calculation report - Replace Grades Skipped");
            System.out.println("Earned Points:"+totgp_e+"/ Total Units Pursued:         "+carnunits_p+" = "+doDivision(totgp_e,carnunits_p));
        }

        // The GPA is earned points over units pursued. All unit and honors additions above feed
        // the denominator.
        return(new String[]{doDivision(totgp_e,carnunits_p),lowGrade});
    }//end calcAdjustedAlp
}
