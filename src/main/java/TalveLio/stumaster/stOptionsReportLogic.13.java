package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.personnelinfoRecord;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

// Builds employee information rows for the options report, looks up certificate history dates,
// and formats dates for output.
public class stOptionsReportLogic
{
    public PamsData getEmpInformation(PamsData pinfoPD, PamsData pesitposPD, String teaidS, ResultSet hisRS, String asofdateS, HashMap datesHM, String schoolS, String emptypeS, PCLDataLink dlink, String yearS, String districtS) throws Exception
    {
        if (emptypeS==null) { emptypeS = ""; }
        emptypeS = emptypeS.trim();
        if (asofdateS==null) { asofdateS = ""; }
        asofdateS = asofdateS.trim();
        if (asofdateS.equals("")==true)
        {
            try
            {
                // A blank as-of date defaults to today in the default time zone.
                Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                sdf.setTimeZone(TimeZone.getDefault());
                asofdateS = sdf.format(cal.getTime());
            }
            catch (Exception e) {}
            if (asofdateS==null) { asofdateS = ""; }
            asofdateS = asofdateS.trim();
        }
        String sdateS = "";
        if (datesHM.containsKey(schoolS)==true)
        {
            try
            {
                Vector datesV = (Vector) datesHM.get(schoolS);
                if (datesV==null) { datesV = new Vector(1,1); }
                // Only the first entry in the school's date list is used. It must be in yyyy-MM-dd
                // form, or the start date stays null.
                if (datesV.size()>0) { sdateS = datesV.elementAt(0).toString(); }
                datesV = null;
            }
            catch (Exception getsdates) { getsdates.printStackTrace(); }
        }
        sdateS = sdateS.trim();
        SimpleDateFormat mmddyy = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat yymmdd = new SimpleDateFormat("yyyy-MM-dd");
        Date sDate = null;
        Date asOfDate = null;
        try { if (asofdateS.equals("")==false) { asOfDate = mmddyy.parse(asofdateS); } }
        catch (Exception parseadate) { parseadate.printStackTrace(); asOfDate = null; }
        try { if (sdateS.equals("")==false) { sDate = yymmdd.parse(sdateS); } }
        catch (Exception parseedate) { parseedate.printStackTrace(); sDate = null; }
        // Header order must match the order the values are added to dataV in both places below.
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("school");
        headV.addElement("teaid");
        headV.addElement("lname");
        headV.addElement("fname");
        headV.addElement("ldate");
        headV.addElement("certno");
        headV.addElement("certfromdate");
        headV.addElement("certtodate");
        String contractyrS = "";
        String siteS = "";
        String lnameS = "";
        String fnameS = "";
        String objS = "";
        String functS = "";
        String leavedateS = "";
        String certnoS = "";
        String certfdateS = "";
        String certtdateS = "";
        if (pinfoPD!=null)
        {
            Vector pinfoV = pinfoPD.get_ROWS();
            if (pinfoV==null) { pinfoV = new Vector(1,1); }
            personnelinfoRecord pinfo = new personnelinfoRecord();
            for (int pI=0; pI<pinfoV.size(); pI++)
            {
                pinfo = (personnelinfoRecord) pinfoV.elementAt(pI);
                String idS = pinfo.getPesid();
                if (idS==null) { idS = ""; }
                idS = idS.trim();
                if (idS.equals(teaidS)==true)
                {
                    lnameS = pinfo.getPelastname();
                    fnameS = pinfo.getPefirstname();
                    // String.valueOf never returns null, so the later null check never changes
                    // recnumS. The value is compared as text with the history "ref" column.
                    String recnumS = String.valueOf(pinfo.getRecnum());
                    if (lnameS==null) { lnameS = ""; }
                    lnameS = lnameS.trim();
                    if (fnameS==null) { fnameS = ""; }
                    fnameS = fnameS.trim();
                    if (recnumS==null) { recnumS = ""; }
                    recnumS = recnumS.trim();
                    SimpleDateFormat dateform = new SimpleDateFormat();
                    dateform.applyPattern("MM/dd/yyyy");
                    leavedateS = "";
                    certfdateS = "";
                    certtdateS = "";
                    certnoS = "";
                    try { leavedateS = dateform.format(pinfo.getPeleavedate()); }
                    catch (Exception e) {}
                    String pcertnoS = "";
                    try { pcertnoS = pinfo.getPecertno(); } catch (Exception getcert) { getcert.printStackTrace(); }
                    if (pcertnoS==null) { pcertnoS = ""; }
                    pcertnoS = pcertnoS.trim();
                    if (pcertnoS.equals("")==false)
                    {
                        Vector cdatesV = getCertHistDatesNum(hisRS, recnumS, asOfDate, sDate, pcertnoS);
                        if (cdatesV==null) { cdatesV = new Vector(1,1); }
                        // The result is either empty or holds exactly three entries: from date, to
                        // date, certificate number.
                        if (cdatesV.size()>1)
                        {
                            // The dates come back as java.sql.Date, whose toString gives
                            // yyyy-MM-dd. formatDateForOutput turns that into MM/dd/yyyy.
                            try { certfdateS = formatDateForOutput(cdatesV.elementAt(0).toString()); } catch (Exception e) {}
                            // A null validto makes toString throw. The catch leaves the to date
                            // empty.
                            try { certtdateS = formatDateForOutput(cdatesV.elementAt(1).toString()); } catch (Exception e) {}
                            try { certnoS = cdatesV.elementAt(2).toString(); } catch (Exception getcertno) { getcertno.printStackTrace(); }
                        }
                    }
                    if (leavedateS==null) { leavedateS = ""; }
                    leavedateS = leavedateS.trim();
                    if (certfdateS==null) { certfdateS = ""; }
                    certfdateS = certfdateS.trim();
                    if (certtdateS==null) { certtdateS = ""; }
                    certtdateS = certtdateS.trim();
                    dataV.addElement(schoolS); // school
                    dataV.addElement(teaidS); //teaid
                    dataV.addElement(lnameS); // lname
                    dataV.addElement(fnameS); // fname
                    dataV.addElement(leavedateS); // leavedate
                    dataV.addElement(certnoS);
                    dataV.addElement(certfdateS); // certificate from date
                    dataV.addElement(certtdateS); // certificate to date
                    // Only the first personnel record whose id equals teaidS produces a row.
                    break;
                }
            }
            pinfo = null;
        }
        // No personnel record matched, so leave date and certificate fields keep their empty
        // initial values. Only the name can be filled in below.
        if (dataV.size()<1)
        {
            if (lnameS.equals("")==true) // name was not found in PERSONNELINFO -- get it from RESOURCE table
            {
                try
                {
                    String selS = "select distinct reteacher from resource where reyear=? and redistrict=? and restaffnum=? limit 1";
                    PreparedStatement tPS = dlink.prepareStatement(selS,true);
                    tPS.setString(1,yearS);
                    tPS.setString(2,districtS);
                    tPS.setString(3,teaidS);
                    ResultSet tRS = tPS.executeQuery();
                    if ((tRS!=null)&& (tRS.first()==true))
                    {
                        lnameS = "";
                        fnameS = "";
                        String tnameS = tRS.getString("reteacher");
                        if (tnameS==null) { tnameS = ""; }
                        tnameS = tnameS.trim();
                        if (tnameS.equals("")==false)
                        {
                            // The first word becomes the last name and the second word the first
                            // name. Any further words are dropped. A single word is taken as the
                            // last name only.
                            if (tnameS.indexOf(" ",0)>-1)
                            {
                                lnameS = tnameS.substring(0,tnameS.indexOf(" ",0));
                                tnameS = tnameS.substring(tnameS.indexOf(" ",0)+1);
                                tnameS = tnameS.trim();
                                if (tnameS.indexOf(" ",0)>-1)
                                {
                                    fnameS = tnameS.substring(0,tnameS.indexOf(" ",0));
                                }
                                else { fnameS = tnameS; }
                            }
                            else { lnameS = tnameS; }
                        }
                    }
                    tRS = null;
                    tPS = null;
                }
                catch (Exception gettname) { gettname.printStackTrace(); }
            }
            // The row is rebuilt here so the report always returns exactly one data row for the
            // requested id.
            dataV = new Vector(1,1);
            dataV.addElement(schoolS); // school
            dataV.addElement(teaidS); //teaid
            dataV.addElement(lnameS); // lname
            dataV.addElement(fnameS); // fname
            dataV.addElement(leavedateS); // leavedate
            dataV.addElement(certnoS);
            dataV.addElement(certfdateS); // certificate from date
            dataV.addElement(certtdateS); // certificate to date
        }
        return new PamsData(headV,dataV);
    }
    public Vector getCertHistDatesNum(ResultSet hisRS, String recnumS, Date asOfDate, Date schStartDate, String pcertnoS) throws Exception
    {
        Vector retV = new Vector(1,1);
        // first() rewinds the shared result set on every call, so each employee lookup scans it
        // again from the top. This needs a result set that can move back to its first row.
        if ((hisRS!=null)&&(hisRS.first()==true))
        {
            do
            {
                String refS = hisRS.getString("ref");
                if (refS==null) { refS = ""; }
                refS = refS.trim();
                // History rows belong to an employee when the trimmed ref equals the personnel
                // record number.
                if (refS.equals(recnumS)==true)
                {
                    String certnoS = hisRS.getString("certno");
                    if (certnoS==null) { certnoS = ""; }
                    certnoS = certnoS.trim();
                    // A row with a blank certificate number never matches, even if the personnel
                    // certificate number is blank too.
                    if ((certnoS.equals("")==false)&&(certnoS.equals(pcertnoS)==true))
                    {
                        Date fromDate = hisRS.getDate("validfrom");
                        // With no usable as-of date, no history row can match, so the certificate
                        // fields stay empty.
                        if (asOfDate!=null)
                        {
                            // A null validfrom is accepted with no range check. Otherwise the row
                            // must start on or after the school start date and on or before the
                            // as-of date, both ends inclusive. The first row that qualifies wins.
                            if ((fromDate==null)||((fromDate.equals(schStartDate)==true)||(fromDate.after(schStartDate)==true))&&((fromDate.before(asOfDate)==true)||(fromDate.equals(asOfDate)==true)))
                            {
                                Date toDate = hisRS.getDate("validto");
                                retV.addElement(fromDate);
                                retV.addElement(toDate);
                                retV.addElement(certnoS);
                                break;
                            }
                        }
                    }
                }
            }
            while (hisRS.next()==true);
        }
        return retV;
    }
    String formatDateForOutput(String dateInS)
    {
        String returnDateS = "";
        if (dateInS==null) { dateInS = ""; }
        dateInS = dateInS.trim();
        // Only a 10-character value with a dash is reformatted. Anything else comes back as an
        // empty string.
        if ((dateInS.equals("")==false)&&(dateInS.length()==10)&&(dateInS.contains("-")==true))
        {
            try
            {
                String yrS = dateInS.substring(0,4);
                String monthS = dateInS.substring(5,7);
                String dayS = dateInS.substring(8);
                returnDateS = monthS+"/"+dayS+"/"+yrS;
            }
            catch (Exception e) { System.out.println("unable to format the date for output..." + e); }
            return returnDateS;
        }
        return "";
    }
    public String getVersion() { return "v02.01.11.1 MLM"; };
}
