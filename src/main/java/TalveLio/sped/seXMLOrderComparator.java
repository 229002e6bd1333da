/*
 * Orders XML element names by fixed numeric ranks, so a set of elements can be sorted into one set
 * sequence. The constructor fills one table of top-level element ranks and one rank table per
 * group of child fields, then indexes the group tables by group name. setSERGroup must be called
 * before compare to pick the active table: an empty group selects the top-level ranks, and any
 * other name selects that group's field ranks. compare looks both names up in the active table and
 * returns the difference of their ranks, with a name missing from the table ranked 0.
 */
package TalveLio.sped;

/**
 * State lives in ht, so one instance ranks names for one group at a time, and calling setSERGroup
 * between comparisons changes every later result. The comparator is raw and accepts any Object,
 * but only keys equal to the String names put in the tables get a nonzero rank.
 */
public class seXMLOrderComparator implements java.util.Comparator
{
	/**
	 * Last group name passed to setSERGroup. It starts empty, which matches the top-level choice,
	 * but ht is only set from it once setSERGroup runs.
	 */
	private String group = "";
	java.util.Hashtable serorder = new java.util.Hashtable();
	/**
	 * Top-level element ranks from 1 to 92, one per name. Numbered names such as Screening1 to
	 * Screening6 each get their own rank, so repeated elements keep a fixed order among
	 * themselves.
	 */
	java.util.Hashtable order = new java.util.Hashtable();
	/**
	 * Active table read by compare. It starts as its own empty table, so compare before any
	 * setSERGroup call finds no ranks and returns 0 for every pair.
	 */
	java.util.Hashtable ht = new java.util.Hashtable(); //pointer to a hashtable
	/**
	 * Keys are the group names setSERGroup accepts. Most use the base name, such as Screening or
	 * Service, rather than the numbered names in order; EsypService1 to EsypService6 are the
	 * exception and have their own keys.
	 */
	java.util.Hashtable hashpairs = new java.util.Hashtable(); //collection of hashtables
	private boolean DEBUG = false;
	/**
	 * Field ranks inside a Student group. This table is reached only through hashpairs, since
	 * order has no Student entry.
	 */
	java.util.Hashtable student = new java.util.Hashtable();
	java.util.Hashtable pg = new java.util.Hashtable();
	java.util.Hashtable juris = new java.util.Hashtable();
	java.util.Hashtable spedact = new java.util.Hashtable();
	java.util.Hashtable pstrans = new java.util.Hashtable();
	java.util.Hashtable pstransrec = new java.util.Hashtable();
	java.util.Hashtable pstransagency = new java.util.Hashtable();
	java.util.Hashtable prerefact = new java.util.Hashtable();
	java.util.Hashtable prerefreason = new java.util.Hashtable();
	/**
	 * One table serves all six numbered screening elements, because only the base name Screening
	 * is a group key.
	 */
	java.util.Hashtable screening = new java.util.Hashtable();
	java.util.Hashtable ie = new java.util.Hashtable();
	java.util.Hashtable iepriexc = new java.util.Hashtable();
	java.util.Hashtable iesecexc = new java.util.Hashtable();
	java.util.Hashtable iepartic = new java.util.Hashtable();
	java.util.Hashtable iemed = new java.util.Hashtable();
	java.util.Hashtable ieexten = new java.util.Hashtable();
	java.util.Hashtable re = new java.util.Hashtable();
	java.util.Hashtable repriexc = new java.util.Hashtable();
	java.util.Hashtable resecexc = new java.util.Hashtable();
	java.util.Hashtable repartic = new java.util.Hashtable();
	java.util.Hashtable remed = new java.util.Hashtable();
	java.util.Hashtable reexten = new java.util.Hashtable();
	java.util.Hashtable iep = new java.util.Hashtable();
	java.util.Hashtable ifspdevel = new java.util.Hashtable();
	java.util.Hashtable ifspserv = new java.util.Hashtable();
	java.util.Hashtable servplan = new java.util.Hashtable();
	java.util.Hashtable serv = new java.util.Hashtable();
	java.util.Hashtable servprov = new java.util.Hashtable();
	java.util.Hashtable esypelig = new java.util.Hashtable();
	java.util.Hashtable esypeligcrit = new java.util.Hashtable();
	java.util.Hashtable esypserv = new java.util.Hashtable();
	/**
	 * Each of the six numbered tables is filled in the constructor as a copy of the EsypService
	 * field ranks, so every numbered service orders its fields the same way.
	 */
	java.util.Hashtable esypserv1 = new java.util.Hashtable();
	java.util.Hashtable esypserv2 = new java.util.Hashtable();
	java.util.Hashtable esypserv3 = new java.util.Hashtable();
	java.util.Hashtable esypserv4 = new java.util.Hashtable();
	java.util.Hashtable esypserv5 = new java.util.Hashtable();
	java.util.Hashtable esypserv6 = new java.util.Hashtable();
	java.util.Hashtable esypservprov = new java.util.Hashtable();
	java.util.Hashtable esypservset = new java.util.Hashtable();
	java.util.Hashtable iemedimpair = new java.util.Hashtable();
	java.util.Hashtable iepart = new java.util.Hashtable();
	java.util.Hashtable ieextend = new java.util.Hashtable();
	java.util.Hashtable remedimpair = new java.util.Hashtable();
	java.util.Hashtable repart = new java.util.Hashtable();
	java.util.Hashtable reextend = new java.util.Hashtable();



	
//	constructors
	public seXMLOrderComparator()
	{
		// Ranks are stored as text but compared as parsed integers, so PreReferralActivity at "10"
		// sorts after SpecialEducationActivity at "3", even though "10" comes first as a string.
		order.put("ParentGuardian","1");
		order.put("Jurisdiction","2");
		order.put("SpecialEducationActivity","3");
		order.put("PostSchoolTransition","4");
		order.put("PostSchoolTransition1","5");
		order.put("PostSchoolTransition2","6");
		order.put("PostSchoolTransition3","7");
		order.put("PostSchoolTransitionAgency","8");
		order.put("PostSchoolTransitionRecreation","9");
		order.put("PreReferralActivity","10");
		order.put("Screening1","11");
		order.put("Screening2","12");
		order.put("Screening3","13");
		order.put("Screening4","14");
		order.put("Screening5","15");
		order.put("Screening6","16");
		// Each evaluation block holds a contiguous run of ranks. For example,
		// compare("InitialEvaluationExtension4", "Reevaluation") gives 37 - 38 = -1, so
		// initial-evaluation elements all come before reevaluation ones.
		order.put("InitialEvaluation","17");
		order.put("InitialEvaluationPrimaryExceptionality","18");
		order.put("InitialEvaluationSecondaryExceptionality","19");
		order.put("InitialEvaluationParticipant1","20");
		order.put("InitialEvaluationParticipant2","21");
		order.put("InitialEvaluationParticipant3","22");
		order.put("InitialEvaluationParticipant4","23");
		order.put("InitialEvaluationParticipant5","24");
		order.put("InitialEvaluationParticipant6","25");
		order.put("InitialEvaluationParticipant7","26");
		order.put("InitialEvaluationParticipant8","27");
		order.put("InitialEvaluationParticipant9","28");
		order.put("InitialEvaluationMedicalImpairment1","29");
		order.put("InitialEvaluationMedicalImpairment2","30");
		order.put("InitialEvaluationMedicalImpairment3","31");
		order.put("InitialEvaluationMedicalImpairment4","32");
		order.put("InitialEvaluationMedicalImpairment5","33");
		order.put("InitialEvaluationExtension1","34");
		order.put("InitialEvaluationExtension2","35");
		order.put("InitialEvaluationExtension3","36");
		order.put("InitialEvaluationExtension4","37");
		order.put("Reevaluation","38");
		order.put("ReevaluationPrimaryExceptionality","39");
		order.put("ReevaluationSecondaryExceptionality","40");
		order.put("ReevaluationParticipant1","41");
		order.put("ReevaluationParticipant2","42");
		order.put("ReevaluationParticipant3","43");
		order.put("ReevaluationParticipant4","44");
		order.put("ReevaluationParticipant5","45");
		order.put("ReevaluationParticipant6","46");
		order.put("ReevaluationParticipant7","47");
		order.put("ReevaluationParticipant8","48");
		order.put("ReevaluationParticipant9","49");
		order.put("ReevaluationMedicalImpairment1","50");
		order.put("ReevaluationMedicalImpairment2","51");
		order.put("ReevaluationMedicalImpairment3","52");
		order.put("ReevaluationMedicalImpairment4","53");
		order.put("ReevaluationMedicalImpairment5","54");
		order.put("ReevaluationExtension1","55");
		order.put("ReevaluationExtension2","56");
		order.put("ReevaluationExtension3","57");
		order.put("ReevaluationExtension4","58");
		order.put("Iep","59");
		order.put("IfspDevelopment","60");
		order.put("IfspService","61");
		order.put("ServicesPlan","62");
		// Service1 to Service6 are ranked here, but their fields are ranked through the single
		// group key Service.
		order.put("Service1","63");
		order.put("Service2","64");		
		order.put("Service3","65");		
		order.put("Service4","66");		
		order.put("Service5","67");		
		order.put("Service6","68");		
		order.put("InstructionalServiceProvider1","69");
		order.put("InstructionalServiceProvider2","70");
		order.put("InstructionalServiceProvider3","71");
		order.put("InstructionalServiceProvider4","72");
		order.put("InstructionalServiceProvider5","73");
		order.put("InstructionalServiceProvider6","74");
		order.put("InstructionalServiceProvider7","75");
		order.put("InstructionalServiceProvider8","76");
		order.put("EsypEligibility","77");
		// The unnumbered name ranks 78 and its numbered forms follow from 79 to 83.
		order.put("EsypEligibilityCriteriaOutcome","78");
		order.put("EsypEligibilityCriteriaOutcome1","79");
		order.put("EsypEligibilityCriteriaOutcome2","80");
		order.put("EsypEligibilityCriteriaOutcome3","81");
		order.put("EsypEligibilityCriteriaOutcome4","82");
		order.put("EsypEligibilityCriteriaOutcome5","83");
		order.put("EsypService","84");
		order.put("EsypService1","85");
		order.put("EsypService2","86");
		order.put("EsypService3","87");
		order.put("EsypService4","88");
		order.put("EsypService5","89");
		order.put("EsypService6","90");
		order.put("EsypServiceProvider","91");
		order.put("EsypServiceSetting","92");

		// Group tables rank field names within one element, starting again from 1. The same field
		// name can hold a different rank in another group, such as CurrentGradeCode, which is 10
		// here and 3 under Iep.
		student.put("StateIDNumber","1");
		student.put("FirstName","2");
		student.put("MiddleName","3");
		student.put("LastName","4");
		student.put("Suffix","5");
		student.put("BirthDate","6");
		student.put("EthnicCode","7");
		student.put("Gender","8");
		student.put("DominantLanguageCode","9");
		student.put("CurrentGradeCode","10");
		student.put("IepAuthoritySsn","11");
		pg.put("Title","1");
		pg.put("FirstName","2");
		pg.put("MiddleName","3");
		pg.put("LastName","4");
		pg.put("Suffix","5");
		pg.put("Address","6");
		pg.put("City","7");
		pg.put("StateCode","8");
		pg.put("ZipCode","9");
		juris.put("BeginDate","1");
		juris.put("LocalID","2");
		juris.put("SiteID","3");
		spedact.put("ExitDate","1");
		spedact.put("ExitCode","2");
		spedact.put("ReevaluationDeclineDate","3");
		pstrans.put("TypeCode","1");
		pstrans.put("CareerCode","2");
		pstrans.put("ContactCode","3");
		pstrans.put("LivingArrangementCode","4");
		pstrans.put("PostSecondaryCode","5");
		pstrans.put("PlanToWorkFlag","6");
		pstrans.put("WorkEnvironmentCode","7");
		pstrans.put("WorkHours","8");
		pstransrec.put("RecreationCode","1");
		pstransagency.put("AgencyCode","1");
		prerefact.put("SblcEntryDate","1");
		prerefact.put("SblcDecisionCode","2");
		prerefact.put("SblcDecisionDate","3");
		prerefact.put("ImmediatePreReferralReasonCode","4");
		prerefact.put("RequestGradeCode","5");
		prerefact.put("SurrogateParentNeededFlag","6");
		prerefact.put("SurrogateParentAssignedDate","7");
		prerefact.put("SurrogateParentNeedEndDate","8");
		prerefact.put("TransitionPartCFlag","9");
		prerefact.put("TransitionMeetingNoticeReceivedDate","10");
		prerefact.put("TransitionMeetingDate","11");
		// PreReferralReason and ReasonCode share rank 12, so compare returns 0 for that pair and
		// leaves their relative order to the sort routine.
		prerefact.put("PreReferralReason","12");
		prerefact.put("ReasonCode","12");
		screening.put("ScreeningDate","1");
		screening.put("ScreeningCode","2");
		screening.put("ScreeningResultCode","3");
		ie.put("PermissionRequestDate","1");
		ie.put("ReportDisseminatedDate","2");
		ie.put("EligibilityDeterminationDate","3");
		ie.put("CoordinatorTitleCode","4");
		ie.put("CoordinatorSsn","5");
		ie.put("DecisionDate","6");
		ie.put("DecisionCode","7");
		// The four exceptionality tables hold identical keys and ranks. They are kept as separate
		// objects under separate group names.
		iepriexc.put("ExceptionalityCode","1");
		iepriexc.put("ExceptionalityDetailCode","2");
		iesecexc.put("ExceptionalityCode","1");
		iesecexc.put("ExceptionalityDetailCode","2");
		iemedimpair.put("ImpairmentCode","1");
		iepart.put("ParticipantCode","1");
		ieextend.put("ExtensionReasonCode","1");
		ieextend.put("NumberOfDays","2");
		ieextend.put("DateApproved","3");
		re.put("PermissionRequestStartDate","1");
		re.put("ReevaluationReasonCode","2");
		re.put("ReportDisseminatedDate","3");
		re.put("CoordinatorTitleCode","4");
		re.put("CoordinatorSsn","5");
		re.put("WaiveReEval","6");
		repriexc.put("ExceptionalityCode","1");
		repriexc.put("ExceptionalityDetailCode","2");
		resecexc.put("ExceptionalityCode","1");
		resecexc.put("ExceptionalityDetailCode","2");
		remedimpair.put("ImpairmentCode","1");
		repart.put("ParticipantCode","1");
		reextend.put("ExtensionReasonCode","1");
		reextend.put("NumberOfDays","2");
		reextend.put("DateApproved","3");
		iep.put("TeamMeetingDate","1");
		iep.put("CommunityBasedServicesFlag","2");
		iep.put("CurrentGradeCode","3");
		iep.put("EnrollmentStatusCode","4");
		iep.put("TypeCode","5");
		iep.put("LeapCode","6");
		iep.put("LeapMathGradeCode","7");
		iep.put("LeapReadingGradeCode","8");
		iep.put("OtherSchoolAttendingCode","9");
		iep.put("ParentSignDate","10");
		iep.put("ParentDecisionCode","11");
		iep.put("PlacementDeterminationCode","12");
		ifspdevel.put("ActivityDate","1");
		ifspdevel.put("TypeCode","2");
		ifspdevel.put("FamilyServiceCoordinationCode","3");
		ifspserv.put("ServiceCode","1");
		ifspserv.put("StartDate","2");
		ifspserv.put("ProviderCode","3");
		ifspserv.put("TerminationDate","4");
		servplan.put("TeamMeetingDate","1");
		servplan.put("PlacementServiceDeterminationCode","2");	
		servplan.put("TypeCode","3");
		serv.put("ServiceCode","1");
		serv.put("StartDate","2");
		serv.put("TerminationDate","3");
		serv.put("TerminationCode","4");
		serv.put("InitialProviderSsn","5");
		serv.put("InitialServiceDetailCode","6");
		serv.put("InitialServiceLocationCode","7");
		servprov.put("ProviderSsn","1");
		servprov.put("ServiceDetailCode","2");
		servprov.put("ServiceLocationCode","3");
		esypelig.put("BeginSchoolYear","1");
		esypelig.put("EndSchoolYear","2");
		esypelig.put("BeginDate","3");
		esypelig.put("EndDate","4");
		esypelig.put("ExitReasonCode","5");
		esypelig.put("IepDecisionCode","6");
		esypelig.put("EligRegression","7");
		esypelig.put("EligCritical1","8");
		esypelig.put("EligCritical2","9");
		esypelig.put("EligEmployment","10");
		esypelig.put("EligTransisionPartB","11");
		esypelig.put("EligTransisionPostSchool","12");
		esypelig.put("EligExcessive","13");
		esypelig.put("EligExtenuating","14");
		esypelig.put("TotalInstrDayMinutes","15");
		esypelig.put("NumberDays","16");
		esypelig.put("TransportationCode","17");
		esypelig.put("InitialServiceCode","18");
		esypelig.put("InitialSettingCode","19");
		esypelig.put("InitialServiceLocRegClass","20");
		esypelig.put("InitialServiceLocCommunity","21");
		esypelig.put("InitialServiceLocSpecialClass","22");
		esypelig.put("InitialServiceProvider","23");
		esypserv.put("ServiceCode","1");
		esypserv.put("SettingCode","2");
		esypserv.put("ServiceLocRegClass","3");
		esypserv.put("ServiceLocCommunity","4");
		esypserv.put("ServiceLocSpecialClass","5");
		esypserv.put("ServiceProvider","6");
		// putAll copies the six entries that are present at this point, so esypserv must be fully
		// filled before these lines. Entries added to esypserv later would not reach the copies.
		esypserv1.putAll(esypserv);
		esypserv2.putAll(esypserv);
		esypserv3.putAll(esypserv);
		esypserv4.putAll(esypserv);
		esypserv5.putAll(esypserv);
		esypserv6.putAll(esypserv);		
		// Each key here is a name setSERGroup can select. A group name absent from this list makes
		// hashpairs.get return null, and ht is then left null.
		hashpairs.put("Student",student);
		hashpairs.put("ParentGuardian",pg);
		hashpairs.put("Jurisdiction",juris);
		hashpairs.put("SpecialEducationActivity",spedact);
		hashpairs.put("PostSchoolTransition",pstrans);
		hashpairs.put("PostSchoolTransitionRecreation",pstransrec);
		hashpairs.put("PostSchoolTransitionAgency",pstransagency);
		hashpairs.put("PreReferralActivity",prerefact);
		hashpairs.put("Screening",screening);
		hashpairs.put("InitialEvaluation",ie);
		hashpairs.put("InitialEvaluationPrimaryExceptionality",iepriexc);
		hashpairs.put("InitialEvaluationSecondaryExceptionality",iesecexc);
		hashpairs.put("InitialEvaluationMedicalImpairment",iemedimpair);
		hashpairs.put("InitialEvaluationParticipant",iepart);
		hashpairs.put("InitialEvaluationExtension",ieextend);
		hashpairs.put("Reevaluation",re);
		hashpairs.put("ReevaluationPrimaryExceptionality",repriexc);
		hashpairs.put("ReevaluationSecondaryExceptionality",resecexc);
		hashpairs.put("ReevaluationMedicalImpairment",remedimpair);
		hashpairs.put("ReevaluationParticipant",repart);
		hashpairs.put("ReevaluationExtension",reextend);
		hashpairs.put("Iep",iep);
		hashpairs.put("IfspDevelopment",ifspdevel);
		hashpairs.put("IfspService",ifspserv);
		hashpairs.put("ServicesPlan",servplan);
		hashpairs.put("Service",serv);
		hashpairs.put("ServiceProvider",servprov);
		hashpairs.put("EsypEligibility",esypelig);
		hashpairs.put("EsypEligibilityCriteriaOutcome",esypeligcrit);
		hashpairs.put("EsypService",esypserv);
		hashpairs.put("EsypService1",esypserv1);
		hashpairs.put("EsypService2",esypserv2);
		hashpairs.put("EsypService3",esypserv3);
		hashpairs.put("EsypService4",esypserv4);
		hashpairs.put("EsypService5",esypserv5);
		hashpairs.put("EsypService6",esypserv6);
	}
	
