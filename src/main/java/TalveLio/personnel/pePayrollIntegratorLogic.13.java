package TalveLio.personnel;

import TalveLio.misc.Functions;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Static helpers that turn dates and day or hour amounts into export field text. Most catch
 * exceptions from their own body and return a fallback string or null instead of throwing. sa only
 * supplies the user name for the log.
 */
public class pePayrollIntegratorLogic {

    // Check to see if the date falls on a weekend
    private static boolean checkDateForWeekEnd(GregorianCalendar calDate, String myDateS, secAdd sa) {
        // A null calendar throws inside the try and is logged, so the result is false rather than
        // an exception. myDateS is used only in the log text.
        boolean onWeekEndB = false;
        // Uses gregorian calendar date here to check
        try {
            int dayOfWeekI = calDate.get(Calendar.DAY_OF_WEEK);
            if (dayOfWeekI == Calendar.SATURDAY || dayOfWeekI == Calendar.SUNDAY) {
                onWeekEndB = true;
            }
        } catch (Exception holEx) {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.checkDateForWeekEnd()", "In checkDateForWeekEnd - holEx is:  " + holEx);
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.checkDateForWeekEnd()", "Unable to determine if date:  " + myDateS + " falls on a Saturday or Sunday.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.checkDateForWeekEnd()", holEx.getLocalizedMessage(), holEx.getStackTrace());
        }
        return onWeekEndB;
    }

