package TalveLio.sped.importSER;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;
import java.sql.ResultSet;

public class seSerInitialize
{
	private PCLDataLink _DLINK = null;	
	private StringBuffer insertSB = new StringBuffer("INSERT into specialed (");
	
	private StringBuffer valueSB = new StringBuffer("");
	
	
	private int endI = 0;
	
	
	private String PlugEsypOCnt(String CritCode, String ServiceOutcomeSpecCount, String partS) {	

		//01: Regression/Recoupment
		if (CritCode.equals("01"));
		String tempS = getPart(ServiceOutcomeSpecCount,"n","seesypregresrecspeccnt");
		partS += ", " + tempS;
		insertSB.append(", seesypregresrecspeccnt");
		valueSB.append(", " + getValue(ServiceOutcomeSpecCount,"n","seesypregresrecspeccnt"));
		
		//03: IEP Goal - Critical Point 3
		if (CritCode.equals("03"));
		String tempS1 = getPart(ServiceOutcomeSpecCount,"n","seesypcritptthreespeccnt");
		if (partS.equals("")) {
			partS = tempS1; 
			insertSB.append("seesypcritptthreespeccnt");
			valueSB.append(getValue(ServiceOutcomeSpecCount,"n","seesypcritptthreespeccnt"));
		}
		else {
			partS += ", " + tempS1;
			insertSB.append(", seesypcritptthreespeccnt");
			valueSB.append(", " + getValue(ServiceOutcomeSpecCount,"n","seesypcritptthreespeccnt"));
		}
		
		//06: Transition Plan
		if (CritCode.equals("06"));
		String tempS2 = getPart(ServiceOutcomeSpecCount,"n","seesyptransspeccnt");
		if (partS.equals("")) {
			partS = tempS2;
			insertSB.append("seesyptransspeccnt");
			valueSB.append(getValue(ServiceOutcomeSpecCount,"n","seesyptransspeccnt"));
		}
		else {
			partS += ", " + tempS2;
			insertSB.append(", seesyptransspeccnt");
			valueSB.append(", " + getValue(ServiceOutcomeSpecCount,"n","seesyptransspeccnt"));
		}
		
		//07: Excessive Absences Plan
		if (CritCode.equals("07"));
		String tempS3 = getPart(ServiceOutcomeSpecCount,"n","seesypexcessabsspeccnt");
		if (partS.equals("")) {
			partS = tempS3;
			insertSB.append("seesypexcessabsspeccnt");
			valueSB.append(getValue(ServiceOutcomeSpecCount,"n","seesypexcessabsspeccnt"));
		}
		else {
			partS += ", " + tempS3;
			insertSB.append(", seesypexcessabsspeccnt");
			valueSB.append(", " + getValue(ServiceOutcomeSpecCount, "n","seesypexcessabsspeccnt"));
		}
		
		
		//08: Late Entry Plan
		if (CritCode.equals("08"));
		String tempS4 = getPart(ServiceOutcomeSpecCount,"n","seesyplateentryspeccnt");
		if (partS.equals("")) {
			partS = tempS4;
			insertSB.append("seesyplateentryspeccnt");
			valueSB.append(getValue(ServiceOutcomeSpecCount,"n","seesyplateentryspeccnt"));
		}
		else {
			partS += ", " + tempS4;
			insertSB.append(", seesyplateentryspeccnt");
			valueSB.append(", " + getValue(ServiceOutcomeSpecCount, "n","seesyplateentryspeccnt"));
		}
		
		
		//09: Extenuating Circumstances Plan
		if (CritCode.equals("09"));
		String tempS5 = getPart(ServiceOutcomeSpecCount,"n","seesypextencircspeccnt");
		if (partS.equals("")) {
			partS = tempS5;
			insertSB.append("seesypextencircspeccnt");
			valueSB.append(getValue(ServiceOutcomeSpecCount,"n","seesypextencircspeccnt"));
		}
		else {
			partS += ", " + tempS5;
			insertSB.append(", seesypextencircspeccnt");
			valueSB.append(", " + getValue(ServiceOutcomeSpecCount,"n","seesypextencircspeccnt"));
		}
		
		
		//02: IEP Goal - Critical Point 1
		if (CritCode.equals("02")) {
			insertSB.append(", seesypcritptoneflag");
			valueSB.append(",1");
		}
		
		
		
		//04: Self-Injurious Behavior
		if (CritCode.equals("04")) {
			insertSB.append(", seesypselfinjbehavflag");
			valueSB.append(",1");
		}
		
		
		//05: Paid Employment Plan
		if (CritCode.equals("05")) {
			insertSB.append(", seesyppaidemployflag");			
			valueSB.append(",1");
		}
		
		
		
		return partS;
	}//end PlugEsypOCnt(String, String, String)	

		
	private String PlugEsypOMet(String CritCode, String ServiceOutcomeSpecMet, String partS) {		

		//01: Regression/Recoupment
		if (CritCode.equals("01"));
		String tempS = getPart(ServiceOutcomeSpecMet,"n","seesypregresrecmetcnt");
		partS += ", " + tempS;
		insertSB.append(", seesypregresrecmetcnt");
		valueSB.append(", " + getValue(ServiceOutcomeSpecMet,"n","seesypregresrecmetcnt"));
		
		
		//03: IEP Goal - Critical Point 3
		if (CritCode.equals("03"));
		String tempS1 = getPart(ServiceOutcomeSpecMet,"n","seesypcritptthreemetcnt");
		if (partS.equals("")) {
			partS = tempS1;
			insertSB.append("seesypcritptthreemetcnt");
			valueSB.append(getValue(ServiceOutcomeSpecMet,"n","seesypcritptthreemetcnt"));
		}
		else {
			partS += ", " + tempS1;
			insertSB.append(", seesypcritptthreemetcnt");
			valueSB.append(", " + getValue(ServiceOutcomeSpecMet,"n","seesypcritptthreemetcnt"));
		}
		
		
		//06: Transition Plan
		if (CritCode.equals("06"));
		String tempS2 = getPart(ServiceOutcomeSpecMet,"n","seesyptransmetcnt");
		if (partS.equals("")) {
			partS = tempS2;
			insertSB.append("seesyptransmetcnt");
			valueSB.append(getValue(ServiceOutcomeSpecMet,"n","seesyptransmetcnt"));
		}
		else {
			partS += ", " + tempS2;
			insertSB.append(", seesyptransmetcnt");
			valueSB.append(", " + getValue(ServiceOutcomeSpecMet,"n","seesyptransmetcnt"));
		}
		
		
		//07: Excessive Absences Plan
		if (CritCode.equals("07"));
		String tempS3 = getPart(ServiceOutcomeSpecMet,"n","seesypexcessabsmetcnt");
		if (partS.equals("")) {
			partS = tempS3;
			insertSB.append("seesypexcessabsmetcnt");
			valueSB.append(getValue(ServiceOutcomeSpecMet,"n","seesypexcessabsmetcnt"));
		}
		else {
			partS += ", " + tempS3;
			insertSB.append(", seesypexcessabsmetcnt");
			valueSB.append(", " + getValue(ServiceOutcomeSpecMet, "n", "seesypexcessabsmetcnt"));
		}
		
		
		//08: Late Entry Plan
		if (CritCode.equals("08"));
		String tempS4 = getPart(ServiceOutcomeSpecMet,"n","seesyplateentrymetcnt");
		if (partS.equals("")) {
			partS = tempS4;
			insertSB.append("seesyplateentrymetcnt");
			valueSB.append(getValue(ServiceOutcomeSpecMet,"n","seesyplateentrymetcnt"));
		}
		else {
			partS += ", " + tempS4;
			insertSB.append(", seesyplateentrymetcnt");
			valueSB.append(", " + getValue(ServiceOutcomeSpecMet, "n", "seesyplateentrymetcnt"));
		}

		
		//09: Extenuating Circumstances Plan
		if (CritCode.equals("09"));
		String tempS5 = getPart(ServiceOutcomeSpecMet,"n","seesypextencircmetcnt");
		if (partS.equals("")) {
			partS = tempS5;
			insertSB.append("seesypextencircmetcnt");
			valueSB.append(getValue(ServiceOutcomeSpecMet,"n","seesypextencircmetcnt"));
		}
		else {
			partS += ", " + tempS5;
			insertSB.append(", seesypextencircmetcnt");
			valueSB.append(", " + getValue(ServiceOutcomeSpecMet,"n","seesypextencircmetcnt"));
		}		
	
		return partS;
	}//end PlugEsypOMet(String, String, String)
	
	
	
