/*
 * Provides shared helpers for special-education reporting. The constructor loads code/description
 * tables and two translation maps through a manReader. The other methods format dates, ages, SSNs,
 * addresses and school initials, translate exception and service codes, export a JTable to
 * delimited text, and query the specialedeval, specialedservices, specialediep, personalinfo,
 * sponsor and calendar tables through the PCLDataLink. The eval, service and IEP history methods
 * come as overloads that build their own query, run a caller-prepared statement, or repack
 * already-fetched row vectors, and all return positional Vectors of strings whose index order
 * callers read by number. schoolInits rebuilds schInit and sets districtS, which later decides
 * whether getServiceHistoryInfoWithProviders filters by district. Failures are mostly caught and
 * shown in a dialog, printed or logged through miscLogFile, after which default values are
 * returned.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class PCLseMisc {
   //--instance data--
   private boolean empSub = false;
   private int numEmps = 0;
   /**
    * empName reads the first numEmps entries of this array only when empSub is true. Each entry
    * holds a 9-character key at positions 0–8, one separator character, then a name that ends
    * before the entry's last period.
    */
   private String[] empSSN;
   private Color green = new Color(102,153,153);
   private Color white = new Color(255,255,255);
   private Color lgtyellow = new Color(250,251,206);
   private Color aqua = new Color(204,255,255);
   private Color lgtgreen = new Color(204,255,204);
   /**
    * Maps a trimmed school number to its initials. getSchInits replaces the map whenever the
    * sponsor query returns rows, and keeps the previous map when it returns none.
    */
   private HashMap schInit = new HashMap();
   /**
    * Shared result set, overwritten by getSchInits and execQuery; the history methods use local
    * result sets instead.
    */
   private ResultSet rs;
   private Statement stmt;
   private Connection con;
   /**
    * Both are set from the arguments of the last getSchInits call. districtS is also read by
    * getServiceHistoryInfoWithProviders, so that method's district filter depends on whether
    * schoolInits ran first on this object.
    */
   private String yearS = "";
   private String districtS = "";
   /**
    * Two-digit-year pattern used only by the one-argument strToDate; every call on this object
    * shares this one instance.
    */
   private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
   /**
    * Each of these tables holds {code, description} rows from buildCodeArray, filled once in the
    * constructor. A row whose source entry had no space keeps two null cells.
    */
   private String[][] serviceNames;
   private String[][] provCodeNames;
   private String[][] certArea;
   private String[][] leaveCode;
   private String[][] entryCode;
   public boolean[] columnsVisible;
   /**
    * Built from the constructor's connection, and most queries here run through it. Methods that
    * receive their own PCLDataLink parameter use that parameter instead.
    */
   private PCLDataLink dlink = null;

    //translation maps loaded once in the constructor
    private HashMap primeCodeMap = new HashMap();
    /**
     * Keys are a prime exception code followed directly by a sub code, as getSerExcept(String,
     * secAdd) builds them; values are the text that method appends.
     */
    private HashMap detailCodeMap = new HashMap();

    /**
     * The PCLDataLink must be created first because the manReader reads every code list through
     * it. Each getVector name selects one list, which buildCodeArray turns into a lookup table.
     */
    public PCLseMisc(Connection con) {
       //--constructors--
       dlink = new PCLDataLink(con);
       manReader mr = new manReader(dlink);

       //get extentions for services provided codes
       Vector tempServProvidCodesV = mr.getVector("supservicesprovided");
       // An entry such as "05 Some text" becomes code "05" plus the scrubbed remainder.
       // supplementalService pads its input so it matches two-character codes like this.
       serviceNames = buildCodeArray(tempServProvidCodesV);

       //get extentions for provider category codes
       Vector tempProvidCatCodesV = mr.getVector("supservprovidercat");
       provCodeNames = buildCodeArray(tempProvidCatCodesV);

       //get extentions for special education certification area codes
       Vector tempCertAreaCodesV = mr.getVector("sped_service_certification");
       certArea = buildCodeArray(tempCertAreaCodesV);

       //get extentions for leave codes
       Vector tempLeaveCodesV = mr.getVector("leave_codes");
       leaveCode = buildCodeArray(tempLeaveCodesV);

       //get extentions for entry codes
       Vector tempEntryCodesV = mr.getVector("entry_codes");
       entryCode = buildCodeArray(tempEntryCodesV);

       // These replace the empty maps from the field initializers. If either comes back empty,
       // getSerExcept(String, secAdd) returns its input untranslated.
       primeCodeMap = mr.getHashMap("exception_initials");
       detailCodeMap = mr.getHashMap("exceptiondetail_initals");
    }

 //--methods--
 public void createExportFile(JTable masterTable,JFrame selectFrame, JFrame parent){
        // Writes every row of masterTable to a file the user picks, one line per row with cells
        // joined by "^ ". A header line of column names comes first, and a dialog owned by parent
        // confirms the result.
        String students = "";
        int columns = masterTable.getColumnCount();
        try{
            JFileChooser chooser = new JFileChooser();
            // Points the chooser at a path named defaultFile.exp. Nothing is written unless the
            // user approves a file.
            chooser.setCurrentDirectory(new File("defaultFile.exp"));
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            int result = chooser.showSaveDialog(selectFrame);
            if(result == JFileChooser.APPROVE_OPTION){
                String fileName = chooser.getSelectedFile().getPath();
                // FileWriter opens and truncates the chosen path before createNewFile runs, so
                // createNewFile normally finds the file already present and the isFile check
                // passes.
                FileWriter myFile = new FileWriter(fileName);
                File outPut = new File (fileName);
                outPut.createNewFile();
                // The alert shows only when the path is not a regular file afterwards; the rows
                // are printed to pw in either case.
                if(outPut.isFile()){
                }else {
                    JOptionPane.showMessageDialog(parent,
                    "FILE EXPORT FAILED","Alert",JOptionPane.INFORMATION_MESSAGE);
                }
                PrintWriter pw = new PrintWriter(myFile);
                String header = "";
                // The header is assembled during the row-0 pass and printed just before row 0, so
                // a table with no rows produces an empty file with no header.
                for(int r = 0; r < masterTable.getRowCount(); r++){
                    // temp starts as the first cell object and becomes a String only once a second
                    // column is concatenated. With a single column, toString is called on the raw
                    // cell.
                    Object temp = "";
                    for(int c = 0; c < columns; c++){
                        if(r == 0){
                            if(c == 0){
                            header = masterTable.getColumnName(c);
                            }
                            else{
                                header = header + "^ "+ masterTable.getColumnName(c);
                            }
                        }
                        // For cells "A", "B" and "C" the line becomes "A^ B^ C". A null cell after
                        // the first prints as "null" through string concatenation.
                        if(c == 0){
                            temp = masterTable.getValueAt(r,c);
                        }
                        else{
                            temp = temp + "^ " + masterTable.getValueAt(r,c);

                        }
                    }
                    if(r==0){
                        pw.println(header);
                    }
                    // trim removes whitespace only at the two ends of the whole line, not around
                    // each cell.
                    students = temp.toString().trim();
                    pw.println(students);
                }
                JOptionPane.showMessageDialog(parent,
                        fileName+" Created Successfully" ,"Congratulations",JOptionPane.INFORMATION_MESSAGE);
                pw.flush();
                pw.close();
            }
        }catch(IOException e){
            // Only IOException is caught, and it goes to the console with no dialog for the user.
            System.out.println(e);
        }
    }
 /**
  * Same export as the JFrame overload, except that the chooser is shown over a JDialog and both
  * the header and the cells are joined by "; ". Cells "A" and "B" give "A; B".
  */
 public void createExportFile(JTable masterTable,JDialog selectDialog, JFrame parent){
        String students = "";
        int columns = masterTable.getColumnCount();
        try{
            JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory(new File("defaultFile.exp"));
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            int result = chooser.showSaveDialog(selectDialog);
            if(result == JFileChooser.APPROVE_OPTION){
                String fileName = chooser.getSelectedFile().getPath();
                FileWriter myFile = new FileWriter(fileName);
                File outPut = new File (fileName);
                outPut.createNewFile();
                if(outPut.isFile()){
                }else {
                    JOptionPane.showMessageDialog(parent,
                    "FILE EXPORT FAILED","Alert",JOptionPane.INFORMATION_MESSAGE);
                }
                PrintWriter pw = new PrintWriter(myFile);
                String header = "";
                for(int r = 0; r < masterTable.getRowCount(); r++){
                    Object temp2 = "";
                    for(int c = 0; c < columns; c++){
                        if(r == 0){
                            if(c == 0){
                            header = masterTable.getColumnName(c);
                            }
                            else{
                                header = header + "; "+ masterTable.getColumnName(c);
                            }
                        }
                        if(c == 0){
                            temp2 = masterTable.getValueAt(r,c);
                        }
                        else{
                            temp2 = temp2 + "; " + masterTable.getValueAt(r,c);

                        }
                    }
                    if(r==0){
                        pw.println(header);
                    }
                    students = temp2.toString().trim();
                    pw.println(students);
                }
                JOptionPane.showMessageDialog(parent,
                        fileName+" Created Successfully" ,"Congratulations",JOptionPane.INFORMATION_MESSAGE);
                pw.flush();
                pw.close();
            }
        }catch(IOException e){
            System.out.println(e);
        }
    }
 /**
  * Splits a comma-separated header list, trims each name with makeString and appends it to the
  * caller's Vector. That same Vector is returned, so names accumulate after any entries it already
  * holds.
  */
 public Vector createTableHeaders(String stHeaders, Vector headers){
        // StringTokenizer skips empty tokens, so " Name ,,Age" adds just "Name" and "Age".
        StringTokenizer str = new StringTokenizer(stHeaders,",");
        int len= str.countTokens();
        for(int ii=0; ii < len; ii++){
            String s = makeString(str.nextToken());
            headers.addElement(s);
        }
        return headers;
    }
 /**
  * Turns a possibly null database string into a trimmed non-null one. Most column reads in this
  * class pass through it, so the equals("") checks that follow see "" instead of null.
  */
 private String makeString(String temp) {
        if (temp == null) {
            temp = "";
        } else {
            temp = temp.trim();
        }
        return temp;
    }
 /**
  * Calculates a persons age as of the date passed in.
  * @param bdate Date birth date
  * @param dateC Date calendar object we are calculating age "as of"
  * @return age in years, 0 if bdate is null
  */
  public static int calcAge(Date bdate, Calendar dateC) {
        // Age is the difference in years, reduced by one when the as-of month and day come before
        // the birth month and day. Calendar.MONTH is zero-based for both calendars, so the
        // comparison stays consistent.
        Calendar birthC = new GregorianCalendar();
        int age = 0;
        try {
            if(bdate == null) {
                return 0;
            }
            //--Determine year of birth and current year--
            birthC.setTime(bdate);
            int bYear = birthC.get(Calendar.YEAR);
            int cYear = dateC.get(Calendar.YEAR);
            age = cYear - bYear;
            //--Determine the  month for the calcs--
            int bMon = birthC.get(Calendar.MONTH);
            int cMon = dateC.get(Calendar.MONTH);
            // Born month 5 day 15, as of month 5 day 14 fourteen years later: age starts at 14,
            // the months tie, and bDay 15 > cDay 14, so 13 is returned. As of day 15 the result
            // stays 14.
            if (bMon > cMon)
                return (age-1);
            else {
                if (bMon < cMon)
                    return age;
            }
            int bDay = birthC.get(GregorianCalendar.DAY_OF_MONTH);
            int cDay = dateC.get(GregorianCalendar.DAY_OF_MONTH);
            if (bDay <= cDay)
                return age;
            else
                return (age - 1);
                }
        catch (Exception e){
            // A null dateC or any other failure lands here. It shows a modal error dialog and
            // returns 0, the same value used for a null birth date.
            String message = "Exception calculating Age: "+ e.getMessage();
            JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
            System.out.println(message);
            return 0;         }
    }
    //--fixed length space string for printing --
 public String fixedLenRptStr(int len){
            String stfixed="";
            for(int i=1; i<=len; i++){
                stfixed= stfixed + " ";
            }
            return stfixed;
    }
 /**
  * Returns the name from the matching empSSN entry when st is 9 characters. It returns st itself
  * when empSub is false or nothing matches, and "" for any other length. A null st throws inside
  * the try and also yields "".
  */
 public String empName(String st){
      try{
        if(st.equals("") ||st.length() != 9){
                    return "";
                    }
                if(empSub){
                    for(int i=0;i<numEmps;i++){
                        String emp= empSSN[i];
                        String ssn= emp.substring(0,9);
                                if(ssn.equals(st)){
                                // Take an entry with its key at 0–8, a separator at 9 and "Xyz."
                                // from 10: index is 13 and the name is "Xyz". When the last period
                                // sits before index 10, the name stays "".
                                int index =emp.lastIndexOf('.');
                                String name="";
                                if(index >= 10){
                                    name = emp.substring(10,index);
                                }
                                return name;
                                }
                        }
                    return st;
                }else{
                 return st;
                }
      }catch (Exception e){
            String message = "Employee Name Exception: "+ e.getMessage();
            System.out.println(message);
            return "";         }
    }
 /**
  * Converts "code description" strings into {code, description} rows, splitting at the first
  * space. The array is sized to the Vector, so each row index matches its source entry.
  */
 public String[][] buildCodeArray(Vector codeV){
        String [][] tempArray = new String[codeV.size()][2];
        for (int i=0; i < codeV.size();i++){
            String tempData = StringUtil.scrub(((String)codeV.elementAt(i)));
            // An entry with no space after scrubbing is not split, and its row keeps null in both
            // cells.
            if(tempData.contains(" ")){
                String code = StringUtil.scrub(tempData.substring(0,tempData.indexOf(" ")));
                // The description substring starts at the space itself, and StringUtil.scrub is
                // applied to it before it is stored.
                String desc = StringUtil.scrub(tempData.substring(tempData.indexOf(" ")));
                tempArray[i][0] = code;
                tempArray[i][1] = desc;
            }
        }
        return tempArray;
    }

 /**
  * Returns the service code followed by its description from serviceNames, or just the padded code
  * when no row matches.
  */
 public String supplementalService(String serviceNum){
        String service = "";
        // A one-character code gets a leading zero, so "5" is looked up as "05". Longer input is
        // compared unchanged, and an empty string stays empty.
        if (serviceNum.length() == 1)
            service = "0"+serviceNum;
        else
            service= serviceNum;
        int sizeS = serviceNames.length;
        // The loop keeps running after a match, but the replaced value "05 text" no longer equals
        // a bare code. The first match therefore decides the result.
        for (int k = 0; k < sizeS; k++){
              if (service.equals(serviceNames[k][0])){
                 service = serviceNames[k][0]+" "+ serviceNames[k][1];
              }
        }
        return service;
   }
 /**
  * Same zero-padding and lookup as supplementalService, but against provCodeNames.
  */
 public String supplementalProvCode(String provCodeNum){
        String provCode = "";
        if (provCodeNum.length() == 1)
            provCode = "0"+provCodeNum;
        else
            provCode= provCodeNum;
        int sizeS = provCodeNames.length;
        for (int k = 0; k < sizeS; k++){
              if (provCode.equals(provCodeNames[k][0])){
                 provCode = provCodeNames[k][0]+" "+ provCodeNames[k][1];
              }
        }
        return provCode;
   }
 /**
  * Exact-match lookup in leaveCode with no padding. A match returns "code description"; otherwise
  * the input comes back unchanged.
  */
 public String studentLeaveCode(String codeNum){
        String code = "";
        code = codeNum;
        int sizeS = leaveCode.length;
        for (int k = 0; k < sizeS; k++){
              if (code.equals(leaveCode[k][0])){
                 code = leaveCode[k][0]+" "+ leaveCode[k][1];
              }
        }
        return code;
   }
 /**
  * Same exact-match lookup as studentLeaveCode, but against entryCode.
  */
 public String studentEntryCode(String codeNum){
        String code = "";
        code = codeNum;
        int sizeS = entryCode.length;
        for (int k = 0; k < sizeS; k++){
              if (code.equals(entryCode[k][0])){
                 code = entryCode[k][0]+" "+ entryCode[k][1];
              }
        }
        return code;
   } 
 /**
  * Returns only the description of the first certArea row whose code equals serviceNum, or "" when
  * none matches.
  */
 public String certificationArea(String serviceNum){
      String checkValue = "";
      int sizeI = certArea.length;
          for(int k=0; k < sizeI; k++){
              if(serviceNum.equals(certArea[k][0])){
                 checkValue = certArea[k][1];
                 return checkValue;
              }
          }
       return checkValue;
    }
