package TalveLio.sched;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.util.Collection;
import java.util.Vector;

public class scPrintStuRequestFormLogic {

	/**
	 * Wraps the combined vector as the only row of a PamsData whose header has the single column
	 * "appendedVector".
	 */
	public PamsData appendShortFormData(Vector dataV, Vector addV) {
		/*****
		 * 
		 * This method takes two vectors and appends the values of the second vector to the first
		 * then returns the Results as a PamsData row object.
		 * 
		 ****/
		
		PamsData appendPD = new PamsData();
		
		try {
			appendPD.get_HEADER().addElement("appendedVector");
			appendPD.addRow(appendShortFormDataToExisting(dataV,addV));
		} catch (Exception e) {
			// Any failure is printed and swallowed, so the caller still gets a PamsData, possibly
			// with the header but no row.
			e.printStackTrace();
		}
		
		return appendPD;
		
	}
	
	
	/**
	 * Returns a new Vector holding dataV's elements followed by addV's, and leaves both arguments
	 * unchanged. Vector.clone is shallow, so the copy and dataV share the same element objects. A
	 * null dataV throws before the try block and reaches the caller.
	 */
	public Vector appendShortFormDataToExisting(Vector dataV, Vector addV) {
		//should take addV and append to dataV and return results
		Vector newV = (Vector) (dataV.clone());
		
		try {
			Collection addC = addV;
			// If addV is null, addAll throws inside the try block, so the copy of dataV comes back
			// without any appended elements.
			newV.addAll(addC);
			addC = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return newV;
	}

	/**
	 * Builds a new header Vector on every call, so a caller may modify the result freely. It holds
	 * 128 names in a fixed order: student 11, father 16, mother 16, emergency 15, guardian 16,
	 * lower section 13, six horizontal groups of 5, then 11 more.
	 */
	public Vector create_shortformheaders_for_jasper() {
		/***
		 * This method will create just the headers for Jasper from the Short Form
		 */
		
		//this stores all the headers to pass back out
		Vector headerRow = new Vector();
		
		//Student Section
		headerRow.addElement("shortfsidno");
		headerRow.addElement("stuName");
		headerRow.addElement("stuAddy1");
		headerRow.addElement("stuCityStateZip");
		headerRow.addElement("stuHomeroom");
		headerRow.addElement("stuPaddy1");
		headerRow.addElement("stuPcityStateZip");
		headerRow.addElement("stuSsn");
		headerRow.addElement("stuPhone");
		headerRow.addElement("stuGender");
		headerRow.addElement("stuBdate");

				
		//Father Section
		headerRow.addElement("stuFname");
		headerRow.addElement("stuFaddy1");
		headerRow.addElement("stuFaddy2");
		headerRow.addElement("stuFcity");
		headerRow.addElement("stuFstate");
		headerRow.addElement("stuFzip");
		headerRow.addElement("stuFhPhone");
		headerRow.addElement("stuFhPhone1");
		headerRow.addElement("stuFcPhone");
		headerRow.addElement("stuFcPhone1");
		headerRow.addElement("stuFwPhone");
		headerRow.addElement("stuFwPhone1");
		headerRow.addElement("stuFbPhone");
		headerRow.addElement("stuFbPhone1");
		headerRow.addElement("stuFemp");
		headerRow.addElement("stuFemail");

		//Mother Section
		headerRow.addElement("stuMname");
		headerRow.addElement("stuMaddy1");
		headerRow.addElement("stuMaddy2");
		headerRow.addElement("stuMcity");
		headerRow.addElement("stuMstate");
		headerRow.addElement("stuMzip");
		headerRow.addElement("stuMhPhone");
		headerRow.addElement("stuMhPhone1");
		headerRow.addElement("stuMcPhone");
		headerRow.addElement("stuMcPhone1");
		headerRow.addElement("stuMwPhone");
		headerRow.addElement("stuMwPhone1");
		headerRow.addElement("stuMbPhone");
		headerRow.addElement("stuMbPhone1");
		headerRow.addElement("stuMemp");
		headerRow.addElement("stuMemail");

		//Emergency Contact Section
		headerRow.addElement("stuEname");
		// This section has no email entry, so it is one name shorter than the father, mother and
		// guardian sections.
		headerRow.addElement("stuEaddy1");
		headerRow.addElement("stuEaddy2");
		headerRow.addElement("stuEcity");
		headerRow.addElement("stuEstate");
		headerRow.addElement("stuEzip");
		headerRow.addElement("stuEhPhone");
		headerRow.addElement("stuEhPhone1");
		headerRow.addElement("stuEcPhone");
		headerRow.addElement("stuEcPhone1");
		headerRow.addElement("stuEwPhone");
		headerRow.addElement("stuEwPhone1");
		headerRow.addElement("stuEbPhone");
		headerRow.addElement("stuEbPhone1");
		headerRow.addElement("stuEemp");
		
		//Gaurdian Section
		headerRow.addElement("stuGname");
		headerRow.addElement("stuGaddy1");
		headerRow.addElement("stuGaddy2");
		headerRow.addElement("stuGcity");
		headerRow.addElement("stuGstate");
		headerRow.addElement("stuGzip");
		headerRow.addElement("stuGhPhone");
		headerRow.addElement("stuGhPhone1");
		headerRow.addElement("stuGcPhone");
		headerRow.addElement("stuGcPhone1");
		headerRow.addElement("stuGwPhone");
		headerRow.addElement("stuGwPhone1");
		headerRow.addElement("stuGbPhone");
		headerRow.addElement("stuGbPhone1");
		headerRow.addElement("stuGemp");
		headerRow.addElement("stuGemail");

		
		//LowerSection
		headerRow.addElement("stuResidesWith");
		headerRow.addElement("stuSchool");
		headerRow.addElement("stuYear");
		headerRow.addElement("stuGrade");
		// stuPaddy2 sits here in the lower section rather than beside stuPaddy1.
		headerRow.addElement("stuPaddy2");
		headerRow.addElement("stuPRace");
		headerRow.addElement("stuSRace");
		headerRow.addElement("allowVideo");
		headerRow.addElement("allowEvaluation");
		headerRow.addElement("allowLeave");
		headerRow.addElement("allowInvasive");
		headerRow.addElement("allowInternet");
		headerRow.addElement("allowParent");
		
		
		//Now all the horizontals
		//Father Horizontal
		headerRow.addElement("fhTardy");
		headerRow.addElement("fhAtnd");
		headerRow.addElement("fhDisc");
		headerRow.addElement("fhGrds");
		headerRow.addElement("fhEvnt");
		
		
		//Father Concurrent Horizontal
				headerRow.addElement("fcTardy");
				headerRow.addElement("fcAtnd");
				headerRow.addElement("fcDisc");
				headerRow.addElement("fcGrds");
				headerRow.addElement("fcEvnt");
		
		
		//mother horizontal
		headerRow.addElement("mhTardy");
		headerRow.addElement("mhAtnd");
		headerRow.addElement("mhDisc");
		headerRow.addElement("mhGrds");
		headerRow.addElement("mhEvnt");
		
		//mother Concurrent
		headerRow.addElement("mcTardy");
		headerRow.addElement("mcAtnd");
		headerRow.addElement("mcDisc");
		headerRow.addElement("mcGrds");
		headerRow.addElement("mcEvnt");
		
		//Guardian horizontal
		headerRow.addElement("ghTardy");
		headerRow.addElement("ghAtnd");
		headerRow.addElement("ghDisc");
		headerRow.addElement("ghGrds");
		headerRow.addElement("ghEvnt");
		
		//Guardian concurrent
		headerRow.addElement("gcTardy");
		headerRow.addElement("gcAtnd");
		headerRow.addElement("gcDisc");
		headerRow.addElement("gcGrds");
		headerRow.addElement("gcEvnt");
		
		//p.s. numbers
		headerRow.addElement("stuFpsn");
		headerRow.addElement("stuMpsn");
		headerRow.addElement("stuGpsn");
		headerRow.addElement("stuComments");
		headerRow.addElement("stuAMBus");
		headerRow.addElement("stuPMBus");
		headerRow.addElement("stTardy");
		headerRow.addElement("stAtnd");
		headerRow.addElement("stDisc");
		headerRow.addElement("stGrds");
		headerRow.addElement("stEvnt");
		
		
		return headerRow;
		
	
	}
	

}
