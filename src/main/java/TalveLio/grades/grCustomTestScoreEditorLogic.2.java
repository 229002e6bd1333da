package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Editor operations on testscore records. Every statement is scoped to the session's country and
 * state and to a district chosen as described at 26. Each method reports through a PamsData whose
 * last column is an error text, empty on success.
 */
public class grCustomTestScoreEditorLogic {
    
    /**
     * Updates one score's value, test date, course and section. When the course or section
     * changes, it also moves the other scores of that type recorded on the same date under the old
     * course and section. Only uuid is read with get, so it stays in param; the other keys used
     * here are removed.
     */
    private static PamsData updateNode(PCLDataLink dlink, HashMap param,  secAdd sa) {
        PamsData pd = new PamsData();
        pd.set_HEADER(new Vector(Arrays.asList( "uuid", "error")));
        try {
            String typeUUID = formatData(param.remove("typeuuid"),"");
            String definitionUUID = formatData(param.remove("definitionuuid"),"");
            String uuid = formatData(param.get("uuid"),"");
            String country = formatData(sa.getCountry(),"");
            String state = formatData(sa.getState(),"");
            // When the session district is "900", the district comes from the request parameters;
            // otherwise the session's own district is always used.
            String district = (formatData(sa.getDistrict(),"").equals("900") ? formatData((String) param.get("district"),"") : formatData(sa.getDistrict(),""));
            String sidno = formatData(param.remove("sidno"),"");
            Object cellValue;
            // A missing cellValue throws here and is reported through the error row. A date value
            // is detected by its class name and stored as yyyy-MM-dd text.
            if (param.get("cellValue").getClass().toString().contains("LogicalDate")) {
                cellValue = (Date) param.remove("cellValue");
                if (cellValue == null) cellValue = ""; else {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    cellValue = format.format(cellValue);
                }
            } else cellValue = formatData(param.remove("cellValue"),"");
            
            Date testDate = (Date) param.remove("testDate");
            // With no test date given, the current date is used.
            if (testDate == null) testDate = new Date();
            String oldCourse = formatData(param.remove("oldCourse"),"");
            String newCourse = formatData(param.remove("newCourse"),"");
            String oldSection = formatData(param.remove("oldSection"),"");
            String newSection = formatData(param.remove("newSection"),"");
            // A non-empty new course or section wins; otherwise the old one is kept.
            String course = (newCourse.isEmpty() ? oldCourse : newCourse);
            String section = (newSection.isEmpty() ? oldSection : newSection);
            String updateSQL;
            
            // Moving to another course or section: refuse if a test already exists there
            if ((!newCourse.isEmpty() && !oldCourse.isEmpty() && !newCourse.equals(oldCourse)) ||
                (!newSection.isEmpty() && !oldSection.isEmpty() && !newSection.equals(oldSection)))
            {
                // The check only runs when an old and a new value are both given and differ. If
                // this query fails, the failure is ignored and the update goes ahead.
                String selectSQL = 
                                    "SELECT tscourse from testscore "
                                + "WHERE tscountry = '" +sqlText(country)+"' and tsstate = '" +sqlText(state)+"' and tsdistrict = '" +sqlText(district)+"' and "
                                + " tstypeuuid = '"+sqlText(typeUUID)+"' "
                                + "and  tstestdate = '"+testDate+"' and tscourse = '"+sqlText(newCourse)+"' and tssection = '"+sqlText(newSection)+"' and tssidno = '"+sqlText(sidno)+"'";
                if (debug()) miscLogFile.log(sa.getUserName(),_Class(),"selectRow = " + selectSQL);
                miscLogFile.log(sa.getUserName(),_Class(),"selectRow = " + selectSQL);
                try {
                    ResultSet rs = dlink.executeQuery(selectSQL,false);
                    if (rs.first()) {
                        Vector rowV = new Vector();
                        rowV.add("");
                        rowV.add("<NOBR>A test currently exists for this test date, course, and section.<br>You may select a different test date, course, or section for this test.</NOBR>");
                        try{pd.addRow(rowV);}catch(Exception e1){miscLogFile.logStackTrace(sa.getUserName(),_Class(),e1.getMessage(),e1.getStackTrace());}
                        // On a conflict, nothing is written and the row carries an empty uuid plus
                        // the message.
                        return pd;
                    }
                } catch (Exception e){}
            }
           
            updateSQL = 
                      "UPDATE testscore set tsvalue = '"+sqlText(cellValue)+"', tstestdate = '"+testDate+"', tscourse = '"+sqlText(course)+"', tssection = '"+sqlText(section)+"', tschangewho = '" +sqlText(sa.getUserName())+"', tschangeip = '" +sqlText(sa.getSessionID())+"', tschangedate = (SELECT CURRENT_DATE) "
                    + "WHERE tscountry = '" +sqlText(country)+"' and tsstate = '" +sqlText(state)+"' and tsdistrict = '" +sqlText(district)+"' and "
                    + " tstypeuuid = '"+sqlText(typeUUID)+"' and  tsdefinitionuuid = '"+sqlText(definitionUUID)+"' "
                    + "and  tsuuid = '"+sqlText(uuid)+"' and tssidno = '"+sqlText(sidno)+"'";
            if (debug()) miscLogFile.log(sa.getUserName(),_Class(),"updateNode = " + updateSQL);
            miscLogFile.log(sa.getUserName(),_Class(),"updateNode = " + updateSQL);

            dlink.execute(updateSQL);
            // The success row echoes the uuid with an empty error.
            Vector rowV = new Vector();
            rowV.add(uuid);
            rowV.add("");                  
            try{pd.addRow(rowV);}catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());}
          
