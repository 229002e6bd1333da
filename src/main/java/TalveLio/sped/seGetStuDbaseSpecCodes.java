/*
 * Supplies a fixed, ordered list of nine special-education database codes; each getCodes call
 * builds a new Vector.
 */
package TalveLio.sped;

import java.util.Vector;

public class seGetStuDbaseSpecCodes {
	
	/** Creates a new instance of seGetStuDbaseSpecCodes */
	public seGetStuDbaseSpecCodes() {}
	
	/// Returns a Vector of SPED database codes
	public Vector getCodes() {

		Vector sV = new Vector(1,1);
		sV.addElement("SE");
		sV.addElement("SE1");
		sV.addElement("SE2");
		sV.addElement("HB");
		sV.addElement("RA");
		sV.addElement("RC");
		sV.addElement("RE");
		sV.addElement("RI");
		sV.addElement("RS");

		return sV;

	}
}
