/*
 * Builds an in-memory table of fixed-width student rows for one school year, district and school
 * range, read from the stu0001 table. Each constructor that takes a connection sets the year,
 * district and school bounds and then calls doWork at once, so the rows are ready when
 * construction returns and getData hands them back. doWork runs one query and walks its rows. For
 * each row it reads columns through getValue and picks fallback address, phone, parent and
 * emergency-phone values through the helper chains. It adds special-ed and spec-code flags and
 * pads every field to a set width. The helpers read genRs at its current row, so they only give
 * meaningful values while doWork's loop is positioned on a row.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.isInCodeStore;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class exportLaidLaw {

    private String Year = "";
    private String District = "";
    private String schoolTo ="";
    private String schoolFrom = "";
    private Connection con = null;
    private ResultSet genRs = null;
    /**
     * One Vector of padded strings per student; it stays null until doWork runs, so getData
     * returns null after the no-argument constructor.
     */
    private Vector mainVector;
    private String VERSION = "07.27.13.1 KEB";
    private isSped theSped = null;
    /**
     * Loaded once per doWork for the "SPEC" category; if loading throws it stays null, and
     * checkSpecCode then answers false for every code.
     */
    isInCodeStore inSpec = null;

    /**
     * Only prints the version; no query runs and mainVector stays null.
     */
    public exportLaidLaw()
    {
        System.out.println("Starting export .... " + VERSION);
    }

    public exportLaidLaw(Connection st)
    {
        con  = st;
        // Year must be set before getDistrict, because that query filters the sponsor table on
        // this.Year.
        Year = parseYear();
        District = getDistrict();
        schoolFrom = "000";
        // A schoolTo of "700" makes doWork skip the school filter entirely, so these defaults mean
        // every school.
        schoolTo = "700";

        System.out.println("1 Using schools "+schoolFrom+":"+schoolTo);
        doWork();
    }

     public exportLaidLaw(Connection st, String dist)
    {
        con = st;
        Year = parseYear();
        District = dist;
        schoolFrom = "000";
        schoolTo = "700";
        System.out.println("2 Using schools "+schoolFrom+":"+schoolTo);
        doWork();
    }

      public exportLaidLaw(Connection st, String yr, String dist)
     {
        con = st;
        Year = yr;
        District = dist;
        schoolFrom = "000";
        schoolTo = "700";
        System.out.println("3 Using schools "+schoolFrom+":"+schoolTo);
        doWork();
     }

    public exportLaidLaw(Connection st, String dist, String schf, String scht)
    {
        con  = st;
        Year = parseYear();
        District = dist;
        schoolTo = scht;
        schoolFrom = schf;
        System.out.println("4 Using schools "+schoolFrom+":"+schoolTo);
        doWork();
    }

    public exportLaidLaw(Connection st, String year, String dist, String schf, String scht)
    {
        con = st;
        Year = year;
        District = dist;
        schoolTo = scht;
        schoolFrom = schf;
        System.out.println("5 Using schools "+schoolFrom+":"+schoolTo);
        doWork();
    }

    public String getVersion()
    {
        return VERSION;
    }

    /**
     * Builds a four-digit session label from two-digit years, with July onward starting a new
     * session. Example: 07/2013 gives "13"+"14" = "1314", while 03/2013 or 06/2013 gives "12"+"13"
     * = "1213".
     */
    private String parseYear()
    {
        String session = "";
        SimpleDateFormat df = new SimpleDateFormat("MM/yyyy");
        String date = df.format(new Date());

        String year = date.substring(date.indexOf("/") + 1,date.length());
        String month = date.substring(0,date.indexOf("/"));

        if(Integer.parseInt(month) > 6)
        {
            session = year.substring(2,4) + String.valueOf(Integer.parseInt(year) + 1).substring(2,4);
        }

        else
        {
            session = String.valueOf(Integer.parseInt(year) - 1).substring(2,4) + year.substring(2,4);
        }
        return session;
    }


    private void doWork()
    {
        try {
            // A failure here is only logged; inSpec stays null and every spec-code check below
            // returns false.
            inSpec = new isInCodeStore(new java.util.Date(), con, District, "SPEC", "");
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        System.out.println("processing");

        mainVector = new Vector();

        // Keeps rows for the chosen year with a null stldate and an stecode that is null or not
        // PS/NR; single quotes in the inputs are doubled before being spliced into the SQL.
        String sql = " SELECT stsidno, stlname, stfname, stmidname, stdistrict, stschool, stgrade, staddress1911,  staddress2911, stcity911, stzip911, staddress1, staddress2, stcity, stzip,  stgaddress1911,  stgaddress2911, stgcity911, stgzip911, stgaddress1, stgaddress2, stgcity, stgzip, sthphone, sthphone1, stghomeph, stghomeph1, stfhomeph, stfhomeph1, stmhomeph, stmhomeph1, stgcellph, stgcellph1, "+
                     " stfcellph, stfcellph1, stmcellph, stmcellph1, stgfname, stglname, stffname, stflname, stmfname, stmlname, stefname, stelname, stehomeph, stehomeph1, steworkph, steworkph1, stecellph, stecellph1, "+
                     " stspec0, stspec1, stspec2, stspec3, stspec4, stspec5, stspec6, stspec7, stspec8, stspec9, stchangedate,  ststate911, stmorningbusadd1,stmorningbusadd2,stmorningbuscity,stmorningbusstate,stmorningbuszip, "+
                     " steveningbusadd1,steveningbusadd2,steveningbuscity,steveningbusstate,steveningbuszip,sttransportcode,stspecialtranscode "+
                     " FROM stu0001 WHERE styear = '" + Year.replace("'", "''") + "' AND stldate is null and (stecode not in ('PS','NR') or stecode is null) " ;

          // The literal "ALL" drops the district condition; an empty district from getDistrict
          // still filters on stdistrict = ''.
          if (!District.equals("ALL"))
          {
                sql += " AND stdistrict = '" + District.replace("'", "''") + "' ";
          }

      // Whenever schoolTo is "700", schoolFrom is ignored too; for example, from "100" to "700"
      // exports every school, not schools 100 through 700.
      if (!schoolTo.equals("700"))
      {
          // stschool is converted with to_number so the bounds compare as numbers, e.g. "050"
          // falls inside "000" to "100".
          sql += " and to_number(stschool,'000') >='" + schoolFrom.replace("'", "''") + "'"+" and to_number(stschool,'000')"+" <='" + schoolTo.replace("'", "''") + "' ";
      }

        try
        {
            System.out.println("Building Result Set: '" + sql + " ...");
            PCLDataLink dlink = new PCLDataLink(con);
            // If this throws, genRs is left null, the loop below fails straight into the outer
            // catch and mainVector stays empty.
            genRs = dlink.executeQuery(sql, false);
            System.out.println("done.");
        }
        catch(Exception e)
        {
            System.out.println("Error: " + e +
                               " while building result set." + sql);
            e.printStackTrace();

        }

        int recnum=0;
        // Built once and reused for every student lookup in the loop.
        theSped = new isSped(new java.util.Date(), con);
        try
        {

        while (genRs.next())
        {
            Vector rowV = new Vector();
            recnum++;
            // Prints a progress dot every 100 records.
            if ((recnum % 100) == 0)
            {
                System.out.print(".");
            }

            String sidno = getValue("stsidno");
            String lname = getValue("stlname");
            String fname = getValue("stfname");
            String middle = getValue("stmidname");
            // Only the first letter of the middle name is kept; an empty middle name stays empty.
            if(!middle.equals("")) {
                middle = middle.substring(0,1);
            }
            String district = getValue("stdistrict");
            String school = getValue("stschool");
            String grade = getValue("stgrade");

            // Grade codes "-1" and "00" become PK and KG; every other grade passes through
            // unchanged and is cut to two characters by pad.
            if(grade.equals("-1")) {
                grade = "PK";
            }
            if(grade.equals("00")) {
                grade = "KG";
            }

            // Defaults to "R" and becomes "S" when isSpedStudent reports true for this student id.
            String isSped = "R";
            if(theSped.isSpedStudent(sidno))
            {
                isSped = "S";
            }

            // determine if student is in lift
            String lift = "";
            // Spec code AD9 sets the four-character LIFT flag in column 20.
            if(checkSpecCode("AD9", sidno)) {
                lift = "LIFT";
            }

            String[] address = {"","","",""};
            address = getAddress();    // get 911 address or other address if no 911 address

            String phone = getPhone();
            String parent =  getParent();
            // When both name parts are blank this is a single space, which pad widens to 25
            // spaces.
            String emergency = getValue("stefname") + " " + getValue("stelname");
            String emergencyPhone = getEmergencyPhone();
            String cDate = getValue("stchangedate");
            String program = "";
            // club is never assigned, so column 19 is always four spaces.
            String club = "";
            String UA2 = "";

            // Spec code UA1 sets program to GEE, and UA2 sets its own three-character flag.
            if(checkSpecCode("UA1", sidno))
            {
                program = "GEE";
            }

            if(checkSpecCode("UA2", sidno))
            {
                UA2 = "UA2";
            }

            String state = getValue("ststate911");
            String mAddr = getValue("stmorningbusadd1");
            String mApt = getValue("stmorningbusadd2");
            String mCity = getValue("stmorningbuscity");
            String mState = getValue("stmorningbusstate");
            String mZip = getValue("stmorningbuszip");
            String eAddr = getValue("steveningbusadd1");
            String eApt = getValue("steveningbusadd2");
            String eCity = getValue("steveningbuscity");
            String eState = getValue("steveningbusstate");
            String eZip = getValue("steveningbuszip");
            String trans = getValue("sttransportcode");
            String spTrans = getValue("stspecialtranscode");

            try{
                spTrans = (spTrans == null ? "": spTrans.trim());
                if(!spTrans.equals("")) {
                    PCLPamsTokenizer stok = new PCLPamsTokenizer(spTrans, ",");
                    spTrans = stok.nextToken();
                }
            } catch(Exception e) {e.printStackTrace();}
            spTrans = (spTrans == null ? "": spTrans.trim());
            // Collapses the transport code to one letter: "Y" when it is null, blank, "01" or
            // "02", and "N" otherwise. For example, "03" gives N and "" gives Y.
            trans = (trans != null && !StringUtil.scrub(trans).equals("") && !trans.equals("01") && !trans.equals("02") ? "N" : "Y");




            // Thirty-five fields are added in a fixed order; their widths sum to 486 characters
            // per row, and a consumer reading by position relies on this order. Example: district
            // "001" and sidno "1234567" fill column 0's ten characters exactly.
            rowV.addElement(pad(district + sidno, 10)); // 0
            rowV.addElement(pad(lname, 25));            // 1
            rowV.addElement(pad(fname, 25));            // 2
            rowV.addElement(pad(middle, 1));            // 3
            rowV.addElement(pad(district + school, 6)); // 4
            rowV.addElement(pad(grade, 2));             // 5
            rowV.addElement(pad(isSped, 1));            // 6
            rowV.addElement(pad(address[0], 40));       // 7
            rowV.addElement(pad(address[1], 12));       // 8
            rowV.addElement(pad(address[2], 15));       // 9
            rowV.addElement(pad(address[3], 5));        // 10
            rowV.addElement(pad(phone, 14));            // 11
            rowV.addElement(pad(parent, 30));           // 12
            rowV.addElement(pad(emergency, 25));        // 13
            rowV.addElement(pad(emergencyPhone, 20));   // 14
            // Parent and phone are written a second time at different widths (28 and 30) as
            // columns 15 and 16.
            rowV.addElement(pad(parent, 28));           // 15
            rowV.addElement(pad(phone, 30));            // 16
            rowV.addElement(pad(cDate, 30));            // 17
            rowV.addElement(pad(program, 3));           // 18
            rowV.addElement(pad(club, 4));              // 19
            rowV.addElement(pad(lift, 4));              // 20
            rowV.addElement(pad(UA2, 3));              // 21
            rowV.addElement(pad(state, 2));             // 22
            rowV.addElement(pad(mAddr, 40));             // 23
            rowV.addElement(pad(mApt, 12));             // 24
            rowV.addElement(pad(mCity, 15));             // 25
            rowV.addElement(pad(mState, 2));             // 26
            rowV.addElement(pad(mZip, 5));             // 27
            rowV.addElement(pad(eAddr, 40));             // 28
            rowV.addElement(pad(eApt, 12));             // 29
            rowV.addElement(pad(eCity, 15));             // 30
            rowV.addElement(pad(eState, 2));             // 31
            rowV.addElement(pad(eZip, 5));             // 32
            // Columns 33 and 34 are the transport flag and special transport code.
            rowV.addElement(pad(trans, 1));
            rowV.addElement(pad(spTrans, 2));

              mainVector.addElement(rowV);
        }
            genRs.close();
            System.out.println("\n---------------------");
            System.out.println("records processed: " + recnum);
        }
        catch(Exception e)
        {
            System.out.println("Error: " + e +  " while processing result set.");
            e.printStackTrace();
        }
    }

    /**
     * Returns the vector itself, so changes a caller makes are seen by later calls.
     */
    public Vector getData()
    {
        return mainVector;
    }

    /**
     * Right-pads with spaces or truncates to exactly num characters. Examples: pad("Smith", 8)
     * gives "Smith   " and pad("ABCDEFG", 3) gives "ABC".
     */
    private String pad(String value, int num)
    {
        String padValue = value;
        int size = value.length();
        if(size < num)
        {
            for (int i = size; i < num; i++)
            {
                padValue += " ";
            }
        }

        else if(size > num)
        {
            padValue = padValue.substring(0,num);
        }
        return padValue;
    }

    /**
     * Reads the column from the current result-set row, runs it through StringUtil.scrub and turns
     * commas into spaces, so no exported field carries a comma. Any exception is logged and yields
     * "".
     */
    private String getValue(String column)
    {
        String tmp = "";
        try{
            tmp = StringUtil.scrub(genRs.getString(column));
            tmp = tmp.replaceAll(",", " "); // get rid of commas from any fields
        }
        catch(Exception e)
        {
            System.out.println("[ERROR] Unable to get : " + column);
        }
        return tmp;
    }

    /**
     * Formats today's date as MM-dd-yyyy in the default time zone.
     */
    public String getShortDate(){
  SimpleDateFormat sdf = new SimpleDateFormat();
  String dateformat = "MM-dd-yyyy";
  sdf.applyPattern(dateformat);
  GregorianCalendar today = new GregorianCalendar();
  String formatted = sdf.format(today.getTime());
  return formatted;
}

/**
 * Formats today's date as yyyy-MM-dd in the default time zone.
 */
public String getCurDate(){
  SimpleDateFormat sdf = new SimpleDateFormat();
  String dateformat = "yyyy-MM-dd";
  sdf.applyPattern(dateformat);
  GregorianCalendar today = new GregorianCalendar();
  String formatted = sdf.format(today.getTime());
  return formatted;
}

    /**
     * True only when the SPEC store loaded and the codes returned for this student contain the
     * value; a missing store or any exception yields false.
     */
    private boolean checkSpecCode(String value, String sidno)
    {
        try{
            if(this.inSpec != null)
            {
                    if(inSpec.getCodes(sidno).contains(value)) {
                        return true;
                    }
            }

        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Picks one address source by checking whether its first line is non-empty: student 911, then
     * student, then guardian 911. Apartment, city and zip always come from the same source even if
     * blank. If all three first lines are blank, four empty strings are returned.
     */
    private String[] getAddress(){
        String addy = "";
        String apt = "";
        String city = "";
        String zip = "";

        if((getValue("staddress1911") != null) && (!getValue("staddress1911").equals("")))
        {
            addy = getValue("staddress1911"); //  first choice
            apt  = getValue("staddress2911");
            city = getValue("stcity911");
            zip  = getValue("stzip911");
        }
        else if((getValue("staddress1") != null) && (!getValue("staddress1").equals("")))
        {
            addy = getValue("staddress1"); //  if 911 address blank try student address 1
            apt  = getValue("staddress2");
            city = getValue("stcity");
            zip  = getValue("stzip");
        }
        else if((getValue("stgaddress1911") != null) && (!getValue("stgaddress1911").equals(""))) {   // get guardian 911 address
            addy = getValue("stgaddress1911");
            apt  = getValue("stgaddress2911");
            city = getValue("stgcity911");
            zip  = getValue("stgzip911");
        }

        String[] address = {addy,apt,city,zip};
        return address;
    }

    /**
     * Each candidate is chosen when its "1" column is non-empty and is built by joining the
     * matching base column to it. The order is sthphone, stghomeph, stfhomeph, stmhomeph,
     * stgcellph, stfcellph, stmcellph. If none match, the result is empty.
     */
    private String getPhone()
    {
        String phone = "";
        if((getValue("sthphone1") != null) && (!getValue("sthphone1").equals(""))){
           phone = getValue("sthphone") + getValue("sthphone1");
        }
        else if((getValue("stghomeph1") != null) && (!getValue("stghomeph1").equals(""))){
            phone = getValue("stghomeph") + getValue("stghomeph1");
        }
        else if((getValue("stfhomeph1") != null) && (!getValue("stfhomeph1").equals(""))) {
            phone = getValue("stfhomeph") + getValue("stfhomeph1");
        }
        else if((getValue("stmhomeph1") != null) && (!getValue("stmhomeph1").equals(""))){
            phone = getValue("stmhomeph") + getValue("stmhomeph1");
        }
        else if((getValue("stgcellph1") != null) && (!getValue("stgcellph1").equals(""))){
            phone = getValue("stgcellph") + getValue("stgcellph1");
        }
        else if((getValue("stfcellph1") != null) && (!getValue("stfcellph1").equals(""))){
             phone = getValue("stfcellph") + getValue("stfcellph1");
        }
        else if((getValue("stmcellph1") != null) && (!getValue("stmcellph1").equals(""))) {
            phone = getValue("stmcellph") + getValue("stmcellph1");
        }
        return phone;
    }

    /**
     * Uses the same test and join as getPhone, in the order stehomeph, stecellph, stfhomeph,
     * steworkph; if none match, the result is empty.
     */
    private String getEmergencyPhone()
    {
        String phone = "";

        if((getValue("stehomeph1") != null) && (!getValue("stehomeph1").equals(""))){
            phone = getValue("stehomeph") + getValue("stehomeph1");
        }
        else if((getValue("stecellph1") != null) && (!getValue("stecellph1").equals(""))){
            phone = getValue("stecellph") + getValue("stecellph1");
        }
        else if((getValue("stfhomeph1") != null) && (!getValue("stfhomeph1").equals(""))){
            phone = getValue("stfhomeph") + getValue("stfhomeph1");
        }
        else if((getValue("steworkph1") != null) && (!getValue("steworkph1").equals(""))) {
             phone = getValue("steworkph") + getValue("steworkph1");
        }
        return phone;
    }

    /**
     * Takes the first non-empty first name among stgfname, stffname and stmfname, joined by a
     * space with its matching last-name column; if all are blank, the result is empty.
     */
    private String getParent()
    {
        String parent = "";
        if((getValue("stgfname") != null) && (!getValue("stgfname").equals("")))
        {
           parent = getValue("stgfname") + " " + getValue("stglname");
        }
        else if((getValue("stffname") != null) && (!getValue("stffname").equals("")))
        {
           parent = getValue("stffname") + " " + getValue("stflname");
        }
        else if((getValue("stmfname") != null) && (!getValue("stmfname").equals(""))){
            parent = getValue("stmfname") + " " + getValue("stmlname");
        }
        return parent;
    }

     private String getDistrict()
     {
         String distest = "";
         // With limit 1 and no ordering, any single sponsor row for the year may supply the
         // district.
         String select = "select spdistrict from sponsor where spyear='" + this.Year + "' limit 1";
         try{
             Statement st = con.createStatement();
             ResultSet rs = st.executeQuery(select);
             // The result of next() is not checked; when no sponsor row exists, getString throws,
             // the error is logged and "" is returned.
             rs.next();

             distest =  rs.getString("spdistrict");
             distest = (distest == null ? "": distest.trim());

         }catch(Exception e)
         {
            System.out.println("error getting district " + e.getMessage());
            e.printStackTrace();
         }
         return distest;
     }

}
