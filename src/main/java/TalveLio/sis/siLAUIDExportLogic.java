/*
 * Builds a roster of student records for unique-ID reporting and writes it out as a
 * comma-delimited transmission file. getList reads options from a parameter map and queries
 * stu0001 for one year and district. It drops rows by enrollment-code rules and derives the site,
 * parish, grade, race, SSN and consent values. It then fills a PamsData table whose header names
 * are the keys the export methods read back. export or export3 takes that table from the map under
 * "data" and writes a TH header line, one ID line per row and a TT trailer. Each also stores a
 * generated file name back into the same map, so the caller must reuse the map to learn the name.
 */
package TalveLio.sis;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and keeps no state between calls; each call makes its own date
 * formatters, data link and lookup helpers.
 */
public class siLAUIDExportLogic{
    /**
     * Returns a PamsData table with a fixed 24-column header and one row per selected student, in
     * last-name then first-name order. Any exception outside the per-row logic is printed and
     * whatever was built so far is returned, so the result may hold only the header. The options
     * come from param, with defaults from sa.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa){
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        
        // _EMPTY is the two-character SQL literal '' and serves as the marker for "no list
        // supplied"; the school and sidno filters are only added when their CSV differs from it.
        String _EMPTY    = "''";
        String _year     = "";
        String _district = "";
        String _schoolList = _EMPTY;
        String _version     = "";
        Date _asofDate   = new Date();
        Date _startDate = null;
        Date _changeDate = null;
        boolean _incNR      = false;
        boolean _incHT      = false;
        boolean _sisSch     = false;
        boolean _exLASSN    = false;
        boolean _address    = false;
        boolean _newAddr    = false;
        boolean _noid       = false;
        boolean _clearid    = false;
        boolean _exited     = false;
        boolean _DEBUG      = false;
        String _sidno       = _EMPTY;
        try{
            //** Set up the parameters                                  **//
            try{
                // The fallback to the session value only runs when the stored value cannot be cast
                // to String, since HashMap.get itself does not throw for a missing key.
                _year = (String)param.get("year");
            }catch(Exception e){
              _year = sa.getCurrentYear();
            }
            try{
                _district = (String)param.get("district");
            }catch(Exception e){
              _district = sa.getDistrict();
            }try{
                _schoolList = StringUtil.formatCSV((String)param.get("school"));
            }catch(Exception e){
              _schoolList = _EMPTY;
            }
            try{
                _version = StringUtil.scrub((String)param.get("version"));
            }catch(Exception e){
              _version = "3.0";
            }
            try{
                _asofDate = (Date)param.get("asofdate");
            }catch(Exception e){
              _asofDate = new Date();
            }
            try{
                // A missing flag comes back as null, unboxing it throws NullPointerException, and
                // the catch turns that into false; every Boolean option below follows the same
                // pattern.
                _incNR = (Boolean)param.get("incNR");
            }catch(Exception e){
              _incNR = false;
            }
            if(_DEBUG)
                System.out.println("<INCLUDE_NR> " + _incNR);
            try{
                _incHT = (Boolean)param.get("incHT");
            }catch(Exception e){
              _incHT = false;
            }
            if(_DEBUG)
                System.out.println("<INCLUDE_HT> " + _incHT);
            try{
                _sisSch = (Boolean)param.get("sisSch");
            }catch(Exception e){
              _sisSch = false;
            }
            try{
                _address = (Boolean)param.get("address");
            }catch(Exception e){
              _address = false;
            }
            try{
                _noid = (Boolean)param.get("noid");
            }catch(Exception e){
              _noid = false;
            }
            try{
                _clearid = (Boolean)param.get("clearid");
            }catch(Exception e){
              _clearid = false;
            }
            try{
                _exited = (Boolean)param.get("exited");
            }catch(Exception e){
              _exited = false;
            }
            try{
                _startDate = (Date)param.get("startD");
            }catch(Exception e){
              _startDate = null;
            }
            try{
                _changeDate = (Date)param.get("changeD");
            }catch(Exception e){
              _changeDate = null;
            }
            try{
                // sidno is turned into a CSV list that is pasted into an IN clause, so only the
                // listed student ids are selected when it is given.
                _sidno = StringUtil.formatCSV((String)param.get("sidno"));
            }catch(Exception e){
              _sidno = _EMPTY;
            }
            
