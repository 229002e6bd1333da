/*
 * Builds a per-district data drop. For each of five extracts it writes a SQL Server table script
 * and a tab-separated data file from a PostgreSQL query, zips them, and uploads the zip over SFTP
 * by running lftp with a generated command script; it then writes and uploads an XML submission
 * ticket. Everything runs from the constructor in a fixed order: buildFiles per extract, zipFiles,
 * buildFTP_SH and sendFTP for the zip, getXML for the ticket, then the same script pair for the
 * ticket. A raw HashMap passed through buildFiles and processTCV collects timings, record counts,
 * sizes, dates and checksums under keys formed from the extract name plus a suffix, and getXML
 * reads them back. The failed field is set by failing queries, zipping or uploads and becomes the
 * ticket's Status, so the ticket has to be built after the zip upload.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The whole export runs inside the constructor. For each extract it writes a .sql and a .tsv file
 * under path. It then zips them, uploads the zip with lftp, writes an XML .TCK ticket with timings
 * and file statistics, uploads that too, deletes the upload script and closes the connection.
 */
public class cvrExport {

    /**
     * When true, the constructor switches path to testpath before any file is written.
     */
    private boolean _TEST = false;
    /**
     * Set by processTCV, zipFiles and a failing zip upload, and never reset during a run; getXML
     * turns it into the Status value "failure" or "success".
     */
    private boolean failed = false;
    /**
     * Working directory for every generated file: the .sql and .tsv extracts, the zip, the .TCK
     * ticket and the lftp script.
     */
    private String path = "/usr/java/Belbetec/CVR";
    private String testpath = "/home/exampleuser/CVR";
    private final String _VERSION = "06.27.11";
    private final String _CLASS = "cvrExport";
    /**
     * Wall-clock timestamps for the ticket: the month is not padded, the day, minutes and seconds
     * are padded to two digits, and the time uses a 12-hour clock with an AM/PM marker.
     */
    private final SimpleDateFormat sdf1 = new SimpleDateFormat("M/dd/yyyy h:mm:ss a");
    /**
     * Formats a duration by wrapping the millisecond difference in a Date. In a time zone with a
     * whole-hour offset, 83450 ms formats as "01:23.450", and 5 ms shows as "00:00.5" because S is
     * not padded; getXML adds "00:" in front as an hours field.
     */
    private final SimpleDateFormat sdf2 = new SimpleDateFormat("mm:ss.S");