	//getPart: takes String dataInfo and puts formatting around for insertSB
	private String getPart(String dataInfo, String typeS, String fieldS) { //dataInfo can be Date or String
		
		String partS = "";			
		//typeS = "d" for Date, "s" for String
		if (typeS.equals("d")) {
			if (dataInfo.equals("")) {
				partS = fieldS + " = null";
			}
			else {
				String dateS = "";
				if (dataInfo.length()>6) {
					dateS = dataInfo.substring(0,4) + "-" + dataInfo.substring(4,6) + "-" + dataInfo.substring(6);
					partS = fieldS + " ='" + dateS.replace("'", "''") +"'";
				}
				else {
					partS = fieldS + " = null";
				}
			}
		}//end typeS = "d"
		else  // typeS = "s"
		{
			if (dataInfo.equals("")) {
				partS = fieldS + " = null";
			}
			else {
				partS = fieldS + " ='" + dataInfo.replace("'", "''") + "'";
			}
		}
		return partS;
	}//end getPart(String, String, String)
	
		
	//getValue: takes String dataInfo and formats it as a value for valueSB
	private String getValue(String dataInfo, String typeS, String fieldS) { //dataInfo can be Date or String
		
		String partS = "";			
		//typeS = "d" for Date, "s" for String
		if (typeS.equals("d")) {
			if (dataInfo.equals("")) {
				partS = "null";
			}
			else {
				String dateS = "";
				if (dataInfo.length()>6) {
					dateS = dataInfo.substring(0,4) + "-" + dataInfo.substring(4,6) + "-" + dataInfo.substring(6);
					partS = "'" + dateS.replace("'", "''") + "'";
				}
				else {
					partS = "null";
				}
			}
		}//end typeS = "d"
		else  // typeS = "s"
		{
			if (dataInfo.trim().equals("")) {
				partS = "null";
			}
			else {
				partS = "'" + dataInfo.replace("'", "''") + "'";
			}
	
		}
		return partS;
	}//end getValue(String, String, String)
	
	
	private String getDetailCode(int start, String infoS, String detailS, String PermD, String typeS) //Collects the detail codes for the matching date, comma separated
	{	
		String ExceptionalityDetailCode = "";
		
		if (infoS.length() > start)
		{
			int startD = infoS.indexOf(typeS,start);
			if (startD>0)
			{
				startD += 5; //cursor past the item code
				int endI = startD + 8; 
				if (infoS.length() >= endI) {
					String PermissionRequestDateTemp = makeString(infoS.substring(startD,endI));
					if (typeS.equals("IESED") || typeS.equals("RESED"))
						startD = endI + 2; //cursor past the special case extra characters
					else
						startD = endI;
					endI = startD + 2; //item value
					if (PermD.equals(PermissionRequestDateTemp) && infoS.length() >= endI)
						{
						ExceptionalityDetailCode = makeString(infoS.substring(startD,endI));
						if (!detailS.equals(""))
							ExceptionalityDetailCode = detailS + "," + ExceptionalityDetailCode;
						
						//RECURSIVE CALL
						ExceptionalityDetailCode = getDetailCode(endI, infoS, ExceptionalityDetailCode, PermD, typeS);
						return ExceptionalityDetailCode;
						}
					return detailS;
				}//end length >= endI
				return detailS;
			}//end if >0
			return detailS;
		}//end if >start
		return detailS;
	}//end getDetailCode
	
	
	
