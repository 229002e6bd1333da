/*
 * Builds two comma-separated roster files, staff.csv and student.csv, for one district and writes
 * them into a folder named in the weboptions table. buildExportRecords is the entry point. It
 * reads the current year, pads the district code, loads the district's options and its sponsor
 * school list, then builds and writes the staff file before the student file. Each builder runs
 * one query, drops repeated rows, maps stored codes to export values through small converters, and
 * fills a PamsData table whose header names also fix the column positions. Almost every step
 * catches and prints its own exceptions, so a failing step leaves defaults or a header-only file
 * and the run goes on.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Declares no fields, so every call rebuilds its state from the database link passed in and one
 * instance can serve several districts in turn.
 */
public class AmplifyExportLogic {

  /**
   * Runs the whole export for one district. It returns without writing anything when the district
   * has no amplifyexport options or no export path. Otherwise it writes staff.csv and then
   * student.csv, each in its own try block, so a failure in the staff file does not stop the
   * student file.
   */
  public void buildExportRecords(PCLDataLink indlink, String indistrictS, secAdd SA) throws Exception {
    try {
      System.out.println("IN AmplifyExportLogic:  version 08.24.16.1");
      PCLDataLink dlink = indlink;
      String districtS = StringUtil.scrub(indistrictS);
      String yearS = "";

      // If the year lookup fails, yearS stays empty. The staff contract year then cannot be
      // derived and ends up empty, and the student query binds an empty year.
      try {
        getCurrYear gy = new getCurrYear(dlink.getConnection());
        yearS = StringUtil.scrub(gy.getDate());
        gy = null;
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Left-pads the district to three characters, so "7" becomes "007". The padded value is what
      // the option, school and roster queries bind, and its length is used in SQL to strip the
      // district prefix off site codes.
      if (!districtS.equals("")) {
        while (districtS.length() < 3) {
          districtS = "0" + districtS;
        }
      }

      String exporttopathS = "";
      String objectcodelistS = "";
      // A null or empty option map means the district has no rows for this export, and the method
      // stops here before touching any file.
      HashMap optsHM = getWebOptionValues(districtS, dlink);
      if (optsHM == null) {
        optsHM = new HashMap();
      }
      if (optsHM.isEmpty()) {
        return;
      }

      try {
        if (optsHM.containsKey("exportpath")) {
          exporttopathS = StringUtil.scrub((String) optsHM.get("exportpath"));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // The export path is required; without it nothing is written, even when options such as
      // processschlist are present.
      if (exporttopathS.equals("")) {
        return;
      }

      String sturosterfilenameS = "student.csv";
      String staffrosterfilenameS = "staff.csv";

      String schlistS = "";
      HashMap schoolnamesHM = new HashMap();
      HashMap schphonesHM = new HashMap();
      try {
        // getSchoolsList returns a positional Vector: element 0 is the comma-joined school codes,
        // 1 maps code to name, and 2 maps code to formatted phone. If the call fails, the list
        // stays empty and the maps stay empty, so rows get blank Institution values.
        Vector schinfoV = getSchoolsList(yearS, districtS, dlink);
        schlistS = schinfoV.elementAt(0).toString();
        schoolnamesHM = (HashMap) schinfoV.elementAt(1);
        schphonesHM = (HashMap) schinfoV.elementAt(2);
        schinfoV = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        // A processschlist option replaces the school list read from sponsor, which narrows both
        // rosters to the listed schools. The name and phone maps still come from sponsor.
        if (optsHM.containsKey("processschlist")) {
          schlistS = StringUtil.scrub((String) optsHM.get("processschlist"));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        // The builders take their inputs through a HashMap with fixed keys ("year", "district",
        // "schoollist", "schoolnamesHM", "schphonesHM"). Those keys must match the get calls
        // inside each builder.
        HashMap staffHM = new HashMap();
        staffHM.put("year", yearS);
        staffHM.put("district", districtS);
        staffHM.put("schoollist", schlistS);
        staffHM.put("schoolnamesHM", schoolnamesHM);
        staffHM.put("schphonesHM", schphonesHM);

        // The staff builder wraps its PamsData in a Vector at element 0, while the student builder
        // returns the PamsData directly.
        Vector staffV = buildStaffRosterFile(dlink, staffHM, SA);
        PamsData srosterPD = (PamsData) staffV.elementAt(0);
        staffV = null;
        exportData(srosterPD, exporttopathS, staffrosterfilenameS);
        srosterPD = null;
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
        HashMap stuHM = new HashMap();
        stuHM.put("year", yearS);
        stuHM.put("district", districtS);
        stuHM.put("schoollist", schlistS);
        stuHM.put("schoolnamesHM", schoolnamesHM);
        PamsData schedsPD = buildStudentRosterFile(dlink, stuHM, SA);
        exportData(schedsPD, exporttopathS, sturosterfilenameS);
        schedsPD = null;
      } catch (Exception e) {
        e.printStackTrace();
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Queries active staff site assignments for the contract year and district and turns each
   * distinct school and staff ID pair into one roster row. It always returns a Vector holding one
   * PamsData, even when the query fails; in that case the table has only its header.
   */
  private Vector buildStaffRosterFile(PCLDataLink dlink, HashMap paramsHM, secAdd SA) {
    Vector staffV = new Vector(1, 1);
    PamsData staffPD = new PamsData();
    try {

      // The order of these header names is the column order of the file. Rows are filled with
      // headV.indexOf by name, so reordering this list moves the data with it.
      Vector headV = new Vector(1, 1);
      headV.addElement("Institution");
      headV.addElement("Primary Staff ID");
      headV.addElement("Secondary IDs");
      headV.addElement("Last Name");
      headV.addElement("First Name");
      headV.addElement("Access Privileges");
      headV.addElement("User Type");
      headV.addElement("Beacon Item Pool Role");
      headV.addElement("Beacon Standards Role");
      headV.addElement("Email");

      staffPD.set_HEADER((Vector) headV.clone());

      String yearS = StringUtil.scrub((String) paramsHM.get("year"));
      String districtS = StringUtil.scrub((String) paramsHM.get("district"));
      String schlistS = StringUtil.scrub((String) paramsHM.get("schoollist"));
      String contractyrS = "";
      // The contract year is "20" plus the first two characters of the year value, so a year value
      // starting "16" gives "2016". A year shorter than two characters throws, and contractyrS
      // stays empty.
      try {
        contractyrS = ("20" + yearS.substring(0, 2)).trim();
      } catch (Exception e) {
        e.printStackTrace();
      }
      HashMap schnamesHM = (HashMap) paramsHM.get("schoolnamesHM");
      HashMap schphonesHM = (HashMap) paramsHM.get("schphonesHM");

      try {
        // A list without quotes is passed through StringUtil.formatCSV before it goes into the IN
        // clause; a list that already contains a quote is used as it stands. If formatting fails,
        // the list becomes empty and the school filter is dropped entirely.
        if (!schlistS.equals("") && !schlistS.contains("'")) {
          schlistS = StringUtil.formatCSV(schlistS);
        }
      } catch (Exception e) {
        schlistS = "";
        e.printStackTrace();
      }

      // the district is embedded as a literal, so quotes in it are escaped
      String sqldistrictS = districtS.replace("'", "''");
      // The CASE picks the first of the three email slots whose type is '02' and whose value is
      // not blank. Slot 1 wins over slots 2 and 3. The school column strips the district prefix
      // from site, so site "007041" with district "007" gives "041". Only assignments flagged 'Y'
      // whose date range covers today, for staff with no leave date, are returned.
      String selS
          = "select distinct pesid,pelastname,pefirstname,pemiddlename,"
          + "case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) end as peemail, "
          + "substring(site,length('" + sqldistrictS + "')+1) as school,obj,func "
          + "from personalinfo "
          + "join pesitpos on (ref=personalinfo.recnum and schoolyr=? and siteflag='Y' "
          + "and ((begindate is null or begindate<=current_date) "
          + "and (enddate is null or enddate>current_date))) "
          + "where pedistrict=? and peleavedate is null ";
      // The filter compares the same stripped school code against the list, so list entries must
      // be school codes without the district prefix.
      if (!schlistS.equals("")) {
        selS += "and substring(site,length('" + sqldistrictS + "')+1) in (" + schlistS + ") ";
      }
      // Ordering by school lets the loop below reuse the looked-up school name and phone until the
      // school code changes.
      selS += "order by substring(site,length('" + sqldistrictS + "')+1), pesid ";

      System.out.println("Amplify export:  staff query IS(  " + selS + ")");
      PreparedStatement staffPS = dlink.prepareStatement(selS);
      // Parameter 1 is the contract year matched against schoolyr; parameter 2 is the padded
      // district.
      staffPS.setString(1, contractyrS);
      staffPS.setString(2, districtS);
      ResultSet staffRS = staffPS.executeQuery();
      if (staffRS != null) {
        staffRS.beforeFirst();
        // A template row with one empty string per header column; each row is cloned from it, so
        // columns never set stay "" instead of null.
        Vector defrowV = new Vector(1, 1);
        defrowV.setSize(headV.size());
        for (int r = 0; r < defrowV.size(); r++) {
          defrowV.setElementAt("", r);
        }
        Vector usedV = new Vector(1, 1);
        String schnameS = "";
        String schphoneS = "";
        String lastschS = "";
        while (staffRS.next()) {
          String idS = StringUtil.scrub(staffRS.getString("pesid"));
          String schS = StringUtil.scrub(staffRS.getString("school"));
          // Deduplicates on school plus staff ID. A person assigned to two schools gets one row
          // per school, while several assignments at the same school collapse into the first one
          // returned.
          if (usedV.contains(schS + "^" + idS)) {
            continue;
          }
          usedV.addElement(schS + "^" + idS);

          // Name and phone are looked up only when the school changes. A school code missing from
          // the maps yields blanks, not the previous school's values.
          if (!schS.equals(lastschS)) {
            try {
              schnameS = "";
              schphoneS = "";
              if (schnamesHM.containsKey(schS)) {
                schnameS = (String) schnamesHM.get(schS);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            try {
              if (schphonesHM.containsKey(schS)) {
                schphoneS = (String) schphonesHM.get(schS);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          lastschS = schS;

          String lnameS = StringUtil.scrub(staffRS.getString("pelastname"));
          String fnameS = StringUtil.scrub(staffRS.getString("pefirstname"));
          String midnameS = StringUtil.scrub(staffRS.getString("pemiddlename"));
          String emailS = StringUtil.scrub(staffRS.getString("peemail"));
          String objectS = StringUtil.scrub(staffRS.getString("obj"));
          String functionS = StringUtil.scrub(staffRS.getString("func"));
          try {
            if (emailS.equals("")) {
              if (!fnameS.equals("")) {
                emailS = fnameS.substring(0, 1);
              }
              if (!midnameS.equals("")) {
                emailS += midnameS.substring(0, 1);
              }
              if (!lnameS.equals("")) {
                emailS += lnameS + "@district.example  ";
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          String accessS = "Standard";
          String usertypeS = "Teacher";
          String poolS = "Item Access";
          String standardsS = "Default";
          // Object code 112 keeps the Teacher defaults. Any other object code, including an empty
          // one, is written with the Administrator set of privileges and roles.
          if (!objectS.equals("112")) {
            accessS = "Full School";
            usertypeS = "Administrator";
            poolS = "Item Manager";
            standardsS = "Standard Manager";
          }

          // A length of 100 cuts a value after commas are turned into spaces; 0 means no length
          // limit.
          Vector rowV = (Vector) defrowV.clone();
          rowV.setElementAt(truncate(schnameS, 100), headV.indexOf("Institution"));
          rowV.setElementAt(truncate(idS, 100), headV.indexOf("Primary Staff ID"));
          rowV.setElementAt(truncate("", 100), headV.indexOf("Secondary IDs"));
          rowV.setElementAt(truncate(lnameS, 100), headV.indexOf("Last Name"));
          rowV.setElementAt(truncate(fnameS, 100), headV.indexOf("First Name"));
          rowV.setElementAt(truncate(accessS, 0), headV.indexOf("Access Privileges"));
          rowV.setElementAt(truncate(usertypeS, 0), headV.indexOf("User Type"));
          rowV.setElementAt(truncate(poolS, 0), headV.indexOf("Beacon Item Pool Role"));
          rowV.setElementAt(truncate(standardsS, 0), headV.indexOf("Beacon Standards Role"));
          rowV.setElementAt(truncate(emailS, 0), headV.indexOf("Email"));

          // The row is cloned again before it is added, so the PamsData holds its own Vector.
          staffPD.addRow((Vector) rowV.clone());
          rowV = null;
        }
        usedV = null;
        defrowV = null;
      }
      headV = null;

      // The result set is closed before the statement, and each close has its own catch, so a
      // failure closing one still lets the other close.
      try {
        if (staffRS != null) {
          staffRS.close();
          staffRS = null;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        if (staffPS != null) {
          staffPS.close();
          staffPS = null;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    // The PamsData is added even if the query part threw, so buildExportRecords can always read
    // element 0.
    try {
      staffV.addElement(staffPD);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return staffV;
  }

  /**
   * Queries students enrolled in the district for the year, keeps one row per student ID, and
   * derives the demographic and program columns from the row and from per-student lookup helpers.
   * It returns the PamsData, which is header-only when the query fails.
   */
  private PamsData buildStudentRosterFile(PCLDataLink dlink, HashMap paramsHM, secAdd SA) {
    PamsData schedPD = new PamsData();
    try {

      Vector headV = new Vector(1, 1);
      headV.addElement("Institution");
      headV.addElement("Primary Student ID");
      headV.addElement("Secondary IDs");
      headV.addElement("First Name");
      headV.addElement("Last Name");
      headV.addElement("Middle Name");
      headV.addElement("Suffix");
      headV.addElement("Grade");
      headV.addElement("Date of Birth");
      headV.addElement("Homeroom");
      headV.addElement("Gender");
      headV.addElement("Student_Email");
      headV.addElement("Race/Ethnicity");
      headV.addElement("Eligible for Special Education");
      headV.addElement("Student with Disabilities");
      headV.addElement("Specific Disability");
      headV.addElement("Section 504");
      headV.addElement("Economically Disadvantaged");
      headV.addElement("Eligible for Free/Reduced Lunch");
      headV.addElement("Title I");
      headV.addElement("Migrant");
      headV.addElement("English Proficiency");
      headV.addElement("ESL");
      headV.addElement("Language Spoken at Home");
      headV.addElement("Eligible for Alternate Assessment");
      headV.addElement("Approved Accommodations");
      headV.addElement("Number of Absences");

      schedPD.set_HEADER((Vector) headV.clone());

      String yearS = StringUtil.scrub((String) paramsHM.get("year"));
      String districtS = StringUtil.scrub((String) paramsHM.get("district"));
      String schlistS = StringUtil.scrub((String) paramsHM.get("schoollist"));
      HashMap schnamesHM = (HashMap) paramsHM.get("schoolnamesHM");

      // Same school-list rule as the staff builder, but here the list is compared against stschool
      // directly, with no district prefix stripped.
      try {
        if (!schlistS.equals("") && !schlistS.contains("'")) {
          schlistS = StringUtil.formatCSV(schlistS);
        }
      } catch (Exception e) {
        schlistS = "";
        e.printStackTrace();
      }

      // The inner join to the calendar on year, district and school, with type '10', keeps only
      // students whose school has such a calendar row.
      String selS
          = "select distinct stsidno,stschool,"
          + "stedate,stldate,stgrade,stlname,stfname,stmidname,stgender,"
          + "stethnic,stsethnic,stenglishprof,stsuffix,stbirthdate,sthomeroom,ststuemail,"
          + "stlanguagecode,stnativelangcode,sthomelangcode "
          + "from stu0001 "
          + "join calendar on clyear=styear and cldistrict=stdistrict and clschool=stschool "
          +
          "and cltype = '10' "
          + "where styear=? and stdistrict=? ";
      if (!schlistS.equals("")) {
        selS += " and stschool in (" + schlistS + ") ";
      }
      // Enrollment is tested against a reference date: today, or the calendar start clstart if
      // today is earlier. Before school opens, students entering on the first day are therefore
      // included. Within a student, the latest entry and leave dates sort first.
      selS += "and ((stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) "
          + "and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end))) "
          + "order by stschool,stsidno, stedate desc, stldate desc";
      PreparedStatement stuPS = dlink.prepareStatement(selS, false);
      stuPS.setString(1, yearS);
      stuPS.setString(2, districtS);
      ResultSet schedRS = stuPS.executeQuery();
      if (schedRS != null) {
        schedRS.beforeFirst();
        Vector defrowV = new Vector(1, 1);
        defrowV.setSize(headV.size());
        for (int r = 0; r < defrowV.size(); r++) {
          defrowV.setElementAt("", r);
        }
        Vector usedV = new Vector(1, 1);
        String schnameS = "";
        String lastschS = "";

        is504 stu504 = null;
        isInCodeStore inLunch = null;
        isInCodeStore inSpec = null;
        studentRecord sturec = null;
        isSped jsped = null;
        isInCodeStore titleOneProgram = null;
        isInCodeStore migrantCS = null;
        // The lookup helpers are built once before the loop, each in its own try. A helper whose
        // constructor fails stays null, and the matching column then falls back to "N" for every
        // student.
        try {
          stu504 = new is504(new Date(), dlink.getConnection(), districtS);
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
          inLunch = new isInCodeStore(new Date(), dlink.getConnection(), districtS, "LUNCH", "");
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
          inSpec = new isInCodeStore(new Date(), dlink.getConnection(), districtS, "SPEC", "");
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
          jsped = new isSped(new Date(), dlink.getConnection());
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
          titleOneProgram = new isInCodeStore(new Date(), dlink.getConnection(), districtS, "PROGRAMS", "'94','95','96'");
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
          migrantCS = new isInCodeStore(new Date(), dlink.getConnection(), districtS, "PROGRAMS", "'21'");
        } catch (Exception e) {
          e.printStackTrace();
        }
        while (schedRS.next()) {
          String sidnoS = StringUtil.scrub(schedRS.getString("stsidno"));
          // Deduplicates on student ID alone. Because rows are sorted by school first, a student
          // enrolled at two schools appears only under the school code that sorts first, using
          // that school's most recent enrollment row.
          if (usedV.contains(sidnoS)) {
            continue;
          }
          usedV.addElement(sidnoS);

          String stuschS = StringUtil.scrub(schedRS.getString("stschool"));
          // Like the staff builder, a school code absent from the name map gives an empty
          // Institution.
          if (!stuschS.equals(lastschS)) {
            schnameS = "";
            try {
              if (schnamesHM.containsKey(stuschS)) {
                schnameS = (String) schnamesHM.get(stuschS);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          lastschS = stuschS;

          String lnameS = StringUtil.scrub(schedRS.getString("stlname"));
          String fnameS = StringUtil.scrub(schedRS.getString("stfname"));
          String midnameS = StringUtil.scrub(schedRS.getString("stmidname"));

          String suffixS = StringUtil.scrub(schedRS.getString("stsuffix"));
          String birthdateS = StringUtil.scrub(schedRS.getString("stbirthdate"));
          String homeroomteaS = StringUtil.scrub(schedRS.getString("sthomeroom"));
          String stuemailS = StringUtil.scrub(schedRS.getString("ststuemail"));

          String langcodeS = "";
          String nativecodeS = "";
          String homecodeS = "";

          String stugenderS = StringUtil.scrub(schedRS.getString("stgender"));
          String primethnicS = StringUtil.scrub(schedRS.getString("stethnic"));
          String secondethnicS = StringUtil.scrub(schedRS.getString("stsethnic"));
          String stugdS = StringUtil.scrub(schedRS.getString("stgrade"));

          try {
            // Reorders a year-first date into month/day/year: "2005-03-09" becomes "03/09/2005". A
            // value shorter than eight characters throws and is left as read.
            if (!birthdateS.equals("")) {
              birthdateS = (birthdateS.substring(5, 7) + "/" + birthdateS.substring(8) + "/" + birthdateS.substring(0, 4)).trim();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          try {
            // Pads one-character grades and then strips leading zeros through parseInt, so "5"
            // becomes "05" and then "5", and "09" becomes "9". "-1" is already two characters and
            // maps to "Pre-K". A non-numeric grade such as "K" becomes "0K", parseInt throws, and
            // "0K" is written.
            if (!stugdS.equals("") && stugdS.length() < 2) {
              stugdS = "0" + stugdS;
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          try {
            if (stugdS.equals("-1")) {
              stugdS = "Pre-K";
            } else {
              stugdS = String.valueOf(Integer.parseInt(stugdS));
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          String outethnicS = "";
          // The primary code sets the value, and the secondary code can only widen it to "M". For
          // example, primary "0" gives "W", and a secondary "1" then gives "M" because "W" does
          // not contain "B". A primary of "" with a secondary "2" gives "H". A result that is
          // still empty is written as "N".
          try {
            if (!primethnicS.equals("")) {
              outethnicS = convertEthnic(primethnicS, "");
            }
            if (!outethnicS.equals("M") && !secondethnicS.equals("")) {
              outethnicS = convertEthnic(secondethnicS, outethnicS);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          if (outethnicS.equals("")) {
            outethnicS = "N";
          }
          // The lunch helper returns a code per student. LU1 maps to "Free", LU2 to "Red", and
          // anything else, or a missing helper, to "N".
          String lunchS = "";
          try {
            if (inLunch != null) {
              lunchS = inLunch.getCode(sidnoS);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          String lunchstatusS = "N";
          if (lunchS.equals("LU1")) {
            lunchstatusS = "Free";
          } else if (lunchS.equals("LU2")) {
            lunchstatusS = "Red";
          }
          // Economic disadvantage is derived only from lunch status: "Y" for Free or Red,
          // otherwise "N".
          String econdisadvS = "N";
          if (lunchstatusS.equals("N")) {
            econdisadvS = "N";
          } else {
            econdisadvS = "Y";
          }

          langcodeS = StringUtil.scrub(schedRS.getString("stlanguagecode"));
          nativecodeS = StringUtil.scrub(schedRS.getString("stnativelangcode"));
          homecodeS = StringUtil.scrub(schedRS.getString("sthomelangcode"));
          String primlangS = "";
          String eslS = "N";
          String homelangS = "";
          String englprofS = "Nat";
          // A native or home language code of 034 means "Nat". Otherwise a language code of 034
          // means "Flu". Otherwise stenglishprof decides: 02 or 03 give "LEP", empty or 01 give
          // "Flu", and any other value gives "Non".
          if (nativecodeS.equals("034") || homecodeS.equals("034")) {
            englprofS = "Nat";
          } else {
            if (langcodeS.equals("034")) {
              englprofS = "Flu";
            } else {
              try {
                sturec = new studentRecord();
                // The stored proficiency value is passed through studentRecord's setter and getter
                // before it is compared, and the comparison uses what the getter returns.
                sturec.setStenglishprof(StringUtil.scrub(schedRS.getString("stenglishprof")));
                englprofS = StringUtil.scrub(sturec.getStenglishprof());
                sturec = null;
              } catch (Exception setlep) {
                setlep.printStackTrace();
              }
              try {
                if (englprofS.equals("02") || englprofS.equals("03")) {
                  englprofS = "LEP";
                } else if (englprofS.equals("") || englprofS.equals("01")) {
                  englprofS = "Flu";
                } else {
                  englprofS = "Non";
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
          String is504stuS = "N";
          try {
            if (stu504 != null && stu504.is504(sidnoS)) {
              is504stuS = "Y";
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          String migrantstatusS = "N";
          try {
            // Any exception from the migrant lookup is treated as "N" and not printed.
            if (migrantCS == null || !migrantCS.isInCodeStore(sidnoS)) {
              migrantstatusS = "N";
            } else {
              migrantstatusS = "Y";
            }
          } catch (Exception e) {
            migrantstatusS = "N";
          }

          String title1S = "N";
          try {
            // Program codes are checked in the order 94, 95, 96, so a student with both 94 and 95
            // is written as "Read". The check uses contains on the returned code string.
            if (titleOneProgram != null && titleOneProgram.isInCodeStore(sidnoS)) {
              String codeS = titleOneProgram.getCodes(sidnoS);
              if (codeS.contains("94")) {
                title1S = "Read";
              } else if (codeS.contains("95")) {
                title1S = "Math";
              } else if (codeS.contains("96")) {
                title1S = "Lang";
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          String isspedS = "N";
          String stuhasdisabS = "N";
          String specificdisabilityS = "";
          try {
            // Special education is "Y" for any student the helper reports. The disability flag is
            // set only when the exceptionality code converts to a non-empty description, so an
            // unmapped code gives "Y", "N" and a blank Specific Disability.
            if (jsped != null && jsped.isSpedStudent(sidnoS)) {
              isspedS = "Y";
              String exceptS = jsped.getSpedStudentExcept(sidnoS);
              if (!exceptS.equals("")) {
                specificdisabilityS = convertCodeToDesc(exceptS);
                if (!specificdisabilityS.equals("")) {
                  stuhasdisabS = "Y";
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          // Every value goes through truncate, which also turns commas into spaces. This matters
          // because exportData joins cells with commas and adds no quoting.
          Vector rowV = (Vector) defrowV.clone();

          rowV.setElementAt(truncate(schnameS, 100), headV.indexOf("Institution"));
          rowV.setElementAt(truncate(sidnoS, 100), headV.indexOf("Primary Student ID"));
          rowV.setElementAt(truncate("", 100), headV.indexOf("Secondary IDs"));
          rowV.setElementAt(truncate(fnameS, 100), headV.indexOf("First Name"));
          rowV.setElementAt(truncate(lnameS, 100), headV.indexOf("Last Name"));
          rowV.setElementAt(truncate(midnameS, 100), headV.indexOf("Middle Name"));
          rowV.setElementAt(truncate(suffixS, 100), headV.indexOf("Suffix"));
          rowV.setElementAt(truncate(stugdS, 0), headV.indexOf("Grade"));
          rowV.setElementAt(truncate(birthdateS, 0), headV.indexOf("Date of Birth"));
          rowV.setElementAt(truncate(homeroomteaS, 100), headV.indexOf("Homeroom"));
          rowV.setElementAt(truncate(stugenderS, 0), headV.indexOf("Gender"));
          rowV.setElementAt(truncate(stuemailS, 0), headV.indexOf("Student_Email"));
          rowV.setElementAt(truncate(outethnicS, 0), headV.indexOf("Race/Ethnicity"));
          rowV.setElementAt(truncate(isspedS, 1), headV.indexOf("Eligible for Special Education"));
          rowV.setElementAt(truncate(stuhasdisabS, 1), headV.indexOf("Student with Disabilities"));
          rowV.setElementAt(truncate(specificdisabilityS, 0), headV.indexOf("Specific Disability"));
          rowV.setElementAt(truncate(is504stuS, 1), headV.indexOf("Section 504"));
          rowV.setElementAt(truncate(econdisadvS, 1), headV.indexOf("Economically Disadvantaged"));
          rowV.setElementAt(truncate(lunchstatusS, 0), headV.indexOf("Eligible for Free/Reduced Lunch"));
          rowV.setElementAt(truncate(title1S, 0), headV.indexOf("Title I"));
          rowV.setElementAt(truncate(migrantstatusS, 1), headV.indexOf("Migrant"));
          rowV.setElementAt(truncate(englprofS, 0), headV.indexOf("English Proficiency"));
          rowV.setElementAt(truncate(eslS, 1), headV.indexOf("ESL"));
          rowV.setElementAt(truncate(homelangS, 0), headV.indexOf("Language Spoken at Home"));
          // These columns are written blank for every student.
          rowV.setElementAt(truncate("", 4), headV.indexOf("Eligible for Alternate Assessment"));
          rowV.setElementAt(truncate("", 1), headV.indexOf("Approved Accommodations"));
          rowV.setElementAt(truncate("", 0), headV.indexOf("Number of Absences"));

          schedPD.addRow((Vector) rowV.clone());
          rowV = null;

        }
        usedV = null;
        defrowV = null;
        stu504 = null;
        inLunch = null;
        inSpec = null;
        sturec = null;
        lastschS = null;
      }
      headV = null;

      // Closes the result set and then the statement, each guarded separately as in the staff
      // builder.
      try {
        if (schedRS != null) {
          schedRS.close();
          schedRS = null;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        if (stuPS != null) {
          stuPS.close();
          stuPS = null;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return schedPD;
  }

  /**
   * Maps a special-education exceptionality code to a short description. It trims the code and
   * pads one digit, so " 1" becomes "01" and then "Aut". An empty, null or unlisted code returns
   * "". Several codes share a description, for example 12, 13 and 14 all give "Ment".
   */
  private String convertCodeToDesc(String inexcodeS) throws Exception {
    String excodeS = inexcodeS;
    try {
      excodeS = excodeS == null ? "" : excodeS.trim();
      if (excodeS.equals("")) {
        return "";
      }
      if (excodeS.length() < 2) {
        excodeS = "0" + excodeS;
      }
      if (excodeS.equals("01")) {
        return "Aut";
      } else if (excodeS.equals("03")) {
        return "Deaf";
      } else if (excodeS.equals("07")) {
        return "Dev";
      } else if (excodeS.equals("11")) {
        return "Spec";
      } else if (excodeS.equals("05")) {
        return "Emot";
      } else if (excodeS.equals("27")) {
        return "Gift";
      } else if (excodeS.equals("08")) {
        return "Hear";
      } else if (excodeS.equals("11")) {
        return "Spec";
      } else if (excodeS.equals("12")) {
        return "Ment";
      } else if (excodeS.equals("13")) {
        return "Ment";
      } else if (excodeS.equals("14")) {
        return "Ment";
      } else if (excodeS.equals("16")) {
        return "Mult";
      } else if (excodeS.equals("24")) {
        return "Non";
      } else if (excodeS.equals("18")) {
        return "Orth";
      } else if (excodeS.equals("19")) {
        return "Oth";
      } else if (excodeS.equals("28")) {
        return "Lang";
      } else if (excodeS.equals("32") || excodeS.equals("33") || excodeS.equals("34")) {
        return "Gift";
      } else if (excodeS.equals("25")) {
        return "Trau";
      } else if (excodeS.equals("99")) {
        return "Non";
      } else if (excodeS.equals("02")) {
        return "Blindness";
      } else if (excodeS.equals("20")) {
        return "Vis";
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Derives a four-digit year the same way the staff builder does: "20" plus the first two
   * characters of the current year value, for example a value starting "16" gives "2016". It
   * returns "" if the year lookup fails or the value is shorter than two characters.
   */
  private String getCurrentYearInfo(PCLDataLink dlink) throws Exception {
    String centuryyrS = "";
    try {
      String curryrS = "";
      try {
        getCurrYear gy = new getCurrYear(dlink.getConnection());
        curryrS = StringUtil.scrub(gy.getDate());
        gy = null;
      } catch (Exception getyr) {
        getyr.printStackTrace();
      }
      try {
        centuryyrS = "20" + curryrS.substring(0, 2);
      } catch (Exception getcentyr) {
        getcentyr.printStackTrace();
      }
      centuryyrS = centuryyrS.trim();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return centuryyrS;
  }

  /**
   * Writes a PamsData as text: one header line of names and then one line per row, each joined by
   * commas with no quoting. Nothing is written when the table is null. Failures are printed and
   * the method returns normally.
   */
  private void exportData(PamsData stuinfoPD, String exporttopathS, String filenameS) {

    try {
      System.out.println("Amplify OUTFILE:  (" + exporttopathS + filenameS + ")");

      if (stuinfoPD != null) {
        stuinfoPD.beforeFirst();
        // The path and file name are joined with no separator, so the configured exportpath must
        // end with one, for example a folder path ending in "/" plus "student.csv". Opening the
        // FileWriter creates or truncates the file, so the createNewFile call that follows finds
        // it already present.
        FileWriter myFile = new FileWriter(exporttopathS + filenameS);
        File outPut = new File(exporttopathS + filenameS);
        outPut.createNewFile();
        // If the path does not name a regular file, only a banner is printed and no data is
        // written.
        if (!outPut.isFile()) {
          System.out.println("**************************************************");
          System.out.println("UNABLE TO EXPORT THE Amplify DATA, UNABLE TO CREATE OUTPUTFILE");
          System.out.println("FILENAME WAS:  " + exporttopathS + filenameS);
          System.out.println("**************************************************");
          return;
        } else {
          PrintWriter pw = null;
          try {
            pw = new PrintWriter(myFile);
          } catch (Exception printWREx) {
            System.out.println("**************************************************");
            System.out.println("UNABLE TO EXPORT THE Amplify DATA, UNABLE TO WRITE TO OUTPUTFILE");
            System.out.println("FILENAME WAS:  " + exporttopathS + filenameS);
            System.out.println("**************************************************");
            return;
          }

          try {
            StringBuffer outS = new StringBuffer(stuinfoPD.getHeaderCount() - 1);
            // The header line repeats the PamsData header names in order, comma-separated.
            for (int n = 0; n < stuinfoPD.getHeaderCount(); n++) {
              try {
                if (outS.length() > 0) {
                  outS.append(",");
                }
                outS.append(StringUtil.scrub(stuinfoPD.get_HEADER().elementAt(n).toString()));
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            pw.println(outS);
            outS = null;
          } catch (Exception e) {
            System.out.println("Problem building the Amplify header record");
            e.printStackTrace();
          }
          try {
            // Walks the PamsData rows with next and getCurrentRow, reading cells by header index.
            // It relies on beforeFirst having been called above so that the first row is not
            // skipped.
            while (stuinfoPD.next()) {
              StringBuffer outS = new StringBuffer(stuinfoPD.getHeaderCount() - 1);
              for (int n = 0; n < stuinfoPD.getHeaderCount(); n++) {
                String valS = StringUtil.scrub(stuinfoPD.getCell(n, stuinfoPD.getCurrentRow()));
                if (outS.length() > 0) {
                  valS = "," + valS;
                }
                outS.append(valS);
              }
              pw.println(outS);
              outS = null;
            }
          } catch (Exception e) {
            System.out.println("Problem building the Amplify data records");
            e.printStackTrace();
          }

          // The PrintWriter is flushed and closed before the FileWriter it wraps; closing the
          // FileWriter again afterwards is separately guarded.
          try {
            pw.flush();
            pw.close();
            pw = null;
          } catch (Exception e) {
            e.printStackTrace();
          }
          try {
            myFile.close();
            myFile = null;
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        outPut = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Loads this district's parameter-to-value pairs for the amplifyexport application from
   * weboptions. Keys read elsewhere are exportpath and processschlist. It returns an empty map
   * when there are no rows or the query fails.
   */
  private HashMap getWebOptionValues(String indistS, PCLDataLink dlink) {
    HashMap iHM = new HashMap();
    try {
      String selS = "SELECT DISTINCT woparameter, wovalue FROM weboptions WHERE woapplication = 'amplifyexport' AND wodistrict = ?";
      PreparedStatement sPS = dlink.prepareStatement(selS, false);
      sPS.setString(1, indistS);
      ResultSet sRS = sPS.executeQuery();
      if (sRS != null) {
        sRS.beforeFirst();
        while (sRS.next()) {
          // If a parameter appears with two values, the row read last overwrites the earlier one
          // in the map.
          iHM.put(StringUtil.scrub(sRS.getString("woparameter")), StringUtil.scrub(sRS.getString("wovalue")));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return iHM;
  }

  /**
   * Reads the sponsor schools for the year and district and returns a three-element Vector: the
   * comma-joined codes, a code-to-name map and a code-to-phone map. The three elements are added
   * even after a query failure, so callers can index all three.
   */
  private Vector getSchoolsList(String yearS, String districtS, PCLDataLink dlink) {
    Vector schoolV = new Vector(1, 1);
    String schlistS = "";
    HashMap schnamesHM = new HashMap();
    HashMap schphonesHM = new HashMap();
    try {
      PreparedStatement sPS = dlink.prepareStatement("select distinct spschool,spname,spphone1,spphone2 from sponsor where spyear=? and spdistrict=?", false);
      sPS.setString(1, yearS);
      sPS.setString(2, districtS);
      ResultSet sRS = sPS.executeQuery();
      if (sRS != null) {
        sRS.beforeFirst();
        while (sRS.next()) {
          String schS = StringUtil.scrub(sRS.getString("spschool"));
          // Rows with an empty school code are skipped, so they appear in neither the list nor the
          // maps.
          if (!schS.equals("")) {
            if (!schlistS.equals("")) {
              schlistS += ",";
            }
            schlistS += schS;
            schnamesHM.put(schS, StringUtil.scrub(sRS.getString("spname")));
            String phoneS = "";
            try {
              String npaS = StringUtil.scrub(sRS.getString("spphone1"));
              String npxS = StringUtil.scrub(sRS.getString("spphone2"));
              // A phone is built only when both parts exist: "123" and "4567890" give "(123)
              // 456-7890". A second part that is not seven characters, or already contains a dash,
              // is kept as it stands. When either part is missing, the school's phone is "".
              if (!npaS.equals("") && !npxS.equals("")) {
                npaS = "(" + npaS + ")";
                if (npxS.length() == 7 && !npxS.contains("-")) {
                  npxS = npxS.substring(0, 3) + "-" + npxS.substring(3);
                }
                phoneS = npaS + " " + npxS;
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            schphonesHM.put(schS, phoneS);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      schoolV.addElement(schlistS);
      schoolV.addElement(schnamesHM);
      schoolV.addElement(schphonesHM);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return schoolV;
  }

  /**
   * Combines one ethnicity code with the value built so far and returns the new value. A code
   * longer than one character gives "M". A single code 0 to 5 sets its letter when nothing is set
   * yet, keeps the value when it already contains that letter, and gives "M" otherwise. Any other
   * single code leaves the value unchanged.
   */
  private String convertEthnic(String ethcodesS, String convertedethnicS) {
    String ethS = convertedethnicS;
    try {

      if (!ethcodesS.equals("")) {
        String natamericanS = "AI";
        String asianS = "AS";
        String afamerS = "B";
        String hispanicS = "H";
        String hawpacS = "J";
        String whiteS = "W";
        String multiS = "M";
        String nonspecifiedS = "N";

        // Length is checked before the single-code branches, so "01" gives "M" and is never
        // treated as code 0.
        if (ethcodesS.length() > 1) {
          ethS = multiS;
        } else {

          if (ethcodesS.equals("0")) {
            // contains is used rather than equals. Because the code-4 letters "AI" contain no "W",
            // a value of "AI" followed by code 0 gives "M".
            if (!ethS.equals("") && !ethS.contains(whiteS)) {
              ethS = multiS;
            } else if (ethS.equals("")) {
              ethS = whiteS;
            }
          } else if (ethcodesS.equals("1")) {
            if (!ethS.equals("") && !ethS.contains(afamerS)) {
              ethS = multiS;
            } else if (ethS.equals("")) {
              ethS = afamerS;
            }
          } else if (ethcodesS.equals("2")) {
            if (!ethS.equals("") && !ethS.contains(hispanicS)) {
              ethS = multiS;
            } else if (ethS.equals("")) {
              ethS = hispanicS;
            }
          } else if (ethcodesS.equals("3")) {
            if (!ethS.equals("") && !ethS.contains(asianS)) {
              ethS = multiS;
            } else if (ethS.equals("")) {
              ethS = asianS;
            }
          } else if (ethcodesS.equals("4")) {
            if (!ethS.equals("") && !ethS.contains(natamericanS)) {
              ethS = multiS;
            } else if (ethS.equals("")) {
              ethS = natamericanS;
            }
          } else if (ethcodesS.equals("5")) {
            if (!ethS.equals("") && !ethS.contains(hawpacS)) {
              ethS = multiS;
            } else if (ethS.equals("")) {
              ethS = hawpacS;
            }
          }

        }

      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return ethS;
  }

  /**
   * Prepares a value for a CSV cell: it turns commas into spaces, trims, and cuts the result to
   * maxlenI characters if maxlenI is above 0, trimming again. For example, "Smith, Jr." gives
   * "Smith  Jr.". An empty string is returned unchanged.
   */
  private String truncate(String invalS, int maxlenI) {
    String newvalS = invalS;
    try {
      if (!newvalS.equals("")) {
        newvalS = newvalS.replaceAll(",", " ").trim();
        // A limit of 0 means no limit, and the 100-character cut is applied after the comma
        // replacement, so the limit counts the replaced spaces.
        if (maxlenI > 0 && newvalS.length() > maxlenI) {
          newvalS = newvalS.substring(0, maxlenI).trim();
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return newvalS;
  }
}
