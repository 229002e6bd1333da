/*
 * Collects master-schedule section records flagged as overloaded and turns them into PamsData
 * tables of course, grade and section. One path works from memory: addOverload fills the
 * overloads_ vector without duplicates, and showOverloadList builds rows from it in insertion
 * order. The other path does not touch that vector. It reads the overloaded sections of one
 * scheduling run from the schedprdauto table, checks permissions first, and wraps the resulting
 * table in a one-row envelope that carries error text. Both paths clone their vectors before
 * handing them to PamsData.
 */
package TalveLio.auto;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCreateAutoSchedDBase;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class OverloadList
{

    /**
     * Holds the recorded overloads in insertion order; addOverload keeps out records equal to one
     * already held.
     */
    private Vector<MasterSchedule.mschedRecord> overloads_ = new Vector<MasterSchedule.mschedRecord>();

    // Plain method named after the class, not a constructor.
    public void OverloadList()
    {
        // Only prints the version banner; any exception from the version lookup is printed and not
        // rethrown.
        try{
            System.out.println();
            System.out.println("IN OverloadList constructor ::: version:  " + new scAutoSchedVersion().getVersion() );
            System.out.println();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void addOverload(MasterSchedule.mschedRecord rec)
    {
        // Vector.contains compares with equals in a linear scan, so a record equal to one already
        // held is dropped and each add costs time proportional to the list size.
        if (!overloads_.contains(rec))
        {
            overloads_.add(rec);

        }
    }

    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
    }

    public void resetoverloads_()
    {
        // Replaces the vector instead of clearing it, so a reference obtained earlier from
        // getoverloads_ keeps the old records.
        this.overloads_ = new Vector<MasterSchedule.mschedRecord>(1, 1);
    }

    public Vector getoverloads_()
    {
        // Returns the live vector, so changes the caller makes to it show up in later
        // showOverloadList output.
        return this.overloads_;
    }

    public PamsData showOverloadList(HashMap inHM, PCLDataLink dlink)
    {
        PamsData rPD = buildList(inHM, dlink);
        return rPD;
    }

    private PamsData buildList(HashMap inHM, PCLDataLink dlink)
    {
        PamsData rPD = new PamsData();
        Vector head = new Vector();
         Vector data = new Vector();

        head.add("Course");
        head.add("Gd");
        head.add("Section");

        // Vector.clone is a shallow copy, so PamsData gets its own vector of the three column
        // names before head is dropped.
        rPD.set_HEADER((Vector)head.clone());
        head = null;

        secAdd SA =(secAdd) inHM.get("SA");
        // inHM must hold a pDebug entry, because a missing key makes toString run on null and
        // throw before any row is built.
        Boolean pDebugB = Boolean.parseBoolean(inHM.get("pDebug").toString());

        int size = overloads_.size();
        Vector row = new Vector();
        // Builds one row per recorded overload in the order added; for example, two overloads give
        // two rows, each holding course, grade and section.
        for (int i = 0; i < size; i++)
        {
            MasterSchedule.mschedRecord rec = overloads_.get(i);
            row = new Vector();
            row.add(rec.getCourse());
            row.add(rec.getGrade());
            row.add(rec.getSection());
            data.add((Vector)row.clone());
            row = null;
        }
        row = null;
       
        // A failure while storing the rows is only printed, so the caller still gets the
        // header-only PamsData.
        try{
            rPD.set_ROWS((Vector)data.clone());
            data = null;
        }catch(Exception e){
            e.printStackTrace();
        }
        return rPD;        
    }

    /**
     * Returns a PamsData with the header error, permerror, newperm, overloadPD and one data row.
     * The fourth cell of that row is a nested PamsData whose header is the caller's
     * ovheadersVector and whose rows are the overloaded sections. Failures in the query step are
     * reported in the first cell instead of being thrown.
     */
    public PamsData getOverLoadsByRunNumber(HashMap inHM, PCLDataLink dlink, secAdd SA)
            throws Exception
    {
        PamsData rPD = new PamsData();
        PamsData overloadPD =  new PamsData();
        String errorS = "";
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        Vector overlHeadV = (Vector)inHM.get("ovheadersVector");
        Vector overlDataV = new Vector(1, 1);

        headV.addElement("error");
        headV.addElement("permerror");
        headV.addElement("newperm");
        headV.addElement("overloadPD");
        rPD.set_HEADER((Vector) headV.clone());
        headV = null;

        try
        {
            // A missing permissions entry defaults to NA, which fails the check below; only RO or
            // RW may view.
            String permS = "NA";
            if (inHM.containsKey("permissions")){
                permS = (String)inHM.get("permissions");
            }
            permS = StringUtil.scrub(permS);
            if (!permS.equals("RO") && !permS.equals("RW"))
            {
                // A refused request puts the message in the permerror cell and the scrubbed
                // permission in newperm. It still returns an empty nested table, so the row has
                // the same shape as on success.
                dataV.addElement("");
                dataV.addElement("You do not have permission view the over loads");
                dataV.addElement(permS);
                dataV.addElement(new PamsData((Vector) overlHeadV.clone(), (Vector) overlDataV.clone()));
                rPD.set_ROWS((Vector) dataV.clone());
                return rPD;
            }

            int defLenI = 3;

            String yearS = (String) inHM.get("year");
            yearS = StringUtil.scrub(yearS);
            String districtS = (String) inHM.get("district");
            districtS = StringUtil.scrub(districtS);
            String schoolS = (String) inHM.get("school");
            schoolS = StringUtil.scrub(schoolS);
            String whoranS = (String) inHM.get("whoran");
            whoranS = StringUtil.scrub(whoranS);
            String whenranS = (String) inHM.get("whenran");
            whenranS = StringUtil.scrub(whenranS);
            String originS = (String) inHM.get("origin");
            originS = StringUtil.scrub(originS);

            // The five positional parameters are filled below in the same order. Only rows marked
            // overloaded are selected, and distinct collapses repeated course, grade and section
            // combinations.
            String sqlS = "select distinct sccor,scgrade,scsec from schedprdauto where scyear=? and scdistrict=? and scschool=? and scwhoran=? and sctimeran=? and scoverloaded is true ";

            scCreateAutoSchedDBase sb = new scCreateAutoSchedDBase();
            // The origin filter text comes from scCreateAutoSchedDBase and lands between the last
            // WHERE condition and the ORDER BY clause appended next.
            sqlS += sb.addOriginFilter(originS);
            sb = null;
            
            sqlS += "order by sccor,scgrade,scsec ";

            PreparedStatement aPS = dlink.prepareStatement(sqlS, false);
            aPS.setString(1, yearS);
            aPS.setString(2, districtS);
            aPS.setString(3, schoolS);
            aPS.setString(4, whoranS);
            aPS.setString(5, whenranS);
            ResultSet aRS = aPS.executeQuery();
            if (aRS != null)
            {
                // beforeFirst puts the cursor before the first row, so next() visits every row
                // from the start.
                aRS.beforeFirst();
                while (aRS.next())
                {
                    String cnameS = StringUtil.scrub(aRS.getString("sccor"));
                    String cgdS = StringUtil.scrub(aRS.getString("scgrade"));
                    String csectS = StringUtil.scrub(aRS.getString("scsec"));

                    Vector row = new Vector(1, 1);
                    row.addElement(cnameS);
                    row.addElement(cgdS);
                    row.addElement(csectS);

                    overlDataV.add((Vector)row.clone());
                    row = null;
                }
            }
        }
        catch (Exception e)
        {
            // Any failure in the permission, parameter or query steps lands here. It is logged
            // under the user's name when SA is present, and its message goes into the error cell;
            // rows read before the failure stay in overlDataV.
            e.printStackTrace();

            if (SA != null)
            {
                miscLogFile.logStackTrace(SA.getUserName(), "OverloadList.getOverLoadsByRunNumber", e.getMessage() + ".  Problem reading the schedprdauto records for the over loads.", e.getStackTrace());
            }
            errorS = e.getMessage() + ".  Problem reading the schedprdauto records for the over loads.";
        }

        try{
            overloadPD.set_HEADER((Vector)overlHeadV.clone());

            // With no overloads, one blank row is added with one cell per header column, so the
            // nested table never has zero rows; for example, a three-column header gives three
            // empty strings.
            if(overlDataV.size()<1){
                Vector row = new Vector(1,1);
                for(int o=0;o<overlHeadV.size();o++){
                    row.addElement("");
                }
                overlDataV.addElement((Vector)row.clone());
            }
            overloadPD.set_ROWS((Vector)overlDataV.clone());
            overlDataV = null;
        }catch(Exception e){
            e.printStackTrace();

            if (SA != null)
            {
                miscLogFile.logStackTrace(SA.getUserName(), "OverloadList.getOverLoadsByRunNumber", e.getMessage() + ".  Problem storing the over loads.", e.getStackTrace());
            }
        }

        try{
            // On this path permerror and newperm stay empty, and errorS is empty unless the query
            // step failed.
            dataV.addElement(errorS);
            dataV.addElement("");
            dataV.addElement("");

            dataV.addElement(overloadPD);
            rPD.set_ROWS((Vector) dataV.clone());
        }catch(Exception e){
            e.printStackTrace();

            if (SA != null)
            {
                miscLogFile.logStackTrace(SA.getUserName(), "OverloadList.getOverLoadsByRunNumber", e.getMessage() + ".  Problem storing the over loads.", e.getStackTrace());
            }
        }

        return rPD;
    }
}
