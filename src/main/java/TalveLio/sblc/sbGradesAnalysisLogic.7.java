package TalveLio.sblc;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Turns the 45 numbers held in chartV into per-group percentage strings. It keeps no state besides
 * chartV, so calling totalPercent again on the same data gives the same result in a new Vector.
 */
public class sbGradesAnalysisLogic {
    /**
     * Expected layout: index 0 is never read, and indices 1 to 45 hold three blocks of 15 values.
     * Each block is s1, s2 and f1, with a, b, c, d and f for each. Blocks run plain (1-15), then
     * year1 (16-30), then year2 (31-45). The field starts empty, so it must hold at least 46
     * elements before totalPercent runs. Otherwise elementAt throws
     * ArrayIndexOutOfBoundsException.
     */
    Vector chartV = new Vector();

    // Converts the stored grade values into percentages of their totals and returns them as formatted strings.
    public Vector totalPercent(){
        Vector totalPercentV = new Vector();
        // Elements go through String.valueOf so any element type works: Integer, Double, String.
        // Index 1 is the first value read because slot 0 is skipped.
        String s1aString = String.valueOf(chartV.elementAt(1));
        String s1bString = String.valueOf(chartV.elementAt(2));
        String s1cString = String.valueOf(chartV.elementAt(3));
        String s1dString = String.valueOf(chartV.elementAt(4));
        String s1fString = String.valueOf(chartV.elementAt(5));
        String s2aString = String.valueOf(chartV.elementAt(6));
        String s2bString = String.valueOf(chartV.elementAt(7));
        String s2cString = String.valueOf(chartV.elementAt(8));
        String s2dString = String.valueOf(chartV.elementAt(9));
        String s2fString = String.valueOf(chartV.elementAt(10));
        String f1aString = String.valueOf(chartV.elementAt(11));
        String f1bString = String.valueOf(chartV.elementAt(12));
        String f1cString = String.valueOf(chartV.elementAt(13));
        String f1dString = String.valueOf(chartV.elementAt(14));
        String f1fString = String.valueOf(chartV.elementAt(15));
        String s1ayear1 = String.valueOf(chartV.elementAt(16));
        String s1byear1 = String.valueOf(chartV.elementAt(17));
        String s1cyear1 = String.valueOf(chartV.elementAt(18));
        String s1dyear1 = String.valueOf(chartV.elementAt(19));
        String s1fyear1 = String.valueOf(chartV.elementAt(20));
        String s2ayear1 = String.valueOf(chartV.elementAt(21));
        String s2byear1 = String.valueOf(chartV.elementAt(22));
        String s2cyear1 = String.valueOf(chartV.elementAt(23));
        String s2dyear1 = String.valueOf(chartV.elementAt(24));
        String s2fyear1 = String.valueOf(chartV.elementAt(25));
        String f1ayear1 = String.valueOf(chartV.elementAt(26));
        String f1byear1 = String.valueOf(chartV.elementAt(27));
        String f1cyear1 = String.valueOf(chartV.elementAt(28));
        String f1dyear1 = String.valueOf(chartV.elementAt(29));
        String f1fyear1 = String.valueOf(chartV.elementAt(30));
        String s1ayear2 = String.valueOf(chartV.elementAt(31));
        String s1byear2 = String.valueOf(chartV.elementAt(32));
        String s1cyear2 = String.valueOf(chartV.elementAt(33));
        String s1dyear2 = String.valueOf(chartV.elementAt(34));
        String s1fyear2 = String.valueOf(chartV.elementAt(35));
        String s2ayear2 = String.valueOf(chartV.elementAt(36));
        String s2byear2 = String.valueOf(chartV.elementAt(37));
        String s2cyear2 = String.valueOf(chartV.elementAt(38));
        String s2dyear2 = String.valueOf(chartV.elementAt(39));
        String s2fyear2 = String.valueOf(chartV.elementAt(40));
        String f1ayear2 = String.valueOf(chartV.elementAt(41));
        String f1byear2 = String.valueOf(chartV.elementAt(42));
        String f1cyear2 = String.valueOf(chartV.elementAt(43));
        String f1dyear2 = String.valueOf(chartV.elementAt(44));
        String f1fyear2 = String.valueOf(chartV.elementAt(45));
        // Each value must be numeric text once turned into a string. A null element becomes
        // "null", and that, or any other non-numeric text, makes parseDouble throw
        // NumberFormatException. Nothing is caught, so one bad element aborts the whole call.
        double s1a = Double.parseDouble(s1aString);
        double s1b = Double.parseDouble(s1bString);
        double s1c = Double.parseDouble(s1cString);
        double s1d = Double.parseDouble(s1dString);
        double s1f = Double.parseDouble(s1fString);
        double s2a = Double.parseDouble(s2aString);
        double s2b = Double.parseDouble(s2bString);
        double s2c = Double.parseDouble(s2cString);
        double s2d = Double.parseDouble(s2dString);
        double s2f = Double.parseDouble(s2fString);
        double f1a = Double.parseDouble(f1aString);
        double f1b = Double.parseDouble(f1bString);
        double f1c = Double.parseDouble(f1cString);
        double f1d = Double.parseDouble(f1dString);
        double f1f = Double.parseDouble(f1fString);
        double s1ay1 = Double.parseDouble(s1ayear1);
        double s1by1 = Double.parseDouble(s1byear1);
        double s1cy1 = Double.parseDouble(s1cyear1);
        double s1dy1 = Double.parseDouble(s1dyear1);
        double s1fy1 = Double.parseDouble(s1fyear1);
        double s2ay1 = Double.parseDouble(s2ayear1);
        double s2by1 = Double.parseDouble(s2byear1);
        double s2cy1 = Double.parseDouble(s2cyear1);
        double s2dy1 = Double.parseDouble(s2dyear1);
        double s2fy1 = Double.parseDouble(s2fyear1);
        double f1ay1 = Double.parseDouble(f1ayear1);
        double f1by1 = Double.parseDouble(f1byear1);
        double f1cy1 = Double.parseDouble(f1cyear1);
        double f1dy1 = Double.parseDouble(f1dyear1);
        double f1fy1 = Double.parseDouble(f1fyear1);
        double s1ay2 = Double.parseDouble(s1ayear2);
        double s1by2 = Double.parseDouble(s1byear2);
        double s1cy2 = Double.parseDouble(s1cyear2);
        double s1dy2 = Double.parseDouble(s1dyear2);
        double s1fy2 = Double.parseDouble(s1fyear2);
        double s2ay2 = Double.parseDouble(s2ayear2);
        double s2by2 = Double.parseDouble(s2byear2);
        double s2cy2 = Double.parseDouble(s2cyear2);
        double s2dy2 = Double.parseDouble(s2dyear2);
        double s2fy2 = Double.parseDouble(s2fyear2);
        double f1ay2 = Double.parseDouble(f1ayear2);
        double f1by2 = Double.parseDouble(f1byear2);
        double f1cy2 = Double.parseDouble(f1cyear2);
        double f1dy2 = Double.parseDouble(f1dyear2);
        double f1fy2 = Double.parseDouble(f1fyear2);
        // Each total covers only its own five values. A percentage is therefore the share within
        // one row of one block, never across s1/s2/f1 or across blocks. Example: 3, 5, 2, 0, 0
        // gives a total of 10.
        double s1total = s1a + s1b + s1c + s1d + s1f;
        double s2total = s2a + s2b + s2c + s2d + s2f;
        double f1total = f1a + f1b + f1c + f1d + f1f;
        double s1totaly1 = s1ay1 + s1by1 + s1cy1 + s1dy1 + s1fy1;
        double s2totaly1 = s2ay1 + s2by1 + s2cy1 + s2dy1 + s2fy1;
        double f1totaly1 = f1ay1 + f1by1 + f1cy1 + f1dy1 + f1fy1;
        double s1totaly2 = s1ay2 + s1by2 + s1cy2 + s1dy2 + s1fy2;
        double s2totaly2 = s2ay2 + s2by2 + s2cy2 + s2dy2 + s2fy2;
        double f1totaly2 = f1ay2 + f1by2 + f1cy2 + f1dy2 + f1fy2;


        // The total guard keeps 0/0 from producing NaN, which would format as a NaN symbol instead
        // of a number. A zero total can also come from values that cancel, such as 5 and -5. With
        // the total of 10 above, s1a = 3 gives 3 / 10 * 100 = 30.0 and s1b = 5 gives 50.0. A zero
        // value yields 0.0 on either branch.
        double s1apercent;
        if (s1a == 0 || s1total == 0) {
            s1apercent = 0.00;
        } else {
            s1apercent = s1a / s1total * 100;
        }

        double s1bpercent;
        if (s1b == 0 || s1total == 0) {
            s1bpercent = 0.00;
        } else {
            s1bpercent = s1b / s1total * 100;
        }

        double s1cpercent;
        if (s1c == 0 || s1total == 0) {
            s1cpercent = 0.00;
        } else {
            s1cpercent = s1c / s1total * 100;
        }

        double s1dpercent;
        if (s1d == 0 || s1total == 0) {
            s1dpercent = 0.00;
        } else {
            s1dpercent = s1d / s1total * 100;
        }

        double s1fpercent;
        if (s1f == 0 || s1total == 0) {
            s1fpercent = 0.00;
        } else {
            s1fpercent = s1f / s1total * 100;
        }

        double s2apercent;
        if (s2a == 0 || s2total == 0) {
            s2apercent = 0.00;
        } else {
            s2apercent = s2a / s2total * 100;
        }

        double s2bpercent;
        if (s2b == 0 || s2total == 0) {
            s2bpercent = 0.00;
        } else {
            s2bpercent = s2b / s2total * 100;
        }

        double s2cpercent;
        if (s2c == 0 || s2total == 0) {
            s2cpercent = 0.00;
        } else {
            s2cpercent = s2c / s2total * 100;
        }

        double s2dpercent;
        if (s2d == 0 || s2total == 0) {
            s2dpercent = 0.00;
        } else {
            s2dpercent = s2d / s2total * 100;
        }

        double s2fpercent;
        if (s2f == 0 || s2total == 0) {
            s2fpercent = 0.00;
        } else {
            s2fpercent = s2f / s2total * 100;
        }

        double f1apercent;
        if (f1a == 0 || f1total == 0) {
            f1apercent = 0.00;
        } else {
            f1apercent = f1a / f1total * 100;
        }

        double f1bpercent;
        if (f1b == 0 || f1total == 0) {
            f1bpercent = 0.00;
        } else {
            f1bpercent = f1b / f1total * 100;
        }

        double f1cpercent;
        if (f1c == 0 || f1total == 0) {
            f1cpercent = 0.00;
        } else {
            f1cpercent = f1c / f1total * 100;
        }

        double f1dpercent;
        if (f1d == 0 || f1total == 0) {
            f1dpercent = 0.00;
        } else {
            f1dpercent = f1d / f1total * 100;
        }

        double f1fpercent;
        if (f1f == 0 || f1total == 0) {
            f1fpercent = 0.00;
        } else {
            f1fpercent = f1f / f1total * 100;
        }



        // Same rule for the year1 block: every percentage here divides by that block's own total,
        // never by the plain block's.
        double s1apercenty1;
        if (s1ay1 == 0 || s1totaly1 == 0) {
            s1apercenty1 = 0.00;
        } else {
            s1apercenty1 = s1ay1 / s1totaly1 * 100;
        }

        double s1bpercenty1;
        if (s1by1 == 0 || s1totaly1 == 0) {
            s1bpercenty1 = 0.00;
        } else {
            s1bpercenty1 = s1by1 / s1totaly1 * 100;
        }

        double s1cpercenty1;
        if (s1cy1 == 0 || s1totaly1 == 0) {
            s1cpercenty1 = 0.00;
        } else {
            s1cpercenty1 = s1cy1 / s1totaly1 * 100;
        }

        double s1dpercenty1;
        if (s1dy1 == 0 || s1totaly1 == 0) {
            s1dpercenty1 = 0.00;
        } else {
            s1dpercenty1 = s1dy1 / s1totaly1 * 100;
        }

        double s1fpercenty1;
        if (s1fy1 == 0 || s1totaly1 == 0) {
            s1fpercenty1 = 0.00;
        } else {
            s1fpercenty1 = s1fy1 / s1totaly1 * 100;
        }

        double s2apercenty1;
        if (s2ay1 == 0 || s2totaly1 == 0) {
            s2apercenty1 = 0.00;
        } else {
            s2apercenty1 = s2ay1 / s2totaly1 * 100;
        }

        double s2bpercenty1;
        if (s2by1 == 0 || s2totaly1 == 0) {
            s2bpercenty1 = 0.00;
        } else {
            s2bpercenty1 = s2by1 / s2totaly1 * 100;
        }

        double s2cpercenty1;
        if (s2cy1 == 0 || s2totaly1 == 0) {
            s2cpercenty1 = 0.00;
        } else {
            s2cpercenty1 = s2cy1 / s2totaly1 * 100;
        }

        double s2dpercenty1;
        if (s2dy1 == 0 || s2totaly1 == 0) {
            s2dpercenty1 = 0.00;
        } else {
            s2dpercenty1 = s2dy1 / s2totaly1 * 100;
        }

        double s2fpercenty1;
        if (s2fy1 == 0 || s2totaly1 == 0) {
            s2fpercenty1 = 0.00;
        } else {
            s2fpercenty1 = s2fy1 / s2totaly1 * 100;
        }

        double f1apercenty1;
        if (f1ay1 == 0 || f1totaly1 == 0) {
            f1apercenty1 = 0.00;
        } else {
            f1apercenty1 = f1ay1 / f1totaly1 * 100;
        }

        double f1bpercenty1;
        if (f1by1 == 0 || f1totaly1 == 0) {
            f1bpercenty1 = 0.00;
        } else {
            f1bpercenty1 = f1by1 / f1totaly1 * 100;
        }

        double f1cpercenty1;
        if (f1cy1 == 0 || f1totaly1 == 0) {
            f1cpercenty1 = 0.00;
        } else {
            f1cpercenty1 = f1cy1 / f1totaly1* 100;
        }

        double f1dpercenty1;
        if (f1dy1 == 0 || f1totaly1 == 0) {
            f1dpercenty1 = 0.00;
        } else {
            f1dpercenty1 = f1dy1 / f1totaly1* 100;
        }

        double f1fpercenty1;
        if (f1fy1 == 0 || f1totaly1 == 0) {
            f1fpercenty1 = 0.00;
        } else {
            f1fpercenty1 = f1fy1 / f1totaly1 * 100;
        }



        // Same rule for the year2 block, using the totals built from indices 31-45.
        double s1apercenty2;
        if (s1ay2 == 0 || s1totaly2 == 0) {
            s1apercenty2 = 0.00;
        } else {
            s1apercenty2 = s1ay2 / s1totaly2 * 100;
        }

        double s1bpercenty2;
        if (s1by2 == 0 || s1totaly2 == 0) {
            s1bpercenty2 = 0.00;
        } else {
            s1bpercenty2 = s1by2 / s1totaly2 * 100;
        }

        double s1cpercenty2;
        if (s1cy2 == 0 || s1totaly2 == 0) {
            s1cpercenty2 = 0.00;
        } else {
            s1cpercenty2 = s1cy2 / s1totaly2 * 100;
        }

        double s1dpercenty2;
        if (s1dy2 == 0 || s1totaly2 == 0) {
            s1dpercenty2 = 0.00;
        } else {
            s1dpercenty2 = s1dy2 / s1totaly2 * 100;
        }

        double s1fpercenty2;
        if (s1fy2 == 0 || s1totaly2 == 0) {
            s1fpercenty2 = 0.00;
        } else {
            s1fpercenty2 = s1fy2 / s1totaly2 * 100;
        }

        double s2apercenty2;
        if (s2ay2 == 0 || s2totaly2 == 0) {
            s2apercenty2 = 0.00;
        } else {
            s2apercenty2 = s2ay2 / s2totaly2 * 100;
        }

        double s2bpercenty2;
        if (s2by2 == 0 || s2totaly2 == 0) {
            s2bpercenty2 = 0.00;
        } else {
            s2bpercenty2 = s2by2 / s2totaly2 * 100;
        }

        double s2cpercenty2;
        if (s2cy2 == 0 || s2totaly2 == 0) {
            s2cpercenty2 = 0.00;
        } else {
            s2cpercenty2 = s2cy2 / s2totaly2 * 100;
        }

        double s2dpercenty2;
        if (s2dy2 == 0 || s2totaly2 == 0) {
            // Plain 0 and 0.00 are the same double, so this row formats like the others.
            s2dpercenty2 = 0;
        } else {
            s2dpercenty2 = s2dy2 / s2totaly2 * 100;
        }

        double s2fpercenty2;
        if (s2fy2 == 0 || s2totaly2 == 0) {
            s2fpercenty2 = 0.00;
        } else {
            s2fpercenty2 = s2fy2 / s2totaly2 * 100;
        }

        double f1apercenty2;
        if (f1ay2 == 0 || f1totaly2 == 0) {
            f1apercenty2 = 0.00;
        } else {
            f1apercenty2 = f1ay2 / f1totaly2 * 100;
        }

        double f1bpercenty2;
        if (f1by2 == 0 || f1totaly2 == 0) {
            f1bpercenty2 = 0.00;
        } else {
            f1bpercenty2 = f1by2 / f1totaly2 * 100;
        }

        double f1cpercenty2;
        if (f1cy2 == 0 || f1totaly2 == 0) {
            f1cpercenty2 = 0.00;
        } else {
            f1cpercenty2 = f1cy2 / f1totaly2 * 100;
        }

        double f1dpercenty2;
        if (f1dy2 == 0 || f1totaly2 == 0) {
            f1dpercenty2 = 0.00;
        } else {
            f1dpercenty2 = f1dy2 / f1totaly2 * 100;
        }

        double f1fpercenty2;
        if (f1fy2 == 0 || f1totaly2 == 0) {
            f1fpercenty2 = 0.00;
        } else {
            f1fpercenty2 = f1fy2 / f1totaly2 * 100;
        }

        // "0.0" always shows exactly one decimal and at least one integer digit. Rounding is
        // half-even, and the decimal separator comes from the default locale, so some locales
        // print a comma. Example: 1 of 3 gives 33.333..., shown as "33.3". Each of three equal
        // values shows 33.3, so a row can add up to 99.9 rather than 100.0.
        DecimalFormat myFormat = new DecimalFormat("0.0");
        String s1astring = myFormat.format(s1apercent);
        String s1bstring = myFormat.format(s1bpercent);
        String s1cstring = myFormat.format(s1cpercent);
        String s1dstring = myFormat.format(s1dpercent);
        String s1fstring = myFormat.format(s1fpercent);
        String s2astring = myFormat.format(s2apercent);
        String s2bstring = myFormat.format(s2bpercent);
        String s2cstring = myFormat.format(s2cpercent);
        String s2dstring = myFormat.format(s2dpercent);
        String s2fstring = myFormat.format(s2fpercent );
        String f1astring = myFormat.format(f1apercent);
        String f1bstring = myFormat.format(f1bpercent);
        String f1cstring = myFormat.format(f1cpercent);
        String f1dstring = myFormat.format(f1dpercent);
        String f1fstring = myFormat.format(f1fpercent );


        String s1astringy1 = myFormat.format(s1apercenty1);
        String s1bstringy1 = myFormat.format(s1bpercenty1);
        String s1cstringy1 = myFormat.format(s1cpercenty1);
        String s1dstringy1 = myFormat.format(s1dpercenty1);
        String s1fstringy1 = myFormat.format(s1fpercenty1);
        String s2astringy1 = myFormat.format(s2apercenty1);
        String s2bstringy1 = myFormat.format(s2bpercenty1);
        String s2cstringy1 = myFormat.format(s2cpercenty1);
        String s2dstringy1 = myFormat.format(s2dpercenty1);
        String s2fstringy1 = myFormat.format(s2fpercenty1 );
        String f1astringy1 = myFormat.format(f1apercenty1);
        String f1bstringy1 = myFormat.format(f1bpercenty1);
        String f1cstringy1 = myFormat.format(f1cpercenty1);
        String f1dstringy1 = myFormat.format(f1dpercenty1);
        String f1fstringy1 = myFormat.format(f1fpercenty1 );

        String s1astringy2 = myFormat.format(s1apercenty2);
        String s1bstringy2 = myFormat.format(s1bpercenty2);
        String s1cstringy2 = myFormat.format(s1cpercenty2);
        String s1dstringy2 = myFormat.format(s1dpercenty2);
        String s1fstringy2 = myFormat.format(s1fpercenty2);
        String s2astringy2 = myFormat.format(s2apercenty2);
        String s2bstringy2 = myFormat.format(s2bpercenty2);
        String s2cstringy2 = myFormat.format(s2cpercenty2);
        String s2dstringy2 = myFormat.format(s2dpercenty2);
        String s2fstringy2 = myFormat.format(s2fpercenty2 );
        String f1astringy2 = myFormat.format(f1apercenty2);
        String f1bstringy2 = myFormat.format(f1bpercenty2);
        String f1cstringy2 = myFormat.format(f1cpercenty2);
        String f1dstringy2 = myFormat.format(f1dpercenty2);
        String f1fstringy2 = myFormat.format(f1fpercenty2);


        // Output order mirrors the input layout shifted down by one: result index i belongs to
        // chartV index i + 1. Callers that read results by position depend on this order. It is
        // always plain, then year1, then year2, and within each block s1, s2, f1 with a, b, c, d,
        // f.
        totalPercentV.add(s1astring);
        totalPercentV.add(s1bstring);
        totalPercentV.add(s1cstring);
        totalPercentV.add(s1dstring);
        totalPercentV.add(s1fstring);
        totalPercentV.add(s2astring);
        totalPercentV.add(s2bstring);
        totalPercentV.add(s2cstring);
        totalPercentV.add(s2dstring);
        totalPercentV.add(s2fstring);
        totalPercentV.add(f1astring);
        totalPercentV.add(f1bstring);
        totalPercentV.add(f1cstring);
        totalPercentV.add(f1dstring);
        totalPercentV.add(f1fstring);

        totalPercentV.add(s1astringy1);
        totalPercentV.add(s1bstringy1);
        totalPercentV.add(s1cstringy1);
        totalPercentV.add(s1dstringy1);
        totalPercentV.add(s1fstringy1);
        totalPercentV.add(s2astringy1);
        totalPercentV.add(s2bstringy1);
        totalPercentV.add(s2cstringy1);
        totalPercentV.add(s2dstringy1);
        totalPercentV.add(s2fstringy1);
        totalPercentV.add(f1astringy1);
        totalPercentV.add(f1bstringy1);
        totalPercentV.add(f1cstringy1);
        totalPercentV.add(f1dstringy1);
        totalPercentV.add(f1fstringy1);

        totalPercentV.add(s1astringy2);
        totalPercentV.add(s1bstringy2);
        totalPercentV.add(s1cstringy2);
        totalPercentV.add(s1dstringy2);
        totalPercentV.add(s1fstringy2);
        totalPercentV.add(s2astringy2);
        totalPercentV.add(s2bstringy2);
        totalPercentV.add(s2cstringy2);
        totalPercentV.add(s2dstringy2);
        totalPercentV.add(s2fstringy2);
        totalPercentV.add(f1astringy2);
        totalPercentV.add(f1bstringy2);
        totalPercentV.add(f1cstringy2);
        totalPercentV.add(f1dstringy2);
        totalPercentV.add(f1fstringy2);
        // Writes the whole result to standard output on every call.
        System.out.println("TOTALPERCENTVECTOR  " +totalPercentV);
    // The result always has exactly 45 entries, all Strings, including any 0.0 entries for empty
    // rows.
    return totalPercentV;
    }
}