            // With no new course or section there are no sibling scores to move.
            if (newCourse.isEmpty() && newSection.isEmpty()) return pd;
            // This matches on the old course and section, so it catches the other scores of the
            // same type, date and student. When the course or section changed, the score updated
            // above no longer matches these values.
            updateSQL = 
                      "UPDATE testscore set tscourse = '"+sqlText(course)+"', tssection = '"+sqlText(section)+"', tschangewho = '" +sqlText(sa.getUserName())+"', tschangeip = '" +sqlText(sa.getSessionID())+"', tschangedate = (SELECT CURRENT_DATE) "
                    + "WHERE tscountry = '" +sqlText(country)+"' and tsstate = '" +sqlText(state)+"' and tsdistrict = '" +sqlText(district)+"' and "
                    + " tstypeuuid = '"+sqlText(typeUUID)+"' "
                    + "and  tstestdate = '"+testDate+"' and tscourse = '"+sqlText(oldCourse)+"' and tssection = '"+sqlText(oldSection)+"' and tssidno = '"+sqlText(sidno)+"'";
            if (debug()) miscLogFile.log(sa.getUserName(),_Class(),"updateNode = " + updateSQL);
            miscLogFile.log(sa.getUserName(),_Class(),"updateNode = " + updateSQL);
            dlink.execute(updateSQL);
     
        } catch (Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
            Vector rowV = new Vector();
            rowV.add("");
            rowV.add("e000639 " + grCustomTestScoreEditorLogic._Class() + ".updateNode(): " + e.getMessage());
            try{pd.addRow(rowV);}catch(Exception e1){miscLogFile.logStackTrace(sa.getUserName(),_Class(),e1.getMessage(),e1.getStackTrace());}
        }
        return pd;
    }
    
    /**
     * Deletes exactly one score, identified by type, definition, uuid and student. On success it
     * returns a row with an empty uuid and an empty error.
     */
    private static PamsData deleteNode(PCLDataLink dlink, HashMap param,  secAdd sa) {
        PamsData pd = new PamsData();
        pd.set_HEADER(new Vector(Arrays.asList( "uuid", "error")));
        try {
            String typeUUID = formatData(param.remove("typeuuid"),"");
            String definitionUUID = formatData(param.remove("definitionuuid"),"");
            String uuid = formatData(param.get("uuid"),"");
            String country = formatData(sa.getCountry(),"");
            String state = formatData(sa.getState(),"");
            String district = (formatData(sa.getDistrict(),"").equals("900") ? formatData((String) param.get("district"),"") : formatData(sa.getDistrict(),""));
            String sidno = formatData(param.remove("sidno"),"");
    
            String deleteSQL = 
                    "DELETE from testscore "
                    + "WHERE tscountry = '" +sqlText(country)+"' and tsstate = '" +sqlText(state)+"' and tsdistrict = '" +sqlText(district)+"' "
                    + "and  tstypeuuid = '"+sqlText(typeUUID)+"' and  tsdefinitionuuid = '"+sqlText(definitionUUID)+"' "
                    + "and  tsuuid = '"+sqlText(uuid)+"' and tssidno = '"+sqlText(sidno)+"'";
            if (debug()) miscLogFile.log(sa.getUserName(),_Class(),"deleteNode = " + deleteSQL);
            dlink.execute(deleteSQL);
            Vector rowV = new Vector();
            rowV.add("");
            rowV.add("");            
            try{pd.addRow(rowV);}catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());}

        } catch (Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
            Vector rowV = new Vector();
            rowV.add("");
            rowV.add("e000639 " + grCustomTestScoreEditorLogic._Class() + ".deleteNode(): " + e.getMessage());
            try{pd.addRow(rowV);}catch(Exception e1){miscLogFile.logStackTrace(sa.getUserName(),_Class(),e1.getMessage(),e1.getStackTrace());}
        }
        return pd;
    }
    
    /**
     * Moves each listed score from oldsidno to sidno. On success no row is added, so an empty
     * result means no error.
     */
    private static PamsData updateRowNodes(PCLDataLink dlink, HashMap param,  secAdd sa) {
        PamsData pd = new PamsData();
        pd.set_HEADER(new Vector(Arrays.asList( "error")));
        try {
            String country = formatData(sa.getCountry(),"");
            String state = formatData(sa.getState(),"");
            String district = (formatData(sa.getDistrict(),"").equals("900") ? formatData((String) param.get("district"),"") : formatData(sa.getDistrict(),""));
            String sidno = formatData(param.remove("sidno"),"");
            String oldSidno = formatData(param.remove("oldsidno"),"");
            // typeUUID, definitionUUID and UUID are parallel comma lists: entry i of each names
            // one score. The loop runs over UUID, so the other two lists need at least as many
            // entries. Java's split drops trailing empty entries, e.g. "a,b," gives two items.
            String [] typeUUID = formatData(param.remove("typeUUID"),"").split(",");
            String [] definitionUUID = formatData(param.remove("definitionUUID"),"").split(",");
            String [] uuid = formatData(param.remove("UUID"),"").split(",");

            String deleteSQL;
            for (int i=0;i<uuid.length; i++) {
                // An entry with any empty part is skipped rather than matched against blank keys.
                if (typeUUID[i].isEmpty() || definitionUUID[i].isEmpty() || uuid[i].isEmpty()) continue;
                deleteSQL =
                          "UPDATE testscore set tssidno = '"+sqlText(sidno)+"', tschangewho = '" +sqlText(sa.getUserName())+"', tschangeip = '" +sqlText(sa.getSessionID())+"', tschangedate = (SELECT CURRENT_DATE) "
                        + "WHERE tscountry = '" +sqlText(country)+"' and tsstate = '" +sqlText(state)+"' and tsdistrict = '" +sqlText(district)+"' "
                        + "and  tstypeuuid = '"+sqlText(typeUUID[i])+"' and  tsdefinitionuuid = '"+sqlText(definitionUUID[i])+"' "
                        + "and  tsuuid = '"+sqlText(uuid[i])+"' and tssidno = '"+sqlText(oldSidno)+"'";
                if (debug()) miscLogFile.log(sa.getUserName(),_Class(),"updateRowNodes = " + deleteSQL);
                dlink.execute(deleteSQL);
            }
        } catch (Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
            Vector rowV = new Vector();
            rowV.add("e000639 " + grCustomTestScoreEditorLogic._Class() + ".updateRowNodes(): " + e.getMessage());
            try{pd.addRow(rowV);}catch(Exception e1){miscLogFile.logStackTrace(sa.getUserName(),_Class(),e1.getMessage(),e1.getStackTrace());}
        }
        return pd;
    }
    
    /**
     * Deletes a whole row of scores: every score of one type sharing a date, course, section and
     * student. The listed scores only serve to find that row. When none of them is found, nothing
     * is deleted and no error is reported.
     */
    private static PamsData deleteRowNodes(PCLDataLink dlink, HashMap param,  secAdd sa) {
        PamsData pd = new PamsData();
        pd.set_HEADER(new Vector(Arrays.asList( "error")));
        try {
            String country = formatData(sa.getCountry(),"");
            String state = formatData(sa.getState(),"");
            String district = (formatData(sa.getDistrict(),"").equals("900") ? formatData((String) param.get("district"),"") : formatData(sa.getDistrict(),""));
            String sidno = formatData(param.remove("sidno"),"");
            if (debug()) miscLogFile.log(sa.getUserName(),_Class(),"<country>" +country+" <state>" +state+" <district>" +district+" <sidno>" +sidno+" <typeuuid>" +formatData(param.get("typeUUID"),"")+" <definitionuuid>" +formatData(param.get("definitionUUID"),"")+" <uuid>" +formatData(param.get("UUID"),""));
            String [] typeUUID = formatData(param.remove("typeUUID"),"").split(",");
            String [] definitionUUID = formatData(param.remove("definitionUUID"),"").split(",");
            String [] uuid = formatData(param.remove("UUID"),"").split(",");
            
            String selectSQL;
            // Here the loop runs over typeUUID, so the other two lists need at least as many
            // entries.
            for (int i=0;i<typeUUID.length; i++) {
                if (typeUUID[i].isEmpty() || definitionUUID[i].isEmpty() || uuid[i].isEmpty()) continue;
                selectSQL = 
                                    "SELECT tstestdate, tscourse, tssection from testscore "
                                  + "WHERE tscountry = '" +sqlText(country)+"' and tsstate = '" +sqlText(state)+"' and tsdistrict = '" +sqlText(district)+"' "
                                  + "and  tstypeuuid = '"+sqlText(typeUUID[i])+"' and  tsdefinitionuuid = '"+sqlText(definitionUUID[i])+"' "
                                  + "and  tsuuid = '"+sqlText(uuid[i])+"' and tssidno = '"+sqlText(sidno)+"'";
                if (debug()) miscLogFile.log(sa.getUserName(),_Class(),"selectRowNodes = " + selectSQL);
                ResultSet rs = dlink.executeQuery(selectSQL,false);
                if (rs.first()) {
                    // Delete the whole row: every score of this type on the same date, course and section
                    Date testdate = rs.getDate("tstestdate");
                    String course = rs.getString("tscourse");
                    String section = rs.getString("tssection");
                    String deleteSQL = 
                            "DELETE from testscore "
                            + "WHERE tscountry = '" +sqlText(country)+"' and tsstate = '" +sqlText(state)+"' and tsdistrict = '" +sqlText(district)+"' and "
                            + " tstypeuuid = '"+sqlText(typeUUID[i])+"' "
                            + "and tstestdate = '"+testdate+"' and tscourse = '"+sqlText(course)+"' and tssection = '"+sqlText(section)+"' and tssidno = '"+sqlText(sidno)+"'";
                    if (debug()) miscLogFile.log(sa.getUserName(),_Class(),"deleteRowNodes = " + deleteSQL);
                    dlink.execute(deleteSQL);
                    // Only the first listed score that is found decides the row, so one call
                    // removes at most one row.
                    break;
                }
            }
        } catch (Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
            Vector rowV = new Vector();
            rowV.add("e000639 " + grCustomTestScoreEditorLogic._Class() + ".deleteRowNodes(): " + e.getMessage());
            try{pd.addRow(rowV);}catch(Exception e1){miscLogFile.logStackTrace(sa.getUserName(),_Class(),e1.getMessage(),e1.getStackTrace());}
        }
        return pd;
    }
    /**
     * Sets the test date on each listed score. The lists follow the same rules as in
     * updateRowNodes.
     */
    private static PamsData updateRowDates(PCLDataLink dlink, HashMap param,  secAdd sa) {
        PamsData pd = new PamsData();
        pd.set_HEADER(new Vector(Arrays.asList( "error")));
        try {
            String country = formatData(sa.getCountry(),"");
            String state = formatData(sa.getState(),"");
            String district = (formatData(sa.getDistrict(),"").equals("900") ? formatData((String) param.get("district"),"") : formatData(sa.getDistrict(),""));
            String sidno = formatData(param.remove("sidno"),"");
            String [] typeUUID = formatData(param.remove("typeUUID"),"").split(",");
            String [] definitionUUID = formatData(param.remove("definitionUUID"),"").split(",");
            String [] uuid = formatData(param.remove("UUID"),"").split(",");
            Date newDate = (Date) param.remove("newDate");
            // With no new date given, the current date is used.
            if (newDate == null) newDate = new Date();

            String deleteSQL;
            for (int i=0;i<uuid.length; i++) {
                if (typeUUID[i].isEmpty() || definitionUUID[i].isEmpty() || uuid[i].isEmpty()) continue;
                deleteSQL =
                         "UPDATE testscore set tstestdate = '"+newDate+"', tschangewho = '" +sqlText(sa.getUserName())+"', tschangeip = '" +sqlText(sa.getSessionID())+"', tschangedate = (SELECT CURRENT_DATE) "
                        + "WHERE tscountry = '" +sqlText(country)+"' and tsstate = '" +sqlText(state)+"' and tsdistrict = '" +sqlText(district)+"' "
                        + "and  tstypeuuid = '"+sqlText(typeUUID[i])+"' and  tsdefinitionuuid = '"+sqlText(definitionUUID[i])+"' "
                        + "and  tsuuid = '"+sqlText(uuid[i])+"' and tssidno = '"+sqlText(sidno)+"'";
                if (debug()) miscLogFile.log(sa.getUserName(),_Class(),"updateRowDates = " + deleteSQL);
                dlink.execute(deleteSQL);
            }
        } catch (Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
            Vector rowV = new Vector();
            rowV.add("e000639 " + grCustomTestScoreEditorLogic._Class() + ".updateRowDates(): " + e.getMessage());
            try{pd.addRow(rowV);}catch(Exception e1){miscLogFile.logStackTrace(sa.getUserName(),_Class(),e1.getMessage(),e1.getStackTrace());}
        }
        return pd;
    }

    /**
     * Doubles single quotes so the value fits inside a quoted SQL literal; for example it's
     * becomes it''s. A null value becomes the text null.
     */
    private static String sqlText(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

}
