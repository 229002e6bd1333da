package TalveLio.personnel;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import com.belbetec.PamsDataTypes.Types.personnelinfoRecord;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import TalveLio.misc.manReader;
import java.text.NumberFormat;
import TalveLio.misc.CheckInstructionalDay;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.sql.Types;
import TalveLio.misc.miscDateUtils;
import java.sql.Timestamp;
import TalveLio.misc.SetupValue;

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
	


  public static String addFilterQuery2(HashMap params, secAdd sa) {
    String CurYear = "";
    String CurDistrict = "";
    String CurSchool = "";
    String homeBased = "";
    String secDistrictS = "";
    String secSchoolS = "";

    //server param
    CurYear = StringUtil.scrub(params.get("CurYear").toString());
    CurDistrict = StringUtil.scrub(params.get("CurDistrict").toString());
    CurSchool = StringUtil.scrub(params.get("CurSchool").toString());
    homeBased = StringUtil.scrub(params.get("homeBased").toString());
    secDistrictS = StringUtil.scrub(params.get("secDistrictS").toString());
    secSchoolS = StringUtil.scrub(params.get("secSchoolS").toString());

    //include substitutes
    String temp3 = StringUtil.scrub(params.get("includeSubs").toString());
    boolean includeSubs = false;

    if(temp3.equals("YES") || temp3.startsWith("Y") || temp3.equals("true")){
      includeSubs = true;
      miscLogFile.log(sa.getUserName(), "webHRMaster", " including the substitutes");
    } else {
      includeSubs = false;
    }

    // opening parenthesis is closed by the substitutes fragment
    String temp = "(pedistrict = '" + CurDistrict + "'";

    //compose query - given district and school
    if(secSchoolS.equals("") || secSchoolS.equals("700")) {
      if(secSchoolS.equals("")) {
        temp += addSiteQuery2(homeBased, CurDistrict, CurSchool, CurYear);
      } else {
        temp += addSiteQuery2(homeBased, secDistrictS, CurSchool, CurYear);
      }
    } else { //if both are used for query
      temp += addSiteQuery2(homeBased, secDistrictS, secSchoolS, CurYear);
    }

    //exclude subs
    temp += addSubstitutesToQuery2(includeSubs, CurYear);

    return temp;
  }

  /**
   *
   * @param homeBased String
   * @param queryDistrict String
   * @param querySchoolNumber String
   * @param queryYear String
   * @return String
   */
  public static String addSiteQuery2(String homeBased, String queryDistrict, String querySchoolNumber, String queryYear) {
    String query = "";

    //compose query when the home based flag is given
    if(homeBased.equals("YES") || homeBased.equals("NO")) {
      if(homeBased.equals("YES")) { //if homebasedLocation is checked
        //if year is not ALL
        if(!queryYear.equals("ALL")){
          if(!querySchoolNumber.equals("ALL")) {
            query = " and recnum in (select distinct ref from pesitpos where schoolyr = '" + queryYear + "' and site = '" + queryDistrict + querySchoolNumber + "' and siteFlag = 'Y')";
          } else {
            query = " and recnum in (select distinct ref from pesitpos where schoolyr = '" + queryYear + "')";
          }
        } else {
          if(!querySchoolNumber.equals("ALL")) {
            query = " and recnum in (select distinct ref from pesitpos where site = '" + queryDistrict + querySchoolNumber + "' and siteFlag = 'Y')";
          }
        }
      } else { //if homeBased is not checked
        //if year is not ALL
        if(!queryYear.equals("ALL")){
          if(!querySchoolNumber.equals("ALL")) {
            query = " and recnum in (select distinct ref from pesitpos where schoolyr = '" + queryYear + "' and site = '" + queryDistrict + querySchoolNumber + "' and siteFlag = 'N')";
          } else {
            query = " and recnum in (select distinct ref from pesitpos where schoolyr = '" + queryYear + "')";
          }
        } else {
          if(!querySchoolNumber.equals("ALL")) {
            query = " and recnum in (select distinct ref from pesitpos where site = '" + queryDistrict + querySchoolNumber + "' and siteFlag = 'N')";
          }
        }
      }
    } else { //if the home based flag is not given
      //if year is not ALL
      if(!queryYear.equals("ALL")){
        if(!querySchoolNumber.equals("ALL")) { //if school is not ALL select
          query = " and recnum in (select distinct ref from pesitpos where schoolyr = '" + queryYear + "' and site = '" + queryDistrict + querySchoolNumber + "')";
        } else {
          query = " and recnum in (select distinct ref from pesitpos where schoolyr = '" + queryYear + "')";
        }
      } else {
        if(!querySchoolNumber.equals("ALL")) {
          query = " and recnum in (select distinct ref from pesitpos where site = '" + queryDistrict + querySchoolNumber + "')";
        }
      }

    }

    return query;
  }

  /**
   *
   * @param includeSubs boolean
   * @param CurYear String
   * @return String
   */
  public static String addSubstitutesToQuery2(boolean includeSubs, String CurYear) {
    String tail = "))";
    String cmd = "";

    if(includeSubs) { //if we have to include the subs, then do nothing
      cmd = ")"; //close the previous (
    } else {
      if(CurYear.equals("ALL")) {
        tail = "))";
      } else {
        tail = " and schoolyr='" + CurYear + "' ))";
      }
      cmd = " and (peJobClass is null or upper(peJobClass) NOT LIKE '%S%') AND personalinfo.recnum not in (select distinct ref from pesitpos where obj='123' and func='0000' " + tail;
    }

    return cmd;
  }

  public static PamsData PopulateDemoRecnumList(Connection con, HashMap params, secAdd sa) {
    Vector data = new Vector();
    Vector record = null;

    Vector headerV = new Vector();
    headerV.add("EmployeeRecnumList");


    try {
      String query = "select recnum from personalinfo where " + addFilterQuery2(params, sa) + " order by pelastname, pefirstname";

      PCLDataLink dlink = new PCLDataLink(con);
      ResultSet rs = dlink.executeQuery(query, true);

      if(rs.first()) {
        do {
          record = new Vector();
          int temp = getStaticValueInt(rs, "recnum");
          if (temp>0){
            record.add(Integer.valueOf(temp));
            data.add(record);
          }
        }while( rs.next());
      }
    } catch(Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
    }

    PamsData list = new PamsData();
    list.set_HEADER(headerV);
    list.set_ROWS(data);

    return list;
  }

    /**
     * Loads the personalinfo rows whose recnum equals the "loadrecnum" parameter and maps every
     * column into a personnelinfoRecord. The result has the header ["PersonnelRecord"] and one
     * single-element row per match. Errors are logged rather than thrown, as long as sa is
     * non-null.
     */
    public static PamsData PopulateDemoRecord(Connection con, HashMap params, secAdd sa){
        // data and headerV are created outside the try, so they are still returned when loading
        // fails.
        Vector data = new Vector();
        Vector headerV = new Vector();
        headerV.add("PersonnelRecord");
        
        try{
            // The key must be present and hold an integer; surrounding whitespace is allowed, so "
            // 42 " parses to 42. If the key is missing, toString throws, and if the value has
            // non-digits, parseInt throws. Both end in the outer catch and give an empty row set.
            // Because the value is parsed to int first, only the decimal form of an int (digits
            // and an optional leading minus) is spliced into the query text.
            int recnum = Integer.parseInt(params.get("loadrecnum").toString().trim());
            
            // recnum is compared as a quoted literal, for example where recnum = '42'. select * is
            // relied on because every column name read below must be present in the result.
            String query = "select * from personalinfo where recnum = '" + recnum + "' order by pelastname, pefirstname";
            
            // con is passed to PCLDataLink and is not closed in this method, so the caller keeps
            // ownership of the connection.
            PCLDataLink dlink = new PCLDataLink(con);
            ResultSet rs = dlink.executeQuery(query, true);
            // Under JDBC, first() needs a result set that is not forward-only. If no row matches,
            // the loop body never runs and data stays empty. The do-while with next() visits every
            // row. recnum normally selects a single row, and the order by on last and first name
            // only matters when several rows share a recnum.
            if(rs.first()){
                do{
                    personnelinfoRecord record = new personnelinfoRecord();
                    Vector row = new Vector();
                    
                    // recnum is read inside its own try, so a failure on this one column is logged
                    // and the remaining fields are still mapped. In that case record keeps
                    // whatever recnum it had before the call.
                    try{
                        record.setRecnum(rs.getInt("recnum"));
                    }catch(Exception sQLEn){miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLEn.getMessage(), sQLEn.getStackTrace());}
                    // Every column below goes through a getStatic* reader, passing the column name
                    // as it appears in personalinfo. An exception from any of these readers is not
                    // caught per field. It goes to the outer catch, which drops this record and
                    // skips any later rows.
                    record.setPedistrict(getStaticValueString(rs, "pedistrict"));
                    record.setPesid(getStaticValueString(rs, "pesid"));
                    record.setPessn(getStaticValueString(rs, "pessn"));
                    record.setPefirstname(getStaticValueString(rs, "pefirstname"));
                    record.setPelastname(getStaticValueString(rs, "pelastname"));
                    record.setPemiddlename(getStaticValueString(rs, "pemiddlename"));
                    record.setPegensuffix(getStaticValueString(rs, "pegensuffix"));
                    record.setPetitle(getStaticValueString(rs, "petitle"));
                    record.setPealias(getStaticValueString(rs, "pealias"));
                    record.setPeformerlegalname(getStaticValueString(rs, "peformerlegalname"));
                    record.setPelastatbirth(getStaticValueString(rs, "pelastatbirth"));
                    record.setPenickname(getStaticValueString(rs, "penickname"));
                    record.setPetribal(getStaticValueString(rs, "petribal"));
                    // Addresses occupy eight numbered slots, each with the same ten columns:
                    // addresstype, street, aptrmno, city, statecode, statename, zipcode,
                    // countrycode, countryname and county. Adding a slot needs the column, the
                    // setter and a matching block of lines here.
                    record.setPeaddresstype1(getStaticValueString(rs, "peaddresstype1"));
                    record.setPestreet1(getStaticValueString(rs, "pestreet1"));
                    record.setPeaptrmno1(getStaticValueString(rs, "peaptrmno1"));
                    record.setPecity1(getStaticValueString(rs, "pecity1"));
                    record.setPestatecode1(getStaticValueString(rs, "pestatecode1"));
                    record.setPestatename1(getStaticValueString(rs, "pestatename1"));
                    record.setPezipcode1(getStaticValueString(rs, "pezipcode1"));
                    record.setPecountrycode1(getStaticValueString(rs, "pecountrycode1"));
                    record.setPecountryname1(getStaticValueString(rs, "pecountryname1"));
                    record.setPecounty1(getStaticValueString(rs, "pecounty1"));
                    record.setPeaddresstype2(getStaticValueString(rs, "peaddresstype2"));
                    record.setPestreet2(getStaticValueString(rs, "pestreet2"));
                    record.setPeaptrmno2(getStaticValueString(rs, "peaptrmno2"));
                    record.setPecity2(getStaticValueString(rs, "pecity2"));
                    record.setPestatecode2(getStaticValueString(rs, "pestatecode2"));
                    record.setPestatename2(getStaticValueString(rs, "pestatename2"));
                    record.setPezipcode2(getStaticValueString(rs, "pezipcode2"));
                    record.setPecountrycode2(getStaticValueString(rs, "pecountrycode2"));
                    record.setPecountryname2(getStaticValueString(rs, "pecountryname2"));
                    record.setPecounty2(getStaticValueString(rs, "pecounty2"));
                    record.setPeaddresstype3(getStaticValueString(rs, "peaddresstype3"));
                    record.setPestreet3(getStaticValueString(rs, "pestreet3"));
                    record.setPeaptrmno3(getStaticValueString(rs, "peaptrmno3"));
                    record.setPecity3(getStaticValueString(rs, "pecity3"));
                    record.setPestatecode3(getStaticValueString(rs, "pestatecode3"));
                    record.setPestatename3(getStaticValueString(rs, "pestatename3"));
                    record.setPezipcode3(getStaticValueString(rs, "pezipcode3"));
                    record.setPecountrycode3(getStaticValueString(rs, "pecountrycode3"));
                    record.setPecountryname3(getStaticValueString(rs, "pecountryname3"));
                    record.setPecounty3(getStaticValueString(rs, "pecounty3"));
                    record.setPeaddresstype4(getStaticValueString(rs, "peaddresstype4"));
                    record.setPestreet4(getStaticValueString(rs, "pestreet4"));
                    record.setPeaptrmno4(getStaticValueString(rs, "peaptrmno4"));
                    record.setPecity4(getStaticValueString(rs, "pecity4"));
                    record.setPestatecode4(getStaticValueString(rs, "pestatecode4"));
                    record.setPestatename4(getStaticValueString(rs, "pestatename4"));
                    record.setPezipcode4(getStaticValueString(rs, "pezipcode4"));
                    record.setPecountrycode4(getStaticValueString(rs, "pecountrycode4"));
                    record.setPecountryname4(getStaticValueString(rs, "pecountryname4"));
                    record.setPecounty4(getStaticValueString(rs, "pecounty4"));
                    record.setPeaddresstype5(getStaticValueString(rs, "peaddresstype5"));
                    record.setPestreet5(getStaticValueString(rs, "pestreet5"));
                    record.setPeaptrmno5(getStaticValueString(rs, "peaptrmno5"));
                    record.setPecity5(getStaticValueString(rs, "pecity5"));
                    record.setPestatecode5(getStaticValueString(rs, "pestatecode5"));
                    record.setPestatename5(getStaticValueString(rs, "pestatename5"));
                    record.setPezipcode5(getStaticValueString(rs, "pezipcode5"));
                    record.setPecountrycode5(getStaticValueString(rs, "pecountrycode5"));
                    record.setPecountryname5(getStaticValueString(rs, "pecountryname5"));
                    record.setPecounty5(getStaticValueString(rs, "pecounty5"));
                    record.setPeaddresstype6(getStaticValueString(rs, "peaddresstype6"));
                    record.setPestreet6(getStaticValueString(rs, "pestreet6"));
                    record.setPeaptrmno6(getStaticValueString(rs, "peaptrmno6"));
                    record.setPecity6(getStaticValueString(rs, "pecity6"));
                    record.setPestatecode6(getStaticValueString(rs, "pestatecode6"));
                    record.setPestatename6(getStaticValueString(rs, "pestatename6"));
                    record.setPezipcode6(getStaticValueString(rs, "pezipcode6"));
                    record.setPecountrycode6(getStaticValueString(rs, "pecountrycode6"));
                    record.setPecountryname6(getStaticValueString(rs, "pecountryname6"));
                    record.setPecounty6(getStaticValueString(rs, "pecounty6"));
                    record.setPeaddresstype7(getStaticValueString(rs, "peaddresstype7"));
                    record.setPestreet7(getStaticValueString(rs, "pestreet7"));
                    record.setPeaptrmno7(getStaticValueString(rs, "peaptrmno7"));
                    record.setPecity7(getStaticValueString(rs, "pecity7"));
                    record.setPestatecode7(getStaticValueString(rs, "pestatecode7"));
                    record.setPestatename7(getStaticValueString(rs, "pestatename7"));
                    record.setPezipcode7(getStaticValueString(rs, "pezipcode7"));
                    record.setPecountrycode7(getStaticValueString(rs, "pecountrycode7"));
                    record.setPecountryname7(getStaticValueString(rs, "pecountryname7"));
                    record.setPecounty7(getStaticValueString(rs, "pecounty7"));
                    record.setPeaddresstype8(getStaticValueString(rs, "peaddresstype8"));
                    record.setPestreet8(getStaticValueString(rs, "pestreet8"));
                    record.setPeaptrmno8(getStaticValueString(rs, "peaptrmno8"));
                    record.setPecity8(getStaticValueString(rs, "pecity8"));
                    record.setPestatecode8(getStaticValueString(rs, "pestatecode8"));
                    record.setPestatename8(getStaticValueString(rs, "pestatename8"));
                    record.setPezipcode8(getStaticValueString(rs, "pezipcode8"));
                    record.setPecountrycode8(getStaticValueString(rs, "pecountrycode8"));
                    record.setPecountryname8(getStaticValueString(rs, "pecountryname8"));
                    record.setPecounty8(getStaticValueString(rs, "pecounty8"));
                    // pecommunicationstatus is a single column, followed by eight numbered
                    // notype/no pairs. Their comments are read separately, further down, as
                    // pecommucomment1 to 8.
                    record.setPecommunicationstatus(getStaticValueString(rs, "pecommunicationstatus"));
                    record.setPecommunicationnotype1(getStaticValueString(rs, "pecommunicationnotype1"));
                    record.setPecommunicationno1(getStaticValueString(rs, "pecommunicationno1"));
                    record.setPecommunicationnotype2(getStaticValueString(rs, "pecommunicationnotype2"));
                    record.setPecommunicationno2(getStaticValueString(rs, "pecommunicationno2"));
                    record.setPecommunicationnotype3(getStaticValueString(rs, "pecommunicationnotype3"));
                    record.setPecommunicationno3(getStaticValueString(rs, "pecommunicationno3"));
                    record.setPecommunicationnotype4(getStaticValueString(rs, "pecommunicationnotype4"));
                    record.setPecommunicationno4(getStaticValueString(rs, "pecommunicationno4"));
                    record.setPecommunicationnotype5(getStaticValueString(rs, "pecommunicationnotype5"));
                    record.setPecommunicationno5(getStaticValueString(rs, "pecommunicationno5"));
                    record.setPecommunicationnotype6(getStaticValueString(rs, "pecommunicationnotype6"));
                    record.setPecommunicationno6(getStaticValueString(rs, "pecommunicationno6"));
                    record.setPecommunicationnotype7(getStaticValueString(rs, "pecommunicationnotype7"));
                    record.setPecommunicationno7(getStaticValueString(rs, "pecommunicationno7"));
                    record.setPecommunicationnotype8(getStaticValueString(rs, "pecommunicationnotype8"));
                    record.setPecommunicationno8(getStaticValueString(rs, "pecommunicationno8"));
                    // Three email slots, each with a type, an address and a comment column.
                    record.setPeemailtype1(getStaticValueString(rs, "peemailtype1"));
                    record.setPeemail1(getStaticValueString(rs, "peemail1"));
                    record.setPeemailcomment1(getStaticValueString(rs, "peemailcomment1"));
                    record.setPeemailtype2(getStaticValueString(rs, "peemailtype2"));
                    record.setPeemail2(getStaticValueString(rs, "peemail2"));
                    record.setPeemailcomment2(getStaticValueString(rs, "peemailcomment2"));
                    record.setPeemailtype3(getStaticValueString(rs, "peemailtype3"));
                    record.setPeemail3(getStaticValueString(rs, "peemail3"));
                    record.setPeemailcomment3(getStaticValueString(rs, "peemailcomment3"));
                    record.setPewebsite(getStaticValueString(rs, "pewebsite"));
                    record.setPeservicetype(getStaticValueString(rs, "peservicetype"));
                    record.setPedutystatus(getStaticValueString(rs, "pedutystatus"));
                    record.setPeentrydate(getStaticDate(rs, "peentrydate"));
                    record.setPedischargedate(getStaticDate(rs, "pedischargedate"));
                    record.setPereserveendingdate(getStaticDate(rs, "pereserveendingdate"));
                    // Four contact slots of six columns each: name, communicationstatus,
                    // communicationnotype, communicationno, emailtype and email.
                    record.setPecontactname1(getStaticValueString(rs, "pecontactname1"));
                    record.setPecontactcommunicationstatus1(getStaticValueString(rs, "pecontactcommunicationstatus1"));
                    record.setPecontactcommunicationnotype1(getStaticValueString(rs, "pecontactcommunicationnotype1"));
                    record.setPecontactcommunicationno1(getStaticValueString(rs, "pecontactcommunicationno1"));
                    record.setPecontactemailtype1(getStaticValueString(rs, "pecontactemailtype1"));
                    record.setPecontactemail1(getStaticValueString(rs, "pecontactemail1"));
                    record.setPecontactname2(getStaticValueString(rs, "pecontactname2"));
                    record.setPecontactcommunicationstatus2(getStaticValueString(rs, "pecontactcommunicationstatus2"));
                    record.setPecontactcommunicationnotype2(getStaticValueString(rs, "pecontactcommunicationnotype2"));
                    record.setPecontactcommunicationno2(getStaticValueString(rs, "pecontactcommunicationno2"));
                    record.setPecontactemailtype2(getStaticValueString(rs, "pecontactemailtype2"));
                    record.setPecontactemail2(getStaticValueString(rs, "pecontactemail2"));
                    record.setPecontactname3(getStaticValueString(rs, "pecontactname3"));
                    record.setPecontactcommunicationstatus3(getStaticValueString(rs, "pecontactcommunicationstatus3"));
                    record.setPecontactcommunicationnotype3(getStaticValueString(rs, "pecontactcommunicationnotype3"));
                    record.setPecontactcommunicationno3(getStaticValueString(rs, "pecontactcommunicationno3"));
                    record.setPecontactemailtype3(getStaticValueString(rs, "pecontactemailtype3"));
                    record.setPecontactemail3(getStaticValueString(rs, "pecontactemail3"));
                    record.setPecontactname4(getStaticValueString(rs, "pecontactname4"));
                    record.setPecontactcommunicationstatus4(getStaticValueString(rs, "pecontactcommunicationstatus4"));
                    record.setPecontactcommunicationnotype4(getStaticValueString(rs, "pecontactcommunicationnotype4"));
                    record.setPecontactcommunicationno4(getStaticValueString(rs, "pecontactcommunicationno4"));
                    record.setPecontactemailtype4(getStaticValueString(rs, "pecontactemailtype4"));
                    record.setPecontactemail4(getStaticValueString(rs, "pecontactemail4"));
                    record.setPeidsys(getStaticValueString(rs, "peidsys"));
                    record.setPeidexpdate(getStaticDate(rs, "peidexpdate"));
                    record.setPeethnicity(getStaticValueString(rs, "peethnicity"));
                    record.setPerace1(getStaticValueString(rs, "perace1"));
                    record.setPeoriginsubgroup1(getStaticValueString(rs, "peoriginsubgroup1"));
                    // peobserved1 is the only column read as a boolean. Only race slot 1 has the
                    // observed and survey-date columns; slots 2 to 5 carry just race and origin
                    // subgroup.
                    record.setPeobserved1(getStaticBoolean(rs, "peobserved1"));
                    record.setPedatesurvey1(getStaticDate(rs, "pedatesurvey1"));
                    record.setPerace2(getStaticValueString(rs, "perace2"));
                    record.setPeoriginsubgroup2(getStaticValueString(rs, "peoriginsubgroup2"));
                    record.setPerace3(getStaticValueString(rs, "perace3"));
                    record.setPeoriginsubgroup3(getStaticValueString(rs, "peoriginsubgroup3"));
                    record.setPerace4(getStaticValueString(rs, "perace4"));
                    record.setPeoriginsubgroup4(getStaticValueString(rs, "peoriginsubgroup4"));
                    record.setPerace5(getStaticValueString(rs, "perace5"));
                    record.setPeoriginsubgroup5(getStaticValueString(rs, "peoriginsubgroup5"));
                    record.setPesex(getStaticValueString(rs, "pesex"));
                    record.setPebirthdate(getStaticDate(rs, "pebirthdate"));
                    // pebirthdate is read twice from the same column of the same row: once through
                    // getStaticDate into the plain field, and once through getStaticValueDate into
                    // the formatted field. The order of the two reads does not matter.
                    record.setFormatBirthDate(getStaticValueDate(rs, "pebirthdate"));
                    record.setPebirthverification(getStaticValueString(rs, "pebirthverification"));
                    record.setPecityofbirth(getStaticValueString(rs, "pecityofbirth"));
                    record.setPecountyofbirth(getStaticValueString(rs, "pecountyofbirth"));
                    record.setPestateofbirth(getStaticValueString(rs, "pestateofbirth"));
                    record.setPestateofbirthcode(getStaticValueString(rs, "pestateofbirthcode"));
                    record.setPecountryofbirthcode(getStaticValueString(rs, "pecountryofbirthcode"));
                    record.setPecountryofbirth(getStaticValueString(rs, "pecountryofbirth"));
                    record.setPecitizenshipstatus(getStaticValueString(rs, "pecitizenshipstatus"));
                    record.setPecountryofcitizenship(getStaticValueString(rs, "pecountryofcitizenship"));
                    record.setPecountryofcitizenshipcode(getStaticValueString(rs, "pecountryofcitizenshipcode"));
                    record.setPefirstentrydate(getStaticDate(rs, "pefirstentrydate"));
                    record.setPeempeligibilityverif(getStaticValueString(rs, "peempeligibilityverif"));
                    record.setPelangtype1(getStaticValueString(rs, "pelangtype1"));
                    record.setPelangcode1(getStaticValueString(rs, "pelangcode1"));
                    record.setPelangname1(getStaticValueString(rs, "pelangname1"));
                    record.setPelangtype2(getStaticValueString(rs, "pelangtype2"));
                    record.setPelangcode2(getStaticValueString(rs, "pelangcode2"));
                    record.setPelangname2(getStaticValueString(rs, "pelangname2"));
                    record.setPelangtype3(getStaticValueString(rs, "pelangtype3"));
                    record.setPelangcode3(getStaticValueString(rs, "pelangcode3"));
                    record.setPelangname3(getStaticValueString(rs, "pelangname3"));
                    record.setPereligiousbackground(getStaticValueString(rs, "pereligiousbackground"));
                    record.setPemaritalstatus(getStaticValueString(rs, "pemaritalstatus"));
                    record.setPedisabilitystatus(getStaticValueString(rs, "pedisabilitystatus"));
                    record.setPehighestedu(getStaticValueString(rs, "pehighestedu"));
                    // Three injury slots of nine columns each. The occur date and the compensation
                    // filed date go through getStaticDate, while compensationfiled itself is read
                    // as text, not as a boolean.
                    record.setPeinjurytype1(getStaticValueString(rs, "peinjurytype1"));
                    record.setPeinjurydescrip1(getStaticValueString(rs, "peinjurydescrip1"));
                    record.setPeoccurdate1(getStaticDate(rs, "peoccurdate1"));
                    record.setPeoccurlocation1(getStaticValueString(rs, "peoccurlocation1"));
                    record.setPewitness1(getStaticValueString(rs, "pewitness1"));
                    record.setPediagnose1(getStaticValueString(rs, "pediagnose1"));
                    record.setPecompensationfiled1(getStaticValueString(rs, "pecompensationfiled1"));
                    record.setPecompensationfileddate1(getStaticDate(rs, "pecompensationfileddate1"));
                    record.setPebenefit1(getStaticValueString(rs, "pebenefit1"));
                    record.setPeinjurytype2(getStaticValueString(rs, "peinjurytype2"));
                    record.setPeinjurydescrip2(getStaticValueString(rs, "peinjurydescrip2"));
                    record.setPeoccurdate2(getStaticDate(rs, "peoccurdate2"));
                    record.setPeoccurlocation2(getStaticValueString(rs, "peoccurlocation2"));
                    record.setPewitness2(getStaticValueString(rs, "pewitness2"));
                    record.setPediagnose2(getStaticValueString(rs, "pediagnose2"));
                    record.setPecompensationfiled2(getStaticValueString(rs, "pecompensationfiled2"));
                    record.setPecompensationfileddate2(getStaticDate(rs, "pecompensationfileddate2"));
                    record.setPebenefit2(getStaticValueString(rs, "pebenefit2"));
                    record.setPeinjurytype3(getStaticValueString(rs, "peinjurytype3"));
                    record.setPeinjurydescrip3(getStaticValueString(rs, "peinjurydescrip3"));
                    record.setPeoccurdate3(getStaticDate(rs, "peoccurdate3"));
                    record.setPeoccurlocation3(getStaticValueString(rs, "peoccurlocation3"));
                    record.setPewitness3(getStaticValueString(rs, "pewitness3"));
                    record.setPediagnose3(getStaticValueString(rs, "pediagnose3"));
                    record.setPecompensationfiled3(getStaticValueString(rs, "pecompensationfiled3"));
                    record.setPecompensationfileddate3(getStaticDate(rs, "pecompensationfileddate3"));
                    record.setPebenefit3(getStaticValueString(rs, "pebenefit3"));
                    // Twelve immunization slots, each of type, mandated, date and status. Only the
                    // date goes through getStaticDate.
                    record.setPeimmtype1(getStaticValueString(rs, "peimmtype1"));
                    record.setPeimmmandated1(getStaticValueString(rs, "peimmmandated1"));
                    record.setPeimmdate1(getStaticDate(rs, "peimmdate1"));
                    record.setPeimmstatus1(getStaticValueString(rs, "peimmstatus1"));
                    record.setPeimmtype2(getStaticValueString(rs, "peimmtype2"));
                    record.setPeimmmandated2(getStaticValueString(rs, "peimmmandated2"));
                    record.setPeimmdate2(getStaticDate(rs, "peimmdate2"));
                    record.setPeimmstatus2(getStaticValueString(rs, "peimmstatus2"));
                    record.setPeimmtype3(getStaticValueString(rs, "peimmtype3"));
                    record.setPeimmmandated3(getStaticValueString(rs, "peimmmandated3"));
                    record.setPeimmdate3(getStaticDate(rs, "peimmdate3"));
                    record.setPeimmstatus3(getStaticValueString(rs, "peimmstatus3"));
                    record.setPeimmtype4(getStaticValueString(rs, "peimmtype4"));
                    record.setPeimmmandated4(getStaticValueString(rs, "peimmmandated4"));
                    record.setPeimmdate4(getStaticDate(rs, "peimmdate4"));
                    record.setPeimmstatus4(getStaticValueString(rs, "peimmstatus4"));
                    record.setPeimmtype5(getStaticValueString(rs, "peimmtype5"));
                    record.setPeimmmandated5(getStaticValueString(rs, "peimmmandated5"));
                    record.setPeimmdate5(getStaticDate(rs, "peimmdate5"));
                    record.setPeimmstatus5(getStaticValueString(rs, "peimmstatus5"));
                    record.setPeimmtype6(getStaticValueString(rs, "peimmtype6"));
                    record.setPeimmmandated6(getStaticValueString(rs, "peimmmandated6"));
                    record.setPeimmdate6(getStaticDate(rs, "peimmdate6"));
                    record.setPeimmstatus6(getStaticValueString(rs, "peimmstatus6"));
                    record.setPeimmtype7(getStaticValueString(rs, "peimmtype7"));
                    record.setPeimmmandated7(getStaticValueString(rs, "peimmmandated7"));
                    record.setPeimmdate7(getStaticDate(rs, "peimmdate7"));
                    record.setPeimmstatus7(getStaticValueString(rs, "peimmstatus7"));
                    record.setPeimmtype8(getStaticValueString(rs, "peimmtype8"));
                    record.setPeimmmandated8(getStaticValueString(rs, "peimmmandated8"));
                    record.setPeimmdate8(getStaticDate(rs, "peimmdate8"));
                    record.setPeimmstatus8(getStaticValueString(rs, "peimmstatus8"));
                    record.setPeimmtype9(getStaticValueString(rs, "peimmtype9"));
                    record.setPeimmmandated9(getStaticValueString(rs, "peimmmandated9"));
                    record.setPeimmdate9(getStaticDate(rs, "peimmdate9"));
                    record.setPeimmstatus9(getStaticValueString(rs, "peimmstatus9"));
                    record.setPeimmtype10(getStaticValueString(rs, "peimmtype10"));
                    record.setPeimmmandated10(getStaticValueString(rs, "peimmmandated10"));
                    record.setPeimmdate10(getStaticDate(rs, "peimmdate10"));
                    record.setPeimmstatus10(getStaticValueString(rs, "peimmstatus10"));
                    record.setPeimmtype11(getStaticValueString(rs, "peimmtype11"));
                    record.setPeimmmandated11(getStaticValueString(rs, "peimmmandated11"));
                    record.setPeimmdate11(getStaticDate(rs, "peimmdate11"));
                    record.setPeimmstatus11(getStaticValueString(rs, "peimmstatus11"));
                    record.setPeimmtype12(getStaticValueString(rs, "peimmtype12"));
                    record.setPeimmmandated12(getStaticValueString(rs, "peimmmandated12"));
                    record.setPeimmdate12(getStaticDate(rs, "peimmdate12"));
                    record.setPeimmstatus12(getStaticValueString(rs, "peimmstatus12"));
                    // Nine exam slots, each of type, date and result.
                    record.setPeexamtype1(getStaticValueString(rs, "peexamtype1"));
                    record.setPeexamdate1(getStaticDate(rs, "peexamdate1"));
                    record.setPeexamresult1(getStaticValueString(rs, "peexamresult1"));
                    record.setPeexamtype2(getStaticValueString(rs, "peexamtype2"));
                    record.setPeexamdate2(getStaticDate(rs, "peexamdate2"));
                    record.setPeexamresult2(getStaticValueString(rs, "peexamresult2"));
                    record.setPeexamtype3(getStaticValueString(rs, "peexamtype3"));
                    record.setPeexamdate3(getStaticDate(rs, "peexamdate3"));
                    record.setPeexamresult3(getStaticValueString(rs, "peexamresult3"));
                    record.setPeexamtype4(getStaticValueString(rs, "peexamtype4"));
                    record.setPeexamdate4(getStaticDate(rs, "peexamdate4"));
                    record.setPeexamresult4(getStaticValueString(rs, "peexamresult4"));
                    record.setPeexamtype5(getStaticValueString(rs, "peexamtype5"));
                    record.setPeexamdate5(getStaticDate(rs, "peexamdate5"));
                    record.setPeexamresult5(getStaticValueString(rs, "peexamresult5"));
                    record.setPeexamtype6(getStaticValueString(rs, "peexamtype6"));
                    record.setPeexamdate6(getStaticDate(rs, "peexamdate6"));
                    record.setPeexamresult6(getStaticValueString(rs, "peexamresult6"));
                    record.setPeexamtype7(getStaticValueString(rs, "peexamtype7"));
                    record.setPeexamdate7(getStaticDate(rs, "peexamdate7"));
                    record.setPeexamresult7(getStaticValueString(rs, "peexamresult7"));
                    record.setPeexamtype8(getStaticValueString(rs, "peexamtype8"));
                    record.setPeexamdate8(getStaticDate(rs, "peexamdate8"));
                    record.setPeexamresult8(getStaticValueString(rs, "peexamresult8"));
                    record.setPeexamtype9(getStaticValueString(rs, "peexamtype9"));
                    record.setPeexamdate9(getStaticDate(rs, "peexamdate9"));
                    record.setPeexamresult9(getStaticValueString(rs, "peexamresult9"));
                    record.setPeemergencyfactor(getStaticValueString(rs, "peemergencyfactor"));
                    record.setPeotherdata(getStaticValueString(rs, "peotherdata"));
                    record.setPeinsurancecoverage(getStaticValueString(rs, "peinsurancecoverage"));
                    record.setPehealthcareplan(getStaticValueString(rs, "pehealthcareplan"));
                    record.setPevalidlife(getStaticValueString(rs, "pevalidlife"));
                    record.setPehospitalpref(getStaticValueString(rs, "pehospitalpref"));
                    record.setPemedwaiver(getStaticValueString(rs, "pemedwaiver"));
                    record.setPeotherhealthinfo(getStaticValueString(rs, "peotherhealthinfo"));
                    record.setPecomment(getStaticValueString(rs, "pecomment"));
                    record.setPerelconsideration(getStaticValueString(rs, "perelconsideration"));
                    record.setPespecreq(getStaticValueString(rs, "pespecreq"));
                    // The eight address comments line up with the eight address slots above, but
                    // they are read in their own block.
                    record.setPeaddrcomment1(getStaticValueString(rs, "peaddrcomment1"));
                    record.setPeaddrcomment2(getStaticValueString(rs, "peaddrcomment2"));
                    record.setPeaddrcomment3(getStaticValueString(rs, "peaddrcomment3"));
                    record.setPeaddrcomment4(getStaticValueString(rs, "peaddrcomment4"));
                    record.setPeaddrcomment5(getStaticValueString(rs, "peaddrcomment5"));
                    record.setPeaddrcomment6(getStaticValueString(rs, "peaddrcomment6"));
                    record.setPeaddrcomment7(getStaticValueString(rs, "peaddrcomment7"));
                    record.setPeaddrcomment8(getStaticValueString(rs, "peaddrcomment8"));
                    record.setPecommucomment1(getStaticValueString(rs, "pecommucomment1"));
                    record.setPecommucomment2(getStaticValueString(rs, "pecommucomment2"));
                    record.setPecommucomment3(getStaticValueString(rs, "pecommucomment3"));
                    record.setPecommucomment4(getStaticValueString(rs, "pecommucomment4"));
                    record.setPecommucomment5(getStaticValueString(rs, "pecommucomment5"));
                    record.setPecommucomment6(getStaticValueString(rs, "pecommucomment6"));
                    record.setPecommucomment7(getStaticValueString(rs, "pecommucomment7"));
                    record.setPecommucomment8(getStaticValueString(rs, "pecommucomment8"));
                    record.setPecerttype(getStaticValueString(rs, "pecerttype"));
                    record.setPecertno(getStaticValueString(rs, "pecertno"));
                    record.setPecertsuffix(getStaticValueString(rs, "pecertsuffix"));
                    record.setPecertexcept(getStaticValueString(rs, "pecertexcept"));
                    record.setPeretire(getStaticValueString(rs, "peretire"));
                    record.setPeretiree(getStaticValueString(rs, "peretiree"));
                    record.setPeleave(getStaticValueString(rs, "peleave"));
                    record.setPecertarea(getStaticValueString(rs, "pecertarea"));
                    record.setPecertissue(getStaticDate(rs, "pecertissue"));
                    record.setPecertvalid(getStaticDate(rs, "pecertvalid"));
                    record.setPecertfrom(getStaticDate(rs, "pecertfrom"));
                    record.setPejobclass(getStaticValueString(rs, "pejobclass"));
                    // Five pesub slots, each of area, loc and date.
                    record.setPesubarea1(getStaticValueString(rs, "pesubarea1"));
                    record.setPesubloc1(getStaticValueString(rs, "pesubloc1"));
                    record.setPesubdate1(getStaticDate(rs, "pesubdate1"));
                    record.setPesubarea2(getStaticValueString(rs, "pesubarea2"));
                    record.setPesubloc2(getStaticValueString(rs, "pesubloc2"));
                    record.setPesubdate2(getStaticDate(rs, "pesubdate2"));
                    record.setPesubarea3(getStaticValueString(rs, "pesubarea3"));
                    record.setPesubloc3(getStaticValueString(rs, "pesubloc3"));
                    record.setPesubdate3(getStaticDate(rs, "pesubdate3"));
                    record.setPesubarea4(getStaticValueString(rs, "pesubarea4"));
                    record.setPesubloc4(getStaticValueString(rs, "pesubloc4"));
                    record.setPesubdate4(getStaticDate(rs, "pesubdate4"));
                    record.setPesubarea5(getStaticValueString(rs, "pesubarea5"));
                    record.setPesubloc5(getStaticValueString(rs, "pesubloc5"));
                    record.setPesubdate5(getStaticDate(rs, "pesubdate5"));
                    // There are three peppst dates, but only one set of read, write and math
                    // values, each with a "c" companion column.
                    record.setPeppstdate(getStaticDate(rs, "peppstdate"));
                    record.setPeppstdate2(getStaticDate(rs, "peppstdate2"));
                    record.setPeppstdate3(getStaticDate(rs, "peppstdate3"));
                    record.setPeppstread(getStaticValueString(rs, "peppstread"));
                    record.setPeppstreadc(getStaticValueString(rs, "peppstreadc"));
                    record.setPeppstwrite(getStaticValueString(rs, "peppstwrite"));
                    record.setPeppstwritec(getStaticValueString(rs, "peppstwritec"));
                    record.setPeppstmath(getStaticValueString(rs, "peppstmath"));
                    record.setPeppstmathc(getStaticValueString(rs, "peppstmathc"));
                    // Five prax slots, each of date, code, name, pass and score. pass and score
                    // are read as text.
                    record.setPepraxdate1(getStaticDate(rs, "pepraxdate1"));
                    record.setPepraxcode1(getStaticValueString(rs, "pepraxcode1"));
                    record.setPepraxname1(getStaticValueString(rs, "pepraxname1"));
                    record.setPepraxpass1(getStaticValueString(rs, "pepraxpass1"));
                    record.setPepraxscore1(getStaticValueString(rs, "pepraxscore1"));
                    record.setPepraxdate2(getStaticDate(rs, "pepraxdate2"));
                    record.setPepraxcode2(getStaticValueString(rs, "pepraxcode2"));
                    record.setPepraxname2(getStaticValueString(rs, "pepraxname2"));
                    record.setPepraxpass2(getStaticValueString(rs, "pepraxpass2"));
                    record.setPepraxscore2(getStaticValueString(rs, "pepraxscore2"));
                    record.setPepraxdate3(getStaticDate(rs, "pepraxdate3"));
                    record.setPepraxcode3(getStaticValueString(rs, "pepraxcode3"));
                    record.setPepraxname3(getStaticValueString(rs, "pepraxname3"));
                    record.setPepraxpass3(getStaticValueString(rs, "pepraxpass3"));
                    record.setPepraxscore3(getStaticValueString(rs, "pepraxscore3"));
                    record.setPepraxdate4(getStaticDate(rs, "pepraxdate4"));
                    record.setPepraxcode4(getStaticValueString(rs, "pepraxcode4"));
                    record.setPepraxname4(getStaticValueString(rs, "pepraxname4"));
                    record.setPepraxpass4(getStaticValueString(rs, "pepraxpass4"));
                    record.setPepraxscore4(getStaticValueString(rs, "pepraxscore4"));
                    record.setPepraxdate5(getStaticDate(rs, "pepraxdate5"));
                    record.setPepraxcode5(getStaticValueString(rs, "pepraxcode5"));
                    record.setPepraxname5(getStaticValueString(rs, "pepraxname5"));
                    record.setPepraxpass5(getStaticValueString(rs, "pepraxpass5"));
                    record.setPepraxscore5(getStaticValueString(rs, "pepraxscore5"));
                    // Five pente slots. peprofknow belongs to each slot even though its name lacks
                    // the pente prefix.
                    record.setPentedate1(getStaticDate(rs, "pentedate1"));
                    record.setPeprofknow1(getStaticValueString(rs, "peprofknow1"));
                    record.setPentecomm1(getStaticValueString(rs, "pentecomm1"));
                    record.setPentespec1(getStaticValueString(rs, "pentespec1"));
                    record.setPentespecarea1(getStaticValueString(rs, "pentespecarea1"));
                    record.setPentedate2(getStaticDate(rs, "pentedate2"));
                    record.setPeprofknow2(getStaticValueString(rs, "peprofknow2"));
                    record.setPentecomm2(getStaticValueString(rs, "pentecomm2"));
                    record.setPentespec2(getStaticValueString(rs, "pentespec2"));
                    record.setPentespecarea2(getStaticValueString(rs, "pentespecarea2"));
                    record.setPentedate3(getStaticDate(rs, "pentedate3"));
                    record.setPeprofknow3(getStaticValueString(rs, "peprofknow3"));
                    record.setPentecomm3(getStaticValueString(rs, "pentecomm3"));
                    record.setPentespec3(getStaticValueString(rs, "pentespec3"));
                    record.setPentespecarea3(getStaticValueString(rs, "pentespecarea3"));
                    record.setPentedate4(getStaticDate(rs, "pentedate4"));
                    record.setPeprofknow4(getStaticValueString(rs, "peprofknow4"));
                    record.setPentecomm4(getStaticValueString(rs, "pentecomm4"));
                    record.setPentespec4(getStaticValueString(rs, "pentespec4"));
                    record.setPentespecarea4(getStaticValueString(rs, "pentespecarea4"));
                    record.setPentedate5(getStaticDate(rs, "pentedate5"));
                    record.setPeprofknow5(getStaticValueString(rs, "peprofknow5"));
                    record.setPentecomm5(getStaticValueString(rs, "pentecomm5"));
                    record.setPentespec5(getStaticValueString(rs, "pentespec5"));
                    record.setPentespecarea5(getStaticValueString(rs, "pentespecarea5"));
                    record.setPeeeoc(getStaticValueString(rs, "peeeoc"));
                    // Fourteen pehq slots, each an area/how pair.
                    record.setPehqarea1(getStaticValueString(rs, "pehqarea1"));
                    record.setPehqhow1(getStaticValueString(rs, "pehqhow1"));
                    record.setPehqarea2(getStaticValueString(rs, "pehqarea2"));
                    record.setPehqhow2(getStaticValueString(rs, "pehqhow2"));
                    record.setPehqarea3(getStaticValueString(rs, "pehqarea3"));
                    record.setPehqhow3(getStaticValueString(rs, "pehqhow3"));
                    record.setPehqarea4(getStaticValueString(rs, "pehqarea4"));
                    record.setPehqhow4(getStaticValueString(rs, "pehqhow4"));
                    record.setPehqarea5(getStaticValueString(rs, "pehqarea5"));
                    record.setPehqhow5(getStaticValueString(rs, "pehqhow5"));
                    record.setPehqarea6(getStaticValueString(rs, "pehqarea6"));
                    record.setPehqhow6(getStaticValueString(rs, "pehqhow6"));
                    record.setPehqarea7(getStaticValueString(rs, "pehqarea7"));
                    record.setPehqhow7(getStaticValueString(rs, "pehqhow7"));
                    record.setPehqarea8(getStaticValueString(rs, "pehqarea8"));
                    record.setPehqhow8(getStaticValueString(rs, "pehqhow8"));
                    record.setPehqarea9(getStaticValueString(rs, "pehqarea9"));
                    record.setPehqhow9(getStaticValueString(rs, "pehqhow9"));
                    record.setPehqarea10(getStaticValueString(rs, "pehqarea10"));
                    record.setPehqhow10(getStaticValueString(rs, "pehqhow10"));
                    record.setPehqarea11(getStaticValueString(rs, "pehqarea11"));
                    record.setPehqhow11(getStaticValueString(rs, "pehqhow11"));
                    record.setPehqarea12(getStaticValueString(rs, "pehqarea12"));
                    record.setPehqhow12(getStaticValueString(rs, "pehqhow12"));
                    record.setPehqarea13(getStaticValueString(rs, "pehqarea13"));
                    record.setPehqhow13(getStaticValueString(rs, "pehqhow13"));
                    record.setPehqarea14(getStaticValueString(rs, "pehqarea14"));
                    record.setPehqhow14(getStaticValueString(rs, "pehqhow14"));
                    record.setPehiredate(getStaticDate(rs, "pehiredate"));
                    // peleavedate gets the same double read as the birth date. Here the formatted
                    // setter comes first, which is harmless because both read the current row.
                    record.setFormatSeparationDate(getStaticValueDate(rs, "peleavedate"));
                    record.setPeleavedate(getStaticDate(rs, "peleavedate"));
                    record.setPeleavereason(getStaticValueString(rs, "peleavereason"));
                    record.setPeleavecomment(getStaticValueString(rs, "peleavecomment"));
                    record.setPeemployeestatuscode(getStaticValueString(rs, "peemployeestatuscode"));
                    record.setPedltype(getStaticValueString(rs, "pedltype"));
                    record.setPedlnumber(getStaticValueString(rs, "pedlnumber"));
                    record.setPedlexpirationdate(getStaticDate(rs, "pedlexpirationdate"));
                    // pedlexpirationdate is read a second time, through getStaticValueDate, for
                    // setFormatDriverExpirDate.
                    record.setFormatDriverExpirDate(getStaticValueDate(rs, "pedlexpirationdate"));
                    record.setPedlstate(getStaticValueString(rs, "pedlstate"));
                    record.setPenpinumber(getStaticValueString(rs, "penpinumber"));
                    record.setPechangewhotext(getStaticValueString(rs, "pechangewhotext"));
                    // The change and create timestamps go through the string reader, not
                    // getStaticDate, so the record holds them as text.
                    record.setPechangedatetimestamp(getStaticValueString(rs, "pechangedatetimestamp"));
                    record.setPechangeversiontext(getStaticValueString(rs, "pechangeversiontext"));
                    record.setPechangeiptext(getStaticValueString(rs, "pechangeiptext"));
                    record.setPecreatewhotext(getStaticValueString(rs, "pecreatewhotext"));
                    record.setPecreatedatetimestamp(getStaticValueString(rs, "pecreatedatetimestamp"));
                    record.setPecreateversiontext(getStaticValueString(rs, "pecreateversiontext"));
                    record.setPecreateiptext(getStaticValueString(rs, "pecreateiptext"));
                    record.setPevacantid(getStaticValueString(rs, "pevacantid"));
                    // These helpers get the cursor while it sits on the current row. They must run
                    // before the while condition calls next(), or they would read the following
                    // row's columns.
                    record.setRaceInfo(fillUpRace(rs, sa));
                    record.setHighlyQualifiedInfo(fillupHQ(rs, sa));
                    record.setImmunizationsInfo(fillUpImm(rs));
                    record.setInjuryInfo(getInjuryInfo(rs));
                    record.setMilitaryInfo(fillUpMilitary(rs));
                    record.setNtePraxisInfo(fillUpNtePraxis(rs, sa));
                    record.setSubstituteInfo(fillUpSub(rs));
                    record.setAddressInfo(getAddressString(rs));
                    record.setCommunicationNumInfo(getPhoneNumberString(rs));
                    record.setEmailInfo(getEmailAddressString(rs));
                    record.setHealthInfo(fillUpHealth(rs));
                    record.setAddressList(getAddressList(rs));
                    record.setCommunicationList(getCommunicationList(rs));
                    record.setEmailList(getEmailList(rs));
                    record.setEmergencyContactList(getEmergencyContactList(rs, sa));
                    record.setImmunizationList(getImmunizationList(rs, sa));
                    record.setInjuryList(getInjuryDescriptionList(rs, sa));
                    record.setMedExamList(getHealthExamList(rs, sa));
                    record.setNTEList(getNTEList(rs, sa));
                    record.setPRAXISList(getPRAXISList(rs, sa));
                    
                    record.setpepayrollid(getStaticValueString(rs, "pepayrollid"));
                    // Column names here differ from the setter names. pealiaslname feeds
                    // setPealiaslastname, pealiasfname feeds setPealiasfirstname, and
                    // pealiasmidname feeds setPealiasmiddlename. Renaming either side must keep
                    // this mapping.
                    record.setPealiaslastname(getStaticValueString(rs, "pealiaslname"));
                    record.setPealiasfirstname(getStaticValueString(rs, "pealiasfname"));
                    record.setPealiasmiddlename(getStaticValueString(rs, "pealiasmidname"));
                    record.setPealiassuffix(getStaticValueString(rs, "pealiassuffix"));
                    record.setPealiastitle(getStaticValueString(rs, "pealiastitle"));
                    record.setPepepid(getStaticValueString(rs, "pepepid"));
                    record.setPeInterfaceID(getStaticValueString(rs, "peinterfaceid"));
                    
                    // Each row is a Vector holding exactly one element, the record, which matches
                    // the single "PersonnelRecord" header entry. The row is added to data only
                    // after every field has been read. If reading fails partway through, the
                    // half-filled record is dropped rather than returned.
                    row.add(record);
                    data.add(row);
                    
                }while(rs.next());
            }
        }catch(Exception e){
            // An exception from the query, the cursor or any field reader ends the whole loop
            // here. Rows already appended to data are kept and returned, but the row being built
            // when the failure hit is not. sa must be non-null, because both catch blocks read its
            // user name.
            miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occured while trying to grab an employee's personalinfo data.");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        } 
        
        
        // A PamsData is always returned, never null. No matching record and a failed load both
        // produce the same header with zero rows, so a caller cannot tell them apart from the
        // result alone.
        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(data);
        
        return list;
    }        

    /*
     *Method Name: ErrorDemoRecord
     *Method Parameters: String error - The error name, secAdd sa - The login user information, 
     *Method Description: This method is called by Any method to return a Vector with a 0,0 blank personnelInfo Record and the error text as a lastName.
     */
    public static Vector ErrorDemoRecord(String error, secAdd sa)
    {
        Vector data = new Vector ();
        
        try
        {
            // On success the result is a vector holding one row, and that row holds one record
            // whose last name carries the error text.
            personnelinfoRecord record = new personnelinfoRecord ();
            Vector row = new Vector ();
            
            record.setPefirstname ("");
            record.setPelastname (error);
            record.setPesid ("");
            record.setPessn ("");
            // The birth date is the one field left null rather than set to an empty string.
            record.setPebirthdate (null);
            record.setPealiaslastname ("");
            record.setPealiasfirstname ("");
            record.setPealiasmiddlename ("");
            record.setPealiassuffix ("");
            record.setPealiastitle ("");
            
            row.add (record);
            
            data.add(row);
        }
        catch (Exception e)
        {
            // If building the record fails, an empty vector is returned instead.
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }
        return data;
        
    }

    /*
     *Method Name: CheckTableElements
     *Method Parameters: con - Connection for accessing the database, sa - The login user information
     *Method Description: This method will execute a query to see if the table is updated properly
     *      If the table is not updated in the correct spots then it will update the table.
     *      If the Table is updated correctly then empty strings will be return

     */
    private static Vector CheckTableElements (Connection con, secAdd sa)
    {  
        // The query names both survey columns, and any exception it raises is taken as their
        // absence and leads to the ALTER steps in the catch.
        String query1 = "select recnum,pedatesurvey1,peobserved1 from personalinfo limit 1";
        ResultSet rs;
        
        boolean fixed = false, fixedA = true, fixedB = true;
        Vector row = new Vector();
        
        try
        {
            PCLDataLink Tdlink = new PCLDataLink(con);
            rs = Tdlink.executeQuery(query1, true);
            // there is no table something failed.
            if (rs == null)
            {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "Table not found.");
                fixed = false;
            }
            else if(rs.first()) // if there are 1 or more rows
                fixed = true;
        }
        catch (Exception e)
        {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "Unable to find the peobserved1 element in the table.");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
            // Reached when the probe query throws. Both updates run, and B runs even when A fails,
            // because each catches its own SQLException and reports through its return value.
            fixedA = UpdateTableA(con, sa);
            fixedB = UpdateTableB(con, sa);
        }
        
        Vector data = new Vector ();
        
        // The row always holds exactly two strings. It gets two empties when the probe found a
        // row; otherwise it gets "true" or "false" for the pedatesurvey1 update and then the
        // peobserved1 update.
        if(fixed)
        {
            row.addElement ("");
            row.addElement ("");
        }
        else{
            // When no exception occurs but no row comes back, fixedA and fixedB keep their
            // starting true, so this branch yields "true", "true" without any ALTER having run.
            if (fixedA)
                row.addElement ("true");
            else
                row.addElement ("false");
            if (fixedB)
                row.addElement ("true");
            else
                row.addElement ("false"); 
        }
        data.addElement (row);
        return data;      
    }

    /*
     *Method Name: UpdateTableA
     *Method Parameters: con - Connection for accessing the database, sa - The login user information
     *Method Description: This method will update the personalInfo table and return true if it was successfully updated.
     */
    private static boolean UpdateTableA(Connection con, secAdd sa)
    {
        String query = "ALTER TABLE personalinfo ADD peobserved1 boolean"; 
         String query1 = "ALTER TABLE personalinfo ADD pedatesurvey1 date";
        boolean fixed = false;
        try
        {
            PCLDataLink Tdlink = new PCLDataLink(con);
            // This adds only pedatesurvey1; peobserved1 is added by UpdateTableB, so each boolean
            // reports on one column.
            Tdlink.execute(query1, true);
            fixed = true;
        }
        catch (SQLException ex)
        {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "Failure to update the personalinfo table: "+query1);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace()); 
            fixed = false;
        }
        return fixed;
    }

    /*
     *Method Name: UpdateTableB
     *Method Parameters: con - Connection for accessing the database, sa - The login user information
     *Method Description: This method will update the personalInfo table and return true if it was successfully updated.
     */
    private static boolean UpdateTableB(Connection con, secAdd sa)
    {
        String query = "ALTER TABLE personalinfo ADD peobserved1 boolean"; 
         String query1 = "ALTER TABLE personalinfo ADD pedatesurvey1 date";
        boolean fixed = false;
        
        try
        {
            PCLDataLink Tdlink = new PCLDataLink(con);
            // This adds only peobserved1; its result becomes the second flag in the
            // CheckTableElements row.
            Tdlink.execute(query, true);
            fixed = true;
        }
        catch (SQLException ex)
        {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "Failure to update the personalinfo table: "+query);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
            fixed = false;
        }
        return fixed;
    }

    /*
     *Method Name: BuildNewSidno
     *Method Parameters: con - Connection for accessing the database, param - the data from the servlet, sa - The login user information
     *Method Description: This method will build and generate a new Id number for a newly entered staff member. The building and generation will be based on 
     *      the passed in value of district.
     */
    private static PamsData BuildNewSidno(Connection con, HashMap param, secAdd sa)
    {
        PamsData result = new PamsData ();
        Vector head = new Vector ();
        head.addElement ("sidno");
        head.addElement ("warning");
        
        Vector data = new Vector ();
        Vector row = new Vector ();
        String exceptionError = "";
        String newsidno = "";
        try
        {
            //List to hold the next staffID
            //nextSID is the key to get the next staffID
            //exceptionError is key to get an Error's exception message
            HashMap Warnings = new HashMap ();
            // A missing "district" key throws here. The catch logs it, and the result still
            // carries one row with an empty sidno and an empty warning.
            String district = StringUtil.scrub(param.get ("district").toString());

            // This seeds the warning key so it exists in the map before generateNextStaffID runs.
            Warnings.put ("exceptionError", exceptionError);
            Warnings = generateNextStaffID (con, district, Warnings, sa);
            newsidno = StringUtil.scrub(Warnings.get ("nextSID").toString ());
            exceptionError = StringUtil.scrub(Warnings.get ("exceptionError").toString ());
            //If above function doesn't generate any new sidno
            if (newsidno.equals (""))
            {
                // This is the fallback when the first generator gives a blank ID after scrubbing;
                // both generators use the same district.
                newsidno = generateNewStaffID (con, district, sa);
            }

        } catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }
        // The row order must follow head, with the sidno first and the warning text second.
        row.addElement (newsidno);

       
        row.addElement (exceptionError); 
        
        data.addElement (row);
        
        result.set_HEADER (head);
        result.set_ROWS (data);
        
        return result;
    }

    /*
     *Method Name: fillupHQ
     *Method Parameters: rsA - ResultSet from PEHQ table, sa - The login user information
     *Method Description: This returns a string with ','s in it, based on what areas the person is highly qualified in.
     */
    public static String fillupHQ(ResultSet rsA, secAdd sa)
    {
        String temp = "";
        
        try{
            // This checks pehqarea1 through pehqarea14 and joins the filled ones with ", ". For
            // example, slots 2 and 7 set to "Math" and "Art" give "Math, Art". The result is empty
            // when none are set or an error is caught.
            for (int i = 1; i <= 14; i++)
            {
                if (!getStaticValueString(rsA, "pehqarea"+i).equals (""))
                {
                    if (temp.equals (""))
                        temp = getStaticValueString(rsA, "pehqarea"+i);
                    else
                        temp += ", "+getStaticValueString(rsA, "pehqarea"+i);
                }
            }
        }
        catch(Exception ex)
        {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occured while retrieving Highly Qualified information, in fillupHQ().");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }   
        return temp;
    }

    /*
     *Method Name: fillupTest
     *Method Parameters: rs - ResultSet from PENTE/PEPRAXIS tables
     *Method Description: This returns a string separated by ", ", based on what testing information the person has.
     */
    public static String fillupTest(ResultSet rs)
    {
        Vector data = new Vector ();
        String temp = "";
        
        // Any filled field in NTE slots 1 to 5 is enough, and the break keeps "NTE" from being
        // added twice.
        for (int i = 1; i < 6; i++)
        {
            if (!getStaticValueString(rs, "pentedate"+i).equals ("") ||
                !getStaticValueString(rs, "peprofknow"+i).equals ("") ||
                !getStaticValueString(rs, "pegenknow"+i).equals ("") ||
                !getStaticValueString(rs, "pentecomm"+i).equals ("") ||
                !getStaticValueString(rs, "pentespec"+i).equals ("") ||
                !getStaticValueString(rs, "pentespecarea"+i).equals (""))
            {
                temp = "NTE";
                break;
            }
        }
            
        if (!getStaticValueString(rs, "peppstdate").equals ("") ||
            !getStaticValueString(rs, "peppstread").equals ("") || 
            !getStaticValueString(rs, "peppstreadc").equals ("")|| 
            !getStaticValueString(rs, "peppstdate2").equals ("")|| 
            !getStaticValueString(rs, "peppstwrite").equals ("")|| 
            !getStaticValueString(rs, "peppstwritec").equals ("")|| 
            !getStaticValueString(rs, "peppstdate3").equals ("")|| 
            !getStaticValueString(rs, "peppstmath").equals ("")|| 
            !getStaticValueString(rs, "peppstmathc").equals (""))
        {
            if (EmptyOrNull(temp))
                temp = "Praxis I";
            else
                temp += ", Praxis I";
        }
            
        for (int i = 1; i < 6; i++)
        {
            if (!getStaticValueString(rs, "pepraxdate"+i).equals ("")  || 
                !getStaticValueString(rs, "pepraxcode"+i).equals ("") ||
                !getStaticValueString(rs, "pepraxname"+i).equals ("") ||
                !getStaticValueString(rs, "pepraxpass"+i).equals ("") ||
                !getStaticValueString(rs, "pepraxscore"+i).equals (""))
            {
                if (EmptyOrNull(temp))
                    temp = "Praxis II";
                else
                    temp += ", Praxis II";
                break;
            }
        }
            
        return temp;
    }

    /*
     *Method Name: fillUpHealth
     *Method Parameters: rs - ResultSet from PEHEALTH tables
     *Method Description: This returns a string with ','s in it, based on what Health information the person has.
     */
    public static String fillUpHealth(ResultSet rs)
    {
        String s = new String();
        int count = 0;
                
        for (int i = 0; i < 9; i++)
            if (!getStaticValueString(rs,"peexamtype"+(i+1)).equals (""))
            {
                if (count == 0)
                    s = getStaticValueString(rs,"peexamtype"+(i+1));
                else
                    s += ", " + getStaticValueString(rs,"peexamtype"+(i+1));
                count++;
            }
        // The count goes in front of the list. For example, two filled slots "Physical" and "TB"
        // give "2 Exams: Physical, TB". With none, a single space is returned, not an empty
        // string.
        if (count == 1)
            s = "1 Exam: " + s;
        else if (count > 1)
            s = count + " Exams: " + s;
        else
            s = " ";
        
        return s;
    }

    /*
     *Method Name: fillUpImm
     *Method Parameters: rs - ResultSet from PEIMM tables
     *Method Description: This returns a string with the number of immunizations the person has.
     */
    public static String fillUpImm(ResultSet rs)
    {
        Vector data = new Vector ();
        
        String temp = "";
        int count1 = 0;
        // Only immunization slots 1 to 12 are counted, and no names are listed; zero gives "".
        for (int i = 1; i <= 12; i++)
        {
            if (!getStaticValueString(rs, "peimmtype"+i).equals (""))
                count1++;
        }
        
        if (count1 > 1)
            temp += count1 + " Immunizations";
        else if (count1 == 1)
            temp += count1 + " Immunization";
        else
            temp += "";
        
       
        return temp;
    }

    /*
     *Method Name: fillUpEmergencyContact
     *Method Parameters: rs - ResultSet from PECONTACT tables
     *Method Description: This returns a string with the first emergency contact's name and number.
     */
    public static String fillUpEmergencyContact(ResultSet rs)
    {
        String temp = getStaticValueString(rs, "pecontactname1");
        // Only contact slot 1 is read. " and more" is added whenever a name exists, even when it
        // is the only contact, and an empty name gives "" even if a number is present.
        if (!temp.equals (""))
            temp += " " + getStaticValueString(rs, "pecontactcommunicationno1") + " and more";
        
        
        return temp;
    }

    /*
     *Method Name: fillUpMilitary
     *Method Parameters: rs - ResultSet from PEMILITARY tables
     *Method Description: This returns a string with the service type and the entry and discharge dates of the person.
     */
    public static String fillUpMilitary(ResultSet rs)
    {
        // With no service type the result begins with " from". Either date part is left out when
        // its column is empty.
        String temp = getStaticValueString(rs, "peservicetype");
        if (!getStaticValueString(rs, "peentrydate").equals (""))
            temp += " from " + formatDateValue(getStaticValueString(rs, "peentrydate"));
        if (!getStaticValueString(rs, "pedischargedate").equals (""))
            temp += " to " + formatDateValue(getStaticValueString(rs, "pedischargedate"));
        
        return temp;
    }

    /*
     *Method Name: fillUpNtePraxis
     *Method Parameters: rs - ResultSet from PENTE and PRAXIS tables, sa - The login user information
     *Method Description: This returns a string with ','s in it, based on what NTE and Praxis information the person has.
     */
    public static String fillUpNtePraxis(ResultSet rs, secAdd sa)
    {
        String temp = "";
        String [] nteS = new String[] {"peprofknow","pegenknow","pentecomm","pentespec","pentespecarea","pentedate"};
        String [] praxisS = new String[] {"pepraxdate","pepraxcode","pepraxname","pepraxscore","pepraxpass"};
        
        try
        {
            for (int i = 0; i < 5; i++)
            {
                for (int a = 0; a < nteS.length; a++)
                {
                   // The i < 5 test matches the outer bound; slots 1 through 5 are checked for
                   // every NTE field name.
                   if (i < 5 && !getStaticValueString(rs,nteS[a]+(i+1)).equals (""))
                   {
                      // Pushing a past the array length and i to 12 or more ends both loops at the
                      // first filled NTE field, so "NTE" is set once however many slots hold data.
                      a = nteS.length + 5;
                      i += 7;
                      temp = "NTE";                        
                   }
                }            
            }
            if (!getStaticValueString(rs,"peppstdate").equals ("")  ||  !getStaticValueString(rs,"peppstread").equals ("") || 
                !getStaticValueString(rs,"peppstreadc").equals ("") || !getStaticValueString(rs,"peppstdate2").equals ("") || 
                !getStaticValueString(rs,"peppstwrite").equals ("") || !getStaticValueString(rs,"peppstwritec").equals ("") || 
                !getStaticValueString(rs,"peppstdate3").equals ("") || !getStaticValueString(rs,"peppstmath").equals ("") || 
                !getStaticValueString(rs,"peppstmathc").equals (""))
            {
                if (temp.equals (""))
                    temp = "Praxis I";
                else
                    temp += ", Praxis I";
            }
            
            for (int i = 0; i < 5; i++)
            {
                for (int a = 0; a < praxisS.length; a++)
                {
                   if (i < 5 && !getStaticValueString(rs,praxisS[a]+(i+1)).equals (""))
                   {
                      // Same early exit as the NTE loop: a and i are pushed past their bounds, so
                      // "Praxis II" is added at most once.
                      a = praxisS.length + 5;
                      i += 6;
                      if (temp.equals (""))
                          temp = "Praxis II";
                      else
                          temp += ", Praxis II";
                   }
                }            
            } 
        }
        catch(Exception e)
        {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occured while trying to grab an employee's NTE/PRAXIS data.");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(),e.getStackTrace());
        }
        
        return temp;
    }

     /*
     *Method Name: fillUpSub
     *Method Parameters: rs - ResultSet from PESUBSTITUTE tables
     *Method Description: This returns a string with ','s in it, based on what SUB information the person has.
     */
    public static String fillUpSub(ResultSet rs)
    {
        Vector data = new Vector ( );
        String s = "";
        
        // Slots 1 to 5 are joined with ", ", and empty slots add no extra separator.
        for (int i = 1; i <= 5; i++)
            if (!getStaticValueString(rs, "pesubarea"+i).equals (""))
                if (!EmptyOrNull(s))
                    s += ", " + getStaticValueString(rs, "pesubarea"+i);
                else
                    s += getStaticValueString(rs, "pesubarea"+i);
                
        data.add (s);
        
        return s;
    }

    /*
     *Method Name: fillUpRace
     *Method Parameters: rs - ResultSet from PEETHNIC tables, sa - The login user information
     *Method Description: Returns the person's race entries separated by ", ".
     */
    public static String fillUpRace(ResultSet rs, secAdd sa)
    {
        int count1 = 0;
        String temp = "";
        
        try
        {
            // Race slots 1 to 5 are joined with ", "; count1 only decides whether a separator is
            // needed.
            for (int i = 1; i <= 5; i++)
            {
                if (!getStaticValueString(rs, "perace"+i).equals (""))
                {
                    if (count1 > 0)
                        temp += ", "+getStaticValueString(rs, "perace"+i);
                    else
                        temp += getStaticValueString(rs, "perace"+i);
                    count1++;
                }
            }
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }
        
        return temp;
    }

     /*
     *Method Name: getInjuryInfo
     *Method Parameters: rs - ResultSet from PETEACHING_DAY tables
     *Method Description: This returns a string with the information about how many injury the person has reported.
     */
    public static String getInjuryInfo(ResultSet rs)
    {
        int sum = 0;
        
        // There are three injury slots, and the word is singular only for exactly one.
        for (int i = 1; i <= 3; i++)
            if (!getStaticValueString(rs, "peinjurytype"+i).equals (""))
                sum++;
        
        if (sum == 1)
            return sum + " injury";
        else if (sum > 1)
            return sum + " injuries";
        else
            return "";
    }

     /*
     *Method Name: getEmailAddressString
     *Method Parameters: rs - ResultSet from PEEMAIL tables
     *Method Description: This returns a string with the information about how many Email Addresses the person has.
     */
    public static String getEmailAddressString(ResultSet rs)
    {
        int sum = 0;
        int totalEmailSlots = 3;
        
        // A slot counts when either its type or its address is filled, so a type with no address
        // still counts.
        for (int i = 1; i <= totalEmailSlots; i++)
            if (!getStaticValueString(rs, "peemailType"+i).equals ("") || !getStaticValueString(rs, "peemail"+i).equals (""))
                sum++;
        
        if (sum == 1)
            return sum + " Email Address";
        else if (sum > 1)
            return sum + " Email Addresses";
        else
            return "";
    }

     /*
     *Method Name: getAddressString
     *Method Parameters: rs - ResultSet from PEADDRESS tables
     *Method Description: This returns a string with the information about how many Addresses the person has.
     */
    public static String getAddressString(ResultSet rs)
    {
        int sum = 0;
        int totalAddressSlots = 8;
        
        
        // There are eight slots, each counted when its type or its street is filled.
        for (int i = 1; i <= totalAddressSlots; i++)
            if (!getStaticValueString(rs, "peaddressType"+i).equals ("") || !getStaticValueString(rs, "pestreet"+i).equals (""))
                sum++;

        if (sum == 1)
            return sum + " Address";
        else if (sum > 1)
            return sum + " Addresses";
        else
            return "";
    }

     /*
     *Method Name: getPhoneNumberString
     *Method Parameters: rs - ResultSet from PECOMMUNICATION tables
     *Method Description: This returns a string with the information about how many Phone Numbers the person has.
     */
    public static String getPhoneNumberString(ResultSet rs)
    {
        int sum = 0;
        int totalPhoneSlots = 8;
        
        // There are eight slots, each counted when its type or its number is filled.
        for (int i = 1; i <= totalPhoneSlots; i++)
            if (!getStaticValueString(rs, "pecommunicationNoType"+i).equals ("") || !getStaticValueString(rs, "pecommunicationNo"+i).equals (""))
                sum++;
        
        if (sum == 1)
            return sum + " Number";
        else if (sum > 1)
            return sum + " Numbers";
        else
            return "";
    }

    /*
     *Method Name: getAddressList
     *Method Parameters: rs - ResultSet from PEADDRESS tables
     *Method Description: This returns a vector List with the information about the Addresses the person has.
     */
    public static Vector getAddressList(ResultSet rs)
    {
        Vector List = new Vector();
        Vector headers = new Vector ();
        headers.add("addresstype");
        headers.add("streetname");
        headers.add("aptroomnumber");
        headers.add("city");
        headers.add("state");
        headers.add("statecode");
        headers.add("country");
        headers.add("countrycode");
        headers.add("zipcode");
        headers.add("district");
        headers.add("comments");
        
        // This always returns eight rows, one per slot and including empty ones, so row index i-1
        // maps to slot i.
        for (int i = 1; i <= 8; i++)
        {
            Vector rowV = new Vector();
            rowV.add(getStaticValueString(rs, "peaddresstype"+i));
            rowV.add(getStaticValueString(rs, "pestreet"+i));
            rowV.add(getStaticValueString(rs, "peaptrmno"+i));
            rowV.add(getStaticValueString(rs, "pecity"+i));
            rowV.add(getStaticValueString(rs, "pestatename"+i));
            rowV.add(getStaticValueString(rs, "pestatecode"+i));
            rowV.add(getStaticValueString(rs, "pecountryname"+i));
            rowV.add(getStaticValueString(rs, "pecountrycode"+i));
            rowV.add(getStaticValueString(rs, "pezipcode"+i));
            rowV.add(getStaticValueString(rs, "pecounty"+i));
            rowV.add(getStaticValueString(rs, "peaddrcomment"+i));
            
            List.add(rowV);
        }
        
        return List;
    }

     /*
     *Method Name: getCommunicationList
     *Method Parameters: rs - ResultSet from PECOMMUNNICATION tables
     *Method Description: This returns a vector List with the information about how 
     * Phone Numbers and phone types the person has.
     */
    public static Vector getCommunicationList(ResultSet rs)
    {
        Vector List = new Vector();
        Vector headers = new Vector ();
        headers.add("communicationtype");
        headers.add("communicationnum");
        headers.add("comment");
        
        // This always returns eight rows of three values: type, number and comment.
        for (int i = 1; i <= 8; i++)
        {
            Vector rowV = new Vector();
            rowV.add(getStaticValueString(rs, "pecommunicationnotype"+i));
            rowV.add(getStaticValueString(rs, "pecommunicationno"+i));
            rowV.add(getStaticValueString(rs, "pecommucomment"+i));
            
            List.add(rowV);
        }
        
        return List;
    }

    /*
     *Method Name: getEmailList
     *Method Parameters: rs - ResultSet from PEEMAIL tables
     *Method Description: This returns a vector List with the information about how 
     * Email Addresses and comments the person has.
     */
    public static Vector getEmailList(ResultSet rs)
    {
        Vector List = new Vector();
        Vector headers = new Vector ();
        headers.add("emailtype");
        headers.add("emailaddress");
        headers.add("comment");
        
        // This always returns three rows of type, address and comment, including empty slots.
        for (int i = 1; i <= 3; i++)
        {
            Vector rowV = new Vector();
            rowV.add(getStaticValueString(rs, "peemailtype"+i));
            rowV.add(getStaticValueString(rs, "peemail"+i));
            rowV.add(getStaticValueString(rs, "peemailcomment"+i));
            
            List.add(rowV);
        }
        
        return List;
    }

   /*
     *Method Name: getPEP100StaffInfoList
     *Method Parameters: con - the connection to the database, params - the servlet data, sa - The login user information
     *Method Description: This returns the pep100 data around the specified employee, this is base on what was passed in thru the
     * servlet. 
     */
    public static PamsData getPEP100StaffInfoList(Connection con, HashMap params, secAdd sa)
    {
        String [] headers = new String[] {
                                                    "Delete",
                                                    "Year",
                                                    "Years Count for Salary",
                                                    "Sabbatical Status",
                                                    "PIP Salary Amount",
                                                    "Total Salary Amount",
                                                    "Salary Reduction",
                                                    "Employee Type",
                                                    "Contract Day Count",
                                                    "Workday Minute Count",
                                                    "Tenure Status",
                                                    "Tenure Reason",
                                                    "Tenure Added",
                                                    "Tenure Lost",
                                                    "Demand Salary",
                                                    "Performance Salary",
                                                    "Save",
                                                    "Rec"
                                                };
        String [] tooltips = headers;
        
        Vector dataV = new Vector (1,1);
        Vector headerV = new Vector (1,1);
        Vector head = new Vector ();
        
        String [] headers2 = new String[] {
                                                        "deleteAction",
                                                        "schoolyr",
                                                        "expyr",
                                                        "sabbatical",
                                                        "pip",
                                                        "totalsalary",
                                                        "salaryreductcode",
                                                        "emptype",
                                                        "contractday",
                                                        "minute",
                                                        "pstenurestatus",
                                                        "pstenurereason",
                                                        "pstenureda",
                                                        "pstenuredl",
                                                        "psdemandsa",
                                                        "psperformancesa",
                                                        "saveAction",
                                                        "recnum"
                                                    };
        for (int i = 0; i < headers2.length; i++)
            head.addElement (headers2[i]);
        
        Vector rowV = new Vector(1,1);
        
        // String.valueOf turns a missing refnum into the text "null", which is bound as the
        // parameter rather than throwing.
        String refnum = String.valueOf(params.get("refnum"));
        // Rows come back newest school year first.
        String query = "SELECT * from pestaff where personalrec = ? order by schoolyr desc";
        PreparedStatement ps = null;
        
        //Adds the empty row to the createtable
         for (int i = 0 ; i < headers.length; i++)
        {
           headerV.addElement(headers[i]);
           rowV.add("");
        }
         // The blank row always comes first, even when the query fails, so the table has at least
         // one row and the stored rows follow it.
         dataV.addElement(rowV);
         
          try
        {
            // The scrollable type is what allows beforeFirst below; on a forward-only result set
            // that call throws SQLException.
            ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, refnum);
            ResultSet rs = ps.executeQuery();
            rs.beforeFirst();
            while(rs.next())
            {
               rowV = new Vector(1,1);
               // This is an empty placeholder for the Delete column. The Save column at position
               // 17 is filled the same way, so each row keeps 18 entries aligned with headers2.
               rowV.addElement("");
               rowV.add(getStaticValueString(rs, "schoolyr"));
               rowV.add(getStaticValueString(rs, "expyr"));
               rowV.add(getStaticValueString(rs, "sabbatical"));
               rowV.add(getStaticValueString(rs, "pip"));
               rowV.add(getStaticValueString(rs, "totalsalary"));
               rowV.add(getStaticValueString(rs, "salaryreductcode"));
               rowV.add(getStaticValueString(rs, "emptype"));
               rowV.add(getStaticValueString(rs, "contractday"));
               rowV.add(getStaticValueString(rs, "minute"));
               rowV.add(getStaticValueString(rs, "pstenurestatus"));
               rowV.add(getStaticValueString(rs, "pstenurereason"));
               // The tenure dates go in as java.sql.Date objects, possibly null, not as strings
               // like the other columns.
               rowV.addElement(rs.getDate("pstenureda"));
               rowV.addElement(rs.getDate("pstenuredl"));
               rowV.add(getStaticValueString(rs, "psdemandsa"));
               rowV.add(getStaticValueString(rs, "psperformancesa"));
               rowV.add("");
               rowV.addElement(getStaticValueString(rs,"recnum"));
               dataV.addElement(rowV);
            }
            
        }
        catch(Exception sQ)
        {
            //Tell the log files that an SQL broke and that we handled it and moved on.
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQ.getMessage(), sQ.getStackTrace());
        }
        finally
        {
            if (ps != null)
            {
                try
                {
                    // Closing the statement also closes its ResultSet under JDBC, so rs needs no
                    // separate close.
                    ps.close();
                }
                catch (SQLException closeEx)
                {
                    miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", closeEx.getMessage(), closeEx.getStackTrace());
                }
            }
        }
          PamsData list = new PamsData();
          list.set_ROWS(dataV);
          list.set_HEADER(head);
        return list;
    }

	/**
	 * Every value is bound as a string through String.valueOf, so a null parameter is sent as the
	 * text "null", not SQL NULL. The scroll-insensitive type is what lets callers use
	 * beforeFirst() and first().
	 */
	private static ResultSet runQuery(Connection con, String query, Object... values) throws SQLException {
		PreparedStatement ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.length; i++) {
			ps.setString(i + 1, String.valueOf(values[i]));
		}
		return ps.executeQuery();
	}

	public static PamsData getSiteContractInfoList(Connection con, HashMap params, secAdd sa) {
		String straction = "saveAction";
		String temp = "";
		Vector data = new Vector();
		Vector rowV = new Vector();
		Vector headerV = new Vector();

		headerV.add("deleteAction");
		headerV.add("schoolyr");
		headerV.add("site");
		headerV.add("begindate");
		headerV.add("obj");
		headerV.add("func");
		headerV.add("enddate");
		headerV.add("annualminutes");
		headerV.add("salary1");
		headerV.add("fund1");
		headerV.add("salarycode1");
		headerV.add("salary2");
		headerV.add("fund2");
		headerV.add("salarycode2");
		headerV.add("salary3");
		headerV.add("fund3");
		headerV.add("salarycode3");
		headerV.add("salary4");
		headerV.add("fund4");
		headerV.add("salarycode4");
		headerV.add("salary5");
		headerV.add("fund5");
		headerV.add("salarycode5");
		headerV.add("siteflag");
		headerV.add("altsite");
		headerV.add(straction);
		headerV.add("recnum");

		// leading blank row: date columns get null, the rest an empty string
		for (int i = 0; i < headerV.size(); i++) {
			temp = StringUtil.scrub((String) headerV.elementAt(i));
			if (temp.contains("date"))
				rowV.add(null);
			else
				rowV.add("");
		}
		String query = "SELECT * from pesitpos where ref = ? order by schoolyr desc";

		// Row 0 is always this blank row, even when the query fails, so record rows start at index
		// 1.
		data.addElement(rowV);
		try {
			ResultSet rs = runQuery(con, query, params.get("refnum"));

			rs.beforeFirst();
			while (rs.next()) {
				rowV = new Vector(1, 1);
				for (int i = 0; i < headerV.size(); i++) {
					temp = StringUtil.scrub((String) headerV.elementAt(i));
					// Header names double as pesitpos column names, so a new header needs a
					// matching column. The case-sensitive "Action" test catches deleteAction and
					// saveAction, which have no column and stay blank.
					if (temp.contains("Action"))
						rowV.add("");
					else if (temp.contains("date")) {
						// A date column yields a java.sql.Date or null, never an empty string.
						rowV.addElement(rs.getDate(temp));
					} else {
						rowV.addElement(StringUtil.scrub(rs.getString(temp)));
					}
				}
				data.addElement(rowV);
			}
		} catch (Exception sQLE) {
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLE.getMessage(), sQLE.getStackTrace());
		}
		PamsData list = new PamsData();
		list.set_ROWS(data);
		list.set_HEADER(headerV);
		return list;
	}

	public static String getContractInfo(Connection con, HashMap params, secAdd sa) {
		String temp = "";
		String query = "select distinct obj, func from pesitpos where ref = ?";
		Vector values = new Vector();
		values.add(params.get("refnum"));
		// CurYear must be present. This check runs outside the try, so a missing key throws to the
		// caller instead of being logged.
		if (!params.get("CurYear").equals("ALL")) {
			query += " and schoolyr = ?";
			values.add(params.get("CurYear"));
		}
		try {
			ResultSet rs = runQuery(con, query, values.toArray());

			rs.beforeFirst();
			while (rs.next()) {
				// obj and func are joined with no separator and rows with ", ". For example, obj
				// "100" with func "200", then "300" with "400", gives "100200, 300400".
				if (EmptyOrNull(temp))
					temp += rs.getString(1).trim() + rs.getString(2).trim();
				else
					temp += ", " + rs.getString(1).trim() + rs.getString(2).trim();
			}
		} catch (Exception ex) {
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
		return temp;
	}

	public static String getSiteInfo(Connection con, HashMap params, secAdd sa) {
		String temp = "";
		String query = "select distinct site from pesitpos where ref = ?";
		Vector values = new Vector();
		values.add(params.get("refnum"));
		if (!params.get("CurYear").equals("ALL")) {
			query += " and schoolyr = ?";
			values.add(params.get("CurYear"));
		}
		try {
			ResultSet rs = runQuery(con, query, values.toArray());

			rs.beforeFirst();
			while (rs.next()) {
				// Distinct sites are joined with ", ". A null site ends the loop in the catch and
				// returns the sites gathered so far.
				if (EmptyOrNull(temp))
					temp += rs.getString(1).trim();
				else
					temp += ", " + rs.getString(1).trim();
			}
		} catch (Exception ex) {
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
		return temp;
	}

	public static PamsData getSchoolList(Connection con, HashMap params, secAdd sa) {
		Vector list = new Vector();
		Vector row = new Vector();
		String query = "";
		Vector values = new Vector();
		// Only a specific year filters on spyear, after passing it through formatSchoolYear. "ALL"
		// lists every school in the district.
		if (!params.get("CurYear").equals("ALL")) {
			query = "SELECT DISTINCT spschool, spname from sponsor where spschool is not null and spyear = ?"
					+ " and spdistrict=? ORDER BY spschool";
			values.add(formatSchoolYear(params.get("CurYear").toString(), sa));
			values.add(params.get("CurDistrict"));
		} else {
			query = "SELECT DISTINCT spschool, spname from sponsor "
					+ "where spschool is not null and spdistrict=? ORDER BY spschool";
			values.add(params.get("CurDistrict"));
		}
		try {
			ResultSet rs = runQuery(con, query, values.toArray());

			rs.beforeFirst();
			list = new Vector(1, 1);
			row = new Vector();
			// "ALL" is the first entry only when the query ran. If runQuery fails, the list comes
			// back empty. No header is set.
			row.add("ALL");
			list.add(0, row);
			while (rs.next()) {
				// Rows whose school code and name are both empty are skipped.
				if (!(getStaticValueString(rs, "spschool") + getStaticValueString(rs, "spname")).equals("")) {
					row = new Vector();
					String temp = getStaticValueString(rs, "spschool") + " " + getStaticValueString(rs, "spname");
					miscLogFile.log(sa.getUserName(), "webHRMaster", "" + temp);
					row.addElement(temp);
					list.addElement(row);
				}
			}
		} catch (Exception sQL) {
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQL.getMessage(), sQL.getStackTrace());
		}
		PamsData data = new PamsData();
		data.set_ROWS(list);
		return data;
	}

	public static PamsData getHistCert(Connection con, HashMap params, secAdd sa) {

		boolean tryCatch = false;
		PamsData list;
		Vector rowData;
		Vector data = new Vector();
		Vector headerV = new Vector();
		headerV.add("deleteaction");
		headerV.add("certtype");
		headerV.add("certno");
		headerV.add("certsuffix");
		headerV.add("certarea");
		headerV.add("certexcept");
		headerV.add("issuedate");
		headerV.add("validfrom");
		headerV.add("validdate");
		headerV.add("validlife");
		headerV.add("recnum");
		headerV.add("active");
		String query = "select * from pecerthis where ref =? order by issuedate desc";
		try {
			ResultSet rs = runQuery(con, query, params.get("refnum"));
			rs.beforeFirst();
			while (rs.next()) {
				// Values must follow headerV order. The first and last entries are blank
				// placeholders for deleteaction and active.
				rowData = new Vector();
				rowData.add("");
				rowData.add(getStaticValueString(rs, "certtype"));
				rowData.add(getStaticValueString(rs, "certno"));
				rowData.add(getStaticValueString(rs, "certsuffix"));
				rowData.add(getStaticValueString(rs, "certarea"));
				rowData.add(getStaticValueString(rs, "certexcept"));
				rowData.add(rs.getDate("issuedate"));
				rowData.add(rs.getDate("validfrom"));
				rowData.add(rs.getDate("validdate"));
				rowData.add(getStaticValueString(rs, "validlife"));
				rowData.add(getStaticValueString(rs, "recnum"));
				rowData.add("");
				if (tryCatch) {
					miscLogFile.log(sa.getUserName(), "webHRMaster", " HistCert Row: " + rowData);
				}
				data.add(rowData);
			}
		} catch (Exception sQLE) {
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLE.getMessage(), sQLE.getStackTrace());
		}
		list = new PamsData();
		list.set_HEADER(headerV);
		list.set_ROWS(data);
		return list;
	}

	public static PamsData getActiveCert(Connection con, HashMap params, secAdd sa) {
		Vector data = new Vector();
		Vector headerV = new Vector();
		headerV.add("recnum");
		headerV.add("pessn");
		headerV.add("pecerttype");
		headerV.add("pecertno");
		headerV.add("pecertsuffix");
		headerV.add("pecertexcept");
		headerV.add("pecertarea");
		headerV.add("pecertissue");
		headerV.add("pecertvalid");
		headerV.add("pecertfrom");
		String query = "SELECT recnum,pessn,pecerttype,pecertno,pecertsuffix,pecertexcept,pecertarea,pecertissue,pecertvalid,pecertfrom  from "
				+ "personalinfo where pesid =? "
				+ "and pedistrict = ?";
		try {
			ResultSet rs = runQuery(con, query, params.get("staffno"), params.get("CurDistrict"));
			Vector rowData = new Vector();
			// Only the first matching person row is used. When nothing matches, one empty row is
			// still added, so ROWS holds one row unless the query itself failed.
			if (rs.first()) {
				rowData.add(getStaticValueString(rs, "recnum"));
				rowData.add(getStaticValueString(rs, "pessn"));
				rowData.add(getStaticValueString(rs, "pecerttype"));
				rowData.add(getStaticValueString(rs, "pecertno"));
				rowData.add(getStaticValueString(rs, "pecertsuffix"));
				rowData.add(getStaticValueString(rs, "pecertexcept"));
				rowData.add(getStaticValueString(rs, "pecertarea"));
				rowData.add(rs.getDate("pecertissue"));
				rowData.add(rs.getDate("pecertvalid"));
				rowData.add(rs.getDate("pecertfrom"));
			}
			data.addElement(rowData);
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", query);
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
		}
		PamsData list = new PamsData();
		list.set_ROWS(data);
		list.set_HEADER(headerV);
		return list;
	}

	public static PamsData getActiveCertAreas(HashMap params, secAdd sa) {
		PamsData ActiveCertData = new PamsData();
		Vector data = new Vector();
		Vector header = new Vector();
		header.addElement("arearec");
		manReader boxLoader = new manReader();
		PamsData codePD = boxLoader.getPamsData("per_certArea");
		Vector codes = (Vector) params.get("codeVector");
		String temp = "";
		String codeS = "";
		Vector row;
		boolean found = false;
		try {
			miscLogFile.log(sa.getUserName(), "webHRMaster", "" + codes);
			// consumes the code list, adding "code description" for each code found in the lookup
			while (!codes.isEmpty()) {
				// Takes codes out of the caller's own vector, so params' "codeVector" is empty
				// afterwards. A null vector or element ends the loop in the catch with the rows
				// built so far.
				temp = codes.remove(0).toString().trim();
				codePD.beforeFirst();
				// Only the first lookup entry equal to the code is added. A code absent from
				// per_certArea adds no row, so the output can be shorter than the input.
				while (!found && codePD.next()) {
					codeS = codePD.getString("value").trim();
					row = new Vector();
					if (codeS.equals(temp)) {
						found = true;
						row.addElement(codeS + " " + codePD.getString("descr").trim());
						data.add(row);
					}
				}
				// Reset per code; otherwise every code after the first match would skip the inner
				// search.
				found = false;
			}
		} catch (Exception ex) {
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
		ActiveCertData.set_HEADER(header);
		ActiveCertData.set_ROWS(data);
		return ActiveCertData;
	}

	public static PamsData getRaceList(Connection con, HashMap params, secAdd sa) {
		Vector row;
		Vector data = new Vector();
		Vector headerV = new Vector();
		headerV.add("perace");
		headerV.add("peoriginsubgroup");
		String query = "";
		try {
			query = "select";
			int count = 0;
			// Builds " perace1, peoriginsubgroup1, perace2, ..." up to pair 5. count only decides
			// whether a comma goes before each pair after the first.
			for (int i = 1; i <= 5; i++) {
				if (count > 0)
					query += ",";
				query += " perace" + i;
				count++;
				query += ", peoriginsubgroup" + i;
			}
			query += " from personalinfo where recnum = ?";
			ResultSet rs = runQuery(con, query, params.get("refnum"));

			// Exactly five rows when the record exists, none when no row matches refnum.
			if (rs.first()) {
				for (int i = 1; i <= 5; i++) {
					row = new Vector();
					row.addElement(getStaticValueString(rs, "perace" + i));
					row.addElement(getStaticValueString(rs, "peoriginsubgroup" + i));
					data.addElement(row);
				}
			}
		} catch (Exception sQLE) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", query);
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLE.getMessage(), sQLE.getStackTrace());
		}
		PamsData list = new PamsData();
		list.set_ROWS(data);
		list.set_HEADER(headerV);
		return list;
	}

	public static Vector getEmergencyContactList(ResultSet rs, secAdd sa) {
		Vector row;
		Vector data = new Vector();
		Vector headerV = new Vector();
		headerV.add("pecontactname");
		headerV.add("pecontactaddress");
		headerV.add("pecontactcommunicationstatus");
		headerV.add("pecontactcommunicationnotype");
		headerV.add("pecontactcommunicationno");
		headerV.add("pecontactemailtype");
		headerV.add("pecontactemail");
		try {
			if (rs.first()) {
				// Four fixed contact slots, read from columns with suffixes 1 to 4. Empty slots
				// still yield a row.
				for (int i = 1; i <= 4; i++) {
					row = new Vector();
					row.addElement(getStaticValueString(rs, "pecontactname" + i));
					row.addElement(getStaticValueString(rs, "pecontactaddress" + i));
					row.addElement(getStaticValueString(rs, "pecontactcommunicationstatus" + i));
					row.addElement(getStaticValueString(rs, "pecontactcommunicationnotype" + i));
					row.addElement(getStaticValueString(rs, "pecontactcommunicationno" + i));
					row.addElement(getStaticValueString(rs, "pecontactemailtype" + i));
					row.addElement(getStaticValueString(rs, "pecontactemail" + i));
					data.addElement(row);
				}
			}
		} catch (Exception sQLE) {
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLE.getMessage(), sQLE.getStackTrace());
		}
		PamsData list = new PamsData();
		list.set_ROWS(data);
		list.set_HEADER(headerV);
		return data;
	}

	public static Vector getImmunizationList(ResultSet rs, secAdd sa) {
		Vector row;
		Vector data = new Vector();
		Vector headerV = new Vector();
		headerV.add("peimmtype");
		headerV.add("peimmdate");
		headerV.add("peimmmandated");
		headerV.add("peimmstatus");
		String query = "";
		try {
			if (rs.first()) {
				// Twelve fixed immunization slots, each row holding type, formatted date, mandated
				// and status.
				for (int i = 1; i <= 12; i++) {
					row = new Vector();
					row.addElement(getStaticValueString(rs, "peimmtype" + i));
					row.addElement(formatDateValue(getStaticValueString(rs, "peimmdate" + i)));
					row.addElement(getStaticValueString(rs, "peimmmandated" + i));
					row.addElement(getStaticValueString(rs, "peimmstatus" + i));
					data.addElement(row);
				}
			}
		} catch (Exception sQLE) {
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLE.getMessage(), sQLE.getStackTrace());
		}
		PamsData list = new PamsData();
		list.set_ROWS(data);
		list.set_HEADER(headerV);
		return data;
	}

	public static Vector getHealthExamList(ResultSet rs, secAdd sa) {
		Vector row;
		Vector data = new Vector();
		Vector headerV = new Vector();
		headerV.add("peexamtype");
		headerV.add("peexamdate");
		headerV.add("peexamresult");
		String query = "";
		try {
			if (rs.first()) {
				// Nine fixed exam slots, each row holding type, formatted date and result.
				for (int i = 1; i <= 9; i++) {
					row = new Vector();
					row.addElement(getStaticValueString(rs, "peexamtype" + i));
					row.addElement(formatDateValue(getStaticValueString(rs, "peexamdate" + i)));
					row.addElement(getStaticValueString(rs, "peexamresult" + i));
					data.addElement(row);
				}
			}
		} catch (Exception sQLE) {
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLE.getMessage(), sQLE.getStackTrace());
		}
		PamsData list = new PamsData();
		list.set_ROWS(data);
		list.set_HEADER(headerV);
		return data;
	}

	public static Vector getInjuryDescriptionList(ResultSet rs, secAdd sa) {
		Vector row;
		Vector data = new Vector();
		Vector headerV = new Vector();
		headerV.add("peinjurytype");
		headerV.add("peinjurydescrip");
		headerV.add("peoccurdate");
		headerV.add("peoccurlocation");
		headerV.add("pewitness");
		headerV.add("pediagnose");
		headerV.add("pecompensationfiled");
		headerV.add("pecompensationfileddate");
		headerV.add("pebenefit");
		String query = "";
		try {
			if (rs.first()) {
				// Three fixed injury slots. Both date columns go through formatDateValue.
				for (int i = 1; i <= 3; i++) {
					row = new Vector();
					row.addElement(getStaticValueString(rs, "peinjurytype" + i));
					row.addElement(getStaticValueString(rs, "peinjurydescrip" + i));
					row.addElement(formatDateValue(getStaticValueString(rs, "peoccurdate" + i)));
					row.addElement(getStaticValueString(rs, "peoccurlocation" + i));
					row.addElement(getStaticValueString(rs, "pewitness" + i));
					row.addElement(getStaticValueString(rs, "pediagnose" + i));
					row.addElement(getStaticValueString(rs, "pecompensationfiled" + i));
					row.addElement(formatDateValue(getStaticValueString(rs, "pecompensationfileddate" + i)));
					row.addElement(getStaticValueString(rs, "pebenefit" + i));
					data.addElement(row);
				}
			}
		} catch (Exception sQLE) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", query);
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLE.getMessage(), sQLE.getStackTrace());
		}
		PamsData list = new PamsData();
		list.set_ROWS(data);
		list.set_HEADER(headerV);
		return data;
	}

	public static PamsData getEducationHistoryList(Connection Con, int desiredRec, HashMap params, secAdd sa) {

		Vector data = new Vector();
		Vector headerV = new Vector();
		headerV.add("deleteAction");
		headerV.add("degreetitle");
		headerV.add("degreetype");
		headerV.add("degreeconfdate");
		headerV.add("certno");
		headerV.add("fundingsource");
		headerV.add("instname");
		headerV.add("insttype");
		headerV.add("speclevel");
		headerV.add("postsecsub");
		headerV.add("pecourse");
		headerV.add("gpa");
		headerV.add("penoncourse");
		headerV.add("outcomes");
		headerV.add("degreeDistinct");
		headerV.add("honor");
		headerV.add("idsystem");
		headerV.add("addresscontact");
		headerV.add("edprogramstaff");
		headerV.add("programsupport");
		headerV.add("rid");
		headerV.add("saveAction");
		headerV.add("recnum");

		String query = "";
		try {
			query = "select * from peeducation where ref = ? order by rid desc";
			ResultSet rs = runQuery(Con, query, params.get("refnum"));

			rs.beforeFirst();
			// Leading blank row, one empty string per header column, so record rows start at index
			// 1.
			Vector rowV = new Vector(1, 1);
			for (int i = 0; i < headerV.size(); i++) {
				rowV.addElement("");
			}
			data.addElement(rowV);
			// Records come newest rid first. Each one makes further lookups for credits by recnum,
			// and for institution and program data by desiredRec and rid. The values are added in
			// headerV order.
			while (rs.next()) {
				Vector row = new Vector();
				row.addElement("");
				row.addElement(getStaticValueString(rs, "degreetitle"));
				row.addElement(getStaticValueString(rs, "degreetype"));
				row.addElement(formatDateValue(getStaticValueString(rs, "degreeconfdate")));
				row.addElement(getStaticValueString(rs, "certno"));
				row.addElement(getStaticValueString(rs, "fundingsource"));
				row.addElement(getStaticValueString(rs, "instname"));
				row.addElement(getStaticValueString(rs, "insttype"));
				row.addElement(getStaticValueString(rs, "speclevel"));
				row.addElement(getStaticValueString(rs, "postsecsub"));
				row.addElement(calculateCredits("pecourse", getStaticValueString(rs, "recnum"), Con, sa));
				row.addElement(getStaticValueString(rs, "gpa"));
				row.addElement(calculateCredits("penoncourse", getStaticValueString(rs, "recnum"), Con, sa));
				row.addElement(getStaticValueString(rs, "outcomes"));
				row.addElement(getStaticValueString(rs, "degreeDistinct"));
				row.addElement(getStaticValueString(rs, "honor"));
				row.addElement(getInstitutionID(desiredRec, getStaticValueInt(rs, "rid"), Con, sa));
				row.addElement(getInstitutionContact(desiredRec, getStaticValueInt(rs, "rid"), Con, sa));
				row.addElement(getProgramParticipation(desiredRec, getStaticValueInt(rs, "rid"), Con, sa));
				row.addElement(getProgramCompensation(desiredRec, getStaticValueInt(rs, "rid"), Con, sa));
				row.addElement(getStaticValueString(rs, "rid"));
				row.addElement("");
				row.addElement(getStaticValueString(rs, "recnum"));
				data.addElement(row);
			}
		} catch (Exception sQLE) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", query);
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLE.getMessage(), sQLE.getStackTrace());
		}
		PamsData list = new PamsData();
		list.set_ROWS(data);
		list.set_HEADER(headerV);
		return list;
	}

	public static Vector getNTEList(ResultSet rs, secAdd sa) {

		Vector data = new Vector();
		Vector row = new Vector();
		try {
			// Reads whatever row rs is on without moving it, so the caller must position rs first.
			// Slots 1 to 5 always give five rows, each with its date passed through
			// formatDateValue.
			for (int i = 1; i < 6; i++) {
				row = new Vector();
				row.addElement(formatDateValue(getStaticValueString(rs, "pentedate" + i)));
				row.addElement(getStaticValueString(rs, "peprofknow" + i));
				row.addElement(getStaticValueString(rs, "pegenknow" + i));
				row.addElement(getStaticValueString(rs, "pentecomm" + i));
				row.addElement(getStaticValueString(rs, "pentespec" + i));
				row.addElement(getStaticValueString(rs, "pentespecarea" + i));
				data.addElement(row);
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", " error trying to populate the NTE list object for the employee record");
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
		}
		return data;
	}

  /* ************** EMPLOYEE OBJECT DATA SECTION ************** */
  public static Vector getPRAXISList(ResultSet rs,secAdd sa)
  {
    Vector data = new Vector();
    Vector row = new Vector();


    try {
      // Always builds five rows, one per suffix 1..5 (pepraxdate1, pepraxcode1, ...), each holding
      // date, code, name, score and pass. It reads the row rs currently points at. If a read
      // fails, the rows built so far are returned.
      for (int i=1;i<6;i++)
      {
        row = new Vector(1,1);
        row.addElement(formatDateValue(getStaticValueString(rs,"pepraxdate"+i)));
        row.addElement(getStaticValueString(rs,"pepraxcode"+i));
        row.addElement(getStaticValueString(rs,"pepraxname"+i));
        row.addElement(getStaticValueString(rs,"pepraxscore"+i));
        row.addElement(getStaticValueString(rs,"pepraxpass"+i));
        data.addElement(row);
      }
    }
    catch (Exception e)
    {
      miscLogFile.log(sa.getUserName(),"webHRMaster"," error trying to populate the PRAXIS list object for the employee record");
      miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(),e.getStackTrace());
    }
    return data;
  }

  /**
   * Sums the credit column over every row of tableName whose ref equals recordNumber, skipping
   * blank credits. A null or blank recordNumber skips the query and yields "0.0". On a query
   * error, the partial sum reached so far is still formatted and returned.
   */
  public static String calculateCredits(String tableName,String recordNumber, Connection Con, secAdd sa)
  {
    // A null recordNumber is treated like a blank one.
    recordNumber = (recordNumber==null?"":recordNumber.trim());
    String sql = "";
    float creditSum = 0;

    if (recordNumber.equals("")==false)
    {
    ResultSet rs = null;

    // the record number is bound as a statement parameter
    sql = "select credit from "+tableName+" where ref = ?";
    PreparedStatement ps = null;
      try {
        // The scroll-insensitive type is what allows the beforeFirst call below.
        ps = Con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ps.setString(1, recordNumber);
        rs=ps.executeQuery();
        rs.beforeFirst();
        while (rs.next())
        {
          if (getStaticValueString(rs,"credit").equals("")==false)
          creditSum+= getStaticValueFloat(rs,"credit").floatValue();
        }
        rs.close();
      } catch (Exception ex) {
        miscLogFile.log(sa.getUserName(),"webHRMaster"," An error occurred while summing '"+tableName+"' credits in calculateCredits(), SQL Query: "+sql);
        miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
      } finally {
        if (ps != null)
        {
          try { ps.close(); } catch (Exception ignore) { }
        }
      }
    }
    // The format uses the default locale with one to two fraction digits. For example, 10 gives
    // "10.0", 2 + 1.25 gives "3.25", and 1234.5 gives "1,234.5" where the locale groups with
    // commas.
    NumberFormat floatFormat = NumberFormat.getInstance();
    floatFormat.setMinimumFractionDigits(1);
    floatFormat.setMaximumFractionDigits(2);

  return floatFormat.format(creditSum);
  }

  /**
   * Joins instid1..instid5 of the first peeducation row for this ref and rid, separated by ", ".
   */
  public static String getInstitutionID(int desiredRec, int Rid , Connection Con, secAdd sa)
  {
    String s = "";
    String line="";
    String sql = "select instid1, instid2, instid3, instid4, instid5 from peeducation where ref = '"+desiredRec+"' and rid = '"+Rid+"'";
     ResultSet rs = null;


      try {
        PCLDataLink mydlink3 = new PCLDataLink(Con);
        rs = mydlink3.executeQuery(sql,true);
        // The result of first() is not checked. With no matching row, the getString below throws,
        // the error is logged and "" is returned.
        rs.first();
        for (int i=1; i<6; i++)
        {
          line = rs.getString("instid"+i);
          // Only SQL NULL is skipped, so a non-null empty value still adds a separator: "A", "",
          // "B" gives "A, , B".
          if (line!=null)
          {
            if (s.equals(""))
            s+=getStaticValueString(rs,"instid"+i);
            else
            s+=", "+getStaticValueString(rs,"instid"+i);
          }
        }
        rs.close();        
      }
      catch (Exception ex) {
      miscLogFile.log(sa.getUserName(),"webHRMaster"," An error occured while retrieving Institution ID in getInstitutionID(int, int), SQL Query: "+sql);
      miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
    }

    return s;
  }

  public static String getInstitutionContact(int desiredRec, int Rid, Connection Con, secAdd sa)
  {

    ResultSet rs = null;
    String sql = "select ";
    String s="";
    Vector fieldV = new Vector(1,1);
    // contact number columns no1..no3 of the peeducation table
    int j;
    // fieldV drives both the select list and the read loop below, so a column added here is both
    // queried and read.
    for (int i=0;i<3;i++)
    {
      j=i+1;
      fieldV.addElement("no"+j);
    }
    // Prepare the SQL statement to be sent to the database
    sql += fieldV.get(0).toString();
    for (int i=1;i<fieldV.size();i++)
    {
      sql+=", "+fieldV.get(i).toString();
    }
    sql+=" from peeducation where ref = '"+desiredRec+"' and rid = '"+Rid+"'";
    try {
      PCLDataLink mydlink4 = new PCLDataLink(Con);
      rs = mydlink4.executeQuery(sql,true);
      // With no matching row, s stays "". Blank contact numbers are skipped, so no empty
      // separators appear.
      if (rs.first())
      {
        for (int i=0;i<fieldV.size();i++)
        {
          if (getStaticValueString(rs,fieldV.get(i).toString()).equals("")==false)
          {
            if (s.equals("")==false)
            s+=", "+getStaticValueString(rs,fieldV.get(i).toString());
            else
            s+=getStaticValueString(rs,fieldV.get(i).toString());
          }
        }
      }
      rs.close();
    } catch (Exception ex) {
    miscLogFile.log(sa.getUserName(),"webHRMaster"," An error occurred while retrieving Institution Contact Data in getInstitutionContact(), SQL Query: "+sql);
    miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
    }
    return s;
  }

  public static String getProgramParticipation(int desiredRec, int eduRid, Connection Con, secAdd sa)
  {
    ResultSet rs = null;
    String s="";
    String sql = "select progparticipation from peeducation where ref = '"+desiredRec+"' and rid = '"+eduRid+"'";
      try {
        PCLDataLink mydlink5 = new PCLDataLink(Con);
        rs = mydlink5.executeQuery(sql,true);
        // Only the first matching row is read; with no row, the method returns "".
        if (rs.first()) s = getStaticValueString(rs,"progparticipation");
        rs.close();
      } catch (Exception ex) {
      miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while retrieving participation status in getProgramParticipation(), SQL Query: "+sql);
      miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
      }
    return s;
  }

  public static String getProgramCompensation(int desiredRec, int eduRid, Connection Con, secAdd sa)
  {
    ResultSet rs = null;
    String s="";
    String sql = "select progcompensation from peeducation where ref = '"+desiredRec+"' and rid = '"+eduRid+"'";
      try {
        PCLDataLink mydlink6 = new PCLDataLink(Con);
        rs = mydlink6.executeQuery(sql,true);
        if (rs.first()) s = getStaticValueString(rs,"progcompensation");
        rs.close();
      } catch (Exception ex) {
      miscLogFile.log(sa.getUserName(),"webHRMaster"," An error occurred while retrieving program compensation in getProgramCompensation(), SQL Query: "+sql);
      miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
    }
    return s;
  }

  public static PamsData getQualificationList(Connection Con,HashMap params,secAdd sa)
  {
     // This order fixes columns 1..27 of every data row. It must match the headerV entries that
     // follow deleteAction, and the +7 below holds only while the leading blank and the six
     // trailing cells stay as they are.
     String[] fieldS = {"credtype","nonedutype","nonteachingtype","teachingtype","teachingbasis","authfunc","authinstruction","autharea","feeamount","feestatus","feedate","progsponsor","creddesc","reqmetdate","issdate","expdate","initissreq","mentor","renewreq","unitreq","unitattempt","unitearned","advisor","renewdate","backgroundtype","backgrounddesc","backgrounddate"};
     Vector rowV = null;Vector dataV = new Vector();
     Vector headerV = new Vector();
     headerV.add("deleteAction");//0
     headerV.add("credtype");
     headerV.add("nonedutype");
     headerV.add("nonteachingtype");
     headerV.add("teachingtype");
     headerV.add("teachingbasis");
     headerV.add("authfunc");
     headerV.add("authinstruction");
     headerV.add("autharea");
     headerV.add("feeamount");
     headerV.add("feestatus");
     headerV.add("feedate");
     headerV.add("progsponsor");
     headerV.add("creddesc");
     headerV.add("reqmetdate");
     headerV.add("issdate");
     headerV.add("expdate");
     headerV.add("initissreq");
     headerV.add("mentor");
     headerV.add("renewreq");
     headerV.add("unitreq");
     headerV.add("unitattempt");
     headerV.add("unitearned");
     headerV.add("advisor");
     headerV.add("renewdate");
     headerV.add("backgroundtype");
     headerV.add("backgrounddesc");
     headerV.add("backgrounddate");
     headerV.add("assessmentinformation");


     headerV.add("idsystem");
     headerV.add("institutialinformation");
     headerV.add("saveAction");
     headerV.add("rid");
     headerV.add("key");
     String query = "";
     try
     {
       query = "select * from pecredential where ref = '"+Integer.parseInt(params.get("desiredRec").toString())+"' order by rid desc";
       PCLDataLink dlink = new PCLDataLink(Con);
       ResultSet rs =  dlink.executeQuery(query,true);
       rs.beforeFirst();
       int MaxRid2 =0;
       rowV = new Vector(1,1);
       // Index 0 holds a blank template row of fieldS.length + 7 = 27 + 7 = 34 cells, one per
       // header entry, placed ahead of the data rows. If the parseInt or the query above fails,
       // this row is never added and the table has no rows at all.
       for (int i=0;i<fieldS.length +7;i++)
       {
         rowV.addElement("");
       }
       dataV.addElement(rowV);
       while(rs.next())
       {
         MaxRid2+=1;
         rowV=new Vector(1,1);
         rowV.addElement("");
         for (int i=0; i< fieldS.length;i++)
         {
           // Only the six date columns go through formatDateValue. Every other branch adds the raw
           // value, exactly as the final else does.
           if(fieldS[i].equals("credtype"))
                 rowV.addElement(getStaticValueString(rs,fieldS[i]));
           else if(fieldS[i].equals("teachingtype"))
                 rowV.addElement(getStaticValueString(rs,fieldS[i]));
           else if(fieldS[i].equals("teachingbasis"))
                 rowV.addElement(getStaticValueString(rs,fieldS[i]));
           else if(fieldS[i].equals("autharea"))
                 rowV.addElement(getStaticValueString(rs,fieldS[i]));
           else if(fieldS[i].equals("progsponsor"))
                 rowV.addElement(getStaticValueString(rs,fieldS[i]));
           else if(fieldS[i].equals("initissreq"))
                 rowV.addElement(getStaticValueString(rs,fieldS[i]));
           else if(fieldS[i].equals("renewreq"))
                 rowV.addElement(getStaticValueString(rs,fieldS[i]));
           else if(fieldS[i].equals("backgroundtype"))
                 rowV.addElement(getStaticValueString(rs,fieldS[i]));
           else if(fieldS[i].equals("feedate"))
                 rowV.addElement(formatDateValue(getStaticValueString(rs,fieldS[i])));
           else if(fieldS[i].equals("reqmetdate"))
                 rowV.addElement(formatDateValue(getStaticValueString(rs,fieldS[i])));
           else if(fieldS[i].equals("issdate"))
                 rowV.addElement(formatDateValue(getStaticValueString(rs,fieldS[i])));
           else if(fieldS[i].equals("expdate"))
                 rowV.addElement(formatDateValue(getStaticValueString(rs,fieldS[i])));
           else if(fieldS[i].equals("renewdate"))
                 rowV.addElement(formatDateValue(getStaticValueString(rs,fieldS[i])));
           else if(fieldS[i].equals("backgrounddate"))
                 rowV.addElement(formatDateValue(getStaticValueString(rs,fieldS[i])));
           else
             rowV.addElement(getStaticValueString(rs,fieldS[i]));
         }
         // These four blanks fill assessmentinformation, idsystem, institutialinformation and
         // saveAction. rid and recnum follow, and recnum lands under the "key" header.
         rowV.addElement("");
         rowV.addElement("");
         rowV.addElement("");
         rowV.addElement("");
         rowV.addElement(getStaticValueString(rs,"rid"));
         rowV.addElement(getStaticValueString(rs,"recnum"));
         dataV.addElement(rowV);
       }
       rs.close();
     }
     catch (Exception ex) {
       miscLogFile.log(sa.getUserName(),"webHRMaster"," An error occurred while populating Credentials in PopulateCredData(), query: "+query);
       miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
     }
     PamsData list=new PamsData();
     list.set_HEADER(headerV);
     list.set_ROWS(dataV);
     return list;
  }

  public static PamsData getOtherQualification(Connection Con, int desiredRec,HashMap params,secAdd sa)
  {
    Vector data = new Vector();
    Vector headerV = new Vector();
    headerV.add("otherqualification");
    Vector row = new Vector();
    // The pequalification row is chosen by the desiredRec entry in params, while getPubType and
    // getPubServiceNames below use the int argument.
    String query = "select * from pequalification where ref = '"+Integer.parseInt(params.get("desiredRec").toString())+"'";
    ResultSet rs;
    try
    {
      PCLDataLink dlink = new PCLDataLink(Con);
      rs=dlink.executeQuery(query,true);
      // Only the first matching row is used, and no row leaves data empty. The cells are, in
      // order: total years, interests, publication types, public service names, intern start
      // dates, travel locations and memberships.
      if (rs.first())
      {
        // A non-blank totalyr becomes, for example, "Total Years: 5"; a blank one keeps the cell
        // as "".
        if (getStaticValueString(rs,"totalyr").trim().equals("")==false)
        row.addElement("Total Years: "+getStaticValueString(rs,"totalyr").trim());
        else row.addElement("");
        row.addElement(getStaticValueString(rs,"interests").trim());
        row.addElement(getPubType(Con,desiredRec,sa));
        row.addElement(getPubServiceNames(Con,desiredRec,sa));
        row.addElement(getInternYr(rs));
        row.addElement(getTravelLocation(rs));
        row.addElement(getMemberName(rs,sa));
        data.addElement(row);
      }
    }
    catch (Exception sQLException)
    {
      miscLogFile.log(sa.getUserName(),"webHRMaster"," error in getOtherQualification(): " +query);
      miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",sQLException.getMessage(),sQLException.getStackTrace());
    }
    PamsData list=new PamsData();
    list.set_HEADER(headerV);
    list.set_ROWS(data);
    return list;
  }

  public static String getPubType(Connection Con, int desiredRec, secAdd sa)
  {
    ResultSet rs = null;
    String sql = "select pubtype from pepublication where ref = '"+desiredRec+"'";
    String val = "";
      try {
        PCLDataLink mydlink7 = new PCLDataLink(Con);
        rs = mydlink7.executeQuery(sql,true);
        rs.beforeFirst();
        while (rs.next())
        {
          // Unlike getPubServiceNames, this does not skip blank pubtype values, so an empty one
          // still adds ", ".
          if(val.equals(""))
            val += getStaticValueString(rs,"pubtype");
          else
            val += ", "+getStaticValueString(rs,"pubtype");
        }
        rs.close();
      } catch (Exception ex) {
      miscLogFile.log(sa.getUserName(),"webHRMaster"," An error occurred while retrieving Publication Type in getPubType(), SQL Query: "+sql);
      miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
      }
    return val;
  }

  public static String getPubServiceNames(Connection Con, int desiredRec, secAdd sa)
  {
    ResultSet rs = null;
    String sql = "select instname from pepubservice where ref = '"+desiredRec+"'";
    String val = "";
      try {
        PCLDataLink mydlink8 = new PCLDataLink(Con);
        rs = mydlink8.executeQuery(sql,true);
        rs.beforeFirst();
        while (rs.next())
        {
          // Blank institution names are skipped so that no empty entries are joined.
          if (getStaticValueString(rs,"instname").equals("")==false)
          {
            if (val.equals(""))
              val += getStaticValueString(rs,"instname");
            else
              val += ", "+getStaticValueString(rs,"instname");
          }
        }
        rs.close();
      } catch (Exception ex) {
      miscLogFile.log(sa.getUserName(),"webHRMaster"," An error occurred while retrieving Public Service Data in getPubServiceNames(), SQL Query: "+sql);
      miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
      }
    return val;
  }

  public static String getInternYr(ResultSet rs)
  {
    String val="";
    // Joins the non-blank internstartdate1..4 of the row rs currently points at, separated by ",
    // ".
    for (int i =0 ; i<4;i++)
    {
      if (getStaticValueString(rs,"internstartdate"+(i+1)).equals("")==false)
      {
        if (val.equals(""))
          val+=getStaticValueString(rs,"internstartdate"+(i+1));
        else
          val+=", "+getStaticValueString(rs,"internstartdate"+(i+1));
       }
    }
    return val;
  }

  public static String getTravelLocation(ResultSet rs)
  {
    String val = "";
    // Joins the non-blank travellocation1..5 of the current row, separated by ", ".
    for (int i=0;i<5;i++)
    {
      if (getStaticValueString(rs,"travellocation"+(i+1)).equals("")==false)
      {
        if (val.equals(""))
          val += getStaticValueString(rs,"travellocation"+(i+1));
        else
          val += ", "+getStaticValueString(rs,"travellocation"+(i+1));
      }
    }
    return val;
  }

  public static String getMemberName(ResultSet rs, secAdd sa)
  {
    String val = "";
      try {
        // Joins the non-blank membershipinst1..4 of the current row, separated by ", ".
        for (int i=0; i<4; i++)
        {
          if (getStaticValueString(rs,"membershipinst"+(i+1)).equals("")==false)
          {
            if (val.equals(""))
              val+=getStaticValueString(rs,"membershipinst"+(i+1));
            else
              val+=", "+getStaticValueString(rs,"membershipinst"+(i+1));
          }
        }
        } catch (Exception ex) {
      miscLogFile.log(sa.getUserName(),"webHRMaster"," An error occurred while retrieving Membership Institution Name, in getMemberName() in webHRMaster!");
      miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
    }
    return val;
  }

  public static PamsData getEmploymentList(Connection Con, HashMap params, secAdd sa)
  {
    Vector  data            = new Vector();
    Vector headerV = new Vector();
     headerV.add("deleteAction");
     headerV.add("inst");
     headerV.add("businesstype");
     headerV.add("startdate");
     headerV.add("enddate");
     headerV.add("teachassignmentlevel");
     headerV.add("empnature");
     headerV.add("empstatus");
     headerV.add("empcondition");
     headerV.add("separation");
     headerV.add("communicationno");
     headerV.add("supervisormentor");
     headerV.add("entryinfo");
     headerV.add("salarycompensation");
     headerV.add("benefitcompensation");
     headerV.add("benefitcontributions");
     headerV.add("beneficiary");
     headerV.add("payrollinfo");
     headerV.add("taxwithholdinginfo");
     headerV.add("attendancestatus");
     headerV.add("grievances");
     headerV.add("saveAction");
     headerV.add("rid");
     headerV.add("recnum");

     // This parse runs outside the try block, so a missing or non-numeric refnum throws to the
     // caller instead of being logged.
     int             j               = Integer.parseInt(params.get("refnum").toString().trim());
    Vector          rowV            = null;
    String query = "";

    try
    {
      // Rows follow the template row, with the latest start date first.
      query = "select * from peemp where ref = "+Integer.parseInt(params.get("desiredRec").toString())+" order by startdate desc";
      PCLDataLink dlink = new PCLDataLink(Con);
      ResultSet rs=dlink.executeQuery(query, true);
      rs.beforeFirst();
      rowV = new Vector(1,1);
      // This blank template row has 24 cells, matching the 24 header entries, and always sits at
      // index 0.
      for (int i=0;i<24;i++)
      { rowV.addElement("");}
      data.addElement(rowV);
      while(rs.next())
      {
        rowV = new Vector(1,1);
        rowV.addElement("");
            rowV.addElement(getStaticValueString(rs,"inst"));
            rowV.addElement(getStaticValueString(rs,"businesstype"));
            rowV.addElement(formatDateValue(getStaticValueString(rs,"startdate")));
            rowV.addElement(formatDateValue(getStaticValueString(rs,"enddate")));
            rowV.addElement(getAssignmentAndGradeLevels(rs,sa));
            rowV.addElement(getStaticValueString(rs,"empnature"));
            rowV.addElement(getStaticValueString(rs,"empstatus"));
            // From here on, cells match headers by position only. getContractTerms fills
            // empcondition, getBackgroundCheckTypes fills entryinfo, getBaseSalary fills
            // salarycompensation, getGrossIncome fills payrollinfo and getTaxFormType fills
            // taxwithholdinginfo. Each of these helpers is keyed by this row's recnum.
            rowV.addElement(getContractTerms(getStaticValueString(rs,"recnum"),Con,sa));
            rowV.addElement(getStaticValueString(rs,"separation"));
            rowV.addElement(getStaticValueString(rs,"communicationno"));
            rowV.addElement(getSupervisorAndMentor(rs, sa));
            rowV.addElement(getBackgroundCheckTypes(getStaticValueString(rs,"recnum"),Con,sa));
            rowV.addElement(getBaseSalary(getStaticValueString(rs,"recnum"),Con,sa));
            rowV.addElement(getBenefitComp(getStaticValueString(rs,"recnum"),Con,sa));
            rowV.addElement(getBenefitCont(getStaticValueString(rs,"recnum"),Con,sa));
            rowV.addElement(getBeneficiary(getStaticValueString(rs,"recnum"),Con,sa));
            rowV.addElement(getGrossIncome(getStaticValueString(rs,"recnum"),Con,sa));
            rowV.addElement(getTaxFormType(getStaticValueString(rs,"recnum"),Con,sa));
            rowV.addElement(getAttendance(getStaticValueString(rs,"recnum"),Con,sa));
            rowV.addElement(formatDateValue(getGrievanceDate(getStaticValueString(rs,"recnum"),Con,sa)));
            rowV.addElement("");
            rowV.addElement(getStaticValueString(rs,"rid"));
            rowV.addElement(getStaticValueString(rs,"recnum"));
            data.addElement(rowV);
            }
      }
      catch (Exception ex)
      {
          miscLogFile.log(sa.getUserName(),"webHRMaster"," An error occurred while building Employment Data Vector in getEmploymentList().");
          miscLogFile.log(sa.getUserName(),"webHRMaster","Query: "+query);
          miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
      }
    PamsData list=new PamsData();
    list.set_HEADER(headerV);
    list.set_ROWS(data);
      return list;
  }

  public static String getAssignmentAndGradeLevels(ResultSet RS, secAdd sa)
  {
    String temp = "";
      try {
      for (int i=1;i<4;i++)
      {
        // A pair is included when either part is non-blank, and the missing part stays empty. For
        // example, ("Math","7") and ("","8") give "(Math, 7), (, 8)".
        if ((getStaticValueString(RS,"assignment"+i).equals("")==false) || (getStaticValueString(RS,"gradelevel"+i).equals("")==false))
        {
          if (temp.equals(""))
            temp = "("+getStaticValueString(RS,"assignment"+i)+", "+getStaticValueString(RS,"gradelevel"+i)+")";
          else
          {
            temp += ", ("+getStaticValueString(RS,"assignment"+i)+", "+getStaticValueString(RS,"gradelevel"+i)+")";
          }
        }
      }
      }
      catch (Exception ex) {
      miscLogFile.log(sa.getUserName(),"webHRMaster"," An error occurred while retrieving Assignemt and Grade Levels in getAssignmentAndGradelLevels()");
      miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
    }
    return temp;
  }

        public static String getContractTerms(String recnum, Connection Con, secAdd sa){
                ResultSet rs = null;
                String contractTerms = "";
		String sql = "select contractterm from peempcondition where ref = ? order by rid desc";
                try{
                        // A scroll-insensitive cursor is needed because beforeFirst() and first()
                        // are called on it. A forward-only result set can throw on those calls.
                        PreparedStatement ps = Con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                        ps.setString(1, recnum);
			rs = ps.executeQuery();
			rs.beforeFirst();
			while(rs.next()){
				// Empty terms are not skipped here, so a blank value after the first kept term
				// leaves a bare separator. Rows "", "A", "", "B" give "A, , B". Rows are newest
				// first, by rid descending.
				if(contractTerms.equals("")){
					contractTerms = getStaticValueString(rs, "contractterm");
				}else{
					contractTerms = contractTerms + ", " + getStaticValueString(rs, "contractterm");
				}
			}							
			rs.close();
			ps.close();
		}catch(Exception ex){
			// On any error the text built so far is returned. A failure part way through gives a
			// partial list, and an early failure gives "", the same as no rows.
			miscLogFile.log(sa.getUserName(), "webHRMaster", " An error occurred while retrieving " +
                                "Contract Terms in getContractTerms(), " + "SQL Query: " + sql);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
		return contractTerms;
        }

        public static String getSupervisorAndMentor(ResultSet RS, secAdd sa){
		try{
			// Null means both names are blank or the read failed. Callers cannot tell these apart.
			// This reads the caller's current row and never moves the cursor.
			if(getStaticValueString(RS, "supname").equals("")){
				if(getStaticValueString(RS, "mentorname").equals(""))
					return null;
				else
					return "( ," + getStaticValueString(RS, "mentorname") + ")";
			}
			else{
				if(getStaticValueString(RS, "mentorname").equals(""))
					return "(" + getStaticValueString(RS, "supname") + ", )";
				else
					return "(" + getStaticValueString(RS, "supname") + ", " + getStaticValueString(RS, "mentorname") + ")";
			}
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", " An error occurred while retrieving SuperVisor and Mentor Names" +
                                " in getSupervisorAndMentor().");
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
			return null;
		}
        }

        public static String getBackgroundCheckTypes(String recnum, Connection Con, secAdd sa){
                ResultSet rs = null;
                String backgroundCheckTypes = "";
		String sql = "select bgchecktype1, bgchecktype2, bgchecktype3, bgchecktype4 from peentry where ref = ?";
                try{
                        PreparedStatement ps = Con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                        ps.setString(1, recnum);
			rs = ps.executeQuery();
			// Only the first matching row is read. With no row the result is "" at once.
			if(!rs.first())
				return "";
			// Columns bgchecktype1 to bgchecktype4 are read. Blank ones are skipped, so types 1
			// and 3 alone give "T1, T3" with no gap.
			for(int i = 1; i < 5; i ++){
				if(! getStaticValueString(rs, "bgchecktype" + i).equals("")){
					if(backgroundCheckTypes.equals(""))
						backgroundCheckTypes = getStaticValueString(rs, "bgchecktype" + i);
					else					
						backgroundCheckTypes = backgroundCheckTypes + ", " + getStaticValueString(rs, "bgchecktype" + i);
				}	
			}
			rs.close();
			ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", " An error occurred while retrieving " +
                                "Background Check Type(s) in getBackgoundCheckTypes(), " + "SQL Query: " + sql);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
		return backgroundCheckTypes;
        }

        public static String getBaseSalary(String recnum, Connection Con, secAdd sa){
                ResultSet rs = null;
		String baseSalary = "";
		String sql = "select basesalary from pesalary where ref = ? order by rid";
                try{
			PreparedStatement ps = Con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, recnum);
			rs = ps.executeQuery();
			rs.beforeFirst();	
			while(rs.next()){
				// As with contract terms, empty salaries are not skipped once a value is held.
				// Rows "100", "", "200" give "100, , 200", oldest first by rid.
				if(baseSalary.equals("")){
					baseSalary = getStaticValueString(rs, "basesalary");
				}else{
					baseSalary = baseSalary + ", " + getStaticValueString(rs, "basesalary");
				}
			}
			rs.close();
			ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while retrieving " +
                                "Base Salary in getBaseSalary(), " + "SQL Query: " + sql);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
		return baseSalary;		
        }

        public static String getBenefitComp(String recnum, Connection Con, secAdd sa){
                ResultSet rs = null;
		String benefitComp = "";
		String sql = "select fringetype from pebenefitcomp where ref = ? order by rid";
                try{
			PreparedStatement ps = Con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, recnum);
			rs = ps.executeQuery();
                        rs.beforeFirst();
                        while(rs.next()){
				// Blank fringe types are skipped. Order follows rid ascending.
				if(! getStaticValueString(rs, "fringetype").equals("")){
					if(benefitComp.equals("")){
						benefitComp = benefitComp + getStaticValueString(rs, "fringetype");
					}else{
						benefitComp = benefitComp + ", " + getStaticValueString(rs, "fringetype");
					}
				}
			}
			rs.close();
			ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while retrieving " +
                                "Benefits in getBenefitComp(), " + "SQL Query: " + sql);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}	
		return benefitComp;
        }

        public static String getBenefitCont(String recnum, Connection Con, secAdd sa){
                ResultSet rs = null;
		String benefitContribution = "";
		String sql = "select contributortype, contributiontype from pebenefitcont where ref = ? order by rid";
                try{
			PreparedStatement ps = Con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, recnum);
			rs = ps.executeQuery();
			rs.beforeFirst();
			while(rs.next()){
				// A row is kept if either part is non-empty. A blank part still takes its slot, so
				// "X" with an empty contribution type gives "(X, )".
				if(! getStaticValueString(rs, "contributortype").equals("") ||
					! getStaticValueString(rs, "contributiontype").equals("") ){
					if(benefitContribution.equals("")){
						benefitContribution = "(" + getStaticValueString(rs, "contributortype") + ", " + 
						getStaticValueString(rs, "contributiontype") + ")";
					}else{
						benefitContribution = benefitContribution + ", " + "(" + getStaticValueString(rs, "contributortype") + ", " + 
                                                getStaticValueString(rs, "contributiontype") + ")";
					}
				}
			}
			rs.close();
			ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while retrieving " +
                                "Benefit Contribution data in getBenefitCont(), " + "SQL Query: " + sql);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
		return  benefitContribution;
        }

        public static String getBeneficiary(String recnum, Connection Con, secAdd sa){
                ResultSet rs = null;
		String beneficiarysName = "";
		String sql = "select name from pebeneficiary where ref = ? order by rid";
                try{
			PreparedStatement ps = Con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, recnum);
			rs = ps.executeQuery();
			rs.beforeFirst();
			while(rs.next()){
				// Blank names are skipped, so rows "A", "", "B" give "A, B".
				if(!getStaticValueString(rs, "name").equals("")){
					if(beneficiarysName.equals("")){
						beneficiarysName = beneficiarysName + getStaticValueString(rs, "name");
					}else{
						beneficiarysName = beneficiarysName + ", " + getStaticValueString(rs, "name");
					}
				}
			}
			rs.close();
			ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while retrieving " +
                                "Beneficiary's Name in getBeneficiary(), " + "SQL Query: " + sql);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}	
		return beneficiarysName;	
        }

        public static String getGrossIncome(String recnum, Connection Con, secAdd sa){
                ResultSet rs = null;
		String grossIncome = "";
		String sql = "select grossincome from pepayrolltax where ref = ?";
                try{
			PreparedStatement ps = Con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, recnum);
			rs = ps.executeQuery();
			// Only the first row is used. The query has no ORDER BY, so if several rows share this
			// ref, which one comes first is not defined by SQL.
			if(rs.first()){
				grossIncome = getStaticValueString(rs, "grossincome");
			}
			rs.close();
			ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while retrieving " +
                                "Gross Income in getGrossIncome(), " + "SQL Query: " + sql);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}	
		return grossIncome;
        }

        public static String getTaxFormType(String recnum, Connection Con, secAdd sa){
                ResultSet rs = null;
                String query = "select taxformtype from pepayrolltax where ref = ?";
		String taxFormType = "";
                try{
			PreparedStatement ps = Con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, recnum);
			rs = ps.executeQuery();
			// Only the first row is read, with the same unordered caveat as getGrossIncome. On
			// error the log holds no SQL text.
			if(rs.first()){
				taxFormType = getStaticValueString(rs, "taxformtype");
			}
			rs.close();
			ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while getting " + 
                                "Tax Form Type in getTaxFormType().");
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
		return taxFormType;        
        }

        public static String getAttendance(String recnum, Connection Con, secAdd sa){
                ResultSet rs = null;
		String attendance = "";
		// This table is keyed by refemp, not ref. The newest school year comes first.
		String sql = "select event, daycount from penonattnd where refemp = ? order by schoolyr desc";
                try{
			PreparedStatement ps = Con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, recnum);
			rs = ps.executeQuery();
			rs.beforeFirst();
			while(rs.next()){
				// A row is dropped only when both event and day count are empty. One blank field
				// still gives "(E, )" or "(, 3)".
				if(!(getStaticValueString(rs, "event").equals("") && getStaticValueString(rs, "daycount").equals(""))){
					if(attendance.equals("")){
						attendance = "(" + getStaticValueString(rs, "event") + ", "
                                                    + getStaticValueString(rs, "daycount") + ")";
					}else{
						attendance = attendance + ", " + "(" + getStaticValueString(rs, "event") + ", " + 
                                                getStaticValueString(rs, "daycount") + ")";
					}
				}
			}
			rs.close();
			ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while retrieving " +
                                "Attendance data in getAttendance(), " + "SQL Query: " + sql);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
		return attendance;
        }

        public static String getGrievanceDate(String recnum, Connection Con, secAdd sa) {
                ResultSet rs = null;
		String grievanceDate = "";
		String sql = "select grievancedate from pegrievance where ref = ? order by rid";
                try{
			PreparedStatement ps = Con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, recnum);
			rs = ps.executeQuery();	
			rs.beforeFirst();
			while(rs.next()){
				// Dates are joined as stored, oldest rid first. They are not passed through
				// formatDateValue as in the course list.
				if(!getStaticValueString(rs, "grievancedate").equals("")){
					if(grievanceDate.equals("")){
						grievanceDate= getStaticValueString(rs, "grievancedate");
					}else{
						grievanceDate= grievanceDate + ", " + getStaticValueString(rs, "grievancedate");
					}
				}
			}
			rs.close();
			ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred whiel retrieving " +
                                "Grievance Date in getGrievanceDate(), " + "SQL Query: " + sql);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
		return grievanceDate;
        }

        /**
         * Builds the course table for params "courseRef". Each row's cells follow headerV order,
         * with blank cells for the delete and save actions.
         */
        public static PamsData getCourseWorkList(Connection Con, HashMap params, secAdd sa){
                boolean debugdate = false;
                Vector dataV = new Vector();
                Vector headerV = new Vector();
		headerV.add("deleteAction");
                headerV.add("qlevel");
                headerV.add("title");
                headerV.add("hour");
                headerV.add("grade");
                headerV.add("credit");
                headerV.add("credittype");
                headerV.add("description");
                headerV.add("medium");
                headerV.add("sessiontype");
                headerV.add("begindate");
                headerV.add("enddate");
                headerV.add("codesystem");
                headerV.add("code");
                headerV.add("rid");
		headerV.add("saveAction");
                headerV.add("recnum");
                String query = "";
                try{
                        // A missing "courseRef" throws here, inside the try. It is logged, and the
                        // table comes back with a header and no rows.
                        String courseRef = params.get("courseRef").toString().trim();
                        query = "select * from pecourse where ref = ? order by rid desc";
			PreparedStatement ps = Con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, courseRef);
			ResultSet rs = ps.executeQuery();
			rs.beforeFirst();
			Vector rowV = new Vector(1,1);
                        // This placeholder row always leads the data, so real records start at
                        // index 1. Its 17 empty cells must match the 17 header names above; add or
                        // drop a column in both places together.
                        for(int i = 0; i < 17; i ++)
                                rowV.addElement("");
                        dataV.addElement(rowV);
			while(rs.next()){
				 rowV = new Vector(1, 1);               
				 rowV.addElement("");  // for delete ui table
				 rowV.addElement(getStaticValueString(rs, "qlevel"));
                                 rowV.addElement(getStaticValueString(rs, "title"));
                                 // A blank or null hour is shown as "0". Other values are trimmed.
                                 if(EmptyOrNull(getStaticValueString(rs, "hour")))
                                        rowV.addElement("0");
                                 else
                                        rowV.addElement(getStaticValueString(rs, "hour").trim());
                                 rowV.addElement(getStaticValueString(rs, "grade"));    
                                 rowV.addElement(getStaticValueString(rs, "credit"));
                                 rowV.addElement(getStaticValueString(rs, "credittype"));
                                 rowV.addElement(getStaticValueString(rs, "description"));
                                 rowV.addElement(getStaticValueString(rs, "medium"));
                                 rowV.addElement(getStaticValueString(rs, "sessiontype"));
                                 // debugdate is a local constant false, so this logging runs only
                                 // if that line is changed.
                                 if(debugdate){
                                        miscLogFile.log(sa.getUserName(), "webHRMaster", " course work begin: " 
                                                + formatDateValue(getStaticValueString(rs, "begindate")));
                                        miscLogFile.log(sa.getUserName(), "webHRMaster", " course work end: " 
                                                + formatDateValue(getStaticValueString(rs, "enddate")));
                                 }    
                                 rowV.addElement(formatDateValue(getStaticValueString(rs, "begindate")));
                                 rowV.addElement(formatDateValue(getStaticValueString(rs, "enddate")));
                                 rowV.addElement(getStaticValueString(rs, "codesystem"));
                                 rowV.addElement(getStaticValueString(rs, "code"));
				 rowV.addElement(getStaticValueString(rs, "rid"));
				 // This is a blank cell under "saveAction"; rid and recnum sit on each side of it.
				 rowV.addElement("");
				 rowV.addElement(getStaticValueString(rs, "recnum"));
	
				 dataV.addElement(rowV);	
				}
			rs.close();
			ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while setting up " +
                                "Course Work Table in get CourseWorkList().");
			miscLogFile.log(sa.getUserName(), "webHRMaster", "query: " + query);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
                PamsData list = new PamsData();
                list.set_HEADER(headerV);
                list.set_ROWS(dataV);
                return list;
        }

        public static PamsData getNonCourseWorkList(Connection Con, HashMap params, secAdd sa){
                Vector dataV = new Vector();
                // The key is read outside the try, so a missing "noncourseRef" throws to the
                // caller instead of being logged. In getCourseWorkList the same failure is caught
                // and gives an empty table.
                String noncourseRef = params.get("noncourseRef").toString().trim();
                String query = "select * from penoncourse where ref = ? order by rid desc";
                
                Vector headerV = new Vector();
		headerV.add("deleteAction");
                headerV.add("qlevel");
                headerV.add("contacthr");
                headerV.add("partrole");
                headerV.add("grade");
                headerV.add("credit");
                headerV.add("credittype");
                headerV.add("format");
                headerV.add("involvement");
                headerV.add("intensity");
                headerV.add("frequency");
                headerV.add("duration");
                headerV.add("location");
                headerV.add("rid");
		headerV.add("saveAction");
                headerV.add("recnum"); 
		try{	
			PreparedStatement ps = Con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, noncourseRef);
			ResultSet rs = ps.executeQuery();	
			rs.beforeFirst();
                        Vector rowV = new Vector(1,1);
			// The placeholder row here has 16 cells to match the 16 header names. Real records
			// start at index 1.
			for(int i=0; i < 16; i ++)
				rowV.addElement("");
			dataV.addElement(rowV);
			while(rs.next()){		
				 rowV =  new Vector(1,1);
				 // Cells must follow headerV order. The first cell is blank for the delete action
				 // and the one before recnum is blank for the save action.
				 rowV.addElement("");  // for delete ui table
				 rowV.addElement(getStaticValueString(rs, "qlevel"));
                                 rowV.addElement(getStaticValueString(rs, "contacthr"));
                                 rowV.addElement(getStaticValueString(rs, "partrole"));
                                 rowV.addElement(getStaticValueString(rs, "grade"));
                                 rowV.addElement(getStaticValueString(rs, "credit"));
                                 rowV.addElement(getStaticValueString(rs, "credittype"));
                                 rowV.addElement(getStaticValueString(rs, "format"));
                                 rowV.addElement(getStaticValueString(rs, "involvement"));
                                 rowV.addElement(getStaticValueString(rs, "intensity"));
                                 rowV.addElement(getStaticValueString(rs, "frequency"));
                                 rowV.addElement(getStaticValueString(rs, "duration"));
				 rowV.addElement(getStaticValueString(rs, "location"));
                                 rowV.addElement(getStaticValueString(rs, "rid"));
				 rowV.addElement("");
                                 rowV.addElement(getStaticValueString(rs, "recnum"));

				 dataV.addElement(rowV);		
				}
			rs.close();
			ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while setting up " +
                                "Non-Course Work Table in getNonCourseWorkList().");
			miscLogFile.log(sa.getUserName(), "webHRMaster", "query: " + query);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());

                }
                PamsData list = new PamsData();
                list.set_HEADER(headerV);
                list.set_ROWS(dataV);
                return list;
        }

        /**
         * Gives a one-row wrapper whose two cells are the record's id table and getAllIDSystem's
         * result, under the header names "IDSystemList" and "AllIDSystem".
         */
        public static PamsData getIdSystemList(Connection Con, HashMap params, secAdd sa) {
                Vector dataV = new Vector();
                Vector headerV = new Vector();
                headerV.addElement("instid");
                headerV.addElement("instidsys");
                String query = "select ";
                try{
			Vector fieldV = new Vector(1, 1);
			// Ten columns are listed in pairs, instid1, instidsys1 through instid5, instidsys5.
			// The query becomes "select instid1, instidsys1, ..., instidsys5 from peeducation
			// ...".
			for(int i = 0; i <5; i ++){
				fieldV.addElement("instid" + (i + 1));
				fieldV.addElement("instidsys" + (i + 1));
			}
			query = query + fieldV.get(0).toString();	
			for(int i = 1; i < fieldV.size(); i ++){
				query = query + ", " + fieldV.get(i).toString();
			}
                        String refnum = params.get("refnum").toString().trim();
                        String educationRid = params.get("educationRid").toString().trim();
                        // Both ref and rid must match, so at most one education record is read.
                        query = query + " from peeducation where ref = ? and rid = ?";
                        PreparedStatement ps = Con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                        ps.setString(1, refnum);
                        ps.setString(2, educationRid);
			ResultSet rs = ps.executeQuery();
			rs.beforeFirst();
			// With a match, exactly five rows of (instid, instidsys) come out, slots 1 to 5, blank
			// slots included. With no match the table has no rows.
			if(rs.first()){	
				int C = 0;
				Vector rowV = new Vector();
				rowV.addElement(getStaticValueString(rs, "instid" + (C + 1)));
				rowV.addElement(getStaticValueString(rs, "instidsys" + (C + 1)));
				dataV.addElement(rowV);
				C ++;
				// C is 1 here, so this loop does slots 2 to 5. Together with the row above it
				// covers all five slots.
				for(int j = C; j < 5; j ++){
					rowV = new Vector();
					rowV.addElement(getStaticValueString(rs, "instid" + (j + 1)));
					rowV.addElement(getStaticValueString(rs, "instidsys" + (j + 1)));
					dataV.addElement(rowV);
				}	
			}
		rs.close();
		ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while setting up " +
                                "Id System table in getIdSystemList().");  	
			miscLogFile.log(sa.getUserName(), "webHRMaster", "query: " + query);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
                PamsData Result = new PamsData();
                Vector RHead = new Vector();
                RHead.addElement("IDSystemList");
                RHead.addElement("AllIDSystem");
                Vector RData = new Vector();
                Vector row = new Vector();
                PamsData list = new PamsData();
                list.set_HEADER(headerV);
                list.set_ROWS(dataV);
                row.addElement(list);
                // "InstituteName" is read outside the try, so a missing key throws to the caller.
                // This call still runs when the query above failed, which leaves the first cell an
                // empty list.
                row.addElement(getAllIDSystem(Con, StringUtil.scrub(params.get("InstituteName").toString()), sa));
                RData.addElement(row);
                Result.set_HEADER(RHead);
                Result.set_ROWS(RData);
                return Result;
      }

    /**
     * Returns a one-column "List" table with one cell for each peeducation record of the
     * institute. Each cell holds a nested PamsData of five (instid, instidsys) rows, one row per
     * numbered pair. If the query fails, the rows gathered so far are returned with the header.
     */
    private static PamsData getAllIDSystem(Connection Con, String InstName, secAdd sa) {
        PamsData ListAll = new PamsData();
        Vector header = new Vector();
        header.addElement("List");
        Vector data = new Vector();
        Vector row = new Vector();

        String query = "select ";
        try {

            Vector headerV = new Vector();
            headerV.addElement("instid");
            headerV.addElement("instidsys");
            // Lists the ten columns in pairs: instid1, instidsys1, instid2, instidsys2, and so on
            // up to instid5, instidsys5.
            Vector fieldV = new Vector(1, 1);
            for (int i = 0; i < 5; i++) {
                fieldV.addElement("instid" + (i + 1));
                fieldV.addElement("instidsys" + (i + 1));
            }
            // The first column is added without a leading comma, and every later one gets ", " in
            // front of it.
            query += fieldV.get(0).toString();
            for (int i = 1; i < fieldV.size(); i++) {
                query += ", " + fieldV.get(i).toString();
            }

            query += " from peeducation where instname = ?";
            ResultSet rs = executeQuery(Con, query, InstName);
            // first() tells whether any row matched, and beforeFirst() rewinds so the while loop
            // also reads that first row.
            if (rs.first()) {
                Vector rowV = new Vector();
                rs.beforeFirst();
                while (rs.next()) {
                    row = new Vector();
                    Vector dataV = new Vector();
                    int a = 0;
                    for (int index = 0; index < 5; index++) {
                    	a = index;
                        rowV = new Vector();
                        rowV.addElement(getStaticValueString(rs, "instid" + (a + 1)));
                        rowV.addElement(getStaticValueString(rs, "instidsys" + (a + 1)));
                        dataV.addElement(rowV);
                    }
                    PamsData tempPD = new PamsData();
                    tempPD.set_HEADER(headerV);
                    tempPD.set_ROWS(dataV);
                    row.addElement(tempPD);
                    data.addElement(row);
                }
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "webHRMaster",
                    "An error occurred while getting the Id Systems data in getAllIDSystem().");
            miscLogFile.log(sa.getUserName(), "webHRMaster", "query: " + query);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }
        ListAll.set_HEADER(header);
        ListAll.set_ROWS(data);
        return ListAll;
    }

    /**
     * Returns a two-column result. InstContactList holds the contact row of the record picked by
     * refnum and educationRid. AllInstContact holds every contact row for the institute named by
     * InstituteName. The InstituteName lookup is outside the try, so a missing key is not caught
     * here.
     */
    public static PamsData getInstContactData(Connection Con, HashMap params, secAdd sa) {
        boolean debug = false;
        Vector dataV = new Vector();
        String query = "";

        //Built the default header
        Vector headerV = new Vector();
        headerV.add("addrtype");
        headerV.add("street1");
        headerV.add("street2");
        headerV.add("city");
        headerV.add("county");
        headerV.add("state");
        headerV.add("zipcode");
        headerV.add("country");
        headerV.add("communicationstatus");
        headerV.add("notype1");
        headerV.add("notype2");
        headerV.add("notype3");
        headerV.add("no1");
        headerV.add("no2");
        headerV.add("no3");
        headerV.add("emailtype1");
        headerV.add("emailtype2");
        headerV.add("emailaddr1");
        headerV.add("emailaddr2");
        headerV.add("website");

        try {
            // The SELECT lists the columns in a different order from headerV. The row is still
            // read by name in headerV order, so each value lines up with its header.
            query = "select addrtype, street1, street2, city, county, state, zipcode, country, communicationstatus, "
                    + "notype1, no1, notype2, no2, notype3, no3, emailtype1, emailaddr1, emailtype2, emailaddr2, "
                    + "website from peeducation where ref = ? "
                    + "and rid = ?";
            Vector rowV = new Vector();
            ResultSet rs = executeQuery(Con, query, params.get("refnum").toString().trim(),
                    params.get("educationRid").toString().trim());
            if (rs.first()) {
                rowV = new Vector();
                rowV.addElement(getStaticValueString(rs, "addrtype"));
                rowV.addElement(getStaticValueString(rs, "street1"));
                rowV.addElement(getStaticValueString(rs, "street2"));
                rowV.addElement(getStaticValueString(rs, "city"));
                rowV.addElement(getStaticValueString(rs, "county"));
                rowV.addElement(getStaticValueString(rs, "state"));
                rowV.addElement(getStaticValueString(rs, "zipcode"));
                rowV.addElement(getStaticValueString(rs, "country"));
                rowV.addElement(getStaticValueString(rs, "communicationstatus"));
                rowV.addElement(getStaticValueString(rs, "notype1"));
                rowV.addElement(getStaticValueString(rs, "notype2"));
                rowV.addElement(getStaticValueString(rs, "notype3"));
                rowV.addElement(getStaticValueString(rs, "no1"));
                rowV.addElement(getStaticValueString(rs, "no2"));
                rowV.addElement(getStaticValueString(rs, "no3"));
                rowV.addElement(getStaticValueString(rs, "emailtype1"));
                rowV.addElement(getStaticValueString(rs, "emailtype2"));
                rowV.addElement(getStaticValueString(rs, "emailaddr1"));
                rowV.addElement(getStaticValueString(rs, "emailaddr2"));
                rowV.addElement(getStaticValueString(rs, "website"));
            }
            // The row is added even when no record matched, so the list then holds one empty row
            // instead of none.
            dataV.addElement(rowV);
            if (debug) {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "header: " + headerV);
                miscLogFile.log(sa.getUserName(), "webHRMaster", "row: " + dataV);
            }
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster",
                    "An error occurred while setting up institute contact data in getInstContactData().");
            miscLogFile.log(sa.getUserName(), "webHRMaster", query);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }
        //Sets the data and headers into PamsData.
        PamsData Result = new PamsData();
        Vector RHead = new Vector();
        RHead.addElement("InstContactList");
        RHead.addElement("AllInstContact");
        Vector RData = new Vector();
        Vector row = new Vector();
        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);
        row.addElement(list);
        row.addElement(getAllInstContactData(Con, params.get("InstituteName").toString(), sa));
        RData.addElement(row);
        Result.set_HEADER(RHead);
        Result.set_ROWS(RData);
        return Result;
    }

    /**
     * Returns a one-column "List" table with one cell for each peeducation record of the
     * institute. Each cell wraps that record's contact values in its own PamsData, using the same
     * twenty-column header as getInstContactData.
     */
    private static PamsData getAllInstContactData(Connection Con, String InstName, secAdd sa) {
        PamsData ListAll = new PamsData();
        Vector header = new Vector();
        header.addElement("List");
        Vector data = new Vector();
        Vector row = new Vector();
        String query = "select ";
        try {

            Vector dataV = new Vector();

            //Built the default header
            Vector headerV = new Vector();
            headerV.add("addrtype");
            headerV.add("street1");
            headerV.add("street2");
            headerV.add("city");
            headerV.add("county");
            headerV.add("state");
            headerV.add("zipcode");
            headerV.add("country");
            headerV.add("communicationstatus");
            headerV.add("notype1");
            headerV.add("notype2");
            headerV.add("notype3");
            headerV.add("no1");
            headerV.add("no2");
            headerV.add("no3");
            headerV.add("emailtype1");
            headerV.add("emailtype2");
            headerV.add("emailaddr1");
            headerV.add("emailaddr2");
            headerV.add("website");

            query = "select addrtype, street1, street2, city, county, state, zipcode, country, communicationstatus, "
                    + "notype1, no1, notype2, no2, notype3, no3, emailtype1, emailaddr1, emailtype2, emailaddr2, "
                    + "website from peeducation where instname = ?";
            Vector rowV = new Vector();
            ResultSet rs = executeQuery(Con, query, InstName);
            if (rs.first()) {
                rs.beforeFirst();
                // Each record gets fresh row vectors, so every nested PamsData holds exactly one
                // row.
                while (rs.next()) {
                    row = new Vector();
                    dataV = new Vector();
                    rowV = new Vector();
                    rowV.addElement(getStaticValueString(rs, "addrtype"));
                    rowV.addElement(getStaticValueString(rs, "street1"));
                    rowV.addElement(getStaticValueString(rs, "street2"));
                    rowV.addElement(getStaticValueString(rs, "city"));
                    rowV.addElement(getStaticValueString(rs, "county"));
                    rowV.addElement(getStaticValueString(rs, "state"));
                    rowV.addElement(getStaticValueString(rs, "zipcode"));
                    rowV.addElement(getStaticValueString(rs, "country"));
                    rowV.addElement(getStaticValueString(rs, "communicationstatus"));
                    rowV.addElement(getStaticValueString(rs, "notype1"));
                    rowV.addElement(getStaticValueString(rs, "notype2"));
                    rowV.addElement(getStaticValueString(rs, "notype3"));
                    rowV.addElement(getStaticValueString(rs, "no1"));
                    rowV.addElement(getStaticValueString(rs, "no2"));
                    rowV.addElement(getStaticValueString(rs, "no3"));
                    rowV.addElement(getStaticValueString(rs, "emailtype1"));
                    rowV.addElement(getStaticValueString(rs, "emailtype2"));
                    rowV.addElement(getStaticValueString(rs, "emailaddr1"));
                    rowV.addElement(getStaticValueString(rs, "emailaddr2"));
                    rowV.addElement(getStaticValueString(rs, "website"));
                    dataV.addElement(rowV);
                    PamsData tempPD = new PamsData();
                    tempPD.set_HEADER(headerV);
                    tempPD.set_ROWS(dataV);
                    row.addElement(tempPD);
                    data.addElement(row);
                }
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "webHRMaster",
                    "An error occurred while setting up institute contact data in getAllInstContactData().");
            miscLogFile.log(sa.getUserName(), "webHRMaster", query);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }
        ListAll.set_HEADER(header);
        ListAll.set_ROWS(data);
        return ListAll;
    }

    /**
     * Returns one row of program details for the record picked by refnum and educationRid. The
     * three date columns are read through getStaticDate, and the other columns are read as
     * strings.
     */
    public static PamsData getEducationProgramInfo(Connection Con, HashMap params, secAdd sa) {
        Vector dataV = new Vector();
        String query = "";

        //Built the default header
        Vector headerV = new Vector();
        headerV.add("progtitle");
        headerV.add("progdescription");
        headerV.add("progparticipation");
        headerV.add("progentrydate");
        headerV.add("progwithdrawaldate");
        headerV.add("progcompletedate");
        headerV.add("progpurpose");
        headerV.add("progrelevance");

        try {
            query = "select progtitle, progdescription, progparticipation, progentrydate, progwithdrawaldate, "
                    + "progcompletedate, progpurpose, progrelevance from peeducation where ref = ? and rid = ?";
            Vector rowV = new Vector(1, 1);
            ResultSet rs = executeQuery(Con, query, params.get("refnum").toString().trim(),
                    params.get("educationRid").toString().trim());
            if (rs.first()) {
                rowV = new Vector(1, 1);
                rowV.addElement(getStaticValueString(rs, "progtitle"));
                rowV.addElement(getStaticValueString(rs, "progdescription"));
                rowV.addElement(getStaticValueString(rs, "progparticipation"));
                rowV.addElement(getStaticDate(rs, "progentrydate"));
                rowV.addElement(getStaticDate(rs, "progwithdrawaldate"));
                rowV.addElement(getStaticDate(rs, "progcompletedate"));
                rowV.addElement(getStaticValueString(rs, "progpurpose"));
                rowV.addElement(getStaticValueString(rs, "progrelevance"));
            }
            // When nothing matched, the single row added here is empty, not blank-filled to the
            // header width.
            dataV.addElement(rowV);
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster",
                    "An error occurred while setting up education program data in getEducationProgramInfo().");
            miscLogFile.log(sa.getUserName(), "webHRMaster", query);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }
        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);
        return list;
    }

    /**
     * Returns one row of compensation, arrangement and anticipated outcome for the record picked
     * by refnum and educationRid, or one empty row if nothing matched.
     */
    public static PamsData getProgramSupportInfo(Connection Con, HashMap params, secAdd sa) {
        Vector dataV = new Vector();
        //Build the default header
        Vector headerV = new Vector();
        headerV.add("progcompensation");
        headerV.add("progarrangement");
        headerV.add("proganticipatedoutcome");
        String query = "";
        try {
            query = "select progcompensation, progarrangement, proganticipatedoutcome from "
                    + "peeducation where ref = ? and rid = ?";
            Vector rowV = new Vector(1, 1);
            ResultSet rs = executeQuery(Con, query, params.get("refnum").toString().trim(),
                    params.get("educationRid").toString().trim());
            if (rs.first()) {
                rowV = new Vector(1, 1);
                rowV.addElement(getStaticValueString(rs, "progcompensation"));
                rowV.addElement(getStaticValueString(rs, "progarrangement"));
                rowV.addElement(getStaticValueString(rs, "proganticipatedoutcome"));
            }
            dataV.addElement(rowV);
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster",
                    "An error occurred while setting up program support data in getProgramSupportInfo().");
            miscLogFile.log(sa.getUserName(), "webHRMaster", query);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }
        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);
        return list;
    }

    /**
     * Returns the year counts from the person's pequalification record. Only the first matching
     * row is read.
     */
    public static PamsData getPriorExperienceInfo(Connection Con, HashMap params, secAdd sa) {
        Vector dataV = new Vector();
        //Build the default header
        Vector headerV = new Vector();
        headerV.add("teachingyr");
        headerV.add("educationyr");
        headerV.add("relatedyr");
        headerV.add("totalyr");
        String query = "";
        try {
            query = "select teachingyr, educationyr, relatedyr, totalyr from pequalification where "
                    + "ref = ?";
            Vector rowV = new Vector(1, 1);
            ResultSet rs = executeQuery(Con, query, params.get("refnum").toString().trim());
            if (rs.first()) {
                rowV = new Vector(1, 1);
                rowV.addElement(getStaticValueString(rs, "teachingyr"));
                rowV.addElement(getStaticValueString(rs, "educationyr"));
                rowV.addElement(getStaticValueString(rs, "relatedyr"));
                rowV.addElement(getStaticValueString(rs, "totalyr"));
            }
            dataV.addElement(rowV);
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster",
                    "An error occurred while setting up prior experience data in getPriorExperienceInfo().");
            miscLogFile.log(sa.getUserName(), "webHRMaster", query);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }
        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);
        return list;
    }

    /**
     * Returns the person's public service records, newest rid first. The first row is always a
     * blank row of ten empty strings, so three stored records give four rows.
     */
    public static PamsData getPublicServiceInfo(Connection Con, HashMap params, secAdd sa) {
        Vector dataV = new Vector();
        //Build the default header
        Vector headerV = new Vector();
        headerV.add("deleteAction");
        headerV.add("instname");
        headerV.add("paryr");
        headerV.add("office");
        headerV.add("startdate");
        headerV.add("enddate");
        headerV.add("honor");
        headerV.add("saveAction");
        headerV.add("rid");
        headerV.add("recnum");

        String query = "";
        try {
            query = "select * from pepubservice where ref = ? order by rid desc";
            ResultSet rs = executeQuery(Con, query, params.get("refnum").toString().trim());
            Vector rowV = new Vector(1, 1);
            //Assign a default blank row.
            for (int i = 0; i < 10; i++) {
                rowV.addElement("");
            }
            dataV.addElement(rowV);

            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    rowV = new Vector(1, 1);
                    // deleteAction and saveAction have no database column, so they are always
                    // empty strings that keep each row aligned with the ten-column header.
                    rowV.addElement("");
                    rowV.addElement(getStaticValueString(rs, "instname"));
                    rowV.addElement(getStaticValueString(rs, "paryr"));
                    rowV.addElement(getStaticValueString(rs, "office"));
                    // Start and end dates are read as strings and then passed through
                    // formatDateValue.
                    rowV.addElement(formatDateValue(getStaticValueString(rs, "startdate")));
                    rowV.addElement(formatDateValue(getStaticValueString(rs, "enddate")));
                    rowV.addElement(getStaticValueString(rs, "honor"));
                    rowV.addElement("");
                    rowV.addElement(getStaticValueString(rs, "rid"));
                    rowV.addElement(getStaticValueString(rs, "recnum"));
                    dataV.addElement(rowV);
                }
            }
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster",
                    "An error occurred while setting up public service data in getPublicServiceInfo().");
            miscLogFile.log(sa.getUserName(), "webHRMaster", query);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }

        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);
        return list;
    }

    /**
     * Returns one row of location, purpose, start and end date for each filled travel slot of the
     * person, then blank rows up to five. Each row has four values to match the header.
     */
    public static PamsData getRelatedTravelActInfo(Connection Con, HashMap params, secAdd sa) {
        boolean debug = false;
        Vector dataV = new Vector();
        //Build the default header
        Vector headerV = new Vector();
        headerV.add("travellocation");
        headerV.add("travelpurpose");
        headerV.add("travelstartdate");
        headerV.add("travelenddate");
        String query = "select ";

        try {
            // Builds the twenty column names in slot order: travellocation1, travelpurpose1,
            // travelstartdate1, travelenddate1, then the same four for slot 2, and so on up to
            // slot 5.
            Vector fieldV = new Vector(1, 1);
            for (int i = 0; i < 5; i++) {
                fieldV.addElement("travellocation" + (i + 1));
                fieldV.addElement("travelpurpose" + (i + 1));
                fieldV.addElement("travelstartdate" + (i + 1));
                fieldV.addElement("travelenddate" + (i + 1));
            }

            // Joins the column names with ", " and leaves no comma after the last one.
            for (int i = 0; i < fieldV.size(); i++) {
                query += fieldV.get(i).toString();
                if (i != fieldV.size() - 1) {
                    query += ", ";
                }
            }
            query += " from pequalification where ref = ?";
            ResultSet rs = executeQuery(Con, query, params.get("refnum").toString().trim());
            // C is the next travel slot to read, counting from 0. It only increases when a slot
            // has a location, so an empty slot stops later slots from being read. With slots 1 and
            // 2 filled, slot 3 empty and slot 4 filled, C ends at 2 and slot 4 is never shown.
            int C = 0; //Count variable used for counting the number of times there is actually a travellocation value. 
            Vector rowV = new Vector(1, 1);
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    // Each record can hold up to five travel slots. Every pass checks slot C+1,
                    // not slot i+1.
                    for (int i = 0; i < 5; i++) {
                        rowV = new Vector(1, 1);
                        if (!getStaticValueString(rs, "travellocation" + (C + 1)).equals("")) {
                            rowV.addElement(getStaticValueString(rs, "travellocation" + (C + 1)));
                            rowV.addElement(getStaticValueString(rs, "travelpurpose" + (C + 1)));
                            rowV.addElement(formatDateValue(getStaticValueString(rs, "travelstartdate" + (C + 1))));
                            rowV.addElement(formatDateValue(getStaticValueString(rs, "travelenddate" + (C + 1))));
                            C++;
                            dataV.addElement(rowV);
                        }
                    }
                }
            }
            // Pads with blank rows so the result always has five rows in total. With C = 2, three
            // blank rows are added.
            for (int i = C; i < 5; i++) {
                rowV = new Vector();
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                dataV.addElement(rowV);
            }

            if (debug) {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "" + dataV);
            }
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster",
                    "An error occurred while setting up related travel activities data in getRelatedTravelActInfo().");
            miscLogFile.log(sa.getUserName(), "webHRMaster", query);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }
        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);
        return list;
    }

    /**
     * Returns one row of interests, informal qualifications and special contact for the person.
     */
    public static PamsData getOtherInterestsInfo(Connection Con, HashMap params, secAdd sa) {
        Vector dataV = new Vector();
        //Build the default header
        Vector headerV = new Vector();
        headerV.add("interests");
        headerV.add("informalqual");
        headerV.add("specialcontact");
        String query = "select interests, informalqual, specialcontact from pequalification where ref = ?";
        try {
            ResultSet rs = executeQuery(Con, query, params.get("refnum").toString());
            Vector rowV = new Vector(1, 1);
            if (rs.first()) {
                rowV = new Vector(1, 1);
                rowV.addElement(getStaticValueString(rs, "interests"));
                rowV.addElement(getStaticValueString(rs, "informalqual"));
                rowV.addElement(getStaticValueString(rs, "specialcontact"));
            } else {
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
            }
            dataV.addElement(rowV);
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster",
                    "An error occurred while setting up other interests data in getOtherInterestsInfo().");
            miscLogFile.log(sa.getUserName(), "webHRMaster", query);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }
        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);
        return list;
    }

    /**
     * Runs a parameterised query, binding each value as a string in order. The first value fills
     * the first "?", since JDBC parameter indexes start at 1. The caller closes only the
     * ResultSet.
     */
    private static ResultSet executeQuery(Connection Con, String query, String... values) throws SQLException {
        // A scroll-insensitive result set is required because callers use rs.first() to test for
        // rows and then rs.beforeFirst() to rewind. A forward-only result set cannot move back
        // like that.
        PreparedStatement ps = Con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < values.length; i++) {
            ps.setString(i + 1, values[i]);
        }
        // The statement closes itself once its ResultSet is closed, so callers can drop the
        // PreparedStatement and close only rs.
        ps.closeOnCompletion();
        return ps.executeQuery();
    }

    /**
     * Builds the publication list for params "refnum". The header has blank columns at positions 0
     * and 3, and every row keeps six cells to match them.
     */
    public static PamsData getPublicationInfo(Connection Con, HashMap params, secAdd sa) {
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("");
        headerV.addElement("pubtype");
        headerV.addElement("pubdesc");
        headerV.addElement("");
        headerV.addElement("rid");
        headerV.addElement("recnum");
        try {
            Vector rowV = new Vector(1, 1);
            String query = "select * from pepublication where ref = ? order by rid desc";
            // The ref value is bound without trim(), unlike the other methods. A missing "refnum"
            // throws here, is logged below, and leaves the table with a header and no rows.
            ResultSet rs = runScrollQuery(Con, query, params.get("refnum").toString());
            // The first row is always a blank six-cell row, placed before any stored publication.
            for (int i = 0; i < 6; i++) {
                rowV.addElement("");	// Add blank row
            }
            dataV.addElement(rowV);
            // first() is false when nothing matched, leaving only the blank row. beforeFirst()
            // rewinds so the while loop does not skip the first record.
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    rowV = new Vector(1, 1);
                    rowV.addElement("");
                    rowV.addElement(getStaticValueString(rs, "pubtype"));
                    rowV.addElement(getStaticValueString(rs, "pubdesc"));
                    rowV.addElement("");
                    rowV.addElement(getStaticValueString(rs, "rid"));
                    rowV.addElement(getStaticValueString(rs, "recnum"));
                    dataV.addElement(rowV);
                }
            }
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while setting up publication data in getPublicationInfo().");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }

        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);

        return list;
    }

    /**
     * Builds the internship list from the four numbered slots (1 to 4) in pequalification. Each
     * matching record yields four rows in slot order, including slots that are empty.
     */
    public static PamsData getInternApprenticeInfo(Connection Con, HashMap params, secAdd sa) {
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.add("interndesc");
        headerV.add("internstartdate");
        headerV.add("internendingdate");
        headerV.add("internresults");

        try {
            int C = 0;
            Vector rowV = new Vector(1, 1);
            String query = "select ";
            Vector fieldV = new Vector(1, 1);
            int i = 0;
            // Collects 16 column names, four per slot: interndesc1, internstartdate1,
            // internendingdate1, internresults1, and so on up to internresults4.
            for (i = 0; i < 4; i++) {
                fieldV.addElement("interndesc" + (i + 1));
                fieldV.addElement("internstartdate" + (i + 1));
                fieldV.addElement("internendingdate" + (i + 1));
                fieldV.addElement("internresults" + (i + 1));
            }

            // Joins the names with ", " and no comma after the last one, giving "select
            // interndesc1, ..., internresults4".
            for (i = 0; i < fieldV.size(); i++) {
                query += fieldV.get(i).toString();
                if (i != (fieldV.size() - 1)) // not last entry in vector
                {
                    query += ", ";
                }
            }

            query += " from pequalification where ref = ?";
            ResultSet rs = runScrollQuery(Con, query, params.get("refnum").toString().trim());
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    // Spreads one record into one row per slot. The cell order must follow
                    // headerV.
                    for (C = 0; C < 4; C++) {
                        rowV = new Vector(1, 1);
                        rowV.addElement(getStaticValueString(rs, "interndesc" + (C + 1)));	//0
                        rowV.addElement(formatDateValue(getStaticValueString(rs, "internstartdate" + (C + 1))));	//1
                        rowV.addElement(formatDateValue(getStaticValueString(rs, "internendingdate" + (C + 1))));	//2
                        rowV.addElement(getStaticValueString(rs, "internresults" + (C + 1)));	//3
                        dataV.addElement(rowV);
                    }
                }
            }
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while setting up internship/apprenticeship data in getInternAppreniceInfo().");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }

        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);
        return list;
    }

    /**
     * Same layout as the internship list, with six fields per slot. It reads the same
     * pequalification row for the same ref, and each record yields four rows.
     */
    public static PamsData getOrganizationMembershipInfo(Connection Con, HashMap params, secAdd sa) {
        Vector dataV = new Vector();
        Vector headerV = new Vector();

        headerV.add("membershipinst");
        headerV.add("memberyrs");
        headerV.add("memberoffice");
        headerV.add("memberstartdate");
        headerV.add("memberenddate");
        headerV.add("memberhonor");

        try {
            int C = 0;
            Vector rowV = new Vector(1, 1);
            String query = "select ";
            Vector fieldV = new Vector(1, 1);
            // 4 slots times 6 fields gives 24 selected columns.
            for (int i = 0; i < 4; i++) {
                fieldV.addElement("membershipinst" + (i + 1));
                fieldV.addElement("memberyrs" + (i + 1));
                fieldV.addElement("memberoffice" + (i + 1));
                fieldV.addElement("memberstartdate" + (i + 1));
                fieldV.addElement("memberenddate" + (i + 1));
                fieldV.addElement("memberhonor" + (i + 1));
            }

            for (int i = 0; i < fieldV.size(); i++) {
                query += fieldV.get(i).toString();
                if (i != (fieldV.size() - 1)) // not last entry in vector
                {
                    query += ", ";
                }
            }

            query += " from pequalification where ref = ?";
            ResultSet rs = runScrollQuery(Con, query, params.get("refnum").toString().trim());
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    for (C = 0; C < 4; C++) {
                        rowV = new Vector(1, 1);
                        rowV.addElement(getStaticValueString(rs, "membershipinst" + (C + 1)));	//0
                        rowV.addElement(getStaticValueString(rs, "memberyrs" + (C + 1)));	//1
                        rowV.addElement(getStaticValueString(rs, "memberoffice" + (C + 1)));	//2
                        rowV.addElement(formatDateValue(getStaticValueString(rs, "memberstartdate" + (C + 1))));	//3
                        rowV.addElement(formatDateValue(getStaticValueString(rs, "memberenddate" + (C + 1))));	//4
                        rowV.addElement(getStaticValueString(rs, "memberhonor" + (C + 1)));	//5
                        dataV.addElement(rowV);
                    }
                }
            }
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while setting up internship/apprenticeship data in getInternAppreniceInfo().");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }

        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);
        return list;
    }

    /**
     * Reads the teaching assignments of one employment record, found by ref and rid. Cells are
     * ordered by headerV (three assignments, then three grade levels), not by the order in the
     * select.
     */
    public static PamsData getTeachingAssignmentInfo(Connection Con, HashMap params, secAdd sa) {
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.add("assignment1");
        headerV.add("assignment2");
        headerV.add("assignment3");
        headerV.add("gradelevel1");
        headerV.add("gradelevel2");
        headerV.add("gradelevel3");

        try {
            Vector rowV = new Vector(1, 1);
            String query = "select assignment1, gradelevel1, assignment2, gradelevel2, assignment3, gradelevel3 from peemp where ref = ? and rid = ?";
            ResultSet rs = runScrollQuery(Con, query, params.get("refnum").toString().trim(), params.get("EmploymentRid").toString().trim());

            // Only the first matching record is used.
            if (rs.first()) {
                rowV = new Vector(1, 1);
                rowV.addElement(getStaticValueString(rs, "assignment1"));	//0
                rowV.addElement(getStaticValueString(rs, "assignment2"));	//1
                rowV.addElement(getStaticValueString(rs, "assignment3"));	//2
                rowV.addElement(getStaticValueString(rs, "gradelevel1"));	//3
                rowV.addElement(getStaticValueString(rs, "gradelevel2"));	//4
                rowV.addElement(getStaticValueString(rs, "gradelevel3"));	//5
            }
            // A row is added even when no record matched. In that case it is an empty vector with
            // no cells.
            dataV.addElement(rowV);
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while setting up teaching assignment and instruction level data in getTeachingAssignmentInfo().");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }

        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);

        return list;
    }

    /**
     * Supervisor and mentor details for one employment record. The bound values follow the
     * placeholder order: rid first, then ref.
     */
    public static PamsData getSupMentorInfo(Connection Con, HashMap params, secAdd sa) {
        Vector dataV = new Vector();
        Vector headerV = new Vector();

        headerV.add("supname");
        headerV.add("supcomstatus");
        headerV.add("supcomnotype");
        headerV.add("supcomno");
        headerV.add("supemail");
        headerV.add("mentorname");
        headerV.add("mentorcomstatus");
        headerV.add("mentorcomnotype");
        headerV.add("mentorcomno");
        headerV.add("mentoraddr");

        try {
            Vector rowV = new Vector(1, 1);
            String query = "select * from peemp where rid = ? and ref = ?";
            ResultSet rs = runScrollQuery(Con, query, params.get("EmploymentRid").toString().trim(), params.get("refnum").toString().trim());

            if (rs.first()) {
                rowV = new Vector(1, 1);
                rowV.addElement(getStaticValueString(rs, "supname"));
                rowV.addElement(getStaticValueString(rs, "supcomstatus"));
                rowV.addElement(getStaticValueString(rs, "supcomnotype"));
                rowV.addElement(getStaticValueString(rs, "supcomno"));
                rowV.addElement(getStaticValueString(rs, "supemail"));
                rowV.addElement(getStaticValueString(rs, "mentorname"));
                rowV.addElement(getStaticValueString(rs, "mentorcomstatus"));
                rowV.addElement(getStaticValueString(rs, "mentorcomnotype"));
                rowV.addElement(getStaticValueString(rs, "mentorcomno"));
                rowV.addElement(getStaticValueString(rs, "mentoraddr"));
            }
            // As in the teaching assignments, an empty row is added when no record matched.
            dataV.addElement(rowV);
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while setting up immediate supervisor and mentor data in getSupMentorInfo().");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }

        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);
        return list;
    }

    /**
     * Employment entry record, looked up by params "EmploymentKey" rather than "refnum". The
     * single output row holds three nested tables followed by 13 plain values, 16 cells in all,
     * matching headerV.
     */
    public static PamsData getEntryintoEmploymentInfo(Connection Con, HashMap params, secAdd sa) {
        Vector dataV = new Vector();
        Vector headerV = new Vector();

        headerV.add("BackgroundTable");
        headerV.add("PositionTable");
        headerV.add("TechnologyTable");
        headerV.add("entryname");
        headerV.add("entryinst");
        headerV.add("entryaddr");
        headerV.add("entryemail");
        headerV.add("entrycomno");
        headerV.add("entrycomstatus");
        headerV.add("entrywebsite");
        headerV.add("appstatus");
        headerV.add("entrymeans");
        headerV.add("entryemailtype");
        headerV.add("entrycomnotype");
        headerV.add("prioryrstatus");
        headerV.add("appdate");

        try {
            Vector rowV = new Vector(1, 1);
            String query = "select * from peentry where ref = ?";
            ResultSet rs = runScrollQuery(Con, query, params.get("EmploymentKey").toString().trim());

            Vector BackgroundHead = new Vector();
            BackgroundHead.addElement("bgchecktype");
            BackgroundHead.addElement("bgcheckdescription");
            BackgroundHead.addElement("bgcompletiondate");

            Vector BackgroundData = new Vector();
            PamsData BackgroundTable = new PamsData();

            Vector PositionHead = new Vector();
            PositionHead.addElement("posasstype");
            PositionHead.addElement("posassdate");
            PositionHead.addElement("posassresult");

            Vector PositionData = new Vector();
            PamsData PositionTable = new PamsData();

            Vector TechnologyHead = new Vector();
            TechnologyHead.addElement("softwareapptype");
            TechnologyHead.addElement("softwareapptitle");
            TechnologyHead.addElement("softwareapplevel");

            Vector TechnologyData = new Vector();
            PamsData TechnologyTable = new PamsData();

            // The numbered slot counts below (4 background, 4 position, 8 technology) must match
            // the blank branch, so the screen gets the same table sizes whether or not a record
            // exists.
            if (rs.first()) {
                // Get BackgroundTable data from Employment Entry Record
                int i = 0;
                for (i = 0; i < 4; i++) {
                    rowV = new Vector();
                    rowV.addElement(getStaticValueString(rs, "bgchecktype" + (i + 1)));
                    rowV.addElement(getStaticValueString(rs, "bgcheckdescription" + (i + 1)));
                    rowV.addElement(formatDateValue(getStaticValueString(rs, "bgcompletiondate" + (i + 1))));
                    miscLogFile.log(sa.getUserName(), "webHRMaster", " date: " + getStaticDate(rs, "bgcompletiondate" + (i + 1)));

                    BackgroundData.addElement(rowV);
                }
                BackgroundTable.set_HEADER(BackgroundHead);
                BackgroundTable.set_ROWS(BackgroundData);


                // Get PositionTable data from Employment Entry Record
                for (i = 0; i < 4; i++) {
                    rowV = new Vector();
                    rowV.addElement(getStaticValueString(rs, "posasstype" + (i + 1)));
                    rowV.addElement(formatDateValue(getStaticValueString(rs, "posassdate" + (i + 1))));
                    rowV.addElement(getStaticValueString(rs, "posassresult" + (i + 1)));

                    PositionData.addElement(rowV);
                }
                PositionTable.set_HEADER(PositionHead);
                PositionTable.set_ROWS(PositionData);


                // Get TechnologyTable data from Employment Entry Record
                for (i = 0; i < 8; i++) {
                    rowV = new Vector();
                    rowV.addElement(getStaticValueString(rs, "softwareapptype" + (i + 1)));
                    rowV.addElement(getStaticValueString(rs, "softwareapptitle" + (i + 1)));
                    rowV.addElement(getStaticValueString(rs, "softwareapplevel" + (i + 1)));

                    TechnologyData.addElement(rowV);
                }
                TechnologyTable.set_HEADER(TechnologyHead);
                TechnologyTable.set_ROWS(TechnologyData);

                rowV = new Vector();
                rowV.addElement(BackgroundTable);
                rowV.addElement(PositionTable);
                rowV.addElement(TechnologyTable);
                rowV.addElement(getStaticValueString(rs, "entryname"));
                rowV.addElement(getStaticValueString(rs, "entryinst"));
                rowV.addElement(getStaticValueString(rs, "entryaddr"));
                rowV.addElement(getStaticValueString(rs, "entryemail"));
                rowV.addElement(getStaticValueString(rs, "entrycomno"));
                rowV.addElement(getStaticValueString(rs, "entrycomstatus"));
                rowV.addElement(getStaticValueString(rs, "entrywebsite"));
                rowV.addElement(getStaticValueString(rs, "appstatus"));
                rowV.addElement(getStaticValueString(rs, "entrymeans"));
                rowV.addElement(getStaticValueString(rs, "entryemailtype"));
                rowV.addElement(getStaticValueString(rs, "entrycomnotype"));
                rowV.addElement(getStaticValueString(rs, "prioryrstatus"));
                // appdate is read with getStaticDate, not as a string.
                rowV.addElement(getStaticDate(rs, "appdate"));
            } else {
                // Creates an empty table for first time when the record does not exist
                // Blank BackgroundTable rows
                int i = 0;
                for (i = 0; i < 4; i++) {
                    rowV = new Vector();
                    rowV.addElement("");
                    rowV.addElement("");
                    rowV.addElement("");
                    BackgroundData.addElement(rowV);
                }
                BackgroundTable.set_HEADER(BackgroundHead);
                BackgroundTable.set_ROWS(BackgroundData);

                // Blank PositionTable rows
                for (i = 0; i < 4; i++) {
                    rowV = new Vector();
                    rowV.addElement("");
                    rowV.addElement("");
                    rowV.addElement("");

                    PositionData.addElement(rowV);
                }
                PositionTable.set_HEADER(PositionHead);
                PositionTable.set_ROWS(PositionData);

                // Blank TechnologyTable rows
                for (i = 0; i < 8; i++) {
                    rowV = new Vector();
                    rowV.addElement("");
                    rowV.addElement("");
                    rowV.addElement("");

                    TechnologyData.addElement(rowV);
                }
                TechnologyTable.set_HEADER(TechnologyHead);
                TechnologyTable.set_ROWS(TechnologyData);


                rowV = new Vector();
                rowV.addElement(BackgroundTable);
                rowV.addElement(PositionTable);
                rowV.addElement(TechnologyTable);
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement(null);
            }
            // Exactly one row is added in both branches.
            dataV.addElement(rowV);
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while setting up immediate supervisor and mentor data in getSupMentorInfo().");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }

        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);
        return list;
    }

    /**
     * Builds a grid with a Description column and up to three value columns, one per salary record
     * in rid order. Each record is read as a 13-value column and then turned sideways into rows.
     */
    public static PamsData getSalaryCompensationListInfo(Connection Con, HashMap params, secAdd sa) {
// create the data table
        PamsData record = new PamsData();
        Vector description = new Vector();
        // Row labels come from MakeDescriptionColumn. Label b is paired with value b of each
        // column, so its order must match the field order read below.
        description = MakeDescriptionColumn(description, "SalaryCompensation");
        Vector head = new Vector(); //the header
        head.addElement("Description");
        head.addElement("columnA");
        head.addElement("columnB");
        head.addElement("columnC");
        Vector row = new Vector(); //the total rows
        Vector column = new Vector(); //a column to add to the rows for later
        Vector data = new Vector(); //will hold the processed data

        ResultSet rs = null;
        String sql = "";
        String temp = "";
        int a = 0, b = 0, i = 0, j = 0;
        try {

            // Ordering by rid puts the lowest-rid record in columnA.
            sql = "select * from pesalary where ref = ? order by rid";

            rs = runScrollQuery(Con, sql, params.get("EmploymentKey").toString().trim()); //executes

            if (rs.first()) {
                rs.beforeFirst(); // resets current cursor position
                while (rs.next()) {
                    column = new Vector(); //resets colum vector for new vector of data

                    column.addElement(getStaticValueString(rs, "paygrade"));
                    column.addElement(getStaticValueString(rs, "paystep"));
                    column.addElement(getStaticValueString(rs, "payrange"));
                    column.addElement(getStaticValueString(rs, "basesalary"));
                    column.addElement(getStaticValueString(rs, "earningrate"));
                    column.addElement(getStaticValueString(rs, "measurementunit"));
                    column.addElement(getStaticValueString(rs, "othercomptype"));
                    column.addElement(getStaticValueString(rs, "suppaytype"));
                    temp = getStaticValueString(rs, "overtimesalary");
                    column.addElement(temp);
                    column.addElement(getStaticValueString(rs, "overtimeid"));
                    column.addElement(getStaticValueString(rs, "compdescription"));
                    column.addElement(getStaticValueString(rs, "compeligibility"));
                    temp = getStaticValueString(rs, "compamount");
                    column.addElement(temp);

                    data.add(column); //adds column of one particular result to vector of data
                    // j counts the salary records read.
                    j++;
                }

                // Pads with blank columns until there are at least three, so that the three
                // remove(0) calls below have something to remove. For example, one record (j = 1)
                // adds two blank columns. head.size() - 1 is 3, the number of value columns.
                for (i = j; i < head.size() - 1; i++) {
                    column = new Vector();
                    // A blank column gets one empty cell per description label.
                    for (int c1 = 0; c1 < description.size(); c1++) //adding blank elements to cover up rest
                    {
                        column.addElement("");
                    }
                    data.add(column);
                }

                //create vectors to hold the columns
                Vector columnA = (Vector) data.remove(0);
                Vector columnB = (Vector) data.remove(0);
                Vector columnC = (Vector) data.remove(0);

                //reset data
                data = new Vector();

                    for (b = 0; b < description.size(); b++) {
                        row = new Vector(); //reset row vector for another row
                        row.addElement(description.elementAt(b).toString().trim());
                        // Values are consumed from the front of each column, so row b gets the
                        // b-th value of each record.
                        row.addElement(columnA.remove(0).toString().trim());
                        row.addElement(columnB.remove(0).toString().trim());
                        row.addElement(columnC.remove(0).toString().trim());
                        data.addElement(row);
                    }

            } else {

                // With no salary record, each label gets a row with three empty value cells.
                for (a = 0; a < description.size(); a++) {
                    row = new Vector(); //reset row vector for another row
                    row.addElement(description.elementAt(a).toString().trim());
                    row.addElement("");
                    row.addElement("");
                    row.addElement("");
                    data.addElement(row);
                }
            } //closes rs.first()

            // Header and rows are set only inside the try. After an exception the returned record
            // has neither.
            record.set_HEADER(head);
            record.set_ROWS(data);

            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while retrieving salary compensation in getSalaryCompensationListInfo(), SQL Query: " + sql);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }
        return record;
    }

    /**
     * Prepares a query and binds each value as a string to the next ? placeholder, first value to
     * placeholder 1. The number of values must match the placeholders, or the statement fails when
     * it runs.
     */
    private static ResultSet runScrollQuery(Connection Con, String query, String... values) throws SQLException {
        // A scrollable result set is needed because the callers call first() and then
        // beforeFirst(). On a forward-only result set these calls throw.
        PreparedStatement ps = Con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < values.length; i++) {
            ps.setString(i + 1, values[i]);
        }
        // The statement closes itself once the returned result set is closed, so callers only need
        // to close the result set.
        ps.closeOnCompletion();
        return ps.executeQuery();
    }

  /**
   * Returns a table whose first column is the benefit compensation description list and whose
   * columns A to H each hold one benefit record. Requires "EmploymentKey" in params; if it is
   * missing or anything else fails, the error and SQL are logged and the record comes back with
   * header and rows never set.
   */
  public static PamsData getBenefitCompensationListInfo(Connection Con,HashMap params, secAdd sa)
  { PamsData record = new PamsData();
    Vector description = new Vector();
    description = MakeDescriptionColumn(description,"BenefitCompensation");

    Vector head = new Vector();
    head.addElement("Description"); head.addElement("columnA"); head.addElement("columnB");
    head.addElement("columnC"); head.addElement("columnD"); head.addElement("columnE");
    head.addElement("columnF"); head.addElement("columnG"); head.addElement("columnH");

    Vector row = new Vector();    Vector column = new Vector();
    Vector data = new Vector();   ResultSet rs = null;  String sql = "";
    try
    { //connection to retrieve list of benefit information
      sql ="select * from pebenefitcomp where ref = ? order by rid";
      int j = 0;
      rs = queryByKey(Con, sql, params.get("EmploymentKey").toString().trim());
      // first() only tells an empty result apart; beforeFirst() rewinds so the while loop still
      // reads the first record.
      if (rs.first())
      { rs.beforeFirst();
        while (rs.next())
        {  column = new Vector();
           column.addElement(getStaticValueString(rs,"fringetype"));
           column.addElement(getStaticValueString(rs,"eligibilitystatus"));
           column.addElement(getStaticValueString(rs,"ineligreason"));
           column.addElement(getStaticValueString(rs,"coveragedes"));
           column.addElement(getStaticValueString(rs,"coveragetype"));
           column.addElement(getStaticValueString(rs,"coverageid"));
           column.addElement(getStaticValueString(rs,"coverageamount"));
           column.addElement(getStaticValueString(rs,"specicalterms"));
           column.addElement(getStaticValueString(rs,"begindate"));
           column.addElement(getStaticValueString(rs,"enddate"));
           column.addElement(getStaticValueString(rs,"vestingptg"));
           column.addElement(getStaticValueString(rs,"antdate"));
           column.addElement(getStaticValueString(rs,"actdate"));
           column.addElement(getStaticValueString(rs,"instname"));
           column.addElement(getStaticValueString(rs,"addr"));
           column.addElement(getStaticValueString(rs,"comstatus"));
           column.addElement(getStaticValueString(rs,"comnotype"));
           column.addElement(getStaticValueString(rs,"comno"));
           column.addElement(getStaticValueString(rs,"email"));
           data.add(column);
           j++;
         }
       // Pads with blank columns until there are eight, one per columnA to columnH, so the eight
       // remove(0) calls below always find a column. With three records, five blank columns are
       // added; with eight or more, none are added and records after the eighth are dropped when
       // data is replaced.
       for (int i = j;i<head.size()-1;i++)
       {  column = new Vector();
          for (int c = 0;c < description.size();c++)
          {  column.addElement("");  }
          data.add(column);
       }
       Vector columnA = (Vector)data.remove(0);  Vector columnB = (Vector)data.remove(0);
       Vector columnC = (Vector)data.remove(0);  Vector columnD = (Vector)data.remove(0);
       Vector columnE = (Vector)data.remove(0);  Vector columnF = (Vector)data.remove(0);
       Vector columnG = (Vector)data.remove(0);  Vector columnH = (Vector)data.remove(0);

       data = new Vector();
       // Transposes: each output row takes the next description entry and the next value from
       // every column, so records read across and fields read down.
       for (int b = 0;b<description.size();b++)
          {  row = new Vector();
             row.addElement(description.elementAt(b).toString().trim());
             row.addElement(columnA.remove(0).toString().trim());
             row.addElement(columnB.remove(0).toString().trim());
             row.addElement(columnC.remove(0).toString().trim());
             row.addElement(columnD.remove(0).toString().trim());
             row.addElement(columnE.remove(0).toString().trim());
             row.addElement(columnF.remove(0).toString().trim());
             row.addElement(columnG.remove(0).toString().trim());
             row.addElement(columnH.remove(0).toString().trim());
             data.addElement(row);
          }
       }
      else//if there are no benefit compensations set the description column with empty columns
      {  for (int a = 0;a<description.size();a++)
         {  row = new Vector();
            row.addElement(description.elementAt(a).toString().trim());
            row.addElement("");    row.addElement("");    row.addElement("");
            row.addElement("");    row.addElement("");    row.addElement("");
            row.addElement("");    row.addElement("");
            data.addElement(row);
         }
      }
      record.set_HEADER(head);   record.set_ROWS(data);
      rs.close();
    }
    catch (Exception ex)
    {  miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while retrieving benefit compensation in getBenefitCompensationListInfo(), SQL Query: "+sql);
       miscLogFile.logStackTrace (sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
    }
    return record;
  }

  /**
   * Same layout as getBenefitCompensationListInfo, with four record columns, A to D, each record
   * taking ten fields.
   */
  public static PamsData getBenefitContributorContributionListInfo(Connection Con,HashMap params, secAdd sa)
  { PamsData record = new PamsData();
    Vector description = new Vector();
    description = MakeDescriptionColumn(description,"BenefitContributorContribution");

    Vector head = new Vector();
    head.addElement("Description"); head.addElement("columnA"); head.addElement("columnB");
    head.addElement("columnC"); head.addElement("columnD");

    Vector row = new Vector();    Vector column = new Vector();
    Vector data = new Vector();   ResultSet rs = null;  String sql = "";
    try
    { //connection to retrieve list of benefit contributor information
      sql ="select * from pebenefitcont where ref = ? order by rid";
      int j = 0;
      rs = queryByKey(Con, sql, params.get("EmploymentKey").toString().trim());
      if (rs.first())
      { rs.beforeFirst();
        while (rs.next())
        {  column = new Vector();
           column.addElement(getStaticValueString(rs,"instname"));
           column.addElement(getStaticValueString(rs,"addr"));
           column.addElement(getStaticValueString(rs,"comstatus"));
           column.addElement(getStaticValueString(rs,"comnotype"));
           column.addElement(getStaticValueString(rs,"comno"));
           column.addElement(getStaticValueString(rs,"email"));
           column.addElement(getStaticValueString(rs,"contributortype"));
           column.addElement(getStaticValueString(rs,"contributiontype"));
           column.addElement(getStaticValueString(rs,"amount"));
           column.addElement(getStaticValueString(rs,"payment"));
           data.add(column);
           j++;
         }
       // Pads to four columns, the header less its Description entry, so columnA to columnD always
       // exist. Records after the fourth are dropped.
       for (int i = j;i<head.size()-1;i++)
       {  column = new Vector();
          for (int c = 0;c < description.size();c++)
          {  column.addElement("");  }
          data.add(column);
       }
       Vector columnA = (Vector)data.remove(0);  Vector columnB = (Vector)data.remove(0);
       Vector columnC = (Vector)data.remove(0);  Vector columnD = (Vector)data.remove(0);

       data = new Vector();
       for (int b = 0;b<description.size();b++)
          {  row = new Vector();
             row.addElement(description.elementAt(b).toString().trim());
             row.addElement(columnA.remove(0).toString().trim());
             row.addElement(columnB.remove(0).toString().trim());
             row.addElement(columnC.remove(0).toString().trim());
             row.addElement(columnD.remove(0).toString().trim());
             data.addElement(row);
          }

      }
      else//if there are no contributor contributions set the description column with empty columns
      {  for (int a = 0;a<description.size();a++)
         {  row = new Vector();
            row.addElement(description.elementAt(a).toString().trim());
            row.addElement("");    row.addElement("");    row.addElement("");
            row.addElement("");
            data.addElement(row);
         }
      }
      record.set_HEADER(head);   record.set_ROWS(data);
      rs.close();
    }
    catch (Exception ex)
    {  miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while retrieving salary compensation in getBenefitContributorContributionListInfo(), SQL Query: "+sql);
       miscLogFile.logStackTrace (sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
    }
    return record;
  }

  /**
   * Same layout as getBenefitCompensationListInfo, with four record columns, A to D, each
   * beneficiary taking eight fields.
   */
  public static PamsData getBeneficiaryListInfo(Connection Con,HashMap params, secAdd sa)
  { PamsData record = new PamsData();
    Vector description = new Vector();
    description = MakeDescriptionColumn(description,"Beneficiary"); //read Beneficiary Description in to a vector

    Vector head = new Vector();
    head.addElement("Description"); head.addElement("columnA"); head.addElement("columnB");
    head.addElement("columnC"); head.addElement("columnD");

    Vector row = new Vector();    Vector column = new Vector();
    Vector data = new Vector();   ResultSet rs = null;  String sql = "";
    try
    { //connection to retrieve list of beneficiary information
      sql ="select * from pebeneficiary where ref = ? order by rid";
      int j = 0;
      rs = queryByKey(Con, sql, params.get("EmploymentKey").toString().trim());
      if (rs.first())
      { rs.beforeFirst();
        while (rs.next())
        {  column = new Vector();
           column.addElement(getStaticValueString(rs,"name"));
           column.addElement(getStaticValueString(rs,"relation"));
           column.addElement(getStaticValueString(rs,"addr"));
           column.addElement(getStaticValueString(rs,"comstatus"));
           column.addElement(getStaticValueString(rs,"comnotype"));
           column.addElement(getStaticValueString(rs,"comno"));
           column.addElement(getStaticValueString(rs,"emailtype"));
           column.addElement(getStaticValueString(rs,"email"));
           data.add(column);
           j++;
         }
       // Pads to four columns so columnA to columnD always exist. Beneficiaries after the fourth
       // are dropped.
       for (int i = j;i<head.size()-1;i++)
       {  column = new Vector();
          for (int c = 0;c < description.size();c++)
          {  column.addElement("");  }
          data.add(column);
       }
       Vector columnA = (Vector)data.remove(0);  Vector columnB = (Vector)data.remove(0);
       Vector columnC = (Vector)data.remove(0);  Vector columnD = (Vector)data.remove(0);

       data = new Vector();
       for (int b = 0;b<description.size();b++)
          {  row = new Vector();
             row.addElement(description.elementAt(b).toString().trim());
             row.addElement(columnA.remove(0).toString().trim());
             row.addElement(columnB.remove(0).toString().trim());
             row.addElement(columnC.remove(0).toString().trim());
             row.addElement(columnD.remove(0).toString().trim());
             data.addElement(row);
          }

      }
      else//if there are no beneficiaries set the description column with empty columns
      {  for (int a = 0;a<description.size();a++)
         {  row = new Vector();
            row.addElement(description.elementAt(a).toString().trim());
            row.addElement("");    row.addElement("");    row.addElement("");
            row.addElement("");
            data.addElement(row);
         }
      }
      record.set_HEADER(head);   record.set_ROWS(data);
      rs.close();
    }
    catch (Exception ex)
    {  miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while retrieving beneficiary in getBeneficiaryListInfo(), SQL Query: "+sql);
       miscLogFile.logStackTrace (sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
    }
    return record;
  }

  /**
   * Lists the condition-of-employment records for "EmploymentKey", one row per record, in
   * descending rid order after the blank first row. On error the record comes back with header and
   * rows never set.
   */
  public static PamsData getConditionofEmploymentListInfo(Connection Con,HashMap params, secAdd sa)
  { PamsData record = new PamsData();      Vector description = new Vector();
    description = MakeDescriptionColumn(description,"BenefitCompensation");
    String fieldS[] = {"contractterm","begindate","enddate","senioritydate","tenuredate","servicedaysperyear","emptime",
                       "fte","fulltimestatus","servicehrsperday","servicedaysperweek","servicehrsperweek","schedtimedaily",
                       "scheddaysweekly","schedmonthannually","labourcoverage","substatus","unionmember","rid","ref"};

    Vector head = new Vector();
    head.addElement("deleteAction");                  head.addElement("contractterm");
    head.addElement("begindate");                     head.addElement("enddate");
    head.addElement("senioritydate");                 head.addElement("tenuredate");
    head.addElement("servicedaysperyear");            head.addElement("emptime");
    head.addElement("fte");                           head.addElement("fulltimestatus");
    head.addElement("servicehrsperday");              head.addElement("servicedaysperweek");
    head.addElement("servicehrsperweek");             head.addElement("schedtimedaily");
    head.addElement("scheddaysweekly");               head.addElement("schedmonthannually");
    head.addElement("positionTitle");                 head.addElement("labourcoverage");
    head.addElement("substatus");                     head.addElement("vehicleDriver");
    head.addElement("unionmember");                   head.addElement("saveAction");
    head.addElement("rid");                           head.addElement("recnum");

    Vector row = new Vector();        Vector column = new Vector();
    Vector data = new Vector();       ResultSet rs = null;  String sql = "";
    try
    { //connection to retrieve list of condition of employment information
      sql ="select * from peempcondition where ref = ? order by rid desc";
      int j = 0;
      rs = queryByKey(Con, sql, params.get("EmploymentKey").toString().trim());
      if (rs.first())
      { rs.beforeFirst();
        // A row of blanks, one per header entry, always comes first, even when records exist.
        // Record rows therefore start at index 1, and an empty result still returns exactly this
        // one row.
        row = new Vector();     for (int a = 0;a<head.size();a++){ row.addElement(""); }  data.addElement(row);
        while (rs.next())
        {  String temp = "";
           row = new Vector();
           // Values are added in exactly the order of head. The two blanks fill the deleteAction
           // and saveAction slots, so a change to either list must be made in both.
           row.addElement("");                              row.addElement(getStaticValueString(rs,"contractterm"));
           row.addElement(formatDateValue(getStaticValueString(rs,"begindate")));
           row.addElement(formatDateValue(getStaticValueString(rs,"enddate")));
           row.addElement(formatDateValue(getStaticValueString(rs,"senioritydate")));
           row.addElement(formatDateValue(getStaticValueString(rs,"tenuredate")));
           // Empty numeric fields show as zero; servicedaysperweek alone uses "0.0" rather than
           // "0.00".
           temp = getStaticValueString(rs,"servicedaysperyear");
           if (temp.equals(""))                                 {  row.addElement("0.00");}
           else                                                 {  row.addElement(temp);   }
           row.addElement(getStaticValueString(rs,"emptime"));
           temp = getStaticValueString(rs,"fte");
           if (temp.equals(""))                                 {  row.addElement("0.00"); }
           else                                                 {  row.addElement(temp);   }
           row.addElement(getStaticValueString(rs,"fulltimestatus"));
           temp = getStaticValueString(rs,"servicehrsperday");
           if (temp.equals(""))                                 {  row.addElement("0.00"); }
           else                                                 {  row.addElement(temp);   }
           temp = getStaticValueString(rs,"servicedaysperweek");
           if (temp.equals(""))                                 {  row.addElement("0.0"); }
           else                                                 {  row.addElement(temp);   }
           temp = getStaticValueString(rs,"servicehrsperweek");
           if (temp.equals(""))                                 {  row.addElement("0.00"); }
           else                                                 {  row.addElement(temp);   }
           row.addElement(getStaticValueString(rs,"schedtimedaily"));
           row.addElement(getStaticValueString(rs,"scheddaysweekly"));
           row.addElement(getStaticValueString(rs,"schedmonthannually"));
           // Position title and driving data are each built by joining three numbered columns, not
           // read from one field.
           row.addElement(getPositionTitle(rs,sa));
           row.addElement(getStaticValueString(rs,"labourcoverage"));
           row.addElement(getStaticValueString(rs,"substatus"));
           row.addElement(getDrivingData(rs));
           row.addElement(getStaticValueString(rs,"unionmember"));
           row.addElement("");                              row.addElement(getStaticValueString(rs,"rid"));
           row.addElement(getStaticValueString(rs,"recnum"));
           data.add(row);
           j++;
         }
      }
      else
      { row = new Vector();     for (int a = 0;a<head.size();a++){ row.addElement(""); }  data.addElement(row); }
      record.set_HEADER(head);   record.set_ROWS(data);
      rs.close();
    }
    catch (Exception ex)
    {  miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while retrieving condition of employment in getConditionofEmploymentListInfo(), SQL Query: "+sql);
       miscLogFile.logStackTrace (sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
    }
    return record;
  }

  private static ResultSet queryByKey(Connection Con, String sql, String key) throws SQLException
  { PreparedStatement ps = Con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    ps.setString(1, key);
    return ps.executeQuery();
  }

  /**
   * Joins postitle1 to postitle3, upper-cased, with ", ", skipping empty ones. For example
   * "clerk", "", "typist" gives "CLERK, TYPIST"; if postitle1 is empty, the first non-empty title
   * starts the list. On an error the titles joined so far are returned, and every result is
   * logged.
   */
  private static String getPositionTitle(ResultSet rs, secAdd sa)
  { String title = "";
    try
    { for (int i = 1; i<4; i++)
      { if (title.equals(""))
        {  title = getStaticValueString(rs,"postitle"+i).toUpperCase();  }
        else if (!(getStaticValueString(rs,"postitle"+i).equals("")))
        {  title += ", "+getStaticValueString(rs,"postitle"+i).toUpperCase();   }
      }
    }
    catch (Exception ex) {  miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while retrieving the Position Title in getPositionTitle(ResultSet)!");
                            miscLogFile.logStackTrace (sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace()); }
    miscLogFile.log(sa.getUserName(),"webHRMaster"," position title: "+title);
    return title;
  }

  /**
   * Returns one row of the nine position fields of the condition record whose recnum is
   * "EmpConRec", in head order; only the first match is read. With no match the row holds nine
   * blanks. On any error, including a missing "EmpConRec", the header is still set but no row is
   * added.
   */
  public static PamsData getPositionTitleInfo(Connection Con, HashMap params, secAdd sa)
  { PamsData record = new PamsData();
    PCLDataLink dlink = new PCLDataLink(Con);
    Vector data = new Vector();
    Vector head = new Vector();      head.addElement("postitle1");         head.addElement("posclassno1");
    head.addElement("uniqueposno1"); head.addElement("postitle2");         head.addElement("posclassno2");
    head.addElement("uniqueposno2"); head.addElement("postitle3");         head.addElement("posclassno3");
    head.addElement("uniqueposno3");
    String EmpConRec = "";
try
  { EmpConRec = params.get("EmpConRec").toString();
    Vector row = new Vector();
    String  query;	
		query = "select postitle1, posclassno1, uniqueposno1, postitle2, posclassno2, uniqueposno2, postitle3, posclassno3, uniqueposno3 from peempcondition where recnum = ?";
    ResultSet rs = queryByKey(Con, query, EmpConRec);	
    if (rs.first())
    {  row.addElement(getStaticValueString(rs,"postitle1"));   row.addElement(getStaticValueString(rs,"posclassno1"));
       row.addElement(getStaticValueString(rs,"uniqueposno1"));row.addElement(getStaticValueString(rs,"postitle2"));
       row.addElement(getStaticValueString(rs,"posclassno2"));
       row.addElement(getStaticValueString(rs,"uniqueposno2"));row.addElement(getStaticValueString(rs,"postitle3"));
       row.addElement(getStaticValueString(rs,"posclassno3"));
       row.addElement(getStaticValueString(rs,"uniqueposno3"));
    }
    else { for (int i = 0;i<9;i++) { row.addElement(""); }}
    data.addElement(row);
  }
catch (Exception e) {  miscLogFile.logStackTrace (sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());  }
    record.set_HEADER(head);          record.set_ROWS(data);
    return record;
  }

  /**
   * Joins driverlicense1 to driverlicense3 the same way as getPositionTitle, without upper-casing.
   * There is no catch here, so any exception reaches the caller's handler.
   */
  private static String getDrivingData(ResultSet rs)
  { String licenseCode = "";
    for (int i = 1; i<4; i++)
    { if (licenseCode.equals(""))                                        { licenseCode = getStaticValueString(rs,"driverlicense"+i);                 }
      else if (!(getStaticValueString(rs,"driverlicense"+i).equals(""))) { licenseCode = licenseCode+", "+getStaticValueString(rs,"driverlicense"+i); }
    }
    return licenseCode;
  }

  /**
   * Returns one row of licences, vehicle use and expiry dates for the condition record whose
   * recnum is "EmpConRec". The eight values follow head order, not the SELECT order. On error the
   * header is set and no row is added.
   */
  public static PamsData getDrivingInfo(Connection Con, HashMap params, secAdd sa)
  { PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(Con);
    Vector data = new Vector();
    Vector head = new Vector();      head.addElement("driverlicense1");         head.addElement("driverlicense2");
    head.addElement("driverlicense3");
    head.addElement("useoforgvehicle"); head.addElement("useofownvehicle");
    head.addElement("expiredate1"); head.addElement("expiredate2");   head.addElement("expiredate3");
    String EmpConRec = "";
try
  { EmpConRec = params.get("EmpConRec").toString();
    Vector row = new Vector();
    String query = "select driverlicense1, expiredate1, driverlicense2, expiredate2,  driverlicense3, expiredate3, ";
			query += "useoforgvehicle, useofownvehicle from peempcondition where recnum = ?";
    ResultSet rs = queryByKey(Con, query, EmpConRec);
    if (rs.first())
    {  row.addElement(getStaticValueString(rs,"driverlicense1"));   row.addElement(getStaticValueString(rs,"driverlicense2"));
       row.addElement(getStaticValueString(rs,"driverlicense3"));
       row.addElement(getStaticValueString(rs,"useoforgvehicle"));
       row.addElement(getStaticValueString(rs,"useofownvehicle"));
       row.addElement(getStaticDate(rs,"expiredate1"));       row.addElement(getStaticDate(rs,"expiredate2"));
       row.addElement(getStaticDate(rs,"expiredate3"));
    }
    else
    { for (int i = 0;i<8;i++)
      { if    (i<6) { row.addElement(""); }
        else        { row.addElement(null); }
      }
    }
    data.addElement(row);
  }
catch (Exception e) {  miscLogFile.logStackTrace (sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());  }
    result.set_HEADER(head);          result.set_ROWS(data);
    return result;
  }
	public static PamsData getEmpContactInfo(Connection Con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		Vector data = null;
		PCLDataLink dlink = new PCLDataLink(Con);
		data = new Vector();
				
		Vector head = new Vector();
		head.addElement("empaddr");
		head.addElement("communicationnotype");
		head.addElement("contactname");
		head.addElement("communicationstatus");
		head.addElement("communicationNo");
		head.addElement("email");
			
		ResultSet rs = null;
		String query = null;
		
		try {
			Vector row = new Vector();
			query = "select * from peemp where rid = ? and ref = ?"; 
			rs = queryRows(Con, query, new String[] {
				StringUtil.scrub(params.get("EmploymentRid").toString()),
				StringUtil.scrub(params.get("refnum").toString()) });

			// Only the first matching peemp row is used. With no match, six empty strings keep the
			// row as wide as the header.
			if (rs.first()) {
				row.addElement(getStaticValueString(rs, "empaddr"));
				row.addElement(getStaticValueString(rs, "communicationnotype"));
				row.addElement(getStaticValueString(rs, "contactname"));
				row.addElement(getStaticValueString(rs, "communicationstatus"));
				row.addElement(getStaticValueString(rs, "communicationNo"));
				row.addElement(getStaticValueString(rs, "email"));
			} else {
				row.addElement("");
				row.addElement("");
				row.addElement("");
				row.addElement("");
				row.addElement("");
				row.addElement("");
			}
			data.addElement(row);
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", "Error at getEmpContactInfo(): " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
		}
		result.set_HEADER(head);
		result.set_ROWS(data);
		return result;
	}

	public static PamsData getPayrollInfo(Connection Con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		Vector data = null;
		PCLDataLink dlink = new PCLDataLink(Con);
		data = new Vector();
				
		Vector head = new Vector();
		head.addElement("grossincome");
		head.addElement("adjustincome");
		head.addElement("advancepay");
		head.addElement("payrollcycle");
		head.addElement("payrolldeducttype");
		head.addElement("payrolltaxstatus");
		head.addElement("deductperiod");
		head.addElement("deductamount");
		head.addElement("maxdeduct");
		head.addElement("bankrouting");
		head.addElement("bankaccount");
		head.addElement("bankaccounttype");
		head.addElement("deposit");
		head.addElement("incomecredit");
		head.addElement("depositdate");
			
		ResultSet rs = null;
		String query = null;
		
		try {
			Vector row = new Vector();
			query = "select * from pepayrolltax where ref = ?"; 
	
			rs = queryRows(Con, query, new String[] {
				StringUtil.scrub(params.get("EmploymentRid").toString()) });
			
			if (rs.first()) {
				row.addElement(getStaticValueString(rs, "grossincome")+"");
				row.addElement(getStaticValueString(rs, "adjustincome")+"");
				row.addElement(getStaticValueString(rs, "advancepay")+"");
				row.addElement(getStaticValueString(rs, "payrollcycle"));
				row.addElement(getStaticValueString(rs, "payrolldeducttype"));
				row.addElement(getStaticValueString(rs, "payrolltaxstatus"));
				row.addElement(getStaticValueString(rs, "deductperiod"));
				row.addElement(getStaticValueString(rs, "deductamount")+"");
				row.addElement(getStaticValueString(rs, "maxdeduct")+"");
				row.addElement(getStaticValueString(rs, "bankrouting"));
				row.addElement(getStaticValueString(rs, "bankaccount"));
				row.addElement(getStaticValueString(rs, "bankaccounttype"));
				row.addElement(getStaticValueString(rs, "deposit")+"");	
				row.addElement(getStaticValueString(rs, "incomecredit")+"");
				row.addElement(getStaticDate(rs, "depositdate"));			
			} else {
				// Fourteen empty strings plus null for depositdate keep the 15 columns aligned.
				// The null sits in the same slot that getStaticDate fills.
				for (int i = 0; i < 14; ++i)
					row.addElement("");
				row.addElement(null);
			}
			data.addElement(row);
		} 
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", "Error at getPayrollInfo(): " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
		}
		result.set_HEADER(head);
		result.set_ROWS(data);
		return result;
	}

	public static PamsData getTaxWithholdingInfo(Connection Con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		Vector data = null;
		PCLDataLink dlink = new PCLDataLink(Con);
		data = new Vector();
				
		Vector head = new Vector();
		head.addElement("taxformtype");
		head.addElement("taxformdate");
		head.addElement("statecode");
		head.addElement("marriage");
		head.addElement("dependents");
		head.addElement("allowanceno");
		
		ResultSet rs = null;
		String query = null;
		
		try {
			Vector row = new Vector();
			query = "select taxformtype, taxformdate, statecode, marriage, dependents, allowanceno from pepayrolltax where ref = ?"; 
	
			rs = queryRows(Con, query, new String[] {
				StringUtil.scrub(params.get("EmploymentRid").toString()) });
			
			if (rs.first()) {				
				row.addElement(getStaticValueString(rs, "taxformtype"));
				row.addElement(getStaticDate(rs, "taxformdate"));
				row.addElement(getStaticValueString(rs, "statecode"));
				row.addElement(getStaticValueString(rs, "marriage"));	
				row.addElement(getStaticValueString(rs, "dependents"));
				row.addElement(getStaticValueString(rs, "allowanceno"));				
			} else {
				row.addElement("");				
				// null fills the taxformdate slot, the one column read with getStaticDate.
				row.addElement(null);
				row.addElement("");	
				row.addElement("");
				row.addElement("");
				row.addElement("");
			}
			data.addElement(row);
		} 
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", "Error at getTaxWithholdingInfo(): " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
		}
		result.set_HEADER(head);
		result.set_ROWS(data);
		return result;
	}

	public static PamsData getAttendanceStatus(Connection Con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		Vector dataV = new Vector();
		String query = "select * from penonattnd where refemp = ?"
			+ " order by begindate desc";
		// This is outside the try, so a missing EmploymentRid key throws to the caller instead of
		// being logged.
		String refemp = StringUtil.scrub(params.get("EmploymentRid").toString());
		Vector headerV = new Vector();
		
		headerV.add("deleteAction");
		headerV.add("schoolyr");
		headerV.add("begindate");
		headerV.add("event");
		headerV.add("enddate");
		headerV.add("daycount");
		headerV.add("maxleave");
		headerV.add("leaveaccrued");
		
		headerV.add("balance");
		headerV.add("leavepay");
		headerV.add("substatus");
		headerV.add("saveAction");
		headerV.add("recnum");
		headerV.add("refemp");

		try {
			Vector rowV = new Vector();

			// The first row is always blank and header-width (14 values), so the result has at
			// least one row even with no records or an error. Records follow with the newest
			// begindate first.
			for (int i = 0; i < headerV.size(); i++) {
				rowV.addElement("");
			}
			dataV.addElement(rowV);

			ResultSet rs = queryRows(Con, query, new String[] { refemp });
			rs.beforeFirst();
			while (rs.next()) {
				rowV = new Vector(1, 1);
				// The deleteAction and saveAction slots are always empty strings, which keeps the
				// row aligned with headerV.
				rowV.addElement("");
				rowV.addElement(getStaticValueString(rs, "schoolyr"));
				rowV.addElement(formatDateValue(getStaticValueString(rs,
						"begindate")));
				rowV.addElement(getStaticValueString(rs, "event"));
				rowV.addElement(formatDateValue(getStaticValueString(rs,
						"enddate")));

				rowV.addElement(getStaticValueString(rs, "daycount"));
				rowV.addElement(getStaticValueString(rs, "maxleave"));
				rowV.addElement(getStaticValueString(rs, "leaveaccrued"));
				
				rowV.addElement(getStaticValueString(rs,	"balance"));				
				rowV.addElement(getStaticValueString(rs, "leavepay"));
				rowV.addElement(getStaticValueString(rs, "substatus"));				
				rowV.addElement("");
				rowV.addElement(getStaticValueString(rs, "recnum"));
				rowV.addElement(getStaticValueString(rs, "refemp"));
				dataV.addElement(rowV);
			}

		} catch (Exception e) {
				miscLogFile.log(sa.getUserName(), "webHRMaster", "Error at getAttendanceStatus(): " + e.getLocalizedMessage());
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
		}
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);

		return result;
	}

	/**
	 * Counts the days between start and end for the employee's site and school year. Returns one
	 * row of [messages Vector, day count as a string]. Every early return still sets the header
	 * and that one row, with day left at 0.
	 */
	public static PamsData calDate(Connection Con, HashMap params, secAdd sa){
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sf2 = new SimpleDateFormat("MM/dd/yyyy");		
		
		int day = 0;
		Vector row = new Vector();
		Vector messages = new Vector(); // error messages	
		Vector data = new Vector();
		PamsData results = new PamsData();
		Vector head = new Vector();		
		head.addElement("messages");
		head.addElement("days");	
		
		try{			
			PCLDataLink dlink = new PCLDataLink(Con);
			String st = StringUtil.scrub(params.get("start").toString());
			Date da1 = null;
			
			// The separator position chooses the format: a "/" at index 2 to 8 means MM/dd/yyyy,
			// and a "-" there means yyyy-MM-dd. Anything else falls back to the Date(String)
			// constructor.
			if(st.indexOf("/") > 1 && st.indexOf("/") < 9)
				da1 = sf2.parse(st.trim());	
			else if (st.indexOf("-") > 1 && st.indexOf("-") < 9)
				da1 = sf.parse(st.trim());
			else
				da1 = new Date(st.trim());
			
			String en = StringUtil.scrub(params.get("end").toString());
			Date da2 = null;				
			if(en.indexOf("/") > 1 && en.indexOf("/") < 9)
				da2 = sf2.parse(en.trim());	
			else if (en.indexOf("-") > 1 && en.indexOf("-") < 9)
				da2 = sf.parse(en.trim());
			else
				da2 = new Date(en.trim());
			
			String yr = StringUtil.scrub(params.get("schoolyear").toString());
			String ref = StringUtil.scrub(params.get("ref").toString());
				
			// This runs after the dates are parsed. An empty start or end has already gone to the
			// Date(String) constructor above, which throws, so it ends in the outer catch rather
			// than here.
			if(st.equals("") || en.equals("") || yr.equals("") || ref.equals("") || yr.length() != 4) {	
				miscLogFile.log(sa.getUserName(), "webHRMaster", "calDate(): cannot use empty data");
				row.addElement(messages);
				row.addElement(day+"");						
				data.addElement(row);
				results.set_HEADER(head);
				results.set_ROWS(data);
				return results;
			}
			// Builds the two-digit school year pair from the four-digit yr. For example, "2023"
			// gives "23" then 24, so year is "2324". "2008" gives "08" then 9, padded to "0809".
			String year = yr.substring(2);				
			int yrN;	
			try {
				yrN = Integer.parseInt(year);
			}
			catch(Exception ex) {
				miscLogFile.log(sa.getUserName(), "webHRMaster", "calDate(): Invalid School Yr");
				messages.addElement("e002676 "+ex.getMessage());
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
				row.addElement(messages);
				row.addElement(day+"");						
				data.addElement(row);
				results.set_HEADER(head);
				results.set_ROWS(data);
				return results;				
			}
			yrN++;
			
			if(yrN < 10)
				year += "0"+yrN;
			else
				year += ""+yrN;
			
			String mm = "";
			String dd = "";
			String yyyy = "";
			
			if(st.indexOf('-') > 0) {
				yyyy = st.substring(0, 4);
				mm = st.substring(5, 7);
				dd = st.substring(8);
				st = mm +"/"+ dd +"/"+ yyyy;
			} 
			
			if(en.indexOf('-') > 0) {
				yyyy = en.substring(0, 4);
				mm = en.substring(5, 7);
				dd = en.substring(8);
				en = mm +"/"+ dd +"/"+ yyyy;
			} 
			
			String query = "select site from pesitpos where schoolyr = ? ";
						
			query += "and ref = ( select ref from peemp where recnum = ?)" ;
			
			String site = "";
			ResultSet rs = null;
			
			try {
				rs = queryRows(Con, query, new String[] { yr, ref });
				
				// last() then getRow() gives the row count. More than one site posting adds
				// e002677, but the first row's site is still used.
				rs.last();
								 
				if ( rs.getRow() > 1) {
					messages.addElement("e002677");
				}
				if(rs.first())
					site = getStaticValueString(rs, "site");		 
			}
			catch(Exception ex) {
				miscLogFile.log(sa.getUserName(), "webHRMaster", "calDate(): SQL: "+query);
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
				messages.addElement("e002678 "+ex.getMessage());
			}
			
			if(site == null)
				site = "";
			site = site.trim();
			
			if (site.equals("")) {
				miscLogFile.log(sa.getUserName(), "webHRMaster", "calDate(): no site post record found");
				messages.addElement("e002679 "+yr);	
				row.addElement(messages);
				row.addElement(day+"");						
				data.addElement(row);
				results.set_HEADER(head);
				results.set_ROWS(data);
				return results;
			}
			
			// A site is split by default into a three-character district and the rest. A
			// seven-character site is split 4 + 3, for example "1234567" gives "1234" and "567".
			// Country TH always takes four characters for the district.
			String district  = site.substring(0,3);
			String school = site.substring(3); 
			
			if(site.length() == 7) {
				district  = site.substring(0,4);
				school = site.substring(4); 
			}
			
			if(sa.getCountry().equalsIgnoreCase("TH")){
				district  = site.substring(0,4);
				school = site.substring(4); 
			}
			
			Date beginDate = null;
			Date endDate = null;
			
			miscLogFile.log(sa.getUserName(), "webHRMaster", "calDate(): start formatting the dates");			
			try {
				beginDate = da1; 
			} 
			catch (Exception e){} 			 
			try {
				endDate = da2; 
			}  
			catch (Exception e){} 			
			
			// A start after the end returns message e002680 and zero days.
			if (beginDate.after(endDate)){
					messages.addElement("e002680");		
					row.addElement(messages);
					row.addElement(day+"");						
					data.addElement(row);
					results.set_HEADER(head);
					results.set_ROWS(data);
				return results;
			}
			
			long beginTime = beginDate.getTime();
			long endTime = endDate.getTime();
			// 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an int. Steps are fixed 24-hour
			// spans of epoch time.
			int oneDay = 1000 * 60 * 60 *24;
			long testTime = endTime;
			miscLogFile.log(sa.getUserName(), "webHRMaster", "calDate(): start calculating the days");
			// Walks backward from the end date: each outer pass steps back at least one day and
			// keeps stepping while checkDay returns a positive value, then counts one day. The end
			// date itself is never checked; the first date tested is end minus one day.
			while(testTime >= beginTime) {
				int check = 1;
				while(check > 0) {
					testTime -= oneDay;
					Date testDate = new Date(testTime);
					CheckInstructionalDay gid = new CheckInstructionalDay(Con);
					try {
						check = gid.checkDay(testDate, school, district, year);
					}catch(Exception ex) {
						messages.addElement("e002681" + ex.getMessage());
					}					 
				}		
				++day;				
			}		
		} catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
			messages.addElement("e002681" + e.getMessage());
		}
		miscLogFile.log(sa.getUserName(), "webHRMaster", "calDate(): Day Count is: "+day);
		row.addElement(messages);
		row.addElement(day+"");						
		data.addElement(row);
		results.set_HEADER(head);
		results.set_ROWS(data);
		return results;
	}

	public static PamsData getGrievanceInfo(Connection Con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		Vector data = new Vector();
		Vector head = new Vector();
		head.addElement("Description");		
		head.addElement("columnA");
		head.addElement("columnB");
		head.addElement("columnC");
		Vector row = new Vector();
		Vector column = new Vector();
		String query = null;
		Vector description = new Vector();
		description.addElement("Grievance Description");
		description.addElement("Grievance Date");
		description.addElement("Grievance Action");
		description.addElement("Grievance Resolution Date");
		description.addElement("Grievance Action/Outcome");
		try {					
				query = "select * from pegrievance where ref = ?"
					+ " order by rid"; 				
				 int j = 0;
				  PCLDataLink mydlink = new PCLDataLink(Con);
				  ResultSet rs = queryRows(Con, query, new String[] {
					StringUtil.scrub(params.get("EmploymentRid").toString()) });
			
				 if(rs.first())
				{
					// first() already moved onto row 1, so the cursor is rewound so that the loop
					// below also reads that row.
					rs.beforeFirst();
					while (rs.next()){
						column = new Vector();
						column.addElement(getStaticValueString(rs,"description"));
						column.addElement(getStaticValueString(rs,"grievancedate"));
						column.addElement(getStaticValueString(rs,"action"));
						column.addElement(getStaticValueString(rs,"resolutiondate"));
						column.addElement(getStaticValueString(rs,"outcome"));
						data.add(column);
						j++;
					}
					// Pads with blank five-value vectors until at least three exist, so the three
					// removals below always succeed. For example, one grievance plus two blank
					// vectors.
					for(int i = j;i < head.size()-1; i++){
						column = new Vector();
						for(int c = 0; c < description.size(); c++){
						column.addElement("");
						}
						data.add(column);
					}
					
					// The first three grievance vectors become columns A, B and C. Each output row
					// pairs one description label with the matching value from each column.
					Vector columnA = (Vector) data.remove(0);
					Vector columnB = (Vector) data.remove(0);
					Vector columnC = (Vector) data.remove(0);
					data = new Vector();
					
					for(int a = 0; a < j; a++) {
						for(int b = 0; b < description.size(); b++) {													
							row = new Vector();
							row.addElement(description.elementAt(b).toString().trim());
							row.addElement(columnA.remove(0).toString().trim());
							row.addElement(columnB.remove(0).toString().trim());
							row.addElement(columnC.remove(0).toString().trim());
							data.addElement(row);				
						}
					}
				 }else{			 	
						// With no grievances, each of the five labels gets a row with three blank
						// values.
						for(int a = 0; a < description.size(); a++){
						 row = new Vector();
						 row.addElement(description.elementAt(a).toString().trim());
						 row.addElement("");
						  row.addElement("");
						 row.addElement("");	
					 data.addElement(row);
				 }
				}	

		} catch (Exception e) {			
			miscLogFile.log(sa.getUserName(), "webHRMaster", "Error at getGrievanceInfo(): "
								+ e.getMessage());
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster",
								e.getMessage(), e.getStackTrace());
		}
		result.set_HEADER(head);
		result.set_ROWS(data);
		return result;
	}

//	TLA support	
	public static PamsData setupTeach(HashMap params, secAdd sa){			
			PamsData ReturnData = new PamsData(); //The Return
			Vector returnHead = new Vector();
			returnHead.addElement("Message");
			returnHead.addElement("TableData");
			ReturnData.set_HEADER(returnHead);
			
			PamsData TeachData = new PamsData();
			Vector tlaHeader = new Vector();
			tlaHeader.add("certificate");
			tlaHeader.add("issuedate");
			tlaHeader.add("validfrom");
			tlaHeader.add("validdate");
			tlaHeader.add("validlife");
			tlaHeader.add("certarea");	
			TeachData.set_HEADER(tlaHeader);	
			
			Vector ReturnRow = new Vector();
			String Message = "";
			Vector tlaData = new Vector();
			Vector tlaResult = new Vector();

			String login = "JPams";
			// These params keys must be present, because this runs outside any try and a missing
			// key throws to the caller.
			String ipAddr = params.get("EGFIREIP").toString().trim();
			String district = params.get("CurDistrict").toString().trim();
			String _ssn = params.get("ssn").toString().trim();
			// A blank login becomes "jpamsAdmin". This line always runs, so the initial "JPams" is
			// never used.
			login = params.get("login").toString().trim().equals("") ? "jpamsAdmin" : params.get("login").toString().trim();
			miscLogFile.log(sa.getUserName(), "webHRMaster", "login: "+login);
			
			try {
				// When the local host lookup succeeds, its address replaces the EGFIREIP value.
				// The parameter is kept only if the lookup throws.
				InetAddress localaddr = InetAddress.getLocalHost();
				ipAddr = localaddr.getHostAddress();					
			} catch (Exception UHE){
				UHE.printStackTrace();
			}
			
			peTLAConnect DOEServer = new peTLAConnect(_ssn, login, ipAddr, district);
			tlaResult = DOEServer.getData(false);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			for(int i = 0; i < tlaResult.size(); i++){
				peTLARecord current = (peTLARecord)tlaResult.get(i);
				// Each error record overwrites Message, so only the last error is returned. Codes
				// 1 to 7 map to fixed message keys, and any other code is appended as is.
				if(current.getError_Code() != null && !current.getError_Code().equals("")){
					
					String errorCode = current.getError_Code();
					
					Message = "e002686 ";
					if(errorCode.equals("1"))
						Message += "e002687";
					else if(errorCode.equals("2"))
						Message += "e002688";					
					else if(errorCode.equals("3"))
						Message += "e002689";					
					else if(errorCode.equals("4"))
						Message += "e002690";
					else if(errorCode.equals("5"))
						Message += "e002691";
					else if(errorCode.equals("6"))
						Message += "e002692";
					else if(errorCode.equals("7"))
						Message += "e002693";
					else
						Message += "e002694 "+errorCode;
					miscLogFile.log(sa.getUserName(), "webHRMaster", "setupTeach(): "+Message);
				} else {
					Vector rowData = new Vector();

					// Records of type 1 or 2 are kept, and any other type is dropped. All three
					// dates are blank when getFromDate() is null. validlife is always empty, and
					// certarea is filled only for type 2.
					if(current.getRType() == 1){		
						rowData.add(current.getCert());
						rowData.add(current.getFromDate()==null?"":sdf.format(current.getIssueCertDate().getTime()));
						rowData.add(current.getFromDate()==null?"":sdf.format(current.getFromDate().getTime()));
						rowData.add(current.getFromDate()==null?"":sdf.format(current.getToDate().getTime()));
						rowData.add("");
						rowData.add(""); 
						tlaData.add(rowData);
					}
					if(current.getRType() == 2){	
						rowData.add(current.getCert());
					rowData.add(current.getFromDate()==null?"":sdf.format(current.getIssueAreaDate().getTime()));
						rowData.add(current.getFromDate()==null?"":sdf.format(current.getFromDate().getTime()));
						rowData.add(current.getFromDate()==null?"":sdf.format(current.getToDate().getTime()));
					rowData.add("");
						rowData.add(current.getACode()); 		
						tlaData.add(rowData);
					}
				}	
			}			
			
			// The reply is a single row of [Message, TeachData], with the certificate rows nested
			// inside TeachData.
			try{
				TeachData.set_ROWS(tlaData);
				ReturnRow.addElement(Message);
				ReturnRow.addElement(TeachData);
				ReturnData.addRow(ReturnRow);				
			} catch (Exception e){
				e.printStackTrace();
			}			
			return ReturnData;
	}	

	/** Inserts the teaching certificates of TList that are not yet in the certificate history HList.
	 * 
	 * @param Con The database connection
	 * @param params The parameters: permissions, EmpRec, TList and HList
	 * @return result A single row with the result and message of the download
	 */
	public static PamsData DownloadTeach(Connection Con, HashMap params, secAdd sa)
	{
		PamsData result=new PamsData();
		// Always true, so every match and every SQL statement is logged.
		boolean DebugDownload = true;
		Vector rowV=new Vector(1,1);
 		Vector dataV=new Vector(1,1);	
	    Vector headerV=new Vector(1,1);
	    headerV.addElement("result");
	    headerV.addElement("message");
	    int cCount = 0;
		String certType="",certno="",certarea="",certSuff="",certIssue="";
		String validFrom="",certTo="";
	    String permissions=StringUtil.scrub(params.get("permissions").toString());
	    // Any value other than "RW" rejects the request without touching the database.
	    if(permissions.equals("RW"))
	    {
	    	//now proceed.
		    PCLDataLink dlink=new PCLDataLink(Con);
			String sql="";
			String exceptionError="",warnmessage="",errmessage="";
			boolean goodSave=true;

			String _recnum = (StringUtil.scrub(params.get("EmpRec").toString()));
			
			PamsData TList = (PamsData) params.get("TList");		// teaching cert
			PamsData HList = (PamsData) params.get("HList");		// certhistory.
			boolean foundCert = false;
			boolean foundArea = false;
			String temp = "",histType="",histNo="",histArea="";
			
			//loop through and check if each new record exists in the cert history. If it does not, insert it.
			try
			{
				miscLogFile.log(sa.getUserName(),"webHRMaster", "DownloadTeach(): now starting the loop to check if the record needs to be downloaded");	
				// An empty TList inserts nothing and still reports success with a count of 0.
				if(TList.first())
				{
					do
					{
						temp = StringUtil.scrub(TList.getString("certificate"));
						certarea = StringUtil.scrub(TList.getString("certarea"));
						certIssue = StringUtil.scrub(TList.getString("issuedate"));
						validFrom = StringUtil.scrub(TList.getString("validfrom"));
						certTo = StringUtil.scrub(TList.getString("validdate"));
						
						// With no blank, indexOf returns -1 and substring throws, so certType
						// becomes empty and this certificate cannot match any history row.
						try {certType = (temp.substring(0,temp.indexOf(" "))).trim();}		//from 0 up to the blank space.
						catch(StringIndexOutOfBoundsException se) {certType = "";}
						catch(Exception e) {miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(),e.getStackTrace());}
						
						// Takes the text from the first blank up to index 10, so "AB 1234567 X"
						// gives "1234567". A certificate with no blank, or one shorter than 10
						// characters, throws here and leaves certno empty, which skips the
						// full-certificate insert.
						try {certno = (temp.substring(temp.indexOf(" "),10)).trim();}	//from the blank space up to index 10
						catch(StringIndexOutOfBoundsException se) {certno = "";}
						catch(Exception e) {miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(),e.getStackTrace());}
						
						// With "AB 1234567 X" this yields "X". Text shorter than 11 characters
						// throws and leaves the suffix empty.
						try {certSuff = (temp.substring(11)).trim();}						//from index 11 until the end
						catch(StringIndexOutOfBoundsException se) {certSuff = "";}
						catch(Exception e) {miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(),e.getStackTrace());}
						
						// check the HList against the certtype and certno, and against the certarea.
						histType="";
						histNo="";
						histArea="";
						if(HList.first())
						{
							do
							{
								// Reset for each history row, so after the loop a flag is true
								// only if the scan stopped on a matching row.
								foundCert = false;
								foundArea = false;
								
								histType = StringUtil.scrub(HList.getString("certtype"));
								histNo = StringUtil.scrub(HList.getString("certno"));
								histArea = StringUtil.scrub(HList.getString("certarea"));
								histArea = (histArea == null ? "" : histArea.trim());
								
								// An empty type or number never counts as a match, so area-only
								// history rows, stored with empty certtype and certno, never pass
								// this test.
								if( (certno.equals(histNo)) && (!certno.equals("")) && (certType.equals(histType)) && (!certType.equals("")) )
								{
									foundCert = true;
									if(DebugDownload) miscLogFile.log(sa.getUserName(),"webHRMaster", "<FOUND MATCH Cert>");
									break;
								}
								else
								{
									// This is a substring test, not equality. An empty certarea is
									// excluded because every string contains the empty string.
									if( (histArea.contains(certarea)) && (!certarea.equals("")) )
									{
										foundArea = true;
										if(DebugDownload) miscLogFile.log(sa.getUserName(),"webHRMaster", "<FOUND MATCH Area>");
										break;
									}
								}								
							}while(HList.next());
						}					    
						
						//we take care of the insertion of the new record.
						if( (!foundCert) && (!certno.equals("")) )
						{
							//it's safe to insert it cos we found nothing that matches it.
							
							sql = "INSERT INTO pecerthis (ref,certtype,certno,certsuffix,certarea,issuedate," 
                                + "validfrom,validdate) values(?,?,?,?,?,?,?,?)";
							
							try
							{
								if(DebugDownload) miscLogFile.log(sa.getUserName(),"webHRMaster", "DownloadTeach(): "+ sql);
								PreparedStatement ps = Con.prepareStatement(sql);
								try
								{
									ps.setString(1, _recnum);
									ps.setString(2, certType);
									ps.setString(3, certno);
									ps.setString(4, certSuff);
									ps.setString(5, certarea);
									// Empty dates are bound as SQL NULL rather than as empty
									// strings.
									ps.setString(6, certIssue.equals("") ? null : certIssue);
									ps.setString(7, validFrom.equals("") ? null : validFrom);
									ps.setString(8, certTo.equals("") ? null : certTo);
									ps.executeUpdate();
								}
								finally
								{
									ps.close();
								}
								// Counts only inserts that succeeded. A failed insert clears
								// goodSave, but the loop goes on with the next certificate.
								cCount = cCount + 1;
							}
							catch(Exception e)
							{
								goodSave = false;
								miscLogFile.log(sa.getUserName(),"webHRMaster", "DownloadTeach(): " + "<INSERT CERT> "+ sql);
								miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", e.getMessage(),e.getStackTrace());
							}
						}
						else
						{
							//no certificate to insert, so fall back to matching on the area.
							if(!foundArea)
							{
								//then we can safely insert this.
								if( !certarea.equals("") )
								{
									// Area-only rows leave certtype, certno and certsuffix empty
									// and store no validity dates.
									sql = "INSERT INTO pecerthis "
									    + "(ref,issuedate,certarea,certtype,certno,certsuffix) values(?,?,?,'','','')";
									
									try
									{
										if(DebugDownload) miscLogFile.log(sa.getUserName(),"webHRMaster", "DownloadTeach(): "+ sql);
										PreparedStatement ps = Con.prepareStatement(sql);
										try
										{
											ps.setString(1, _recnum);
											ps.setString(2, certIssue.equals("") ? null : certIssue);
											ps.setString(3, certarea);
											ps.executeUpdate();
										}
										finally
										{
											ps.close();
										}
										cCount = cCount + 1;
									}
									catch(Exception e)
									{
										goodSave = false;
										miscLogFile.log(sa.getUserName(),"webHRMaster", "DownloadTeach(): " + "<INSERT AREA> "+ sql);
										miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", e.getMessage(),e.getStackTrace());
									}
								}
							}
						}
					}while(TList.next());
				}	
			}
			catch(Exception exception)
			{
				goodSave=false;
				exceptionError=exceptionError + " e002622 " + exception.getMessage()+ "<BR>";
				miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", exception.getMessage(),exception.getStackTrace());
			}
	
			if(goodSave)
			{
				// The message is the insert count followed by the code, so two inserts give "2
				// m001317". Any outer exception text comes first.
				exceptionError = exceptionError + cCount + " m001317";  //just use this simple soln.
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			}
			else
			{
				exceptionError = exceptionError + cCount + " m001317";
				rowV.addElement("failed");
				rowV.addElement("e002353 "+exceptionError);
			}
			miscLogFile.log(sa.getUserName(),"webHRMaster", "DownloadTeach(): Test message output: " + exceptionError);
	    }	
	    else {
	        rowV.addElement("failed");
	        rowV.addElement("e002623 e002624 "+permissions);
	    }
	    
	    dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;		
	}

	public static PamsData tempSaveNameData(Connection Con, HashMap params, secAdd sa)
	{
		PamsData result = new PamsData();
		Vector rowV=new Vector(1,1);
 		Vector dataV=new Vector(1,1);
	    Vector headerV=new Vector(1,1);
	    headerV.addElement("result");
	    headerV.addElement("message");
	
	    boolean goodSave=false;
	    String permissions=StringUtil.scrub(params.get("permissions").toString());
	
	    if(permissions.equals("RW")) 
	    {
			String warnmessage="",exceptionError="",errmessage="";
			String Saved = "",newsidno = "";
			HashMap Warnings = new HashMap();
			// Seeded so the reads below still find values when savePersonalData throws before
			// returning its own map.
			Warnings.put("warnmessage",warnmessage);
			Warnings.put("exceptionError",exceptionError);
			Warnings.put("errmessage",errmessage);
			
			try
			{
				Warnings = savePersonalData(Con,params,Warnings,sa);
				// Success requires the returned map to hold "goodSave" with the text "true".
				Saved = ((Warnings.get("goodSave")).toString()).trim();
				if(Saved.equals("true"))
				{
					goodSave=true;
					newsidno = StringUtil.scrub(Warnings.get("newsidno").toString());
				}
				else
				{
					goodSave=false;
				}
			}
			catch(Exception exception)
			{
				miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",exception.getMessage(),exception.getStackTrace());
			}//end catch
	
			//***************************************************
			//Record get back warning and error messages if any
			//***************************************************
			warnmessage=((Warnings.get("warnmessage")).toString()).trim();
			exceptionError=((Warnings.get("exceptionError")).toString()).trim();
			errmessage=((Warnings.get("errmessage")).toString()).trim();
	
			if(goodSave)
			{			
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
				// The new record number is looked up only when the save returned a newsidno.
				if(!(newsidno.equals("")))
				{
					//get back the new recnum.
					String NewRecnum = GetNewRecordNum(Con,newsidno,sa);
					rowV.addElement(NewRecnum);
					miscLogFile.log(sa.getUserName(),"webHRMaster","Found the new recnum: "+ NewRecnum + " for the new staff member: " + newsidno);
				}
				else
				{
					rowV.addElement("");
				}
				// Only successful results get this third column. Its value is empty when no
				// newsidno came back.
				headerV.addElement("NewRecnum");				
			}
			else
			{
				rowV.addElement("failed");
				rowV.addElement("e002353 "+exceptionError);
			}
			
			miscLogFile.log(sa.getUserName(),"webHRMaster","tempSaveNewData(): error: " + exceptionError);
	    }
	    //Saving not allowed. Exit task.
	    else {
	        rowV.addElement("failed");
	        rowV.addElement("e002353 e002624 "+permissions);
	    }
	    
	    dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;	
	}		

    private static HashMap savePersonalData(Connection con, HashMap param, HashMap Warnings, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        boolean goodSave = false;
        PamsData data = (PamsData) param.get("PersonnelData");
        int _CURRREC = 0;
        String recnum = StringUtil.scrub(param.get("PErecnum").toString());
        String Version = StringUtil.scrub(param.get("Version").toString());
        
        String UserLogin = sa.getUserName();

        Date tdate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(tdate);
        
        String district = StringUtil.scrub(param.get("district").toString());
        String firstName = StringUtil.scrub(param.get("firstname").toString());
        String lastName = StringUtil.scrub(param.get("lastname").toString());
        String midName = StringUtil.scrub(param.get("mname").toString());
        String suffix = "";
        try{
            if (param.containsKey("gensuffix")) {
                suffix = StringUtil.scrub(param.get("gensuffix").toString());
            }
        }
        catch (Exception e) {
            suffix = "";
        }
        try {
            suffix = suffix.replaceAll("  ","");
            try {
                while (suffix.startsWith(" ")) {
                    suffix = suffix.substring(1);
                }
            }
            catch (Exception e) {

            }
            // keep only the first word of the suffix
            if (suffix.contains(" ")) {
                suffix = suffix.substring(0,suffix.indexOf(" ",0));
            }
            suffix = suffix.trim();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        String testNewName = StringUtil.scrub(param.get("newStaffName").toString());
        boolean UpdateStaffName = false;
        if (testNewName.equals("true")) {
            UpdateStaffName = true;
        }
        String oldStaffID = StringUtil.scrub(param.get("oldStaffID").toString());
        String sidno = StringUtil.scrub(param.get("sidno").toString());
        String newsidno = StringUtil.scrub(param.get("newStaffID").toString());
        String ssn = StringUtil.scrub(param.get("ssn").toString());
        String PepIDTB = "";
        if (param.containsKey("PepIDTB")) {
            PepIDTB = StringUtil.scrub((String) param.get("PepIDTB"));
        }
        
        String warnmessage = Warnings.get("warnmessage").toString().trim();
        String exceptionError = Warnings.get("exceptionError").toString().trim();
        String errmessage = Warnings.get("errmessage").toString().trim();
        
        boolean deactivateEmployee = false;
        if (param.containsKey("deactivateEmployee")) {
            deactivateEmployee = (Boolean)param.get("deactivateEmployee");
        }
        

        boolean newrecord = false;
        try {
            if (recnum.trim().equals("0") || recnum.trim().equals("")) {
                newrecord = true;
                _CURRREC = 0;
            } else
                _CURRREC = Integer.parseInt(recnum);
        } catch (Exception exp) {
            exceptionError += "e002626";
            exceptionError += "e002627 " + exp.getMessage()+"<BR>";
        }
        String insertSql = "insert into personalinfo (";
        String valuesSql = ") VALUES (";
        String updateSql = "update personalinfo set ";
        String finalSql = "";
        String char1 = "";
        boolean newSSN = false;
        boolean newID = false;
        
        String testID = param.get("newSID").toString().trim();
        String testSSN = param.get("newSSN").toString().trim();
        
        if (testSSN.equals("true")) {
            newSSN = true;
        }
        
        if (testID.equals("true")) {
            newID = true;
        }
        

        if (newrecord) {
            newID = false;
            UpdateStaffName = false;
        }
        
        Warnings = checkPersonalData(con, Warnings, param, sa);        
        
        warnmessage = Warnings.get("warnmessage").toString().trim();
        exceptionError = Warnings.get("exceptionError").toString().trim();
        errmessage = Warnings.get("errmessage").toString().trim();
        
        ResultSet rs1 = null;
        ResultSet rs2 = null;

        if(newrecord) {
            String sql = "select pelastName, pegenSuffix, pefirstName, pemiddleName, pessn, pesid from personalinfo where pedistrict=? and pessn = ?";
            try {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "Validating Staff SSN.");
                rs1 = queryRows(con, sql, district, ssn);
                if (rs1.first()) {
                    String name = rs1.getString("pelastName").trim();
                    if (!EmptyOrNull(StringUtil.scrub(rs1.getString("pegenSuffix")))) {
                        name += " " + rs1.getString("pegenSuffix").trim() + ", " + rs1.getString("pefirstName").trim();
                    } else {
                        name += ", " + rs1.getString("pefirstName").trim();
                    }
                    if (!EmptyOrNull(StringUtil.scrub(rs1.getString("pemiddleName")))) {
                        name += " " + rs1.getString("pemiddleName").trim();
                    }
                    String sid = rs1.getString("pesid").trim();

                    miscLogFile.log(sa.getUserName(), "webHRMaster", "The Social Security Number: '" + ssn + "' is already in use by Staff ID: " + sid + " " + name + ", in checkUniqueSSN(Connection, HashMap, HashMap)!");
                    
                    errmessage += "<BR>e002667 '" + ssn + "' e002668 " + sid + " " + name + "e002669 " + district + "!";
                    
                } else {
                    newSSN = true;
                }

            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
                exceptionError = "e002628 " + e.getMessage()+"<BR>";
            }

            String query = "select pelastName, pegenSuffix, pefirstName, pemiddleName, pessn, pesid from personalinfo where pesid = ?";
            try {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "Validating Staff ID.");
                rs2 = queryRows(con, query, sidno);
                if (rs2.first()) {
                    miscLogFile.log(sa.getUserName(), "webHRMaster", "Creating new Staff ID.");
                    Warnings = generateNextStaffID(con, district, Warnings, sa);
                    newsidno = StringUtil.scrub(Warnings.get("nextSID").toString());
                }

            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
                exceptionError = "e002629 " + e.getMessage()+"<BR>";
            }

        } else if (newSSN) {
            String sql = "select pelastName, pegenSuffix, pefirstName, pemiddleName, pessn, pesid from personalinfo where pedistrict=? and pessn = ?";
            try {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "Validating Staff SSN.");
                rs1 = queryRows(con, sql, district, ssn);
                if (rs1.first()) {
                    String name = rs1.getString("pelastName").trim();
                    if (!EmptyOrNull(StringUtil.scrub(rs1.getString("pegenSuffix")))) {
                        name += " " + rs1.getString("pegenSuffix").trim() + ", " + rs1.getString("pefirstName").trim();
                    } else {
                        name += ", " + rs1.getString("pefirstName").trim();
                    }
                    if (!EmptyOrNull(StringUtil.scrub(rs1.getString("pemiddleName")))) {
                        name += " " + rs1.getString("pemiddleName").trim();
                    }
                    String sid = rs1.getString("pesid").trim();

                    miscLogFile.log(sa.getUserName(), "webHRMaster", "The Social Security Number: '" + ssn + "' is already in use by Staff ID: " + sid + " " + name + ", in checkUniqueSSN(Connection, HashMap, HashMap)!");
                    
                    errmessage += "<BR>e002667 '" + ssn + "' e002668 " + sid + " " + name + "e002669 " + district + "!";
                    
                } else {
                    newSSN = true;
                }

            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
                exceptionError = "e002628 " + e.getMessage()+"<BR>";
            }
        }

        String element = "";
        boolean skip = false;
        try {
            while (data.next()) {
                skip = false;
                element = data.getString("element");
                String item = data.getString("item");
                
                if (element.equals("pesid")) {
                    if (newrecord) {
                        item = newsidno;
                    } else {
                        item = oldStaffID;
                    }
                }

                if (element.equals("stchar1-1")) {
                    char1 += item;
                    skip = true;
                } else if (!isColumnName(element)) {
                    skip = true;
                }

                if (element.contains("peimmdate") || element.contains("peexamdate") || element.contains("peoccurdate") || element.contains("pecompensationfileddate") || element.contains("pentedate")|| element.contains("pepraxdate")) {

                    if ((item != null && !item.equals("null") && !item.equals(""))) {
                        Date tryDate = null;
                        if (item.indexOf("/") > 1 && item.indexOf("/") < 9) {
                            tryDate = sdf.parse(item.trim());
                        } else if (item.indexOf("-") > 1 && item.indexOf("-") < 9){
                            tryDate = sdf2.parse(item.trim());
                        } else {
                            tryDate = new Date(item.trim());
                        }
                
                        String temp = sdf.format(tryDate);
                        item = tryDate+"";
                    
                    } else {
                        item = "";
                    }
                }
                    
                if (!skip) {
                    if (newrecord) {
                        insertSql += element + ",";
                        valuesSql += fixData(item);
                    } else {
                        updateSql += element + " = " + fixData(item);
                    }
                }
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", " error on: " + element);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }
        
        String[] tailValues;
        if (newrecord) {           
        
            insertSql += "pechangewhotext, pechangedatetimestamp, pechangeversiontext, pechangeiptext, pecreatewhotext, pecreatedatetimestamp, pecreateversiontext, pecreateiptext ";
            insertSql += ",pedistrict";
            valuesSql += fixData(UserLogin) + "'"+tdate+"', " + fixData(Version) + "' ', " + fixData(UserLogin) + "'"+tdate+"', "+fixData(Version)+"' '";
            valuesSql += ", ?";
            tailValues = new String[] { StringUtil.scrub(param.get("district").toString()) };
            finalSql = insertSql + valuesSql + ")";
            
        } else {
            updateSql += "pechangewhotext = ?, " + "pechangedatetimestamp = ?, ";
            updateSql += "pechangeversiontext = ?, " + "pechangeiptext = ' ' ";
            updateSql += "where recnum = ?";
            tailValues = new String[] { UserLogin, tdate + "", Version, recnum };
            finalSql = updateSql;
        }

        boolean success = false;
        try {
                        
            miscLogFile.log(sa.getUserName(), "webHRMaster", " error message: " + errmessage);
            if (!warnmessage.trim().equals("")) {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "warnmessage = " + warnmessage);
                exceptionError = ("m000029 " + "<BR>w000029 " + warnmessage);
            }
            if (!errmessage.trim().equals("")) {
                exceptionError = errmessage;
                goodSave = false;

            } else {
                PreparedStatement prSt = dlink.prepareStatement(finalSql);
                for (int i = 0; i < tailValues.length; i++) {
                    prSt.setString(i + 1, tailValues[i]);
                }
                miscLogFile.log(sa.getUserName(), "webHRMaster", "finalSql = " + prSt.toString());
                success = prSt.execute();
                goodSave = true;

                if (UpdateStaffName) {
                    PCLChangeStaffName ChangeStaffName = new PCLChangeStaffName(oldStaffID, firstName, lastName, midName, recnum, district, suffix); 
                    ChangeStaffName.setDebug(true);
                    ChangeStaffName.setVerifyChage(true);
                    String message = ChangeStaffName.process(con, sa);
                    if (message.equals("")) {
                        goodSave = true;
                    } else {
                        goodSave = false;
                        
                        if (message.contains("\n")) {
                            message = message.replaceAll("\n","");
                        }
                        exceptionError += "e002630<UL>" + message + "</UL>";
                        Warnings.remove("exceptionError");
                        Warnings.put("exceptionError", exceptionError);
                    }
                }
                
                if (newID) {
                    
                    String query = "select pelastName, pegenSuffix, pefirstName, pemiddleName, pessn, pesid from personalinfo where pesid = ?";
                    try {
                        miscLogFile.log(sa.getUserName(), "webHRMaster", "Validating Staff ID.");
                        rs2 = queryRows(con, query, newsidno);
                        if (rs2.first()) {
                            miscLogFile.log(sa.getUserName(), "webHRMaster", "Creating new Staff ID.");
                            Warnings = generateNextStaffID(con, district, Warnings, sa);
                            newsidno = StringUtil.scrub(Warnings.get("nextSID").toString());
                        }

                    } catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
                        exceptionError = "e002629 " + e.getMessage()+"<BR>";
                    }
                    miscLogFile.log(sa.getUserName(), "webHRMaster", "found new id: " + newsidno + "  to replace old id: " + oldStaffID + "  for recnum: " + recnum);
                    PCLChangeStaffID ChangeStaffID = new PCLChangeStaffID(oldStaffID,newsidno,recnum,district,lastName,firstName);
                    ChangeStaffID.setDebug(true);
                    ChangeStaffID.setVerifyChage(true);
                    success = ChangeStaffID.process(con, sa);
                    if (success) {
                        //successful
                        goodSave = true;
                        
                    } else {
                        //failed
                        goodSave = false;
                        exceptionError += "e002631";
                        Warnings.remove("exceptionError");
                        Warnings.put("exceptionError", exceptionError);
                        
                    }
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
            exceptionError += "e002632 ";
            exceptionError += e.getMessage().toString();
            goodSave = false;
            Warnings.remove("exceptionError");
            Warnings.put("exceptionError", exceptionError);
        }
         if (goodSave){
            Warnings.put("goodSave", "true");
            Warnings.put("newsidno", newsidno);
            if (deactivateEmployee) {
                HashMap params = new HashMap();
                params.putAll(param);
                params.put("staffid", newsidno);
                InactivateEmployee(con,params, sa);
            } else {
                HashMap params = new HashMap();
                params.putAll(param);
                params.put("staffid", newsidno);
                ActivateEmployee(con,params, sa);
            }
        }
        else {
            Warnings.put("goodSave", "false");
        }

        Warnings.remove("exceptionError");
        Warnings.put("exceptionError",exceptionError);
        return Warnings;
    }

    private static String GetNewRecordNum(Connection con, String sidno, secAdd sa){
        String recnum = "";
        String query = "";
        PCLDataLink dlink = new PCLDataLink(con);
        
        try {
            query = "select pelastName, pegenSuffix, pefirstName, pemiddleName, pessn, pesid, recnum from personalinfo where pesid = ?";
            ResultSet rs = queryRows(con, query, sidno);
            if (rs.first()) {
                recnum = StringUtil.scrub(rs.getString("recnum"));
            }
            
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "GetNewRecordNum(): error: unable to get newly saved record's recnum for redisplay");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }
        return recnum;
    }

    private static ResultSet queryRows(Connection con, String sql, String... values) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < values.length; i++) {
            ps.setString(i + 1, values[i]);
        }
        return ps.executeQuery();
    }

    private static boolean isColumnName(String name) {
        return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*");
    }

    private static HashMap checkPersonalData(Connection con, HashMap Warnings, HashMap params, secAdd sa) {
        
        String warnmessage = Warnings.get("warnmessage").toString().trim();
        String exceptionError = Warnings.get("exceptionError").toString().trim();
        String errmessage = Warnings.get("errmessage").toString().trim();
        
        PCLDataLink dlink = new PCLDataLink(con);
        String fname = StringUtil.scrub(params.get("firstname").toString());
        String lname = StringUtil.scrub(params.get("lastname").toString());
        String sidno = StringUtil.scrub(params.get("sidno").toString());
        String ssn = StringUtil.scrub(params.get("ssn").toString());
        String gender = StringUtil.scrub(params.get("gender").toString());
        String birthdate = StringUtil.scrub(params.get("birthdate").toString());
        
        if (sidno.trim().length() > 6) {
            errmessage = "e002670";
        } else if (sidno.equals("")) {
            errmessage = "e002671";
        }

        if (sidno.trim().equals("000000")) {
            errmessage = "e000091";
        }

        if (ssn.trim().length() != 9 && sa.getCountry().equals("US")) {
            errmessage = "e002672";
        } else if (ssn.trim().length() != 13 && sa.getCountry().equals("TH")) {
            errmessage = "e002673";
        } else if (ssn.trim().equals("000000000")) {
            errmessage = "e000092";
        } else if (ssn.trim().equals("111111111")) {
            errmessage = "e000093";
        } else if (ssn.trim().equals("222222222")) {
            errmessage = "e000094";
        } else if (ssn.trim().equals("333333333")) {
            errmessage = "e000095";
        } else if (ssn.trim().equals("444444444")) {
            errmessage = "e000096";
        } else if (ssn.trim().equals("555555555")) {
            errmessage = "e000097";
        } else if (ssn.trim().equals("666666666")) {
            errmessage = "e000098";
        } else if (ssn.trim().equals("777777777")) {
            errmessage = "e000099";
        } else if (ssn.trim().equals("888888888")) {
            errmessage = "e000100";
        } else if (ssn.trim().equals("999999999")) {
            errmessage = "e000101";
        }

        if (lname.trim().equals("")) {
            errmessage = "e000103";
        }else if (fname.trim().equals("")) {
            errmessage = "e000104";
        } else if (sidno.trim().equals("")) {
            errmessage = "e000105";
        }else if (gender.trim().equals("")) {
            errmessage = "e000107";
        }else if (birthdate.trim().equals("")) {
            errmessage = "e000109";
        }

        Warnings.remove("warnmessage");
        Warnings.put("warnmessage", warnmessage);
        Warnings.remove("errmessage");
        Warnings.put("errmessage", errmessage);
        Warnings.remove("exceptionError");
        Warnings.put("exceptionError", exceptionError);

        return Warnings;
    }

    public static HashMap checkNewStaffID(Connection con, HashMap params, HashMap Warnings, secAdd sa) {
        String distS = StringUtil.scrub(params.get("district").toString());
        String sid = StringUtil.scrub(params.get("sidno").toString());
        
        Warnings = checkUniqueStaffID(sid,con,distS, Warnings, sa);
        boolean newSID = false;
        String isNew = StringUtil.scrub(Warnings.get("newSID").toString());
        if (isNew.equals("true")) {
            newSID = true;
        } else {
            newSID = false;
        }
        if (!newSID) {
            Warnings = generateNextStaffID(con, distS, Warnings, sa);
            sid = StringUtil.scrub(Warnings.get("nextSID").toString());
        }
        return Warnings;
    }

    public static PamsData generateTempSSN(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String district = param.get("district").toString();
        boolean seqmatch = false;
        String autossn = "";
        int seqnum = 0;
        // build "9" + district + zero-padded sequence until an unused number is found
        do {
            String seq = Integer.toString(seqnum);
            int seqlen = seq.length();
            for (int a = seqlen; a < 8-district.trim().length(); a++) {
                seq = "0" + seq;
            }
            String autodis = district.trim();
            autossn = "9" + autodis + seq;

            try {
                String testSql = "select recnum from personalinfo where pedistrict=? and pessn = ?";
                ResultSet seqRs = queryRows(con, testSql, district, autossn);
                seqRs.first();
                if (seqRs.getRow() > 0) {
                    seqmatch = true;
                    seqnum++;
                } else {
                    seqmatch = false;
                }
                seqRs.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (seqmatch);
        
        Vector headerV = new Vector(1,1);
        headerV.addElement("tempssn");
        pd.set_HEADER(headerV);
        Vector dataV = new Vector(1,1);
        Vector rowV = new Vector(1,1);
        rowV.addElement(autossn);
        dataV.addElement(rowV);
        pd.set_ROWS(dataV);
        return pd;
    }

    /**
     * Warnings must already hold "warnmessage", "exceptionError" and "errmessage"; a missing key
     * throws before any query runs. The Staff ID is checked across all districts.
     */
    public static HashMap checkUniqueStaffID(String sid, Connection con, String distS, HashMap Warnings, secAdd sa) {
        //Checks the personnel table personalinfo for an existing use of the Staff ID
        String warnmessage = Warnings.get("warnmessage").toString().trim();
        String exceptionError = Warnings.get("exceptionError").toString().trim();
        String errmessage = Warnings.get("errmessage").toString().trim();
        
        PreparedStatement ps = null;
        boolean newSID = false;
        ResultSet rs = null;
        String query = "select pelastName, pegenSuffix, pefirstName, pemiddleName, pessn, pesid from personalinfo where pesid = ?";
        try {
            // A scrollable result set is needed because rs.first() is used below.
            ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, String.valueOf(sid));
            rs = ps.executeQuery();
        }
        catch(Exception e) {
            miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while executing sql query to check for existing Staff ID in the database, in checkUniqueStaffID(Connection, HashMap, HashMap):\n" + query);
            exceptionError = exceptionError + "<BR>e002633 checkUniqueStaffID(Connection, HashMap, HashMap) in webHRMaster:<BR>" + query;
            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(),e.getStackTrace());
        }

        try {
            // If the query failed, rs is still null and this throws, so the second catch also
            // appends its message and newSID stays false.
            if (rs.first()) {
                String name = (rs.getString("pelastName")).trim();
                // Builds the name as "Last Suffix, First Middle", e.g. "Doe Jr, Jane Ann"; the
                // suffix and middle name are left out when blank.
                if(!EmptyOrNull(StringUtil.scrub(rs.getString("pegenSuffix")))){  name = name + " " + (rs.getString("pegenSuffix")).trim() + ", " + (rs.getString("pefirstName")).trim();  }
                else {  name = name + ", " + (rs.getString("pefirstName")).trim();  }
                if(!EmptyOrNull(StringUtil.scrub(rs.getString("pemiddleName")))){  name = name + " " + (rs.getString("pemiddleName")).trim();  }
                String ssn = (rs.getString("pessn")).trim();
                miscLogFile.log(sa.getUserName(),"webHRMaster","\nThe Staff ID: '" + sid + "' is already in use by SSN: " + ssn + " " + name + ", in checkUniqueStaffID(Connection, HashMap, HashMap)!");
                // errmessage carries HTML such as <BR>, so the values taken from the database and
                // the input are encoded before being added.
                errmessage = errmessage + "<BR>e002674 '" + htmlEncode(String.valueOf(sid)) + "' e002675 " + htmlEncode(ssn) + " " + htmlEncode(name) + ", in checkUniqueStaffID(Connection, HashMap, HashMap) in webHRMaster!";
            }
            else {  newSID = true;  }

        }
        catch(Exception ex)   {
            miscLogFile.log(sa.getUserName(),"webHRMaster","\nAn error occurred while checking ResultSet newSIDRS, in checkUniqueStaffID(Connection, HashMap, HashMap), SQL Query:\n" + query);
            exceptionError = exceptionError + "<BR>e002634 newSIDRS, in checkUniqueStaffID(Connection, HashMap, HashMap) in webHRMaster, SQL Query:<BR>" + query;
            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
        }
        try { rs.close(); ps.close(); }
        catch(Exception e) {
            miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while closing ResultSet rs, in checkUniqueStaffID(Connection, HashMap, HashMap)!");
       }
        
        // The three message keys are replaced by the accumulated text, so existing messages are
        // kept and the new ones are appended.
        Warnings.remove("warnmessage");
        Warnings.put("warnmessage", warnmessage);
        Warnings.remove("errmessage");
        Warnings.put("errmessage",  errmessage);
        Warnings.remove("exceptionError");
        Warnings.put("exceptionError", exceptionError);
        // newSID is stored as the string "true" or "false", whereas checkUniqueSSN stores newSSN
        // as a Boolean.
        if(newSID) {  Warnings.put("newSID", "true");  }
        else {  Warnings.put("newSID", "false");  }
        
        return Warnings;
    }

     public static HashMap generateNextStaffID(Connection con, String distS, HashMap Warnings, secAdd sa){
         String exceptionError = Warnings.get("exceptionError").toString().trim();
        String nextSID = ""; //store to temp variable
        GregorianCalendar dateToday = new GregorianCalendar();  //get todays date
        //last digit of the current year prefixes the staff IDs
        String year = String.valueOf(dateToday.get(Calendar.YEAR)).substring(3);
        //query on db to get the highest SID starting with the year digit
        String sql = "select pesid from personalinfo where substring(pesid,1,1) = '" + year + "' order by pesid desc limit 1";
        ResultSet rs = null;
        PCLDataLink dlink=new PCLDataLink(con);
        try { 
            rs=dlink.executeQuery(sql,true);
        }
        catch(Exception e) {
            // sa may be null in this method; every log call is guarded, while exceptionError is
            // still collected.
            if(sa!=null)
                miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while executing sql query to check for existing Staff ID in the database, in generateNextStaffID(Connection, String, HashMap): " + sql);
            exceptionError = exceptionError + "<BR>e002633 generateNextStaffID(Connection, String, HashMap) in webHRMaster: <BR>" + sql;
            if(sa!=null) miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(),e.getStackTrace());
        }
        
        try {
            //process results of query..get it out of db
            if(rs.first()) {
                if(sa!=null)
                    miscLogFile.log(sa.getUserName(),"webHRMaster","generateNextStaffID()::problem=  " + rs.getString("pesid"));
                String sidS = rs.getString("pesid");  //fetch value for key pesid
                if(sidS == null) {  sidS = "";  }
                sidS = sidS.trim(); //clean strings
                int idI = 0;   //set to zero
                try { //parse last staff id from db and make sure the value has an int value
                    // Any value that is not a plain integer, including an empty one, leaves idI at
                    // 0 and falls back to "100000" below.
                    idI = Integer.parseInt(sidS);
                    idI++;  //last ID + 1 = new SID
                }
                catch(Exception convid) {  idI = 0;  }  //just in case int conversion fails
                if(idI > 0) {   nextSID = String.valueOf(idI);  }    //newSid exist
                else { nextSID = ""; }        //possible failure
                if(sa!=null)
                    miscLogFile.log(sa.getUserName(),"webHRMaster","the first available sid is " + nextSID);
            }
            else { nextSID = "";  }         //no values exist
        }
        catch(Exception ex)  {
            if(sa!=null)
                miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while checking ResultSet rs, in generateNextStaffID(Connection, String, HashMap), SQL Query: " + sql);
            exceptionError = exceptionError + "<BR>e002634 rs, in generateNextStaffID(Connection, String, HashMap), SQL Query: <BR>" + sql;
            if(sa!=null)miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
         }
        
        try {
            rs.close();  //close result set
        }
        catch(Exception e) {
            if(sa!=null)
                miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while closing ResultSet rs, in generateNextStaffID(Connection, String, HashMap)!");
        }
        
        if(nextSID == null) { nextSID = "";  }  //as a precaution clean the SID
        nextSID = nextSID.trim();               //as a precaution trim nextSID
        // No result or a failed parse both end here and then take the year-prefixed fallback.
        if(nextSID.equals("")) { nextSID = "100000";  }    //as a precaution set the first id to 100000
        // A value over six digits, e.g. 999999 + 1 = 1000000, falls back to "100000" and then to
        // the year prefix below.
        if(nextSID.length() > 6) { nextSID = "100000";  }    //as a precaution set the first id to 100000
        // Pads short values to the six-character width, e.g. "12345" becomes "012345".
        if(!(nextSID.equals("")) && nextSID.length() < 6)   {
            do { nextSID = ("0" + nextSID);  }  //this SID does not have the correct length for the db, pad it
            while(nextSID.length() < 6);
        }
        // The "100000" fallback always ends up here and becomes the year digit followed by
        // "10000", e.g. "410000" when the year digit is 4.
        if(nextSID.substring(1).equals("00000") || nextSID.equals(""))  {     nextSID = year + "10000";      }
        if(!(nextSID.equals(""))) { 
            //keep incrementing until an SID not yet in use is found
            int intSid = Integer.parseInt(nextSID);
            boolean found = false;
            // Probes each candidate in turn and adds one while it is taken, e.g. "410000" taken
            // and "410001" free gives "410001". Nothing reserves the result, so it is only known
            // to be free at the moment of this check.
            while(!found){
                sql = "select pesid from personalinfo where pesid = '" + nextSID + "' ";
                try  { 
                    rs=dlink.executeQuery(sql);
                }
                catch(Exception e) {
                    if(sa!=null) miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while executing sql query to check for existing Staff ID in the database, in generateNextStaffID(Connection, String, HashMap): " + sql);
                    exceptionError = exceptionError + "<BR>e002633 generateNextStaffID(Connection, String, HashMap): <BR>" + sql;
                    if(sa!=null)miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(),e.getStackTrace());
                    nextSID = "";
                    found = true;
                }
                try {
                    if(rs.first()) { 
                        intSid++;
                        nextSID = String.valueOf(intSid);
                        if(nextSID.length() < 6) {
                            do {  nextSID = "0" + nextSID;  }
                            while(nextSID.length() < 6);
                        }
                    }  
                    else {  found = true;  }
                }
                catch(Exception ex) {                    
                    if(sa!=null) miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while checking ResultSet rs, in generateNextStaffID(Connection, String, HashMap), SQL Query: " + sql);
                    exceptionError = exceptionError + "<BR>e002634 rs, in generateNextStaffID(Connection, String, HashMap), SQL Query: <BR>" + sql;
                    if(sa!=null) miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
                    nextSID = "";
                    found = true;
                }
                try {
                    rs.close();                       
                }
                catch(Exception e) {
                    if(sa!=null) miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while closing ResultSet rs, in generateNextStaffID(Connection, String, HashMap)!");
                    nextSID ="";
                    found = true;
                }
                
            }
        }
        
        // Any failure in the probe loop clears nextSID, so this padding turns it into "000000";
        // callers get that value, not an empty string, when the lookup could not finish.
        for(int i = nextSID.length();i<6;i++)
            nextSID = "0" + nextSID;

        Warnings.remove("exceptionError");
        Warnings.put("exceptionError", exceptionError);
        Warnings.put("nextSID", nextSID);
        return Warnings;
    }

    /**
     * Unlike generateNextStaffID, sa must not be null here, because every log call uses it without
     * a check.
     */
    public static String generateNewStaffID(Connection con, String distS, secAdd sa) {
       if(distS == null) { distS = "";  } distS = distS.trim();
       String nextSID = "";              
      
        GregorianCalendar dateToday = new GregorianCalendar();  //get todays date
        //last digit of the current year prefixes the staff IDs
        String year = String.valueOf(dateToday.get(Calendar.YEAR)).substring(3);
        
        //query on db to get the highest SID starting with the year digit
        String sql = "select pesid from personalinfo where substring(pesid from 1 for 1) = '" + year + "' order by pesid desc limit 1";       
        ResultSet rs = null;
        PCLDataLink dlink2=new PCLDataLink(con);
        try { 
            rs=dlink2.executeQuery(sql,true);
            miscLogFile.log(sa.getUserName(),"webHRMaster","generateNewStaffID()::<SQL> "  + sql);
        }
        catch(Exception e) {
            miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while executing sql query to check for existing Staff ID in the database, in generateNewStaffID(con, district) in WebHRMaster: " + sql);
            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(),e.getStackTrace());
        }
        
        try {
            //process results of query..get values
            if(rs.first()) {
                 String sidS = StringUtil.scrub(rs.getString("pesid"));
                 int idI = 0;   //set to zero
                 try { //parse last staff id from db
                      idI = Integer.parseInt(sidS);
                      idI++;  //last ID + 1 = new SID
                 }
                 catch(Exception convid) {  idI = 0;  }  //just in case int conversion fails
                 if(idI > 0) {   nextSID = String.valueOf(idI);  }    //newSid exist
                 else { nextSID = "";  }
                 
                 // Pads to six characters at once, so a parse failure here shows up as "000000"
                 // and is caught by the check below.
                 if(nextSID.length() < 6) {
                     do {  nextSID = "0" + nextSID;  }
                     while(nextSID.length() < 6);
                 }
            }
            else { nextSID = ""; }         //no values exist
        }
        catch(Exception ex)  {
            miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while checking ResultSet rs, in generateNewStaffID(con, district) in WebHRMaster, SQL Query: " + sql);
            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
        }
        
        try {
            rs.close(); //close result set
        }
        catch(Exception e) {
            miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while closing ResultSet rs, in generateNewStaffID(con, district) in WebHRMaster!");
        }
        
        if(nextSID == null) { nextSID = "";  }  //as a precaution clean the SID
        nextSID = nextSID.trim();               //as a precaution trim nextSID
        // A failed parse gives 0, which was already padded to "000000" above, so that value is
        // treated the same as no result.
        if(nextSID.equals("") || nextSID.equals("000000")) { nextSID = "100000";  }    //as a precaution set the first id to 100000 when an SID of 000000 is generated
        if(nextSID.length() > 6) { nextSID = "100000";  }    //as a precaution set the first id to 100000
           
      
        if(nextSID.substring(1).equals("00000")) {     nextSID = year + "10000";      }          
        
         
        boolean found = false;
        String newstaffidS = nextSID;
        while(!found){
            sql = "select pesid from personalinfo where pesid = '" + newstaffidS + "' "; //check if pesid exists
            try  { 
                rs=dlink2.executeQuery(sql);
            }
            catch(Exception e) {
                miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while executing sql query to check for existing Staff ID in the database, in generateNewStaffID(con, district) in WebHRMaster: " + sql);
                nextSID = ""; found = true;
            }
            try {
                // The candidate is already in use, so parse it, add one and pad it back to six
                // characters, e.g. "012345" becomes "012346".
                if(rs.first()) { //the id exists in the db
                    int tmpidI = Integer.parseInt(newstaffidS);
                    tmpidI++;  
                    newstaffidS = String.valueOf(tmpidI);              
                    for(int i = newstaffidS.length();i<6;i++)
                         newstaffidS = "0" + newstaffidS;
                }
                else { found = true; nextSID = String.valueOf(newstaffidS); }
            }
            catch(Exception ex) {                    
                miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while checking ResultSet rs, in generateNewStaffID(con, district) in WebHRMaster, SQL Query: " + sql);
                miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
                nextSID = ""; found = true;
            }
            try { rs.close(); } //close result set
            catch(Exception e) {
                miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while closing ResultSet rs, in generateNewStaffID(con, district) in WebHRMaster!");
                nextSID = ""; found = true;
            }
            
        }
        
        // Any failure inside the loop clears nextSID, so this method then returns "000000".
        for(int i = nextSID.length();i<6;i++)
            nextSID = "0" + nextSID;
        
        miscLogFile.log(sa.getUserName(), "webHRMaster","<NEW SID> " + nextSID);
        return nextSID;
    }

    /**
     * params must contain "district" and "ssn", and Warnings must contain the three message keys;
     * a missing key throws at once.
     */
    public static HashMap checkUniqueSSN(Connection con, HashMap params, HashMap Warnings, secAdd sa) {
        String distS = StringUtil.scrub(params.get("district").toString());
        String SSN = StringUtil.scrub(params.get("ssn").toString());
        String warnmessage = Warnings.get("warnmessage").toString().trim();
        String exceptionError = Warnings.get("exceptionError").toString().trim();
        String errmessage = Warnings.get("errmessage").toString().trim();
        PreparedStatement ps = null;
        boolean newSSN = false;
        miscLogFile.log(sa.getUserName(),"webHRMaster","Validating Social Secutiry Number: '" + SSN + "', in checkUniqueSSN(Connection, HashMap, HashMap)!");
       
        ResultSet rs = null;
        // The SSN check is limited to one district, so the same SSN in another district is not
        // reported.
        String query = "select pelastName, pegenSuffix, pefirstName, pemiddleName, pessn, pesid from personalinfo where pedistrict = ? and pessn = ?";
        try {
            ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, String.valueOf(distS));
            ps.setString(2, String.valueOf(SSN));
            rs = ps.executeQuery();
        }
        catch(Exception rsEx) {
            miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while executing SQL query to check for existing SSN in the database, in checkUniqueSSN(Connection, HashMap, HashMap), SQL Query: " + query);
            exceptionError = exceptionError + "<BR>e002635 checkUniqueSSN(Connection, HashMap, HashMap), SQL Query: <BR>" + query;
            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",rsEx.getMessage(),rsEx.getStackTrace());
        }
        try {
            if (rs.first()) {
                
                String name = (rs.getString("pelastName")).trim();
                //if suffix is not empty or null add suffix, comma and first, else just add comma and first
                if(!EmptyOrNull(StringUtil.scrub(rs.getString("pegenSuffix")))){  name = name + " " + (rs.getString("pegenSuffix")).trim() + ", " + (rs.getString("pefirstName")).trim();  }
                else {  name = name + ", " + (rs.getString("pefirstName")).trim();  }
                //then if middle name is not empty or null append to name
                if(!EmptyOrNull(StringUtil.scrub(rs.getString("pemiddleName")))){  name = name + " " + (rs.getString("pemiddleName")).trim();  }
                String sid = (rs.getString("pesid")).trim();
                miscLogFile.log(sa.getUserName(),"webHRMaster","The Social Security Number: '" + SSN + "' is already in use by Staff ID: "  + sid + " " + name + ", in checkUniqueSSN(Connection, HashMap, HashMap)!");
                // Each value is encoded because errmessage is displayed as HTML.
                errmessage = errmessage + "<BR>e002667 '" + htmlEncode(SSN) + "' e002668 "  + htmlEncode(sid) + " " + htmlEncode(name) + ", in checkUniqueSSN(Connection, HashMap, HashMap)!";
            }
            else {  newSSN = true;  }  

        }
        catch(Exception ex)   {
            miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while checking ResultSet personalRS, in checkUniqueSSN(Connection, HashMap, HashMap), SQL Query: " + query);
            exceptionError = exceptionError + "<BR>e002634 personalRS, in checkUniqueSSN(Connection, HashMap, HashMap), SQL Query:<BR> " + query;
            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
        }
        try {  rs.close(); ps.close(); }
        catch(Exception e) {
            miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while closing ResultSet rs, in checkUniqueSSN(Connection, HashMap, HashMap)!");
         
        }
     
        Warnings.remove("warnmessage");
        Warnings.put("warnmessage",warnmessage);
        Warnings.remove("errmessage");
        Warnings.put("errmessage",errmessage);
        Warnings.remove("exceptionError");
        Warnings.put("exceptionError",exceptionError);
        // Stored as a Boolean object, not the "true"/"false" strings used for newSID.
        Warnings.put("newSSN",newSSN);
       return Warnings;
    }

    /**
     * Escapes the five HTML-special characters so database values cannot change the markup, e.g.
     * O'Neil becomes O&#39;Neil. Null gives an empty string.
     */
    private static String htmlEncode(String s) {
        if (s == null) { return ""; }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

	/**
	 * Does the save to certinfo records
	 * @param Con database connection to use.
	 * @param params hashmap with all the parameters passed in the request
	 * @param sa secAdd object, that has been set with the user
	 * @return a pamsdata object that contains the results of the save.
	 */
	public static PamsData SaveCertInfoData(Connection Con,HashMap params,secAdd sa) {
		PamsData ReturnData = new PamsData();
		Vector rowV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		Vector headerV = new Vector(1,1);
		headerV.addElement("result");
		headerV.addElement("message");
		SimpleDateFormat Fromat = new SimpleDateFormat("yyyy-MM-dd");
		boolean debug = false;
		boolean newRec = false;

		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if(permissions.equals("RW")) {//user has proper permissions
			String warnmessage = "";
			String exceptionError = "";
			String errmessage = "";
			boolean goodSave = false;
			boolean updatecert = false;
			boolean SetAsActive = false;
			String newType = ""; //declared here so the queries below can use them
			String newCert = "";
			String newSuff = "";
			String newExce = "";
			Date Issu = null;
			Date ToDa = null;
			Date From = null;
			String newIssu = "";
			String newToDa = "";
			String newFrom = "";
			String newArea = "";
			String _recnum = "";
			String _certRecnum = "";
			PCLDataLink dlink = new PCLDataLink(Con);
			try {//main try
				//get all info from the params
				newType = StringUtil.scrub(params.get("certtype").toString());
				newCert = StringUtil.scrub(params.get("certno").toString());
				newSuff = StringUtil.scrub(params.get("certsuffix").toString());
				newExce = StringUtil.scrub(params.get("certexcept").toString());
				Issu = (Date)params.get("issuedate");
				if(Issu == null) newIssu = null;
				else newIssu = Fromat.format(Issu);
				ToDa = (Date)params.get("validdate");
				if(ToDa == null) newToDa = null;
				else newToDa = Fromat.format(ToDa);
				From = (Date)params.get("validfrom");
				if(From == null) newFrom = null;
				else newFrom = Fromat.format(From);
				newArea = StringUtil.scrub(params.get("certarea").toString());
				_certRecnum = StringUtil.scrub(params.get("CertRecnum").toString());
				_recnum = StringUtil.scrub(params.get("refnum").toString());

				String nRec = StringUtil.scrub(params.get("newRec").toString());
				if(nRec.equals("true")) newRec = true;
				String UCert = StringUtil.scrub(params.get("updatecert").toString());
				if(UCert.equals("true")) updatecert = true;
				if(params.containsKey("SetAsActive")) {
					String temp = StringUtil.scrub(params.get("SetAsActive").toString());
					if(temp.equals("true")) SetAsActive = true;
				}
			}//main catch
			catch(Exception e) {
				exceptionError += "<BR>e002636<BR>"+e.getMessage()+"<BR>";
			}
			//update personal info table if this is an existing cert
			//or if it should be set as the active one.
			String sql = "UPDATE personalinfo SET pecerttype='"+newType;
			sql+="',pecertno='"+newCert;
			sql+="',pecertsuffix='"+newSuff;
			sql+="',pecertexcept='"+newExce+"',";
			sql+= (newIssu==null?"pecertissue=null,":"pecertissue='"+newIssu+"',");
			sql+= (newFrom==null?"pecertfrom=null,":"pecertfrom='"+newFrom+"',");
			sql+= (newToDa==null?"pecertvalid=null,":"pecertvalid='"+newToDa+"',");
			sql+= "pecertarea='"+newArea+"' WHERE recnum='"+_recnum+"'";
			if(!newRec || SetAsActive) { //don't attempt if we're adding a record unless we want it to be the active one
				try {
					if(debug) miscLogFile.log(sa.getUserName(),"webHRMaster","<IN1> "+sql);
					dlink.execute(sql,true);
					goodSave = true;
				}//end update table try
				catch(Exception e) {
					goodSave = false;
					String msg = "e002640 "+e.getMessage();
					exceptionError += msg;
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
				}
			}//end don't run if a new rec unless setting active

			//check if the cert exists in the history table
			String sql1 = 	"SELECT * from pecerthis where ref='"+_recnum+"' and "+
						"certno='"+newCert+"' and certtype='"+newType+"' and "+
						"certsuffix='"+newSuff+"' order by issuedate desc";
			//update the matching historical record, recnum is appended later
			String sql2 = 	"UPDATE pecerthis set "+
							"certarea='"+newArea+"',"+
							"certexcept='"+newExce+"',";
			sql2+= (newIssu==null?"issuedate=null,":"issuedate='"+newIssu+"',");
			sql2+= (newFrom==null?"validfrom=null,":"validfrom='"+newFrom+"',");
			sql2+= (newToDa==null?"validdate=null":"validdate='"+newToDa+"'");
			sql2+= " where recnum='";
			//insert historical the new record
			String sql3 = 	"INSERT INTO pecerthis (ref,certtype,certno,certsuffix,"+
							"certexcept,certarea,issuedate,validfrom,validdate) VALUES("+
							"'"+_recnum+"','"+newType+"','"+newCert+"','"+newSuff+"',"+
							"'"+newExce+"','"+newArea+"',";
			sql3+= (newIssu==null?"null,":"'"+newIssu+"',");
			sql3+= (newFrom==null?"null,":"'"+newFrom+"',");
			sql3+= (newToDa==null?"null)":"'"+newToDa+"')");
			//update historical record
			String sql4 = 	"UPDATE pecerthis set "+
							"certarea='"+newArea+"',"+
							"certexcept='"+newExce+"',"+
							"certtype='"+newType+"',"+
							"certno='"+newCert+"',"+
							"certsuffix='"+newSuff+"',";
			sql4+= (newIssu==null?"issuedate=null,":"issuedate='"+newIssu+"',");
			sql4+= (newFrom==null?"validfrom=null,":"validfrom='"+newFrom+"',");
			sql4+= (newToDa==null?"validdate=null":"validdate='"+newToDa+"'");
			sql4+= " where recnum='"+_certRecnum+"'";
			ResultSet rs = null;

			/*
			Scenarios:
				Not specifically updating an old rec - check pecerthis.
				If we find the matching record in pecerthis, update it with sql2.
				If we can't find it, create it with sql3.
				Updating an old rec - use sql4.
			*/
			try {
				if(!updatecert) {
					if(debug) miscLogFile.log(sa.getUserName(),"webHRMaster","<CHECK> "+sql1);
					rs = dlink.executeQuery(sql1,true);

					//make sure there is a historical record that matches this new record
					if(rs.first()){
						if(debug) {
							miscLogFile.log(sa.getUserName(),"webHRMaster","certhis record exists. doing update ...");
							miscLogFile.log(sa.getUserName(),"webHRMaster","<UP1> "+sql2);
						}
						//OK, so this record DOES exist, so update it
						sql2 += rs.getString("recnum").trim()+"'";
						dlink.execute(sql2,true);
						goodSave = true;
					}//end do we find old one
					else {
						if(debug) {
							miscLogFile.log(sa.getUserName(),"webHRMaster","no certhis record exists. doing insert ...");
							miscLogFile.log(sa.getUserName(),"webHRMaster","<IN2> "+sql3);
						}
						//rec does not exist, so create it
						dlink.execute(sql3,true);
						goodSave = true;
					}//end did not find old rec
				}//end if we're not specifically updating an old rec
				else {
					if(debug){
						miscLogFile.log(sa.getUserName(),"webHRMaster","updating certhis ...");
						miscLogFile.log(sa.getUserName(),"webHRMaster","<UP2> "+sql4);
					}
					//they're trying to update an old rec
					dlink.execute(sql4,true);
					goodSave = true;
 				}

			}//end check for old rec try
			catch(Exception e) {
					goodSave = false;
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
					String msg = "<BR>e002641 "+e.getMessage();
					exceptionError += msg;
			}//end old rec catch

			if(goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			}//end good save
			else {
				rowV.addElement("failed");
				rowV.addElement("e002353 "+exceptionError);
			}//end fail save
		}//end good permissions
		else {//bad permissions
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 "+permissions);
		}//end user needs 'RW' to do this

		dataV.addElement(rowV);
		ReturnData.set_HEADER(headerV);
		ReturnData.set_ROWS(dataV);
		return ReturnData;
	}

//END method SaveCertInfoData
	
	public static PamsData ActivateCertInfoRecord(Connection Con,HashMap params,secAdd sa) {
		//does nothing beyond the permission check
		PamsData result = new PamsData();
		Vector rowV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		Vector headerV = new Vector(1,1);
		headerV.addElement("result");
		headerV.addElement("message");
		boolean goodUpdate = false;

		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if(permissions.equals("RW")) {//user has proper permissions
		}//end good permissions
		else {//bad permissions
			rowV.addElement("failed");
			rowV.addElement("e002682 e002624 "+permissions);
		}//end user needs 'RW' to do this

		return result;
	}

//END method ActivateCertInfoRecord

	public static PamsData SaveUpdateEducationTable(Connection Con, HashMap params, secAdd sa) {
    PamsData result = new PamsData();
    PCLDataLink dlink= new PCLDataLink(Con);
    boolean goodSave = false, debug = false;
    Vector rowV = new Vector(); //will translate to the row element
    Vector dataV = new Vector(); //contains rowV
    Vector headerV = new Vector(); //the header element
    headerV.addElement("result");
    headerV.addElement("message");

    PamsData data = (PamsData)params.get("EducationData");

    if(debug) {
      miscLogFile.log(sa.getUserName(),"webHRMaster","headers in the pamsdata: "+data.get_HEADER());
      miscLogFile.log(sa.getUserName(),"webHRMaster","data in the pamsdata: "+data.get_ROWS());
    }
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
    String warnmessage = "";
    String exceptionError = "";
    String errmessage = "";
    HashMap Warnings = new HashMap();
    Warnings.put("warnmessage",warnmessage);
    Warnings.put("exceptionError",exceptionError);
    Warnings.put("errmessage",errmessage);
    String ErrorPlace = "before the first call";
    miscLogFile.log(sa.getUserName(),"webHRMaster"," start of education rec save");
    String saveSQL = "";
    String permissions = StringUtil.scrub(params.get("permissions").toString());
    if(permissions.equals("RW")) {//user has perms
      ErrorPlace = "before recordID";
      String recordID = StringUtil.scrub(params.get("recordID").toString());
      ErrorPlace = "before RowNum";
      int RowNum = Integer.parseInt(StringUtil.scrub(params.get("RowNum").toString()));
      ErrorPlace = "before DesiredRec";
      String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
      ErrorPlace = "before maxrid";
      int MaxEduRid = 0;
      try { MaxEduRid = GetMaxRid(Con,"Education",desiredRec,sa);
      } catch (Exception e){
        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
      }

      //no row and no record id means a new record is inserted
      if((RowNum == 0)&&(recordID.equals(""))) {//insert to new rec
        miscLogFile.log(sa.getUserName(),"webHRMaster","inside the if statement for an insert");
        try {//first statement
          if(data.first()) {
            saveSQL = "INSERT into peeducation (degreetitle, degreetype, degreeconfdate, certno, fundingsource, ";
            saveSQL += "instname, insttype, speclevel, postsecsub, coursehr, gpa, noncoursehr, outcomes, degreedistinct, honor, ref, rid)";
            saveSQL += " values ('"+StringUtil.scrub(data.getString("degreetitle"))+"', ";
            saveSQL += "'"+getCode(StringUtil.scrub(data.getString("degreetype")))+"', ";
            if(StringUtil.scrub(data.getString("degreeconfdate")).equals("")) {
              saveSQL += null +", '";
            }
            else {
              String item = StringUtil.scrub(data.getString("degreeconfdate"));
              Date tryDate = null;
              if((item.indexOf("/") > 1) && (item.indexOf("/") < 9)) {
                tryDate = sdf.parse(item.trim());
              } else if((item.indexOf("-") > 1) && (item.indexOf("-") < 9)) {
                tryDate = sdf2.parse(item.trim());
              } else {
                tryDate = new Date(item.trim());
              }
              String trying = sdf.format(tryDate);

              saveSQL += "'" + trying + "', '";
            }
            saveSQL += StringUtil.scrub(data.getString("certno"))+"', ";
            saveSQL += "'"+getCode(StringUtil.scrub(data.getString("fundingsource")))+"', '";
            saveSQL += StringUtil.scrub(data.getString("instname"))+"', ";
            saveSQL += "'"+getCode(StringUtil.scrub(data.getString("insttype")))+"', '";
            saveSQL += getCode(StringUtil.scrub(data.getString("speclevel")))+"', '";
            saveSQL += getCode(StringUtil.scrub(data.getString("postsecsub")))+"', '";
            if(StringUtil.scrub(data.getString("pecourse")).equals("")) {
              saveSQL += "0', '";
            }
            else {
              saveSQL += StringUtil.scrub(data.getString("pecourse"))+"', '";
            }
            if(StringUtil.scrub(data.getString("gpa")).equals("")) {
              saveSQL += "0', '";
            }
            else {
              saveSQL += StringUtil.scrub(data.getString("gpa"))+"', '";
            }
            if(StringUtil.scrub(data.getString("penoncourse")).equals("")) {
              saveSQL += "0', '";
            }
            else {
              saveSQL += StringUtil.scrub(data.getString("penoncourse"))+"', '";
            }
            saveSQL += StringUtil.scrub(data.getString("outcomes"))+"', '";
            saveSQL += StringUtil.scrub(data.getString("degreeDistinct"))+"', '";
            saveSQL += StringUtil.scrub(data.getString("honor"))+"', '";
            saveSQL += desiredRec+"', '";
            saveSQL += (MaxEduRid+1)+"')";
            try {
              miscLogFile.log(sa.getUserName(),"webHRMaster","\n insert query: "+saveSQL);
              dlink.execute(saveSQL);
              goodSave = true;
            }//end try
            catch (Exception three){
              goodSave = false;
              exceptionError+="e002637 "+three.getMessage();
              miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", three.getMessage(), three.getStackTrace());
            }//end catch
          }
        } catch(Exception four) {
          goodSave = false;
          exceptionError+="e002637 "+four.getMessage();
          miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", four.getMessage(), four.getStackTrace());
        }
      }
      else {//update to old rec
        miscLogFile.log(sa.getUserName(),"webHRMaster","inside the else statement for an update");
        try {//first statement
          if(data.first()) {
            saveSQL = "UPDATE peeducation set degreetitle = '"+StringUtil.scrub(data.getString("degreetitle"))+"', ";
            saveSQL += "degreetype = '"+getCode(StringUtil.scrub(data.getString("degreetype")))+"', degreeconfdate = ";
            if(StringUtil.scrub(data.getString("degreeconfdate")).equals("")) {
              saveSQL += null +", ";
            }
            else {
              String item = StringUtil.scrub(data.getString("degreeconfdate"));
              Date tryDate = null;
              if((item.indexOf("/") > 1) && (item.indexOf("/") < 9)) {
                tryDate = sdf.parse(item.trim());
              } else if((item.indexOf("-") > 1) && (item.indexOf("-") < 9)) {
                tryDate = sdf2.parse(item.trim());
              } else {
                tryDate = new Date(item.trim());
              }
              String trying = sdf.format(tryDate);

              saveSQL += "'" + trying + "', ";
            }
            saveSQL += "certno = '"+StringUtil.scrub(data.getString("certno"))+"', ";
            saveSQL += "fundingsource = '"+getCode(StringUtil.scrub(data.getString("fundingsource")))+"', ";
            saveSQL += "instname = '"+StringUtil.scrub(data.getString("instname"))+"', ";
            saveSQL += "insttype = '"+getCode(StringUtil.scrub(data.getString("insttype")))+"', ";
            saveSQL += "speclevel = '"+getCode(StringUtil.scrub(data.getString("speclevel")))+"', ";
            saveSQL += "postsecsub = '"+getCode(StringUtil.scrub(data.getString("postsecsub")))+"', ";
            saveSQL += "coursehr = '";
            if(EmptyOrNull(StringUtil.scrub(data.getString("pecourse"))))
              saveSQL += "0', ";
            else
              saveSQL += StringUtil.scrub(data.getString("pecourse"))+"', ";
            saveSQL += "gpa = '";
            if(EmptyOrNull(StringUtil.scrub(data.getString("gpa"))))
              saveSQL += "0', ";
            else
              saveSQL += StringUtil.scrub(data.getString("gpa"))+"', ";
            saveSQL += "noncoursehr = '";
            if(EmptyOrNull(StringUtil.scrub(data.getString("penoncourse"))))
              saveSQL += "0', ";
            else
              saveSQL += StringUtil.scrub(data.getString("penoncourse"))+"', ";
            saveSQL += "outcomes = '"+StringUtil.scrub(data.getString("outcomes"))+"', ";
            saveSQL += "degreedistinct = '"+StringUtil.scrub(data.getString("degreeDistinct"))+"', ";
            saveSQL += "honor = '"+StringUtil.scrub(data.getString("honor"))+"' where ref = '"+desiredRec+"' and rid = '";
            saveSQL += StringUtil.scrub(data.getString("rid"))+"'";

            try {
              miscLogFile.log(sa.getUserName(),"webHRMaster","\n update query: "+saveSQL);
              dlink.execute(saveSQL);
              goodSave = true;
            }//end try
            catch (Exception three){
              goodSave = false;
              exceptionError+="e002638 "+three.getMessage();
              miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", three.getMessage(), three.getStackTrace());
            }//end catch
          }
        } catch(Exception four) {
          goodSave = false;
          exceptionError+="e002638 "+four.getLocalizedMessage();
          miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", four.getMessage(), four.getStackTrace());
        }
      }

      if(goodSave) {//good statement
        rowV.addElement("succeeded");
        rowV.addElement(exceptionError);
      }//end good save
      else {//bad save
        rowV.addElement("failed");
        rowV.addElement("e002353 "+exceptionError);
      }//end fail save

    }//end good permission
    else {//bad perms
      rowV.addElement("failed");
      rowV.addElement("e002353 e002624 "+permissions);
    } //end bad permissions
    miscLogFile.log(sa.getUserName(),"webHRMaster","end of education save");
    dataV.addElement(rowV);
    result.set_HEADER(headerV);
    result.set_ROWS(dataV);
    return result;
  }

	//delete education record

	public static PamsData DeleteEducationRecord(Connection Con, HashMap params, secAdd sa)
	{
		//initializations
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		boolean goodSave = false;
    	Vector rowV = new Vector();
		Vector dataV = new Vector();
		Vector headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");
		
		 //Logic for Education
	   	String Rid = "";
	   	String DesiredRec = "";
		miscLogFile.log(sa.getUserName(),"webHRMaster","inside the delete education");

		
		//exception errors for dealing with errors within jsp
		String warnmessage = "";
		String exceptionError = "";
		String errmessage = "";
		
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);
		
		//get request and session info 
		String permissions = StringUtil.scrub((params.get("permissions").toString()));
		
		 if (permissions.equals("RW")) {
			 
			//delete query------------------------------------------------------------------------------------------------------------
			try{

				DesiredRec = StringUtil.scrub((params.get("DesiredRec").toString()));
				Rid = StringUtil.scrub((params.get("recordID").toString()));

	       	}
	    	  catch(Exception e){
	    		  
	    		miscLogFile.log(sa.getUserName(), "webHRMaster", "Exception: Failed to retrieve the data for the record delete: " + e.getMessage());	
	    		miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
	    		goodSave = false;
	    		exceptionError +="e002642 " + e.getMessage();
	    	  }

			//get max Rid
			int MaxEduRid = 0; 
			try {
				MaxEduRid = GetMaxRid(Con, "Education", DesiredRec, sa);
			}catch(Exception e){
				
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
			}
	
		String deleteSQL1 = "DELETE from peeducation where ref = ? and rid = ?";
		String ridKey = String.valueOf(Integer.parseInt(Rid));
		String deleteSQL2 = "DELETE from pecourse where ref = ?";
		String deleteSQL3 = "DELETE from penoncourse where ref = ?";
		String eduKey = null;
		
		try {
			//the course work hangs on the education record's recnum
			PreparedStatement keySt = dlink.prepareStatement("select recnum from peeducation where ref = ? and rid = ?");
			keySt.setString(1, DesiredRec);
			keySt.setString(2, ridKey);
			ResultSet keyRs = keySt.executeQuery();
			if (keyRs.next()) eduKey = keyRs.getString("recnum");
			//execute delete sql
			miscLogFile.log(sa.getUserName(), "webHRMaster", "Running: " + deleteSQL1);
			PreparedStatement deleteSt1 = dlink.prepareStatement(deleteSQL1);
			deleteSt1.setString(1, DesiredRec);
			deleteSt1.setString(2, ridKey);
			deleteSt1.execute();
			
			//shift the following records down to close the gap
			if(Integer.parseInt(Rid)<MaxEduRid){

				
				String updateSQL ="";

					updateSQL = "UPDATE peeducation set rid = rid-1 where rid > ?";
					updateSQL += " and ref = ?";
				miscLogFile.log(sa.getUserName(), "webHRMaster", "Updating Education Tables after deletion, in DeleteEducationRecord() in WebHRMaster! -- SQL Query: " + updateSQL);
				PreparedStatement updateSt = dlink.prepareStatement(updateSQL);
				updateSt.setInt(1, Integer.parseInt(Rid));
				updateSt.setString(2, DesiredRec);
				updateSt.executeUpdate();
			}
			goodSave = true;
		} catch (Exception ex) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", "Exception: Failed to delete record from education table: " + ex.getMessage());
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
			goodSave = false;
			exceptionError +="e002643 " + ex.getMessage();
		}
		try {
			//execute delete sql
			miscLogFile.log(sa.getUserName(), "webHRMaster", "Running: " + deleteSQL2);
			PreparedStatement deleteSt2 = dlink.prepareStatement(deleteSQL2);
			deleteSt2.setString(1, eduKey);
			deleteSt2.execute();
		} catch (Exception sQLE) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", "Warning: Failed to delete record(s) from course table: " + sQLE.getMessage());
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLE.getMessage(), sQLE.getStackTrace());
			exceptionError +="e002644 " + sQLE.getMessage();
		}
		try {
			//execute delete sql
			miscLogFile.log(sa.getUserName(), "webHRMaster", "Running: " + deleteSQL3);
			PreparedStatement deleteSt3 = dlink.prepareStatement(deleteSQL3);
			deleteSt3.setString(1, eduKey);
			deleteSt3.execute();
		} catch (Exception ex) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", "Warning: Failed to delete record(s) from noncourse table: " + ex.getMessage());
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
			exceptionError +="e002645 " + ex.getMessage();
		}



	        if (goodSave) {
	        	rowV.addElement("succeeded");
	        	rowV.addElement(exceptionError);
	        }
	        else {
	        	rowV.addElement("failed");
	        	rowV.addElement("e002353 " + exceptionError);
	        }
    	}
    	 else {
    		 rowV.addElement("failed");
    		 rowV.addElement("e002625 e002624 " + permissions);
    	 }
    	 dataV.addElement(rowV);
    	 
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}

	//save course record
	public static PamsData SaveCourseInfo(Connection Con, HashMap params, secAdd sa)
	{
		//initializations
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		
		Vector rowV = new Vector();
		Vector dataV = new Vector();
		Vector headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");
		
		
		
		boolean goodSave = false;
		
    	  //exception errors for dealing with errors within jsp
    	  String warnmessage = "";
    	  String exceptionError = "";
    	  String errmessage = "";
		
    	  HashMap Warnings = new HashMap();
    	  Warnings.put("warnmessage", warnmessage);
    	  Warnings.put("exceptionError", exceptionError);
    	  Warnings.put("errmessage", errmessage);
		
    	  //get request and session info 
    	  String permissions = StringUtil.scrub((params.get("permissions").toString()));
    	  
    	  
    	  
    	  //get max Rid
    	  int MaxEduRid = 0;
    	  
    	  
    	  if (permissions.equals("RW")) {
    		  String recordID = StringUtil.scrub((params.get("recordID").toString()));
    		  int RowNum = Integer.parseInt(StringUtil.scrub((params.get("RowNum").toString())));
    		  String desiredRec = StringUtil.scrub((params.get("DesiredRec").toString()));
    		  
    			try {
    				MaxEduRid = GetMaxRid(Con, "Course", desiredRec, sa);
    			}catch(Exception e){
    				
    				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
    			}
    		  
    		  
    		  PamsData table = (PamsData) params.get("table");

    		  //get variables needed to edit/insert course info info
              
    		 String saveSql = "";
    	

    		  
    		  if (((RowNum == 0) && (recordID.equals("")))) {
    		
    			  miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the if statement for an insert");
	          	           
    			  //make an insert
    			  try
    			  {
    				  
    				  Vector fieldV = table.get_HEADER();
    				  if (table.first())
    				  {
    					  saveSql = "INSERT into pecourse (ref, rid, ";
    					  
    					  
    					  //the last two header columns are not saved
    					  for (int i = 0; i < fieldV.size() - 2; i++ )
    					  {
    						  saveSql += columnName(fieldV.elementAt(i));
    						  if (i != fieldV.size() - 3)
    						  {
    							  saveSql += ", ";
    						  }	 		    		
    					  }
    					  saveSql += ") values (?, ?, ";
    					  for (int i = 0; i < fieldV.size() - 2; i++ )
    					  {
    						  String temp = StringUtil.scrub(fieldV.elementAt(i).toString());

    						  	saveSql += "?";

    						  if (i != fieldV.size() - 3)
    						  {
    							  saveSql += ", ";
    						  }
    					  }
    					  saveSql += ")"; 
    					  	PreparedStatement prSt = dlink.prepareStatement(saveSql);
    					  	prSt.setString(1, desiredRec);
    					  	prSt.setString(2, String.valueOf(MaxEduRid + 1));
    					  	int paramIndex = 3;
    					  for (int i = 0; i < fieldV.size() - 2; i++ )
    					  {
    						  String temp = StringUtil.scrub(fieldV.elementAt(i).toString());
    						  if (temp.equals("begindate") || temp.equals("enddate"))
    						  {
    			    			  String tempDate = getDateforSave((StringUtil.scrub(table.getString(temp).toString())));
    			    			  
    			    			  if (tempDate.equals("null"))
    			    			  {
    			    				  prSt.setDate(paramIndex, null);
    			    			  }
    			    			  else 
    			    			  {
    			    				  prSt.setDate(paramIndex, StringUtil.parseSqlDate(tempDate, "MM/dd/yyyy"));
    			    			  }
    						  }
    						  else if (temp.equals("involvement"))
    						  {
    							  String temp2 = StringUtil.scrub(table.getString(temp));
    							  if (temp2.equals(""))
    							  {
    								  prSt.setInt(paramIndex, 0);
    							  }
    							  else
    							  {
    								  prSt.setInt(paramIndex, Integer.parseInt(StringUtil.scrub(table.getString(temp))));
    							  }
    						  }
    						  else if (temp.equals("hour") || temp.equals("grade"))
    						  {
    							  String temp2 = StringUtil.scrub(table.getString(temp));
    							  if (temp2.equals(""))
    							  {
    								  prSt.setDouble(paramIndex, 0.00);
    							  }
    							  else
    							  {
    								  prSt.setDouble(paramIndex, Double.parseDouble(StringUtil.scrub(table.getString(temp))));								  
    							  }
    						  }
    						  else
    						  {
    							  prSt.setString(paramIndex, StringUtil.scrub(table.getString(temp)));
    						  }
    						  paramIndex++;
    						  
    					  }
    					  
    					  
    					  //log the query and run it
    					  miscLogFile.log(sa.getUserName(), "webHRMaster", "\n update query: " + prSt.toString());
    					  prSt.execute();
    					  goodSave = true;
    				  }
    				  else
    				  {
    					  exceptionError += "e002646 e002639";
    					  goodSave = false;
    				  }
    			  }
    			  catch (Exception exception)
    			  {
    				  goodSave = false;
    				  exceptionError += "e002646 " + exception.getLocalizedMessage();
    				  miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", exception.getMessage(), exception.getStackTrace());
    			  }
    		  }
    		  else
    		  {
    			  miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the else statement for an update");
    			  //is an update
    			  try
    			  {
    				  Vector fieldV = table.get_HEADER();
    				  if (table.first())
    				  {
    					  saveSql = "UPDATE pecourse set ";
    					  
    					  
    					  for (int i = 0; i < fieldV.size() - 2; i++ )
    					  {
    						  String temp = columnName(fieldV.elementAt(i));
    						  if (temp.equals("begindate") || temp.equals("enddate"))
    						  {
    			    			  String tempDate = getDateforSave(StringUtil.scrub(table.getString(temp).toString()));
    			    			
    								  saveSql += temp + " = ?";
    						  }
    						  else
    						  {
    						  	saveSql += temp + " = ?";
    						  }
    						  if (i != fieldV.size() - 3)
    						  {
    							  saveSql += ", ";
    						  }	 		    		
    					  }
    					  
    						    	saveSql += " where ref = ? and rid = ?";
    					  
    					  	PreparedStatement prSt = dlink.prepareStatement(saveSql);
    					  	int paramIndex = 1;
    					  for (int i = 0; i < fieldV.size() - 2; i++ )
    					  {
    						  String temp = StringUtil.scrub(fieldV.elementAt(i).toString());
    						  if (temp.equals("begindate") || temp.equals("enddate"))
    						  {
    			    			  String tempDate = getDateforSave((StringUtil.scrub(table.getString(temp).toString())));
    			    			  
    			    			  if (tempDate.equals("null"))
    			    			  {
    			    				  prSt.setDate(paramIndex, null);
    			    			  }
    			    			  else
    			    			  {
    			    				  prSt.setDate(paramIndex, StringUtil.parseSqlDate(tempDate, "MM/dd/yyyy"));
    			    			  }
    			    			  
    						  }
    						  else if (temp.equals("involvement"))
    						  {
    							  String temp2 = StringUtil.scrub(table.getString(temp));
    							  if (temp2.equals(""))
    							  {
    								  prSt.setInt(paramIndex, 0);
    							  }
    							  else
    							  {
    								  prSt.setInt(paramIndex, Integer.parseInt(StringUtil.scrub(table.getString(temp))));
    							  }
    						  }    	
    						  else if (temp.equals("hour") || temp.equals("grade"))
    						  {
    							  String temp2 = StringUtil.scrub(table.getString(temp));
    							  if (temp2.equals(""))
    							  {
    								  prSt.setDouble(paramIndex, 0.00);
    							  }
    							  else
    							  {
    								  prSt.setDouble(paramIndex, Double.parseDouble(StringUtil.scrub(table.getString(temp))));
    							  }
    						  }
    						  else
    						  {
    							  prSt.setString(paramIndex, StringUtil.scrub(table.getString(temp)));
    						  }
    						  paramIndex++;
    					  }
    					  prSt.setString(paramIndex++, desiredRec);
    					  prSt.setString(paramIndex, recordID);
    					  
    					        //log the query and run it
    					  miscLogFile.log(sa.getUserName(), "webHRMaster", "\n update query: " + prSt.toString());
                         prSt.execute(); 
                        goodSave = true;
    					  
    			}
    			  	
    			  else
    			  {
    				  exceptionError += "e002647 e002639";
    				  goodSave = false;
    			  }
    				  
              }
			  catch (Exception e)
			  {
				 
				  goodSave = false;
				  exceptionError += "e002647 "+ e.getLocalizedMessage();
				  miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
			  }
    		  
    	  }
    		  
	        if (goodSave) {
	        	rowV.addElement("succeeded");
	        	rowV.addElement(exceptionError);
	        }
	        else {
	        	rowV.addElement("failed");
	        	rowV.addElement("e002353 " + exceptionError);
	        } 		  
    	} 	
	        else {
	        	rowV.addElement("failed");
	        	rowV.addElement("e002353 e002624 " + permissions);
	        }
	        dataV.addElement(rowV);
	        result.set_HEADER(headerV);
	        result.set_ROWS(dataV);
	        
	        return result;
	    }

	public static PamsData DeleteCourseRecord(Connection Con, HashMap params, secAdd sa)
    {

        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);

        boolean goodSave = false;
        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("result");
        headerV.addElement("message");
        String DesiredRec = "";
        String Rid = "";
        String warnmessage = "";
        String exceptionError = "";
        String errmessage = "";
        HashMap Warnings = new HashMap();
        Warnings.put("warnmessage", warnmessage);
        Warnings.put("exceptionError", exceptionError);
        Warnings.put("errmessage", errmessage);
        int MaxEduRid = 0;
        int RidI = 0;
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        if(permissions.equals("RW"))
        {
            try
            {
                DesiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
                Rid = StringUtil.scrub(params.get("recordID").toString());
                RidI = Integer.parseInt(Rid);
            }
            catch(Exception e)
            {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "Exception: Failed to retrieve the data for the record delete: " + e.getMessage());
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
                goodSave = false;
                exceptionError += "e002642 " + e.getMessage();
            }
            try
            {
                MaxEduRid = GetMaxRid(Con, "Course", DesiredRec, sa);
            }
            catch(Exception e)
            {
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
                exceptionError += "e002648 " + e.getMessage();
                goodSave = false;
            }
            String deleteSQL = "DELETE from pecourse where ref = ? and rid = ?";
            String updateSQL = "";
            try
            {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "Running: " + deleteSQL);
                PreparedStatement deleteSt = dlink.prepareStatement(deleteSQL);
                deleteSt.setString(1, DesiredRec);
                deleteSt.setString(2, Rid);
                deleteSt.execute();
                goodSave = true;
                if (RidI < MaxEduRid)
                {
                    updateSQL = "UPDATE pecourse set rid = rid-1 where ref = ? and rid > ?";
                    miscLogFile.log(sa.getUserName(), "webHRMaster", "update the pecourse table: " + updateSQL);
                    PreparedStatement updateSt = dlink.prepareStatement(updateSQL);
                    updateSt.setString(1, DesiredRec);
                    updateSt.setInt(2, Integer.parseInt(Rid));
                    updateSt.executeUpdate();
                    goodSave = true;
                }
            }
            catch(Exception ex)
            {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "Warning: Failed to delete record(s) from course table: " + ex.getMessage());
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
                exceptionError += "Warning: Failed to delete record(s) from course table: " + ex.getMessage();
                goodSave = false;
            }
            if(goodSave)
            {
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);
            } else
            {
                rowV.addElement("failed");
                rowV.addElement("e002625 " + exceptionError);
            }
        } else
        {
            rowV.addElement("failed");
            rowV.addElement("e002625 e002624 " + permissions);
        }
        dataV.addElement(rowV);
        result.set_HEADER(headerV);
        result.set_ROWS(dataV);
        return result;
    }

  /**
   * Column names cannot be bound as parameters and are joined straight into the SQL text, so only
   * plain identifiers (a letter or underscore, then letters, digits or underscores) are let
   * through. Anything else throws SQLException, which the callers catch and report as a failed
   * save.
   */
  private static String columnName(Object field) throws SQLException
  {
    String name = StringUtil.scrub(field.toString());
    if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
      throw new SQLException("Invalid column name: " + name);
    }
    return name;
  }

  /**
   * Inserts or updates one penoncourse row for a ref from the first row of the supplied table. It
   * returns a one-row result with columns result and message.
   */
  public static PamsData SaveNonCourseInfo(Connection Con, HashMap params, secAdd sa)
  {
    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(Con);
    Vector rowV = new Vector();
    Vector dataV = new Vector();
    Vector headerV = new Vector();
    headerV.addElement("result");
    headerV.addElement("message");

    boolean goodSave = false;

    String warnmessage = "";
    String exceptionError = "";
    String errmessage = "";
    HashMap Warnings = new HashMap();
    Warnings.put("warnmessage", warnmessage);
    Warnings.put("exceptionError", exceptionError);
    Warnings.put("errmessage", errmessage);
    // Writes happen only when the permission string is exactly "RW". Otherwise the result is
    // "failed" with e002624 and the permission value received.
    String permissions = StringUtil.scrub(params.get("permissions").toString());
    if (permissions.equals("RW"))
    {
      String recordID = StringUtil.scrub(params.get("recordID").toString());
      // This parse is outside any try, so a missing or non-numeric RowNum throws out of the method
      // instead of producing a "failed" row.
      int RowNum = Integer.parseInt(StringUtil.scrub(params.get("RowNum").toString()));
      String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());

      int MaxEduRid = 0;
      try {
        MaxEduRid = GetMaxRid(Con, "NonCourse", desiredRec, sa);
      }
      catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
      }
      PamsData table = (PamsData)params.get("table");
      // A row number of 0 with no record id means a new record. Any other combination updates the
      // record identified by DesiredRec and recordID.
      if ((RowNum == 0) && (recordID.equals(""))) {
        miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the if statement for an insert");
        try {
          Vector fieldV = table.get_HEADER();

          // Only the current row after first() is saved. An empty table appends e002639 and
          // reports failure without touching the database.
          if (table.first()) {
            String saveSql = "INSERT into penoncourse (ref, rid, ";
            // The last two header columns are never written. The separator is left off after index
            // size-3, the last column used. For example, a 5-column header writes columns 0, 1 and
            // 2 as "a, b, c".
            for (int i = 0; i < fieldV.size() - 2; i++) {
              saveSql = saveSql + columnName(fieldV.elementAt(i));
              if (i != fieldV.size() - 3)
                saveSql = saveSql + ", ";
            }
            // The new rid is one past the current highest rid for this ref. A max of 4 gives rid
            // 5. If GetMaxRid threw above, MaxEduRid is still 0 and the row gets rid 1.
            saveSql = saveSql + ") values (?, '" + 
              (MaxEduRid + 1) + "', ";
            for (int i = 0; i < fieldV.size() - 2; i++) {
              String temp = StringUtil.scrub(fieldV.elementAt(i).toString());
              saveSql = saveSql + "?";
              if (i != fieldV.size() - 3) {
                saveSql = saveSql + ", ";
              }
            }
            saveSql = saveSql + ")";
            PreparedStatement prSt = dlink.prepareStatement(saveSql);
            prSt.setString(1, desiredRec);
            // Placeholder 1 is ref, so column values start at 2 and must follow the same order as
            // the column list built above.
            int a = 2;
            for (int i = 0; i < fieldV.size() - 2; i++) {
              String temp = StringUtil.scrub(fieldV.elementAt(i).toString());

              // involvement is bound as an int and the listed measures as doubles. An empty cell
              // becomes 0 or 0.0. A non-empty value that does not parse throws and fails the whole
              // save.
              if (temp.equals("involvement")) {
                String temp2 = StringUtil.scrub(table.getString(temp));
                if (temp2.equals(""))
                  prSt.setInt(a, 0);
                else
                  prSt.setInt(a, Integer.parseInt(StringUtil.scrub(table.getString(temp))));
              }
              else if ((temp.equals("contacthr")) || (temp.equals("grade")) || (temp.equals("credit")) || (temp.equals("intensity")) || (temp.equals("frequency")) || (temp.equals("duration")))
              {
                String temp2 = StringUtil.scrub(table.getString(temp));
                if (temp2.equals(""))
                  prSt.setDouble(a, 0.0D);
                else
                  prSt.setDouble(a, Double.parseDouble(StringUtil.scrub(table.getString(temp))));
              }
              else {
                prSt.setString(a, StringUtil.scrub(table.getString(temp)));
              }
              a++;
            }
            miscLogFile.log(sa.getUserName(), "webHRMaster", "\n update query: " + prSt.toString());
            prSt.execute();
            goodSave = true;
          }
          else {
            exceptionError = exceptionError + "e002695 e002639";
            goodSave = false;
          }
        }
        catch (Exception exception) {
          goodSave = false;
          exceptionError = exceptionError + "e002695 " + exception.getLocalizedMessage();
          miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", exception.getMessage(), exception.getStackTrace());
        }
      }
      else {
        miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the else statement for an update");
        try {
          Vector fieldV = table.get_HEADER();

          if (table.first()) {
            String saveSql = "UPDATE penoncourse set ";
            for (int i = 0; i < fieldV.size() - 2; i++) {
              String temp = columnName(fieldV.elementAt(i));

              saveSql = saveSql + temp + " = ?";
              if (i != fieldV.size() - 3) {
                saveSql = saveSql + ", ";
              }
            }
            saveSql = saveSql + " where ref = ? and rid = ?";

            PreparedStatement prSt = dlink.prepareStatement(saveSql);

            // Column values take placeholders 1..n in header order, which leaves a = n+1 for ref
            // and a+1 for rid.
            int a = 1;
            for (int i = 0; i < fieldV.size() - 2; i++) {
              String temp = StringUtil.scrub(fieldV.elementAt(i).toString());

              if (temp.equals("involvement")) {
                String temp2 = StringUtil.scrub(table.getString(temp));
                if (temp2.equals(""))
                  prSt.setInt(a, 0);
                else
                  prSt.setInt(a, Integer.parseInt(StringUtil.scrub(table.getString(temp))));
              }
              else if ((temp.equals("contacthr")) || (temp.equals("grade")) || (temp.equals("credit")) || (temp.equals("intensity")) || (temp.equals("frequency")) || (temp.equals("duration")))
              {
                String temp2 = StringUtil.scrub(table.getString(temp));
                if (temp2.equals(""))
                  prSt.setDouble(a, 0.0D);
                else
                  prSt.setDouble(a, Double.parseDouble(StringUtil.scrub(table.getString(temp))));
              }
              else {
                prSt.setString(a, StringUtil.scrub(table.getString(temp)));
              }
              a++;
            }
            // ref and rid of the record to update follow the column values
            prSt.setString(a, desiredRec);
            prSt.setString(a + 1, recordID);
            miscLogFile.log(sa.getUserName(), "webHRMaster", "\n update query: " + prSt.toString());
            prSt.execute();
            goodSave = true;
          }
          else {
            exceptionError = exceptionError + "e002649 e002639";
            goodSave = false;
          }
        }
        catch (Exception e) {
          goodSave = false;
          exceptionError = exceptionError + "e002649 " + e.getLocalizedMessage();
          miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }
      }

      if (goodSave) {
        rowV.addElement("succeeded");
        // On success, message carries any accumulated codes, which is normally empty.
        rowV.addElement(exceptionError);
      } else {
        rowV.addElement("failed");
        rowV.addElement("e002353 " + exceptionError);
      }
    }
    else {
      rowV.addElement("failed");
      rowV.addElement("e002353 " + "e002624" + " " + permissions);
    }
    dataV.addElement(rowV);

    result.set_HEADER(headerV);
    result.set_ROWS(dataV);
    return result;
  }

  /**
   * Deletes penoncourse row rid=recordID for ref=DesiredRec, then shifts the higher rids down by
   * one. It returns a one-row result with columns result and message.
   */
  public static PamsData DeleteNonCourseRecord(Connection Con, HashMap params, secAdd sa) {
    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(Con);
    boolean goodSave = false;

    Vector rowV = new Vector();
    Vector dataV = new Vector();
    Vector headerV = new Vector();
    headerV.addElement("result");
    headerV.addElement("message");

    String DesiredRec = "";
    String Rid = "";

    miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the delete education");

    String warnmessage = "";
    String exceptionError = "";
    String errmessage = "";
    HashMap Warnings = new HashMap();
    Warnings.put("warnmessage", warnmessage);
    Warnings.put("exceptionError", exceptionError);
    Warnings.put("errmessage", errmessage);
    int MaxEduRid = 0;
    int RidI = 0;
    String permissions = StringUtil.scrub(params.get("permissions").toString());
    if (permissions.equals("RW")) {
      try {
        DesiredRec = StringUtil.scrub(params.get("DesiredRec").toString());

        Rid = StringUtil.scrub(params.get("recordID").toString());
        // If recordID is missing or not numeric, RidI stays 0 and the error code is kept in the
        // message.
        RidI = Integer.parseInt(Rid);
      }
      catch (Exception e) {
        miscLogFile.log(sa.getUserName(), "webHRMaster", "Exception: Failed to retrieve the data for the record delete: " + e.getMessage());

        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());

        goodSave = false;
        exceptionError = exceptionError + "e002642 " + e.getMessage();
      }
      try {
        // The highest rid is read before the delete so the renumbering step can tell whether any
        // rows lie above the deleted one.
        MaxEduRid = GetMaxRid(Con, "NonCourse", DesiredRec, sa);
        miscLogFile.log(sa.getUserName(), "webHRMaster", "after getting the max rid: " + MaxEduRid);
      } catch (Exception e) {
        goodSave = false;
        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        exceptionError = exceptionError + "e002648 " + e.getMessage();
      }
      String deleteSQL = "DELETE from penoncourse where ref = ? and rid = ?";
      String updateSQL = "";
      try {
        miscLogFile.log(sa.getUserName(), "webHRMaster", "Running: " + deleteSQL);
        PreparedStatement deleteSt = dlink.prepareStatement(deleteSQL);
        deleteSt.setString(1, DesiredRec);
        deleteSt.setString(2, Rid);
        deleteSt.execute();
        goodSave = true;
        // Renumbering keeps a ref's rids contiguous after a delete. For example, with rids 1..5,
        // deleting 3 turns 4 and 5 into 3 and 4. It is skipped when the deleted rid was the
        // highest.
        if (RidI < MaxEduRid) {
          updateSQL = "UPDATE penoncourse set rid = rid-1 where ref = ? and rid > ?";

          miscLogFile.log(sa.getUserName(), "webHRMaster", "update the penoncourse table: " + updateSQL);
          PreparedStatement updateSt = dlink.prepareStatement(updateSQL);
          updateSt.setString(1, DesiredRec);
          updateSt.setString(2, Rid);
          updateSt.executeUpdate();
          goodSave = true;
        }
      }
      catch (Exception ex)
      {
        miscLogFile.log(sa.getUserName(), "webHRMaster", "Warning: Failed to delete record(s) from noncourse table: " + ex.getMessage());

        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());

        exceptionError = exceptionError + "e002645 " + ex.getMessage();
        goodSave = true;
      }

      if (goodSave) {
        rowV.addElement("succeeded");
        rowV.addElement(exceptionError);
      } else {
        rowV.addElement("failed");
        rowV.addElement("e002625 " + exceptionError);
      }
    }
    else {
      rowV.addElement("failed");
      rowV.addElement("e002625 " + "e002624" + " " + permissions);
    }
    dataV.addElement(rowV);

    result.set_HEADER(headerV);
    result.set_ROWS(dataV);
    return result;
  }

  /**
   * Writes the five institution id/system pairs of an existing peeducation record, one pair per
   * table row.
   */
  public static PamsData SaveIdSystemInfo(Connection Con, HashMap params, secAdd sa)
  {
    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(Con);

    Vector rowV = new Vector();
    Vector dataV = new Vector();
    Vector headerV = new Vector();
    headerV.addElement("result");
    headerV.addElement("message");

    boolean goodSave = false;
    // While debug is false, the trace logging inside this method is skipped. Only the final query
    // is logged.
    boolean debug = false;

    String warnmessage = "";
    String exceptionError = "";
    String errmessage = "";
    HashMap Warnings = new HashMap();
    Warnings.put("warnmessage", warnmessage);
    Warnings.put("exceptionError", exceptionError);
    Warnings.put("errmessage", errmessage);
    String permissions = StringUtil.scrub(params.get("permissions").toString());
    if (permissions.equals("RW")) {
      String recordID = StringUtil.scrub(params.get("recordID").toString());
      int RowNum = Integer.parseInt(StringUtil.scrub(params.get("RowNum").toString()));
      String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());

      int MaxEduRid = 0;
      // Only existing records are updated here. With RowNum 0 and an empty recordID, nothing runs
      // and the result is "failed" with just e002353.
      if ((RowNum != 0) || (!recordID.equals("")))
      {
        if (debug) {
          miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the else statement for an update");
        }
        try {
          Vector fieldV = new Vector(1, 1);
          // This builds the pairs instid1/instidsys1 through instid5/instidsys5. Pair k takes its
          // values from row k of the table.
          for (int i = 0; i < 5; i++) {
            fieldV.addElement("instid" + (i + 1));
            fieldV.addElement("instidsys" + (i + 1));
          }

          PamsData table = (PamsData)params.get("table");

          if (table.first()) {
            if (debug) {
              miscLogFile.log(sa.getUserName(), "webHRMaster", "fieldV: " + fieldV);
              miscLogFile.log(sa.getUserName(), "webHRMaster", "table: " + table.get_ROWS());
            }
            // values bound to the statement's placeholders, in order
            Vector values = new Vector();
            String saveSql = "UPDATE peeducation set ";
            saveSql = saveSql + StringUtil.scrub(fieldV.get(0).toString()) + " = ?";
            values.addElement(StringUtil.scrub(table.getString("instid")));
            saveSql = saveSql + ", " + StringUtil.scrub(fieldV.get(1).toString()) + " = ?";
            values.addElement(StringUtil.scrub(table.getString("instidsys")));
            // Each pass consumes one table row and two column names, so i advances twice per pass.
            // The first pair was taken from the row selected by first().
            for (int i = 2; i < fieldV.size(); i++) {
              table.next();
              saveSql = saveSql + ", " + StringUtil.scrub(fieldV.get(i).toString()) + " = ?";
              values.addElement(StringUtil.scrub(table.getString("instid")));
              i++;
              saveSql = saveSql + ", " + StringUtil.scrub(fieldV.get(i).toString()) + " = ?";
              values.addElement(StringUtil.scrub(table.getString("instidsys")));
            }
            saveSql = saveSql + " where ref = ? and rid = ?";
            values.addElement(desiredRec);
            values.addElement(recordID);
            PreparedStatement prSt = dlink.prepareStatement(saveSql);
            // Every value, including ref and rid, is bound as a string.
            for (int i = 0; i < values.size(); i++) {
              prSt.setString(i + 1, (String)values.elementAt(i));
            }
            miscLogFile.log(sa.getUserName(), "webHRMaster", "\n update query: " + prSt.toString());
            prSt.execute();
            goodSave = true;
          }
          else {
            exceptionError = exceptionError + "e002638 e002639";
            goodSave = false;
          }
        } catch (Exception e) {
          goodSave = false;
          exceptionError = exceptionError + "e002638 " + e.getLocalizedMessage();
          miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }

      }

      if (goodSave) {
        rowV.addElement("succeeded");
        rowV.addElement(exceptionError);
      } else {
        rowV.addElement("failed");
        rowV.addElement("e002353 " + exceptionError);
      }
    }
    else {
      rowV.addElement("failed");
      rowV.addElement("e002353 " + "e002624" + " " + permissions);
    }
    dataV.addElement(rowV);

    result.set_HEADER(headerV);
    result.set_ROWS(dataV);
    return result;
  }

  /**
   * Writes the contact fields of an existing peeducation record straight from params.
   */
  public static PamsData SaveInstContactInfo(Connection Con, HashMap params, secAdd sa)
  {
    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(Con);
    Vector rowV = new Vector();
    Vector dataV = new Vector();
    Vector headerV = new Vector();
    headerV.addElement("result");
    headerV.addElement("message");

    boolean goodSave = false;

    String warnmessage = "";
    String exceptionError = "";
    String errmessage = "";
    HashMap Warnings = new HashMap();
    Warnings.put("warnmessage", warnmessage);
    Warnings.put("exceptionError", exceptionError);
    Warnings.put("errmessage", errmessage);
    String permissions = StringUtil.scrub(params.get("permissions").toString());
    if (permissions.equals("RW"))
    {
      String recordID = StringUtil.scrub(params.get("recordID").toString());
      int RowNum = Integer.parseInt(StringUtil.scrub(params.get("RowNum").toString()));
      String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());

      int MaxEduRid = 0;
      // Only existing records are updated. With RowNum 0 and an empty recordID, nothing runs and
      // the result is "failed" with just e002353.
      if ((RowNum != 0) || (!recordID.equals("")))
      {
        miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the else statement for an update");
        try {
          Vector hgerV = new Vector();
          hgerV.add("addrtype");
          hgerV.add("street1");
          hgerV.add("street2");
          hgerV.add("city");
          hgerV.add("county");
          hgerV.add("state");
          hgerV.add("zipcode");
          hgerV.add("country");
          hgerV.add("communicationstatus");

          hgerV.add("notype1");
          hgerV.add("notype2");
          hgerV.add("notype3");
          hgerV.add("no1");
          hgerV.add("no2");
          hgerV.add("no3");
          hgerV.add("emailtype1");
          hgerV.add("emailtype2");
          hgerV.add("emailaddr1");
          hgerV.add("emailaddr2");

          hgerV.add("website");

          // These twenty placeholders are bound by position below, 1..20, followed by ref at 21
          // and rid at 22. Adding a column means renumbering every later index.
          String saveSql = "UPDATE peeducation set addrtype = ?, street1 = ?, street2 = ?, city = ?, county = ?, state = ?, zipcode = ?, country = ?, communicationstatus = ?, notype1 = ?, notype2 = ?, notype3 = ?, no1 = ?, no2 = ?, no3 = ?, emailtype1 = ?, emailtype2 = ?, emailaddr1 = ?, emailaddr2 = ?, website = ? ";

          saveSql = saveSql + "where ref = ? and rid = ?";

          PreparedStatement prSt = dlink.prepareStatement(saveSql);

          // A missing parameter throws on toString(). This is caught below and reported as a
          // failed save with e002638.
          prSt.setString(1, StringUtil.scrub(params.get("addrtype").toString()));
          prSt.setString(2, StringUtil.scrub(params.get("street1").toString()));
          prSt.setString(3, StringUtil.scrub(params.get("street2").toString()));
          prSt.setString(4, StringUtil.scrub(params.get("city").toString()));
          prSt.setString(5, StringUtil.scrub(params.get("county").toString()));
          prSt.setString(6, StringUtil.scrub(params.get("state").toString()));
          prSt.setString(7, StringUtil.scrub(params.get("zipcode").toString()));
          prSt.setString(8, StringUtil.scrub(params.get("country").toString()));
          prSt.setString(9, StringUtil.scrub(params.get("communicationstatus").toString()));

          prSt.setString(10, StringUtil.scrub(params.get("notype1").toString()));
          prSt.setString(11, StringUtil.scrub(params.get("notype2").toString()));
          prSt.setString(12, StringUtil.scrub(params.get("notype3").toString()));
          prSt.setString(13, StringUtil.scrub(params.get("no1").toString()));
          prSt.setString(14, StringUtil.scrub(params.get("no2").toString()));
          prSt.setString(15, StringUtil.scrub(params.get("no3").toString()));
          prSt.setString(16, StringUtil.scrub(params.get("emailtype1").toString()));
          prSt.setString(17, StringUtil.scrub(params.get("emailtype2").toString()));
          prSt.setString(18, StringUtil.scrub(params.get("emailaddr1").toString()));
          prSt.setString(19, StringUtil.scrub(params.get("emailaddr2").toString()));

          prSt.setString(20, StringUtil.scrub(params.get("website").toString()));

          prSt.setString(21, desiredRec);
          prSt.setString(22, recordID);

          miscLogFile.log(sa.getUserName(), "webHRMaster", "\n update query: " + prSt.toString());
          prSt.execute();
          goodSave = true;
        }
        catch (Exception e) {
          goodSave = false;
          exceptionError = exceptionError + "e002638 " + e.getLocalizedMessage();
          miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }
      }

      if (goodSave) {
        rowV.addElement("succeeded");
        rowV.addElement(exceptionError);
      } else {
        rowV.addElement("failed");
        rowV.addElement("e002353 " + exceptionError);
      }
    }
    else {
      rowV.addElement("failed");
      rowV.addElement("e002353 " + "e002624" + " " + permissions);
    }
    dataV.addElement(rowV);

    result.set_HEADER(headerV);
    result.set_ROWS(dataV);
    return result;
  }

    /**
     * Updates the program fields of one peeducation row, matched by ref (DesiredRec) and rid
     * (recordID). A new record, with RowNum 0 and an empty recordID, is not inserted here, and the
     * result reports "failed". Every key read from params must be present; a missing key throws
     * NullPointerException before any result is built. The result is a single row under the
     * headers result and message.
     */
    public static PamsData SaveEducationProgramInfo(Connection Con, HashMap params, secAdd sa){  
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);
        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("result");
        headerV.addElement("message");
        boolean goodSave = false;

         String warnmessage = "";
         String exceptionError = "";
         String errmessage = "";
         HashMap Warnings = new HashMap();
            Warnings.put("warnmessage", warnmessage);
            Warnings.put("exceptionError", exceptionError);
            Warnings.put("errmessage", errmessage);
         String ErrorPlace = "before the first call";
        
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        if(permissions.equals("RW")){  
            ErrorPlace = "before recordID";
            String recordID = StringUtil.scrub(params.get("recordID").toString());
            ErrorPlace = "before RowNum";
            int RowNum = Integer.parseInt(StringUtil.scrub(params.get("RowNum").toString()));
            ErrorPlace = "before DesiredRec";
            String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
            ErrorPlace = "before maxrid";
            int MaxEduRid = 0;
            // RowNum 0 with an empty recordID marks a new record. goodSave then stays false, so
            // the caller sees "failed" with a bare e002353.
            if((RowNum == 0) && (recordID.equals(""))){
                // nothing to update for a new record
            }                
            else{
                        miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the else statement for an update");                    
                        try{
                            String saveSql = "UPDATE peeducation set progtitle = ?, progdescription = ?, progparticipation = ?, ";
                                saveSql = saveSql + "progentrydate = ?, ";
                                saveSql = saveSql + "progwithdrawaldate = ?, ";
                                saveSql = saveSql + "progcompletedate = ?, ";
                                saveSql = saveSql + "progpurpose = ?, progrelevance = ? ";
                                saveSql = saveSql + "where ref = ? and rid = ?";
                            PreparedStatement prSt = dlink.prepareStatement(saveSql);   
                            prSt.setString(1, StringUtil.scrub(params.get("progtitle").toString()));
                            prSt.setString(2, StringUtil.scrub(params.get("progdescription").toString()));
                            prSt.setString(3, StringUtil.scrub(params.get("progparticipation").toString()));  
                            
                            // The date entries must be java.util.Date or null. A null binds SQL
                            // NULL. Any other type throws ClassCastException, which is reported as
                            // e002638.
                            if((java.util.Date) params.get("progentrydate") != null){
                                prSt.setDate(4, UtilDateToSQLDate((java.util.Date) params.get("progentrydate")));
                            }else{
                                prSt.setDate(4, null);
                            }
                            
                            if((java.util.Date) params.get("progwithdrawaldate") != null){
                                prSt.setDate(5, UtilDateToSQLDate((java.util.Date) params.get("progwithdrawaldate")));
                            }else{
                                prSt.setDate(5, null);
                            }
                            
                            if((java.util.Date) params.get("progcompletedate") != null){
                                prSt.setDate(6, UtilDateToSQLDate((java.util.Date) params.get("progcompletedate")));
                            }else{
                                prSt.setDate(6, null);
                            }
                            
                            prSt.setString(7, StringUtil.scrub(params.get("progpurpose").toString()));
                            prSt.setString(8, StringUtil.scrub(params.get("progrelevance").toString()));
                            // Placeholders 9 and 10 are the where clause: ref is DesiredRec and
                            // rid is recordID.
                            prSt.setString(9, desiredRec);
                            prSt.setString(10, recordID);
                           
                            miscLogFile.log(sa.getUserName(), "webHRMaster" ,"\n update query: " + prSt.toString());           
                            
                            Object execResult = prSt.execute();     
                            // The return of execute is not checked, so an update that matches no
                            // row still reports success.
                            goodSave = true;   
                        }catch(Exception e){ 
                            goodSave = false;
                            exceptionError = exceptionError + "e002638 " + e.getLocalizedMessage();
                            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", e.getMessage(), e.getStackTrace());
                        }
            }            
            if(goodSave){
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);
            }
            else{
                rowV.addElement("failed");
                rowV.addElement("e002353 "+exceptionError);
            }   
        }else{            
            rowV.addElement("failed");
            rowV.addElement("e002353 e002624 "+permissions);
        }
        dataV.addElement(rowV); ;
        result.set_HEADER(headerV);
        result.set_ROWS(dataV);      
        
        return result;        
    } 

    /**
     * Updates the support fields of one peeducation row, matched by ref (DesiredRec) and rid
     * (recordID), under the same rules as SaveEducationProgramInfo. A new record is not inserted,
     * and a missing key throws NullPointerException.
     */
    public static PamsData SaveProgramSupportInfo(Connection Con, HashMap params, secAdd sa){
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);
        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("result");
        headerV.addElement("message");
        boolean goodSave = false;

         String warnmessage = "";
         String exceptionError = "";
         String errmessage = "";
         HashMap Warnings = new HashMap();
            Warnings.put("warnmessage", warnmessage);
            Warnings.put("exceptionError", exceptionError);
            Warnings.put("errmessage", errmessage);
        
         String ErrorPlace = "before the first call";
        
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        if(permissions.equals("RW")){  
            ErrorPlace = "before recordID";
            String recordID = StringUtil.scrub(params.get("recordID").toString());
            ErrorPlace = "before RowNum";
            int RowNum = Integer.parseInt(StringUtil.scrub(params.get("RowNum").toString()));
            ErrorPlace = "before DesiredRec";
            String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
            ErrorPlace = "before maxrid";
            int MaxEduRid = 0;
            if((RowNum == 0) && (recordID.equals(""))){
                // nothing to update for a new record
            }                
            else{
                        miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the else statement for an update");                    
                        try{
                            String[] fieldS = {"progcompensation", "progarrangement", "proganticipatedoutcome"};
                            String saveSql = "UPDATE peeducation set progcompensation = ?, progarrangement = ?, proganticipatedoutcome = ? ";
                                saveSql = saveSql + "where ref = ? and rid = ?";
                            PreparedStatement prSt = dlink.prepareStatement(saveSql);   
                            prSt.setString(1, StringUtil.scrub(params.get("progcompensation").toString()));
                            prSt.setString(2, StringUtil.scrub(params.get("progarrangement").toString()));
                            prSt.setString(3, StringUtil.scrub(params.get("proganticipatedoutcome").toString()));
                            // ref and rid fill placeholders 4 and 5, after the three field values.
                            prSt.setString(4, desiredRec);
                            prSt.setString(5, recordID);
                              
                            miscLogFile.log(sa.getUserName(), "webHRMaster" ,"\n update query: " + prSt.toString());           
                            
                            Object execResult = prSt.execute();     
                            goodSave = true;   
                        }catch(Exception e){
                            goodSave = false;
                            exceptionError = exceptionError + "e002638 " + e.getLocalizedMessage();
                            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", e.getMessage(), e.getStackTrace());   
                        }
            }            
            if(goodSave){
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);
            }
            else{
                rowV.addElement("failed");
                rowV.addElement("e002353 "+exceptionError);
            }   
        }else{            
            rowV.addElement("failed");
            rowV.addElement("e002353 e002624 "+permissions);
        }
        dataV.addElement(rowV); ;
        result.set_HEADER(headerV);
        result.set_ROWS(dataV);      
        
        return result;
    
    }

    /**
     * Saves data to the Qualification table (pecredential) based on the passed parameters.  <br>
     * <b>To insert:</b><br>
     * This method requires that parameter HashMap to have the DesiredRec value 
     * for the emplID, the QualificationData PamsData holding the row to save,
     * RowNum set to 0 and recordID set to an empty string. <br>
     * <b>To update:</b><br>
     * This method requires that parameter HashMap to have the DesiredRec value 
     * for the emplID, the QualificationData PamsData holding the row to save,
     * and the recordID of the record to update.<br>
     * @param Con The current database connection.
     * @param params The HashMap holding permissions, recordID, RowNum, DesiredRec and QualificationData.
     * @param sa The current user's security information.
     * @return Returns the saved status.
     */
    public static PamsData SaveUpdateQualificationTable(Connection Con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);
        boolean goodSave = false;
        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("result");
        headerV.addElement("message");
        boolean debug = false;
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            String warnmessage = "";
            String exceptionError = "";
            String errmessage = "";
            HashMap Warnings = new HashMap();
               Warnings.put("warnmessage", warnmessage);
               Warnings.put("exceptionError", exceptionError);
               Warnings.put("errmessage", errmessage);
               
        
        if(debug){miscLogFile.log(sa.getUserName(),"webHRMaster", " start of education rec save");}
        String saveSQL = "";
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        // Only the exact string "RW" allows a save. Anything else returns "failed" with e002624
        // followed by the permissions value.
        if(permissions.equals("RW")){
        PamsData data = (PamsData) params.get("QualificationData");
            
        if(debug){
            miscLogFile.log(sa.getUserName(),"webHRMaster", "headers in the pamsdata: "+data.get_HEADER());
            miscLogFile.log(sa.getUserName(),"webHRMaster", "data in the pamsdata: "+data.get_ROWS());
        }
       Vector header = data.get_HEADER(); //field names
       String recordID = StringUtil.scrub(params.get("recordID").toString());
       int RowNum = Integer.parseInt(StringUtil.scrub(params.get("RowNum").toString()));
       String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());//emplID
       int MaxEduRid = 0;
        try{
            // Only the insert branch uses MaxEduRid. A failure here is logged and leaves it at 0.
            MaxEduRid = GetMaxRid(Con, "Qualification", desiredRec, sa);
            
             miscLogFile.log(sa.getUserName(),"webHRMaster", " after getting the max rid: " + MaxEduRid);
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", e.getMessage(), e.getStackTrace());
        }
       
        if((RowNum == 0) && (recordID.equals(""))){            
             miscLogFile.log(sa.getUserName(),"webHRMaster", "inside the if statement for an insert");
            try{
                // If the data has no first row, nothing is saved. goodSave stays false and the
                // result reports "failed" with only the e002353 code.
                if (data.first()){
                    Set<String> columns = getTableColumns(Con, "pecredential");
                    List<Object> values = new ArrayList<Object>();
                    saveSQL = "INSERT into pecredential (";
                    for (int i = 0; i < header.size(); i++){
                             String column = StringUtil.scrub(header.elementAt(i).toString());
                             // Header names go straight into the SQL text, so each is checked
                             // against the real columns of pecredential first. One unknown name
                             // aborts the whole insert before any statement runs, and the result
                             // reports e002650.
                             if(!columns.contains(column.toLowerCase())){
                                 throw new SQLException("Unknown column: " + column);
                             }
                             saveSQL += column;
                        if (i != header.size() - 1){
                             saveSQL += ", ";
                        }
                        else{ //if it's the last value in the list we do not want the comma
                            miscLogFile.log(sa.getUserName(),"webHRMaster"," don't need a comma: "+StringUtil.scrub(header.elementAt(i).toString()));
                        }
                    }
                    // ref and rid are always the last two columns, matching the ", ?, rid" tail
                    // added after the values loop.
                    saveSQL += ", ref, rid) values (" ;
                    // This loop walks the header in the same order as the column loop above, so
                    // the nth value lines up with the nth column.
                    for (int i = 0; i < header.size(); i++){
                        String temp = StringUtil.scrub(header.elementAt(i).toString());
                        String value = "";
                        // Any field whose name contains "date" goes through getDateforSave. This
                        // test runs before the combo box and numeric checks, so such a field never
                        // reaches them.
                        if(temp.contains("date")){
                            value = getDateforSave(data.getString(temp));
                        }else if(temp.equals("credtype") || temp.equals("teachingtype") 
                                || temp.equals("teachingbasis") || temp.equals("authinstruction") || temp.equals("autharea") 
                                || temp.equals("progsponsor") || temp.equals("initissreq") || temp.equals("renewreq") || temp.equals("backgroundtype")){//combo box
                                value = getCode(StringUtil.scrub(data.getString(temp)));                                           
                        }else if(temp.equals("unitreq") || temp.equals("unitattempt") || temp.equals("unitearned")){
                            // An empty unit count becomes "0" so the BigDecimal built below can
                            // parse it. Text that is not a number throws NumberFormatException,
                            // which the outer catch reports as e002650.
                            value = StringUtil.scrub(data.getString(temp)); 
                            if(value.equals("")){
                                value = "0";
                            }
                        }else if(temp.equals("feeamount") || temp.equals("feestatus")){
                            // An empty fee becomes "0.00" for the same reason; non-numeric text
                            // fails the whole save.
                            value = StringUtil.scrub(data.getString(temp)); 
                            if(value.equals("")){
                                value = "0.00";
                            }
                        }else {
                            value = StringUtil.scrub(data.getString(temp));                           
                        }                            
                        // A value of exactly "null" goes into the SQL as the NULL keyword. It gets
                        // no placeholder and adds nothing to values, so each ? stays matched to
                        // its bound value.
                        if(value.equals("null")){
                             saveSQL += ""+StringUtil.scrub(value)+"";
                        }else if(temp.equals("unitreq") || temp.equals("unitattempt") || temp.equals("unitearned") || temp.equals("feeamount") || temp.equals("feestatus")){
                            saveSQL += "?";
                            values.add(new BigDecimal(StringUtil.scrub(value)));
                        }else {
                             saveSQL += "?";
                             values.add(StringUtil.scrub(value));
                        }                     
                        if (i != header.size() - 1){//if it's not the last value in the list
                             saveSQL += ", ";
                        }
                        else{                            
                            miscLogFile.log(sa.getUserName(),"webHRMaster"," don't need a comma: "+temp);
                        }
                    }    
                    // The new row's rid is one past the highest rid already stored for this ref,
                    // so an employee's rids run 1 to n. With a current maximum of 3 the row gets
                    // rid 4. If GetMaxRid failed above, MaxEduRid is still 0 and the row gets rid
                    // 1. Only ref is bound; rid is written into the SQL text as a number.
                    saveSQL += ", ?, "+(MaxEduRid+1)+")";
                    values.add(desiredRec);
                    try{             
                        miscLogFile.log(sa.getUserName(),"webHRMaster","\n insert query: " + saveSQL);
                        PreparedStatement prSt = dlink.prepareStatement(saveSQL);
                        bindValues(prSt, values);
                        Object execResult = prSt.execute();
                        goodSave = true;
                    }
                    catch(Exception e){
                        goodSave = false;
                        exceptionError = exceptionError + "e002650 " + e.getMessage();
                        miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", e.getMessage(), e.getStackTrace());   
                    }    
                }    
            }
            catch(Exception e){
                goodSave = false;
                exceptionError = exceptionError + "e002650 " + e.getMessage();
                miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", e.getMessage(), e.getStackTrace());   
            }
        }
        else{
                 miscLogFile.log(sa.getUserName(),"webHRMaster", "inside the else statement for an update");
            try{
                if (data.first()){
                    //Create the save SQL string
                    Set<String> columns = getTableColumns(Con, "pecredential");
                    List<Object> values = new ArrayList<Object>();
                    saveSQL = "UPDATE pecredential set ";
                    for (int i = 0; i < header.size(); i++){
                        String temp = StringUtil.scrub(header.elementAt(i).toString());
                        // Each header name becomes part of the SET clause as written, so it is
                        // checked against the table's columns first. An unknown name aborts the
                        // update with e002651.
                        if(!columns.contains(temp.toLowerCase())){
                            throw new SQLException("Unknown column: " + temp);
                        }
                        String value = "";
                        if(temp.contains("date")){
                            value = getDateforSave(data.getString(temp));
                        }else if(temp.equals("credtype") || temp.equals("teachingtype") 
                                || temp.equals("teachingbasis") || temp.equals("authinstruction") || temp.equals("autharea") 
                                || temp.equals("progsponsor") || temp.equals("initissreq") || temp.equals("renewreq") || temp.equals("backgroundtype")){//combo box
                                value = getCode(StringUtil.scrub(data.getString(temp)));                                
                        }
                        else if(temp.equals("unitreq") || temp.equals("unitattempt") || temp.equals("unitearned")){
                            value = StringUtil.scrub(data.getString(temp));
                            if(value.equals("")){
                                value = "0";
                            }
                        }
                        else if(temp.equals("feeamount") || temp.equals("feestatus")){
                            value = StringUtil.scrub(data.getString(temp));                         
                            if(value.equals("")){
                                value = "0.00";
                            }
                        }
                        else{
                            value = StringUtil.scrub(data.getString(temp));
                        }                                
                        // As in the insert, a value of exactly "null" becomes "column = null" with
                        // no placeholder and no entry in values, which keeps the bind order in
                        // step.
                        if(value.equals("null")){
                             saveSQL += temp + " = " + StringUtil.scrub(value) + ""; 
                        }else if(temp.equals("unitreq") || temp.equals("unitattempt") || temp.equals("unitearned") || temp.equals("feeamount") || temp.equals("feestatus")){
                            saveSQL += temp + " = ?";
                            values.add(new BigDecimal(StringUtil.scrub(value)));
                        }else{
                            saveSQL += temp + " = ?";
                            values.add(StringUtil.scrub(value));
                        }                         
                        if (i != header.size() - 1){//if it's not the last value in the list
                            saveSQL += ", ";
                        }
                    }
                    // ref and rid are bound last, after every column value, matching the order of
                    // the two ? marks in the where clause.
                    saveSQL += " where ref = ? and rid = ?";
                    values.add(desiredRec);
                    values.add(StringUtil.scrub(recordID));
                    try{    
                        //Run the update SQL string.
                        miscLogFile.log(sa.getUserName(),"webHRMaster", "\n update query: " + saveSQL);
                        PreparedStatement prSt = dlink.prepareStatement(saveSQL);
                        bindValues(prSt, values);
                        Object execResult = prSt.execute();
                        goodSave = true;
                    }catch(Exception e){
                        goodSave = false;
                        exceptionError = exceptionError + "e002651 " + e.getMessage();
                        miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", e.getMessage(), e.getStackTrace());   
                    }    
                }    
            }
            catch(Exception e){
                goodSave = false;
                exceptionError = exceptionError + "e002651 " + e.getLocalizedMessage();
                miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", e.getMessage(), e.getStackTrace());   
            }
        }
        // On success the message column carries exceptionError. Each catch that adds to it also
        // clears goodSave, so here it is empty.
        if(goodSave){
            rowV.addElement("succeeded");
            rowV.addElement(exceptionError);
        }else{
            rowV.addElement("failed");
            rowV.addElement("e002353 "+exceptionError);            
        } 
        }
        else{
            rowV.addElement("failed");
            rowV.addElement("e002353 e002624 "+permissions);
        }   
        miscLogFile.log(sa.getUserName(),"webHRMaster","end of qualification save");
        dataV.addElement(rowV);
       result.set_HEADER(headerV);
       result.set_ROWS(dataV);
       return result;
    }

    /**
     * Deletes one pecredential row by ref (DesiredRec) and rid (recordID), then moves the later
     * rids for that ref down by one. A denied permission is reported with e002625 rather than
     * e002353.
     */
    public static PamsData DeleteQualificationRecord(Connection Con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);
        boolean goodSave = false;
        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("result");
        headerV.addElement("message");
        String DesiredRec  = "";
        String Rid = "";
        miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the delete qualification");

        String warnmessage = "";
        String exceptionError = "";
        String errmessage = "";
        HashMap Warnings = new HashMap();
           Warnings.put("warnmessage", warnmessage);
           Warnings.put("exceptionError", exceptionError);
           Warnings.put("errmessage", errmessage);
           
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        if(permissions.equals("RW")){      
        try{
            DesiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
            Rid = StringUtil.scrub(params.get("recordID").toString());   
        }
        catch(Exception e){
            // A failure here is only logged. The method goes on with whichever of DesiredRec and
            // Rid is still empty.
            miscLogFile.log(sa.getUserName(), "webHRMaster", "Exception: Failed to retrieve the data for the record delete: "+e.getMessage());        
            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", e.getMessage(), e.getStackTrace());   
            goodSave = false;
            exceptionError = exceptionError + "e002642 " + e.getMessage();
        }
        int MaxRid = 0;    
        try{
            MaxRid = GetMaxRid(Con, "Qualification", DesiredRec, sa);
             miscLogFile.log(sa.getUserName(),"webHRMaster", " after getting the max rid: " + MaxRid);
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", e.getMessage(), e.getStackTrace());
        }
        
        String deleteSQL1 = "DELETE from pecredential where ref = ? and rid = ?";
        // Rid is parsed outside any try, so an empty or non-numeric recordID throws
        // NumberFormatException out of this method and no result is returned. Parsing also
        // normalises the text, so "07" matches rid 7.
        String ridValue = String.valueOf(Integer.parseInt(Rid));
        try{
            miscLogFile.log(sa.getUserName(), "webHRMaster", "Running: " + deleteSQL1);
            PreparedStatement delSt = dlink.prepareStatement(deleteSQL1);
            delSt.setString(1, DesiredRec);
            delSt.setString(2, ridValue);
            Object delEdu = delSt.execute();
            
            // Deleting from the middle closes the gap so this ref's rids stay contiguous. With
            // rids 1 to 5, deleting 3 turns 4 and 5 into 3 and 4. MaxRid was read before the
            // delete. If that read failed it is 0 and no shift happens.
            if(Integer.parseInt(Rid)<MaxRid){//not the last record, so shift the later rids down
                    String updateSQL = "";
                    updateSQL = "UPDATE pecredential set rid = rid-1 ";
                    updateSQL = updateSQL + "where rid > ? ";
                    updateSQL = updateSQL + "and ref = ?";
                    PreparedStatement updSt = dlink.prepareStatement(updateSQL);
                    updSt.setInt(1, Integer.parseInt(Rid));
                    updSt.setString(2, DesiredRec);
                    Object updateBal = updSt.executeUpdate();
            }   
            goodSave = true;
        }
        catch(Exception ex){
            miscLogFile.log(sa.getUserName(), "webHRMaster", "Exception: Failed to delete record from education table: "+ ex.getMessage());        
            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", ex.getMessage(), ex.getStackTrace());   
            goodSave = false;
            exceptionError = exceptionError + "e002643 " + ex.getMessage();
        }
        // A success can still carry an e002642 message when reading a key failed but the delete
        // itself ran.
        if (goodSave){
            rowV.addElement("succeeded");
            rowV.addElement(exceptionError);
        }
        else{
            rowV.addElement("failed");
            rowV.addElement("e002353 "+exceptionError);
        }        
        }else{
             rowV.addElement("failed");
            rowV.addElement("e002625 e002624 "+permissions);
        }
        dataV.addElement(rowV);
       result.set_HEADER(headerV);
       result.set_ROWS(dataV);
        
        return result;
    }

    private static Set<String> getTableColumns(Connection con, String table) throws SQLException {
        Set<String> columns = new HashSet<String>();
        // WHERE 1 = 0 returns no rows, but the result set metadata still lists every column of the
        // table. The table name is joined into the SQL as given; in this class it is only the
        // literal "pecredential".
        PreparedStatement ps = con.prepareStatement("SELECT * FROM " + table + " WHERE 1 = 0");
        try {
            ResultSet rs = ps.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            for (int c = 1; c <= md.getColumnCount(); c++) {
                // Names are stored lowercased, and callers lowercase the header name before the
                // lookup, so the check ignores case.
                columns.add(md.getColumnName(c).toLowerCase());
            }
            rs.close();
        } finally {
            ps.close();
        }
        return columns;
    }

    /**
     * Binds values in list order to parameters 1 to n, so the list must be built in the same order
     * as the ? marks in the SQL. A BigDecimal is bound as a number. Anything else is cast to
     * String, so any other type throws ClassCastException.
     */
    private static void bindValues(PreparedStatement prSt, List<Object> values) throws SQLException {
        for (int i = 0; i < values.size(); i++) {
            Object v = values.get(i);
            if (v instanceof BigDecimal) {
                prSt.setBigDecimal(i + 1, (BigDecimal) v);
            } else {
                prSt.setString(i + 1, (String) v);
            }
        }
    }

	/**
	 * Maps a lower-cased name to the column's spelling as the result set metadata gives it, so the
	 * lookup ignores case. An unknown name throws SQLException, which fails the whole save before
	 * any SQL runs.
	 */
	private static String columnName(HashMap columnNames, String name) throws SQLException{
		Object column = columnNames.get(name.toLowerCase());
		if (column == null) throw new SQLException("Unknown column: "+name);
		return column.toString();
	}

	/**
	 * this module handles saving of prior experience info for an employee to the database
	 *
	 * @param Con Connection to the database
	 * @param params HashMap holding the data to be stored
	 * @param sa secAdd class that will be used to log the action(s) performed by this module
	 * @return PamsData DataTable as an object that contains success/fail data for the save operation
	 */
	public static PamsData SavePriorExperienceInfo(Connection Con, HashMap params, secAdd sa){		
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		Vector rowV = new Vector(), dataV = new Vector(), headerV = new Vector();
		boolean goodSave = false;		
		String warnmessage = "", exceptionError = "", errmessage = ""; 
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);

		headerV.addElement("result");
		headerV.addElement("message");
	
		// "permissions" and "DesiredRec" must be present in params. A missing key throws
		// NullPointerException here, outside any try.
		String permissions = StringUtil.scrub(params.get("permissions").toString());
		// Only the exact value "RW" may write. The failure message carries the value that was
		// received.
		if (!permissions.equals("RW")){  // kick the caller out if they don't have the right permissions to be changing the data
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 "+permissions);
		}else{
					
			String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
			String saveQuery = "select recnum from pequalification where ref = ?";
			
			int Recnum = 0;
			try{
				String teachingyr = StringUtil.scrub(params.get("teachingyr").toString());
				String educationyr = StringUtil.scrub(params.get("educationyr").toString());
				String relatedyr = StringUtil.scrub(params.get("relatedyr").toString());
				String totalyr = StringUtil.scrub(params.get("totalyr").toString());
				
				String fieldS[] = {"teachingyr", "educationyr", "relatedyr", "totalyr"};
				
				// The result set must be scrollable because first() throws on a forward-only
				// result set.
				PreparedStatement selectState = Con.prepareStatement(saveQuery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				selectState.setString(1, desiredRec);
				ResultSet rs = selectState.executeQuery();
				
				if (rs.first()){	
					saveQuery = "UPDATE pequalification set ";
					for (int i = 0; i < fieldS.length; i++){
						saveQuery += fieldS[i]+" = ?";
						if (i != fieldS.length-1)saveQuery += ", ";
					}
					
					saveQuery += " where recnum = '"+rs.getString("recnum")+"'";
					PreparedStatement pState = dlink.prepareStatement(saveQuery);
					// Double.parseDouble throws on empty or non-numeric text. The catch below
					// turns that into a "failed" row and nothing is written.
					pState.setDouble(1, Double.parseDouble(teachingyr));
					pState.setDouble(2,	Double.parseDouble(educationyr));	
					pState.setDouble(3,	Double.parseDouble(relatedyr));	
					pState.setDouble(4,	Double.parseDouble(totalyr));	
					miscLogFile.log( sa.getUserName(),"webHRMaster","saving interests: "+pState.toString());
					pState.execute();	
					goodSave = true;
					
				}else{
					saveQuery = "INSERT into pequalification (";
					for (int i = 0; i < fieldS.length; i++)saveQuery += fieldS[i]+", ";
					saveQuery += " ref) values (";
					for (int i = 0; i < fieldS.length; i++)saveQuery += "?, ";
					saveQuery += "?)";
					
					PreparedStatement pState = dlink.prepareStatement(saveQuery);
					pState.setDouble(1, Double.parseDouble(teachingyr));
					// Index order in the set calls does not matter. Parameter 5 is the ref
					// placeholder after the four year fields.
					pState.setString(5, desiredRec);
					pState.setDouble(2,	Double.parseDouble(educationyr));	
					pState.setDouble(3,	Double.parseDouble(relatedyr));	
					pState.setDouble(4,	Double.parseDouble(totalyr));	
					miscLogFile.log( sa.getUserName(),"webHRMaster","saving prior experience: "+pState.toString());
					pState.execute();	
					goodSave = true;
				}
			}catch(Exception e){	
				goodSave = false;
				exceptionError = e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster",e.getMessage(), e.getStackTrace());
			}
			// On success, the message column holds an empty string.
			if (goodSave){
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			}else{
				rowV.addElement("failed");
				rowV.addElement("e002353 "+exceptionError);
			}
		}
		
		// Every path, including the permission failure, returns exactly this one row.
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);

		return result;
	}	

	/**
	 * this module handles saving of public service info for an employee to the database
	 *
	 * @param Con Connection to the database
	 * @param params HashMap holding the data to be stored
	 * @param sa secAdd class that will be used to log the action(s) performed by this module
	 * @return PamsData DataTable as an object that contains success/fail data for the save operation
	 */
	public static PamsData SavePublicServiceInfo(Connection Con, HashMap params, secAdd sa){		
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		Vector rowV = new Vector(), dataV = new Vector(), headerV = new Vector();
		boolean goodSave = false;		
		String warnmessage = "", exceptionError = "", errmessage = ""; 
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);

		headerV.addElement("result");
		headerV.addElement("message");
	
		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (!permissions.equals("RW")){  // kick the caller out if they don't have the right permissions to be changing the data
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 "+permissions);
		}else{
					
			String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
			PamsData table = (PamsData)params.get("table");
			String saveSQL = "";
			int SelectedRow = Integer.parseInt(StringUtil.scrub(params.get("RowNum").toString()));
			
			int MaxRid = GetMaxRid(Con, "PublicService",desiredRec, sa);
			// RowNum 0 means a new entry, inserted with rid MaxRid+1: if GetMaxRid returns 3, the
			// new row gets rid 4. Any other RowNum updates the row identified by ref and the
			// table's own rid.
			if(SelectedRow == 0){
				saveSQL = "INSERT into pepubservice (instname, paryr, office, startdate, enddate, honor, ref, rid) values (?, ?, ?, ?, ?, ?, ?, ?)";
			}else{
				saveSQL = "UPDATE pepubservice set instname = ?, paryr = ?, office = ?, startdate = ?, enddate = ?, honor = ? where ref = ? and rid = ?";
			}
			
			try{
				PreparedStatement pState = dlink.prepareStatement(saveSQL);

				// Only the first row of the passed table is saved.
				table.first();
				
				String instname = StringUtil.scrub(table.getString("instname"));
				String paryr = StringUtil.scrub(table.getString("paryr"));
				String office = StringUtil.scrub(table.getString("office"));
				String honor = StringUtil.scrub(table.getString("honor"));
				// Dates go through getDateforSave first, because parseSqlDate below reads them as
				// MM/dd/yyyy.
				String startdate = getDateforSave(StringUtil.scrub(table.getString("startdate")));
				String enddate = getDateforSave(StringUtil.scrub(table.getString("enddate")));
				String trid = (StringUtil.scrub(table.getString("rid"))); 
				int rid = 0;
					// A blank rid becomes 0 instead of failing in Integer.parseInt.
					if(trid.equals("")) rid = 0;
					else rid = Integer.parseInt(trid); 

				SimpleDateFormat sd = new SimpleDateFormat("MM/dd/yyyy"); 
				pState.setString(1, instname);
				pState.setDouble(2, Double.parseDouble(paryr));
				pState.setString(3, office);
				pState.setDate(4, StringUtil.parseSqlDate(startdate, "MM/dd/yyyy"));
				pState.setDate(5, StringUtil.parseSqlDate(enddate, "MM/dd/yyyy"));
				pState.setString(6, honor);
				pState.setString(7, desiredRec);
				if(SelectedRow == 0){
					pState.setInt(8, MaxRid+1);
				}else{
					pState.setInt(8, rid);
				}	

				miscLogFile.log(sa.getUserName(),"webHRMaster",pState.toString());
				pState.execute();			
				goodSave = true;
			}catch(Exception e){	
				goodSave = false;
				exceptionError = e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster",e.getMessage(), e.getStackTrace());
			}
			if (goodSave){
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			}else{
				rowV.addElement("failed");
				rowV.addElement("e002353 "+exceptionError);
			}
		}
		
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);

		return result;
	}

	/**
	 * this module handles deleting of public service info for an employee from the database
	 *
	 * @param Con Connection to the database
	 * @param params HashMap holding the record to be deleted
	 * @param sa secAdd class that will be used to log the action(s) performed by this module
	 * @return PamsData DataTable as an object that contains success/fail data for the delete operation
	 */
	public static PamsData DeletePublicServiceInfo(Connection Con, HashMap params, secAdd sa){		
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		Vector rowV = new Vector(), dataV = new Vector(), headerV = new Vector();
		boolean goodSave = false;		
		String warnmessage = "", exceptionError = "", errmessage = ""; 
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);

		headerV.addElement("result");
		headerV.addElement("message");
	
		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (!permissions.equals("RW")){  // kick the caller out if they don't have the right permissions to be changing the data
			rowV.addElement("failed");
			rowV.addElement("e002625 e002624 "+permissions);
		}else{
			
			String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
			// MaxRid is read before the delete, so the comparisons below use the highest rid as it
			// stood before the row was removed.
			int MaxRid = GetMaxRid(Con, "PublicService", desiredRec, sa);
			PamsData table = (PamsData)params.get("table");
			int deleteRid = 0;
			
			try{
				table.first();
				if(!StringUtil.scrub(table.getString("rid")).equals("")){
					deleteRid  = Integer.parseInt(StringUtil.scrub(table.getString("rid")));
					miscLogFile.log(sa.getUserName(),"webHRMaster","deleteRid: " + deleteRid);
				}
			}catch (Exception e){
				goodSave = false;
				exceptionError = e.getMessage();
			}
			
			String deleteSQL = "DELETE from pepubservice where ref = ? and rid = ?";
			String updateSQL = "";
			// Without a positive rid, nothing is deleted and the call reports failure.
			if(deleteRid > 0){
				try{	
					PreparedStatement deleteState = dlink.prepareStatement(deleteSQL);
					deleteState.setString(1, desiredRec);
					deleteState.setInt(2, deleteRid);
					miscLogFile.log( sa.getUserName(),"webHRMaster",deleteState.toString());
					deleteState.executeUpdate();
					// Rows above the deleted rid shift down by one so the rids for this ref stay
					// contiguous. Deleting rid 2 from 1,2,3,4 leaves 1,2,3, so MaxRid+1 is free
					// for the next insert.
					if(deleteRid < MaxRid){
						updateSQL = "UPDATE pepubservice set rid = rid-1 where rid > ? and ref = ?";
						PreparedStatement updateState = dlink.prepareStatement(updateSQL);
						updateState.setInt(1, deleteRid);
						updateState.setString(2, desiredRec);
						updateState.executeUpdate();
						goodSave = true;
					}else if(deleteRid == MaxRid){
						goodSave = true;
					}
				}catch (Exception ex){
					miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while deleting Public Service Record, in DeletePublicServiceInfo() in WebHRMaster, SQL Query: "+deleteSQL);
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster",ex.getMessage(), ex.getStackTrace());
					goodSave = false;
					exceptionError = ex.getMessage();			
				}				
			}else{
				goodSave = false;
				exceptionError = "e002683";	
			}
			
			if (goodSave){
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			}else{
				rowV.addElement("failed");
				rowV.addElement("e002353 "+exceptionError);
			}
		}
		
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		
		return result;
	}

	/**
	 * this module handles saving of Related Travel and Activity info for an employee to the database
	 *
	 * @param Con Connection to the database
	 * @param params HashMap holding the data to be stored
	 * @param sa secAdd class that will be used to log the action(s) performed by this module
	 * @return PamsData DataTable as an object that contains success/fail data for the save operation
	 */
	public static PamsData SaveRelatedTravelActInfo(Connection Con, HashMap params, secAdd sa){		
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		Vector rowV = new Vector(), dataV = new Vector(), headerV = new Vector();
		boolean goodSave = false;		
		String warnmessage = "", exceptionError = "", errmessage = ""; 
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);

		headerV.addElement("result");
		headerV.addElement("message");
	
		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (!permissions.equals("RW")){  // kick the caller out if they don't have the right permissions to be changing the data
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 "+permissions);
		}else{
					
			String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
			PamsData table = (PamsData)params.get("table");
			String saveQuery = "select * from pequalification where ref = ?";
		
			try{
				PreparedStatement selectState = Con.prepareStatement(saveQuery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				selectState.setString(1, desiredRec);
				ResultSet rs = selectState.executeQuery();
				ResultSetMetaData rsmd = rs.getMetaData();
				HashMap columnNames = new HashMap();
				// Records every pequalification column under its lower-cased name. Only names in
				// this map can be put into the generated SQL.
				for (int c = 1; c <= rsmd.getColumnCount(); c++)columnNames.put(rsmd.getColumnName(c).toLowerCase(), rsmd.getColumnName(c));
				Vector values = new Vector();
				int i = 0;
				Vector fieldV = table.get_HEADER();
				// There is one pequalification row per ref. If it exists, it is updated by its
				// recnum; otherwise a new row is inserted carrying ref.
				if (rs.first()){					
					saveQuery = "UPDATE pequalification set ";
					table.beforeFirst();
					int turn = 0;
					miscLogFile.log(sa.getUserName(), "webHRMaster", " data for save: "+table.get_ROWS());
					while(table.next()){
						// Each table row adds one group of assignments, and groups are separated
						// by a comma.
						if (turn >= 1)saveQuery += ", ";
						for (i = 0; i < fieldV.size(); i++){
							
							String temp = StringUtil.scrub(fieldV.elementAt(i).toString());
							String value = "";
							if(temp.equals("travelstartdate") || temp.equals("travelenddate")){
								value = getDateforSave(StringUtil.scrub(table.getString(temp)));
							}else{
								value = StringUtil.scrub(table.getString(temp));
							}
							// The real column is the header name plus the row index from
							// getCurrentRow() plus one. An index of 1 on header "travelstartdate"
							// gives column travelstartdate2, so each table row fills its own
							// numbered set of columns.
							saveQuery += columnName(columnNames, temp+(table.getCurrentRow()+1))+" = ?";
							// An empty travel date, or the literal text "null" in any field, is
							// stored as SQL NULL rather than as text.
							if((temp.equals("travelstartdate") || temp.equals("travelenddate")) && EmptyOrNull(value)){
								values.addElement(null);
							}else if(value.equals("null")){
								values.addElement(null);
							}else
								values.addElement(value);
							
							if (i != fieldV.size()-1)saveQuery += ", ";
						}
						turn++;
					}
					saveQuery += " where recnum = ?";
					values.addElement(rs.getString("recnum"));
				}else{
					saveQuery = "INSERT into pequalification (";
					// Columns are listed row by row, then field by field, the same order the
					// values loop below uses. That is what keeps each placeholder matched to its
					// value, with ref last.
					for(int a = 0; a < table.getRowCount(); a++){
						for (i = 0; i < fieldV.size(); i++){
							String temp = StringUtil.scrub(fieldV.elementAt(i).toString());
							saveQuery += columnName(columnNames, temp+(a+1))+", ";
						}
					}
					saveQuery += "ref) values (";
					table.beforeFirst();
					while(table.next()){
						for (i = 0; i < fieldV.size(); i++){
							String temp = StringUtil.scrub(fieldV.elementAt(i).toString());
							String value = "";
							if(temp.equals("travelstartdate") || temp.equals("travelenddate")){
								value = getDateforSave(StringUtil.scrub(table.getString(temp)));
							}else{
								value = StringUtil.scrub(table.getString(temp));
							}
							saveQuery += "?, ";
							if((temp.equals("travelstartdate") || temp.equals("travelenddate")) && EmptyOrNull(value)){
								values.addElement(null);
							}else if(value.equals("null")){
								values.addElement(null);
							}else
								values.addElement(value);
						}
					}
					saveQuery += "?)";
					values.addElement(desiredRec);
				}	
				
				PreparedStatement pState = dlink.prepareStatement(saveQuery);
				// Values hold the same order as the placeholders, so index i binds to parameter
				// i+1. Nulls are bound as VARCHAR nulls, and every other value is sent as a
				// string.
				for (i = 0; i < values.size(); i++){
					if (values.elementAt(i) == null)pState.setNull(i+1, Types.VARCHAR);
					else pState.setString(i+1, values.elementAt(i).toString());
				}
				miscLogFile.log(sa.getUserName(), "webHRMaster", "saveQuery: "+pState.toString());
				pState.executeUpdate();
				goodSave = true;
			}catch (Exception ex){
				miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while saving Membership Data, in SaveOrgMembershipInfo() in webHRMaster, SQL Query: "+saveQuery);
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster",ex.getMessage(), ex.getStackTrace());
				goodSave = false;
				// The failure message includes the generated SQL text.
				exceptionError = "e002652 SaveOrgMembershipInfo() in webHRMaster, SQL Query: "+saveQuery;
			}
			
			if (goodSave){
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			}else{
				rowV.addElement("failed");
				rowV.addElement("e002353 "+exceptionError);
			}
		}
		
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);

		return result;
	}

	/**
	 * this module handles saving of Other Interests info for an employee to the database
	 *
	 * @param Con Connection to the database
	 * @param params HashMap holding the data to be stored
	 * @param sa secAdd class that will be used to log the action(s) performed by this module
	 * @return PamsData DataTable as an object that contains success/fail data for the save operation
	 */
	public static PamsData SaveOtherInterestInfo(Connection Con, HashMap params, secAdd sa){		
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		Vector rowV = new Vector(), dataV = new Vector(), headerV = new Vector();
		boolean goodSave = false;		
		String warnmessage = "", exceptionError = "", errmessage = ""; 
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);

		headerV.addElement("result");
		headerV.addElement("message");
	
		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (!permissions.equals("RW")){  // kick the caller out if they don't have the right permissions to be changing the data
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 "+permissions);
		}else{
					
			String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
			String saveQuery = "select recnum from pequalification where ref = ?";
			
			int Recnum = 0;
			try{
				String interests = StringUtil.scrub(params.get("interests").toString());
				String informalQual = StringUtil.scrub(params.get("informalqual").toString());
				String specialContact = StringUtil.scrub(params.get("specialcontact").toString());
				
				String fieldS[] = {"interests", "informalqual", "specialcontact"};
				
				PreparedStatement selectState = Con.prepareStatement(saveQuery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				selectState.setString(1, desiredRec);
				ResultSet rs = selectState.executeQuery();
				
				if (rs.first()){	
					saveQuery = "UPDATE pequalification set ";
					for (int i = 0; i < fieldS.length; i++){
						saveQuery += fieldS[i]+" = ?";
						if (i != fieldS.length-1)saveQuery += ", ";
					}
					
					// The recnum value comes from the select just run for this ref.
					saveQuery += " where recnum = '"+rs.getString("recnum")+"'";
					PreparedStatement pState = dlink.prepareStatement(saveQuery);
					pState.setString(1, interests);
					pState.setString(2,	informalQual);	
					pState.setString(3,	specialContact);	
					miscLogFile.log( sa.getUserName(),"webHRMaster","saving interests: "+pState.toString());
					pState.execute();	
					goodSave = true;
					
				}else{
					saveQuery = "INSERT into pequalification (";
					for (int i = 0; i < fieldS.length; i++)saveQuery += fieldS[i]+", ";
					saveQuery += " ref) values (";
					for (int i = 0; i < fieldS.length; i++)saveQuery += "?, ";
					saveQuery += "?)";
					
					PreparedStatement pState = dlink.prepareStatement(saveQuery);
					pState.setString(1, interests);
					// Parameter 4 is the ref placeholder after the three text fields.
					pState.setString(4, desiredRec);
					pState.setString(2,	informalQual);	
					pState.setString(3,	specialContact);	
					miscLogFile.log( sa.getUserName(),"webHRMaster","saving interests: "+pState.toString());
					pState.execute();	
					goodSave = true;
				}
			}catch(Exception e){	
				goodSave = false;
				exceptionError = e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster",e.getMessage(), e.getStackTrace());
			}
			if (goodSave){
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			}else{
				rowV.addElement("failed");
				rowV.addElement("e002353 "+exceptionError);
			}
		}
		
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);

		return result;
	}

 /**
  * Saves one publication for the ref in DesiredRec and returns a single row with columns result
  * and message. On success the message is empty.
  */
 public static PamsData SavePublicationInfo(Connection Con, HashMap params, secAdd sa){
    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(Con);
    Vector rowV = new Vector();
    Vector dataV = new Vector();
    Vector headerV = new Vector();
    headerV.addElement("result");
    headerV.addElement("message");
    boolean goodSave = false;
    String warnmessage = "";
    String exceptionError = "";
    String errmessage = "";
    HashMap Warnings = new HashMap();
    Warnings.put("warnmessage",warnmessage);
    Warnings.put("exceptionError",exceptionError);
    Warnings.put("errmessage",errmessage);
    // permissions, DesiredRec and RowNum are read outside the try, so a missing key or a
    // non-numeric RowNum throws out of the method instead of returning a failed result.
    // Permissions must be exactly RW after scrubbing; anything else returns failed with the
    // permission text appended.
    String permissions = StringUtil.scrub(params.get("permissions").toString());
    if(permissions.equals("RW")){
        String desiredRec = StringUtil.scrub( params.get("DesiredRec").toString() );
        PamsData table = (PamsData)params.get("table");
        String saveSQL = "";
        int SelectedRow = Integer.parseInt(StringUtil.scrub( params.get("RowNum").toString() ));
        // Rids are numbered per ref. With rids 1 to 3 for this ref, a new publication gets 4.
        int MaxRid = GetMaxRid(Con, "Publication", desiredRec, sa);
        // RowNum 0 means a new publication; any other value updates the record matched by ref and
        // rid.
        if(SelectedRow == 0){
            saveSQL = "INSERT into pepublication (pubtype, pubdesc, ref, rid) values (?, ?, ?, ?)";
        }else{
            saveSQL = "UPDATE pepublication set pubtype = ?, pubdesc = ? where ref = ? and rid = ?";
        }
        try {
            PreparedStatement pState = dlink.prepareStatement(saveSQL);
            // Only the first row of the table is saved.
            table.first();
            String pubType = getCode(StringUtil.scrub( table.getString("pubtype")));
            String pubDesc = StringUtil.scrub( table.getString("pubdesc") );
            String trid = StringUtil.scrub( table.getString("rid") );
            int rid = 0;
            if(trid.equals("")){
                rid = 0;
            }else{
                rid = Integer.parseInt(trid);
            }
            pState.setString(1, pubType );
            pState.setString(2, pubDesc );
            pState.setString(3, desiredRec );
            // a new record takes the next rid, an existing one keeps its own
            if(SelectedRow != 0){
                pState.setInt(4, rid );
            }else{
                pState.setInt(4, MaxRid + 1 );
            }
            miscLogFile.log( sa.getUserName() ,"webHRMaster" ,pState.toString() );
            pState.execute();
            goodSave = true;
        } catch (Exception e) {
            goodSave = false;
            exceptionError = e.getMessage();
            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(),e.getStackTrace());
        }
        if(goodSave){
            rowV.addElement("succeeded");
            rowV.addElement(exceptionError);
        }else{
            rowV.addElement("failed");
            rowV.addElement("e002353 " + exceptionError );
        }
    }else{
            rowV.addElement("failed");
            rowV.addElement("e002353 e002624 " + permissions );
    }
    dataV.addElement(rowV);
    result.set_HEADER(headerV);
    result.set_ROWS(dataV);
    return result;
}

/**
 * Deletes one publication by ref and rid and renumbers the later rids of that ref so no gap is
 * left.
 */
public static PamsData DeletePublicationInfo(Connection Con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);
        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("result");
        headerV.addElement("message");
        boolean goodSave = false;
        String warnmessage = "";
        String exceptionError = "";
        String errmessage = "";
        HashMap Warnings = new HashMap();
        Warnings.put("warnmessage", warnmessage);
        Warnings.put("exceptionError", exceptionError);
        Warnings.put("errmessage", errmessage);
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        if (permissions.equals("RW")) {
            String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
            // Read before the delete, so the renumbering below compares against the maximum as it
            // was before this row went away.
            int MaxRid = GetMaxRid(Con, "Publication", desiredRec, sa);
            PamsData table = (PamsData) params.get("table");
            int deleteRid = 0;
            try {
                table.first();
                if (!StringUtil.scrub(table.getString("rid")).equals("")) {
                    deleteRid = Integer.parseInt(StringUtil.scrub(table.getString("rid")));
                    miscLogFile.log(sa.getUserName(), "webHRMaster", "deleteRid: " + deleteRid);
                }
            } catch (Exception e) {
                goodSave = false;
                exceptionError = e.getMessage();
            }
            String deleteSQL = "DELETE from pepublication where ref = ? and rid = ?";
            String updateSQL = "";
            // A blank or unparseable rid leaves deleteRid at 0, so nothing is deleted and e002653
            // replaces any parse message.
            if (deleteRid > 0) {
                try {

                     // The delete must run before the renumbering. Shifting first would move rid
                     // deleteRid + 1 onto deleteRid, and the delete would then remove both rows.
                     PreparedStatement dState = dlink.prepareStatement(deleteSQL);
                     dState.setString(1, desiredRec);
                     dState.setInt(2, deleteRid);
                     dState.executeUpdate();

                    //要把后面的数据的rid号全部-1，同时改动表格
                    if (deleteRid < MaxRid) {
                        // Keeps the rids for this ref contiguous, e.g. with MaxRid 4, deleting rid
                        // 2 turns rows 3 and 4 into 2 and 3.
                        updateSQL = "UPDATE pepublication set rid = rid-1 where rid > ? and ref = ?";

                        PreparedStatement uState = dlink.prepareStatement(updateSQL);
                        uState.setInt(1, deleteRid);
                        uState.setString(2, desiredRec);
                        uState.executeUpdate();

                        goodSave = true;
                    } else if (deleteRid == MaxRid) {
                        goodSave = true;
                    }
                } catch (Exception ex) {
                    miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while deleting Publication Record, in DeletePublicationInfo() in WebHRMaster, SQL Query: " + deleteSQL);
                    miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
                    goodSave = false;
                    exceptionError = ex.getMessage();
                }
            } else {
                goodSave = false;
                exceptionError = "e002653";
            }
            if (goodSave) {
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);
            } else {
                rowV.addElement("failed");
                rowV.addElement("e002353 " + exceptionError);
            }
        } else {
            rowV.addElement("failed");
            rowV.addElement("e002625 e002624 " + permissions);
        }
        dataV.addElement(rowV);
        result.set_HEADER(headerV);
        result.set_ROWS(dataV);
        return result;
    }

/**
 * Saves intern and apprentice rows as numbered columns of a single pequalification row per ref,
 * updating that row if it exists and inserting it if not.
 */
public static PamsData SaveInternApprenticeInfo(Connection Con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);
        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("result");
        headerV.addElement("message");
        boolean goodSave = false;
        String warnmessage = "";
        String exceptionError = "";
        String errmessage = "";
        HashMap Warnings = new HashMap();
        Warnings.put("warnmessage", warnmessage);
        Warnings.put("exceptionError", exceptionError);
        Warnings.put("errmessage", errmessage);
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        if (permissions.equals("RW")) {
            String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
            PamsData table = (PamsData) params.get("table");
            String saveQuery = "select recnum from pequalification where ref = ?";
            try {
                PreparedStatement selState = dlink.prepareStatement(saveQuery);
                selState.setString(1, desiredRec);
                ResultSet rs = selState.executeQuery();
                Vector values = new Vector();
                int i = 0;
                Vector fieldV = table.get_HEADER();
                // Only the first recnum found for the ref is read. If one exists that row is
                // updated, otherwise a new row is inserted.
                if (rs.next()) {
                    saveQuery = "UPDATE pequalification set ";
                    table.beforeFirst();
                    int turn = 0;
                    while (table.next()) {
                        // Row groups are separated here and fields inside a row at the end of the
                        // field loop, so no comma is left before the where clause.
                        if (turn >= 1) {
                            saveQuery += ", ";
                        }
                        for (i = 0; i < fieldV.size(); i++) {
                            String temp = columnName(StringUtil.scrub(fieldV.elementAt(i).toString()));
                            String value = "";
                            if (temp.equals("internstartdate") || temp.equals("internendingdate")) {
                                value = getDateforSave(StringUtil.scrub(table.getString(temp)));
                            } else {
                                value = StringUtil.scrub(table.getString(temp));
                            }
                                // A blank date from getDateforSave is stored as SQL null rather
                                // than empty text, and the literal text "null" is treated the same
                                // way for any field.
                                if ((temp.equals("internstartdate") || temp.equals("internendingdate")) && EmptyOrNull(value)) {
                                    // Each table row maps onto its own numbered set of columns in
                                    // the single pequalification row for this ref, e.g. header
                                    // internstartdate on the second row writes internstartdate2.
                                    // The suffix must agree with the a + 1 numbering of the INSERT
                                    // branch below.
                                    saveQuery += temp + (table.getCurrentRow() + 1) + " = ?";
                                    values.addElement(null);
                                } else if (value.equals("null")) {
                                    saveQuery += temp + (table.getCurrentRow() + 1) + " = ?";
                                    values.addElement(null);

                                } else {
                                    saveQuery += temp + (table.getCurrentRow() + 1) + " = ?";
                                    values.addElement(value);
                                }
                            if (i != fieldV.size() - 1) {
                                saveQuery += ", ";
                            }
                        }
                        turn = turn + 1;
                    }
                    saveQuery += " where recnum = ?";
                    values.addElement(rs.getString("recnum"));
                } else {
                    saveQuery = "INSERT into pequalification (";
                    // The column list and the placeholders are built in the same row-then-field
                    // order, so 2 rows of 3 fields give 6 numbered columns plus ref and 7
                    // placeholders. With no rows only ref is inserted.
                    for (int a = 0; a < table.getRowCount(); a++) {
                        for (i = 0; i < fieldV.size(); i++) {
                            String temp = columnName(StringUtil.scrub(fieldV.elementAt(i).toString()));
                            saveQuery += temp + (a + 1) + ", ";
                        }
                    }
                    // ref closes the column list and absorbs the trailing ", " the loop leaves.
                    saveQuery += "ref) values (";
                    table.beforeFirst();
                    while (table.next()) {
                        for (i = 0; i < fieldV.size(); i++) {
                            String temp = columnName(StringUtil.scrub(fieldV.elementAt(i).toString()));
                            String value = "";
                            if (temp.equals("internstartdate") || temp.equals("internendingdate")) {
                                value = getDateforSave(StringUtil.scrub(table.getString(temp)));
                            } else {
                                value = StringUtil.scrub(table.getString(temp));
                            }
                                if ((temp.equals("internstartdate") || temp.equals("internendingdate")) && EmptyOrNull(value)) {
                                    saveQuery += "?, ";
                                    values.addElement(null);
                                } else if (value.equals("null")) {
                                    saveQuery += "?, ";
                                    values.addElement(null);
                                } else {
                                    saveQuery += "?, ";
                                    values.addElement(value);
                                }
                        }
                    }
                    // The last placeholder pairs with the ref column that closes the column list.
                    saveQuery += "?)";
                    values.addElement(desiredRec);
                }
                // Only the statement text is logged; the bound values are not part of it.
                miscLogFile.log(sa.getUserName(), "webHRMaster", "saveQuery: " + saveQuery);
                PreparedStatement pState = dlink.prepareStatement(saveQuery);
                // Every value, nulls included, is bound with setString in the order its
                // placeholder was appended. For UPDATE the recnum comes last, for INSERT the ref
                // comes last.
                for (i = 0; i < values.size(); i++) {
                    pState.setString(i + 1, (String) values.elementAt(i));
                }
                pState.executeUpdate();
                goodSave = true;
            } catch (Exception ex) {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while saving InternApprentice Data, in SaveInternApprenticeInfo() in webHRMaster, SQL Query: " + saveQuery);
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
                goodSave = false;
                // The reported message carries the generated SQL text but not the bound values.
                exceptionError = "e002654 SaveInternApprenticeInfo() in webHRMaster, SQL Query: " + saveQuery;
            }
            if (goodSave) {
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);
            } else {
                rowV.addElement("failed");
                rowV.addElement("e002353 " + exceptionError);
            }
        } else {
            rowV.addElement("failed");
            rowV.addElement("e002353 e002624 " + permissions);
        }
        dataV.addElement(rowV);
        result.set_HEADER(headerV);
        result.set_ROWS(dataV);
        return result;
    }

/**
 * Writes into the same pequalification row as SaveInternApprenticeInfo, keyed by ref, but fills
 * the membership column groups.
 */
public static PamsData SaveOrgMembershipInfo(Connection Con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);
        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("result");
        headerV.addElement("message");
        boolean goodSave = false;
        String warnmessage = "";
        String exceptionError = "";
        String errmessage = "";
        HashMap Warnings = new HashMap();
        Warnings.put("warnmessage", warnmessage);
        Warnings.put("exceptionError", exceptionError);
        Warnings.put("errmessage", errmessage);
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        if (permissions.equals("RW")) {
            String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
            PamsData table = (PamsData) params.get("table");
            String saveQuery = "select recnum from pequalification where ref = ?";
            try {
                PreparedStatement selState = dlink.prepareStatement(saveQuery);
                selState.setString(1, desiredRec);
                ResultSet rs = selState.executeQuery();
                Vector values = new Vector();
                int i = 0;
                Vector fieldV = table.get_HEADER();
                if (rs.next()) {
                    saveQuery = "UPDATE pequalification set ";
                    table.beforeFirst();
                    int turn = 0;
                    while (table.next()) {
                        if (turn >= 1) {
                            saveQuery += ", ";
                        }
                        for (i = 0; i < fieldV.size(); i++) {
                            String temp = columnName(StringUtil.scrub(fieldV.elementAt(i).toString()));
                            String value = "";
                            if (temp.equals("memberstartdate") || temp.equals("memberenddate")) {
                                value = getDateforSave(StringUtil.scrub(table.getString(temp)));
                            } else {
                                value = StringUtil.scrub(table.getString(temp));
                            }
                            if ((temp.equals("memberstartdate") || temp.equals("memberenddate")) && EmptyOrNull(value)) {
                                    saveQuery += temp + (table.getCurrentRow() + 1) + " = ?";
                                    values.addElement(null);
                            } else if (temp.equals("memberyrs") && EmptyOrNull(value)) {
                                    saveQuery += temp + (table.getCurrentRow() + 1) + " = ?";
                                    values.addElement("0");
                            } else if (value.equals("null")) {
                                    saveQuery += temp + (table.getCurrentRow() + 1) + " = ?";
                                    values.addElement(null);
                            } else {
                                    saveQuery += temp + (table.getCurrentRow() + 1) + " = ?";
                                    values.addElement(value);
                            }
                            if (i != fieldV.size() - 1) {
                                saveQuery += ", ";
                            }
                        }
                        turn = turn + 1;
                    }
                    saveQuery += " where recnum = ?";
                    values.addElement(rs.getString("recnum"));
                } else {
                    saveQuery = "INSERT into pequalification (";
                    for (int a = 0; a < table.getRowCount(); a++) {
                        for (i = 0; i < fieldV.size(); i++) {
                            String temp = columnName(StringUtil.scrub(fieldV.elementAt(i).toString()));
                            saveQuery += temp + (a + 1) + ", ";
                        }
                    }
                    saveQuery += "ref) values (";
                    table.beforeFirst();
                    while (table.next()) {
                        for (i = 0; i < fieldV.size(); i++) {
                            String temp = columnName(StringUtil.scrub(fieldV.elementAt(i).toString()));
                            String value = "";
                            if (temp.equals("memberstartdate") || temp.equals("memberenddate")) {
                                value = getDateforSave(StringUtil.scrub(table.getString(temp)));
                            } else {
                                value = StringUtil.scrub(table.getString(temp));
                            }
                            if ((temp.equals("memberstartdate") || temp.equals("memberenddate")) && EmptyOrNull(value)) {
                                saveQuery += "?, ";
                                values.addElement(null);
                            } else if (temp.equals("memberyrs") && EmptyOrNull(value)) {
                                saveQuery += "?, ";
                                values.addElement("0");
                            } else if (value.equals("null")) {
                                    saveQuery += "?, ";
                                    values.addElement(null);
                            } else {
                                    saveQuery += "?, ";
                                    values.addElement(value);
                            }
                        }
                    }
                    saveQuery += "?)";
                    values.addElement(desiredRec);
                }
                miscLogFile.log(sa.getUserName(), "webHRMaster", "saveQuery: " + saveQuery);
                PreparedStatement pState = dlink.prepareStatement(saveQuery);
                for (i = 0; i < values.size(); i++) {
                    pState.setString(i + 1, (String) values.elementAt(i));
                }
                pState.executeUpdate();
                goodSave = true;
            } catch (Exception ex) {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while saving Membership Data, in SaveOrgMembershipInfo() in webHRMaster, SQL Query: " + saveQuery);
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
                goodSave = false;
                exceptionError = "e002652 SaveOrgMembershipInfo() in webHRMaster, SQL Query: " + saveQuery;
            }
            if (goodSave) {
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);
            } else {
                rowV.addElement("failed");
                rowV.addElement("e002353 " + exceptionError);
            }
        } else {
            rowV.addElement("failed");
            rowV.addElement("e002353 e002624 " + permissions);
        }
        dataV.addElement(rowV);
        result.set_HEADER(headerV);
        result.set_ROWS(dataV);
        return result;
    }

    /**
     * Header names are joined straight into the SQL text, so only names made of letters, digits
     * and underscores pass. An empty or any other name throws IllegalArgumentException, which the
     * save methods catch and report as a failed save.
     */
    private static String columnName(String name) {
        if (name.length() == 0) {
            throw new IllegalArgumentException(name);
        }
        for (int c = 0; c < name.length(); c++) {
            char ch = name.charAt(c);
            if (!(Character.isLetterOrDigit(ch) || ch == '_')) {
                throw new IllegalArgumentException(name);
            }
        }
        return name;
    }

	/**
	 * Save an employment record to the peemp table. Either update or add a new
	 * record depending upon which is needed. Process involves stepping through
	 * a PamsData object. The permissions are checked before anything is
	 * done.
	 *
	 * Input Parameters:
	 *
	 * Con = java connection to the database
	 * params = contains the PamsData object to be saved
	 * sa = contains some basic security information, in particular,
	 * what the user can do (permissions). for instance. (RW = read/write)
	 *
	 * @param Con java connection to the database
	 * @param params HashMap containing the employment data, the record id, the row number and the desired record
	 * @param sa object, used to track who did what
	 *
	 * @return PamsData object with a result indicator
	 * and a message.
	 */
	public static PamsData SaveUpdateEmploymentTable(Connection Con, HashMap params, secAdd sa)
	{
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		boolean goodSave = false, debug = false;
		String errmessage, exceptionError, warnmessage;
		Vector rowV, dataV, headerV;
		rowV = new Vector();
		dataV = new Vector();
		headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		warnmessage = "";
		exceptionError = "";
		errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);
		if (debug) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", " start of education rec save");
		}
		String saveSQL = "";
		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (permissions.equals("RW")) {
			PamsData data = (PamsData) params.get("EmploymentData");
			if (debug) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "headers in the pamsdata: "+data.get_HEADER());
            miscLogFile.log(sa.getUserName(), "webHRMaster", "data in the pamsdata: "+data.get_ROWS());
			}
			Vector header = data.get_HEADER();
			String recordID = StringUtil.scrub(params.get("recordID").toString());
			int RowNum = Integer.parseInt(StringUtil.scrub(params.get("RowNum").toString()));
			String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
			int MaxEmpRid = 0;
			// get the max employee rid
			try {
				MaxEmpRid = GetMaxRid(Con, "Employment", desiredRec, sa);
				miscLogFile.log(sa.getUserName(), "webHRMaster", " after getting the max rid: " + MaxEmpRid);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
			}
			if (RowNum == 0 && recordID.equals("")) {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the if statement for an insert");
				try {
					if (data.first()) {
						saveSQL = "INSERT into peemp (inst, businesstype, startdate, enddate, empnature, empstatus, empcondition, separation, ref, rid) values (";
						for (int i=0; i < header.size(); i++) {
							String temp = StringUtil.scrub(header.elementAt(i).toString());
							String value = "";
							if (temp.contains("date")) {
								value = getDateforSave(data.getString(temp));
							} else if (temp.equals("businesstype") || temp.equals("empstatus") || temp.equals("separation")) {
								// these are stored as codes
								value = getCode(StringUtil.scrub(data.getString(temp)));
							} else {
								value = StringUtil.scrub(data.getString(temp));
							}
							if (value.equals("null")) {
								saveSQL += StringUtil.scrub(value);
							} else {
								saveSQL += "'"+StringUtil.scrub(value)+"'";
							}
							if (i != header.size()-1) {
								saveSQL += ", ";
							} else {
                                miscLogFile.log(sa.getUserName(), "webHRMaster", " don't need a comma: " + temp);
							}
						}
						// finishing the insert string with the ref and the max rid+1
						saveSQL += ", '"+desiredRec+"', "+(MaxEmpRid+1)+")";
						try {
                            miscLogFile.log(sa.getUserName(), "webHRMaster", "\n insert query: " + saveSQL);
							dlink.execute(saveSQL);
							goodSave = true;
						} catch (Exception e) {
							goodSave = false;
							exceptionError += "e002655 " + e.getMessage();
							miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
						}
					}
				} catch (Exception exception) {
					goodSave = false;
					exceptionError += "e002655 " + exception.getMessage();
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", exception.getMessage(), exception.getStackTrace());
				}
			} else {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the else statement for an update");
				try {
					if (data.first()) {
						saveSQL = "UPDATE peemp set ";
						for (int i=0; i < header.size(); i++) {
							String temp = columnName(StringUtil.scrub(header.elementAt(i).toString()));
							String value = "";
							if (temp.contains("date")) {
								value = getDateforSave(data.getString(temp));
							} else if (temp.equals("businesstype") || temp.equals("empstatus") || temp.equals("separation")) {
								// these are stored as codes
								value = getCode(StringUtil.scrub(data.getString(temp)));
							} else {
								value = StringUtil.scrub(data.getString(temp));
							}
							if (value.equals("null")) {
								saveSQL += temp+" = "+StringUtil.scrub(value);
							} else {
								saveSQL += temp+" = '"+StringUtil.scrub(value)+"'";
							}
							if (i != header.size()-1) {
								saveSQL += ", ";
							}
						}
						// finish the update sql with the required identifier fields
						saveSQL += " where ref = '"+desiredRec+"' and rid = '"+StringUtil.scrub(recordID)+"'";
						try {
                            miscLogFile.log(sa.getUserName(), "webHRMaster", "\n update query: " + saveSQL);
							dlink.execute(saveSQL);
							goodSave = true;
						} catch (Exception e) {
							goodSave = false;
							exceptionError += "e002656 " + e.getMessage();
							miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
						}
					}
				} catch (Exception e) {
					goodSave = false;
					exceptionError += "e002656 " + e.getLocalizedMessage();
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
				}
			}
			// check for good save
			if (goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			} else {
				rowV.addElement("failed");
				rowV.addElement("e002353 " + exceptionError);
			}
		} else {
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 " + permissions);
		}
        miscLogFile.log(sa.getUserName(), "webHRMaster", "end of employment save");
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}

	/**
	 * Delete an Employment Record from the personnel employment table
	 * Parameters:
	 *
	 * Con = java connection to the database
	 * params contains the permissions, the desired record, the record id
	 * and the key.
	 *
	 * @param sa object, used to track who did what
	 *
	 * @return PamsData object with a result indicator
	 * and a message.
	 */
	public static PamsData DeleteEmploymentRecord(Connection Con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		boolean goodSave = false;
		String errmessage, exceptionError, warnmessage = "";
		Vector rowV, dataV, headerV;
		rowV = new Vector();
		dataV = new Vector();
		headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");
		String DesiredRec = "", Rid = "", Key="";
		warnmessage = "";
		exceptionError = "";
		errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);
		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (permissions.equals("RW")) {
			try {
				DesiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
				Rid = StringUtil.scrub(params.get("recordID").toString());
				Key = StringUtil.scrub(params.get("Key").toString());
			} catch (Exception e) {
				miscLogFile.log(sa.getUserName(), "webHRMaster", "Exception: Failed to retrieve the data for the record delete: " + e.getMessage());
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
				goodSave = false;
				exceptionError += "e002642 " + e.getMessage();
			}
			// get the max employment rid
			int MaxEduRid = 0;
			try {
				MaxEduRid = GetMaxRid(Con, "Employment", DesiredRec, sa);
				miscLogFile.log(sa.getUserName(), "webHRMaster", " after getting the max rid: " + MaxEduRid);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
			}
			// delete the record, then shift the rids of the later employment records down
			String deleteSQL = "DELETE from peemp where ref = '" + DesiredRec + "' and rid = '" + Integer.parseInt(Rid) + "'";
			try {
				miscLogFile.log(sa.getUserName(), "webHRMaster", "Running: " + deleteSQL);
				dlink.execute(deleteSQL);
				String updateSQL = "";
				if (Integer.parseInt(Rid) < MaxEduRid) {
					updateSQL = "UPDATE peemp set rid = rid-1 where rid > " + Integer.parseInt(Rid) + " and ref = '" + DesiredRec + "'";
					miscLogFile.log(sa.getUserName(), "webHRMaster", "Running: "+updateSQL);
					dlink.executeUpdate(updateSQL, true);
				}
				deleteSQL = "";
				String TestSQL = "";
				// deleting the records from the peempcondition
				TestSQL = "Select * from peempcondition where ref = '"+Key+"' limit 1";
				deleteSQL = "DELETE from peempcondition where ref = '"+Key+"'";
				RemoveRecords(dlink, sa, TestSQL, deleteSQL);
				// deleting the records from the peentry
				TestSQL = "Select * from peentry where ref = '"+Key+"' limit 1";
				deleteSQL = "DELETE from peentry where ref = '"+Key+"'";
				RemoveRecords(dlink, sa, TestSQL, deleteSQL);
				// deleting the records from the pesalary
				TestSQL = "Select * from pesalary where ref = '"+Key+"' limit 1";
				deleteSQL = "DELETE from pesalary where ref = '"+Key+"'";
				RemoveRecords(dlink, sa, TestSQL, deleteSQL);
				// deleting the records from the pebenefitcomp
				TestSQL = "Select * from pebenefitcomp where ref = '"+Key+"' limit 1";
				deleteSQL = "DELETE from pebenefitcomp where ref = '"+Key+"'";
				RemoveRecords(dlink, sa, TestSQL, deleteSQL);
				// deleting the records from the pebenefitcont
				TestSQL = "Select * from pebenefitcont where ref = '"+Key+"' limit 1";
				deleteSQL = "DELETE from pebenefitcont where ref = '"+Key+"'";
				RemoveRecords(dlink, sa, TestSQL, deleteSQL);
				// deleting the records from the pebeneficiary
				TestSQL = "Select * from pebeneficiary where ref = '"+Key+"' limit 1";
				deleteSQL = "DELETE from pebeneficiary where ref = '"+Key+"'";
				RemoveRecords(dlink, sa, TestSQL, deleteSQL);
				// deleting the records from the pepayrolltax
				TestSQL = "Select * from pepayrolltax where ref = '"+Key+"' limit 1";
				deleteSQL = "DELETE from pepayrolltax where ref = '"+Key+"'";
				RemoveRecords(dlink, sa, TestSQL, deleteSQL);
				// deleting the records from the penonattnd
				TestSQL = "Select * from penonattnd where refemp = '"+Key+"' limit 1";
				deleteSQL = "DELETE from penonattnd where refemp = '"+Key+"'";
				RemoveRecords(dlink, sa, TestSQL, deleteSQL);
				// deleting the records from the pegrievance
				TestSQL = "Select * from pegrievance where ref = '"+Key+"' limit 1";
				deleteSQL = "DELETE from pegrievance where ref = '"+Key+"'";
				RemoveRecords(dlink, sa, TestSQL, deleteSQL);
				goodSave = true;
			} catch (Exception ex) {
				miscLogFile.log(sa.getUserName(), "webHRMaster", "Exception: Failed to delete record from education table: " + ex.getMessage());
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
				goodSave = false;
				exceptionError += "e002643 " + ex.getMessage();
			}
			if (goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			} else {
				rowV.addElement("failed");
				rowV.addElement("e002353 " + exceptionError);
			}
		} else {
			rowV.addElement("failed");
			rowV.addElement("e002625 e002624 " + permissions);
		}
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}

	/**
	 * Save the teaching assignments of an employment record to the peemp table
	 * Parameters:
	 *
	 * Con = java connection to the database
	 * params token strings that will save to the assignment and grade level
	 * fields of the employment record. Also the key
	 * sa = contains some basic security information, in particular,
	 * what the user can do (permissions). for instance. (RW = read/write)
	 *
	 * @param Con java connection to the database
	 * @param params HashMap object with the needed parameters
	 * @param sa object, used to track who did what
	 * @return PamsData object with a result indicator
	 * and a message.
	 */
	public static PamsData SaveTeachingAssignmentInfo(Connection Con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		Vector rowV, dataV, headerV;
		rowV = new Vector();
		dataV = new Vector();
		headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");
		boolean goodSave = false;
		String errmessage, exceptionError, warnmessage = "";
		warnmessage = "";
		exceptionError = "";
		errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);
		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (permissions.equals("RW")) {
			String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
			String saveQuery = "";
			String Recnum = StringUtil.scrub(params.get("Key").toString());
			try {
				String AssignA = getCode(StringUtil.scrub(params.get("AssignA").toString()));
				String levelA = StringUtil.scrub(params.get("levelA").toString());
				String AssignB = getCode(StringUtil.scrub(params.get("AssignB").toString()));
				String levelB = StringUtil.scrub(params.get("levelB").toString());
				String AssignC = getCode(StringUtil.scrub(params.get("AssignC").toString()));
				String levelC = StringUtil.scrub(params.get("levelC").toString());
				int MaxEmpRid = 0;
				// get the max employment rid
				try {
					MaxEmpRid = GetMaxRid(Con, "Employment", desiredRec, sa);
					miscLogFile.log(sa.getUserName(), "webHRMaster", " after getting the max rid: " + MaxEmpRid);
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
				}
				// fieldV contains all the fields of the employment table that we need to populate
				Vector fieldV = new Vector(1,1);
				for (int i=1; i<=3; i++) {
					fieldV.addElement("assignment"+i);
					fieldV.addElement("gradelevel"+i);
				}
				if (!Recnum.equals("")) {
					// execute an update query on this record
					saveQuery = "UPDATE peemp set ";
					for (int i = 0; i < fieldV.size(); i++) {
						saveQuery = saveQuery+fieldV.elementAt(i)+" = ?";
						if (i != fieldV.size()-1) {
							saveQuery += ", ";
						}
					}
					saveQuery = saveQuery+" where recnum = '"+Recnum+"'";
					PreparedStatement pState = dlink.prepareStatement(saveQuery);
					pState.setString(1, AssignA);
					pState.setString(2, levelA);
					pState.setString(3, AssignB);
					pState.setString(4, levelB);
					pState.setString(5, AssignC);
					pState.setString(6, levelC);
					miscLogFile.log(sa.getUserName(), "webHRMaster", "updating teaching assignment: "+pState.toString());
					pState.execute();
					goodSave = true;
				} else {
					// execute an insert query for a record on the employment table
					// field names
					saveQuery = "INSERT into peemp ("+fieldV.get(0).toString();
					for (int i=1; i<fieldV.size(); i++) {
						saveQuery += ", "+fieldV.get(i).toString();
					}
					saveQuery += ", ref, rid) values (?";
					for (int i=1; i<fieldV.size(); i++) {
						saveQuery += ", ?";
					}
					saveQuery += ", '"+desiredRec+"', '"+(MaxEmpRid+1)+"')";
					PreparedStatement pState = dlink.prepareStatement(saveQuery);
					pState.setString(1, AssignA);
					pState.setString(2, levelA);
					pState.setString(3, AssignB);
					pState.setString(4, levelB);
					pState.setString(5, AssignC);
					pState.setString(6, levelC);
					miscLogFile.log(sa.getUserName(), "webHRMaster", "inserting teaching assignment: "+pState.toString());
					pState.execute();
					goodSave = true;
				}
			} catch (Exception e) {
				goodSave = false;
				exceptionError = e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
			}
			// check for good save
			if (goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			} else {
				rowV.addElement("failed");
				rowV.addElement("e002353 " + exceptionError);
			}
		} else {
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 " + permissions);
		}
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}

	/**
	 * Save an Employee Contact Information to the peemp employment table
	 * Parameters:
	 *
	 * Con = java connection to the database
	 * params token strings that will save to the contact fields
	 * of the employment record. Also the key
	 * sa = contains some basic security information, in particular,
	 * what the user can do (permissions). for instance. (RW = read/write)
	 *
	 * @param Con java connection to the database
	 * @param params HashMap object with the needed parameters
	 * @param sa object, used to track who did what
	 * @return PamsData object with a result indicator
	 * and a message.
	 */
	public static PamsData SaveEmpContactInfo(Connection Con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		Vector rowV, dataV, headerV;
		rowV = new Vector();
		dataV = new Vector();
		headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");
		boolean goodSave = false;
		String errmessage, exceptionError, warnmessage = "";
		warnmessage = "";
		exceptionError = "";
		errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);
		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (permissions.equals("RW")) {
			String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
			String recordID = StringUtil.scrub(params.get("recordID").toString());
			String saveSQL = "";
			String Recnum = StringUtil.scrub(params.get("Key").toString());
			try {
				int MaxEmpRid = 0;
				// get the max employment rid
				try {
					MaxEmpRid = GetMaxRid(Con, "Employment", desiredRec, sa);
					miscLogFile.log(sa.getUserName(), "webHRMaster", " after getting the max rid: " + MaxEmpRid);
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
				}
				String[] fieldS = {"empaddr", "contactname", "communicationstatus", "communicationnotype", "communicationno", "email"};
				int i = 0;
				if (Recnum.equals("")) {
					// no key, so insert a new employment record
					saveSQL = "INSERT into peemp (";
					for (i = 0; i < fieldS.length; i++) {
						saveSQL += fieldS[i]+", ";
					}
					saveSQL += "rid, ref) values (";
					for (i = 0; i < fieldS.length; i++) {
						saveSQL += "?, ";
					}
					saveSQL += "'"+(MaxEmpRid+1)+"', '"+desiredRec+"')";
				} else {
					saveSQL = "UPDATE peemp set ";
					for (i = 0; i < fieldS.length; i++) {
						saveSQL += fieldS[i]+" = ?";
						if (i != fieldS.length-1) {
							saveSQL += ", ";
						}
					}
					saveSQL += " where rid = '"+recordID+"' and ref = '"+desiredRec+"'";
				}
				PreparedStatement pState = dlink.prepareStatement(saveSQL);
				pState.setString(1, StringUtil.scrub(params.get("empaddr").toString()));
				pState.setString(2, StringUtil.scrub(params.get("contactname").toString()));
				pState.setString(3, StringUtil.scrub(params.get("communicationstatus").toString()));
				pState.setString(4, StringUtil.scrub(params.get("communicationnotype").toString()));
				pState.setString(5, StringUtil.scrub(params.get("communicationno").toString()));
				pState.setString(6, StringUtil.scrub(params.get("email").toString()));
				pState.execute();
				goodSave = true;
			} catch (Exception e) {
				goodSave = false;
				exceptionError = e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
			}
			// check for good save
			if (goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			} else {
				rowV.addElement("failed");
				rowV.addElement("e002353 " + exceptionError);
			}
		} else {
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 " + permissions);
		}
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}

    /**
     * Saves the supervisor and mentor fields on peemp. A non-empty Key updates the row with that
     * recnum, and an empty Key inserts a new row whose ref is DesiredRec. The result always has
     * one row holding a result and a message.
     */
    public static PamsData SaveSupervisorMentorInfo (Connection Con, HashMap params, secAdd sa) {

        // creates the database link
        PCLDataLink dlink = new PCLDataLink(Con);

        // defines the preparedstatement query object
        PreparedStatement pState;

        // portal data object
        PamsData result = new PamsData();
        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
            headerV.addElement("result");
            headerV.addElement("message");

        // messages
        boolean goodSave = false;
        String warnmessage = "";
        String exceptionError = "";
        String errmessage = "";

        HashMap Warnings = new HashMap();
            Warnings.put("warnmessage", warnmessage);
            Warnings.put("exceptionError", exceptionError);
            Warnings.put("errmessage", errmessage);

        // gets the permissions, which is what determines whether or not an error is raised
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        // checks to see if the user has the correct permissions and thus is allowed to save
        if (permissions.equals("RW")) {

            // These reads sit outside the try, so a missing key throws out of the method instead
            // of producing a failed row.
            String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
            String saveQuery = "";
            String Recnum = StringUtil.scrub(params.get("Key").toString());

            try {
                // gets the information
                String SupName = StringUtil.scrub(params.get("SupName").toString());
                String CommunicationStatusS = StringUtil.scrub(params.get("CommunicationStatusS").toString());
                String CommunicationTypeS = getCode(StringUtil.scrub(params.get("CommunicationTypeS").toString()));
                String SupComNo = StringUtil.scrub(params.get("SupComNo").toString());
                String SupEmail = StringUtil.scrub(params.get("SupEmail").toString());

                String MenName = StringUtil.scrub(params.get("MenName").toString());
                String CommunicationStatusM = StringUtil.scrub(params.get("CommunicationStatusM").toString());
                String CommunicationTypeM = getCode(StringUtil.scrub(params.get("CommunicationTypeM").toString()));
                String MenComNo = StringUtil.scrub(params.get("MenComNo").toString());
                String MenAddress = StringUtil.scrub(params.get("MenCompAddress").toString());

                // gets the highest employment rid, used for the rid of a new record
                int MaxEmpRid = 0;
                try {
                    // If the lookup throws, MaxEmpRid stays 0 and a new row gets rid 1. Only the
                    // insert uses this value.
                    MaxEmpRid = GetMaxRid(Con, "Employment", desiredRec, sa);
                    miscLogFile.log(sa.getUserName(), "webHRMaster", " after getting the max rid: " + MaxEmpRid);
                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
                }


                // list of fields that are to be inserted or updated
                String[] fieldS = {"supname",
                                "supcomstatus",
                                "supcomnotype",
                                "supcomno",
                                "supemail",
                                "mentorname",
                                "mentoraddr",
                                "mentorcomstatus",
                                "mentorcomnotype",
                                "mentorcomno"};

                // An empty Key means there is no existing row to update.
                if (!Recnum.equals("")) {
                    saveQuery = "UPDATE peemp set ";
                    for (int i = 0; i < fieldS.length; i++) {
                        saveQuery = saveQuery + fieldS[i] + " = ?";

                        if (!(i == (fieldS.length - 1))){
                            saveQuery = saveQuery + ", ";
                            }
                    }

                    saveQuery = saveQuery + " where recnum = ?";
                    pState = dlink.prepareStatement(saveQuery);

                    // Binding order must follow fieldS: placeholders 1 to 10 are the fields and 11
                    // is recnum.
                    pState.setString(1, SupName);
                    pState.setString(2, CommunicationStatusS);
                    pState.setString(3, CommunicationTypeS);
                    pState.setString(4, SupComNo);
                    pState.setString(5, SupEmail);
                    pState.setString(6, MenName);
                    pState.setString(7, MenAddress);
                    pState.setString(8, CommunicationStatusM);
                    pState.setString(9, CommunicationTypeM);
                    pState.setString(10, MenComNo);
                    pState.setString(11, Recnum);

                    miscLogFile.log(sa.getUserName(), "webHRMaster", "updating teaching assignment: " + pState.toString());


                    pState.execute();

                    goodSave = true;

                } else {
                    // inserts the supervisor and mentor information into the database
                    saveQuery = "INSERT into peemp (";
                    // The column list and the values list are built from the same fieldS, which
                    // gives 10 field placeholders plus ref and rid.
                    for (int i = 0; i < fieldS.length; i++) {
                        saveQuery = saveQuery + fieldS[i] + ", ";
                    }
                    saveQuery = saveQuery + " ref, rid) values (";
                    for (int i = 0; i < fieldS.length; i++) {
                        saveQuery = saveQuery + "?, ";
                    }
                    saveQuery = saveQuery + "?, ?)";

                    pState = dlink.prepareStatement(saveQuery);

                    // Placeholders 1 to 10 follow fieldS, 11 is ref and 12 is rid, one past the
                    // highest rid found.
                    pState.setString(1, SupName);
                    pState.setString(2, CommunicationStatusS);
                    pState.setString(3, CommunicationTypeS);
                    pState.setString(4, SupComNo);
                    pState.setString(5, SupEmail);
                    pState.setString(6, MenName);
                    pState.setString(7, MenAddress);
                    pState.setString(8, CommunicationStatusM);
                    pState.setString(9, CommunicationTypeM);
                    pState.setString(10, MenComNo);
                    pState.setString(11, desiredRec);
                    pState.setString(12, String.valueOf(MaxEmpRid + 1));

                    miscLogFile.log(sa.getUserName(), "webHRMaster", "inserting teaching assignment: " + pState.toString());

                    pState.execute();

                    goodSave = true;
                }


            } catch (Exception e) {
                // Any failure in reading params, looking up or saving ends here, and its message
                // is reported back.
                goodSave = false;
                exceptionError = e.getMessage();
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
            }

            if (goodSave) {
                // exceptionError is set only in the catch, so on success the message is always
                // empty.
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);

            } else {
                rowV.addElement("failed");
                // On failure the exception message follows a fixed code.
                rowV.addElement("e002353 " + exceptionError);
            }

        } else {
            rowV.addElement("failed");
            // Without RW permission nothing is written, and the message ends with the permissions
            // value that was received.
            rowV.addElement("e002353 e002624 " + permissions);
        }

        // packages up the data and returns
        dataV.addElement(rowV);

        // Header and row are set together so the page can read result and message by position.
        result.set_HEADER(headerV);
        result.set_ROWS(dataV);

        return result;
    }

    /**
     * Saves one peentry row whose ref is Key. Background, position assessment and software rows
     * are flattened into numbered columns on that same row. The result has one row of result and
     * message.
     */
    public static PamsData SaveEntryIntoEmploymentInfo (Connection Con, HashMap params, secAdd sa) {

        // creates the database link
        PCLDataLink dlink = new PCLDataLink(Con);

        // portal data object
        PamsData result = new PamsData();
        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
            headerV.addElement("result");
            headerV.addElement("message");

        // messages
        boolean goodSave = false;
        // values for debugging
        boolean debug = false;
        String warnmessage = "";
        String exceptionError = "";
        String errmessage = "";

        HashMap Warnings = new HashMap();
            Warnings.put("warnmessage", warnmessage);
            Warnings.put("exceptionError", exceptionError);
            Warnings.put("errmessage", errmessage);

        // gets the permissions, which is what determines whether or not an error is raised
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        // checks to see if the user has the correct permissions and thus is allowed to save
        if (permissions.equals("RW")) {

            try {

                String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
                String Recnum = StringUtil.scrub(params.get("Key").toString());

                // splits the tables off from the params
                PamsData BackgroundTable = (PamsData) params.get("BackgroundTable");
                PamsData PositionAssessTable = (PamsData) params.get("PositionAssessTable");
                PamsData SoftwareAppTable = (PamsData) params.get("SoftwareAppTable");

                // fields (also sets the order that they should be stored in)
                String[] fieldS = {"entrymeans",
                                    "entryname",
                                    "entryinst",
                                    "entryaddr",
                                    "entrycomstatus",
                                    "entrycomnotype",
                                    "entrycomno",
                                    "entryemailtype",
                                    "entryemail",
                                    "entrywebsite",
                                    "appdate",
                                    "appstatus",
                                    "prioryrstatus"};

                // fields (also sets the order that they should be stored in)
                Vector InfoV = new Vector();    // values
                Vector fieldV = new Vector(1,1); // strings matching the values
                    int i = 0;
                    int j = 0;
                // fieldV holds the column names: the 13 fixed fields first, then three names for
                // each table row, numbered from 1. For example, two background rows add
                // bgchecktype1 through bgcompletiondate2 at positions 13 to 18.
                for (i = 0; i < fieldS.length; i++) {
                    fieldV.addElement(fieldS[i]);
                }
                // background
                // the n indicates the dynamic ID to differentiate repeat
                for (i = 0; i < BackgroundTable.getRowCount(); i++) {
                    fieldV.addElement("bgchecktype" + (i+1));
                    fieldV.addElement("bgcheckdescription" + (i+1));
                    fieldV.addElement("bgcompletiondate" + (i+1));
                }
                // position assessments
                // the n indicates the dynamic ID to differentiate repeat
                for (i = 0; i < PositionAssessTable.getRowCount(); i++) {
                    fieldV.addElement("posasstype" + (i+1));
                    fieldV.addElement("posassdate" + (i+1));
                    fieldV.addElement("posassresult" + (i+1));
                }
                // software applications
                // the n indicates the dynamic ID to differentiate repeat
                for (i = 0; i < SoftwareAppTable.getRowCount(); i++) {
                    fieldV.addElement("softwareapptype" + (i+1));
                    fieldV.addElement("softwareapptitle" + (i+1));
                    fieldV.addElement("softwareapplevel" + (i+1));
                }


                // gets all of the information that is required
                // the toUpperCase() methodology on certain inputs forces an all-capitalized input
                InfoV.addElement(getCode(StringUtil.scrub(params.get("entrymeans").toString())));
                InfoV.addElement(StringUtil.scrub(params.get("entryname").toString()).toUpperCase());
                InfoV.addElement(StringUtil.scrub(params.get("entryinst").toString()).toUpperCase());
                InfoV.addElement(StringUtil.scrub(params.get("entryaddr").toString()).toUpperCase());
                InfoV.addElement(StringUtil.scrub(params.get("entrycomstatus").toString()));
                InfoV.addElement(getCode(StringUtil.scrub(params.get("entrycomnotype").toString())));
                InfoV.addElement(StringUtil.scrub(params.get("entrycomno").toString()));
                InfoV.addElement(getCode(StringUtil.scrub(params.get("entryemailtype").toString())));
                InfoV.addElement(StringUtil.scrub(params.get("entryemail").toString()));
                InfoV.addElement(StringUtil.scrub(params.get("entrywebsite").toString()));

                // the application date is received as a date, so it has to be converted to string type
                Date appDate = (Date)params.get("appdate");
                String temp = "";
                if (appDate == null) {temp = "";}
                else {
                    // The date is sent as month/day/four-digit-year text. A missing date becomes
                    // an empty string, which the save later writes as null.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    temp = sdf.format(appDate);
                }
                InfoV.addElement(StringUtil.scrub(temp));
                InfoV.addElement(getCode(StringUtil.scrub(params.get("appstatus").toString())));
                InfoV.addElement(getCode(StringUtil.scrub(params.get("prioryrstatus").toString())));


                if (debug) {
                    miscLogFile.log(sa.getUserName(), "webHRMaster", "BackgroundTable data: " + (BackgroundTable.get_ROWS()));
                    miscLogFile.log(sa.getUserName(), "webHRMaster", "BackgroundTable row count: " + (BackgroundTable.getRowCount()));
                    miscLogFile.log(sa.getUserName(), "webHRMaster", "BackgroundTable column count: " + (BackgroundTable.getHeaderCount()));
                    miscLogFile.log(sa.getUserName(), "webHRMaster", "PositionAssessTable data: " + (PositionAssessTable.get_ROWS()));
                    miscLogFile.log(sa.getUserName(), "webHRMaster", "SoftwareAppTable data: " + (SoftwareAppTable.get_ROWS()));
                }


                // loops the rows
                for (i = 0; i < BackgroundTable.getRowCount(); i++) {
                    // loops the columns
                    for (j = 0; j < BackgroundTable.getHeaderCount(); j++) {
                        if (debug) {
                            miscLogFile.log(sa.getUserName(), "webHRMaster", " i: " + i + "  j: " + j);
                        }
                        if (j == 0) {
                            // In a background row, column 0 goes through getCode and column 2, the
                            // completion date, through getDateforSave. getCell takes the column
                            // first, then the row.
                            InfoV.addElement(getCode(StringUtil.scrub((BackgroundTable.getCell(j, i)).toString())));
                        } else if (j == 2) {
                            InfoV.addElement(getDateforSave(StringUtil.scrub((BackgroundTable.getCell(j, i)).toString())));
                        } else {
                            InfoV.addElement(StringUtil.scrub((BackgroundTable.getCell(j, i)).toString()));
                        }
                    }
                }

                for (i = 0; i < PositionAssessTable.getRowCount(); i++) {
                    for (j = 0; j < PositionAssessTable.getHeaderCount(); j++) {
                        if (j == 1) {
                            // In a position assessment row, column 1 is the date.
                            InfoV.addElement(getDateforSave(StringUtil.scrub((PositionAssessTable.getCell(j, i)).toString())));
                        } else {
                            InfoV.addElement(StringUtil.scrub((PositionAssessTable.getCell(j, i)).toString()));
                        }
                    }
                }

                for (i = 0; i < SoftwareAppTable.getRowCount(); i++) {
                    for (j = 0; j < SoftwareAppTable.getHeaderCount(); j++) {
                        InfoV.addElement(StringUtil.scrub((SoftwareAppTable.getCell(j, i)).toString()));
                    }
                }

                // determines whether or not the insert or update queries will be performed;
                String saveSQL = "select recnum from peentry where ref = ?";
                // Key is the ref for both this lookup and the insert below. An existing row means
                // update, otherwise insert.
                PreparedStatement selState = dlink.prepareStatement(saveSQL);
                selState.setString(1, Recnum);
                ResultSet rs = selState.executeQuery();
                Vector bindV = new Vector();

                if (rs.next() ) {
                    // updates the existing row
                    saveSQL = "UPDATE peentry set ";
                    for (i = 0; i < InfoV.size(); i++) {
                        // Each value at position i in InfoV is written to the column named at
                        // position i in fieldV, so both vectors must be filled in the same order.
                        // They stay the same length only while every table has three columns,
                        // matching the three names added per row.
                        saveSQL = saveSQL + fieldV.get(i).toString().trim() + " = ";
                        // the date fields are written as null when they are empty
                        // 10 - appdate
                        // 15 - bgcompletiondate1
                        // 18 - bgcompletiondate2
                        // 21 - bgcompletiondate3
                        // 24 - bgcompletiondate4
                        // 26 - posassdate1
                        // 29 - posassdate2
                        // 32 - posassdate3
                        // 35 - posassdate4
                        if ((i == 10)
                                ||  (i == 15)
                                ||  (i == 18)
                                ||  (i == 21)
                                ||  (i == 24)
                                ||  (i == 26)
                                ||  (i == 29)
                                ||  (i == 32)
                                ||  (i == 35)

                        ) {
                            // These fixed positions assume four background rows. Fields 0 to 12
                            // come from fieldS, four background rows fill 13 to 24, and so
                            // posassdate1 lands at 26. An empty date, or the text "null", is
                            // written as SQL null instead of being bound.
                            if (EmptyOrNull(StringUtil.scrub(InfoV.get(i).toString())) || StringUtil.scrub(InfoV.get(i).toString()).equals("null")) {
                                saveSQL = saveSQL + "null";
                            }
                            else {
                                saveSQL = saveSQL + "?";
                                bindV.addElement(InfoV.get(i).toString().trim());
                            }
                        } else {
                            // Empty non-date values are written as the literal '' with no
                            // placeholder. bindV therefore holds values only for the "?" marks, in
                            // the order they appear.
                            if (!EmptyOrNull(InfoV.get(i).toString())) {
                                saveSQL = saveSQL + "?";
                                bindV.addElement(InfoV.get(i).toString().trim());
                            } else {
                                saveSQL = saveSQL + "''";
                            }
                        }

                        if (i != (InfoV.size() - 1)) {
                            saveSQL = saveSQL + ", ";
                        }
                    }

                    // where clause which only performs the update on the row that is returned from the initial select query
                    saveSQL = saveSQL + " where recnum = ?";
                    // The lookup found a row for this ref, and only that first row is updated, by
                    // its own recnum.
                    bindV.addElement(StringUtil.scrub(rs.getString("recnum")));

                } else {
                    // inserts entry of information into the database
                    saveSQL = "INSERT into peentry (";

                    for (i = 0; i < fieldV.size(); i++) {
                        saveSQL = saveSQL + fieldV.get(i).toString() + ", ";
                    }
                    saveSQL = saveSQL + "ref) values (";
                    for (i = 0; i < fieldV.size(); i++) {

                        // 10 - appdate
                        // 15 - bgcompletiondate1
                        // 18 - bgcompletiondate2
                        // 21 - bgcompletiondate3
                        // 24 - bgcompletiondate4
                        // 26 - posassdate1
                        // 29 - posassdate2
                        // 32 - posassdate3
                        // 35 - posassdate4
                        if ((i == 10)
                                ||  (i == 15)
                                ||  (i == 18)
                                ||  (i == 21)
                                ||  (i == 24)
                                ||  (i == 26)
                                ||  (i == 29)
                                ||  (i == 32)
                                ||  (i == 35)
                            ) {
                            if (EmptyOrNull(StringUtil.scrub(InfoV.get(i).toString())) || StringUtil.scrub(InfoV.get(i).toString()).equals("null")) {
                                // Concatenating the null literal appends the text null, so the
                                // column receives SQL NULL and bindV gets no value for it.
                                saveSQL = saveSQL + null + ", ";
                            }
                            else {
                                saveSQL = saveSQL + "?, ";
                                bindV.addElement(InfoV.get(i).toString().trim());
                            }
                        } else {
                            if (!EmptyOrNull(InfoV.get(i).toString())) {
                                saveSQL = saveSQL + "?, ";
                                bindV.addElement(InfoV.get(i).toString().trim());
                            } else {
                                saveSQL = saveSQL + "'', ";
                            }
                        }

                    }
                    saveSQL = saveSQL + "?)";
                    bindV.addElement(Recnum);
                }


                try {
                    if (debug) {
                        miscLogFile.log(sa.getUserName(), "webHRMaster", " update query: " + saveSQL);
                    }
                    PreparedStatement saveState = dlink.prepareStatement(saveSQL);
                    for (int k = 0; k < bindV.size(); k++) {
                        // JDBC parameters are 1-based, so bindV element k fills placeholder k + 1.
                        // Every value is bound as a string.
                        saveState.setString(k + 1, bindV.get(k).toString());
                    }
                    saveState.executeUpdate();
                    goodSave = true;

                } catch (Exception sQLE) {
                    goodSave = false;
                    // The statement text is added to the message so the failing SQL is visible.
                    exceptionError = sQLE.getMessage() + "<BR> e002657 " + saveSQL;
                    miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLE.getMessage(), sQLE.getStackTrace());
                }


            } catch (Exception e) {
                goodSave = false;
                exceptionError = e.getMessage();
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
            }

            if (goodSave) {
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);

            } else {
                rowV.addElement("failed");
                rowV.addElement("e002353 " + exceptionError);
            }

        } else {
            rowV.addElement("failed");
            rowV.addElement("e002353 e002624 " + permissions);
        }

        // packages up the data and returns
        dataV.addElement(rowV);

        result.set_HEADER(headerV);
        result.set_ROWS(dataV);

        return result;
    }

    // method to save a record of information
    public static PamsData SaveSalaryCompensationInfo (Connection Con, HashMap params, secAdd sa) {

        // creates the database link
        PCLDataLink dlink = new PCLDataLink(Con);

        // portal data object
        PamsData result = new PamsData();
        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
            headerV.addElement("result");
            headerV.addElement("message");

        // messages
        boolean goodSave = false;
        String warnmessage = "";
        String exceptionError = "";
        String errmessage = "";
        HashMap Warnings = new HashMap();
            Warnings.put("warnmessage", warnmessage);
            Warnings.put("exceptionError", exceptionError);
            Warnings.put("errmessage", errmessage);

        // gets the permissions, which is what determines whether or not an error is raised
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        // checks to see if the user has the correct permissions and thus is allowed to save
        if (permissions.equals("RW")) {

            // Each column of the incoming table is one salary record, and its rows hold these
            // fields in this order. A column must have 13 rows for the placeholders to match this
            // column list.
            String[] fieldS = {"paygrade",
                                "paystep",
                                "payrange",
                                "basesalary",
                                "earningrate",
                                "measurementunit",
                                "othercomptype",
                                "suppaytype",
                                "overtimesalary",
                                "overtimeid",
                                "compdescription",
                                "compeligibility",
                                "compamount"};


            try {
                String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
                String Recnum = StringUtil.scrub(params.get("Key").toString());
                String sidno = StringUtil.scrub(params.get("Sidno").toString());
                String Version = StringUtil.scrub(params.get("Version").toString());


                // splits the table off from the params
                PamsData table = (PamsData) params.get("table");


                // declarations
                int rid = 0;
                int i = 0;
                int j = 0;
                // The header count is the number of records and the row count is the number of
                // fields per record.
                int col = table.getHeaderCount();
                int row = table.getRowCount();
                String query = "";
                String temp = "";
                String val = "";
                Vector[] TdataV = new Vector[col];
                boolean[] isEmpty = new boolean[col];



                // loop to handle the conversion from what is returned into the dataV;
                for (j = 0; j < col; j++) {

                    TdataV[j] = new Vector(1, 1);
                    val = "";
                    // adds each of the rows into their appropriate vector
                    for (i = 0; i < row; i++) {
                        // failsafe for testing
                        if (table == null) {
                            miscLogFile.log(sa.getUserName(), "webHRMaster", "SalaryCompTable is null");

                        }
                        // gets the value for the column from the table
                        temp = table.getCell(j, i).toString().trim();
                        // records the values for checking to see if the column is empty
                        if (!EmptyOrNull(temp) && !temp.equals("0")) {
                            // val gathers only non-blank, non-zero cells, and it is used just to
                            // decide whether the column has any content.
                            if (EmptyOrNull(val)){
                                val = val + temp;
                            } else {
                                val = val + ", " + temp;
                            }
                        }
                        // each row of a column holds one field, in the order of fieldS
                        // base salary, overtime salary, overtime id and comp amount are saved as zero when blank
                        if ((i == 3) || (i == 8) || (i == 9) || (i == 12)) {
                            // This runs after the emptiness check, so a column holding only blanks
                            // and zeros is still skipped. For example, a column with basesalary
                            // "0" and every other row blank is not inserted.
                            if (EmptyOrNull(temp)) {
                                temp = "0";
                            }
                        }
                        // measurement unit, other comp type, supplemental pay type
                        if ((i == 5) || (i == 6) || (i == 7)) {
                            // Rows 5, 6 and 7 go through getCode before being stored.
                            temp = getCode(temp);
                        }

                        TdataV[j].addElement(temp);
                  }

                  // records whether or not the column will be exported to the database
                  if (EmptyOrNull(val)) {
                      isEmpty[j] = true;
                    } else {
                      isEmpty[j] = false;
                    }
                }


                // insert methodology - checks to see if the columns are filled before adding them to the database
                query = "DELETE from pesalary where ref = ?";

                // updates the elements
                updateElements(Con, sa, sidno, desiredRec, Version);

                // All salary rows for this ref are removed before the filled columns are inserted
                // again, so a save replaces the whole set.
                PreparedStatement delState = dlink.prepareStatement(query);
                delState.setString(1, Recnum);
                delState.executeUpdate();

                // loops every column
                for (i = 0; i < col; i++){
                    // if the column has contents
                  if (!isEmpty[i]) {
                    // rid numbers the inserted rows from 1 in column order, skipping empty
                    // columns. For example, if columns 1 and 3 are filled and column 2 is empty,
                    // they get rid 1 and 2. The delete above keeps these from clashing with
                    // earlier rows.
                    rid = rid + 1;
                    query = "INSERT into pesalary (";
                    for (j = 0; j < fieldS.length; j++) {
                        query = query + fieldS[j] + ", ";
                    }

                    query = query + "ref, rid) values ( ";

                    for (j = 0; j < TdataV[i].size(); j++) {
                        query = query + "?, ";
                    }
                    query = query + "?, ?)";

                    PreparedStatement insState = dlink.prepareStatement(query);
                    for (j = 0; j < TdataV[i].size(); j++) {
                        insState.setString(j + 1, TdataV[i].get(j).toString().trim());
                    }
                    // ref and rid take the two placeholders after the field values.
                    insState.setString(TdataV[i].size() + 1, Recnum);
                    insState.setString(TdataV[i].size() + 2, String.valueOf(rid));

                    // executes the query to add the data to the pesalary table
                    insState.executeUpdate();
                    // goodSave is set only when at least one column is inserted. If every column
                    // is empty, the rows are deleted, nothing is inserted and the result reports
                    // failed.
                    goodSave = true;
                  }
                }

            } catch (Exception e) {
                goodSave = false;
                exceptionError = e.getMessage();
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
            }

            if (goodSave) {
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);

            } else {
                rowV.addElement("failed");
                rowV.addElement("e002353 " + exceptionError);
            }

        } else {
            rowV.addElement("failed");
            rowV.addElement("e002353 e002624 " + permissions);
        }

        // packages up the data and returns
        dataV.addElement(rowV);

        result.set_HEADER(headerV);
        result.set_ROWS(dataV);

        return result;
    }

  /**
   * store or update benefit and compensation data in pebenefitcomp table
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData SaveBenefitCompensationInfo(Connection Con, HashMap params, secAdd sa) {
    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(Con);
    Vector rowV = new Vector();
    Vector dataV = new Vector();
    Vector headerV = new Vector();
    headerV.addElement("result");
    headerV.addElement("message");
    boolean goodSave = false;
    boolean debug = false;
    String warnmessage = "";
    String exceptionError = "";
    String errmessage = "";

    HashMap Warnings = new HashMap();
    Warnings.put("warnmessage", warnmessage);
    Warnings.put("exceptionError", exceptionError);
    Warnings.put("errmessage", errmessage);
    String permissions = StringUtil.scrub(params.get("permissions").toString());

    if (permissions.equals("RW")) {
      String [] fieldS = {"fringetype", "eligibilitystatus", "ineligreason",
                          "coveragedes", "coveragetype", "coverageid", "coverageamount",
                          "specicalterms", "begindate", "enddate", "vestingptg",
                          "antdate", "actdate", "instname", "addr", "comstatus",
                          "comnotype", "comno", "email"};

      try {
        StringUtil.scrub(params.get("DesiredRec").toString());
        String Recnum = StringUtil.scrub(params.get("Key").toString());
        StringUtil.scrub(params.get("Sidno").toString());
        StringUtil.scrub(params.get("Version").toString());
        PamsData table = (PamsData)params.get("table");
        int rid = 0;
        String val;
        int i = 0;
        int j = 0;
        int col = table.getHeaderCount();
        int row = table.getRowCount();
        String temp = "";
        Vector [] TdataV = new Vector[col];
        boolean [] isEmpty = new boolean[col];

        for (j = 0; j < col; j++) {
          // set Vector to store each col data
          TdataV[j] = new Vector(1, 1);
          val = "";
          for (i = 0; i < row; i++) {
            temp = StringUtil.scrub(table.getCell(j, i).toString());

            if (!EmptyOrNull(temp) && !temp.equals("0")) {
              if (EmptyOrNull(val)) {
                val += temp;
              } else {
                val += ", " + temp;
              }
            }

            if (((i == 6) || (i == 10)) && EmptyOrNull(temp)) {
              temp = "0";
            }

            if ((i == 0) || (i == 1) || (i == 16)) {
              temp = getCode(temp);
            }

            TdataV[j].add(temp);
          }  // end of for loop

          if (EmptyOrNull(val)) {
            isEmpty[j] = true;
          } else {
            isEmpty[j] = false;
          }
        }

        String query = "DELETE from pebenefitcomp where ref = '" + Recnum + "'";
        dlink.executeUpdate(query, true);
        for (i = 0; i < col; i++) {
          if (isEmpty[i] == false) {
            rid++;
            query = "INSERT into pebenefitcomp (";
            for (j = 0; j < fieldS.length; j++) {
              query += fieldS[j] + ", ";
            }

            query += "ref, rid) values ( ";
            if (debug) {
              miscLogFile.log(sa.getUserName(), "webHRMaster",
                              "fieldS len and dataV size: " + fieldS.length +
                              ", " +
                              String.valueOf(TdataV[0].size()));
            }

            for (j = 0; j < TdataV[i].size(); j++) {
              if ((j != 8) && (j != 9) && (j != 11) && (j != 12)) {
                query += "'" + StringUtil.scrub(TdataV[i].get(j).toString()) + "', ";
              } else {
                temp = StringUtil.scrub(TdataV[i].get(j).toString());

                if (EmptyOrNull(temp) || (temp == null) ||
                    StringUtil.scrub(temp).equals("null")) {
                  query += null + ", ";
                } else {
                  query += "'" + temp + "', ";
                }
              }
            }

            query += "'" + Recnum + "', '" + rid +  "')";

            dlink.executeUpdate(query, true);
            goodSave = true;
          } // end of if(isEmpty[i] == false)
        }

      }
      catch (Exception e) {
        goodSave = false;
        exceptionError = e.getMessage();

        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(),
                                  e.getStackTrace());

      }

      if (goodSave) {
        rowV.addElement("succeeded");
        rowV.addElement(exceptionError);

      } else {
        rowV.addElement("failed");
        rowV.addElement("e002353 " + exceptionError);

      }
    } else {
      rowV.addElement("failed");
      rowV.addElement("e002353 e002624 " + permissions);

    }

    dataV.addElement(rowV);
    result.set_HEADER(headerV);
    result.set_ROWS(dataV);
    return result;
  }

  /**
   * store benefit contributor data in pebenefitcont table
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData
      SaveBenefitContributorInfo(Connection Con, HashMap params, secAdd sa){
    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(Con);
    Vector rowV = new Vector();
    Vector dataV = new Vector();
    Vector headerV = new Vector();
    headerV.addElement("result");
    headerV.addElement("message");
    boolean goodSave = false;
    String warnmessage = "";
    String exceptionError = "";
    String errmessage = "";

    HashMap Warnings = new HashMap();
    Warnings.put("warnmessage", warnmessage);
    Warnings.put("exceptionError", exceptionError);
    Warnings.put("errmessage", errmessage);
    String permissions = StringUtil.scrub(params.get("permissions").toString());

    if (permissions.equals("RW")) {
      String [] fieldS = {"instname", "addr", "comstatus", "comnotype",
                         "comno", "email", "contributortype",
                         "contributiontype", "amount", "payment"};

      try {
        StringUtil.scrub(params.get("DesiredRec").toString());
        String Recnum = StringUtil.scrub(params.get("Key").toString());
        StringUtil.scrub(params.get("Sidno").toString());
        StringUtil.scrub(params.get("Version").toString());
        PamsData table = (PamsData)params.get("table");
        int rid = 0;
        String val;
        int i = 0;
        int j = 0;
        int col = table.getHeaderCount();
        int row = table.getRowCount();

        String temp ="";
        Vector [] TdataV = new Vector[col];
        boolean [] isEmpty = new boolean[col];

        for (j =0; j < col; j++) {
          // set Vector to store each col data
          TdataV[j] = new Vector(1, 1);
          val = "";
          for (i = 0; i < row; i++) {
            temp = StringUtil.scrub(table.getCell(j, i).toString());

            if (!EmptyOrNull(temp) && !temp.equals("0")) {
              if (EmptyOrNull(val)) {
                val += temp;
              } else {
                val += ", " + temp;
              }
            }

            if (((i == 9)) && EmptyOrNull(temp)) {
              temp = "0";
            }

            if ((i == 3) || (i == 6) || (i == 7)) {
              temp = getCode(temp);
            }

            TdataV[j].add(temp);
          }

          if (EmptyOrNull(val)) {
            isEmpty[j] = true;
          } else {
            isEmpty[j] = false;
          }
        }

        String query = "DELETE from pebenefitcont where ref = '" + Recnum + "'";
        dlink.executeUpdate(query, true);
        for (i = 0; i < col; i++) {
          if (isEmpty[i] == false) {
            rid++;
            query = "INSERT into pebenefitcont (";
            for (j = 0; j < fieldS.length; j++) {
              query += fieldS[j] + ", ";
            }

            query += "ref, rid) values ( ";

            for (j = 0; j < TdataV[i].size(); j++) {
              query += "'" + TdataV[i].get(j).toString().trim() + "', ";
            }
            query += "'" + Recnum + "', '" + rid + "')";


            dlink.executeUpdate(query, true);
            goodSave = true;
          } // end of if(isEmpty[i] == false)
        }
      }
      catch (Exception e) {
        goodSave = false;
        exceptionError = e.getMessage();

        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(),
                                  e.getStackTrace());

      }

      if (goodSave) {
        rowV.addElement("succeeded");
        rowV.addElement(exceptionError);

      } else {
        rowV.addElement("failed");
        rowV.addElement("e002353 " + exceptionError);

      }
    } else {
      rowV.addElement("failed");
      rowV.addElement("e002353 e002624 " + permissions);

    }

    dataV.addElement(rowV);
    result.set_HEADER(headerV);
    result.set_ROWS(dataV);
    return result;
  }

  /**
   * store or update beneficiary data in pebeneficiary table
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData SaveBeneficiaryInfo(Connection Con,
      HashMap params, secAdd sa) {
    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(Con);
    Vector rowV = new Vector();
    Vector dataV = new Vector();
    Vector headerV = new Vector();
    headerV.addElement("result");
    headerV.addElement("message");
    boolean goodSave = false;
    String warnmessage = "";
    String exceptionError = "";
    String errmessage = "";

    HashMap Warnings = new HashMap();
    Warnings.put("warnmessage", warnmessage);
    Warnings.put("exceptionError", exceptionError);
    Warnings.put("errmessage", errmessage);
    String permissions = StringUtil.scrub(params.get("permissions").toString());

    if (permissions.equals("RW")) {
      String [] fieldS = {"name", "relation",
                         "addr", "comstatus",
                         "comnotype", "comno", "emailtype", "email"};

      try {
        StringUtil.scrub(params.get("DesiredRec").toString());
        String Recnum = StringUtil.scrub(params.get("Key").toString());
        StringUtil.scrub(params.get("Sidno").toString());
        StringUtil.scrub(params.get("Version").toString());
        PamsData table = (PamsData)params.get("table");
        int rid = 0;
        String val;
        int i = 0;
        int j = 0;
        int col = table.getHeaderCount();
        int row = table.getRowCount();

        String temp ="";
        Vector [] TdataV = new Vector[col];
        boolean [] isEmpty = new boolean[col];

        for (j =0; j < col; j++) {
          // set Vector to store each col data
          TdataV[j] = new Vector(1, 1);
          val = "";
          for (i = 0; i < row; i++) {
            temp = StringUtil.scrub(table.getCell(j, i).toString());

            if (!EmptyOrNull(temp) && !temp.equals("0")) {
              if (EmptyOrNull(val)) {
                val += temp;
              } else {
                val += ", " + temp;
              }
            }

            if ((i == 4) || (i == 6)) {
              temp = getCode(temp);
            }

            TdataV[j].add(temp);
          }

          if (EmptyOrNull(val)) {
            isEmpty[j] = true;
          } else {
            isEmpty[j] = false;
          }
        }

        String query = "DELETE from pebeneficiary where ref = '" + Recnum + "'";
        dlink.executeUpdate(query, true);
        for (i = 0; i < col; i++) {
          if (isEmpty[i] == false) {
            rid++;
            query = "INSERT into pebeneficiary (";
            for (j = 0; j < fieldS.length; j++) {
              query += fieldS[j] + ", ";
            }

            query += "ref, rid) values ( ";

            for (j = 0; j < TdataV[i].size(); j++) {
              query += "'" + StringUtil.scrub(TdataV[i].get(j).toString()) + "', ";
            }
            query += "'" + Recnum + "', '" + rid + "')";

            dlink.executeUpdate(query, true);
            goodSave = true;
          } // end of if(isEmpty[i] == false)
        }
      }
      catch (Exception e) {
        goodSave = false;
        exceptionError = e.getMessage();

        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(),
                                  e.getStackTrace());

      }

      if (goodSave) {
        rowV.addElement("succeeded");
        rowV.addElement(exceptionError);

      } else {
        rowV.addElement("failed");
        rowV.addElement("e002353 " + exceptionError);

      }
    } else {
      rowV.addElement("failed");
      rowV.addElement("e002353 e002624 " + permissions);

    }

    dataV.addElement(rowV);
    result.set_HEADER(headerV);
    result.set_ROWS(dataV);
    return result;
  }

  /**
   * store or update payroll data in pepayrolltax table
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData SavePayrollInfo(Connection Con,
      HashMap params, secAdd sa) {
    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(Con);
    Vector rowV = new Vector();
    Vector dataV = new Vector();
    Vector headerV = new Vector();
    headerV.addElement("result");
    headerV.addElement("message");

    boolean goodSave = false;

    String warnmessage = "";
    String exceptionError = "";
    String errmessage = "";

    HashMap Warnings = new HashMap();
    Warnings.put("warnmessage", warnmessage);
    Warnings.put("exceptionError", exceptionError);
    Warnings.put("errmessage", errmessage);
    String permissions = StringUtil.scrub(params.get("permissions").toString());
    if (permissions.equals("RW")) {

      try {
        StringUtil.scrub(params.get("DesiredRec").toString());
        String Recnum = StringUtil.scrub(params.get("Key").toString());
        String saveSQL = "";
        String query = "";
        query = "select * from pepayrolltax where ref = '" + Recnum +
            "'";

        String [] fieldS = {"grossincome", "adjustincome", "advancepay", "payrollcycle",
                           "payrolldeducttype", "payrolltaxstatus", "deductperiod",
                           "deductamount", "maxdeduct", "bankrouting", "bankaccount",
                           "bankaccounttype", "deposit", "incomecredit", "depositdate"};

        String grossincome = StringUtil.scrub(params.get("grossincome").
                                              toString());
        String adjustincome = StringUtil.scrub(params.get("adjustincome").
                                               toString());
        String advancepay = StringUtil.scrub(params.get("advancepay").toString());
        String payrollcycle = StringUtil.scrub(params.get("payrollcycle").
                                               toString());
        String payrolldeducttype = StringUtil.scrub(params.get(
            "payrolldeducttype").toString());
        payrolldeducttype = getCode(payrolldeducttype);
        String payrolltaxstatus = StringUtil.scrub(params.get("payrolltaxstatus").
                                                   toString());
        payrolltaxstatus = getCode(payrolltaxstatus);
        String deductperiod = StringUtil.scrub(params.get("deductperiod").
                                               toString());
        String deductamount = StringUtil.scrub(params.get("deductamount").
                                               toString());
        String maxdeduct = StringUtil.scrub(params.get("maxdeduct").
                                            toString());
        String bankrouting = StringUtil.scrub(params.get("bankrouting").
                                              toString());
        String bankaccount = StringUtil.scrub(params.get("bankaccount").
                                              toString());
        String bankaccounttype = StringUtil.scrub(params.get("bankaccounttype").
                                                  toString());
        bankaccounttype = getCode(bankaccounttype);
        String deposit = StringUtil.scrub(params.get("deposit").
                                          toString());
        String incomecredit = StringUtil.scrub(params.get("incomecredit").
                                               toString());
        Date depositdate = (Date) params.get("depositdate");

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = null;
        if (depositdate != null){
          date = format.format(depositdate);
        }

        if (grossincome.equals("")) {
          grossincome = "0.0";
        }
        if (adjustincome.equals("")) {
          adjustincome = "0.0";
        }
        if (advancepay.equals("")) {
          advancepay = "0.0";
        }
        if (deductamount.equals("")) {
          deductamount = "0.0";
        }
        if (maxdeduct.equals("")) {
          maxdeduct = "0.0";
        }
        if (deposit.equals("")) {
          deposit = "0.0";
        }
        if (incomecredit.equals("")) {
          incomecredit = "0.0";
        }

        ResultSet rs = dlink.executeQuery(query, true);
        if (rs.first()) {
          saveSQL = "UPDATE pepayrolltax set ";

          for (int i = 0; i < fieldS.length; i++) {
            saveSQL += fieldS[i] + " = ";
            saveSQL += "?";
            if (i != (fieldS.length - 1)) {
              saveSQL += ", ";
            }
          }

          saveSQL += " where ref = '" + Recnum + "'";
        }
        else {
          saveSQL = "INSERT into pepayrolltax ( ";

          int i;
          for (i = 0; i < fieldS.length; i++) {
            saveSQL += fieldS[i] + ", ";
          }
          saveSQL += "ref ) values (";

          for (i = 0; i < fieldS.length; i++) {
            saveSQL += "?, ";
          }
          saveSQL += "'" + Recnum + "' )";
        }

        PreparedStatement Pstate = dlink.prepareStatement(saveSQL);
        Pstate.setFloat(1, java.lang.Float.parseFloat(grossincome));
        Pstate.setFloat(2, java.lang.Float.parseFloat(adjustincome));
        Pstate.setFloat(3, java.lang.Float.parseFloat(advancepay));
        Pstate.setString(4, payrollcycle);
        Pstate.setString(5, payrolldeducttype);
        Pstate.setString(6, payrolltaxstatus);
        Pstate.setString(7, deductperiod);
        Pstate.setFloat(8, java.lang.Float.parseFloat(deductamount));
        Pstate.setFloat(9, java.lang.Float.parseFloat(maxdeduct));
        Pstate.setString(10, bankrouting);
        Pstate.setString(11, bankaccount);
        Pstate.setString(12, bankaccounttype);
        Pstate.setFloat(13, java.lang.Float.parseFloat(deposit));
        Pstate.setFloat(14, java.lang.Float.parseFloat(incomecredit));

        if (date == null) {
          Pstate.setDate(15, null);
        }
        else {
          Pstate.setDate(15, StringUtil.parseSqlDate(date, "yyyy-MM-dd"));
        }

        Pstate.execute();
        goodSave = true;

      }
      catch (Exception e) {
        goodSave = false;
        exceptionError = e.getLocalizedMessage();

        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(),
                                  e.getStackTrace());

      }

      if (goodSave == true) {
        rowV.addElement("succeeded");
        rowV.addElement(exceptionError);
      }
      else {
        rowV.addElement("failed");
        rowV.addElement("e002353 " + exceptionError);
      }
    }
    else {
      rowV.addElement("failed");
      rowV.addElement("e002353 e002624 " + permissions);

    }
    dataV.addElement(rowV);
    result.set_HEADER(headerV);
    result.set_ROWS(dataV);
    return result;
  }

  /**
   * store or update tax withholding data in pepayrolltax table
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData SaveTaxWithholdingInfo(Connection Con,
      HashMap params, secAdd sa) {
    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(Con);
    Vector rowV = new Vector();
    Vector dataV = new Vector();
    Vector headerV = new Vector();
    headerV.addElement("result");
    headerV.addElement("message");

    boolean goodSave = false;

    String warnmessage = "";
    String exceptionError = "";
    String errmessage = "";

    HashMap Warnings = new HashMap();
    Warnings.put("warnmessage", warnmessage);
    Warnings.put("exceptionError", exceptionError);
    Warnings.put("errmessage", errmessage);
    String permissions = StringUtil.scrub(params.get("permissions").toString());
    if (permissions.equals("RW")) {

      try {
        StringUtil.scrub(params.get("DesiredRec").toString());
        String Recnum = StringUtil.scrub(params.get("Key").toString());
        String saveSQL = "";
        String query = "";
        query = "select * from pepayrolltax where ref = '" + Recnum +
            "'";

        String [] fieldS = {"taxformtype", "statecode", "marriage", "dependents",
                           "allowanceno", "taxformdate"};

        ResultSet rs = dlink.executeQuery(query, true);
        if (rs.first()) {
          saveSQL = "UPDATE pepayrolltax set ";

          for (int i = 0; i < fieldS.length; i++) {
            saveSQL += fieldS[i] + " = ";
            saveSQL += "?";
            if (i != (fieldS.length - 1)) {
              saveSQL += ", ";
            }
          }

          saveSQL += " where ref = '" + Recnum + "'";
        }
        else {
          saveSQL = "INSERT into pepayrolltax ( ";

          int i;
          for (i = 0; i < fieldS.length; i++) {
            saveSQL += fieldS[i] + ", ";
          }
          saveSQL += "ref ) values (";

          for (i = 0; i < fieldS.length; i++) {
            saveSQL += "?, ";
          }
          saveSQL += "'" + Recnum + "' )";
        }
        String taxformtype = StringUtil.scrub(params.get("taxformtype").
                                              toString());
        taxformtype = getCode(taxformtype);

        String statecode = StringUtil.scrub(params.get("statecode").
                                            toString());
        statecode = getCode(statecode);

        String marriage = StringUtil.scrub(params.get("marriage").toString());
        marriage = getCode(marriage);

        if (!marriage.equals("") && (marriage.length() > 2)) {
          marriage = marriage.substring(2);
        }

        String dependents = StringUtil.scrub(params.get("dependents").
                                             toString());
        String allowanceno = StringUtil.scrub(params.get("allowanceno").
                                              toString());
        Date taxformdate = (Date) params.get("taxformdate");

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = null;
        if (taxformdate != null){
          date = format.format(taxformdate);
        }

        if (dependents.equals("")) {
          dependents = "0";
        }
        if (allowanceno.equals("")) {
          allowanceno = "0";
        }

        PreparedStatement Pstate = dlink.prepareStatement(saveSQL);
        Pstate.setString(1, taxformtype);
        Pstate.setString(2, statecode);
        Pstate.setString(3, marriage);
        Pstate.setInt(4, java.lang.Integer.parseInt(dependents));
        Pstate.setInt(5, java.lang.Integer.parseInt(allowanceno));

        if (date == null) {
          Pstate.setDate(6, null);
        }
        else {
          Pstate.setDate(6, StringUtil.parseSqlDate(date, "yyyy-MM-dd"));
        }

        Pstate.execute();
        goodSave = true;

      }
      catch (Exception e) {
        goodSave = false;
        exceptionError = e.getLocalizedMessage();

        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(),
                                  e.getStackTrace());

      }

      if (goodSave == true) {
        rowV.addElement("succeeded");
        rowV.addElement(exceptionError);
      }
      else {
        rowV.addElement("failed");
        rowV.addElement("e002353 " + exceptionError);
      }
    }
    else {
      rowV.addElement("failed");
      rowV.addElement("e002353 e002624 " + permissions);
    }
    dataV.addElement(rowV);
    result.set_HEADER(headerV);
    result.set_ROWS(dataV);
    return result;
  }

	public static PamsData SaveAttendanceInfo(Connection Con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		String query;
		Vector rowV = new Vector();
		Vector dataV = new Vector();
		Vector headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");
		boolean goodSave = false;
		boolean debug = false;
		String warnmessage = "";
		String exceptionError = "";
		String errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);
		// The permissions key must be present, or toString throws outside the try and the
		// exception reaches the caller. Only exactly "RW" reaches the database. Any other value
		// returns failed with that value echoed.
		String permissions = StringUtil.scrub((params.get("permissions")).toString());
		if (permissions.equals("RW")) {
			try {
				String DesiredRec = StringUtil.scrub((params.get("DesiredRec")).toString());
				String Recnum = StringUtil.scrub((params.get("Key")).toString());
				int RecordIndex = Integer.parseInt(StringUtil.scrub((params.get("RecordIndex")).toString()));
				PamsData table = (PamsData) params.get("table");
				query = "";
				String[] fieldS = { "schoolyr", "begindate", "event", "enddate", "daycount", "maxleave", "leaveaccrued", "balance", "leavepay", "substatus", "recnum", "refemp" };
				int j = 0;
				int len = fieldS.length;
				if (RecordIndex == 0) {
					query = "INSERT into penonattnd (";
					for (j = 0; j < len; j++) {
						// Index len-2 is recnum, which the insert leaves out, so it gets 11
						// columns and 11 placeholders. The list ends with refemp.
						if (j != (len - 2)) {
							query = query + fieldS[j];
							if (j != (len - 1)) {
								query = query + ", ";
							} else {
								query = query + ") values (";
							}
						}
					}
					for (j = 0; j < len; j++) {
						if (j != (len - 2)) {
							query = query + "?";
							if (j != (len - 1)) {
								query = query + ", ";
							} else {
								query = query + ")";
							}
						}
					}
				} else {
					query = "UPDATE penonattnd set ";
					// The update sets only the first len-2 fields (schoolyr through substatus).
					// The recnum placeholder closes the statement, and refemp is never changed.
					for (j = 0; j < (len - 2); j++) {
						query = query + fieldS[j];
						query = query + " = ?";
						if (j != (len - 3)) {
							query = query + ", ";
						} else {
							query = query + " where recnum = ?";
						}
					}
				}
				PreparedStatement Pstate = dlink.prepareStatement(query);
				table.first();
				String recnum = StringUtil.scrub(table.getString("recnum"));
				String schoolyr = StringUtil.scrub(table.getString("schoolyr"));
				String event = getCode(StringUtil.scrub(table.getString("event")));
				String leavepay = getCode(StringUtil.scrub(table.getString("leavepay")));
				String substatus = getCode(StringUtil.scrub(table.getString("substatus")));
				String daycount = StringUtil.scrub(table.getString("daycount"));
				// Blank numeric fields become "0.0" so Float.parseFloat does not throw on "".
				if (daycount.equals("")) {
					daycount = "0.0";
				}
				String maxleave = StringUtil.scrub(table.getString("maxleave"));
				if (maxleave.equals("")) {
					maxleave = "0.0";
				}
				String leaveaccrued = StringUtil.scrub(table.getString("leaveaccrued"));
				if (leaveaccrued.equals("")) {
					leaveaccrued = "0.0";
				}
				String balance = StringUtil.scrub(table.getString("balance"));
				if (balance.equals("")) {
					balance = "0.0";
				}
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String date1 = getDateforSave(table.getObject("begindate").toString());
				String date2 = getDateforSave(table.getObject("enddate").toString());
				Pstate.setString(1, schoolyr);
				// A null, or the text "null", binds SQL NULL. Anything else must parse as
				// MM/dd/yyyy.
				if (date1 != null && !date1.equals("null")) {
					Pstate.setDate(2, StringUtil.parseSqlDate(date1, "MM/dd/yyyy"));
				} else {
					Pstate.setDate(2, null);
				}
				Pstate.setString(3, event);
				if (date2 != null && !date2.equals("null")) {
					Pstate.setDate(4, StringUtil.parseSqlDate(date2, "MM/dd/yyyy"));
				} else {
					Pstate.setDate(4, null);
				}
				Pstate.setFloat(5, Float.parseFloat(daycount));
				Pstate.setFloat(6, Float.parseFloat(maxleave));
				Pstate.setFloat(7, Float.parseFloat(leaveaccrued));
				Pstate.setFloat(8, Float.parseFloat(balance));
				Pstate.setString(9, leavepay);
				Pstate.setString(10, substatus);
				// Parameter 11 is refemp on insert (bound from the Key parameter as an int) but
				// the where-clause recnum on update (taken from the table's recnum cell).
				if (RecordIndex >= 1) {
					Pstate.setString(11, recnum);
				} else {
					Pstate.setInt(11, Integer.parseInt(Recnum));
				}
				if (debug) {
					miscLogFile.log(sa.getUserName(), "webHRMaster", Pstate.toString());
				}
				Pstate.execute();
				goodSave = true;
			} catch (Exception e) {
				goodSave = false;
				exceptionError = e.getLocalizedMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
			}
			if (goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			} else {
				rowV.addElement("failed");
				rowV.addElement("e002353 " + exceptionError);
			}
		} else {
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 " + permissions);
		}
		// Both the permission-denied branch and the save branches add exactly one two-element row.
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}

	public static PamsData DeleteAttendanceInfo(Connection Con, HashMap params, secAdd sa){
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		String query;
		boolean goodSave = false;
		Vector rowV = new Vector();
		Vector dataV = new Vector();
		Vector headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");
		String DesiredRec = "";
		String Rid = "";
		String warnmessage = "";
		String exceptionError = "";
		String errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);
		String permissions = StringUtil.scrub((params.get("permissions")).toString());
		if (permissions.equals("RW")) {
			try {
				DesiredRec = StringUtil.scrub((params.get("DesiredRec")).toString());
				// Both DesiredRec and recordID must be present even though only RecordNum is used.
				// A missing key throws here and the reply reads failed.
				Rid = StringUtil.scrub((params.get("recordID")).toString());
				String RecordNum = StringUtil.scrub((params.get("RecordNum")).toString());
				// Only the single row whose recnum matches is removed.
				query = "DELETE from penonattnd where recnum = ?";
				PreparedStatement Pstate = dlink.prepareStatement(query);
				Pstate.setString(1, RecordNum);
				Pstate.execute();
				goodSave = true;
			} catch (Exception e) {
				miscLogFile.log(sa.getUserName(), "webHRMaster", "Exception: Failed to delete record from education table: " + e.getLocalizedMessage());
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
				goodSave = false;
				exceptionError += "e002643 " + e.getLocalizedMessage();
			}
			if (goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			} else {
				rowV.addElement("failed");
				rowV.addElement("e002353 " + exceptionError);
			}
		} else {
			rowV.addElement("failed");
			rowV.addElement("e002625 e002624 " + permissions);
		}
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}

	public static PamsData SaveGreivanceInfo(Connection Con, HashMap params, secAdd sa){
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		String query;
		Vector rowV = new Vector();
		Vector dataV = new Vector();
		Vector headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");
		boolean goodSave = false;
		String warnmessage = "";
		String exceptionError = "";
		String errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);
		String permissions = StringUtil.scrub((params.get("permissions")).toString());
		if (permissions.equals("RW")) {
			try {
				String[] fieldS = { "description", "grievancedate", "action", "resolutiondate", "outcome" };
				String DesiredRec = StringUtil.scrub((params.get("DesiredRec")).toString());
				String Recnum = StringUtil.scrub((params.get("Key")).toString());
				PamsData table = (PamsData) params.get("table");
				int row = table.getRowCount();
				int col = table.getHeaderCount();
				Vector[] dataA = new Vector[col];
				boolean[] isEmpty = new boolean[col]; 
				String temp = "";
				String val = "";
				int j;
				for (j = 0; j < col; j++) {
					dataA[j] = new Vector(1, 1);
					val = "";
					for (int i = 0; i < row; i++) {
						// getCell takes (column, row), so each table column is one grievance and
						// its rows are the fields in fieldS order. The table must have exactly
						// five rows, or the value count will not match the column list.
						temp = table.getCell(j, i).toString().trim();
						// A column counts as empty only if every cell is blank or "0". For
						// example, cells "", "0", "" make isEmpty true and the column is skipped.
						// The cells are still stored whole, zeros included.
						if (EmptyOrNull(temp) == false && !temp.equals("0")) {
							//not empty, not zero.
							if (EmptyOrNull(val)) {
								val += temp;
							} else{
								val += ", " + temp;
							}
						}
						dataA[j].add(temp);
					}
					if (EmptyOrNull(val)) {
						isEmpty[j] = true;
					} else {
						isEmpty[j] = false;
					}
				}
				String tableName = "pegrievance";
				// Every grievance for this ref is removed first and the non-empty columns are then
				// re-inserted. If every column is empty the rows are still deleted, but goodSave
				// stays false and the reply reads failed.
				query = "DELETE from pegrievance where ref = ?";
				Vector refV = new Vector();
				refV.addElement(Recnum);
				PreparedStatement Pstate = prepareWithStrings(dlink, query, refV);
				Pstate.executeUpdate();
				Pstate.close();
				int rid = 0;
                for (int i = 0; i < col; i++) {
					if (!isEmpty[i]) {
						// rid counts only the non-empty columns, so rids stay 1..n. With columns 0
						// and 2 filled and 1 empty, the rids are 1 and 2.
						rid++;
						query = "INSERT into " + tableName + " (";
						for (j = 0; j < fieldS.length; j++) {
							query = query + fieldS[j] + ", ";
						}
						query = query + "ref, rid) values ( ";
						Vector values = new Vector();
						for (j = 0; j < dataA[i].size(); j++) {
							// Rows 1 and 3 are grievancedate and resolutiondate. When blank they
							// go in as a literal NULL and use no bound value.
							if ((j == 1) || (j == 3)) {
								temp = dataA[i].get(j).toString().trim();
								if (EmptyOrNull(temp)) {
									query = query + null + ", ";
								} else{
									query = query + "?, ";
									values.addElement(temp);
								}
							} else{
								query = query + "?, ";
								values.addElement(dataA[i].get(j).toString().trim());
							}
						}
						query = query + "?, '" + rid + "')";
						values.addElement(Recnum);
						Pstate = prepareWithStrings(dlink, query, values);
						Pstate.executeUpdate();
						Pstate.close();
						goodSave = true;
					}
				}
			} catch (Exception e) {
					goodSave = false;
					exceptionError = e.getLocalizedMessage();
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
			}
			if (goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			} else {
				rowV.addElement("failed");
				rowV.addElement("e002353 " + exceptionError);
			}
		} else {
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 " + permissions);
		}
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}

	public static PamsData SaveEmploymentConditionInfo(Connection Con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		Vector rowV = new Vector();
		Vector dataV = new Vector();
		Vector headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");
		boolean goodSave = false;
		boolean debug = false;
		String warnmessage = "";
		String exceptionError = "";
		String errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);
		String permissions = StringUtil.scrub((params.get("permissions")).toString());
		if (permissions.equals("RW")) {
			String[] fieldS = { "contractterm", "begindate", "enddate", "senioritydate", "tenuredate", "servicedaysperyear", "emptime", "fte", "fulltimestatus", "servicehrsperday", "servicedaysperweek", "servicehrsperweek", "schedtimedaily", "scheddaysweekly", "schedmonthannually", "labourcoverage", "substatus", "unionmember", "rid", "ref" };
			try {
				String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
				String Recnum = StringUtil.scrub(params.get("Key").toString());
				String Rid = StringUtil.scrub(params.get("recordID").toString());
				PamsData table = (PamsData) params.get("table");
				if (debug) {
					miscLogFile.log(sa.getUserName(), "webHRMaster", " headers in table: " + table.get_HEADER());
					miscLogFile.log(sa.getUserName(), "webHRMaster", " rows in table: " + table.get_ROWS());
				}
				int MaxRid1 = 0;
				try {
					// An empty Key is taken to mean the employee has no rows yet, so no maximum is
					// looked up.
					if (!Recnum.equals("")){
						MaxRid1 = GetMaxRid(Con, "EmploymentCondition", desiredRec, sa);
						miscLogFile.log(sa.getUserName(), "webHRMaster", " after getting the max rid: " + MaxRid1);
					}
					else {
						miscLogFile.log(sa.getUserName(), "webHRMaster", " there are no records with which to get the max rid: " + MaxRid1);
					}
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
				}
				int rid = 0;
				int i = 0;
				int j = 0;
				String temp = "";
				String val = "";
				Vector TdataV = new Vector();
				String saveSQL = "";
				Vector saveValues = new Vector();
				try {
					table.first();
					// Column 0 and the last three columns are skipped. Each other column adds at
					// most one entry, so TdataV must end up holding the 18 values
					// contractterm..unionmember in fieldS order.
					for (i = 1; i < (table.getHeaderCount() - 3); i++) {
						temp = StringUtil.scrub(table.getColumnName(i));
						String tvalS = "";
						// A failure reading one cell leaves tvalS empty and is only logged.
						try {
							if (temp.contains("date")) {
								tvalS = getDateforSave(table.getObject(temp).toString());
							} else {
								tvalS = StringUtil.scrub(table.getCell(i, 0).toString());
							}
						} catch (Exception gettval) {
							miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", gettval.getMessage(), gettval.getStackTrace());
						}
						// Columns 16 and 19 are dropped, so TdataV indexes no longer match column
						// indexes after them. Columns 6, 8, 10, 11 and 12 default to "0" when
						// blank.
						if ((i == 1) || (i == 9) || (i == 17) || (i == 18)) {
							tvalS = getCode(tvalS);
							TdataV.addElement(tvalS);
						} else if ((i == 6) || (i == 8) || (i == 10) || (i == 11) || (i == 12)) {
							if (EmptyOrNull(tvalS)) {
								tvalS = "0";
								TdataV.addElement(tvalS);
							} else {
								TdataV.addElement(tvalS.trim());
							}
						} else if (((i == 16) || (i == 19)) == false) {
							TdataV.addElement(tvalS);
						} 
					}
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
				}
				if (debug) {
					miscLogFile.log(sa.getUserName(), "webHRMaster", "fields: " + fieldS);
					miscLogFile.log(sa.getUserName(), "webHRMaster", "data: " + TdataV);
				}
				if (EmptyOrNull(Rid)) {
					saveSQL = "INSERT into peempcondition (";
					try {
						for (i = 0; i < fieldS.length; i++) {
							if (i != (fieldS.length - 1)) {
								saveSQL += fieldS[i] + ", ";
							} else{
								saveSQL += fieldS[i] + ")";
							}
						}
						saveSQL += " values (";
						for (i = 0; i < TdataV.size(); i++) {
							// TdataV 1-4 are the four dates. A blank or the text "null" becomes a
							// literal NULL and uses no bound value.
							if ((i == 1) || (i == 3) || (i == 4) || (i == 2)) {
								if (EmptyOrNull(StringUtil.scrub(TdataV.get(i).toString()))) {
									saveSQL += null + ", ";
								} else if (StringUtil.scrub(TdataV.get(i).toString()).equals("null")) {
									saveSQL += null + ", ";
								} else{
									saveSQL += "?, ";
									saveValues.addElement(TdataV.get(i).toString());
								}
							} else{
								saveSQL += "?, ";
								saveValues.addElement(TdataV.get(i).toString());
							}
						}
						// The new rid is one past the current maximum. It stays 0+1 when Key is
						// empty or GetMaxRid fails.
						saveSQL += "'" + (MaxRid1 + 1) + "', ";
						saveSQL += "?)";
						saveValues.addElement(desiredRec);
					} catch (Exception e) {
						miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
					}
				} else {
					saveSQL = "UPDATE peempcondition set ";
					try {
						// Only the first 18 fields are set. rid and ref identify the row in the
						// where clause and are never changed.
						for (i = 0; i < fieldS.length - 2; i++) {
							if ((i == 1) || (i == 2) || (i == 3) || (i == 4)) {
								if (EmptyOrNull(StringUtil.scrub(TdataV.get(i).toString()))) {
									saveSQL += fieldS[i] + " = " + null;
								} else if (StringUtil.scrub(TdataV.get(i).toString()).equals("null")) {
									saveSQL += fieldS[i] + " = " + null;
								} else {
									saveSQL += fieldS[i] + " = ?";
									saveValues.addElement(StringUtil.scrub(TdataV.get(i).toString()));
								}
							} else {
								saveSQL += fieldS[i] + " = ?";
								saveValues.addElement(StringUtil.scrub(TdataV.get(i).toString()));
							}
							if (i != (fieldS.length - 3)) {
								saveSQL += ", ";
							}
						}
					} catch (Exception e) {
						miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
					}
					saveSQL += " where rid = ? and ref = ?";
					saveValues.addElement(Rid);
					saveValues.addElement(desiredRec);
				}
				miscLogFile.log(sa.getUserName(), "webHRMaster", "saveSQL: " + saveSQL);
				PreparedStatement savePs = prepareWithStrings(dlink, saveSQL, saveValues);
				savePs.executeUpdate();
				savePs.close();
				goodSave = true;
			} catch (Exception e) {
				goodSave = false;
				exceptionError = e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
			}
			if (goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			} else {
				rowV.addElement("failed");
				rowV.addElement("e002353 " + exceptionError);
			}
		} else {
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 " + permissions);
		}
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}

	public static PamsData DeleteEmploymentConditionInfo(Connection Con, HashMap params, secAdd sa){
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		boolean goodSave = false;
		Vector rowV = new Vector();
		Vector dataV = new Vector();
		Vector headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");
		String DesiredRec = "";
		String recnum = "";
		int deleteRid = 0;
		String warnmessage = "";
		String exceptionError = "";
		String errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);
		String permissions = StringUtil.scrub((params.get("permissions")).toString());
		if (permissions.equals("RW")) {
			try {
				DesiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
				deleteRid = Integer.parseInt(StringUtil.scrub((params.get("deleteRid")).toString()));
				recnum = StringUtil.scrub((params.get("Key")).toString());
			} catch (Exception e) {
				miscLogFile.log(sa.getUserName(), "webHRMaster", "Exception: Failed to retrieve the data for the record delete: " + e.getMessage());
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
				goodSave = false;
				exceptionError += "e002642 " + e.getMessage();
			}
			// The maximum is read before the delete so the last row can be recognised.
			int MaxEduRid = 0;
			try {
				MaxEduRid = GetMaxRid(Con, "EmploymentCondition", DesiredRec, sa);
				miscLogFile.log(sa.getUserName(), "webHRMaster", " after getting the max rid: " + MaxEduRid);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
			}
			// The row is found by recnum (the Key parameter). The renumbering below is scoped by
			// ref (DesiredRec).
			String deleteSQL = "DELETE from peempcondition where recnum = ?";
			try {
				miscLogFile.log(sa.getUserName(), "webHRMaster", deleteSQL);
				Vector deleteValues = new Vector();
				deleteValues.addElement(recnum);
				PreparedStatement deletePs = prepareWithStrings(dlink, deleteSQL, deleteValues);
				deletePs.executeUpdate();
				deletePs.close();
				// Later rows shift down to keep rids contiguous. With rids 1-4, deleting 2 turns 3
				// and 4 into 2 and 3. Deleting the highest rid needs no shift. If GetMaxRid
				// failed, MaxEduRid is 0 and nothing shifts.
				if (deleteRid < MaxEduRid) {
					// deleteRid is an int, so it is written into the SQL. Only ref is bound.
					String updateSQL = "UPDATE peempcondition set rid = rid-1 where rid > " + deleteRid + " and ref = ?";
					miscLogFile.log(sa.getUserName(), "webHRMaster", "updateSQL: " + updateSQL);
					Vector updateValues = new Vector();
					updateValues.addElement(DesiredRec);
					PreparedStatement updatePs = prepareWithStrings(dlink, updateSQL, updateValues);
					updatePs.executeUpdate();
					updatePs.close();
				}
				goodSave = true;
			} catch (Exception ex) {
				goodSave = false;
				miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while deleting Employment Condition Record in DeleteEmploymentConditionInfo()!");
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
				exceptionError += "e002658 DeleteEmploymentConditionInfo() in webHRMaster: " + ex.getMessage();
			}
			if (goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			} else {
				rowV.addElement("failed");
				rowV.addElement("e002353 " + exceptionError);
			}
		} else {
			rowV.addElement("failed");
			rowV.addElement("e002625 e002624 " + permissions);
		}
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}

	/**
	 * Values are bound in order as strings, starting at parameter 1. Each must be a String, or the
	 * cast throws ClassCastException. Literal NULLs written into the SQL must not appear in
	 * values. The caller closes the statement.
	 */
	private static PreparedStatement prepareWithStrings(PCLDataLink dlink, String sql, Vector values) throws Exception {
		PreparedStatement ps = dlink.prepareStatement(sql);
		for (int k = 0; k < values.size(); k++) {
			ps.setString(k + 1, (String) values.get(k));
		}
		return ps;
	}

	/**
	 * Inserts or updates the three position title, class and unique number sets of a
	 * peempcondition row.
	 */
	public static com.belbetec.PamsDataTypes.Types.PamsData SavePositionTitleInfo(java.sql.Connection Con, java.util.HashMap params,
		com.belbetec.PamsDataTypes.Types.secAdd sa) {
		com.belbetec.PamsDataTypes.Types.PamsData result = new com.belbetec.PamsDataTypes.Types.PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);

		Vector rowV = new Vector();
		Vector dataV = new Vector();
		Vector headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");

		boolean goodSave = false;
		String warnmessage = "";
		String exceptionError = "";
		String errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);
		// This is outside the try, so a missing permissions entry throws to the caller instead of
		// returning a failed row. Only "RW" is allowed to write.
		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (permissions.equals("RW") || permissions.equals("RW")) {

			try {
				//common fields

				Vector fieldV = new Vector(1, 1);
				// Column order here fixes the parameter indexes used below: postitle, posclassno,
				// uniqueposno for slots 1 to 3, so parameters 1 to 9 follow that order. On insert,
				// ref and rid take parameters 10 and 11.
				for (int i = 1; i <= 3; i++) {
					fieldV.addElement("postitle" + i);
					fieldV.addElement("posclassno" + i);
					fieldV.addElement("uniqueposno" + i);
				}
				String desiredRec = StringUtil.scrub(params.get(
					"DesiredRec").toString());
				String Recnum = StringUtil.scrub(params.get("Key").toString());

				// The result is discarded, but a missing recordID entry still throws here and the
				// save reports failed.
				StringUtil.scrub(params.get(
					"recordID").toString());

				String saveQuery = "";
				int i = 0;

				//variables
				int MaxRid1 = 0;

				// A failed max-rid lookup is logged and swallowed, so the save goes on with
				// MaxRid1 still 0.
				try {
					if (!Recnum.equals("")) {
						MaxRid1 = GetMaxRid(Con, "EmploymentCondition", desiredRec, sa);
						miscLogFile.log(sa.getUserName(), "webHRMaster",
							" after getting the max rid: " + MaxRid1);

					} else {
						miscLogFile.log(sa.getUserName(), "webHRMaster",
							" there are no records with which to get the max rid: " + MaxRid1);
					}
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster",
						e.getMessage(),
						e.getStackTrace());
				}

				String Title1 = StringUtil.scrub(params.get("postitle1").
					toString());
				String Title2 = StringUtil.scrub(params.get("postitle2").
					toString());
				String Title3 = StringUtil.scrub(params.get("postitle3").
					toString());
				String Position1 = StringUtil.scrub(params.get(
					"posclassno1").toString());
				String Position2 = StringUtil.scrub(params.get(
					"posclassno2").toString());
				String Position3 = StringUtil.scrub(params.get(
					"posclassno3").toString());
				String UniquePosition1 = StringUtil.scrub(params.get(
					"uniqueposno1").toString());
				String UniquePosition2 = StringUtil.scrub(params.get(
					"uniqueposno2").toString());
				String UniquePosition3 = StringUtil.scrub(params.get(
					"uniqueposno3").toString());
				// An empty Key means a new row is inserted. Otherwise the row whose recnum equals
				// Key is updated.
				if (Recnum.equals("")) {
					saveQuery = "INSERT into peempcondition (" +
						fieldV.get(0).toString();
					for (i = 1; i < fieldV.size(); i++) {
						saveQuery += ", " + fieldV.get(i).toString();
					}
					// one placeholder per field, followed by ref and rid
					saveQuery += ", ref, rid) values (?";
					for (i = 1; i < fieldV.size(); i++) {
						saveQuery += ", ?";
					}
					saveQuery += ", ?, ?)";
					PreparedStatement pState = dlink.prepareStatement(saveQuery);
					pState.setString(1, Title1);
					pState.setString(2, Position1);
					pState.setString(3, UniquePosition1);
					pState.setString(4, Title2);
					pState.setString(5, Position2);
					pState.setString(6, UniquePosition2);
					pState.setString(7, Title3);
					pState.setString(8, Position3);
					pState.setString(9, UniquePosition3);
					pState.setString(10, desiredRec);
					// rid is stored as text, one past the looked-up maximum. A maximum of 4 gives
					// "5", and 0 gives "1".
					pState.setString(11, String.valueOf(MaxRid1 + 1));

					miscLogFile.log(sa.getUserName(), "webHRMaster",
						"inserting teaching assignment: " + pState.toString());
					pState.execute();
					goodSave = true;
				} else {
					saveQuery = "UPDATE peempcondition set ";
					// The SET list keeps the same nine-column order as the insert, so recnum
					// becomes parameter 10.
					for (i = 0; i < fieldV.size(); i++) {
						saveQuery += fieldV.elementAt(i) + " = ?";
						if (i != fieldV.size() - 1) {
							saveQuery += ", ";
						}
					}
					saveQuery += " where recnum = ?";
					PreparedStatement pState = dlink.prepareStatement(saveQuery);
					pState.setString(1, Title1);
					pState.setString(2, Position1);
					pState.setString(3, UniquePosition1);
					pState.setString(4, Title2);
					pState.setString(5, Position2);
					pState.setString(6, UniquePosition2);
					pState.setString(7, Title3);
					pState.setString(8, Position3);
					pState.setString(9, UniquePosition3);
					pState.setString(10, Recnum);

					miscLogFile.log(sa.getUserName(), "webHRMaster",
						"updating teaching assignment: " + pState.toString());

					pState.execute();
					goodSave = true;
				}

			} catch (Exception e) {
				goodSave = false;
				// getMessage can be null, which would make the failure text read "e002353 null".
				exceptionError = e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(),
					e.getStackTrace());

			}

			// The single row always has two values, matching the result and message header.
			if (goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			} else {
				rowV.addElement("failed");
				rowV.addElement("e002353 " + exceptionError);
			}

		} else {
			rowV.addElement("failed");
			// The rejected permission value is echoed after the error codes.
			rowV.addElement("e002353 e002624 " + permissions);
		}

		//results and return
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}

	/**
	 * Inserts or updates the three driver licences, their expiry dates, and the vehicle use flags
	 * of a peempcondition row.
	 */
	public static com.belbetec.PamsDataTypes.Types.PamsData SaveDrivingInformation(java.sql.Connection Con,
		java.util.HashMap params, com.belbetec.PamsDataTypes.Types.secAdd sa) {
		com.belbetec.PamsDataTypes.Types.PamsData result = new com.belbetec.PamsDataTypes.Types.PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);

		Vector rowV = new Vector();
		Vector dataV = new Vector();
		Vector headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");

		boolean goodSave = false;
		String warnmessage = "";
		String exceptionError = "";
		String errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);

		String format = "yyyy-MM-dd";

		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (permissions.equals("RW") || permissions.equals("RW")) {
			try {
				//date formatter
				SimpleDateFormat sdf = new SimpleDateFormat(format);

				//variables
				String saveSQL = "";

				String desiredRec = StringUtil.scrub(params.get(
					"DesiredRec").toString());
				String Recnum = StringUtil.scrub(params.get("Key").toString());
				StringUtil.scrub(params.get(
					"recordID").toString());
				int MaxRid1 = 0;
				try {
					if (!Recnum.equals("")) {
						MaxRid1 = GetMaxRid(Con, "EmploymentCondition", desiredRec, sa);
						miscLogFile.log(sa.getUserName(), "webHRMaster",
							" after getting the max rid: " + MaxRid1);

					} else {
						miscLogFile.log(sa.getUserName(), "webHRMaster",
							" there are no records with which to get the max rid: " + MaxRid1);
					}
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster",
						e.getMessage(),
						e.getStackTrace());
				}

				//common fields
				Vector fieldV = new Vector(1, 1);
				// Eight columns, in the order licence, expiry for slots 1 to 3, then the two
				// vehicle flags. That makes ref and rid parameters 9 and 10 on insert.
				for (int i = 1; i <= 3; i++) {
					fieldV.addElement("driverlicense" + i);
					fieldV.addElement("expiredate" + i);
				}
				fieldV.addElement("useoforgvehicle");
				fieldV.addElement("useofownvehicle");

				//data fields
				String license1 = StringUtil.scrub(params.get(
					"driverlicense1").toString());
				String license2 = StringUtil.scrub(params.get(
					"driverlicense2").toString());
				String license3 = StringUtil.scrub(params.get(
					"driverlicense3").toString());

				String expire1 = "";
				String expire2 = "";
				String expire3 = "";
				// Each expiry entry must be a Date or null. Anything else throws
				// ClassCastException and the save fails. Null leaves the string empty.
				if ( (Date) params.get("expiredate1") != null) {
					// Formatting with yyyy-MM-dd drops the time of day before the value is parsed
					// back into a SQL date.
					expire1 = sdf.format( (Date) params.get("expiredate1"));
				}
				if ( (Date) params.get("expiredate2") != null) {
					expire2 = sdf.format( (Date) params.get("expiredate2"));
				}
				if ( (Date) params.get("expiredate3") != null) {
					expire3 = sdf.format( (Date) params.get("expiredate3"));
				}

				String orgV = StringUtil.scrub(params.get(
					"useoforgvehicle").toString());
				String ownV = StringUtil.scrub(params.get(
					"useofownvehicle").toString());

				//makeQuery
				int i = 0;
				PreparedStatement pState = null;

				//saveOrUpdate
				if (EmptyOrNull(Recnum)) { // true, we need to add it
					saveSQL = "INSERT into peempcondition (";
					// Each column is followed by ", ", so the list runs straight into ref and rid.
					for (i = 0; i < fieldV.size(); i++) {
						saveSQL += fieldV.get(i).toString() + ", ";
					}
					saveSQL += "ref, rid) values (";
					for (i = 0; i < fieldV.size(); i++) {
						saveSQL += "?, ";
					}
					saveSQL += "?, ?)";

					pState = dlink.prepareStatement(saveSQL);
					pState.setString(1, license1);
					pState.setDate(2, StringUtil.parseSqlDate(expire1,
						format));
					pState.setString(3, license2);
					pState.setDate(4, StringUtil.parseSqlDate(expire2,
						format));
					pState.setString(5, license3);
					pState.setDate(6, StringUtil.parseSqlDate(expire3,
						format));
					pState.setString(7, orgV);
					pState.setString(8, ownV);
					pState.setString(9, desiredRec);
					pState.setString(10, String.valueOf(MaxRid1 + 1));

				} else { // else update
					saveSQL += "UPDATE peempcondition set ";
					for (i = 0; i < fieldV.size(); i++) {
						saveSQL += fieldV.get(i).toString() + " = ";
						saveSQL += "?";
						if (i != fieldV.size() - 1) {
							saveSQL += ", ";
						}

					}
					saveSQL += " where recnum = ?";

					//exec Update
					pState = dlink.prepareStatement(saveSQL);
					pState.setString(1, license1);
					// An empty expiry string is written as SQL NULL, so clearing a date on the
					// form clears it in the row.
					if (expire1.equals("")) {
						pState.setDate(2,null);
					} else {
						pState.setDate(2, StringUtil.parseSqlDate(expire1,
							format));
					}
					
					pState.setString(3, license2);
					
					if (expire2.equals("")) {
						pState.setDate(4,null);
					} else {
						pState.setDate(4, StringUtil.parseSqlDate(expire2,
							format));
					}
					

					pState.setString(5, license3);
					
					if (expire3.equals("")) {
						pState.setDate(6,null);
					} else {
						pState.setDate(6, StringUtil.parseSqlDate(expire3,
							format));
					}
					
					pState.setString(7, orgV);
					pState.setString(8, ownV);
					pState.setString(9, Recnum);

				} // end else update

				//executeAddOrEdit
				pState.execute();

				//finish
				goodSave = true;

			} catch (Exception e) {
				goodSave = false;
				exceptionError = e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(),
					e.getStackTrace());
			}

			if (goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			} else {
				rowV.addElement("failed");
				rowV.addElement("e002353 " + exceptionError);
			}

		} else {
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 " + permissions);
		}

		//results and return
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}

	/**
	 * Inserts or updates one pestaff row, using the first row of the PamsData passed as "table".
	 */
	public static com.belbetec.PamsDataTypes.Types.PamsData SavePep100Info(java.sql.Connection Con,
		java.util.HashMap params, com.belbetec.PamsDataTypes.Types.secAdd sa) {
		com.belbetec.PamsDataTypes.Types.PamsData result = new com.belbetec.PamsDataTypes.Types.PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);

		Vector rowV = new Vector();
		Vector dataV = new Vector();
		Vector headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");

		boolean goodSave = false;
		String warnmessage = "";
		String exceptionError = "";
		String errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);

		String format = "yyyy-MM-dd";

		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (permissions.equals("RW") || permissions.equals("RW")) {
			//variables
			String[] fieldS = new String[] {
				"personalrec", "schoolyr", "expyr", "sabbatical", "pip", "totalsalary",
				"salaryreductcode",
				"emptype", "contractday", "minute", "pstenurestatus", "pstenurereason",
				"pstenureda",
				"pstenuredl", "psdemandsa", "psperformancesa", "recnum"};
			try {

				com.belbetec.PamsDataTypes.Types.PamsData table = (
					com.belbetec.PamsDataTypes.Types.PamsData) params.get("table");
				boolean continueSave = false;
				// A personalrec that is empty or "0" records e002659. The row is then skipped and
				// the reply is "failed" with "e002353 e002659".
				if (table.first()) {
					if (StringUtil.scrub(table.getObject("personalrec").
						toString()).equals("") ||
						StringUtil.scrub(table.getObject("personalrec").
							toString()).equals("0")) {
						//if personal rec equals nothing then return error messages.
						exceptionError = exceptionError + "e002659";
					}
				}
				if (exceptionError.equals("")) {
					continueSave = true;
				}

				// If the table has no first row, nothing is written and the reply is "failed" with
				// a bare "e002353 ".
				if (table.first() && continueSave) { // pestaff
					// The value is discarded. This parse makes a non-numeric personalrec throw
					// NumberFormatException before any SQL is built.
					Integer.parseInt(StringUtil.scrub(
						table.getObject("personalrec").toString()));

					int recnum = 0;
					int i = 0;

					String tempNum = StringUtil.scrub(table.getObject(
						"recnum").toString());
					// "0", an empty string, or the text "null" all mean a new pestaff row. Any
					// other value must parse as an int, or the save fails.
					if (!tempNum.equals("0") && !tempNum.equals("") && !tempNum.equals("null")
						&& tempNum != null) {
						recnum = Integer.parseInt(tempNum);
					}

					String SQL = "";
					if (recnum == 0) { // add
						SQL = "INSERT into pestaff (";
						for (i = 0; i < fieldS.length - 1; i++) {
							SQL += fieldS[i];
							// fieldS.length - 2 is the index of the last real column,
							// psperformancesa, where the list is closed instead of getting a
							// comma.
							if (i != fieldS.length - 2) {
								SQL += ", ";
							} else {
								SQL += ") values (";
							}
						}
						for (i = 0; i < fieldS.length - 1; i++) {
							SQL += "?";
							if (i != fieldS.length - 2) {
								SQL += ", ";
							} else {
								SQL += ")";
							}
						}
					} else { //update
						SQL = "UPDATE pestaff set ";
						for (i = 0; i < fieldS.length - 1; i++) {
							SQL += fieldS[i] + " = ";
							SQL += "?";
							if (i != fieldS.length - 2) {
								SQL += ", ";
							}
						}
						// recnum is an int here, so only digits go into the quoted literal.
						SQL += " where recnum = '" + recnum + "'";
					}

					PreparedStatement PState = dlink.prepareStatement(SQL);

					//set vals
					//personalrec
					PState.setInt(1, Integer.parseInt(StringUtil.
						scrub(table.getObject("personalrec").toString())));
					//schoolyr
					PState.setString(2, StringUtil.scrub(table.getObject(
						"schoolyr").toString()));
					//expyr
					if (StringUtil.scrub(table.getObject("expyr").
						toString()).equals("")) {
						// Empty numeric fields are stored as 0.0 rather than NULL.
						PState.setFloat(3, Float.parseFloat("0.0"));
					} else {
						PState.setFloat(3, Float.parseFloat(StringUtil.
							scrub(table.getObject("expyr").toString())));
					}
					//sab
					PState.setString(4, getCode(StringUtil.scrub(
						table.getObject("sabbatical").toString())));
					//pip
					if (StringUtil.scrub(table.getObject("pip").
						toString()).equals("")) {
						PState.setFloat(5, Float.parseFloat("0.0"));
					} else {
						PState.setFloat(5, Float.parseFloat(StringUtil.
							scrub(table.getObject("pip").toString())));
					}
					//totalsalary
					if (StringUtil.scrub(table.getObject(
						"totalsalary").toString()).equals("")) {
						PState.setFloat(6, Float.parseFloat("0.0"));
					} else {
						PState.setFloat(6, Float.parseFloat(StringUtil.
							scrub(table.getObject("totalsalary").toString())));
					}
					//salaryreductcode
					PState.setString(7, getCode(StringUtil.scrub(
						table.getObject("salaryreductcode").toString())));
					//emptype
					PState.setString(8, getCode(StringUtil.scrub(
						table.getObject("emptype").toString())));
					//contractday
					PState.setString(9, StringUtil.scrub(table.getObject(
						"contractday").toString()));
					//minute
					if (StringUtil.scrub(table.getObject("minute").
						toString()).equals("")) {
						PState.setFloat(10, Float.parseFloat("0.0"));
					} else {
						PState.setFloat(10, Float.parseFloat(StringUtil.
							scrub(table.getObject("minute").toString())));
					}
					//pstenurestatus
					PState.setString(11, StringUtil.scrub(
						table.getObject(
							"pstenurestatus").toString()));
					//pstenurereason
					PState.setString(12, StringUtil.scrub(
						table.getObject(
							"pstenurereason").toString()));
					//pstenureda and pstenuredl (Date conversion)
					Date da = (Date) table.getObject("pstenureda");
					Date dl = (Date) table.getObject("pstenuredl");

					java.sql.Date tenda = da == null ? null : new java.sql.Date(da.getTime());
					java.sql.Date tendl = dl == null ? null : new java.sql.Date(dl.getTime());

					PState.setDate(13, tenda);
					PState.setDate(14, tendl);

					//psDemandSA
					PState.setString(15, StringUtil.scrub(
						table.getObject(
							"psdemandsa").toString()));
					//psPerformanceSA
					PState.setString(16, StringUtil.scrub(
						table.getObject("psperformancesa").toString()));
					//finish query
					PState.execute();

					goodSave = true;
				}

			} catch (Exception e) {
				goodSave = false;
				exceptionError = e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(),
					e.getStackTrace());
			}

			if (goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			} else {
				rowV.addElement("failed");
				rowV.addElement("e002353 " + exceptionError);
			}

		} else {
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 " + permissions);
		}

		//results and return
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}

	/**
	 * Deletes the pestaff row whose recnum equals PEP100rec.
	 */
	public static com.belbetec.PamsDataTypes.Types.PamsData DeletePep100Info(java.sql.Connection Con,
		java.util.HashMap params, com.belbetec.PamsDataTypes.Types.secAdd sa) {
		com.belbetec.PamsDataTypes.Types.PamsData result = new com.belbetec.PamsDataTypes.Types.PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);

		Vector rowV = new Vector();
		Vector dataV = new Vector();
		Vector headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");

		boolean goodSave = false;
		String warnmessage = "";
		String exceptionError = "";
		String errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);

		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (permissions.equals("RW") || permissions.equals("RW")) {
			try {
				//variables
				String recnum = StringUtil.scrub(params.get(
					"PEP100rec").toString());

				//sQL
				String SQL = "DELETE from pestaff where recnum = ?";

				//EXEC DELETE
				PreparedStatement pState = dlink.prepareStatement(SQL);
				// The statement only has to run. A recnum that matches no row still reports
				// succeeded.
				pState.setString(1, recnum);
				pState.execute();

				//finish
				goodSave = true;

			} catch (Exception e) {
				goodSave = false;
				exceptionError = e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(),
					e.getStackTrace());
			}

			if (goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			} else {
				rowV.addElement("failed");
				// Delete failures use e002625 where the save methods use e002353.
				rowV.addElement("e002625 " + exceptionError);
			}

		} else {
			rowV.addElement("failed");
			rowV.addElement("e002625 e002624 " + permissions);
		}

		//results and return
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}

    public static PamsData SaveSitePostInfo(Connection Con, HashMap params, secAdd sa) {

        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);

        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("result");
        headerV.addElement("message");

        boolean goodSave = false;

        String warnmessage = "";
        String exceptionError = "";
        String errmessage = "";

        HashMap Warnings = new HashMap();
        Warnings.put("warnmessage", warnmessage);
        Warnings.put("exceptionError", exceptionError);
        Warnings.put("errmessage", errmessage);

        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

        String permissions = StringUtil.scrub((String) params.get("permissions"));

        // update record
        if (permissions.equals("RW")) {
            if (params.containsKey("peptable")) {
                HashMap pepparams = new HashMap();
                pepparams.putAll(params);
                PamsData peptable = (PamsData) params.get("peptable");
                pepparams.put("table", peptable);
                result = SavePep100Info(Con, pepparams, sa);
            }
            PamsData table = (PamsData) params.get("table");
            Vector title = (Vector) params.get("Titles");
            String useripS = "";
            String loginS = "";
            String progversionS = "webPersonnel";
            try {
                if (params.containsKey("_USER_IP")) {
                    useripS = StringUtil.scrub((String) params.get("_USER_IP"));
                }
            } catch (Exception e) {
                useripS = "";
            }
            try {
                if (params.containsKey("login")) {
                    loginS = StringUtil.scrub((String) params.get("login"));
                }
            } catch (Exception e) {
                loginS = "";
            }
            try {
                if (params.containsKey("progversion")) {
                    progversionS = StringUtil.scrub((String) params.get("progversion"));
                }
            } catch (Exception e) {
                progversionS = "webPersonnel";
            }

            java.sql.Timestamp currdateD = null;
            try {
                miscDateUtils dutil = new miscDateUtils(dlink);
                currdateD = dutil.getTimestamp();
                dutil = null;
            } catch (Exception e) {
                e.printStackTrace();
                currdateD = null;
            }

            miscLogFile.log(sa.getUserName(), "webHRMaster", title.toString());
            exceptionError += checkRequiredFields(table, title, sa);
            if (exceptionError.equals("")) {
                String[] fieldS = {"ref", "schoolyr", "site", "begindate", "obj", "func", "enddate",
                        "annualminutes", "salary1", "fund1", "salarycode1",
                        "salary2", "fund2", "salarycode2",
                        "salary3", "fund3", "salarycode3",
                        "salary4", "fund4", "salarycode4",
                        "salary5", "fund5", "salarycode5",
                        "siteflag", "altsite",
                        "ppchangewhotext", "ppchangedatetimestamp", "ppchangeversiontext", "ppchangeiptext",
                        "ppcreatewhotext", "ppcreatedatetimestamp", "ppcreateversiontext", "ppcreateiptext"
                };
                try {
                    String recS = StringUtil.scrub((String) params.get("recS"));
                    Date tempD = null;
                    int i = 0;
                    String SQL = "";
                    if (table.first()) {
                        if (recS.equals("0") || recS.equals("")) {
                            SQL = "INSERT into pesitpos (";
                            for (i = 0; i < fieldS.length; i++) {
                                SQL += fieldS[i];
                                if (i != (fieldS.length - 1)) {
                                    SQL += ", ";
                                } else {
                                    SQL += ") values (";
                                }
                            }
                            for (i = 0; i < fieldS.length; i++) {
                                SQL += "?";
                                if (i != (fieldS.length - 1)) {
                                    SQL += ", ";
                                } else {
                                    SQL += ")";
                                }
                            }
                        } else {
                            SQL = "UPDATE pesitpos set ";
                            for (i = 0; i < fieldS.length; i++) {
                                SQL += fieldS[i] + " = ?";
                                if (i != (fieldS.length - 1)) {
                                    SQL += ", ";
                                }
                            }
                            SQL += " where recnum = ?";
                        }
                        PreparedStatement PState = dlink.prepareStatement(SQL);
                        if (!(recS.equals("0") || recS.equals(""))) {
                            PState.setString(fieldS.length + 1, recS);
                        }
                        if (table.getObject("ref") instanceof Integer) {
                            PState.setInt(1, (Integer) table.getObject("ref"));
                        } else {
                            PState.setString(1, StringUtil.scrub((String) table.getObject("ref")));
                        }
                        PState.setString(2, StringUtil.scrub((String) table.getObject("schoolyr")));
                        PState.setString(3, StringUtil.scrub((String) table.getObject("site")));
                        if (recS.equals("")) {
                            if (table.getObject("begindate") instanceof Date) {
                                PState.setDate(4, UtilDateToSQLDate((Date) table.getObject("begindate")));
                            } else if (!StringUtil.scrub(table.getObject("begindate").toString()).equals("")) {
                                tempD = sdf.parse(formatDateValue(StringUtil.scrub((String) table.getObject("begindate"))));
                                PState.setDate(4, UtilDateToSQLDate(tempD));
                            } else {
                                PState.setDate(4, null);
                            }
                        } else {
                            if (table.getObject("begindate") instanceof Date) {
                                PState.setDate(4, UtilDateToSQLDate((Date) table.getObject("begindate")));
                            } else if (StringUtil.scrub((String) table.getObject("begindate")).equals("")) {
                                PState.setDate(4, null);
                            } else {
                                tempD = sdf.parse(formatDateValue(StringUtil.scrub((String) table.getObject("begindate"))));
                                PState.setDate(4, UtilDateToSQLDate(tempD));
                            }
                        }
                        PState.setString(5, getCode(StringUtil.scrub((String) table.getObject("obj"))));
                        PState.setString(6, getCode(StringUtil.scrub((String) table.getObject("func"))));
                        if (recS.equals("")) {
                            if (table.getObject("enddate") instanceof Date) {
                                PState.setDate(7, UtilDateToSQLDate((Date) table.getObject("enddate")));
                            } else if (!StringUtil.scrub((String) table.getObject("enddate")).equals("")) {
                                tempD = sdf.parse(formatDateValue(StringUtil.scrub((String) table.getObject("enddate"))));
                                PState.setDate(7, UtilDateToSQLDate(tempD));
                            } else {
                                PState.setDate(7, null);
                            }
                        } else {
                            if (table.getObject("enddate") instanceof Date) {
                                PState.setDate(7, UtilDateToSQLDate((Date) table.getObject("enddate")));
                            } else if (StringUtil.scrub((String) table.getObject("enddate")).equals("")) {
                                PState.setDate(7, null);
                            } else {
                                tempD = sdf.parse(formatDateValue(StringUtil.scrub((String) table.getObject("enddate"))));
                                PState.setDate(7, UtilDateToSQLDate(tempD));
                            }
                        }
                        PState.setFloat(8, Float.parseFloat(fixNumDataString(StringUtil.scrub((String) table.getObject("annualminutes")))));
                        PState.setFloat(9, Float.parseFloat(fixNumDataString(StringUtil.scrub((String) table.getObject("salary1")))));
                        PState.setString(10, getCode(StringUtil.scrub((String) table.getObject("fund1"))));
                        PState.setString(11, getCode(StringUtil.scrub((String) table.getObject("salarycode1"))));
                        PState.setFloat(12, Float.parseFloat(fixNumDataString(StringUtil.scrub((String) table.getObject("salary2")))));
                        PState.setString(13, getCode(StringUtil.scrub((String) table.getObject("fund2"))));
                        PState.setString(14, getCode(StringUtil.scrub((String) table.getObject("salarycode2"))));
                        PState.setFloat(15, Float.parseFloat(fixNumDataString(StringUtil.scrub((String) table.getObject("salary3")))));
                        PState.setString(16, getCode(StringUtil.scrub((String) table.getObject("fund3"))));
                        PState.setString(17, getCode(StringUtil.scrub((String) table.getObject("salarycode3"))));
                        PState.setFloat(18, Float.parseFloat(fixNumDataString(StringUtil.scrub((String) table.getObject("salary4")))));
                        PState.setString(19, getCode(StringUtil.scrub((String) table.getObject("fund4"))));
                        PState.setString(20, getCode(StringUtil.scrub((String) table.getObject("salarycode4"))));
                        PState.setFloat(21, Float.parseFloat(fixNumDataString(StringUtil.scrub((String) table.getObject("salary5")))));
                        PState.setString(22, getCode(StringUtil.scrub((String) table.getObject("fund5"))));
                        PState.setString(23, getCode(StringUtil.scrub((String) table.getObject("salarycode5"))));
                        PState.setString(24, StringUtil.scrub((String) table.getObject("siteflag")));
                        PState.setString(25, StringUtil.scrub((String) table.getObject("altsite")));
                        try {
                            if (recS.equals("0") || recS.equals("")) {
                                PState.setNull(26, Types.NULL);
                                PState.setNull(27, Types.NULL);
                                PState.setNull(28, Types.NULL);
                                PState.setNull(29, Types.NULL);
                                PState.setString(30, loginS);
                                if (currdateD == null) {
                                    PState.setDate(31, null);
                                } else {
                                    PState.setTimestamp(31, currdateD);
                                }
                                PState.setString(32, progversionS);
                                PState.setString(33, useripS);
                            } else {
                                PState.setString(26, loginS);
                                if (currdateD == null) {
                                    PState.setDate(27, null);
                                } else {
                                    PState.setTimestamp(27, currdateD);
                                }
                                PState.setString(28, progversionS);
                                PState.setString(29, useripS);
                                PState.setNull(30, Types.NULL);
                                PState.setNull(31, Types.NULL);
                                PState.setNull(32, Types.NULL);
                                PState.setNull(33, Types.NULL);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        PState.execute();
                        goodSave = true;
                    }
                } catch (Exception e) {
                    goodSave = false;
                    exceptionError = e.getMessage();
                    miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
                }
                if (goodSave) {
                    rowV.addElement("succeeded");
                    rowV.addElement(exceptionError);
                } else {
                    rowV.addElement("failed");
                    rowV.addElement("e002353 " + exceptionError);
                }
            } else {
                rowV.addElement("failed");
                rowV.addElement("e002353 e002660 <BR><BR>" + exceptionError.replace(",", "<BR>") + "<BR><BR>e002661");
                miscLogFile.log(sa.getUserName(), "webHRMaster", "e002353 Required Fields cannot be blank!\n The following field(s) are required and cannot be blank: \n\n" + exceptionError.replace(',', '\n') + "\n\nPlease enter data and click the Save cell again!");
            }
        } else {
            rowV.addElement("failed");
            rowV.addElement("e002353 e002624 " + permissions);
        }
        dataV.addElement(rowV);
        result.set_HEADER(headerV);
        result.set_ROWS(dataV);
        return result;
    }

    public static PamsData DeleteSitePostInfo(Connection Con, HashMap params, secAdd sa) {

        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);

        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("result");
        headerV.addElement("message");

        boolean goodSave = false;

        String warnmessage = "";
        String exceptionError = "";
        String errmessage = "";

        HashMap Warnings = new HashMap();
        Warnings.put("warnmessage", warnmessage);
        Warnings.put("exceptionError", exceptionError);
        Warnings.put("errmessage", errmessage);

        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

        String permissions = StringUtil.scrub((String) params.get("permissions"));

        if (permissions.equals("RW")) {
            try {
                String recnum = StringUtil.scrub((String) params.get("SitePostRec"));

                String query = "DELETE from pesitpos where recnum = ?";
                PreparedStatement PState = dlink.prepareStatement(query);
                PState.setString(1, recnum);
                PState.execute();

                goodSave = true;
            } catch (Exception e) {
                goodSave = false;
                exceptionError = e.getMessage();
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
            }
            if (goodSave) {
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);
            } else {
                rowV.addElement("failed");
                rowV.addElement("e002625 " + exceptionError);
            }
        } else {
            rowV.addElement("failed");
            rowV.addElement("e002625 e002624 " + permissions);
        }
        dataV.addElement(rowV);
        result.set_HEADER(headerV);
        result.set_ROWS(dataV);
        return result;
    }

    private static String checkRequiredFields(PamsData table, Vector Titles, secAdd sa) {
        String message = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            table.first();
            int row = table.getCurrentRow();
            for (int i = 0; i < table.getHeaderCount(); i++) {
                String data = "";
                if (table.getCellObject(i, row) instanceof Integer) {
                    data = (Integer) table.getCellObject(i, row) == null ? "" : ((Integer) table.getCellObject(i, row)).toString();
                } else if (table.getCellObject(i, row) instanceof Date) {
                    data = (Date) table.getCellObject(i, row) == null ? "" : sdf.format((Date) table.getCellObject(i, row));
                } else {
                    data = StringUtil.scrub((String) table.getCellObject(i, row));
                }
                String head = StringUtil.scrub(table.getColumnName(i));
                miscLogFile.log(sa.getUserName(), "webHRMaster", head + " : " + data);
                if (EmptyOrNull(data)) {
                    String temp = getRequiredColumnNames(Titles, i);
                    if (EmptyOrNull(message)) {
                        message = temp;
                    } else {
                        if (!EmptyOrNull(temp)) {
                            message += "," + temp;
                        }
                    }
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }
        return message;
    }

    private static String getRequiredColumnNames(Vector Titles, int column) {
        if ((column == 1) || (column == 2) || (column == 3) || (column == 4) || (column == 5) || (column == 6)
                || (column == 23)) {
            return StringUtil.scrub((String) Titles.elementAt(column));
        } else {
            return "";
        }
    }

    private static void RemoveRecords(PCLDataLink dlink, secAdd sa, String TestQuery, String Query) {
        String message = "";
        try {
            ResultSet rs = dlink.executeQuery(TestQuery);
            if (rs.first()) {
                dlink.execute(Query);
            }
        } catch (Exception sQLn) {
            message = "e002625 " + sQLn.getLocalizedMessage();
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLn.getMessage(), sQLn.getStackTrace());
        }
    }

    private static void updateElements(Connection Con,
                                       secAdd sa,
                                       String sidno,
                                       String desiredRec,
                                       String Version) {
        PCLDataLink dlink = new PCLDataLink(Con);
        java.util.Date tdate = new java.util.Date();
        String UserLogin = StringUtil.scrub(sa.getUserName());
        boolean debug = false;
        String ChangeInsert = "UPDATE personalinfo SET pechangewhotext = '(PA)" + UserLogin + "-" + System.getProperty("user.name") + "', ";
        ChangeInsert += "pechangedatetimestamp = '" + tdate + "', pechangeversiontext = '" + Version + "' ";
        ChangeInsert += "where pesid = '" + sidno + "' and personalinfo.recnum = '" + desiredRec + "' ";
        String ChangeInsert2 = "UPDATE pestaff SET pschangewhotext = '(PA)" + UserLogin + "-" + System.getProperty("user.name") + "', ";
        ChangeInsert2 += "pschangedatetimestamp = '" + tdate + "', pschangeversiontext = '" + Version + "' ";
        ChangeInsert2 += "where pestaff.personalrec = '" + desiredRec + "' ";
        String ChangeInsert3 = "UPDATE pesitpos SET ppchangewhotext = '(PA)" + UserLogin + "-" + System.getProperty("user.name") + "', ";
        ChangeInsert3 += "ppchangedatetimestamp = '" + tdate + "', ppchangeversiontext = '" + Version + "' ";
        ChangeInsert3 += "where pesitpos.ref = '" + desiredRec + "' ";
        if (debug) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "query1 " + ChangeInsert);
            miscLogFile.log(sa.getUserName(), "webHRMaster", "query2 " + ChangeInsert2);
            miscLogFile.log(sa.getUserName(), "webHRMaster", "query3 " + ChangeInsert3);
        }
        try {
            dlink.executeUpdate(ChangeInsert, true);
        } catch (SQLException e) {
            for (SQLException ex = e; ex != null; ex = ex.getNextException()) {
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
                String message3 = "SQL Exception: " + ex.getMessage();
                miscLogFile.log(sa.getUserName(), "webHRMaster", message3);
            }
        }
        try {
            dlink.executeUpdate(ChangeInsert2, true);
        } catch (SQLException e) {
            for (SQLException ex = e; ex != null; ex = ex.getNextException()) {
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
                String message3 = "SQL Exception: " + ex.getMessage();
                miscLogFile.log(sa.getUserName(), "webHRMaster", message3);
            }
        }
        try {
            dlink.executeUpdate(ChangeInsert3, true);
        } catch (SQLException e) {
            for (SQLException ex = e; ex != null; ex = ex.getNextException()) {
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
                String message3 = "SQL Exception: " + ex.getMessage();
                miscLogFile.log(sa.getUserName(), "webHRMaster", message3);
            }
        }
    }

    public static String getDateforSave(String tempDate) {
        String finalDate = "null";
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        Date tryDate = null;
        if (!StringUtil.scrub(tempDate).equals("")) {
            try {
                if ((tempDate.indexOf("/") > 1) && (tempDate.indexOf("/") < 9)) {
                    tryDate = sdf.parse(tempDate.trim());
                } else if ((tempDate.indexOf("-") > 1) && (tempDate.indexOf("-") < 9)) {
                    tryDate = sdf2.parse(tempDate.trim());
                } else {
                    tryDate = new Date(tempDate.trim());
                }
                String trying = sdf.format(tryDate);
                finalDate = trying;
            } catch (Exception ex) {
                finalDate = "null";
            }
        }
        return finalDate;
    }

    public static String getComboFieldforSave(String value) {
        String finalValue = "";
        return finalValue;
    }

    public static int GetMaxRid(Connection Con,
                                String param,
                                String desiredRec,
                                secAdd sa) {
        int maxRid = 0;
        boolean debug = false;
        PCLDataLink dlink = new PCLDataLink(Con);
        String eduSQL = "";
        try {
            if (param.equals("Education")) {
                eduSQL = "select * from peeducation where ref = '" + desiredRec + "' order by rid desc";
            } else if (param.equals("NonCourse")) {
                eduSQL = "select * from penoncourse where ref = '" + desiredRec + "' order by rid desc";
            } else if (param.equals("Course")) {
                eduSQL = "select * from pecourse where ref = '" + desiredRec + "' order by rid desc";
            } else if (param.equals("Qualification")) {
                eduSQL = "select * from pecredential where ref = '" + desiredRec + "' order by rid desc";
            } else if (param.equals("Publication")) {
                eduSQL = "select * from pepublication where ref = '" + desiredRec + "' order by rid desc";
            } else if (param.equals("PublicService")) {
                eduSQL = "select * from pepubservice where ref = '" + desiredRec + "'" + " order by rid desc";
            } else if (param.equals("Employment")) {
                eduSQL = "select * from peemp where ref = '" + desiredRec + "' order by startdate desc";
            } else if (param.equals("EmploymentCondition")) {
                eduSQL = "select * from peempcondition where ref = '" + desiredRec + "' order by rid desc";
            }
            ResultSet rs = dlink.executeQuery(eduSQL);
            try {
                if (rs.first()) {
                    rs.beforeFirst();
                    maxRid = 0;
                    while (rs.next()) {
                        maxRid++;
                    }
                }
            } catch (Exception sQ) {
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQ.getMessage(), sQ.getStackTrace());
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", " error finding the max rid");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }
        return maxRid;
    }

    public static PamsData DeleteHRRecord(Connection Con, HashMap params, secAdd sa) {

        PamsData returnData = new PamsData();
        int rec = 0;
        String sidno = "";
        String recnum = "";
        boolean good = false;

        Vector rowV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        Vector headerV = new Vector(1, 1);
        headerV.addElement("result");
        headerV.addElement("message");

        String permissions = StringUtil.scrub((String) params.get("permissions"));
        if (permissions.equals("RW")) {
            String warnmessage = "";
            String exceptionError = "";
            String errmessage = "";

            try {
                sidno = StringUtil.scrub((String) params.get("sidno"));
                recnum = StringUtil.scrub((String) params.get("PErecnum"));
            } catch (Exception e) {
                good = false;
                exceptionError += "e002662 " + e.getMessage() + "<BR>";
            }

            if (sidno.length() != 6) {
                good = false;
                exceptionError += "e002663 " + sidno + "<BR>";
            } else {
                String query = "DELETE from personalinfo where recnum = '" + recnum + "'";
                String query2 = "DELETE from personalinfo where pesid = '" + sidno + "'";
                PCLDataLink dlink = new PCLDataLink(Con);

                try {
                    dlink.execute(query2, false);
                    good = true;
                } catch (Exception ex) {
                    good = false;

                    exceptionError += "e002664 " + ex.getMessage() + "<BR>";
                }
            }
            if (good) {
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);
            } else {
                rowV.addElement("failed");
                rowV.addElement("e002353 " + exceptionError);
            }

        } else {
            rowV.addElement("failed");
            rowV.addElement("e002625 e002624 " + permissions);
        }

        dataV.addElement(rowV);
        returnData.set_HEADER(headerV);
        returnData.set_ROWS(dataV);
        return returnData;
    }

    public static PamsData DeleteTotalHRRec(Connection Con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);

        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("result");
        headerV.addElement("message");
        boolean ReportRecords = true;

        boolean goodSave = false;
        String warnmessage = "";
        String exceptionError = "";
        String errmessage = "";

        HashMap Warnings = new HashMap();

        Warnings.put("warnmessage", warnmessage);
        Warnings.put("exceptionError", exceptionError);
        Warnings.put("errmessage", errmessage);

        String permissions = StringUtil.scrub((String) params.get("permissions"));
        if (permissions.equals("RW")) {
            String DesiredRec = StringUtil.scrub((String) params.get("PErecnum"));
            try {
                if (ReportRecords) {
                    miscLogFile.log(sa.getUserName(), "webHRMaster", " Running the delete function for the desired record: " + DesiredRec + ".");
                }
                String checkQ = ""; // SQL that returns the matching records
                String removeQ = ""; // SQL that removes the found records
                // Start with the simple, one level down tables.
                checkQ = "select recnum, ref from pecerthis where ref = '" + DesiredRec + "'";
                removeQ = "delete from pecerthis where ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pecerthis", sa);

                // The Credential Info tab.
                checkQ = "select recnum, ref from pecredential where ref = '" + DesiredRec + "'";
                removeQ = "delete from pecredential where ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pecredential", sa);

                // The Qualificatons Info tab.
                checkQ = "select recnum, ref from pequalification where ref = '" + DesiredRec + "'";
                removeQ = "delete from pequalification where ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pequalification", sa);

                // The Publications Info tab.  Can be a sticky wicket as there
                // is a Service page that needs to be cleaned up as well.
                checkQ = "select recnum, ref from pepublication where ref = '" + DesiredRec + "'";
                removeQ = "delete from pepublication where ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pepublication", sa);

                // Now lets clean up the PubService table.
                checkQ = "select recnum, ref from pepubservice where ref = '" + DesiredRec + "'";
                removeQ = "delete from pepubservice where ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pepubservice", sa);

                // The Education
                checkQ = "select pecourse.recnum, pecourse.ref from pecourse, peeducation where pecourse.ref = peeducation.recnum and peeducation.ref = '" + DesiredRec + "'";
                removeQ = "delete from pecourse USING peeducation where pecourse.ref = peeducation.recnum and peeducation.ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pecourse", sa);

                checkQ = "select penoncourse.recnum, penoncourse.ref from penoncourse, peeducation where penoncourse.ref = peeducation.recnum and peeducation.ref = '" + DesiredRec + "'";
                removeQ = "delete from penoncourse USING peeducation where penoncourse.ref = peeducation.recnum and peeducation.ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "penoncourse", sa);

                checkQ = "select recnum, ref from peeducation where ref = '" + DesiredRec + "'";
                removeQ = "delete from peeducation where ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "peeducation", sa);

                // Now the Employment Tab!  The never ending joy!
                checkQ = "select peempcondition.recnum, peempcondition.ref from peempcondition, peemp where peempcondition.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                removeQ = "delete from peempcondition USING peemp where peempcondition.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "peempcondition", sa);

                checkQ = "select peentry.recnum, peentry.ref from peentry, peemp where peentry.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                removeQ = "delete from peentry USING peemp where peentry.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "peentry", sa);

                checkQ = "select pesalary.recnum, pesalary.ref from pesalary, peemp where pesalary.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                removeQ = "delete from pesalary USING peemp where pesalary.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pesalary", sa);

                checkQ = "select pebenefitcomp.recnum, pebenefitcomp.ref from pebenefitcomp, peemp where pebenefitcomp.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                removeQ = "delete from pebenefitcomp USING peemp where pebenefitcomp.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pebenefitcomp", sa);

                checkQ = "select pebeneficiary.recnum, pebeneficiary.ref from pebeneficiary, peemp where pebeneficiary.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                removeQ = "delete from pebeneficiary USING peemp where pebeneficiary.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pebeneficiary", sa);

                checkQ = "select pepayrolltax.recnum, pepayrolltax.ref from pepayrolltax, peemp where pepayrolltax.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                removeQ = "delete from pepayrolltax USING peemp where pepayrolltax.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pepayrolltax", sa);

                checkQ = "select penonattnd.recnum, penonattnd.refemp from penonattnd, peemp where penonattnd.refemp = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                removeQ = "delete from penonattnd USING peemp where penonattnd.refemp = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "penonattnd", sa);

                checkQ = "select pegrievance.recnum, pegrievance.ref from pegrievance, peemp where pegrievance.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                removeQ = "delete from pegrievance USING peemp where pegrievance.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pegrievance", sa);

                checkQ = "select recnum, ref from peemp where ref = '" + DesiredRec + "'";
                removeQ = "delete from peemp where ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "peemp", sa);

                //Remove all the Shall - Should - May entries
                checkQ = "select recnum, ref from pesitpos where ref = '" + DesiredRec + "'";
                removeQ = "delete from pesitpos where ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pesitpos", sa);

                checkQ = "select recnum, personalrec from pestaff where personalrec = '" + DesiredRec + "'";
                removeQ = "delete from pestaff where personalrec = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pestaff", sa);

                checkQ = "select pesid from personalinfo where recnum = '" + DesiredRec + "'";
                removeQ = "delete from personalinfo where recnum = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "personalinfo", sa);

                goodSave = true;
            } catch (Exception e) {
                rowV.addElement("failed");
                rowV.addElement("e002625 " + exceptionError);
            }

            if (goodSave) {
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);
            } else {
                rowV.addElement("failed");
                rowV.addElement("e002625 " + exceptionError);
            }
        } else {
            rowV.addElement("failed");
            rowV.addElement("e002625 e002624 " + permissions);
        }

        dataV.addElement(rowV);
        result.set_HEADER(headerV);
        result.set_ROWS(dataV);
        return result;
    }

    private static String RunHRDeleteQuery(PCLDataLink dlink, String CheckQuery, String query, String table, secAdd sa) {

        boolean debugQuery = true;
        boolean debugData = false;
        boolean debugOut = false;
        String message = "";
        try {
            if (debugOut) {
                miscLogFile.log(sa.getUserName(), "webHRMaster", " Now checkin the delete record conditions for the " + table + " table.");
            }
            if (debugQuery) {
                miscLogFile.log(sa.getUserName(), "webHRMaster", " query: " + CheckQuery);
            }
            ResultSet rs = dlink.executeQuery(CheckQuery);
            int count = 0;

            // Only run the delete when the check query found records.
            if (rs.first()) {
                rs.last();
                int row = rs.getRow();
                if (debugData) {
                    miscLogFile.log(sa.getUserName(), "webHRMaster", " number of rows found: " + row);
                }
                if (debugQuery) {
                    row = dlink.executeUpdate(query);
                    message = "";
                    if (debugData) {
                        miscLogFile.log(sa.getUserName(), "webHRMaster", " number of rows deleted: " + row);
                    }
                }
            } else {
                miscLogFile.log(sa.getUserName(), "webHRMaster", " No records found for table: " + table);
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "RunHRDeleteQuery() :: Error trying to delete records for the " + table + " table.");
            miscLogFile.log(sa.getUserName(), "webHRMaster", "RunHRDeleteQuery() :: " + CheckQuery);
            miscLogFile.log(sa.getUserName(), "webHRMaster", "RunHRDeleteQuery() :: " + query);
            message = "RunHRDeleteQuery() :: Error trying to delete records for the " + table + " table: " + e.getMessage();
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }

        return message;
    }

    private static void HoldingCode() {
    }

    public static PamsData DeleteCertInfoRecord(Connection Con, HashMap params, secAdd sa) {

        PamsData result = new PamsData();
        Vector rowV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        Vector headerV = new Vector(1, 1);
        headerV.addElement("result");
        headerV.addElement("message");
        boolean goodUpdate = false;

        String permissions = StringUtil.scrub((String) params.get("permissions"));

        if (permissions.equals("RW")) {
            String warnmessage = "";
            String exceptionError = "";
            String errmessage = "";

            PCLDataLink dlink = new PCLDataLink(Con);
            String rec = null;
            try {
                rec = StringUtil.scrub((String) params.get("deleteRecord"));
            } catch (Exception e) {
                exceptionError += "<BR>e002665<BR>" + e.getMessage() + "<BR>";
            }
            String query = "DELETE from pecerthis where recnum = '" + rec + "'";

            try {
                dlink.execute(query, false);
                goodUpdate = true;
            } catch (Exception e) {
                goodUpdate = false;
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
                String msg = "<BR>e002666 " + e.getMessage();
                exceptionError += msg;
            }
            if (goodUpdate) {
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);
            } else {
                rowV.addElement("failed");
                rowV.addElement("e002625 " + exceptionError);
            }

        } else {
            rowV.addElement("failed");
            rowV.addElement("e002625 e002624 " + permissions);
        }
        dataV.addElement(rowV);
        result.set_HEADER(headerV);
        result.set_ROWS(dataV);
        return result;
    }

    public static PamsData BuildManualData(HashMap params) {

        PamsData ComboData = new PamsData();
        manReader CboxLoader = new manReader();
        Vector data = new Vector();
        Vector row = new Vector();
        Vector head = new Vector();

        Vector Entry = (Vector) params.get("Entry");
        for (int i = 0; i < Entry.size(); i++) {
            String header = ((String) Entry.get(i)).trim();
            head.addElement(header);
            Vector temp = CboxLoader.getVector(header);
            row.addElement(loadMAN(temp));
        }
        data.addElement(row);

        ComboData.set_HEADER(head);
        ComboData.set_ROWS(data);
        return ComboData;
    }

    public static String[] loadMAN(Vector data) {
        String[] vm = new String[data.size()];
        for (int j = 0; j < data.size(); j++) {
            vm[j] = (!data.get(j).toString().equals(null)) && (!data.get(j).toString().equals("null")) ? data.get(j).toString().trim() : "";
        }
        return vm;
    }

    public static PamsData BuildDistrictManualData(Connection Con, HashMap params, secAdd sa) {
        PamsData ComboData = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);
        manReader CboxLoader = new manReader(sa, dlink);
        Vector data = new Vector();
        Vector row = new Vector();
        Vector head = new Vector();

        Vector Entry = (Vector) params.get("Entry");
        String district = StringUtil.scrub((String) params.get("District"));
        for (int i = 0; i < Entry.size(); i++) {
            String header = ((String) Entry.get(i)).trim();
            head.addElement(header);
            // Prefer the district specific list, fall back to the general one.
            Vector temp = CboxLoader.getVector((header + "_" + district));
            if (temp.isEmpty()) {
                temp = CboxLoader.getVector(header);
            }
            row.addElement(loadMAN(temp));
        }
        data.addElement(row);
        ComboData.set_HEADER(head);
        ComboData.set_ROWS(data);
        return ComboData;
    }

	/**
	 * This searches personalinfo by name, id, SSN or phone, filtered by district, school site,
	 * year and substitute status. It reads the keys year, district, school, homeBased, includeSubs
	 * and search from params. The result always has the seven-column header and at least one row;
	 * a single row of empty strings means no match or an error.
	 */
	public static PamsData SearchHRSystem (Connection Con, HashMap params, secAdd sa) {
		//Given a search string for a record in the personal information table, this will return all
		//the matching records so the Appropriate action can be taken on them.
		PamsData searchTable = new PamsData();
		// The order of these names is the output column order.
		Vector head = new Vector();
		head.addElement("pelastname");
		head.addElement("pefirstname");
		head.addElement("pemiddlename");
		head.addElement("pegensuffix");
		head.addElement("pesid");
		head.addElement("pessn");
		head.addElement("recnum");
		Vector data = new Vector();
		
		String search = ""; //this is what the user typed into the text box 
		String upperSearch = ""; //upper case version of the search string
		
		try{
			String year = TalveLio.misc.StringUtil.scrub((String) params.get("year"));
			String district = TalveLio.misc.StringUtil.scrub((String) params.get("district"));
			String school = TalveLio.misc.StringUtil.scrub((String) params.get("school"));
			String home = TalveLio.misc.StringUtil.scrub((String) params.get("homeBased"));
			String subs = TalveLio.misc.StringUtil.scrub((String) params.get("includeSubs"));
			search = TalveLio.misc.StringUtil.scrub((String) params.get("search"));
			
			//Make another version of the search string that is all upper case.
			try{
				// If search is null, the exception here is swallowed and upperSearch stays "".
				// search.contains below then throws into the outer catch.
				String temp = search.toUpperCase();
				upperSearch = temp;
			}catch(Exception e){}
			
			// This is true only when year is non-null, non-empty and, once trimmed, not "ALL". A
			// blank or missing year behaves like ALL.
			boolean yearNotAll = !(((year != null && !year.equals("")) ? year.trim(): "ALL").equals("ALL"));
			boolean AllSchool  = (school.equals("ALL"));
			boolean includeSubs = false;
			if(subs.equals("YES") || subs.equals("true")){  includeSubs = true; }
			
			// The query ends in "where", so the district branch must always supply the first
			// condition. Every later filter starts with "and".
			String query = "select recnum,pelastname,pefirstname,pemiddlename,pegensuffix,pesid,pessn from personalinfo where";
			// Placeholders are bound in the order their values are added here, so each addElement
			// must come right after its query fragment and in the same order. Reordering clauses
			// without moving their args shifts every later binding.
			Vector args = new Vector();
			
			//add the portion that deals with district and school of employment 
			if(!district.equals("900")){
				query += " pedistrict = ?";
				args.addElement(district);
			}else{
				// For district "900" no district value is bound. The subquery keeps a condition
				// after "where" but drops rows whose pedistrict is null.
				query += " pedistrict in (select distinct pedistrict from personalinfo)";
			}
			if(!AllSchool) {
				query += " and recnum in (select distinct ref from pesitpos where";
				if(yearNotAll) {
				  query += " schoolyr = ? and";
				  args.addElement(year);
				}
				
				// When a school is given, homeBased must be ALL, YES or NO. Any other value leaves
				// this subquery without its site condition or closing parenthesis.
				if(home.equals("ALL")){
					query += " site LIKE ?)";
					// Site codes are matched by prefix: district "012" with school "034" gives the
					// pattern "012034%".
					args.addElement(district + school + "%");
				}else if(home.equals("YES")){
					query += " site LIKE ? and siteFlag = 'Y')";
					args.addElement(district + school + "%");
				}else if(home.equals("NO")){
					query += " site LIKE ? and siteFlag = 'N')";
					args.addElement(district + school + "%");
				}
			}
			
			//Add the portion about including substitute employees in the search.
			if(!includeSubs){ 
				String tail = "";
				// The year is added here, after any school-filter values, because the
				// substitute-exclusion subquery comes later in the query text.
				if(yearNotAll) { tail = " and schoolyr = ?"; args.addElement(year); }
				//check and see if this person holds a substitute JobClass before removing them
				query += " and (peJobClass is null or upper(peJobClass) NOT LIKE '%S%') AND personalinfo.recnum not in (select distinct ref from pesitpos where obj='123' and func='0000'" + tail + ")";
			}
			
			// The comma form is "Last, First". For example, "Smith, Jo" gives lname "Smith" and
			// fname "Jo". Each pair is tried as typed, upper-cased and with only the first letter
			// capitalised, so stored names in any of those forms match.
			if(search.contains(",")){
				String lname = search.substring(0, search.indexOf(","));
				lname = (lname != null) ? lname.trim():"";
				String fname = search.substring(search.indexOf(",") + 1, search.length());
				fname = (fname != null) ? fname.trim():"";
				
				query += " and ((pelastname like ? and pefirstname like ?)";
				args.addElement("%" + lname + "%");
				args.addElement("%" + fname + "%");
				
				// The comma index is recomputed on upperSearch instead of reusing the one from
				// search, because upper-casing can change the string's length.
				String Caplname = upperSearch.substring(0, upperSearch.indexOf(","));
				Caplname = (Caplname != null) ? Caplname.trim():"";
				String Capfname = upperSearch.substring(upperSearch.indexOf(",") + 1, upperSearch.length());
				Capfname = (Capfname != null) ? Capfname.trim():"";
				query += " or (pelastname like ? and pefirstname like ?)";
				args.addElement("%" + Caplname + "%");
				args.addElement("%" + Capfname + "%");
				
				//do one last search to make sure the very first character is upper case, everything else lower
				String Uplname = ToUpperFirstChar(lname);
				// An empty side of the comma, as in "Smith,", gives ToUpperFirstChar an empty
				// string, which throws. The outer catch then returns only the blank row.
				String Upfname = ToUpperFirstChar(fname);
				query += " or (pelastname like ? and pefirstname like ?))";
				args.addElement("%" + Uplname + "%");
				args.addElement("%" + Upfname + "%");
			}else if(search.contains(" ")){
				// The space form is "First Last", split at the first space. For example, "Mary Ann
				// Lee" gives fname "Mary" and lname "Ann Lee". A leading space leaves fname empty
				// and ends in the blank-row result.
				String fname = search.substring(0, search.indexOf(" "));
				fname = (fname != null) ? fname.trim():"";
				String lname = search.substring(search.indexOf(" ") + 1, search.length());
				lname = (lname != null) ? lname.trim():"";
				
				query += " and ((pelastname like ? and pefirstname like ?)";
				args.addElement("%" + lname + "%");
				args.addElement("%" + fname + "%");
				
				String Capfname = upperSearch.substring(0, upperSearch.indexOf(" "));
				Capfname = (Capfname != null) ? Capfname.trim():"";
				String Caplname = upperSearch.substring(upperSearch.indexOf(" ") + 1, upperSearch.length());
				Caplname = (Caplname != null) ? Caplname.trim():"";
				query += " or (pelastname like ? and pefirstname like ?)";
				args.addElement("%" + Caplname + "%");
				args.addElement("%" + Capfname + "%");
				
				//do one last search to make sure the very first character is upper case, everything else lower
				String Uplname = ToUpperFirstChar(lname);
				String Upfname = ToUpperFirstChar(fname);
				query += " or (pelastname like ? and pefirstname like ?))";
				args.addElement("%" + Uplname + "%");
				args.addElement("%" + Upfname + "%");
			}else{
				 // A single token is matched in three case forms against both names, as typed
				 // against the id and SSN fields, and against all twelve communication fields.
				 String likeSearch = "%" + search + "%";
				 String likeUpper = "%" + upperSearch + "%";
				 // An empty search reaches this point and makes ToUpperFirstChar throw. The outer
				 // catch then returns the single blank row, so an empty search never lists all
				 // records.
				 String likeFirst = "%" + ToUpperFirstChar(search) + "%";
				 //match the search string against the name, id and communication fields in one large search
				 query+= " and (";
				 query+= "pelastname like ?";
				 query+= " or pefirstname like ?";
				 query+= " or pelastname like ?";
				 query+= " or pefirstname like ?";
				 args.addElement(likeSearch);
				 args.addElement(likeSearch);
				 args.addElement(likeUpper);
				 args.addElement(likeUpper);
				 //do one last search to make sure the very first character is upper case, everything else lower
				 query+= " or pelastname like ?";
				 query+= " or pefirstname like ?";
				 args.addElement(likeFirst);
				 args.addElement(likeFirst);
				 query+= " or pesid like ?";
				 query+= " or pessn like ?";
				 args.addElement(likeSearch);
				 args.addElement(likeSearch);
				 //it is also good to match against any one of the communication fields (active or not)...
				 query+= " or pecommunicationno1  like ?";
				 query+= " or pecommunicationno2  like ?";
				 query+= " or pecommunicationno3  like ?";
				 query+= " or pecommunicationno4  like ?";
				 query+= " or pecommunicationno5  like ?";
				 query+= " or pecommunicationno6  like ?";
				 query+= " or pecommunicationno7  like ?";
				 query+= " or pecommunicationno8  like ?";
				 query+= " or pecontactcommunicationno1  like ?";
				 query+= " or pecontactcommunicationno2  like ?";
				 query+= " or pecontactcommunicationno3  like ?";
				 query+= " or pecontactcommunicationno4  like ?";
				 // The count of 12 must equal the number of communication-field placeholders added
				 // just above. If they differ, the bind loop fails or leaves a placeholder unset.
				 for(int i = 0; i < 12; i++){ args.addElement(likeSearch); }
				 query+= ")";
			}
			
			query+= " order by pelastname, pefirstname";
			try{
				// Only the query text with its placeholders is logged, not the bound values.
				miscLogFile.log(sa.getUserName(),"webHRMaster","Running the search HR system query: " + query);
			    
			    // A scroll-insensitive cursor is needed because rs.first() is used to test for an
			    // empty result and beforeFirst() then rewinds. A forward-only result set would
			    // reject both calls.
			    PreparedStatement ps = Con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			    for(int i = 0; i < args.size(); i++){ ps.setString(i + 1, (String) args.elementAt(i)); }
		        ResultSet rs = ps.executeQuery();
		        if(rs.first()){
			    	rs.beforeFirst();
			    	while(rs.next()){
			    		  Vector row = new Vector();
					      // Values are added in head order, not select order, so each row lines up
					      // with the header built at the top.
					      row.addElement(getStaticValueString(rs, "pelastname"));
					      row.addElement(getStaticValueString(rs, "pefirstname"));
					      row.addElement(getStaticValueString(rs, "pemiddlename"));
					      row.addElement(getStaticValueString(rs, "pegensuffix"));
					      row.addElement(getStaticValueString(rs, "pesid"));
					      row.addElement(getStaticValueString(rs, "pessn"));
					      row.addElement(getStaticValueString(rs, "recnum"));
					      data.addElement(row);
			    	}
			    	
			    }else{
			         //The Result set came back with nothing.  Just return a blank row
			    	Vector row = new Vector();
			    	// The blank row has one empty string per header column, so callers always get
			    	// at least one row matching the header width.
			    	for(int i = 0;i < head.size();i++){ row.addElement(""); }
			    	data.addElement(row);
			    }
			}catch(Exception e){
				//Was trouble running the search.  Just return a blank row
				Vector row = new Vector();
		     	for(int i = 0;i < head.size();i++){ row.addElement(""); }
			    data.addElement(row);
			    miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(),e.getStackTrace());
			}
				
		}catch(Exception e){
			//Was trouble building the query.  Just return a blank row
			Vector row = new Vector();
	     	for(int i = 0;i < head.size();i++){ row.addElement(""); }
		    data.addElement(row);
		    miscLogFile.log(sa.getUserName(),"webHRMaster","Error trying to search the HR system for a match on: " + search);
			miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(),e.getStackTrace());
		}
		
		//If there was no data just return an empty row
		if(data.size() < 1){
			Vector row = new Vector();
	     	for(int i = 0;i < head.size();i++){ row.addElement(""); }
		    data.addElement(row);
		}
		
		//Assemble the head and data vectors into a pams data struct and return it -
		searchTable.set_HEADER(head);
		searchTable.set_ROWS(data);
		return searchTable;
	}

	/**
	 * The whole string is lower-cased, then its first character is upper-cased, e.g. "mcDONALD"
	 * becomes "Mcdonald". The value must be non-empty, or substring(0,1) throws.
	 */
	private static String ToUpperFirstChar(String value){
		String test = value.toLowerCase();
		String charV = test.substring(0,1).toUpperCase();
		test = charV + test.substring(1);
		return test;
	}

	/**
	 * This returns one row holding "true" or "false" under the header "EthnicDicision". The given
	 * year is used unless it is "ALL" or empty, in which case CurrentYear is used. Any exception,
	 * including a null year, is logged and yields "false".
	 */
	public static PamsData DecideWhichEthnicCode(String year, String CurrentYear, secAdd sa){
		PamsData data = new PamsData();
		GetHREthnic ECodeFunc = new GetHREthnic();
		boolean newCodes = false;
		Vector list = new Vector();
		Vector row = new Vector();
		Vector head = new Vector();
		head.addElement("EthnicDicision");
		
		try{
			if((!year.equals("ALL")) && (!year.equals(""))){ newCodes = ECodeFunc.useNewEthnicCodes(formatSchoolYear(year, sa)); }
		    else{ newCodes = ECodeFunc.useNewEthnicCodes(CurrentYear); }
		}catch(Exception e){ miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(), e.getStackTrace());	}
		
		if(newCodes){ row.addElement("true");
		}else{ row.addElement("false"); }
		
		list.addElement(row);
		miscLogFile.log(sa.getUserName(),"webHRMaster"," ethnic code dicision: " + list);
		data.set_ROWS(list); data.set_HEADER(head);
		return data;
	}

	/**
	 * This returns the header names for a record type. Matching is exact and case-sensitive. An
	 * unknown type, "recnum" or "EmployeeRecnumList" gives an empty vector, and a null type
	 * throws.
	 */
	public static Vector GrabHeaders(String type){
		Vector headerV = new Vector();
		
		//this function will create the header names needed for particular database such as personalinfo.
		if(type.equals("recnum")){
			//do nothing at the moment
		}else if(type.equals("EmployeeRecnumList")){
			//do nothing. yet.
		}else if(type.equals("PEP100")){
			   // The array order becomes the header order.
			   String[] headers = new String[]{"deleteAction", "year", "yearscountforsalary", "sabbaticalstatus", "pipsalaryamount", "totalsalaryamount", "salaryreduction", "employeetype", "contractdaycount", "workdayminutecount", "pstenurestatus", "pstenurereason", "pstenureda", "pstenuredl", "psdemandsa", "psperformancesa", "saveAction", "rec"};
			   for(int i = 0; i < headers.length; i++){
				   headerV.addElement(headers[i]);
			   }
		}else if(type.equals("contract")){
			headerV.add("deleteAction");
			headerV.add("beginningschoolsesion");//ses
			headerV.add("sitecode");//sit
			headerV.add("empbegindate");//dsg
			headerV.add("objectcode");//obj
			headerV.add("functioncode");//fun
			headerV.add("empenddate");//den
			headerV.add("annualminutescount");//wrk
			headerV.add("salaryamount1");//sa1
			headerV.add("fundaccountcode1");//ac1
			headerV.add("salarytypecode1");//tp1
			headerV.add("salaryamount2");//sa2
			headerV.add("fundaccountcode2");//ac2
			headerV.add("salarytypecode2");//tp2
			headerV.add("salaryamount3");//sa3
			headerV.add("fundaccountcode3");//ac3
			headerV.add("salarytypecode3");//tp3
			headerV.add("salaryamount4");//sa4
			headerV.add("fundaccountcode4");//ac4
			headerV.add("salarytypecode4");//tp4
			headerV.add("salaryamount5");//sa5
			headerV.add("fundaccountcode5");//ac5
			headerV.add("salarytypecode5");//tp5
			headerV.add("siteflag");//sil
			headerV.add("saveAction");
			headerV.add("rid");
		}else if(type.equals("getActiveCert")){
			headerV.add("recnum");
			headerV.add("pessn");
			headerV.add("pecerttype");
			headerV.add("pecertno");
			headerV.add("pecertsuffix");
			headerV.add("pecertexcept");
			headerV.add("pecertarea");
			headerV.add("pecertissue");
			headerV.add("pecertvalid");
			headerV.add("pecertfrom");
		}else if(type.equals("getHistCert")){
			headerV.add("deleteaction");
			headerV.add("certtype");
			headerV.add("certno");
			headerV.add("certsuffix");
			headerV.add("certarea");
			headerV.add("certexcept");
			headerV.add("issuedate");
			headerV.add("validfrom");
			headerV.add("validdate");
			headerV.add("validlife");
			headerV.add("recnum");
			headerV.add("active");
		}else if(type.equals("race")){
			headerV.add("perace");
			headerV.add("peoriginsubgroup");
		}else if(type.equals("emergencycontact")){
			headerV.add("pecontactname");
			headerV.add("pecontactaddress");
			headerV.add("pecontactcommunicationstatus");
			headerV.add("pecontactcommunicationnotype");
			headerV.add("pecontactcommunicationno");
			headerV.add("pecontactemailtype");
			headerV.add("pecontactemail");
		}else if(type.equals("immunization")){
			headerV.add("peimmtype");
			headerV.add("peimmdate");
			headerV.add("peimmmandated");
			headerV.add("peimmstatus");
		}else if(type.equals("examination")){
			headerV.add("peexamtype");
			headerV.add("peexamdate");
			headerV.add("peexamresult");
		}else if(type.equals("injury")){
			headerV.add("peinjurytype");
			headerV.add("peinjurydescrip");
			headerV.add("peoccurdate");
			headerV.add("peoccurlocation");
			headerV.add("pewitness");
			headerV.add("pediagnose");
			headerV.add("pecompensationfiled");
			headerV.add("pecompensationfileddate");
			headerV.add("pebenefit");
		}else if(type.equals("education")){
			headerV.add("deleteAction");
			headerV.add("degreetitle");
			headerV.add("degreetype");
			headerV.add("degreeconfdate");
			headerV.add("certno");
			headerV.add("fundingsource");
			headerV.add("instname");
			headerV.add("insttype");
			headerV.add("speclevel");
			headerV.add("postsecsub");
			headerV.add("pecourse");
			headerV.add("gpa");
			headerV.add("penoncourse");
			headerV.add("outcomes");
			headerV.add("degreeDistinct");
			headerV.add("honor");
			headerV.add("idsystem");
			headerV.add("addresscontact");
			headerV.add("edprogramstaff");
			headerV.add("programsupport");
			headerV.add("rid");
			headerV.add("saveAction");
			headerV.add("recnum");
		}else if(type.equals("qualification")){
			headerV.add("deleteAction");
			headerV.add("credtype");
			headerV.add("nonedutype");
			headerV.add("nonteachingtype");
			headerV.add("teachingtype");
			headerV.add("teachingbasis");
			headerV.add("authfunc");
			headerV.add("authinstruction");
			headerV.add("autharea");
			headerV.add("feeamount");
			headerV.add("feestatus");
			headerV.add("feedate");
			headerV.add("progsponsor");
			headerV.add("creddesc");
			headerV.add("reqmetdate");
			headerV.add("issdate");
			headerV.add("expdate");
			headerV.add("initissreq");
			headerV.add("mentor");
			headerV.add("renewreq");
			headerV.add("unitreq");
			headerV.add("unitattempt");
			headerV.add("unitearned");
			headerV.add("advisor");
			headerV.add("renewdate");
			headerV.add("backgroundtype");
			headerV.add("backgrounddesc");
			headerV.add("backgrounddate");
			headerV.add("assessmentinformation");//the table datas.
			headerV.add("idsystem");
			headerV.add("institutialinformation");//The table datas.
			headerV.add("saveAction");
			headerV.add("rid");
			headerV.add("key");
		}else if(type.equals("otherqualification")){
			// This type gets a single header with an empty name, not an empty vector.
			headerV.add("");
		}else if(type.equals("employment")){
			headerV.add("deleteAction");
			headerV.add("inst");
			headerV.add("businesstype");
			headerV.add("startdate");
			headerV.add("enddate");
			headerV.add("teachassignmentlevel");
			headerV.add("empnature");
			headerV.add("empstatus");
			headerV.add("conditionofemployment");
			headerV.add("separation");
			headerV.add("communicationno");
			headerV.add("supervisormentor");//the table datas.
			headerV.add("entryinfo");//the table datas.
			headerV.add("salarycompensation");//the table datas.
			headerV.add("benefitcompensation");//the table datas.
			headerV.add("benefitcontributions");//the table datas.
			headerV.add("beneficiary");//the table datas.
			headerV.add("payrollinfo");//the table datas.
			headerV.add("taxwithholdinginfo");//the table datas.
			headerV.add("attendancestatus");
			headerV.add("grievances");//the table datas.
			headerV.add("saveAction");
			headerV.add("rid");
			headerV.add("recnum");
		}else if(type.equals("TeachLA")){
			headerV.add("certificate");
			headerV.add("issuedate");
			headerV.add("validfrom");
			headerV.add("validdate");
			headerV.add("validlife");
			headerV.add("certarea");
		}else if(type.equals("CourseWork")){
			headerV.add("deleteAction");
			headerV.add("qlevel");
			headerV.add("title");
			headerV.add("hour");
			headerV.add("grade");
			headerV.add("credit");
			headerV.add("credittype");
			headerV.add("description");
			headerV.add("medium");
			headerV.add("sessiontype");
			headerV.add("begindate");
			headerV.add("enddate");
			headerV.add("codesystem");
			headerV.add("code");
			headerV.add("rid");
			headerV.add("saveAction");
			headerV.add("recnum");
		}else if(type.equals("NonCourseWork")){
			headerV.add("deleteAction");
			headerV.add("qlevel");
			headerV.add("contacthr");
			headerV.add("partrole");
			headerV.add("grade");
			headerV.add("credit");
			headerV.add("credittype");
			headerV.add("format");
			headerV.add("involvement");
			headerV.add("intensity");
			headerV.add("frequency");
			headerV.add("duration");
			headerV.add("location");
			headerV.add("rid");
			headerV.add("saveAction");
			headerV.add("recnum");
		}else if(type.equals("InstContact")){
			headerV.add("addrtype");
			headerV.add("street1");
			headerV.add("street2");
			headerV.add("city");
			headerV.add("county");
			headerV.add("state");
			headerV.add("zipcode");
			headerV.add("country");
			headerV.add("communicationstatus");
			headerV.add("notype1");
			headerV.add("notype2");
			headerV.add("notype3");
			headerV.add("no1");
			headerV.add("no2");
			headerV.add("no3");
			headerV.add("emailtype1");
			headerV.add("emailtype2");
			headerV.add("emailaddr1");
			headerV.add("emailaddr2");
			headerV.add("website");
		}else if(type.equals("EduProgram")){
			headerV.add("progtitle");
			headerV.add("progdescription");
			headerV.add("progparticipation");
			headerV.add("progentrydate");
			headerV.add("progwithdrawaldate");
			headerV.add("progcompletedate");
			headerV.add("progpurpose");
			headerV.add("progrelevance");
		}else if(type.equals("ProgramSupport")){
			headerV.add("progcompensation");
			headerV.add("progarrangement");
			headerV.add("proganticipatedoutcome");
		}else if(type.equals("PriorExp")){
			headerV.add("teachingyr");
			headerV.add("educationyr");
			headerV.add("relatedyr");
			headerV.add("totalyr");
		}else if(type.equals("PublicService")){
			headerV.add("deleteAction");
			headerV.add("instname");
			headerV.add("paryr");
			headerV.add("office");
			headerV.add("startdate");
			headerV.add("enddate");
			headerV.add("honor");
			headerV.add("saveAction");
			headerV.add("rid");
			headerV.add("recnum");
		}else if(type.equals("RelatedTravelAct")){
			headerV.add("travellocation");
			headerV.add("travelpurpose");
			headerV.add("travelstartdate");
			headerV.add("travelenddate");
		}else if(type.equals("OtherInterest")){
			headerV.add("interests");
			headerV.add("informalqual");
			headerV.add("specialcontact");
		}else if(type.equals("PublicationInfo")){
			headerV.add("deleteAction");
			headerV.add("pubtype");
			headerV.add("pubdesc");
			headerV.add("saveAction");
			headerV.add("rid");
			headerV.add("recnum");
		}else if(type.equals("Intern/Apprentice")){
			headerV.add("interndesc");
			headerV.add("internstartdate");
			headerV.add("internendingdate");
			headerV.add("internresults");
		}else if(type.equals("OrganizationMem")){
			headerV.add("membershipinst");
			headerV.add("memberyrs");
			headerV.add("memberoffice");
			headerV.add("memberstartdate");
			headerV.add("memberenddate");
			headerV.add("memberhonor");
		}else if(type.equals("TeachAssignment")){
			headerV.add("assignment1");
			headerV.add("assignment2");
			headerV.add("assignment3");
			headerV.add("gradelevel1");
			headerV.add("gradelevel2");
			headerV.add("gradelevel3");
		}else if(type.equals("SupMentor")){
			headerV.add("supname");
			headerV.add("supcomstatus");
			headerV.add("supcomnotype");
			headerV.add("supcomno");
			headerV.add("supemail");
			headerV.add("mentorname");
			headerV.add("mentorcomstatus");
			headerV.add("mentorcomnotype");
			headerV.add("mentorcomno");
			headerV.add("mentoraddr");
		}else if(type.equals("EmploymentEntry")){
			headerV.add("BackgroundTable");
			headerV.add("PositionTable");
			headerV.add("TechnologyTable");
			headerV.add("entryname");
			headerV.add("entryinst");
			headerV.add("entryaddr");
			headerV.add("entryemail");
			headerV.add("entrycomno");
			headerV.add("entrycomstatus");
			headerV.add("entrywebsite");
			headerV.add("appstatus");
			headerV.add("entrymeans");
			headerV.add("entryemailtype");
			headerV.add("entrycomnotype");
			headerV.add("prioryrstatus");
			headerV.add("appdate");
		}
		return headerV;
	}

	@SuppressWarnings("unchecked")
	public static Vector MakeDescriptionColumn(Vector column, String type){
		
		if (type.equals("SalaryCompensation")){
			column.addElement("Pay Grade");
			column.addElement("Pay Setp");
			column.addElement("Pay Range");
			column.addElement("Base Salary/Wage");
			column.addElement("Earning Rates of Pay");
			column.addElement("Measurement Units");
			column.addElement("Other Compensation Types");
			column.addElement("Supplementary Pay Type");
			column.addElement("Salary for Overtime");
			column.addElement("Overtime Identifier");
			column.addElement("Compensation Description");
			column.addElement("Compensation Eligibility");
			column.addElement("Compensation Amount");
		}
		
		else if (type.equals("BenefitCompensation")){
			column.addElement("Fringe Benefit Type");
			column.addElement("Eligibility Status");
			column.addElement("Ineligibility Reason");
			column.addElement("Coverage Description");
			column.addElement("Coverage Type");
			column.addElement("Coverage Identifier");
			column.addElement("Coverage Amount");
			column.addElement("Special Terms");
			column.addElement("Coverage Beginning Date");
			column.addElement("Coverage Ending Date");
			column.addElement("Vesting Percentage");
			column.addElement("Anticiapated Use Date");
			column.addElement("Actual Use Date");
			column.addElement("Institution Name");
			column.addElement("Complete Address");
			column.addElement("Communication Status");
			column.addElement("Communication No. Type");
			column.addElement("Communication Number");
			column.addElement("Email");
		}
		
		else if (type.equals("BenefitContributorContribution")){
			column.addElement("Institution Name of Contributor");
			column.addElement("Complete Address");
			column.addElement("Communictation Status");
			column.addElement("Communication No. Type");
			column.addElement("Communication No.");
			column.addElement("Email");
			column.addElement("Contributor Type");
			column.addElement("Contribution Type");
			column.addElement("Contribution Amount");
			column.addElement("Payment per Pay Period");
		}
		
		else if(type.equals("Beneficiary")){
			column.addElement("Name");
			column.addElement("Relation to Staff Member");
			column.addElement("Complete Address");
			column.addElement("Communication Status");
			column.addElement("Communication No. Type");
			column.addElement("Communication No.");
			column.addElement("Email Type");
			column.addElement("Email");
		}
		
		return column;
	}

	/*
	 * This function checks if a String is null or empty
	 * */
	public static boolean EmptyOrNull(String line) {
		if (line == null) {
			return true;
		}
		else if (line.equals("")) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Builds a SQL value fragment with a trailing comma. " abc " gives "'abc',", and null or blank
	 * input gives "null,".
	 */
	private static String fixData(String data){
		if (data == null){
			data = "";
		}
		
		data = data.trim();
		
		if (data.equals("")){
			data = "null,";
		}else{
			data = "'" + data.replace("'", "''") + "',";
		}
		return data;
	}

	/**
	 * Only null and "" become "0". Whitespace-only strings pass through unchanged.
	 */
	private static String fixNumDataString(String data){
		String temp = "0";
		
		if (data == null || data.equals("")){
			temp = "0";
		}else{
			temp = data;
		}
	
		return temp;
	}

	/**
	 * Returns the text before the first space, or the whole string when it has no space: "123
	 * North" gives "123". A leading space, the text "null", or null input give "".
	 */
	private static String getCode(String data)
	{
		String temp = "";
		try{
					
			int index = 0;
			if (!data.equals("")){
			
				index =data.indexOf(" ");
				if(index >= 1){
					temp = data.substring(0, index);
				}else if(data.length() > 0 && index < 0){
					temp = data;
				}
				
				if(temp.equals("null") || temp == null){
					temp = "";
				}
			}
		}catch (Exception e){}
		
		return temp;
	}

	/**
	 * Unlike the static readers, this one needs an instance. It returns the trimmed value, or ""
	 * for SQL NULL or any read error.
	 */
	public String getValue(ResultSet rs, String fieldname){
		
		
		String temp = "";
		
		try{
		
		temp = rs.getString(fieldname);
			
		}catch (Exception e){}
		
		return (temp == null) ? "" : temp.trim();
	    
	}

	/**
	 * On a read error, scrub receives null.
	 */
	public static String getStaticValueString(ResultSet rs, String fieldname){
		
		String temp = "";
		
		try{
		
		temp = rs.getString(fieldname);
			
		}catch (Exception e){}
		
		return StringUtil.scrub(temp);
	    
	}

	/**
	 * SQL NULL and read errors both give 0, so neither can be told apart from a stored zero.
	 */
	public static int getStaticValueInt(ResultSet rs, String fieldname){
	    int temp = 0;
		
		try{
		
		temp = rs.getInt(fieldname);
			
		}catch (Exception e){}
		
		return temp;
	}

	/**
	 * SQL NULL and read errors both give 0.0, and the boxed result is never null.
	 */
	public static Float getStaticValueFloat(ResultSet rs, String fieldname){
	    float temp = 0.00f;
		
		try{
		
		temp = rs.getFloat(fieldname);
			
		}catch (Exception e){}
		
		return temp;
	}	

	public static String getStaticValue(ResultSet rs, int fieldnum){
		
		String temp = "";
		
		try{
		
		temp = rs.getString(fieldnum);
			
		}catch (Exception e){}
		
		return (temp == null) ? "" : temp.trim();
	    
	}

	/**
	 * SQL NULL and read errors both give false.
	 */
	public static boolean getStaticBoolean(ResultSet rs, String fieldname){
	
		boolean temp = false;
		
		try{
		
		temp = rs.getBoolean(fieldname);
			
		}catch (Exception e){}
		
		return temp;
    
	}

	/**
	 * Formatting to yyyy-MM-dd drops the time of day. A null or unformattable input returns null.
	 */
	public static java.sql.Date UtilDateToSQLDate(java.util.Date tDate){

		java.sql.Date finalDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		try{
			String temp = sdf.format(tDate);
			finalDate = StringUtil.parseSqlDate(temp, "yyyy-MM-dd");
			return finalDate;
		}catch(Exception e){
			return null;
		}
		
	}

	/**
	 * Expects column text in yyyy-MM-dd and returns MM/dd/yyyy. Null, empty, "null" or unparseable
	 * text give "". DateFormat.parse reads only the leading date, so text with a time part after
	 * it still converts.
	 */
	public static String getStaticValueDate(ResultSet rs, String fieldname){
				
		Date newdate = new Date();
		String temp = "";
		boolean debug = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		String formattedDate = "";
		newdate = null;
		
		try{
			
			temp = rs.getString(fieldname);
			
			if ((temp != null) && (!temp.equals("")) && (!temp.equals("null"))){
				newdate = sdf.parse(temp);
				formattedDate = sdf2.format(newdate);
			}
			
		}catch (Exception ex){
			if (debug == true){
				miscLogFile.log("", "webHRMaster", "An error occurred while retrieving value for '" + fieldname + "', in getStaticValueDate(ResultSet, String) in webHRMaster!");
				miscLogFile.log("", "webHRMaster", " string: " + temp);
				ex.printStackTrace();
			}
		}
		
		return formattedDate;
	}

	public static Date getStaticDate(ResultSet rs, String fieldname){
		
		Date newdate = null;
		boolean debug = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		try{
			
			String tempDate = StringUtil.scrub(rs.getString(fieldname));
						
			if (!tempDate.equals("")){
				// The returned Date carries 12:00 local time rather than midnight.
				tempDate = tempDate + " 12:00"; 
				newdate = sdf.parse(tempDate);
			}
			
		}catch (Exception ex){
			if (debug == true){
				miscLogFile.log("", "webHRMaster", "An error occurred while retrieving value for '" + fieldname + "', in getStaticValueDate(ResultSet, String) in webHRMaster!");
				miscLogFile.log("", "webHRMaster", " string: " + newdate);
				ex.printStackTrace();
			}
		}
		return newdate;
	}

	/**
	 * Returns a Date at local midnight, or null for empty, "null" or unparseable text.
	 */
	public static Date getStaticDateFromString(ResultSet rs, String fieldname){
		
		Date newdate = new Date();
		String temp = "";
		boolean debug = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		String formattedDate = "";
		
		newdate = null;
		
		try{
			
			temp = rs.getString(fieldname);
			
			if ((temp != null) && (!temp.equals("")) && (!temp.equals("null"))){
				newdate = sdf.parse(temp);
				formattedDate = sdf2.format(newdate);
			}
			
		}catch (Exception ex){
			if (debug == true){
				miscLogFile.log("", "webHRMaster", "An error occurred while retrieving value for '" + fieldname + "', in getStaticDateFromString(ResultSet, String) in webHRMaster!");
				miscLogFile.log("", "webHRMaster", " string: " + temp);
				ex.printStackTrace();
			}
		}
		return newdate;
	}

	public static String formatDateValue(String Date1){
		Date newdate = new Date();
		String temp = "";
		boolean debug = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		String formattedDate = "";
		
		newdate = null;
		
		try{
			temp = Date1;
			if ((Date1 != null) && (!Date1.equals("")) && (!Date1.equals("null"))){
				
				// The position of the first separator picks the parser. A '/' before index 6 means
				// MM/dd/yyyy, and a '-' before index 6 means yyyy-MM-dd. Anything else goes to the
				// deprecated Date(String) parser. Output is always MM/dd/yyyy, or "" on empty
				// input or any failure.
				if (Date1.contains("/") && Date1.indexOf("/") < 6){
					newdate = sdf2.parse(Date1);
				}
				else if (Date1.contains("-") && Date1.indexOf("-") < 6){
					newdate = sdf.parse(Date1);
				}else{
					newdate = new Date(Date1);
				}
				formattedDate = sdf2.format(newdate);
			}
			
		}catch (Exception ex){
			if (debug == true){
				miscLogFile.log("", "webHRMaster", "An error occurred while formatting date value in formatDateValue(String) in webHRMaster!");
				miscLogFile.log("", "webHRMaster", " string: " + temp);
				ex.printStackTrace();
			}
		}
		return formattedDate;
	}

	/**
	 * Creates a PamsData object which houses the data for the School JCombobox.  This is so we can just use this method to build this combobox
	 * any time we need it.
	 
	 * @param con - Java.sql.Connection - The database connection
	 * @param params - HashMap - containing a year (String) parameter
	 * @return result - PamsData - Containing all the Schools to add to this JCombobox
	 */
	public static PamsData initializeHRSchool(Connection con, HashMap params, secAdd sa){
		
		PamsData result = new PamsData();
		Vector head = new Vector();
		Vector data = new Vector();
		Vector row = new Vector();
		
		try{
			
			String year = StringUtil.scrub((String) params.get("year"));
			String district = StringUtil.scrub((String) params.get("district"));
			PamsData pd = SetupValue.getSchools(new PCLDataLink(con), sa, year, district);
			
			data = pd.get_ROWS();
			head = pd.get_HEADER();
			
			// District-level users (school 700) get an ALL choice at the top.
			if(sa.getSchool().equals("700")){
				row.addElement("ALL");
				row.addElement("ALL Schools");
				data.add(0, row);
			}
			
			boolean blank = false;
			try{
				if(params.containsKey("blank")){
					blank = (Boolean) params.get("blank");
				}
			}catch(Exception e){}
			// This row is inserted at index 0 after the ALL row, so the blank row ends up first. A
			// "blank" value that is not a Boolean is treated as false.
			if(blank){
				row = new Vector();
				row.addElement("");
				row.addElement("");
				data.add(0, row);				
			}
			
		}catch (Exception e){}
		
		// When anything above fails, the header and rows are whatever was gathered before the
		// failure. Both are empty when the school lookup itself failed.
		result.set_HEADER(head);
		result.set_ROWS(data);
		
		return result;
	}

	/**
	 * This method contains the query for getting a list of School Years from the contracts table in the PESITPOS table.  This way 
	 * we can have the JCombobox display only the school Years that have actual data
	 
	 * @param con - java.sql.Connection - database connection
	 * @return temp - Vector - holding one row with "ALL" and the school years
	 */
	public static Vector initializeJComboYearFromContracts(Connection con, HashMap params, secAdd sa){
		Vector temp = new Vector();
		
		String sql="SELECT DISTINCT schoolYr from pesitpos ORDER BY schoolYr desc";
		
		try{
			
			//start getting data from the database for the JComboBox
			PCLDataLink dlink = new PCLDataLink(con);
			ResultSet rs = dlink.executeQuery(sql, true);
			// first() only tests for an empty result, and beforeFirst() rewinds so the loop does
			// not skip the first year. With no rows, an empty Vector comes back, without the "ALL"
			// row.
			if (rs.first()){
				rs.beforeFirst();
				Vector row = new Vector();
				row.addElement("ALL");
				while (rs.next()) {
					String year = StringUtil.scrub(rs.getString("schoolYr"));
					if (!year.equals("")) {
						row.addElement(year);
					}
		        }		
				temp.addElement(row);
				
				try{
					//do we add years to the list
					if (params.containsKey("addyears")){
						int addyrsI = Integer.parseInt(StringUtil.scrub(params.get("addyears").toString()));
						if (addyrsI > 0){
							int insindexI = 0;
							Vector rowV = (Vector)temp.elementAt(0);
							//skip the leading "ALL" entry
							if (StringUtil.scrub(rowV.elementAt(insindexI).toString()).equals("ALL")){
								insindexI = insindexI + 1;
							}
							// The row always starts with "ALL", so this reads the newest year at
							// index 1. When no year was read, this lookup throws, the catch below
							// prints it, and the list stays as built.
							int addyrI = Integer.parseInt(StringUtil.scrub(rowV.elementAt(insindexI).toString()));
							
							for (int a = 0; a < addyrsI; a++){
								// Each added year goes in at the same index, so later ones land
								// above earlier ones and the list stays descending. With newest
								// year N and addyears 2, the row becomes ALL, N+2, N+1, N.
								rowV.insertElementAt(String.valueOf(addyrI+1),insindexI);
								addyrI = addyrI + 1;
							}
							
							//clear the previous and re-populate with current
							temp.removeAllElements();
							temp.addElement((Vector)rowV.clone());
							
							rowV = null;
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		} catch (Exception sqle) {
			// Errors in the addyears block are handled above and never reach this handler.
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while initializing Year Combobox, in initializeJComboYearFromContracts(), SQL Query: "+sql);
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sqle.getMessage(), sqle.getStackTrace());
		}
		
		return temp;	
	}

	public static String formatSchoolYear(String year, secAdd sa) {
		int endYear = 0;
		// Null and whitespace count as empty and return "". Values of two characters or fewer also
		// return "".
		year = ((year == null) ? "" : year.trim());
		
		if (!year.equals("")) {
			if (year.equals("ALL")) {
				return year;					
			}
			
			if (year.length() > 2) {
				try {
					endYear = Integer.parseInt(year.substring(2)) + 1;
					
					// endYear is a number, so a one-digit value has no leading zero, and the 0
					// appended as text puts it back. "1205" gives "05" and 6, so "0506"; "1234"
					// gives "34" and 35, so "3435".
					if (endYear < 10) {
						return (year.substring(2) + 0 + endYear);
					} else {
						return (year.substring(2) + endYear);
					}					
				} catch (NumberFormatException nfe) {
					miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while formatting year: '" + year + "', in formatSchoolYear(String)!");
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", nfe.getMessage(), nfe.getStackTrace());
					return "";
				} catch (Exception ex) {
					miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while performing substring on year: '" + year + "', in formatSchoolYear(String)!");
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
					return "";
				}
			} else {
				return "";
			}				
		} else {
			return "";
		}				
	}

	/**
	 * Always returns one row under the header result, message.
	 */
	public static PamsData CheckSecurityPresent(Connection con,HashMap params,secAdd sa){
		PamsData pd = new PamsData();
		
		String staffid = "";
		String district = "";
		Vector headerV = new Vector(1,1);
		
		headerV.addElement("result");
		headerV.addElement("message");
		
		if (params.containsKey("staffid")){
			staffid = StringUtil.scrub((String)params.get("staffid"));
		}
		if (params.containsKey("district")){
			district = StringUtil.scrub((String)params.get("district"));
		}
		
		if (district.equals("")){
			district = StringUtil.scrub(sa.getDistrict());
		}
		
		Vector rowV = new Vector(1,1);
		

		String sqlAD = "select * from adminpass where addistrict=? and adid=?";
		
		try{
			PreparedStatement psAD = con.prepareStatement(sqlAD, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			psAD.setString(1, district);
			psAD.setString(2, staffid);
			ResultSet rsAD = psAD.executeQuery();
			// A missing record still reports "succeeded", so callers tell the two cases apart only
			// by the e002684 code in the message column. Only a query error reports "failed".
			if (rsAD.first()){
				//found
				rowV.addElement("succeeded");
				rowV.addElement("");
			}else{
				//not found
				rowV.addElement("succeeded");
				rowV.addElement("e002684");//security record not found
			}
		}catch(Exception e){
			rowV.addElement("failed");
			rowV.addElement("e002685 "+e.getMessage());//error while checking on security record
			
			miscLogFile.log(sa.getUserName(),
  				"webHRMaster",
				"An error occurred while checking to see if a security record is present. "+e.getMessage()+"  "+e.getCause());
			miscLogFile.logStackTrace(sa.getUserName(),
					"webHRMaster",
					e.getMessage(), e.getStackTrace());
		}
		
		try{
			pd.addRow(rowV);
		}catch(Exception e ){}
		
		pd.set_HEADER(headerV);
		
		return pd;
	}

	public static void InactivateEmployee(Connection con,HashMap params,secAdd sa){
		PamsData pd = new PamsData();
		String staffid = "";
		String district = "";
		
		if (params.containsKey("staffid")){
			staffid = StringUtil.scrub((String)params.get("staffid"));
		}
		if (params.containsKey("district")){
			district = StringUtil.scrub((String)params.get("district"));
		}
		
		if (district.equals("")){
			district = StringUtil.scrub(sa.getDistrict());
		}
		

		String sqlAD = "select * from adminpass where addistrict=? and adid=?";
		
		try{
			PreparedStatement psAD = con.prepareStatement(sqlAD, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			psAD.setString(1, district);
			psAD.setString(2, staffid);
			ResultSet rsAD = psAD.executeQuery();
			// When no adminpass row exists for this district and staff id, nothing is updated and
			// the method returns without any signal.
			if (rsAD.first()){
				//found
				//inactivate for the user's school unless the user is at the district level (700)
				rsAD.first();
				String sqlU = "";
				String school = StringUtil.scrub(rsAD.getString("adschool"));
				String adsites = StringUtil.scrub(rsAD.getString("adsites"));
				//values bound after district and staffid
				Vector extraV = new Vector(1,1);
				
				//
				//either user is district level, 1 school user or school has sites already listed
				//
				sqlU = "update adminpass set adinactive = true where addistrict=? and adid=?";

				if (!StringUtil.scrub(sa.getSchool()).equals("700")){
					// An adsites value of two single quotes is treated the same as no sites.
					if (!adsites.equals("") && !adsites.equals("''")){
						//limit to the user's school, either as the record's school or one of its sites
						sqlU = "update adminpass set adinactive = true where addistrict=? and adid=? and (adschool = ? or adsites like ?) ";
						extraV.addElement(StringUtil.scrub(sa.getSchool()));
						extraV.addElement("%"+StringUtil.scrub(sa.getSchool()));

					}else{
						//no sites, so limit to the user's school
						sqlU = "update adminpass set adinactive = true where addistrict=? and adid=? and adschool = ?";
						extraV.addElement(StringUtil.scrub(sa.getSchool()));
					}
				}else{
					//district level user
					sqlU = "update adminpass set adinactive = true where addistrict=? and adid=? ";

				}
				PreparedStatement psU = con.prepareStatement(sqlU);
				psU.setString(1, district);
				psU.setString(2, staffid);
				// extraV must hold its values in the order of the placeholders after district and
				// staffid, because they are bound from index 3 on.
				for (int i = 0; i < extraV.size(); i++){
					psU.setString(i + 3, (String)extraV.elementAt(i));
				}
				psU.execute();
					
			}
		}catch(Exception e){
			miscLogFile.log(sa.getUserName(),
	  				"webHRMaster",
					"An error occurred while attempting to inactivate an employee security record. "+e.getMessage()+"  "+e.getCause());
			miscLogFile.logStackTrace(sa.getUserName(),
					"webHRMaster",
					e.getMessage(), e.getStackTrace());
		}
	}

	public static void ActivateEmployee(Connection con,HashMap params,secAdd sa){
		PamsData pd = new PamsData();
		String staffid = "";
		String district = "";
		
		if (params.containsKey("staffid")){
			staffid = StringUtil.scrub((String)params.get("staffid"));
		}
		if (params.containsKey("district")){
			district = StringUtil.scrub((String)params.get("district"));
		}
		
		if (district.equals("")){
			district = StringUtil.scrub(sa.getDistrict());
		}
		
		String sqlAD = "select * from adminpass where addistrict=? and adid=?";
		
		try{
			PreparedStatement psAD = con.prepareStatement(sqlAD, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			psAD.setString(1, district);
			psAD.setString(2, staffid);
			ResultSet rsAD = psAD.executeQuery();
			// As in InactivateEmployee, a missing adminpass row means no update and no signal.
			if (rsAD.first()){
				//found
				//activate for the user's school unless the user is at the district level (700)
				rsAD.first();
				String sqlU = "";
				String school = StringUtil.scrub(rsAD.getString("adschool"));
				String adsites = StringUtil.scrub(rsAD.getString("adsites"));
				//values bound after district and staffid
				Vector extraV = new Vector(1,1);
				
				//
				//either user is district level, 1 school user or school has sites already listed
				//
				sqlU = "update adminpass set adinactive = false where addistrict=? and adid=?";
				if (!StringUtil.scrub(sa.getSchool()).equals("700")){
					
					// An adsites value of two single quotes is treated the same as no sites.
					if (!adsites.equals("") && !adsites.equals("''")){
						//limit to the user's school, either as the record's school or one of its sites
						sqlU = "update adminpass set adinactive = false where addistrict=? and adid=? and (adschool = ? or adsites like ?) ";
						extraV.addElement(StringUtil.scrub(sa.getSchool()));
						extraV.addElement("%"+StringUtil.scrub(sa.getSchool()));
					}else{
						//no sites, so limit to the user's school
						sqlU = "update adminpass set adinactive = false where addistrict=? and adid=? and adschool = ?";
						extraV.addElement(StringUtil.scrub(sa.getSchool()));
						
					}
				}else{
					//district level user
					sqlU = "update adminpass set adinactive = false where addistrict=? and adid=? ";

				}
				PreparedStatement psU = con.prepareStatement(sqlU);
				psU.setString(1, district);
				psU.setString(2, staffid);
				// Bound from index 3 on, so extraV must follow the placeholder order after
				// district and staffid.
				for (int i = 0; i < extraV.size(); i++){
					psU.setString(i + 3, (String)extraV.elementAt(i));
				}
				psU.execute();
				
			}
		}catch(Exception e){
			miscLogFile.log(sa.getUserName(),
	  				"webHRMaster",
					"An error occurred while attempting to inactivate an employee security record. "+e.getMessage()+"  "+e.getCause());
			miscLogFile.logStackTrace(sa.getUserName(),
					"webHRMaster",
					e.getMessage(), e.getStackTrace());
		}
	}
}
