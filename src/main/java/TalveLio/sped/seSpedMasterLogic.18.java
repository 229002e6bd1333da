package TalveLio.sped;
import java.util.Vector;

// Builds the field descriptor vectors (field name, length, type) for each special
// education data group.
public class seSpedMasterLogic {

	private static Vector getDataElementVector(String groupS, int groupNumber, int index) {
			Vector dataV = new Vector(1,1);

			// Groups 5 to 8 share one builder, so the group number is not part of the field name.
			// Only index tells them apart: index 2 gives "sereasonreqcode2".
			switch (groupNumber) {
			case 0:
				dataV = getStudentProfile(groupS, groupNumber);
				break;
			case 1:
				dataV = getParentGuardian(groupS, groupNumber);
				break;
			case 2:
				dataV = getJurisdiction(groupS, groupNumber);
				break;
			case 3:
				dataV = getSpedActivity(groupS, groupNumber);
				break;
			case 4:
				dataV = getPreRefActivity(groupS, groupNumber);
				break;
			case 5:
				dataV = getPreRefReason(groupS, groupNumber, index);
				break;
			case 6:
				dataV = getPreRefReason(groupS, groupNumber, index);
				break;
			case 7:
				dataV = getPreRefReason(groupS, groupNumber, index);
				break;
			case 8:
				dataV = getPreRefReason(groupS, groupNumber, index);
				break;
			// Groups 9 to 17 all go to getScreening, which picks the field by index alone. The
			// same index therefore gives the same field whatever the group number is.
			case 9:
				dataV = getScreening(groupS, groupNumber, index);
				break;
			case 10:
				dataV = getScreening(groupS, groupNumber, index);
				break;
			case 11:
				dataV = getScreening(groupS, groupNumber, index);
				break;
			case 12:
				dataV = getScreening(groupS, groupNumber, index);
				break;
			case 13:
				dataV = getScreening(groupS, groupNumber, index);
				break;
			case 14:
				dataV = getScreening(groupS, groupNumber, index);
				break;
			case 15:
				dataV = getScreening(groupS, groupNumber, index);
				break;
			case 16:
				dataV = getScreening(groupS, groupNumber, index);
				break;
			case 17:
				dataV = getScreening(groupS, groupNumber, index);
				break;
			case 81: // IEP
				dataV = getIep(groupS, groupNumber);
				break;
			case 82: // Service Plan
				dataV = getServicePlan(groupS, groupNumber);
				// A group number with no case here returns the empty Vector made above, not null.
				break;
			} // end of switch that builds dataV

		return dataV;

	} // end of getDataElementVector




	private static Vector getStudentProfile (String groupS, int groupNumber) {
		Vector dataV = new Vector(1,1);

		// The three arrays are parallel. The field at position i takes lengthS[i] and typeS[i], so
		// an insert or removal must be made at the same position in all three.
		String [] fieldS = { "sestateuid", "sestateidnum", "sefname", "semidname", "selname", "sesuffix",
							 "secbdate", "seethnic", "segender", "sedomhomelangcode" };
		String [] lengthS = { "10", "9", "15", "15", "20", "3", "8", "6", "1", "2" };
		String [] typeS = { "a", "a", "a", "a", "a", "a", "d", "e", "a", "a" };

		dataV = makeVector (fieldS, lengthS, typeS);

		return dataV;

	} // end of getStudentProfile



	private static Vector getParentGuardian (String groupS, int groupNumber) {
		Vector dataV = new Vector(1,1);

		String [] fieldS = { "seguardtitle", "seguardfname", "seguardmidname", "seguardlname", "seguardsuffix" };
		String [] lengthS = { "5", "15", "15", "20", "3" };
		String [] typeS = { "a", "a", "a", "a", "a" };

		dataV = makeVector (fieldS, lengthS, typeS);

		return dataV;

	} // end of getParentGuardian


	private static Vector getJurisdiction (String groupS, int groupNumber) {
		Vector dataV = new Vector(1,1);

		String [] fieldS = { "sedistrict", "sejurisbegindate", "sejurisenddate", "selocalidnum", "seschool" };
		String [] lengthS = { "3", "8", "8", "9", "6" };
		String [] typeS = { "a", "d", "d", "a", "a" };

		dataV = makeVector (fieldS, lengthS, typeS);

		return dataV;

	} // end of getJurisdiction



	private static Vector getSpedActivity (String groupS, int groupNumber) {
		Vector dataV = new Vector(1,1);

		String [] fieldS = { "sespedentrydate", "seprogexitdate", "sespprogexitcode", "sereevaldeclinedate" };
		String [] lengthS = { "8", "8", "2", "8" };
		String [] typeS = { "d", "d", "a", "d" };

		dataV = makeVector (fieldS, lengthS, typeS);

		return dataV;

	} // end of getSpedActivity



	private static Vector getPreRefReason (String groupS, int groupNumber, int num) {
		Vector dataV = new Vector(1,1);

		// The index is appended with no padding, so num 10 yields "sereasonreqcode10".
		String [] fieldS = { "sereasonreqcode"+num };
		String [] lengthS = { "2" };
		String [] typeS = { "a" };

		dataV = makeVector (fieldS, lengthS, typeS);

		return dataV;

	} // end of getPreRefReason



