package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.util.HashMap;

/**
 * Writes the transcript dialog's values onto three records: semester 1, semester 2 and final,
 * keyed by S1Recnum, S2Recnum and FRecnum.
 */
public class thaiTWLogic {
	
	// Saves the dialog values for the semester 1, semester 2 and final records, then the course fields.
	private static void updateSaveDialog(PCLDataLink dlink, secAdd sa, HashMap hm)
	{
		boolean saveStateCourse = false;
		
		try
		{
			// A missing or non-Boolean flag throws here and is caught, so the course fields are
			// saved only when the flag is explicitly true.
			saveStateCourse = Boolean.valueOf((Boolean)hm.get("saveStateCourse")).booleanValue();
		}
		catch (Exception e)
		{
		}
		
		//semester 1
		if (hm.get("TI1") != null)
			updateRec(sa, dlink, hm.get("TI1").toString(), "trtotgpmis", hm.get("S1Recnum").toString().trim(), hm.get("TI1").toString().length());
		
		if (hm.get("TI2") != null)
		{
			// TI1 must be present whenever TI2 is. An empty string on either side becomes null
			// rather than zero.
			String CuPString = hm.get("TI1").toString().equals("") ? null : hm.get("TI1").toString();
			String CuEString = hm.get("TI2").toString().equals("") ? null :  hm.get("TI2").toString();
			
			// A non-numeric value throws out of the method here, so none of the later fields are
			// saved.
			Double CuP = CuPString != null ? Double.valueOf(Double.parseDouble(CuPString)) : null;
			Double CuE = CuEString != null ? Double.valueOf(Double.parseDouble(CuEString)) : null;
			
			try
			{
				// Caps TI2 at TI1; for example 4.5 against 3.0 saves 3.0. If either value is null,
				// unboxing throws and is caught, leaving TI2 unchanged.
				if (CuE > CuP)
				{
					CuE = CuP;
				}
			}
			catch (Exception e)
			{
			}
			
			// An empty TI2 passes null instead of a number.
			updateDRec(sa, dlink, CuE == null ? null : Double.toString(CuE), "trtotxtrpts", hm.get("S1Recnum").toString().trim());
		}
		
		if (hm.get("SI7") != null)
			updateRec(sa, dlink, hm.get("SI7").toString(), "trpart", hm.get("S1Recnum").toString().trim(), hm.get("SI7").toString().length());
		if (hm.get("RGI1") != null)
			updateRGI(sa, dlink, hm, hm.get("S1Recnum").toString(), Boolean.valueOf((Boolean)hm.get("S1REP")).booleanValue(), Boolean.valueOf((Boolean)hm.get("S1CR")).booleanValue(), Boolean.valueOf((Boolean)hm.get("S1SS")).booleanValue());
		if (hm.get("TI3") != null)
			updateRec(sa, dlink, hm.get("TI3").toString(), "trcomm", hm.get("S1Recnum").toString().trim(), hm.get("TI3").toString().length());
		// For values longer than two characters, only the characters at positions 2 and 3 are
		// kept; for example "0112" saves "12". Shorter values are saved whole.
		if (hm.get("SI1") != null)
			updateRec(sa, dlink, hm.get("SI1").toString().length() > 2 ? hm.get("SI1").toString().substring(2, 4) : hm.get("SI1").toString(), "trchar3", hm.get("S1Recnum").toString().trim(), 10);
		if (hm.get("TI4") != null)
			updateRec(sa, dlink, hm.get("TI4").toString(), "trremark", hm.get("S1Recnum").toString().trim(), 25);
		// The value is trimmed to 2 characters, but the length passed is the untrimmed length.
		if (hm.get("SI2") != null)
			updateRec(sa, dlink, StringUtil.trimData(hm.get("SI2").toString(), 2), "trstate2letter", hm.get("S1Recnum").toString().trim(), hm.get("SI2").toString().length());
		if (hm.get("TI13") != null)
		{
			String enSch = "", enDist = "";

			try
			{
				// The first three characters are the district and the rest is the school; for
				// example "012345" gives "012" and "345". Input shorter than three characters
				// throws and is caught, so both fields are written as empty strings.
				enDist = hm.get("TI13").toString().substring(0, 3);
				enSch = hm.get("TI13").toString().substring(3);
			}
			catch (Exception e)
			{
			}

			updateRec(sa, dlink, enDist, "trenrolldistrict", hm.get("S1Recnum").toString().trim(), 3);
			updateRec(sa, dlink, enSch, "trenrollschool", hm.get("S1Recnum").toString().trim(), 3);
		}
		
		if (hm.get("TI14") != null)
			updateRec(sa, dlink, hm.get("TI14").toString(), "trcollegehour", hm.get("S1Recnum").toString().trim(), hm.get("TI14").toString().length());
		
		//semester 2
		if (hm.get("TI5") != null)
			updateRec(sa, dlink, hm.get("TI5").toString(), "trtotgpmis", hm.get("S2Recnum").toString().trim(), hm.get("TI5").toString().length());
		
		// The same TI5/TI6 rules apply as for TI1/TI2.
		if (hm.get("TI6") != null)
		{
			String CuPString = hm.get("TI5").toString().equals("") ? null : hm.get("TI5").toString();
			String CuEString = hm.get("TI6").toString().equals("") ? null :  hm.get("TI6").toString();
			
			Double CuP = CuPString != null ? Double.valueOf(Double.parseDouble(CuPString)) : null;
			Double CuE = CuEString != null ? Double.valueOf(Double.parseDouble(CuEString)) : null;
			
			try
			{
				if (CuE > CuP)
				{
					CuE = CuP;
				}
			}
			catch (Exception e)
			{
			}
			
			updateDRec(sa, dlink, CuE == null ? null : Double.toString(CuE), "trtotxtrpts", hm.get("S2Recnum").toString().trim());
		}
		
		if (hm.get("SI8") != null)
			updateRec(sa, dlink, hm.get("SI8").toString(), "trpart", hm.get("S2Recnum").toString().trim(), hm.get("SI8").toString().length());
		if (hm.get("RGI2") != null)
			updateRGI(sa, dlink, hm, hm.get("S2Recnum").toString(), Boolean.valueOf((Boolean)hm.get("S2REP")).booleanValue(), Boolean.valueOf((Boolean)hm.get("S2CR")).booleanValue(), Boolean.valueOf((Boolean)hm.get("S2SS")).booleanValue());	
		if (hm.get("TI7") != null)
			updateRec(sa, dlink, hm.get("TI7").toString(), "trcomm", hm.get("S2Recnum").toString().trim(), hm.get("TI7").toString().length());
		if (hm.get("SI3") != null)
			updateRec(sa, dlink, hm.get("SI3").toString().length() > 2 ? hm.get("SI3").toString().substring(2, 4) : hm.get("SI3").toString(), "trchar3", hm.get("S2Recnum").toString().trim(), 10);
		if (hm.get("TI8") != null)
			updateRec(sa, dlink, hm.get("TI8").toString(), "trremark", hm.get("S2Recnum").toString().trim(), 25);
		if (hm.get("SI4") != null)
			updateRec(sa, dlink, StringUtil.trimData(hm.get("SI4").toString(), 2), "trstate2letter", hm.get("S2Recnum").toString().trim(), hm.get("SI4").toString().length());
		
		if (hm.get("TI15") != null)
		{
			String enSch = "", enDist = "";

			try
			{
				enDist = hm.get("TI15").toString().substring(0, 3);
				enSch = hm.get("TI15").toString().substring(3);
			}
			catch (Exception e)
			{
			}

			updateRec(sa, dlink, enDist, "trenrolldistrict", hm.get("S2Recnum").toString().trim(), 3);
			updateRec(sa, dlink, enSch, "trenrollschool", hm.get("S2Recnum").toString().trim(), 3);
		}
		
		if (hm.get("TI16") != null)
			updateRec(sa, dlink, hm.get("TI16").toString(), "trcollegehour", hm.get("S2Recnum").toString().trim(), hm.get("TI16").toString().length());
		
		//final
		if (hm.get("TI9") != null)
			updateRec(sa, dlink, hm.get("TI9").toString(), "trtotgpmis", hm.get("FRecnum").toString().trim(), hm.get("TI9").toString().length());
		
		// The same TI9/TI10 rules apply as for TI1/TI2.
		if (hm.get("TI10") != null)
		{
			String CuPString = hm.get("TI9").toString().equals("") ? null : hm.get("TI9").toString();
			String CuEString = hm.get("TI10").toString().equals("") ? null : hm.get("TI10").toString();
			
			Double CuP = CuPString != null ? Double.valueOf(Double.parseDouble(CuPString)) : null;
			Double CuE = CuEString != null ? Double.valueOf(Double.parseDouble(CuEString)) : null;
			
			try
			{
				if (CuE > CuP)
				{
					CuE = CuP;
				}
			}
			catch (Exception e)
			{
			}
			
			updateDRec(sa, dlink, CuE == null ? null : Double.toString(CuE), "trtotxtrpts", hm.get("FRecnum").toString().trim());
		}
		
		if (hm.get("SI9") != null)
			updateRec(sa, dlink, hm.get("SI9").toString(), "trpart", hm.get("FRecnum").toString().trim(), hm.get("SI9").toString().length());
		if (hm.get("RGI3") != null)
			updateRGI(sa, dlink, hm, hm.get("FRecnum").toString(), Boolean.valueOf((Boolean)hm.get("S3REP")).booleanValue(), Boolean.valueOf((Boolean)hm.get("S3CR")).booleanValue(), Boolean.valueOf((Boolean)hm.get("S3SS")).booleanValue());	
		if (hm.get("TI11") != null)
			updateRec(sa, dlink, hm.get("TI11").toString(), "trcomm", hm.get("FRecnum").toString().trim(), hm.get("TI11").toString().length());
		if (hm.get("SI5") != null)
			updateRec(sa, dlink, hm.get("SI5").toString().length() > 2 ? hm.get("SI5").toString().substring(2, 4) : hm.get("SI5").toString(), "trchar3", hm.get("FRecnum").toString().trim(), 10);
		if (hm.get("TI12") != null)
			updateRec(sa, dlink, hm.get("TI12").toString(), "trremark", hm.get("FRecnum").toString().trim(), 25);
		if (hm.get("SI6") != null)
			updateRec(sa, dlink, StringUtil.trimData(hm.get("SI6").toString(), 2), "trstate2letter", hm.get("FRecnum").toString().trim(), hm.get("SI6").toString().length());
		
		if (hm.get("TI17") != null)
		{
			String enSch = "", enDist = "";

			try
			{
				enDist = hm.get("TI17").toString().substring(0, 3);
				enSch = hm.get("TI17").toString().substring(3);
			}
			catch (Exception e)
			{
			}

			updateRec(sa, dlink, enDist, "trenrolldistrict", hm.get("FRecnum").toString().trim(), 3);
			updateRec(sa, dlink, enSch, "trenrollschool", hm.get("FRecnum").toString().trim(), 3);
		}
		
		if (hm.get("TI18") != null)
			updateRec(sa, dlink, hm.get("TI18").toString(), "trcollegehour", hm.get("FRecnum").toString().trim(), hm.get("TI18").toString().length());
		
		// The course uuid is written to all three records on every save, whether or not its dialog
		// field changed.
		String courseuuid = StringUtil.scrub((String)hm.get("courseuuid"));
		
		updateRec(sa, dlink, courseuuid, "trcourseuuid", hm.get("S1Recnum").toString().trim(), 1000);
		updateRec(sa, dlink, courseuuid, "trcourseuuid", hm.get("S2Recnum").toString().trim(), 1000);
		updateRec(sa, dlink, courseuuid, "trcourseuuid", hm.get("FRecnum").toString().trim(), 1000);
		
		if (saveStateCourse)
		{
			// These writes use the rec1, rec2 and rec3 keys rather than the semester record
			// numbers. Each key, plus course, group and stateCode, must be present when
			// saveStateCourse is true.
			updateRec(sa, dlink, hm.get("course").toString().trim(), "trcorlocal", hm.get("rec1").toString().trim(), 16);
			updateRec(sa, dlink, hm.get("course").toString().trim(), "trcorlocal", hm.get("rec2").toString().trim(), 16);
			updateRec(sa, dlink, hm.get("course").toString().trim(), "trcorlocal", hm.get("rec3").toString().trim(), 16);

			updateRec(sa, dlink, hm.get("group").toString().trim(), "trcomm1", hm.get("rec1").toString().trim(), 2);
			updateRec(sa, dlink, hm.get("group").toString().trim(), "trcomm1", hm.get("rec2").toString().trim(), 2);
			updateRec(sa, dlink, hm.get("group").toString().trim(), "trcomm1", hm.get("rec3").toString().trim(), 2);

			updateRec(sa, dlink, hm.get("stateCode").toString().trim(), "trcorcode", hm.get("rec1").toString().trim(), 12);
			updateRec(sa, dlink, hm.get("stateCode").toString().trim(), "trcorcode", hm.get("rec2").toString().trim(), 12);
			updateRec(sa, dlink, hm.get("stateCode").toString().trim(), "trcorcode", hm.get("rec3").toString().trim(), 12);
			
		}	
	}
}
