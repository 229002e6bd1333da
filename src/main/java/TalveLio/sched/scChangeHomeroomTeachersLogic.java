/*
 * Reads and changes the homeroom teacher stored on student records for one school year, district
 * and school. makeCalls picks a handler from the callmethod entry. getTableData returns two lists:
 * the homeroom name and staff id pairs now on student rows, and the staff who can be chosen as the
 * new teacher. updateTheStudents takes rows in the same six-column order as the first list, with
 * the new teacher's name and id in the third and fourth cells, and rewrites every matching
 * student. The caller's Connection is wrapped in a new PCLDataLink on each call and is not closed
 * here.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.personnel.PCLPersonnelFunctions;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class scChangeHomeroomTeachersLogic
{
    /**
     * When callmethod is missing or matches neither name, the empty PamsData made on entry is
     * returned, so callers always get a result object.
     */
    public PamsData makeCalls(HashMap inHM, Connection con, secAdd SA) throws Exception
    {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        
        if(inHM.containsKey("callmethod"))
            {
                String callprogS = StringUtil.scrub((String)inHM.get("callmethod"));
                if(callprogS.equals("getTableData"))
                    pd = getTableData(inHM, dlink, SA);
                else if(callprogS.equals("updateStudents"))
                    pd = updateTheStudents(inHM, dlink, SA);
            }

        dlink = null;
        return pd;
    }
        
    /**
     * Row one is the Vector from getExistingHRoomTeas and row two the Vector from
     * getHRoomChooserTeas. Each Vector holds a single PamsData, or nothing when its query failed
     * or found no rows.
     */
    public PamsData getTableData(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception
    {
        PamsData pd = new PamsData(new Vector(1,1), new Vector(1,1));
        pd.addRow(getExistingHRoomTeas(inHM, dlink, SA));
        pd.addRow(getHRoomChooserTeas(inHM, dlink, SA));
        
        return pd;
    }
    
    public Vector getExistingHRoomTeas(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception
    {
        Vector hrV = new Vector(1,1);
        try {
            PamsData rPD = new PamsData();
            rPD.set_HEADER((Vector)inHM.get("existheadersV"));
            
            String yearS = "";
            String districtS = "";
            String schoolS = "";

            if(inHM.containsKey("year"))
                yearS = StringUtil.scrub((String)inHM.get("year"));
            if(inHM.containsKey("district"))
                districtS = StringUtil.scrub((String)inHM.get("district"));
            if(inHM.containsKey("school"))
                schoolS = StringUtil.scrub((String)inHM.get("school"));

            // Null homeroom names and ids are turned into '', so a null value and an empty value
            // fall into one distinct row. Only students whose stlcode is empty or null and whose
            // stold is not 'Y' are counted, the same stlcode filter the update uses.
            String selS = "select distinct case when sthomeroom is null then '' else sthomeroom end as sthomeroom,case when sthomeroomsid is null then '' else sthomeroomsid end as sthomeroomsid from stu0001 where styear=? and stdistrict=? and stschool=? and (stlcode is null or stlcode='') and stold <>'Y' order by sthomeroom";
            PreparedStatement sPS = dlink.prepareStatement(selS, true);
            sPS.setString(1, yearS);
            sPS.setString(2, districtS);
            sPS.setString(3, schoolS);
            
            ResultSet rRS = sPS.executeQuery();
            if(rRS != null)
            {
                rRS.beforeFirst();
                while(rRS.next())
                {
                    String hroomS = StringUtil.scrub(rRS.getString("sthomeroom"));
                    String idS = StringUtil.scrub(rRS.getString("sthomeroomsid"));
                    // Cells 2 and 3 are left empty because updateTheStudents reads the new teacher
                    // name and id from those positions. Cells 4 and 5 carry the school and
                    // district that it filters by.
                    Vector rowV = new Vector(1,1);
                    rowV.addElement(hroomS);
                    rowV.addElement(idS);
                    rowV.addElement("");
                    rowV.addElement("");
                    rowV.addElement(schoolS);
                    rowV.addElement(districtS);
                    rPD.addRow((Vector)rowV.clone());
                    rowV = null;
                }
                hrV.addElement(rPD);
            }
            
            try {
                rRS.close();
                rRS = null;
            } catch(Exception e) {e.printStackTrace();}
            
            try {
                sPS.close();
                sPS = null;
            } catch(Exception e) {e.printStackTrace();}        
            
        } catch(Exception e) {e.printStackTrace();}
        try {
            if(hrV.size() < 1)
            {
                Vector rowV = new Vector(1,1);
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
            PamsData rPD = new PamsData();
            rPD.set_HEADER((Vector)inHM.get("existheadersV"));
            rPD.addRow((Vector)rowV.clone());
            rowV = null;
            }
        } catch(Exception e) {e.printStackTrace();}
        
        return hrV;
    }
    
    public Vector getHRoomChooserTeas(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception
    {
        Vector hrV = new Vector(1,1);
        try {
            PamsData rPD = new PamsData();
            // The chooser rows use a four-column layout with their own headers from selheadersV,
            // separate from the six-column existing rows.
            rPD.set_HEADER((Vector)inHM.get("selheadersV"));

            // add in the clear teacher row first at the top of the rows
            try {
                Vector rowV = new Vector(1,1);
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rPD.addRow((Vector)rowV.clone());
                rowV = null;
            } catch(Exception e) {e.printStackTrace();}
                    
            String yearS = "";
            String districtS = "";
            String schoolS = "";

            if(inHM.containsKey("year"))
                yearS = StringUtil.scrub((String)inHM.get("year"));
            if(inHM.containsKey("district"))
                districtS = StringUtil.scrub((String)inHM.get("district"));
            if(inHM.containsKey("school"))
                schoolS = StringUtil.scrub((String)inHM.get("school"));
            
            // Personnel rows key the site as the district code followed by the school code, joined
            // with no separator.
            String siteS = districtS + schoolS;
            // Builds a four-digit school year from the first two characters of year, so "2324"
            // becomes "2023". A year shorter than two characters throws, the outer catch takes it,
            // and hrV comes back empty.
            String schyear = "20" + yearS.substring(0,2);
            
            Vector dataV = null;

            // build out the personnel information
            try {
                // Reads only position rows with obj '112' for that school year and site, ordered
                // by last name, first name and then staff id.
                String pesql = "select pelastname,pegensuffix,pefirstname,pemiddlename,pesid,site,obj,func from personalinfo,pesitpos " +
                               "where pesitpos.ref=personalinfo.recnum and pesitpos.obj='112' and " +
                               "schoolyr = ? and site=? order by pelastname,pefirstname,pesid,site,obj,func";
                
                PreparedStatement sPS = dlink.prepareStatement(pesql, true);
                sPS.setString(1, schyear);
                sPS.setString(2, siteS);
                ResultSet pers = sPS.executeQuery();
                
                // last() both tests for rows and gives the row count used to size dataV, and
                // beforeFirst() then rewinds. With no rows, rPD is never added, so hrV stays empty
                // and the clear-teacher row is lost as well.
                if(pers.last())
                {
                    int rows = pers.getRow();
                    dataV = new Vector(rows, 1);
                    pers.beforeFirst();
                    HashMap buildHM = new HashMap();
                    // A single map is reused for every row. maxlen is set once, and the four name
                    // keys are overwritten on each pass, so no value carries over from the
                    // previous staff member.
                    buildHM.put("maxlen", 25);
                    while(pers.next())
                        {
                            String lnameS   = StringUtil.scrub(pers.getString("pelastname"));
                            String suffixS  = StringUtil.scrub(pers.getString("pegensuffix"));
                            String fnameS   = StringUtil.scrub(pers.getString("pefirstname"));
                            String mnameS   = StringUtil.scrub(pers.getString("pemiddlename"));
                            String pestaffid= StringUtil.scrub(pers.getString("pesid"));
                            String peschool = StringUtil.scrub(pers.getString("site"));
                            String peobj    = StringUtil.scrub(pers.getString("obj"));
                            String pefunc   = StringUtil.scrub(pers.getString("func"));
                            
                            buildHM.put("lastname", lnameS);
                            buildHM.put("gensuffix", suffixS);
                            buildHM.put("firstname", fnameS);
                            buildHM.put("middlename", mnameS);
                            
                            String name = this.BuildFullName(buildHM, SA);

                            // A staff member whose name builds to an empty string is left out,
                            // which includes the case where BuildFullName caught an exception.
                            if(name.equals("")) continue;
                            // A staff id longer than nine characters keeps only its first nine
                            // characters. An eleven-character id keeps nine.
                            if( pestaffid.length()>9 )
                            pestaffid=pestaffid.substring(0, 9);
                            // add elements to PamsData
                            Vector rowV = new Vector(1,1);
                            rowV.addElement(name);
                            rowV.addElement(pestaffid);
                            // The third cell joins obj and func with no separator.
                            rowV.addElement(peobj + pefunc);
                            rowV.addElement(peschool);
                            rPD.addRow((Vector)rowV.clone());
                            rowV = null;
                        }
                    buildHM = null;
                    hrV.addElement(rPD);
                }
                
                try {
                    pers.close();
                    pers = null;
                } catch(Exception e) {e.printStackTrace();}
                
                try {
                    sPS.close();
                    sPS = null;
                } catch(Exception e) {e.printStackTrace();}
                
            } catch(Exception e) {e.printStackTrace();}
            
        } catch(Exception e){e.printStackTrace();}
        
        return hrV;
    }

    /**
     * Needs the permission RW. For each row in updatedataV it sets the new homeroom name and id on
     * every current student whose stored pair equals the old pair. It returns one status row with
     * the headers errormessage and newperm.
     */
    private PamsData updateTheStudents(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception
    {
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1,1);
        headV.addElement("errormessage");
        headV.addElement("newperm");
        rPD.set_HEADER((Vector)headV.clone());
        headV = null;

        try {
                String permS = "NA";
                if(inHM.containsKey("permissions"))
                    permS = inHM.get("permissions").toString();
                permS = StringUtil.scrub(permS);
                // user doesn't have the correct permissions to update the changes
                if(!permS.equals("RW"))
                {
                    // The denial row holds a fixed code with the permission value appended, plus
                    // the permission value by itself. It is returned before any update runs.
                    Vector dataV = new Vector(1,1);
                    dataV.addElement("e001295" + permS);
                    dataV.addElement(permS);
                    rPD.set_ROWS((Vector)dataV.clone());
                    dataV = null;
                    return rPD;
                }
            } catch(Exception e) {e.printStackTrace();}

        Vector uprowsV = (Vector)inHM.get("updatedataV");
        if(uprowsV == null) uprowsV = new Vector(1,1);
        // year has no default here, unlike in the read methods. A missing key throws a
        // NullPointerException out of the method.
        String yearS = StringUtil.scrub(inHM.get("year").toString());

        for(int u=0; u<uprowsV.size(); u++)
        {
            Vector rowV = (Vector)uprowsV.elementAt(u);
            // Cells are read as old name, old id, new name, new id, school, district.
            String onameS = StringUtil.scrub(rowV.elementAt(0).toString());
            String oidS   = StringUtil.scrub(rowV.elementAt(1).toString());
            String nnameS = StringUtil.scrub(rowV.elementAt(2).toString());
            String nidS   = StringUtil.scrub(rowV.elementAt(3).toString());
            String schS   = StringUtil.scrub(rowV.elementAt(4).toString());
            String distS  = StringUtil.scrub(rowV.elementAt(5).toString());
            rowV = null;
            
            // desired action to clear out the existing homeroom teacher, so set it to nothing
            if(nnameS.equals("CLEAR TEACHER"))
            {
                nnameS = "";
                nidS = "";
            }
            
            // The WHERE tail is built to match the old pair. An empty old value matches '' or
            // null, and a non-empty one adds a placeholder. With an empty old name and old id
            // "T1", the SQL ends "and ( (sthomeroom = '' or sthomeroom is null)  and
            // sthomeroomsid=?) ".
            String updateS = "update stu0001 set sthomeroom=?, sthomeroomsid=? where styear=? and stdistrict=? and stschool=? and (stlcode = '' or stlcode is null) ";
            if(onameS.equals(""))
                updateS += "and ( (sthomeroom = '' or sthomeroom is null)  ";
            else
                updateS += "and (sthomeroom=? ";
            
            if(oidS.equals(""))
                updateS += "and (sthomeroomsid = '' or sthomeroomsid is null) ) ";
            else
                updateS += "and sthomeroomsid=?) ";

            // The statement is prepared again on every pass because the SQL text depends on which
            // old values are empty.
            PreparedStatement uPS = dlink.prepareStatement(updateS, true);
                       
            // An empty new name stores SQL NULL in both columns, even when nidS is not empty. A
            // non-empty name with an empty id stores '' as the id.
            if(!nnameS.equals(""))
            {
                uPS.setString(1, nnameS);
                uPS.setString(2, nidS);
            } else {
                uPS.setNull(1, java.sql.Types.NULL);
                uPS.setNull(2, java.sql.Types.NULL);
            }
            uPS.setString(3, yearS);
            uPS.setString(4, distS);
            uPS.setString(5, schS);
            
            // Placeholders after the fifth are bound in the order they were appended to the SQL.
            // With both old values present, the name is bound at 6 and the id at 7. With only the
            // old id present, the id is bound at 6.
            int ndxI = 6;
            if(!onameS.equals(""))
            {
                uPS.setString(ndxI, onameS);
                ndxI++;
            }
            if(!oidS.equals(""))
                uPS.setString(ndxI, oidS);

            // execute our update with the new teacher information
            try {
                
                // A failed update is printed and the loop moves on to the next row. No count of
                // changed students is kept.
                uPS.executeUpdate();
                
            } catch(Exception e) {e.printStackTrace();}
            
            try {
                uPS.close();
                uPS = null;
            } catch(Exception e) {e.printStackTrace();}

        }            
        try {
            // The success row has two empty cells. It is returned even when some of the updates
            // above failed.
            Vector dataV = new Vector(1,1);
            dataV.addElement("");
            dataV.addElement("");
            rPD.set_ROWS((Vector)dataV.clone());
            dataV = null;
        } catch(Exception e) {e.printStackTrace();}
        
        return rPD;
    }
    
    /**
     * Returns the name built by PCLPersonnelFunctions from the lastname, gensuffix, firstname,
     * middlename and maxlen entries. Returns an empty string when no name is produced.
     */
    public String BuildFullName(HashMap param, secAdd sa)
    {
        String name = "";
        try{
            PamsData namePD = PCLPersonnelFunctions.buildStaffNameByLength(param);
            if(namePD != null)
            {
                if(namePD.getRowCount() > 0)
                {
                    namePD.first();    
                    // The name is taken as the first element of the rows Vector, turned into a
                    // string and scrubbed.
                    name = StringUtil.scrub(namePD.get_ROWS().elementAt(0).toString());
                }
                namePD = null;
            }
        } catch(Exception e){
            // The stack trace is logged under the user's name only when a secAdd is supplied. In
            // every failure case the caller gets an empty string.
            if(sa != null){
                miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffName", e.getMessage(), e.getStackTrace());
            }
        }
        return name;
    }
}