//--supplemental name support ---------------------------

 public String schoolInits(String schoolnum, String District, String Year){
        // Requeries the sponsor table on every call, so schInit reflects the district and year
        // passed here.
        getSchInits(District, Year);
        String sch="";
        // A trimmed number that is already six characters long is returned unchanged, without any
        // lookup.
        schoolnum = schoolnum.trim();
        int len = schoolnum.length();
        if(len == 6){
            return schoolnum;
        }
        Object tkey = (Object)schoolnum;
        // An unknown number is cut or space-padded to six characters: "1234567" becomes "123456",
        // and "12" becomes "12" followed by four spaces.
        if(!schInit.containsKey(tkey)){
            if(len > 6)
                sch = schoolnum.substring(0,6);
            else
                sch = schoolnum + fixedLenRptStr(6 - len);
            return sch;
        }else{
        sch =(String) schInit.get(tkey);
        // A known number has its initials appended, so "123" with initials "NHE" returns "123NHE".
        sch = schoolnum + sch;
        return sch;
        }
    }
 /**
  * Loads school numbers and names for one district and year from sponsor, then rebuilds schInit
  * with initials derived from each name.
  */
 private void getSchInits(String Dist, String year ){
       districtS = Dist;
       yearS = year;
       String strdistrict = " AND spdistrict = ? ";
       String schquery = "SELECT spschool, spname from sponsor where spyear= ? "
                        + strdistrict
                        +"  ORDER BY spschool";
        try{
            rs = null;
            // The year and the district are bound in that order, matching the two placeholders in
            // schquery.
            PreparedStatement schStmt = dlink.prepareStatement(schquery, false);
            schStmt.setString(1, yearS);
            schStmt.setString(2, districtS);
            rs = schStmt.executeQuery();
            if (rs == null)
                System.out.println("Table not found.");
            if(rs == null){
                String message = "Could not find school names in 'sponsor' for your district and year.\n Notify database administrator and continue with program.";
                JOptionPane.showMessageDialog(null,message,"Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // beforeFirst, next and first need a result set that can move backwards. The next()
            // call here only tests for emptiness; first() then resets the cursor to row one.
            rs.beforeFirst();
            // When no rows come back, the user is told and schInit keeps whatever the previous
            // call stored.
            if(!rs.next()){
                String message = "The table 'sponsor' is empty. It provides the school names.\nNotify database administrator and continue with program.";
                JOptionPane.showMessageDialog(null,message,"Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // A fresh map is created only after at least one row exists, so schools from an
            // earlier district do not linger.
            schInit = new HashMap();
            rs.first();
            do{
                String num = makeString(rs.getString("spschool"));
                String name = rs.getString("spname");
                String inits = "";
                if(name != null){
                    name = name.trim();
                    int len = name.length();
                        // Names longer than three characters yield the first letter of up to three
                        // words. "North Hill Elementary" gives "NHE", and "North Hill" gives "NH"
                        // followed by a space.
                        if(len > 3){
                            inits = name.substring(0,1);
                            //--Break up the string and get remainder after a space --
                            int sindex = name.indexOf(" ");
                            if(sindex != -1){
                                name = name.substring(sindex + 1);
                                name = name.trim();
                                len = name.length();
                                //--Only worry about if more then on letter left--
                                if(len > 1){
                                    inits = inits + name.substring(0,1);
                                    sindex = name.indexOf(" ");
                                    if(sindex != -1){
                                        name = name.substring(sindex + 1);
                                        name = name.trim();
                                        inits = inits + name.substring(0,1);
                                    }
                                    else{
                                        inits = inits + " ";
                                    }
                                }
                            }
                        }
                        else{
                            // Names of three characters or fewer use the characters at positions 1
                            // and 2, so "ABC" gives "BC".
                            inits = inits + name.substring(1,3);
                        }
                  }
                // A null name stores "" as the initials. A later row with the same school number
                // replaces the earlier one.
                schInit.put(num,inits);
            }while(rs.next());
        }catch(SQLException e){
        // Walks the SQLException chain, showing one dialog per linked exception.
        while(e != null){
            String message = "SQL Exception: "+ e.getMessage();
            JOptionPane.showMessageDialog(null,message,"Error", JOptionPane.ERROR_MESSAGE);
            e = e.getNextException();
          }
        }
}
 /**
  * Runs a raw SQL string into the shared rs field. Failures show one dialog per chained
  * SQLException.
  */
 private void execQuery(String query){
        try{
            rs = dlink.executeQuery(query, false);
            if (rs == null)
                System.out.println("Table not found.");
        } catch(SQLException e){
            while(e != null){
                String message = "SQL Exception: "+ e.getMessage();
                JOptionPane.showMessageDialog(null,message,"Error", JOptionPane.ERROR_MESSAGE);
                e = e.getNextException();
              }
        }
    }
//--makes changes to ssn ------------------------------
 public String ssnFormat(String ssn) {
        try {

            // A nine-character value becomes "ddd-dd-dddd " with a trailing space, twelve
            // characters in all. Any other length becomes twelve spaces, so report columns keep
            // the same width.
            if (ssn.length() == 9)
                ssn = ssn.substring(0,3)+"-"+ssn.substring(3,5)+"-"+ssn.substring(5,9)+" ";
            else
                ssn = "            ";
        }catch (Exception e) {
                // A null ssn throws here, shows the dialog and returns null, because ssn was never
                // reassigned.
                String message = "Exception: "+ e.getMessage();
                JOptionPane.showMessageDialog(null,message,"Error", JOptionPane.ERROR_MESSAGE);
        }
        return ssn;
    }
 /**
  * Builds "city, state  zip-zip4" and keeps each separator even when its part is null or empty.
  * ("Town", "ST", "12345", "6789") gives "Town, ST  12345-6789". With all four missing, the result
  * is a comma, two spaces and a dash.
  */
 public String formatCityStateZip(String city, String state, String zip, String zip4){
      String returnString = "";
      // The empty test runs before trimming, so a value of only spaces counts as present and
      // contributes nothing but its separator.
      if (city != null && (!city.equals(""))){
            city = city.trim();
            returnString = returnString + city + ", ";
      }
      else{
          returnString = returnString + ", ";
      }
      if (state != null && (!state.equals(""))){
            state = state.trim();
            returnString = returnString + state + "  ";
      }
      else{
          returnString = returnString + " ";
      }
      if (zip != null && (!zip.equals(""))){
            zip = zip.trim();
            returnString = returnString + zip + "-";
      }
      else{
          returnString = returnString + "-";
      }
      if (zip4 != null && (!zip4.equals(""))){
            zip4 = zip4.trim();
            returnString = returnString + zip4;
      }
      return returnString;
    }
 /**
  * Formats as yyyy/MM/dd with the month and day zero-padded, so month index 2 and day 5 end in
  * "/03/05".
  */
 public String yrFirstCalFormat(Calendar cdate) {
        String str = "";
        int y = cdate.get(cdate.YEAR);
        String syear = ""+y;
        str = syear + "/";
        // Calendar.MONTH is zero-based, which is why it is incremented before padding.
        int m = cdate.get(cdate.MONTH);
        m++;
        if (m < 10)
            str = str + "0"+ m + "/";
        else
            str = str + m + "/";
        int d = cdate.get(cdate.DAY_OF_MONTH);
        if (d < 10)
            str = str + "0"+ d;
        else
            str = str + d;
        return str;
    }
    //-- formats Calendar c with year first method --
 public String yrFirstPgfFormat(Calendar cdate) {
        // Produces yyyy-MM-dd, the same pattern the history methods parse with their local pgf
        // format.
        String str = "";
        int y = cdate.get(cdate.YEAR);
        String syear = ""+y;
        str = syear + "-";
        int m = cdate.get(cdate.MONTH);
        m++;
        if (m < 10)
            str = str + "0"+ m + "-";
        else
            str = str + m + "-";
        int d = cdate.get(cdate.DAY_OF_MONTH);
        if (d < 10)
            str = str + "0"+ d;
        else
            str = str + d;
        return str;
    }
    //-- formats Calendar in mmddyy method --
 public String calFormat(Calendar cdate) {
        // Produces MM/dd/yy followed by a space. The year keeps everything after its first two
        // digits, so a four-digit year shows only its last two.
        String str = "";
        int m = cdate.get(cdate.MONTH);
        m++;
        if (m < 10)
            str = "0"+ m + "/";
        else
            str = m + "/";
        int d = cdate.get(cdate.DAY_OF_MONTH);
        if (d < 10)
            str = str + "0"+ d+"/";
        else
            str = str + d+"/";
        int y = cdate.get(cdate.YEAR);
        String syear = ""+y;
        String sub = syear.substring(2);
        str = str + sub +" ";
        return str;
    }
 /**
  * Returns the description of the first row whose code equals value, or "" when none does.
  */
 public String transValue(String[][] arrayName, String value){
        int len = arrayName.length;
        for(int i=0; i < len; i++){
            if(arrayName[i][0].equals(value)){
                return arrayName[i][1];
            }
        }
        return "";
    }
 //--determine if spec educ person is current-----
  public boolean isCurrentSped(Date start, Date term, Date asofdateD, boolean isSped){
  // With isSped true the result is the negation of the three-argument test; with false it is that
  // test unchanged.
  boolean outOfRange = false;
  if(isSped){
    outOfRange = (!isCurrentSped(start, term, asofdateD));
  }
  else{
    outOfRange = isCurrentSped(start, term, asofdateD);
  }
  return outOfRange;
  }
    /**
     * Returns false for a null start. For a start on or before asofdateD, it returns true when
     * term is null, equal to or after asofdateD, and false when term is before it.
     */
    public boolean isCurrentSped(Date start, Date term, Date asofdateD){
        if(start == null)
            return false;
        else if(!(start.before(asofdateD)) && !(start.equals(asofdateD)))
            return true;
        else{
            if(term == null)
                return true;
            else if(term.equals(asofdateD))
                return true;
            else if(term.after(asofdateD))
                return true;
            else
                return false;
        }
    }
//--date calculation  and integer formatting -------
 public String calDiff(GregorianCalendar fD, GregorianCalendar lD){
        // Computes the gap between fD and lD as years, months and days by borrowing, without
        // converting to a day count.
        String totals = "";
        int days = 0, months = 0, years = 0;
        int edays = fD.get(Calendar.DATE);
        int ldays= lD.get(Calendar.DATE);
        int emonths = fD.get(Calendar.MONTH);
        int lmonths= lD.get(Calendar.MONTH);
        int eyears = fD.get(Calendar.YEAR);
        int lyears= lD.get(Calendar.YEAR);
        // When lD's day is smaller, one month is borrowed: lD moves back a month and that month's
        // length is added to its day.
        if(edays > ldays){
            GregorianCalendar tempD = new GregorianCalendar(lyears, lmonths, ldays);
            tempD.add(Calendar.MONTH, -1);
            // Take fD at month index 2 day 20 and lD at month index 5 day 10 one year later. lD
            // becomes month index 4, a 31-day month, so ldays is 41 and the result is 1 year, 2
            // months, 21 days.
            ldays += tempD.getActualMaximum(Calendar.DAY_OF_MONTH);
            lmonths = tempD.get(Calendar.MONTH);
            lyears = tempD.get(Calendar.YEAR);
        }
        else{
            emonths = fD.get(Calendar.MONTH);
        }
        // If fD's month is still later, twelve months are borrowed from the year: emonths 10 and
        // lmonths 4 become lmonths 16 with one year less.
        if(emonths > lmonths) {
            lmonths += 12;
            lyears = lyears - 1;
        }
        years = lyears - eyears;
        months = lmonths - emonths;
        days = ldays - edays;
        // The output reads like "1 YEARS 2 MONTHS 21 DAYS " with a trailing space.
        totals = years+" YEARS "+ months + " MONTHS "+ days + " DAYS ";
        return totals;
    }
    //-- accepts a Calendar and returns a date ---
 public String formatCal(Calendar tarC) {
	// Unpadded M/d/yy: month index 2 and day 5 give "3/5/" plus the year without its first two
	// digits.
	int year = tarC.get(Calendar.YEAR);
	String syear = String.valueOf(year);
        String out = (tarC.get(Calendar.MONTH) + 1) +
                     "/" + tarC.get(Calendar.DATE) +
                     "/" + syear.substring(2);
        return out;
    }
 /**
  * Unpadded yyyy-M-d, so month index 2 day 5 gives the year followed by "-3-5". yrFirstPgfFormat
  * zero-pads the same fields.
  */
 public String formatCal2(Calendar tarC) {
	int year = tarC.get(Calendar.YEAR);
	String syear = String.valueOf(year);
        String out = syear +
                     "-" + (tarC.get(Calendar.MONTH) + 1) +
                     "-" + tarC.get(Calendar.DATE);
        return out;
    }
      /**
       * Compact yyyyMMdd with zero-padded month and day, so month index 2 day 5 gives the year
       * followed by "0305".
       */
      public String dateString(Calendar cal){
        String str="";
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        month++;
        int day = cal.get(Calendar.DATE);
        String strMon = "";
        String strDay = "";
        if(month < 10){
                strMon = "0"+month;
        }else{
                strMon = ""+month;
        }
        if(day < 10){
                strDay = "0"+day;
        }
        else{
                strDay = ""+day;
        }
      str = ""+year+strMon+strDay;
       return str;
    }
    /**
     * Parses with the shared MM/dd/yy format. A null returns null silently, while an empty or
     * malformed string shows an error dialog and also returns null.
     */
    public Date strToDate(String str){
        Date date = null;
        try{
            if(str == null) {
                return date;
            }
            // SimpleDateFormat resolves the two-digit year relative to when the formatter was
            // created.
            date = sdf.parse(str);
        }
        catch (ParseException pe) {
            String message = "ParseException: converting date"+pe;
            JOptionPane.showMessageDialog(null,message,"Error", JOptionPane.ERROR_MESSAGE);
        }
        return date;
    }
    /**
     * Unlike the one-argument version, an empty string also returns null without a dialog. The
     * caller's format decides which pattern is accepted.
     */
    public Date strToDate(String str, SimpleDateFormat dateFormat){
        Date date = null;
        try{
            if(str == null || str.equals("")) {
                return date;
            }
            date = dateFormat.parse(str);
        }
        catch (ParseException pe) {
            String message = "ParseException: converting date "+str + ". " + pe;
            JOptionPane.showMessageDialog(null,message,"Error", JOptionPane.ERROR_MESSAGE);
        }
        return date;
    }
//--the next two methods support getSerExcept ---
public String getSerExcept(String exceptsS){
        // Splits a ';'-separated list, translates each trimmed item with getSerInitials and ends
        // every result with ';'. "16(2,4);05" gives "16(2,4): Mult-D(BLND,EBD);05: EBD;".
        StringTokenizer str = new StringTokenizer(exceptsS,";");
        int len= str.countTokens();
        StringBuffer excB = new StringBuffer("");
        for(int ii=0; ii < len; ii++){
            String s = getSerInitials(makeString(str.nextToken()))+";";
            excB.append(s);
        }
        return excB.toString();
    }
    /**
     * Maps one detail number under a prime number to a label. Only primes 8, 11, 16, 28 and 32
     * have labels; anything else yields "".
     */
    public String getSerDetails(int exNum, String detailsS){
        String initialS="";
        // An empty detail returns "" without parsing. A non-numeric one makes parseInt throw a
        // NumberFormatException.
        if(!detailsS.equals("")){
            int detNum=Integer.parseInt(detailsS);
            //--returns raw special education string for different disabilities--
            switch(exNum){
                case 8:
                    if(detNum==1) {initialS=initialS+"PHL,";}
                    if(detNum==2) {initialS=initialS+"FHL,";}
                    if(detNum==3) {initialS=initialS+"UHL,";}
                break;
                case 11:
                    if(detNum==1) {initialS=initialS+"BRS,";}
                    if(detNum==2) {initialS=initialS+"RC,";}
                    if(detNum==3) {initialS=initialS+"MC,";}
                    if(detNum==4) {initialS=initialS+"MR,";}
                    if(detNum==5) {initialS=initialS+"ORAL,";}
                    if(detNum==6) {initialS=initialS+"LC,";}
                    if(detNum==7) {initialS=initialS+"WE,";}
                    break;
                case 16:
                    if(detNum==1) {initialS=initialS+"AUT,";}
                    if(detNum==2) {initialS=initialS+"BLND,";}
                    if(detNum==3) {initialS=initialS+"DEAF,";}
                    if(detNum==4) {initialS=initialS+"EBD,";}
                    if(detNum==5) {initialS=initialS+"MoMD,";}
                    if(detNum==6) {initialS=initialS+"SerMD,";}
                    if(detNum==7) {initialS=initialS+"ProvMD,";}
                    if(detNum==8) {initialS=initialS+"OR-IMP,";}
                    if(detNum==9) {initialS=initialS+"OHI,";}
                    if(detNum==10) {initialS=initialS+"TBI,";}
                   break;
                case 28:
                    if (detNum==1) {initialS=initialS+"A,";}
                    if (detNum==2) {initialS=initialS+"F,";}
                    if (detNum==3) {initialS=initialS+"L,";}
                    if (detNum==4) {initialS=initialS+"V";}
                   break;
                case 32:
                    if(detNum==1) {initialS=initialS+"M,";}
                    if(detNum==2) {initialS=initialS+"T,";}
                    if(detNum==3) {initialS=initialS+"VA,";}
            }
        }
        return initialS;
    }
    /**
     * Returns the input followed by ":" and the label for its two-digit prime number, plus any
     * detail labels in parentheses. Empty input comes back unchanged.
     */
    public String getSerInitials(String exceptsS){
        String exc="";
        String initialS="";
        if(!exceptsS.equals("")){
            int exNum =0;
            try {
                // Both branches parse the first two characters. A single-character code such as
                // "5" therefore keeps exNum 0 and returns "5:".
                if(exceptsS.length() > 2){
                    exNum = Integer.parseInt(exceptsS.substring(0,2));
                }else if(exceptsS.length() > 1) {
                    exNum = Integer.parseInt(exceptsS.substring(0,2));
                }
            }catch(NumberFormatException nfe) {
                // A non-numeric prefix is reported on the console and treated as 0, which gives an
                // empty label.
                System.out.println("Got NumberFormatException for execept: "+exceptsS.substring(0,2));
                exNum = 0;
            }
            String details ="";
            String detInit ="";
            //--if details for disabilities exist process them for initials--
            int index = exceptsS.indexOf("(");
            // A '(' at position 0 is ignored. Otherwise, the text between the '(' and the input's
            // last character is read as the detail list.
            if (index > 0) {
                // For "16(2,4)", index is 2 and details is "2,4". getSerDetails then produces
                // "BLND,EBD,", which becomes "(BLND,EBD)" once the final comma is removed.
                details = exceptsS.substring(index+1, exceptsS.length()-1);
                StringTokenizer str = new StringTokenizer(details,",");
                int len= str.countTokens();
                for(int ii=0; ii < len; ii++){
                    String s = getSerDetails(exNum, makeString(str.nextToken()));
                    detInit = detInit+ s;
                }
                if(detInit.lastIndexOf(",") > 0)
                    detInit = detInit.substring(0,detInit.lastIndexOf(","));
                detInit = "("+detInit+")";
            }
            //--determine integer of special education and use it to get initals (eg. BLND)--
            switch(exNum){
            case 0: initialS="";                 break;
            case 1: initialS=" AUT";             break;
            case 2: initialS=" BLND";            break;
            case 3: initialS=" DEAF";            break;
            case 4: initialS=" DFBL";            break;
            case 5: initialS=" EBD";             break;
            case 7: initialS=" DD";              break;
            case 8:  initialS=" HI";             break;
            case 10: initialS=" INF";            break;
            case 11: initialS=" LD";            break;
            case 12: initialS=" MiMD";          break;
            case 13: initialS=" MoMD";          break;
            case 14: initialS=" SerMD";         break;
            case 15: initialS=" ProvMD";        break;
            case 16: initialS=" Mult-D";        break;
            case 17: initialS=" NonCAT";        break;
            case 18: initialS=" OR-IMP";        break;
            case 19: initialS=" OHI";           break;
            case 20: initialS=" Part-S";        break;
            case 21: initialS=" SvrLANG";       break;
            case 24: initialS=" NO EXC";        break;
            case 25: initialS=" TBI";           break;
            case 27: initialS=" GIFT";          break;
            case 28: initialS=" SI";            break;
            case 32: initialS=" TAL";           break;
            case 99: initialS=" InCOMP";        break;
            default:
            }
            // Numbers without a case, such as 6, fall to default and get no label, so "06" returns
            // "06:".
            exc=exceptsS +":" +initialS + detInit;
        }else
            exc = exceptsS;
        return exc;
    }

/**
 * Runs the caller's eval query for one student and keeps the fields of the first row whose
 * secomprptdisspvdate falls within three years before the as-of date. The result is a
 * twelve-position Vector of strings.
 */
public Vector getEvalHistoryInfo(String sidnoS, String queryS, Date asofdateD, String ASOFDATE, Connection con) {
      Vector evalV = new Vector(1,1);
      boolean outOfRange = true;
      String eval="", e1="", e2="", evalType="", partS="", coorS="", permS="";
      String extR="", extR2="", extR3="", extR4="";
      try {
            // queryS must have exactly one placeholder and return every column read below. first()
            // needs a result set that can reposition.
            PreparedStatement pstmt = dlink.prepareStatement(queryS, false);
            pstmt.setString(1, sidnoS );
            ResultSet tableRS = pstmt.executeQuery();
            if(tableRS.first()){
                do {
                    // Fields are reread from each row until one lands in range. The result comes
                    // from the first in-range row in query order, or from the last row if none is
                    // in range.
                    if(outOfRange){
                        eval = makeString(tableRS.getString("secomprptdisspvdate"));
                        e1 = makeString(tableRS.getString("seextendedprimeexcept"));
                        e2 = makeString(tableRS.getString("seextendedsecexcept"));
                        evalType = makeString(tableRS.getString("seevaltypecode"));
                        coorS = makeString(tableRS.getString("seevalcoornum"));
                        permS = makeString(tableRS.getString("sereqpermiedate"));
                        extR = makeString(tableRS.getString("seextenreasoncode1"));
                        extR2 = makeString(tableRS.getString("seextenreasoncode2"));
                        extR3 = makeString(tableRS.getString("seextenreasoncode3"));
                        extR4 = makeString(tableRS.getString("seextenreasoncode4"));


                        // Joins the non-empty, non-"0" codes from seindevalpartcode1 through
                        // seindevalpartcode9 with ", ".
                        for (int i = 0; i < 9; i++){
                            int varCount = i + 1;
                            String temp = makeString(tableRS.getString("seindevalpartcode"+varCount));
                            if (!(temp.equals("") || temp.equals("0"))) {
                                if (i > 0)
                                    partS = partS + ", " + temp;
                                else
                                    partS = temp;
                            }
                        }
                    }
                    //--determine if out of range----
                    SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
                    Date evalDate = tableRS.getDate("secomprptdisspvdate");
                    if(evalDate != null){
                        // ASOFDATE must be in yyyy-MM-dd form. Its year minus 3, with the same
                        // month and day, starts the window, so year N becomes N-3.
                        String tempY = ASOFDATE.substring(0, 4);
                        int y3 = Integer.parseInt(tempY) - 3;
                        String asof3 = y3 + "-" + ASOFDATE.substring(5, 10);
                        // pgf is lenient, so an as-of day of 02-29 rolls forward to 03-01 when
                        // year N-3 is not a leap year.
                        Date asof3AgoD = pgf.parse(asof3);
                        // Both ends are inclusive: a date equal to asofdateD, or to the day three
                        // years earlier, counts as in range.
                        if ((evalDate.before(asofdateD) || evalDate.compareTo(asofdateD) == 0)
                                && (evalDate.after(asof3AgoD) || evalDate.compareTo(asof3AgoD) == 0))
                            outOfRange = false;
                    }
                 } while (tableRS.next());
            }

    } catch(SQLException sqe){
        System.out.println("SQL Exception - PCLseMisc.getEvalHistory-"+sqe);
        sqe.printStackTrace();
    } catch (Exception e){
        e.printStackTrace();
        System.out.println("Exception in getEvalHistoryInfo: "+e);
    }
    // Positions are fixed: 0 eval date, 1 and 2 the two exception codes, 3 "true" or "false", 4
    // eval type, 5 participants, 6 coordinator, 7 permission date, 8–11 extension reasons.
    // outOfRangeVectors reads position 4. After an exception the Vector is still filled from
    // whatever was collected.
    evalV.add(eval);
    evalV.add(e1);
    evalV.add(e2);
    evalV.add(String.valueOf(outOfRange));
    evalV.add(evalType);
    evalV.add(partS);
    evalV.add(coorS);
    evalV.add(permS);
    evalV.add(extR);
    evalV.add(extR2);
    evalV.add(extR3);
    evalV.add(extR4);

    return evalV;
}

/**
 * Reads only the first row of the caller's statement, for all fields and for the range test. When
 * that row has neither exception code, both codes are taken from the second row.
 */
public Vector getEvalHistoryInfo(String sidnoS, Date asofdateD, String ASOFDATE, PreparedStatement pstmt) {
      Vector evalV = new Vector(1,1);
      boolean outOfRange = true;
      String eval="", e1="", e2="", evalType="", partS="", coorS="", permS="";
      String extR="", extR2="", extR3="", extR4="";
      try {
            pstmt.setString(1, sidnoS );
            ResultSet tableRS = pstmt.executeQuery();
            // With no rows, every field stays "" and outOfRange stays "true".
            if(tableRS.first()){
                if(outOfRange){
                    eval = makeString(tableRS.getString("secomprptdisspvdate"));
                    e1 = makeString(tableRS.getString("seextendedprimeexcept"));
                    e2 = makeString(tableRS.getString("seextendedsecexcept"));
                    evalType = makeString(tableRS.getString("seevaltypecode"));
                    coorS = makeString(tableRS.getString("seevalcoornum"));
                    permS = makeString(tableRS.getString("sereqpermiedate"));
                    extR = makeString(tableRS.getString("seextenreasoncode1"));
                    extR2 = makeString(tableRS.getString("seextenreasoncode2"));
                    extR3 = makeString(tableRS.getString("seextenreasoncode3"));
                    extR4 = makeString(tableRS.getString("seextenreasoncode4"));


                    for (int i = 0; i < 9; i++){
                        int varCount = i + 1;
                        String temp = makeString(tableRS.getString("seindevalpartcode"+varCount));
                        if (!(temp.equals("") || temp.equals("0"))) {
                            if (i > 0)
                                partS = partS + ", " + temp;
                            else
                                partS = temp;
                        }
                    }
                }
                //--determine if out of range----
                SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
                Date evalDate = tableRS.getDate("secomprptdisspvdate");
                if(evalDate != null){
                    String tempY = ASOFDATE.substring(0, 4);
                    int y3 = Integer.parseInt(tempY) - 3;
                    String asof3 = y3 + "-" + ASOFDATE.substring(5, 10);
                    Date asof3AgoD = pgf.parse(asof3);
                    if ((evalDate.before(asofdateD) || evalDate.compareTo(asofdateD) == 0)
                            && (evalDate.after(asof3AgoD) || evalDate.compareTo(asof3AgoD) == 0))
                        outOfRange = false;
                }
            }
            // next() here advances from the first row to the second. The fallback fires only when
            // both codes on the first row are empty.
            if (e1.equals("") && e2.equals("") && tableRS.next()) {
                e1 = makeString(tableRS.getString("seextendedprimeexcept"));
                e2 = makeString(tableRS.getString("seextendedsecexcept"));
            }

    } catch(SQLException sqe){
        System.out.println("SQL Exception - PCLseMisc.getEvalHistory-"+sqe);
        sqe.printStackTrace();
    } catch (Exception e){
        System.out.println("Exception in getEvalHistoryInfo: "+e);
    }
    evalV.add(eval);
    evalV.add(e1);
    evalV.add(e2);
    evalV.add(String.valueOf(outOfRange));
    evalV.add(evalType);
    evalV.add(partS);
    evalV.add(coorS);
    evalV.add(permS);
    evalV.add(extR);
    evalV.add(extR2);
    evalV.add(extR3);
    evalV.add(extR4);

    return evalV;
}
 /**
  * Repacks a flat, already-fetched eval row into the same twelve-position layout as the query
  * overloads. Empty input returns an empty Vector, so callers must check its size before indexing.
  */
 public Vector getEvalHistoryInfo(String sidnoS, Date asofdateD, String ASOFDATE, Vector allEvalV) {
      Vector evalV = new Vector(1,1);
      if(allEvalV.size()==0)return evalV;
      // No date test happens here, so position 3 is always "false".
      boolean outOfRange = false;
      String partS = "";
      //--build particpation string --
      String temp;
      for (int i = 0; i < 9; i++){
            int varCount = i + 1;
            // Participant codes sit at input positions 10 through 18. Positions 0–9 hold the eval
            // date, two exceptions, type, coordinator, permission date and four extension reasons.
            temp = makeString(allEvalV.get(9+varCount).toString());
            if (!(temp.equals("") || temp.equals("0"))) {
                if (i > 0)
                    partS = partS + ", " + temp;
                else
                    partS = temp;
            }
       }
    // Input 3 (type) moves to output 4, and inputs 4–9 move to outputs 6–11. The flag and the
    // participant list are inserted at 3 and 5.
    evalV.add(allEvalV.get(0).toString());
    evalV.add(allEvalV.get(1).toString());
    evalV.add(allEvalV.get(2).toString());
    evalV.add(String.valueOf(outOfRange));
    evalV.add(allEvalV.get(3).toString());
    evalV.add(partS);
    evalV.add(allEvalV.get(4).toString());
    evalV.add(allEvalV.get(5).toString());
    evalV.add(allEvalV.get(6).toString());
    evalV.add(allEvalV.get(7).toString());
    evalV.add(allEvalV.get(8).toString());
    evalV.add(allEvalV.get(9).toString());

    return evalV;
}
 /**
  * Removes a three-character district prefix: "123045" with district "123" gives "045". Sites of
  * three characters or fewer, or with a different prefix, are returned unchanged.
  */
 public String removedistrict(String siteS, String districtS){
     String schoolS = siteS;
     String check = "";
     if (siteS.length()>3){
         check = schoolS.substring(0,3);
         if(check.equals(districtS)){
             schoolS = siteS.substring(3);
         }
     }
     return schoolS;
    }


    /**
     * Scans the caller's service rows for one student, tracking provider, minutes and days for
     * code 21 and code 1 rows and listing the other current service codes. It returns six
     * positions: outOfRange, provider, minutes, days, code list, and a flag that is "true" when
     * the code 1 provider was substituted.
     */
    public Vector getServiceHistoryInfo(String sidnoS, Date asofdateD, PreparedStatement pstmt) {


    Vector servV = new Vector(1,1);
    boolean outOfRange = true;
    String iepTeacher="", min="", day="", servS="";
    String iepTeacherSpch="", minSpch="", daySpch="";

    try {
            // The statement needs one placeholder for the student id. It must return
            // seservicecode, seservprovnum, seservfreqm, seservfreqd, seservstartdate and
            // seservterminationdate.
            pstmt.setString(1, sidnoS );
            ResultSet asofRs = pstmt.executeQuery();
            if(asofRs.first()){
                do {
                    // Until a current row is found, every code 21 or code 1 row overwrites its set
                    // of values. The last such row in query order therefore serves as the
                    // fallback.
                    if(outOfRange && makeString(asofRs.getString("seservicecode")).equals("21")){
                        iepTeacher = makeString(asofRs.getString("seservprovnum"));
                        min = makeString(asofRs.getString("seservfreqm"));
                        day = makeString(asofRs.getString("seservfreqd"));
                    }
                    else if(outOfRange && makeString(asofRs.getString("seservicecode")).equals("1")){
                        iepTeacherSpch = makeString(asofRs.getString("seservprovnum"));
                        minSpch = makeString(asofRs.getString("seservfreqm"));
                        daySpch = makeString(asofRs.getString("seservfreqd"));
                    }
                    // Once a row passes isCurrentSped, outOfRange stays false, and only later
                    // current rows can change the values.
                    if(isCurrentSped(asofRs.getDate("seservstartdate"), asofRs.getDate("seservterminationdate"),asofdateD)){
                        outOfRange = false;
                        if (makeString(asofRs.getString("seservicecode")).equals("21")) {
                            iepTeacher = makeString(asofRs.getString("seservprovnum"));
                            min = makeString(asofRs.getString("seservfreqm"));
                            day = makeString(asofRs.getString("seservfreqd"));
                        }
                        else if (makeString(asofRs.getString("seservicecode")).equals("1")) {
                            iepTeacherSpch = makeString(asofRs.getString("seservprovnum"));
                            minSpch = makeString(asofRs.getString("seservfreqm"));
                            daySpch = makeString(asofRs.getString("seservfreqd"));
                        }

                        // Code 21 is kept out of the list, so current codes "21", "1" and "5" give
                        // "1, 5".
                        if (!makeString(asofRs.getString("seservicecode")).equals("21")) {
                            if(servS.equals(""))
                                servS=makeString(asofRs.getString("seservicecode"));
                            else
                                servS=servS+", "+makeString(asofRs.getString("seservicecode"));
                        }
                    }
                } while (asofRs.next());
        }
        } catch(SQLException sqe){
            System.out.println("SQL Exception in getServiceHistoryInfo: "+sqe);
        } catch(Exception e){
            System.out.println("Exception in getServiceHistoryInfo: "+e);
        }
        // When no code 21 provider was found but a code 1 provider was, positions 1–3 come from
        // the code 1 row and position 5 is "true".
        if(iepTeacher.equals("") && !iepTeacherSpch.equals("")){
                servV.add(String.valueOf(outOfRange));
                servV.add(String.valueOf(iepTeacherSpch));
                servV.add(String.valueOf(minSpch));
                servV.add(String.valueOf(daySpch));
                servV.add(String.valueOf(servS));
                servV.add(String.valueOf(true));
        } else {
            servV.add(String.valueOf(outOfRange));
            servV.add(String.valueOf(iepTeacher));
            servV.add(String.valueOf(min));
            servV.add(String.valueOf(day));
            servV.add(String.valueOf(servS));
            servV.add(String.valueOf(false));
        }

        return servV;
    }

    /**
     * Same scan as the PreparedStatement overload, but with a query built here. It adds a seventh
     * position, "T" or "F", which is "T" when a current code 21 row has seiepprovider set or when
     * the code 1 substitution was used.
     */
    public Vector getServiceHistoryInfo(String sidnoS, Date asofdateD, Connection con) {

    Vector servV = new Vector(1,1);
    boolean outOfRange = true;
    String iepTeacher="", min="", day="", servS="";
    String iepTeacherSpch="", minSpch="", daySpch="";

    //--seiepprovider marks the IEP provider
    String IEPTeacherFlag = "F";
    // Rows are ordered by start date, then code, then seiepprovider, so the last current code 21
    // row in that order supplies the reported provider.
    String queryS="SELECT recnum, selname, sefname, semidname, sesuffix, sessn, sesidno, sedateofentry, sedatelastmodified, seuserlogin," +
            "seservplcmntdtrmcode, seservprovcatcode, seservcatcode, seservfreqd, seservfreqm, seservicecode, seservstartdate, " +
            "seservterminationcode, seservterminationdate, seservprovnum,seservdetailcode, seservloccode, sestateidnum, seservdelvopt," +
            "seservagency, idnum, case when seiepprovider is null then false else seiepprovider end as seiepprovider " +
            "FROM specialedservices WHERE sesidno = ? AND (seservterminationdate is null OR seservterminationdate >='"+asofdateD+"') " +
            "AND seservstartdate <= '"+asofdateD+"' ORDER BY seservstartdate ,seservicecode, seiepprovider";

    try {

            PreparedStatement pstmt = dlink.prepareStatement(queryS, false);
            pstmt.setString(1, sidnoS );
            ResultSet asofRs = pstmt.executeQuery();
            if (asofRs.first()) {
                do {
                    if (outOfRange && makeString(asofRs.getString("seservicecode")).equals("21")) {
                        iepTeacher = makeString(asofRs.getString("seservprovnum"));
                        min = makeString(asofRs.getString("seservfreqm"));
                        day = makeString(asofRs.getString("seservfreqd"));
                    } else if(outOfRange && makeString(asofRs.getString("seservicecode")).equals("1")){
                        iepTeacherSpch = makeString(asofRs.getString("seservprovnum"));
                        minSpch = makeString(asofRs.getString("seservfreqm"));
                        daySpch = makeString(asofRs.getString("seservfreqd"));
                    }
                    if(isCurrentSped(asofRs.getDate("seservstartdate"), asofRs.getDate("seservterminationdate"),asofdateD)){
                        outOfRange = false;
                        if (!makeString(asofRs.getString("seservicecode")).equals("21")) {
                            if (servS.equals(""))
                                servS = makeString(asofRs.getString("seservicecode"));
                            else
                                servS = servS + ", " + makeString(asofRs.getString("seservicecode"));
                        }
                        if (makeString(asofRs.getString("seservicecode")).equals("21")) {
                            iepTeacher = makeString(asofRs.getString("seservprovnum"));

                            min = makeString(asofRs.getString("seservfreqm"));
                            day = makeString(asofRs.getString("seservfreqd"));

                            // The CASE in the query turns a null seiepprovider into false. The
                            // value is compared with "t" after trimming, and one match sets the
                            // flag to "T" for the rest of the scan.
                            String IsIEPteacher = asofRs.getString("seiepprovider");
                            if (IsIEPteacher == null)
                                IsIEPteacher = "";
                            if (IsIEPteacher.trim().equals("t"))
                                IEPTeacherFlag = "T";

                        } else if (makeString(asofRs.getString("seservicecode")).equals("1")) {
                            iepTeacherSpch = makeString(asofRs.getString("seservprovnum"));
                            
                            minSpch = makeString(asofRs.getString("seservfreqm"));
                            daySpch = makeString(asofRs.getString("seservfreqd"));
                        }
                    }
                } while (asofRs.next());
        }
        } catch(SQLException sqe){
            System.out.println("SQL Exception in getServiceHistoryInfo: "+sqe);
        } catch(Exception e){
            System.out.println("Exception in getServiceHistoryInfo: "+e);
        }

        // A code 1 substitution also forces the flag to "T".
        if (iepTeacher.equals("") && !iepTeacherSpch.equals("")) {
            IEPTeacherFlag = "T";
        }
        if (iepTeacher.equals("") && !iepTeacherSpch.equals("")) {
                servV.add(String.valueOf(outOfRange));
                servV.add(String.valueOf(iepTeacherSpch));
                servV.add(String.valueOf(minSpch));
                servV.add(String.valueOf(daySpch));
                servV.add(String.valueOf(servS));
                servV.add(String.valueOf(true));
                servV.add(String.valueOf(IEPTeacherFlag));

        } else {
            servV.add(String.valueOf(outOfRange));
            servV.add(String.valueOf(iepTeacher));
            servV.add(String.valueOf(min));
            servV.add(String.valueOf(day));
            servV.add(String.valueOf(servS));
            servV.add(String.valueOf(false));
            servV.add(String.valueOf(IEPTeacherFlag));

        }

        return servV;
    }

    /**
     * Works from pre-fetched rows instead of a query. Each row Vector holds code, provider,
     * minutes, days, start and termination at positions 0–5, with both dates as yyyy-MM-dd
     * strings.
     */
    public Vector getServiceHistoryInfo(String sidnoS, Date asofdateD, Vector allServV) {

// This local yyyy-MM-dd format shadows the MM/dd/yy field.
SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    Vector servV = new Vector(1,1);
    // Empty input returns an empty Vector rather than the six positions.
    if(allServV.size() == 0) return servV;
    Vector rowV = new Vector(1,1);
    boolean outOfRange = true;
    String iepTeacher="", min="", day="", servS="";
    String iepTeacherSpch="", minSpch="", daySpch="";
    try {
                for (int rowI=0; rowI<allServV.size(); rowI++) {
                    rowV = (Vector) allServV.get(rowI);
                    if(outOfRange && rowV.get(0).toString().equals("21")){
                        iepTeacher = rowV.get(1).toString();
                        min = rowV.get(2).toString();
                        day = rowV.get(3).toString();
                    }
                    else if(outOfRange && rowV.get(0).toString().equals("1")){
                        iepTeacherSpch = rowV.get(1).toString();
                        minSpch = rowV.get(2).toString();
                        daySpch = rowV.get(3).toString();
                    }
                    // Rows with an empty start or termination string skip the date test and can
                    // only supply fallback values.
                    if (!rowV.get(4).toString().equals("") && !rowV.get(5).toString().equals("")) {
                      // Passes isSped true, so the four-argument isCurrentSped returns the
                      // negation of the three-argument test. An unparsable date throws and ends
                      // the whole loop through the catch, keeping what was gathered so far.
                      if(isCurrentSped(sdf.parse(rowV.get(4).toString()), sdf.parse(rowV.get(5).toString()), asofdateD, true)){
                        outOfRange = false;
                        if (rowV.get(0).toString().equals("21")) {
                            iepTeacher = rowV.get(1).toString();
                            min = rowV.get(2).toString();
                            day = rowV.get(3).toString();
                        }
                        else if (rowV.get(0).toString().equals("1")) {
                            iepTeacherSpch = rowV.get(1).toString();
                            minSpch = rowV.get(2).toString();
                            daySpch = rowV.get(3).toString();
                        }

                        if (!rowV.get(0).toString().equals("21")) {
                            if(servS.equals(""))
                                servS=rowV.get(0).toString();
                            else
                                servS=servS+", "+rowV.get(0).toString();
                        }
                      }
                    }
                } // for loop

        } catch(Exception e){
            System.out.println("Exception in getServiceHistoryInfo: "+e);
        }
        if(iepTeacher.equals("") && !iepTeacherSpch.equals("")){
                servV.add(String.valueOf(outOfRange));
                servV.add(String.valueOf(iepTeacherSpch));
                servV.add(String.valueOf(minSpch));
                servV.add(String.valueOf(daySpch));
                servV.add(String.valueOf(servS));
                servV.add(String.valueOf(true));
        } else {
            servV.add(String.valueOf(outOfRange));
            servV.add(String.valueOf(iepTeacher));
            servV.add(String.valueOf(min));
            servV.add(String.valueOf(day));
            servV.add(String.valueOf(servS));
            servV.add(String.valueOf(false));
        }
        return servV;
    }

    /**
     * Lists every current service other than code 21 as a two-element Vector [provider, code],
     * newest start date first. No matching rows, or an error, gives an empty Vector.
     */
    public Vector getServiceHistoryInfoAllActiveServices(String sidnoS, Date asofdateD, Connection con) {

    Vector servV = new Vector(1,1);
    String teacher="", service="";

    // The as-of date enters the SQL text through its toString form, while the student id is bound
    // as a parameter.
    String queryS="SELECT * FROM specialedservices WHERE sesidno = ? AND (seservterminationdate is null OR seservterminationdate >='"+asofdateD+"') AND seservstartdate <= '"+asofdateD+"' ORDER BY seservstartdate DESC";

    try {

            PreparedStatement pstmt = dlink.prepareStatement(queryS, false);
            pstmt.setString(1, sidnoS );
            ResultSet asofRs = pstmt.executeQuery();
            if(asofRs.first()){
                do {
                    if (isCurrentSped(asofRs.getDate("seservstartdate"), asofRs.getDate("seservterminationdate"), asofdateD)) {
                        if (!makeString(asofRs.getString("seservicecode")).equals("21")) {
                            teacher = makeString(asofRs.getString("seservprovnum"));
                            service = makeString(asofRs.getString("seservicecode"));
                            Vector rowV = new Vector(1,1);
                            rowV.addElement(teacher);
                            rowV.addElement(service);
                            servV.add(rowV);
                        }
                    }
                } while (asofRs.next());
        }
        } catch(SQLException sqe){
            System.out.println("SQL Exception in getServiceHistoryInfoAllActiveServices: "+sqe);
        } catch(Exception e){
            System.out.println("Exception in getServiceHistoryInfoAllActiveServices: "+e);
        }
        return servV;
    }

   
    /**
     * Restricts the scan to one provider. It returns five positions: outOfRange, provider,
     * minutes, days and the list of current codes, which here includes code 21.
     */
    public Vector getServiceHistoryInfo2(String sidnoS, Date asofdateD, Connection con,
            String provFrom) {
    Vector servV = new Vector(1,1);
    boolean outOfRange = true;
    String teacher="", min="", day="", servS="";
    // Rows come newest start first. Until a current row appears, the fields follow each row in
    // turn. After that, the last current row in this order, the one that started earliest,
    // supplies them.
    String queryS="SELECT * FROM specialedservices WHERE sesidno = ? "
            + " AND seservprovnum = ? "
            + " AND (seservterminationdate is null OR seservterminationdate >='"+asofdateD+"') "
            + "AND seservstartdate <= '"+asofdateD+"' ORDER BY seservstartdate DESC";
    try {
            PreparedStatement pstmt = dlink.prepareStatement(queryS, false);
            pstmt.setString(1, sidnoS );
            pstmt.setString(2, provFrom);
            ResultSet asofRs = pstmt.executeQuery();
            if(asofRs.first()){
                do {
                    if (outOfRange){
                        teacher = makeString(asofRs.getString("seservprovnum"));
                        min = makeString(asofRs.getString("seservfreqm"));
                        day = makeString(asofRs.getString("seservfreqd"));
                    }
                    if(isCurrentSped(asofRs.getDate("seservstartdate"), asofRs.getDate("seservterminationdate"),asofdateD)){
                        outOfRange = false;
                        teacher = makeString(asofRs.getString("seservprovnum"));
                        min = makeString(asofRs.getString("seservfreqm"));
                        day = makeString(asofRs.getString("seservfreqd"));
                        if(servS.equals(""))
                            servS=makeString(asofRs.getString("seservicecode"));
                        else
                            servS=servS+", "+makeString(asofRs.getString("seservicecode"));
                    }
                } while (asofRs.next());
        }
        } catch(SQLException sqe){
            System.out.println("SQL Exception in getServiceHistoryInfo2: "+sqe);
        } catch(Exception e){
            System.out.println("Exception in getServiceHistoryInfo2: "+e);
        }
        
        servV.add(String.valueOf(outOfRange));
        servV.add(String.valueOf(teacher));
        servV.add(String.valueOf(min));
        servV.add(String.valueOf(day));
        servV.add(String.valueOf(servS));
        return servV;
    }

/**
 * Builds a three-part UNION over specialediep for one student and reads only the newest row. It
 * returns 17 positions: placement date, type code, two placement codes, outOfRange, assess code,
 * meeting date, teacher, grade, two assessment grades and six participant codes.
 */
public Vector getIepHistoryInfo(String sidnoS, Date asofdateD, String ASOFDATE, Connection con) {
    Vector iepV = new Vector(1,1);
    boolean outOfRange = true;
    String s1="", s2="", s3="", s4="", s5="", s6="", s7="", s8="", s9="", s10="",s11="", s12="", s13="", s14="", s15="", s16="";
    String q1 = "", q2 = "", q3 = "";
    // The date filters are added only when asofdateD is non-null, and they use the ASOFDATE string
    // as a literal in the SQL.
    if (asofdateD != null) {
        q1 = "AND (separsignplcdate <= '" + ASOFDATE + "' or seiepplccommeetdate <= '" + ASOFDATE + "') ";
        q2 = "AND (seservplandate <= '" + ASOFDATE + "' or seiepplccommeetdate <= '" + ASOFDATE + "') ";
        q3 = "AND (separsignplcdate <= '" + ASOFDATE + "' or seiepplccommeetdate <= '" + ASOFDATE + "' " +
                "or seservplandate <= '" + ASOFDATE + "') ";

    }

    // Each branch yields the same 16 columns. The first covers rows without seservplandate, using
    // separsignplcdate or else seiepplccommeetdate as the date. The second covers rows with only
    // seservplandate, using the plan date, type and place. The third covers rows with both. UNION
    // drops duplicate rows, and the descending sort puts the latest date first.
    String queryS = "SELECT case when separsignplcdate is not null then separsignplcdate else seiepplccommeetdate end as separsignplcdate, cast(seieptypecode as text),  cast(seplacesrvdetermcode as text), separdeciepplccode, seassesscode, seiepplccommeetdate, seiepteacher, securgrade, seassessgradem, seassessgrader, seiepplccompartcode1, seiepplccompartcode2, seiepplccompartcode3, seiepplccompartcode4, seiepplccompartcode5, seiepplccompartcode6 FROM specialediep WHERE sesidno = ? AND (separsignplcdate is not null or seiepplccommeetdate is not null) and seservplandate is null " + q1
            + "UNION "
            + "SELECT seservplandate, cast(seservplantype as text), cast(seservplanplace as text), "
            + "separdeciepplccode, seassesscode, seiepplccommeetdate, seiepteacher, "
            + "securgrade, seassessgradem, seassessgrader, seiepplccompartcode1, "
            + "seiepplccompartcode2, seiepplccompartcode3, seiepplccompartcode4, "
            + "seiepplccompartcode5, seiepplccompartcode6 FROM specialediep WHERE sesidno = ? "
            + "AND seservplandate is not null and separsignplcdate is null " + q2
            + "UNION "
            + "SELECT case when separsignplcdate is not null then separsignplcdate else seiepplccommeetdate end as separsignplcdate, "
            + "cast(seieptypecode as text),  cast(seplacesrvdetermcode as text), "
            + "separdeciepplccode, seassesscode, seiepplccommeetdate, seiepteacher, "
            + "securgrade, seassessgradem, seassessgrader, seiepplccompartcode1, "
            + "seiepplccompartcode2, seiepplccompartcode3, seiepplccompartcode4, "
            + "seiepplccompartcode5, seiepplccompartcode6 FROM specialediep WHERE sesidno = ? "
            + "AND (separsignplcdate is not null or separsignplcdate is not null) and seservplandate is not null " + q3
            + "ORDER BY separsignplcdate DESC";
    
    try {
            // All three branches take the student id, bound as parameters 1–3 in branch order.
            PreparedStatement pstmt = dlink.prepareStatement(queryS, false);
            pstmt.setString(1, sidnoS);
            pstmt.setString(2, sidnoS);
            pstmt.setString(3, sidnoS);
            ResultSet asofRs = pstmt.executeQuery();
            if(asofRs.first()){
                if (outOfRange) {
                    s1 = makeString(asofRs.getString(1));//plcmntdate
                    s2 = makeString(asofRs.getString(2));//so type code
                    // Columns 3 and 4 are stored crosswise into s4 and s3. Output position 2
                    // therefore holds separdeciepplccode and position 3 holds
                    // seplacesrvdetermcode.
                    s4 = makeString(asofRs.getString(3));//seplacesrvdetermcode
                    s3 = makeString(asofRs.getString(4));//separdeciepplccode
                    s5 = makeString(asofRs.getString(5)); //assesscode
                    s6 = makeString(asofRs.getString(6));//commdate
                    s7 = makeString(asofRs.getString(7)); //sup service delivery teacher
                    s8 = makeString(asofRs.getString(8)); //securgrade
                    s9 = makeString(asofRs.getString(9));//assessgradem
                    s10 = makeString(asofRs.getString(10));//asessgradr
                    s11 = makeString(asofRs.getString(11));//partcode 1
                    s12 = makeString(asofRs.getString(12));//partcode 2
                    s13 = makeString(asofRs.getString(13));//partcode 3
                    s14 = makeString(asofRs.getString(14));//partcode 4
                    s15 = makeString(asofRs.getString(15));//partcode 5
                    s16 = makeString(asofRs.getString(16));//partcode 6
               }
                //--determine if out of range----
               
                SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
                // The date column is read by the alias from the first SELECT, which names that
                // column for the whole UNION.
                Date iepDate = asofRs.getDate("separsignplcdate");
                // The window is one year, inclusive at both ends: from the as-of year minus 1 with
                // the same month and day, through asofdateD. Without an as-of date, outOfRange
                // stays "true".
                if (iepDate != null && !ASOFDATE.equals("") && asofdateD != null) {
                    String tempY = ASOFDATE.substring(0, 4);
                    int y = Integer.parseInt(tempY) - 1;
                    String asof = y + "-" + ASOFDATE.substring(5, 10);
                    Date asofYearAgoD = pgf.parse(asof);
                    if ((iepDate.before(asofdateD) || iepDate.compareTo(asofdateD) == 0) && 
                            (iepDate.after(asofYearAgoD) || iepDate.compareTo(asofYearAgoD) == 0))
                        outOfRange = false;
                }
               
              
            }
    } catch(SQLException sqe){
        System.out.println("SQL Exception in getIepHistoryInfo: "+sqe);
        sqe.printStackTrace();
    } catch(Exception e){
        System.out.println("Exception in getIepHistoryInfo: "+e);
        e.printStackTrace();
    }
    // Positions: 0 date, 1 type code, 2 and 3 the crosswise codes, 4 outOfRange, 5 assess code, 6
    // meeting date, 7 teacher, 8 grade, 9 and 10 assessment grades, 11–16 participant codes.
    // outOfRangeVectors reads position 1.
    iepV.add(s1);
    iepV.add(s2);
    iepV.add(s3);
    iepV.add(s4);
    iepV.add(String.valueOf(outOfRange));
    iepV.add(s5);
    iepV.add(s6);
    iepV.add(s7);
    iepV.add(s8);
    iepV.add(s9);
    iepV.add(s10);
    iepV.add(s11);
    iepV.add(s12);
    iepV.add(s13);
    iepV.add(s14);
    iepV.add(s15);
    iepV.add(s16);
 

    return iepV;
}    

/**
 * Runs a caller-prepared IEP query that has two student-id placeholders, or three when thirdquery
 * is true. It returns the first eleven positions of the Connection overload's layout, without
 * participant codes.
 */
public Vector getIepHistoryInfo(String sidnoS, Date asofdateD, String ASOFDATE, PreparedStatement pstmt, boolean thirdquery) {
    Vector iepV = new Vector(1,1);
    boolean outOfRange = true;
    String s1="", s2="", s3="", s4="", s5="", s6="", s7="", s8="", s9="", s10="";
    try{
        pstmt.setString(1, sidnoS);
        pstmt.setString(2, sidnoS);
        if(thirdquery)
            pstmt.setString(3, sidnoS);

        ResultSet asofRs = pstmt.executeQuery();
            if(asofRs.first()){
                if(outOfRange){
                    s1 = makeString(asofRs.getString(1));//plcmntdate
                    s2 = makeString(asofRs.getString(2));//so type code
                    s4 = makeString(asofRs.getString(3));//separplcmntcode
                    s3 = makeString(asofRs.getString(4));//sepdetrmiepcode
                    s5 = makeString(asofRs.getString(5)); //assesscode
                    s6 = makeString(asofRs.getString(6));//commdate
                    s7 = makeString(asofRs.getString(7)); //sup service delivery teacher
                    s8 = makeString(asofRs.getString(8)); //urgency indicator
                    s9 = makeString(asofRs.getString(9));//assessgradem
                    s10 = makeString(asofRs.getString(10));//asessgradr
                }
                //--determine if out of range----
                SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
                Date iepDate = asofRs.getDate("separsignplcdate");
                // Unlike the Connection overload, ASOFDATE is not checked for emptiness here. It
                // must be at least ten characters whenever a date is present; otherwise the
                // exception is printed and the defaults are returned.
                if (iepDate != null) {
                    String tempY = ASOFDATE.substring(0, 4);
                    int y = Integer.parseInt(tempY) - 1;
                    String asof = y + "-" + ASOFDATE.substring(5, 10);
                    Date asofYearAgoD = pgf.parse(asof);
                    if ((iepDate.before(asofdateD) || iepDate.compareTo(asofdateD) == 0) && 
                            (iepDate.after(asofYearAgoD) || iepDate.compareTo(asofYearAgoD) == 0))
                        outOfRange = false;
                }
            }
    } catch(SQLException sqe){
        System.out.println("SQL Exception in getIepHistoryInfo: "+sqe);
        sqe.printStackTrace();
    } catch(Exception e){
        System.out.println("Exception in getIepHistoryInfo: "+e);
        e.printStackTrace();
    }
    iepV.add(s1);
    iepV.add(s2);
    iepV.add(s3);
    iepV.add(s4);
    iepV.add(String.valueOf(outOfRange));
    iepV.add(s5);
    iepV.add(s6);
    iepV.add(s7);
    iepV.add(s8);
    iepV.add(s9);
    iepV.add(s10);
    return iepV;
}
    
    /**
     * Behaves like the thirdquery overload with thirdquery false, so the statement must have
     * exactly two student-id placeholders.
     */
    public Vector getIepHistoryInfo(String sidnoS, Date asofdateD, String ASOFDATE,
            PreparedStatement pstmt) {
        Vector iepV = new Vector(1, 1);
        boolean outOfRange = true;
        String s1 = "", s2 = "", s3 = "", s4 = "", s5 = "", s6 = "", s7 = "", s8 = "", s9 = "", s10 = "";
       
        try {
            pstmt.setString(1, sidnoS);
            pstmt.setString(2, sidnoS);

            ResultSet asofRs = pstmt.executeQuery();
            if (asofRs.first()) {
                if (outOfRange) {
                    s1 = makeString(asofRs.getString(1));//plcmntdate
                    s2 = makeString(asofRs.getString(2));//so type code
                    s4 = makeString(asofRs.getString(3));//separplcmntcode
                    s3 = makeString(asofRs.getString(4));//sepdetrmiepcode
                    s5 = makeString(asofRs.getString(5)); //assesscode
                    s6 = makeString(asofRs.getString(6));//commdate
                    s7 = makeString(asofRs.getString(7)); //sup service delivery teacher
                    s8 = makeString(asofRs.getString(8)); //urgency indicator
                    s9 = makeString(asofRs.getString(9));//assessgradem
                    s10 = makeString(asofRs.getString(10));//asessgradr
                }
                //--determine if out of range----
                SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
                Date iepDate = asofRs.getDate("separsignplcdate");
                if (iepDate != null) {
                    String tempY = ASOFDATE.substring(0, 4);
                    int y = Integer.parseInt(tempY) - 1;
                    String asof = y + "-" + ASOFDATE.substring(5, 10);
                    Date asofYearAgoD = pgf.parse(asof);
                    if ((iepDate.before(asofdateD) || iepDate.compareTo(asofdateD) == 0)
                            && (iepDate.after(asofYearAgoD) || iepDate.compareTo(asofYearAgoD) == 0)) {
                        outOfRange = false;
                    }
                }
            }
        } catch (SQLException sqe) {
            System.out.println("SQL Exception in getIepHistoryInfo: " + sqe);
            sqe.printStackTrace();
        } catch (Exception e) {
            System.out.println("Exception in getIepHistoryInfo: " + e);
            e.printStackTrace();
        }
        iepV.add(s1);
        iepV.add(s2);
        iepV.add(s3);
        iepV.add(s4);
        iepV.add(String.valueOf(outOfRange));
        iepV.add(s5);
        iepV.add(s6);
        iepV.add(s7);
        iepV.add(s8);
        iepV.add(s9);
        iepV.add(s10);

        return iepV;
    }

    /**
     * Repacks a flat, pre-fetched IEP row into twelve positions. Inputs 2 and 3 are swapped to
     * match the crosswise layout, and the last position comes from input 10. Empty input gives an
     * empty Vector.
     */
    public Vector getIepHistoryInfo(String sidnoS, Date asofdateD, String ASOFDATE, Vector allIepV) {
        Vector iepV = new Vector(1,1);
        if(allIepV.size()==0)return iepV;
        // No date test is made here, so position 4 is always "false".
        boolean outOfRange = false;
    
      iepV.add(allIepV.get(0).toString());
      iepV.add(allIepV.get(1).toString());
      iepV.add(allIepV.get(3).toString());
      iepV.add(allIepV.get(2).toString());
      iepV.add(String.valueOf(outOfRange));
      iepV.add(allIepV.get(4).toString());
      iepV.add(allIepV.get(5).toString());
      iepV.add(allIepV.get(6).toString());
      iepV.add(allIepV.get(7).toString());
      iepV.add(allIepV.get(8).toString());
      iepV.add(allIepV.get(9).toString());
      iepV.add(allIepV.get(10).toString());

    return iepV;
}

    /**
     * Returns the latest secomprptdisspvdate on or before asofdate for the student, or null when
     * none exists or the query fails. The database casts asofdate to a date.
     */
    public Date getLastEvalDate(String sidno, String asofdate) {
        Date evalDate = null;
        String sql = "select * from specialedeval where sesidno = ? and "
                + "secomprptdisspvdate is not null and secomprptdisspvdate <= cast(? as date) "
                + "order by secomprptdisspvdate DESC";
        // Prints the arguments, the SQL and the outcome to the console on every call.
        System.out.println("getLastEvalDate(" + sidno + "," + asofdate + ")");
        System.out.println("getLastEvalDate sql = " + sql);
        try {
            PreparedStatement pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, sidno);
            pstmt.setString(2, asofdate);
            ResultSet rs = pstmt.executeQuery();
            if (rs.first()) {
                evalDate = rs.getDate("secomprptdisspvdate");
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        if (evalDate != null) {
            System.out.println("getLastEvalDate returning "+ sdf.format(evalDate));
        } else {
            System.out.println("getLastEvalDate returning null");
        }
        return evalDate;
    }

    /**
     * Works like getServiceHistoryInfo2 but for a list of providers. It can also be limited to the
     * district saved by the last schoolInits call.
     */
    public Vector getServiceHistoryInfoWithProviders(String sidnoS, Date asofdateD, Connection con,
            String provList) {
    Vector servV = new Vector(1,1);
    boolean outOfRange = true;
    //added to support multiple providers
    String teacher="", min="", day="", servS="";
    String tempDist = "";
    // The district filter is skipped when districtS is "" or "ALL"; "" is also its value until
    // getSchInits has run on this object.
    if(!districtS.equals("") && !districtS.equalsIgnoreCase("ALL") )
        tempDist = " and ssdistrict = ? ";
    // provList may be quoted or not: "'A1','B2'" and "A1,B2" both give ["A1","B2"]. An empty
    // string yields one empty id, because split returns [""].
    String[] provs = splitIdList(provList);
    String queryS="SELECT * FROM specialedservices WHERE sesidno = ? "
            + " AND seservprovnum in ( " + placeholders(provs.length) + " ) "
            + " AND (seservterminationdate is null OR seservterminationdate >='"+asofdateD+"') "
            + "AND seservstartdate <= '"+asofdateD+"' "
            + tempDist
            + "ORDER BY seservstartdate DESC";
    try {
            PreparedStatement pstmt = dlink.prepareStatement(queryS, false);
            pstmt.setString(1, sidnoS );
            // Binding follows the SQL order: student id at 1, providers at 2 through n+1, district
            // at n+2. With two providers, the district is bound at 4.
            for(int i = 0; i < provs.length; i++)
                pstmt.setString(i + 2, provs[i]);
            if(!tempDist.equals(""))
                pstmt.setString(provs.length + 2, districtS);
            ResultSet asofRs = pstmt.executeQuery();
            if(asofRs.first()){
                do {
                    // Uses the same fallback-then-current logic as getServiceHistoryInfo2, and the
                    // error text printed below carries that method's name.
                    if (outOfRange){
                        teacher = makeString(asofRs.getString("seservprovnum"));
                        min = makeString(asofRs.getString("seservfreqm"));
                        day = makeString(asofRs.getString("seservfreqd"));
                    }
                    if(isCurrentSped(asofRs.getDate("seservstartdate"), asofRs.getDate("seservterminationdate"),asofdateD)){
                        outOfRange = false;
                        teacher = makeString(asofRs.getString("seservprovnum"));
                        min = makeString(asofRs.getString("seservfreqm"));
                        day = makeString(asofRs.getString("seservfreqd"));
                        if(servS.equals(""))
                            servS=makeString(asofRs.getString("seservicecode"));
                        else
                            servS=servS+", "+makeString(asofRs.getString("seservicecode"));
                    }
                } while (asofRs.next());
        }
        } catch(SQLException sqe){
            System.out.println("SQL Exception in getServiceHistoryInfo2: "+sqe);
        } catch(Exception e){
            System.out.println("Exception in getServiceHistoryInfo2: "+e);
        }
        servV.add(String.valueOf(outOfRange));
        servV.add(String.valueOf(teacher));
        servV.add(String.valueOf(min));
        servV.add(String.valueOf(day));
        servV.add(String.valueOf(servS));
        return servV;
    }
    
    /**
     * Same as the PreparedStatement getServiceHistoryInfo, except that the code list also includes
     * code 21.
     */
    public Vector getServiceHistoryInfoWCodes(String sidnoS, Date asofdateD, PreparedStatement pstmt) {
    Vector servV = new Vector(1,1);
    boolean outOfRange = true;
    String iepTeacher="", min="", day="", servS="";
    String iepTeacherSpch="", minSpch="", daySpch="";
    try {
            pstmt.setString(1, sidnoS );
            ResultSet asofRs = pstmt.executeQuery();
            if(asofRs.first()){
                do {
                    if(outOfRange && makeString(asofRs.getString("seservicecode")).equals("21")){
                        iepTeacher = makeString(asofRs.getString("seservprovnum"));
                        min = makeString(asofRs.getString("seservfreqm"));
                        day = makeString(asofRs.getString("seservfreqd"));
                    }
                    else if(outOfRange && makeString(asofRs.getString("seservicecode")).equals("1")){
                        iepTeacherSpch = makeString(asofRs.getString("seservprovnum"));
                        minSpch = makeString(asofRs.getString("seservfreqm"));
                        daySpch = makeString(asofRs.getString("seservfreqd"));
                    }
                    if(isCurrentSped(asofRs.getDate("seservstartdate"), asofRs.getDate("seservterminationdate"),asofdateD)){
                        outOfRange = false;
                        if (makeString(asofRs.getString("seservicecode")).equals("21")) {
                            iepTeacher = makeString(asofRs.getString("seservprovnum"));
                            min = makeString(asofRs.getString("seservfreqm"));
                            day = makeString(asofRs.getString("seservfreqd"));
                        }
                        else if (makeString(asofRs.getString("seservicecode")).equals("1")) {
                            iepTeacherSpch = makeString(asofRs.getString("seservprovnum"));
                            minSpch = makeString(asofRs.getString("seservfreqm"));
                            daySpch = makeString(asofRs.getString("seservfreqd"));
                        }

                            if(servS.equals(""))
                                servS=makeString(asofRs.getString("seservicecode"));
                            else
                                servS=servS+", "+makeString(asofRs.getString("seservicecode"));
                   }
                } while (asofRs.next());
        }
        } catch(SQLException sqe){
            System.out.println("SQL Exception in getServiceHistoryInfo: "+sqe);
        } catch(Exception e){
            System.out.println("Exception in getServiceHistoryInfo: "+e);
        }
        if(iepTeacher.equals("") && !iepTeacherSpch.equals("")){
                servV.add(String.valueOf(outOfRange));
                servV.add(String.valueOf(iepTeacherSpch));
                servV.add(String.valueOf(minSpch));
                servV.add(String.valueOf(daySpch));
                servV.add(String.valueOf(servS));
                servV.add(String.valueOf(true));
        } else {
            servV.add(String.valueOf(outOfRange));
            servV.add(String.valueOf(iepTeacher));
            servV.add(String.valueOf(min));
            servV.add(String.valueOf(day));
            servV.add(String.valueOf(servS));
            servV.add(String.valueOf(false));
        }
        return servV;
    }
    /**
     * Returns a String of ID numbers for staff whose sidno is in the sidnoList param.
     * 
     * @param dlink
     * @param district
     * @param sidnoList - comma seperated list of SIDNOS
     * @param sa 
     * @return String comma seperated list of ssnIDs
     */
    public String getStaffSSNList(PCLDataLink dlink, String district, String sidnoList, secAdd sa){
        // Looks up distinct pessn values for the given district and pesid list. They are returned
        // as one comma-separated string passed through StringUtil.formatCSV.
        String idList = "";
        // A list without any single quote is scrubbed and formatted with StringUtil.formatCSV
        // first. A list that already contains quotes is used as given.
        if(!sidnoList.contains("'")){
            sidnoList = StringUtil.scrub(sidnoList);
            sidnoList = StringUtil.formatCSV(sidnoList);
        }

        // An empty list, or one that formats to "''", returns the formatted empty string without
        // querying.
        if(sidnoList.equals("") || sidnoList.equals("''"))
            return StringUtil.formatCSV(idList);

        StringBuilder list = new StringBuilder("");

        try{
            // splitIdList strips the quotes again so each id can be bound to its own placeholder.
            String[] sidnos = splitIdList(sidnoList);
            String query = "select distinct pessn from personalinfo where pedistrict = ? and pesid in ("+ placeholders(sidnos.length) +")";
            PreparedStatement pstmt = dlink.prepareStatement(query, false);
            pstmt.setString(1, district);
            for(int i = 0; i < sidnos.length; i++)
                pstmt.setString(i + 2, sidnos[i]);
            ResultSet rs = pstmt.executeQuery();
            if(rs.first()){
                rs.beforeFirst();
                while(rs.next()){
                    String id = StringUtil.scrub(rs.getString("pessn"));
                    if(!id.equals("")){
                        // While the builder holds fewer than three characters, an id is appended
                        // bare; otherwise it follows ", ". Blank ids are skipped.
                        if(list.length() < 3)
                            list.append(id);
                        else
                            list.append(", ").append(id);
                    }
                }
            }
        }catch (Exception e){
            // Errors are logged under the user name from sa, and any ids collected before the
            // failure are still returned.
            miscLogFile.logStackTrace(sa.getUserName(), get_Class()+".getStaffSSNList(): ", e.getMessage(), e.getStackTrace());
        }
        idList = StringUtil.scrub(list.toString());
        return StringUtil.formatCSV(idList) ;
     }
    /**
     * Builds a map keyed by SSN id number. Each value is a Vector of "lastname, firstname", sidno and SSN id.
     * Takes a list of staff SSN id numbers.
     * @param dlink
     * @param district
     * @param idNumList
     * @param sa
     * @return
     */
    public HashMap getStaffDataMap(PCLDataLink dlink, String district, String idNumList, secAdd sa){
        // Returns a map from pessn to a Vector of [name, pesid, pessn] for the given district and
        // id list. Empty input gives an empty map.
        HashMap dataMap = new HashMap();
       
        if(!idNumList.contains("'")){
            idNumList = StringUtil.scrub(idNumList);
            idNumList = StringUtil.formatCSV(idNumList);
        }
        if(idNumList.equals("") || idNumList.equals("''"))
           return dataMap;
        try{
            String[] idNums = splitIdList(idNumList);
            String query = "select distinct pelastname, pefirstname, pesid, pessn from personalinfo where pedistrict = ? and pessn in ("+ placeholders(idNums.length) +")";
            PreparedStatement pstmt = dlink.prepareStatement(query, false);
            pstmt.setString(1, district);
            for(int i = 0; i < idNums.length; i++)
                pstmt.setString(i + 2, idNums[i]);
            ResultSet rs = pstmt.executeQuery();
            if(rs.first()){
                rs.beforeFirst();
                while(rs.next()){
                    String sidno = StringUtil.scrub(rs.getString("pesid"));
                    String ssnID = StringUtil.scrub(rs.getString("pessn"));
                    String name = StringUtil.scrub(rs.getString("pelastname"));
                    // The name is "last, first" only when the last name is non-empty; otherwise it
                    // stays "".
                    if(!name.equals("")){
                        name = StringUtil.scrub(rs.getString("pelastname"))+ ", "+ StringUtil.scrub(rs.getString("pefirstname"));
                    }
                    Vector row = new Vector();
                    row.addElement(name);
                    row.addElement(sidno);
                    row.addElement(ssnID);
                    // DISTINCT applies to all four columns, so two rows can share one pessn, and
                    // the later row replaces the earlier one in the map.
                    dataMap.put(ssnID, row);
                }
            }
        }catch (Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), get_Class()+".getStaffDataMap(): ", e.getMessage(), e.getStackTrace());
        }
       return dataMap;
     }
    /**
     * Translates an exception code using the pre-loaded primeCodeMap and detailCodeMap. If the code is in the
     * primeCodeMap it is translated to the text description. Codes passed in parenthesies "()" are treated as
     * a comma separated list and translated based on detailCodeMap values.
     * 
     * @param primeExceptS
     * @param sa
     * @return String in the form "code: translation(details);". The input is returned unchanged if the maps
     * are empty or the input is empty.
     */
   public String getSerExcept(String primeExceptS, secAdd sa){
        // Translates one exception code through primeCodeMap and detailCodeMap into "code:
        // text(detail,detail);". Any failure returns the input unchanged and logs the exception.
        String transCode = "";
        String originalExcept = primeExceptS;
        String primeCodeS = "", subCodeS = "";

        try{
            if(primeCodeMap.size() < 1 || detailCodeMap.size() < 1 || primeExceptS.equals(""))
                return primeExceptS;

            // Every ';' is removed first, so the whole input is treated as one code.
            primeExceptS = primeExceptS.replace(";", "");
            //Separate out prime and sub codes
            if(primeExceptS.contains("(")){
                // For "16(2,4)" the prime is "16" and the sub codes are "2" and "4". They are
                // looked up in detailCodeMap as "162" and "164".
                primeCodeS = StringUtil.scrub(primeExceptS.substring(0, primeExceptS.indexOf("(")));
                int start = primeExceptS.indexOf("(") + 1;
                // A '(' with no ')' makes substring throw, and the catch then returns the original
                // input.
                int end = primeExceptS.indexOf(")");
                subCodeS = StringUtil.scrub(primeExceptS.substring(start, end));
            }else{
                primeCodeS = primeExceptS;
            }

           //--break up the sub codes
           String[] subCodeList = subCodeS.split(",");

           //get the translation for the prime
           if(primeCodeMap.containsKey(primeCodeS))
               transCode = StringUtil.scrub((String)primeCodeMap.get(primeCodeS));

           //translate each sub code using the prime code plus the sub code as key
           if(primeExceptS.contains("(")){
               // Sub codes missing from detailCodeMap are skipped. While the builder is shorter
               // than two characters a description is appended bare; otherwise it follows a comma.
               StringBuilder detail = new StringBuilder("");
               for(int i=0; i<subCodeList.length; i++){
                   String test = "";
                   if(detailCodeMap.containsKey(primeCodeS + subCodeList[i])){
                       test = StringUtil.scrub((String)detailCodeMap.get(primeCodeS + subCodeList[i]));
                       if(detail.length() < 2)
                           detail.append(test);
                       else
                           detail.append(",").append(test);
                   }
               }
               // An unknown prime still produces the parenthesised details, as in "16(2,4):
               // (d1,d2);".
               transCode = transCode +"(" + detail.toString() +")";
           }
           // The prefix is the input with its semicolons removed, so "16(2,4);" becomes "16(2,4):
           // text(d1,d2);".
           transCode = primeExceptS + ": "+ transCode +";";
        }catch (Exception e){
            transCode = originalExcept;     //just return what was passed in.
            miscLogFile.logStackTrace(sa.getUserName(), get_Class()+".getSerExcept(): ", e.getMessage(), e.getStackTrace());
        }
        return transCode;
    }

  /**
   * Not out of range when the service is current. When no service is current, not out of range
   * only if the eval type is 1 with no IEP type code, or the IEP type code is 1.
   * 
   * @param evalV
   * @param iepV
   * @param servV
   * @return 
   */  
    public boolean outOfRangeVectors(Vector evalV, Vector iepV, Vector servV){
        
        // servV position 0 comes from the service methods, evalV position 4 is the eval type and
        // iepV position 1 is the IEP type code. A service flag that is neither "true" nor "false"
        // returns false.
        boolean outOfRange = false;
        if(((String)servV.get(0)).equals("false")){
            //service is current
            outOfRange = false;
        }else if(((String)servV.get(0)).equals("true")){
            //no current active service - check eval
            if(evalV.get(4).toString().equals("1") && iepV.get(1).toString().equals("")){
                // With no current service, eval type "1" with an empty IEP type gives false, and
                // IEP type "1" gives false. Any other combination gives true.
                outOfRange = false;
            }else if(iepV.get(1).toString().equals("1")){
                outOfRange = false;
            }else{
                //default to be out of range 
                outOfRange = true;
            }
        }
        return outOfRange;
    }
 
    /**
     * Checks if BOOLEAN parameters exist and sets them boolean.
     * @param paramName
     * @param param
     * @return
     */
    public boolean getBooleanParameter(String paramName, HashMap param) {
        // Returns the Boolean stored under paramName. A missing key, a null value or a non-Boolean
        // value throws during the cast or unboxing, and the method returns false.
        boolean tempBool = false;
        try {
            tempBool = (Boolean) param.get(paramName);
            if (tempBool == false) return false;
            else return true;
        } catch(Exception nre) {
            // idc does nothing, so the exception is dropped and tempBool is still false.
            idc();
        }       
        return tempBool;
    }
    /**
     * Returns clstart from the first matching calendar row for the year and district. When no row
     * matches or the query fails, it returns the current time.
     */
    public Date getFirstDayofSchool(PCLDataLink dlink, String year, String district, secAdd sa){
        Date firstDay = new Date();
        try{
            // cltype '10' and clschool '700' are fixed filters. clyear uses LIKE, so % or _ in
            // year act as wildcards. Rows are ordered by clschool, and the first one is used.
            String query = "Select clstart from calendar where cltype like '10' and clyear like ? and " +
                            "((clschool is null) or (clschool = '700') or (clschool = '')) " +
                            "and cldistrict = ? order by clschool";
            PreparedStatement calStmt = dlink.prepareStatement(query, false);
            calStmt.setString(1, year);
            calStmt.setString(2, district);
            ResultSet calrs = calStmt.executeQuery();
            if(calrs.first())
                firstDay = calrs.getDate("clstart");
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), get_Class()+".getFirstDayofSchool(): ", e.getMessage(), e.getStackTrace());
        }
        return firstDay;
   }
    /**
     * Same query and fallback as getFirstDayofSchool, but returns clend.
     */
    public Date getLastDayofSchool(PCLDataLink dlink, String year, String district, secAdd sa){
        Date firstDay = new Date();
        try{
            String query = "Select clend from calendar where cltype like '10' and clyear like ? and " +
                            "((clschool is null) or (clschool = '700') or (clschool = '')) " +
                            "and cldistrict = ? order by clschool";
            PreparedStatement calStmt = dlink.prepareStatement(query, false);
            calStmt.setString(1, year);
            calStmt.setString(2, district);
            ResultSet calrs = calStmt.executeQuery();
            if(calrs.first())
                firstDay = calrs.getDate("clend");
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), get_Class()+".getLastDayofSchool(): ", e.getMessage(), e.getStackTrace());
        }
        return firstDay;
   }

    /**
     * Class label placed before the method name in miscLogFile entries.
     */
    private String get_Class() {
         return "PCLseMisc";
    }

    /**
     * Splits on commas, trims each item and strips one pair of enclosing single quotes, collapsing
     * doubled quotes inside to one. "'A', 'B''C'" gives ["A", "B'C"].
     */
    private String[] splitIdList(String idList) {
        String[] items = idList.split(",");
        for (int i = 0; i < items.length; i++) {
            String item = items[i].trim();
            if (item.length() > 1 && item.startsWith("'") && item.endsWith("'"))
                item = item.substring(1, item.length() - 1).replace("''", "'");
            items[i] = item;
        }
        return items;
    }

    /**
     * Returns count question marks joined by ", ", so 3 gives "?, ?, ?" and 0 gives "".
     */
    private String placeholders(int count) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0)
                marks.append(", ");
            marks.append("?");
        }
        return marks.toString();
    }

    /**
     * Empty handler called from getBooleanParameter's catch.
     */
    private void idc() {
       //--exceptions are ignored
    }
}
