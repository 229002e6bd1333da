package TalveLio.transcripts;

import TalveLio.misc.PCLDataLink;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.util.HashMap;

public class trTranscriptWorkstationLogic {

    /**
     * Writes the workstation's form values into three transcript records, identified by S1Recnum,
     * S2Recnum and FRecnum. Each field is written only when its key is in the map, so an absent
     * key means this method does not touch that field.
     */
    private static void updateSaveDialog(PCLDataLink dlink, secAdd sa, HashMap hm){
        boolean saveStateCourse = false;

        // A missing key casts to null and unboxing it throws, so the state course fields at the
        // end are written only when the map holds Boolean true.
        try {
            saveStateCourse = (Boolean)hm.get("saveStateCourse");
        } catch (Exception e) {

        }

        if (hm.get("TI1")!=null){
            updateRec(sa,dlink,hm.get("TI1").toString(),
                    "trtotgpmis",
                    hm.get("S1Recnum").toString().trim(),hm.get("TI1").toString().length());
        }

        if (hm.get("TI2")!=null){
            // An empty field counts as no value. The possible value is read from TI1 although only
            // TI2 is checked, so the two keys are expected together.
            String CuPString = hm.get("TI1").toString().equals("")?null:hm.get("TI1").toString();
            String CuEString = hm.get("TI2").toString().equals("")?null:hm.get("TI2").toString();

            Double CuP = CuPString != null?Double.parseDouble(CuPString):null;
            Double CuE = CuEString != null?Double.parseDouble(CuEString):null;

            // earned value is capped at the possible value
            try {
                // If either value is blank, unboxing the null Double throws and the catch keeps
                // the earned value as entered, so the cap applies only when both values are
                // numeric. With TI1 "4" and TI2 "5.5", "4.0" is written.
                if (CuE>CuP){
                    CuE = CuP;
                }
            } catch (Exception e) {

            }

            // A blank earned value is passed on as null rather than as a number.
            updateDRec(sa, dlink,(CuE == null)?null:Double.toString(CuE),
                    "trtotxtrpts",
                    hm.get("S1Recnum").toString().trim());
        }

        if (hm.get("SI7")!=null){
            updateRec(sa, dlink,hm.get("SI7").toString(),
                    "trpart",
                    hm.get("S1Recnum").toString().trim(),hm.get("SI7").toString().length());
        }

        // The repeat, credit and SS flags are cast straight from the map and may arrive as null.
        if (hm.get("RGI1")!=null){
            updateRGI(sa,dlink,hm,hm.get("S1Recnum").toString(),
                    (Boolean)hm.get("S1REP"),(Boolean)hm.get("S1CR"),
                    (Boolean)hm.get("S1SS"));
        }

        if (hm.get("TI3")!=null){
            updateRec(sa, dlink,hm.get("TI3").toString(),
                    "trcomm",
                    hm.get("S1Recnum").toString().trim(),hm.get("TI3").toString().length());
        }

        if (hm.get("TI22")!=null){
            updateRec(sa, dlink,hm.get("TI22").toString(),
                    "trcoursetype",
                    hm.get("S1Recnum").toString().trim(),2);
        }

        if (hm.get("SI1")!=null){
            // Values longer than two characters keep only the characters at positions 2 and 3, so
            // "AB12X" stores "12"; values of two characters or fewer are stored unchanged.
            updateRec(sa, dlink,(hm.get("SI1").toString().length()>2)?hm.get("SI1").toString().substring(2,4):hm.get("SI1").toString(),
                    "trchar3",
                    hm.get("S1Recnum").toString().trim(),10);
        }

        if (hm.get("TI4")!=null){
            updateRec(sa, dlink,hm.get("TI4").toString(),
                    "trremark",
                    hm.get("S1Recnum").toString().trim(),25);
        }

        if (hm.get("SI2")!=null){
            updateRec(sa, dlink,StringUtil.trimData(hm.get("SI2").toString(),2),
                    "trstate2letter",
                    hm.get("S1Recnum").toString().trim(),hm.get("SI2").toString().length());
        }

        if (hm.get("TI13")!=null){

            // first three characters are the district, the rest the school
            String enSch = ""; String enDist = "";
            // A value shorter than three characters makes the first substring throw, so district
            // and school both stay empty and are still written. "012345" splits into "012" and
            // "345"; exactly three characters gives an empty school.
            try {
                enDist = hm.get("TI13").toString().substring(0,3);
                enSch = hm.get("TI13").toString().substring(3);
            } catch (Exception e) {
            }

            updateRec(sa, dlink,enDist,
                    "trenrolldistrict",
                    hm.get("S1Recnum").toString().trim(),3);
            updateRec(sa, dlink,enSch,
                    "trenrollschool",
                    hm.get("S1Recnum").toString().trim(),3);
        }

        if (hm.get("TI14")!=null){
            updateRec(sa, dlink,hm.get("TI14").toString(),
                    "trcollegehour",
                    hm.get("S1Recnum").toString().trim(),hm.get("TI14").toString().length());
        }

        // The same field set as the S1Recnum block, applied to the S2Recnum record.
        if (hm.get("TI5")!=null){
            updateRec(sa, dlink,hm.get("TI5").toString(),
                    "trtotgpmis",
                    hm.get("S2Recnum").toString().trim(),hm.get("TI5").toString().length());
        }

        if (hm.get("TI6")!=null){
            String CuPString = hm.get("TI5").toString().equals("")?null:hm.get("TI5").toString();
            String CuEString = hm.get("TI6").toString().equals("")?null:hm.get("TI6").toString();

            Double CuP = CuPString != null?Double.parseDouble(CuPString):null;
            Double CuE = CuEString != null?Double.parseDouble(CuEString):null;

            try {
                if (CuE>CuP){
                    CuE = CuP;
                }
            } catch (Exception e) {

            }

            updateDRec(sa, dlink,(CuE == null)?null:Double.toString(CuE),
                    "trtotxtrpts",
                    hm.get("S2Recnum").toString().trim());
        }

        if (hm.get("SI8")!=null){
            updateRec(sa, dlink,hm.get("SI8").toString(),
                    "trpart",
                    hm.get("S2Recnum").toString().trim(),hm.get("SI8").toString().length());
        }

        if (hm.get("RGI2")!=null){
            updateRGI(sa,dlink,hm,hm.get("S2Recnum").toString(),
                    (Boolean)hm.get("S2REP"),(Boolean)hm.get("S2CR"),
                    (Boolean)hm.get("S2SS"));
        }

        if (hm.get("TI7")!=null){
            updateRec(sa, dlink,hm.get("TI7").toString(),
                    "trcomm",
                    hm.get("S2Recnum").toString().trim(),hm.get("TI7").toString().length());
        }

        if (hm.get("TI23")!=null){
            updateRec(sa, dlink,hm.get("TI23").toString(),
                    "trcoursetype",
                    hm.get("S2Recnum").toString().trim(),2);
        }

        if (hm.get("SI3")!=null){
            updateRec(sa, dlink,(hm.get("SI3").toString().length()>2)?hm.get("SI3").toString().substring(2,4):hm.get("SI3").toString(),
                    "trchar3",
                    hm.get("S2Recnum").toString().trim(),10);
        }

        if (hm.get("TI8")!=null){
            updateRec(sa, dlink,hm.get("TI8").toString(),
                    "trremark",
                    hm.get("S2Recnum").toString().trim(),25);
        }

        if (hm.get("SI4")!=null){
            updateRec(sa, dlink,StringUtil.trimData(hm.get("SI4").toString(),2),
                    "trstate2letter",
                    hm.get("S2Recnum").toString().trim(),hm.get("SI4").toString().length());
        }

        if (hm.get("TI15")!=null){

            String enSch = ""; String enDist = "";
            try {
                enDist = hm.get("TI15").toString().substring(0,3);
                enSch = hm.get("TI15").toString().substring(3);
            } catch (Exception e) {
            }

            updateRec(sa, dlink,enDist,
                    "trenrolldistrict",
                    hm.get("S2Recnum").toString().trim(),3);
            updateRec(sa, dlink,enSch,
                    "trenrollschool",
                    hm.get("S2Recnum").toString().trim(),3);
        }

        if (hm.get("TI16")!=null){
            updateRec(sa, dlink,hm.get("TI16").toString(),
                    "trcollegehour",
                    hm.get("S2Recnum").toString().trim(),hm.get("TI16").toString().length());
        }

        // The same field set again, applied to the FRecnum record.
        if (hm.get("TI9")!=null){
            updateRec(sa, dlink,hm.get("TI9").toString(),
                    "trtotgpmis",
                    hm.get("FRecnum").toString().trim(),hm.get("TI9").toString().length());
        }

        if (hm.get("TI10")!=null){
            String CuPString = hm.get("TI9").toString().equals("")?null:hm.get("TI9").toString();
            String CuEString = hm.get("TI10").toString().equals("")?null:hm.get("TI10").toString();

            Double CuP = CuPString != null?Double.parseDouble(CuPString):null;
            Double CuE = CuEString != null?Double.parseDouble(CuEString):null;

            try {
                if (CuE>CuP){
                    CuE = CuP;
                }
            } catch (Exception e) {

            }

            updateDRec(sa, dlink,(CuE == null)?null:Double.toString(CuE),
                    "trtotxtrpts",
                    hm.get("FRecnum").toString().trim());
        }

        if (hm.get("SI9")!=null){
            updateRec(sa, dlink,hm.get("SI9").toString(),
                    "trpart",
                    hm.get("FRecnum").toString().trim(),hm.get("SI9").toString().length());
        }

        // Grades for all three records are set together here, each against its own record key,
        // rather than in each record's block.
        if (hm.get("SI10")!=null){
            updateRec(sa, dlink,StringUtil.trimData(hm.get("SI10").toString(),2),
                    "trgrade",
                    hm.get("S1Recnum").toString().trim(),hm.get("SI10").toString().length());
        }
        if (hm.get("SI11")!=null){
            updateRec(sa, dlink,StringUtil.trimData(hm.get("SI11").toString(),2),
                    "trgrade",
                    hm.get("S2Recnum").toString().trim(),hm.get("SI11").toString().length());
        }
        if (hm.get("SI12")!=null){
            updateRec(sa, dlink,StringUtil.trimData(hm.get("SI12").toString(),2),
                    "trgrade",
                    hm.get("FRecnum").toString().trim(),hm.get("SI12").toString().length());
        }

        if (hm.get("RGI3")!=null){
            updateRGI(sa,dlink,hm,hm.get("FRecnum").toString(),
                    (Boolean)hm.get("S3REP"),(Boolean)hm.get("S3CR"),
                    (Boolean)hm.get("S3SS"));
        }


        if (hm.get("TI11")!=null){
            updateRec(sa, dlink,hm.get("TI11").toString(),
                    "trcomm",
                    hm.get("FRecnum").toString().trim(),hm.get("TI11").toString().length());
        }

        if (hm.get("TI24")!=null){
            updateRec(sa, dlink,hm.get("TI24").toString(),
                    "trcoursetype",
                    hm.get("FRecnum").toString().trim(),2);
        }

        if (hm.get("SI5")!=null){
            updateRec(sa, dlink,(hm.get("SI5").toString().length()>2)?hm.get("SI5").toString().substring(2,4):hm.get("SI5").toString(),
                    "trchar3",
                    hm.get("FRecnum").toString().trim(),10);
        }

        if (hm.get("TI12")!=null){
            updateRec(sa, dlink,hm.get("TI12").toString(),
                    "trremark",
                    hm.get("FRecnum").toString().trim(),25);
        }

        if (hm.get("SI6")!=null){
            updateRec(sa, dlink,StringUtil.trimData(hm.get("SI6").toString(),2),
                    "trstate2letter",
                    hm.get("FRecnum").toString().trim(),hm.get("SI6").toString().length());
        }

        if (hm.get("TI17")!=null){

            String enSch = ""; String enDist = "";
            try {
                enDist = hm.get("TI17").toString().substring(0,3);
                enSch = hm.get("TI17").toString().substring(3);
            } catch (Exception e) {
            }

            updateRec(sa, dlink,enDist,
                    "trenrolldistrict",
                    hm.get("FRecnum").toString().trim(),3);
            updateRec(sa, dlink,enSch,
                    "trenrollschool",
                    hm.get("FRecnum").toString().trim(),3);
        }

        if (hm.get("TI18")!=null){
            updateRec(sa, dlink,hm.get("TI18").toString(),
                    "trcollegehour",
                    hm.get("FRecnum").toString().trim(),hm.get("TI18").toString().length());
        }


        // Quality points are trimmed before writing, unlike most other text fields here.
        if (hm.get("TI19")!=null){
            updateRec(sa, dlink,hm.get("TI19").toString().trim(),
                    "trqpoint",
                    hm.get("S1Recnum").toString().trim(),8);
        }

        if (hm.get("TI20")!=null){
            updateRec(sa, dlink,hm.get("TI20").toString().trim(),
                    "trqpoint",
                    hm.get("S2Recnum").toString().trim(),8);
        }

        if (hm.get("TI21")!=null){
            updateRec(sa, dlink,hm.get("TI21").toString().trim(),
                    "trqpoint",
                    hm.get("FRecnum").toString().trim(),8);
        }



        // This is written to all three records on every save, whatever else the map holds, so
        // S1Recnum, S2Recnum and FRecnum must all be present.
        String courseuuid = StringUtil.scrub((String)hm.get("courseuuid"));

        updateRec(sa, dlink,courseuuid,
                "trcourseuuid",
                hm.get("S1Recnum").toString().trim(),1000);
        updateRec(sa, dlink,courseuuid,
                "trcourseuuid",
                hm.get("S2Recnum").toString().trim(),1000);
        updateRec(sa, dlink,courseuuid,
                "trcourseuuid",
                hm.get("FRecnum").toString().trim(),1000);



        // These fields are keyed by rec1, rec2 and rec3 rather than the Recnum keys used above,
        // and the same course, group and state code go to all three records.
        if (saveStateCourse){
            updateRec(sa, dlink, hm.get("course").toString().trim(),
                    "trcorlocal",
                    hm.get("rec1").toString().trim(),
                    16);
            updateRec(sa, dlink, hm.get("course").toString().trim(),
                    "trcorlocal",
                    hm.get("rec2").toString().trim(),
                    16);
            updateRec(sa, dlink, hm.get("course").toString().trim(),
                    "trcorlocal",
                    hm.get("rec3").toString().trim(),
                    16);

            updateRec(sa, dlink, hm.get("group").toString().trim(),
                    "trcomm1",
                    hm.get("rec1").toString().trim(),
                    2);

            updateRec(sa, dlink, hm.get("group").toString().trim(),
                    "trcomm1",
                    hm.get("rec2").toString().trim(),
                    2);

            updateRec(sa, dlink, hm.get("group").toString().trim(),
                    "trcomm1",
                    hm.get("rec3").toString().trim(),
                    2);

            updateRec(sa, dlink, hm.get("stateCode").toString().trim(),
                    "trcorcode",
                    hm.get("rec1").toString().trim(),
                    12);

            updateRec(sa, dlink, hm.get("stateCode").toString().trim(),
                    "trcorcode",
                    hm.get("rec2").toString().trim(),
                    12);

            updateRec(sa, dlink, hm.get("stateCode").toString().trim(),
                    "trcorcode",
                    hm.get("rec3").toString().trim(),
                    12);
        }

    }
}
