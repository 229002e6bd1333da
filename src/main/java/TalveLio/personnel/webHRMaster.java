package TalveLio.personnel;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Serves HR requests by the key present in a parameter map. Each answer is a PamsData that holds a
 * header vector and a rows vector.
 */
public class webHRMaster
{
	/**
	 * The connection is not kept. All the work is done in static methods that take their own
	 * connection.
	 */
	public webHRMaster(Connection CoConnection)
	{
	}
	
	/**
	 * Always returns a record whose header and rows are empty vectors, not null. The connection,
	 * params and security arguments are not read.
	 */
	public static PamsData HRMaster(Connection Con, HashMap params, secAdd sa)
	{
		PamsData record = new PamsData();
		Vector head = new Vector();
		Vector result = new Vector();
		ResultSet rs = null;
		
		record.set_HEADER(head);
		record.set_ROWS(result);
		
		return record;
	}
	
	/**
	 * Only the first key found in this chain selects a branch, so the order of the tests matters.
	 * A request that carries both "HRyear" and "Security" gets only the year list. Most branches
	 * take both header and rows from the helper's record. A few branches build a header or a row
	 * themselves. Exceptions from any branch are not passed to the caller; they become an error
	 * record.
	 */
	public static PamsData buildPersonnelData(Connection Con, HashMap params, secAdd sa)
	{
		Vector result = new Vector();
		ResultSet rs = null;
		String query = "";
		
		// Created before the try so that the no-match path and the catch block both have a record
		// to fill and return.
		PamsData record = new PamsData();
		
		try
		{
			Vector head = new Vector();

			// Checked before every other key, so "HRyear" wins over any other key sent with it.
			// The rows come straight from the helper, and the header is the single label "HRyear".
			if(params.containsKey("HRyear"))
			{
				result = initializeJComboYearFromContracts(Con, params, sa);
				head.add("HRyear");
			}
			else if ( params.containsKey("HRschool"))
			{
				record = initializeHRSchool(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if (params.containsKey("Security") )
			{
				// Values come from the session object, not from the database. Header labels and
				// row values pair up by position, so each label must be added in step with its
				// value. The result is one row of five columns.
				Vector row = new Vector();
				
				head.addElement("UserName");
				row.addElement(sa.getUserName());
				
				head.addElement("Profile");
				row.addElement(sa.getUserProfile());
				
				head.addElement("district");
				row.addElement(sa.getDistrict());
				
				head.addElement("school");
				row.addElement(sa.getSchool());
				
				head.addElement("schoolName");
				row.addElement(sa.getSchoolName());
				
				result.addElement(row);
			}

			else if (params.containsKey("recnum") )
			{
				record = PopulateDemoRecord(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();

				head.add("PersonnelRecord");
			}
			else if(params.containsKey("loadrecnum"))
			{
				record = PopulateDemoRecord(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();

				head.add("PersonnelRecord");
			}
			
			else if(params.containsKey("EmployeeRecnumList"))
			{
				record = PopulateDemoRecnumList(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();

				head.add("PersonnelRecord");
			}
			else if (params.containsKey("PEP100"))
			{
				record = getPEP100StaffInfoList(Con, params, sa);

				head = GrabHeaders("PEP100");
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if (params.containsKey("contract"))
			{
				record = getSiteContractInfoList(Con, params, sa);

				head = GrabHeaders("contract");
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if (params.containsKey("contractinfo"))
			{
				// One column whose single cell holds whatever getContractInfo returns. The
				// "siteinfo" branch below follows the same shape.
				head.add("PersonnelRecordcontractinfo");

				Vector row = new Vector();
				row.addElement(getContractInfo(Con, params, sa));
				result.addElement(row);
			}
			else if (params.containsKey("siteinfo"))
			{
				head.add("PersonnelRecordsiteinfo");

				Vector row = new Vector();
				row.addElement(getSiteInfo(Con, params, sa));
				result.addElement(row);
			}

			else if (params.containsKey("schoollist"))
			{

				// The header is this one label, whatever header getSchoolList's record carried.
				// Only its rows are used.
				head.add("schoollist");
				record = getSchoolList(Con, params, sa);
				result = record.get_ROWS();
			}
			else if (params.containsKey("getActiveCert"))
			{
				head = GrabHeaders("getActiveCert");
				
				record = getActiveCert(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
				

			}
			else if (params.containsKey("getActiveCertArea"))
			{
				// Unlike its neighbours, this helper is given no connection.
				record = getActiveCertAreas(params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if (params.containsKey("getHistCert"))
			{
				head = GrabHeaders("getHistCert");
				
				record = getHistCert(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if (params.containsKey("race"))
			{
				head = GrabHeaders("race");
				
				record = getRaceList(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
				
			}
			else if (params.containsKey("education"))
			{
				head = GrabHeaders("education");
				// Requires a "refnum" entry that reads as an int once trimmed, so " 42 " becomes
				// 42. A missing key fails with a NullPointerException on toString, and text such
				// as "abc" fails with a NumberFormatException. Both are caught below and returned
				// as the error record.
				record = getEducationHistoryList(Con, Integer.parseInt(params.get("refnum").toString().trim()), params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();

			}
			else if (params.containsKey("qualification"))
			{
				head = GrabHeaders("qualification");
				
				record = getQualificationList(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
				
				
				

			}
			
			else if (params.containsKey("otherqualification"))
			{
				head.add("otherqualification");
				
				// Needs "refnum" in the same form as the "education" branch, with the same failure
				// on a missing or non-numeric value.
				record = getOtherQualification(Con, Integer.parseInt(params.get("refnum").toString().trim()), params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();

			}
			
			else if (params.containsKey("employment"))
			{
				head = GrabHeaders("employment");
				
				record = getEmploymentList(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();

			}
			else if (params.containsKey("TeachLA"))
			{
				head = GrabHeaders("TeachLA");
				
				record = setupTeach( params, sa);;
				head = record.get_HEADER();
				result = record.get_ROWS();

			}
			
			else if (params.containsKey("CourseWork"))
			{
				head = GrabHeaders("CourseWork");
				
				record = getCourseWorkList(Con, params, sa);;
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			// Non Course Work
			else if (params.containsKey("NonCourseWork"))
			{
				head = GrabHeaders("NonCourseWork");
				
				record = getNonCourseWorkList(Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
				
			}
			else if (params.containsKey("IdSystem"))
			{
				head.addElement("instid");
				head.addElement("instidsys");
				
				record = getIdSystemList(Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if (params.containsKey("InstContact"))
			{
				head = GrabHeaders("InstContact");
				
				record = getInstContactData(Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if (params.containsKey("EduProgram"))
			{
				head = GrabHeaders("EduProgram");
				
				record = getEducationProgramInfo( Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
				
				
			}
			
			else if (params.containsKey("ProgramSupport"))
			{
				head = GrabHeaders("ProgramSupport");
				
				record = getProgramSupportInfo( Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if (params.containsKey("PriorExp"))
			{
				head = GrabHeaders("PriorExp");
				
				record = getPriorExperienceInfo( Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if (params.containsKey("PublicService"))
			{
				head = GrabHeaders("PublicService");
				
				record = getPublicServiceInfo( Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if (params.containsKey("RelatedTravelAct"))
			{
				head = GrabHeaders("RelatedTravelAct");
				record = getRelatedTravelActInfo( Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if (params.containsKey("OtherInterest"))
			{
				head = GrabHeaders("OtherInterest");
				record = getOtherInterestsInfo( Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if (params.containsKey("PublicationInfo"))
			{
				head = GrabHeaders("PublicationInfo");
				record = getPublicationInfo( Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if (params.containsKey("Intern/Apprentice"))
			{
				head = GrabHeaders("Intern/Apprentice");
				record = getInternApprenticeInfo( Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if (params.containsKey("OrganizationMem"))
			{
				head = GrabHeaders("OrganizationMem");
				record = getOrganizationMembershipInfo( Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if (params.containsKey("TeachAssignment"))
			{
				head = GrabHeaders("TeachAssignment");
				record = getTeachingAssignmentInfo( Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if (params.containsKey("SupMentor"))
			{
				head = GrabHeaders("SupMentor");
				record = getSupMentorInfo( Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if (params.containsKey("EmploymentEntry"))
			{
				head = GrabHeaders("EmploymentEntry");
				record = getEntryintoEmploymentInfo( Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if (params.containsKey("SalaryCompensation"))
			{
				record = getSalaryCompensationListInfo(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if (params.containsKey("BenefitCompensation"))
			{
				record = getBenefitCompensationListInfo(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if (params.containsKey("BenefitContributorContribution"))
			{
				record = getBenefitContributorContributionListInfo(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if (params.containsKey("Beneficiary"))
			{
				record = getBeneficiaryListInfo(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if (params.containsKey("useNewEthnicCodes"))
			{
				String CurrentYear = sa.getCurrentYear();
				// Requires a "CurYear" entry. The session's current year is passed alongside it,
				// so the helper gets both the requested year and the session year.
				record = DecideWhichEthnicCode(params.get("CurYear").toString().trim(),CurrentYear, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
				
			}
			else if(params.containsKey("CheckTable"))
			{
					// Rows come straight from CheckTableElements, under a one-column header named
					// "CheckTable".
					result = CheckTableElements(Con, sa);
					head.addElement("CheckTable");
				}
			else if(params.containsKey("SaveDataPersonnel"))
			{
				record = tempSaveNameData(Con, params, sa);;
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}

			else if(params.containsKey("SaveCertInfo"))
			{
				record = SaveCertInfoData(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
				
				
			}
			else if(params.containsKey("deleteHRRecord"))
			{
				record = DeleteTotalHRRec(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if(params.containsKey("deleteCertRecord"))
			{
				record = DeleteCertInfoRecord(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			// New Teach LA
			
			else if(params.containsKey("SaveTeachLA"))
			{
				record = DownloadTeach(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			//LoadComboData
			
			else if(params.containsKey("LoadComboData"))
			{
				// Built from the parameters alone; no connection or session is passed.
				record = BuildManualData(params);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			//SaveEducationRec
			
			else if(params.containsKey("SaveEducationRec"))
			{
				record = SaveUpdateEducationTable(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
				
			}
			else if(params.containsKey("DeleteEducationRec"))
			{
				record = DeleteEducationRecord(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			// Program Support Save
			
			else if(params.containsKey("SaveProgramSupportDialog"))
			{
				record = SaveProgramSupportInfo(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if(params.containsKey("SaveEducationProgramDialog"))
			{
				record = SaveEducationProgramInfo(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if(params.containsKey("SaveInstContactDialog"))
			{
				record = SaveInstContactInfo(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if(params.containsKey("SaveIdSystemDialog"))
			{
				record = SaveIdSystemInfo(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if(params.containsKey("SaveNonCoursWorkDialog"))
			{
				record = SaveNonCourseInfo(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
				
			}
			else if(params.containsKey("DeleteNonCourseWorkDialog"))
			{
				record = DeleteNonCourseRecord(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if(params.containsKey("SaveCoursWorkDialog"))
			{
				record = SaveCourseInfo(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
				
			}
			else if(params.containsKey("DeleteCourseWorkDialog"))
			{
				record = DeleteCourseRecord(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			// qualification save
			else if(params.containsKey("SaveQualificationRec"))
			{
				record = SaveUpdateQualificationTable(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
				
			}
			// Delete Qualification
			
			else if(params.containsKey("DeleteQualificationRec"))
			{
				record = DeleteQualificationRecord(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			// Save Org Membership
			
			else if(params.containsKey("SaveOrgMembershipDialog"))
			{
				record = SaveOrgMembershipInfo(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if(params.containsKey("SaveInternApprenticeDialog"))
			{
				record = SaveInternApprenticeInfo(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if(params.containsKey("SavePublicationRec"))
			{
				record = SavePublicationInfo(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if(params.containsKey("DeletePublicationRec"))
			{
				record = DeletePublicationInfo(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if(params.containsKey("SaveOtherIntesrestsDialog"))
			{
				record = SaveOtherInterestInfo(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if(params.containsKey("SaveRelatedTravelActDialog"))
			{
				record = SaveRelatedTravelActInfo(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if(params.containsKey("SavePublicServiceDialog"))
			{
				record = SavePublicServiceInfo(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if(params.containsKey("DeletePublicServiceRec"))
			{
				record = DeletePublicServiceInfo(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if(params.containsKey("SavePriorExperienceDialog"))
			{
				record = SavePriorExperienceInfo(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			// save Employment
			
			else if(params.containsKey("SaveEmploymentRec"))
			{
				record = SaveUpdateEmploymentTable(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
				
			}
			// Delete Employment
			
			else if(params.containsKey("DeleteEmploymentRec"))
			{
				record = DeleteEmploymentRecord(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if(params.containsKey("SaveTeachingAssignmentDialog"))
			{
				record = SaveTeachingAssignmentInfo(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}

			else if(params.containsKey("SaveSupervisorMentorDialog"))
			{
				record = SaveSupervisorMentorInfo(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if(params.containsKey("SaveEntryEmploymentDialog"))
			{
				record = SaveEntryIntoEmploymentInfo(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if(params.containsKey("SaveSalaryCompensationDialog"))
			{
				record = SaveSalaryCompensationInfo(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if(params.containsKey("SaveBenefitCompensationDialog"))
			{
				record = SaveBenefitCompensationInfo(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if(params.containsKey("SaveBenefitContributorDialog"))
			{
				record = SaveBenefitContributorInfo(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if(params.containsKey("SaveBeneficiaryDialog"))
			{
				record = SaveBeneficiaryInfo(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if(params.containsKey("PopulateConditionofEmploymentDialog"))
			{
				record = getConditionofEmploymentListInfo(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if(params.containsKey("SaveConditionofEmploymentDialog"))
			{
				record = SaveEmploymentConditionInfo(Con, params, sa);
				
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if(params.containsKey("DeleteConditionofEmploymentDialog"))
			{
				record = DeleteEmploymentConditionInfo(Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if(params.containsKey("PopulatePositionTitleDialog"))
			{
				record = getPositionTitleInfo(Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if(params.containsKey("PopulateDriverInformationDialog"))
			{
				record = getDrivingInfo(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if(params.containsKey("PopulateEmpContactDialog"))
			{
				record = getEmpContactInfo(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if(params.containsKey("PopulatePayrollDialog"))
			{
				record = getPayrollInfo(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if(params.containsKey("PopulateTaxWithholdingDialog"))
			{
				record = getTaxWithholdingInfo(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if(params.containsKey("PopulateAttendanceStatusDialog"))
			{
				record = getAttendanceStatus(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if(params.containsKey("calDate"))
			{
				record = calDate(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if(params.containsKey("PopulateGrievanceDailog"))
			{
				record = getGrievanceInfo(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if (params.containsKey("SavePositionTitleDialog"))
			{
				record = SavePositionTitleInfo(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if (params.containsKey("SaveDrivingInformationDialog"))
			{
				record = SaveDrivingInformation(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if (params.containsKey("SaveEmpContactDialog"))
			{
				record = SaveEmpContactInfo(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if (params.containsKey("SavePayrollInfoDialog"))
			{
				record = SavePayrollInfo(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if (params.containsKey("SaveTaxWithholdingInfoDialog"))
			{
				record = SaveTaxWithholdingInfo(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if (params.containsKey("SaveAttendanceStatusDialog"))
			{
				record = SaveAttendanceInfo(Con, params, sa);

				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if (params.containsKey("DeleteAttendanceStatusRec"))
			{
				record = DeleteAttendanceInfo(Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if (params.containsKey("SaveGrievancesDialog"))
			{
				record = SaveGreivanceInfo(Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			// Save PEP 100DATA
			else if (params.containsKey("SavePEP100Info"))
			{
				record = SavePep100Info(Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if (params.containsKey("SaveSitePostInfo"))
			{
				record = SaveSitePostInfo(Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if (params.containsKey("DeletePEP100Info"))
			{
				record = DeletePep100Info(Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if (params.containsKey("DeleteSitePostInfo"))
			{
				record = DeleteSitePostInfo(Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}

			else if (params.containsKey("BuildNewSidno"))
			{
				record = BuildNewSidno(Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if (params.containsKey("SearchHR"))
			{
				record = SearchHRSystem(Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			
			else if(params.containsKey("BuildDistrictManualData"))
			{
				record = BuildDistrictManualData(Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}
			else if(params.containsKey("checksecuritypresent"))
			{
				record = CheckSecurityPresent(Con, params, sa);
				head = record.get_HEADER();
				result = record.get_ROWS();
			}

			// Branches that did not replace record fill the empty PamsData created above. When no
			// key matches at all, the caller gets a record with an empty header and empty rows.
			record.set_HEADER(head);
			record.set_ROWS(result);
		}
		catch(Exception ex)
		{
			rs = null;
			//  Fill result with error messages.
			result = ErrorDemoRecord(ex.getMessage(), sa);
			// This marker is a String appended after whatever ErrorDemoRecord returned. Other
			// branches put row vectors in result, so code reading these rows should not assume
			// every element is a Vector.
			result.add("An_error_occurred_while_building_ResultSet_personalRS");

			Vector head = new Vector();
			// Replaces any header the failing branch had already set. An error therefore always
			// arrives under the single label "PersonnelRecord".
			head.add("PersonnelRecord");
			record.set_HEADER(head);
			record.set_ROWS(result);

			// Logged only after the error record is in place. The record is returned whether or
			// not logging succeeds.
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
		
		return record;
	}
	

}
