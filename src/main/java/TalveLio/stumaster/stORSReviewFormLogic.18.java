package TalveLio.stumaster;

import TalveLio.misc.StringUtil;
import TalveLio.misc.miscRS2PD;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.ResultSet;

/**
 * Static helpers that build HTML rows for reviewing a registration's health data against the
 * stored record.
 */
public class stORSReviewFormLogic {

	// Builds HTML table rows describing the differences between the stored
	// health record and the health data submitted with the registration.
	private static String getHealthChangesContent(ResultSet regRS,
			ResultSet heRS) {

		// regRS is read on its current row and never moved, so the caller must position it first.
		// Only tr elements are produced, and an empty string means no differences were found or
		// the first step failed.
		String returnStr = "";

		try {
			// Stored flags and the submitted comma list are both reduced to label lists, then
			// compared in both directions to find removals and additions.
			String preConditions = getConditions(miscRS2PD
					.miscRS2PD(heRS));
			String postConditions = StringUtil.scrub(regRS
					.getString("rshealthfields"));

			// Tokens match only when equal after scrub, so labels in rshealthfields must be
			// spelled exactly as getConditions writes them, e.g. "Frequrent Urination" and
			// "Tonsilitis". An empty list splits into one empty token, which adds no text when it
			// is the first unmatched entry. A token repeated on one side is listed once per
			// occurrence.
			String[] preCondA = preConditions.split(",");
			String[] postCondA = postConditions.split(",");
			String conditionsRemoved = "";
			String conditionsAdded = "";

			for (int i = 0; i < preCondA.length; i++) {
				boolean found = false;
				for (int j = 0; j < postCondA.length; j++) {
					if (StringUtil.scrub(preCondA[i]).equals(
							StringUtil.scrub(postCondA[j]))) {
						found = true;
					}
				}
				if (!found) {
					if (conditionsRemoved.equals("")) {
						conditionsRemoved = preCondA[i];
					} else {
						conditionsRemoved += ", " + preCondA[i];
					}
				}
			}
			for (int i = 0; i < postCondA.length; i++) {
				boolean found = false;
				for (int j = 0; j < preCondA.length; j++) {
					if (StringUtil.scrub(postCondA[i]).equals(
							StringUtil.scrub(preCondA[j]))) {
						found = true;
					}
				}
				if (!found) {
					if (conditionsAdded.equals("")) {
						conditionsAdded = postCondA[i];
					} else {
						conditionsAdded += ", " + postCondA[i];
					}
				}
			}

			if (!conditionsRemoved.equals("")) {
				returnStr += "<tr><td><b>Health Condition(s) Removed:</b> </td><td>"
						+ escapeHtml(conditionsRemoved) + "</td></tr>";
			}
			if (!conditionsAdded.equals("")) {
				returnStr += "<tr><td><b>Health Condition(s) Added:</b> </td><td>"
						+ escapeHtml(conditionsAdded) + "</td></tr>";
			}

			// Moves heRS back to its first row before reading columns directly, so these reads do
			// not depend on where the conversion above left the cursor. This requires a scrollable
			// result set.
			heRS.first();
			String preOtherConditions = StringUtil.scrub(heRS
					.getString("heotherproblems"));
			String postOtherConditions = StringUtil.scrub(regRS
					.getString("rshealthother"));
			// The comparison ignores case, so a change only in letter case adds no rows. When the
			// text differs, both versions are shown.
			if (!preOtherConditions.equalsIgnoreCase(postOtherConditions)) {
				returnStr += "<tr><td><b>Other Conditions Before:</b> </td><td>"
						+ escapeHtml(preOtherConditions) + "</td></tr>";
				returnStr += "<tr><td><b>Other Conditions After:</b> </td><td>"
						+ escapeHtml(postOtherConditions) + "</td></tr>";
			}

			String preInsect = StringUtil.scrub(heRS
					.getString("heallergiesinsect"));
			String postInsect = StringUtil.scrub(regRS
					.getString("rsallergyinsect"));
			// Only "t" or "true" counts as yes, and any other submitted value becomes "N". The
			// stored side is compared as stored, so it must hold exactly "Y" or "N" for an
			// unchanged flag to match. For example, a stored "" against "N" is reported under
			// Added.
			if (postInsect.equals("t") || postInsect.equals("true")) {
				postInsect = "Y";
			} else {
				postInsect = "N";
			}

			String preFood = StringUtil.scrub(heRS
					.getString("heallergiesfoods"));
			String postFood = StringUtil.scrub(regRS
					.getString("rsallergyfood"));
			if (postFood.equals("t") || postFood.equals("true")) {
				postFood = "Y";
			} else {
				postFood = "N";
			}
			String prePlants = StringUtil.scrub(heRS
					.getString("heallergiesplants"));
			String postPlants = StringUtil.scrub(regRS
					.getString("rsallergyplants"));
			if (postPlants.equals("t") || postPlants.equals("true")) {
				postPlants = "Y";
			} else {
				postPlants = "N";
			}
			String preAnimals = StringUtil.scrub(heRS
					.getString("heallergiesanimals"));
			String postAnimals = StringUtil.scrub(regRS
					.getString("rsallergyanimals"));
			if (postAnimals.equals("t") || postAnimals.equals("true")) {
				postAnimals = "Y";
			} else {
				postAnimals = "N";
			}
			if (!preInsect.equals(postInsect) || !preFood.equals(postFood)
					|| !prePlants.equals(postPlants)
					|| !preAnimals.equals(postAnimals)) {
				String allergiesRemoved = "";
				String allergiesAdded = "";
				// A stored "Y" that no longer matches means the allergy was dropped. Any other
				// stored value that differs is counted as newly added.
				if (!preInsect.equals(postInsect)) {
					if (preInsect.equals("Y")) {
						if (allergiesRemoved.equals("")) {
							allergiesRemoved = "Insect Sting/Bites";
						} else {
							allergiesRemoved += ", " + "Insect Sting/Bites";
						}
					} else {
						if (allergiesAdded.equals("")) {
							allergiesAdded = "Insect Sting/Bites";
						} else {
							allergiesAdded += ", " + "Insect Sting/Bites";
						}
					}
				}
				if (!preFood.equals(postFood)) {
					if (preFood.equals("Y")) {
						if (allergiesRemoved.equals("")) {
							allergiesRemoved = "Food";
						} else {
							allergiesRemoved += ", Food";
						}
					} else {
						if (allergiesAdded.equals("")) {
							allergiesAdded = "Food";
						} else {
							allergiesAdded += ", Food";
						}
					}
				}
				if (!prePlants.equals(postPlants)) {
					if (prePlants.equals("Y")) {
						if (allergiesRemoved.equals("")) {
							allergiesRemoved = "Plants";
						} else {
							allergiesRemoved += ", Plants";
						}
					} else {
						if (allergiesAdded.equals("")) {
							allergiesAdded = "Plants";
						} else {
							allergiesAdded += ", Plants";
						}
					}
				}
				if (!preAnimals.equals(postAnimals)) {
					if (preAnimals.equals("Y")) {
						if (allergiesRemoved.equals("")) {
							allergiesRemoved = "Animals";
						} else {
							allergiesRemoved += ", Animals";
						}
					} else {
						if (allergiesAdded.equals("")) {
							allergiesAdded = "Animals";
						} else {
							allergiesAdded += ", Animals";
						}
					}
				}
				// These lists hold only the fixed labels above, so they are written without
				// escapeHtml.
				if (!allergiesRemoved.equals("")) {
					returnStr += "<tr><td><b>Allergies Removed:</b> </td><td>"
							+ allergiesRemoved + "</td></tr>";
				}
				if (!allergiesAdded.equals("")) {
					returnStr += "<tr><td><b>Allergies Added:</b> </td><td>"
							+ allergiesAdded + "</td></tr>";
				}
			}

			String preOtherAllergies = StringUtil.scrub(heRS
					.getString("heallergiesotherdesc"));
			String postOtherAllergies = StringUtil.scrub(regRS
					.getString("rsallergyother"));
			if (!preOtherAllergies.equalsIgnoreCase(postOtherAllergies)) {
				returnStr += "<tr><td><b>Other Allergies Before:</b> </td><td>"
						+ escapeHtml(preOtherAllergies) + "</td></tr>";
				returnStr += "<tr><td><b>Other Allergies After:</b> </td><td>"
						+ escapeHtml(postOtherAllergies) + "</td></tr>";
			}

			String preAllergiesDesc = StringUtil.scrub(heRS
					.getString("heallergiesdescription"));
			String postAllergiesDesc = StringUtil.scrub(regRS
					.getString("rsallergydetails"));
			if (!preAllergiesDesc.equalsIgnoreCase(postAllergiesDesc)) {
				returnStr += "<tr><td><b>Allergy Details Before:</b> </td><td>"
						+ escapeHtml(preAllergiesDesc) + "</td></tr>";
				returnStr += "<tr><td><b>Allergy Details After:</b> </td><td>"
						+ escapeHtml(postAllergiesDesc) + "</td></tr>";
			}

			String preAllergiesMeds = StringUtil.scrub(heRS
					.getString("hemedicationallergic"));
			String postAllergiesMeds = StringUtil.scrub(regRS
					.getString("rsallergymedications"));
			if (!preAllergiesMeds.equalsIgnoreCase(postAllergiesMeds)) {
				returnStr += "<tr><td><b>Medicine Allergies Before:</b> </td><td>"
						+ escapeHtml(preAllergiesMeds) + "</td></tr>";
				returnStr += "<tr><td><b>Medicine Allergies After:</b> </td><td>"
						+ escapeHtml(postAllergiesMeds) + "</td></tr>";
			}

		} catch (Exception e) {
			// Any failure is printed, and the rows built before it are still returned, so the
			// caller can receive a partial table.
			e.printStackTrace();
		}
		return returnStr;
	}

