/*
 * Declares an empty public class in the personnel package, with no members.
 */
package TalveLio.personnel;

public class peStanleyDataLinkExportLogic {
}
