/*
 * Writes one district's class rosters to a comma-separated file. Constructing the class runs the
 * whole export: buildExportRecords reads the school year and the district's export options, stops
 * without writing when there are no options or no export path, and hands a parameter map to
 * buildFile. buildFile queries the students in session in each section, along with the teacher,
 * keeps one row per school, section and student, and collects the rows in a PamsData table.
 * exportData then writes that table's header and rows to the configured path. Exceptions are
 * printed and not rethrown at each stage.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Has no fields, so all state travels as arguments; each instance does exactly one export run
 * inside its constructor.
 */
public class gradeCAMexportLogic {

    /**
     * The caller supplies an open data link, the district code and the secAdd object, which is
     * passed along to buildFile but not read there.
     */
    public gradeCAMexportLogic(PCLDataLink indlink, String indistrictS, secAdd SA) throws Exception{
        super();
        try{
            System.out.println();
            System.out.println("IN gradeCAMexportLogic - version is:  11.08.16.1");
            System.out.println();

            // Any exception from the export is caught below and printed, so constructing the
            // object does not report failure to the caller.
            buildExportRecords(indlink, indistrictS, SA);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void buildExportRecords(PCLDataLink indlink, String indistrictS, secAdd SA) throws Exception{
        try{
            PCLDataLink dlink = indlink;
            // The district is scrubbed before use because it becomes both a query parameter and
            // the key for the option lookup.
            String districtS = StringUtil.scrub(indistrictS);
            String yearS = "";
            // A failed year lookup leaves the year empty; the export still runs, and buildFile
            // then skips the term formatting.
            try{
                getCurrYear gy = new getCurrYear(dlink.getConnection());

                yearS = StringUtil.scrub(gy.getDate());
                gy = null;

            }catch(Exception e){
                e.printStackTrace();
            }
            
            // Left-pads a non-empty district to three digits, for example "7" becomes "007", so it
            // matches the stored district codes used in both queries.
            if(! districtS.equals("")){
                while(districtS.length() < 3){
                    districtS = "0" + districtS;
                }
            }

            String exporttopathS = "";
            String defaultfilenameS = "gradecam.csv";
            String exportfilenameS = defaultfilenameS;
            String schoollistS = "";
            String exclschoollistS = "";

            // The option rows are keyed by their parameter name; the keys read below are
            // exportpath, filename, schoollist and exclschoollist.
            HashMap optsHM = getWebOptionValues(districtS, dlink);

            if(optsHM == null){
                optsHM = new HashMap();
            }

            // A district with no option rows is not configured for this export, so nothing is
            // written.
            if(optsHM.isEmpty()){
                return;
            }

            try{
                if(optsHM.containsKey("exportpath")){
                    exporttopathS = StringUtil.scrub((String)optsHM.get("exportpath"));
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            // The export path is required, and no file is written without it.
            if(exporttopathS.equals("")){
                return;
            }

            try{
                if(optsHM.containsKey("filename")){
                    exportfilenameS = StringUtil.scrub((String)optsHM.get("filename"));
                }
            }catch(Exception e){
                exportfilenameS = defaultfilenameS;
                e.printStackTrace();
            }
            // An empty or missing filename falls back to gradecam.csv.
            if(exportfilenameS.equals("")){
                exportfilenameS = defaultfilenameS;
            }

            try{
                if(optsHM.containsKey("schoollist")){
                    schoollistS = StringUtil.scrub((String)optsHM.get("schoollist"));
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                if(optsHM.containsKey("exclschoollist")){
                    exclschoollistS = StringUtil.scrub((String)optsHM.get("exclschoollist"));
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            // Gathers the settled values into the map that buildFile reads back by these exact
            // keys.
            HashMap expHM = new HashMap();
                   expHM.put("year",yearS);
                   expHM.put("district",districtS);
                   expHM.put("schoollist",schoollistS);
                   expHM.put("exclschoollist",exclschoollistS);
                   expHM.put("exportpath",exporttopathS);
                   expHM.put("exportfilename",exportfilenameS);

                   buildFile(dlink,expHM, SA);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole table in memory first and writes it only if the query stage completed.
     */
    private void buildFile(PCLDataLink dlink, HashMap paramsHM, secAdd SA){
        PamsData exportPD = new PamsData();
        String exporttopathS = "";
        String exportfilenameS = "";

        try{
            // The order of these labels is the column order of the file. Rows are filled by
            // looking labels up with indexOf, so a renamed label must also be renamed where the
            // row is filled. Otherwise indexOf returns -1, setElementAt throws, and no file is
            // written.
            Vector headV = new Vector(1,1);
                   headV.addElement("Term");
                   headV.addElement("Sch");
                   headV.addElement("Section");
                   headV.addElement("Teacher First Name");
                   headV.addElement("Teacher Last Name");
                   headV.addElement("Teacher Email");
                   headV.addElement("Course");
                   headV.addElement("Gd");
                   headV.addElement("Class Period");
                   headV.addElement("Student ID");
                   headV.addElement("Student First Name");
                   headV.addElement("Student Last Name");
                   headV.addElement("StuGd");
                   headV.addElement("Homeroom");
                   headV.addElement("G");

                   // The table gets a copy of the header, so headV stays available for the indexOf
                   // lookups.
                   exportPD.set_HEADER((Vector)headV.clone());

            String yearS = StringUtil.scrub((String)paramsHM.get("year"));
            String districtS = StringUtil.scrub((String)paramsHM.get("district"));
            String schlistS = StringUtil.scrub((String)paramsHM.get("schoollist"));
            String excludeschlistS = StringUtil.scrub((String)paramsHM.get("exclschoollist"));
            exporttopathS = StringUtil.scrub((String)paramsHM.get("exportpath"));
            exportfilenameS = StringUtil.scrub((String)paramsHM.get("exportfilename"));

            // The term starts as the raw year value and is rewritten only when the value is
            // non-empty.
            String termS = yearS;

            try{
                if(! termS.equals("")){
                    // Splits the year after its first two characters and prefixes each half with
                    // "20", so "1617" becomes "2016-2017". A value shorter than two characters
                    // throws, and the term keeps the raw year.
                    termS = ("20" + yearS.substring(0,2)) + "-" + ("20" + yearS.substring(2)).trim();
                }

            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                // Backticks are removed. A list that already holds single quotes is used as it
                // stands; otherwise it goes through formatCSV. The result is placed straight into
                // the SQL in-list below.
                if(! schlistS.equals("")){
                    schlistS = schlistS.replaceAll("`","");

                    if(! schlistS.contains("'")){
                        schlistS = StringUtil.formatCSV(schlistS,false);
                    }
                }
            }catch(Exception e){
                // A list that cannot be prepared is dropped, so the query runs without that school
                // filter.
                schlistS = "";
                e.printStackTrace();
            }

            try{
                if(! excludeschlistS.equals("")){
                    excludeschlistS = excludeschlistS.replaceAll("`","");

                    if(! excludeschlistS.contains("'")){
                        excludeschlistS = StringUtil.formatCSV(excludeschlistS,false);
                    }
                }

            }catch(Exception e){
                excludeschlistS = "";
                e.printStackTrace();
            }

            // For each resource section this selects the enrolled students and the staff member
            // linked through restaffnum. The email column takes the first of the three email slots
            // whose type is '02' and whose value is not blank, trimmed, and is null when none
            // qualifies.
            String selS = "select distinct reschool, recourse,resection, "
                + "regrade,reperiod,stgrade,stsidno,stlname,stfname,sthomeroom,stgender,"
                + "pefirstname,pelastname, case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) "
                + "when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) "
                + "when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  "
                + "then btrim(peemail3) end as peemail from resource "
                + "join schedprd on (scyear=reyear and scdistrict=redistrict and scschool=reschool "
                + "and scsec=resection and (scsec is not null and trim(scsec)<>'')) "
                + "join stu0001 on (styear=scyear and stdistrict=scdistrict and stschool=scschool "
                + "and stsidno=scsidno) "
                + "join calendar on clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10' "
                + "join personalinfo on (pedistrict=redistrict and pesid=restaffnum) "
                + "where reyear=? and redistrict=? ";

            // Both school filters are added only when their lists are non-empty, and can be
            // combined.
            if(! schlistS.equals("")){
                selS += "and reschool in (" + schlistS + ") ";
            }
            if(! excludeschlistS.equals("")){
                selS += "and reschool not in (" + excludeschlistS + ") ";
            }
            // only students in session at the current date (or the calendar start, if that is later)
            selS += " and ((stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end))) order by reschool,pelastname,pefirstname";

            // Only the two placeholders, year and district, are bound; the school lists are
            // already part of the SQL text.
            PreparedStatement selPS = dlink.prepareStatement(selS,false);
                              selPS.setString(1,yearS);
                              selPS.setString(2,districtS);

            ResultSet selRS = selPS.executeQuery();
                      // Every column starts as an empty string, so a value that is never set
                      // prints as an empty field.
                      if(selRS != null){
                          selRS.beforeFirst();

                         Vector defrowV = new Vector(1,1);
                                defrowV.setSize(headV.size());

                                for(int r=0;r<defrowV.size();r++){
                                    defrowV.setElementAt("",r);
                                }

                         Vector usedV = new Vector(1,1);
                         // Rows arrive sorted by school, then teacher last and first name. When a
                         // school, section and student appear with more than one teacher, the
                         // first teacher in that order is the one kept.
                         while(selRS.next()){
                            String schoolS = removeCommas(StringUtil.scrub(selRS.getString("reschool")));
                            String sectionS = removeCommas(StringUtil.scrub(selRS.getString("resection")));
                            String sidnoS = removeCommas(StringUtil.scrub(selRS.getString("stsidno")));

                            // one row per school, section and student
                            if(usedV.contains(schoolS + sectionS + sidnoS)){
                                continue;
                            }

                            // The key joins school, section and student id with no separator.
                            usedV.addElement(schoolS + sectionS + sidnoS);

                            // Each row starts from a copy of the blank template, so no values
                            // carry over from the previous row.
                            Vector rowV = (Vector)defrowV.clone();
                                   rowV.setElementAt(termS,headV.indexOf("Term"));
                                   rowV.setElementAt(schoolS,headV.indexOf("Sch"));
                                   rowV.setElementAt(sectionS,headV.indexOf("Section"));
                                   rowV.setElementAt(removeCommas(StringUtil.scrub(selRS.getString("pefirstname"))),headV.indexOf("Teacher First Name"));
                                   rowV.setElementAt(removeCommas(StringUtil.scrub(selRS.getString("pelastname"))),headV.indexOf("Teacher Last Name"));
                                   rowV.setElementAt(removeCommas(StringUtil.scrub(selRS.getString("peemail"))),headV.indexOf("Teacher Email"));
                                   rowV.setElementAt(removeCommas(StringUtil.scrub(selRS.getString("recourse"))),headV.indexOf("Course"));
                                   rowV.setElementAt(removeCommas(StringUtil.scrub(selRS.getString("regrade"))),headV.indexOf("Gd"));
                                   rowV.setElementAt(removeCommas(StringUtil.scrub(selRS.getString("reperiod"))),headV.indexOf("Class Period"));
                                   rowV.setElementAt(sidnoS,headV.indexOf("Student ID"));
                                   rowV.setElementAt(removeCommas(StringUtil.scrub(selRS.getString("stfname"))),headV.indexOf("Student First Name"));
                                   rowV.setElementAt(removeCommas(StringUtil.scrub(selRS.getString("stlname"))),headV.indexOf("Student Last Name"));
                                   rowV.setElementAt(removeCommas(StringUtil.scrub(selRS.getString("stgrade"))),headV.indexOf("StuGd"));
                                   rowV.setElementAt(removeCommas(StringUtil.scrub(selRS.getString("sthomeroom"))),headV.indexOf("Homeroom"));
                                   rowV.setElementAt(removeCommas(StringUtil.scrub(selRS.getString("stgender"))),headV.indexOf("G"));

                                // A copy is added, so the table's row does not share the working
                                // vector.
                                exportPD.addRow((Vector)rowV.clone());

                                rowV = null;
                        }
                        defrowV = null;
                    }

            // The result set and statement are closed only on the success path; an exception above
            // jumps to the outer catch before these closes run.
            try{
                if(selRS != null){
                    selRS.close();
                    selRS = null;
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                if(selPS != null){
                    selPS.close();
                    selPS = null;
                }
            }catch(Exception e){
                e.printStackTrace();
            }



        }catch(Exception ex){
            // A failure anywhere while building the table returns here before exportData, so no
            // file is written.
            ex.printStackTrace();
            return;
        }

        try{
            // Runs only when the query succeeded, so a failed query leaves the existing file as
            // it was.
            exportData(exportPD,exporttopathS,exportfilenameS);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Commas become spaces because fields are joined with bare commas and are not quoted. A null
     * input makes replaceAll throw, the exception is printed, and null is returned.
     */
    private String removeCommas(String invalueS){
        String returnvalS = invalueS;

        try{
            returnvalS = returnvalS.replaceAll(","," ").trim();
        }catch(Exception e){
            e.printStackTrace();
        }

        return returnvalS;
    }

    /**
     * The path and file name are joined with no separator added, so the configured exportpath must
     * end with one, for example "/exports/" plus "gradecam.csv".
     */
    private void exportData(PamsData stuinfoPD,String exporttopathS, String filenameS){
        try{
            System.out.println("GRADE CAM OUTFILE:  (" + exporttopathS + filenameS + ")");

            if(stuinfoPD != null){
                stuinfoPD.beforeFirst();

                // Opening the FileWriter already creates or truncates the file. createNewFile then
                // usually finds it present, and the isFile check confirms that the path names a
                // regular file.
                FileWriter myFile = new FileWriter(exporttopathS + filenameS);
                           File outPut = new File(exporttopathS+filenameS);
                                outPut.createNewFile();

                if(! outPut.isFile()){
                    System.out.println("**************************************************");
                    System.out.println("UNABLE TO EXPORT THE GRADE CAM DATA, UNABLE TO CREATE OUTPUTFILE");
                    System.out.println("FILENAME WAS:  " + exporttopathS + filenameS);
                    System.out.println("**************************************************");

                    return;
                }

                PrintWriter pw = null;

                try{
                    pw = new PrintWriter(myFile);
                }catch(Exception printWREx){
                    System.out.println("**************************************************");
                    System.out.println("UNABLE TO EXPORT THE GRADE CAM DATA, UNABLE TO WRITE TO OUTPUTFILE");
                    System.out.println("FILENAME WAS:  " + exporttopathS + filenameS);
                    System.out.println("**************************************************");

                    return;
                }

                try{
                    // Builds the header line by prefixing a comma whenever the buffer already
                    // holds text.
                    StringBuffer outS = new StringBuffer(stuinfoPD.getHeaderCount()-1);

                    for(int n=0;n<stuinfoPD.getHeaderCount();n++){
                        try{
                            String headS = stuinfoPD.get_HEADER().elementAt(n).toString();

                            if(outS.length() > 0){
                               headS = "," + headS;
                            }

                            outS.append(headS);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    // The added carriage return is followed by println's platform line separator,
                    // so each line ends with "\r" plus that separator.
                    outS.append("\r");

                    pw.println(outS);

                    outS = null;
                }catch(Exception e){
                    System.out.println("Problem building the GRADE CAM header record");
                    e.printStackTrace();
                }

                try{
                    while(stuinfoPD.next()){
                        StringBuffer outS = new StringBuffer(stuinfoPD.getHeaderCount()-1);

                        for(int n=0;n<stuinfoPD.getHeaderCount();n++){
                            String colS = stuinfoPD.get_HEADER().elementAt(n).toString();
                            // Cells are read by column index in header order, so the data columns
                            // line up with the header written above.
                            String valS = stuinfoPD.getCell(n,stuinfoPD.getCurrentRow());

                            // A cell whose text is the literal "null" is written as an empty
                            // field.
                            if(valS.equals("null")){
                                valS = "";
                            }

                            if(outS.length() > 0){
                                valS = "," + valS;
                            }

                            outS.append(valS);
                        }

                        outS.append("\r");

                        pw.println(outS);

                        outS = null;
                    }
                }catch(Exception e){
                    System.out.println("Problem building the GRADE CAM data records");
                    e.printStackTrace();
                }

                // Closing the PrintWriter also closes the FileWriter it wraps; the later close of
                // myFile covers the case where this step throws.
                try{
                    pw.flush();
                    pw.close();
                    pw = null;
                }catch(Exception e){
                    e.printStackTrace();
                }
                
                try{
                    myFile.close();
                    myFile=null;
                }catch(Exception e){
                    e.printStackTrace();
                }

                outPut=null;
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the option map for the district, which is empty when there are no rows or the query
     * fails; the caller treats an empty map as "do not export".
     */
    private HashMap getWebOptionValues(String indistS, PCLDataLink dlink){
        HashMap iHM = new HashMap();
        try{
            // Only rows for the 'gradecamexport' application are read; DISTINCT drops repeated
            // parameter-value pairs.
            String selS = "SELECT DISTINCT woparameter, wovalue FROM weboptions "
                + "WHERE woapplication = 'gradecamexport' AND wodistrict = ?";
            PreparedStatement sPS = dlink.prepareStatement(selS,false);
                              sPS.setString(1,indistS);
            ResultSet sRS = sPS.executeQuery();
                      if(sRS != null){
                          sRS.beforeFirst();

                          while(sRS.next()){
                              // When one parameter has several different values, each later row
                              // overwrites the earlier one, so the value that survives depends on
                              // the row order the database returns.
                              iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
                          }
                      }
        }catch(Exception e){
            e.printStackTrace();
        }

        // Rows read before a failure stay in the map, so a partial set of options can still be
        // returned.
        return iHM;
    }
}