	// Returns the comma-separated names of the conditions flagged in the
	// first health record.
	private static String getConditions(PamsData pd) {
		String conditions = "";
		try {
			// Only the first row is used. With no row the result is an empty string, which makes
			// every submitted condition show as added.
			if (pd.first()) {
				if (StringUtil.scrub(pd.getString("headdadhd")).equals("Y")) {
					conditions += "ADD/ADHD,";
				}
				if (StringUtil.scrub(pd.getString("heanemia")).equals("Y")) {
					conditions += "Anemia,";
				}
				if (StringUtil.scrub(pd.getString("heasthma")).equals("Y")) {
					conditions += "Asthma,";
				}
				// heautism and heobesity are read as Boolean objects, not "Y" strings. A null or
				// non-Boolean value throws here, and the catch below then returns the labels
				// gathered so far with the trailing comma still on.
				if ((Boolean) pd.getObject("heautism")) {
					conditions += "Autism,";
				}
				if (StringUtil.scrub(pd.getString("hebonedisease")).equals("Y")) {
					conditions += "Bone Disease,";
				}
				if (StringUtil.scrub(pd.getString("hebreathprob")).equals("Y")) {
					conditions += "Breathing Problems,";
				}
				if (StringUtil.scrub(pd.getString("hecancer")).equals("Y")) {
					conditions += "Cancer,";
				}
				if (StringUtil.scrub(pd.getString("hecerebralpalsy"))
						.equals("Y")) {
					conditions += "Cerebral Palsy,";
				}
				if (StringUtil.scrub(pd.getString("hechickenpox")).equals("Y")) {
					conditions += "Chicken Pox,";
				}
				if (StringUtil.scrub(pd.getString("heclumsiness")).equals("Y")) {
					conditions += "Clumsiness,";
				}
				if (StringUtil.scrub(pd.getString("hecmv")).equals("Y")) {
					conditions += "CMV,";
				}
				if (StringUtil.scrub(pd.getString("hecochlear")).equals("Y")) {
					conditions += "Cochlear Implant,";
				}
				if (StringUtil.scrub(pd.getString("hecolorblind")).equals("Y")) {
					conditions += "Color Blind,";
				}
				if (StringUtil.scrub(pd.getString("heconvulsions")).equals("Y")) {
					conditions += "Convulsions,";
				}
				if (StringUtil.scrub(pd.getString("hecysticfibrosis"))
						.equals("Y")) {
					conditions += "Cystic Fibrosis,";
				}
				if (StringUtil.scrub(pd.getString("hedentalprob")).equals("Y")) {
					conditions += "Dental Problems,";
				}
				if (StringUtil.scrub(pd.getString("hedepression")).equals("Y")) {
					conditions += "Depression,";
				}
				if (StringUtil.scrub(pd.getString("hediabetes")).equals("Y")) {
					conditions += "Diabetes,";
				}
				if (StringUtil.scrub(pd.getString("hedigestivedisorder"))
						.equals("Y")) {
					conditions += "Digestive Disorder,";
				}
				if (StringUtil.scrub(pd.getString("heeczema")).equals("Y")) {
					conditions += "Eczema,";
				}
				if (StringUtil.scrub(pd.getString("heemotionalpsychological"))
						.equals("Y")) {
					conditions += "Emotional Psychological,";
				}
				if (StringUtil.scrub(pd.getString("hefainting")).equals("Y")) {
					conditions += "Fainting,";
				}
				if (StringUtil.scrub(pd.getString("hefeedingtube")).equals("Y")) {
					conditions += "Feeding Tube,";
				}
				if (StringUtil.scrub(pd.getString("hefreqcolds")).equals("Y")) {
					conditions += "Frequent Colds,";
				}
				if (StringUtil.scrub(pd.getString("hefreqear")).equals("Y")) {
					conditions += "Frequent Earaches,";
				}
				if (StringUtil.scrub(pd.getString("hefreqhead")).equals("Y")) {
					conditions += "Frequent Headaches,";
				}
				if (StringUtil.scrub(pd.getString("hefreqnose")).equals("Y")) {
					conditions += "Frequent Nose Bleeds,";
				}
				if (StringUtil.scrub(pd.getString("hefreqthroat")).equals("Y")) {
					conditions += "Frequent Sore Throat,";
				}
				if (StringUtil.scrub(pd.getString("hefrequrination")).equals(
						"Y")) {
					conditions += "Frequrent Urination,";
				}
				if (StringUtil.scrub(pd.getString("hehayfever")).equals("Y")) {
					conditions += "Hay Fever,";
				}
				if (StringUtil.scrub(pd.getString("hehearingproblems"))
						.equals("Y")) {
					conditions += "Hearing Problems,";
				}
				if (StringUtil.scrub(pd.getString("heheartdisease"))
						.equals("Y")) {
					conditions += "Heart Condition,";
				}
				if (StringUtil.scrub(pd.getString("hehemophilia")).equals("Y")) {
					conditions += "Hemophilia,";
				}
				if (StringUtil.scrub(pd.getString("hemeningitis")).equals("Y")) {
					conditions += "Meningitis,";
				}
				if (StringUtil.scrub(pd.getString("hemouthbreather"))
						.equals("Y")) {
					conditions += "Mouth Breather,";
				}
				if ((Boolean) pd.getObject("heobesity")) {
					conditions += "Obesity,";
				}
				if (StringUtil.scrub(pd.getString("hepneumonia")).equals("Y")) {
					conditions += "Pneumonia,";
				}
				if (StringUtil.scrub(pd.getString("hepoorappetite")).equals(
						"Y")) {
					conditions += "Poor Appetite,";
				}
				if (StringUtil.scrub(pd.getString("hepregnant")).equals("Y")) {
					conditions += "Pregnant,";
				}
				if (StringUtil.scrub(pd.getString("heprostheticeye")).equals(
						"Y")) {
					conditions += "Prosthetic Eye,";
				}
				if (StringUtil.scrub(pd.getString("herheumaticfever")).equals(
						"Y")) {
					conditions += "Rheumatic Fever,";
				}
				if (StringUtil.scrub(pd.getString("heseizures")).equals("Y")) {
					conditions += "Seizures,";
				}
				if (StringUtil.scrub(pd.getString("heshunt")).equals("Y")) {
					conditions += "Shunt,";
				}
				if (StringUtil.scrub(pd.getString("hesicklecell")).equals("Y")) {
					conditions += "Sickle Cell Anemia,";
				}
				if (StringUtil.scrub(pd.getString("heskinproblems"))
						.equals("Y")) {
					conditions += "Skin Problems,";
				}
				if (StringUtil.scrub(pd.getString("hetireseasily")).equals("Y")) {
					conditions += "Tires Easily,";
				}
				if (StringUtil.scrub(pd.getString("hetonsillitis")).equals("Y")) {
					conditions += "Tonsilitis,";
				}
				if (StringUtil.scrub(pd.getString("hetracheostomy")).equals(
						"Y")) {
					conditions += "Tracheostomy,";
				}
				if (StringUtil.scrub(pd.getString("hetuberculosis")).equals(
						"Y")) {
					conditions += "Tuberculosis,";
				}
				if (StringUtil.scrub(pd.getString("hetubesinears")).equals("Y")) {
					conditions += "Tubes in Ears,";
				}
				if (StringUtil.scrub(pd.getString("heushers")).equals("Y")) {
					conditions += "Usher's,";
				}
				if (StringUtil.scrub(pd.getString("hevisionproblems")).equals(
						"Y")) {
					conditions += "Vision Problems,";
				}
				if (StringUtil.scrub(pd.getString("heother")).equals("Y")) {
					conditions += "Other,";
				}
				// Drops the single trailing separator, e.g. "Anemia,Asthma," becomes
				// "Anemia,Asthma". Labels are joined without spaces, in the order of the checks
				// above.
				if (conditions.endsWith(",")) {
					conditions = conditions.substring(0,
							conditions.length() - 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conditions;
	}

	private static String getProgClass() {
		return " <stORSReviewFormLogic> ";
	}

	// Encodes plain text for placement inside HTML element content.
	private static String escapeHtml(String s) {
		// Null becomes "", so column values can be passed straight in. Both quote characters are
		// escaped too, so the result also fits inside a quoted attribute value.
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
