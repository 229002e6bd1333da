package TalveLio.sped;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class seSpedMasterLogic
{
    private static PamsData TestScreeningValues(String UserName, String type, String dateS, String query, PamsData ScreeningListPD)
    {
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Vector header = new Vector();
            header.addElement("type");
            header.addElement("date");
            header.addElement("query");
            
            boolean found = false;
            boolean added = false;
            
            if(ScreeningListPD.first())
            {
                ScreeningListPD.beforeFirst();
                while(ScreeningListPD.next())
                {
                    String testType = StringUtil.scrub(ScreeningListPD.getString("type"));
                    if(testType.equals(type))
                    {
                        found = true;
                        String TestDateS = StringUtil.scrub(ScreeningListPD.getString("date"));
                        Date TestingDateD = sdf.parse(TestDateS);
                        Date RecDateD = sdf.parse(dateS);
                        if(TestingDateD.before(RecDateD))
                        {
                            int index = ScreeningListPD.getCurrentRow();
                            Vector screeningRowV = new Vector();
                            screeningRowV.addElement(type);
                            screeningRowV.addElement(dateS);
                            screeningRowV.addElement(query);
                            ScreeningListPD.get_ROWS().remove(index);
                            ScreeningListPD.addRow(screeningRowV);
                            added = true;
                            ScreeningListPD.last();
                        }
                    }
                }
            }
            if(!found && !added)
            {
                Vector screeningRowV = new Vector();
                screeningRowV.addElement(type);
                screeningRowV.addElement(dateS);
                screeningRowV.addElement(query);
                ScreeningListPD.addRow(screeningRowV);
                ScreeningListPD.last();                
            }
            
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(UserName,get_Class(),e.getMessage(),e.getStackTrace());
        }
        return ScreeningListPD;
    }    
    
    private static void updateInitialEval(PCLDataLink dlink, String recnumS, String infoS, String FIRST, String LAST,
                                            String StuSASID, String StuSocID, String StuSidno, String UserName)
    {
        String partS = "";
        String evalPartS = "";
        String evalDateS = null;
        try
        {
            int start, endI;
            String PermissionRequestDate = "";
            String ReportDisseminatedDate = "";
            String EligibilityDeterminationDate = "";
            String CoordinatorTitleCode = "";
            String DecisionDate = "";
            String DecisionCode = "";
            String PrimaryExceptionalityCode = "";
            String ExceptionalityDetailCode = "";
            String EvalCoorNum = "";

            StringBuffer insertSB = new StringBuffer("");
            StringBuffer valueSB = new StringBuffer("");            
            
            start = infoS.indexOf("IEval");
            miscLogFile.log(UserName,get_Class()+".updateInitialEval()", "IEval: "+start);
            if(start > 0)
            {
                start += 5;
                endI = start+8;
                // Fields that would run past the end of infoS are skipped
                if(infoS.length() >= endI)
                {
                    PermissionRequestDate = StringUtil.scrub(infoS.substring(start,endI));
                    String tempS = getPart(PermissionRequestDate,"d", "sereqpermiedate");
                    if(partS.equals(""))
                    {
                        partS = tempS;
                        insertSB.append("sereqpermiedate");
                        valueSB.append(getValue(PermissionRequestDate, "d", "sereqpermiedate"));
                    }
                    else
                    {
                        partS = partS+", "+tempS;
                        insertSB.append(", sereqpermiedate");
                        valueSB.append(", "+getValue(PermissionRequestDate, "d", "sereqpermiedate"));
                    }
                }
                start = endI;
                endI = start+8;
                if(infoS.length() >= endI)
                {
                    ReportDisseminatedDate = StringUtil.scrub(infoS.substring(start,endI));
                    String tempS = getPart(ReportDisseminatedDate, "d", "secomprptdisspvdate");
                    if(partS.equals(""))
                    {
                        partS = tempS;
                        insertSB.append("secomprptdisspvdate");
                        valueSB.append(getValue(ReportDisseminatedDate, "d", "secomprptdisspvdate"));
                    }
                    else
                    {
                        partS = partS+", "+tempS;
                        insertSB.append(", secomprptdisspvdate");
                        valueSB.append(", "+getValue(ReportDisseminatedDate, "d", "secomprptdisspvdate"));
                    }
                    evalDateS = getValue(ReportDisseminatedDate, "d", "secomprptdisspvdate");
                }
                start = endI;
                endI = start + 8;
                if(infoS.length() >= endI)
                {
                    EligibilityDeterminationDate = StringUtil.scrub(infoS.substring(start,endI));
                    String tempS = getPart(EligibilityDeterminationDate, "d", "seinterparentdate");
                    if(partS.equals(""))
                    {
                        partS = tempS;
                        insertSB.append("seinterparentdate");
                        valueSB.append(getValue(EligibilityDeterminationDate, "d", "seinterparentdate"));
                    }
                    else
                    {
                        partS = partS+", "+tempS;
                        insertSB.append(", seinterparentdate");
                        valueSB.append(", "+getValue(EligibilityDeterminationDate, "d", "seinterparentdate"));
                    }
                }
                start = endI;
                endI = start + 2;
                if(infoS.length() >= endI)
                {
                    CoordinatorTitleCode = StringUtil.scrub(infoS.substring(start,endI));
                    String tempS = getPart(CoordinatorTitleCode, "a", "secoordtitlecode");
                    if(partS.equals(""))
                    {
                        partS = tempS;
                        insertSB.append("secoordtitlecode");
                        valueSB.append(getValue(CoordinatorTitleCode, "a", "secoordtitlecode"));
                    }
                    else
                    {
                        partS = partS+", "+ tempS;
                        insertSB.append(", secoordtitlecode");
                        valueSB.append(", "+ getValue(CoordinatorTitleCode, "a", "secoordtitlecode"));
                    }
                }
                start = endI;
                endI = start + 9;
                if(infoS.length() >= endI)
                {
                    EvalCoorNum = StringUtil.scrub(infoS.substring(start,endI));
                    String tempS = getPart(EvalCoorNum, "a", "seevalcoornum");
                    if(partS.equals(""))
                    {
                        partS = tempS;
                        insertSB.append("seevalcoornum");
                        valueSB.append(getValue(EvalCoorNum, "a", "seevalcoornum"));
                    }
                    else
                    {
                        partS = partS+", "+tempS;
                        insertSB.append(", seevalcoornum");
                        valueSB.append(", "+getValue(EvalCoorNum, "a", "seevalcoornum"));
                    }
                }
                start = endI;
                endI = start+8;
                if(infoS.length() >= endI)
                {
                    DecisionDate = StringUtil.scrub(infoS.substring(start,endI));
                    String tempS = getPart(DecisionDate, "d", "sedecisioniedate");
                    if(partS.equals(""))
                    {
                        partS = tempS;
                        insertSB.append("sedecisioniedate");
                        valueSB.append(getValue(DecisionDate, "d", "sedecisioniedate"));
                    }
                    else
                    {
                        partS = partS+", "+tempS;
                        insertSB.append(", sedecisioniedate");
                        valueSB.append(", "+getValue(DecisionDate, "d", "sedecisioniedate"));
                    }
                }
                start = endI;
                endI = start+2;
                if(infoS.length() >= endI)
                {
                    DecisionCode = StringUtil.scrub(infoS.substring(start,endI));
                    String tempS = getPart(DecisionCode, "a", "sedecisioniecode");
                    if(partS.equals(""))
                    {
                        partS = tempS;
                        insertSB.append("sedecisioniecode");
                        valueSB.append(getValue(DecisionCode, "a", "sedecisioniecode"));
                    }
                    else
                    {
                        partS = partS+", "+tempS;
                        insertSB.append(", sedecisioniecode");
                        valueSB.append(", "+getValue(DecisionCode, "a", "sedecisioniecode"));
                    }
                }
                start = endI;
                endI = start+2;
                if(infoS.length() >= endI)
                {
                    PrimaryExceptionalityCode = StringUtil.scrub(infoS.substring(start,endI));
                    start = infoS.indexOf("IEPED");
                    miscLogFile.log(UserName,get_Class()+".updateInitialEval()", "IEPED: "+start);
                    if(start > 0)
                    {
                        ExceptionalityDetailCode = getDetailCode(start, infoS, "", PermissionRequestDate, "IEPED");
                        if(!ExceptionalityDetailCode.equals(""))
                            ExceptionalityDetailCode = "("+ExceptionalityDetailCode+")";
                    }                       
                    
                    if(partS.equals(""))
                    {
                        partS = "seextendedprimeexcept = \'"+PrimaryExceptionalityCode+ExceptionalityDetailCode+";\'";
                        insertSB.append("seextendedprimeexcept");
                        valueSB.append("'"+PrimaryExceptionalityCode+ExceptionalityDetailCode+";'");
                    }
                    else
                    {
                        partS = partS+", seextendedprimeexcept = \'"+PrimaryExceptionalityCode+ExceptionalityDetailCode+";\'";
                        insertSB.append(", seextendedprimeexcept");
                        valueSB.append(", \'"+PrimaryExceptionalityCode+ExceptionalityDetailCode+";\'");
                    }
                }        
                
                start = infoS.indexOf("IESEx");
                miscLogFile.log(UserName,get_Class()+".updateInitialEval()", "IESEx: "+start);
                if(start > 0)
                {
                    String SecondaryExceptionalityCode = getExceptionalityCode(start, infoS, "", PermissionRequestDate, "IESEx", "IESED");
                if(partS.equals(""))
                {
                    partS = "seextendedsecexcept = \'"+SecondaryExceptionalityCode+"\'";
                    insertSB.append("seextendedsecexcept");
                    valueSB.append("\'"+SecondaryExceptionalityCode+";\'");
                }
                else
                {
                    partS = partS+", seextendedsecexcept = \'"+SecondaryExceptionalityCode+"\'";
                    insertSB.append(", seextendedsecexcept");
                    valueSB.append(", \'"+SecondaryExceptionalityCode+";\'");
                }
                }
                
                start = infoS.indexOf("IEPar");
                if(start > 0)
                {
                    int origstart = start;
                    start += 5;
                    endI = start+8;
                    if(infoS.length() >= endI)
                    {
                        String ParticipantCode = getParticipantCode(origstart, infoS, "", PermissionRequestDate, "IEPar");
                        StringTokenizer stk = new StringTokenizer(ParticipantCode, ",");
                        int len = stk.countTokens();
                        int num = 0;
                        if(len > 0)
                        {
                            for(int ii=0; ii < len; ii++)
                            {
                                String s = StringUtil.scrub(stk.nextToken());
                                String saveStr = getData(s);
                                num = ii+1;
                                if(partS.equals(""))
                                {
                                    partS = "seindevalpartcode"+num+" = "+saveStr;
                                    insertSB.append("seindevalpartcode"+num);
                                    valueSB.append("\'"+s+"\'");
                                }
                                else
                                {
                                    partS = partS+", seindevalpartcode"+num+" = "+saveStr;
                                    insertSB.append(", seindevalpartcode"+num);
                                    valueSB.append(", \'"+s+"\'");
                                }
                            }
                        }
                        // Remaining participant columns are cleared
                        if(len <= 0)
                            len = 1;
                        for(int ii=len; ii < 9; ii++)
                        {
                            num = ii+1;
                            if(partS.equals(""))
                            {
                                partS = "seindevalpartcode"+num+" = null";
                                insertSB.append("seindevalpartcode"+num);
                                valueSB.append("null");
                            }
                            else
                            {
                                partS = partS+", seindevalpartcode"+num+" = null";
                                insertSB.append(", seindevalpartcode"+num);
                                valueSB.append(", null");
                            }
                        }
                    }
                }
                
                start = infoS.indexOf("IEMIm");
                miscLogFile.log(UserName,get_Class()+".updateInitialEval()", "IEMIm: "+start);
                if(start > 0)
                {
                    int origstart = start;
                    start += 5;
                    endI = start+8;
                    if(infoS.length() >= endI)
                    {
                        String ImpairmentCode = getImpairmentCode(origstart, infoS, "", PermissionRequestDate, "IEMIm");
                        StringTokenizer stk = new StringTokenizer(ImpairmentCode, ",");
                        int len = stk.countTokens();
                        int num = 0;
                        if(len > 0)
                        {
                            for(int ii=0; ii < len; ii++)
                            {
                                String s = StringUtil.scrub(stk.nextToken());
                                String saveStr = getData(s);
                                num = ii+1;
                                if(partS.equals(""))
                                {
                                    partS = "semedimpaircode"+num+" = "+saveStr;
                                    insertSB.append("semedimpaircode"+num);
                                    valueSB.append("\'"+s+"\'");
                                }
                                else
                                {
                                    partS = partS+", semedimpaircode"+num+" = "+saveStr;
                                    insertSB.append(", semedimpaircode"+num);
                                    valueSB.append(", \'"+s+"\'");
                                }
                            }
                        }
                        if(len <= 0)
                            len = 1;
                        for(int ii=len; ii < 5; ii++)
                        {
                            num = ii+1;
                            if(partS.equals(""))
                            {
                                partS = "semedimpaircode"+num+" = null";
                                insertSB.append("semedimpaircode"+num);
                                valueSB.append("null");
                            }
                            else
                            {
                                partS = partS+", semedimpaircode"+num+" = null";
                                insertSB.append(", semedimpaircode"+num);
                                valueSB.append(", null");
                            }
                        }
                    }
                }
                
                start = infoS.indexOf("IEExt");
                miscLogFile.log(UserName,get_Class()+".updateInitialEval()", "IEExt: "+start);
                if(start > 0)
                {
                    int origstart = start;
                    start += 5;
                    endI = start+8;
                    if(infoS.length() >= endI)
                    {
                        String ExtensionCode = getExtensionCode(origstart, infoS, "", PermissionRequestDate, "IEExt");
                        StringTokenizer stk = new StringTokenizer(ExtensionCode, ",");
                        int len = stk.countTokens();
                        int num = 0;
                        if(len > 0)
                        {
                            for(int ii=0; ii < len; ii++)
                            {
                                String s = StringUtil.scrub(stk.nextToken());
                                num = ii+1;
                                if(partS.equals(""))
                                {
                                    partS = " seextenreasoncode"+num+" = \'"+s+"\'";
                                    insertSB.append("seextenreasoncode"+num);
                                    valueSB.append("\'"+s+"\'");
                                }
                                else
                                {
                                    partS = partS+", "+" seextenreasoncode"+num+" = \'"+s+"\'";
                                    insertSB.append(", seextenreasoncode"+num);
                                    valueSB.append(", \'"+s+"\'");
                                }
                            }
                        }
                        if(len <= 0)
                            len = 1;
                        for(int ii=len; ii < 4; ii++)
                        {
                            num = ii+1;
                            if(partS.equals(""))
                            {
                                partS = " seextenreasoncode"+num+" = null";
                                insertSB.append("seextenreasoncode"+num);
                                valueSB.append("null");
                            }
                            else
                            {
                                partS = partS+", "+" seextenreasoncode"+num+" = null";
                                insertSB.append(", seextenreasoncode"+num);
                                valueSB.append(", null");
                            }
                        }
                    }
                }
                
                if(partS.equals(""))
                {
                    evalPartS = " seevaltypecode = '1', svtransstudflag = '1'";
                    partS = " seevaltypecode = '1', setransstudflag = '1'";
                    insertSB.append("seevaltypecode");
                    valueSB.append("'1'");
                    insertSB.append(", svtransstudflag");
                    valueSB.append(", '1'");
                }
                else
                {
                    evalPartS = partS+", seevaltypecode = '1', svtransstudflag = '1'";
                    partS = partS+", seevaltypecode = '1', setransstudflag = '1'";
                    insertSB.append(", seevaltypecode");
                    valueSB.append(", '1'");
                    insertSB.append(", svtransstudflag");
                    valueSB.append(", '1'");
                }
                String updateS = "UPDATE specialed set "+ partS+" WHERE recnum = \'"+recnumS+"\'";
                dlink.executeUpdate(updateS,false);
                
                String insertS = "INSERT into specialedeval ( selname, sefname, sesidno, sestateidnum, svstateuid, "+
                    insertSB.toString()+" ) VALUES ( '"+LAST+"', '"+FIRST+"', '"+StuSidno+"', '"+StuSocID+"', '"+StuSASID+"', "+
                    valueSB.toString()+")";
                dlink.executeUpdate(insertS,false);
            }
        }
        catch(SQLException sqe)
        {
            miscLogFile.log(UserName,get_Class()+".updateInitialEval()","SQLException in updateInitialEval: "+sqe.getLocalizedMessage());
            miscLogFile.logStackTrace(UserName,get_Class(),sqe.getMessage(),sqe.getStackTrace());
            try
            {
                // Fall back to updating the existing evaluation row
                String tempUpdateS = "UPDATE specialedeval set "+ evalPartS+" WHERE sestateidnum = '"+StuSocID+"' AND secomprptdisspvdate = "+evalDateS;
                dlink.executeUpdate(tempUpdateS, false);
            }
            catch(Exception ee)
            {
                miscLogFile.logStackTrace(UserName,get_Class(),ee.getMessage(),ee.getStackTrace());
            }
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(UserName,get_Class(),e.getMessage(),e.getStackTrace());
        }
    }    
}
