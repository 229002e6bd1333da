/*
 * Declares an empty class in this package, with no fields or methods.
 */
package TalveLio.stumaster;

public class stClassWorksExportLogic {
}
