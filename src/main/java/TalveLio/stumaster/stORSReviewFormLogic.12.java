package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stORSReviewFormLogic {

    /**
     * Insert a new studentmaster record into the database
     *
     * @param dlink database link
     * @param rs student registration record
     * @param sa user settings (the country is used for address handling)
     * @return String send back to calling program
     */
    private static String insertORSMasterRecord(PCLDataLink dlink, ResultSet rs, HashMap param, secAdd sa, String transFromSch){

        // The raw connection is only for the webStuMaster calls; the queries here go through
        // dlink.
        Connection con = dlink.getConnection();
        // Dates are written as text in yyyy-MM-dd form, such as 2000-01-31.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Whenever this is "TH", the guardian and student address detail blocks are skipped.
        String userCntry = sa.getCountry();

        // PamsData to hold data for saving to studentmaster record
        PamsData studata = new PamsData();
        // studata is a two-column table; every row added below is one field name and its value.
        Vector headerV = new Vector();
        headerV.addElement("element");
        headerV.addElement("item");
        studata.set_HEADER(headerV);
        Vector studatarow = new Vector();

        PamsData rsdata = new PamsData();
        Vector rsdatarow = new Vector();

        // get relationship vector
        manReader mr = new manReader(dlink);
        // Each entry starts with a relationship code followed by a space and its description; the
        // code is cut off at that first space.
        Vector relationV = mr.getVector("jcmbbxParentRelation");

        String message="";
        // Stays empty unless an existing stu0001 row matches; empty triggers generation of a new
        // sidno before saving.
        String newSidno = "";

        //set year, district, entrycode, entrydate, entryschool
        String styear = StringUtil.scrub((String)param.get("year"));
        String stdistrict=StringUtil.scrub((String)param.get("district"));
        String stecode=StringUtil.scrub((String)param.get("entrycode"));
        String entrySch = StringUtil.scrub((String)param.get("entryschool"));
        try {
            // The school code is cut to three characters, so "ABCDE" is saved as "ABC". The same
            // cut value is used as stschool, as the school for sidno generation and in the
            // returned message.
            if(entrySch.length()>3){
                entrySch = entrySch.substring(0,3);
            }
        } catch(Exception e) {}
        Date eDate = (Date)param.get("entrydate");
        // The entry code and entry date must both be present: an empty code or a null date, in any
        // combination, returns a failure before any row is built. This check is also what lets
        // sdf.format(eDate) below run without a null date.
        if((stecode.equals("") && eDate!=null)||(!stecode.equals("") && eDate==null)||
                (stecode.equals("") && eDate==null)) {
            message="failed^New Student Master Record NOT created."+
                    "  The entry code and the entry date must both have values.";
            return message;
        }
        try {
            studatarow = new Vector();
            studatarow.add("styear");
            studatarow.add(styear);
            studata.addRow(studatarow);
            studatarow = new Vector();
            studatarow.add("stdistrict");
            studatarow.add(stdistrict);
            studata.addRow(studatarow);
            studatarow = new Vector();
            studatarow.add("stschool");
            studatarow.add(entrySch);
            studata.addRow(studatarow);
            studatarow = new Vector();
            studatarow.add("stecode");
            studatarow.add(stecode);
            studata.addRow(studatarow);
            studatarow = new Vector();
            studatarow.add("stedate");
            // eDate is known to be non-null here because of the check above.
            String stedate = sdf.format(eDate);
            studatarow.add(stedate);
            studata.addRow(studatarow);
            // A null transFromSch throws here into the empty catch. All rows above it are already
            // added, and sttransfrom is simply left out.
            if(!transFromSch.equals("")){
                studatarow = new Vector();
                studatarow.add("sttransfrom");
                studatarow.add(transFromSch);
                studata.addRow(studatarow);
            }
        } catch (Exception e) {}

        //get rs info
        String rsuseruuid="";
        String rsstudentuuid="";
        String rslname="";
        String rsfname="";
        String rsmidname="";
        String rssuffix="";
        String rsaddressuuid="";
        String rsaddress911uuid="";
        String rshomephone="";
        String rscellphone="";
        String rsgrade="";
        String rsssn="";
        String rsborninus="";
        String rsrequestschool="";
        String rsrequestreason="";
        String rsprimarylang="";
        //student address from registration record
        String staddress1="";
        String staddress2="";
        String stcity="";
        String ststate="";
        String stzip="";
        String stzip4="";
        String staddress1911="";
        String staddress2911="";
        String stcity911="";
        String ststate911="";
        String stzip911="";
        String stzip4911="";
        Double staddresslat = null;
        Double staddresslon = null;
        Double staddress911lat = null;
        Double staddress911lon = null;

        String sthphone = "";
        String sthphone1 = "";
        String ststucellph = "";
        String ststucellph1 = "";
        String stbirthcountry = "";
        //get address911 from registrationzoneapp after rs record review
        String rsstuadd9111="";
        String rsstuadd9112="";
        String rsstua911City = "";
        String rsstua911State = "";
        String rsstua911Zip = "";
        String rsstua911Zip4 = "";
        // The "99" defaults are kept when the zone row's address uuid has no addresses row or the
        // lookup fails. They are the string "99", not the "99.0" written by the other coordinate
        // fallbacks.
        String rsstua911Lat = "99";
        String rsstua911Lon = "99";
        String rsadd911UUID = "";
        String approvedSch = "";
        String zoneCode = "";
        String zoneBeginDate = "";
        String zoneEndDate = "";
        String zoneReqSch = "";
        // student master records
        try {
            // Only the first registration row is used. If the set is empty, first() returns false,
            // and the first getString below throws into the "Error in getting values from
            // ResultSet" return.
            rs.first();
        } catch (Exception e) {
            message="failed^New Student Master Record NOT created."+
                    "  No registration data: " + e.getMessage();
            return message;
        }
        try {
            boolean passStuTest = true;
            boolean lNameTest = true;
            boolean fNameTest = true;
            boolean gradeTest = true;
            boolean ethnicTest = true;
            boolean bDateTest = true;
            boolean ssnTest = true;
            // Names are uppercased before both the blank check and the existing-student lookup, so
            // that lookup compares uppercase values with stlname and stfname.
            rslname=StringUtil.scrub(rs.getString("rslname")).toUpperCase();
            rsfname=StringUtil.scrub(rs.getString("rsfname")).toUpperCase();
            rsgrade=StringUtil.scrub(rs.getString("rsgrade"));
            String ethnic = StringUtil.scrub(rs.getString("rsethnic"));
            String bdate = "";
            // A failure reading the birth date leaves it blank, which then fails validation like a
            // missing date.
            try {
                bdate = StringUtil.scrub(rs.getString("rsbirthdate"));
            } catch (Exception e) {}
            if(rslname.equals("")){
                passStuTest = false;
                lNameTest = false;
            }
            if(rsfname.equals("")){
                passStuTest = false;
                fNameTest = false;
            }
            if(rsgrade.equals("")){
                passStuTest = false;
                gradeTest = false;
            }
            if(ethnic.equals("")){
                passStuTest = false;
                ethnicTest = false;
            }
            if(bdate.equals("")){
                passStuTest = false;
                bDateTest = false;
            }
            // All blank required fields are reported together, each after a "<br>", and nothing is
            // saved.
            if(!passStuTest){
                message="failed^New Student Master Record NOT created for the following reasons: ";
                if(!lNameTest){
                    message = message + "<br>Last Name cannot be blank";
                }
                if(!fNameTest){
                    message = message + "<br>First Name cannot be blank";
                }
                if(!gradeTest){
                    message = message + "<br>Grade cannot be blank";
                }
                if(!ethnicTest){
                    message = message + "<br>Primary Ethnicity cannot be blank";
                }
                if(!bDateTest){
                    message = message + "<br>Birth Date cannot be blank";
                }
                return message;
            }
            studatarow = new Vector();
            studatarow.add("stlname");
            studatarow.add(rslname);
            studata.addRow(studatarow);
            rsfname=StringUtil.scrub(rs.getString("rsfname")).toUpperCase();
            studatarow = new Vector();
            studatarow.add("stfname");
            studatarow.add(rsfname);
            studata.addRow(studatarow);
            rsmidname=StringUtil.scrub(rs.getString("rsmidname")).toUpperCase();
            studatarow = new Vector();
            studatarow.add("stmidname");
            studatarow.add(rsmidname);
            studata.addRow(studatarow);
            rssuffix=StringUtil.scrub(rs.getString("rssuffix")).toUpperCase();
            studatarow = new Vector();
            studatarow.add("stsuffix");
            studatarow.add(rssuffix);
            studata.addRow(studatarow);
            studatarow = new Vector();
            studatarow.add("stbirthdate");
            studatarow.add(bdate);
            studata.addRow(studatarow);
            studatarow = new Vector();
            studatarow.add("ststuemail");
            studatarow.add(StringUtil.scrub(rs.getString("rsemail")));
            studata.addRow(studatarow);
            //split student's home phone
            rshomephone = StringUtil.scrub(rs.getString("rshomephone"));
            try {
                // The first three characters go to sthphone and the rest to sthphone1, so
                // "5551234567" gives "555" and "1234567". Anything shorter than three characters
                // throws, and both parts become empty.
                sthphone = rshomephone.substring(0,3);
                sthphone1 = rshomephone.substring(3);
            } catch (Exception e) {
                sthphone = "";
                sthphone1 = "";
            }
            studatarow = new Vector();
            studatarow.add("sthphone");
            studatarow.add(sthphone);
            studata.addRow(studatarow);
            studatarow = new Vector();
            studatarow.add("sthphone1");
            studatarow.add(sthphone1);
            studata.addRow(studatarow);
            //split student's cell phone
            rscellphone = StringUtil.scrub(rs.getString("rscellphone"));
            try {
                ststucellph = rscellphone.substring(0,3);
                ststucellph1 = rscellphone.substring(3);
            } catch (Exception e) {
                ststucellph = "";
                ststucellph1 = "";
            }
            studatarow = new Vector();
            studatarow.add("ststucellph");
            studatarow.add(ststucellph);
            studata.addRow(studatarow);
            studatarow = new Vector();
            studatarow.add("ststucellph1");
            studatarow.add(ststucellph1);
            studata.addRow(studatarow);
            //set grade
            if(rsgrade.equalsIgnoreCase("Kindergarten"))
                rsgrade="00";
            if(rsgrade.startsWith("Pre"))
                rsgrade="-1";
            studatarow = new Vector();
            studatarow.add("stgrade");
            studatarow.add(rsgrade);
            studata.addRow(studatarow);
            studatarow = new Vector();
            studatarow.add("stgender");
            String temp = StringUtil.scrub(rs.getString("rsgender"));
            // Only values starting with "M" are stored as "M"; everything else, blank included, is
            // stored as "F".
            if(temp.startsWith("M"))
                studatarow.add("M");
            else
                studatarow.add("F");
            studata.addRow(studatarow);
            //set racial and ethnic codes
            boolean isHispanic = false;
            try {
                isHispanic = Boolean.valueOf(rs.getBoolean("rshispanic"));
            } catch(Exception e) {
                miscLogFile.logStackTrace("", getProgClass() + "::insertORSMasterRecord()",
                        "Error in retrieving isHispanic", e.getStackTrace());
            }
            String primEthnic = StringUtil.scrub(rs.getString("rsethnic"));
            // When the Hispanic flag is set, stethnic is "2". stsethnic then gets the secondary
            // list with commas removed if the primary is also "2", or the primary code otherwise.
            // If the flag cannot be read, it is logged and the student is treated as not Hispanic.
            if(isHispanic){
                studatarow = new Vector();
                studatarow.add("stethnic");
                studatarow.add("2");
                studata.addRow(studatarow);
                if(primEthnic.equals("2")){
                    studatarow = new Vector();
                    studatarow.add("stsethnic");
                    String rssethnic = StringUtil.scrub(rs.getString("rssethnic"));
                    // Commas are stripped, not split, so "1,3" is stored as "13".
                    rssethnic = rssethnic.replaceAll(",", "");
                    studatarow.add(rssethnic);
                    studata.addRow(studatarow);
                } else {
                    studatarow = new Vector();
                    studatarow.add("stsethnic");
                    studatarow.add(primEthnic);
                    studata.addRow(studatarow);
                }
            } else {
                studatarow = new Vector();
                studatarow.add("stethnic");
                studatarow.add(primEthnic);
                studata.addRow(studatarow);
                studatarow = new Vector();
                studatarow.add("stsethnic");
                String rssethnic = StringUtil.scrub(rs.getString("rssethnic"));
                rssethnic = rssethnic.replaceAll(",", "");
                studatarow.add(rssethnic);
                studata.addRow(studatarow);
            }

            // check to see if student already exists
            // based on ssn or lname, fname, bdate
            // save sidno and ssn if student exists
            // otherwise
            // --- get rsssn/assign a temp ssn for ORS registrations (doesn't have one) ---
            // --- generate a new sidno

            rsssn=StringUtil.scrub(rs.getString("rsssn"));
            // With no SSN on the registration, an existing student is matched on birth date, last
            // name and first name only, and both its sidno and stored SSN are reused. Only when
            // nothing matches is a temporary SSN generated and written back to the registration
            // record. Any exception from the lookup query is swallowed, which leaves newSidno
            // empty and leads to a new sidno being generated later.
            if(rsssn.equals("")) {
                // Quotes are doubled to stay inside the SQL literal, so O'Neil is sent as O''Neil.
                // The same is done for every value put into SQL in this method.
                String testSql = "SELECT stsidno, stssn FROM stu0001 where stbirthdate = '"+bdate.replace("'", "''")+"' "+
                        "AND stlname = '"+rslname.replace("'", "''")+"' AND stfname = '"+rsfname.replace("'", "''")+"'";
                try {
                    ResultSet rsTest = dlink.executeQuery(testSql);
                    if(rsTest.first()){
                        newSidno = StringUtil.scrub(rsTest.getString("stsidno"));
                        rsssn = StringUtil.scrub(rsTest.getString("stssn"));
                    } else {
                        String rsrecnum=StringUtil.scrub(rs.getString("recnum"));
                        // assign a temp value for stssn
                        HashMap ssnHM = new HashMap();
                        ssnHM.put("year", styear);
                        ssnHM.put("district", stdistrict);
                        // generateTempSSN receives the caller's param map, so "school" is set in
                        // that map and the change stays visible to the caller. The same key is set
                        // again before generateSidno.
                        param.put("school", entrySch);
                        PamsData newSSNPD = webStuMaster.generateTempSSN(con, param, sa);
                        try {
                            // If no temporary SSN row comes back, rsssn stays empty and an empty
                            // stssn is saved. The write-back to registrationstudents is skipped
                            // silently when recnum is not numeric or the update fails.
                            if(newSSNPD.first()){
                                rsssn = newSSNPD.getString("tempssn");
                                // update registration record
                                try {
                                    String updateSSN = "UPDATE registrationstudents set rsssn = '"+rsssn.replace("'", "''")+"' "+
                                            "WHERE recnum = "+Long.parseLong(rsrecnum.trim())+"";
                                    dlink.executeUpdate(updateSSN);
                                } catch (Exception e) {}
                            }
                        } catch (Exception e) {
                            message="failed^New Student Master Record NOT created."+
                                    "  Error in creating a temporary ssn for this applicant: " + e.getMessage();
                            return message;
                        }
                    }
                } catch (Exception e) {}
            } else {
                // either rsssn or lname, fname AND bdate may be valid
                String testSql = "SELECT stsidno FROM stu0001 where ((stssn = '"+rsssn.replace("'", "''")+"' "+
                        "AND stbirthdate = '"+bdate.replace("'", "''")+"') OR "+
                        "(stbirthdate = '"+bdate.replace("'", "''")+"' "+
                        "AND stlname = '"+rslname.replace("'", "''")+"' AND stfname = '"+rsfname.replace("'", "''")+"'))";
                try {
                    ResultSet rsTest = dlink.executeQuery(testSql);
                    if(rsTest.first()){
                        newSidno = StringUtil.scrub(rsTest.getString("stsidno"));
                    }
                } catch(Exception e) {}
            }
            studatarow = new Vector();
            studatarow.add("stssn");
            studatarow.add(rsssn);
            studata.addRow(studatarow);
            // country and language information
            //born in the US?
            rsborninus=StringUtil.scrub(rs.getString("rsborninus"));
            // Any value starting with lowercase "t" sets the birth country to US. Otherwise only
            // stusentrydate is written. It is empty when the date is null, because
            // sdf.format(null) throws into the empty catch.
            if(rsborninus.startsWith("t")){
                stbirthcountry="US";
                studatarow = new Vector();
                studatarow.add("stbirthcountry");
                studatarow.add(stbirthcountry);
                studata.addRow(studatarow);
            } else {
                //entry date in US
                String rsusentrydate = "";
                studatarow = new Vector();
                studatarow.add("stusentrydate");
                Date usEDate = null;
                try {
                    usEDate = rs.getDate("rsusentrydate");
                    rsusentrydate = sdf.format(usEDate);
                } catch(Exception e) {}
                studatarow.add(rsusentrydate);
                studata.addRow(studatarow);

            }
            //primary language
            studatarow = new Vector();
            studatarow.add("stlanguagecode");
            studatarow.add(StringUtil.scrub(rs.getString("rsprimarylang")));
            studata.addRow(studatarow);
            // home language
            studatarow = new Vector();
            studatarow.add("sthomelangcode");
            studatarow.add(StringUtil.scrub(rs.getString("rshomelang")));
            studata.addRow(studatarow);
            // native language
            studatarow = new Vector();
            studatarow.add("stnativelangcode");
            studatarow.add(StringUtil.scrub(rs.getString("rsnativelang")));
            studata.addRow(studatarow);
            // correspondence language
            studatarow = new Vector();
            studatarow.add("stcorresplangcode");
            studatarow.add(StringUtil.scrub(rs.getString("rscorresplang")));
            studata.addRow(studatarow);

            String rsbusneeds = StringUtil.scrub(rs.getString("rsbusneeds"));
            String stspecialtranscode = "";
            // Matching is by substring against the uppercased needs text, and the code is the
            // first two characters of the first matching entry. An empty needs text is contained
            // in every entry, so the first entry's code is used. With no match, stspecialtranscode
            // is not added.
            if(rsbusneeds.equalsIgnoreCase("yes")){
                String rsbusneedstext = StringUtil.scrub(rs.getString("rsbusneedstext")).toUpperCase();
                Vector busneedsV = mr.getVector("specialtransportcodes");
                for(int i=0; i<busneedsV.size(); i++){
                    String token = busneedsV.get(i).toString();
                    if(token.contains(rsbusneedstext)){
                        stspecialtranscode = token.substring(0,2);
                        studatarow = new Vector();
                        studatarow.add("stspecialtranscode");
                        studatarow.add(stspecialtranscode);
                        studata.addRow(studatarow);
                        break;
                    }
                }
            }
            rsstudentuuid=StringUtil.scrub(rs.getString("rsstudentuuid"));
            studatarow = new Vector();
            studatarow.add("stregistrationuuid");
            // A blank registration uuid is saved as null rather than as an empty string, the same
            // as every uuid field in this method.
            if (rsstudentuuid.equals(""))
                studatarow.add(null);
            else
                studatarow.add(rsstudentuuid);
            studata.addRow(studatarow);
            rsuseruuid=StringUtil.scrub(rs.getString("rsuseruuid"));
            rsrequestschool=StringUtil.scrub(rs.getString("rsrequestschool"));
            rsrequestreason=StringUtil.scrub(rs.getString("rsrequestreason"));
        } catch (Exception e) {
            message="failed^New Student Master Record NOT created."+
                    "  Error in getting values from ResultSet: " + e.getMessage();
            return message;
        }
        //handle speccode
        String speccode = "";
        try {
            speccode = StringUtil.scrub((String) param.get("speccode"));
            // Comma-separated codes become numbered rows: "A, B" gives stspec0 = "A" and stspec1 =
            // "B". Tokens are trimmed but empty ones are kept.
            if (!speccode.equals("")) {
                int count = 0;
                PCLPamsTokenizer pt = new PCLPamsTokenizer(speccode, ",");
                while (pt.hasMoreTokens()) {
                    String temp = pt.nextToken().trim();
                    String countS = String.valueOf(count);
                    studatarow = new Vector();
                    studatarow.add("stspec"+countS);
                    studatarow.add(temp);
                    studata.addRow(studatarow);
                    count++;
                }
            }
        } catch (Exception e) {
            speccode = "";
        }

        // AddressRecord requires dlink and an address uuid
        AddressRecord mailAddressRecord = null;
        //get address from registration record
        try {
            // The mailing-address uuid row is written even when the country is "TH"; a blank uuid
            // is stored as null, not as an empty string.
            rsaddressuuid=StringUtil.scrub(rs.getString("rsaddressuuid"));
            studatarow = new Vector();
            studatarow.add("staddressaduuid");
            if (rsaddressuuid.equals(""))
                studatarow.add(null);
            else
                studatarow.add(rsaddressuuid);
            studata.addRow(studatarow);
            // create AddressRecord object for handling addresses
            mailAddressRecord = getAddressData.getAddressRecord(dlink, rsaddressuuid);
            String formAdd = getAddressData.getAddressFormat(sa, mailAddressRecord);
            mailAddressRecord.setFormattedAddress(formAdd);
            // For country "TH" none of the student mailing-address lines, city, state, zip or
            // coordinates are written.
            if (!userCntry.equals("TH")) {
                staddress1=(((mailAddressRecord.getAdhouseno()+" "+mailAddressRecord.getAdstreetname()).trim()+" "+mailAddressRecord.getAdstreetsuffix()).trim()).toUpperCase();
                studatarow = new Vector();
                studatarow.add("staddress1");
                studatarow.add(staddress1);
                studata.addRow(studatarow);
                staddress2=mailAddressRecord.getAdsubstreet1().toUpperCase();
                studatarow = new Vector();
                studatarow.add("staddress2");
                studatarow.add(staddress2);
                studata.addRow(studatarow);
                stcity=mailAddressRecord.getAdcity().toUpperCase();
                studatarow = new Vector();
                studatarow.add("stcity");
                studatarow.add(stcity);
                studata.addRow(studatarow);
                ststate=mailAddressRecord.getAdprovincestate().toUpperCase();
                // State is cut to two characters, so "ABCD" becomes "AB".
                if(ststate.length()>2)
                    ststate=ststate.substring(0,2);
                studatarow = new Vector();
                studatarow.add("ststate");
                studatarow.add(ststate);
                studata.addRow(studatarow);
                stzip=mailAddressRecord.getAdzip();
                studatarow = new Vector();
                studatarow.add("stzip");
                studatarow.add(stzip);
                studata.addRow(studatarow);
                stzip4=mailAddressRecord.getAdzip4();
                studatarow = new Vector();
                studatarow.add("stzip4");
                studatarow.add(stzip4);
                studata.addRow(studatarow);
                //latitude
                try {
                    // A null Double prints as "null" through String.valueOf, so a missing
                    // coordinate, like a read failure, is stored as "99.0".
                    staddresslat=mailAddressRecord.getAdLat();
                    String addLat = StringUtil.scrub(String.valueOf(staddresslat));
                    if(addLat.equals("null")){
                        addLat = "99.0";
                    }
                    studatarow = new Vector();
                    studatarow.add("staddresslat");
                    studatarow.add(addLat);
                    studata.addRow(studatarow);
                } catch(Exception e) {
                    studatarow = new Vector();
                    studatarow.add("staddresslat");
                    studatarow.add("99.0");
                    studata.addRow(studatarow);
                }
                //longitude
                try {
                    staddresslon=mailAddressRecord.getAdLon();
                    String addLon = StringUtil.scrub(String.valueOf(staddresslon));
                    if(addLon.equals("null")){
                        addLon = "99.0";
                    }
                    studatarow = new Vector();
                    studatarow.add("staddresslon");
                    studatarow.add(addLon);
                    studata.addRow(studatarow);
                } catch(Exception e) {
                    studatarow = new Vector();
                    studatarow.add("staddresslon");
                    studatarow.add("99.0");
                    studata.addRow(studatarow);
                }
            }
        } catch (Exception e) {}

        // get zoneapprovalcodes from registrationzoneapp record
        // based on registrationstudent's rs_uuid field
        // field should have values if an approval code was given to the student
        boolean hasZAPRec = false;
        // The first zone-approval row for this student decides where the 911 address comes from.
        // Query errors are swallowed, and hasZAPRec stays false in that case.
        String zoneSql = "SELECT * FROM registrationzoneapp WHERE rzstudentuuid = '"+rsstudentuuid.replace("'", "''")+"' "+
                "AND (rzstudentapprovalcode != '' OR rzstudentapprovalcode IS NOT NULL)";
        try {
            ResultSet zoneRS = dlink.executeQuery(zoneSql);
            if(zoneRS.first()){
                hasZAPRec = true;
                approvedSch = StringUtil.scrub(zoneRS.getString("rzapprovedsch"));
                zoneCode = StringUtil.scrub(zoneRS.getString("rzapprovedcodes"));
                zoneBeginDate = StringUtil.scrub(zoneRS.getString("rzbegindate"));
                zoneEndDate = StringUtil.scrub(zoneRS.getString("rzenddate"));
                zoneReqSch = StringUtil.scrub(zoneRS.getString("rzrequestedsch"));
                rsstuadd9111 = StringUtil.scrub(zoneRS.getString("rzstuaddress1"));
                rsstuadd9112 = StringUtil.scrub(zoneRS.getString("rzstuaddress2"));
                rsstua911City = StringUtil.scrub(zoneRS.getString("rzstucity"));
                rsstua911State = StringUtil.scrub(zoneRS.getString("rzstustate"));
                rsstua911Zip = StringUtil.scrub(zoneRS.getString("rzstuzip"));
                rsstua911Zip4 = StringUtil.scrub(zoneRS.getString("rzstuzip4"));
                rsadd911UUID = StringUtil.scrub(zoneRS.getString("rzstuaddressuuid"));
                // get lat and lon for rsadd911UUID
                String rsAddSql = "SELECT * FROM addresses WHERE aduuid = '"+rsadd911UUID.replace("'", "''")+"'";
                ResultSet rsAddRS = null;
                try {
                    rsAddRS = dlink.executeQuery(rsAddSql);
                    if(rsAddRS.first()){
                        rsstua911Lat = StringUtil.scrub(rsAddRS.getString("adlat"));
                        rsstua911Lon = StringUtil.scrub(rsAddRS.getString("adlon"));
                    }
                } catch(Exception e) {}
            }
        } catch(Exception e) {}
        // address911
        AddressRecord physAddressRecord = null;
        try {
            // With a zone-approval row, the 911 fields are copied from it as stored and are
            // written even when the user's country is "TH". Without one, they are rebuilt from the
            // registration's rsaddress911uuid, and only when the country is not "TH".
            if(hasZAPRec){      // student has a ZAP record
                studatarow = new Vector();
                studatarow.add("staddressad911uuid");
                if (rsadd911UUID.equals(""))
                    studatarow.add(null);
                else
                    studatarow.add(rsadd911UUID);
                studata.addRow(studatarow);
                studatarow = new Vector();
                studatarow.add("staddress1911");
                studatarow.add(rsstuadd9111);
                studata.addRow(studatarow);
                studatarow = new Vector();
                studatarow.add("staddress2911");
                studatarow.add(rsstuadd9112);
                studata.addRow(studatarow);
                studatarow = new Vector();
                studatarow.add("stcity911");
                studatarow.add(rsstua911City);
                studata.addRow(studatarow);
                studatarow = new Vector();
                studatarow.add("ststate911");
                studatarow.add(rsstua911State);
                studata.addRow(studatarow);
                studatarow = new Vector();
                studatarow.add("stzip911");
                studatarow.add(rsstua911Zip);
                studata.addRow(studatarow);
                studatarow = new Vector();
                studatarow.add("stzip4911");
                studatarow.add(rsstua911Zip4);
                studata.addRow(studatarow);
                //latitude
                    studatarow = new Vector();
                    studatarow.add("staddress911lat");
                    studatarow.add(rsstua911Lat);
                    studata.addRow(studatarow);
                //longitude
                    studatarow = new Vector();
                    studatarow.add("staddress911lon");
                    studatarow.add(rsstua911Lon);
                    studata.addRow(studatarow);
            } else {
                // For country "TH" without a zone-approval row, no 911 address rows at all are
                // written, including the uuid.
                if(!userCntry.equals("TH")){
                    rsaddress911uuid=StringUtil.scrub(rs.getString("rsaddress911uuid"));
                    studatarow = new Vector();
                    studatarow.add("staddressad911uuid");
                    if (rsaddress911uuid.equals(""))
                        studatarow.add(null);
                    else
                        studatarow.add(rsaddress911uuid);
                    studata.addRow(studatarow);
                    // create AddressRecord object for handling addresses
                    physAddressRecord = getAddressData.getAddressRecord(dlink, rsaddress911uuid);
                    String formAdd = getAddressData.getAddressFormat(sa, physAddressRecord);
                    physAddressRecord.setFormattedAddress(formAdd);
                    staddress1911=(((physAddressRecord.getAdhouseno()+" "+physAddressRecord.getAdstreetname()).trim()+" "+physAddressRecord.getAdstreetsuffix()).trim()).toUpperCase();
                    studatarow = new Vector();
                    studatarow.add("staddress1911");
                    studatarow.add(staddress1911);
                    studata.addRow(studatarow);
                    staddress2911=physAddressRecord.getAdsubstreet1().toUpperCase();
                    studatarow = new Vector();
                    studatarow.add("staddress2911");
                    studatarow.add(staddress2911);
                    studata.addRow(studatarow);
                    stcity911=physAddressRecord.getAdcity().toUpperCase();
                    studatarow = new Vector();
                    studatarow.add("stcity911");
                    studatarow.add(stcity911);
                    studata.addRow(studatarow);
                    ststate911=physAddressRecord.getAdprovincestate().toUpperCase();
                    if(ststate911.length()>2)
                        ststate911=ststate911.substring(0,2);
                    studatarow = new Vector();
                    studatarow.add("ststate911");
                    studatarow.add(ststate911);
                    studata.addRow(studatarow);
                    stzip911=physAddressRecord.getAdzip();
                    studatarow = new Vector();
                    studatarow.add("stzip911");
                    studatarow.add(stzip911);
                    studata.addRow(studatarow);
                    stzip4911=physAddressRecord.getAdzip4();
                    studatarow = new Vector();
                    studatarow.add("stzip4911");
                    studatarow.add(stzip4911);
                    studata.addRow(studatarow);
                    //latitude
                    try {
                        staddress911lat=physAddressRecord.getAdLat();
                        String add911lat = StringUtil.scrub(String.valueOf(staddress911lat));
                        if(add911lat.equals("null")){
                            add911lat = "99.0";
                        }
                        studatarow = new Vector();
                        studatarow.add("staddress911lat");
                        studatarow.add(add911lat);
                        studata.addRow(studatarow);
                    } catch(Exception e) {
                        studatarow = new Vector();
                        studatarow.add("staddress911lat");
                        studatarow.add("99.0");
                        studata.addRow(studatarow);
                    }
                    //longitude
                    try {
                        staddress911lon=physAddressRecord.getAdLon();
                        String add911lon = StringUtil.scrub(String.valueOf(staddress911lon));
                        if(add911lon.equals("null")){
                            add911lon = "99.0";
                        }
                        studatarow = new Vector();
                        studatarow.add("staddress911lon");
                        studatarow.add(add911lon);
                        studata.addRow(studatarow);
                    } catch(Exception e) {
                        studatarow = new Vector();
                        studatarow.add("staddress911lon");
                        studatarow.add("99.0");
                        studata.addRow(studatarow);
                    }
                }
            }
        } catch (Exception e) {}

        // other emergency contacts are noted in stcomments
        String stcomments = "";
        // getting information from the registrationrelationship table
        String relSql = "SELECT * FROM registrationrelationship LEFT OUTER JOIN registrationguardians ON "+
                "(rlguardianuuid = rgguardianuuid) LEFT OUTER JOIN addresses ON (aduuid = rgaddressuuid) "+
                "WHERE rlstudentuuid = '"+rsstudentuuid.replace("'", "''")+"' "+
                "ORDER BY rlprimary DESC, rlresideswith DESC, rlemergency DESC";
        ResultSet relRS = null;
        try {
            relRS = dlink.executeQuery(relSql);
            // first() only tests for an empty result; beforeFirst() rewinds so the while/next loop
            // still sees the first row. With no relationship rows, stchar0 and stcomments are
            // never added.
            if(relRS.first()){
                relRS.beforeFirst();
                // These flags start true, and this first pass sets each to false when at least one
                // matching row exists. So false means "a row of this kind is still to be written",
                // and true means none exists or it has been written. The second pass sets a flag
                // back to true after writing the first matching row, which keeps only the first
                // primary, reside-with, father and mother row. A role with no matching row never
                // adds any of its fields.
                boolean primDone = true;
                boolean fatherDone = true;
                boolean motherDone = true;
                boolean resideDone = true;
                while (relRS.next()) {
                    String rlrelationship = StringUtil.scrub(relRS.getString("rlrelationship"));
                    boolean rlprimary = Boolean.valueOf(relRS.getBoolean("rlprimary"));
                    boolean rlresideswith = Boolean.valueOf(relRS.getBoolean("rlresideswith"));
                    if(primDone){
                        if(rlprimary){
                            primDone = false;
                        }
                    }
                    if(fatherDone){
                        if(rlrelationship.contains("Father")){
                            fatherDone = false;
                        }
                    }
                    if(motherDone){
                        if(rlrelationship.contains("Mother")){
                            motherDone = false;
                        }
                    }
                    if(resideDone){
                        if(rlresideswith){
                            resideDone = false;
                        }
                    }
                }
                boolean emergDone = false;
                boolean stepFDone = false;
                boolean stepMDone = false;
                // stchar0 is a two-character flag and stays "NN" unless a step-parent row is
                // written. Only a relationship containing "Step" changes it. A step-father sets
                // "YN", or "YY" if a mother row was already written. A step-mother sets "NY", or
                // "YY" if a father row was already written. A non-step parent written later never
                // resets it. So a step-mother followed by a non-step father still leaves "NY".
                String stchar0 = "NN";
                // The second pass rewinds the same result set, so the driver must return a
                // scrollable ResultSet. Each row is then offered to the emergency, primary,
                // reside-with, father and mother handlers, in that order.
                relRS.beforeFirst();
                while (relRS.next()) {
                    String rlrelationship = StringUtil.scrub(relRS.getString("rlrelationship"));
                    boolean rlprimary = Boolean.valueOf(relRS.getBoolean("rlprimary"));
                    boolean rlresideswith = Boolean.valueOf(relRS.getBoolean("rlresideswith"));
                    boolean rlemergency = Boolean.valueOf(relRS.getBoolean("rlemergency"));
                    // emergency is first
                    if(primDone && fatherDone && motherDone && resideDone){
                        if(!emergDone){
                            if(rlemergency) {
                                emergDone = true;
                                // no emergency record has been done, first emergency record
                                studatarow = new Vector();
                                studatarow.add("stelname");
                                studatarow.add(StringUtil.scrub(relRS.getString("rglname")).toUpperCase());
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stefname");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgfname")).toUpperCase());
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stemidname");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgmidname")).toUpperCase());
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stesuffix");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgsuffix")).toUpperCase());
                                studata.addRow(studatarow);
                                // split emergency contact's home phone
                                String rghomephone = StringUtil.scrub(relRS.getString("rghomephone"));
                                String homeph = "";
                                String homeph1 = "";
                                try {
                                    homeph = rghomephone.substring(0,3);
                                    homeph1 = rghomephone.substring(3);
                                } catch (Exception e) {
                                    homeph = "";
                                    homeph1 = "";
                                }
                                studatarow = new Vector();
                                studatarow.add("stehomeph");
                                studatarow.add(homeph);
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stehomeph1");
                                studatarow.add(homeph1);
                                studata.addRow(studatarow);
                                // split emergency contact's cell phone
                                String rgcellphone = StringUtil.scrub(relRS.getString("rgcellphone"));
                                String cellph = "";
                                String cellph1 = "";
                                try {
                                    cellph = rgcellphone.substring(0,3);
                                    cellph1 = rgcellphone.substring(3);
                                } catch (Exception e) {
                                    cellph = "";
                                    cellph1 = "";
                                }
                                studatarow = new Vector();
                                studatarow.add("stecellph");
                                studatarow.add(cellph);
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stecellph1");
                                studatarow.add(cellph1);
                                studata.addRow(studatarow);
                                // split emergency contact's work phone
                                String rgworkphone = StringUtil.scrub(relRS.getString("rgworkphone"));
                                String workph = "";
                                String workph1 = "";
                                try {
                                    workph = rgworkphone.substring(0,3);
                                    workph1 = rgworkphone.substring(3);
                                } catch (Exception e) {
                                    workph = "";
                                    workph1 = "";
                                }
                                studatarow = new Vector();
                                studatarow.add("steworkph");
                                studatarow.add(workph);
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("steworkph1");
                                studatarow.add(workph1);
                                studata.addRow(studatarow);
                                // work extension
                                studatarow = new Vector();
                                studatarow.add("steworkphext");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgworkext")));
                                studata.addRow(studatarow);
                                // address
                                AddressRecord addRecord = null;
                                try {
                                    // Guardian, emergency, father and mother addresses are written
                                    // only when the country is not "TH". Failures are logged and
                                    // skip the rest of that address without failing the insert.
                                    if (!userCntry.equals("TH")) {
                                        String rgaddressuuid=StringUtil.scrub(relRS.getString("rgaddressuuid"));
                                        studatarow = new Vector();
                                        studatarow.add("steaddressaduuid");
                                        if (rgaddressuuid.equals(""))
                                            studatarow.add(null);
                                        else
                                            studatarow.add(rgaddressuuid);
                                        studata.addRow(studatarow);
                                        // create AddressRecord object for handling addresses
                                        addRecord = getAddressData.getAddressRecord(dlink, rgaddressuuid);
                                        String formAdd = getAddressData.getAddressFormat(sa, addRecord);
                                        addRecord.setFormattedAddress(formAdd);
                                        String steaddress1=(((addRecord.getAdhouseno()+" "+addRecord.getAdstreetname()).trim()+" "+addRecord.getAdstreetsuffix()).trim()).toUpperCase();
                                        studatarow = new Vector();
                                        studatarow.add("steaddress1");
                                        studatarow.add(steaddress1);
                                        studata.addRow(studatarow);
                                        String steaddress2=addRecord.getAdsubstreet1().toUpperCase();
                                        studatarow = new Vector();
                                        studatarow.add("steaddress2");
                                        studatarow.add(steaddress2);
                                        studata.addRow(studatarow);
                                        String stecity=addRecord.getAdcity().toUpperCase();
                                        studatarow = new Vector();
                                        studatarow.add("stecity");
                                        studatarow.add(stecity);
                                        studata.addRow(studatarow);
                                        String stestate=addRecord.getAdprovincestate().toUpperCase();
                                        if(stestate.length()>2)
                                            stestate=stestate.substring(0,2);
                                        studatarow = new Vector();
                                        studatarow.add("stestate");
                                        studatarow.add(stestate);
                                        studata.addRow(studatarow);
                                        String stezip=addRecord.getAdzip().toUpperCase();
                                        studatarow = new Vector();
                                        studatarow.add("stezip");
                                        studatarow.add(stezip);
                                        studata.addRow(studatarow);
                                        String stezip4=addRecord.getAdzip4().toUpperCase();
                                        studatarow = new Vector();
                                        studatarow.add("stezip4");
                                        studatarow.add(stezip4);
                                        studata.addRow(studatarow);
                                        //latitude
                                        try {
                                            Double eaddlat = addRecord.getAdLat();
                                            String addlat = StringUtil.scrub(String.valueOf(eaddlat));
                                            if(addlat.equals("null")){
                                                addlat="99.0";
                                            }
                                            studatarow = new Vector();
                                            studatarow.add("steaddresslat");
                                            studatarow.add(addlat);
                                            studata.addRow(studatarow);
                                        } catch(Exception e) {
                                            studatarow = new Vector();
                                            studatarow.add("steaddresslat");
                                            studatarow.add("99.0");
                                            studata.addRow(studatarow);
                                        }
                                        //longitude
                                        try {
                                            Double eaddlon = addRecord.getAdLon();
                                            String addlon = StringUtil.scrub(String.valueOf(eaddlon));
                                            if(addlon.equals("null")){
                                                addlon="99.0";
                                            }
                                            studatarow = new Vector();
                                            studatarow.add("steaddresslon");
                                            studatarow.add(addlon);
                                            studata.addRow(studatarow);
                                        } catch(Exception e) {
                                            studatarow = new Vector();
                                            studatarow.add("steaddresslon");
                                            studatarow.add("99.0");
                                            studata.addRow(studatarow);
                                        }
                                    }
                                } catch (Exception e) {
                                    miscLogFile.logStackTrace("", getProgClass(),
                                            "Error in insertORSMasterRecord() getting emergency address data", e.getStackTrace());
                                }
                                // Unlike the guardian and reside-with codes, the emergency
                                // contact's code always comes from relationV, including for Father
                                // and Mother. An entry without a space throws here, and the outer
                                // catch turns that into the relationship-data failure.
                                for(int i=0; i<relationV.size(); i++){
                                    String temp = StringUtil.scrub((String) relationV.get(i));
                                    String code = temp.substring(0,temp.indexOf(" "));
                                    if(temp.contains(rlrelationship)){
                                        studatarow = new Vector();
                                        studatarow.add("sterelationship");
                                        studatarow.add(code);
                                        studata.addRow(studatarow);
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Each later emergency row adds "FIRST LAST home X cell Y;" to
                            // stcomments. The home or cell part is left out when the formatted
                            // phone is empty. The first entry is prefixed with "Other Emergency
                            // Contact(s): " and later ones are joined by two spaces.
                            if(rlemergency){
                                // notes go in stcomments
                                String Name = StringUtil.scrub(relRS.getString("rgfname")).toUpperCase()+" "+
                                        StringUtil.scrub(relRS.getString("rglname")).toUpperCase();
                                String hmphn = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(relRS.getString("rghomephone"));
                                String cellphn = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(relRS.getString("rgcellphone"));
                                if(stcomments.equals("")){
                                    stcomments = "Other Emergency Contact(s): "+Name;
                                    if(!hmphn.equals("")){
                                        stcomments = stcomments + " home "+hmphn;
                                    }
                                    if(!cellphn.equals("")){
                                        stcomments = stcomments + " cell "+cellphn;
                                    }
                                    stcomments = stcomments + ";";
                                } else {
                                    stcomments = stcomments + "  "+Name;
                                    if(!hmphn.equals("")){
                                        stcomments = stcomments + " home "+hmphn;
                                    }
                                    if(!cellphn.equals("")){
                                        stcomments = stcomments + " cell "+cellphn;
                                    }
                                    stcomments = stcomments + ";";
                                }
                            }
                        }
                    }
                    // primary guardian is next
                    try {
                        // Only the first rlprimary row fills the stg* fields. Address errors below
                        // are logged and skipped, but any other exception in this block makes the
                        // method return a failure.
                        if(!primDone) {
                            if(rlprimary) {
                                primDone = true;
                                // no primary record has been done, first primary record
                                studatarow = new Vector();
                                studatarow.add("stglname");
                                studatarow.add(StringUtil.scrub(relRS.getString("rglname")).toUpperCase());
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stgfname");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgfname")).toUpperCase());
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stgmidname");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgmidname")).toUpperCase());
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stgsuffix");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgsuffix")).toUpperCase());
                                studata.addRow(studatarow);
                                // The primary guardian's code is set directly for parents. A
                                // relationship containing "Father" and "Step" gets 22, any other
                                // Father gets 11, Mother with Step gets 29, and any other Mother
                                // 12. "Father" is tested first, so text containing both words
                                // takes the Father branch. The tests are case-sensitive.
                                if(rlrelationship.contains("Father")){
                                    if(rlrelationship.contains("Step")){
                                        studatarow = new Vector();
                                        studatarow.add("stgrelationship");
                                        studatarow.add("22");
                                        studata.addRow(studatarow);
                                    } else {
                                        studatarow = new Vector();
                                        studatarow.add("stgrelationship");
                                        studatarow.add("11");
                                        studata.addRow(studatarow);
                                    }
                                } else if(rlrelationship.contains("Mother")){
                                    if(rlrelationship.contains("Step")){
                                        studatarow = new Vector();
                                        studatarow.add("stgrelationship");
                                        studatarow.add("29");
                                        studata.addRow(studatarow);
                                    } else {
                                        studatarow = new Vector();
                                        studatarow.add("stgrelationship");
                                        studatarow.add("12");
                                        studata.addRow(studatarow);
                                    }
                                } else {
                                    // Any other relationship takes its code from the first
                                    // relationV entry whose text contains it. When no entry
                                    // matches, no stgrelationship row is added.
                                    for(int i=0; i<relationV.size(); i++){
                                        String temp = StringUtil.scrub((String) relationV.get(i));
                                        // The code is the text before the first space of the
                                        // entry, so "05 Aunt" gives "05". An entry with no space
                                        // makes substring throw, which this block turns into the
                                        // guardian-data failure return.
                                        String code = temp.substring(0,temp.indexOf(" "));
                                        if(temp.contains(rlrelationship)){
                                            studatarow = new Vector();
                                            studatarow.add("stgrelationship");
                                            studatarow.add(code);
                                            studata.addRow(studatarow);
                                            break;
                                        }
                                    }
                                }
                                //split primary guardian's home phone
                                String rghomephone = StringUtil.scrub(relRS.getString("rghomephone"));
                                String homeph = "";
                                String homeph1 = "";
                                try {
                                    homeph = rghomephone.substring(0,3);
                                    homeph1 = rghomephone.substring(3);
                                } catch (Exception e) {
                                    homeph = "";
                                    homeph1 = "";
                                }
                                studatarow = new Vector();
                                studatarow.add("stghomeph");
                                studatarow.add(homeph);
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stghomeph1");
                                studatarow.add(homeph1);
                                studata.addRow(studatarow);
                                //split primary guardian's cell phone
                                String rgcellphone = StringUtil.scrub(relRS.getString("rgcellphone"));
                                String cellph = "";
                                String cellph1 = "";
                                try {
                                    cellph = rgcellphone.substring(0,3);
                                    cellph1 = rgcellphone.substring(3);
                                } catch (Exception e) {
                                    cellph = "";
                                    cellph1 = "";
                                }
                                studatarow = new Vector();
                                studatarow.add("stgcellph");
                                studatarow.add(cellph);
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stgcellph1");
                                studatarow.add(cellph1);
                                studata.addRow(studatarow);
                                //split primary guardian's work phone
                                String rgworkphone = StringUtil.scrub(relRS.getString("rgworkphone"));
                                String workph = "";
                                String workph1 = "";
                                try {
                                    workph = rgworkphone.substring(0,3);
                                    workph1 = rgworkphone.substring(3);
                                } catch (Exception e) {
                                    workph = "";
                                    workph1 = "";
                                }
                                studatarow = new Vector();
                                studatarow.add("stgworkph");
                                studatarow.add(workph);
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stgworkph1");
                                studatarow.add(workph1);
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stgworkphext");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgworkext")));
                                studata.addRow(studatarow);
                                // primary guardian's email
                                studatarow = new Vector();
                                studatarow.add("stgemail");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgemail")));
                                studata.addRow(studatarow);
                                // primary guardian's birth date
                                studatarow = new Vector();
                                studatarow.add("stgbirthdate");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgbirthdate")));
                                studata.addRow(studatarow);
                                // primary guardian's address
                                AddressRecord gAddRecord = null;
                                try {
                                    if (!userCntry.equals("TH")) {
                                        String rgaddressuuid=StringUtil.scrub(relRS.getString("rgaddressuuid"));
                                        studatarow = new Vector();
                                        studatarow.add("stgaddressaduuid");
                                        if (rgaddressuuid.equals(""))
                                            studatarow.add(null);
                                        else
                                            studatarow.add(rgaddressuuid);
                                        studata.addRow(studatarow);
                                        // create AddressRecord object for handling addresses
                                        gAddRecord = getAddressData.getAddressRecord(dlink, rgaddressuuid);
                                        String gFormAdd = getAddressData.getAddressFormat(sa, gAddRecord);
                                        gAddRecord.setFormattedAddress(gFormAdd);
                                        String stgaddress1=(((gAddRecord.getAdhouseno()+" "+gAddRecord.getAdstreetname()).trim()+" "+gAddRecord.getAdstreetsuffix()).trim()).toUpperCase();
                                        studatarow = new Vector();
                                        studatarow.add("stgaddress1");
                                        studatarow.add(stgaddress1);
                                        studata.addRow(studatarow);
                                        String stgaddress2=gAddRecord.getAdsubstreet1().toUpperCase();
                                        studatarow = new Vector();
                                        studatarow.add("stgaddress2");
                                        studatarow.add(stgaddress2);
                                        studata.addRow(studatarow);
                                        String stgcity=gAddRecord.getAdcity().toUpperCase();
                                        studatarow = new Vector();
                                        studatarow.add("stgcity");
                                        studatarow.add(stgcity);
                                        studata.addRow(studatarow);
                                        String stgstate=gAddRecord.getAdprovincestate().toUpperCase();
                                        if(stgstate.length()>2)
                                            stgstate=stgstate.substring(0,2);
                                        studatarow = new Vector();
                                        studatarow.add("stgstate");
                                        studatarow.add(stgstate);
                                        studata.addRow(studatarow);
                                        String stgzip=gAddRecord.getAdzip();
                                        studatarow = new Vector();
                                        studatarow.add("stgzip");
                                        studatarow.add(stgzip);
                                        studata.addRow(studatarow);
                                        String stgzip4=gAddRecord.getAdzip4();
                                        studatarow = new Vector();
                                        studatarow.add("stgzip4");
                                        studatarow.add(stgzip4);
                                        studata.addRow(studatarow);
                                        //latitude
                                        try {
                                            Double gaddlat = gAddRecord.getAdLat();
                                            String stgaddresslat = StringUtil.scrub(String.valueOf(gaddlat));
                                            if(stgaddresslat.equals("null")){
                                                stgaddresslat="99.0";
                                            }
                                            studatarow = new Vector();
                                            studatarow.add("stgaddresslat");
                                            studatarow.add(stgaddresslat);
                                            studata.addRow(studatarow);
                                        } catch(Exception e) {
                                            studatarow = new Vector();
                                            studatarow.add("stgaddresslat");
                                            studatarow.add("99.0");
                                            studata.addRow(studatarow);
                                        }
                                        //longitude
                                        try {
                                            Double gaddlon = gAddRecord.getAdLon();
                                            String stgaddresslon = StringUtil.scrub(String.valueOf(gaddlon));
                                            if(stgaddresslon.equals("null")){
                                                stgaddresslon="99.0";
                                            }
                                            studatarow = new Vector();
                                            studatarow.add("stgaddresslon");
                                            studatarow.add(stgaddresslon);
                                            studata.addRow(studatarow);
                                        } catch(Exception e) {
                                            studatarow = new Vector();
                                            studatarow.add("stgaddresslon");
                                            studatarow.add("99.0");
                                            studata.addRow(studatarow);
                                        }
                                    }
                                } catch (Exception e) {
                                    miscLogFile.logStackTrace("", getProgClass(),
                                            "Error in insertORSMasterRecord() getting guardian address data", e.getStackTrace());
                                }
                                // primary guardian's address911
                                AddressRecord gAdd911Record = null;
                                try {
                                    if (!userCntry.equals("TH")) {
                                        String rgaddress911uuid=StringUtil.scrub(relRS.getString("rgaddress911uuid"));
                                        studatarow = new Vector();
                                        studatarow.add("stgaddressad911uuid");
                                        if (rgaddress911uuid.equals(""))
                                            studatarow.add(null);
                                        else
                                            studatarow.add(rgaddress911uuid);
                                        studata.addRow(studatarow);
                                        // create AddressRecord object for handling addresses
                                        gAdd911Record = getAddressData.getAddressRecord(dlink, rgaddress911uuid);
                                        String gFormAdd = getAddressData.getAddressFormat(sa, gAdd911Record);
                                        gAdd911Record.setFormattedAddress(gFormAdd);
                                        String stgaddress1911=(((gAdd911Record.getAdhouseno()+" "+gAdd911Record.getAdstreetname()).trim()+" "+gAdd911Record.getAdstreetsuffix()).trim()).toUpperCase();
                                        studatarow = new Vector();
                                        studatarow.add("stgaddress1911");
                                        studatarow.add(stgaddress1911);
                                        studata.addRow(studatarow);
                                        String stgaddress2911=gAdd911Record.getAdsubstreet1().toUpperCase();
                                        studatarow = new Vector();
                                        studatarow.add("stgaddress2911");
                                        studatarow.add(stgaddress2911);
                                        studata.addRow(studatarow);
                                        String stgcity911=gAdd911Record.getAdcity().toUpperCase();
                                        studatarow = new Vector();
                                        studatarow.add("stgcity911");
                                        studatarow.add(stgcity911);
                                        studata.addRow(studatarow);
                                        String stgstate911=gAdd911Record.getAdprovincestate().toUpperCase();
                                        if(stgstate911.length()>2)
                                            stgstate911=stgstate911.substring(0,2);
                                        studatarow = new Vector();
                                        studatarow.add("stgstate911");
                                        studatarow.add(stgstate911);
                                        studata.addRow(studatarow);
                                        String stgzip911=gAdd911Record.getAdzip();
                                        studatarow = new Vector();
                                        studatarow.add("stgzip911");
                                        studatarow.add(stgzip911);
                                        studata.addRow(studatarow);
                                        String stgzip4911=gAdd911Record.getAdzip4();
                                        studatarow = new Vector();
                                        studatarow.add("stgzip4911");
                                        studatarow.add(stgzip4911);
                                        studata.addRow(studatarow);
                                        //latitude
                                        try {
                                            Double gadd911lat = gAdd911Record.getAdLat();
                                            String stgaddress911lat = StringUtil.scrub(String.valueOf(gadd911lat));
                                            if(stgaddress911lat.equals("null")){
                                                stgaddress911lat = "99.0";
                                            }
                                            studatarow = new Vector();
                                            studatarow.add("stgaddress911lat");
                                            studatarow.add(stgaddress911lat);
                                            studata.addRow(studatarow);
                                        } catch(Exception e) {
                                            studatarow = new Vector();
                                            studatarow.add("stgaddress911lat");
                                            studatarow.add("99.0");
                                            studata.addRow(studatarow);
                                        }
                                        //longitude
                                        try {
                                            Double gadd911lon = gAdd911Record.getAdLon();
                                            String stgaddress911lon = StringUtil.scrub(String.valueOf(gadd911lon));
                                            if(stgaddress911lon.equals("null")){
                                                stgaddress911lon = "99.0";
                                            }
                                            studatarow = new Vector();
                                            studatarow.add("stgaddress911lon");
                                            studatarow.add(stgaddress911lon);
                                            studata.addRow(studatarow);
                                        } catch(Exception e) {
                                            studatarow = new Vector();
                                            studatarow.add("stgaddress911lon");
                                            studatarow.add("99.0");
                                            studata.addRow(studatarow);
                                        }
                                    }
                                } catch (Exception e) {
                                    miscLogFile.logStackTrace("", getProgClass(),
                                            "Error in insertORSMasterRecord() getting guardian address911 data", e.getStackTrace());
                                }
                                // primary guardian's additional information
                                // military connection flag
                                String rgmilitary = StringUtil.scrub(relRS.getString("rgmilitary"));
                                // Only the exact value "t" gives "Y"; blank or any other value
                                // gives "N". The same rule applies to the fed-property flags
                                // below.
                                if(rgmilitary.equals("t")){
                                    studatarow = new Vector();
                                    studatarow.add("stgmilitary");
                                    studatarow.add("Y");
                                    studata.addRow(studatarow);
                                } else {
                                    studatarow = new Vector();
                                    studatarow.add("stgmilitary");
                                    studatarow.add("N");
                                    studata.addRow(studatarow);
                                }
                                // military branch
                                studatarow = new Vector();
                                studatarow.add("stgmilbranch");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgmilitarybranch")));
                                studata.addRow(studatarow);
                                // military unit
                                studatarow = new Vector();
                                studatarow.add("stgmilunit");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgmilitaryunit")));
                                studata.addRow(studatarow);
                                // military rank
                                studatarow = new Vector();
                                studatarow.add("stgmilrank");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgmilitaryrank")));
                                studata.addRow(studatarow);
                                // livesonfedprop
                                String livesMil = StringUtil.scrub(relRS.getString("rgmilitaryliveonfedprop"));
                                if(livesMil.equals("t")){
                                    studatarow = new Vector();
                                    studatarow.add("stglivesonfedprop");
                                    studatarow.add("Y");
                                    studata.addRow(studatarow);
                                } else {
                                    studatarow = new Vector();
                                    studatarow.add("stglivesonfedprop");
                                    studatarow.add("N");
                                    studata.addRow(studatarow);
                                }
                                // worksonfedprop
                                String worksMil = StringUtil.scrub(relRS.getString("rgmilitaryworkonfedprop"));
                                if(worksMil.equals("t")){
                                    studatarow = new Vector();
                                    studatarow.add("stgworksonfedprop");
                                    studatarow.add("Y");
                                    studata.addRow(studatarow);
                                } else {
                                    studatarow = new Vector();
                                    studatarow.add("stgworksonfedprop");
                                    studatarow.add("N");
                                    studata.addRow(studatarow);
                                }
                            }
                        }
                    } catch(Exception e) {
                        miscLogFile.logStackTrace("", getProgClass(),
                                "Error in insertORSMasterRecord() getting guardian data", e.getStackTrace());
                        message="failed^Error in insertORSMasterRecord() getting guardian data: " + e.getMessage();
                        return message;
                    }
                    // resides with information
                    try {
                        // Only the first rlresideswith row is written. A failure here returns at
                        // once, discarding every row built so far.
                        if(!resideDone) {
                            if(rlresideswith) {
                                resideDone = true;
                                // no resides with record has been done, first resideswith record
                                studatarow = new Vector();
                                studatarow.add("stresideswithlname");
                                studatarow.add(StringUtil.scrub(relRS.getString("rglname")).toUpperCase());
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stresideswithfname");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgfname")).toUpperCase());
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stresideswithmidname");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgmidname")).toUpperCase());
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stresideswithsuffix");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgsuffix")).toUpperCase());
                                studata.addRow(studatarow);
                                // The resides-with person uses the same fixed parent codes as the
                                // primary guardian (22, 11, 29, 12), stored in strelpartguard.
                                if(rlrelationship.contains("Father")){
                                    if(rlrelationship.contains("Step")){
                                        studatarow = new Vector();
                                        studatarow.add("strelpartguard");
                                        studatarow.add("22");
                                        studata.addRow(studatarow);
                                    } else {
                                        studatarow = new Vector();
                                        studatarow.add("strelpartguard");
                                        studatarow.add("11");
                                        studata.addRow(studatarow);
                                    }
                                } else if(rlrelationship.contains("Mother")){
                                    if(rlrelationship.contains("Step")){
                                        studatarow = new Vector();
                                        studatarow.add("strelpartguard");
                                        studatarow.add("29");
                                        studata.addRow(studatarow);
                                    } else {
                                        studatarow = new Vector();
                                        studatarow.add("strelpartguard");
                                        studatarow.add("12");
                                        studata.addRow(studatarow);
                                    }
                                } else {
                                    // Same lookup as for the primary guardian. A throw here
                                    // returns the resides-with failure message.
                                    for(int i=0; i<relationV.size(); i++){
                                        String temp = StringUtil.scrub((String) relationV.get(i));
                                        String code = temp.substring(0,temp.indexOf(" "));
                                        if(temp.contains(rlrelationship)){
                                            studatarow = new Vector();
                                            studatarow.add("strelpartguard");
                                            studatarow.add(code);
                                            studata.addRow(studatarow);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch(Exception e) {
                        miscLogFile.logStackTrace("", getProgClass(),
                                "Error in insertORSMasterRecord() getting resides with data", e.getStackTrace());
                        message="failed^Error in insertORSMasterRecord() getting resides with data: " + e.getMessage();
                        return message;
                    }
                    // father is next
                    if(!fatherDone) {
                        if(rlrelationship.contains("Father")) {
                            fatherDone = true;
                            // stepFDone is set for any father row written, not only a step-father;
                            // it decides the "YY" case when a step-mother comes later.
                            stepFDone = true;
                            // A step-father written after a mother row gives "YY", otherwise "YN".
                            if(rlrelationship.contains("Step")){
                                if(!stepMDone){
                                    stchar0 = "YN";
                                } else {
                                    stchar0 = "YY";
                                }
                            }
                            // no father record has been done, first father record
                            studatarow = new Vector();
                            studatarow.add("stflname");
                            studatarow.add(StringUtil.scrub(relRS.getString("rglname")).toUpperCase());
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stffname");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgfname")).toUpperCase());
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stfmidname");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgmidname")).toUpperCase());
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stfsuffix");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgsuffix")).toUpperCase());
                            studata.addRow(studatarow);
                            //split Father's home phone
                            String rghomephone = StringUtil.scrub(relRS.getString("rghomephone"));
                            String stfhomeph = "";
                            String stfhomeph1 = "";
                            try {
                                stfhomeph = rghomephone.substring(0,3);
                                stfhomeph1 = rghomephone.substring(3);
                            } catch (Exception e) {
                                stfhomeph = "";
                                stfhomeph1 = "";
                            }
                            studatarow = new Vector();
                            studatarow.add("stfhomeph");
                            studatarow.add(stfhomeph);
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stfhomeph1");
                            studatarow.add(stfhomeph1);
                            studata.addRow(studatarow);
                            //split Father's cell phone
                            String rgcellphone = StringUtil.scrub(relRS.getString("rgcellphone"));
                            String stfcellph = "";
                            String stfcellph1 = "";
                            try {
                                stfcellph = rgcellphone.substring(0,3);
                                stfcellph1 = rgcellphone.substring(3);
                            } catch (Exception e) {
                                stfcellph = "";
                                stfcellph1 = "";
                            }
                            studatarow = new Vector();
                            studatarow.add("stfcellph");
                            studatarow.add(stfcellph);
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stfcellph1");
                            studatarow.add(stfcellph1);
                            studata.addRow(studatarow);
                            //split Father's work phone
                            String rgworkphone = StringUtil.scrub(relRS.getString("rgworkphone"));
                            String stfworkph = "";
                            String stfworkph1 = "";
                            try {
                                stfworkph = rgworkphone.substring(0,3);
                                stfworkph1 = rgworkphone.substring(3);
                            } catch (Exception e) {
                                stfworkph = "";
                                stfworkph1 = "";
                            }
                            studatarow = new Vector();
                            studatarow.add("stfworkph");
                            studatarow.add(stfworkph);
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stfworkph1");
                            studatarow.add(stfworkph1);
                            studata.addRow(studatarow);
                            // Father's work phone extension
                            studatarow = new Vector();
                            studatarow.add("stfworkphext");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgworkext")));
                            studata.addRow(studatarow);
                            // Father's email
                            studatarow = new Vector();
                            studatarow.add("stfemail");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgemail")));
                            studata.addRow(studatarow);
                            // Father's birth date
                            studatarow = new Vector();
                            studatarow.add("stfbirthdate");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgbirthdate")));
                            studata.addRow(studatarow);
                            // Father's address
                            AddressRecord addRecord = null;
                            try {
                                if (!userCntry.equals("TH")) {
                                    String rgaddressuuid=StringUtil.scrub(relRS.getString("rgaddressuuid"));
                                    studatarow = new Vector();
                                    studatarow.add("stfaddressaduuid");
                                    if (rgaddressuuid.equals(""))
                                        studatarow.add(null);
                                    else
                                        studatarow.add(rgaddressuuid);
                                    studata.addRow(studatarow);
                                    // create AddressRecord object for handling addresses
                                    addRecord = getAddressData.getAddressRecord(dlink, rgaddressuuid);
                                    String formAdd = getAddressData.getAddressFormat(sa, addRecord);
                                    addRecord.setFormattedAddress(formAdd);
                                    String stfaddress1=(((addRecord.getAdhouseno()+" "+addRecord.getAdstreetname()).trim()+" "+addRecord.getAdstreetsuffix()).trim()).toUpperCase();
                                    studatarow = new Vector();
                                    studatarow.add("stfaddress1");
                                    studatarow.add(stfaddress1);
                                    studata.addRow(studatarow);
                                    String stfaddress2=addRecord.getAdsubstreet1().toUpperCase();
                                    studatarow = new Vector();
                                    studatarow.add("stfaddress2");
                                    studatarow.add(stfaddress2);
                                    studata.addRow(studatarow);
                                    String stfcity=addRecord.getAdcity().toUpperCase();
                                    studatarow = new Vector();
                                    studatarow.add("stfcity");
                                    studatarow.add(stfcity);
                                    studata.addRow(studatarow);
                                    String stfstate=addRecord.getAdprovincestate().toUpperCase();
                                    if(stfstate.length()>2)
                                        stfstate=stfstate.substring(0,2);
                                    studatarow = new Vector();
                                    studatarow.add("stfstate");
                                    studatarow.add(stfstate);
                                    studata.addRow(studatarow);
                                    String stfzip=addRecord.getAdzip();
                                    studatarow = new Vector();
                                    studatarow.add("stfzip");
                                    studatarow.add(stfzip);
                                    studata.addRow(studatarow);
                                    String stfzip4=addRecord.getAdzip4();
                                    studatarow = new Vector();
                                    studatarow.add("stfzip4");
                                    studatarow.add(stfzip4);
                                    studata.addRow(studatarow);
                                    //latitude
                                    try {
                                        Double faddlat = addRecord.getAdLat();
                                        String stfaddresslat = StringUtil.scrub(String.valueOf(faddlat));
                                        if(stfaddresslat.equals("null")){
                                            stfaddresslat = "99.0";
                                        }
                                        studatarow = new Vector();
                                        studatarow.add("stfaddresslat");
                                        studatarow.add(stfaddresslat);
                                        studata.addRow(studatarow);
                                    } catch(Exception e) {
                                        studatarow = new Vector();
                                        studatarow.add("stfaddresslat");
                                        studatarow.add("99.0");
                                        studata.addRow(studatarow);
                                    }
                                    //longitude
                                    try {
                                        Double faddlon = addRecord.getAdLon();
                                        String stfaddresslon = StringUtil.scrub(String.valueOf(faddlon));
                                        if(stfaddresslon.equals("null")){
                                            stfaddresslon = "99.0";
                                        }
                                        studatarow = new Vector();
                                        studatarow.add("stfaddresslon");
                                        studatarow.add(stfaddresslon);
                                        studata.addRow(studatarow);
                                    } catch(Exception e) {
                                        studatarow = new Vector();
                                        studatarow.add("stfaddresslon");
                                        studatarow.add("99.0");
                                        studata.addRow(studatarow);
                                    }
                                }
                            } catch (Exception e) {
                                miscLogFile.logStackTrace("", getProgClass(),
                                        "Error in insertORSMasterRecord() getting father address data", e.getStackTrace());
                            }

                            // Father's additional information
                            // military connection flag
                            String rgmilitary = StringUtil.scrub(relRS.getString("rgmilitary"));
                            if(rgmilitary.equals("t")){
                                studatarow = new Vector();
                                studatarow.add("stfmilitary");
                                studatarow.add("Y");
                                studata.addRow(studatarow);
                            } else {
                                studatarow = new Vector();
                                studatarow.add("stfmilitary");
                                studatarow.add("N");
                                studata.addRow(studatarow);
                            }
                            // military branch
                            studatarow = new Vector();
                            studatarow.add("stfmilbranch");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgmilitarybranch")));
                            studata.addRow(studatarow);
                            // military unit
                            studatarow = new Vector();
                            studatarow.add("stfmilunit");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgmilitaryunit")));
                            studata.addRow(studatarow);
                            // military rank
                            studatarow = new Vector();
                            studatarow.add("stfmilrank");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgmilitaryrank")));
                            studata.addRow(studatarow);
                            // livesonfedprop
                            String livesMil = StringUtil.scrub(relRS.getString("rgmilitaryliveonfedprop"));
                            if(livesMil.equals("t")){
                                studatarow = new Vector();
                                studatarow.add("stflivesonfedprop");
                                studatarow.add("Y");
                                studata.addRow(studatarow);
                            } else {
                                studatarow = new Vector();
                                studatarow.add("stflivesonfedprop");
                                studatarow.add("N");
                                studata.addRow(studatarow);
                            }
                            // worksonfedprop
                            String worksMil = StringUtil.scrub(relRS.getString("rgmilitaryworkonfedprop"));
                            if(worksMil.equals("t")){
                                studatarow = new Vector();
                                studatarow.add("stfworksonfedprop");
                                studatarow.add("Y");
                                studata.addRow(studatarow);
                            } else {
                                studatarow = new Vector();
                                studatarow.add("stfworksonfedprop");
                                studatarow.add("N");
                                studata.addRow(studatarow);
                            }
                        }
                    }
                    // mother next
                    if(!motherDone) {
                        if(rlrelationship.contains("Mother")) {
                            motherDone = true;
                            // stepMDone is set for any mother row written; it decides the "YY"
                            // case when a step-father comes later.
                            stepMDone = true;
                            // A step-mother written after a father row gives "YY", otherwise "NY".
                            if(rlrelationship.contains("Step")){
                                if(!stepFDone){
                                    stchar0 = "NY";
                                } else {
                                    stchar0 = "YY";
                                }
                            }
                            // no mother record has been done, first mother record
                            studatarow = new Vector();
                            studatarow.add("stmlname");
                            studatarow.add(StringUtil.scrub(relRS.getString("rglname")).toUpperCase());
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stmfname");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgfname")).toUpperCase());
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stmmidname");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgmidname")).toUpperCase());
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stmsuffix");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgsuffix")).toUpperCase());
                            studata.addRow(studatarow);
                            //split Mother's home phone
                            String rghomephone = StringUtil.scrub(relRS.getString("rghomephone"));
                            String stmhomeph = "";
                            String stmhomeph1 = "";
                            try {
                                stmhomeph = rghomephone.substring(0,3);
                                stmhomeph1 = rghomephone.substring(3);
                            } catch (Exception e) {
                                stmhomeph = "";
                                stmhomeph1 = "";
                            }
                            studatarow = new Vector();
                            studatarow.add("stmhomeph");
                            studatarow.add(stmhomeph);
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stmhomeph1");
                            studatarow.add(stmhomeph1);
                            studata.addRow(studatarow);
                            //split Mother's cell phone
                            String rgcellphone = StringUtil.scrub(relRS.getString("rgcellphone"));
                            String stmcellph = "";
                            String stmcellph1 = "";
                            try {
                                stmcellph = rgcellphone.substring(0,3);
                                stmcellph1 = rgcellphone.substring(3);
                            } catch (Exception e) {
                                stmcellph = "";
                                stmcellph1 = "";
                            }
                            studatarow = new Vector();
                            studatarow.add("stmcellph");
                            studatarow.add(stmcellph);
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stmcellph1");
                            studatarow.add(stmcellph1);
                            studata.addRow(studatarow);
                            //split Mother's work phone
                            String rgworkphone = StringUtil.scrub(relRS.getString("rgworkphone"));
                            String stmworkph = "";
                            String stmworkph1 = "";
                            try {
                                stmworkph = rgworkphone.substring(0,3);
                                stmworkph1 = rgworkphone.substring(3);
                            } catch (Exception e) {
                                stmworkph = "";
                                stmworkph1 = "";
                            }
                            studatarow = new Vector();
                            studatarow.add("stmworkph");
                            studatarow.add(stmworkph);
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stmworkph1");
                            studatarow.add(stmworkph1);
                            studata.addRow(studatarow);
                            // work phone extension
                            studatarow = new Vector();
                            studatarow.add("stmworkphext");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgworkext")));
                            studata.addRow(studatarow);
                            // Mother's email
                            studatarow = new Vector();
                            studatarow.add("stmemail");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgemail")));
                            studata.addRow(studatarow);
                            // mother's birth date
                            studatarow = new Vector();
                            studatarow.add("stmbirthdate");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgbirthdate")));
                            studata.addRow(studatarow);
                            // address
                            AddressRecord addRecord = null;
                            try {
                                if (!userCntry.equals("TH")) {
                                    String rgaddressuuid=StringUtil.scrub(relRS.getString("rgaddressuuid"));
                                    studatarow = new Vector();
                                    studatarow.add("stmaddressaduuid");
                                    if (rgaddressuuid.equals(""))
                                        studatarow.add(null);
                                    else
                                        studatarow.add(rgaddressuuid);
                                    studata.addRow(studatarow);
                                    // create AddressRecord object for handling addresses
                                    addRecord = getAddressData.getAddressRecord(dlink, rgaddressuuid);
                                    String formAdd = getAddressData.getAddressFormat(sa, addRecord);
                                    addRecord.setFormattedAddress(formAdd);
                                    String stmaddress1=(((addRecord.getAdhouseno()+" "+addRecord.getAdstreetname()).trim()+" "+addRecord.getAdstreetsuffix()).trim()).toUpperCase();
                                    studatarow = new Vector();
                                    studatarow.add("stmaddress1");
                                    studatarow.add(stmaddress1);
                                    studata.addRow(studatarow);
                                    String stmaddress2=addRecord.getAdsubstreet1().toUpperCase();
                                    studatarow = new Vector();
                                    studatarow.add("stmaddress2");
                                    studatarow.add(stmaddress2);
                                    studata.addRow(studatarow);
                                    String stmcity=addRecord.getAdcity().toUpperCase();
                                    studatarow = new Vector();
                                    studatarow.add("stmcity");
                                    studatarow.add(stmcity);
                                    studata.addRow(studatarow);
                                    String stmstate=addRecord.getAdprovincestate().toUpperCase();
                                    if(stmstate.length()>2)
                                        stmstate=stmstate.substring(0,2);
                                    studatarow = new Vector();
                                    studatarow.add("stmstate");
                                    studatarow.add(stmstate);
                                    studata.addRow(studatarow);
                                    String stmzip=addRecord.getAdzip();
                                    studatarow = new Vector();
                                    studatarow.add("stmzip");
                                    studatarow.add(stmzip);
                                    studata.addRow(studatarow);
                                    String stmzip4=addRecord.getAdzip4();
                                    studatarow = new Vector();
                                    studatarow.add("stmzip4");
                                    studatarow.add(stmzip4);
                                    studata.addRow(studatarow);
                                    //latitude
                                    try {
                                        Double maddlat = addRecord.getAdLat();
                                        String addlat = StringUtil.scrub(String.valueOf(maddlat));
                                        if(addlat.equals("null")){
                                            addlat="99.0";
                                        }
                                        studatarow = new Vector();
                                        studatarow.add("stmaddresslat");
                                        studatarow.add(addlat);
                                        studata.addRow(studatarow);
                                    } catch(Exception e) {
                                        studatarow = new Vector();
                                        studatarow.add("stmaddresslat");
                                        studatarow.add("99.0");
                                        studata.addRow(studatarow);
                                    }
                                    //longitude
                                    try {
                                        Double maddlon = addRecord.getAdLon();
                                        String addlon = StringUtil.scrub(String.valueOf(maddlon));
                                        if(addlon.equals("null")){
                                            addlon="99.0";
                                        }
                                        studatarow = new Vector();
                                        studatarow.add("stmaddresslon");
                                        studatarow.add(addlon);
                                        studata.addRow(studatarow);
                                    } catch(Exception e) {
                                        studatarow = new Vector();
                                        studatarow.add("stmaddresslon");
                                        studatarow.add("99.0");
                                        studata.addRow(studatarow);
                                    }
                                }
                            } catch (Exception e) {
                                miscLogFile.logStackTrace("", getProgClass(),
                                        "Error in insertORSMasterRecord() getting mother address data", e.getStackTrace());
                            }
                            // Mother's additional information
                            // military connection flag
                            String mil = StringUtil.scrub(relRS.getString("rgmilitary"));
                            if(mil.equals("t")){
                                studatarow = new Vector();
                                studatarow.add("stmmilitary");
                                studatarow.add("Y");
                                studata.addRow(studatarow);
                            } else {
                                studatarow = new Vector();
                                studatarow.add("stmmilitary");
                                studatarow.add("N");
                                studata.addRow(studatarow);
                            }
                            // military branch
                            studatarow = new Vector();
                            studatarow.add("stmmilbranch");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgmilitarybranch")));
                            studata.addRow(studatarow);
                            // military unit
                            studatarow = new Vector();
                            studatarow.add("stmmilunit");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgmilitaryunit")));
                            studata.addRow(studatarow);
                            // military rank
                            studatarow = new Vector();
                            studatarow.add("stmmilrank");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgmilitaryrank")));
                            studata.addRow(studatarow);
                            // livesonfedprop
                            String livesMil = StringUtil.scrub(relRS.getString("rgmilitaryliveonfedprop"));
                            if(livesMil.equals("t")){
                                studatarow = new Vector();
                                studatarow.add("stmlivesonfedprop");
                                studatarow.add("Y");
                                studata.addRow(studatarow);
                            } else {
                                studatarow = new Vector();
                                studatarow.add("stmlivesonfedprop");
                                studatarow.add("N");
                                studata.addRow(studatarow);
                            }
                            // worksonfedprop
                            String worksMil = StringUtil.scrub(relRS.getString("rgmilitaryworkonfedprop"));
                            if(worksMil.equals("t")){
                                studatarow = new Vector();
                                studatarow.add("stmworksonfedprop");
                                studatarow.add("Y");
                                studata.addRow(studatarow);
                            } else {
                                studatarow = new Vector();
                                studatarow.add("stmworksonfedprop");
                                studatarow.add("N");
                                studata.addRow(studatarow);
                            }
                        }
                    }
                } // end of while loop processing relationships
                // stchar0 location
                studatarow = new Vector();
                // stchar0 and stcomments are written only when at least one relationship row
                // exists.
                studatarow.add("stchar0");
                studatarow.add(stchar0);
                studata.addRow(studatarow);
                // stcomments
                studatarow = new Vector();
                studatarow.add("stcomments");
                // The trailing ";" of the last entry is dropped, so two contacts end as "...: A B
                // home X;  C D cell Y". An empty stcomments is still written as an empty row.
                if(stcomments.endsWith(";")) {
                    stcomments = stcomments.substring(0, stcomments.length()-1);
                }
                studatarow.add(stcomments);
                studata.addRow(studatarow);
            } // end of check to determine if there are any relationship records
        } catch(Exception e){
            miscLogFile.logStackTrace("", getProgClass(),
                    "Error in insertORSMasterRecord() getting relationship data", e.getStackTrace());
            message="failed^Error in insertORSMasterRecord() getting relationship data: " + e.getMessage();
            return message;
        }

        PamsData newStuData = new PamsData();
        // Stays empty if psn generation fails, and is passed on like that to createSPCLogin.
        String psn = "";

        // create a new sidno
        if(newSidno.equals("")){
            // generate a new sidno for the student
            param.put("school", entrySch);
            // Reached only when no existing student matched. If generateSidno returns no row,
            // newSidno stays empty and the save goes ahead with an empty stsidno. Only an
            // exception here aborts.
            PamsData newSidPD = webStuMaster.generateSidno(con, param, sa);
            try {
                if(newSidPD.first()){
                    newSidno = newSidPD.getString("sidno");
                }
            } catch(Exception e) {
                message="failed^New Student Master Record NOT created."+
                    "  Error in creating a new sidno for this applicant: " + e.getMessage();
                return message;
            }
        }
        try {
            studatarow = new Vector();
            studatarow.add("stsidno");
            studatarow.add(newSidno);
            studata.addRow(studatarow);
        } catch(Exception e) {
            message="failed^New Student Master Record NOT created."+
                    "  Error in setting sidno for this applicant: " + e.getMessage();
            return message;
        }

        //create a psn for saving
        HashMap psnHM = new HashMap();
        psnHM.put("process", "generateNewPSN");
        psnHM.put("year", styear);
        psnHM.put("district", stdistrict);
        psnHM.put("school","");
        PamsData psnPD = new PamsData();
        String msgSPC = "";
        try {
            // The psn is generated with an empty school. A failure is only logged: the save still
            // runs, without the three parent SSN rows, and createSPCLogin then receives an empty
            // psn.
            psnPD = webStuMaster.stuMasterProcess(con, psnHM, sa);
            psnPD.first();
            psn = psnPD.getString("newpsn");
            // put new psn into parent's ssn fields
            studatarow = new Vector();
            // The same psn goes into the guardian, mother and father SSN fields, whether or not
            // those people were written.
            studatarow.add("stgssn");
            studatarow.add(psn);
            studata.addRow(studatarow);
            studatarow = new Vector();
            studatarow.add("stmssn");
            studatarow.add(psn);
            studata.addRow(studatarow);
            studatarow = new Vector();
            studatarow.add("stfssn");
            studatarow.add(psn);
            studata.addRow(studatarow);
        } catch(Exception e){
            miscLogFile.logStackTrace("", getProgClass(),
                    "Error in insertORSMasterRecord() creating and adding psn ", e.getStackTrace());
        }

        // The name, SSN and grade passed here are the uppercased and mapped values built above.
        // For example, grade is "00" for Kindergarten.
        HashMap parameters = new HashMap();
        parameters.put("studata",studata);
        parameters.put("year",styear);
        parameters.put("district",stdistrict);
        parameters.put("school",entrySch);
        parameters.put("stschool", entrySch);
        parameters.put("sidno",newSidno);
        parameters.put("lname",rslname);
        parameters.put("fname",rsfname);
        parameters.put("mname",rsmidname);
        parameters.put("suffix",rssuffix);
        parameters.put("ssn",rsssn);
        parameters.put("grade",rsgrade);
        parameters.put("recnum","0");  //0=adding new record
        parameters.put("stoptout","f");
        parameters.put("permissions","RW");
        try {
            parameters.put("entryCodeAdded", true);
            newStuData = webStuMaster.saveStudentData(con,parameters, sa);
            if(newStuData.first()) {
                    String result = StringUtil.scrub(newStuData.getString("result"));
                    // Only an exact "failed" result counts as failure. Any other result is taken
                    // as success and its recnum becomes the message.
                    if(result.equals("failed")){
                        message="failed^"+StringUtil.scrub(newStuData.getString("message"));
                    } else {
                        message=StringUtil.scrub(newStuData.getString("recnum"));
                        // student saved, now create the spc login record
                        msgSPC = createSPCLogin(dlink, rsuseruuid, rsstudentuuid, psn, message, styear, stdistrict);
                        // Retrieve sidno from stu0001 to update the registrationstudents table
                        ResultSet stuRS = null;
                        try {
                            // message holds the recnum returned by the save at this point. A
                            // non-numeric value makes parseLong throw, which turns message into
                            // the "Error Retrieving Student Master Data" failure.
                            String stuSql = "SELECT stsidno FROM stu0001 WHERE recnum = "+Long.parseLong(message.trim())+"";
                            stuRS = dlink.executeQuery(stuSql);
                            if(stuRS.first()){
                                String updateSid = StringUtil.scrub(stuRS.getString("stsidno"));
                                // The sidno is read back from stu0001 by recnum rather than taken
                                // from newSidno. The registration row is then tagged with it, the
                                // year and rssource 'STU'.
                                String updateRSSql = "UPDATE registrationstudents SET rssidno = '"+updateSid.replace("'", "''")+"', "+
                                        "rsyear = '"+styear.replace("'", "''")+"', "+
                                        "rssource = 'STU' "+
                                        "WHERE rsstudentuuid = '"+rsstudentuuid.replace("'", "''")+"'";
                                try {
                                    dlink.executeUpdate(updateRSSql);
                                } catch(Exception e) {
                                    message="failed^Student Master Record Inserted, Error Updating Registration Student Data "+e.getMessage();
                                }
                            }
                        } catch(Exception e) {
                            message="failed^Student Master Record Inserted, Error Retrieving Student Master Data "+e.getMessage();
                        }
                        // add school to send back in message
                        message = message+"^"+entrySch;
                        // add the SPC login message
                        message=message+"$"+msgSPC;
                    }
                }   // end of handling student save record result
            } catch(Exception e){
                message="failed^New Student Master Record NOT created. SPC Login NOT created. "+
                        "Error Saving Student Master Record.  saveStudentData() "+
                        e.getMessage();
            }
        // On failure the result is "failed^" plus a reason. After a successful save it is
        // "recnum^school$SPC message". If the registration update or the sidno read-back fails
        // after the save, the recnum part is replaced by a "failed^Student Master Record
        // Inserted..." text, but the school and SPC message are still appended. When
        // saveStudentData returns no row at all, the result is the empty string.
        return message;
    }  //end of insertORSMasterRecord()

} // end of class stORSReviewFormLogic
