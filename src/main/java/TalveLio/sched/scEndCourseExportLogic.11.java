package TalveLio.sched;

import TalveLio.jdrive.jdriveLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

// Export helpers that locate or create the JDrive folders, write a file to
// JDrive, build dated folder names, and report the version string.
public class scEndCourseExportLogic {

    /**
     * localHM is the same map as exportHM, so every put below also changes the caller's map. Its
     * final "dir" and "subfolderName" entries are the result.
     */
    private static HashMap setExportParameters(PCLDataLink dlink, HashMap exportHM, secAdd sadd) {
    HashMap localHM = exportHM;

    String subfolderNameS = "";
    try {
        /*
            Look for the Home folder on the top level.
            If the export folder does not exist, create one.
            If the subfolder does not exist, create one.
        */

        localHM.put("mode", "loaddir");
        // The first "loaddir" listing is searched for Home. The same result set is then reused
        // below to look for the export folder.
        PamsData dirpd = jdriveLogic.getData(dlink.getConnection(), localHM, sadd);

        //set the home folder to "" so everything will be added at the top level
        localHM.put("dir", "");

        boolean foundHome = false;
        String homeUUID;
        try {
            //Get the uuid for the Home folder
            if (dirpd.first()) {
                homeUUID = searchHome(dirpd);
                if (!homeUUID.equals("")) {
                    localHM.put("dir", homeUUID);
                    foundHome = true;
                }
            }
            // If Home is not in the first listing, the listing is reloaded with the staff ID
            // blanked, then the staff ID is restored. If this second listing has no Home either,
            // "dir" stays "" (top level).
            if (!foundHome) {
                String modeSaveS = sadd.getStaffID();
                sadd.setStaffID("");
                dirpd = jdriveLogic.getData(dlink.getConnection(), localHM, sadd);

                homeUUID = searchHome(dirpd);
                if (!homeUUID.equals("")) {
                    localHM.put("dir", homeUUID);
                }
                sadd.setStaffID(modeSaveS);
            }
        } catch (Exception ex) {
            Logger.getLogger(scEndCourseExportLogic.class.getName()).log(Level.SEVERE, null, ex);
        }

        //**********************************************************
        //Get the uuid for the Export folder
        String diruuid;
        boolean hasExportDir = false;
        try {
            // This scans whichever listing was loaded last. On success, "dir" points at the export
            // folder, so the following "adddir" calls create the subfolder inside it.
            dirpd.beforeFirst();
            while (dirpd.next()) {
                String dirtitle = StringUtil.scrub(dirpd.getString("fstitle"));
                if (dirtitle.equals(getProgExportName())) {
                    hasExportDir = true;
                    diruuid = StringUtil.scrub(dirpd.getString("fsuuid"));
                    localHM.put("dir", diruuid);
                    dirpd.last();
                    break;
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(scEndCourseExportLogic.class.getName()).log(Level.SEVERE, null, ex);
        }

        //Add the Export folder if it does not exist:
        if (!hasExportDir) {
            localHM.put("desc", getProgExportName());
            localHM.put("title", getProgExportName());
            localHM.put("mode", "adddir");
            // After "adddir", the returned rows are scanned again for the new title. Only a row
            // with a matching title counts as success.
            dirpd = jdriveLogic.getData(dlink.getConnection(), localHM, sadd);
            try {
                dirpd.beforeFirst();
                while (dirpd.next()) {
                    String dirtitle = StringUtil.scrub(dirpd.getString("fstitle"));
                    if (dirtitle.equals(getProgExportName())) {
                        hasExportDir = true;
                        diruuid = StringUtil.scrub(dirpd.getString("fsuuid"));
                        localHM.put("dir", diruuid);
                        dirpd.last();
                        break;
                    }
                }
            } catch (Exception ex) {
                Logger.getLogger(scEndCourseExportLogic.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        //**********************************************************
        
        if (hasExportDir) {
            boolean hasSubExportDir = false;
            // The descriptor defaults to "District". When recordtype equals "school", it becomes
            // "Teachers" if looptype is "teacher" and "Students" for any other looptype.
            String filedescriptorS = "District";
            try {
                if (exportHM.containsKey("recordtype")) {
                    String recordtypeS = StringUtil.scrub((String) exportHM.get("recordtype"));
                    if (recordtypeS.equals(getSchooltype())) {
                        String typedescS = StringUtil.scrub((String) exportHM.get("looptype"));
                        if (typedescS.equals("teacher")) {
                            filedescriptorS = "Teachers";
                        } else {
                            filedescriptorS = "Students";
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The name has the form "EOC_Teachers_yyyy-MM-dd HH:mm:ss". Because the time goes down
            // to the second, a new subfolder is normally made on every run.
            subfolderNameS = getProgExportName() + "_" + filedescriptorS + "_" + getCurrDateTime();
            try {
                dirpd.beforeFirst();
                while (dirpd.next()) {
                    String dirtitle = StringUtil.scrub(dirpd.getString("fstitle"));
                    if (dirtitle.equals(subfolderNameS)) {
                        hasSubExportDir = true;
                        diruuid = StringUtil.scrub(dirpd.getString("fsuuid"));
                        localHM.put("dir", diruuid);
                        dirpd.last();
                        break;
                    }
                }
            } catch (Exception ex) {
                Logger.getLogger(scEndCourseExportLogic.class.getName()).log(Level.SEVERE, null, ex);
            }

            //Add the subfolder if it does not exist:
            if (!hasSubExportDir) {
                localHM.put("desc", subfolderNameS);
                localHM.put("title", subfolderNameS);
                localHM.put("mode", "adddir");
                dirpd = jdriveLogic.getData(dlink.getConnection(), localHM, sadd);
                try {
                    dirpd.beforeFirst();
                    while (dirpd.next()) {
                        String dirtitle = StringUtil.scrub(dirpd.getString("fstitle"));
                        if (dirtitle.equals(subfolderNameS)) {
                            hasSubExportDir = true;
                            diruuid = StringUtil.scrub(dirpd.getString("fsuuid"));
                            localHM.put("dir", diruuid);
                            dirpd.last();
                            break;
                        }
                    }
                } catch (Exception ex) {
                    Logger.getLogger(scEndCourseExportLogic.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            // Failure is only printed. "dir" then still points at the export folder, so the file
            // lands there instead.
            if (!hasSubExportDir) {
                System.out.println("UNABLE to create the subfolder:  " + subfolderNameS);
            }
        } //end of hasExportDir
    } catch (Exception e) {
        e.printStackTrace();
    }
    try {
        // This is stored even when no subfolder was made, so callers may see "" here.
        localHM.put("subfolderName", subfolderNameS);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return localHM;
}

private static String getSchooltype() {
    return "school";
}

private static String getDistricttype() {
    return "district";
}

/**
 * Returns the fsuuid of the first row titled "Home", or "" when there is none or reading fails.
 */
private static String searchHome(PamsData pd) {
    String uuid = "", dirtitle;
    try {
        pd.beforeFirst();
        while (pd.next()) {
            dirtitle = StringUtil.scrub(pd.getString("fstitle"));
            if (dirtitle.equals("Home")) {
                uuid = StringUtil.scrub(pd.getString("fsuuid"));
                break;
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    return uuid;
}

/**
 * The result always holds two rows: element 0 is the ok flag (Boolean) and element 1 is the
 * accumulated message (String). Messages are appended with "<br>" so they can be shown as HTML.
 */
private static PamsData exportFile(Connection con, String fileExportDescS, Vector indataV, String exportFileNameS,
        String fullPathS, HashMap param, secAdd sadd, String inerrorMessage) {
    PamsData exportPD = new PamsData();
    Boolean exportokBool = true;
    String errorMessage = inerrorMessage;
    try {
        miscLogFile.log("", "scEndCourseExportLogic", "<exportFile> vars:  fileExportDescS:" + fileExportDescS + "  exportFileNameS:" + exportFileNameS + "  fullPathS:" + fullPathS);
        try {
            //make sure the file name is not null
            fileExportDescS = (fileExportDescS == null) ? "" : fileExportDescS.trim();
            exportFileNameS = (exportFileNameS == null) ? "" : exportFileNameS.trim();
            if (fileExportDescS.equals("")) {
                fileExportDescS = "UNKNOWN";
            }

            // On an empty file name or empty data, the ok flag is still true; only the message
            // grows.
            if (exportFileNameS.equals("")) {
                errorMessage = errorMessage + "<br>No file name was found to export file:  " + fileExportDescS;
                miscLogFile.log("", "scEndCourseExportLogic", "<exportFile> No file name was found to export file:  " + fileExportDescS);
                exportPD.get_ROWS().addElement(exportokBool);
                exportPD.get_ROWS().addElement(errorMessage);
                return exportPD;
            }

            if (indataV == null || indataV.size() < 1) {
                errorMessage = errorMessage + "<br>No information was found to export file:  " + fileExportDescS;
                miscLogFile.log("", "scEndCourseExportLogic", "<exportFilec> No information was found to export file:  " + fileExportDescS);
                exportPD.get_ROWS().addElement(exportokBool);
                exportPD.get_ROWS().addElement(errorMessage);
                return exportPD;
            }
            // No separator is added, so fullPathS must already end with one if a path is intended.
            // The result is used as the JDrive title.
            String outpathS = fullPathS + exportFileNameS;

            miscLogFile.log("", "scEndCourseExportLogic", "<exportFile>");
            miscLogFile.log("", "scEndCourseExportLogic", "<exportFile> EXPORTING FILE:  " + outpathS);
            
            StringBuilder fileOut = new StringBuilder();
            String outfileS = "";
            
            //put into a csv file
            for (int vI = 0; vI < indataV.size(); vI++) {
                Vector rowV = (Vector) indataV.elementAt(vI);
                // A null row becomes an empty vector, so it produces no line at all.
                if (rowV == null) {
                    rowV = new Vector(1, 1);
                }
                for (int r = 0; r < rowV.size(); r++) {
                    // The comma is added before the value is read. A null element throws, is
                    // caught and leaves an empty field, so the column count is kept.
                    if (!outfileS.equals("")) {
                        outfileS += ",";
                    }
                    try {
                        Object robject = rowV.elementAt(r);
                        outfileS += robject.toString().trim();
                    } catch (Exception e) {
                        outfileS += "";
                        e.printStackTrace();
                    }
                }
                // Rows that produce no text are skipped, so the output never contains blank lines.
                if (!outfileS.equals("")) {
                    outfileS += "\n";
                    fileOut.append(outfileS);
                    outfileS = "";
                }
            }
            // push the string out
            outfileS = fileOut.toString();
            
            /* **********************************************************
             Put into JDrive
            ********************************************************** */
            PamsData addPD = AddToJDrive(con,outfileS,param,fileExportDescS,outpathS,sadd, errorMessage);
            // These indexes rely on AddToJDrive always adding exactly the flag and then the
            // message.
            exportokBool = Boolean.valueOf(addPD.get_ROWS().elementAt(0).toString().trim());
            errorMessage = addPD.get_ROWS().elementAt(1).toString().trim();
            /****************************************************
             * The textfile has now been completed *
             ****************************************************/
            if (exportokBool == null) exportokBool = false;
            if (!exportokBool) {
                exportPD.get_ROWS().addElement(exportokBool);
                exportPD.get_ROWS().addElement(errorMessage);
                return exportPD;
            }
        } catch (Exception exportfile) {
            exportokBool = false;
            errorMessage = errorMessage + "<br>Problem exporting the file:  " + fileExportDescS + "  " + exportFileNameS + "<br>ERROR:<br>" + exportfile.getMessage() + "  " + exportfile.getCause();
            exportfile.printStackTrace();
            miscLogFile.log("", "scEndCourseExportLogic", "<exportFile> Problem exporting the file:  " + fileExportDescS + "\n\nERROR:\n\n" + exportfile.getMessage() + "  " + exportfile.getCause());
            exportPD.get_ROWS().addElement(exportokBool);
            exportPD.get_ROWS().addElement(errorMessage);
            return exportPD;
        }
    } catch (Exception e) {
        e.printStackTrace();
    }

    try {
        exportPD.get_ROWS().addElement(exportokBool);
        exportPD.get_ROWS().addElement(errorMessage);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return exportPD;
}

/**
 * Success means only that no exception was thrown. The value returned by jdriveLogic.getData is
 * not examined. The mode, desc, title and data entries are written into the caller's param map.
 */
private static PamsData AddToJDrive(Connection con, String outfile, HashMap param, String fileExportDescS, String outpathS, secAdd sadd, String inerrormessage) {
    PamsData addPD = new PamsData();
    boolean exportokBool = true;
    String errorMessage = inerrormessage;
    try {
        PCLDataLink dlink = new PCLDataLink(con);
        try {
            UUID.randomUUID();
            param.put("mode", "addfile");
            StringUtil.scrub((String) param.get("district"));
            param.put("desc", fileExportDescS);
            param.put("title", outpathS);
            // getBytes() with no argument uses the platform default charset.
            byte data[] = outfile.getBytes();
            param.put("data", data);
            jdriveLogic.getData(dlink.getConnection(), param, sadd);
            exportokBool = true;

        } catch (Exception e) {
            exportokBool = false;
            errorMessage = errorMessage + "<br>Problem exporting the file:  " + fileExportDescS + "  " + outpathS + "<br>ERROR:<br>" + e.getMessage() + "  " + e.getCause();
            miscLogFile.log("", "scEndCourseExportLogic", "<AddToJDrive> Problem exporting the file:  " + fileExportDescS + "\n\nERROR:\n\n" + e.getMessage() + "  " + e.getCause());
            e.printStackTrace();
        }
    } catch (Exception e1) {
        exportokBool = false;
        errorMessage = errorMessage + "<br>Problem exporting the file:  " + fileExportDescS + "  " + outpathS + "<br>ERROR:<br>" + e1.getMessage() + "  " + e1.getCause();
        miscLogFile.log("", "scEndCourseExportLogic", "<AddToJDrive> Problem exporting the file:  " + fileExportDescS + "\n\nERROR:\n\n" + e1.toString());
        e1.printStackTrace();
    }
    try {
        // The flag is added first and the message second, which is the order exportFile reads.
        addPD.get_ROWS().add(Boolean.valueOf(exportokBool));
        addPD.get_ROWS().add(errorMessage);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return addPD;
}

private static String getProgExportName() {
    return "EOC";
}




private static String getCurrDateTime() {
    String rdatetimeS = "";
    try {
        SimpleDateFormat dateform = new SimpleDateFormat();
        String timeformat = " HH:mm:ss ";

        GregorianCalendar realDate = new GregorianCalendar();
        dateform.applyPattern(timeformat);
        String outtimeS = StringUtil.scrub(dateform.format(realDate.getTime()));

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String outdateS = StringUtil.scrub(dateFormat.format(date));

        rdatetimeS = outdateS + " " + outtimeS;
        // The date "yyyy-MM-dd" is 10 characters, plus one space, plus "HH:mm:ss" at 8 characters,
        // which gives 19. The cut drops anything beyond that, such as the padding spaces in the
        // time pattern if they remain after scrub.
        if(rdatetimeS.length()>19) rdatetimeS = rdatetimeS.substring(0,19);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return rdatetimeS;
}

public String getVersion() {
    return "06.08.16.1 MLM";
}
}
