package TalveLio.discipline;
import TalveLio.misc.miscPreferences;

/**
 * Collects email recipients from the discReports preference section. It keeps no fields, so each
 * call reads the preferences again.
 */
public class diEmailDisc {

    // Builds a comma-separated list of extra email addresses from the discReports
    // preferences, choosing the groups to include by the flags passed in.
    private String getAdditionalEmails(miscPreferences mp, boolean isSped, boolean is504, boolean isSuspExp) {
        // Entries are appended in a fixed order: sped1 to sped4, then t5041 to t5044, then susp1
        // to susp4, each group only when its flag is set. Addresses are neither checked nor
        // de-duplicated, so one listed in two groups appears twice.
        String tmp = "";
        if (isSped) {
            // SPED
            try {
                //sped1
                String sped1T = mp.getPreference("discReports", "sped1").trim();
                // A stored text value of "null" counts as no recipient, the same as an empty
                // value.
                if ( (sped1T == null) || sped1T.equals("null")) {
                    sped1T = "";
                }
                else {
                    sped1T = sped1T.trim();
                }

                //If the sped1 recipient in discReports doesn't have a string value, do nothing.
                if (!sped1T.equals("")) {
                    //Otherwise add the sped1 recipient to the list.
                    tmp += sped1T + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }

            // Each key has its own try block, so one failing key does not stop the later keys from
            // being read.
            try {
                //sped2
                String sped2T = mp.getPreference("discReports", "sped2").trim();
                if ( (sped2T == null) || sped2T.equals("null")) {
                    sped2T = "";
                }
                else {
                    sped2T = sped2T.trim();
                }

                //If the sped2 recipient in discReports doesn't have a string value, do nothing.
                if (!sped2T.equals("")) {
                    //Otherwise add the sped2 recipient to the list.
                    tmp += sped2T + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }

            try {
                //sped3
                String sped3T = mp.getPreference("discReports", "sped3").trim();
                if ( (sped3T == null) || sped3T.equals("null")) {
                    sped3T = "";
                }
                else {
                    sped3T = sped3T.trim();
                }

                //If the sped3 recipient in discReports doesn't have a string value, do nothing.
                if (!sped3T.equals("")) {
                    //Otherwise add the sped3 recipient to the list.
                    tmp += sped3T + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }

            try {
                //sped4
                String sped4T = mp.getPreference("discReports", "sped4").trim();
                if ( (sped4T == null) || sped4T.equals("null")) {
                    sped4T = "";
                }
                else {
                    sped4T = sped4T.trim();
                }

                //If the sped4 recipient in discReports doesn't have a string value, do nothing.
                if (!sped4T.equals("")) {
                    //Otherwise add the sped4 recipient to the list.
                    tmp += sped4T + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }

        }
        //done retrieving sped recipients....

////////NOW GET 504 RECIPIENTS
        if (is504) {
            // 504
            try {
                //t5041
                String t5041 = mp.getPreference("discReports", "t5041").trim();
                if ( (t5041 == null) || t5041.equals("null")) {
                    t5041 = "";
                }
                else {
                    t5041 = t5041.trim();
                }

                //If the t5041 recipient in discReports doesn't have a string value, do nothing.
                if (!t5041.equals("")) {
                    //Otherwise add the t5041 recipient to the list.
                    tmp += t5041 + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }

            try {
                //t5042
                String t5042 = mp.getPreference("discReports", "t5042").trim();
                if ( (t5042 == null) || t5042.equals("null")) {
                    t5042 = "";
                }
                else {
                    t5042 = t5042.trim();
                }

                //If the t5042 recipient in discReports doesn't have a string value, do nothing.
                if (!t5042.equals("")) {
                    //Otherwise add the t5042 recipient to the list.
                    tmp += t5042 + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }

            try {
                //t5043
                String t5043 = mp.getPreference("discReports", "t5043").trim();
                if ( (t5043 == null) || t5043.equals("null")) {
                    t5043 = "";
                }
                else {
                    t5043 = t5043.trim();
                }

                //If the t5043 recipient in discReports doesn't have a string value, do nothing.
                if (!t5043.equals("")) {
                    //Otherwise add the t5043 recipient to the list.
                    tmp += t5043 + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }

            try {
                //t5044
                String t5044 = mp.getPreference("discReports", "t5044").trim();
                if ( (t5044 == null) || t5044.equals("null")) {
                    t5044 = "";
                }
                else {
                    t5044 = t5044.trim();
                }

                //If the t5044 recipient in discReports doesn't have a string value, do nothing.
                if (!t5044.equals("")) {
                    //Otherwise add the t5044 recipient to the list.
                    tmp += t5044 + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }
        }
        //done retrieving 504 recipients....

        if (isSuspExp) {
        ////////NOW GET SUSPENSION/EXPULSION RECIPIENTS
            try {
                //susp1
                String susp1T = mp.getPreference("discReports", "susp1").trim();
                if ( (susp1T == null) || susp1T.equals("null")) {
                    susp1T = "";
                }
                else {
                    susp1T = susp1T.trim();
                }

                //If the susp1 recipient in discReports doesn't have a string value, do nothing.
                if (!susp1T.equals("")) {
                    //Otherwise add the susp1 recipient to the list.
                    tmp += susp1T + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }

            try {
                //susp2
                String susp2T = mp.getPreference("discReports", "susp2").trim();
                if ( (susp2T == null) || susp2T.equals("null")) {
                    susp2T = "";
                }
                else {
                    susp2T = susp2T.trim();
                }

                //If the susp2 recipient in discReports doesn't have a string value, do nothing.
                if (!susp2T.equals("")) {
                    //Otherwise add the susp2 recipient to the list.
                    tmp += susp2T + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }

            try {
                //susp3
                String susp3T = mp.getPreference("discReports", "susp3").trim();
                if ( (susp3T == null) || susp3T.equals("null")) {
                    susp3T = "";
                }
                else {
                    susp3T = susp3T.trim();
                }

                //If the susp3 recipient in discReports doesn't have a string value, do nothing.
                if (!susp3T.equals("")) {
                    //Otherwise add the susp3 recipient to the list.
                    tmp += susp3T + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }

            try {
                //susp4
                String susp4T = mp.getPreference("discReports", "susp4").trim();
                if ( (susp4T == null) || susp4T.equals("null")) {
                    susp4T = "";
                }
                else {
                    susp4T = susp4T.trim();
                }

                //If the susp4 recipient in discReports doesn't have a string value, do nothing.
                if (!susp4T.equals("")) {
                    //Otherwise add the susp4 recipient to the list.
                    tmp += susp4T + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }

        }
        //done retrieving suspension/expulsion recipients....

        //Now remove last comma if necessary:
        if (tmp.endsWith(",")) {
            // Every added entry ends with a comma, so only the final separator is dropped here;
            // for example "a@x,b@y," becomes "a@x,b@y", while an empty list is left as "".
            tmp = tmp.substring(0, tmp.length()-1);
        }

        // Returns "" when no flag is set or every selected preference is empty, "null" or
        // unreadable; it never returns null.
        return tmp;

    }

}
