package TalveLio.personnel;

import TalveLio.misc.Functions;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.secAdd;

public class pePayrollIntegratorLogic {

	private static float getPaymentAmmount(String currSsnS, float ttlDaysF,
			float ttlHoursF, String currEdLevS, String currCertNoS,
			String currEmpClassS, String usersHrsInDayS,
			String myDegRateS, String myNDegRateS, String myCertDegRateS,
			String myNTeaRateS, secAdd sa) {

		// purpose: given the days or hours worked, the education level,
		// certification and employee class of this person, pick the
		// matching pay rate from the passed-in rates, calculate the
		// amount and return it

		float payAmtF = 0f;
		String myEmpClassS = "";

		try {

			// if ttlDays is zero and hours is zero, do nothing

			if (ttlDaysF == 0f && ttlHoursF == 0) {
				// Both zero returns 0 before any rate string is parsed. Negative values are not
				// rejected and pass through to the calculation.
				return payAmtF;
			}

			// services may be given in hours rather than days,
			// so convert them using the user's hours in day

			float myConvertedDaysF = ttlDaysF;
			float usersHrsInDayF = 0f;
			try {
				// A null or non-numeric value is caught and treated as zero. That only matters
				// when days must be derived from hours.
				usersHrsInDayF = Float.valueOf(usersHrsInDayS);
			} catch (Exception getHrsEx) {
				miscLogFile.log(sa.getUserName(),
						"pePayrollIntegratorLogic.getPaymentAmmount()",
						"Unable to convert hours in day: " + usersHrsInDayS
								+ " to a float");
				// an unconvertible hours in day is treated as zero
				usersHrsInDayF = 0f;
			}

			// if not set already which it may be for local supplements, convert
			if (myConvertedDaysF == 0) {
				try {
					// float division by zero does not throw, so check explicitly
					if (usersHrsInDayF == 0f) {
						throw new ArithmeticException("hours in day is zero");
					}
					myConvertedDaysF = ttlHoursF / usersHrsInDayF;
				} catch (Exception convertDaysEx) {
					miscLogFile
							.log(sa.getUserName(),
									"pePayrollIntegratorLogic.getPaymentAmmount()",
									"Unable to convert hours to days for ssn: "
											+ currSsnS);
					miscLogFile
							.log(sa.getUserName(),
									"pePayrollIntegratorLogic.getPaymentAmmount()",
									"Days in transaction was zero");
					miscLogFile
							.log(sa.getUserName(),
									"pePayrollIntegratorLogic.getPaymentAmmount()",
									"Current record will not be added to total payout");
					miscLogFile.log(sa.getUserName(),
							"pePayrollIntegratorLogic.getPaymentAmmount()",
							"Check setup screen's hours in day; may be = zero");
					return payAmtF;
				}
			}

			int edLevI = 0;
			boolean degreedB = false;
			boolean nondegreedB = false;
			boolean certdegreedB = false;

			// pick up the ed level

			try {
				edLevI = Functions.atoi(currEdLevS);
				// an ed level above 7 means a degree, 7 or less means
				// that they don't have one.

				// degreedB, nondegreedB and certdegreedB will be used to get
				// the appropriate pay rate
				if (edLevI > 7 && currCertNoS.equals("")) {
					degreedB = true;
				} else if (edLevI > 7 && !currCertNoS.equals("")) {
					certdegreedB = true;
				} else if (edLevI <= 7) {
					nondegreedB = true;
				}
			} catch (Exception edLevEx) {
				miscLogFile.log(sa.getUserName(),
						"pePayrollIntegratorLogic.getPaymentAmmount()",
						"Exception edLevEx is: " + edLevEx);
				miscLogFile.log(sa.getUserName(),
						"pePayrollIntegratorLogic.getPaymentAmmount()",
						"Unable to convert ed level for ssn: "
								+ currSsnS + " to calculate pay rate");
				miscLogFile.log(sa.getUserName(),
						"pePayrollIntegratorLogic.getPaymentAmmount()",
						"Unable to determine the education level for ssn: "
								+ currSsnS);
				return payAmtF;
			}

			int emplEmpClassI = Functions.atoi(currEmpClassS);
			float payRateF = 0f;
			
			if (myEmpClassS.equals("L") && emplEmpClassI <= 50
					|| myEmpClassS.equals("G") && emplEmpClassI > 50) {
				
				// pick the rate matching the employee's degree and certification
				if (degreedB) {
					payRateF = Float.valueOf(myDegRateS); 
				} else if (nondegreedB) {
					payRateF = Float.valueOf(myNDegRateS); 
				} else if (certdegreedB) {
					payRateF = Float.valueOf(myCertDegRateS); 
				}
			
			} else {
				
				// otherwise use the non-teacher rate
				payRateF = Float.valueOf(myNTeaRateS); 
			}
			
			// Days come straight from ttlDaysF when that is non-zero; otherwise they are hours
			// divided by hours in day. For example, 12 hours with 6 hours in day gives 2 days, and
			// at a rate of 150.0 that pays 300.0.
			payAmtF = myConvertedDaysF * payRateF;
			
		} catch (Exception payEx) {
			miscLogFile.log(sa.getUserName(),
					"pePayrollIntegratorLogic.getPaymentAmmount()",
					"Exception payEx is: " + payEx);
			miscLogFile.log(sa.getUserName(),
					"pePayrollIntegratorLogic.getPaymentAmmount()",
					"A record's pay was not added to total pay");
		}

		return payAmtF;

	}
	
}
