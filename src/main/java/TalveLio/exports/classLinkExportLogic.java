/*
 * Exports four quoted CSV files for one district and year (students, teachers, classes and
 * rosters) into a folder read from the district's web options. buildData runs four queries in
 * turn, turns each result into a Vector of row Vectors, and hands each set with its header list to
 * exportData, which writes the file. The name maps filled during the student and teacher passes
 * act as filters for the class and roster passes, so that order must be kept. Failures are printed
 * and swallowed, so a caller gets no signal that a file was skipped or left incomplete.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class classLinkExportLogic
{

    /**
     * yearS is bound unchanged in every query and is also the source of the two-digit prefix
     * written in the year column.
     */
    public void buildData(String yearS, String districtS, PCLDataLink dlink)
    {
        try
        {
            HashMap weboptsHM = getWebOptionValues(districtS, dlink);
            String exportlocationS = "";
            // Nothing is written when the options have no exportlocation key. A key that is
            // present but blank falls back to /tmp/.
            if (!weboptsHM.containsKey("exportlocation"))
            {
                System.out.println("NO EXPORT LOCATION WAS FOUND FOR THE CLASS LINK EXPORT...STOPPING THE EXPORT");
                return;
            } else
            {
                exportlocationS = StringUtil.scrub((String) weboptsHM.get("exportlocation"));
            }
            if (exportlocationS.equals(""))
            {
                exportlocationS = "/tmp/";
            }

            String outyearS = yearS;
            try
            {
                // Keeps the first two characters after "20", so a year starting with 23 gives
                // 2023. A yearS shorter than two characters makes substring throw; the trace is
                // printed and outyearS stays equal to yearS.
                outyearS = "20" + yearS.substring(0, 2);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            // Maps student id to display name, and the roster pass later uses it to drop rows for
            // students not selected here.
            HashMap stunamesHM = new HashMap();
            // The name is built as last, first, middle with nulls replaced by empty strings, so
            // missing parts leave extra spaces. Only students with a null stldate are selected.
            String sqlS = "select distinct coalesce(case when stlname is null then '' else stlname end, '') || ' ' || coalesce (case when stfname is null then '' else stfname end)" + " || ' ' || coalesce(case when stmidname is null then '' else stmidname end) as stuname,stsidno from stu0001 where styear=? and stdistrict=?" + " and stldate is null";

            PreparedStatement sPS = dlink.prepareStatement(sqlS);
            sPS.setString(1, yearS);
            sPS.setString(2, districtS);
            ResultSet sRS = sPS.executeQuery();
            Vector stusV = new Vector(1, 1);
            // distinct applies to the name and id pair, so one id with two spellings could come
            // back twice; usedidsV keeps only the first, at the cost of a linear search per row.
            Vector usedidsV = new Vector(1, 1);
            Vector rowV = null;
            if (sRS != null)
            {
                sRS.beforeFirst();
                while (sRS.next())
                {
                    try
                    {
                        String nameS = StringUtil.scrub(sRS.getString("stuname"));
                        String idS = StringUtil.scrub(sRS.getString("stsidno"));
                        if (usedidsV.contains(idS))
                        {
                            continue;
                        }
                        usedidsV.addElement(idS);
                        stunamesHM.put(idS, nameS);
                        // Values follow header order: the name goes under adusername, and the id
                        // goes under both employeeID and sisID.
                        rowV = new Vector(1, 1);
                        rowV.addElement(nameS);
                        rowV.addElement(idS);
                        rowV.addElement(idS);
                        stusV.addElement((Vector) rowV.clone());
                        rowV = null;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }// end looping rsRS
            }// end if not null rsRS
            Vector headersV = new Vector(1, 1);
            headersV.addElement("adusername");
            headersV.addElement("employeeID");
            headersV.addElement("sisID");
            exportData(headersV, stusV, exportlocationS, "clinkstudents.csv", "students table");
            headersV = null;
            stusV = null;
            usedidsV = null;

            // Maps staff id to display name for staff with no leave date who appear as restaffnum
            // on a resource row for the year with a positive regp1 through regp4 sum. The class
            // pass uses it as a filter and to look up names.
            HashMap empnamesHM = new HashMap();
            sqlS = "select distinct coalesce(case when pelastname is null then '' else pelastname end, '') || ' ' || coalesce (case when pefirstname is null then '' else pefirstname end)" + " || ' ' || coalesce(case when pemiddlename is null then '' else pemiddlename end) as empname,pesid from personalinfo" + " where pedistrict=? and peleavedate is null and pesid in (select distinct restaffnum from resource where reyear=? and redistrict=? and (regp1+regp2+regp3+regp4>0)) ";
            sPS = dlink.prepareStatement(sqlS);
            sPS.setString(1, districtS);
            sPS.setString(2, yearS);
            sPS.setString(3, districtS);
            sRS = sPS.executeQuery();
            Vector empsV = new Vector(1, 1);
            usedidsV = new Vector(1, 1);
            if (sRS != null)
            {
                sRS.beforeFirst();
                while (sRS.next())
                {
                    try
                    {
                        String nameS = StringUtil.scrub(sRS.getString("empname"));
                        String idS = StringUtil.scrub(sRS.getString("pesid"));
                        if (usedidsV.contains(idS))
                        {
                            continue;
                        }
                        usedidsV.addElement(idS);
                        empnamesHM.put(idS, nameS);
                        rowV = new Vector(1, 1);
                        rowV.addElement(nameS);
                        rowV.addElement(idS);
                        rowV.addElement(idS);
                        empsV.addElement((Vector) rowV.clone());
                        rowV = null;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }// end looping rsRS
            }// end if not null rsRS
            headersV = new Vector(1, 1);
            headersV.addElement("adusername");
            headersV.addElement("employeeID");
            headersV.addElement("sisID");
            exportData(headersV, empsV, exportlocationS, "clinkteachers.csv", "teachers table");
            headersV = null;
            empsV = null;
            usedidsV = null;

            // Classes come from the same resource rows with a positive regp sum, and staff absent
            // from empnamesHM are skipped.
            sqlS = "select distinct resection,recourse,restaffnum,rechangestartdate from resource" + " where reyear=? and redistrict=? and (regp1+regp2+regp3+regp4>0) ";
            sPS = dlink.prepareStatement(sqlS);
            sPS.setString(1, yearS);
            sPS.setString(2, districtS);
            sRS = sPS.executeQuery();
            empsV = new Vector(1, 1);
            usedidsV = new Vector(1, 1);
            if (sRS != null)
            {
                sRS.beforeFirst();
                while (sRS.next())
                {
                    try
                    {
                        String idS = StringUtil.scrub(sRS.getString("restaffnum"));
                        String teanameS = "";
                        if (!empnamesHM.containsKey(idS))
                        {
                            continue;
                        }
                        teanameS = StringUtil.scrub((String) empnamesHM.get(idS));
                        String sectionS = StringUtil.scrub(sRS.getString("resection"));
                        String courseS = StringUtil.scrub(sRS.getString("recourse"));
                        String changedateS = StringUtil.scrub(sRS.getString("rechangestartdate"));
                        // The key is staff id plus section, so a section that comes back with
                        // several courses or change dates for the same staff member is written
                        // once, using the first row returned.
                        if (usedidsV.contains(idS + sectionS))
                        {
                            continue;
                        }
                        usedidsV.addElement(idS + sectionS);
                        // Column mapping: section to classID, outyearS to year, course to both
                        // name and description, the teacher's name to teacherID, the change start
                        // date to lastmodified, and the staff id to sisID.
                        rowV = new Vector(1, 1);
                        rowV.addElement(sectionS);
                        rowV.addElement(outyearS);
                        rowV.addElement(courseS);
                        rowV.addElement(courseS);
                        rowV.addElement(teanameS);
                        rowV.addElement(changedateS);
                        rowV.addElement(idS);
                        empsV.addElement((Vector) rowV.clone());
                        rowV = null;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }// end looping rsRS
            }// end if not null rsRS
            headersV = new Vector(1, 1);
            headersV.addElement("classID");
            headersV.addElement("year");
            headersV.addElement("name");
            headersV.addElement("description");
            headersV.addElement("teacherID");
            headersV.addElement("lastmodified");
            headersV.addElement("sisID");
            exportData(headersV, empsV, exportlocationS, "clinkclasses.csv", "classes table");
            headersV = null;
            empsV = null;
            usedidsV = null;

            // Null and empty sections are excluded, and the order by sorts the roster file by
            // student id, then by section.
            sqlS = "select distinct scsec,scsidno from schedprd where scyear=? and scdistrict=?" + " and (scsec is not null and scsec<>'') order by scsidno,scsec";
            sPS = dlink.prepareStatement(sqlS);
            sPS.setString(1, yearS);
            sPS.setString(2, districtS);
            sRS = sPS.executeQuery();
            stusV = new Vector(1, 1);
            usedidsV = new Vector(1, 1);
            if (sRS != null)
            {
                sRS.beforeFirst();
                while (sRS.next())
                {
                    try
                    {
                        String idS = StringUtil.scrub(sRS.getString("scsidno"));
                        String stunameS = "";
                        // Students missing from stunamesHM, such as those with a leave date, are
                        // left out of the rosters.
                        if (!stunamesHM.containsKey(idS))
                        {
                            continue;
                        }
                        stunameS = StringUtil.scrub((String) stunamesHM.get(idS));
                        String sectionS = StringUtil.scrub(sRS.getString("scsec"));
                        if (usedidsV.contains(idS + sectionS))
                        {
                            continue;
                        }
                        usedidsV.addElement(idS + sectionS);
                        // Column mapping: section to classID, outyearS to year, the student's name
                        // to userID, and the student id to sisID.
                        rowV = new Vector(1, 1);
                        rowV.addElement(sectionS);
                        rowV.addElement(outyearS);
                        rowV.addElement(stunameS);
                        rowV.addElement(idS);
                        stusV.addElement((Vector) rowV.clone());
                        rowV = null;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }// end looping rsRS
            }// end if not null rsRS
            headersV = new Vector(1, 1);
            headersV.addElement("classID");
            headersV.addElement("year");
            headersV.addElement("userID");
            headersV.addElement("sisID");
            exportData(headersV, stusV, exportlocationS, "clinkrosters.csv", "rosters table");
            headersV = null;

            // Closes the roster query's result set and statement, each in its own try so that one
            // failure does not stop the other.
            try
            {
                if (sRS != null)
                {
                    sRS.close();
                    sRS = null;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                if (sPS != null)
                {
                    sPS.close();
                    sPS = null;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            stusV = null;
            usedidsV = null;
        }// end running main data export....
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Returns parameter-to-value pairs for the classlinkexport application and the given district;
     * a repeated parameter keeps the value of the last row read. On an error the map built so far
     * is returned, and buildData treats a map without exportlocation as a reason to stop.
     */
    private HashMap getWebOptionValues(String indistS, PCLDataLink dlink)
    {
        HashMap iHM = new HashMap();
        try
        {
            String selS = "select distinct woparameter,wovalue from weboptions" + " where woapplication='classlinkexport' and wodistrict=?";
            PreparedStatement sPS = dlink.prepareStatement(selS, false);
            sPS.setString(1, indistS);
            ResultSet sRS = sPS.executeQuery();
            if (sRS != null)
            {
                sRS.beforeFirst();
                while (sRS.next())
                {
                    iHM.put(StringUtil.scrub(sRS.getString("woparameter")), StringUtil.scrub(sRS.getString("wovalue")));
                }// end looping rsRS
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return iHM;
    }

    /**
     * Writes headersV as the first line and then one line per row, each value quoted and separated
     * by commas. The column count comes from headersV: extra row values are dropped and missing
     * ones become empty strings. Any setup failure prints a message and returns without throwing.
     */
    private void exportData(Vector headersV, Vector exportrowsV, String exportpathS, String filenameS, String exporttypeS)
    {
        try
        {
            filenameS = StringUtil.scrub(filenameS);
            exportpathS = StringUtil.scrub(exportpathS);
            if (filenameS.equals(""))
            {
                System.out.println("classLinkExportLogic->exportData" + " ::: " + "No 'file name' was found...can not continue to export data for type: " + exporttypeS);
                return;
            }
            if (exportpathS.equals(""))
            {
                System.out.println("classLinkExportLogic->exportData ::: No export path was found...can not continue to export data to" + " (" + filenameS + ") for type: " + exporttypeS);
                return;
            }
            // Path and name are joined with no separator, so exportlocation must end with one; for
            // example, /data/out gives /data/outclinkstudents.csv.
            filenameS = exportpathS + filenameS;
            filenameS = (filenameS == null) ? "" : filenameS.trim();
            FileWriter myFile = null;
            try
            {
                myFile = new FileWriter(filenameS);
            } catch (Exception e)
            {
                e.printStackTrace();
                // Only a missing-folder message triggers mkdirs and a single retry; any other open
                // error ends this file's export.
                if (e.toString().contains("No such file or directory"))
                {
                    try
                    {
                        boolean success = (new File(exportpathS)).mkdirs();
                        if (!success)
                        {
                            System.out.println("classLinkExportLogic->exportData" + " ::: " + "NO SUCCESS - Problem creating export file location 'exportpathS':  " + exportpathS + " for file type: (" + exporttypeS + ")");
                            return;
                        }
                        // directory now exists, open the file again
                        myFile = new FileWriter(filenameS);
                    } catch (Exception cdir)
                    {
                        cdir.printStackTrace();
                        System.out.println(cdir.getMessage() + "  classLinkExportLogic->exportData"
                                + " ::: " + "Problem creating export file location 'exportpathS':  " + exportpathS + " for file type: (" + exporttypeS + ")");
                        return;
                    }
                } else
                {
                    System.out.println(e.toString() + "  classLinkExportLogic->exportData :::  "
                            + " Problem creating export file location 'filenameS':  " + filenameS + " for file type: (" + exporttypeS + ")");
                    return;
                }
            }
            // FileWriter has already created the file, so createNewFile normally returns false,
            // and isFile is the check that counts.
            File outPut = new File(filenameS);
            outPut.createNewFile();
            if (!outPut.isFile())
            {
                System.out.println("classLinkExportLogic->exportData ::: Unable to export the data." + "  Unable to create outputfile (" + filenameS + ")" + " for file type: (" + exporttypeS + ")");
                return;
            }
            PrintWriter pw = null;
            try
            {
                pw = new PrintWriter(myFile);
            } catch (Exception e)
            {
                e.printStackTrace();
                System.out.println("classLinkExportLogic->exportData ::: Unable to export the data."
                        + "  Unable to write to outputfile " + filenameS + " for file type: (" + exporttypeS + ")");
                return;
            }
            try
            {
                StringBuffer outS = new StringBuffer();
                for (int col = 0; col < headersV.size(); col++)
                {
                    String headS = "";
                    try
                    {
                        headS = StringUtil.scrub(headersV.elementAt(col).toString());
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    if (col > 0)
                    {
                        outS.append(",");
                    }
                    outS.append("\"" + headS + "\"");
                }
                // Appending \r before println ends each line with \r plus the platform line
                // separator, which is CRLF on Unix-like systems and \r\r\n on Windows.
                outS.append("\r");
                pw.println(outS);
                outS = null;
            } catch (Exception e)
            {
                e.printStackTrace();
                System.out.println("Classlnk export - problem writing out the header for file:  " + filenameS + " for file type: (" + exporttypeS + ")");
            }
            Vector tV = new Vector(1, 1);
            boolean emptyBool = true;
            StringBuffer outS = new StringBuffer();
            for (int i = 0; i < exportrowsV.size(); i++)
            {
                outS = new StringBuffer();
                emptyBool = true;
                tV = new Vector(1, 1);
                try
                {
                    // A null or non-Vector element leaves no usable row, so each column of that
                    // line is written as an empty quoted value.
                    tV = (Vector) exportrowsV.elementAt(i);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                for (int col = 0; col < headersV.size(); col++)
                {
                    String valS = "";
                    try
                    {
                        // A missing column or a null value throws here, the trace is printed, and
                        // valS stays empty.
                        valS = tV.elementAt(col).toString();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    valS = (valS == null) ? "" : valS.trim();
                    //remove all commas
                    valS = valS.replaceAll(",", " ");
                    //remove all quotes
                    valS = valS.replaceAll("\"", "");
                    if (col > 0)
                    {
                        outS.append(",");
                    }
                    outS.append("\"" + valS + "\"");
                }
                outS.append("\r");
                pw.println(outS);
                outS = null;
            }// end looping exportrowsV
            outS = null;
            try
            {
                // Closing pw also closes myFile, so the later myFile.close has no further effect.
                pw.flush();
                pw.close();
                pw = null;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                myFile.close();
                myFile = null;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                outPut = null;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            System.out.println("classLinkExportLogic->exportData ::: FINISHED EXPORTING DATA TO 'filenameS':  (" + filenameS + ")");
        } catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("classLinkExportLogic->exportData ::: Unable to create the export file:  " + filenameS + " for file type: (" + exporttypeS + ")");
        }
        return;
    }// end method exportData

    /**
     * Returns a fixed identifier string; nothing in this class reads it.
     */
    public String getVersion()
    {
        return "12.03.14.1 MLM";
    }
}
