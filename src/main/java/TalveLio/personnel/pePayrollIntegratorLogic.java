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

public class pePayrollIntegratorLogic 
{
    /**
     * Entry point. "buildTranslationTable" is checked before "BuildExportData", so a request
     * carrying both only builds the table. A request with neither gets an empty PamsData.
     */
    public static PamsData pePayrollIntegratorLogic(Connection con, HashMap param, secAdd sa)
    {
        PamsData result = new PamsData();
        
        // The "permissions" entry must be present. Only the exact values RW and RO go on; anything
        // else gets a one-row failure table.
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
            String message = "Warning - You do not have RW or RO permissions.<BR> Permissions: " + permissions;
            Vector head = new Vector();
            head.addElement("result");
            head.addElement("PermMessage");
            
            Vector data = new Vector();
            Vector row = new Vector();
            row.addElement("failed");
            row.addElement(message);
            data.addElement(row.clone());
            
            result.set_HEADER(head);
            result.set_ROWS(data);
        }
        
        return result;
    }

     /**
      * Returns one row: warning text, the vendor code list, and a fromCode/vendorCode table. On an
      * exception only the top header comes back.
      */
     private static PamsData buildTranslationTable(Connection con, HashMap param, secAdd sa)
    {
        PamsData result = new PamsData();
        
        Vector topHeader = new Vector();
        topHeader.addElement("WarningMessage");
        topHeader.addElement("TransCodes");
        topHeader.addElement("tableData");
        result.set_HEADER(topHeader);
        
        PamsData tableData = new PamsData();
        Vector header = new Vector();
        header.addElement("fromCode");
        header.addElement("vendorCode");
        tableData.set_HEADER(header);
        
        try
        {
            
            boolean needWarning = false;
            PCLDataLink dlink = new PCLDataLink(con);
            

            String District = StringUtil.scrub((String)param.get("District"));
            if (District.equals(""))
            {
                District = sa.getDistrict();
            }
            // Stores the resolved district under the lowercase key before param is passed to
            // getAttendanceCodes.
            param.put("district", District);
            
            // These constructor arguments must match the ones in SaveTranslationCodes, or saved
            // translations are not found here.
            miscPreferences Preferneces = new miscPreferences(District, "700", "pePayrollIntegrator", "pePayrollIntegrator", dlink);
            String SelectedVendor = StringUtil.scrub((String) param.get("SelectedVendor"));
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildTranslationTable()", "District: " + District + "  SelectedVendor: " + SelectedVendor);
            String[] defaultReasonList = EmpSubPostLogic.getAttendanceCodes(con, param, sa);

            String VendorCodeEntry = "";
            // Fallback list, used for vendors without a table name and when a district list has
            // fewer than two entries.
            String[] defTransCodes = { "D Professional Development", "E Extended Medical Leave", "I Illness", "O Other", "P Personal", "S School Business", "V Vacation", "W Workers Comp"};
            // The raw vendor names, including the "-*" suffix, are compared here and in
            // BuildExportData, so both lists must change together.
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
            if (!VendorCodeEntry.equals(""))
            {
                TransCodes = EmpSubPostLogic.buildDistrictSpecificCodes(dlink, District, VendorCodeEntry, sa);
            }
            // A district list of zero or one entry counts as missing.
            if (TransCodes.length <= 1)
            {
                TransCodes = defTransCodes;
            }
            HashMap CodeMap = ConvertManualToHashMap(TransCodes, sa);
            // Normalizes the vendor name the same way SaveTranslationCodes does, since it is the
            // prefix of every preference key. For example, "Munis" plus reason "I Illness" gives
            // the key Munis_I.
            if (SelectedVendor.contains("-*"))
            {
                SelectedVendor = StringUtil.scrub(SelectedVendor.replace("-*", ""));
            }
            if (SelectedVendor.contains(" "))
            {
                SelectedVendor = SelectedVendor.replace(" ", "_");
            }
        
            for (int i = 0; i < defaultReasonList.length; i++)
            {
                String value = StringUtil.scrub(defaultReasonList[i]);
                if (!value.equals(""))
                {
                    Vector row = new Vector();
                    
                    row.addElement(value);
                    // The key uses only the reason text before its first space.
                    String tempCode = SelectedVendor + "_" + StringUtil.scrub(value.substring(0, value.indexOf(" ")));
                    String savedPref = "";
                    // A failed lookup is ignored and treated as no saved setting.
                    try
                    {
                        // try to get the previously saved setting code
                        savedPref = StringUtil.scrub(Preferneces.getPreference(tempCode));
                        if (!savedPref.equals(""))
                        {
                            System.out.println(tempCode + " = " + savedPref);
                        }
                    }
                    catch (Exception ea)
                    {
                    }
                    // A reason gets a blank translation and sets the warning when nothing is
                    // saved, or when the saved code is no longer in the current list.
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
                            // Only the leading code is saved, so it is mapped back to the full
                            // list entry. A saved "I" shows as "I Illness".
                            row.addElement(StringUtil.scrub((String)CodeMap.get(savedPref)));
                        }
                        else
                        {
                            row.addElement("");
                            needWarning = true;
                        }
                    }
                    tableData.addRow(row);
                }
                
            }
            Vector dataRow = new Vector();
            if (needWarning)
            {
                dataRow.addElement("There are attendance codes that do not have a translation set for the " + SelectedVendor + 
                        " Payroll Vendor.  Please be aware that the program will not allow you to export a file until all attendance codes have a translation.");
            }
            else
            {
                dataRow.addElement("");
            }
            // Must stay in the same order as topHeader.
            dataRow.addElement(TransCodes);
            dataRow.addElement(tableData);
            result.addRow(dataRow);
        }
        catch (Exception e)
        {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildTranslationTable()", "Error trying to build the attendance code translation table.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildTranslationTable()", e.getMessage(), e.getStackTrace());
        }
        return result;
    }
    
    /**
     * Keys each entry by the text before its first space, so "W Workers Comp" maps W to "W Workers
     * Comp". An entry without a space is its own key. Blank entries are skipped, and when leading
     * codes repeat the later entry wins.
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
     * Writes one preference per row of "codeVaules" and returns the saved pairs. Both sides are
     * cut to their first word, which matches the lookup in buildTranslationTable. An empty table
     * saves nothing. On an error, the rows saved so far stay saved and are returned.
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
            String District = StringUtil.scrub((String)param.get("District"));
            if (District.equals(""))
            {
                District = sa.getDistrict();
            }

            miscPreferences Preferneces = new miscPreferences(District, "700", "pePayrollIntegrator", "pePayrollIntegrator", dlink);
            String SelectedVendor = StringUtil.scrub((String) param.get("SelectedVendor"));            
           
            if (SelectedVendor.contains("-*"))
            {
                SelectedVendor = StringUtil.scrub(SelectedVendor.replace("-*", ""));
            }
            if (SelectedVendor.contains(" "))
            {
                SelectedVendor = SelectedVendor.replace(" ", "_");
            }
            PamsData codeVaules = (PamsData)param.get("codeVaules");
            // first() tests for any row, and beforeFirst() rewinds so next() also visits the first
            // row.
            if (codeVaules.first())
            {
                codeVaules.beforeFirst();
                while (codeVaules.next())
                {
                    String attnCode = StringUtil.scrub(codeVaules.getString(_FROM));
                    if (attnCode.contains(" "))
                    {
                        attnCode = StringUtil.scrub(attnCode.substring(0, attnCode.indexOf(" ")));
                    }
                    String PrefCode = SelectedVendor + "_" + attnCode;
                    
                    String vendorCode = StringUtil.scrub(codeVaules.getString(_TO));
                    if (vendorCode.contains(" "))
                    {
                        vendorCode = StringUtil.scrub(vendorCode.substring(0, vendorCode.indexOf(" ")));
                    }
                    
                    Preferneces.setPreference(PrefCode, vendorCode);
                    Vector row = new Vector();
                    row.addElement(attnCode);
                    row.addElement(vendorCode);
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
     * Maps fromCode to vendorCode. A repeated fromCode keeps the last value, and an error returns
     * whatever was mapped so far.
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
     * Translations are saved before attendance records are read, so they persist even if the
     * export step fails.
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
            // Only the exact string "true" saves and loads translations. Otherwise CodeMap stays
            // empty for the vendors that take it.
            if (RequiresTranslation.equals("true"))
            {
                PamsData CodeTable = SaveTranslationCodes(dlink, param, sa);
                CodeMap = buildTranslationMap(CodeTable, sa);
            }

            PamsData AttndPD = getAttendanceRecords(dlink, param, sa);

            String SelectedVendor = StringUtil.scrub((String)param.get("SelectedVendor"));

            // An unmatched vendor name returns an empty PamsData. Accufund and Consortium builders
            // are not given the translation map.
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

}
