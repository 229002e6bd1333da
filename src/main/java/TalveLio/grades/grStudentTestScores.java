package TalveLio.grades;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PictureTest;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscLogFile;
import TalveLio.stumaster.stStudentRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.awt.Image;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import resource.ResourceManager;

    /**
     * Builds PamsData tables of a student's record and of the test types and definitions that
     * match the user's country, state and district. The last loaded student is kept in a field and
     * replaced by each load.
     */
    @SuppressWarnings("unchecked")
    public class grStudentTestScores
    {
        private static final String VERSION = "05.21.16JM";
        private boolean useCustomTestScore = false;
        private PCLDataLink dLink;
        private ResourceManager rm;
        private studentRecord student;
        private Statistics stats = new Statistics();
        private TestScores ts;
        private String EMPTY_STRING = "";
        private Vector scores = new Vector();
        private Vector grades = new Vector();
        private java.util.Map parameters;
        //test types
        public final int GEE = 1;
        public final int LEAP21 = 2;
        public final int ACT = 3;
        public final int SAT = 4;
        public final int NATIONAL = 5;
        public final int ILEAP = 6;
        public final int PLAN = 7;
        public final int EXPLORE = 8;
        public final int LAA1 = 9;
        public final int LAA2 = 10;
        public final int EOC = 11;
        public final int SATSUBJ = 12;
        public final int ITBS = 13;
        public final int ELDA = 14;
        public final int LEAP_13 = 21; 
        public final int LEAP_14 = 22; 
        public final int ILEAP_13 = 23; 
        public final int ILEAP_14 = 24; 
        public final int LAPARCC = 25;
        public final int LEAP_16 = 26;
        public final int WORKKEYS = 27;
        public final int LEAP_17 = 28;
        public final int PREACT = 29;
        private secAdd sa = new secAdd();
        HashMap param = null;
        
    /**
     * Always false, so the SQL logging in loadTestTypes, loadHeader and selectNodes stays off.
     */
    private boolean debug()
    {
        return false;
    }
    
	public grStudentTestScores(PCLDataLink pcldLink)
	{
            dLink = pcldLink;
	}
        
        public grStudentTestScores(PCLDataLink pcldLink, secAdd sa)
        {
            this.dLink = pcldLink;
            this.sa = sa;
            // Only the constructors taking a secAdd set useCustomTestScore; the others keep the
            // secAdd created with the field.
            useCustomTestScore = true;
        }
        
        
    public grStudentTestScores(PCLDataLink pcldLink, HashMap param)
    {
        dLink = pcldLink;
        this.param = param;        
    } 
    
        public grStudentTestScores(PCLDataLink pcldLink, secAdd sa, HashMap param)
        {
            this.dLink = pcldLink;
            this.param = param;
            this.sa = sa;
            useCustomTestScore = true;
        }
        
	//loads the student's record for later calls
	public void getScoresForStudent(stStudentRecord student)
	{
            // The record number comes from the given record, which the parameter shadows the field
            // of the same name.
            this.student = getStudentRecord("SELECT * FROM STU0001 WHERE RECNUM = " + String.valueOf(student.getRecnum()));
	}//end getScoresForStudent

	//loads the student's record for later calls, only when a record number is given
	public void getScoresForStudent(String Recnum)
	{
        ResultSet rs = null;

	    Recnum = StringUtil.scrub(Recnum);

		// An empty record number leaves any previously loaded student in place.
		if ( !Recnum.isEmpty() )
		{
			try
			{
				// A non-numeric record number throws NumberFormatException in recnumValue, which
				// is logged and leaves the student unchanged.
				this.student = getStudentRecord("SELECT * FROM STU0001 WHERE RECNUM = " + recnumValue(Recnum));
			}
			catch(NumberFormatException e)
			{
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
			}
	    }
	}//end getScoresForStudent

    private String recnumValue(Object recnum)
    {
        // Parsing to long means only an optional sign and digits reach the SQL, and " 0042 "
        // becomes "42". Non-numeric or out-of-range text throws NumberFormatException.
        return String.valueOf(Long.parseLong(String.valueOf(recnum).trim()));
    }

    private String sqlText(String value)
    {
        // Doubling single quotes keeps the value inside its quoted literal, so O'Neil becomes
        // O''Neil. A null value becomes the text "null".
        return String.valueOf(value).replace("'", "''");
    }

     public PamsData getDetailTestDataForStudent(HashMap params)
    {
     
        PamsData pd = new PamsData();
        String recnum = params.get("recnum").toString();
        String testName = params.get("testName").toString();
        
        // Cleared first so a failed lookup does not leave an earlier student in place.
        this.student = null;
        try
        {
            this.student = getStudentRecord("SELECT * FROM STU0001 WHERE RECNUM = " + recnumValue(recnum));
            Vector data = new Vector();
            PamsData testpd = loadTestTypes(params);
                        
            try
            {                
                testpd.beforeFirst();
                while (testpd.next())
                {
                    String title = StringUtil.scrub(testpd.getString("label"));
                    // This logs every comparison, independent of debug().
                    miscLogFile.log(sa.getUserName(), _Class(),"<testName> " + testName + " <title> " + title);
                    // An exact, case-sensitive match on the scrubbed label; the loop stops at the
                    // first match, so pd has at most one row.
                    if(testName.equals(title))
                    {
                        String uuid = StringUtil.scrub(testpd.getString("uuid"));                    
                        data = new Vector();
                        data.addElement(getPamsDataTestScoreDetails(params, uuid));
                        pd.addRow(data);
                        break;
                    }                    
                }
            }
            catch (Exception e) 
            {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
            }

            
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }
        
        return pd;
    }
     
        public PamsData getPrintTestScoresForStudent(HashMap param)
        {
            PamsData pd = new PamsData();
            Vector headerV = new Vector(Arrays.asList(new String[]{"SIDNO",
                                                    "STUDENT_NAME",
                                                    "SSAN",
                                                    "DISTRICT",
                                                    "YEAR",
                                                    "GRADE",
                                                    "GENDER",
                                                    "ETHNIC",
                                                    "BDATE",
                                                    "AGE",
                                                    "HPHONE",
                                                    "ADD1",
                                                    "ADD2",
                                                    "PIC"}));

            try
            {                
                    // Reads the student left by an earlier load call; if none is loaded the
                    // exception is logged and pd holds only the header.
                    Vector data = new Vector();
                    data.addElement(student.getStsidno());
                    data.addElement(student.getFullName());
                    data.addElement(student.getStssn());
                    data.addElement(student.getStdistrict());
                    data.addElement(student.getStyear());
                    data.addElement(student.getStgrade());
                    data.addElement(this.convertGenderToString(student.getStgender()));
                    data.addElement(this.convertEthnicToString(student.getStethnic()));
                    data.addElement(student.getStbirthdate());
                    data.addElement(student.getStage());
                    // The two phone parts are joined before formatting.
                    data.addElement(StringUtil.formatPhone(student.getSthphone() + student.getSthphone1()));
                    String stAddUUID = student.getStaddressaduuid();
                    String st911AddUUID = student.getStaddress911aduuid();
                    String staddress = "";
                    String staddress2 = "";
                          
                    PCLCheckParam checkParam = new PCLCheckParam(this.dLink);
                    String newAdd = checkParam.checkParam(student.getStdistrict(),"stuMaster","syaddress");

                    try
                    {
                        // Any failure here, including a null parameter value, falls back to the
                        // address fields on the student record.
                        if(newAdd.equalsIgnoreCase("true")){
                            staddress = getAddressData.getAddressFormat(sa, dLink, stAddUUID);
                            staddress2 = getAddressData.getAddressFormat(sa, dLink, st911AddUUID);
                        }else
                        {
                            staddress = formatUSAddress(student.getStaddress1(),
                                student.getStaddress2(), student.getStcity(),
                                student.getStstate(), student.getStzip());
                        staddress2 = formatUSAddress(student.getStaddress1911(),
                                student.getStaddress2911(), student.getStcity911(),
                                student.getStstate911(), student.getStzip911());
                        }
                    }
                    catch(Exception addE)
                    {
                          miscLogFile.logStackTrace(sa.getUserName(), _Class(), addE.getMessage(), addE.getStackTrace());
                          staddress = formatUSAddress(student.getStaddress1(),
                                student.getStaddress2(), student.getStcity(),
                                student.getStstate(), student.getStzip());
                        staddress2 = formatUSAddress(student.getStaddress1911(),
                                student.getStaddress2911(), student.getStcity911(),
                                student.getStstate911(), student.getStzip911()); 
                    }
                    
                    
                    data.addElement(staddress);
                    data.addElement(staddress2);

                    
                    // The caller's map gets "dlink" and "district" added, and the same map is then
                    // passed to loadTestTypes.
                    if(param == null)
                        param = new HashMap();
                    
                    param.put("dlink", this.dLink);
                    param.put("district", student.getStdistrict());
                    PictureTest pt = new PictureTest(param, this.sa);
                    Image pic = pt.getStudentImage(student.getStsidno(), 120);
                    
                    data.addElement(pic);
                
                    PamsData testpd = loadTestTypes(param);
                    
                    try
                    {                
                        testpd.beforeFirst();
                        while (testpd.next())
                        {
                            String title = StringUtil.scrub(testpd.getString("label"));
                            String uuid = StringUtil.scrub(testpd.getString("uuid"));                    
                            
                            // Each test type adds one header name and one data element, keeping
                            // header and row the same length; the names are "jtmds-" plus the
                            // label.
                            headerV.addElement("jtmds-" + title);
                            data.addElement(getPamsDataTestScores(param, uuid));                            
                        }
                    }
                    catch (Exception e) 
                    {
                        miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
                    }
                
                pd.addRow(data);

            }
            catch(Exception e)
            {
               miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
            }
            pd.set_HEADER(headerV);
            
            return pd;
    }
                
        public PamsData getTestScoresForStudent(HashMap param)
        {
            PamsData pd = new PamsData();
            // A missing "recnum" key throws NullPointerException out of this method, because this
            // line is outside the try.
            String Recnum = param.get("recnum").toString();


            // Cleared first so a failed lookup does not leave an earlier student in place.
            this.student = null;
            try
            {
                // A non-numeric recnum is caught below, leaving pd empty.
                this.student = getStudentRecord("SELECT * FROM STU0001 WHERE RECNUM = " + recnumValue(Recnum));
                Vector data = new Vector();
                // Row 0 is the pair ("student", record); each later row pairs a test type label
                // with its scores, in label order.
                data.addElement("student");
                data.addElement(student);
                pd.addRow(data);
                
                PamsData testpd = loadTestTypes(param);

                try
                {
                    testpd.beforeFirst();
                    while (testpd.next())
                    {
                        data = new Vector();
                        String title = StringUtil.scrub(testpd.getString("label"));
                        String uuid = StringUtil.scrub(testpd.getString("uuid"));                    
                        data.addElement(title);
                        data.addElement(getPamsDataTestScores(param, uuid)); 
                        pd.addRow(data);
                    }
                }
                catch (Exception e) 
                {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
                }

            }
            catch(Exception e)
            {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
            }

            return pd;
        }

    // returns the test types; the header holds the column names,
    // each row holds one test type's uuid, label and type

    private PamsData loadTestTypes(HashMap param)
    {
        PamsData pd = new PamsData();
        ResultSet rs = null;
        String program = formatData((String)param.get("program") , "STA");
        String country = formatData(param.get("country"), sa.getCountry());
        String state = formatData(param.get("state"), sa.getState());
        // When the user's district is "900" the district comes from param, otherwise the user's
        // own district is used; rows with district '900' match in either case.
        String district = formatData(sa.getDistrict(), "").equals("900")?formatData((String)param.get("district"), ""):formatData(sa.getDistrict(), "");
        String sql = "SELECT "
                + "ttuuid as uuid, "
                + "ttlabel as label, "
                + "tttesttype as type "
                + "from testtype "
                + "where ttcountry = '"+sqlText(country)+"' "
                + "and ttstate = '"+sqlText(state)+"' "
                + "and (ttdistrict = '900' or ttdistrict = '"+sqlText(district)+"') ";
                
                // A program other than SPC or STA adds no display filter, so every matching test
                // type is returned.
                if(program.equals("SPC"))
                    sql += "and ttdisplaySPC = 'true' ";
                else if(program.equals("STA"))
                    sql += "and ttdisplaySTA = 'true' ";
                sql += "order by ttlabel";

        try
        {
            if(debug())miscLogFile.log(sa.getUserName(), this._Class(), "loadTestTypes = " + sql);
            rs = dLink.executeQuery(sql, false);

            // rs.last() serves only as a non-empty check; with no rows pd is returned with neither
            // header nor rows.
            if(rs.last())
            {
	            // Fill header with retrieved columnnames
	            Vector headerV = new Vector(1, 1);
	            for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++)
	                headerV.addElement(rs.getMetaData().getColumnName(a));
	            pd.set_HEADER(headerV);

	            // Addrows
	            rs.beforeFirst();
	            int numCol = rs.getMetaData().getColumnCount();
	            while (rs.next())
	            {
	                Vector v = new Vector();
	                for (int i = 0; i < numCol; i++)
	                    v.add(rs.getString(i + 1));
	                pd.addRow(v);
	            }
	        }
        }
        catch(Exception e)
        {
            // Errors here are printed rather than logged, and whatever pd holds so far is still
            // returned.
            e.printStackTrace();
        }
        finally
        {
            // rs is still null if the query threw; the failure to close is ignored.
            try{rs.close();}catch(Exception e){}
        }
        
        return pd;
    }

    private PamsData getPamsDataTestScores(HashMap param, String testuuid)
    {
        PamsData pd = new PamsData();
        
        Vector headerV = new Vector();
        // pd has a single row: the "header" column holds the field layout and the "data" column
        // holds what loadSingle builds from it.
        headerV.addElement("header");
        headerV.addElement("data");
        pd.set_HEADER(headerV);
        
        PamsData headerPD = loadHeader(param, testuuid);        
        
        Vector rowV = new Vector();
        rowV.add(headerPD);        
        // The header is loaded first because loadSingle is given it.
        rowV.add(loadSingle(param, testuuid, headerPD));
        try
        {
            pd.addRow(rowV);
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());    
        }
        
        return pd;
    }

    private PamsData loadHeader(HashMap param, String uuid)
    {
        PamsData pd = new PamsData();
        pd.set_HEADER(new Vector(Arrays.asList(new String[]{"typeuuid",
                                                            "name",
                                                            "title",
                                                            "width",
                                                            "prompt", 
                                                            "tduuid",
                                                            "fieldformat",
                                                            "fieldvalue",
                                                            "fieldcolor"})));

        String country = formatData(param.get("country"), sa.getCountry());
        String state = formatData(param.get("state"), sa.getState());
        String district = formatData(sa.getDistrict(), "").equals("900")?formatData((String)param.get("district"), ""):formatData(sa.getDistrict(), "");
        
        String sql = "select * from testtype "
                + "where ttcountry = '"+sqlText(country)+"' "
                + "and ttstate = '"+sqlText(state)+"' "
                + "and (ttdistrict = '900' or ttdistrict = '"+sqlText(district)+"') "
                + "and ttuuid = '"+sqlText(uuid)+"'";
        try
        {
            if(debug())miscLogFile.log(sa.getUserName(), this._Class(), "loadTest = " + sql);
            ResultSet rs = dLink.executeQuery(sql, false);
            try
            {
                // Only the first matching testtype row is used; with no match the fixed rows are
                // skipped.
                if(rs != null && rs.first())
                {
                    try
                    {
                        //test title row
                        Vector data = new Vector();
                        // Row names are TEST, DATE, TYPE, COURSE and SECTION followed by the uuid,
                        // so uuid "ab1" gives "DATEab1" and names stay distinct across test types.
                        data.addElement(uuid);//typeuuid
                        data.addElement("TEST"+uuid);//name
                        data.addElement(StringUtil.scrub(rs.getString("ttlabel"))); //title
                        data.addElement(0);   //width
                        data.addElement("");  //prompt     
                        data.addElement("TEST" + uuid);
                        data.addElement("String");
                        data.addElement("");
                        data.addElement("grGraycell");
                        pd.addRow(data);

                        //next row
                        data = new Vector();
                        data.addElement(uuid);//typeuuid
                        data.addElement("DATE"+uuid);//name
                        data.addElement("Test Date");           //title
                        data.addElement(70);   //width
                        data.addElement("");  //prompt                                
                        data.addElement("DATE" + uuid);
                        data.addElement("Date");
                        data.addElement("");
                        data.addElement("grGraycell");
                        pd.addRow(data);

                        //next row
                        data = new Vector();
                        data.addElement(uuid);//typeuuid
                        data.addElement("TYPE"+uuid);//name
                        data.addElement(StringUtil.scrub(rs.getString("tttesttype")));           //title
                        data.addElement(0);   //width
                        data.addElement("");  //prompt                                
                        data.addElement("TYPE" + uuid);
                        data.addElement("String");
                        data.addElement("");
                        data.addElement("grGraycell");
                        pd.addRow(data);

                        //next row
                        data = new Vector();
                        data.addElement(uuid);//typeuuid
                        data.addElement("COURSE"+uuid);//name
                        data.addElement("COURSE");           //title
                        data.addElement(0);   //width
                        data.addElement("");  //prompt                                
                        data.addElement("COURSE" + uuid);
                        data.addElement("String");
                        data.addElement("");
                        data.addElement("grGraycell");
                        pd.addRow(data);

                        //next row
                        data = new Vector();
                        data.addElement(uuid);//typeuuid
                        data.addElement("SECTION"+uuid);//name
                        data.addElement("SECTION");           //title
                        data.addElement(0);   //width
                        data.addElement("");  //prompt                                
                        data.addElement("SECTION" + uuid);
                        data.addElement("String");
                        data.addElement("");
                        data.addElement("grGraycell");
                        pd.addRow(data);
                    }
                    catch(Exception e)
                    {
                        miscLogFile.logStackTrace(sa.getUserName(), this._Class(), e.getMessage(), e.getStackTrace());
                    }
                }        
            }
            catch(Exception e)
            {
                miscLogFile.logStackTrace(sa.getUserName(), this._Class(), e.getMessage(), e.getStackTrace());
            }
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), this._Class(), e.getMessage(), e.getStackTrace());
        }
        
        // The uuid is passed to selectNodes through the caller's map, which selectNodes removes
        // again. This runs even when no testtype row matched, so definition rows can load without
        // the five fixed rows.
        param.put("uuid", uuid);
        return this.selectNodes(param,pd, uuid);
    }

    private PamsData selectNodes(HashMap param, PamsData pd, String typeuuid)
    {
        try
        {
            String program = formatData((String)param.get("program") , "STA");
            // The parent uuid travels in param and is removed here, so each level of the recursion
            // consumes the value its caller put there; the key is gone again once the outermost
            // call returns.
            String selUUID = StringUtil.scrub((String)param.remove("uuid"));        
            String country = formatData(param.get("country"), sa.getCountry());
            String state = formatData(param.get("state"), sa.getState());
            String district = formatData(sa.getDistrict(), "").equals("900")?formatData((String)param.get("district"), ""):formatData(sa.getDistrict(), "");
            String sqlChildren = "select * from testdefinition where "
                    + "tdcountry = '"+sqlText(country)+"' "
                    + "and tdstate = '"+sqlText(state)+"' "
                    + "and (tddistrict = '900' or tddistrict = '"+sqlText(district)+"') "
                    + "and  "
                    + "tdparentuuid = '" + sqlText(selUUID) + "' ";
                    
                    if(program.equals("SPC"))
                        sqlChildren += "and tddisplaySPC = 'true' ";
                    else if(program.equals("STA"))
                        sqlChildren += "and tddisplaySTA = 'true' ";

                    // Ordering by tdfieldorder fixes the row order within each level.
                    sqlChildren += "order by tdfieldorder";

            // With a blank parent uuid no query runs and pd is returned unchanged; a child with a
            // blank tduuid therefore ends its branch.
            if(!selUUID.equals(""))
            {
                if(debug())miscLogFile.log(sa.getUserName(), this._Class(), "sqlChildren = " + sqlChildren);
                ResultSet rs = dLink.executeQuery(sqlChildren);

                //get all child nodes of the selected uuid
                if(rs.first())
                {
                    rs.beforeFirst();
                    while(rs.next())
                    {    
                        String tmpUUID = StringUtil.scrub(rs.getString("tduuid"));
                        String title = StringUtil.scrub(rs.getString("tdlabel"));
                        String prompt = StringUtil.scrub(rs.getString("tdtooltip"));
                        String fieldformat = StringUtil.scrub(rs.getString("tdfieldformat"));
                        String fieldvalue = StringUtil.scrub(rs.getString("tdfieldvalue"));
                        String fieldcolor = StringUtil.scrub(rs.getString("tdfieldcolor"));
                        // Definition rows default to grtheme1cell, while the fixed rows from
                        // loadHeader use grGraycell.
                        if(fieldcolor.isEmpty())fieldcolor = "grtheme1cell";
                        int width = rs.getInt("tdlabelwidth");

                        // Each row is added before its children are loaded, so rows come out
                        // depth-first, with every definition followed directly by its own
                        // descendants and siblings in tdfieldorder.
                        pd.addRow(loadHeaderRow(typeuuid,title,width,prompt,tmpUUID,fieldformat,fieldvalue,fieldcolor));

                        //descend into this child's own children
                        param.put("uuid", tmpUUID);
                        // The nested call removes the "uuid" just put, so it must be set again
                        // before every recursive call.
                        this.selectNodes(param, pd, typeuuid);
                    }    
                }
                
                rs.close();   
            }    
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }
           
        return pd;
    }

}//end grStudentTestScores class
