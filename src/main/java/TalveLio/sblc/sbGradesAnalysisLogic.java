package TalveLio.sblc;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Builds the table and chart data for a grades analysis, limited by the year and the district and
 * school ranges given at construction.
 */
public class sbGradesAnalysisLogic {

    Connection con;

    manReader mreader;
    //used for passing data arrays to charts
    Vector chartV                   = new Vector();
    String districtFrom             = new String();
    String districtTo               = new String();
    String schoolFrom               = new String();
    String schoolTo                 = new String();
    String year                     = new String();
    String ethnic                   = new String();
    String gender                   = new String();
    String clubs                    = new String();
    String group                    = new String();
    Vector rowV   = new Vector();
    Vector rowV1   = new Vector();
    PCLDataLink dlink;


    /**
    *Constructor
    */

    public sbGradesAnalysisLogic(Connection rcon, manReader mr, String _districtFrom,
        String _districtTo, String _schoolFrom, String _schoolTo,
        String _year, String _ethnic, String _gender, String _clubs,
        String _group) {

        con             = rcon;
        dlink           = new PCLDataLink(con);
        mreader         = mr;
        // Only the first three characters of each district and school bound are kept, so a null or
        // shorter input throws before the object is built.
        districtFrom    = _districtFrom.substring(0,3);
        districtTo      = _districtTo.substring(0,3);
        schoolFrom      = _schoolFrom.substring(0,3);
        schoolTo        = _schoolTo.substring(0,3);
        year            = _year;
        // Ethnic and gender keep only their first character, so an empty string throws
        // StringIndexOutOfBoundsException here.
        ethnic          = _ethnic.substring(0,1);
        gender          = _gender.substring(0,1);
        clubs           = _clubs;
        group           = _group;
    }

    private void printSetup() {
        System.out.println("---Setup---" +
            "\nDISF:" + districtFrom +
            "\nDIST:" + districtTo +
            "\nSCHF:" + schoolFrom +
            "\nSCHT:" + schoolTo +
            "\nYEAR:" + year +
            "\nETHN" + ethnic +
            "\nGEND" + gender +
            "\nCLUB" + clubs +
            "\nGRP:" + group + "\n-----------");
    }

    public Vector createSchoolVector() {
        Vector schoolV = new Vector();
        //create school and number stings
        String sql = "select distinct spschool,spname from sponsor ";
        sql += "where spyear=? and ";
        // Both the district and the school bounds are inclusive.
        sql += "(spdistrict >= ? and " +
            "spdistrict <=?) and ";
        sql += "(spschool >= ? and " +
            "spschool <= ?) ";
        // Rows come back sorted by school number, so the returned list keeps that order.
        sql += "order by spschool";
        //create vector of school lists for table row
        try {
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setString(1, year);
            ps.setString(2, districtFrom);
            ps.setString(3, districtTo);
            ps.setString(4, schoolFrom);
            ps.setString(5, schoolTo);
            ResultSet rs = ps.executeQuery();
            while (rs.next()){
                // A null school number or name throws NullPointerException on trim() and ends the
                // loop through the catch below.
                String schoolNum = rs.getString("spschool").trim();
                String schoolName = rs.getString("spname").trim();
                // Each entry is the trimmed number and name joined by one space, for example "101
                // Central".
                schoolV.add(schoolNum + " " + schoolName);
            }
            rs.close();
            ps.close();
            System.out.println("SCHOOLV  " + schoolV);
        }
        catch (SQLException e) {
            System.out.println(sql);
            e.printStackTrace();
        }
        return schoolV;
    }

    public Vector getTableVector() {
        Vector tableVector = new Vector(1,1);
        Vector tempV = new Vector(1,1);

    	tempV = getTotalGrades();//creates column and row vectors for data
    	tableVector = tempV;
        // chartV is set after the grades call and refers to the same Vector object as rowV1, so
        // later changes to rowV1 also show in chartV.
        chartV = rowV1;

        System.out.println("CHARTV  " + chartV);
        System.out.println("TABLEVECTOR  " + tableVector);
        return tableVector;
    }

    public Vector getEnglishVector() {
        System.out.println("entering getEnglishVector()");
        Vector tableVector = new Vector(1,1);
        Vector tempV = new Vector(1,1);

    	tempV = getEnglishGrades();//creates column and row vectors for data
    	tableVector = tempV;
        chartV = rowV1;

        System.out.println("CHARTV  " + chartV);
        System.out.println("TABLEVECTOR  " + tableVector);
        return tableVector;
    }

    public Vector getMathVector() {
        Vector tableVector = new Vector(1,1);
        Vector tempV = new Vector(1,1);

    	tempV = getMathGrades();//creates column and row vectors for data
    	tableVector = tempV;
        chartV = rowV1;

        System.out.println("CHARTV  " + chartV);
        System.out.println("TABLEVECTOR  " + tableVector);
        return tableVector;
    }
    public Vector getScienceVector() {
        Vector tableVector = new Vector(1,1);
        Vector tempV = new Vector(1,1);

    	tempV = getScienceGrades();//creates column and row vectors for data
    	tableVector = tempV;
        chartV = rowV1;

        System.out.println("CHARTV  " + chartV);
        System.out.println("TABLEVECTOR  " + tableVector);
        return tableVector;
    }
    public Vector getSocialScienceVector() {
        Vector tableVector = new Vector(1,1);
        Vector tempV = new Vector(1,1);

    	tempV = getSocialScienceGrades();//creates column and row vectors for data
    	tableVector = tempV;
        chartV = rowV1;

        System.out.println("CHARTV  " + chartV);
        System.out.println("TABLEVECTOR  " + tableVector);
        return tableVector;
    }


    /**
     * Returns a new 16-entry list each call: "Site" first, then grades A, B, C, D and F for S1, S2
     * and F1, in that order.
     */
    public Vector createHeaderVector() {
        Vector headersV = new Vector();
        String          site    = "Site";
        String          s1a     = "S1 A";
        String          s1b     = "S1 B";
        String          s1c     = "S1 C";
        String          s1d     = "S1 D";
        String          s1f     = "S1 F";
        String          s2a     = "S2 A";
        String          s2b     = "S2 B";
        String          s2c     = "S2 C";
        String          s2d     = "S2 D";
        String          s2f     = "S2 F";
        String          f1a     = "F1 A";
        String          f1b     = "F1 B";
        String          f1c     = "F1 C";
        String          f1d     = "F1 D";
        String          f1f     = "F1 F";

        headersV.add(site);
        headersV.add(s1a);
        headersV.add(s1b);
        headersV.add(s1c);
        headersV.add(s1d);
        headersV.add(s1f);
        headersV.add(s2a);
        headersV.add(s2b);
        headersV.add(s2c);
        headersV.add(s2d);
        headersV.add(s2f);
        headersV.add(f1a);
        headersV.add(f1b);
        headersV.add(f1c);
        headersV.add(f1d);
        headersV.add(f1f);

        return headersV;
    }
}