	private static Vector getPreRefActivity (String groupS, int groupNumber) {
		Vector dataV = new Vector(1,1);

		// Eleven fields. Any change must keep lengthS and typeS aligned by position.
		String [] fieldS = { "serecreqpaservdate", "seimmedprerefreasoncode", "sescreendecdate", "sescreendeccode",
							 "segradeplacereqcode", "sesurparneedcode", "sesurparassigndate", "sesurparenddate",
							 "seprereftranspartcflag", "seprereftransmeetnotercvdate", "seprereftransmeetdate" };
		String [] lengthS = { "8", "2", "8", "2", "2", "1", "8", "8", "1", "8", "8" };
		String [] typeS = { "d", "a", "d", "a", "a", "b", "d", "d", "b", "d", "d" };

		dataV = makeVector (fieldS, lengthS, typeS);

		return dataV;

	} // end of getPreRefActivity



	/**
	 * Only num 1 to 9 map to named fields. Any other value, including 0 or a negative number,
	 * gives a single field named "Other".
	 */
	private static Vector getScreening (String groupS, int groupNumber, int num) {
		Vector dataV = new Vector(1,1);
		if (num == 1) {
			String [] fieldS = { "sescreenheardate" };
			String [] lengthS = { "12" };
			String [] typeS = { "d" };
			dataV = makeVector (fieldS, lengthS, typeS);

		} else if (num == 2) {
			String [] fieldS = { "sescreenvisdate" };
			String [] lengthS = { "12" };
			String [] typeS = { "d" };
			dataV = makeVector (fieldS, lengthS, typeS);

		} else if (num == 3) {
			String [] fieldS = { "sescreensplangdate" };
			String [] lengthS = { "12" };
			String [] typeS = { "d" };
			dataV = makeVector (fieldS, lengthS, typeS);

		} else if (num == 4) {
			String [] fieldS = { "sescreenmotordate" };
			String [] lengthS = { "12" };
			// makeVector reads only as many entries as fieldS has, so the second type here is
			// never emitted.
			String [] typeS = { "d", "n" };
			dataV = makeVector (fieldS, lengthS, typeS);

		} else if (num == 5) {
			String [] fieldS = { "sescreenhealthdate" };
			String [] lengthS = { "12" };
			String [] typeS = { "d" };
			dataV = makeVector (fieldS, lengthS, typeS);

		} else if (num == 6) {
			String [] fieldS = { "sescreenassttechdate" };
			String [] lengthS = { "12" };
			String [] typeS = { "d" };
			dataV = makeVector (fieldS, lengthS, typeS);

		} else if (num == 7) {
			String [] fieldS = { "sescreeneducdate" };
			String [] lengthS = { "12" };
			String [] typeS = { "d" };
			dataV = makeVector (fieldS, lengthS, typeS);

		} else if (num == 8) {
			String [] fieldS = { "sescreensocialdate" };
			String [] lengthS = { "12" };
			String [] typeS = { "d" };
			dataV = makeVector (fieldS, lengthS, typeS);

		} else if (num == 9) {
			String [] fieldS = { "sescreensensorydate" };
			String [] lengthS = { "12" };
			String [] typeS = { "d" };
			dataV = makeVector (fieldS, lengthS, typeS);

		} else { // Other

			String [] fieldS = { "Other" };
			String [] lengthS = { "12" };
			String [] typeS = { "d" };
			dataV = makeVector (fieldS, lengthS, typeS);
		}

		return dataV;

	} // end of getScreening



	private static Vector getIep (String groupS, int groupNumber) {
		Vector dataV = new Vector(1,1);

		// Thirteen fields. Keep lengthS and typeS at thirteen entries each, in this order.
		String [] fieldS = { "seiepplccommeetdate", "secombasedsrv", "securgrade", "seenrollstatcode", "seieptypecode",
							 "seassesscode", "seassessgradem", "seassessgrader", "seuserlogin", "seotherschattcode",
							 "separsignplcdate", "separdeciepplccode", "seplacesrvdetermcode" };
		String [] lengthS = { "8", "1", "2", "2", "2", "2", "2", "2", "4", "6", "8", "2", "2" };
		String [] typeS = { "d", "y", "a", "a", "a", "a", "a", "a", "a", "a", "d", "a", "a" };

		dataV = makeVector (fieldS, lengthS, typeS);

		return dataV;

	} // end of getIep



	private static Vector getServicePlan (String groupS, int groupNumber) {
		Vector dataV = new Vector(1,1);

		String [] fieldS = { "seservplandate", "seservplanplace", "seservplantype" };
		String [] lengthS = { "8", "2", "2" };
		String [] typeS = { "d", "a", "a" };

		dataV = makeVector (fieldS, lengthS, typeS);

		return dataV;

	} // end of getServicePlan



	/**
	 * Turns three parallel arrays into one row per field, each row a Vector of [name, length,
	 * type] as Strings, kept in array order. The row count follows fieldS. lengthS and typeS must
	 * be at least that long, or indexing throws ArrayIndexOutOfBoundsException. Empty arrays give
	 * an empty Vector.
	 */
	private static Vector makeVector (String [] fieldS, String [] lengthS, String [] typeS) {
		Vector dataV = new Vector(1,1);

		for (int i = 0; i < fieldS.length; i++) {
			Vector rowV = new Vector(1,1);
			rowV.addElement(fieldS[i]);
			rowV.addElement(lengthS[i]);
			rowV.addElement(typeS[i]);
			dataV.add(rowV);
		}

		return dataV;

	} // end of makeVector

} // end of seSpedMasterLogic
