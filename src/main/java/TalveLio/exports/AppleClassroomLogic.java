/*
 * Builds a comma-delimited roster export. Each get...Data method runs one parameterised query for
 * a district and school year and turns the rows into a PamsData header plus row vectors;
 * writeOutFile then prints that header and those rows to a file. Filters are held in instance
 * fields that must be set before the getters run: setschoollist and setgradelist add NOT IN and IN
 * clauses through listPlaceholders, and setAddSiteidElem decides whether a trailing school-code
 * column goes on every header and row. Every query goes through runQuery, which binds all
 * collected parameters as strings, in order. Identifiers link the outputs: location_id is district
 * plus school code, course_id is built the same way for courses and classes, and class_id is
 * rebuilt identically for roster rows.
 */
package TalveLio.exports;

import TalveLio.misc.PCLAsciiCharacterTest;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Settings are plain strings that no method resets, so filters set once apply to every later
 * get...Data call on the same instance.
 */
public class AppleClassroomLogic
{
    private String yearS = "";
    /**
     * Placed between header names and between values in writeOutFile. Values are never quoted, so
     * separators inside data must be removed beforehand, which removeDelimiter does for commas.
     */
    private String delimiterS = ",";
    /**
     * Bound into every query and also prefixed to school codes when the location file's ids are
     * built.
     */
    private String district = "";
    /**
     * Comma-separated school codes to exclude; an empty string means no school filter. Items may
     * be wrapped in single quotes, which listPlaceholders strips.
     */
    private String schoollistS = "";
    /**
     * Comma-separated grades to keep; an empty string keeps every grade. Only the student and
     * staff queries use it.
     */
    private String gradeListS = "";
    /**
     * Tested with equals("true"), so only that exact lowercase text turns on the site column;
     * "TRUE" or "yes" leave it off.
     */
    private String addsiteIdelemS = "false";
    /**
     * Header text for the optional last column, which repeats the bare school code of each row.
     */
    private String siteidHeaderS = "SiteID";
    private String statusHeaderS = "Status";


