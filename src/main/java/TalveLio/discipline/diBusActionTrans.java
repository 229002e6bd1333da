package TalveLio.discipline;

import TalveLio.misc.miscManualTrans;

/**
 * Translates action codes in both directions through the code-translation table passed to
 * miscManualTrans.
 */
public class diBusActionTrans extends miscManualTrans {

	public diBusActionTrans() {
		// The no-argument form always uses the bus2admin_trans_action table.
		super("bus2admin_trans_action");
	}

	/**
	 * Translates an action code using the left-hand translation.
	 * 
	 * @param code the action code to translate
	 * @return the translated action code
	 */
	public String getBus2Admin(String code) {
		return getTranslatedCodeLeft(code);
	}

	/**
	 * Translates an action code using the right-hand translation.
	 * 
	 * @param code the action code to translate
	 * @return the translated action code
	 */
	public String getAdmin2Bus(String code) {
		return getTranslatedCodeRight(code);
	}

	/**
	 * Lets callers use another translation table with the same two lookup directions.
	 */
	public diBusActionTrans(String tableName) {
		super(tableName);
	}

}
