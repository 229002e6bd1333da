package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;

public class stORSReviewFormLogic {

    /**
     * Copies the health answers from the registration row in rs into the health table. It inserts
     * a new row when the student has no health record for this district, or updates the latest
     * one. Returns "success" or a "failed^" message.
     */
    private static String saveORSHealthData(PCLDataLink dlink, ResultSet rs, HashMap params, secAdd uid) {
		dlink.getConnection();
		String error = "success";

		String year = StringUtil.scrub((String) params.get("year"));
		String district = StringUtil.scrub((String) params.get("district"));
		String entryschool = StringUtil.scrub((String) params.get("entryschool"));
		String sidno = StringUtil.scrub((String) params.get("rssidno"));
		
		try {
			// Only the first three characters are kept, e.g. "12345" is stored as "123". Any
			// exception leaves the value unchanged.
			if (entryschool.length() > 3) {
			    entryschool = entryschool.substring(0, 3);			
			}
		} catch (Exception e) {}
			    
	    // check for existing health record for this student
		String heRec = "";
		boolean newHealth = false;
	    // Only the highest recnum is fetched, so updates always hit the newest of several rows.
	    String heSql = "SELECT * FROM health WHERE hedistrict = " + StringUtil.prepSql(district) + " "
	    		+ "AND hesidno = " + StringUtil.prepSql(sidno) + " ORDER BY recnum DESC LIMIT 1";
	    ResultSet heRS = null;
	    // A failed lookup is swallowed and leaves heRec empty, which makes this an insert.
	    try {
	    	heRS = dlink.executeQuery(heSql);
	    	if (heRS.first()) {
	    		heRec = StringUtil.scrub(heRS.getString("recnum"));
	    	}
	    } catch (Exception e) {}
	    
	    // An empty or "0" recnum counts as no existing record.
	    if (heRec.equals("") || heRec.equals("0")) {
	    	newHealth = true;
	    } else {
	    	newHealth = false;
	    }

	    // The three statements are built in parallel. The insert column list and values list must
	    // get their entries in the same order. Every fragment ends with a comma so the audit
	    // columns appended last can close the list.
	    String insertSql = "INSERT INTO health (";
	    String valuesSql = ") VALUES (";
	    String updateSql = "UPDATE health SET ";
	    
	    boolean hasHEALTH = false;
	    
	    // ORS fields to be inserted/updated
	    String rsfname = "";
	    String rsmname = "";
	    String rslname = "";
	    String rssuffix = "";
	    String rsssn = "";		    
	    
		// Allergy fields
	    String rsinsect = "";
	    String rsfoods = "";
	    String rsplants = "";
	    String rsanimals = "";
	    String rsother = "";
	    String rsallergymed = "";
	    String rsallergydetail = "";
	    	    
	    // doctor and hospital fields 
	    String rsdoctorname = "";
	    String rsdoctorphone = "";
	    String rshospital = "";
	    
	    // health condition fields
	    String rshealthfields = "";
	    String rshealthother = "";
	    String heotherproblems = "";
	    
	    // A failure here leaves the name fields empty, and they are then written as empty values.
	    try {
		    rsfname = StringUtil.scrub(rs.getString("rsfname")).toUpperCase();
		    rsmname = StringUtil.scrub(rs.getString("rsmidname")).toUpperCase();
		    rslname = StringUtil.scrub(rs.getString("rslname")).toUpperCase();
		    rssuffix = StringUtil.scrub(rs.getString("rssuffix")).toUpperCase();
		    rsssn = StringUtil.scrub(rs.getString("rsssn"));
	    } catch (Exception e) {}
	    
	    // get all data from registration record
	    try {
	    	// With no registration row, only the condition and audit columns get added below.
	    	if (rs.first()) {

	    		if (newHealth) {
		    		insertSql += "hesidno, ";
		    		valuesSql += StringUtil.prepSql(sidno) + ", ";
		    		
		    		insertSql += "hefname, ";
		    		valuesSql += StringUtil.prepSql(rsfname) + ", ";
		    		insertSql += "hemidname, ";
		    		valuesSql += StringUtil.prepSql(rsmname) + ", ";
		    		insertSql += "helname, ";
		    		valuesSql += StringUtil.prepSql(rslname) + ", ";
		    		insertSql += "hesuffix, ";
		    		valuesSql += StringUtil.prepSql(rssuffix) + ", ";
		    		insertSql += "hessn, ";
		    		valuesSql += StringUtil.prepSql(rsssn) + ", ";
		    		
		    		insertSql += "heschool, ";
		    		valuesSql += StringUtil.prepSql(entryschool) + ", ";
		    		insertSql += "hedistrict, ";
		    		valuesSql += StringUtil.prepSql(district) + ", ";
		    		
	    		} else {
	    			// Reads from the row heRS was positioned on by first() in the lookup above.
	    			String hefname = StringUtil.scrub(heRS.getString("hefname"));
	    			String hemidname = StringUtil.scrub(heRS.getString("hemidname"));
	    			String helname = StringUtil.scrub(heRS.getString("helname"));
	    			String hesuffix = StringUtil.scrub(heRS.getString("hesuffix"));
	    			String hessn = StringUtil.scrub(heRS.getString("hessn"));

	    			// Name and SSN are written only when they differ from the stored value
	    			// upper-cased, so unchanged values are left alone. School and district are
	    			// always rewritten.
	    			if (!rsfname.equals(hefname.toUpperCase())) {
	    				updateSql += "hefname = " + StringUtil.prepSql(rsfname) + ", ";    				
	    			}
	    			if (!rsmname.equals(hemidname.toUpperCase())) {
	    				updateSql += "hemidname = " + StringUtil.prepSql(rsmname) + ", ";    				
	    			}
	    			if (!rslname.equals(helname.toUpperCase())) {
	    				updateSql += "helname = " + StringUtil.prepSql(rslname) + ", ";    				
	    			}
	    			if (!rssuffix.equals(hesuffix.toUpperCase())) {
	    				updateSql += "hesuffix = " + StringUtil.prepSql(rssuffix) + ", ";    				
	    			}
	    			if (!rsssn.equals(hessn.toUpperCase())) {
	    				updateSql += "hessn = " + StringUtil.prepSql(rsssn) + ", ";    				
	    			}
		    		updateSql += "heschool = " + StringUtil.prepSql(entryschool) + ", ";
		    		updateSql += "hedistrict = " + StringUtil.prepSql(district) + ", ";
	    		}
	    		
	    		// insect allergies
	    		rsinsect = StringUtil.scrub(rs.getString("rsallergyinsect"));
		    	// The column is appended to the insert list in every case, so it always lines up
		    	// with the Y or N value added just below.
		    	insertSql += "heallergiesinsect, ";
	    		// Only the exact flag "t" means yes. Empty or any other value is stored as N.
	    		if (rsinsect.equals("t")) {
		    		hasHEALTH = true;
		    		valuesSql += StringUtil.prepSql("Y") + ", ";
		    		updateSql += "heallergiesinsect = 'Y', ";
	    		} else {
		    		valuesSql += StringUtil.prepSql("N") + ", ";
		    		updateSql += "heallergiesinsect = 'N', ";
	    		}
	    		
	    		// food allergies
	    		rsfoods = StringUtil.scrub(rs.getString("rsallergyfood"));
		    	insertSql += "heallergiesfoods, ";
	    		if (rsfoods.equals("t")) {
		    		hasHEALTH = true;
		    		valuesSql += StringUtil.prepSql("Y") + ", ";
		    		updateSql += "heallergiesfoods = 'Y', ";
	    		} else {
		    		valuesSql += StringUtil.prepSql("N") + ", ";
		    		updateSql += "heallergiesfoods = 'N', ";
	    		}
	    		
	    		// plant Allergies
	    		rsplants = StringUtil.scrub(rs.getString("rsallergyplants"));
		    	insertSql += "heallergiesplants, ";
	    		if (rsplants.equals("t")) {
		    		hasHEALTH = true;
		    		valuesSql += StringUtil.prepSql("Y") + ", ";
		    		updateSql += "heallergiesplants = 'Y', ";
	    		} else {
		    		valuesSql += StringUtil.prepSql("N") + ", ";
		    		updateSql += "heallergiesplants = 'N', ";
	    		}
	    		
	    		// animal Allergies
	    		rsanimals = StringUtil.scrub(rs.getString("rsallergyanimals"));
		    	insertSql += "heallergiesanimals, ";
	    		if (rsanimals.equals("t")) {
		    		hasHEALTH = true;
		    		valuesSql += StringUtil.prepSql("Y") + ", ";
		    		updateSql += "heallergiesanimals = 'Y', ";
	    		} else {
		    		valuesSql += StringUtil.prepSql("N") + ", ";
		    		updateSql += "heallergiesanimals = 'N', ";
	    		}
	    		
	    		// other Allergies
	    		rsother = StringUtil.scrub(rs.getString("rsallergyother"));
		    	// The description is stored even when empty, and the Y/N flag below only records
		    	// whether text was given.
		    	insertSql += "heallergiesotherdesc, ";
	    		valuesSql += StringUtil.prepSql(rsother) + ", ";
	    		updateSql += "heallergiesotherdesc = " + StringUtil.prepSql(rsother) + ", ";
	    		
		    	insertSql += "heallergiesother, ";
	    		if (rsother.equals("")) {
		    		valuesSql += StringUtil.prepSql("N") + ", ";
		    		updateSql += "heallergiesother = 'N', ";
	    		} else {
		    		hasHEALTH = true;
		    		valuesSql += StringUtil.prepSql("Y") + ", ";
		    		updateSql += "heallergiesother = 'Y', ";
	    		}
	    		
	    		// meds for allergies
	    		rsallergymed = StringUtil.scrub(rs.getString("rsallergymedications"));
		    	insertSql += "hemedicationallergic, ";
	    		valuesSql += StringUtil.prepSql(rsallergymed) + ", ";
	    		updateSql += "hemedicationallergic = " + StringUtil.prepSql(rsallergymed) + ", ";
	    		
		    	insertSql += "hemedicationallergicy, ";
	    		if (rsallergymed.equals("")) {
		    		valuesSql += StringUtil.prepSql("N") + ", ";
		    		updateSql += "hemedicationallergicy = 'N', ";
	    		} else {
		    		hasHEALTH = true;
		    		valuesSql += StringUtil.prepSql("Y") + ", ";
		    		updateSql += "hemedicationallergicy = 'Y', ";            		
	    		}

	    		// Allergy details
	    		rsallergydetail = StringUtil.scrub(rs.getString("rsallergydetails"));
	    		// From here on, fields have no Y/N flag. Non-empty text just marks the student as
	    		// having health data.
	    		if (!rsallergydetail.equals("")) {
		    		hasHEALTH = true;
	    		}
		    	insertSql += "heallergiesdescription, ";
	    		valuesSql += StringUtil.prepSql(rsallergydetail) + ", ";
	    		updateSql += "heallergiesdescription = " + StringUtil.prepSql(rsallergydetail) + ", ";
	    		
	    		// doctor name
	    		rsdoctorname = StringUtil.scrub(rs.getString("rsdoctorname")).toUpperCase();
	    		if (!rsdoctorname.equals("")) {
		    		hasHEALTH = true;
	    		}
		    	insertSql += "hephysician, ";
	    		valuesSql += StringUtil.prepSql(rsdoctorname) + ", ";
	    		updateSql += "hephysician = " + StringUtil.prepSql(rsdoctorname) + ", ";
	    		
	    		// doctor phone
	    		rsdoctorphone = StringUtil.scrub(rs.getString("rsdoctorphone"));
	    		if (!rsdoctorphone.equals("")) {
		    		hasHEALTH = true;
	    		}
		    	insertSql += "hephysicianphone, ";
	    		valuesSql += StringUtil.prepSql(rsdoctorphone) + ", ";
	    		updateSql += "hephysicianphone = " + StringUtil.prepSql(rsdoctorphone) + ", ";
	    		
	    		// hospital
	    		rshospital = StringUtil.scrub(rs.getString("rshospital")).toUpperCase();
	    		if (!rshospital.equals("")) {
		    		hasHEALTH = true;
	    		}
		    	insertSql += "hehospitalofchoice, ";
	    		valuesSql += StringUtil.prepSql(rshospital) + ", ";
	    		updateSql += "hehospitalofchoice = " + StringUtil.prepSql(rshospital) + ", ";
	    		
	    		// other health problems
	    		rshealthother = StringUtil.scrub(rs.getString("rshealthother")).toUpperCase();
	    		if (!rshealthother.equals("")) {
		    		hasHEALTH = true;
	    		}
		    	insertSql += "heotherproblems, ";
	    		valuesSql += StringUtil.prepSql(rshealthother) + ", ";
	    		updateSql += "heotherproblems = " + StringUtil.prepSql(rshealthother) + ", ";
	    		
	    		// ORS health conditions
	    		rshealthfields = StringUtil.scrub(rs.getString("rshealthfields"));
	    		if (!rshealthfields.equals("")) {
		    		hasHEALTH = true;
	    		}

	    	}
	    } catch (Exception e) {
	    	// The error is recorded but execution continues, so the statement built so far is
	    	// still run. A later update failure replaces this message.
	    	error = "failed^Error retrieving health fields from registration record: " + e.getMessage() ;
	    }
	    
    	String htokens = getHealthArray();
   		PCLPamsTokenizer pt = new PCLPamsTokenizer(htokens, ",");
	    while (pt.hasMoreTokens()) {
	    	boolean hasHealthCondition = false;
    		String token = pt.nextToken().trim();
    		// Matching is by substring, so a field holding "Sickle Cell Anemia" also sets the
    		// Anemia column. When the registration row is missing, rshealthfields stays empty and
    		// every condition is written as N/false.
    		if (rshealthfields.contains(token)) {
    			hasHealthCondition = true;
    		}
    		String element = getHeathElement(token);
    		// Tokens with no matching column are skipped, so they add nothing to either list.
    		if (!element.equals("")) {
        		insertSql += element + ",";
        		if (hasHealthCondition) {
        			// heautism and heobesity take boolean literals, while every other condition
        			// column takes 'Y' or 'N'.
        			if (element.equals("heautism") || element.equals("heobesity")) {
                		valuesSql += "true, ";
                		updateSql += element + " = true, ";	        				    				
        			} else {
                		valuesSql += "'Y', ";
                		updateSql += element + " = 'Y', ";	        				    				    				
        			}
        			
        		} else {
        			if (element.equals("heautism") || element.equals("heobesity")) {
                		valuesSql += "false, ";
                		updateSql += element + " = false, ";	        				    				    				
        			} else {
                		valuesSql += "'N', ";
                		updateSql += element + " = 'N', ";	        			
        			}
        		}
    		}
	    }

	    String finalSql = "";
	    
	    Date now = new Date();
	    if (newHealth) {
    		// The audit columns come last and have no trailing comma, which closes both lists.
    		// hecreateip is filled with a fixed label string.
    		insertSql += "hecreatedate, hecreatewho, hecreateip ";
    		valuesSql += StringUtil.prepSql(getFormatedNewDate(now)) + ", "
    				+ StringUtil.prepSql(uid.getUserName()) + ", "
    				+ "'stORSReviewForm.insertORSHealthRecord()'";
		    finalSql = insertSql + valuesSql + ")";

	    } else {
	    	updateSql += "hechangewho = " + StringUtil.prepSql(uid.getUserName()) + ", "
	    			+ "hechangedate = " + StringUtil.prepSql(getFormatedNewDate(now)) + ", "
	    			+ "hechangeip = 'stORSReviewForm.insertORSHealthRecord()' ";
	    	// heRec is the recnum read above, so only that row is changed.
	    	updateSql += "WHERE recnum = " + heRec + "";
		    finalSql = updateSql;
	    	
	    }
	    
	    try {
	    	dlink.executeUpdate(finalSql);

	    	// run ANS unless a new record was created without any health data
	    	try {
	    		// No notification is sent for a new record that carries no health data. Otherwise
	    		// heRS picks the path: a row from the earlier lookup goes to the changes notice,
	    		// and no row goes to the new-record notice. A row whose recnum is "0" counts as
	    		// new above but still has a row here, so it takes the changes path.
	    		if (newHealth && !hasHEALTH) {
	    			// do nothing
	    		} else {
    	    		if (heRS != null && heRS.first()) {
    	    			runHealthChangesANS(uid, dlink, rs, heRS, year, district, entryschool);
    	    		} else {
    	    			runNewHealthANS(uid, dlink, rs, year, district, entryschool);
    	    		}
	    		}
	    	} catch (Exception e2) {
	    		e2.printStackTrace();
	    	}
		    
	    } catch (Exception e1) {
	    	error = "failed^New Health Record NOT created. Error creating new Health Record: " +e1.getMessage() ;
	    }
	    
		return error;
	}