            //** Set up the manual codes                                **//
            manReader manR = new manReader(dlink);
            // Maps an entry code to its manual text; the filter below looks for the substring "NR
            // " in that text, not in the code itself.
            HashMap enrollCode = manR.getHashMap("entry_codes");
            
            //** Set up the query                                       **//
            String sql = "Select stsidno,stdistrict,stlname,stfname,stmidname,stgender,stsuffix, "
                    +"stbirthdate,staddress1911,staddress2911,stcity911,ststate911,stzip911,"
                    +" stgrade,stssn,ststateid,stoldstateid,stresdistrict,stethnic,stsethnic,stecode, staddressad911uuid ";
            // With sisSch set, a non-blank stsisschool replaces stschool but keeps the alias
            // stschool, so the later rs.getString("stschool") reads the substituted value with no
            // other change.
            if(_sisSch)
              sql += ",case when (stsisschool is not null and btrim(stsisschool)!='') then btrim(stsisschool) else btrim(stschool) end as stschool " +
                " ";
            else
              sql += ",stschool ";
            sql += " from stu0001 where styear=? and stdistrict=? ";
            // This filter tests the stored stschool column, not the sisSch substitution, because a
            // WHERE clause cannot see the select alias.
            if(!_schoolList.equals(_EMPTY))
              sql += "AND stschool IN ("+_schoolList+")";
            // Unless exited rows are wanted, only students enrolled on the as-of date are kept:
            // entry on or before it and leave date on or after it, with null dates passing. The
            // optional start date then requires entry on or after it. With exited set, neither the
            // window nor the start date applies.
            if(!_exited){
              sql += "AND (stedate IS NULL OR stedate <= '"+sdf.format(_asofDate)+"') " +
                "AND (stldate IS NULL OR stldate >= '"+sdf.format(_asofDate)+"') ";
              if(_startDate != null)
                sql += "AND (stedate >= '"+sdf.format(_startDate)+"') ";
            }
            // The change-date filter applies in both modes and keeps only rows changed on or after
            // that date.
            if(_changeDate != null)
              sql += "AND (stchangedate >= '"+sdf.format(_changeDate)+"') ";
            // noid limits the list to students whose state id is null or blank.
            if(_noid)
              sql += " AND (ststateid is null or trim(ststateid)='') ";
            if(!_sidno.equals(_EMPTY))
              sql += " AND stsidno in ("+_sidno+") ";
            sql += " order by stlname,stfname";
            if(_DEBUG)
                System.out.println("<QRY> " + sql);
            // Reads the district's System-level syaddress option; true means addresses are taken
            // from the linked address record instead of the 911 columns. A missing row leaves the
            // flag false, and any error forces it false.
            String addSQL = "select * from weboptions where wodistrict=? "+
                    "and wologin='System' and woparameter='syaddress'";
            try{
                PreparedStatement addPs = con.prepareStatement(addSQL,
                        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                addPs.setString(1, _district);
                ResultSet addRS = addPs.executeQuery();
                if(addRS.first())
                    _newAddr = addRS.getBoolean("wovalue");
                addRS.close();
                addRS = null;
                addPs.close();
            }catch(Exception e){
                _newAddr = false;
                e.printStackTrace();
            }
            
            // The order here is the column order of every row added below, and the export methods
            // look values up by these exact names, so a rename or reorder must be matched in both
            // places.
            Vector headerV = new Vector();
                headerV.add("site");
                headerV.add("parish");
                headerV.add("stlname");
                headerV.add("stfname");
                headerV.add("stmname");
                headerV.add("stsuffix");
                headerV.add("stgender");
                headerV.add("stbirthdate");
                headerV.add("stgrade");
                headerV.add("stsidno");
                headerV.add("stssn");
                headerV.add("race");
                headerV.add("ststateid");
                headerV.add("stdistrict");
                headerV.add("year");
                headerV.add("altlname");
                headerV.add("altid");
                headerV.add("altsource");
                headerV.add("staddress1");
                headerV.add("staddress2");
                headerV.add("stcity");
                headerV.add("ststate");
                headerV.add("stzip");
                headerV.add("consent");
            pd.set_HEADER(headerV);
            //** Run the query and loop through the results             **//
            PreparedStatement ps = con.prepareStatement(sql,
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, _year);
            ps.setString(2, _district);
            ResultSet rs = ps.executeQuery();
            // Checking first() avoids building the sped and code-store helpers when there are no
            // rows; beforeFirst() then rewinds so the while loop starts at row one.
            if(rs.first()){
                isSped mySped     = new isSped(_asofDate, dlink.getConnection());
                // traCode and conCode test membership of a student id in the SPEC code store for
                // the TRA and CON codes as of the as-of date; getGrade and getConsent use them.
                isInCodeStore traCode = new isInCodeStore(_asofDate, dlink.getConnection(), 
                        _district, "SPEC", "'TRA'");
                isInCodeStore conCode = new isInCodeStore(_asofDate, dlink.getConnection(), 
                        _district, "SPEC", "'CON'");
                rs.beforeFirst();
                while(rs.next()){
                    String stecode = StringUtil.scrub(rs.getString("stecode"));
                    // A blank entry code is treated as E1 before the manual lookup.
                    if(stecode.equals(""))
                            stecode = "E1";
                    String end = StringUtil.scrub((String)enrollCode.get(stecode));
                    if((stecode.equals("NR") || stecode.equals("EV") || stecode.equals("HT")) && _DEBUG)
                        System.out.println("<SERV> [" +StringUtil.scrub(rs.getString("stlname"))+":" +
                                StringUtil.scrub(rs.getString("stsidno"))+"] ecode:" + stecode + " end: " + end);
                    // Rows whose entry-code text contains "NR " are skipped unless allowed. With
                    // neither incNR nor incHT set, all of them are dropped. With only incNR set,
                    // only codes NR and EV survive. With incHT set, NR, HT and EV survive. Rows
                    // whose text lacks "NR " always pass.
                    if(end.contains("NR ") && !_incNR && !_incHT){
                        if(_DEBUG)
                            System.out.println("<SKIP> 1 " + StringUtil.scrub(rs.getString("stsidno")));
                        continue;
                    }else if(end.contains("NR ") && _incNR && !_incHT && (!stecode.equals("NR") && !stecode.equals("EV"))){
                        if(_DEBUG)
                            System.out.println("<SKIP> 2 " + StringUtil.scrub(rs.getString("stsidno")));
                        continue;
                    }else if(end.contains("NR ") && _incHT && (!stecode.equals("NR") && 
                            !stecode.equals("HT") && !stecode.equals("EV"))){
                        if(_DEBUG)
                            System.out.println("<SKIP> 3 " + StringUtil.scrub(rs.getString("stsidno")));
                        continue;
                    }
                    String site = "";
                    String school = StringUtil.scrub(rs.getString("stschool"));
                    // A school code longer than three characters is reported as site LEA;
                    // otherwise the site is district plus school, for example district 12 and
                    // school 001 give 12001.
                    if(school.length()>3)
                        site = "LEA";
                    else
                        site = StringUtil.scrub(rs.getString("stdistrict")) + school;
                    
                    String tempdis = StringUtil.scrub(rs.getString("stresdistrict"));
                    // Only the last two characters of the resident district are kept, so 0312
                    // becomes 12, before rPad is applied with a space and width 2.
                    if(tempdis.length()>2){
                        tempdis = tempdis.substring(tempdis.length()-2,tempdis.length());
                    }
                    
                    String parish = com.belbetec.PamsDataTypes.Util.StringUtil.rPad(tempdis," ",2);
                    String lname = strip(rs.getString("stlname"));
                    String fname = strip(rs.getString("stfname"));
                    String mname = strip(rs.getString("stmidname"));
                    String suffix = strip(rs.getString("stsuffix"));
                    String gender = StringUtil.scrub(rs.getString("stgender"));
                    String bday = StringUtil.scrub(rs.getString("stbirthdate"));
                    String sidno = StringUtil.scrub(rs.getString("stsidno"));
                    // Grade is computed from the raw stgrade plus TRA membership and sped data;
                    // see getGrade.
                    String grade = getGrade(sidno,StringUtil.scrub(rs.getString("stgrade")),_year,
                            mySped,traCode);
                    if((stecode.equals("NR") || stecode.equals("EV")) && _DEBUG)
                        System.out.println("<SERV> [" +lname+":" +
                                sidno+"] ecode:" + stecode + " end: " + end);
                    // SSNs that match the temporary-number prefixes come back blank; see checkSSN.
                    String ssn = checkSSN(StringUtil.scrub(rs.getString("stssn")),_district);
                    String race = getRace(rs);
                    String UID = StringUtil.scrub(rs.getString("ststateid"));
                    // clearid blanks the state id in the output even for students who have one.
                    if(_clearid)
                        UID = "";
                    String district = StringUtil.scrub(rs.getString("stdistrict"));
                    // The year column is the ending year of the school year, for example 1415
                    // gives 2015.
                    String year = endingYear(_year);
                    String altLname = "";
                    String altID = "";
                    String altSource = "";
                    String address1 = strip(rs.getString("staddress1911"));
                    String address2 = strip(rs.getString("staddress2911"));
                    String city = strip(rs.getString("stcity911"));
                    String state = strip(rs.getString("ststate911"));
                    String zip = strip(rs.getString("stzip911"));
                    String consent = getConsent(sidno,conCode);
                    // The address record replaces the 911 fields only when both the district
                    // option and the address flag are on. House number, street name and suffix are
                    // joined with spaces, and commas are replaced by strip.
                    if(_newAddr && _address){
                        String uuid = StringUtil.scrub(rs.getString("staddressad911uuid"));
                        AddressRecord addRec = getAddressData.getAddressRecord(dlink, uuid);
                        address1 = strip(addRec.getAdhouseno() + " " + addRec.getAdstreetname() + " " + addRec.getAdstreetsuffix());
                        address2 = strip(addRec.getAdsubstreet1());
                        city = strip(addRec.getAdcity());
                        state = strip(addRec.getAdprovincestate());
                        zip = strip(addRec.getAdzip());
                    }
                    Vector rowV = new Vector();
                    rowV.add(site);
                    rowV.add(parish);
                    rowV.add(lname);
                    rowV.add(fname);
                    rowV.add(mname);
                    rowV.add(suffix);
                    rowV.add(gender);
                    rowV.add(bday);
                    rowV.add(grade);
                    rowV.add(sidno);
                    rowV.add(ssn);
                    rowV.add(race);
                    rowV.add(UID);
                    rowV.add(district);
                    rowV.add(year);
                    rowV.add(altLname);
                    rowV.add(altID);
                    rowV.add(altSource);
                    // When addresses are not requested, five blanks are still added so the row
                    // keeps the same column count as the header.
                    if(_address){
                        rowV.add(address1);
                        rowV.add(address2);
                        rowV.add(city);
                        rowV.add(state);
                        rowV.add(zip);
                    }else{
                        rowV.add("");
                        rowV.add("");
                        rowV.add("");
                        rowV.add("");
                        rowV.add("");
                    }
                    rowV.add(consent);
                    pd.addRow(rowV);
                }
            }
        }catch(Exception bigErr){
          // The error is printed and the partly filled table is still returned.
          bigErr.printStackTrace();
        }
        return pd;
    }
    /**
     * Drops the first two characters of the school year and prefixes 20, so 1415 gives 2015. A
     * value too short for substring(2) is returned unchanged.
     */
    private static String endingYear(String schoolYear){
        String year = "";
        try{
            String end = schoolYear.substring(2);
            year = "20"+end;
        }catch(Exception e){
            year = schoolYear;
        }
        return year;
    }
    
    /**
     * Returns T9 for ninth graders in the TRA code store from year 1415 on. It returns 25 for
     * grade 00. For grade -1 it returns the sped grade when the student is in sped, else 24. Any
     * other grade comes back unchanged.
     */
    private static String getGrade(String sidno,String grade,String year,isSped aSped, isInCodeStore traCode){
        String gradeLvl = grade;
        try{
            // A non-numeric year throws here and is printed, leaving the grade as passed so the
            // second block still runs.
            int myYear = Integer.parseInt(year);
            if(myYear>=1415 && traCode.isInCodeStore(sidno) && grade.equals("09") )
                gradeLvl = "T9";
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            // The checks below test the original grade, not gradeLvl, so a T9 set above is never
            // overwritten because its source grade 09 matches neither 00 nor -1.
            if(grade.equals("00"))
                gradeLvl = "25";
            else if(aSped!=null && grade.equals("-1") && aSped.isSpedStudent(sidno)){
                gradeLvl =  aSped.getSpedStudentGrade(sidno);
                // A sped student with a blank sped grade falls back to 24, the same as a non-sped
                // -1.
                if(StringUtil.scrub(gradeLvl).equals(""))
                    gradeLvl = "24";
            }else if(grade.equals("-1"))
                        gradeLvl = "24";
        }catch(Exception e){
            e.printStackTrace();
        }
        return gradeLvl;
    }
    /**
     * Y when the student id is in the CON code store as of the as-of date, otherwise N.
     */
    private static String getConsent(String sidno, isInCodeStore conCode){
        String con = "N";
        if(conCode.isInCodeStore(sidno))
            con = "Y";
        return con;
    }
    /**
     * Builds a six-character Y/N flag string from the primary ethnic code and each digit of the
     * secondary code. Any digit 0 to 5 turns on its flag and other digits are ignored. If a read
     * fails, the default NNNNNN is returned.
     */
    private static String getRace(ResultSet rs){
        String race = "NNNNNN";
        try{
            String primary = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stethnic"));
            String secondary = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsethnic"));
            
            String _white = "N";
            String _black = "N";
            String _hispanic = "N";
            String _asian = "N";
            String _native = "N";
            String _hawaiian = "N";
            //calculate primary race
            try{
                // The primary code is parsed as a whole number; a blank or non-numeric value is
                // printed and skipped, leaving the secondary digits to set the flags.
                switch(Integer.parseInt(primary)){
                    case 0:
                        _white = "Y";
                        break;
                    case 1:
                        _black = "Y";
                        break;
                    case 2:
                        _hispanic = "Y";
                        break;
                    case 3:
                        _asian = "Y";
                        break;
                    case 4:
                        _native = "Y";
                        break;
                    case 5:
                        _hawaiian = "Y";
                        break;
                }            
            }catch(Exception e){
                e.printStackTrace();
            }
            //calculate secondary race
            for(int cc=0; cc<secondary.length(); cc++){
                // Each secondary character is parsed on its own. A non-digit throws out to the
                // outer catch, which returns NNNNNN and discards the primary result as well.
                switch(Integer.parseInt(secondary.substring(cc,cc+1))){
                    case 0:
                        _white = "Y";
                        break;
                    case 1:
                        _black = "Y";
                        break;
                    case 2:
                        _hispanic = "Y";
                        break;
                    case 3:
                        _asian = "Y";
                        break;
                    case 4:
                        _native = "Y";
                        break;
                    case 5:
                        _hawaiian = "Y";
                        break;
                }
            }
            // The output order is hispanic, native, asian, black, hawaiian, white, which differs
            // from the 0 to 5 code order. For example, primary 1 with secondary 20 sets black,
            // hispanic and white and yields YNNYNY.
            race = _hispanic+_native+_asian+_black+_hawaiian+_white;
        }catch(Exception e){
            e.printStackTrace();
        }
        return race;
    }
    /**
     * Writes the 2.1 layout and hands version 3.0 or any missing or failing version value to
     * export3. The data table must carry the column names set by getList. On error the result is
     * an empty string, or whatever was assigned before the failure.
     */
    public static String export(HashMap param){
        String exportData = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try{
            PamsData theData = (PamsData)param.get("data");            
            String district = (String)param.get("district");
            String _version = "3.0";
            try{
                _version = param.get("version").toString();
            }catch(Exception e){
                _version = "3.0";
            }
            if(_version.equals("3.0"))
                return export3(param);
            StringBuilder output = new StringBuilder();
            // Produces a random ten-digit transaction id from 1000000000 to 9999999999 that ties
            // the header, trailer and file name together.
            long transID = (long)Math.floor(Math.random() * 9000000000l) + 1000000000l;
            String expDate = sdf.format(new Date());
            String _DELIM = ",";
            String _EOL = "\r\n";
                // The file name is written back into the caller's map as a side effect, so it must
                // be read from param after this returns.
                param.put("FileName",district+"-UID-"+transID+".txt");
            output.append("TH ").append(expDate).append(" ").append(transID).append(" 2.1").
                    append(" delimiter=0X2C source=SIS qualifier= batch_indicator=D").append(_EOL);
            int numRecords = 0;
            // Rows are read by column name after rewinding with beforeFirst; a row that throws is
            // printed and left out of the count, so the trailer matches the lines actually
            // written.
            if(theData!=null && theData.getRowCount()>0){
                theData.beforeFirst();
                while(theData.next()){
                    try{
                        StringBuilder lineOut = new StringBuilder();
                        lineOut.append("ID").append(_DELIM).
                            append(StringUtil.scrub(theData.getString("site"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("parish"))).append(_DELIM).
                            append(correct(theData.getString("stlname"))).append(_DELIM).
                            append(correct(theData.getString("stfname"))).append(_DELIM).
                            append(correct(theData.getString("stmname"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("stsuffix"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("stgender"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("stbirthdate"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("stgrade"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("stsidno"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("stssn"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("race"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("ststateid"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("stdistrict"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("year"))).append(_DELIM).
                            append(correct(theData.getString("altlname"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("altid"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("altsource"))).append(_DELIM).
                            append(strip(theData.getString("staddress1"))).append(_DELIM).
                            append(strip(theData.getString("stcity"))).append(_DELIM).
                            append(strip(theData.getString("ststate"))).append(_DELIM).
                            append(strip(theData.getString("stzip"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("consent")));
                        // Eleven commas follow consent, leaving eleven trailing empty fields on
                        // each ID line.
                        for(int i=0; i<11; i++)
                            lineOut.append(_DELIM);
                        lineOut.append(_EOL);
                       output.append(lineOut);
                       numRecords++;
                    }catch(Exception lineErr){lineErr.printStackTrace();}
                }
            }
            // The trailer count is the number of ID lines plus two, covering the TH and TT lines
            // themselves. For example, three students give TT with count 5.
            output.append("TT ").append(transID).append(" ").append(numRecords+2);
            exportData = output.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return exportData;
    }
    /**
     * Writes the 3.0 layout using the same header, trailer and file-name rules as export, but with
     * a slash-style timestamp, consent moved to a later column, a second address line and two
     * fixed trailing values.
     */
    public static String export3(HashMap param){
        String exportData = "";
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        try{
            PamsData theData = (PamsData)param.get("data");
            String district = (String)param.get("district");
            StringBuilder output = new StringBuilder();
            long transID = (long)Math.floor(Math.random() * 9000000000l) + 1000000000l;
            String expDate = sdf.format(new Date());
            String _DELIM = ",";
            String _EOL = "\r\n";
                param.put("FileName",district+"-UID-"+transID+".txt");
            output.append("TH ").append(expDate).append(" ").append(transID).append(" 3.0").
                    append(" delimiter=0X2C source=SIS qualifier= batch_indicator=D").append(_EOL);
            int numRecords = 0;
            if(theData!=null && theData.getRowCount()>0){
                theData.beforeFirst();
                while(theData.next()){
                    try{
                        StringBuilder lineOut = new StringBuilder();
                        lineOut.append("ID").append(_DELIM).
                            append(StringUtil.scrub(theData.getString("site"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("parish"))).append(_DELIM).
                            append(correct(theData.getString("stlname"))).append(_DELIM).
                            append(correct(theData.getString("stfname"))).append(_DELIM).
                            append(correct(theData.getString("stmname"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("stsuffix"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("stgender"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("stbirthdate"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("stgrade"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("stsidno"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("stssn"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("race"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("ststateid"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("stdistrict"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("year"))).append(_DELIM).
                            append(correct(theData.getString("altlname"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("altid"))).append(_DELIM).
                            append(StringUtil.scrub(theData.getString("altsource")));
                        // The eleven commas after altsource leave ten empty fields before consent.
                        for(int i=0; i<11; i++)
                            lineOut.append(_DELIM);
                        lineOut.append(StringUtil.scrub(theData.getString("consent")));
                        // Another eleven commas leave ten empty fields between consent and the
                        // first address line.
                        for(int i=0; i<11; i++)
                            lineOut.append(_DELIM);
                        // All five address fields are written here, blank when getList was run
                        // without the address option.
                        lineOut.append(strip(theData.getString("staddress1"))).append(_DELIM).
                            append(strip(theData.getString("staddress2"))).append(_DELIM).
                            append(strip(theData.getString("stcity"))).append(_DELIM).
                            append(strip(theData.getString("ststate"))).append(_DELIM).
                            append(strip(theData.getString("stzip")));

                        // Ten commas leave nine empty fields between the zip code and the fixed
                        // value 001.
                        for(int i=0; i<10; i++)
                            lineOut.append(_DELIM);
                        lineOut.append("001").append(_DELIM).append("02");
                        // Twenty-two trailing commas end each ID line with twenty-two empty fields
                        // before the line break.
                        for(int i=0; i<22; i++)
                            lineOut.append(_DELIM);
                        lineOut.append(_EOL);
                       output.append(lineOut);
                       numRecords++;
                    }catch(Exception lineErr){lineErr.printStackTrace();}
                }
            }
            output.append("TT ").append(transID).append(" ").append(numRecords+2);
            exportData = output.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return exportData;
    }
    
    /**
     * Scrubs the value and replaces each backtick with an apostrophe; it is used for name fields
     * only.
     */
    private static String correct(String s){
      String temp = "";
      temp = StringUtil.scrub(s).replace("`","'");
      return temp;
    }
    /**
     * Scrubs the value and replaces commas with spaces, because a comma is the field delimiter in
     * both export layouts.
     */
    private static String strip(String s){
      String temp = "";
      temp = StringUtil.scrub(s).replace(",", " ");
      return temp;
    }
    /**
     * Returns the SSN unchanged unless it starts with 9, 000 or 666, in which case it is logged
     * and a blank is returned. A failure such as a null value also yields a blank.
     */
    private static String checkSSN(String s,String district){
        String temp = "";
        try{
          if(s.startsWith("9") || s.startsWith("000") || s.startsWith("666")){
            System.out.println("found tempSSN: " + s);
          }else{
            temp = s;
          }
        }catch(Exception e){

        }
        return temp;
    }
}
