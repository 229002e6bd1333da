/*
 * Builds a list of students filtered by English-proficiency and related criteria. getList turns
 * the param map into a SQL query over stu0001, binding the district and year values as parameters,
 * and runs it with a scrollable result set. If any program, spec, club or sport list is given, it
 * reads the rows once to collect student ids and builds an isInCodeStore lookup for each active
 * subgroup. englishList then rewinds the same result set, drops rows that fail a subgroup check,
 * expands code fields into descriptions from manReader lookups, and adds one row per student id.
 * The result set and statement are closed only after englishList returns.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stEngProfRpt {

// Steps both two-digit halves of a four-digit year code back by one (00 wraps to 99)
private static String LastYears(String year)
   {
       // The year must have at least four characters, and both two-character halves must parse as
       // integers, or this throws. Worked example: "1415" gives 13 and 14, so "1314"; "0001" gives
       // 99 and 00, so "9900".
       String lastY = "";
       String tempA = year.substring(0,2);
       String tempB = year.substring(2,4);
       int tempa = Integer.parseInt(tempA);
       int tempb = Integer.parseInt(tempB);
       if(tempa>=1)
             tempa--;
       else
           tempa = 99;
       if(tempb>=1)
           tempb--;
       else
           tempb = 99;
       // String.valueOf drops leading zeros, so 5 becomes "5" and is padded back to "05".
       tempA = String.valueOf(tempa);
       tempB = String.valueOf(tempb);
       if(tempA.length()<2)
           tempA= "0"+tempA;
       if(tempB.length()<2)
           tempB= "0"+tempB;
       lastY = tempA+tempB;
       return lastY;
   }


   /**
    * "year" and "district" must be present, because toString is called on them directly. Each
    * Boolean flag must also be present, because the later if statements unbox it and a missing
    * entry throws NullPointerException.
    */
   public static PamsData getList(Connection con, HashMap param, secAdd sa) {
      PamsData pd = new PamsData();
      PCLDataLink dlink = new PCLDataLink(con);
      manReader manualLoader = new manReader();
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
      // The quoted pair marks an empty list. Later checks compare formatCSV output against it to
      // decide whether a grade, team or subgroup filter is active.
      String _EMPTY = "''";
      String year = param.get("year").toString();
      String district = param.get("district").toString();

      String schoolList = StringUtil.formatCSV((String)param.get("school"));
      String gradeList  = StringUtil.formatCSV((String)param.get("grades"));
      String teamList  = StringUtil.formatCSV((String)param.get("team"),false);
      Date asofDate = (Date)param.get("asofdate");
      Boolean isEntryDate = (Boolean)param.get("isEntryDate");
      Boolean isFundingCode = (Boolean)param.get("isFundingCode");
      Boolean isEngProfCode = (Boolean)param.get("isEngProfCode");
      Boolean engProfCodeLimited = (Boolean)param.get("engProfCodeLimited");
      Boolean includeInactive = (Boolean)param.get("includeInactive");
      Boolean codedLepInLast2Years = (Boolean)param.get("codedLepInLast2Years");
      Boolean firstLangNotEng = (Boolean)param.get("firstLangNotEng");
      Boolean cobIsUs = (Boolean)param.get("cobIsUs");
      Boolean cocitizenIsUs = (Boolean)param.get("cocitizenIsUs");
      Boolean langCodeIsEng = (Boolean)param.get("langCodeIsEng");
      Boolean fullEngProf = (Boolean)param.get("fullEngProf");
      Boolean noEntryDate = (Boolean)param.get("noEntryDate");



              //subgroup filters sub-queries
     String specList = "";
     String progList = "";
     String clubList = "";
     String sportList = "";

     isInCodeStore inClub = null;
     isInCodeStore inSport = null;
     isInCodeStore inSpec = null;
     isInCodeStore inProg = null;

     boolean clubB = false;
     boolean sportB = false;
     boolean specB = false;
     boolean progB = false;

     // If formatting a subgroup list throws, for example because the key is absent, the list falls
     // back to the empty marker and that subgroup filter stays off.
     try { specList = StringUtil.formatCSV((String)param.get("specCode"));
     } catch (Exception e) {
     specList = _EMPTY;
      }
     try { progList = StringUtil.formatCSV((String)param.get("programs"));
     } catch (Exception e) {
     progList = _EMPTY;
      }
     try { clubList = StringUtil.formatCSV((String)param.get("club"));
     } catch (Exception e) {
     clubList = _EMPTY;
     }
     try { sportList = StringUtil.formatCSV((String)param.get("sport"));
     } catch (Exception e) {
     sportList = _EMPTY;
     }




      // The school list is spliced into the SQL text and the district is bound as the first
      // parameter. The text ends in "AND ", and each optional grade or team clause also ends in
      // "AND ". Every one of these is closed by the styear condition that is always appended next.
      String query = "SELECT stsidno, stschool, stgrade, "
                     + "(coalesce(stlname, '')||' '||coalesce(stsuffix, '')||' '||"
                     + "coalesce(stfname, '')||' '||coalesce(stmidname, '')) as name, "
                     + "styear, stusentrydate,stfeddateenteredusschool, stbirthcountry, stenglishprof, stlepsource, "
                     + "stfedstaffresponsible, stfedeslentrylevel, stfedcurrenteslplacement, "
                     + "stlanguagecode, stcitzncountry, sthomelangcode, stnativelangcode, "
                     + "stgender, stethnic, ststateid, stlepclassaccommodations, stleptestaccommodations,"
                     + "sthomeroom, stbirthdate,styear, stdistrict,recnum AS strecnum  "
                     + "FROM stu0001 "
                     + "WHERE stschool IN ("+schoolList+") "
                     + "AND stdistrict = ? AND ";
      // The order of entries here must match the order of the ? markers in the query, because they
      // are bound by position: the district first, then the year values.
      Vector queryParams = new Vector();
      queryParams.add(district);
      if(!gradeList.equals(_EMPTY))
         query += "stgrade in (" + gradeList+") AND ";
      // A team list whose first entry is the empty marker also matches students with no team. For
      // example, "'','A'" adds "(stteam IN ('','A') or stteam is null)".
      if(!teamList.equals(_EMPTY) && teamList.startsWith(_EMPTY))
         query += " (stteam IN ("+teamList+") "+" or stteam is null) AND ";
      else if(!teamList.equals(_EMPTY))
         query += " stteam IN ("+teamList+") AND ";
      if(codedLepInLast2Years)
       {
          // Gives the current year and the two before it. For example, "1415" gives oneY "1314"
          // and twoY "1213".
          String oneY = LastYears(year);
          String twoY = LastYears(oneY);
          query += "(stenglishprof = '02' or stenglishprof = '03') AND ";
          // Each WHEN is true for a row in one of the three years with proficiency '02' or '03'. A
          // row in any other year makes the CASE return NULL, because there is no ELSE, and WHERE
          // drops it. The six parameters are bound in pairs, in the same order as the WHEN and
          // THEN markers.
          query += "CASE WHEN (styear = ? AND (stenglishprof = '02' or stenglishprof = '03')) " +
                  "THEN (styear = ?) " +
                  "WHEN (styear = ? AND (stenglishprof = '02' or stenglishprof = '03')) " +
                  "THEN (styear = ?) " +
                  "WHEN (styear = ? AND (stenglishprof = '02' or stenglishprof = '03')) "+
                  "THEN (styear = ?) " +
                  "END ";
          queryParams.add(year);
          queryParams.add(year);
          queryParams.add(oneY);
          queryParams.add(oneY);
          queryParams.add(twoY);
          queryParams.add(twoY);
        }
      else
      {
      query+="(styear = ? ) ";
      queryParams.add(year);
      }
      // Despite the flag's name, this keeps only rows whose birth country is set and is not 'US'.
      // The citizenship clause below works the same way.
      if(cobIsUs)
      {
          query += "AND (stbirthcountry != 'US' AND stbirthcountry != '' AND stbirthcountry is not null) ";
      }
      if(cocitizenIsUs)
      {
          query += "AND (stcitzncountry != 'US' AND stcitzncountry != '' AND stcitzncountry is not null) ";
      }
      // Either flag adds the same condition: the language code must be set and must differ from
      // '034'.
      if(langCodeIsEng || firstLangNotEng )
      {
        query += "AND (stlanguagecode != '' AND stlanguagecode is not null AND stlanguagecode != '034' ) ";
      }
      if(fullEngProf)
      {
        query += "AND (stenglishprof != '01' AND stenglishprof is not null AND stenglishprof != '') ";
      }
      // Both flags only require a non-null US entry date.
      if(isEntryDate || noEntryDate)
      {
        query += "AND (stusentrydate is not null ) ";
      }
      if(isFundingCode)
      {
        query += "AND (stlepsource is not null AND stlepsource != '') ";
      }
      if(isEngProfCode)
      {
        query += "AND (stenglishprof is not null AND stenglishprof != '')";
      }
      if(engProfCodeLimited)
      {
        query += "AND (stenglishprof = '02') ";
      }
      // The date is formatted as yyyy-MM-dd and cast to date. With includeInactive, only the
      // enrollment date must fall on or before it. Otherwise the leave date must also be null or
      // on or after it. A null asofDate adds no date filter in either case.
      if (includeInactive) {
        if (asofDate != null) {
           query += "AND (stedate is null or stedate <= '"
                 + sdf.format(asofDate) + "'::date) ";
        }
     }
     else if(asofDate!=null)
        query += "AND ((stedate is null or stedate <= '"+ sdf.format(asofDate)
              + "'::date) "+"AND (stldate is null or stldate >='"+ sdf.format(asofDate)+"'::date)) ";
     // Sorting by id and then newest year first puts each student's latest qualifying row first.
     // englishList keeps only that first row.
     query += "order by stsidno, styear DESC";

      // englishList matches the stored language codes against the leading characters of each entry
      // in this list, and the fund codes against the lepsource list.
      Vector codes = manualLoader.getVector("language");
      Vector code = new Vector();
      for (int i = 0; i < codes.size(); i++) {
         Vector holding = new Vector(1, 1);
         holding.add( codes.elementAt(i).toString());
         code.add(holding);
      }
      Vector funds = manualLoader.getVector("lepsource");

      //subgroup filter evaluators
      ResultSet tmpRS = null;
      PreparedStatement ps = null;
try {

      // The result set is made scroll-insensitive so it can be read once here to collect ids and
      // then rewound with first() in englishList.
      ps = con.prepareStatement(query,
            ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      // Every parameter is bound as a string, and JDBC indexes start at 1.
      for (int p = 0; p < queryParams.size(); p++) {
         ps.setString(p + 1, (String) queryParams.elementAt(p));
      }
      tmpRS = ps.executeQuery();

          // The subgroup flags are set only after the query has run. If it fails, all flags stay
          // false, tmpRS stays null and no store is built.
          if (!progList.equals(_EMPTY))
       progB = true;
          if (!specList.equals(_EMPTY))
       specB = true;
          if (!clubList.equals(_EMPTY))
       clubB = true;
          if (!sportList.equals(_EMPTY))
       sportB = true;

          if (progB || specB || clubB || sportB) {
          // Collects the ids of every fetched row as a comma-separated list, such as "A1,B2,C3".
          // The trailing comma is then trimmed. If there are no rows, the list stays empty.
          String sidnos = "";

          tmpRS.beforeFirst();
          while (tmpRS.next()) {
             String tempSid = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(tmpRS.getString("stsidno"));
             sidnos += tempSid + ",";
          }
          if (sidnos.length() > 0) {
             sidnos = sidnos.substring(0, sidnos.length() - 1);
          }


          // Each store gets the as-of date, district, category name, the chosen codes and the
          // fetched ids. englishList asks it whether a given student id belongs.
          if (progB) {
             inProg = new isInCodeStore(asofDate, con, district, "PROGRAMS",
                                        progList, sidnos);
          }
          if (specB) {
             inSpec = new isInCodeStore(asofDate, con, district, "SPEC",
                                           specList, sidnos);
          }
          if (clubB) {
             inClub = new isInCodeStore(asofDate, con, district, "CLUBS",
                                           clubList, sidnos);
          }
          if (sportB) {
             inSport = new isInCodeStore(asofDate, con, district, "SPORTS",
                                           sportList, sidnos);
          }
       }




      } catch (SQLException e) {
		// The failure is only logged. englishList still runs, gets a null result set and returns a
		// list with only the header.
		System.out.println("Exception in getList(): "+e);
	  }


      pd = englishList(tmpRS, codes, funds,
                       progB, inProg, specB,
                       inSpec, clubB, inClub,
                       sportB, inSport, manualLoader);

      // Closing has to wait until englishList is done, because it reads directly from tmpRS.
      try {
         if (tmpRS != null)
            tmpRS.close();
         if (ps != null)
            ps.close();
      } catch (SQLException e) {
         System.out.println("Exception in getList(): "+e);
      }

      return pd;
   }




   //builds the display list

   private static PamsData englishList(ResultSet stusRS, Vector code, Vector funds,
                                       boolean progB, isInCodeStore inProg, boolean specB,
                       isInCodeStore inSpec, boolean clubB, isInCodeStore inClub,
                       boolean sportB, isInCodeStore inSport, manReader manualLoader)
   {
      PamsData listPD = new PamsData();
      // The header order must match the order in which each row's cols are added below. Some names
      // differ from their sources: stusschoolentrydate holds stfeddateenteredusschool, lepyear
      // holds styear, and language holds the expanded stlanguagecode.
      Vector header = new Vector();
      Vector cols;
      String ststateid;
      header.add("stschool");
      header.add("stgrade");
      header.add("name");
      header.add("stsidno");
      header.add("stusentrydate");
  	  header.add("stusschoolentrydate");
      header.add("stbirthcountry");
      header.add("stcitzncountry");
      header.add("stenglishprof");
      header.add("lepyear");
      header.add("stlepsource");
      header.add("language");
      header.add("stnativelangcode");
      header.add("sthomelangcode");
      header.add("stfedcurrenteslplacement");
      header.add("stfedeslentrylevel");
      header.add("stfedstaffresponsible");
      header.add("stgender");
      header.add("stethnic");
      header.add("stbirthdate");
      header.add("ststateid");
      header.add("stlepclassaccommodations");
      header.add("stleptestaccommodations");
      header.add("sthomeroom");
      header.add("styear");
      header.add("stdistrict");
      header.add("strecnum");
      listPD.set_HEADER(header);
      String years, fcode, lcode, hcode, ncode, sidno, name;
      String entry, school, grade;
      String gender, ethnic, classdesc, testdesc,stusschoolentrydate;
      String homeroom;

      String bdate = "";
	  String styear = "";
	  String strecnum = "";
	  String stdistrict = "";
      String country = "";
      String prof = "";
      String countryc = "";
      String curresl = "";
      String eslentry = "";
      String staffresp = "";
      String language = "";
      // These maps are keyed by code. Their values are added after the code as a readable
      // description.
      HashMap curreslHM = manualLoader.getHashMap("eslplacement");
      HashMap eslentryHM = manualLoader.getHashMap("eslentrylevel");
      HashMap classMap = manualLoader.getHashMap("lepclassroomaccommodations");
      HashMap testMap = manualLoader.getHashMap("leptestingaccommodations");
      // Holds the ids already emitted. Together with the id/year ordering, this keeps one row per
      // student.
      Vector taken = new Vector();
      try {
         // A null result set means the query failed in getList, so only the header is returned.
         if(stusRS==null)
             return listPD;
         // first() throws on a forward-only or closed result set. In that case the error is logged
         // and a header-only list is returned.
         try{stusRS.first();}
         catch(Exception convertFirstEx)
                {
               System.out.println("Error 38: in 'englishList', exception convertFirstEx is:  "+convertFirstEx);
               convertFirstEx.printStackTrace();
                    return listPD;
                }
          // first() returns false when the query matched no rows, and the loop is skipped.
          if(stusRS.first())
                {
          stusRS.first();
          do {
             cols = new Vector(1, 1);
             name = stusRS.getString("name");
             grade = stusRS.getString("stgrade");
             if(grade == null || grade.equals(""))
                 grade = "";
             grade = grade.trim();
             school = stusRS.getString("stschool");
             if(school == null || school.equals(""))
                 school = "";
             school = school.trim();
             sidno = stusRS.getString("stsidno");
             if(sidno == null || sidno.equals(""))
                 sidno = "";
             sidno = sidno.trim();
             ststateid = StringUtil.scrub(stusRS.getString("ststateid"));
             if(ststateid == null || ststateid.equals(""))
                 ststateid = "";
             ststateid = ststateid.trim();

       //subgroup filters
       boolean use = true;
       // Only subgroups whose flag is set are checked, and getList builds a store whenever it sets
       // a flag. A student must belong to every active subgroup to be kept.
       if(progB&&
              !inProg.isInCodeStore(sidno)) {
           use = false;
     }
     if(specB&&
            !inSpec.isInCodeStore(sidno)) {
         use = false;
     }
     if(clubB&&
            !inClub.isInCodeStore(sidno)) {
         use = false;
     }
     if(sportB&&
            !inSport.isInCodeStore(sidno))
     {
         use = false;
     }
     if(use)
     {
             entry = stusRS.getString("stusentrydate");
             if(entry == null || entry.equals(""))
                 entry = "";
             entry = entry.trim();

             stusschoolentrydate = StringUtil.scrub(stusRS.getString("stfeddateenteredusschool"));
  	         if(stusschoolentrydate == null || stusschoolentrydate.equals(""))
                 stusschoolentrydate = "";
             stusschoolentrydate = stusschoolentrydate.trim();

             years = stusRS.getString("styear");
             if(years == null || years.equals(""))
                 years =  "";
             years = years.trim();
             gender = stusRS.getString("stgender");
             if(gender == null || gender.equals(""))
                 gender = "";
             gender = gender.trim();
             ethnic = stusRS.getString("stethnic");
             if(ethnic == null || ethnic.equals(""))
                 ethnic = "";
             ethnic = ethnic.trim();

			 bdate = StringUtil.scrub(stusRS.getString("stbirthdate"));
			 homeroom = StringUtil.scrub(stusRS.getString("sthomeroom" ));
			 styear = StringUtil.scrub(stusRS.getString("styear"));
			 stdistrict = StringUtil.scrub(stusRS.getString("stdistrict"));
			 strecnum = StringUtil.scrub(stusRS.getString("strecnum"));
             country = stusRS.getString("stbirthcountry");
             if(country == null || country.equals(""))
                 country = "";
             country = country.trim();
             countryc = stusRS.getString("stcitzncountry");
             if(countryc == null || countryc.equals(""))
                 countryc = "";
             countryc = countryc.trim();
             prof = stusRS.getString("stenglishprof");
             if(prof == null || prof.equals(""))
                 prof = "";
             prof = prof.trim();
             //FUND CODE
             fcode = stusRS.getString("stlepsource");
             if(fcode == null || fcode.equals(""))
                 fcode = "";
             fcode = fcode.trim();
             // Fund code "00" is left as is. Any other code is compared with the first three
             // characters, trimmed, of each lepsource entry. On a match it is replaced by the
             // whole entry: "12" matching "12 X" becomes "12 X". An entry shorter than three
             // characters makes substring throw, which ends the whole list at the outer catch.
             if(!fcode.equals(""))
             {
               language = "";
               if (!fcode.equals("00"))//“null is value 00”
               {
                   for (int index = 0; index < funds.size(); index++) {
                  language = String.valueOf(funds.elementAt(index));
                  language = language.substring(0, 3).trim();
                  if (fcode.equals(language)) {
                     fcode = (String) funds.elementAt(index);
                           }
                       }
               }
             }
             // Values longer than 21 characters are cut to their first 20. The same cut is applied
             // to each language column below.
             if(fcode.length()>21)
               fcode = fcode.substring(0,20);

            //LANGUAGE
             lcode = stusRS.getString("stlanguagecode");
             if(lcode == null || lcode.equals(""))
                 lcode = "";
             lcode = lcode.trim();
             // Codes shorter than three characters are left as is. Otherwise the code is compared
             // with the first four characters, trimmed, of each language entry. On a match it
             // becomes the full entry text. Every entry must have at least four characters, or
             // substring throws.
             if(!lcode.equals("") && lcode.length() >= 3)
             {
               language = "";
               for (int index = 0; index < code.size(); index++) {
                  language = String.valueOf(code.elementAt(index));
                  language = language.substring(0, 4).trim();
                  if (lcode.equals(language)) {
                     lcode = String.valueOf(code.elementAt(index));
                  }
               }
             }
             if(lcode.length()>21)
             lcode = lcode.substring(0,20);

             //HOME CODE
             hcode = stusRS.getString("sthomelangcode");
             if(hcode == null || hcode.equals(""))
                 hcode = "";
             hcode = hcode.trim();
             if (!hcode.equals("") && hcode.length() >=3 )
             {
               language = "";
             int i = 0;
               // The loop stops at the first entry whose prefix equals the code, leaving i one
               // past it, so i-1 is the matching entry. If nothing matches, language holds the
               // last entry's prefix, the check below fails and the code stays unchanged.
               while(i < code.size() && !hcode.equals(language))
               {
                 language = String.valueOf(code.elementAt(i));
                 language = language.substring(0, 4).trim();
                 i++;
               }
               if (hcode.equals(language))
                 hcode = String.valueOf(code.elementAt(i-1));
             }
             if(hcode.length()>21)
             hcode = hcode.substring(0,20);

             //NATIVE CODE
             ncode = stusRS.getString("stnativelangcode");
             if(ncode == null || ncode.equals(""))
                 ncode = "";
             ncode = ncode.trim();
             // Uses the same first-match lookup as the home language code.
             if(!ncode.equals("")&& ncode.length() >=3 )
             {
         language = "";
               int i = 0;
               while (i < code.size() && !ncode.equals(language)) {
                  language = String.valueOf(code.elementAt(i));
                  language = language.substring(0, 4).trim();
                  i++;
               }
               if (ncode.equals(language))
                  ncode = String.valueOf(code.elementAt(i - 1));
             }
             if(ncode.length()>21)
             ncode = ncode.substring(0,20);

          // The accommodation columns hold comma-separated codes, each expanded with its
          // description from the matching map.
          classdesc = getClassDesc(classMap, stusRS.getString("stlepclassaccommodations"));
          testdesc = getTestDesc(testMap, stusRS.getString("stleptestaccommodations"));
          curresl = StringUtil.scrub(stusRS.getString("stfedcurrenteslplacement"));
          // A non-empty placement code is shown as the code, a space and its eslplacement
          // description. The entry level below uses the eslentrylevel map the same way.
          if(!curresl.equals(""))
              curresl = curresl+" "+StringUtil.scrub((String)curreslHM.get(curresl));

          eslentry = StringUtil.scrub(stusRS.getString("stfedeslentrylevel"));
          if(!eslentry.equals(""))
              eslentry = eslentry+" "+StringUtil.scrub((String)eslentryHM.get(eslentry));

          staffresp = StringUtil.scrub(stusRS.getString("stfedstaffresponsible"));

          // A student already emitted is skipped. Ids are recorded only for rows that passed the
          // subgroup checks, so an older row that passes can still appear when the newest one
          // failed.
          if(!taken.contains(sidno)){
					taken.add(sidno);
          cols = new Vector(1, 1);
          cols.addElement(school);
          cols.addElement(grade);
          cols.addElement(name);
          cols.addElement(sidno);
          cols.addElement(entry);
  		  cols.addElement(stusschoolentrydate);
          cols.addElement(country);
          cols.addElement(countryc);
          cols.addElement(prof);
          cols.addElement(years);
          cols.addElement(fcode);
          cols.addElement(lcode);
          cols.addElement(ncode);
          cols.addElement(hcode);
          cols.addElement(curresl);
          cols.addElement(eslentry);
          cols.addElement(staffresp);
          cols.addElement(gender);
          cols.addElement(ethnic);
          cols.addElement(bdate);
          cols.addElement(ststateid);
          cols.addElement(classdesc);
          cols.addElement(testdesc);
          cols.addElement(homeroom);
      cols.addElement(styear);
      cols.addElement(stdistrict);
      cols.addElement(strecnum);

          listPD.addRow(cols);
          }

                          }
          } while (stusRS.next());
      }
      }
      catch(Exception convertRSEx)
      {
          System.out.println("Error 39: in 'englishList', exception convertRSEx is:  "+convertRSEx);
          convertRSEx.printStackTrace();
      }
     return listPD;
  }



  /**
   * Splits the comma list and turns each code into "code description", using an empty description
   * when the map has no entry. The trailing comma is then removed. For example, "A,B" becomes "A
   * descA,B descB".
   */
  private static String getClassDesc(HashMap classMap, String codes){
    codes = StringUtil.scrub(codes);
    String desc = "";
    String[] codesA = codes.split(",");
    for(int i = 0; i < codesA.length; i++){
      desc += codesA[i]+" "+StringUtil.scrub((String)classMap.get(codesA[i]))+",";
    }
    if( desc.length() > 0){
      desc = desc.substring(0, desc.length() - 1);
    }
    return desc;
  }

  /**
   * Works the same way as getClassDesc but looks codes up in the testing accommodations map.
   */
  private static String getTestDesc(HashMap testMap, String codes) {
    codes = StringUtil.scrub(codes);
    String desc = "";
    String[] codesA = codes.split(",");
    for (int i = 0; i < codesA.length; i++) {
      desc += codesA[i] + " " + StringUtil.scrub((String)testMap.get(codesA[i])) + ",";
    }
    if (desc.length() > 0) {
      desc = desc.substring(0, desc.length() - 1);
    }
    return desc;
  }



   /**
    * Returns a fixed tag string for the report.
    */
   private static String getTitle() {
      String title = "<stEngProfRpt>";
      return title;
   }
   }
