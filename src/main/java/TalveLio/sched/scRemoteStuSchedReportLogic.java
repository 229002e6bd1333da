/*
 * Builds the data for a remote student schedules report as a PamsData table of a header plus rows.
 * Request values (permissions, header, year, district, an optional comma-separated school list and
 * an optional MM/dd/yyyy as-of date) are read from the HashMap. They shape one parameterized SQL
 * query that joins schedule rows to student and section records. Each result row becomes an
 * 11-column Vector. Errors are printed and logged under the requesting user's name, and whatever
 * header and rows were gathered are still returned.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
    Used to create a PamsData object for the Remote Student Schedules Report
*/

public class scRemoteStuSchedReportLogic {


    /**
    This method builds a remote student schedules report
    from the values passed in via a HashMap.
    @param con Current Connection
    @param param Hashmap of values the report creation method is expecting, such as selected year
    @param sa secAdd of the user requesting the report
    @return PamsData object containing the report data
     */

    public static PamsData buildReportData(Connection con,HashMap param,secAdd sa) {

        // Returned at the end even when the query fails, so callers still get the header and any
        // rows collected before the error.
        PamsData rPD             = new PamsData();
        Vector headV             = new Vector(1,1);
        Vector dataV             = new Vector(1,1);

        String yearS             = "";
        String districtS         = "";
        String schoollistS         = "";
        String[] schoolsA          = null;
        PreparedStatement rPS     = null;
        ResultSet rRS             = null;
        boolean firstRemSectBool = true;

        String schnumS           = "";
        String stunameS          = "";
        String sidnoS            = "";
        String stugdS            = "";
        String rdistnumS         = "";
        String rschnumS          = "";
        String teaS              = "";
        String sectionS          = "";
        String cnameS            = "";
        String crsgdS            = "";
        String cpS               = "";
        String lastsectS         = "";

        // Holds the next JDBC parameter position while binding, because the number of placeholders
        // depends on the as-of date and the school count.
        int ndxI                 = 0;
        PCLDataLink dlink        = null;
        String asofdateS = "";
        Date asofdateSQLD = null;

        try {
            dlink = new PCLDataLink(con);

            // Permission defaults to RW when no key is given; only NA short-circuits, and it
            // returns an empty PamsData without even the header.
            String permissionS = "RW";
            if(param.containsKey("permissions")){
                permissionS = StringUtil.scrub((String)param.get("permissions"));
            }
            if(permissionS.equals("NA")){
                return new PamsData();
            }

            if (param.containsKey("header")) {
                headV = (Vector)param.get("header");
            }

            // Covers a header key that maps to null, so the clone when building the result cannot
            // fail.
            if (headV == null) {
                headV = new Vector(1,1);
            }

            if (param.containsKey("year"))     {
                yearS = StringUtil.scrub((String)param.get("year"));
            }
            if (param.containsKey("district")) {
                districtS = StringUtil.scrub((String)param.get("district"));
            }
            if (param.containsKey("schoollist")) {
                // Not scrubbed here; each school number is trimmed when it is bound instead.
                schoollistS = (String)param.get("schoollist");
            }
            //as of date?
            try{
                if(param.containsKey("asofdate")) {
                    asofdateS = StringUtil.scrub((String)param.get("asofdate"));
                    if(! asofdateS.equals("")){
                        try {
                            asofdateSQLD = StringUtil.parseSqlDate(asofdateS, "MM/dd/yyyy");
                        } catch(Exception pdate) {
                            pdate.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }



            // Strips one leading and one trailing comma before splitting, so ",101,102," becomes
            // ["101","102"]. An inner empty entry such as "101,,102" still yields an empty string
            // that is bound as a school.
            if( ! schoollistS.equals("") ){
                if( schoollistS.startsWith(",") ){
                    schoollistS = schoollistS.substring(1);
                }
                if( schoollistS.endsWith(",") ){
                    schoollistS = schoollistS.substring(0,schoollistS.length() - 1);
                }
                schoolsA = schoollistS.split(",");

            }

            // The student name is built as "last, first middle" with null parts turned into empty
            // text, so last Smith, first Ann and no middle name gives "Smith, Ann ".
            String selS = "select distinct scschool,coalesce(case when stlname is null then '' else stlname end, '') || ', ' || coalesce (case when stfname is null then '' else stfname end) || ' ' || coalesce(case when stmidname is null then '' else stmidname end) as stuname,scsidno,stgrade,"+
                     "revocdistrict,revocschool,reteacher,resection,recourse,regrade,reperiod "+

    "from schedprd "+

    "join stu0001 on (styear=scyear and stdistrict=scdistrict and stschool=scschool and stsidno=scsidno ";
            // These two as-of placeholders sit inside the student join's ON clause, ahead of the
            // WHERE placeholders, so they must be bound first. A student counts when entered on or
            // before the date and not yet left on it.
            if(asofdateSQLD != null ) {
                    selS += " and (stedate is null or stedate <= ?)  and (stldate is null or stldate > ?) ";
            }
            selS+=") ";
            // Keeps only sections with reisremote false whose revocdistrict differs from the
            // section's district, or whose revocschool differs within the same district.
            selS+="join resource on (reyear=scyear and redistrict=scdistrict and reschool=scschool and resection=scsec "+
                  "and reisremote is false and (revocdistrict <> redistrict or (revocdistrict=redistrict and revocschool<>reschool))) "+

    "where scyear=? and scdistrict=? ";

            // Adds one placeholder per school, so three schools give "in (?,?,?)".
            if( schoolsA != null && schoolsA.length > 0 ){
                StringBuilder inSB = new StringBuilder();
                for (int i = 0; i < schoolsA.length; i++) {
                    if (i > 0) {
                        inSB.append(",");
                    }
                    inSB.append("?");
                }
                selS = selS + "and scschool in ("+inSB.toString()+") ";
            }

            // Rows with a null or blank section are dropped, and the order groups output by
            // school, then student name, then period.
            selS = selS + "and (scsec is not null and scsec<>'') "+
    "order by scschool,stuname,reperiod";


            rPS = dlink.prepareStatement(selS,true);

            // Binding follows placeholder order: dates, year, district, then schools. With a date
            // and two schools that is positions 1–2 for the date, 3 for year, 4 for district and
            // 5–6 for the schools.
            ndxI = 1;
            if(asofdateSQLD != null){
                        //entry date on or before the as of date
                        rPS.setDate(ndxI,asofdateSQLD);ndxI++;
                        //leave date after the as of date
                        rPS.setDate(ndxI,asofdateSQLD);ndxI++;
            }

            rPS.setString(ndxI,yearS);ndxI++;
            rPS.setString(ndxI,districtS);ndxI++;
            if( schoolsA != null ){
                for (int i = 0; i < schoolsA.length; i++) {
                    rPS.setString(ndxI,schoolsA[i].trim());ndxI++;
                }
            }


            rRS = rPS.executeQuery();

            if( rRS != null ) {

                    rRS.beforeFirst();

                    while (rRS.next()) {

                        schnumS = StringUtil.scrub(rRS.getString("scschool"));
                        stunameS = StringUtil.scrub(rRS.getString("stuname"));
                        sidnoS = StringUtil.scrub(rRS.getString("scsidno"));
                        stugdS = StringUtil.scrub(rRS.getString("stgrade"));
                        rdistnumS = StringUtil.scrub(rRS.getString("revocdistrict"));
                        rschnumS = StringUtil.scrub(rRS.getString("revocschool"));
                        teaS = StringUtil.scrub(rRS.getString("reteacher"));
                        sectionS = StringUtil.scrub(rRS.getString("resection"));
                        cnameS = StringUtil.scrub(rRS.getString("recourse"));
                        crsgdS = StringUtil.scrub(rRS.getString("regrade"));
                        cpS = StringUtil.scrub(rRS.getString("reperiod"));


                        // A one-character course grade gets a leading zero, so "7" becomes "07";
                        // an empty grade stays empty.
                        if(!crsgdS.equals("") && crsgdS.length() < 2){
                            crsgdS = "0"+crsgdS;
                        }

                        // Column order here must match the header Vector the caller passed in,
                        // since the two are stored side by side without checks.
                        Vector rowV = new Vector(1,1);
                        rowV.addElement(schnumS);
                        rowV.addElement(stunameS);
                        rowV.addElement(sidnoS);
                        rowV.addElement(stugdS);
                        rowV.addElement(rdistnumS);
                        rowV.addElement(rschnumS);
                        rowV.addElement(teaS);
                        rowV.addElement(sectionS);
                        rowV.addElement(cnameS);
                        rowV.addElement(crsgdS);
                        rowV.addElement(cpS);

                        dataV.add((Vector)rowV.clone());

                        rowV = null;

                    } // end while

                    //clean up data
                    schnumS         = null;
                    stunameS        = null;
                    sidnoS          = null;
                    stugdS          = null;
                    rdistnumS       = null;
                    rschnumS        = null;
                    teaS            = null;
                    sectionS        = null;
                    cnameS          = null;
                    crsgdS          = null;
                    cpS             = null;

                } // end if rRS not null

        } catch(Exception e){
            // Rows added before the failure stay in dataV and are still returned; the log entry is
            // written only when a secAdd was given.
            e.printStackTrace();
            if( sa != null ) {
                miscLogFile.logStackTrace(sa.getUserName(),"scRemoteStuSchedReportLogic.buildReportData",
                                    e.getMessage()+"  Problem building the information for the remote student schedules report.", e.getStackTrace());
            }
        } finally {
            // Closes the result set and then the statement, each in its own try so one failure
            // does not skip the other; the Connection is left open.
            try { if (rRS != null) rRS.close(); } catch (Exception e) { e.printStackTrace(); }
            try { if (rPS != null) rPS.close(); } catch (Exception e) { e.printStackTrace(); }
        } //END mainTRY

        try{
            // Header and rows are set in separate try blocks, so a failure setting the header does
            // not stop the rows from being stored.
            rPD.set_HEADER((Vector)headV.clone());
        } catch( Exception e ) {
            e.printStackTrace();
            if( sa != null ) {
                miscLogFile.logStackTrace(sa.getUserName(),"scRemoteStuSchedReportLogic.buildReportData",
                                    e.getMessage()+"  Problem adding the header to the PamsData object.", e.getStackTrace());
            }
        }
        try{
            rPD.set_ROWS((Vector)dataV.clone());
        } catch( Exception e ) {
            e.printStackTrace();
            if( sa != null ) {
                miscLogFile.logStackTrace(sa.getUserName(),"scRemoteStuSchedReportLogic.buildReportData",
                                    e.getMessage()+"  Problem adding the data to the PamsData object.", e.getStackTrace());
            }
        }

        return rPD;
    }
}
