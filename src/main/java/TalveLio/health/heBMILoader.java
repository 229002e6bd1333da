/*
 * Serves a school health screening grid for one screening date. In GET mode it lists the students
 * who match a year, district, school, optional grade, ethnic and gender lists, and a roster
 * filter, each paired with that date's weight-table vitals. In UPDATE mode it saves edited grid
 * rows to the weight table and then rebuilds the same list. heBMILoader dispatches on the map's
 * mode, buildMainTableData assembles the SQL and one row per student, and updateRows writes each
 * edited row before calling buildMainTableData with the same map. A TH country in the secAdd adds
 * roster id and room columns, a room filter, roster-id ordering and metric BMI.
 */
package TalveLio.health;

import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods, so nothing is shared between calls except the connection passed in.
 */
public class heBMILoader
{

    /**
     * The parameter map must carry "mode". "GET" returns the grid table, and "UPDATE" returns a
     * one-row table holding error text and the rebuilt grid. Any other or missing mode returns an
     * empty PamsData with no header.
     */
    public static PamsData heBMILoader(Connection con, HashMap param, secAdd sa)
    {
        PamsData result = new PamsData();
        String logicMode = "";

        try
        {
            // A missing "mode" key makes get return null and toString throw; the catch leaves
            // logicMode empty, so neither branch below matches.
            logicMode = param.get("mode").toString();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
           
        // One link serves every query in the call, so both paths run against the caller's
        // connection.
        PCLDataLink dlink = new PCLDataLink(con);

        if (logicMode.equals("GET"))
        {
            if (getDebug()){miscLogFile.log(sa.getUserName(), "heBMILoader()", "about to update main table data");}
            result = buildMainTableData(dlink, param, sa);
        }
        else if (logicMode.equals("UPDATE"))
        {
            if (getDebug()){miscLogFile.log(sa.getUserName(), "heBMILoader()", "about to update main table data");}
            result = updateRows(dlink, param, sa);
        }

        return result;
    }

    private static PamsData buildMainTableData(PCLDataLink dlink, HashMap param, secAdd sa)
    {
        // This header order is the contract for every row added below: position i of each row must
        // hold the column named at position i. There are 21 columns, plus two more when the
        // country is TH.
        PamsData result = new PamsData();                                       //mainTableData
        Vector header = new Vector();
            header.addElement("stname");
            header.addElement("weheight");
            header.addElement("weweight");
            header.addElement("webmi");
            header.addElement("wepercentile");
            header.addElement("webpsystolic");
            header.addElement("webpdyastolic");
            header.addElement("wepulse");
            header.addElement("wetemperature");
            header.addElement("weresp");
            header.addElement("wecomments");
            header.addElement("wescreendate");
            header.addElement("wenurse");
            header.addElement("stsidno");
            header.addElement("stschool");
            header.addElement("stgrade");
            header.addElement("sthomeroom");
            header.addElement("stbirthdate");
            header.addElement("weage");
            header.addElement("strecnum");
            header.addElement("werecnum");
            
            // The TH test is repeated for the header, the select list and row building; all three
            // must agree, or rows would not line up with the header.
            if(StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH"))
            {
                header.addElement("strosterid");
                header.addElement("roomnumber");
            }

        result.set_HEADER(header);

        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // All filters are read from the map the caller passes, so updateRows must hand over
            // the GET filters along with the update data.
            String Year = StringUtil.scrub((String)param.get("Year"));
            String District = StringUtil.scrub((String)param.get("District"));
            String School = StringUtil.scrub((String)param.get("School"));
            // The list filters are turned into quoted CSV for SQL IN clauses; below, a list that
            // is just two single quotes adds no filter.
            String GradeList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("Grades")));
            String EthnicList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("Ethnic")));
            String GenderList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("Gender")));
            String roomnumberList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("roomnumber")));    
            String Nurse = StringUtil.scrub((String)param.get("NurseName"));        

            // Must be a java.util.Date; if it is absent, sdf.format below throws and the catch
            // returns the table with its header but no rows.
            Date ScreeningDate = (Date)param.get("ScreeningDate");

            String RosterType = StringUtil.scrub((String)param.get("RosterType"));
            String HomeroomName = "";
            String CourseName = "";
            
            String strosterid = ""; // used for TH
            String roomnum = ""; // used for TH
            
            // Only one roster restriction applies: a homeroom name, a course section matched
            // through schedprd, or nothing for any other roster type.
            if (RosterType.equals("HOMEROOM"))
            {
                HomeroomName = StringUtil.scrub((String)param.get("Homeroom"));
            }
            else if (RosterType.equals("CLASS"))
            {
                CourseName = StringUtil.scrub((String)param.get("Course"));
            }
            
            // The select list must include every student column the loop below reads; TH adds
            // strosterid, sthomeroomsid and the roomnum subquery.
            String studentquery = "select stlname, stfname, stmidname, stsuffix, stsidno, stschool, stgrade, stbirthdate, sthomeroom, recnum ";
            
            if(StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH")){
                studentquery += ", strosterid, sthomeroomsid ";
                
                // The room is found through blocks by matching a non-blank blchar0 to the
                // student's sthomeroomsid for the same year, district and school.
                studentquery += ", (select distinct blhroom from blocks where (blchar0 is not null and btrim(blchar0)<>'') and blchar0 = sthomeroomsid and blyear = styear and bldistrict = stdistrict and blschool = stschool) as roomnum ";
            }
            
            studentquery += "from stu0001 ";
            // A student is kept when stldate is null or later than the screening date and stedate
            // is null or earlier than it. Both comparisons are strict, so a stedate equal to the
            // screening date excludes the student.
            studentquery = studentquery + "where styear = '" + Year + "' and stdistrict = '" + District + "' and stschool = '" + School + "' " 
                    + "AND (stldate is null or stldate > '"+sdf.format(ScreeningDate)+"') "
                    + "AND (stedate is null or stedate < '"+sdf.format(ScreeningDate)+"' ) ";
            if (!GradeList.equals("''") ){studentquery += " and stgrade in (" + GradeList + ") ";}
            if (!EthnicList.equals("''") ){studentquery += " and stethnic in (" + EthnicList + ") ";}
            if (!GenderList.equals("''") ){studentquery += " and stgender in (" + GenderList + ") ";}
            String RosterClause = "";
            if (RosterType.equals("HOMEROOM"))
            {
                if (!HomeroomName.equals(""))
                {
                    RosterClause += " and sthomeroom = '" + HomeroomName + "' ";
                }
            }
            else if (RosterType.equals("CLASS"))
            {
                // Class rosters keep students whose id appears in schedprd for the given section
                // in the same district, year and school.
                RosterClause += " AND stsidno in (select distinct scsidno from schedprd where scdistrict = '" + District
                        + "' AND scyear = '" + Year + "' AND scschool = '" + School + "' "
                        + "AND scsec = '" + CourseName + "') ";
            }
            // + room numbers for TH
            
            if(StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH"))
            {
                // The room filter repeats the select-list lookup, so filtering and the displayed
                // roomnum always agree.
                if (!roomnumberList.equals("") && !roomnumberList.equals("''") ){
                    RosterClause +=" and (select distinct blhroom from blocks where (blchar0 is not null and btrim(blchar0)<>'') and blchar0 = sthomeroomsid and blyear = styear and bldistrict = stdistrict and blschool = stschool) in ("+roomnumberList+") ";
                }    
            }
            
            
            if(StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH")){
                // TH lists sort by roster id cast to int4, so ids order numerically, for example 2
                // before 10.
                studentquery += RosterClause +
                " order by strosterid::int4, stlname, stfname, stmidname, stsuffix";
                }else{
                studentquery += RosterClause +
                " order by stlname, stfname, stmidname, stsuffix";
                }
            
            if (getDebug()){miscLogFile.log(sa.getUserName(), "heBMILoader.buildMainTableData()", "Main Query: " + studentquery);}
            ResultSet StudentRS = dlink.executeQuery(studentquery);
            // first() detects an empty result, and beforeFirst() rewinds so the while loop also
            // sees the first student.
            if (StudentRS.first())
            {
                StudentRS.beforeFirst();
                while (StudentRS.next())
                {
                    String sidno = StringUtil.scrub(StudentRS.getString("stsidno"));
                    String name = StringUtil.scrub(StudentRS.getString("stlname"))+", "
                                +StringUtil.scrub(StudentRS.getString("stfname"))+" "
                                +StringUtil.scrub(StudentRS.getString("stmidname"));
                    // "0" marks a student with no saved weight row for this date; updateRows reads
                    // it back as werecnum and inserts rather than updates.
                    String weRecnum = "0";
                    String age = "";
                    Vector row = new Vector();
                    String grade = StringUtil.scrub(StudentRS.getString("stgrade"));
                    
                    if(StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH"))
                    {
                        strosterid = StringUtil.scrub(StudentRS.getString("strosterid"));
                        roomnum = StringUtil.scrub(StudentRS.getString("roomnum"));
                    }       

                    row.addElement(name);

                    // Only the weight row for this district, student and exact screening date is
                    // fetched, so screenings on other dates never show.
                    String WeightQuery = "select * from weight where wedistrict = '" + District + "' and wesidno = '" + sidno + "' ";
                    WeightQuery += "AND wescreendate = '" + sdf.format(ScreeningDate) + "'";
                    WeightQuery += " order by wescreendate desc";
                    ResultSet WeightSet = dlink.executeQuery(WeightQuery);
                    if (WeightSet.first())
                    {
                        WeightSet.beforeFirst();
                        while (WeightSet.next())
                        {
                            // These twelve values fill header positions 2 through 13, weheight
                            // through wenurse.
                            row.addElement(StringUtil.scrub(WeightSet.getString("weheight")));
                            row.addElement(StringUtil.scrub(WeightSet.getString("weweight")));
                            row.addElement(StringUtil.scrub(WeightSet.getString("webmi")));
                            row.addElement(StringUtil.scrub(WeightSet.getString("wepercentile")));
                            row.addElement(StringUtil.scrub(WeightSet.getString("webpsystolic")));
                            row.addElement(StringUtil.scrub(WeightSet.getString("webpdyastolic")));
                            row.addElement(StringUtil.scrub(WeightSet.getString("wepulse")));
                            row.addElement(StringUtil.scrub(WeightSet.getString("wetemperature")));
                            row.addElement(StringUtil.scrub(WeightSet.getString("weresp")));
                            row.addElement(StringUtil.scrub(WeightSet.getString("wecomments")));
                            row.addElement(StringUtil.scrub(WeightSet.getString("wescreendate")));
                            row.addElement(StringUtil.scrub(WeightSet.getString("wenurse")));
                            // A stored age and weight record number replace the defaults set
                            // above.
                            age = StringUtil.scrub(WeightSet.getString("weage"));
                            weRecnum = StringUtil.scrub(WeightSet.getString("recnum"));
                        }
                    }
                    else
                    {
                        // With no saved screening, ten blank vitals keep the row aligned with the
                        // header. The request's screening date and nurse name prefill the last two
                        // screening columns.
                        for (int i = 0 ; i < 10 ; i++)
                        {
                            row.addElement("");
                        }
                        row.addElement(sdf.format(ScreeningDate));
                        row.addElement(Nurse);
                    }

                    row.addElement(sidno);
                    row.addElement(StringUtil.scrub(StudentRS.getString("stschool")));
                    row.addElement(grade);
                    row.addElement(StringUtil.scrub(StudentRS.getString("sthomeroom")));
                    row.addElement(StringUtil.scrub(StudentRS.getString("stbirthdate")));
                    // When the weight row holds no age, it is computed by PCLAgeCalc from the
                    // birth date to the screening date.
                    if (age.equals("")){
                        PCLAgeCalc CalcAge = new PCLAgeCalc(StudentRS.getDate("stbirthdate"), ScreeningDate);
                        age = ""+CalcAge.getAge()+"";
                    }
                    row.addElement(age);            
                    // The student record number lets updateRows find the student again, and
                    // weRecnum decides between insert and update.
                    row.addElement(StringUtil.scrub(StudentRS.getString("recnum")));
                    row.addElement(weRecnum);
                    
                    if(StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH"))
                    {
                        row.addElement(strosterid);
                        row .addElement(roomnum);
                    }
                    
                    result.addRow(row);
                }
            }
            else if (getDebug()){miscLogFile.log(sa.getUserName(), "heBMILoader.buildMainTableData()", "No student found in the main query!");}
        }
        catch (Exception e)
        {
            // A failure partway through the loop keeps the rows already added, so the caller can
            // receive a partial grid.
            miscLogFile.log(sa.getUserName(), "heBMILoader.buildMainTableData()", "Error gathering the data for the main table.");
            miscLogFile.logStackTrace(sa.getUserName(), "heBMILoader.buildMainTableData()", e.getMessage(), e.getStackTrace());
        }

        return result;
    }

    /**
     * Saves each row of the "updatedata" PamsData, which must carry strecnum, werecnum, the
     * screening columns and wenurse, then reloads the grid. The result has one row holding the
     * error text, which is empty on success, and the rebuilt grid.
     */
    private static PamsData updateRows(PCLDataLink dlink, HashMap param, secAdd sa)
    {
        PamsData result = new PamsData();                                       //mainTableData

            Vector resultHeaders = new Vector();
                resultHeaders.addElement("errorMessage");
                resultHeaders.addElement("MainTableData");

            result.set_HEADER(resultHeaders);

        String errorMessage = "";
        String loginlang = "";
        
        // loginlang is optional; a TH value selects the metric formula even when the country is
        // not TH.
        if (param.containsKey( "loginlang" ) )
        {
            loginlang = StringUtil.scrub( (String)param.get( "loginlang" ) );
        }
        
        // If "updatedata" is missing, updateData.first() throws inside the try. That is logged and
        // reported in errorMessage, and the grid is still rebuilt.
        PamsData updateData = (PamsData)param.get("updatedata");
                
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date ScreeningDate = (Date)param.get("ScreeningDate");
            String screeningDate = sdf.format(ScreeningDate);

            // Uses the same pattern as the student query: detect an empty table, then iterate from
            // the start.
            if (updateData.first())
            {
                updateData.beforeFirst();
                while (updateData.next())
                {
                    // District, school, grade, id and name fields are copied from this student
                    // master row into health and weight, never from the edited grid.
                    String sqlStatement = " SELECT recnum, stdistrict, styear, stschool, stgrade, stsidno, stssn, stlname, stfname, stmidname FROM stu0001 "
                        + "WHERE recnum = '" + StringUtil.scrub(updateData.getString("strecnum")) + "'";
                    ResultSet studentRS = dlink.executeQuery(sqlStatement);
                    
                    if (studentRS.first())
                    {
                        sqlStatement = " SELECT * FROM health WHERE hedistrict = '" + StringUtil.scrub(studentRS.getString("stdistrict")) + "' "
                            + "AND hesidno = '" + StringUtil.scrub(studentRS.getString("stsidno")) + "' ";
                        ResultSet healthRS = dlink.executeQuery(sqlStatement);
                        // A health record is created on the student's first screening, so each
                        // saved weight row has a health row with the same district and student id.
                        if (!healthRS.first())
                        {
                            sqlStatement = " INSERT INTO health "
                                + "(hesidno, hedistrict, hessn, helname, hefname, hemidname, hecreatedate, hecreatewho) "
                                + "VALUES ('" + StringUtil.scrub(studentRS.getString("stsidno")) + "', '" + StringUtil.scrub(studentRS.getString("stdistrict")) + "', "
                                + "'" + StringUtil.scrub(studentRS.getString("stssn")) + "', '" + StringUtil.scrub(studentRS.getString("stlname")) + "', "
                                + "'" + StringUtil.scrub(studentRS.getString("stfname")) + "', '" + StringUtil.scrub(studentRS.getString("stmidname")) + "', "
                                + "'" + new Date() + "', '" + sa.getUserName() + "') ";
                            dlink.executeUpdate(sqlStatement);
                        }

                        String weHeight = StringUtil.scrub(updateData.getString("weheight"));
                        String weWeight = StringUtil.scrub(updateData.getString("weweight"));
                        String BMI = "0.0";
                        try
                        {
                            if (getDebug()){miscLogFile.log(sa.getUserName(), "heBMILoader.updateRows()", "use the height: " + weHeight + " and the weight: " + weWeight + " to calculate the bmi");}
                            // A blank or zero height or weight leaves BMI at 0.0 and avoids
                            // dividing by zero.
                            if (!weHeight.equals("") && !weHeight.equals("0") && !weWeight.equals("") && !weWeight.equals("0"))
                            {
                                double heightI = Double.parseDouble(weHeight); // North America BMI Formula = Weight * 703  / Height^2
                                float weightI = Float.parseFloat(weWeight);
                                NumberFormat nf = NumberFormat.getInstance();
                                nf.setMaximumFractionDigits(2);
                                double bmiI = 0;
                                // The metric formula is kilograms over centimetres squared times
                                // 10000. For example, 50 kg at 160 cm gives 50 / 25600 * 10000 =
                                // 19.53125.
                                if (sa.getCountry().equalsIgnoreCase("TH") || loginlang.equalsIgnoreCase("TH")){
                                    bmiI = weightI / (heightI * heightI) * 10000.00;
                                }
                                else {
                                    bmiI = weightI / (heightI * heightI) * 703.00;
                                }
                                nf.format(bmiI);
                                // Adding 0.005 and cutting the string to five characters rounds a
                                // two-digit BMI to two decimals. Metric 19.53125 becomes 19.53625
                                // and then "19.53", and 150 lb at 60 in gives 29.2916, then
                                // 29.2966, then "29.29". A one-digit BMI keeps three decimals, so
                                // 9.876 becomes "9.881".
                                bmiI = bmiI + 0.005;
                                BMI = String.valueOf(bmiI);
                                if (BMI.length() > 5){BMI = BMI.substring(0, 5);}
                            }
                        }
                        catch (Exception exception)
                        {
                            // A parse failure, such as a non-numeric height, stores 0.0 and still
                            // saves the row.
                            BMI = "0.0";
                            miscLogFile.log(sa.getUserName(), "heBMILoader.updateRows()", "Error trying to calculate the bmi.");
                            miscLogFile.logStackTrace(sa.getUserName(), "heBMILoader.updateRows()", exception.getMessage(), exception.getStackTrace());
                        }
                        
                        // Both the insert and update statements are built every time, but only one
                        // runs.
                        String weRecnum = StringUtil.scrub(updateData.getString("werecnum"));
                        String sqlInsert = "INSERT INTO weight "
                                + "(wecreatedate, wecreatewho, wenurse, wescreendate, webmi, "
                                + "weweight, weheight, wepercentile, webpsystolic, webpdyastolic, "
                                + "wepulse, wetemperature, weresp, wecomments, wedistrict, "
                                + "weschool, wegrade, wesidno, wessn, welname, wefname, wemidname) "
                                + "VALUES ('" + new Date() + "', '" + sa.getUserName() + "', '" + StringUtil.scrub(updateData.getString("wenurse")) + "', "
                                + "'" + screeningDate + "', '" + StringUtil.scrub(BMI) + "', '" + StringUtil.scrub(updateData.getString("weweight")) + "', "
                                + "'" + StringUtil.scrub(updateData.getString("weheight")) + "', '" + StringUtil.scrub(updateData.getString("wepercentile")) + "', "
                                + "'" + StringUtil.scrub(updateData.getString("webpsystolic")) + "', '" + StringUtil.scrub(updateData.getString("webpdyastolic")) + "', "
                                + "'" + StringUtil.scrub(updateData.getString("wepulse")) + "', '" + StringUtil.scrub(updateData.getString("wetemperature")) + "', "
                                + "'" + StringUtil.scrub(updateData.getString("weresp")) + "', '" + StringUtil.scrub(updateData.getString("wecomments")) + "', "
                                + "'" + StringUtil.scrub(studentRS.getString("stdistrict")) + "', '" + StringUtil.scrub(studentRS.getString("stschool")) + "', "
                                + "'" + StringUtil.scrub(studentRS.getString("stgrade")) + "', '" + StringUtil.scrub(studentRS.getString("stsidno")) + "', "
                                + "'" + StringUtil.scrub(studentRS.getString("stssn")) + "', '" + StringUtil.scrub(studentRS.getString("stlname")) + "', "
                                + "'" + StringUtil.scrub(studentRS.getString("stfname")) + "', '" + StringUtil.scrub(studentRS.getString("stmidname")) + "') ";

                        // The update rewrites every column, including the student fields, so the
                        // weight row takes on the student's current school and grade.
                        String sqlUpdate = "UPDATE weight SET "
                                + " wechangedate='" + new Date() + "', "
                                + "wechangewho='" + sa.getUserName() + "', "
                                + "wenurse='" + StringUtil.scrub(updateData.getString("wenurse")) + "', "
                                + "wescreendate='" + screeningDate + "', "
                                + "weheight='" + StringUtil. scrub(updateData.getString("weheight")) + "', "
                                + "weweight='" + StringUtil.scrub(updateData.getString("weweight")) + "', "
                                + "wepercentile='" + StringUtil.scrub(updateData.getString("wepercentile")) + "', "
                                + "webpsystolic='" + StringUtil.scrub(updateData.getString("webpsystolic")) + "', "
                                + "webpdyastolic='" + StringUtil.scrub(updateData.getString("webpdyastolic")) + "', "
                                + "webmi='" + StringUtil.scrub(BMI) + "', "
                                + "wepulse='" + StringUtil.scrub(updateData.getString("wepulse")) + "', "
                                + "wetemperature='" + StringUtil.scrub(updateData.getString("wetemperature")) + "', "
                                + "weresp='" + StringUtil.scrub(updateData.getString("weresp")) + "', "
                                + "wecomments='" + StringUtil.scrub(updateData.getString("wecomments")) + "', "
                                + "wedistrict='" + StringUtil.scrub(studentRS.getString("stdistrict")) + "', "
                                + "weschool='" + StringUtil.scrub(studentRS.getString("stschool")) + "', "
                                + "wegrade='" + StringUtil.scrub(studentRS.getString("stgrade")) + "', "
                                + "wesidno='" + StringUtil.scrub(studentRS.getString("stsidno")) + "', "
                                + "wessn='" + StringUtil.scrub(studentRS.getString("stssn")) + "', "
                                + "welname='" + StringUtil.scrub(studentRS.getString("stlname")) + "', "
                                + "wefname='" + StringUtil.scrub(studentRS.getString("stfname")) + "', "
                                + "wemidname='" + StringUtil.scrub(studentRS.getString("stmidname")) + "'  "
                                + "WHERE recnum = '" + weRecnum + "'";

                        // A werecnum of "0" or empty, as buildMainTableData sends for unsaved
                        // students, selects the insert; otherwise the weight row with that recnum
                        // is overwritten.
                        if (weRecnum.equals("0") || weRecnum.equals("")){sqlStatement = sqlInsert;}
                        else {sqlStatement = sqlUpdate;}
                        if (getDebug()){miscLogFile.log(sa.getUserName(), "heBMILoader.updateRows()", " used = " + sqlStatement);}
                        // Rows are written one at a time. An exception ends the loop, so earlier
                        // rows stay saved and later ones are not written.
                        dlink.executeUpdate(sqlStatement, true); // update the weight table
                    }
                    else if (getDebug()){miscLogFile.log(sa.getUserName(), "heBMILoader.updateRows()", " student wasn't found in the student master");}
                }
            }
            else if (getDebug()){miscLogFile.log(sa.getUserName(), "heBMILoader.updateRows()", " no records to update");}
        }
        catch (Exception e)
        {
            miscLogFile.log(sa.getUserName(), "heBMILoader.updateRows()", "Error trying to save the screening results in the main table.");
            miscLogFile.logStackTrace(sa.getUserName(), "heBMILoader.updateRows()", e.getMessage(), e.getStackTrace());
            // The error code and message are appended to errorMessage, and the grid below is still
            // rebuilt and returned.
            errorMessage = errorMessage + "e002529: " + e.getLocalizedMessage();
        }

        try
        {
            Vector row = new Vector();
                row.addElement(errorMessage);
                // The grid is rebuilt from the same param map, so it shows the values just saved,
                // including the computed BMI and the new weight record numbers.
                PamsData table = buildMainTableData(dlink, param, sa);
                row.addElement(table);

            result.addRow(row);
        }
        catch (Exception e)
        {
            miscLogFile.log(sa.getUserName(), "heBMILoader.updateRows()", "Error trying to reload the screening results into the main table.");
            miscLogFile.logStackTrace(sa.getUserName(), "heBMILoader.updateRows()", e.getMessage(), e.getStackTrace());
        }

        return result;
    }

    /**
     * Always returns false, so every logging call guarded by it is skipped.
     */
    private static boolean getDebug()
    {
        return false;
    }

}
