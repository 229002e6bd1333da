package TalveLio.stumaster;

/**
 * Holds lookup logic for the review form. The helper is private and static, so it needs no
 * instance and is only reachable from inside this class.
 */
public class stORSReviewFormLogic {

    // Maps a health element's display label to its matching stored code, returning an empty
    // string when no label matches.
    private static String getHeathElement(String element) {
        // Matching is exact and case-sensitive, so labels with different spacing, case or spelling
        // fall through to the empty string. Callers must treat the empty string as "no match". A
        // null element throws NullPointerException because equals is called on it. Codes cannot be
        // built from labels mechanically: "Heart Condition" gives "heheartdisease" and "Frequent
        // Earaches" gives "hefreqear". Each new element therefore needs its own branch with both
        // strings written out. Every label appears once, so branch order does not change any
        // result.
        if (element.equals("ADD/ADHD"))
            return "headdadhd";
        else if (element.equals("Anemia"))
            return "heanemia";
        else if (element.equals("Asthma"))
            return "heasthma";
        else if (element.equals("Autism"))
            return "heautism";
        else if (element.equals("Bone Disease"))
            return "hebonedisease";
        else if (element.equals("Breathing Problems"))
            return "hebreathprob";
        else if (element.equals("Cancer"))
            return "hecancer";
        else if (element.equals("Cerebral Palsy"))
            return "hecerebralpalsy";
        else if (element.equals("Chicken Pox"))
            return "hechickenpox";
        else if (element.equals("Clumsiness"))
            return "heclumsiness";
        else if (element.equals("CMV"))
            return "hecmv";
        else if (element.equals("Cochlear Implant"))
            return "hecochlear";
        else if (element.equals("Color Blind"))
            return "hecolorblind";
        else if (element.equals("Convulsions"))
            return "heconvulsions";
        else if (element.equals("Cystic Fibrosis"))
            return "hecysticfibrosis";
        else if (element.equals("Dental Problems"))
            return "hedentalprob";
        else if (element.equals("Depression"))
            return "hedepression";
        else if (element.equals("Diabetes"))
            return "hediabetes";
        else if (element.equals("Digestive Disorder"))
            return "hedigestivedisorder";
        else if (element.equals("Eczema"))
            return "heeczema";
        else if (element.equals("Emotional Psychological"))
            return "heemotionalpsychological";
        else if (element.equals("Fainting"))
            return "hefainting";
        else if (element.equals("Feeding Tube"))
            return "hefeedingtube";
        else if (element.equals("Frequent Colds"))
            return "hefreqcolds";
        else if (element.equals("Frequent Earaches"))
            return "hefreqear";
        else if (element.equals("Frequent Headaches"))
            return "hefreqhead";
        else if (element.equals("Frequent Nose Bleeds"))
            return "hefreqnose";
        else if (element.equals("Frequent Sore Throat"))
            return "hefreqthroat";
        else if (element.equals("Frequrent Urination"))
            return "hefrequrination";
        else if (element.equals("Hay Fever"))
            return "hehayfever";
        else if (element.equals("Hearing Problems"))
            return "hehearingproblems";
        else if (element.equals("Heart Condition"))
            return "heheartdisease";
        else if (element.equals("Hemophilia"))
            return "hehemophilia";
        else if (element.equals("Meningitis"))
            return "hemeningitis";
        else if (element.equals("Mouth Breather"))
            return "hemouthbreather";
        else if (element.equals("Obesity"))
            return "heobesity";
        else if (element.equals("Pneumonia"))
            return "hepneumonia";
        else if (element.equals("Poor Appetite"))
            return "hepoorappetite";
        else if (element.equals("Pregnant"))
            return "hepregnant";
        else if (element.equals("Prosthetic Eye"))
            return "heprostheticeye";
        else if (element.equals("Rheumatic Fever"))
            return "herheumaticfever";
        else if (element.equals("Seizures"))
            return "heseizures";
        else if (element.equals("Shunt"))
            return "heshunt";
        else if (element.equals("Sickle Cell Anemia"))
            return "hesicklecell";
        else if (element.equals("Skin Problems"))
            return "heskinproblems";
        else if (element.equals("Tires Easily"))
            return "hetireseasily";
        else if (element.equals("Tonsilitis"))
            return "hetonsillitis";
        else if (element.equals("Tracheostomy"))
            return "hetracheostomy";
        else if (element.equals("Tuberculosis"))
            return "hetuberculosis";
        else if (element.equals("Tubes in Ears"))
            return "hetubesinears";
        else if (element.equals("Usher's"))
            return "heushers";
        else if (element.equals("Vision Problems"))
            return "hevisionproblems";
        else if (element.equals("Other"))
            return "heother";
        else
            return "";
    }
}
