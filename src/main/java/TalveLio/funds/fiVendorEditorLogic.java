/*
 * Serves a vendor-maintenance screen: one entry point reads a "process" key from the request map
 * and either lists vendor rows for a district, deletes, inserts or updates one vendor, or reshapes
 * a table for printing. Every path builds its result as a PamsData table. Listing and editing
 * share the column names from getHeaders, so list rows and the "lgr" table read by insert and
 * update must use those names. Insert and update guard vendor numbers with helper queries against
 * the vendor and gledger tables before writing. Status results are rows of type, message and (for
 * edits) a suggested next vendor number.
 */
package TalveLio.funds;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Vector;

/**
 * Stateless holder of static methods; every call gets its database access through the PCLDataLink
 * built from the caller's Connection.
 */
public class fiVendorEditorLogic {

    /**
     * Dispatches on the scrubbed "process" value, and all four named cases and the fallback share
     * one PCLDataLink. Any value other than delete, insert, update or print, such as "refresh",
     * falls through to getList, so listing is the default action.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa){
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String process = "";
        process = (String)param.get("process");
        process = StringUtil.scrub(process);
        
        if(process.equals("delete")){
            pd = getDelete(dlink, param, sa);
        }else if(process.equals("insert")){
            pd = getInsert(dlink, param, sa);
        }else if(process.equals("update")){
            pd = getUpdate(dlink, param, sa);
        }else if(process.equals("print")){
            pd = getPrintList(param, sa);
        }else{
            // The fallback branch also covers the first load of the screen, when the caller sends
            // no recognised action.
            pd = getList(dlink, param, sa);
        }
        
        return pd;
    }
    /**
     * Builds the editable vendor grid for one district. Column order follows getHeaders exactly:
     * 27 cells per row, with empty strings in the Delete and Save slots for the screen's buttons
     * and recnum last as the row key used by delete and update.
     */
    private static PamsData getList(PCLDataLink dlink, HashMap param, secAdd sa){
        PamsData pd = new PamsData();
        String _EMPTY = "";
        String dist = "";
        String schList = "";
        boolean hasSec = false;

        // When reading or scrubbing "district" throws, the user's own district from sa is used
        // instead, so the query always has some district to filter on.
        try{
            dist = StringUtil.scrub((String)param.get("district"));
        }catch(Exception e){
            dist = sa.getDistrict();
        }
        try{
            schList = StringUtil.scrub((String)param.get("school"));
        }catch(Exception e){
            schList = "";
        }
        
        // The cast throws when "hasSec" is absent (null unboxing) or not a Boolean; either case is
        // treated as false and no blank entry row is added.
        try{
            hasSec = (Boolean)param.get("hasSec");
        }catch(Exception e){
            hasSec = false;
        }
        
        // The header is set before any row is added, so each row's cells line up with these 27
        // names.
        pd.set_HEADER(fiVendorEditorLogic.getHeaders());
        
        Vector rowV;
        // With hasSec set, a blank first row is prefilled with the district and school "700" as a
        // new-entry line. It gets "" in the Delete slot, dist, "700", then one "" for each of
        // indexes 3 through 26, giving 27 cells that match the header count.
        if(hasSec){
            try{
                rowV = new Vector(1,1);
                rowV.add("");
                rowV.add(dist);
                rowV.add("700");
                for(int i = 3; i < fiVendorEditorLogic.getHeaders().size(); i++){
                    rowV.add("");
                }
                pd.addRow(rowV);
            }catch(Exception e){
                miscLogFile.logStackTrace(sa.getUserName(), fiVendorEditorLogic.getTitle(), "Error builing blank row", e.getStackTrace());
            }
        }
        
        // Returns the district's vendors for the given school plus the shared ones, stored with
        // school '700', a blank or empty school, or a null school. schList sits inside a single
        // quoted literal, so it acts as one school value. Sorting by district, school and vendor
        // number gives a stable grid order.
        String sql = "SELECT * FROM vendor WHERE vedistrict = '" + dist + "' " + 
                     "AND (veschool IN ('" + schList + "', '700', ' ', '') OR veschool IS NULL) " + 
                     "ORDER BY vedistrict, veschool, vevendor";
        ResultSet rs = null;
        
        String vd = "";
        String vs = "";
        String vv = "";
        String z4 = "";
        String zp = "";
        String az = "";
        String pp = "";
        String pe = "";
        String fa = "";
        String fp = "";
        String ve = "";
        String tc = "";
        String co = "";
        String cls = "";
        String mis = "";
        String mis2 = "";
        String add1 = "";
        String add2 = "";
        String city = "";
        String state = "";
        double venno = 0.0;
        double credit = 0.0;
        double curBal = 0.0;
        boolean _1099 = false;
        String recnum = "";
        
        try{
            rs = dlink.executeQuery(sql);
            // last() returns false on an empty result, so no rows are added. Otherwise the cursor
            // is rewound with beforeFirst so the while loop starts at the first record.
            if(rs.last()){
                rs.beforeFirst();
                while(rs.next()){
                    rowV = new Vector(1,1);
                    // Placeholder for the Delete column; the screen fills it, not the database.
                    rowV.add("");//delete
                    vd = StringUtil.scrub(rs.getString("vedistrict"));
                    rowV.add(vd);
                    vs = StringUtil.scrub(rs.getString("veschool"));
                    rowV.add(vs);
                    // Unreadable numeric columns default to 0.0 so one bad value does not end the
                    // row; the same pattern guards credit limit and current balance below.
                    try{
                        venno = rs.getDouble("vevenno");
                    }catch(Exception e){
                        venno = 0.0;
                    }
                    rowV.add(venno);
                    vv = StringUtil.scrub(rs.getString("vevendor"));
                    rowV.add(vv);
                    add1 = StringUtil.scrub(rs.getString("veaddress1"));
                    rowV.add(add1);
                    add2 = StringUtil.scrub(rs.getString("veaddress2"));
                    rowV.add(add2);
                    city = StringUtil.scrub(rs.getString("vecity"));
                    rowV.add(city);
                    state = StringUtil.scrub(rs.getString("vestate"));
                    rowV.add(state);
                    zp = StringUtil.scrub(rs.getString("vezip"));
                    rowV.add(zp);
                    z4 = StringUtil.scrub(rs.getString("vezip4"));
                    rowV.add(z4);
                    az = StringUtil.scrub(rs.getString("veareacode"));
                    rowV.add(az);
                    pp = StringUtil.scrub(rs.getString("vephone"));
                    rowV.add(pp);
                    pe = StringUtil.scrub(rs.getString("vephoneext"));
                    rowV.add(pe);
                    fa = StringUtil.scrub(rs.getString("vefaxareacode"));
                    rowV.add(fa);
                    fp = StringUtil.scrub(rs.getString("vefaxphone"));
                    rowV.add(fp);
                    ve = StringUtil.scrub(rs.getString("vesupplierno"));
                    rowV.add(ve);
                    // Stored in the "1099req" column as a Boolean object. Insert and update later
                    // cast that cell back with (Boolean), so it must stay a Boolean in the grid.
                    _1099 = rs.getBoolean("vefed1099");
                    rowV.add(_1099);
                    tc = StringUtil.scrub(rs.getString("vetermcode"));
                    rowV.add(tc);
                    try{
                        credit = rs.getDouble("vecreditlimit");
                    }catch(Exception e){
                        credit = 0.0;
                    }
                    rowV.add(credit);
                    try{
                        curBal = rs.getDouble("vecurrbalance");
                    }catch(Exception e){
                        curBal = 0.0;
                    }
                    rowV.add(curBal);
                    co = StringUtil.scrub(rs.getString("vecomments"));
                    rowV.add(co);
                    cls = StringUtil.scrub(rs.getString("veclass"));
                    rowV.add(cls);
                    mis = StringUtil.scrub(rs.getString("vemisc"));
                    rowV.add(mis);
                    mis2 = StringUtil.scrub(rs.getString("vemisc2"));
                    rowV.add(mis2);
                    // Placeholder for the Save column, keeping recnum at the last index.
                    rowV.add("");//save
                    
                    // recnum is the row key that getDelete and getUpdate put straight into their
                    // WHERE clauses.
                    recnum = StringUtil.scrub(rs.getString("recnum"));
                    rowV.add(recnum);
                    pd.addRow(rowV);
                }

            }
        }catch(Exception e){
            // Any failure while reading the result is logged, and the rows added so far are still
            // returned.
            miscLogFile.logStackTrace(sa.getUserName(), fiVendorEditorLogic.getTitle(), "Error in ResultSet", e.getStackTrace());
        }

        return pd;
    }
    /**
     * Deletes one vendor by recnum and returns a one-row table with "type" ("success" or "error")
     * and "message". The delete is refused with w000337 when the vendor's number still appears in
     * gledger, so ledger history never points at a removed vendor.
     */
    private static PamsData getDelete(PCLDataLink dlink, HashMap param, secAdd sa){
        PamsData returnData = new PamsData();
        returnData.get_HEADER().addElement("type");
        returnData.get_HEADER().addElement("message");
        
        Vector rowV;
        String recnum = "";
        boolean exists1 = false;
        
        // Any exception while reading recnum ends the call at once with an e002620:1 error row and
        // no database work.
        try{
            recnum = StringUtil.scrub((String)param.get("recnum"));
        }catch(Exception e){
            rowV = new Vector(1,1);
            rowV.addElement("error");
            rowV.addElement("e002620:1 " + e.getMessage());
            try{
                returnData.addRow(rowV);
            }catch(Exception ex){
                miscLogFile.logStackTrace("", fiVendorEditorLogic.getTitle(), "Error with recnum in getDelete()", ex.getStackTrace());
            }
            return returnData;
        }
        
        // exists1 looks up the vendor number for this recnum and checks gledger for it. Any query
        // failure counts as "not referenced", which lets the delete go ahead.
        exists1 = exists1(dlink, recnum);
        if(exists1){
            rowV = new Vector(1,1);
            rowV.addElement("error");
            rowV.addElement("w000337");
            try{
                returnData.addRow(rowV);
            }catch(Exception ex){
                miscLogFile.logStackTrace("", fiVendorEditorLogic.getTitle(), "Error deleting vendor record in getDelete()", ex.getStackTrace());
            }
            return returnData;
        }
        
        
        // recnum is placed unquoted, so it must be a bare number. An empty recnum gives a
        // statement that fails, which is reported as e002620:2 by the catch below.
        String sql = "DELETE FROM vendor WHERE recnum = " + recnum + "";
        
        // The success row is added only after executeUpdate returns without throwing; a statement
        // that matches no row still reports success.
        try{
            dlink.executeUpdate(sql);
            rowV = new Vector(1,1);
            rowV.addElement("success");
            rowV.addElement("");
            returnData.addRow(rowV);
        }catch(Exception e){
            rowV = new Vector(1,1);
            rowV.addElement("error");
            rowV.addElement("e002620:2 " + e.getMessage());
            try{
                returnData.addRow(rowV);
            }catch(Exception ex){
                miscLogFile.logStackTrace("", fiVendorEditorLogic.getTitle(), "Error deleting vendor record in getDelete()", ex.getStackTrace());
            }
            return returnData;
        }
        
        return returnData;
    }
    /**
     * Inserts one vendor from the first row of the "lgr" table and returns type, message and
     * nextNumber. Order of checks: default school and vendor number, normalise fields, require a
     * name, reject a vendor number already used in the district (suggesting a free one), then
     * insert.
     */
    private static PamsData getInsert(PCLDataLink dlink, HashMap param, secAdd sa){
        PamsData returnData = new PamsData();
        returnData.get_HEADER().addElement("type");
        returnData.get_HEADER().addElement("message");
        returnData.get_HEADER().addElement("nextNumber");
        
        Vector rowV;
        PamsData tmpPD = null;
        String dist = "";
        String sch = "";
        String vendno = "";
        String name = "";
        String add1 = "";
        String add2 = "";
        String city = "";
        String state = "";
        String zip = "";
        String zip4 = "";
        String parea = "";
        String phone = "";
        String ext = "";
        String farea = "";
        String fax = "";
        String suppno = "";
        String termC = "";
        String credit = "";
        String currB = "";
        String comment = "";
        String cls = "";
        String misc = "";
        String misc2 = "";
        boolean r1099 = false;
        String sql = "";
        double creditD = 0.0;
        double currBalD = 0.0;
        
        
        // A failing cast (the "lgr" value is not a PamsData) returns e000576 at once. A missing
        // key gives null, and that fails on tmpPD.first() inside the next try, which reports
        // e001708.
        try{
            tmpPD = (PamsData)param.get("lgr");
        }catch(Exception e){
            rowV = new Vector(1,1);
            rowV.addElement("error");
            rowV.addElement("e000576 (tmpPD) " + e.getMessage());
            rowV.addElement("");
            try{
                returnData.addRow(rowV);
            }catch(Exception ex){
                miscLogFile.logStackTrace("", fiVendorEditorLogic.getTitle(), "Error in getInsert() returnData 1!", ex.getStackTrace());
            }
            return returnData;
        }

        // Only the first row of the submitted table is read; any further rows are ignored.
        try{
            tmpPD.first();
            dist = StringUtil.scrub(tmpPD.getString("Dist"));
            sch = StringUtil.scrub(tmpPD.getString("Sch"));
            
            // A blank school is stored as "700", the same value getList treats as shared across
            // schools.
            if(sch.equals("")){
                sch = "700";
            }
            
            vendno = StringUtil.scrub(tmpPD.getString("vendno"));
            // A blank vendor number is generated by getVendNo from the highest existing number for
            // the school; e.g. a school whose highest number is 700041 gets "700042.0".
            if(vendno.equals("")){
                vendno = getVendNo(dlink, sch);
            }
            name = StringUtil.scrub(tmpPD.getString("vendor"));
            add1 = StringUtil.scrub(tmpPD.getString("address1"));
            add2 = StringUtil.scrub(tmpPD.getString("address2"));
            city = StringUtil.scrub(tmpPD.getString("city"));
            state = StringUtil.scrub(tmpPD.getString("state"));
            // State is cut to two characters and upper-cased, so "nevada" is stored as "NE".
            if(state.length() > 2){
                state = state.substring(0, 2);
            }
            state = state.toUpperCase();
            zip = StringUtil.scrub(tmpPD.getString("zip"));
            zip4 = StringUtil.scrub(tmpPD.getString("zip4"));
            parea = StringUtil.scrub(tmpPD.getString("parea"));
            phone = StringUtil.scrub(tmpPD.getString("phone"));
            ext = StringUtil.scrub(tmpPD.getString("pext"));
            farea = StringUtil.scrub(tmpPD.getString("farea"));
            fax = StringUtil.scrub(tmpPD.getString("fax"));
            suppno = StringUtil.scrub(tmpPD.getString("supplierno"));
            termC = StringUtil.scrub(tmpPD.getString("termcode"));
            credit = StringUtil.scrub(tmpPD.getString("creditlimit"));
            currB = StringUtil.scrub(tmpPD.getString("currbal"));
            comment = StringUtil.scrub(tmpPD.getString("comment"));
            cls = StringUtil.scrub(tmpPD.getString("class"));
            misc = StringUtil.scrub(tmpPD.getString("misc"));
            misc2 = StringUtil.scrub(tmpPD.getString("misc2"));
            
            // The cast throws if "1099req" is not a Boolean, and a null value throws on unboxing;
            // either exception reaches the outer catch and returns e001708 with nothing inserted.
            r1099 = (Boolean)tmpPD.getObject("1099req");
            
            // Credit limit and current balance that do not parse as numbers, including blanks, are
            // stored as 0.0. A value like "1500" becomes 1500.0 and is written into the statement
            // as '1500.0'.
            try{
                creditD = Double.valueOf(credit);
            }catch(Exception e){
                creditD = 0.0;
            }
            try{
                currBalD = Double.valueOf(currB);
            }catch(Exception e){
                currBalD = 0.0;
            }
            
            // A vendor name is required; without one the call returns w000338 before any query
            // runs.
            if(name.equals("")){
                rowV = new Vector(1,1);
                rowV.addElement("error");
                rowV.addElement("w000338");
                rowV.addElement("");
                try{
                    returnData.addRow(rowV);
                }catch(Exception e){
                    miscLogFile.logStackTrace(sa.getUserName(), fiVendorEditorLogic.getTitle(), "Error in getInsert() returnData 2", e.getStackTrace());
                }
                return returnData;
            }
            
            // exists matches the vendor number within the whole district, not just this school, so
            // numbers must be unique per district.
            boolean exists = exists(dlink, vendno, sch, dist);
            if(exists){
                // selectNum returns the first unused number counting up from the taken one, or a
                // message beginning "w000340" when a lookup fails.
                String canuse = selectNum(dlink, vendno, sch, dist);
                if(canuse.startsWith("Error")){
                    rowV = new Vector(1,1);
                    rowV.addElement("error");
                    rowV.addElement("w000339: " + canuse);
                    rowV.addElement("");
                    try{
                        returnData.addRow(rowV);
                    }catch(Exception e){
                        miscLogFile.logStackTrace(sa.getUserName(), fiVendorEditorLogic.getTitle(), "Error in getInsert() returnData 2", e.getStackTrace());
                    }
                }else{
                    // For a taken number, the error row carries the free number twice: in the
                    // message after w000341 and alone in the nextNumber column, where the screen
                    // can pick it up.
                    rowV = new Vector(1,1);
                    rowV.addElement("error");
                    rowV.addElement("w000341 "+ canuse);
                    rowV.addElement(canuse);
                    try{
                        returnData.addRow(rowV);
                    }catch(Exception e){
                        miscLogFile.logStackTrace(sa.getUserName(), fiVendorEditorLogic.getTitle(), "Error in getInsert() returnData 2", e.getStackTrace());
                    }
                }
                return returnData;
            }
            //Perform Insert
            
            sql = "INSERT INTO vendor (vedistrict, veschool, vevenno, vevendor, veaddress1, veaddress2, vecity, vestate, vezip, vezip4, " +
                  "veareacode, vephone, vephoneext, vefaxareacode, vefaxphone, vesupplierno, vetermcode, vecurrbalance, vecreditlimit, " +
                  "veclass, vemisc, vemisc2, vefed1099, vecomments) VALUES ('" + dist + "', " + "'" + sch + "', '" + vendno + "', '" +  
                  name + "', '" + add1 + "', " + "'" + add2 + "', '" + city + "', '" + state + "', '" + zip + "', " + "'" + zip4 +
                  "', '" + parea + "', '" + phone + "', '" + ext + "', " + "'" + farea + "', '" + fax + "', '" + suppno + "', '" +
                  termC + "', " + "'" + currBalD + "', '" + creditD + "', '" + cls + "', '" + misc + "', " + "'" + misc2 + "', " + 
                  r1099 + ", '" + comment +"')";
            
            // Text fields are placed inside single quotes as scrubbed. The 1099 flag goes in
            // unquoted as the literal true or false, and the two amounts are quoted double
            // strings.
            try{
                dlink.executeUpdate(sql);
            }catch(Exception e){
                rowV = new Vector(1,1);
                rowV.addElement("error");
                rowV.addElement("e001650 (getInsert()) " + e.getMessage());
                rowV.addElement("");
                try{
                    returnData.addRow(rowV);
                }catch(Exception e2){
                    miscLogFile.logStackTrace(sa.getUserName(), fiVendorEditorLogic.getTitle(), "Error in getInsert() returnData 3!", e2.getStackTrace());
                }
                return returnData;
            }
                  
        }catch(Exception e){
            // Catches anything thrown while reading the submitted row or checking numbers, logs it
            // and reports e001708. This includes a null table, a missing column or a failed cast.
            miscLogFile.logStackTrace("", fiVendorEditorLogic.getTitle(), "Error inserting data", e.getStackTrace());
            rowV = new Vector(1,1);
            rowV.addElement("error");
            rowV.addElement("e001708: " + e.getMessage());
            rowV.addElement("");
            try{
                returnData.addRow(rowV);
            }catch(Exception e2){
                miscLogFile.logStackTrace(sa.getUserName(), fiVendorEditorLogic.getTitle(), "Error in getInsert() returnData 2", e2.getStackTrace());
            }
            return returnData;
        }
        
        // Reached only when the INSERT ran without throwing; nextNumber is left empty on success.
        rowV = new Vector(1,1);
        rowV.addElement("success");
        rowV.addElement("");
        rowV.addElement("");
        try{
            returnData.addRow(rowV);
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), fiVendorEditorLogic.getTitle(), "Error in getInsert() returnData 3!", e.getStackTrace());
        }
        return returnData;
    }
    /**
     * Updates one vendor from the first row of "lgr", keyed by its recnum, and returns the same
     * three-column status table as getInsert. Fields are validated the same way, but a vendor
     * number is never generated here. A changed number is accepted only when the old one is unused
     * in gledger and the new one is free in the district.
     */
    private static PamsData getUpdate(PCLDataLink dlink, HashMap param, secAdd sa){
        PamsData returnData = new PamsData();
        returnData.get_HEADER().addElement("type");
        returnData.get_HEADER().addElement("message");
        returnData.get_HEADER().addElement("nextNumber");
        
        Vector rowV;
        PamsData tmpPD = null;
        String dist = "";
        String sch = "";
        String vendno = "";
        String name = "";
        String add1 = "";
        String add2 = "";
        String city = "";
        String state = "";
        String zip = "";
        String zip4 = "";
        String parea = "";
        String phone = "";
        String ext = "";
        String farea = "";
        String fax = "";
        String suppno = "";
        String termC = "";
        String credit = "";
        String currB = "";
        String comment = "";
        String cls = "";
        String misc = "";
        String misc2 = "";
        String recnum = "";
        boolean r1099 = false;
        String sql = "";
        double creditD = 0.0;
        double currBalD = 0.0;
        
        
        // Same guard as in getInsert: a failing cast returns e000576 at once, and a null table
        // fails at first() and is reported as e001708.
        try{
            tmpPD = (PamsData)param.get("lgr");
        }catch(Exception e){
            rowV = new Vector(1,1);
            rowV.addElement("error");
            rowV.addElement("e000576 (getUpdate) " + e.getMessage());
            rowV.addElement("");
            try{
                returnData.addRow(rowV);
            }catch(Exception ex){
                miscLogFile.logStackTrace("", fiVendorEditorLogic.getTitle(), "Error in getUpdate() returnData 1!", ex.getStackTrace());
            }
            return returnData;
        }

        try{
            tmpPD.first();
            dist = StringUtil.scrub(tmpPD.getString("Dist"));
            sch = StringUtil.scrub(tmpPD.getString("Sch"));
            // recnum selects the row to change. It is also used, unquoted, by exists2, exists1 and
            // the final UPDATE.
            recnum = StringUtil.scrub(tmpPD.getString("recnum"));
            
            // A blank school becomes "700", matching getInsert and the blank row from getList.
            if(sch.equals("")){
                sch = "700";
            }
            
            // Unlike getInsert, a blank vendor number is not replaced, so an empty value goes
            // through the checks below as it is.
            vendno = StringUtil.scrub(tmpPD.getString("vendno"));
            
            name = StringUtil.scrub(tmpPD.getString("vendor"));
            
            if(name.equals("")){
                rowV = new Vector(1,1);
                rowV.addElement("error");
                rowV.addElement("w000342");
                rowV.addElement("");
                try{
                    returnData.addRow(rowV);
                }catch(Exception ex){
                    miscLogFile.logStackTrace("", fiVendorEditorLogic.getTitle(), "Error in getUpdate() get vendor name!", ex.getStackTrace());
                }
                return returnData;
            }
            
            // canRun is set only by one of the two passing branches below; every refusing branch
            // returns early.
            boolean canRun = false;
            // exists2 is true when the stored vendor number for this recnum equals the submitted
            // one. In that case the other checks are skipped, since the number is not changing.
            boolean notChanged = exists2(dlink, vendno, recnum);
            if(notChanged){
                canRun = true;
            }else{
                // The number is changing: exists1 reads the stored (old) number through recnum and
                // refuses with w000343 if gledger still uses it. With an empty recnum both this
                // query and exists2's fail and return false, so only the duplicate check below
                // applies.
                boolean hasData = exists1(dlink, recnum);
                if(hasData){
                    rowV = new Vector(1,1);
                    rowV.addElement("error");
                    rowV.addElement("w000343");
                    rowV.addElement("");
                    try{
                        returnData.addRow(rowV);
                    }catch(Exception ex){
                        miscLogFile.logStackTrace("", fiVendorEditorLogic.getTitle(), "Error deleting vendor record in getDelete()", ex.getStackTrace());
                    }
                    return returnData;
                }
                // The new number must not already belong to any vendor in the district; if it
                // does, the update is refused with w000344.
                boolean exists = exists(dlink, vendno, sch, dist);
                if(exists){
                    rowV = new Vector(1,1);
                    rowV.addElement("error");
                    rowV.addElement("w000344");
                    rowV.addElement("");
                    try{
                        returnData.addRow(rowV);
                    }catch(Exception e){
                        miscLogFile.logStackTrace(sa.getUserName(), fiVendorEditorLogic.getTitle(), "Error in getInsert() returnData 2", e.getStackTrace());
                    }
                    return returnData;
                }else{
                    canRun = true;
                }
            }
            
            // Other fields are read only after the number checks pass, so a refused update never
            // touches them.
            if(canRun){
                add1 = StringUtil.scrub(tmpPD.getString("address1"));
                add2 = StringUtil.scrub(tmpPD.getString("address2"));
                city = StringUtil.scrub(tmpPD.getString("city"));
                state = StringUtil.scrub(tmpPD.getString("state"));
                if(state.length() > 2){
                    state = state.substring(0, 2);
                }
                state = state.toUpperCase();
                zip = StringUtil.scrub(tmpPD.getString("zip"));
                zip4 = StringUtil.scrub(tmpPD.getString("zip4"));
                parea = StringUtil.scrub(tmpPD.getString("parea"));
                phone = StringUtil.scrub(tmpPD.getString("phone"));
                ext = StringUtil.scrub(tmpPD.getString("pext"));
                farea = StringUtil.scrub(tmpPD.getString("farea"));
                fax = StringUtil.scrub(tmpPD.getString("fax"));
                suppno = StringUtil.scrub(tmpPD.getString("supplierno"));
                termC = StringUtil.scrub(tmpPD.getString("termcode"));
                credit = StringUtil.scrub(tmpPD.getString("creditlimit"));
                currB = StringUtil.scrub(tmpPD.getString("currbal"));
                comment = StringUtil.scrub(tmpPD.getString("comment"));
                cls = StringUtil.scrub(tmpPD.getString("class"));
                misc = StringUtil.scrub(tmpPD.getString("misc"));
                misc2 = StringUtil.scrub(tmpPD.getString("misc2"));

                // A value that is not a Boolean or is null throws here and is reported through the
                // outer catch as e001708.
                r1099 = (Boolean)tmpPD.getObject("1099req");

                try{
                    creditD = Double.valueOf(credit);
                }catch(Exception e){
                    creditD = 0.0;
                }
                try{
                    currBalD = Double.valueOf(currB);
                }catch(Exception e){
                    currBalD = 0.0;
                }
                
                // When the row has no recnum, it is looked up by vendor number, district, school
                // and name, and the first match is used. Any failure is silently ignored, which
                // leaves recnum empty for the UPDATE below.
                if(recnum.equals("")){
                    sql = "SELECT recnum FROM vendor WHERE vevenno = '" + vendno + "' " + "AND vedistrict = '" + dist +
                          "' AND veschool = '" + sch + "' " + "AND vevendor = '" + name + "'"; 
                    ResultSet rs = null;
                    try{
                        rs = dlink.executeQuery(sql);
                        if(rs != null){
                            rs.first();
                            recnum = StringUtil.scrub(rs.getString("recnum"));
                        }
                    }catch(Exception e){}
                }
                
                // Rewrites every column of the row, including district, school and vendor number,
                // so all submitted values replace the stored ones. recnum is unquoted in the WHERE
                // clause.
                sql = "UPDATE vendor SET vedistrict = '" + dist + "', " + "veschool = '" + sch + "', " + 
                      "vevenno = '" + vendno + "', " + "vevendor = '" + name + "', " + "veaddress1 = '" + add1 + "', " +
                      "veaddress2 = '" + add2 + "', " + "vecity = '" + city + "', " + "vestate = '" + state + "', " + 
                      "vezip = '" + zip + "', " + "vezip4 = '" + zip4 + "', " + "veareacode = '" + parea + "', " + 
                      "vephone = '" + phone + "', " + "vephoneext = '" + ext + "', " + "vefaxareacode = '" + farea + "', " + 
                      "vefaxphone = '" + fax + "', " + "vesupplierno = '" + suppno + "', " + "vetermcode = '" + termC + "', " +
                      "vecurrbalance = '" + currBalD + "', " + "vecreditlimit = '" + creditD + "', " + 
                      "veclass = '" + cls + "', " + "vemisc = '" + misc + "', " + "vemisc2 = '" + misc2 + "', " + 
                      "vefed1099 = " + r1099 + ", " + "vecomments = '" + comment + "' " + 
                      "WHERE " + "recnum = " + recnum + "";
                  
                // A failure here returns e001650 with the database message. The row count is not
                // checked, so an UPDATE that matches nothing still reaches the success row.
                try{
                    dlink.executeUpdate(sql);
                }catch(Exception e){
                    rowV = new Vector(1,1);
                    rowV.addElement("error");
                    rowV.addElement("e001650 (getUpdate()) " + e.getMessage());
                    rowV.addElement("");
                    try{
                        returnData.addRow(rowV);
                    }catch(Exception e2){
                        miscLogFile.logStackTrace(sa.getUserName(), fiVendorEditorLogic.getTitle(), "Error in getUpdate() returnData 3!", e2.getStackTrace());
                    }
                    return returnData;
                }
            }
        }catch(Exception e){
            miscLogFile.logStackTrace("", fiVendorEditorLogic.getTitle(), "Error inserting data", e.getStackTrace());
            rowV = new Vector(1,1);
            rowV.addElement("error");
            rowV.addElement("e001708: " + e.getMessage());
            rowV.addElement("");
            try{
                returnData.addRow(rowV);
            }catch(Exception e2){
                miscLogFile.logStackTrace(sa.getUserName(), fiVendorEditorLogic.getTitle(), "Error in getUpdate() returnData 2", e2.getStackTrace());
            }
            return returnData;
        }
        
        // Success row; nextNumber is always empty for updates.
        rowV = new Vector(1,1);
            rowV.addElement("success");
            rowV.addElement("");
            rowV.addElement("");
            try{
                returnData.addRow(rowV);
            }catch(Exception e){
                miscLogFile.logStackTrace(sa.getUserName(), fiVendorEditorLogic.getTitle(), "Error in getUpdate() returnData 3!", e.getStackTrace());
            }
        return returnData;
    }
    /**
     * Defines the 27 column names shared by the list grid and the "lgr" table read by insert and
     * update. getList relies on its size for padding the blank row, and the name strings are the
     * keys those methods read cells by.
     */
    private static Vector getHeaders(){
        Vector headerV = new Vector(1,1);
        headerV.add("Delete");
        headerV.add("Dist");
        headerV.add("Sch");
        headerV.add("vendno");
        headerV.add("vendor");
        headerV.add("address1");
        headerV.add("address2");
        headerV.add("city");
        headerV.add("state");
        headerV.add("zip");
        headerV.add("zip4");
        headerV.add("parea");
        headerV.add("phone");
        headerV.add("pext");
        headerV.add("farea");
        headerV.add("fax");
        headerV.add("supplierno");
        headerV.add("1099req");
        headerV.add("termcode");
        headerV.add("creditlimit");
        headerV.add("currbal");
        headerV.add("comment");
        headerV.add("class");
        headerV.add("misc");
        headerV.add("misc2");
        headerV.add("Save");
        headerV.add("recnum");
        return headerV;
    }
    /**
     * Suggests a new vendor number for a school: the highest stored vevenno for that school plus
     * one. The result comes from String.valueOf(double), so it ends in ".0", e.g. "700042.0". Any
     * failure is logged and returns whatever vendno held at that point.
     */
    private static String getVendNo(PCLDataLink dlink, String school){
        String vendno = "";
        // MAX is taken per school only, not per district; the result column is read below by the
        // name "max".
        String sql = "SELECT MAX(vevenno) FROM vendor WHERE veschool = '" + school + "'";
        ResultSet rs = null;
        double rec;
        
        try{
            // The extra false argument is passed through to PCLDataLink's own executeQuery; the
            // cursor is then moved to the single aggregate row.
            rs = dlink.executeQuery(sql,false);
            rs.beforeFirst();
            rs.next();
            vendno = StringUtil.scrub(rs.getString("max"));
            // No existing number for the school makes MAX empty, so a seed of the school code plus
            // "000" is used. Traced: school "700" gives "700000" and then "700001.0"; school
            // "0012" loses its first zero in each check, giving "12000" and then "12001.0".
            if(vendno.equals("")){
                if(school.startsWith("0")){
                    school = school.replaceFirst("0", "");
                }else{
                    vendno = school + "000";
                }
                if(school.startsWith("0")){
                    school = school.replaceFirst("0", "");
                    vendno = school + "000";
                }else{
                    vendno = school + "000";
                }
            }
            // parseDouble throws on a non-numeric seed, e.g. a school code with letters. The catch
            // then logs it and the unparsed string is returned.
            rec = Double.parseDouble(vendno);
            rec = rec + 1.0;
            vendno = String.valueOf(rec);
        }catch(Exception e){
            miscLogFile.logStackTrace("", fiVendorEditorLogic.getTitle(), "Error in getVendNo()", e.getStackTrace());
        }
        
        return vendno;
    }
    /**
     * True when any vendor in the district already has this vendor number. A query error counts as
     * false.
     */
    private static boolean exists(PCLDataLink dlink, String number, String school, String district){
        boolean eFlag = false;
        String sql = "SELECT vevenno FROM vendor WHERE vevenno = '" + number + "' " + "AND vedistrict = '" + district + "'";
        ResultSet rs = null;
        
        try{
            rs = dlink.executeQuery(sql);
            eFlag = rs.first();
        }catch(Exception e){
            eFlag = false;
        }
        
        return eFlag;
    }
    /**
     * True when gledger has at least one row whose glvenno equals the stored vendor number of the
     * vendor with this recnum. The limit 1 stops the search at the first hit.
     */
    private static boolean exists1(PCLDataLink dlink, String recnum){
        boolean hasData = false;
        // The subquery returns no number for an unknown recnum, so nothing matches and the result
        // is false; a malformed recnum makes the query throw, which also gives false.
        String vennoSql = "SELECT glvenno FROM gledger WHERE glvenno = (SELECT vevenno FROM vendor WHERE recnum = " + recnum + ") limit 1";
        ResultSet rs = null;
        
        try{
            rs = dlink.executeQuery(vennoSql);
            hasData = rs.first();
        }catch(Exception e){
            hasData = false;
        }
        
        return hasData;
    }
    /**
     * True only when a row with this recnum exists and its stored vendor number, after scrubbing,
     * equals vendno exactly as strings. "700041" and "700041.0" therefore count as changed.
     */
    private static boolean exists2(PCLDataLink dlink, String vendno, String recnum){
        boolean notChanged = false;
        String vennoSql = "SELECT vevenno FROM vendor WHERE recnum = " + recnum;
        ResultSet rs = null;
        
        try{
            rs = dlink.executeQuery(vennoSql);
            if(rs.first()){
                String vevenno = StringUtil.scrub(rs.getString("vevenno"));
                if(vendno.equals(vevenno)){
                    notChanged = true;
                }
            }
        }catch(Exception e){
            notChanged = false;
        }
        
        return notChanged;
    }
    
    /**
     * Counts upward from a taken vendor number until the district has no vendor with it, and
     * returns that number as text. Traced: 700041 is taken, so it becomes 700042; if that is free,
     * "700042" is returned. If a query or parse fails, the returned text starts with "w000340" and
     * names the number being tried.
     */
    private static String selectNum(PCLDataLink dlink, String number, String school, String district){
        String canUse = "";
        double count = 1.0;
        double num = 0.0;
        String numberS = "";
        
        // The loop ends only when canUse gets a value, either a free number or the w000340
        // message, so every pass either advances the number or stops.
        while(canUse.equals("")){
            String sql = "SELECT vevenno FROM vendor WHERE vevenno = '" + number + "' " + "AND vedistrict = '" + district + "'";
            ResultSet rs = null;
            
            try{
                rs = dlink.executeQuery(sql);
                if(rs.first()){
                    numberS = StringUtil.scrub(rs.getString("vevenno"));
                    num = Double.parseDouble(numberS);
                    num = num + count;
                    // Formatting with pattern "0" drops the ".0" that a double would show, so
                    // 700042.0 becomes "700042". That text matches vendor numbers stored without
                    // decimals.
                    DecimalFormat df = new DecimalFormat("0");
                    df.setMaximumFractionDigits(15);
                    number = df.format(num);
                }else{
                    canUse = number;
                }
            }catch(Exception e){
                canUse = "w000340 (" + number + "): " + e.getMessage();
            }
        }
        
        return canUse;
    }

    /**
     * Turns the grid table passed as "table" into a 14-column print layout. Address lines, phone
     * and fax are merged into single display cells. A missing table makes beforeFirst throw on
     * null, so only the headers are returned.
     */
    public static PamsData getPrintList(HashMap param, secAdd sa){
        PamsData printPD = new PamsData();
        PamsData tmpPD = null;
        
        try{
            tmpPD = (PamsData)param.get("table");
        }catch(Exception e){
            miscLogFile.logStackTrace("", fiVendorEditorLogic.getTitle(), "Error in getPrintList() tmpPD ", e.getStackTrace());
        }
        // These printable headers differ from getHeaders; the row built below must follow this
        // order.
        Vector headers = new Vector();
        headers.add("Vend No");
        headers.add("Vend Name");
        headers.add("Address");
        headers.add("Phone");
        headers.add("Fax");
        headers.add("Supplier No");
        headers.add("1099 Request");
        headers.add("Term Code");
        headers.add("Credit Limit");
        headers.add("Curr Bal");
        headers.add("Comments");
        headers.add("Class");
        headers.add("Misc");
        headers.add("Misc 2");
        
        printPD.set_HEADER(headers);
        // Each cell is read in its own try, so a missing or unreadable column leaves "" for that
        // field instead of dropping the row.
        try{
            tmpPD.beforeFirst();
            while(tmpPD.next()){
                String vendno = "";
                try{
                    vendno = StringUtil.scrub(tmpPD.getString("vendno"));
                }catch(Exception e){}
                String vendname = "";
                try{
                    vendname = StringUtil.scrub(tmpPD.getString("vendor"));
                }catch(Exception e){}
                String add14 = "";
                try{
                    add14 = StringUtil.scrub(tmpPD.getString("address1"));
                }catch(Exception e){}
                String add21 = "";
                try{
                    add21 = StringUtil.scrub(tmpPD.getString("address2"));
                }catch(Exception e){}
                String city = "";
                try{
                    city = StringUtil.scrub(tmpPD.getString("city"));
                }catch(Exception e){}
                String state = "";
                try{
                    state = StringUtil.scrub(tmpPD.getString("state"));
                }catch(Exception e){}
                String zip = "";
                try{
                    zip = StringUtil.scrub(tmpPD.getString("zip"));
                }catch(Exception e){}
                String zip4 = "";
                try{
                    zip4 = StringUtil.scrub(tmpPD.getString("zip4"));
                }catch(Exception e){}
                String parea = "";
                try{
                    parea = StringUtil.scrub(tmpPD.getString("parea"));
                }catch(Exception e){}
                String pphone = "";
                try{
                    pphone = StringUtil.scrub(tmpPD.getString("phone"));
                }catch(Exception e){}
                String pext = "";
                try{
                    pext = StringUtil.scrub(tmpPD.getString("pext"));
                }catch(Exception e){}
                String farea = ""; 
                try{
                    farea = StringUtil.scrub(tmpPD.getString("farea"));
                }catch(Exception e){}
                String fphone = "";
                try{
                    fphone = StringUtil.scrub(tmpPD.getString("fax"));
                }catch(Exception e){}
                String supply = "";
                try{
                    supply = StringUtil.scrub(tmpPD.getString("supplierno"));
                }catch(Exception e){}
                // The 1099 flag is read as a string here, so it prints as the text form of the
                // stored value.
                String s1099 = "";
                try{
                    s1099 = StringUtil.scrub(tmpPD.getString("1099req"));
                }catch(Exception e){}
                String tcode = "";
                try{
                    tcode = StringUtil.scrub(tmpPD.getString("termcode"));
                }catch(Exception e){}
                String credit = "";
                try{
                    credit = StringUtil.scrub(tmpPD.getString("creditlimit"));
                }catch(Exception e){}
                String currbal = "";
                try{
                    currbal = StringUtil.scrub(tmpPD.getString("currbal"));
                }catch(Exception e){}
                String commentS = "";
                try{
                    commentS = StringUtil.scrub(tmpPD.getString("comment"));
                }catch(Exception e){}
                String classS = "";
                try{
                    classS = StringUtil.scrub(tmpPD.getString("class"));
                }catch(Exception e){}
                String misc = "";
                try{
                    misc = StringUtil.scrub(tmpPD.getString("misc"));
                }catch(Exception e){}
                String misc2 = "";
                try{
                    misc2 = StringUtil.scrub(tmpPD.getString("misc2"));
                }catch(Exception e){}
                
                
                // Joins the address with line breaks between street lines and city, then appends
                // state, zip and zip4 with spaces. E.g. "12 Main", "", "Reno", "NV", "89501", ""
                // gives "12 Main\nReno NV 89501".
                String address = "";
                if(!add14.equals("")){
                    address = address + add14;
                }
                if(!address.equals("") && !add21.equals("")){
                    address = address + "\n" + add21;
                }else if(!add21.equals("")){
                    address = address + add21;
                }
                // Without any earlier address text the city is appended with no line break, so an
                // address made only of a city starts with the city.
                if(!address.equals("") && !city.equals("")){
                    address = address + "\n" + city;
                }else{
                    address = address + city;
                }
                if(!address.equals("") && !state.equals("")){
                    address = address + " " + state;
                }else{
                    address = address + state;
                }
                if(!zip.equals("")){
                    address = address + " " + zip;
                }
                if(!zip4.equals("")){
                    address = address + " " + zip4;
                }
                // Builds "area-phone" with an optional "x" extension, e.g. "775", "5551234", "12"
                // gives "775-5551234x12"; with no area code only the number shows.
                String phone = "";
                if(!parea.equals("")){
                    phone = parea + "-";
                }
                phone = phone + pphone;
                if(!pext.equals("")){
                    phone = phone + "x" + pext;
                }
                // The fax always gets a space before the number, so area "775" and fax "5551234"
                // print as "775- 5551234", and two empty parts leave a single space.
                String fax = "";
                if(!farea.equals("")){
                    fax = farea + "-";
                }
                fax = fax + " " + fphone;
                
                // Clears the fax cell when it holds only the text "null", e.g. an empty area code
                // with a fax value of "null" gives " null".
                if(fax.trim().equals("null")){
                    fax = "";
                }
                
                // Cell order matches the fourteen print headers above.
                Vector rowV = new Vector(1,1);
                rowV.add(vendno);
                rowV.add(vendname);
                rowV.add(address);
                rowV.add(phone);
                rowV.add(fax); 
                rowV.add(supply);
                rowV.add(s1099);
                rowV.add(tcode);
                rowV.add(credit);
                rowV.add(currbal);
                rowV.add(commentS);
                rowV.add(classS);
                rowV.add(misc);
                rowV.add(misc2);
                
                printPD.addRow(rowV);
            }
        }catch(Exception e){
            miscLogFile.logStackTrace("", fiVendorEditorLogic.getTitle(), "Error in printPD", e.getStackTrace());
        }
        
        return printPD;
    }
    
    /**
     * Fixed tag passed to every miscLogFile entry so log lines can be traced to this class.
     */
    private static String getTitle(){
        String _TITLE = " <fiVendorEditorLogic> ";
        return _TITLE;
    }
}
