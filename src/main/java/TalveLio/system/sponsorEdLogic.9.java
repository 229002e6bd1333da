package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.SponsorRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JTable;

import net.sf.jasperreports.engine.data.JRTableModelDataSource;

/**
 * Builds the printed sponsor report: collects the header names and the row of
 * values for a sponsor record and returns them wrapped in a PamsData.
 */
public class sponsorEdLogic {

	/**
	 * Build the PamsData report object from the given parameters.
	 * 
	 * @param con	The Database Connection.
	 * 
	 * @return PamsData object of the report
	 */
	public static PamsData print(Connection con,HashMap param,secAdd sa) {
		// Drops any "dlink" entry from the caller's own map, so the caller sees that change after
		// this returns.
		try {
			param.remove("dlink");
		}catch(Exception e) {		
		}
		boolean useNewAddress = false;
		try {
			// Unboxing a missing or null "newaddress" throws, as does a value of another type; the
			// catch turns both into false.
			useNewAddress = (Boolean) param.get("newaddress");			
		}catch(Exception e) {
			useNewAddress = false;
		}
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		SponsorRecord sp = (SponsorRecord) param.get("rec");
		String distName = (String) param.get("district");
		String instType = (String) param.get("inst");
		String fund = (String) param.get("fund");
		String opcontrol = (String) param.get("opcontrol");
		String relig = (String) param.get("relig");
		Boolean newgradelevel = false;
		try {	
			// A cast to Boolean does not unbox, so a missing key gives null without throwing. The
			// null check below supplies the default.
			newgradelevel = (Boolean) param.get("newgradelevel");
		}catch(Exception e) { 
		}
		//parameter doesn't exist, default to FALSE
		if(newgradelevel == null) {
			newgradelevel = false;
		}
		// Assemble the report
	    Vector headerV = new Vector();	
	    // The header list and the row built below must have the same length and order, because a
	    // cell's column is fixed only by its position. The new grade-level layout has one text
	    // column where the other layout has 18 Y/N grade columns.
	    if(newgradelevel) {
	    	String[] sReportH= {
                    "sFACILITY","sDISTRICT","sPRINCIPAL","sEMAIL","sPHONE","sFAX","sGradelevel","sPADDR",
                    "sPCITY","sPSTATE","sPZIP","sMADDR","sMCITY","sMSTATE","sMZIP","sCITYLIMITS","sSUBMITASR","sBUSINESSP",
                	"sTUITION","sSUBMITSIS","sCONGRESS","sORGPAT","sDAYCONT","sPRIFUND","sINSTTYPE","sRELIGION",
                	"sFACILITY01","sFACILITY02","sFACILITY03","sFACILITY04","sFACILITY05","sFACILITY06","sFACILITY07",
                	"sFACILITY08","sFACILITY09","sFACILITY10","sFACILITY11","sFACILITY12","sFACILITY13","sFACILITY14",
                	"sFACILITY15","sFACILITY16","sFACILITY17","sFACILITY18","sFACILITY19","sFACILITY20","sFACILITY21",
                	"sFACILITY22","sFACILITY23","sFACILITY24","sFACILITY99","sFACILITY26","sPROGRAMS01","sPROGRAMS02",
                	"sPROGRAMS03","sPROGRAMS04","sPROGRAMS05","sPROGRAMS06","sPROGRAMS07","sPROGRAMS08","sPROGRAMS09",
                	"sPROGRAMS10","sPROGRAMS11","sPROGRAMS12","sPROGRAMS13","sPROGRAMS14","sPROGRAMS15","sPROGRAMS16",
                	"sPROGRAMS17","sPROGRAMS18","sPROGRAMS19","sPROGRAMS20","sPROGRAMS21","sPROGRAMS22","sPROGRAMS23",
                	"sPROGRAMS24","sPROGRAMS25","sPROGRAMS26","sPROGRAMS27","sPROGRAMS28","sPROGRAMS29","sPROGRAMS30",
                	"sPROGRAMS31","sPROGRAMS32","sPROGRAMS33","sPROGRAMS34","sPROGRAMS35","sPROGRAMS36","sPROGRAMS37",
                	"sPROGRAMS38","sPROGRAMS39","sPROGRAMS40","sPROGRAMS41","sPROGRAMS42","sPROGRAMS43","sPROGRAMS44",
                	"sPROGRAMS45","sPROGRAMS46","sPROGRAMS47","sPROGRAMS99"
            	}; 	
            	// Both layouts put sFACILITY99 before sFACILITY26, and the row appends the flags
            	// in that same order.
            	for (int i=0;i<sReportH.length;i++) {
                	headerV.addElement(sReportH[i]);
            	}
	    }else {
	    	// sGRA35, sGRA15, sGRA20, sGRA24, sGRA25, sGRA01 to sGRA12 and sGRA40 are 18 columns.
	    	// They match the 18 grade flags added below, in that order.
	    	String[] sReportH= {
                    "sFACILITY","sDISTRICT","sPRINCIPAL","sEMAIL","sPHONE","sFAX","sGRA35","sGRA15",
                    "sGRA20","sGRA24","sGRA25","sGRA01","sGRA02","sGRA03","sGRA04","sGRA05","sGRA06","sGRA07",
                    "sGRA08","sGRA09","sGRA10","sGRA11","sGRA12","sGRA40","sPADDR","sPCITY","sPSTATE","sPZIP",
                	"sMADDR","sMCITY","sMSTATE","sMZIP","sCITYLIMITS","sSUBMITASR","sBUSINESSP","sTUITION","sSUBMITSIS",
                	"sCONGRESS","sORGPAT","sDAYCONT","sPRIFUND","sINSTTYPE","sRELIGION","sFACILITY01","sFACILITY02",
                	"sFACILITY03","sFACILITY04","sFACILITY05","sFACILITY06","sFACILITY07","sFACILITY08","sFACILITY09",
                	"sFACILITY10","sFACILITY11","sFACILITY12","sFACILITY13","sFACILITY14","sFACILITY15","sFACILITY16",
                	"sFACILITY17","sFACILITY18","sFACILITY19","sFACILITY20","sFACILITY21","sFACILITY22","sFACILITY23",
                	"sFACILITY24","sFACILITY99","sFACILITY26","sPROGRAMS01","sPROGRAMS02","sPROGRAMS03","sPROGRAMS04",
                	"sPROGRAMS05","sPROGRAMS06","sPROGRAMS07","sPROGRAMS08","sPROGRAMS09","sPROGRAMS10","sPROGRAMS11",
                	"sPROGRAMS12","sPROGRAMS13","sPROGRAMS14","sPROGRAMS15","sPROGRAMS16","sPROGRAMS17","sPROGRAMS18",
                	"sPROGRAMS19","sPROGRAMS20","sPROGRAMS21","sPROGRAMS22","sPROGRAMS23","sPROGRAMS24","sPROGRAMS25",
                	"sPROGRAMS26","sPROGRAMS27","sPROGRAMS28","sPROGRAMS29","sPROGRAMS30","sPROGRAMS31","sPROGRAMS32",
                	"sPROGRAMS33","sPROGRAMS34","sPROGRAMS35","sPROGRAMS36","sPROGRAMS37","sPROGRAMS38","sPROGRAMS39",
                	"sPROGRAMS40","sPROGRAMS41","sPROGRAMS42","sPROGRAMS43","sPROGRAMS44","sPROGRAMS45","sPROGRAMS46",
                	"sPROGRAMS47","sPROGRAMS99"
            	}; 	
            	for (int i=0;i<sReportH.length;i++) {
                	headerV.addElement(sReportH[i]);
            	}
	    }
	    //ok, here's where the fun begins, iteratively build the report using a Vector.
	    //the indexes to this vector are determined by the elements (columns) in the headerV vector
	    //iterate through the Sponsor fields and just add the values as needed.
	    Vector row = new Vector();
	    // Record and district text goes through StringUtil.scrub before it is added; the grade
	    // flags do not.
	    row.add(StringUtil.scrub(sp.getSpschool()) + " " + StringUtil.scrub(sp.getSpname()));
	    row.add(StringUtil.scrub(distName));
	    row.add(StringUtil.scrub(sp.getSpprincfname()) + " " + StringUtil.scrub(sp.getSpprincmidname()) + " " + StringUtil.scrub(sp.getSpprinclname()));
	    row.add(StringUtil.scrub(sp.getSpprincemail()));
	    row.add(StringUtil.scrub(sp.getSpphone1()) + StringUtil.scrub(sp.getSpphone2()));
	    row.add(StringUtil.scrub(sp.getSpareafax()) + StringUtil.scrub(sp.getSpfax()));	    
	    //new grade level: one text column; otherwise one Y/N column per grade
	    if(newgradelevel) {
	    	row.add(sp.getSpgrades());
	    }else {
	    	// Only an exact "Y" prints as Y; any other value, including "y", prints as N. Each
	    	// grade getter must return non-null, or print throws here.
	    	row.add(sp.getSpgrse().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgrpkinf().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgrpkse().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgrpk().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr0().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr1().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr2().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr3().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr4().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr5().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr6().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr7().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr8().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr9().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr10().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr11().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr12().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr15().equals("Y") ? "Y":"N");	       
	    }
	    // The new address path still adds eight cells so the address headers stay aligned. The
	    // whole formatted address goes in the address column, and city, state and zip are left
	    // blank.
	    if(useNewAddress) {
	    	//add the addresses using the format for viewing
	    	String maddress = getAddressData.getAddressFormat(sa,dlink,StringUtil.scrub(sp.getSpmaddruuid()));
	    	String paddress = getAddressData.getAddressFormat(sa,dlink,StringUtil.scrub(sp.getSppaddruuid()));
	    	row.add(StringUtil.scrub(paddress));
	    	row.add(StringUtil.scrub(""));
	    	row.add(StringUtil.scrub(""));
	    	row.add(StringUtil.scrub(""));
	    	row.add(StringUtil.scrub(maddress));
	    	row.add(StringUtil.scrub(""));
	    	row.add(StringUtil.scrub(""));
	    	row.add(StringUtil.scrub(""));
	    }else {
	    	row.add(StringUtil.scrub(sp.getSppaddress1()) + " " + StringUtil.scrub(sp.getSppaddress2()));
	    	row.add(StringUtil.scrub(sp.getSppcity()));
	    	row.add(StringUtil.scrub(sp.getSpstate()));
	    	row.add(StringUtil.scrub(sp.getSppzip()));
	    	row.add(StringUtil.scrub(sp.getSpmaddress1()) + " " + StringUtil.scrub(sp.getSpmaddress2()));
	    	row.add(StringUtil.scrub(sp.getSpmcity()));
	    	// The mailing state column takes the same getSpstate() value as the physical state
	    	// column.
	    	row.add(StringUtil.scrub(sp.getSpstate()));
	    	row.add(StringUtil.scrub(sp.getSpmzip()));
	    }
	    row.add(StringUtil.scrub(sp.getSpcitylimits()));
		row.add(StringUtil.scrub(sp.getSpasrflag()));
		row.add(StringUtil.scrub(sp.getSpbuspartner()));
		row.add(StringUtil.scrub(sp.getSptuition()));
		row.add(StringUtil.scrub(sp.getSpsisflag()));
		row.add(StringUtil.scrub(sp.getSpcongress()));
		row.add(StringUtil.scrub(sp.getSporgpatterncode()));
		// These four fill sDAYCONT, sPRIFUND, sINSTTYPE and sRELIGION, in that order.
		row.add(opcontrol);
		row.add(StringUtil.scrub(fund));
		row.add(StringUtil.scrub(instType));
		row.add(StringUtil.scrub(relig));
		//facilitytype
		String facTypes = StringUtil.scrub(sp.getSpfacilitytype());
		// Every flag starts as N, so an empty or null field prints all N.
		String sFACILITY01 = "N";  
                String sFACILITY02 = "N";
                String sFACILITY03 = "N";
                String sFACILITY04 = "N";
                String sFACILITY05 = "N";
                String sFACILITY06 = "N";
                String sFACILITY07 = "N";
                String sFACILITY08 = "N";
                String sFACILITY09 = "N";
                String sFACILITY10 = "N";
                String sFACILITY11 = "N";
                String sFACILITY12 = "N";
                String sFACILITY13 = "N";
                String sFACILITY14 = "N";
                String sFACILITY15 = "N";
                String sFACILITY16 = "N";
		String sFACILITY17 = "N";
		String sFACILITY18 = "N";
		String sFACILITY19 = "N";
		String sFACILITY20 = "N";
		String sFACILITY21 = "N";
		String sFACILITY22 = "N";
		String sFACILITY23 = "N";
		String sFACILITY24 = "N";
		String sFACILITY99 = "N";
		String sFACILITY26 = "N";
		
		//Parsing the Facility type field (two-digit codes) to check for an existance of a type!!
		try {
		int j = 0;
		int i = 0;
		int k = 0;
		int index=0;
		String arrayString = "";
		if(facTypes != null){
			facTypes = facTypes.trim();
			i = facTypes.length();   
			// i is the number of whole code pairs. An odd trailing character is ignored, so
			// "0103x" reads only 01 and 03.
			i = i/2;
			while(j<i) { 
				arrayString = facTypes.substring(k,k+2);
				// A pair that is not a number throws here, outside the inner try, and ends the
				// parse through the outer catch. Codes read before it stay Y, and codes after it
				// stay N.
				index = Integer.parseInt(arrayString);            
				try {
					// Codes 25, 0 and anything outside 1 to 24, 26 and 99 are ignored.
					switch(index) {
						case 1:
							sFACILITY01 = "Y";
							break;
						case 2:
							sFACILITY02 = "Y";  
							break;
						case 3:
							sFACILITY03 = "Y";
							break;
						case 4:
							sFACILITY04 = "Y";
							break;
						case 5:
							sFACILITY05 = "Y";
							break;
						case 6:
							sFACILITY06 = "Y";
							break;
						case 7:
							sFACILITY07 = "Y";
							break;
						case 8:
							sFACILITY08 = "Y";
							break;
						case 9:
							sFACILITY09 = "Y";
							break;
						case 10:
							sFACILITY10 = "Y";
							break;
						case 11:
							sFACILITY11 = "Y";
							break;
						case 12:
							sFACILITY12 = "Y";
							break;
						case 13:
							sFACILITY13 = "Y";   
							break;
						case 14:
							sFACILITY14 = "Y";
							break;
						case 15:
							sFACILITY15 = "Y";
							break;
						case 16:
							sFACILITY16  = "Y";
							break;
						case 17:
							sFACILITY17  = "Y";
							break;
						case 18:
							sFACILITY18  = "Y";
							break;
						case 19:
							sFACILITY19  = "Y";
							break;
						case 20:
							sFACILITY20  = "Y";
							break;
						case 21:
							sFACILITY21  = "Y";
							break;
						case 22:
							sFACILITY22  = "Y";
							break;
						case 23:
							sFACILITY23  = "Y";
							break;
						case 24:
							sFACILITY24  = "Y";
							break;
						case 26:
							sFACILITY26  = "Y";
							break;
						case 99:
							sFACILITY99  = "Y";
							break;
						default:
							break;
					}
				} catch (NumberFormatException nfe) {
						System.out.println(nfe.toString());
						index = 0;
					}
					j++;
					k+=2;
				}
	    }
	}catch(Exception e) {
		// Failures here are only logged; the row is still built, using whatever facility flags
		// were set.
		miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: Print()-1",e.getStackTrace());
	}
	
	row.add(sFACILITY01);
	row.add(sFACILITY02);      
	row.add(sFACILITY03);
	row.add(sFACILITY04);
	row.add(sFACILITY05);
	row.add(sFACILITY06);
	row.add(sFACILITY07);
	row.add(sFACILITY08);  
	row.add(sFACILITY09);
	row.add(sFACILITY10);
	row.add(sFACILITY11);
	row.add(sFACILITY12);
	row.add(sFACILITY13);
	row.add(sFACILITY14);  
	row.add(sFACILITY15);
	row.add(sFACILITY16);
	row.add(sFACILITY17);
	row.add(sFACILITY18);
	row.add(sFACILITY19);
	row.add(sFACILITY20);  
	row.add(sFACILITY21);
	row.add(sFACILITY22);
	row.add(sFACILITY23);
	row.add(sFACILITY24);
	row.add(sFACILITY99);
	row.add(sFACILITY26);	
	//programtypes
	String sPrograms ="";
        // The program field uses the same two-digit code format as the facility field. Here a bad
        // pair is logged and skipped, and parsing goes on with the next pair. For example
        // "0147ab99" sets 01, 47 and 99 to Y and logs "ab".
        sPrograms = StringUtil.scrub(sp.getSpprograms());
	//Variable declarations
	String sPROGRAMS01 = "N";
	String sPROGRAMS02 = "N";
	String sPROGRAMS03 = "N";
	String sPROGRAMS04 = "N";
	String sPROGRAMS05 = "N";
	String sPROGRAMS06 = "N";
	String sPROGRAMS07 = "N";
	String sPROGRAMS08 = "N"; 
	String sPROGRAMS09 = "N";
	String sPROGRAMS10 = "N";
	String sPROGRAMS11 = "N";
	String sPROGRAMS12 = "N";
	String sPROGRAMS13 = "N";
	String sPROGRAMS14 = "N";
	String sPROGRAMS15 = "N";
	String sPROGRAMS16 = "N";
	String sPROGRAMS17 = "N";
	String sPROGRAMS18 = "N";
	String sPROGRAMS19 = "N";
	String sPROGRAMS20 = "N";
	String sPROGRAMS21 = "N";
	String sPROGRAMS22 = "N";
	String sPROGRAMS23 = "N";
	String sPROGRAMS24 = "N";
	String sPROGRAMS25 = "N";
	String sPROGRAMS26 = "N";
	String sPROGRAMS27 = "N";
	String sPROGRAMS28 = "N";
	String sPROGRAMS29 = "N";
	String sPROGRAMS30 = "N"; 
	String sPROGRAMS31 = "N";
	String sPROGRAMS32 = "N";
	String sPROGRAMS33 = "N";
	String sPROGRAMS34 = "N";
	String sPROGRAMS35 = "N";
	String sPROGRAMS36 = "N";
	String sPROGRAMS37 = "N";
	String sPROGRAMS38 = "N"; 
	String sPROGRAMS39 = "N";
	String sPROGRAMS40 = "N";
	String sPROGRAMS41 = "N";
	String sPROGRAMS42 = "N";
	String sPROGRAMS43 = "N";
	String sPROGRAMS44 = "N";
	String sPROGRAMS45 = "N";
	String sPROGRAMS46 = "N";
	String sPROGRAMS47 = "N"; 
	String sPROGRAMS99 = "N";	           
	
	
	int nLength = 0;
	int nTemp = 0;
	//check
		if (sPrograms.length() >= 2) {
	    // nLength stays 0 for a field shorter than two characters, so the loop below does not run
	    // and all program flags stay N.
	    nLength = sPrograms.length();
	}
	//Loop through the string
	for (int i=0;i<nLength-1;i+=2) {
	        
		String sTemp1 = sPrograms.substring(i,i+2);
		try {
	            nTemp = Integer.parseInt(sTemp1);
			switch (nTemp) {
				// The literals 01 to 07 are octal but equal 1 to 7. 08 and 09 would not compile as
				// octal, which is why those cases are written 8 and 9.
				case 01:
					sPROGRAMS01 = "Y";
					break;
				case 02:
					sPROGRAMS02 = "Y";
					break;
				case 03:
					sPROGRAMS03 = "Y";
					break;
				case 04:
					sPROGRAMS04 = "Y";
					break;
				case 05:
					sPROGRAMS05 = "Y";
					break;
				case 06:
					sPROGRAMS06 = "Y";
					break;
				case 07:
					sPROGRAMS07 = "Y";
					break;
				case 8:
					sPROGRAMS08 = "Y";
					break;
				case 9:
					sPROGRAMS09 = "Y";
					break;
				case 10:
					sPROGRAMS10 = "Y";
					break;
				case 11:
					sPROGRAMS11 = "Y";
					break;
				case 12:
					sPROGRAMS12 = "Y";
					break;
				case 13:
					sPROGRAMS13 = "Y";
					break;
				case 14:
					sPROGRAMS14 = "Y";
					break;
				case 15:
					sPROGRAMS15 = "Y";
					break;
				case 16:
					sPROGRAMS16 = "Y";
					break;
				case 17:
					sPROGRAMS17 = "Y";
					break;
				case 18:
					sPROGRAMS18 = "Y";
					break;
				case 19:
					sPROGRAMS19 = "Y";
					break;
				case 20:
					sPROGRAMS20 = "Y";
					break;
				case 21:
					sPROGRAMS21 = "Y";
					break;
				case 22:
					sPROGRAMS22 = "Y";
					break;
				case 23:
					sPROGRAMS23 = "Y";
					break;
				case 24:
					sPROGRAMS24 = "Y";
					break;
				case 25:
					sPROGRAMS25 = "Y";
					break;
				case 26:
					sPROGRAMS26 = "Y";
					break;
				case 27:
					sPROGRAMS27 = "Y";
					break;
				case 28:
					sPROGRAMS28 = "Y";
					break;
				case 29:
					sPROGRAMS29 = "Y";
					break;
				case 30:
					sPROGRAMS30 = "Y";
					break;
				case 31:
					sPROGRAMS31 = "Y";
					break;
				case 32:
					sPROGRAMS32 = "Y";
					break;
				case 33:
					sPROGRAMS33 = "Y";
					break;
				case 34:
					sPROGRAMS34 = "Y";
					break;
				case 35:
					sPROGRAMS35 = "Y";
					break;
				case 36:
					sPROGRAMS36 = "Y";
					break;
				case 37:
					sPROGRAMS37 = "Y";
					break;
				case 38:
					sPROGRAMS38 = "Y";
					break;
				case 39:
			 		sPROGRAMS39 = "Y";
					break;
				case 40:
					sPROGRAMS40 = "Y";
					break;
				case 41:
					sPROGRAMS41 = "Y";
					break;
				case 42:
					sPROGRAMS42 = "Y";
					break;
				case 43:
					sPROGRAMS43 = "Y";
					break;
				case 44:
					sPROGRAMS44 = "Y";
					break;
				case 45:
					sPROGRAMS45 = "Y";
					break;
				case 46:
		 			sPROGRAMS46 = "Y";
					break;
				case 47:
					sPROGRAMS47 = "Y";
					break;
				case 99:
					sPROGRAMS99 = "Y";
					break;
				// Codes outside 1 to 47 and 99 are ignored.
				default:
					break;
				}
			}catch(NumberFormatException nfe) {
				miscLogFile.log(sa.getUserName(),"Sponsor Editor",nfe.toString());
				nTemp = 0;
			}			
	}
		//Add stuff to the VECTOR
		row.add(sPROGRAMS01); 
		row.add(sPROGRAMS02);
		row.add(sPROGRAMS03);  
		row.add(sPROGRAMS04);
		row.add(sPROGRAMS05);
		row.add(sPROGRAMS06);
		row.add(sPROGRAMS07);
		row.add(sPROGRAMS08);  
		row.add(sPROGRAMS09);
		row.add(sPROGRAMS10);
		row.add(sPROGRAMS11);
		row.add(sPROGRAMS12);
		row.add(sPROGRAMS13);
		row.add(sPROGRAMS14);  
		row.add(sPROGRAMS15);
		row.add(sPROGRAMS16);
		row.add(sPROGRAMS17);
		row.add(sPROGRAMS18);
		row.add(sPROGRAMS19);
		row.add(sPROGRAMS20);  
		row.add(sPROGRAMS21);
		row.add(sPROGRAMS22);
		row.add(sPROGRAMS23);
		row.add(sPROGRAMS24);
		row.add(sPROGRAMS25);
		row.add(sPROGRAMS26);
		row.add(sPROGRAMS27);
		row.add(sPROGRAMS28);
		row.add(sPROGRAMS29);
	    row.add(sPROGRAMS30); 
	    row.add(sPROGRAMS31);
		row.add(sPROGRAMS32);
		row.add(sPROGRAMS33);
		row.add(sPROGRAMS34);
		row.add(sPROGRAMS35);
		row.add(sPROGRAMS36);
		row.add(sPROGRAMS37);
		row.add(sPROGRAMS38);
		row.add(sPROGRAMS39);
		row.add(sPROGRAMS40);
		row.add(sPROGRAMS41);
		row.add(sPROGRAMS42);
		row.add(sPROGRAMS43);
		row.add(sPROGRAMS44); 
		row.add(sPROGRAMS45);
		row.add(sPROGRAMS46);
		row.add(sPROGRAMS47);
		row.add(sPROGRAMS99);
	
	//Add the column headers to the PamsData object
	pd.set_HEADER(headerV);
	
	//Add the row to the PamsData object
	try {
		pd.addRow(row);

		//log the elements for us to manually check variables
		pd.first();
		// Every column name and value is written to the log on each print.
		for(int i=0;i < headerV.size();i++) {
			miscLogFile.log(sa.getUserName(),"Sponsor Editor",headerV.elementAt(i).toString() + " " + pd.getString(headerV.elementAt(i).toString()));
		}
	
	}catch(Exception e1) {
		miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: Print()-2",e1.getStackTrace());
	}
	//wrap the row in a table model data source
	Vector vec = new Vector();
	vec.add(row);
	JTable jtReport = new JTable(vec, headerV);
	new JRTableModelDataSource(jtReport.getModel());
		
	//return the data
	PamsData returnPD = new PamsData();
	Vector v = new Vector();
	v.add(pd);
	try {
		returnPD.addRow(v);
	}catch(Exception e) {
		miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: Print()-3",e.getStackTrace());
	}
	return returnPD;
	}
}
