/*
 * Holds the option lists and current selections for school year, district, school and grade
 * choices. The four-argument constructor builds the year list from a four-digit school year code
 * and selects index 0 of every list, which for years is the oldest code; a null or empty list
 * there throws. The setters later rebuild the year list or change only the selected year.
 */
package TalveLio.health;

public class bSetupBox {
    /**
     * With the look-ahead count, this yields 12 + 2 + 1 = 15 year codes.
     */
    private final int NumberOfYearsToLookBack = 12;
    private final int NumberOfYearsToLookAhead = 2;
    public String[] PossibleSchoolYears = null;
    public String[] PossibleDistricts = null;
    public String[] PossibleSchools = null;
    public String[] PossibleGrades = null;

    public String SelectedYears = null;
    public String SelectedDistricts = null;
    public String SelectedSchools = null;
    public String SelectedGrades = null;

    public bSetupBox() {
    }

    public bSetupBox(String currentSchoolYear, String[] possibleDistricts, String[] possibleSchools, String[] possibleGrades) {

        PossibleSchoolYears = getYearsBasedOnCurrentSchoolYear(currentSchoolYear);
        PossibleDistricts = possibleDistricts;
        PossibleSchools = possibleSchools;
        PossibleGrades = possibleGrades;

        //set all selected items to the first option for each list
        SelectedYears = PossibleSchoolYears[0];
        SelectedDistricts = PossibleDistricts[0];
        SelectedSchools = PossibleSchools[0];
        SelectedGrades = PossibleGrades[0];
    }

    // builds four-digit school year codes (e.g. "1213") around the given school year
    private String[] getYearsBasedOnCurrentSchoolYear(String currentSchoolYear) {
        // For "1213": 1213 / 100 = 12, plus 100 is 112, and minus 12 is 100. A non-numeric code
        // throws NumberFormatException.
        int startYear = Integer.parseInt(currentSchoolYear);
        startYear = startYear / 100;
        // Adding 100 keeps the start from going negative for early codes: "0203" gives 2 + 100 -
        // 12 = 90, so the list starts at "9091".
        startYear = startYear + 100;

        startYear = startYear - NumberOfYearsToLookBack;

        int endYear = (startYear + 1) % 100;

        String[] allYears = new String[NumberOfYearsToLookBack + NumberOfYearsToLookAhead + 1];

        for (int i = 0; i < allYears.length; i++) {
            int year = (startYear * 100) + endYear;
            // pad to keep leading zeros, then drop the padding digit
            year = year + 10000;

            // For start 100 and end 1, 10001 + 10000 = 20001, and dropping the first digit leaves
            // "0001". The last code, at start 114, is "1415".
            allYears[i] = String.valueOf(year).substring(1);

            startYear = startYear + 1;
            endYear = (startYear + 1) % 100;
        }

        return allYears;
    }

    public void setPossibleSchoolYears(String currentYear) {
        PossibleSchoolYears = getYearsBasedOnCurrentSchoolYear(currentYear);
        // Unlike the constructor, this selects the given year itself rather than the first entry.
        SelectedYears = currentYear;
    }

    public void setSelectedSchoolYear(String currentYear) {
        SelectedYears = currentYear;
    }
}
