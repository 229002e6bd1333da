package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.scBlockRecord;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class scBlockSchedFastLoaderLogic
{

    // -------------------------------------------------------------------------
    public PamsData getBlockHeaderTableTipsPD(PCLDataLink dlink) throws Exception
    {
        Vector headV = new Vector(1,1);
        Vector rowsV = new Vector(1,1);

        headV.addElement("element");
        headV.addElement("tipdesc");

        try
        {
            Vector tV = new Vector(1,1);
            tV.addElement("blk");
            tV.addElement("Block Header Number - <br><br>" +
                            " Block number for this block.<br><br>Click on the number to show<br>the block detail screen to<br>modify the block detail. (blno)<br>");
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("gd");
            tV.addElement("Block grade (blhrgrade)");
            rowsV.addElement((Vector)tV.clone());

            tV = new Vector(1,1);
            tV.addElement("ld");
            tV.addElement("Block student load count - click for student roster (blload)");
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("homeroom");
            tV.addElement("Block homeroom teacher (blhrtea)");
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("blkname");
            tV.addElement("Block name and number (blname)");
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("hrmnum");
            tV.addElement("Block homeroom number (blhroom)");
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("blkdesc");
            tV.addElement("Block description - describes this block (blnotes)");
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("dist");
            tV.addElement("Block district number (bldistrict)");
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("sch");
            tV.addElement("Block school number (blschool)");
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("teaid");
            tV.addElement("Block homeroom teacher id (blchar0)");
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("stdcap");
            tV.addElement("Standard maximum capacity for this block");
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("counselor");
            tV.addElement("Block's counselor to be assigned to the students when the block is scheduled");
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("advisor");
            tV.addElement("Block's advsior to be assigned to the students when the block is scheduled");
            rowsV.addElement((Vector)tV.clone());


            tV=null;
        }
        catch (Exception storetip)
        {
            storetip.printStackTrace();
        }

        return new PamsData(headV,rowsV);
    }

    // -------------------------------------------------------------------------
    public PamsData getHiddenColsPD(String fieldStateS)
    {
        Vector headerV = new Vector(1,1);
        Vector dataV = new Vector(1,1);

        headerV.addElement("hidden");

        try
        {
            StringTokenizer stok = new StringTokenizer(fieldStateS,"{");
            while (stok.hasMoreTokens())
            {
                String value = stok.nextToken().toString();
                if (!value.equals("") && value.contains("visible:false"))
                {
                    StringTokenizer vtok = new StringTokenizer(value,"\"");
                    if (vtok.countTokens()>1)
                    {
                        vtok.nextToken(); // name:
                        String cnameS = vtok.nextToken();
                        if (cnameS==null) {cnameS="";}
                        cnameS=cnameS.trim();
                        if (!cnameS.equals(""))
                        {
                            dataV.addElement(cnameS);
                        }
                    }
                    vtok=null;
                }
            }
            stok = null;

        }
        catch (Exception gethidden)
        {
            gethidden.printStackTrace();
        }

        return new PamsData(headerV,dataV);
    }

    // -------------------------------------------------------------------------
    public PamsData getBlockSchedMaintTableTipsPD(int semI) throws Exception
    {
        Vector headV = new Vector(1,1);
        Vector rowsV = new Vector(1,1);

        headV.addElement("element");
        headV.addElement("tipdesc");

        try
        {
            PamsData tipsPD = createBlockSchedTipsVectorPD(semI);

            Vector tV = new Vector(1,1);
            tV.addElement("classperiod");
            tV.addElement(tipsPD.getCell(0, 0));
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("room");
            tV.addElement(tipsPD.getCell(1, 0));
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("course");
            tV.addElement(tipsPD.getCell(2, 0));
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("teacher");
            tV.addElement(tipsPD.getCell(3, 0));
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("load");
            tV.addElement(tipsPD.getCell(4, 0));
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("section");
            tV.addElement(tipsPD.getCell(5, 0));
            rowsV.addElement((Vector)tV.clone());
            tV = new Vector(1,1);
            tV.addElement("daysofweek");
            tV.addElement(tipsPD.getCell(6, 0));
            rowsV.addElement((Vector)tV.clone());

            tipsPD=null;
            tV=null;
        }
        catch (Exception storetip)
        {
            storetip.printStackTrace();
        }

        return new PamsData(headV,rowsV);
    }

    // ------------------------------------------------------------------------------
     public PamsData createBlockSchedTipsVectorPD(int semI) throws Exception
    {
        Vector returnV = new Vector(1,1);

        returnV.addElement("Class period the course is taught - blcorpd");
        returnV.addElement("Room number where the course is taught - blroom");
        returnV.addElement("Name of the course - blcor");
        returnV.addElement("Name of teacher teaching the course - bltea");
        returnV.addElement("Number of students scheduled to the course - regp" + semI);
        returnV.addElement("Section number of the course - blresec");
        returnV.addElement("Days the course is taught - bldow");

        if (returnV==null) {returnV=new Vector(1,1);}

        Vector headersV = new Vector(1,1);
        Vector dataV = new Vector(1,1);

        headersV.addElement("tip");
        dataV.add(returnV);
        return new PamsData(headersV, dataV);
    }

    // --------------------------------------------------------------------------------
    public ResultSet readBlockSchedulesWithLoadCounts(HashMap params, Connection conn) throws Exception
    {
        String elementsS,year,districtlistS,semesterlistS,classperiodlistS,coursenamelistS,
          schoollistS,blocknolistS,orderbyS,sectionlistS,showqueryS, pulldistinctS;

        String country = "";

        if (params.containsKey("country"))
        {
            country = StringUtil.scrub((String)params.get("country"));
        }

        ResultSet blockRS = null;

        try
        {
            PCLDataLink dlink = new PCLDataLink(conn);

            elementsS = params.get("elements").toString();
            year = params.get("year").toString();
            districtlistS = params.get("districtlist").toString();
            schoollistS = params.get("schoollist").toString();
            semesterlistS = params.get("semesterlist").toString();
            classperiodlistS = params.get("classperiodlist").toString();
            coursenamelistS= params.get("coursenamelist").toString();
            sectionlistS= params.get("sectionlist").toString();
            blocknolistS= params.get("blocknolist").toString();
            orderbyS= params.get("orderby").toString();
            showqueryS= params.get("showquery").toString();
            pulldistinctS= params.get("pulldistinct").toString();

            if (elementsS==null){elementsS="";}
            elementsS=elementsS.trim();
            year=year==null?"":year.trim();
            districtlistS=StringUtil.scrub(districtlistS);
            blocknolistS=StringUtil.scrub(blocknolistS);
            if (!year.equals("")) {year = StringUtil.formatCSV(year,false);}
            if (!districtlistS.equals("")) {districtlistS = StringUtil.formatCSV(districtlistS,false);}
            schoollistS=StringUtil.scrub(schoollistS);
            if (!schoollistS.equals("")) {schoollistS = StringUtil.formatCSV(schoollistS,false);}
            if (!blocknolistS.equals("")) {blocknolistS = blocknolistS.replaceAll("'","");blocknolistS = blocknolistS.replaceAll("`","");}
            semesterlistS = StringUtil.scrub(semesterlistS);
            if (!semesterlistS.equals("")) {semesterlistS = StringUtil.formatCSV(semesterlistS,false);}
            classperiodlistS = StringUtil.scrub(classperiodlistS);
            if (!classperiodlistS.equals("")) {classperiodlistS = StringUtil.formatCSV(classperiodlistS,false);}
            coursenamelistS = StringUtil.scrub(coursenamelistS);
            if (!coursenamelistS.equals("")) {coursenamelistS = StringUtil.formatCSV(coursenamelistS,false);}
            sectionlistS = StringUtil.scrub(sectionlistS);
            if (!sectionlistS.equals("")) {sectionlistS = StringUtil.formatCSV(sectionlistS,false);}

            showqueryS=StringUtil.scrub(showqueryS);
            pulldistinctS=StringUtil.scrub(pulldistinctS);

            new StringUtil();

            // construct query
            String selS = "select ";
            if (pulldistinctS.equals("true"))
               {selS+= "distinct ";}
               selS+= elementsS + " from blocks AS B left outer join resource AS R ON " +
                      "(r.reyear=B.blyear and r.redistrict=B.bldistrict and r.reschool=B.blschool "+
                      "and r.resection=B.blresec) ";

            String filtersS = "";

            if (!year.equals("") ) {filtersS=" b.blyear in ("+year+") ";}
            if (!districtlistS.equals(""))
            {
                if (!filtersS.equals(""))
                   {filtersS+=" and b.bldistrict in ("+ districtlistS +") ";}
                else
                   {filtersS=" b.bldistrict in ("+ districtlistS +") ";}
            }
            if (!schoollistS.equals(""))
            {
                if (!filtersS.equals(""))
                   {filtersS+=" and b.blschool in ("+ schoollistS +") ";}
                else
                   {filtersS=" b.blschool in ("+ schoollistS +") ";}
            }
            if (!semesterlistS.equals(""))
            {
                if (!filtersS.equals(""))
                   {filtersS+=" and b.blcorgp in ("+ semesterlistS +") ";}
                else
                   {filtersS=" b.blcorgp in ("+ semesterlistS +") ";}
            }

            if (!classperiodlistS.equals(""))
            {
                if (!filtersS.equals(""))
                   {filtersS+=" and b.blcorpd in ("+ classperiodlistS +") ";}
                else
                   {filtersS=" b.blcorpd in ("+ classperiodlistS +") ";}
            }
            if (!coursenamelistS.equals(""))
            {
                if (!filtersS.equals(""))
                   {filtersS+=" and b.blcor in ("+ coursenamelistS +") ";}
                else
                   {filtersS=" b.blcor in ("+ coursenamelistS +") ";}
            }
            if (!sectionlistS.equals(""))
            {
                if (!filtersS.equals(""))
                   {filtersS+=" and b.blresec in ("+ sectionlistS +") ";}
                else
                   {filtersS=" b.blresec in ("+ sectionlistS +") ";}
            }
            if (!blocknolistS.equals(""))
            {
                if (!filtersS.equals(""))
                   {filtersS+=" and b.blno in ("+ blocknolistS +") ";}
                else
                   {filtersS=" b.blno in ("+ blocknolistS +") ";}
            }

            if (!filtersS.equals("")) {selS += " where " + filtersS;}

            if (!orderbyS.equals("")){
               selS += " order by " + orderbyS;
            }

            // execute query
            PreparedStatement bPS = dlink.prepareStatement(selS,false);
            blockRS = bPS.executeQuery();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return blockRS;
    }

    //------------------------------------------------------------------------------------

    public PamsData buildBlockSemRecordsWithLoadCounts(HashMap paramsHM, PCLDataLink dlink) throws Exception
    {

        String resoelementsS = "";
        String yearlistS = "";
        String districtlistS = "";
        String schoollistS = "";
        String semesterlistS = "";
        String clspdlistS = "";
        String crsnamelistS = "";
        String sectionlistS = "";
        String blocknolistS = "";
        String orderbyS = "";
        String showqueryS = "";
        String pulldistinctS = "";

        String country = "";

        if (paramsHM!=null && paramsHM.containsKey("country"))
        {
            country = StringUtil.scrub((String)paramsHM.get("country"));
        }

        if (paramsHM!=null && !paramsHM.isEmpty())
        {
            if (paramsHM.containsKey("elements")) {resoelementsS = (String)paramsHM.get("elements") ;}
            if (resoelementsS==null){resoelementsS="";}
            resoelementsS=resoelementsS.trim();
            if (paramsHM.containsKey("year")) {yearlistS = (String)paramsHM.get("year") ;}
            yearlistS=StringUtil.scrub(yearlistS);
            if (paramsHM.containsKey("district")) {districtlistS = (String)paramsHM.get("district") ;}
            districtlistS=StringUtil.scrub(districtlistS);
            if (paramsHM.containsKey("school")) {schoollistS = ((String)paramsHM.get("school")) ;}
            schoollistS=StringUtil.scrub(schoollistS);
            if (paramsHM.containsKey("semester")) {semesterlistS = (String)paramsHM.get("semester") ;}
            semesterlistS=StringUtil.scrub(semesterlistS);
            if (paramsHM.containsKey("classperiodlist")) {clspdlistS = (String)paramsHM.get("classperiodlist") ;}
            clspdlistS=StringUtil.scrub(clspdlistS);
            if (paramsHM.containsKey("coursenamelist")) {crsnamelistS = (String)paramsHM.get("coursenamelist") ;}
            crsnamelistS=StringUtil.scrub(crsnamelistS);
            if (paramsHM.containsKey("sectionlist")) {sectionlistS = (String)paramsHM.get("sectionlist") ;}
            sectionlistS=StringUtil.scrub(sectionlistS);
            if (paramsHM.containsKey("blno")) {blocknolistS = (String)paramsHM.get("blno") ;}
            blocknolistS=StringUtil.scrub(blocknolistS);
            if (paramsHM.containsKey("orderby")) {orderbyS = (String)paramsHM.get("orderby") ;}
            orderbyS=StringUtil.scrub(orderbyS);
            if (paramsHM.containsKey("showquery")) {showqueryS = (String)paramsHM.get("showquery") ;}
            showqueryS=StringUtil.scrub(showqueryS);
            if (paramsHM.containsKey("pulldistinct")) {pulldistinctS = (String)paramsHM.get("pulldistinct") ;}
            pulldistinctS=StringUtil.scrub(pulldistinctS);
        }

        if (resoelementsS.equals("")){resoelementsS = " * ";}

        HashMap sHM = new HashMap();
        sHM.put("elements",resoelementsS);
        sHM.put("year",yearlistS);
        sHM.put("districtlist", districtlistS);
        sHM.put("schoollist", schoollistS);
        sHM.put("semesterlist", semesterlistS);
        sHM.put("classperiodlist",clspdlistS);
        sHM.put("coursenamelist", crsnamelistS);
        sHM.put("sectionlist",sectionlistS);
        sHM.put("blocknolist",blocknolistS);
        sHM.put("orderby",orderbyS);
        sHM.put("showquery",showqueryS);
        sHM.put("pulldistinct",pulldistinctS);

        ResultSet schedRS = null;

        try
        {
            // read nothing when no block is specified, so that not all blocks are returned
           if (! blocknolistS.equals("")){
            schedRS = readBlockSchedulesWithLoadCounts(sHM,dlink.getConnection());
           }
        }
        catch (Exception getscheds)
        {
           getscheds.printStackTrace();
        }

        Vector dataV = new Vector();
        Vector headers = new Vector();
        headers.add("Block Record");

        scBlockRecord[] ms = new scBlockRecord[99];
        int ndxI = -1; // Incremented right at start to 0. Relies on this!
        int cpcntrI=0;
        int semI=0; // convert semesterlistS to int and pass to loadSingleRecord()
        int lastcpI = 0; // last class period loaded
        int ttlrecsI = 0;
        try
        {
           if (!semesterlistS.equals("")){semI=Integer.parseInt(semesterlistS);}
        }
        catch (Exception e)
        {
        }

        // Two passes over the results: the first adds one record per class period and
        // fills skipped class periods below 9 with empty records; the second adds the
        // further sections of class periods already seen. The query is expected to be
        // sorted by class period.

        HashMap cpHM = new HashMap(); // last section blresec added per class period (hashkey = class period)

        for (int lI=0; lI < 2; lI++)
        {
            cpcntrI=0;
            if (schedRS!=null)
            if (schedRS.first())
            do
            {
                cpcntrI++;
                String cpS = schedRS.getString("blcorpd");
                String sectS = schedRS.getString("blresec");
                if (cpS==null){cpS="";}
                cpS=cpS.trim();
                if (sectS==null){sectS="";}
                sectS=sectS.trim();

                if (!sectS.equals("") && !cpS.equals(""))
                {
                    try
                    {
                        if (lI==1 && cpHM.containsKey(cpS))
                        { // this class period and section - check if already inserted
                            String testsectS = (String)cpHM.get(cpS).toString();
                            if (testsectS==null){testsectS="";}
                            testsectS = testsectS.trim();
                            if (testsectS.equals(sectS))
                                {continue;} // already added
                        }
                    }
                    catch (Exception testsect)
                    {testsect.printStackTrace();}

                    if ((lI==0 && !cpHM.containsKey(cpS)) || lI==1)
                    {
                        cpHM.put(cpS,sectS); // put it in
                        int cpI = Integer.parseInt(cpS);
                        if (cpI>lastcpI && lI==0)
                        { // add empty blank records
                            for (int i=lastcpI+1;i<cpI;i++)
                            {
                                if (i < 9)
                                {
                                    ndxI++;
                                    ms[ndxI] = loadSingleRecord(null,dlink,true,String.valueOf(i),semI);
                                    Vector rowV = new Vector();
                                    rowV.add(ms[ndxI]);
                                    dataV.add((Vector)rowV.clone());
                                }
                            }
                        }

                        lastcpI=cpI;
                        ndxI++;
                        ms[ndxI] = loadSingleRecord(schedRS,dlink,false,"",semI);
                        Vector rowV = new Vector();
                        rowV.add(ms[ndxI]);
                        dataV.add((Vector)rowV.clone());
                        cpcntrI=Integer.parseInt(cpS);
                    }
                }
            }
            while (schedRS.next());

            // first pass: pad with empty records up to class period 8
            if (lastcpI < 8 && lI==0)
            {// add empty records for the remaining class periods
                for (int i=lastcpI+1;i<9;i++)
                 {
                    ndxI++;
                    ms[ndxI] = loadSingleRecord(null,dlink,true,String.valueOf(i),semI);
                    Vector rowV = new Vector();
                    rowV.add(ms[ndxI]);
                    dataV.add((Vector)rowV.clone());
                 }
            }
        }

        ndxI++;
        if (ndxI < 99)
        {// add the rest (up to 99)
            for (int i=ndxI;i<99;i++)
            {
                ms[i] = loadSingleRecord(null,dlink,true,String.valueOf(i+1),semI);
                Vector rowV = new Vector();
                rowV.add(ms[i]);
                dataV.add((Vector)rowV.clone());
            }
        }

        // gc
        cpHM=null;
        ms=null;
        sHM=null;
        paramsHM=null;
        schedRS=null;

        return new PamsData(headers, dataV);

   }
}