    /**
     * These are the condition labels, in the order the columns are added. Spaces around the commas
     * are trimmed by the loop. A label must match the text in rshealthfields and the label in
     * getConditionName character for character, spellings included.
     */
    private static String getHealthArray() {

    	String data = "ADD/ADHD, Anemia, Asthma, Autism, Bone Disease, Breathing Problems, Cancer, " +
    			"Cerebral Palsy, Chicken Pox, Clumsiness, CMV, Cochlear Implant, Color Blind, " +
    			"Convulsions, Cystic Fibrosis, Dental Problems, Depression, Diabetes, Digestive Disorder, " +
    			"Eczema, Emotional Psychological, Fainting, Feeding Tube, Frequent Colds, " +
    			"Frequent Earaches, Frequent Headaches, Frequent Nose Bleeds, Frequent Sore Throat, Frequrent Urination, " +
    			"Hay Fever, Hearing Problems, Heart Condition, Hemophilia, Meningitis, Mouth Breather, " +
    			"Obesity, Pneumonia, Poor Appetite, Pregnant, Prosthetic Eye, Rheumatic Fever, " +
    			"Seizures, Shunt, Sickle Cell Anemia, Skin Problems, Tires Easily, Tonsilitis, " +
    			"Tracheostomy, Tuberculosis, Tubes in Ears," +
    			"Usher's, Vision Problems, Other";

    	return data;
    	
    }

