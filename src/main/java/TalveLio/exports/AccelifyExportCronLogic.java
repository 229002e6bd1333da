/*
 * Builds a set of export files for one district and school year from the school database, all
 * during a single constructor call. The constructor stores the connection and reads the district's
 * options from the weboptions table. With no options or no export path it stops before writing
 * anything. Otherwise it runs a fixed sequence of query-and-write steps: district, school site and
 * provider files for layout "2", then the student file for any layout, then the IEP service line,
 * IEP and transportation files for layout "2". Later steps read maps filled by earlier ones, and
 * each step catches and prints its own exceptions, so one failing step does not stop the rest.
 */
package TalveLio.exports;

import TalveLio.misc.AddressRipper;
import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLConvUtils;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.manReader;
import TalveLio.sped.isSped;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTable;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;

import resource.ResourceManager;

/**
 * Holds only the database link; the work happens during construction, so each new instance runs
 * one full export for the district passed in.
 */
public class AccelifyExportCronLogic {
    /**
     * Connection wrapper shared by every query in the class; buildExportRecords assigns it before
     * getWebOptionValues or any other query runs, so those methods depend on that assignment
     * coming first.
     */
    private PCLDataLink dlink = null;

    /**
     * class constructor
     * @throws Exception
     */
    public AccelifyExportCronLogic(PCLDataLink	indlink, String	indistrictS) throws Exception {
        // Constructing the object runs the whole export at once; an exception from
        // buildExportRecords is printed here rather than rethrown, so a caller cannot tell from
        // construction alone whether any file was written.
        try {
            System.out.println();
            System.out.println("IN AccelifyExportCronLogic - version is:  11.10.17.1 MLM");
            System.out.println();
            buildExportRecords(indlink, indistrictS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Description : builds and writes the Accelify export files for a district
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    private void buildExportRecords(PCLDataLink	indlink, String	indistrictS) throws Exception {
        // The steps run in a fixed order because later ones read state filled by earlier ones:
        // schnamesHM from the school site step feeds the layout "2" student rows, and stusidnosHM
        // and isSped1 from the student and calendar steps drive the three IEP files.
        try {
            dlink	= indlink;
            String	districtS	= "";
            districtS	= StringUtil.scrub(indistrictS);
            String	yearS	= "";
            try {
                // The current school year comes from getCurrYear; if that lookup throws, yearS
                // stays an empty string and is still bound into every year-filtered query below.
                getCurrYear	gy	= new getCurrYear(dlink.getConnection());
                yearS	= StringUtil.scrub(gy.getDate());
                gy	= null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Left-pads a non-empty district code with zeros to three characters, e.g. "7" becomes
            // "007" and "42" becomes "042"; longer codes are kept as they are. The padded value is
            // used for the option lookup, all queries and the optional school-id prefix.
            if (!districtS.equals("")) {
                while(districtS.length() < 3) {
                    districtS	= "0"+districtS;
                }
            }
            String	exporttopathS	= "";
            String	stulayoutS	= "1";
            String	npiS	= "";
            String	einS	= "";
            boolean	removeleadingstusidnozerosBool	= false;
            boolean	precedeschWithdistB	= false;
            
            // getWebOptionValues returns an empty map when nothing is stored or the query fails;
            // with no options at all the method returns here and no file is written.
            HashMap	optsHM	= new HashMap();
            optsHM	= getWebOptionValues(districtS);
            if (optsHM	== null) {
                optsHM	= new HashMap();
            }
            if (optsHM.isEmpty()) {
                return;
            }
            try {
                if (optsHM.containsKey("exportpath")) {
                    exporttopathS	= StringUtil.scrub((String) optsHM.get("exportpath"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A blank or missing exportpath also ends the run with no output; the value is later
            // joined directly to each text file name, and for the spreadsheet gets a slash
            // appended if needed.
            if (exporttopathS.equals("")) {
                return;
            }
            
            try {
                // NPI and EIN are copied only into the layout "2" district file; when the options
                // are absent those columns are written empty.
                if (optsHM.containsKey("npi")) {
                    npiS	= StringUtil.scrub((String) optsHM.get("npi"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
                if (optsHM.containsKey("ein")) {
                    einS	= StringUtil.scrub((String) optsHM.get("ein"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
                // stulayout picks the file set: "1", the default when the option is missing,
                // writes only the student spreadsheet; "2" writes the district, school site,
                // provider, student, service line, IEP and transportation text files. Any other
                // value skips all layout "2" steps but still writes the student file as text with
                // the layout "2" columns.
                if (optsHM.containsKey("stulayout")) {
                    stulayoutS	= StringUtil.scrub((String) optsHM.get("stulayout"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                stulayoutS	= "1";
            }
            
            try {
                if (optsHM.containsKey("removeleadingstusidnozeros")) {
                    // Boolean.valueOf gives true only for "true" in any letter case, so a stored
                    // value such as "yes" or "1" leaves leading zeros on student ids.
                    removeleadingstusidnozerosBool	= Boolean.valueOf(StringUtil.scrub((String) optsHM.get("removeleadingstusidnozeros")));
                }
            } catch (Exception e) {
                removeleadingstusidnozerosBool	= false;
                e.printStackTrace();
            }
            
            try {
                if (optsHM.containsKey("precedeschwithdist")) {
                    // When true, school ids written to the school site, provider and student files
                    // are prefixed with the padded district code, e.g. school "101" in district
                    // "007" becomes "007101".
                    precedeschWithdistB	= Boolean.valueOf(StringUtil.scrub((String) optsHM.get("precedeschwithdist")));
                }
            } catch (Exception e) {
                precedeschWithdistB	= false;
                e.printStackTrace();
            }
            
            HashMap	objfunctsmapHM	= new HashMap();
            try {
                // providerobjfunctcodes holds "^"-separated entries of the form "code,title",
                // where the code must be the object code and function code written together, since
                // provider rows look it up as obj+func. An entry without a comma makes nextToken
                // throw, and the catch then empties the whole map, so one malformed entry discards
                // every entry.
                if (optsHM.containsKey("providerobjfunctcodes")) {
                    String	objfuntsS	= StringUtil.scrub((String) optsHM.get("providerobjfunctcodes"));
                    StringTokenizer	ofTok	= new StringTokenizer(objfuntsS,"^");
                    while(ofTok.hasMoreTokens()) {
                        String lineS	= ofTok.nextToken().toString();
                        lineS	= (lineS	== null	? ""	: lineS.trim());
                        
                        StringTokenizer	cdTok	= new StringTokenizer(lineS,",");
                        String	objfunctcodeS	= cdTok.nextToken().toString();
                        String	providerdescS	= cdTok.nextToken().toString();
                        objfunctcodeS	= (objfunctcodeS	== null	? ""	: objfunctcodeS.trim());
                        providerdescS	= (providerdescS	== null	? ""	: providerdescS.trim());
                        objfunctsmapHM.put(objfunctcodeS,providerdescS);
                        cdTok	= null;
                    }
                    ofTok	= null;
                }
            } catch (Exception e) {
                objfunctsmapHM	= new HashMap();
                e.printStackTrace();
            }
            
            HashMap	functsprovmapHM	= new HashMap();
            try {
                // providerfunctioncodes uses the same "code,title" entry format keyed by the
                // function code alone; provider rows consult it only when the combined
                // object+function key is missing, and one malformed entry likewise empties the
                // map.
                if (optsHM.containsKey("providerfunctioncodes")) {
                    String	functcodesS	= StringUtil.scrub((String) optsHM.get("providerfunctioncodes"));
                    StringTokenizer	ofTok	= new StringTokenizer(functcodesS,"^");
                    while(ofTok.hasMoreTokens()) {
                        String lineS	= ofTok.nextToken().toString();
                        lineS	= (lineS	== null	? ""	: lineS.trim());
                        
                        StringTokenizer	cdTok	= new StringTokenizer(lineS,",");
                        String	funcS	= cdTok.nextToken().toString();
                        String	providerdescS	= cdTok.nextToken().toString();
                        funcS	= (funcS	== null	? ""	: funcS.trim());
                        providerdescS	= (providerdescS	== null	? ""	: providerdescS.trim());
                        functsprovmapHM.put(funcS,providerdescS);
                        cdTok	= null;
                    }
                    ofTok	= null;
                }
            } catch (Exception e) {
                functsprovmapHM	= new HashMap();
                e.printStackTrace();
            }
            
            HashMap	shortnamesHM	= new HashMap();
            HashMap	shortnamesByGradeHM	= new HashMap();
            try {
                try {
                    // schoolshortnames holds "^"-separated entries, each split at its first space
                    // into a school id and a short name; an entry with no space, or with a blank
                    // id or name, is ignored.
                    if (optsHM.containsKey("schoolshortnames")) {
                        String	shortnamesS	= StringUtil.scrub((String) optsHM.get("schoolshortnames"));
                        if (!shortnamesS.equals("")) {
                            PCLPamsTokenizer	stok	= new PCLPamsTokenizer(shortnamesS,"^");
                            while(stok.hasMoreTokens()) {
                                String lineS	= StringUtil.scrub(stok.nextToken());
                                if (lineS.indexOf(" ",0) > -1) {
                                    String schS	= lineS.substring(0,lineS.indexOf(" ",0));
                                    schS	= schS.trim();
                                    String snameS	= lineS.substring(lineS.indexOf(" ",0)+1);
                                    snameS	= snameS.trim();
                                    if (!schS.equals("") && !snameS.equals("")) {
                                        // A bracketed grade list sends the entry to
                                        // shortnamesByGradeHM, keyed by school id plus two-digit
                                        // grade: "101 NES[1,2]" gives keys "10101" and "10102",
                                        // both with name "NES". When "[" appears without "]", the
                                        // remainder including the bracket is stored in
                                        // shortnamesHM under the school id, and a failure while
                                        // parsing the list also falls back to shortnamesHM.
                                        if (lineS.contains("[")) {
                                            try {
                                                if (lineS.contains("]")) {
                                                    snameS	= snameS.substring(0,snameS.indexOf("["));
                                                    String gdlistS	= lineS.substring(lineS.indexOf("[")+1,lineS.indexOf("]"));
                                                    
                                                    String[] gdnamelist	= gdlistS.split(",");
                                                    for (int g=0;g<gdnamelist.length;g++) {
                                                        String gdlvlS	= StringUtil.scrub(gdnamelist[g]);
                                                        if (!gdlvlS.equals("")) {
                                                            if (gdlvlS.length() < 2) {
                                                                gdlvlS	= "0"+gdlvlS;
                                                            }
                                                            shortnamesByGradeHM.put((schS+gdlvlS),snameS);
                                                        }
                                                    }
                                                } else {
                                                    shortnamesHM.put(schS,snameS);
                                                }
                                            } catch(Exception e) {
                                                shortnamesHM.put(schS,snameS);
                                            }
                                        } else {
                                            shortnamesHM.put(schS,snameS);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                removeleadingstusidnozerosBool	= false;
                e.printStackTrace();
            }
            
            HashMap	schnamesHM	= new HashMap();
            // Layout "2" only: the district, school site and provider files are written here, and
            // the school site step fills schnamesHM for the student rows further down.
            if (stulayoutS.equals("2")) {
                // fetch District Data and place into unique file
                System.out.println("ACCELIFY...GENERATING DISTRICT FILE DATA");
                try {
                    // District data comes from the sponsor rows for school "700" in the current
                    // year and district; only the first row is used. With no such row the file is
                    // still written, holding only its header line.
                    String selS	= "select distinct spname,sppaddress1,sppaddress2,sppcity,sppzip,sppzip4,spmaddress1,spmaddress2," +
                            "spmcity,spmzip,spmzip4,spstate,spphone1,spphone2,coalesce(spprincfname, '') || ' ' || " +
                            "coalesce(spprinclname, '') as contname,spprincemail from sponsor where spyear=? and spdistrict=? " +
                            "and spschool='700' ";
                    PreparedStatement	sPS	= dlink.prepareStatement(selS);
                    sPS.setString(1, yearS);
                    sPS.setString(2, districtS);
                    System.out.println("ACCELIFY EXPORT CRON DISTRICT IS: "+sPS.toString());
                    ResultSet	myRS	= sPS.executeQuery();
                    try {
                        if (myRS != null) {
                            // dataV collects one Vector per output row; exportDataCSV later reads
                            // each row's values by position, so the order of addElement calls
                            // defines the columns.
                            Vector	dataV	= new Vector(1,1);
                            if (myRS.first()) {
                                String	numberS	= "700";
                                String	distnameS	= StringUtil.scrub(myRS.getString("spname"));
                                String	addr1S	= StringUtil.scrub(myRS.getString("sppaddress1"));
                                String	addr2S	= StringUtil.scrub(myRS.getString("sppaddress2"));
                                String	cityS	= StringUtil.scrub(myRS.getString("sppcity"));
                                String	stateS	= StringUtil.scrub(myRS.getString("spstate"));
                                String	zipS	= StringUtil.scrub(myRS.getString("sppzip"));
                                String	zip4S	= StringUtil.scrub(myRS.getString("sppzip4"));
                                String	contphone1S	= StringUtil.scrub(myRS.getString("spphone1"));
                                String	contphone2S	= StringUtil.scrub(myRS.getString("spphone2"));
                                String	contactnameS	= "";
                                String	emailS	= StringUtil.scrub(myRS.getString("spprincemail"));
                                String        medicaidnumS	= "";
                                
                                String	contphoneS	= "";
                                // Joins the two phone fields with a dash, and adds a dash inside a
                                // seven-character second part that has none: "555" and "1234567"
                                // give "555-123-4567". With an empty first part the result is just
                                // "123-4567", and with an empty second part just the first part.
                                try {
                                    if (!contphone1S.equals("")) {
                                        contphoneS	= contphone1S;
                                    }
                                    if (!contphone2S.equals("")) {
                                        if (!contphoneS.equals("")) {
                                            contphoneS += "-";
                                        }
                                        if (contphone2S.length() == 7  && !contphone2S.contains("-")) {
                                            contphone2S	= contphone2S.substring(0,3)+"-"+contphone2S.substring(3);
                                        }
                                        contphoneS	+= contphone2S;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                
                                String	aptS	= "";
                                String	housenumS	= "";
                                String	streetdirectionS	= "";
                                String	streetnameS	= "";
                                String	streetsufxS	= "";
                                String	fulladdressS	= "";
                                
                                try {
                                    // AddressRipper splits the two address lines into named parts;
                                    // only house number, street direction, street name, suffix and
                                    // lot/apartment are read, and a missing key leaves that part
                                    // empty.
                                    AddressRipper	AdRip	= new AddressRipper(addr1S,addr2S);
                                    HashMap	AddrMap	= AdRip.getAddressHashMap();
                                    if (AddrMap != null && !AddrMap.isEmpty()) {
                                        if (AddrMap.containsKey("LOT-APT-FULL")) {
                                            aptS	= AddrMap.get("LOT-APT-FULL").toString();
                                        }
                                        if (AddrMap.containsKey("HOUSE-NO")) {
                                            housenumS	= AddrMap.get("HOUSE-NO").toString();
                                        }
                                        if (AddrMap.containsKey("ST-DIR")) {
                                            streetdirectionS	= AddrMap.get("ST-DIR").toString();
                                        }
                                        if (AddrMap.containsKey("ST-FULL-NAME")) {
                                            streetnameS	= AddrMap.get("ST-FULL-NAME").toString();
                                        }
                                        if (AddrMap.containsKey("ALPH-SUFX")) {
                                            streetsufxS	= AddrMap.get("ALPH-SUFX").toString();
                                        }
                                        
                                        aptS	=  (aptS	== null	? ""	: aptS.trim());
                                        housenumS	= (housenumS	== null	? ""	: housenumS.trim());
                                        streetdirectionS	= (streetdirectionS	== null	? ""	: streetdirectionS.trim());
                                        streetnameS	= (streetnameS	== null	? ""	: streetnameS.trim());
                                        streetsufxS	= (streetsufxS	== null	? ""	: streetsufxS.trim());
                                        
                                        // When a direction was found, addr1 with the house number
                                        // removed is checked: if it does not start with the
                                        // direction, the direction is dropped and that remainder
                                        // becomes the street name. For example "12 Main St N" with
                                        // house "12" and direction "N" gives street "Main St N"
                                        // and no direction.
                                        if (!streetdirectionS.equals("")) {
                                            try {
                                                String	tmpaddrS	= addr1S;
                                                tmpaddrS	= tmpaddrS.trim();
                                                if (!housenumS.equals("")) {
                                                    if (tmpaddrS.contains(housenumS)) {
                                                        tmpaddrS	= tmpaddrS.replace(housenumS, "");
                                                        tmpaddrS	= tmpaddrS.trim();
                                                    }
                                                }
                                                if (!tmpaddrS.startsWith(streetdirectionS)) {
                                                    streetnameS	= tmpaddrS;
                                                    streetdirectionS	= "";
                                                }
                                                tmpaddrS	= null;
                                            } catch (Exception shnum) {
                                                shnum.printStackTrace();
                                            }
                                        }
                                        
                                        // With no street name, the lot/apartment text stands in
                                        // for it. Otherwise the street name is rebuilt from
                                        // addr1's space-separated words, dropping any word equal
                                        // to the house number or direction, so "123 N Main St"
                                        // with house "123" and direction "N" becomes "Main St".
                                        if (streetnameS.equals("")) {
                                            try {
                                                if (AddrMap.containsKey("LOT-APT-FULL")) {
                                                    streetnameS	= AddrMap.get("LOT-APT-FULL").toString();
                                                }
                                            } catch (Exception getapt) {
                                                getapt.printStackTrace();
                                            }
                                        } else {
                                            try {
                                                String	newstnameS	= "";
                                                StringTokenizer	aToken	= new StringTokenizer(addr1S, " ", false);
                                                while (aToken.hasMoreTokens()) {
                                                    String	token	= aToken.nextToken();
                                                    token	= token.trim();
                                                    if (!token.equals(housenumS) && !token.equals(streetdirectionS)) {
                                                        if (!newstnameS.equals("")) {
                                                            newstnameS	+= " "+token;
                                                        } else {
                                                            newstnameS	= token;
                                                        }
                                                    }
                                                }
                                                streetnameS	= newstnameS;
                                            } catch (Exception baddr) {
                                                baddr.printStackTrace();
                                            }
                                        }
                                    }
                                    AdRip	= null;
                                    AddrMap	= null;
                                } catch (Exception getaddr) {
                                    getaddr.printStackTrace();
                                }
                                
                                // Assembles "house street, city, state, zip", putting a comma only
                                // after something already written: "123", "Main St",
                                // "Springfield", "ST", "12345" give "123 Main St, Springfield, ST,
                                // 12345". Any part left empty is skipped with its comma.
                                try {
                                    if (!housenumS.equals("")) {
                                        fulladdressS	= housenumS;
                                    }
                                    if (!streetnameS.equals("")) {
                                        fulladdressS	+= " "+streetnameS;
                                    }
                                    if (!cityS.equals("")) {
                                        if (!fulladdressS.equals("")) {
                                            fulladdressS	+= ", ";
                                        }
                                        fulladdressS	+= cityS;
                                    }
                                    if (!stateS.equals("")) {
                                        if (!fulladdressS.equals("")) {
                                            fulladdressS	+= ", ";
                                        }
                                        fulladdressS	+= stateS;
                                    }
                                    if (!zipS.equals("")) {
                                        if (!fulladdressS.equals("")) {
                                            fulladdressS	+= ", ";
                                        }
                                        fulladdressS	+= zipS;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                
                                contactnameS	= "";
                                try {
                                    contactnameS	= StringUtil.scrub(myRS.getString("contname"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                
                                // Values must stay in the order of the nine "district" headers
                                // from getrptheaders, because exportDataCSV reads exactly as many
                                // values per row as there are headers. The provider-number column
                                // is always written empty here.
                                Vector	tV	= new Vector(1,1);
                                tV.addElement(removeInvalidCharsFixLen(distnameS,0));
                                tV.addElement(removeInvalidCharsFixLen(numberS,0));
                                tV.addElement(removeInvalidCharsFixLen(fulladdressS,0));
                                tV.addElement(removeInvalidCharsFixLen(contactnameS,0));
                                tV.addElement(removeInvalidCharsFixLen(contphoneS,0));
                                tV.addElement(removeInvalidCharsFixLen(emailS,0));
                                tV.addElement(removeInvalidCharsFixLen("",0)); // medicaidnum
                                tV.addElement(removeInvalidCharsFixLen(einS,0));
                                tV.addElement(removeInvalidCharsFixLen(npiS,0));
                                dataV.addElement((Vector) tV.clone());
                                tV	= null;
                            }
                            exportDataCSV(dataV,getrptheaders("district",stulayoutS),exporttopathS,"District_Data.txt");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (myRS != null) {
                            myRS.close();
                        }
                        myRS	= null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (sPS != null) {
                            sPS.close();
                        }
                        sPS	= null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                // fetch schoolsite data
                
                try {
                    System.out.println("ACCELIFY...GENERATING SCHOOL SITE FILE DATA");
                    // Lists each distinct sponsor name and school pair for the year and district,
                    // school "700" included, and each pair becomes one candidate row of the school
                    // site file.
                    String selS	= "select distinct spname,spschool from sponsor where spyear=? and spdistrict=? ";
                    PreparedStatement	sPS	= dlink.prepareStatement(selS);
                    sPS.setString(1, yearS);
                    sPS.setString(2, districtS);
                    System.out.println("ACCELIFY EXPORT CRON SCHOOL SITE QUERY IS: "+sPS.toString());
                    ResultSet	myRS	= sPS.executeQuery();
                    try {
                        if (myRS != null) {
                            Vector	dataV	= new Vector(1,1);
                            while(myRS.next()) {
                                String	schoolS	= StringUtil.scrub(myRS.getString("spschool"));
                                String	distnameS	= StringUtil.scrub(myRS.getString("spname"));
                                
                                String	shortnameS	= "";
                                try {
                                    // When any short names are configured, schools with no entry
                                    // in shortnamesHM are left out of both this file and
                                    // schnamesHM. With none configured, every school is kept with
                                    // a blank short name.
                                    if (shortnamesHM.containsKey(schoolS)) {
                                        shortnameS	= StringUtil.scrub((String) shortnamesHM.get(schoolS));
                                    }
                                    if (!shortnamesHM.isEmpty()) {
                                        if (shortnameS.equals("")) {
                                            continue;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (precedeschWithdistB == true) {
                                    // schnamesHM is keyed by the same id that is written, prefixed
                                    // when that option is on, which the layout "2" student lookup
                                    // relies on; a school listed under two sponsor names keeps the
                                    // last one read.
                                    schoolS	= districtS+schoolS;
                                }
                                schnamesHM.put(schoolS,distnameS);
                                Vector	tV	= new Vector(1,1);
                                tV.addElement(removeInvalidCharsFixLen(schoolS,0));
                                tV.addElement(removeInvalidCharsFixLen(distnameS,0));
                                tV.addElement(removeInvalidCharsFixLen(shortnameS,0));
                                dataV.addElement((Vector) tV.clone());
                                tV	= null;
                            }
                            exportDataCSV(dataV,getrptheaders("schoolsite",stulayoutS),exporttopathS,"School_Site_Data.txt");
                            dataV	= null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (myRS != null) {
                            myRS.close();
                        }
                        myRS	= null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (sPS != null) {
                            sPS.close();
                        }
                        sPS	= null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                // -- provider data logic
                try {
                    System.out.println("ACCELIFY...GENERATING PROVIDER FILE DATA");
                    String	contractyrS	= "";
                    try {
                        // The contract year matched against the position's school year is "20"
                        // plus the first two characters of yearS, e.g. a yearS beginning "17"
                        // gives "2017". A yearS shorter than two characters makes substring throw,
                        // and the contract year stays empty.
                        contractyrS	= ("20"+yearS.substring(0,2)).trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    // Builds a CASE expression returning the first of the eight pecommunicationno
                    // columns whose type column is '18' and whose value is not blank, aliased
                    // phone. The next two loops do the same for types '11' (cellphone) and '06'
                    // (homephone). A person with no matching slot gets NULL, which scrub turns
                    // into an empty value.
                    String	phoneS	= " case ";
                    for (int p=1;p<9;p++) {
                        phoneS	+= " when pecommunicationnotype"+p+" = '18' and "+
                                "(pecommunicationno"+p+" is not null and trim(pecommunicationno"+p+") <>'') "+
                                "then pecommunicationno"+p+" ";
                    }
                    phoneS	+= " end as phone ";
                    
                    
                    String	cellphoneS	= " case ";
                    for (int p=1;p<9;p++) {
                        cellphoneS	+= " when pecommunicationnotype"+p+" = '11' and "+
                                "(pecommunicationno"+p+" is not null and trim(pecommunicationno"+p+") <>'') "+
                                "then pecommunicationno"+p+" ";
                    }
                    cellphoneS	+= " end as cellphone ";
                    
                    String	homephoneS	= " case ";
                    for (int p=1;p<9;p++) {
                        homephoneS	+= " when pecommunicationnotype"+p+" = '06' and "+
                                "(pecommunicationno"+p+" is not null and trim(pecommunicationno"+p+") <>'') "+
                                "then pecommunicationno"+p+" ";
                    }
                    homephoneS	+= " end as homephone ";
                    
                    // Joins services active today to the providing person, matched by district and
                    // service provider number, and to that person's position in the contract year,
                    // also active today. The first parameter strips the district code from the
                    // start of the site value, so site "007101" in district "007" yields school
                    // "101". Rows come ordered by pesid, obj, func and school.
                    String	selS	= "SELECT distinct pefirstname,pemiddlename,pelastname, pesid, "+
                            "case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') "+
                            "then btrim(peemail1) when peemailtype2='02' and (peemail2 is not null and peemail2<>'') "+
                            "then btrim(peemail2) when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  "+
                            "then btrim(peemail3) end as peemail, "+
                            "substring(site,length(?)+1) as school, obj,func, "+
                            "seservicecode, "+phoneS+","+cellphoneS+","+homephoneS+" "+
                            "from specialedservices left outer join personalinfo on ("+
                            "pedistrict=? and pessn=seservprovnum) join pesitpos on (ref=personalinfo.recnum "+
                            "and schoolyr=? and "+
                            "((begindate is null or begindate<=current_date) and (enddate is null or enddate>=current_date))) where "+
                            "ssdistrict=? and "+
                            "(seservstartdate is null or seservstartdate <= current_date) and "+
                            "(seservterminationdate is null or seservterminationdate>=current_date) "+
                            "order by pesid,obj,func,school ";
                    
                    PreparedStatement	sPS	= dlink.prepareStatement(selS);
                    // Bind order follows the placeholders: district for the substring length,
                    // district for the personalinfo join, contract year for the position join, and
                    // district for the services filter.
                    sPS.setString(1, districtS);
                    sPS.setString(2, districtS);
                    sPS.setString(3, contractyrS);
                    sPS.setString(4, districtS);
                    System.out.println("ACCELIFY EXPORT CRON PROVIDER QUERY IS: "+sPS.toString());
                    ResultSet	myRS	= sPS.executeQuery();
                    try {
                        if (myRS != null) {
                            Vector	dataV	= new Vector(1,1);
                            HashMap	provHM	= new HashMap();
                            // Each result row is one service at one position of a provider; the
                            // loop filters it by school, picks a phone and a title, and files it
                            // under the provider id.
                            while(myRS.next()) {
                                String	pidS	= StringUtil.scrub(myRS.getString("pesid"));
                                String	pfnameS	= StringUtil.scrub(myRS.getString("pefirstname"));
                                String	pmidinitS	= StringUtil.scrub(myRS.getString("pemiddlename"));
                                String	plnameS	= StringUtil.scrub(myRS.getString("pelastname"));
                                String	pemailS	= StringUtil.scrub(myRS.getString("peemail"));
                                
                                String phone	= StringUtil.scrub(myRS.getString("phone"));
                                String cellphone	= StringUtil.scrub(myRS.getString("cellphone"));
                                String homephone	= StringUtil.scrub(myRS.getString("homephone"));
                                String	pschoolS	= StringUtil.scrub(myRS.getString("school"));
                                try {
                                    // Rows with a blank school, or a school that parses to 0 or
                                    // 700, are skipped. A school that is not a number makes
                                    // parseInt throw, which is caught, so such rows are kept.
                                    if (pschoolS.equals("") || Integer.parseInt(pschoolS) == 0 || Integer.parseInt(pschoolS) == 700) {
                                        continue;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The phone column falls back to the cell number and then the
                                    // home number when the earlier ones are empty, so a person
                                    // with all three blank gets an empty phone.
                                    if (phone.equals("")) {
                                        phone	= cellphone;
                                    }
                                    if (phone.equals("")) {
                                        phone	= homephone;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                
                                String objectS	= StringUtil.scrub(myRS.getString("obj"));
                                String funcS	= StringUtil.scrub(myRS.getString("func"));
                                
                                String ptitleS	= "";
                                try {
                                    // The title comes from the object+function map first, then
                                    // from the function-only map, and is upper-cased. A row
                                    // matching neither is skipped, so with both options unset the
                                    // provider file holds only its header.
                                    if (objfunctsmapHM.containsKey(objectS+funcS)) {
                                        ptitleS	= (String) objfunctsmapHM.get(objectS+funcS);
                                        ptitleS	= (ptitleS	== null	? "" : ptitleS.trim());
                                    } else if (functsprovmapHM.containsKey(funcS)) {
                                        ptitleS	= (String) functsprovmapHM.get(funcS);
                                        ptitleS	= (ptitleS	== null	? "" : ptitleS.trim());
                                    } else {
                                        continue;
                                    }
                                    ptitleS	= ptitleS.toUpperCase();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                
                                
                                String outpschoolS	= pschoolS;
                                if (precedeschWithdistB == true) {
                                    outpschoolS	= districtS+outpschoolS;
                                }
                                
                                try {
                                    Vector	tV	= new Vector(1,1);
                                    tV.addElement(removeInvalidCharsFixLen(pidS,0));
                                    tV.addElement(removeInvalidCharsFixLen(pfnameS,0));
                                    tV.addElement(removeInvalidCharsFixLen(pmidinitS,0));
                                    tV.addElement(removeInvalidCharsFixLen(plnameS,0));
                                    tV.addElement(removeInvalidCharsFixLen(pemailS,0));
                                    tV.addElement(removeInvalidCharsFixLen(phone,0));
                                    tV.addElement(removeInvalidCharsFixLen(ptitleS,0));
                                    tV.addElement(removeInvalidCharsFixLen(outpschoolS,0));
                                    tV.addElement(removeInvalidCharsFixLen("",0));
                                    // provHM maps provider id to a map keyed "obj^func"; a later
                                    // row with the same provider and codes replaces the earlier
                                    // one. Each provider therefore appears once per
                                    // object/function pair, carrying the school that sorts last
                                    // within that pair.
                                    HashMap objfunctsHM	= (HashMap) provHM.get(pidS);
                                    if (objfunctsHM == null) {
                                        objfunctsHM	= new HashMap();
                                    }
                                    objfunctsHM.put(objectS+"^"+funcS,(Vector) tV.clone());
                                    provHM.put(pidS,objfunctsHM);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Rows are copied out in HashMap iteration order, so the file has no
                            // guaranteed row order and does not follow the query's ORDER BY.
                            dataV	= new Vector(1,1);
                            try {
                                Iterator provIT	= provHM.keySet().iterator();
                                while(provIT.hasNext()) {
                                    String pesidS	= provIT.next().toString();
                                    HashMap objfunctsHM	= (HashMap) provHM.get(pesidS);
                                    Iterator rowIT	= objfunctsHM.keySet().iterator();
                                    while(rowIT.hasNext()) {
                                        String objectfuncS	= rowIT.next().toString();
                                        Vector tV	= (Vector) objfunctsHM.get(objectfuncS);
                                        dataV.addElement((Vector) tV.clone());
                                    }
                                    rowIT	= null;
                                }
                                provIT	= null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            exportDataCSV(dataV,getrptheaders("provider",stulayoutS),exporttopathS,"Provider_data.txt");
                            dataV	= null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (myRS != null) {
                            myRS.close();
                        }
                        myRS	= null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (sPS != null) {
                            sPS.close();
                        }
                        sPS	= null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            // isSped1 stays null when the calendar lookup or the isSped constructor fails. Then no
            // student gets the special-education status, and the three IEP files are written with
            // headers only.
            isSped	isSped1	= null;
            try {
                // get calendar date range
                HashMap	calHM	= new HashMap();
                try {
                    PCLCalendarType10Record	cal10	= new PCLCalendarType10Record(dlink.getConnection());
                    // getCalendarDates returns vectors keyed by year+district+"700". Element 0 of
                    // the stored vector is the start date and element 1 the end date, both parsed
                    // as yyyy-MM-dd, and a blank date falls back to the current moment before both
                    // are passed to isSped.
                    calHM	= cal10.getCalendarDates(yearS,districtS,"700");
                    cal10	= null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (calHM == null) {
                    calHM	= new HashMap();
                }
                if (calHM.containsKey(yearS+districtS+"700")) {
                    Vector dV	= (Vector) calHM.get(yearS+districtS+"700");
                    if (dV == null) {
                        dV	= new Vector(1,1);
                    }
                    if (dV.size() > 0) {
                        String	startdateS	= dV.elementAt(0).toString();
                        startdateS	= StringUtil.scrub(startdateS);
                        String	enddateS	= dV.elementAt(1).toString();
                        enddateS	= StringUtil.scrub(enddateS);
                        SimpleDateFormat	sdf	= new SimpleDateFormat("yyyy-MM-dd");
                        Date	startD	= new Date();
                        if (!startdateS.equals("")) {
                            startD	= sdf.parse(startdateS);
                        }
                        Date	endD	= new Date();
                        if (!enddateS.equals("")) {
                            endD	= sdf.parse(enddateS);
                        }
                        try {
                            isSped1	= new isSped(startD,endD,dlink.getConnection());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    System.out.println("Ellevation cron --> no calendar records available for yearS: ("+yearS+"), "+
                            "district: ("+districtS+"), and school: "+"700");
                }
                calHM	= null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            
            // fetch students for a district
            HashMap	stusidnosHM	= new HashMap();
            // stusidnosHM maps each student id to [first name, last name, state id, transport
            // flag, last school day]. The IEP steps read those positions by index, so the order in
            // which the student step adds them must stay the same.
            System.out.println("*** ACCELIFY...FINISHED INSTANTIATING isSped");
            try {
                System.out.println("ACCELIFY...GENERATING STUDENT FILE DATA...stulayoutS is: ("+stulayoutS+")");
                // Selects every student of the year and district whose stlcode is null,
                // left-joined to the medicaid eligibility row for the same school and id and to
                // the school's type "10" calendar row for its end date. The birth date is built in
                // SQL as zero-padded MM/DD/YYYY, so 2010-03-07 becomes "03/07/2010". Ordering by
                // school and id decides which row counts when a student appears more than once.
                String selS	= "SELECT DISTINCT stssn,stsidno, ststateid, stlcode, stschool, stlname, stfname, stmidname, stgender, "+
                        "staddress1, staddress2, stcity, ststate, stzip, stgrade, sttransportcode, "+
                        "(case when date_part('month',stbirthdate) < 10 then '0' else '' end || "+
                        "date_part('month',stbirthdate))  || '/' ||  "+
                        "(case when date_part('day',stbirthdate) < 10 then '0' else '' end || "+
                        " date_part('day',stbirthdate)) || '/' || date_part('year',stbirthdate) "+
                        "as stbirthdate,medicaidnumber,clend FROM stu0001 "+
                        "left outer join medicaideligibility on (meyear=? and medistrict=? and "+
                        "meschool=stu0001.stschool and mesidno=stu0001.stsidno) "+
                        "left outer join calendar on (clyear=? and cldistrict=? and cltype='10' and "+
                        "clschool=stu0001.stschool) "+
                        "WHERE  styear=? and stdistrict=? AND stlcode IS  NULL "+
                        "ORDER BY stschool,stsidno ";
                PreparedStatement	sPS	= dlink.prepareStatement(selS,false);
                // Year and district are bound in pairs, for the eligibility join, the calendar
                // join and the student filter, in that order.
                sPS.setString(1, yearS);
                sPS.setString(2, districtS);
                sPS.setString(3, yearS);
                sPS.setString(4, districtS);
                sPS.setString(5, yearS);
                sPS.setString(6,districtS);
                System.out.println("ACCELIFY EXPORT CRON STUDENT QUERY IS: "+sPS.toString());
                
                ResultSet	myRS	= sPS.executeQuery();
                PCLConvUtils	fdate	= new PCLConvUtils();
                try {
                    if (myRS != null) {
                        Vector	dataV	= new Vector(1,1);
                        // beforeFirst moves the cursor back before the first row so the next()
                        // loop starts at the beginning.
                        myRS.beforeFirst();
                        // Status labels depend on layout: layout "2" writes "Special Ed" for
                        // special-education students and "General Ed" otherwise, while every other
                        // layout writes "ACTIVE" and "GEN-ED".
                        String	activestatusS	= "ACTIVE";
                        String	generaledS	= "GEN-ED";
                        String	spededS	= "Special Ed";
                        if (stulayoutS.equals("2")) {
                            activestatusS	= "Special Ed";
                            generaledS	= "General Ed";
                        }
                        while(myRS.next()) {
                            String ssnS	= StringUtil.scrub(myRS.getString("stssn"));
                            String idS	= StringUtil.scrub(myRS.getString("stsidno"));
                            String stateidS	= StringUtil.scrub(myRS.getString("ststateid"));
                            String lnameS	= StringUtil.scrub(myRS.getString("stlname"));
                            
                            String fnameS	= StringUtil.scrub(myRS.getString("stfname"));
                            String midnameS	= StringUtil.scrub(myRS.getString("stmidname"));
                            String birthdateS	= StringUtil.scrub(myRS.getString("stbirthdate"));
                            String genderS	= StringUtil.scrub(myRS.getString("stgender"));
                            
                            String schS	= StringUtil.scrub(myRS.getString("stschool"));
                            String gdS	= StringUtil.scrub(myRS.getString("stgrade"));
                            String addr1S	= StringUtil.scrub(myRS.getString("staddress1"));
                            String addr2S	= StringUtil.scrub(myRS.getString("staddress2"));
                            String cityS	= StringUtil.scrub(myRS.getString("stcity"));
                            String stateS	= StringUtil.scrub(myRS.getString("ststate"));
                            String zipS	= StringUtil.scrub(myRS.getString("stzip"));
                            String medicaidnumS	= StringUtil.scrub(myRS.getString("medicaidnumber"));
                            String lastdayschoolS	= StringUtil.scrub(myRS.getString("clend"));
                            String statusS	= generaledS;
                            String evaldateS	= "";
                            String iepdateS	= "";
                            String except1S	= "";
                            String except2S	= "";
                            
                            
                            try {
                                // clend from the calendar join is reformatted through formatDate.
                                // The result is stored with the student and later serves as the
                                // IEP end date in the service line and IEP files.
                                if (!lastdayschoolS.equals("")) {
                                    lastdayschoolS	= fdate.formatDate(lastdayschoolS, "yyyy-MM-dd");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                            // state id
                            if (stateidS.equals("")) {
                                // A blank state id falls back to the local id. With
                                // removeleadingstusidnozeros on, "000123" becomes "123", while an
                                // id that is not a number, or is beyond int range, stays as it is
                                // because parseInt throws.
                                stateidS	= idS;
                                if (removeleadingstusidnozerosBool == true) {
                                    try {
                                        stateidS	= String.valueOf(Integer.parseInt(stateidS));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            
                            // School ids shorter than three characters are left-padded with zeros,
                            // e.g. "5" becomes "005", before the optional district prefix is
                            // added.
                            while(schS.length() < 3) {
                                schS	= "0"+schS;
                            }
                            String origschS	= schS;
                            String outpschoolS	= schS;
                            if (precedeschWithdistB == true) {
                                outpschoolS	= districtS+outpschoolS;
                            }
                            
                            try {
                                // Gender is upper-cased, and any value other than M or F, blank
                                // included, becomes "U".
                                genderS	= genderS.toUpperCase();
                                if (!genderS.equals("M") && !genderS.equals("F")) {
                                    genderS	= "U";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                            try {
                                // A one-character grade gets a leading zero, so "5" becomes "05"
                                // and "0" becomes "00". For layout "2", convertGradeLevel later
                                // turns "00" into "KG" and "05" back into "5".
                                if (!gdS.equals("")) {
                                    if (gdS.length() < 2) {
                                        gdS	= "0"+gdS;
                                    }
                                }
                            } catch (Exception pgd) {
                                pgd.printStackTrace();
                            }
                            
                            try {
                                // For a student isSped reports as special education, the status
                                // changes to the special-education label and the eval date, IEP
                                // date and up to two exceptionality codes are filled. For everyone
                                // else those columns stay empty.
                                if (isSped1	!= null) {
                                    if (isSped1.isSpedStudent(idS)) {
                                        statusS	= activestatusS;
                                        // get eval date
                                        try {
                                            evaldateS	= isSped1.getSpedStudentEvalDate(idS);
                                            if (!evaldateS.equals("")) {
                                                evaldateS	= fdate.formatDate(evaldateS, "yyyy-MM-dd");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        
                                        // get iep date
                                        try {
                                            iepdateS	= isSped1.getSpedStudentIEPDate(idS);
                                            if (!iepdateS.equals("")) {
                                                iepdateS	= fdate.formatDate(iepdateS, "yyyy-MM-dd");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        
                                        // get excep1 and excep2
                                        String exceptionalitiesS	= "";
                                        try {
                                            exceptionalitiesS	= isSped1.getSpedStudentExcept(idS);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        
                                        try {
                                            if (!exceptionalitiesS.equals("")) {
                                                // The exceptionality string is split on ";" and its
                                                // first token becomes except1S. A second token is
                                                // read only when countTokens reports more than one
                                                // after that. parseException removes any semicolons
                                                // still present.
                                                PCLPamsTokenizer	etok	= new PCLPamsTokenizer(exceptionalitiesS,";");
                                                if (etok.countTokens() > 0) {
                                                    except1S	= etok.nextToken();
                                                    if (!except1S.equals("")) {
                                                        except1S	= parseException(except1S);
                                                    }
                                                    if (etok.countTokens() > 1) {
                                                        except2S	= etok.nextToken();
                                                        if (!except2S.equals("")) {
                                                            except2S	= parseException(except2S);
                                                        }
                                                    }
                                                }
                                                etok	= null;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                            try {
                                // An id already in stusidnosHM skips the rest of the loop,
                                // including the row append below. Each id therefore appears once
                                // in the student file, taken from its first row in query order.
                                if (stusidnosHM.containsKey(idS)) {
                                    continue;
                                }
                                
                                String trans	= myRS.getString("sttransportcode");
                                // The transport flag is "Y" when sttransportcode is null, blank,
                                // "01" or "02", and "N" for any other code, e.g. "03" gives "N".
                                trans	= (trans	!= null && !StringUtil.scrub(trans).equals("") && !trans.equals("01")
                                        && !trans.equals("02"))	? "N"	: "Y";
                                Vector stuinfoV	= new Vector(1,1);
                                stuinfoV.addElement(fnameS);
                                stuinfoV.addElement(lnameS);
                                stuinfoV.addElement(stateidS);
                                stuinfoV.addElement(trans);
                                stuinfoV.addElement(lastdayschoolS);
                                stusidnosHM.put(idS,(Vector) stuinfoV.clone());
                                stuinfoV	= null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                            
                            Vector	tV	= new Vector(1,1);
                            // Layout "1" rows hold 21 values, in the order of both
                            // getfieldnames("stu") and the layout "1" headers. The local id loses
                            // its leading zeros only when that option is on and the id parses as
                            // an int.
                            if (stulayoutS.equals("1")) {
                                if (removeleadingstusidnozerosBool == false) {
                                    tV.addElement(removeInvalidCharsFixLen(idS,0));
                                } else {
                                    try {
                                        tV.addElement(removeInvalidCharsFixLen(String.valueOf(Integer.parseInt(idS)),0));
                                    } catch (Exception e) {
                                        tV.addElement(removeInvalidCharsFixLen(idS,0));
                                        e.printStackTrace();
                                    }
                                }
                                tV.addElement(removeInvalidCharsFixLen(ssnS,0));
                                tV.addElement(removeInvalidCharsFixLen(stateidS,0));
                                tV.addElement(removeInvalidCharsFixLen(fnameS,0));
                                tV.addElement(removeInvalidCharsFixLen(lnameS,0));
                                tV.addElement(removeInvalidCharsFixLen(midnameS,0));
                                tV.addElement(removeInvalidCharsFixLen(birthdateS,0));
                                tV.addElement(removeInvalidCharsFixLen(genderS,0));
                                tV.addElement(removeInvalidCharsFixLen(medicaidnumS,0));
                                tV.addElement(removeInvalidCharsFixLen(outpschoolS,0));
                                tV.addElement(removeInvalidCharsFixLen(gdS,0));
                                tV.addElement(removeInvalidCharsFixLen(addr1S,0));
                                tV.addElement(removeInvalidCharsFixLen(addr2S,0));
                                tV.addElement(removeInvalidCharsFixLen(cityS,0));
                                tV.addElement(removeInvalidCharsFixLen(stateS,0));
                                tV.addElement(removeInvalidCharsFixLen(zipS,0));
                                tV.addElement(removeInvalidCharsFixLen(statusS,0));
                                tV.addElement(removeInvalidCharsFixLen(evaldateS,0));
                                tV.addElement(removeInvalidCharsFixLen(iepdateS,0));
                                tV.addElement(removeInvalidCharsFixLen(except1S,0));
                                tV.addElement(removeInvalidCharsFixLen(except2S,0));
                                dataV.addElement((Vector) tV.clone());
                                tV	= null;
                            } else {
                                // Other layouts build 11 values matching the layout "2" student
                                // headers, with the grade converted by convertGradeLevel and a
                                // school name added. A school missing from schnamesHM gets a blank
                                // name, as does every school when the school site step did not
                                // run.
                                gdS	= convertGradeLevel(gdS);
                                String schoolnameS	= "";
                                try {
                                    // Looked up by the output school id, prefixed as in the school site step.
                                    if (schnamesHM.containsKey(outpschoolS)) {
                                        schoolnameS	= (String) schnamesHM.get(outpschoolS);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (removeleadingstusidnozerosBool == false) {
                                    tV.addElement(removeInvalidCharsFixLen(idS,0));
                                } else {
                                    try {
                                        tV.addElement(removeInvalidCharsFixLen(String.valueOf(Integer.parseInt(idS)),0));
                                    } catch (Exception e) {
                                        tV.addElement(removeInvalidCharsFixLen(idS,0));
                                        e.printStackTrace();
                                    }
                                }
                                tV.addElement(removeInvalidCharsFixLen(fnameS,0));
                                tV.addElement(removeInvalidCharsFixLen(lnameS,0));
                                tV.addElement(removeInvalidCharsFixLen(midnameS,0));
                                tV.addElement(removeInvalidCharsFixLen(birthdateS,0));
                                tV.addElement(removeInvalidCharsFixLen(genderS,0));
                                tV.addElement(removeInvalidCharsFixLen(medicaidnumS,0));
                                tV.addElement(removeInvalidCharsFixLen(outpschoolS,0));
                                tV.addElement(removeInvalidCharsFixLen(schoolnameS,0));
                                tV.addElement(removeInvalidCharsFixLen(gdS,0));
                                tV.addElement(removeInvalidCharsFixLen(statusS,0));
                                dataV.addElement((Vector) tV.clone());
                                tV	= null;
                            }
                        }
                        // Layout "1" goes to the spreadsheet through exportData and its Jasper
                        // template. Every other layout value goes to a tab-separated text file
                        // through exportDataCSV.
                        if (stulayoutS.equals("1")) {
                            exportData(dataV,"accelify.xlsx",getfieldnames("stu"),exporttopathS,districtS,getrptheaders("stu",stulayoutS));
                        } else {
                            exportDataCSV(dataV,getrptheaders("stu",stulayoutS),exporttopathS,"Student_data.txt");
                        }
                        dataV	= null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fdate	= null;
                try {
                    if (myRS != null) {
                        myRS.close();
                    }
                    myRS	= null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (sPS != null) {
                        sPS.close();
                    }
                    sPS	= null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            
            // The three IEP files need both isSped1 and the stusidnosHM entries from the student
            // step. Each iterates stusidnosHM in HashMap order and keeps only students isSped
            // reports as special education.
            if (stulayoutS.equals("2")) {
                System.out.println("ACCELIFY...GENERATING IEP SERVICE LINE DATA");
                try {
                    Vector	dataV	= new Vector(1,1);
                    if (isSped1	!= null) {
                        // Only service codes listed in getServiceLineDataServices produce rows
                        // here. Code "18" is skipped because the transportation step reports that
                        // code.
                        HashMap serviceHM	= getServiceLineDataServices();
                        PCLConvUtils	fdate	= new PCLConvUtils();
                        Vector usedV	= new Vector(1,1);
                        Iterator stuIT	= stusidnosHM.keySet().iterator();
                        while(stuIT.hasNext()) {
                            try {
                                String idS	= stuIT.next().toString();
                                idS	= (idS	== null	? ""	: idS.trim());
                                if (!isSped1.isSpedStudent(idS)) {
                                    continue;
                                }
                                Vector stuinfoV	= (Vector) stusidnosHM.get(idS);
                                // Positions 0 and 1 of the stored vector are first and last name;
                                // position 4, read below, is the last school day used as the IEP
                                // end date.
                                String stufnameS	= stuinfoV.elementAt(0).toString();
                                String stulnameS	= stuinfoV.elementAt(1).toString();
                                
                                // get start iep date
                                try {
                                    String startdateS	= isSped1.getSpedStudentIEPDate(idS);
                                    if (!startdateS.equals("")) {
                                        startdateS	= fdate.formatDate(startdateS, "yyyy-MM-dd");
                                    }
                                    String exitdateS	= "";
                                    try {
                                        exitdateS	= stuinfoV.elementAt(4).toString();
                                        exitdateS	= (exitdateS	== null	? ""	: exitdateS.trim());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    
                                    String servcodeS	= isSped1.getSpedStudentServices(idS);
                                    servcodeS	= StringUtil.scrub(servcodeS);
                                    // The services string is split on commas without trimming, so
                                    // " 1" would not match "1". usedV keys of id^code allow at
                                    // most one row per student and code: services "1,18,1,99" give
                                    // one row for code 1, none for 18, and none for 99, which is
                                    // not in the map.
                                    StringTokenizer	stok	= new StringTokenizer(servcodeS,",");
                                    int tokcntrI	= 0;
                                    while(stok.hasMoreTokens()) {
                                        try {
                                            String	stuservcodeS	= stok.nextToken();
                                            if (stuservcodeS.equals("18")) {
                                                continue;
                                            }
                                            String typeofserviceS	= "";
                                            try {
                                                if (serviceHM.containsKey(stuservcodeS)) {
                                                    typeofserviceS	= (String) serviceHM.get(stuservcodeS);
                                                    typeofserviceS	= (typeofserviceS	== null	? "" : typeofserviceS.trim());
                                                } else {
                                                    continue;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            
                                            if (typeofserviceS.equals("")) {
                                                continue;
                                            }
                                            if (!usedV.contains(idS+"^"+stuservcodeS)) {
                                                usedV.addElement(idS+"^"+stuservcodeS);
                                            } else {
                                                continue;
                                            }
                                            Vector	tV	= new Vector(1,1);
                                            // The four empty values fill the sessions, session
                                            // frequency, duration and duration frequency columns,
                                            // giving each row the 11 values the service line
                                            // headers require.
                                            tV.addElement(idS);
                                            tV.addElement(stufnameS);
                                            tV.addElement(stulnameS);
                                            tV.addElement(startdateS);
                                            tV.addElement(exitdateS);
                                            tV.addElement("");
                                            tV.addElement("");
                                            tV.addElement("");
                                            tV.addElement("");
                                            tV.addElement(stuservcodeS);
                                            tV.addElement(typeofserviceS);
                                            dataV.addElement((Vector) tV.clone());
                                            tV	= null;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                stuinfoV	= null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        fdate	= null;
                        usedV	= null;
                        stuIT	= null;
                        serviceHM	= null;
                    }
                    // Written even when isSped1 is null or no student qualifies, in which case the
                    // file holds only its header line.
                    exportDataCSV(dataV,getrptheaders("serviceline",stulayoutS),exporttopathS,"IEP_Service_Line_Data.txt");
                    dataV	= null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                System.out.println("ACCELIFY...GENERATING IEP FILE DATA");
                try {
                    Vector dataV	= new Vector(1,1);
                    if (isSped1	!= null) {
                        Iterator stuIT	= stusidnosHM.keySet().iterator();
                        Vector usedV	= new Vector(1,1);
                        PCLConvUtils	fdate	= new PCLConvUtils();
                        while(stuIT.hasNext()) {
                            try {
                                String idS	= stuIT.next().toString();
                                idS	= (idS	== null	? ""	: idS.trim());
                                if (!isSped1.isSpedStudent(idS)) {
                                    continue;
                                }
                                Vector stuinfoV	= (Vector) stusidnosHM.get(idS);
                                String stufnameS	= stuinfoV.elementAt(0).toString();
                                String stulnameS	= stuinfoV.elementAt(1).toString();
                                // Position 2 holds the state id, which after the student step's
                                // fallback is blank only when the local id is blank too.
                                String stateidS	= stuinfoV.elementAt(2).toString();
                                
                                // get iep date
                                String startdateS	= isSped1.getSpedStudentIEPDate(idS);
                                if (!startdateS.equals("")) {
                                    startdateS	= fdate.formatDate(startdateS, "yyyy-MM-dd");
                                }
                                
                                String exitdateS	= "";
                                try {
                                    exitdateS	= stuinfoV.elementAt(4).toString();
                                    exitdateS	= (exitdateS	== null	? ""	: exitdateS.trim());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                
                                // usedV keys on id, start date and end date, so at most one IEP
                                // row is written for each such combination.
                                if (usedV.contains(idS+"^"+startdateS+"^"+exitdateS)) {
                                    continue;
                                } else {
                                    usedV.addElement(idS+"^"+startdateS+"^"+exitdateS);
                                }
                                // iep id uses the state id (student id if the state id is blank)
                                Vector	tV	= new Vector(1,1);
                                tV.addElement(idS);
                                tV.addElement(stufnameS);
                                tV.addElement(stulnameS);
                                tV.addElement(startdateS);
                                tV.addElement(exitdateS);
                                tV.addElement(stateidS);
                                dataV.addElement((Vector) tV.clone());
                                tV	= null;
                                stuinfoV	= null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        fdate	= null;
                        usedV	= null;
                        stuIT	= null;
                    }
                    exportDataCSV(dataV,getrptheaders("iepdata",stulayoutS),exporttopathS,"IEP_Data.txt");
                    dataV	= null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                System.out.println("ACCELIFY...GENERATING TRANSPORTATION IEP DATA");
                try {
                    Vector	dataV	= new Vector(1,1);
                    if (isSped1	!= null) {
                        HashMap	iepdescHM	= new HashMap();
                        try {
                            manReader	mr	= new manReader();
                            iepdescHM	= mr.getHashMap("iepservices");
                            mr	= null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        PCLConvUtils	fdate	= new PCLConvUtils();
                        Vector	usedV	= new Vector(1,1);
                        Iterator	stuIT	= stusidnosHM.keySet().iterator();
                        String	typeofserviceS	= "";
                        try {
                            if (iepdescHM.containsKey("18")) {
                                typeofserviceS	= (String)	iepdescHM.get("18");
                                typeofserviceS	= (typeofserviceS	== null	? ""	: typeofserviceS.trim());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        while(stuIT.hasNext()) {
                            try {
                                String idS	= stuIT.next().toString();
                                // usedV holds the raw map key before trimming, so each id is
                                // processed at most once in this step.
                                if (usedV.contains(idS)) {
                                    continue;
                                } else {
                                    usedV.addElement(idS);
                                }
                                idS	= (idS	== null	? ""	: idS.trim());
                                if (!isSped1.isSpedStudent(idS)) {
                                    continue;
                                }
                                Vector stuinfoV	= (Vector) stusidnosHM.get(idS);
                                String stufnameS	= stuinfoV.elementAt(0).toString();
                                String stulnameS	= stuinfoV.elementAt(1).toString();
                                // Position 3 of the stored vector is the Y/N transport flag set in
                                // the student step.
                                String	tranS	= stuinfoV.elementAt(3).toString();
                                // get start iep date
                                try {
                                    String startdateS	= isSped1.getSpedStudentIEPDate(idS);
                                    if (!startdateS.equals("")) {
                                        startdateS	= fdate.formatDate(startdateS, "yyyy-MM-dd");
                                    }
                                    String exitdateS	= "";
                                    // The end date in this file is always empty, unlike the
                                    // service line and IEP files, which use the last school day.
                                    String servcodeS	= isSped1.getSpedStudentServices(idS);
                                    servcodeS	= StringUtil.scrub(servcodeS);
                                    StringTokenizer	stok	= new StringTokenizer(servcodeS,",");
                                    int tokcntrI	= 0;
                                    // Only a student whose comma-separated services include "18"
                                    // gets a row, and the break after the first match, or after an
                                    // exception, limits that student to one row.
                                    while(stok.hasMoreTokens()) {
                                        try {
                                            String	stuservcodeS	= stok.nextToken();
                                            if (!stuservcodeS.equals("18")) {
                                                continue;
                                            }
                                            // columns: student id, iep start date, end date, iep in place, transportation flag (service code 18)
                                            Vector	tV	= new Vector(1,1);
                                            tV.addElement(idS);
                                            tV.addElement(startdateS);
                                            tV.addElement(exitdateS);
                                            tV.addElement("Yes");
                                            tV.addElement(tranS);
                                            dataV.addElement((Vector) tV.clone());
                                            tV	= null;
                                            break;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                stuinfoV	= null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        fdate	= null;
                        usedV	= null;
                        stuIT	= null;
                        iepdescHM	= null;
                    }
                    // Like the other two IEP files, this one holds only its header when isSped1 is
                    // null or no special-education student has code 18.
                    exportDataCSV(dataV,getrptheaders("transportation",stulayoutS),exporttopathS,"Transportation_IEP_Data.txt");
                    dataV	= null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isSped1	= null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @SuppressWarnings("unused")
    private Vector getfieldnames(String	headtypeS) {
        // Column names for the table model behind the spreadsheet. Only "stu" is defined, with 21
        // names in the order layout "1" student rows are built; any other type returns a single
        // empty name.
        Vector headV	= new Vector(1,1);
        try {
            String info[]	= {""};
            if (headtypeS.equals("stu")) {
                info	= new String[] {"sidno","ssn","stateid","firstname","lastname","midname","birthdate","gender",
                        "medicaidnumber","school","grade","addr1","addr2","city","state","zip","status","evaldate","iepdate",
                        "exceptone","excepttwo"};
            }
            for (int j	= 0; j < info.length; j++) {
                headV.addElement(info[j]);
            }
        } catch (Exception getheads) {
            getheads.printStackTrace();
        }
        return headV;
    }
    
    /**
     * Returns the header captions for a file type. The count also sets how many values
     * exportDataCSV reads from each row, so every caller's rows match it: 21 or 11 for "stu" by
     * layout, 9 for district, 3 for schoolsite, 9 for provider, 11 for serviceline, 6 for iepdata,
     * 5 for transportation. An unknown type yields one empty caption.
     */
    private Vector getrptheaders(String	headtypeS,String stulayoutS) {
        Vector headV	= new Vector(1,1);
        try {
            String info[]	= {""};
            if (headtypeS.equals("stu")) {
                if (stulayoutS.equals("1")) {
                    info	= new String[] {"Local Student ID","SSN","Unique State ID","Student First Name","Student Last Name","Student MI/MN",
                            "Student DOB","Gender","Medicaid No.","School ID","Grade","Address 1","Address 2","City","State","Zip",
                            "Status","Eval Date","IEP Date","Exceptionality 1","Exceptionality 2"};
                } else {
                    info	= new String[] {"Student ID","Student First Name","Student Last Name","Student MI/MN",
                            "Student DOB","Gender","Medicaid No.","School ID","School Name","Grade",
                            "Status"};
                }
            } else if (headtypeS.equals("district")) {
                info	= new String[] {"District Name","District Number","District Full Address","District Contact Person/Title",
                        "District Contact Phone Number","District Contact Email Address","District Medicaid Provider Number",
                        "District EIN Number","District NPI Number"};
            } else if (headtypeS.equals("schoolsite")) {
                info	= new String[] {"School ID","Official School Name","School Acronym"};
            } else if (headtypeS.equals("provider")) {
                info	= new String[] {"Provider ID","Provider First Name","Provider Middle Name/Initial","Provider Last Name",
                        "Provider Email Address","Contact Phone number","Provider Title","Provider School","Provider Type"};
            } else if (headtypeS.equals("serviceline")) {
                info	= new String[] {"Student ID","Student First Name","Student Last Name","Start Date of IEP","End Date of IEP",
                        "Sessions","Session Frequency","Duration","Duration Frequency","Service Line ID",
                        "Type of Service"};
            } else if (headtypeS.equals("iepdata")) {
                info	= new String[] {"Student ID","Student First Name","Student Last Name","Start Date of IEP","End Date of IEP",
                        "IEP ID"};
            } else if (headtypeS.equals("transportation")) {
                info	= new String[] {"Student ID","Start Date of IEP","End Date of IEP",
                        "Yes/No","Transportation Options"};
            }
            for (int j	= 0; j < info.length; j++) {
                headV.addElement(info[j]);
            }
        } catch (Exception getheads) {
            getheads.printStackTrace();
        }
        return headV;
    }
    
    
    private void exportData(Vector edataV,String infilenameS,Vector headersV,String exportpathS,String districtS,
                            Vector reportheadersV) throws Exception {
        // Fills the compiled report with the rows and writes an .xlsx file, but only when there is
        // at least one row; an empty student set writes nothing. Any failure is printed and not
        // rethrown.
        try {
            
            if (edataV == null) {
                edataV	= new Vector(1,1);
            }
            if (edataV.size() > 0) {
                // A blank path defaults to /tmp/, and a missing trailing slash is added, so
                // "/data/out" with file "a.xlsx" gives "/data/out/a.xlsx".
                if (exportpathS.equals("")) {
                    exportpathS	= "/tmp/";
                }
                String	fileName	= exportpathS;
                if (!fileName.endsWith("/")) {
                    fileName	= fileName+"/";
                }
                fileName	= fileName+infilenameS;
                fileName	= (fileName	== null	? ""	: fileName.trim());
                
                // The JTable only wraps a table model built from the row vectors and column names;
                // JRTableModelDataSource reads the report's fields from that model by column name.
                JTable accelTbl	= new JTable(edataV,headersV);
                
                HashMap hm	= new HashMap();
                // Each header caption is passed as parameter HEADER1, HEADER2 and so on in order,
                // so the template's parameter names must follow that numbering.
                for (int h=0;h<reportheadersV.size();h++) {
                    hm.put("HEADER"+String.valueOf(h+1),reportheadersV.elementAt(h).toString());
                }
                
                hm.put("SUBREPORT_DIR", "jasper/");
                
                ResourceManager rm = new ResourceManager();
                // The compiled template is loaded as a classpath resource from the jasper folder
                // at the resource root.
                InputStream	is	= rm.getClass().getResourceAsStream("/jasper/accelify.jasper");
                JasperPrint jasperPrint = JasperFillManager.fillReport(is,hm,new JRTableModelDataSource(accelTbl.getModel()));
                JRXlsxExporter exporter = new JRXlsxExporter();
                exporter.setParameter(JRXlsExporterParameter.JASPER_PRINT, jasperPrint);
                exporter.setParameter(JRXlsExporterParameter.OUTPUT_FILE_NAME, fileName);
                exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
                exporter.exportReport();
                
                System.out.println("***********************************************************");
                System.out.println("SUCCESSFULY CREATED ACCELIFY OUTPUT FILE WITH FOLLOWING NAME:");
                System.out.println("FILENAME WAS:  "+fileName);
                System.out.println("***********************************************************");
                accelTbl	= null;
                hm	= null;
                rm	= null;
                is	= null;
                exporter	= null;
                jasperPrint	= null;
                fileName	= null;
            }
            edataV	= null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * @param valueS : Type: String
     * @param maxlenI : Type: int
     * @throws Exception
     */
    public String removeInvalidCharsFixLen(String valueS,int maxlenI) throws Exception {
        // Cleans one output value: after StringUtil.scrub an empty result returns "" at once,
        // otherwise every comma and double quote is removed, e.g. 'Smith, "Jr"' becomes 'Smith
        // Jr'. The district, school site, provider and student values go through here, while the
        // three IEP files add their values unchanged.
        String	retS	= "";
        try {
            retS	= StringUtil.scrub(valueS);
            if (retS.equals("")) {
                return "";
            }
            
            // remove commas
            try {
                if (retS.contains(",")) {
                    retS	= retS.replaceAll(",","");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // remove quotes
            try {
                if (retS.contains("\"")) {
                    retS	= retS.replaceAll("\"","");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retS;
    }
    
    private HashMap	getWebOptionValues(String indistS) {
        // Reads every parameter and value stored for this district under the export's application
        // key into a map. A parameter listed twice keeps the last value read, and an exception
        // returns whatever was read before it, possibly nothing.
        HashMap iHM	= new HashMap();
        try {
            String	selS	= "SELECT DISTINCT woparameter, wovalue FROM weboptions "+
                    "WHERE woapplication = 'accelifyexport' AND wodistrict = ?";
            PreparedStatement	sPS	= dlink.prepareStatement(selS,false);
            sPS.setString(1, indistS);
            ResultSet	sRS	= sPS.executeQuery();
            if (sRS != null) {
                sRS.beforeFirst();
                while(sRS.next()) {
                    iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iHM;
    }
    
    private String	parseException(String	inexceptionS) {
        // Removes every semicolon from one exceptionality code, e.g. "X1;" becomes "X1". A null
        // input makes replaceAll throw, which is caught, and null is returned.
        String	exceptionS	= inexceptionS;
        try {
            exceptionS	= exceptionS.replaceAll(";","");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exceptionS;
    }
    
    private String	convertGradeLevel(String	ingradeS) {
        // Maps "-1" to "PK", "00" to "KG" and "" to "NA", and otherwise drops leading zeros by
        // integer parsing, so "05" becomes "5". A value that is not a number, such as "AB", makes
        // parseInt throw and is returned unchanged.
        String	gradeS	= ingradeS;
        try {
            if (gradeS.equals("-1")) {
                gradeS	= "PK";
            } else if (gradeS.equals("00")) {
                gradeS	= "KG";
            } else if (gradeS.equals("")) {
                gradeS	= "NA";
            } else {
                gradeS	= String.valueOf(Integer.parseInt(gradeS));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gradeS;
    }
    
    @SuppressWarnings("unused")
    private void exportDataCSV(Vector dataV,Vector headersV,String exporttopathS,
                               String filenameS) {
        // Writes one tab-separated text file: a header line, then one line per row, each ending in
        // "\r" followed by println's line separator. The file name is exporttopathS+filenameS with
        // nothing inserted, so the configured path needs its own trailing slash: "/data/out/" and
        // "IEP_Data.txt" give "/data/out/IEP_Data.txt". Even with no rows, the header line is
        // written.
        try {
            System.out.println("Accelify OUTFILE:  ("+exporttopathS+filenameS+")");
            // Opening the FileWriter already creates or truncates the file before createNewFile
            // runs. A path that cannot be opened throws from the constructor into the outer catch,
            // and no file is written.
            FileWriter myFile = new FileWriter(exporttopathS+filenameS);
            File outPut = new File(exporttopathS+filenameS);
            outPut.createNewFile();
            if (!outPut.isFile()) {
                System.out.println("**************************************************");
                System.out.println("UNABLE TO EXPORT THE ACCELIFY DATA, UNABLE TO CREATE OUTPUTFILE");
                System.out.println("FILENAME WAS:  "+exporttopathS+filenameS);
                System.out.println("**************************************************");
                return;
            }
            PrintWriter pw;
            try {
                pw = new PrintWriter(myFile);
            } catch (Exception	printWREx) {
                System.out.println("**************************************************");
                System.out.println("UNABLE TO EXPORT THE ACCELIFY DATA, UNABLE TO WRITE TO OUTPUTFILE");
                System.out.println("FILENAME WAS:  "+exporttopathS+filenameS);
                System.out.println("**************************************************");
                return;
            }
            
            StringBuffer outS = null;
            
            // build header record
            try {
                outS = new StringBuffer(headersV.size() - 1);
                // A tab is put before each caption once the line is non-empty, so captions "A",
                // "B" and "C" give "A\tB\tC".
                for (int n=0; n < headersV.size();n++) {
                    try {
                        String headS = StringUtil.scrub(headersV.elementAt(n).toString());
                        if (outS.length() > 0) {
                            headS = "\t" + headS;
                        }
                        outS.append(headS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                outS.append("\r");
                pw.println(outS);
                outS	= null;
                
            } catch (Exception e) {
                System.out.println("Problem building the ACCELIFY header record");
                e.printStackTrace();
            }
            
            // Build data records
            
            try {
                // Exactly headersV.size() values are read from each row, so every row must hold at
                // least that many. A shorter row throws, and the catch ends the loop with the
                // earlier lines already written.
                for (int r=0; r < dataV.size()	; r++) {
                    Vector rowV = (Vector)dataV.elementAt(r);
                    outS = new StringBuffer(headersV.size() - 1);
                    for (int n=0; n < headersV.size();n++) {
                        String valS = rowV.elementAt(n).toString();
                        if (outS.length() > 0) {
                            valS = "\t" + valS;
                        }
                        outS.append(valS);
                    }
                    outS.append("\r");
                    pw.println(outS);
                    outS	= null;
                }
            } catch (Exception e) {
                System.out.println("Problem building the ACCELIFY data records");
                e.printStackTrace();
            }
            
            try {
                // Flushing before close pushes the buffered lines to disk; PrintWriter.close also
                // closes the FileWriter it wraps.
                pw.flush();
                pw.close();
                pw	= null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
                myFile.close();
                myFile	= null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            outPut	= null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @SuppressWarnings("unchecked")
    private HashMap	getServiceLineDataServices()	{
        // Fixed table from IEP service code to the type-of-service label written in the service
        // line file. Several codes share a label (4, 10 and 15; 3 and 6), and a code not listed,
        // 18 among them, produces no service line row.
        HashMap	servHM	= new HashMap();
        servHM.put("7","Audiology Services");
        servHM.put("15","Behavioral Health Services");
        servHM.put("4","Behavioral Health Services");
        servHM.put("10","Behavioral Health Services");
        servHM.put("19","Nursing Services");
        servHM.put("2","Occupational Therapy");
        servHM.put("3","Physical Therapy");
        servHM.put("6","Physical Therapy");
        servHM.put("21","Special Education");
        servHM.put("1","Speech Therapy");
        return servHM;
    }
}