	 /**
	  * Selects the table compare will use. A null argument throws NullPointerException at the
	  * equals call, after group has already been assigned. A name with no entry in hashpairs
	  * leaves ht null, and every later compare then goes to its catch block, prints a trace and
	  * returns 0.
	  */
	 public void setSERGroup(String serGroup)
	 {
	      group = serGroup;

	      if (!group.equals(""))
	      {
	        // Every value in hashpairs is a Hashtable, so the cast succeeds. An unknown name
	        // yields null rather than an exception here.
	        ht = (java.util.Hashtable)hashpairs.get(group); 
	      }
	      else
	      {
	    	  // ht then refers to the order table itself, not a copy.
	    	  ht = order;  
	      }
	  }
//	methods
	@Override
	public int compare(Object o1, Object o2)
	{
		// Returns rank(o1) minus rank(o2) in the active table. For example, with the empty group,
		// compare("Jurisdiction", "ParentGuardian") gives 2 - 1 = 1, so Jurisdiction sorts after
		// ParentGuardian. With group Student, FirstName against LastName gives 2 - 4 = -2.
		String position = "";
		int return1 = 0;
		int return2 = 0;
		try
		{
			// Hashtable.get throws NullPointerException for a null key or when ht is null, and
			// both cases reach the catch below and yield 0. A non-String key, or a name ranked
			// only in another group's table, finds no entry and keeps rank 0.
			String sifelement1 = (String)ht.get(o1);
			String sifelement2 = (String)ht.get(o2);
			// A name with no rank keeps rank 0. Ranks start at 1, so an unknown element sorts
			// before every ranked one, and unknown elements compare equal to each other.
			if (sifelement1 != null)
			{
				// The constructor stores only decimal digit strings, so parsing succeeds for every
				// stored rank. Any NumberFormatException would still fall to the catch and give 0.
				return1 = Integer.parseInt(sifelement1);
			}
			if (sifelement2 != null)
			{
				return2 = Integer.parseInt(sifelement2);
			}
			
			if (DEBUG)
			{
				if (return1-return2 < 0)
				{
					position = "before";
				}
				else
				{
					if (return1-return2 > 0)
					{
						position = "after";
					}
				}
			}
			// Ranks lie between 1 and 92 or are 0, so the difference stays within -92 to 92 and
			// cannot overflow. Sort routines use only its sign.
			return return1-return2;
		}
		catch(Exception e)
		{
			// The exception is printed to standard error and the pair is then treated as equal, so
			// a sort in progress carries on instead of stopping.
			e.printStackTrace();
		}
		return 0;
	}
}
