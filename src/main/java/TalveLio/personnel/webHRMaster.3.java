package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.personnelinfoRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Static loader that reads personalinfo rows into the PamsData shape. The class holds no state of
 * its own.
 */
public class webHRMaster {

    
    /**
     * Loads the personalinfo rows whose recnum equals the "loadrecnum" parameter and maps every
     * column into a personnelinfoRecord. The result has the header ["PersonnelRecord"] and one
     * single-element row per match. Errors are logged rather than thrown, as long as sa is
     * non-null.
     */
    public static PamsData PopulateDemoRecord(Connection con, HashMap params, secAdd sa){
        // data and headerV are created outside the try, so they are still returned when loading
        // fails.
        Vector data = new Vector();
        Vector headerV = new Vector();
        headerV.add("PersonnelRecord");
        
        try{
            // The key must be present and hold an integer; surrounding whitespace is allowed, so "
            // 42 " parses to 42. If the key is missing, toString throws, and if the value has
            // non-digits, parseInt throws. Both end in the outer catch and give an empty row set.
            // Because the value is parsed to int first, only the decimal form of an int (digits
            // and an optional leading minus) is spliced into the query text.
            int recnum = Integer.parseInt(params.get("loadrecnum").toString().trim());
            
            // recnum is compared as a quoted literal, for example where recnum = '42'. select * is
            // relied on because every column name read below must be present in the result.
            String query = "select * from personalinfo where recnum = '" + recnum + "' order by pelastname, pefirstname";
            
            // con is passed to PCLDataLink and is not closed in this method, so the caller keeps
            // ownership of the connection.
            PCLDataLink dlink = new PCLDataLink(con);
            ResultSet rs = dlink.executeQuery(query, true);
            // Under JDBC, first() needs a result set that is not forward-only. If no row matches,
            // the loop body never runs and data stays empty. The do-while with next() visits every
            // row. recnum normally selects a single row, and the order by on last and first name
            // only matters when several rows share a recnum.
            if(rs.first()){
                do{
                    personnelinfoRecord record = new personnelinfoRecord();
                    Vector row = new Vector();
                    
                    // recnum is read inside its own try, so a failure on this one column is logged
                    // and the remaining fields are still mapped. In that case record keeps
                    // whatever recnum it had before the call.
                    try{
                        record.setRecnum(rs.getInt("recnum"));
                    }catch(Exception sQLEn){miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLEn.getMessage(), sQLEn.getStackTrace());}
                    // Every column below goes through a getStatic* reader, passing the column name
                    // as it appears in personalinfo. An exception from any of these readers is not
                    // caught per field. It goes to the outer catch, which drops this record and
                    // skips any later rows.
                    record.setPedistrict(getStaticValueString(rs, "pedistrict"));
                    record.setPesid(getStaticValueString(rs, "pesid"));
                    record.setPessn(getStaticValueString(rs, "pessn"));
                    record.setPefirstname(getStaticValueString(rs, "pefirstname"));
                    record.setPelastname(getStaticValueString(rs, "pelastname"));
                    record.setPemiddlename(getStaticValueString(rs, "pemiddlename"));
                    record.setPegensuffix(getStaticValueString(rs, "pegensuffix"));
                    record.setPetitle(getStaticValueString(rs, "petitle"));
                    record.setPealias(getStaticValueString(rs, "pealias"));
                    record.setPeformerlegalname(getStaticValueString(rs, "peformerlegalname"));
                    record.setPelastatbirth(getStaticValueString(rs, "pelastatbirth"));
                    record.setPenickname(getStaticValueString(rs, "penickname"));
                    record.setPetribal(getStaticValueString(rs, "petribal"));
                    // Addresses occupy eight numbered slots, each with the same ten columns:
                    // addresstype, street, aptrmno, city, statecode, statename, zipcode,
                    // countrycode, countryname and county. Adding a slot needs the column, the
                    // setter and a matching block of lines here.
                    record.setPeaddresstype1(getStaticValueString(rs, "peaddresstype1"));
                    record.setPestreet1(getStaticValueString(rs, "pestreet1"));
                    record.setPeaptrmno1(getStaticValueString(rs, "peaptrmno1"));
                    record.setPecity1(getStaticValueString(rs, "pecity1"));
                    record.setPestatecode1(getStaticValueString(rs, "pestatecode1"));
                    record.setPestatename1(getStaticValueString(rs, "pestatename1"));
                    record.setPezipcode1(getStaticValueString(rs, "pezipcode1"));
                    record.setPecountrycode1(getStaticValueString(rs, "pecountrycode1"));
                    record.setPecountryname1(getStaticValueString(rs, "pecountryname1"));
                    record.setPecounty1(getStaticValueString(rs, "pecounty1"));
                    record.setPeaddresstype2(getStaticValueString(rs, "peaddresstype2"));
                    record.setPestreet2(getStaticValueString(rs, "pestreet2"));
                    record.setPeaptrmno2(getStaticValueString(rs, "peaptrmno2"));
                    record.setPecity2(getStaticValueString(rs, "pecity2"));
                    record.setPestatecode2(getStaticValueString(rs, "pestatecode2"));
                    record.setPestatename2(getStaticValueString(rs, "pestatename2"));
                    record.setPezipcode2(getStaticValueString(rs, "pezipcode2"));
                    record.setPecountrycode2(getStaticValueString(rs, "pecountrycode2"));
                    record.setPecountryname2(getStaticValueString(rs, "pecountryname2"));
                    record.setPecounty2(getStaticValueString(rs, "pecounty2"));
                    record.setPeaddresstype3(getStaticValueString(rs, "peaddresstype3"));
                    record.setPestreet3(getStaticValueString(rs, "pestreet3"));
                    record.setPeaptrmno3(getStaticValueString(rs, "peaptrmno3"));
                    record.setPecity3(getStaticValueString(rs, "pecity3"));
                    record.setPestatecode3(getStaticValueString(rs, "pestatecode3"));
                    record.setPestatename3(getStaticValueString(rs, "pestatename3"));
                    record.setPezipcode3(getStaticValueString(rs, "pezipcode3"));
                    record.setPecountrycode3(getStaticValueString(rs, "pecountrycode3"));
                    record.setPecountryname3(getStaticValueString(rs, "pecountryname3"));
                    record.setPecounty3(getStaticValueString(rs, "pecounty3"));
                    record.setPeaddresstype4(getStaticValueString(rs, "peaddresstype4"));
                    record.setPestreet4(getStaticValueString(rs, "pestreet4"));
                    record.setPeaptrmno4(getStaticValueString(rs, "peaptrmno4"));
                    record.setPecity4(getStaticValueString(rs, "pecity4"));
                    record.setPestatecode4(getStaticValueString(rs, "pestatecode4"));
                    record.setPestatename4(getStaticValueString(rs, "pestatename4"));
                    record.setPezipcode4(getStaticValueString(rs, "pezipcode4"));
                    record.setPecountrycode4(getStaticValueString(rs, "pecountrycode4"));
                    record.setPecountryname4(getStaticValueString(rs, "pecountryname4"));
                    record.setPecounty4(getStaticValueString(rs, "pecounty4"));
                    record.setPeaddresstype5(getStaticValueString(rs, "peaddresstype5"));
                    record.setPestreet5(getStaticValueString(rs, "pestreet5"));
                    record.setPeaptrmno5(getStaticValueString(rs, "peaptrmno5"));
                    record.setPecity5(getStaticValueString(rs, "pecity5"));
                    record.setPestatecode5(getStaticValueString(rs, "pestatecode5"));
                    record.setPestatename5(getStaticValueString(rs, "pestatename5"));
                    record.setPezipcode5(getStaticValueString(rs, "pezipcode5"));
                    record.setPecountrycode5(getStaticValueString(rs, "pecountrycode5"));
                    record.setPecountryname5(getStaticValueString(rs, "pecountryname5"));
                    record.setPecounty5(getStaticValueString(rs, "pecounty5"));
                    record.setPeaddresstype6(getStaticValueString(rs, "peaddresstype6"));
                    record.setPestreet6(getStaticValueString(rs, "pestreet6"));
                    record.setPeaptrmno6(getStaticValueString(rs, "peaptrmno6"));
                    record.setPecity6(getStaticValueString(rs, "pecity6"));
                    record.setPestatecode6(getStaticValueString(rs, "pestatecode6"));
                    record.setPestatename6(getStaticValueString(rs, "pestatename6"));
                    record.setPezipcode6(getStaticValueString(rs, "pezipcode6"));
                    record.setPecountrycode6(getStaticValueString(rs, "pecountrycode6"));
                    record.setPecountryname6(getStaticValueString(rs, "pecountryname6"));
                    record.setPecounty6(getStaticValueString(rs, "pecounty6"));
                    record.setPeaddresstype7(getStaticValueString(rs, "peaddresstype7"));
                    record.setPestreet7(getStaticValueString(rs, "pestreet7"));
                    record.setPeaptrmno7(getStaticValueString(rs, "peaptrmno7"));
                    record.setPecity7(getStaticValueString(rs, "pecity7"));
                    record.setPestatecode7(getStaticValueString(rs, "pestatecode7"));
                    record.setPestatename7(getStaticValueString(rs, "pestatename7"));
                    record.setPezipcode7(getStaticValueString(rs, "pezipcode7"));
                    record.setPecountrycode7(getStaticValueString(rs, "pecountrycode7"));
                    record.setPecountryname7(getStaticValueString(rs, "pecountryname7"));
                    record.setPecounty7(getStaticValueString(rs, "pecounty7"));
                    record.setPeaddresstype8(getStaticValueString(rs, "peaddresstype8"));
                    record.setPestreet8(getStaticValueString(rs, "pestreet8"));
                    record.setPeaptrmno8(getStaticValueString(rs, "peaptrmno8"));
                    record.setPecity8(getStaticValueString(rs, "pecity8"));
                    record.setPestatecode8(getStaticValueString(rs, "pestatecode8"));
                    record.setPestatename8(getStaticValueString(rs, "pestatename8"));
                    record.setPezipcode8(getStaticValueString(rs, "pezipcode8"));
                    record.setPecountrycode8(getStaticValueString(rs, "pecountrycode8"));
                    record.setPecountryname8(getStaticValueString(rs, "pecountryname8"));
                    record.setPecounty8(getStaticValueString(rs, "pecounty8"));
                    // pecommunicationstatus is a single column, followed by eight numbered
                    // notype/no pairs. Their comments are read separately, further down, as
                    // pecommucomment1 to 8.
                    record.setPecommunicationstatus(getStaticValueString(rs, "pecommunicationstatus"));
                    record.setPecommunicationnotype1(getStaticValueString(rs, "pecommunicationnotype1"));
                    record.setPecommunicationno1(getStaticValueString(rs, "pecommunicationno1"));
                    record.setPecommunicationnotype2(getStaticValueString(rs, "pecommunicationnotype2"));
                    record.setPecommunicationno2(getStaticValueString(rs, "pecommunicationno2"));
                    record.setPecommunicationnotype3(getStaticValueString(rs, "pecommunicationnotype3"));
                    record.setPecommunicationno3(getStaticValueString(rs, "pecommunicationno3"));
                    record.setPecommunicationnotype4(getStaticValueString(rs, "pecommunicationnotype4"));
                    record.setPecommunicationno4(getStaticValueString(rs, "pecommunicationno4"));
                    record.setPecommunicationnotype5(getStaticValueString(rs, "pecommunicationnotype5"));
                    record.setPecommunicationno5(getStaticValueString(rs, "pecommunicationno5"));
                    record.setPecommunicationnotype6(getStaticValueString(rs, "pecommunicationnotype6"));
                    record.setPecommunicationno6(getStaticValueString(rs, "pecommunicationno6"));
                    record.setPecommunicationnotype7(getStaticValueString(rs, "pecommunicationnotype7"));
                    record.setPecommunicationno7(getStaticValueString(rs, "pecommunicationno7"));
                    record.setPecommunicationnotype8(getStaticValueString(rs, "pecommunicationnotype8"));
                    record.setPecommunicationno8(getStaticValueString(rs, "pecommunicationno8"));
                    // Three email slots, each with a type, an address and a comment column.
                    record.setPeemailtype1(getStaticValueString(rs, "peemailtype1"));
                    record.setPeemail1(getStaticValueString(rs, "peemail1"));
                    record.setPeemailcomment1(getStaticValueString(rs, "peemailcomment1"));
                    record.setPeemailtype2(getStaticValueString(rs, "peemailtype2"));
                    record.setPeemail2(getStaticValueString(rs, "peemail2"));
                    record.setPeemailcomment2(getStaticValueString(rs, "peemailcomment2"));
                    record.setPeemailtype3(getStaticValueString(rs, "peemailtype3"));
                    record.setPeemail3(getStaticValueString(rs, "peemail3"));
                    record.setPeemailcomment3(getStaticValueString(rs, "peemailcomment3"));
                    record.setPewebsite(getStaticValueString(rs, "pewebsite"));
                    record.setPeservicetype(getStaticValueString(rs, "peservicetype"));
                    record.setPedutystatus(getStaticValueString(rs, "pedutystatus"));
                    record.setPeentrydate(getStaticDate(rs, "peentrydate"));
                    record.setPedischargedate(getStaticDate(rs, "pedischargedate"));
                    record.setPereserveendingdate(getStaticDate(rs, "pereserveendingdate"));
                    // Four contact slots of six columns each: name, communicationstatus,
                    // communicationnotype, communicationno, emailtype and email.
                    record.setPecontactname1(getStaticValueString(rs, "pecontactname1"));
                    record.setPecontactcommunicationstatus1(getStaticValueString(rs, "pecontactcommunicationstatus1"));
                    record.setPecontactcommunicationnotype1(getStaticValueString(rs, "pecontactcommunicationnotype1"));
                    record.setPecontactcommunicationno1(getStaticValueString(rs, "pecontactcommunicationno1"));
                    record.setPecontactemailtype1(getStaticValueString(rs, "pecontactemailtype1"));
                    record.setPecontactemail1(getStaticValueString(rs, "pecontactemail1"));
                    record.setPecontactname2(getStaticValueString(rs, "pecontactname2"));
                    record.setPecontactcommunicationstatus2(getStaticValueString(rs, "pecontactcommunicationstatus2"));
                    record.setPecontactcommunicationnotype2(getStaticValueString(rs, "pecontactcommunicationnotype2"));
                    record.setPecontactcommunicationno2(getStaticValueString(rs, "pecontactcommunicationno2"));
                    record.setPecontactemailtype2(getStaticValueString(rs, "pecontactemailtype2"));
                    record.setPecontactemail2(getStaticValueString(rs, "pecontactemail2"));
                    record.setPecontactname3(getStaticValueString(rs, "pecontactname3"));
                    record.setPecontactcommunicationstatus3(getStaticValueString(rs, "pecontactcommunicationstatus3"));
                    record.setPecontactcommunicationnotype3(getStaticValueString(rs, "pecontactcommunicationnotype3"));
                    record.setPecontactcommunicationno3(getStaticValueString(rs, "pecontactcommunicationno3"));
                    record.setPecontactemailtype3(getStaticValueString(rs, "pecontactemailtype3"));
                    record.setPecontactemail3(getStaticValueString(rs, "pecontactemail3"));
                    record.setPecontactname4(getStaticValueString(rs, "pecontactname4"));
                    record.setPecontactcommunicationstatus4(getStaticValueString(rs, "pecontactcommunicationstatus4"));
                    record.setPecontactcommunicationnotype4(getStaticValueString(rs, "pecontactcommunicationnotype4"));
                    record.setPecontactcommunicationno4(getStaticValueString(rs, "pecontactcommunicationno4"));
                    record.setPecontactemailtype4(getStaticValueString(rs, "pecontactemailtype4"));
                    record.setPecontactemail4(getStaticValueString(rs, "pecontactemail4"));
                    record.setPeidsys(getStaticValueString(rs, "peidsys"));
                    record.setPeidexpdate(getStaticDate(rs, "peidexpdate"));
                    record.setPeethnicity(getStaticValueString(rs, "peethnicity"));
                    record.setPerace1(getStaticValueString(rs, "perace1"));
                    record.setPeoriginsubgroup1(getStaticValueString(rs, "peoriginsubgroup1"));
                    // peobserved1 is the only column read as a boolean. Only race slot 1 has the
                    // observed and survey-date columns; slots 2 to 5 carry just race and origin
                    // subgroup.
                    record.setPeobserved1(getStaticBoolean(rs, "peobserved1"));
                    record.setPedatesurvey1(getStaticDate(rs, "pedatesurvey1"));
                    record.setPerace2(getStaticValueString(rs, "perace2"));
                    record.setPeoriginsubgroup2(getStaticValueString(rs, "peoriginsubgroup2"));
                    record.setPerace3(getStaticValueString(rs, "perace3"));
                    record.setPeoriginsubgroup3(getStaticValueString(rs, "peoriginsubgroup3"));
                    record.setPerace4(getStaticValueString(rs, "perace4"));
                    record.setPeoriginsubgroup4(getStaticValueString(rs, "peoriginsubgroup4"));
                    record.setPerace5(getStaticValueString(rs, "perace5"));
                    record.setPeoriginsubgroup5(getStaticValueString(rs, "peoriginsubgroup5"));
                    record.setPesex(getStaticValueString(rs, "pesex"));
                    record.setPebirthdate(getStaticDate(rs, "pebirthdate"));
                    // pebirthdate is read twice from the same column of the same row: once through
                    // getStaticDate into the plain field, and once through getStaticValueDate into
                    // the formatted field. The order of the two reads does not matter.
                    record.setFormatBirthDate(getStaticValueDate(rs, "pebirthdate"));
                    record.setPebirthverification(getStaticValueString(rs, "pebirthverification"));
                    record.setPecityofbirth(getStaticValueString(rs, "pecityofbirth"));
                    record.setPecountyofbirth(getStaticValueString(rs, "pecountyofbirth"));
                    record.setPestateofbirth(getStaticValueString(rs, "pestateofbirth"));
                    record.setPestateofbirthcode(getStaticValueString(rs, "pestateofbirthcode"));
                    record.setPecountryofbirthcode(getStaticValueString(rs, "pecountryofbirthcode"));
                    record.setPecountryofbirth(getStaticValueString(rs, "pecountryofbirth"));
                    record.setPecitizenshipstatus(getStaticValueString(rs, "pecitizenshipstatus"));
                    record.setPecountryofcitizenship(getStaticValueString(rs, "pecountryofcitizenship"));
                    record.setPecountryofcitizenshipcode(getStaticValueString(rs, "pecountryofcitizenshipcode"));
                    record.setPefirstentrydate(getStaticDate(rs, "pefirstentrydate"));
                    record.setPeempeligibilityverif(getStaticValueString(rs, "peempeligibilityverif"));
                    record.setPelangtype1(getStaticValueString(rs, "pelangtype1"));
                    record.setPelangcode1(getStaticValueString(rs, "pelangcode1"));
                    record.setPelangname1(getStaticValueString(rs, "pelangname1"));
                    record.setPelangtype2(getStaticValueString(rs, "pelangtype2"));
                    record.setPelangcode2(getStaticValueString(rs, "pelangcode2"));
                    record.setPelangname2(getStaticValueString(rs, "pelangname2"));
                    record.setPelangtype3(getStaticValueString(rs, "pelangtype3"));
                    record.setPelangcode3(getStaticValueString(rs, "pelangcode3"));
                    record.setPelangname3(getStaticValueString(rs, "pelangname3"));
                    record.setPereligiousbackground(getStaticValueString(rs, "pereligiousbackground"));
                    record.setPemaritalstatus(getStaticValueString(rs, "pemaritalstatus"));
                    record.setPedisabilitystatus(getStaticValueString(rs, "pedisabilitystatus"));
                    record.setPehighestedu(getStaticValueString(rs, "pehighestedu"));
                    // Three injury slots of nine columns each. The occur date and the compensation
                    // filed date go through getStaticDate, while compensationfiled itself is read
                    // as text, not as a boolean.
                    record.setPeinjurytype1(getStaticValueString(rs, "peinjurytype1"));
                    record.setPeinjurydescrip1(getStaticValueString(rs, "peinjurydescrip1"));
                    record.setPeoccurdate1(getStaticDate(rs, "peoccurdate1"));
                    record.setPeoccurlocation1(getStaticValueString(rs, "peoccurlocation1"));
                    record.setPewitness1(getStaticValueString(rs, "pewitness1"));
                    record.setPediagnose1(getStaticValueString(rs, "pediagnose1"));
                    record.setPecompensationfiled1(getStaticValueString(rs, "pecompensationfiled1"));
                    record.setPecompensationfileddate1(getStaticDate(rs, "pecompensationfileddate1"));
                    record.setPebenefit1(getStaticValueString(rs, "pebenefit1"));
                    record.setPeinjurytype2(getStaticValueString(rs, "peinjurytype2"));
                    record.setPeinjurydescrip2(getStaticValueString(rs, "peinjurydescrip2"));
                    record.setPeoccurdate2(getStaticDate(rs, "peoccurdate2"));
                    record.setPeoccurlocation2(getStaticValueString(rs, "peoccurlocation2"));
                    record.setPewitness2(getStaticValueString(rs, "pewitness2"));
                    record.setPediagnose2(getStaticValueString(rs, "pediagnose2"));
                    record.setPecompensationfiled2(getStaticValueString(rs, "pecompensationfiled2"));
                    record.setPecompensationfileddate2(getStaticDate(rs, "pecompensationfileddate2"));
                    record.setPebenefit2(getStaticValueString(rs, "pebenefit2"));
                    record.setPeinjurytype3(getStaticValueString(rs, "peinjurytype3"));
                    record.setPeinjurydescrip3(getStaticValueString(rs, "peinjurydescrip3"));
                    record.setPeoccurdate3(getStaticDate(rs, "peoccurdate3"));
                    record.setPeoccurlocation3(getStaticValueString(rs, "peoccurlocation3"));
                    record.setPewitness3(getStaticValueString(rs, "pewitness3"));
                    record.setPediagnose3(getStaticValueString(rs, "pediagnose3"));
                    record.setPecompensationfiled3(getStaticValueString(rs, "pecompensationfiled3"));
                    record.setPecompensationfileddate3(getStaticDate(rs, "pecompensationfileddate3"));
                    record.setPebenefit3(getStaticValueString(rs, "pebenefit3"));
                    // Twelve immunization slots, each of type, mandated, date and status. Only the
                    // date goes through getStaticDate.
                    record.setPeimmtype1(getStaticValueString(rs, "peimmtype1"));
                    record.setPeimmmandated1(getStaticValueString(rs, "peimmmandated1"));
                    record.setPeimmdate1(getStaticDate(rs, "peimmdate1"));
                    record.setPeimmstatus1(getStaticValueString(rs, "peimmstatus1"));
                    record.setPeimmtype2(getStaticValueString(rs, "peimmtype2"));
                    record.setPeimmmandated2(getStaticValueString(rs, "peimmmandated2"));
                    record.setPeimmdate2(getStaticDate(rs, "peimmdate2"));
                    record.setPeimmstatus2(getStaticValueString(rs, "peimmstatus2"));
                    record.setPeimmtype3(getStaticValueString(rs, "peimmtype3"));
                    record.setPeimmmandated3(getStaticValueString(rs, "peimmmandated3"));
                    record.setPeimmdate3(getStaticDate(rs, "peimmdate3"));
                    record.setPeimmstatus3(getStaticValueString(rs, "peimmstatus3"));
                    record.setPeimmtype4(getStaticValueString(rs, "peimmtype4"));
                    record.setPeimmmandated4(getStaticValueString(rs, "peimmmandated4"));
                    record.setPeimmdate4(getStaticDate(rs, "peimmdate4"));
                    record.setPeimmstatus4(getStaticValueString(rs, "peimmstatus4"));
                    record.setPeimmtype5(getStaticValueString(rs, "peimmtype5"));
                    record.setPeimmmandated5(getStaticValueString(rs, "peimmmandated5"));
                    record.setPeimmdate5(getStaticDate(rs, "peimmdate5"));
                    record.setPeimmstatus5(getStaticValueString(rs, "peimmstatus5"));
                    record.setPeimmtype6(getStaticValueString(rs, "peimmtype6"));
                    record.setPeimmmandated6(getStaticValueString(rs, "peimmmandated6"));
                    record.setPeimmdate6(getStaticDate(rs, "peimmdate6"));
                    record.setPeimmstatus6(getStaticValueString(rs, "peimmstatus6"));
                    record.setPeimmtype7(getStaticValueString(rs, "peimmtype7"));
                    record.setPeimmmandated7(getStaticValueString(rs, "peimmmandated7"));
                    record.setPeimmdate7(getStaticDate(rs, "peimmdate7"));
                    record.setPeimmstatus7(getStaticValueString(rs, "peimmstatus7"));
                    record.setPeimmtype8(getStaticValueString(rs, "peimmtype8"));
                    record.setPeimmmandated8(getStaticValueString(rs, "peimmmandated8"));
                    record.setPeimmdate8(getStaticDate(rs, "peimmdate8"));
                    record.setPeimmstatus8(getStaticValueString(rs, "peimmstatus8"));
                    record.setPeimmtype9(getStaticValueString(rs, "peimmtype9"));
                    record.setPeimmmandated9(getStaticValueString(rs, "peimmmandated9"));
                    record.setPeimmdate9(getStaticDate(rs, "peimmdate9"));
                    record.setPeimmstatus9(getStaticValueString(rs, "peimmstatus9"));
                    record.setPeimmtype10(getStaticValueString(rs, "peimmtype10"));
                    record.setPeimmmandated10(getStaticValueString(rs, "peimmmandated10"));
                    record.setPeimmdate10(getStaticDate(rs, "peimmdate10"));
                    record.setPeimmstatus10(getStaticValueString(rs, "peimmstatus10"));
                    record.setPeimmtype11(getStaticValueString(rs, "peimmtype11"));
                    record.setPeimmmandated11(getStaticValueString(rs, "peimmmandated11"));
                    record.setPeimmdate11(getStaticDate(rs, "peimmdate11"));
                    record.setPeimmstatus11(getStaticValueString(rs, "peimmstatus11"));
                    record.setPeimmtype12(getStaticValueString(rs, "peimmtype12"));
                    record.setPeimmmandated12(getStaticValueString(rs, "peimmmandated12"));
                    record.setPeimmdate12(getStaticDate(rs, "peimmdate12"));
                    record.setPeimmstatus12(getStaticValueString(rs, "peimmstatus12"));
                    // Nine exam slots, each of type, date and result.
                    record.setPeexamtype1(getStaticValueString(rs, "peexamtype1"));
                    record.setPeexamdate1(getStaticDate(rs, "peexamdate1"));
                    record.setPeexamresult1(getStaticValueString(rs, "peexamresult1"));
                    record.setPeexamtype2(getStaticValueString(rs, "peexamtype2"));
                    record.setPeexamdate2(getStaticDate(rs, "peexamdate2"));
                    record.setPeexamresult2(getStaticValueString(rs, "peexamresult2"));
                    record.setPeexamtype3(getStaticValueString(rs, "peexamtype3"));
                    record.setPeexamdate3(getStaticDate(rs, "peexamdate3"));
                    record.setPeexamresult3(getStaticValueString(rs, "peexamresult3"));
                    record.setPeexamtype4(getStaticValueString(rs, "peexamtype4"));
                    record.setPeexamdate4(getStaticDate(rs, "peexamdate4"));
                    record.setPeexamresult4(getStaticValueString(rs, "peexamresult4"));
                    record.setPeexamtype5(getStaticValueString(rs, "peexamtype5"));
                    record.setPeexamdate5(getStaticDate(rs, "peexamdate5"));
                    record.setPeexamresult5(getStaticValueString(rs, "peexamresult5"));
                    record.setPeexamtype6(getStaticValueString(rs, "peexamtype6"));
                    record.setPeexamdate6(getStaticDate(rs, "peexamdate6"));
                    record.setPeexamresult6(getStaticValueString(rs, "peexamresult6"));
                    record.setPeexamtype7(getStaticValueString(rs, "peexamtype7"));
                    record.setPeexamdate7(getStaticDate(rs, "peexamdate7"));
                    record.setPeexamresult7(getStaticValueString(rs, "peexamresult7"));
                    record.setPeexamtype8(getStaticValueString(rs, "peexamtype8"));
                    record.setPeexamdate8(getStaticDate(rs, "peexamdate8"));
                    record.setPeexamresult8(getStaticValueString(rs, "peexamresult8"));
                    record.setPeexamtype9(getStaticValueString(rs, "peexamtype9"));
                    record.setPeexamdate9(getStaticDate(rs, "peexamdate9"));
                    record.setPeexamresult9(getStaticValueString(rs, "peexamresult9"));
                    record.setPeemergencyfactor(getStaticValueString(rs, "peemergencyfactor"));
                    record.setPeotherdata(getStaticValueString(rs, "peotherdata"));
                    record.setPeinsurancecoverage(getStaticValueString(rs, "peinsurancecoverage"));
                    record.setPehealthcareplan(getStaticValueString(rs, "pehealthcareplan"));
                    record.setPevalidlife(getStaticValueString(rs, "pevalidlife"));
                    record.setPehospitalpref(getStaticValueString(rs, "pehospitalpref"));
                    record.setPemedwaiver(getStaticValueString(rs, "pemedwaiver"));
                    record.setPeotherhealthinfo(getStaticValueString(rs, "peotherhealthinfo"));
                    record.setPecomment(getStaticValueString(rs, "pecomment"));
                    record.setPerelconsideration(getStaticValueString(rs, "perelconsideration"));
                    record.setPespecreq(getStaticValueString(rs, "pespecreq"));
                    // The eight address comments line up with the eight address slots above, but
                    // they are read in their own block.
                    record.setPeaddrcomment1(getStaticValueString(rs, "peaddrcomment1"));
                    record.setPeaddrcomment2(getStaticValueString(rs, "peaddrcomment2"));
                    record.setPeaddrcomment3(getStaticValueString(rs, "peaddrcomment3"));
                    record.setPeaddrcomment4(getStaticValueString(rs, "peaddrcomment4"));
                    record.setPeaddrcomment5(getStaticValueString(rs, "peaddrcomment5"));
                    record.setPeaddrcomment6(getStaticValueString(rs, "peaddrcomment6"));
                    record.setPeaddrcomment7(getStaticValueString(rs, "peaddrcomment7"));
                    record.setPeaddrcomment8(getStaticValueString(rs, "peaddrcomment8"));
                    record.setPecommucomment1(getStaticValueString(rs, "pecommucomment1"));
                    record.setPecommucomment2(getStaticValueString(rs, "pecommucomment2"));
                    record.setPecommucomment3(getStaticValueString(rs, "pecommucomment3"));
                    record.setPecommucomment4(getStaticValueString(rs, "pecommucomment4"));
                    record.setPecommucomment5(getStaticValueString(rs, "pecommucomment5"));
                    record.setPecommucomment6(getStaticValueString(rs, "pecommucomment6"));
                    record.setPecommucomment7(getStaticValueString(rs, "pecommucomment7"));
                    record.setPecommucomment8(getStaticValueString(rs, "pecommucomment8"));
                    record.setPecerttype(getStaticValueString(rs, "pecerttype"));
                    record.setPecertno(getStaticValueString(rs, "pecertno"));
                    record.setPecertsuffix(getStaticValueString(rs, "pecertsuffix"));
                    record.setPecertexcept(getStaticValueString(rs, "pecertexcept"));
                    record.setPeretire(getStaticValueString(rs, "peretire"));
                    record.setPeretiree(getStaticValueString(rs, "peretiree"));
                    record.setPeleave(getStaticValueString(rs, "peleave"));
                    record.setPecertarea(getStaticValueString(rs, "pecertarea"));
                    record.setPecertissue(getStaticDate(rs, "pecertissue"));
                    record.setPecertvalid(getStaticDate(rs, "pecertvalid"));
                    record.setPecertfrom(getStaticDate(rs, "pecertfrom"));
                    record.setPejobclass(getStaticValueString(rs, "pejobclass"));
                    // Five pesub slots, each of area, loc and date.
                    record.setPesubarea1(getStaticValueString(rs, "pesubarea1"));
                    record.setPesubloc1(getStaticValueString(rs, "pesubloc1"));
                    record.setPesubdate1(getStaticDate(rs, "pesubdate1"));
                    record.setPesubarea2(getStaticValueString(rs, "pesubarea2"));
                    record.setPesubloc2(getStaticValueString(rs, "pesubloc2"));
                    record.setPesubdate2(getStaticDate(rs, "pesubdate2"));
                    record.setPesubarea3(getStaticValueString(rs, "pesubarea3"));
                    record.setPesubloc3(getStaticValueString(rs, "pesubloc3"));
                    record.setPesubdate3(getStaticDate(rs, "pesubdate3"));
                    record.setPesubarea4(getStaticValueString(rs, "pesubarea4"));
                    record.setPesubloc4(getStaticValueString(rs, "pesubloc4"));
                    record.setPesubdate4(getStaticDate(rs, "pesubdate4"));
                    record.setPesubarea5(getStaticValueString(rs, "pesubarea5"));
                    record.setPesubloc5(getStaticValueString(rs, "pesubloc5"));
                    record.setPesubdate5(getStaticDate(rs, "pesubdate5"));
                    // There are three peppst dates, but only one set of read, write and math
                    // values, each with a "c" companion column.
                    record.setPeppstdate(getStaticDate(rs, "peppstdate"));
                    record.setPeppstdate2(getStaticDate(rs, "peppstdate2"));
                    record.setPeppstdate3(getStaticDate(rs, "peppstdate3"));
                    record.setPeppstread(getStaticValueString(rs, "peppstread"));
                    record.setPeppstreadc(getStaticValueString(rs, "peppstreadc"));
                    record.setPeppstwrite(getStaticValueString(rs, "peppstwrite"));
                    record.setPeppstwritec(getStaticValueString(rs, "peppstwritec"));
                    record.setPeppstmath(getStaticValueString(rs, "peppstmath"));
                    record.setPeppstmathc(getStaticValueString(rs, "peppstmathc"));
                    // Five prax slots, each of date, code, name, pass and score. pass and score
                    // are read as text.
                    record.setPepraxdate1(getStaticDate(rs, "pepraxdate1"));
                    record.setPepraxcode1(getStaticValueString(rs, "pepraxcode1"));
                    record.setPepraxname1(getStaticValueString(rs, "pepraxname1"));
                    record.setPepraxpass1(getStaticValueString(rs, "pepraxpass1"));
                    record.setPepraxscore1(getStaticValueString(rs, "pepraxscore1"));
                    record.setPepraxdate2(getStaticDate(rs, "pepraxdate2"));
                    record.setPepraxcode2(getStaticValueString(rs, "pepraxcode2"));
                    record.setPepraxname2(getStaticValueString(rs, "pepraxname2"));
                    record.setPepraxpass2(getStaticValueString(rs, "pepraxpass2"));
                    record.setPepraxscore2(getStaticValueString(rs, "pepraxscore2"));
                    record.setPepraxdate3(getStaticDate(rs, "pepraxdate3"));
                    record.setPepraxcode3(getStaticValueString(rs, "pepraxcode3"));
                    record.setPepraxname3(getStaticValueString(rs, "pepraxname3"));
                    record.setPepraxpass3(getStaticValueString(rs, "pepraxpass3"));
                    record.setPepraxscore3(getStaticValueString(rs, "pepraxscore3"));
                    record.setPepraxdate4(getStaticDate(rs, "pepraxdate4"));
                    record.setPepraxcode4(getStaticValueString(rs, "pepraxcode4"));
                    record.setPepraxname4(getStaticValueString(rs, "pepraxname4"));
                    record.setPepraxpass4(getStaticValueString(rs, "pepraxpass4"));
                    record.setPepraxscore4(getStaticValueString(rs, "pepraxscore4"));
                    record.setPepraxdate5(getStaticDate(rs, "pepraxdate5"));
                    record.setPepraxcode5(getStaticValueString(rs, "pepraxcode5"));
                    record.setPepraxname5(getStaticValueString(rs, "pepraxname5"));
                    record.setPepraxpass5(getStaticValueString(rs, "pepraxpass5"));
                    record.setPepraxscore5(getStaticValueString(rs, "pepraxscore5"));
                    // Five pente slots. peprofknow belongs to each slot even though its name lacks
                    // the pente prefix.
                    record.setPentedate1(getStaticDate(rs, "pentedate1"));
                    record.setPeprofknow1(getStaticValueString(rs, "peprofknow1"));
                    record.setPentecomm1(getStaticValueString(rs, "pentecomm1"));
                    record.setPentespec1(getStaticValueString(rs, "pentespec1"));
                    record.setPentespecarea1(getStaticValueString(rs, "pentespecarea1"));
                    record.setPentedate2(getStaticDate(rs, "pentedate2"));
                    record.setPeprofknow2(getStaticValueString(rs, "peprofknow2"));
                    record.setPentecomm2(getStaticValueString(rs, "pentecomm2"));
                    record.setPentespec2(getStaticValueString(rs, "pentespec2"));
                    record.setPentespecarea2(getStaticValueString(rs, "pentespecarea2"));
                    record.setPentedate3(getStaticDate(rs, "pentedate3"));
                    record.setPeprofknow3(getStaticValueString(rs, "peprofknow3"));
                    record.setPentecomm3(getStaticValueString(rs, "pentecomm3"));
                    record.setPentespec3(getStaticValueString(rs, "pentespec3"));
                    record.setPentespecarea3(getStaticValueString(rs, "pentespecarea3"));
                    record.setPentedate4(getStaticDate(rs, "pentedate4"));
                    record.setPeprofknow4(getStaticValueString(rs, "peprofknow4"));
                    record.setPentecomm4(getStaticValueString(rs, "pentecomm4"));
                    record.setPentespec4(getStaticValueString(rs, "pentespec4"));
                    record.setPentespecarea4(getStaticValueString(rs, "pentespecarea4"));
                    record.setPentedate5(getStaticDate(rs, "pentedate5"));
                    record.setPeprofknow5(getStaticValueString(rs, "peprofknow5"));
                    record.setPentecomm5(getStaticValueString(rs, "pentecomm5"));
                    record.setPentespec5(getStaticValueString(rs, "pentespec5"));
                    record.setPentespecarea5(getStaticValueString(rs, "pentespecarea5"));
                    record.setPeeeoc(getStaticValueString(rs, "peeeoc"));
                    // Fourteen pehq slots, each an area/how pair.
                    record.setPehqarea1(getStaticValueString(rs, "pehqarea1"));
                    record.setPehqhow1(getStaticValueString(rs, "pehqhow1"));
                    record.setPehqarea2(getStaticValueString(rs, "pehqarea2"));
                    record.setPehqhow2(getStaticValueString(rs, "pehqhow2"));
                    record.setPehqarea3(getStaticValueString(rs, "pehqarea3"));
                    record.setPehqhow3(getStaticValueString(rs, "pehqhow3"));
                    record.setPehqarea4(getStaticValueString(rs, "pehqarea4"));
                    record.setPehqhow4(getStaticValueString(rs, "pehqhow4"));
                    record.setPehqarea5(getStaticValueString(rs, "pehqarea5"));
                    record.setPehqhow5(getStaticValueString(rs, "pehqhow5"));
                    record.setPehqarea6(getStaticValueString(rs, "pehqarea6"));
                    record.setPehqhow6(getStaticValueString(rs, "pehqhow6"));
                    record.setPehqarea7(getStaticValueString(rs, "pehqarea7"));
                    record.setPehqhow7(getStaticValueString(rs, "pehqhow7"));
                    record.setPehqarea8(getStaticValueString(rs, "pehqarea8"));
                    record.setPehqhow8(getStaticValueString(rs, "pehqhow8"));
                    record.setPehqarea9(getStaticValueString(rs, "pehqarea9"));
                    record.setPehqhow9(getStaticValueString(rs, "pehqhow9"));
                    record.setPehqarea10(getStaticValueString(rs, "pehqarea10"));
                    record.setPehqhow10(getStaticValueString(rs, "pehqhow10"));
                    record.setPehqarea11(getStaticValueString(rs, "pehqarea11"));
                    record.setPehqhow11(getStaticValueString(rs, "pehqhow11"));
                    record.setPehqarea12(getStaticValueString(rs, "pehqarea12"));
                    record.setPehqhow12(getStaticValueString(rs, "pehqhow12"));
                    record.setPehqarea13(getStaticValueString(rs, "pehqarea13"));
                    record.setPehqhow13(getStaticValueString(rs, "pehqhow13"));
                    record.setPehqarea14(getStaticValueString(rs, "pehqarea14"));
                    record.setPehqhow14(getStaticValueString(rs, "pehqhow14"));
                    record.setPehiredate(getStaticDate(rs, "pehiredate"));
                    // peleavedate gets the same double read as the birth date. Here the formatted
                    // setter comes first, which is harmless because both read the current row.
                    record.setFormatSeparationDate(getStaticValueDate(rs, "peleavedate"));
                    record.setPeleavedate(getStaticDate(rs, "peleavedate"));
                    record.setPeleavereason(getStaticValueString(rs, "peleavereason"));
                    record.setPeleavecomment(getStaticValueString(rs, "peleavecomment"));
                    record.setPeemployeestatuscode(getStaticValueString(rs, "peemployeestatuscode"));
                    record.setPedltype(getStaticValueString(rs, "pedltype"));
                    record.setPedlnumber(getStaticValueString(rs, "pedlnumber"));
                    record.setPedlexpirationdate(getStaticDate(rs, "pedlexpirationdate"));
                    // pedlexpirationdate is read a second time, through getStaticValueDate, for
                    // setFormatDriverExpirDate.
                    record.setFormatDriverExpirDate(getStaticValueDate(rs, "pedlexpirationdate"));
                    record.setPedlstate(getStaticValueString(rs, "pedlstate"));
                    record.setPenpinumber(getStaticValueString(rs, "penpinumber"));
                    record.setPechangewhotext(getStaticValueString(rs, "pechangewhotext"));
                    // The change and create timestamps go through the string reader, not
                    // getStaticDate, so the record holds them as text.
                    record.setPechangedatetimestamp(getStaticValueString(rs, "pechangedatetimestamp"));
                    record.setPechangeversiontext(getStaticValueString(rs, "pechangeversiontext"));
                    record.setPechangeiptext(getStaticValueString(rs, "pechangeiptext"));
                    record.setPecreatewhotext(getStaticValueString(rs, "pecreatewhotext"));
                    record.setPecreatedatetimestamp(getStaticValueString(rs, "pecreatedatetimestamp"));
                    record.setPecreateversiontext(getStaticValueString(rs, "pecreateversiontext"));
                    record.setPecreateiptext(getStaticValueString(rs, "pecreateiptext"));
                    record.setPevacantid(getStaticValueString(rs, "pevacantid"));
                    // These helpers get the cursor while it sits on the current row. They must run
                    // before the while condition calls next(), or they would read the following
                    // row's columns.
                    record.setRaceInfo(fillUpRace(rs, sa));
                    record.setHighlyQualifiedInfo(fillupHQ(rs, sa));
                    record.setImmunizationsInfo(fillUpImm(rs));
                    record.setInjuryInfo(getInjuryInfo(rs));
                    record.setMilitaryInfo(fillUpMilitary(rs));
                    record.setNtePraxisInfo(fillUpNtePraxis(rs, sa));
                    record.setSubstituteInfo(fillUpSub(rs));
                    record.setAddressInfo(getAddressString(rs));
                    record.setCommunicationNumInfo(getPhoneNumberString(rs));
                    record.setEmailInfo(getEmailAddressString(rs));
                    record.setHealthInfo(fillUpHealth(rs));
                    record.setAddressList(getAddressList(rs));
                    record.setCommunicationList(getCommunicationList(rs));
                    record.setEmailList(getEmailList(rs));
                    record.setEmergencyContactList(getEmergencyContactList(rs, sa));
                    record.setImmunizationList(getImmunizationList(rs, sa));
                    record.setInjuryList(getInjuryDescriptionList(rs, sa));
                    record.setMedExamList(getHealthExamList(rs, sa));
                    record.setNTEList(getNTEList(rs, sa));
                    record.setPRAXISList(getPRAXISList(rs, sa));
                    
                    record.setpepayrollid(getStaticValueString(rs, "pepayrollid"));
                    // Column names here differ from the setter names. pealiaslname feeds
                    // setPealiaslastname, pealiasfname feeds setPealiasfirstname, and
                    // pealiasmidname feeds setPealiasmiddlename. Renaming either side must keep
                    // this mapping.
                    record.setPealiaslastname(getStaticValueString(rs, "pealiaslname"));
                    record.setPealiasfirstname(getStaticValueString(rs, "pealiasfname"));
                    record.setPealiasmiddlename(getStaticValueString(rs, "pealiasmidname"));
                    record.setPealiassuffix(getStaticValueString(rs, "pealiassuffix"));
                    record.setPealiastitle(getStaticValueString(rs, "pealiastitle"));
                    record.setPepepid(getStaticValueString(rs, "pepepid"));
                    record.setPeInterfaceID(getStaticValueString(rs, "peinterfaceid"));
                    
                    // Each row is a Vector holding exactly one element, the record, which matches
                    // the single "PersonnelRecord" header entry. The row is added to data only
                    // after every field has been read. If reading fails partway through, the
                    // half-filled record is dropped rather than returned.
                    row.add(record);
                    data.add(row);
                    
                }while(rs.next());
            }
        }catch(Exception e){
            // An exception from the query, the cursor or any field reader ends the whole loop
            // here. Rows already appended to data are kept and returned, but the row being built
            // when the failure hit is not. sa must be non-null, because both catch blocks read its
            // user name.
            miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occured while trying to grab an employee's personalinfo data.");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        } 
        
        
        // A PamsData is always returned, never null. No matching record and a failed load both
        // produce the same header with zero rows, so a caller cannot tell them apart from the
        // result alone.
        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(data);
        
        return list;
    }        
    
    
}
