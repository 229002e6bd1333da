package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.optionsRecord;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class stOptionsReportLogic {
    /**Add a hash map to an existing school hashmap using a options record
     *
     * @param inHM HashMap with Balance Sheet Options Data<br>
     * @param orec optionsRecord
     * @param loadschnumS School number
     * @return HashMap with Balance Sheet Options Data
     */
    public HashMap addToSchoolHashMapFromOptionRecord(HashMap inHM,optionsRecord orec,String loadschnumS) throws Exception {
        // The caller's map is changed in place, and the same object is returned. A null inHM
        // throws NullPointerException at the final put.
        HashMap retHM=inHM;
        HashMap levHM=new HashMap();
        HashMap enrollHM=new HashMap();
        HashMap acadHM=new HashMap();
        HashMap stuPopHM=new HashMap();
        PamsData titlePD=null;

        // Each section is built in its own try block so one failing section does not stop the
        // others. After a failure the title stays null, the other sections stay empty maps, and
        // the error is only printed.
        try {
            titlePD=createTitleHMapFromOptRecord(orec);
        }
        catch (Exception ctitle) {
            ctitle.printStackTrace();
        }

        try {
            levHM=createLevelHMapFromOptRecord(orec);
        }
        catch (Exception clvl) {
            clvl.printStackTrace();
        }

        try {
            enrollHM=createEnrollHMapFromOptRecord(orec);
        }
        catch (Exception cenroll) {
            cenroll.printStackTrace();
        }

        try {
            acadHM=createAcadHMapFromOptRecord(orec);
        }
        catch (Exception cacad) {
            cacad.printStackTrace();
        }

        try {
            stuPopHM=createStuPopHMapFromOptRecord(orec);
        }
        catch (Exception cpop) {
            cpop.printStackTrace();
        }

        //add data to school hash map
        HashMap schinfoHM=new HashMap();
        // The five page keys are fixed strings. The title page holds a PamsData, while the other
        // pages hold HashMaps.
        schinfoHM.put("titlepage",titlePD);
        schinfoHM.put("levelspage",levHM);
        schinfoHM.put("enrollpage",enrollHM);
        schinfoHM.put("acadlevelspage",acadHM);
        schinfoHM.put("populationpage",stuPopHM);
        // The map returned by setPageType replaces schinfoHM, so that returned map is the one
        // stored for the school.
        schinfoHM=setPageType(schinfoHM,"Loaded");
        // Entries are keyed by school number, so loading the same school twice replaces its
        // earlier entry.
        retHM.put(loadschnumS,schinfoHM);

        return retHM;
    }
    /**Build a optionsRecord for a school
     *
     * @param yearS Balance Sheet Year
     * @param districtS School district number
     * @param schoolS School number
     * @param lognameS Login name
     * @param elementsS Element string
     * @param orderbyS Order By String
     * @param dlink DataBase Link
     * @throws java.sql.SQLException
     * @return optionsRecord
     */    
    public optionsRecord buildOptionalRecordForASchool(String yearS,String districtS,String schoolS,String lognameS,String elementsS,String orderbyS,PCLDataLink dlink) throws Exception {
        Vector headV=new Vector(1,1);
        Vector dataV=new Vector(1,1);

        //read the option database
        stOptionsDatabaseUtility sutil=new stOptionsDatabaseUtility();
        // Only the first row of the result is used, even if the query returns several. With a null
        // result or no rows, the returned data has empty header and data vectors.
        ResultSet bRS=sutil.readOptionDatabase(elementsS,yearS,districtS,lognameS,schoolS,orderbyS,dlink);
        if (bRS != null) {
            // first() needs a scrollable ResultSet; on a forward-only one JDBC throws
            // SQLException.
            boolean isMoreB=bRS.first();
            if (isMoreB == true) {
                Vector tV=new Vector(1,1);
                // Headers come from the result set's column names, so the query's column order
                // fixes the order of both headers and values, which stay index-aligned.
                for (int dI=1; dI<=bRS.getMetaData().getColumnCount(); dI++) {
                    String elementnameS=bRS.getMetaData().getColumnName(dI);

                    //make sure data is kosher
                    if (elementnameS == null) {
                        elementnameS="";
                    }
                    // Null column names and null values both become empty strings, and both are
                    // trimmed. Values are read by the trimmed column name; with duplicate column
                    // names, JDBC returns the first matching column.
                    elementnameS=elementnameS.trim();

                    //add element name to the header
                    headV.addElement(elementnameS);

                    //get value
                    String valS=bRS.getString(elementnameS);
                    if (valS == null) {
                        valS="";
                    }
                    valS=valS.trim();

                    //add to vector
                    tV.addElement(valS);
                }

                //add row to vector
                dataV.addElement((Vector)tV.clone());
                tV=null;
            }
        }

        //return
        return sutil.setPamsData(new PamsData(headV,dataV),dlink);
    }
    /**Get Optional Element Values for every school record.
     *
     * @param yearS Balance Sheet Year
     * @param districtS School district number
     * @param lognameS Login name
     * @param elementsS Element string
     * @param orderbyS Order By String
     * @param dlink DataBase Link
     * @param inheadersV Vector with element names
     * @throws java.sql.SQLException
     * @throws java.lang.Exception
     * @return Pams Data with Element Values
     */
    public PamsData getOptionalSchoolRecordForLoading(String yearS,String districtS,String lognameS,String elementsS,String orderbyS,Vector inheadersV,PCLDataLink dlink) throws Exception {
        // This is a copy, so the caller's header vector is not changed. Each row below has one
        // leading Boolean plus one value per name in elementsS, so the headers passed in should
        // line up with that width.
        Vector headV=(Vector)inheadersV.clone();
        Vector dataV=new Vector(1,1);

        //read the option database
        stOptionsDatabaseUtility sutil=new stOptionsDatabaseUtility();
        // The school argument is passed empty here, where the single-school method passes a school
        // number.
        ResultSet sRS=sutil.readOptionDatabase(elementsS,yearS,districtS,lognameS,"",orderbyS,dlink);
        if (sRS !=null) {
            // first() needs a scrollable ResultSet. With no rows, the result has the given headers
            // and an empty data vector.
            boolean isMoreb=sRS.first();
            while (isMoreb==true)  {
                Vector tV=new Vector(1,1);
                // Column 0 of every row starts as false, ahead of the element values.
                tV.addElement(new Boolean(false));

                //requested elements
                StringTokenizer etok=new StringTokenizer(elementsS,",");
                while (etok.hasMoreTokens()) {
                    String elementnameS=etok.nextToken();
                    //make sure data is kosher
                    if (elementnameS == null) {
                        elementnameS="";
                    }
                    elementnameS=elementnameS.trim();
                    String valS=sRS.getString(elementnameS);

                    if (valS == null) {
                        valS="";
                    }
                    valS=valS.trim();

                    //add to vector
                    tV.addElement(valS);
                }

                //add row to vector
                dataV.addElement((Vector)tV.clone());
                tV=null;
                // next() returns false after the last row, which ends the loop; every row read is
                // appended in result-set order.
                isMoreb=sRS.next();
            }
        }
        sRS=null;
        if (dataV == null) {
            dataV=new Vector(1,1);
        }
        return new PamsData(headV,dataV);
    }
    /**Create a Title HashMap with a Options Record
     *
     * @param orec optionsRecord
     * @return A PamsData record with the School Title Pages data
     */    
    public PamsData createTitleHMapFromOptRecord(optionsRecord orec) throws Exception {
        HashMap reportTitle=new HashMap();
        Vector headV=new Vector(1,1);
        Vector dataV=new Vector(1,1);

        // Header names and the values below are matched by position, so adding or moving one
        // requires the same change in both lists.
        headV.addElement("schname");
        headV.addElement("schaddr1");
        headV.addElement("schaddr2");
        headV.addElement("schcity");
        headV.addElement("schstate");
        headV.addElement("schzip");
        headV.addElement("schzip4");
        headV.addElement("schprincname");
        headV.addElement("schcontactname");
        headV.addElement("schcontactphoneareacode");
        headV.addElement("schcontactphonelocalnum");

        // Values are added straight into dataV as one flat row, not as a nested row vector as in
        // the other builders.
        dataV.addElement(orec.getOpschname());
        dataV.addElement(orec.getOpaddr1());
        dataV.addElement(orec.getOpaddr2());
        dataV.addElement(orec.getOpcity());
        dataV.addElement(orec.getOpstate());
        dataV.addElement(orec.getOpzip());
        dataV.addElement(orec.getOpzip4());
        dataV.addElement(orec.getOpprincipalname());
        dataV.addElement(orec.getOpcontactperson());
        dataV.addElement(orec.getOpphone1());
        dataV.addElement(orec.getOpphone2());

        return new PamsData(headV,dataV);
    }
    /**Create a HashMap with Student Level Data
     *
     * @param orec optionsRecord
     * @return A HashMap with Student Level Data
     */    
    public HashMap createLevelHMapFromOptRecord(optionsRecord orec) throws Exception {
        HashMap retHM=new HashMap();
        PamsBucket pLb=new PamsBucket();

        String keyS="";

        //names of the level elements to pull out of the option record
        stOptionsDatabaseUtility sutil=new stOptionsDatabaseUtility();
        // The set and order of level elements come from this comma-separated list. Every name in
        // it is parsed for a key, whether or not a getter exists for it below.
        String elemnamesS=sutil.getLevelDataElementNames();
        StringTokenizer stok=new StringTokenizer(elemnamesS,",");
        String elemnameS="";

        //vars for key
        String gradeS="";
        String ethnicS="";
        String genderS="";
        String ageS="";

        while (stok.hasMoreTokens()) {
            elemnameS=stok.nextToken();

            //get amount from big school rec
            int amountI=0;

            // The four groups below are separate if chains, not one chain, so every name is tested
            // against all of them. A name that matches none leaves amountI at 0 but still produces
            // a key.
            if (elemnameS.equals("oplvl8female016")==true) {
                amountI=orec.getOplvl8female016();
            }
            else if (elemnameS.equals("oplvl8female017")==true) {
                amountI=orec.getOplvl8female017();
            }
            else if (elemnameS.equals("oplvl8female018")==true) {
                amountI=orec.getOplvl8female018();
            }
            else if (elemnameS.equals("oplvl8female018p")==true) {
                amountI=orec.getOplvl8female018p();
            }
            else if (elemnameS.equals("oplvl8female116")==true) {
                amountI=orec.getOplvl8female116();
            }
            else if (elemnameS.equals("oplvl8female117")==true) {
                amountI=orec.getOplvl8female117();
            }
            else if (elemnameS.equals("oplvl8female118")==true) {
                amountI=orec.getOplvl8female118();
            }
            else if (elemnameS.equals("oplvl8female118p")==true) {
                amountI=orec.getOplvl8female118p();
            }
            else if (elemnameS.equals("oplvl8female216")==true) {
                amountI=orec.getOplvl8female216();
            }
            else if (elemnameS.equals("oplvl8female217")==true) {
                amountI=orec.getOplvl8female217();
            }
            else if (elemnameS.equals("oplvl8female218")==true) {
                amountI=orec.getOplvl8female218();
            }
            else if (elemnameS.equals("oplvl8female218p")==true) {
                amountI=orec.getOplvl8female218p();
            }
            else if (elemnameS.equals("oplvl8female316")==true) {
                amountI=orec.getOplvl8female316();
            }
            else if (elemnameS.equals("oplvl8female317")==true) {
                amountI=orec.getOplvl8female317();
            }
            else if (elemnameS.equals("oplvl8female318")==true) {
                amountI=orec.getOplvl8female318();
            }
            else if (elemnameS.equals("oplvl8female318p")==true) {
                amountI=orec.getOplvl8female318p();
            }
            else if (elemnameS.equals("oplvl8female416")==true) {
                amountI=orec.getOplvl8female416();
            }
            else if (elemnameS.equals("oplvl8female417")==true) {
                amountI=orec.getOplvl8female417();
            }
            else if (elemnameS.equals("oplvl8female418")==true) {
                amountI=orec.getOplvl8female418();
            }
            else if (elemnameS.equals("oplvl8female418p")==true) {
                amountI=orec.getOplvl8female418p();
            }
            else if (elemnameS.equals("oplvl8female516")==true) {
                amountI=orec.getOplvl8female516();
            }
            else if (elemnameS.equals("oplvl8female517")==true) {
                amountI=orec.getOplvl8female517();
            }
            else if (elemnameS.equals("oplvl8female518")==true) {
                amountI=orec.getOplvl8female518();
            }
            else if (elemnameS.equals("oplvl8female518p")==true) {
                amountI=orec.getOplvl8female518p();
            }

            if (elemnameS.equals("oplvl8male016")==true) {
                amountI=orec.getOplvl8male016();
            }
            else if (elemnameS.equals("oplvl8male017")==true) {
                amountI=orec.getOplvl8male017();
            }
            else if (elemnameS.equals("oplvl8male018")==true) {
                amountI=orec.getOplvl8male018();
            }
            else if (elemnameS.equals("oplvl8male018p")==true) {
                amountI=orec.getOplvl8male018p();
            }
            else if (elemnameS.equals("oplvl8male116")==true) {
                amountI=orec.getOplvl8male116();
            }
            else if (elemnameS.equals("oplvl8male117")==true) {
                amountI=orec.getOplvl8male117();
            }
            else if (elemnameS.equals("oplvl8male118")==true) {
                amountI=orec.getOplvl8male118();
            }
            else if (elemnameS.equals("oplvl8male118p")==true) {
                amountI=orec.getOplvl8male118p();
            }
            else if (elemnameS.equals("oplvl8male216")==true) {
                amountI=orec.getOplvl8male216();
            }
            else if (elemnameS.equals("oplvl8male217")==true) {
                amountI=orec.getOplvl8male217();
            }
            else if (elemnameS.equals("oplvl8male218")==true) {
                amountI=orec.getOplvl8male218();
            }
            else if (elemnameS.equals("oplvl8male218p")==true) {
                amountI=orec.getOplvl8male218p();
            }
            else if (elemnameS.equals("oplvl8male316")==true) {
                amountI=orec.getOplvl8male316();
            }
            else if (elemnameS.equals("oplvl8male317")==true) {
                amountI=orec.getOplvl8male317();
            }
            else if (elemnameS.equals("oplvl8male318")==true) {
                amountI=orec.getOplvl8male318();
            }
            else if (elemnameS.equals("oplvl8male318p")==true) {
                amountI=orec.getOplvl8male318p();
            }
            else if (elemnameS.equals("oplvl8male416")==true) {
                amountI=orec.getOplvl8male416();
            }
            else if (elemnameS.equals("oplvl8male417")==true) {
                amountI=orec.getOplvl8male417();
            }
            else if (elemnameS.equals("oplvl8male418")==true) {
                amountI=orec.getOplvl8male418();
            }
            else if (elemnameS.equals("oplvl8male418p")==true) {
                amountI=orec.getOplvl8male418p();
            }
            else if (elemnameS.equals("oplvl8male516")==true) {
                amountI=orec.getOplvl8male516();
            }
            else if (elemnameS.equals("oplvl8male517")==true) {
                amountI=orec.getOplvl8male517();
            }
            else if (elemnameS.equals("oplvl8male518")==true) {
                amountI=orec.getOplvl8male518();
            }
            else if (elemnameS.equals("oplvl8male518p")==true) {
                amountI=orec.getOplvl8male518p();
            }

            if (elemnameS.equals("oplvl9female016")==true) {
                amountI=orec.getOplvl9female016();
            }
            else if (elemnameS.equals("oplvl9female017")==true) {
                amountI=orec.getOplvl9female017();
            }
            else if (elemnameS.equals("oplvl9female018")==true) {
                amountI=orec.getOplvl9female018();
            }
            else if (elemnameS.equals("oplvl9female018p")==true) {
                amountI=orec.getOplvl9female018p();
            }
            else if (elemnameS.equals("oplvl9female116")==true) {
                amountI=orec.getOplvl9female116();
            }
            else if (elemnameS.equals("oplvl9female117")==true) {
                amountI=orec.getOplvl9female117();
            }
            else if (elemnameS.equals("oplvl9female118")==true) {
                amountI=orec.getOplvl9female118();
            }
            else if (elemnameS.equals("oplvl9female118p")==true) {
                amountI=orec.getOplvl9female118p();
            }
            else if (elemnameS.equals("oplvl9female216")==true) {
                amountI=orec.getOplvl9female216();
            }
            else if (elemnameS.equals("oplvl9female217")==true) {
                amountI=orec.getOplvl9female217();
            }
            else if (elemnameS.equals("oplvl9female218")==true) {
                amountI=orec.getOplvl9female218();
            }
            else if (elemnameS.equals("oplvl9female218p")==true) {
                amountI=orec.getOplvl9female218p();
            }
            else if (elemnameS.equals("oplvl9female316")==true) {
                amountI=orec.getOplvl9female316();
            }
            else if (elemnameS.equals("oplvl9female317")==true) {
                amountI=orec.getOplvl9female317();
            }
            else if (elemnameS.equals("oplvl9female318")==true) {
                amountI=orec.getOplvl9female318();
            }
            else if (elemnameS.equals("oplvl9female318p")==true) {
                amountI=orec.getOplvl9female318p();
            }
            else if (elemnameS.equals("oplvl9female416")==true) {
                amountI=orec.getOplvl9female416();
            }
            else if (elemnameS.equals("oplvl9female417")==true) {
                amountI=orec.getOplvl9female417();
            }
            else if (elemnameS.equals("oplvl9female418")==true) {
                amountI=orec.getOplvl9female418();
            }
            else if (elemnameS.equals("oplvl9female418p")==true) {
                amountI=orec.getOplvl9female418p();
            }
            else if (elemnameS.equals("oplvl9female516")==true) {
                amountI=orec.getOplvl9female516();
            }
            else if (elemnameS.equals("oplvl9female517")==true) {
                amountI=orec.getOplvl9female517();
            }
            else if (elemnameS.equals("oplvl9female518")==true) {
                amountI=orec.getOplvl9female518();
            }
            else if (elemnameS.equals("oplvl9female518p")==true) {
                amountI=orec.getOplvl9female518p();
            }

            if (elemnameS.equals("oplvl9male016")==true) {
                amountI=orec.getOplvl9male016();
            }
            else if (elemnameS.equals("oplvl9male017")==true) {
                amountI=orec.getOplvl9male017();
            }
            else if (elemnameS.equals("oplvl9male018")==true) {
                amountI=orec.getOplvl9male018();
            }
            else if (elemnameS.equals("oplvl9male018p")==true) {
                amountI=orec.getOplvl9male018p();
            }
            else if (elemnameS.equals("oplvl9male116")==true) {
                amountI=orec.getOplvl9male116();
            }
            else if (elemnameS.equals("oplvl9male117")==true) {
                amountI=orec.getOplvl9male117();
            }
            else if (elemnameS.equals("oplvl9male118")==true) {
                amountI=orec.getOplvl9male118();
            }
            else if (elemnameS.equals("oplvl9male118p")==true) {
                amountI=orec.getOplvl9male118p();
            }
            else if (elemnameS.equals("oplvl9male216")==true) {
                amountI=orec.getOplvl9male216();
            }
            else if (elemnameS.equals("oplvl9male217")==true) {
                amountI=orec.getOplvl9male217();
            }
            else if (elemnameS.equals("oplvl9male218")==true) {
                amountI=orec.getOplvl9male218();
            }
            else if (elemnameS.equals("oplvl9male218p")==true) {
                amountI=orec.getOplvl9male218p();
            }
            else if (elemnameS.equals("oplvl9male316")==true) {
                amountI=orec.getOplvl9male316();
            }
            else if (elemnameS.equals("oplvl9male317")==true) {
                amountI=orec.getOplvl9male317();
            }
            else if (elemnameS.equals("oplvl9male318")==true) {
                amountI=orec.getOplvl9male318();
            }
            else if (elemnameS.equals("oplvl9male318p")==true) {
                amountI=orec.getOplvl9male318p();
            }
            else if (elemnameS.equals("oplvl9male416")==true) {
                amountI=orec.getOplvl9male416();
            }
            else if (elemnameS.equals("oplvl9male417")==true) {
                amountI=orec.getOplvl9male417();
            }
            else if (elemnameS.equals("oplvl9male418")==true) {
                amountI=orec.getOplvl9male418();
            }
            else if (elemnameS.equals("oplvl9male418p")==true) {
                amountI=orec.getOplvl9male418p();
            }
            else if (elemnameS.equals("oplvl9male516")==true) {
                amountI=orec.getOplvl9male516();
            }
            else if (elemnameS.equals("oplvl9male517")==true) {
                amountI=orec.getOplvl9male517();
            }
            else if (elemnameS.equals("oplvl9male518")==true) {
                amountI=orec.getOplvl9male518();
            }
            else if (elemnameS.equals("oplvl9male518p")==true) {
                amountI=orec.getOplvl9male518p();
            }

            //get parts needed for multikey
            //GET GRADE
            gradeS=elemnameS.substring(5,6);
            if (gradeS.equals("")==false) {
                gradeS="0"+gradeS;
            }

            //GET SEX
            genderS="MALE";
            if (elemnameS.indexOf("female")>-1) {
                genderS="female";
            }
            //GET ETHNIC
            int ixI=5+genderS.length()+1;
            ethnicS=elemnameS.substring(ixI,ixI+1);

            //map ethnic code to ethnic code needed for key
            ethnicS=mapEthnicToRowInLevelTable(ethnicS);
            ethnicS=ethnicS.trim();

            //GET AGE
            ixI=5+genderS.length()+2;
            ageS=elemnameS.substring(ixI);
            if (ageS.equals("18p")) {
                ageS="19";
            }
            if (ageS.equals("")==false) {
                // A one-character age is padded with a leading zero so the age part of the key is
                // always two characters.
                if (ageS.length()<2) {
                    ageS="0"+ageS;
                }
            }

            if (genderS.equals("MALE")) {
                genderS="M";
            }
            else {
                genderS="F";
            }

            //add multikey and amount to record
            retHM=createIncrementBuckets(retHM,gradeS+ethnicS+genderS+ageS,amountI);
        }

        return retHM;
    }
    
    /**Map Ethnic Code to Ethnic Code needed for table definition
     *
     * @param ethnicS Current Ethnic String
     * @return Ethnic String needed for table definition
     */
    public String mapEthnicToRowInLevelTable(String ethnicS) throws Exception {
        //MAP ETHNIC CODES
        if (ethnicS.equals("0")) {
            // This reorders the codes to the row numbering of the level table: 0 becomes 4, 1
            // becomes 3, 2 becomes 1, 3 becomes 2 and 5 becomes 0. A null argument throws
            // NullPointerException at the first equals.
            ethnicS="4";
        }
        else if (ethnicS.equals("1")) {
            ethnicS="3";
        }
        else if (ethnicS.equals("2")) {
            ethnicS="1";
        }
        else if (ethnicS.equals("3")) {
            ethnicS="2";
        }
        else if (ethnicS.equals("5")) {
            ethnicS="0";
        }
        else {
            // Any other code, including 4, maps to the empty string, so a key built from it has no
            // ethnic character.
            ethnicS="";
        }

        return ethnicS;
    }
    /**Create a HashMap with Enrollment Data
     *
     * @param orec optionsRecord
     * @return A HashMap with Enrollment Data
     */    
    public HashMap createEnrollHMapFromOptRecord(optionsRecord orec) throws Exception {
        // Each option value is stored under its own fixed key, and no two calls below share a key.
        // Keys with the "stus", "opt" and "ttl" prefixes all go into the same enrollment map.
        HashMap retHM=new HashMap();

        //student enrollment
        retHM=createIncrementBuckets(retHM,"stusenroll",orec.getOpstuenroll());

        //dropped students
        retHM=createIncrementBuckets(retHM,"stusdropped",orec.getOpstudropped());

        //exited Ged only
        retHM=createIncrementBuckets(retHM,"stusexitedgedonly",orec.getOpexitedgedonly());

        //students on waiting list
        retHM=createIncrementBuckets(retHM,"stuswaitinglist",orec.getOpwaiting());

        //students enrolled in special population
        retHM=createIncrementBuckets(retHM,"stusspecialpopulation",orec.getOpspecialpop());

        //student improved tabe score
        retHM=createIncrementBuckets(retHM,"stusimprovedtabescore",orec.getOpimprovetabe());

        //students improved  iowa score
        retHM=createIncrementBuckets(retHM,"stusimprovediowascore",orec.getOpimprovediowascore());

        //students took ged
        retHM=createIncrementBuckets(retHM,"stustookged",orec.getOptookged());

        //students passed ged
        retHM=createIncrementBuckets(retHM,"stuspassedged",orec.getOppassedged());

        //students with jag certification
        retHM=createIncrementBuckets(retHM,"stusjagcert",orec.getOpjagcert());

        //students taking work keys test
        retHM=createIncrementBuckets(retHM,"stustakewkkey",orec.getOptakingwkkey());

        //students earning work ready certificates
        retHM=createIncrementBuckets(retHM,"stusearnedwkkey",orec.getOpearnwkreadycert());

        //students earning skill ibc cert
        retHM=createIncrementBuckets(retHM,"stusearnedskillibc",orec.getOpearnedskillibc());

        //students earning skill apibc cert
        retHM=createIncrementBuckets(retHM,"stusearnedskillapibc",orec.getOpearnedskillapibc());

        //students earning skill deac cert
        retHM=createIncrementBuckets(retHM,"stusearnedskilldeacbc",orec.getOpearnedskilldeac());

        //students earning skill Level 1 cert
        retHM=createIncrementBuckets(retHM,"stusearnedskilll1",orec.getOpearnedskilll1());

        //students earning skill Level 2 cert
        retHM=createIncrementBuckets(retHM,"stusearnedskilll2",orec.getOpearnedskilll2());

        //ACAD INSTRUCTOR PAID
        retHM=createIncrementBuckets(retHM,"stuspaidacainstru",orec.getOppaidacadinstru());

        //ACAD INSTRUCTOR UNPAID
        retHM=createIncrementBuckets(retHM,"stusunpaidacainstru",orec.getOpunpaidacadinstru());

        //SKILL TRAINER PAID
        retHM=createIncrementBuckets(retHM,"stuspaidskilltrain",orec.getOppaidskilltrain());

        //SKILL TRAINER UNPAID
        retHM=createIncrementBuckets(retHM,"stusunpaidskilltrain",orec.getOpunpaidskilltrain());

        //COUNSELOR PAID
        retHM=createIncrementBuckets(retHM,"stuspaidcounsel",orec.getOppaidcounsel());

        //COUNSELOR UNPAID
        retHM=createIncrementBuckets(retHM,"stusunpaidcounsel",orec.getOpunpaidcounsel());

        //WORKKEY PAID
        retHM=createIncrementBuckets(retHM,"stuspaidwkkey",orec.getOppaidwkkey());

        //WORKKEY UNPAID
        retHM=createIncrementBuckets(retHM,"stusunpaidwkkey",orec.getOpunpaidwkkey());

        //students with required gcac skills (741)
        retHM=createIncrementBuckets(retHM,"stusreqgcacskill741",orec.getOp741reqgcacskills());

        //students workplace ready
        retHM=createIncrementBuckets(retHM,"stuswkplaceready",orec.getOpwkplaceready());

        //Certified teachers
        retHM=createIncrementBuckets(retHM,"optcertteas",orec.getOpcertteachers());

        //Non Certified teachers
        retHM=createIncrementBuckets(retHM,"optnoncertteas",orec.getOpnoncertteachers());

        //Administrators
        retHM=createIncrementBuckets(retHM,"optadmins",orec.getOpadmin());

        //counselors
        retHM=createIncrementBuckets(retHM,"optcounselors",orec.getOpcounselors());

        //other personnel
        retHM=createIncrementBuckets(retHM,"optotherpersonnel",orec.getOpotherpersonnel());

        //total overall
        retHM=createIncrementBuckets(retHM,"ttloverall",orec.getOptotaloverall());

        //total reading
        retHM=createIncrementBuckets(retHM,"ttlread",orec.getOptotalreading());

        //total math
        retHM=createIncrementBuckets(retHM,"ttlmath",orec.getOptotalmath());

        //total language
        retHM=createIncrementBuckets(retHM,"ttllang",orec.getOptotallang());

        // Every key above is always present in the returned map, whatever value its getter
        // returns.
        return retHM;
    }

}
