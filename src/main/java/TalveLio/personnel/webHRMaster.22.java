package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/*
 * Handles the webHRMaster feature. Its static methods perform the database stores requested by the web page.
 * Saving is only allowed when the user's permissions are "RW".
 */

public class webHRMaster {

    /**
     * Saves the supervisor and mentor fields on peemp. A non-empty Key updates the row with that
     * recnum, and an empty Key inserts a new row whose ref is DesiredRec. The result always has
     * one row holding a result and a message.
     */
    public static PamsData SaveSupervisorMentorInfo (Connection Con, HashMap params, secAdd sa) {

        // creates the database link
        PCLDataLink dlink = new PCLDataLink(Con);

        // defines the preparedstatement query object
        PreparedStatement pState;

        // portal data object
        PamsData result = new PamsData();
        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
            headerV.addElement("result");
            headerV.addElement("message");

        // messages
        boolean goodSave = false;
        String warnmessage = "";
        String exceptionError = "";
        String errmessage = "";

        HashMap Warnings = new HashMap();
            Warnings.put("warnmessage", warnmessage);
            Warnings.put("exceptionError", exceptionError);
            Warnings.put("errmessage", errmessage);

        // gets the permissions, which is what determines whether or not an error is raised
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        // checks to see if the user has the correct permissions and thus is allowed to save
        if (permissions.equals("RW")) {

            // These reads sit outside the try, so a missing key throws out of the method instead
            // of producing a failed row.
            String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
            String saveQuery = "";
            String Recnum = StringUtil.scrub(params.get("Key").toString());

            try {
                // gets the information
                String SupName = StringUtil.scrub(params.get("SupName").toString());
                String CommunicationStatusS = StringUtil.scrub(params.get("CommunicationStatusS").toString());
                String CommunicationTypeS = getCode(StringUtil.scrub(params.get("CommunicationTypeS").toString()));
                String SupComNo = StringUtil.scrub(params.get("SupComNo").toString());
                String SupEmail = StringUtil.scrub(params.get("SupEmail").toString());

                String MenName = StringUtil.scrub(params.get("MenName").toString());
                String CommunicationStatusM = StringUtil.scrub(params.get("CommunicationStatusM").toString());
                String CommunicationTypeM = getCode(StringUtil.scrub(params.get("CommunicationTypeM").toString()));
                String MenComNo = StringUtil.scrub(params.get("MenComNo").toString());
                String MenAddress = StringUtil.scrub(params.get("MenCompAddress").toString());

                // gets the highest employment rid, used for the rid of a new record
                int MaxEmpRid = 0;
                try {
                    // If the lookup throws, MaxEmpRid stays 0 and a new row gets rid 1. Only the
                    // insert uses this value.
                    MaxEmpRid = GetMaxRid(Con, "Employment", desiredRec, sa);
                    miscLogFile.log(sa.getUserName(), "webHRMaster", " after getting the max rid: " + MaxEmpRid);
                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
                }


                // list of fields that are to be inserted or updated
                String[] fieldS = {"supname",
                                "supcomstatus",
                                "supcomnotype",
                                "supcomno",
                                "supemail",
                                "mentorname",
                                "mentoraddr",
                                "mentorcomstatus",
                                "mentorcomnotype",
                                "mentorcomno"};

                // An empty Key means there is no existing row to update.
                if (!Recnum.equals("")) {
                    saveQuery = "UPDATE peemp set ";
                    for (int i = 0; i < fieldS.length; i++) {
                        saveQuery = saveQuery + fieldS[i] + " = ?";

                        if (!(i == (fieldS.length - 1))){
                            saveQuery = saveQuery + ", ";
                            }
                    }

                    saveQuery = saveQuery + "where recnum = ?";
                    pState = dlink.prepareStatement(saveQuery);

                    // Binding order must follow fieldS: placeholders 1 to 10 are the fields and 11
                    // is recnum.
                    pState.setString(1, SupName);
                    pState.setString(2, CommunicationStatusS);
                    pState.setString(3, CommunicationTypeS);
                    pState.setString(4, SupComNo);
                    pState.setString(5, SupEmail);
                    pState.setString(6, MenName);
                    pState.setString(7, MenAddress);
                    pState.setString(8, CommunicationStatusM);
                    pState.setString(9, CommunicationTypeM);
                    pState.setString(10, MenComNo);
                    pState.setString(11, Recnum);

                    miscLogFile.log(sa.getUserName(), "webHRMaster", "updating teaching assignment: " + pState.toString());


                    pState.execute();

                    goodSave = true;

                } else {
                    // inserts the supervisor and mentor information into the database
                    saveQuery = "INSERT into peemp (";
                    // The column list and the values list are built from the same fieldS, which
                    // gives 10 field placeholders plus ref and rid.
                    for (int i = 0; i < fieldS.length; i++) {
                        saveQuery = saveQuery + fieldS[i] + ", ";
                    }
                    saveQuery = saveQuery + " ref, rid) values (";
                    for (int i = 0; i < fieldS.length; i++) {
                        saveQuery = saveQuery + "?, ";
                    }
                    saveQuery = saveQuery + "?, ?)";

                    pState = dlink.prepareStatement(saveQuery);

                    // Placeholders 1 to 10 follow fieldS, 11 is ref and 12 is rid, one past the
                    // highest rid found.
                    pState.setString(1, SupName);
                    pState.setString(2, CommunicationStatusS);
                    pState.setString(3, CommunicationTypeS);
                    pState.setString(4, SupComNo);
                    pState.setString(5, SupEmail);
                    pState.setString(6, MenName);
                    pState.setString(7, MenAddress);
                    pState.setString(8, CommunicationStatusM);
                    pState.setString(9, CommunicationTypeM);
                    pState.setString(10, MenComNo);
                    pState.setString(11, desiredRec);
                    pState.setString(12, String.valueOf(MaxEmpRid + 1));

                    miscLogFile.log(sa.getUserName(), "webHRMaster", "inserting teaching assignment: " + pState.toString());

                    pState.execute();

                    goodSave = true;
                }


            } catch (Exception e) {
                // Any failure in reading params, looking up or saving ends here, and its message
                // is reported back.
                goodSave = false;
                exceptionError = e.getMessage();
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
            }

            if (goodSave) {
                // exceptionError is set only in the catch, so on success the message is always
                // empty.
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);

            } else {
                rowV.addElement("failed");
                // On failure the exception message follows a fixed code.
                rowV.addElement("e002353 " + exceptionError);
            }

        } else {
            rowV.addElement("failed");
            // Without RW permission nothing is written, and the message ends with the permissions
            // value that was received.
            rowV.addElement("e002353 e002624 " + permissions);
        }