	private String getExceptionalityCode(int start, String infoS, String detailS, String PermD, String typeS, String type2S) //Collects the exceptionality codes for the matching date with their detail codes
	{	
		String partS = "";
		String ExceptionalityCode = "";
		if (infoS.length() >= start)
		{
			int startD = infoS.indexOf(typeS,start);
			if (startD >= 0)
			{									
				startD += 5; //cursor past the item code
				int endI = startD + 8;
				if (infoS.length() >= endI) {
					String PermissionRequestDateTemp = makeString(infoS.substring(startD,endI));
					startD = endI;
					endI = startD + 2; //item value
					if (PermD.equals(PermissionRequestDateTemp) && infoS.length() >= endI)
					{
						ExceptionalityCode = makeString(infoS.substring(startD,endI));
		
						//start: retrieve detail codes
						String detailCode = getDetailCode(endI, infoS,"", PermD, type2S);
						if (!detailCode.equals(""))
							detailCode = "(" + detailCode + ")";

						if (detailS.equals(""))
							ExceptionalityCode = ExceptionalityCode  + detailCode + ";";
						else
							ExceptionalityCode = detailS + " " + ExceptionalityCode + detailCode + ";";
						//end: retrieve detail codes						
							
						//call-back 
						ExceptionalityCode = ExceptionalityCode + getExceptionalityCode(endI, infoS,"", PermD, typeS,type2S);
						partS = ExceptionalityCode;
						return partS;
					}
					return detailS;
				}//end length >= endI
				return detailS;
			}//end if start >= 0
			return detailS;
		}//end if >= start
		return detailS;
}//end getExceptionalityCode	
	
	
	
	
	private String getParticipantCode(int start, String infoS, String participantS, String PermD, String typeS) //Returns the code for the matching date
	{	
		String code = "";
		if (infoS.length() >= start)
		{
			int startD = infoS.indexOf(typeS,start);
			if (startD >= 0)
			{								
				startD += 5; //cursor past the item code
				int endI = startD + 8;
				if (infoS.length() >= endI) {
					String PermissionRequestDateTemp = makeString(infoS.substring(startD,endI));
					startD = endI;
					endI = startD + 2; //item value
					if (PermD.equals(PermissionRequestDateTemp) && infoS.length() >= endI)
						code = makeString(infoS.substring(startD,endI));
					else
						return participantS;
				}//end length >= endI
				else
					return participantS;
			}//end if start >= 0
			else
				return participantS;
		}//end if >= start
		else
			return participantS;

		return code;
	}//end getParticipantCode
	
	
	
