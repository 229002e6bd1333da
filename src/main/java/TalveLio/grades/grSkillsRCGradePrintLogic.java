/*
 * Prepares skills report-card data: getTableData lists selected students with schedule type and
 * stored editor options, getTemplateParam turns weboptions and skillsrctemplate rows into
 * per-template parameter maps and checks that each student has a usable template, and getPrintData
 * fills one row per student with attendance totals, marks and comments placed by header name. The
 * methods share the caller's param HashMap, so getTemplateParam must run on it first: it writes
 * "schedTypes" and "allParams", which getPrintData reads back. Both resolve a card type through
 * the same eight-key search, ending at school "700" keys, and both treat a template with fewer
 * than three parameters as missing.
 */
package TalveLio.grades;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.FlexCardJasperData;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.skillsTemplatePrint;
import com.belbetec.PamsDataTypes.Util.PamsTokenizerUtil;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Keeps no per-call data in fields; every method works on its own locals and on the maps and links
 * passed in, so results depend only on the arguments and the database.
 */
public class grSkillsRCGradePrintLogic {
    
    private final boolean DEBUG=true;
    
    /**
     * Returns a PamsData holding one row of three PamsData tables, in the order two-page,
     * one-page, alt; each student from "stuSchool" lands in at most one of them, chosen by card
     * type. An error while handling one student is printed and only that student is left out; an
     * error before the loop, such as a missing "stuSchool", ends the method with the three tables
     * as built so far.
     */
    public PamsData getPrintData(PCLDataLink dlink, secAdd sa, HashMap param){
        PamsData pd=new PamsData();
        // Each layout table gets its header set when a student of that layout is first seen, so a
        // table with no students also has no header.
        PamsData onePagePD=new PamsData();
        PamsData altPagePD=new PamsData();
        PamsData twoPagePD=new PamsData();
        try{
            // The caller's map is changed in place: the "dlink" entry is dropped here and
            // "cardType" is overwritten for each student, so after the call it holds the last
            // student's card type.
            param.remove("dlink");
        }catch(Exception e){}
        
        try{
            String year="";
            String district="";
            String school="";
            String grade="";
            String sidnos="";
            String quotedEmpty="''";
            String blank="";
            java.util.Date asOfDate=null;
            String atndStart=null;
            String atndEnd=null;        
            boolean showTransfer=false;
            Boolean hasSchool=false;
            Boolean hasGrade=false;
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
            PamsData stuSchool=new PamsData();
            HashMap teamCodes=null;
            HashMap cardTypes=new HashMap();
            HashMap flexTemplates=new HashMap();
            try{
                // The catch covers only a non-String value; a blank year is caught by the scrub
                // check below, and either way the year falls back to sa's current year.
                year = (String) param.get("year");
            } catch (Exception e) {
                year = sa.getCurrentYear();
            }

            if (StringUtil.scrub(year).equals("")) {
                year = sa.getCurrentYear();
            }

            try {
                district = (String) param.get("district");
            } catch (Exception e) {
                district = sa.getDistrict();
            }
            if (StringUtil.scrub(district).equals("")) {
                district = sa.getDistrict();
            }

            try {
                // The selected schools become a CSV list that goes straight into the SQL IN
                // clauses below, and the raw entry is checked again afterwards so a blank
                // selection falls back to sa's school.
                school = StringUtil.formatCSV(StringUtil.scrub((String) param.get("school")));

            } catch (Exception e) {
                school = StringUtil.formatCSV(StringUtil.scrub(sa.getSchool()));
            }

            if (StringUtil.scrub((String) param.get("school")).equals("")) {
                school = StringUtil.formatCSV(StringUtil.scrub(sa.getSchool()));
            }

            try {
                grade = StringUtil.scrub((String) param.get("grade"));
            } catch (Exception e) {
            }
             
            // hasSchool is false when the formatted list is blank or is the two-character quoted
            // empty string; only then does the student query drop its school filter.
            hasSchool = (!school.equals(null) && !school.equals(blank) && 
                    !school.equals(quotedEmpty) && !school.equals("''")); 
            hasGrade = (!grade.equals(null) && !grade.equals(blank) && 
                    !grade.equals(quotedEmpty) && !grade.equals("''")); 
            
            try{
                sidnos= (String) param.get("sidnos");
            } catch (Exception e) {
            }  
            
            // These maps come from the caller or from getTemplateParam: teamCodes is keyed by
            // sidno, cardTypes by the composite template keys built below, and "allParams" holds
            // FlexCardJasperData keyed by template key plus card type. A value of the wrong type
            // leaves the default.
            try{
                teamCodes= (HashMap) param.get("teamCodes");
            } catch (Exception e){}
            
            try{
                cardTypes=(HashMap)param.get("cardTypes");
            }
            catch(Exception e){}
            try{
                flexTemplates=(HashMap)param.get("allParams");
            }
            catch(Exception e){}
            
            // asOfDate decides which enrolments count; a missing or non-Date entry means today.
            try{
                asOfDate=(java.util.Date)param.get("asofdate");
            } catch (Exception e) {
                asOfDate = new java.util.Date();
            }
            if(asOfDate==null) asOfDate=new java.util.Date();
            
            // Attendance bounds are formatted as yyyy-MM-dd; a missing or non-Date entry makes the
            // format call throw, and the catch leaves the bound null for AttendanceByDay.
            try{atndStart=sdf.format((java.util.Date)param.get("atndStart"));}catch(Exception e){atndStart=null;}
            try{atndEnd=sdf.format((java.util.Date)param.get("atndEnd"));}catch(Exception e){atndEnd=null;}
            // Unboxing a missing entry throws, so showTransfer stays false unless the map holds a
            // Boolean true.
            try{showTransfer=(Boolean)param.get("showTransfer");} catch (Exception e) {  }
            
            try{
               // stuSchool drives the whole loop, and each of its rows must supply "sidno" and
               // "school". If the entry is absent the variable becomes null, the loop's first call
               // throws into the outer catch, and no students are processed.
               stuSchool = (PamsData) param.get("stuSchool");
            } catch (Exception e) {  }
            
            HashMap schedTypes=null;
            try{
                schedTypes=(HashMap)param.get("schedTypes");
            }
            catch(Exception e){}
            
            String schedtype="";
            
            // The three layouts are fetched once and shared by every row of that kind; each
            // student's row vector comes from stp and its cells are found by looking names up in
            // the matching header, so a layout's header and row template must line up.
            skillsTemplatePrint stp=new skillsTemplatePrint();
            Vector onePgHeader=stp.get1pgHeader(6);
            Vector altPgHeader=stp.getAlt2pgHeader(6);
            Vector twoPgHeader=stp.GetHeaders();
            
            stuSchool.beforeFirst();
            while (stuSchool.next()) {  
               String sidno=stuSchool.getString("sidno");
               String atschool=StringUtil.scrub(stuSchool.getString("school"));

               // A new skip list holding only "P" is built and logged for each student and handed
               // to AttendanceByDay.
               Vector skip=new Vector();
               skip.add("P");

               miscLogFile.log(sa.getUserName(),"grSkillsRCGradePrintLogic","year:" + year + " district:" + district + "school:" + atschool + " sidno:" + sidno + " start:" + atndStart +"  end:" + atndEnd + " skip:" + skip);

           
               // Attendance is taken for the student's own school from stuSchool, not the selected
               // school list, over the optional start and end bounds.
               AttendanceByDay atByDay=new AttendanceByDay(dlink.getConnection(),district,atschool,year,sidno,atndStart,atndEnd,skip);

               String F="";
               String H="";
               String O="";
               String U="";
               String S="";
               String E="";
               String ND="";
               String OP="";
               // Summary positions 2 through 9 are copied into F through OP in order. If the
               // vector is short or an element is null, the values assigned before the failure
               // stay, the rest remain empty strings, and the row is still printed.
               try{
                    //get attendance
                    Vector atByDayV=atByDay.getSummaryDataRows();
                    F=atByDayV.elementAt(2).toString();
                    H=atByDayV.elementAt(3).toString();
                    O=atByDayV.elementAt(4).toString();
                    U=atByDayV.elementAt(5).toString();
                    S=atByDayV.elementAt(6).toString();
                    E=atByDayV.elementAt(7).toString();
                    ND=atByDayV.elementAt(8).toString();
                    OP=atByDayV.elementAt(9).toString();
                    miscLogFile.log(sa.getUserName(),"grSkillsRCGradePrintLogic",atByDayV.toString());
                 }
                 catch(Exception e){}
                 String sql="";
                 // Joins the student to its sponsor row on year, district and school and keeps the
                 // student only if enrolled on asOfDate: entry date absent or on or before it,
                 // leave date absent or after it. Year and district are quote-escaped; the school
                 // list and sidno go in as given.
                 sql="select stsidno,stlname,stfname,sthomeroom,spname,spprinclname,spprincfname,stgrade,spphone1,spphone2, stteam, stschool from stu0001,sponsor "
                    + "where styear=spyear and stdistrict=spdistrict and stschool=spschool and styear='"
                         + sqlEsc(year) + "' and stdistrict='" + sqlEsc(district) + "'";
                 if(hasSchool){
                    sql+=" and stschool in (" 
                        +  school + ") ";
                 }
                 sql+=" and stsidno='" + sidno + "' "
                    + " and (stldate is null or stldate > '" + sdf.format(asOfDate) + "') "
                    + " and (stedate is null or stedate <='" + sdf.format(asOfDate) + "')";  
                 try{

                    miscLogFile.log(sa.getUserName(),"grSkillsRCGradePrintLogic","----" + sql);
                    ResultSet rs=dlink.executeQuery(sql);
                    // Only the first matching row is used, so a student who matches at several
                    // selected schools gets one card, from whichever row comes first.
                    if(rs.first()){
                        String stuGrade=rs.getString("stgrade").trim();
                        
                        // schedtype is declared outside the student loop, so when schedTypes is
                        // null and the catch fires, the previous student's value carries over.
                        try{
                        schedtype=StringUtil.scrub((String)schedTypes.get(stuGrade));
                        }catch(Exception e){}
                        
                        String recSchool=rs.getString("stschool").trim();
                        /**
                         * Build the key strings used to retrieve the template from
                         * the template map and determine which template to use for the
                         * current student
                         */
                        String team=StringUtil.scrub((String)teamCodes.get(sidno));
                        // The eight keys run from most to least specific: school, year, grade and
                        // team; then without team; without year; without both; and the same four
                        // with "700" in place of the school. For school "012", grade "03" and team
                        // "B", the yearless team key is "01203BcardType".
                        String templateValue= recSchool + year + stuGrade + team + "cardType";
                        String templateSrch = recSchool + year + stuGrade + team + "cardType";
                        String templateSrch1=recSchool + year + stuGrade +  "cardType";
                        String templateSrch2=recSchool + stuGrade + team + "cardType";
                        String templateSrch3=recSchool + stuGrade +  "cardType";
                        String templateSrch4="700" + year + stuGrade + team + "cardType";
                        String templateSrch5="700" + year + stuGrade +  "cardType";
                        String templateSrch6="700" + stuGrade + team + "cardType";
                        String templateSrch7="700" + stuGrade +  "cardType";
                        String page="";
                        
                        // The first key found in cardTypes gives the card type and becomes
                        // templateValue, the prefix under which getTemplateParam stored the
                        // template. "Two" and "Alt" select those layouts; any other value falls to
                        // the one-page layout.
                        if(cardTypes.containsKey(recSchool + year + stuGrade + team + "cardType")){
                            page=StringUtil.scrub((String)cardTypes.get(recSchool + year + stuGrade + team + "cardType"));
                            templateValue=recSchool + year + stuGrade + team + "cardType";
                        }
                        else if(cardTypes.containsKey(recSchool + year + stuGrade + "cardType")){
                            page=StringUtil.scrub((String)cardTypes.get(recSchool + year + stuGrade +  "cardType"));
                            templateValue= recSchool + year + stuGrade +  "cardType";
                        }
                        else if(cardTypes.containsKey(recSchool + stuGrade + team + "cardType")){
                            page=StringUtil.scrub((String)cardTypes.get(recSchool + stuGrade + team + "cardType"));
                            templateValue=recSchool + stuGrade + team + "cardType";
                        }
                        else if(cardTypes.containsKey(recSchool + stuGrade +  "cardType")) {
                            page=StringUtil.scrub((String)cardTypes.get(recSchool + stuGrade +  "cardType"));
                            templateValue= recSchool + stuGrade +  "cardType";
                        }
                        else if(cardTypes.containsKey("700" + year + stuGrade + team + "cardType")){
                            page=StringUtil.scrub((String)cardTypes.get("700" + year + stuGrade + team + "cardType"));
                            templateValue="700" + year + stuGrade + team + "cardType";
                        }
                        else if(cardTypes.containsKey("700" + year + stuGrade +  "cardType")){
                            page=StringUtil.scrub((String)cardTypes.get("700" + year + stuGrade +  "cardType"));
                            templateValue="700" + year + stuGrade +  "cardType";
                        }
                        else if(cardTypes.containsKey("700" + stuGrade + team + "cardType")){
                            page=StringUtil.scrub((String)cardTypes.get("700" + stuGrade + team + "cardType"));
                            templateValue="700" + stuGrade + team + "cardType";
                        }
                        else if(cardTypes.containsKey("700" + stuGrade +  "cardType")){
                            page=StringUtil.scrub((String)cardTypes.get("700" + stuGrade +  "cardType"));
                            String temp=StringUtil.scrub((String)cardTypes.get(recSchool + stuGrade +  "cardType"));
                            templateValue=recSchool + stuGrade +  "cardType";
                            page=(temp.equals("") ? "Two":temp);
                        }
                        else{
                            // No key matched: the two-page layout is used and the missing template
                            // is logged, but the student is still printed.
                            page="Two";
                            miscLogFile.log(sa.getUserName(),"grSkillsRCGradePrintLogic","ERROR: NO TEMPLATE FOR GRADE LEVEL: " + stuGrade);
                        }
                        
                        // check flex template to see if it exists                        
                        FlexCardJasperData templateContainer=null;
                        // The chosen template must also exist in flexTemplates under templateValue
                        // plus page and carry at least three parameters. If not, the walk retries
                        // keys one through seven in order, each time taking that key's card type
                        // when cardTypes has it and otherwise keeping the current page. It always
                        // restarts at the second key, whatever key matched above, and an exception
                        // stops the walk with the page reached so far.
                        Integer paramx=0;
                        try{
                            // Three parameters is the threshold used throughout; getTemplateParam
                            // likewise attaches a parameter map only when it has at least three
                            // entries.
                            templateContainer=(FlexCardJasperData)flexTemplates.get(templateValue + page);
                            if(templateContainer != null) paramx=templateContainer.getParameters().size();
                            if(templateContainer==null || paramx.intValue() < 3){
                                if(cardTypes.containsKey(templateSrch1))
                                    page=(String)cardTypes.get(templateSrch1);
                                templateContainer=(FlexCardJasperData)flexTemplates.get(templateSrch1 + page);
                                if(templateContainer != null) paramx=templateContainer.getParameters().size();
                                if(templateContainer==null || paramx.intValue() < 3){
                                    if(cardTypes.containsKey(templateSrch2))
                                        page=(String)cardTypes.get(templateSrch2);
                                    templateContainer=(FlexCardJasperData)flexTemplates.get(templateSrch2 + page);
                                    if(templateContainer != null) paramx=templateContainer.getParameters().size();
                                    if(templateContainer == null || paramx.intValue() < 3){
                                        if(cardTypes.containsKey(templateSrch3))                                        
                                            page=(String)cardTypes.get(templateSrch3);
                                        templateContainer=(FlexCardJasperData)flexTemplates.get(templateSrch3 + page);
                                        if(templateContainer != null) paramx=templateContainer.getParameters().size();
                                        if(templateContainer == null || paramx.intValue() < 3){                                                                                    
                                            if(cardTypes.containsKey(templateSrch4))
                                                page=(String)cardTypes.get(templateSrch4);
                                            templateContainer=(FlexCardJasperData)flexTemplates.get(templateSrch4 + page);
                                            if(templateContainer != null) paramx=templateContainer.getParameters().size();
                                            if(templateContainer == null || paramx.intValue() < 3){
                                                if(cardTypes.containsKey(templateSrch5))                                        
                                                    page=(String)cardTypes.get(templateSrch5);
                                                templateContainer=(FlexCardJasperData)flexTemplates.get(templateSrch5 + page);
                                                if(templateContainer != null) paramx=templateContainer.getParameters().size();
                                                if(templateContainer == null || paramx.intValue() < 3){
                                                    if(cardTypes.containsKey(templateSrch6))                                        
                                                        page=(String)cardTypes.get(templateSrch6);
                                                    templateContainer=(FlexCardJasperData)flexTemplates.get(templateSrch6 + page);
                                                    if(templateContainer != null) paramx=templateContainer.getParameters().size();
                                                    if(templateContainer == null || paramx.intValue() < 3){
                                                        if(cardTypes.containsKey(templateSrch7))                                        
                                                            page=(String)cardTypes.get(templateSrch7);
                                                        templateContainer=(FlexCardJasperData)flexTemplates.get(templateSrch7 + page);
                                                        if(templateContainer != null) paramx=templateContainer.getParameters().size();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } 
                        }
                        catch(Exception e){}   
                        // store card type
                        param.put("cardType",page);
                        
                        Vector dataV=null;
                        Vector header=null;
                        String placement="";
                        String gp="";
                        // pd never receives rows; it carries the current student's header so the
                        // indexOf lookups below match the layout just chosen.
                        if(page.equals("Two")){
                            twoPagePD.set_HEADER(twoPgHeader);
                            pd.set_HEADER(twoPgHeader);
                            header=twoPgHeader;
                            dataV=stp.dataRow();
                        }
                        else if(page.equals("Alt")){
                            altPagePD.set_HEADER(altPgHeader);
                            pd.set_HEADER(altPgHeader);
                            header=altPgHeader;
                            dataV=stp.getAlt2pgDataRow(6);                            
                        }
                        else{
                            onePagePD.set_HEADER(onePgHeader);
                            pd.set_HEADER(onePgHeader);
                            header=onePgHeader;
                            dataV=stp.get1pgDataRow(6);
                        }
                        
                        miscLogFile.log(sa.getUserName(),"grSkillsRCGradePrintLogic","<Headers> " + pd.get_HEADER());
                        
                        // Every name looked up here must exist in the chosen header: a missing one
                        // gives index -1, setElementAt throws, and the student is dropped by the
                        // catch at the end of the loop.
                        dataV.setElementAt(StringUtil.scrub(rs.getString("spname")),
                              pd.get_HEADER().indexOf("SchoolName"));
                        String stuName=StringUtil.scrub(rs.getString("stfname")) + " " + StringUtil.scrub(rs.getString("stlname"));
                        dataV.setElementAt(stuName,pd.get_HEADER().indexOf("StudentName"));
                        dataV.setElementAt(StringUtil.scrub(rs.getString("sthomeroom")),
                              pd.get_HEADER().indexOf("HomeroomTeacher"));
                        String princName=StringUtil.scrub(rs.getString("spprincfname")) + " " + StringUtil.scrub(rs.getString("spprinclname"));         
                        dataV.setElementAt(princName,pd.get_HEADER().indexOf("Principal"));
                        dataV.setElementAt(team,pd.get_HEADER().indexOf("team"));
                        dataV.setElementAt(page,pd.get_HEADER().indexOf("cardType"));
                        dataV.setElementAt(recSchool,pd.get_HEADER().indexOf("school"));
                        
                        // school phone is built from spphone1 and spphone2
                        
                        dataV.setElementAt(rs.getString("stsidno"),pd.get_HEADER().indexOf("StudentID"));
                        dataV.setElementAt(stuGrade,pd.get_HEADER().indexOf("grade"));
                        // The two phone fields are joined before formatting, so formatPhone sees
                        // the concatenation of spphone1 and spphone2 as one string.
                        dataV.setElementAt(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("spphone1")) + StringUtil.scrub(rs.getString("spphone2")),sa),
                              pd.get_HEADER().indexOf("schphone"));
                        // The attendance totals read above fill the cells named after them; a
                        // student whose summary failed gets empty strings here.
                        dataV.setElementAt(F,pd.get_HEADER().indexOf("F"));
                        dataV.setElementAt(H,pd.get_HEADER().indexOf("H"));
                        dataV.setElementAt(O,pd.get_HEADER().indexOf("O"));
                        dataV.setElementAt(U,pd.get_HEADER().indexOf("U"));
                        dataV.setElementAt(S,pd.get_HEADER().indexOf("S"));
                        dataV.setElementAt(E,pd.get_HEADER().indexOf("E"));
                        dataV.setElementAt(ND,pd.get_HEADER().indexOf("ND"));
                        dataV.setElementAt(OP,pd.get_HEADER().indexOf("OP"));
                        
                        // Reads every stored mark and comment for the student in the year and
                        // district, ordered by location and then school, so the rows for one cell
                        // arrive together.
                        String sql2="select * from ikrc where " +
                              "ikyear='" + sqlEsc(year) + "' and ikdistrict='" + sqlEsc(district) + "' " +
                              "and iksidno='" + sidno + "' ";
                        // With showTransfer off the marks are limited to the selected schools;
                        // with it on, rows from any school are read and the same-school rule below
                        // decides which value wins.
                        if(!showTransfer && school != null && !StringUtil.scrub(school).equals("") && !StringUtil.scrub(school).equals(quotedEmpty)){
                            sql2 += " and ikschool in (" + school + ") " ;
                        }
                        sql2 += " order by ikchar0,ikschool";
                              
                        ResultSet rs2=dlink.executeQuery(sql2);
                        Vector finals=new Vector();
                        HashMap latestGPVal=new HashMap();
                        
                        // first() only tests for any row; the cursor is rewound so the loop starts
                        // at the first row.
                        if(rs2.first()){
                            rs2.beforeFirst();
                            
                            while(rs2.next()){                            

                                String ikschool=StringUtil.scrub(rs2.getString("ikschool"));
                                String location=StringUtil.scrub(rs2.getString("ikchar0"));
                                // Only the exact text "true" marks a checkbox row.
                                boolean isCB=StringUtil.scrub(rs2.getString("ikchar1")).equals("true");
                                if(!location.equals("comment")){
                                    int section=99; 
                                    int x=99; 
                                    int y=99;      
                                    gp=StringUtil.scrub(rs2.getString("ikgp"));
                                    String mark=StringUtil.scrub(rs2.getString("ikmark"));

                                    // ikchar0 holds a location such as "s3x12y0": the character
                                    // before the section is skipped, the section runs up to "x", x
                                    // up to "y", and y to the end, giving section 3, x 12, y 0. A
                                    // blank location keeps the 99 defaults, which the section
                                    // check below rejects; a malformed one throws and drops the
                                    // whole student.
                                    if(!location.equals("")){
                                        int startx=location.indexOf("x");
                                        int starty=location.indexOf("y");
                                        section=Integer.parseInt(location.substring(1,startx));
                                        x=Integer.parseInt(location.substring(startx+1,starty));
                                        y=Integer.parseInt(location.substring(starty+1));
                                    }
                                    // The cell name depends on the layout: the two-page card uses
                                    // the names built in the switch, while other layouts use
                                    // "s{section}x{x}" plus "final" for gp "F", "gp6" or "gp4" for
                                    // gp "A", or "gp" plus gp, so section 2, x 5, gp "3" becomes
                                    // "s2x5gp3". y plays no part in those names.
                                    placement="";                    
                                    // Sections 0, 1 and 2 shift x by 14, 1 and 8 into one shared
                                    // "SH" numbering padded to two digits: section 0, x 3, gp "2"
                                    // gives tempX 17 and "SH17GR2", while section 1, x 3 gives
                                    // "SH04GR2". A section outside the listed cases leaves
                                    // placement blank.
                                    if(page.equals("Two")){
                                        int tempX=0;
                                        switch(section){
                                            case 0:
                                                tempX=x+14;
                                                placement="SH" + (tempX < 10 ? "0" + tempX: tempX) + "GR" + gp;
                                            break;                

                                            case 1:
                                                tempX=x+1;
                                                placement="SH" + (tempX < 10 ? "0" + tempX: tempX) + "GR" + gp;
                                            break;                   

                                            case 2:
                                                tempX=x+8;
                                                placement="SH" + (tempX < 10 ? "0" + tempX: tempX) + "GR" + gp;
                                            break;                   

                                            // A "v" mark on a checkbox row goes to a checkbox cell
                                            // numbered by y+1, so section 3, x 0, y 2 gives
                                            // "R01CB3"; every other mark goes to the graded "MA"
                                            // cell. Section 4 repeats this with "Q" and "LA".
                                            case 3:
                                                tempX=x+1;
                                                if(mark.equals("v") && isCB)                                                   
                                                    placement="R" + (tempX < 10 ? "0" + tempX: tempX) + "CB" + (y+1);
                                                else
                                                    placement="MA" + (tempX < 10 ? "0" + tempX: tempX) + "GR" + gp;
                                            break;                   

                                            case 4:
                                                tempX=x+1;
                                                if(mark.equals("v") && isCB)                                                   
                                                    placement="Q" + (tempX < 10 ? "0" + tempX: tempX) + "CB" + (y+1);
                                                else
                                                    placement="LA" + (tempX < 10 ? "0" + tempX: tempX) + "GR" + gp;
                                            break;                   

                                            // Section 5 names depend on x and y: y 0 leaves the
                                            // row part out, so x 4 gives "AK5", while y 1 gives
                                            // "A2K5". latestGPVal, fresh for each student,
                                            // remembers the highest gp written to each such cell.
                                            case 5:
                                                String val="";
                                                
                                                if(y==0)
                                                    val="";
                                                else
                                                    val=y+1 + "";
                                                placement="A" + val + "K" + (x + 1);
                                                // keep only the latest gp for this placement
                                                if(!gp.equals("A")){
                                                    if(mark.trim().length() > 0){
                                                        if(latestGPVal.containsKey(placement)){
                                                            // A numeric gp writes only when it is strictly
                                                            // higher than the stored one: after gp "2", a later
                                                            // "3" writes and records 3, while another "2" or a
                                                            // "1" blanks placement so nothing is written. A
                                                            // blank mark never writes. A gp that is neither "A"
                                                            // nor numeric makes parseInt throw and drops the
                                                            // student.
                                                            int existingGPVal = Integer.parseInt((String)latestGPVal.get(placement));
                                                            int currentGPVal = Integer.parseInt(gp);
                                                            if(currentGPVal > existingGPVal)
                                                                latestGPVal.put(placement,gp);                        
                                                            else    
                                                                // gp value already in container
                                                                // do not set placement
                                                                placement = "";                                                                  
                                                        }
                                                        else
                                                            latestGPVal.put(placement,gp);  
                                                    }
                                                    else
                                                        placement = "";
                                                }
                                                // gp is A
                                                else if(!schedtype.equals("")){
                                                    // For gp "A" with a known schedule type and a
                                                    // non-blank mark, the cell records "6" for schedule
                                                    // "6" and "4" for any other type, whether or not it
                                                    // was seen before, and the mark is written. With a
                                                    // blank schedule type none of this runs and
                                                    // placement is left as built.
                                                    if(mark.trim().length() > 0){
                                                        if(latestGPVal.containsKey(placement)){
                                                            if(schedtype.equals("6"))
                                                                latestGPVal.put(placement, "6");
                                                            else if(schedtype.equals("9"))
                                                                latestGPVal.put(placement, "4");
                                                            else
                                                                // ER, AR
                                                                latestGPVal.put(placement,"4");                        
                                                        }
                                                        else{
                                                            if(schedtype.equals("6"))
                                                                latestGPVal.put(placement, "6");
                                                            else if(schedtype.equals("9"))
                                                                latestGPVal.put(placement, "4");
                                                            else    
                                                                // ER, AR
                                                                latestGPVal.put(placement,"4");                        
                                                        }
                                                    }
                                                    else
                                                        // no mark 
                                                        placement = "";                                                
                                                }
                                            break;                   

                                            // Section 6 numbers its cells in one run, with y
                                            // counting in steps of 13: x 2, y 1 gives 16, and gp
                                            // "3" then makes "LAPS16GR3".
                                            case 6:
                                                String row = "" + ((y*13) + x + 1);
                                                placement = "LAPS" + row + "GR" + gp;
                                            break;                   
                                        }
                                    }
                                    else if(gp.equals("F"))
                                        placement="s" + section + "x" + x + "final";
                                    else if(gp.equals("A")){
                                        // For gp "A" the suffix comes from the schedule type: "6"
                                        // for type "6", otherwise "4", blank types included.
                                        if(schedtype.equals("6"))
                                            // normal 6th grade student
                                            placement="s" +  section +  "x" + x + "gp" + "6";       
                                        else if(schedtype.equals("9"))
                                            // 9th grade student
                                            placement="s" +  section +  "x" + x + "gp" + "4";       
                                        else
                                            // ER, AR
                                            placement="s" +  section +  "x" + x + "gp" + "4";             
                                    }
                                    else
                                        placement="s" + section + "x" + x + "gp" + gp;

                                    // A name missing from the header, a blanked placement or the
                                    // 99 section leaves the row unchanged. Marks from the
                                    // student's own school overwrite with any non-blank value,
                                    // while marks from other schools only fill cells still empty,
                                    // so own-school marks win whatever the row order.
                                    int index=pd.get_HEADER().indexOf(placement);
                                    if(index > -1 && section !=99){
                                        miscLogFile.log(sa.getUserName(),"grSkillsRCGradePrintLogic","Placement:" + placement + " index:" + index + " mark:" + mark);
                                        if(StringUtil.scrub(atschool).equals(StringUtil.scrub(ikschool))){
                                            if(mark!=null && !mark.trim().isEmpty())
                                            dataV.setElementAt(mark,index);
                                        }
                                        else{
                                            if(dataV.elementAt(index)==null || dataV.elementAt(index).toString().trim().isEmpty()){
                                                dataV.setElementAt(mark,index);
                                            }
                                        }
                                                    
                                    }
                                }
                                else{
                                    // Comment rows go to the column "comment" plus gp, such as
                                    // "comment3"; a missing column leaves them out.
                                    gp=StringUtil.scrub(rs2.getString("ikgp"));
                                    String comment=StringUtil.scrub(rs2.getString("ikcomment"));
                                    int index=pd.get_HEADER().indexOf(("comment" + gp));
                                    // all comments RC/3+ go in final placement, single column
                                    if(gp.equals("P")){
                                        if(StringUtil.scrub(atschool).equals(StringUtil.scrub(ikschool))){
                                            if(comment!=null && !comment.trim().isEmpty()){
                                                try{
                                                dataV.setElementAt(comment,pd.get_HEADER().indexOf("Placement"));
                                                }
                                                catch(Exception e9){
                                                    miscLogFile.log(sa.getUserName(),"grSkillsRCGradePrintLogic","1 error setting comment at placement: " + e9.getMessage() + "  " + e9.getCause());
                                                }
                                            }
                                        }
                                        else{
                                            if(index > -1){
                                             if(dataV.elementAt(index)==null || dataV.elementAt(index).toString().trim().isEmpty())   
                                                try{   
                                                dataV.setElementAt(comment,pd.get_HEADER().indexOf("Placement"));
                                                }
                                                catch(Exception e9){
                                                    miscLogFile.log(sa.getUserName(),"grSkillsRCGradePrintLogic","2 error setting comment at placement: " + e9.getMessage() + "  " + e9.getCause());
                                                }
                                            }
                                        }
                                    }                                    
                                    // The same own-school-wins rule as for marks applies to the
                                    // comment column itself.
                                    if(index > -1){
                                        if(StringUtil.scrub(atschool).equals(StringUtil.scrub(ikschool))){
                                            if(comment!=null && !comment.trim().isEmpty())
                                                dataV.setElementAt(comment,index);
                                        }
                                        else{
                                            if(dataV.elementAt(index)==null || dataV.elementAt(index).toString().trim().isEmpty()){
                                                dataV.setElementAt(comment,index);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        rs2.close();
                        rs2=null;
                        
                        miscLogFile.log(sa.getUserName(),"grSkillsRCGradePrintLogic","DATAV: " + dataV.toString());
                        
                        // The filled row joins the table for its card type, matching the header
                        // its cells were placed by.
                        if(page.equals("Two"))
                            twoPagePD.addRow(dataV);
                        else if (page.equals("Alt"))
                            altPagePD.addRow(dataV);
                        else
                            onePagePD.addRow(dataV);
                    }
                 }
                 catch(Exception e){
                     e.printStackTrace();
                 }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        // The outer wrapper always has one row with the three tables, even when every student
        // failed.
        PamsData returnPD=new PamsData();
        // setup return vector
        Vector returnRow=new Vector();
        returnRow.add(twoPagePD);
        returnRow.add(onePagePD);
        returnRow.add(altPagePD);
        try{
        returnPD.addRow(returnRow);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        
        return returnPD;   
    }
    
    /**
     * Returns the same param map it was given, after adding "SchoolYear", "schedTypes",
     * "templateFound" and, depending on the data, "allParams", "msg", "gradel" and "cardType". It
     * reads weboptions twice, first to create one FlexCardJasperData per stored card type and then
     * to fill a parameter map per template key, attaches those maps and the skillsrctemplate cell
     * settings to matching templates, pads the ShowMP flag strings, and finally checks every
     * student in "stuSchool" for a usable template.
     */
    public HashMap getTemplateParam(PCLDataLink dlink,HashMap param, secAdd sa){
        try{
            param.remove("dlink");
        }catch(Exception e){}

        // TemplateFound turns true once any student reaches the end of the check loop at the
        // bottom; from then on "templateFound" ends as "yes", while the message entries keep the
        // last report.
        Boolean TemplateFound=false;
        String schoolCardType="";
        String districtCardType="";
        // These constants are used to determine if no school or grade is checked on the query
        String quotedEmpty="''";
        String blank="";
        Boolean hasSchool=false;
        Boolean hasGrade=false;

        try{
            param.remove("dlink");
        }
        catch(Exception e){}
       
        try{
            String year="";
            String district="";
            String school="";
            String grade="";
            String schedtype="";
            String gradel="";
            String grade0="";
            HashMap flexTemplates=new HashMap();
            HashMap templateParameters=new HashMap();
            Vector teams=new Vector();
//dynamic  templates - override skillsTemplateEditor
            try{
                // Unlike district and school, a blank year is kept as it is; only a non-String
                // entry falls back to sa's current year.
                year=(String)param.get("year");
            }
            catch(Exception e){ year=sa.getCurrentYear();}

            param.put("SchoolYear",year);
              
            try{district=(String)param.get("district");}
            catch(Exception e){district=sa.getDistrict();}   
            if(StringUtil.scrub(district).equals(""))
                district=sa.getDistrict(); 

            try{
            school=StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));

            }
            catch(Exception e){
              school=StringUtil.formatCSV(StringUtil.scrub(sa.getSchool()));
            }

            if(StringUtil.scrub((String)param.get("school")).equals("")){
            school=StringUtil.formatCSV(StringUtil.scrub(sa.getSchool()));
            }      

            try{        
                // grade is the CSV list used in the IN clauses; hasGrade below decides whether
                // those clauses are added at all.
                grade=StringUtil.formatCSV(StringUtil.scrub((String)param.get("grade")));
                grade0=StringUtil.scrub((String)param.get("grade"));
            }
            catch(Exception e){}
            
            hasSchool = (!school.equals(null) && !school.equals(blank) && 
                    !school.equals(quotedEmpty) && !school.equals("''"));
            hasGrade = (!grade.equals(null) && !grade.equals(blank) && 
                    !grade.equals(quotedEmpty) && !grade.equals("''"));
         
            try{
                schedtype=(String)param.get("schType");
            }
            catch(Exception e){}
            
            // The schedule types are computed on a new link over the same connection and stored
            // for getPrintData; they also decide below how many grade-period flags each ShowMP
            // string gets.
            HashMap schedTypes=getSchedType(new PCLDataLink(dlink.getConnection()),param,sa);
            param.put("schedTypes",schedTypes);

            try{
                param.put("SchoolYear",year);
            }
            catch(Exception e){}

            // get individual params
            String options="";

            // The query returns all parameters; they are filtered while reading the rows below.
            options="select * from weboptions where wologin='default' and woapplication='grSkillsTemplateEditor' and wodistrict='" + sqlEsc(district) + "'";
            if(hasSchool)
                options += " and (woschool in (" + school + ") or woschool = '700') ";
            // A grade filter keeps three kinds of woparameter: names whose first four characters
            // equal the year and whose characters five and six are a selected grade; names not
            // starting with the year whose first two characters are a selected grade and whose
            // characters five and six are not; and the plain names grade, school, team and
            // doNotPrintBlank. With grade '03', "03BcardType" passes by the second rule.
            if(hasGrade)
                options += "and (((substring(woparameter from 1 for 4) = '" + sqlEsc(year) + "' and substring(woparameter from 5 for 2) in (" + grade + ")) or "
                           + "(substring(woparameter from 1 for 4) != '" + sqlEsc(year) + "' and substring(woparameter from 5 for 2) not in (" + grade + ") and "
                           + "substring(woparameter from 1 for 2) in (" + grade + "))) or woparameter in ('grade','school','team','doNotPrintBlank')) ";
            // add grade level
            options += " order by woschool,woparameter";
                                                  
            ResultSet rs2=dlink.executeQuery(options);

            if(rs2.first()){
                rs2.beforeFirst();  
                // create flex container holders
                while(rs2.next()){
                    // First pass: every option whose name contains "cardType" beyond the bare word
                    // and has a non-blank value creates a template and an empty parameter map. For
                    // school "012", option "03BcardType" with value "Two" yields grade "03", team
                    // "B", map key "01203BcardType" and template key "01203BcardTypeTwo".
                    String temp = rs2.getString("woparameter");
                    String wschool=rs2.getString("woschool").trim();
                    miscLogFile.log(sa.getUserName(),"grSkillsRCGradePrintLogic","woschool: " + wschool + "   Temp1: " + temp);
                    if(temp.contains("cardType") && !temp.equals("cardType")){
                        String myCardType = StringUtil.scrub(rs2.getString("wovalue"));
                        if(myCardType!=null && !myCardType.equals("")){
                            FlexCardJasperData newTemplate = new FlexCardJasperData();
                            String team="";
                            // by year
                            try{
                                // A name starting with the year has the grade in characters five
                                // and six and the team after it; otherwise the grade is the first
                                // two characters. Any failure here leaves the team blank.
                                if(temp.substring(0,4).equals(year)){
                                    team = temp.substring(6,temp.indexOf("cardType"));
                                    newTemplate.setYear(year);
                                }
                                else
                                    team = temp.substring(2,temp.indexOf("cardType"));
                            newTemplate.setTeam(team);
                            }
                            catch(Exception e){}
                            if(!team.equals(""))
                                teams.add(team);
                            // create parameter holder
                            templateParameters.put(wschool + temp,new HashMap());
                            // switch on year                            
                            if(temp.substring(0,4).equals(year)){ 
                                newTemplate.setGrade(temp.substring(4,6));
                            }
                            else              
                                newTemplate.setGrade(temp.substring(0,2));

                            newTemplate.setSchool(wschool);
                            newTemplate.setCardType(myCardType);
                            // getPrintData looks templates up with this same school plus option
                            // name plus card type key, and the skillsrctemplate loop below matches
                            // templates by its prefix.
                            flexTemplates.put(wschool + temp + myCardType,newTemplate); 
                        }
                    }
                }
                // preferences
                try{
                    // Second pass over the same rows: each option is routed to the parameter map
                    // whose middle part equals the text before its recognised word, so
                    // "03Bsubtitle" at school "012" splits into "03B" and "subtitle" and lands in
                    // the "01203BcardType" map. School codes are taken as exactly three
                    // characters, and an option whose front matches no map is ignored.
                    rs2.beforeFirst();
                    while(rs2.next()){
                        String wschool = rs2.getString("woschool").trim();
                        HashMap currentParams = null;
                        String temp = rs2.getString("woparameter");  
                        int beginIndex = temp.indexOf(filterParameter(temp));
                        String tempFront = temp.substring(0,beginIndex);
                        String value = rs2.getString("wovalue");
                        if(temp.contains("doNotPrintBlank"))
                           miscLogFile.log(sa.getUserName(),"grSkillsRCGradePrintLogic","doNotPrintBlank: " + temp + "  value: " + value);
                        miscLogFile.log(sa.getUserName(),"grSkillsRCGradePrintLogic","woschool: " + wschool + "   Temp: " + temp);
                        String parameter="";
                        FlexCardJasperData currentTemplate = null;
                        // guarantee correct template for parameter                        
                        for(int i=0;i<templateParameters.keySet().size();i++){
                            String curKey=(String)templateParameters.keySet().toArray()[i];
                            if(curKey.substring(0,3).equals(wschool)){
                                int k = curKey.indexOf("cardType");
                                if(k==-1)
                                    continue;
                                String val = curKey.substring(3,k);
                                miscLogFile.log(sa.getUserName(),"grSkillsRCGradePrintLogic","temp " + temp + " val " + val + " tempFront " + tempFront);                                                                
                                if(tempFront.equals(val)){
                                    currentParams = (HashMap)templateParameters.get(wschool + val + "cardType");
                                    break;
                                }
                            }
                        }
                        
                        if(currentParams!=null){
                            parameter = temp;
                            miscLogFile.log(sa.getUserName(),"grSkillsRCGradePrintLogic","<Parameter> " + parameter + ":" + value);
                            parameter = filterParameter(parameter);
                            miscLogFile.log(sa.getUserName(),"grSkillsRCGradePrintLogic","<Filtered Parameter> " + parameter + ":" + value);

            //matching phase
                            if(!(parameter.contains("showS6") || parameter.contains("showS7"))){
                                if(parameter.contains("showComments")){
                                    currentParams.put(parameter,(value.equals("f") ? new Boolean(false) : new Boolean(true)));
                                }
                                else if(parameter.contains("showFinal")){
                                    currentParams.put(parameter,(value.equals("t") ? new Boolean(true) : new Boolean(false)));
                                }                                    
                                else if(parameter.contains("Bold")){
                                    currentParams.put(parameter,(value.equals("t") ? new Boolean(true) : new Boolean(false)));
                                }                                                    
                                else if(parameter.contains("Center")){
                                    currentParams.put(parameter,(value.equals("t") ? new Boolean(true) : new Boolean(false)));
                                }                                    
                                else if(parameter.contains("doNotPrintBlank")){
                                    currentParams.put(parameter,(value.equals("t") || value.equals("true") ? new Boolean(true) : new Boolean(false)));
                                }                                                                                                                       
                                else{
                                    value = StringUtil.scrub(value);
                                    currentParams.put(parameter,value);
                                }
                            }
                            else
                                 currentParams.put(parameter,(value.equals("t") ? new Boolean(false) : new Boolean(true)));
                        }
                    }
                } 
                catch(Exception e) {
                        e.printStackTrace();
                }
            } 

            // other preferences
            String sql="";
            // Cell settings for the year and district, for the selected schools plus "700" and the
            // selected grades, ordered so the rows of one template and section come together in
            // grid order.
            sql="select * from skillsrctemplate where year='" + sqlEsc(year) + "' and district='" + sqlEsc(district) + "' ";
            if(hasSchool)
                sql += " and (school in (" + school + ") " + " or school='700') ";
            if(hasGrade)
                sql += " and grade in (" + grade + ") ";
            sql += " order by school, grade,  team, sectiontype, gridx, gridy";
            ResultSet rs=dlink.executeQuery(sql);
            
            // Any row at all marks a template as found; the per-student check further down may set
            // it back to "no".
            if(rs.first()){
                // set template found flag
                param.put("templateFound","yes");

                rs.beforeFirst();
                String currSection="0";
                String showMP="";
                String showKey="Section" + currSection + "ShowMP";
                Boolean showC=false;
                while(rs.next()){
                    String section=StringUtil.scrub(rs.getString("sectiontype"));
                    String gridx=StringUtil.scrub(rs.getString("gridx"));
                    String gridy=StringUtil.scrub(rs.getString("gridy"));
                    String description=StringUtil.scrub(rs.getString("description"));
                    String cbdescription=StringUtil.scrub(rs.getString("descriptioncb"));
                    String shade=StringUtil.scrub(rs.getString("shade"));
                    // Cell keys read "s{section}x{gridx}y{gridy}", so section 3, gridx 2, gridy 0
                    // gives "s3x2y0"; the "s{section}x{x}" names getPrintData uses on non-two-page
                    // cards share this prefix.
                    String key="s" + section + "x" + gridx + "y" + gridy;
                    String keyF="s" + section + "x" + gridx + "final";
                    HashMap currentParams=new HashMap();                        
                    String team=StringUtil.scrub(rs.getString("team"));
                    String recGrade=rs.getString("grade");
                    String recSchool=rs.getString("school").trim();
                    // Four prefixes identify the template a row belongs to, with and without year
                    // and with and without team. A row with a team only accepts templates keyed
                    // with its team, and a row without a team only accepts those keyed without
                    // one.
                    String keyFront=recSchool + year + recGrade + team;
                    String identifier=recSchool + year + recGrade + team + "cardType";
                    String identifier1=recSchool + recGrade + team + "cardType";
                    String identifier2=recSchool + year + recGrade +  "cardType";
                    String identifier3=recSchool + recGrade +  "cardType";
                    
                    for(int k=0;k<flexTemplates.keySet().size();k++){
                        boolean use=false;
                        String curKey=(String)flexTemplates.keySet().toArray()[k];  
                        // The contains, length and substring tests together amount to a prefix
                        // test on the template key. A prefix match alone is not enough: the
                        // matching parameter map must hold at least three entries, otherwise that
                        // key is skipped.
                        if( (curKey.contains(identifier) && curKey.length() >= identifier.length() && identifier.equals(curKey.substring(0,identifier.length()))) ||
                            (curKey.contains(identifier1) && curKey.length() >= identifier1.length() && identifier1.equals(curKey.substring(0,identifier1.length()))) ||
                            (curKey.contains(identifier2) && curKey.length() >= identifier2.length() && identifier2.equals(curKey.substring(0,identifier2.length()))) ||
                            (curKey.contains(identifier3) && curKey.length() >= identifier3.length() && identifier3.equals(curKey.substring(0,identifier3.length()))) ){
                                 // found set template
                                FlexCardJasperData currTemplate = (FlexCardJasperData)flexTemplates.get(curKey);
                                 // determine which key applies to current record
                                 // identifier 0 = school : year : grade : team : cardType
                                if(!StringUtil.scrub(team).equals("") && (curKey.contains(identifier) && curKey.length() >= identifier.length() && identifier.equals(curKey.substring(0,identifier.length())))){
                                    HashMap x = (HashMap)templateParameters.get(identifier);
                                    if(!x.isEmpty() && x.size() >= 3){
                                        currTemplate.setParameters((HashMap)templateParameters.get(identifier));
                                        use=true;
                                    }
                                    else
                                       continue;
                                }
                                // identifier 1 = school : grade : team : cardType
                               else if(!StringUtil.scrub(team).equals("") && (curKey.contains(identifier1) && curKey.length() >= identifier1.length() && identifier1.equals(curKey.substring(0,identifier1.length())))){
                                    HashMap x = (HashMap)templateParameters.get(identifier1);
                                    if(!x.isEmpty() && x.size() >= 3){
                                        currTemplate.setParameters((HashMap)templateParameters.get(identifier1));
                                        use=true;
                                    }
                                    else
                                        continue;
                                }
                                // identifier 2 = school : year : grade : cardType
                                else if(StringUtil.scrub(team).equals("") && (curKey.contains(identifier2) && curKey.length() >= identifier2.length() && identifier2.equals(curKey.substring(0,identifier2.length())))){
                                    HashMap x = (HashMap)templateParameters.get(identifier2);
                                    if(!x.isEmpty() && x.size() >= 3){
                                        currTemplate.setParameters((HashMap)templateParameters.get(identifier2));
                                        use=true;
                                    }
                                    else
                                        continue;
                                }
                                // identifier 3 = school : grade : cardType
                                else if(StringUtil.scrub(team).equals("") && (curKey.contains(identifier3) && curKey.length() >= identifier3.length() && identifier3.equals(curKey.substring(0,identifier3.length())))){
                                    HashMap x = (HashMap)templateParameters.get(identifier3);
                                    if(!x.isEmpty() && x.size() >= 3){
                                        currTemplate.setParameters((HashMap)templateParameters.get(identifier3));
                                        use=true;
                                    }
                                    else
                                        continue;
                                }
                                if(use){ 
                                    currentParams=currTemplate.getParameters();

                                    // cbdescription holds comma-separated checkbox titles. On a
                                    // two-page card, sections 3 and 4 store five titles under y1
                                    // to y5 of this column, blank once tokens run out, so
                                    // "Rarely,Often" gives y1 "Rarely", y2 "Often" and y3 to y5
                                    // blank; other card types store five blanks. The cell's own
                                    // description is stored afterwards, so it wins when gridy is 1
                                    // to 5.
                                    PamsTokenizerUtil tokenizer=new PamsTokenizerUtil(cbdescription,",");

                                    // checkbox titles apply to the Two page only;
                                    // Alt page does not have checkbox section headers

                                    if(currTemplate.getCardType().equals("Two")){
                                        if(section.equals("3") || section.equals("4")){
                                            for(int i=1; i<6; i++){
                                                String cbTitle="";
                                                try{
                                                    cbTitle=tokenizer.nextToken();
                                                }
                                                catch (Exception e){}                                       

                                               String newKey="s" + section + "x" + gridx + "y" + i;               
                                               currentParams.put(newKey,cbTitle);
                                            }
                                        }
                                    }
                                    else if(currTemplate.getCardType().equals("Alt")){
                                        for(int i=1; i<6; i++){                                            
                                               String newKey="s" + section + "x" + gridx + "y" + i;               
                                               currentParams.put(newKey,"");
                                        }
                                    }
                                    else{
                                        for(int i=1; i<6; i++){                                            
                                               String newKey="s" + section + "x" + gridx + "y" + i;               
                                               currentParams.put(newKey,"");
                                        }
                                    }

                                    miscLogFile.log(sa.getUserName(),"grSkillsRCGradePrintLogic","Key: " + identifier + "  Key1: " + identifier1 + "  Key2: " + identifier2 + "  Key3: " + identifier3);
                                    if(!currSection.equals(section)){
                                        currSection = section;
                                    }

                                            // showMP starts from the string already stored for
                                            // this section, so each cell row of the section
                                            // appends its flags in query order.
                                            showMP="";
                                            showKey="Section" + section + "ShowMP";
                                            try{showMP=currentParams.get(showKey).toString();}catch(Exception e){}

                                    currentParams.put(key,description);
                                    currentParams.put(key + "shade",shade);

                                    // whether the section title should be bolded
                                    String Bold=StringUtil.scrub(rs.getString("bold"));
                                    // Only the exact value "t" sets bold or center; anything else,
                                    // null included, stores false.
                                    boolean bold=(Bold!=null && Bold.equals("t"));
                                    currentParams.put(key + "Bold", bold);

                                    // whether the text should be centered
                                    String Center=StringUtil.scrub(rs.getString("center"));
                                    boolean center=(Center!=null && Center.equals("t"));
                                    currentParams.put(key + "Center",center);

                                    String includeGP1=rs.getString("includeGP1");
                                    String includeGP2=rs.getString("includeGP2");
                                    String includeGP3=rs.getString("includeGP3");
                                    String includeGP4=rs.getString("includeGP4");
                                    String includeGP5=rs.getString("includeGP5");
                                    String includeGP6=rs.getString("includeGP6");
                                    String includeFinal=rs.getString("includeFinal");

                                    // Each include flag counts as on unless it is null or "f", so
                                    // a blank value is on. Four flags are always appended, GP5 and
                                    // GP6 only for schedule type "6", then the final flag:
                                    // includeGP1 to includeGP4 of "t", "t", "f" and null with
                                    // includeFinal "t" append "ttfft" for schedule type "9".
                                    showMP+=(includeGP1!=null && !includeGP1.equals("f") ? "t" : "f");
                                    showMP+=(includeGP2!=null && !includeGP2.equals("f") ? "t" : "f");
                                    showMP+=(includeGP3!=null && !includeGP3.equals("f") ? "t" : "f");
                                    showMP+=(includeGP4!=null && !includeGP4.equals("f") ? "t" : "f");
                                    // A grade missing from schedTypes gives null, the equals call
                                    // throws, and the catch leaves GP5 and GP6 out of the string.
                                    schedtype=(String)schedTypes.get(recGrade);
                                    try{
                                       if(schedtype.equals("6")){
                                           showMP+=(includeGP5!=null && !includeGP5.equals("f") ? "t" : "f");
                                           showMP+=(includeGP6!=null && !includeGP6.equals("f") ? "t" : "f");
                                       }
                                    }catch(Exception e){}
                                    showMP+=(includeFinal!=null && !includeFinal.equals("f") ? "t" : "f");

                                    // which grade periods should be shaded
                                    boolean shadeGP1=(includeGP1!=null && !includeGP1.equals("f"));
                                    boolean shadeGP2=(includeGP2!=null && !includeGP2.equals("f"));
                                    boolean shadeGP3=(includeGP3!=null && !includeGP3.equals("f"));
                                    boolean shadeGP4=(includeGP4!=null && !includeGP4.equals("f"));
                                    boolean shadeGP5=(includeGP5!=null && !includeGP5.equals("f"));
                                    boolean shadeGP6=(includeGP6!=null && !includeGP6.equals("f"));
                                    boolean shadeFinal=(includeFinal!=null && !includeFinal.equals("f"));

                                    // Shade flags use the same on-unless-null-or-"f" rule and are
                                    // stored for all six periods whatever the schedule type.
                                    // Section 6 keys use a single cell number, gridx plus gridy
                                    // times 13, so gridx 2, gridy 1 gives "s6x15gp1shade".
                                    for (int i=1; i<=6; i++){
                                         String shadeKey="";
                                         if (!section.equals("6"))
                                             shadeKey="s" + section + "x" + gridx + "gp" + i +  "shade";
                                         else{
                                             int cell=Integer.parseInt(gridx)+Integer.parseInt(gridy)*13;
                                             shadeKey="s" + section + "x" + cell + "gp" + i +  "shade";
                                             miscLogFile.log(sa.getUserName(),"grSkillsRCGradePrintLogic","shadeKey " + shadeKey + " gridx " + gridx + " gridy " + gridy);
                                         }

                                         switch(i){
                                             case 1:  currentParams.put(shadeKey,new Boolean(shadeGP1));
                                                        break;

                                             case 2: currentParams.put(shadeKey,new Boolean(shadeGP2));
                                                        break;

                                             case 3: currentParams.put(shadeKey,new Boolean(shadeGP3));
                                                        break;

                                             case 4: currentParams.put(shadeKey,new Boolean(shadeGP4));
                                                        break;

                                             case 5: currentParams.put(shadeKey,new Boolean(shadeGP5));
                                                        break;

                                             case 6: currentParams.put(shadeKey,new Boolean(shadeGP6));
                                                        break;
                                         }
                                     }
                                     // The final column's shade key follows the same scheme, for
                                     // example "s3x2finalshade"; the accumulated ShowMP string is
                                     // stored last.
                                     String shadeKey="";
                                     if (!section.equals("6"))
                                         shadeKey="s" + section + "x" + gridx + "finalshade";
                                     else{
                                         int cell=Integer.parseInt(gridx)+Integer.parseInt(gridy)*13;
                                         shadeKey="s" + section + "x" + cell + "finalshade";
                                         miscLogFile.log(sa.getUserName(),"grSkillsRCGradePrintLogic","shadeKey " + shadeKey + " gridx " + gridx + " gridy " + gridy);
                                     }
                                     currentParams.put(shadeKey,new Boolean(shadeFinal));
                                     currentParams.put(showKey,showMP);

                                }    
                            }
                    }   
                } 

                // Each ShowMP string is right-padded with "f" to a fixed length per section: 67
                // for section 0, 42 for 1, 36 for 2, 234 for 6, and for 3, 4 and 5 either 245 on
                // Alt cards or 156, 192 and 156 otherwise. A section 1 string "ttfft" becomes 42
                // characters. An error on one entry is printed and the rest continue.
                for (Iterator tempIt = templateParameters.keySet().iterator(); tempIt.hasNext();){
                    try{     
                        String key = (String)tempIt.next();
                        HashMap currentMap = (HashMap)templateParameters.get(key);                                 
                        // The card type comes from the map's own "cardType" entry, filled from the
                        // option whose name ends in "cardType"; anything but "Alt" gets the
                        // non-Alt lengths.
                        String CMCardType = StringUtil.scrub((String)currentMap.get("cardType"));
                        for (Iterator it = currentMap.keySet().iterator(); it.hasNext();){
                            try{   
                                String itKey=(String)it.next();
                                if(itKey.contains("ShowMP")){
                                    String mapVal=(String)currentMap.get(itKey);
                                    int secIndex=itKey.indexOf("ShowMP");
                                    // The section is the single character just before "ShowMP", so
                                    // "Section4ShowMP" gives "4".
                                    String section=itKey.substring(secIndex-1,secIndex);
                                    
                                    // padding for GP checkbox placement
                                    if(section.equals("0"))
                                        mapVal=StringUtil.rPad(mapVal,67,"f".charAt(0));
                                    if(section.equals("1"))
                                        mapVal=StringUtil.rPad(mapVal,42,"f".charAt(0));	
                                    if(section.equals("2"))
                                        mapVal=StringUtil.rPad(mapVal,36,"f".charAt(0));   
                                    
                                    if(CMCardType.equals("Alt")){
                                        if(section.equals("3"))
                                            mapVal=StringUtil.rPad(mapVal,245,"f".charAt(0));	
                                        if(section.equals("4"))
                                            mapVal=StringUtil.rPad(mapVal,245,"f".charAt(0));	
                                        if(section.equals("5"))
                                            mapVal=StringUtil.rPad(mapVal,245,"f".charAt(0));	                                                                            
                                    }
                                    else{                                    
                                        if(section.equals("3"))
                                            mapVal=StringUtil.rPad(mapVal,156,"f".charAt(0));	
                                        if(section.equals("4"))
                                            mapVal=StringUtil.rPad(mapVal,192,"f".charAt(0));	
                                        if(section.equals("5"))
                                            mapVal=StringUtil.rPad(mapVal,156,"f".charAt(0));	                                        
                                    }
                                    if(section.equals("6"))
                                        mapVal=StringUtil.rPad(mapVal,234,"f".charAt(0));                                    

                                    currentMap.put(itKey,mapVal);
                                }      
                            }
                            catch(Exception e){ e.printStackTrace();}
                        }
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }                        
                               
                // Only set when skillsrctemplate rows exist; otherwise "allParams" keeps whatever
                // the caller had stored.
                param.put("allParams",flexTemplates);
            }  
            else{
               // no template found for schools/grades checked
               param.put("templateFound","no");
               // The message names the district, year and school list checked, alongside
               // "templateFound" set to "no".
               param.put("msg"," at District = " + district + " for  School Year = " + year + " for School(s) = " + school);
            }

            try{
                rs.close();
                rs=null;
            }
            catch(Exception e){rs=null;}   
                        
            PamsData stuSchool=new PamsData();

            try{
                stuSchool = (PamsData) param.get("stuSchool");
            } catch (Exception e) {  }
            
            // cardType is overwritten for each student below, so this initial value matters only
            // when stuSchool is empty.
            String cardType=StringUtil.scrub((String)param.get("cardType"));
            String Pgrade="";
            String Pschool="";

            // ctHM is the caller's "cardTypes" map; without it the first lookup throws and the
            // outer catch ends the student check.
            HashMap ctHM=(HashMap) param.get("cardTypes");
            stuSchool.beforeFirst();
            while (stuSchool.next()) {  
                String aschool=StringUtil.scrub(stuSchool.getString("school"));
                String agrade=stuSchool.getString("grade");
                String team=StringUtil.scrub(stuSchool.getString("stteam"));
                // The same eight-key search and three-parameter check as getPrintData, with the
                // team taken from the student's "stteam" field; here no match clears cardType and
                // templateValue instead of defaulting to "Two", which leaves the student to the
                // fallback walk.
                String templateValue= aschool + year + agrade + team + "cardType";
                String templateSrch = aschool + year + agrade + team + "cardType";
                String templateSrch1=aschool + year + agrade +  "cardType";
                String templateSrch2=aschool + agrade + team + "cardType";
                String templateSrch3=aschool + agrade +  "cardType";
                String templateSrch4="700" + year + agrade + team + "cardType";
                String templateSrch5="700" + year + agrade +  "cardType";
                String templateSrch6="700" + agrade + team + "cardType";
                String templateSrch7="700" + agrade +  "cardType";

                /**
                 * Choose the first key found, from the most specific to the least specific,
                 * and use its ctHM value as cardType.
                 * If no card type is found, cardType is cleared and the error msg is issued below.
                */
                if(ctHM.containsKey(templateSrch)){
                    cardType=(String)ctHM.get(templateSrch);
                    templateValue= aschool + year + agrade + team + "cardType";
                }
                else if(ctHM.containsKey(templateSrch1)){
                        cardType=(String)ctHM.get(templateSrch1);
                        templateValue= aschool + year + agrade +  "cardType";
                }
                else if(ctHM.containsKey(templateSrch2)){
                        cardType=(String)ctHM.get(templateSrch2);
                        templateValue= aschool + agrade + team + "cardType";
                }
                else if(ctHM.containsKey(templateSrch3)){
                        cardType=(String)ctHM.get(templateSrch3);
                        templateValue= aschool + agrade +  "cardType";
                }
                else if(ctHM.containsKey(templateSrch4)){
                        cardType=(String)ctHM.get(templateSrch4);
                        templateValue="700" + year + agrade + team + "cardType";
                }
                else if(ctHM.containsKey(templateSrch5)){
                        cardType=(String)ctHM.get(templateSrch5);
                        templateValue="700" + year + agrade +  "cardType";
                }
                else if(ctHM.containsKey(templateSrch6)){
                        cardType=(String)ctHM.get(templateSrch6);
                        templateValue="700" + agrade + team + "cardType";
                }
                else if(ctHM.containsKey(templateSrch7)){
                        cardType=(String)ctHM.get(templateSrch7);
                        templateValue="700" + agrade +  "cardType";
                }
                else {
                        cardType="";
                        templateValue= "";
                }

                param.put("cardType",cardType);

                // check flex template to see if it exists                        
                FlexCardJasperData templateContainer=null;
                Integer paramx=0;
                try{
                    templateContainer=(FlexCardJasperData)flexTemplates.get(templateValue + cardType);
                    if(templateContainer != null) paramx=templateContainer.getParameters().size();
                    if(templateContainer==null || paramx.intValue() < 3){
                        if(ctHM.containsKey(templateSrch1))
                            cardType=(String)ctHM.get(templateSrch1);
                        templateContainer=(FlexCardJasperData)flexTemplates.get(templateSrch1 + cardType);
                        if(templateContainer != null) paramx=templateContainer.getParameters().size();
                        if(templateContainer==null || paramx.intValue() < 3){
                            if(ctHM.containsKey(templateSrch2))
                                cardType=(String)ctHM.get(templateSrch2);
                            templateContainer=(FlexCardJasperData)flexTemplates.get(templateSrch2 + cardType);
                            if(templateContainer != null) paramx=templateContainer.getParameters().size();
                            if(templateContainer == null || paramx.intValue() < 3){
                                if(ctHM.containsKey(templateSrch3))                                        
                                    cardType=(String)ctHM.get(templateSrch3);
                                templateContainer=(FlexCardJasperData)flexTemplates.get(templateSrch3 + cardType);
                                if(templateContainer != null) paramx=templateContainer.getParameters().size();
                                if(templateContainer == null || paramx.intValue() < 3){                                                                                    
                                    if(ctHM.containsKey(templateSrch4))
                                        cardType=(String)ctHM.get(templateSrch4);
                                    templateContainer=(FlexCardJasperData)flexTemplates.get(templateSrch4 + cardType);
                                    if(templateContainer != null) paramx=templateContainer.getParameters().size();
                                    if(templateContainer == null || paramx.intValue() < 3){
                                        if(ctHM.containsKey(templateSrch5))                                        
                                            cardType=(String)ctHM.get(templateSrch5);
                                        templateContainer=(FlexCardJasperData)flexTemplates.get(templateSrch5 + cardType);
                                        if(templateContainer != null) paramx=templateContainer.getParameters().size();
                                        if(templateContainer == null || paramx.intValue() < 3){
                                            if(ctHM.containsKey(templateSrch6))                                        
                                                cardType=(String)ctHM.get(templateSrch6);
                                            templateContainer=(FlexCardJasperData)flexTemplates.get(templateSrch6 + cardType);
                                            if(templateContainer != null) paramx=templateContainer.getParameters().size();
                                            if(templateContainer == null || paramx.intValue() < 3){
                                                if(ctHM.containsKey(templateSrch7))                                        
                                                    cardType=(String)ctHM.get(templateSrch7);
                                                templateContainer=(FlexCardJasperData)flexTemplates.get(templateSrch7 + cardType);
                                                if(templateContainer != null) paramx=templateContainer.getParameters().size();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } 
                    param.put("cardType",cardType); 
                }
                catch(Exception e){}   

                // While no earlier student has reached the end of this loop, a student without a
                // usable template is reported and skipped. A repeat of the school and grade just
                // reported is skipped without adding to gradel; only consecutive repeats are
                // caught, since Pschool and Pgrade hold the last pair only.
                if(!TemplateFound && ( templateContainer==null || paramx.intValue() < 3) ){
                    // report the school and grade without a template

                    if(Pschool.equals(aschool) && Pgrade.equals(agrade))
                        continue;
                    // gradel grows into a list such as " School 012 and Grade 03 ,  School 012 and
                    // Grade 04 ", while "msg" is replaced each time, keeping the last district,
                    // year and team text.
                    Pschool=aschool;
                    Pgrade=agrade;
                    if(gradel.equals("")){
                        gradel+=" School " + aschool + " and Grade " + agrade + " ";
                    }else
                        gradel+=",  School " + aschool + " and Grade " + agrade + " ";

                    param.put("gradel",gradel);
                    param.put("templateFound","no");
                    String templatemsg="";
                    if(!team.equals("")){
                        templatemsg= " for District = " + district + " and School Year = " + year + 
                        " and Team " + team;
                    }else
                        templatemsg= " for District = " + district + " and School Year = " + year;

                    param.put("msg",templatemsg);
                    continue;
                }
                else if( (templateContainer==null || paramx.intValue() < 3) && (!Pschool.equals(aschool) || !Pgrade.equals(agrade)) ){                    
                        // Once TemplateFound is set, a student missing a template is still listed
                        // in gradel and "msg" but does not skip the rest of the loop, and
                        // "templateFound" is set back to "yes" below.
                        Pschool=aschool;
                        Pgrade=agrade;
                        if(gradel.equals("")){
                            gradel+=" School " + aschool + " and Grade " + agrade + " ";
                        }else
                            gradel+=",  School " + aschool + " and Grade " + agrade + " ";

                        param.put("gradel",gradel);
                        param.put("templateFound","no");
                        String templatemsg="";
                        if(!team.equals("")){
                            templatemsg= " for District = " + district + " and School Year = " + year + 
                            " and Team " + team;
                        }else
                            templatemsg= " for District = " + district + " and School Year = " + year;

                        param.put("msg",templatemsg);
                }
                TemplateFound=true;
                param.put("templateFound","yes");
            } 

        }
        catch(Exception e){
                e.printStackTrace();
        }
        // The final answer is "yes" whenever any student reached the end of the loop, whatever
        // later students set.
        if(TemplateFound)
            param.put("templateFound","yes");
        
        try{
            param.remove("dlink");
        }
        catch(Exception e){}
        return param;
    }
    
    /**
     * Returns the suffix of value starting at the first word of the fixed list that occurs
     * anywhere in it, searching in list order rather than text order, or blank when none occurs.
     * "03BshowComments" gives "showComments"; "03BSection1Bold" gives "Section1Bold" because
     * "Section" is tried before "Bold".
     */
    private String filterParameter(String value){
        String filteredValue = "";
        String[] possibleParams = new String[11];
        possibleParams[0] = "Section";
        possibleParams[1] = "subtitle";
        possibleParams[2] = "legend";
        possibleParams[3] = "Allowed";
        possibleParams[4] = "report";
        possibleParams[5] = "cardType";
        possibleParams[6] = "show";
        possibleParams[7] = "pScale";
        possibleParams[8] = "Bold";
        possibleParams[9] = "Center";
        possibleParams[10] = "doNotPrintBlank";
        
        // A null value throws for every word; each failure is printed and blank is returned.
        for(int i=0;i<possibleParams.length;i++){
            try{
                if(value.contains(possibleParams[i])){
                    int beginIndex = value.indexOf(possibleParams[i]);
                    if(beginIndex > -1)
                        filteredValue = value.substring(beginIndex);
                    if(beginIndex > -1)
                        break;
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        
        return filteredValue;
    }
    
    /**
     * Maps grade codes to the swgpschedtype of the district's type "03" switches rows for the year
     * and the selected schools. A district switch chooses how grades are read: a comma list in
     * swgrades, or a numeric range from swgpgdfrom to swgpgdthru. Rows are applied in query order,
     * so when two schools give the same grade different types the later row wins.
     */
    public static HashMap getSchedType(PCLDataLink dlink, HashMap parameters, secAdd sa){
        try{
            parameters.remove("dlink");
        }catch (Exception e){}
        HashMap schedTypes=new HashMap();
        String blank="";
        String quotedEmpty="''";
        String district="";
        String school="";
        String grade="";
        Boolean hasSchool=false;
        Boolean hasGrade=false;

        try{
            school=StringUtil.formatCSV(StringUtil.scrub(parameters.get("school").toString()));
        }
        catch(Exception e){
            school="";
        }

        if(StringUtil.scrub(parameters.get("school").toString()).equals("")){
            school=StringUtil.formatCSV(StringUtil.scrub(sa.getSchool()));
        }

        try{
            district=parameters.get("district").toString(); 
        }
        catch(Exception e){district="";}   

        if (StringUtil.scrub(district).equals("")) {
           district = sa.getDistrict();
        }


        String year=""; 

        // A missing year is left blank and then matches only switches rows with a blank year.
        try{
           year=parameters.get("year").toString();
        }
        catch(Exception e){year="";}

        try{
            grade=StringUtil.scrub(parameters.get("grade").toString());
        }
        catch(Exception e){grade="";}

        boolean newgradelevel=false;
        ResultSet rsGradeSW=null;
        // synewgradelevel counts as set only for "t" or "true"; a missing row or a failed query
        // keeps range mode.
        String gsSql="select wovalue from weboptions where wodistrict = '" + sqlEsc(district) + "' and wologin = 'System' and woparameter = 'synewgradelevel'";


        try {
                rsGradeSW = dlink.executeQuery(gsSql);

                if(rsGradeSW.first()) {
                    String newSW = rsGradeSW.getString("wovalue");
                    newgradelevel=(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(newSW).equals("t") || com.belbetec.PamsDataTypes.Util.StringUtil.scrub(newSW).equals("true") ? new Boolean(true):new Boolean(false));
                }
             } catch(Exception e)
             {
                 e.printStackTrace();
             }


        hasSchool = (!school.equals(null) && !school.equals(blank) && 
                    !school.equals(quotedEmpty) && !school.equals("''")); 
        hasGrade = (!grade.equals(null) && !grade.equals(blank) && 
                    !grade.equals(quotedEmpty) && !grade.equals("''"));
        
        
        String sql="";
        // The school filter, when present, comes first and ends with "and", so the district clause
        // follows it either way.
        sql="select swgpschedtype, swgpgdfrom, swgpgdthru, swgrades from switches where ";
        if(hasSchool)
            sql+="swschool in (" + school + ") and ";
        sql+=" swdistrict = '" + sqlEsc(district) + "' and swyear = '" + sqlEsc(year) + "' and swrectype = '03'";
        
        ResultSet rs=null;
        
        try{
            rs=dlink.executeQuery(sql);

            if(rs.first()){
                Vector headerV = new Vector(1, 1);
                for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                    String col = rs.getMetaData().getColumnName(a);
                    col = (col == null ? "" : col.trim());
                    headerV.addElement(col);
                }

                rs.beforeFirst();
                int cols=rs.getMetaData().getColumnCount();
                while(rs.next()){
                    String schedType=StringUtil.scrub(rs.getString("swgpschedtype"));
                    // List mode: every non-empty comma item becomes a key as written, so
                    // "01,02,,05" gives keys 01, 02 and 05.
                    if(newgradelevel){
                      String graderange=StringUtil.scrub(rs.getString("swgrades"));
                      String[] gr=graderange.split(",");
                      for(int i=0;i<gr.length;i++){
                        if(gr[i].equals("") || gr[i].isEmpty() || gr[i].length()<=0)
                          continue;
                        schedTypes.put(gr[i],schedType);
                      }
                   }
                   else{
                    // Range mode: each grade from start through end is stored padded to two
                    // digits, so "1" to "3" gives 01, 02 and 03. When start and end are the same
                    // text that text is stored too, so "3" to "3" gives both "3" and "03". A
                    // non-numeric bound is logged and the row adds nothing.
                    try{
                      String grdFrom=rs.getString("swgpgdfrom");
                      int grdFromInt=Integer.parseInt(grdFrom);
                      String grdThru=rs.getString("swgpgdthru");
                      int grdThruInt=Integer.parseInt(grdThru);
                      if(grdFrom.equals(grdThru))
                        schedTypes.put(grdFrom,schedType);
                      for(int i=grdFromInt;i<=grdThruInt;i++)
                         schedTypes.put(padGrade(i),schedType);
                    }
                    catch(Exception eg){
                       miscLogFile.log(sa.getUserName(),"grSkillsRCGradePrintLogic","grSkillsRCGradePrintLogic-getSchedType-error processing grade ranges in switches record. " + 
                                       eg.getMessage() + " " + eg.getCause());
                       eg.printStackTrace();
                    }
                   }
                }
            }
            try{
                rs.close();
                rs=null;
            }
            catch(Exception e){rs=null;}
        }
        catch(Exception e){e.printStackTrace();}
        return schedTypes;

    }

    /**
     * Doubles single quotes so a quote in the value stays inside its SQL literal: a'b becomes
     * a''b. Null is returned unchanged and prints as null in the query.
     */
    private static String sqlEsc(String s){
      return s==null ? s : s.replace("'", "''");
    }

    /**
     * Left-pads with one zero only when the number has a single character: 3 gives "03", 12 stays
     * "12".
     */
    private static String padGrade(int gradelvl){
      String grd=""+gradelvl;
      if(grd.length()<2)
         grd="0"+grd;
      return grd;
   }

    /**
     * Returns a PamsData with header "data" and "prefs" and one row: a student table and a map of
     * the stored template-editor options. Students enrolled on the as-of date are listed by
     * school, grade, homeroom, team and name; when programs are selected only those in a listed
     * program appear, with their program codes in an extra column.
     */
    public PamsData getTableData(PCLDataLink dlink,secAdd sa, HashMap param){
        try{
            param.remove("dlink");
        }
        catch(Exception e){}
     PamsData pd=new PamsData();
     PamsData pTable=new PamsData();
     String blank="";
     String year="";
     String district="";
     String school="";
     String grade="";
     String grade0="";
     String quotedEmpty="''";
     java.util.Date asOfDate=null;
     isInCodeStore inPrograms=null;
     String progCodes="";
     String programList="";
     // hasSchool and hasGrade keep school and grade out of the query
     // when they are not selected.
     Boolean hasSchool=false;
     Boolean hasGrade=false;


     try{
        // A non-String entry becomes the quoted empty string, which, like a blank list, turns the
        // program filter and column off.
        programList=StringUtil.formatCSV(StringUtil.scrub((String)param.get("programs")));
     }
     catch(Exception e){
         programList=quotedEmpty;
     }
    
    // Schedule types come from the raw param entries, before the school and district fallbacks
    // below are worked out.
    HashMap schedTypes = getSchedType(new PCLDataLink(dlink.getConnection()),param,sa);
   
    Vector mainHeader=new Vector();
    mainHeader.add("data");
    mainHeader.add("prefs");
    pd.set_HEADER(mainHeader);
    Vector header=new Vector();
    header.add("name");
    header.add("stsidno");
    header.add("sthomeroom");
    header.add("grade");
    header.add("school");
    header.add("stteam");
    header.add("schType");
    // The programs column exists only with a program filter, and rows add their codes under the
    // same test, so header and row widths agree.
    if(!StringUtil.scrub(programList).equals(blank) && !programList.equals(quotedEmpty))
        header.add("programs");
    pTable.set_HEADER(header);

    try{
        try{
            year=(String)param.get("year");
        }
        catch(Exception e){ year=sa.getCurrentYear();}


        try{district=(String)param.get("district");}
        catch(Exception e){district=sa.getDistrict();}   
       if(StringUtil.scrub(district).equals(""))
           district=sa.getDistrict();

        try{
           school=StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));

        }
        catch(Exception e){
          school=StringUtil.formatCSV(StringUtil.scrub(sa.getSchool()));
        }

        // A blank or quoted-empty school selection falls back to sa's school.
        if(StringUtil.scrub((String)param.get("school")).equals("") ||
           StringUtil.scrub((String)param.get("school")).equals("''"))
        school=StringUtil.formatCSV(StringUtil.scrub(sa.getSchool()));

        hasSchool = (!school.equals(null) && !school.equals(blank) && 
                    !school.equals(quotedEmpty) && !school.equals("''")); 

        try{
           grade=StringUtil.formatCSV(StringUtil.scrub((String)param.get("grade")));

        }
        catch(Exception e){}
        hasGrade = (!grade.equals(null) && !grade.equals(blank) && 
                    !grade.equals(quotedEmpty) && !grade.equals("''")); 

        try{grade0=StringUtil.scrub((String)param.get("grade"));}
        catch(Exception e){}
        
        try{
            asOfDate=(java.util.Date)param.get("asofdate");
        }
        catch(Exception e){asOfDate=new java.util.Date();}
        if(asOfDate==null) asOfDate=new java.util.Date();

       ResultSet rs=null;
       SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

       // Same enrolment test as in getPrintData; the ordering sets the listed order of the table.
       String sql="select stdistrict,stschool,stgrade,stlname,stfname,stsidno,sthomeroom,"
                    + " stteam from stu0001 where "
                    + " styear='" + sqlEsc(year) + "' and stdistrict='" + sqlEsc(district) + "' ";
       if(hasSchool)
            sql+="and stschool in (" + school + ") ";
       if(hasGrade)
            sql+="and stgrade in (" + grade + ") ";
        sql+="and (stldate is null or stldate > '" 
            + sdf.format(asOfDate) + "') and (stedate is null or stedate <='" + sdf.format(asOfDate) + "')";
        sql+=" order by stschool,stgrade,sthomeroom,stteam,stlname,stfname";
       
       miscLogFile.log(sa.getUserName(),"grSkillsRCGradePrintLogic","grSkillsRCGradePrintLogic-getTableData-<grSkillsRC> " + sql);
       rs=null;
       rs=dlink.executeQuery(sql);
       // isInCodeStore takes the sidno list as an input parameter,
       // so we don't have to loop through all the students in school.
       String sidnoList="";
       boolean use=true;
       // With a program filter, all sidnos from the query are gathered into one comma list and the
       // trailing comma dropped, so one isInCodeStore lookup covers the whole result.
       if(!StringUtil.scrub(programList).equals(blank)  && !programList.equals(quotedEmpty)){
           rs.beforeFirst();
           while(rs.next()){
                String sidno=StringUtil.scrub(rs.getString("stsidno"));
                sidnoList+=sidno + ",";
           }
           if(sidnoList.length() >= 0)
              sidnoList=sidnoList.substring(0,sidnoList.length()-1);
           inPrograms=new isInCodeStore(asOfDate, dlink.getConnection(),district, "PROGRAMS",programList,sidnoList);

       }       
       if(rs.first()){
            rs.beforeFirst();
            while(rs.next()){
                use=true;
                if(!StringUtil.scrub(programList).equals(blank)  && !programList.equals(quotedEmpty)){
                    // Students in no listed program are left out.
                    if(!inPrograms.isInCodeStore(StringUtil.scrub(rs.getString("stsidno")))){
                       use=false;
                    }
                }
                if(use){
                    Vector rowV=new Vector();
                    String name=StringUtil.scrub(rs.getString("stlname")) + "," + StringUtil.scrub(rs.getString("stfname"));
                    rowV.add(name);
                    rowV.add(StringUtil.scrub(rs.getString("stsidno")));
                    rowV.add(StringUtil.scrub(rs.getString("sthomeroom")));
                    rowV.add(rs.getString("stgrade"));
                    rowV.add(rs.getString("stschool"));
                    rowV.add(StringUtil.scrub(rs.getString("stteam")));
                    // The schedule type column is looked up by the raw grade code; a grade without
                    // a switches entry gets null.
                    rowV.add((String)schedTypes.get(rs.getString("stgrade")));
                    // add program codes when programList is not blank
                    if(!StringUtil.scrub(programList).equals("") && !programList.equals(quotedEmpty)){
                        if(inPrograms.isInCodeStore(StringUtil.scrub(rs.getString("stsidno")))){
                            progCodes=inPrograms.getCodes(StringUtil.scrub(rs.getString("stsidno")));
                            rowV.add(StringUtil.scrub(progCodes));
                        }
                        else
                            rowV.add("");
                    }
                    pTable.addRow(rowV);
                }
            }
       }
    }catch(Exception e){}

     String prefsSQL="";
     String prefsSQL700="";
     HashMap pPrefs=new HashMap();

     // Options for the selected schools and "700", with the same grade filter as getTemplateParam;
     // if none match, a second query for school "700" alone is tried.
     prefsSQL="SELECT * FROM weboptions WHERE wologin='default' AND woapplication='grSkillsTemplateEditor' and wodistrict='" + sqlEsc(district) + "' ";
     if(hasSchool)
        prefsSQL += " and woschool in (" + school + ",'700') ";
     if(hasGrade)
        prefsSQL += " and (((substring(woparameter from 1 for 4) = '" + sqlEsc(year) + "' "
            + "and substring(woparameter from 5 for 2) in (" + grade + ")) or "
            + "(substring(woparameter from 1 for 4) != '" + sqlEsc(year) + "' and "
            + "substring(woparameter from 5 for 2) not in (" + grade + ") and "
            + "substring(woparameter from 1 for 2) in (" + grade + "))) or woparameter in "
            + "('grade','school','team','doNotPrintBlank'))";
            
     prefsSQL += " order by woschool";
     
     // if columns are not found in prefs table..must be 700 default
     prefsSQL700="SELECT * FROM weboptions WHERE wologin='default' AND woapplication='grSkillsTemplateEditor' and wodistrict='" + sqlEsc(district) + "' and woschool='700'";
     if(hasGrade)
        prefsSQL700 += " and (((substring(woparameter from 1 for 4) = '" + sqlEsc(year) + "' "
            + "and substring(woparameter from 5 for 2) in (" + grade + ")) or "
            + "(substring(woparameter from 1 for 4) != '" + sqlEsc(year) + "' and "
            + "substring(woparameter from 5 for 2) not in (" + grade + ") and "
            + "substring(woparameter from 1 for 2) in (" + grade + "))) or woparameter in "
            + "('grade','school','team','doNotPrintBlank'))";
     prefsSQL700 += " order by woschool";

     String cardtype="";

    try{
        ResultSet rs=dlink.executeQuery(prefsSQL); 

        if(rs.first()){
            rs.beforeFirst();
            pPrefs = rs2hm(rs);    

        }
        else{
            rs=dlink.executeQuery(prefsSQL700); 
            if(rs.first()){
                rs.beforeFirst();
                pPrefs = rs2hm(rs);  
            }
        }
    }
    catch(Exception e){e.printStackTrace();}
    try{
     pPrefs.remove("dlink");
    }
    catch(Exception e){}
    Vector myRow=new Vector();
    myRow.add(pTable);
    myRow.add(pPrefs);
    try{
        pd.addRow(myRow);
    }
    catch(Exception e){e.printStackTrace();}

    return pd;
    }
    
    /**
     * Builds a map keyed by school plus option name, for example "01203BcardType", with scrubbed
     * values. Card type options with blank values are left out, and a repeated key keeps the last
     * row read.
     */
    private HashMap rs2hm(ResultSet rs){
            HashMap myMap = new HashMap(); 
            try{
            rs.beforeFirst();
                // get data from table, filter, and insert into hashmap
                        while(rs.next()){        
                            String key = rs.getString("woparameter");
                            String value = StringUtil.scrub(rs.getString("wovalue"));
                            String school= StringUtil.scrub(rs.getString("woschool"));                           
                            // do not put empty card type into key array
                            if(key.contains("cardType") && StringUtil.scrub(value).equals("")){
                                continue;
                            }
                            // put school number in key
                            myMap.put(school + key, value);                        
                        }         
            }        
            catch(Exception e){
                        e.printStackTrace();
            }
            return myMap;       
    }
}
