/*
 * Builds the data for a printed bullying incident report from one discipline record: a single-row
 * table of incident fields, plus victim, witness, perpetrator, incident-code and
 * administrative-action tables. The constructor does all the work. generateData fills headers and
 * data, then calls setStuMasterData once per table type in a fixed order. Each call stores its
 * table in a field and writes it back into the caller's param map under the same key. The admin
 * pass depends on a 'dirdate' entry that the earlier passes put into param, and 'school' in param
 * is restored only after all passes finish.
 */
package TalveLio.discipline;

import TalveLio.misc.GetEthnic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.stumaster.webStuMaster;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Types.victimRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class diPrintBullyReport {    
    private disciplineRecord rec = null;
    /**
     * One row of incident values, aligned by position with headers; both stay null until
     * generateData reaches them.
     */
    private Vector data = null;    
    private Vector headers = null;
    /**
     * Administrative action codes that count as parent contact for a perpetrator even when no
     * contact date is recorded.
     */
    private Vector<String> contactCodes = new Vector(Arrays.asList("02","06"));
    /**
     * These five tables start empty and are replaced by setStuMasterData; if a pass fails, its
     * getter returns whatever table that pass managed to build.
     */
    private PamsData VictimTable = new PamsData();
    private PamsData PerpTable = new PamsData();
    private PamsData WitnessTable = new PamsData();
    private PamsData IncidentTable = new PamsData();
    private PamsData AdminTable = new PamsData();
            
    /**
     * All queries run here, so the getters below only read results that were already built; param
     * is modified in place.
     */
    public diPrintBullyReport(Connection con, disciplineRecord rec, HashMap param) {
        this.rec = rec;
        generateData(con, param);
    }
    
    
     public Vector getData(){
        return data;
    }
    
    public Vector getHeaders(){
        return headers;
    }
    
    public PamsData getPD(){
        // Combines the single incident row with its headers, producing a one-row table for the
        // report.
        PamsData pd = new PamsData(headers,data);
        return pd;
    }

    private void generateData(Connection con, HashMap param) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        try {
            // The caller's 'school' is saved because setStuMasterData overwrites that key for
            // every student lookup.
            String year = (String)param.get("year");
            String district = scrub(rec.getDistrict());
            String school = scrub(rec.getSchool());
            String paramschool = (String)param.get("school");
        
            // Build the Incident Data
            manReader mr = new manReader();
            String motive = "";
            String[] motives = scrub(rec.getDibully_motivation()).split(",");            
            // Each code in the comma-separated motivation list is replaced by its description and
            // followed by ", ". For example, two codes give "DescA, DescB, ", and the two lines
            // below strip the trailing separator.
            for (int m=0; m<motives.length; m++) motive+= mr.getDescription("disc_bully_motive",motives[m])+", ";
            motive = scrub(motive); 
            if (motive.endsWith(",")) motive = motive.substring(0, motive.length()-1);
            String subtype = rec.getDibully_subtype();
            if (!subtype.isEmpty()) subtype =mr.getDescription("disc_bully_subtypes",subtype);
            String otherAgencies = "";
            // Optional; when the key is absent the column holds an empty string.
            if (param.containsKey("otherAgencies")) otherAgencies = StringUtil.scrub(param.get("otherAgencies").toString());
            
            headers = new java.util.Vector();
            headers.add("year");
            headers.add("district");
            headers.add("school");
            headers.add("schoolName");
            headers.add("incidentDate");
            headers.add("incidentTime");
            headers.add("incLocations");
            headers.add("userDate");
            headers.add("defaultDate");
            headers.add("bullyMotivation");
            headers.add("bullySubType");
            headers.add("evidence");
            headers.add("otherAgencies");
            
            data = new java.util.Vector();
            java.util.Vector tmpV = new java.util.Vector();
            tmpV.add(year);
            tmpV.add(district);
            tmpV.add(school);
            tmpV.add(getSchoolName(new PCLDataLink(con), year, district, school));
            tmpV.add(StringUtil.formatDate(rec.getRefDate()));            
            tmpV.add(scrub(rec.getTime()));
            // Label markup is prepended so the report renders the caption in bold before the
            // value.
            tmpV.add(getBoldStyle("Locations: ")+rec.getFullLocation());
            tmpV.add(sdf.format(new Date()));            
            // The 'defaultDate' column is always false here, alongside the generated 'userDate',
            // which is today's date as MM/dd/yyyy.
            tmpV.add(false);
            tmpV.add(getBoldStyle("Motivations: ")+scrub(motive));
            tmpV.add(getBoldStyle("Bullying Subtype: ")+scrub(subtype));
            tmpV.add(getBoldStyle("Evidence: ")+scrub(rec.getDievidence()));
            tmpV.add(otherAgencies);
            data.add(tmpV);
     
            // The order matters: the victim, witness and perpetrator passes put 'dirdate' into
            // param, and the admin pass's getDisciplineRecord reads it from there.
            setStuMasterData(con,param,"VictimTable");
            setStuMasterData(con,param,"WitnessTable");
            setStuMasterData(con,param,"PerpTable");
            setStuMasterData(con,param,"IncidentTable");
            setStuMasterData(con,param,"AdminTable");
            
            // set back to the original 'school' value
            param.put("school",paramschool);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void setStuMasterData(Connection con, HashMap param, String tableType) {
        PamsData retTable = new PamsData();
        Vector tHeaders = new Vector();
        // Incident and admin tables are built from lookups. The other three tables are rebuilt
        // from the person tables the caller supplied in param.
        if (tableType.equals("IncidentTable") || tableType.equals("AdminTable")) {
            if (tableType.equals("AdminTable")) {
                try {
                    PamsData adminPD = new PamsData();
                    Vector tmpHeaders = new java.util.Vector();
                    tmpHeaders.add("name");
                    tmpHeaders.add("sidno");
                    tmpHeaders.add("adminAction");
                    tmpHeaders.add("adminStartDate");
                    tmpHeaders.add("adminEndDate");
                    adminPD.set_HEADER(tmpHeaders);
                    // A null result from the lookup makes setAdminActions hit an exception that it
                    // catches itself, leaving adminPD with headers and no rows.
                    setAdminActions(adminPD, getDisciplineRecord(con, param, rec));             
                    retTable = adminPD;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Keeps only the bully code rows whose 'code' column appears in the record's
                // comma-separated incident list. Rows keep the order of getBullyCodes, and a code
                // listed twice still yields one row.
                PamsData bullyPD = diEventLogic.getBullyCodes();            
                retTable.set_HEADER(bullyPD.get_HEADER());        
                String[] codes = scrub(rec.getDibully_incident()).split(",");

                for (int r=0; r<bullyPD.getRowCount(); r++) {
                    try {
                        Vector row = bullyPD.getRow(r);
                        // The column is found by header name, not position. A row that fails is
                        // logged and skipped, and the loop goes on with the next row.
                        String code = row.get(bullyPD.get_HEADER().indexOf("code")).toString();
                        for (int c=0; c<codes.length; c++) {
                            if (code.equals(codes[c])) {
                                retTable.addRow(row);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }            
            }
        } else {
            tHeaders.add("name");
            tHeaders.add("sidno");
            tHeaders.add("age");
            tHeaders.add("grade");
            tHeaders.add("gender");
            tHeaders.add("ethnicity");
            tHeaders.add("parentContact");

            retTable.set_HEADER(tHeaders);
                              
            try {
                PamsData table = (PamsData)param.get(tableType);
                // Stored for getDisciplineRecord, which builds its one-day search range from this
                // value.
                param.put("dirdate", rec.getRefDate());
                secAdd sa = (secAdd)param.get("secAdd");
                                
                for (int r=0; r<table.getRowCount(); r++) {
                    String name = "";
                    String sidno = "";
                    String age = "";
                    String grade = "";
                    String gender = "";
                    String ethnic = "";
                    boolean madeContact = false;
                    String year =(String)param.get("year");
                    
                    if (tableType.equals("VictimTable")) {                                                  
                        // break, not continue: when the main record has no event id, the victim
                        // table stays empty.
                        if (scrub(rec.getDieventid()).equals("")) break; // no victim                    
                                           
                        victimRecord victRec = (victimRecord)table.getRow(r).get(table.get_HEADER().indexOf("Victim Record"));                            
                        // Victims linked to other events are skipped.
                        if (!scrub(rec.getDieventid()).equals(scrub(victRec.getVieventid()))) continue;                         
                        name = victRec.getFullName();
                        sidno = victRec.getSidno();
                        age = victRec.getViage();
                        grade = victRec.getStgrade();
                        gender = victRec.getVigender();
                        ethnic = victRec.getViethnic();
                        madeContact = (victRec.getViparent_contact_date()!=null);
                    } else if (tableType.equals("PerpTable")) {
                        disciplineRecord discRec = (disciplineRecord)table.getRow(r).get(table.get_HEADER().indexOf("Discipline Record"));
                        // The perpetrator row for the record itself is matched on sidno, referral
                        // date and referral number together. Other perpetrators are kept only when
                        // they share the record's event id.
                        boolean isMainRec =     (scrub(rec.getSidno()).equals(scrub(discRec.getSidno())) &&
                                                 scrub(rec.getRefDate()).equals(scrub(discRec.getRefDate())) &&
                                                 scrub(rec.getRefNum()).equals(scrub(discRec.getRefNum())));                                                  
                        if (!isMainRec && !scrub(rec.getDieventid()).equals(scrub(discRec.getDieventid()))) continue;                                                  
                        sidno = discRec.getSidno();
                        madeContact = !scrub(discRec.getContactDate()).equals("");

                        // Contact counts as made when a contact date exists or when any of the
                        // four action codes is in contactCodes. The else-if chain stops at the
                        // first match.
                        if (!madeContact && contactCodes.contains(scrub(discRec.getAdActCode1()))) {
                            madeContact = true;
                        } else if (!madeContact && contactCodes.contains(scrub(discRec.getAdActCode2()))) {
                            madeContact = true;
                        } else if (!madeContact && contactCodes.contains(scrub(discRec.getAdActCode3()))) {
                            madeContact = true;
                        } else if (!madeContact && contactCodes.contains(scrub(discRec.getAdActCode4()))) {
                            madeContact = true;
                        }     
                    } else if (tableType.equals("WitnessTable")) {
                        // Only name and sidno come from the witness table; everything else is
                        // filled from the student master, and contact is always reported as NO.
                        name = StringUtil.scrub(table.getCell(1,r));
                        sidno = StringUtil.scrub(table.getCell(2,r));                                                    
                    } 
                    
                    // The student master lookup is keyed by this school value and the row's sidno.
                    // generateData restores 'school' afterwards.
                    param.put("school","700");
                    param.put("sidno",sidno);
                    PamsData stuRec = webStuMaster.buildStuMasterData(con,param, sa);

                    // Values from the student master only fill fields that are still empty, so
                    // victim and perpetrator details already taken from their records take
                    // precedence.
                    if (stuRec!=null && stuRec.getRowCount()>0) {                            
                        // The first cell of the first returned row is taken as the student record.
                        studentRecord record = (studentRecord)stuRec.getRow(0).elementAt(0);
                        if (record != null) {
                            if (name.isEmpty()) name = record.getFullName();
                            if (sidno.isEmpty()) sidno = record.getStsidno();
                            if (age.isEmpty()) age = record.getStage();
                            if (grade.isEmpty()) grade = record.getStgrade();
                            if (gender.isEmpty()) gender = record.getStgender();
                            if (ethnic.isEmpty()) ethnic = new GetEthnic().get_race(record.getStethnic(),year);
                        }
                    }

                    Vector tData = new Vector();
                    tData.add(scrub(name));
                    tData.add(scrub(sidno));
                    tData.add(scrub(age));
                    tData.add(scrub(grade));
                    tData.add(scrub(gender));
                    tData.add(scrub(ethnic));
                    tData.add((madeContact?"YES":"NO"));
                    retTable.addRow(tData);
                }                    
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        if (tableType.equals("VictimTable")) {
            VictimTable = retTable;
        } else if (tableType.equals("WitnessTable")) {
            WitnessTable = retTable;
        } else if (tableType.equals("PerpTable")) {
            PerpTable = retTable;
        } else if (tableType.equals("IncidentTable")) {
            IncidentTable = retTable;
        } else if (tableType.equals("AdminTable")) {
            AdminTable = retTable;
        }
        // Replaces the caller's input table under the same key with the formatted table, so param
        // afterwards holds report tables.
        param.put(tableType, retTable);        
    }
    
    public PamsData getVictimTable() {return VictimTable;}
    public PamsData getWitnessTable() {return WitnessTable;}
    public PamsData getPerpTable() {return PerpTable;}
    public PamsData getIncidentTable() {return IncidentTable;}
    public PamsData getAdminTable() {return AdminTable;}
    
    /**
     * Returns the sponsor name for the year, district and school, or an empty string when there is
     * no match or the query throws.
     */
    public String getSchoolName(PCLDataLink dlink, String year, String district, String school) {
        String name = "";
        String sql = "SELECT distinct spschool, spname FROM sponsor WHERE spyear='"+sqlQuote(year)+"' "+
                "AND spdistrict = '"+sqlQuote(district)+"' AND spschool = '"+sqlQuote(school)+"' limit 1";
        try {                
            ResultSet rs = dlink.executeQuery(sql,false);                                
            if (rs.first()) {        
                String schName = scrub(rs.getString("spschool"));
                schName = scrub(rs.getString("spname"));
                name = schName;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    // escapes a value for use inside a single-quoted SQL literal
    private String sqlQuote(String value) {
        // Backslashes are doubled, then single quotes. For example, a\b'c becomes a\\b''c.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }
    
    private disciplineRecord getDisciplineRecord(Connection con, HashMap param, disciplineRecord discRec) {
        disciplineRecord retRecord = null;
        secAdd sa = null;
        // Works on a shallow copy so that the lookup keys set below do not change the caller's
        // map.
        HashMap tmpParam = (HashMap)param.clone();
        // This runs outside the try, so a missing 'dirdate' throws to setStuMasterData's catch.
        // The admin table then stays an empty PamsData without headers.
        String dirdate = tmpParam.get("dirdate").toString();
        tmpParam.put("sidno",discRec.getSidno());
        // Start and end are the same date, which limits the search to the referral day.
        tmpParam.put("startD", dirdate);
        tmpParam.put("endD", dirdate);
        tmpParam.put("district", discRec.getDistrict());
        tmpParam.put("refno", discRec.getRefNum());
        tmpParam.put("school", discRec.getSchool());

        try {
            try {sa = (secAdd)tmpParam.get("secAdd");} catch (Exception e) {}
            // The event id is used as a filter only when the record has one.
            if (!scrub(discRec.getDieventid()).equals("")) tmpParam.put("eventid", scrub(discRec.getDieventid()));  
            PamsData discRecordPD = diEventLogic.getDisciplineRecords(con, tmpParam);      
            discRecordPD.beforeFirst();            
            if (discRecordPD.next()) {
                // Only the first match is returned; null means no row matched or the lookup threw.
                disciplineRecord record = (disciplineRecord)discRecordPD.getRow(0).get(discRecordPD.get_HEADER().indexOf("Discipline Record"));                   
                return record;
            }
        } catch (Exception e) {}
        
        return retRecord;
    }
    
    /**
     * Adds one row for each of the four action slots whose scrubbed "code description" text is not
     * empty, so 0 to 4 rows. Every row repeats the student's name, sidno and the same from/to
     * dates.
     */
    private PamsData setAdminActions(PamsData pd, disciplineRecord record) {
        try {
            Vector tmpData1 = new java.util.Vector();
            String action1 = scrub(record.getAdActCode1())+" "+scrub(record.getAdActDesc1());
            if(!scrub(action1).equals("")){
                tmpData1.add(record.getLastName()+", "+record.getFirstName()+" "+record.getMidName());
                tmpData1.add(record.getSidno());
                tmpData1.add(action1);
                tmpData1.add(getDiFromDate(record));
                tmpData1.add(getDiToDate(record));
                pd.addRow(tmpData1);
            }
            Vector tmpData2 = new java.util.Vector();
            String action2 = scrub(record.getAdActCode2())+" "+scrub(record.getAdActDesc2());
            if(!scrub(action2).equals("")){
                tmpData2.add(record.getLastName()+", "+record.getFirstName()+" "+record.getMidName());
                tmpData2.add(record.getSidno());
                tmpData2.add(action2);
                tmpData2.add(getDiFromDate(record));
                tmpData2.add(getDiToDate(record));
                pd.addRow(tmpData2);
            }
            Vector tmpData3 = new java.util.Vector();
            String action3 = scrub(record.getAdActCode3())+" "+scrub(record.getAdActDesc3());
            if(!scrub(action3).equals("")){
                tmpData3.add(record.getLastName()+", "+record.getFirstName()+" "+record.getMidName());
                tmpData3.add(record.getSidno());
                tmpData3.add(action3);
                tmpData3.add(getDiFromDate(record));
                tmpData3.add(getDiToDate(record));
                pd.addRow(tmpData3);
            }
            Vector tmpData4 = new java.util.Vector();
            String action4 = scrub(record.getAdActCode4())+" "+scrub(record.getAdActDesc4());
            if(!scrub(action4).equals("")){
                tmpData4.add(record.getLastName()+", "+record.getFirstName()+" "+record.getMidName());
                tmpData4.add(record.getSidno());
                tmpData4.add(record.getAdActCode4()+" "+record.getAdActDesc4());
                tmpData4.add(getDiFromDate(record));
                tmpData4.add(getDiToDate(record));
                pd.addRow(tmpData4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
                
        return pd;
    }
    
    /**
     * Picks the first non-empty value in this order: ExpStartDate, Diofromdate, Difromdate. For
     * example, an empty ExpStartDate and Diofromdate "03/01/2024" give "03/01/2024", and all three
     * empty give "".
     */
    private String getDiFromDate(disciplineRecord record) {
        String fromDate = "";
        if (scrub(record.getExpStartDate()).equals("")) {
            if (scrub(record.getDiofromdate()).equals("")) {
                if (!scrub(record.getDifromdate()).equals("")) fromDate = scrub(record.getDifromdate());
            } else {
                fromDate = scrub(record.getDiofromdate());
            }
        } else {
            fromDate = scrub(record.getExpStartDate());
        }
        return fromDate;
    }
    
    /**
     * Same priority as getDiFromDate, applied to the end dates: ExpEndDate, then Diotodate, then
     * Ditodate.
     */
    private String getDiToDate(disciplineRecord record) {
        String toDate = "";
        if (scrub(record.getExpEndDate()).equals("")) {
            if (scrub(record.getDiotodate()).equals("")) {
                if (!scrub(record.getDitodate()).equals("")) toDate = scrub(record.getDitodate());
            } else {
                toDate = scrub(record.getDiotodate());
            }
        } else {
            toDate = scrub(record.getExpEndDate());
        }
        return toDate;
    }
    
    private String scrub(String value) {
        return StringUtil.scrub(value);
    }
    
    /**
     * Wraps text in styled-text markup with a bold flag and a bold PDF font, so the label stays
     * bold in PDF output.
     */
    private String getBoldStyle(String text) {
        return"<style isBold=\"true\" pdfFontName=\"Helvetica-Bold\">"+text+"</style>";
    } 
}
