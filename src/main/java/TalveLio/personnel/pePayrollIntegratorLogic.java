/*
 * Turns staff absence records into payroll vendor export data, and manages each vendor's
 * attendance-code translations. The entry method checks the caller's permission string, then
 * routes to either the translation table screen data or the export build. The export path may
 * first save submitted translations as preferences. It then loads and audits the attendance rows
 * in getAttendanceRecords and hands them to the one vendor builder chosen by the SelectedVendor
 * string. Each builder returns a one-row PamsData holding a totals map, packaged error rows,
 * export rows and a column-order-and-width table, and merges the print parameters last, so those
 * keys win.
 */
package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscPreferences;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.sql.PreparedStatement;
import TalveLio.misc.Functions;
import TalveLio.misc.manReader;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Every method is static and the class has no fields, so nothing is shared between calls. All
 * inputs travel in the param HashMap, the database link and the secAdd user object. Nearly every
 * step that can fail catches the exception, logs it through miscLogFile and returns what it has
 * built so far.
 */
public class pePayrollIntegratorLogic 
{
    /**
     * Entry point. Only the permission strings "RW" and "RO" are let through. The request keys are
     * tested in a fixed order, so a param map holding both buildTranslationTable and
     * BuildExportData gets only the translation table. When permission passes but neither key is
     * present, the returned PamsData is the empty one created below, with no header and no rows,
     * and callers must be ready to handle that.
     */
    public static PamsData pePayrollIntegratorLogic(Connection con, HashMap param, secAdd sa)
    {
        PamsData result = new PamsData();
        
        // The permissions entry is required. toString is called on it directly, so a missing key
        // throws a NullPointerException out of this method, because nothing here catches it.
        // StringUtil.scrub normalizes the text before the exact comparison below.
        String permissions = StringUtil.scrub(param.get("permissions").toString());
       
        if (permissions.equals("RW") || permissions.equals("RO"))
        {
            if (param.containsKey("buildTranslationTable"))
            {
                result = buildTranslationTable(con, param, sa);
            }
            else if (param.containsKey("BuildExportData"))
            {
                result = BuildExportData(con, param, sa);
            }
        } else
        {
            // A permission failure is reported as data rather than thrown. The result has columns
            // result and PermMessage and a single row whose result cell is "failed", so a caller
            // can tell it apart from the normal layouts by that header.
            String message = "Warning - You do not have RW or RO permissions.<BR> Permissions: " + permissions;
            Vector head = new Vector();
            head.addElement("result");
            head.addElement("PermMessage");
            
            Vector data = new Vector();
            Vector row = new Vector();
            row.addElement("failed");
            row.addElement(message);
            // A clone of the row is stored, so the Vector held in data is a separate object from
            // the local row.
            data.addElement(row.clone());
            
            result.set_HEADER(head);
            result.set_ROWS(data);
        }
        
        return result;
    }

     /**
      * Builds the screen data for mapping district attendance reasons to vendor codes. It loads
      * the reasons, picks the vendor's code list, reads each reason's saved translation from
      * preferences and checks that the saved code still exists in that list. The result has one
      * row: the warning text, the code list as a String[], and a nested fromCode/vendorCode table.
      * On any exception the failure is logged and the result comes back with its header but no
      * row.
      */
     private static PamsData buildTranslationTable(Connection con, HashMap param, secAdd sa)
    {
        PamsData result = new PamsData();
        
        // Names the three cells of the single row added at the end: the warning, the codes the
        // user can choose, and the per-reason table.
        Vector topHeader = new Vector();
        topHeader.addElement("WarningMessage");
        topHeader.addElement("TransCodes");
        topHeader.addElement("tableData");
        result.set_HEADER(topHeader);
        
        // Nested table. fromCode holds the full reason text, and vendorCode holds the full
        // code-list entry chosen earlier, or blank when no usable translation is saved.
        PamsData tableData = new PamsData();
        Vector header = new Vector();
        header.addElement("fromCode");
        header.addElement("vendorCode");
        tableData.set_HEADER(header);
        
        try
        {
            
            // Set when any reason has no saved translation, or its saved code is missing from the
            // current list. It alone decides whether WarningMessage holds text or a blank.
            boolean needWarning = false;
            // Wraps the caller's connection; it serves both the preference store and the district
            // code-list lookup.
            PCLDataLink dlink = new PCLDataLink(con);
            

            // An empty District parameter falls back to the signed-in user's district from secAdd.
            // SaveTranslationCodes applies the same rule, so reads here and writes there use the
            // same district's preferences.
            String District = StringUtil.scrub((String)param.get("District"));
            if (District.equals(""))
            {
                District = sa.getDistrict();
            }
            // The resolved district is copied into param under the lower-case key "district"
            // before param is handed to EmpSubPostLogic.getAttendanceCodes below. Because param is
            // the caller's map, the caller also sees this key afterwards.
            param.put("district", District);
            
            // Preferences are addressed by the district and the three fixed arguments shown.
            // SaveTranslationCodes builds an identical miscPreferences, so a key written there is
            // the key read here.
            miscPreferences Preferneces = new miscPreferences(District, "700", "pePayrollIntegrator", "pePayrollIntegrator", dlink);
            String SelectedVendor = StringUtil.scrub((String) param.get("SelectedVendor"));
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildTranslationTable()", "District: " + District + "  SelectedVendor: " + SelectedVendor);
            // Attendance reasons for the district. Each entry is expected in the same "code
            // description" shape as the defaults below, such as "I Illness", because only the text
            // before the first space becomes part of the preference key.
            String[] defaultReasonList = EmpSubPostLogic.getAttendanceCodes(con, param, sa);

            String VendorCodeEntry = "";
            // Fallback code list of eight entries, each a one-letter code, a space and a
            // description. It is used when the vendor has no manual-entry name, and when the
            // district's own list has one entry or none.
            String[] defTransCodes = { "D Professional Development", "E Extended Medical Leave", "I Illness", "O Other", "P Personal", "S School Business", "V Vacation", "W Workers Comp"};
            // Chooses the manual-entry name under which the district keeps this vendor's code
            // list. The comparison is exact, including the "-*" suffix. The first three vendor
            // strings map to an empty name and so always use defTransCodes. Any vendor string not
            // listed here does the same.
            if (SelectedVendor.equals("Accufund"))
            {
                VendorCodeEntry = "";
            }
            else if (SelectedVendor.equals("Clayton -*"))
            {
                VendorCodeEntry = "";
            }
            else if (SelectedVendor.equals("Consortium -*"))
            {
                VendorCodeEntry = "";
            }
            else if (SelectedVendor.equals("Methods"))
            {
                VendorCodeEntry = "methods_translation_codes";
            }
            else if (SelectedVendor.equals("Munis"))
            {
                VendorCodeEntry = "munis_translation_codes";
            }
            else if (SelectedVendor.equals("Software Services -*"))
            {
                VendorCodeEntry = "sservices_tea_abs_reacodes";
            }
            else if (SelectedVendor.equals("McAleer"))
            {
                VendorCodeEntry = "mcaleer_translation_codes";
            }
            
            String[] TransCodes = defTransCodes;
            // The district lookup runs only for a non-empty entry name; otherwise TransCodes keeps
            // pointing at the default array.
            if (!VendorCodeEntry.equals(""))
            {
                // Reads the district's list stored under VendorCodeEntry through EmpSubPostLogic.
                // ConvertManualToHashMap later splits its entries at the first space, exactly as
                // it does the defaults.
                TransCodes = EmpSubPostLogic.buildDistrictSpecificCodes(dlink, District, VendorCodeEntry, sa);
            }
            // A list of one entry or none counts as not set up and is replaced by the defaults, so
            // the code list sent back always has at least two entries.
            if (TransCodes.length <= 1)
            {
                TransCodes = defTransCodes;
            }
            // Indexes the code list by code, so "I Illness" is stored under key "I". Saved
            // preferences hold only the code. This map therefore both confirms that a saved code
            // still exists and recovers the full entry text shown in the table.
            HashMap CodeMap = ConvertManualToHashMap(TransCodes, sa);
            // Turns the vendor selection into the preference key prefix. The "-*" marker is
            // removed and the text trimmed, then spaces become underscores, so a selection "Ab Cd
            // -*" becomes "Ab_Cd". SaveTranslationCodes performs the same two steps; if the two
            // drift apart, saved translations stop being found here.
            if (SelectedVendor.contains("-*"))
            {
                SelectedVendor = StringUtil.scrub(SelectedVendor.replace("-*", ""));
            }
            if (SelectedVendor.contains(" "))
            {
                SelectedVendor = SelectedVendor.replace(" ", "_");
            }
        
            // One table row is built for each non-blank reason, in the order the reasons were
            // returned. Blank reasons are skipped and never raise the warning.
            for (int i = 0; i < defaultReasonList.length; i++)
            {
                String value = StringUtil.scrub(defaultReasonList[i]);
                if (!value.equals(""))
                {
                    Vector row = new Vector();
                    
                    // The first cell keeps the full reason text, e.g. "I Illness", while only its
                    // code goes into the key.
                    row.addElement(value);
                    // The key uses only the reason text before its first space, or the whole text
                    // when it has no space.
                    String tempCode = SelectedVendor + "_" + StringUtil.scrub(value.indexOf(" ") < 0 ? value : value.substring(0, value.indexOf(" ")));
                    // Reading the preference is guarded on its own. Any exception leaves savedPref
                    // blank, which then counts as a missing translation instead of ending the
                    // whole table build.
                    String savedPref = "";
                    try
                    {
                        // try to get the previously saved setting code
                        savedPref = StringUtil.scrub(Preferneces.getPreference(tempCode));
                        if (!savedPref.equals(""))
                        {
                            // Prints each saved translation found to standard output; it has no
                            // effect on the result.
                            System.out.println(tempCode + " = " + savedPref);
                        }
                    }
                    catch (Exception ea)
                    {
                    }
                    // Blank means the reason was never translated for this vendor, so the
                    // vendorCode cell is blank and the warning is raised.
                    if (savedPref.equals(""))
                    {
                        row.addElement("");
                        needWarning = true;
                    }
                    else
                    {
                        // we have a previous selection - now verify that the value still exists
                        if (CodeMap.containsKey(savedPref))
                        {
                            // The cell receives the full code-list entry, e.g. "V Vacation" for a
                            // saved "V". That is the same string as the matching element of the
                            // TransCodes array returned beside the table.
                            row.addElement(StringUtil.scrub((String)CodeMap.get(savedPref)));
                        }
                        else
                        {
                            // The saved code is no longer in the current list, for example a saved
                            // "Q" when only the eight default codes are offered. It is shown as
                            // blank and treated like a missing translation.
                            row.addElement("");
                            needWarning = true;
                        }
                    }
                    // Rows are added even when their vendor code is blank, so the table has
                    // exactly one row per non-blank reason.
                    tableData.addRow(row);
                }
                
            }
            // Builds the single result row in the header's order: WarningMessage, TransCodes,
            // tableData.
            Vector dataRow = new Vector();
            if (needWarning)
            {
                // The message quotes SelectedVendor after normalization, so it shows the
                // underscore form without the "-*" marker, not the original selection text.
                dataRow.addElement("There are attendance codes that do not have a translation set for the " + SelectedVendor + 
                        " Payroll Vendor.  Please be aware that the program will not allow you to export a file until all attendance codes have a translation.");
            }
            else
            {
                dataRow.addElement("");
            }
            // The String[] itself is stored as the cell value, so readers of TransCodes must cast
            // it back to an array.
            dataRow.addElement(TransCodes);
            dataRow.addElement(tableData);
            result.addRow(dataRow);
        }
        catch (Exception e)
        {
            // On failure the result keeps its three-column header with no row, so a caller sees no
            // warning, no codes and no table at all.
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildTranslationTable()", "Error trying to build the attendance code translation table.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildTranslationTable()", e.getMessage(), e.getStackTrace());
        }
        return result;
    }
    
    /**
     * Builds a map from code to full entry for a code list. The key is the text before the first
     * space, or the whole entry when it has no space. The value is the whole scrubbed entry, e.g.
     * "W Workers Comp" under "W". Blank entries are skipped, and when two entries share a code the
     * later one replaces the earlier.
     */
    private static HashMap ConvertManualToHashMap(String[] TransCodes, secAdd sa)
    {
        HashMap CodeMap = new HashMap();
        try
        {
            for(int i = 0; i < TransCodes.length; i++)
            {
                String entry = StringUtil.scrub(TransCodes[i]);
                if (!entry.equals(""))
                {
                    String code = entry;
                    // An entry with no space, such as "OT", is both its own key and its own value.
                    if (entry.contains(" "))
                    {
                        code = StringUtil.scrub(entry.substring(0, entry.indexOf(" ")));
                    }
                    CodeMap.put(code, StringUtil.scrub(TransCodes[i]));
                }
            }
        }catch (Exception e)
        {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.ConvertManualToHashMap()", "Error trying to build the attendance code translation HashMap.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.ConvertManualToHashMap()", e.getMessage(), e.getStackTrace());
        }
        return CodeMap;
    }
    
    /**
     * Saves each submitted translation as a district preference and returns the saved code pairs
     * for buildTranslationMap. Input is the PamsData under param key "codeVaules", with fromCode
     * and vendorCode columns. If that key is absent, the first call on it throws and an empty
     * table is returned after logging. A failure partway leaves the earlier rows saved, and only
     * those are returned.
     */
    private static PamsData SaveTranslationCodes(PCLDataLink dlink, HashMap param, secAdd sa)
    {
        String _FROM = "fromCode";
        String _TO = "vendorCode";

        PamsData CodeTable = new PamsData();
        Vector headers = new Vector();
        headers.addElement(_FROM);
        headers.addElement(_TO);
        CodeTable.set_HEADER(headers);
        
        try
        {
            // Same district fallback as buildTranslationTable, so both methods address the same
            // preferences.
            String District = StringUtil.scrub((String)param.get("District"));
            if (District.equals(""))
            {
                District = sa.getDistrict();
            }

            miscPreferences Preferneces = new miscPreferences(District, "700", "pePayrollIntegrator", "pePayrollIntegrator", dlink);
            String SelectedVendor = StringUtil.scrub((String) param.get("SelectedVendor"));            
           
            // Same vendor-to-prefix normalization as buildTranslationTable: the "-*" marker is
            // removed, then spaces become underscores.
            if (SelectedVendor.contains("-*"))
            {
                SelectedVendor = StringUtil.scrub(SelectedVendor.replace("-*", ""));
            }
            if (SelectedVendor.contains(" "))
            {
                SelectedVendor = SelectedVendor.replace(" ", "_");
            }
            PamsData codeVaules = (PamsData)param.get("codeVaules");
            // first() serves as an emptiness test, and beforeFirst then rewinds so the following
            // next() lands on the first row; without the rewind the first row would be skipped.
            // This idiom recurs throughout the class.
            if (codeVaules.first())
            {
                codeVaules.beforeFirst();
                while (codeVaules.next())
                {
                    // Only the code before the first space is kept, so a submitted "I Illness" is
                    // saved under code "I". That matches the key buildTranslationTable builds from
                    // the same reason.
                    String attnCode = StringUtil.scrub(codeVaules.getString(_FROM));
                    if (attnCode.contains(" "))
                    {
                        attnCode = StringUtil.scrub(attnCode.substring(0, attnCode.indexOf(" ")));
                    }
                    // The preference key has the form prefix_code, e.g. "Ab_Cd_I" for vendor "Ab
                    // Cd -*" and reason "I Illness".
                    String PrefCode = SelectedVendor + "_" + attnCode;
                    
                    // The vendor code is also cut at its first space, so a chosen "V Vacation" is
                    // saved as "V". buildTranslationTable later turns "V" back into the full entry
                    // through its code map.
                    String vendorCode = StringUtil.scrub(codeVaules.getString(_TO));
                    if (vendorCode.contains(" "))
                    {
                        vendorCode = StringUtil.scrub(vendorCode.substring(0, vendorCode.indexOf(" ")));
                    }
                    
                    // Each save overwrites whatever was stored under that key. A blank vendor code
                    // is passed through as blank, which buildTranslationTable then reports as
                    // untranslated.
                    Preferneces.setPreference(PrefCode, vendorCode);
                    Vector row = new Vector();
                    row.addElement(attnCode);
                    row.addElement(vendorCode);
                    // The returned pair holds the trimmed codes. buildTranslationMap turns these
                    // into the lookup that the vendor builders apply to each record's etrcode.
                    CodeTable.addRow(row);            
                }
            }
        }
        catch (Exception e)
        {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.SaveTranslationCodes()", "Error trying to save the attendance code translation table.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.SaveTranslationCodes()", e.getMessage(), e.getStackTrace());
        }        
        return CodeTable;
    }
    
    /**
     * Turns the fromCode/vendorCode table into a HashMap from attendance code to vendor code, and
     * a later row with the same fromCode replaces an earlier one. Builders look up each record's
     * etrcode, so these keys must have the same form as the stored reason codes, e.g. "I" rather
     * than "I Illness".
     */
    private static HashMap buildTranslationMap(PamsData CodeTable, secAdd sa)
    {
        HashMap CodeMap = new HashMap();
        try
        {
            String _FROM = "fromCode";
            String _TO = "vendorCode";
            if (CodeTable.first())
            {
                CodeTable.beforeFirst();         
                while (CodeTable.next())
                {
                    String DefaultAttnCodeS = StringUtil.scrub(CodeTable.getString(_FROM));
                    String VendorAttnCodeS = StringUtil.scrub(CodeTable.getString(_TO));
                    CodeMap.put(DefaultAttnCodeS, VendorAttnCodeS);
                }
            }
        }
        catch (Exception e)
        {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildTranslationMap()", "Error trying to create a mapping object for the attendance codes.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildTranslationMap()", e.getMessage(), e.getStackTrace());
        }
        return CodeMap;
    }
    
    /**
     * Handles an export request. It saves translations and builds the code map when asked, loads
     * and audits the attendance rows, then calls the builder whose vendor string matches
     * SelectedVendor exactly. An unmatched vendor string leaves result as the empty PamsData
     * created here, without a header. Exceptions are logged and also return whatever result holds.
     */
    private static PamsData BuildExportData(Connection con, HashMap param, secAdd sa)
    {
        PamsData result = new PamsData();
        try
        {
            PCLDataLink dlink = new PCLDataLink(con);
            HashMap CodeMap = new HashMap();

            String RequiresTranslation = "";
            if (param.containsKey("RequiresTranslation"))
            {
                RequiresTranslation = StringUtil.scrub((String)param.get("RequiresTranslation"));
            }
            // Only the exact text "true" triggers saving. In every other case CodeMap stays empty,
            // and builders that look codes up find no translation for any row.
            if (RequiresTranslation.equals("true"))
            {
                // Saving comes first, so the map reflects what was just submitted rather than
                // older preferences.
                PamsData CodeTable = SaveTranslationCodes(dlink, param, sa);
                CodeMap = buildTranslationMap(CodeTable, sa);
            }

            // Attendance rows arrive with their error flags and ErrorS list already filled; the
            // builders read those flags instead of repeating the checks.
            PamsData AttndPD = getAttendanceRecords(dlink, param, sa);

            String SelectedVendor = StringUtil.scrub((String)param.get("SelectedVendor"));

            // Vendor strings are matched exactly, including the "-*" suffix that the preference
            // keys drop. Three of the builders take no CodeMap, so translations do not affect
            // their output.
            if (SelectedVendor.equals("Accufund"))
            {
                result = buildAccufundExportData(dlink, AttndPD, param, sa);
            }
            else if (SelectedVendor.equals("Clayton -*"))
            {
                result = buildClaytonExportData(dlink, AttndPD, CodeMap, param, sa);
            }
            else if (SelectedVendor.equals("Consortium -*"))
            {
                result = buildConsortiumExportData(dlink, AttndPD, param, sa);
            }
            else if (SelectedVendor.equals("Methods"))
            {
                result = buildMethodsExportData(dlink, AttndPD, CodeMap, param, sa);
            }
            else if (SelectedVendor.equals("Munis"))
            {
                result = buildMunisExportData(dlink, AttndPD, CodeMap, param, sa);
            }
            else if (SelectedVendor.equals("Software Services -*"))
            {
                result = buildSoftwareServicesExportData(dlink, AttndPD, CodeMap, param, sa);
            }
            else if (SelectedVendor.equals("McAleer"))
            {
                result = buildMcAleerExportData(dlink, AttndPD, CodeMap, param, sa);
            }
        }
        catch (Exception e)
        {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.BuildExportData()", "Error trying to call the correct logic to build the export data.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.BuildExportData()", e.getMessage(), e.getStackTrace());
        }       
        return result;
    }


