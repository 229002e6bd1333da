package TalveLio.grades;
import java.util.Arrays;
import java.util.Vector;

/**
 * Builds the ordered list of column header names for a test score grid, chosen by test name and by
 * whether the mode is "roster". It also derives the code of the prior school year.
 */
public class grTestScoreEditorLoaderLogic {
    /**
     * Every branch of createHeaders and createHighHeaders replaces this vector outright. This
     * first instance only matters if the headers are read before either method has run.
     */
    private Vector headers = new Vector<>(1, 1);
	/**
	 * Only the exact, case-sensitive value "roster" selects the roster lists. The default empty
	 * string, and any other value, selects the plain lists.
	 */
	private String _Mode = "";
	
    /**
     * Every list built here starts with the same 15 columns, "Delete" at index 0 through "GD" at
     * index 14. In roster mode, "prevAbsHeader" and "prevRefHeader" follow at indexes 15 and 16,
     * and "currAbsHeader" and "currRefHeader" come just before "Record". Roster lists also add a
     * "PTL" column after each subject score. Column order is exactly the order of the names, so
     * changing one list shifts every later index for that test.
     */
    private void createHeaders(String scores) {
        // A null test name throws NullPointerException here. "All Test Types" gets the union of
        // all test columns with no roster variant, whatever the mode. Any name not matched below
        // gets the shorter LEAP-style list without E4 and M1 to M10, also whatever the mode.
        if (scores.equals("All Test Types")) {
            this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC Status", "G", "C", "E", "H", "EX", "Vo1", "Vo2", "Vo3", "Vo4", "Co1", "Co2", "Co3", "Co4", "Re1", "Re2", "Re3", "Re4", "La1", "La2", "La3", "La4", "Ma1", "Ma2", "Ma3", "Ma4", "Sc1", "Sc2", "Sc3", "Sc4", "ACT ENG", "ACT ENG1", "ACT ENG2", "ACT MATH", "ACT MAT1", "ACT MAT2", "ACT MAT3", "ACT READ", "ACT RD1", "ACT RD2", "ACT SCI", "ACT COMP", "ACT (WR)", "ACT (EW)", "ACT (WS)", "ACT (D1)", "ACT (D2)", "ACT (D3)", "ACT (D4)", "ACT (WN)", "ACT (ES)", "ACT (EN)", "ACT STEM", "ACT (SN)", "ACT (CT)", "ACT (CR)", "SAT Read", "SAT Math", "SAT Write", "SUBJ Area", "SUBJ Score", "NAT Merit", "NAT Achieve", "PLAN ENG", "PLAN READ", "PLAN MATH", "PLAN SCI", "PLAN COMP", "PLAN LOW", "PLAN HIGH", "PLAN ENG1", "PLAN ENG2", "PLAN MAT1", "PLAN MAT2", "PLAN MAT3", "PLAN RD1", "PLAN RD2", "EXPLORE ENG", "EXPLORE READ", "EXPLORE MATH", "EXPLORE SCI", "EXPLORE COMP", "EXPLORE LOW", "EXPLORE HIGH", "EXPLORE ENG1", "EXPLORE ENG2", "EXPLORE MAT1", "EXPLORE MAT2", "EXPLORE MAT3", "EXPLORE RD1", "EXPLORE RD2", "EOC Course", "EOC Scale", "EOC Level", "EOC Score", "EOC Grade", "EOC Section", "EOC Teacher Last Name", "EOC Teacher First Name", "EOC S1", "EOC S2", "EOC S3", "EOC PC1", "EOC PC2", "EOC PC3", "EOC PC4", "EOC PC5", "Language", "Comprehension", "Comp Score", "Comp Level", "Read Raw", "Read Scale", "Read Level", "Write Raw", "Write Scale", "Write Level", "Listen Raw", "Listen Scale", "Listen Level", "Speak Raw", "Speak Scale", "Speak Level", "Data Range", "PARCC ELA Score", "PARCC ELA Level", "PARCC ELA Reading", "PARCC ELA Writing", "PARCC ELA Information", "PARCC Read Lit", "PARCC Read Voc", "PARCC Expression", "PARCC Knowledge", "PARCC MATH Score", "PARCC MATH Level", "PARCC Major Content", "PARCC Reasoning", "PARCC Modeling", "PARCC Additional", "Record") );
        }
        else if (!(scores.equals("GEE 21") || scores.equals("LEAP 21"))){
            // "GEE 21" and "LEAP 21" skip this whole chain and take the full LEAP list in the else
            // branch. Every other name is matched exactly and case-sensitively, except "LATD".
            if (scores.equals("LEAP Rev 2013")) {
            	// Roster mode yields 70 columns before the suffix, against 62 in the plain list.
            	// The extra 8 are the two previous columns, the four PTL columns and the two
            	// current columns.
            	if(!_Mode.equals("roster"))
                	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC Status", "G", "C", "E", "H", "Record") );
                else
                	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA PTL", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH PTL", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI PTL", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC PTL", "SOC Status", "G", "C", "E", "H", "currAbsHeader", "currRefHeader", "Record") );

            } else if (scores.equals("LEAP Rev 2014")) {
            	// These are the same two lists as "LEAP Rev 2013", so a change to one needs the
            	// same change here to keep them equal.
            	if(!_Mode.equals("roster")) 
            		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC Status", "G", "C", "E", "H", "Record") );
              	
            	else
            		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA PTL", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH PTL", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI PTL", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC PTL", "SOC Status", "G", "C", "E", "H", "currAbsHeader", "currRefHeader", "Record") );

            }else if (scores.equals("LEAP Rev 2016")) {
            	// This list drops the REA, SOC and Status columns and keeps only M1 to M4, so its
            	// indexes after "GD" differ from the other LEAP lists.
            	if(!_Mode.equals("roster")) 
            		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD",  "ELA Level", "MATH Level", "SCI Level", "ELA Score", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "M1", "M2", "M3", "M4", "SCI Score", "SI", "PS", "LS", "ESS", "SE", "Record") );
            	else
            		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "ELA Level", "MATH Level", "SCI Level", "ELA Score", "ELA PTL", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH PTL", "M1", "M2", "M3", "M4", "SCI Score" ,"SCI PTL", "SI", "PS", "LS", "ESS", "SE", "currAbsHeader", "currRefHeader", "Record") );

            }
            
            else if (scores.equals("ACT")){
            	// The ACT columns keep the same relative order as in the "All Test Types" list.
            	if(!_Mode.equals("roster"))
                	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "ACT ENG", "ACT ENG1", "ACT ENG2", "ACT MATH", "ACT MAT1", "ACT MAT2", "ACT MAT3", "ACT READ", "ACT RD1", "ACT RD2", "ACT SCI", "ACT COMP", "ACT (WR)", "ACT (EW)", "ACT (WS)", "ACT (D1)", "ACT (D2)", "ACT (D3)", "ACT (D4)", "ACT (WN)", "ACT (ES)", "ACT (EN)", "ACT STEM", "ACT (SN)", "ACT (CT)", "ACT (CR)", "Record") );
                else
                	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "ACT ENG", "ACT ENG1", "ACT ENG2", "ACT MATH", "ACT MAT1", "ACT MAT2", "ACT MAT3", "ACT READ", "ACT RD1", "ACT RD2", "ACT SCI", "ACT COMP", "ACT (WR)", "ACT (EW)", "ACT (WS)", "ACT (D1)", "ACT (D2)", "ACT (D3)", "ACT (D4)", "ACT (WN)", "ACT (ES)", "ACT (EN)", "ACT STEM", "ACT (SN)", "ACT (CT)", "ACT (CR)", "currAbsHeader", "currRefHeader", "Record") );

            	
            	
            	}else if (scores.equals("SAT")){
            		if(!_Mode.equals("roster"))
                    	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "SAT Read", "SAT Math", "SAT Write", "Record") );
                    else
                    	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "SAT Read", "SAT Math", "SAT Write", "currAbsHeader", "currRefHeader", "Record") );

            	}else if (scores.equals("NATIONAL")){
            		if(!_Mode.equals("roster"))
            			this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "NAT Merit", "NAT Achieve", "Record") );
            		else
            			this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "NAT Merit", "NAT Achieve", "currAbsHeader", "currRefHeader", "Record") );

            	}else if (scores.equals("ILEAP")){
            		// This is the LEAP list followed by the Vo, Co, Re, La, Ma and Sc blocks of
            		// four, inserted after "H" and before the current columns and "Record".
            		if(!_Mode.equals("roster"))
                    	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC Status", "G", "C", "E", "H", "Vo1", "Vo2", "Vo3", "Vo4", "Co1", "Co2", "Co3", "Co4", "Re1", "Re2", "Re3", "Re4", "La1", "La2", "La3", "La4", "Ma1", "Ma2", "Ma3", "Ma4", "Sc1", "Sc2", "Sc3", "Sc4", "Record") );
                    else
                    	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA PTL", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH PTL", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI PTL", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC PTL", "SOC Status", "G", "C", "E", "H", "Vo1", "Vo2", "Vo3", "Vo4", "Co1", "Co2", "Co3", "Co4", "Re1", "Re2", "Re3", "Re4", "La1", "La2", "La3", "La4", "Ma1", "Ma2", "Ma3", "Ma4", "Sc1", "Sc2", "Sc3", "Sc4", "currAbsHeader", "currRefHeader", "Record") );
            	}else if (scores.equals("ILEAP Rev 2013")){
	           		// These lists match those of "LEAP Rev 2013" and "LEAP Rev 2014".
	           		if(!_Mode.equals("roster"))
	                	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC Status", "G", "C", "E", "H", "Record") );
	                else
	                	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA PTL", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH PTL", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI PTL", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC PTL", "SOC Status", "G", "C", "E", "H", "currAbsHeader", "currRefHeader", "Record") );
	
            	}else if (scores.equals("ILEAP Rev 2014")){
	        		if(!_Mode.equals("roster"))
	                	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC Status", "G", "C", "E", "H", "Record") );
	                else
	                	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA PTL", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH PTL", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI PTL", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC PTL", "SOC Status", "G", "C", "E", "H", "currAbsHeader", "currRefHeader", "Record") );

            	}else if (scores.equals("ITBS")){
            		// This test carries only the Re, La, Ma and Sc blocks. The Vo and Co blocks
            		// appear only in the ILEAP and "All Test Types" lists.
            		if(!_Mode.equals("roster"))
            			this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "Re1", "Re2", "Re3", "Re4", "La1", "La2", "La3", "La4", "Ma1", "Ma2", "Ma3", "Ma4", "Sc1", "Sc2", "Sc3", "Sc4", "Record") );
            		else
            			this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "Re1", "Re2", "Re3", "Re4", "La1", "La2", "La3", "La4", "Ma1", "Ma2", "Ma3", "Ma4", "Sc1", "Sc2", "Sc3", "Sc4", "currAbsHeader", "currRefHeader", "Record") );

            	}else if (scores.equals("PLAN")){
            		if(!_Mode.equals("roster"))
            			this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "PLAN ENG", "PLAN READ", "PLAN MATH", "PLAN SCI", "PLAN COMP", "PLAN LOW", "PLAN HIGH", "PLAN ENG1", "PLAN ENG2", "PLAN MAT1", "PLAN MAT2", "PLAN MAT3", "PLAN RD1", "PLAN RD2", "Record") );
            		else
            			this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "PLAN ENG", "PLAN READ", "PLAN MATH", "PLAN SCI", "PLAN COMP", "PLAN LOW", "PLAN HIGH", "PLAN ENG1", "PLAN ENG2", "PLAN MAT1", "PLAN MAT2", "PLAN MAT3", "PLAN RD1", "PLAN RD2", "currAbsHeader", "currRefHeader", "Record") );

            	}else if (scores.equals("EXPLORE")){
            		if(!_Mode.equals("roster"))
                		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "EXPLORE ENG", "EXPLORE READ", "EXPLORE MATH", "EXPLORE SCI", "EXPLORE COMP", "EXPLORE LOW", "EXPLORE HIGH", "EXPLORE ENG1", "EXPLORE ENG2", "EXPLORE MAT1", "EXPLORE MAT2", "EXPLORE MAT3", "EXPLORE RD1", "EXPLORE RD2", "Record") );
            		else
            			this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "EXPLORE ENG", "EXPLORE READ", "EXPLORE MATH", "EXPLORE SCI", "EXPLORE COMP", "EXPLORE LOW", "EXPLORE HIGH", "EXPLORE ENG1", "EXPLORE ENG2", "EXPLORE MAT1", "EXPLORE MAT2", "EXPLORE MAT3", "EXPLORE RD1", "EXPLORE RD2", "currAbsHeader", "currRefHeader", "Record") );
	
            	}else if (scores.equals("LAA1") || scores.equals("LAA2")){
            		// "LAA1" and "LAA2" share one list. It has no E4 and no M1 to M10, but it
            		// keeps "EX" after "H".
            		if(!_Mode.equals("roster"))
            			this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA Status", "E1", "E2", "E3", "E5", "E6", "E7", "MATH Score", "MATH Status", "N", "A", "M", "Gm", "D", "P", "SCI Score", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC Status", "G", "C", "E", "H", "EX", "Record") );
            		else
            			this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA PTL", "ELA Status", "E1", "E2", "E3", "E5", "E6", "E7", "MATH Score", "MATH PTL", "MATH Status", "N", "A", "M", "Gm", "D", "P", "SCI Score", "SCI PTL", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC PTL", "SOC Status", "G", "C", "E", "H", "EX", "currAbsHeader", "currRefHeader", "Record") );

            	}else if (scores.equals("EOC")){
            		if(!_Mode.equals("roster"))
                		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "EOC Course", "EOC Scale", "EOC Level", "EOC Score", "EOC Grade", "EOC Section", "EOC Teacher Last Name", "EOC Teacher First Name", "EOC S1", "EOC S2", "EOC S3", "EOC PC1", "EOC PC2", "EOC PC3", "EOC PC4", "EOC PC5", "Record") );
                	else
                		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "EOC Course", "EOC Scale", "EOC Level", "EOC Score", "EOC Grade", "EOC Section", "EOC Teacher Last Name", "EOC Teacher First Name", "EOC S1", "EOC S2", "EOC S3", "EOC PC1", "EOC PC2", "EOC PC3", "EOC PC4", "EOC PC5", "currAbsHeader", "currRefHeader", "Record") );

            	}else if (scores.equals("SAT-SUBJ")){
            		if(!_Mode.equals("roster"))
                		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "SUBJ Area", "SUBJ Score", "Record") );
                	else
                		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "SUBJ Area", "SUBJ Score", "currAbsHeader", "currRefHeader", "Record") );

            	}else if (scores.equals("ELDA")){
            		if(!_Mode.equals("roster"))
                		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "Language", "Comprehension", "Comp Score", "Comp Level", "Read Raw", "Read Scale", "Read Level", "Write Raw", "Write Scale", "Write Level", "Listen Raw", "Listen Scale", "Listen Level", "Speak Raw", "Speak Scale", "Speak Level", "Record") );
                	else
                		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "Language", "Comprehension", "Comp Score", "Comp Level", "Read Raw", "Read Scale", "Read Level", "Write Raw", "Write Scale", "Write Level", "Listen Raw", "Listen Scale", "Listen Level", "Speak Raw", "Speak Scale", "Speak Level", "currAbsHeader", "currRefHeader", "Record") );

            	}else if (scores.contains("LATD")){
            		// This branch uses contains rather than equals, so any test name that contains
            		// "LATD" lands here. No earlier exact name contains it, so the branch order
            		// does not change which names match.
            		if(!_Mode.equals("roster"))
                		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "Data Range", "Record") );
                	else
                		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "Data Range", "currAbsHeader", "currRefHeader", "Record") );

            	}else if (scores.equals("LAPARCC")){
            		// The PARCC columns have no PTL columns in roster mode. Only the previous and
            		// current columns are added.
            		if(!_Mode.equals("roster"))
                		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "PARCC ELA Score", "PARCC ELA Level", "PARCC ELA Reading", "PARCC ELA Writing", "PARCC ELA Information", "PARCC Read Lit", "PARCC Read Voc", "PARCC Expression", "PARCC Knowledge", "PARCC MATH Score", "PARCC MATH Level", "PARCC Major Content", "PARCC Reasoning", "PARCC Modeling", "PARCC Additional", "Record") );
                	else
                		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "PARCC ELA Score", "PARCC ELA Level", "PARCC ELA Reading", "PARCC ELA Writing", "PARCC ELA Information", "PARCC Read Lit", "PARCC Read Voc", "PARCC Expression", "PARCC Knowledge", "PARCC MATH Score", "PARCC MATH Level", "PARCC Major Content", "PARCC Reasoning", "PARCC Modeling", "PARCC Additional", "currAbsHeader", "currRefHeader", "Record") );
            	} else
                	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA Status", "E1", "E2", "E3", "E5", "E6", "E7", "MATH Score", "MATH Status", "N", "A", "M", "Gm", "D", "P", "SCI Score", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC Status", "G", "C", "E", "H", "Record") );

        } else {
        	// This branch is reached only for "GEE 21" and "LEAP 21". When called through
        	// createHighHeaders, only "LEAP 21" gets here, because "GEE 21" is handled there
        	// first.
        	if(!_Mode.equals("roster"))
        	
            	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC Status", "G", "C", "E", "H", "Record") );
            else
            	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA PTL", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH PTL", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI PTL", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC PTL", "SOC Status", "G", "C", "E", "H", "currAbsHeader", "currRefHeader", "Record") );

        }
        // These four columns always follow "Record", whichever list was chosen. For example, "SAT"
        // gives 19 columns plus 4 = 23 in the plain mode, and 23 plus 4 = 27 in roster mode.
        this.headers.addElement("Recnum");
        this.headers.addElement("eSch");
        this.headers.addElement("tSch");
        this.headers.addElement("sSch");
        // This prints only when debug() returns true.
        if (this.debug()) {
            System.out.println("header size:" + this.headers.size());
        }
    }

    /**
     * "GEE 21" must be checked before delegating, because createHeaders would give it the LEAP
     * list instead. Its own list has "GEN" and "ETH" at indexes 12 and 13 where the other lists
     * have "MO" and "Year". It has no roster variant.
     */
    private void createHighHeaders(String scores) {
        if (scores.equals("GEE 21")) {
            this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "GEN", "ETH", "GD", "REA Score", "REA Level", "ELA Score", "ELA Level", "MATH Score", "MATH Level", "SCI Score", "SCI Level", "SOC Score", "SOC Level", "Pass GEE", "Record") );
            // This branch bypasses createHeaders, so the same four trailing columns are appended
            // here by hand. That gives 27 plus 4 = 31 columns.
            this.headers.addElement("Recnum");
            this.headers.addElement("eSch");
            this.headers.addElement("tSch");
            this.headers.addElement("sSch");
        } else {
            // "LEAP 21" and every other name take the createHeaders path. That path has already
            // printed the size once under debug, so the size prints twice in that case.
            this.createHeaders(scores);
        }
        if (this.debug()) {
            System.out.println("header size:" + this.headers.size());
        }
    }

    // Builds the four-digit code of the school year before the given one, e.g. "1617" -> "1516".
    private String getPriorSchoolYear(String year) {
        // Only the first two characters are read, so "1617" and "1699" give the same result. An
        // input shorter than two characters throws StringIndexOutOfBoundsException. A prefix that
        // is not an integer throws NumberFormatException.
        int lastyr = Integer.parseInt(year.substring(0, 2));
        int b = 0;
        // Adding 100 and then subtracting it leaves any prefix from 0 to 99 unchanged. A negative
        // prefix such as "-1" becomes 99 instead.
        lastyr += 100;
        if (lastyr >= 100) {
            lastyr -= 100;
        }
        // The year before 00 wraps to 99, so "0001" gives "9900".
        int firstyr = lastyr > 0 ? lastyr - 1 : 99;
        String stuyear = Integer.toString(firstyr);
        int yearLen = stuyear.length();
        // This pads to two digits, so a first year of 9 becomes "09". For example, "1011" gives
        // "0910".
        for (b = yearLen; b < 2; ++b) {
            stuyear = "0" + stuyear;
        }
        // lastyr is already below 100 at this point, so this check never changes it. The second
        // half of the result is always the input's own first two digits, zero-padded.
        int nextyr = lastyr;
        if (nextyr >= 100) {
            nextyr -= 100;
        }
        String stunyear = Integer.toString(nextyr);
        yearLen = stunyear.length();
        for (b = yearLen; b < 2; ++b) {
            stunyear = "0" + stunyear;
        }
        stuyear = stuyear + stunyear;
        return stuyear;
    }
}
