package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.switchesRecord;
import com.belbetec.PamsDataTypes.Util.sponsorUtility;
import com.belbetec.PamsDataTypes.Util.switchesUtility;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class sponsorEdLogic {
    
    /**
     * Returns a one-row PamsData whose row is read by position: index 0 is the sponsor record, 1
     * to 15 are the switch vectors, then optionally three custom-scale tables, then optionally the
     * mailing and physical addresses.
     */
    public static PamsData buildSponsorRecord(Connection con, HashMap param, secAdd sa) {				
        try {
            param.remove("dlink");
        } catch (Exception e) {
        }
        
        PamsData returnData = new PamsData();
        
        String mode = (String)param.get("mode");
        // The zone-count mode skips the sponsor lookup entirely and returns getZoneCount's result
        // as it is.
        if (mode != null && mode.equals("getZoneCount")){
            returnData = getZoneCount(con, param, sa);
            return returnData;
        }
        boolean useNewAddress = false;
        try {
            // A missing or non-Boolean "newaddress" throws inside the cast and falls back to
            // false.
            useNewAddress = ((Boolean)param.get("newaddress")).booleanValue();
        } catch (Exception e){
            useNewAddress = false;
        }
        boolean useCustomScales = false;
        try {
            // A null value means false; a value of another type throws ClassCastException, which
            // is logged and also treated as false.
            Boolean temp = ((Boolean)param.get("usecustomscales"));
            miscLogFile.log(sa.getUserName(),"Sponsor Editor", "use custom scales = " +  temp);
            if(temp != null && temp.booleanValue()){
                useCustomScales = true;
            }
        } catch (Exception e){
            miscLogFile.log(sa.getUserName(),"Sponsor Editor","error getting the scales: " + e.getMessage());
            useCustomScales = false;
        }
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);      
        // A missing recnum throws NullPointerException here, outside any try, so it reaches the
        // caller.
        String recnum = param.get("recnum").toString();
        String sql = "select * from sponsor where recnum = ?";
        try {
            miscLogFile.log(sa.getUserName(),"Sponsor Editor","Sponsor FIND SQL = " +  sql);     
            PreparedStatement sponsorStmt = dlink.prepareStatement(sql, false);
            sponsorStmt.setString(1, recnum);
            ResultSet rs = sponsorStmt.executeQuery();
            // Only the first matching row is used; with no match pd stays empty.
            if (rs.first()){
                Vector rowV = new Vector(1,1);
                Vector headerV = new Vector(1,1);
                // Header names and values are read in the same pass, so both vectors stay aligned
                // by column position.
                for (int col = 1; col <= rs.getMetaData().getColumnCount(); col++){
                    headerV.addElement(rs.getMetaData().getColumnName(col));
                    rowV.addElement(rs.getString(col));
                }
                pd.set_HEADER(headerV);
                pd.addRow(rowV);
            }
        } catch (Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: buildSponsorRecord()-1",e.getStackTrace());            
        }
        sponsorUtility su = new sponsorUtility();
        su.setPamsData(pd);
        Vector rowV = new Vector(1,1);
        rowV.addElement(su.getSponsorRecord());        
        
        // Load the mailing and physical address records of the sponsor
        AddressRecord mailAddressRecord = new AddressRecord();
        AddressRecord physAddressRecord = new AddressRecord();

        // Without the flag, or when a lookup fails, the record stays the empty AddressRecord
        // created above.
        if (useNewAddress){
            try {		
                mailAddressRecord = getAddressData.getAddressRecord(dlink, su.getSponsorRecord().getSpmaddruuid());								
            } 
            catch (Exception e){ 
                miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: buildSponsorRecord()-address-mailing",e.getStackTrace());            
            }
            try {
                physAddressRecord = getAddressData.getAddressRecord(dlink, su.getSponsorRecord().getSppaddruuid());							
            }
            catch (Exception e){
                miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: buildSponsorRecord()-address-mailing",e.getStackTrace());            
            }						
        }								
        
        PamsData switchesPD = new PamsData();
        // Sorting by swrectype only groups the types; row order within one type is left to the
        // database.
        String switchesSql = "select * from switches where " +
            "swyear = ? and " + 						 
            "swdistrict = ? " + 
            "and swschool = ? " +
            "order by swrectype";
		  
        try {
            System.out.println("Switches FIND SQL = " +  switchesSql);     
            PreparedStatement switchesStmt = dlink.prepareStatement(switchesSql, false);
            switchesStmt.setString(1, String.valueOf(su.getSponsorRecord().getSpyear()));
            switchesStmt.setString(2, String.valueOf(su.getSponsorRecord().getSpdistrict()));
            switchesStmt.setString(3, String.valueOf(su.getSponsorRecord().getSpschool()));
            ResultSet rs = switchesStmt.executeQuery();
            if (rs.first()){
                Vector headerSwitchV = new Vector(1,1);
                for (int col = 1; col <= rs.getMetaData().getColumnCount(); col++){
                    headerSwitchV.addElement(rs.getMetaData().getColumnName(col));
                }
                // rs.first() moved the cursor onto row one to test for data; rewinding here keeps
                // the loop from skipping that row. Both calls rely on the statement giving a
                // scrollable result set.
                rs.beforeFirst();
                while (rs.next()){
                    Vector rowSwitchV = new Vector(1,1);
                    for (int i=0; i < headerSwitchV.size(); i++){
                        // Values are fetched by the column names gathered above and scrubbed, so
                        // each row lines up with headerSwitchV.
                        rowSwitchV.addElement(StringUtil.scrub(rs.getString((String)headerSwitchV.elementAt(i))));
                    }
                    switchesPD.addRow(rowSwitchV);
                }
                // The header is set only when at least one switches row exists, so an empty query
                // leaves switchesPD with no header and no rows.
                switchesPD.set_HEADER(headerSwitchV);
            }
        } catch (Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: buildSponsorRecord()-2",e.getStackTrace());            
        }	  
        
        switchesUtility sw = new switchesUtility();
        sw.setPamsData(switchesPD);
        switchesRecord[] swArray = sw.getSwitchesRecordArray();	
        Vector scalesV = new Vector();
        Vector flV = new Vector();
        Vector gpV = new Vector();
        Vector rcV = new Vector();
        Vector hrV = new Vector();
        Vector hoV = new Vector();
        Vector grPostV = new Vector();
        Vector weV = new Vector();
        Vector dpV = new Vector();
        Vector gcV = new Vector();
        Vector tbV = new Vector();
        Vector tbaV = new Vector();
        Vector trV = new Vector();
        Vector osV = new Vector();
        Vector csV = new Vector();
		  
        // Rectypes are trimmed before matching, and any code outside 01 to 15 is dropped. A null
        // rectype throws out of this method, since the loop is not in a try.
        for (int i=0; i < swArray.length; i++){
            if (swArray[i].getSwrectype().trim().equals("01")) {
                scalesV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("02")) {
                flV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("03")) {
                gpV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("04")) {
                rcV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("05")) {
                hrV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("06")) {
                hoV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("07")) {
                grPostV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("08")) {
                weV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("09")) {
                dpV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("10")) {
                gcV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("11")) {
                tbV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("12")) {
                tbaV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("13")) {
                trV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("14")) {
                osV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("15")) {
                csV.add(swArray[i]);
            }
        }
		  
        // This order differs from the rectype codes: 0 sponsor, 1 scales (01), 2 gp (03), 3 rc
        // (04), 4 hr (05), 5 ho (06), 6 grPost (07), 7 we (08), 8 dp (09), 9 fl (02), 10 gc (10),
        // 11 tb (11), 12 tba (12), 13 tr (13), 14 os (14), 15 cs (15). Consumers index by
        // position, so reordering these shifts every later element.
        rowV.add(scalesV);
        rowV.add(gpV);
        rowV.add(rcV);
        rowV.add(hrV);
        rowV.add(hoV);
        rowV.add(grPostV);
        rowV.add(weV);
        rowV.add(dpV);        
        rowV.add(flV);
        rowV.add(gcV);
        rowV.add(tbV);
        rowV.add(tbaV);
        rowV.add(trV);
        rowV.add(osV);
        rowV.add(csV);
        
        // With custom scales on, the three tables take indexes 16 to 18 and the addresses 19 and
        // 20; with them off, the addresses take 16 and 17. An SQLException partway through leaves
        // only the tables added so far and skips the addresses.
        if (useCustomScales){
            PamsData scaletypesPD = new PamsData();
            PamsData scalesPD = new PamsData();
            PamsData weightPD = new PamsData();

            PreparedStatement pstmt = null;
            ResultSet rs = null;

            try {			
                // This puts the sponsor's country into the caller's map, so the caller sees it
                // after this method returns.
                param.put("country", su.getSponsorRecord().getSpcountry());					 	
                
                pstmt = dlink.prepareStatement("SELECT * from gradescaletype where gtdistrict = ? and gtcountry = ?", false);
                pstmt.setString(1, su.getSponsorRecord().getSpdistrict());
                pstmt.setString(2, su.getSponsorRecord().getSpcountry());														
                rs = pstmt.executeQuery();													
                scaletypesPD = miscRS2PD(rs, "scaletype", "yes");
                rowV.add(scaletypesPD);					
                System.out.println("scale types - " + pstmt.toString());

                // Scales come ordered by title, then by quality point and high numeric value, both
                // descending.
                pstmt = dlink.prepareStatement("SELECT gradescale.* from gradescale, gradescaletype where gtdistrict = ? and gtdistrict = gsdistrict and gttitle = gstitle and gtuuid = gsgradescaletype and gtcountry = gscountry and gtcountry = ? order by gstitle, gsqualitypoint desc, gshighnumeric desc", false);
                pstmt.setString(1, su.getSponsorRecord().getSpdistrict());
                pstmt.setString(2, su.getSponsorRecord().getSpcountry());
                rs = pstmt.executeQuery();										
                scalesPD = miscRS2PD(rs, "gradescale", "yes");
                rowV.add(scalesPD);					
                System.out.println("scale - " + pstmt.toString());

                pstmt = dlink.prepareStatement("SELECT * from courseweight where cwdistrict = ? and cwcountry = ? ", false);
                pstmt.setString(1, su.getSponsorRecord().getSpdistrict());
                pstmt.setString(2, su.getSponsorRecord().getSpcountry());
                rs = pstmt.executeQuery();										
                weightPD = miscRS2PD(rs, "courseweight", "yes");
                rowV.add(weightPD);					
                System.out.println("weights types - " + pstmt.toString());
            
                if (useNewAddress){					
                    rowV.addElement(mailAddressRecord);
                    rowV.addElement(physAddressRecord);
                }					 				
            } catch (SQLException sqle) {		
                miscLogFile.log(sa.getUserName(),"sponsorEdLogic", sqle.getMessage());    
                miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: buildSponsorRecord()-3",sqle.getStackTrace());            
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                        rs = null;
                    } catch (SQLException sqlex) {
                    
                    }
                }		
                if (pstmt != null) {
                    try {
                        pstmt.close();
                        pstmt = null;
                    } catch (SQLException sqlex) {
                    
                    }
                }
            }
        } else 						
            if (useNewAddress){					
                // This if is the whole else branch, so with custom scales off the addresses follow
                // the switch vectors directly.
                rowV.addElement(mailAddressRecord);
                rowV.addElement(physAddressRecord);
            }					 				
        try {
            // The whole assembled vector becomes the single row of the result.
            returnData.addRow(rowV);        
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: buildSponsorRecord()",e.getStackTrace());            
        }
        return returnData;
    }
	 
    
    
    /**
     * Builds one signer row per school sponsor, plus three district signers, with the eight
     * columns named in the header below.
     */
    public static PamsData buildSignaturesList(Connection con, HashMap param, secAdd sa) {
        try {
            param.remove("dlink");
        } catch (Exception e) {
        }
        
        PamsData returnData = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);    
        String mode = (String)param.get("mode");
        // This default is overwritten: a missing key leaves district null, and String.valueOf then
        // binds the text "null".
        String district = "";
        try {
            district = (String)param.get("district");
        } catch (Exception e){
        }
        String year = "";
        try {
            year = (String)param.get("year");
        } catch (Exception e){
        }
    
							
        Vector rowV = new Vector(1,1);			
        try {	
            String sql = "select recnum, spschool, spname, spprincfname, " +
                "spprinclname, spprincmidname, spprincsuffix, " +
                "sppresidentuuid, spprincipaluuid, attorneyuuid " +
                "from sponsor where " +
                "spdistrict = ? and spyear = ? ";		
            sql += " order by spschool ";
            miscLogFile.log(sa.getUserName(),"Sponsor Editor","Sponsor buildSignaturesList FIND SQL = " +  sql);     
            PreparedStatement sigStmt = dlink.prepareStatement(sql, false);
            sigStmt.setString(1, String.valueOf(district));
            sigStmt.setString(2, String.valueOf(year));
            ResultSet rs = sigStmt.executeQuery();						
            // Rewinds after the first() check for the same reason as in buildSponsorRecord, so the
            // first sponsor is not skipped.
            if (rs.first()){			
                Vector headerV = new Vector(1,1);		
                headerV.addElement("recnum");
                headerV.addElement("spschool");
                headerV.addElement("spname");
                headerV.addElement("label");
                headerV.addElement("sname");
                headerV.addElement("spuuid");
                headerV.addElement("view");		
                headerV.addElement("upload");
                returnData.set_HEADER(headerV);				
                rs.beforeFirst();			
                while (rs.next()) {		
                    String school = StringUtil.scrub(rs.getString("spschool"));
                    String spprincfname = StringUtil.scrub(rs.getString("spprincfname"));
                    String spprinclname = StringUtil.scrub(rs.getString("spprinclname"));
                    String spprincmidname = StringUtil.scrub(rs.getString("spprincmidname"));
                    String spprincsuffix = StringUtil.scrub(rs.getString("spprincsuffix"));
                    // The full name is first, middle, last and suffix joined by spaces, with first
                    // and middle scrubbed together before the rest is added.
                    String sname = StringUtil.scrub(StringUtil.scrub(spprincfname + " " + spprincmidname) + " " + spprinclname + " " + spprincsuffix);						
                    if (school.equals("700")){	
                    
                        rowV = new Vector(1,1);
                        rowV.addElement(StringUtil.scrub(rs.getString("recnum")));
                        rowV.addElement(StringUtil.scrub(rs.getString("spschool")));
                        rowV.addElement(StringUtil.scrub(rs.getString("spname")));		
                        rowV.addElement("School Board President");
                        // Only the superintendent and principal rows carry a name; the president
                        // and attorney rows leave it empty.
                        rowV.addElement("");
                        rowV.addElement(StringUtil.scrub(rs.getString("sppresidentuuid")));						
                        // "view" is offered only when the stored uuid is non-empty after scrub;
                        // the upload column is always empty.
                        if (StringUtil.scrub(rs.getString("sppresidentuuid")).equals("")) {
                            rowV.addElement("");
                        } else {
                            rowV.addElement("view");
                        }
                        rowV.addElement("");						
                        // The district row, school 700, yields three signer rows put at positions
                        // 0, 1 and 2 so they head the list. With schools 100 and 200 already
                        // added, the result is president, superintendent, attorney, 100, 200.
                        returnData.addRow(0,rowV);		
				
                        rowV = new Vector(1,1);
                        rowV.addElement(StringUtil.scrub(rs.getString("recnum")));
                        rowV.addElement(StringUtil.scrub(rs.getString("spschool")));
                        rowV.addElement(StringUtil.scrub(rs.getString("spname")));		
                        rowV.addElement("Superintendent");
                        rowV.addElement(sname);
                        rowV.addElement(StringUtil.scrub(rs.getString("spprincipaluuid")));						
                        if (StringUtil.scrub(rs.getString("spprincipaluuid")).equals("")) {
                            rowV.addElement("");
                        } else {
                            rowV.addElement("view");
                        }
                        rowV.addElement("");						
                        returnData.addRow(1,rowV);	
				
                        rowV = new Vector(1,1);
                        rowV.addElement(StringUtil.scrub(rs.getString("recnum")));
                        rowV.addElement(StringUtil.scrub(rs.getString("spschool")));
                        rowV.addElement(StringUtil.scrub(rs.getString("spname")));		
                        rowV.addElement("District Attorney");
                        rowV.addElement("");
                        rowV.addElement(StringUtil.scrub(rs.getString("attorneyuuid")));						
                        if (StringUtil.scrub(rs.getString("attorneyuuid")).equals("")) {
                            rowV.addElement("");
                        } else {
                            rowV.addElement("view");
                        }
                        rowV.addElement("");						
                        returnData.addRow(2,rowV);									
                    } else {
                        rowV = new Vector(1,1);
                        rowV.addElement(StringUtil.scrub(rs.getString("recnum")));
                        rowV.addElement(StringUtil.scrub(rs.getString("spschool")));
                        rowV.addElement(StringUtil.scrub(rs.getString("spname")));		
                        rowV.addElement("Principal");
                        rowV.addElement(sname);
                        rowV.addElement(StringUtil.scrub(rs.getString("spprincipaluuid")));						
                        if (StringUtil.scrub(rs.getString("spprincipaluuid")).equals("")) {
                            rowV.addElement("");
                        } else {
                            rowV.addElement("view");
                        }
                        rowV.addElement("");
						
                        returnData.addRow(rowV);		
                    }					
                }			
            }                        
        } catch (Exception e){
            miscLogFile.log(sa.getUserName(),"<sponsorEdLogic>","Error: buildSponsorRecord()-1" + e.getMessage());         
            miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: buildSponsorRecord()-1",e.getStackTrace());
        }
        return returnData;
    }
}