        // packages up the data and returns
        dataV.addElement(rowV);

        // Header and row are set together so the page can read result and message by position.
        result.set_HEADER(headerV);
        result.set_ROWS(dataV);

        return result;
    }

    /**
     * Saves one peentry row whose ref is Key. Background, position assessment and software rows
     * are flattened into numbered columns on that same row. The result has one row of result and
     * message.
     */
    public static PamsData SaveEntryIntoEmploymentInfo (Connection Con, HashMap params, secAdd sa) {

        // creates the database link
        PCLDataLink dlink = new PCLDataLink(Con);

        // portal data object
        PamsData result = new PamsData();
        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
            headerV.addElement("result");
            headerV.addElement("message");

        // messages
        boolean goodSave = false;
        // values for debugging
        boolean debug = false;
        String warnmessage = "";
        String exceptionError = "";
        String errmessage = "";

        HashMap Warnings = new HashMap();
            Warnings.put("warnmessage", warnmessage);
            Warnings.put("exceptionError", exceptionError);
            Warnings.put("errmessage", errmessage);

        // gets the permissions, which is what determines whether or not an error is raised
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        // checks to see if the user has the correct permissions and thus is allowed to save
        if (permissions.equals("RW")) {

            try {

                String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
                String Recnum = StringUtil.scrub(params.get("Key").toString());

                // splits the tables off from the params
                PamsData BackgroundTable = (PamsData) params.get("BackgroundTable");
                PamsData PositionAssessTable = (PamsData) params.get("PositionAssessTable");
                PamsData SoftwareAppTable = (PamsData) params.get("SoftwareAppTable");

                // fields (also sets the order that they should be stored in)
                String[] fieldS = {"entrymeans",
                                    "entryname",
                                    "entryinst",
                                    "entryaddr",
                                    "entrycomstatus",
                                    "entrycomnotype",
                                    "entrycomno",
                                    "entryemailtype",
                                    "entryemail",
                                    "entrywebsite",
                                    "appdate",
                                    "appstatus",
                                    "prioryrstatus"};

                // fields (also sets the order that they should be stored in)
                Vector InfoV = new Vector();    // values
                Vector fieldV = new Vector(1,1); // strings matching the values
                    int i = 0;
                    int j = 0;
                // fieldV holds the column names: the 13 fixed fields first, then three names for
                // each table row, numbered from 1. For example, two background rows add
                // bgchecktype1 through bgcompletiondate2 at positions 13 to 18.
                for (i = 0; i < fieldS.length; i++) {
                    fieldV.addElement(fieldS[i]);
                }
                // background
                // the n indicates the dynamic ID to differentiate repeat
                for (i = 0; i < BackgroundTable.getRowCount(); i++) {
                    fieldV.addElement("bgchecktype" + (i+1));
                    fieldV.addElement("bgcheckdescription" + (i+1));
                    fieldV.addElement("bgcompletiondate" + (i+1));
                }
                // position assessments
                // the n indicates the dynamic ID to differentiate repeat
                for (i = 0; i < PositionAssessTable.getRowCount(); i++) {
                    fieldV.addElement("posasstype" + (i+1));
                    fieldV.addElement("posassdate" + (i+1));
                    fieldV.addElement("posassresult" + (i+1));
                }
                // software applications
                // the n indicates the dynamic ID to differentiate repeat
                for (i = 0; i < SoftwareAppTable.getRowCount(); i++) {
                    fieldV.addElement("softwareapptype" + (i+1));
                    fieldV.addElement("softwareapptitle" + (i+1));
                    fieldV.addElement("softwareapplevel" + (i+1));
                }


                // gets all of the information that is required
                // the toUpperCase() methodology on certain inputs forces an all-capitalized input
                InfoV.addElement(getCode(StringUtil.scrub(params.get("entrymeans").toString())));
                InfoV.addElement(StringUtil.scrub(params.get("entryname").toString()).toUpperCase());
                InfoV.addElement(StringUtil.scrub(params.get("entryinst").toString()).toUpperCase());
                InfoV.addElement(StringUtil.scrub(params.get("entryaddr").toString()).toUpperCase());
                InfoV.addElement(StringUtil.scrub(params.get("entrycomstatus").toString()));
                InfoV.addElement(getCode(StringUtil.scrub(params.get("entrycomnotype").toString())));
                InfoV.addElement(StringUtil.scrub(params.get("entrycomno").toString()));
                InfoV.addElement(getCode(StringUtil.scrub(params.get("entryemailtype").toString())));
                InfoV.addElement(StringUtil.scrub(params.get("entryemail").toString()));
                InfoV.addElement(StringUtil.scrub(params.get("entrywebsite").toString()));

                // the application date is received as a date, so it has to be converted to string type
                Date appDate = (Date)params.get("appdate");
                String temp = "";
                if (appDate == null) {temp = "";}
                else {
                    // The date is sent as month/day/four-digit-year text. A missing date becomes
                    // an empty string, which the save later writes as null.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    temp = sdf.format(appDate);
                }
                InfoV.addElement(StringUtil.scrub(temp));
                InfoV.addElement(getCode(StringUtil.scrub(params.get("appstatus").toString())));
                InfoV.addElement(getCode(StringUtil.scrub(params.get("prioryrstatus").toString())));


                if (debug) {
                    miscLogFile.log(sa.getUserName(), "webHRMaster", "BackgroundTable data: " + (BackgroundTable.get_ROWS()));
                    miscLogFile.log(sa.getUserName(), "webHRMaster", "BackgroundTable row count: " + (BackgroundTable.getRowCount()));
                    miscLogFile.log(sa.getUserName(), "webHRMaster", "BackgroundTable column count: " + (BackgroundTable.getHeaderCount()));
                    miscLogFile.log(sa.getUserName(), "webHRMaster", "PositionAssessTable data: " + (PositionAssessTable.get_ROWS()));
                    miscLogFile.log(sa.getUserName(), "webHRMaster", "SoftwareAppTable data: " + (SoftwareAppTable.get_ROWS()));
                }


                // loops the rows
                for (i = 0; i < BackgroundTable.getRowCount(); i++) {
                    // loops the columns
                    for (j = 0; j < BackgroundTable.getHeaderCount(); j++) {
                        if (debug) {
                            miscLogFile.log(sa.getUserName(), "webHRMaster", " i: " + i + "  j: " + j);
                        }
                        if (j == 0) {
                            // In a background row, column 0 goes through getCode and column 2, the
                            // completion date, through getDateforSave. getCell takes the column
                            // first, then the row.
                            InfoV.addElement(getCode(StringUtil.scrub((BackgroundTable.getCell(j, i)).toString())));
                        } else if (j == 2) {
                            InfoV.addElement(getDateforSave(StringUtil.scrub((BackgroundTable.getCell(j, i)).toString())));
                        } else {
                            InfoV.addElement(StringUtil.scrub((BackgroundTable.getCell(j, i)).toString()));
                        }
                    }
                }

                for (i = 0; i < PositionAssessTable.getRowCount(); i++) {
                    for (j = 0; j < PositionAssessTable.getHeaderCount(); j++) {
                        if (j == 1) {
                            // In a position assessment row, column 1 is the date.
                            InfoV.addElement(getDateforSave(StringUtil.scrub((PositionAssessTable.getCell(j, i)).toString())));
                        } else {
                            InfoV.addElement(StringUtil.scrub((PositionAssessTable.getCell(j, i)).toString()));
                        }
                    }
                }

                for (i = 0; i < SoftwareAppTable.getRowCount(); i++) {
                    for (j = 0; j < SoftwareAppTable.getHeaderCount(); j++) {
                        InfoV.addElement(StringUtil.scrub((SoftwareAppTable.getCell(j, i)).toString()));
                    }
                }

                // determines whether or not the insert or update queries will be performed;
                String saveSQL = "select recnum from peentry where ref = ?";
                // Key is the ref for both this lookup and the insert below. An existing row means
                // update, otherwise insert.
                PreparedStatement selState = dlink.prepareStatement(saveSQL);
                selState.setString(1, Recnum);
                ResultSet rs = selState.executeQuery();
                Vector bindV = new Vector();

                if (rs.next() ) {
                    // updates the existing row
                    saveSQL = "UPDATE peentry set ";
                    for (i = 0; i < InfoV.size(); i++) {
                        // Each value at position i in InfoV is written to the column named at
                        // position i in fieldV, so both vectors must be filled in the same order.
                        // They stay the same length only while every table has three columns,
                        // matching the three names added per row.
                        saveSQL = saveSQL + fieldV.get(i).toString().trim() + " = ";
                        // the date fields are written as null when they are empty
                        // 10 - appdate
                        // 15 - bgcompletiondate1
                        // 18 - bgcompletiondate2
                        // 21 - bgcompletiondate3
                        // 24 - bgcompletiondate4
                        // 26 - posassdate1
                        // 29 - posassdate2
                        // 32 - posassdate3
                        // 35 - posassdate4
                        if ((i == 10)
                                ||  (i == 15)
                                ||  (i == 18)
                                ||  (i == 21)
                                ||  (i == 24)
                                ||  (i == 26)
                                ||  (i == 29)
                                ||  (i == 32)
                                ||  (i == 35)

                        ) {
                            // These fixed positions assume four background rows. Fields 0 to 12
                            // come from fieldS, four background rows fill 13 to 24, and so
                            // posassdate1 lands at 26. An empty date, or the text "null", is
                            // written as SQL null instead of being bound.
                            if (EmptyOrNull(StringUtil.scrub(InfoV.get(i).toString())) || StringUtil.scrub(InfoV.get(i).toString()).equals("null")) {
                                saveSQL = saveSQL + "null";
                            }
                            else {
                                saveSQL = saveSQL + "?";
                                bindV.addElement(InfoV.get(i).toString().trim());
                            }
                        } else {
                            // Empty non-date values are written as the literal '' with no
                            // placeholder. bindV therefore holds values only for the "?" marks, in
                            // the order they appear.
                            if (!EmptyOrNull(InfoV.get(i).toString())) {
                                saveSQL = saveSQL + "?";
                                bindV.addElement(InfoV.get(i).toString().trim());
                            } else {
                                saveSQL = saveSQL + "''";
                            }
                        }

                        if (i != (InfoV.size() - 1)) {
                            saveSQL = saveSQL + ", ";
                        }
                    }

                    // where clause which only performs the update on the row that is returned from the initial select query
                    saveSQL = saveSQL + "where recnum = ?";
                    // The lookup found a row for this ref, and only that first row is updated, by
                    // its own recnum.
                    bindV.addElement(StringUtil.scrub(rs.getString("recnum")));

                } else {
                    // inserts entry of information into the database
                    saveSQL = "INSERT into peentry (";

                    for (i = 0; i < fieldV.size(); i++) {
                        saveSQL = saveSQL + fieldV.get(i).toString() + ", ";
                    }
                    saveSQL = saveSQL + "ref) values (";
                    for (i = 0; i < fieldV.size(); i++) {

                        // 10 - appdate
                        // 15 - bgcompletiondate1
                        // 18 - bgcompletiondate2
                        // 21 - bgcompletiondate3
                        // 24 - bgcompletiondate4
                        // 26 - posassdate1
                        // 29 - posassdate2
                        // 32 - posassdate3
                        // 35 - posassdate4
                        if ((i == 10)
                                ||  (i == 15)
                                ||  (i == 18)
                                ||  (i == 21)
                                ||  (i == 24)
                                ||  (i == 26)
                                ||  (i == 29)
                                ||  (i == 32)
                                ||  (i == 35)
                            ) {
                            if (EmptyOrNull(StringUtil.scrub(InfoV.get(i).toString())) || StringUtil.scrub(InfoV.get(i).toString()).equals("null")) {
                                // Concatenating the null literal appends the text null, so the
                                // column receives SQL NULL and bindV gets no value for it.
                                saveSQL = saveSQL + null + ", ";
                            }
                            else {
                                saveSQL = saveSQL + "?, ";
                                bindV.addElement(InfoV.get(i).toString().trim());
                            }
                        } else {
                            if (!EmptyOrNull(InfoV.get(i).toString())) {
                                saveSQL = saveSQL + "?, ";
                                bindV.addElement(InfoV.get(i).toString().trim());
                            } else {
                                saveSQL = saveSQL + "'', ";
                            }
                        }

                    }
                    saveSQL = saveSQL + "?)";
                    bindV.addElement(Recnum);
                }


                try {
                    if (debug) {
                        miscLogFile.log(sa.getUserName(), "webHRMaster", " update query: " + saveSQL);
                    }
                    PreparedStatement saveState = dlink.prepareStatement(saveSQL);
                    for (int k = 0; k < bindV.size(); k++) {
                        // JDBC parameters are 1-based, so bindV element k fills placeholder k + 1.
                        // Every value is bound as a string.
                        saveState.setString(k + 1, bindV.get(k).toString());
                    }
                    saveState.executeUpdate();
                    goodSave = true;

                } catch (Exception sQLE) {
                    goodSave = false;
                    // The statement text is added to the message so the failing SQL is visible.
                    exceptionError = sQLE.getMessage() + "<BR> e002657 " + saveSQL;
                    miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLE.getMessage(), sQLE.getStackTrace());
                }


            } catch (Exception e) {
                goodSave = false;
                exceptionError = e.getMessage();
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
            }

            if (goodSave) {
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);

            } else {
                rowV.addElement("failed");
                rowV.addElement("e002353 " + exceptionError);
            }

        } else {
            rowV.addElement("failed");
            rowV.addElement("e002353 e002624 " + permissions);
        }

        // packages up the data and returns
        dataV.addElement(rowV);

        result.set_HEADER(headerV);
        result.set_ROWS(dataV);

        return result;
    }

    // method to save a record of information
    public static PamsData SaveSalaryCompensationInfo (Connection Con, HashMap params, secAdd sa) {

        // creates the database link
        PCLDataLink dlink = new PCLDataLink(Con);

        // portal data object
        PamsData result = new PamsData();
        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
            headerV.addElement("result");
            headerV.addElement("message");

        // messages
        boolean goodSave = false;
        String warnmessage = "";
        String exceptionError = "";
        String errmessage = "";
        HashMap Warnings = new HashMap();
            Warnings.put("warnmessage", warnmessage);
            Warnings.put("exceptionError", exceptionError);
            Warnings.put("errmessage", errmessage);

        // gets the permissions, which is what determines whether or not an error is raised
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        // checks to see if the user has the correct permissions and thus is allowed to save
        if (permissions.equals("RW")) {

            // Each column of the incoming table is one salary record, and its rows hold these
            // fields in this order. A column must have 13 rows for the placeholders to match this
            // column list.
            String[] fieldS = {"paygrade",
                                "paystep",
                                "payrange",
                                "basesalary",
                                "earningrate",
                                "measurementunit",
                                "othercomptype",
                                "suppaytype",
                                "overtimesalary",
                                "overtimeid",
                                "compdescription",
                                "compeligibility",
                                "compamount"};


            try {
                String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
                String Recnum = StringUtil.scrub(params.get("Key").toString());
                String sidno = StringUtil.scrub(params.get("Sidno").toString());
                String Version = StringUtil.scrub(params.get("Version").toString());


                // splits the table off from the params
                PamsData table = (PamsData) params.get("table");


                // declarations
                int rid = 0;
                int i = 0;
                int j = 0;
                // The header count is the number of records and the row count is the number of
                // fields per record.
                int col = table.getHeaderCount();
                int row = table.getRowCount();
                String query = "";
                String temp = "";
                String val = "";
                Vector[] TdataV = new Vector[col];
                boolean[] isEmpty = new boolean[col];



                // loop to handle the conversion from what is returned into the dataV;
                for (j = 0; j < col; j++) {

                    TdataV[j] = new Vector(1, 1);
                    val = "";
                    // adds each of the rows into their appropriate vector
                    for (i = 0; i < row; i++) {
                        // failsafe for testing
                        if (table == null) {
                            miscLogFile.log(sa.getUserName(), "webHRMaster", "SalaryCompTable is null");

                        }
                        // gets the value for the column from the table
                        temp = table.getCell(j, i).toString().trim();
                        // records the values for checking to see if the column is empty
                        if (!EmptyOrNull(temp) && !temp.equals("0")) {
                            // val gathers only non-blank, non-zero cells, and it is used just to
                            // decide whether the column has any content.
                            if (EmptyOrNull(val)){
                                val = val + temp;
                            } else {
                                val = val + ", " + temp;
                            }
                        }
                        // each row of a column holds one field, in the order of fieldS
                        // base salary, overtime salary, overtime id and comp amount are saved as zero when blank
                        if ((i == 3) || (i == 8) || (i == 9) || (i == 12)) {
                            // This runs after the emptiness check, so a column holding only blanks
                            // and zeros is still skipped. For example, a column with basesalary
                            // "0" and every other row blank is not inserted.
                            if (EmptyOrNull(temp)) {
                                temp = "0";
                            }
                        }
                        // measurement unit, other comp type, supplemental pay type
                        if ((i == 5) || (i == 6) || (i == 7)) {
                            // Rows 5, 6 and 7 go through getCode before being stored.
                            temp = getCode(temp);
                        }

                        TdataV[j].addElement(temp);
                  }

                  // records whether or not the column will be exported to the database
                  if (EmptyOrNull(val)) {
                      isEmpty[j] = true;
                    } else {
                      isEmpty[j] = false;
                    }
                }


                // insert methodology - checks to see if the columns are filled before adding them to the database
                query = "DELETE from pesalary where ref = ?";

                // updates the elements
                updateElements(Con, sa, sidno, desiredRec, Version);

                // All salary rows for this ref are removed before the filled columns are inserted
                // again, so a save replaces the whole set.
                PreparedStatement delState = dlink.prepareStatement(query);
                delState.setString(1, Recnum);
                delState.executeUpdate();

                // loops every column
                for (i = 0; i < col; i++){
                    // if the column has contents
                  if (!isEmpty[i]) {
                    // rid numbers the inserted rows from 1 in column order, skipping empty
                    // columns. For example, if columns 1 and 3 are filled and column 2 is empty,
                    // they get rid 1 and 2. The delete above keeps these from clashing with
                    // earlier rows.
                    rid = rid + 1;
                    query = "INSERT into pesalary (";
                    for (j = 0; j < fieldS.length; j++) {
                        query = query + fieldS[j] + ", ";
                    }

                    query = query + "ref, rid) values ( ";

                    for (j = 0; j < TdataV[i].size(); j++) {
                        query = query + "?, ";
                    }
                    query = query + "?, ?)";

                    PreparedStatement insState = dlink.prepareStatement(query);
                    for (j = 0; j < TdataV[i].size(); j++) {
                        insState.setString(j + 1, TdataV[i].get(j).toString().trim());
                    }
                    // ref and rid take the two placeholders after the field values.
                    insState.setString(TdataV[i].size() + 1, Recnum);
                    insState.setString(TdataV[i].size() + 2, String.valueOf(rid));

                    // executes the query to add the data to the pesalary table
                    insState.executeUpdate();
                    // goodSave is set only when at least one column is inserted. If every column
                    // is empty, the rows are deleted, nothing is inserted and the result reports
                    // failed.
                    goodSave = true;
                  }
                }

            } catch (Exception e) {
                goodSave = false;
                exceptionError = e.getMessage();
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
            }

            if (goodSave) {
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);

            } else {
                rowV.addElement("failed");
                rowV.addElement("e002353 " + exceptionError);
            }

        } else {
            rowV.addElement("failed");
            rowV.addElement("e002353 e002624 " + permissions);
        }

        // packages up the data and returns
        dataV.addElement(rowV);

        result.set_HEADER(headerV);
        result.set_ROWS(dataV);

        return result;
    }

}
