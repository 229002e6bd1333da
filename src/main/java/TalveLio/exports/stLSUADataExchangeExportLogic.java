/*
 * Declares an empty class in the same package as the export logic.
 */
package TalveLio.exports;

public class stLSUADataExchangeExportLogic {

}
