/*
 * Reads the district's 'hayestipweb' rows from weboptions and, when they supply an export path,
 * writes two quoted CSV files into it, students.csv and then staff.csv. buildExportRecords works
 * out the year and a three-character district, then packs them with the path into one HashMap that
 * both export methods read by key. Each export method queries the database and keeps only the
 * first row per ID, which the query's ORDER BY makes the latest one. It places values into a
 * PamsData table by header position and passes it to exportData, which writes the header line and
 * then the rows. Most failures are printed and swallowed, so the staff file is still attempted
 * when the student file fails.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class HayesTipwebExportCronLogic {
    /**
     * All the work runs inside the constructor. Anything buildExportRecords throws is printed here
     * rather than passed on, so a caller gets no exception from this body.
     */
    public HayesTipwebExportCronLogic(PCLDataLink indlink, String indistrictS, secAdd SA) throws Exception {
        try {
            System.out.println();System.out.println("IN HayesTipwebExportCronLogic - version is:  09.22.17.1");System.out.println();
            buildExportRecords(indlink,indistrictS,SA);
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Order matters here: the export path comes from the web options, so they must be read before
     * either file is built. The method returns without writing anything when the district has no
     * options or the path option is blank.
     */
    private void buildExportRecords(PCLDataLink indlink, String indistrictS, secAdd SA) throws Exception {
        try {
            PCLDataLink dlink = indlink;
            String districtS = StringUtil.scrub(indistrictS);
            String yearS = "";

            // If the year lookup fails, yearS stays empty and is still handed on to both export
            // queries.
            try {
                getCurrYear gy = new getCurrYear(dlink.getConnection());
                yearS = StringUtil.scrub(gy.getDate());
                gy = null;
            } catch(Exception e) {e.printStackTrace();}

            //Districts use 3 character numbers so add any 0s to the front of the number
            if(!districtS.equals("")) {
                // For example, "7" becomes "007" and "12" becomes "012". A value of three or more
                // characters is left as it is, and an empty district is not padded at all.
                while(districtS.length() < 3)
                    districtS = "0" + districtS;
            }
            String exporttopathS = "";

            HashMap optsHM = getWebOptionValues(districtS,dlink);
            // The null guard lets the isEmpty test below stand for both "no map" and "no options
            // for this district".
            if(optsHM == null) { optsHM = new HashMap(); }
            
            if(optsHM.isEmpty()) {return;}
            
            // A missing or blank exportpath option leaves exporttopathS empty, which stops the
            // export at the next check.
            try { if(optsHM.containsKey("exportpath")) { exporttopathS = StringUtil.scrub((String)optsHM.get("exportpath")); } } catch(Exception e) {e.printStackTrace();}
            
            if(exporttopathS.equals("")) { return; }
            
            // These four keys are the contract the two export methods read. Because schoollist is
            // always empty from this path, the school-filter branches in both methods are never
            // taken here.
            HashMap expHM = new HashMap();
            expHM.put("year",yearS);
            expHM.put("district",districtS);
            expHM.put("schoollist","");
            expHM.put("exportpath",exporttopathS);

            exportStudentFile(dlink,expHM,SA);
            exportStaffFile(dlink,expHM,SA);
            
        } catch (Exception e) {e.printStackTrace();}
    }
    /**
     * Builds the student table from the current enrollment rows for the year and district, then
     * writes it as students.csv.
     */
    private void exportStudentFile(PCLDataLink dlink, HashMap paramsHM, secAdd SA) {
        PamsData studemoPD = new PamsData();
        String exporttopathS = "";

        try {
            // The header order fixes the CSV column order. Every value is placed with
            // headV.indexOf, so a renamed header must also be renamed in the setElementAt calls.
            // Otherwise indexOf gives -1, setElementAt throws, and the outer catch ends the loop
            // with the rows collected so far.
            Vector headV = new Vector(1,1);
            headV.addElement("StudentID");headV.addElement("CampusID");headV.addElement("Firstname");headV.addElement("LastName");headV.addElement("MiddleName");
            headV.addElement("Grade");headV.addElement("HomeRoom");headV.addElement("Phone");headV.addElement("ParentPhone");headV.addElement("Email");headV.addElement("ParentEmail");
            headV.addElement("Address");headV.addElement("Address2");headV.addElement("City");headV.addElement("State");headV.addElement("Zip");
            headV.addElement("Deactivate");
            studemoPD.set_HEADER((Vector) headV.clone());

            String yearS = StringUtil.scrub((String)paramsHM.get("year"));
            String districtS = StringUtil.scrub((String)paramsHM.get("district"));
            String schlistS = StringUtil.scrub((String)paramsHM.get("schoollist"));
            exporttopathS = StringUtil.scrub((String)paramsHM.get("exportpath"));

            try {
                // A list that already holds quotes is taken as formatted. If formatting fails, the
                // list is cleared, so no school filter is applied.
                if(!schlistS.equals("") && !schlistS.contains("'")) {
                    schlistS = StringUtil.formatCSV(schlistS);
                }
            } catch(Exception e) {schlistS = "";e.printStackTrace();}

            // The join keeps only students whose school has a type '10' calendar row for the same
            // year and district. That calendar also supplies clstart for the enrollment window
            // below.
            String selS = "select distinct stschool,stgrade,stsidno,stlname,stfname,stmidname,staddress1,staddress2,stcity,ststate,stzip, " +
                    "sthphone,sthphone1,stedate,stldate, ststuemail,stflname,stffname,stmlname,stmfname,stglname,stgfname,stghomeph,stghomeph1,stgemail,stfhomeph, " +
                    "stfhomeph1,stfemail,stmhomeph,stmhomeph1,stmemail,sthphone1,stgcellph,stgcellph1,stfcellph,stfcellph1,stmcellph,stmcellph1 from stu0001 join calendar on clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10' " +
                    "where styear=? and stdistrict=? ";

            if(!schlistS.equals("")) { selS += "and stschool in ("+schlistS+") "; }
            // The reference day is today, or clstart if today falls before it. For example, with
            // clstart on day 20 and today on day 10, the reference is day 20. A student entering
            // on day 20 is kept because stedate is not after the reference. A student leaving on
            // day 20 is dropped because stldate must be later than the reference.
            selS += " and ((stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end))) ";
            // Sorting by student ID, then the newest entry and leave dates first, means the
            // de-duplication below keeps each student's most recent enrollment row.
            selS+="order by stsidno,stedate desc, stldate desc";
            PreparedStatement stuPS = dlink.prepareStatement(selS, false);
            // These two bindings match the two placeholders in the order they appear: year first,
            // then district.
            stuPS.setString(1, yearS);stuPS.setString(2, districtS);

            ResultSet stuRS = stuPS.executeQuery();
            if (stuRS != null) {
                Vector rowV;
                stuRS.beforeFirst();

                // Starting each row from this template of empty strings means columns that are
                // never filled, such as HomeRoom, are written as "".
                Vector defrowV = new Vector(1,1);
                defrowV.setSize(headV.size());
                for(int r=0;r<defrowV.size();r++) { defrowV.setElementAt("",r); }

                Vector usedV = new Vector(1,1);
                while (stuRS.next()) {
                    String sidnoS = StringUtil.scrub(stuRS.getString("stsidno"));
                    // Only the first row for each student ID is kept. Given the ORDER BY, that is
                    // the latest enrollment, even if other rows list a different school.
                    if(usedV.contains(sidnoS)) { continue; } else { usedV.addElement(sidnoS); }
                    
                    rowV = (Vector)defrowV.clone();
                    rowV.setElementAt(sidnoS,headV.indexOf("StudentID"));
                    rowV.setElementAt(StringUtil.scrub(stuRS.getString("stschool")),headV.indexOf("CampusID"));
                    rowV.setElementAt(StringUtil.scrub(stuRS.getString("stfname")),headV.indexOf("Firstname"));
                    rowV.setElementAt(StringUtil.scrub(stuRS.getString("stlname")),headV.indexOf("LastName"));
                    rowV.setElementAt(StringUtil.scrub(stuRS.getString("stmidname")),headV.indexOf("MiddleName"));
                    rowV.setElementAt(StringUtil.scrub(stuRS.getString("stgrade")),headV.indexOf("Grade"));
                    rowV.setElementAt("",headV.indexOf("HomeRoom"));
                    // The student phone is the two stored phone parts joined with no separator.
                    // The same value is used below as the last fallback for ParentPhone.
                    rowV.setElementAt(StringUtil.scrub(stuRS.getString("sthphone"))+StringUtil.scrub(stuRS.getString("sthphone1")),headV.indexOf("Phone"));
                    rowV.setElementAt(StringUtil.scrub(stuRS.getString("staddress1")),headV.indexOf("Address"));
                    rowV.setElementAt(StringUtil.scrub(stuRS.getString("staddress2")),headV.indexOf("Address2"));
                    rowV.setElementAt(StringUtil.scrub(stuRS.getString("stcity")),headV.indexOf("City"));
                    rowV.setElementAt(StringUtil.scrub(stuRS.getString("ststate")),headV.indexOf("State"));
                    rowV.setElementAt(StringUtil.scrub(stuRS.getString("stzip")),headV.indexOf("Zip"));
                    rowV.setElementAt(StringUtil.scrub(stuRS.getString("ststuemail")),headV.indexOf("Email"));
                    
                    //get parent name and work down with parent validation
                    String fName = StringUtil.scrub(stuRS.getString("stflname")) + ", " + StringUtil.scrub(stuRS.getString("stffname"));
                    String mName = StringUtil.scrub(stuRS.getString("stmlname")) + ", " + StringUtil.scrub(stuRS.getString("stmfname"));
                    String gName = StringUtil.scrub(stuRS.getString("stglname")) + ", " + StringUtil.scrub(stuRS.getString("stgfname"));
                    // A name with both parts blank is built as ", ". When scrubbing reduces it to
                    // ",", the parent is treated as absent, so that slot is skipped in the choice
                    // below.
                    fName = StringUtil.scrub(fName).equals(",") ? "" : fName;
                    mName = StringUtil.scrub(mName).equals(",") ? "" : mName;
                    gName = StringUtil.scrub(gName).equals(",") ? "" : gName;
                    String ghphone = StringUtil.scrub(stuRS.getString("stghomeph"))+StringUtil.scrub(stuRS.getString("stghomeph1"));
                    String fhphone = StringUtil.scrub(stuRS.getString("stfhomeph"))+StringUtil.scrub(stuRS.getString("stfhomeph1"));
                    String mhphone = StringUtil.scrub(stuRS.getString("stmhomeph"))+StringUtil.scrub(stuRS.getString("stmhomeph1"));
                    String shphone = StringUtil.scrub(stuRS.getString("sthphone"))+StringUtil.scrub(stuRS.getString("sthphone1"));
                    String gcphone = StringUtil.scrub(stuRS.getString("stgcellph"))+StringUtil.scrub(stuRS.getString("stgcellph1"));
                    String fcphone = StringUtil.scrub(stuRS.getString("stfcellph"))+StringUtil.scrub(stuRS.getString("stfcellph1"));
                    String mcphone = StringUtil.scrub(stuRS.getString("stmcellph"))+StringUtil.scrub(stuRS.getString("stmcellph1"));
                    String gemail = StringUtil.scrub(stuRS.getString("stgemail"));
                    String femail = StringUtil.scrub(stuRS.getString("stfemail"));
                    String memail = StringUtil.scrub(stuRS.getString("stmemail"));

                    String ParentPhone = "";
                    String ParentEmail = "";
                    // The contact is taken from the guardian first, then the mother, then the
                    // father, depending on which name is present. The phone is that person's cell,
                    // else their home phone, else the student phone. The email is always that
                    // person's, even if it is blank. For example, with no guardian, a named mother
                    // with no cell and home parts "555" and "1234" gives ParentPhone "5551234". If
                    // no name is present, both values stay empty.
                    if(!gName.equals("")) {
                        ParentEmail = gemail;
                        if(!gcphone.equals("")) { ParentPhone = gcphone; }
                        else if(!ghphone.equals("")) { ParentPhone = ghphone; }
                        else { ParentPhone = shphone; }
                    } else if(!mName.equals("")) {
                        ParentEmail = memail;
                        if(!mcphone.equals("")) { ParentPhone = mcphone; }
                        else if(!mhphone.equals("")) { ParentPhone = mhphone; }
                        else { ParentPhone = shphone; }
                    } else if(!fName.equals("")) {
                        ParentEmail = femail;
                        if(!fcphone.equals("")) { ParentPhone = fcphone; }
                        else if(!fhphone.equals("")) { ParentPhone = fhphone; }
                        else { ParentPhone = shphone; }
                    }
                    rowV.setElementAt(ParentPhone,headV.indexOf("ParentPhone"));
                    rowV.setElementAt(ParentEmail,headV.indexOf("ParentEmail"));
                    // Every exported student is marked active with "0".
                    rowV.setElementAt("0",headV.indexOf("Deactivate"));
                    
                    // A copy of the row is stored, so the reused rowV variable cannot change rows
                    // already added.
                    studemoPD.addRow((Vector) rowV.clone());
                    rowV = null;
                }
                defrowV = null;
            }
            try { if(stuRS != null) {stuRS.close();stuRS = null;} } catch(Exception e) {e.printStackTrace();}
            try { if(stuPS != null) {stuPS.close();stuPS = null;} } catch(Exception e) {e.printStackTrace();}
        } catch (Exception e) {e.printStackTrace();}
        // This runs after both success and failure. exporttopathS is assigned near the start of
        // the try, so rows gathered before an error are still written to the configured path.
        try {exportData(studemoPD,exporttopathS,"students.csv");} catch(Exception e) {e.printStackTrace();}
    }
    /**
     * Builds the staff table from current site assignments in the current and previous contract
     * years, then writes it as staff.csv.
     */
    private void exportStaffFile(PCLDataLink dlink, HashMap paramsHM, secAdd SA) {
        PamsData staffPD = new PamsData();
        String exporttopathS = "";
        try {
            Vector headV = new Vector(1,1);
            headV.addElement("TeacherID");headV.addElement("CampusID");headV.addElement("Firstname");headV.addElement("LastName");headV.addElement("MiddleName");
            headV.addElement("Grade");headV.addElement("Homeroom");headV.addElement("Department");headV.addElement("Phone");headV.addElement("Email");
            headV.addElement("Address");headV.addElement("Address2");headV.addElement("City");headV.addElement("State");headV.addElement("Zip");
            headV.addElement("Deactivate");
            staffPD.set_HEADER((Vector) headV.clone());

            String yearS = StringUtil.scrub((String)paramsHM.get("year"));
            String districtS = StringUtil.scrub((String)paramsHM.get("district"));
            String schlistS = StringUtil.scrub((String)paramsHM.get("schoollist"));
            exporttopathS = StringUtil.scrub((String)paramsHM.get("exportpath"));
            
            try {
                if(!schlistS.equals("") && !schlistS.contains("'")) {
                    schlistS = StringUtil.formatCSV(schlistS);
                }
            } catch(Exception e) {schlistS = "";e.printStackTrace();}
            
            // Maps each staff number to a grade. When a staff member has several distinct grades,
            // put overwrites, so the last row read wins.
            HashMap staffidsGradesHM = new HashMap();
            try {
                PreparedStatement resoPS = dlink.prepareStatement("select distinct restaffnum,regrade from resource where reyear=? and redistrict=? ", false);
                resoPS.setString(1, yearS);resoPS.setString(2, districtS);
                ResultSet resoRS = resoPS.executeQuery();
                if(resoRS != null) {
                    resoRS.beforeFirst();
                    while(resoRS.next()) {
                        staffidsGradesHM.put(StringUtil.scrub(resoRS.getString("restaffnum")),StringUtil.scrub(resoRS.getString("regrade")));
                    }
                }
                try{if(resoRS != null){resoRS.close();resoRS = null;}} catch(Exception e){e.printStackTrace();}
                try{if(resoPS != null){resoPS.close();resoPS = null;}} catch(Exception e){e.printStackTrace();}
            } catch(Exception e) { e.printStackTrace(); }
            
            String contractyrS = "";
            String prevcontractyrS = "";
            
            //get the current year so the previous and current school years can be selected
            contractyrS = getCurrentYearInfo(dlink);
            // An empty contract year is only reported here. The query below still runs, bound with
            // empty year values.
            if(contractyrS.equals("")) {
                System.out.println();System.out.println("UNABLE TO GET THE CURRENT YEAR FOR THE ELLEVATION EXPORT CRON");System.out.println();
            }
            // For example, "2017" gives a previous year of "2016". If parsing fails, the previous
            // year stays empty and only contractyrS can match.
            try { prevcontractyrS = String.valueOf(Integer.parseInt(contractyrS)-1); } catch(Exception e) {e.printStackTrace();}
            
            String phoneS = " case ";
            // Builds a CASE over communication slots 1 to 8. The first slot whose type is '18' and
            // whose number is not blank becomes the phone. If none qualifies, the result is null,
            // and scrub handles that when the row is read.
            for(int p=1;p<9;p++) {
                phoneS += " when pecommunicationnotype"+p+" = '18' and "+
                            "(pecommunicationno"+p+" is not null and trim(pecommunicationno"+p+") <>'') " +
                             "then pecommunicationno"+p+" ";
            }
            phoneS += " end as phone ";
            
            // The address is taken from the first of three slots with type '01' and a non-blank
            // street. Its parts are joined with '%' so the Java code can split them apart again.
            // The email is taken in the same way from the first slot with type '02'. The school
            // column is the site with the district prefix removed; for example, site "0010041" in
            // district "001" gives "0041".
            String selS = "select distinct " +
                    "pelastname,pefirstname,pemiddlename,pesid," +
                    "case when peaddresstype1='01' and (pestreet1 is not null and pestreet1<>'') then btrim(pestreet1) || '%'  || btrim(peaptrmno1) || '%'  || btrim(pecity1) || '%'  || btrim(pestatecode1) || '%'  || btrim(pezipcode1) " +
                    "when peaddresstype2='01' and (pestreet2 is not null and pestreet2<>'') then btrim(pestreet2) || '%'  || btrim(peaptrmno2) || '%'  || btrim(pecity2) || '%'  || btrim(pestatecode2) || '%'  || btrim(pezipcode2) " +
                    "when peaddresstype3='01' and (pestreet3 is not null and pestreet3<>'') then btrim(pestreet3) || '%'  || btrim(peaptrmno3) || '%'  || btrim(pecity3) || '%'  || btrim(pestatecode3) || '%'  || btrim(pezipcode3) end as address, " +
                    "case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) " +
                    "when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) " +
                    "when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) end as peemail, "+
                    phoneS+", substring(site,length(?)+1) as school,begindate,enddate, pesitpos.obj as object " +
                    "from personalinfo,pesitpos " +
                    "where pedistrict=? " +
                    "and ref=personalinfo.recnum and schoolyr in (?,? )  " +
                    "and substring(site,1,length(?))=? and siteflag='Y' " +
                    "and (peleavedate is null or peleavedate>current_date) " +
                    "and ((begindate is null or begindate<=current_date) " +
                    "and (enddate is null or enddate>current_date)) ";
            // The school filter adds one more placeholder, so one extra district binding is needed
            // below.
            if(!schlistS.equals("")) { selS += "and substring(site,length(?)+1) in ("+schlistS+") "; }
            selS+="order by pesid,begindate desc,enddate desc";
            PreparedStatement staffPS = dlink.prepareStatement(selS, false);
            // The bindings follow the order of the placeholders: district length for the school
            // substring, pedistrict, the previous year, the current year, the prefix length, the
            // prefix value, and then the optional filter length.
            int pi = 1;
            staffPS.setString(pi++, districtS);
            staffPS.setString(pi++, districtS);
            staffPS.setString(pi++, prevcontractyrS);
            staffPS.setString(pi++, contractyrS);
            staffPS.setString(pi++, districtS);
            staffPS.setString(pi++, districtS);
            if(!schlistS.equals("")) { staffPS.setString(pi++, districtS); }
            ResultSet staffRS = staffPS.executeQuery();
            
            if (staffRS != null) {
                Vector rowV;
                staffRS.beforeFirst();

                Vector defrowV = new Vector(1,1);
                defrowV.setSize(headV.size());
                for(int r=0;r<defrowV.size();r++) { defrowV.setElementAt("",r); }

                Vector usedV = new Vector(1,1);
                // The reader is created once for the whole loop. The lookup table is fetched from
                // it for each row at the Department step.
                manReader mr = new manReader(SA,dlink);
                while (staffRS.next()) {
                    String idS=StringUtil.scrub(staffRS.getString("pesid"));
                    String schS=StringUtil.scrub(staffRS.getString("school"));
                    // Only the first row for each pesid is kept. Because rows are sorted by newest
                    // begin date first, the school comes from the latest assignment.
                    if(usedV.contains(idS)) { continue; } else { usedV.addElement(idS); }
                    
                    String addr1S = "";
                    String addr2S = "";
                    String cityS = "";
                    String stateS = "";
                    String zipS = "";
                    try {
                        String addressS = StringUtil.scrub(staffRS.getString("address"));
                        if(!addressS.equals("")) {
                            // For example, "12 Oak%Apt 3%Town%TX%75001" fills all five fields in
                            // order. String.split drops trailing empty pieces, so a blank zip
                            // leaves a shorter array. The try around each index then leaves the
                            // missing fields empty.
                            String addr[] = addressS.split("%");
                            try{addr1S=StringUtil.scrub(addr[0]);}catch(Exception e){}
                            try{addr2S=StringUtil.scrub(addr[1]);}catch(Exception e){}
                            try{cityS=StringUtil.scrub(addr[2]);}catch(Exception e){}
                            try{stateS=StringUtil.scrub(addr[3]);}catch(Exception e){}
                            try{zipS=StringUtil.scrub(addr[4]);}catch(Exception e){}
                        }
                    }catch(Exception e){e.printStackTrace();}
                    
                    String gradeS = "";
                    try {
                        if(staffidsGradesHM.containsKey(idS)) {
                            // The grade comes from the resource table loaded earlier. Staff
                            // members missing from that map get an empty Grade.
                            gradeS = ((String)staffidsGradesHM.get(idS)).trim();
                        }
                    }catch(Exception e){e.printStackTrace();}
                    
                    HashMap obj = mr.getHashMap("pep_object_desc");
                    String descr = StringUtil.scrub(staffRS.getString("object"));
                    // The department is the object code followed by its description when the
                    // lookup table has one. For example, code "A1" with description "Math" becomes
                    // "A1 Math". An unknown or blank code is written as it is.
                    if(obj.containsKey(descr) && !descr.equals("")) { descr += " " + StringUtil.scrub((String)obj.get(descr)); }
                    
                    rowV = (Vector)defrowV.clone();
                    rowV.setElementAt(idS,headV.indexOf("TeacherID"));
                    rowV.setElementAt(schS,headV.indexOf("CampusID"));
                    rowV.setElementAt(StringUtil.scrub(staffRS.getString("pefirstname")),headV.indexOf("Firstname"));
                    rowV.setElementAt(StringUtil.scrub(staffRS.getString("pelastname")),headV.indexOf("LastName"));
                    rowV.setElementAt(StringUtil.scrub(staffRS.getString("pemiddlename")),headV.indexOf("MiddleName"));
                    rowV.setElementAt(gradeS,headV.indexOf("Grade"));
                    rowV.setElementAt("",headV.indexOf("Homeroom"));
                    rowV.setElementAt(descr,headV.indexOf("Department"));
                    rowV.setElementAt(StringUtil.scrub(staffRS.getString("phone")),headV.indexOf("Phone"));
                    rowV.setElementAt(StringUtil.scrub(staffRS.getString("peemail")),headV.indexOf("Email"));
                    rowV.setElementAt(addr1S,headV.indexOf("Address"));
                    rowV.setElementAt(addr2S,headV.indexOf("Address2"));
                    rowV.setElementAt(cityS,headV.indexOf("City"));
                    rowV.setElementAt(stateS,headV.indexOf("State"));
                    rowV.setElementAt(zipS,headV.indexOf("Zip"));
                    // Every exported staff member is marked active with "0".
                    rowV.setElementAt("0",headV.indexOf("Deactivate"));
                    staffPD.addRow((Vector) rowV.clone());
                    rowV = null;
                }
                usedV = null;
                defrowV = null;
            }
            headV = null;
            try{if(staffRS!=null){staffRS.close();staffRS=null;}}catch(Exception e){e.printStackTrace();}
            try{if(staffPS!=null){staffPS.close();staffPS=null;}}catch(Exception e){e.printStackTrace();}
        } catch (Exception e) {e.printStackTrace();}
        // As with the student file, whatever rows were gathered are written even after an error.
        try{exportData(staffPD,exporttopathS,"staff.csv");}catch(Exception e){e.printStackTrace();}
    }
    /**
     * Builds a four-digit year by putting "20" in front of the first two characters of
     * getCurrYear's value. For example, a value starting "17" gives "2017". If the lookup fails or
     * yields fewer than two characters, substring throws and the result is "".
     */
    private String getCurrentYearInfo(PCLDataLink dlink) throws Exception {
        String centuryyrS = "";
        try {
            String curryrS = "";
            try {
                getCurrYear gy = new getCurrYear(dlink.getConnection());
                curryrS = StringUtil.scrub(gy.getDate());
                gy = null;
            } catch(Exception getyr) {getyr.printStackTrace();}

            try{
                centuryyrS = "20"+curryrS.substring(0,2);
            } catch(Exception getcentyr) {getcentyr.printStackTrace();}
            
            centuryyrS = centuryyrS.trim();
        } catch(Exception e) {e.printStackTrace();}
        return centuryyrS;
    }
    /**
     * Writes the header line and then one line per row. Each field is wrapped in double quotes and
     * separated by commas. Each line gets "\r" and then println's line separator, so lines end
     * with "\r" followed by the platform separator. A null table produces no file.
     */
    private void exportData(PamsData stuinfoPD, String exporttopathS, String filenameS) {
        try{
            System.out.println("HAYES TIPWEB OUTFILE:  (" + exporttopathS+filenameS + ")");
            if(stuinfoPD != null) {

                stuinfoPD.beforeFirst();
                FileWriter  myFile;
                PrintWriter pw;
                StringBuffer outS;
                // Constructing the FileWriter already creates or truncates the file. createNewFile
                // therefore normally finds it existing, and the isFile check confirms the path is
                // a regular file. If the writer cannot open the file, the outer catch ends the
                // method.
                myFile = new FileWriter(exporttopathS+filenameS);
                File outPut = new File(exporttopathS+filenameS);
                outPut.createNewFile();
                if(!outPut.isFile()) {
                    System.out.println("**************************************************");
                    System.out.println("UNABLE TO EXPORT THE HAYES TIPWEB DATA, UNABLE TO CREATE OUTPUTFILE");
                    System.out.println("FILENAME WAS:  " + exporttopathS+filenameS);
                    System.out.println("**************************************************");
                    return;
                }
                try{pw = new PrintWriter(myFile);}catch(Exception printWREx){
                    System.out.println("**************************************************");
                    System.out.println("UNABLE TO EXPORT THE HAYES TIPWEB DATA, UNABLE TO WRITE TO OUTPUTFILE");
                    System.out.println("FILENAME WAS:  " + exporttopathS+filenameS);
                    System.out.println("**************************************************");
                    return;
                }
                try{
                    // The capacity given here is only a starting size; the buffer grows as fields
                    // are added.
                    outS = new StringBuffer(stuinfoPD.getHeaderCount()-1);
                    for (int n = 0; n < stuinfoPD.getHeaderCount(); n++) {

                        try{
                            String headS = StringUtil.scrub(stuinfoPD.get_HEADER().elementAt(n).toString());

                            headS = "\"" + headS + "\"";
                            // Since every field, even an empty one, adds at least two quote
                            // characters, only the first field goes without a leading comma.
                            if(outS.length() > 0) { headS = "," + headS; }
                            outS.append(headS);
                        } catch(Exception e){e.printStackTrace();}
                    }
                    outS.append("\r");
                    pw.println(outS);
                    outS=null;
                } catch(Exception e) {
                    System.out.println("Problem building the HAYES TIPWEB header record");
                    e.printStackTrace();
                }
                try{
                    // beforeFirst was called above, so the first next() moves to row zero.
                    // getCurrentRow then indexes the cells of the current row.
                    while(stuinfoPD.next()) {
                        outS = new StringBuffer(stuinfoPD.getHeaderCount()-1);
                        for (int n = 0; n < stuinfoPD.getHeaderCount(); n++) {
                            StringUtil.scrub(stuinfoPD.get_HEADER().elementAt(n).toString());
                            // Values are stripped of quote and comma characters so that the
                            // quoting above cannot break. The -1 length is passed through to the
                            // cleaner, which does not use it to limit length. A literal "null"
                            // string is then written as an empty field.
                            String valS = removeInvalidCharsFixLen(StringUtil.scrub(stuinfoPD.getCell(n,stuinfoPD.getCurrentRow())),-1);

                            if(valS.equals("null")) { valS = ""; }
                            valS = "\"" + valS + "\"";
                            if(outS.length() > 0) { valS = "," + valS; }
                            outS.append(valS);
                        }
                        outS.append("\r");
                        pw.println(outS);
                        outS = null;
                    }
                } catch(Exception e) {
                    System.out.println("Problem building the HAYES TIPWEB data records");
                    e.printStackTrace();
                }
                // Closing the PrintWriter flushes the buffered lines. The FileWriter is then
                // closed separately.
                try{pw.flush();pw.close();pw = null;} catch(Exception e) {e.printStackTrace();}
                try{myFile.close();myFile = null;} catch(Exception e) {e.printStackTrace();}
                outPut = null;
            }
        } catch(Exception e){e.printStackTrace();}
    }
    /**
     * Replaces each single quote, backtick, comma and double quote with a space. For example,
     * O'Neil,"Jr" becomes O Neil  Jr  with the spaces kept. Empty input returns "", and a failure
     * partway returns the text cleaned up to that point.
     */
    public String removeInvalidCharsFixLen(String valueS, int maxlenI) throws Exception {
        String retS = "";

        try {
            retS = StringUtil.scrub(valueS);

            if(retS.equals("")) {return "";}

            // None of these four characters has a special meaning in a regex, so replaceAll
            // replaces each one literally.
            try{retS = retS.replaceAll("'"," ");}catch(Exception e){e.printStackTrace();}
            try{retS = retS.replaceAll("`"," ");}catch(Exception e){e.printStackTrace();}
            try{if(retS.contains(",")){retS = retS.replaceAll(",", " ");}}catch(Exception e){e.printStackTrace();}
            try{if(retS.contains("\"")){retS = retS.replaceAll("\"", " ");}}catch(Exception e){e.printStackTrace();}
        } catch(Exception e) {e.printStackTrace();}

        return retS;
    }
    /**
     * Returns the district's option names mapped to their values for the 'hayestipweb'
     * application. If a name appears more than once, the last row read wins. A query failure
     * returns whatever was read before it, which can be an empty map, and an empty map makes the
     * caller skip the export.
     */
    private HashMap getWebOptionValues(String indistS, PCLDataLink dlink) {
        HashMap iHM = new HashMap();

        try {
            String selS = "SELECT DISTINCT woparameter, wovalue "+
                          "FROM weboptions "+
                          "WHERE woapplication = 'hayestipweb' AND wodistrict = ?";

            PreparedStatement sPS = dlink.prepareStatement(selS, false);
                              // The district value passed in here is the three-character,
                              // zero-padded form, so stored option rows must use that same form to
                              // match.
                              sPS.setString(1, indistS);

            ResultSet sRS = sPS.executeQuery();
            if (sRS != null) {
                sRS.beforeFirst();

                while (sRS.next()) {
                    iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
                }
            }
        } catch(Exception e) {e.printStackTrace();}

        return iHM;
    }
}
