package TalveLio.sped;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.util.Hashtable;

public class seSpedMasterLogic {
	
	/**
	 * Maps a special-education field name to the group (siftable) it is reported under. Evaluation
	 * and extension fields are split into initial or reevaluation groups by the evaluation type
	 * and notice date. ESYP, IFSP, pre-referral and, when isNewService is set, service fields are
	 * fixed in code. Everything else comes from the first matching datatab_test row. It returns
	 * "Unknown" for an empty name and "" when no row matches or anything throws. A null evaluation
	 * type throws in the evaluation branches and so also yields "".
	 */
	private static String getSERGroupID(PCLDataLink dlink, String fieldname, String EvaluationType, String NoticeSentDate, boolean isNewService, secAdd sa)
	{
		try
		{
			if (fieldname.equals(""))
				return "Unknown";
			else 
			{
				if (fieldname.trim().equals("secomprptdisspvdate") 
						|| fieldname.trim().equals("secoordtitlecode")
						|| fieldname.trim().equals("seeligdetermdate")
						|| fieldname.trim().indexOf("seevalcoornum") != -1)
				{
					// Only the first character of the evaluation type decides the group, so "1A"
					// counts as "1". The length check keeps substring off an empty string. When
					// the type is neither "1" nor "2", an empty or null notice date means an
					// initial evaluation; any other date means a reevaluation.
					if (EvaluationType.length() > 0)
						EvaluationType = EvaluationType.substring(0,1);
					
					if (EvaluationType.equals("1"))
						return "InitialEvaluation";
					else if (EvaluationType.equals("2"))
						return "Reevaluation";
					else
					{
						if (NoticeSentDate==null || NoticeSentDate.equals(""))
							return "InitialEvaluation";
						else
							return "Reevaluation";
					}
				}
				else if (fieldname.trim().equals("seextendedprimeexcept"))
				{
					// Unlike the branches above, the type is not cut to one character here, so it
					// must be exactly "1" or "2". Any other value returns nothing in this block
					// and falls through to the table lookup below.
					if (EvaluationType.equals("1"))
						return "InitialEvaluationPrimaryExceptionality";
					else if (EvaluationType.equals("2"))
						return "ReevaluationPrimaryExceptionality";
				}
				else if (fieldname.trim().equals("seextendedsecexcept"))
				{
					if (EvaluationType.equals("1"))
						return "InitialEvaluationSecondaryExceptionality";
					else if (EvaluationType.equals("2"))
						return "ReevaluationSecondaryExceptionality";
				}
				else if (fieldname.trim().indexOf("semedimpaircode") != -1)
				{
					if (EvaluationType.equals("1"))
						return "InitialEvaluationMedicalImpairment";
					else if (EvaluationType.equals("2"))
						return "ReevaluationMedicalImpairment";						
				}
				else if (fieldname.trim().indexOf("seindevalpartcode") != -1)
				{
					if (EvaluationType.equals("1"))
						return "InitialEvaluationParticipant";
					else if (EvaluationType.equals("2"))
						return "ReevaluationParticipant";
				}
				else if (fieldname.trim().indexOf("seextenreasoncode") != -1)
				{
					if (EvaluationType.length() > 0)
						EvaluationType = EvaluationType.substring(0,1);
					
					if (EvaluationType.equals("1"))
						return "InitialEvaluationExtension";
					else if (EvaluationType.equals("2"))
						return "ReevaluationExtension";
					else
					{
						if (NoticeSentDate==null || NoticeSentDate.equals(""))
							return "InitialEvaluationExtension";
						else
							return "ReevaluationExtension";
					}
				}
				else if (fieldname.trim().equals("seextnumofdays"))
				{
					if (EvaluationType.length() > 0)
						EvaluationType = EvaluationType.substring(0,1);
					
					if (EvaluationType.equals("1"))
						return "InitialEvaluationExtension";
					else if (EvaluationType.equals("2"))
						return "ReevaluationExtension";
					else
					{
						if (NoticeSentDate==null || NoticeSentDate.equals(""))
							return "InitialEvaluationExtension";
						else
							return "ReevaluationExtension";
					}
				}
				else if (fieldname.trim().equals("seextdateapproved"))
				{
					if (EvaluationType.length() > 0)
						EvaluationType = EvaluationType.substring(0,1);

					if (EvaluationType.equals("1"))
						return "InitialEvaluationExtension";
					else if (EvaluationType.equals("2"))
						return "ReevaluationExtension";
					else
					{
						if (NoticeSentDate==null || NoticeSentDate.equals(""))
							return "InitialEvaluationExtension";
						else
							return "ReevaluationExtension";
					}					

				}
			}					
			
			// A plan type is looked up under the service type code's name, both for the fixed
			// mappings below and for the query.
			if (fieldname.equals("seservplantype"))
				fieldname = "seservtypecode";
			
			// the IFSP termination date belongs to the IfspService group
			if (fieldname.equals("seifsptermdate"))
				return "IfspService";
			// first ESYP service fields belong to the eligibility group, the others to numbered service groups
			else if (fieldname.equals("seesypservprovdcode1") || fieldname.equals("seesypservprovrssn1") || fieldname.equals("seesypservset1"))
				return "EsypEligibility";
			else if (fieldname.startsWith("seesypservprovdcode") && !fieldname.equals("seesypservprovdcode1"))
				return "EsypService" + GetESYPServiceGroupNumber(fieldname);
			else if (fieldname.startsWith("seesypservprovrssn") && !fieldname.equals("seesypservprovrssn1"))
				return "EsypService" + GetESYPServiceGroupNumber(fieldname);
			else if (fieldname.startsWith("seesypservset") && !fieldname.equals("seesypservset1"))
				return "EsypService" + GetESYPServiceGroupNumber(fieldname);
			else if (fieldname.startsWith("sereasonreqcode"))
				return "PreReferralActivity";
			else
			{							
				// if new service then Service group else look up original field as normal
				if (isNewService)
				{
					// startsWith already covers the equals case, so any name beginning with these
					// stems lands in Service for a new service.
					if (fieldname.equals("seservprovnum") || fieldname.startsWith("seservprovnum"))
						return "Service";
					else if (fieldname.equals("seservdetailcode") || fieldname.startsWith("seservdetailcode"))
						return "Service";
					else if (fieldname.equals("seservloccode") || fieldname.startsWith("seservloccode"))
						return "Service";
					else if (fieldname.startsWith("sesupservprovnum") || fieldname.startsWith("sesupservprovnum"))
						return "Service";
					else if (fieldname.startsWith("sesupservdetailcode") || fieldname.startsWith("sesupservdetailcode"))
						return "Service";
					else if (fieldname.startsWith("sesupservloccode") || fieldname.startsWith("sesupservloccode"))
						return "Service";
					else if (fieldname.equals("seservterminationdate") || fieldname.startsWith("seservterminationdate"))
						return "Service";
					else if (fieldname.equals("seservterminationcode") || fieldname.startsWith("seservterminationcode"))
						return "Service";
				}
				
				// Single quotes in the name are doubled so they stay inside the SQL string
				// literal. Only specialed rows with a null attributeflag are considered.
				String groupquery = "SELECT siftable FROM datatab_test WHERE element='" + fieldname.replace("'", "''") + "' and tablename='specialed' and attributeflag is null";
				// Logs the full query text under the current user before it runs.
				miscLogFile.log(sa.getUserName(), get_Class() + ".getSERGroupID()", " sergroupquery: " + groupquery);
				
				ResultSet groupRS = dlink.executeQuery(groupquery, true);
				
				String groupid = "";
				// Only the first row is read; with no row the result is "".
				if (groupRS.first())
					groupid = StringUtil.scrub(groupRS.getString("siftable"));
				
				
				return groupid;			
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return "";
	}

    /**
     * Returns the first of the digits 1 to 6 found anywhere in the name, checked in that order.
     * For example, "seesypservset4" gives "4", and a name holding both 1 and 3 gives "1". A name
     * with none of them gives "", so the caller's group is plain "EsypService". A null name
     * throws.
     */
    public static String GetESYPServiceGroupNumber(String Field) {
        String fieldNum = "";
        if (Field.contains("1"))
            fieldNum = "1";
        else if (Field.contains("2"))
            fieldNum = "2";
        else if (Field.contains("3"))
            fieldNum = "3";
        else if (Field.contains("4"))
            fieldNum = "4";
        else if (Field.contains("5"))
            fieldNum = "5";
        else if (Field.contains("6"))
            fieldNum = "6";
        return fieldNum;
    }

    /**
     * Maps a field name to its element name within its group. For new services and ESYP, the first
     * or supplementary fields map to the Initial* elements that createSERFieldOrder places.
     * Remaining fields are looked up in datatab_test under the group that getSERGroupID resolves.
     * It returns "Unknown" for an empty name and "" on no match or any exception.
     */
    private static String getserElement(PCLDataLink dlink, String fieldname, String EvaluationType, String NoticeSentDate, boolean isNewService, secAdd sa)
	{
		try
		{
			if (fieldname.equals(""))
				return "Unknown";
			else 
			{
				// The exceptionality type must be exactly "1" or "2" here, with no first-character
				// cut as in getSERGroupID. Other values drop through to the table lookup.
				if (fieldname.trim().equals("seextendedprimeexcept") || fieldname.trim().equals("seextendedsecexcept"))
				{
					if (EvaluationType.equals("1"))
						return "ExceptionalityDetailCode";
					else if (EvaluationType.equals("2"))
						return "ExceptionalityDetailCode";
				}
				else if (fieldname.trim().equals("seextendedsecexcept"))
				{
					if (EvaluationType.equals("1"))
						return "ExceptionalityDetailCode";
					else if (EvaluationType.equals("2"))
						return "ExceptionalityDetailCode";
				}
				else if (EvaluationType.equals("1") && fieldname.trim().equals("seeligdetermdate"))
					return "EligibilityDeterminationDate";					
			}					
			
			if (fieldname.equals("seservplantype"))
				fieldname = "seservtypecode";
			
			if (fieldname.equals("seesypminperday"))
				return "TotalInstrDayMinutes";
			else if (fieldname.equals("seifsptermdate"))
				return "TerminationDate";	
			// first ESYP service fields map to the initial elements, the others to the plain ones
			else if (fieldname.equals("seesypservprovdcode1"))
				return "InitialServiceCode";			
			else if (fieldname.equals("seesypservprovrssn1"))
				return "InitialServiceProvider";	
			else if (fieldname.equals("seesypservset1"))
				return "InitialSettingCode";	
			else if (fieldname.startsWith("seesypservprovdcode") && !fieldname.equals("seesypservprovdcode1"))
				return "ServiceCode";			
			else if (fieldname.startsWith("seesypservprovrssn") && !fieldname.equals("seesypservprovrssn1"))
				return "ServiceProvider";	
			else if (fieldname.startsWith("seesypservset") && !fieldname.equals("seesypservset1"))
				return "SettingCode";				
			else if (fieldname.startsWith("sereasonreqcode"))
				return "ReasonCode";			
			else
			{
				// if new service then Service element mapping
				if (isNewService)
				{
					// These names are trimmed and must match exactly, while the supplementary
					// stems below match by prefix.
					if (fieldname.trim().equals("seservprovnum"))
						return "InitialProviderSsn";	
					else if (fieldname.trim().equals("seservdetailcode"))
						return "InitialServiceDetailCode";	
					else if (fieldname.trim().equals("seservloccode"))
						return "InitialServiceLocationCode";
					else if (fieldname.startsWith("sesupservprovnum"))
						return "InitialProviderSsn";	
					else if (fieldname.startsWith("sesupservdetailcode"))
						return "InitialServiceDetailCode";	
					else if (fieldname.startsWith("sesupservloccode"))
						return "InitialServiceLocationCode";
				}				
			
				// The element query is filtered by group, so the same field can resolve to
				// different elements depending on evaluation type and notice date.
				String SerGroupIDS = getSERGroupID(dlink, fieldname, EvaluationType, NoticeSentDate, isNewService, sa);
				
				String elemquery = "SELECT sifelement FROM datatab_test WHERE element='" + fieldname.replace("'", "''") + "' and tablename='specialed' and siftable='" + SerGroupIDS + "'";
				ResultSet groupRS = dlink.executeQuery(elemquery, true);
				
				String groupid = "";
				if (groupRS.first())
					groupid = StringUtil.scrub(groupRS.getString("sifelement"));
				
				return groupid;	
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * Ranks each group for ordering. The ranks are stored as strings, so numeric ordering needs
	 * them parsed ("10" sorts before "2" as text). Every EsypService variant shares rank 30,
	 * matching the numbered names built in getSERGroupID.
	 */
	private static Hashtable createSERGroupOrder()
    {
        Hashtable sergrouporder = new Hashtable();
	    sergrouporder.put("Student", "1");
	    sergrouporder.put("ParentGuardian", "2");
	    sergrouporder.put("Jurisdiction", "3");
	    sergrouporder.put("SpecialEducationActivity", "4");
	    sergrouporder.put("PostSchoolTransition", "5");
	    sergrouporder.put("PostSchoolTransitionRecreation", "6");
	    sergrouporder.put("PostSchoolTransitionAgency", "7");
	    sergrouporder.put("PreReferralActivity", "8");
	    sergrouporder.put("Screening", "9");
	    sergrouporder.put("InitialEvaluation", "10");
	    sergrouporder.put("InitialEvaluationPrimaryExceptionality", "11");
	    sergrouporder.put("InitialEvaluationSecondaryExceptionality", "12");
	    sergrouporder.put("InitialEvaluationParticipant", "13");
	    sergrouporder.put("InitialEvaluationMedicalImpairment", "14");
	    sergrouporder.put("InitialEvaluationExtension", "15");
	    sergrouporder.put("Reevaluation", "16");
	    sergrouporder.put("ReevaluationPrimaryExceptionality", "17");
	    sergrouporder.put("ReevaluationSecondaryExceptionality", "18");
	    sergrouporder.put("ReevaluationParticipant", "19");
	    sergrouporder.put("ReevaluationMedicalImpairment", "20");
	    sergrouporder.put("ReevaluationExtension", "21");
	    sergrouporder.put("Iep", "22");
	    sergrouporder.put("IfspDevelopment", "23");
	    sergrouporder.put("IfspService", "24");
	    sergrouporder.put("ServicesPlan", "25");
        sergrouporder.put("Service", "26");
        sergrouporder.put("ServiceProvider", "27");
        sergrouporder.put("EsypEligibility", "28");
        sergrouporder.put("EsypEligibilityCriteriaOutcome", "29");
        sergrouporder.put("EsypService", "30");
        sergrouporder.put("EsypService" + "1", "30");
        sergrouporder.put("EsypService" + "2", "30");
        sergrouporder.put("EsypService" + "3", "30");
        sergrouporder.put("EsypService" + "4", "30");
        sergrouporder.put("EsypService" + "5", "30");
        sergrouporder.put("EsypService" + "6", "30");
	    return sergrouporder;
    }	
	
	/**
	 * Builds group name to (element name to position) tables. Positions are strings starting at
	 * "1" within each group. With newservice, Service gains the three Initial* elements that
	 * getserElement returns for new services.
	 */
	private static Hashtable createSERFieldOrder(boolean newservice)
    {
        Hashtable hashpairs = new Hashtable();
        
        Hashtable pg = new Hashtable();
        Hashtable juris = new Hashtable();
        Hashtable spedact = new Hashtable();
        Hashtable pstrans = new Hashtable();
        Hashtable pstransrec = new Hashtable();
        Hashtable pstransagency = new Hashtable();
        Hashtable prerefact = new Hashtable();
                Hashtable rti = new Hashtable();
        Hashtable screening = new Hashtable();
        
        Hashtable ie = new Hashtable();
        Hashtable iepriexc = new Hashtable();
        Hashtable iesecexc = new Hashtable();
                Hashtable ieparti = new Hashtable();
        Hashtable iemedimp = new Hashtable();
        Hashtable ieext = new Hashtable();
        
        Hashtable re = new Hashtable();
        Hashtable repriexc = new Hashtable();
        Hashtable resecexc = new Hashtable();
                Hashtable rePart = new Hashtable();
        Hashtable reMedImp = new Hashtable();
        Hashtable reExt = new Hashtable();
        
        Hashtable iep = new Hashtable();
        
        Hashtable ifspdevel = new Hashtable();
        Hashtable ifspserv = new Hashtable();
        
        Hashtable servplan = new Hashtable();
        
        Hashtable serv = new Hashtable();
        Hashtable servprov = new Hashtable();
        
        Hashtable esypelig = new Hashtable();
        Hashtable esypeligcrit = new Hashtable();
        Hashtable esypserv = new Hashtable();
        
        Hashtable esypservprov = new Hashtable();
        Hashtable rtiservice = new Hashtable();
        
        // parent guardian
        pg.put("Title", "1");
        pg.put("FirstName", "2");
        pg.put("MiddleName", "3");
        pg.put("LastName", "4");
        pg.put("Suffix", "5");
        pg.put("Address", "6");
        pg.put("City", "7");
        pg.put("StateCode", "8");
        pg.put("ZipCode", "9");
        
        // juris
        juris.put("BeginDate", "1");
        juris.put("LocalID", "2");
        juris.put("SiteID", "3");
        
        // spedact
        spedact.put("ExitDate", "1");
        spedact.put("ExitCode", "2");
        spedact.put("ReevaluationDeclineDate", "3");
        
        // posttrans
        pstrans.put("TypeCode", "1");
        pstrans.put("CareerCode", "2");
        pstrans.put("ContactCode", "3");
        pstrans.put("LivingArrangementCode", "4");
        pstrans.put("PostSecondaryCode", "5");
        pstrans.put("PlanToWorkFlag", "6");
        pstrans.put("WorkEnvironmentCode", "7");
        pstrans.put("WorkHours", "8");
        
        // posttransrec
        pstransrec.put("RecreationCode", "1");
        
        // posttransagency
        pstransagency.put("AgencyCode", "1");
        
        // prereferralactivity
        prerefact.put("SblcEntryDate", "1");
        prerefact.put("SblcDecisionCode", "2");
        prerefact.put("SblcDecisionDate", "3");
        prerefact.put("ImmediatePreReferralReasonCode", "4");
        prerefact.put("RequestGradeCode", "5");
        prerefact.put("SurrogateParentNeededFlag", "6");
        prerefact.put("SurrogateParentAssignedDate", "7");
        prerefact.put("SurrogateParentNeedEndDate", "8");
        prerefact.put("TransitionPartCFlag", "9");
        prerefact.put("TransitionMeetingNoticeReceivedDate", "10");
        prerefact.put("TransitionMeetingDate", "11");
        prerefact.put("PreReferralReason", "12");
        // ReasonCode shares position 12 with PreReferralReason; it is the element getserElement
        // returns for sereasonreqcode fields, which are grouped under PreReferralActivity.
        prerefact.put("ReasonCode", "12");
        
        
        
        // screening
        screening.put("ScreeningDate", "1");
        screening.put("ScreeningCode", "2");
        screening.put("ScreeningResultCode", "3");
        
        // initialevaluation
        ie.put("PermissionRequestDate", "1");
        ie.put("ReportDisseminatedDate", "2");
        ie.put("EligibilityDeterminationDate", "3");
        ie.put("CoordinatorTitleCode", "4");
        ie.put("DecisionDate", "5");
        ie.put("DecisionCode", "6");
        
        // initialevalprimexc
        iepriexc.put("ExceptionalityCode", "1");
        iepriexc.put("PrimaryExceptionalityDetail", "2");
        
        // initialevalsecexc
        iesecexc.put("ExceptionalityCode", "1");
        iesecexc.put("SecondaryExceptionalityDetail", "2");
        
        // reevaluation
        re.put("PermissionRequestStartDate", "1");
        re.put("ReevaluationReasonCode", "2");
        re.put("ReportDisseminatedDate", "3");
        re.put("CoordinatorTitleCode", "4");
        re.put("WaiveReEval", "5");
        
        // reevaluationprimaryexceptionality
        repriexc.put("ExceptionalityCode", "1");
        repriexc.put("ReevaluationPrimaryExceptionalityDetail", "2");
        
        // reevaluationsecondaryexceptionality
        resecexc.put("ExceptionalityCode", "1");
        resecexc.put("ReevaluationSecondaryExceptionalityDetail", "2");
        
        // iep
        iep.put("TeamMeetingDate", "1");
        iep.put("CommunityBasedServicesFlag", "2");
        iep.put("CurrentGradeCode", "3");
        iep.put("EnrollmentStatusCode", "4");
        iep.put("TypeCode", "5");
        iep.put("LeapCode", "6");
        iep.put("LeapMathGradeCode", "7");
        iep.put("LeapReadingGradeCode", "8");
        iep.put("OtherSchoolAttendingCode", "9");
        iep.put("ParentSignDate", "10");
        iep.put("ParentDecisionCode", "11");
                iep.put("PlacementDeterminationCode", "12");

        
        // ifspdevelopment
        ifspdevel.put("ActivityDate", "1");
        ifspdevel.put("TypeCode", "2");
        ifspdevel.put("FamilyServiceCoordinationCode", "3");
        
        // ifspservice
        ifspserv.put("ServiceCode", "1");
        ifspserv.put("StartDate", "2");
        ifspserv.put("ProviderCode", "3");
        // The IFSP termination date field maps here via IfspService and TerminationDate.
        ifspserv.put("TerminationDate", "4");
        
        // servicesplan
        servplan.put("TeamMeetingDate", "1");
        servplan.put("PlacementServiceDeterminationCode", "2");
        servplan.put("TypeCode", "3");
        
        // service
        serv.put("ServiceCode", "1");
        serv.put("StartDate", "2");
        serv.put("TerminationDate", "3");
        serv.put("TerminationCode", "4");
        if (newservice)
        {
	        // These positions follow the four base Service elements and exist only for new
	        // services.
	        serv.put("InitialProviderSsn", "5");
	        serv.put("InitialServiceDetailCode", "6");
	        serv.put("InitialServiceLocationCode", "7");
        }
        
        // serviceprovider
        servprov.put("ProviderSsn", "1");
        servprov.put("ServiceDetailCode", "2");
        servprov.put("ServiceLocationCode", "3");
        
        // esypeligibility
        esypelig.put("BeginSchoolYear", "1");
        esypelig.put("EndSchoolYear", "2");
        esypelig.put("BeginDate", "3");
        esypelig.put("EndDate", "4");
        esypelig.put("ExitReasonCode", "5");
        esypelig.put("IepDecisionCode", "6");
        esypelig.put("NumberDays", "7");
        // Target of the seesypminperday mapping in getserElement.
        esypelig.put("TotalInstrDayMinutes", "8");
        esypelig.put("IepMeetingDate", "9");
        esypelig.put("IepReferralCode", "10");
        esypelig.put("ScreeningDecisionDate", "11");
        esypelig.put("TransportationCode", "12");
	    // These hold the elements getserElement returns for the first ESYP service code, setting
	    // and provider fields.
	    esypelig.put("InitialServiceCode", "13");
	    esypelig.put("InitialSettingCode", "14");
	    esypelig.put("InitialServiceLocRegClass", "15");
	    esypelig.put("InitialServiceLocCommunity", "16");
	    esypelig.put("InitialServiceLocSpecialClass", "17");
	    esypelig.put("InitialServiceProvider", "18");
        
        // esypeligibilitycriteriaoutcome
        esypeligcrit.put("CriteriaCode", "1");
        esypeligcrit.put("ServiceOutcomeSpecCount", "2");
        esypeligcrit.put("ServiceOutcomeMetCount", "3");
        esypeligcrit.put("ServiceOutcomeFlag", "4");
        
        // esypservice
        esypserv.put("ServiceCode", "1");
        esypserv.put("SettingCode", "2");
        esypserv.put("ServiceLocRegClass", "3");
        esypserv.put("ServiceLocCommunity", "4");
        esypserv.put("ServiceLocSpecialClass", "5");
        esypserv.put("ServiceProvider", "6");
        
        // put everything into the 'master' table
        hashpairs.put("ParentGuardian", pg);
        hashpairs.put("Jurisdiction", juris);
        hashpairs.put("SpecialEducationActivity", spedact);
        hashpairs.put("PostSchoolTransition", pstrans);
        hashpairs.put("PostSchoolTransitionRecreation", pstransrec);
        hashpairs.put("PostSchoolTransitionAgency", pstransagency);
        hashpairs.put("PreReferralActivity", prerefact);
        hashpairs.put("Screening", screening);
        hashpairs.put("InitialEvaluation", ie);
        hashpairs.put("InitialEvaluationPrimaryExceptionality", iepriexc);
        hashpairs.put("InitialEvaluationSecondaryExceptionality", iesecexc);
        hashpairs.put("Reevaluation", re);
        hashpairs.put("ReevaluationPrimaryExceptionality", repriexc);
        hashpairs.put("ReevaluationSecondaryExceptionality", resecexc);
        hashpairs.put("Iep", iep);
        hashpairs.put("IfspDevelopment", ifspdevel);
        hashpairs.put("IfspService", ifspserv);
        hashpairs.put("ServicesPlan", servplan);
        hashpairs.put("Service", serv);
        hashpairs.put("ServiceProvider", servprov);
        hashpairs.put("EsypEligibility", esypelig);
        hashpairs.put("EsypEligibilityCriteriaOutcome", esypeligcrit);
        hashpairs.put("EsypService", esypserv);
        
        return hashpairs;
    }
    
    /**
     * Class name used as the prefix of log entries.
     */
    private static String get_Class()
    {
    	return "seSpedMasterLogic";
    }
    
    private static boolean getDebug()
    {
    	return true;
    }
    private static void idk() {

    }
}
