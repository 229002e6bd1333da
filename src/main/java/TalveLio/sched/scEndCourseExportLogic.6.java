package TalveLio.sched;
import TalveLio.misc.PCLAsciiCharacterTest;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

@SuppressWarnings({"unused"})
public class scEndCourseExportLogic {

    // Builds one row per student scheduled in this section for the given year, school, district
    // and optional grading-period list. The section's own values repeat on every row. Errors are
    // logged rather than thrown, so the result can hold fewer rows or only the header.
    public PamsData getSpecificSection(PCLDataLink dlink,String year, String district, String school,
                                PamsData section, isSped mySped, is504 my504, HashMap except, boolean useSisSchool,
                                isInCodeStore migranthomelessPG, isInCodeStore careerPG,
                                boolean tsdlformatBool, isInCodeStore inLunch, boolean exportAll7As700Bool,
                                String semlistS, boolean formatbdateBool, secAdd sa, boolean exportssnzeroBool){
        //  export all 7s as 700
        PamsData pd = new PamsData();
        // The row built in the loop adds exactly one value per header entry, 34 in all, in this
        // order. Adding, removing or moving a column needs the same change in both places.
        Vector header = new Vector();
        header.add("site");
        header.add("pefirstname");
        header.add("pemiddlename");
        header.add("pelastname");
        header.add("pegensuffix");
        header.add("coursecode");
        header.add("period");
        header.add("section");
        header.add("classtype");
        header.add("stfname");
        header.add("stmidname");
        header.add("stlname");
        header.add("stsuffix");
        header.add("ststateid");
        header.add("stbirthday");
        header.add("stgender");
        header.add("stgrade");
        header.add("stedclassification");
        header.add("stlep");
        header.add("stlunch");
        header.add("stmigrant");
        header.add("st504");
        header.add("stprimaryexcep");
        header.add("hispanic");
        header.add("indian");
        header.add("asian");
        header.add("black");
        header.add("pacific");
        header.add("white");
        header.add("homeless");
        header.add("careerdiploma");
        header.add("pessn");
        header.add("start");
        header.add("end");
        pd.set_HEADER(header);
        try{


            try{
                // A null semester list throws here and is caught. It throws again at the semlistS
                // check before the query, so the method then returns only the header.
                if(!semlistS.equals("")){
                    semlistS = StringUtil.scrub(semlistS);
                    // Only a single leading comma is removed. A list that is just "," is left as
                    // it is.
                    if(semlistS.startsWith(",") && semlistS.length()>1){
                        semlistS = semlistS.substring(1);
                    }
                    semlistS =  semlistS.replaceAll("`","'");
                    // formatCSV runs only when no quote is present. quoteList handles both shapes
                    // afterwards, because it strips one quote from each end of every item and
                    // re-quotes it.
                    if(!semlistS.contains("'")){
                        semlistS =  StringUtil.formatCSV(semlistS);
                    }
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }

            String sql = "select distinct stlname, stfname,stmidname,stsuffix,ststateid,stssn,";
            sql+="to_char(stbirthdate,'MM/DD/YYYY') as stbirthdate,";
            sql+=" stgender as stgender,stgrade as stgrade,stethnic,stsethnic,stschool,stsisschool ,stlunch,stsidno,stenglishprof,stschool,stdistrict ";
            sql+=" from stu0001,schedprd ";
            // Single quotes are doubled before each value goes into the SQL text. String.valueOf
            // turns a null argument into the text "null" rather than failing.
            sql+=" where scyear='"+String.valueOf(year).replace("'","''")+"'";
            sql+=" and styear=scyear ";
            sql+=" and scschool ='"+String.valueOf(school).replace("'","''") +"'";
            sql+=" and stsidno = scsidno and stdistrict=scdistrict ";
            // Students with a non-null stldate are left out of the export.
            sql+=" and stldate is null and scsec='"+String.valueOf(section.getString("resection")).replace("'","''")+"'";
            sql+=" and scdistrict='"+String.valueOf(district).replace("'","''")+"' ";
            sql+=" and stschool=scschool ";
            if(!semlistS.equals(""))
                sql+="and scgrdprd in ("+quoteList(semlistS)+") ";
            // Output rows keep this order by student last name, then first name.
            sql+=" order by stlname,stfname";
            ResultSet rs = dlink.executeQuery(sql);
            // first() tells an empty result apart from a non-empty one, and beforeFirst() rewinds
            // so the loop still starts at row one. Both calls need a scrollable result set, since
            // a forward-only one throws here.
            if(rs.first()){
                rs.beforeFirst();
                // A student is flagged when any of the comma-separated codes from
                // migranthomelessPG equals one of these entries. The same store feeds both the
                // migrant and the homeless column.
                String[] migrantcdsS = "21".split(",");
                String[] homelesscdsS = "48,49,50,51,52".split(",");
                while(rs.next()){
                    try{
                        Vector rowV = new Vector();
                        // This is the default site, section district followed by section school,
                        // used when neither flag changes it.
                        String site = fixQuotes(StringUtil.scrub(section.getString("redistrict")) + StringUtil.scrub(section.getString("reschool")));
                        // With this flag the site comes from the student's own district and
                        // school, not from the section. For example, district "12" with school
                        // "7040" gives "12700", and with school "4010" gives "124010".
                        if(exportAll7As700Bool){
                            String stuschoolS = StringUtil.scrub(rs.getString("stschool"));
                            String stdistrict  = fixQuotes(StringUtil.scrub(rs.getString("stdistrict")));
                            // A non-empty SIS school replaces the student school before the "7"
                            // test.
                            if(useSisSchool){
                                String sisSchool = fixQuotes(StringUtil.scrub(rs.getString("stsisschool")));
                                if(!sisSchool.equals("")){
                                    stuschoolS = sisSchool;
                                }
                            }
                            site = stdistrict;
                            if(stuschoolS.startsWith("7")){
                                site+="700";
                            }
                            else{
                                site+=stuschoolS;
                            }

                        }
                        else if(useSisSchool){
                            String sisSchool = fixQuotes(StringUtil.scrub(rs.getString("stsisschool")));
                            String redistrict = fixQuotes(StringUtil.scrub(section.getString("redistrict")));
                            String stdistrict  = fixQuotes(StringUtil.scrub(rs.getString("stdistrict")));
                            if(!sisSchool.equals("") && redistrict.equals(stdistrict)){
                                site = stdistrict + sisSchool;
                            }

                        }
                        rowV.add(site);

                        String pfnameS="";
                        String pmnameS="";
                        String plnameS="";
                        String psuffixS="";
                        try{
                            pfnameS= fixNames(StringUtil.scrub(section.getString("pefirstname")),"first");
                            pmnameS=fixNames(convertMiddle(StringUtil.scrub(section.getString("pemiddlename"))),"mid");
                            plnameS=fixNames(StringUtil.scrub(section.getString("pelastname")),"last");
                            psuffixS=fixNames(StringUtil.scrub(section.getString("pegensuffix")),"suffix");
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                        rowV.add(pfnameS);
                        rowV.add(pmnameS);
                        rowV.add(plnameS);
                        rowV.add(psuffixS);


                        rowV.add(numbersOnly(fixQuotes(StringUtil.scrub(section.getString("coursecode")))));
                        String periodS="";
                        try{
                            periodS = StringUtil.scrub(section.getString("reperiod"));
                            if(!periodS.equals("")){
                                // continue skips the whole student, so no row is added for this
                                // section, not just a blank period. A non-numeric period throws
                                // before this point and keeps its text, so numbersOnly later turns
                                // e.g. "A" into an empty column, not "01".
                                if(Integer.parseInt(periodS)>19 || Integer.parseInt(periodS)<1){
                                    // periods outside 1..19 are not exported
                                    continue;
                                }
                                // A one-digit period is padded, e.g. "3" becomes "03". Values
                                // outside 1..19 were skipped above.
                                if(periodS.length()<2){
                                    periodS="0"+periodS;
                                }
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                        // An empty period, or one that stays empty after the parse, is exported as
                        // "01".
                        if(periodS.equals(""))
                            periodS="01";

                        rowV.add(numbersOnly(fixQuotes(periodS)));

                        rowV.add(validClassCode(fixQuotes(StringUtil.scrub(section.getString("resection")))));
                        rowV.add(numbersOnly(fixQuotes(StringUtil.scrub(section.getString("coursetype")))));
                        pfnameS="";
                        pmnameS="";
                        plnameS="";
                        psuffixS="";
                        try{
                            pfnameS= fixNames(StringUtil.scrub(rs.getString("stfname")),"first");
                            pmnameS= fixNames(convertMiddle(StringUtil.scrub(rs.getString("stmidname"))),"mid");
                            plnameS=fixNames(StringUtil.scrub(rs.getString("stlname")),"last");
                            psuffixS=fixNames(StringUtil.scrub(rs.getString("stsuffix")),"suffix");
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                        rowV.add(pfnameS);
                        rowV.add(pmnameS);
                        rowV.add(plnameS);
                        rowV.add(psuffixS);

                        if(!exportssnzeroBool){
                            rowV.add(numbersOnly(fixQuotes(StringUtil.scrub(rs.getString("ststateid")))));
                        }
                        else{
                            // With this flag the SSN plus a trailing "0" replaces the state id.
                            // For example, "123456789" becomes "1234567890".
                            rowV.add(numbersOnly(fixQuotes(StringUtil.scrub(rs.getString("stssn"))+"0")));
                        }

                        String bdateS="";
                        try{
                            bdateS = StringUtil.scrub(rs.getString("stbirthdate"));
                            // The SQL formats the birth date as MM/DD/YYYY, so "03/07/2010"
                            // becomes "03072010" here.
                            if(tsdlformatBool && !bdateS.equals("")){
                                bdateS = bdateS.replaceAll("/","");
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                        // numbersOnly also drops the slashes, so this gives the same digits even
                        // when the tsdl format is off.
                        if(formatbdateBool){
                            rowV.add(numbersOnly(fixQuotes(bdateS)));
                        }
                        else{
                            rowV.add(fixQuotes(bdateS));
                        }

                        String genderS="";
                        try{
                            genderS=fixQuotes(StringUtil.scrub(rs.getString("stgender")));
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        genderS = genderS.toUpperCase();
                        // Every value other than "F", including empty or a failed read, is
                        // exported as "M".
                        if(!genderS.equals("F")){
                            genderS="M";
                        }
                        rowV.add(genderS);

                        String outgradeS = StringUtil.scrub(rs.getString("stgrade"));
                        try{
                            if(!outgradeS.equals("")){
                                // Grade -1 becomes "24" and grade 0 becomes "25", so "00" maps to
                                // "25" as well. Non-numeric grades pass through unchanged because
                                // the parse error is caught.
                                if(Integer.parseInt(outgradeS)==-1){
                                    outgradeS = "24";
                                }
                                else if(Integer.parseInt(outgradeS)==0){
                                    outgradeS = "25";
                                }
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        rowV.add(fixQuotes(outgradeS));


                        String is504S = "N";
                        try{
                            if(my504!=null){
                                is504S = StringUtil.scrub(my504.is504(StringUtil.scrub(rs.getString("stsidno"))) ? "Y" : "N");
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                        is504S = is504S.toUpperCase();
                        if(!is504S.equals("Y")) {
                            is504S= "N";
                        }

                        String primexceptS="";
                        try{
                            if(mySped != null){
                                primexceptS = chk_prim_excep(StringUtil.scrub(rs.getString("stsidno")), except, mySped);
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                        String educclassS="";
                        try{
                            // Primary exceptionality 27, 32, 33 or 34 gives "02", any other
                            // non-empty value gives "01", and none gives "00". A null mySped
                            // leaves primexceptS empty, so the result is "00".
                            if(primexceptS.equals("27") || primexceptS.equals("32") || primexceptS.equals("33")
                                    || primexceptS.equals("34") ){
                                educclassS="02";
                            }
                            else if(!primexceptS.equals("")){
                                educclassS="01";
                            }
                            else{
                                educclassS="00";
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }

                        if(educclassS.equals("")){
                            educclassS="00";
                        }

                        // The 504 flag is forced to "N" for classification "01". This works only
                        // because the 504 column is added later in the row.
                        if(educclassS.equals("01")){
                            is504S="N";
                        }
                        rowV.add(numbersOnly(fixQuotes(educclassS)));
               //edclassification
                        String lep="";
                        try{
                            lep = StringUtil.scrub(rs.getString("stenglishprof"));
                            // Only "02" is kept. Every other value, including empty or a read
                            // failure, becomes "01".
                            if(!lep.equals("02")){
                                lep = "01";
                            }
                        }
                        catch(Exception e){
                            lep= "01";
                        }
                        if(lep.equals("")){
                            lep="01";
                        }
                        rowV.add(numbersOnly(fixQuotes(lep)));

                        try{
                            // With no lunch store, or on any error, the column is "00". Each catch
                            // below likewise adds a fallback value so the column count stays at
                            // 34.
                            if(inLunch!=null){
                                String convlunchS = (fixQuotes(convertLunch(inLunch.getCode(StringUtil.scrub(rs.getString("stsidno"))))));
                                if(convlunchS.equals("")){
                                    convlunchS="00";
                                }
                                rowV.add(numbersOnly(convlunchS));
                            }
                            else{
                                rowV.add("00");
                            }
                        }
                        catch(Exception e){
                            rowV.add("00");
                        }
                       //lunch

                        try{
                            if(migranthomelessPG!=null && migranthomelessPG.isInCodeStore(StringUtil.scrub(rs.getString("stsidno")))){
                                String codesS = migranthomelessPG.getCodes(StringUtil.scrub(rs.getString("stsidno")));
                                String[] codes = codesS.split(",");
                                boolean ismigrantB=false;
                                // break leaves only the inner loop. Once a match sets the flag,
                                // later codes cannot clear it.
                                for(int h=0;h<codes.length;h++){
                                    String codeS = codes[h].trim();
                                    codeS = codeS==null?"":codeS.trim();
                                    if(!codeS.equals("")){
                                        for(int m=0;m<migrantcdsS.length;m++){
                                            if(migrantcdsS[m].trim().equals(codeS)){
                                                ismigrantB=true;
                                                break;
                                            }

                                        }
                                    }
                                }
                                if(ismigrantB){
                                    rowV.add("Y");
                                }
                                else{
                                    rowV.add("N");
                                }
                            }
                            else{
                                rowV.add("N");
                            }
                        }
                        catch(Exception e){
                            rowV.add("N");
                        }


                        //migrant
                        rowV.add(fixQuotes(is504S));
                        //504
                        rowV.add(numbersOnly(fixQuotes(primexceptS)));
                        //primary exception
                        // one flag per character for the six race columns
                        String race=translateRace(StringUtil.scrub(rs.getString("stethnic")),StringUtil.scrub(rs.getString("stsethnic")));
                        // substring throws if translateRace returns fewer than six characters,
                        // which drops the student's row.
                        rowV.add(fixQuotes(race.substring(0,1)));
                        rowV.add(fixQuotes(race.substring(1,2)));
                        rowV.add(fixQuotes(race.substring(2,3)));
                        rowV.add(fixQuotes(race.substring(3,4)));
                        rowV.add(fixQuotes(race.substring(4,5)));
                        rowV.add(fixQuotes(race.substring(5,6)));
                        try{
                            if(migranthomelessPG!=null && migranthomelessPG.isInCodeStore(StringUtil.scrub(rs.getString("stsidno")))){
                                String codesS = migranthomelessPG.getCodes(StringUtil.scrub(rs.getString("stsidno")));
                                String[] codes = codesS.split(",");
                                boolean ishomelessB=false;
                                for(int h=0;h<codes.length;h++){
                                    String codeS = codes[h].trim();
                                    codeS = codeS==null?"":codeS.trim();
                                    if(!codeS.equals("")){
                                        for(int m=0;m<homelesscdsS.length;m++){
                                            if(homelesscdsS[m].trim().equals(codeS)){
                                                ishomelessB=true;
                                                break;
                                            }

                                        }
                                    }
                                }
                                if(ishomelessB){
                                    rowV.add("Y");
                                }
                                else{
                                    rowV.add("N");
                                }
                            }
                            else{
                                rowV.add("N");
                            }
                        }
                        catch(Exception e){
                            rowV.add("N");
                        }
                        try{
                            if(careerPG!=null && careerPG.isInCodeStore(StringUtil.scrub(rs.getString("stsidno")))){
                                rowV.add("Y");
                            }
                            else{
                                rowV.add("N");
                            }
                        }
                        catch(Exception e){
                            rowV.add("N");
                        }
                        rowV.add(numbersOnly(fixQuotes(StringUtil.scrub(section.getString("pessn")))));
                        rowV.add(numbersOnly(fixQuotes(StringUtil.scrub(section.getString("start")))));
                        rowV.add(numbersOnly(fixQuotes(StringUtil.scrub(section.getString("end")))));
                        // A copy of the row is stored in the table.
                        pd.addRow((Vector) rowV.clone());
                        rowV = null;
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // Errors while closing the result set are ignored.
            try{rs.close();rs=null;}catch(Exception e){}
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return pd;
    }

    // Splits on commas, trims each item, strips one quote from each end, doubles any inner quote
    // and re-wraps it in quotes. For example, "F1, 'F2'" becomes "'F1','F2'", and "A,,B" becomes
    // "'A','','B'".
    private String quoteList(String listS){
        StringBuilder sb = new StringBuilder();
        for(String itemS : listS.split(",")){
            itemS = itemS.trim();
            if(itemS.startsWith("'")){
                itemS = itemS.substring(1);
            }
            if(itemS.endsWith("'")){
                itemS = itemS.substring(0, itemS.length()-1);
            }
            if(sb.length()>0){
                sb.append(",");
            }
            sb.append("'").append(itemS.replace("'","''")).append("'");
        }
        return sb.toString();
    }

    // Maps "LU1" to "01" and "LU2" to "02", and any other code to "00". A null code throws inside
    // the try, so it also returns "00".
    private String convertLunch(String lunch){

        String temp="00";
        try{
            if(lunch.equals("LU1")){
                temp="01";
            }
            else if(lunch.equals("LU2")){
                temp="02";
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return temp;
    }



    // A null name becomes "". Commas and digits are removed and backticks turn into quotes.
    // "first" and "last" get only this common cleanup.
    public String fixNames(String stringValS, String nametypeS){
        String newValS = stringValS;
        try{
            newValS = newValS==null?"":newValS.trim();
            if(!newValS.equals("")){
                newValS= newValS.replaceAll(",","");
                //drop digits
                try{
                    String newnameS="";
                    PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
                    for(int c=0;c<newValS.length();c++){
                        char nchar = newValS.charAt(c);
                        if(!testForNumValue(nchar,atest)){
                            newnameS+=String.valueOf(nchar);
                        }
                    }
                    newValS=newnameS;
                }
                catch(Exception e){
                    e.printStackTrace();
                }

                newValS = fixQuotes(newValS);
                // A middle name keeps only characters that pass the letter test.
                if(nametypeS.equals("mid")){
                    try{
                        String newnameS="";
                        PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
                        for(int c=0;c<newValS.length();c++){
                            char nchar = newValS.charAt(c);
                            if(testForLetterValue(nchar,atest)){
                                newnameS+=String.valueOf(nchar);
                            }
                        }
                        newValS=newnameS;
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                    if(newValS.contains(".")){
                        while(newValS.contains(".")){
                            int pdlocI=newValS.indexOf(".");
                            String p1S = newValS.substring(0,pdlocI);
                            String p2S="";
                            try{
                                p2S= newValS.substring(pdlocI+1);
                            }
                            catch(Exception e){}
                            newValS=p1S+p2S;
                        }
                    }
                }
                if(nametypeS.equals("suffix")){
                    // A suffix is kept, in its original case, only if it matches one of these
                    // case-insensitively. Otherwise it is blanked, so "Jr." becomes "" because of
                    // the period.
                    if(!newValS.toUpperCase().equals("JR")
                            && !newValS.toUpperCase().equals("SR")
                            && !newValS.toUpperCase().equals("I")
                            && !newValS.toUpperCase().equals("II")
                            && !newValS.toUpperCase().equals("III")
                            && !newValS.toUpperCase().equals("IV")
                            && !newValS.toUpperCase().equals("V")
                            && !newValS.toUpperCase().equals("VI")
                            && !newValS.toUpperCase().equals("VII")
                            && !newValS.toUpperCase().equals("VIII")
                            && !newValS.toUpperCase().equals("IX")
                            ){
                        newValS="";
                    }

                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return newValS;
    }



    // Removes commas, backticks and both quote kinds, then keeps only characters that pass the
    // letter-or-digit test. Null gives "".
    public String validClassCode(String stringValS){
        String newValS = stringValS;
        try{
            newValS = newValS==null?"":newValS.trim();
            if(!newValS.equals("")){
                newValS= newValS.replaceAll(",","");
                newValS= newValS.replaceAll("`","");
                newValS= newValS.replaceAll("'","");
                newValS= newValS.replaceAll("\"","");
                //keep only letters and digits
                try{
                    String newcodeS="";
                    PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
                    for(int c=0;c<newValS.length();c++){
                        char nchar = newValS.charAt(c);
                        if(testForNumLettersValue(nchar,atest)){
                            newcodeS+=String.valueOf(nchar);
                        }
                    }
                    newValS=newcodeS;
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return newValS;
    }

    // Null gives "". Otherwise only characters passing the digit test remain, so "03/07/2010"
    // becomes "03072010".
    private String numbersOnly(String stringValS){
        String newValS = stringValS;
        try{
            newValS = newValS==null?"":newValS.trim();
            if(!newValS.equals("")){
                //keep only digits
                try{
                    String newnumS="";
                    PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
                    for(int c=0;c<newValS.length();c++){
                        char nchar = newValS.charAt(c);
                        if(testForNumValue(nchar,atest)){
                            newnumS+=String.valueOf(nchar);
                        }
                    }
                    newValS=newnumS;
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return newValS;
    }

    // Returns false when atest is null or the test throws.
    private boolean testForNumValue(Character inchar,PCLAsciiCharacterTest atest){
        try{
            if(atest!=null && atest.testForAsciiValue(inchar,false,true,false)){
                return true;
            }
        }
        catch(Exception fixstr){
            fixstr.printStackTrace();
            System.out.println("exception fixstr is:  "+fixstr.toString());
        }
        return false;
    }

    private boolean testForLetterValue(Character inchar,PCLAsciiCharacterTest atest){
        try{
            if(atest!=null && atest.testForAsciiValue(inchar,false,false,true)){
                return true;
            }
        }
        catch(Exception fixstr){
            fixstr.printStackTrace();
            System.out.println("exception fixstr is:  "+fixstr.toString());
        }
        return false;
    }

    private boolean testForNumLettersValue(Character inchar,PCLAsciiCharacterTest atest){
        try{
            if(atest!=null && atest.testForAsciiValue(inchar,false,true,true)){
                return true;
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    // Trims the value, turns null into "", and replaces backticks with single quotes. Quotes are
    // not escaped here.
    public String fixQuotes(String stringValS){
        String newValS = stringValS;
        try{
            newValS = newValS==null?"":newValS.trim();
            if(!newValS.equals("")){
                newValS= newValS.replaceAll("`","'");
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return  newValS;
    }

    // Keeps only the first character. Null is returned unchanged because the error is caught, and
    // fixNames then turns it into "".
    private String convertMiddle(String middle){
        String temp = middle;
        try{
            if(temp.length()>1){
                temp = temp.substring(0,1);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return temp;
    }

    // Reorders "MM/DD/YYYY" to "YYYYMMDD", e.g. "03/07/2010" becomes "20100307". Any other length,
    // or null, gives "".
    private String convertDate(String myDate){
        String aDate="";
        try{
            if(myDate.length()==10){
                String year = myDate.substring(6);
                String month = myDate.substring(0,2);
                String day = myDate.substring(3,5);
                aDate = year+month+day;
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return aDate;
    }

}