    /**
     * Runs the whole export; district and year filter the queries, and district also becomes part
     * of every file name. The connection is closed at the end, or straight after an invalid
     * district is rejected.
     */
    public cvrExport(String district, String year, Connection con) {

        System.out.println("------------------------\n" + _CLASS + " " + _VERSION + "\n------------------------");



        if (_TEST) {
            path = testpath;
        }

        // A null connection returns before any file is touched, and there is nothing to close.
        if (con == null) {
            return;
        }

        // District values containing a path separator, line break or NUL are refused before
        // anything is written. isFileNamePart accepts null, which then appears as "null" in the
        // file names.
        if (!isFileNamePart(district)) {
            System.out.println("Invalid district: " + district);
            try {
                con.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // All extract queries go through this one wrapper on the shared connection.
        PCLDataLink dlink = new PCLDataLink(con);


        UUID batchid = UUID.randomUUID();
        // A fresh random identifier for each run, written as the ticket's Manifest_ID attribute.
        UUID manifestid = UUID.randomUUID();

        //These are the extract definitions for CVR
        String[] Extractfiles = {"OES_District", "eg_schools", "eg_teachers", "eg_students", "eg_class_roster"};

        // Statistics map shared with buildFiles and processTCV. The loop adds <name>_start, _end
        // and _elapsed, processTCV adds <name>_recs, _size, _date and _check, and the overall_,
        // zip_ and ftp_ keys follow; getXML needs every start, end and elapsed key to be present.
        HashMap times = new HashMap();
        //process the sql and csv
        boolean good = false;

        Date start_overall = new Date();
        // The index i, not the name, selects the table script and query inside buildFiles, so the
        // order of Extractfiles must match the sql and tsv arrays there.
        for (int i = 0; i < Extractfiles.length; i++) {
            Date start = new Date();
            // The per-extract time covers writing the .sql file, running the query, writing the
            // .tsv and computing its checksum.
            good = buildFiles(Extractfiles, i, manifestid, district, year, dlink, times);
            Date finish = new Date();
            try {
                long diff = finish.getTime() - start.getTime();
                Date elapsed = new Date(diff);
                times.put(Extractfiles[i] + "_start", sdf1.format(start));
                times.put(Extractfiles[i] + "_end", sdf1.format(finish));
                times.put(Extractfiles[i] + "_elapsed", sdf2.format(elapsed));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Date end_overall = new Date();
        // The overall extract span runs from before the first buildFiles call to after the last
        // one.
        long diff = end_overall.getTime() - start_overall.getTime();
        Date elapsed = new Date(diff);
        times.put("overall_start", sdf1.format(start_overall));
        times.put("overall_end", sdf1.format(end_overall));
        times.put("overall_elapsed", sdf2.format(elapsed));

        System.out.println("<Start Zip>");
        Date start_zip = new Date();
        zipFiles(Extractfiles, district);
        Date end_zip = new Date();
        diff = end_zip.getTime() - start_zip.getTime();
        elapsed = new Date(diff);
        times.put("zip_start", sdf1.format(start_zip));
        times.put("zip_end", sdf1.format(end_zip));
        times.put("zip_elapsed", sdf2.format(elapsed));
        System.out.println("<End Zip>");

        //Build and send the ftp info.
        buildFTP_SH(district, path + "/", "OES_DS_" + district + ".zip");

        // The upload time includes the retry when the first lftp run exits non-zero.
        Date start_ftp = new Date();
        try {
            //Need to wrap this again in a while statement
            System.out.println("<Start FTP>");
            // Only one retry is made when lftp exits non-zero, and a non-zero exit code from the
            // retry marks the run as failed.
            if (sendFTP(district) != 0 && sendFTP(district) != 0) {
                failed = true;
            }
            System.out.println("<End FTP>");
        } catch (Exception e) {
            failed = true;
            e.printStackTrace();
        }

        Date end_ftp = new Date();
        diff = end_ftp.getTime() - start_ftp.getTime();
        elapsed = new Date(diff);
        times.put("ftp_start", sdf1.format(start_ftp));
        times.put("ftp_end", sdf1.format(end_ftp));
        times.put("ftp_elapsed", sdf2.format(elapsed));

        // The ticket is written only now because getXML reads the ftp_ keys and the failed flag;
        // if getXML fails it returns an empty string, and an empty .TCK is still written.
        try {
            File aFile = new File(path + "/OES_DS_" + district + ".TCK");
            BufferedWriter out = new BufferedWriter(new FileWriter(aFile));
            // start_overall and end_ftp bound the Total element, so the total covers extraction,
            // zipping and the zip upload but not the ticket's own upload.
            out.write(getXML(batchid, manifestid, Extractfiles, times, start_overall, end_ftp));
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The same send<district>.sh is overwritten to point at the ticket, so sendFTP, which
            // only takes the district, runs the new script. The exit code is ignored here because
            // the ticket's Status has already been written.
            buildFTP_SH(district, path + "/", "OES_DS_" + district + ".TCK");
            sendFTP(district);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the upload script holds the password: removed once the last upload is done
        new File(path + "/send" + district + ".sh").delete();

        // Failures in the earlier steps are caught inside those steps, so the run reaches this
        // close after them.
        dlink = null;
        try {
            con.close();
            con = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the submission ticket as a DOM tree and serializes it indented, without an XML
     * declaration and with CRLF line ends. Any exception, such as a missing start, end or elapsed
     * key in times, is caught and yields an empty string.
     */
    private String getXML(UUID batchid, UUID manifestid, String[] fileNames, HashMap times, Date start, Date end) {

        String xml = "";
        try {

            long diff = end.getTime() - start.getTime();
            Date elapsed = new Date(diff);

            DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
            Document doc = docBuilder.newDocument();

            Element root = doc.createElement("SubmissionTicket");
            root.setAttribute("Manifest_ID", manifestid.toString());
            root.setAttribute("Batch_ID", "");
            root.setAttribute("ZipFilePassword", "");
            doc.appendChild(root);

            Element stats = doc.createElement("Statistics");
            root.appendChild(stats);

            Element status = doc.createElement("Status");
            // Status shows failed as it stands when this is called, that is, after extraction,
            // zipping and the zip upload.
            status.setAttribute("value", failed ? "failure" : "success");
            stats.appendChild(status);

            // Warnings and Errors each get a single empty child element; no warning or error text
            // is filled in.
            Element warns = doc.createElement("Warnings");
            stats.appendChild(warns);
            Element warn = doc.createElement("Warning");
            warns.appendChild(warn);

            Element errors = doc.createElement("Errors");
            stats.appendChild(errors);
            Element error = doc.createElement("Error");
            errors.appendChild(error);

            Element runT = doc.createElement("RunTimes");
            stats.appendChild(runT);

            // Manifest carries the current time as both its start and end, with a fixed zero
            // elapsed value rather than a measured span.
            Element manifest = doc.createElement("Manifest");
            String time = sdf1.format(new Date());
            manifest.setAttribute("starttime", time);
            manifest.setAttribute("endtime", time);
            manifest.setAttribute("elapsed", "00:00:00.0");
            runT.appendChild(manifest);

            Element extract = doc.createElement("Extract");
            extract.setAttribute("starttime", times.get("overall_start").toString());
            extract.setAttribute("endtime", times.get("overall_end").toString());
            // The stored elapsed values are minutes:seconds.millis, so "00:" is added as an hours
            // field; for example, "01:23.450" becomes "00:01:23.450".
            extract.setAttribute("elapsed", "00:" + times.get("overall_elapsed").toString());
            runT.appendChild(extract);

            Element zip = doc.createElement("Zip");
            zip.setAttribute("starttime", times.get("zip_start").toString());
            zip.setAttribute("endtime", times.get("zip_end").toString());
            zip.setAttribute("elapsed", "00:" + times.get("zip_elapsed").toString());
            runT.appendChild(zip);

            Element upload = doc.createElement("Upload");
            upload.setAttribute("starttime", times.get("ftp_start").toString());
            upload.setAttribute("endtime", times.get("ftp_end").toString());
            upload.setAttribute("elapsed", "00:" + times.get("ftp_elapsed").toString());
            runT.appendChild(upload);

            Element total = doc.createElement("Total");
            total.setAttribute("starttime", sdf1.format(start));
            total.setAttribute("endtime", sdf1.format(end));
            total.setAttribute("elapsed", "00:" + sdf2.format(elapsed));
            runT.appendChild(total);

            // Files and Extracted both report how many names were passed in, five here, whether or
            // not each extract produced data.
            Element files = doc.createElement("Files");
            files.setAttribute("numfiles", "" + fileNames.length);
            root.appendChild(files);

            Element extracted = doc.createElement("Extracted");
            extracted.setAttribute("numfiles", "" + fileNames.length);
            files.appendChild(extracted);

            for (int i = 0; i < fileNames.length; i++) {
                Element file = doc.createElement("File");
                file.setAttribute("name", fileNames[i] + ".tsv");
                file.setAttribute("sql", fileNames[i] + ".sql");
                file.setAttribute("type", "data");
                // Statistics that processTCV did not store fall back to "-1". numrecs falls back
                // when the query returned no rows or threw; size, checksum and filedate fall back
                // when the query threw before they were recorded.
                file.setAttribute("numrecs", times.get(fileNames[i] + "_recs") == null ? "-1" : times.get(fileNames[i] + "_recs").toString());
                file.setAttribute("size", times.get(fileNames[i] + "_size") == null ? "-1" : times.get(fileNames[i] + "_size").toString());
                file.setAttribute("checksum", times.get(fileNames[i] + "_check") == null ? "-1" : times.get(fileNames[i] + "_check").toString());
                file.setAttribute("filedate", times.get(fileNames[i] + "_date") == null ? "-1" : times.get(fileNames[i] + "_date").toString());
                // Unlike the statistics above, the start, end and elapsed keys have no fallback;
                // the constructor's loop stores them for every extract.
                file.setAttribute("starttime", times.get(fileNames[i] + "_start").toString());
                file.setAttribute("endtime", times.get(fileNames[i] + "_end").toString());
                file.setAttribute("elapsed", "00:" + times.get(fileNames[i] + "_elapsed").toString());
                extracted.appendChild(file);
            }

            // External reports zero files and holds one empty ExternalFile element, matching the
            // empty ExternalFiles/ directory entry in the zip.
            Element external = doc.createElement("External");
            external.setAttribute("numfiles", "0");
            files.appendChild(external);

            Element externalF = doc.createElement("ExternalFile");
            external.appendChild(externalF);

            TransformerFactory transfac = TransformerFactory.newInstance();
            Transformer trans = transfac.newTransformer();
            trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

            trans.setOutputProperty(OutputKeys.INDENT, "yes");

            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);
            DOMSource source = new DOMSource(doc);
            trans.transform(source, result);
            xml = sw.toString();

            // Line feeds from the indenting transformer become CRLF pairs, the same line end used
            // by the .tsv files.
            xml = xml.replaceAll("\n", "\r\n");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    /**
     * Writes the .sql table script and the .tsv data file for the extract at index pos. The files
     * array must hold exactly five names, because the script and query arrays are sized from it
     * and filled at indexes 0 to 4.
     */
    private boolean buildFiles(String[] files, int pos, UUID batchID, String district, String year, PCLDataLink dlink, HashMap fileinfo) {

        boolean finish = false;

        // escape quotes before the values go into the queries
        year = year == null ? null : year.replace("'", "''");
        // Doubling each single quote keeps the value inside its SQL string literal; for example,
        // O'Brien becomes O''Brien. Only these local copies change, so the constructor's district
        // still names the files.
        district = district == null ? null : district.replace("'", "''");

        String[] sql = new String[files.length];

        // Each script drops the target table if it exists and recreates it, written in SQL Server
        // syntax with sys.objects, OBJECT_ID and bracketed names; sql[pos] pairs with tsv[pos].
        sql[0] = "if exists (select * from sys.objects where object_id=OBJECT_ID(N'[OES_DISTRICT]') "
                + "and type =N'u') drop table [OES_DISTRICT] CREATE TABLE [OES_DISTRICT]("
                + "[DISTRICT_ID] [varchar](15) NULL,"
                + "[STATE_DISTRICT_ID] [varchar](15) NULL,"
                + "[DISTRICT_PUBLIC_NAME] [varchar](45) NULL,"
                + "[DISTRICT_SHORT_TITLE] [varchar](45) NULL,"
                + "[DISTRICT_INTERNAL_NAME] [varchar](45) NULL,"
                + "[DISTRICT_LEGAL_NAME] [varchar](50) NULL,"
                + "[STREET_ADDR_LINE1] [varchar](30) NULL,"
                + "[STREET_ADDR_LINE2] [varchar](30) NULL,"
                + "[STREET_ADDR_LINE3] [varchar](30) NULL,"
                + "[CITY] [varchar](30) NULL,"
                + "[COUNTY] [varchar](30) NULL,"
                + "[STATE_PR] [varchar](2) NULL,"
                + "[POSTAL_CD] [varchar](10) NULL,"
                + "[PHONE_NBR] [varchar](20) NULL,"
                + "[DISTRICT_URL] [varchar](60) NULL,"
                + "[SUPERINTENDANT] [varchar](100) NULL,"
                + "[OES_HASHKEY]varchar(32) NULL,"
                + "[OES_LITHO]int NULL,"
                + "[OES_BATCH_ID]varchar(36) NULL,"
                + "[DATE_STAMP] [varchar](22) NULL)";

        sql[1] = "if exists (select * from sys.objects where object_id=OBJECT_ID(N'[eg_schools]') and type =N'u') "
                + "drop table [eg_schools] CREATE TABLE [eg_schools] "
                + "([spyear][varchar](4) NULL,[spdistrict][varchar](6) NULL,[spschool][varchar](9) NULL,[spname][varchar](46) NULL,[sppaddress1][varchar](35) NULL,"
                + "[sppaddress2][varchar](35) NULL,[sppcity][varchar](30) NULL,[sppzip][varchar](5) NULL,[sppzip4][varchar](4) NULL,[spstate][varchar](2) NULL,"
                + "[spphone1][varchar](3) NULL,[spphone2][varchar](7) NULL,[OES_LITHO]int NULL,[OES_BATCH_ID]varchar(36) NULL,[OES_InvalidCharColumn]int NULL)";

        sql[2] = "if exists (select * from sys.objects where object_id=OBJECT_ID(N'[eg_teachers]') and type =N'u') "
                + "drop table [eg_teachers] CREATE TABLE [eg_teachers] "
                + "([lastname][varchar](MAX) NULL,[firstname][varchar](MAX) NULL,[localid][varchar](6) NULL,[ssn][varchar](9) NULL,[gender][varchar](10) NULL,[dob][datetime] NULL,"
                + "[eth1][varchar](10) NULL,[eth2][varchar](10) NULL,[eth3][varchar](10) NULL,[eth4][varchar](10) NULL,[eth5][varchar](10) NULL,[OES_LITHO]int NULL,[OES_BATCH_ID]varchar(36) NULL,[OES_InvalidCharColumn]int NULL)";

        sql[3] = "if exists (select * from sys.objects where object_id=OBJECT_ID(N'[eg_students]') and type =N'u') "
                + "drop table [eg_students] CREATE TABLE [eg_students] "
                + "([year][varchar](4) NULL,[district][varchar](6) NULL,[school][varchar](6) NULL,[lastname][varchar](MAX) NULL,[firstname][varchar](MAX) NULL,[midname][varchar](MAX) NULL,"
                + "[gender][varchar](2) NULL,[grade][varchar](2) NULL,[ssn][varchar](9) NULL,[locadid][varchar](9) NULL,[dob][datetime] NULL,[race1][varchar](2) NULL,[race2][varchar](10) NULL"
                + ",[OES_LITHO]int NULL,[OES_BATCH_ID]varchar(36) NULL,[OES_InvalidCharColumn]int NULL)";

        sql[4] = "if exists (select * from sys.objects where object_id=OBJECT_ID(N'[eg_class_roster]') and type =N'u') "
                + "drop table [eg_class_roster] CREATE TABLE [eg_class_roster] "
                + "([year][varchar](4) NULL,[district][varchar](6) NULL,[school][varchar](9) NULL,[stulocalid][varchar](9) NULL,[stafflocalid][varchar](9) NULL,"
                + "[classcd][varchar](12) NULL,[statecd][varchar](12) NULL,[semester][varchar](2) NULL,[OES_LITHO]int NULL,[OES_BATCH_ID]varchar(36) NULL,[OES_InvalidCharColumn]int NULL)";

        // All five scripts are built on every call, but only the one at pos is written.
        processSQL(sql[pos], files[pos]);

        // The queries use PostgreSQL syntax (btrim, ::text casts, || concatenation) and take year
        // and district by string concatenation. Each query adds constant OES_LITHO and
        // OES_BATCH_ID columns, and processTCV writes the row number in place of the OES_LITHO
        // value.
        String[] tsv = new String[files.length];
        // phone_nbr joins spphone1 and spphone2, with a null or blank first part and a null second
        // part becoming empty; for example, '12' and '345' give '12345'.
        tsv[0] = "select btrim(spdistrict) as district_id, btrim(spdistrict) as state_district_id, btrim(spname) as district_public_name, btrim(spname) as district_short_title,'' as district_internal_name, btrim(spname) as district_legal_name,"
                + "btrim(sppaddress1) as street_addr_line1, btrim(sppaddress2) as street_addr_line2,'' as street_addr_line3,btrim(sppcity) as city,btrim(spcounty) as county,"
                + "btrim(spstate) as state_pr,btrim(sppzip) as postal_cd, (case when spphone1 is null or btrim(spphone1) = '' then '' else btrim(spphone1) end) || (case when spphone2 is null then '' else spphone2 end) as phone_nbr,"
                + "'' as district_url,'' as superintendant, '' as OES_HASHKEY, '1' as OES_LITHO, '' as OES_BATCH_ID, '' as date_stamp from sponsor where spyear='" + year + "' and spdistrict='" + district + "' and spschool='700'";
        tsv[1] = "select btrim(spyear) as spyear,btrim(spdistrict) as spdistrict,btrim(spschool) as spschool, btrim(spname) as spname,btrim(sppaddress1) as sppaddress1,btrim(sppaddress2) as sppaddress2,"
                + "btrim(sppcity) as sppcity, btrim(sppzip) as sppzip, btrim(sppzip4) as sppzip4,btrim(spstate) as spstate,btrim(spphone1) as spphone1, btrim(spphone2) as spphone2, "
                + "'1' as OES_LITHO, '' as OES_BATCH_ID, '-1' as OES_InvalidCharColumn from sponsor site "
                + "where spyear='" + year + "' and spdistrict='" + district + "' and (spsisflag is null or btrim(spsisflag)='' or spsisflag='Y') order by spyear,spdistrict,spschool";
        // distinct removes duplicate staff rows from the join with resource; a staff member is
        // included only when at least one of regp1 to regp4 is positive.
        tsv[2] = "select distinct btrim(pelastname) as lastname,btrim(pefirstname) as fistname,"
                + "btrim(pesid) as localid,btrim(pessn) as ssn,btrim(pesex) as gender,btrim(pebirthdate::text) as dob,btrim(perace1) as eth1,btrim(perace2) as eth2,btrim(perace3) as eth3,btrim(perace4) as eth4,btrim(perace5) as eth5, "
                + "'1' as OES_LITHO, '' as OES_BATCH_ID, '-1' as OES_InvalidCharColumn from resource,personalinfo "
                + "where reyear='" + year + "' and restaffnum=pesid and redistrict = '" + district + "' and redistrict=pedistrict and (regp1>0 or regp2>0 or regp3>0 or regp4>0)";
        // Students are filtered by year and district, rows with the listed stecode values are
        // excluded, and rows are kept only when stldate is null or later than the current date.
        tsv[3] = "select btrim(styear) as year, btrim(stdistrict) as district, btrim(stschool) as school,btrim(stlname) as lastname,btrim(stfname) as firstname, "
                + "btrim(stmidname) as midname,btrim(stgender) as gender,btrim(stgrade) as grade, btrim(stssn) as ssn, btrim(stsidno) as localid,btrim(stbirthdate::text) as dob,"
                + "btrim(stethnic) as race1,btrim(stsethnic) as race2, "
                + "'1' as OES_LITHO, '' as OES_BATCH_ID, '-1' as OES_InvalidCharColumn from stu0001 where styear='" + year + "' and stdistrict='" + district + "' "
                + "and stecode not in ('NR','EV','F1','PP','AE','PS','RE','WL') and (stldate is null or stldate > current_date)";
        // Schedule rows are joined to stu0001 on year, district, school and student id with the
        // same stldate filter; the course code must be non-null, non-blank and not '999999'.
        tsv[4] = "select btrim(scyear) as year,btrim(scdistrict) as district,btrim(scschool) as school,btrim(scsidno) as stulocalid,btrim(scstaffnum) as stafflocalid,"
                + "btrim(scsec) as classcd,btrim(sccorcode) as statecd, btrim(scgrdprd) as semester, "
                + "'1' as OES_LITHO, '' as OES_BATCH_ID, '-1' as OES_InvalidCharColumn from schedprd,stu0001 "
                + "where scyear='" + year + "' and scdistrict='" + district + "' and (sccorcode !='999999' and sccorcode is not null and btrim(sccorcode) != '') and "
                + "scyear=styear and scdistrict=stdistrict and scschool=stschool and (stldate is null or stldate >current_date) and scsidno=stsidno";


        // Runs the query, writes the .tsv file, and stores the record count, size, date and
        // checksum in fileinfo under files[pos].
        processTCV(tsv[pos], dlink, fileinfo, files[pos]);


        return finish;
    }

    /**
     * Replaces <filename>.sql in path with the given text. Failures of delete or createNewFile are
     * printed and the write is still attempted; a write failure is printed without setting failed.
     */
    private void processSQL(String sql, String filename) {
        try {
            File aFile = new File(path + "/" + filename + ".sql");
            try {
                aFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                aFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            BufferedWriter out = new BufferedWriter(new FileWriter(aFile));
            out.write(sql);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes query results as a tab-separated file with a header row and CRLF line ends, then
     * records statistics in fileinfo; any exception while querying or writing sets failed.
     */
    private void processTCV(String sql, PCLDataLink dlink, HashMap fileinfo, String filename) {
        File aFile = new File(path + "/" + filename + ".tsv");
        try {
            aFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            aFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(aFile));
            ResultSet rs = null;

            System.out.println("<SQL> " + sql);
            // The first, last and beforeFirst calls below need the ResultSet returned by dlink to
            // be scrollable.
            rs = dlink.executeQuery(sql);

            // With no rows the file stays empty, without even a header, and no _recs key is
            // stored, so the ticket shows numrecs -1.
            if (rs.first()) {
                ResultSetMetaData rsmd = rs.getMetaData();
                // Jumping to the last row gives the record count as its row number; for example,
                // 250 rows leave getRow at 250. beforeFirst then rewinds so the while loop starts
                // at row 1.
                rs.last();
                fileinfo.put(filename + "_recs", rs.getRow());
                rs.beforeFirst();

                while (rs.next()) {
                    String line = "";
                    for (int i = 1; i <= rsmd.getColumnCount(); i++) {

                        // The header is written while the first row is being processed, one column
                        // name per cell with CRLF after the last column, so it lands before that
                        // row's line.
                        if (rs.getRow() == 1) {
                            String temp = "";
                            // Names starting with lowercase "oes" (PostgreSQL folds unquoted
                            // aliases to lowercase) are rewritten: oes_invalidcharcolumn becomes
                            // OES_InvalidCharColumn, and the others are uppercased, such as
                            // oes_litho to OES_LITHO.
                            if (rsmd.getColumnName(i).startsWith("oes")) {
                                temp = rsmd.getColumnName(i).contains("invalid") ? "OES_InvalidCharColumn" : rsmd.getColumnName(i).toUpperCase();
                            } else {
                                temp = rsmd.getColumnName(i);
                            }
                            if (i == rsmd.getColumnCount()) {
                                out.write(temp + "\r\n");
                                out.flush();
                            } else {
                                out.write(temp + "\t");
                            }
                        }

                        // The constant '1' from the query is replaced by the row number, so the
                        // third data row carries 3 in OES_LITHO.
                        if(rsmd.getColumnName(i).equalsIgnoreCase("OES_LITHO"))//hack to get the rownumbers!
                            line += rs.getRow() + "";
                        else
                            line += StringUtil.scrub(rs.getString(i));
                        if (i == rsmd.getColumnCount()) {
                            line += "\r\n";
                        } else {
                            line += "\t";
                        }
                    }
                    out.write(line);
                    out.flush();
                }
            }
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Size, modification time and CRC32 are taken after close, so they describe the
            // finished file that zipFiles will read.
            fileinfo.put(filename + "_size", aFile.length());
            fileinfo.put(filename + "_date", sdf1.format(new Date(aFile.lastModified())));
            fileinfo.put(filename + "_check", getCheckSum(aFile, "CRC32"));

        } catch (Exception e) {
            failed = true;
            e.printStackTrace();
        }
    }

    /**
     * Returns an uppercase hex digest of the file for type MD5, SHA1 or CRC32; any other type, or
     * an exception, yields an empty string. This class only requests CRC32.
     */
    private String getCheckSum(File aFile, String type) {
        String output = "";
        try {

            if (type.equals("MD5")) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                InputStream is = new FileInputStream(aFile);
                byte[] buffer = new byte[8192];
                int read = 0;

                while ((read = is.read(buffer)) > 0) {
                    digest.update(buffer, 0, read);
                }
                byte[] md5sum = digest.digest();
                // BigInteger.toString(16) drops leading zeros, so a digest that starts with a zero
                // byte gives fewer than 32 digits.
                BigInteger bigInt = new BigInteger(1, md5sum);
                output = bigInt.toString(16);
                System.out.println("<MD5>:: " + output);
                is.close();
            } else if (type.equals("SHA1")) {
                MessageDigest md = MessageDigest.getInstance("SHA1");
                FileInputStream fis = new FileInputStream(aFile);
                byte[] dataBytes = new byte[1024];

                int nread = 0;
                while ((nread = fis.read(dataBytes)) != -1) {
                    md.update(dataBytes, 0, nread);
                }
                byte[] mdbytes = md.digest();

                //convert the byte to hex format
                StringBuffer sb = new StringBuffer("");
                for (int i = 0; i < mdbytes.length; i++) {
                    // Adding 0x100 forces three hex digits and substring(1) keeps the last two;
                    // byte 0x0F gives 15+256=271, "10f", then "0f", so each byte becomes exactly
                    // two digits.
                    sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
                }
                output = sb.toString();
                System.out.println("<SHA1>:: " + output);
            } else if (type.equals("CRC32")) {
                InputStream in = new java.io.FileInputStream(aFile);
                CRC32 crc = new CRC32();
                int c;
                // The CRC is updated one byte per read call on an unbuffered stream.
                while ((c = in.read()) != -1) {
                    crc.update(c);
                }
                in.close();
                // toHexString prints no leading zeros; for example, 0x0A1B2C3D gives "a1b2c3d",
                // which becomes "A1B2C3D" on return.
                output = Long.toHexString(crc.getValue());
                System.out.println("<CRC32>:: " + output);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return output.toUpperCase();
    }

    /**
     * Builds OES_DS_<district>.zip in path with an ExternalFiles/ directory entry, then the
     * extract files under ExtractedFiles/. A missing source file or a write error sets failed.
     */
    private void zipFiles(String[] files, String district) {
        String[] fileEXT = {".tsv", ".sql"};
        try {
            byte[] buf = new byte[1024];
            String outFilename = path + "/OES_DS_" + district + ".zip";
            File aFile = new File(outFilename);
            try {
                aFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                aFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(aFile));
            //add the empty external files folder
            out.putNextEntry(new ZipEntry("ExternalFiles/."));
            out.closeEntry();

            // The extension loop is the outer one, so the entries come as the five .tsv files in
            // Extractfiles order, then the five .sql files.
            for (int j = 0; j < fileEXT.length; j++) {
                for (int i = 0; i < files.length; i++) {
                    FileInputStream in = new FileInputStream(path + "/" + files[i] + fileEXT[j]);

                    out.putNextEntry(new ZipEntry("ExtractedFiles/" + files[i] + fileEXT[j]));

                    // Transfer bytes from the file to the ZIP file
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    out.closeEntry();
                    in.close();
                }
            }
            out.close();
        } catch (Exception e) {
            failed = true;
            e.printStackTrace();
        }

    }

    /**
     * Writes send<district>.sh, an lftp command file that opens the SFTP site with the user and
     * with the password and address from system properties or their defaults, then uploads one
     * file. The parameter path hides the field and must end with a separator, because it is joined
     * straight to filename.
     */
    private void buildFTP_SH(String district, String path, String filename) {
        File aFile = new File(path + "/send" + district + ".sh");
        try {
            aFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            aFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(aFile));
            out.write("open -u exportuser," + System.getProperty("talvelio.cvr.password", "PASSWORD_PLACEHOLDER") + " " + System.getProperty("talvelio.cvr.sftp", "sftp://sftp.example") + "\n");
            out.flush();
            // rm -f clears an earlier remote copy with the same name before mput uploads the new
            // one.
            out.write("rm -f " + quoteArg(filename) + "\n");
            out.flush();
            // The remote name is just filename, while the local argument is the full path; quoting
            // keeps spaces or quotes in either one as a single argument.
            out.write("mput " + quoteArg(path + filename) + "\n");
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs lftp on the district's script, blocks until it ends, and returns its exit code; the
     * constructor treats a non-zero result as failure for the zip upload.
     */
    private int sendFTP(String district) throws Exception {

        Runtime rt = Runtime.getRuntime();

        Process proc = rt.exec(new String[]{"lftp", "-f", path + "/send" + district + ".sh"});

        // any error message?
        StreamGobbler err = new StreamGobbler(proc.getErrorStream(), "ERROR");

        // any output?
        StreamGobbler out = new StreamGobbler(proc.getInputStream(), "OUTPUT");

        // Both streams are drained on separate threads so that lftp cannot stall on a full output
        // pipe. The threads are not joined, so their lines may print after the exit code.
        err.start();
        out.start();

        int val = proc.waitFor();
        System.out.println("FTP exit : " + val);
        return val;
    }

    /**
     * True when value contains no slash, backslash, CR, LF or NUL; null is accepted. This keeps
     * district from leaving path or breaking lines in the generated script.
     */
    private static boolean isFileNamePart(String value) {
        if (value == null) {
            return true;
        }
        return value.indexOf('/') < 0 && value.indexOf('\\') < 0
                && value.indexOf('\n') < 0 && value.indexOf('\r') < 0
                && value.indexOf('\0') < 0;
    }

    /**
     * Wraps value in double quotes for an lftp command line. Backslashes are escaped first so the
     * ones added before quotes are not doubled again; for example, a"b\c becomes "a\"b\\c".
     */
    private static String quoteArg(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * Thread that reads a process stream line by line until it ends. It prints OUTPUT lines as
     * they are, prefixes ERROR lines with "Error:", and drops lines of any other type.
     */
    class StreamGobbler extends Thread {

        InputStream is;
        String type;

        public StreamGobbler(InputStream is, String type) {
            this.is = is;
            this.type = type;
        }

        @Override
        public void run() {
            try {
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line = null;
                int linecount = 0;
                while ((line = br.readLine()) != null) {
                    linecount++;
                    if (type.equals("OUTPUT")) {
                        System.out.println(line);
                    }
                    if (type.equals("ERROR")) {
                        System.out.println("Error:" + line);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
