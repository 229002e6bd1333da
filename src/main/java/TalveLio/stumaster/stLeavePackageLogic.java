/*
 * Assembles a printable student package for one or more students and renders it as a single PDF
 * through JasperReports. multiJasperPrint drives the run: it loads the compiled report, resolves
 * GPA types per school and grade with getGPAType, and for each record number reads the student
 * with getStudentRecord. It then fetches transcript data and shapes it through
 * trTranscriptParsePrint, which chains organizeData, printTable, getGPA and createJasper. print
 * then gathers school, contact, fee, schedule, grade, attendance, discipline and test-score data
 * into one parameter map whose "jtmds-" keys hold PamsData tables, and that map fills the report,
 * whose pages are appended to the first student's print. The transcript helpers pass state only
 * through a HashMap they read and mutate in turn, and all SQL runs through the query helper, which
 * returns scrollable result sets.
 */
package TalveLio.stumaster;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.discipline.diStuHistLogic;
import TalveLio.grades.grCurrentGradesLogic;
import TalveLio.grades.grGradebookLogic;
import TalveLio.grades.grWebStudentTestScores;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PictureTest;
import TalveLio.misc.getAddressData;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscProcessPD2JRTMDS;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sped.isSped;
import TalveLio.transcripts.trTranscriptWorkstationLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.fill.JRSwapFileVirtualizer;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.engine.util.JRSwapFile;

import resource.ResourceManager;

/**
 * Holds only static methods and no fields, so separate calls share nothing except the maps and
 * connection passed into them.
 */
