package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;

public class stLetterUtil {

    private static void setDemoData(Connection con, HashMap param, Vector usedTags, secAdd sa) {
        String recnums;
        String dist;
        String sch;
        String tagData;
        String newAddS;
        tagData = "";
        newAddS = "";
        try {

            //generate query on the fly to retrieve requested fields
            if (usedTags.contains("{$YEAR$}")) {
                tagData += ",(styear) as YEAR";
            }
            if (usedTags.contains("{$GRADE$}")) {
                tagData += ",(stgrade) as GRADE";
            }
            if (usedTags.contains("{$MNAME$}")) {
                tagData += ",(coalesce(stmlname,'')||', '||coalesce(stmfname,'')||' '||coalesce(stmmidname,'')) as MNAME ";
            }
            if (usedTags.contains("{$FNAME$}")) {
                tagData += ",(coalesce(stflname,'')||', '||coalesce(stffname,'')||' '||coalesce(stfmidname,'')) as FNAME ";
            }
            if (usedTags.contains("{$GNAME$}")) {
                tagData += ",(coalesce(stglname,'')||', '||coalesce(stgfname,'')||' '||coalesce(stgmidname,'')) as GNAME ";
            }
            if (usedTags.contains("{MFNAME}")) {
                tagData += ",coalesce(stmfname,'') as MFNAME ";
            }
            if (usedTags.contains("{MMIDNAME}")) {
                tagData += ",coalesce(stmmidname,'') as MMIDNAME ";
            }
            if (usedTags.contains("{MLNAME}")) {
                tagData += ",coalesce(stmlname,'') as MLNAME ";
            }
            if (usedTags.contains("{FFNAME}")) {
                tagData += ",coalesce(stffname,'') as FFNAME ";
            }
            if (usedTags.contains("{FMIDNAME}")) {
                tagData += ",coalesce(stfmidname,'') as FMIDNAME ";
            }
            if (usedTags.contains("{FLNAME}")) {
                tagData += ",coalesce(stflname,'') as FLNAME ";
            }
            if (usedTags.contains("{$GFNAME$}")) {
                tagData += ",coalesce(stgfname,'') as GFNAME ";
            }
            if (usedTags.contains("{$GMIDNAME$}")) {
                tagData += ",coalesce(stgmidname,'') as GMIDNAME ";
            }
            if (usedTags.contains("{$GLNAME$}")) {
                tagData += ",coalesce(stglname,'') as GLNAME ";
            }
            if (usedTags.contains("{$MHPHONE$}")) {
                tagData += ",(coalesce(stmhomeph,'')||coalesce(stmhomeph1,'')) as MHPHONE ";
            }
            if (usedTags.contains("{$FHPHONE$}")) {
                tagData += ",(coalesce(stfhomeph,'')||coalesce(stfhomeph1,'')) as FHPHONE ";
            }
            if (usedTags.contains("{$GHPHONE$}")) {
                tagData += ",(coalesce(stghomeph,'')||coalesce(stghomeph1,'')) as GHPHONE ";
            }
            if (usedTags.contains("{$MCPHONE$}")) {
                tagData += ",(coalesce(stmcellph,'')||coalesce(stmcellph1,'')) as MCPHONE ";
            }
            if (usedTags.contains("{$FCPHONE$}")) {
                tagData += ",(coalesce(stfcellph,'')||coalesce(stfcellph1,'')) as FCPHONE ";
            }
            if (usedTags.contains("{$MWPHONE$}")) {
                tagData += ",(coalesce(stmworkph,'')||coalesce(stmworkph1,'')||coalesce(stmworkphext,'')) as MWPHONE ";
            }
            if (usedTags.contains("{$FWPHONE$}")) {
                tagData += ",(coalesce(stfworkph,'')||coalesce(stfworkph1,'')||coalesce(stfworkphext,'')) as FWPHONE ";
            }
            if (usedTags.contains("{$GWPHONE$}")) {
                tagData += ",(coalesce(stgworkph,'')||coalesce(stgworkph1,'')||coalesce(stgworkphext,'')) as GWPHONE ";
            }
            if (usedTags.contains("{$MPSN$}")) {
                tagData += ",(stmssn) as MPSN";
            }
            if (usedTags.contains("{$FPSN$}")) {
                tagData += ",(stfssn) as FPSN";
            }
            if (usedTags.contains("{$GPSN$}")) {
                tagData += ",(stgssn) as GPSN";
            }
            //address block tags are collected in newAddS to build the composite mailing address
            if (usedTags.contains("{$STHOUSENO$}")) {
                newAddS += "{$STHOUSENO$},";
            }
            if (usedTags.contains("{$STVILLAGE$}")) {
                newAddS += "{$STVILLAGE$},";
            }
            if (usedTags.contains("{$STSUBSTREET1$}")) {
                newAddS += "{$STSUBSTREET1$},";
            }
            if (usedTags.contains("{$STSUBSTREET2$}")) {
                newAddS += "{$STSUBSTREET2$},";
            }
            if (usedTags.contains("{$STSTREET$}")) {
                newAddS += "{$STSTREET$},";
            }
            if (usedTags.contains("{$STSUBDISTRICT$}")) {
                newAddS += "{$STSUBDISTRICT$},";
            }
            if (usedTags.contains("{$STDISTRICT$}")) {
                newAddS += "{$STDISTRICT$},";
            }
            if (usedTags.contains("{$STPROVINCE$}")) {
                newAddS += "{$STPROVINCE$},";
            }
            if (usedTags.contains("{$ST1ADDRESS$}")) {
                newAddS += "{$ST1ADDRESS$},";
            }
            if (usedTags.contains("{$ST2ADDRESS$}")) {
                newAddS += "{$ST2ADDRESS$},";
            }
            if (usedTags.contains("{$STCITY$}")) {
                newAddS += "{$STCITY$},";
            }
            if (usedTags.contains("{$STSTATE$}")) {
                newAddS += "{$STSTATE$},";
            }
            if (usedTags.contains("{$STZIP$}")) {
                newAddS += "{$STZIP$},";
            }
            if (usedTags.contains("{$STCITYLINE$}")) {
                newAddS += "{$STCITYLINE$},";
            }
            if (usedTags.contains("{$STHOUSENO$}") || usedTags.contains("{$STVILLAGE$}") || usedTags.contains("{$STSUBSTREET1$}") || usedTags.contains("{$STSUBSTREET2$}")
                    || usedTags.contains("{$STSTREET$}") || usedTags.contains("{$STSUBDISTRICT$}") || usedTags.contains("{$STDISTRICT$}")
                    || usedTags.contains("{$STPROVINCE$}") || usedTags.contains("{$ST1ADDRESS$}") || usedTags.contains("{$ST2ADDRESS$}")
                    || usedTags.contains("{$STCITY$}") || usedTags.contains("{$STSTATE$}") || usedTags.contains("{$STZIP$}")
                    || usedTags.contains("{$STCITYLINE$}")) {
                tagData += ", staddressaduuid as STADDRESSADUUID";
            }
            if (usedTags.contains("{$ST911HOUSENO$}")) {
                newAddS += "{$ST911HOUSENO$},";
            }
            if (usedTags.contains("{$ST911VILLAGE$}")) {
                newAddS += "{$ST911VILLAGE$},";
            }
            if (usedTags.contains("{$ST911SUBSTREET1$}")) {
                newAddS += "{$ST911SUBSTREET1$},";
            }
            if (usedTags.contains("{$ST911SUBSTREET2$}")) {
                newAddS += "{$ST911SUBSTREET2$},";
            }
            if (usedTags.contains("{$ST911STREET$}")) {
                newAddS += "{$ST911STREET$},";
            }
            if (usedTags.contains("{$ST911SUBDISTRICT$}")) {
                newAddS += "{$ST911SUBDISTRICT$},";
            }
            if (usedTags.contains("{$ST911DISTRICT$}")) {
                newAddS += "{$ST911DISTRICT$},";
            }
            if (usedTags.contains("{$ST911PROVINCE$}")) {
                newAddS += "{$ST911PROVINCE$},";
            }
            if (usedTags.contains("{$ST9111ADDRESS$}")) {
                newAddS += "{$ST9111ADDRESS$},";
            }
            if (usedTags.contains("{$ST9112ADDRESS$}")) {
                newAddS += "{$ST9112ADDRESS$},";
            }
            if (usedTags.contains("{$ST911CITY$}")) {
                newAddS += "{$ST911CITY$},";
            }
            if (usedTags.contains("{$ST911STATE$}")) {
                newAddS += "{$ST911STATE$},";
            }
            if (usedTags.contains("{$ST911ZIP$}")) {
                newAddS += "{$ST911ZIP$},";
            }
            if (usedTags.contains("{$ST911CITYLINE$}")) {
                newAddS += "{$ST911CITYLINE$},";
            }
            if (usedTags.contains("{$ST911HOUSENO$}") || usedTags.contains("{$ST911VILLAGE$}") || usedTags.contains("{$ST911SUBSTREET1$}") || usedTags.contains("{$ST911SUBSTREET2$}")
                    || usedTags.contains("{$ST911STREET$}") || usedTags.contains("{$ST911SUBDISTRICT$}") || usedTags.contains("{$ST911DISTRICT$}")
                    || usedTags.contains("{$ST911PROVINCE$}") || usedTags.contains("{$ST9111ADDRESS$}") || usedTags.contains("{$ST9112ADDRESS$}")
                    || usedTags.contains("{$ST911CITY$}") || usedTags.contains("{$ST911STATE$}") || usedTags.contains("{$ST911ZIP$}")
                    || usedTags.contains("{$ST911CITYLINE$}")) {
                tagData += ", staddressad911uuid as STADDRESSAD911UUID";
            }
            if (usedTags.contains("{$MHOUSENO$}"))
            {
                newAddS += "{$MHOUSENO$},";
            }
            if (usedTags.contains("{$MVILLAGE$}"))
            {
                newAddS += "{$MVILLAGE$},";
            }
            if (usedTags.contains("{$MSUBSTREET1$}"))
            {
                newAddS += "{$MSUBSTREET1$},";
            }
            if (usedTags.contains("{$MSUBSTREET2$}"))
            {
                newAddS += "{$MSUBSTREET2$},";
            }
            if (usedTags.contains("{$MSTREET$}"))
            {
                newAddS += "{$MSTREET$},";
            }
            if (usedTags.contains("{$MSUBDISTRICT$}"))
            {
                newAddS += "{$MSUBDISTRICT$},";
            }
            if (usedTags.contains("{$MDISTRICT$}"))
            {
                newAddS += "{$MDISTRICT$},";
            }
            if (usedTags.contains("{$MPROVINCE$}"))
            {
                newAddS += "{$MPROVINCE$},";
            }
            if (usedTags.contains("{$M1ADDRESS$}"))
            {
                newAddS += "{$M1ADDRESS$},";
            }
            if (usedTags.contains("{$M2ADDRESS$}"))
            {
                newAddS += "{$M2ADDRESS$},";
            }
            if (usedTags.contains("{$MCITY$}"))
            {
                newAddS += "{$MCITY$},";
            }
            if (usedTags.contains("{$MSTATE$}"))
            {
                newAddS += "{$MSTATE$},";
            }
            if (usedTags.contains("{$MZIP$}"))
            {
                newAddS += "{$MZIP$},";
            }
            if (usedTags.contains("{$MCITYLINE$}"))
            {
                newAddS += "{$MCITYLINE$},";
            }
            if (usedTags.contains("{$MHOUSENO$}") || usedTags.contains("{$MVILLAGE$}") || usedTags.contains("{$MSUBSTREET1$}") || usedTags.contains("{$MSUBSTREET2$}")
                    || usedTags.contains("{$MSTREET$}") || usedTags.contains("{$MSUBDISTRICT$}") || usedTags.contains("{$MDISTRICT$}")
                    || usedTags.contains("{$MPROVINCE$}") || usedTags.contains("{$M1ADDRESS$}") || usedTags.contains("{$M2ADDRESS$}")
                    || usedTags.contains("{$MCITY$}") || usedTags.contains("{$MSTATE$}") || usedTags.contains("{$MZIP$}")
                    || usedTags.contains("{$MCITYLINE$}")) {
                tagData += ", stmaddressaduuid as MADDRESSADUUID";
            }
            if (usedTags.contains("{$FHOUSENO$}"))
            {
                newAddS += "{$FHOUSENO$},";
            }
            if (usedTags.contains("{$FVILLAGE$}"))
            {
                newAddS += "{$FVILLAGE$},";
            }
            if (usedTags.contains("{$FSUBSTREET1$}"))
            {
                newAddS += "{$FSUBSTREET1$},";
            }
            if (usedTags.contains("{$FSUBSTREET2$}"))
            {
                newAddS += "{$FSUBSTREET2$},";
            }
            if (usedTags.contains("{$FSTREET$}"))
            {
                newAddS += "{$FSTREET$},";
            }
            if (usedTags.contains("{$FSUBDISTRICT$}"))
            {
                newAddS += "{$FSUBDISTRICT$},";
            }
            if (usedTags.contains("{$FDISTRICT$}"))
            {
                newAddS += "{$FDISTRICT$},";
            }
            if (usedTags.contains("{$FPROVINCE$}"))
            {
                newAddS += "{$FPROVINCE$},";
            }
            if (usedTags.contains("{$F1ADDRESS$}"))
            {
                newAddS += "{$F1ADDRESS$},";
            }
            if (usedTags.contains("{$F2ADDRESS$}"))
            {
                newAddS += "{$F2ADDRESS$},";
            }
            if (usedTags.contains("{$FCITY$}"))
            {
                newAddS += "{$FCITY$},";
            }
            if (usedTags.contains("{$FSTATE$}"))
            {
                newAddS += "{$FSTATE$},";
            }
            if (usedTags.contains("{$FZIP$}"))
            {
                newAddS += "{$FZIP$},";
            }
            if (usedTags.contains("{$FCITYLINE$}"))
            {
                newAddS += "{$FCITYLINE$},";
            }
            if (usedTags.contains("{$FHOUSENO$}") || usedTags.contains("{$FVILLAGE$}") || usedTags.contains("{$FSUBSTREET1$}") || usedTags.contains("{$FSUBSTREET2$}")
                    || usedTags.contains("{$FSTREET$}") || usedTags.contains("{$FSUBDISTRICT$}") || usedTags.contains("{$FDISTRICT$}")
                    || usedTags.contains("{$FPROVINCE$}") || usedTags.contains("{$F1ADDRESS$}") || usedTags.contains("{$F2ADDRESS$}")
                    || usedTags.contains("{$FCITY$}") || usedTags.contains("{$FSTATE$}") || usedTags.contains("{$FZIP$}")
                    || usedTags.contains("{$FCITYLINE$}")) {
                tagData += ", stfaddressaduuid as fADDRESSADUUID";
            }
            if (usedTags.contains("{$GHOUSENO$}"))
            {
                newAddS += "{$GHOUSENO$},";
            }
            if (usedTags.contains("{$GVILLAGE$}"))
            {
                newAddS += "{$GVILLAGE$},";
            }
            if (usedTags.contains("{$GSUBSTREET1$}"))
            {
                newAddS += "{$GSUBSTREET1$},";
            }
            if (usedTags.contains("{$GSUBSTREET2$}"))
            {
                newAddS += "{$GSUBSTREET2$},";
            }
            if (usedTags.contains("{$GSTREET$}"))
            {
                newAddS += "{$GSTREET$},";
            }
            if (usedTags.contains("{$GSUBDISTRICT$}"))
            {
                newAddS += "{$GSUBDISTRICT$},";
            }
            if (usedTags.contains("{$GDISTRICT$}"))
            {
                newAddS += "{$GDISTRICT$},";
            }
            if (usedTags.contains("{$GPROVINCE$}"))
            {
                newAddS += "{$GPROVINCE$},";
            }
            if (usedTags.contains("{$G1ADDRESS$}"))
            {
                newAddS += "{$G1ADDRESS$},";
            }
            if (usedTags.contains("{$G2ADDRESS$}"))
            {
                newAddS += "{$G2ADDRESS$},";
            }
            if (usedTags.contains("{$GCITY$}"))
            {
                newAddS += "{$GCITY$},";
            }
            if (usedTags.contains("{$GSTATE$}"))
            {
                newAddS += "{$GSTATE$},";
            }
            if (usedTags.contains("{$GZIP$}"))
            {
                newAddS += "{$GZIP$},";
            }
            if (usedTags.contains("{$GCITYLINE$}"))
            {
                newAddS += "{$GCITYLINE$},";
            }
            if (usedTags.contains("{$GHOUSENO$}") || usedTags.contains("{$GVILLAGE$}") || usedTags.contains("{$GSUBSTREET1$}") || usedTags.contains("{$GSUBSTREET2$}")
                    || usedTags.contains("{$GSTREET$}") || usedTags.contains("{$GSUBDISTRICT$}") || usedTags.contains("{$GDISTRICT$}")
                    || usedTags.contains("{$GPROVINCE$}") || usedTags.contains("{$G1ADDRESS$}") || usedTags.contains("{$G2ADDRESS$}")
                    || usedTags.contains("{$GCITY$}") || usedTags.contains("{$GSTATE$}") || usedTags.contains("{$GZIP$}")
                    || usedTags.contains("{$GCITYLINE$}")) {
                tagData += ", stgaddressaduuid as gADDRESSADUUID";
            }
            if (usedTags.contains("{$ST1ADDRESS$}"))
            {
                tagData += ",(staddress1) as ST1ADDRESS ";
            }
            if (usedTags.contains("{$ST2ADDRESS$}"))
            {
                tagData += ",(staddress2) as ST2ADDRESS ";
            }
            if (usedTags.contains("{$STCITY$}"))
            {
                tagData += ",(stcity) as STCITY ";
            }
            if (usedTags.contains("{$STSTATE$}"))
            {
                tagData += ",(ststate) as STSTATE ";
            }
            if (usedTags.contains("{$STZIP$}"))
            {
                tagData += ",(stzip) as STZIP";
            }
            if (usedTags.contains("{$STCITYLINE$}"))
            {
                tagData += ",(coalesce(stcity,'')||', '||coalesce(ststate,'')||' '||coalesce(stzip,'')) as STCITYLINE ";
            }
            if (usedTags.contains("{$ST9111ADDRESS$}"))
            {
                tagData += ",(staddress1911) as ST9111ADDRESS ";
            }
            if (usedTags.contains("{$ST9112ADDRESS$}"))
            {
                tagData += ",(staddress2911) as ST9112ADDRESS ";
            }
            if (usedTags.contains("{$ST911CITY$}"))
            {
                tagData += ",(stcity911) as ST911CITY ";
            }
            if (usedTags.contains("{$ST911STATE$}"))
            {
                tagData += ",(ststate911) as ST911STATE ";
            }
            if (usedTags.contains("{$ST911ZIP$}"))
            {
                tagData += ",(stzip911) as ST911ZIP";
            }
            if (usedTags.contains("{$ST911CITYLINE$}"))
            {
                tagData += ",(coalesce(stcity911,'')||', '||coalesce(ststate911,'')||' '||coalesce(stzip911,'')) as ST911CITYLINE ";
            }

            if (usedTags.contains("{$M1ADDRESS$}"))
            {
                tagData += ",(stmaddress1) as M1ADDRESS";
            }
            if (usedTags.contains("{$M2ADDRESS$}"))
            {
                tagData += ",(stmaddress2) as M2ADDRESS";
            }
            if (usedTags.contains("{$MCITY$}"))
            {
                tagData += ",(stmcity) as MCITY ";
            }
            if (usedTags.contains("{$MSTATE$}"))
            {
                tagData += ",(stmstate) as MSTATE";
            }
            if (usedTags.contains("{$MZIP$}"))
            {
                tagData += ",(stmzip) as MZIP";
            }
            if (usedTags.contains("{$MCITYLINE$}"))
            {
                tagData += ",(coalesce(stmcity,'')||', '||coalesce(stmstate,'')||' '||coalesce(stmzip,'')) as MCITYLINE ";
            }
            if (usedTags.contains("{$F1ADDRESS$}"))
            {
                tagData += ",(stfaddress1) as F1ADDRESS";
            }
            if (usedTags.contains("{$F2ADDRESS$}"))
            {
                tagData += ",(stfaddress2) as F2ADDRESS";
            }
            if (usedTags.contains("{$FCITY$}"))
            {
                tagData += ",(stfcity) as FCITY ";
            }
            if (usedTags.contains("{$FSTATE$}"))
            {
                tagData += ",(stfstate) as FSTATE";
            }
            if (usedTags.contains("{$FZIP$}"))
            {
                tagData += ",(stfzip) as FZIP";
            }
            if (usedTags.contains("{$FCITYLINE$}"))
            {
                tagData += ",(coalesce(stfcity,'')||', '||coalesce(stfstate,'')||' '||coalesce(stfzip,'')) as FCITYLINE";
            }
            if (usedTags.contains("{$G1ADDRESS$}"))
            {
                tagData += ",(stgaddress1) as G1ADDRESS";
            }
            if (usedTags.contains("{$G2ADDRESS$}"))
            {
                tagData += ",(stgaddress2) as G2ADDRESS";
            }
            if (usedTags.contains("{$GCITY$}"))
            {
                tagData += ",(stgcity) as GCITY";
            }
            if (usedTags.contains("{$GSTATE$}"))
            {
                tagData += ",(stgstate) as GSTATE";
            }
            if (usedTags.contains("{$GZIP$}"))
            {
                tagData += ",(stgzip) as GZIP";
            }
            if (usedTags.contains("{$GCITYLINE$}"))
            {
                tagData += ",(coalesce(stgcity,'')||', '||coalesce(stgstate,'')||' '||coalesce(stgzip,'')) as GCITYLINE";
            }
            if (usedTags.contains("{$STNAME$}")) {
                tagData += ",(coalesce(stfname,'')||' '||coalesce(stmidname,'')||' '||coalesce(stlname,'')) as STNAME";
            }
            if (usedTags.contains("{$STFNAME$}")) {
                tagData += ",(stfname) as STFNAME";
            }
            if (usedTags.contains("{$AGE$}")) {
                tagData += ",(stbirthdate) as AGE";
            }
            if (usedTags.contains("{$BIRTHDATE$}")) {
                tagData += ",to_char(stbirthdate, 'MM/dd/yyyy') as BIRTHDATE";
            }
            if (usedTags.contains("{$SIDNO$}")) {
                tagData += ",(stsidno) as SIDNO";
            }
            if (usedTags.contains("{$ETHNIC$}")) {
                tagData += ",(stethnic) as ETHNIC";
            }
            if (usedTags.contains("{$GENDER$}")) {
                tagData += ",(case when (stgender = 'M') then 'Male' else 'Female' end)" + " as GENDER";
            }
            if (usedTags.contains("{$HPHONE$}")) {
                tagData += ",(coalesce(sthphone,'')||coalesce(sthphone1,'')) as HPHONE";
            }
            if (usedTags.contains("{$CPHONE$}")) {
                tagData += ",(coalesce(stcellph,'')||coalesce(stcellph1,'')) as CPHONE";
            }
            if (usedTags.contains("{$HOMEROOM$}")) {
                tagData += ",(sthomeroom) as HOMEROOM ";
            }
            if (usedTags.contains("{$COUNSELOR$}")) {
                tagData += ",(stcounselor) as COUNSELOR ";
            }
            if (usedTags.contains("{$LEAVEDATE$}")) {
                tagData += ", to_char(stldate, 'MM/dd/yyyy') as LEAVEDATE ";
            }

            if (!tagData.isEmpty()) {
                PCLDataLink dlink = new PCLDataLink(con);

                // build data string
                recnums = vectorToCSV((Vector) param.get("recnums"), sa);
                dist = vectorToCSV((Vector) param.get("districts"), sa);
                sch = vectorToCSV((Vector) param.get("schools"), sa);

                String sql = "Select (stu0001.recnum) as strecnum, stdistrict " + tagData + " from stu0001 where stu0001.recnum in (" + recnums + ") "
                        + " and stdistrict in (" + dist + ") and stschool in (" + sch + ")";

                setTagValues(dlink, param, sql, sa, newAddS);

                sql = null;
                recnums = null;
                dist = null;
                sch = null;
                dlink = null;

            }
            tagData = null;
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
    }
}
