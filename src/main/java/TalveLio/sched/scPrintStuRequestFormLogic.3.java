package TalveLio.sched;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Builds the single row of report values for a student's request form, read from the newest
 * matching stu0001 record.
 */
public class scPrintStuRequestFormLogic {

/**
 * Returns one Vector of Strings whose position, not name, tells the report what each value is.
 * When a record is found the row has 128 entries, indices 0 to 127. When no record is found, or an
 * exception is thrown before the first value is added, the row holds only the 36 "false" flags
 * added at the end. The returned Vector is never null. secAdd1 is read only when the syaddress
 * parameter is true, so it may be null otherwise.
 */
public  Vector create_data_for_jasper(PCLDataLink dlink, String year, String district, String school, String sidno, String SchoolName, secAdd secAdd1)
{
    PCLCheckParam checkParam = new PCLCheckParam(dlink);

    // default to false
    boolean newAdd = false;
    
    try {
    	// Boolean.valueOf is true only for the text "true" in any case. A null, any other text, or
    	// an exception from checkParam leaves newAdd false, and every address then comes from the
    	// plain stu0001 columns.
    	newAdd = Boolean.valueOf(checkParam.checkParam(district, "stuMaster", "syaddress"));
	} catch (Exception e) {
		newAdd= false;
	}
	
    // The capacity starts at 1 and grows by one slot per addElement.
    Vector rowV = new Vector(1,1);
    try {
    	int colsI = 0;
        ResultSet rs;
        year = StringUtil.scrub(year);
        district = StringUtil.scrub(district);
        school = StringUtil.scrub(school);
        // School and sidno are scrubbed and then stripped of quotes and backticks; year and
        // district are only scrubbed. The stripped sidno is what gets matched in the query,
        // written to index 0, and passed to get_stu_perm and get_jcomm_perms.
        school = school.replaceAll("'", "");
        school = school.replaceAll("`", "");
        sidno = StringUtil.scrub(sidno);
        sidno = sidno.replaceAll("'", "");
        sidno = sidno.replaceAll("`", "");
        SchoolName = StringUtil.scrub(SchoolName);
        // The order by stedate desc, stldate desc puts the latest record first, and only that
        // first row is read. There is no steemail column in this list, so the emergency contact
        // has no email value in the row.
        String sql = "select staddress1,staddress2,stcity,ststate,stzip,stssn,sthphone, "+
                        "sthphone1,staddress1911,staddress2911,stcity911,ststate911,stzip911, "+
                        "stgender,stbirthdate,stresideswithlname,stresideswithfname,stresideswithmidname, "+
                        "stflname,stffname,stfmidname,stfaddress1,stfaddress2,stfcity,stfstate,stfzip, "+
                        "stmlname,stmfname,stmmidname,stmaddress1,stmaddress2,stmcity,stmstate,stmzip, "+
                        "stelname,stefname,stemidname,steaddress1,steaddress2,stecity,stestate,stezip, "+
                        "stglname,stgfname,stgmidname,stgaddress1,stgaddress2,stgcity,stgstate,stgzip, "+
                        "stfhomeph,stfhomeph1,stfworkph,stfworkph1,stfcellph,stfcellph1,stfbeeper,stfbeeper1, "+
                        "stmhomeph,stmhomeph1,stmworkph,stmworkph1,stmcellph,stmcellph1,stmbeeper,stmbeeper1, "+
                        "stehomeph,stehomeph1,steworkph,steworkph1,stecellph,stecellph1,stebeeper,stebeeper1, "+
                        "stghomeph,stghomeph1,stgworkph,stgworkph1,stgcellph,stgcellph1,stgbeeper,stgbeeper1, "+
                        "stfemp,stfemail,stmemp,stmemail,steemp,stgemp,stgemail,styear,stgrade,stethnic,stsethnic, "+
                        "stlname,stfname,stmidname,sthomeroom, "+
                        "stfssn,stmssn,stgssn, stcomments, stmorningbus, steveningbus, " +
                        "staddressaduuid, staddressad911uuid, stgaddressaduuid, " + 
                        "stfaddressaduuid, stmaddressaduuid, steaddressaduuid " + 
                        " from stu0001 "+
                         "where styear=? and stdistrict=? and stschool=? and stsidno=? order by stedate desc, stldate desc";
        try 
        {
                PreparedStatement sPS = dlink.prepareStatement(sql,false);
                sPS.setString(1, year);
	        sPS.setString(2, district);
	        sPS.setString(3, school);
	        sPS.setString(4, sidno);
	        rs = sPS.executeQuery();
            
            // first() moves to the first row and returns false when there is none; in that case
            // nothing is added and the fallback row is built.
            if (rs!=null&&rs.first())
            {
                String Lname = StringUtil.scrub(rs.getString("stlname"));
                    if (Lname.equals("null"))
                        Lname="";
                String Fname = StringUtil.scrub(rs.getString("stfname"));
                    if (Fname.equals("null"))
                        Fname="";
                String MidName = StringUtil.scrub(rs.getString("stmidname"));
                    if (MidName.equals("null"))
                        MidName="";
                // The student name has no comma, unlike the contacts below. For example, "Doe",
                // "Jane" and an empty middle name give "Doe Jane " with a trailing space.
                String stuName = Lname + " " + Fname + " " + MidName;
                
                // Student's Address 1
                
                String stuAddy1 = "";
                String stuCityStateZip = "";
                
                AddressRecord addr;
                
                // This same test picks the address source for all five addresses, so they always
                // come from the same place: address records looked up by uuid, or the plain
                // columns. Because of the short-circuit, secAdd1 is only touched when newAdd is
                // true.
                if (newAdd && secAdd1.getCountry().equals("US")) {
                	String stAddUUID = StringUtil.scrub(rs.getString("staddressaduuid"));
                	addr = TalveLio.misc.getAddressData.getAddressRecord(dlink, stAddUUID);
                	
                	
                	// Joining and then trimming drops the gap when a part is empty. For example,
                	// house "12", street "Main", suffix "St" and substreet "Apt 4" give "12 Main
                	// St Apt 4", and an empty house number gives "Main St Apt 4".
                	stuAddy1 = addr.getAdhouseno() + " " + addr.getAdstreetname();
                	stuAddy1 = stuAddy1.trim();
                	stuAddy1 = stuAddy1 + " " + addr.getAdstreetsuffix() ;
                	// The trailing space is kept before the substreet, so an empty substreet
                	// leaves the line ending in a space.
                	stuAddy1 = stuAddy1.trim() + " ";
                	stuAddy1 = stuAddy1 + addr.getAdsubstreet1();
                	
                	// For example, "Springfield", "IL" and "62701" give "Springfield, IL 62701".
                	// With an empty city and state, the trim leaves "," and the result is ",
                	// 62701".
                	stuCityStateZip = stuCityStateZip + addr.getAdcity() + ", " + addr.getAdprovincestate();
                	stuCityStateZip = stuCityStateZip.trim();
                	stuCityStateZip = stuCityStateZip + " " + addr.getAdzip();
                        
              	} else {
        		String staddress1 = StringUtil.scrub(rs.getString("staddress1"));
                    if (staddress1.equals("null"))
                            staddress1="";
                String staddress2 = StringUtil.scrub(rs.getString("staddress2"));
                    if (staddress2.equals("null"))
                            staddress2="";
                    
                    // On this path, address lines 1 and 2 share one value, so two empty lines give
                    // a single space.
                    stuAddy1 = staddress1 + " " + staddress2;

               	String stcity = StringUtil.scrub(rs.getString("stcity"));
                    if (stcity.equals("null"))
                        stcity="";
                String ststate = StringUtil.scrub(rs.getString("ststate"));
                    if (ststate.equals("null"))
                        ststate="";
                String stzip = StringUtil.scrub(rs.getString("stzip"));
                   if (stzip.equals("null"))
                       stzip="";

               // The plain columns are joined with spaces and no comma, e.g. "Springfield IL
               // 62701". Empty parts leave double spaces.
               stuCityStateZip = stcity + " " + ststate + " " + stzip;
                
               }
                
                                                                                
                String stuHomeroom = StringUtil.scrub(rs.getString("sthomeroom"));
                    if (stuHomeroom.equals("null"))
                        stuHomeroom="";
                
                // Student's 911 Address
                
                String stuPaddy1 = "";
                String stuPaddy2 = "";
                String stuPcityStateZip = "";
                                
                // The 911 address is kept as two values: stuPaddy1 goes to index 5 and stuPaddy2
                // to index 78.
                if (newAdd && secAdd1.getCountry().equals("US")) {
                	String stAdd911UUID = StringUtil.scrub(rs.getString("staddressad911uuid"));
                	addr = TalveLio.misc.getAddressData.getAddressRecord(dlink, stAdd911UUID);
                	
                	
                	stuPaddy1 = addr.getAdhouseno() + " " + addr.getAdstreetname();
                	stuPaddy1 = stuPaddy1.trim();
                	stuPaddy1 = stuPaddy1 + " " + addr.getAdstreetsuffix() ;
                	// Like the home address, this keeps a trailing space, but here the substreet
                	// goes into stuPaddy2 instead of being appended.
                	stuPaddy1 = stuPaddy1.trim() + " ";
                	
                	stuPaddy2 = addr.getAdsubstreet1();
                	
                	stuPcityStateZip = stuPcityStateZip + addr.getAdcity() + ", " + addr.getAdprovincestate();
                	stuPcityStateZip = stuPcityStateZip.trim();
                	stuPcityStateZip = stuPcityStateZip + " " + addr.getAdzip();
                        
              	} else {
        		String staddress1911 = StringUtil.scrub(rs.getString("staddress1911"));
                    if (staddress1911.equals("null"))
                            staddress1911="";
                String staddress2911 = StringUtil.scrub(rs.getString("staddress2911"));
                    if (staddress2911.equals("null"))
                            staddress2911="";
                    
                    stuPaddy1 = staddress1911;
                    stuPaddy2 = staddress2911;

               	String stcity911 = StringUtil.scrub(rs.getString("stcity911"));
                    if (stcity911.equals("null"))
                        stcity911="";
                String ststate911 = StringUtil.scrub(rs.getString("ststate911"));
                    if (ststate911.equals("null"))
                        ststate911="";
                String stzip911 = StringUtil.scrub(rs.getString("stzip911"));
                   if (stzip911.equals("null"))
                       stzip911="";

               stuPcityStateZip = stcity911 + " " + ststate911 + " " + stzip911;
                
               }



                //Student's SSN, Homephone, Gender, Birthdate
                
                String stuSsn = StringUtil.scrub(rs.getString("stssn"));
                    if (stuSsn.equals("null"))
                        stuSsn="";
                    
                String sthphone = StringUtil.scrub(rs.getString("sthphone"));
                    if (sthphone.equals("null"))
                        sthphone="";
                String sthphone1 = StringUtil.scrub(rs.getString("sthphone1"));
                    if (sthphone1.equals("null"))
                        sthphone1="";
                    
                // For example, "555" and "1234" give "555-1234". Two empty parts still give "-".
                String stuPhone = sthphone + "-" + sthphone1;
                    
                String stuGender = StringUtil.scrub(rs.getString("stgender"));
                    if (stuGender.equals("null"))
                        stuGender="";
                  
                String stuBdate = StringUtil.scrub(rs.getString("stbirthdate"));
                    if (stuBdate.equals("null"))
                        stuBdate="";
                  
                //Student resides with
                  
                String stresideslname = StringUtil.scrub(rs.getString("stresideswithlname"));
                    if (stresideslname.equals("null"))
                        stresideslname="";
                    
                String stresidesfname = StringUtil.scrub(rs.getString("stresideswithfname"));
                    if (stresidesfname.equals("null"))
                        stresidesfname="";
                        
                String stresidesmidname = StringUtil.scrub(rs.getString("stresideswithmidname"));
                    if (stresidesmidname.equals("null"))
                        stresidesmidname="";

                    // The comma appears only when the first name is present. For example, "Smith",
                    // "John", "A" give "Smith, John A", while an empty first name gives "Smith  A"
                    // with two spaces. The father, mother, emergency and guardian names follow the
                    // same rule.
                    String rcomma = (stresidesfname.equals(""))? "" : ",";
                String stuResidesWith = stresideslname + rcomma + " " + stresidesfname + " " + stresidesmidname;
                
                //Student's Father
                
                String stflname = StringUtil.scrub(rs.getString("stflname"));
                    if (stflname.equals("null"))
                        stflname="";
                   
                String stffname = StringUtil.scrub(rs.getString("stffname"));
                    if (stffname.equals("null"))
                        stffname="";

                String stfmidname = StringUtil.scrub(rs.getString("stfmidname"));
                    if (stfmidname.equals("null"))
                        stfmidname="";                  
                        
                    String fcomma = (stffname.equals(""))? "" : ",";
                String stuFname = stflname + fcomma + " " + stffname + " "  + stfmidname;
                
                //Student's Father Address
                
                String stuFaddy1 = "";
                String stuFaddy2 = "";
                String stuFcity = "";
                String stuFstate = "";
                String stuFzip = "";
                
                if (newAdd && secAdd1.getCountry().equals("US")) {
                	String stAddFUUID = StringUtil.scrub(rs.getString("stfaddressaduuid"));
                	addr = TalveLio.misc.getAddressData.getAddressRecord(dlink, stAddFUUID);
                	
                	
                	stuFaddy1 = addr.getAdhouseno() + " " + addr.getAdstreetname();
                	stuFaddy1 = stuFaddy1.trim();
                	stuFaddy1 = stuFaddy1 + " " + addr.getAdstreetsuffix() ;
                	// Contact addresses are trimmed without a trailing space. The substreet, city,
                	// state and zip stay as separate values, unlike the student's own address.
                	stuFaddy1 = stuFaddy1.trim();
                	stuFaddy2 = addr.getAdsubstreet1();
                	stuFcity = addr.getAdcity();
                	stuFstate = addr.getAdprovincestate();
                	stuFzip = addr.getAdzip();
                        
              	} else {
                	// Each plain column has the literal text "null" cleared to empty, the same as
                	// the other fields here.
                	stuFaddy1 = StringUtil.scrub(rs.getString("stfaddress1"));
                    if (stuFaddy1.equals("null"))
                        stuFaddy1="";
                	stuFaddy2 = StringUtil.scrub(rs.getString("stfaddress2"));
                    if (stuFaddy2.equals("null"))
                        stuFaddy2="";
                    stuFcity = StringUtil.scrub(rs.getString("stfcity"));
                    if (stuFcity.equals("null"))
                        stuFcity="";
                    stuFstate = StringUtil.scrub(rs.getString("stfstate"));
                    if (stuFstate.equals("null"))
                        stuFstate="";
                    stuFzip = StringUtil.scrub(rs.getString("stfzip"));
                    if (stuFzip.equals("null"))
                        stuFzip="";
              	}
                
                
                //Student's Father phone contact data
                        
                String stuFhPhone = StringUtil.scrub(rs.getString("stfhomeph"));
                    if (stuFhPhone.equals("null"))
                        stuFhPhone="";    
                String stuFhPhone1 = StringUtil.scrub(rs.getString("stfhomeph1"));
                    if (stuFhPhone1.equals("null"))
                        stuFhPhone1="";    
                String stuFcPhone = StringUtil.scrub(rs.getString("stfcellph"));
                    if (stuFcPhone.equals("null"))
                        stuFcPhone="";        
                String stuFcPhone1 = StringUtil.scrub(rs.getString("stfcellph1"));
                    if (stuFcPhone1.equals("null"))
                        stuFcPhone1="";        
                String stuFwPhone = StringUtil.scrub(rs.getString("stfworkph"));
                    if (stuFwPhone.equals("null"))
                        stuFwPhone="";    
                String stuFwPhone1 = StringUtil.scrub(rs.getString("stfworkph1"));
                    if (stuFwPhone1.equals("null"))
                        stuFwPhone1="";    
                String stuFbPhone = StringUtil.scrub(rs.getString("stfbeeper"));
                    if (stuFbPhone.equals("null"))
                        stuFbPhone="";    
                String stuFbPhone1 = StringUtil.scrub(rs.getString("stfbeeper1"));
                    if (stuFbPhone1.equals("null"))
                        stuFbPhone1="";    
                String stuFemp = StringUtil.scrub(rs.getString("stfemp"));
                    if (stuFemp.equals("null"))
                        stuFemp="";        
                String stuFemail = StringUtil.scrub(rs.getString("stfemail"));
                    if (stuFemail.equals("null"))
                        stuFemail="";
                        
                String stuFpsn = StringUtil.scrub(rs.getString("stfssn"));
                    if (stuFpsn.equals("null"))
                        stuFpsn="";
                
                //Student's Mother
                String stmlname = StringUtil.scrub(rs.getString("stmlname"));
                    if (stmlname.equals("null"))
                        stmlname="";    
                String stmfname = StringUtil.scrub(rs.getString("stmfname"));
                    if (stmfname.equals("null"))
                        stmfname="";    
                String stmmidname = StringUtil.scrub(rs.getString("stmmidname"));
                    if (stmmidname.equals("null"))
                        stmmidname="";                      
                    String mcomma = (stmfname.equals(""))? "" : ",";
                String stuMname = stmlname + mcomma + " " + stmfname + " " + stmmidname;
                
                // Student's Mother address             
                        
                String stuMaddy1 = "";
                String stuMaddy2 = "";
                String stuMcity = "";
                String stuMstate = "";
                String stuMzip = "";
                
                if (newAdd && secAdd1.getCountry().equals("US")) {
                	String stAddMUUID = StringUtil.scrub(rs.getString("stmaddressaduuid"));
                	addr = TalveLio.misc.getAddressData.getAddressRecord(dlink, stAddMUUID);
                	
                	
                	stuMaddy1 = addr.getAdhouseno() + " " + addr.getAdstreetname();
                	stuMaddy1 = stuMaddy1.trim();
                	stuMaddy1 = stuMaddy1 + " " + addr.getAdstreetsuffix() ;
                	stuMaddy1 = stuMaddy1.trim();
                	stuMaddy2 = addr.getAdsubstreet1();
                	stuMcity = addr.getAdcity();
                	stuMstate = addr.getAdprovincestate();
                	stuMzip = addr.getAdzip();
                        
              	} else {
                	stuMaddy1 = StringUtil.scrub(rs.getString("stmaddress1"));
                    if (stuMaddy1.equals("null"))
                        stuMaddy1="";
                	stuMaddy2 = StringUtil.scrub(rs.getString("stmaddress2"));
                    if (stuMaddy2.equals("null"))
                        stuMaddy2="";
                    stuMcity = StringUtil.scrub(rs.getString("stmcity"));
                    if (stuMcity.equals("null"))
                        stuMcity="";
                    stuMstate = StringUtil.scrub(rs.getString("stmstate"));
                    if (stuMstate.equals("null"))
                        stuMstate="";
                    stuMzip = StringUtil.scrub(rs.getString("stmzip"));
                    if (stuMzip.equals("null"))
                        stuMzip="";
              	}
                
                // Student's mother phone contact data
                        
                String stuMhPhone = StringUtil.scrub(rs.getString("stmhomeph"));
                    if (stuMhPhone.equals("null"))
                        stuMhPhone="";    
                String stuMhPhone1 = StringUtil.scrub(rs.getString("stmhomeph1"));
                    if (stuMhPhone1.equals("null"))
                        stuMhPhone1="";    
                String stuMcPhone = StringUtil.scrub(rs.getString("stmcellph"));
                    if (stuMcPhone.equals("null"))
                        stuMcPhone="";        
                String stuMcPhone1 = StringUtil.scrub(rs.getString("stmcellph1"));
                    if (stuMcPhone1.equals("null"))
                        stuMcPhone1="";        
                String stuMwPhone = StringUtil.scrub(rs.getString("stmworkph"));
                    if (stuMwPhone.equals("null"))
                        stuMwPhone="";    
                String stuMwPhone1 = StringUtil.scrub(rs.getString("stmworkph1"));
                    if (stuMwPhone1.equals("null"))
                        stuMwPhone1="";    
                String stuMbPhone = StringUtil.scrub(rs.getString("stmbeeper"));
                    if (stuMbPhone.equals("null"))
                        stuMbPhone="";    
                String stuMbPhone1 = StringUtil.scrub(rs.getString("stmbeeper1"));
                    if (stuMbPhone1.equals("null"))
                        stuMbPhone1="";    
                String stuMemp = StringUtil.scrub(rs.getString("stmemp"));
                    if (stuMemp.equals("null"))
                        stuMemp="";        
                String stuMemail = StringUtil.scrub(rs.getString("stmemail"));
                    if (stuMemail.equals("null"))
                        stuMemail="";
                        
                String stuMpsn = StringUtil.scrub(rs.getString("stmssn"));
                    if (stuMpsn.equals("null"))
                        stuMpsn="";
                
                //Student's Emergency Contact
                String stelname = StringUtil.scrub(rs.getString("stelname"));
                    if (stelname.equals("null"))
                        stelname="";
                String stefname = StringUtil.scrub(rs.getString("stefname"));
                    if (stefname.equals("null"))
                        stefname="";
                String stemidname = StringUtil.scrub(rs.getString("stemidname"));
                    if (stemidname.equals("null"))
                        stemidname="";   
                        
                    // The emergency contact block ends with the employer and has no email, so it
                    // adds 15 values where the father, mother and guardian blocks add 16.
                    String ecomma = (stefname.equals(""))? "" : ",";
                String stuEname = stelname + ecomma + " " + stefname + " " + stemidname;
                
                String stuEaddy1 = "";
                String stuEaddy2 = "";
                String stuEcity = "";
                String stuEstate = "";
                String stuEzip = "";
                
                if (newAdd && secAdd1.getCountry().equals("US")) {
                	String stAddEUUID = StringUtil.scrub(rs.getString("steaddressaduuid"));
                	addr = TalveLio.misc.getAddressData.getAddressRecord(dlink, stAddEUUID);
                	
                	
                	stuEaddy1 = addr.getAdhouseno() + " " + addr.getAdstreetname();
                	stuEaddy1 = stuEaddy1.trim();
                	stuEaddy1 = stuEaddy1 + " " + addr.getAdstreetsuffix() ;
                	stuEaddy1 = stuEaddy1.trim();
                	stuEaddy2 = addr.getAdsubstreet1();
                	stuEcity = addr.getAdcity();
                	stuEstate = addr.getAdprovincestate();
                	stuEzip = addr.getAdzip();
                        
              	} else {
                	stuEaddy1 = StringUtil.scrub(rs.getString("steaddress1"));
                    if (stuEaddy1.equals("null"))
                        stuEaddy1="";
                	stuEaddy2 = StringUtil.scrub(rs.getString("steaddress2"));
                    if (stuEaddy2.equals("null"))
                        stuEaddy2="";
                    stuEcity = StringUtil.scrub(rs.getString("stecity"));
                    if (stuEcity.equals("null"))
                        stuEcity="";
                    stuEstate = StringUtil.scrub(rs.getString("stestate"));
                    if (stuEstate.equals("null"))
                        stuEstate="";
                    stuEzip = StringUtil.scrub(rs.getString("stezip"));
                    if (stuEzip.equals("null"))
                        stuEzip="";
              	}
                
                // Student's EMG phone contact data
                        
                String stuEhPhone = StringUtil.scrub(rs.getString("stehomeph"));
                    if (stuEhPhone.equals("null"))
                        stuEhPhone="";    
                String stuEhPhone1 = StringUtil.scrub(rs.getString("stehomeph1"));
                    if (stuEhPhone1.equals("null"))
                        stuEhPhone1="";    
                String stuEcPhone = StringUtil.scrub(rs.getString("stecellph"));
                    if (stuEcPhone.equals("null"))
                        stuEcPhone="";        
                String stuEcPhone1 = StringUtil.scrub(rs.getString("stecellph1"));
                    if (stuEcPhone1.equals("null"))
                        stuEcPhone1="";        
                String stuEwPhone = StringUtil.scrub(rs.getString("steworkph"));
                    if (stuEwPhone.equals("null"))
                        stuEwPhone="";    
                String stuEwPhone1 = StringUtil.scrub(rs.getString("steworkph1"));
                    if (stuEwPhone1.equals("null"))
                        stuEwPhone1="";    
                String stuEbPhone = StringUtil.scrub(rs.getString("stebeeper"));
                    if (stuEbPhone.equals("null"))
                        stuEbPhone="";    
                String stuEbPhone1 = StringUtil.scrub(rs.getString("stebeeper1"));
                    if (stuEbPhone1.equals("null"))
                        stuEbPhone1="";   
                String stuEemp = StringUtil.scrub(rs.getString("steemp"));
                    if (stuEemp.equals("null"))
                        stuEemp="";    
                
                //Student's guardian
                
                String stglname = StringUtil.scrub(rs.getString("stglname"));
                    if (stglname.equals("null"))
                        stglname="";
                String stgfname = StringUtil.scrub(rs.getString("stgfname"));
                    if (stgfname.equals("null"))
                        stgfname="";
                String stgmidname = StringUtil.scrub(rs.getString("stgmidname"));
                    if (stgmidname.equals("null"))
                        stgmidname="";    
                    String gcomma = (stgfname.equals(""))? "" : ",";
                String stuGname = stglname + gcomma + " " + stgfname + " " +stgmidname;
                
                // Guardian's Address                        
                        
                String stuGaddy1 = "";
                String stuGaddy2 = "";
                String stuGcity = "";
                String stuGstate = "";
                String stuGzip = "";
                
                if (newAdd && secAdd1.getCountry().equals("US")) {
                	String stAddGUUID = StringUtil.scrub(rs.getString("stgaddressaduuid"));
                	addr = TalveLio.misc.getAddressData.getAddressRecord(dlink, stAddGUUID);
                	
                	
                	stuGaddy1 = addr.getAdhouseno() + " " + addr.getAdstreetname();
                	stuGaddy1 = stuGaddy1.trim();
                	stuGaddy1 = stuGaddy1 + " " + addr.getAdstreetsuffix() ;
                	stuGaddy1 = stuGaddy1.trim();
                	stuGaddy2 = addr.getAdsubstreet1();
                	stuGcity = addr.getAdcity();
                	stuGstate = addr.getAdprovincestate();
                	stuGzip = addr.getAdzip();
                        
              	} else {
                	stuGaddy1 = StringUtil.scrub(rs.getString("stgaddress1"));
                    if (stuGaddy1.equals("null"))
                        stuGaddy1="";
                	stuGaddy2 = StringUtil.scrub(rs.getString("stgaddress2"));
                    if (stuGaddy2.equals("null"))
                        stuGaddy2="";
                    stuGcity = StringUtil.scrub(rs.getString("stgcity"));
                    if (stuGcity.equals("null"))
                        stuGcity="";
                    stuGstate = StringUtil.scrub(rs.getString("stgstate"));
                    if (stuGstate.equals("null"))
                        stuGstate="";
                    stuGzip = StringUtil.scrub(rs.getString("stgzip"));
                    if (stuGzip.equals("null"))
                        stuGzip="";
              	}
                
                // Guardian phone contact data
                        
                String stuGhPhone = StringUtil.scrub(rs.getString("stghomeph"));
                    if (stuGhPhone.equals("null"))
                        stuGhPhone="";    
                String stuGhPhone1 = StringUtil.scrub(rs.getString("stghomeph1"));
                    if (stuGhPhone1.equals("null"))
                        stuGhPhone1="";    
                String stuGcPhone = StringUtil.scrub(rs.getString("stgcellph"));
                    if (stuGcPhone.equals("null"))
                        stuGcPhone="";        
                String stuGcPhone1 = StringUtil.scrub(rs.getString("stgcellph1"));
                    if (stuGcPhone1.equals("null"))
                        stuGcPhone1="";        
                String stuGwPhone = StringUtil.scrub(rs.getString("stgworkph"));
                    if (stuGwPhone.equals("null"))
                        stuGwPhone="";    
                String stuGwPhone1 = StringUtil.scrub(rs.getString("stgworkph1"));
                    if (stuGwPhone1.equals("null"))
                        stuGwPhone1="";    
                String stuGbPhone = StringUtil.scrub(rs.getString("stgbeeper"));
                    if (stuGbPhone.equals("null"))
                        stuGbPhone="";    
                String stuGbPhone1 = StringUtil.scrub(rs.getString("stgbeeper1"));
                    if (stuGbPhone1.equals("null"))
                        stuGbPhone1="";    
                String stuGemp = StringUtil.scrub(rs.getString("stgemp"));
                    if (stuGemp.equals("null"))
                        stuGemp="";        
                String stuGemail = StringUtil.scrub(rs.getString("stgemail"));
                    if (stuGemail.equals("null"))
                        stuGemail="";
                        
                    String stuGpsn = StringUtil.scrub(rs.getString("stgssn"));
                    if (stuGpsn.equals("null"))
                        stuGpsn="";
                
                // Student's grade
                String grade = StringUtil.scrub(rs.getString("stgrade"));
                if (grade.equals("null"))
                	grade = "";
                
                //Student's Primary Ethnicity
                String pRace = StringUtil.scrub(rs.getString("stethnic"));
                if (pRace.equals("null"))
                    pRace="";
		// get_race is called after the "null" text is cleared, so it receives "" for a missing
		// ethnicity.
		pRace = get_race(pRace, year);
                    
                //Student's Secondary Ethnicity
                String sRace = StringUtil.scrub(rs.getString("stsethnic"));
                if (sRace.equals("null"))
                    sRace="";                    
                sRace = get_race(sRace, year);
                
                String sComments = StringUtil.scrub(String.valueOf(rs.getString("stcomments")));
                
                String mornbusS = StringUtil.scrub(String.valueOf(rs.getString("stmorningbus")));
                
                String eveningbusS = StringUtil.scrub(String.valueOf(rs.getString("steveningbus")));
                
                // Indices 0 to 10 are student data: sidno, name, address, city/state/zip,
                // homeroom, 911 address line, 911 city/state/zip, SSN, phone, gender and
                // birthdate. Every later index depends on the number of values added before it, so
                // adding or removing one here shifts all of them.
                rowV.addElement(sidno);
                rowV.addElement(stuName);
                rowV.addElement(stuAddy1);
                rowV.addElement(stuCityStateZip);
                rowV.addElement(stuHomeroom);
                rowV.addElement(stuPaddy1);
                rowV.addElement(stuPcityStateZip);
                rowV.addElement(stuSsn);
                rowV.addElement(stuPhone);
                rowV.addElement(stuGender);
                rowV.addElement(stuBdate);
                
                // Indices 11 to 26 are the father: name, five address parts, eight phone parts,
                // employer and email.
                rowV.addElement(stuFname);
                rowV.addElement(stuFaddy1);
                rowV.addElement(stuFaddy2);
                rowV.addElement(stuFcity);
                rowV.addElement(stuFstate);
                rowV.addElement(stuFzip);
                rowV.addElement(stuFhPhone);
                rowV.addElement(stuFhPhone1);
                rowV.addElement(stuFcPhone);                                
                rowV.addElement(stuFcPhone1);
                rowV.addElement(stuFwPhone);
                rowV.addElement(stuFwPhone1);
                rowV.addElement(stuFbPhone);
                rowV.addElement(stuFbPhone1);
                rowV.addElement(stuFemp);
                rowV.addElement(stuFemail);
                
                // Indices 27 to 42 are the mother, in the same order as the father.
                rowV.addElement(stuMname);
                rowV.addElement(stuMaddy1);
                rowV.addElement(stuMaddy2);
                rowV.addElement(stuMcity);
                rowV.addElement(stuMstate);
                rowV.addElement(stuMzip);
                rowV.addElement(stuMhPhone);
                rowV.addElement(stuMhPhone1);
                rowV.addElement(stuMcPhone);                                
                rowV.addElement(stuMcPhone1);
                rowV.addElement(stuMwPhone);
                rowV.addElement(stuMwPhone1);
                rowV.addElement(stuMbPhone);
                rowV.addElement(stuMbPhone1);
                rowV.addElement(stuMemp);
                rowV.addElement(stuMemail);
                
                // Indices 43 to 57 are the emergency contact, in the same order but without email.
                rowV.addElement(stuEname);
                rowV.addElement(stuEaddy1);
                rowV.addElement(stuEaddy2);
                rowV.addElement(stuEcity);
                rowV.addElement(stuEstate);
                rowV.addElement(stuEzip);
                rowV.addElement(stuEhPhone);
                rowV.addElement(stuEhPhone1);
                rowV.addElement(stuEcPhone);                                
                rowV.addElement(stuEcPhone1);
                rowV.addElement(stuEwPhone);
                rowV.addElement(stuEwPhone1);
                rowV.addElement(stuEbPhone);
                rowV.addElement(stuEbPhone1);
                rowV.addElement(stuEemp);
                
                // Indices 58 to 73 are the guardian, in the same order as the father.
                rowV.addElement(stuGname);
                rowV.addElement(stuGaddy1);
                rowV.addElement(stuGaddy2);
                rowV.addElement(stuGcity);
                rowV.addElement(stuGstate);
                rowV.addElement(stuGzip);
                rowV.addElement(stuGhPhone);
                rowV.addElement(stuGhPhone1);
                rowV.addElement(stuGcPhone);                                
                rowV.addElement(stuGcPhone1);
                rowV.addElement(stuGwPhone);
                rowV.addElement(stuGwPhone1);
                rowV.addElement(stuGbPhone);
                rowV.addElement(stuGbPhone1);
                rowV.addElement(stuGemp);
                rowV.addElement(stuGemail);
                
                // Student resides with
                rowV.addElement(stuResidesWith);
                
                // Student's school
                rowV.addElement(SchoolName);
                
                // School year
                rowV.addElement(year);
                
                // Resides-with is index 74, school name 75, year 76 and grade 77. The 911 second
                // line that follows is index 78.
                rowV.addElement(grade);
                
                // Student's 911 address2
                rowV.addElement(stuPaddy2);
                
                // Primary and secondary race are indices 79 and 80.
                rowV.addElement(pRace);
                rowV.addElement(sRace);
                
                // Indices 81 to 86 come from get_stu_perm. Its Vector must hold at least 6
                // non-null elements. Fewer throws after values have already been added, so the
                // partial row is returned and the fallback does not run.
                Vector perms = get_stu_perm(year, district, sidno, dlink);
                rowV.addElement(StringUtil.scrub(perms.elementAt(0).toString()));
                rowV.addElement(StringUtil.scrub(perms.elementAt(1).toString()));
                rowV.addElement(StringUtil.scrub(perms.elementAt(2).toString()));
                rowV.addElement(StringUtil.scrub(perms.elementAt(3).toString()));
                rowV.addElement(StringUtil.scrub(perms.elementAt(4).toString()));
                rowV.addElement(StringUtil.scrub(perms.elementAt(5).toString()));
                
                // Indices 87 to 116 come from get_jcomm_perms, which must hold at least 30
                // non-null elements under the same rule.
                Vector jcommPerms = get_jcomm_perms(sidno, dlink);
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(0).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(1).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(2).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(3).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(4).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(5).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(6).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(7).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(8).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(9).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(10).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(11).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(12).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(13).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(14).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(15).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(16).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(17).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(18).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(19).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(20).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(21).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(22).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(23).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(24).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(25).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(26).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(27).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(28).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(29).toString()));
    
                
                // Indices 117 to 119 are the father, mother and guardian SSNs. There is no
                // emergency contact SSN.
                rowV.addElement(stuFpsn);
                rowV.addElement(stuMpsn);
                rowV.addElement(stuGpsn);
                
                // Comments are index 120, morning bus 121 and evening bus 122.
                rowV.addElement(sComments);
                
                rowV.addElement(mornbusS);
                
                rowV.addElement(eveningbusS);
                
                // Indices 123 to 127 are always "true" on this path, which brings the row to 128
                // values.
                rowV.addElement(String.valueOf(true));
                rowV.addElement(String.valueOf(true));
                rowV.addElement(String.valueOf(true));
                rowV.addElement(String.valueOf(true));
                rowV.addElement(String.valueOf(true));
                    
        }
        // Each close has its own try, so a failure closing the result set still lets the statement
        // close. Both closes are skipped if anything above throws.
        try {
            rs.close();
            rs = null;
        } catch (Exception ignore) {}
        try {
            sPS.close();
            sPS = null;
        } catch (Exception ignore) {}
    } catch (Exception ex) {
    	// Errors are only printed, and the caller receives whatever rowV holds at that point.
    	ex.printStackTrace();
    } 
    // no student row was built: return default values instead
    if (rowV.isEmpty())
    {
    	for (int i = 0; i < colsI; i++)
            {
                rowV.addElement("");
            }
            // The fallback adds 6 flags and then 30, the same counts read from get_stu_perm and
            // get_jcomm_perms on the normal path.
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            
    }
    } catch (Exception e) {
        // The same applies to any exception thrown from the parameter scrubbing: it is printed,
        // and rowV is returned as it stands.
        e.printStackTrace();
    }

    return rowV;
}
}