    /**
     * Stores the district and year; the link is not kept, so each data method receives its own.
     */
    public AppleClassroomLogic(PCLDataLink dlink, String schoolYearS,
                               String district)
    {
        try
        {
          // Prints which build of this logic is running, using getVersion.
          System.out.println("INSIDE AppleClassroomLogic version:  "+getVersion());
        }catch(Exception e){e.printStackTrace();}
        this.district = district;
        try
        {
            this.yearS = schoolYearS;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    } // end of constructor

    // This is validating and creating the location data.

    public PamsData getLocData(String yearS, String currentdateS,
                                  PCLDataLink dlink) throws Exception
    {
      // One row per distinct school in the sponsor table for the year and district. For example,
      // district "12" and school "004" give location_id "12004", the same form every other file
      // puts in its location column.
      PamsData infoPD = new PamsData();
        java.util.Vector headV = new java.util.Vector(1,1);
        headV.addElement("location_id");
        headV.addElement("location_name");
        // The header gets the site column under the same test as each row below, so header and row
        // lengths stay equal.
        if(addsiteIdelemS.equals("true")) headV.addElement(siteidHeaderS);

        // A clone of the header is handed over, so clearing the local reference next does not
        // empty it.
        infoPD.set_HEADER(((java.util.Vector) headV.clone()));
        headV = null;

        try
        {
          java.util.Vector dataV = new java.util.Vector(1,1);
          // Its two placeholders take year and then district, the first two values added to
          // paramsV.
          String selS = "select distinct spschool,spname from sponsor "+
              "where spyear=? and spdistrict=? ";
          java.util.Vector paramsV = new java.util.Vector(1,1);
          paramsV.addElement(yearS);
          paramsV.addElement(district);
          // Excluded schools are appended after the base clauses, so their values follow year and
          // district in paramsV and placeholder positions stay matched to bound values.
          if(!schoollistS.equals(""))
          {
            selS+="and spschool not in ("+listPlaceholders(schoollistS, paramsV)+") ";
          }
          // A failing query throws to the catch at the end, leaving infoPD with its header and no
          // rows set.
          java.sql.ResultSet pRS = runQuery(dlink, selS, paramsV);
          String schoolS = "";

          if(pRS!=null)
          {
            // Rewinds before reading, which relies on the link returning a scrollable result set.
            pRS.beforeFirst();
            while(pRS.next())
            {
              schoolS = StringUtil.scrub(pRS.
                  getString("spschool"));
               // The name goes through removeDelimiter so a comma in it cannot split the column.
               String schoolname= removeDelimiter(StringUtil.scrub(
                        pRS.getString("spname")));

              java.util.Vector tmpV = new java.util.Vector(1,1);
              tmpV.addElement(district+schoolS);
              tmpV.addElement(schoolname);
              if(addsiteIdelemS.equals("true"))
              {
                tmpV.addElement(schoolS);
              }

              dataV.add((java.util.Vector) tmpV.clone());
              tmpV = null;
            }
          }
          // When pRS is null the close throws, and the empty catch swallows it so the empty row
          // list is still stored.
          try
          {
            pRS.close();
            pRS = null;
          }
          catch(Exception e)
          {
          }
          infoPD.set_ROWS(((java.util.Vector) dataV.clone()));
          headV = null;
          dataV = null;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }

        return infoPD;
    }

    // This is validating and creating the student data.

    public PamsData getStuData(String yearS, String currentdateS, PCLDataLink dlink) throws
        Exception
    {
      // One row per student enrolled on a reference date in the given year and district, with a
      // generated username and email address.
      PamsData infoPD = new PamsData();
        java.util.Vector headV = new java.util.Vector(1,1);
        headV.addElement("person_id");
        headV.addElement("person_number");
        headV.addElement("first_name");
        headV.addElement("middle_name");
        headV.addElement("last_name");
        headV.addElement("grade_level");
        headV.addElement("email_address");
        headV.addElement("sis_username");
        headV.addElement("password_policy");
        headV.addElement("location_id");
        if(addsiteIdelemS.equals("true")) headV.addElement(siteidHeaderS);

        infoPD.set_HEADER(((java.util.Vector) headV.clone()));
        headV = null;

        try
        {
          java.util.Vector dataV = new java.util.Vector(1,1);
          // The reference date is the calendar start when today is before it, otherwise today. A
          // student counts if entered on or before that date and not left by it. Only calendars of
          // type '10' are joined.
          String selS =
              "select distinct stdistrict,stschool,stsidno,stlname,stfname, "+
              "stmidname, stgrade, ststuemail "+
              "from stu0001 "+
              "join calendar on clyear=styear and cldistrict=stdistrict and clschool=stschool "+
              "and cltype = '10'"+
              "where styear=? and stdistrict = ? "+
              "and (stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) "+
              "and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end))  ";
          // Year and district fill the two WHERE placeholders; filter values appended later follow
          // them.
          java.util.Vector paramsV = new java.util.Vector(1,1);
          paramsV.addElement(yearS);
          paramsV.addElement(district);
          if(!schoollistS.equals(""))
          {
            selS+="and stschool not in ("+listPlaceholders(schoollistS, paramsV)+") ";
          }

          // The grade filter comes after the school filter in both the SQL text and paramsV,
          // keeping the order aligned.
          if(!gradeListS.equals(""))
          {
            selS+=" and stgrade in ("+listPlaceholders(gradeListS, paramsV)+") ";
          }
          java.sql.ResultSet pRS = runQuery(dlink, selS, paramsV);

          if(pRS!=null)
          {
            // Student ids already written in this run, so each id yields one row.
            java.util.Vector usedV = new java.util.Vector(1,1);
            String schoolS = "";
            String sgdS = "";
            String idS = "";

            pRS.beforeFirst();
            boolean use=true;
            while(pRS.next())
            {
              //test if already added
              idS = removeDelimiter(StringUtil.scrub(
                  pRS.getString("stsidno")));
              // Only the first row per id is used. A later row with the same id, for example the
              // same student under another school, is skipped.
              if(usedV.contains(idS))
              {
                use=false;
              }
              else
              {
                usedV.addElement(idS);
                use=true;
              }


              if(use)
              {
                schoolS = StringUtil.scrub(pRS.
                    getString("stschool"));
                String distS = removeDelimiter(StringUtil.scrub(
                  pRS.getString("stdistrict")));
                String fnameS = validateData(removeDelimiter(StringUtil.scrub(
                  pRS.getString("stfname"))));
                String mnameS = validateData(removeDelimiter(StringUtil.scrub(
                  pRS.getString("stmidname"))));
                String lnameS = validateData(removeDelimiter(
                    StringUtil.scrub(
                  pRS.getString("stlname"))));
                
                // Second copies of first and last name skip the regex stripping below and go into
                // the output name columns. fnameS and lnameS are stripped further and used only to
                // build the username and email.
                String fnameS2 = validateData(removeDelimiter(
                        StringUtil.scrub(
                      pRS.getString("stfname"))));
                String lnameS2 = validateData(removeDelimiter(
                        StringUtil.scrub(
                        pRS.getString("stlname"))));

                sgdS = StringUtil.scrub(pRS.
                  getString("stgrade"));

                // Grades are padded to two characters and then parsed, so numeric grades lose
                // leading zeros: "5" and "05" both become "5". A non-numeric grade fails to parse
                // and keeps its padded form, e.g. "K" becomes "0K".
                if(!sgdS.equals(""))
                {
                    if(sgdS.length()<2)
                    {
                        sgdS="0"+sgdS;
                    }

                    try
                    {
                        sgdS=String.valueOf(Integer.parseInt(sgdS));
                    }
                    catch(Exception ee)
                    {
                      ee.printStackTrace();
                    }
                }
                
                
                
                // Removes every character other than ASCII letters, digits, '@' and '.' from the
                // three name parts. Each match is escaped with a backslash and removed through
                // replaceAll, which drops all its occurrences at once. The matcher keeps scanning
                // the original text, so a repeated character is simply removed again.
                Pattern pattern = Pattern.compile("[^a-zA-Z0-9@.]");
                Matcher match1 = pattern.matcher(fnameS);
                String found1;
                while (match1.find()) {
                    found1 = match1.group();
                    fnameS = fnameS.replaceAll("\\" + found1,"");                                      
                }
                
                Matcher match2 = pattern.matcher(lnameS);
                String pattern2;
                while (match2.find()) {
                    pattern2 = match2.group();
                    lnameS = lnameS.replaceAll("\\" + pattern2,"");                                      
                }
                
                Matcher match3 = pattern.matcher(mnameS);
                String pattern3;
                while (match3.find()) {
                    pattern3 = match3.group();
                    mnameS = mnameS.replaceAll("\\" + pattern3,"");                                      
                }
                //sis        
                String sis = "";            
                try
                {
                    // Username: school code, then up to three characters of first and last name,
                    // then the last four characters of the id. School "004", "Annabel", "Li" and
                    // id "123456" give "004AnnLi3456". An id under four characters makes substring
                    // throw, and sis stays empty.
                    String Subid = idS.substring((idS.length()-4));
                    String fn = "";
                    String ln = "";
                    // The four branches come down to one rule: take the first three characters of
                    // a name with at least three, otherwise the whole name. A name of exactly
                    // three characters falls into the first branch that matches.
                    if(fnameS.length() >= 3 && lnameS.length() >=3){
                        fn = fnameS.substring(0, 3);
                        ln = lnameS.substring(0, 3);
                        sis = schoolS+fn+ln+Subid;
                    }
                    else if(fnameS.length() >= 3 && lnameS.length() <=3){
                        fn = fnameS.substring(0, 3);
                        ln = lnameS;
                        sis = schoolS+fn+ln+Subid;
                    }
                    else if(fnameS.length() <=3 && lnameS.length() >=3){
                        fn = fnameS;
                        ln = lnameS.substring(0, 3);
                        sis = schoolS+fn+ln+Subid;
                    }
                    else{
                        fn = fnameS;
                        ln = lnameS;
                        sis = schoolS+fn+ln+Subid;
                    }


                }
                catch(Exception es)
                {
                     es.printStackTrace();
                }  
                
                //school initials used as the email prefix
                String schoolinitials = "";
                try
                {
                    // Maps the school code to a two-letter email prefix. Any code not listed gives
                    // an empty prefix, so that address starts with the name letters.
                    if(schoolS.equals("004"))
                    {
                        schoolinitials = "LH";
                    }
                    else if(schoolS.equals("012"))
                    {
                        schoolinitials = "NH";
                    }
                    else if(schoolS.equals("016"))
                    {
                         schoolinitials = "MS";
                    }

                    else if(schoolS.equals("017"))
                    {
                        schoolinitials = "NM";
                    }
                    else if(schoolS.equals("023"))
                    {
                        schoolinitials = "NU";
                    }
                    else if(schoolS.equals("014"))
                    {
                        schoolinitials = "NL";
                    }
                    else if(schoolS.equals("019"))
                    {
                        schoolinitials = "ME";
                    }
                    else if(schoolS.equals("020"))
                    {
                         schoolinitials = "MM";
                    }
                    else if(schoolS.equals("007"))
                    {
                         schoolinitials = "MH";
                    }
                    else if(schoolS.equals("010"))
                    {
                         schoolinitials = "SH";
                    }
                    else if(schoolS.equals("021"))
                    {
                              schoolinitials = "DA";
                    }
                    else if(schoolS.equals("022"))
                    {
                              schoolinitials = "DC";
                    }
                    else if(schoolS.equals("900"))
                    {
                              schoolinitials = "DP";
                    }
                    else
                        schoolinitials = "";
                }
                catch(Exception ee)
                {
                     ee.printStackTrace();
                }        
                
                //email address: school initials, first three of first and last name, last three of id
                String email = "";            
                try
                {
                    // Email local part: prefix, up to three characters of each name, and the last
                    // three characters of the id. Prefix "LH", "Annabel", "Li" and id "123456"
                    // give "LHAnnLi456", lowercased when stored. An id under three characters
                    // throws and leaves the email empty.
                    String Subid = idS.substring((idS.length()-3));
                    String s = schoolinitials;
                    String fn = "";
                    String ln = "";
                    if(fnameS.length() >= 3 && lnameS.length() >=3){
                        fn = fnameS.substring(0, 3);
                        ln = lnameS.substring(0, 3);
                        email = s+fn+ln+Subid+"@students.district.example";
                    }
                    else if(fnameS.length() >= 3 && lnameS.length() <=3){
                        fn = fnameS.substring(0, 3);
                        ln = lnameS;
                        email = s+fn+ln+Subid+"@students.district.example";
                    }
                    else if(fnameS.length() <=3 && lnameS.length() >=3){
                        fn = fnameS;
                        ln = lnameS.substring(0, 3);
                        email = s+fn+ln+Subid+"@students.district.example";
                    }
                    else{
                        fn = fnameS;
                        ln = lnameS;
                        email = s+fn+ln+Subid+"@students.district.example";
                    }
                    
                    // Strips the assembled address with the same character class, which also
                    // covers the prefix and id parts that the name stripping never saw.
                    Pattern pattern1 = Pattern.compile("[^a-zA-Z0-9@.]");
                    Matcher ematch = pattern1.matcher(email);
                    String epattern;
                    while (ematch.find()) {
                        epattern = ematch.group();
                        email=email.replaceAll("\\" + epattern,"");                                      
                    }
                }
                catch(Exception ee)
                {
                     ee.printStackTrace();
                }          
                // Order must match the header: id, id again, first, middle and last name, grade,
                // email, username, password policy, location, then the optional site.
                java.util.Vector tmpV = new java.util.Vector(1,1);
                tmpV.addElement(idS);
                tmpV.addElement(idS);
                tmpV.addElement(fnameS2);
                tmpV.addElement(mnameS);
                tmpV.addElement(lnameS2);
                tmpV.addElement(sgdS);
                tmpV.addElement(email.toLowerCase());
                tmpV.addElement(sis);
                // Every student gets the same fixed password_policy value.
                tmpV.addElement("6");
                // Location uses the district read from the row, not the configured district field.
                tmpV.addElement(distS + schoolS);
                if(addsiteIdelemS.equals("true"))
                {
                  tmpV.addElement(schoolS);
                }

                dataV.add((java.util.Vector) tmpV.clone());
                tmpV = null;
              }//if(use)
            } //while(pRS.next())

          } //if(pRS!=null)
          try
          {
            pRS.close();
            pRS = null;
          }
          catch(Exception e)
          {
          }
          infoPD.set_ROWS(((java.util.Vector) dataV.clone()));
          headV = null;
          dataV = null;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }

        return infoPD;
    }


    // This is validating and creating the staff data.

    public PamsData getStaffData(String yearS, PCLDataLink dlink) throws Exception
    {
      // One row per staff number among resource records for the year, built from the first row
      // seen for that number.
      PamsData infoPD = new PamsData();
        java.util.Vector headV = new java.util.Vector(1,1);
        headV.addElement("person_id");
        headV.addElement("person_number");
        headV.addElement("first_name");
        headV.addElement("middle_name");
        headV.addElement("last_name");
        headV.addElement("email_address");
        headV.addElement("sis_username");
        headV.addElement("password_policy");
        headV.addElement("location_id");
        if(addsiteIdelemS.equals("true")) headV.addElement(siteidHeaderS);
        infoPD.set_HEADER(((java.util.Vector) headV.clone()));

        try
        {
          java.util.Vector dataV = new java.util.Vector(1,1);
          // Contract year is "20" plus the first two characters of yearS, e.g. "2324" gives
          // "2023". A yearS under two characters throws into the catch below, leaving only the
          // header.
          String contractyrS="20"+yearS.substring(0,2);

          // reschool drops as many leading characters from the position site as the district code
          // has, e.g. district "12" and site "12004" give "004". The email column takes the first
          // of three slots with type '02' and non-blank text, trimmed, and is null if none
          // qualifies.
          String selS =
              "select distinct substring(site,length(?)+1) as reschool,"+
              "restaffnum, "+
              "pefirstname,pelastname,pemiddlename,pedistrict, "+
              "case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') "+
              "then btrim(peemail1) "+
              "when peemailtype2='02' and (peemail2 is not null and peemail2<>'') "+
              "then btrim(peemail2) "+
              "when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  "+
              "then btrim(peemail3) end as peemail, pesitpos.site "+
              "from resource "+
              "left outer join personalinfo on (pedistrict=? and "+
              "pesid=restaffnum) " +
              "join pesitpos on (ref = personalinfo.recnum "+
              "and schoolyr in (?) " +
              "and pesitpos.siteflag='Y' ) " +
              "where reyear=? and redistrict = ? ";
          // Values follow the placeholder order: district for the length, district for
          // personalinfo, contract year, year, district.
          java.util.Vector paramsV = new java.util.Vector(1,1);
          paramsV.addElement(district);
          paramsV.addElement(district);
          paramsV.addElement(contractyrS);
          paramsV.addElement(yearS);
          paramsV.addElement(district);
          if(!schoollistS.equals(""))
          {
            selS+="and reschool not in ("+listPlaceholders(schoollistS, paramsV)+") ";
          }
          if(!gradeListS.equals(""))
          {
            selS+=" and regrade in ("+listPlaceholders(gradeListS, paramsV)+") ";
          }

          java.sql.ResultSet pRS = runQuery(dlink, selS, paramsV);
          String schoolS = "";

          if(pRS!=null)
          {
            java.util.Vector usedV = new java.util.Vector(1,1);
            pRS.beforeFirst();
            boolean use=true;
            String idS = "";
            String sis = "";
            while(pRS.next())
            {
              idS = removeDelimiter(StringUtil.scrub(pRS.
                  getString("restaffnum")));
              //test if already added
              if(usedV.contains(idS))
              {
                use=false;
              }
              else
              {
                usedV.addElement(idS);
                use=true;
              }
              if(use)
              {
                schoolS = removeDelimiter(StringUtil.scrub(pRS.
                    getString(
                  "reschool")));

                String dist = removeDelimiter(StringUtil.scrub(pRS.
                    getString(
                  "pedistrict")));
                String fnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.
                    getString(
                  "pefirstname"))));
                String lnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.
                    getString(
                  "pelastname"))));
                String mnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.
                    getString(
                  "pemiddlename"))));

                // Staff email comes from the query unchanged apart from comma removal, unlike
                // students, whose address is generated.
                String emailS = removeDelimiter(StringUtil.scrub(pRS.
                    getString(
                  "peemail")));

                try
                {
                  // Username is first and last name joined by a dot and lowercased when stored,
                  // e.g. "Ann" and "Lee" give "ann.lee".
                  sis = fnameS+"."+lnameS;

                }
                catch(Exception es)
                {
                  es.printStackTrace();
                }
                java.util.Vector tmpV = new java.util.Vector(1,1);
                tmpV.addElement(idS);
                tmpV.addElement(idS);
                tmpV.addElement(fnameS);
                tmpV.addElement(mnameS);
                tmpV.addElement(lnameS);
                tmpV.addElement(emailS);
                tmpV.addElement(sis.toLowerCase());
                tmpV.addElement("6");                                
                // Location joins the personalinfo district with the school cut from the site.
                tmpV.addElement(dist + schoolS);
                if(addsiteIdelemS.equals("true"))
                {
                  tmpV.addElement(schoolS);
                }
                dataV.add((java.util.Vector) tmpV.clone());
                tmpV = null;
              } //if(use)
            } //while(pRS.next())
          }
          selS = null;
          try
          {
            pRS.close();
            pRS = null;
          }
          catch(Exception e)
          {
          }
          infoPD.set_ROWS(((java.util.Vector) dataV.clone()));
          headV = null;
          dataV = null;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        return infoPD;
    }

    // This is validating and creating the course data.
    public PamsData getCourseData(String yearS, PCLDataLink dlink) throws Exception
    {
      // One row per distinct course id among resource records, each matched to a courses row by
      // local course name and starting grade.
      PamsData infoPD = new PamsData();

        java.util.Vector headV = new java.util.Vector(1,1);
        headV.addElement("course_id");
        headV.addElement("course_number");
        headV.addElement("course_name");
        headV.addElement("location_id");
        infoPD.set_HEADER(((java.util.Vector) headV.clone()));
        try
        {
          java.util.Vector dataV = new java.util.Vector(1,1);

          // The courses join accepts district-wide rows (null or blank district) and rows for the
          // record's school, '700', or blank. It drops courses whose comment contains 'O'. As an
          // outer join, it keeps records with no match, and their course columns are null.
          String selS =
            "select distinct resection,reschool,recourse,reperiod,regrade, "+
            "redistrict,restaffnum, cocorlocalnum, cocorlocal,cocorcode,codistrict, "+
            "coschool, pefirstname, pelastname from resource "+
            "left outer join courses on  (cocorlocal=recourse "+
            "and cogdfrom=to_number(regrade,'00') "+
            "and (codistrict=redistrict or codistrict is null or codistrict='') "+
            "and (coschool=reschool or coschool='700' or coschool is null or coschool='') "+
            "and (cocomm is null or cocomm not like '%O%')) "+
              //get teacher name
              "left outer join personalinfo on (pedistrict=? and "+
              "pesid=restaffnum) " +
            "where reyear=? and redistrict = ? "+
            "and reteacher not like 'STAFF%' ";
          // Values follow the placeholders: district for personalinfo, then year and district.
          java.util.Vector paramsV = new java.util.Vector(1,1);
          paramsV.addElement(district);
          paramsV.addElement(yearS);
          paramsV.addElement(district);
            if(!schoollistS.equals(""))
            {
              selS+="and reschool not in ("+listPlaceholders(schoollistS, paramsV)+") ";
            }

          java.sql.ResultSet pRS = runQuery(dlink, selS, paramsV);
          if(pRS!=null)
          {
            java.util.Vector usedV = new java.util.Vector(1,1);
            pRS.beforeFirst();
            boolean use=true;
            java.util.Vector userecsV = new java.util.Vector(1,1);

            String locnumS="";
            String coursename = "";
            String statecodeS="";
            String courseid = "";
            String schoolS = "";

            while(pRS.next())
            {
              schoolS = removeDelimiter(StringUtil.scrub(pRS.
                  getString("reschool")));
              String dist = removeDelimiter(StringUtil.scrub(pRS.
                  getString("redistrict")));
              //put course name and locnum together
              locnumS = StringUtil.scrub((String) pRS.
                  getObject("cocorlocalnum"));
              coursename = StringUtil.scrub((String) pRS.
                  getObject("cocorlocal"));
              statecodeS = StringUtil.scrub(pRS.
                  getString("cocorcode"));
              //create course id
              courseid = "";

              try
              {
                // Joins school, "-", course name, state code and local number, with no separator
                // after the name. "004", "ALG1", "1234" and "07" give "004-ALG1123407".
                // getClassData builds the same string, so class rows point at these course rows.
                courseid = schoolS + "-" + coursename +
                    statecodeS +
                    locnumS;

              }
              catch (Exception e)
              {
                e.printStackTrace();
              }
              //test if already added
              if(usedV.contains(courseid))
              {
                use=false;
              }
              else
              {
                usedV.addElement(courseid);
                use=true;
              }

              if(use)
              {
                java.util.Vector tmpV = new java.util.Vector(1,1);
                tmpV.addElement(courseid);
                // course_number carries the state code alone.
                tmpV.addElement(statecodeS);
                tmpV.addElement(coursename);
                tmpV.addElement(dist+schoolS);
                dataV.add((java.util.Vector) tmpV.clone());
                tmpV = null;
              } //if(use)
            } //while(pRS.next())
            userecsV = null;
          }
          try
          {
            pRS.close();
            pRS = null;
          }
          catch(Exception e)
          {
          }
          infoPD.set_ROWS(((java.util.Vector) dataV.clone()));
          headV = null;
          dataV = null;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        return infoPD;
    }

    // This is validating and creating the class data.

    public PamsData getClassData(String yearS,  PCLDataLink dlink) throws Exception
    {
      // One row per class id, where the class id is the section followed by the teacher's first
      // and last name.
      PamsData infoPD= new PamsData();
        java.util.Vector headV = new java.util.Vector(1,1);
        headV.addElement("class_id");
        headV.addElement("class_number");
        headV.addElement("course_id");
        headV.addElement("instructor_id");
        headV.addElement("instructor_id_2");
        headV.addElement("instructor_id_3");
        headV.addElement("location_id");
        if(addsiteIdelemS.equals("true")) headV.addElement(siteidHeaderS);
        infoPD.set_HEADER((java.util.Vector) headV.clone());

        try
        {
          java.util.Vector dataV = new java.util.Vector(1,1);
          String contractyrS="20"+yearS.substring(0,2);

          // Same resource and courses joins as the course query, plus an inner join to pesitpos
          // for the contract year, so records with no flagged position that year are dropped.
          String selS =
            "select distinct resection,reschool,recourse,reperiod,regrade, "+
            "redistrict,restaffnum, cocorlocalnum, cocorlocal,cocorcode,codistrict, "+
            "coschool, pefirstname, pelastname from resource "+
            "left outer join courses on  (cocorlocal=recourse "+
            "and cogdfrom=to_number(regrade,'00') "+
            "and (codistrict=redistrict or codistrict is null or codistrict='') "+
            "and (coschool=reschool or coschool='700' or coschool is null or coschool='') "+
            "and (cocomm is null or cocomm not like '%O%')) "+
              //get teacher name
              "left outer join personalinfo on (pedistrict=? and "+
              "pesid=restaffnum) " +
              "join pesitpos on (ref = personalinfo.recnum "+
              "and schoolyr in (?) " +
              "and pesitpos.siteflag='Y' ) " +
            "where reyear=? and redistrict = ? "+
            "and reteacher not like 'STAFF%' ";
          // Values follow the placeholders: district, contract year, year, district.
          java.util.Vector paramsV = new java.util.Vector(1,1);
          paramsV.addElement(district);
          paramsV.addElement(contractyrS);
          paramsV.addElement(yearS);
          paramsV.addElement(district);
            if(!schoollistS.equals(""))
            {
              selS+="and reschool not in ("+listPlaceholders(schoollistS, paramsV)+") ";
            }

          java.sql.ResultSet pRS = runQuery(dlink, selS, paramsV);
          if(pRS!=null)
          {
            java.util.Vector usedV = new java.util.Vector(1,1);
            pRS.beforeFirst();
            boolean use=true;

            String locnumS="";
            String coursename = "";
            String statecodeS="";
            String courseid = "";
            String dist = "";
            String classid = "";
            String classnum = "";
            String tfname = "";
            String tlname = "";
            String staffidS = "";
            String schoolS = "";

            while(pRS.next())
            {
              //make classid
              classid =
                  StringUtil.scrub(pRS.getString("resection"));
              schoolS = removeDelimiter(StringUtil.scrub(pRS.
                  getString("reschool")));
              dist = removeDelimiter(StringUtil.scrub(pRS.
                  getString("redistrict")));
              tfname = removeDelimiter(StringUtil.scrub(pRS.
                  getString("pefirstname")));
              tlname = removeDelimiter(StringUtil.scrub(pRS.
                  getString("pelastname")));

              //put course name and locnum together
              locnumS = StringUtil.scrub((String) pRS.
                  getObject("cocorlocalnum"));
              coursename = StringUtil.scrub((String) pRS.
                  getObject("cocorlocal"));
              statecodeS = StringUtil.scrub(pRS.
                  getString("cocorcode"));
              staffidS =StringUtil.scrub(pRS.
                  getString("restaffnum"));

              // class_number is taken before the teacher name is appended: section then school,
              // e.g. "101" and "004" give "101004".
              classnum=classid+schoolS;

              try
              {
                // Class id is section, teacher first name, ".", last name, e.g. "101Ann.Lee".
                // getRosterData builds the identical string, so roster rows attach to this class.
                classid=classid+tfname+"."+tlname;
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }
              //test if already added
              if(usedV.contains(classid))
              {
                use=false;
              }
              else
              {
                usedV.addElement(classid);
                use=true;
              }

              if(use)
              {
                //create course id

                courseid = "";
                try
                {
                  courseid = schoolS+"-"+coursename +
                      statecodeS +
                      locnumS;
                }
                catch (Exception e)
                {
                  e.printStackTrace();
                }


                java.util.Vector tmpV = new java.util.Vector(1,1);
                tmpV.addElement(classid);
                tmpV.addElement(classnum);
                tmpV.addElement(courseid);
                // instructor_id is the staff number, which is the person_id written in the staff
                // file. The second and third instructor columns stay blank.
                tmpV.addElement(staffidS);
                tmpV.addElement("");
                tmpV.addElement("");
                tmpV.addElement(dist+schoolS);
                if(addsiteIdelemS.equals("true"))
                {
                  tmpV.addElement(schoolS);
                }
                dataV.add((java.util.Vector) tmpV.clone());
                tmpV = null;
              } //if(use)
            } //while(pRS.next())
          }
          try
          {
            pRS.close();
            pRS = null;
          }
          catch(Exception e)
          {
          }
          infoPD.set_ROWS(((java.util.Vector) dataV.clone()));
          headV = null;
          dataV = null;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        return infoPD;
    }

    // This is validating and creating the roster data.

    public PamsData getRosterData(String yearS,  PCLDataLink dlink) throws Exception
    {
      // One row per pairing of an enrolled student and a class, using the same enrolment-date test
      // as getStuData.
      PamsData infoPD = new PamsData();
        java.util.Vector headV = new java.util.Vector(1,1);
        headV.addElement("roster_id");
        headV.addElement("class_id");
        headV.addElement("student_id");
        if(addsiteIdelemS.equals("true")) headV.addElement(siteidHeaderS);
        infoPD.set_HEADER((java.util.Vector) headV.clone());

        try
        {
          java.util.Vector dataV = new java.util.Vector(1,1);
          // Schedule rows join students on id, year, district and school, and join resource
          // records on section and year only. The calendar join supplies the clstart used in the
          // date test.
          String selS =
            "SELECT distinct stsidno,  reschool as School, resection,  pefirstname, pelastname "+
              "FROM schedprd JOIN stu0001 "+
              "ON (scsidno = stsidno AND scyear = styear "+
              "AND scdistrict = stdistrict AND scschool = stschool) "+
              "JOIN resource "+
              "ON (scsec = resection AND scyear = reyear) "+
              "left outer join personalinfo on (pedistrict=? and "+
              "pesid=restaffnum) " +
              "join calendar on clyear=reyear and cldistrict=redistrict "+
              "and clschool=reschool and cltype = '10' " +
              "WHERE styear=? "+
              "AND stdistrict=? " +
              "and (stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) "+
              "and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end))  ";
          // Values follow the placeholders: district for personalinfo, then year and district.
          java.util.Vector paramsV = new java.util.Vector(1,1);
          paramsV.addElement(district);
          paramsV.addElement(yearS);
          paramsV.addElement(district);
            if(!schoollistS.equals(""))
            {
              // The exclusion list filters both the student's and the resource's school. Each call
              // appends the list's values to paramsV, so they are bound twice, once per
              // placeholder group.
              selS+="and stschool not in ("+listPlaceholders(schoollistS, paramsV)+") ";
              selS+="and reschool not in ("+listPlaceholders(schoollistS, paramsV)+") ";
            }

          java.sql.ResultSet pRS = runQuery(dlink, selS, paramsV);
          String schoolS = "";
          if(pRS!=null)
          {
            java.util.Vector usedV = new java.util.Vector(1,1);
            pRS.beforeFirst();
            boolean use=true;
            String classid = "";
            String sidno = "";
            
            String tfname = "";
            String tlname = "";
            
            while(pRS.next())
            {
              sidno = removeDelimiter(StringUtil.scrub(pRS.
                  getString("stsidno")));
              // Student id, section and teacher name form the key, so duplicates produced by the
              // joins collapse to one row per student per class.
              String rowkeyS = sidno + "|" + StringUtil.scrub(pRS.getString("resection")) + "|" +
                  removeDelimiter(StringUtil.scrub(pRS.getString("pefirstname"))) + "." +
                  removeDelimiter(StringUtil.scrub(pRS.getString("pelastname")));
              //test if already added
              if(usedV.contains(rowkeyS))
              {
                use=false;
              }
              else
              {
                usedV.addElement(rowkeyS);
                use=true;
              }
              if(use)
              {
                //make classid
                classid =
                    StringUtil.scrub(pRS.getString("resection"));
                tfname = removeDelimiter(StringUtil.
                    scrub(pRS.getString("pefirstname")));
                tlname = removeDelimiter(StringUtil.
                    scrub(pRS.getString("pelastname")));
                schoolS = removeDelimiter(StringUtil.
                    scrub(pRS.getString("School")));
                // A row whose teacher first or last name is empty produces no output, though its
                // key was already marked used.
                if(!tfname.equals("") && !tlname.equals(""))
                {
                  try
                  {
                    classid=classid+tfname+"."+tlname;
                  }
                  catch (Exception e)
                  {
                    e.printStackTrace();
                  }

                  java.util.Vector tmpV = new java.util.Vector(1,1);
                  // roster_id is the class id followed by the student id, e.g. "101Ann.Lee" and
                  // "123456" give "101Ann.Lee123456".
                  tmpV.addElement(classid+sidno);
                  tmpV.addElement(classid);
                  tmpV.addElement(sidno);
                  if(addsiteIdelemS.equals("true"))
                  {
                    tmpV.addElement(schoolS);
                  }
                  dataV.add((java.util.Vector) tmpV.clone());
                  tmpV = null;
                }
              } //if(use)
            } //while(pRS.next())
          }
          try
          {
            pRS.close();
            pRS = null;
          }
          catch(Exception e)
          {
          }
          infoPD.set_ROWS(((java.util.Vector) dataV.clone()));
          headV = null;
          dataV = null;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        return infoPD;
    }

    // This is turning a comma separated list into placeholders and
    // adding its values to the passed parameter list

    private String listPlaceholders(String listS, java.util.Vector paramsV)
    {
      // For "'004', 012" it returns "?,?" and appends "004" and "012" to paramsV. An empty item
      // between commas still adds a placeholder and an empty string. Callers must add earlier
      // parameters first so positions line up.
      StringBuffer placeS = new StringBuffer();
      String[] itemsA = listS.split(",");
      for (int lI = 0; lI < itemsA.length; lI++)
      {
        String itemS = itemsA[lI].trim();
        // Only a matching pair of single quotes around the trimmed item is removed; a lone quote
        // is kept.
        if (itemS.length() >= 2 && itemS.startsWith("'") && itemS.endsWith("'"))
        {
          itemS = itemS.substring(1, itemS.length() - 1);
        }
        if (placeS.length() > 0)
        {
          placeS.append(",");
        }
        placeS.append("?");
        paramsV.addElement(itemS);
      }
      return placeS.toString();
    }

    // This is running the passed query with its parameters

    private java.sql.ResultSet runQuery(PCLDataLink dlink, String selS,
                                        java.util.Vector paramsV) throws Exception
    {
      // Each element is cast to String and bound by position from 1, so paramsV must hold only
      // strings in placeholder order. The statement is not closed here; callers close only the
      // result set.
      PreparedStatement sPS = dlink.prepareStatement(selS, false);
      for (int pI = 0; pI < paramsV.size(); pI++)
      {
        sPS.setString(pI + 1, (String) paramsV.elementAt(pI));
      }
      return sPS.executeQuery();
    }

    // This is removing any delimiter from the passed string

    private String removeDelimiter(String invalueS)
    {
      String returnvalS = invalueS;

      try
      {
        // Commas become spaces rather than vanishing, so "Smith,Jr" becomes "Smith Jr". For null
        // input replaceAll throws, the catch absorbs it, and null is returned.
        returnvalS = returnvalS.replaceAll(",", " ").trim();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return returnvalS;

    }

    // This is writing out the passed data

    public void writeOutFile(java.util.Vector infoV, java.util.Vector headV,
                             String outfilenameS,  String exportpathS, String filetypeS
                            ) throws Exception
    {
     try{
      //prepare file to write out
      String fileName = exportpathS + outfilenameS;
      fileName = (fileName == null) ? "" : fileName.trim();
      // FileWriter opens the file, creating or truncating it, before the File checks, so
      // createNewFile finds it already present.
      FileWriter myFile = new FileWriter(fileName);
      File outPut = new File(fileName);
      outPut.createNewFile();
      // If the path is not a regular file a banner is printed and nothing is written.
      if (!outPut.isFile())
      {
        System.out.println("*************************************************************");
        System.out.println("AppleClassroomLogic EXPORT 1 UNABLE TO EXPORT THE " +
                           filetypeS + " DATA, UNABLE TO CREATE OUTPUTFILE");
        System.out.println("FILENAME WAS:  " + fileName);
        System.out.println("*************************************************************");
      }
      else //evaluates as true
      {
        try
        {
          java.io.PrintWriter pw = new java.io.PrintWriter(myFile);
          try
          {
            StringBuffer houtS = new StringBuffer();
            String headS = "";

            // Header names are trimmed and joined with delimiterS, none after the last, and then a
            // newline is added.
            for (int uI = 0; uI < headV.size(); uI++)
            {
              headS = headV.elementAt(uI).toString();
              headS = (headS == null) ? "" : headS.trim();
              if (uI < headV.size() - 1)
              {
                headS = headS + delimiterS;
              }
              houtS.append(headS);
            }
            houtS.append("\n");

            pw.print(houtS);
            houtS = null;
            headS = null;

          }
          catch (Exception e)
          {
            e.printStackTrace();
          }

          try
          {
            String valS = "";
            java.util.Vector rowV = null;
            StringBuffer outS = null;

            // Each element of infoV must itself be a Vector. Values are joined by the same rule as
            // the header, so rows line up only when they match the header's length.
            for (int eI = 0; eI < infoV.size(); eI++)
            {
              outS = new StringBuffer();
              rowV = (java.util.Vector) infoV.elementAt(eI);
              for (int uI = 0; uI < rowV.size(); uI++)
              {
                valS = rowV.elementAt(uI).toString();
                valS = (valS == null) ? "" : valS.trim();
                if (uI < rowV.size() - 1)
                {
                  valS = valS + delimiterS;
                }
                outS.append(valS);

              }

              outS.append("\n");
              pw.print(outS);
              outS = null;

            } // end of for(int eI=0;eI<infoV.size();eI++)
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          try
          {
            // Closing the PrintWriter also closes myFile, so the later myFile.close has nothing
            // left to release.
            pw.flush();
            pw.close();
            pw = null;
            System.out.println();
            System.out.println("JUST EXPORTED " + filetypeS +
                               " DATA TO:  " + fileName);
          }

          catch (Exception closeoldpw)
          {
            closeoldpw.printStackTrace();
          }
        }
        catch (Exception printWREx)
        {
          System.out.println(
              "***************************************************************");
          System.out.println("AppleClassroomLogic EXPORT UNABLE TO EXPORT THE " +
                             filetypeS + " DATA, UNABLE TO WRITE TO OUTPUTFILE");
          System.out.println("FILENAME WAS:  " + fileName);
          System.out.println(
              "***************************************************************");
        }

      } //else evaluates as true

      try
      {
        myFile.close();
        myFile = null;
      }
      catch (Exception closeoldmyFile)
      {
        closeoldmyFile.printStackTrace();
      }
      try
      {
        outPut = null;
      }
      catch (Exception closeoldoutPut)
      {
        closeoldoutPut.printStackTrace();
      }
    }
    catch(Exception writetofile)
    {
      writetofile.printStackTrace();
    }

    } //end of writeOutFile

    // This is getting the data from the weboptions table

    public HashMap getWebOptionValues(String indistS, PCLDataLink dlink, secAdd SA)
    {
      // Maps parameter to value for this export and district. When a parameter has several values,
      // the row read last wins. On failure the map keeps what was read so far, and the error is
      // logged under SA's user name only when SA is given.
      HashMap iHM = new HashMap();

      try
       {
          String selS =
              "select distinct woparameter,wovalue from weboptions "
              + "where woapplication='appleclassroom' and wodistrict=?";

          PreparedStatement sPS = dlink.prepareStatement(selS, false);
          sPS.setString(1, indistS);
          java.sql.ResultSet sRS = sPS.executeQuery();
          if (sRS != null)
          {
            sRS.beforeFirst();
            while (sRS.next())
            {
                iHM.put(
                    StringUtil.scrub(sRS.getString(
                    "woparameter")),
                StringUtil.scrub(sRS.getString(
                "wovalue")));

            }

          }
      }catch (Exception e)
      {
          e.printStackTrace();
          if (SA != null)
          {
              miscLogFile.logStackTrace(SA.getUserName(),
                                        "AppleClassroomLogic.startCron",
                                        e.getMessage() +
                                        "  Problem getting the weboptions ",
                                        e.getStackTrace());
          }
      }

      return iHM;

    } //end of getWebOptionValues

    // This is formatting the school year as "yy-..."

    private String getSchoolYear(String yearS)
    {
      String schyrS ="";

      try
      {
          // "2324" gives "23-24". Input under two characters throws, and an empty string is
          // returned.
          schyrS = (yearS.substring(0,2)+"-"+yearS.substring(2)).trim();
      }
      catch(Exception e)
      {
          e.printStackTrace();
      }
      return schyrS;

    }  //end of getSchoolYear()

    /**
     * Must be called before the data methods, which read the list each time they build a query.
     */
    public void setschoollist(String inschoollistS)
    {
      this.schoollistS = inschoollistS;

    } //end of setschoollist

    /**
     * Takes effect for the student and staff queries built after this call.
     */
    public void setgradelist(String ingradeListS)
    {
        this.gradeListS = ingradeListS;

    } // end of setgradelist

    /**
     * Only the exact text "true" turns the site column on; the same test runs for headers and
     * rows.
     */
    public void setAddSiteidElem(String fileperS)
    {
        this.addsiteIdelemS=fileperS;
    }

    public String getAddSiteidElem()
    {
        return this.addsiteIdelemS;
    }

    private String validateData(String stringValS)
    {
        String newValS = stringValS;
        /* keeps the characters accepted by the ascii test, plus '.' and '@' */

        try
        {
            // Null becomes an empty string, so callers always get a non-null result.
            newValS = (newValS == null) ? "" : newValS.trim();
            if (!newValS.equals(""))
            {
                 try
                {
                    // Each character is passed to the ASCII test with digits allowed. Characters
                    // it rejects are dropped unless they are '.' or '@'.
                    boolean allownumsBool = true;
                    String newnameS = "";
                    PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();

                    char nchar;
                    for (int c = 0; c < newValS.length(); c++)
                    {
                            nchar = newValS.charAt(c);

                            if (atest.testForAsciiValue(nchar, false,
                                allownumsBool, true)
                                || nchar == '.'
                                || nchar == '@')
                            {
                                newnameS = newnameS + String.valueOf(nchar);
                            }
                    }

                    atest = null;
                    newValS = newnameS;

                }catch(Exception e){e.printStackTrace();}
            } //if(!newValS.equals(""))
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return newValS;
    } // end of validateData

    public String getVersion()
    {
       // Printed by the constructor when an instance is created.
       return "v10.03.17.2 SV";
    }
}
