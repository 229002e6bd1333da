/*
 * Rewrites a three-digit school id string into another id through one chain of exact string
 * comparisons, returning the same string when no comparison matches.
 */
package TalveLio.conv;

/**
 * Converts DOE school ids to local district equivalents.
 */

public class CaddoSchoolConv {

	/**
	 * Converts school id. If no conversion is necessary the
	 * passed in value will be returned.
	 * param school String
	 * return returns a String the legacy value
	 *
	*/
    public String convertSchool(String school) {
        // The input must not be null, since calling equals on null throws a NullPointerException.
        // Matching is exact and case-sensitive with no trimming, so a value such as "11" or " 011"
        // matches nothing and is returned as is. Branches are tested top to bottom, and the first
        // match is the only one that runs.
        if (school.equals("011")) {
            // "011" is also what the "119" branch produces. Because the chain is else-if, "119"
            // comes back as "011" and is not then turned into "096" by this branch.
            school = "096";
        } else if (school.equals("020")) {
            school = "002";
        } else if (school.equals("030")) {
            school = "003";
        } else if (school.equals("041")) {
            school = "004";
        } else if (school.equals("063")) {
            school = "005";
        } else if (school.equals("065")) {
            school = "078";
        } else if (school.equals("070")) {
            school = "006";
        } else if (school.equals("081")) {
            school = "007";
        } else if (school.equals("100")) {
            school = "008";
        } else if (school.equals("102")) {
            school = "076";
        } else if (school.equals("105")) {
            school = "009";
        } else if (school.equals("119")) {
            school = "011";
        } else if (school.equals("121")) {
            school = "097";
        } else if (school.equals("122")) {
            school = "012";
        } else if (school.equals("123")) {
            // The result "020" is itself a key in this chain, mapped to "002". So the method is
            // not idempotent: convertSchool("123") gives "020", but
            // convertSchool(convertSchool("123")) gives "002". Callers must convert each id
            // exactly once.
            school = "020";
        } else if (school.equals("125")) {
            school = "013";
        } else if (school.equals("140")) {
            school = "014";
        } else if (school.equals("145")) {
            school = "015";
        } else if (school.equals("151")) {
            school = "016";
        } else if (school.equals("161")) {
            school = "017";
        } else if (school.equals("165")) {
            // The same overlap applies here: "165" yields "100", and "100" is a key mapped to
            // "008". A second pass would therefore turn "165" into "008".
            school = "100";
        } else if (school.equals("170")) {
            school = "018";
        } else if (school.equals("174")) {
            school = "019";
        } else if (school.equals("181")) {
            school = "021";
        } else if (school.equals("190")) {
            school = "023";
        } else if (school.equals("201")) {
            school = "022";
        } else if (school.equals("205")) {
            school = "024";
        } else if (school.equals("216")) {
            school = "025";
        } else if (school.equals("241")) {
            school = "027";
        } else if (school.equals("250")) {
            school = "028";
        } else if (school.equals("262")) {
            school = "029";
        } else if (school.equals("272")) {
            school = "095";
        } else if (school.equals("280")) {
            school = "031";
        } else if (school.equals("311")) {
            school = "033";
        } else if (school.equals("315")) {
            school = "079";
        } else if (school.equals("322")) {
            school = "034";
        } else if (school.equals("345")) {
            school = "101";
        } else if (school.equals("351")) {
            school = "091";
        } else if (school.equals("370")) {
            school = "039";
        } else if (school.equals("380")) {
            school = "040";
        } else if (school.equals("390")) {
            school = "042";
        } else if (school.equals("400")) {
            school = "043";
        } else if (school.equals("410")) {
            school = "044";
        } else if (school.equals("415")) {
            school = "045";
        } else if (school.equals("421")) {
            school = "046";
        } else if (school.equals("440")) {
            school = "048";
        } else if (school.equals("470")) {
            school = "050";
        } else if (school.equals("500")) {
            school = "051";
        } else if (school.equals("505")) {
            school = "052";
        } else if (school.equals("510")) {
            school = "053";
        } else if (school.equals("531")) {
            school = "055";
        } else if (school.equals("535")) {
            school = "093";
        } else if (school.equals("551")) {
            // "551" yields "102". That string is also a key earlier in the chain, mapped to "076",
            // so applying the conversion twice would change it again.
            school = "102";
        } else if (school.equals("561")) {
            school = "057";
        } else if (school.equals("570")) {
            school = "058";
        } else if (school.equals("575")) {
            school = "059";
        } else if (school.equals("580")) {
            school = "060";
        } else if (school.equals("591")) {
            school = "061";
        } else if (school.equals("595")) {
            school = "063";
        } else if (school.equals("600")) {
            school = "062";
        } else if (school.equals("610")) {
            school = "064";
        } else if (school.equals("615")) {
            school = "065";
        } else if (school.equals("617")) {
            school = "099";
        } else if (school.equals("618")) {
            school = "075";
        } else if (school.equals("623")) {
            school = "066";
        } else if (school.equals("630")) {
            school = "067";
        } else if (school.equals("640")) {
            school = "068";
        } else if (school.equals("653")) {
            school = "069";
        } else if (school.equals("660")) {
            school = "070";
        } else if (school.equals("670")) {
            school = "071";
        } else if (school.equals("680")) {
            school = "072";
        } else if (school.equals("691")) {
            school = "073";
        } else if (school.equals("700")) {
            school = "074";
        } else if (school.equals("914")) {
            // Keys run in ascending numeric order, which makes a repeated key easy to spot. If a
            // key were added twice, only its first branch could ever run.
            school = "000";
        }
        // The parameter is reassigned by at most one branch before it is returned. An unmapped id
        // such as "999" is returned unchanged.
        return school;
    }
}