    /**
     * Maps a health column name to its condition label. Unknown names return an empty string.
     */
    private static String getConditionName (String element) {
    	
    	if (element.equals("headdadhd")) {
    		return "ADD/ADHD";
    	}
    	if (element.equals("heanemia")) {
    		return "Anemia";
    	}
    	if (element.equals("heasthma")) {
    		return "Asthma";
    	}
    	if (element.equals("heautism")) {
    		return "Autism";
    	}
    	if (element.equals("hebonedisease")) {
    		return "Bone Disease";
    	}
    	if (element.equals("hebreathprob")) {
    		return "Breathing Problems";
    	}
    	if (element.equals("hecancer")) {
    		return "Cancer";
    	}
    	if (element.equals("hecerebralpalsy")) {
    		return "Cerebral Palsy";
    	}
    	if (element.equals("hechickenpox")) {
    		return "Chicken Pox";
    	}
    	if (element.equals("heclumsiness")) {
    		return "Clumsiness";
    	}
    	if (element.equals("hecmv")) {
    		return "CMV";
    	}
    	if (element.equals("hecochlear")) {
    		return "Cochlear Implant";
    	}
    	if (element.equals("hecolorblind")) {
    		return "Color Blind";
    	}
    	if (element.equals("heconvulsions")) {
    		return "Convulsions";
    	}
    	if (element.equals("hecysticfibrosis")) {
    		return "Cystic Fibrosis";
    	}
    	if (element.equals("hedentalprob")) {
    		return "Dental Problems";
    	}
    	if (element.equals("hedepression")) {
    		return "Depression";
    	}
    	if (element.equals("hediabetes")) {
    		return "Diabetes";
    	}
    	if (element.equals("hedigestivedisorder")) {
    		return "Digestive Disorder";
    	}
    	if (element.equals("heeczema")) {
    		return "Eczema";
    	}
    	if (element.equals("heemotionalpsychological")) {
    		return "Emotional Psychological";
    	}
    	if (element.equals("hefainting")) {
    		return "Fainting";
    	}
    	if (element.equals("hefeedingtube")) {
    		return "Feeding Tube";
    	}
    	if (element.equals("hefreqcolds")) {
    		return "Frequent Colds";
    	}
    	if (element.equals("hefreqear")) {
    		return "Frequent Earaches";
    	}
    	if (element.equals("hefreqhead")) {
    		return "Frequent Headaches";
    	}
    	if (element.equals("hefreqnose")) {
    		return "Frequent Nose Bleeds";
    	}
    	if (element.equals("hefreqthroat")) {
    		return "Frequent Sore Throat";
    	}
    	if (element.equals("hefrequrination")) {
    		return "Frequrent Urination";
    	}
    	if (element.equals("hehayfever")) {
    		return "Hay Fever";
    	}
    	if (element.equals("hehearingproblems")) {
    		return "Hearing Problems";
    	}
    	if (element.equals("heheartdisease")) {
    		return "Heart Condition";
    	}
    	if (element.equals("hehemophilia")) {
    		return "Hemophilia";
    	}
    	if (element.equals("hemeningitis")) {
    		return "Meningitis";
    	}
    	if (element.equals("hemouthbreather")) {
    		return "Mouth Breather";
    	}
    	if (element.equals("heobesity")) {
    		return "Obesity";
    	}
    	if (element.equals("hepneumonia")) {
    		return "Pneumonia";
    	}
    	if (element.equals("hepoorappetite")) {
    		return "Poor Appetite";
    	}
    	if (element.equals("hepregnant")) {
    		return "Pregnant";
    	}
    	if (element.equals("heprostheticeye")) {
    		return "Prosthetic Eye";
    	}
    	if (element.equals("herheumaticfever")) {
    		return "Rheumatic Fever";
    	}
    	if (element.equals("heseizures")) {
    		return "Seizures";
    	}
    	if (element.equals("heshunt")) {
    		return "Shunt";
    	}
    	if (element.equals("hesicklecell")) {
    		return "Sickle Cell Anemia";
    	}
    	if (element.equals("heskinproblems")) {
    		return "Skin Problems";
    	}
    	if (element.equals("hetireseasily")) {
    		return "Tires Easily";
    	}
    	if (element.equals("hetonsillitis")) {
    		return "Tonsilitis";
    	}
    	if (element.equals("hetracheostomy")) {
    		return "Tracheostomy";
    	}
    	if (element.equals("hetuberculosis")) {
    		return "Tuberculosis";
    	}
    	if (element.equals("hetubesinears")) {
    		return "Tubes in Ears";
    	}
    	if (element.equals("heushers")) {
    		return "Usher's";
    	}
    	if (element.equals("hevisionproblems")) {
    		return "Vision Problems";
    	}
    	if (element.equals("heother")) {
    		return "Other";
    	}
    	
    	return "";
    	
    }

}