public class stLeavePackageLogic {

    
    /**
     * Returns the report parameter map for one student. The caller must put a studentRecord under
     * "sr" and a transcript map under "tranDataMap" holding a "table" entry, since both are
     * dereferenced outside any try; multiJasperPrint supplies both. Sections run in a fixed order:
     * options, school header, special codes, fees, contact tables, demographics, schedule, current
     * grades, progress report, transcript, attendance, discipline, test scores. Most sections
     * catch their own failures and leave an empty or header-only table, so one failing section
     * does not stop the rest.
     */
    public static HashMap print(Connection con, HashMap param)
    {
        
        boolean            debug            = false;
        
        SimpleDateFormat   sdf              = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat   sdf2             = new SimpleDateFormat("MM/dd/yyyy");
        
        // One data link over the given connection feeds the manReader lookups, the address-format
        // setting check, the address lookups and the 504 check, so all of them read through the
        // same connection.
        PCLDataLink         dlink             = new PCLDataLink(con);
        
        manReader           mr                = new manReader(dlink);
        
        String             _sidno           = "";
        String             _district        = "";
        String             _school          = "";
        String             _year            = "";
        
        boolean            showCover        = true;
        boolean            showLunch        = true;
        boolean            showNurse        = false;
        boolean            showBus          = false;
        boolean            showDemo         = false;
        boolean            showNotRecorded  = true;
        boolean            showGrade        = false;
        boolean            showProg         = false;
        boolean            showHist         = false;
        boolean            showAtnd         = false;
        
        boolean            showDiscHist     = false;
        boolean            showDiscDet      = false;
        boolean            showSsn          = false;
        
        boolean            showGrCard       = false;
        boolean            majors           = false;
        
        boolean            addText          = false;
        
        boolean            showOutOfSC      = false;
        
        new ResourceManager();
        

        String         schoolPhone = "";
        String         schoolFax   = "";
        String         schoolName  = "";
        studentRecord  sr          = null;
        String         picUrl      = "";
        String         schoolZip   = "";
        String         schoolAdd1  = "";
        String         schoolAdd2  = "";
        String         schoolCity  = "";
        String         schoolState = "";
        String         grdprd      = "";
        String        grade        = "";
        String        gender       = "";
        String        ethnic       = "";
        String        specialCodes = "";
        String        term         = "";
        String        termName     = "";
        String        showAtndSkipCodes   = "E, P";
        String        pText        = "";
        
        secAdd         sa          = null;
        
        HashMap hm = new HashMap();

        boolean jpams = false;
        String gpaType = "";
        
        PamsData schedTypeData = null;
        
        HashMap tranDataMap = null;
        PamsData transcriptPD = null;
        
        boolean isAfter2016 = false;
        
        // With "multiple" present, hm starts as a copy of every incoming parameter, so keys such
        // as the transcript options reach the progress report call and the report; without it hm
        // holds only what this method puts.
        if (param.containsKey("multiple")) {           
            
            hm.putAll(param);
        }

        //Grab the system passed attributes and make sense of them
        try   { _sidno            = StringUtil.scrub(param.get("sidno").toString());            }catch(Exception e){}
        // Each value is read in its own try so that a missing key, whose null makes toString
        // throw, leaves just that variable at its empty default instead of aborting the remaining
        // reads.
        try   { _district         = StringUtil.scrub(param.get("district").toString());         }catch(Exception e){}
        try   { _school           = StringUtil.scrub(param.get("school").toString());           }catch(Exception e){}
        try {
            _year  = StringUtil.scrub(param.get("year").toString());
            //year codes above 1600 read their fees from the fee ledger tables
            try {
                // A year code that is not an integer throws here and is swallowed, leaving
                // isAfter2016 false so fees come from the twelve fee fields on the student record.
                int yearI = Integer.parseInt(_year);
                if (yearI > 1600)
                    isAfter2016 = true;
            } catch (Exception ex) {}
        }
        catch(Exception e){}
        // A flag becomes true only when its value reads exactly "true"; any other present value,
        // including "TRUE", sets it false, while a missing key keeps the initial default, which is
        // true for cover, lunch and gradenr.
        try   { showCover         = param.get("cover").toString().equals("true");}catch(Exception e){}
        try   { showLunch         = param.get("lunch").toString().equals("true");}catch(Exception e){}
        // Each flag is mirrored into hm under a PRINT* key that the report uses to pick its
        // sections; showCover is read but never put, and showSsn instead controls SSN masking and
        // the demographic SSN option.
        hm.put("PRINTLUNCH", showLunch);
        try   { showNurse         = param.get("nurse").toString().equals("true");}catch(Exception e){}
        hm.put("PRINTNURSE", showNurse);
        try   { showBus           = param.get("bus").toString().equals("true");  }catch(Exception e){}
        hm.put("PRINTBUS", showBus);
        try   { showDemo          = param.get("demo").toString().equals("true"); }catch(Exception e){}
        hm.put("PRINTDEMO", showDemo);
        try   { showNotRecorded   = param.get("gradenr").toString().equals("true"); }catch(Exception e){}
        hm.put("PRINTNOTRECORDED", showNotRecorded);
        try   { showGrade         = param.get("grade").toString().equals("true");  }catch(Exception e){}
        hm.put("PRINTCURGRADES", showGrade);
        try   { showProg          = param.get("prog").toString().equals("true");  }catch(Exception e){}
        hm.put("PRINTPROGREPORT", showProg);
        try   { showHist          = param.get("hist").toString().equals("true");  }catch(Exception e){}
        hm.put("PRINTTRANS", showHist);
        try   { showAtnd          = param.get("atnd").toString().equals("true");  }catch(Exception e){}
        hm.put("PRINTATHIST", showAtnd);
        // When "skipcodes" is missing the value becomes an empty string rather than the initial
        // "E, P", and the attendance step further down turns an empty list into "*".
        try   { showAtndSkipCodes = param.get("skipcodes").toString();  }catch(Exception e){showAtndSkipCodes = "";}
        hm.put("PRINTATHISTCODES", showAtndSkipCodes);
        try   { showDiscHist      = param.get("discHist").toString().equals("true");  }catch(Exception e){}
        hm.put("PRINTDISCHIST", showDiscHist);
        try   { showDiscDet       = param.get("discDet").toString().equals("true");  }catch(Exception e){}
        hm.put("PRINTDISCDET", showDiscDet);
        try   { showGrCard       = param.get("grCard").toString().equals("true");  }catch(Exception e){}
        hm.put("PRINTGRCARD", showGrCard);
        try   { showOutOfSC      = param.get("outofSC").toString().equals("true");  }catch(Exception e){}
        hm.put("PRINTOUTOFSC", showOutOfSC);
        try   { showSsn           = param.get("ssn").toString().equals("true");  }catch(Exception e){}
        
        try   { addText           = param.get("addtext").toString().equals("true");  }catch(Exception e){}
        hm.put("PRINTADDTEXT", addText);
        
        try   { pText           = param.get("ptext").toString();  }catch(Exception e){pText="";}
        //custom text block added to the package
        hm.put("PTEXT", pText);
        
        // The "url" value is either the literal "JPAMS", which makes the demographic section
        // resolve the picture through setPic, or a base address to which a PictureServlet query is
        // appended.
        try   { picUrl     = param.get("url").toString();   }catch(Exception e){picUrl = "";}
        
        try   { grdprd     = StringUtil.scrub(param.get("grdprd").toString());   }catch(Exception e){grdprd = "";}
        try   { term       = StringUtil.scrub(param.get("term").toString());     }catch(Exception e){term = "";}
        try   { termName   = StringUtil.scrub(param.get("term_name").toString()); }catch(Exception e){termName = "";}
        // A value of another type fails the cast and leaves sr null; grade, gender and ethnic are
        // read from sr further down without a guard, so a null record ends print with an
        // exception.
        try   { sr         = (studentRecord) param.get("sr");                    }catch(Exception e){sr = null;}
        
        try   { sa         = (secAdd) param.get("sa");          }catch(Exception e){}
        
        try   { majors     = param.get("majors").toString().equals("true"); }catch(Exception e){}
        
        // The transcript map is used as given: its "table" entry becomes the transcript table and
        // is then removed from this same map object.
        try   { tranDataMap = (HashMap) param.get("tranDataMap"); } catch (Exception e) {}
        
        try   { transcriptPD = (PamsData) param.get("tranPD"); } catch (Exception e) {}
               
        if (debug)  System.out.println("school is: " + sr.getStschool());
        
        if (debug) System.out.println("showCover: " + showCover);
        
        // The school's name, address, phone and fax come from the sponsor row of the student's own
        // school (sr.getStschool()), not from the "school" parameter.
        String SelectS = "SELECT sppzip, "                 +
                            "spphone1, "                   +
                            "spphone2, "                   +
                            "spname, "                     +
                            "sppaddress1, "                +
                            "sppaddress2, "                +
                            "sppcity, "                    +
                            "spstate, "                    +
                            "spareafax, "                  +
                            "spfax "                       +
                            "FROM sponsor "                +
                            "WHERE spyear = ? " + 
                                    "and spschool = ? " +
                                    "and spdistrict = ?";
                            
       ResultSet rs = null;
         
       //Tries to execute a query   
       try
       {
           // Values bind in placeholder order: year, the student's school, district.
           rs = query(con, SelectS, _year, sr.getStschool(), _district);
           
                             
           // Only the first sponsor row is read; with no row every school field stays empty and
           // the cover prints blanks.
           if(rs.first())
           {
               schoolName        = StringUtil.scrub(rs.getString("spname"));
               
               // Phone and fax are each stored as two columns, joined before formatPhone so it
               // sees the whole number.
               schoolPhone       = rs.getString("spphone1") + rs.getString("spphone2");
               schoolPhone       = StringUtil.formatPhone(schoolPhone);
             
               if (debug)  System.out.println("phone: " + schoolPhone);
             
               schoolZip         = StringUtil.scrub(rs.getString("sppzip"));
                
               schoolAdd1        = StringUtil.scrub(rs.getString("sppaddress1"));
             
               schoolAdd2        = StringUtil.scrub(rs.getString("sppaddress2"));
             
               schoolCity        = StringUtil.scrub(rs.getString("sppcity"));
             
               schoolState       = StringUtil.scrub(rs.getString("spstate"));
             
               schoolFax         = rs.getString("spareafax") + rs.getString("spfax");
               schoolFax         = StringUtil.formatPhone(schoolFax);
             
               if (debug)  System.out.println("fax: " + schoolFax);
           }
       
       }       // try
       catch(Exception e)
          {
             System.out.println("error getting cover page query: " + e.toString());
             e.printStackTrace();
          }
       
       
           // Uses hh, a 12-hour clock with no AM/PM marker, for the printed header timestamp.
           java.text.SimpleDateFormat sdfHead  = new java.text.SimpleDateFormat("MM/dd/yy hh:mm");
           
           String dateS = sdfHead.format(new java.util.Date());
           
           grade      = sr.getStgrade();
           gender     = sr.getStgender();
           ethnic     = sr.getStethnic();
              
           //here we determine the date. We will use leave date, unless it is blank,
           //and then we will use today.
           String leaveDate = sr.getStldate();
           // thisDate is the as-of date for the special-code, SPED, 504 and lunch-code lookups
           // below: the leave date when one is present, otherwise now; an unparsable leave date
           // also falls back to now.
           Date thisDate = new Date();
           
           if (!leaveDate.equals("")){
               try {
                  thisDate=new java.text.SimpleDateFormat("MM/dd/yy").parse(leaveDate);
               }catch (Exception e){
                   thisDate = new java.util.Date();               
               }
           }
           
           //get special code
           isInCodeStore specCodeStore = new isInCodeStore(thisDate, con, sr.getStdistrict(), "SPEC", "");
           // The student's special codes as a comma-separated string; the same string is split
           // below and is also printed as SPECIALCODES and SPED.
           specialCodes       =  specCodeStore.getCode(_sidno);
           
           //here we will add the special ed and 504 indicators
           //but now we will use a manReader to cycle through the known special codes...
           isSped         mij            = new isSped(thisDate, con);
           boolean        isSPED         = false;
           
        try   {isSPED         = mij.isSpedStudent(_sidno);}catch(Exception e){isSPED=false;}
           
           
          String         spec           = "";
          boolean        is5041            = false;
             
          // The "sped1" list is read through a no-argument manReader; each entry's first three
          // characters, scrubbed, are compared with a student code, and the first matching entry
          // is appended to spec in brackets.
          manReader  manualSPED = new manReader();
          Vector vSPED = manualSPED.getVector("sped1");
          
          String[] specA = specialCodes.split(",");
          
          for(int i=0;i<specA.length;i++)
              {
                  String stemp = specA[i];
                  
                  if (!stemp.equals("")){
                      
                      // A code starting with "AD" marks the student as 504 directly, which skips
                      // the separate is504 lookup after the loop.
                      if (stemp.startsWith("AD")) {
                          is5041 = true;    
                      }
                      
                      for (int w=0; w < vSPED.size(); w++) {
                          
                          String sElement = StringUtil.scrub(((String) vSPED.elementAt(w)).substring(0, 3));
                          
                          if (sElement.equals(stemp)){
                              
                              spec = spec + "[" + (String)  vSPED.elementAt(w) + "] ";
                              break;
                          }
                      }
                  }  
              }

          if ( is5041 == false) {    
           // Runs only when no "AD" code was seen, so the is504 database check is the fallback
           // source of the 504 flag.
           is504                 check504 = new is504(thisDate, dlink.getConnection(), _sidno, _district);
           is5041              = check504.is504(_sidno);
          }   
           
           String fullname = StringUtil.formatName(sr.getStfname(), sr.getStlname(), sr.getStmidname(), sr.getStsuffix());

           
           if (debug) System.out.println("Date: " + dateS);
                      
           hm.put("MAINREPORTNAME",    "STUDENT INFORMATION PACKAGE"); 
           hm.put("SIDNO",        _sidno);
           hm.put("SCHOOL",       sr.getStschool());
           hm.put("YEAR",         _year);
           hm.put("DISTRICT",     _district);
           hm.put("FULLNAME",     fullname);
           hm.put("SCHOOLPHONE",  schoolPhone);
           hm.put("SCHOOLNAME",   schoolName);
           hm.put("SCHOOLZIP",    schoolZip);
           hm.put("DATE",         dateS);
           hm.put("SCHOOLADD1",   schoolAdd1);
           hm.put("SCHOOLADD2",   schoolAdd2);
           hm.put("SCHOOLCITY",   schoolCity);
           hm.put("SCHOOLSTATE",  schoolState);           
           hm.put("GRADE",        grade);
           hm.put("SPECIALCODES", specialCodes);
           // RECNUM is parsed outside any try, so a record number that is not an integer ends
           // print with an exception.
           hm.put("RECNUM",       Integer.parseInt(sr.getRecnum()));
           hm.put("SCHOOLFAX",    schoolFax);
           hm.put("isSPED",       new Boolean(isSPED));
           hm.put("is504",        new Boolean(is5041));



           //Fee data
           boolean haveFees = false;
           // With a record number, the student is reloaded through buildStuMasterRecord with
           // feeLookup set, and the record in cell (0,0) replaces sr for every later section, not
           // only fees. If the cast fails the earlier record stays in use; a blank record number
           // skips the reload.
           String recnum = sr.getRecnum();
           if (!recnum.equals("")) {
               HashMap buildHM = new HashMap();
               buildHM.put("feeLookup", true);
               buildHM.put("recnum", recnum);
               PamsData pd = webStuMaster.buildStuMasterRecord(con, buildHM, sa);
               try {
                   sr = (studentRecord) pd.getCellObject(0, 0);
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
   
           // Both fee paths fill the same keys: FEE<n> for the name, FEEA<n> for the amount and
           // FEEB<n> for the visibility flag, with n from 0 to 11, plus TOTALFEE and TOTALFEEB;
           // the ledger path also adds FEE<n>Comments.
           if (isAfter2016) {
               NumberFormat currFormat = NumberFormat.getCurrencyInstance();
               String totalDue = "";
               String fee0 = "";
               String fee1 = "";
               String fee2 = "";
               String fee3 = "";
               String fee4 = "";
               String fee5 = "";
               String fee6 = "";
               String fee7 = "";
               String fee8 = "";
               String fee9 = "";
               String fee10 = "";
               String fee11 = "";

               // All twelve visibility flags start false so the report finds each key even when
               // fewer fees fill the slots.
               hm.put("FEEB0", false);
               hm.put("FEEB1", false);
               hm.put("FEEB2", false);
               hm.put("FEEB3", false);
               hm.put("FEEB4", false);
               hm.put("FEEB5", false);
               hm.put("FEEB6", false);
               hm.put("FEEB7", false);
               hm.put("FEEB8", false);
               hm.put("FEEB9", false);
               hm.put("FEEB10", false);
               hm.put("FEEB11", false);
               // Selects the open fee accounts (closedate null) of the student with the given
               // record number, matched through the student's sidno, in account record order.
               String sql = "SELECT DISTINCT feeid, feename, ardate, " +
                       "payplan, " +
                       "closedate, " +
                       "comments, " +
                       "duedate, " +
                       "fa.recnum, " +
                       "st.stschool " +
                       "FROM feeaccount AS fa, " +
                       "stu0001 AS st " +
                       "WHERE st.recnum = ? " +
                       "AND st.stsidno = fa.sidno " +
                       "AND closedate IS NULL " +
                       "ORDER BY fa.recnum";
               try {
                   ResultSet feeRs = null;
                   feeRs = query(con, sql, recnum);
                   double totalAmt = 0;
                   // last() returns true only when at least one account exists; the cursor is then
                   // rewound so the loop starts at the first row.
                   if (feeRs.last()) {
                           feeRs.beforeFirst();
                           while (feeRs.next()) {
                               String feeID = TalveLio.misc.StringUtil.scrub(feeRs.getString("feeid"));
                               String feename = TalveLio.misc.StringUtil.scrub(feeRs.getString("feename"));
                               String comments = TalveLio.misc.StringUtil.scrub(feeRs.getString("comments"));
                               String ledgerSql = "SELECT debit::numeric, credit::numeric FROM feeledger WHERE feeid = ? ORDER BY debit";
                               try {
                                   // Each account's ledger rows are fetched by feeid; the
                                   // "::numeric" casts turn the stored amounts into numbers
                                   // getDouble can read.
                                   ResultSet ledgerRS = query(con, ledgerSql, feeID);

                                   double amtDue = 0;
                                   double debit = 0;
                                   double credit = 0;
                                   // The amount due is the sum of (debit - credit) over the ledger
                                   // rows: rows (debit 50, credit 0) and (debit 0, credit 20) give
                                   // 50 + (0 - 20) = 30. An account with no ledger rows adds
                                   // nothing to totalAmt.
                                   if (ledgerRS.first()) {
                                       ledgerRS.beforeFirst();
                                       while (ledgerRS.next()) {
                                           // Debit is counted only on rows whose credit is zero,
                                           // so a row carrying both a debit and a credit
                                           // contributes minus the credit; both values reset
                                           // before the next row.
                                           credit = ledgerRS.getDouble("credit");
                                           if (credit == 0)
                                               debit = ledgerRS.getDouble("debit");
                                           amtDue += (debit - credit);
                                           debit = 0;
                                           credit = 0;
                                       }
                                       totalAmt += amtDue;
                                   }

                                   // The test is on the running total, not this account's amount,
                                   // so haveFees turns true once any account so far leaves a
                                   // non-zero balance, and totalDue is reformatted after each
                                   // later account.
                                   if (totalAmt != 0) {
                                       haveFees = true;
                                       String amtDueS = currFormat.format(amtDue);
                                       totalDue = currFormat.format(totalAmt);
                                       // Each account whose formatted amount is not "$0.00" takes
                                       // the first empty slot in order 0 to 11; that check relies
                                       // on the default-locale currency format printing zero that
                                       // way. Balances 30, 0 and 12 fill slots 0 and 1 with 30 and
                                       // 12, and TOTALFEE ends as $42.00. A thirteenth non-zero
                                       // account still adds to the total but gets no slot.
                                       if (fee0.equals("") && !amtDueS.equals("$0.00")) {
                                           hm.put("FEE0", feename);
                                           hm.put("FEE0Comments", comments);
                                           hm.put("FEEA0", amtDueS);
                                           hm.put("FEEB0", true);
                                           fee0 = feename;
                                       } else if (fee1.equals("") && !amtDueS.equals("$0.00")) {
                                           hm.put("FEE1", feename);
                                           hm.put("FEE1Comments", comments);
                                           hm.put("FEEA1", amtDueS);
                                           hm.put("FEEB1", true);
                                           fee1 = feename;
                                       } else if (fee2.equals("") && !amtDueS.equals("$0.00")) {
                                           hm.put("FEE2", feename);
                                           hm.put("FEE2Comments", comments);
                                           hm.put("FEEA2", amtDueS);
                                           hm.put("FEEB2", true);
                                           fee2 = feename;
                                       } else if (fee3.equals("") && !amtDueS.equals("$0.00")) {
                                           hm.put("FEE3", feename);
                                           hm.put("FEE3Comments", comments);
                                           hm.put("FEEA3", amtDueS);
                                           hm.put("FEEB3", true);
                                           fee3 = feename;
                                       } else if (fee4.equals("") && !amtDueS.equals("$0.00")) {
                                           hm.put("FEE4", feename);
                                           hm.put("FEE4Comments", comments);
                                           hm.put("FEEA4", amtDueS);
                                           hm.put("FEEB4", true);
                                           fee4 = feename;
                                       } else if (fee5.equals("") && !amtDueS.equals("$0.00")) {
                                           hm.put("FEE5", feename);
                                           hm.put("FEE5Comments", comments);
                                           hm.put("FEEA5", amtDueS);
                                           hm.put("FEEB5", true);
                                           fee5 = feename;
                                       } else if (fee6.equals("") && !amtDueS.equals("$0.00")) {
                                           hm.put("FEE6", feename);
                                           hm.put("FEE6Comments", comments);
                                           hm.put("FEEA6", amtDueS);
                                           hm.put("FEEB6", true);
                                           fee6 = feename;
                                       } else if (fee7.equals("") && !amtDueS.equals("$0.00")) {
                                           hm.put("FEE7", feename);
                                           hm.put("FEE7Comments", comments);
                                           hm.put("FEEA7", amtDueS);
                                           hm.put("FEEB7", true);
                                           fee7 = feename;
                                       } else if (fee8.equals("") && !amtDueS.equals("$0.00")) {
                                           hm.put("FEE8", feename);
                                           hm.put("FEE8Comments", comments);
                                           hm.put("FEEA8", amtDueS);
                                           hm.put("FEEB8", true);
                                           fee8 = feename;
                                       } else if (fee9.equals("") && !amtDueS.equals("$0.00")) {
                                           hm.put("FEE9", feename);
                                           hm.put("FEE9Comments", comments);
                                           hm.put("FEEA9", amtDueS);
                                           hm.put("FEEB9", true);
                                           fee9 = feename;
                                       } else if (fee10.equals("") && !amtDueS.equals("$0.00")) {
                                           hm.put("FEE10", feename);
                                           hm.put("FEE10Comments", comments);
                                           hm.put("FEEA10", amtDueS);
                                           hm.put("FEEB10", true);
                                           fee10 = feename;
                                       } else if (fee11.equals("") && !amtDueS.equals("$0.00")) {
                                           hm.put("FEE11", feename);
                                           hm.put("FEE11Comments", comments);
                                           hm.put("FEEA11", amtDueS);
                                           hm.put("FEEB11", true);
                                           fee11 = feename;
                                       }
                                   }
                                   System.out.println("HERE");

                               } catch (Exception e) {
                                   miscLogFile.logStackTrace("", getTitle(), "Error in ledgerSql", e.getStackTrace());
                               }
                           }
                   }
                   // TOTALFEE is set only when some balance was seen, while TOTALFEEB is set
                   // either way.
                   if (haveFees == true) {
                       hm.put("TOTALFEE", totalDue);
                   }
               } catch (Exception e) {
                   miscLogFile.logStackTrace("", getTitle(), "Error in feeRs", e.getStackTrace());
               }
               hm.put("TOTALFEEB", haveFees);
   
           } else {
               // feeAmountsA keeps the amount string of each shown slot and null for hidden slots;
               // the nulls are skipped when summing.
               String[] feeAmountsA = new String[12];
               String feea0 = sr.getStfeeamount0();
               String closeDate0 = sr.getStfeeclosedate0();
               String feea1 = sr.getStfeeamount1();
               String feea2 = sr.getStfeeamount2();
               String feea3 = sr.getStfeeamount3();
               String feea4 = sr.getStfeeamount4();
               String feea5 = sr.getStfeeamount5();
               String feea6 = sr.getStfeeamount6();
               String feea7 = sr.getStfeeamount7();
               String feea8 = sr.getStfeeamount8();
               String feea9 = sr.getStfeeamount9();
               String feea10 = sr.getStfeeamount10();
               String feea11 = sr.getStfeeamount11();
               String fee = "";
   
          // A slot is hidden when it has no fee code, when checkFee leaves nothing owed, or when
          // the slot has a close date; otherwise it shows the fee's name and the remaining amount
          // with a "$" prefix.
          fee = sr.getStfee0();
          // checkFee subtracts the total paid from the fee amount as integers: amount "75" with
          // "25" paid gives "50", full payment gives "" and hides the slot, and values that are
          // not integers pass the amount through unchanged.
          feea0 = checkFee(sr.getStfeetotalpayment0(), sr.getStfeeamount0());
          if (fee.equals("") || feea0.equals("") || !closeDate0.equals("")) {
              hm.put("FEEB" + "0", false);
          } else {
              // The "fees" description is cut after its first space; a description with no space
              // is kept whole, because indexOf returns -1 and the cut starts at 0. The lookup runs
              // twice, once for the text and once for the index.
              hm.put("FEE" +"0", mr.getDescription("fees", fee).substring(mr.getDescription("fees", fee).indexOf(" ") + 1));
              hm.put("FEEA" + "0", "$" + feea0);
              hm.put("FEEB" + "0", true);
              feeAmountsA[0] = feea0;
              haveFees = true;
               }
   
           // Slots 1 to 11 repeat slot 0's rule, reading each slot's close date straight from the
           // record.
           String fee1 = sr.getStfee1();
              feea1 = checkFee(sr.getStfeetotalpayment1(), sr.getStfeeamount1());
           if (fee1.equals("") || feea1.equals("") || !sr.getStfeeclosedate1().equals("")) {
              hm.put("FEEB" + "1", false);
           } else {
               hm.put("FEE" +"1", mr.getDescription("fees", fee1).substring(mr.getDescription("fees", fee1).indexOf(" ") + 1));
               hm.put("FEEA" + "1", "$" + feea1);
              hm.put("FEEB" + "1", true);
              feeAmountsA[1] = feea1;
              haveFees = true;
            }
   
              String fee2 = sr.getStfee2();
              feea2 = checkFee(sr.getStfeetotalpayment2(), sr.getStfeeamount2());
          if (fee2.equals("") || feea2.equals("") || !sr.getStfeeclosedate2().equals("")) {
              hm.put("FEEB" + "2", false);
          } else {
              hm.put("FEE" +"2", mr.getDescription("fees", fee2).substring(mr.getDescription("fees", fee2).indexOf(" ") + 1));
              hm.put("FEEA" + "2", "$" + feea2);
              hm.put("FEEB" + "2", true);
              feeAmountsA[2] = feea2;
              haveFees = true;
            }
   
          String fee3 = sr.getStfee3();
              feea3 = checkFee(sr.getStfeetotalpayment3(), sr.getStfeeamount3());
          if (fee3.equals("") || feea3.equals("") || !sr.getStfeeclosedate3().equals("")) {
              hm.put("FEEB" + "3", false);
          } else {
              hm.put("FEE" + "3", mr.getDescription("fees", fee3).substring(mr.getDescription("fees", fee3).indexOf(" ") + 1));
              hm.put("FEEA" + "3", "$" + feea3);
              hm.put("FEEB" + "3", true);
              feeAmountsA[3] = feea3;
              haveFees = true;
            }   
   
          String fee4 = sr.getStfee4();
          feea4 = checkFee(sr.getStfeetotalpayment4(), sr.getStfeeamount4());
          if (fee4.equals("") || feea4.equals("") || !sr.getStfeeclosedate4().equals("")) {
              hm.put("FEEB" + "4", false);
          } else {
              hm.put("FEE" + "4", mr.getDescription("fees", fee4).substring(mr.getDescription("fees", fee4).indexOf(" ") + 1));
              hm.put("FEEA" + "4", "$" + feea4);
              hm.put("FEEB" + "4", true);
              feeAmountsA[4] = feea4;
              haveFees = true;
            }
   
          String fee5 = sr.getStfee5();
          feea5 = checkFee(sr.getStfeetotalpayment5(), sr.getStfeeamount5());
          if (fee5.equals("") || feea5.equals("") || !sr.getStfeeclosedate5().equals("")) {
              hm.put("FEEB" + "5", false);
          } else {
              hm.put("FEE" +"5", mr.getDescription("fees", fee5).substring(mr.getDescription("fees", fee5).indexOf(" ") + 1));
              hm.put("FEEA" + "5", "$" + feea5);
              hm.put("FEEB" + "5", true);
              feeAmountsA[5] = feea5;
              haveFees = true;
            }
   
          String fee6 = sr.getStfee6();
              feea6 = checkFee(sr.getStfeetotalpayment6(), sr.getStfeeamount6());
          if (fee6.equals("") || feea6.equals("") || !sr.getStfeeclosedate6().equals("")) {
              hm.put("FEEB" + "6", false);
          } else {
              hm.put("FEE" + "6", mr.getDescription("fees", fee6).substring(mr.getDescription("fees", fee6).indexOf(" ") + 1));
              hm.put("FEEA" + "6", "$" + feea6);
              hm.put("FEEB" + "6", true);
              feeAmountsA[6] = feea6;
              haveFees = true;
            }
   
          String fee7 = sr.getStfee7();
              feea7 = checkFee(sr.getStfeetotalpayment7(), sr.getStfeeamount7());
          if (fee7.equals("") || feea7.equals("") || !sr.getStfeeclosedate7().equals("")) {
              hm.put("FEEB" + "7", false);
          } else {
              hm.put("FEE" +"7", mr.getDescription("fees", fee7).substring(mr.getDescription("fees", fee7).indexOf(" ") + 1));
              hm.put("FEEA" + "7", "$" + feea7);
              hm.put("FEEB" + "7", true);
              feeAmountsA[7] = feea7;
              haveFees = true;
            }
   
          String fee8 = sr.getStfee8();
              feea8 = checkFee(sr.getStfeetotalpayment8(), sr.getStfeeamount8());
          if (fee8.equals("") || feea8.equals("") || !sr.getStfeeclosedate8().equals("")) {
              hm.put("FEEB" + "8", false);
          } else {
              hm.put("FEE" +"8", mr.getDescription("fees", fee8).substring(mr.getDescription("fees", fee8).indexOf(" ") + 1));
              hm.put("FEEA" + "8", "$" + feea8);
              hm.put("FEEB" + "8", true);
              feeAmountsA[8] = feea8;
              haveFees = true;
            }
   
          String fee9 = sr.getStfee9();
              feea9 = checkFee(sr.getStfeetotalpayment9(), sr.getStfeeamount9());
          if (fee9.equals("") || feea9.equals("") || !sr.getStfeeclosedate9().equals("")) {
              hm.put("FEEB" + "9", false);
          } else {
              hm.put("FEE" + "9", mr.getDescription("fees", fee9).substring(mr.getDescription("fees", fee9).indexOf(" ") + 1));
              hm.put("FEEA" + "9", "$" + feea9);
              hm.put("FEEB" + "9", true);
              feeAmountsA[9] = feea9;
              haveFees = true;
            }
   
          String fee10 = sr.getStfee10();
              feea10 = checkFee(sr.getStfeetotalpayment10(), sr.getStfeeamount10());
          if (fee10.equals("") || feea10.equals("") || !sr.getStfeeclosedate10().equals("")) {
              hm.put("FEEB" + "10", false);
          } else {
              hm.put("FEE" + "10", mr.getDescription("fees", fee10).substring(mr.getDescription("fees", fee10).indexOf(" ") + 1));
              hm.put("FEEA" + "10", "$" + feea10);
              hm.put("FEEB" + "10", true);
              feeAmountsA[10] = feea10;
              haveFees = true;
            }
   
            String fee11 = sr.getStfee11();
            feea11 = checkFee(sr.getStfeetotalpayment11(), sr.getStfeeamount11());
            if (fee11.equals("") || feea11.equals("") || !sr.getStfeeclosedate11().equals("")) {
                hm.put("FEEB" + "11", false);
            } else {
                hm.put("FEE" +"11", mr.getDescription("fees", fee11).substring(mr.getDescription("fees", fee11).indexOf(" ") + 1));
                hm.put("FEEA" + "11", "$" + feea11);
                hm.put("FEEB" + "11", true);
                feeAmountsA[11] = feea11;
                haveFees = true;
            }
            // Sums the shown amounts; parseDouble on a null hidden slot throws and is skipped, so
            // only shown slots count.
            double totalFee = 0;
            hm.put("TOTALFEEB", haveFees);
            if (haveFees) {
                for (int i = 0; i < feeAmountsA.length; i++) {
                    try {
                        totalFee = totalFee + Double.parseDouble(feeAmountsA[i]);
                    }
                    catch (Exception e) {
                    }
                }
                // "#.00" keeps two decimals and no leading zero: a total of 42 prints as "$42.00"
                // and 0.5 as "$.50".
                DecimalFormat df = new DecimalFormat("#.00");
                 hm.put("TOTALFEE", "$" + df.format(totalFee));
            }
        }
          
           // Lunch code lookup for the student's sidno as of thisDate; its code fills the
           // LUNCHCODE column.
           isInCodeStore inLunch   = new isInCodeStore(thisDate, false, con, sr.getStdistrict(), "LUNCH", sr.getStsidno(), "");
           
           String ssn  = sr.getStssn();
       
        //build the notification row shared by the lunch, nurse and bus tables
        Vector      lunchHeader           =  new Vector();
        // lunchHeader and lunchRow grow in lockstep: every header name added is followed by the
        // value for that column, so position i in the row is named by position i in the header.
        // REPORTNAME must stay the last pair because the nurse and bus copies overwrite the final
        // element.
        Vector      lunchRow              =  new Vector();
        
        // Address identifiers for the student and for the m, f and g contacts whose names become
        // MOTHERNAME, FATHERNAME and GUARDNAME.
        String stAddUUID  = sr.getStaddressaduuid();
        String mAddUUID   = sr.getStmaddressaduuid();
        String fAddUUID   = sr.getStfaddressaduuid();
        String gAddUUID   = sr.getStgaddressaduuid();
        
        String staddress  = "";
        String maddress   = "";
        String faddress   = "";
        String gaddress   = "";
        
        String guardname  ="";
        
        String fathername = "";
        String mothername = "";
        
        PCLCheckParam  checkParam      =  new  PCLCheckParam(dlink);
        
        // The district's "syaddress" setting picks the address source: identifier-based lookups
        // when it reads "true" in any case, otherwise the street fields on the record.
        String  newAdd       =  checkParam.checkParam(_district,"stuMaster", "syaddress");
        
        
        
        try {
        
            // A null setting makes equalsIgnoreCase throw inside this try, which leaves all four
            // addresses empty.
            if(newAdd.equalsIgnoreCase("true"))
            {
                staddress   =  getAddressData.getAddressFormat(sa, dlink, stAddUUID);
                maddress    =  getAddressData.getAddressFormat(sa, dlink, mAddUUID);
                faddress    =  getAddressData.getAddressFormat(sa, dlink, fAddUUID);
                gaddress    =  getAddressData.getAddressFormat(sa, dlink, gAddUUID);
            
            }else {
            
                // Builds each address from the record's street, city, state and zip fields through
                // formatUSAddress.
                staddress  = formatUSAddress(sr.getStaddress1(), sr.getStaddress2(), sr.getStcity(), sr.getStstate(), sr.getStzip()); 
                maddress   = formatUSAddress(sr.getStmaddress1(), sr.getStmaddress2(), sr.getStmcity(), sr.getStmstate(), sr.getStmzip()); 
                faddress   = formatUSAddress(sr.getStfaddress1(), sr.getStfaddress2(), sr.getStfcity(), sr.getStfstate(), sr.getStfzip()); 
                gaddress   = formatUSAddress(sr.getStgaddress1(), sr.getStgaddress2(), sr.getStgcity(), sr.getStgstate(), sr.getStgzip()); 

            }
            
         } catch (Exception addE) { addE.printStackTrace(); }
        
  
        lunchHeader.add("HOMEROOM");
        lunchRow.add(sr.getSthomeroom());
        
        lunchHeader.add("STADD1");
                
        lunchRow.add(staddress);

        
        lunchHeader.add("STHPHONE");       
    
        // The two home phone parts are joined before formatting; each contact phone below follows
        // the same pattern.
        lunchRow.add(StringUtil.formatPhone(sr.getSthphone()+sr.getSthphone1()));
        

      //get lunch code
      lunchHeader.add("LUNCHCODE");
       
      lunchRow.add(inLunch.getCode(sr.getStsidno()));
        
        
        lunchHeader.add("MADD1");
                
        lunchRow.add(maddress);

        
        lunchHeader.add("MHPHONE");       
    
        
        // Each contact phone is followed by a "true"/"false" string flag that is "false" when the
        // formatted number is empty, which lets the report hide absent numbers.
        String mhphone =  StringUtil.formatPhone(sr.getStmhomeph()+sr.getStmhomeph1());
        
        String showmhphone =  "";
        
        if  (!mhphone.equals("")) {
            
            showmhphone =  "true";
            
        }else {
            
            showmhphone = "false";
        }
        
        lunchRow.add(mhphone);   
        
        lunchHeader.add("SHOWMH");
        
        
        lunchRow.add(showmhphone);
        
        
        
        lunchHeader.add("MCPHONE");       
    
        
        String mcphone =  StringUtil.formatPhone(sr.getStmcellph()+sr.getStmcellph1());
        
        
        String showmcphone =  "";
        
        if  (!mcphone.equals("")) {
            
            showmcphone =  "true";
            
        }else {
            
            showmcphone = "false";
        }
        
        
        
        
        lunchRow.add(mcphone);
        
        lunchHeader.add("SHOWMC");
        
        lunchRow.add(showmcphone);
        
        
        lunchHeader.add("MWPHONE");       
    
        
        String mwphone =  StringUtil.formatPhone(sr.getStmworkph()+sr.getStmworkph1());
        
        
        
        String showmwphone =  "";
        
        if  (!mwphone.equals("")) {
            
            showmwphone =  "true";
            
        }else {
            
            showmwphone = "false";
        }
        
        
        
        
        
        lunchRow.add(mwphone);
        
        lunchHeader.add("SHOWMW");
        
        lunchRow.add(showmwphone);
        
        
        
        lunchHeader.add("FADD1");
                
        lunchRow.add(faddress);

        

        lunchHeader.add("FHPHONE");       
    
        
        String fhphone =  StringUtil.formatPhone(sr.getStfhomeph()+sr.getStfhomeph1());
        
        
        String showfhphone =  "";
        
        if  (!fhphone.equals("")) {
            
            showfhphone =  "true";
            
        }else {
            
            showfhphone = "false";
        }
        
        
        
        lunchRow.add(fhphone);
        
        
        lunchHeader.add("SHOWFH");
        
        
        
        lunchRow.add(showfhphone);
        
        
        
        lunchHeader.add("FCPHONE");       
    
        
        
        String fcphone =  StringUtil.formatPhone(sr.getStfcellph()+sr.getStfcellph1());
        
        
        String showfcphone =  "";
        
        if  (!fcphone.equals("")) {
            
            showfcphone =  "true";
            
        }else {
            
            showfcphone = "false";
        }
        
        
        
        lunchRow.add(fcphone);
        
        
        lunchHeader.add("SHOWFC");
        
        lunchRow.add(showfcphone);
        
        
        
        lunchHeader.add("FWPHONE");       
    
        
        String fwphone =  StringUtil.formatPhone(sr.getStfworkph()+sr.getStfworkph1());
        
        
        
        String showfwphone =  "";
        
        if  (!fwphone.equals("")) {
            
            showfwphone =  "true";
            
        }else {
            
            showfwphone = "false";
        }
        
        
        
        lunchRow.add(fwphone);
        
        lunchHeader.add("SHOWFW");
        
        
        lunchRow.add(showfwphone);
        
        
        lunchHeader.add("GADD1");
                
        lunchRow.add(gaddress);
        
        
        
        lunchHeader.add("GHPHONE");       
    
        
        String ghphone =  StringUtil.formatPhone(sr.getStghomeph()+sr.getStghomeph1());
        
        
        String showghphone =  "";
        
        if  (!ghphone.equals("")) {
            
            showghphone =  "true";
            
        }else {
            
            showghphone = "false";
        }
        
        
        
        lunchRow.add(ghphone);
        
        lunchHeader.add("SHOWGH");
        
        lunchRow.add(showghphone);
        
        
        
        
        lunchHeader.add("GCPHONE");       
    
        String gcphone =  StringUtil.formatPhone(sr.getStgcellph()+sr.getStgcellph1());
        
        
        String showgcphone =  "";
        
        if  (!gcphone.equals("")) {
            
            showgcphone =  "true";
            
        }else {
            
            showgcphone = "false";
        }
        
        
        
        lunchRow.add(gcphone);
        
        lunchHeader.add("SHOWGC");
        
        lunchRow.add(showgcphone);
        
        
        
        
        lunchHeader.add("GWPHONE");       
    
        String gwphone =  StringUtil.formatPhone(sr.getStgworkph()+sr.getStgworkph1());
        
        
        
        String showgwphone =  "";
        
        if  (!gwphone.equals("")) {
            
            showgwphone =  "true";
            
        }else {
            
            showgwphone = "false";
        }
        
        
        
        lunchRow.add(gwphone);
        
        lunchHeader.add("SHOWGW");
        
        lunchRow.add(showgwphone);
        
        
        
        lunchHeader.add("FATHERNAME");
        
        
        fathername =  StringUtil.formatName(sr.getStffname(), sr.getStflname(), sr.getStfmidname(), sr.getStfsuffix());
        
        
        lunchRow.add(fathername);
        
        
        
        lunchHeader.add("MOTHERNAME");
        
        
        mothername =  StringUtil.formatName(sr.getStmfname(), sr.getStmlname(), sr.getStmmidname(), sr.getStmsuffix());

        lunchRow.add(mothername);

        

        lunchHeader.add("GUARDNAME");
        
        
        guardname =  StringUtil.formatName(sr.getStgfname(), sr.getStglname(), sr.getStgmidname(), sr.getStgsuffix());

        lunchRow.add(guardname);

        
        lunchHeader.add("REPORTNAME");
        
        // Last column; the nurse and bus copies replace this value with their own title.
        lunchRow.add("LUNCHROOM NOTIFICATION");
       
        //now we create the PamsData object that is passed to the report
        Vector      lunchData            =  new Vector();
        
        lunchData.add(lunchRow);
         
        
        PamsData    lunchTable           =  new PamsData();
        
        lunchTable.set_HEADER(lunchHeader);
        
        // A failed addRow is swallowed, leaving a table with a header and no row.
        try{
        
            lunchTable.addRow(lunchRow);
        
        }catch (Exception e) {}
             
        // Tables go into hm under "jtmds-" keys; multiJasperPrint runs the whole map through
        // miscProcessPD2JRTMDS.processParam before filling the report.
        hm.put("jtmds-LUNCHTABLE"  ,  lunchTable);
        
        
        //same row for the nurse, with its own report name
        Vector      nurseRow    =  (Vector)lunchRow.clone();
        
        
                
        // clone() gives a new Vector over the same elements, so replacing its last element changes
        // the nurse row only and leaves lunchRow as it was.
        nurseRow.setElementAt("NURSE NOTIFICATION", nurseRow.size()-1);
        
        PamsData    nurseTable           =  new PamsData();
        
        nurseTable.set_HEADER(lunchHeader);
        
        try{
        
            nurseTable.addRow(nurseRow);
        
        }catch (Exception e) {}
             
        hm.put("jtmds-NURSETABLE"  ,  nurseTable);
        
        
      
      
        Vector      busRow    =  (Vector)lunchRow.clone();
        
        // the report name carries the morning and evening bus and their stops
        busRow.setElementAt("BUS NOTIFICATION\nAM Bus: " + sr.getStmorningbus() + " " + sr.getStmorningstop() + "\nPM Bus: " + sr.getSteveningbus() + " " + sr.getSteveningstop(), 
                busRow.size()-1);
        
        PamsData    busTable           =  new PamsData();
        
        busTable.set_HEADER(lunchHeader);
        
        try{
        
            busTable.addRow(busRow);
        
        }catch (Exception e) {}
             
        hm.put("jtmds-BUSTABLE"  ,  busTable);
        
        
        
        // Stays an empty PamsData, and no DEMOTABLE key is put, when anything in the block below
        // throws.
        PamsData demoTable = new PamsData();
        
        try{

            HashMap demoParam = new HashMap();
            
            demoParam.put("recnum", sr.getRecnum());
            demoParam.put("showssn", showSsn);  // set to showssn
            demoParam.put("showalarms", "false");
            demoParam.put("secadd", sa);
            
            // With "JPAMS" the picture is resolved by setPic using the "piclocal" flag; a missing
            // flag unboxes null into setPic's boolean parameter, throws, and the block's catch
            // leaves the demographic table out.
            if (picUrl.equals("JPAMS")){
            
                Boolean PICLOCAL = (Boolean) param.get("piclocal");

                picUrl = setPic(_sidno, _district, _year, PICLOCAL, con);
              
                demoParam.put("URL", picUrl);
              
            }else{            
              // Otherwise the URL is the base address followed by a PictureServlet query with the
              // student's district, the year code and the sidno.
              demoParam.put("URL", picUrl+"PictureServlet?district="+ sr.getStdistrict()+ "&year="+_year+ "&sidno="+ sr.getStsidno() + "");
            }
            
            stDemoPrint sdp = new stDemoPrint(con, demoParam);
            
            demoTable = sdp.getData();
            hm.put("jtmds-DEMOTABLE"  ,  demoTable);
            hm.put("showalarms", "false");
        }
        catch (Exception e) {
            
         e.printStackTrace();  
        
            
        }
        
        // Unless "ssn" was true, the SSN key holds nine X characters.
        if (showSsn) hm.put("SSN", ssn);
        else          hm.put("SSN", "XXXXXXXXX");

        hm.put("ECODE", sr.getStecode());
        hm.put("LCODE", sr.getStlcode());
        hm.put("EDATE", sr.getStedate());
        hm.put("LDATE", sr.getStldate());
        
        hm.put("GENDER", gender);

       try {
           
            // The "ethnic2010" description loses its first character; a failed lookup leaves
            // ETHNIC empty.
            hm.put("ETHNIC", mr.getDescription("ethnic2010", ethnic).substring(1));
       
       }catch (Exception e) {hm.put("ETHNIC", "");}
       
        hm.put("BDATE", sr.getStbirthdate());
        hm.put("GPERIOD", grdprd);

        
        hm.put("SCHOOLZIP", StringUtil.scrub(schoolZip));
       
       // Only the schedule query sees the trimmed grading period, while GPERIOD above keeps the
       // value as passed: "X Y" becomes "Y", and a value with no space stays whole.
       if (!grdprd.equals(""))
       {
           grdprd = 
                   grdprd.substring(grdprd.indexOf(" ") + 1); 
       }
       
       // One row per class period of the student in that school, year and grading period, in
       // period order.
       String schedQuery = "SELECT * " +
                            " FROM schedprd " +
                                "WHERE " +
                                "scdistrict = ? " +
                                "and scschool = ? " + 
                                "and scsidno = ? " +
                                "and scyear = ? " +
                                "and scgrdprd = ? " +
                                 "ORDER BY scclsprd";
       
       if (debug) System.out.println(schedQuery);
             
       // Eight columns; each row fills PRD, SUBJECT and TEACHER from the query and puts "____" in
       // the other five, so rows must add their values in this header order.
       Vector headerV = new Vector();
       
       headerV.add("PRD");
       headerV.add("SUBJECT");
       headerV.add("NUMERIC");
       headerV.add("ALPHA");
       headerV.add("TEACHER");
       headerV.add("CLEAR");
       headerV.add("BOOKS");
       headerV.add("FEES");
       
       PamsData schedTable = new PamsData();
       
       schedTable.set_HEADER(headerV);
       
      //Tries to execute a query   
       try
         {
             // Values bind in placeholder order: district, school, sidno, year, trimmed grading
             // period.
             rs = query(con, schedQuery, _district, sr.getStschool(), _sidno, _year, grdprd);

              
                 if(rs.first())
                 {
                     rs.beforeFirst();
                                       
                         //For each row
                         while(rs.next())
                         {
                             //creates a Vector for elements
                             Vector rowV = new Vector();
                             
                             rowV.add(rs.getString("scclsprd"));
                             rowV.add(rs.getString("sccor"));
                             rowV.add("____");
                             rowV.add("____");
                             rowV.add(rs.getString("sctea"));
                             rowV.add("____");
                             rowV.add("____");
                             rowV.add("____");
                             
                             
                             
                         //Adds the last row at the end off the array in PamsData   
                             schedTable.addRow(rowV);
                         }   // while(rs.next())
                     
                 }   // End: if(rs.first())
                       
         }       // try
         catch(Exception e)
            {
                System.out.println("error getting schedQuery page query: " + e.toString());
                e.printStackTrace();
            }

       // On a query failure the table still goes in with its header and any rows added before the
       // error.
       hm.put("jtmds-GRSCHEDTABLE"  ,  schedTable);

        
        
       //current grades
       HashMap gradeHM       = new HashMap();
       // gradeHM is both the input of the current-grades lookup and, as CURGRADEMAP, a parameter
       // of the report.
       gradeHM.put("recnum", sr.getRecnum());
       gradeHM.put("SHOW_PAGE_HEADER", "true");
       gradeHM.put("reportTitle", "Report Card");

       
       
       PamsData curGradeTable = grCurrentGradesLogic.getGradesForStudent(con, gradeHM, sa);

       hm.put("CURGRADEMAP", gradeHM);
       hm.put("jtmds-CURGRADETABLE",  curGradeTable);

       
        // These lowercase keys and the settings below are the inputs the detailed progress report
        // reads from hm, which is passed whole to getDetailedProgressReport.
        hm.put("year",  _year);
        hm.put("district",  _district);
        hm.put("school",  sr.getStschool());
        hm.put("grade",  grade);
        hm.put("gender",  gender);
        hm.put("ethnic",  ethnic);
        
        hm.put("selection", "");
        hm.put("title",  "Detailed Progress Report");
       
       // Without a leave date the report runs as of today in yyyy-MM-dd and stlcode is set; with
       // one, it runs as of the day before the leave date in MM/dd/yyyy, so the two branches yield
       // different date formats.
       if (StringUtil.scrub(sr.getStldate()).equals("")) {
        
            hm.put("asofdate", sdf.format(new java.util.Date()));
            hm.put("reportdate", sdf.format(new java.util.Date()));
        
            hm.put("stlcode", true);
                    }else {
       

       
       GregorianCalendar gc = new GregorianCalendar();
       
       try {
            // Subtracting one day moves a leave date on the first of a month to the last day of
            // the previous month; an unparsable leave date leaves asofdate and reportdate unset.
            gc.setTime(sdf2.parse(sr.getStldate()));
            gc.add(GregorianCalendar.DATE, -1);
            Date grDate = gc.getTime();
            
            hm.put("asofdate", sdf2.format(grDate));
            hm.put("reportdate", sdf2.format(grDate));
        } catch (Exception e) {
           
            System.out.println("Error converting leave date: " + e.toString());
            e.printStackTrace();
        }
        }
       
       // Fixed layout choices for the progress report; "students" carries only this student's
       // sidno.
       hm.put("show_school", true);
       hm.put("show_highlight", true);
       hm.put("show_scales", true);
       hm.put("show_homeroom", true);
       hm.put("show_counselor", true);
       hm.put("show_advisor", true);
       hm.put("show_team", true);
       hm.put("show_conduct", true);
       hm.put("show_assignment", true);
       hm.put("show_category", true);
       hm.put("show_absenceSummary", false);
       hm.put("show_address", false);
       hm.put("show_signature", false);
       hm.put("signature", "");
       hm.put("term",  term);
       hm.put("term_name",  termName);
       hm.put("students",  _sidno);
       hm.put("message", "");
       hm.put("staffTAS", "");
       
       PamsData pdProgReport = grGradebookLogic.getDetailedProgressReport(con, hm, sa);
       
       hm.put("jtmds-PROGTABLE",  pdProgReport);
       
       PamsData trPD = new PamsData();
       
       // The transcript table is the "table" entry that createJasper put into the map built by
       // trTranscriptParsePrint.
       trPD = (PamsData) tranDataMap.get("table");
       
       if (debug) System.out.println(trPD.get_ROWS().toString());
       
       hm.put("jtmds-TRANTABLE",  trPD);
       
       // The table is removed before the map goes in as TRANMAP, so the table reaches the report
       // only under jtmds-TRANTABLE; the removal changes the caller's map as well.
       tranDataMap.remove("table");
       
       hm.put("TRANMAP",  tranDataMap);
      
      // Splitting "E, P" on commas gives "E" and " P", keeping the leading space.
      Vector                skipV                 = new Vector();
      
      String[]               temp                 = showAtndSkipCodes.split(",");
      
      for(int i=0;i<temp.length;i++)
      {
           skipV.addElement(temp[i]);
      }
      
      //no skip codes given: skip everything
      if (skipV.toString().equals("[]")){
         // Splitting an empty string yields one empty element, and a Vector holding only "" prints
         // as "[]", so this check catches an empty code list; remove(0) drops that element before
         // "*" is added.
         skipV.remove(0);
         skipV.add("*");
      }

      HashMap                schCal    = new HashMap();
      
      schCal.put(sr.getStschool() , new  SchoolCalendar(con, _district, sr.getStschool(), _year));

      
      AttendanceByDay        abd                  = new AttendanceByDay(con, _district, sr.getStschool(), _year, _sidno, 
                                                            null, null, skipV,null, null, 
                                                            (SchoolCalendar)schCal.get(_school), 
                                                            false, true);       
      // Attendance table for the student's school, built with the skip list applied.
      PamsData               abdPD                = abd.getJasperPD1(sr.getStschool());
                            
      // The skip list printed without brackets: elements "E" and " P" become "E,  P", since
      // Vector.toString joins with ", " and the kept space doubles it.
      String skipCd        =   skipV.toString().substring(1, skipV.toString().length()-1);
    
      try {
            Vector    headers = abdPD.get_HEADER();
          
          // Three header names are added, and each data row below gets three matching values in
          // the same order: year, skip codes, and the days figure under "daypresent".
          headers.addAll(new Vector(Arrays.asList("year", "skipCodes")));
           
          headers.add("daypresent");
          
          abdPD.set_HEADER(headers);
          
          
          Vector    addData = new Vector(Arrays.asList(_year, skipCd));
          
          miscJPAMSUtils mu = new miscJPAMSUtils(con);
          
          // Days enrolled for the student in that year and district, the starting figure for the
          // daypresent value.
          int      days=  mu.getDaysEnrolled(_sidno, _year, _district);
          
          Vector    sumVec  = abd.getSummaryDataRows();
          
          String     daysEnrolled =  "0";
          
          float     totalCount =  days;
          float     count = 0;
          
          // Summary element 2 is a whole-day count and element 3 a half-day count taken at one
          // half each: with 170 days, 4 and 3, the count is 4 + 1.5 = 5.5 and daypresent is
          // "164.5". If element 3 cannot be read, the subtraction is skipped too and daypresent
          // equals days enrolled, such as "170.0".
          try{ count  = Integer.parseInt(sumVec.elementAt(2).toString()); }
          catch ( NumberFormatException e) {}
          
          //half days count as half an absence
          try {
            int half    =   Integer.parseInt(sumVec.elementAt(3).toString());    
            
            float halfF  =   half/2.0F;
            
            count += halfF;
            
            totalCount -=count;
            
          }catch (Exception e) {}
          
          //days enrolled
            
          try {daysEnrolled = String.valueOf(totalCount);}catch (Exception e){}
                    
       
          for(int i=0;i<abdPD.getRowCount();i++){
                abdPD.getRow(i).addAll(addData);
                abdPD.getRow(i).add(daysEnrolled);
          
            }
          
          
          // A row of empty strings as wide as the header goes in at index 0, ahead of the data
          // rows.
          Vector blankV=  new Vector(1,1);
          
          for (int i=0; i< abdPD.getHeaderCount(); i++){
            blankV.addElement("");  
              
          }
          
          abdPD.get_ROWS().insertElementAt(blankV, 0);
        
      }catch (Exception e) { System.out.println("Error adding row to ATT PD"); }
      
            
      // If a step in the block above threw, the table goes in as far as the block got before the
      // exception.
      hm.put("jtmds-ATTTABLE"  ,  abdPD);
    
                
      
      //discipline history
      diStuHistLogic discHist = new diStuHistLogic();
      
      // The "lepackage" flag is passed to the discipline history lookup along with district,
      // school, year and sidno; the result becomes DISCTABLE.
      HashMap discHM = new HashMap();
      discHM.put("district", _district);
      discHM.put("school", sr.getStschool());
      discHM.put("year", _year);
      discHM.put("sidno", _sidno);
      discHM.put("lepackage", true);
      
      PamsData discPD = discHist.getHistory(con, discHM, sa);
      
      hm.put("jtmds-DISCTABLE"  ,  discPD);
                
      PamsData    discDetPD           =  new PamsData();
        
      Vector      discDetHeaderV      =  new Vector();
      
      // Twelve columns; each referral row built below adds twelve values in exactly this order.
      discDetHeaderV.add("SCHOOL");
      discDetHeaderV.add("REF");
      discDetHeaderV.add("REPORTEDBY");
      discDetHeaderV.add("TYPE");
      discDetHeaderV.add("TIME");
      discDetHeaderV.add("DISCIPLINARIAN");
      discDetHeaderV.add("LOCATION");
      discDetHeaderV.add("INC");
      discDetHeaderV.add("REFCOM");
      discDetHeaderV.add("ADACTION");
      discDetHeaderV.add("ADREMARKS");
      discDetHeaderV.add("HRRESULTS");
      
        
      discDetPD.set_HEADER(discDetHeaderV);

      
      String   dirdate        =  "";

   
      // The school calendar bounds the referral date range; start and end come back as MM/dd/yyyy.
      SchoolCalendar      sc = new SchoolCalendar(con, _district, sr.getStschool(), _year);
      
            String          sDate               = null;
            
            // If the calendar lookup throws, the range falls back to yyyy-MM-dd strings built from
            // "20" and the first two characters of the year code, with fixed month-day parts for
            // start and end.
            try   {sDate  =  sc.getSchoolStartDate("MM/dd/yyyy");}
            catch ( Exception e) { sDate  =   "20" +  _year.substring(0,2)  + "-07-01";}
            
            String          eDate        =  null;
            
            try  {eDate   =  sc.getSchoolEndDate("MM/dd/yyyy");}
            catch (Exception e) {eDate  =     "20"   + _year.substring(0,2)  + "-06-30";    }
           
            java.util.Date  asofDate          =   new java.util.Date();
      
            
        // Per-category counters: referrals and days for inS, outS, inE and outE, plus Other for
        // referrals that no rule below counts.
        int         inSdays           =  0;
        int         outSdays          =  0;
        int         inEdays           =  0;
        int         outEdays          =  0;
        int         inSReferrals      =  0;
        int         outSReferrals     =  0;
        int         inEReferrals      =  0;
        int         outEReferrals     =  0;
        int         OtherReferrals    =  0;
        int         OtherDays         =  0;
        int         numRefs           =  0;
        int         numDays           =  0;
            
        String     sped              =  "";
                  
       new manReader(dlink);
       
        // DISTINCT ON (dirdate, dirtime, direfno) keeps one row per referral after the join with
        // the student table; PostgreSQL requires ORDER BY to start with those columns, which the
        // descending order appended below does. The loop reads several columns by position, so the
        // select list order must not change.
        String discQuery = "SELECT distinct on (dirdate, dirtime, direfno) " + 
                    "stgrade, " +
                    "stethnic, " + 
                    "stgender, " +
                    "sthphone, " +
                    "sthphone1, " +
                    "staddress1, " +
                    "staddress2, " +
                    "stcity, " +
                    "ststate, " +
                    "stzip, " +
                    "stzip4, " +
                    "diicode1, " +
                    "diicode2, " +
                    "diicode3, " +
                    "diicode4, " +
                    "diicomm, " +
                    "diadact1, " +
                    "diadact2, " +
                    "diadact3, " +
                    "diadact4, " +
                    "diondate, " +
                    "direfno, " +
                    "didcomm, " +
                    "direpbystaffid, " +
                    "didis, " +
                    "direpbylname, " +
                    "direpbyfname, " +
                    "dirdate, " +
                    "dirtime, " +
                    "dilocate, " +
                    "diact1date, " +
                    "diact2date, " +
                    "diact3date, " +
                    "diact4date, " +
                    "didays, " +
                    "disisaction, " +
                    "stspec0, " +
                    "(CASE WHEN diissoss = 'O' THEN diofromdate ELSE difromdate END) AS difromdate, " +
                    "(CASE WHEN diissoss = 'O' THEN diotodate ELSE ditodate END) AS ditodate, " +
                    "ditadesc1, " +
                    "ditadesc2, " +
                    "ditadesc3, " +
                    "ditadesc4, " +
                    "diicdesc1, " +
                    "diicdesc2, " +
                    "diicdesc3, " +
                    "diicdesc4, " +
                    "diaddesc1, " +
                    "diaddesc2, " +
                    "diaddesc3, " +
                    "diaddesc4, " +
                    "diissoss, " +
                    "diexpel, " +
                    "digrade, " +
                    "stbirthdate, " +
                    "dischool, " +
                    "dibus, " +
                    "disisincident, " +
                    "disisincdesc, " + 
                    "diexphdate, " +
                    "diexprdate, " +
                    "diexaltsite," +
                    "ditacode1," +
                    "ditacode2," +
                    "ditacode3," +
                    "ditacode4 " +
                    "FROM stu0001, discipline " +
                    "WHERE stsidno = ? " +
                    "AND stsidno=disidno " +
                    "AND styear = ? " +
                    "AND (stldate>= ? OR stldate IS NULL) " +
                    "AND (stedate<= ? OR stedate IS NULL)  " +
                    "AND dirdate >= ? AND dirdate <= ? " +
                    "AND didistrict = ? " +
                    "AND didistrict = stdistrict " +
                    "AND diisimport IS NOT TRUE ";
                    // With majors, only referrals with a type code "06" or a non-blank action code
                    // are selected, the same test that labels a detail row "MA" below.
                    if(majors){
                    	discQuery += "AND ((ditacode1 = '06' OR ditacode2 = '06' OR ditacode3 = '06' OR ditacode4 = '06') "
                                + "OR ((diadact1 IS NOT NULL AND btrim(diadact1) != '') OR (diadact2 IS NOT NULL AND btrim(diadact2) != '') OR "
                                + "(diadact3 IS NOT NULL AND btrim(diadact3) != '') OR (diadact4 IS NOT NULL AND btrim(diadact4) != ''))) ";
                    }
                    discQuery += "ORDER BY dirdate DESC, dirtime DESC, direfno DESC";


       if(debug)System.out.println(discQuery);
       
       try{
         ResultSet rsRpt = null;
         // Binds sidno, year, the school start date (leave date on or after it), today as
         // yyyy-MM-dd (entry date on or before it), the start and end dates bounding dirdate, then
         // district.
         rsRpt = query(con, discQuery, _sidno, _year, sDate, sdf.format(asofDate), sDate, eDate, _district);
         
         // The row count comes from last() and getRow(); for an empty result getRow() returns 0
         // and the loop body does not run. The loop walks forward from first(), calling next() at
         // the end of each pass.
         rsRpt.last();
         
         numRefs = rsRpt.getRow();
         
         rsRpt.first();
         
         for(int i = 0; i < numRefs; i++){
            
            String ksSchool = rsRpt.getString("dischool");
            
            if (ksSchool == null)
               ksSchool = "";
            
            boolean counted = false;
            
            // A day count of -1 is treated as 0 days.
            int tdays = rsRpt.getInt("didays");
            
            if (tdays == -1) tdays = 0;
            
            String actcode = rsRpt.getString("disisaction");
            
            String issoss = rsRpt.getString("diissoss");
            String expel = rsRpt.getString("diexpel");

            if (issoss != null) issoss = issoss.trim();
            if (expel != null) expel = expel.trim();
            
            // A non-null disisaction code decides the category; only when it is null do the
            // diissoss and diexpel values decide.
            if (actcode != null) {
               actcode = actcode.trim();
            
               // When dibus is "Y" the action codes matched for code 1 shift down by one, "08" for
               // outS and "09" for inS, instead of "09" and "10".
               String ossNumber = "09";
               String issNumber = "10";
               
               String dibus = rsRpt.getString("dibus");
               if (dibus == null) dibus = "";
               else dibus = dibus.trim();
               
               if (dibus.equals("Y")) {
                  ossNumber = "08";
                  issNumber = "09";
               } else {
                  ossNumber = "09";
                  issNumber = "10";
               }
               
               
               // Codes outside "1" to "7", including a blank code, count in no category and fall
               // to Other.
               if ((actcode.equals("1")) || (actcode.equals("2")) || (actcode.equals("3")) || 
                   (actcode.equals("4")) || (actcode.equals("5")) || (actcode.equals("6")) || (actcode.equals("7"))) {
                  if (actcode.equals("1")) {
                     
                     String diadact1 = rsRpt.getString("diadact1");
                     if (diadact1 == null) diadact1 = ""; else diadact1 = diadact1.trim();
                     
                     String diadact2 = rsRpt.getString("diadact2");
                     if (diadact2 == null) diadact2 = ""; else diadact2 = diadact2.trim();
                     
                     String diadact3 = rsRpt.getString("diadact3");
                     if (diadact3 == null) diadact3 = ""; else diadact3 = diadact3.trim();
                     
                     String diadact4 = rsRpt.getString("diadact4");
                     if (diadact4 == null) diadact4 = ""; else diadact4 = diadact4.trim();
                     
                     // For code 1 any of the four action columns may match, and a row holding both
                     // numbers counts in both outS and inS: dibus "N", diadact1 "09", diadact3
                     // "10" and 3 days adds 3 to outSdays and 3 to inSdays.
                     if ((diadact1.equals(ossNumber)) || (diadact2.equals(ossNumber)) || (diadact3.equals(ossNumber)) || (diadact4.equals(ossNumber))) {
                        outSdays += tdays;
                        outSReferrals++;
                        counted = true;
                     }
                     
                     if ((diadact1.equals(issNumber)) || (diadact2.equals(issNumber)) || (diadact3.equals(issNumber)) || (diadact4.equals(issNumber))) {
                        inSdays += tdays;
                        inSReferrals++;
                        counted = true;
                     }
                     
                     
                  }
                  
                  // Fixed mapping for the other codes: 2 to outS, 3 to outE, 4 and 6 to inS, 5 and
                  // 7 to inE.
                  if (actcode.equals("2")) {
                     outSdays += tdays;
                     outSReferrals++;
                     counted = true;
                  }
                  
                  if (actcode.equals("3")) {
                     outEdays += tdays;
                     outEReferrals++;
                     counted = true;
                  }
   
                  if (actcode.equals("4")) {
                     inSdays += tdays;
                     inSReferrals++;
                     counted = true;
                  }
                  
                  if (actcode.equals("5")) {
                     inEdays += tdays;
                     inEReferrals++;
                     counted = true;
                  }
   
                  if (actcode.equals("6")) {
                     inSdays += tdays;
                     inSReferrals++;
                     counted = true;
                  }
                  
                  if (actcode.equals("7")) {
                     inEdays += tdays;
                     inEReferrals++;
                     counted = true;
                  }
               }
               
            } else {
               // diissoss "I" counts as inE when diexpel is "Y" and as inS otherwise; "O" likewise
               // counts as outE or outS.
               if ((issoss != null) && (issoss.equals("I"))) {
                  if ((expel != null) && (expel.equals("Y"))) {
                     inEdays += tdays;
                     inEReferrals++;
                     counted = true;
                  } else {
                     inSdays += tdays;
                     inSReferrals++;
                     counted = true;
                  }
               }
               
               if ((issoss != null) && (issoss.equals("O"))) {
                  if ((expel != null) && (expel.equals("Y"))) {
                     outEdays += tdays;
                     outEReferrals++;
                     counted = true;
                  } else {
                     outSdays += tdays;
                     outSReferrals++;
                     counted = true;
                  }

               }
            }
            
            // Rows left uncounted still add their days, to OtherDays.
            if (!counted) {
               OtherReferrals ++;
               OtherDays += tdays;
            }

            
            //incident codes are columns 12-15, their descriptions 44-47
            String incident = "";
            // Incident codes are read by position; a one-character code gets a leading zero, and a
            // code is listed only when its description has more than one character, so "7" with
            // description "X1" becomes "07 X1" and a newline.
            for (int j = 0; j < 4; j++) {
                String icode = rsRpt.getString((12+j));
                
                if (icode != null) {
                   icode = icode.trim();
                   int clen = icode.length();
                   
                   if (clen > 0) {
                      if (clen == 1) icode = "0" + icode;
                      
                      String idesc = rsRpt.getString((44+j));
                      if (idesc != null) {
                         idesc = idesc.trim();
                         
                         if (idesc.length() > 1) {
                            incident = incident + icode + " " + idesc + "\n";
                         }
                      }
               
                   }
                }
                
            }
                        
            
            String comment = rsRpt.getString("diicomm");
                  
            //action codes are columns 17-20, descriptions 48-51, dates 31-34, from/to dates 38 and 39
            String adaction = "";
            
            // Action codes are read by position and padded like incident codes; each non-blank
            // code ends with a newline, even when its description is too short to print.
            for (int j = 0; j < 4; j++) {
                String acode = rsRpt.getString((17+j));
                    
                if (acode != null) {
                   acode = acode.trim();
                   
                   int alen = acode.length();
                   
                   if (alen > 0) {
                      if (alen == 1) acode = "0" + acode;
                      String adesc = rsRpt.getString((48+j));
                      if (adesc != null) {
                         adesc = adesc.trim();
                         
                         if (adesc.length() > 1) {
                            adaction = adaction + acode + " " + adesc + " ";
                         }
                      }
                     
                      // Codes 08 to 11 print the from and to dates, which the query's CASE takes
                      // from the dio* pair when diissoss is "O" and from the di* pair otherwise; a
                      // missing end prints as "unknown". Other codes print their own action date,
                      // columns 31 onward.
                      if ((acode.equals("08")) || (acode.equals("09")) || (acode.equals("10")) || (acode.equals("11"))) {
                         if ((rsRpt.getDate(38) != null) && (rsRpt.getDate(39) != null)) {
                            adaction = adaction + "from " + sdf2.format(rsRpt.getDate(38)) + " to " + sdf2.format(rsRpt.getDate(39));
                         } else if (rsRpt.getDate(38) != null) {
                            adaction = adaction + "from " + sdf2.format(rsRpt.getDate(38)) + " to unknown";
                         } else if (rsRpt.getDate(39) != null) {
                            adaction = adaction + "from unknown to " + sdf2.format(rsRpt.getDate(39));
                         }
                      } else {
                         if (rsRpt.getDate((31+j)) != null) {
                            adaction = adaction + sdf2.format(rsRpt.getDate((31+j)));
                         } 
                      }
                      
                      adaction = adaction + "\n";
                   }
                }  
            }
                        
            String adremarks = rsRpt.getString("didcomm");
            
           
            
            String hrresults = "";
            
            // Hearing result text is the disisaction code, its "disciplineexpdescision"
            // description after the first space, and the two dates joined by "from" and "to"; it
            // is built only when the code is non-blank.
            String disisaction = StringUtil.scrub(rsRpt.getString("disisaction"));
            String diexphdate = StringUtil.scrub(rsRpt.getString("diexphdate"));
            String diexprdate = StringUtil.scrub(rsRpt.getString("diexprdate"));
            
            String heardesc = "";
            
            if (!disisaction.equals("")) {
               heardesc = mr.getDescription("disciplineexpdescision", disisaction).substring(mr.getDescription("disciplineexpdescision", disisaction).indexOf(" ") + 1);
               hrresults = disisaction + " " + heardesc + " from " + diexphdate + " to " + diexprdate;
            }
            
            sped = rsRpt.getString("stspec0");
            
            Vector rowV = new Vector();
            
            // Values follow discDetHeaderV: school, reference number, reporter, type, date and
            // time, disciplinarian, location, incident list, comment, actions, remarks, hearing
            // results.
            rowV.add(sr.getStschool());
            rowV.add( StringUtil.scrub(rsRpt.getString("direfno")));
            
            String refbylname = StringUtil.scrub(rsRpt.getString("direpbylname"));
            String refbyfname = StringUtil.scrub(rsRpt.getString("direpbyfname"));
            String refbyname = "";
            
            String code1 = StringUtil.scrub(rsRpt.getString("ditacode1"));
            String code2 = StringUtil.scrub(rsRpt.getString("ditacode2"));
            String code3 = StringUtil.scrub(rsRpt.getString("ditacode3"));
            String code4 = StringUtil.scrub(rsRpt.getString("ditacode4"));
            String act1 = StringUtil.scrub(rsRpt.getString("diadact1"));
            String act2 = StringUtil.scrub(rsRpt.getString("diadact2"));
            String act3 = StringUtil.scrub(rsRpt.getString("diadact3"));
            String act4 = StringUtil.scrub(rsRpt.getString("diadact4"));            
            // The MA/MI rule matches the SQL majors filter, so with majors set the selected detail
            // rows are the ones this test labels MA.
            String type = "";
            
            //major when any type code is 06 or any action is set, minor otherwise
            if(code1.equals("06") || code2.equals("06") || code3.equals("06") || code4.equals("06")){
            	type = "MA";
            } else if(act1.equals("") && act2.equals("") && act3.equals("") && act4.equals("")){
            		type = "MI";            	
            } else{
            	type = "MA";
            }
            
            // Reporter prints as "last,first"; a blank last name leaves the reporter blank even
            // when a first name exists.
            if (!refbylname.equals("")) {
               refbyname = refbylname + "," + refbyfname;
            }
            
            rowV.add(StringUtil.scrub(refbyname));
            rowV.add(type);
            rowV.add( StringUtil.formatDate(rsRpt.getString("dirdate")) + " " + StringUtil.formatTime(StringUtil.scrub(rsRpt.getString("dirtime"))));
            rowV.add( StringUtil.scrub(rsRpt.getString("didis")));
            rowV.add( StringUtil.scrub(rsRpt.getString("dilocate")));
            rowV.add( StringUtil.scrub(incident));
            rowV.add( StringUtil.scrub(comment));
            rowV.add( StringUtil.scrub(adaction));
            rowV.add( StringUtil.scrub(adremarks));
            rowV.add( StringUtil.scrub(hrresults));
            
            try{
               discDetPD.addRow(rowV);
            }
            catch (Exception e) { System.out.println("Error adding to discDetPD: " + e.toString()); }
            
            rsRpt.next();
         }
         
         rsRpt.previous();
   
         rsRpt.close();
         
      } catch (SQLException e) {
            
            // Walks the chained SQL exceptions, printing each message. Only SQLException is caught
            // here, so other exceptions from this block end print.
            SQLException ex = e;
          
            ex.printStackTrace();
      
            while (ex != null) {
               String message = "No Discipline Records found. \n " + ex.getMessage();
               ex = ex.getNextException();
               System.out.println(message);
            }
      }
      
      if (debug) System.out.println("refs string |" + String.valueOf(numRefs) + "|");
      
      hm.put("ISS", String.valueOf(inSReferrals));
      hm.put("OSS", String.valueOf(outSReferrals));
      hm.put("ISE", String.valueOf(inEReferrals));
      hm.put("OSE", String.valueOf(outEReferrals));
      hm.put("OTHERREFERRALS", String.valueOf(OtherReferrals));
      
      // REFS is the sum of the category counters, not the row count, so a code 1 row counted in
      // both outS and inS adds two.
      numRefs = inSReferrals + outSReferrals + inEReferrals + outEReferrals + OtherReferrals;
      
      hm.put("REFS", String.valueOf(numRefs));
      hm.put("ISSTOT", String.valueOf(inSdays));
      hm.put("OSSTOT", String.valueOf(outSdays));
      hm.put("ISETOT", String.valueOf(inEdays));
      hm.put("OSETOT", String.valueOf(outEdays));
      hm.put("OTHERDAYS", String.valueOf(OtherDays));
      
      numDays = inSdays + outSdays + inEdays + outEdays + OtherDays;
      
      hm.put("DAYS", String.valueOf(numDays));
      // SPED carries the whole special-code list, the same value as SPECIALCODES.
      hm.put("SPED", StringUtil.scrub(specialCodes));
      // Student address and home phone also go in as top-level keys for sections that read plain
      // parameters.
      hm.put("STADD1", staddress);
      hm.put("STHPHONE", StringUtil.formatPhone(sr.getSthphone()+sr.getSthphone1()));
      
      if(debug)System.out.println("header is: " + discDetPD.get_HEADER().toString());
       
       if (debug)  System.out.println("Header size: " + discDetPD.get_HEADER().size());
       
       Vector testVec = discDetPD.get_ROWS();
       
       if(debug)System.out.println("Test vec");
       
       if(debug){
          for(int i=0; i< testVec.size(); i++)
          {
             System.out.println("testVec element size: " + ((Vector) testVec.elementAt(i)).size());
             System.out.println(testVec.elementAt(i).toString());
          }
       }
      hm.put("jtmds-DISCDETTABLE",  discDetPD);
      
      
      //test score card data
      HashMap cardMap = new HashMap();
      cardMap.put("recnum", sr.getRecnum());
      cardMap.put("sa", sa);
      // Test score table; the columns from "TEST_1" on hold per-test PamsData values.
      PamsData cardPD = grWebStudentTestScores.getPrintTestScoresForStudent(con, sa, cardMap);
      
      
      // indexOf returns -1 when TEST_1 is absent, so the block runs only when that column exists
      // at a position past 0.
      if ( cardPD.get_HEADER().indexOf("TEST_1") > 0 ) {
          for (int r = 0; r < cardPD.getRowCount(); r++) {
              try {      
                  Vector editRow = cardPD.getRow(r);
                  
                  int startIndex = cardPD.get_HEADER().indexOf("TEST_1");
                  for (int columnIndex = startIndex; columnIndex < cardPD.get_HEADER().size(); columnIndex++) {
                         // Each cell from TEST_1 on is cast to PamsData and set back; a cell of
                         // another type throws, and the rest of that row's work is skipped.
                         PamsData testPD = (PamsData) editRow.get(columnIndex);
                         editRow.set(columnIndex, testPD);                
                    }
                  
                  //this next block edits the header to match the JRML so that it will render testscores
                  Vector headV = cardPD.get_HEADER();
                  // The header is shared by all rows, so the first row renames it; for later rows
                  // indexOf("TEST_1") then finds -1, get(-1) throws and the catch skips them, so
                  // the prefix is applied once. A table with no rows keeps its plain names.
                  for (int i = startIndex; i < headV.size(); i++){
                      String head = "jtmds-" + (String)headV.get(i);
                      cardPD.get_HEADER().setElementAt(head, i);
                  } 
              } catch (Exception ex) {}
          }
      }
      hm.put("jtmds-CARDTABLE",  cardPD);
   
      //parent or guardian name display
      String parentGuard = "";
      
      // Guardian name first, then father name, then mother name, which may itself be empty.
      if (guardname.equals("")) {
          if (fathername.equals("")) {
              parentGuard = mothername;
          } else {
              parentGuard = fathername;
          }
      } else {
          parentGuard = guardname;
      }
      
      hm.put("PARENTGUARD", parentGuard);
      
      //out of SC Map
      String ooSCAdd = staddress + "\n" + StringUtil.formatPhone(sr.getSthphone()+sr.getSthphone1());
      
      // Student address, a newline, then the formatted home phone.
      hm.put("OOSCADD", ooSCAdd);
       
      // Returns hm; multiJasperPrint converts it with processParam and fills the report with it.
      return hm;
      
    }
    
    
    /**
     * Returns what is still owed as an integer string, or "" when payments cover the fee. Both
     * values must parse as int; otherwise the exception is swallowed and the fee amount comes back
     * unchanged, so "12.50" passes through as is.
     */
    private static String checkFee(String feeTotal, String fee){
        String          newFee    =  fee;
        
        try {
        
            int         feeTotali  =  Integer.parseInt(feeTotal);
            int         feei       =  Integer.parseInt(fee);
            
            
            if ((feei - feeTotali) >  0) {
            
            newFee =   Integer.toString(feei - feeTotali);
            }else {
            
                //we don't print it out.
                newFee =   "";
            }
        
        }catch (Exception e) {}
        
        return newFee;       
    }
    
     /**
      * Returns a picture location: with the local flag, "images/<sidno>.jpg" relative to the
      * working directory when that file exists and null otherwise; without it, the URL PictureTest
      * produces for the district and year.
      */
     public static String setPic(String sidno, String dist, String year, boolean _PICLOCAL) {
         
        String pic  =  null;
        
        
        if (_PICLOCAL){

                try
                   {


                       File testFile = new File("images/" + sidno + ".jpg");


                     if(testFile.exists())
                     {
                       pic = "images/" + sidno + ".jpg";
                     }


                     if(testFile.exists() == false)
                     {
                         pic = null;
                     }
                   }       //try
                   catch(Exception e)
                   {
                       pic = null;
                   }



        }else{
            
          HashMap                param                  = new HashMap();
            
            param.put("district", dist);
            param.put("year", year);
         
         
            PictureTest              pc                    = new  PictureTest(param, null);         
            pc.getStudentImage(sidno, 1200);            
            pic = pc.getUrlString(); 
        }         
    
        return pic;
    }
     
     /**
      * Works like the four-argument version, except that the remote path first calls
      * PictureTest.changeServer with district, year and the connection; print uses this overload.
      */
     public static String setPic(String sidno, String dist, String year, boolean _PICLOCAL, Connection con) {
         
        String pic  =  null;
        
        
        if (_PICLOCAL){

                try
                   {


                       File testFile = new File("images/" + sidno + ".jpg");


                     if(testFile.exists())
                     {
                       pic = "images/" + sidno + ".jpg";
                     }


                     if(testFile.exists() == false)
                     {
                         pic = null;
                     }
                   }       //try
                   catch(Exception e)
                   {
                       pic = null;
                   }



        }else{
            
          HashMap                param                  = new HashMap();
            
            param.put("district", dist);
            param.put("year", year);         
         
            PictureTest              pc                    = new  PictureTest(param, null);         
            pc.changeServer(dist, year, con);
            pc.getStudentImage(sidno, 1200);            
            pic = pc.getUrlString(); 
        }  
       
        return pic;
    }
     
     
     /**
      * Joins address lines with newlines, adding address2 only when non-blank and "city,state zip"
      * only when city is non-blank: ("A","","C","S","Z") gives "A\nC,S Z", while a blank city
      * drops state and zip too.
      */
     private static String   formatUSAddress(String address1, String address2, String city, String state, String zip) {
         
         
         String   addr =  address1;
                  
         if  (!StringUtil.scrub(address2).equals("")) {
             
             addr =  addr  +   "\n"  + address2;
         }
         
         if  (!StringUtil.scrub(city).equals("")) {
             
             addr =  addr  +   "\n" + city  + "," + state + " "  + zip;
         }
         
         
         return addr;
         
         
     }
     
    
    /** getGPAType
     * 
     * @param HashMap parameters
     * @param secAdd  sa
     * @return HashMap
     * 
     */
    public static HashMap getGPAType(PCLDataLink dlink, HashMap parameters, secAdd sa) {

        // Builds a map from "school_grade" to the switches GPA type code (swrcgpatype) for the
        // district and year. The "school" key must be present in parameters, since a second read
        // of it sits outside any try. Removes "dlink" from the map it is given.
        try {
            parameters.remove("dlink");
        } catch (Exception e) {}
        
        HashMap    gpaTypes   =  new HashMap();
        String     _BLANK   =  "";
        String     _EMPTY   =  "''";
        
        String     district = "";
        String     school   = "";
        String     grade    = "";

        Boolean    hasSchool = false;
        Boolean    hasGrade  = false;

        try {
            // The scrubbed school list goes through formatCSV, whose quoting the split below
            // undoes.
            school = TalveLio.misc.StringUtil.formatCSV(TalveLio.misc.StringUtil.scrub(parameters.get("school").toString()));
        } catch ( Exception e) { school = "";}
        
        // School should come from secadd if none came from parameters
        if ( TalveLio.misc.StringUtil.scrub(parameters.get("school").toString()).equals("")) {
            // Falls back to the secAdd school when the parameter is blank.
            school = TalveLio.misc.StringUtil.formatCSV(TalveLio.misc.StringUtil.scrub(sa.getSchool()));
        }

        try {
            district = parameters.get("district").toString();
        }catch(Exception e) {district="";}
        
        // district should come from secadd if none came from parameters
        if (TalveLio.misc.StringUtil.scrub(district).equals("")) {
            district = sa.getDistrict();
        }
        
        String     year = "";

        try {
            year = parameters.get("year").toString();
        }catch (Exception e){year="";}
                
                try {   grade = TalveLio.misc.StringUtil.scrub(parameters.get("grade").toString());  } 
                catch (Exception e) {grade = "";}
                

        boolean newgradelevel = false;        
        // The district's "synewgradelevel" web option picks how grade ranges are read; "t" or
        // "true" turns it on, and an error or a missing row leaves it off.
        String gsSql = "select wovalue from weboptions where wodistrict = ? and wologin = 'System' and woparameter = 'synewgradelevel'";               
        ResultSet rsGradeSW  = null;
        try {                
          rsGradeSW = query(dlink.getConnection(), gsSql, district);
          if (rsGradeSW.first()) {
              String newSW = rsGradeSW.getString("wovalue");               
              newgradelevel = StringUtil.scrub(newSW).equals("t") || StringUtil.scrub(newSW).equals("true") ? new Boolean(true) : new Boolean(false);               
          }
           
        }catch(Exception e){
            e.printStackTrace();
        }        

        // A school value counts only when it is not blank and not a bare pair of single quotes.
        hasSchool = ( (school.equals(null)) || (school.equals(_BLANK)) || (school.equals(_EMPTY)) || (school.equals("''")) ? false : true );
        hasGrade  = ( (grade.equals(null)) || (grade.equals(_BLANK)) || (grade.equals(_EMPTY)) || (grade.equals("''")) ? false : true );


        String     sql   = "";
                           
                           sql = "select swschool, swgpgdfrom, swgpgdthru, swgrades, swrcgpatype from switches where ";
                           
                           Vector swValues = new Vector();
                           
                           if ( hasSchool )
                              {
                               // Each comma-separated school loses one pair of surrounding single
                               // quotes and has doubled quotes undone, then gets its own
                               // placeholder: "'001','002'" binds 001 and 002 into "swschool in
                               // (?, ?)".
                               String[] schools = school.split(",");
                               String   marks   = "";
                               for (int s = 0; s < schools.length; s++) {
                                   String sch = schools[s].trim();
                                   if (sch.length() > 1 && sch.startsWith("'") && sch.endsWith("'")) {
                                       sch = sch.substring(1, sch.length() - 1).replace("''", "'");
                                   }
                                   swValues.add(sch);
                                   marks += marks.equals("") ? "?" : ", ?";
                               }
                               sql += " swschool in (" + marks + ") and ";
                              }
                       
                           // District and year are added after the schools, matching the
                           // placeholder order of the final statement.
                           sql += " swdistrict = ? and swyear = ? and swrectype = '04'";
                           swValues.add(district);
                           swValues.add(year);

         ResultSet  rs    = null;  

        try {

                // swValues.toArray() fills the varargs of query with one value per placeholder.
                rs = query(dlink.getConnection(), sql, swValues.toArray());

        if (rs.first()) {
            rs.beforeFirst();
            
            rs.getMetaData().getColumnCount();
            
                while (rs.next()) {
                    
                    String swrcgpatype  =  TalveLio.misc.StringUtil.scrub(rs.getString("swrcgpatype"));
                    String swschool     =  TalveLio.misc.StringUtil.scrub(rs.getString("swschool"));

                    // In this mode swgrades is a comma list, and each non-blank entry gives a key
                    // "school_entry": "09,10" gives school_09 and school_10.
                    if (newgradelevel) {
                        String graderange = TalveLio.misc.StringUtil.scrub(rs.getString("swgrades"));
                        String[]     gr  =  graderange.split(",");
                        
                        for(int i = 0; i < gr.length; i++) {
                           
                            if (! gr[i].equals("") && ! gr[i].isEmpty() ) 
                                if (gr[i].length() > 0) gpaTypes.put( swschool + "_" +  gr[i], swrcgpatype); 
                            
                        }
                        
                    } else { 

                    try {
                        
                            // Otherwise the from and thru grades bound a range; a null lower bound
                            // means -1 and a null upper bound means 12.
                            String                 grdFrom  =  rs.getString("swgpgdfrom") != null ? TalveLio.misc.StringUtil.scrub(rs.getString("swgpgdfrom")): "-1";
                            String                 grdThru  =  rs.getString("swgpgdthru") != null ? TalveLio.misc.StringUtil.scrub(rs.getString("swgpgdthru")): "12";
                   
                            int               grdFromInt  =  Integer.parseInt(grdFrom);
                            int               grdThruInt  =  Integer.parseInt(grdThru);
                            
                            // Equal bounds also store the key with the bound as written, so "9" to
                            // "9" gives both school_9 and school_09.
                            if ( grdFrom.equals(grdThru) ) {
                                gpaTypes.put( swschool + "_" +  grdFrom, swrcgpatype);
                                }
                            
                            // Each grade in the range gets a padded key: "9" to "12" gives
                            // school_09 through school_12, and -1 gives school_-1. A bound that is
                            // not an integer is logged and that switches row adds nothing.
                            for( int i = grdFromInt; i <= grdThruInt; i++) {
                                gpaTypes.put( swschool + "_" + padGrade(i) , swrcgpatype);
                            }                        
                   
                    } catch (Exception eg) {   miscLogFile.log(sa.getUserName(), "grSkillsRCGradePrintLogic", "grSkillsRCGradePrintLogic-getSchedType-error processing grade ranges in switches record. "  + eg.getMessage() + " " + eg.getCause());
                                               eg.printStackTrace();
                                           }
                    }
                    
            }
        }
            try {rs.close(); rs =null;} catch(Exception e) {rs = null;}


        } catch (Exception e) {
      
            e.printStackTrace();
        
        }

   return gpaTypes;

    }
    

    /** padGrade
     * @param int gradelvl
     * @return grd
     * 
     */
    private static String padGrade(int gradelvl) {

        // Pads a single character with a leading zero: 9 gives "09", 10 stays "10", and -1 stays
        // "-1" because it already has two characters.
        String    grd =  "" + gradelvl;
        
        if (grd.length() < 2) {
            
            grd =  "0" + grd;
        }
        
        return grd;
        
    }


   /**
    * Renders the package for each record number in "recnums" into one PDF written to oStream.
    * "recnums", "sidnos", "secadd", "jasperFile" and a Boolean "histCurrGrades" are expected in
    * parameters. A student whose data or fill fails is logged and left out, and the other
    * students' pages still reach the PDF.
    */
   public static void multiJasperPrint(ResourceManager rm, HashMap parameters, OutputStream oStream
                                            ,JRSwapFile swapFile, Connection con) {
        
      PCLDataLink        dlink        = new PCLDataLink(con);
      
      secAdd                   sa        = (secAdd) parameters.get("secadd");
      
      //ok this jasper builds the data first, and the passes the hashmap on.
      HashMap            param        = new HashMap();
      
      HashMap            transMap     = new HashMap();
      
      // param is a copy that is reused across students, so keys set for one student stay for the
      // next unless overwritten.
      param.putAll(parameters);
      
      studentRecord sr = null;
      
      //use recnum for lookup, sidno for displays
      String               currGrades = "";
      
      String[] recnumT       = null;
      
      // recnums drives the lookups and sidnos the displayed id; the two lists are matched by
      // position, so the i-th sidno must belong to the i-th record number.
      try {recnumT  = TalveLio.misc.StringUtil.scrub((String) parameters.get("recnums")).split(",");} catch (Exception e) {}
      
      String[] sidnoT        = null;
                
      try {sidnoT   = TalveLio.misc.StringUtil.scrub((String) parameters.get("sidnos")).split(",");}  catch (Exception e) {}           
      
      String       schoolList   = "";
      
      String       _EMPTY       = "";
      
      try {schoolList  = (String) param.get("school");} catch (Exception e) {schoolList = _EMPTY;}
    
      // GPA types are resolved once for the whole run, over the school list in the parameters.
      HashMap   gpatypes =  getGPAType(dlink, param, sa);
       
      // Unboxed directly, so a missing "histCurrGrades" ends the method before any report work.
      boolean histCurrGrades      =  (Boolean) parameters.get("histCurrGrades");
      
        
        JasperPrint          mainPrint;
        
         JasperPrint transPrint;
        
        mainPrint          = null;
        
         JRSwapFileVirtualizer swapvirtualizer;
         // JasperReports keeps up to 10 filled pages in memory and swaps the rest to the given
         // swap file; true makes the virtualizer own that file.
         swapvirtualizer    = new  JRSwapFileVirtualizer(10, swapFile, true);
        
        String reportName            = StringUtil.scrub((String) parameters.get("jasperFile"));
        JasperReport        reportFile=null ;
        InputStream reportStream  = null;
        
        try{
              // The compiled report is loaded from the classpath through the ResourceManager's
              // class; if loading fails reportFile stays null, and each fill below throws and is
              // logged.
              reportStream = rm.getClass().getResourceAsStream(reportName) ;
              reportFile = (JasperReport)JRLoader.loadObject(reportStream);
            }
            
            catch (Exception e) { e.printStackTrace();}
        
        
      for(int i=0;i<recnumT.length;i++)
      {
          try   {
                
                // A null record makes the next line throw, and the outer catch logs it and moves
                // on to the next record number.
                sr      =  getStudentRecord(dlink, recnumT[i]);
                
                // The key is the student's school and grade, the same "school_grade" form
                // getGPAType stores; a missing entry scrubs to "".
                String gpaType   =  StringUtil.scrub((String) gpatypes.get( sr.getStschool() + "_" + sr.getStgrade() ));
                
                // The two-letter codes become the names that getGPA and printTable compare
                // against; other values pass through unchanged.
                if (gpaType.equals("AB")) { gpaType  =  "Alpha Basic";  } 
                else if (gpaType.equals("AL")) {gpaType  =  "Alpha Loaded"; }
                else if (gpaType.equals("NB")) {gpaType  =  "Numeric Basic";}
                else if (gpaType.equals("NL")) {gpaType  =  "Numeric Loaded";}
                
                param.put("sidno", sidnoT[i]);
                param.put("stuRecord",sr);
                param.put("sr",sr);
                param.put("gpaPrint", gpaType);
                param.put("grade", sr.getStgrade());

                param.put("name", sr.getFullName());
                
                // Options for the transcript lookup and the transcript helpers, including cr,
                // which printTable uses to choose the superintendent signature text.
                param.put("mode", "rcSwitches");
                param.put("stuSchool", sr.getStschool());
                param.put("school", TalveLio.misc.StringUtil.scrub(sr.getStschool()));
                param.put("name", sr.getFullName());
                param.put("returnData", "returnData");
                param.put("transType", "Official");
                param.put("showRank", "true");
                param.put("cr", "cr");
                param.put("noFinal",true);
                param.put("stuRecord", sr);  
                param.put("showCurGrade", currGrades);
                
                // showCurGrade is put twice; the second put, made after currGrades is set from
                // histCurrGrades, is the value getData sees.
                if (histCurrGrades)  currGrades = "true";
                else                 currGrades =  "false";
                
                param.put("showCurGrade", currGrades);
                                       
                PamsData trdataPD = trTranscriptWorkstationLogic.getData(con, param, sa);
                
                HashMap tranDataMap = null;
                
                // The transcript data is wrapped as the only row element of a new PamsData because
                // trTranscriptParsePrint walks a list of transcripts.
                PamsData trPack = new PamsData();
                Vector packVec = new Vector();
                packVec.add(trdataPD);
                try {
                    trPack.set_ROWS(packVec);
                } catch (Exception e) {} 
                
                // Yields the transcript parameter map whose "table" entry print takes out.
                tranDataMap = trTranscriptParsePrint(param, trPack);
                
                param.put("tranDataMap", tranDataMap);
                param.put("transcript", trdataPD);
                param.put("tranPD", trdataPD);

                // print sees the whole param map, including "sr", "tranDataMap" and the
                // per-student keys set above.
                transMap  = print(con, param);
     
                transMap = miscProcessPD2JRTMDS.processParam(transMap);
                
                // One virtualizer serves every fill, so all pages share one swap file.
                transMap.put(JRParameter.REPORT_VIRTUALIZER, swapvirtualizer);
                param.put(JRParameter.REPORT_VIRTUALIZER, swapvirtualizer);
                parameters.put(JRParameter.REPORT_VIRTUALIZER, swapvirtualizer);
                
                
                transPrint = null;
                
                    //pages of every following student are appended to the first print
                    try {
                            // The first successful fill becomes mainPrint; later fills are copied
                            // page by page onto its end.
                            if (mainPrint != null) {
                                transPrint = JasperFillManager.fillReport(reportFile, transMap, con);
            
                                java.util.List pages = transPrint.getPages();

                                for (int j=0; j < pages.size(); j++) {
                                    mainPrint.addPage((JRPrintPage) pages.get(j));
                                }
                                
                            } else {
                                
                                mainPrint = JasperFillManager.fillReport(reportFile, transMap, con);
                            }
                    } catch (Exception e) { 
                        miscLogFile.logStackTrace(" ", getTitle(), "stLeavePackageLogic.multiJasperPrint JasperFillManager", e.getStackTrace());
                        e.printStackTrace(); 
                    }
                
            } 
            catch (Exception e) {
                miscLogFile.logStackTrace(" ", getTitle(), "stLeavePackageLogic.multiJasperPrint", e.getStackTrace());
                e.printStackTrace();                
            }
      
        }
      
        try {

            // Exports the combined print to the stream; when no student filled, mainPrint is null
            // and the export error is printed.
            JRPdfExporter exporterPDF = new JRPdfExporter();
            exporterPDF.setParameter(JRExporterParameter.JASPER_PRINT, mainPrint);
            exporterPDF.setParameter(JRExporterParameter.OUTPUT_STREAM, oStream);
            exporterPDF.exportReport();
            
        } catch (Exception e) { e.printStackTrace(); }

    }
   
    /**
     * Shapes each transcript in transcripts: organizeData unpacks it into hm, printTable turns its
     * course rows into report rows, and all rows are gathered into one table. createJasper then
     * turns hm and that table into the transcript parameter map; hm is changed in place.
     */
    public static  HashMap  trTranscriptParsePrint(HashMap hm, PamsData transcripts) {
                
        Vector  transcriptsV = transcripts.get_ROWS();
        
        Vector  allDataRows = new Vector();
        PamsData allData = new PamsData();
       
        try {
            for (int i=0;i < transcriptsV.size(); i++){

                PamsData currPD =  (PamsData) transcriptsV.elementAt(i);        
                hm = organizeData(currPD, hm);
                PamsData tableData = (PamsData) hm.get("trInfo");
                PamsData tempPD = printTable(hm, tableData);

                try {

                    // Rows of all transcripts are appended in order, and the header is taken from
                    // the last one; printTable sets the same createStateHeader names on each table
                    // it returns.
                    allDataRows.addAll(tempPD.get_ROWS()); 
                                        
                    allData.set_HEADER(tempPD.get_HEADER());
                  
                    
                } catch (Exception e) {
                    miscLogFile.log("", getTitle(), "trTranscriptParsePrint - Error in tempPD: "
                                                    + "Error message: " + e.getMessage() + "  cause:" + e.getCause());
                }

            }
        } catch (Exception e) {
            miscLogFile.log("", getTitle(), "trTranscriptParsePrint - Failed processing multiple transcripts: "
                                            + "Error message: " + e.getMessage() + "  cause:" + e.getCause());
        }
       
       
        try {

            allData.set_ROWS(allDataRows);

        } catch (Exception e) {
            miscLogFile.log("", getTitle(), "trTranscriptParsePrint - Error in allData.set_ROWS: "
                                            + "Error message: " + e.getMessage() + "  cause:" + e.getCause());           
        }
        
        HashMap trMap  = createJasper(allData, hm);
        
        return  trMap;
    }
   /**
    *  Returns the StudentRecord
    * @param recnum
    * @return studentRecord            
    */
    public  static   studentRecord getStudentRecord(PCLDataLink dlink, String recnum)
    {       
        // Reads one stu0001 row by record number into a PamsData, with the header from the column
        // names and each value as a trimmed string, nulls as "", and lets studentUtility turn it
        // into a studentRecord. Errors are logged and null is returned.
        studentRecord sr            = null;
        
        try
        {
            
            String sql = "SELECT * " +
                           "FROM stu0001 " +
                           "WHERE recnum = ? ";
            
            System.out.println("<STUMASTER FIND SQL = " + sql);
            
            ResultSet rs = query(dlink.getConnection(), sql, recnum);
            
            rs.beforeFirst();
            
             PamsData stuPD = new PamsData();
             
             //Set the headerV
            if(rs.last())
            {
            
                Vector headerV = new Vector(1,1);
                
                // Column names come from the result-set metadata, trimmed, so the header lists the
                // table's own column names in select order.
                for (int a= 1; a<= rs.getMetaData().getColumnCount(); a++)
                {
                    String col = rs.getMetaData().getColumnName(a);
                    
                    col = col == null ? "":col.trim(); 
                    
                    headerV.addElement(col);
                }
                
            	stuPD.set_HEADER(headerV);
                
                rs.beforeFirst();
                
                //Set the rows
                int numCol = rs.getMetaData().getColumnCount();
	            
                
                while(rs.next())
            	{
                    //creates a Vector for elements
                    Vector v = new Vector();
                    
                    // Columns are read by index 1 to numCol, the same order as the header just
                    // built.
                    for(int i = 0; i < numCol;i++)
    	            {
    	                String st = rs.getString(i + 1);
                        
                        st = st == null ? "": st.trim();
    	                v.add(st);
    	            }
    	            
                //Adds the last row at the end off the array in PamsData   
    	            stuPD.addRow(v);
                }
            }
            
            studentUtility  su = new studentUtility();
            
            su.setPamsData(stuPD);
            
            sr = su.getStudentRecord();
            
      } catch(Exception e)
        {
            miscLogFile.log("", getTitle(),
                            "getStudentRecord - Error message: " + e.getMessage() + "  cause:" + e.getCause());
            e.printStackTrace();
            miscLogFile.logStackTrace(" ", getTitle(), "getStudentRecord",
                                            e.getStackTrace());
      }
      
      return sr;
    }
    


  /**
       * organizeData
       * 
       * @param result
       * @param hm
       * @return
       */
      public static HashMap organizeData(PamsData result, HashMap hm) {
          // Unpacks row 0 of one transcript by position: 0 transcript table, 1 student info, 2 GPA
          // values map, 3 grading scale, 4 and 5 school start and end, 6 test data. Missing
          // positions are skipped, except the transcript table, whose size is read outside any
          // try.
          PamsData        trInfo                = null;
          PamsData        stuInfo               = null;
          PamsData        gradingScale          = null;
          HashMap         gpaData               = null;
          
          try {
              trInfo = (PamsData) result.getRow(0).elementAt(0);
          } catch (Exception e) {}
          try {
              stuInfo = (PamsData) result.getRow(0).elementAt(1);
              hm.put("stuInfo", stuInfo);
              
              try {
                  // The first cell of the student info holds the studentRecord; its sidno and
                  // school overwrite the keys already in hm.
                  studentRecord stuRec = (studentRecord) stuInfo.getRow(0).get(0);
                  hm.put("sidno", StringUtil.scrub(stuRec.getStsidno()));
                  hm.put("stuSchool", StringUtil.scrub(stuRec.getStschool()));
                  
              } catch (Exception e) {}
              
          } catch (Exception e) {}
          try {
              gpaData = (HashMap) result.getRow(0).elementAt(2);
          } catch (Exception e) {}
          try {
              gradingScale = (PamsData) result.getRow(0).elementAt(3);
              hm.put("gradingScale", gradingScale);
          } catch (Exception e) {}
          try {
              hm.put("schStartDate", result.getRow(0).elementAt(4).toString());
          } catch (Exception e) {}
          try {
              hm.put("schEndDate", result.getRow(0).elementAt(5).toString());
          } catch (Exception e) {}
          try {
              hm.put("getTestData", (PamsData) result.getRow(0).elementAt(6));
          } catch (Exception e) {}
          
          //put org other data below
          try {
              // The GPA values map is merged into hm, where getGPA and printTable read its alp_*
              // and num_* keys.
              hm.putAll(gpaData);
          } catch (Exception e) {}
          
          //the last transcript row holds the credit totals and the school info
          int CuPIndex = 0, CuEIndex = 1, spinfoIndex = 2;
          // The last transcript row is a totals row: position 0 CuP, 1 CuE, 2 a vector of school
          // info. It is removed after reading so printTable sees only course rows.
          int totalCreditsVecIndex = trInfo.get_ROWS().size() - 1;
          Vector spinfo = null;
          try {
              spinfo = (Vector) trInfo.getRow(totalCreditsVecIndex).elementAt(spinfoIndex);
          } catch (Exception e) {}
          try {
              hm.put("CuP", trInfo.getRow(totalCreditsVecIndex).elementAt(CuPIndex).toString());
          } catch (Exception e) {}
          try {
              hm.put("CuE", trInfo.getRow(totalCreditsVecIndex).elementAt(CuEIndex).toString());
          } catch (Exception e) {}
          
          try {
              trInfo.get_ROWS().remove(trInfo.getRow(totalCreditsVecIndex));
          } catch (Exception e) {}
          hm.put("trInfo", trInfo);
          
          try {
              // The school info vector by position: 0 name, 1 city, 2 state, 3 zip, 4 spmaddress,
              // 5 and 6 phone parts, 7 district name; a missing position stores "".
              hm.put("spname", spinfo.elementAt(0).toString());
          } catch (java.lang.Exception es) {hm.put("spname", "");}
  
          String transType;
          try {
              transType = hm.get("transType").toString();
          } catch (Exception e) {transType = "";}
              
          try {
              hm.put("sppcity", spinfo.elementAt(1).toString());
          } catch (java.lang.Exception es) {hm.put("sppcity", "");}
          
          try {
              hm.put("spstate", spinfo.elementAt(2).toString());
          } catch (java.lang.Exception es) {hm.put("spstate", "");}
          
          try {
              hm.put("sppzip", spinfo.elementAt(3).toString());
          } catch (java.lang.Exception es) {hm.put("sppzip", "");}
         
          try {
              hm.put("spmaddress", spinfo.elementAt(4).toString());
          } catch (java.lang.Exception es) {hm.put("spmaddress", "");}
          
          try {
              hm.put("spphone1", spinfo.elementAt(5).toString());
          } catch (java.lang.Exception es) {hm.put("spphone1", "");}
          
          try {
              hm.put("spphone2", spinfo.elementAt(6).toString());
          } catch (java.lang.Exception es) {hm.put("spphone2", "");}
         
          try {
              hm.put("distName", spinfo.elementAt(7).toString());
          } catch (java.lang.Exception es) {hm.put("distName", "");}
          
          return hm;
      }
  
      /**
       * printTable
       * 
       * @param tableData
       * @return
       */
      public static PamsData printTable(HashMap hm, PamsData tableData) {
          // Turns each course row of tableData into a report row of 38 values that follow
          // createStateHeader, taking student, school and GPA data from hm; rows keep tableData's
          // order.
          PamsData                orderedData           = new PamsData();

          JasperHeaders();
          
          // Default scale text used when hm has no grading scale; only the first four grading and
          // gpa entries are written into rows.
          String      grading1 = "A = 94.00 100.00";
          String      grading2 = "B = 87.00  93.99";
          String      grading3 = "C = 77.00  86.99";
          String      grading4 = "D = 70.00  76.99";
          String      grading5 = "F =  0.00  69.99";
          String      showExamVal = "CUSTOM";
          String      gpa1      = "A = 4";
          String      gpa2      = "B = 3";
          String      gpa3      = "C = 2";
          String      gpa4      = "D = 1";
          String      gpa5      = "F = 0";
 
          String          prevGroup             = "";
          PamsData        testData              = null;
          Vector          gradingScale          = new Vector();
          Vector          gpaScale              = new Vector();
          Vector          row                   = null;
          String          seniorGradDate        = "";
          boolean         printGradDate         = true;
 

          String          courtReport           = "";
          String          spname                = "";
          String          spmaddress            = "";
          String          sppcity               = "";
          String          spstate               = "";
          String          sppzip                = "";
          String          spphone1              = "";
          String          spphone2              = "";
          
          String      districtName = "";
          String      CuP       = "";
          String      CuE       = "";
          
          String      group = "";
          
          String      transType = "";
          String      stentryyear   = "";
          String      stcohortyear  = "";
          
          String      rank = "";
          String      numInClass = "";

          boolean         showAttemptedGpa      = false;
          PamsData        stuInfo               = new PamsData();
          String        print                 = "";

          String        gpa_ur                = "";
          String        gpa_ui                = "";
          String        gpa_li                = "";
          String        gpa_lr                = "";
          String        num_poss              = "";
          String        alp_poss              = "";
          
          boolean      gearBoxPrint                                       = false;
          boolean                       printVocationalBlock                            = false;
          String     vocationalBlock                                   = "";
                studentRecord stuRecord;
          String     ssnValue                                                = "";
          boolean     omitReplaced = false;

          try {
              courtReport      = (String) hm.get("cr");
          } catch (Exception e) {courtReport="";}
          
          try {
              CuE     = hm.get("CuE").toString();
          } catch (Exception e) {CuE = "";}
          
          try {
              CuP     = hm.get("CuP").toString();
          } catch (Exception e) {CuP = "";}
          
          try {
              spname     = hm.get("spname").toString();
          } catch (Exception e) {spname = "";}
          try {
              spmaddress     = hm.get("spmaddress").toString();
          } catch (Exception e) {spmaddress = "";}
          try {
              spphone1     = hm.get("spphone1").toString();
          } catch (Exception e) {spphone1 = "";}
          try {
              spphone2     = hm.get("spphone2").toString();
          } catch (Exception e) {spphone2 = "";}
          try {
              sppcity     = hm.get("sppcity").toString();
          } catch (Exception e) {sppcity = "";}
          try {
              sppzip     = hm.get("sppzip").toString();
          } catch (Exception e) {sppzip = "";}
          try {
              spstate     = hm.get("spstate").toString();
          } catch (Exception e) {spstate = "";}
          try {
              testData = (PamsData) hm.get("getTestData");
              testData.first();
          } catch (Exception e) {testData = new PamsData();}
          try {
              transType     = hm.get("transType").toString();
          } catch (Exception e) {transType = "";}
          try {
              stentryyear     = hm.get("stentryyear").toString();
          } catch (Exception e) {stentryyear = "";}
          try {
              stcohortyear     = hm.get("stcohortyear").toString();
          } catch (Exception e) {stcohortyear = "";}
          try {
              gradingScale     = ((PamsData) hm.get("gradingScale")).getRow(0);
          } catch (Exception e) {gradingScale = null;
      }
          try {
              gpaScale        = ((PamsData) hm.get("gradingScale")).getRow(1);
          } catch (Exception e) {gpaScale = new Vector();}
          try {
              rank            = hm.get("rank").toString();
          } catch (Exception e) {rank = "";}
          try {
              numInClass            = hm.get("numInClass").toString();
          } catch (Exception e) {numInClass = "";}
          try {
              printGradDate     = Boolean.valueOf(hm.get("printGradDate").toString());
          } catch (Exception e) {printGradDate = true;}

          // The graduation date comes from gradDate1, or from gradDate when that is empty;
          // printGradDate "false" leaves it blank.
          if (printGradDate) {
              try {
                  seniorGradDate     = hm.get("gradDate1").toString();
              } catch (Exception e) {seniorGradDate = "";}
              if (seniorGradDate.length() < 1) { 
                  try {
                      seniorGradDate = hm.get("gradDate").toString();
              } catch (Exception e) {seniorGradDate = "";}
          }
          }
          
          try {
              districtName         = hm.get("districtName").toString();
          } catch (Exception e) {districtName = "";}
          
          
          // Picks which GPA values fill the gpa_* locals: num_* when gpaPrint contains "numeric",
          // the raw alpha pair for "Alpha Raw", and the alp_* values otherwise.
          try {
              String gpaType           = "";
              try {
                  gpaType     = (String) hm.get("gpaPrint");
              } catch (Exception e) {gpaType = "Alpha Basic";}
              if (gpaType.contains("numeric")) {
                  try {
                      gpa_lr  = hm.get("num_lr").toString();
                  } catch (Exception e) {gpa_lr = "";}
                  try {
                      gpa_ur  = hm.get("num_ur").toString();
                  } catch (Exception e) {gpa_ur = "";}
                  try {
                      gpa_li  = hm.get("num_li").toString();
                  } catch (Exception e) {gpa_li = "";}
                  try {
                      gpa_ui  = hm.get("num_ui").toString();
                  } catch (Exception e) {gpa_ui = "";}
              } else if (gpaType.equals("Alpha Raw")) {
                  try {
                      gpa_ui  = hm.get("alp_rawi").toString();
                  } catch (Exception e) {gpa_ui = "";}
                  try {
                      gpa_ur  = hm.get("alp_rawr").toString();
                  } catch (Exception e) {gpa_ur = "";}
                  try {
                      gpa_li  = hm.get("alp_li").toString();
                  } catch (Exception e) {gpa_li = "";}
                  try {
                      gpa_lr  = hm.get("alp_lr").toString();
                  } catch (Exception e) {gpa_lr = "";}
              } else {
                  try {
                      gpa_ui  = hm.get("alp_ui").toString();
                  } catch (Exception e) {gpa_ui = "";}
                  try {
                      gpa_ur  = hm.get("alp_ur").toString();
                  } catch (Exception e) {gpa_ur = "";}
                  try {
                      gpa_li  = hm.get("alp_li").toString();
                  } catch (Exception e) {gpa_li = "";}
                  try {
                      gpa_lr  = hm.get("alp_lr").toString();
                  } catch (Exception e) {gpa_lr = "";}
              }
              
          } catch (Exception e) {}
          
          try {
              alp_poss            = hm.get("alp_poss").toString();
          } catch (Exception e) {alp_poss = "";}
          try {
              num_poss            = hm.get("num_poss").toString();
          } catch (Exception e) {num_poss = "";}
          try {
              stuInfo         = (PamsData) hm.get("stuInfo");
          } catch (Exception e) {stuInfo = new PamsData();}
          try {
              print                 = hm.get("print").toString();
          } catch (Exception e) {print = "";}
          try {
              showAttemptedGpa      = Boolean.valueOf(hm.get("showAttemptedGpa").toString()).booleanValue();
          } catch (Exception e) {showAttemptedGpa = false;}

          // In "multiPrint" mode the student comes from the first cell of stuInfo, otherwise from
          // "stuRecord"; a failed read gives an empty studentRecord.
          if (print.equals("multiPrint")) {
              try {
                  stuRecord        = (studentRecord) stuInfo.getRow(0).elementAt(0);
              } catch (Exception e) {
                  stuRecord         = new studentRecord();
              }
          } else {
              try {
                  stuRecord        = (studentRecord) hm.get("stuRecord");
              } catch (Exception e) {
                  stuRecord         = new studentRecord();
              }
          }
          
          boolean                showSSN      = false;
          try {
              showSSN              = Boolean.valueOf(hm.get("showSSN").toString()).booleanValue();
          } catch (Exception e) {showSSN = false;}
          
          if (showSSN) {
              ssnValue = stuRecord.getStssn().trim();
          } else {
              ssnValue = "";
          }
          
          
          try {
              gearBoxPrint          = ((Boolean) hm.get("gearBoxPrint")).booleanValue();
          } catch (Exception e) {gearBoxPrint = false;}
          
          String                 SisName               = "";
          
          try {
              omitReplaced         = Boolean.valueOf(hm.get("omitReplaced").toString());
          } catch (Exception e) {omitReplaced = false;}
          
             // The vocational text comes from stuInfo row 3 position 4, or from
             // "vocationalBlockDesc" when that is empty.
             try {printVocationalBlock = Boolean.valueOf(hm.get("printVocationalBlock").toString()).booleanValue();} catch (Exception e) {printVocationalBlock = false;}
          
             if (printVocationalBlock) {
              try {vocationalBlock =   StringUtil.scrub((String) stuInfo.getRow(3).elementAt(4));   hm.remove("vocationalBlockDesc"); } catch (Exception e) {vocationalBlock = "";}
              if ( vocationalBlock.isEmpty() ) {
                  vocationalBlock = StringUtil.scrub((String) hm.get("vocationalBlockDesc"));
              }

             }

          // All five grading entries must exist; when one is missing, the entries before it are
          // already replaced, the rest keep their defaults, and the gpa entries keep their
          // defaults too.
          try {
              grading1 = gradingScale.elementAt(0).toString();
              grading2 = gradingScale.elementAt(1).toString();
              grading3 = gradingScale.elementAt(2).toString();
              grading4 = gradingScale.elementAt(3).toString();
              grading5 = gradingScale.elementAt(4).toString();

              try {
                  gpa1 = gpaScale.elementAt(0).toString(); 
              } catch (Exception e) {gpa1 = ""; }
              try {
                  gpa2 = gpaScale.elementAt(1).toString();
              } catch (Exception e) {gpa2 = ""; }
              try {
                  gpa3 = gpaScale.elementAt(2).toString();
              } catch (Exception e) {gpa3 = ""; }
              try {
                  gpa4 = gpaScale.elementAt(3).toString();
              } catch (Exception e) {gpa4 = ""; }
              try {
                  gpa5 = gpaScale.elementAt(4).toString();
              } catch (Exception e) {gpa5 = ""; }
                 
          } catch (Exception e) {}
          
          String     gpa     = "";
          // getGPA reads gpaPrint, countReplaced and showAttemptedGpa from hm, so the GPA is the
          // same on each row of this table.
          try {gpa     =  getGPA(hm);}catch (Exception e) {}
          
          
          try {
              orderedData.set_HEADER(createStateHeader());
              tableData.first();

              while (tableData.next()) {            
                  Vector currRow = null;
                  try {
                      currRow = tableData.getRow();
                  } catch (Exception e) {}
                  // The values appended below must total 38 and follow createStateHeader, because
                  // omitReplaced blanks cells by looking up header positions and the report reads
                  // columns by name.
                  row = new Vector();
                  
                  try {
                      row.addElement( grading1 );
                      row.addElement( grading2 );
                      row.addElement( grading3 );
                      row.addElement( grading4 );
                      row.addElement( gpa1 );
                      row.addElement( gpa2 );
                      row.addElement( gpa3 );
                      row.addElement( gpa4 );
                      row.addElement( stuRecord.getFullName()); 
                      row.addElement( stuRecord.getStsidno());
                      row.addElement( stuRecord.getRecnum());
                      row.addElement( ssnValue);    
                      row.addElement( stuRecord.getStstateid());
                      row.addElement( stuRecord.getStbirthdate());
                      row.addElement( seniorGradDate);

                      row.addElement( spname);
                      if (!SisName.isEmpty() && !spname.equals(SisName)){
                          row.addElement(SisName  + "\n");
                      }else{
                          row.addElement("");  
                      }
                      
                      
                      // The first four characters of the district name are dropped; a shorter name
                      // throws and ends the first try.
                      row.addElement( districtName.substring(4) );
                      row.addElement( spmaddress.trim() + "\n" +sppcity.trim() + ", " + spstate.trim()  + " " + sppzip);
                      try {
                          // spphone1 "555" with spphone2 "1234567" gives "555-123-4567"; a second
                          // part shorter than three characters gives "".
                          row.addElement( spphone1+"-"+spphone2.substring(0, 3)+"-" + spphone2.substring(3));
                      } catch (Exception e) {
                          row.addElement("");
                      }
                      //the group is shown only on its first row
                      group = (String) currRow.elementAt(tableData.get_HEADER().indexOf("group"));
                      if(prevGroup.equals(group)){
                          row.add("");  
                      }else {
                          row.addElement( group );
                      }
                      prevGroup = group;
                      row.addElement( currRow.elementAt(tableData.get_HEADER().indexOf("stateCode")));      // state code
                      row.addElement( currRow.elementAt(tableData.get_HEADER().indexOf("course")));         // course title 
                      
                      // The year is the first non-empty of S1year, S2year and FinalYear.
                      String year = "";
                      if (currRow.elementAt(tableData.get_HEADER().indexOf("S1year")).toString().length() > 0) {
                          year = currRow.elementAt(tableData.get_HEADER().indexOf("S1year")).toString();
                      } else if (currRow.elementAt(tableData.get_HEADER().indexOf("S2year")).toString().length() > 0) {
                          year = currRow.elementAt(tableData.get_HEADER().indexOf("S2year")).toString();
                      } else if (currRow.elementAt(tableData.get_HEADER().indexOf("FinalYear")).toString().length() > 0) {
                          year = currRow.elementAt(tableData.get_HEADER().indexOf("FinalYear")).toString();
                      }

                      row.addElement( year); // trYear
                      row.addElement( currRow.elementAt(tableData.get_HEADER().indexOf("S1a")));                                       // S1a
                      row.addElement( currRow.elementAt(tableData.get_HEADER().indexOf("S2a")));                                       // S2a
                      row.addElement( currRow.elementAt(tableData.get_HEADER().indexOf("FinalA")));                               // FinalA
                      // A blank CE value prints as "0".
                      String ceVal = (String) currRow.elementAt(tableData.get_HEADER().indexOf("CE"));
                      if (ceVal.length() < 1) ceVal = "0";
                      row.addElement( ceVal);                                                              // CE
                      
                      
                      row.addElement( currRow.elementAt(tableData.get_HEADER().indexOf("gradeSource")).toString());      // gradeSource
                      
                  } catch (Exception e) {}
                      row.addElement(stentryyear);                                         // stentryyear
                      row.addElement(stuRecord.getStcohortyear());                         // stcohortyear
                      row.addElement(gpa);                                                 // gpa

                      String showRank;
                      try {
                          showRank = hm.get("showRank").toString();
                      } catch (Exception e) {showRank = "false";}
                      String printSig;
                      try {
                          printSig = hm.get("printSig").toString();
                      } catch (Exception e) {printSig = "false";}

                      // Rank prints as "Rank:<rank> / <numInClass>" when showRank is "true",
                      // otherwise as "Rank:_N/A".
                      if (Boolean.valueOf(showRank)) {
                          row.addElement("Rank:" + rank + " / " + numInClass);                               // rank and numInClass
                      } else {
                          row.addElement("Rank:_N/A");
                      }

                      row.addElement(CuE);                                                                    // cuE
                      
                      // YES when the first test data row's "value" is Boolean true; any failure,
                      // including having no test data, gives NO.
                      String      eoctest     = "";
                          try {
                              testData.first();
                              eoctest     = (Boolean) testData.getObject("value")?"YES":"NO";
                          } catch (Exception e) {eoctest     = "NO";}
                          
                      row.add(eoctest);  
                      row.add(vocationalBlock);  
                       
                      // With cr set to "cr" the line names the state superintendent when printSig
                      // is true and the district superintendent otherwise; without it, printSig
                      // chooses printSigText or the default text.
                      if (courtReport.equals("cr")) {
                          if (Boolean.valueOf(printSig)) {
                              row.addElement( "SIGNATURE OF STATE SUPERINTENDENT");
                          } else {
                              row.addElement( "SIGNATURE OF DISTRICT SUPERINTENDENT");
                          }
                      } else if (Boolean.valueOf(printSig)) {
                          String SigBlock =   StringUtil.scrub((String) hm.get("printSigText"));
                          
                          if(SigBlock.isEmpty()){
                             SigBlock = "SIGNATURE OF SUPERINTENDENT";  
                          }
                          row.addElement( SigBlock);                                                          // printSigText, defaults to SIGNATURE OF SUPERINTENDENT
                      }else {
                          row.addElement( "SIGNATURE OF SUPERINTENDENT");
                      }
                      
                      try {
                          row.addElement( spname.trim() + " " + sppcity.trim() + " " + spstate.trim() );                       // schCityState
                          
                          //replaced or yearless marks are blanked, rows with all three blank are dropped
                          if(omitReplaced){                              
                              if(!(currRow.elementAt(tableData.get_HEADER().indexOf("course")).toString().isEmpty())){                  
                                  // A row with S1Replaced "true", an S2 year present and FinalYear
                                  // empty has S1Mark and F1Mark blanked, reaches emptyCount 2, and
                                  // is kept; a third blank would drop the row. Rows with an empty
                                  // course are added unchanged.
                                  int emptyCount = 0;
                                  
                                  if(currRow.elementAt(tableData.get_HEADER().indexOf("S1Replaced")).toString().contains("true")
                                          || currRow.elementAt(tableData.get_HEADER().indexOf("S1year")).toString().isEmpty()) {
                                                emptyCount++;
                                                row.setElementAt("", orderedData.get_HEADER().indexOf("S1Mark"));
                                  }
                                  if(currRow.elementAt(tableData.get_HEADER().indexOf("S2Replaced")).toString().contains("true")
                                          || currRow.elementAt(tableData.get_HEADER().indexOf("S2year")).toString().isEmpty()){
                                                emptyCount++;
                                                row.setElementAt("", orderedData.get_HEADER().indexOf("S2Mark"));
                                  }
                                  if(currRow.elementAt(tableData.get_HEADER().indexOf("FinalReplaced")).toString().contains("true")
                                          || currRow.elementAt(tableData.get_HEADER().indexOf("FinalYear")).toString().isEmpty()){
                                                emptyCount++;
                                                row.setElementAt("", orderedData.get_HEADER().indexOf("F1Mark"));
                                  }
                                                
                                  if(emptyCount < 3) orderedData.addRow(row);
                              
                              }else orderedData.addRow(row);
                              
                          } else 
                            orderedData.addRow(row);
                          
                      } catch (Exception e) {}
              }

        } catch (Exception e) {}
        return orderedData;
    }
    
    /**
     * getGPA
     * 
     * @param
     * @return
     */
    private static String getGPA(HashMap hm) {
        
        // Picks the GPA value for gpaPrint from the keys organizeData merged into hm:
        // countReplaced off reads the *_ur, *_lr and alp_rawr values, and on reads *_ui, *_li and
        // alp_rawi. An unknown type returns "".
        String      stuGpa      = "";
        String      stuGpaPoss  = "";
        
        String      alp_rawi    = "";
        try {alp_rawi  = hm.get("alp_rawi").toString();} catch (Exception e) {alp_rawi = "";}
        String      alp_rawr    = "";
        try {alp_rawr  = hm.get("alp_rawr").toString();} catch (Exception e) {alp_rawr = "";}
        String      alp_ui      = "";
        try {alp_ui    = hm.get("alp_ui").toString();} catch (Exception e) {alp_ui = "";}
        String      alp_ur      = "";
        try {alp_ur    = hm.get("alp_ur").toString();} catch (Exception e) {alp_ur = "";}
        String      alp_li      = "";
        try {alp_li    = hm.get("alp_li").toString();} catch (Exception e) {alp_li = "";}
        String      alp_lr      = "";
        try {alp_lr    = hm.get("alp_lr").toString();} catch (Exception e) {alp_lr = "";}
        String      num_ui      = "";
        try {num_ui    = hm.get("num_ui").toString();} catch (Exception e) {num_ui = "";}
        String      num_ur      = "";
        try {num_ur    = hm.get("num_ur").toString();} catch (Exception e) {num_ur = "";}
        String      num_li      = "";
        try {num_li    = hm.get("num_li").toString();} catch (Exception e) {num_li = "";}
        String      num_lr      = "";
        try {num_lr    = hm.get("num_lr").toString();} catch (Exception e) {num_lr = "";}
        String      alp_poss    = "";
        try {alp_poss  = hm.get("alp_poss").toString();}    catch (Exception e) {alp_poss = "";}
        String      num_poss    = "";
        try {num_poss  = hm.get("num_poss").toString();}    catch (Exception e) {num_poss = "";}
        boolean     showAttemptedGpa  = false;
        try {showAttemptedGpa  = Boolean.valueOf(hm.get("showAttemptedGpa").toString()).booleanValue();}      catch (Exception e) {showAttemptedGpa = false;}
        String          gpaType   = "";
        try {gpaType   = hm.get("gpaPrint").toString();}    catch (Exception e) {gpaType = "Alpha Basic";}
        boolean               countReplaced               = false;
        try {countReplaced  = Boolean.valueOf(hm.get("countReplaced").toString()).booleanValue();}  catch (Exception e) {countReplaced = false;}
                
        try {
            // The possible maximum shown after the GPA is "4.0" for Alpha Raw and Alpha Basic, and
            // otherwise alp_poss, num_poss or "100" depending on the type and on countReplaced.
            if (!countReplaced) {
                if (gpaType.equals("Alpha Raw")) {
                    stuGpa     = alp_rawr;
                    stuGpaPoss = "4.0";
                } else if (gpaType.equals("Alpha Basic")) {
                    stuGpa     = alp_ur;
                    stuGpaPoss = "4.0";
                } else if (gpaType.equals("Alpha Loaded")) {
                    stuGpa     = alp_lr;
                    stuGpaPoss = alp_poss;
                } else if (gpaType.equals("Numeric Basic")) {
                    stuGpa     = num_ur;
                    stuGpaPoss = num_poss;
                } else if (gpaType.equals("Numeric Loaded")) {
                    stuGpa     = num_lr;
                    stuGpaPoss = "100";
                }
            } else {
                if (gpaType.equals("Alpha Raw")) {
                    stuGpa     = alp_rawi;
                    stuGpaPoss = "4.0";
                } else if (gpaType.equals("Alpha Basic")) {
                    stuGpa     = alp_ui;
                    stuGpaPoss = "4.0";
                } else if (gpaType.equals("Alpha Loaded")) {
                    stuGpa     = alp_li;
                    stuGpaPoss = alp_poss;
                } else if (gpaType.equals("Numeric Basic")) {
                    stuGpa     = num_ui;
                    stuGpaPoss = "100";
                } else if (gpaType.equals("Numeric Loaded")) {
                    stuGpa     = num_li;
                    stuGpaPoss = num_poss;
                }
            }
            
            // With showAttemptedGpa, Alpha Basic and an alp_ur of "3.25" give "3.25 / 4.0".
            if (showAttemptedGpa) stuGpa = stuGpa + " / " + stuGpaPoss;
        } catch (Exception e) {stuGpa = "0.0000";}
        
        return stuGpa;
    }
    
    /** createJasper
     * Creates the hashmap and settings to be passed to the jasper print method.
     * 
     * @param trData PamsData from parsePrint
     * @param hm
     * @return parameters hashmap
     */
    public static HashMap createJasper(PamsData trData, HashMap hm) {
        // Builds the transcript parameter map from hm flags, each with a default for a missing
        // key, and puts the transcript rows under "table".
        HashMap         parameters            = new HashMap();
        boolean         returnData            = false;
        String          cr                    = "";
        String          transType             = "";
        String          stateCapitol          = "";
        String          print                 = "";
        boolean         showAttemptedGpa      = false;
        String          printComment          = "";

        try {
            returnData       = Boolean.valueOf(hm.get("returnData").toString()).booleanValue();
        } catch (Exception e) {returnData = false;}
        try {
            cr                = (String) hm.get("cr");
        } catch (Exception e) {cr = "";}
        try {
            transType         = hm.get("transType").toString();
        } catch (Exception e) {transType = "";}
        
        try {
            // printSig "true" sets the printSig parameter true; any other value or a missing key
            // sets it false.
            if (Boolean.valueOf(hm.get("printSig").toString())) {
                parameters.put("printSig",   true);    
            }else{
                parameters.put("printSig",   false);    
            }
        }catch (Exception e) {parameters.put("printSig",   false);}


        try {
            stateCapitol      = hm.get("stateCapitol").toString();
        } catch (Exception e) {stateCapitol = "";}
        try {
            print             = hm.get("print").toString();
        } catch (Exception e) {print = "";}
        try {
            showAttemptedGpa  = Boolean.valueOf(hm.get("showAttemptedGpa").toString()).booleanValue();
        } catch (Exception e) {showAttemptedGpa = false;}
        try {
            printComment      = hm.get("printComment").toString();
        } catch (Exception e) {printComment = "false";}

        try {
            // COMMENT carries printCommentMSG only when printComment is "true"; otherwise, or when
            // the message is missing, it is "".
            if (Boolean.valueOf(printComment)) {
                parameters.put("COMMENT", hm.get("printCommentMSG").toString());
            } else {
                parameters.put("COMMENT", "");
            }
        } catch (Exception e) {
            parameters.put("COMMENT", "");
        }
        
        try {
            // PRINTCOLOR defaults to true and PRINTTESTCARD to false when their keys are missing.
            parameters.put("PRINTCOLOR", Boolean.valueOf(hm.get("PRINTCOLOR").toString()).booleanValue());
    } catch (Exception e) {parameters.put("PRINTCOLOR", true);}
        
        try {
            parameters.put("PRINTTESTCARD", Boolean.valueOf(hm.get("PRINTTESTCARD").toString()).booleanValue());
        } catch (Exception e) {parameters.put("PRINTTESTCARD", false);}
        
        parameters.put("table", trData);
        try {
            // "letter" set to "true" picks trTranscriptOfficial.jasper and any other string the
            // Legal file; a missing key casts to null, which Boolean.valueOf reads as false, so it
            // also gets the Legal file, while a value that is not a String fails the cast and
            // falls back to trTranscriptOfficial.jasper.
            parameters.put("jasperFile", Boolean.valueOf((String) hm.get("letter")).booleanValue() ? "trTranscriptOfficial.jasper" : "trTranscriptOfficialLegal.jasper");
        } catch (Exception e) {parameters.put("jasperFile", "trTranscriptOfficial.jasper");}
        parameters.put("stateAndCapitol", stateCapitol);
        
        //the signature is always off here
        String printSig = "false";
        
        parameters.put("SHOW_SIGNATURE", Boolean.valueOf(printSig));
        
        try {
            // SHOW_SCALE is the opposite of hideScale and is left out when hideScale is missing.
            parameters.put("SHOW_SCALE", !Boolean.valueOf(hm.get("hideScale").toString()));    
        }catch (Exception e) {}
        
        parameters.put("SHOW_ATTEMPTED_GPA", showAttemptedGpa);
                
        return parameters;
    }

    
    /**
     * JasperHeaders
     * 
     * @return the transcript column names
     */

    public static Vector JasperHeaders(){
            // Column names of the wider transcript layout with test-score and demographic columns;
            // printTable calls it, while its rows follow createStateHeader.
            Vector headerRow = new Vector();
        headerRow.addElement("grading1");
        headerRow.addElement("grading2");
        headerRow.addElement("grading3");
        headerRow.addElement("grading4");
        headerRow.addElement("gpa1");
        headerRow.addElement("gpa2");
        headerRow.addElement("gpa3");
        headerRow.addElement("gpa4");
        headerRow.addElement("stuName");
        headerRow.addElement("Sidno");
        headerRow.addElement("stuRecnum");
        headerRow.addElement("Ssn");
        headerRow.addElement("Birthdate");
        headerRow.addElement("gradDate");
        headerRow.addElement("schName");
        headerRow.addElement("sisName");
        headerRow.addElement("stuAddy");
        headerRow.addElement("Group");
        headerRow.addElement("Course");
        headerRow.addElement("S1n");
        headerRow.addElement("S1a");
        headerRow.addElement("S1yr");
        headerRow.addElement("R1");
        headerRow.addElement("S2n");
        headerRow.addElement("S2a");
        headerRow.addElement("S2yr");
        headerRow.addElement("R2");
        headerRow.addElement("F1n");
        headerRow.addElement("F1a");
        headerRow.addElement("F1yr");
        headerRow.addElement("R3");
        headerRow.addElement("Cp");
        headerRow.addElement("Ce");
        headerRow.addElement("H");
        headerRow.addElement("G");
        headerRow.addElement("blank");
        headerRow.addElement("S-code");
        headerRow.addElement("Grade-Source");
        headerRow.addElement("pe");
        headerRow.addElement("Cup");
        headerRow.addElement("Cue");
        headerRow.addElement("EntryYear");
        headerRow.addElement("CohortYear");
        headerRow.addElement("Gpa");
        headerRow.addElement("actEng");
        headerRow.addElement("actMath");
        headerRow.addElement("actRead");
        headerRow.addElement("actSci");
        headerRow.addElement("actComp");
        headerRow.addElement("actDate");
        headerRow.addElement("Gee");
        headerRow.addElement("eocScores1");
        headerRow.addElement("eocScores2");
        headerRow.addElement("eocScores3");
        headerRow.addElement("vocationalBlock");
        headerRow.addElement("schCityState");
        headerRow.addElement("stuCityStateZip");
        headerRow.addElement("Gender");
        headerRow.addElement("Ethnic");
        headerRow.addElement("Rank");
        headerRow.addElement("Grade");

        return headerRow;
    }
    
    /**
     * createStateHeader
     * 
     * @return
     */
    public static Vector createStateHeader() {
        // The 38 column names that printTable's rows follow position for position, and the names
        // omitReplaced looks up to blank S1Mark, S2Mark and F1Mark.
        Vector headerRow = new Vector();
        headerRow.addElement("grading1");
        headerRow.addElement("grading2");
        headerRow.addElement("grading3");
        headerRow.addElement("grading4");
        headerRow.addElement("gpa1");
        headerRow.addElement("gpa2");
        headerRow.addElement("gpa3");
        headerRow.addElement("gpa4");
        headerRow.addElement("stuName");
        headerRow.addElement("Sidno");
        headerRow.addElement("stuRecnum");
        headerRow.addElement("Ssn");
        headerRow.addElement("Sasid");
        headerRow.addElement("Birthdate");
        headerRow.addElement("gradDate");
        headerRow.addElement("schName");
        headerRow.addElement("sisName");
        headerRow.addElement("schDistrict");
        headerRow.addElement("schAddy");
        headerRow.addElement("schPhone");
        headerRow.addElement("Group");
        headerRow.addElement("S-code");
        headerRow.addElement("Course");
        headerRow.addElement("Year");
        headerRow.addElement("S1Mark");
        headerRow.addElement("S2Mark");
        headerRow.addElement("F1Mark");
        headerRow.addElement("Unit");
        headerRow.addElement("Grade-Source");
        headerRow.addElement("EntryYear");
        headerRow.addElement("CohortYear");
        headerRow.addElement("Gpa");
        headerRow.addElement("Rank");
        headerRow.addElement("Cue");
        headerRow.addElement("Gee");
        headerRow.addElement("vocationalBlock");
        headerRow.addElement("SignatureLine");
        headerRow.addElement("schCityState");
        return headerRow;
    }
    

    /**
     * getTitle
     * 
     * @return Title of class as String
     */
    private static String getTitle() {
        // Tag used as the source name in most log calls of this class.
        final String _TITLE = " <stLeavePackageLogic> ";
        return _TITLE;
    }
    
    /**
     * Prepares sql as a scroll-insensitive, read-only statement so callers can use first(),
     * last(), beforeFirst(), previous() and getRow(), binds the values in order and returns the
     * open result set.
     */
    private static ResultSet query(Connection con, String sql, Object... values) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < values.length; i++) {
            // Each value is bound with Types.OTHER, which leaves the type to the driver and
            // database, so one helper binds strings for columns of any type without per-call type
            // choices.
            ps.setObject(i + 1, values[i], Types.OTHER);
        }
        return ps.executeQuery();
    }
    
    
    
}