    /**
     * Reads fixed positions of a "YYYY-MM-DD" string and does not check the separator characters.
     * Empty input returns null. A null or too-short input throws inside the try, is logged and
     * also returns null.
     */
    private static Calendar createDate(String myDate, secAdd sa) {
        GregorianCalendar returnDate = null;
        try {
            if (myDate.equals("")) {
                return null;
            }

            String myYearS = myDate.substring(0, 4);
            String myMonthS = myDate.substring(5, 7);
            String myDayS = myDate.substring(8, 10);

            // get as an integer from string
            int myYear = Functions.atoi(myYearS);
            int myMonth = Functions.atoi(myMonthS);
            int myDay = Functions.atoi(myDayS);

            // Calendar months are zero-based, hence month minus one. The calendar is lenient by
            // default, so an out-of-range day such as "2008-02-30" rolls into the next month
            // instead of failing.
            returnDate = new GregorianCalendar(myYear, (myMonth - 1), myDay);

            return returnDate;

        } catch (Exception dateEx) {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.createDate()", "dateEx is: " + dateEx + " in createDate");
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.createDate()", "Unable to create a date for date:  " + myDate + ".\nContact PAMS");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.createDate()", dateEx.getLocalizedMessage(), dateEx.getStackTrace());
            return null;
        }
    }

    // Converts date in "2008-04-30" format to a date like this: 20080430
    private static String convertDateYYYYMMDD(String recsDateS, secAdd sa) {
        String newDateS = "";
        try {
            // Null is treated like empty and the input is trimmed, so both return "". Input that
            // is not ten characters long, or lacks two hyphens, is returned unchanged rather than
            // reformatted.
            if (recsDateS == null) {
                recsDateS = "";
            }
            recsDateS = recsDateS.trim();
            if (recsDateS.equals("")) {
                return newDateS;
            }
            int inDateI = recsDateS.length();
            if (inDateI != 10) {
                // bail, since input date is not a useful length
                return recsDateS;
            }

            int firstHyphLocI = recsDateS.indexOf("-", 0);
            if (firstHyphLocI < 0) {
                // bail, since input date does not contain hyphen in expected location
                return recsDateS;
            }

            int secHyphLocI = recsDateS.indexOf("-", firstHyphLocI + 1);
            if (secHyphLocI < 0) {
                // bail, since input date does not contain hyphen in expected location
                return recsDateS;
            }

            String yrS;
            String monthS;
            String dayS;

            try {
                // The year is always the first four characters, while month and day are cut at the
                // hyphens wherever they fall.
                yrS = recsDateS.substring(0, 4);
                monthS = recsDateS.substring(firstHyphLocI + 1, secHyphLocI);
                dayS = recsDateS.substring(secHyphLocI + 1, 10);
            } catch (Exception parseEx) {
                // Bail by returning original date
                return recsDateS;
            }

            newDateS = yrS + monthS + dayS;

            return newDateS;

        } catch (Exception dateConvEx) {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.convertDateYYYYMMDD()", "Exception dateConvEx is: " + dateConvEx + " in 'convertDateYYYYMMDD'");
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.convertDateYYYYMMDD()", "Unable to convert the date: " + recsDateS + " in 'convertDateYYYYMMDD'");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.convertDateYYYYMMDD()", dateConvEx.getLocalizedMessage(), dateConvEx.getStackTrace());
            return newDateS;
        }
    }

    // Converts date in "2008-04-30" format to a date like this: 043008
    private static String convertDateMMDDYY(String recsDateS, secAdd sa) {
        String newDateS = "";
        try {
            // Unlike convertDateYYYYMMDD, null is not mapped to empty and the input is not
            // trimmed. A null reaches the catch below, is logged and yields "".
            if (recsDateS.equals("")) {
                return newDateS;
            }
            int inDateI = recsDateS.length();
            if (inDateI != 10) {
                // bail, since input date is not a useful length
                return recsDateS;
            }

            int firstHyphLocI = recsDateS.indexOf("-", 0);
            if (firstHyphLocI < 0) {
                // bail, since input date does not contain hyphen in expected location
                return recsDateS;
            }

            int secHyphLocI = recsDateS.indexOf("-", firstHyphLocI + 1);
            if (secHyphLocI < 0) {
                // bail, since input date does not contain hyphen in expected location
                return recsDateS;
            }

            String yrS;
            String monthS;
            String dayS;

            try {
                // Only the last two year digits are kept, so "2008-04-30" becomes "043008".
                yrS = recsDateS.substring(2, 4);
                monthS = recsDateS.substring(firstHyphLocI + 1, secHyphLocI);
                dayS = recsDateS.substring(secHyphLocI + 1, 10);
            } catch (Exception parseEx) {
                // Bail by returning original date
                return recsDateS;
            }

            newDateS = monthS + dayS + yrS;

            return newDateS;

        } catch (Exception dateConvEx) {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.convertDateMMDDYY()", "Exception dateConvEx is: " + dateConvEx + " in 'convertDateMMDDYY'");
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.convertDateMMDDYY()", "Unable to convert the date: " + recsDateS + " in 'convertDateMMDDYY'");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.convertDateMMDDYY()", dateConvEx.getLocalizedMessage(), dateConvEx.getStackTrace());
            return newDateS;
        }
    }

    /**
     * Both formats come from the caller. Empty input, or input that currentFormat cannot parse,
     * yields ""; parse failures are also logged.
     */
    private static String convertDateFormats(String recsDateS, SimpleDateFormat currentFormat, SimpleDateFormat newFormat, secAdd sa) {
        String newDateS = "";
        try {
            if (!recsDateS.equals("")) {
                Date testingDate = currentFormat.parse(recsDateS);
                newDateS = newFormat.format(testingDate);
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.convertDateFormats()", "Exception dateConvEx is: " + e + " in 'convertDateFormats'");
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.convertDateFormats()", "Unable to convert the date: " + recsDateS + " in 'convertDateFormats'");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.convertDateFormats()", e.getLocalizedMessage(), e.getStackTrace());
        }
        return newDateS;
    }

    /**
     * Keeps exactly two digits after the decimal point, cutting extra digits and padding a single
     * digit with "0". The result is then left-padded with zeros. For example, 7.5 with length 5
     * gives "07.50", and 7.567 with length 4 gives "7.56".
     */
    private static String formatDaysForOutput(float myTtlDaysF, int length, secAdd sa) {
        String outAmtS = "";
        try {
            outAmtS = outAmtS + myTtlDaysF;
        } catch (Exception storeEx) {
            // return "unk" to the user and continue to process.
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.formatDaysForOutput()", "Unable to convert this amount to a string: " + myTtlDaysF + " - returning 'unk' in method 'formatDaysForOutput'");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.formatDaysForOutput()", storeEx.getLocalizedMessage(), storeEx.getStackTrace());

            return "unk";
        }

        // Figure out where the decimal point is so we can tweak the hours
        try {
            int decLocI = outAmtS.indexOf(".");
            if (decLocI < 0) {
                // The passed in float didn't contain a decimal place.  Add a ".00".
                outAmtS = outAmtS + ".00";
            } else {
                String remS = "";
                // Float text such as "7.5" has only one digit after the point, so asking for two
                // overruns the string and the fallback below produces "50".
                try {
                    // Take the characters after the decimal point
                    remS = outAmtS.substring(decLocI + 1, decLocI + 3);
                } catch (Exception remEx2) {
                    // Something went wrong even though there was some string after dec point.
                    // Let's try just getting the one digit after the decimal point.
                    try {
                        remS = outAmtS.substring(decLocI + 1, decLocI + 2);
                        remS = remS + "0";
                    } catch (Exception remEx3) {
                        // This failed, too.  Just set the remainder string to be "00".
                        remS = "00";
                    }
                }

                // Check the remainder for blanks
                remS = StringUtil.scrub(remS);

                // Place the new remainder back into the string
                outAmtS = outAmtS.substring(0, decLocI + 1) + remS;
            }
        } catch (Exception formatDayAllEx) {
            // Out of luck, just get out of here.
            return "";
        }

        // Add zeros to the string if it's none or is too short
        if (outAmtS == null) {
            outAmtS = "00.00";
        }

        outAmtS = outAmtS.trim();
        // length is a minimum width only; a longer amount is returned as is.
        if (outAmtS.length() < length) {
            do {
                outAmtS = "0" + outAmtS;
            } while (outAmtS.length() < length);
        }
        return outAmtS;
    }

    /**
     * Produces a four-character field with an implied decimal point and two hundredths digits,
     * truncated rather than rounded. For example, 7.5 gives "0750", 12.25 gives "1225" and 7.999
     * gives "0799".
     */
    private static String formatDaysHrsForExport(float floatvalF, secAdd sa) {
        // Zero or negative values are exported as all zeros
        if (floatvalF <= 0) {
            return "0000";
        }

        String outAmtS = "";
        try {
            outAmtS = String.valueOf(floatvalF);
        } catch (Exception storeEx) {
            // return "0000" to the user and continue to process.
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.formatDaysHrsForExport()", "Unable to convert this amount to a string: " + floatvalF + " - returning '0000' in method 'formatDaysHrsForExport'");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.formatDaysHrsForExport()", storeEx.getLocalizedMessage(), storeEx.getStackTrace());
            return "0000";
        }

        // Add zeros to the string if it's none or is too short
        if (outAmtS == null) {
            outAmtS = "";
        }
        outAmtS = outAmtS.trim();
        if (outAmtS.equals("0") || outAmtS.equals("")) {
            return "0000";
        }

        // Figure out where the decimal point is so we can tweak the hours
        try {
            int decLocI = outAmtS.indexOf(".");
            if (decLocI > -1) {
                String remS = "";
                try {
                    // Take the characters after the decimal point
                    remS = outAmtS.substring(decLocI + 1, outAmtS.length());
                } catch (Exception e) {
                }
                if (remS == null) {
                    remS = "";
                }
                if (remS.length() > 2) {
                    // Just take the two characters after the decimal point
                    remS = remS.substring(0, 2);
                } else if (remS.length() < 2) {
                    // Just keep adding zeros until we get a 2 character string
                    do {
                        remS = remS + "0";
                    } while (remS.length() < 2);
                }

                // Place the new remainder back into the string
                outAmtS = outAmtS.substring(0, decLocI) + remS;

                // Check the length again
                if (outAmtS.length() < 4) {
                    do {
                        outAmtS = "0" + outAmtS;
                    } while (outAmtS.length() < 4);
                } else if (outAmtS.length() > 4) {
                    // if it's longer than 4 just take the first four
                    try {
                        // Only the leading four characters survive, so 123.5 ("12350") becomes
                        // "1235".
                        outAmtS = outAmtS.substring(0, 4);
                    } catch (Exception e) {
                    }
                }
            } else {
                // Must be here because there isn't any decimal point
                // Check to see if there's only one character from the passed in number
                if (outAmtS.length() == 1) {
                    outAmtS = "0" + outAmtS + "00";
                }
            }
        } catch (Exception formatAllEx) {
            // Out of luck, just get out of here.
            return "";
        }

        // Add zeros to the string if it's none or is too short
        if (outAmtS == null || outAmtS.equals("")) {
            outAmtS = "0000";
        }
        outAmtS = outAmtS.trim();

        try {
            // After the decimal branch the value is already exactly four characters, so these
            // cases only touch values that took the no-decimal branch. They append zeros on the
            // right, unlike the left padding below.
            if (outAmtS.length() == 2) {
                outAmtS = outAmtS + "00";
            } else if (outAmtS.length() == 3) {
                outAmtS = outAmtS + "0";
            } else if (outAmtS.length() > 4) {
                // if it's longer than 4 just take the first four
                try {
                    outAmtS = outAmtS.substring(0, 4);
                } catch (Exception e) {
                }
            }
        } catch (Exception addzeros) {
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.formatDaysHrsForExport()", addzeros.getLocalizedMessage(), addzeros.getStackTrace());
        }

        if (outAmtS.length() < 4) {
            do {
                outAmtS = "0" + outAmtS;
            } while (outAmtS.length() < 4);
        }
        return outAmtS;
    }

    /**
     * Keeps one digit after the decimal point, truncating the rest, and left-pads with zeros to at
     * least four characters. For example, 7.5 gives "07.5" and 12.25 gives "12.2". sa is not used.
     */
    private static String formatDaysHrsWithDecimalForExport(float floatvalF, secAdd sa) {
        String outAmtS = "";
        try {
            outAmtS = outAmtS + floatvalF;
        } catch (Exception storeEx) {
            // return "unk" to the user and continue to process.
            return "unk";
        }

        // Figure out where the decimal point is so we can tweak the hours
        try {
            int decLocI = outAmtS.indexOf(".");
            if (decLocI < 0) {
                // The passed in float didn't contain a decimal place.  Add a ".0".
                outAmtS = outAmtS + ".0";
            } else {
                String remS = "";
                try {
                    // Take one character after the decimal point
                    remS = outAmtS.substring(decLocI + 1, decLocI + 2);
                } catch (Exception remEx3) {
                    // Something went wrong when getting the one digit after
                    // the decimal point.  Set it to be "0".
                    remS = "0";
                }
                if (remS == null) {
                    remS = "";
                }
                remS = remS.trim();

                // Place the new remainder back into the string
                outAmtS = outAmtS.substring(0, decLocI + 1) + remS;
            }
        } catch (Exception formatDayAllEx) {
            // Out of luck, just get out of here.
            return "";
        }

        // Add zeros to the string if it's none or is too short
        if (outAmtS == null) {
            outAmtS = "00.0";
        }

        outAmtS = outAmtS.trim();
        if (outAmtS.length() < 4) {
            do {
                outAmtS = "0" + outAmtS;
            } while (outAmtS.length() < 4);
        }
        return outAmtS;
    }

    /**
     * With fixLength, the trimmed text is right-padded with spaces or cut to exactly lengthI
     * characters, and a lengthI below 1 gives "". Without it, lengthI is ignored; commas are
     * removed and one comma is appended, so "Smith, J" becomes "Smith J,".
     */
    private static String truncAppendString(String instrS, int lengthI, boolean fixLength) {
        try {
            if (instrS == null) {
                instrS = "";
            }

            // scrub the beginning and the end
            instrS = instrS.trim();

            if (fixLength) {
                if (lengthI < 1) {
                    return "";
                }
                // Fill the string up to the desired length
                if (instrS.length() < lengthI) {
                    do {
                        instrS = instrS + " ";
                    } while (instrS.length() < lengthI);
                } // See if the string is too long, and chop off the end if necessary
                else if (instrS.length() > lengthI) {
                    try {
                        instrS = instrS.substring(0, lengthI);
                    } catch (Exception e) {
                    }
                }
            } else {
                // strip any commas from the field
                instrS = instrS.replaceAll(",", "");
                // add a comma to the end of string
                instrS = instrS + ",";
            }
        } catch (Exception truncappstr) {
            truncappstr.printStackTrace();
        }

        return instrS;
    }

}