	private String getImpairmentCode(int start, String infoS, String impairmentS, String PermD, String typeS) //Returns the code for the matching date
	{	
		String code = "";
		if (infoS.length() >= start)
		{
			int startD = infoS.indexOf(typeS,start);
			if (startD > 0)
			{									
				startD += 5; //cursor past the item code
				int endI = startD + 8;
				if (infoS.length() >= endI) {
					String PermissionRequestDateTemp = makeString(infoS.substring(startD,endI));
					startD = endI;
					endI = startD + 2; //item value
					if (PermD.equals(PermissionRequestDateTemp) && infoS.length() >= endI)
						code = makeString(infoS.substring(startD,endI));
					else
						return impairmentS;
				}//end length >= endI
				else
					return impairmentS;
			}//end if start > 0
			else
				return impairmentS;
		}//end if >= start
		else
			return impairmentS;

		return code;
	}//end getImpairmentCode
	
	
	
	private String getExtensionCode(int start, String infoS, String extensionS, String PermD, String typeS) //Returns the code for the matching date
	{	
		String code = "";
		if (infoS.length() >= start)
		{
			int startD = infoS.indexOf(typeS,start);
			if (startD > 0)
			{									
				startD += 5; //cursor past the item code
				int endI = startD + 8;
				if (infoS.length() >= endI) {
					String PermissionRequestDateTemp = makeString(infoS.substring(startD,endI));
					startD = endI;
					endI = startD + 2; //item value
					if (PermD.equals(PermissionRequestDateTemp) && infoS.length() >= endI)
						code = makeString(infoS.substring(startD,endI));
					else
						return extensionS;
				}//end length >= endI
				else
					return extensionS;
			}//end if start > 0
			else
				return extensionS;
		}//end if >= start
		else
			return extensionS;

		return code;
	}//end getExtensionCode
	
	
	private String getSidno(String sestateidnum)
	{
		if(sestateidnum == null) { sestateidnum = ""; }
		sestateidnum = sestateidnum.trim();
		String sidno = "";
		
		getCurrYear gcy = new getCurrYear(_DLINK.getConnection());
		String year = gcy.getDate();
		String stusql = "select stsidno from stu0001 " +
				"where styear='" + year + "' and stssn = '" + sestateidnum.replace("'", "''") + "'";
		try
		{
			ResultSet stuRs = _DLINK.executeQuery(stusql);	
			if(stuRs.first())
			{
				sidno = stuRs.getString("stsidno");
		    	if(sidno == null) { sidno = ""; }
		    	sidno = sidno.trim();
		    	if(!sidno.equals(""))
		    	{
		    	}
			}
			else
			{
				stusql = "select stsidno from stu0001 where stssn = '" + sestateidnum.replace("'", "''") + "'";
				
				stuRs = _DLINK.executeQuery(stusql);	
				if(stuRs.first())
				{
					sidno = stuRs.getString("stsidno");
			    	if(sidno == null) { sidno = ""; }
			    	sidno = sidno.trim();
			    	if(!sidno.equals(""))
			    	{
			    	}
				}
				else
				{
					//No student found: fall back to the state id number
					System.out.println("No Match Found for SSN: " + sestateidnum);
					sidno = sestateidnum;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return sidno;
	}
	
	private void UpdateSpedSidno(String StateID, String StateSSNID, String sidno)
	{
		try
		{
			String safeSidno = sidno.replace("'", "''");
			String safeStateID = StateID.replace("'", "''");
			String safeStateSSNID = StateSSNID.replace("'", "''");
			String update = "update specialed set sesidno = '" + safeSidno + "' where ((sestateuid = '" + safeStateID + "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') or sestateidnum = '" + safeStateSSNID + "')";		
			_DLINK.executeUpdate(update);
			
			update = "update specialediep set sesidno = '" + safeSidno + "' where ((sistateuid = '" + safeStateID + "' AND sistateuid is not null AND sistateuid != '' AND sistateuid != 'NO GUID') or sestateidnum = '" + safeStateSSNID + "')";		
			_DLINK.executeUpdate(update);
			
			update = "update specialedeval set sesidno = '" + safeSidno + "' where ((svstateuid = '" + safeStateID + "' AND svstateuid is not null AND svstateuid != '' AND svstateuid != 'NO GUID') or sestateidnum = '" + safeStateSSNID + "')";		
			_DLINK.executeUpdate(update);
			
			update = "update specialedifsp set sesidno = '" + safeSidno + "' where ((sfstateuid = '" + safeStateID + "' AND sfstateuid is not null AND sfstateuid != '' AND sfstateuid != 'NO GUID') or sestateidnum = '" + safeStateSSNID + "')";		
			_DLINK.executeUpdate(update);
			
			update = "update specialedservices set sesidno = '" + safeSidno + "' where ((ssstateuid = '" + safeStateID + "' AND ssstateuid is not null AND ssstateuid != '' AND ssstateuid != 'NO GUID') or sestateidnum = '" + safeStateSSNID + "')";		
			_DLINK.executeUpdate(update);
		}
		catch(Exception e)
		{
			System.out.println("Error in the UpdateSpedSidno() function trying to update " + StateID + " / " + StateSSNID + " with a new sidno of " + sidno);
			e.printStackTrace();
		}
	}
	
	private String getStudentEthnicCode(String sestateidnum)
	{
		if(sestateidnum == null) { sestateidnum = ""; }
		sestateidnum = sestateidnum.trim();
		String ethnic = "";
		
		getCurrYear gcy = new getCurrYear(_DLINK.getConnection());
		String year = gcy.getDate();
		String stusql = "select stethnic from stu0001 " +
				"where styear='" + year + "' and stssn = '" + sestateidnum.replace("'", "''") + "'";

		try
		{
			ResultSet stuRs = _DLINK.executeQuery(stusql);	
			if(stuRs.first())
			{
				ethnic = stuRs.getString("stethnic");
		    	if(ethnic == null) { ethnic = ""; }
		    	ethnic = ethnic.trim();
			}
			else
			{
				stusql = "select stethnic from stu0001 where stssn = '" + sestateidnum.replace("'", "''") + "'";

				stuRs = _DLINK.executeQuery(stusql);	
				if(stuRs.first())
				{
					ethnic = stuRs.getString("stethnic");
			    	if(ethnic == null) { ethnic = ""; }
			    	ethnic = ethnic.trim();
				}
			}
			
			//translate the stored ethnic code to the export code
			if(ethnic.equals("0"))
			{
				ethnic = "5";
			}
			else
				if(ethnic.equals("1"))
				{
					ethnic = "3";
				}
				else
					if(ethnic.equals("2"))
					{
						ethnic = "4";
					}
					else
						if(ethnic.equals("3"))
						{
							ethnic = "2";
						}
						else
							if(ethnic.equals("4"))
							{
								ethnic = "1";
							}
							else
								if(ethnic.equals("5"))
								{
									ethnic = "6";
								}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return ethnic;
	}
	
	private String getStudentDistrict(String sestateidnum)
	{
		if(sestateidnum == null) { sestateidnum = ""; }
		sestateidnum = sestateidnum.trim();
		String district = "";
		
		getCurrYear gcy = new getCurrYear(_DLINK.getConnection());
		String year = gcy.getDate();
		String stusql = "select stdistrict from stu0001 " +
				"where styear='" + year + "' and stssn = '" + sestateidnum.replace("'", "''") + "' order by stedate desc, stldate desc";

		try
		{
			ResultSet stuRs = _DLINK.executeQuery(stusql);	
			if(stuRs.first())
			{
				district = stuRs.getString("stdistrict");
		    	if(district == null) { district = ""; }
		    	district = district.trim();
			}
			else
			{
				stusql = "select stdistrict from stu0001 where stssn = '" + sestateidnum.replace("'", "''") + "' order by stedate desc, stldate desc";

				stuRs = _DLINK.executeQuery(stusql);	
				if(stuRs.first())
				{
					district = stuRs.getString("stdistrict");
			    	if(district == null) { district = ""; }
			    	district = district.trim();
				}
			}			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return district;
	}

}// END CLASS seSerInitialize