   /**
    * Loads the attendance rows for the district, the optional school list and the start-date
    * window, and audits each one. It returns one output row per input row, with nine error flag
    * columns and a comma list of error codes in ErrorS. A first pass collects every staff and
    * substitute ID so employees are loaded once; a second pass runs the checks. Values must be
    * appended in the exact header order because builders read cells by header name. On any
    * exception the rows added so far are returned.
    */
   private static PamsData getAttendanceRecords(PCLDataLink dlink, HashMap param, 
      secAdd sa) 
   {
      PamsData AttndDataPd = new PamsData();
      ResultSet dataSet = null;
      Vector header = new Vector();

      header.addElement("etteassn");
      header.addElement("etstaffid");
      header.addElement("etsdate");
      header.addElement("etedate");
      header.addElement("etsubssn");
      header.addElement("etsubid");
      header.addElement("etrcode");
      header.addElement("etdays");
      header.addElement("ethrs");
      header.addElement("etschool");
      header.addElement("etlname");
      header.addElement("etfname");
      header.addElement("minutes");
      header.addElement("etsublname");
      header.addElement("etsubfname");
      header.addElement("recnum");
      header.addElement("etdistrict");
      header.addElement("etchar0");
      header.addElement("etchar1");
      header.addElement("etchar2");
      header.addElement("etchar3");
      header.addElement("etsubfundsource7");
      header.addElement("etdoctor");
      // Flag columns hold "true" or an empty string, never "false", and every builder tests for
      // the exact text "true".
      header.addElement("staffErrorB");
      header.addElement("daysHrsB");
      header.addElement("subErrorB");
      header.addElement("dupRecB");
      header.addElement("typecodeErrB");
      header.addElement("classcodeErrB");
      header.addElement("missSubFundSrcErrB");        
      header.addElement("dateRangeB");
      header.addElement("multiDayRecsB");      
      // ErrorS is a comma list of two-digit codes such as "01,03", in check order. "09" is
      // appended later when a following row overlaps.
      header.addElement("ErrorS");     
      
      AttndDataPd.set_HEADER(header);
      
      try
      {
         //district numbers that get special handling below
         String DesotoDistNumS = "016";
         String StMartinDistNumS = "050";
         String WebSterDistNumS = "060";
         String LincolnDistNum1S = "031";

         SimpleDateFormat sdf = 
				new SimpleDateFormat("yyyy-MM-dd");
         
         // District comes only from param here, with no fallback to the user's district as in the
         // translation methods. A blank value makes the query look for etdistrict = ''.
         String District = StringUtil.scrub(
         	(String) param.get("District"));
         
         // Single quotes in the School parameter are doubled before StringUtil.formatCSV turns it
         // into the IN list text.
         String SchoolList = 
         	StringUtil.formatCSV(StringUtil.scrub(
               (String) param.get("School")).replace("'", "''"));
                  
         String SelectedVendor = StringUtil.scrub(
         	(String) param.get("SelectedVendor"));
                  
         // Each audit switch is on only for the exact text "true" in param.
         boolean AuditDateRangeB = false; 
         boolean AuditSubFundSourceR = false;
         
         String testAuditDateRange = StringUtil.scrub((String) param.get(
           "AuditDateRange"));
         if (testAuditDateRange.equals("true"))
         {
           AuditDateRangeB = true;
         }
         
         // The sub fund source audit is honoured for two vendor strings only. For any other
         // selection it stays off and error 07 is never produced.
         if (SelectedVendor.equals("Methods") || SelectedVendor.equals("Munis"))
         {
           String testAuditSubFundSource = StringUtil.scrub((String) param.get(
              "AuditSubFundSource"));
           if (testAuditSubFundSource.equals("true"))
           {
              AuditSubFundSourceR = true;          
           }
         }

         // A missing StartDate or EndDate defaults to the current date and time, which formats as
         // today's date. With neither given, only records starting today are found.
         Date StartDate = (Date) param.get("StartDate");
         
         if (StartDate == null) 
         {
           StartDate = new Date();
         }
			
         Date EndDate = (Date) param.get("EndDate");
         
         if (EndDate == null) 
         {
           EndDate = new Date();
         }

    		// Both bounds are formatted as yyyy-MM-dd text so the SQL compares them as strings.
    		String StartDateRangeS = sdf.format(StartDate);
        String EndDateRangeS = sdf.format(EndDate);
        String queryS = 
           "select etteassn, etstaffid, etsdate, etedate, etsubssn, ";
        queryS += "etsubid, etrcode, etdays, ethrs, etschool, ";
        queryS += "etlname, etfname, etsublname, etsubfname, ";
        queryS += "recnum, etdistrict, etchar0, etchar1, etchar2, etchar3, ";
        queryS += "etsubfundsource7, etdoctor FROM empt0001 WHERE ";
        // The district is spliced into the SQL text with single quotes doubled. The dates come
        // from SimpleDateFormat and hold only digits and dashes.
        queryS += "etdistrict = '" + District.replace("'", "''") + "' ";        
        // The school filter is added only when the formatted list is something other than a bare
        // pair of quotes.
        if (!SchoolList.equals("''"))
        {
        	queryS += " AND etschool in (" + SchoolList + ") ";
        }
        // Only the start date is compared, with both bounds inclusive. A record starting inside
        // the window is included even when its end date lies past EndDate.
        queryS += "and (etsdate >= '" + StartDateRangeS + "' AND etsdate <= '" 
           + EndDateRangeS + "') ";
        // The sort places rows that agree on these columns next to each other. The duplicate check
        // (04) relies on that, because it only compares each row with the one before it.
        queryS += "order by etteassn, etstaffid, "
           + "etsdate, etrcode, etsubssn, etsubid";         
        
        miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic."
           + "getAttendanceRecords()", "Attendance Query: " + queryS);
				dataSet = dlink.executeQuery(queryS);
				
				// When the query returns no row nothing else runs: no fund codes or employees are
				// loaded, and the result holds only its header.
				if (dataSet.first())
        {
          //valid sub fund source codes for the district
          Vector validFundCodesV = new Vector();
          // The valid sub fund codes for check 07 are the first words of the district's
          // subfundingsource list.
          String[] subFundList = EmpSubPostLogic.buildDistrictSpecificCodes(dlink, District, "subfundingsource", sa);
          //fall back to default codes if the district has none
          if (subFundList.length < 2)
          {
             //set default values
             subFundList = new String[3];
             // Fallback list used when the district list has fewer than two entries. Its blank
             // first entry is skipped by the loop below, leaving two valid codes.
             subFundList[0] = "";
             subFundList[1] = "GF";
             subFundList[2] = "72";
          }
          for (int i = 0; i < subFundList.length; i++)
          {
             String temp = StringUtil.scrub(subFundList[i]);
             if (!temp.equals(""))
             {
                // An entry is cut at its first space, so "GF General" would count as code "GF";
                // blank entries are never added.
                if (temp.contains(" "))
                {
                   temp = StringUtil.scrub(temp.substring(0, temp.indexOf(" ", 0)));
                }
                validFundCodesV.addElement(temp);
             }
          }
          // First pass. Every distinct non-blank staff and substitute ID goes into one comma list,
          // with IDMap used to skip repeats, so getEmployeeList can load all referenced employees
          // in one query. Rows with IDs (12, 34) and (12, 56) give "12, 34, 56".
          HashMap IDMap = new HashMap();
          // The first() test moved the cursor, so the result set is rewound before the first pass.
          dataSet.beforeFirst();
          String IDList = "";
          while(dataSet.next())
          {
             StringUtil.scrub(
                dataSet.getString("etteassn"));
             String staffID = StringUtil.scrub(
                dataSet.getString("etstaffid"));
             StringUtil.scrub(
                dataSet.getString("etsubssn"));
             String subID = StringUtil.scrub(
                dataSet.getString("etsubid"));
             
             if (!staffID.equals("") && !IDMap.containsKey(staffID))
             {
                if (!IDList.equals(""))
                {
                   IDList += ", " + staffID;
                }
                else
                {
                   IDList = staffID;
                }
                IDMap.put(staffID, "");
             }
             
             if (!subID.equals("") && !IDMap.containsKey(subID))
             {
                if (!IDList.equals(""))
                {
                   IDList += ", " + subID;
                }
                else
                {
                   IDList = subID;
                }
                IDMap.put(subID, "");
             }
          }
          
          // A blank IDList, which happens when no row carries any ID, makes getEmployeeList load
          // every employee of the district.
          PamsData EmpPD = getEmployeeList(dlink, param, IDList, sa);
          
          // Rewinds for the second pass, which audits each row.
          dataSet.beforeFirst();
          
          // Key fields of the previous row for check 04. They start blank, so the first row is
          // never a duplicate unless every one of its key fields is blank too.
          String lastStaffSsnS = "";
          String lastStaffIdS = "";
          String lastSdateS = "";
          String lastRcodeS = "";
          String lastSubSsnS = "";
          String lastSubIdS = "";
          String lastschnumS = "";
          String lastEdateS = "";
          
          //absence date ranges by staff SSN, used to check incoming
          //records for error 09
          HashMap absdatesByEmpHM = new HashMap();          
          
          // Second pass. Each iteration audits one record and appends exactly one output row,
          // flagged or not, so output row i always describes input row i.
          while(dataSet.next())
          {
            boolean staffErrorB = false;
            boolean daysHrsB = false;
            boolean subErrorB = false;
            boolean dupRecB = false;
            boolean multiDayRecsB = false;
            boolean typecodeErrB = false;
            boolean classcodeErrB = false;
            boolean missSubFundSrcErrB = false;
            boolean dateRangeB = false;
            String errsFoundS = "";
            Vector row = new Vector();
            Vector errorList = new Vector();
								
             String currStaffSsnS = StringUtil.scrub(
             	dataSet.getString("etteassn"));
          	String currStaffIdS = StringUtil.scrub(
             	dataSet.getString("etstaffid"));
             
             String minutes = "";
             
             //error 01 - Problem with staff member, not listed by searched Local ID
             //or Social Security Number
             HashMap testStaffMember = findStaffMember(EmpPD, currStaffSsnS, 
                currStaffIdS, sa);
             // The staff member must match one employee row on both SSN and ID. That employee's
             // minutes fill the minutes column, which stays blank when no match is found.
             if (testStaffMember.containsKey("Found"))
             {
                minutes = StringUtil.scrub((String) testStaffMember.get("Found"));
             }
             else
             {
                staffErrorB = true;
                errsFoundS += "01";
                errorList.addElement("01");
             }
             
             //error 02 - How many days and hours were taken for this record?
             //Is at least one value greater than 0?
             String tempFloatS = StringUtil.scrub(
                dataSet.getString("etdays"));
             // A blank days or hours value counts as zero. A non-numeric value makes parseFloat
             // throw, which ends the whole loop through the outer catch and returns only the rows
             // built before it.
             if (tempFloatS.equals(""))
             {
                tempFloatS = "0.0";
             }
             float currDaysF = Float.parseFloat(tempFloatS);
             tempFloatS = StringUtil.scrub(
                dataSet.getString("ethrs"));
             if (tempFloatS.equals(""))
             {
                tempFloatS = "0.0";
             }
             float currHoursF = Float.parseFloat(tempFloatS);
             // Error 02 needs both values to be exactly zero, so 0.5 days with zero hours passes.
             if (currDaysF == 0 && currHoursF == 0)
             {
                daysHrsB = true;
                errsFoundS += "02";
                errorList.addElement("02");
             }
            
             //error 03 - Problem with substitute's record
             String currSubSsnS = StringUtil.scrub(
                dataSet.getString("etsubssn"));
             String currSubIdS = StringUtil.scrub(
                dataSet.getString("etsubid"));
             HashMap testSubMember = findStaffMember(EmpPD, currSubSsnS, 
                currSubIdS, sa);
             // findStaffMember never matches blank SSN or ID values, so a record without
             // substitute details is flagged 03.
             if (!testSubMember.containsKey("Found"))
             {
                subErrorB = true;
                errsFoundS += "03";
                errorList.addElement("03");
             }
             
             //error 04 - IF PRIOR ROW'S BELOW THESE FIELDS ARE THE SAME...
             //                TeacherAbsence
             //                ETStaffID
             //                StartDate
             //                ReasonCode
             //                SchoolNumber
             //                ETSubSSN
             //                ETSubID
             // Leave an error on the second record
             String currSdateS = StringUtil.scrub(dataSet.getString("etsdate"));
             String currEdateS = StringUtil.scrub(dataSet.getString("etedate"));
             String currRcodeS = StringUtil.scrub(dataSet.getString("etrcode"));
             String currSchNumS = StringUtil.scrub(dataSet.getString("etschool"));
				
         		// Error 04 compares with the previous row only. Given the sort, the first of two
         		// identical rows passes and the second is flagged. A third identical row is
         		// flagged too, since it matches the second.
         		if (lastStaffSsnS.equals(currStaffSsnS)
         			&& lastStaffIdS.equals(currStaffIdS)
         			&& lastSdateS.equals(currSdateS)
         			&& lastRcodeS.equals(currRcodeS)
         			&& lastSubSsnS.equals(currSubSsnS)
               && lastSubIdS.equals(currSubIdS)
               && lastschnumS.equals(currSchNumS)
               )
         		{
         			dupRecB = true;
                errsFoundS += "04";
                errorList.addElement("04");
         		}
             
             String teafirstnameS = StringUtil.scrub(
             	dataSet.getString("etfname"));
             //error 09 - multi-day records; in DeSoto the TAP operator and
             //VACANT entries are left out of this check
             if (!District.equals(DesotoDistNumS) 
                || District.equals(DesotoDistNumS)
                && !teafirstnameS.equals("TAP") && !teafirstnameS.equals("VACANT"))
             {
                try
                {
                   //compare these dates with earlier absences of this staff member
                   if (absdatesByEmpHM.containsKey(currStaffSsnS))
                   {
                      // Dates are parsed as yyyy-MM-dd. A parse failure is caught by the try
                      // around this block, which only prints the trace and skips the overlap check
                      // for this row.
                      Date testSDate = StringUtil.parseSqlDate(currSdateS, "yyyy-MM-dd"); 
                      Date testEDate = StringUtil.parseSqlDate(currEdateS, "yyyy-MM-dd");                      
                      // Ranges of all earlier rows for the same staff SSN, in row order. Each is a
                      // two-element Vector holding the start and end text.
                      Vector alldatesV = (Vector)absdatesByEmpHM.get(currStaffSsnS);          
                      for (int d = 0; d < alldatesV.size(); d++)
                      {                                             
                         Vector datesV = (Vector)alldatesV.elementAt(d);
                         String oldsdateS = datesV.elementAt(0).toString();
                         String oldedateS = datesV.elementAt(1).toString();                           
                         Date testoldSDate = StringUtil.parseSqlDate(oldsdateS, "yyyy-MM-dd"); 
                         Date testoldEDate = StringUtil.parseSqlDate(oldedateS, "yyyy-MM-dd");                                                 
                         // Overlap test with inclusive bounds: it is true when this row's start or
                         // end lies inside an earlier range. With an earlier range of Monday to
                         // Wednesday and this row Tuesday to Thursday, the start Tuesday lies
                         // inside, so 09 is raised.
                         if (((testSDate.equals(testoldSDate) || testSDate.after(testoldSDate)) && (testSDate.before(testoldEDate) || testSDate.equals(testoldEDate)))||
                             ((testEDate.equals(testoldSDate) || testEDate.after(testoldSDate)) && (testEDate.before(testoldEDate) || testEDate.equals(testoldEDate)))
                         )
                         {
                            multiDayRecsB = true;  //display the error right away
                            //update the prior record that had multiday error so that 09 appears in both rows appropriately
   	 	                     try 
   	 	                     {
   	 	                        // Back-fills 09 into every earlier output row of the same SSN
   	 	                        // whose range overlaps this row, so both sides of an overlap show
   	 	                        // the error. The current row is not yet in AttndDataPd, so this
   	 	                        // loop never touches it; its own flag is added further down.
   	 	                        for (int a=0; a<AttndDataPd.getRowCount(); a++) 
   	 	                        {         
   	 	                           Vector arowV = AttndDataPd.getRow(a);
   	 	                           
   	 	                           String ssnS = arowV.elementAt(AttndDataPd.get_HEADER().indexOf("etteassn")).toString();
   	 	                           
   	 	                           if (ssnS.equals(currStaffSsnS))
   	 	                           {
            	 	                       String prevSDate = arowV.elementAt(AttndDataPd.get_HEADER().indexOf("etsdate")).toString();
            	 	                       String prevEDate = arowV.elementAt(AttndDataPd.get_HEADER().indexOf("etedate")).toString();
            		                     Date testprevSDate = StringUtil.parseSqlDate(prevSDate, "yyyy-MM-dd"); 
            		                     Date testprevEDate = StringUtil.parseSqlDate(prevEDate, "yyyy-MM-dd");                                                 
            		                     
            		                     if (((testSDate.equals(testprevSDate) || testSDate.after(testprevSDate)) && (testSDate.before(testprevEDate) || testSDate.equals(testprevEDate)))||
            		                         ((testEDate.equals(testprevSDate) || testEDate.after(testprevSDate)) && (testEDate.before(testprevEDate) || testEDate.equals(testprevEDate)))
            		                        )
            		                     {      
            		                         // Sets the earlier row's flag and appends 09 to its
            		                         // ErrorS only once. A comma is added when other codes
            		                         // are present, so "02" becomes "02,09" and a blank
            		                         // list becomes "09".
            		                         arowV.setElementAt("true", AttndDataPd.get_HEADER().indexOf("multiDayRecsB"));
            	 	                        String currerrListS = arowV.elementAt(AttndDataPd.get_HEADER().indexOf("ErrorS")).toString();
            	 	                        if (!currerrListS.contains("09"))
            	 	                        {                               	 	                        
              	 	                        if (!currerrListS.equals(""))
              	 	                        {
              	 	                          currerrListS += ",";
              	 	                        }
                  	 	                     currerrListS += "09";
              	 	                        arowV.setElementAt(currerrListS, AttndDataPd.get_HEADER().indexOf("ErrorS"));
            	 	                        }
            		                     }                                          
   	 	                           }
   	 	                        }
                           }
      	 	                  catch (Exception e) 
      	 	                  {
      	 	                     e.printStackTrace();
      	 	                  }                           
                            // Leaves the range loop at the first overlap, because the back-fill
                            // above has already handled all overlapping earlier rows of this SSN.
                            break;
                         }
                      }
                   }
                }
                catch (Exception e)
                {
                   e.printStackTrace();
                }
             }     
   	 	      // Stores this row's keys for the next row's duplicate check. This runs for every
   	 	      // row, flagged or not.
   	 	      lastStaffSsnS = currStaffSsnS;
   	 	      lastStaffIdS = currStaffIdS;
   	 	      lastSdateS = currSdateS;
   	 	      lastEdateS = currEdateS;
   	 	      lastRcodeS = currRcodeS;
   	 	      lastSubSsnS = currSubSsnS;
   	 	      lastSubIdS = currSubIdS;
   	 	      lastschnumS = currSchNumS;   	 	      
   	 	      
   	         //add start and end date to vector for use above in #09
   	 	      Vector datesV = new Vector(1,1);
   	 	      // Adds this row's range to the SSN's list for overlap checks by later rows, whatever
   	 	      // errors this row has.
   	 	      datesV.addElement(currSdateS);
   	 	      datesV.addElement(currEdateS);
   	 	      Vector alldatesV = new Vector(1,1);
   	 	      if (absdatesByEmpHM.containsKey(currStaffSsnS))
   	 	      {
   	 	         alldatesV = (Vector) absdatesByEmpHM.get(currStaffSsnS);
   	 	      }
   	 	      alldatesV.addElement((Vector)datesV.clone());
   	 	      datesV = null;
   	 	      // A clone of the grown list is put back under the SSN, replacing the previous list.
   	 	      absdatesByEmpHM.put(currStaffSsnS, (Vector)alldatesV.clone());    	 	      
   	 				alldatesV = null;
                              
               //error 05 - Missing Employee Type Code: Type of payment has not been
               //established
            String empTypeCodeS = StringUtil.scrub(
                                    dataSet.getString("etchar2"));
            String empClassCodeS = StringUtil.scrub(
                                    dataSet.getString("etchar3"));
            //district specific checks for the Consortium -* vendor only
            if (SelectedVendor.equals("Consortium -*"))
            {
              //Lincoln County (031) skips the type code check
              int testclassI = -10;
              // The class code must parse as a whole number of 1 or more. A blank or non-numeric
              // code gives 0 and so fails the class check below. The starting value of -10 is
              // always replaced.
              try
              {
                if (!empClassCodeS.equals(""))
                {
                  testclassI = Integer.parseInt(empClassCodeS);
                }
                else
                {
                  testclassI = 0;
                }
              }
              catch (Exception testclasserr)
              {
                testclassI = 0;
              }                        
              if (District.equals(DesotoDistNumS))
              {
                try 
                {
                   // For DesotoDistNumS, a type code of "S" in either case is treated like a
                   // missing one.
                   if (empTypeCodeS.equals("") || (empTypeCodeS.equalsIgnoreCase("S")))
                   {
                      typecodeErrB = true;
                      errsFoundS += "05";
                      errorList.addElement("05");
                   }
                }
                catch (Exception skipErr)
                {
                   //shouldn't get a exception here...
                }                                   
              }
              else
              {
                // Other districts flag only a blank type code, and LincolnDistNum1S is exempt from
                // even that check.
                if (empTypeCodeS.equals("") && !District.equals(LincolnDistNum1S))
                {
                  typecodeErrB = true;
                  errsFoundS += "05";
                  errorList.addElement("05");
                }
              }            
              // For DesotoDistNumS a blank or non-positive class code is not an error. It is
              // replaced by "000", and that replacement is what lands in the etchar3 column of the
              // output row.
              if (empClassCodeS.equals("") || (testclassI < 1))
              {
                if (!District.equals(DesotoDistNumS))
                {
                  classcodeErrB = true;
                  errsFoundS += "06";
                  errorList.addElement("06");
                }
                else
                {
                  empClassCodeS = "000";  
                }
              }            
            }   
            else    //all other vendors including Munis and Methods
            {
              // For every other vendor selection only blankness is checked, so any non-empty type
              // or class passes, numeric or not.
              if (empTypeCodeS.equals(""))
              {
                typecodeErrB = true;
                errsFoundS += "05";
                errorList.addElement("05");
              }

              if (empClassCodeS.equals(""))
              {
                classcodeErrB = true;
                errsFoundS += "06";
                errorList.addElement("06");
              }
            }                   
            
          //error 07 - sub fund source is empty or not a valid code for the district
          String subFundSourceS = StringUtil.scrub(
              dataSet.getString("etsubfundsource7"));
            
          // Runs only when the sub fund audit was switched on above. A blank fund source is always
          // 07. A non-blank one must be in validFundCodesV, so with the default list "GF" passes
          // and "XX" is flagged. Because of the size test, a list left empty by the loop accepts
          // any non-blank value.
          if (AuditSubFundSourceR)
          {
            if (subFundSourceS.equals(""))
            {
              missSubFundSrcErrB = true;
              errsFoundS += "07";
              errorList.addElement("07");            
            }
            else if (validFundCodesV.size() > 0)
            {
               if (!validFundCodesV.contains(subFundSourceS))
               {
                  missSubFundSrcErrB = true;
                  errsFoundS += "07";
                  errorList.addElement("07");               
               }
            }
          }

            //error 08 - days and/or hours may be beyond the acceptable 
            //range of the school year for the district
            dateRangeB = false;
            // Error 08 runs only when the date range audit is on. It may query the calendar once
            // for each day in the range, which makes it the costliest check.
            if (AuditDateRangeB)
            {
               if (!checkDaysVsDateRange(dlink, District, currSchNumS, 
                  currDaysF, currHoursF, currSdateS, currEdateS, sa))
               {
                  dateRangeB = true;
                  errsFoundS += "08";
                  errorList.addElement("08");
               }
            }
   	 		   // The current row's own 09 is added last, so its code list ends with 09.
   	 		   if (multiDayRecsB)
            {
      	 		   errsFoundS += "09";
               errorList.addElement("09");
            }            
             // Values are appended in header order; one extra or missing element would shift every
             // later cell under the wrong header name. etrcode, etdays and ethrs are re-read as
             // text so the original values are kept.
             row.addElement(currStaffSsnS);    //0
             row.addElement(currStaffIdS);
             row.addElement(currSdateS);
             row.addElement(currEdateS);
             row.addElement(currSubSsnS);
             row.addElement(currSubIdS);
             row.addElement(StringUtil.scrub(
               dataSet.getString("etrcode")));
             row.addElement(StringUtil.scrub(
               dataSet.getString("etdays")));
             row.addElement(StringUtil.scrub(
               dataSet.getString("ethrs")));
             row.addElement(currSchNumS);
             row.addElement(StringUtil.scrub(
               dataSet.getString("etlname")));
             row.addElement(StringUtil.scrub(
               dataSet.getString("etfname")));
             row.addElement(minutes);
             row.addElement(StringUtil.scrub(
               dataSet.getString("etsublname")));            
             row.addElement(StringUtil.scrub(
               dataSet.getString("etsubfname")));
             row.addElement(StringUtil.scrub(
               dataSet.getString("recnum")));
             row.addElement(StringUtil.scrub(
               dataSet.getString("etdistrict"))); 
             
             String syearsValue = StringUtil.scrub(
               dataSet.getString("etchar0"));

             row.addElement(syearsValue);
             row.addElement(StringUtil.scrub(
               dataSet.getString("etchar1")));

             // etchar2 and etchar3 carry the type and class codes, including any "000" replacement
             // applied above.
             row.addElement(empTypeCodeS);
             row.addElement(empClassCodeS);
             
             row.addElement(subFundSourceS);
             row.addElement(StringUtil.scrub(            
               dataSet.getString("etdoctor")));                  
             
             //error 01 flag
             if (staffErrorB)
             {
             	// Each flag is written as "true" or "", in the same order as the nine flag names
             	// in the header.
             	row.addElement("true");                  
             }
             else
             {
             	row.addElement("");      
             }   
             
             //error 02 flag - both days and hours are blank or zero
             if (daysHrsB)
             {
               row.addElement("true"); 
             }
             else
             {
              row.addElement("");                	
             }
             
             //error 03 flag
             if (subErrorB)
             {
             	row.addElement("true");
             }
             else
             {
             	row.addElement("");
             }
             
             //error 04 flag
             if (dupRecB)
             {
               row.addElement("true"); 
             }
             else
             {
              row.addElement("");                	
             }
             
             //error 05 flag
             if (typecodeErrB)
             {
               row.addElement("true");
             }
             else
             {
              row.addElement("");               	
             }
             
             //error 06 flag
             if (classcodeErrB) 
             {
               row.addElement("true");
             }
             else
             {
              row.addElement("");               	
             }
             
             //error 07 shows a bad sub fund source field
             if (missSubFundSrcErrB)
             {
               row.addElement("true");
             }
             else
             {
              row.addElement("");               	
             }
             
             //08 
             if (dateRangeB)
             {
             	row.addElement("true");
             }
             else
             {
             	row.addElement("");
             }
   		       
            //09 
             if (multiDayRecsB)
             {
                row.addElement("true");
             }
             else
             {
               row.addElement("");
             }
   		
   			  // Joins errorList with commas, so ["01","03"] becomes "01,03"; with no errors the
   			  // cell is blank.
   			  StringBuilder testError = new StringBuilder();
             for (int i = 0; i < errorList.size(); i++)
             {
                if (i > 0)
                {
                   testError.append(",").append(StringUtil.scrub((String)errorList.elementAt(i)));
                }
                else
                {
                   testError.append(StringUtil.scrub((String)errorList.elementAt(i)));
                }
             }
             row.addElement(testError.toString());
   				
             // The row is added only after all its cells are filled, which is why the back-fill
             // loop above cannot see it.
             AttndDataPd.addRow(row);               
          }
        }
      }
      catch (Exception e) 
      {
        // Any exception ends the loop, but the rows added up to that point are still returned.
        miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic."
           + "getAttendanceRecords()", "Error trying to build a list of "
           + "attendance records based on the setup box.");
        miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic."
           + "getAttendanceRecords()", e.getMessage(), e.getStackTrace());
      }
      return AttndDataPd;
   }   

	/**
	 * Retrieve the employees of a district and return them in a PamsData resultset
	 * @param dlink the data link used to run the queries
	 * @param param a hash holding "Year", "District", "School", "StartDate" and "EndDate"
	 * @param IDList comma separated staff IDs to limit the list to, or empty for all employees
	 * @param sa the security info of the calling user
	 * @return PamsData with the columns pelastname, pefirstname, pemiddlename, pejobclass, pessn, pesid, minute, recnum;
	 *         on error it holds the rows built so far
	 */
	private static PamsData getEmployeeList(PCLDataLink dlink, HashMap param, String IDList, secAdd sa){
		
		PamsData EmpDataPd = new PamsData();
		
		//Header Info
		Vector header = new Vector();
		header.addElement("pelastname");
		header.addElement("pefirstname");
		header.addElement("pemiddlename");
		header.addElement("pejobclass");
		header.addElement("pessn");
		header.addElement("pesid");
		header.addElement("minute");
		header.addElement("recnum");
		
		EmpDataPd.set_HEADER(header);
		
		try{
			
			// Year is used only to pick the minutes row from pestaff for each employee.
			String Year = (String)param.get("Year");
		    Year = StringUtil.scrub(Year);
         
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  	
		         
			String District = (String)param.get("District");
         	District = StringUtil.scrub(District);
			
			String School = (String)param.get("School");
         	School = StringUtil.scrub(School);
         	
			Date StartDate = (Date)param.get("StartDate");
			if(StartDate == null){
				StartDate = new Date();
			}
			
			Date EndDate = (Date)param.get("EndDate");
			if(EndDate == null){
				EndDate = new Date();
			}
					
         	String sidSection = "";
         	Vector sidValues = new Vector();
         	// Each comma-separated ID becomes its own ? placeholder, so "12, 34" gives "pesid in
         	// (?, ?)" with values "12" and "34". The values are trimmed but not checked for
         	// blanks.
         	if(!IDList.equals("")) {
         		String[] ids = IDList.split(",");
         		StringBuffer marks = new StringBuffer();
         		for (int i = 0; i < ids.length; i++) {
         			if (marks.length() > 0) {
         				marks.append(", ");
         			}
         			marks.append("?");
         			sidValues.addElement(ids[i].trim());
         		}
         		sidSection = " and pesid in (" + marks.toString() + ") ";
         	}
         	
         
         	String var_start = sdf.format(StartDate);
         	String var_End = sdf.format(EndDate);
         	         	
         	//employees
        	String queryS = "select pelastname, pefirstname, pemiddlename, pejobclass, pessn, pesid, recnum ";
         	queryS += "FROM personalinfo WHERE ";
         	queryS += "pedistrict = ? " + sidSection + " order by pelastname, pefirstname, pemiddlename";
         	         
         	miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.getEmployeeList()", "Employee Query: " + queryS);
         	
			PreparedStatement empPS = dlink.prepareStatement(queryS, true);
			// The district is bound as parameter 1 and the IDs from 2 on, in the same order as
			// their placeholders in queryS.
			empPS.setString(1, District);
			for (int i = 0; i < sidValues.size(); i++) {
				empPS.setString(2 + i, (String)sidValues.elementAt(i));
			}
			ResultSet dataSet = empPS.executeQuery();
			
			//assemble results in a PamsData
			if (dataSet.first()){
				// Rewinds after first() so the loop also reads the first employee.
				dataSet.beforeFirst();
				
				String pselS = "select minute from pestaff where schoolyr=? and personalrec=?";	
				
				// Prepared once and reused for every employee; clearParameters resets it on each
				// row.
				PreparedStatement pPS = dlink.prepareStatement(pselS, true);
								
				while(dataSet.next()){
					Vector row = new Vector();
					row.addElement(StringUtil.scrub(dataSet.getString("pelastname")));
					row.addElement(StringUtil.scrub(dataSet.getString("pefirstname")));
					row.addElement(StringUtil.scrub(dataSet.getString("pemiddlename")));
					row.addElement(StringUtil.scrub(dataSet.getString("pejobclass")));
					row.addElement(StringUtil.scrub(dataSet.getString("pessn")));
					row.addElement(StringUtil.scrub(dataSet.getString("pesid")));
					String recnum = StringUtil.scrub(dataSet.getString("recnum"));
					//get the minutes, if exist; default to blank
					String minute = "";
					try {						
						pPS.clearParameters();
						pPS.setString(1, Year);
						// recnum must parse as an integer. A non-numeric value throws here; the
						// failure is logged, minute stays blank and the employee row is still
						// added.
						pPS.setInt(2, Integer.parseInt(recnum));
						ResultSet pRS = pPS.executeQuery();
						// Only the first matching pestaff row supplies the minutes.
						if (pRS != null && pRS.first()) {
							minute = StringUtil.scrub(pRS.getString("minute"));
						}
					}catch (Exception exception) {
						miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.getEmployeeList()", "Error trying to get the staff minutes: " + exception.getLocalizedMessage());
					}
					
					row.addElement(minute);
					row.addElement(recnum);
					
					// Cells follow the header order, with minute before recnum.
					EmpDataPd.addRow(row);
				} //while next
			}
			
		}catch (Exception e){
			
			// On failure the rows read so far are kept, so later staff lookups may report error 01
			// for employees that were never loaded.
			miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.getEmployeeList()", "Error trying to build the list of district employees.");
			miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.getEmployeeList()", e.getMessage(), e.getStackTrace());
		}
		
		return EmpDataPd;
	}

	/**
	 * Builds this vendor layout's export from the audited rows. Each recnum is handled once. A row
	 * with any flag this method reads goes to the error table, and a row free of the days/hours,
	 * substitute, duplicate and staff errors goes to the export, so a row with only 08 or 09 lands
	 * in both. Days and hours of exported rows feed the totals. One district gets comma-delimited
	 * cells instead of fixed-width ones.
	 */
	private static PamsData buildAccufundExportData(PCLDataLink dlink,
			PamsData AttndPD,
			HashMap param,
			secAdd sa) {

		PamsData result = new PamsData();
		java.util.Vector Headers = new java.util.Vector();
		Headers.addElement("TotalsHashMap");       // will be associated with "ResultsMap" hash
		Headers.addElement("ErrorRecords");        // will be associated with "ErrorRecords" pamsdata object
		Headers.addElement("exportData");          // will be associated with "exportData" pamsdata object
		Headers.addElement("OrderAndLengthPD");    // will be associated with "OrderAndLengthPD" pamsdata object
		result.set_HEADER(Headers);                // set headers of result pamsdata object
		
		// ********************************************
		// used for export data:
		// ********************************************
		PamsData exportData = new PamsData();   // used for export data:
		Vector exportHeaders = new Vector();
		exportHeaders.addElement("etteassn");   // 9 digit
		exportHeaders.addElement("name");       // staff full name
		exportHeaders.addElement("etrcode");    // 2 digit
		exportHeaders.addElement("etsdate");    // 8 digit date
		exportHeaders.addElement("etedate");    // 8 digit date
		exportHeaders.addElement("etdays");     // 4 digit
		exportHeaders.addElement("ethrs");      // 4 digit
		exportHeaders.addElement("etsubssn");   // 9 digit substitute ssn
		exportHeaders.addElement("minute"); // 3 digit
		exportHeaders.addElement("etdoctor");   // 1 digit, Y or N
		exportHeaders.addElement("etschool");   // 3 digit numeric
		exportHeaders.addElement("subname");
		exportData.set_HEADER(exportHeaders);
		// ********************************************
		// ********************************************
		
		// column order and lengths of the export fields
		// ********************************************
		PamsData OrderAndLengthPD = new PamsData();
		// ********************************************
		// ********************************************
		
		// *****************************************
		// Results HashMap, handles:
		// *****************************************
		// total records processed - RecordsProcessed
		// **** key=value structure ****
		HashMap ResultsMap = new HashMap();
		// *****************************************
		// *****************************************
		
		int ttlTransactionsI = AttndPD.getRowCount(); // total attendance records processed
		
		// RecordsProcessed counts every input row, including rows later skipped for a repeated
		// recnum. The same value is put again when the result is packaged.
		ResultsMap.put("RecordsProcessed",ttlTransactionsI + "");
		// ErrorFound and the two sums start blank and are replaced with real values in the
		// packaging step.
		ResultsMap.put("ErrorFound", "");  // flags if there were any records that had errors, value is numeric, or ''
		
		// Counts error rows, not error codes, so a row with three codes adds 1.
		int ttlErrorsI = 0;               // total errors detected during processing
		
		ResultsMap.put("SumDays", "");    // summary days amount
		ResultsMap.put("SumHours", "");   // summary hours amount
		
		// used for totaling #s as program performs
		float daysHashF = 0;
		// Together with daysHashF above, these running sums cover exported rows only and are
		// reported as SumDays and SumHours.
		float hoursHashF = 0;
		
		// **********************************************************
		// create the error records PamsData object here
		PamsData ErrorRecordsPD = new PamsData();  // packaged into the result's "ErrorRecords" column
		
		// error records vector structure:
		//       1. staff name
		//       2. staff ssn
		//       3. staff id
		//       4. start date
		//       5. end date
		//       6. reason
		//       7. days
		//       8. hrs
		//       9. sub ssn
		//       10. sub id
		//       11. fund source
		//       12. schno
		//       13. error code
		// set header info
		Vector ErrorRecordsHeaderV = new Vector();
		ErrorRecordsHeaderV.addElement("StaffName");
		ErrorRecordsHeaderV.addElement("StaffSSN");
		ErrorRecordsHeaderV.addElement("StaffID");
		ErrorRecordsHeaderV.addElement("StartDate");
		ErrorRecordsHeaderV.addElement("EndDate");
		ErrorRecordsHeaderV.addElement("Reason");
		ErrorRecordsHeaderV.addElement("Days");
		ErrorRecordsHeaderV.addElement("Hours");
		ErrorRecordsHeaderV.addElement("SubSSN");
		ErrorRecordsHeaderV.addElement("SubID");
		ErrorRecordsHeaderV.addElement("SubFundCode");
		ErrorRecordsHeaderV.addElement("SchSite");
		ErrorRecordsHeaderV.addElement("ErrorCode");
		ErrorRecordsPD.set_HEADER(ErrorRecordsHeaderV);   // set the new headers
		// **********************************************************
	
		try {
		
			// ***************************************
			// loop through attendance records to build the export data
			// ***************************************
			    
			    int errNameLengthI = 20;   // length of staff name in error records
			    boolean usingHRBool = true;
			    
			    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			    
			    String District = StringUtil.scrub((String)param.get("District"));
			    String School = StringUtil.scrub((String)param.get("School"));
			
				java.util.Date StartDate = (java.util.Date)param.get("StartDate");
				if (StartDate == null) {
					StartDate = new java.util.Date();
				}
				
				java.util.Date EndDate = (java.util.Date)param.get("EndDate");
				if (EndDate == null) {
					EndDate = new java.util.Date();
				}
				
				String QStartDate = sdf.format(StartDate);
				String QEndDate = sdf.format(EndDate);
				
			    boolean AuditDateRangeB     = false;
			    boolean AuditSubFundSourceR = false;              	// if true - user audits substitute fundsource
			    // When true, error rows show SSNs with the first five characters masked; export
			    // rows are never masked.
			    boolean PartialHideSSN = false;						// will hide SSN partially in error records
			
			    // set values
			    String testAuditDateRange = StringUtil.scrub((String)param.get("AuditDateRange"));		// perform date range audit
		        if (testAuditDateRange.equals("true")){
		        		AuditDateRangeB = true;
		        }
		        
			    String testAuditSubFundSource = StringUtil.scrub((String)param.get("AuditSubFundSource"));	// perform sub fund source audit
		        if (testAuditSubFundSource.equals("true")){
		        		AuditSubFundSourceR = true;
		        }
		        
			    String testPartialHideSSN = StringUtil.scrub((String)param.get("PartialHideSSN"));	// if true - ssn's partially visible
		        if (testPartialHideSSN.equals("true")){
		        		PartialHideSSN = true;
		        }
		        
		        // Fixed-width cells are the default. Only the district held in stmartindistS
		        // switches to delimited cells, where truncAppendString removes commas from a value
		        // and appends one instead of padding it to width.
		        boolean fixLength = true;		// used for lengths of field contents, default is fixed length
				String stmartindistS = "050";	// district whose export is not fixed length
		        if (District.equals(stmartindistS)){
		        		fixLength = false;
		        }
		        
		        // Column names are paired by index with columnSizes, so the two arrays must keep
		        // the same length. The SSN width of 11 fits the dashed form built for each row,
		        // and the subname export column has no width entry.
		        String [] columnNames = {
		        	    "etteassn","name","etrcode","etsdate",
		        	    "etedate","etdays","ethrs","etsubssn",
		        	    "minute", "etdoctor","etschool"
		        	};

		        int [] columnSizes = {
		        	    11,26,2,8,
		        	    8,4,4,9,
		        	    3,1,3
		        	};
		        
		        Vector testHeaderV = new Vector();
		        Vector testSizeRowV = new Vector();
		        
		        // Builds the one-row layout table: the header holds the column names and the row
		        // holds the matching widths as Integers.
		        for(int i = 0; i < columnNames.length; i++){
		        		testHeaderV.addElement(StringUtil.scrub(columnNames[i]));
		        		testSizeRowV.addElement(columnSizes[i]);
		        }
		        
		        OrderAndLengthPD.set_HEADER(testHeaderV);   // set the new headers
		        
		        // add row
		        OrderAndLengthPD.addRow(testSizeRowV);
		        
		        // track record numbers processed to prevent duplication
		        Vector recnumVector = new Vector();
		        
				boolean subErrorB = false;				// flags error with substitute
				boolean staffErrorB = false;			// flags error with staff
				boolean typecodeErrB = false;			// flags error with typecode
				boolean classcodeErrB = false;			// flags error with classcode
				
				int recCntrI = 0;
				
			    String 	querySubssnS = "",
						querySubidS = "",
				    	queryStaffssnS = "",
					   	queryStaffidS = "",
					   	myOutputDayS = "",
					   	myOutputHrsS = "",
					   	errsFoundS = "",
					   	myStaffIdS = "",							// store staff id
					   	currStaffIdS = "", 							// store current staff id
					   	currSsnS = "", 								// store current staff ssn
					   	currSdateS = "",					   		// store current start date
					   	currEdateS = "",							// store current end date
					   	currRcodeS = "",							// store current reason code
					   	currSubIdS = "",							// store current sub id
					   	schnumS = "",								// store current sch no
					   	currSubSsnS = "",							// store current sub ssn
					   	currEdLevS = "",							// store current education level
					   	currLnameS = "",							// staff last name
					   	currFnameS = "",							// staff first name
					   	currSubLnameS = "",							// sub last name
					   	currSubFnameS = "";							// sub first name
					   
				float 	currDaysF = 0f,								// store current days
					  	ttlDaysF = 0f,								// total days for the record
					  	currHoursF = 0f,							// store current hours
					  	ttlHoursF = 0f,								// total hours for the record
					  	ttlDollarAmtF = 0f,
					  	usersHrsInDayF = 0f,
					  	convertedDaysF = 0f,
					  	errdaysF = 0f,
					  	errhrsF = 0f;

				 
				String edLevS = "";			// user's education level
				String certNoS = "";		// user's certificate no
				ResultSet nameRS = null;
				
			 	boolean dupRecB = false,				// dup flag
			 			daysHrsB = false,				// days vs hrs error found
			 			dateRangeB = false,				// date range error found
			 			backupB = false,
			 			multiDayRecsB = false;			// multiple days records detected occurance of records for more than 1 day in a clump for 1 staffid
			 			
				String 	getSubInfoQuery = "",
						getStaffInfoQuery = "",
						pinforecnumS = "";
				String minuteS = "";
						
				ResultSet transSubRS = null;
				int testEmpClassI = 0, testEmpEdLevI = 0;
				
			 	// **************************************************************************
				// attendance records processing 
				// **************************************************************************
			 	
			 	if (AttndPD.first()) {
			 		// first() tests for at least one row; beforeFirst then rewinds so next()
			 		// starts at the first row.
			 		AttndPD.beforeFirst();
				
				while(AttndPD.next()) {
					
					// Record counter, used only in log messages.
					recCntrI += 1;
					
					dupRecB = false;
					multiDayRecsB = false;
					daysHrsB = false;
					dateRangeB = false;
				 	subErrorB = false;
			 		staffErrorB = false;
			 		typecodeErrB = false;
			 		classcodeErrB = false;
			 		ttlDaysF = 0;
					ttlHoursF = 0;
			 		
					// get record elements
					
					// 1. staff id
					currStaffIdS = StringUtil.scrub(AttndPD.getString("etstaffid"));
					
					// 2. staff ssn
					currSsnS = StringUtil.scrub(AttndPD.getString("etteassn"));
					
					// 2a, 2b. get staff last/first name for error records
					currLnameS = StringUtil.scrub(AttndPD.getString("etlname"));
					currFnameS = StringUtil.scrub(AttndPD.getString("etfname"));
					
					String errfullNameS = StringUtil.scrub(currLnameS+" "+currFnameS);
					
					try {
						// Names longer than 20 characters are cut to 20. substring throws for
						// shorter names, and the empty catch keeps them whole.
						errfullNameS = errfullNameS.substring(0,(errNameLengthI));
					} catch(Exception e){
						// do nothing just leave it
					}
					errfullNameS = StringUtil.scrub(errfullNameS);
					
					// 3. start date
					currSdateS = StringUtil.scrub(AttndPD.getString("etsdate"));
					
					// 4. end date
					currEdateS = StringUtil.scrub(AttndPD.getString("etedate"));
					
					// 5. reason code
					currRcodeS = StringUtil.scrub(AttndPD.getString("etrcode"));
					
					// 6. substitute id
					currSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));

					// 7. school number
					schnumS = StringUtil.scrub(AttndPD.getString("etschool"));

					// 8. sub ssn
					currSubSsnS = StringUtil.scrub(AttndPD.getString("etsubssn"));
					
					// 9. minute
					minuteS = StringUtil.scrub(AttndPD.getString("minutes"));
					
					// sub last name
					currSubLnameS = StringUtil.scrub(AttndPD.getString("etsublname"));
					
					// sub first name
					currSubFnameS = StringUtil.scrub(AttndPD.getString("etsubfname"));
					
					// 10. days
					String tempFloatS = StringUtil.scrub(AttndPD.getString("etdays"));
						
					//  if the days field is empty do not get suspicious
					if (tempFloatS.equals("")){
							tempFloatS = "0.0";
					}
												
				    // Blank days were turned into "0.0" above. A non-numeric value throws here and
				    // ends the loop through the outer catch, leaving the rows built so far.
				    currDaysF = (java.lang.Float.parseFloat(tempFloatS));
					String currDaysS = currDaysF+"";
					ttlDaysF = currDaysF;
					
					// 11. hrs
					tempFloatS = StringUtil.scrub(AttndPD.getString("ethrs"));
		
					// if the hours field is empty then do not sweat it, just make this variable zero
								
					if (tempFloatS.equals("")){
						tempFloatS = "0.0";
					}
	
					// set the value in the field "tempFloatS" and assign it to the "currHoursF" variable
					currHoursF = (java.lang.Float.parseFloat(tempFloatS));
					String currHoursS = currHoursF+"";
					ttlHoursF = currHoursF;
	
					// get dollar amt
					tempFloatS = StringUtil.scrub(AttndPD.getString("etchar2"));
	
					//get minute rate
					tempFloatS = StringUtil.scrub(AttndPD.getString("etchar3"));

					// get education level, there is no lookup here so default to '00'
					currEdLevS = "";
					// There is no education level lookup here, so the value is always "00" and
					// atoi below yields 0.
					if (currEdLevS.equals("")){
						currEdLevS = "00";
					}
						
					try {
						testEmpEdLevI = Functions.atoi(currEdLevS);
					} catch(Exception levEx) {
						// malformed so set it to lowest
						miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildAccufundExportData()", "ERROR: invalid education level:  "+currEdLevS+" in record #:  "+recCntrI);
						miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildAccufundExportData()",
													levEx.getLocalizedMessage(),levEx.getStackTrace());
						testEmpEdLevI = 0;
					}
							
					// begin error handling
					errsFoundS = "";
					
					// STAFF error check
					staffErrorB = false;
					
					// set verification query info - staff
					getStaffInfoQuery = "";
					boolean empfoundB = false;
					
					queryStaffssnS = "";
					queryStaffidS = "";
					
					// pick up error, if we have any
					String tempStaffCheckS = StringUtil.scrub(AttndPD.getString("staffErrorB"));
							
					// if any found then store it
					if (tempStaffCheckS.equals("true")){
							// A flag becomes true only for the exact text "true" written by
							// getAttendanceRecords. This builder does not read the type and class
							// flags, so they stay false.
							staffErrorB = true;
					}

					// pick up error, if we have any
					String tempDaysHoursCheckS = StringUtil.scrub(AttndPD.getString("daysHrsB"));
							
					// if any found then store it
					if (tempDaysHoursCheckS.equals("true")){
							daysHrsB = true;
					}

					// SUBBY error check
					
					// pick up error, if we have any
					String tempSubCheckS = StringUtil.scrub(AttndPD.getString("subErrorB"));
							
					// if any found then store it
					if (tempSubCheckS.equals("true")){
							subErrorB = true;
					}



					// DUPLICATE check

					// pick up error, if we have any
					String tempDupCheckS = StringUtil.scrub(AttndPD.getString("dupRecB"));
							
					// if any found then store it
					if (tempDupCheckS.equals("true")){
							dupRecB = true;
					}

					// pick up error, if we have any
					String tempMultiRecsCheckS = StringUtil.scrub(AttndPD.getString("multiDayRecsB"));
							
					// if any found then store it
					if (tempMultiRecsCheckS.equals("true")){
							multiDayRecsB = true;
					}
						
					
					
					// pick up error, if we have any
					String tempDaysVsDateS = StringUtil.scrub(AttndPD.getString("dateRangeB"));
					
					// if any found then store it
					if (tempDaysVsDateS.equals("true")){
						dateRangeB = true;
					}
	
					// pick up error, if we have any
					errsFoundS = StringUtil.scrub(AttndPD.getString("ErrorS"));
					
					// avoid adding dup recs here
					String s = StringUtil.scrub(AttndPD.getString("recnum"));

					// Rows whose recnum was already seen are skipped entirely: no error row, no
					// export row and no totals. The comparison is on the scrubbed text.
					if (recnumVector.contains(s)){
						continue;
					} else {
						recnumVector.addElement(s);
					}
					
					// end error checking
					// ************************************************************
					
					// **************************************************************************
					// records with errors are added to the error records
					// **************************************************************************
					
					if (daysHrsB || dateRangeB || subErrorB || dupRecB || staffErrorB || typecodeErrB || classcodeErrB || multiDayRecsB){
						// store the record as an error row
		
						String errssnS = "unk",
						       errsdateS = "unk",
							   erredateS = "unk",
							   errdaysS = "unk",
							   errhoursS = "unk",
							   errsubfund = "unk",
							   errreasonS = "unk",
							   errschoolS = "unk",
							   errSubSsnS = "unk",
							   errSubIdS = "unk";
						
						// Each field starts as "unk". If a read fails partway, the catch below
						// still adds an error row with the values read so far and "unk" for the
						// rest.
						try {
							errssnS = StringUtil.scrub(AttndPD.getString("etteassn"));
							errsdateS = StringUtil.scrub(AttndPD.getString("etsdate"));
							erredateS = StringUtil.scrub(AttndPD.getString("etedate"));
							errdaysS = StringUtil.scrub(AttndPD.getString("etdays"));
							errhoursS = StringUtil.scrub(AttndPD.getString("ethrs"));
							errsubfund = StringUtil.scrub(AttndPD.getString("etsubfundsource7"));
							errreasonS = StringUtil.scrub(AttndPD.getString("etrcode"));
							errschoolS = StringUtil.scrub(AttndPD.getString("etschool"));
							myStaffIdS = StringUtil.scrub(AttndPD.getString("etstaffid"));
							errSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));
							errSubSsnS = StringUtil.scrub(AttndPD.getString("etsubssn"));
			
							// to hide ssn's, will keep the dashes on there
							// ************************************************
							if (PartialHideSSN){
								// Masks the first five characters when the value is longer than 7,
								// e.g. "123456789" becomes "XXXXX6789". Values of 7 characters or
								// fewer are shown in full.
								if (errssnS.length() > 7){
									errssnS = "XXXXX"+(errssnS.substring(5));
								}
				
								if (errSubSsnS.length() > 7){
									errSubSsnS = "XXXXX"+(errSubSsnS.substring(5));
								}
							}
							// ************************************************
							// to hide ssn's, will keep the dashes on there
							
							// store error
							Vector singleRowV = new Vector(1,1);
							
							// Cells follow ErrorRecordsHeaderV: name, SSN, ID, dates, reason,
							// days, hours, substitute SSN and ID, fund source, school and error
							// codes.
							singleRowV.addElement(errfullNameS);	// staff name
							singleRowV.addElement(errssnS);			// staff ssn
							singleRowV.addElement(myStaffIdS);		// staff id
							singleRowV.addElement(errsdateS);		// start date
							singleRowV.addElement(erredateS);		// end date
							singleRowV.addElement(errreasonS);		// reason code
							singleRowV.addElement(errdaysS);		// days
							singleRowV.addElement(errhoursS);		// hrs
							singleRowV.addElement(errSubSsnS);		// sub ssn
							singleRowV.addElement(errSubIdS);		// sub id
							singleRowV.addElement(errsubfund);		// sub's fundsource
							singleRowV.add(errschoolS);
							singleRowV.add(errsFoundS);
							
							ErrorRecordsPD.addRow(singleRowV);		// adds the error row
							// Counts one error per row added to the error table.
							ttlErrorsI++;							// increments total error counter
							
						} catch(Exception storeintegerrvals){	
							
							miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildAccufundExportData()", "in 'pePayrollIntegratorLogic.java', exception storeintegerrvals is:  "+storeintegerrvals.toString());
							miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildAccufundExportData()",
														storeintegerrvals.getLocalizedMessage(),storeintegerrvals.getStackTrace());
							
							// store error
							Vector singleRowV = new Vector(1,1);
							
							singleRowV.addElement(errfullNameS);	// staff name
							singleRowV.addElement(errssnS); 		// staff ssn
							singleRowV.addElement(myStaffIdS); 		// staff id
							singleRowV.addElement(errsdateS); 		// start date
							singleRowV.addElement(erredateS); 		// end date
							singleRowV.addElement(errreasonS);		// reason code
							singleRowV.addElement(errdaysS);   		// days
							singleRowV.addElement(errhoursS);   	// hrs
							singleRowV.addElement(errSubSsnS);		// sub ssn
							singleRowV.addElement(errSubIdS);   	// sub id
							singleRowV.addElement(errsubfund);  	// sub's fundsource
							singleRowV.add(errschoolS);
							singleRowV.add(errsFoundS);
							
							miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildAccufundExportData()", "Error: "+singleRowV);
							
							// The fallback row is still added and counted, so a read failure never
							// hides an error record.
							ErrorRecordsPD.addRow(singleRowV);		// adds the error row
							ttlErrorsI++;							// increments total error counter
						}
					}
		
					// **********************************************
					// field population complete, now build outfiles
					// **********************************************
		
					// only export records without days/hours, sub, duplicate or staff errors
					if ( !(daysHrsB || subErrorB || dupRecB || staffErrorB) ) {
						   
						// Only exported rows add to the totals, using the parsed values. A row
						// with 1.5 days adds 1.5 to SumDays, whatever its export text.
						daysHashF += ttlDaysF;
						hoursHashF += ttlHoursF;
							
						// set values to export
						
						Vector row = new Vector();
						
						// 1. staffssn
						String staffSSN = StringUtil.scrub(AttndPD.getString("etteassn"));
						
						// In fixed mode the SSN is padded with trailing spaces or cut to 9, e.g.
						// "12345" becomes "12345    ". In delimited mode commas are removed and
						// one is appended.
						staffSSN = truncAppendString(staffSSN,9,fixLength);		// truncate or append data to staff ssn
						
						if (fixLength){
							// if fixed length then make format like xxx-xx-xxxx
							if (staffSSN.length() == 9){
								try {
									staffSSN = staffSSN.substring(0,3)+"-"+staffSSN.substring(3,5)+"-"+staffSSN.substring(5);
								} catch(Exception formatssn) {
									// leave ssn alone
									miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildAccufundExportFile()",
																formatssn.getLocalizedMessage(),formatssn.getStackTrace());
								}
							}				
						}
						row.addElement(staffSSN);
						
						// 2. fullname
						row.addElement(errfullNameS);
	
						// 3. etrcode, 2 digit
						row.addElement(truncAppendString(StringUtil.scrub(AttndPD.getString("etrcode")),2,fixLength));
	
						// 4. etsdate, 8 digit date
						row.addElement(convertDateYYYYMMDD(StringUtil.scrub(AttndPD.getString("etsdate")),sa));
	
						// 5. etedate, 8 digit date
						row.addElement(convertDateYYYYMMDD(StringUtil.scrub(AttndPD.getString("etedate")),sa));
						
						// 6. etdays, 4 digit
						if (ttlDaysF == 0f){
							// Zero days bypass formatDaysHrsForExport and write "0000", with a
							// trailing comma in delimited mode.
							if (fixLength){
								row.addElement("0000");
							} else {
								row.addElement("0000,");
							}
						} else {
							// Non-zero days become four digits with two implied decimals, e.g. 1.5
							// gives "0150" and 12.25 gives "1225". They then pass through
							// truncAppendString for the width and delimiter rules.
							String exportdayS = StringUtil.scrub(formatDaysHrsForExport(ttlDaysF,sa));
							exportdayS = truncAppendString(exportdayS,4,fixLength);
							row.addElement(exportdayS);
						}
	
						// 7. ethrs, 4 digit
						if (ttlHoursF == 0f){
							if (fixLength){
								row.addElement("0000");
							} else {
								row.addElement("0000,");
							}
						} else {
							// Hours use the same four-digit form, so 7.5 hours give "0750".
							String exporthrsS = StringUtil.scrub(formatDaysHrsForExport(ttlHoursF,sa));
							exporthrsS = truncAppendString(exporthrsS,4,fixLength);
							row.addElement(exporthrsS);
						}
						
						// 8. etsubssn, 9 digit substitute ssn
						String subSSN = StringUtil.scrub(AttndPD.getString("etsubssn"));
						// The substitute SSN is padded or cut to 9 but, unlike the staff SSN, gets
						// no dashes.
						subSSN = truncAppendString(subSSN,9,fixLength);
						row.addElement(subSSN);
						
						// 9. minute
						row.addElement(minuteS);
						
						// 10. etdoctor, 1 digit, Y or N
						String doctorCode = StringUtil.scrub(AttndPD.getString("etdoctor"));
							
						// Any doctor value other than exactly "Y", blank included, is exported as
						// "N".
						if (!doctorCode.equals("Y")){
							doctorCode = "N";
						}
						
						doctorCode = truncAppendString(doctorCode,1,fixLength);
						
						row.addElement(doctorCode);
						
						// 11. etschool, 3 digit numeric
						String schS = StringUtil.scrub(AttndPD.getString("etschool"));
	
						// Non-blank school numbers shorter than 3 are left-padded with zeros, e.g.
						// "7" becomes "007". Blank stays blank, and longer values are kept as they
						// are.
						if (!schS.equals("")){
	
							if (schS.length() < 3){
								do {
									schS = "0"+schS;
								} while (schS.length() < 3);
							}
						}
						
						row.addElement(schS);
						
						// 12. sub name
						row.addElement(currSubLnameS+" "+currSubFnameS);
							
						// add the row
						exportData.addRow(row);
					}
				} // close while loop
			 	}
			    
		} catch(Exception e){
						miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildAccufundExportData()", "Error trying to build the Accufund export data.");	
						miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildAccufundExportData()",
													e.getMessage(),e.getStackTrace());
		}
		// **************************************
		// end building records output files
		
		// **************************************
		// begin packaging of result
		// **************************************
		
		try {
			// **** insert totals into ResultsMap HashMap ****

			ResultsMap.put("RecordsProcessed",ttlTransactionsI+"");
			// Final totals. The sums are stored as the float's text, e.g. "4.5".
			ResultsMap.put("ErrorFound", ttlErrorsI+"");
			
			// update day entered totals
			ResultsMap.put("SumDays",""+daysHashF);
			
			// update hour entered totals
			ResultsMap.put("SumHours",""+hoursHashF);
		
			// **** insert parameters into results hash map, to be used in printing ****
			HashMap printParams = buildParametersForResultPrinting(dlink,param,sa);
			// Merged last, so any print parameter with the same name as a totals key replaces it.
			ResultsMap.putAll(printParams);
			// **********************************************************************************
			
			// **********************************************************************************
			// create vector row with objects
			// **********************************************************************************
			java.util.Vector row = new java.util.Vector();
			row.addElement(ResultsMap); // values should have just been updated with this operation
			// packageErrorRecordsPD wraps the error table in a one-cell PamsData before it is
			// stored.
			row.addElement(packageErrorRecordsPD(ErrorRecordsPD,sa));    	// ErrorRecordsPD, vector structure should be structure above
			row.addElement(exportData);        								// exportData
			row.addElement(OrderAndLengthPD);								// OrderAndLengthPD
			// **********************************************************************************
			// **********************************************************************************
			
			// add row to result pamsdata
			result.addRow(row);
			// **********************************************************************************
			// **********************************************************************************
			
		} catch(Exception e){
						miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildAccufundExportData()", "Error packaging the results of the Accufund data build.");
						miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildAccufundExportData()",
													e.getMessage(),e.getStackTrace());
		}
		
		return result;
	}

	/**
	 * Creates data for the Clayton format. 
	 */
	private static PamsData buildClaytonExportData(PCLDataLink dlink, PamsData AttndPD, HashMap CodeMap, HashMap param, secAdd sa)
    {
		// Besides the shared steps of recnum dedupe, error rows and export rows, this builder
		// estimates a payment for each exported row through getPaymentAmmount and reports the
		// two-decimal total as SumPayment. It exports a row's reason code only when CodeMap has a
		// translation for it, and converts hours to days with the HoursPerDay parameter.
		PamsData result = new PamsData();
		java.util.Vector Headers = new java.util.Vector();
		Headers.addElement("TotalsHashMap");
		Headers.addElement("ErrorRecords");
		Headers.addElement("exportData");
		Headers.addElement("OrderAndLengthPD");
		result.set_HEADER(Headers);
		
		PamsData exportData = new PamsData();
		java.util.Vector exportHeaders = new java.util.Vector();
		exportHeaders.addElement("etschool");
		exportHeaders.addElement("name");
		exportHeaders.addElement("etteassn");
		exportHeaders.addElement("subname");
		exportHeaders.addElement("etsubssn");
		exportHeaders.addElement("etsdate");
		exportHeaders.addElement("etedate");
		exportHeaders.addElement("etrcode");
		exportHeaders.addElement("etdoctor");
		exportHeaders.addElement("etdays");
		exportHeaders.addElement("ethrs");
		exportHeaders.addElement("esempcode");
		exportHeaders.addElement("esempclass");
		exportHeaders.addElement("minute");
		exportHeaders.addElement("comments");
		exportData.set_HEADER(exportHeaders);
		PamsData OrderAndLengthPD = new PamsData();
		HashMap ResultsMap = new HashMap();
		int ttlTransactionsI = AttndPD.getRowCount();
		ResultsMap.put("RecordsProcessed",""+ttlTransactionsI); //records processed	   
		ResultsMap.put("ErrorFound",""); //records errors found
		int ttlErrorsI = 0; 
		ResultsMap.put("SumDays","");//sum the days value from each transaction. 
		ResultsMap.put("SumHours","");
		float daysHashF = 0;
		float hoursHashF = 0; 
		float ttlDollarAmtF=0; 
		PamsData ErrorRecordsPD = new PamsData();
		java.util.Vector ErrorRecordsHeaderV = new java.util.Vector();
		ErrorRecordsHeaderV.addElement("StaffName");
		ErrorRecordsHeaderV.addElement("StaffSSN");
		ErrorRecordsHeaderV.addElement("StaffID");
	    ErrorRecordsHeaderV.addElement("StartDate");
	    ErrorRecordsHeaderV.addElement("EndDate");
	    ErrorRecordsHeaderV.addElement("Reason");
	    ErrorRecordsHeaderV.addElement("Days");
	    ErrorRecordsHeaderV.addElement("Hours");
	    ErrorRecordsHeaderV.addElement("SubSSN");
	    ErrorRecordsHeaderV.addElement("SubID");
	    ErrorRecordsHeaderV.addElement("SubFundCode");
	    ErrorRecordsHeaderV.addElement("SchSite");
	    ErrorRecordsHeaderV.addElement("ErrorCode");  
	    ErrorRecordsPD.set_HEADER(ErrorRecordsHeaderV);

	    try
	    {
	    	int errNameLengthI =20; 
		  	boolean PayrollExportOnlyB = true; 
		  	SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
		  	String DistrictS = StringUtil.scrub((String)param.get("District"));
		  	String SchoolS = StringUtil.scrub((String)param.get("School"));
		  	Date StartDate = (Date)param.get("StartDate");
		  	if(StartDate==null)StartDate= new Date();
		  	Date EndDate = (Date)param.get("EndDate");
		  	if(EndDate==null)EndDate = new Date();
		  				  	
		  	String StartDateS = sdf.format(StartDate);
		  	String EndDateS = sdf.format(EndDate);
		 	boolean AuditDateRangeB = false; 
		  				  				  
		  	boolean AuditSubFundSourceR= false; 
		  	boolean PartialHideSSN = false; 
		  	String testAuditDateRange = StringUtil.scrub((String)param.get("AuditDateRange"));
		  	if(testAuditDateRange.equals("true"))AuditDateRangeB=true;
		  	String testAuditSubFundSource = StringUtil.scrub((String)param.get("AuditSubFundSource"));
		  	if(testAuditSubFundSource.equals("true"))AuditSubFundSourceR=true;		  	
		  	String testPartialHideSSN = StringUtil.scrub((String)param.get("PartialHideSSN"));
		  	if(testPartialHideSSN.equals("true"))PartialHideSSN=true;		  	
		  	// Blank rate parameters default to "0.00" and a blank HoursPerDay to "8", the same
		  	// defaults buildParametersForResultPrinting prints.
		  	String NonDegreedTeaSubS = StringUtil.scrub((String)param.get("NonDegreedTeaSub"));
		  	if(NonDegreedTeaSubS.equals(""))NonDegreedTeaSubS="0.00";
		  	String DegreedTeaSubS = StringUtil.scrub((String)param.get("DegreedTeaSub"));
		  	if(DegreedTeaSubS.equals(""))DegreedTeaSubS="0.00";
		  	String CertifiedDegreedSubS = StringUtil.scrub((String)param.get("CertifiedDegreedSub"));
		  	if(CertifiedDegreedSubS.equals(""))CertifiedDegreedSubS="0.00";
		  	String NonTeaSubS = StringUtil.scrub((String)param.get("NonTeaSub"));
		  	if(NonTeaSubS.equals(""))NonTeaSubS="0.00";
		  	String HoursPerDayS = StringUtil.scrub((String)param.get("HoursPerDay"));
		  	if(HoursPerDayS.equals(""))HoursPerDayS="8";		  		  			  				
		  	boolean fixLength = true;
		  	//construct the OrderAndLengthHash and related objects
		  	//the order of these items determines the order in which they will appear in the export record(s).
		  	// *NOTE*  be careful to use the same "key" names as the appropriate field name from the attndtran file
		  	String[] columnNames = {"etschool","etteassn","etsdate","etrcode","etdays","comments","etsubssn","esempcode","esempclass","etedate"};
		  	int[] columnSizes = {9,9,6,2,6,100,9,1,6,6};
		  	java.util.Vector testHeaderV=new java.util.Vector();
		  	java.util.Vector testSizeRowV=new java.util.Vector();		  		  				  	
		  	for(int i=0;i<columnNames.length;i++)
		  	{		  				
		  		testHeaderV.addElement(StringUtil.scrub(columnNames[i]));
		  		testSizeRowV.addElement(columnSizes[i]);		  				
		  	}
		  	OrderAndLengthPD.set_HEADER(testHeaderV);
		  	OrderAndLengthPD.addRow(testSizeRowV);
		  	Vector recnumVector = new Vector(); 		  		  				  				  	
		  	boolean subErrorB=false;
		  	boolean staffErrorB = false;
		  	boolean typecodeErrB = false;
		  	boolean classcodeErrB = false;
		  	int recCntrI = 0;		  		  	
		  	String lastStaffSsnS = "";
		  	String lastStaffIdS = "";
		  	String lastSdateS = ""; 
		  	String lastRcodeS = ""; 
		  	String lastSubSsnS = ""; 
		  	String lastSubIdS = ""; 
		  	String lastschnumS = "";
		  	String querySubssnS = "";
		  	String querySubidS = "";
		  	String queryStaffssnS = "";
		  	String queryStaffidS = "";
		  	String myOutputDayS = "";
		  	String myOutputHrsS = ""; 
		  	String errsFoundS = "";
		  	String myStaffIdS = "";
		  	float currDaysF =0; 
		  	float ttlDaysF = 0; 
		  	float currHoursF = 0; 
		  	float ttlHoursF = 0; 
		  	String edLevS ="";
		  	String certNoS ="";
		  	ResultSet nameRS = null;		  			  	
		  	boolean dupRecB = false;
		  	boolean daysHrsB = false; 
		  	boolean dateRangeB = false;
		  	boolean backupB = false;
		  	boolean multiDayRecsB = false; 
		  	String getSubInfoQuery = "";
		  	String getStaffInfoQuery = "";
		  	String pinforecnumS = "";
		  	String minuteS = "";
		  	ResultSet transSubRS = null;
		  	
		  	int testEmpClassI = 0; 
		  	int testEmpEdLevI = 0; 
		  	if(AttndPD.first())
		  	{
		  		AttndPD.beforeFirst();
		  		while(AttndPD.next())
		  		{
		  			// Record counter, used only in log messages.
		  			recCntrI++;		  			
		  			dupRecB=false;
		  			multiDayRecsB = false; 
		  			daysHrsB=false; 
		  			dateRangeB=false;
		  			subErrorB=false;
		  			staffErrorB=false;
		  			typecodeErrB=false;
		  			classcodeErrB=false;	
		  			ttlDaysF = 0; 
		  			ttlHoursF = 0; 
		  			String currStaffIdS = StringUtil.scrub(AttndPD.getString("etstaffid"));
		  			String currCompSchoolS = StringUtil.scrub(AttndPD.getString("etteassn"));
		  			String currLnameS = StringUtil.scrub(AttndPD.getString("etlname"));
		  			String currFnameS = StringUtil.scrub(AttndPD.getString("etfname"));
		  			String currFullStaffNameS = StringUtil.scrub(currLnameS + " " + currFnameS);
		  			// Names are cut to 20 characters; shorter names make substring throw and stay
		  			// whole.
		  			try{currFullStaffNameS = currFullStaffNameS.substring(0,errNameLengthI);}catch(Exception e){}
		  			currFullStaffNameS = StringUtil.scrub(currFullStaffNameS); 
		  			String currSdateS = StringUtil.scrub(AttndPD.getString("etsdate"));
		  			String currEdateS = StringUtil.scrub(AttndPD.getString("etedate"));		  			
		  			String currTypeCodeS = StringUtil.scrub(AttndPD.getString("etrcode"));
		  			String currSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));
		  			String currSchoolS = StringUtil.scrub(AttndPD.getString("etschool"));
		  			String currSubSsnS= StringUtil.scrub(AttndPD.getString("etsubssn"));
		  			minuteS = StringUtil.scrub(AttndPD.getString("minutes"));
		  			String currSubLnameS = StringUtil.scrub(AttndPD.getString("etsublname"));
		  			String currSubFnameS = StringUtil.scrub(AttndPD.getString("etsubfname"));
		  			String currFullSubNameS = StringUtil.scrub(currSubLnameS + " " + currSubFnameS);
		  			try{currFullSubNameS = currFullSubNameS.substring(0,errNameLengthI);}catch(Exception e){}
		  			currFullSubNameS = StringUtil.scrub(currFullSubNameS);		  			
		  		    String tempFloatS = StringUtil.scrub(AttndPD.getString("etdays"));
		  			if(tempFloatS.equals(""))tempFloatS="0.0";
		  			currDaysF = Float.parseFloat(tempFloatS);
		  			String currDaysS = ""+currDaysF;
		  			ttlDaysF = currDaysF; 
		  		    tempFloatS = StringUtil.scrub(AttndPD.getString("ethrs"));
		  			if(tempFloatS.equals(""))tempFloatS="0.0";
		  			currHoursF = Float.parseFloat(tempFloatS);
		  			String currHoursS = ""+currHoursF;   	
		  			ttlHoursF = currHoursF;
		  			String currCertNoS= "";
		  			String empClassCodeS = "";
		  			String empTypeCodeS="";	
		  			String currEdLevS = "";
		  			
		  			empTypeCodeS="";
		  			// etchar2 and etchar3 hold the type and class codes prepared by
		  			// getAttendanceRecords. A read failure is only logged and leaves the value
		  			// blank.
		  			try{empTypeCodeS= StringUtil.scrub(AttndPD.getString("etchar2"));} //get the transcode from the status field
		  			catch(Exception fetchtranscode){miscLogFile.log(sa.getUserName(),"pePayrollIntegratorLogic.buildClaytonExportData()" ,"exception fetchtranscode is:  " + fetchtranscode); miscLogFile.logStackTrace(sa.getUserName(),"pePayrollIntegratorLogic.buildClaytonExportData()" ,fetchtranscode.getLocalizedMessage(),fetchtranscode.getStackTrace()); }
		  			try{empClassCodeS= StringUtil.scrub(AttndPD.getString("etchar3"));} //get the transclass from current employment
		  			catch(Exception fetchtransclass){miscLogFile.log(sa.getUserName(),"pePayrollIntegratorLogic.buildClaytonExportData()" ,"exception fetchtransclass is:  " + fetchtransclass);miscLogFile.logStackTrace(sa.getUserName(),"pePayrollIntegratorLogic.buildClaytonExportData()" ,fetchtransclass.getLocalizedMessage(),fetchtransclass.getStackTrace()); } 
		  			// Education level and certificate number have no source here, so
		  			// getPaymentAmmount always receives "00" and a blank certificate.
		  			if(currEdLevS.equals(""))currEdLevS="00"; //default to 00   		  											
		  			currCertNoS="";
		  			try{testEmpEdLevI = Functions.atoi(currEdLevS);}
		  			catch(Exception levEx){miscLogFile.log(sa.getUserName(),"pePayrollIntegratorLogic.buildClaytonExportData()" ,"ERROR: invalid education level:  " + currEdLevS + " in record #:  "+recCntrI); miscLogFile.logStackTrace(sa.getUserName(),"pePayrollIntegratorLogic.buildClaytonExportData()" ,levEx.getLocalizedMessage(),levEx.getStackTrace()); testEmpEdLevI=0;}
		  			errsFoundS="";		  			
		  			//  read the error flags stored in the record
		  			String tempStaffCheckS = StringUtil.scrub(AttndPD.getString("staffErrorB"));
		  			// Flags become true only for the exact text "true"; this builder does not read
		  			// the type and class flags.
		  			if(tempStaffCheckS.equals("true"))staffErrorB=true;
		  			String tempDaysHoursCheckS = StringUtil.scrub(AttndPD.getString("daysHrsB"));
		  			if(tempDaysHoursCheckS.equals("true"))daysHrsB=true;
		  			String tempSubCheckS = StringUtil.scrub(AttndPD.getString("subErrorB"));
		  			if(tempSubCheckS.equals("true"))subErrorB=true;
		  			String tempDupCheckS= StringUtil.scrub(AttndPD.getString("dupRecB"));
		  			if(tempDupCheckS.equals("true"))dupRecB=true;
		  			String tempMultiRecsCheckS = StringUtil.scrub(AttndPD.getString("multiDayRecsB"));
		  			if(tempMultiRecsCheckS.equals("true"))multiDayRecsB=true;
		  			String tempDaysVsDateS = StringUtil.scrub(AttndPD.getString("dateRangeB"));
		  			if(tempDaysVsDateS.equals("true"))dateRangeB=true;
		  			errsFoundS = StringUtil.scrub(AttndPD.getString("ErrorS"));
		  			String recnumS = StringUtil.scrub(AttndPD.getString("recnum"));
		  			// A repeated recnum is skipped before any error or export work is done.
		  			if(recnumVector.contains(recnumS))
		  			{
		  				continue;		  			
		  			}else recnumVector.addElement(recnumS);
		  			// The error test covers the six flags this builder reads.
		  			if(daysHrsB||dateRangeB||subErrorB||dupRecB||staffErrorB||multiDayRecsB)
		  			{
		  				String errssnS = "unk";
		  				String errsdateS = "unk";
		  				String erredateS = "unk";
		  				String errdaysS = "unk";
		  				String errhoursS = "unk";
		  				String errsubfund = "unk";
		  				String errreasonS = "unk";
		  				String errschoolS = "unk";
		  				String errSubSsnS = "unk";
		  				String errSubIdS = "unk";
		  				try
		  				{
		  					errssnS = StringUtil.scrub(AttndPD.getString("etteassn"));
		  					errsdateS = StringUtil.scrub(AttndPD.getString("etsdate"));
		  					erredateS = StringUtil.scrub(AttndPD.getString("etedate"));
		  					errdaysS = StringUtil.scrub(AttndPD.getString("etdays"));
		  					errhoursS = StringUtil.scrub(AttndPD.getString("ethrs"));
		  					errsubfund = StringUtil.scrub(AttndPD.getString("etsubfundsource7"));
		  					errreasonS = StringUtil.scrub(AttndPD.getString("etrcode"));
		  					errschoolS = StringUtil.scrub(AttndPD.getString("etschool"));
		  					myStaffIdS=StringUtil.scrub(AttndPD.getString("etstaffid"));
		  					errSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));
		  					errSubSsnS = StringUtil.scrub(AttndPD.getString("etsubssn"));
		  					if(PartialHideSSN)
		  					{
		  						// The first five characters are replaced when the SSN is longer
		  						// than 7, e.g. a dashed "123-45-6789" becomes "XXXXX5-6789".
		  						if(errssnS.length()>7)errssnS = "XXXXX"+errssnS.substring(5);
		  						if(errSubSsnS.length()>7)errSubSsnS = "XXXXX"+errSubSsnS.substring(5);		  					
		  					}
		  					java.util.Vector singleRowV = new java.util.Vector(1,1);
		  					singleRowV.addElement(currFullStaffNameS);
		  					singleRowV.addElement(errssnS);
		  					singleRowV.addElement(myStaffIdS);
		  					singleRowV.addElement(errsdateS);  
		  					singleRowV.addElement(erredateS); 
		  					singleRowV.addElement(errreasonS);
		  					singleRowV.addElement(errdaysS);
		  					singleRowV.addElement(errhoursS);
		  					singleRowV.addElement(errSubSsnS);
		  					singleRowV.addElement(errSubIdS);
		  					singleRowV.addElement(errsubfund);
		  					singleRowV.add(errschoolS);
		  					singleRowV.add(errsFoundS);
		  					ErrorRecordsPD.addRow(singleRowV);
		  					ttlErrorsI++;  	
		  				}catch(Exception storeintegerrvals){miscLogFile.log(sa.getUserName(),"pePayrollIntegratorLogic.buildClaytonExportData()" ,"in 'pePayrollIntegratorLogic.java', exception storeintegerrvals is:  " + storeintegerrvals.toString());miscLogFile.logStackTrace(sa.getUserName(),"pePayrollIntegratorLogic.buildClaytonExportData()" ,storeintegerrvals.getLocalizedMessage(),storeintegerrvals.getStackTrace()); 
		  					// The fallback row keeps "unk" for fields not read before the failure,
		  					// and it is still counted.
		  					java.util.Vector singleRowV = new java.util.Vector(1,1);
		  					singleRowV.addElement(currFullStaffNameS);
		  					singleRowV.addElement(errssnS);
		  					singleRowV.addElement(myStaffIdS);
		  					singleRowV.addElement(errsdateS);  
		  					singleRowV.addElement(erredateS); 
		  					singleRowV.addElement(errreasonS);
		  					singleRowV.addElement(errdaysS);
		  					singleRowV.addElement(errhoursS);
		  					singleRowV.addElement(errSubSsnS);
		  					singleRowV.addElement(errSubIdS);
		  					singleRowV.addElement(errsubfund);
		  					singleRowV.add(errschoolS);
		  					singleRowV.add(errsFoundS);		  					
		  					miscLogFile.log(sa.getUserName(),"pePayrollIntegratorLogic.buildClaytonExportData()" ,"Error: "+singleRowV);
		  					ErrorRecordsPD.addRow(singleRowV);
		  					ttlErrorsI++;  	  						
		  				}		  					  			
		  			}		  			
		  			// Rows free of days/hours, substitute, duplicate and staff errors are exported
		  			// and summed; 08 and 09 do not block them.
		  			if(!daysHrsB&&!subErrorB&&!dupRecB&&!staffErrorB)
		  			{
		  				daysHashF+=ttlDaysF; 
		  				hoursHashF+=ttlHoursF; 
		  				java.util.Vector row = new java.util.Vector();		  										  				  				
		  				//etschool
		  				String schS = StringUtil.scrub(AttndPD.getString("etschool"));//pad to 3 digits with leading zeros. 
		  				// The school is left-padded to three digits, e.g. "12" becomes "012";
		  				// blank or longer values are unchanged.
		  				if(!schS.equals("")&&schS.length()<3)
		  				{
		  					do
		  					{schS="0"+schS;	} while(schS.length()<3);
		  				}
		  				row.addElement(schS);
		  				//staffname
		  				row.addElement(currFullStaffNameS);
		  				//etteasn
		  				String pirmk = StringUtil.scrub(AttndPD.getString("etteassn"));
		  				// pirmk holds the staff SSN, padded or cut to 9. It is also passed to
		  				// getPaymentAmmount, where it appears only in log messages.
		  				row.addElement(truncAppendString(pirmk,9, fixLength));
		  				//sub name
		  				row.addElement(currFullSubNameS);
		  				//subssn
		  				String subSSN = StringUtil.scrub(AttndPD.getString("etsubssn"));

		  				// The substitute SSN is padded or cut to 9 characters with no dashes.
		  				row.addElement(truncAppendString(subSSN, 9, fixLength));
		  				//start and end dates
		  				row.addElement(convertDateMMDDYY(StringUtil.scrub(AttndPD.getString("etsdate")),sa));
		  				row.addElement(convertDateMMDDYY(StringUtil.scrub(AttndPD.getString("etedate")),sa));
		  				//attendance reason code etrcode
		  				String AttendanceCodeS = StringUtil.scrub(AttndPD.getString("etrcode"));
		  				//check to see if code is in the look up table
		  				String testCode = StringUtil.scrub((String)CodeMap.get(AttendanceCodeS));
		  		      	// A blank code, or one with no translation in CodeMap, is exported as a
		  		      	// single space. Otherwise the record's own etrcode is exported, not the
		  		      	// translated value, after "23" is rewritten as "06"; the map only decides
		  		      	// whether the code is sent.
		  		      	if(testCode.equals("")||AttendanceCodeS.equals(""))
		  		      {
		  		            //a blank or unknown code is exported as a blank
		  		    	  	row.addElement(" ");
		  		      }
		  				else
		  				{
		  					if(AttendanceCodeS.equals("23"))AttendanceCodeS="06";
			  				row.addElement(AttendanceCodeS);		  					
		  				}
		  				String doctoroccur = StringUtil.scrub(AttndPD.getString("etdoctor"));
		  				//doctor occurrence
		  				row.addElement(doctoroccur);  				  				
		  				
		  				//days or hours as present
		  				if(ttlDaysF==0)
		  				{
	  						//calculate the days from hours
	  						float usersHrsInDayF = java.lang.Float.valueOf(HoursPerDayS);
	  						// With no days, hours are divided by HoursPerDay: 4 hours at "8" gives
	  						// 0.5, formatted as "000.50". A non-numeric HoursPerDay makes
	  						// Float.valueOf throw, which ends the loop through the outer catch.
	  						float convertedDaysF = ttlHoursF/usersHrsInDayF;
	  						myOutputDayS = formatDaysForOutput(convertedDaysF, 6, sa);
	  						row.addElement(StringUtil.scrub(myOutputDayS));
		  				}
		  				else 
	  						row.addElement(StringUtil.scrub(formatDaysForOutput(ttlDaysF, 6, sa)));		  			
		  				//hours
		  				row.addElement(StringUtil.scrub(formatDaysForOutput(ttlHoursF, 6, sa)));		  				

		  				//esempcode			
		  				String empCode = StringUtil.scrub(AttndPD.getString("etchar2"));
						row.addElement(empCode);

		  				//esempclass 
		  				String empClass = StringUtil.scrub(AttndPD.getString("etchar3"));
		  				
		  				row.addElement(empClass);
		  				row.addElement(minuteS);
		  				
		  				//comment field
		  				StringBuilder CommntsBuffer = new StringBuilder();
		  				// Each name part is padded or cut to 25 characters, so in fixed mode the
		  				// comments cell is always 100 characters: staff last name, staff first
		  				// name, substitute last name, substitute first name.
		  				String LnameS = truncAppendString(currLnameS, 25, fixLength);
		  				String FnameS = truncAppendString(currFnameS, 25, fixLength);
		  				String SubLnameS = truncAppendString(currSubLnameS, 25, fixLength);
		  				String SubFnameS = truncAppendString(currSubFnameS, 25, fixLength);
		  				CommntsBuffer.append(LnameS).append(FnameS).append(SubLnameS).append(SubFnameS);
		  				row.addElement(CommntsBuffer.toString());		  						  				
		  				// The estimated payment uses the row's days or hours and the rate
		  				// parameters. It feeds only SumPayment and is not written to the export
		  				// row.
		  				float payAmtF = getPaymentAmmount(pirmk, ttlDaysF, ttlHoursF, currEdLevS, currCertNoS, empClass, HoursPerDayS, DegreedTeaSubS, NonDegreedTeaSubS, CertifiedDegreedSubS, NonTeaSubS,sa);
		  				ttlDollarAmtF+=payAmtF;
		  				exportData.addRow(row);
		  			}
		  		}
		  	}		  	
	    }catch(Exception e){miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildClaytonExportData()", "Error trying to build the Clayton export data.");miscLogFile.logStackTrace(sa.getUserName(),"pePayrollIntegratorLogic.buildClaytonExportData()",e.getMessage(),e.getStackTrace());}
	    try
	    {
		  	ResultsMap.put("RecordsProcessed",""+ttlTransactionsI);//records processed
		  	ResultsMap.put("ErrorFound",""+ttlErrorsI);//errors found
		  	ResultsMap.put("SumDays",""+daysHashF);//sum the days value from each transaction.
		  	ResultsMap.put("SumHours",""+hoursHashF);
		  	//convert the output value of the payment somenumber.xx.
		  	String outAmtS = ""+ttlDollarAmtF;
		  	// Formats the total to two decimals by cutting the float's text. "125.5" lacks two
		  	// digits after the point, so the fallback takes "5" and adds "0", giving "125.50".
		  	// "12.345" becomes "12.34", cut rather than rounded, and text with no point gets
		  	// ".00".
		  	int decLocI = outAmtS.indexOf(".");
		  	if(decLocI<0)outAmtS=outAmtS+".00";
		  	else
		  	{
		  		String remS = "";
		  		try {remS = outAmtS.substring(decLocI+1, decLocI+3);}
		  		catch(Exception remEx)
		  		{
		  			try{remS = outAmtS.substring(decLocI+1, decLocI+2); remS = remS+"0";}
		  			catch(Exception remEx2){remS="00";}
		  		}
		  		if(remS==null)remS="";
		  		remS=remS.trim();
		  		outAmtS=outAmtS.substring(0,decLocI+1)+remS;
		  	}
		  	// SumPayment survives the merge below for this vendor, because the print parameters
		  	// set that key only for the other selections.
		  	ResultsMap.put("SumPayment",""+outAmtS);//total payment of all exported transactions.
		  	HashMap printParams = buildParametersForResultPrinting(dlink, param, sa);
		  	// Merged after the totals, so print parameters win on shared keys.
		  	ResultsMap.putAll(printParams);
		  	java.util.Vector row = new java.util.Vector();
		  	row.addElement(ResultsMap);
		  	row.addElement(packageErrorRecordsPD(ErrorRecordsPD,sa));
		  	row.addElement(exportData);
		  	row.addElement(OrderAndLengthPD);
		  	result.addRow(row);
	    }catch(Exception e){miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildClaytonExportData()", "Error packaging the results of the Clayton data build.");miscLogFile.logStackTrace(sa.getUserName(),"pePayrollIntegratorLogic.buildClaytonExportData()",e.getMessage(),e.getStackTrace());}
		return result;
    }

	/**
	 * Estimates pay as converted days times a rate chosen from the four rate strings. Days are
	 * used as given; only when days is zero are hours divided by usersHrsInDayS, so 6 hours at "8"
	 * gives 0.75 days. Any conversion failure, or no work at all, returns 0, so the caller's total
	 * simply leaves that row out.
	 */
	private static float getPaymentAmmount(String currSsnS, float ttlDaysF,
			float ttlHoursF, String currEdLevS, String currCertNoS,
			String currEmpClassS, String usersHrsInDayS,
			String myDegRateS, String myNDegRateS, String myCertDegRateS,
			String myNTeaRateS, secAdd sa) {

		// purpose: given the days or hours worked, the education level,
		// certification and employee class of this person, pick the
		// matching pay rate from the passed-in rates, calculate the
		// amount and return it

		float payAmtF = 0f;
		String myEmpClassS = "";

		try {

			// if ttlDays is zero and hours is zero, do nothing

			if (ttlDaysF == 0f && ttlHoursF == 0) {
				// No days and no hours means no pay, and the caller adds 0.
				return payAmtF;
			}

			// services may be given in hours rather than days,
			// so convert them using the user's hours in day

			float myConvertedDaysF = ttlDaysF;
			// An hours-per-day value that cannot be parsed is treated as 0. The check below then
			// turns that into a zero-pay return whenever conversion is needed.
			float usersHrsInDayF = 0f;
			try {
				usersHrsInDayF = Float.valueOf(usersHrsInDayS);
			} catch (Exception getHrsEx) {
				miscLogFile.log(sa.getUserName(),
						"pePayrollIntegratorLogic.getPaymentAmmount()",
						"Unable to convert hours in day: " + usersHrsInDayS
								+ " to a float");
				// an unconvertible hours in day is treated as zero
				usersHrsInDayF = 0f;
			}

			// if not set already which it may be for local supplements, convert
			if (myConvertedDaysF == 0) {
				try {
					// float division by zero does not throw, so check explicitly
					if (usersHrsInDayF == 0f) {
						throw new ArithmeticException("hours in day is zero");
					}
					myConvertedDaysF = ttlHoursF / usersHrsInDayF;
				} catch (Exception convertDaysEx) {
					miscLogFile
							.log(sa.getUserName(),
									"pePayrollIntegratorLogic.getPaymentAmmount()",
									"Unable to convert hours to days for ssn: "
											+ currSsnS);
					miscLogFile
							.log(sa.getUserName(),
									"pePayrollIntegratorLogic.getPaymentAmmount()",
									"Days in transaction was zero");
					miscLogFile
							.log(sa.getUserName(),
									"pePayrollIntegratorLogic.getPaymentAmmount()",
									"Current record will not be added to total payout");
					miscLogFile.log(sa.getUserName(),
							"pePayrollIntegratorLogic.getPaymentAmmount()",
							"Check setup screen's hours in day; may be = zero");
					// Returning 0 here lets the export continue; the row simply adds nothing to
					// SumPayment.
					return payAmtF;
				}
			}

			int edLevI = 0;
			boolean degreedB = false;
			boolean nondegreedB = false;
			boolean certdegreedB = false;

			// pick up the ed level

			try {
				// An education level above 7 counts as degreed, split by whether a certificate
				// number exists; 7 or below is non-degreed. If atoi throws, the catch logs it and
				// returns 0.
				edLevI = Functions.atoi(currEdLevS);
				// an ed level above 7 means a degree, 7 or less means
				// that they don't have one.

				// degreedB, nondegreedB and certdegreedB will be used to get
				// the appropriate pay rate
				if (edLevI > 7 && currCertNoS.equals("")) {
					degreedB = true;
				} else if (edLevI > 7 && !currCertNoS.equals("")) {
					certdegreedB = true;
				} else if (edLevI <= 7) {
					nondegreedB = true;
				}
			} catch (Exception edLevEx) {
				miscLogFile.log(sa.getUserName(),
						"pePayrollIntegratorLogic.getPaymentAmmount()",
						"Exception edLevEx is: " + edLevEx);
				miscLogFile.log(sa.getUserName(),
						"pePayrollIntegratorLogic.getPaymentAmmount()",
						"Unable to convert ed level for ssn: "
								+ currSsnS + " to calculate pay rate");
				miscLogFile.log(sa.getUserName(),
						"pePayrollIntegratorLogic.getPaymentAmmount()",
						"Unable to determine the education level for ssn: "
								+ currSsnS);
				return payAmtF;
			}

			int emplEmpClassI = Functions.atoi(currEmpClassS);
			float payRateF = 0f;
			
			if (myEmpClassS.equals("L") && emplEmpClassI <= 50
					|| myEmpClassS.equals("G") && emplEmpClassI > 50) {
				
				// pick the rate matching the employee's degree and certification
				if (degreedB) {
					payRateF = Float.valueOf(myDegRateS); 
				} else if (nondegreedB) {
					payRateF = Float.valueOf(myNDegRateS); 
				} else if (certdegreedB) {
					payRateF = Float.valueOf(myCertDegRateS); 
				}
			
			} else {
				
				// otherwise use the non-teacher rate
				payRateF = Float.valueOf(myNTeaRateS); 
			}
			
			// Pay is converted days times the selected rate, e.g. 0.5 days at "100.00" gives 50.0.
			// A rate string that is not a number makes Float.valueOf throw, and the outer catch
			// then returns 0.
			payAmtF = myConvertedDaysF * payRateF;
			
		} catch (Exception payEx) {
			miscLogFile.log(sa.getUserName(),
					"pePayrollIntegratorLogic.getPaymentAmmount()",
					"Exception payEx is: " + payEx);
			miscLogFile.log(sa.getUserName(),
					"pePayrollIntegratorLogic.getPaymentAmmount()",
					"A record's pay was not added to total pay");
		}

		return payAmtF;

	}

    /**
     * Builds this vendor layout's export with one-decimal days and hours, a combined
     * class-and-type field, and blanks in place of certain placeholder substitutes in one
     * district. Unlike most builders it reads the type and class flags and keeps rows carrying
     * them out of the export. Repeated recnums are skipped through an empty if-branch, and day and
     * hour totals are added before the error-row step.
     */
    private static PamsData buildConsortiumExportData(PCLDataLink dlink, PamsData AttndPD, HashMap param, secAdd sa) {
        PamsData result = new PamsData();

        Vector Headers = new Vector();
        Headers.addElement("TotalsHashMap");
        Headers.addElement("ErrorRecords");
        Headers.addElement("exportData");
        Headers.addElement("OrderAndLengthPD");

        result.set_HEADER(Headers);

        PamsData exportData = new PamsData();

        Vector exportHeaders = new Vector();
        exportHeaders.addElement("etteassn");
        exportHeaders.addElement("name");
        exportHeaders.addElement("etrcode");
        exportHeaders.addElement("etsdate");
        exportHeaders.addElement("etedate");
        exportHeaders.addElement("etdays");
        exportHeaders.addElement("ethrs");
        exportHeaders.addElement("etsubssn");
        exportHeaders.addElement("minute");
        exportHeaders.addElement("etdoctor");
        exportHeaders.addElement("etschool");
        exportHeaders.addElement("subname");
        exportHeaders.addElement("esempclass");
        exportData.set_HEADER(exportHeaders);
             
        PamsData OrderAndLengthPD = new PamsData();
        
        java.util.HashMap ResultsMap = new java.util.HashMap();

        int ttlTransactionsI = AttndPD.getRowCount();

        ResultsMap.put("RecordsProcessed", "" + ttlTransactionsI);
        ResultsMap.put("ErrorFound", "");
        int ttlErrorsI = 0;
        
        ResultsMap.put("SumDays", "");
        ResultsMap.put("SumHours", "");
        float daysHashF = 0;
        float hoursHashF = 0;
        
        float ttlDollarAmtF = 0;
        
        PamsData ErrorRecordsPD = new PamsData();
        Vector ErrorRecordsHeaderV = new Vector();
        ErrorRecordsHeaderV.addElement("StaffName");
        ErrorRecordsHeaderV.addElement("StaffSSN");
        ErrorRecordsHeaderV.addElement("StaffID");
        ErrorRecordsHeaderV.addElement("StartDate");
        ErrorRecordsHeaderV.addElement("EndDate");
        ErrorRecordsHeaderV.addElement("Reason");
        ErrorRecordsHeaderV.addElement("Days");
        ErrorRecordsHeaderV.addElement("Hours");
        ErrorRecordsHeaderV.addElement("SubSSN");
        ErrorRecordsHeaderV.addElement("SubID");
        ErrorRecordsHeaderV.addElement("SubFundCode");
        ErrorRecordsHeaderV.addElement("SchSite");
        ErrorRecordsHeaderV.addElement("ErrorCode");
        ErrorRecordsPD.set_HEADER(ErrorRecordsHeaderV);
                
    try {     
        int errNameLengthI = 20;
        
        boolean usingHRBool = true;
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        
        String District = StringUtil.scrub((String) param.get("District"));      
        String School = StringUtil.scrub((String) param.get("School"));               
        
        Date StartDate = (Date) param.get("StartDate");
        if (StartDate == null) { StartDate = new Date();  }
        
        Date EndDate = (Date) param.get("EndDate");
        if (EndDate == null) { EndDate = new Date();  }
        
        String startSdS = sdf.format(StartDate);
        String endSdS = sdf.format(EndDate);          
        
        boolean AuditDateRangeB = false;
        boolean AuditSubFundSourceR = false;      
        boolean PartialHideSSN = false;      
        
        String testAuditDateRange = StringUtil.scrub((String) param.get("AuditDateRange"));
        if ( testAuditDateRange.equals("true") ) { AuditDateRangeB = true; }
        
        String testAuditSubFundSource = StringUtil.scrub((String) param.get("AuditSubFundSource"));
        if ( testAuditSubFundSource.equals("true") ) { AuditSubFundSourceR = true; }
        
        String testPartialHideSSN = StringUtil.scrub((String) param.get("PartialHideSSN"));
        if ( testPartialHideSSN.equals("true") ) { PartialHideSSN = true; }
        
        boolean fixLength = true;
        
        String DesotoDistNumS = "016";
        String StMartinDistNumS = "050";  
        String WebSterDistNumS = "060";        
        String LincolnDistNum1S = "031";        
        
        // Export column order and field widths
        final String[] columnNames = {"etschool","etteassn","etsdate","etrcode","etdays","etsubssn","esempclass"};
        final int[] columnSizes = {3,9,8,2,4,9,4};

        Vector testHeaderV = new Vector();
        Vector testSizeRowV = new Vector();
        
        for(int i = 0; i<columnNames.length;i++){
           testHeaderV.addElement(StringUtil.scrub(columnNames[i])); 
           testSizeRowV.addElement(columnSizes[i]);
        }
        
        OrderAndLengthPD.set_HEADER(testHeaderV);
        OrderAndLengthPD.addRow(testSizeRowV);
              
        Vector recnumVector = new Vector();

        boolean subErrorB = false;
        boolean staffErrorB = false;
        boolean typecodeErrB = false;
        boolean classcodeErrB = false;
        int recCntrI = 0;
        
        String lastStaffSsnS = "";
        String lastStaffIdS = "";
        String lastSdateS = "";
        String lastRcodeS = "";
        String lastSubSsnS = "";
        String lastSubIdS = "";
        String lastschnumS = "";
        String querySubssnS = "";
        String querySubidS = "";
        String queryStaffssnS = "";
        String queryStaffidS = "";
        String myOutputDayS = "";
        String myOutputHrsS = "";
        String errsFoundS = "";
        String myStaffIdS = "";
        
        float currDaysF = 0;
        float ttlDaysF = 0;
        float currHoursF = 0;
        float ttlHoursF = 0;
        
        String edLevS = "";
        String certNoS = "";
        
        ResultSet nameRS = null;
        
        boolean dupRecB = false;
        boolean daysHrsB = false;
        boolean dateRangeB = false;
        boolean backupB = false;
        boolean multiDayRecsB = false;
        String getSubInfoQuery = "";
        String getStaffInfoQuery = "";
        String pinforecnumS = "";
        String minuteS = "";
        
        ResultSet transSubRS = null;     
               
        int testEmpClassI = 0;
        int testEmpEdLevI = 0;
        
        if (AttndPD.first()) {
            AttndPD.beforeFirst();
            while (AttndPD.next()) {
                recCntrI++;
                dupRecB = false;
                multiDayRecsB = false;
                daysHrsB = false;
                dateRangeB = false;
                subErrorB = false;
                staffErrorB = false;
                typecodeErrB = false;
                classcodeErrB = false;

                // Reset per-record totals
                ttlDaysF = 0f;
                   ttlHoursF = 0f;
                    
                    String staffIdS = StringUtil.scrub(AttndPD.getString("etstaffid"));
               String currStaffSsnS = StringUtil.scrub(AttndPD.getString("etteassn"));
               
               String currLnameS = StringUtil.scrub(AttndPD.getString("etlname"));
               String currFnameS = StringUtil.scrub(AttndPD.getString("etfname"));
               
               String currFullStaffNameS = StringUtil.scrub(currLnameS + " " + currFnameS);
               
               try {
                   // Names longer than 20 characters are cut; the empty catch keeps shorter ones
                   // whole.
                   currFullStaffNameS = currFullStaffNameS.substring(0,errNameLengthI);
               } catch ( Exception e ) { 
               }
               currFullStaffNameS = StringUtil.scrub(currFullStaffNameS);
               
                   minuteS = StringUtil.scrub(AttndPD.getString("minutes"));
                   String currsdateS = StringUtil.scrub(AttndPD.getString("etsdate"));
                   String currEdateS = StringUtil.scrub(AttndPD.getString("etedate"));
                   String currRcodeS = StringUtil.scrub(AttndPD.getString("etrcode"));                   
                   String currSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));
                   String currSchoolS = StringUtil.scrub(AttndPD.getString("etschool"));                   
                   String currSubSsnS = StringUtil.scrub(AttndPD.getString("etsubssn"));                   
                   String currSubLnameS = StringUtil.scrub(AttndPD.getString("etsublname"));                   
                   String currSubFnameS = StringUtil.scrub(AttndPD.getString("etsubfname"));    
                   
                   String currFullSubNameS = StringUtil.scrub(currSubLnameS + " " + currSubFnameS);
               
                   
                    try {
                   currFullSubNameS = currFullSubNameS.substring(0,errNameLengthI);
               } catch ( Exception e ) { 
               }
               currFullSubNameS = StringUtil.scrub(currFullSubNameS);
               
                   
                   String tempFloatS = StringUtil.scrub(AttndPD.getString("etdays"));
                   if (tempFloatS.equals("")) { tempFloatS = "0.0"; }
                   currDaysF = Float.parseFloat(tempFloatS);
                   
                   String currDaysS = "" + currDaysF;     
               
                   ttlDaysF = currDaysF;
                   
                   
                   tempFloatS = StringUtil.scrub(AttndPD.getString("ethrs"));
                   if (tempFloatS.equals("")) { tempFloatS = "0.0"; }
                   currHoursF = Float.parseFloat(tempFloatS);
                   
                   String currHoursS = "" + currHoursF;
                   ttlHoursF = currHoursF;
                   
                   String currEdLevS = "";
                   // There is no education level source here, so the value is always "00".
                   if (currEdLevS.equals("")) { currEdLevS = "00"; }
                   
                   String currCertNoS = "";
                   
                   try { testEmpEdLevI = Functions.atoi(currEdLevS); }
                   catch (Exception levEx) {
                       miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildConsortiumExportData()", "ERROR: invalid education level:  " + currEdLevS + " in record #:  " + recCntrI);
                       miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildConsortiumExportData()", levEx.getLocalizedMessage(), levEx.getStackTrace());
                       testEmpEdLevI = 0;
                   }

                   errsFoundS = "";
                   
                   String tempStaffCheckS = StringUtil.scrub(AttndPD.getString("staffErrorB"));
                   if (tempStaffCheckS.equals("true")) { staffErrorB = true; }                  
                   
                   String tempDaysHoursCheckS = StringUtil.scrub(AttndPD.getString("daysHrsB"));
                   if (tempDaysHoursCheckS.equals("true")) { daysHrsB = true; }
                   
                   String tempSubCheckS = StringUtil.scrub(AttndPD.getString("subErrorB"));
                   if (tempSubCheckS.equals("true")) { subErrorB = true; }  
                   
                   String tempDupCheckS = StringUtil.scrub(AttndPD.getString("dupRecB"));
                   if (tempDupCheckS.equals("true")) { dupRecB = true; }                    
                   
                   String tempMultiRecsCheckS = StringUtil.scrub(AttndPD.getString("multiDayRecsB"));
                   if (tempMultiRecsCheckS.equals("true")) { multiDayRecsB = true; }   

                   String tempDaysVsDateS = StringUtil.scrub(AttndPD.getString("dateRangeB"));
                   if (tempDaysVsDateS.equals("true")) { dateRangeB = true; }   
                   
                   
                   // Type and class codes come from etchar2 and etchar3, where a DesotoDistNumS
                   // class may already hold the "000" replacement from getAttendanceRecords.
                   String empTypeCodeS = StringUtil.scrub(AttndPD.getString("etchar2"));
                   String empClassCodeS = StringUtil.scrub(AttndPD.getString("etchar3"));
                   
                   // This builder also reads the type and class flags, which getAttendanceRecords
                   // computed with the district rules for this vendor selection.
                   String tempTypeTestS = StringUtil.scrub(AttndPD.getString("typecodeErrB"));
                   if (tempTypeTestS.equals("true")) { typecodeErrB = true; }                   
                 
                   String tempClassTestS = StringUtil.scrub(AttndPD.getString("classcodeErrB"));
                   if (tempClassTestS.equals("true")) { classcodeErrB = true; }     
                  
                   errsFoundS = StringUtil.scrub(AttndPD.getString("ErrorS"));                   

                   // Compared against the recnums already seen; a repeat falls into the empty
                   // branch and is ignored entirely.
                   String s = StringUtil.scrub(AttndPD.getString("recnum"));
                   
              // Records whose recnum was already seen are skipped
              if (recnumVector.contains(s)) {

                } else {
                recnumVector.addElement(s);
                // The day and hour totals check only the four blocking flags.
                if ((!daysHrsB) && (!subErrorB) && (!dupRecB) && (!staffErrorB)) {
                        daysHashF+=ttlDaysF;
                }

                if ((!daysHrsB) && (!subErrorB) && (!dupRecB) && (!staffErrorB)) {
                        hoursHashF+=ttlHoursF;
                }                   
                                
                // Any of the eight flags sends the row to the error table, even when it is also
                // exported.
                if ((daysHrsB) || (dateRangeB) || (subErrorB) || (dupRecB) || (staffErrorB) || (typecodeErrB) || (classcodeErrB) || (multiDayRecsB) ) {
		     
                   String errssnS = "unk";
                   String errsdateS = "unk";
                   String erredateS = "unk";
                   String errdaysS = "unk";
                   String errhoursS = "unk";
                   String errsubfund = "unk";
                   String errreasonS = "unk";
                   String errschoolS = "unk";
                   String errSubSsnS = "unk";
                   String errSubIdS = "unk";
		    
    try {                       
                        errssnS = StringUtil.scrub(AttndPD.getString("etteassn"));

			 errsdateS = StringUtil.scrub(AttndPD.getString("etsdate"));

		         erredateS = StringUtil.scrub(AttndPD.getString("etedate"));

                         errdaysS = StringUtil.scrub(AttndPD.getString("etdays"));
                         
                         errhoursS = StringUtil.scrub(AttndPD.getString("ethrs"));

                         errsubfund = StringUtil.scrub(AttndPD.getString("etsubfundsource7"));
                         
                         errreasonS = StringUtil.scrub(AttndPD.getString("etrcode"));
                         errschoolS = StringUtil.scrub(AttndPD.getString("etschool"));

    
                   myStaffIdS = StringUtil.scrub(AttndPD.getString("etstaffid"));
                   
                   errSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));
             
                   errSubSsnS = StringUtil.scrub(AttndPD.getString("etsubssn"));
               
                   
                   // We are reformatting SSN's to XXXXX####
                   if (PartialHideSSN) {
                       // Masks the first five characters of SSNs longer than 7, so "987654321"
                       // becomes "XXXXX4321".
                       if (errssnS.length() > 7) { errssnS = "XXXXX" + errssnS.substring(5); }
                       if (errSubSsnS.length() > 7) { errSubSsnS = "XXXXX" + errSubSsnS.substring(5); }                      
                   } // if partialhidessn
                   
                   
                   Vector singleRowV = new Vector(1,1);
                   
                   singleRowV.addElement(currFullStaffNameS);
                   singleRowV.addElement(errssnS);
                   singleRowV.addElement(myStaffIdS);
                   singleRowV.addElement(errsdateS);
                   singleRowV.addElement(erredateS);
                   singleRowV.addElement(errreasonS);
                   singleRowV.addElement(errdaysS);
                   singleRowV.addElement(errhoursS);                   
                   singleRowV.addElement(errSubSsnS);
                   singleRowV.addElement(errSubIdS);
                   singleRowV.addElement(errsubfund);
                   singleRowV.add(errschoolS);
                   singleRowV.add(errsFoundS);

                                                      ErrorRecordsPD.addRow(singleRowV);                
        
                   ttlErrorsI++;
    }  catch (Exception storeintegerrvals) {
                    miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildConsortiumExportData()", "in 'pePayrollIntegratorLogic.java', exception storeintegerrvals is:  " + storeintegerrvals.toString());
                    miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildConsortiumExportData()", storeintegerrvals.getLocalizedMessage(), storeintegerrvals.getStackTrace()); 
                    
                   
                   // The fallback row keeps "unk" for fields not yet read and is still counted.
                   Vector singleRowV = new Vector(1,1);
                   
                   singleRowV.addElement(currFullStaffNameS);
                   singleRowV.addElement(errssnS);
                   singleRowV.addElement(myStaffIdS);
                   singleRowV.addElement(errsdateS);
                   singleRowV.addElement(erredateS);
                   singleRowV.addElement(errreasonS);
                   singleRowV.addElement(errdaysS);
                   singleRowV.addElement(errhoursS);                   
                   singleRowV.addElement(errSubSsnS);
                   singleRowV.addElement(errSubIdS);
                   singleRowV.addElement(errsubfund);
                   singleRowV.add(errschoolS);
                   singleRowV.add(errsFoundS);
                   
                   miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildConsortiumExportData()", "Error: "  + singleRowV);
                 
                    
                    ErrorRecordsPD.addRow(singleRowV); 
                    
                    ttlErrorsI++;
                     } // catch                     
                  } // if errors
                
                // Export requires the four blocking errors and the type and class errors all to be
                // absent; rows with 08 or 09 are still exported.
                if ((!daysHrsB) && (!subErrorB) && (!dupRecB) && (!staffErrorB)  && (!typecodeErrB) && (!classcodeErrB) ) {
                    Vector row = new Vector();
                    
                    String staffSSN = StringUtil.scrub(AttndPD.getString("etteassn"));
                    staffSSN = truncAppendString(staffSSN, 9, fixLength);
                    // The staff SSN is padded or cut to 9 characters, with no dashes.
                    row.addElement(staffSSN);
                    row.addElement(currFullStaffNameS);  
                    row.addElement(truncAppendString(StringUtil.scrub(AttndPD.getString("etrcode")), 2, fixLength));
                    row.addElement(convertDateYYYYMMDD(StringUtil.scrub(AttndPD.getString("etsdate")), sa));
                    row.addElement(convertDateYYYYMMDD(StringUtil.scrub(AttndPD.getString("etedate")), sa));
                    
                    // Zero days write the literal "00.0". Other values keep one decimal, cut
                    // rather than rounded, are zero-padded to four and then cut to four, so 1.5
                    // gives "01.5" and 12.25 gives "12.2".
                    if( ttlDaysF == 0 ){
                        row.addElement("00.0");
                    } else {
                        String exportdayS = StringUtil.scrub(formatDaysHrsWithDecimalForExport(ttlDaysF, sa));
                            exportdayS = truncAppendString(exportdayS, 4, fixLength);
                            row.addElement(exportdayS);
                    }
                    
                    // Hours follow the same rule, so 7.5 gives "07.5".
                    if( ttlHoursF == 0 ){
                        row.addElement("00.0");
                    } else {
                        String exporthrsS = StringUtil.scrub(formatDaysHrsWithDecimalForExport(ttlHoursF, sa));
                            exporthrsS = truncAppendString(exporthrsS, 4, fixLength);
                            row.addElement(exporthrsS);
                    }
                    
                    String subSSN = StringUtil.scrub(AttndPD.getString("etsubssn"));
                    
                        // In WebSterDistNumS, a substitute with the listed first-and-last name
                        // pair, or with last name "NO SUB", gets nine spaces in place of the SSN.
                        // The inner parentheses group the two name tests, so the district
                        // condition applies to both.
                        if (District.equals(WebSterDistNumS) && (currSubLnameS.equals("KELLY") && currSubFnameS.equals("TEMP") || currSubLnameS.equals("NO SUB")) ) { 
                            row.addElement("         ");
                        } else {
                            subSSN = truncAppendString(subSSN, 9, fixLength);
                            row.addElement(subSSN);
                        }
                       
                    row.addElement(minuteS);
                                        
                    String doctorCode = StringUtil.scrub(AttndPD.getString("etdoctor"));
                    // Any doctor value other than exactly "Y" becomes "N", padded or cut to one
                    // character.
                    if(!doctorCode.equals("Y")){ doctorCode = "N";}
                    doctorCode = truncAppendString(doctorCode, 1, fixLength);
                    row.addElement(doctorCode);
                    String schS = StringUtil.scrub(AttndPD.getString("etschool"));
                    // The school is left-padded with zeros to three characters when non-blank and
                    // shorter.
                    if( !schS.equals("") && schS.length() < 3 ) {
                        do {
                            schS = "0" + schS;
                        } while(schS.length() < 3);
                    } 
                    row.addElement(schS);

                    row.addElement(currFullSubNameS);                  
                    
                    // The class code is left-padded to three characters and followed by the type
                    // code cut or padded to one. Class "7" with type "T" gives "007T", while a
                    // blank class and a blank type give "000" plus a space. A class longer than
                    // three characters is kept whole.
                    if ( empClassCodeS.length() < 3)
                    {
                        do
                        {
                            empClassCodeS = "0" + empClassCodeS;
                        }  while(empClassCodeS.length()<3);
                    } 
                    row.addElement(empClassCodeS + truncAppendString(empTypeCodeS, 1, fixLength)); 
                    exportData.addRow(row);
                }
                    
                } // else
                
	    } // while
         } // if
        
     } catch (Exception e) {         
         miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildConsortiumExportData()","Error trying to build the Consortium export data.");
         miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildConsortiumExportData()", e.getMessage(), e.getStackTrace()); 
     }
     try {
         ResultsMap.put("RecordsProcessed", ttlTransactionsI + "");
         ResultsMap.put("ErrorFound", ttlErrorsI + "");

         ResultsMap.put("SumDays", daysHashF+"");

         ResultsMap.put("SumHours", hoursHashF+"");
         
         // Two-decimal formatting of ttlDollarAmtF, done the same way as in
         // buildClaytonExportData.
         String outAmtS = ttlDollarAmtF + "";
         int decLocI = outAmtS.indexOf(".");
         if (decLocI < 0) {
             outAmtS += ".00";
         } else {
             String remS = "";
             try {
                 remS = outAmtS.substring(decLocI + 1, decLocI + 3);
             } catch (Exception remEx) {
                 try {
                     remS = outAmtS.substring(decLocI + 1, decLocI + 2);
                     remS += "0";
                 } catch (Exception remEx2) {
                     remS = "00";
                 }
             }
             if (remS == null) { remS = ""; }
             remS = remS.trim();
             outAmtS = outAmtS.substring(0, decLocI + 1) + remS;
         }

         ResultsMap.put("SumPayment", outAmtS + "");
         
         // The print parameters are merged last and set SumPayment to blank for this vendor
         // selection, so the value formatted above does not reach the totals map.
         HashMap printParams = buildParametersForResultPrinting(dlink, param, sa);
         ResultsMap.putAll(printParams);
         Vector row = new Vector();
         row.addElement(ResultsMap);
         row.addElement(packageErrorRecordsPD(ErrorRecordsPD,sa));
         row.addElement(exportData);
         row.addElement(OrderAndLengthPD);
         result.addRow(row);
     } catch (Exception e) {
         miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildConsortiumExportData()","Error packaging the results of the Consortium data build.");
        miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildConsortiumExportData()", e.getMessage(), e.getStackTrace());
     }
        return result;
    }

    /**
     * Builds this vendor layout's export. A reason code is sent only when CodeMap translates it,
     * dates are month-day-two-digit-year, and days and hours are six wide with two decimals. Blank
     * type and class codes become "X" and "00". HoursPerDay is fixed at "8.0" here instead of
     * being read from param, and the comments cell lists the staff and substitute names.
     */
    private static PamsData buildSoftwareServicesExportData(
            PCLDataLink dlink, PamsData AttndPD, HashMap CodeMap, HashMap param, secAdd sa) {
        PamsData result = new PamsData();


        //build header for results
        Vector Headers = new Vector();
        Headers.addElement("TotalsHashMap");
        Headers.addElement("ErrorRecords");
        Headers.addElement("exportData");
        Headers.addElement("OrderAndLengthPD");
        result.set_HEADER(Headers);

        //build exportData object header vector
        PamsData exportData = new PamsData();
        Vector exportHeaders = new Vector();
        exportHeaders.addElement("etteassn");
        exportHeaders.addElement("name");
        exportHeaders.addElement("etrcode");
        exportHeaders.addElement("etsdate");
        exportHeaders.addElement("etedate");
        exportHeaders.addElement("etdays");
        exportHeaders.addElement("ethrs");
        exportHeaders.addElement("etsubssn");
        exportHeaders.addElement("minute");
        exportHeaders.addElement("etdoctor");
        exportHeaders.addElement("etschool");
        exportHeaders.addElement("subname");
        exportHeaders.addElement("esempcode");
        exportHeaders.addElement("esempclass");
        exportHeaders.addElement("comments");
        exportData.set_HEADER(exportHeaders);

        PamsData OrderAndLengthPD = new PamsData();


        HashMap ResultsMap = new HashMap();
        int ttlTransactionsI = AttndPD.getRowCount();
        ResultsMap.put("RecordsProcessed", "" + ttlTransactionsI);
        ResultsMap.put("ErrorFound", "");
        int ttlErrorsI = 0;
        ResultsMap.put("SumDays", "");
        ResultsMap.put("SumHours", "");
        float daysHashF = 0;
        float hoursHashF = 0;
        float ttlDollarAmtF = 0;

        PamsData ErrorRecordsPD = new PamsData();
        Vector ErrorRecordsHeaderV = new Vector();
        ErrorRecordsHeaderV.addElement("StaffName");
        ErrorRecordsHeaderV.addElement("StaffSSN");
        ErrorRecordsHeaderV.addElement("StaffID");
        ErrorRecordsHeaderV.addElement("StartDate");
        ErrorRecordsHeaderV.addElement("EndDate");
        ErrorRecordsHeaderV.addElement("Reason");
        ErrorRecordsHeaderV.addElement("Days");
        ErrorRecordsHeaderV.addElement("Hours");
        ErrorRecordsHeaderV.addElement("SubSSN");
        ErrorRecordsHeaderV.addElement("SubID");
        ErrorRecordsHeaderV.addElement("SubFundCode");
        ErrorRecordsHeaderV.addElement("SchSite");
        ErrorRecordsHeaderV.addElement("ErrorCode");

        ErrorRecordsPD.set_HEADER(ErrorRecordsHeaderV);

        try {
            int errNameLengthI = 20;
            boolean usingHRBool = true;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String Dsub = StringUtil.scrub((String)param.get("District"));
            String Ssub = StringUtil.scrub((String)param.get("School"));
            Date StartDate = (Date) param.get("StartDate");
            if (StartDate == null) {
                StartDate = new Date();
            }
            Date EndDate = (Date) param.get("EndDate");
            if (EndDate == null) {
                EndDate = new Date();
            }
            String StartDateS = sdf.format( StartDate );
            String EndDateS = sdf.format( EndDate );

            boolean AuditDateRangeB = false;
            boolean AuditSubFundSourceR = false;
            boolean PartialHideSSN = false;
            String testAuditDateRange = StringUtil.scrub((String)param.get("AuditDateRange"));
            if(testAuditDateRange.equals("true")){
                AuditDateRangeB = true;
            }
            String testAuditSubFundSource = StringUtil.scrub((String)param.get("AuditSubFundSource"));
            if(testAuditSubFundSource.equals("true")){
                AuditSubFundSourceR = true;
            }
            String testPartialHideSSN = StringUtil.scrub((String)param.get("PartialHideSSN"));
            if(testPartialHideSSN.equals("true")){
                PartialHideSSN = true;
            }

            boolean fixLength = true;
            String DesotoDistNumS = "016";
            String StMartinDistNumS = "050";
            String WebSterDistNumS = "060";
            String LincolnDistNum1S = "031";

            // Nine names paired by index with nine widths. comments is given 20 characters,
            // although the comments text built for each row can be longer.
            String[] columnNames = {
                "etschool",
                "etteassn",
                "etsdate",
                "etrcode",
                "etdays",
                "comments",
                "etsubssn",
                "esempcode",
                "esempclass"
            };
            int[] columnSizes = {
                3,
                9,
                6,
                2,
                5,
                20,
                9,
                1,
                2
            };

            Vector testHeaderV = new Vector();
            Vector testSizeRowV = new Vector();

            for (int i = 0; i < columnNames.length; i++) {
                testHeaderV.addElement(StringUtil.scrub(columnNames[i]));
                testSizeRowV.addElement(columnSizes[i]);
            }

            OrderAndLengthPD.set_HEADER(testHeaderV);
            OrderAndLengthPD.addRow(testSizeRowV);

            Vector recnumVector = new Vector();

            boolean subErrorB = false;
            boolean staffErrorB = false;
            boolean typecodeErrB = false;
            boolean classcodeErrB = false;

            int recCntrI = 0;

            String lastStaffSsnS = "";
            String lastStaffIdS = "";
            String lastSdateS = "";
            String lastRcodeS = "";
            String lastSubSsnS = "";
            String lastSubIdS = "";
            String lastschnumS = "";
            String querySubssnS = "";
            String querySubidS = "";
            String queryStaffssnS = "";
            String queryStaffidS = "";

            String myOutputDayS = "";
            String myOutputHrsS = "";
            String errsFoundS = "";

            String myStaffIdS = "";

            float currDaysF = 0;
            float ttlDaysF = 0;
            float currHoursF = 0;
            float ttlHoursF = 0;
            String edLevS = "";
            String certNoS = "";

            ResultSet nameRS = null;

            boolean dupRecB = false;
            boolean daysHrsB = false;
            boolean dateRangeB = false;
            boolean backupB = false;
            boolean multiDayRecsB = false;

            String getSubInfoQuery = "";
            String getStaffInfoQuery = "";
            String pinforecnumS = "";
            String minuteS = "";
            ResultSet transSubRS = null;

            int testEmpClassI = 0;
            int testEmpEdLevI = 0;
            String HoursPerDayS = "8.0";

            if (AttndPD.first()) {
                AttndPD.beforeFirst();

                while (AttndPD.next()) {
                    recCntrI++;


                    //set error B values back to false
                    dupRecB = false;
                    multiDayRecsB = false;
                    daysHrsB = false;
                    dateRangeB = false;
                    subErrorB = false;
                    staffErrorB = false;
                    typecodeErrB = false;
                    classcodeErrB = false;

                    ttlDaysF = 0;
                    ttlHoursF = 0;
                    errsFoundS = "";

                    String currStaffIdS = StringUtil.scrub(AttndPD.getString("etstaffid"));
                    String ssnS = StringUtil.scrub(AttndPD.getString("etteassn"));
                    String currLnameS = StringUtil.scrub(AttndPD.getString("etlname"));
                    String currFnameS = StringUtil.scrub(AttndPD.getString("etfname"));
                    String currFullStaffNameS = StringUtil.scrub(currLnameS + " " + currFnameS);
                    try {
                        currFullStaffNameS = currFullStaffNameS.substring(0, errNameLengthI);
                    } catch (Exception currstaffnametruncate) {
                    }
                    currFullStaffNameS = StringUtil.scrub(currFullStaffNameS);
                    minuteS = StringUtil.scrub(AttndPD.getString("minutes"));

                    String currSreportS = StringUtil.scrub(AttndPD.getString("etsdate"));
                    String currEreportS = StringUtil.scrub(AttndPD.getString("etedate"));
                    String currRcodeS = StringUtil.scrub(AttndPD.getString("etrcode"));
                    String currSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));
                    String currschS = StringUtil.scrub(AttndPD.getString("etschool"));
                    String currSubSsnS = StringUtil.scrub(AttndPD.getString("etsubssn"));
                    String currSubLnameS = StringUtil.scrub(AttndPD.getString("etsublname"));
                    String currSubFnameS = StringUtil.scrub(AttndPD.getString("etsubfname"));
                    String currFullSubNameS = StringUtil.scrub(currSubLnameS + " " + currSubFnameS);
                    try {
                        currFullSubNameS = currFullSubNameS.substring(0, errNameLengthI);
                    } catch (Exception currsubnametruncate) {
                    }
                    currFullSubNameS = StringUtil.scrub(currFullSubNameS);

                    String tempFloatS = StringUtil.scrub(AttndPD.getString("etdays"));
                    if (tempFloatS.equals("")) {
                        tempFloatS = "0.0";
                    }
                    currDaysF = Float.parseFloat(tempFloatS);
                    String currDaysS = "" + currDaysF;
                    ttlDaysF = currDaysF;

                    tempFloatS = StringUtil.scrub(AttndPD.getString("ethrs"));
                    if (tempFloatS.equals("")) {
                        tempFloatS = "0.0";
                    }
                    currHoursF = Float.parseFloat(tempFloatS);
                    String currHoursS = "" + currHoursF;
                    ttlHoursF = currHoursF;

                    String empTypeCodeS = StringUtil.scrub(AttndPD.getString("etchar2"));
                    String empClassCodeS = StringUtil.scrub(AttndPD.getString("etchar3"));

                    // A blank type becomes "X" and a blank class "00", as the printed report rules
                    // announce for this vendor.
                    if (empTypeCodeS.equals("")) {
                        empTypeCodeS = "X";
                    }
                    if (empClassCodeS.equals("")) {
                        empClassCodeS = "00";
                    }

                    // Class codes longer than two characters lose leading characters, and shorter
                    // ones get leading zeros: "1234" becomes "234" then "34", and "5" becomes
                    // "05".
                    if (empClassCodeS.length() > 2) {
                        do {
                            empClassCodeS = empClassCodeS.substring(1, empClassCodeS.length()).trim();
                        } while (empClassCodeS.length() > 2);
                    }

                    if (empClassCodeS.length() < 2) {
                        do {
                            empClassCodeS = "" + "0" + empClassCodeS;
                        } while (empClassCodeS.length() < 2);
                    }


                    //read the error flags set on the attendance record
                    errsFoundS = "";


                    String tempStaffCheckS = StringUtil.scrub(AttndPD.getString("staffErrorB"));
                    if (tempStaffCheckS.equals("true")) {
                        staffErrorB = true;
                    }
                    String tempDaysHoursCheckS = StringUtil.scrub(AttndPD.getString("daysHrsB"));
                    if (tempDaysHoursCheckS.equals("true")) {
                        daysHrsB = true;
                    }

                    String tempSubCheckS = StringUtil.scrub(AttndPD.getString("subErrorB"));
                    if (tempSubCheckS.equals("true")) {
                        subErrorB = true;
                    }

                    String tempDupCheckS = StringUtil.scrub(AttndPD.getString("dupRecB"));
                    if (tempDupCheckS.equals("true")) {
                        dupRecB = true;
                    }

                    String tempMultiRecsCheckS = StringUtil.scrub(AttndPD.getString("multiDayRecsB"));
                    if (tempMultiRecsCheckS.equals("true")) {
                        multiDayRecsB = true;
                    }

                    String tempDaysVsDateS = StringUtil.scrub(AttndPD.getString("dateRangeB"));
                    if (tempDaysVsDateS.equals("true")) {
                        dateRangeB = true;
                    }

                    String tempTypeTestS = StringUtil.scrub(AttndPD.getString("typecodeErrB"));
                    if (tempTypeTestS.equals("true")) {
                        typecodeErrB = true;
                    }

                    String tempClassTestS = StringUtil.scrub(AttndPD.getString("classcodeErrB"));
                    if (tempClassTestS.equals("true")) {
                        classcodeErrB = true;
                    }
                    String s = StringUtil.scrub(AttndPD.getString("recnum"));
                    // A repeated recnum is skipped before the error and export steps.
                    if (recnumVector.contains(s)) {
                        continue;
                    }
                    recnumVector.addElement(s);
                    // ErrorS is read only after the dedupe, so skipped rows never touch it.
                    errsFoundS = StringUtil.scrub(AttndPD.getString("ErrorS"));
                    // Any of the eight flags produces an error row.
                    if (daysHrsB || dateRangeB || subErrorB || dupRecB || staffErrorB || typecodeErrB || classcodeErrB || multiDayRecsB) {

                        //this is an error, store it in the error table
                        String errssnS = "unk";
                        String errsdateS = "unk";
                        String erredateS = "unk";
                        String errdaysS = "unk";
                        String errhoursS = "unk";
                        String errsubfund = "unk";
                        String errreasonS = "unk";
                        String errschoolS = "unk";
                        String errSubSsnS = "unk";
                        String errSubIdS = "unk";

                        try {
                            errssnS = StringUtil.scrub(AttndPD.getString("etteassn"));
                            errsdateS = StringUtil.scrub(AttndPD.getString("etsdate"));
                            erredateS = StringUtil.scrub(AttndPD.getString("etedate"));
                            errdaysS = StringUtil.scrub(AttndPD.getString("etdays"));
                            errhoursS = StringUtil.scrub(AttndPD.getString("ethrs"));
                            errsubfund = StringUtil.scrub(AttndPD.getString("etsubfundsource7"));
                            errreasonS = StringUtil.scrub(AttndPD.getString("etrcode"));
                            errschoolS = StringUtil.scrub(AttndPD.getString("etschool"));
                            myStaffIdS = StringUtil.scrub(AttndPD.getString("etstaffid"));
                            errSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));
                            errSubSsnS = StringUtil.scrub(AttndPD.getString("etsubssn"));

                            if (PartialHideSSN) {
                                // Masks SSNs longer than 7 characters by replacing the first five
                                // with X.
                                if (errssnS.length() > 7) {
                                    errssnS = "XXXXX" + errssnS.substring(5);
                                }
                                if (errSubSsnS.length() > 7) {
                                    errSubSsnS = "XXXXX" + errSubSsnS.substring(5);
                                }
                            }

                            Vector singleRowV = new Vector(1, 1);

                            singleRowV.addElement(currFullStaffNameS);
                            singleRowV.addElement(errssnS);
                            singleRowV.addElement(myStaffIdS);
                            singleRowV.addElement(errsdateS);
                            singleRowV.addElement(erredateS);
                            singleRowV.addElement(errreasonS);
                            singleRowV.addElement(errdaysS);
                            singleRowV.addElement(errhoursS);
                            singleRowV.addElement(errSubSsnS);
                            singleRowV.addElement(errSubIdS);
                            singleRowV.addElement(errsubfund);
                            singleRowV.add(errschoolS);
                            singleRowV.add(errsFoundS);

                            ErrorRecordsPD.addRow(singleRowV);

                            ttlErrorsI++;
                        } catch (Exception storeintegerrvals) {
                            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildSoftwareServicesExportData()", "in 'pePayrollIntegratorLogic.java', exception storeintegerrvals is:  " + storeintegerrvals.toString());
                            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildSoftwareServicesExportData()", storeintegerrvals.getLocalizedMessage(), storeintegerrvals.getStackTrace());

                            Vector singleRowV = new Vector(1, 1);

                            singleRowV.addElement(currFullStaffNameS);
                            singleRowV.addElement(errssnS);
                            singleRowV.addElement(myStaffIdS);
                            singleRowV.addElement(errsdateS);
                            singleRowV.addElement(erredateS);
                            singleRowV.addElement(errreasonS);
                            singleRowV.addElement(errdaysS);
                            singleRowV.addElement(errhoursS);
                            singleRowV.addElement(errSubSsnS);
                            singleRowV.addElement(errSubIdS);
                            singleRowV.addElement(errsubfund);
                            singleRowV.add(errschoolS);
                            singleRowV.add(errsFoundS);
                            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildSoftwareServicesExportData()", "Error: " + singleRowV);

                            ErrorRecordsPD.addRow(singleRowV);

                            ttlErrorsI++;
                        }
                    }

                    // These nested checks equal a single test that the days/hours, substitute,
                    // duplicate and staff flags are all false; type and class errors do not block
                    // export.
                    if (!daysHrsB) {
                        if (!subErrorB) {
                            if (!dupRecB) {
                                if (!staffErrorB) {

                                    daysHashF += ttlDaysF;
                                    hoursHashF += ttlHoursF;

                                    Vector row = new Vector();

                                    String staffSSN = StringUtil.scrub(AttndPD.getString("etteassn"));
                                    staffSSN = truncAppendString(staffSSN, 9, fixLength);
                                    row.addElement(staffSSN);
                                    row.addElement(currFullStaffNameS);

                                    String AttendanceCodeS = StringUtil.scrub(AttndPD.getString("etrcode"));
                                    String testCode = (String)CodeMap.get(AttendanceCodeS);
                                    testCode = StringUtil.scrub(testCode);
                                    // The reason code is exported only when it is non-blank and
                                    // has a translation. The exported value is the record's own
                                    // code, with "23" rewritten as "06"; otherwise a single space
                                    // is written.
                                    if(!testCode.equals("") && !AttendanceCodeS.equals("")){
                                        if(AttendanceCodeS.equals("23")){
                                            AttendanceCodeS = "06";
                                        }
                                        row.addElement(AttendanceCodeS);
                                    } else {
                                        row.addElement(" ");
                                    }



                                    row.addElement(convertDateMMDDYY(StringUtil.scrub(AttndPD.getString("etsdate")),sa));
                                    row.addElement(convertDateMMDDYY(StringUtil.scrub(AttndPD.getString("etedate")), sa));
                                    if(ttlDaysF == 0){
                                        // With no days, hours are divided by the fixed 8.0: 3
                                        // hours give 0.375, written as "000.37" after cutting to
                                        // two decimals.
                                        float usersHrsInDayF = Float.valueOf(HoursPerDayS);
                                        float convertedDaysF = ttlHoursF / usersHrsInDayF;
                                        myOutputDayS = formatDaysForOutput(convertedDaysF, 6, sa);
                                        row.addElement(StringUtil.scrub(myOutputDayS));
                                    } else {
                                        row.addElement(StringUtil.scrub(formatDaysForOutput(ttlDaysF, 6, sa)));
                                    }
                                    row.addElement(StringUtil.scrub(formatDaysForOutput(ttlHoursF, 6, sa)));

                                    String subSSN = StringUtil.scrub(AttndPD.getString("etsubssn"));
                                    // The substitute SSN is padded or cut to 9 characters.
                                    subSSN = truncAppendString(subSSN, 9, fixLength);
                                    row.addElement(subSSN);

                                    row.addElement(minuteS);

                                    String doctorCode = StringUtil.scrub(AttndPD.getString("etdoctor"));
                                    if(!doctorCode.equals("Y")){
                                        doctorCode = "N";
                                    }
                                    doctorCode = truncAppendString(doctorCode, 1, fixLength);
                                    row.addElement(doctorCode);


                                    String schS = StringUtil.scrub(AttndPD.getString("etschool"));
                                    if(!schS.equals("")){
                                        if(schS.length() < 3){
                                            do {
                                            schS = "0" + schS;
                                            } while(schS.length() < 3);
                                        }
                                    }
                                    row.addElement(schS);

                                    row.addElement(currFullSubNameS);
                                    row.addElement(empTypeCodeS);
                                    row.addElement(empClassCodeS);

                                    // Blank names become "unknown" only for the comments text; the
                                    // name cells above were built from the original values.
                                    if(currLnameS.equals("")){
                                        currLnameS = "unknown";
                                    }
                                    if(currFnameS.equals("")){
                                        currFnameS = "unknown";
                                    }
                                    if(currSubLnameS.equals("")){
                                        currSubLnameS = "unknown";
                                    }
                                    if(currSubFnameS.equals("")){
                                        currSubFnameS = "unknown";
                                    }

                                    // Joined as "Last, First,SubLast, SubFirst", with no space
                                    // after the middle comma.
                                    String comments = currLnameS + ", " + currFnameS + "," + currSubLnameS + ", " + currSubFnameS;
                                    row.addElement(comments);

                                    exportData.addRow(row);
                                }
                            }
                        }
                    }

                }

            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildSoftwareServicesExportData()", "Error trying to build the Software Services export data.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildSoftwareServicesExportData()", e.getMessage(), e.getStackTrace());
        }

        try {
            ResultsMap.put("RecordsProcessed", "" + ttlTransactionsI);
            ResultsMap.put("ErrorFound", "" + ttlErrorsI);
            ResultsMap.put("SumDays", "" + daysHashF);
            ResultsMap.put("SumHours", "" + hoursHashF);
            HashMap printParams = buildParametersForResultPrinting(dlink, param, sa);
            ResultsMap.putAll(printParams);

            Vector row = new Vector();
            row.addElement(ResultsMap);
            row.addElement(packageErrorRecordsPD(ErrorRecordsPD, sa));
            row.addElement(exportData);
            row.addElement(OrderAndLengthPD);
            result.addRow(row);
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildSoftwareServicesExportData()", "Error packaging the results of the Software Services data build.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildSoftwareServicesExportData()", e.getMessage(), e.getStackTrace());
        }
        return result;
    }

    /**
     * Builds this vendor layout's export. The reason code is replaced by its translation padded to
     * three, dates are eight-digit year-month-day, days are seven wide with the point removed, and
     * two trailing columns are always blank. Its error test reads six flags, so type and class
     * flags play no part.
     */
    private static PamsData buildMcAleerExportData(PCLDataLink dlink, PamsData AttndPD, HashMap CodeMap, HashMap param, secAdd sa)
    {
        PamsData result = new PamsData();
        //set up a PD to house exportData
        Vector Headers = new Vector();
        Headers.addElement("TotalsHashMap");
        Headers.addElement("ErrorRecords");
        Headers.addElement("exportData");
        Headers.addElement("OrderAndLengthPD");
        result.set_HEADER(Headers);
        
        PamsData exportData = new PamsData();
        Vector exportHeaders = new Vector();
        
        exportHeaders.addElement("etteassn");
        exportHeaders.addElement("name");
        exportHeaders.addElement("etrcode");
        exportHeaders.addElement("etsdate");
        exportHeaders.addElement("etedate");
        exportHeaders.addElement("etdays");
        exportHeaders.addElement("ethrs");
        exportHeaders.addElement("etsubssn");
        exportHeaders.addElement("minute");
        exportHeaders.addElement("etdoctor");
        exportHeaders.addElement("etschool");
        exportHeaders.addElement("subname");
        exportHeaders.addElement("etchar2");
        exportHeaders.addElement("etchar3");
        
        exportData.set_HEADER(exportHeaders);
        
        PamsData OrderAndLengthPD = new PamsData();
        
        //build a hashMap to store ResultMap info
        HashMap ResultsMap = new HashMap();
        int ttlTransactionsI = 0;
        ttlTransactionsI = AttndPD.getRowCount();
        ResultsMap.put("RecordsProcessed",""+ttlTransactionsI);
        ResultsMap.put("ErrorFound","");
        int ttlErrorsI = 0;
        ResultsMap.put("SumDays","");
        ResultsMap.put("SumHours","");
        float daysHashF = 0.0f;
        float hoursHashF = 0.0f;
        float ttlDollarAmtF = 0.0f;
        
        // PamsData for error records
        PamsData ErrorRecordsPD = new PamsData();
        Vector ErrorRecordsHeaderV = new Vector();
        ErrorRecordsHeaderV.addElement("StaffName");
        ErrorRecordsHeaderV.addElement("StaffSSN");
        ErrorRecordsHeaderV.addElement("StaffID");
        ErrorRecordsHeaderV.addElement("StartDate");
        ErrorRecordsHeaderV.addElement("EndDate");   //5
        ErrorRecordsHeaderV.addElement("Reason");
        ErrorRecordsHeaderV.addElement("Days");
        ErrorRecordsHeaderV.addElement("Hours");
        ErrorRecordsHeaderV.addElement("SubSSN");
        ErrorRecordsHeaderV.addElement("SubID");	 //10
        ErrorRecordsHeaderV.addElement("SubFundCode");
        ErrorRecordsHeaderV.addElement("SchSite");
        ErrorRecordsHeaderV.addElement("ErrorCode"); 
        ErrorRecordsPD.set_HEADER(ErrorRecordsHeaderV);                    
        
        try
        {
            int errNameLengthI = 20;
            
            boolean usingHRBool = true;
            
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            
            String DistrictS = StringUtil.scrub((String)param.get("District"));
            String SiteS = StringUtil.scrub((String)param.get("School"));
            
            Date StartDate = (Date)param.get("StartDate");
            if (StartDate == null)
                StartDate = new Date();
            Date EndDate = (Date)param.get("EndDate");
            if (EndDate == null)
                EndDate = new Date();
            
            String myStartDateS = sdf.format(StartDate);
            String myEndDateS = sdf.format(EndDate);
            
            //audit Bools
            boolean AuditDateRangeB = false;
            boolean AuditSubFundSourceR = false;
            
            boolean PartialHideSSN = false; // mask the SSNs in error records if true
            
            //Audit Params
            String testAuditDateRange = StringUtil.scrub((String)param.get("AuditDateRange"));
            if(testAuditDateRange.equals("true"))
                AuditDateRangeB = true;
            String testAuditSubFundSource = StringUtil.scrub((String)param.get("AuditSubFundSource"));
            if(testAuditSubFundSource.equals("true"))
                AuditSubFundSourceR = true;
            String testPartialHideSSN = StringUtil.scrub((String)param.get("PartialHideSSN"));
            if(testPartialHideSSN.equals("true"))
                PartialHideSSN = true;
            
            boolean fixLength = true;
            
            // VARIABLE SETUP
            
            String DesotoDistNumS = "016";
            String StMartinDistNumS = "050";
            String WebSterDistNumS = "060";
            String LincolnDistNum1S = "031";
            
            // Layout list of ten entries for seven distinct columns: etchar2, etchar3 and etdays
            // each appear twice with their widths repeated, paired by index with columnSizes.
            String[] columnNames = {"etteassn", "etchar2", "etchar3", "etsdate", "etrcode",
                                    "etdays","etsubssn","etchar2","etchar3","etdays"};
            
            int[] columnSizes =    {9, 2, 4, 8, 3, 6, 9, 2, 4, 6};
            
            Vector testHeaderV = new Vector();
            Vector testSizeRowV = new Vector();
            for(int i=0;i<columnNames.length;i++)
            {
                testHeaderV.addElement( StringUtil.scrub(columnNames[i])  );
                testSizeRowV.addElement( (columnSizes[i])  );                
            }
            OrderAndLengthPD.set_HEADER(testHeaderV);
            OrderAndLengthPD.addRow(testSizeRowV);
            
            Vector recnumVector = new Vector();
            
            boolean subErrorB = false;
            boolean staffErrorB = false;
            boolean typecodeErrB = false;
            boolean classcodeErrB = false;
            
            int recCntrI = 0;
                        
            String lastStaffSsnS = "";
            String lastStaffIdS = "";
            String lastSdateS = "";
            String lastRcodeS = "";
            String lastSubSsnS = "";
            String lastSubIdS = "";
            String lastschnumS = ""; // only set for new Aud Program
            String querySubssnS = "";
            String querySubidS = "";
            String queryStaffssnS = "";
            String queryStaffidS = "";
            String myOutputDayS = "";
            String myOutputHrsS = "";
            String errsFoundS = "";
            String myStaffIdS = "";
            
            float currDaysF = 0f;
            float ttlDaysF = 0f;
            float currHoursF = 0f;
            float ttlHoursF = 0f;
            
            String edLevS = "";
            String certNoS = "";
            
            ResultSet nameRS = null;           
            
            boolean dupRecB = false;
            boolean daysHrsB = false;
            boolean dateRangeB = false;
            boolean backupB = false;
            boolean multiDayRecsB = false;
            
            String getSubInfoQuery = "";
            String getStaffInfoQuery = "";           
            
            String pinforecnumS = "";
            
            String minuteS = "";
            
            ResultSet transSubRS = null;
            
            int testEmpClassI = 0;
            int testEmpEdLevI = 0;
            
            String HoursPerDayS = "8.0";            
            
            
            //prepare transCode HashMap
            HashMap transMap = new HashMap();
            HashMap transLocalMap = new HashMap();
            if (AttndPD.first())
            {
                AttndPD.beforeFirst();
                while (AttndPD.next())
                {
                    recCntrI++;
                    
                    dupRecB = false;
                    multiDayRecsB = false;
                    daysHrsB = false;
                    dateRangeB = false;
                    subErrorB = false;
                    staffErrorB = false;
                    typecodeErrB = false;
                    classcodeErrB = false;
                    
                    ttlDaysF = 0f;
                    ttlHoursF = 0f;
                    errsFoundS = "";
                    
                    String currStaffNumS = StringUtil.scrub(AttndPD.getString("etstaffid"));
                    String currStaffSSNS = StringUtil.scrub(AttndPD.getString("etteassn"));
                    
                    // build staff name
                    String currLnameS = StringUtil.scrub(AttndPD.getString("etlname"));
                    String currFnameS = StringUtil.scrub(AttndPD.getString("etfname"));
                    
                    String currFullStaffNameS = StringUtil.scrub(currLnameS+" "+currFnameS);
                    
                    try{                                
                        // Names are cut to 20 characters when longer; the empty catch leaves
                        // shorter ones whole.
                        currFullStaffNameS = currFullStaffNameS.substring(0,errNameLengthI);
                    }
                    catch(Exception e){}
                    currFullStaffNameS = StringUtil.scrub(currFullStaffNameS);
                    
                    String currSdateS = StringUtil.scrub(AttndPD.getString("etsdate"));
                    
                    minuteS = StringUtil.scrub(AttndPD.getString("minutes"));
                    
                    String currEdateS = StringUtil.scrub(AttndPD.getString("etedate"));
                    String currRcodeS = StringUtil.scrub(AttndPD.getString("etrcode"));
                    String currDaysS = "";
                    String currHoursS = "";
                    
                    String currSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));
                    
                    String currSubSsnS = StringUtil.scrub(AttndPD.getString("etsubssn"));
                    
                    // build subName
                    String currSubLnameS = StringUtil.scrub(AttndPD.getString("etsublname"));
                    String currSubFnameS = StringUtil.scrub(AttndPD.getString("etsubfname"));
                    
                    String currFullSubNameS = StringUtil.scrub(currSubLnameS+" "+currSubFnameS);
                    
                    try{                                    
                        currFullSubNameS = currFullSubNameS.substring(0,errNameLengthI);
                    }
                    catch(Exception e){}
                    currFullSubNameS = StringUtil.scrub(currFullSubNameS);
                    
                    String currSubSchS = StringUtil.scrub(AttndPD.getString("etschool"));
                    
                    //convert days to correct format
                    String tempFloatS = StringUtil.scrub(AttndPD.getString("etdays"));
                    if(tempFloatS.equals(""))
                    {
                        tempFloatS = "0.0";
                    }
                    
                    currDaysF = Float.parseFloat(tempFloatS);
                    currDaysS = ""+currDaysF;
                    ttlDaysF = currDaysF;
                    tempFloatS = StringUtil.scrub(AttndPD.getString("ethrs"));
                    if(tempFloatS.equals(""))
                    {
                        tempFloatS = "0.0";
                    }
                    
                    currHoursF = Float.parseFloat(tempFloatS);
                    currHoursS = ""+currHoursF;
                    ttlHoursF = currHoursF;
                    
                    String currSubTitleS = StringUtil.scrub(AttndPD.getString("etchar2"));
                    String currSubPayRateS = StringUtil.scrub(AttndPD.getString("etchar3"));
                    
                    // normalize to exactly two characters
                    if(currSubPayRateS.length()>2)
                    {
                        do{
                            currSubPayRateS = currSubPayRateS.substring(1,currSubPayRateS.length()).trim();
                        }while(currSubPayRateS.length()>2);
                    }
                    if(currSubPayRateS.length()<2)
                    {
                        do{
                            currSubPayRateS = "0"+currSubPayRateS;     
                        }while(currSubPayRateS.length()<2);
                    }
                    
                    //check for Error booleans
                    
                    
                    String tempStaffCheckS = StringUtil.scrub(AttndPD.getString("staffErrorB"));
                    // A flag is set only for the exact text "true".
                    if (tempStaffCheckS.equals("true"))
                    {
                        staffErrorB = true;
                    }
                    
                    String tempDaysHoursCheckS = StringUtil.scrub(AttndPD.getString("daysHrsB"));
                    if (tempDaysHoursCheckS.equals("true"))
                    {
                        daysHrsB = true;
                    }
                    String tempSubCheckS = StringUtil.scrub(AttndPD.getString("subErrorB"));
                    if (tempSubCheckS.equals("true"))
                    {
                        subErrorB = true;
                    }
                    String tempDupCheckS = StringUtil.scrub(AttndPD.getString("dupRecB"));
                    if(tempDupCheckS.equals("true"))
                    {
                        dupRecB = true;
                    }
                    String tempMultiRecsCheckS = StringUtil.scrub(AttndPD.getString("multiDayRecsB"));
                    if (tempMultiRecsCheckS.equals("true"))
                    {
                        multiDayRecsB = true;
                    }
                    String tempDaysVsDateS = StringUtil.scrub(AttndPD.getString("dateRangeB"));
                    if (tempDaysVsDateS.equals("true"))
                    {
                        dateRangeB = true;
                    }
                    
                    // skip records already processed
                    String s = StringUtil.scrub(AttndPD.getString("recnum"));
                    // A repeated recnum is skipped before the error and export steps.
                    if(recnumVector.contains(s))
                    {
                        continue;
                    }
                    recnumVector.addElement(s);
                    
                    // error checking and display of error records
                    errsFoundS = StringUtil.scrub(AttndPD.getString("ErrorS"));
                    // Six flags send a row to the error table here; the type and class flags are
                    // neither read nor tested.
                    if(subErrorB || dupRecB || staffErrorB || multiDayRecsB || daysHrsB || dateRangeB)
                    {
                        String errssnS = "unk";
                        String errsdateS = "unk";
                        String erredateS = "unk";
                        String errdaysS = "unk";
                        String errhoursS = "unk";
                        String errsubfund = "unk";
                        String errreasonS = "unk";
                        String errschoolS = "unk";
                        String errSubSsnS = "unk";
                        String errSubIdS = "unk";
                        
                        try{
                            
                        
                            errssnS = StringUtil.scrub(AttndPD.getString("etteassn"));
                            errsdateS = StringUtil.scrub(AttndPD.getString("etsdate"));
                            erredateS = StringUtil.scrub(AttndPD.getString("etedate"));
                            errdaysS = StringUtil.scrub(AttndPD.getString("etdays"));
                            errhoursS = StringUtil.scrub(AttndPD.getString("ethrs"));
                            errsubfund = StringUtil.scrub(AttndPD.getString("etsubfundsource7"));
                            errreasonS = StringUtil.scrub(AttndPD.getString("etrcode"));
                            errschoolS = StringUtil.scrub(AttndPD.getString("etschool"));
                            myStaffIdS = StringUtil.scrub(AttndPD.getString("etstaffid"));  
                            errSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));
                            errSubSsnS = StringUtil.scrub(AttndPD.getString("etsubssn")); 
                            if(PartialHideSSN)
                            {
                                // Masking keeps only the characters from index 5 on, after five X
                                // characters.
                                if( errssnS.length()>7)
                                {
                                    errssnS = "XXXXX"+ errssnS.substring(5);
                                }
                                if( errSubSsnS.length()>7)
                                {
                                    errSubSsnS = "XXXXX"+ errSubSsnS.substring(5);
                                }
                                
                            }
                            
                            Vector singleRowV = new Vector(1,1);
                            singleRowV.addElement(currFullStaffNameS);
                            singleRowV.addElement(errssnS);
                            singleRowV.addElement(myStaffIdS);
                            singleRowV.addElement(errsdateS);
                            singleRowV.addElement(erredateS);
                            singleRowV.addElement(errreasonS);
                            singleRowV.addElement(errdaysS);
                            singleRowV.addElement(errhoursS);     
                            singleRowV.addElement(errSubSsnS);     
                            singleRowV.addElement(errSubIdS); 
                            singleRowV.addElement(errsubfund);
                            singleRowV.add(errschoolS);
                            singleRowV.add(errsFoundS);                                                            
                            ErrorRecordsPD.addRow(singleRowV);
                            ttlErrorsI++;
                        }//TRY
                        catch(Exception storeintegerrvals)
                        {   
                            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMcAleerExportData()", "in 'pePayrollIntegratorLogic.java', exception storeintegerrvals is:  " +storeintegerrvals.toString());
                            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildMcAleerExportData()", storeintegerrvals.getLocalizedMessage(), storeintegerrvals.getStackTrace());                             
                            
                            Vector singleRowV = new Vector(1,1);
                            singleRowV.addElement(currFullStaffNameS);
                            singleRowV.addElement(errssnS);
                            singleRowV.addElement(myStaffIdS);
                            singleRowV.addElement(errsdateS);
                            singleRowV.addElement(erredateS);
                            singleRowV.addElement(errreasonS);
                            singleRowV.addElement(errdaysS);
                            singleRowV.addElement(errhoursS);     
                            singleRowV.addElement(errSubSsnS);     
                            singleRowV.addElement(errSubIdS); 
                            singleRowV.addElement(errsubfund);
                            singleRowV.add(errschoolS);
                            singleRowV.add(errsFoundS);
                            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMcAleerExportData()", "Error: " +singleRowV);                            
                            
                            ErrorRecordsPD.addRow(singleRowV);                            
                            ttlErrorsI++;
                        }
                    }//ERROR BLOCK
                    
                    if ((!daysHrsB) && (!subErrorB) && (!dupRecB) && (!staffErrorB))
                    {
                        // Totals sum the parsed days and hours of exported rows only.
                        daysHashF+=ttlDaysF;
                        hoursHashF+=ttlHoursF;
                                    
                            Vector row = new Vector();
                            
                            
                            // etteassn
                            String staffSSN = StringUtil.scrub(AttndPD.getString("etteassn"));
                            // The staff SSN is padded or cut to 9 characters, with no dashes.
                            staffSSN = truncAppendString(staffSSN,9,fixLength);
                            row.addElement(staffSSN);
                            
                            //name
                            row.addElement( currFullStaffNameS );
                            
                            String AttendanceCodeS = StringUtil.scrub(AttndPD.getString("etrcode"));
                            // map conversion
                            String testCode = StringUtil.scrub((String)CodeMap.get(AttendanceCodeS));
                            // An untranslated code becomes blank and is padded to three spaces. A
                            // translated one is padded or cut to 3, so "V" becomes "V  " and
                            // "ABCD" becomes "ABC".
                            testCode = truncAppendString(testCode,3,fixLength);
                            //etrcode
                            row.addElement( (testCode));
                            
                            //etsdate
                            row.addElement( convertDateYYYYMMDD(StringUtil.scrub(AttndPD.getString("etsdate")),sa) );
                            
                            //etedate
                            row.addElement( convertDateYYYYMMDD(StringUtil.scrub(AttndPD.getString("etedate")),sa) );
                            
                            
                            // etdays & ethrs
                            // IF days == 0 WHEN BUILDING OUTPUT, CONVERT HOURS TO DAYS
                            // OTHERWISE, PUT DAYS
                            
                            if(ttlDaysF==0)
                            {
                                // hours per work day
                                float usersHrsInDayF = Float.valueOf(HoursPerDayS);
                                
                                
                                // Without days, hours are divided by the fixed 8.0, so 12 hours
                                // give 1.5 days.
                                float convertedDaysF = ttlHoursF/usersHrsInDayF;
                                
                                myOutputDayS = formatDaysForOutput(convertedDaysF,7,sa);
                            }
                            else
                            {
                                
                                myOutputDayS = formatDaysForOutput(ttlDaysF,7,sa);
                            }
                            
                            // The point is removed from the seven-wide value, so 1.5 becomes
                            // "0001.50" and then "000150", six digits with two implied decimals.
                            // The hours cell below keeps its point.
                            if(myOutputDayS.contains("."))
                            {
                                    myOutputDayS = myOutputDayS.replace(".","");
                            }
                            row.addElement(StringUtil.scrub(myOutputDayS));
                            
                            //etHrs
                            row.addElement(StringUtil.scrub(formatDaysForOutput(ttlHoursF,7,sa)));
                            
                            //subssn
                            String subSSN = StringUtil.scrub(AttndPD.getString("etsubssn"));
                            subSSN = truncAppendString(subSSN,9,fixLength);
                            row.addElement(subSSN);
                            
                            //minutes
                            row.addElement( minuteS );
                            
                            String doctorCode = StringUtil.scrub(AttndPD.getString("etdoctor"));
                            if(!(doctorCode.equals("Y")))
                            {
                                doctorCode = "N";
                            }
                            doctorCode = truncAppendString(doctorCode,1,fixLength);
                            row.addElement( (doctorCode));
                            
                            String schS = StringUtil.scrub(AttndPD.getString("etschool"));
                            if(!schS.equals(""))
                            {
                                if(schS.length()<3)
                                    do{ schS = "0"+schS; }while(schS.length()<3);
                            }  
                            
                            row.addElement( (schS));
                            
                            row.addElement( currFullSubNameS );
                            
                            String etchar2S = ""; 
                            String etchar3S = ""; 
                            
                            // blank, set to empty space
                            etchar2S = truncAppendString(etchar2S,2,fixLength);
                            // Both trailing columns are always blank strings, padded to 2 and 4
                            // spaces.
                            etchar3S = truncAppendString(etchar3S,4,fixLength);                                
                            
                            row.addElement( etchar2S );
                            row.addElement( etchar3S );
                            exportData.addRow(row);
                        
                                                
                    }//BLOCK IF ERRORS FOUND SKIP PROCESSING (daysHrsB || subErrorB || dupRecB || staffErrorB) == false)
                    
                }//while loop
            }//if (AttndPD.first())
            
        }//TRY
        catch (Exception e)
        {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMcAleerExportData()", "Error trying to build the McAleer export data.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildMcAleerExportData()", e.getMessage(), e.getStackTrace());
        }
        
        try
        {
            //update resultsMap
            ResultsMap.put("RecordsProcessed",""+ttlTransactionsI);
            ResultsMap.put("ErrorFound",""+ttlErrorsI);
            ResultsMap.put("SumDays",""+daysHashF);
            ResultsMap.put("SumHours",""+hoursHashF);
            HashMap printParams = buildParametersForResultPrinting(dlink,param,sa);
            ResultsMap.putAll(printParams);
            
            Vector row = new Vector();
            row.addElement(ResultsMap);
            row.addElement(packageErrorRecordsPD(ErrorRecordsPD,sa));                     
            row.addElement(exportData);
            row.addElement(OrderAndLengthPD);
            result.addRow(row);
        }
        catch(Exception e)
        {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMcAleerExportData()", "Error packaging the results of the McAleer data build.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildMcAleerExportData()", e.getMessage(), e.getStackTrace());
        }
        
        
        return result;
    }

    /**
     * This method will be responsible for creating the display information.  In addition, it will also create
     *  the data that is to be exported
     * @param dlink <code>PCLDataLink</code> used to look up the details for result printing
     * @param AttndPD <code>PamsData</code> that holds the attendance records to export
     * @param CodeMap <code>HashMap</code> that maps attendance codes to export codes
     * @param param <code>HashMap</code> that holds the export parameters
     * @param sa <code>secAdd</code> The user's data.
     * @return a <code>PamsData</code><br><br>
     * The return <code>PamsData</code> Object will contain in each column the following:<br>
     * <table>
     *     <tr><td>TotalsHashMap</td><td>Totals for number of records, errors, sum of days, and sum of hours</td></tr>
     *     <tr><td>ErrorRecords</td><td>PamsData of error records</td></tr>
     *     <tr><td>exportData</td><td>PamsData of export rows</td></tr>
     *     <tr><td>OrderAndLengthPD</td><td>PamsData that contains the column names and column sizes</td></tr>
     * </table>
     */
    private static PamsData buildMethodsExportData(PCLDataLink dlink, PamsData AttndPD, HashMap CodeMap, HashMap param, secAdd sa){
        // Rows with a missing or invalid fund source (07) are listed as errors but still exported.
        // Dates are rewritten as MM/dd/yyyy through convertDateFormats, the reason becomes its
        // translation padded to three, and the fund source is written last, padded or cut to two.
        PamsData result = new PamsData();  // Returning a PamsData Object that stores data needed for multiple portions of the page.

        // Create PamsData Vector with layout
        Vector Headers = new Vector();
        Headers.addElement("TotalsHashMap");
        Headers.addElement("ErrorRecords");
        Headers.addElement("exportData");
        Headers.addElement("OrderAndLengthPD");
        result.set_HEADER(Headers);

        // create the pamsData for the export data
        final PamsData exportData = new PamsData();
        final Vector exportHeaders = new Vector();
        exportHeaders.addElement("etteassn");
        exportHeaders.addElement("name");
        exportHeaders.addElement("etrcode");
        exportHeaders.addElement("etsdate");
        exportHeaders.addElement("etedate");
        exportHeaders.addElement("etdays");
        exportHeaders.addElement("ethrs");
        exportHeaders.addElement("etsubssn");
        exportHeaders.addElement("minute");
        exportHeaders.addElement("etdoctor");
        exportHeaders.addElement("etschool");
        exportHeaders.addElement("subname");
        exportHeaders.addElement("etsubfundsource7");
        exportData.set_HEADER(exportHeaders);

        // create the pamsData for the order and lenght of the fields
        final PamsData OrderAndLengthPD = new PamsData();

        // totals and counters
        final HashMap ResultsMap = new HashMap();  // HashMap to hold the final results of totals, counts, etc.
        int ttlTransactionsI = AttndPD.getRowCount();
        ResultsMap.put("RecordsProcessed", "" + ttlTransactionsI);
        ResultsMap.put("ErrorFound", "");
        int ttlErrorsI = 0;
        ResultsMap.put("SumDays", "");
        ResultsMap.put("SumHours", "");
        float daysHashF = 0;
        float hoursHashF = 0;
        float ttlDollarAmtF = 0;

        // create the pamsData for all error records
        final PamsData ErrorRecordsPD = new PamsData();
        final Vector ErrorRecordsHeaderV = new Vector();

        ErrorRecordsHeaderV.addElement("StaffName"); // 0
        ErrorRecordsHeaderV.addElement("StaffSSN");
        ErrorRecordsHeaderV.addElement("StaffID");
        ErrorRecordsHeaderV.addElement("StartDate");
        ErrorRecordsHeaderV.addElement("EndDate");
        ErrorRecordsHeaderV.addElement("Reason"); // 5
        ErrorRecordsHeaderV.addElement("Days");
        ErrorRecordsHeaderV.addElement("Hours");
        ErrorRecordsHeaderV.addElement("SubSSN");
        ErrorRecordsHeaderV.addElement("SubID");
        ErrorRecordsHeaderV.addElement("SubFundCode"); // 10
        ErrorRecordsHeaderV.addElement("SchSite");
        ErrorRecordsHeaderV.addElement("ErrorCode");
        ErrorRecordsPD.set_HEADER(ErrorRecordsHeaderV);

        try {
            int errNameLengthI = 20;  // name length for reports
            boolean usingHRBool = true;

            // create dateformatters for the input and output date formats
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  // input date format
            // Output date pattern: a yyyy-MM-dd value is rewritten as month/day/four-digit year,
            // ten characters.
            final SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy");  // output date format
            String myDist = StringUtil.scrub((String) param.get("District"));
            String mySch = StringUtil.scrub((String) param.get("School"));

            Date StartDate = (Date) param.get("StartDate");
            if (StartDate == null){
                StartDate = new Date();  // in the case of a null date, we set the default today's date.
            }
            Date EndDate = (Date) param.get("EndDate");
            if (EndDate == null){
                EndDate = new Date();  // in the case of a null date, we set the default today's date.
            }
            String currStartDate = sdf.format(StartDate);
            String currEndDate = sdf.format(EndDate);

            boolean AuditDateRangeB = false;  // for audit report
            boolean AuditSubFundSourceR = false;
            boolean PartialHideSSN = false;

            String testAuditDateRange = StringUtil.scrub((String) param.get("AuditDateRange"));
            if (testAuditDateRange.equals("true")){
                AuditDateRangeB = true;
            }
            String testAuditSubFundSource = StringUtil.scrub((String) param.get("AuditSubFundSource"));
            if (testAuditSubFundSource.equals("true")){
                AuditSubFundSourceR = true;
            }
            String testPartialHideSSN = StringUtil.scrub((String) param.get("PartialHideSSN"));
            if (testPartialHideSSN.equals("true")){
                PartialHideSSN = true;
            }

            boolean fixLength = true;  // used to fix up string length of the exported fields

            // district numbers
            final String DesotoDistNumS = "016";
            final String StMartinDistNumS = "050";
            final String WebSterDistNumS = "060";
            final String LincolnDistNum1S = "031";

            // Names are paired by index with the widths on the next line.
            String[] columnNames = {"etteassn", "etschool", "etrcode", "etsdate", "etdays", "etsubssn", "etsubfundsource7"};
            int[] columnSizes = {9, 3, 1, 10, 6, 9, 2};

            final Vector testHeaderV = new Vector();
            final Vector testSizeRowV = new Vector();

            for (int i = 0; i < columnNames.length; i++) {
                testHeaderV.addElement(StringUtil.scrub(columnNames[i]));
                testSizeRowV.addElement(columnSizes[i]);
            }

            OrderAndLengthPD.set_HEADER(testHeaderV);
            OrderAndLengthPD.addRow(testSizeRowV);

            // initialize variables for processing
            final Vector recnumVector = new Vector();
            boolean subErrorB = false;
            boolean staffErrorB = false;
            boolean typecodeErrB = false;
            boolean classcodeErrB = false;
            int recCntrI = 0;  // record counter

            String errsFoundS = "";
            String myOutputDayS = "";
            String myOutputHrsS = "";

            // variables to store recordset contents
            String lastStaffSsnS = "";  // tracks last record's staff SSN
            String lastStaffIdS = "";
            String lastSdateS = "";
            String lastRcodeS = "";
            String lastSubSsnS = "";
            String lastSubIdS = "";
            String lastschnumS = "";
            String querySubssnS = "";
            String querySubidS = "";
            String queryStaffssnS = "";
            String queryStaffidS = "";
            String myStaffIdS = "";
            float currDaysF = 0;
            float ttlDaysF = 0;
            float currHoursF = 0;
            float ttlHoursF = 0;
            String tempFloatS = "";
            String edLevS = "";
            String certNoS = "";
            ResultSet nameRS = null;

            // assume passing
            boolean dupRecB = false;
            boolean daysHrsB = false;
            boolean dateRangeB = false;
            boolean backupB = false;
            boolean missSubFundSrcErrB = false;
            boolean multiDayRecsB = false;

            String currFullStaffNameS = "";
            String currFullSubNameS = "";
            String currFnameS = "";
            String currLnameS = "";
            String currSubFnameS = "";
            String currSubLnameS = "";

            String getSubInfoQuery = "";
            String getStaffInfoQuery = "";  // SQL query string

            String pinforecnumS = "";
            String minuteS = "";
            ResultSet transSubRS = null;

            String curClassJobCodeS = "";  // temp vars
            int testEmpClassI = 0;
            int testEmpEdLevI = 0;

            // Fixed hours per day, used to convert hours into days when a row has no days.
            final String HoursPerDayS = "8.0";  // used to convert hours to days when a record has no days
            final HashMap UnfilledHM = new HashMap();
            final HashMap SubCalHM = new HashMap();

            if (AttndPD.first()) {
                AttndPD.beforeFirst();
                while (AttndPD.next()) {
                    recCntrI += 1;
                    dupRecB = false;
                    multiDayRecsB = false;

                    // assume passing
                    daysHrsB = false;
                    dateRangeB = false;
                    subErrorB = false;
                    staffErrorB = false;
                    typecodeErrB = false;
                    classcodeErrB = false;
                    missSubFundSrcErrB = false;

                    //initialize data
                    ttlDaysF = 0;
                    ttlHoursF = 0;
                    errsFoundS = "";

                    String currStaffIdS = StringUtil.scrub(AttndPD.getString("etstaffid"));
                    String currSsnS = StringUtil.scrub(AttndPD.getString("etteassn"));

                    currLnameS = StringUtil.scrub(AttndPD.getString("etlname"));
                    currFnameS = StringUtil.scrub(AttndPD.getString("etfname"));
                    currFullStaffNameS = StringUtil.scrub(currLnameS + ' ' + currFnameS);
                    try {
                        currFullStaffNameS = currFullStaffNameS.substring(0, errNameLengthI);
                    } catch (Exception e) {
                    }
                    currFullStaffNameS = StringUtil.scrub(currFullStaffNameS);

                    minuteS = StringUtil.scrub(AttndPD.getString("minutes"));

                    String currSdateS = StringUtil.scrub(AttndPD.getString("etsdate"));
                    String currEdateS = StringUtil.scrub(AttndPD.getString("etedate"));
                    String currRcodeS = StringUtil.scrub(AttndPD.getString("etrcode"));
                    String currSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));
                    String currSchNumS = StringUtil.scrub(AttndPD.getString("etschool"));
                    String originalSubSs = StringUtil.scrub(AttndPD.getString("etsubssn"));

                    currSubLnameS = StringUtil.scrub(AttndPD.getString("etsublname"));
                    currSubFnameS = StringUtil.scrub(AttndPD.getString("etsubfname"));
                    currFullSubNameS = StringUtil.scrub(currSubLnameS + ' ' + currSubFnameS);
                    try {
                        currFullSubNameS = currFullSubNameS.substring(0, errNameLengthI);
                    } catch (Exception e) {
                    }
                    currFullSubNameS = StringUtil.scrub(currFullSubNameS);

                    tempFloatS = StringUtil.scrub(AttndPD.getString("etdays"));
                    if (tempFloatS.equals("")) {
                        // Blank days or hours become "0", which parses to the same 0 as "0.0" does
                        // in the other builders.
                        tempFloatS = "0";
                    }
                    currDaysF = Float.parseFloat(tempFloatS);
                    String currDaysS = "" + currDaysF;
                    ttlDaysF = currDaysF;
                    tempFloatS = StringUtil.scrub(AttndPD.getString("ethrs"));
                    if (tempFloatS.equals("")) {
                        tempFloatS = "0";
                    }
                    currHoursF = Float.parseFloat(tempFloatS);
                    String currHoursS = "" + currHoursF;
                    ttlHoursF = currHoursF;

                    curClassJobCodeS = StringUtil.scrub(AttndPD.getString("etchar2"));
                    String empClassCodeS = StringUtil.scrub(AttndPD.getString("etchar3"));
                    if (empClassCodeS.length() > 2) {  // correct to two-digit job code value
                        do {  // strip leading characters
                            empClassCodeS = empClassCodeS.substring(1, empClassCodeS.length()).trim();
                        } while (empClassCodeS.length() > 2);
                    }
                    if (empClassCodeS.length() < 2) {  // pad with leading zeros
                        do {
                            empClassCodeS = "0" + empClassCodeS;
                        } while (empClassCodeS.length() < 2);
                    }
                    String tempStaffCheckS = StringUtil.scrub(AttndPD.getString("staffErrorB"));
                    if (tempStaffCheckS.equals("true")) {
                        staffErrorB = true;
                    }  // if
                    String tempDaysHoursCheckS = StringUtil.scrub(AttndPD.getString("daysHrsB"));
                    if (tempDaysHoursCheckS.equals("true")) {
                        daysHrsB = true;
                    }  // if

                    String tempSubCheckS = StringUtil.scrub(AttndPD.getString("subErrorB"));
                    if (tempSubCheckS.equals("true")) {
                        subErrorB = true;
                    }  // if
                    String tempDupCheckS = StringUtil.scrub(AttndPD.getString("dupRecB"));
                    if (tempDupCheckS.equals("true")) {
                        dupRecB = true;
                    }  // if
                    String tempMultiRecsCheckS = StringUtil.scrub(AttndPD.getString("multiDayRecsB"));

                    if (tempMultiRecsCheckS.equals("true")) {
                        multiDayRecsB = true;
                    }  // if
                    String tempDaysVsDateS = StringUtil.scrub(AttndPD.getString("dateRangeB"));
                    if (tempDaysVsDateS.equals("true")) {
                        dateRangeB = true;
                    }  // if
                    // The fund source flag is read here because getAttendanceRecords sets it only
                    // for this and one other vendor selection.
                    String tempSubFundCheckS = StringUtil.scrub(AttndPD.getString("missSubFundSrcErrB"));
                    if (tempSubFundCheckS.equals("true")) {
                        missSubFundSrcErrB = true;
                    }

                    String s = StringUtil.scrub(AttndPD.getString("recnum"));
                    // A repeated recnum goes no further; the first occurrence is recorded below.
                    if (recnumVector.contains(s)) {
                        // skip duplicate record
                        continue;
                    } else {

                        recnumVector.addElement(s);  // track this record so we don't count it twice!

                        errsFoundS = StringUtil.scrub(AttndPD.getString("ErrorS"));

                        // Seven flags send the row to the error table, the fund source flag among
                        // them.
                        if (daysHrsB || dateRangeB || subErrorB || dupRecB || staffErrorB || missSubFundSrcErrB || multiDayRecsB) {
                            String errssnS = "unk";
                            String errsdateS = "unk";
                            String erredateS = "unk";
                            String errdaysS = "unk";
                            String errhoursS = "unk";
                            String errsubfund = "unk";
                            String errreasonS = "unk";
                            String errschoolS = "unk";
                            String errSubSsnS = "unk";
                            String errSubIdS = "unk";

                            try {
                                errssnS = StringUtil.scrub(AttndPD.getString("etteassn"));
                                errsdateS = StringUtil.scrub(AttndPD.getString("etsdate"));
                                erredateS = StringUtil.scrub(AttndPD.getString("etedate"));
                                errdaysS = StringUtil.scrub(AttndPD.getString("etdays"));
                                errhoursS = StringUtil.scrub(AttndPD.getString("ethrs"));
                                errsubfund = StringUtil.scrub(AttndPD.getString("etsubfundsource7"));
                                errreasonS = StringUtil.scrub(AttndPD.getString("etrcode"));
                                errschoolS = StringUtil.scrub(AttndPD.getString("etschool"));
                                myStaffIdS = StringUtil.scrub(AttndPD.getString("etstaffid"));
                                errSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));
                                errSubSsnS = StringUtil.scrub(AttndPD.getString("etsubssn"));

                                if (PartialHideSSN) {
                                    // Masks SSNs longer than 7 characters, keeping the characters
                                    // from index 5 on.
                                    if (errssnS.length() > 7) {
                                        errssnS = "XXXXX" + errssnS.substring(5);
                                    }
                                    if (errSubSsnS.length() > 7) {
                                        errSubSsnS = "XXXXX" + errSubSsnS.substring(5);
                                    }
                                } // if
                                @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
                                final Vector singleRowV = new Vector(1, 1);
                                singleRowV.addElement(currFullStaffNameS);
                                singleRowV.addElement(errssnS);
                                singleRowV.addElement(myStaffIdS);
                                singleRowV.addElement(errsdateS);
                                singleRowV.addElement(erredateS);
                                singleRowV.addElement(errreasonS);
                                singleRowV.addElement(errdaysS);
                                singleRowV.addElement(errhoursS);
                                singleRowV.addElement(errSubSsnS);
                                singleRowV.addElement(errSubIdS);
                                singleRowV.addElement(errsubfund);
                                singleRowV.add(errschoolS);
                                singleRowV.add(errsFoundS);
                                ErrorRecordsPD.addRow(singleRowV);
                                ttlErrorsI += 1;

                            } catch (Exception storeintegerrvals) {
                                miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMethodsExportData()",
                                        "in 'pePayrollIntegratorLogic.java', exception storeintegerrvals is:  " + storeintegerrvals.toString());
                                miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildMethodsExportData()", storeintegerrvals.getLocalizedMessage(), storeintegerrvals.getStackTrace());
                                Vector singleRowV = new Vector(1, 1);
                                singleRowV.addElement(currFullStaffNameS);
                                singleRowV.addElement(errssnS);
                                singleRowV.addElement(myStaffIdS);
                                singleRowV.addElement(errsdateS);
                                singleRowV.addElement(erredateS);
                                singleRowV.addElement(errreasonS);
                                singleRowV.addElement(errdaysS);
                                singleRowV.addElement(errhoursS);
                                singleRowV.addElement(errSubSsnS);
                                singleRowV.addElement(errSubIdS);
                                singleRowV.addElement(errsubfund);
                                singleRowV.add(errschoolS);
                                singleRowV.add(errsFoundS);
                                miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMethodsExportData()", "Error: " + singleRowV);
                                ErrorRecordsPD.addRow(singleRowV);
                                ttlErrorsI += 1;
                            }  // catch
                        }  // if (daysHrsB...

                        // Export is blocked only by days/hours, substitute, duplicate and staff
                        // errors, so rows with 07, 08 or 09 are both listed and exported.
                        if (!daysHrsB && !subErrorB && !dupRecB && !staffErrorB){  // only add valid records to the export record

                            daysHashF += ttlDaysF;
                            hoursHashF += ttlHoursF;

                            Vector row = new Vector();

                            String staffSSN = StringUtil.scrub(AttndPD.getString("etteassn"));
                            staffSSN = truncAppendString(staffSSN, 9, fixLength);
                            row.addElement(staffSSN);

                            row.addElement(currFullStaffNameS);  // name
                            String AttendanceCodeS = StringUtil.scrub(AttndPD.getString("etrcode"));
                            // No translation, or a blank code, gives blank, which the next line
                            // pads to three spaces.
                            String testCode = StringUtil.scrub((String) CodeMap.get(AttendanceCodeS));
                            testCode = truncAppendString(testCode, 3, fixLength);
                            row.addElement(testCode);
                            // Dates are parsed as yyyy-MM-dd and written as MM/dd/yyyy. A value
                            // that fails to parse becomes blank and is logged.
                            row.addElement(convertDateFormats(StringUtil.scrub(AttndPD.getString("etsdate")), sdf, newFormat, sa));
                            row.addElement(convertDateFormats(StringUtil.scrub(AttndPD.getString("etedate")), sdf, newFormat, sa));
                            if (ttlDaysF==0){  // convert hours to days when there are no days for deduction
                                float usersHrsInDayF = Float.valueOf(HoursPerDayS);
                                // Without days, hours are divided by 8.0, so 2 hours give 0.25,
                                // written as "000.25".
                                float convertedDaysF = ttlHoursF / usersHrsInDayF;
                                myOutputDayS = formatDaysForOutput(convertedDaysF,6, sa);
                            } else {
                                myOutputDayS = formatDaysForOutput(ttlDaysF,6, sa);
                            }

                            row.addElement(StringUtil.scrub(myOutputDayS));
                            row.addElement(StringUtil.scrub(formatDaysForOutput(ttlHoursF,6, sa)));
                            String subSSN = StringUtil.scrub(AttndPD.getString("etsubssn"));
                            subSSN = truncAppendString(subSSN, 9, fixLength);
                            row.addElement(subSSN);
                            row.addElement(minuteS);
                            String doctorCode = StringUtil.scrub(AttndPD.getString("etdoctor"));
                            // error handling
                            if (!doctorCode.equals("Y")){
                                doctorCode = "N";
                            }
                            doctorCode = truncAppendString(doctorCode, 1, fixLength);
                            row.addElement(doctorCode);
                            String schS = StringUtil.scrub(AttndPD.getString("etschool"));
                            // pad non-empty school codes with leading zeros
                            if (!schS.equals("")){
                                if (schS.length()<3){  // correct to three-digit count
                                    do {
                                        schS = "0"+schS;
                                    } while (schS.length() < 3);
                                }
                            }

                            row.addElement(schS); // school code (numeric)
                            row.addElement(currFullSubNameS);
                            String subFundSource = StringUtil.scrub(AttndPD.getString("etsubfundsource7"));

                            // The fund source is padded or cut to 2 characters.
                            subFundSource = truncAppendString(subFundSource,2, fixLength);

                            row.addElement(subFundSource);


                            exportData.addRow(row);
                        } // if !errored record

                    }
                }
             }

        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMethodsExportData()",
                    "Error trying to build the Methods export data.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildMethodsExportData()", e.getMessage(), e.getStackTrace());
        }

        try {
            // package up the totals
            ResultsMap.put("RecordsProcessed", "" + ttlTransactionsI);
            ResultsMap.put("ErrorFound", "" + ttlErrorsI);
            ResultsMap.put("SumDays", "" + daysHashF);
            ResultsMap.put("SumHours", "" + hoursHashF);

            // get additional details for result printing
            HashMap printParams = buildParametersForResultPrinting(dlink, param, sa);
            ResultsMap.putAll(printParams);

            // create the return PamsData that contains the data needed for the page
            Vector row = new Vector();

            row.addElement(ResultsMap);

            row.addElement(packageErrorRecordsPD(ErrorRecordsPD, sa));
            row.addElement(exportData);
            row.addElement(OrderAndLengthPD);
            result.addRow(row);
        }catch (Exception e){
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMethodsExportData()",
                    "Error packaging the results of the Methods data build.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildMethodsExportData()", e.getMessage(), e.getStackTrace());

        }
        return result;

    }

    /**
     * Builds the export like buildMethodsExportData, but writes both SSNs with dashes and uses
     * widths of 11 for each SSN, 3 for the code, 10 for dates and 5 for days.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static PamsData buildMunisExportData(
            PCLDataLink dlink,
            PamsData AttndPD,
            HashMap CodeMap,
            HashMap param,
            secAdd sa) {

        PamsData result = new PamsData();
        Vector Headers = new Vector();
        Headers.addElement("TotalsHashMap");
        Headers.addElement("ErrorRecords");
        Headers.addElement("exportData");
        Headers.addElement("OrderAndLengthPD");
        result.set_HEADER(Headers);

        // Declare and set header for attendance output PamsData
        PamsData exportData = new PamsData();
        Vector exportHeaders = new Vector();
        exportHeaders.addElement("etteassn");
        exportHeaders.addElement("name");
        exportHeaders.addElement("etrcode");
        exportHeaders.addElement("etsdate");
        exportHeaders.addElement("etedate");
        exportHeaders.addElement("etdays");
        exportHeaders.addElement("ethrs");
        exportHeaders.addElement("etsubssn");
        exportHeaders.addElement("minute");
        exportHeaders.addElement("etdoctor");
        exportHeaders.addElement("etschool");
        exportHeaders.addElement("subname");
        exportHeaders.addElement("etsubfundsource7");
        exportData.set_HEADER(exportHeaders);   // set the header for the exportData

        // declare field length PamsData
        PamsData OrderAndLengthPD = new PamsData();

        // declare new HashMap to hold results of processing...
        HashMap ResultsMap = new HashMap();

        // default variables
        int ttlTransactionsI = AttndPD.getRowCount();
        ResultsMap.put("RecordsProcessed", "" + ttlTransactionsI);
        ResultsMap.put("ErrorFound", "");
        int ttlErrorsI = 0;
        ResultsMap.put("SumDays", "");
        ResultsMap.put("SumHours", "");
        float daysHashF = 0;
        float hoursHashF = 0;
        float ttlDollarAmtF = 0;

        // declare and set header for error output PamsData
        PamsData ErrorRecordsPD = new PamsData();
        Vector ErrorRecordsHeaderV = new Vector();
        ErrorRecordsHeaderV.addElement("StaffName");
        ErrorRecordsHeaderV.addElement("StaffSSN");
        ErrorRecordsHeaderV.addElement("StaffID");
        ErrorRecordsHeaderV.addElement("StartDate");
        ErrorRecordsHeaderV.addElement("EndDate");
        ErrorRecordsHeaderV.addElement("Reason");
        ErrorRecordsHeaderV.addElement("Days");
        ErrorRecordsHeaderV.addElement("Hours");
        ErrorRecordsHeaderV.addElement("SubSSN");
        ErrorRecordsHeaderV.addElement("SubID");
        ErrorRecordsHeaderV.addElement("SubFundCode");
        ErrorRecordsHeaderV.addElement("SchSite");
        ErrorRecordsHeaderV.addElement("ErrorCode");
        ErrorRecordsPD.set_HEADER(ErrorRecordsHeaderV);

        try {

            //declare variables for output string length
            int errNameLengthI = 20;

            boolean usingHRBool = true;

            // declare and set format of input date
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  // this is the input date format

            // declare and set format of output date...
            SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy");   // this is the output date format

            // grab and scrub various user input parameters...
            String districtS = StringUtil.scrub((String) param.get("District"));
            String schoolS = StringUtil.scrub((String) param.get("School"));
            Date StartDate = (Date) param.get("StartDate");

            if (StartDate == null) {
                StartDate = new Date();
            }
            Date EndDate = (Date) param.get("EndDate");
            if (EndDate == null) {
                EndDate = new Date();
            }
            String sDateS = sdf.format(StartDate);    // start date of time period...
            String eDateS = sdf.format(EndDate);      // end date of time period...

            // set up boolean for add'l audit rules (date range and sub fund source)
            boolean AuditDateRangeB = false;
            boolean AuditSubFundSourceR = false;
            boolean PartialHideSSN = false;

            String testAuditDateRange = StringUtil.scrub((String) param.get("AuditDateRange"));
            if (testAuditDateRange.equals("true")) {
                AuditDateRangeB = true;
            }
            String testAuditSubFundSource = StringUtil.scrub((String) param.get("AuditSubFundSource"));
            if (testAuditSubFundSource.equals("true")) {
                AuditSubFundSourceR = true;
            }

            String testPartialHideSSN = StringUtil.scrub((String) param.get("PartialHideSSN"));
            if (testPartialHideSSN.equals("true")) {
                PartialHideSSN = true;
            }

            // determine whether fixed length fields are needed
            boolean fixLength = true;

            String DesotoDistNumS = "016";
            String StMartinDistNumS = "050";
            String WebSterDistNumS = "060";

            String LincolnDistNum1S = "031";

            // Names are paired by index with the widths below, so both arrays must keep seven
            // entries.
            String[] columnNames = {
                "etteassn", "etschool", "etrcode", "etsdate", "etdays",
                "etsubssn", "etsubfundsource7"
            };

            int[] columnSizes = {
                11, 3, 3, 10, 5,
                11, 2
            };

            // fill vectors to represent header and row length pairs...
            Vector testHeaderV = new Vector();     //get every column's header...
            Vector testSizeRowV = new Vector();    //get every column's length...

            for (int i = 0; i < columnNames.length; i++) {  //fill Vectors
                testHeaderV.addElement(StringUtil.scrub(columnNames[i]));
                testSizeRowV.addElement(columnSizes[i]);
            }

            //set the header and add row to OrderAndLengthPD...
            OrderAndLengthPD.set_HEADER(testHeaderV);
            OrderAndLengthPD.addRow(testSizeRowV);   //add row

            // now create vector to hold unique recnum (main staff list)
            Vector recnumVector = new Vector(); //holds unique recnum id from main staff list

            // set default values (error flags)...
            boolean subErrorB = false;
            boolean staffErrorB = false;
            boolean typecodeErrB = false;
            boolean classcodeErrB = false;

            int recCntrI = 0;   // keeps track of incoming record number

            // initialize further variables (strings and floats) for later use...
            String lastStaffSsnS = "";
            String lastStaffIdS = "";
            String lastSdateS = "";
            String lastRcodeS = "";
            String lastSubSsnS = "";
            String lastSubIdS = "";
            String lastschnumS = "";
            String querySubssnS = "";
            String querySubidS = "";
            String queryStaffssnS = "";
            String queryStaffidS = "";
            String myOutputDayS = "";
            String myOutputHrsS = "";
            String errsFoundS = "";
            String myStaffIdS = "";
            float currDaysF = 0;
            float ttlDaysF = 0;
            float currHoursF = 0;
            float ttlHoursF = 0;
            String edLevS = "";
            String certNoS = "";
            ResultSet nameRS = null;
            boolean dupRecB = false;      // duplicate ssn/date/etc...possibly
            boolean daysHrsB = false;     // days and hours don't match up
            boolean dateRangeB = false;   // days and date range don't match up
            boolean backupB = false;      // back up book flag
            boolean missSubFundSrcErrB = false;    // make sure each sub transaction has a fund source
            boolean multiDayRecsB = false;  // flag multiple days on a single record

            String getSubInfoQuery = "";
            String getStaffInfoQuery = "";
            String pinforecnumS = "";
            String minuteS = "";
            ResultSet transSubRS = null;
            int testEmpClassI = 0;
            int testEmpEdLevI = 0;

            // hours per day used to convert hours to days
            String HoursPerDayS = "8.0";

            if (AttndPD.first()) {
                AttndPD.beforeFirst();
                while (AttndPD.next()) {
                    recCntrI++;   // increase recCntr for counting error messages

                    // set default values for error flags (change to true if error exists)..
                    dupRecB = false;
                    multiDayRecsB = false;
                    daysHrsB = false;
                    dateRangeB = false;
                    subErrorB = false;
                    staffErrorB = false;
                    typecodeErrB = false;
                    classcodeErrB = false;
                    missSubFundSrcErrB = false;

                    // initialize days and hours back to 0...
                    ttlDaysF = 0;
                    ttlHoursF = 0;

                    // set up errorsfound string...
                    errsFoundS = "";

                    // grab various staff fields...
                    String currStaffIdS = StringUtil.scrub(AttndPD.getString("etstaffid"));
                    String currStaffSsnS = StringUtil.scrub(AttndPD.getString("etteassn"));
                    String currLnameS = StringUtil.scrub(AttndPD.getString("etlname"));
                    String currFnameS = StringUtil.scrub(AttndPD.getString("etfname"));
                    String currFullStaffNameS = StringUtil.scrub(currLnameS + " " + currFnameS);

                    try {
                        currFullStaffNameS = currFullStaffNameS.substring(0, errNameLengthI);
                    } catch (Exception e) {
                    }

                    currFullStaffNameS = StringUtil.scrub(currFullStaffNameS);
                    minuteS = StringUtil.scrub(AttndPD.getString("minutes"));
                    String etsdateS = StringUtil.scrub(AttndPD.getString("etsdate"));
                    String etedateS = StringUtil.scrub(AttndPD.getString("etedate"));
                    String currRcodeS = StringUtil.scrub(AttndPD.getString("etrcode"));
                    String currSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));
                    String schnumS = StringUtil.scrub(AttndPD.getString("etschool"));
                    String currSubSsnS = StringUtil.scrub(AttndPD.getString("etsubssn"));
                    String currSubLnameS = StringUtil.scrub(AttndPD.getString("etsublname"));
                    String currSubFnameS = StringUtil.scrub(AttndPD.getString("etsubfname"));
                    String currFullSubNameS = StringUtil.scrub(currSubLnameS + " " + currSubFnameS);

                    try {
                        currFullSubNameS = currFullSubNameS.substring(0, errNameLengthI);
                    } catch (Exception e) {
                    }

                    currFullSubNameS = StringUtil.scrub(currFullSubNameS);

                    // grab days and hours (blank fields count as 0.0)
                    String tempFloatS = StringUtil.scrub(AttndPD.getString("etdays"));
                    if (tempFloatS.equals("")) {
                        tempFloatS = "0.0";
                    }
                    currDaysF = Float.parseFloat(tempFloatS);
                    String currDaysS = "" + currDaysF;
                    ttlDaysF = currDaysF;  // start recording days and hours
                    tempFloatS = StringUtil.scrub(AttndPD.getString("ethrs"));
                    if (tempFloatS.equals("")) {
                        tempFloatS = "0.0";
                    }
                    currHoursF = Float.parseFloat(tempFloatS);
                    String currHoursS = "" + currHoursF;
                    ttlHoursF = currHoursF;  // start recording total hours

                    String empTypeCodeS = StringUtil.scrub(AttndPD.getString("etchar2"));

                    // grab the employee class code...
                    String empClassCodeS = StringUtil.scrub(AttndPD.getString("etchar3"));

                    // strip leading characters until the class code is at most two digits
                    if (empClassCodeS.length() > 2) {
                        do {
                            empClassCodeS = empClassCodeS.substring(1, empClassCodeS.length()).trim();
                        } while (empClassCodeS.length() > 2);
                    }

                    // make sure emp class code is two digits
                    if (empClassCodeS.length() < 2) {
                        do {
                            empClassCodeS = "0" + empClassCodeS;
                        } while (empClassCodeS.length() < 2);
                    }

                    // grab error flags for each row
                    String tempStaffCheckS = StringUtil.scrub(AttndPD.getString("staffErrorB"));
                    if (tempStaffCheckS.equals("true")) {
                        staffErrorB = true;
                    }
                    String tempDaysHoursCheckS = StringUtil.scrub(AttndPD.getString("daysHrsB"));
                    if (tempDaysHoursCheckS.equals("true")) {
                        daysHrsB = true;
                    }
                    String tempSubCheckS = StringUtil.scrub(AttndPD.getString("subErrorB"));
                    if (tempSubCheckS.equals("true")) {
                        subErrorB = true;
                    }
                    String tempDupCheckS = StringUtil.scrub(AttndPD.getString("dupRecB"));
                    if (tempDupCheckS.equals("true")) {
                        dupRecB = true;
                    }
                    String tempMultiRecsCheckS = StringUtil.scrub(AttndPD.getString("multiDayRecsB"));
                    if (tempMultiRecsCheckS.equals("true")) {
                        multiDayRecsB = true;
                    }
                    String tempDaysVsDateS = StringUtil.scrub(AttndPD.getString("dateRangeB"));
                    if (tempDaysVsDateS.equals("true")) {
                        dateRangeB = true;
                    }
                    String tempSubFundCheckS = StringUtil.scrub(AttndPD.getString("missSubFundSrcErrB"));
                    if (tempSubFundCheckS.equals("true")) {
                        missSubFundSrcErrB = true;
                    }

                    // skip records whose recnum was already processed
                    String s = StringUtil.scrub(AttndPD.getString("recnum"));

                    if (recnumVector.contains(s)) {
                        continue;
                    }

                    // add recnum to vector
                    recnumVector.addElement(s);

                    // ErrorS is read after the dedupe and copied into the error row unchanged.
                    errsFoundS = StringUtil.scrub(AttndPD.getString("ErrorS"));

                    // record the row as an error if any error flag is set
                    if (daysHrsB || dateRangeB || subErrorB || dupRecB || staffErrorB || missSubFundSrcErrB || multiDayRecsB) {

                        // save various fields of staff...
                        String errssnS = "unk";
                        String errsdateS = "unk";
                        String erredateS = "unk";
                        String errdaysS = "unk";
                        String errhoursS = "unk";
                        String errsubfund = "unk";
                        String errreasonS = "unk";
                        String errschoolS = "unk";
                        String errSubSsnS = "unk";
                        String errSubIdS = "unk";
                        try {
                            errssnS = StringUtil.scrub(AttndPD.getString("etteassn"));
                            errsdateS = StringUtil.scrub(AttndPD.getString("etsdate"));
                            erredateS = StringUtil.scrub(AttndPD.getString("etedate"));
                            errdaysS = StringUtil.scrub(AttndPD.getString("etdays"));
                            errhoursS = StringUtil.scrub(AttndPD.getString("ethrs"));
                            errsubfund = StringUtil.scrub(AttndPD.getString("etsubfundsource7"));
                            errreasonS = StringUtil.scrub(AttndPD.getString("etrcode"));
                            errschoolS = StringUtil.scrub(AttndPD.getString("etschool"));
                            myStaffIdS = StringUtil.scrub(AttndPD.getString("etstaffid"));
                            errSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));
                            errSubSsnS = StringUtil.scrub(AttndPD.getString("etsubssn"));

                            // mask the first five characters of the SSNs
                            if (PartialHideSSN) {
                                // Masks SSNs longer than 7 characters by replacing the first five
                                // with X.
                                if (errssnS.length() > 7) {
                                    errssnS = "XXXXX" + errssnS.substring(5);
                                }
                                if (errSubSsnS.length() > 7) {
                                    errSubSsnS = "XXXXX" + errSubSsnS.substring(5);
                                }
                            }
                            Vector singleRowV = new Vector(1, 1);
                            singleRowV.addElement(currFullStaffNameS);
                            singleRowV.addElement(errssnS);
                            singleRowV.addElement(myStaffIdS);
                            singleRowV.addElement(errsdateS);
                            singleRowV.addElement(erredateS);
                            singleRowV.addElement(errreasonS);
                            singleRowV.addElement(errdaysS);
                            singleRowV.addElement(errhoursS);
                            singleRowV.addElement(errSubSsnS);
                            singleRowV.addElement(errSubIdS);
                            singleRowV.addElement(errsubfund);
                            singleRowV.add(errschoolS);
                            singleRowV.add(errsFoundS);
                            ErrorRecordsPD.addRow(singleRowV);

                            ttlErrorsI++;

                        } catch (Exception storeintegerrvals) {
                            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMunisExportData()", "in 'pePayrollIntegratorLogic.java', exception storeintegerrvals is:  " + storeintegerrvals.toString());
                            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildMunisExportData()", storeintegerrvals.getLocalizedMessage(), storeintegerrvals.getStackTrace());
                            Vector singleRowV = new Vector(1, 1);
                            singleRowV.addElement(currFullStaffNameS);
                            singleRowV.addElement(errssnS);
                            singleRowV.addElement(myStaffIdS);
                            singleRowV.addElement(errsdateS);
                            singleRowV.addElement(erredateS);
                            singleRowV.addElement(errreasonS);
                            singleRowV.addElement(errdaysS);
                            singleRowV.addElement(errhoursS);
                            singleRowV.addElement(errSubSsnS);
                            singleRowV.addElement(errSubIdS);
                            singleRowV.addElement(errsubfund);
                            singleRowV.add(errschoolS);
                            singleRowV.add(errsFoundS);
                            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMunisExportData()", "Error: " + singleRowV);
                            ErrorRecordsPD.addRow(singleRowV);
                            ttlErrorsI++;

                        }
                    }

                    // only export records without blocking errors
                    if (!daysHrsB && !subErrorB && !dupRecB && !staffErrorB) {

                        // calc running total of days and save for later hashmap
                        daysHashF = daysHashF + ttlDaysF;
                        // Totals sum the parsed values of exported rows only.
                        hoursHashF = hoursHashF + ttlHoursF;

                        Vector row1 = new Vector();

                        // format SSN as XXX-XX-XXXX
                        String staffSSN = StringUtil.scrub(AttndPD.getString("etteassn"));
                        // With fixed length on, the padded value is always 9 characters, so dashes
                        // are always inserted; "12345" gives "123-45-    ".
                        staffSSN = truncAppendString(staffSSN, 9, fixLength);
                        if (staffSSN.length() == 9) {
                            try {
                                staffSSN = staffSSN.substring(0, 3) + "-" + staffSSN.substring(3, 5) + "-" + staffSSN.substring(5);
                            } catch (Exception formatssn) {
                                miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildMunisExportData()", formatssn.getLocalizedMessage(), formatssn.getStackTrace());
                            }
                        }

                        // map the attendance code to the export code
                        String AttendanceCodeS = StringUtil.scrub(AttndPD.getString("etrcode"));
                        // An untranslated or blank code gives blank, which is then padded to three
                        // spaces.
                        String testCode = StringUtil.scrub((String) CodeMap.get(AttendanceCodeS));
                        testCode = truncAppendString(testCode, 3, fixLength);

                        row1.addElement(staffSSN);
                        row1.addElement(currFullStaffNameS);
                        row1.addElement(testCode);

                        row1.addElement(convertDateFormats(StringUtil.scrub(AttndPD.getString("etsdate")), sdf, newFormat, sa));
                        row1.addElement(convertDateFormats(StringUtil.scrub(AttndPD.getString("etedate")), sdf, newFormat, sa));

                        // convert hours to days when no days were entered
                        if (ttlDaysF == 0) {
                            // Without days, hours are divided by 8.0, so 4 hours give 0.5, written
                            // as "000.50".
                            float usersHrsInDayF = Float.valueOf(HoursPerDayS).floatValue();
                            float convertedDaysF = ttlHoursF / usersHrsInDayF;
                            myOutputDayS = formatDaysForOutput(convertedDaysF, 6, sa);
                        } else {
                            myOutputDayS = formatDaysForOutput(ttlDaysF, 6, sa);
                        }

                        row1.addElement(StringUtil.scrub(myOutputDayS));
                        row1.addElement(StringUtil.scrub(formatDaysForOutput(ttlHoursF, 6, sa)));

                        //add substitute fields
                        String subSSN = StringUtil.scrub(AttndPD.getString("etsubssn"));
                        subSSN = truncAppendString(subSSN, 9, fixLength);
                        // The substitute SSN gets dashes too, even when blank: nine spaces become
                        // "   -  -    ".
                        if (subSSN.length() == 9) {
                            try {
                                subSSN = subSSN.substring(0, 3) + "-" + subSSN.substring(3, 5) + "-" + subSSN.substring(5);
                            } catch (Exception formatssn) {
                                miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildMunisExportData()", formatssn.getLocalizedMessage(), formatssn.getStackTrace());
                            }
                        }
                        row1.addElement(subSSN);

                        // minutes
                        row1.addElement(minuteS);

                        // doctor's note as a Y/N flag
                        String doctorCode = StringUtil.scrub(AttndPD.getString("etdoctor"));
                        if (!doctorCode.equals("Y")) {
                            doctorCode = "N";
                        }
                        doctorCode = truncAppendString(doctorCode, 1, fixLength);
                        row1.addElement(doctorCode);

                        // add school number, zero-padded to three digits
                        String schS = StringUtil.scrub(AttndPD.getString("etschool"));
                        // The school is left-padded with zeros to three characters when non-blank
                        // and shorter.
                        if (!schS.equals("") && schS.length() < 3) {
                            do {
                                schS = "0" + schS;
                            } while (schS.length() < 3);
                        }
                        row1.addElement(schS);

                        // add sub name
                        row1.addElement(currFullSubNameS);

                        // add substitute fund source
                        String subFundSource = StringUtil.scrub(AttndPD.getString("etsubfundsource7"));
                        // The fund source is padded or cut to 2 characters.
                        subFundSource = truncAppendString(subFundSource, 2, fixLength);
                        row1.addElement(subFundSource);

                        //add row of values to PamsData...
                        exportData.addRow(row1);
                    }
                }
            }

        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMunisExportData()", "Error trying to build the Munis export data.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildMunisExportData()", e.getMessage(), e.getStackTrace());
        }

        // save results of all processing to Hashmap...

        try {
            ResultsMap.put("RecordsProcessed", "" + ttlTransactionsI);
            ResultsMap.put("ErrorFound", "" + ttlErrorsI);
            ResultsMap.put("SumDays", "" + daysHashF);
            ResultsMap.put("SumHours", "" + hoursHashF);

            // Get and add the parameters for reports formatting.
            HashMap printParams = buildParametersForResultPrinting(dlink, param, sa);
            ResultsMap.putAll(printParams);

            // add to Vector
            Vector row = new Vector();
            row.addElement(ResultsMap);

            row.addElement(packageErrorRecordsPD(ErrorRecordsPD, sa));
            row.addElement(exportData);
            row.addElement(OrderAndLengthPD);

            // add to result
            result.addRow(row);
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMunisExportData()", "Error packaging the results of the Munis data build.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildMunisExportData()", e.getMessage(), e.getStackTrace());
        }

        return result;

    }

        /** 
    	 *  Build the HashMap library of parameters needed to print the export results.
    	 */
    	private static HashMap buildParametersForResultPrinting(PCLDataLink dlink, HashMap param, secAdd sa)
    	{
    		// Copies the request's display values into report parameters. The two audit switches
    		// become "Yes"/"No", the dates become MM/dd/yyyy and blank rates become "0.00".
    		// Vendor-specific flags and a rules text are chosen by the exact vendor string, and an
    		// error-code legend is read from a manual entry. Builders merge this map into their
    		// totals last, so any key set here replaces theirs.
    		HashMap PrintParams = new HashMap();
    		
    		try {
    			// A fixed relative path stored as the SUBREPORT_DIR parameter.
    			PrintParams.put("SUBREPORT_DIR", "jasper/");   			
    			
    			
    			// set up date format
    			SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy");
    			
    			
    			// SelectedVendor
    			String SelectedVendor = "";
    			SelectedVendor = (String) param.get("SelectedVendor");
    			SelectedVendor = StringUtil.scrub(SelectedVendor);
    			PrintParams.put("SelectedVendor", SelectedVendor);
    			
    			// 	Year
    			String Year = "";
    			Year = (String) param.get("Year");
    			Year = StringUtil.scrub(Year);
    			PrintParams.put("Year", Year);
    			
    			// District
    			String District = "";
    			District = (String) param.get("District");
    			District = StringUtil.scrub(District);
    			PrintParams.put("District", District);
    			
    			// School
    			String School = "";
    			School = (String) param.get("School");
    			School = StringUtil.scrub(School);
    			PrintParams.put("School", School);			
    			
    			// StartDate
    			Date StartDate = null;
    			StartDate = (Date) param.get("StartDate");
    			if (StartDate == null) {
    				StartDate = new Date();
    			}
    			
    			// EndDate
    			Date EndDate = null;
    			EndDate = (Date) param.get("EndDate");
    			if (EndDate == null) {
    				EndDate = new Date();
    			}
    			
    			String StartDateRangeS = "";
    			StartDateRangeS = newFormat.format(StartDate);
    			PrintParams.put("StartDate", StartDateRangeS);
    			String EndDateRangeS = "";
    			EndDateRangeS = newFormat.format(EndDate);
    			PrintParams.put("EndDate", EndDateRangeS);			
    			
    			// AuditDateRange
    			String testAuditDateRange = "";
    			testAuditDateRange = (String) param.get("AuditDateRange");
    			testAuditDateRange = StringUtil.scrub(testAuditDateRange);			
    			
	    		// Each audit switch prints as "Yes" for the exact text "true" and as "No"
	    		// otherwise.
	    		if (testAuditDateRange.equals("true")) {
	    			testAuditDateRange = "Yes";
	    		} else {
	    			testAuditDateRange = "No";
	    		}
    			PrintParams.put("AuditDateRange", testAuditDateRange);
    			
    			
    			// PrintAuditSubFundSource
    			if (SelectedVendor.equals("Methods") || SelectedVendor.equals("Munis")) {
    				// Marks the report to show the sub fund source setting for the two vendor
    				// selections whose rows can carry error 07.
    				PrintParams.put("PrintAuditSubFundSource", "Y");
    			} else {
    				PrintParams.put("PrintAuditSubFundSource", "");
    			}
    			
    			// AuditSubFundSource
    			String testAuditSubFundSource = "";		
    			testAuditSubFundSource = (String) param.get("AuditSubFundSource");
    			testAuditSubFundSource = StringUtil.scrub(testAuditSubFundSource);
    			
	    		if (testAuditSubFundSource.equals("true")) {
	    			testAuditSubFundSource = "Yes";
	    		} else {
	    			testAuditSubFundSource = "No";
	    		}		
    			PrintParams.put("AuditSubFundSource", testAuditSubFundSource);
    			
    			
    			// PrintClayton = Y
    			// DollarNote		
    			if (SelectedVendor.equals("Clayton -*")) {
           			PrintParams.put("PrintClayton", "Y");
           			PrintParams.put("DollarNote","(NOTE: Dollar Amount for information and comparison only, may be modified by Payroll depending upon teacher absences, etc.)");
    			} else {
           			PrintParams.put("PrintClayton", "");
           			// SumPayment is set blank here for every vendor selection that does not print
           			// payments. Because builders merge this map after their totals, this blank
           			// replaces any SumPayment they computed.
           			PrintParams.put("SumPayment", "");
           			PrintParams.put("DollarNote","");
    			}
    			
    			
    			
    			// NonDegreedTeaSub
    			String NonDegreedTeaSubS = "";		
    			NonDegreedTeaSubS = (String) param.get("NonDegreedTeaSub");
    			NonDegreedTeaSubS = StringUtil.scrub(NonDegreedTeaSubS);
    			// Each blank rate defaults to "0.00", matching the defaults used by
    			// buildClaytonExportData.
    			if (NonDegreedTeaSubS.equals("")) {
    				NonDegreedTeaSubS = "0.00";
    			}
    			PrintParams.put("NonDegreedTeaSub", NonDegreedTeaSubS);
    			
    			// DegreedTeaSub
    			String DegreedTeaSubS = "";		
    			DegreedTeaSubS = (String) param.get("DegreedTeaSub");
    			DegreedTeaSubS = StringUtil.scrub(DegreedTeaSubS);
    			if (DegreedTeaSubS.equals("")) {
    				DegreedTeaSubS = "0.00";
    			}
    			PrintParams.put("DegreedTeaSub", DegreedTeaSubS);
    			
    			// CertifiedDegreedSub
    			String CertifiedDegreedSubS = "";			
    			CertifiedDegreedSubS = (String) param.get("CertifiedDegreedSub");
    			CertifiedDegreedSubS = StringUtil.scrub(CertifiedDegreedSubS);
    			if (CertifiedDegreedSubS.equals("")) {
    				CertifiedDegreedSubS = "0.00";
    			}
    			PrintParams.put("CertifiedDegreedSub", CertifiedDegreedSubS);
    			
    			// NonTeaSub
    			String NonTeaSubS = "";			
    			NonTeaSubS = (String) param.get("NonTeaSub");
    			NonTeaSubS = StringUtil.scrub(NonTeaSubS);
    			if (NonTeaSubS.equals("")) {
    				NonTeaSubS = "0.00";
    			}
    			PrintParams.put("NonTeaSub", NonTeaSubS);
    			
    			// HoursPerDay
    			String HoursPerDayS = "";			
    			HoursPerDayS = (String) param.get("HoursPerDay");
    			HoursPerDayS = StringUtil.scrub(HoursPerDayS);
    			// A blank HoursPerDay prints as "8".
    			if (HoursPerDayS.equals("")) {
    				HoursPerDayS = "8";
    			}
    			PrintParams.put("HoursPerDay", HoursPerDayS);	
    			
    			
    			// *** ErrorCodes ***
    			// placeholder until the list of codes is loaded below

    			PrintParams.put("ErrorCodes", "Error codes are going to be loaded from a manual entry.");
    			
    			
    			// ReportRules - set default value
    			String ReportRules = "";
    			
    			// The rules text states, per vendor group, which error kinds keep a row out of the
    			// export. A vendor string outside these groups gets an empty text.
    			if (SelectedVendor.equals("Accufund") || SelectedVendor.equals("Clayton -*") || SelectedVendor.equals("McAleer")) {
    				ReportRules = "Transactions with zero for days and hours will NOT be integrated.\n";
    				ReportRules += "Transactions with invalid ssn or id's will NOT be integrated.\n";
    				ReportRules += "If a transaction is duplicated, only ONE will be integrated, the others will NOT be integrated.\n";
    				ReportRules += "Transactions where days does not match date range will be integrated.\n";
    				ReportRules += "Any fields with 'unk' underneath means value is unkown.";    				
    			} else if (SelectedVendor.equals("Consortium -*")) {
    				ReportRules = "Transactions with zero for days and hours will NOT be integrated.\n";
    				ReportRules += "Transactions with invalid ssn or id's will NOT be integrated.\n";
    				ReportRules += "If a transaction is duplicated, only ONE will be integrated, the others will NOT be integrated.\n";    				
    				ReportRules += "Transactions where days does not match date range WILL BE integrated.\n";
    				ReportRules += "Transactions for absent staff members with no class code WILL BE integrated.\n";
    				ReportRules += "Any fields with 'unk' underneath means value is unkown.";    	   				
    			} else if (SelectedVendor.equals("Methods") || SelectedVendor.equals("Munis")) {
    				ReportRules = "Transactions with zero for days and hours will NOT be integrated.\n";
    				ReportRules += "Transactions with invalid ssn or id's will NOT be integrated.\n";
    				ReportRules += "If a transaction is duplicated, only ONE will be integrated, the others will NOT be integrated.\n";
    				ReportRules += "Transactions where days does not match date range WILL BE integrated.\n";
    				ReportRules += "Transactions with missing or invalid sub funding source WILL BE integrated.\n";
    				ReportRules += "Any fields with 'unk' underneath means value is unkown.";    				
    			} else if (SelectedVendor.equals("Software Services -*")) {
    				ReportRules = "Transactions with zero for days and hours will NOT be integrated.\n";
    				ReportRules += "Transactions with invalid ssn or id's will NOT be integrated.\n";
    				ReportRules += "If a transaction is duplicated, only ONE will be integrated, the others will NOT be integrated.\n";   
    				ReportRules += "Transactions with invalid type codes WILL BE integrated.\n";
    				ReportRules += "    NOTE: an 'X' will be in the integrated record.\n";
    				ReportRules += "Transactions with invalid class codes WILL BE integrated.\n";
    				ReportRules += "    NOTE: an '00' will be in the integrated record.\n";
    				ReportRules += "Transactions where days does not match date range WILL BE integrated.\n";
    				ReportRules += "Any fields with 'unk' underneath means value is unkown.";    	   					
    			}
    			
    			
    			// ReportRules is stored before the manual lookup, so it survives a failure there.
    			PrintParams.put("ReportRules", ReportRules);
    				    			
    			
    			// *** ErrorCodes ***

    			manReader reader = new manReader(sa, dlink);     			      		
    			// If manReader fails, the catch leaves the placeholder ErrorCodes text set earlier
    			// in place, and every parameter stored before the failure is kept.
    			Vector codeList = reader.getVector("PayrollIntegratorErrorCodes");
    			
    											
    			//buliding the error codes string
    			StringBuilder ErrorLegend = new StringBuilder ();
    			
    			// Joins the manual entries with newlines, one per line, with no trailing newline.
    			for(int i = 0; i < codeList.size(); i++) {
    			    if(i > 0) {
    			    	ErrorLegend.append("\n");
    			    }
    			    ErrorLegend.append(StringUtil.scrub((String) codeList.elementAt(i)));
    			}
    			

       			PrintParams.put("ErrorCodes", ErrorLegend.toString());   			
    			
    			    		   			
    		} 	catch (Exception e) {
    			// log any error while building the parameters
 	     	    miscLogFile.log(sa.getUserName(),
                        "pePayrollIntegratorLogic.buildParametersForResultPrinting()", 
                        "Error packaging the parameter values for use in printing the export results.");
 	     	    miscLogFile.logStackTrace(sa.getUserName(),
							 "pePayrollIntegratorLogic.buildParametersForResultPrinting()",
							 e.getMessage(), e.getStackTrace());
    		}
    		
    		return PrintParams;	
    		
    	}

     	/**
    	 * Store the usable errors so we can generate a printable report from it.
    	 */
    	private static PamsData packageErrorRecordsPD(PamsData ErrorRecordsPD, secAdd sa) {
    		// The wrapper has one column, ErrorRecordsPD, and one row whose single cell is the
    		// given table object itself.
    		PamsData packagePD = new PamsData();
    		Vector header = new Vector();
    		header.addElement("ErrorRecordsPD");
    		packagePD.set_HEADER(header);
    		
    		try {
    			Vector row = new Vector();
    			// Add the PD object as an element in the row Vector
    			row.addElement(ErrorRecordsPD);
    			// Add the row to our current rows
    			packagePD.addRow(row);
    		} 	catch (Exception e) {
    			// log any error while packaging the records
 	     	   	miscLogFile.logStackTrace(sa.getUserName(),
							"pePayrollIntegratorLogic.packageErrorRecordsPD()",
							e.getMessage(), e.getStackTrace());
    		}
    		return packagePD;	
    	}  

    	/**
    	 * Find if the staff member exists.
    	 */
    	private static HashMap findStaffMember(PamsData EmpPD, String staffSSN, String staffID, secAdd sa) {
    		// Scans EmpPD from its first row and stops at the first row whose non-blank pessn
    		// equals staffSSN and whose non-blank pesid equals staffID. The result map has one
    		// key: "Found" holding that employee's minutes, or "NotFound" holding a blank. The
    		// scan moves EmpPD's cursor, but each call restarts with first(), so repeated calls do
    		// not affect one another.
    		boolean empfoundB = false;
    		HashMap results = new HashMap();
    		String minuteS = "";
    		
    		try {
    			// cycle thru all the records in search of the staff member

   				String tssnS = "";
   				String tidS = "";
   				
	    		// A null or empty table means not found. The do-while below reads before it
	    		// advances, which works because first() has just placed the cursor on a row.
	    		if (EmpPD == null || !EmpPD.first() ) {
	    			empfoundB = false;
	    		} else {
				
					EmpPD.first();
					do {				
		   				tssnS = StringUtil.scrub(EmpPD.getString("pessn"));
		   				tidS = StringUtil.scrub(EmpPD.getString("pesid"));
					
						if (!tssnS.equals("") && tssnS.equals(staffSSN)) {
							if (!tidS.equals("") && tidS.equals(staffID)) {
								minuteS = StringUtil.scrub(EmpPD.getString("minute"));
								empfoundB = true;
								break;
							}
						}
						
					} while ( EmpPD.next() );
	    		}
				
    		} 
    		catch (Exception queryCreateEx) {
    			// log the lookup error
    			miscLogFile.log(sa.getUserName(),
    					        "pePayrollIntegratorLogic.findStaffMember()",
    					        "Error occured while trying to find the staff member: " + staffID + ": " + queryCreateEx.getLocalizedMessage());
 	     	   	miscLogFile.logStackTrace(sa.getUserName(),
							"pePayrollIntegratorLogic.findStaffMember()",
							queryCreateEx.getLocalizedMessage(), queryCreateEx.getStackTrace());
    			empfoundB = false;
    		}

    		
    		// Callers test only containsKey("Found"), so the key name carries the result and the
    		// value carries the minutes.
    		if (empfoundB) {
    			results.put("Found", minuteS);
    		} else {
    			results.put("NotFound", minuteS);
    		}
    		
    		return results;
    	} 

    	/** 
    	 * Check days vs date range for staff, see if it is valid based on calendar days.
    	 */
    	private static boolean checkDaysVsDateRange(PCLDataLink dlink, String District, String School, float myUsersDaysF, float myUsersHoursF, String currSdateS, String currEdateS, secAdd sa) {

    		// Returns true, meaning no error 08, whenever hours are entered. Otherwise it counts
    		// the school days in the range and accepts the entered days when they equal that
    		// count, when the count is 1 and the days are above 0 and up to 1, or when the days
    		// fall short of the count by at most 0.99. For a 3-day range, 2.5 passes, while 1.5
    		// and 3.5 fail.
    		try {
    			int numDaysI = 0;
    			
   				// if hours then return
    			if ( myUsersHoursF != 0 ) {
					// Any non-zero hours, negative ones included, skip the check and count as
					// valid.
					return true;
    			}
    			
    			
	    		//check if the days, vs the date range is valid
   				numDaysI = getNumDaysInRange(dlink, District, School, currSdateS, currEdateS, sa);
    			
   				String numDaysS = "";
   				
   				// converts int to string
   				numDaysS += numDaysI;
   				// The int count is turned into text and then into a float for the comparisons
   				// below.
   				float numDateRangeDaysF = Float.valueOf(numDaysS);

   				
				// A one-day range accepts any days above 0 up to 1, such as 0.5.
				if (numDateRangeDaysF == 1 &&  myUsersDaysF > 0 && myUsersDaysF <= 1) {
					return true;
				}
   				
   				if (numDateRangeDaysF == myUsersDaysF) {
					return true;
   				}
   				
   				float diffF = (numDateRangeDaysF - myUsersDaysF);
   				
   				// Entered days may fall short of the counted days by up to 0.99 but never exceed
   				// them. With 3 counted days, 2.5 passes (difference 0.5) and 1.5 fails (difference
   				// 1.5).
   				if (diffF >= 0 && diffF <= 0.99F) {
   					return true;
   				}
    			
   		    	return false;
    			    			
	    	} catch (Exception dateEx) {
 	     	   	miscLogFile.log(sa.getUserName(),
 	     	   			        "pePayrollIntegratorLogic.checkDaysVsDateRange()", 
 	     	   			        "dateEx is: " + dateEx + " - in 'checkDaysVsDateRange'");
 	     	   	miscLogFile.logStackTrace(sa.getUserName(),
 	     	   			                  "pePayrollIntegratorLogic.checkDaysVsDateRange()",
 	     	   			                  dateEx.getLocalizedMessage(), dateEx.getStackTrace());
	     	   	// Any exception counts as a mismatch, so the row is flagged 08.
	     	   	return false;
	    	}

			
    	}

    	/** 
    	 * Get number of days in a date range (if more than one).
    	 */
    	private static int getNumDaysInRange(PCLDataLink dlink, String District, String School, String startDayS, String endDayS, secAdd sa) {
    		
    		// Counts the school days from start to end, skipping weekends and calendar holidays.
    		// Both dates must be exactly 10 characters as yyyy-MM-dd, otherwise the result is 0.
    		// The count starts at 1 for the end date, which the loop never tests, and each earlier
    		// day that is neither a weekend nor a holiday adds 1. Monday to Friday with no
    		// holidays gives 1 + 4 = 5; Friday to the next Monday gives 1 + 1 = 2.
    		if ( startDayS == null ) { startDayS = ""; }
    		startDayS = startDayS.trim();
    		
    		if ( endDayS == null ) { endDayS = ""; }
    		endDayS = endDayS.trim();    		
    		
    		int numDaysI = 0;
    		
    		// sample date values: 2008-08-06
    		if ( startDayS.length() == 10) {
    			String myStartYearS = startDayS.substring(0,4); // ie: 2008
    			String myStartMonthS = startDayS.substring(5,7); // i.e.: 08
    			String myStartDayS = startDayS.substring(8,10); // i.e.: 06
    			
    			// Calendar months are zero-based, hence the month-1 when the calendars are built.
    			int myStartYear = Functions.atoi(myStartYearS);
    			int myStartMonth = Functions.atoi(myStartMonthS);
    			int myStartDay = Functions.atoi(myStartDayS);
    			
    			// set the start date
    			GregorianCalendar startGC = new GregorianCalendar(myStartYear, myStartMonth-1, myStartDay);
    			
    			// set the end date
    			if ( endDayS.length() == 10) {
	    			String myendYearS = endDayS.substring(0,4); // ie: 2008
	    			String myendMonthS = endDayS.substring(5,7); // i.e.: 08
	    			String myendDayS = endDayS.substring(8,10); // i.e.: 06
	    			
	    			int myendYear = Functions.atoi(myendYearS);
	    			int myendMonth = Functions.atoi(myendMonthS);
	    			int myendDay = Functions.atoi(myendDayS);
	    			
	    			// set the end date
	    			GregorianCalendar endGC = new GregorianCalendar(myendYear, myendMonth-1, myendDay);
	    			
	    			
	    			// This 1 accounts for the end date. For a single day it is reduced to 0 below
	    			// when that day is a weekend or holiday.
	    			numDaysI = 1;	// start with one day
    				
	    			// dates are different = a range
	    			if (! startDayS.equals(endDayS)) {
	    				String tempDateS = "";
	    				
						SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	    				
	    				// loop thru until I am done counting out the end date range	
	    				while (startGC.before(endGC)) {
	    					// Each day is formatted as MM/dd/yyyy text before the holiday lookup.
	    					tempDateS = sdf.format(startGC.getTime());
	    					tempDateS = tempDateS.trim();
	    					
	    					// The holiday lookup runs first, and || short-circuits, so every day
	    					// in the loop costs one calendar query and holidays skip the weekend
	    					// test.
	    					if ( checkDateForHoliday(dlink, District, School, tempDateS, sa) ||
	    							checkDateForWeekEnd(startGC, tempDateS, sa) ) {
	    							// don't add to days if holiday or weekend
	    					} else {
		    						    					    					
		    					numDaysI++; // add to days counter
	    					}
	    					
		    				// add a day to the date
	    					startGC.add(Calendar.DATE, 1);
	    				}
	    				
	    			} else { // single day range, same days
	    			
	    				// a single day that is a holiday or weekend does not count
	    				if ( checkDateForHoliday(dlink, District, School, startDayS, sa) ||
								checkDateForWeekEnd(startGC, startDayS, sa) ) {
								// A single date that is a weekend or holiday gives 0 days.
								numDaysI--; // subtract from days counter
						}
	    				
	    			}
	    			    			
    			}
    		}
    		
    		// return value of days determined in this range
    		return numDaysI;    			
    	}

    	/** 
    	 * Check if date entered is a holiday.
    	 */
    	private static boolean checkDateForHoliday(PCLDataLink dlink, String District, String School, String myDateS, secAdd sa) {

    		// Returns true when at least one calendar row covers the date, has a cltype outside
    		// the excluded list, belongs to the given school, to "700" or to no school, and to the
    		// district or to no district. When the user has a current year, the row must also be
    		// for that year. Values are spliced into the SQL text with single quotes doubled. Any
    		// query failure returns false, so the day counts as a school day.
    		try {
    			
    			// escape quotes in values placed inside SQL string literals
    			String safeDateS = String.valueOf(myDateS).replace("'", "''");
    			String safeSchool = String.valueOf(School).replace("'", "''");
    			String safeDistrict = String.valueOf(District).replace("'", "''");
    			
    			String calSQL = "select distinct clyear, clschool, clstart, clend, cltype from calendar WHERE ";
    			
    			// check for holidays
   				calSQL += "(clstart <= '" + safeDateS + "' and clend >= '" + safeDateS + "') ";
    			
    			// remove all non holidays
    			calSQL += "AND cltype <> '10' and cltype <> '40' and cltype <> '60' and cltype <> '20' and cltype <> '50' ";
    			
    			// check for school same as selected, 700 or blank
   				calSQL += "AND (clschool = '" + safeSchool + "' or clschool = '700' or ";
   				calSQL += "clschool = '' or clschool is null) ";
    			
    			calSQL += " AND (cldistrict = '"+safeDistrict+"' or cldistrict is null or cldistrict='') "; 
    			
    			// check for matching year of calendar
    			try {
    				String myYear = StringUtil.scrub(sa.getCurrentYear());
    				// The year filter is added only when secAdd yields a non-blank current year;
    				// an exception while reading it just leaves the filter off.
    				if (!myYear.equals("") && myYear != null) {
   						calSQL += "AND clyear = '" + myYear.replace("'", "''") + "' ";
    				}
    			} catch (Exception e) {
		    		// no year selected - moving on	    			
    			}
    			
    			// add order by clause
    			calSQL += "ORDER BY clschool, clstart, clend";
    			
				ResultSet calendarRS = null;
					
				try {
					calendarRS = dlink.executeQuery(calSQL, false);
	    		} 
	    		catch (Exception rsEx2) {
	    		    miscLogFile.log(sa.getUserName(),
                                    "pePayrollIntegratorLogic.checkDateForHoliday()",  
                                    "Exception in 'getCalendarValues' is: " + rsEx2 + " result set error");
	    		    miscLogFile.log(sa.getUserName(),
                                    "pePayrollIntegratorLogic.checkDateForHoliday()",
                                    "calSQL is: " + calSQL + " --- in 'getCalendarValues'");
                    miscLogFile.logStackTrace(sa.getUserName(),
	    		                              "pePayrollIntegratorLogic.checkDateForHoliday()",
	    		                              rsEx2.getLocalizedMessage(), rsEx2.getStackTrace());
                    
                    return false;
	    		} // end catch (Exception rsEx2)		
	    		
	    		
	    		try {
	    			calendarRS.first();
	    		} 
	    		catch (Exception rsEx) {
	    				miscLogFile.log(sa.getUserName(),
                                        "pePayrollIntegratorLogic.checkDateForHoliday()",
                                        "Exception is: " + rsEx);
                        miscLogFile.logStackTrace(sa.getUserName(),
	    		                              "pePayrollIntegratorLogic.checkDateForHoliday()",
	    		                              rsEx.getLocalizedMessage(), rsEx.getStackTrace());
                        
						return false;
	    		}
	    		
	    		// see if we have a holiday, otherwise return false
			    if (calendarRS.first()) {	
					// we have a holiday, so return true
			    	try {
			    		// The result set is closed before returning, and a failed close still
			    		// reports the holiday.
			    		calendarRS.close();
			    		return true;
			    	} catch (Exception cle) {
			    		return true;
			    	}
			    }    	   
			    
			    try {
			    	calendarRS.close();
			    } 
			    catch (Exception clee) {}
    			
	    	} catch (Exception calEx) {
 	     	   miscLogFile.log(sa.getUserName(),
 	     	   		           "pePayrollIntegratorLogic.checkDateForHoliday()", 
 	     	   		           "calEx is: " + calEx + " - in 'getCalendarValues' in 'EmpSubPost'");
 	     	   	miscLogFile.logStackTrace(sa.getUserName(),
 	     	   		                      "pePayrollIntegratorLogic.checkDateForHoliday()",
 	     	   		                      calEx.getLocalizedMessage(), calEx.getStackTrace());
	    	}
			// Reaching this point means no matching calendar row or a caught error, so the date is
			// treated as an ordinary day.
			return false;			
    	}

    // Check to see if the date falls on a weekend
    private static boolean checkDateForWeekEnd(GregorianCalendar calDate, String myDateS, secAdd sa) {
        // Only the calendar's DAY_OF_WEEK decides the result; myDateS is used just in the log
        // messages.
        boolean onWeekEndB = false;
        // Uses gregorian calendar date here to check
        try {
            int dayOfWeekI = calDate.get(Calendar.DAY_OF_WEEK);
            if (dayOfWeekI == Calendar.SATURDAY || dayOfWeekI == Calendar.SUNDAY) {
                onWeekEndB = true;
            }
        } catch (Exception holEx) {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.checkDateForWeekEnd()", "In checkDateForWeekEnd - holEx is:  " + holEx);
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.checkDateForWeekEnd()", "Unable to determine if date:  " + myDateS + " falls on a Saturday or Sunday.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.checkDateForWeekEnd()", holEx.getLocalizedMessage(), holEx.getStackTrace());
        }
        return onWeekEndB;
    }

    /**
     * Builds a calendar from yyyy-MM-dd text by fixed positions: year from 0 to 4, month from 5 to
     * 7 and day from 8 to 10, with month minus 1 for Calendar's zero-based months. Empty text
     * returns null. Any failure also returns null after logging, including a string shorter than
     * 10 or a null input.
     */
    private static Calendar createDate(String myDate, secAdd sa) {
        GregorianCalendar returnDate = null;
        try {
            if (myDate.equals("")) {
                return null;
            }

            String myYearS = myDate.substring(0, 4);
            String myMonthS = myDate.substring(5, 7);
            String myDayS = myDate.substring(8, 10);

            // get as an integer from string
            int myYear = Functions.atoi(myYearS);
            int myMonth = Functions.atoi(myMonthS);
            int myDay = Functions.atoi(myDayS);

            returnDate = new GregorianCalendar(myYear, (myMonth - 1), myDay);

            return returnDate;

        } catch (Exception dateEx) {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.createDate()", "dateEx is: " + dateEx + " in createDate");
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.createDate()", "Unable to create a date for date:  " + myDate + ".\nContact PAMS");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.createDate()", dateEx.getLocalizedMessage(), dateEx.getStackTrace());
            return null;
        }
    }

    // Converts date in "2008-04-30" format to a date like this: 20080430
    private static String convertDateYYYYMMDD(String recsDateS, secAdd sa) {
        // Null or blank input gives "". A value that is not 10 characters long, or lacks two
        // hyphens, is returned unchanged. The year is the first four characters, and the month and
        // day are the text between and after the hyphens, joined with no separator.
        String newDateS = "";
        try {
            if (recsDateS == null) {
                recsDateS = "";
            }
            recsDateS = recsDateS.trim();
            if (recsDateS.equals("")) {
                return newDateS;
            }
            int inDateI = recsDateS.length();
            if (inDateI != 10) {
                // bail, since input date is not a useful length
                return recsDateS;
            }

            int firstHyphLocI = recsDateS.indexOf("-", 0);
            if (firstHyphLocI < 0) {
                // bail, since input date does not contain hyphen in expected location
                return recsDateS;
            }

            int secHyphLocI = recsDateS.indexOf("-", firstHyphLocI + 1);
            if (secHyphLocI < 0) {
                // bail, since input date does not contain hyphen in expected location
                return recsDateS;
            }

            String yrS;
            String monthS;
            String dayS;

            try {
                yrS = recsDateS.substring(0, 4);
                monthS = recsDateS.substring(firstHyphLocI + 1, secHyphLocI);
                dayS = recsDateS.substring(secHyphLocI + 1, 10);
            } catch (Exception parseEx) {
                // Bail by returning original date
                return recsDateS;
            }

            newDateS = yrS + monthS + dayS;

            return newDateS;

        } catch (Exception dateConvEx) {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.convertDateYYYYMMDD()", "Exception dateConvEx is: " + dateConvEx + " in 'convertDateYYYYMMDD'");
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.convertDateYYYYMMDD()", "Unable to convert the date: " + recsDateS + " in 'convertDateYYYYMMDD'");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.convertDateYYYYMMDD()", dateConvEx.getLocalizedMessage(), dateConvEx.getStackTrace());
            return newDateS;
        }
    }

    // Converts date in "2008-04-30" format to a date like this: 043008
    private static String convertDateMMDDYY(String recsDateS, secAdd sa) {
        // Unlike convertDateYYYYMMDD, a null input throws at equals and is caught, returning "".
        // Only year characters 2 and 3 are kept, so the output is month, day and a two-digit year,
        // six characters for a standard date.
        String newDateS = "";
        try {
            if (recsDateS.equals("")) {
                return newDateS;
            }
            int inDateI = recsDateS.length();
            if (inDateI != 10) {
                // bail, since input date is not a useful length
                return recsDateS;
            }

            int firstHyphLocI = recsDateS.indexOf("-", 0);
            if (firstHyphLocI < 0) {
                // bail, since input date does not contain hyphen in expected location
                return recsDateS;
            }

            int secHyphLocI = recsDateS.indexOf("-", firstHyphLocI + 1);
            if (secHyphLocI < 0) {
                // bail, since input date does not contain hyphen in expected location
                return recsDateS;
            }

            String yrS;
            String monthS;
            String dayS;

            try {
                yrS = recsDateS.substring(2, 4);
                monthS = recsDateS.substring(firstHyphLocI + 1, secHyphLocI);
                dayS = recsDateS.substring(secHyphLocI + 1, 10);
            } catch (Exception parseEx) {
                // Bail by returning original date
                return recsDateS;
            }

            newDateS = monthS + dayS + yrS;

            return newDateS;

        } catch (Exception dateConvEx) {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.convertDateMMDDYY()", "Exception dateConvEx is: " + dateConvEx + " in 'convertDateMMDDYY'");
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.convertDateMMDDYY()", "Unable to convert the date: " + recsDateS + " in 'convertDateMMDDYY'");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.convertDateMMDDYY()", dateConvEx.getLocalizedMessage(), dateConvEx.getStackTrace());
            return newDateS;
        }
    }

    /**
     * Parses with currentFormat and formats with newFormat. Blank input or a parse failure gives
     * "". SimpleDateFormat is lenient by default, so an out-of-range day rolls over into the next
     * month instead of failing.
     */
    private static String convertDateFormats(String recsDateS, SimpleDateFormat currentFormat, SimpleDateFormat newFormat, secAdd sa) {
        String newDateS = "";
        try {
            if (!recsDateS.equals("")) {
                Date testingDate = currentFormat.parse(recsDateS);
                newDateS = newFormat.format(testingDate);
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.convertDateFormats()", "Exception dateConvEx is: " + e + " in 'convertDateFormats'");
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.convertDateFormats()", "Unable to convert the date: " + recsDateS + " in 'convertDateFormats'");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.convertDateFormats()", e.getLocalizedMessage(), e.getStackTrace());
        }
        return newDateS;
    }

    /**
     * Formats a float as text with exactly two decimals, cut rather than rounded, then left-pads
     * it with zeros to length. 1.5 becomes "1.50" then "001.50" for length 6, 2.345 becomes
     * "002.34", and 7.0 becomes "007.00". Text already longer than length is returned as is,
     * neither padded nor cut.
     */
    private static String formatDaysForOutput(float myTtlDaysF, int length, secAdd sa) {
        String outAmtS = "";
        try {
            outAmtS = outAmtS + myTtlDaysF;
        } catch (Exception storeEx) {
            // return "unk" to the user and continue to process.
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.formatDaysForOutput()", "Unable to convert this amount to a string: " + myTtlDaysF + " - returning 'unk' in method 'formatDaysForOutput'");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.formatDaysForOutput()", storeEx.getLocalizedMessage(), storeEx.getStackTrace());

            return "unk";
        }

        // Figure out where the decimal point is so we can tweak the hours
        try {
            int decLocI = outAmtS.indexOf(".");
            if (decLocI < 0) {
                // The passed in float didn't contain a decimal place.  Add a ".00".
                outAmtS = outAmtS + ".00";
            } else {
                String remS = "";
                try {
                    // Take the characters after the decimal point
                    remS = outAmtS.substring(decLocI + 1, decLocI + 3);
                } catch (Exception remEx2) {
                    // Something went wrong even though there was some string after dec point.
                    // Let's try just getting the one digit after the decimal point.
                    try {
                        remS = outAmtS.substring(decLocI + 1, decLocI + 2);
                        remS = remS + "0";
                    } catch (Exception remEx3) {
                        // This failed, too.  Just set the remainder string to be "00".
                        remS = "00";
                    }
                }

                // Check the remainder for blanks
                remS = StringUtil.scrub(remS);

                // Place the new remainder back into the string
                outAmtS = outAmtS.substring(0, decLocI + 1) + remS;
            }
        } catch (Exception formatDayAllEx) {
            // Out of luck, just get out of here.
            return "";
        }

        // Add zeros to the string if it's none or is too short
        if (outAmtS == null) {
            outAmtS = "00.00";
        }

        outAmtS = outAmtS.trim();
        if (outAmtS.length() < length) {
            do {
                outAmtS = "0" + outAmtS;
            } while (outAmtS.length() < length);
        }
        return outAmtS;
    }

    /**
     * Produces four digits with two implied decimals and no point. Zero or negative values give
     * "0000". The digits after the point are cut or padded to two and the point removed, then the
     * result is left-padded or cut to four: 1.5 gives "150" then "0150", 0.5 gives "0050", 12.25
     * gives "1225", and 123.5 gives "12350" cut to "1235".
     */
    private static String formatDaysHrsForExport(float floatvalF, secAdd sa) {
        // Zero or negative values are exported as all zeros
        if (floatvalF <= 0) {
            return "0000";
        }

        String outAmtS = "";
        try {
            outAmtS = String.valueOf(floatvalF);
        } catch (Exception storeEx) {
            // return "0000" to the user and continue to process.
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.formatDaysHrsForExport()", "Unable to convert this amount to a string: " + floatvalF + " - returning '0000' in method 'formatDaysHrsForExport'");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.formatDaysHrsForExport()", storeEx.getLocalizedMessage(), storeEx.getStackTrace());
            return "0000";
        }

        // Add zeros to the string if it's none or is too short
        if (outAmtS == null) {
            outAmtS = "";
        }
        outAmtS = outAmtS.trim();
        if (outAmtS.equals("0") || outAmtS.equals("")) {
            return "0000";
        }

        // Figure out where the decimal point is so we can tweak the hours
        try {
            int decLocI = outAmtS.indexOf(".");
            if (decLocI > -1) {
                String remS = "";
                try {
                    // Take the characters after the decimal point
                    remS = outAmtS.substring(decLocI + 1, outAmtS.length());
                } catch (Exception e) {
                }
                if (remS == null) {
                    remS = "";
                }
                if (remS.length() > 2) {
                    // Just take the two characters after the decimal point
                    remS = remS.substring(0, 2);
                } else if (remS.length() < 2) {
                    // Just keep adding zeros until we get a 2 character string
                    do {
                        remS = remS + "0";
                    } while (remS.length() < 2);
                }

                // Place the new remainder back into the string
                outAmtS = outAmtS.substring(0, decLocI) + remS;

                // Check the length again
                if (outAmtS.length() < 4) {
                    do {
                        outAmtS = "0" + outAmtS;
                    } while (outAmtS.length() < 4);
                } else if (outAmtS.length() > 4) {
                    // if it's longer than 4 just take the first four
                    try {
                        outAmtS = outAmtS.substring(0, 4);
                    } catch (Exception e) {
                    }
                }
            } else {
                // Must be here because there isn't any decimal point
                // Check to see if there's only one character from the passed in number
                if (outAmtS.length() == 1) {
                    outAmtS = "0" + outAmtS + "00";
                }
            }
        } catch (Exception formatAllEx) {
            // Out of luck, just get out of here.
            return "";
        }

        // Add zeros to the string if it's none or is too short
        if (outAmtS == null || outAmtS.equals("")) {
            outAmtS = "0000";
        }
        outAmtS = outAmtS.trim();

        try {
            if (outAmtS.length() == 2) {
                outAmtS = outAmtS + "00";
            } else if (outAmtS.length() == 3) {
                outAmtS = outAmtS + "0";
            } else if (outAmtS.length() > 4) {
                // if it's longer than 4 just take the first four
                try {
                    outAmtS = outAmtS.substring(0, 4);
                } catch (Exception e) {
                }
            }
        } catch (Exception addzeros) {
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.formatDaysHrsForExport()", addzeros.getLocalizedMessage(), addzeros.getStackTrace());
        }

        if (outAmtS.length() < 4) {
            do {
                outAmtS = "0" + outAmtS;
            } while (outAmtS.length() < 4);
        }
        return outAmtS;
    }

    /**
     * Keeps one digit after the point, cut rather than rounded, and left-pads with zeros to at
     * least four characters: 1.5 gives "01.5", 12.25 gives "12.2" and 0.75 gives "00.7". Longer
     * results are returned as is; callers cut them to 4 with truncAppendString.
     */
    private static String formatDaysHrsWithDecimalForExport(float floatvalF, secAdd sa) {
        String outAmtS = "";
        try {
            outAmtS = outAmtS + floatvalF;
        } catch (Exception storeEx) {
            // return "unk" to the user and continue to process.
            return "unk";
        }

        // Figure out where the decimal point is so we can tweak the hours
        try {
            int decLocI = outAmtS.indexOf(".");
            if (decLocI < 0) {
                // The passed in float didn't contain a decimal place.  Add a ".0".
                outAmtS = outAmtS + ".0";
            } else {
                String remS = "";
                try {
                    // Take one character after the decimal point
                    remS = outAmtS.substring(decLocI + 1, decLocI + 2);
                } catch (Exception remEx3) {
                    // Something went wrong when getting the one digit after
                    // the decimal point.  Set it to be "0".
                    remS = "0";
                }
                if (remS == null) {
                    remS = "";
                }
                remS = remS.trim();

                // Place the new remainder back into the string
                outAmtS = outAmtS.substring(0, decLocI + 1) + remS;
            }
        } catch (Exception formatDayAllEx) {
            // Out of luck, just get out of here.
            return "";
        }

        // Add zeros to the string if it's none or is too short
        if (outAmtS == null) {
            outAmtS = "00.0";
        }

        outAmtS = outAmtS.trim();
        if (outAmtS.length() < 4) {
            do {
                outAmtS = "0" + outAmtS;
            } while (outAmtS.length() < 4);
        }
        return outAmtS;
    }

    /**
     * In fixed mode the text is trimmed, then padded with trailing spaces or cut to lengthI, so
     * ("12",4) gives "12  " and ("12345",4) gives "1234". A lengthI below 1 gives "". In delimited
     * mode lengthI is ignored: the trimmed text loses all commas and gets one trailing comma, so
     * "A,B" becomes "AB,". Null is treated as empty.
     */
    private static String truncAppendString(String instrS, int lengthI, boolean fixLength) {
        try {
            if (instrS == null) {
                instrS = "";
            }

            // scrub the beginning and the end
            instrS = instrS.trim();

            if (fixLength) {
                if (lengthI < 1) {
                    return "";
                }
                // Fill the string up to the desired length
                if (instrS.length() < lengthI) {
                    do {
                        instrS = instrS + " ";
                    } while (instrS.length() < lengthI);
                } // See if the string is too long, and chop off the end if necessary
                else if (instrS.length() > lengthI) {
                    try {
                        instrS = instrS.substring(0, lengthI);
                    } catch (Exception e) {
                    }
                }
            } else {
                // strip any commas from the field
                instrS = instrS.replaceAll(",", "");
                // add a comma to the end of string
                instrS = instrS + ",";
            }
        } catch (Exception truncappstr) {
            truncappstr.printStackTrace();
        }

        return instrS;
    }
}
