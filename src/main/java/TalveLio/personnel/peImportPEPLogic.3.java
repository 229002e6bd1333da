package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import java.sql.PreparedStatement;
import java.util.HashMap;

/**
 * Builds the named set of prepared statements used by the personnel import, so one connection's
 * statements are prepared once and then looked up by name.
 */
public class peImportPEPLogic {


	/********************************************************************************
	Method Name:	public static HashMap createPreparedStatements()
	Description:	Takes a TalveLio.misc.PCLDataLink, a PCLPersonnelFunctions
	and the "don't import tenure" flag as parameters and returns a HashMap of the
	PreparedStatements used by the import, keyed by name.

	Requires:		TalveLio.misc.PCLDataLink.
	********************************************************************************/
	public static HashMap createPreparedStatements(PCLDataLink dlink, PCLPersonnelFunctions plogic, String dontimporttenureS)
	throws Exception
	{
		// Holds the statements keyed by the same names as the local variables below.
		HashMap retHM = new HashMap();
		PreparedStatement clearContractSalaryInformation = null;
		PreparedStatement countPesitposAll = null;
		PreparedStatement countPesitposForObjfunc = null;
		PreparedStatement countPesitpos1300 = null;
		PreparedStatement getPeptopameoyForSsn = null;
		PreparedStatement getPeptopameoyForSsnObjFunc = null;
		PreparedStatement getPeptopameoyForSsnSiteObjFuncBeginEnd = null;
		PreparedStatement getPersonalinfo = null;
		PreparedStatement getPesitposBeginEndForSsn = null;
		PreparedStatement getPesitposForSsn = null;
		PreparedStatement getPesitposForSsnObjFunc = null;
		PreparedStatement getPesitposForSsnSiteObjFuncBeginEnd = null;
		PreparedStatement getPestaff = null;
		PreparedStatement insertIntoPepheader = null;
		PreparedStatement insertIntoPeptopameoy = null;
		PreparedStatement insertIntoPersonalinfo = null;
		PreparedStatement insertIntoPesitpos = null;
		PreparedStatement insertIntoPestaff = null;
		PreparedStatement removeContractsForSsnSiteObjFuncBeginEnd = null;
		PreparedStatement updateAllPesitposSalary = null;
		PreparedStatement updateAllPesitposSalaryObjFunc = null;
		PreparedStatement updateDemographics = null;
		PreparedStatement updateDemographicsWithoutEduLvl = null;
		PreparedStatement updateDemographics2 = null;
		PreparedStatement updateDemographics2WithoutEduLvl = null;
		PreparedStatement updateOnePesitposSalary = null;
		PreparedStatement updatePEPHeader = null;
		PreparedStatement updatePesitposHmBaseN = null;
		PreparedStatement updatePesitposHmBaseY = null;
		PreparedStatement updatePestaff = null;
		PreparedStatement getSiteFlagPS=null;
		PreparedStatement getPeptopameoyForSsnBeginEnd=null;
		PreparedStatement syncPesitposDelPS=null;
		PreparedStatement updatePestaffTenureonly=null;

		String subcodesListS = "";

		try {
			// The list is spliced as raw text into every "obj not in (...)" clause below, so it
			// must already be a comma-separated SQL list. It is read once here and is the same for
			// every statement built by this call. If the lookup throws, it stays the empty string
			// set above.
			subcodesListS = plogic.getsubobjectCodesList(dlink);  // Used to exclude subobj codes
			// This clears only the local parameter; the caller's reference is untouched.
			plogic = null;
			}
		catch (Exception bsubs) {
			bsubs.printStackTrace();
			}

		try
		{
			// Salaries are set to '0' rather than null, so the zero-sum delete in
			// syncPesitposDelPS can still match these rows. The excluded obj list is not applied
			// here.
			String SQL = "update pesitpos set annualminutes = '0', salary1 = '0', fund1 = null, salaryCode1 = null, salary2 = '0', fund2 = null, salaryCode2 = null, salary3 = '0', fund3 = null, salaryCode3 = null, salary4 = '0', fund4 = null, salaryCode4 = null, salary5 = '0', fund5 = null, salaryCode5 = null where ref = ? and schoolyr = ? and obj = ? and func = ?";
			// Each statement is prepared in its own try. A failure is printed and leaves only that
			// entry null, and the remaining statements are still built.
			try
			{
				clearContractSalaryInformation = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: clearContractSalaryInformation, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			SQL = "select count(*) from pesitpos where ref = ? and schoolyr = ? and obj not in ("+subcodesListS+") ";
			try
			{
				countPesitposAll = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: countPesitposAll, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			SQL = "select count(*) from pesitpos where ref = ? and schoolyr = ? and obj = ? and obj not in ("+subcodesListS+") and func = ?";
			try
			{
				countPesitposForObjfunc = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: countPesitposForObjfunc, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Both bounds are exclusive, so 1300 and 1400 themselves are not counted.
			SQL = "select count(*) from pesitpos where ref = ? and schoolyr = ? and obj not in ("+subcodesListS+") and func > 1300 and func < 1400";
			try
			{
				countPesitpos1300 = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: countPesitpos1300, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			SQL = "select * from peptopameoy where pepssn = ?";
			try
			{
				getPeptopameoyForSsn = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: getPeptopameoyForSsn, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			SQL = "select * from peptopameoy where pepssn = ? and pepobj = ? and pepfunc = ?";
			try
			{
				getPeptopameoyForSsnObjFunc = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: getPeptopameoyForSsnObjFunc, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			SQL = "select * from peptopameoy where pepschoolyr = ? and pepssn = ? and pepsite = ? "
			+ "and pepobj = ? and pepfunc = ? and pepbegin = ? and pepend = ?";
			try
			{
				getPeptopameoyForSsnSiteObjFuncBeginEnd = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: getPeptopameoyForSsnSiteObjFuncBeginEnd, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Looks up by both pessn and pedistrict, so the same pessn in another district is not
			// returned.
			SQL = "select recnum, pefirstname, pemiddlename, pelastname, pegensuffix, pesid, peemployeestatuscode, peretiree, peretire, pehighestedu, perace1, pesex, pecerttype, pecertno, pecertsuffix, pecertexcept, pecertarea, pecertissue, pecertvalid, pehqarea1, pehqhow1, pehqarea2, pehqhow2, pehqarea3, pehqhow3, pehqarea4, pehqhow4, pehqarea5, pehqhow5, pehqarea6, pehqhow6, pehqarea7, pehqhow7, pehqarea8, pehqhow8, pehqarea9, pehqhow9, pehqarea10, pehqhow10, pehqarea11, pehqhow11, pehqarea12, pehqhow12, pehqarea13, pehqhow13, pehqarea14, pehqhow14, pejobclass, perace2, perace3, perace4, perace5, peethnicity,pehiredate from personalinfo where pessn = ? and pedistrict=? ";
			try
			{
				getPersonalinfo = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: getPersonalinfo, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			SQL = "select min(begindate) as begindate, max(enddate) as enddate from pesitpos where ref = ? and schoolyr = ? and obj not in ("+subcodesListS+") ";
			try
			{
				getPesitposBeginEndForSsn = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: getPesitposBeginEndForSsn, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			// "distinct on" keeps one row per obj and func pair. With no "order by", which recnum
			// survives for a pair is not fixed.
			SQL = "select distinct on (obj, func) obj, func, recnum from pesitpos where ref = ? and schoolyr = ? and obj not in ("+subcodesListS+") ";
			try
			{
				getPesitposForSsn = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: getPesitposForSsn, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			SQL = "select * from pesitpos where ref = ? and schoolyr = ? and obj = ? and obj not in ("+subcodesListS+") and func = ?";
			try
			{
				getPesitposForSsnObjFunc = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: getPesitposForSsnObjFunc, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			// Binds five values: ref, schoolyr, site, obj, func. It has no date parameters.
			SQL = "select * from pesitpos where ref = ? and schoolyr = ? and site = ? and obj = ? and obj not in ("+subcodesListS+") and func = ?";
			try
			{
				getPesitposForSsnSiteObjFuncBeginEnd = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: getPesitposForSsnSiteObjFuncBeginEnd, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			SQL = "select * from pestaff where personalrec = ? and schoolyr = ?";
			try
			{
				getPestaff = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: getPestaff, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			SQL = "insert into pepheader (schoolYr, sponsor, salesTax, admin, instruct, support) values (?, ?, ?, ?, ?, ?)";
			try
			{
				insertIntoPepheader = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: insertIntoPepheader, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// pepbegin and pepend arrive as text in month/day/year form. All 24 columns are bound.
			SQL = "insert into peptopameoy (pepssn, pepschoolyr, pepsite, pepbegin, pepend, pepobj, pepfunc, pepminutes, pepsal1, pepfund1, pepsaltype1, pepsal2, pepfund2, pepsaltype2, pepsal3, pepfund3, pepsaltype3, pepsal4, pepfund4, pepsaltype4, pepsal5, pepfund5, pepsaltype5, pepsiteflag) "+
				"values (?, ?, ?, to_date(?,'MM/dd/yyyy'), to_date(?,'MM/dd/yyyy'), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			try
			{
				insertIntoPeptopameoy = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: insertIntoPeptopameoy, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			// The last three audit columns are written in the SQL text rather than bound, so
			// callers bind 38 values, in the column order listed. The version is spliced in once,
			// when the statement is prepared.
			SQL = "insert into personalinfo (pedistrict, pessn, pesid, pelastname, pegensuffix, pefirstname, pemiddlename, pesex, perace1, pecerttype, pecertno, pecertsuffix, pecertexcept, pehighestedu, peretire, peretiree, peemployeestatuscode, pehqarea1, pehqarea2, pehqarea3, pehqarea4, pehqarea5, pehqarea6, pehqarea7, pehqarea8, pehqarea9, pehqarea10, pehqarea11, pehqarea12, pehqarea13, pehqarea14, peleave,perace2,perace3,perace4,perace5,peethnicity, pehiredate,pecreatewhotext,pecreatedatetimestamp,pecreateversiontext) " +
					 "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?,?,?,'peImportPEPCron',current_date,'"+getVersion()+"')";
			try
			{
				insertIntoPersonalinfo = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: insertIntoPersonalinfo, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			// Only the first 24 columns are bound. The begin and end dates are text in
			// year-month-day form, unlike the month/day/year form used for peptopameoy.
			SQL = "INSERT into pesitpos (ref, schoolyr, site, begindate, obj, func, enddate, annualminutes, salary1, fund1, salarycode1, salary2, fund2, salarycode2, salary3, fund3, salarycode3, salary4, fund4, salarycode4, salary5, fund5, salarycode5, siteflag,ppcreatewhotext,ppcreatedatetimestamp,ppcreateversiontext) "+
				  "VALUES (?, ?, ?, to_date(?,'yyyy-MM-dd'), ?, ?, to_date(?,'yyyy-MM-dd'), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,'peImportPEPCron',current_date,'"+getVersion()+"' ) ";
			try
			{
				insertIntoPesitpos = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: insertIntoPesitpos, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			SQL = "insert into pestaff (schoolyr, expyr, sabbatical, pip, totalsalary, salaryreductcode, emptype, contractday, minute, personalrec, psdemandsa,psperformancesa ";
			// The tenure columns here and their four placeholders below are added under the same
			// test, so the column and value counts always match. With the flag "true" the insert
			// takes 12 values; otherwise it takes 16. A null flag throws here, the outer catch
			// takes it, and the method returns an empty map, because nothing is put until the end.
			if(!dontimporttenureS.equals("true")) {
				SQL+=",pstenurestatus,pstenurereason,pstenureda,pstenuredl ";
			}
			SQL+=	") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?";
			if(!dontimporttenureS.equals("true")) {
				SQL+=	", ?, ?, ?, ? ";
			}
			SQL+=")";
			try
			{
				insertIntoPestaff = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: insertIntoPestaff, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Deletes every row for the ref, year, site, obj and func. There is no date or salary
			// test, and the excluded obj list is not applied.
			SQL = "delete from pesitpos where ref = ? and schoolyr = ? and site = ? and obj = ? and func = ?";
			try
			{
				removeContractsForSsnSiteObjFuncBeginEnd = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: removeContractsForSsnSiteObjFuncBeginEnd, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// The "is null or" half of each test is needed because "not null in ('4','5')" is
			// unknown in SQL and would drop rows with no code. Any row with code 4 or 5 in any of
			// the five slots is left unchanged. The sixteen set values bind at 1 to 16, ref at 17
			// and schoolyr at 18.
			SQL = 	"update pesitpos set annualminutes = ?, salary1 = ?, fund1 = ?, "
					+ "salarycode1 = ?, salary2 = ?, fund2 = ?, salarycode2 = ?, "
					+ "salary3 = ?, fund3 = ?, salarycode3 = ?, salary4 = ?, fund4 = ?, "
					+ "salarycode4 = ?, salary5 = ?, fund5 = ?, salarycode5 = ? "
					+ "where ref = ? and schoolyr = ? and obj not in ("+subcodesListS+") "
					+ "and (salarycode1 is null or not salarycode1 in ('4','5')) "
					+ "and (salarycode2 is null or not salarycode2 in ('4','5')) "
					+ "and (salarycode3 is null or not salarycode3 in ('4','5')) "
					+ "and (salarycode4 is null or not salarycode4 in ('4','5')) "
					+ "and (salarycode5 is null or not salarycode5 in ('4','5'))";
			try
			{
				updateAllPesitposSalary = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updateAllPesitposSalary, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Same guard as updateAllPesitposSalary, narrowed to one obj and func. The sixteen set
			// values bind at 1 to 16, then ref, schoolyr, obj and func at 17 to 20.
			SQL = 	"update pesitpos set annualminutes = ?, salary1 = ?, fund1 = ?, "
					+ "salarycode1 = ?, salary2 = ?, fund2 = ?, salarycode2 = ?, salary3 = ?, "
					+ "fund3 = ?, salarycode3 = ?, salary4 = ?, fund4 = ?, salarycode4 = ?, "
					+ "salary5 = ?, fund5 = ?,  salarycode5 = ? "
					+ "where ref = ? and schoolyr = ? and obj = ? and func = ? and obj not in ("+subcodesListS+") "
					+ "and (salarycode1 is null or not salarycode1 in ('4', '5')) "
					+ "and (salarycode2 is null or not salarycode2 in ('4', '5')) "
					+ "and (salarycode3 is null or not salarycode3 in ('4', '5')) "
					+ "and ( salarycode4 is null or not salarycode4 in ('4', '5')) "
					+ "and (salarycode5 is null or not salarycode5 in ('4', '5'))";
			try
			{
				updateAllPesitposSalaryObjFunc = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updateAllPesitposSalaryObjFunc, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			SQL = "update personalinfo set pelastname = ?, pegensuffix = ?, " +
					"pefirstname = ?, pemiddlename = ?,"+
					" pesex = ?,perace1 = ?, pecerttype = ?, pecertno = ?, " +
					"pecertsuffix = ?, pecertexcept = ?, pehighestedu = ?, " +
					"peretire = ?, peretiree = ?, peemployeestatuscode = ?, pehiredate=?, " +
					"pehqarea1 = ?, pehqhow1 = ?, pehqarea2 = ?, pehqhow2 = ?, "+
					"pehqarea3 = ?, pehqhow3 = ?, pehqarea4 = ?, pehqhow4 = ?, " +
					"pehqarea5 = ?, pehqhow5 = ?, pehqarea6 = ?, pehqhow6 = ?, " +
					"pehqarea7 = ?, pehqhow7 = ?, pehqarea8 = ?, pehqhow8 = ?, " +
					"pehqarea9 = ?, pehqhow9 = ?, pehqarea10 = ?, pehqhow10 = ?, " +
					"pehqarea11 = ?, pehqhow11 = ?, pehqarea12 = ?, pehqhow12 = ?, " +
					"pehqarea13 = ?,"+
					" pehqhow13 = ?, pehqarea14 = ?, pehqhow14 = ?, "+
					"perace2 = ?,perace3 = ?,perace4 = ?,perace5 = ?, "+
					"peethnicity=? " +
					"where pessn = ?";

			// pedistrict is bound last. updateDemographics takes 48 set values, then pessn at 49
			// and pedistrict at 50.
			SQL+=" and pedistrict=? ";

			try
			{
				updateDemographics = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updateDemographics, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Same as updateDemographics but without pehighestedu. It takes 47 set values, then
			// pessn at 48 and pedistrict at 49.
			SQL = "update personalinfo set pelastname = ?, pegensuffix = ?, " +
					"pefirstname = ?, pemiddlename = ?,"+
					" pesex = ?,perace1 = ?, pecerttype = ?, pecertno = ?, " +
					"pecertsuffix = ?, pecertexcept = ?, " +
					"peretire = ?, peretiree = ?, peemployeestatuscode = ?,"+
					" pehiredate=?, " +
					"pehqarea1 = ?, pehqhow1 = ?," +
					" pehqarea2 = ?, pehqhow2 = ?, "+
					"pehqarea3 = ?, pehqhow3 = ?, pehqarea4 = ?, pehqhow4 = ?, " +
					"pehqarea5 = ?, pehqhow5 = ?, pehqarea6 = ?, "+
					"pehqhow6 = ?, " +
					"pehqarea7 = ?, pehqhow7 = ?, pehqarea8 = ?, pehqhow8 = ?, " +
					"pehqarea9 = ?, pehqhow9 = ?, pehqarea10 = ?, pehqhow10 = ?, " +
					"pehqarea11 = ?, pehqhow11 = ?, pehqarea12 = ?," +
					" pehqhow12 = ?, " +
					"pehqarea13 = ?, pehqhow13 = ?, pehqarea14 = ?, pehqhow14 = ?, "+
					"perace2 = ?,perace3 = ?,perace4 = ?,perace5 = ?,peethnicity=? "
					+ "where pessn = ? and pedistrict=? ";

			try
			{
				updateDemographicsWithoutEduLvl = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updateDemographicsWithoutEduLvl, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// pecerttype, pecertno and pecertsuffix are not set here, and pecertexcept moves to
			// the end of the set list. It takes 45 set values, then pessn at 46 and pedistrict at
			// 47.
			SQL = "update personalinfo set pelastname = ?, pegensuffix = ?, " +
					"pefirstname = ?, pemiddlename = ?,"+
					" pesex = ?,perace1 = ?, pehighestedu = ?, " +
					"peretire = ?, peretiree = ?, peemployeestatuscode = ?,"+
					" pehiredate=?, " +
					"pehqarea1 = ?, pehqhow1 = ?," +
					" pehqarea2 = ?, pehqhow2 = ?, "+
					"pehqarea3 = ?, pehqhow3 = ?, pehqarea4 = ?, pehqhow4 = ?, " +
					"pehqarea5 = ?, pehqhow5 = ?, pehqarea6 = ?, pehqhow6 = ?, " +
					"pehqarea7 = ?, pehqhow7 = ?, pehqarea8 = ?, pehqhow8 = ?, " +
					"pehqarea9 = ?, pehqhow9 = ?, pehqarea10 = ?, pehqhow10 = ?, " +
					"pehqarea11 = ?, pehqhow11 = ?, pehqarea12 = ?," +
					" pehqhow12 = ?, " +
					"pehqarea13 = ?, pehqhow13 = ?, pehqarea14 = ?, pehqhow14 = ?, "+
					"perace2 = ?, perace3 = ?, perace4 = ?, perace5 = ?, " +
					"peethnicity=?, "+
					"pecertexcept=? " +
					"where pessn = ? and pedistrict=? ";


			try
			{
				updateDemographics2= dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updateDemographics2, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			// Same as updateDemographics2 without pehighestedu. It takes 44 set values, then pessn
			// at 45 and pedistrict at 46.
			SQL = "update personalinfo set pelastname = ?, pegensuffix = ?, " +
					"pefirstname = ?, pemiddlename = ?,"+
					" pesex = ?,perace1 = ?, " +
					"peretire = ?, peretiree = ?, peemployeestatuscode = ?,"+
					" pehiredate=?, " +
					"pehqarea1 = ?, pehqhow1 = ?," +
					" pehqarea2 = ?, pehqhow2 = ?, "+
					"pehqarea3 = ?, pehqhow3 = ?, pehqarea4 = ?, pehqhow4 = ?, " +
					"pehqarea5 = ?, pehqhow5 = ?, pehqarea6 = ?, pehqhow6 = ?, " +
					"pehqarea7 = ?, pehqhow7 = ?, pehqarea8 = ?, pehqhow8 = ?, " +
					"pehqarea9 = ?, pehqhow9 = ?, pehqarea10 = ?, pehqhow10 = ?, " +
					"pehqarea11 = ?, pehqhow11 = ?, pehqarea12 = ?," +
					" pehqhow12 = ?, " +
					"pehqarea13 = ?, pehqhow13 = ?, pehqarea14 = ?, pehqhow14 = ?, "+
					"perace2 = ?, perace3 = ?, perace4 = ?, perace5 = ?, " +
					"peethnicity=?, " +
					"pecertexcept=? " +
					"where pessn = ?";

			SQL+=" and pedistrict=? ";

			try
			{
				updateDemographics2WithoutEduLvl= dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updateDemographics2WithoutEduLvl, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// This touches exactly one row by recnum. Unlike the bulk salary updates, it has no
			// salary code 4/5 guard and no excluded-obj filter.
			SQL = "update pesitpos set annualminutes = ?, salary1 = ?, fund1 = ?, "
					+ "salarycode1 = ?, salary2 = ?, fund2 = ?, salarycode2 = ?, "
					+ "salary3 = ?, fund3 = ?, salarycode3 = ?, salary4 = ?, fund4 = ?, "
					+ "salarycode4 = ?, salary5 = ?, fund5 = ?, salarycode5 = ? "
					+ "where recnum = ?";
			try
			{
				updateOnePesitposSalary = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updateOnePesitposSalary, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			SQL = "update pepheader set salesTax = ?, admin = ?, instruct = ?, "
					+ "support = ? where sponsor = ? and schoolyr = ?";
			try
			{
				updatePEPHeader = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updatePEPHeader, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Resets siteflag to 'N' on every row for the ref and year. updatePesitposHmBaseY then
			// marks a single site. Running it after the 'Y' update would clear that mark.
			SQL = "update pesitpos set siteflag = 'N' where ref = ? and schoolyr = ?";
			try
			{
				updatePesitposHmBaseN = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updatePesitposHmBaseN, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			SQL = "update pesitpos set siteflag = 'Y' where ref = ? and schoolyr = ? " +
					"and site = ?";
			try
			{
				updatePesitposHmBaseY = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updatePesitposHmBaseY, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			SQL = "update pestaff set expyr = ?, sabbatical = ?, pip = ?, totalsalary = ?, " +
					"salaryreductcode = ?, emptype = ?, contractday = ?, minute = ?, psdemandsa=?, psperformancesa=?  ";
			// Parameter positions move with the flag. The ten set values come first, then the four
			// tenure values if included, then personalrec and schoolyr. That puts the two keys at
			// 11 and 12 when the flag is "true", or at 15 and 16 otherwise.
			if(!dontimporttenureS.equals("true")) {
				SQL+=", pstenurestatus=?, pstenurereason=?,pstenureda=?,pstenuredl=? ";
			}
			SQL+=
			"where personalrec = ? and schoolyr = ?";
			try
			{
				updatePestaff = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updatePestaff, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			// Binds the four tenure values first, then personalrec and schoolyr at 5 and 6.
			SQL = 	"update pestaff set pstenurestatus=?, pstenurereason=?,pstenureda=?,pstenuredl=?"
				  + " where personalrec = ? and schoolyr = ? ";
			try
			{
				updatePestaffTenureonly = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updatePestaffTenureonly, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			// Returns one row whose "cnt" column is 0 when no row for the ref and year has
			// siteflag 'Y'.
			SQL = "select count(1) as cnt from pesitpos where ref=? and schoolyr=? and siteflag='Y'";
			try
			{
				getSiteFlagPS = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: site flag fetch, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			// pepbegin and pepend are compared to the bound values as given, with no to_date
			// conversion as in insertIntoPeptopameoy.
			SQL="select * from peptopameoy where pepschoolyr=? and pepssn=? and pepbegin=? and pepend=? ";
			try
			{
				getPeptopameoyForSsnBeginEnd = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: site flag fetch, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			// Deletes rows for one year and ref whose site starts with the bound three characters
			// and whose five salaries add up to zero. A null in any salary makes the sum null, so
			// that row is kept. A row zeroed by clearContractSalaryInformation sums to 0 + 0 + 0 +
			// 0 + 0 = 0 and matches, unless its obj is in the excluded list.
			SQL="delete from pesitpos where schoolyr=? and ref=? and substr(site,1,3)=? and obj not in ("+subcodesListS+") and (salary1+salary2+salary3+salary4+salary5=0) ";
			try
			{
				syncPesitposDelPS = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: contract fetch, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Every key is always put when this point is reached, so callers see a null value, not
			// a missing key, for a statement that failed to prepare.
			retHM.put("clearContractSalaryInformation",clearContractSalaryInformation);
			retHM.put("countPesitposAll",countPesitposAll);
			retHM.put("countPesitposForObjfunc",countPesitposForObjfunc);
			retHM.put("countPesitpos1300",countPesitpos1300);
			retHM.put("getPeptopameoyForSsn",getPeptopameoyForSsn);
			retHM.put("getPeptopameoyForSsnObjFunc",getPeptopameoyForSsnObjFunc);
			retHM.put("getPeptopameoyForSsnSiteObjFuncBeginEnd",getPeptopameoyForSsnSiteObjFuncBeginEnd);
			retHM.put("getPersonalinfo",getPersonalinfo);
			retHM.put("getPesitposBeginEndForSsn",getPesitposBeginEndForSsn);
			retHM.put("getPesitposForSsn",getPesitposForSsn);
			retHM.put("getPesitposForSsnObjFunc",getPesitposForSsnObjFunc);
			retHM.put("getPesitposForSsnSiteObjFuncBeginEnd",getPesitposForSsnSiteObjFuncBeginEnd);
			retHM.put("getPestaff",getPestaff);
			retHM.put("insertIntoPepheader",insertIntoPepheader);
			retHM.put("insertIntoPeptopameoy",insertIntoPeptopameoy);
			retHM.put("insertIntoPersonalinfo",insertIntoPersonalinfo);
			retHM.put("insertIntoPesitpos",insertIntoPesitpos);
			retHM.put("insertIntoPestaff",insertIntoPestaff);
			retHM.put("removeContractsForSsnSiteObjFuncBeginEnd",removeContractsForSsnSiteObjFuncBeginEnd);
			retHM.put("updateAllPesitposSalary",updateAllPesitposSalary);
			retHM.put("updateAllPesitposSalaryObjFunc",updateAllPesitposSalaryObjFunc);
			retHM.put("updateDemographics",updateDemographics);
			retHM.put("updateDemographicsWithoutEduLvl",updateDemographicsWithoutEduLvl);
			retHM.put("updateDemographics2",updateDemographics2);
			retHM.put("updateDemographics2WithoutEduLvl",updateDemographics2WithoutEduLvl);
			retHM.put("updateOnePesitposSalary",updateOnePesitposSalary);
			retHM.put("updatePEPHeader",updatePEPHeader);
			retHM.put("updatePesitposHmBaseN",updatePesitposHmBaseN);
			retHM.put("updatePesitposHmBaseY",updatePesitposHmBaseY);
			retHM.put("updatePestaff",updatePestaff);
			retHM.put("getSiteFlagPS",getSiteFlagPS);
			retHM.put("getPeptopameoyForSsnBeginEnd",getPeptopameoyForSsnBeginEnd);
			retHM.put("syncPesitposDelPS",syncPesitposDelPS);
			retHM.put("updatePestaffTenureonly",updatePestaffTenureonly);

		}
		catch(Exception gpstmt)
		{
			gpstmt.printStackTrace();
		}
		// If the outer try fails before the puts above, the map comes back empty rather than null.
		return retHM;
	}

}
